/*
 * Validates the index arguments for a burst whose type is 5 on a MicroBlade CMM and 3 elsewhere.
 * Missing parameters, or no index accepted by the parser for that CMM kind, give status 147 and
 * false. On success, bladeIndexes and type are set for the inherited runCommand.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIMessagingCommand;

public class BladeBurstSoftShutDownCommand extends BladeBurstAbstractCommand {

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
            this.type = 5;
            return true;
        }

        if (!getBladeIndexes()) {
            MOut.G(this).println("index(es) invalid");
            statusCode = 147;
            return false;
        }
        this.type = 3;
        return true;
    }
}
