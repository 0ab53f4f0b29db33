/*
 * Checks the BER decoder on small hand-written encodings and the SNMP trap parsers on captured
 * messages held as hex text. SNMPv3 calls follow a fixed order: decode the message, check
 * authentication, decrypt the scoped PDU, then loadPDU it. The integer after a password picks the
 * protocols: 1 goes with the SHA/AES message and 0 with the MD5/DES one. Wrong keys must fail
 * cleanly: authentication returns false with an error message, and a PDU decrypted with a wrong
 * key is not loaded.
 */
package com.velvera.ipmi.trap;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.velvera.ipmi.trap.auth.AuthGeneric;
import com.velvera.ipmi.trap.auth.AuthMD5;
import com.velvera.ipmi.trap.auth.AuthSHA96;
import com.velvera.ipmi.trap.parser.ParserFactory;
import com.velvera.ipmi.trap.parser.SNMPv1Parser;
import com.velvera.ipmi.trap.parser.SNMPv3Parser;
import com.velvera.ipmi.trap.traps.SNMPv1Trap;
import com.velvera.ipmi.trap.traps.SNMPv3Trap;

import org.junit.Test;

/**
 * BER decoding, SNMPv1 PET and SNMPv3 USM (authentication, DES and AES privacy) on messages sent
 * by net-snmp's snmptrap, and the USM key derivation against the RFC 3414 A.3 vectors.
 */
public class TrapDecodingTest {
	/** snmptrap -v 1 -c public ... 1.3.6.1.4.1.3183.1.1 127.0.0.1 6 65801 42 1.3.6.1.4.1.3183.1.1.1 x PET */
	static final String V1_PET = "307602010004067075626c6963a46906092b06010401986f010140047f000001020106020301010943012a304b3049060a2b06010401986f010101043b00112233445566778899aabbccddeeff00010000001fffff2020082001030109505affffffffff1900002a7c0000800801014350552054656d70c1";
	/** snmptrap -v 3 -u trapuser -l authPriv -a SHA -A authpass123 -x AES -X privpass123 -e 0x8000000001020304 */
	static final String V3_SHA_AES = "3081e6020103301102044b00d728020300ffe304010302010304363034040880000000010203040201010203029a2304087472617075736572040c14c58d32e2d883e9cea79c8104085c2bacb206d8a207048195f030afe378759e0c1534d70e77dec6ab8e75509a72943b0c268f952c10e16a948bdc322495cd30627644f3566d0b9fc366e14fae1eacc8d0c4bdb02dc80e0d942634d3888010740c987c39a2ebcfc04e70bf04e6d4754128caa8175729342009b234eb1b77d04ba2687e7edd6eb7018d70d7c89473114e21cc38ef5c670daa84a9f8803fee485ae8790e74c84c36d864403724e658";
	/** the same with -a MD5 -x DES */
	static final String V3_MD5_DES = "3081c0020103301102042ea4bbe4020300ffe304010302010304363034040880000000010203040201010203029a3804087472617075736572040c219907f3ebb586b098ad251d040800000002218b34ea04705a3ce2b68bf88f0ff7a9cedee806c1e6e3814ba0fee27455671699c00bf5d6b07d3e23013d8e087bc1502c5d659fdc5d7ebc612d999361be5edcaf59734dc58eeea8b4fdfa2d43f8f65639af8b2fd8397cec6ac95cb9044647483c67f7b97de1bfbcd68b7ffa2d6373699a638cd9f2a4";

	/**
	 * Reads two hex digits per byte, so "ff" becomes 255 and then byte -1; an odd trailing digit
	 * is ignored.
	 */
	static byte[] hex(String s) {
		byte[] b = new byte[s.length() / 2];
		for (int i = 0; i < b.length; i++)
			b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
		return b;
	}

	/**
	 * JUnit makes a new instance for each test, so each test gets its own decoder.
	 */
	private final BerDecoder ber = new BerDecoder();

	@Test
	public void berLengthForms() throws Exception {
		// In short form, 05h is itself the length, returned at index 2.
		assertEquals(5, ber.parseHeader(hex("0405"), 0)[2]);
		// In long form, 81h says one length byte follows (95h). The header therefore spans three
		// bytes, the 3 asserted at index 0.
		Object[] longForm = ber.parseHeader(hex("04819500"), 0);
		assertEquals(3, longForm[0]);
		assertEquals(0x95, longForm[2]);
		// 82h announces two length bytes, 01h 02h, read big-endian as 0102h.
		assertEquals(0x0102, ber.parseHeader(hex("30820102"), 0)[2]);
		// The bad inputs are an indefinite length (80h), a five-byte length, a long form cut off
		// before its length byte, and a length of 3 with one content byte. Each must throw
		// AsnDecodingException.
		for (String bad : new String[] { "3080", "04850000000001", "0482", "040301" }) {
			try {
				ber.parseString(hex(bad), 0);
				fail(bad + " decoded");
			} catch (AsnDecodingException expected) {
			}
		}
	}

	@Test
	public void berTypes() throws Exception {
		// FFh as a one-byte INTEGER is -1 in two's complement.
		assertEquals(-1, ber.parseInteger32(hex("0201ff"), 0)[2]);
		// IpAddress is unsigned: 192.168.0.1
		assertEquals(0xC0A80001, ber.parseInteger32(hex("4004c0a80001"), 0)[2]);
		// B2D05E00h has its top bit set, so as signed 32 bits it would be negative; the unsigned
		// reader returns 3000000000.
		assertEquals(3000000000L, ((java.math.BigInteger) ber.parseUInteger64(hex("4304b2d05e00"), 0)[2]).longValue());
		// 2Bh packs the first two arcs as 1*40+3. 98h 6Fh is a two-byte arc: 18h*128+6Fh = 3183.
		assertArrayEquals(new int[] { 1, 3, 6, 1, 4, 1, 3183, 1, 1 }, (int[]) ber.parseObjectId(hex("06092b06010401986f0101"), 0)[2]);
		// Each typed reader checks the tag, so an INTEGER or a SEQUENCE given to the wrong reader
		// is rejected.
		try {
			ber.parseObjectId(hex("0201ff"), 0);
			fail("INTEGER read as OID");
		} catch (AsnDecodingException expected) {
		}
		try {
			ber.parseInteger32(hex("3003020101"), 0);
			fail("SEQUENCE read as INTEGER");
		} catch (AsnDecodingException expected) {
		}
	}

	@Test
	public void versionSelectsParser() {
		// The parser is chosen from the message's version field, and each decode result is then
		// cast to the matching trap type.
		assertTrue(ParserFactory.getTrapParser(hex(V1_PET)) instanceof SNMPv1Parser);
		assertTrue(ParserFactory.getTrapParser(hex(V3_SHA_AES)) instanceof SNMPv3Parser);
		// v2c (version 1) is not received
		assertNull(ParserFactory.getTrapParser(hex("300602010104000000")));
	}

	@Test
	public void v1PlatformEventTrap() {
		byte[] msg = hex(V1_PET);
		SNMPv1Trap trap = (SNMPv1Trap) new SNMPv1Parser().decode(msg, msg.length);
		assertEquals("public", trap.getCommunity());
		assertEquals("1.3.6.1.4.1.3183.1.1", trap.getEnterprise());
		assertEquals("127.0.0.1", trap.getIp());
		assertEquals("CPU Temp", trap.getSensor());
		assertEquals(0x01, trap.getEventSensorType());
		// The acknowledgement holds sequence number, timestamp, sensor number and event data as
		// decoded from the captured trap.
		PETAcknowledge ack = trap.getPETAck();
		assertArrayEquals(hex("0100"), ack.sequenceNumber);
		assertArrayEquals(hex("1f000000"), ack.timestamp);
		assertEquals(0x01, ack.sensorNumber);
		assertArrayEquals(hex("09505a"), ack.eventData);
	}

	@Test
	public void rfc3414KeyLocalization() throws Exception {
		// The same password and twelve-byte engine ID must localize to a 16-byte key for MD5 and a
		// 20-byte key for SHA-1.
		byte[] engineID = hex("000000000000000000000002");
		assertArrayEquals(hex("526f5eed9fcce26f8964c2930787d82b"),
				new AuthMD5().passwordToKey(AuthGeneric.AUTHENTICATION_PROTOCOL_ENUM_MD5, "maplesyrup".getBytes(), engineID));
		assertArrayEquals(hex("6695febc9288e36282235fc7151f128497b38f3f"),
				new AuthSHA96().passwordToKey(AuthGeneric.AUTHENTICATION_PROTOCOL_ENUM_SHA1, "maplesyrup".getBytes(), engineID));
	}

	/**
	 * Returns the decoded trap before any authentication or decryption; each test makes those
	 * calls itself on a fresh parser.
	 */
	private SNMPv3Trap v3(String message) {
		return (SNMPv3Trap) new SNMPv3Parser().decode(hex(message), 0);
	}

	@Test
	public void v3ShaAesAuthPriv() {
		SNMPv3Trap trap = v3(V3_SHA_AES);
		assertArrayEquals(hex("8000000001020304"), trap.getMsgAuthoritativeEngineID());
		SNMPv3Parser parser = new SNMPv3Parser();
		assertTrue(parser.isUsernameMatch(trap, "trapuser"));
		assertTrue(parser.isAuthenticated(trap, "authpass123".getBytes(), 1));
		// 1 and 1 select SHA for the key and AES for privacy; the plaintext PDU bytes returned go
		// to loadPDU.
		byte[] pdu = parser.decrypt(trap, "privpass123".getBytes(), 1, 1);
		assertTrue(parser.loadPDU(trap, pdu));
		assertTrue(parser.isLoadSuccessful());
		assertEquals("CPU Temp", trap.getSelSensorName());
		assertEquals("Upper Critical going high", trap.getSelDescription());
	}

	@Test
	public void v3Md5DesAuthPriv() {
		SNMPv3Trap trap = v3(V3_MD5_DES);
		SNMPv3Parser parser = new SNMPv3Parser();
		// With 0, the MD5/DES message goes through the same steps.
		assertTrue(parser.isAuthenticated(trap, "authpass123".getBytes(), 0));
		byte[] pdu = parser.decrypt(trap, "privpass123".getBytes(), 0, 0);
		assertTrue(parser.loadPDU(trap, pdu));
		assertEquals("CPU Temp", trap.getSelSensorName());
	}

	@Test
	public void v3WrongKeysAreRefused() {
		SNMPv3Trap trap = v3(V3_SHA_AES);
		// A copy of the received digest is taken first, so the check below proves a failed
		// authentication leaves the trap's own parameters as received.
		byte[] received = trap.getMsgAuthenticationParameters().clone();
		SNMPv3Parser parser = new SNMPv3Parser();
		assertFalse(parser.isAuthenticated(trap, "wrongpass123".getBytes(), 1));
		assertEquals("Failed to authenticate, wrong authentication protocol or key?", parser.getErrorMessage());
		assertArrayEquals(received, trap.getMsgAuthenticationParameters());
		// MD5 with a SHA-authenticated message fails as well
		assertFalse(new SNMPv3Parser().isAuthenticated(trap, "authpass123".getBytes(), 0));
		SNMPv3Parser wrongPriv = new SNMPv3Parser();
		// decrypt still returns bytes for a wrong privacy password; the failure shows when loadPDU
		// rejects them.
		byte[] garbage = wrongPriv.decrypt(trap, "wrongpriv123".getBytes(), 1, 1);
		assertFalse(wrongPriv.loadPDU(trap, garbage));
		assertFalse(wrongPriv.isLoadSuccessful());
	}
}
