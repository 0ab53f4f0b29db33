package com.velvera.ipmi.text;

import com.velvera.ipmi.ByteUtility;

/** Prints the host CPU data that the Node Manager holds, as the bytes of its reply. */
public class NM20HostCpuDataCommand extends NM20AbstractCommand {

	@Override
	public void runNM20Command() throws Exception {
		try {
			// The reply is shown as hex bytes with no decoding.
			MOut.G(this).println("Host CPU Data = " + ByteUtility.bytesToHex(ipmiNM20Command.getHostCpuData()));
		} catch (Exception e) {
			failed(e);
			return;
		}
		statusCode = 0;
	}
}
