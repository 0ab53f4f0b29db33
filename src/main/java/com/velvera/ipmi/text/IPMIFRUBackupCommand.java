/*
 * Reads the raw image of one FRU device over IPMI and writes it unchanged to the file named by the
 * single argument. preValidate must pass first, so parameters[0] exists when runCommand uses it. A
 * null read prints a message and sets status 149.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIFRUCommand;

import java.io.FileOutputStream;

/**
 * ipmi frubackup &lt;file&gt;: saves the raw FRU image to a file, which frurestore writes back.
 */
public class IPMIFRUBackupCommand extends SuperBladeCommand {

	private final int fruID;

	public IPMIFRUBackupCommand() {
		this(0);
	}

	public IPMIFRUBackupCommand(int fruID) {
		this.fruID = fruID;
	}

	@Override
	public boolean preValidate() {
		if (parameters == null || parameters.length != 1) {
			MOut.G(this).println("Usage: frubackup <filename>");
			return false;
		}
		return true;
	}

	@Override
	public void runCommand() throws Exception {
		IPMIFRUCommand fruCommand = new IPMIFRUCommand(ipmiCMMOEMCommand.getIPMIInterface());
		byte[] raw = fruCommand.getFRURaw((byte) fruID);
		if (raw == null) {
			MOut.G(this).println("Backup FRU raw data failed");
			statusCode = 149;
			return;
		}
		// The stream is closed in finally, so a failed write still releases the file; the success
		// line and status 0 follow only a completed write.
		FileOutputStream out = new FileOutputStream(parameters[0]);
		try {
			out.write(raw);
		} finally {
			out.close();
		}
		MOut.G(this).println("Backup FRU raw data (" + raw.length + " bytes) to " + parameters[0] + " successfully");
		statusCode = 0;
	}
}
