package com.velvera.ipmi;

/**
 * Builds the product info area image, with the same layout rules as the board area: type/length
 * prefixed fields, the C1h end marker, zero padding to a multiple of 8 bytes, a length in 8-byte
 * units and a zero-sum checksum.
 */
public class FRU_Product {
	public byte formatVersion = 1;
	public byte languageCode = 0x00;
	public byte[] productManufacturerName = new byte[0];
	public byte[] productName = new byte[0];
	public byte[] productPartModelNumber = new byte[0];
	public byte[] productVersion = new byte[0];
	public byte[] productSerialNumber = new byte[0];
	public byte[] assetTag = new byte[0];
	public byte[] fruFileID = new byte[0];
	/** Custom fields as stored, each with its own type/length byte. */
	public byte[] customProductInfo = new byte[0];
	public byte endOfInfoField = (byte) 0xc1;

	/**
	 * Each field must be at most 63 bytes to fit its type/length byte.
	 */
	public byte[] toRaw() {
		byte[][] fields = { productManufacturerName, productName, productPartModelNumber, productVersion,
				productSerialNumber, assetTag, fruFileID };
		// version, area length, language, 7 type/length bytes, end marker and checksum
		int totalLength = 12 + customProductInfo.length;
		for (byte[] f : fields)
			totalLength += f.length;
		// Padded to 8-byte units. For example, with all fields empty the 12 fixed bytes pad to 16,
		// and the length byte is 2.
		totalLength = (totalLength + 7) / 8 * 8;
		byte[] raw = new byte[totalLength];
		int index = 0;
		raw[index++] = formatVersion;
		// The area length is in 8-byte units and has to fit one byte: at most 255 units, 2040
		// bytes.
		raw[index++] = (byte) (raw.length / 8);
		raw[index++] = languageCode;
		for (byte[] f : fields) {
			// C0h sets type 3, 8-bit ASCII, so every field is written as text even if it was read
			// as binary.
			raw[index++] = (byte) (0xc0 + f.length);
			System.arraycopy(f, 0, raw, index, f.length);
			index += f.length;
		}
		System.arraycopy(customProductInfo, 0, raw, index, customProductInfo.length);
		index += customProductInfo.length;
		raw[index] = endOfInfoField;
		byte checkSum = 0;
		// Padding zeros leave the sum unchanged. The last byte makes the whole area add to 0
		// modulo 256.
		for (int i = 0; i < raw.length - 1; i++)
			checkSum += raw[i];
		raw[raw.length - 1] = (byte) (-checkSum);
		return raw;
	}
}
