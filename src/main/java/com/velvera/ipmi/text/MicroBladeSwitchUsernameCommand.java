/*
 * Reads or sets the username of one switch. preValidate parses the first argument into sIndex.
 * runCommand then reads the name when given one argument, or writes the second argument as the new
 * name when given two. An absent switch sets statusCode 151, a refused update sets 149, and every
 * other path reaches statusCode 0.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.microblade.SwitchInfo;

public class MicroBladeSwitchUsernameCommand extends MicroBladeCommand{
	
	byte sIndex = -1;
	
	@Override
	public boolean preValidate() {
		if(this.parameters == null) {
			MOut.G(this).println( "Usage: microBlade switch username <switch index> [Username]");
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
			
			// The read path prints the usage line before the result as well.
			MOut.G(this).println( "Usage: microBlade switch username <switch index> [Username]");			
			
			String result = ipmiMicroBladeOEMCommand.getSwitchUsername(sIndex+1);
			
			MOut.G(this).println( getParameters()[0].toUpperCase() + " Username: " + result);
			
		}else if(getParameters().length == 2){
			
			SwitchInfo switchInfo = ipmiMicroBladeOEMCommand.getSwitch(sIndex, (byte)1);
			if (!switchInfo.isPresent()) {			
				MOut.G(this).println( "Switch " + getParameters()[0] + " is not presented");
				statusCode = 151;
				return;
			}
			
			// The write call, like the read, takes the index plus one; only its boolean decides
			// success.
			boolean b = ipmiMicroBladeOEMCommand.setSwitchUsername(sIndex+1, getParameters()[1]);
			
			if(!b){
				MOut.G(this).println( "Update Username Fail");
				statusCode = 149;
				return;
			}else{
				MOut.G(this).println( "Update Username Successfully");		
			}
			
		}else{
			// Other argument counts print usage and still end with statusCode 0.
			MOut.G(this).println( "Usage: microBlade switch username <switch index> [Username]");
		}
		
		statusCode = 0;
	}
	
}
