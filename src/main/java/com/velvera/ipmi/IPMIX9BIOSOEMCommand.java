package com.velvera.ipmi;

import com.velvera.ipmi.text.MOut;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;

/**
 * BIOS OEM commands of the X9 and later BMCs (NetFn 30h):
 * <ul>
 * <li>E0h 00h: BIOS update supported? (completion code 00h: yes)</li>
 * <li>E0h 01h: multi-session upload supported?</li>
 * <li>E1h size(4): BIOS info block as the BMC reads it from the flash (or from an image of that
 * size)</li>
 * <li>E2h: BIOS version string while the host runs (AMI X9)</li>
 * <li>E3h 00h: product key state, reply byte 0 = 1 when a product key is activated</li>
 * <li>E3h 01h key: hand a product key to the BIOS, reply byte 0 = 1 when accepted</li>
 * <li>E4h option: enter BIOS update mode; E5h offset(4) data: write image data; E6h option:
 * flash the uploaded image; E7h: update progress (byte 0 = percent, byte 1 = 1 when done);
 * E8h: leave update mode (byte 0 = 1 to reboot the host, 2 to reset the PCH)</li>
 * </ul>
 * The BIOS info block in an image sits at offset 2000h or 2800h: signature "$BID", board ID (2
 * bytes), version (16 bytes ASCII), build date (10 bytes ASCII), model name (16 bytes ASCII).
 */
public class IPMIX9BIOSOEMCommand extends IPMICommand {
	public static final byte NETFN_OEM = (byte) 0xC0;
	public static final byte[] BIOS_INFO_SIGNATURE = {'$', 'B', 'I', 'D'};
	/**
	 * 48 bytes in all: 4 for the signature, 2 board ID, 16 version, 10 build date and 16 model
	 * name.
	 */
	public static final int BIOS_INFO_LENGTH = 4 + 2 + 16 + 10 + 16;

	/** With the cross update option: the model name that replaces the one in the image. */
	public String replacedModelName = null;
	private MOut mout = MOut.G();

	public class BIOSInfo {
		public byte[] boardID = new byte[2];
		public String version = "";
		public String buildDate = "";
		public String modelName = "";

		public void fromRaw(byte[] data, int offset) throws IPMIException {
			// The length test runs before any byte is read, so a short array throws the same
			// exception as a wrong signature.
			for (int i = 0; i < 4; i++) {
				if (data.length < offset + BIOS_INFO_LENGTH || data[offset + i] != BIOS_INFO_SIGNATURE[i])
					throw new IPMIException("No BIOS information found");
			}
			boardID[0] = data[offset + 4];
			boardID[1] = data[offset + 5];
			// Offsets 6, 22 and 32 follow from the field sizes after the 4-byte signature and the
			// 2-byte board ID.
			version = text(data, offset + 6, 16);
			buildDate = text(data, offset + 22, 10);
			modelName = text(data, offset + 32, 16);
		}

		public String toStringFromBMC() {
			return "BIOS version : " + version + "\nBuild date   : " + buildDate;
		}

		public String toStringFromBIOSImage() {
			return "Board ID     : " + String.format("%02X%02X", boardID[0], boardID[1]) + "\nModel        : " + modelName
					+ "\nBIOS version : " + version + "\nBuild date   : " + buildDate;
		}
	}

	/**
	 * Stops at the first NUL or after length bytes, then trims blanks, so an all-NUL field gives
	 * an empty string.
	 */
	static String text(byte[] data, int offset, int length) {
		int len = 0;
		while (len < length && data[offset + len] != 0)
			len++;
		return new String(data, offset, len, StandardCharsets.US_ASCII).trim();
	}

	public IPMIX9BIOSOEMCommand(IPMIInterface ipmiInterface) {
		super(ipmiInterface);
	}

	public void setMOut(MOut mout) {
		this.mout = mout;
	}

	IPMIMessage biosRequest(byte cmd, byte[] data) {
		IPMIMessage ipmiMessage = new IPMIMessage();
		ipmiMessage.setCommandAndData(NETFN_OEM, cmd, data);
		return ipmiInterface.send(ipmiMessage);
	}

	static byte[] checked(IPMIMessage resMessage, String what) throws IPMIException {
		if (resMessage == null)
			throw new IPMITimeoutException("Can't execute " + what);
		if (resMessage.completionCode != 0)
			throw new IPMIException(resMessage, what + ": " + GlobalDefine.getCompletionCodeString(resMessage.completionCode));
		// An empty array replaces a null reply so callers can test the length.
		return resMessage.data == null ? new byte[0] : resMessage.data;
	}

	/**
	 * Only a missing reply throws; any nonzero completion code just means not supported.
	 */
	public boolean checkIfSupportBIOSUpdate() throws IPMIException {
		IPMIMessage resMessage = biosRequest((byte) 0xE0, new byte[] {0x00});
		if (resMessage == null)
			throw new IPMIException("Can't execute check BIOS update support");
		return resMessage.completionCode == 0;
	}

	public boolean ifMultiSessionUploadSupported() throws IPMIException {
		IPMIMessage resMessage = biosRequest((byte) 0xE0, new byte[] {0x01});
		if (resMessage == null)
			throw new IPMIException("Can't execute check multi-session upload");
		return resMessage.completionCode == 0;
	}

	/**
	 * Round trip time of one BIOS request in ms.
	 */
	public int speedTest() throws IPMIException {
		long start = System.currentTimeMillis();
		if (biosRequest((byte) 0xE0, new byte[] {0x00}) == null)
			throw new IPMITimeoutException("No answer from BMC");
		return (int) (System.currentTimeMillis() - start);
	}

	public BIOSInfo getBIOSInfo(int biosFileSize) throws IPMIException {
		byte[] size = new byte[4];
		ByteUtility.intTo4Bytes(size, 0, biosFileSize);
		// fromRaw expects the info block at the very start of the reply data.
		byte[] data = checked(biosRequest((byte) 0xE1, size), "Get BIOS info");
		BIOSInfo info = new BIOSInfo();
		info.fromRaw(data, 0);
		return info;
	}

	public String getBIOSVersionForAMIX9AndSystemIsOn() throws IPMIException {
		byte[] data = checked(biosRequest((byte) 0xE2, new byte[0]), "Get BIOS version");
		return text(data, 0, data.length);
	}

	public boolean checkIfProductNotActivated() throws IPMIException {
		byte[] data = checked(biosRequest((byte) 0xE3, new byte[] {0x00}), "Get product key state");
		// An empty reply counts as not activated.
		return data.length == 0 || data[0] != 1;
	}

	public boolean biosSetProductKey(byte[] key) throws IPMIException {
		byte[] req = new byte[key.length + 1];
		req[0] = 0x01;
		System.arraycopy(key, 0, req, 1, key.length);
		byte[] data = checked(biosRequest((byte) 0xE3, req), "Set product key");
		return data.length > 0 && data[0] == 1;
	}

	/**
	 * Reads the BIOS info block of an image file at the given offset; null when there is none.
	 */
	public BIOSInfo checkBIOSImage(String filename, boolean print, int offset) throws IOException, IPMIException {
		byte[] block = new byte[BIOS_INFO_LENGTH];
		try (RandomAccessFile raf = new RandomAccessFile(filename, "r")) {
			// A file too short to hold a block at this offset gives null, not an exception.
			if (raf.length() < offset + BIOS_INFO_LENGTH)
				return null;
			raf.seek(offset);
			raf.readFully(block);
		}
		BIOSInfo info = new BIOSInfo();
		try {
			info.fromRaw(block, 0);
		} catch (IPMIException ex) {
			return null;
		}
		// The replacement changes only the returned and printed info, not the image that is
		// uploaded.
		if (replacedModelName != null && replacedModelName.length() > 0)
			info.modelName = replacedModelName;
		if (print)
			mout.println(info.toStringFromBIOSImage());
		return info;
	}

	/**
	 * Uploads and flashes a BIOS image. The image is checked first (unless ignoreBiosInfo), its
	 * board ID against the BMC's (when checkboardID), and the product key must be activated.
	 * The image goes up in chunks of chunksize through this session (sessions only tells how
	 * many the caller may use; one is used here).
	 */
	public boolean flashBIOSNew(int chunksize, int optionFlag, String filename, int sessions, boolean forceReboot,
			boolean ignoreBiosInfo, boolean pchReset, boolean checkboardID, boolean checkEqualVersion, int delayAfterUpdate)
			throws Exception {
		File file = new File(filename);
		BIOSInfo fileInfo = null;
		if (!ignoreBiosInfo) {
			// 2000h is tried first, then 2800h; the first offset with the signature is used.
			fileInfo = checkBIOSImage(filename, true, 0x2000);
			if (fileInfo == null)
				fileInfo = checkBIOSImage(filename, true, 0x2800);
			if (fileInfo == null) {
				mout.println("BIOS File invalid");
				return false;
			}
			if (checkboardID) {
				IPMIOEMCommand oem = new IPMIOEMCommand(ipmiInterface);
				byte[] boardID = oem.getProductIDOrThrow();
				if (boardID[0] != fileInfo.boardID[0] || boardID[1] != fileInfo.boardID[1]) {
					mout.println("BIOS File invalid (Board ID mismatch)");
					return false;
				}
			}
			if (checkEqualVersion) {
				BIOSInfo bmcInfo = getBIOSInfo((int) file.length());
				// Versions are compared as exact strings. A match returns true without entering
				// update mode.
				if (bmcInfo.version.equals(fileInfo.version)) {
					mout.println("BIOS version is the same (" + bmcInfo.version + "), update skipped");
					return true;
				}
			}
		}
		// This check runs even when ignoreBiosInfo skips the image checks.
		if (checkIfProductNotActivated()) {
			mout.println("Node product key is not activated");
			return false;
		}

		mout.println("Entering BIOS update mode...");
		// If E4h fails, the exception leaves before the try, so E8h is not sent. Any later failure
		// still sends E8h.
		checked(biosRequest((byte) 0xE4, new byte[] {(byte) optionFlag}), "Enter BIOS update mode");
		try {
			mout.print("Uploading:|");
			long length = file.length();
			int shown = 0;
			try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
				byte[] buf = new byte[chunksize];
				long offset = 0;
				while (offset < length) {
					// Each chunk carries its file offset, which advances by the bytes actually
					// read.
					int n = raf.read(buf, 0, (int) Math.min(chunksize, length - offset));
					byte[] req = new byte[4 + n];
					ByteUtility.longTo4Bytes(req, 0, offset);
					System.arraycopy(buf, 0, req, 4, n);
					checked(biosRequest((byte) 0xE5, req), "Upload BIOS image");
					offset += n;
					// The product is taken in long so large images don't overflow. The bar again
					// has 50 marks.
					int percent = (int) (offset * 100 / length);
					for (; shown < percent / 2; shown++)
						mout.print(">");
				}
			}
			mout.println("|");
			mout.print("Flashing:|");
			checked(biosRequest((byte) 0xE6, new byte[] {(byte) optionFlag}), "Flash BIOS image");
			shown = 0;
			while (true) {
				// Polls once a second, and leaves only when byte 1 is 1 or a request throws.
				byte[] p = checked(biosRequest((byte) 0xE7, new byte[0]), "Get BIOS update progress");
				int percent = p.length > 0 ? p[0] & 0xFF : 0;
				for (; shown < percent / 2; shown++)
					mout.print(">");
				if (p.length > 1 && p[1] == 1)
					break;
				Thread.sleep(1000);
			}
			mout.println("|");
		} finally {
			// Bit 0 reboots the host and bit 1 resets the PCH; both together give 03h.
			byte exit = (byte) ((forceReboot ? 1 : 0) | (pchReset ? 2 : 0));
			// The reply is not checked, so a failed exit does not replace an exception already
			// thrown in the try.
			biosRequest((byte) 0xE8, new byte[] {exit});
		}
		// delayAfterUpdate is in seconds.
		if (delayAfterUpdate > 0)
			Thread.sleep(delayAfterUpdate * 1000L);
		mout.println("BIOS update done");
		return true;
	}
}
