/*
 * Deletes one of 16 alert slots. preValidate accepts one slot number from 1 to 16, and runCommand,
 * after the device, product-key and lockdown checks, calls setAlert with operation 1 and no
 * payload.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIOEMWebSettingCommand;

public class IPMIOEMAlertDeleteCommand extends IPMIX10OEMWebSettingAbstractCommand {
    @Override
    public boolean preValidate() {
        if(parameters == null || parameters.length != 1 || Integer.parseInt(parameters[0]) < 1 || Integer.parseInt(parameters[0]) > 16) {
            MOut.G(this).println("Parameter error!");
            return false;
        }
        return true;
    }

    @Override
    public void runCommand() throws Exception {
        if(!isX10CFGSupported() || !isBeforeX12()) {
            MOut.G(this).println("This device is not supported");
            statusCode = 153;
            return;
        }
        
        if(checkIfSWProductKeyNotActivated()) {
            return;
        }
        
        if(checkIfSystemLockdown()) {
            return;
        }
        
        IPMIOEMWebSettingCommand ipmiOEMWebSettingCommand = new IPMIOEMWebSettingCommand(ipmiCMMOEMCommand.getIPMIInterface());
        // The one-based slot becomes a zero-based index, so slot 16 is sent as 15.
        ipmiOEMWebSettingCommand.setAlert((byte)(Integer.parseInt(parameters[0]) - 1), (byte)1, new byte[0]);

        MOut.G(this).println("Done");
        statusCode = 0;
    }
}
