/*
 * Prints each stored SNMPv1 trap from the Receiver singleton's collector, under a separator line
 * and a 1-based "Trap (n)" heading, followed by its formatted dump.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.trap.Receiver;
import com.velvera.ipmi.trap.traps.SNMPv1Trap;

public class TrapListCommand extends Command {

    public TrapListCommand() {

    }

    @Override
    public void execute() throws Exception {
        int sizeOfTrapV1 = Receiver.getInstance().getTrapCollector().getTrapV1Count();
        // With no SNMPv1 traps it returns without setting statusCode.
        if (sizeOfTrapV1 == 0) {
            MOut.G(this).println("No trap received");
            return;
        }

        for (int index = 0; index < sizeOfTrapV1; index++) {
            // The loop bound is the count read once before the loop, and each entry is cast to
            // SNMPv1Trap.
            SNMPv1Trap trap = (SNMPv1Trap) Receiver.getInstance().getTrapCollector().getSNMPv1Traps().get(index);
            MOut.G(this).println("\n-------------------------------------------------------------------------");
            MOut.G(this).print("Trap (" + (index + 1) + ")");

            MOut.G(this).print(trap.dumpFormatTrap());
        }
        statusCode = 0;
    }
}
