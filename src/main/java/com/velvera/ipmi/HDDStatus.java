/*
 * Decodes a fixed-layout physical drive record and renders it either as a field list or as one
 * aligned table row. fromRaw reads the bytes in order with a moving offset and picks how much to
 * read from the record length. An 80-byte record gives the base fields. A record of 116 bytes or
 * more adds slot number, array, free-space, progress, media-type and serial fields, and one of 146
 * bytes or more adds model and revision extensions. The formatters map state and link-speed codes
 * to labels through the lookup tables. resolveNameColumnWidth sizes the name column across many
 * drives so the header and rows can share one width.
 */
package com.velvera.ipmi;

import java.util.Arrays;
import java.util.List;

public class HDDStatus {
	/**
	 * Firmware state codes. The decimal keys in the tables below hold the same values, e.g. 0x18 =
	 * 24 for online.
	 */
	public static byte MR_PD_STATE_UNCONFIGURED_GOOD   = (byte)0x00;//Unconfigured good
	public static byte MR_PD_STATE_UNCONFIGURED_BAD    = (byte)0x01;//Unconfigured bad
	public static byte MR_PD_STATE_HOT_SPARE           = (byte)0x02;//Hot Spare
	
	public static byte MR_PD_STATE_OFFLINE             = (byte)0x10;//Configured. offline
	public static byte MR_PD_STATE_FAILED              = (byte)0x11;//Configured failed
	public static byte MR_PD_STATE_REBUILD             = (byte)0x14;//Rebuilding
	public static byte MR_PD_STATE_ONLINE              = (byte)0x18;//Online
	public static byte MR_PD_STATE_COPYBACK            = (byte)0x20;//Copyback
	public static byte MR_PD_STATE_SYSTEM              = (byte)0x40;//Drive is exposed and controlled by host
	
	public static byte MR_PD_STATE_SHIELD_UNCONFIGURED = (byte)0x80;//Unconfigured shielded
	public static byte MR_PD_STATE_SHIELD_HOT_SPARE    = (byte)0x82;//Hotspare shielded
	public static byte MR_PD_STATE_SHIELD_CONFIGURED   = (byte)0x90;//Configured shielded
	
	public static String[][] fwstateDescription = {
		{"0", "Unconfigured good drive"},
		{"1", "Unconfigured bad drive"},
		{"2", "Hot spare drive"},
		{"16", "Configured-good drive(data invalid)"},
		{"17", "Configured-bad drive (data invalid)"},
		{"20", "Configured-drive is rebuilding"},
		{"24", "Configured-drive is online"},
		{"32", "drive is getting copied"},
		{"64", "drive is exposed and controlled by host"},
		{"128", "UnConfigured - shielded"},
		{"130", "Hot Spare - shielded"},
		{"144", "Configured - shielded"}
	};

	public static String[][] fwstateShortDescription = {
		{"0", "UNCONFIG_GOOD"}, 	// 00
		{"1", "UNCONFIG_BAD"}, 		// 01
		{"2", "HOT_SPARE"}, 		// 02
		{"16", "OFFLINE"}, 			// 10
		{"17", "FAILED"}, 			// 11
		{"20", "REBUILD"},     		// 14
		{"24", "ONLINE"}, 	   		// 18
		{"32", "COPYBACK"},    		// 20
		{"64", "SYSTEM"},      		// 40
		{"128", "S_UNCONFIG"},		// 80
		{"130", "S_HOT_SPARE"},		// 82
		{"144", "S_CONFIGURED"}		// 90
	};

	/**
	 * Keys are the hex text of the link-speed byte. Codes from 0x80 up are listed in GT/s, the
	 * lower ones in Gb/s.
	 */
	public static String[][] linkSpeedDescription = {
		{"00", "N/A"}, // 00
		{"01", "1.5Gb/s"}, // 01
		{"02", "3.0Gb/s"}, // 02
		{"03", "6.0Gb/s"}, // 03
		{"04", "12.0Gb/s"}, // 04
		{"05", "22.5Gb/s"}, // 05
		{"80", "2.5GT/s"}, // 80
		{"81", "5GT/s"}, // 81
		{"82", "8GT/s"}, // 82
		{"83", "16GT/s"}, // 83
		{"84", "32GT/s"}, // 84
	};

	public String vendor;
	public String modelname;
	public String revision;
	public int mediaErrCount;
	public int otherErrCount;
	public int predFailCount;
	public int lastPredFailEventSeqNum;
	public int fwstate;
	public byte linkSpeed;
	public long CoercedSize;
	public long size; //in GB
	public byte temperature; //temperature in Celcius
	public byte slotNumber; 
	public byte enclosureID;
	public int deviceID;
	public int seqNum;
	public int userDataBlockSize;
	public int arrayId; //Which array it belongs to
	public int associatedArrayId; //Which array it might belong to, but which is not yet configured
	public int freeSize;
	public int firstFreeSize;
	public byte progress;
	public int time;
	public byte mediaType;
	public String serialNumber;
	public String modelExt;
	public String revExt;
	
	/**
	 * The last array accepted by fromRaw, kept as the same reference.
	 */
	public byte[] raw;
	/**
	 * Row number shown in the table's Index column. It is set from outside through setIndex and is
	 * unrelated to fromRaw's local read offset.
	 */
	public int index;
	
	public void setIndex(int index) {
		this.index = index;
	}
	
	/**
	 * Static, so one value is shared by all instances. toFormatedDevice prints it rather than the
	 * per-drive deviceID.
	 */
	public static int deviceId = 0;
	
	/**
	 * Scratch buffers sized to each field's width in the record. fromRaw overwrites them on every
	 * call.
	 */
	byte[] vendorBytes = new byte[8];
	byte[] modelnameBytes = new byte[16];
	byte[] revisionBytes = new byte[4];
	byte[] mediaErrCountBytes = new byte[4];
	byte[] otherErrCountBytes = new byte[4];
	byte[] predFailCountBytes = new byte[4];
	byte[] lastPredFailEventSeqNumBytes = new byte[4];
	byte[] fwstateBytes = new byte[2];
	byte[] coercedSizeLBytes = new byte[4];
	byte[] coercedSizeHBytes = new byte[4];
	byte[] deviceIdBytes = new byte[2];
	byte[] seqNumBytes = new byte[2];
	byte[] userDataBlockSizeBytes = new byte[2];
	byte[] arrayIdBytes = new byte[2];
	byte[] associatedArrayIdBytes = new byte[2];
	byte[] freeSizeBytes = new byte[4];
	byte[] firstFreeSizeBytes = new byte[4];
	byte[] timeBytes = new byte[4];
	byte[] serialNumberBytes = new byte[32];
	byte[] modelNameExtBytes = new byte[24];
	byte[] revExtBytes = new byte[4];

	public boolean fromRaw(byte[] raw) {
		int index = 0;

		// Shorter records are rejected before any field is touched, so a false return leaves the
		// object unchanged.
		if(raw.length < 80) return false;

		System.arraycopy(raw, index, vendorBytes, 0, vendorBytes.length);
		index += vendorBytes.length;
		// Decoded with the platform charset and not trimmed, so any padding in the record stays in
		// vendor, modelname, revision and serialNumber.
		vendor = new String(vendorBytes);

		System.arraycopy(raw, index, modelnameBytes, 0, modelnameBytes.length);
		index += modelnameBytes.length;
		modelname = new String(modelnameBytes);

		System.arraycopy(raw, index, revisionBytes, 0, revisionBytes.length);
		index += revisionBytes.length;
		revision = new String(revisionBytes);

		System.arraycopy(raw, index, mediaErrCountBytes, 0, mediaErrCountBytes.length);
		index += mediaErrCountBytes.length;
		mediaErrCount = ByteUtility.fourBytesToIntByLSBFirst(mediaErrCountBytes);

		System.arraycopy(raw, index, otherErrCountBytes, 0, otherErrCountBytes.length);
		index += otherErrCountBytes.length;
		otherErrCount = ByteUtility.fourBytesToIntByLSBFirst(otherErrCountBytes);

		System.arraycopy(raw, index, predFailCountBytes, 0, predFailCountBytes.length);
		index += predFailCountBytes.length;
		predFailCount = ByteUtility.fourBytesToIntByLSBFirst(predFailCountBytes);			

		System.arraycopy(raw, index, lastPredFailEventSeqNumBytes, 0, lastPredFailEventSeqNumBytes.length);
		index += lastPredFailEventSeqNumBytes.length;
		lastPredFailEventSeqNum = ByteUtility.fourBytesToIntByLSBFirst(lastPredFailEventSeqNumBytes);

		System.arraycopy(raw, index, fwstateBytes, 0, fwstateBytes.length);
		index += fwstateBytes.length;
		fwstate = ByteUtility.twoBytesToInt(fwstateBytes);

		// Link speed sits at offset 46. The coerced size follows as a low and then a high 32-bit
		// word, at offsets 47 and 51.
		linkSpeed = raw[index];
		index ++;			

		System.arraycopy(raw, index, coercedSizeLBytes, 0, coercedSizeLBytes.length);
		index += coercedSizeLBytes.length;
		System.arraycopy(raw, index, coercedSizeHBytes, 0, coercedSizeHBytes.length);
		index += coercedSizeHBytes.length;

		// The high word is shifted 32 bits left and added to the low word to form the 64-bit block
		// count.
		CoercedSize = (ByteUtility.fourBytesToLongByLSBFirst(coercedSizeHBytes)<< 32) + ByteUtility.fourBytesToLongByLSBFirst(coercedSizeLBytes);
		temperature = raw[index];
		index ++;			
	
		// Only the longer layout has a slot byte at offset 56, which shifts the enclosure ID and
		// every later field by one.
		if(raw.length >= 116){
			slotNumber = raw[index];
			index ++;
		}
		
		enclosureID = raw[index];
		index ++;

		System.arraycopy(raw, index, deviceIdBytes, 0, deviceIdBytes.length);
		index += deviceIdBytes.length;
		deviceID = ByteUtility.twoBytesToInt(deviceIdBytes);

		System.arraycopy(raw, index, seqNumBytes, 0, seqNumBytes.length);
		index += seqNumBytes.length;
		seqNum = ByteUtility.twoBytesToInt(seqNumBytes);

		System.arraycopy(raw, index, userDataBlockSizeBytes, 0, userDataBlockSizeBytes.length);
		index += userDataBlockSizeBytes.length;
		userDataBlockSize = ByteUtility.twoBytesToInt(userDataBlockSizeBytes);
		// Size in GiB is blocks times block size, shifted right 30 bits: 2^31 blocks of 512 bytes
		// give 1024. An 80-byte record assumes 512-byte blocks instead, and shifting by 21 = 30 -
		// 9 gives the same 1024.
		size = (CoercedSize * userDataBlockSize) >> 30;
		if(raw.length == 80) size = CoercedSize >> 21;

		byte[] arrayIdBytes = new byte[2];
		byte[] associatedArrayIdBytes = new byte[2];
		byte[] freeSizeBytes = new byte[4];
		byte[] firstFreeSizeBytes = new byte[4];
		byte[] timeBytes = new byte[4];

		// For records of 116 bytes and up the cursor is at 64 here, and these fields end exactly
		// at offset 116 after the serial number.
		if(raw.length >= 116){

			System.arraycopy(raw, index, arrayIdBytes, 0, arrayIdBytes.length);
			index += arrayIdBytes.length;
			arrayId = ByteUtility.twoBytesToInt(arrayIdBytes);
			
			System.arraycopy(raw, index, associatedArrayIdBytes, 0, associatedArrayIdBytes.length);
			index += associatedArrayIdBytes.length;
			associatedArrayId = ByteUtility.twoBytesToInt(associatedArrayIdBytes);

			System.arraycopy(raw, index, freeSizeBytes, 0, freeSizeBytes.length);
			freeSize = ByteUtility.fourBytesToIntByLSBFirst(freeSizeBytes);
			index += freeSizeBytes.length;
		
			System.arraycopy(raw, index, firstFreeSizeBytes, 0, firstFreeSizeBytes.length);
			firstFreeSize = ByteUtility.fourBytesToIntByLSBFirst(firstFreeSizeBytes);
			index += firstFreeSizeBytes.length;


			progress = raw[index++];

			System.arraycopy(raw, index, timeBytes, 0, timeBytes.length);
			time = ByteUtility.fourBytesToIntByLSBFirst(timeBytes);
			index += timeBytes.length;

			// Two bytes between time and media type are skipped without being read.
			index += 2;
			
			mediaType = raw[index++];
				
			System.arraycopy(raw, index, serialNumberBytes, 0, serialNumberBytes.length);
			serialNumber = new String(serialNumberBytes);
			index += serialNumberBytes.length;
		}
		// The model and revision extensions follow the serial number at offset 116 and are
		// trimmed, unlike the base strings.
		if(raw.length >= 146){					
			System.arraycopy(raw, index, modelNameExtBytes, 0, modelNameExtBytes.length);
			modelExt = new String(modelNameExtBytes).trim();
			index += modelNameExtBytes.length;

			System.arraycopy(raw, index, revExtBytes, 0, revExtBytes.length);
			revExt = new String(revExtBytes).trim();
			index += revExtBytes.length;
		}

		this.raw = raw;

		return true;
	}

	/**
	 * The byte is turned into hex text by ByteUtility.byteToHex and matched against the first
	 * column. Anything not listed gives "undefined".
	 */
	public String getlinkSpeedLabel(byte index){		
		String strIndex = ByteUtility.byteToHex(index);
		for(int i=0; i<linkSpeedDescription.length; i++){
			if(strIndex.equals(linkSpeedDescription[i][0])){
				return linkSpeedDescription[i][1];
			}
		}
		return "undefined";
	}

	/**
	 * Matches the decimal text of the state. For example, 0x14 becomes "20" and gives the
	 * rebuilding label. Unknown states give "undefined".
	 */
	public String getFWStatusLabel(int index){
		String strIndex = index + "";
		for(int i=0; i<fwstateDescription.length; i++){
			if(strIndex.equals(fwstateDescription[i][0])){
				return fwstateDescription[i][1];
			}
		}
		return "undefined";
	}

	/**
	 * Same decimal lookup against the short table, returning "UNDEFINED" for unknown states. Used
	 * for the table's Status column.
	 */
	public String getFWStatusShortLabel(int index){
		String strIndex = index + "";
		for(int i=0; i<fwstateShortDescription.length; i++){
			if(strIndex.equals(fwstateShortDescription[i][0])){
				return fwstateShortDescription[i][1];
			}
		}
		return "UNDEFINED";
	}

	public String toFormatedDevice(){
		return " Device ID: " + deviceId + "\n";
	}

	public String toFormatedHeader(){
		String formatTemplate = " %-20s | %-20s\n";
		StringBuffer header = new StringBuffer();
		header.append(String.format(formatTemplate, "Field", "Value"));
		header.append(String.format(formatTemplate, "-----", "-----"));
		return header.toString();
	}
	
	/**
	 * Size is held in GiB and multiplied back to bytes for readableFileSize; because size is a
	 * long, the product is computed in long arithmetic. When an extension was parsed, it is
	 * appended to the model name or revision.
	 */
	public String toFormatedString() {
		String formatTemplate = " %-20s | %-20s\n";
		StringBuffer formatedString = new StringBuffer();
		
		formatedString.append(String.format(formatTemplate, "Vendor", vendor));
		formatedString.append(String.format(formatTemplate, "Name", modelExt == null? modelname:modelname+modelExt));
		formatedString.append(String.format(formatTemplate, "Revision", revExt == null? revision:revision+revExt));
		formatedString.append(String.format(formatTemplate, "Media Err Count", mediaErrCount));
		formatedString.append(String.format(formatTemplate, "Other Err Count", otherErrCount));
		formatedString.append(String.format(formatTemplate, "Pred Fail Count", predFailCount));
		formatedString.append(String.format(formatTemplate, "Last Pred Fail Seq", lastPredFailEventSeqNum));
		formatedString.append(String.format(formatTemplate, "FW State", getFWStatusLabel(fwstate)));
		formatedString.append(String.format(formatTemplate, "Link Speed", getlinkSpeedLabel(linkSpeed)));
		formatedString.append(String.format(formatTemplate, "Size", ByteUtility.readableFileSize(size * 1024l * 1024l * 1024l)));
		formatedString.append(String.format(formatTemplate, "Temperature", showCandF(temperature)));
		formatedString.append(String.format(formatTemplate, "Enclosure ID", enclosureID));
		formatedString.append(String.format(formatTemplate, "SerialNumber", serialNumber));
		
		return formatedString.toString();
	}

	/** Default %-&lt;w&gt;s width of the name column in {@link #toTableFormatedHeader(int)} / {@link #toTableFormatedString(int, int)}. */
	public static final int HDD_NAME_COLUMN_DEFAULT = 18;

	/** Character length of name column (including optional model extension). */
	public int getTableModelDisplayLength() {
		// A null modelname counts as 0 characters. The extension counts only when it is present
		// and non-empty.
		if (modelExt == null || modelExt.isEmpty()) {
			return modelname != null ? modelname.length() : 0;
		}
		String m = modelname != null ? modelname : "";
		return m.length() + modelExt.length();
	}

	/**
	 * Null or empty lists keep HDD_NAME_COLUMN_DEFAULT, and the width never drops below it. For
	 * example, a 16-character model with a 10-character extension yields 26.
	 */
	public static int resolveNameColumnWidth(List<HDDStatus> rows) {
		if (rows == null || rows.isEmpty()) {
			return HDD_NAME_COLUMN_DEFAULT;
		}
		int max = HDD_NAME_COLUMN_DEFAULT;
		for (HDDStatus s : rows) {
			max = Math.max(max, s.getTableModelDisplayLength());
		}
		return max;
	}

	/**
	 * Index | EID | Vendor | Name | Ver | Speed | Size | Temp | Status — fixed column widths so rows align.
	 */
	public static String toTableFormatedHeader() {
		return toTableFormatedHeader(HDD_NAME_COLUMN_DEFAULT);
	}

	public static String toTableFormatedHeader(int nameColumnWidth) {
		// Widths below the default are raised to 18. The dash row under Name is drawn at the same
		// width, so a header and rows built with the same value line up.
		int w = Math.max(HDD_NAME_COLUMN_DEFAULT, nameColumnWidth);
		String formatTemplate = " %5s | %3s | %-8s | %-" + w + "s | %-8s | %-8s | %-8s | %-4s | %-10s \n";
		StringBuffer header = new StringBuffer();
		header.append(String.format(formatTemplate, "Index", "EID", "Vendor", "Name", "Ver", "Speed", "Size", "Temp", "Status"));
		header.append(String.format(formatTemplate, "-----", "---", "------", repeatChar('-', w), "---", "-----", "----", "----", "------"));
		return header.toString();
	}

	public String toTableFormatedString() {
		return toTableFormatedString(0, HDD_NAME_COLUMN_DEFAULT);
	}

	public String toTableFormatedString(int devID) {
		return toTableFormatedString(devID, HDD_NAME_COLUMN_DEFAULT);
	}

	/**
	 * Pass the same width that was used for the header. The name is cut to the column width only
	 * when an extension exists; modelname alone is printed uncut. A temperature byte of 0xFF
	 * prints as N/A.
	 */
	public String toTableFormatedString(int devID, int nameColumnWidth) {
		int w = Math.max(HDD_NAME_COLUMN_DEFAULT, nameColumnWidth);
		String formatTemplate = " %5s | %3s | %-8s | %-" + w + "s | %-8s | %-8s | %-8s | %-4s | %-10s \n";
		StringBuffer formatedString = new StringBuffer();
		String nameCell = modelExt == null ? modelname : cutString(modelname + modelExt, w);
		formatedString.append(String.format(formatTemplate,
				"" + index,
				enclosureID,
				vendor,
				nameCell,
				revExt == null ? revision : revision + revExt,
				getlinkSpeedLabel(linkSpeed),
				ByteUtility.readableFileSize(size * 1024l * 1024l * 1024l),
				temperature == (byte) 0xFF ? "N/A" : "" + temperature + "C",
				getFWStatusShortLabel(fwstate)));
		return formatedString.toString();
	}

	/** 华氏低于 100 时补一个空格以对齐（如 " 98F" / "128F"） */
	protected String showCandF(byte c){
		// 0xFF means no reading. Otherwise 37 gives 1.8 * 37 + 32 = 98.6, rounded to 99 and shown
		// as "37C/ 99F". Bytes of 0x80 and above are read as negative degrees.
		if(c == (byte)0xFF) return "N/A";
		long f = Math.round(1.8 * c + 32);
		return c + "C/" + (f < 100 ? " " : "") + f + "F";
	}

	/**
	 * Combines the device line, the two-column header and the field list.
	 */
	public String toString(){
		StringBuffer sb = new StringBuffer();
		sb.append(toFormatedDevice());		
		sb.append(toFormatedHeader());
		sb.append(toFormatedString());
		return sb.toString();
	}

	/**
	 * Truncates to at most length characters. s must not be null.
	 */
	public String cutString(String s, int length) {
		if (s.length() > length) {
			return s.substring(0, length);
		}
		return s;
	}
	
	/**
	 * count must not be negative. The table callers always pass at least 18.
	 */
	private static String repeatChar(char c, int count) {
		char[] chars = new char[count];
		Arrays.fill(chars, c);
		return new String(chars);
	}
}
