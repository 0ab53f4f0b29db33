/*
 * Prints configuration for the blade named by preParameters.get(1). preValidate decides the CMM
 * kind from the GUID and records it in isMicroBlade, which runCommand then branches on. On a
 * MicroBlade CMM, the blade string is resolved by NodeSensorInfo and node 0's sensor data is
 * printed. Otherwise, on the master CMM only, a BladeSystemEntity query checks the blade's
 * presence and its hardware info is printed.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMICMMOEMCommand;
import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.IPMIMicroBladeOEMCommand;
import com.velvera.ipmi.blade.BladeEntity;
import com.velvera.ipmi.blade.BladeSystemEntity;
import com.velvera.ipmi.microblade.BladeRemoteInfo;
import com.velvera.ipmi.microblade.NodeSensorInfo;
import com.velvera.ipmi.microblade.NodeStatusInfo;

public class BladeConfigCommand extends SuperBladeCommand {

    /**
     * Set only by preValidate, so runCommand must run after it.
     */
    boolean isMicroBlade = false;

    public BladeConfigCommand() {
        super.setMasterCheckingRequired(true);
    }

    @Override
    public boolean preValidate() {
        byte[] guid = IPMIMessagingCommand.getSystemGUIDByIP(config.getIp());
        if (IPMIMessagingCommand.isMicroBladeCMMGUID(guid) || IPMIMessagingCommand.isMicroBladeCMM64MBGUID(guid)
                 || IPMIMessagingCommand.isMicroBladeCMMAST2600GUID(guid)) {
            isMicroBlade = true;
            getBladeMaxSize();
            return true;
        }

        // The index is 1-based. Byte.parseByte throws on non-numeric or out-of-byte-range text,
        // and that is not caught here. An out-of-range index returns false without setting
        // statusCode.
        int maxBladeSize = getBladeMaxSize();
        byte bladeIndex = Byte.parseByte(preParameters.get(1));
        if (bladeIndex < 1 || bladeIndex > maxBladeSize) {
            MOut.G(this).println("blade Index out of range");
            return false;
        }
        return true;
    }

    @Override
    public void runCommand() throws Exception {

        if (isMicroBlade) {
            IPMIMicroBladeOEMCommand ipmiMicroBladeOEMCommand = new IPMIMicroBladeOEMCommand(null);
            ipmiMicroBladeOEMCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());
            String bladeIndex = preParameters.get(1);
            byte bIndex = (byte) NodeSensorInfo.getBladeIndex(bladeIndex);
            BladeRemoteInfo bladeRemoteInfo = ipmiMicroBladeOEMCommand.getBladeRemoteInfo(bIndex);
            NodeStatusInfo nodeStatusInfo = ipmiMicroBladeOEMCommand.getNodeStatus(bIndex, (byte) 0);

            // Both conditions are needed, node 0 initialized and blade present; if either is
            // missing, the result is status 151.
            if (!(nodeStatusInfo.initialized() && bladeRemoteInfo.isPresent())) {
                MOut.G(this).println("Blade " + bladeIndex + " is not presented");
                statusCode = 151;
                return;
            }

            NodeSensorInfo nodeSensorInfo = ipmiMicroBladeOEMCommand.getNodeSensor(bIndex, (byte) 0);
            MOut.G(this).print(nodeSensorInfo.to7UConfigFormatString());
            this.statusCode = 0;
            return;
        }

        if (isMaster == false) {
            printSlaveCMMUnavailableMessage();
            statusCode = 150;
            return;
        }

        BladeSystemEntity bladeSystem = new BladeSystemEntity(config);
        // Limits the query to blade entities and MB sensor entities, which is enough for the login
        // and presence checks below.
        bladeSystem.setEnableAllQuery(false);
        bladeSystem.setIsQueryBladeEntity(true);
        bladeSystem.setIsQueryMBSensorEntity(true);
        bladeSystem.getData();

        if (bladeSystem.isLoginSuccessful == false) {
            MOut.G(this).println("Login error!");
            statusCode = 146;
            return;
        }

        byte bladeIndex = Byte.parseByte(preParameters.get(1));
        BladeEntity[] blades = bladeSystem.getBlades();
        // blades is 0-based, so blade 3 is blades[2]; preValidate has already bounded the index.
        BladeEntity be = blades[bladeIndex - 1];

        if (be.getPresent() == 0) {
            MOut.G(this).println("Blade " + bladeIndex + " is not presented");
            statusCode = 151;
            return;
        }

        IPMICMMOEMCommand.BladeHWInfo bladeHWInfo = ipmiCMMOEMCommand.getBladeHWInfo(bladeIndex);

        MOut.G(this).println(bladeHWInfo.toFormatString());
        statusCode = 0;
    }
}
