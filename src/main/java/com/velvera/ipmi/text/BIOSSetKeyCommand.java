package com.velvera.ipmi.text;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.IPMIException;

/**
 * bios setKey <key>: hands a product key (hex digits, dashes allowed) to the BIOS (BIOS OEM
 * E3h 01h); the BIOS decides whether it is valid.
 */
public class BIOSSetKeyCommand extends BIOSAbstractCommand {

	@Override
	public boolean preValidate() {
		if (parameters == null || parameters.length != 1) {
			MOut.G(this).println("Usage: bios setKey <key>");
			return false;
		}
		return true;
	}

	@Override
	public void runCommand() throws Exception {
		setKey(parameters[0]);
	}

	/**
	 * Sets statusCode: 0 accepted, 147 bad format, 0x99 no BIOS commands, 149 refused.
	 */
	void setKey(String key) {
		byte[] raw;
		try {
			// The key format is checked before any IPMI request, so a malformed key fails with 147
			// without contacting the BMC.
			raw = ByteUtility.fromFormatKey(key);
		} catch (Exception ex) {
			MOut.G(this).println(ex.getMessage());
			statusCode = 147;
			return;
		}
		// Must precede the set call, because it creates the OEM command it uses.
		if (!checkIfSupportBIOSUpdate()) {
			MOut.G(this).println("This device doesn't support BIOS commands");
			statusCode = 0x99;
			return;
		}
		try {
			if (ipmiX9BIOSOEMCommand.biosSetProductKey(raw)) {
				MOut.G(this).println("Product key activated");
				statusCode = 0;
			} else {
				MOut.G(this).println("Invalid product key");
				statusCode = 149;
			}
		} catch (IPMIException ex) {
			MOut.G(this).println("Set product key fail: " + ex.getMessage());
			// An IPMI error gets the same 149 as a key the BIOS refused.
			statusCode = 149;
		}
	}
}
