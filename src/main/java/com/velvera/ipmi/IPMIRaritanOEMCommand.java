package com.velvera.ipmi;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * OEM commands of the Raritan (Peppercon) BMC firmware, NetFn 3Ch:
 * <ul>
 * <li>01h selector: firmware version text (1 version, 2 tag)</li>
 * <li>10h drive: virtual media state (see VirtualMediaInfo)</li>
 * <li>11h drive, host, share, image, user, password (each zero-terminated): mount an ISO image
 * from a Windows share</li>
 * <li>12h drive 00h size(4): start a floppy image upload; 12h drive 01h offset(4) data: a part;
 * 12h drive 02h: finish</li>
 * <li>13h drive: close the virtual media session of the drive</li>
 * </ul>
 */
public class IPMIRaritanOEMCommand extends IPMICommand {
	/**
	 * 0xF0 is NetFn 3Ch shifted left by two bits, the form setCommandAndData receives here.
	 */
	public static final byte NETFN_RARITAN = (byte) 0xF0;
	/**
	 * 48 data bytes per part, so a full part request is 6 + 48 = 54 bytes.
	 */
	static final int FLOPPY_CHUNK = 0x30;

	public IPMIRaritanOEMCommand(IPMIInterface ipmiInterface) {
		super(ipmiInterface);
	}

	/**
	 * Every OEM request goes through here. Callers treat a null result as no answer.
	 */
	IPMIMessage raritanRequest(byte cmd, byte[] data) {
		IPMIMessage ipmiMessage = new IPMIMessage();
		ipmiMessage.setCommandAndData(NETFN_RARITAN, cmd, data);
		return ipmiInterface.send(ipmiMessage);
	}

	/**
	 * Null (with the reason in the MessageCenter) when the BMC does not answer or refuses.
	 */
	public String getFirmwareVersionFromIPMI(int selector) {
		IPMIMessage resMessage = raritanRequest((byte) 0x01, new byte[] {(byte) selector});
		if (resMessage == null) {
			MessageCenter.getInstance().put(this, "Can't execute get firmware version");
			return null;
		}
		if (resMessage.completionCode != 0) {
			MessageCenter.getInstance().put(this, GlobalDefine.getCompletionCodeString(resMessage.completionCode));
			return null;
		}
		// trim also drops trailing zero bytes, because it removes every character up to U+0020.
		return new String(resMessage.data, StandardCharsets.US_ASCII).trim();
	}

	public VirtualMediaInfo getVirtualMediaStatus(byte driveID) {
		IPMIMessage resMessage = raritanRequest((byte) 0x10, new byte[] {driveID});
		if (resMessage == null) {
			MessageCenter.getInstance().put(this, "Can't execute get virtual media status");
			return null;
		}
		if (resMessage.completionCode != 0) {
			MessageCenter.getInstance().put(this, GlobalDefine.getCompletionCodeString(resMessage.completionCode));
			return null;
		}
		VirtualMediaInfo info = new VirtualMediaInfo(driveID);
		return info.fromRaw(resMessage.data) ? info : null;
	}

	/**
	 * Each text is followed by a zero byte that the new array already holds. A null text becomes
	 * an empty field. Example: drive 1 with "a" and "bc" gives 01 'a' 00 'b' 'c' 00, six bytes.
	 * Characters outside ASCII are sent as '?'.
	 */
	static byte[] mountRequest(byte driveID, String... texts) {
		int length = 1;
		byte[][] raw = new byte[texts.length][];
		for (int i = 0; i < texts.length; i++) {
			raw[i] = (texts[i] == null ? "" : texts[i]).getBytes(StandardCharsets.US_ASCII);
			length += raw[i].length + 1;
		}
		byte[] data = new byte[length];
		data[0] = driveID;
		int p = 1;
		for (byte[] r : raw) {
			System.arraycopy(r, 0, data, p, r.length);
			p += r.length + 1;
		}
		return data;
	}

	public boolean mountISOImageForTextMode(byte driveID, String hostIP, String shareName, String imageName, String username,
			String password) {
		IPMIMessage resMessage = raritanRequest((byte) 0x11, mountRequest(driveID, hostIP, shareName, imageName, username, password));
		if (resMessage == null || resMessage.completionCode != 0) {
			MessageCenter.getInstance().put(this, resMessage == null ? "Can't execute mount ISO image"
					: GlobalDefine.getCompletionCodeString(resMessage.completionCode));
			return false;
		}
		return true;
	}

	private boolean floppyStep(byte[] data, String what) {
		IPMIMessage resMessage = raritanRequest((byte) 0x12, data);
		if (resMessage == null || resMessage.completionCode != 0) {
			MessageCenter.getInstance().put(this, what + ": " + (resMessage == null ? "no answer"
					: GlobalDefine.getCompletionCodeString(resMessage.completionCode)));
			return false;
		}
		return true;
	}

	public boolean uploadFloppyImageForTextMode(byte driveID, String filename) {
		File file = new File(filename);
		if (!file.isFile()) {
			MessageCenter.getInstance().put(this, "File not found: " + filename);
			return false;
		}
		long size = file.length();
		// The size goes out as four bytes, least significant first. Bits above 32 are dropped.
		if (!floppyStep(new byte[] {driveID, 0x00, (byte) size, (byte) (size >> 8), (byte) (size >> 16), (byte) (size >> 24)},
				"Start floppy upload"))
			return false;
		try (InputStream in = new FileInputStream(file)) {
			byte[] buf = new byte[FLOPPY_CHUNK];
			long offset = 0;
			int n;
			// A part can be shorter than 48 bytes whenever read returns fewer. The offset advances
			// by the count actually sent.
			while ((n = in.read(buf)) > 0) {
				byte[] data = new byte[6 + n];
				data[0] = driveID;
				data[1] = 0x01;
				ByteUtility.longTo4Bytes(data, 2, offset);
				System.arraycopy(buf, 0, data, 6, n);
				if (!floppyStep(data, "Upload floppy image"))
					return false;
				offset += n;
			}
		} catch (IOException e) {
			MessageCenter.getInstance().put(this, e.getMessage());
			return false;
		}
		// The finish step is sent only after every part succeeded. An earlier failure returns
		// without it.
		return floppyStep(new byte[] {driveID, 0x02}, "Finish floppy upload");
	}

	/**
	 * Returns the raw response, or null when there is no answer. Nothing is posted to
	 * MessageCenter here.
	 */
	public IPMIMessage closeVirtualMediaSession(byte driveID) {
		return raritanRequest((byte) 0x13, new byte[] {driveID});
	}
}
