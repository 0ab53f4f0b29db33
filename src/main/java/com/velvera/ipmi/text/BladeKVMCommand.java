/*
 * Requests KVM for the blade given in preParameters.get(2). preValidate checks that index against
 * 1..getBladeMaxSize(), and runCommand parses it again. runCommand refuses on a slave CMM (150),
 * on login failure (146) or for an absent blade (151). Otherwise it calls requestKVM, whose result
 * gives status 0 or 149.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.blade.BladeEntity;
import com.velvera.ipmi.blade.BladeSystemEntity;

public class BladeKVMCommand extends SuperBladeCommand {

    public BladeKVMCommand() {
        super.setMasterCheckingRequired(true);
    }

    @Override
    public boolean preValidate() {
        int maxBladeSize = getBladeMaxSize();
        // Byte.parseByte throws on non-numeric text, which is not caught here. An out-of-range
        // index returns false without setting statusCode.
        byte bladeIndex = Byte.parseByte(preParameters.get(2));
        if (bladeIndex < 1 || bladeIndex > maxBladeSize) {
            MOut.G(this).println("blade Index out of range");
            return false;
        }
        return true;
    }

    @Override
    public void runCommand() throws Exception {
        boolean boolResult = false;

        if (isMaster == false) {
            printSlaveCMMUnavailableMessage();
            statusCode = 150;
            return;
        }
        byte bladeIndex = Byte.parseByte(preParameters.get(2));

        BladeSystemEntity bladeSystem = new BladeSystemEntity(config);
        bladeSystem.setEnableAllQuery(false);
        bladeSystem.setIsQueryBladeEntity(true);
        bladeSystem.setIsQueryMBSensorEntity(true);
        bladeSystem.getData();

        if (bladeSystem.isLoginSuccessful == false) {
            MOut.G(this).println("Login error!");
            statusCode = 146;
            return;
        }

        BladeEntity[] blades = bladeSystem.getBlades();
        // 1-based index into the 0-based blades array: blade 1 is blades[0].
        BladeEntity be = blades[bladeIndex - 1];

        if (be.getPresent() == 0) {
            MOut.G(this).println("Blade " + bladeIndex + " is not presented");
            statusCode = 151;
            return;
        }

        boolResult = ipmiCMMOEMCommand.requestKVM(bladeIndex);
        if (boolResult) {
            MOut.G(this).println("Done");
            statusCode = 0;
        } else {
            MOut.G(this).println("Failed");
            statusCode = 149;
        }
    }
}
