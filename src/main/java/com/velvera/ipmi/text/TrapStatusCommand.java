/*
 * Prints whether the trap Receiver is running and the total number of traps it has collected. When
 * any SNMPv1 traps exist, it also prints the formatted dump of the newest one. Status is always 0.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.trap.Receiver;
import com.velvera.ipmi.trap.traps.SNMPv1Trap;

public class TrapStatusCommand extends Command {

    public TrapStatusCommand() {

    }

    @Override
    public void execute() throws Exception {
        int sizeOfTrap = 0;
        int sizeOfTrapV1 = 0;

        MOut.G(this).printf("%-20s: %-20s \n", "Trap Receiver status", Receiver.getInstance().isStart ? "Running" : "Stopped");

        sizeOfTrap = Receiver.getInstance().getTrapCollector().getTotalTraps();
        MOut.G(this).printf("%-20s: %-20d \n", "Trap Received", sizeOfTrap);

        sizeOfTrapV1 = Receiver.getInstance().getTrapCollector().getTrapV1Count();

        if (sizeOfTrapV1 > 0) {
            MOut.G(this).printf("%-20s  ", "Last SNMPv1 Trap: ");

            // The newest trap is the last list entry, at index count minus one: with 3 traps that
            // is index 2.
            SNMPv1Trap lastTrap = (SNMPv1Trap) Receiver.getInstance().getTrapCollector().getSNMPv1Traps().get(sizeOfTrapV1 - 1);
            MOut.G(this).print(lastTrap.dumpFormatTrap());
        }
        statusCode = 0;
    }
}
