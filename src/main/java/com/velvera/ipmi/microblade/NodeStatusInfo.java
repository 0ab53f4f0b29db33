package com.velvera.ipmi.microblade;

/**
 * Status of one node of a MicroBlade blade. Layout: present(1) initialized(1) powerStatus(1)
 * uid(1) error(1).
 */
public class NodeStatusInfo extends AbstractModuleInfo {
	public byte present;
	public byte initialized;
	public byte powerStatus;
	public byte uid;
	public byte error;
	private int node;

	@Override
	public void fromRaw(byte[] raw) {
		// fromRaw reads exactly five bytes from offset 0 and ignores any after them. A shorter
		// array throws ArrayIndexOutOfBoundsException partway, after super.fromRaw has run.
		super.fromRaw(raw);
		int index = 0;
		present = raw[index++];
		initialized = raw[index++];
		powerStatus = raw[index++];
		uid = raw[index++];
		error = raw[index++];
	}

	public boolean isPresent() {
		return present != 0;
	}

	/**
	 * The node answered the CMM's first poll; before that its other fields mean nothing.
	 */
	public boolean initialized() {
		return initialized != 0;
	}

	/**
	 * node is zero-based. The table prints node + 1, so node 0 shows as 1.
	 */
	public void setNode(int node) {
		this.node = node;
	}

	String formatTemplate = " %-6s | %-5s | %-8s | %-11s | %-5s | %-3s | %-6s\n";

	public String toFormatedHeader() {
		StringBuffer sb = new StringBuffer();
		sb.append(String.format(formatTemplate, "Blade", "Node", "Present", "Initialized", "Power", "UID", "Error"));
		sb.append(String.format(formatTemplate, "-----", "----", "-------", "-----------", "-----", "---", "-----"));
		return sb.toString();
	}

	public String toFormatedString() {
		// Only a value of exactly 1 prints On for power and UID. A nonzero error prints as a
		// signed byte, so 0xFF shows as -1.
		return String.format(formatTemplate, NodeSensorInfo.getBladeIndex(getIndex() - 1), node + 1, isPresent() ? "Yes" : "No",
				initialized() ? "Yes" : "No", powerStatus == 1 ? "On" : "Off", uid == 1 ? "On" : "Off", error == 0 ? "Normal" : "" + error);
	}
}
