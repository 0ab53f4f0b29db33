/*
 * Reports the Node Manager capabilities for domain 0. It checks the config GUID, finds the Node
 * Manager SDR, and routes DCM OEM requests over IPMB or the base interface. It sends one
 * capabilities query and prints each limit decoded from its little-endian byte arrays. It ends by
 * decoding the limiting-scope byte into a type and a power source.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.IPMB;
import com.velvera.ipmi.IPMIDCMOEMCommand;
import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.IPMISDRCommand;
import com.velvera.ipmi.SDRRecordC0h_NMOEMSDR;

public class NMCapabilitiesCommand extends SuperBladeCommand { 
    @Override
    public void runCommand() throws Exception 
    {
        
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

        IPMIDCMOEMCommand.NodeManagerCapabilities	cap = null;
        try {
        // Queries domain 0 with the fixed second argument 0x10; any exception or a null result
        // ends with status 148.
        cap = ipmiDCMOEMCommand.getNodeManagerCapabilities((byte)0, (byte)0x10);
        } catch(Exception ex) {
            MOut.G(this).println(ex.getMessage());
            statusCode = 148;
            return;
        }
        if (cap == null) {
            MOut.G(this).println("Call getNodeManagerCapabilities failed");
            statusCode = 148;
            return;
        }
        
        MOut.G(this).println("Max concurrent settings         = " + cap.maxCurrentSettings);
        // The 2-byte fields are read least significant byte first: {0x2C, 0x01} prints as 300 w.
        MOut.G(this).println("Max Power limit value           = " + ByteUtility.twoBytesToIntLSB(cap.maxValue) + " w");
        MOut.G(this).println("Min Power limit value           = " + ByteUtility.twoBytesToIntLSB(cap.minValue) + " w");
        // Correction times use the 4-byte LSB-first decode, so {0x60, 0xEA, 0x00, 0x00} prints
        // 60000 ms.
        MOut.G(this).println("Max Correction Time settable    = " + ByteUtility.fourBytesToIntByLSBFirst(cap.maxCorrectionTime) + " ms");
        MOut.G(this).println("Min Correction Time settable    = " + ByteUtility.fourBytesToIntByLSBFirst(cap.minCorrectionTime) + " ms");
        MOut.G(this).println("Max Statistics Reporting period = " + ByteUtility.twoBytesToIntLSB(cap.maxStatisticsReportingPeriod) + " s");
        MOut.G(this).println("Min Statistics Reporting period = " + ByteUtility.twoBytesToIntLSB(cap.minStatisticsReportingPeriod) + " s");
        // Only exact values 0 and 1 print a limiting type; with bit 7 set, for example 0x81,
        // neither matches, and only the power-source line below appears.
        if (cap.domainLimitingScope == 0) {
            MOut.G(this).println("Limiting type                   = platform power limiting");                
        } else if (cap.domainLimitingScope == 1) {                    
            MOut.G(this).println("Limiting type                   = CPU power limiting");
        }
        
        // bit 7 of the limiting scope selects wall input power
        if((byte)(cap.domainLimitingScope&0x80) == (byte)0x80) {                    
            MOut.G(this).println("Limiting based on               = Wall input power. PSU input power");
        } else {                    
            MOut.G(this).println("Limiting based on               = DC power - PSU output power or bladed system");
        }
        // Reached only after a capabilities response was printed; every earlier failure has
        // already returned.
        statusCode = 0;
        return;
    }
}
