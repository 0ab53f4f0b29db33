package com.velvera.ipmi.text;

import com.velvera.ipmi.ByteUtility;

/**
 * Prints the CUPS configuration of the ME: CUPS enabled, the load factor type and the static
 * core, memory and IO load factors.
 */
public class NM30CUPSConfigCommand extends NM30AbstractCommand {

	@Override
	public void runNM30Command() throws Exception {
		byte[] d;
		try {
			d = ipmiNM20Command.getCUPSConfiguration();
		} catch (Exception e) {
			failed(e);
			return;
		}
		MOut.G(this).println("CUPS             = " + ((d[0] & 0x01) != 0 ? "Enabled" : "Disabled"));
		// Byte 1 bit 0 set means static load factors, and clear means dynamic.
		MOut.G(this).println("Load Factor Type = " + ((d[1] & 0x01) != 0 ? "Static" : "Dynamic"));
		MOut.G(this).println("Static Load Factors:");
		// The factors are two-byte LSB-first fields at offsets 2, 4 and 6. For example, 10h 27h
		// reads as 10000.
		MOut.G(this).println("    Core   = " + ByteUtility.twoBytesToIntLSB(d, 2));
		MOut.G(this).println("    Memory = " + ByteUtility.twoBytesToIntLSB(d, 4));
		MOut.G(this).println("    IO     = " + ByteUtility.twoBytesToIntLSB(d, 6));
		statusCode = 0;
	}
}
