/*
 * Decodes a fixed-layout byte record for a power supply module into public fields, then derives
 * readable values and text reports from those fields. fromRaw must run before any getter or
 * report, because only it assigns the array fields. The getters turn multi-byte fields into
 * numbers. The report methods combine those numbers with the inherited no-arg getIndex() to build
 * table rows or item/value listings. The static getIndex and getFanIndex overload pairs translate
 * between slot labels and zero-based slot numbers.
 */
package com.velvera.ipmi.microblade;

import com.velvera.ipmi.ByteUtility;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.DecimalFormat;

public class PowerSupplyInfo extends AbstractModuleInfo {

	/**
	 * Appended straight after the temperature number in toFormatedString; the escape is the degree
	 * sign.
	 */
	public static final String CELSIUS_UNIT = "\u00b0C";

	public byte present;
	public byte psType;
	public byte temp;
	public byte tempHLimit;
	public byte[] fan1Speed;
	public byte[] fan1SpeedLLimit;
	public byte[] fan2Speed;
	public byte[] fan2SpeedLLimit;
	public byte powerStatus;
	public byte[] acRMSCur;
	public byte dcOutputCur;
	public byte firmwareVer;
	public byte fruVer;
	public byte acCurLimit;
	public byte dcCurLimit;
	public byte[] psWatt;
	public byte[] fanSpeed;
	public byte i2CError;
	public byte initialized;
	public byte pollCount;
	public byte psStatusCnt;
	public byte selReportError;
	public byte error;
	public byte lastPwrOnState;
	public byte numOfFans;
	public byte pollFanCount;
	public byte i2CResetCount;
	public byte ambientTemp;
	public byte[] modelName;
	public byte[] CurPowerConsumption;
	public byte[] PIN;			// Power input

	public byte[] POUT;		// Power Out
	public byte[] fan3Speed;
	public byte[] acInputVolt;


	/**
	 * Reads fields in order from offset 0, after the superclass has processed the same array.
	 * Skipped offsets are 30, 31, 45 to 47 and 53. The layout runs to offset 90, so modelName
	 * spans offsets 55 to 71 and acInputVolt spans 88 to 89. Any field moved or resized shifts
	 * every offset after it.
	 */
	@Override
	public void fromRaw(byte[] raw) {
		super.fromRaw(raw);

		int index=0;
		// A direct read like this throws ArrayIndexOutOfBoundsException when raw ends before this
		// offset.
		present = raw[index++];
		psType = raw[index++];
		temp = raw[index++];
		tempHLimit = raw[index++];
		fan1Speed = ByteUtility.getBytes(raw, index, 4);
		index += 4;
		fan1SpeedLLimit = ByteUtility.getBytes(raw, index, 4);
		index += 4;
		fan2Speed = ByteUtility.getBytes(raw, index, 4);
		index += 4;
		fan2SpeedLLimit = ByteUtility.getBytes(raw, index, 4);
		index += 4;
		acRMSCur = ByteUtility.getBytes(raw, index, 4);
		index += 4;
		powerStatus = raw[index++];
		dcOutputCur = raw[index++];
		firmwareVer = raw[index++];
		fruVer = raw[index++];
		acCurLimit = raw[index++];
		dcCurLimit = raw[index++];
		// Offsets 30 and 31 are read past without being stored, so psWatt starts at offset 32.
		index++;
		index++;
		psWatt = ByteUtility.getBytes(raw, index, 4);
		index += 4;
		fanSpeed = ByteUtility.getBytes(raw, index, 4);
		index += 4;
		i2CError = raw[index++];
		initialized = raw[index++];
		pollCount = raw[index++];
		psStatusCnt = raw[index++];
		selReportError = raw[index++];
		index++;
		index++;
		index++;
		error = raw[index++];
		lastPwrOnState = raw[index++];
		numOfFans = raw[index++];
		pollFanCount = raw[index++];
		i2CResetCount = raw[index++];
		index++;
		ambientTemp = raw[index++];
		// Seventeen bytes of text, later turned into a string and trimmed by getModelName.
		modelName = ByteUtility.getBytes(raw, index, 17);
		index += 17;
		CurPowerConsumption = ByteUtility.getBytes(raw, index, 4);
		index += 4;
		PIN = ByteUtility.getBytes(raw, index, 4);
		index += 4;
		POUT = ByteUtility.getBytes(raw, index, 4);
		index += 4;
		fan3Speed = ByteUtility.getBytes(raw, index, 4);
		index += 4;
		acInputVolt = ByteUtility.getBytes(raw, index, 2);
		index += 2;
	}

	/**
	 * Every getter below reads an array set only by fromRaw, so this must not run first. Byte
	 * fields print as signed numbers, for example 0xC8 shows as -56.
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("present =" + present);
		sb.append("\npresent =" + isPresent());
		sb.append("\npsType =" + psType);
		sb.append("\ntemp =" + temp);
		sb.append("\ntempHLimit =" + tempHLimit);
		sb.append("\nfan1Speed =" + getFan1Speed());
		sb.append("\nfan1SpeedLimit =" + getFan1SpeedLimit());
		sb.append("\nfan2Speed =" + getFan2Speed());
		sb.append("\nfan2SpeedLimit =" + getFan2SpeedLimit());
		sb.append("\npowerStatus =" + powerStatus);
		sb.append("\nacRMSCur =" + getACRMSCur());
		sb.append("\ndcOutputCur =" + dcOutputCur);
		sb.append("\nfirmwareVer =" + firmwareVer);
		sb.append("\nfirmwareVer =" + getfirmwareVer());
		sb.append("\nfruVer =" + fruVer);
		sb.append("\nacCurLimit =" + acCurLimit);
		sb.append("\ndcCurLimit =" + dcCurLimit);
		sb.append("\npsWatt =" + getPSWatt());
		sb.append("\nfanSpeed =" + getFanSpeed());
		sb.append("\ni2CError =" + i2CError);
		sb.append("\ninitialized =" + initialized);
		sb.append("\npollCount =" + pollCount);
		sb.append("\npsStatusCnt =" + psStatusCnt);
		sb.append("\nselReportError =" + selReportError);
		sb.append("\nerror =" + error);
		sb.append("\nlastPwrOnState =" + lastPwrOnState);
		sb.append("\nnumOfFans =" + numOfFans);
		sb.append("\npollFanCount =" + pollFanCount);
		sb.append("\ni2CResetCount =" + i2CResetCount);
		sb.append("\nacInputVolt =" + getAcInputVolt());
		sb.append("\nmodelName =" + getModelName());
		sb.append("\nPowerConsumption =" + getCurPowerConsumption());

		return sb.toString();
	}

	/**
	 * Only bit 0 counts: present 0x03 gives true and 0x02 gives false.
	 */
	public boolean isPresent() {
		if((byte)(present & (byte)0x01) == (byte)0x01)
			return true;
		return false;
	}
	/**
	 * Splits the byte's hex text into its first and second characters around a dot, so hex text
	 * "12" becomes "1.2".
	 */
	public String getfirmwareVer(){
		String ver = ByteUtility.byteToHex(firmwareVer);
		return ver.substring(0,1)+"."+ver.substring(1,2);
	}


	public int getFan1Speed()
	{
		return ByteUtility.fourBytesToIntByLSBFirst(fan1Speed);
	}

	public int getFan1SpeedLimit()
	{
		return ByteUtility.fourBytesToIntByLSBFirst(fan1SpeedLLimit);
	}

	public int getFan2Speed()
	{
		return ByteUtility.fourBytesToIntByLSBFirst(fan2Speed);
	}

	public int getFan2SpeedLimit()
	{
		return ByteUtility.fourBytesToIntByLSBFirst(fan2SpeedLLimit);
	}

	/**
	 * Reads the four bytes as a little-endian IEEE float: bytes 00 00 80 3F give 1.0.
	 */
	public float getACRMSCur()
	{
		return ByteBuffer.wrap(acRMSCur).order(ByteOrder.LITTLE_ENDIAN).getFloat();
	}

	public int getPSWatt()
	{
		return ByteUtility.fourBytesToIntByLSBFirst(psWatt);
	}

	public int getFanSpeed()
	{
		return ByteUtility.fourBytesToIntByLSBFirst(fanSpeed);
	}

	public int getAcInputVolt()
	{
		return ByteUtility.twoBytesToIntLSB(acInputVolt);
	}

	/**
	 * The mask reads the byte as unsigned, so the stored -56 becomes 200 rather than a negative
	 * current.
	 */
	public int getDCOutputCurr()
	{
		return dcOutputCur & 0xff;
	}

	/**
	 * Decodes with the platform default charset. trim drops leading and trailing characters up to
	 * U+0020, including NUL padding.
	 */
	public String getModelName()
	{
		return new String(modelName).trim();
	}

	public int getCurPowerConsumption()
	{
		return ByteUtility.fourBytesToIntByLSBFirst(CurPowerConsumption);
	}

	public int getFan3Speed() {
		return ByteUtility.fourBytesToIntByLSBFirst(fan3Speed);
	}

	/**
	 * The match ignores case, so "a1" gives 0 and "B4" gives 7. Any other label gives -1, and a
	 * null argument throws NullPointerException.
	 */
	public static final int getIndex(String index)
	{
		int alternateIndex = -1;
		if (index.equalsIgnoreCase("A1")) {
			alternateIndex =  0;
		}
		else if (index.equalsIgnoreCase("A2")) {
			alternateIndex =  1;
		}
		else if (index.equalsIgnoreCase("A3")) {
			alternateIndex =  2;
		}
		else if (index.equalsIgnoreCase("A4")) {
			alternateIndex =  3;
		}
		else if (index.equalsIgnoreCase("B1")) {
			alternateIndex =  4;
		}
		else if (index.equalsIgnoreCase("B2")) {
			alternateIndex =  5;
		}
		else if (index.equalsIgnoreCase("B3")) {
			alternateIndex =  6;
		}
		else if (index.equalsIgnoreCase("B4")) {
			alternateIndex =  7;
		}

		return alternateIndex;
	}

	/**
	 * Inverse of the String overload: 0 to 7 map to A1 through B4, and any other number returns
	 * null.
	 */
	public static final String getIndex(int index)
	{
		String alternateIndex = null;
		switch (index) {
			case 0: alternateIndex =  "A1"; break;
			case 1: alternateIndex =  "A2"; break;
			case 2: alternateIndex =  "A3"; break;
			case 3: alternateIndex =  "A4"; break;
			case 4: alternateIndex =  "B1"; break;
			case 5: alternateIndex =  "B2"; break;
			case 6: alternateIndex =  "B3"; break;
			case 7: alternateIndex =  "B4"; break;
		}

		return alternateIndex;
	}
	/**
	 * The same scheme for fan slots: "C1" to "C3" give 0 to 2, and anything else gives -1.
	 */
	public static final int getFanIndex(String index)
	{
		int alternateIndex = -1;
		if (index.equalsIgnoreCase("C1")) {
			alternateIndex =  0;
		}
		else if (index.equalsIgnoreCase("C2")) {
			alternateIndex =  1;
		}
		else if (index.equalsIgnoreCase("C3")) {
			alternateIndex =  2;
		}

		return alternateIndex;
	}

	/**
	 * Numbers outside 0 to 2 return null, which the string concatenation in toFanFormatedString
	 * prints as "Fan null".
	 */
	public static final String getFanIndex(int index)
	{
		String alternateIndex = null;
		switch (index) {
			case 0: alternateIndex =  "C1"; break;
			case 1: alternateIndex =  "C2"; break;
			case 2: alternateIndex =  "C3"; break;
		}

		return alternateIndex;
	}

	/**
	 * Uses the same template as to7UFormatedString so the headings sit over the row's columns;
	 * both templates must change together.
	 */
	public String to7UFormatedHeader() {
		String formatTemplate = " %-8s | %-5s | %5s | %5s | %5s | %5s | %-8s | %5s | %6s | %6s | %3s | %3s\n";

		StringBuffer header = new StringBuffer();
		header.append(String.format(formatTemplate, "PS", "Power", "Fan 1", "Fan 2", "Fan 3", "Fan 4", "Temp.", "Watts", "DC", "AC", "F/W", "FRU"));
		header.append(String.format(formatTemplate, "--", "-----", "-----", "-----", "-----", "-----", "-----", "-----", "--", "--", "---", "---"));

		return header.toString();
	}

	/**
	 * Builds one table row. A slot number outside 0 to 7 prints as "PS null".
	 */
	public String to7UFormatedString() {
		String formatTemplate = " %-8s | %-5s | %5s | %5s | %5s | %5s | %-8s | %5s | %6s | %6s | %3s | %3s\n";

		String index = "PS " + getIndex(getIndex());
		StringBuffer formatedString = new StringBuffer();
		String power = powerStatus == 1 ? "On" : "Off";
		// A reading of 0 is shown as N/A instead of a speed.
		String fan1 = "" + (getFan1Speed() == 0 ? "N/A" : getFan1Speed());
		String fan2 = "" + (getFan2Speed() == 0 ? "N/A" : getFan2Speed());
		// The Fan 3 and Fan 4 columns are filled with N/A regardless of the decoded fields.
		String fan3 = "N/A";
		String fan4 = "N/A";
		DecimalFormat decimalFormat = new DecimalFormat("#.##");
		// Values of zero or less print as N/A; the "#.##" pattern rounds the AC current to at most
		// two decimals, so 1.256 shows as "1.26 A".
		String dc = getDCOutputCurr() > 0 ? getDCOutputCurr() + " A" : "N/A";
		String ac = getACRMSCur() > 0 ? decimalFormat.format(getACRMSCur()) + " A" : "N/A";
		String watts = "" + (getPSWatt() > 0 ? getPSWatt() : "N/A");
		String temperature = showCandF(temp);
		String fVersion = getfirmwareVer();
		// FRU version appears here as hex text, while toFormatedString prints the same byte as a
		// signed decimal.
		String fru = ByteUtility.byteToHex(fruVer);

		formatedString.append(String.format(formatTemplate, index, power, fan1, fan2, fan3, fan4, temperature, watts, dc, ac, fVersion, fru));
		return formatedString.toString();
	}

	public String toFormatedHeader() {
		String formatTemplate = " %-30s | %20s \n";

		StringBuffer header = new StringBuffer();
		header.append(String.format(formatTemplate, "Item", "Value"));
		header.append(String.format(formatTemplate, "----", "-----"));

		return header.toString();
	}

	/**
	 * An absent module, meaning bit 0 of present is clear, yields an empty string, so callers can
	 * concatenate results for every slot.
	 */
	public String toFormatedString() {
		if(!isPresent())
			return "";
		String f = " %-30s | %20s \n";

		StringBuffer stringBuffer = new StringBuffer();

		String index = "Power Supply " + getIndex(getIndex());
		DecimalFormat decimalFormat = new DecimalFormat("#.##");

		stringBuffer.append(String.format(f, "Power Supply", index));
		stringBuffer.append(String.format(f, "Model Name", getModelName()));
		stringBuffer.append(String.format(f, "Power Status", powerStatus == 1 ? "On" : "Off"));
		// temp is signed, so zero or any negative reading prints as N/A.
		stringBuffer.append(String.format(f, "Temperature", temp > 0 ? temp + CELSIUS_UNIT : "N/A"));
		stringBuffer.append(String.format(f, "Fan1 Speed (RPM)", getFan1Speed()));
		// numOfFans decides the extra rows: 1 shows only Fan1, 2 adds Fan2, and 3 or more adds
		// Fan3.
		if(numOfFans > 1)
			stringBuffer.append(String.format(f, "Fan2 Speed (RPM)", getFan2Speed()));
		if(numOfFans > 2)
			stringBuffer.append(String.format(f, "Fan3 Speed (RPM)", getFan3Speed()));
		stringBuffer.append(String.format(f, "AC Input Voltage", getAcInputVolt() > 0 ? getAcInputVolt() + " V" : "N/A"));
		stringBuffer.append(String.format(f, "Max Watt", getPSWatt() > 0 ? getPSWatt() + " W" : "N/A"));
		stringBuffer.append(String.format(f, "AC Input Current", getACRMSCur() > 0 ? decimalFormat.format(getACRMSCur()) + " A" : "N/A"));
		stringBuffer.append(String.format(f, "DC Output Current", getDCOutputCurr() > 0 ? getDCOutputCurr() + " A" : "N/A"));
		// Computed as 100 times DC current times 12, divided by psWatt. With 10 A and 600 W this
		// gives 12000 / 600, which prints "20%".
		stringBuffer.append(String.format(f, "Current Power Usage", 
				getDCOutputCurr() > 0 ? decimalFormat.format( (float)(100 * getDCOutputCurr() * 12) / getPSWatt()) + "%" : "N/A" ));
		stringBuffer.append(String.format(f, "FW Version", getfirmwareVer()));
		stringBuffer.append(String.format(f, "FRU Version", fruVer));
		// Zero prints as "Normal"; any other code prints as its signed byte value.
		stringBuffer.append(String.format(f, "Error", error == 0 ? "Normal" : error ));

		return stringBuffer.toString();
	}

	/**
	 * Lists the same module as a fan unit, labelled with getFanIndex instead of the PS label. It
	 * skips absent modules the same way toFormatedString does.
	 */
	public String toFanFormatedString() {
		if(!isPresent())
			return "";

		String f = " %-30s | %20s \n";
		StringBuffer stringBuffer = new StringBuffer();
		String index = "Fan " + getFanIndex(getIndex());

		stringBuffer.append(String.format(f, "Fan", index));
		stringBuffer.append(String.format(f, "Model Name", getModelName()));
		stringBuffer.append(String.format(f, "Power Status", powerStatus == 1 ? "On" : "Off"));
		stringBuffer.append(String.format(f, "Fan1 Speed (RPM)", getFan1Speed()));
		if(numOfFans > 1)
			stringBuffer.append(String.format(f, "Fan2 Speed (RPM)", getFan2Speed()));
		if(numOfFans > 2)
			stringBuffer.append(String.format(f, "Fan3 Speed (RPM)", getFan3Speed()));

		return stringBuffer.toString();
	}

	/**
	 * Converts to Fahrenheit as round(1.8c + 32). For example, 25 gives 77, printed "25C/ 77F",
	 * and 40 gives 104, printed "40C/104F". The space pads two-digit Fahrenheit values to the same
	 * width as three-digit ones.
	 */
	protected String showCandF(byte c) {
		// -127 marks an unavailable reading
		if(c == -127) {
			return "N/A";
		}
		long f = Math.round((1.8 * c) + 32);
		return c+"C/" + (f < 100 ? " " : "") + f + "F";
	}
}
