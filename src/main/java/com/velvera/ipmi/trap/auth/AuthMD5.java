package com.velvera.ipmi.trap.auth;

import com.velvera.ipmi.trap.traps.SNMPv3Trap;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * HMAC-MD5-96 (RFC 3414, 6.3): the MAC is computed over the whole message with the
 * authentication parameters set to twelve zero octets, using the 16-octet localized key, and its
 * first 12 octets become the trap's authentication parameters.
 */
public class AuthMD5 extends AuthGeneric {

	@Override
	public boolean authenticate(SNMPv3Trap trap, byte[] authenticationKey) throws NoSuchAlgorithmException {
		return hmac96(trap, authenticationKey, "HmacMD5", 16);
	}

	/**
	 * Shared by the HMAC-96 authenticators: sets the computed 12 octets into the trap, or returns
	 * false when the key or message can't be used.
	 */
	static boolean hmac96(SNMPv3Trap trap, byte[] authenticationKey, String algorithm, int keyLength) throws NoSuchAlgorithmException {
		byte[] wholeMsg = trap.getMsgWholeMsg();
		int offset = trap.getMsgAuthenticationParametersOffset();
		if (wholeMsg == null || authenticationKey == null || authenticationKey.length < keyLength
				|| offset < 0 || offset + AUTHENTICATION_CODE_LENGTH > wholeMsg.length)
			return false;
		// Zeroing a copy leaves the received message, and the parameters it carries, unchanged.
		byte[] msg = wholeMsg.clone();
		for (int i = 0; i < AUTHENTICATION_CODE_LENGTH; i++)
			msg[offset + i] = 0;
		Mac mac = Mac.getInstance(algorithm);
		try {
			mac.init(new SecretKeySpec(authenticationKey, 0, keyLength, algorithm));
		} catch (InvalidKeyException e) {
			return false;
		}
		byte[] digest = mac.doFinal(msg);
		byte[] code = new byte[AUTHENTICATION_CODE_LENGTH];
		System.arraycopy(digest, 0, code, 0, AUTHENTICATION_CODE_LENGTH);
		// This stores the computed code in the trap; nothing here compares it with the received
		// one.
		trap.setMsgAuthenticationParameters(code);
		return true;
	}
}
