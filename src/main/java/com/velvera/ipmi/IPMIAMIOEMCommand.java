package com.velvera.ipmi;

/**
 * OEM LAN commands of the AMI based BMCs (NetFn 30h, command 70h):
 * <ul>
 * <li>0Ch 00h: LAN interface mode; 0Ch 01h mode: set it; 0Ch 02h: supported modes, a bit mask
 * (bit n = mode n) of one or two bytes, LS first</li>
 * <li>D7h: network link status, [0] dedicated port, [1] active interface (0 dedicated,
 * 1 share, 2 failover), [2] share port, [3] dedicated link mode; a port byte: bit 0 link up,
 * bits 2:1 speed (0 10M, 1 100M, 2 1G, 3 10G), bit 3 full duplex</li>
 * <li>D8h 00h: DNS servers (two IPv4 addresses); D8h 01h ip1 ip2: set them</li>
 * </ul>
 */
public class IPMIAMIOEMCommand extends IPMICommand {
	public static final String[] LAN_MODE_TEXT = {"Dedicated", "Shared", "Failover", "Shared (AIOM)", "Shared (AOC)",
			"Failover (AIOM)", "Failover (AOC)", "Shared (Onboard)", "Failover (Onboard)"};
	public static final String[] SPEED_TEXT = {"10 Mbps", "100 Mbps", "1 Gbps", "10 Gbps"};
	public static final String[] LINK_MODE_TEXT = {"Auto", "10M Half", "10M Full", "100M Half", "100M Full", "1G Full"};

	public IPMIAMIOEMCommand(IPMIInterface ipmiInterface) {
		super(ipmiInterface);
	}

	public static String getLanModeText(byte mode) {
		// Mode is a signed byte, so values of 0x80 and above are negative and show Unknown.
		return (mode >= 0 && mode < LAN_MODE_TEXT.length) ? LAN_MODE_TEXT[mode] : "Unknown";
	}

	/**
	 * A null reply or a non-zero completion code becomes an IPMIException. Missing data becomes an
	 * empty array, so callers only need to check the length.
	 */
	byte[] request(byte[] data, String what) throws IPMIException {
		IPMIMessage ipmiMessage = new IPMIMessage();
		ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x70, data);
		IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
		if (resMessage == null)
			throw new IPMIException("Can't execute " + what);
		if (resMessage.completionCode != 0)
			throw new IPMIException(resMessage, GlobalDefine.getCompletionCodeString(resMessage.completionCode));
		return resMessage.data == null ? new byte[0] : resMessage.data;
	}

	public byte getLANMode() throws IPMIException {
		byte[] d = request(new byte[] {0x0C, 0x00}, "get LAN mode");
		if (d.length < 1)
			throw new IPMIException("Get LAN mode: empty reply");
		return d[0];
	}

	public void setLANMode(byte mode) throws IPMIException {
		request(new byte[] {0x0C, 0x01, mode}, "set LAN mode");
	}

	public byte[] getLANModeCap() throws IPMIException {
		byte[] d = request(new byte[] {0x0C, 0x02}, "get LAN mode capability");
		// An empty reply gives null here, not an empty array.
		return d.length == 0 ? null : d;
	}

	public byte[] getNetworkLinkStatus() throws IPMIException {
		return request(new byte[] {(byte) 0xD7}, "get network link status");
	}

	/**
	 * Each call sends its own D7h request, so reading status, speed and duplex costs three round
	 * trips.
	 */
	private byte port(int index) throws IPMIException {
		byte[] d = getNetworkLinkStatus();
		if (d.length <= index)
			throw new IPMIException("Network link status: short reply");
		return d[index];
	}

	static String status(byte port) {
		return (port & 0x01) != 0 ? "Connected" : "Disconnected";
	}

	static String speed(byte port) {
		// The 2-bit mask keeps the index within 0..3, so SPEED_TEXT is never overrun. A link that
		// is down shows Unknown.
		return (port & 0x01) != 0 ? SPEED_TEXT[(port >> 1) & 0x03] : "Unknown";
	}

	static String duplex(byte port) {
		return (port & 0x01) != 0 ? ((port & 0x08) != 0 ? "Full" : "Half") : "Unknown";
	}

	public String getDedicatedStatus() throws IPMIException {
		return status(port(0));
	}

	public String getDedicatedSpeed() throws IPMIException {
		return speed(port(0));
	}

	public String getDedicatedDuplexMode() throws IPMIException {
		return duplex(port(0));
	}

	public String getDedicatedLinkMode() throws IPMIException {
		int mode = port(3) & 0xFF;
		return mode < LINK_MODE_TEXT.length ? LINK_MODE_TEXT[mode] : "Unknown";
	}

	public String getShareStatus() throws IPMIException {
		return status(port(2));
	}

	public String getShareSpeed() throws IPMIException {
		return speed(port(2));
	}

	public String getShareDuplexMode() throws IPMIException {
		return duplex(port(2));
	}

	public String[] getDNSServer() throws IPMIException {
		byte[] d = request(new byte[] {(byte) 0xD8, 0x00}, "get DNS server");
		// Both addresses are needed, four bytes each.
		if (d.length < 8)
			throw new IPMIException("Get DNS server: short reply");
		String[] ip = new String[2];
		for (int i = 0; i < 2; i++)
			ip[i] = (d[4 * i] & 0xFF) + "." + (d[4 * i + 1] & 0xFF) + "." + (d[4 * i + 2] & 0xFF) + "." + (d[4 * i + 3] & 0xFF);
		return ip;
	}

	/**
	 * False when an address is no dotted IPv4 address or the BMC refuses.
	 */
	public boolean setDNSServer(String ip1, String ip2) {
		byte[] data = new byte[10];
		data[0] = (byte) 0xD8;
		data[1] = 0x01;
		String[] ips = {ip1, ip2};
		for (int i = 0; i < 2; i++) {
			// A null address throws NullPointerException instead of returning false. If either
			// address fails the checks, nothing is sent.
			String[] parts = ips[i].trim().split("\\.");
			if (parts.length != 4)
				return false;
			try {
				for (int j = 0; j < 4; j++) {
					int v = Integer.parseInt(parts[j]);
					if (v < 0 || v > 255)
						return false;
					data[2 + 4 * i + j] = (byte) v;
				}
			} catch (NumberFormatException e) {
				return false;
			}
		}
		try {
			request(data, "set DNS server");
			return true;
		} catch (IPMIException e) {
			// A refusal is posted to the MessageCenter and reported as false, never thrown.
			MessageCenter.getInstance().put(this, e.getMessage());
			return false;
		}
	}
}
