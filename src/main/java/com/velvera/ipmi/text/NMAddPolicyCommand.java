/*
 * Adds and enables a Node Manager power policy in domain 0. The system GUID from config is checked
 * first, then the Node Manager SDR, which decides whether DCM OEM requests go over IPMB or
 * straight to the base interface. Four numeric arguments are parsed and packed into a policy
 * setting. The command then makes two calls in order: write the policy, then enable policy control
 * for the same id. Each failure sets a distinct status and returns.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.IPMB;
import com.velvera.ipmi.IPMIDCMOEMCommand;
import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.IPMISDRCommand;
import com.velvera.ipmi.SDRRecordC0h_NMOEMSDR;

public class NMAddPolicyCommand extends SuperBladeCommand { 
    @Override
    public void runCommand() throws Exception {
        // The GUID comes from the saved configuration, so no request is sent before this check.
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

        // Chooses the request path from the SDR: bridge through IPMB to the slave address and
        // channel it names, or use the base interface directly.
        if (nmOEMSDR.isIPMB()) {
            IPMB ipmb = new IPMB(ipmiCMMOEMCommand.getIPMIInterface());
            ipmb.setAddress(nmOEMSDR.getSlaveAddress());
            ipmb.setChannel(nmOEMSDR.getChannel());
            ipmb.setIpmbType(0);

            ipmiDCMOEMCommand = new IPMIDCMOEMCommand(ipmb);
        } else {
            ipmiDCMOEMCommand = new IPMIDCMOEMCommand(ipmiCMMOEMCommand.getIPMIInterface());
        }

        // Too few arguments prints usage and ends with status 0, not as an error.
        if (parameters == null || parameters.length < 4) {
            MOut.G(this).println("addPolicy <id> <limit> <correction time(ms)> <report period(s)>");
            statusCode = 0;
            return ;
        }

        int limit;
        int correctionTime = 60000;
        int reportingPeriod = 1;
        byte id;
        try {
            // Byte.parseByte accepts only -128..127, so an id such as 200 throws and ends with
            // status 147.
            id = Byte.parseByte(parameters[0]);
            limit = Integer.parseInt(parameters[1]);
            correctionTime = Integer.parseInt(parameters[2]);
            reportingPeriod = Integer.parseInt(parameters[3]);
        } catch (NumberFormatException ex) {
            MOut.G(this).print(ex.getMessage());
            statusCode = 147;
            return;
        }

        IPMIDCMOEMCommand.NodeManagerPolicySetting policySetting = ipmiDCMOEMCommand.createNodeManagerPolicySetting();
        policySetting.domainID = 0;
        policySetting.policyID = id;
        policySetting.policyConfig = 0x10;
        policySetting.PolicyException = 1;
        // The limit fills a 2-byte field, the correction time a 4-byte field, and the reporting
        // period a 2-byte field; the trigger limit is always written as 0.
        ByteUtility.intTo2Bytes(policySetting.powerLimit, 0, limit);
        ByteUtility.intTo4Bytes(policySetting.correctionTimeLimit, 0, correctionTime);
        ByteUtility.intTo2Bytes(policySetting.policyTriggerLimit, 0, 0);
        ByteUtility.intTo2Bytes(policySetting.statisticsReportingPeriod, 0, reportingPeriod);

        try {
            // The policy is written before control is enabled for that id; if the write throws, no
            // enable request is sent and the status is 148.
            ipmiDCMOEMCommand.setNodeManagerPolicy(policySetting);
            ipmiDCMOEMCommand.enableDisableNodeManagerPolicyControl((byte) 0x5, (byte) 0x0, id);
        }catch (Exception ex) {
            MOut.G(this).print(ex.getMessage());
            statusCode = 148;
            return;
        }

        MOut.G(this).println("Done");
        statusCode = 0;
    }
}
