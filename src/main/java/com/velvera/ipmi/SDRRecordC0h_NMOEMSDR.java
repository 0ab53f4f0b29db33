package com.velvera.ipmi;

/**
 * Intel Node Manager discovery record: an OEM SDR (type C0h) with the Intel IANA 57h 01h 00h and
 * record subtype 0Dh, telling where the Node Manager device sits: its IPMB slave address, the
 * channel (bits 7:4) to reach it on, and the numbers of its health, exception, operational
 * capabilities and alert threshold sensors.
 * fromRaw reads a Get SDR reply: bytes 0-1 the next record ID, the record header at byte 2, the
 * record body at byte 7.
 */
public class SDRRecordC0h_NMOEMSDR {
	public static final byte RECORD_TYPE = (byte) 0xC0;
	public static final byte NM_DISCOVERY_SUBTYPE = 0x0D;
	/** IPMB address of the BMC itself. */
	static final byte BMC_ADDRESS = 0x20;

	private byte[] recordID = new byte[2];
	private byte recordType;
	private byte[] manufacturerID = new byte[3];
	private byte recordSubtype;
	private byte version;
	private byte slaveAddress;
	private byte channel;
	private byte healthEventSensor;
	private byte exceptionEventSensor;
	private byte operationalCapabilitiesSensor;
	private byte alertThresholdExceededSensor;

	public void fromRaw(byte[] data) {
		// Bytes 0-1 of the reply (the next record ID) are skipped. The record ID is at bytes 2-3,
		// and byte 5 is the type after the SDR version byte.
		recordID[0] = data[2];
		recordID[1] = data[3];
		recordType = data[5];
		// This copy needs at least 10 bytes. Fields after it tolerate shorter replies.
		System.arraycopy(data, 7, manufacturerID, 0, 3);
		// Missing bytes read as 0. A short record therefore gets subtype 0 and fails isNMOEMSDR.
		recordSubtype = get(data, 10);
		version = get(data, 11);
		slaveAddress = get(data, 12);
		// Only bits 7:4 are kept, so 60h gives channel 6. The mask removes the sign extension from
		// the shift.
		channel = (byte) ((get(data, 13) >> 4) & 0x0F);
		healthEventSensor = get(data, 14);
		exceptionEventSensor = get(data, 15);
		operationalCapabilitiesSensor = get(data, 16);
		alertThresholdExceededSensor = get(data, 17);
	}

	private static byte get(byte[] data, int i) {
		return i < data.length ? data[i] : 0;
	}

	public boolean isNMOEMSDR() {
		// The manufacturer ID is compared least significant byte first, as it is sent.
		return recordType == RECORD_TYPE && manufacturerID[0] == 0x57 && manufacturerID[1] == 0x01
				&& manufacturerID[2] == 0x00 && recordSubtype == NM_DISCOVERY_SUBTYPE;
	}

	/** Node Manager is another device than the BMC, reached over IPMB (Send Message). */
	public boolean isIPMB() {
		// Any slave address other than 20h counts as IPMB, including 0 from a short record.
		return slaveAddress != BMC_ADDRESS;
	}

	public byte getSlaveAddress() {
		return slaveAddress;
	}

	public byte getChannel() {
		return channel;
	}

	public byte getHealthEventSensor() {
		return healthEventSensor;
	}

	public byte getExceptionEventSensor() {
		return exceptionEventSensor;
	}

	public byte getOperationalCapabilitiesSensor() {
		return operationalCapabilitiesSensor;
	}

	public byte getAlertThresholdExceededSensor() {
		return alertThresholdExceededSensor;
	}

	public String toString() {
		return "NM OEM SDR " + ByteUtility.bytesToHex(recordID) + " version " + version + " slave address "
				+ ByteUtility.byteToHex(slaveAddress) + "h channel " + channel;
	}
}
