/*
 * Prints node status tables for micro-blades in the same three modes as MicroBladeSensorCommand:
 * all 28 blades by 4 nodes, the four nodes of one blade, or one node. It prints the NodeSensorInfo
 * object's own header and values and no per-node label line. preValidate must run before
 * runCommand, because it fills bIndex and nodeIndex from the arguments. A node is shown only when
 * its status is initialized and its blade is present. statusCode ends at 0, at 151 for an absent
 * single node or at 147 for more than two parameters.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.microblade.BladeRemoteInfo;
import com.velvera.ipmi.microblade.NodeSensorInfo;
import com.velvera.ipmi.microblade.NodeStatusInfo;

public class MicroBladeStatusCommand extends MicroBladeCommand {
	
	String bladeIndex;
	/**
	 * Holds the node number as typed, 1-4; the queries use nodeIndex - 1.
	 */
	int nodeIndex = 0;
	byte bIndex = 0;
		
	@Override
	public boolean preValidate() {
		// The node number is validated before the blade label, and a parse failure prints the same
		// range message as an out-of-range number.
		if (parameters!=null && parameters.length>=2) {
			try{
				nodeIndex = Integer.parseInt(getParameters()[1]);
			}catch(Exception e){
				MOut.G(this).println("The node index must be 1-4");
				return false;				
			}
			if(nodeIndex<1 || nodeIndex>4){
				MOut.G(this).println("The node index must be 1-4");
				return false;				
			}
		}
		if (parameters!=null && parameters.length>=1) {
			bladeIndex = getParameters()[0];		
			bIndex = (byte)NodeSensorInfo.getBladeIndex(bladeIndex);
			// A negative result from getBladeIndex means the label was not accepted.
			if(bIndex <0){
				MOut.G(this).println("The blade index must be A1-A14 or B1-B14");
				return false;
			}								
		}
		return true;
	}

	@Override
	public void runCommand() throws Exception {
		if(getParameters() == null){
			for(int i=0; i< 28; i++){				
													
				BladeRemoteInfo bladeRemoteInfo = ipmiMicroBladeOEMCommand.getBladeRemoteInfo((byte)i);
				// Node status is queried for every node, but the blade presence fetched once above
				// decides along with it whether sensor data is read.
				for(int j=0; j<4; j++){
					
					NodeStatusInfo nodeStatusInfo = ipmiMicroBladeOEMCommand.getNodeStatus((byte)i, (byte)j);
					if(nodeStatusInfo.initialized() && bladeRemoteInfo.isPresent()){
						NodeSensorInfo nodeSensorInfo = ipmiMicroBladeOEMCommand.getNodeSensor((byte)i, (byte)j);
						//print sensor data
						MOut.G(this).print(nodeSensorInfo.toFormatedHeader());
						MOut.G(this).println(nodeSensorInfo.toFormatedString());
					}else{
						MOut.G(this).println("Blade "+NodeSensorInfo.getBladeIndex(i)+" Node " + (j+1) + " is not presented");
					}
				}
			}
			
		}else if(getParameters().length == 1){
			
			BladeRemoteInfo bladeRemoteInfo = ipmiMicroBladeOEMCommand.getBladeRemoteInfo(bIndex);
			for(int i=0; i<4; i++){

				NodeStatusInfo nodeStatusInfo = ipmiMicroBladeOEMCommand.getNodeStatus(bIndex, (byte)i);
				if(nodeStatusInfo.initialized() && bladeRemoteInfo.isPresent()){
					NodeSensorInfo nodeSensorInfo = ipmiMicroBladeOEMCommand.getNodeSensor(bIndex, (byte)i);
					//print sensor data
					MOut.G(this).print(nodeSensorInfo.toFormatedHeader());
					MOut.G(this).println(nodeSensorInfo.toFormatedString());
				}else{
					MOut.G(this).println("Blade "+bladeIndex+" Node " + (i+1) + " is not presented");
				}			
			}		
		}else if(getParameters().length == 2){
			// check that the blade and node are present
			BladeRemoteInfo bladeRemoteInfo = ipmiMicroBladeOEMCommand.getBladeRemoteInfo(bIndex);
			// Example: arguments "A1 4" query node slot 3 of the blade that getBladeIndex returns
			// for A1.
			NodeStatusInfo nodeStatusInfo = ipmiMicroBladeOEMCommand.getNodeStatus(bIndex, (byte)(nodeIndex-1));
						
			if(!nodeStatusInfo.initialized() || !bladeRemoteInfo.isPresent()){
				MOut.G(this).println("Blade "+bladeIndex+" Node " + nodeIndex + " is not presented");
				statusCode = 151;
				return;
			}
			NodeSensorInfo nodeSensorInfo = ipmiMicroBladeOEMCommand.getNodeSensor(bIndex, (byte)(nodeIndex-1));
			//print sensor data
			MOut.G(this).print(nodeSensorInfo.toFormatedHeader());
			MOut.G(this).println(nodeSensorInfo.toFormatedString());
			
		}else{
			MOut.G(this).println("[<blade index> [node index]] is required");
			statusCode = 147;
			return;
		}
		// Reached only by the three printing branches; absent nodes in the listing modes still
		// leave 0.
		statusCode = 0;
	}
}
