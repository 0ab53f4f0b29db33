package com.velvera.ipmi.text;

import com.velvera.ipmi.FRUInfo;
import com.velvera.ipmi.IPMIFRUCommand;

/**
 * ipmi fru / fru1 / fruid &lt;number&gt;: reads a FRU and shows its chassis, board and product
 * fields. Made with a negative FRU ID, the FRU number is the first argument.
 */
public class IPMIFRUReadCommand extends SuperBladeCommand {

	private final int fixedFRUID;
	private int fruID;

	public IPMIFRUReadCommand() {
		this(0);
	}

	public IPMIFRUReadCommand(int fruID) {
		this.fixedFRUID = fruID;
	}

	@Override
	public boolean preValidate() {
		// fruID is reset from fixedFRUID on every validation, so a number parsed on an earlier run
		// does not carry over.
		fruID = fixedFRUID;
		if (fixedFRUID < 0) {
			try {
				fruID = Integer.parseInt(parameters[0]);
				// A null or empty argument list also lands in the catch below as a
				// RuntimeException. A signed value such as "-1" parses and then fails this range
				// check.
				if (fruID < 0 || fruID > 254)
					throw new NumberFormatException();
			} catch (RuntimeException e) {
				MOut.G(this).println("Usage: fruid <number>   (FRU device ID 0 to 254)");
				return false;
			}
		}
		return true;
	}

	@Override
	public void runCommand() throws Exception {
		IPMIFRUCommand fruCommand = new IPMIFRUCommand(ipmiCMMOEMCommand.getIPMIInterface());
		FRUInfo fruInfo = fruCommand.getFRUData((byte) fruID);
		if (fruInfo == null) {
			MOut.G(this).println("Read FRU " + fruID + " failed");
			statusCode = 149;
			return;
		}
		// FRU 1 is printed with its own readable layout.
		MOut.G(this).print(fruID == 1 ? fruInfo.toReadableStringForFRU1() : fruInfo.toReadableString());
		statusCode = 0;
	}
}
