/*
 * Reads or changes the fan speed mode through an OEM IPMI command. preValidate maps an optional
 * first argument "0" to "7" onto fanMode, and leaves it at -1 when no argument is given.
 * runCommand reads the current mode and the capability mask first. It then either sets the
 * requested mode or, for -1, prints the current mode and the mode list through printLANType. The
 * mode codes also serve as bit positions in the capability mask.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIOEMCommand;

public class IPMIFanModeCommand extends SuperBladeCommand
{
    /**
     * Mode codes sent to the BMC; each value is also the bit index of that mode in the capability
     * byte, so mode 3 is tested with mask 0x08.
     */
    public final static byte STANDARD = 0x00;
    public final static byte FULL = 0x01;
    public final static byte OPTIMAL = 0x02;
    public final static byte PUE2_OPTIMAL = 0x03;
    public final static byte HEAVYIO = 0x04;
    public final static byte PUE3_OPTIMAL = 0x05;
    public final static byte LIQUID_COOLING = 0x06;
    public final static byte SMART_SPEED = 0x07;

    /**
     * A value of -1 means query only, and any value 0 to 7 means set that mode; fanModeCapability
     * stays -1 when the capability query fails.
     */
    public byte fanMode = -1;
    public byte currentFanMode;
    public byte fanModeCapability = -1;

    public boolean preValidate()
    {
        // Both fields are reset on each validation, so values from an earlier run of the same
        // object do not carry over.
        fanMode = -1;
        fanModeCapability = -1;

        if( parameters != null )
        {
            // Only the first argument is read and extra arguments are ignored; anything other than
            // the exact digits 0 to 7 is rejected.
            if( parameters[0].equalsIgnoreCase("0"))
                fanMode = STANDARD;
            else if( parameters[0].equalsIgnoreCase("1"))
                fanMode = FULL;
            else if( parameters[0].equalsIgnoreCase("2"))
                fanMode = OPTIMAL;
            else if( parameters[0].equalsIgnoreCase("3"))
                fanMode = PUE2_OPTIMAL;
            else if( parameters[0].equalsIgnoreCase("4"))
                fanMode = HEAVYIO;
            else if( parameters[0].equalsIgnoreCase("5"))
                fanMode = PUE3_OPTIMAL;
            else if( parameters[0].equalsIgnoreCase("6"))
                fanMode = LIQUID_COOLING;
            else if( parameters[0].equalsIgnoreCase("7"))
                fanMode = SMART_SPEED;
            else
            {
                MOut.G(this).println("Invalid mode");
                return false;
            }
        }
        return true;
    }

    public void runCommand() throws Exception
    {
        // If it is setting fan mode and it fails security check, stop here.
        if( (fanMode >= 0) && checkIfSystemLockdown() )
            return;

        IPMIOEMCommand ipmiOEMCommand = new IPMIOEMCommand(this.ipmiCMMOEMCommand.getIPMIInterface());

        try {
            // A failure to read the current mode is taken to mean the device lacks this feature,
            // so the command stops with status 153 before any set is tried.
            currentFanMode = ipmiOEMCommand.getFANSpeedMode();
        } catch (Exception e) {
            MOut.G(this).println("Not a supported device");
            statusCode = 153;
            return;
        }
        /* The command in old firmware cannot support query supported fan mode
         * This may return error.
         */
        try {
            // A failure here is swallowed and leaves fanModeCapability at -1, which printLANType
            // treats as an unknown capability.
            fanModeCapability = ipmiOEMCommand.getFANSpeedModeCapability();
        } catch (Exception e) {
        }

        // A fanMode of -1 matches no case and falls to default, so a run without arguments only
        // reports; each set case prints "done" only after setFANSpeedMode returns.
        switch(fanMode){
        case STANDARD:
            try {
                ipmiOEMCommand.setFANSpeedMode(STANDARD);
                MOut.G(this).println("done");
            } catch (Exception e) {
                MOut.G(this).println("This system cannot accept Standard mode");
                throw e;
            }
            break;
        case FULL:
            try {
                ipmiOEMCommand.setFANSpeedMode(FULL);
                MOut.G(this).println("done");
            } catch (Exception e) {
                MOut.G(this).println("This system cannot accept Full mode");
                throw e;
            }
            break;
        case OPTIMAL:
            try {
                ipmiOEMCommand.setFANSpeedMode(OPTIMAL);
                MOut.G(this).println("done");
            } catch (Exception e) {
                MOut.G(this).println("This system cannot accept Optimal mode");
                throw e;
            }
            break;
        case PUE2_OPTIMAL:
            try {
                ipmiOEMCommand.setFANSpeedMode(PUE2_OPTIMAL);
                MOut.G(this).println("done");
            } catch (Exception e) {
                MOut.G(this).println("This system cannot accept PUE2 Optimal mode");
                throw e;
            }
            break;
        case HEAVYIO:
            try {
                ipmiOEMCommand.setFANSpeedMode(HEAVYIO);
                MOut.G(this).println("done");
            } catch (Exception e) {
                MOut.G(this).println("This system cannot accept Heavy IO mode");
                throw e;
            }
            break;
        case PUE3_OPTIMAL:
            try {
                ipmiOEMCommand.setFANSpeedMode(PUE3_OPTIMAL);
                MOut.G(this).println("done");
            } catch (Exception e) {
                MOut.G(this).println("This system cannot accept PUE3 Optimal mode");
                throw e;
            }
            break;
        case LIQUID_COOLING:
            try {
                ipmiOEMCommand.setFANSpeedMode(LIQUID_COOLING);
                MOut.G(this).println("done");
            } catch (Exception e) {
                MOut.G(this).println("This system cannot accept Liquid cooling mode");
                throw e;
            }
            break;
        case SMART_SPEED:
            try {
                ipmiOEMCommand.setFANSpeedMode(SMART_SPEED);
                MOut.G(this).println("done");
            } catch (Exception e) {
                MOut.G(this).println("This system cannot accept smart speed mode");
                throw e;
            }
            break;
        // A failed set prints a message and rethrows, so statusCode is not set to 0 below.
        default:
            printLANType(currentFanMode);
            break;
        }

        statusCode = 0;
    }

    /**
     * Prints the name for the current mode code, then the mode list; a code outside 0 to 7 prints
     * no current-mode line, only the list.
     */
    private void printLANType(byte type)
    {
        switch (type) {
        case STANDARD:
            MOut.G(this).println("Current Fan Speed Mode is [ Standard Speed ]");
            break;
        case FULL:
            MOut.G(this).println("Current Fan Speed Mode is [ Full Speed ]");
            break;
        case OPTIMAL:
            MOut.G(this).println("Current Fan Speed Mode is [ Optimal Speed ]");
            break;
        case PUE2_OPTIMAL:
            MOut.G(this).println("Current Fan Speed Mode is [ PUE2 Optimal Speed ]");
            break;
        case HEAVYIO:
            MOut.G(this).println("Current Fan Speed Mode is [ Heavy IO Speed ]");
            break;
        case PUE3_OPTIMAL:
            MOut.G(this).println("Current Fan Speed Mode is [ PUE3 Optimal Speed ]");
            break;
        case LIQUID_COOLING:
            MOut.G(this).println("Current Fan Speed Mode is [ Liquid Cooling ]");
            break;
        case SMART_SPEED:
            MOut.G(this).println("Current Fan Speed Mode is [ Smart Speed ]");
            break;
        }

        /* The command in old firmware cannot support query supported fan mode
         * List all supported mode
         */
        if( fanModeCapability != -1 ){
            // The header wording tells the user whether the list below comes from the device or is
            // the full list shown when the capability is unknown.
            MOut.G(this).println("\nSupported Fan modes:");
        } else {
            MOut.G(this).println("\nFan Modes:");
        }
        // Each test masks one bit. When the capability query failed, fanModeCapability is -1,
        // which is 0xFF with every bit set, so all eight modes are listed. A mask of 0x05 would
        // list only 0 and 2.
        if( (byte)(fanModeCapability & (0x01 << STANDARD)) == (0x01 << STANDARD) )
            MOut.G(this).println("0: Standard Speed");
        if( (byte)(fanModeCapability & (0x01 << FULL)) == (0x01 << FULL) )
            MOut.G(this).println("1: Full Speed");
        if( (byte)(fanModeCapability & (0x01 << OPTIMAL)) == (0x01 << OPTIMAL) )
            MOut.G(this).println("2: Optimal Speed");
        if( (byte)(fanModeCapability & (0x01 << PUE2_OPTIMAL)) == (0x01 << PUE2_OPTIMAL) )
            MOut.G(this).println("3: PUE2 Optimal Speed");
        if( (byte)(fanModeCapability & (0x01 << HEAVYIO)) == (0x01 << HEAVYIO) )
            MOut.G(this).println("4: Heavy IO Speed");
        if( (byte)(fanModeCapability & (0x01 << PUE3_OPTIMAL)) == (0x01 << PUE3_OPTIMAL) )
            MOut.G(this).println("5: PUE3 Optimal Speed");
        if( (byte)(fanModeCapability & (0x01 << LIQUID_COOLING)) == (0x01 << LIQUID_COOLING) )
            MOut.G(this).println("6: Liquid Cooling");
        // Bit 7 needs the cast on both sides. 0x01 << 7 is the int 128, and masking then casting
        // to byte gives -128, so the right side is also cast to byte to compare -128 with -128.
        // Bits 0 to 6 fit a positive byte and need no cast.
        if( (byte)(fanModeCapability & (0x01 << SMART_SPEED)) == (byte)(0x01 << SMART_SPEED) )
            MOut.G(this).println("7: Smart Speed");
    }

}
