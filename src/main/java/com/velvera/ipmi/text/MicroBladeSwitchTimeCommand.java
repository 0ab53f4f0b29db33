/*
 * Prints the time reported by one switch. preValidate first parses the first argument into sIndex,
 * and runCommand then checks that the switch is present, setting statusCode 151 if it is not.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.microblade.SwitchInfo;

public class MicroBladeSwitchTimeCommand extends MicroBladeCommand{
	
	byte sIndex = -1;
	
	@Override
	public boolean preValidate() {
		if(this.parameters == null) {
			MOut.G(this).println( "Usage: microBlade switch getTime <switch index>");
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
		String result = "";
		
		if(getParameters().length == 1)
		{
			SwitchInfo switchInfo = ipmiMicroBladeOEMCommand.getSwitch(sIndex, (byte)1);
			if (!switchInfo.isPresent()) {			
				MOut.G(this).println( "Switch " + getParameters()[0] + " is not presented");
				statusCode = 151;
				return;
			}
			
			// getSwitchTime takes the index plus one, unlike getSwitch above.
			result = ipmiMicroBladeOEMCommand.getSwitchTime(sIndex+1);
			MOut.G(this).println( "Time: "+result);	
		}else{
			// Any argument count other than one prints usage but still falls through to statusCode
			// 0.
			MOut.G(this).println( "Usage: microBlade switch getTime <switch index>");
		}
		statusCode = 0;
	}
	
}
