package com.velvera.ipmi.text;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.IPMIOEMCommand;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

/**
 * bios setKeys <filename>: a file of lines "<MAC> <key>" (one system each, '#' starts a comment);
 * the key of the line whose MAC is this system's MAC is handed to the BIOS as by setKey.
 */
public class BIOSSetKeysCommand extends BIOSSetKeyCommand {

	@Override
	public boolean preValidate() {
		if (parameters == null || parameters.length != 1) {
			MOut.G(this).println("Usage: bios setKeys <filename>");
			return false;
		}
		if (!new File(parameters[0]).isFile()) {
			MOut.G(this).println("File(" + parameters[0] + ") not found");
			return false;
		}
		return true;
	}

	@Override
	public void runCommand() throws Exception {
		byte[] mac = new IPMIOEMCommand(getIPMIInterface()).getSystemMACAddress();
		if (mac == null) {
			MOut.G(this).println("Can not get system MAC address");
			statusCode = 149;
			return;
		}
		// The MAC as hex digits with no separators, to compare with file entries stripped of ':'
		// and '-'.
		String key = findKey(parameters[0], ByteUtility.bytesToHexNoSpace(mac));
		if (key == null) {
			MOut.G(this).println("No key for MAC " + formatMAC(mac) + " in " + parameters[0]);
			statusCode = 149;
			return;
		}
		// setKey sets the final statusCode, including 147 for a malformed key from the file.
		setKey(key);
	}

	/**
	 * The key given for macHex (12 hex digits) in the file; MACs may be written with ':' or '-'.
	 */
	static String findKey(String filename, String macHex) throws Exception {
		// The reader is closed even when reading throws.
		try (BufferedReader br = new BufferedReader(new FileReader(filename))) {
			String line;
			while ((line = br.readLine()) != null) {
				// A '#' anywhere cuts off the rest of the line, so a key cannot hold '#'.
				int comment = line.indexOf('#');
				if (comment >= 0)
					line = line.substring(0, comment);
				// A blank or comment-only line splits to one empty field and is skipped.
				String[] fields = line.trim().split("\\s+");
				// The first matching line wins; fields after the key are ignored, and the
				// comparison ignores case.
				if (fields.length >= 2 && fields[0].replaceAll("[:-]", "").equalsIgnoreCase(macHex))
					return fields[1];
			}
		}
		return null;
	}

	static String formatMAC(byte[] mac) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < mac.length; i++)
			sb.append(i == 0 ? "" : ":").append(ByteUtility.byteToHex(mac[i]));
		return sb.toString();
	}
}
