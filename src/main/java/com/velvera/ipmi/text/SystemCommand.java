/*
 * Prints the blade system summary when connected to the master module (status 150 otherwise), then
 * one line for each CMM module that reports itself connected.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.blade.BladeSystemEntity;

public class SystemCommand extends SuperBladeCommand{

    public SystemCommand(){
        // Sets isMaster up for the check at the start of runCommand.
        super.setMasterCheckingRequired(true);
    }

    @Override
    public void runCommand() throws Exception {
        // check master
        if(!isMaster) {
            printSlaveCMMUnavailableMessage();
            statusCode = 150;
            return;
        }
        BladeSystemEntity bladeSystem = new BladeSystemEntity(config);
        bladeSystem.getData(); // make data ready
        if (!bladeSystem.isLoginSuccessful) {
            MOut.G(this).println("Login error!");
            statusCode = 146;
            return;
        }

        MOut.G(this).print(bladeSystem.toFormatedString());
        for (int i=0;i <bladeSystem.getCmmModules().length;i++){
            if(bladeSystem.getCmmModules()[i].isConnected()) {
                // Numbering starts at 1, so array entry 0 prints as "CMM 1".
                MOut.G(this).println("\n" + "CMM " + (i + 1) + " is being managed now");
            }
        }
        statusCode = 0;
    }
}
