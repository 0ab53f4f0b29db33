package com.velvera.ipmi.algo;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-128 in CBC mode without padding: the input must be a whole number of 16-byte blocks (the
 * callers pad it themselves, e.g. the IPMI confidentiality trailer of RMCP+). Only the first 16
 * bytes of the key and IV are used. encrypt/decrypt return null when the input or key don't fit.
 */
public class AES_CBC_128 {

	public static final int BLOCK_SIZE = 16;

	public byte[] encrypt(byte[] iv, byte[] key, byte[] input) {
		return run(Cipher.ENCRYPT_MODE, iv, key, input);
	}

	public byte[] decrypt(byte[] iv, byte[] key, byte[] input) {
		return run(Cipher.DECRYPT_MODE, iv, key, input);
	}

	private byte[] run(int mode, byte[] iv, byte[] key, byte[] input) {
		// A short IV or key, or input that is not a multiple of 16 bytes (e.g. 20), gives null
		// instead of an exception.
		if (iv == null || key == null || input == null || iv.length < BLOCK_SIZE || key.length < BLOCK_SIZE
				|| input.length % BLOCK_SIZE != 0)
			return null;
		try {
			Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
			// Longer keys and IVs are cut to their first 16 bytes.
			cipher.init(mode, new SecretKeySpec(key, 0, BLOCK_SIZE, "AES"), new IvParameterSpec(iv, 0, BLOCK_SIZE));
			// With NoPadding the output has exactly the input's length.
			return cipher.doFinal(input);
		} catch (GeneralSecurityException ex) {
			return null;
		}
	}
}
