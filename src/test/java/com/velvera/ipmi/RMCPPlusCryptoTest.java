/*
 * Checks the RMCP+ session crypto for cipher suite 3 against fixed vectors: a session object gets
 * hand-set IDs, randoms and keys, and its auth codes, derived keys, wrapped and unwrapped packets
 * and confidentiality padding are compared byte for byte. Helpers build the sessions, and the
 * tests send nothing over the network.
 */
package com.velvera.ipmi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/**
 * RMCP+ key derivation, integrity and confidentiality against values taken from ipmitool 1.8.19
 * (-I lanplus -C 3 -vvvvv) talking to the BMC stand-in.
 */
public class RMCPPlusCryptoTest {

	/**
	 * Turns a hex string into bytes, ignoring spaces so vectors can be grouped: "a4 a3" gives
	 * {0xA4, 0xA3}. The length is halved with integer division, so an odd trailing digit is
	 * dropped.
	 */
	static byte[] hex(String s) {
		s = s.replace(" ", "");
		byte[] b = new byte[s.length() / 2];
		for (int i = 0; i < b.length; i++)
			b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
		return b;
	}

	/**
	 * Builds an RMCPPlus object for cipher suite 3 with the given password and closes its socket
	 * right after initialize, so the tests use only its session state and crypto methods.
	 */
	private static RMCPPlus suite3(String password) {
		IPMIInterfaceConfig config = new IPMIInterfaceConfig();
		config.setIp("127.0.0.1");
		config.setUserName("ADMIN");
		config.setPassword(password);
		config.setCipherSuiteID((byte) 3);
		RMCPPlus rmcpPlus = new RMCPPlus();
		rmcpPlus.initialize(config);
		rmcpPlus.closeSocket();
		return rmcpPlus;
	}

	@Test
	public void rakpCodesAndSessionKeysMatchIpmitool() {
		// The session IDs, both randoms, the GUID and the role are set by hand so that the auth
		// codes and keys below come out as the fixed vectors.
		RMCPPlus.RMCPPlusSession s = suite3("ADMIN").getRmcpPlusSession();
		s.remoteConsoleSessionID = hex("a4a3a2a0");
		s.sessionID = hex("82000000");
		s.remoteConsoleRandom = hex("e69d446516cce058e8221c2996d87632");
		s.managedSystemRandom = hex("9b96512295aae6094e982432304b984b");
		s.managedSystemGUID = hex("a123456789abcdefa123456789abcdef");
		s.role = 0x14;

		assertArrayEquals(hex("08ec9d5a69e55ccb34c11c2ed547990d2b371208"), s.rakp2AuthCode());
		assertArrayEquals(hex("f6b14c4a72ef4c34cd3ea61dbf0f385665ed2658"), s.rakp3AuthCode());
		// generateKeys fills sik, k1 and k2 from the state set above, so it has to run after those
		// fields are set.
		s.generateKeys();
		assertArrayEquals(hex("1e3221812400f96f5ebb1522b8a67c52ff028a7e"), s.sik);
		assertArrayEquals(hex("702670c3309d9c10eb00e4ed5165c9c969b639fe"), s.k1);
		assertArrayEquals(hex("858b5e39399024a0de512d0ac9953228311286c7"), s.k2);
		// HMAC-SHA1-96: the first 12 bytes of the BMC's RAKP 4 value
		assertArrayEquals(hex("7066e0a1bf12c9737ca251fb"), s.rakp4IntegrityCheckValue());
	}

	@Test
	public void wrongPasswordGivesAnotherRakp2Code() {
		RMCPPlus.RMCPPlusSession s = suite3("wrong").getRmcpPlusSession();
		s.remoteConsoleSessionID = hex("a4a3a2a0");
		s.sessionID = hex("82000000");
		s.remoteConsoleRandom = hex("e69d446516cce058e8221c2996d87632");
		s.managedSystemRandom = hex("9b96512295aae6094e982432304b984b");
		s.managedSystemGUID = hex("a123456789abcdefa123456789abcdef");
		s.role = 0x14;
		// A fresh RMCPPlus is handed the wrong-password session, so checkRakp2 works with codes
		// made from "wrong".
		RMCPPlus rmcpPlus = new RMCPPlus();
		rmcpPlus.rmcpPlusSession = s;
		// The last 20 bytes are the RAKP 2 code the first test gets with password ADMIN, so a
		// session built with another password has to reject this message.
		byte[] rakp2 = hex("000000 00 a4a3a2a0 9b96512295aae6094e982432304b984b a123456789abcdefa123456789abcdef"
				+ "08ec9d5a69e55ccb34c11c2ed547990d2b371208");
		assertEquals(false, rmcpPlus.checkRakp2(rakp2));
	}

	/**
	 * Gives a session marked active with fixed IDs, keys and sequence number, so wrap and unwrap
	 * give the same bytes on every run.
	 */
	private static RMCPPlus activeSession() {
		RMCPPlus rmcpPlus = suite3("ADMIN");
		RMCPPlus.RMCPPlusSession s = rmcpPlus.getRmcpPlusSession();
		s.sessionID = hex("04010000");
		s.remoteConsoleSessionID = hex("a4a3a2a0");
		s.k1 = hex("e32717c6e2a853c7605ca759f9c9abbbe39b80c0");
		s.k2 = hex("163ab6b7b5f6ea6abc7691c208c8c083724bd51f");
		s.active = true;
		s.sessionSeq = 2;
		return rmcpPlus;
	}

	@Test
	public void requestIsEncryptedPaddedAndSignedLikeIpmitool() {
		RMCPPlus rmcpPlus = activeSession();
		// The third argument is the IV; its 16 bytes show up in the expected packet right after
		// the header, so no random IV is drawn here.
		byte[] packet = rmcpPlus.wrap(RMCPPlus.PAYLOAD_IPMI, hex("2018c881043b043c"), hex("b67a02ca7a52495e8576e8032ec7dc24"));
		assertArrayEquals(hex("0600ff0706c0040100000300000020 00"
				+ "b67a02ca7a52495e8576e8032ec7dc24 e7ae5f31b5f3e3279d9bcfc3d02de69c"
				+ "ffff0207 984b0159bac8d97c426beac5"), packet);
	}

	@Test
	public void answerIsCheckedAndDecrypted() {
		RMCPPlus rmcpPlus = activeSession();
		byte[] answer = hex("0600ff0706c0a4a3a2a0010000002000 0965ed0e1796c16bc77c6bf289045593"
				+ "b5abb67dfac1394e369def8464a3690f ffff0207 1b409bed6bb6a21d95943636");
		RMCPPlus.Unwrapped u = rmcpPlus.unwrap(answer);
		assertEquals(RMCPPlus.PAYLOAD_IPMI, u.payloadType);
		assertArrayEquals(hex("811c6320043b00049d"), u.payload);

		answer[20] ^= 0x01; // a changed byte no longer matches the AuthCode
		// unwrap reports the failed integrity check by returning null rather than by throwing.
		assertNull(rmcpPlus.unwrap(answer));
	}

	@Test
	public void confidentialityPadFillsTheLastBlock() {
		RMCPPlus rmcpPlus = activeSession();
		// An all-zero IV keeps the output fixed; encrypt puts the IV in front of the ciphertext,
		// so a body is 16 IV bytes plus the encrypted blocks, 16 + 16 = 32 here.
		byte[] iv = new byte[16];
		// 15 bytes + pad length byte fill one block: no pad bytes
		byte[] body = rmcpPlus.encrypt(hex("000102030405060708090a0b0c0d0e"), iv);
		assertEquals(32, body.length);
		assertArrayEquals(hex("000102030405060708090a0b0c0d0e"), rmcpPlus.decrypt(body));
		// 16 bytes need a second block: pad 01..0f, pad length 0f
		body = rmcpPlus.encrypt(hex("000102030405060708090a0b0c0d0e0f"), iv);
		assertEquals(48, body.length);
		// Decrypting bytes 16..48 directly with k2 shows the padding that decrypt strips: the
		// second block is the pad 01..0f followed by its length byte.
		byte[] plain = new com.velvera.ipmi.algo.AES_CBC_128().decrypt(iv, rmcpPlus.getRmcpPlusSession().k2,
				java.util.Arrays.copyOfRange(body, 16, 48));
		assertArrayEquals(hex("0102030405060708090a0b0c0d0e0f0f"), java.util.Arrays.copyOfRange(plain, 16, 32));
		// a wrong pad is refused
		plain[31] = 0x0e;
		byte[] bad = new com.velvera.ipmi.algo.AES_CBC_128().encrypt(iv, rmcpPlus.getRmcpPlusSession().k2, plain);
		// The first 16 bytes stay zero, the same IV, so only the changed pad-length byte differs
		// and decrypt must return null.
		byte[] badBody = new byte[48];
		System.arraycopy(bad, 0, badBody, 16, 32);
		assertNull(rmcpPlus.decrypt(badBody));
	}
}
