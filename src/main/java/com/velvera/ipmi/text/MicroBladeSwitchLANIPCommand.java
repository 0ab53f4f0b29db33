/*
 * Reads or sets the IP address of one switch: given only a switch index it prints usage and the
 * current IP, and given an index and an address it writes that address. preValidate maps the first
 * argument to sIndex and rejects a null parameter array, so runCommand can read
 * getParameters().length without checking for null. The zero-based sIndex goes to getSwitch for
 * the presence check, and sIndex + 1 goes to getSwitchIP and setSwitchIP. statusCode is 151 for an
 * absent switch, 149 for a failed set and 0 in every other case.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.microblade.SwitchInfo;

public class MicroBladeSwitchLANIPCommand  extends MicroBladeCommand {
	/**
	 * Filled only from the first argument; -1 remains if no argument was given.
	 */
	byte sIndex=-1;
	
	@Override
	public boolean preValidate() {
		if (parameters!=null) {
			// An empty array skips the index check and is handled by the usage branch of
			// runCommand.
			if(parameters.length>=1) {
				String sIndexTxt = getParameters()[0];
				sIndex = (byte)SwitchInfo.getIndex(sIndexTxt);
				if(sIndex <0){
					MOut.G(this).println("The switch index must be A1-A2 or B1-B2");
					return false;
				}			
			}
		}else{
			MOut.G(this).println("Usage: microBlade switch lan ip <switch index> [IP]");
			return false;
		}		
		return true;
	}

	@Override
	public void runCommand() throws Exception {
		if(getParameters().length == 1){					
								
			SwitchInfo switchInfo = ipmiMicroBladeOEMCommand.getSwitch(sIndex, (byte)1);
			if(!switchInfo.isPresent()){
				MOut.G(this).println("Switch "+getParameters()[0]+" is not presented");
				statusCode = 151;
				return;
			}
			
			// Usage
			MOut.G(this).println("Usage: microBlade switch lan ip <switch index> [IP]");
			
			// The IP calls count switches from 1, one more than getSwitch, so sIndex is shifted
			// here.
			String ip = ipmiMicroBladeOEMCommand.getSwitchIP(sIndex + 1);
			MOut.G(this).println(getParameters()[0].toUpperCase() + " IP: " + ip);
			
		}else if(getParameters().length == 2){
								
			SwitchInfo switchInfo = ipmiMicroBladeOEMCommand.getSwitch(sIndex, (byte)1);
			if(!switchInfo.isPresent()){
				MOut.G(this).println("Switch "+getParameters()[0]+" is not presented");
				statusCode = 151;
				return;
			}
						
			// The address string is not parsed here; setSwitchIP's boolean result alone decides
			// between 149 and success.
			boolean bRet = ipmiMicroBladeOEMCommand.setSwitchIP(sIndex + 1, getParameters()[1]);
			if(!bRet){
				MOut.G(this).println("Update IP Fail");
				statusCode = 149;
				return;
			}
			MOut.G(this).println("Update IP Successfully");
			
		}else{
			// Three or more arguments, or none in a non-null array, only print usage; statusCode
			// still becomes 0.
			MOut.G(this).println("Usage: microBlade switch lan ip <switch index> [IP]");
		}
		
		statusCode = 0;
		
	}
}
