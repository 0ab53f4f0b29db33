/*
 * Lists the activated node product keys, one formatted line each, using the license manager's key
 * list. If that query throws, it falls back to a BIOS OEM check that can only report whether the
 * single out-of-band license is active. Status 148 is set only when both queries fail.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIX9BIOSOEMCommand;
import com.velvera.ipmi.activation.CSWProductKey;

import java.util.ArrayList;

public class NodeProductkeyListCommand extends BIOSAbstractCommand {

    @Override
    public void runCommand() throws Exception {

        LicenseManager lm = new LicenseManager(this.ipmiCMMOEMCommand.getIPMIInterface(), this.config);
        // The template left-aligns the name in 20 columns, leaves an empty 2-column gap and
        // right-aligns the state in 15 columns.
        String formatTemplate = " %-20s %2s %15s\n";
        StringBuffer content = new StringBuffer();
        try {
            ArrayList<CSWProductKey> productkeylist = lm.getProductKeyList();
            // A null or empty list prints the "no key" message but still counts as success.
            if ((productkeylist == null) || (0 >= productkeylist.size())) {
                MOut.G(this).println("No Node product key activated");
            } else {
                for (int i = 0; i < productkeylist.size(); i++) {
                    content.append(String.format(formatTemplate, productkeylist.get(i).getSwName(), "", "Activated"));
                }
                MOut.G(this).println(content.toString());
            }
            statusCode = 0;
        } catch (Exception e) {
            // The fallback runs only when the license list query throws, not when it returns an
            // empty list.
            try {
                ipmiX9BIOSOEMCommand = new IPMIX9BIOSOEMCommand(ipmiCMMOEMCommand.getIPMIInterface());
                // A false result from checkIfProductNotActivated means the product is active, so
                // exactly one SFT-OOB-LIC line is printed.
                if (ipmiX9BIOSOEMCommand.checkIfProductNotActivated() == false) {
                    content.append(String.format(formatTemplate, "SFT-OOB-LIC", "", "Activated"));
                    MOut.G(this).println(content.toString());
                } else {
                    MOut.G(this).println("No Node product key activated");
                }
                statusCode = 0;
            } catch (Exception cc) {
                MOut.G(this).println("Query productKey fail..   " + cc.getMessage());
                statusCode = 148;
            }
        }
    }

    /**
     * Maps a software ID from 0 to 8 to its display name; any other ID yields a text with the
     * number appended, for example 9 gives "Unsupported SWID:9".
     */
    public String getKeyDisplayName(int aID) {
        String mDisplayName;
        switch (aID) {
            case 0:
                mDisplayName = "Reserved";
                break;
            case 1:
                mDisplayName = "SFT-SSM-LIC";
                break;
            case 2:
                mDisplayName = "SFT-SD5-LIC";
                break;
            case 3:
                mDisplayName = "SFT-SUM-LIC";
                break;
            case 4:
                mDisplayName = "SFT-SPM-LIC";
                break;
            case 5:
                mDisplayName = "SFT-SCM-LIC";
                break;
            case 6:
                mDisplayName = "SFT-DCMS-Single";
                break;
            case 7:
                mDisplayName = "SFT-SITE-LIC";
                break;
            case 8:
                mDisplayName = "DCMS-CALL-HOME";
                break;
            default:
                mDisplayName = "Unsupported SWID:" + aID;
                break;
        }

        return mDisplayName;
    }
}
