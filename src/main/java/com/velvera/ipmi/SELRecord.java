package com.velvera.ipmi;

/**
 * One SEL entry, decoded from its 16 raw bytes (IPMI 2.0 section 32). Record type 02h is a system
 * event record: time stamp, generator ID, EvM revision, sensor type and number, event direction
 * and type, event data 1-3. Types C0h-DFh are time-stamped OEM records (time stamp, manufacturer
 * ID, 6 OEM bytes) and E0h-FFh non-time-stamped OEM records (13 OEM bytes); they have no sensor
 * fields, which read as 0.
 */
public class SELRecord {
	private int recordID;
	private byte recordType;
	private byte[] timeStamp = new byte[4];
	private byte[] generatorID = new byte[2];
	private byte evmRev;
	private byte sensorType;
	private byte sensorNumber;
	private byte eventDir;
	private byte eventType;
	private byte eventData1;
	private byte eventData2;
	private byte eventData3;
	/**
	 * The empty arrays keep the getters and toString free of null for system event records.
	 */
	private byte[] manufacturerID = new byte[0];
	private byte[] oemData = new byte[0];
	private byte[] raw;

	/**
	 * @param data the 16 record bytes, starting at the record ID
	 */
	public static SELRecord fromRaw(byte[] data) {
		SELRecord r = new SELRecord();
		r.raw = new byte[16];
		// Input is copied into a zeroed 16-byte buffer. Short input reads missing bytes as 0, and
		// later changes to the caller's array do not reach this record.
		System.arraycopy(data, 0, r.raw, 0, Math.min(16, data.length));
		data = r.raw;
		r.recordID = (data[0] & 0xFF) | ((data[1] & 0xFF) << 8);
		r.recordType = data[2];
		int type = data[2] & 0xFF;
		// The unsigned type is tested from the top down: E0h-FFh, then C0h-DFh. Every type below
		// C0h, not only 02h, is decoded as a system event.
		if (type >= 0xE0) {
			r.oemData = new byte[13];
			System.arraycopy(data, 3, r.oemData, 0, 13);
		} else if (type >= 0xC0) {
			System.arraycopy(data, 3, r.timeStamp, 0, 4);
			r.manufacturerID = new byte[3];
			System.arraycopy(data, 7, r.manufacturerID, 0, 3);
			r.oemData = new byte[6];
			System.arraycopy(data, 10, r.oemData, 0, 6);
		} else {
			System.arraycopy(data, 3, r.timeStamp, 0, 4);
			System.arraycopy(data, 7, r.generatorID, 0, 2);
			r.evmRev = data[9];
			r.sensorType = data[10];
			r.sensorNumber = data[11];
			// Bit 7 stays in place, so a deassertion reads as 80h, which is -128 as a byte. Test
			// it against 0, not for > 0.
			r.eventDir = (byte) (data[12] & 0x80);
			r.eventType = (byte) (data[12] & 0x7F);
			r.eventData1 = data[13];
			r.eventData2 = data[14];
			r.eventData3 = data[15];
		}
		return r;
	}

	public int getRecordID() {
		return recordID;
	}

	public byte getRecordType() {
		return recordType;
	}

	/** True for the OEM record types C0h-FFh. */
	public boolean isOEMRecord() {
		// The mask is needed because the byte is signed: C0h is -64.
		return (recordType & 0xFF) >= 0xC0;
	}

	/** Seconds since 1970-01-01, least significant byte first. */
	public byte[] getTimeStamp() {
		// This stays all zeros for E0h-FFh records, which carry no time stamp.
		return timeStamp;
	}

	public byte getSensorType() {
		return sensorType;
	}

	public byte getSensorNumber() {
		return sensorNumber;
	}

	/** 0x80 for a deassertion event, 0 for an assertion. */
	public byte getEventDir() {
		return eventDir;
	}

	/** Event/reading type code (bits 6:0 of the event dir/type byte). */
	public byte getEventType() {
		return eventType;
	}

	public byte getEventData1() {
		return eventData1;
	}

	public byte getEventData2() {
		return eventData2;
	}

	public byte getEventData3() {
		return eventData3;
	}

	/** Manufacturer ID of a time-stamped OEM record, least significant byte first. */
	public byte[] getManufacturerID() {
		return manufacturerID;
	}

	public byte[] getOEMData() {
		return oemData;
	}

	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("Record ID: ").append(recordID).append(", type ").append(ByteUtility.byteToHex(recordType));
		if ((recordType & 0xFF) >= 0xE0) {
			sb.append(" (OEM), data ").append(ByteUtility.bytesToHex(oemData));
		} else if ((recordType & 0xFF) >= 0xC0) {
			sb.append(" (OEM time-stamped), time ").append(ByteUtility.bytesToHex(timeStamp))
					.append(", manufacturer ").append(ByteUtility.bytesToHex(manufacturerID))
					.append(", data ").append(ByteUtility.bytesToHex(oemData));
		} else {
			sb.append(", time ").append(ByteUtility.bytesToHex(timeStamp))
					.append(", generator ").append(ByteUtility.bytesToHex(generatorID))
					.append(", EvM rev ").append(ByteUtility.byteToHex(evmRev))
					.append(", sensor type ").append(ByteUtility.byteToHex(sensorType))
					.append(", sensor ").append(ByteUtility.byteToHex(sensorNumber))
					.append(eventDir != 0 ? ", deassertion" : ", assertion")
					.append(", event type ").append(ByteUtility.byteToHex(eventType))
					.append(", data ").append(ByteUtility.byteToHex(eventData1)).append(' ')
					.append(ByteUtility.byteToHex(eventData2)).append(' ').append(ByteUtility.byteToHex(eventData3));
		}
		// raw is always 16 bytes, even when the input was shorter.
		sb.append(" [").append(ByteUtility.bytesToHex(raw)).append(']');
		return sb.toString();
	}
}
