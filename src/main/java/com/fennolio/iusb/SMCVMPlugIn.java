/*
 * Runs the vmw shell command for the BMC at config's IP: preValidate checks the arguments, then
 * runCommand reports, stops or starts an ISO redirection. Sessions come from the shared
 * SMCVMManager, keyed by that IP, so later runs in the same process find a redirection an earlier
 * run started.
 */
package com.fennolio.iusb;

import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.text.MOut;
import com.velvera.ipmi.text.SuperBladeCommand;

import java.io.IOException;

/**
 * The vmw command: virtual media of SIM(W) boards, an ISO image redirected as CD/DVD drive.
 * The redirection lives as long as the tool runs (shell mode).
 */
public class SMCVMPlugIn extends SuperBladeCommand {

	public SMCVMPlugIn() {
		isSupportBackgroundModeForTaskRunCommand = false;
	}

	@Override
	public String[] getSubCommandsForTabCompletion() {
		return new String[] { "iso", "stop", "status" };
	}

	@Override
	public boolean preValidate() {
		if (parameters == null || parameters.length == 0
				|| (parameters[0].equalsIgnoreCase("iso") && parameters.length != 2)
				|| (!parameters[0].equalsIgnoreCase("iso") && parameters.length != 1)
				|| !(parameters[0].equalsIgnoreCase("iso") || parameters[0].equalsIgnoreCase("stop")
						|| parameters[0].equalsIgnoreCase("status"))) {
			printUsage();
			return false;
		}
		return true;
	}

	public void printUsage() {
		MOut.G(this).println("Available commands:");
		MOut.G(this).println("iso <filename>   Redirect an ISO file as virtual CD/DVD drive");
		MOut.G(this).println("stop             Stop the ISO redirection");
		MOut.G(this).println("status           Show status");
	}

	@Override
	public void runCommand() throws Exception {
		// Unsupported boards end here with status code 153, before any session lookup or sign-in.
		if (!isVirutalMediaSupported()) {
			MOut.G(this).println("This function is unavailable for this device.");
			statusCode = 153;
			return;
		}
		SMCVMManager manager = SMCVMManager.getInstance();
		// Null when no redirection was ever created for this IP; a session that exists but is not
		// redirecting is handled like none below.
		IUSBRedirSession session = manager.getIUSBRedirSession(config.getIp());
		if (parameters[0].equalsIgnoreCase("status")) {
			if (session != null && session.isRedirecting())
				MOut.G(this).println("CD/DVD: ISO File [" + session.getIsoFilename() + "]");
			else
				MOut.G(this).println("CD/DVD: None");
		} else if (parameters[0].equalsIgnoreCase("stop")) {
			if (session == null || !session.isRedirecting()) {
				MOut.G(this).println("No ISO redirection is running");
				statusCode = 149;
				return;
			}
			session.StopISORedir();
			MOut.G(this).println("Done");
		} else {
			// A running redirection is refused before signing in, so no token is requested for a
			// drive that is mounted already.
			if (session != null && session.isRedirecting()) {
				MOut.G(this).println("CD/DVD is mounted already");
				statusCode = 149;
				return;
			}
			String token = manager.helpGetKVMSessionToken(config.getIp(), config.getUserName(), config.getPassword());
			if (token == null) {
				MOut.G(this).println("Could not sign in to the virtual media service");
				statusCode = 149;
				return;
			}
			// Created only once a token came back; a stopped or failed session for this IP is
			// replaced by a new one.
			session = manager.createIUSBRedirSession(config.getIp());
			MOut.G(this).println("Mounting ISO file: " + parameters[1]);
			try {
				// On IOException the session closes its own socket, so it reads as not redirecting
				// and the next iso run can start over.
				session.simpleStartISORedir(config.getIp(), token, parameters[1]);
			} catch (IOException e) {
				MOut.G(this).println("Failed: " + e.getMessage());
				statusCode = 149;
				return;
			}
			MOut.G(this).println("Done");
		}
	}

	/** SIM(W) boards: the AMI firmware kinds, the ones the SIM(W) KVM console serves too. */
	@Override
	public boolean isVirutalMediaSupported() {
		// No GUID from the BMC counts as unsupported.
		byte[] guid = IPMIMessagingCommand.getSystemGUIDByIP(config.getIp());
		return guid != null && (IPMIMessagingCommand.isAMIGUID(guid) || IPMIMessagingCommand.isAMISIMBLGUID(guid));
	}
}
