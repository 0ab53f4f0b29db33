/*
 * Parses one blade's remote-access record and prints it as one row of a blade table. fromRaw reads
 * the presence and node-count bytes and then builds one NodeRemoteInfo per whole node block that
 * is actually present. The accessors answer out-of-range node numbers with a fallback instead of
 * an exception. The header and row methods share formatTemplate, so their columns line up.
 */
package com.velvera.ipmi.microblade;

import com.velvera.ipmi.ByteUtility;

/**
 * Remote access data of one MicroBlade blade: presence, node count and one NodeRemoteInfo per
 * node. Layout: present(1) nodeCount(1) then 4 node blocks of NodeRemoteInfo.LENGTH bytes.
 */
public class BladeRemoteInfo extends AbstractModuleInfo {
	public static final int MAX_NODE = 4;
	public static final int LENGTH = 2 + MAX_NODE * NodeRemoteInfo.LENGTH;

	public byte present;
	public byte nodeCount;
	NodeRemoteInfo[] nodeRemoteInfos = new NodeRemoteInfo[0];

	@Override
	public void fromRaw(byte[] raw) {
		super.fromRaw(raw);
		int index = 0;
		present = raw[index++];
		nodeCount = raw[index++];
		// The node count is capped by the number of whole 53-byte blocks after the two header
		// bytes. For example, 108 bytes with nodeCount 4 gives (108 - 2) / 53 = 2 nodes. A
		// negative signed byte, such as 0xFF read as -1, is clamped to 0.
		int count = Math.max(0, Math.min(nodeCount, (raw.length - index) / NodeRemoteInfo.LENGTH));
		nodeRemoteInfos = new NodeRemoteInfo[count];
		for (int i = 0; i < count; i++) {
			nodeRemoteInfos[i] = new NodeRemoteInfo();
			// Nodes are numbered from 1, although the array is zero-based.
			nodeRemoteInfos[i].setIndex(i + 1);
			nodeRemoteInfos[i].fromRaw(ByteUtility.getBytes(raw, index, NodeRemoteInfo.LENGTH));
			index += NodeRemoteInfo.LENGTH;
		}
	}

	public boolean isPresent() {
		return present != 0;
	}

	/**
	 * Never returns null: an out-of-range node gives a fresh, empty NodeRemoteInfo.
	 */
	public NodeRemoteInfo getNodeRemoteInfo(int node) {
		if (node < 0 || node >= nodeRemoteInfos.length) {
			return new NodeRemoteInfo();
		}
		return nodeRemoteInfos[node];
	}

	/**
	 * The node is zero-based, and "N/A" fills the column when that node was not parsed.
	 */
	public String getNodeBMCIP(int node) {
		if (node < 0 || node >= nodeRemoteInfos.length) {
			return "N/A";
		}
		return nodeRemoteInfos[node].getBMCPIP();
	}

	String formatTemplate = " %-6s | %-8s | %-5s | %-15s | %-15s | %-15s | %-15s\n";

	public String toFormatedHeader() {
		StringBuffer sb = new StringBuffer();
		sb.append(String.format(formatTemplate, "Blade", "Present", "Nodes", "Node 1 BMC IP", "Node 2 BMC IP", "Node 3 BMC IP", "Node 4 BMC IP"));
		sb.append(String.format(formatTemplate, "-----", "-------", "-----", "-------------", "-------------", "-------------", "-------------"));
		return sb.toString();
	}

	public String toFormatedString() {
		// The node count shows only for a present blade. All four IP columns always print.
		return String.format(formatTemplate, NodeSensorInfo.getBladeIndex(getIndex() - 1), isPresent() ? "Yes" : "No",
				isPresent() ? "" + nodeCount : "N/A", getNodeBMCIP(0), getNodeBMCIP(1), getNodeBMCIP(2), getNodeBMCIP(3));
	}
}
