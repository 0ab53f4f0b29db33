/*
 * Reads or sets the gateway of one switch: given only a switch index it prints usage and the
 * current gateway, and given an index and a gateway string it writes that value. preValidate
 * converts the index into sIndex and rejects a null parameter array, which runCommand depends on
 * because it reads getParameters().length with no null check. getSwitch takes the zero-based
 * sIndex, while getSwitchGateway and setSwitchGateway take sIndex + 1. An absent switch ends with
 * 151, a false set result with 149, and every other path with 0.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.microblade.SwitchInfo;

public class MicroBladeSwitchLANGatewayCommand extends MicroBladeCommand {
	/**
	 * -1 until preValidate maps the first argument; only the index is validated, not the gateway
	 * text.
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
			MOut.G(this).println("Usage: microBlade switch lan gateway <switch index> [gateway]");
			return false;
		}		
		return true;
	}

	@Override
	public void runCommand() throws Exception {
		// The switch must be present before either usage or the current gateway is printed.
		if(getParameters().length == 1){					
								
			SwitchInfo switchInfo = ipmiMicroBladeOEMCommand.getSwitch(sIndex, (byte)1);
			if(!switchInfo.isPresent()){
				MOut.G(this).println("Switch "+getParameters()[0]+" is not presented");
				statusCode = 151;
				return;
			}
			
			// Usage
			MOut.G(this).println("Usage: microBlade switch lan gateway <switch index> [gateway]");
			
			// Example: switch index 1 from getIndex is read as switch 2 by the gateway call.
			String ip = ipmiMicroBladeOEMCommand.getSwitchGateway(sIndex + 1);
			MOut.G(this).println(getParameters()[0].toUpperCase() + " Gateway: " + ip);
									
		}else if(getParameters().length == 2){
								
			SwitchInfo switchInfo = ipmiMicroBladeOEMCommand.getSwitch(sIndex, (byte)1);
			if(!switchInfo.isPresent()){
				MOut.G(this).println("Switch "+getParameters()[0]+" is not presented");
				statusCode = 151;
				return;
			}
						
			// The second argument is passed through as text, so a false return is the only failure
			// this command reports.
			boolean bRet = ipmiMicroBladeOEMCommand.setSwitchGateway(sIndex + 1, getParameters()[1]);
			if(!bRet){
				MOut.G(this).println("Update Gateway Fail");
				statusCode = 149;
				return;
			}
			MOut.G(this).println("Update Gateway Successfully");
			
		}else{
			// An empty parameter array passes preValidate and lands here with statusCode 0.
			MOut.G(this).println("Usage: microBlade switch lan gateway <switch index> [gateway]");
		}
		
		statusCode = 0;
		
	}
}
