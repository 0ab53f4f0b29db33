/*
 * Shows or switches the UID LED of one node on a blade through the inherited
 * ipmiMicroBladeOEMCommand. preValidate converts an optional third parameter of 'on' or 'off' to
 * isOn (1 or 0), and resolves the node number and blade name into nodeIndex and bIndex. runCommand
 * reads the LED with two parameters and writes isOn with three, after confirming that the node and
 * blade are present.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.microblade.BladeRemoteInfo;
import com.velvera.ipmi.microblade.NodeSensorInfo;
import com.velvera.ipmi.microblade.NodeStatusInfo;

public class MicroBladeNodeUIDLEDCommand extends MicroBladeCommand {

	String bladeIndex;
	int nodeIndex = 0;
	byte bIndex = 0;
	/**
	 * Stays 0 unless a third parameter of 'on' is given. Matching is case-insensitive, so 'ON'
	 * also sets 1.
	 */
	byte isOn = 0;
	
	public boolean preValidate(){
		if(parameters != null){
			// The on/off word is checked first, then the node number, then the blade name. The
			// first failure prints its message and rejects the command.
			if(parameters.length >= 3){
				if(getParameters()[2].equalsIgnoreCase("on")){
					isOn = 1;
				}else if(getParameters()[2].equalsIgnoreCase("off")){
					isOn = 0;
				}else{
					MOut.G(this).println("command must be 'on' or 'off'.");
					return false;
				}
			}
			if(parameters.length >= 2){
				try {
					nodeIndex = Integer.parseInt(getParameters()[1]);
				} catch (Exception e) { 
					MOut.G(this).println("The node index must be 1-4");
					return false;
				}
				if(nodeIndex < 1 || nodeIndex > 4){
					MOut.G(this).println("The node index must be 1-4");
					return false;
				}
			}
			if(parameters.length >= 1){
				bladeIndex = getParameters()[0];
				bIndex = (byte)NodeSensorInfo.getBladeIndex(bladeIndex);
				if(bIndex < 0){
					MOut.G(this).println("The blade index must be A1-A14 or B1-B14");
					return false;
				}
			}
	
		}
		return true;
	}
	
	@Override
	public void runCommand() throws Exception {
		
		if(getParameters() == null){
			MOut.G(this).println("Usage: microBlade node uid <bladeID> <nodeID> [on | off]");
		}else if(getParameters().length == 2){
			BladeRemoteInfo remote = ipmiMicroBladeOEMCommand.getBladeRemoteInfo(bIndex);
			NodeStatusInfo status  = ipmiMicroBladeOEMCommand.getNodeStatus(bIndex, (byte)(nodeIndex-1));
			if(!status.initialized() || !remote.isPresent()){
				MOut.G(this).println("Blade "+ bladeIndex +" Node "+ nodeIndex + " is not presented");
				statusCode = 151;
				return;
			}
			// The read path prints the usage line ahead of the current state. A status other than
			// 0 or 1 prints no state line.
			MOut.G(this).println("Usage: microBlade node uid <bladeID> <nodeID> [on | off]");
			byte status2 = ipmiMicroBladeOEMCommand.getNodeUIDLED(bIndex, nodeIndex-1);
			if(status2 == 0){
				MOut.G(this).println("Current UID status: Off");
			}else if(status2 == 1){
				MOut.G(this).println("Current UID status: On");
			}
		}else if(getParameters().length == 3){
			BladeRemoteInfo remote = ipmiMicroBladeOEMCommand.getBladeRemoteInfo(bIndex);
			NodeStatusInfo status  = ipmiMicroBladeOEMCommand.getNodeStatus(bIndex, (byte)(nodeIndex-1));
			if(!status.initialized() || !remote.isPresent()){
				MOut.G(this).println("Blade "+ bladeIndex +" Node "+ nodeIndex + " is not presented");
				statusCode = 151;
				return;
			}
			// A false result is reported and leaves status code 149.
			boolean updated = ipmiMicroBladeOEMCommand.setNodeUIDLED(bIndex, nodeIndex-1, isOn);
			if(!updated){
				MOut.G(this).println("Update UID Fail");
				statusCode = 149;
				return;
			}
			MOut.G(this).println("set UID Successfully");
		}else{
			MOut.G(this).println("Usage: microBlade node uid <bladeID> <nodeID> [on | off]");
		}
		statusCode = 0;
	}
}
