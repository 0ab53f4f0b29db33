package com.velvera.ipmi.text;

import com.velvera.ipmi.DiagnosticCommand;
import com.velvera.ipmi.IPMIBMCFileCommand;

/**
 * diag download <filename>: saves the result of the last Super Diagnostics run, which the BMC
 * keeps as a general file (a 32-byte DiagHeader followed by the JSON report).
 */
public class DiagDownloadCommand extends SuperBladeCommand {
	/** General file option code of the diagnostic result. */
	static final byte DIAG_RESULT_OPCODE = 0x1A;

	@Override
	public boolean preValidate() {
		if (parameters == null) {
			MOut.G(this).println("Usage: diag download <filename>");
			return false;
		}
		return true;
	}

	@Override
	public void runCommand() throws Exception {
		// Support is checked first, so an unsupported device gets 153 before any transfer.
		DiagnosticCommand diagCommand = new DiagnosticCommand(ipmiCMMOEMCommand.getIPMIInterface());
		if (!diagCommand.isDiagnosticSupported()) {
			MOut.G(this).println("this device does not support diagnostic");
			statusCode = 153;
			return;
		}
		IPMIBMCFileCommand ipmiBMCFileCommand = new IPMIBMCFileCommand(ipmiCMMOEMCommand.getIPMIInterface());
		// Fetched by option code 0x1A and stored under the given name. "diag display" reads that
		// file back. A failed transfer gives 149.
		if (ipmiBMCFileCommand.generalFileDownload(DIAG_RESULT_OPCODE, parameters[0])) {
			MOut.G(this).println("Diagnostic result saved to " + parameters[0]);
			statusCode = 0;
		} else {
			MOut.G(this).println("Download diagnostic result failed");
			statusCode = 149;
		}
	}
}
