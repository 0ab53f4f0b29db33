/*
 * Recovers a product key block bound to a MAC address. The first 16 bytes pass through as they
 * are, and the rest is AES-128-CBC decrypted with a key and IV taken from the MD5 of the MAC's hex
 * text plus a fixed suffix. The constructor runs parse at once, so result is filled or an
 * exception is thrown, and toCSWProductKey then hands result to the key parser.
 */
package com.velvera.ipmi.activation;

import com.velvera.ipmi.ByteUtility;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.lang3.ArrayUtils;

public class SoftwareFRU {

	public byte[] mac, raw, result;

	public SoftwareFRU(byte[] mac, byte[] raw) throws Exception {
		this.mac = mac;
		this.raw = raw;
		parse();
	}

	/**
	 * Hashes the string's bytes in the platform default charset.
	 */
	private byte[] md5(String input) throws Exception {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			return md.digest(input.getBytes());
		} catch (NoSuchAlgorithmException e) {
			throw new Exception("Encoding MD5 is failed.");
		}
	}

	/**
	 * key and iv are used as their character bytes, so 16 hex characters give the 16 bytes AES-128
	 * and CBC need. PKCS5 padding is stripped, and any failure is rethrown with a generic message
	 * and no cause.
	 */
	private byte[] AES128CBCDecoding(byte[] raw, String key, String iv) throws Exception {
		try {
			SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes(), "AES");
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

			IvParameterSpec ivs = new IvParameterSpec(iv.getBytes());
			cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivs);

			return cipher.doFinal(raw);
		} catch (Exception e) {
			throw new Exception("Decoding AES CBC 128 failed.");
		}
	}

	public void parse() throws Exception {

		if (mac.length == 0) {
			throw new Exception("MAC is emtpy.");
		}

		if (raw.length == 0) {
			throw new Exception("RawData is emtpy.");
		}

		// The 16-byte header is the unencrypted block that CSWProductKey checks.
		byte[] pkHeader = Arrays.copyOfRange(raw, 0, 16);
		byte[] pkBody = Arrays.copyOfRange(raw, 16, raw.length);

		String ejmb = ByteUtility.bytesToHexNoSpace(mac) + "ejmb";

		try {
			byte[] ejmbMD5 = this.md5(ejmb);

			// The 16-byte digest is split: the first 8 bytes form the IV and the last 8 form the
			// key, each as 16 lowercase hex characters.
			String iv = ByteUtility.bytesToHexNoSpace(Arrays.copyOfRange(ejmbMD5, 0, 8)).toLowerCase();
			String key = ByteUtility.bytesToHexNoSpace(Arrays.copyOfRange(ejmbMD5, 8, ejmbMD5.length)).toLowerCase();

			// Decoding Node product key body.
			byte[] temp = this.AES128CBCDecoding(pkBody, key, iv);

			// Rejoining the header keeps CSWProductKey's offsets valid; its 255-byte check needs
			// 239 decrypted bytes here.
			result = ArrayUtils.addAll(pkHeader, temp);

		} catch (Exception e) {
			throw e;
		}
	}

	public CSWProductKey toCSWProductKey() throws Exception {
		return new CSWProductKey(result);
	}
}
