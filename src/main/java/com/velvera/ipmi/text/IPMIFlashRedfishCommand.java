/*
 * Drives a BMC firmware upgrade over Redfish for a command-line verb. preValidate checks that the
 * first argument names an existing file and turns any later -cfg, -sdr, -ssl or -backup flags into
 * the four fields. runCommand then stops on lockdown, or when the system GUID is rejected, and
 * prints a warning. Next it builds a JSON update request from the four fields, closes the IPMI
 * session and passes the file and JSON to RedfishFlash. Only preValidate sets the fields, so it
 * has to run before runCommand for any preserve option to reach the request.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.redfish.RedfishFlash;

import java.io.File;

public class IPMIFlashRedfishCommand extends SuperBladeCommand{
	/**
	 * The preserve flags default to false and become true only when preValidate finds the matching
	 * option; they are concatenated into the body as bare JSON booleans.
	 */
	boolean preserveCFG = false;
	boolean preserveSDR = false;
	boolean preserveSSL = false;
	/**
	 * Held as the text "true" or "false" because it is pasted unquoted into the JSON body as the
	 * BackupBMC value, so it has to stay a valid JSON literal.
	 */
	String backupImage	= "false";

	@Override
	public boolean preValidate()
	{
		// With no arguments at all, the usage text is printed and validation fails without
		// touching the status code.
		if(parameters == null)
		{
			MOut.G(this).println("Firmware filename is needed");
			MOut.G(this).println("");
			MOut.G(this).println("ipmi flashrf <filename> [Preserve_opt]");
			MOut.G(this).println("Preserve option");
			MOut.G(this).println("-cfg             Preserve Configuration");
			MOut.G(this).println("-sdr             Preserve SDR");
			MOut.G(this).println("-ssl             Preserve SSL certificate");
			MOut.G(this).println("-backup          Backup image (Rot only)");
			return false;
		}
		
		// parameters[0] is the firmware path; isFile rejects both paths that do not exist and
		// paths that are directories.
		File file = new File(parameters[0]);// Check if file exist
		if(!file.isFile())
		{
			MOut.G(this).println("File("+parameters[0]+") not found");
			return false;
		}
		
		// All arguments after the path are joined with trailing spaces, e.g. [fw.bin, -SDR, -cfg]
		// gives "-SDR -cfg ", so each flag below is found by a case-insensitive substring search
		// regardless of order.
		String options = "";
		if(parameters.length > 1)// for preserve options
		{
			for(int i=1; i<parameters.length; i++)
			{
				options += parameters[i]+ " ";
			}
			
			// Arguments that match none of the four flags are ignored without any message.
			if(options.toLowerCase().indexOf("-cfg") != -1)
			{
				MOut.G(this).println("Option: preserve CFG");
				preserveCFG = true;
			}
			
			if(options.toLowerCase().indexOf("-sdr") != -1)
			{
				MOut.G(this).println("Option: preserve SDR");
				preserveSDR = true;
			}
			
			if(options.toLowerCase().indexOf("-ssl") != -1)
			{
				MOut.G(this).println("Option: preserve SSL");
				preserveSSL = true;
			}
			
			if(options.toLowerCase().indexOf("-backup") != -1)
			{
				MOut.G(this).println("Option: Backup image");
				backupImage = "true";
			}
		}

		return true;
	}
	
	@Override
	public void runCommand() throws Exception{
		// check if possible lock down
		if (checkIfSystemLockdown()) return;
		
		// The GUID is read through the stored config; systems for which isBeforeX14 is false are
		// turned away with status 153 before the device list is consulted.
		byte[] guid = IPMIMessagingCommand.getSystemGUIDbyConfig(config);
		
		if(!IPMIMessagingCommand.isBeforeX14(guid))// X14 or later device
		{
			MOut.G(this).println("The managed hardware system is not supported. Please visit the SAA download page to download the latest compatible version.");
			MOut.G(this).println("https://www.vendor.example/en/solutions/management-software/automation-assistant");
			statusCode = 153;
			return;
		}
		
		
		if(!checkIfSupportedDevice(guid))
		{
			MOut.G(this).println("Not a supported device");
			statusCode = 153;	
			return;
		}
		
		MOut.G(this).println("**************************************************************");
		MOut.G(this).println("WARNING!");
		MOut.G(this).println("Firmware upgrade must not be interrupted once it is started.");
		MOut.G(this).println("Once you get error after Upgrading, please use local KCS tool");
		MOut.G(this).println("for recovery.");
		MOut.G(this).println("**************************************************************");
		
		// Builds a request targeting Managers/1 with immediate apply; with only -cfg given, the
		// Oem BMC object ends as PreserveCfg true, PreserveSdr false, PreserveSsl false, BackupBMC
		// false.
		String body = "";
		body += "{\"Targets\":[\"/redfish/v1/Managers/1\"],\r\n";
		body += "\"@Redfish.OperationApplyTime\":\"Immediate\",\r\n";
		body += "\"Oem\":{\"Supermicro\":{\"BMC\":{";
		body += "\"PreserveCfg\":"+preserveCFG+",\r\n";
		body += "\"PreserveSdr\":"+preserveSDR+",\r\n";
		body += "\"PreserveSsl\":"+preserveSSL+",\r\n";
		body += "\"BackupBMC\":"+backupImage+"}}}}";
		
		// The IPMI session is closed before the upload, and ignoreSessionClose(true) is set at the
		// end whatever the flash result.
		sessionController.closeSession();
		
		RedfishFlash redfishFlash = new RedfishFlash();
		redfishFlash.setMOut(MOut.G(this));
		
		// flash gets the same config used for the GUID lookup, the firmware path and the JSON
		// body; true gives status 0 and false gives 0x95.
		if(redfishFlash.flash(config, parameters[0], body))
		{
			statusCode = 0x00;
		}
		else statusCode = 0x95;
		
		ignoreSessionClose(true);
	}
	
	/**
	 * Returns true when the GUID matches any one of the listed predicates and false only when
	 * every one rejects it; the && chain stops evaluating at the first match.
	 */
	public boolean checkIfSupportedDevice(byte[] guid)
	{
		if (!IPMIMessagingCommand.isX12GUID(guid) &&
			!IPMIMessagingCommand.isX12RoTGUID(guid) &&
			!IPMIMessagingCommand.isX12RoTHW2GUID(guid) &&
			!IPMIMessagingCommand.isH12RoTGUID(guid) &&
			!IPMIMessagingCommand.isH13ROTMAC12GUID(guid) &&
			!IPMIMessagingCommand.isH13ROTMAC34GUID(guid) &&
			!IPMIMessagingCommand.isAST2600GUID(guid) &&
			!IPMIMessagingCommand.isAST2600HW1GUID(guid) &&
			!IPMIMessagingCommand.isAST2600NonRoTGUID(guid) &&
			!IPMIMessagingCommand.isB12RoTHW1GUID(guid) &&
			!IPMIMessagingCommand.isB12AST2600GUID(guid) &&
			!IPMIMessagingCommand.isB13AST2600RoTGUID(guid) &&
			!IPMIMessagingCommand.isB14AST2600RoT20GUID(guid) &&
			!IPMIMessagingCommand.isB3SD1GUID(guid) &&
			!IPMIMessagingCommand.isB3ST1GUID(guid) &&
			!IPMIMessagingCommand.isB4SA1GUID(guid) &&
			!IPMIMessagingCommand.isX12DGOGUID(guid) &&
			!IPMIMessagingCommand.isH12SSFFGUID(guid) &&
			!IPMIMessagingCommand.isH12SSFRGUID(guid) &&
			!IPMIMessagingCommand.isH12SSGGUID(guid) &&
			!IPMIMessagingCommand.isB12AST2600MAC1GUID(guid) &&
			!IPMIMessagingCommand.isAST2600HW1ROT20GUID(guid) &&
			!IPMIMessagingCommand.isM12GUID(guid) &&
			!IPMIMessagingCommand.isH13GUID(guid) &&
			!IPMIMessagingCommand.isX12AST2600NonRoT(guid) &&
			!IPMIMessagingCommand.isX12AST2600NonRoTHW1(guid) &&
			!IPMIMessagingCommand.isX12DSCGUID(guid) &&
			!IPMIMessagingCommand.isX12DGQGUID(guid) &&
			!IPMIMessagingCommand.isH12DSGGUID(guid) &&
			!IPMIMessagingCommand.isHGIMEZZGUID(guid) &&
			!IPMIMessagingCommand.isMicroBladeCMM64MBGUID(guid) &&
			!IPMIMessagingCommand.isX13ROTGUID(guid) &&
			!IPMIMessagingCommand.isX13ROTMAC1GUID(guid) &&
			!IPMIMessagingCommand.isX13ROTHW1GUID(guid) &&
			!IPMIMessagingCommand.isX13ROT8WAYSGUID(guid) &&
			!IPMIMessagingCommand.isX12SPTGUID(guid) &&
			!IPMIMessagingCommand.isX12DGUGUID(guid) &&
			!IPMIMessagingCommand.isMicroBladeCMMAST2600GUID(guid) &&
			!IPMIMessagingCommand.isX13DeltaNextGUID(guid) &&
			!IPMIMessagingCommand.isH13DeltaNextGUID(guid) &&
			!IPMIMessagingCommand.isH13DeltaNextHW1GUID(guid) &&
			!IPMIMessagingCommand.isH13AST2600HW1Rot20GUID(guid) &&
			!IPMIMessagingCommand.isH13AST2600NonRoTGUID(guid) &&
			!IPMIMessagingCommand.isH13OpenBMCHW2GUID(guid) &&
			!IPMIMessagingCommand.isH13OpenBMCROT20GUID(guid) &&
			!IPMIMessagingCommand.isH14AST2600ROT20HW2GUID(guid) &&
			!IPMIMessagingCommand.isH14OpenBMCROT20HW2DCSCMGUID(guid) &&
			!IPMIMessagingCommand.isH14AST2600ROT20MAC1GUID(guid) &&
			!IPMIMessagingCommand.isH14DeltaNextGUID(guid) &&
			!IPMIMessagingCommand.isX13AST2600NonRoTGUID(guid) &&
			!IPMIMessagingCommand.isX13AST2600NonRoTHW1GUID(guid) &&
			!IPMIMessagingCommand.isX13AST2600ROT20LegoGUID(guid) &&
			!IPMIMessagingCommand.isX13AST2600RoTSBBGUID(guid) &&
			!IPMIMessagingCommand.isX13OpenBMCHW2GUID(guid) &&
			!IPMIMessagingCommand.isG1AST2600ROT20LegoGUID(guid) &&
			!IPMIMessagingCommand.isJBOF2600GUID(guid) &&
			!IPMIMessagingCommand.isX14AST2600ROT20HW1GUID(guid) && 
			!IPMIMessagingCommand.isX14AST2600RoT20HW2GUID(guid) &&
			!IPMIMessagingCommand.isX14AST2600RoT20GD3GUID(guid) &&
			!IPMIMessagingCommand.isX14AST2600RoT20DCMHSGUID(guid) &&
			!IPMIMessagingCommand.isX14AST2600RoT20MAC1GUID(guid) &&
			!IPMIMessagingCommand.isX14OpenBMCDeltaNextHW2GUID(guid) &&
			!IPMIMessagingCommand.isX14OpenBMCROT20SAS3GUID(guid)
			)
		return false;
		
		return true;
	}
}
