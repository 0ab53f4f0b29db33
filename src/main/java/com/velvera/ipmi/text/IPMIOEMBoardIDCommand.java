package com.velvera.ipmi.text;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMIOEMCommand;

/**
 * "ipmi oem boardID": prints the board ID (the product ID the BMC reports, OEM 30h 21h) and the
 * board model it stands for when the ID is a known one.
 */
public class IPMIOEMBoardIDCommand extends SuperBladeCommand {

	@Override
	public boolean preValidate() {
		// Any argument is rejected, because the command reads the board ID only.
		if (parameters != null && parameters.length > 0) {
			MOut.G(this).println("Usage: ipmi oem boardID");
			return false;
		}
		return true;
	}

	@Override
	public void runCommand() throws Exception {
		IPMIOEMCommand ipmiOEMCommand = new IPMIOEMCommand(ipmiCMMOEMCommand.getIPMIInterface());
		try {
			// A failed read comes back as an IPMIException and gives status 149 with the
			// exception's message.
			byte[] productID = ipmiOEMCommand.getProductIDOrThrow();
			// The two product ID bytes are printed swapped. For example, {0x34, 0x12} prints as
			// 1234.
			MOut.G(this).println("Board ID    : " + ByteUtility.bytesToHexNoSpace(new byte[] {productID[1], productID[0]}));
			String model = IPMIOEMCommand.getBoardModel(productID);
			MOut.G(this).println("Board Model : " + (model == null ? "Unknown" : model));
			statusCode = 0;
		} catch (IPMIException ex) {
			MOut.G(this).println("Get board ID failed: " + ex.getMessage());
			statusCode = 149;
		}
	}
}
