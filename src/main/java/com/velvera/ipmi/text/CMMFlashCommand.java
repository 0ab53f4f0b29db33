/*
 * Flashes a firmware image onto the CMM that this session is connected to. preValidate needs
 * exactly one word naming an existing file. runCommand checks that the index matches the connected
 * CMM and closes the current session. It then passes the config's IP, user name, password and the
 * file to the flash helper, which writes to this command's output. Status is 0 on success and 149
 * otherwise.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.ATENFlash;

import java.io.File;

/**
 * Updates the firmware of the connected CMM from the image file given.
 */
public class CMMFlashCommand extends CMMIndexCommand {

	@Override
	protected String usage() {
		return "flash <filename>";
	}

	@Override
	public boolean preValidate() {
		if (!super.preValidate()) {
			return false;
		}
		if (parameters == null || parameters.length != 1) {
			printUsage();
			return false;
		}
		if (!new File(parameters[0]).isFile()) {
			MOut.G(this).println("File(" + parameters[0] + ") not found");
			return false;
		}
		return true;
	}

	@Override
	public void runCommand() throws Exception {
		if (!checkConnectedCMM()) {
			return;
		}
		// the update runs in sessions of its own
		closeSessionIfExist();
		ATENFlash atenFlash = new ATENFlash();
		atenFlash.setMOut(MOut.G(this));
		MOut.G(this).println("Firmware upgrade must not be interrupted once it is started.");
		boolean result = atenFlash.flash(config.getIp(), config.getUserName(), config.getPassword(), parameters[0]);
		statusCode = result ? 0 : 149;
	}
}
