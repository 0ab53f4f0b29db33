package com.velvera.ipmi;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The IPMI 1.5 session header: authentication type, session sequence number, session ID and,
 * when the type is not none, the 16-byte AuthCode. Numbers are sent least significant byte first.
 * authType 0 means an unauthenticated message (before the session is active).
 */
public class RMCPSession {

	public static final byte AUTHTYPE_NONE = 0x00;
	public static final byte AUTHTYPE_MD2 = 0x01;
	public static final byte AUTHTYPE_MD5 = 0x02;
	public static final byte AUTHTYPE_PASSWORD = 0x04;

	public byte authType = AUTHTYPE_NONE;

	/** The next session sequence number the BMC expects from us (from Activate Session, then +1 each message). */
	public byte[] inboundSessionSeq = new byte[4];

	public byte[] sessionID = new byte[4];

	public byte[] authCode = new byte[16];

	public void setAuthType(byte authType) {
		this.authType = authType;
	}

	/**
	 * AuthCode of a message (IPMI 1.5 section 6.12.x): MD5/MD2 over password, session ID, the
	 * message, session sequence number and password again; the password itself for "straight".
	 */
	public void calcAuthCode(IIPMIMessage ipmiMessage, String password) {
		byte[] pwd = new byte[16];
		// Longer passwords are cut to 16 bytes and shorter ones are zero padded.
		if (password != null) {
			byte[] p = password.getBytes();
			System.arraycopy(p, 0, pwd, 0, Math.min(16, p.length));
		}
		// Bits 7:6 are masked off. Every type except straight password and MD2, including none, is
		// hashed with MD5.
		switch (authType & 0x3F) {
		case AUTHTYPE_PASSWORD:
			authCode = pwd;
			break;
		case AUTHTYPE_MD2:
			authCode = digest("MD2", pwd, ipmiMessage.raw());
			break;
		default:
			authCode = digest("MD5", pwd, ipmiMessage.raw());
			break;
		}
	}

	private byte[] digest(String algorithm, byte[] pwd, byte[] message) {
		try {
			MessageDigest md = MessageDigest.getInstance(algorithm);
			md.update(pwd);
			md.update(sessionID);
			md.update(message);
			// The current sequence number is hashed, so IncreaseSessionSeq must run after the
			// AuthCode is computed, not before.
			md.update(inboundSessionSeq);
			md.update(pwd);
			return md.digest();
		} catch (NoSuchAlgorithmException ex) {
			throw new IllegalStateException(algorithm + " not available", ex);
		}
	}

	/**
	 * This is a little-endian increment with carry: FF 00 00 00 becomes 00 01 00 00, and FF FF FF
	 * FF wraps to all zeros.
	 */
	public void IncreaseSessionSeq() {
		for (int i = 0; i < 4; i++) {
			if (++inboundSessionSeq[i] != 0)
				break;
		}
	}

	public byte[] raw() {
		// The header is 1 type + 4 sequence + 4 session ID = 9 bytes, plus 16 bytes of AuthCode
		// unless the type is none.
		boolean withAuthCode = (authType & 0x3F) != AUTHTYPE_NONE;
		byte[] raw = new byte[withAuthCode ? 25 : 9];
		raw[0] = authType;
		System.arraycopy(inboundSessionSeq, 0, raw, 1, 4);
		System.arraycopy(sessionID, 0, raw, 5, 4);
		if (withAuthCode)
			System.arraycopy(authCode, 0, raw, 9, 16);
		return raw;
	}
}
