/*
 * Erases the BMC or BIOS image held in the backup or staging region through the RoT OEM IPMI
 * commands, with an optional cold reset afterwards. preValidate parses the arguments into flags in
 * any order, and runCommand picks the single erase call for the chosen pair. When -reboot is
 * present, the status is recomputed from the reset and link recovery, so an erase failure can
 * still end with status 0.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIOEMRoTCommand;

public class MBTROTEraseCommand extends SuperBladeCommand {
	private boolean isEraseBMC, isEraseBIOS;
	private boolean isBackupRegion, isStagingRegion;
	private boolean isNeedReboot;
	
	@Override
	public boolean preValidate() {
		// Every flag is reset so values from an earlier validation do not carry into this one;
		// arguments that match no flag are skipped.
		isEraseBMC = false;
		isEraseBIOS = false;
		isBackupRegion = false;
		isStagingRegion = false;
		isNeedReboot = false;

		for( int index = 0; null != parameters && index < parameters.length; index++){
			String param = parameters[index];
			
			if( param.equalsIgnoreCase( "-bmc" ) ){
				isEraseBMC = true;
			}
			
			if( param.equalsIgnoreCase( "-bios" ) ){
				isEraseBIOS = true;
			}
			
			if( param.equalsIgnoreCase( "-backup" ) ){
				isBackupRegion = true;
			}
			
			if( param.equalsIgnoreCase( "-staging" ) ){
				isStagingRegion = true;
			}
			
			if( param.equalsIgnoreCase( "-reboot" ) ){
				isNeedReboot = true;
			}
		}
		
		// One flash and one region must be chosen. "-bios -staging" passes, while "-bmc -backup
		// -staging" fails because naming both regions makes the XOR false.
		if( ! (isEraseBMC ^ isEraseBIOS) || ! (isBackupRegion ^ isStagingRegion) ){
			MOut.G( this ).println( "Parameters failed" );
			MOut.G( this ).println( "" );
			usage();
			return false;
		}
		
		return true;
	}

	@Override
	public void runCommand() throws Exception {
		boolean result = false;
		IPMIOEMRoTCommand rotCommand = new IPMIOEMRoTCommand( ipmiCMMOEMCommand.getIPMIInterface() );
		
		if( isEraseBMC && isBackupRegion ){
			result = rotCommand.eraseBMCBackupImage();
		} else if( isEraseBMC && isStagingRegion ){
			result = rotCommand.eraseBMCStagingImage();
		} else if( isEraseBIOS && isBackupRegion ){
			result = rotCommand.eraseBIOSBackupImage();
		} else if( isEraseBIOS && isStagingRegion ){
			result = rotCommand.eraseBIOSStagingImage();
		}

		MOut.G( this ).println( result ? "Done. BMC will run the requested operations in next cold rest." : "Erase failed" );
		statusCode = result ? 0 : 149;
		
		if( isNeedReboot ){
			result = MBTROTRecoverAPI.setColdReset( this );

			if( result ) {
				result = MBTROTRecoverAPI.isLinkRecovery( this );
			}
			
			statusCode = result ? 0 : 149;
		}
	}

	private void usage(){
		MOut.G( this ).println( "Flash:" );
		MOut.G( this ).println( "-bmc             Erase BMC backup/staging" );
		MOut.G( this ).println( "-bios            Erase BIOS backup/staging" );
		MOut.G( this ).println( "Region:" );
		MOut.G( this ).println( "-backup          To erase backup region" );
		MOut.G( this ).println( "-staging         To erase staging region" );
		MOut.G( this ).println( "Preserve_opt:" );
		MOut.G( this ).println( "-reboot          Cold reset and wait for connection recovery" );
	}
}
