/*
 * Reads or sets the LAN MAC address of one node on a blade through the inherited
 * ipmiMicroBladeOEMCommand. preValidate turns the blade name and node number into the bIndex and
 * nodeIndex fields, and runCommand relies on those fields having been filled first. Two parameters
 * print the current MAC, and a third parameter is written as the new MAC. Either path first checks
 * that the node status is initialized and the blade is present, and stops with status code 151 if
 * not.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.microblade.BladeRemoteInfo;
import com.velvera.ipmi.microblade.NodeSensorInfo;
import com.velvera.ipmi.microblade.NodeStatusInfo;

public class MicroBladeNodeLanMacCommand extends MicroBladeCommand {

	String bladeIndex;
	int nodeIndex = 0;
	byte bIndex = 0;
	
	/**
	 * Checks the node number before the blade name, so when both are bad only the node message is
	 * printed. With no parameters it accepts, and runCommand prints usage.
	 */
	public boolean preValidate(){
		if(parameters != null){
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
				// A negative result is treated as an unrecognised blade name.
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
			MOut.G(this).println("Usage: microBlade node mac <bladeID> <nodeID> [MAC]");
		}else if(getParameters().length == 2){
			BladeRemoteInfo remote = ipmiMicroBladeOEMCommand.getBladeRemoteInfo(bIndex);
			NodeStatusInfo status  = ipmiMicroBladeOEMCommand.getNodeStatus(bIndex, (byte)(nodeIndex-1));
			if(!status.initialized() || !remote.isPresent()){
				MOut.G(this).println("Blade "+ bladeIndex +" Node "+ nodeIndex + " is not presented");
				statusCode = 151;
				return;
			}
			// Nodes are numbered 1-4 for the user but passed zero-based, so node 4 is requested as
			// index 3.
			String mac = ipmiMicroBladeOEMCommand.getNodeLanMAC(bIndex, nodeIndex-1);
			MOut.G(this).println("Mac address: "+ mac);
		}else if(getParameters().length == 3){
			NodeStatusInfo status  = ipmiMicroBladeOEMCommand.getNodeStatus(bIndex, (byte)(nodeIndex-1));
			BladeRemoteInfo remote = ipmiMicroBladeOEMCommand.getBladeRemoteInfo(bIndex);
			if(!status.initialized() || !remote.isPresent()){
				MOut.G(this).println("Blade "+ bladeIndex +" Node "+ nodeIndex + " is not presented");
				statusCode = 151;
				return;
			}
			boolean updated = ipmiMicroBladeOEMCommand.setNodeLanMAC(bIndex, nodeIndex-1, getParameters()[2]);
			if(!updated){
				MOut.G(this).println("Update MAC address Fail");
				statusCode = 149;
				return;
			}
			MOut.G(this).println("Update MAC address Successfully");
		}else{
			MOut.G(this).println("Usage: microBlade node mac <bladeID> <nodeID> [MAC]");
		}
		statusCode = 0;
	}

}
