/*
 * Prints a table of management and host MAC addresses for the chassis management module and every
 * present blade, but only when connected to the master module (status 150 otherwise). runCommand
 * loads blade data through BladeSystemEntity and reads the CMM's own MAC over its interface. For
 * each present blade it takes host MACs from the blade hardware info and the management MAC from
 * showSIMBLMac, which sends the request over IPMB with the blade index as channel. Rows are
 * collected in formatedString and printed in one piece at the end.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMB;
import com.velvera.ipmi.IPMICMMOEMCommand;
import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMILanCommand;
import com.velvera.ipmi.blade.BladeEntity;
import com.velvera.ipmi.blade.BladeSystemEntity;

public class SuperbladeListMacCommand extends SuperBladeCommand {
    /**
     * Recreated at the start of each runCommand, so rows never carry over between runs.
     */
    StringBuffer formatedString;

    public SuperbladeListMacCommand() {
        // need to verify master before running command
        super.setMasterCheckingRequired(true);
    }

    /**
     * Module column left-aligned to 12 characters, five MAC columns right-aligned to 18; each row
     * ends with a newline.
     */
    String formatTemplate = "  %-12s | %18s | %18s | %18s | %18s | %18s |\n";

    @Override
    public void runCommand() throws Exception {
        formatedString = new StringBuffer();
        // check master
        if(!isMaster) {
            printSlaveCMMUnavailableMessage();
            statusCode = 150;
            return;
        }

        // Show the MAC addresses of the CMM and of every present blade
        BladeSystemEntity bladeSystem = new BladeSystemEntity(config);
        // Turns off the query-everything mode and enables only the blade and board sensor queries,
        // limiting what getData fetches.
        bladeSystem.setEnableAllQuery(false);
        bladeSystem.setIsQueryBladeEntity(true);
        bladeSystem.setIsQueryMBSensorEntity(true);
        bladeSystem.getData(); // make data ready
        if (!bladeSystem.isLoginSuccessful) {
            MOut.G(this).println("Login error!");
            statusCode = 146;
            return;
        }

        // show MAC data
        String Hmac1 = "";
        String Hmac2 = "";
        String Hmac3 = "";
        String Hmac4 = "";

        // show CMM mac
        IPMILanCommand ipmiLanCommand = new IPMILanCommand(null);
        // Reuses the CMM's open interface, so this read returns the CMM's own MAC.
        ipmiLanCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());
        formatedString.append(String.format(formatTemplate , "Module" , "Management MAC" , "Host MAC1" , "Host MAC2" , "Host MAC3" , "Host MAC4"));
        formatedString.append(String.format(formatTemplate , "------" , "--------------" , "---------" , "---------" , "---------" , "---------"));
        String Mmac1 = ipmiLanCommand.getMACEx();
        formatedString.append(String.format(formatTemplate , "CMM" , Mmac1 , "N/A" , "N/A" , "N/A" , "N/A"));

        // show blade MACs
        for (int i=0;i < bladeSystem.getBlades().length;i++) {
            BladeEntity b = bladeSystem.getBlades()[i];
            if (b.getPresent() > 0) {
                byte bladeIndex = (byte)b.getModuleIndex();
                IPMICMMOEMCommand.BladeHWInfo bladeHWInfo = ipmiCMMOEMCommand.getBladeHWInfo(bladeIndex);
                if (bladeHWInfo.isDataReady()) {
                    int lanTotal = bladeHWInfo.getNumberOfOnboardLanValue();
                    // With two onboard LANs the columns are MAC 0, MAC 1, MAC3 and MAC4, and a
                    // MAC3 equal to MAC 1 (ignoring case) is shown as "not presented". With one
                    // LAN they are MAC 0, then MAC3 to MAC5; any other count gives blank columns.
                    if (lanTotal == 2) {
                        Hmac1 = bladeHWInfo.getMAC(0);
                        Hmac2 = bladeHWInfo.getMAC(1);
                        Hmac3 = bladeHWInfo.getMAC3();
                        Hmac4 = bladeHWInfo.getMAC4();
                        if (Hmac3.equalsIgnoreCase(Hmac2)) {
                            Hmac3 = "not presented";
                        }
                    } else if (lanTotal == 1) {
                        Hmac1 = bladeHWInfo.getMAC(0);
                        Hmac2 = bladeHWInfo.getMAC3();
                        Hmac3 = bladeHWInfo.getMAC4();
                        Hmac4 = bladeHWInfo.getMAC5();
                    } else {
                        Hmac1 = "";
                        Hmac2 = "";
                        Hmac3 = "";
                        Hmac4 = "";
                    }
                }
                else {
                    Hmac1 = "";
                    Hmac2 = "";
                    Hmac3 = "";
                    Hmac4 = "";
                }

                // management MAC of the blade is read over IPMB
                Mmac1 = "";
                if (bladeHWInfo.isDataReady()) {
                    if (sessionController != null) {
                        if (bladeSystem.isIsSupportIPMB()) {
                            Mmac1 = this.showSIMBLMac(bladeIndex);
                        }  else {
                            MOut.G(this).println("BMC installed, but cannot get MAC address");
                            statusCode = 149;
                        }
                    }
                }
                formatedString.append(String.format(formatTemplate , "Blade " + bladeIndex , Mmac1 , Hmac1 , Hmac2 , Hmac3 , Hmac4));
                MOut.G(this).println("Get data from blade " + bladeIndex);
                // Adds half a second per present blade, e.g. about 5 seconds for ten blades.
                Thread.sleep(500); // pause before querying the next blade
            }
        }

        MOut.G(this).print(formatedString.toString());
        statusCode = 0;
    }

    /**
     * Wraps the CMM interface in an IPMB bridge of type 1 on the blade's channel, so getMACEx
     * reaches that blade's BMC. The CMM's normal function commands are disabled around the read
     * and re-enabled afterwards. An IPMIException or a null MAC yields "BMC Installed", and a
     * missing session controller yields "unknown".
     */
    public String showSIMBLMac(byte bladeIndex) throws IPMIException {
        IPMILanCommand ipmiLanCommand = new IPMILanCommand(null);
        ipmiLanCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());
        IPMB ipmb = new IPMB(ipmiLanCommand.getIPMIInterface());
        ipmb.setIpmbType(1);
        ipmiLanCommand.setIPMIInterface(ipmb);
        ipmb.setChannel(bladeIndex);
        if (sessionController != null) {
            ipmiCMMOEMCommand.setEnabledNormalFunctionCommand(false);
            String mac ;
            try {
                mac = ipmiLanCommand.getMACEx();
            } catch (IPMIException e) {
                mac = "BMC Installed";
            }
            ipmiCMMOEMCommand.setEnabledNormalFunctionCommand(true);
            if (mac != null) {
                return mac;
            } else {
                return "BMC Installed";
            }
        }
        return "unknown";
    }

}
