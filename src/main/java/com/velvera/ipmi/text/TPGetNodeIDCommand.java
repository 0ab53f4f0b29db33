/*
 * Prints this node's label after the isBeforeX14 and TwinPro-support checks. It reads the config
 * ID, node ID, presence and backplane location from TwinPro, then derives a node size from the
 * config ID. It adjusts the node ID and prints it either as a number or as a letter, depending on
 * the config ID and backplane location.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.IPMITwinProCommand;

public class TPGetNodeIDCommand extends SuperBladeCommand 
{
	/**
	 * These fields hold the values read in runCommand; getNodeSize looks at configID, so configID
	 * must be assigned before getNodeSize is called.
	 */
	byte configID;
	byte nodeID;
	int present;
	byte bpLocation;
	int nodeSize;
	int twoNodeType;

	@Override
	public void runCommand() throws Exception {
	    if (!IPMIMessagingCommand.isBeforeX14(IPMIMessagingCommand.getSystemGUIDbyConfig(config))) {
            MOut.G(this).println("The managed hardware system is not supported. Please visit the SAA download page to download the latest compatible version.");
            MOut.G(this).println("https://downloads.example/automation-assistant");
            statusCode= 0x99;
            return;
        }
		
		IPMITwinProCommand twinPro = new IPMITwinProCommand(null);

		twinPro.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());
		try {
			if (twinPro.isSupportTwinProCommand() == false) {
				statusCode = 0x99;
				MOut.G(this).println("Not supported device");
				return;
			}
	 	} catch (Exception e) {
			statusCode = 0x99;
	 		MOut.G(this).println("Cannot get MCU Info");
	 		return;
	 	}

		configID = twinPro.getConfigID();
		nodeID = twinPro.getNodeID();
		present = twinPro.getNodePresent();
		bpLocation = twinPro.getBPLocation();
		// This call relies on configID having been set on the line above.
		nodeSize = getNodeSize(configID);

		// Config IDs 2 and 6 shift node IDs above 1 down by one
		if (nodeID > 1) {
			if ((configID == 2) || (configID == 6)) {
				nodeID--;
			}			
		}
		
		// Config ID 12 prints the node ID as read, because the decrement above applies only to
		// config IDs 2 and 6.
		if (configID == 12) {
			MOut.G(this).println(String.valueOf(nodeID));
		} else {
			// For bpLocation 1, nodeSize 1, 2 or 4 is added to the node ID, while sizes 0 and 3
			// leave it as is; for bpLocation 16 the number prints unchanged; any other location
			// prints the character 64+nodeID, so 1 gives "A". For example, configID 2, nodeID 3
			// and bpLocation 1 decrement to 2, then add 2, printing 4.
			MOut.G(this).println(
					String.valueOf((bpLocation == 1) 
							? ((nodeSize == 1) 
									? (nodeID + 1) 
									: ((nodeSize == 2) 
											? (nodeID + 2)
											: ((nodeSize == 4) 
													? (nodeID + 4) 
													: (nodeID)
											  )
									  )
							  )
							: ((bpLocation == 16)
									? (nodeID) 
									: (String.format("%c", (64 + nodeID))) 
							  )
						  )
					);

		}
		statusCode = 0;
	}

	/**
	 * Returns the size for the configID field, not for the parameter: config IDs 1 to 6 map to 1,
	 * 2, 2, 4, 3 and 4, and any other ID maps to 0.
	 */
	private int getNodeSize(byte config) {
		if (configID == 1) {
			return 1;
		} else if (configID == 2) {
			return 2;
		} else if (configID == 3) {
			return 2;
		} else if (configID == 4) {
			return 4;
		} else if (configID == 5) {
			return 3;
		} else if (configID == 6) {
			return 4;
		}
		return 0;
	}
}
