package com.velvera.ipmi;

import java.io.UnsupportedEncodingException;

/**
 * DCMI commands (DCMI 1.5, group extension netFn 2Ch sent as 0xB0, group extension ID DCh): Get
 * DCMI Capabilities Info (01h), Get Power Reading (02h) and Get/Set Management Controller
 * Identifier String (09h/0Ah). A completion code other than 0 is thrown as an IPMIException
 * whose message is GlobalDefine's text for that code.
 */
public class IPMIDCMICommand extends IPMICommand {

	/**
	 * The DCMI group extension ID; it leads the data of every DCMI request and must lead the reply
	 * data too.
	 */
	public static final byte DCMI_GROUP_ID = (byte) 0xDC;

	public IPMIDCMICommand(IPMIInterface ipmiInterface) {
		super(ipmiInterface);
	}

	/** Response data after the group extension ID. */
	public byte[] send(byte cmd, byte[] data) throws IPMIException {
		// The group ID goes before the caller's data, so {01h} is sent as {DCh, 01h}.
		byte[] request = new byte[1 + data.length];
		request[0] = DCMI_GROUP_ID;
		System.arraycopy(data, 0, request, 1, data.length);
		IPMIMessage ipmiMessage = new IPMIMessage();
		// 0xB0 is netFn 2Ch in the upper six bits (2Ch << 2 = B0h).
		ipmiMessage.setCommandAndData((byte) 0xB0, cmd, request);
		IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
		if (resMessage == null)
			throw new IPMIException("No response to DCMI command");
		if (resMessage.completionCode != 0)
			throw new IPMIException(resMessage, GlobalDefine.getCompletionCodeString(resMessage.completionCode));
		// Checked before the ID is stripped; a reply that does not echo DCh is rejected even with
		// completion code 0.
		if (resMessage.data.length < 1 || resMessage.data[0] != DCMI_GROUP_ID)
			throw new IPMIException(resMessage, "Invalid DCMI response");
		// The result has no group ID; it is empty when the reply held only the ID.
		return ByteUtility.getBytes(resMessage.data, 1, resMessage.data.length - 1);
	}

	/**
	 * The capabilities that DCMI 1.5 defines, from parameters 1 to 4 of Get DCMI Capabilities
	 * Info. Each parameter response starts with the spec version (major, minor) and the parameter
	 * revision.
	 */
	public static class DCMICapabilitiesInfo {
		public byte majorVersion;
		public byte minorVersion;
		/** Parameter 1: supported capabilities (reserved, platform, manageability access). */
		public byte[] supportedCapabilities;
		/** Parameter 2: SEL attributes (2 bytes), identification, temperature monitoring, sampling. */
		public byte[] mandatoryAttributes;
		/** Parameter 3: power management device slave address, channel and revision. */
		public byte[] optionalAttributes;
		/** Parameter 4: primary LAN, secondary LAN and serial channel numbers. */
		public byte[] accessAttributes;

		public String getDCMIVersion() {
			return (majorVersion & 0xFF) + "." + (minorVersion & 0xFF);
		}

		/**
		 * Bit 0 is the least significant bit.
		 */
		private static String yesNo(byte b, int bit) {
			return ((b >> bit) & 0x01) == 1 ? "available" : "unavailable";
		}

		private static String channel(byte b) {
			return b == (byte) 0xFF ? "not supported" : "" + (b & 0xFF);
		}

		public String toFormatedString() {
			String f = "  %-40s : %s%n";
			StringBuilder sb = new StringBuilder();
			sb.append(String.format(f, "DCMI specification conformance", getDCMIVersion()));
			// A short parameter response leaves its lines out of the text instead of throwing.
			if (supportedCapabilities != null && supportedCapabilities.length >= 3) {
				byte platform = supportedCapabilities[1];
				byte access = supportedCapabilities[2];
				sb.append(String.format(f, "Power management", yesNo(platform, 0)));
				sb.append(String.format(f, "In-band system interface channel", yesNo(access, 0)));
				sb.append(String.format(f, "Serial TMODE", yesNo(access, 1)));
				sb.append(String.format(f, "Secondary LAN channel", yesNo(access, 2)));
				sb.append(String.format(f, "Primary LAN channel", yesNo(access, 3)));
				sb.append(String.format(f, "SOL", yesNo(access, 4)));
				sb.append(String.format(f, "VLAN", yesNo(access, 5)));
			}
			if (mandatoryAttributes != null && mandatoryAttributes.length >= 5) {
				// The two SEL bytes come LSB first; the low 12 bits are the entry count and bit 15
				// is rollover. Example: 00h 82h gives 8200h, so 512 entries with rollover enabled.
				int sel = (mandatoryAttributes[0] & 0xFF) | ((mandatoryAttributes[1] & 0xFF) << 8);
				sb.append(String.format(f, "SEL maximum entries", "" + (sel & 0x0FFF)));
				sb.append(String.format(f, "SEL automatic rollover", ((sel >> 15) & 1) == 1 ? "enabled" : "disabled"));
				byte id = mandatoryAttributes[2];
				sb.append(String.format(f, "GUID", yesNo(id, 0)));
				sb.append(String.format(f, "DHCP host name", yesNo(id, 1)));
				sb.append(String.format(f, "Asset tag", yesNo(id, 2)));
				byte temp = mandatoryAttributes[3];
				sb.append(String.format(f, "Inlet temperature", yesNo(temp, 0)));
				sb.append(String.format(f, "Processors temperature", yesNo(temp, 1)));
				sb.append(String.format(f, "Baseboard temperature", yesNo(temp, 2)));
				sb.append(String.format(f, "Temperature sampling period", (mandatoryAttributes[4] & 0xFF) + " s"));
			}
			if (optionalAttributes != null && optionalAttributes.length >= 2) {
				sb.append(String.format(f, "Power management device slave address",
						"0x" + ByteUtility.byteToHex(optionalAttributes[0])));
				sb.append(String.format(f, "Power management controller channel",
						"" + ((optionalAttributes[1] >> 4) & 0x0F)));
			}
			if (accessAttributes != null && accessAttributes.length >= 3) {
				sb.append(String.format(f, "Primary LAN OOB channel", channel(accessAttributes[0])));
				sb.append(String.format(f, "Secondary LAN OOB channel", channel(accessAttributes[1])));
				sb.append(String.format(f, "Serial OOB TMODE channel", channel(accessAttributes[2])));
			}
			return sb.toString();
		}
	}

	/** Parameter data of one Get DCMI Capabilities Info parameter, with the 3 version bytes. */
	public byte[] getDCMICapabilities(byte parameter) throws IPMIException {
		return send((byte) 0x01, new byte[] { parameter });
	}

	/**
	 * Four requests in order; any failure throws and no partial info is returned.
	 */
	public DCMICapabilitiesInfo getDCMICapabilitiesInfo() throws IPMIException {
		DCMICapabilitiesInfo info = new DCMICapabilitiesInfo();
		byte[] p1 = getDCMICapabilities((byte) 0x01);
		// Only parameter 1 supplies the version. Every parameter response is major, minor,
		// revision, then the parameter data.
		info.majorVersion = p1[0];
		info.minorVersion = p1[1];
		info.supportedCapabilities = ByteUtility.getBytes(p1, 3, p1.length - 3);
		byte[] p2 = getDCMICapabilities((byte) 0x02);
		info.mandatoryAttributes = ByteUtility.getBytes(p2, 3, p2.length - 3);
		byte[] p3 = getDCMICapabilities((byte) 0x03);
		info.optionalAttributes = ByteUtility.getBytes(p3, 3, p3.length - 3);
		byte[] p4 = getDCMICapabilities((byte) 0x04);
		info.accessAttributes = ByteUtility.getBytes(p4, 3, p4.length - 3);
		return info;
	}

	/**
	 * Asks a device at ip for its DCMI capabilities outside a session (as the find commands do
	 * for the GUID).
	 */
	public static DCMICapabilitiesInfo getDCMICapabilitiesInfoByIP(String ip, int timeout, int retry) throws IPMIException {
		IPMIInterfaceConfig config = new IPMIInterfaceConfig();
		config.setIp(ip);
		config.setTimeout(timeout);
		config.setRetry(retry);
		// Used without a session; finally closes the socket even when initialize or a command
		// throws.
		RMCP rmcp = new RMCP();
		try {
			rmcp.initialize(config);
			return new IPMIDCMICommand(rmcp).getDCMICapabilitiesInfo();
		} finally {
			rmcp.closeSocket();
		}
	}

	/** System power statistics of Get Power Reading (mode 01h). */
	public static class DCMIPowerReading {
		public int currentPower;
		public int minimumPower;
		public int maximumPower;
		public int averagePower;
		public long timeStamp;
		public long samplingPeriod;
		public boolean isActive;

		/**
		 * data needs at least 17 bytes: four LSB-first words at 0, 2, 4 and 6, the timestamp at 8,
		 * the period at 12, and the state byte at 16.
		 */
		public static DCMIPowerReading fromRaw(byte[] data) {
			DCMIPowerReading r = new DCMIPowerReading();
			r.currentPower = ByteUtility.twoBytesToIntLSB(data, 0);
			r.minimumPower = ByteUtility.twoBytesToIntLSB(data, 2);
			r.maximumPower = ByteUtility.twoBytesToIntLSB(data, 4);
			r.averagePower = ByteUtility.twoBytesToIntLSB(data, 6);
			r.timeStamp = ByteUtility.fourBytesToLongByLSBFirst(ByteUtility.getBytes(data, 8, 4));
			r.samplingPeriod = ByteUtility.fourBytesToLongByLSBFirst(ByteUtility.getBytes(data, 12, 4));
			// Bit 6 of the state byte marks power measurement as active.
			r.isActive = (data[16] & 0x40) != 0;
			return r;
		}

		public String toFormatedString() {
			String f = "  %-40s : %s%n";
			StringBuilder sb = new StringBuilder();
			sb.append(String.format(f, "Instantaneous power reading", currentPower + " Watts"));
			sb.append(String.format(f, "Minimum during sampling period", minimumPower + " Watts"));
			sb.append(String.format(f, "Maximum during sampling period", maximumPower + " Watts"));
			sb.append(String.format(f, "Average power reading over sample period", averagePower + " Watts"));
			// The timestamp is turned back into its 4 bytes for the date formatter.
			byte[] ts = new byte[4];
			ByteUtility.longTo4Bytes(ts, 0, timeStamp);
			sb.append(String.format(f, "IPMI timestamp", ByteUtility.fourByteToDateFormat2(ts)));
			sb.append(String.format(f, "Sampling period", samplingPeriod + " Milliseconds"));
			sb.append(String.format(f, "Power reading state is", isActive ? "activated" : "deactivated"));
			return sb.toString();
		}
	}

	public DCMIPowerReading getPowerStatus() throws IPMIException {
		// Mode 01h is system power statistics; the period byte is 0.
		return getPowerReading((byte) 0x01, (byte) 0x00);
	}

	/** Get Power Reading of the given mode and rolling average period byte. */
	public DCMIPowerReading getPowerReading(byte mode, byte period) throws IPMIException {
		byte[] data = send((byte) 0x02, new byte[] { mode, period, 0x00 });
		// Checked here so that a short reply throws IPMIException instead of an index error in
		// fromRaw.
		if (data.length < 17)
			throw new IPMIException("Invalid DCMI power reading response");
		return DCMIPowerReading.fromRaw(data);
	}

	/** The management controller identifier string (read 16 bytes at a time up to its length). */
	public String getMCIDString() throws IPMIException {
		StringBuilder sb = new StringBuilder();
		// total starts at 1 so that the first request is always sent; each reply then gives the
		// real length. At most 64 bytes are read (4 requests). Example: a length of 20 reads 16,
		// then 4.
		int total = 1;
		for (int offset = 0; offset < total && offset < 64; offset += 16) {
			byte[] data = send((byte) 0x09, new byte[] { (byte) offset, 16 });
			total = data[0] & 0xFF;
			int n = Math.min(16, Math.min(data.length - 1, total - offset));
			for (int i = 0; i < n; i++) {
				// The string ends at the first null even if the reported length is larger.
				if (data[1 + i] == 0)
					return sb.toString();
				// Each byte maps straight to a char of the same value.
				sb.append((char) (data[1 + i] & 0xFF));
			}
		}
		return sb.toString();
	}

	/** Writes the identifier with its terminating null, 16 bytes at a time (at most 63 characters). */
	public void setMCIDString(String id) throws IPMIException {
		byte[] text;
		try {
			// Characters outside ASCII are encoded as '?' by getBytes.
			text = id.getBytes("US-ASCII");
		} catch (UnsupportedEncodingException e) {
			text = id.getBytes();
		}
		// The extra last byte stays 0 and is the terminating null.
		byte[] all = new byte[text.length + 1];
		System.arraycopy(text, 0, all, 0, text.length);
		// Example: "node1" is 6 bytes and takes one request; a 20-character id is 21 bytes and is
		// sent as 16, then 5. The offset is sent in one byte.
		for (int offset = 0; offset < all.length; offset += 16) {
			int n = Math.min(16, all.length - offset);
			byte[] data = new byte[2 + n];
			data[0] = (byte) offset;
			data[1] = (byte) n;
			System.arraycopy(all, offset, data, 2, n);
			send((byte) 0x0A, data);
		}
	}
}
