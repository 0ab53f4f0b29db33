package com.velvera.ipmi;

import java.io.ByteArrayOutputStream;

/**
 * The BMC configuration as one block for backup and restore (OEM NetFn 30h):
 * <ul>
 * <li>43h 00h: start a backup; reply: block length (4 bytes, LS first) and its CRC (4 bytes)</li>
 * <li>43h 01h offset(4) count(1): read part of the block</li>
 * <li>44h 00h length(4) CRC(4): start a restore</li>
 * <li>44h 01h offset(4) data: write part of the block</li>
 * <li>44h 02h option: check the CRC and apply the block, option selecting what to keep</li>
 * <li>45h: have the CMM pull the configuration again</li>
 * </ul>
 * The backup file may be encrypted with AES-CBC-128 under the OEM command key, the plain data
 * padded to the block size with n bytes of value n.
 */
public class KIRAConfiguration extends IPMICommand {
	/**
	 * Bytes per read or write request: a 0x100-byte block takes four requests of 0x40 bytes.
	 */
	static final int CHUNK = 0x40;

	/**
	 * Holds the CRC from the last backup start reply; restoreConfiguration takes a CRC separately.
	 */
	private byte[] configCRC = new byte[4];

	public KIRAConfiguration(IPMIInterface ipmiInterface) {
		super(ipmiInterface);
	}

	/**
	 * Sends one OEM request with NetFn 30h carried as 0xC0 (0x30 << 2), and throws on no reply or
	 * a nonzero completion code, so callers only see successful replies.
	 */
	private IPMIMessage request(byte cmd, byte[] data, String what) throws IPMIException {
		IPMIMessage ipmiMessage = new IPMIMessage();
		ipmiMessage.setCommandAndData((byte) 0xC0, cmd, data);
		IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
		if (resMessage == null)
			throw new IPMIException("Can't execute " + what);
		if (resMessage.completionCode != 0)
			throw new IPMIException(resMessage, what + " failed: " + GlobalDefine.getCompletionCodeString(resMessage.completionCode));
		return resMessage;
	}

	public byte[] backupConfiguration() throws IPMIException {
		IPMIMessage res = request((byte) 0x43, new byte[] {0x00}, "Backup configuration");
		if (res.data == null || res.data.length < 8)
			throw new IPMIException(res, "Backup configuration: short reply");
		int length = ByteUtility.fourBytesToIntByLSBFirst(res.data);
		System.arraycopy(res.data, 4, configCRC, 0, 4);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The offset follows the bytes actually received, so a reply shorter than count is
		// followed by a request for the rest. A reply longer than count is cut to count.
		while (out.size() < length) {
			int count = Math.min(CHUNK, length - out.size());
			byte[] req = new byte[6];
			req[0] = 0x01;
			ByteUtility.intTo4Bytes(req, 1, out.size());
			req[5] = (byte) count;
			IPMIMessage part = request((byte) 0x43, req, "Read configuration");
			if (part.data == null || part.data.length == 0)
				throw new IPMIException(part, "Read configuration: empty reply");
			out.write(part.data, 0, Math.min(part.data.length, count));
		}
		return out.toByteArray();
	}

	public byte[] getconfigCRC() {
		return configCRC;
	}

	/**
	 * The steps must run in order: start, writes at rising offsets, then apply. crc must hold at
	 * least 4 bytes, and configData is sent unchanged. Any failing step throws, so true is the
	 * only return value.
	 */
	public boolean restoreConfiguration(byte[] configData, byte[] crc, boolean wait, byte restoreOption) throws IPMIException {
		byte[] start = new byte[9];
		start[0] = 0x00;
		ByteUtility.intTo4Bytes(start, 1, configData.length);
		System.arraycopy(crc, 0, start, 5, 4);
		request((byte) 0x44, start, "Restore configuration");
		for (int offset = 0; offset < configData.length; offset += CHUNK) {
			int count = Math.min(CHUNK, configData.length - offset);
			byte[] req = new byte[5 + count];
			req[0] = 0x01;
			ByteUtility.intTo4Bytes(req, 1, offset);
			System.arraycopy(configData, offset, req, 5, count);
			request((byte) 0x44, req, "Write configuration");
		}
		request((byte) 0x44, new byte[] {0x02, restoreOption}, "Apply configuration");
		if (wait) {
			// the BMC restarts its services to apply the block
			try {
				Thread.sleep(3000);
			} catch (InterruptedException e) {
			}
		}
		return true;
	}

	public boolean syncCMMConfiguration() throws IPMIException {
		request((byte) 0x45, new byte[0], "Sync CMM configuration");
		return true;
	}

	public byte[] encrypt(byte[] data) {
		// Always adds 1 to 16 bytes: 20 bytes of data get 12 bytes of value 12, and 32 bytes get a
		// whole extra block of 16 bytes of value 16.
		int pad = 16 - data.length % 16;
		byte[] input = new byte[data.length + pad];
		System.arraycopy(data, 0, input, 0, data.length);
		for (int i = data.length; i < input.length; i++)
			input[i] = (byte) pad;
		return IPMIOEMCommand.aes.encrypt(IPMIOEMCommand.iv, IPMIOEMCommand.key, input);
	}

	/**
	 * Returns the input unchanged when it is no whole number of blocks or its padding is wrong
	 * (a file written without encryption).
	 */
	public byte[] decrypt(byte[] data) {
		// Empty input, or input that is not a whole number of 16-byte blocks, is taken as plain
		// data.
		if (data.length == 0 || data.length % 16 != 0)
			return data;
		byte[] plain = IPMIOEMCommand.aes.decrypt(IPMIOEMCommand.iv, IPMIOEMCommand.key, data);
		if (plain == null || plain.length == 0)
			return data;
		int pad = plain[plain.length - 1] & 0xFF;
		if (pad < 1 || pad > 16 || pad > plain.length)
			return data;
		for (int i = plain.length - pad; i < plain.length; i++)
			if ((plain[i] & 0xFF) != pad)
				return data;
		byte[] out = new byte[plain.length - pad];
		System.arraycopy(plain, 0, out, 0, out.length);
		return out;
	}
}
