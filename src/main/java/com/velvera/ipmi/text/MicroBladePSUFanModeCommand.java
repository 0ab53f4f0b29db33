/*
 * Shows or sets the fan mode: no parameter prints the current mode from getFanMode, and one
 * parameter sets it with setFanMode.
 */
package com.velvera.ipmi.text;

public class MicroBladePSUFanModeCommand extends MicroBladeCommand{
	boolean isAuto;
	
	/**
	 * Input 0 maps to isAuto true and 1 to false. Other parameter counts pass here and are refused
	 * in runCommand.
	 */
	public boolean preValidate(){
		if(parameters != null && parameters.length == 1){
			try{
				int auto = Integer.parseInt(parameters[0]);
				if(auto == 0){
					isAuto = true;
					return true;
				}else if(auto == 1){
					isAuto = false;
					return true;
				}else{
					MOut.G(this).println("AUTO:0  Manual:1");
					return false;
				}
			}catch(Exception e){
				MOut.G(this).println("AUTO:0  Manual:1");
				return false;
			}
		}
		return true;
	}
	
	public void runCommand() throws Exception {
		if(getParameters() == null){
			// A mode byte of 0 shows AUTO, 1 shows Manual, and any other value prints nothing.
			byte auto = ipmiMicroBladeOEMCommand.getFanMode();
			if(auto == 0)
				MOut.G(this).println("Current Fan Mode: AUTO");
			else if(auto == 1)
				MOut.G(this).println("Current Fan Mode: Manual");
		}else{
			if(getParameters().length != 1){
				MOut.G(this).println("AUTO:0  Manual:1");
				return;
			}
			ipmiMicroBladeOEMCommand.setFanMode(isAuto);
			MOut.G(this).println("Done");
		}	
		statusCode = 0;
	}
}
