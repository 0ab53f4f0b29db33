package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMB;
import com.velvera.ipmi.IPMIDCMOEMCommand;
import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.IPMISDRCommand;
import com.velvera.ipmi.SDRRecordC0h_NMOEMSDR;

/**
 * Base of the Node Manager 1.5 commands written after the first ones (which each do this
 * themselves): the board check, the NM OEM SDR, and the Node Manager interface (through IPMB when
 * the SDR names another device than the BMC), then runNMCommand.
 */
public abstract class NMAbstractCommand extends SuperBladeCommand {
	protected IPMIDCMOEMCommand ipmiDCMOEMCommand = null;
	protected SDRRecordC0h_NMOEMSDR nmOEMSDR = null;

	public abstract void runNMCommand() throws Exception;

	@Override
	public void runCommand() throws Exception {
		byte[] GUID = IPMIMessagingCommand.getSystemGUIDbyConfig(this.config);
		// The system check comes before any device request. Systems that fail it stop with 153.
		if (!IPMIMessagingCommand.isBeforeX14(GUID)) {
			MOut.G(this).println("The managed hardware system is not supported. Please visit the SAA download page to download the latest compatible version.");
			MOut.G(this).println("https://downloads.example/saa");
			this.statusCode = 153;
			return;
		}
		IPMISDRCommand ipmiSDRCommand = new IPMISDRCommand(ipmiCMMOEMCommand.getIPMIInterface());
		nmOEMSDR = ipmiSDRCommand.getNMSDR();
		// With no SDR, or one that is not the NM OEM record, nothing else is sent.
		if ((nmOEMSDR == null) || !nmOEMSDR.isNMOEMSDR()) {
			MOut.G(this).println("This device does not support Node Manager");
			statusCode = 153;
			return;
		}
		// The SDR's slave address and channel route every later request over IPMB, with IPMB type
		// 0.
		if (nmOEMSDR.isIPMB()) {
			IPMB ipmb = new IPMB(ipmiCMMOEMCommand.getIPMIInterface());
			ipmb.setAddress(nmOEMSDR.getSlaveAddress());
			ipmb.setChannel(nmOEMSDR.getChannel());
			ipmb.setIpmbType(0);
			ipmiDCMOEMCommand = new IPMIDCMOEMCommand(ipmb);
		} else
			ipmiDCMOEMCommand = new IPMIDCMOEMCommand(ipmiCMMOEMCommand.getIPMIInterface());
		// ipmiDCMOEMCommand and nmOEMSDR are always set when runNMCommand runs.
		runNMCommand();
	}

	/** One numeric argument (0-255) at index i; prints the usage and gives false when it is not one. */
	protected boolean parseId(int i, String usage) {
		// Only validates. Callers parse the argument again and cast it to byte, so 255 is sent as
		// FFh.
		try {
			int v = Integer.parseInt(parameters[i]);
			if (v >= 0 && v <= 255)
				return true;
		} catch (NumberFormatException ex) {
		}
		// Non-numeric and out-of-range values both end here.
		MOut.G(this).println(usage);
		return false;
	}
}
