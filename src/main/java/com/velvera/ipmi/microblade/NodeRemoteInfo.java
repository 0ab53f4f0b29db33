package com.velvera.ipmi.microblade;

import com.velvera.ipmi.ByteUtility;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Remote access data of one node of a blade: BMC IP and the KVM credentials, which the CMM hands
 * out Blowfish encrypted (24 bytes each).
 * Layout: present(1) bmcIP(4) username(24) password(24).
 */
public class NodeRemoteInfo extends AbstractModuleInfo {
	/**
	 * 1 + 4 + 24 + 24 = 53 bytes.
	 */
	public static final int LENGTH = 53;
	/**
	 * The Blowfish key is the enclosure's own secret; it is not part of this program and is read
	 * from this system property. Without it no credential can be decrypted.
	 */
	public static final String KEY_PROPERTY = "microblade.credential.key";

	public byte present;
	public byte[] bmcIP = new byte[4];
	public byte[] username = new byte[24];
	public byte[] password = new byte[24];

	@Override
	public void fromRaw(byte[] raw) {
		super.fromRaw(raw);
		int index = 0;
		present = raw[index++];
		bmcIP = ByteUtility.getBytes(raw, index, 4);
		index += 4;
		username = ByteUtility.getBytes(raw, index, 24);
		index += 24;
		password = ByteUtility.getBytes(raw, index, 24);
	}

	public boolean isPresent() {
		return present != 0;
	}

	public String getBMCPIP() {
		return toIP(bmcIP);
	}

	public String getDecryptedUsername() {
		try {
			return blowFishDecrypt(username);
		} catch (Exception e) {
			// Any failure, including a missing key, returns "". Callers cannot tell this apart
			// from an empty credential.
			return "";
		}
	}

	public String getDecryptedPassword() {
		try {
			return blowFishDecrypt(password);
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Blowfish/ECB decryption of a zero padded credential block.
	 */
	public static String blowFishDecrypt(byte[] b) throws Exception {
		String key = System.getProperty(KEY_PROPERTY);
		if (key == null || key.length() == 0) {
			throw new Exception("No MicroBlade credential key configured (" + KEY_PROPERTY + ")");
		}
		Cipher cipher = Cipher.getInstance("Blowfish/ECB/NoPadding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "Blowfish"));
		// ECB without padding needs whole 8-byte blocks, so trailing bytes are dropped. For
		// example, 25 bytes decrypt as 24.
		int len = b.length - (b.length % 8);
		return toText(cipher.doFinal(b, 0, len));
	}
}
