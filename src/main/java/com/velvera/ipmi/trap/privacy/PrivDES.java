package com.velvera.ipmi.trap.privacy;

import com.velvera.ipmi.trap.AsnDecodingException;
import com.velvera.ipmi.trap.BerDecoder;
import com.velvera.ipmi.trap.traps.SNMPv3Trap;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * CBC-DES privacy (RFC 3414, 8.1.1): the first 8 octets of the localized privacy key are the DES
 * key, the next 8 the pre-IV, which XORed with the 8-octet salt (msgPrivacyParameters) gives the
 * IV. The decrypted data is cut to the length of the scoped PDU, dropping the block padding.
 */
public class PrivDES extends PrivacyGeneric {
	public static final String CIPHER_INSTANCE = "DES/CBC/NoPadding";

	public static final String PROTOCOL_CLASS = "DES";

	@Override
	public byte[] decrypt(SNMPv3Trap trap, byte[] decryptionKey) {
		// Sixteen octets are needed: the first eight become the DES key and the next eight the
		// pre-IV, so a shorter key returns null here.
		if (decryptionKey == null || decryptionKey.length < 16)
			return null;
		int length = trap.getEncryptedPDULength();
		// NoPadding CBC accepts only whole 8-octet blocks, so an empty or ragged ciphertext, such
		// as 20 octets, is rejected before decrypting.
		if (length == 0 || length % 8 != 0)
			return null;
		byte[] salt = trap.getMsgPrivacyParameters();
		byte[] iv = new byte[8];
		for (int i = 0; i < 8; i++)
			iv[i] = (byte) (decryptionKey[8 + i] ^ salt[i]);
		try {
			Cipher alg = reuseCipher(CIPHER_INSTANCE);
			alg.init(Cipher.DECRYPT_MODE, new SecretKeySpec(decryptionKey, 0, 8, PROTOCOL_CLASS), new IvParameterSpec(iv));
			byte[] plain = alg.doFinal(trap.getMsgWholeMsg(), trap.getEncryptedPDUOffset(), length);
			return stripPadding(plain);
		} catch (Exception e) {
			// Every cipher failure also returns null, so callers cannot tell a bad key from
			// malformed input.
			return null;
		}
	}

	/**
	 * The plaintext is one SEQUENCE followed by up to 7 padding octets; keeps the SEQUENCE only.
	 * A wrong key gives no valid header and the data is returned as it is.
	 */
	private byte[] stripPadding(byte[] plain) {
		try {
			Object[] h = new BerDecoder().parseHeader(plain, 0);
			int start = (Integer) h[0];
			int length = (Integer) h[2];
			// 0x30 is the SEQUENCE tag. Example: start 2 and length 40 in 48 octets keeps 42 and
			// drops 6 padding octets.
			if ((Byte) h[1] != 0x30 || length > plain.length - start)
				return plain;
			return Arrays.copyOf(plain, start + length);
		} catch (AsnDecodingException e) {
			return plain;
		}
	}
}
