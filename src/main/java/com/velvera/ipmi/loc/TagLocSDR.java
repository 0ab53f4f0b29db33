package com.velvera.ipmi.loc;

import java.nio.charset.StandardCharsets;

/**
 * The location tag kept in the BMC's SDR repository as an OEM record (type C0h): the
 * manufacturer ID 7Ch 2Ah 00h (LS byte first), the signature "LOC", then the TagLoc fields
 * (16-bit values LS byte first) and the OEM string padded with zeros.
 */
public class TagLocSDR {
	public static final byte SDR_VERSION = 0x51;
	public static final byte RECORD_TYPE = (byte) 0xC0;
	static final byte[] MANUFACTURER_ID = {0x7C, 0x2A, 0x00};
	static final byte[] SIGNATURE = {'L', 'O', 'C'};
	/** Manufacturer ID, signature, four 16-bit values, six bytes, OEM string. */
	public static final int BODY_LENGTH = 3 + 3 + 8 + 6 + TagLoc.OEM_STRING_LENGTH;

	public byte[] recordID = new byte[2];
	public TagLoc tagLoc = new TagLoc();

	/**
	 * Tells whether a Get SDR reply (next record ID, then the record header at byte 2) carries a
	 * location tag record.
	 */
	public static boolean isTagLocSDR(byte[] data) {
		// 13 bytes reach the end of the signature: 2 next-ID bytes, 5 header bytes, 3 manufacturer
		// ID bytes and 3 signature bytes.
		if (data == null || data.length < 2 + 5 + 6)
			return false;
		// The record type is at byte 5, after the next ID (0-1), the record ID (2-3) and the SDR
		// version (4).
		if (data[5] != RECORD_TYPE)
			return false;
		for (int i = 0; i < 3; i++) {
			if (data[7 + i] != MANUFACTURER_ID[i] || data[10 + i] != SIGNATURE[i])
				return false;
		}
		return true;
	}

	/**
	 * The record for Add SDR: header (record ID 0000h, the BMC assigns one) and body.
	 */
	public byte[] toRaw() {
		byte[] raw = new byte[5 + BODY_LENGTH];
		raw[0] = 0;
		raw[1] = 0;
		raw[2] = SDR_VERSION;
		raw[3] = RECORD_TYPE;
		// The length counts only the body (3 + 3 + 8 + 6 + 16 = 36), not the 5 header bytes.
		raw[4] = (byte) BODY_LENGTH;
		int p = 5;
		System.arraycopy(MANUFACTURER_ID, 0, raw, p, 3);
		p += 3;
		System.arraycopy(SIGNATURE, 0, raw, p, 3);
		p += 3;
		// Only the low 16 bits of each value are stored. For example, 70000 is written as 4464 and
		// reads back as 4464.
		p = put16(raw, p, tagLoc.dataCenter);
		p = put16(raw, p, tagLoc.room);
		p = put16(raw, p, tagLoc.row);
		p = put16(raw, p, tagLoc.rack);
		raw[p++] = tagLoc.majorNumber;
		raw[p++] = tagLoc.minorNumber;
		raw[p++] = tagLoc.mbType;
		raw[p++] = tagLoc.chassisType;
		raw[p++] = tagLoc.powerType;
		raw[p++] = tagLoc.osType;
		byte[] oem = tagLoc.getOEMString().getBytes(StandardCharsets.US_ASCII);
		// Bytes after the string are still zero from the allocation. That zero padding ends the
		// string when fromSDRRaw reads it back.
		System.arraycopy(oem, 0, raw, p, Math.min(oem.length, TagLoc.OEM_STRING_LENGTH));
		return raw;
	}

	/**
	 * Reads a Get SDR reply: bytes 0-1 the next record ID, 2-3 this record's ID, the body at 7.
	 * A body shorter than the full layout leaves the missing fields at zero.
	 */
	public void fromSDRRaw(byte[] data) {
		// data must reach index 3, or this throws ArrayIndexOutOfBoundsException. The fields below
		// read as zero instead.
		recordID = new byte[] {data[2], data[3]};
		tagLoc = new TagLoc();
		// 13 skips the next ID (2), header (5), manufacturer ID (3) and signature (3). The
		// signature is not checked here; isTagLocSDR does that.
		int p = 13;
		tagLoc.dataCenter = get16(data, p);
		tagLoc.room = get16(data, p + 2);
		tagLoc.row = get16(data, p + 4);
		tagLoc.rack = get16(data, p + 6);
		p += 8;
		tagLoc.majorNumber = get8(data, p++);
		tagLoc.minorNumber = get8(data, p++);
		tagLoc.mbType = get8(data, p++);
		tagLoc.chassisType = get8(data, p++);
		tagLoc.powerType = get8(data, p++);
		tagLoc.osType = get8(data, p++);
		int end = Math.min(data.length, p + TagLoc.OEM_STRING_LENGTH);
		int len = 0;
		// The OEM string ends at the first zero byte, after 16 bytes, or at the end of the reply,
		// whichever comes first.
		while (p + len < end && data[p + len] != 0)
			len++;
		tagLoc.setOEMString(len > 0 ? new String(data, p, len, StandardCharsets.US_ASCII) : "");
	}

	private static int put16(byte[] raw, int p, int value) {
		raw[p] = (byte) value;
		raw[p + 1] = (byte) (value >> 8);
		return p + 2;
	}

	private static int get16(byte[] data, int p) {
		// LS byte first. For example, bytes 0x34, 0x12 give 0x1234 (4660).
		return (get8(data, p) & 0xFF) | ((get8(data, p + 1) & 0xFF) << 8);
	}

	private static byte get8(byte[] data, int p) {
		return p < data.length ? data[p] : 0;
	}

	@Override
	public String toString() {
		// The ID is stored LS byte first, so index 1 prints first. For example, {0x05, 0x01} shows
		// as "0105".
		return String.format("Record ID   : %02X%02X%n", recordID[1], recordID[0]) + tagLoc.toString();
	}
}
