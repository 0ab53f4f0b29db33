/*
 * Starts the singleton trap receiver. A receiver that is already running counts as success with
 * status 0, and a failed start gives 149.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.trap.Receiver;

/**
 * Starts the SNMP trap receiver (UDP 162) in the background.
 */
public class TrapStartCommand extends Command {

    @Override
    public void execute() throws Exception {
        if (Receiver.getInstance().isStart) {
            MOut.G(this).println("Trap Receiver is already running");
            statusCode = 0;
            return;
        }
        if (Receiver.getInstance().startReceiver()) {
            MOut.G(this).println("Trap Receiver Started");
            statusCode = 0;
        } else {
            MOut.G(this).println("Start Trap Receiver failed");
            statusCode = 149;
        }
    }
}
