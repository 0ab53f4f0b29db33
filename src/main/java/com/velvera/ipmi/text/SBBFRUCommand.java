/*
 * Reads or writes the ten text fields of an SBB FRU through IPMI OEM calls, and only for nodes
 * whose GUID passes the X13 AST2600 RoT SBB check. Exactly three arguments with "write" first
 * select a write of one named field. Any other argument shape prints all ten fields.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.IPMIOEMCommand;

public class SBBFRUCommand extends SuperBladeCommand {

    @Override
    public void runCommand() throws Exception {
        byte[] guid = IPMIMessagingCommand.getSystemGUIDbyConfig(config);
        // Any other GUID is refused with status 153.
        if(!(IPMIMessagingCommand.isX13AST2600RoTSBBGUID(guid)))
        {
            MOut.G(this).println("This device is not supported");
            this.statusCode = 153;
            return;    
        } 
        IPMIOEMCommand ipmiOEMCommand = new IPMIOEMCommand(null);
        ipmiOEMCommand.setIPMIInterface(this.ipmiCMMOEMCommand.getIPMIInterface());

        // A write needs exactly three arguments; "write UDN" with two arguments falls through to
        // the read branch and prints every field.
        if (parameters != null && parameters.length == 3 && parameters[0].equalsIgnoreCase("write")) {
            // The value is encoded with the platform default charset and its length is counted in
            // bytes, so multibyte characters count more than once; more than 24 bytes is rejected
            // with 147.
            byte[] input = parameters[2].getBytes();
            if (input.length > 24) {
                MOut.G(this).println("value must not exceed 25 bytes");
                this.statusCode = 147;
                return;
            } else if (parameters[1].equalsIgnoreCase("UDN")) {
                if (ipmiOEMCommand.setSBBFRU(0, input)) {
                    MOut.G(this).println("Done");
                    this.statusCode = 0x00;
                } else {
                    MOut.G(this).println("Failed");
                    this.statusCode = 0x95;
                }

            } else if (parameters[1].equalsIgnoreCase("SPN")) {
                if (ipmiOEMCommand.setSBBFRU(1, input)) {
                    MOut.G(this).println("Done");
                    this.statusCode = 0x00;
                } else {
                    MOut.G(this).println("Failed");
                    this.statusCode = 0x95;
                }

            } else if (parameters[1].equalsIgnoreCase("SSN")) {
                if (ipmiOEMCommand.setSBBFRU(2, input)) {
                    MOut.G(this).println("Done");
                    this.statusCode = 0x00;
                } else {
                    MOut.G(this).println("Failed");
                    this.statusCode = 0x95;
                }

            } else if (parameters[1].equalsIgnoreCase("CPN")) {
                if (ipmiOEMCommand.setSBBFRU(3, input)) {
                    MOut.G(this).println("Done");
                    this.statusCode = 0x00;
                } else {
                    MOut.G(this).println("Failed");
                    this.statusCode = 0x95;
                }
            } else if (parameters[1].equalsIgnoreCase("CSN")) {
                if (ipmiOEMCommand.setSBBFRU(4, input)) {
                    MOut.G(this).println("Done");
                    this.statusCode = 0x00;
                } else {
                    MOut.G(this).println("Failed");
                    this.statusCode = 0x95;
                }

            } else if (parameters[1].equalsIgnoreCase("BMN")) {
                if (ipmiOEMCommand.setSBBFRU(5, input)) {
                    MOut.G(this).println("Done");
                    this.statusCode = 0x00;
                } else {
                    MOut.G(this).println("Failed");
                    this.statusCode = 0x95;
                }

            } else if (parameters[1].equalsIgnoreCase("BSN")) {
                if (ipmiOEMCommand.setSBBFRU(6, input)) {
                    MOut.G(this).println("Done");
                    this.statusCode = 0x00;
                } else {
                    MOut.G(this).println("Failed");
                    this.statusCode = 0x95;
                }

            } else if (parameters[1].equalsIgnoreCase("BR")) {
                if (ipmiOEMCommand.setSBBFRU(7, input)) {
                    MOut.G(this).println("Done");
                    this.statusCode = 0x00;
                } else {
                    MOut.G(this).println("Failed");
                    this.statusCode = 0x95;
                }


            } else if (parameters[1].equalsIgnoreCase("BBD")) {
                if (ipmiOEMCommand.setSBBFRU(8, input)) {
                    MOut.G(this).println("Done");
                    this.statusCode = 0x00;
                } else {
                    MOut.G(this).println("Failed");
                    this.statusCode = 0x95;
                }

            } else if (parameters[1].equalsIgnoreCase("UDS")) {
                if (ipmiOEMCommand.setSBBFRU(9, input)) {
                    MOut.G(this).println("Done");
                    this.statusCode = 0x00;
                } else {
                    MOut.G(this).println("Failed");
                    this.statusCode = 0x95;
                }
            }
        } else {
            // Each field is read by index 0–9 and decoded with the platform default charset.
            // statusCode is set to 0 only after all ten reads return, and an exception from
            // getSBBFRU leaves runCommand.
            MOut.G(this).println("");
            MOut.G(this).println("User Defined System Name   (UDN) = " + new String(ipmiOEMCommand.getSBBFRU((byte) 0)));
            MOut.G(this).println("System Part Number         (SPN) = " + new String(ipmiOEMCommand.getSBBFRU((byte) 1)));
            MOut.G(this).println("System Serial Number       (SSN) = " + new String(ipmiOEMCommand.getSBBFRU((byte) 2)));
            MOut.G(this).println("Chassis Part Number        (CPN) = " + new String(ipmiOEMCommand.getSBBFRU((byte) 3)));
            MOut.G(this).println("Chassis Serial Number      (CSN) = " + new String(ipmiOEMCommand.getSBBFRU((byte) 4)));
            MOut.G(this).println("Backplane Model Name       (BMN) = " + new String(ipmiOEMCommand.getSBBFRU((byte) 5)));
            MOut.G(this).println("Backplane Serial Number    (BSN) = " + new String(ipmiOEMCommand.getSBBFRU((byte) 6)));
            MOut.G(this).println("Backplane Revision         (BR)  = " + new String(ipmiOEMCommand.getSBBFRU((byte) 7)));
            MOut.G(this).println("Backplane Build Date       (BBD) = " + new String(ipmiOEMCommand.getSBBFRU((byte) 8)));
            MOut.G(this).println("User Defined Serial Number (UDS) = " + new String(ipmiOEMCommand.getSBBFRU((byte) 9)));
            this.statusCode = 0x00;
        }
    }
}
