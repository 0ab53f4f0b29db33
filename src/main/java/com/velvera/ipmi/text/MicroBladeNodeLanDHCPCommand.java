/*
 * Reads or sets a blade node's LAN address mode. preValidate parses the parameters into fields:
 * blade name, then node 1-4, then an optional mode that must be 1 or 2. runCommand picks the
 * action by parameter count: two parameters read the mode, three write it, anything else prints
 * usage. It checks first that the node is initialized and the blade is present.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.microblade.BladeRemoteInfo;
import com.velvera.ipmi.microblade.NodeSensorInfo;
import com.velvera.ipmi.microblade.NodeStatusInfo;

/**
 * node dhcp command.
 * 
 *
 */
public class MicroBladeNodeLanDHCPCommand extends MicroBladeCommand {

    /**
     *  blade index.
     */ 
    String bladeIndex;

    /** The node index. */
    int nodeIndex = 0;

    /** The b index. */
    byte bIndex = 0;

    /** The dhcp flag. */
    int isDHCP = 0;

    /* (non-Javadoc)
     * @see com.velvera.ipmi.text.MicroBladeCommand#preValidate()
     */
    @Override
    public boolean preValidate() {
        // Parameters are checked from the last position to the first, so a bad mode is reported
        // before a bad node or blade.
        if (parameters != null) {
            if (parameters.length >= 3) {
                try {
                    isDHCP = Integer.parseInt(getParameters()[2]);
                } catch (Exception e) {
                    MOut.G(this).println(
                            "The dhcp mode must be either " + "Static:" + 1 + " or DHCP:" + 2);
                    // Only the mode errors set 147 here; execute sets 147 for the other false
                    // returns.
                    statusCode = 147;
                    return false;
                }
                // A parsed value other than 1 or 2 is rejected. For example, 0 or 3 fail.
                if (isDHCP != 1 && isDHCP != 2) {
                    MOut.G(this).println(
                            "The dhcp mode must be either " + "Static:" + 1 + " or DHCP:" + 2);
                    statusCode = 147;
                    return false;
                }
            }
            if (parameters.length >= 2) {
                try {
                    nodeIndex = Integer.parseInt(getParameters()[1]);
                } catch (Exception e) {
                    MOut.G(this).println("The node index must be 1-4");
                    return false;
                }
                // The node index stays one-based here; runCommand converts it.
                if (nodeIndex < 1 || nodeIndex > 4) {
                    MOut.G(this).println("The node index must be 1-4");
                    return false;
                }
            }
            if (parameters.length >= 1) {
                bladeIndex = getParameters()[0];
                // The blade name is converted to a byte index, and a negative result means the
                // name was not recognized.
                bIndex = (byte) NodeSensorInfo.getBladeIndex(bladeIndex);
                if (bIndex < 0) {
                    MOut.G(this).println(
                            "The blade index must be A1-A14 or B1-B14");
                    return false;
                }
            }
        }
        // Null parameters, or a single blade parameter, also pass. runCommand then prints usage.
        return true;
    }

    /* (non-Javadoc)
     * @see com.velvera.ipmi.text.MicroBladeCommand#runCommand()
     */
    @Override
    public void runCommand() throws Exception {
        if (getParameters() == null) {
            MOut.G(this).println(
                    "Usage: microBlade node dhcp <bladeID> <nodeID> [static:1 | dhcp:2]");
        } else if (getParameters().length == 2) {
            // The node index is converted to zero-based, so node 4 is sent as 3.
            NodeStatusInfo nodeStatusInfo = ipmiMicroBladeOEMCommand
                    .getNodeStatus(bIndex, (byte) (nodeIndex - 1));
            BladeRemoteInfo bladeRemoteInfo = ipmiMicroBladeOEMCommand
                    .getBladeRemoteInfo(bIndex);
            // Both the node and the blade must check out; either failing gives 151.
            if (!nodeStatusInfo.initialized() || !bladeRemoteInfo.isPresent()) {
                MOut.G(this).println(
                        "Blade " + bladeIndex + " Node " + nodeIndex
                                + " is not presented");
                statusCode = 151;
                return;
            }
            // Prints the mode text returned by the device, as given.
            String s = ipmiMicroBladeOEMCommand.getNodeLanDHCP(bIndex, nodeIndex
                    - 1);
            MOut.G(this).println("IP Mode: " + s);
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
            // The validated 1 or 2 is passed through unchanged.
            boolean b = ipmiMicroBladeOEMCommand.setNodeLanDHCP(bIndex,
                    nodeIndex - 1, isDHCP);
            if (!b) {
                MOut.G(this).println("Update IP Mode Fail");
                // On failure the session is closed here, so execute does not close it again.
                sessionController.closeSession();
                // The session is closed here, and the flag stops execute from closing it again.
                isSessionClosed = true;
                // 149 marks a failed update.
                statusCode = 149;
                return;
            } else
                MOut.G(this).println("Update IP Mode Successfully");
        } else {
            // Four or more parameters pass preValidate but end here, and statusCode still becomes
            // 0.
            MOut.G(this).println(
                    "Usage: microBlade node dhcp <bladeID> <nodeID> [static:1 | dhcp:2]");
        }
        // Reached after a read, a successful write or a usage message.
        statusCode = 0;
    }
}
