package com.velvera.ipmi;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * A FRU inventory image decoded per the IPMI Platform Management FRU Information Storage
 * Definition 1.0: the 8-byte common header with the area offsets (in 8-byte units), then the
 * internal use, chassis info, board info, product info and multi-record areas. Text fields are
 * kept as their decoded characters (8-bit ASCII, 6-bit packed ASCII or BCD plus), binary fields as
 * their bytes; the areas are written back as 8-bit ASCII fields.
 */
public class FRUInfo {

	/** The areas of one FRU image and which of them it holds. */
	public static class FRU {
		public byte formatVersion = 1;
		public boolean isInternalExist = false;
		public boolean isChassisExist = false;
		public boolean isBoardExist = false;
		public boolean isProductExist = false;
		public FRU_Internal internal = new FRU_Internal();
		public FRU_Chassis chassis = new FRU_Chassis();
		public FRU_Board board = new FRU_Board();
		public FRU_Product product = new FRU_Product();
		/** The multi-record area as stored (its records keep their own headers and checksums). */
		public byte[] multiRecord = new byte[0];

		/**
		 * The whole image: common header, then the areas that exist in header order.
		 */
		public byte[] toRaw() {
			// Area i fills header byte 1+i, so this order must match the common header: internal,
			// chassis, board, product, multi-record.
			byte[][] areas = { isInternalExist ? internal.toRaw() : null, isChassisExist ? chassis.toRaw() : null,
					isBoardExist ? board.toRaw() : null, isProductExist ? product.toRaw() : null,
					multiRecord.length > 0 ? multiRecord : null };
			byte[] header = new byte[8];
			header[0] = formatVersion;
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			int offset = 8;
			for (int i = 0; i < areas.length; i++) {
				if (areas[i] == null)
					continue;
				// Offsets count 8-byte units from the image start, so every area before the last
				// must be a multiple of 8 bytes. For example, with an 8-byte internal area and no
				// chassis area, the board area gets offset 2.
				header[1 + i] = (byte) (offset / 8);
				out.write(areas[i], 0, areas[i].length);
				offset += areas[i].length;
			}
			// Zero-sum checksum: the seven header bytes plus header[7] add to 0 modulo 256.
			byte checkSum = 0;
			for (int i = 0; i < 7; i++)
				checkSum += header[i];
			header[7] = (byte) (-checkSum);
			byte[] body = out.toByteArray();
			byte[] raw = new byte[8 + body.length];
			System.arraycopy(header, 0, raw, 0, 8);
			System.arraycopy(body, 0, raw, 8, body.length);
			return raw;
		}
	}

	public FRU fru = new FRU();

	/**
	 * Decodes a FRU image that starts with its common header.
	 */
	public static FRUInfo fromRaw(byte[] raw) {
		FRUInfo info = new FRUInfo();
		FRU fru = info.fru;
		// raw must hold at least the six header bytes read here; a shorter array throws.
		fru.formatVersion = raw[0];
		// The offset bytes are in 8-byte units, so 01h means byte 8. Zero marks the area as
		// absent.
		int internalOffset = (raw[1] & 0xFF) * 8;
		int chassisOffset = (raw[2] & 0xFF) * 8;
		int boardOffset = (raw[3] & 0xFF) * 8;
		int productOffset = (raw[4] & 0xFF) * 8;
		int multiRecordOffset = (raw[5] & 0xFF) * 8;

		if (internalOffset != 0 && internalOffset < raw.length) {
			fru.isInternalExist = true;
			fru.internal = FRU_Internal.fromRaw(raw, internalOffset);
		}
		// The chassis area needs its version, length and chassis type bytes before the first
		// field.
		if (chassisOffset != 0 && chassisOffset + 3 < raw.length) {
			fru.isChassisExist = true;
			FRU_Chassis chassis = fru.chassis;
			chassis.formatVersion = raw[chassisOffset];
			chassis.chassisType = raw[chassisOffset + 2];
			FieldReader r = new FieldReader(raw, chassisOffset + 3, areaEnd(raw, chassisOffset));
			chassis.partNumber = r.next();
			chassis.serialNumber = r.next();
			chassis.customChassisInfo = r.rest();
		}
		// The board area header is six bytes: version, length, language and the three-byte
		// manufacturing date.
		if (boardOffset != 0 && boardOffset + 6 < raw.length) {
			fru.isBoardExist = true;
			FRU_Board board = fru.board;
			board.formatVersion = raw[boardOffset];
			board.languageCode = raw[boardOffset + 2];
			System.arraycopy(raw, boardOffset + 3, board.mfgDateTime, 0, 3);
			FieldReader r = new FieldReader(raw, boardOffset + 6, areaEnd(raw, boardOffset));
			board.boardManufacturer = r.next();
			board.boardProductName = r.next();
			board.boardSerialNumber = r.next();
			board.boardPartNumber = r.next();
			board.boardFruFileID = r.next();
			board.customBoardInfo = r.next();
		}
		if (productOffset != 0 && productOffset + 3 < raw.length) {
			fru.isProductExist = true;
			FRU_Product product = fru.product;
			product.formatVersion = raw[productOffset];
			product.languageCode = raw[productOffset + 2];
			FieldReader r = new FieldReader(raw, productOffset + 3, areaEnd(raw, productOffset));
			product.productManufacturerName = r.next();
			product.productName = r.next();
			product.productPartModelNumber = r.next();
			product.productVersion = r.next();
			product.productSerialNumber = r.next();
			product.assetTag = r.next();
			product.fruFileID = r.next();
			product.customProductInfo = r.rest();
		}
		if (multiRecordOffset != 0 && multiRecordOffset < raw.length) {
			// walk the record headers (type, end-of-list/format, length, checksums) to the last one
			int end = multiRecordOffset;
			// Each record is a 5-byte header plus the data length held in header byte 2, and bit 7
			// of byte 1 marks the last record. The walk stops when fewer than 5 bytes remain. Each
			// end is clamped so a truncated record cannot run past the image.
			while (end + 5 <= raw.length) {
				boolean last = (raw[end + 1] & 0x80) != 0;
				end = Math.min(raw.length, end + 5 + (raw[end + 2] & 0xFF));
				if (last)
					break;
			}
			fru.multiRecord = ByteUtility.getBytes(raw, multiRecordOffset, end - multiRecordOffset);
		}
		return info;
	}

	/** End of an info area from its length byte (in 8-byte units), kept inside the image. */
	private static int areaEnd(byte[] raw, int offset) {
		int length = (raw[offset + 1] & 0xFF) * 8;
		// A length of 0 is read as running to the end of the image.
		return length == 0 ? raw.length : Math.min(raw.length, offset + length);
	}

	/** Reads the type/length prefixed fields of an info area up to the C1h end marker. */
	static class FieldReader {
		final byte[] raw;
		int pos;
		final int end;

		FieldReader(byte[] raw, int pos, int end) {
			this.raw = raw;
			this.pos = pos;
			this.end = end;
		}

		boolean atEnd() {
			// The field list stops at the C1h marker or at the area end, whichever comes first.
			return pos >= end || raw[pos] == (byte) 0xC1;
		}

		/** The next field's content, or empty at the end of the area. */
		byte[] next() {
			if (atEnd())
				return new byte[0];
			int type = (raw[pos] >> 6) & 0x03;
			// Clamped so a length byte larger than the rest of the area reads only the bytes that
			// are there.
			int length = Math.min(raw[pos] & 0x3F, end - pos - 1);
			byte[] data = ByteUtility.getBytes(raw, pos + 1, length);
			pos += 1 + length;
			// Binary fields keep their bytes. Text fields come back as the Latin-1 bytes of their
			// decoded characters, which text() turns back into the same string.
			if (type == 0)
				return data;
			return decodeField(type, data).getBytes(StandardCharsets.ISO_8859_1);
		}

		/** The remaining (custom) fields as stored, with their type/length bytes. */
		byte[] rest() {
			int start = pos;
			while (!atEnd())
				pos += 1 + (raw[pos] & 0x3F);
			return ByteUtility.getBytes(raw, start, Math.min(pos, end) - start);
		}
	}

	/**
	 * Decodes field bytes by their type code (bits 7:6 of a type/length byte): 0 binary (shown as
	 * hex), 1 BCD plus, 2 6-bit packed ASCII, 3 8-bit ASCII/Latin-1.
	 */
	static String decodeField(int type, byte[] data) {
		switch (type) {
		case 0:
			return ByteUtility.bytesToHexNoSpace(data);
		case 1: {
			StringBuilder sb = new StringBuilder();
			for (byte b : data) {
				for (int nibble : new int[] { (b >> 4) & 0x0F, b & 0x0F }) {
					// In BCD plus, nibbles 0-9 are digits, A is space, B dash and C period; D to F
					// print as '?'. For example, byte 1Ah gives "1 ".
					sb.append(nibble <= 9 ? (char) ('0' + nibble) : " -.???".charAt(nibble - 10));
				}
			}
			return sb.toString();
		}
		case 2: {
			// four 6-bit characters in every three bytes, least significant bits first
			StringBuilder sb = new StringBuilder();
			int bits = 0;
			int acc = 0;
			for (byte b : data) {
				acc |= (b & 0xFF) << bits;
				bits += 8;
				while (bits >= 6) {
					// Each character is 20h plus its 6-bit value, so 0 is a space and 21h is 'A'.
					// Leftover bits, fewer than six, are dropped, so two bytes give only two
					// characters.
					sb.append((char) ((acc & 0x3F) + 0x20));
					acc >>= 6;
					bits -= 6;
				}
			}
			return sb.toString();
		}
		default:
			return new String(data, StandardCharsets.ISO_8859_1);
		}
	}

	/** Board manufacturing date: minutes since 1996-01-01 00:00, least significant byte first. */
	public String getBoardMfgDateTime() {
		byte[] t = fru.board.mfgDateTime;
		// 24 bits of minutes cover about 31 years from 1996.
		long minutes = (t[0] & 0xFF) | ((t[1] & 0xFF) << 8) | ((t[2] & 0xFF) << 16);
		// A new formatter on each call, as SimpleDateFormat keeps state while it formats.
		SimpleDateFormat f = new SimpleDateFormat("yyyy/MM/dd HH:mm");
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		// 820454400000 ms is 1996-01-01 00:00 UTC. For example, 1440 minutes prints 1996/01/02
		// 00:00.
		return f.format(new Date(820454400000L + minutes * 60000L));
	}

	private static String text(byte[] b) {
		return new String(b, StandardCharsets.ISO_8859_1);
	}

	/**
	 * Chassis, board and product fields, one a line with the field codes that the FRU write
	 * commands take.
	 */
	public String toReadableString() {
		return readable(false);
	}

	/** As toReadableString, with the board version (BV) of FRU 1 as well. */
	public String toReadableStringForFRU1() {
		return readable(true);
	}

	public String toReadableStringForMidPlane() {
		return readable(false);
	}

	private String readable(boolean boardVersion) {
		String nl = System.getProperty("line.separator");
		StringBuilder sb = new StringBuilder();
		// Only areas the image holds are printed; an image with none gives an empty string.
		if (fru.isChassisExist) {
			sb.append("Chassis Type (CT) = ").append(fru.chassis.getChassisTypeDesc()).append(" (")
					.append(ByteUtility.byteToHex(fru.chassis.chassisType)).append("h)").append(nl);
			sb.append("Chassis Part Number (CP) = ").append(text(fru.chassis.partNumber)).append(nl);
			sb.append("Chassis Serial Number (CS) = ").append(text(fru.chassis.serialNumber)).append(nl);
		}
		if (fru.isBoardExist) {
			sb.append("Board Mfg. Date/Time (BDT) = ").append(getBoardMfgDateTime()).append(nl);
			sb.append("Board Manufacturer (BM) = ").append(text(fru.board.boardManufacturer)).append(nl);
			sb.append("Board Product Name (BPN) = ").append(text(fru.board.boardProductName)).append(nl);
			sb.append("Board Serial Number (BS) = ").append(text(fru.board.boardSerialNumber)).append(nl);
			sb.append("Board Part Number (BP) = ").append(text(fru.board.boardPartNumber)).append(nl);
			// The custom board info field is what is printed as the board version.
			if (boardVersion)
				sb.append("Board Version (BV) = ").append(text(fru.board.customBoardInfo)).append(nl);
		}
		if (fru.isProductExist) {
			sb.append("Product Manufacturer (PM) = ").append(text(fru.product.productManufacturerName)).append(nl);
			sb.append("Product Name (PN) = ").append(text(fru.product.productName)).append(nl);
			sb.append("Product Part/Model Number (PPM) = ").append(text(fru.product.productPartModelNumber)).append(nl);
			sb.append("Product Version (PV) = ").append(text(fru.product.productVersion)).append(nl);
			sb.append("Product Serial Number (PS) = ").append(text(fru.product.productSerialNumber)).append(nl);
			sb.append("Product Asset Tag (PAT) = ").append(text(fru.product.assetTag)).append(nl);
		}
		return sb.toString();
	}

	public String toString() {
		return toReadableString();
	}
}
