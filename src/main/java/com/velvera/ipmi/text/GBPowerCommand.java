/*
 * Powers a gigabit switch on or off, or resets it, using the CMM OEM command object. preValidate
 * checks the index 1 to 4 from preParameters and maps the first parameter, ignoring case, to ON,
 * OFF or RESET in subCommand. runCommand parses the index again and issues the matching call.
 * Status is 150 on a non-master CMM, 151 when the switch is absent, 0 when the call returns true
 * and 149 when it returns false.
 */
package com.velvera.ipmi.text;

public class GBPowerCommand extends SuperBladeCommand {

    public static final int ON = 0;
    public static final int OFF = 1;
    public static final int RESET = 2;
    /**
     * Stays -1 until preValidate recognizes a word. runCommand's switch has no case for -1, so
     * statusCode would be left untouched.
     */
    private int subCommand = -1;

    public GBPowerCommand() {
        super.setMasterCheckingRequired(true);
    }

    @Override
    public String[] getSubCommandsForTabCompletion() {
        // The same three words that preValidate accepts.
        return new String[]{"on", "off", "reset"};
    }

    @Override
    public boolean preValidate() {
        boolean passValidate = false;
        byte gbIndex = Byte.parseByte(preParameters.get(1));
        if (gbIndex < 1 || gbIndex > 4) {
            MOut.G(this).println("Gigabit switch Index out of range");
            return false;
        }

        // Missing parameters or any other word fall through to the usage message and a false
        // return.
        if (parameters != null) {
            if (parameters[0].equalsIgnoreCase("on")) {
                this.subCommand = ON;
                passValidate = true;
            } else if (parameters[0].equalsIgnoreCase("off")) {
                this.subCommand = OFF;
                passValidate = true;
            } else if (parameters[0].equalsIgnoreCase("reset")) {
                this.subCommand = RESET;
                passValidate = true;
            }
        }

        if (!passValidate) {
            MOut.G(this).println("Available command: "
                    + "on," + "off," + "reset");
            return false;
        }

        return true;
    }

    @Override
    public void runCommand() throws Exception {
        if (!isMaster) {
            printSlaveCMMUnavailableMessage();
            statusCode = 150;
            return;
        }
        boolean boolResult;

        // Parsed again because preValidate keeps the index only in a local variable.
        byte gbIndex = Byte.parseByte(preParameters.get(1));
        if (!isGigabitPresent(gbIndex)) {
            MOut.G(this).println("Gigabit Switch " + gbIndex + " is not presented");
            statusCode = 151;
            return;
        }
        switch (subCommand) {
            case ON: {
                // ON passes 1 and OFF passes 0 as the enable flag. An IPMIException from these
                // calls is not caught here and propagates out of runCommand.
                boolResult = ipmiCMMOEMCommand.enableGigabitSwitchPower(gbIndex, (byte) 1);
                if (boolResult) {
                    MOut.G(this).println("Done");
                    statusCode = 0;
                } else {
                    MOut.G(this).println("Failed");
                    statusCode = 149;
                }
                break;
            }
            case OFF: {
                boolResult = ipmiCMMOEMCommand.enableGigabitSwitchPower(gbIndex, (byte) 0);
                if (boolResult) {
                    MOut.G(this).println("Done");
                    statusCode = 0;
                } else {
                    MOut.G(this).println("Failed");
                    statusCode = 149;
                }
                break;
            }
            case RESET: {
                boolResult = ipmiCMMOEMCommand.resetGigabitSwitch(gbIndex);
                if (boolResult) {
                    MOut.G(this).println("Done");
                    statusCode = 0;
                } else {
                    MOut.G(this).println("Failed");
                    statusCode = 149;
                }
                break;
            }
        }

    }
}
