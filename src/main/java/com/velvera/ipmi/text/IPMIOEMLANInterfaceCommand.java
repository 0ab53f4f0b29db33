/*
 * Reads or changes the device's LAN interface mode through AMI OEM commands. preValidate turns the
 * first argument into a mode code, or into the read marker when there are no arguments. runCommand
 * first fetches the device's capability mask, then sends the request to the read, write or error
 * path, and each path reports the current mode and the settable modes through printUsage. Bit n of
 * the mask stands for mode n, and a mask of zero is treated as capabilities unknown.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIAMIOEMCommand;
import com.velvera.ipmi.IPMIException;

public class IPMIOEMLANInterfaceCommand extends SuperBladeCommand {

    /**
     * Mode codes double as bit positions in the capability mask, so 1 << FAILOVER_ONBOARD is bit
     * 8, which comes from the second mask byte.
     */
    public static final byte GET_LAN_MODE = -1;
    public static final byte DEDICATED = 0;
    public static final byte SHARE = 1;
    public static final byte FAILOVER = 2;
    public static final byte SHARE_AIOM = 3;
    public static final byte SHARE_AOC = 4;
    public static final byte FAILOVER_AIOM = 5;
    public static final byte FAILOVER_AOC = 6;
    public static final byte SHARE_ONBOARD = 7;
    public static final byte FAILOVER_ONBOARD = 8;
    private byte commandArgs;

    @Override
    public boolean preValidate() {
        // -2 matches no constant, so an argument other than "0".."8" falls through to the default
        // branch of runCommand and on to errorHandle; only the first argument is examined.
        commandArgs = -2;
        if (parameters != null) {
            if (parameters[0].equalsIgnoreCase("0")) {
                commandArgs = DEDICATED;
            } else if (parameters[0].equalsIgnoreCase("1")) {
                commandArgs = SHARE;
            } else if (parameters[0].equalsIgnoreCase("2")) {
                commandArgs = FAILOVER;
            } else if (parameters[0].equalsIgnoreCase("3")) {
                commandArgs = SHARE_AIOM;
            } else if (parameters[0].equalsIgnoreCase("4")) {
                commandArgs = SHARE_AOC;
            } else if (parameters[0].equalsIgnoreCase("5")) {
                commandArgs = FAILOVER_AIOM;
            } else if (parameters[0].equalsIgnoreCase("6")) {
                commandArgs = FAILOVER_AOC;
            } else if (parameters[0].equalsIgnoreCase("7")) {
                commandArgs = SHARE_ONBOARD;
            } else if (parameters[0].equalsIgnoreCase("8")) {
                commandArgs = FAILOVER_ONBOARD;
            }
        } else {
            //Get
            commandArgs = GET_LAN_MODE;
        }
        return true;
    }

    @Override
    public void runCommand() throws Exception {
        int returnCode = 0;
        IPMIAMIOEMCommand ipmiAMIOEMCommand = new IPMIAMIOEMCommand(ipmiCMMOEMCommand.getIPMIInterface());
        // The mask is read before the switch, so the read, write and error paths all list modes
        // from the same mask.
        byte[] supportedMaskBytes = getLANModeMask(ipmiAMIOEMCommand);
        int supportedMask = getIntegerMask(supportedMaskBytes);

        switch (commandArgs) {
            case GET_LAN_MODE:
                returnCode = getLANMode(ipmiAMIOEMCommand, supportedMask);
                break;
            case DEDICATED:
            case SHARE:
            case FAILOVER:
            case SHARE_AIOM:
            case SHARE_AOC:
            case FAILOVER_AIOM:
            case FAILOVER_AOC:
            case SHARE_ONBOARD:
            case FAILOVER_ONBOARD:
                returnCode = setLANMode(ipmiAMIOEMCommand, supportedMask);
                break;
            default:
                returnCode = errorHandle(supportedMask);
                break;
        }
        statusCode = returnCode;
    }

    private byte[] getLANModeMask(IPMIAMIOEMCommand command) {

        // Any IPMIException while reading the capability is dropped and yields null, which
        // getIntegerMask turns into 0, so an unreadable capability makes setLANMode accept every
        // mode.
        try {
            return command.getLANModeCap();
        } catch (IPMIException e) {
        }
        return null;
    }

    private int getLANMode(IPMIAMIOEMCommand command, int supportedMask) throws IPMIException {
        try {
            byte currentLANMode = command.getLANMode();
            printUsage(currentLANMode, supportedMask);
            return 0;
        } catch (IPMIException e) {
            MOut.G(this).println(e.getMessage());
            return 0x95;
        }
    }

    private int setLANMode(IPMIAMIOEMCommand command, int supportedMask) throws IPMIException {
        try {
            // A zero mask means the supported modes are unknown, so any mode is accepted
            if (supportedMask == 0 || ((supportedMask & (1 << commandArgs)) != 0)) {
                command.setLANMode(commandArgs);
                MOut.G(this).println("done");
                return 0;
            } else {
                MOut.G(this).println("This mode is not supported\n");
                // This prints the current mode and the supported list as guidance, but its return
                // code is ignored and the result is 0x99 either way.
                getLANMode(command, supportedMask);
                return 0x99;
            }
        } catch (IPMIException e) {
            MOut.G(this).println(e.getMessage());
            return 0x95;
        }
    }

    private int getIntegerMask(byte[] maskBytes) {
        int supportedMask = 0;

        if (maskBytes != null) {
            // The first byte is masked to 0..255 and holds bits 0-7, and the second byte supplies
            // bit 8 and up. Example: bytes {0x87, 0x01} give 0x87 | 0x100 = 0x187, which means
            // modes 0, 1, 2, 7 and 8.
            supportedMask = maskBytes[0] & 0xFF;

            if (maskBytes.length > 1) {
                supportedMask |= maskBytes[1] << 8;
            }
        }

        return supportedMask;
    }

    private int errorHandle(int supportedMask) {
        MOut.G(this).println("Invalid parameters");
        // No device read is made here; the read marker is passed in as the current mode.
        printUsage(GET_LAN_MODE, supportedMask);
        return 0x93;
    }

    private void printUsage(byte currentMode, int supportedMask) {
        MOut.G(this).println("Current LAN interface is [ " + IPMIAMIOEMCommand.getLanModeText(currentMode) + " ]");
        MOut.G(this).println("\n" + ((supportedMask != 0) ? "Supported parameter " : "Parameter ") + "for setting:");

        // A zero mask means the supported modes are unknown, so the basic modes are listed
        if (supportedMask == 0 || ((supportedMask & (1 << DEDICATED)) != 0)) {
            MOut.G(this).println("0:Dedicated");
        }

        if (supportedMask == 0 || ((supportedMask & (1 << SHARE)) != 0)) {
            MOut.G(this).println("1:Shared");
        }

        if (supportedMask == 0 || ((supportedMask & (1 << FAILOVER)) != 0)) {
            MOut.G(this).println("2:Failover");
        }

        // Unlike modes 0-2, modes 3-8 are listed only when their bit is set, so with a zero mask
        // they stay hidden even though setLANMode would accept them.
        if ((supportedMask & (1 << SHARE_AIOM)) != 0) {
            MOut.G(this).println("3:Share-AIOM");
        }

        if ((supportedMask & (1 << SHARE_AOC)) != 0) {
            MOut.G(this).println("4:Share-AOC");
        }

        if ((supportedMask & (1 << FAILOVER_AIOM)) != 0) {
            MOut.G(this).println("5:Failover-AIOM");
        }

        if ((supportedMask & (1 << FAILOVER_AOC)) != 0) {
            MOut.G(this).println("6:Failover-AOC");
        }

        if ((supportedMask & (1 << SHARE_ONBOARD)) != 0) {
            MOut.G(this).println("7:Share-Onboard");
        }

        if ((supportedMask & (1 << FAILOVER_ONBOARD)) != 0) {
            MOut.G(this).println("8:Failover-Onboard");
        }
    }

}
