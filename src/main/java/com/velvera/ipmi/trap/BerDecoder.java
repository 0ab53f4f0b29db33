package com.velvera.ipmi.trap;

import java.math.BigInteger;

/**
 * Decoder for the BER (X.690) encoding used by SNMP messages. Every parse method reads one TLV at
 * the given offset and returns { Integer offset after it, Byte tag, value }; parseHeader returns
 * the offset of the contents instead, and the content length as value, so that constructed types
 * (SEQUENCE, PDUs) can be entered. Lengths in the short form and in the long form of up to four
 * octets are accepted; the indefinite form is not used by SNMP and is refused.
 */
public class BerDecoder {

	/**
	 * Tag and length of the TLV at offset: { Integer offset of the contents, Byte tag, Integer
	 * content length }.
	 */
	public Object[] parseHeader(byte[] buf, int offset) throws AsnDecodingException {
		// A header needs at least the tag octet and one length octet.
		if (buf == null || offset < 0 || offset + 2 > buf.length)
			throw new AsnDecodingException("No BER header at offset " + offset);
		byte tag = buf[offset];
		// When the low five bits are all set, the tag number continues in further octets, which
		// this decoder does not read.
		if ((tag & 0x1F) == 0x1F)
			throw new AsnDecodingException("Multi-byte tags are not used by SNMP");
		int pos = offset + 1;
		int first = buf[pos++] & 0xFF;
		int length;
		if (first < 0x80) {
			length = first;
		} else {
			// In the long form the low seven bits count the length octets that follow; for example
			// 0x82 0x01 0x00 gives a length of 256.
			int count = first & 0x7F;
			if (count == 0)
				throw new AsnDecodingException("Indefinite length is not allowed");
			if (count > 4)
				throw new AsnDecodingException("Length field of " + count + " octets is too long");
			if (pos + count > buf.length)
				throw new AsnDecodingException("Length field runs past the end of the data");
			long l = 0;
			for (int i = 0; i < count; i++)
				l = (l << 8) | (buf[pos++] & 0xFF);
			// Four length octets can reach 0xFFFFFFFF, which does not fit in an int.
			if (l > Integer.MAX_VALUE)
				throw new AsnDecodingException("Length " + l + " is too large");
			length = (int) l;
		}
		return new Object[] { Integer.valueOf(pos), Byte.valueOf(tag), Integer.valueOf(length) };
	}

	/**
	 * The contents of a primitive TLV, checked against the end of the data.
	 */
	private Object[] primitive(byte[] buf, int offset) throws AsnDecodingException {
		Object[] h = parseHeader(buf, offset);
		int start = (Integer) h[0];
		int length = (Integer) h[2];
		// Compared as a difference so that start + length cannot overflow for a large length.
		if (length > buf.length - start)
			throw new AsnDecodingException("Value of " + length + " octets runs past the end of the data");
		byte[] value = new byte[length];
		System.arraycopy(buf, start, value, 0, length);
		return new Object[] { Integer.valueOf(start + length), h[1], value };
	}

	/**
	 * INTEGER and the application integers (IpAddress, Counter32, Gauge32, TimeTicks) and one-octet
	 * strings such as msgFlags, as a 32-bit value; the contents are two's complement, big-endian.
	 */
	public Object[] parseInteger32(byte[] buf, int offset) throws AsnDecodingException {
		Object[] v = primitive(buf, offset);
		byte tag = (Byte) v[1];
		if ((tag & 0x20) != 0)
			throw new AsnDecodingException("Constructed type 0x" + Integer.toHexString(tag & 0xFF) + " is no integer");
		byte[] b = (byte[]) v[2];
		// Five octets let an unsigned 32-bit value carry its leading zero octet, as in 00 FF FF FF
		// FF.
		if (b.length == 0 || b.length > 5)
			throw new AsnDecodingException("Integer of " + b.length + " octets");
		// INTEGER is signed; the application types (0x40-0x43) and strings are unsigned
		long value = (tag == 0x02 && b[0] < 0) ? -1 : 0;
		for (int i = 0; i < b.length; i++)
			value = (value << 8) | (b[i] & 0xFF);
		// Only the low 32 bits are kept, so an unsigned value above Integer.MAX_VALUE comes back
		// negative; for example, a Counter32 of 0xFFFFFFFF gives -1.
		return new Object[] { v[0], v[1], Integer.valueOf((int) value) };
	}

	/**
	 * Unsigned values up to 64 bits (TimeTicks, Counter64) as a BigInteger.
	 */
	public Object[] parseUInteger64(byte[] buf, int offset) throws AsnDecodingException {
		Object[] v = primitive(buf, offset);
		byte[] b = (byte[]) v[2];
		// Nine octets allow a full 64-bit value plus its leading zero octet.
		if (b.length == 0 || b.length > 9)
			throw new AsnDecodingException("Unsigned integer of " + b.length + " octets");
		// Signum 1 reads the octets as an unsigned magnitude, so a high first bit never gives a
		// negative value.
		return new Object[] { v[0], v[1], new BigInteger(1, b) };
	}

	/**
	 * The contents octets of any TLV (OCTET STRING, Opaque, or a value read as raw bytes).
	 */
	public Object[] parseString(byte[] buf, int offset) throws AsnDecodingException {
		return primitive(buf, offset);
	}

	/**
	 * OBJECT IDENTIFIER as its arcs; the first octet holds the first two arcs (40 * X + Y).
	 */
	public Object[] parseObjectId(byte[] buf, int offset) throws AsnDecodingException {
		Object[] v = primitive(buf, offset);
		if ((Byte) v[1] != 0x06)
			throw new AsnDecodingException("Tag 0x" + Integer.toHexString((Byte) v[1] & 0xFF) + " is no OBJECT IDENTIFIER");
		byte[] b = (byte[]) v[2];
		if (b.length == 0)
			throw new AsnDecodingException("Empty OBJECT IDENTIFIER");
		// The first encoded arc yields two arcs and every later octet yields at most one, so
		// b.length + 1 slots always suffice.
		int[] arcs = new int[b.length + 1];
		int count = 0;
		long arc = 0;
		for (int i = 0; i < b.length; i++) {
			arc = (arc << 7) | (b[i] & 0x7F);
			// Checked before the next shift, so an arc never exceeds unsigned 32 bits; arcs above
			// Integer.MAX_VALUE are stored as negative ints.
			if (arc > 0xFFFFFFFFL)
				throw new AsnDecodingException("OID arc too large");
			if ((b[i] & 0x80) == 0) {
				if (count == 0) {
					// The first arc is capped at 2, so the rest of the value goes to the second
					// arc: 0x2B (43) gives 1.3, and 0x88 0x37 (1079) gives 2.999.
					int first = (int) Math.min(arc / 40, 2);
					arcs[count++] = first;
					arcs[count++] = (int) (arc - first * 40);
				} else {
					arcs[count++] = (int) arc;
				}
				arc = 0;
			} else if (i == b.length - 1) {
				throw new AsnDecodingException("OBJECT IDENTIFIER ends inside an arc");
			}
		}
		int[] oid = new int[count];
		System.arraycopy(arcs, 0, oid, 0, count);
		return new Object[] { v[0], v[1], oid };
	}
}
