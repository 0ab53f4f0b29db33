package com.velvera.ipmi.microblade.cmmdiag;

/**
 * Reply of the CMM diag "check blade initial" request (type 0x29): the first byte holds the node
 * flag bits, the second the IPMB error flag.
 */
public class NodeStatus {
	byte first = 0;
	byte flag = 0;
	byte[] raw;

	/**
	 * A null or short reply keeps the missing bytes at their previous values, which are 0 on a new
	 * object.
	 */
	public void fromRaw(byte[] raw) {
		this.raw = raw;
		if (raw != null && raw.length > 0) {
			first = raw[0];
		}
		if (raw != null && raw.length > 1) {
			flag = raw[1];
		}
	}

	public byte getFirst() {
		return first;
	}

	public byte getFlag() {
		return flag;
	}
}
