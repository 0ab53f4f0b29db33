package com.velvera.ipmi;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/*
 * Byte, hex and number conversions shared by the IPMI commands. IPMI fields are
 * least significant byte first; the methods named LSB read them that way, the
 * plain two/four byte methods read the most significant byte first.
 */
public class ByteUtility {

	private static final char[] HEX = "0123456789ABCDEF".toCharArray();

	/** Two upper-case hex digits, no prefix: 0x0A gives "0A". */
	public static String byteToHex(byte b) {
		// The mask after the shift is needed because b is sign-extended to int: 0xF0 >> 4 is -1,
		// which would be a negative index into HEX.
		return "" + HEX[(b >> 4) & 0x0F] + HEX[b & 0x0F];
	}

	/** Each byte as two upper-case hex digits followed by a space: {3, 0} gives "03 00 ". */
	public static String bytesToHex(byte[] b) {
		if (b == null)
			return "";
		// Three characters per byte: two digits and a space.
		StringBuilder sb = new StringBuilder(b.length * 3);
		for (int i = 0; i < b.length; i++)
			sb.append(byteToHex(b[i])).append(' ');
		return sb.toString();
	}

	/**
	 * Like bytesToHex without separators: {3, 0} gives "0300". A null array gives "".
	 */
	public static String bytesToHexNoSpace(byte[] b) {
		if (b == null)
			return "";
		StringBuilder sb = new StringBuilder(b.length * 2);
		for (int i = 0; i < b.length; i++)
			sb.append(byteToHex(b[i]));
		return sb.toString();
	}

	/** A copy of length bytes of raw from index. */
	public static byte[] getBytes(byte[] raw, int index, int length) {
		byte[] b = new byte[length];
		// index + length must not exceed raw.length, or arraycopy throws. A negative length
		// already throws when the array is created.
		System.arraycopy(raw, index, b, 0, length);
		return b;
	}

	/**
	 * Upper and lower case digits are both accepted. Any other character throws
	 * NumberFormatException, which hexToBytes passes on.
	 */
	public static int hexCharToNibble(char c) {
		if (c >= '0' && c <= '9')
			return c - '0';
		if (c >= 'a' && c <= 'f')
			return c - 'a' + 10;
		if (c >= 'A' && c <= 'F')
			return c - 'A' + 10;
		throw new NumberFormatException("Invalid hex character: " + c);
	}

	/**
	 * Hex text to bytes, two digits a byte ("1E7A" gives {0x1E, 0x7A}). Spaces are skipped; an
	 * odd digit count is read as if a leading 0 were there.
	 */
	public static byte[] hexToBytes(String s) {
		// \s removes every kind of whitespace, including tabs and line breaks. A null s throws
		// NullPointerException.
		String hex = s.replaceAll("\\s", "");
		if ((hex.length() & 1) == 1)
			hex = "0" + hex;
		byte[] b = new byte[hex.length() / 2];
		for (int i = 0; i < b.length; i++)
			b[i] = (byte) ((hexCharToNibble(hex.charAt(2 * i)) << 4) | hexCharToNibble(hex.charAt(2 * i + 1)));
		return b;
	}

	/** Like hexToBytes, but text that is not whole hex bytes is an error. */
	public static byte[] toBinArray(String hex) {
		// The odd-length check runs on the text as given, before whitespace is removed, so "1E 7A"
		// (five characters) is rejected.
		if (hex == null || (hex.length() & 1) == 1)
			throw new NumberFormatException("Invalid hex string");
		return hexToBytes(hex);
	}

	/** A product key written in dash-separated hex groups, as bytes. */
	public static byte[] fromFormatKey(String key) throws Exception {
		if (key == null)
			throw new Exception("Invalid key format");
		// Only the outer text is trimmed, so a space inside the key fails the hex match below.
		// "AB-CD" gives {0xAB, 0xCD}. An odd digit count passes this check and then throws
		// NumberFormatException in toBinArray.
		String hex = key.trim().replaceAll("-", "");
		if (hex.length() == 0 || !hex.matches("[0-9a-fA-F]+"))
			throw new Exception("Invalid key format");
		return toBinArray(hex);
	}

	/** Dotted IPv4 text to 4 bytes, first octet first. */
	public static byte[] ipToBytes(String ip) {
		String[] parts = ip.trim().split("\\.");
		byte[] b = new byte[parts.length];
		for (int i = 0; i < parts.length; i++)
			b[i] = (byte) Integer.parseInt(parts[i].trim());
		return b;
	}

	/** Dotted IPv4 text as an int, first octet in the top byte. */
	public static int ipToInt(String ip) {
		byte[] b = ipToBytes(ip);
		int v = 0;
		for (int i = 0; i < b.length; i++)
			v = (v << 8) | (b[i] & 0xFF);
		return v;
	}

	/** Most significant byte first; the high byte keeps its sign, so 0xFF 0xFF gives -1. */
	public static int twoBytesToInt(byte[] b) {
		return (b[0] << 8) | (b[1] & 0xFF);
	}

	/** Least significant byte first, unsigned. */
	public static int twoBytesToIntLSB(byte[] b) {
		return twoBytesToIntLSB(b, 0);
	}

	public static int twoBytesToIntLSB(byte[] b, int offset) {
		// {0x34, 0x12} gives 0x1234 (4660).
		return (b[offset] & 0xFF) | ((b[offset + 1] & 0xFF) << 8);
	}

	public static int twoBytesToIntByLSBFirst(byte[] b) {
		return twoBytesToIntLSB(b, 0);
	}

	/** Least significant byte first, as a signed 16-bit value. */
	public static int twoBytesToIntLSBSigned(byte[] b) {
		// The short cast sign-extends: {0xFF, 0xFF} gives -1, where twoBytesToIntLSB gives 65535.
		return (short) twoBytesToIntLSB(b, 0);
	}

	public static int fourBytesToIntByLSBFirst(byte[] b) {
		// The result is negative when b[3] is 0x80 or more. fourBytesToLongByLSBFirst gives the
		// unsigned value.
		return (b[0] & 0xFF) | ((b[1] & 0xFF) << 8) | ((b[2] & 0xFF) << 16) | ((b[3] & 0xFF) << 24);
	}

	/** Least significant byte first, unsigned. */
	public static long fourBytesToLongByLSBFirst(byte[] b) {
		// The long mask removes the int sign: four 0xFF bytes give 4294967295.
		return fourBytesToIntByLSBFirst(b) & 0xFFFFFFFFL;
	}

	/** Most significant byte first, unsigned. */
	public static long fourBytesToLong(byte[] b) {
		// b[0] is widened to long before the 24-bit shift, so a top byte of 0x80 or more stays
		// positive.
		return (((long) (b[0] & 0xFF)) << 24) | ((b[1] & 0xFF) << 16) | ((b[2] & 0xFF) << 8) | (b[3] & 0xFF);
	}

	public static long eightBytesToLongByLSBFirst(byte[] b) {
		long v = 0;
		// Runs from byte 7 down, so b[0] ends in the lowest bits. The sign bit of b[7] becomes the
		// sign of the long.
		for (int i = 7; i >= 0; i--)
			v = (v << 8) | (b[i] & 0xFF);
		return v;
	}

	/** Writes the low 16 bits of value into b at offset, most significant byte first. */
	public static void intTo2Bytes(byte[] b, int offset, int value) {
		// Bits above 16 are dropped: 0x12345 writes 0x23 0x45.
		b[offset] = (byte) ((value >> 8) & 0xFF);
		b[offset + 1] = (byte) (value & 0xFF);
	}

	/** Writes value into b at offset, least significant byte first. */
	public static void intTo4Bytes(byte[] b, int offset, int value) {
		longTo4Bytes(b, offset, value);
	}

	/** Writes the low 32 bits of value into b at offset, least significant byte first. */
	public static void longTo4Bytes(byte[] b, int offset, long value) {
		for (int i = 0; i < 4; i++)
			b[offset + i] = (byte) ((value >> (8 * i)) & 0xFF);
	}

	/** The value of bit (0 = lowest) of b: 0 or 1. */
	public static int checkBit(byte b, int bit) {
		return (b >> bit) & 0x01;
	}

	/** Two BCD digits: 0x25 gives 25. */
	public static int bcdToInt(byte b) {
		// Digits are not checked: 0x1A gives 20.
		return ((b >> 4) & 0x0F) * 10 + (b & 0x0F);
	}

	public static boolean isNumeric(String s) {
		// Only ASCII digits match. Null, "", signs and decimal points give false.
		return s != null && s.matches("\\d+");
	}

	/** The array without its trailing zero bytes. */
	public static byte[] arrayTrimZero(byte[] b) {
		if (b == null)
			return null;
		int len = b.length;
		// An all-zero array gives an empty array, not null.
		while (len > 0 && b[len - 1] == 0)
			len--;
		return getBytes(b, 0, len);
	}

	/** A size in bytes with a unit: 1536 gives "1.5 KB". */
	public static String readableFileSize(long size) {
		// Also keeps log10 away from zero and negative input.
		if (size <= 0)
			return "0";
		final String[] units = new String[] { "B", "KB", "MB", "GB", "TB", "PB", "EB" };
		// The integer part of the base-1024 logarithm: 1536 gives 1 (KB). Long.MAX_VALUE gives 6,
		// the last unit.
		int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
		return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
	}

	/**
	 * An IPMI time stamp (seconds since 1970, least significant byte first) in the given pattern.
	 * The BMC keeps its own clock, so the time is shown as it holds it, without a time-zone shift.
	 */
	public static String fourByteToDateFormatSpecific(byte[] b, String pattern) {
		SimpleDateFormat f = new SimpleDateFormat(pattern);
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		// Seconds to milliseconds in long arithmetic. 0xFFFFFFFF seconds would overflow an int.
		return f.format(new Date(fourBytesToLongByLSBFirst(b) * 1000L));
	}

	public static String fourByteToDateFormat2(byte[] b) {
		return fourByteToDateFormatSpecific(b, "MM/dd/yyyy HH:mm:ss");
	}

	/**
	 * A firmware build time given as C compiler text ("Mar  5 2021 10:11:12") in MM/dd/yyyy
	 * HH:mm:ss. Text in another form is returned trimmed.
	 */
	public static String transferDateFormat(String s) {
		// NULs from fixed-length fields become spaces. Collapsing whitespace turns "Mar  5 2021"
		// into "Mar 5 2021", which the pattern accepts.
		String text = s.replace('\0', ' ').trim().replaceAll("\\s+", " ");
		try {
			// Locale.US lets English month names parse under any default locale. Non-lenient
			// parsing rejects "Feb 30".
			SimpleDateFormat in = new SimpleDateFormat("MMM d yyyy HH:mm:ss", Locale.US);
			in.setLenient(false);
			return new SimpleDateFormat("MM/dd/yyyy HH:mm:ss").format(in.parse(text));
		} catch (ParseException e) {
			return text;
		}
	}

	/**
	 * A BIOS build date in MM/dd/yyyy. The BIOS gives MM/dd/yyyy, MM/dd/yy or yyyyMMdd; text in
	 * another form is returned trimmed.
	 */
	public static String transferDateFormatFromBiosFormat(String s) {
		String text = s.replace('\0', ' ').trim();
		String[] patterns = { "MM/dd/yyyy", "MM/dd/yy", "yyyyMMdd" };
		for (String p : patterns) {
			// Choosing by length: 10 characters try MM/dd/yyyy. 8 try MM/dd/yy, then yyyyMMdd,
			// because "20210305" fails the first.
			if (text.length() != p.length())
				continue;
			try {
				// For yy, SimpleDateFormat puts the year within 80 years before and 20 after the
				// current date.
				SimpleDateFormat in = new SimpleDateFormat(p);
				in.setLenient(false);
				return new SimpleDateFormat("MM/dd/yyyy").format(in.parse(text));
			} catch (ParseException e) {
				// next pattern
			}
		}
		return text;
	}

	/**
	 * These use the local clock and default time zone, unlike the BMC time stamps above.
	 */
	public static String getDateShortString() {
		return new SimpleDateFormat("yyyyMMdd").format(new Date());
	}

	public static String getTimeShortString() {
		return new SimpleDateFormat("HHmmss").format(new Date());
	}

	public static String getDateTimeShortString() {
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
	}
}
