/*
 * Empties the shared trap collector held by the Receiver singleton, or prints "No trap received"
 * when its total count is already zero; both cases end with status 0.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.trap.Receiver;

public class TrapClearCommand extends Command {

    public TrapClearCommand() {

    }

    @Override
    public void execute() throws Exception {
        int sizeOfTrap = Receiver.getInstance().getTrapCollector().getTotalTraps();
        if (sizeOfTrap == 0) {
            MOut.G(this).print("No trap received");
        } else {
            Receiver.getInstance().getTrapCollector().clear();
            MOut.G(this).print("Trap cleared");
        }
        statusCode = 0;
    }
}
