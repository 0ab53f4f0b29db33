/*
 * Reads or sets the LAN subnet mask of a single node on a blade through the inherited
 * ipmiMicroBladeOEMCommand. preValidate parses the blade name and the 1-4 node number into bIndex
 * and nodeIndex, which runCommand reads. Two parameters print the mask, three send the third
 * parameter as the new mask, and any other count prints usage.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.microblade.BladeRemoteInfo;
import com.velvera.ipmi.microblade.NodeSensorInfo;
import com.velvera.ipmi.microblade.NodeStatusInfo;

public class MicroBladeNodeLanMaskCommand extends MicroBladeCommand {

	String bladeIndex;
	int nodeIndex = 0;
	byte bIndex = 0;
	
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
			MOut.G(this).println("Usage: microBlade node mask <bladeID> <nodeID> [Subnet mask]");
		}else if(getParameters().length == 2){
			BladeRemoteInfo remote = ipmiMicroBladeOEMCommand.getBladeRemoteInfo(bIndex);
			NodeStatusInfo status  = ipmiMicroBladeOEMCommand.getNodeStatus(bIndex, (byte)(nodeIndex-1));
			// A node counts as present only when its status reports initialized and its blade
			// reports present. Otherwise the command ends with code 151 and skips the final reset
			// to 0.
			if(!status.initialized() || !remote.isPresent()){
				MOut.G(this).println("Blade "+ bladeIndex +" Node "+ nodeIndex + " is not presented");
				statusCode = 151;
				return;
			}
			String mask = ipmiMicroBladeOEMCommand.getNodeLanSubnetMask(bIndex, nodeIndex-1);
			MOut.G(this).println("Subnet mask: "+ mask);
		}else if(getParameters().length == 3){
			BladeRemoteInfo remote = ipmiMicroBladeOEMCommand.getBladeRemoteInfo(bIndex);
			NodeStatusInfo status  = ipmiMicroBladeOEMCommand.getNodeStatus(bIndex, (byte)(nodeIndex-1));
			if(!status.initialized() || !remote.isPresent()){
				MOut.G(this).println("Blade "+ bladeIndex +" Node "+ nodeIndex + " is not presented");
				statusCode = 151;
				return;
			}
			// The mask text is passed on as typed. A false return is reported and leaves status
			// code 149.
			boolean updated = ipmiMicroBladeOEMCommand.setNodeLanSubnetMask(bIndex, nodeIndex-1, getParameters()[2]);
			if(!updated){
				MOut.G(this).println("Update Subnet Mask Fail");
				statusCode = 149;
				return;
			}
			MOut.G(this).println("Update Subnet Mask Successfully");
		}else{
			MOut.G(this).println("Usage: microBlade node mask <bladeID> <nodeID> [Subnet mask]");
		}
		// Only the read, successful write and usage paths reach here.
		statusCode = 0;
	}

}
