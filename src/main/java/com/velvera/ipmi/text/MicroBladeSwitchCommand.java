/*
 * Shows switch module details: with no argument for four switch slots, with one switch index for
 * that switch alone. preValidate converts the single argument to sIndex through
 * SwitchInfo.getIndex and rejects negative results. runCommand then calls getSwitch with that
 * index and a fixed second argument of 1. statusCode is 0 after output, 151 when the requested
 * switch is absent and 147 for two or more arguments.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.microblade.SwitchInfo;

public class MicroBladeSwitchCommand  extends MicroBladeCommand {
	/**
	 * Stays -1 unless preValidate parses exactly one argument; only the one-argument branch reads
	 * it.
	 */
	byte sIndex=-1;
	
	@Override
	public boolean preValidate() {
		if (parameters!=null && parameters.length==1) {
			String sIndexTxt = getParameters()[0];
			sIndex = (byte)SwitchInfo.getIndex(sIndexTxt);
			if(sIndex <0){
				MOut.G(this).println("The switch index must be A1-A2 or B1-B2");
				return false;
			}			
		}
		return true;
	}

	@Override
	public void runCommand() throws Exception {		
		if(getParameters() == null){
			// Slots 0-3 are listed; an absent slot prints a message but leaves the final
			// statusCode at 0.
			for(int i=0; i<4; i++){				
				SwitchInfo switchInfo = ipmiMicroBladeOEMCommand.getSwitch((byte)i, (byte)1);
				if(switchInfo.isPresent()){
					MOut.G(this).print(switchInfo.toFormatedHeader());
					MOut.G(this).println(switchInfo.toFormatedString());
				}else{
					MOut.G(this).println("Switch "+SwitchInfo.getIndex(i)+" is not presented");
				}
			}			
		}else if(getParameters().length == 1){
			SwitchInfo switchInfo = ipmiMicroBladeOEMCommand.getSwitch(sIndex, (byte)1);
			if(!switchInfo.isPresent()){
				MOut.G(this).println("Switch "+parameters[0]+" is not presented");
				statusCode = 151;
				return;
			}
			MOut.G(this).print(switchInfo.toFormatedHeader());
			MOut.G(this).println(switchInfo.toFormatedString());
		}else{
			// preValidate lets two or more arguments through unchecked, and they end here.
			MOut.G(this).println("[switch index] is required");
			statusCode = 147;
			return;
		}
		statusCode = 0;
	}
}
