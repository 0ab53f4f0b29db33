/*
 * Shows or sets the fan speed level, converting between the user's levels 1-10 and the zero-based
 * value used by getFanSpeed and setFanSpeed.
 */
package com.velvera.ipmi.text;

public class MicroBladePSUFanSpeedCommand extends MicroBladeCommand{
	int index;
	
	public boolean preValidate(){
		if(parameters != null && parameters.length == 1){
			try{
				index = Integer.parseInt(parameters[0]);
				if(index < 1 || index > 10){
					MOut.G(this).println("Speed level is within 1 ~ 10");
					return false;
				}
					
			}catch(Exception e){
				MOut.G(this).println("Speed level is within 1 ~ 10");
				return false;
			}
		}
		return true;
	}
	
	public void runCommand() throws Exception {
		if(getParameters() == null){
			int speed = ipmiMicroBladeOEMCommand.getFanSpeed() + 1;
			MOut.G(this).println("Current Fan Speed Level: "+speed);
		}else if(getParameters().length == 1){
			// Level 10 is sent as 9 and level 1 as 0. The index was range-checked in preValidate.
			ipmiMicroBladeOEMCommand.setFanSpeed(index-1);
			MOut.G(this).println("Done");
		}else{
			// More than one parameter prints the current level and the allowed range, and still
			// ends with code 0.
			int speed = ipmiMicroBladeOEMCommand.getFanSpeed() + 1;
			MOut.G(this).println("Current Fan Speed Level: "+speed);
			MOut.G(this).print("Speed level is within 1 ~ 10");
		}
		statusCode = 0;
	}
}
