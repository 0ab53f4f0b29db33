/*
 * Prints a status summary of the blades behind the configured CMM, with the path chosen by the
 * CMM's system GUID. For the three MicroBlade CMM GUIDs, IPMIMicroBladeOEMCommand polls every
 * slot, and a header plus one sensor line per present blade is printed. For any other GUID the CMM
 * must be the master, and the blade table built by BladeSystemEntity is printed.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.IPMIMicroBladeOEMCommand;
import com.velvera.ipmi.blade.BladeSystemEntity;
import com.velvera.ipmi.microblade.BladeRemoteInfo;
import com.velvera.ipmi.microblade.NodeSensorInfo;
import com.velvera.ipmi.microblade.NodeStatusInfo;

public class AllBladeStatusCommand extends SuperBladeCommand {

    public AllBladeStatusCommand() {
        // Only the non-MicroBlade branch below consults isMaster, so the MicroBlade path runs
        // regardless of master status.
        super.setMasterCheckingRequired(true);
    }

    @Override
    public void runCommand() throws Exception {

        byte[] guid = IPMIMessagingCommand.getSystemGUIDByIP(this.config.getIp());
        if (IPMIMessagingCommand.isMicroBladeCMMGUID(guid) || IPMIMessagingCommand.isMicroBladeCMM64MBGUID(guid) || IPMIMessagingCommand.isMicroBladeCMMAST2600GUID(guid)) {
            IPMIMicroBladeOEMCommand ipmiMicroBladeOEMCommand = new IPMIMicroBladeOEMCommand(null);
            ipmiMicroBladeOEMCommand.setIPMIInterface(this.ipmiCMMOEMCommand.getIPMIInterface());

            BladeRemoteInfo bladeRemoteInfo;
            NodeSensorInfo nodeSensorInfo;
            StringBuffer sb = new StringBuffer();
            NodeStatusInfo nodeStatusInfo;

            int bladePresentCount = 0;

            // Slots 0 to 27 are probed, always on node index 0. Node status is fetched before the
            // presence test, so even an absent slot costs two queries.
            for (int i = 0; i < 28; i++) {
                bladeRemoteInfo = ipmiMicroBladeOEMCommand.getBladeRemoteInfo((byte) i);
                nodeStatusInfo = ipmiMicroBladeOEMCommand.getNodeStatus((byte) i, (byte) 0);//node 1

                // A slot counts only when its node status is initialized and the blade reports
                // present. For example, a present blade whose node status is uninitialized is
                // skipped and not counted.
                if (!nodeStatusInfo.initialized() || !bladeRemoteInfo.isPresent()) {
                    continue;
                }

                bladePresentCount++;

                nodeSensorInfo = ipmiMicroBladeOEMCommand.getNodeSensor((byte) i, (byte) 0);//node 1

                sb.append(nodeSensorInfo.to7UStatusFormatedString());
            }

            // The total shown uses the fixed 20, so five present blades print "Blade Module
            // (5/20)". With no present blade nothing is printed, and status is still 0.
            if (bladePresentCount > 0) {
                MOut.G(this).print("Blade Module (" + bladePresentCount + "/" + 20 + ")\n");
                MOut.G(this).print("--------------------\n");

                // The header comes from slot 0's sensor object whether or not slot 0 was present.
                nodeSensorInfo = ipmiMicroBladeOEMCommand.getNodeSensor((byte) 0, (byte) 0);//slave 1, node 1
                MOut.G(this).print(nodeSensorInfo.to7UStatusFormatedHeader());
                MOut.G(this).print(sb.toString());
            }

            statusCode = 0;
        } else {
            if (this.isMaster == false) {
                printSlaveCMMUnavailableMessage();
                statusCode = 150;
                return;
            }

            BladeSystemEntity bladeSystem;
            bladeSystem = new BladeSystemEntity(config);
            // The all-in-one query is switched off and only the blade and blade misc queries are
            // enabled before getData fetches them.
            bladeSystem.setEnableAllQuery(false);
            bladeSystem.setIsQueryBladeEntity(true);
            bladeSystem.setIsQueryBladeMiscEntity(true);
            bladeSystem.getData();

            // Login success is read from the entity after getData; a failure gives 146.
            if (bladeSystem.isLoginSuccessful == false) {
                MOut.G(this).println("Login error!");
                statusCode = 146;
                return;
            } else {
                MOut.G(this).println(bladeSystem.toBladeFormatedString());
                statusCode = 0;
            }
        }
    }
}
