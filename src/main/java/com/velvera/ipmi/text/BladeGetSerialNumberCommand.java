/*
 * Prints the product serial number from a blade's FRU data. It runs on the master CMM only and
 * checks the 1-based index from preParameters.get(1) against getBladeMaxSize() (status 147 when
 * out of range). It then confirms the blade is present through a BladeSystemEntity query and reads
 * FRU data bridged over IPMB to that blade.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.FRUInfo;
import com.velvera.ipmi.IPMB;
import com.velvera.ipmi.IPMIFRUCommand;
import com.velvera.ipmi.blade.BladeEntity;
import com.velvera.ipmi.blade.BladeSystemEntity;

public class BladeGetSerialNumberCommand extends SuperBladeCommand {

    public BladeGetSerialNumberCommand() {
        super.setMasterCheckingRequired(true);
    }

    @Override
    public void runCommand() throws Exception {
        if (isMaster == false) {
            printSlaveCMMUnavailableMessage();
            statusCode = 150;
            return;
        }

        int maxBladeSize = getBladeMaxSize();
        byte bladeIndex = Byte.parseByte(preParameters.get(1));
        if (bladeIndex < 1 || bladeIndex > maxBladeSize) {
            MOut.G(this).println("blade Index out of range");
            statusCode = 147;
            return;
        }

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
        // 1-based index into the 0-based array, already bounded above.
        BladeEntity be = blades[bladeIndex - 1];

        if (be.getPresent() == 0) {
            MOut.G(this).println("Blade " + bladeIndex + " is not presented");
            statusCode = 151;
            return;
        }

        FRUInfo fruInfo = null;

        IPMIFRUCommand ifc = new IPMIFRUCommand(null);
        ifc.setIPMIInterface(this.ipmiCMMOEMCommand.getIPMIInterface());
        // Wraps the CMM interface in an IPMB of type 1 on the blade's channel, so getFRUData goes
        // through the IPMB wrapper to that blade rather than through the plain CMM interface.
        IPMB ipmb = new IPMB(ifc.getIPMIInterface());
        ipmb.setIpmbType(1);
        ifc.setIPMIInterface(ipmb);
        ipmb.setChannel(bladeIndex);
        // Normal function commands are off only for the FRU read and are turned back on right
        // after it.
        this.ipmiCMMOEMCommand.setEnabledNormalFunctionCommand(false);
        fruInfo = ifc.getFRUData();
        this.ipmiCMMOEMCommand.setEnabledNormalFunctionCommand(true);

        if (fruInfo != null) {
            // The serial number bytes are decoded with the platform default charset.
            String serialNumber = new String(fruInfo.fru.product.productSerialNumber);
            MOut.G(this).println(serialNumber);
            statusCode = 0;
        } else {
            MOut.G(this).println("Get fruInfo fail");
            statusCode = 149;
        }
    }
}
