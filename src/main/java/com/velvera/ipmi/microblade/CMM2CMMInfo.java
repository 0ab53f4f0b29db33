package com.velvera.ipmi.microblade;

/**
 * What the connected CMM knows of its peer. Layout: flags(1): bit0 this CMM is master, bit1 the
 * other CMM is present, bit2 the other CMM answers the heartbeat; then the other CMM's IP(4).
 */
public class CMM2CMMInfo extends AbstractModuleInfo {
	public byte flags;
	public byte[] otherIP = new byte[4];

	@Override
	public void fromRaw(byte[] raw) {
		super.fromRaw(raw);
		flags = raw[0];
		// A reply shorter than 5 bytes leaves the IP at its previous value, which starts as
		// 0.0.0.0.
		if (raw.length >= 5) {
			System.arraycopy(raw, 1, otherIP, 0, 4);
		}
	}

	public boolean isMaster() {
		return (flags & 0x01) != 0;
	}

	public boolean isOtherCMMPresent() {
		return (flags & 0x02) != 0;
	}

	public boolean isOtherCMMAlive() {
		return (flags & 0x04) != 0;
	}

	public String getOtherCMMIP() {
		return toIP(otherIP);
	}

	String f = " %-30s | %20s \n";

	public String toFormatedHeader() {
		return String.format(f, "CMM", "Value") + String.format(f, "---", "-----");
	}

	public String toFormatedString() {
		StringBuffer sb = new StringBuffer();
		sb.append(String.format(f, "This CMM", isMaster() ? "Master" : "Slave"));
		// "Err" means the peer is present but not answering the heartbeat. "N/A" means there is no
		// peer, and then the IP line is left out.
		sb.append(String.format(f, "Other CMM", isOtherCMMPresent() ? (isOtherCMMAlive() ? "OK" : "Err") : "N/A"));
		if (isOtherCMMPresent()) {
			sb.append(String.format(f, "Other CMM IP", getOtherCMMIP()));
		}
		return sb.toString();
	}
}
