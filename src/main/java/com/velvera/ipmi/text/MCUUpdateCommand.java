/*
 * Updates a board's MCU firmware, first over Redfish where the MCU identifier allows it and
 * otherwise through one of two IPMI updaters. runCommand checks device support and the config ID,
 * then reads an identifier byte from the first byte of an 80h command reply, and that byte decides
 * every later branch. When the Redfish attempt returns false or throws, control falls through to
 * the IPMI path. redfishMultiNodeUpdate picks an inventory target, flashes the file given as the
 * first parameter, waits for the BMC to answer again and prints the versions before and after.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIChassisCommand;
import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.IPMITwinProCommand;
import com.velvera.ipmi.IPMITwinProMCUUpdater;
import com.velvera.ipmi.IPMITwinProNXMCUUpdater;
import com.velvera.redfish.RedfishFlash;
import com.velvera.redfish.RedfishHttpUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.InetAddress;
import java.util.HashMap;

public class MCUUpdateCommand extends SuperBladeCommand{
	@Override
    public boolean preValidate() {
		// The first parameter is the firmware path that both update paths read, so a call without
		// parameters is refused before runCommand.
		if ( super.parameters == null ) {
            MOut.G(this).println("MCU filename is needed");
            MOut.G(this).println("Usage: tp mcuUpdate <filename>");
			return false;
        }
		return true;
    }
   
	@Override
	public void runCommand() throws Exception {
		// The object is built with null and then given the session's IPMI interface, so every
		// later probe goes over the same connection.
		IPMITwinProCommand ipmiTwinProCmdCmd = new IPMITwinProCommand(null);
		ipmiTwinProCmdCmd.setIPMIInterface(super.ipmiCMMOEMCommand.getIPMIInterface());
		try{
			if (!ipmiTwinProCmdCmd.isSupportTwinProCommand()) {
				statusCode=153;
				MOut.G(this).println("Not supported device");
                return;
			}
		}catch (Exception e){
			statusCode=153;
			MOut.G(this).println("Cannot get MCU Info");
			return; 
		}
		
		if(ipmiTwinProCmdCmd.getConfigID()==12) {
			statusCode=153;
			MOut.G(this).println("Not supported device");
			return;
		}
		byte[] data80h = new byte[] {(byte) 0xFD};
		byte[] get80hResult = ipmiTwinProCmdCmd.sendTwinPro80hCommand((byte) 1, data80h);

		// An 80h reply that has no byte throws here, so the failure leaves runCommand.
		byte mcuID = get80hResult[0];
		byte[] guid = IPMIMessagingCommand.getSystemGUIDByIP(super.config.getIp());
		// Redfish is tried for identifier 0xB3 on any board, and for 0xA6 only when the GUID is
		// not before X12. For example, 0xA6 on a board before X12 skips this block and goes to the
		// first updater below.
		if (((!IPMIMessagingCommand.isBeforeX12(guid)) && (mcuID == (byte)0xA6)) || (mcuID == (byte)0xB3)) {
			IPMIChassisCommand ipmiCmmChassisCommand = new IPMIChassisCommand( super.ipmiCMMOEMCommand.getIPMIInterface() );
			// The power check only happens on the Redfish branch, so a powered-on system stops
			// here with 149 and no update is attempted.
			boolean powerState = ipmiCmmChassisCommand.isPowerOn();
			if (powerState) {
				MOut.G(this).println("Updating procedure requires system power off");
				statusCode = 149;
				return;
			}
			try {
				if (redfishMultiNodeUpdate() == true) {
					super.ignoreSessionClose(true);
					statusCode=0;
					return;
				}
			} catch (Exception e) { }
		}
		
		MOut.G(this).println("*****************************************************");
		MOut.G(this).println(" WARNING!");
		MOut.G(this).println(" The whole Twin system will be shutdown after update");
		MOut.G(this).println("*****************************************************");       
		MOut.G(this).println();
 
		// The file is read before the updater is chosen, so a missing file throws out of
		// runCommand even on the branch that only takes the file name.
		byte[] fileByteArray = readToByteArray(super.parameters[0]);
		
		// These six identifiers get the updater that receives the file bytes and the identifier.
		// Every other identifier gets the updater that is given only the file name.
		if( mcuID == (byte) 0xA8 || mcuID == (byte) 0xA7 || mcuID == (byte) 0xA6 || mcuID == (byte) 0xB1 || mcuID == (byte) 0xC0 || mcuID == (byte) 0xB2) {
			IPMITwinProNXMCUUpdater ipmiTwinProNXMCUUpdater = new IPMITwinProNXMCUUpdater(super.ipmiCMMOEMCommand.getIPMIInterface());
			ipmiTwinProNXMCUUpdater.setMOut(MOut.G(this));
			ipmiTwinProNXMCUUpdater.setMCUFirmwareName(super.parameters[0]);
			ipmiTwinProNXMCUUpdater.setMCUFirmware(fileByteArray);

			// The force flag counts only with exactly two parameters. For example, "fw.bin
			// -FORCE_UPDATE" turns checking off, but the same flag as a third parameter is
			// ignored.
			if ((super.parameters.length == 2) && (super.parameters[super.parameters.length - 1].toLowerCase().contains("-force_update"))) {
				ipmiTwinProNXMCUUpdater.setPassChecking(true);
			}
			
			if (ipmiTwinProNXMCUUpdater.update(mcuID)) {
				super.statusCode = 0;
			} 
			else {
				super.statusCode = 149;
			}    
		} else {
			IPMITwinProMCUUpdater ipmiTwinProMCUUpdater = new IPMITwinProMCUUpdater(super.ipmiCMMOEMCommand.getIPMIInterface());
			ipmiTwinProMCUUpdater.setMOut(MOut.G(this));
			ipmiTwinProMCUUpdater.setMCUFirmwareName(super.parameters[0]);
			if (ipmiTwinProMCUUpdater.update()) {
				super.statusCode = 0;
			} 
			else {
				super.statusCode = 149;
			}
		}
    }
	
	/**
	 * Reads the whole file in one read call; a file over 2 GB overflows the int size cast. An IO
	 * error is passed on to the caller.
	 */
	private byte[] readToByteArray(String filename) throws Exception {
		FileInputStream fileInputStream;
		byte[] getBytes = new byte[0];
		try {
			File file = new File(filename);
			// File.length() returns 0 for a missing file, so the empty buffer is made and the
			// stream constructor below throws FileNotFoundException, which is rethrown with a new
			// message.
			getBytes = new byte[(int) file.length()];
			fileInputStream = new FileInputStream(file);
			int readCount = fileInputStream.read(getBytes);
			// A negative count only prints a message, and the array is still returned to the
			// caller.
			if (readCount < 0) {
				MOut.G(this).println(" File read fail.");
			}
			fileInputStream.close();
		} catch (FileNotFoundException e) {
			throw new FileNotFoundException(" File is not exist.");
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		}
		return getBytes;
	}

	/**
	 * Returns true as soon as the flash call succeeds, even if the BMC does not answer again or
	 * the new version cannot be read. Returns false only when flashBIOS does. HTTP and lookup
	 * errors propagate to runCommand, which swallows them.
	 */
	public boolean redfishMultiNodeUpdate() throws Exception {
		String propName = "Members";
		String version = "Version";
		String fwType = "LCMC_Multinode";
		String url = "https://" + super.config.getIp() + "/redfish/v1/UpdateService/"
				+ "FirmwareInventory";
		RedfishHttpUtils utils = new RedfishHttpUtils();
		utils.sendRedfishGet(super.config, url);
		HashMap<String, String> entryMap = utils.getEntry();

		// Substring test on the "Members" text. LCMC_Multinode stays the target unless it is
		// absent and LCMC_Backplane is present, so a list with neither still targets
		// LCMC_Multinode.
		if (!entryMap.get(propName).contains("LCMC_Multinode")) {
			if (entryMap.get(propName).contains("LCMC_Backplane")) {
				fwType = "LCMC_Backplane";
			}
		}

		url = "https://" + super.config.getIp() + "/redfish/v1/UpdateService/"
				+ "FirmwareInventory" + "/" + fwType;
		// url now names the chosen item. It is kept so the same item's version can be read again
		// after the reset.
		utils.sendRedfishGet(super.config, url);
		entryMap = utils.getEntry();

		MOut.G(this).println("**************************************************************");
		MOut.G(this).println("WARNING!");
		MOut.G(this).println("CPLD/LCMC upgrade must not be interrupted once it is started.");
		MOut.G(this).println("All nodes will perform BMC reset after update.");
		MOut.G(this).println("**************************************************************");

		String applyTime = "Immediate";

		// The body names the chosen inventory item as the only target and asks for the update to
		// apply immediately.
		String content = "{\"Targets\":[\"" + "/redfish/v1/UpdateService/FirmwareInventory/" + fwType + "\"],\r\n"
				+ "\"@Redfish.OperationApplyTime\":\"" + applyTime + "\"\r\n}";

		MOut.G(this).println(
				"Existing LCMC_Multinode version: " + entryMap.get(version).toUpperCase());
		MOut.G(this).println("");

		RedfishFlash redfishFlash = new RedfishFlash();

		redfishFlash.setMOut(MOut.G(this));
		if (redfishFlash.flashBIOS(super.config, super.parameters[0], content)) {
			// Waits 60 s, then runs up to 250 rounds. Each round sleeps 1 s plus up to 3 s of
			// probing when the BMC is unreachable, or adds 10 s when the first probe succeeds.
			int retry = 250;
			try {
				Thread.sleep(60000);
			} catch (InterruptedException e) { }

			// Wait until the BMC answers again after its reset
			while (retry > 0) {
				InetAddress address = InetAddress.getByName(super.config.getIp());
				boolean result = address.isReachable(3000);
				// Two successful probes 10 s apart are needed to end the wait, so a brief answer
				// during the reset does not stop it.
				if (result) {
					try {
						Thread.sleep(10000);
						if (address.isReachable(3000)) {
							break;
						} else {
							result = false;
						}
					} catch (Exception e) {
						result = false;
					}
				}
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) { }
				retry--;
			}

			// Retry reaches 0 only when all 250 rounds pass without two probes in a row
			// succeeding.
			if (retry == 0) {
				MOut.G(this)
						.println("BMC IP is unavailable currently. Please check after 2 minutes later");
			}

			// A failed version read after the reset only prints a message, and the method still
			// returns true.
			try {
				utils.sendRedfishGet(super.config, url);
				entryMap = utils.getEntry();

				MOut.G(this).println("");
				MOut.G(this).println(
						"Current LCMC_Multinode version: " + entryMap.get(version).toUpperCase());
			} catch (Exception e) {
				MOut.G(this).println("Cannot read current LCMC_Multinode version");
			}
			return true;
		} else {
			return false;
		}
	}
}
