/*
 * Builds and parses SOL payloads. The setters and fromRaw both keep only the low four bits of the
 * two sequence numbers. raw() lays out the four header bytes and then the characters, and fromRaw
 * splits such an array back into the same fields. humanReadRaw returns the same bytes as raw().
 */
package com.velvera.ipmi;

/**
 * A SOL payload (IPMI 2.0 section 15.9): packet sequence number, packet ACK/NACK sequence number,
 * accepted character count, operation/status, then the characters.
 */
public class SOLMessage implements IIPMIMessage {

	byte packetSequenceNumber;
	byte packetACKandNACKSequenceNumber;
	byte characterCount;
	byte operation;
	/**
	 * setData and fromRaw never leave this null, so raw() can copy data.length bytes; left empty,
	 * raw() gives a header-only 4-byte payload.
	 */
	public byte[] data = new byte[0];

	public byte getPacketSequenceNumber() {
		return packetSequenceNumber;
	}

	public void setPacketSequenceNumber(byte packetSequenceNumber) {
		// Out-of-range values are cut rather than rejected: e.g. 0x1F is stored as 0x0F.
		this.packetSequenceNumber = (byte) (packetSequenceNumber & 0x0F);
	}

	public byte getPacketACKandNACKSequenceNumber() {
		return packetACKandNACKSequenceNumber;
	}

	public void setPacketACKandNACKSequenceNumber(byte packetACKandNACKSequenceNumber) {
		this.packetACKandNACKSequenceNumber = (byte) (packetACKandNACKSequenceNumber & 0x0F);
	}

	public void setCharacterCount(byte characterCount) {
		this.characterCount = characterCount;
	}

	public void setOperation(byte operation) {
		this.operation = operation;
	}

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data == null ? new byte[0] : data;
	}

	public byte[] raw() {
		// The header is always 4 bytes, so 3 characters give a 7-byte array.
		byte[] raw = new byte[4 + data.length];
		raw[0] = packetSequenceNumber;
		raw[1] = packetACKandNACKSequenceNumber;
		raw[2] = characterCount;
		raw[3] = operation;
		System.arraycopy(data, 0, raw, 4, data.length);
		return raw;
	}

	public byte[] humanReadRaw() {
		return raw();
	}

	public static SOLMessage fromRaw(byte[] raw) {
		SOLMessage msg = new SOLMessage();
		// A shorter array gives an all-zero message with empty data instead of an exception.
		if (raw.length < 4)
			return msg;
		msg.packetSequenceNumber = (byte) (raw[0] & 0x0F);
		msg.packetACKandNACKSequenceNumber = (byte) (raw[1] & 0x0F);
		msg.characterCount = raw[2];
		msg.operation = raw[3];
		msg.data = new byte[raw.length - 4];
		System.arraycopy(raw, 4, msg.data, 0, msg.data.length);
		return msg;
	}

	public String toString() {
		// Masking prints the count unsigned: byte -1 shows as 255.
		return "SOL seq=" + packetSequenceNumber + " ack=" + packetACKandNACKSequenceNumber + " count="
				+ (characterCount & 0xFF) + " op=" + ByteUtility.byteToHex(operation) + " data="
				+ ByteUtility.bytesToHex(data);
	}
}
