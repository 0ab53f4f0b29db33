/*
 * Deletes a Node Manager policy in domain 0. It checks the config GUID, finds the Node Manager
 * SDR, and routes DCM OEM requests over IPMB or the base interface. It then parses the id and
 * reads the existing policy. It writes the policy back unchanged except for the configuration
 * byte, so a delete needs a successful read first.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMB;
import com.velvera.ipmi.IPMIDCMOEMCommand;
import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.IPMISDRCommand;
import com.velvera.ipmi.SDRRecordC0h_NMOEMSDR;

public class NMDelPolicyCommand extends SuperBladeCommand { 
    @Override
    public void runCommand() throws Exception {
        byte[] guid = IPMIMessagingCommand.getSystemGUIDbyConfig(config);
 
        if (!IPMIMessagingCommand.isBeforeX14(guid)) {
            MOut.G(this).println("The managed hardware system is not supported. Please visit the SAA download page to download the latest compatible version.");
            MOut.G(this).println("https://downloads.example/en/solutions/management-software/superserver-automation-assistant");
            statusCode = 153;
            return;
        }

        IPMIDCMOEMCommand ipmiDCMOEMCommand = null;

        IPMISDRCommand ipmiSDRCommand = new IPMISDRCommand(ipmiCMMOEMCommand.getIPMIInterface());

        SDRRecordC0h_NMOEMSDR nmOEMSDR = ipmiSDRCommand.getNMSDR();

        if (nmOEMSDR == null || nmOEMSDR.isNMOEMSDR() == false) {
            MOut.G(this).println("This device does not support Node Manager");
            statusCode = 153;
            return;
        }
    
        if (nmOEMSDR.isIPMB()) {
            IPMB ipmb = new IPMB(ipmiCMMOEMCommand.getIPMIInterface());
            ipmb.setAddress(nmOEMSDR.getSlaveAddress());
            ipmb.setChannel(nmOEMSDR.getChannel());
            ipmb.setIpmbType(0);

            ipmiDCMOEMCommand = new IPMIDCMOEMCommand(ipmb);
        } else {
            ipmiDCMOEMCommand = new IPMIDCMOEMCommand(ipmiCMMOEMCommand.getIPMIInterface());
        }

        // With no argument it prints usage and ends with status 0.
        if (parameters == null || parameters.length < 1) {
            MOut.G(this).println("delPolicy <id>");
            statusCode = 0;
            return ;
        }

        IPMIDCMOEMCommand.NodeManagerPolicy policy = null;
        byte id;
        try {
            // Byte.parseByte limits ids to -128..127; anything else, or any non-numeric text,
            // gives status 147.
            id = Byte.parseByte(parameters[0]);
        } catch (NumberFormatException ex) {
            MOut.G(this).print(ex.getMessage());
            statusCode = 147;
            return;
        }

        try {
            // The current policy must be read first, because its fields are reused in the write
            // below.
            policy = ipmiDCMOEMCommand.getNodeManagerPolicy((byte)0, id);
        }catch (Exception ex) {
            MOut.G(this).print(ex.getMessage());
            // A read error whose message contains "Invalid" ends with status 0; any other error
            // gives 148.
            if (ex.getMessage().contains("Invalid")) {
                statusCode = 0;
            } else {
                statusCode = 148;
            }
            return;
        }

        // rewrite the existing policy with policyConfig 0 to remove it
        IPMIDCMOEMCommand.NodeManagerPolicySetting policySetting = ipmiDCMOEMCommand.createNodeManagerPolicySetting();
        // Every field except policyConfig is taken from the policy just read, so the write differs
        // from the stored policy only in that byte.
        policySetting.domainID = 0;
        policySetting.policyID = id;
        policySetting.policyConfig = 0;
        policySetting.PolicyException = policy.policyException;
        policySetting.powerLimit = policy.powerLimit;
        policySetting.correctionTimeLimit = policy.correctionTimeLimit;
        policySetting.policyTriggerLimit = policy.policyTriggerLimit;
        policySetting.statisticsReportingPeriod = policy.statisticsReportingPeriod;

        try {
            // A failed write gives status 148 and skips the "Done" message.
            ipmiDCMOEMCommand.setNodeManagerPolicy(policySetting);
        }catch (Exception ex) {
            MOut.G(this).print(ex.getMessage());
            statusCode = 148;
            return;
        }
        MOut.G(this).println("Done");
        statusCode = 0;
    }
}
