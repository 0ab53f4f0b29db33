package com.velvera.ipmi;

/**
 * ASF message carried in RMCP class 06h: a Presence Ping (type 80h) as built by the constructor,
 * or a Presence Pong (type 40h) read by fromRaw. IANA number of ASF is 4542 (0x000011BE).
 */
public class ASFMessage {

	public static final byte PRESENCE_PING = (byte) 0x80;
	public static final byte PRESENCE_PONG = (byte) 0x40;

	/**
	 * Most significant byte first: 00 00 11 BE is 4542.
	 */
	public byte[] iana = { 0x00, 0x00, 0x11, (byte) 0xBE };
	/**
	 * Ping is the default, so new ASFMessage().raw() is a presence ping with no data.
	 */
	public byte messageType = PRESENCE_PING;
	public byte messageTag = 0x00;
	public byte dataLength = 0x00;

	// Pong data
	public byte[] oemIana = new byte[4];
	public byte[] oemDefined = new byte[4];
	/** 81h: IPMI supported, ASF version 1.0. */
	public byte supportedEntities;
	public byte supportedInteractions;

	public byte[] raw() {
		// Always 8 bytes: IANA (4 bytes), type, tag, a reserved 0, and data length. No data
		// follows, so dataLength stays 0 for a ping.
		byte[] raw = new byte[8];
		System.arraycopy(iana, 0, raw, 0, 4);
		raw[4] = messageType;
		raw[5] = messageTag;
		raw[6] = 0x00;
		raw[7] = dataLength;
		return raw;
	}

	/** raw starts at the ASF IANA number: 8 header bytes, then 16 bytes of pong data. */
	public static ASFMessage fromRaw(byte[] raw) {
		// raw must hold at least 18 bytes, or arraycopy or the index throws. Byte 6 is skipped,
		// and only the first 10 pong bytes are read.
		ASFMessage msg = new ASFMessage();
		System.arraycopy(raw, 0, msg.iana, 0, 4);
		msg.messageType = raw[4];
		msg.messageTag = raw[5];
		msg.dataLength = raw[7];
		System.arraycopy(raw, 8, msg.oemIana, 0, 4);
		System.arraycopy(raw, 12, msg.oemDefined, 0, 4);
		msg.supportedEntities = raw[16];
		msg.supportedInteractions = raw[17];
		return msg;
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("IANA                   = " + ByteUtility.bytesToHex(iana) + "\n");
		sb.append("Message Type           = " + ByteUtility.byteToHex(messageType) + "\n");
		sb.append("Message Tag            = " + ByteUtility.byteToHex(messageTag) + "\n");
		sb.append("Data Length            = " + ByteUtility.byteToHex(dataLength) + "\n");
		// Pong fields are printed only for a pong, since a ping leaves them zero.
		if (messageType == PRESENCE_PONG) {
			sb.append("OEM IANA               = " + ByteUtility.bytesToHex(oemIana) + "\n");
			sb.append("OEM Defined            = " + ByteUtility.bytesToHex(oemDefined) + "\n");
			sb.append("Supported Entities     = " + ByteUtility.byteToHex(supportedEntities) + "\n");
			sb.append("Supported Interactions = " + ByteUtility.byteToHex(supportedInteractions) + "\n");
		}
		return sb.toString();
	}
}
