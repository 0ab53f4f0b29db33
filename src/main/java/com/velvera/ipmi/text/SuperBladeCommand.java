package com.velvera.ipmi.text;

import com.velvera.ipmi.GlobalDefine;
import com.velvera.ipmi.IPMICMMOEMCommand;
import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMIInterface;
import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.ISessionController;
import com.velvera.ipmi.SessionControllerFactory;
import com.velvera.ipmi.SystemLockdownCommand;
import com.velvera.ipmi.blade.BladeSystemEntity;
import com.velvera.ipmi.stunnel.StunnelUtility;

/**
 * Base of the commands that talk to one BMC or CMM over an IPMI session. execute() checks the
 * parameters (preValidate), opens the session when the command uses it, finds out whether the CMM
 * is the master one when the command asks for it, runs runCommand() and closes the session again.
 * Subclasses reach the session through ipmiCMMOEMCommand.getIPMIInterface().
 *
 * Status codes: 145 cannot connect, 146 cannot log in, 147 wrong parameters, 148 exception while
 * running, 150 slave CMM, 153 system locked down.
 */
public abstract class SuperBladeCommand extends Command {
	protected IPMICMMOEMCommand ipmiCMMOEMCommand = null;
	protected ISessionController sessionController = null;
	/**
	 * Set by execute() when masterCheckingRequired: true when the device answers as the master
	 * CMM.
	 */
	protected boolean isMaster = false;
	private boolean masterCheckingRequired = false;
	private boolean ignoreSessionClose = false;
	/**
	 * Set by a command that closed the session itself in runCommand(), so that execute() does not
	 * close it a second time.
	 */
	protected boolean isSessionClosed = false;
	private boolean standaloneMode = false;
	/**
	 * false for the commands that never use the session (debug, mg curr, mg found, mg load), so that
	 * they also work when the current host does not answer.
	 */
	protected boolean sessionRequired = true;

	@Override
	public void execute() throws Exception {
		// Reset on every run so that state left by an earlier execution of the same instance does
		// not skip the close or keep an old status.
		statusCode = 0;
		ignoreSessionClose = false;
		isSessionClosed = false;
		if (standaloneMode) {
			// No BMC is given in standalone mode: the command works from its own options.
			runCommand();
			return;
		}
		// PAUSE_DEBUG stays true through validation and session setup, is false only while
		// runCommand runs, and is false again once execute returns.
		GlobalDefine.PAUSE_DEBUG = true;
		try {
			try {
				if (!preValidate()) {
					// preValidate may set its own code, such as 153; 147 is used only when it left
					// the code at 0.
					if (statusCode == 0) {
						statusCode = 147;
					}
					return;
				}
				// With sessionRequired false, runCommand runs without a session, and
				// ipmiCMMOEMCommand is null unless preValidate opened one.
				if (sessionRequired && !ensureSession()) {
					return;
				}
				if (masterCheckingRequired) {
					// Opens the session itself when needed, and gives false for any device whose
					// guid is not a CMM one.
					isMaster = isCurrentCMMMaster();
				}
				GlobalDefine.PAUSE_DEBUG = false;
				runCommand();
			} catch (Exception e) {
				if (GlobalDefine.DEBUG_TRACE) {
					MOut.G(this).println("Exception:");
					e.printStackTrace();
				} else {
					MOut.G(this).println("Exception:" + e.getMessage());
				}
				// Any exception becomes 148, replacing a code runCommand may already have set.
				statusCode = 148;
			}
			GlobalDefine.PAUSE_DEBUG = true;
		} finally {
			// Also runs on the early returns above, so a session opened by preValidate is closed
			// too.
			closeSession();
			GlobalDefine.PAUSE_DEBUG = false;
		}
	}

	/**
	 * The work of the command, run with the session open.
	 */
	public abstract void runCommand() throws Exception;

	/**
	 * Checks the parameters before any connection is made; false ends the command with 147.
	 */
	public boolean preValidate() {
		return true;
	}

	/**
	 * Opens the session for ipmiCMMOEMCommand, trying privilege levels from administrator down.
	 * Sets 145 when the BMC cannot be reached and 146 when the login is refused.
	 */
	protected boolean createSession() {
		ipmiCMMOEMCommand = new IPMICMMOEMCommand(null);
		try {
			sessionController = SessionControllerFactory
					.createSessionControllerWithAutomaticllyCheckPrivilegeEx(config, ipmiCMMOEMCommand);
		} catch (IPMIException ex) {
			sessionController = null;
			MOut.G(this).println(ex.getMessage());
			String message = ex.getMessage();
			// The code comes from words in the message; a message with neither "connect" nor
			// "login" leaves statusCode as it was.
			if (message != null && message.indexOf("connect") != -1) {
				statusCode = 145;
			} else if (message != null && message.indexOf("login") != -1) {
				statusCode = 146;
			}
			return false;
		}
		return sessionController != null;
	}

	private void closeSession() {
		if (!ignoreSessionClose && !isSessionClosed) {
			closeSessionIfExist();
		}
		// Cleared even when the close was skipped, so the next execute opens a new session.
		sessionController = null;
	}

	/**
	 * Closes the session now (before a firmware update, for example); execute() then has nothing
	 * left to close.
	 */
	public void closeSessionIfExist() {
		if (sessionController != null) {
			sessionController.closeSession();
		}
		sessionController = null;
	}

	/**
	 * true: the session is not closed by execute(), because the command closed it itself or the
	 * BMC dropped it (reset, flash).
	 */
	public void ignoreSessionClose(boolean ignore) {
		this.ignoreSessionClose = ignore;
	}

	public IPMIInterface getIPMIInterface() {
		return ipmiCMMOEMCommand == null ? null : ipmiCMMOEMCommand.getIPMIInterface();
	}

	public void setMasterCheckingRequired(boolean masterCheckingRequired) {
		this.masterCheckingRequired = masterCheckingRequired;
	}

	public void setStandaloneMode(boolean standaloneMode) {
		this.standaloneMode = standaloneMode;
	}

	public boolean isStandaloneMode() {
		return standaloneMode;
	}

	public void printSlaveCMMUnavailableMessage() {
		MOut.G(this).println("This function is unavailable for slave CMM");
	}

	/**
	 * true, with a message and status 153, when the system is locked down and may not be changed.
	 */
	public boolean checkIfSystemLockdown() {
		SystemLockdownCommand systemLockdownCommand = new SystemLockdownCommand(getIPMIInterface());
		if (systemLockdownCommand.isSystemLocked()) {
			MOut.G(this).println("System is locked down. Please unlock it first.");
			statusCode = 153;
			return true;
		}
		return false;
	}

	/**
	 * true, with a message and status 155, when the node product key is not activated.
	 */
	public boolean checkIfSWProductKeyNotActivated() {
		if (checkIfProudctNotActivated()) {
			MOut.G(this).println("The node product key needs to be activated for this device");
			statusCode = 155;
			return true;
		}
		return false;
	}

	public boolean checkIfProudctNotActivated() {
		LicenseManager lm = new LicenseManager(getIPMIInterface(), config);
		return !lm.checkIfLicenseExist();
	}

	public boolean isVirutalMediaSupported() {
		return true;
	}

	/**
	 * Opens the session early for checks made in preValidate; execute() reuses it.
	 */
	private boolean ensureSession() {
		if (sessionController != null) {
			return true;
		}
		return createSession();
	}

	public boolean isCurrentCMMMaster() {
		// The guid is fetched through config before any session, so a non-CMM device returns false
		// without a login.
		byte[] guid = IPMIMessagingCommand.getSystemGUIDbyConfig(config);
		if (guid == null || !IPMIMessagingCommand.isCMMGUID(guid)) {
			return false;
		}
		return ensureSession() && ipmiCMMOEMCommand.isMaster();
	}

	/**
	 * The whole chassis read from the master CMM, or null, with a message, when the login fails.
	 */
	public BladeSystemEntity getBladeSystemEntity() {
		BladeSystemEntity bladeSystem = new BladeSystemEntity(config);
		bladeSystem.getData();
		if (!bladeSystem.isLoginSuccessful) {
			MOut.G(this).println("Login error!");
			return null;
		}
		return bladeSystem;
	}

	public int getBladeMaxSize() {
		// 0 when no session can be opened.
		return ensureSession() ? ipmiCMMOEMCommand.getBladeMaxSize() : 0;
	}

	/**
	 * cmmIndex counts from 0: true when this tool is connected to that CMM.
	 */
	public boolean isConnectToCMM(int cmmIndex) {
		return ensureSession() && ipmiCMMOEMCommand.getConnectedCMMIndex() == cmmIndex;
	}

	public boolean isGigabitPresent(byte gbIndex) {
		return ensureSession() && ipmiCMMOEMCommand.isGigabitSwitchPresent(gbIndex);
	}

	public boolean isIBPresent(byte ibIndex) {
		return ensureSession() && ipmiCMMOEMCommand.isInfinibandPresent(ibIndex);
	}

	public boolean isPowerSupplyPresent(byte powerSupplyIndex) {
		return ensureSession() && ipmiCMMOEMCommand.isPowerSupplyPresent(powerSupplyIndex);
	}

	/**
	 * The folder of the jar (or class folder) the class was loaded from.
	 */
	public static String getJarPath(Class<?> cls) {
		return StunnelUtility.getJarPath(cls);
	}
}
