/*
 * Prints the InfiniBand, IB QDR and IB FDR sections from a BladeSystemEntity fetch limited to
 * InfiniBand data. This happens only when isMaster holds and login succeeds; otherwise statusCode
 * is set to 150 or 146.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.blade.BladeSystemEntity;

public class AllInfinibandStatusCommand extends SuperBladeCommand {
    public AllInfinibandStatusCommand() {
        super.setMasterCheckingRequired(true);
    }

    @Override
    public void runCommand() throws Exception {
        if (!isMaster) {
             printSlaveCMMUnavailableMessage();
             statusCode = 150;
             return;
        }

        BladeSystemEntity bladeSystem = new BladeSystemEntity(config);

        bladeSystem.setEnableAllQuery(false);
        bladeSystem.setIsQueryInfiniBandEntity(true);

        bladeSystem.getData();

        // isLoginSuccessful is read only after getData(), so this check must stay below that call.
        if (!bladeSystem.isLoginSuccessful) {
            MOut.G(this).println("Login error!");
            statusCode = 146;
            return;
        }

        MOut.G(this).println(bladeSystem.toInfiniBandFormatedString());

        MOut.G(this).println(bladeSystem.toIBQDRFormatedString());
        MOut.G(this).println(bladeSystem.toIBFDRFormatedString());

        statusCode = 0;
    }
}
