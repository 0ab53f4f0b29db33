package com.velvera.ipmi.nm;

import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMINM20Command;

/**
 * Set Turbo Synchronization Ratio (NM 4.0, NetFn 2Eh, command D6h): CPU socket (FFh: all), active
 * cores configuration and the turbo ratio limit (0 restores the default).
 */
public class SetTurboSynchronizationRatio {
	private IPMINM20Command ipmiCommand;
	private byte socket;
	private byte core;
	private byte limit;

	public SetTurboSynchronizationRatio(IPMINM20Command ipmiCommand, byte socket, byte core, byte limit) {
		this.ipmiCommand = ipmiCommand;
		this.socket = socket;
		this.core = core;
		this.limit = limit;
	}

	/**
	 * Socket, core and limit go out unmasked, in this order. Nothing from the reply is used.
	 */
	public void execute() throws IPMIException {
		IPMINM20Command.replyBody(ipmiCommand.nmRequest(IPMINM20Command.CMD_SET_TURBO_SYNC_RATIO,
				new byte[] {socket, core, limit}), "setTurboSynchronizationRatio", 0);
	}
}
