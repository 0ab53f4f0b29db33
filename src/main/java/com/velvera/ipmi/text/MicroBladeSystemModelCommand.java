/*
 * Prints node product names from a blade chassis. preValidate checks an optional node index (1-4)
 * and a blade index, storing them in nodeIndex, bladeIndex and bIndex. With no arguments
 * runCommand lists every node of all 28 blade slots, with one it lists the four nodes of one
 * blade, and with two it prints one node's product name. A node is shown only when its status
 * reports initialized and its blade reports present.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.microblade.BladeRemoteInfo;
import com.velvera.ipmi.microblade.NodeSensorInfo;
import com.velvera.ipmi.microblade.NodeStaticInfo;
import com.velvera.ipmi.microblade.NodeStatusInfo;

public class MicroBladeSystemModelCommand extends MicroBladeCommand {
	
	
	String bladeIndex;
	int nodeIndex = 0;
	byte bIndex = 0;
	
	@Override
	public boolean preValidate() {
		
		// The node index is checked before the blade index, so when both are wrong only the node
		// message appears. Null parameters pass through and select the full listing.
		if((this.parameters != null) && (this.parameters.length >= 2))			
		{
			try {
				nodeIndex = Integer.parseInt(getParameters()[1]);
			} catch (Exception e) {
				MOut.G(this).println( "The node index must be 1-4");
				return false;
			}
						
			if((nodeIndex < 1) || nodeIndex > 4)
			{
				MOut.G(this).println( "The node index must be 1-4");
				return false;
			}			
		}
		
		if((this.parameters != null) && (this.parameters.length >= 1))			
		{
			bladeIndex = this.getParameters()[0];
			
			bIndex = (byte)NodeSensorInfo.getBladeIndex(bladeIndex);
			
			if(bIndex < 0)
			{
				MOut.G(this).println( "The blade index must be A1-A14 or B1-B14");
				return false;
			}
			
			
		}
		
		return true;
	}
	@Override
	public void runCommand() throws Exception {
		
		if(this.getParameters() == null)
		{
			// Blade slots 0-27 and nodes 0-3 are zero-based here. getNodeStatus is queried for
			// each node even when the blade is absent, because presence is only tested afterwards,
			// together with the node status.
			for (int i = 0; i < 28; i++) {

				
				BladeRemoteInfo bladeRemoteInfo = ipmiMicroBladeOEMCommand.getBladeRemoteInfo((byte) i);
				for(int j = 0; j < 4; j++)
				{
					NodeStatusInfo nodeStatusInfo = ipmiMicroBladeOEMCommand.getNodeStatus((byte) i, (byte)j);
					if(nodeStatusInfo.initialized() && bladeRemoteInfo.isPresent())
					{
						NodeStaticInfo info = ipmiMicroBladeOEMCommand.getNodeStaticInfo((byte) i, (byte)j);
						
						// Slots 9-13 and 23-27 get one space before "Node", and all others get
						// two.
						if((i >= 9 && i <= 13) || (i >= 23 && i <= 27)) {
							MOut.G(this).println( NodeSensorInfo.getBladeIndex(i) + " Node " + (j+1) + ": " + info.getProductName());
						}else {
							MOut.G(this).println( NodeSensorInfo.getBladeIndex(i) + "  Node " + (j+1) + ": " + info.getProductName());
						}
						
					}
				}			
			}			
		}
		else if(this.getParameters().length == 1)
		{
			BladeRemoteInfo bladeRemoteInfo = ipmiMicroBladeOEMCommand.getBladeRemoteInfo(bIndex);
			for(int j = 0; j < 4; j++)
			{
				NodeStatusInfo nodeStatusInfo = ipmiMicroBladeOEMCommand.getNodeStatus(bIndex, (byte)j);
				if(nodeStatusInfo.initialized() && bladeRemoteInfo.isPresent())
				{
					NodeStaticInfo info = ipmiMicroBladeOEMCommand.getNodeStaticInfo(bIndex, (byte)j);
					
					if((bIndex >= 9 && bIndex <= 13) || (bIndex >= 23 && bIndex <= 27)) {
						MOut.G(this).println( bladeIndex.toUpperCase() + " Node " + (j+1) + ": " + info.getProductName());	
					}else {
						MOut.G(this).println( bladeIndex.toUpperCase() + "  Node " + (j+1) + ": " + info.getProductName());	
					}
										
				}
			}			
		}
		else if(this.getParameters().length == 2)
		{
			
			BladeRemoteInfo bladeRemoteInfo = ipmiMicroBladeOEMCommand.getBladeRemoteInfo(bIndex);
			// The user's node number 1-4 is sent zero-based, so node 3 becomes byte 2.
			NodeStatusInfo nodeStatusInfo = ipmiMicroBladeOEMCommand.getNodeStatus(bIndex, (byte)(nodeIndex-1));
			if(!nodeStatusInfo.initialized() || !bladeRemoteInfo.isPresent())
			{
				MOut.G(this).println( "Blade " +  bladeIndex + " Node " + nodeIndex + " is not presented");
				statusCode = 151;
				return;
			}
			
			NodeStaticInfo info = ipmiMicroBladeOEMCommand.getNodeStaticInfo(bIndex, (byte)(nodeIndex-1));
			MOut.G(this).println( info.getProductName());
			
		}
		else {
			MOut.G(this).println( "[<blade index> [node index]] is required");
			statusCode = 0x93;
			return;
		}
		
		statusCode = 0;
	}

}
