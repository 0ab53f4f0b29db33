/*
 * Resets the BMC configuration to one of three factory-default variants chosen by a single numeric
 * argument. preValidate parses the option, checks its range and stores it in a field. runCommand
 * then sends it through an OEM command object and maps the returned byte to a message and a status
 * code.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIOEMCommand;

public class IPMIFactoryDefaultCommand extends SuperBladeCommand {
    /**
     * Holds the validated option, 1 to 3, between preValidate and runCommand; runCommand relies on
     * preValidate having set it.
     */
    int option = 0;

    @Override
    public boolean preValidate() {
        if (parameters == null || parameters.length != 1) {
            printUsage();
            return false;
        }
        try {
            option = Integer.parseInt(parameters[0]);
            if (option < 1 || option > 3) {
                MOut.G(this).println("option should be 1-3");
                printUsage();
                return false;
            }
            return true;
        } catch (NumberFormatException e) {
            MOut.G(this).println("option should be 1-3");
            printUsage();
            return false;
        }
    }

    @Override
    public void runCommand() throws Exception {
        // The command object is built without an interface and given the current session's
        // interface afterwards, so the reset goes over the connection that is already open.
        IPMIOEMCommand ipmiOEMCommand = new IPMIOEMCommand(null);
        ipmiOEMCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());
        byte result = ipmiOEMCommand.resetToDefault(option);
        if (0 == result) {
            MOut.G(this).println("Done");
            statusCode = 0;
        } else if (-63 == result) {
            MOut.G(this).println("This BMC version may only supports option 2");
            statusCode = 153;
        } else {
            MOut.G(this).println("Execute fail");
            statusCode = 148;
        }
    }

    public void printUsage() {
        MOut.G(this).println("Usage: ipmi fd <option>");
        MOut.G(this).println("       option: 1 | Remove current settings but preserve User configurations");
        MOut.G(this).println("       option: 2 | Remove current settings and restore to factory default");
        MOut.G(this).println("       option: 3 | Remove current settings and set user defaults to ADMIN/ADMIN");
    }
}
