/*
 * Reads or sets the IP assignment mode of one switch: given only a switch index it prints usage
 * and the current mode, and given an index and 1 (static) or 2 (DHCP) it writes that mode.
 * preValidate fills sIndex and mode and rejects a null parameter array, which runCommand relies on
 * because it reads getParameters().length directly. Presence is checked with the zero-based
 * sIndex, while the mode get and set calls receive sIndex + 1. statusCode is 151 for an absent
 * switch, 149 when the set returns false and otherwise 0, including the usage-only path.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.microblade.SwitchInfo;

public class MicroBladeSwitchLANDHCPCommand extends MicroBladeCommand {
	byte sIndex=-1;
	/**
	 * Only meaningful when a second argument was given; preValidate limits it to 1 or 2.
	 */
	int mode;	
	
	@Override
	public boolean preValidate() {
		if (parameters!=null){
			// The mode is validated before the switch index, so a bad mode is reported even if the
			// index is also wrong.
			if(parameters.length>=2) {
				try{
					mode = Integer.parseInt(getParameters()[1]);
				}catch(Exception e){
					MOut.G(this).println(" [static:1 |dhcp:2]");
					return false;
				}
				if(mode !=1 && mode != 2){
					MOut.G(this).println(" [static:1 |dhcp:2]");
					return false;
				}
			}			
			if(parameters.length>=1) {
				String sIndexTxt = getParameters()[0];
				sIndex = (byte)SwitchInfo.getIndex(sIndexTxt);
				if(sIndex <0){
					MOut.G(this).println("The switch index must be A1-A2 or B1-B2");
					return false;
				}			
			}
		}else{
			MOut.G(this).println("Usage: microBlade switch lan dhcp <switch index> [static:1 |dhcp:2]");
			return false;
		}		
		return true;
	}

	@Override
	public void runCommand() throws Exception {		
		// Presence is checked first, so an absent switch ends with 151 and no usage line.
		if(getParameters().length == 1){					
								
			SwitchInfo switchInfo = ipmiMicroBladeOEMCommand.getSwitch(sIndex, (byte)1);
			if(!switchInfo.isPresent()){
				MOut.G(this).println("Switch "+getParameters()[0]+" is not presented");
				statusCode = 151;
				return;
			}
			
			// Usage
			MOut.G(this).println("Usage: microBlade switch lan dhcp <switch index> [static:1 |dhcp:2]");
			
			// The DHCP status calls number switches one higher than getSwitch does, so index 0 is
			// sent as 1.
			String old = ipmiMicroBladeOEMCommand.getSwitchDHCPStatus(sIndex + 1);
			MOut.G(this).println(getParameters()[0].toUpperCase() + " IP Mode: " + old);
									
		}else if(getParameters().length == 2){
								
			SwitchInfo switchInfo = ipmiMicroBladeOEMCommand.getSwitch(sIndex, (byte)1);
			if(!switchInfo.isPresent()){
				MOut.G(this).println("Switch "+getParameters()[0]+" is not presented");
				statusCode = 151;
				return;
			}
						
			// Only a false return counts as failure and sets 149; the mode value is already
			// limited to 1 or 2 by preValidate.
			boolean bRet = ipmiMicroBladeOEMCommand.setSwitchDHCPStatus(sIndex + 1, mode);
			if(!bRet){
				MOut.G(this).println("Update IP Mode Fail");
				statusCode = 149;
				return;
			}
			MOut.G(this).println("Update IP Mode Successfully");
			
		}else{
			// Reached with an empty array or three or more arguments; it prints usage and still
			// sets statusCode to 0.
			MOut.G(this).println("Usage: microBlade switch lan dhcp <switch index> [static:1 |dhcp:2]");
		}
		
		statusCode = 0;
		
	}
}
