/*
 * Gates the BIOS configuration subcommands behind a connection, device-generation and license
 * check, and hands subclasses a cached BIOSConfigurationHelper. isCommandAvailable opens an IPMI
 * session and rejects pre-X12 devices unless their product ID is in the legacy table. It also
 * requires the DCMS license, sets statusCode on each failure and closes the session before
 * returning. getHelper rebuilds the helper whenever the configured IP differs from the one seen on
 * the previous call, so a helper bound to one BMC is not reused for another. Subclasses call
 * isCommandAvailable first in runCommand and stop when it returns false.
 */
package com.velvera.redfish.text;

import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMIInterface;
import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.IPMIOEMCommand;
import com.velvera.ipmi.ISessionController;
import com.velvera.ipmi.SessionControllerFactory;
import com.velvera.ipmi.text.LicenseManager;
import com.velvera.ipmi.text.MOut;
import com.velvera.redfish.RedfishCommand;

import java.util.HashMap;

public abstract class BIOSConfigurationBaseCommand extends RedfishCommand {
	/**
	 * IP seen by the last getHelper call; null until then, so the first call always builds a
	 * helper.
	 */
	private String backupSessionIP = null;
	private BIOSConfigurationHelper helper = null;
	/**
	 * Static and shared by all instances: keyed by the second product ID byte, with the first byte
	 * that must accompany it as value. Each constructor replaces it with a fresh map holding the
	 * same entry.
	 */
	private static HashMap<Byte, Byte> legacySupportedMap = null;
	
	public BIOSConfigurationBaseCommand() {
		legacySupportedMap = new HashMap<Byte, Byte>();
		legacySupportedMap.put((byte) 0x1b, (byte) 0x2b);
	}

	protected boolean isCommandAvailable() {
		boolean result = false;
		ISessionController controller = null;
		IPMIMessagingCommand command = new IPMIMessagingCommand(null);
		
		// Runs once; each break is an early exit from a failed check that still reaches the
		// session close below.
		while(true) {
			try {
				controller = SessionControllerFactory.createSessionControllerWithAutomaticllyCheckPrivilegeEx(super.config, command);
			} catch (IPMIException e) {
				MOut.G(this).println("Failed to establish connection");
				statusCode = 0x91;
				break;
			}
			
			// Product ID, GUID and license queries all go through the session just opened via
			// command's interface.
			boolean isLegacySupport = isLegacySupport(command.getIPMIInterface());
			byte[] guid = IPMIMessagingCommand.getSystemGUIDbyConfig(config);
			
			// A legacy table match overrides the generation check, letting listed pre-X12 devices
			// through.
			if(!isLegacySupport && IPMIMessagingCommand.isBeforeX12(guid)) {
				MOut.G(this).println("This device is not supported");
				statusCode = 0x99;
				break;
			}
			
			LicenseManager manager = new LicenseManager(command.getIPMIInterface(), config);
			if(!manager.checkIfDCMSLicenseExist()) {
				MOut.G(this).println("DCMS-single needs to be activated for this device");
				statusCode = 0x9b;					
				break;
			}
			
			result = true;
			break;
		} // end of while
		
		if(controller != null) {
			controller.closeSession();
		}
				
		return result;
	}
	
	protected BIOSConfigurationHelper getHelper() {
		//update helper if user uses another BMC
		if(!compareToSessionIP()) {
			helper = null;
		}
		
		if(helper == null) {
			helper = new BIOSConfigurationHelper(super.getConfig());
		}
		return helper;
	}
		
	/**
	 * Returns true only when the stored IP equals the current one; otherwise stores the current IP
	 * and returns false, so a null IP rebuilds the helper on every call.
	 */
	private boolean compareToSessionIP() {
		if(this.backupSessionIP != null && this.backupSessionIP.equals(super.getConfig().getIp())) {
			return true;
		}
		
		this.backupSessionIP = super.getConfig().getIp();
		return false;
	}
		
	private boolean isLegacySupport(IPMIInterface ipmiInterface) {
		IPMIOEMCommand command = new IPMIOEMCommand(ipmiInterface);
		byte[] productID = command.getProductID();
		
		// A missing or one-byte product ID counts as not legacy.
		if(productID == null || productID.length < 2) {
			return false;
		}
		
		// Example: product ID {0x2b, 0x1b} looks up 0x1b, gets 0x2b, which equals productID[0], so
		// true; {0x2c, 0x1b} gives false.
		Byte key = legacySupportedMap.get(productID[1]);
		if(key != null && key == productID[0]) {
			return true;
		}
		
		return false;
	}
}
