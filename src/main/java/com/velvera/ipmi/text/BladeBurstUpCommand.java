/*
 * Validates the index arguments for a burst that uses type 1 on both CMM kinds. The GUID picks the
 * index parser: getMicroBladeIndexes for MicroBlade, getBladeIndexes otherwise. Absent parameters
 * or no accepted index give status 147. On success, runCommand finds bladeIndexes and type ready.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIMessagingCommand;

public class BladeBurstUpCommand extends BladeBurstAbstractCommand {

    @Override
    public boolean preValidate() {
        if (parameters == null) {
            MOut.G(this).println("index(es) required");
            statusCode = 147;
            return false;
        }
     
        
        byte[] guid = IPMIMessagingCommand.getSystemGUIDByIP(config.getIp());
        if (IPMIMessagingCommand.isMicroBladeCMMGUID(guid) || IPMIMessagingCommand.isMicroBladeCMM64MBGUID(guid)
                || IPMIMessagingCommand.isMicroBladeCMMAST2600GUID(guid)) {

            if (!getMicroBladeIndexes()) {
                MOut.G(this).println("index(es) invalid");
                statusCode = 147;
                return false;
            }
            this.type = 1;
            return true;
        }

        if (!getBladeIndexes()) {
            MOut.G(this).println("index(es) invalid");
            statusCode = 147;
            return false;
        }
        this.type = 1;
        return true;
    }
}
