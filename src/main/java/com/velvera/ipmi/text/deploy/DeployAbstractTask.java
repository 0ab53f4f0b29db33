package com.velvera.ipmi.text.deploy;

import com.velvera.ipmi.GlobalDefine;
import com.velvera.ipmi.IPMIChassisCommand;
import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMIInterfaceConfig;
import com.velvera.ipmi.IPMILanCommand;
import com.velvera.ipmi.ISessionController;
import com.velvera.ipmi.SessionControllerFactory;

/**
 * Deploys an ISO to one server in the background: mounts the ISO as the server's virtual CD/DVD
 * (mountVM, by BMC type), sets the next boot to CD/DVD and resets the server (powers it up when it
 * is off), then keeps the ISO mounted for the installation until clear() is called, which unmounts
 * it. The state and the last message are read by "deploy status".
 */
public abstract class DeployAbstractTask implements Runnable {
	public static final int STATE_WAIT = 0;
	public static final int STATE_MOUNTING = 1;
	public static final int STATE_BOOTING = 2;
	public static final int STATE_INSTALLING = 3;
	public static final int STATE_FAILED = 4;
	public static final int STATE_CLEARED = 5;

	/**
	 * Indexed by state, so the STATE_ constants must stay 0 to 5 in this order.
	 */
	private static final String[] STATE_NAMES = { "Wait", "Mounting ISO", "Booting from CD/DVD", "Installing (ISO mounted)", "Failed", "Cleared" };

	protected DeployTarget deployTarget;
	protected String isoFilename;
	protected volatile int state = STATE_WAIT;
	protected volatile String message = "";
	/**
	 * Set under lock only after mountVM returns; unmountQuietly clears it under lock, so unMountVM
	 * runs at most once per mount.
	 */
	private volatile boolean isMounted = false;
	/**
	 * Guards the state and isMounted changes made by the task thread in run and by the caller of
	 * clear.
	 */
	private final Object lock = new Object();

	public DeployAbstractTask(DeployTarget deployTarget) {
		this.deployTarget = deployTarget;
	}

	public void setIsoFilename(String isoFilename) {
		this.isoFilename = isoFilename;
	}

	public abstract void mountVM() throws Exception;

	public abstract void unMountVM() throws Exception;

	public String getStateString() {
		return STATE_NAMES[state];
	}

	public String getMessage() {
		return message;
	}

	@Override
	public void run() {
		try {
			state = STATE_MOUNTING;
			message = "Mounting " + isoFilename;
			mountVM();
			boolean cleared;
			synchronized (lock) {
				isMounted = true;
				// clear may have run during mountVM, when isMounted was still false and nothing
				// was unmounted, so this thread unmounts instead.
				cleared = state == STATE_CLEARED;
				if (!cleared) {
					state = STATE_BOOTING;
					message = "Setting boot device to CD/DVD and resetting";
				}
			}
			if (cleared) {
				unmountQuietly();
				return;
			}
			bootFromCD();
			synchronized (lock) {
				// A clear during bootFromCD has already unmounted; keep its Cleared state and
				// message.
				if (state == STATE_CLEARED)
					return;
				state = STATE_INSTALLING;
				message = "Server boots from " + isoFilename + "; run \"deploy clear\" when the installation has finished";
			}
		} catch (Exception e) {
			synchronized (lock) {
				// A failure after clear keeps the Cleared state and message.
				if (state != STATE_CLEARED) {
					state = STATE_FAILED;
					message = e.getMessage() == null ? e.toString() : e.getMessage();
				}
			}
			// Unmounts only if the ISO was mounted and clear has not already unmounted it.
			unmountQuietly();
		}
	}

	/**
	 * One-time boot from CD/DVD, then reset (or power up).
	 */
	protected void bootFromCD() throws IPMIException {
		IPMIInterfaceConfig config = deployTarget.getConfig();
		IPMILanCommand lanCommand = new IPMILanCommand(null);
		ISessionController session = SessionControllerFactory.createSessionControllerWithAutomaticllyCheckPrivilegeEx(config, lanCommand);
		try {
			IPMIChassisCommand chassis = new IPMIChassisCommand(lanCommand.getIPMIInterface());
			if (!chassis.setBootDeviceOption(GlobalDefine.BootDevice.CD_DVD))
				throw new IPMIException("Setting the boot device failed");
			// A running server is reset; a server that is off is powered up, which also boots it
			// from CD/DVD.
			boolean done = chassis.isPowerOn() ? chassis.reset() : chassis.powerUp();
			if (!done)
				throw new IPMIException("Power control failed");
		} finally {
			// The session is closed even when setting the boot device or power control fails.
			session.closeSession();
		}
	}

	/**
	 * Stops the task: unmounts the ISO when it is mounted.
	 */
	public void clear() {
		synchronized (lock) {
			state = STATE_CLEARED;
			message = "Cleared";
		}
		unmountQuietly();
	}

	private void unmountQuietly() {
		synchronized (lock) {
			if (!isMounted)
				return;
			isMounted = false;
		}
		try {
			// Runs outside the lock so a slow unmount does not block state changes.
			unMountVM();
		} catch (Exception e) {
			message = message + " (unmount: " + e.getMessage() + ")";
		}
	}
}
