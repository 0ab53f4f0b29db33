/*
 * Lists gigabit switch modules, either from per-slot MicroBlade OEM queries or, for other GUIDs,
 * from a BladeSystemEntity fetch. The GUID from the configured IP sets the isMicroBlade field, and
 * the MicroBlade path returns before the isMaster check. The other path needs isMaster (else 150)
 * and a successful login (else 146). It then prints the gigabit, 10G pass-through and 10G switch
 * sections.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.IPMIMicroBladeOEMCommand;
import com.velvera.ipmi.blade.BladeSystemEntity;
import com.velvera.ipmi.microblade.SwitchInfo;

public class AllGigabitSwitchStatusCommnad extends SuperBladeCommand {
    /**
     * Set from the GUID at the start of runCommand and read right after. It is never set back to
     * false.
     */
    boolean isMicroBlade = false;
    public AllGigabitSwitchStatusCommnad() {
        super.setMasterCheckingRequired(true);
    }

    @Override
    public void runCommand() throws Exception {
        byte[] guid = IPMIMessagingCommand.getSystemGUIDByIP(config.getIp());

        if (IPMIMessagingCommand.isMicroBladeCMMGUID(guid) || 
        		IPMIMessagingCommand.isMicroBladeCMM64MBGUID(guid) ||
        		IPMIMessagingCommand.isMicroBladeCMMAST2600GUID(guid)) {
            isMicroBlade = true;
        }

        if (isMicroBlade) {
            IPMIMicroBladeOEMCommand ipmiMicroBladeOEMCommand = new IPMIMicroBladeOEMCommand(null);
            ipmiMicroBladeOEMCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());

            StringBuffer sb  = new StringBuffer();
            StringBuffer sb2 = new StringBuffer();

            // Each of the four slots is queried with a second argument of 1. A present switch adds
            // one line to sb and one to sb2, so both sections keep the same slot order. With slots
            // 0 and 2 present, the heading reads "(2/4)".
            int gbPresentCount = 0;

            for (int i = 0; i < 4; i++) {
                SwitchInfo switchInfo = ipmiMicroBladeOEMCommand.getSwitch((byte) i, (byte) 1);

                if (switchInfo.isPresent()) {
                    gbPresentCount++;
                    sb.append(switchInfo.to7UStatusFormatedString1());
                    sb2.append(switchInfo.to7UStatusFormatedStringLine2());
                }
            }

            // With no switch present nothing is printed at all, yet statusCode is still 0. Both
            // column headers come from a separate getSwitch(0, 0) call.
            if (gbPresentCount > 0) {
                MOut.G(this).print("Gigabit Switch Module (" + gbPresentCount + "/" + 4 + ")\n");
                SwitchInfo switchInfo = ipmiMicroBladeOEMCommand.getSwitch((byte) 0, (byte) 0);
                MOut.G(this).print(switchInfo.to7UStatusFormatedHeader1());
                MOut.G(this).print(sb.toString());
                MOut.G(this).println("");
                MOut.G(this).print(switchInfo.to7UStatusFormatedHeaderLine2());
                MOut.G(this).print(sb2.toString());
            }

            statusCode = 0;
            return;
        }

        if (!isMaster) {
             printSlaveCMMUnavailableMessage();
             statusCode = 150;
             return;
        }

        BladeSystemEntity bladeSystem = new BladeSystemEntity(config);

        // The all-query setting is turned off and the gigabit and InfiniBand queries are switched
        // on, all before getData() runs.
        bladeSystem.setEnableAllQuery(false);
        bladeSystem.setIsQueryGigabitSwitchEntity(true);
        bladeSystem.setIsQueryInfiniBandEntity(true);

        bladeSystem.getData();

        if (!bladeSystem.isLoginSuccessful) {
            MOut.G(this).println("Login error!");
            statusCode = 146;
            return;
        }

        MOut.G(this).println(bladeSystem.toGigabitSwitchFormatedString());

        MOut.G(this).println(bladeSystem.to10gPassThruFormatedString());
        MOut.G(this).println(bladeSystem.to10gSwitchString());

        statusCode = 0;
    }
}
