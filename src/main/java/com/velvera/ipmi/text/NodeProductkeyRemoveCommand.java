/*
 * Removes one node license through the Redfish activation API. preValidate accepts exactly one
 * integer license ID and stores it in index. runCommand then clears that ID, reporting status 0 on
 * success or 148 if the call throws.
 */
package com.velvera.ipmi.text;

import com.velvera.redfish.RedfishActAPI;

public class NodeProductkeyRemoveCommand extends BIOSAbstractCommand {

    /**
     * The value 99 is replaced by preValidate before runCommand can run.
     */
    int index = 99;

    @Override
    public boolean preValidate() {
        if (this.parameters == null) {
            MOut.G(this).println("Please specify licenseID");
            MOut.G(this).println("");
            printUsage();
            return false;
        }
        if (parameters.length == 1) {
            try {
                index = Integer.parseInt(parameters[0]);
                // Only IDs 1 through 6 pass; anything else prints the usage and stops the command.
                if ((index >= 1) && (index <= 6)) {
                    return true;
                }
                MOut.G(this).println("Invalid parameter");
                printUsage();
                return false;
            } catch (NumberFormatException e) {
            }

        }

        MOut.G(this).println("Invalid parameter");
        printUsage();
        return false;
    }

    @Override
    public void runCommand() throws Exception {

        // The Redfish API is built from the command's connection settings, so it addresses the
        // same host.
        RedfishActAPI api = new RedfishActAPI(this.config);
        try {
            api.ClearLicense(index);

            MOut.G(this).println("License ID: " + index + " has been removed");
            this.statusCode = 0;
        } catch (Exception e) {
            MOut.G(this).println("Query productKey fail..   " + e.getMessage());

            this.statusCode = 148;
        }
    }

    public void printUsage() {
        MOut.G(this).println("Usage: nodekey remove <LicenseID>");
        MOut.G(this).println("<LicenseID>  ");
        MOut.G(this).println("          SFT-OOB           : 1");
        MOut.G(this).println("          SFT-DCMS-SINGLE   : 2");
        MOut.G(this).println("          SFT-SPM-LIC       : 3");
        MOut.G(this).println("          SFT-DCMS-SVC-KEY  : 4");
    }
}
