/*
 * Shows or renames one node of a blade using the inherited ipmiMicroBladeOEMCommand. preValidate
 * stores the parsed node number and resolved blade index in fields, and runCommand chooses reading
 * or writing by parameter count: two parameters print the name, and three set it to the third
 * parameter. A missing node or blade yields code 151, a rejected rename yields code 149, and the
 * other finished paths yield code 0.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.microblade.BladeRemoteInfo;
import com.velvera.ipmi.microblade.NodeSensorInfo;
import com.velvera.ipmi.microblade.NodeStatusInfo;

public class MicroBladeNodeNameCommand extends MicroBladeCommand {
	String bladeIndex;
	int nodeIndex = 0;
	byte bIndex = 0;
	
	/**
	 * Parameters beyond the first two are not checked here, so any name text is accepted. Only the
	 * node number (an integer 1-4) and the blade name are validated.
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
			MOut.G(this).println("Usage: microBlade node name <bladeID> <nodeID> [Name]");
		}else if(getParameters().length == 2){
			BladeRemoteInfo remote = ipmiMicroBladeOEMCommand.getBladeRemoteInfo(bIndex);
			NodeStatusInfo status  = ipmiMicroBladeOEMCommand.getNodeStatus(bIndex, (byte)(nodeIndex-1));
			if(!status.initialized() || !remote.isPresent()){
				MOut.G(this).println("Blade "+ bladeIndex +" Node "+ nodeIndex + " is not presented");
				statusCode = 151;
				return;
			}
			// nodeIndex stays 1-based for messages and is shifted to zero-based for the call, so
			// node 1 becomes index 0.
			String name = ipmiMicroBladeOEMCommand.getNodeName(bIndex, nodeIndex-1);
			MOut.G(this).println("Node name: "+ name);
		}else if(getParameters().length == 3){
			BladeRemoteInfo remote = ipmiMicroBladeOEMCommand.getBladeRemoteInfo(bIndex);
			NodeStatusInfo status  = ipmiMicroBladeOEMCommand.getNodeStatus(bIndex, (byte)(nodeIndex-1));
			if(!status.initialized() || !remote.isPresent()){
				MOut.G(this).println("Blade "+ bladeIndex +" Node "+ nodeIndex + " is not presented");
				statusCode = 151;
				return;
			}
			boolean updated = ipmiMicroBladeOEMCommand.setNodeName(bIndex, nodeIndex-1, getParameters()[2]);
			if(!updated){
				MOut.G(this).println("Update Node Name Fail");
				statusCode = 149;
				return;
			}
			MOut.G(this).println("Update Node Name Successfully");
		}else{
			MOut.G(this).println("Usage: microBlade node name <bladeID> <nodeID> [Name]");
		}
		statusCode = 0;
	}

}
