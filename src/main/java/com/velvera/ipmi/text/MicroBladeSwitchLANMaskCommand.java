/*
 * Reads or sets the network mask of one switch: given only a switch index it prints usage and the
 * current mask, and given an index and a mask it writes that mask. preValidate converts the index
 * into sIndex and rejects a null parameter array; runCommand needs this because it reads
 * getParameters().length directly. getSwitch is called with the zero-based sIndex, and
 * getSwitchMask and setSwitchMask with sIndex + 1. An absent switch gives 151, a false set result
 * gives 149, and the read, write and usage paths end with 0.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.microblade.SwitchInfo;

public class MicroBladeSwitchLANMaskCommand  extends MicroBladeCommand {
	/**
	 * Holds the mapped switch index, or -1 if preValidate saw no argument.
	 */
	byte sIndex=-1;
	
	@Override
	public boolean preValidate() {
		if (parameters!=null) {			
			if(parameters.length>=1) {
				String sIndexTxt = getParameters()[0];
				sIndex = (byte)SwitchInfo.getIndex(sIndexTxt);
				if(sIndex <0){
					MOut.G(this).println("The switch index must be A1-A2 or B1-B2");
					return false;
				}			
			}
		}else{
			MOut.G(this).println("Usage: microBlade switch lan mask <switch index> [netMask]");
			return false;
		}		
		return true;
	}

	@Override
	public void runCommand() throws Exception {
		// One argument reads the current mask after confirming the switch is present.
		if(getParameters().length == 1){				
								
			SwitchInfo switchInfo = ipmiMicroBladeOEMCommand.getSwitch(sIndex, (byte)1);
			if(!switchInfo.isPresent()){
				MOut.G(this).println("Switch "+getParameters()[0]+" is not presented");
				statusCode = 151;
				return;
			}
			
			// Usage
			MOut.G(this).println("Usage: microBlade switch lan mask <switch index> [netMask]");
			
			// Example: a switch mapped to index 0 is requested from getSwitchMask as switch 1.
			String ip = ipmiMicroBladeOEMCommand.getSwitchMask(sIndex + 1);
			MOut.G(this).println(getParameters()[0].toUpperCase() + " netMask: " + ip);
									
		}else if(getParameters().length == 2){
								
			SwitchInfo switchInfo = ipmiMicroBladeOEMCommand.getSwitch(sIndex, (byte)1);
			if(!switchInfo.isPresent()){
				MOut.G(this).println("Switch "+getParameters()[0]+" is not presented");
				statusCode = 151;
				return;
			}
						
			// The mask text is passed as typed, and only a false return from setSwitchMask sets
			// 149.
			boolean bRet = ipmiMicroBladeOEMCommand.setSwitchMask(sIndex + 1, getParameters()[1]);
			if(!bRet){
				MOut.G(this).println("Update Mask Fail");
				statusCode = 149;
				return;
			}
			MOut.G(this).println("Update Mask Successfully");
			
		}else{
			// Argument counts other than one or two print usage without an error statusCode.
			MOut.G(this).println("Usage: microBlade switch lan mask <switch index> [netMask]");
		}
		
		statusCode = 0;
		
	}
}
