/*
 * Copies the active BMC or BIOS image into its backup or golden region through the RoT OEM IPMI
 * commands, optionally followed by a cold reset. preValidate turns the recognised arguments into
 * flags, in any order, and runCommand maps the one flash/region pair onto a single copy call. With
 * -reboot, the final status reflects only the reset and the link recovery, replacing the copy
 * result.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIOEMRoTCommand;

public class MBTROTCopyCommand extends SuperBladeCommand {
	private boolean isCopyBMC, isCopyBIOS;
	private boolean isBackupRegion, isGoldenRegion;
	private boolean isNeedReboot;

	@Override
	public boolean preValidate() {
		// Each flag is reset first so every validation starts from nothing; arguments that match
		// no flag are ignored.
		isCopyBMC = false;
		isCopyBIOS = false;
		isBackupRegion = false;
		isGoldenRegion = false;
		isNeedReboot = false;

		for( int index = 0; null != parameters && index < parameters.length; index++){
			String param = parameters[index];

			if( param.equalsIgnoreCase( "-bmc" ) ){
				isCopyBMC = true;
			}

			if( param.equalsIgnoreCase( "-bios" ) ){
				isCopyBIOS = true;
			}

			if( param.equalsIgnoreCase( "-backup" ) ){
				isBackupRegion = true;
			}

			if( param.equalsIgnoreCase( "-golden" ) ){
				isGoldenRegion = true;
			}

			if( param.equalsIgnoreCase( "-reboot" ) ){
				isNeedReboot = true;
			}
		}

		// Exactly one flash and exactly one region are required, since XOR is false when both or
		// neither are given. For example, "-bmc -bios -backup" fails, and so does "-golden" alone.
		if( !( isCopyBMC ^ isCopyBIOS ) || !( isBackupRegion ^ isGoldenRegion ) ){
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
		
		if( isCopyBMC && isBackupRegion ){
			result = rotCommand.copyBMCBackupImage();
		} else if( isCopyBMC && isGoldenRegion ){
			result = rotCommand.copyBMCGoldenImage();
		} else if( isCopyBIOS && isBackupRegion ){
			result = rotCommand.copyBIOSBackupImage();
		} else if( isCopyBIOS && isGoldenRegion ){
			result = rotCommand.copyBIOSGoldenImage();
		}

		MOut.G( this ).println( result ? "Done. BMC will run the requested operations in next cold rest." : "Copy failed" );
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
		MOut.G( this ).println( "-bmc             Copy from active BMC" );
		MOut.G( this ).println( "-bios            Copy from active BIOS" );
		MOut.G( this ).println( "Region:" );
		MOut.G( this ).println( "-backup          To backup region" );
		MOut.G( this ).println( "-golden          To golden region" );
		MOut.G( this ).println( "Preserve_opt:" );
		MOut.G( this ).println( "-reboot          Cold reset and wait for connection recovery" );
	}
}
