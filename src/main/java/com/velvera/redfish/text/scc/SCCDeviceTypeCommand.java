/*
 * Classifies the target as Multi-node, CMM or Single-node and prints the result, always with
 * status 0.
 */
package com.velvera.redfish.text.scc;

import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.IPMITwinProCommand;
import com.velvera.ipmi.text.MOut;
import com.velvera.ipmi.text.SuperBladeCommand;

public class SCCDeviceTypeCommand extends SuperBladeCommand {

	static String CMM = "CMM";
	static String MultiNode = "Multi-node";
	static String SingleNode = "Single-node";
	
	@Override
	public void runCommand() throws Exception {
		String deviceType = SingleNode;
		
        IPMITwinProCommand ipmiTwinProCommand = new IPMITwinProCommand(null);
        ipmiTwinProCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());
        // The system GUID is fetched by IP up front and is used only by the CMM test below.
        byte[] guid = IPMIMessagingCommand.getSystemGUIDByIP(config.getIp());
        
        try {
        	// A supported multi-node command wins outright. Any exception from this check is
        	// swallowed, and classification falls through to the GUID tests.
        	if (ipmiTwinProCommand.isSupportTwinProCommand()){
        		deviceType = MultiNode;
	        	MOut.G(this).println("DeviceType : " + deviceType);
	        	statusCode = 0;
	        	return;
        	}
        }
        catch(Exception e){ 	
        	
        }
        
        // Passing any of the three CMM GUID tests marks the device CMM; otherwise it stays
        // Single-node.
        if (IPMIMessagingCommand.isMicroBladeCMMGUID(guid) || 
            IPMIMessagingCommand.isMicroBladeCMM64MBGUID(guid) ||        		
        	IPMIMessagingCommand.isMicroBladeCMMAST2600GUID(guid)			){
        	deviceType = CMM;
        }
        
        MOut.G(this).println("DeviceType : " + deviceType);
        statusCode = 0;
		
	}		
}
