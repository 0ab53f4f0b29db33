/*
 * Shows or changes a CMM's NTP servers and UTC offset. runCommand first classifies the target by
 * its system GUID: MicroBlade CMMs skip the connected-CMM check, and others must be the connected
 * one. With two or more arguments it validates the offset and takes NTP1 and an optional NTP2.
 * MicroBlade targets get each server written, then the offset and enable flag patched into the NTP
 * date-time block. Other targets either only switch to NTP mode when the LAN is in DHCP mode, or
 * write the offset and both servers in one call. Fewer arguments print the server list and usage.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMILanCommand;
import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.IPMIOEMWebSettingCommand;

//        ntp <cmm#>                  -- display NTP servre information
//        ntp <cmm#> <UTC> <ntp1> [ntp2]
public class CMMNtpCommand extends SuperBladeCommand {

    @Override
    public boolean preValidate() {
        //remove function name
        preParameters.remove(0);

        byte cmmIndex = Byte.parseByte(preParameters.get(1));
        if (cmmIndex >= 1 && cmmIndex <= 2) {
            return true;
        } else {
            MOut.G(this).println("CMM Index out of range");
            return false;
        }
    }

    @Override
    public void runCommand() throws Exception {
        boolean isMicroBlade = false;
        byte[] guid = IPMIMessagingCommand.getSystemGUIDByIP(config.getIp());
        if (IPMIMessagingCommand.isMicroBladeCMMGUID(guid) || IPMIMessagingCommand.isMicroBladeCMM64MBGUID(guid)) {
            isMicroBlade = true;
        }

        // Parsed again because preValidate keeps only a boolean; minus 1 gives the zero-based
        // index isConnectToCMM takes.
        byte cmmIndex = Byte.parseByte(preParameters.get(1));
        if (!isMicroBlade && !isConnectToCMM(cmmIndex - 1)) {
            MOut.G(this).println("This function is only available for the CMM connected");
            statusCode = 152;
            return;
        }

        if (parameters != null && parameters.length >= 2) {
            byte utcOffset = 0;
            String ntp1 = "";
            String ntp2 = "";
            try {
                // Integer.parseInt accepts a leading '+' or '-', so "+5", "5" and "-11" all parse;
                // the range check runs on the value after it is narrowed to byte.
                utcOffset = (byte) Integer.parseInt(parameters[0]);
                if (utcOffset < -11 || utcOffset > 12) {
                    MOut.G(this).print("UTC Offset out of range (-11 to +12)");
                    statusCode = 147;
                    return;
                }
            } catch (NumberFormatException ex) {
                MOut.G(this).print(ex.getMessage());
                statusCode = 147;
                return;
            }
            ntp1 = parameters[1];
            if (parameters.length > 2) {
                ntp2 = parameters[2];
            }

            // The MicroBlade path ignores utcOffset; writeNTPServerForMicroBlade rebuilds the
            // offset from the raw parameters[0] text.
            if (isMicroBlade) {
                ipmiCMMOEMCommand.clearBusyFlag();
                writeNTPServerForMicroBlade(ntp1, ntp2);
            } else {
                // In DHCP mode only NTP mode and offset are set, the given server names are not
                // written, and statusCode is 0 even if those calls failed.
                if (processNTPServerIfDHCPMode(utcOffset)) {
                    statusCode = 0;
                    return;
                }
                writeNTPServer(utcOffset, ntp1, ntp2);
            }

        } else {
            printNTPServerList();
            statusCode = 0;
        }
    }

    /**
     * Returns false, doing nothing, unless the LAN setting type is 2; otherwise it sets NTP mode
     * and then the UTC offset, and returns true whatever the outcome. Both set calls run before
     * their results are checked, but an IPMIException from setNTPMode skips setUTCOffset.
     */
    public boolean processNTPServerIfDHCPMode(byte utcOffset) {
        IPMILanCommand ipmiLanCommand = new IPMILanCommand(ipmiCMMOEMCommand.getIPMIInterface());
        byte type = ipmiLanCommand.getLanSettingType();

        if (type != 2) {
            return false;
        }
        MOut.G(this).println("The NTP Server configuration is obtained automatically. For proper");
        MOut.G(this).println("fucntion, please make sure that the BOOTP/DHCP server used by");
        MOut.G(this).println("this device provides correct time server information.");
        MOut.G(this).print("\nSet synchronize with NTP Server...");
        try {       //1. set NTPMode 2. set UTCOffset
            boolean result = ipmiCMMOEMCommand.setNTPMode();
            boolean result2 = ipmiCMMOEMCommand.setUTCOffset(utcOffset);
            if (result && result2) {
                MOut.G(this).println("Done");
            } else {
                MOut.G(this).println("Failed");
            }
        } catch (IPMIException ex) {
            MOut.G(this).println(ex.toString());
        }
        return true;
    }

    //update NTP (for non-MicroBlade)
    public void writeNTPServer(byte utcOffset, String ntp1, String ntp2) {
        try {
            ipmiCMMOEMCommand.setAllNTPServer(utcOffset, ntp1, ntp2);
        } catch (IPMIException ex) {
            MOut.G(this).println("Set NTP server failed");
            statusCode = 149;
            return;
        }
        MOut.G(this).println("Done");
        statusCode = 0;
    }

    //update NTP (for MicroBlade)
    public void writeNTPServerForMicroBlade(String ntp1, String ntp2) {
        // ntp1 is always non-null when called from runCommand; ntp2 defaults to an empty string,
        // so a missing NTP2 skips the secondary write.
        if (ntp1 != null) {
            try {
                ipmiCMMOEMCommand.setNTPServerPrimary(ntp1);
            } catch (IPMIException ex) {
                MOut.G(this).println("Set Prmiary NTP (NTP1) failed");
                return;
            }
        }
        if (ntp2 != null && ntp2.length() != 0) {
            try {
                ipmiCMMOEMCommand.setNTPServerSecondary(ntp2);
            } catch (IPMIException ex) {
                MOut.G(this).println("Set Prmiary NTP (NTP2) failed");
                return;
            }
        }

        IPMIOEMWebSettingCommand ipmiOEMWebSettingCommand = new IPMIOEMWebSettingCommand(ipmiCMMOEMCommand.getIPMIInterface());
        byte[] ntpData = null;

        try {
            // The current block is read first so that only bytes 0 to 5 change when it is written
            // back.
            ntpData = ipmiOEMWebSettingCommand.getNTPDateTime((byte) 0);
        } catch (IPMIException ex) {
            MOut.G(this).println("Get NTP Date and Time failed");
            statusCode = 149;
            return;
        }

        // normalize the offset to a "+HH00" / "-HH00" string
        String utcOffsetString = parameters[0];
        // Pads the offset to a sign, two hour digits and "00": "+5" and "5" become "+0500", "-5"
        // becomes "-0500", and "10" becomes "+1000", while three-character forms such as "-11" or
        // "+12" just get "00" appended.
        if (utcOffsetString.length() == 2 && (utcOffsetString.contains("+") || utcOffsetString.contains("-"))) {
            utcOffsetString = utcOffsetString.substring(0, 1) + "0" + utcOffsetString.substring(1, utcOffsetString.length()) + "00";
        } else if (utcOffsetString.length() == 1) {
            utcOffsetString = "+0" + utcOffsetString + "00";
        } else if (utcOffsetString.length() == 2 || utcOffsetString.startsWith("10") || utcOffsetString.startsWith("11") || utcOffsetString.startsWith("12")) {
            utcOffsetString = "+" + utcOffsetString + "00";
        } else {
            utcOffsetString += "00";
        }
        // The five ASCII characters go into bytes 1 to 5, so ntpData must hold at least six bytes.
        System.arraycopy(utcOffsetString.getBytes(), 0, ntpData, 1, 5);
        ntpData[0] = 1; //enable

        try {
            ipmiOEMWebSettingCommand.setNTPDateTime((byte) 0, ntpData);
        } catch (IPMIException ex) {
            MOut.G(this).println("Set NTP Date and Time failed");
            statusCode = 149;
            return;
        }
        MOut.G(this).println("Done");
        statusCode = 0;
    }

    /**
     * An IPMIException from either read replaces the whole listing with one message; runCommand
     * still sets statusCode 0.
     */
    public void printNTPServerList() {
        try {
            String ntp1 = ipmiCMMOEMCommand.getNTPServerPrimary();
            String ntp2 = ipmiCMMOEMCommand.getNTPServerSecondary();
            MOut.G(this).println("Primary NTP Server   :" + ntp1);
            MOut.G(this).println("Secondary NTP Server :" + ntp2);
            String usage = "\nUsage: ntp <UTC Offset> <NTP1> [NTP2]\n"
                    + "UTC Offset: -11 to +12\n"
                    + "NTP1: domain name or IP of Primary NTP server\n"
                    + "NTP2: domain name or IP of Secondary NTP server";
            MOut.G(this).println(usage);
        } catch (IPMIException ex) {
            MOut.G(this).println("Command is not available");
        }
    }
}
