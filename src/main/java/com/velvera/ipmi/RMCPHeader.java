package com.velvera.ipmi;

/**
 * The 4-byte RMCP header: version 06h, reserved, sequence number FFh (no RMCP ACK), class of
 * message (07h IPMI, 06h ASF).
 */
public class RMCPHeader {

	public static final byte CLASS_ASF = 0x06;
	public static final byte CLASS_IPMI = 0x07;

	public byte version = 0x06;
	public byte reserved = 0x00;
	public byte sequenceNumber = (byte) 0xFF;
	public byte classOfMesg = CLASS_IPMI;

	public byte[] raw() {
		// Bytes are in wire order. Each call builds a new array.
		return new byte[] { version, reserved, sequenceNumber, classOfMesg };
	}
}
