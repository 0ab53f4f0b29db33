package com.velvera.ipmi.text;

import com.velvera.ipmi.ByteUtility;

/** Prints the CUPS capabilities of the ME: CUPS and CUPS policies available, CUPS version. */
public class NM30CUPSCapCommand extends NM30AbstractCommand {

	@Override
	public void runNM30Command() throws Exception {
		byte[] d;
		try {
			d = ipmiNM20Command.getCUPSCapabilities();
		} catch (Exception e) {
			failed(e);
			return;
		}
		// Byte 0 bit 0 is CUPS enabled and bit 1 is policies available. Byte 1, the version, is
		// printed in hex with an h suffix.
		MOut.G(this).println("CUPS          = " + ((d[0] & 0x01) != 0 ? "Enabled" : "Disabled"));
		MOut.G(this).println("CUPS Policies = " + ((d[0] & 0x02) != 0 ? "Available" : "Not available"));
		MOut.G(this).println("CUPS Version  = " + ByteUtility.byteToHex(d[1]) + "h");
		statusCode = 0;
	}
}
