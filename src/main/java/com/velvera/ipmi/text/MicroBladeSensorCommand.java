/*
 * Prints sensor readings for micro-blade nodes: with no parameters for every node of 28 blades,
 * with a blade index for that blade's four nodes, and with a blade and node index for one node.
 * preValidate turns the text arguments into bIndex and nodeIndex, which runCommand then reads, so
 * it must run first. A node's readings are fetched only when its status is initialized and its
 * blade reports present; otherwise a "not presented" line is printed. statusCode ends at 0 on
 * success, 151 when the single requested node is absent and 147 for more than two parameters.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.microblade.BladeRemoteInfo;
import com.velvera.ipmi.microblade.NodeSensorInfo;
import com.velvera.ipmi.microblade.NodeStatusInfo;

public class MicroBladeSensorCommand  extends MicroBladeCommand {
	
	/**
	 * The blade label as typed, reused in output lines; bIndex holds its numeric form from
	 * NodeSensorInfo.getBladeIndex.
	 */
	String bladeIndex;
	/**
	 * One-based node number 1-4; runCommand subtracts one before querying, so node 3 is sent as 2.
	 */
	int nodeIndex = 0;
	byte bIndex = 0;
	
	@Override
	public boolean preValidate() {
		// The node index is checked before the blade index, so when both are invalid only the node
		// message appears; more than two parameters pass here and reach the usage branch in
		// runCommand.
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
			// A negative value from getBladeIndex is the rejection signal checked here.
			if(bIndex <0){
				MOut.G(this).println("The blade index must be A1-A14 or B1-B14");
				return false;
			}								
		}
		return true;
	}

	@Override
	public void runCommand() throws Exception {
		// With no arguments, the loops cover 28 blades times 4 nodes, and the int overload of
		// getBladeIndex rebuilds each blade label from the loop index.
		if(getParameters() == null){
			for(int i=0; i< 28; i++){				
													
				// Blade presence is fetched once per blade, while node status is fetched for each
				// of its four nodes even when the blade is absent.
				BladeRemoteInfo bladeRemoteInfo = ipmiMicroBladeOEMCommand.getBladeRemoteInfo((byte)i);
				for(int j=0; j<4; j++){
					
					NodeStatusInfo nodeStatusInfo = ipmiMicroBladeOEMCommand.getNodeStatus((byte)i, (byte)j);
					// Each node that passes both checks prints a label line, then the header and
					// values of its sBEntity.
					if(nodeStatusInfo.initialized() && bladeRemoteInfo.isPresent()){
						NodeSensorInfo nodeSensorInfo = ipmiMicroBladeOEMCommand.getNodeSensor((byte)i, (byte)j);
						MOut.G(this).println(NodeSensorInfo.getBladeIndex(i) + " Node " + (j+1));
						MOut.G(this).print(nodeSensorInfo.sBEntity.toFormatedHeader());
						MOut.G(this).println(nodeSensorInfo.sBEntity.toFormatedString());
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
					MOut.G(this).println(bladeIndex + " Node " + (i+1));				
					MOut.G(this).print(nodeSensorInfo.sBEntity.toFormatedHeader());
					MOut.G(this).println(nodeSensorInfo.sBEntity.toFormatedString());
				}else{
					MOut.G(this).println("Blade "+bladeIndex+" Node " + (i+1) + " is not presented");
				}			
			}		
		}else if(getParameters().length == 2){
			// check that the blade and node are present
			BladeRemoteInfo bladeRemoteInfo = ipmiMicroBladeOEMCommand.getBladeRemoteInfo(bIndex);
			// nodeIndex is one-based from preValidate, so node 1 queries slot 0.
			NodeStatusInfo nodeStatusInfo = ipmiMicroBladeOEMCommand.getNodeStatus(bIndex, (byte)(nodeIndex-1));
						
			if(!nodeStatusInfo.initialized() || !bladeRemoteInfo.isPresent()){
				MOut.G(this).println("Blade "+bladeIndex+" Node " + nodeIndex + " is not presented");
				statusCode = 151;
				return;
			}
			// Unlike the other two branches, this one prints no label line before the sensor
			// table.
			NodeSensorInfo nodeSensorInfo = ipmiMicroBladeOEMCommand.getNodeSensor(bIndex, (byte)(nodeIndex-1));
			//print sensor data
			MOut.G(this).print(nodeSensorInfo.sBEntity.toFormatedHeader());
			MOut.G(this).println(nodeSensorInfo.sBEntity.toFormatedString());
			
		}else{
			MOut.G(this).println("[<blade index> [node index]] is required");
			statusCode = 147;
			return;
		}
		statusCode = 0;
	}
	
}
