/*
 * Lists FRU data for the power supplies and fans that report as present. For each present unit it
 * maps the slot to a FRU device ID, reads that FRU through the session's interface and prints it.
 * Absent slots print nothing.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.FRUInfo;
import com.velvera.ipmi.IPMIFRUCommand;
import com.velvera.ipmi.microblade.PowerSupplyInfo;

import nn.pp.drvredir.ByteUtility;

/**
 * show the FRU info of all present power supplies and fans.
 * 
 *
 */
public class MicroBladeFRUPSUCommand extends MicroBladeCommand {

    /**
     * Instantiates a new MicroBlade FRU power supply command.
     */
    public MicroBladeFRUPSUCommand() {

    }

    /**
     * override runCommand.
     * 
     * 
     */
    @Override
    public void runCommand() throws Exception {

        // One FRU command is reused for every read in both loops.
        IPMIFRUCommand ipmiFRUCommand = new IPMIFRUCommand(
                ipmiMicroBladeOEMCommand.getIPMIInterface());
        // Power Supply
        for (int i = 0; i < 8; i++) {
            // The second argument is passed as 1 for every slot. Eight power supply slots are
            // polled.
            PowerSupplyInfo powerSupplyInfo = ipmiMicroBladeOEMCommand
                    .getPowerSupply((byte) i, (byte) 1);
            // Absent slots are skipped silently.
            if (powerSupplyInfo.isPresent()) {
                // Power supply slot i maps to FRU ID i + 7. Slot 0 gives 7 and slot 7 gives 14,
                // printed as hex.
                byte number = (byte) (i + 7);
                MOut.G(this).println(
                        "PowerSupply " + PowerSupplyInfo.getIndex(i));
                FRUInfo fruInfo = ipmiFRUCommand.getFRUNData(number);
                MOut.G(this).println(
                        "FRU Device ID: 0x" + ByteUtility.byteToHex(number));
                // Presence is checked; the FRU read result may still be empty.
                if (fruInfo != null) {
                    MOut.G(this).print(fruInfo.toReadableStringForMidPlane());
                }
                MOut.G(this).println();
            }
        }
        // Fan
        for (int i = 0; i < 3; i++) {
            // Three fan slots are polled, using the same presence rule as the power supplies.
            PowerSupplyInfo fanInfo = ipmiMicroBladeOEMCommand
                    .getFan((byte) i, (byte) 1);
            if (fanInfo.isPresent()) {
                // Fan slot i maps to FRU ID i + 15, so slots 0 to 2 give IDs 15 to 17.
                byte number = (byte) (i + 15);
                MOut.G(this).println("Fan " + PowerSupplyInfo.getFanIndex(i));
                FRUInfo fruInfo = ipmiFRUCommand.getFRUNData(number);
                MOut.G(this).println(
                        "FRU Device ID: 0x" + ByteUtility.byteToHex(number));
                // A present unit whose FRU read returns null still gets its header and a blank
                // line.
                if (fruInfo != null) {
                    MOut.G(this).print(fruInfo.toReadableStringForMidPlane());
                }
                MOut.G(this).println();
            }
        }

        // 0 is set whenever both loops finish, even if no unit was present.
        statusCode = 0;
    }
}
