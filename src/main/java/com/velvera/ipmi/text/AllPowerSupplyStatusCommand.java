/*
 * Prints a power supply table, built from eight per-slot MicroBlade OEM queries when the GUID from
 * the configured IP passes any of the three MicroBlade checks. Otherwise it uses a
 * BladeSystemEntity fetch limited to power supply data. The MicroBlade path returns before the
 * isMaster check. The other path needs isMaster (else 150) and a successful login (else 146).
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.IPMIMicroBladeOEMCommand;
import com.velvera.ipmi.blade.BladeSystemEntity;
import com.velvera.ipmi.microblade.PowerSupplyInfo;

public class AllPowerSupplyStatusCommand extends SuperBladeCommand {
    public AllPowerSupplyStatusCommand() {
        super.setMasterCheckingRequired(true);
    }

    @Override
    public void runCommand() throws Exception {
        byte[] guid = IPMIMessagingCommand.getSystemGUIDByIP(config.getIp());

        if (IPMIMessagingCommand.isMicroBladeCMMGUID(guid) || 
        		IPMIMessagingCommand.isMicroBladeCMM64MBGUID(guid) ||
        		IPMIMessagingCommand.isMicroBladeCMMAST2600GUID(guid)) {
            IPMIMicroBladeOEMCommand ipmiMicroBladeOEMCommand = new IPMIMicroBladeOEMCommand(null);
            ipmiMicroBladeOEMCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());

            // Counts the present supplies across slots 0 to 7 and collects one formatted row per
            // present supply. With three present, the heading reads "Power Supply Module (3/8)".
            int powerCount = 0;

            StringBuffer sb = new StringBuffer();

            for (int i = 0; i < 8; i++) {
                PowerSupplyInfo powerSupplyInfo = ipmiMicroBladeOEMCommand.getPowerSupply((byte) i, (byte) 1);

                if (powerSupplyInfo.isPresent()) {
                    powerCount++;
                    sb.append(powerSupplyInfo.to7UFormatedString());
                }
            }

            // The heading and column header print even when no supply is present, giving "(0/8)"
            // over an empty table. The header comes from an extra query of slot 0 with second
            // argument 1.
            MOut.G(this).print("Power Supply Module (" + powerCount + "/" + 8 + ")\n");
            MOut.G(this).print("--------------------------\n");
            MOut.G(this).print(ipmiMicroBladeOEMCommand.getPowerSupply((byte) 0, (byte) 1).to7UFormatedHeader());
            MOut.G(this).print(sb.toString());

            statusCode = 0;
            return;
        }

        if (!isMaster) {
             printSlaveCMMUnavailableMessage();
             statusCode = 150;
             return;
        }

        BladeSystemEntity bladeSystem = new BladeSystemEntity(config);

        bladeSystem.setEnableAllQuery(false);
        // Only the power supply query flag is switched on, after the all-query setting is turned
        // off and before getData().
        bladeSystem.setIsQueryPowerSupplyEntity(true);

        bladeSystem.getData();

        if (!bladeSystem.isLoginSuccessful) {
            MOut.G(this).println("Login error!");
            statusCode = 146;
            return;
        }

        MOut.G(this).println(bladeSystem.toPowerSupplyFormatedString());

        statusCode = 0;
    }
}
