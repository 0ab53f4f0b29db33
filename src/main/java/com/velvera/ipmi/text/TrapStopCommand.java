package com.velvera.ipmi.text;

import com.velvera.ipmi.trap.Receiver;

/**
 * Stops the SNMP trap receiver; the received traps stay in the collector.
 */
public class TrapStopCommand extends Command {

    @Override
    public void execute() throws Exception {
        // Stopping a receiver that is not running is not an error, and the status stays 0.
        if (!Receiver.getInstance().isStart) {
            MOut.G(this).println("Trap Receiver is not running");
            statusCode = 0;
            return;
        }
        Receiver.getInstance().stopReceiver();
        MOut.G(this).println("Trap Receiver Stopped");
        statusCode = 0;
    }
}
