/*
 * Validates a BIOS image file and its preserve options, then flashes the image over one of four
 * paths chosen from the system GUID and installed licenses: a legacy Redfish call, the ARM Redfish
 * flasher, a CGI flasher, or the default Redfish update whose JSON body carries the preserve
 * flags. preValidate must run first, because it parses the options into the instance fields that
 * runCommand reads. runCommand rejects unsupported hardware and picks the path. It may force the
 * host off, then checks the image and board ID over IPMI and closes the IPMI session for the
 * upload. Afterwards it opens a new session to reset or power up the host when -reboot asks for
 * it.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.ATENFlashBios;
import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.IPMIBMCFileCommand;
import com.velvera.ipmi.IPMIChassisCommand;
import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.IPMIOEMCommand;
import com.velvera.ipmi.IPMIOEMRoTCommand;
import com.velvera.ipmi.IPMIX9BIOSOEMCommand;
import com.velvera.ipmi.SessionControllerFactory;
import com.velvera.redfish.RedfishFlash;
import com.velvera.redfish.RedfishFlashARM;
import com.velvera.redfish.RedfishHttpUtils;

import java.io.File;
import java.util.HashMap;

/**
 * 
 * @description Perform BIOS update
 *
 */
public class BIOSUpdateRedfishCommand extends SuperBladeCommand {
	/**
	 * Keys looked up in the BmcInfo entry map on the default Redfish path; their values replace
	 * HIIVersion and runtimeUpdate below.
	 */
	public static final String NEWHII = "InternalFwVersion/NewHII";
	public static final String BIOS_RUNTIME_UPDATE = "InternalFwVersion/BIOSRuntimeUpdate";
	/**
	 * Stays "00.00" unless the BMC reports the NewHII key. "00.00" makes runCommand reject the
	 * five extended preserve options, and "01.00" selects the longer request body.
	 */
	String HIIVersion = "00.00";
	/**
	 * Any value other than "00.00" skips the forced power-off. With -reboot on a RoT board, it
	 * also triggers a plain reset of a host that was on before the flash.
	 */
	String runtimeUpdate = "00.00";
	boolean preserveNVRAM = false;
	boolean preserveSMBIOS = false;
	boolean preserveME = false;
	boolean preserveOA = false;
	boolean preserveSetupConfig = false;
	boolean preserveSetupPWD = false;
	boolean preserveSecBootKey = false;
	boolean preserveBootConfig = false;
	/**
	 * Kept as the text "true" or "false" because it is spliced unquoted into the JSON body, where
	 * it reads as a JSON boolean.
	 */
	String backupImage = "false"; // Backup BIOS image option
	boolean reboot = false;
	boolean forceUpdate = false;
	/**
	 * Cleared for the OpenBMC path so that the two-byte board ID comparison is skipped there.
	 */
	boolean checkboardID = true;
	/**
	 * At most one of these three ends up true in runCommand; with none set, the default Redfish
	 * path runs.
	 */
	boolean isUpdateByRedfishARM = false;
	boolean isUpdateByRedfishLegacy = false;
	boolean isUpdateByCGI = false;

	@Override
	public boolean preValidate() {
		// Every flag is reset first so options from an earlier call on the same instance do not
		// carry over.
		preserveNVRAM = false;
		preserveSMBIOS = false;
		preserveME = false;
		preserveOA = false;
		preserveSetupConfig = false;
		preserveSetupPWD = false;
		preserveSecBootKey = false;
		preserveBootConfig = false;
		reboot = false;
		forceUpdate = false;
		backupImage = "false";

		if (parameters == null) {
			MOut.G(this).println("BIOS image filename is needed");
			MOut.G(this).println("");
			MOut.G(this).println("Preserve option");
			MOut.G(this).println("-me              Preserve ME");
			MOut.G(this).println("-smbios          Preserve SMBIOS");
			MOut.G(this).println("-nvram           Preserve NVRAM");
			MOut.G(this).println("-oa              Preserve OA  (For Tatlow and later platform)");
			MOut.G(this).println("-setupconfig     Preserve BIOS Setup Configuration (For Tatlow and later platform)");
			MOut.G(this).println("-setuppwd        Preserve BIOS Setup password  (For Tatlow and later platform)");
			MOut.G(this).println("-seckey          Preserve BIOS Secure Boot Keys  (For Tatlow and later platform)");
			MOut.G(this).println("-bootconfig      Preserve BIOS Boot Options Configuration  (For Tatlow and later platform)");
			MOut.G(this).println("-backup          Backup image (Rot only)");
			MOut.G(this).println("-reboot          Force power down to proceed update if needed / Perform reset after update");
			MOut.G(this).println("-forceUpdate     Force BIOS to ignore update check");
			MOut.G(this).println("");
			return false;
		}

		// parameters[0] is the image path; every later argument is treated as an option.
		File file = new File(parameters[0]);

		if (!file.isFile()) {
			MOut.G(this).println("File(" + parameters[0] + ") not found");
			return false;
		}

		String options = "";

		// Options are joined with spaces and lowercased, then each flag is found by substring
		// search, so case and order do not matter and unknown words are silently ignored. For
		// example, "img.bin -NVRAM -reboot" sets preserveNVRAM and reboot.
		if (parameters.length > 1) {
			for (int i = 1; i < parameters.length; ++i) {
				options += parameters[i] + " ";
			}

			if (options.toLowerCase().indexOf("-nvram") != -1) {
				MOut.G(this).println("Option: preserve NVRAM");
				preserveNVRAM = true;
			}

			if (options.toLowerCase().indexOf("-smbios") != -1) {
				MOut.G(this).println("Option: preserve SMBIOS");
				preserveSMBIOS = true;
			}

			if (options.toLowerCase().indexOf("-me") != -1) {
				MOut.G(this).println("Option: preserve ME");
				preserveME = true;
			}

			if (options.toLowerCase().indexOf("-oa") != -1) {
				MOut.G(this).println("Option: preserve OA");
				preserveOA = true;
			}

			if (options.toLowerCase().indexOf("-setupconfig") != -1) {
				MOut.G(this).println("Option: preserve Setup Configuration");
				preserveSetupConfig = true;
			}

			if (options.toLowerCase().indexOf("-setuppwd") != -1) {
				MOut.G(this).println("Option: preserve Setup Password");
				preserveSetupPWD = true;
			}

			if (options.toLowerCase().indexOf("-seckey") != -1) {
				MOut.G(this).println("Option: preserve Secure Boot Key");
				preserveSecBootKey = true;
			}

			if (options.toLowerCase().indexOf("-bootconfig") != -1) {
				MOut.G(this).println("Option: preserve Boot Options Configuration");
				preserveBootConfig = true;
			}

			if (options.toLowerCase().indexOf("-reboot") != -1) {
				MOut.G(this).println("Option: Force power down to proceed update if needed");
				MOut.G(this).println("        Perform reset after update");
				reboot = true;
			}

			if (options.toLowerCase().indexOf("-forceupdate") != -1) {
				MOut.G(this).println("Option: Bios force updating");
				forceUpdate = true;
			}

			if (options.toLowerCase().indexOf("-backup") != -1) {
				MOut.G(this).println("Option: Backup image");
				backupImage = "true";
			}
		}
		return true;
	}

	@Override
	public void runCommand() throws Exception {
		if (checkIfSystemLockdown())
			return;
		IPMIMessagingCommand ipmiMessagingCommand = new IPMIMessagingCommand(ipmiCMMOEMCommand.getIPMIInterface());
		byte[] guid = ipmiMessagingCommand.getSystemGUID();
		// Older generations are refused unless the GUID matches one of the listed exceptions.
		if (!IPMIMessagingCommand.isH12GUID(guid) && (IPMIMessagingCommand.isBeforeX12(guid))
				&& !(IPMIMessagingCommand.isB12RoTHW1GUID(guid)) && !(IPMIMessagingCommand.isB3ST1GUID(guid))) {
			MOut.G(this).println("This device is not supported ");
			statusCode = 0x99;
			return;
		}
		// A GUID not classed as before X14 is refused as well, with the same status code.
		if (!IPMIMessagingCommand.isBeforeX14(guid)) {
			MOut.G(this)
					.println("The managed hardware system is not supported. Please visit the SAA download page to download the latest compatible version.");
			MOut.G(this).println(
					"https://www.velvera.com/en/solutions/management-software/superserver-automation-assistant");
			statusCode = 0x99;
			return;
		}

		// The path flags and checkboardID are reset on every run, because the instance fields
		// would otherwise keep the previous run's choice.
		isUpdateByCGI = false;
		isUpdateByRedfishLegacy = false;
		isUpdateByRedfishARM = false;
		checkboardID = true;
		// H12 systems need a node product key. With a DCMS license they use the legacy Redfish
		// call; otherwise they use the CGI flasher.
		if (IPMIMessagingCommand.isH12GUID(guid)) {
			LicenseManager lm = new LicenseManager(ipmiCMMOEMCommand.getIPMIInterface(), config);
			if (!lm.checkIfLicenseExist()) {
				MOut.G(this).println("The node product key needs to be activated for this device");
				statusCode = 0x9b;
				return;
			}
			if (lm.checkIfDCMSLicenseExist()) {
				isUpdateByRedfishLegacy = true;
			} else {
				isUpdateByCGI = true;
			}

		} else if (IPMIMessagingCommand.isR12OpenBMCGUID(guid) || IPMIMessagingCommand.isR12OpenBMCRoTGUID(guid)
				|| IPMIMessagingCommand.isR13OpenBMCGUID(guid)) {
			isUpdateByRedfishARM = true;
			// Board ID checking is turned off for the OpenBMC path and is turned back on at the
			// start of each run.
			checkboardID = false;
		}

		IPMIBMCFileCommand ipmiBMCFileCommand = new IPMIBMCFileCommand(ipmiCMMOEMCommand.getIPMIInterface());
		try {
			// Feature flags: bail out if the BMC reports OOB BIOS update as unsupported
			byte[] featureFlagArray = ipmiBMCFileCommand.generalFileDownloadbyArray((byte)10, false, false);
			if (((featureFlagArray[1] >= 2)
					&& ((featureFlagArray[20] & 0x20) == 0x20))
					|| ((featureFlagArray[1] >= 8)
					&& ((featureFlagArray[21] & 0x08) == 0x08))
					) {
				MOut.G(this).println("This device does not support OOB BIOS update");
				statusCode = 0x99;
				return;
			}
		} catch (Exception e) {
		}

		String filename = parameters[0];

		File biosFile = new File(filename);

		if (!biosFile.isFile()) {
			MOut.G(this).println("File is not found");
			statusCode = 0x93;
			return;
		}

		// Only the default Redfish path reads BmcInfo. On the other three paths, HIIVersion and
		// runtimeUpdate keep their field values, which are "00.00" on a fresh instance.
		if (!isUpdateByRedfishLegacy && !isUpdateByRedfishARM && !isUpdateByCGI) {
			
			String ip = RedfishHttpUtils.getUrlIP(config.getIp());
			String url = "https://" + ip + "/restapi/smci/BmcInfo/";
			RedfishHttpUtils utils = new RedfishHttpUtils();
			utils.sendRedfishGet(config, url);
			HashMap<String, String> entryMap = utils.getEntry();

			if (entryMap.get(NEWHII)!=null) {
				HIIVersion = entryMap.get(NEWHII);
			}
			if (entryMap.get(BIOS_RUNTIME_UPDATE)!=null) {
				runtimeUpdate = entryMap.get(BIOS_RUNTIME_UPDATE);
			}
			
			// A BMC that reports no NewHII version accepts only the ME, NVRAM and SMBIOS preserve
			// options. Any of the other five fails here, before the host power is touched.
			if(HIIVersion.equals("00.00")) {
				if(preserveOA) {
					MOut.G(this).println("-oa is not supported on this platform");
					statusCode = 0x93;
					return;
				}
				if(preserveSetupConfig) {
					MOut.G(this).println("-setupconfig is not supported on this platform");
					statusCode = 0x93;
					return;
				}
				if(preserveSetupPWD) {
					MOut.G(this).println("-setuppwd is not supported on this platform");
					statusCode = 0x93;
					return;
				}
				if(preserveSecBootKey) {
					MOut.G(this).println("-seckey is not supported on this platform");
					statusCode = 0x93;
					return;
				}
				if(preserveBootConfig) {
					MOut.G(this).println("-bootconfig is not supported on this platform");
					statusCode = 0x93;
					return;
				}
			}

		}

		IPMIChassisCommand ipmiChassisCommand = new IPMIChassisCommand(ipmiCMMOEMCommand.getIPMIInterface());
		// This power state is read before any shutdown, and it also decides the post-flash reset
		// in the runtime update branch.
		boolean isPowerOn = ipmiChassisCommand.isPowerOn();

		// A forced shutdown happens only on the default path, and only when the BMC lacks runtime
		// update support, the board is a RoT board and the host is on. Without -reboot the command
		// stops here instead.
		if (!isUpdateByRedfishLegacy && !isUpdateByRedfishARM && !isUpdateByCGI
				&& runtimeUpdate.equals("00.00")) {
			if (!IPMIMessagingCommand.isNonROT(guid) && isPowerOn == true) {
				if (reboot == false) {
					MOut.G(this).println("Update BIOS image requires system power off");
					statusCode = 0x95;
					return;
				}

				// Shutdown
				MOut.G(this).println("Update BIOS image requires system power off");
				MOut.G(this).println("\nGoing to force shutdown the system");

				ipmiChassisCommand.powerDown();

				// After a 2 s pause the loop polls once a second. The test i++ < 10 allows ten
				// polls, so the eleventh wakeup, about 13 s after powerDown, gives up. An
				// IPMIException counts as still on.
				Thread.sleep(2000);
				int i = 0;
				MOut.G(this).println("Detecting system power status");
				while (true) {
					Thread.sleep(1000);
					if (i++ < 10) {
						boolean res = true;
						try {
							if (ipmiChassisCommand.isPowerOn()) {
								continue;
							}
							res = false;
						} catch (IPMIException e) {
							continue;
						}
						if (!res) {
							break;
						}

					} else {
						MOut.G(this).println("Can not shut down this system");
						statusCode = 0x95;
						return;
					}

				}

				MOut.G(this).println("\nSystem power status: off");

				Thread.sleep(2000);
			}
		}

		long start = System.currentTimeMillis();

		// Try to check BIOS File for ROT update
		IPMIX9BIOSOEMCommand ipmiX9BIOSOEMCommand = new IPMIX9BIOSOEMCommand(ipmiCMMOEMCommand.getIPMIInterface());

		MOut.G(this).println("===============");
		MOut.G(this).println("BIOS Image info");
		MOut.G(this).println("===============");

		// checkBIOSImage is tried with 0x2000 and then with 0x2800 as its third argument. A null
		// result or an exception from both attempts rejects the file.
		IPMIX9BIOSOEMCommand.BIOSInfo biosFileInfo = null;
		try {
			biosFileInfo = ipmiX9BIOSOEMCommand.checkBIOSImage(filename, false, 0x2000);
		} catch (Exception e) {

		}

		if (biosFileInfo == null) {
			try {
				biosFileInfo = ipmiX9BIOSOEMCommand.checkBIOSImage(filename, false, 0x2800);
			} catch (Exception e) {
			}
		}

		if (biosFileInfo == null) {
			MOut.G(this).println("BIOS File invalid");	
			statusCode = 0x93;
			return;
		} else {
			MOut.G(this).println(biosFileInfo.toStringFromBIOSImage());
		}

		IPMIOEMCommand ipmiOEMCommand = new IPMIOEMCommand(ipmiCMMOEMCommand.getIPMIInterface());
		// Check BIOS File Board ID
		if (checkboardID == true) {

			// Only the first two bytes of the BMC product ID and of the image board ID are
			// compared. If either byte differs, the update stops and both IDs are printed in hex.
			byte[] boardIDfromBMC = ipmiOEMCommand.getProductID();

			if (boardIDfromBMC[0] != biosFileInfo.boardID[0] || boardIDfromBMC[1] != biosFileInfo.boardID[1]) {
				String fileBIOSID = ByteUtility.bytesToHex(biosFileInfo.boardID);
				String bmcBIOSID = ByteUtility.bytesToHex(boardIDfromBMC);
				MOut.G(this).println("BIOS File invalid (Board ID mismatch. (" + fileBIOSID + ")(" + bmcBIOSID + "))");
				statusCode = 0x95;
				return;
			}
		}
		// The force flag is set on the BMC through a RoT OEM command before the upload, whichever
		// flash path follows.
		if (forceUpdate == true) {
			IPMIOEMRoTCommand ipmiROTCommand = new IPMIOEMRoTCommand(ipmiCMMOEMCommand.getIPMIInterface());
			ipmiROTCommand.setBIOSForceUpdate(true);
		}

		// Default body for the default Redfish path: it targets the system BIOS, applies
		// immediately, and carries the ME, NVRAM, SMBIOS and backup flags as JSON booleans.
		String body = "{\"Targets\":[\"/redfish/v1/Systems/1/Bios\"],\r\n" + "\"@Redfish.OperationApplyTime\":\"Immediate\",\r\n"
				+ "\"Oem\":{\"Supermicro\":{\"BIOS\":{\"PreserveME\":" + preserveME + ",\r\n"
				+ "\"PreserveNVRAM\":" + preserveNVRAM + ",\r\n" + "\"PreserveSMBIOS\":" + preserveSMBIOS + ",\r\n"
				+ "\"BackupBIOS\":" + backupImage + "}}}}";

		// HII "01.00" swaps in a body with the five extended preserve flags, and the legacy path
		// then replaces either body with a flat three-flag one. The ARM and CGI flashers do not
		// take a body.
		if (HIIVersion.equals("01.00")) {
			body = "{\"Targets\":[\"/redfish/v1/Systems/1/Bios\"],\r\n" + "\"@Redfish.OperationApplyTime\":\"Immediate\",\r\n"
					+ "\"Oem\":{\"Supermicro\":{\"BIOS\":{\"PreserveME\":" + preserveME + ",\r\n"
					+ "\"PreserveNVRAM\":" + preserveNVRAM + ",\r\n" + "\"PreserveSMBIOS\":" + preserveSMBIOS + ",\r\n"
					+ "\"PreserveOA\":" + preserveOA + ",\r\n" 
					+ "\"PreserveSETUPCONF\":" + preserveSetupConfig + ",\r\n" 
					+ "\"PreserveSETUPPWD\":" + preserveSetupPWD + ",\r\n"
					+ "\"PreserveSECBOOTKEY\":" + preserveSecBootKey + ",\r\n" 
					+ "\"PreserveBOOTCONF\":" + preserveBootConfig + ",\r\n"
					+ "\"BackupBIOS\":" + backupImage + "}}}}";
		}
		if (isUpdateByRedfishLegacy == true) {
			body = "{\"PreserveME\":" + preserveME + ",\r\n" + "\"PreserveNVRAM\":" + preserveNVRAM + ",\r\n"
					+ "\"PreserveSMBIOS\":" + preserveSMBIOS + "}";
		}

		// The IPMI session is closed before the HTTP upload; any later power control opens a new
		// session through SessionControllerFactory.
		sessionController.closeSession();
		RedfishFlash redfishFlash = new RedfishFlash();
		redfishFlash.setMOut(MOut.G(this));
		
		MOut.G(this).println("");
		MOut.G(this).println("==================");
		MOut.G(this).println("Start BIOS Upgrade");
		MOut.G(this).println("==================");
		if (isUpdateByRedfishLegacy) {
			if (!redfishFlash.flashBIOSLegacy(config, parameters[0], body)) {
				statusCode = 0x95;
				return;
			}
		} else if (isUpdateByRedfishARM) {
			RedfishFlashARM utils = new RedfishFlashARM();
			// The ARM flasher receives only the file path and the value 1, so the preserve options
			// play no part on that path.
			if (!utils.flash(config, parameters[0], 1)) {
				statusCode = 0x95;
				return;
			}
		} else if (isUpdateByCGI) {
			ATENFlashBios cgiFlash = new ATENFlashBios();
			cgiFlash
					.setProgress(cgiFlash);
			// The CGI flasher takes the three basic preserve flags directly instead of a JSON
			// body.
			cgiFlash.flashWorker(config, filename, preserveME, preserveNVRAM, preserveSMBIOS);
		} else {
			if (!redfishFlash.flashBIOS(config, parameters[0], body)) {
				statusCode = 0x95;
				return;
			}
		}

		// Elapsed time counts from just before the image check, so it excludes any forced
		// shutdown.
		redfishFlash.printTimeString("\nTotal Elapsed Time", (System.currentTimeMillis() - start));

		// With -reboot, non-RoT boards and the legacy and CGI paths are reset if the host is on,
		// or powered up if it is off, using a newly created IPMI session.
		if ((IPMIMessagingCommand.isNonROT(guid) && reboot == true)
				|| (isUpdateByRedfishLegacy == true && reboot == true)
				|| (isUpdateByCGI == true && reboot == true)) {
			sessionController = SessionControllerFactory.createSessionControllerWithAutomaticllyCheckPrivilegeEx(config,
					ipmiChassisCommand);

			if (ipmiChassisCommand.isPowerOn()) {
				// reset
				ipmiChassisCommand.reset();
				MOut.G(this).println("System will perform reset soon.");
			} else {
				// power on
				ipmiChassisCommand.powerUp();
				MOut.G(this).println("System will be powered up soon.");
			}

		} else if (!IPMIMessagingCommand.isNonROT(guid) && (reboot == true)) {

			if (IPMIMessagingCommand.isB4SA1GUID(guid)) {
				sessionController = SessionControllerFactory
						.createSessionControllerWithAutomaticllyCheckPrivilegeEx(config, ipmiChassisCommand);

				if (ipmiChassisCommand.isPowerOn()) {
					// reset
					ipmiChassisCommand.reset();
					MOut.G(this).println("System will perform reset soon.");
				} else {
					// power on
					ipmiChassisCommand.powerUp();
					MOut.G(this).println("System will be powered up soon.");
				}

			} else if (!runtimeUpdate.equals("00.00") && isPowerOn == true) {

				// Runtime update flow
				sessionController = SessionControllerFactory
						.createSessionControllerWithAutomaticllyCheckPrivilegeEx(config, ipmiChassisCommand);

				// reset
				ipmiChassisCommand.reset();

				MOut.G(this).println("System will perform reset soon.");
			}
		}
		// Status 0 is set only here; every failure above returns with its own code.
		statusCode = 0;
		ignoreSessionClose(true);

	}

}
