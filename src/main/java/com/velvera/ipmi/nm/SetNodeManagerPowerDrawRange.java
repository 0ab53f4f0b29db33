package com.velvera.ipmi.nm;

import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMINM20Command;

/**
 * Set Node Manager Power Draw Range (NetFn 2Eh, command CBh): domain ID (bits 3:0), then the
 * minimum and maximum power draw, 2 bytes each, as given.
 */
public class SetNodeManagerPowerDrawRange {
	private IPMINM20Command ipmiCommand;
	private byte domainId;
	private byte[] min;
	private byte[] max;

	public SetNodeManagerPowerDrawRange(IPMINM20Command ipmiCommand, byte domainId, byte[] min, byte[] max) {
		this.ipmiCommand = ipmiCommand;
		this.domainId = domainId;
		this.min = min;
		this.max = max;
	}

	/**
	 * min and max must each hold at least 2 bytes. Only the first two of each are used, in the
	 * order given, so the body is always 5 bytes.
	 */
	public byte[] toRequest() {
		return new byte[] {(byte) (domainId & 0x0F), min[0], min[1], max[0], max[1]};
	}

	public void execute() throws IPMIException {
		IPMINM20Command.replyBody(ipmiCommand.nmRequest(IPMINM20Command.CMD_SET_POWER_DRAW_RANGE, toRequest()),
				"setNodeManagerPowerDrawRange", 0);
	}
}
