/*
 * Shows a node's power state or issues a power action to it through the inherited
 * ipmiMicroBladeOEMCommand. preValidate rejects a missing parameter list with usage text, then
 * fills powerIndex, bIndex and nodeIndex for runCommand. Two parameters print the option list and
 * the current on/off state, and three send the chosen power option to the node. Before either
 * action, presence is checked with getNodeStatus and getBladeRemoteInfo, and a missing node ends
 * with code 151.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.microblade.BladeRemoteInfo;
import com.velvera.ipmi.microblade.NodeSensorInfo;
import com.velvera.ipmi.microblade.NodeStatusInfo;

public class MicroBladeNodeStatusCommand extends MicroBladeCommand {

	String bladeIndex;
	int nodeIndex = 0;
	byte bIndex = 0;
	int powerIndex = -1;
	
	public boolean preValidate(){
		if(parameters == null){
			printUsage();
			return false;
		}
		
		// The power option is checked before the blade and node, so a bad option prints usage even
		// when the other fields are also wrong.
		if(parameters.length >= 3){
			try {
				powerIndex = Integer.parseInt(getParameters()[2]);
			} catch (Exception e) { 
				printUsage();
				return false;
			}
			if(powerIndex < 0 || powerIndex > 5){
				printUsage();
				return false;
			}
		}

		if(parameters.length >= 2){
			bladeIndex = getParameters()[0];
			bIndex = (byte)NodeSensorInfo.getBladeIndex(bladeIndex);
			if(bIndex < 0){
				MOut.G(this).println("The blade index must be A1-A14 or B1-B14");
				return false;
			}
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
		
		return true;
	}
	
	@Override
	public void runCommand() throws Exception {
		if(getParameters().length == 2){
			BladeRemoteInfo remote = ipmiMicroBladeOEMCommand.getBladeRemoteInfo(bIndex);
			NodeStatusInfo status  = ipmiMicroBladeOEMCommand.getNodeStatus(bIndex, (byte)(nodeIndex-1));
			if(!status.initialized() || !remote.isPresent()){
				MOut.G(this).println("Blade "+ bladeIndex +" Node "+ nodeIndex + " is not presented");
				statusCode = 151;
				return;
			}
			// This overload of getNodeStatus returns a byte: 0 prints off, 1 prints on, and any
			// other value prints no state line.
			byte pStatus = ipmiMicroBladeOEMCommand.getNodeStatus(bIndex, nodeIndex-1);
			MOut.G(this).println("For power status options:");
			MOut.G(this).println("Power Off: 0 \nPower On:1 \nPower cycle:2 \nPower Reset:3 \nAC cycle:4 \nGraceful-shutdown:5");
			if(pStatus == 0){
				MOut.G(this).println("Blade "+bladeIndex+" Node "+nodeIndex+" current power off");
			} else if(pStatus == 1){
				MOut.G(this).println("Blade "+bladeIndex+" Node "+nodeIndex+" current power on");
			}
		}else if(getParameters().length == 3){
			// Option 4 is sent to the node as 24, while options 0-3 and 5 are sent unchanged.
			if(powerIndex == 4){
				powerIndex = 24;
			}
			BladeRemoteInfo remote = ipmiMicroBladeOEMCommand.getBladeRemoteInfo(bIndex);
			NodeStatusInfo status  = ipmiMicroBladeOEMCommand.getNodeStatus(bIndex, (byte)(nodeIndex-1));
			if(!status.initialized() || !remote.isPresent()){
				MOut.G(this).println("Blade "+ bladeIndex +" Node "+ nodeIndex + " is not presented");
				statusCode = 151;
				return;
			}
			// Converts the field itself to zero-based before the call, so node 2 is sent as 1.
			nodeIndex -= 1;
			ipmiMicroBladeOEMCommand.setNodeStatus(bIndex, nodeIndex, powerIndex);
			MOut.G(this).println("done");
		}else{
			printUsage();
		}
		statusCode = 0;
	}
	
	public void printUsage(){
		MOut.G(this).println("\nUsage: microbBlade node power <bladeID> <nodeID> [options]");
		MOut.G(this).println("For power status options:");
		MOut.G(this).println("Power Off: 0 \nPower On:1 \nPower cycle:2 \nPower Reset:3 \nAC cycle:4 \nGraceful-shutdown:5");
	}

}
