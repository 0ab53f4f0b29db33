package com.velvera.ipmi.trap.auth;

import com.velvera.ipmi.trap.traps.SNMPv3Trap;

import java.security.NoSuchAlgorithmException;

/**
 * HMAC-SHA-96 (RFC 3414, 7.3): HMAC-SHA1 over the whole message with zeroed authentication
 * parameters, using the 20-octet localized key, truncated to 12 octets.
 */
public class AuthSHA96 extends AuthGeneric {

	@Override
	public boolean authenticate(SNMPv3Trap trap, byte[] authenticationKey) throws NoSuchAlgorithmException {
		// Same checks as hmac96; the key needs at least 20 octets, and only the first 20 are used.
		return AuthMD5.hmac96(trap, authenticationKey, "HmacSHA1", 20);
	}
}
