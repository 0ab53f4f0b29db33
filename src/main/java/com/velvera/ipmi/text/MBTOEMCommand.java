/*
 * Records a board's BMC or BIOS firmware version as a before-update or after-update snapshot in a
 * task's variable store. preValidate must run first: it stores the task ID and maps the second
 * argument onto subCommand, which runCommand then switches on. BMC versions come from the IPMI
 * device info. BIOS versions come either from a Redfish firmware inventory lookup or from a BIOS
 * OEM IPMI query, and the system GUID decides which. The value is printed and saved under a fixed
 * key such as $BMC_VER_1 or $BIOS_VER_2.
 */
package com.velvera.ipmi.text;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.DeviceInfo;
import com.velvera.ipmi.IPMIGlobalCommand;
import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.IPMIX9BIOSOEMCommand;
import com.velvera.ipmi.task.BTaskManager;
import com.velvera.ipmi.task.BTaskVariable;
import com.velvera.redfish.SessionLoginClient;

public class MBTOEMCommand extends SuperBladeCommand {
	/**
	 * Set from parameters[0] in preValidate and used by runCommand to find the task's variable
	 * store.
	 */
	String taskID = "";//default setting
	public final static int BMC1 = 0;
	public final static int BMC2 = 1;
	public final static int BIOS1 = 2;
	public final static int BIOS2 = 3;
	public final static int NO_COMMAND = 99;
	/**
	 * Holds one of the constants above once preValidate matches an option, and stays -1 otherwise;
	 * runCommand's default branch does nothing for any value it does not know.
	 */
	private int subCommand = -1;

	public void printUsage(){
		MOut.G( this ).println( "Usage: mbt oem $TASKID <option>" );
		MOut.G( this ).println( "Available commands: bmc1,bmc2,bios1,bios2" );
		MOut.G( this ).println( "   bmc1:  record BMC version (before update)" );
		MOut.G( this ).println( "   bmc2:  record BMC version (after update)" );
		MOut.G( this ).println( "   bios1: record BIOS version (before update)" );
		MOut.G( this ).println( "   bios2: record BIOS version (after update)" );
	}

	/**
	 * Needs at least two arguments: the task ID, then bmc1, bmc2, bios1 or bios2, matched ignoring
	 * case; extra arguments are ignored. For example, "T7 BIOS2" sets taskID to T7 and subCommand
	 * to BIOS2, while "T7 bmc3" prints usage and returns false.
	 */
	@Override
	public boolean preValidate(){
		boolean passValidate = false;
		if( parameters == null || parameters.length < 2 ){
			printUsage();
			return false;
		} else {
			taskID = parameters[0];
		}
		
		if( parameters != null ){
			if( parameters[1].equalsIgnoreCase( "bmc1" ) ){
				subCommand = BMC1;
				passValidate = true;
			} else if( parameters[1].equalsIgnoreCase( "bmc2" ) ){
				subCommand = BMC2;
				passValidate = true;
			} else if( parameters[1].equalsIgnoreCase( "bios1" ) ){
				subCommand = BIOS1;
				passValidate = true;
			} else if( parameters[1].equalsIgnoreCase( "bios2" ) ){
				subCommand = BIOS2;
				passValidate = true;
			}
		} else {
			subCommand = NO_COMMAND;
			passValidate = false;
		}
		
		if( !passValidate ) {
			printUsage();
			return false;
		}
		
		return true;
	}
	/**
	 * Looks up the task's variable store before reading any version. An unknown task ID prints a
	 * message and sets status 147 without querying the device; otherwise status ends as 0 for
	 * every option.
	 */
	@Override
	public void runCommand() throws Exception {
		IPMIMessagingCommand ipmiMessagingCommand = 
			new IPMIMessagingCommand( ipmiCMMOEMCommand.getIPMIInterface() );
		
		IPMIX9BIOSOEMCommand biosOEMCommand = new IPMIX9BIOSOEMCommand( ipmiCMMOEMCommand.getIPMIInterface() );
		IPMIGlobalCommand ipmiGlobalCommand = new IPMIGlobalCommand( ipmiCMMOEMCommand.getIPMIInterface() );
		BTaskVariable bTaskVariable = BTaskManager.getInstance().getBTaskVariable( taskID );
		
		String versionNumber = null;
		
		if( bTaskVariable == null ){
			MOut.G( this ).println( "TaskID("+taskID+") not found" );
			statusCode = 147;
			return;
		}
		
		switch ( subCommand ){
		case BMC1:
		{
			DeviceInfo dInfo = ipmiGlobalCommand.getDevice();
			// The version starts with the first revision byte as a decimal number, then a dot,
			// then the second revision byte formatted with ByteUtility.byteToHex.
			StringBuffer bmcVer = new StringBuffer( "" + dInfo.firmwareRevision1 + "." + ByteUtility.byteToHex( dInfo.firmwareRevision2 ) );
			
			// When the device reports auxiliary firmware info, its first byte is appended as a
			// third dotted field.
			if( dInfo.usingAuxiliaryFWVesion ){
				bmcVer.append( "." + ByteUtility.byteToHex( dInfo.auxiliaryFirmwareRevisionInfo[0] ) );
			}
			MOut.G( this ).println( bmcVer.toString() );
			bTaskVariable.put( "$BMC_VER_1", bmcVer.toString() );
		}
			break;
		case BMC2:
		{
			// Same version format as bmc1, stored under the after-update key instead.
			DeviceInfo dInfo = ipmiGlobalCommand.getDevice();
			StringBuffer bmcVer = new StringBuffer( "" + dInfo.firmwareRevision1 + "." + ByteUtility.byteToHex( dInfo.firmwareRevision2 ) );

			if( dInfo.usingAuxiliaryFWVesion ){
				bmcVer.append( "." + ByteUtility.byteToHex( dInfo.auxiliaryFirmwareRevisionInfo[0] ) );
			}
			MOut.G( this ).println( bmcVer.toString() );
			bTaskVariable.put( "$BMC_VER_2", bmcVer.toString() );
		}
			break;
		case BIOS1:
			// bios1: record BIOS version (before update)
			if( !IPMIMessagingCommand.isBeforeX12( ipmiMessagingCommand.getSystemGUID() ) ) {
				// On platforms the GUID check does not class as before X12, the version is the
				// Version of the Redfish inventory entry named "BIOS Staging". getVerionNumber
				// returns null if no entry matches or the request fails.
				versionNumber = getVerionNumber("BIOS Staging");
			}
			else {
				// Older platforms ask the BMC directly through the BIOS OEM command with the
				// argument 0x01000000 as given, and the text is trimmed of surrounding whitespace.
				IPMIX9BIOSOEMCommand.BIOSInfo biosInfo = biosOEMCommand.getBIOSInfo(0x01000000);
				versionNumber = biosInfo.toStringFromBMC().trim();
			}

			MOut.G( this ).println( versionNumber );
			bTaskVariable.put( "$BIOS_VER_1", versionNumber );
			break;
		case BIOS2:
			// bios2: record BIOS version (after update)
			if( !IPMIMessagingCommand.isBeforeX12( ipmiMessagingCommand.getSystemGUID() ) ) {
				// Same source selection as bios1; only the storage key below differs.
				versionNumber = getVerionNumber("BIOS Staging");
			}
			else {
				IPMIX9BIOSOEMCommand.BIOSInfo biosInfo = biosOEMCommand.getBIOSInfo(0x01000000);
				versionNumber = biosInfo.toStringFromBMC().trim();
			}

			MOut.G( this ).println( versionNumber );

			bTaskVariable.put( "$BIOS_VER_2", versionNumber );
			break;
		default:
			break;
		}
		
		statusCode = 0;
		
	}

	private String getVerionNumber(String verName) {
		SessionLoginClient sessionLoginClient = new SessionLoginClient(config);
		String url = "";
		url = "https://" + config.getIp() + "/redfish/v1/" + "UpdateService/" + "FirmwareInventory";

		try {
			int result = sessionLoginClient.send_https_get(url);
			if (result >= 200 && result <= 210) {
				ObjectMapper mapper = new ObjectMapper();
				JsonNode node = mapper.readTree(sessionLoginClient.getResponseString());
				JsonNode member = node.path("Members");
				// A missing Members field gives a missing node, which is not an array, so the loop
				// is skipped and null is returned.
				if (member.isArray()) {
					for (JsonNode l : member) {
						// Redfish member links are server-relative paths, so the scheme and host
						// are added back.
						url = "https://" + config.getIp() + l.path("@odata.id").asText();
						int result2 = sessionLoginClient.send_https_get(url);

						if (result2 >= 200 && result2 <= 210) {
							JsonNode inventory = mapper.readTree(sessionLoginClient.getResponseString());
							JsonNode name = inventory.path("Name");
							JsonNode versionNumber = inventory.path("Version");

							if (name.asText().trim().equalsIgnoreCase(verName)) {
								// The session is closed before the matching Version is returned.
								sessionLoginClient.closeSession();
								return versionNumber.asText();
							}
						}

					}
				}
			}
			sessionLoginClient.closeSession();
			sessionLoginClient = null;
		} catch (Exception e) {
			e.printStackTrace();
			// Tries once more to close the session after a failure, printing and swallowing any
			// error from that attempt so the method still returns null.
			if (null != sessionLoginClient) {
                try {
                    sessionLoginClient.closeSession();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
		}
		return null;
	}
}
