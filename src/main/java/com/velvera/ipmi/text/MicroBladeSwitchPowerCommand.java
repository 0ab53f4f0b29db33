/*
 * Reads or changes the power state of one switch. preValidate turns the first argument into the
 * switch index held in sIndex. runCommand then reads the state when given one argument, or applies
 * on, off or reset when given two. Both paths first confirm the switch is present and set
 * statusCode 151 if it is not.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.microblade.SwitchInfo;

public class MicroBladeSwitchPowerCommand extends MicroBladeCommand{
	/**
	 * Switch index from SwitchInfo.getIndex; it stays -1 until preValidate runs, and preValidate
	 * rejects any negative value.
	 */
	byte sIndex = -1;
	
	
	@Override
	public boolean preValidate() {
		if(this.parameters == null) {
			printUsage();
			return false;
		}
		
		if(this.parameters.length >= 1) {
			String switchIndex = this.getParameters()[0];
			sIndex = (byte)SwitchInfo.getIndex(switchIndex);
			if(sIndex < 0) {
				MOut.G(this).println( "The switch index must be A1-A2 or B1-B2");
				return false;
			}
		}
		
		return true;
	}
	
	@Override
	public void runCommand() throws Exception {
		
		if(getParameters().length == 1)
		{	
			
			SwitchInfo switchInfo = ipmiMicroBladeOEMCommand.getSwitch(sIndex, (byte)1);
			if (!switchInfo.isPresent()) {			
				MOut.G(this).println( "Switch " + getParameters()[0] + " is not presented");
				statusCode = 151;
				return;
			}
			
			// getSwitch takes the index as parsed, but the power calls take it plus one, so a
			// parsed index of 0 is sent here as 1. A reply of 0x00 reads Off, 0x01 reads On, and
			// anything else reads Unknown.
			byte result = ipmiMicroBladeOEMCommand.getSwitchPowerStatus(sIndex+1);
			
			String s = "Unknown";
			if(result == 0x00){
				s = "Off";
			}else if(result == 0x01){
				s = "On";
			}
			printUsage();
			MOut.G(this).println( getParameters()[0] + " power is " + s);
			
			statusCode = 0;
			
		}else if(getParameters().length == 2){
			
			SwitchInfo switchInfo = ipmiMicroBladeOEMCommand.getSwitch(sIndex, (byte)1);
			if (!switchInfo.isPresent()) {			
				MOut.G(this).println( "Switch " + getParameters()[0] + " is not presented");
				statusCode = 151;
				return;
			}
			
			
			sIndex = (byte)(sIndex+1);
			
			boolean result = false;
			if(getParameters()[1].equalsIgnoreCase("on")){
				// sIndex was already raised by one above, so it is passed here unchanged.
				result = ipmiMicroBladeOEMCommand.setSwitchPowerStatus(sIndex, (byte)0x01);
			}else if(getParameters()[1].equalsIgnoreCase("off")){
				result = ipmiMicroBladeOEMCommand.setSwitchPowerStatus(sIndex, (byte)0x00);
			}else if(getParameters()[1].equalsIgnoreCase("reset")){
				result = ipmiMicroBladeOEMCommand.setSwitchPowerReset(sIndex);
			}else{
				// An unrecognised option prints usage and leaves result false, so statusCode ends
				// as 149.
				printUsage();
			}
			
			if (result){
				statusCode = 0;
				MOut.G(this).println( "Done");
			}
			else
				statusCode = 149;
				
		}else{
			printUsage();
			statusCode = 0;
		}
		
	}

	public void printUsage() {
		MOut.G(this).println( "Usage: microBlade switch power <switch index> [option]");
		MOut.G(this).println( "       For options: Reset\n");		
	}

}
