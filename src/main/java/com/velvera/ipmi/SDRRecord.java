package com.velvera.ipmi;

import java.util.HashMap;

/**
 * One sensor data record, decoded from its raw bytes (IPMI 2.0 section 43): the Full Sensor
 * Record (type 01h, fromRaw) and the Compact Sensor Record (type 02h, fromRawSDRType2). The raw
 * array starts at the record ID, so the 5-byte record header is data[0..4].
 * <p>
 * Threshold values and readings are converted with the record's factors:
 * y = L[(M * x + B * 10^K1) * 10^K2], where x is the raw byte read as unsigned, 1's complement or
 * 2's complement as Sensor Units 1 says, and L is the linearization function.
 * Compact records carry no factors; their readings are shown raw (M = 1, B = 0).
 */
public class SDRRecord {

	/**
	 * Every decoded record by its sensor number, keyed as the unsigned decimal string ("255"),
	 * so that SEL lines can name and convert their sensor.
	 */
	public static HashMap sensorNumberToSDRRecord = new HashMap();
	/**
	 * These static maps are shared by every record. A later record with the same sensor number
	 * replaces the earlier entry.
	 */
	public static HashMap sensorNumberToSensorName = new HashMap();

	/** Base unit names, by Sensor Units 2 code (IPMI 2.0 table 43-15). */
	static final String[] UNITS = { "unspecified", "degrees C", "degrees F", "degrees K", "Volts", "Amps", "Watts",
			"Joules", "Coulombs", "VA", "Nits", "lumen", "lux", "Candela", "kPa", "PSI", "Newton", "CFM", "RPM", "Hz",
			"microsecond", "millisecond", "second", "minute", "hour", "day", "week", "mil", "inches", "feet", "cu in",
			"cu feet", "mm", "cm", "m", "cu cm", "cu m", "liters", "fluid ounce", "radians", "steradians",
			"revolutions", "cycles", "gravities", "ounce", "pound", "ft-lb", "oz-in", "gauss", "gilberts", "henry",
			"millihenry", "farad", "microfarad", "ohms", "siemens", "mole", "becquerel", "PPM", "reserved",
			"Decibels", "DbA", "DbC", "gray", "sievert", "color temp deg K", "bit", "kilobit", "megabit", "gigabit",
			"byte", "kilobyte", "megabyte", "gigabyte", "word", "dword", "qword", "line", "hit", "miss", "retry",
			"reset", "overflow", "underrun", "collision", "packets", "messages", "characters", "error",
			"correctable error", "uncorrectable error", "fatal error", "grams" };

	private int recordID;
	private byte recordType;
	private byte sensorOwnerID;
	private byte sensorNumber;
	private byte entityID;
	private byte entityInstance;
	private byte sensorType;
	private byte eventReadingTypeCode;
	private byte[] discreteReadingMask_SettableThresholdMask_ReadableThreasholdMask = new byte[2];
	private byte sensorUnits1;
	private byte sensorUnits2;
	private byte linearization;
	/**
	 * Compact records keep these defaults, so with K1 = K2 = 0 and linearization 0 a raw 37
	 * converts to 37.0.
	 */
	private int m = 1;
	private int b = 0;
	private int k1 = 0;
	private int k2 = 0;
	private byte analogFlags;
	private int nominalReading;
	private int upperNR;
	private int upperCT;
	private int upperNC;
	private int lowerNR;
	private int lowerCT;
	private int lowerNC;
	private String sensorName = "";

	private boolean isValueAvailable = false;
	private boolean sensorStatus = false;

	/**
	 * Full Sensor Record (type 01h).
	 */
	public static SDRRecord fromRaw(byte[] data) {
		SDRRecord r = new SDRRecord();
		r.readCommon(data);
		r.sensorUnits1 = data[20];
		r.sensorUnits2 = data[21];
		// Bit 7 is masked off; only bits 6:0 select the linearization function.
		r.linearization = (byte) (data[23] & 0x7F);
		// M and B are 10-bit two's complement numbers: 8 low bits, then the top 2 bits in bits 7:6
		r.m = signExtend((data[24] & 0xFF) | ((data[25] & 0xC0) << 2), 10);
		r.b = signExtend((data[26] & 0xFF) | ((data[27] & 0xC0) << 2), 10);
		// R (K2) exponent in bits 7:4, B (K1) exponent in bits 3:0, both 4-bit two's complement
		r.k2 = signExtend((data[29] >> 4) & 0x0F, 4);
		r.k1 = signExtend(data[29] & 0x0F, 4);
		r.analogFlags = data[30];
		// Thresholds are kept as unsigned 0-255. The signed reading happens later in rawToInt, by
		// Sensor Units 1.
		r.nominalReading = data[31] & 0xFF;
		r.upperNR = data[36] & 0xFF;
		r.upperCT = data[37] & 0xFF;
		r.upperNC = data[38] & 0xFF;
		r.lowerNR = data[39] & 0xFF;
		r.lowerCT = data[40] & 0xFF;
		r.lowerNC = data[41] & 0xFF;
		// The ID string type/length byte is at offset 47 in a type 01h record and at offset 31 in
		// a type 02h record.
		r.sensorName = readIDString(data, 47);
		// register runs last so that the name map receives the decoded name, not "".
		r.register();
		return r;
	}

	/**
	 * Compact Sensor Record (type 02h). It has no conversion factors and no thresholds.
	 */
	public static SDRRecord fromRawSDRType2(byte[] data) {
		SDRRecord r = new SDRRecord();
		r.readCommon(data);
		r.sensorUnits1 = data[20];
		r.sensorUnits2 = data[21];
		r.sensorName = readIDString(data, 31);
		r.register();
		return r;
	}

	/** Header and key/body bytes shared by types 01h and 02h, up to the reading mask. */
	private void readCommon(byte[] data) {
		// The record ID is little-endian. data[2] (SDR version) and data[4] (record length) are
		// not kept.
		recordID = (data[0] & 0xFF) | ((data[1] & 0xFF) << 8);
		recordType = data[3];
		sensorOwnerID = data[5];
		sensorNumber = data[7];
		entityID = data[8];
		entityInstance = data[9];
		sensorType = data[12];
		eventReadingTypeCode = data[13];
		discreteReadingMask_SettableThresholdMask_ReadableThreasholdMask[0] = data[18];
		discreteReadingMask_SettableThresholdMask_ReadableThreasholdMask[1] = data[19];
	}

	private void register() {
		sensorNumberToSDRRecord.put("" + (sensorNumber & 0xFF), this);
		sensorNumberToSensorName.put("" + (sensorNumber & 0xFF), sensorName);
	}

	/**
	 * ID string at the given offset: a type/length byte (bits 7:6 type, bits 4:0 length), then the
	 * bytes. 8-bit ASCII is taken as is; BCD plus and 6-bit packed ASCII are unpacked.
	 */
	static String readIDString(byte[] data, int offset) {
		if (offset >= data.length)
			return "";
		int type = (data[offset] >> 6) & 0x03;
		int length = data[offset] & 0x1F;
		// The length is capped to the bytes actually present, so a truncated record yields a
		// shorter name instead of throwing.
		length = Math.min(length, data.length - offset - 1);
		byte[] raw = new byte[length];
		System.arraycopy(data, offset + 1, raw, 0, length);
		return FRUInfo.decodeField(type, raw).trim();
	}

	private static int signExtend(int value, int bits) {
		int sign = 1 << (bits - 1);
		// signExtend(Fh, 4) = 7 - 8 = -1, and signExtend(7h, 4) = 7.
		return (value & (sign - 1)) - (value & sign);
	}

	/**
	 * The raw reading as a number, by the analog data format in bits 7:6 of Sensor Units 1:
	 * 00b unsigned, 01b 1's complement, 10b 2's complement. The argument may be given signed
	 * (a byte) or unsigned (masked with 0xFF); only its low 8 bits count.
	 */
	private int rawToInt(int raw) {
		raw &= 0xFF;
		switch ((sensorUnits1 >> 6) & 0x03) {
		case 1:
			// 1's complement: FEh gives -1 and FFh gives 0 (negative zero). 2's complement gives
			// -2 for FEh.
			return (raw & 0x80) != 0 ? -((~raw) & 0x7F) : raw;
		case 2:
			return (byte) raw;
		default:
			return raw;
		}
	}

	/**
	 * Converts a raw reading with this record's M, B, K1, K2 and linearization.
	 */
	public double calSensorReading(int raw) {
		double x = rawToInt(raw);
		// Example: M = 2, B = 5, K1 = 1, K2 = -1 and raw 100 give (200 + 50) * 0.1 = 25.0.
		double y = (m * x + b * Math.pow(10, k1)) * Math.pow(10, k2);
		// Java math rules apply here: the log cases return NaN for y < 0 and -Infinity for y = 0,
		// and 1 / 0 gives Infinity.
		switch (linearization) {
		case 0x01: return Math.log(y);
		case 0x02: return Math.log10(y);
		case 0x03: return Math.log(y) / Math.log(2);
		case 0x04: return Math.exp(y);
		case 0x05: return Math.pow(10, y);
		case 0x06: return Math.pow(2, y);
		case 0x07: return 1 / y;
		case 0x08: return y * y;
		case 0x09: return y * y * y;
		case 0x0A: return Math.sqrt(y);
		case 0x0B: return Math.cbrt(y);
		default: return y;
		}
	}

	public String doubleToString(double value) {
		return String.format("%.2f", value);
	}

	public int getRecordID() {
		return recordID;
	}

	public byte getRecordType() {
		return recordType;
	}

	public byte getSensorNumber() {
		return sensorNumber;
	}

	public byte getSensorType() {
		return sensorType;
	}

	public byte getEventReadingTypeCode() {
		return eventReadingTypeCode;
	}

	public byte getSensorUnits1() {
		return sensorUnits1;
	}

	/**
	 * Byte 0 is the readable threshold mask (bit 0 lower non-critical ... bit 5 upper
	 * non-recoverable) or the low byte of the discrete reading mask; byte 1 the settable mask.
	 */
	public byte[] getDiscreteReadingMask_SettableThresholdMask_ReadableThreasholdMask() {
		return discreteReadingMask_SettableThresholdMask_ReadableThreasholdMask;
	}

	public String getSensorName() {
		return sensorName;
	}

	/** Base unit name; with the percentage bit of Sensor Units 1 set, "%". */
	public String getUnit() {
		// Bit 0 of Sensor Units 1 is the percentage flag, and it overrides the base unit.
		if ((sensorUnits1 & 0x01) == 0x01)
			return "%";
		int unit = sensorUnits2 & 0xFF;
		// Unit codes past the end of the table read as "unspecified", not as an exception.
		return unit < UNITS.length ? UNITS[unit] : "unspecified";
	}

	/** Nominal reading from the record, converted; 0 when the record gives none. */
	public double getReading() {
		// Bit 0 of the analog flags says whether a nominal reading is given.
		return ((analogFlags & 0x01) == 0x01) ? calSensorReading(nominalReading) : 0;
	}

	/** Upper critical threshold, converted. */
	public double getHiLimit() {
		return threshold(upperCT);
	}

	/** Lower critical threshold, converted. */
	public double getLowLimit() {
		return threshold(lowerCT);
	}

	public double getHighCT() {
		return threshold(upperCT);
	}

	public double getHighNR() {
		return threshold(upperNR);
	}

	public double getLowCT() {
		return threshold(lowerCT);
	}

	public double getLowNR() {
		return threshold(lowerNR);
	}

	/** Compact records hold no thresholds; theirs read as 0. */
	private double threshold(int raw) {
		if (recordType != 0x01)
			return 0;
		return calSensorReading(raw);
	}

	public boolean isIsValueAvailable() {
		return isValueAvailable;
	}

	public void setIsValueAvailable(boolean isValueAvailable) {
		this.isValueAvailable = isValueAvailable;
	}

	public boolean getSensorStatus() {
		return sensorStatus;
	}

	public void setSensorStatus(boolean sensorStatus) {
		this.sensorStatus = sensorStatus;
	}

	public String toString() {
		return "SDR " + recordID + " type " + ByteUtility.byteToHex(recordType) + " sensor " + ByteUtility.byteToHex(sensorNumber)
				+ " (" + sensorName + ") sensor type " + ByteUtility.byteToHex(sensorType) + " event/reading type "
				+ ByteUtility.byteToHex(eventReadingTypeCode) + " M=" + m + " B=" + b + " K1=" + k1 + " K2=" + k2;
	}
}
