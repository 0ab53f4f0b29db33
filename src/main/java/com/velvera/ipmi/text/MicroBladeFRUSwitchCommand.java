/*
 * Prints the FRU data of each present switch among four fixed slots. Switch slot i maps to FRU
 * device ID i + 3, so IDs run from 3 to 6.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.FRUInfo;
import com.velvera.ipmi.IPMIFRUCommand;
import com.velvera.ipmi.microblade.SwitchInfo;

import nn.pp.drvredir.ByteUtility;

/**
 * show all fixed 4 switch FRU info.
 * 
 *
 */
public class MicroBladeFRUSwitchCommand extends MicroBladeCommand {

    /**
     * Instantiates a new MicroBlade FRU switch command.
     */
    public MicroBladeFRUSwitchCommand() {

    }

    /**
     * override runCommand.
     * 
     * 
     */
    @Override
    public void runCommand() throws Exception {

        IPMIFRUCommand ipmiFRUCommand = new IPMIFRUCommand(
                ipmiMicroBladeOEMCommand.getIPMIInterface());
        // Switch
        for (int i = 0; i < 4; i++) {
            // The second argument is passed as 1 for every slot.
            SwitchInfo switchInfo = ipmiMicroBladeOEMCommand
                    .getSwitch((byte) i, (byte) 1);
            if (switchInfo.isPresent()) {
                // For example, slot 2 gives FRU ID 5.
                byte number = (byte) (i + 3);
                MOut.G(this).println(
                        "Switch " + SwitchInfo.getIndex(i));
                FRUInfo fruInfo = ipmiFRUCommand.getFRUNData(number);
                // Unlike the power supply listing, the hex ID is printed without a "0x" prefix.
                MOut.G(this).println("FRU Device ID: " + ByteUtility.byteToHex(number));
                if (fruInfo != null) {
                    MOut.G(this).print(fruInfo.toReadableStringForMidPlane());
                }
                MOut.G(this).println();
            }
        }

        // 0 is set even when no switch is present.
        statusCode = 0;
    }
}
