/*
 * Validates the index arguments for a burst that sends type 0 on both CMM kinds. It fails with
 * status 147 when there are no parameters, or when none is accepted: by getMicroBladeIndexes on a
 * MicroBlade CMM, or by getBladeIndexes otherwise. On success, bladeIndexes and type are ready for
 * runCommand.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIMessagingCommand;

public class BladeBurstDownCommand extends BladeBurstAbstractCommand {

    @Override
    public boolean preValidate() {
        if (this.parameters == null) {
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
            this.type = 0;
            return true;
        }

        if (!getBladeIndexes()) {
            MOut.G(this).println("index(es) invalid");
            statusCode = 147;
            return false;
        }
        this.type = 0;
        return true;
    }

}
