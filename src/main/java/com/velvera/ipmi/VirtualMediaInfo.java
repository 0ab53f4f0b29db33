package com.velvera.ipmi;

import java.nio.charset.StandardCharsets;

/**
 * State of one virtual media drive of the Raritan (Peppercon) BMC, from the status reply:
 * [0] drive state (0 not connected, 1 floppy image uploaded, 2 ISO image on a share, 3 used
 * by a remote console), [1..4] image size (LS first), then the share host, share name and
 * image name as zero-terminated text.
 */
public class VirtualMediaInfo {
	public static final String[] STATE_NAMES = {"Not connected", "Floppy image", "ISO image (share)", "Remote console"};

	public byte driveID;
	public byte state;
	public long imageSize;
	public String hostIP = "";
	public String shareName = "";
	public String imageName = "";

	public VirtualMediaInfo(byte driveID) {
		this.driveID = driveID;
	}

	public boolean fromRaw(byte[] data) {
		// Fewer than 5 bytes returns false and leaves the fields unchanged.
		if (data == null || data.length < 5)
			return false;
		state = data[0];
		imageSize = 0;
		for (int i = 0; i < 4; i++)
			imageSize |= (data[1 + i] & 0xFFL) << (8 * i);
		String[] texts = new String[3];
		int p = 5;
		for (int t = 0; t < 3; t++) {
			int start = p;
			// The three texts are separated by zero bytes. The p++ below steps over each
			// terminator.
			while (p < data.length && data[p] != 0)
				p++;
			texts[t] = new String(data, start, p - start, StandardCharsets.US_ASCII);
			p++;
		}
		hostIP = texts[0];
		shareName = texts[1];
		imageName = texts[2];
		return true;
	}

	public String getStateName() {
		int s = state & 0xFF;
		// The state is read unsigned. Values of 4 and up print as "Unknown (n)".
		return s < STATE_NAMES.length ? STATE_NAMES[s] : "Unknown (" + s + ")";
	}

	public String toFormatedString() {
		StringBuilder sb = new StringBuilder();
		sb.append("Device " + driveID + " : " + getStateName());
		// Only states 1 and 2 add an image line.
		if (state == 1)
			sb.append("\n  Image : " + imageName + " (" + imageSize + " bytes)");
		else if (state == 2)
			sb.append("\n  Image : \\\\" + hostIP + "\\" + shareName + "\\" + imageName);
		return sb.toString();
	}
}
