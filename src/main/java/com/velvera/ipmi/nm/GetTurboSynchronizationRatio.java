package com.velvera.ipmi.nm;

import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMINM20Command;

/**
 * Get Turbo Synchronization Ratio (NM 4.0, NetFn 2Eh, command D7h): CPU socket (FFh: common
 * maximum of all sockets) and active cores configuration (FFh: all).
 */
public class GetTurboSynchronizationRatio {
	private IPMINM20Command ipmiCommand;
	private byte socket;
	private byte core;

	public GetTurboSynchronizationRatio(IPMINM20Command ipmiCommand, byte socket, byte core) {
		this.ipmiCommand = ipmiCommand;
		this.socket = socket;
		this.core = core;
	}

	/**
	 * Socket and core are sent exactly as given, with no masking. TurboRatio.fromRaw reads reply
	 * bytes 0 to 3, so a shorter body throws.
	 */
	public TurboRatio execute() throws IPMIException {
		byte[] d = IPMINM20Command.replyBody(ipmiCommand.nmRequest(IPMINM20Command.CMD_GET_TURBO_SYNC_RATIO,
				new byte[] {socket, core}), "getTurboSynchronizationRatio", 4);
		return TurboRatio.fromRaw(d);
	}
}
