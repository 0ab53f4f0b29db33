/*
 * Reads or sets the Node Manager alert destination. After the config GUID check and the SDR-based
 * choice between IPMB and direct routing, the argument count picks the mode. Exactly one argument
 * writes that value as the destination selector. Any other count, including none, only reads the
 * current destination and prints it.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMB;
import com.velvera.ipmi.IPMIDCMOEMCommand;
import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.IPMISDRCommand;
import com.velvera.ipmi.SDRRecordC0h_NMOEMSDR;

public class NMAlertCommand extends SuperBladeCommand {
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

        // Read mode: no arguments or two or more arguments both print the current destination and
        // change nothing.
        if (parameters == null || parameters.length != 1) {
            IPMIDCMOEMCommand.NodeManagerAlertDestination	alert = null;
            try {
                alert = ipmiDCMOEMCommand.getNodeManagerAlertDestination();
            } catch(Exception ex) {
                MOut.G(this).println(ex.getMessage());
                statusCode = 148;
                return;
            }
            // A null result with no exception is also treated as failure, with status 148.
            if (alert == null) {
                MOut.G(this).println("Call getNodeManagerStatistics failed");
                statusCode = 148;
                return;
            }
        
            // bit 7 of the channel number flags an unregistered receiver
            if ((byte) (alert.channelNumber & 0x80) == (byte) 0x80) {
                MOut.G(this).println("Destination receiver not registered");
            } else {
                MOut.G(this).println("Destination selector = " + alert.destinationSelector);
            }
            statusCode = 0;
            return;
        }

        String para1 = parameters[0];
        byte seq = 0;
        try {
            // The parsed int is narrowed to a byte, so 300 becomes 44 and 256 becomes 0.
            seq = (byte)Integer.parseInt(para1);
        } catch (NumberFormatException ex) {
            MOut.G(this).print(ex.getMessage());
            statusCode = 147;
            return;
        }
        // This read is outside any try, so a failure here propagates out of runCommand instead of
        // setting a status.
        IPMIDCMOEMCommand.NodeManagerAlertDestination	alert = ipmiDCMOEMCommand.getNodeManagerAlertDestination();
        // Every write sets channel 1, the given selector and string selector 0; other fields keep
        // the values just read.
        alert.channelNumber = 1;
        alert.destinationSelector = seq;
        alert.alertStringSelector = 0;
        try {
            ipmiDCMOEMCommand.setNodeManagerAlertDestination(alert);
        }catch (Exception ex) {
            MOut.G(this).print(ex.getMessage());
            statusCode = 148;
            return;
        }
        MOut.G(this).println("Done");
        statusCode = 0;
        return;
    }
}
