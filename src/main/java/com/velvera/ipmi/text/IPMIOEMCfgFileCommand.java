package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIBMCFileCommand;

/**
 * Base of the "ipmi oem" jobs that move a BMC configuration file between the BMC and a local
 * file: one word, the file name.
 */
abstract class IPMIOEMCfgFileCommand extends SuperBladeCommand {
	/**
	 * Set by preValidate to the single argument, and used by subclasses inside their transfer
	 * step.
	 */
	String filename;
	private final String usage;

	/**
	 * Subclasses pass the actual file operation, so status handling and error printing stay in one
	 * place.
	 */
	interface Transfer {
		/** False when the transfer failed without an exception. */
		boolean run(IPMIBMCFileCommand ipmiBMCFileCommand) throws Exception;
	}

	IPMIOEMCfgFileCommand(String usage) {
		this.usage = usage;
	}

	@Override
	public boolean preValidate() {
		if (parameters == null || parameters.length != 1) {
			MOut.G(this).println(usage);
			return false;
		}
		filename = parameters[0];
		return true;
	}

	/**
	 * Runs the transfer: status 0, or 149 when it fails; an exception is printed after
	 * "&lt;what&gt; failed: ".
	 */
	void transfer(String what, Transfer transfer) {
		IPMIBMCFileCommand ipmiBMCFileCommand = new IPMIBMCFileCommand(ipmiCMMOEMCommand.getIPMIInterface());
		try {
			// A false result gives 149 with no message from this class, so the step prints its own
			// failure detail if needed.
			statusCode = transfer.run(ipmiBMCFileCommand) ? 0 : 149;
		} catch (Exception ex) {
			MOut.G(this).println(what + " failed: " + ex.getMessage());
			statusCode = 149;
		}
	}
}
