package com.velvera.ipmi.text;

import com.velvera.ipmi.FRUInfo;
import com.velvera.ipmi.IPMIFRUCommand;

/**
 * Show MicroBlade FRU command processor class.
 * 
 *
 */
public class MicroBladeFRUCommand extends MicroBladeCommand {

    /**  The device ID. */
    int number;

    /**
     * Instantiates a new MicroBlade FRU command with the specific device ID.
     *
     * @param deviceID the device ID
     */
    public MicroBladeFRUCommand(int deviceID) {
        number = deviceID;
    }

    /**
     * microBlade run command.
     */
    @Override
    public void runCommand() throws Exception {
        IPMIFRUCommand ipmiFRUCommand = new IPMIFRUCommand(
                ipmiMicroBladeOEMCommand.getIPMIInterface());
        // The device ID is narrowed to a byte, so values above 255 wrap around.
        FRUInfo fruInfo = ipmiFRUCommand.getFRUNData((byte) number);
        if (fruInfo == null) {
            // Uses print without a newline, unlike the non-empty branch.
            MOut.G(this).print("FRU is empty");
        } else {
            MOut.G(this).println("FRU Device ID: " + number);
            MOut.G(this).print(fruInfo.toReadableStringForMidPlane());
        }
        statusCode = 0;
    }
}
