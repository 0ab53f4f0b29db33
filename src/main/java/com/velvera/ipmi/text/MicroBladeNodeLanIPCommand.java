/*
 * Reads or sets a blade node's LAN IP address. preValidate parses the blade name and node number
 * 1-4. runCommand uses two parameters to read the address and three to write the third parameter
 * as the new one. Both paths require an initialized node on a present blade; other parameter
 * counts print usage.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.microblade.BladeRemoteInfo;
import com.velvera.ipmi.microblade.NodeSensorInfo;
import com.velvera.ipmi.microblade.NodeStatusInfo;

/**
 * node IP command.
 * 
 *
 */
public class MicroBladeNodeLanIPCommand extends MicroBladeCommand {

    /**  The blade index. */
    String bladeIndex;

    /**  The node index. */
    int nodeIndex = 0;

    /**  The b index. */
    byte bIndex = 0;

    /* (non-Javadoc)
     * @see com.velvera.ipmi.text.MicroBladeCommand#preValidate()
     */
    @Override
    public boolean preValidate() {
        // Null parameters pass validation, and runCommand then prints usage.
        if (parameters != null) {
            if (parameters.length >= 2) {
                try {
                    nodeIndex = Integer.parseInt(getParameters()[1]);
                } catch (Exception e) {
                    MOut.G(this).println("The node index must be 1-4");
                    return false;
                }
                // Only 1 to 4 is accepted; runCommand later subtracts one.
                if (nodeIndex < 1 || nodeIndex > 4) {
                    MOut.G(this).println("The node index must be 1-4");
                    return false;
                }
            }
            if (parameters.length >= 1) {
                bladeIndex = getParameters()[0];
                // A negative blade index means the name was not recognized.
                bIndex = (byte) NodeSensorInfo.getBladeIndex(bladeIndex);
                if (bIndex < 0) {
                    MOut.G(this).println(
                            "The blade index must be A1-A14 or B1-B14");
                    return false;
                }
            }
        }
        // The IP parameter is not validated here; the device call receives it unchanged.
        return true;
    }

    /* (non-Javadoc)
     * @see com.velvera.ipmi.text.MicroBladeCommand#runCommand()
     */
    @Override
    public void runCommand() throws Exception {
        if (getParameters() == null) {
            MOut.G(this).println(
                    "Usage: microBlade node ip <bladeID> <nodeID> [IP]");
        } else if (getParameters().length == 2) {
            BladeRemoteInfo bladeRemoteInfo = ipmiMicroBladeOEMCommand
                    .getBladeRemoteInfo(bIndex);
            // The node number is sent zero-based. For example, node 3 becomes 2.
            NodeStatusInfo nodeStatusInfo = ipmiMicroBladeOEMCommand
                    .getNodeStatus(bIndex, (byte) (nodeIndex - 1));
            // Either an uninitialized node or an absent blade gives 151.
            if (!nodeStatusInfo.initialized() || !bladeRemoteInfo.isPresent()) {
                MOut.G(this).println(
                        "Blade " + bladeIndex + " Node " + nodeIndex
                                + " is not presented");
                statusCode = 151;
                return;
            }
            String s = ipmiMicroBladeOEMCommand.getNodeLanIP(bIndex, nodeIndex
                    - 1);
            MOut.G(this).println("IP: " + s);
        } else if (getParameters().length == 3) {
            BladeRemoteInfo bladeRemoteInfo = ipmiMicroBladeOEMCommand
                    .getBladeRemoteInfo(bIndex);
            NodeStatusInfo nodeStatusInfo = ipmiMicroBladeOEMCommand
                    .getNodeStatus(bIndex, (byte) (nodeIndex - 1));
            if (!nodeStatusInfo.initialized() || !bladeRemoteInfo.isPresent()) {
                MOut.G(this).println(
                        "Blade " + bladeIndex + " Node " + nodeIndex
                                + " is not presented");
                statusCode = 151;
                return;
            }
            // The third parameter is sent to setNodeLanIP as typed.
            boolean b = ipmiMicroBladeOEMCommand.setNodeLanIP(bIndex,
                    nodeIndex - 1, getParameters()[2]);
            if (!b) {
                MOut.G(this).println("Update IP Fail");
                // 149 marks a failed update; the session is still closed by execute.
                statusCode = 149;
                return;
            } else
                MOut.G(this).println("Update IP Successfully");
        } else {
            // One parameter, or more than three, leads here and still ends with statusCode 0.
            MOut.G(this).println(
                    "Usage: microBlade node ip <bladeID> <nodeID> [IP]");
        }
        statusCode = 0;
    }
}
