/*
 * Writes the stored SNMPv1 traps as text to the file named by the first parameter, in the same
 * layout TrapListCommand prints. No traps gives status 0 without creating a file, and a missing
 * filename gives status 147. A file that cannot be opened prints a failure message but still ends
 * with status 0.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.trap.Receiver;
import com.velvera.ipmi.trap.traps.SNMPv1Trap;

import java.io.FileNotFoundException;
import java.io.PrintStream;

public class TrapSaveCommand extends Command {

    @Override
    public void execute() throws Exception {
        int sizeOfTrapV1 = Receiver.getInstance().getTrapCollector().getTrapV1Count();
        if (sizeOfTrapV1 == 0) {
            MOut.G(this).println("No SNMPv1 trap received");
            statusCode = 0;
            return;
        }

        // Parameters after the first are ignored.
        if (parameters != null && parameters.length >= 1) {
            String filename = parameters[0];
            boolean result = save(filename);

            if (result) {
                MOut.G(this).print("\"" + filename + "\" file saved");
            } else {
                MOut.G(this).print("save \"" + filename + "\" file failed");
            }
            statusCode = 0;
            return;
        }

        MOut.G(this).print("Filename required");
        statusCode = 147;
    }

    /**
     * Returns false only when the PrintStream cannot be opened. The loop re-reads the trap count
     * on every pass, and traps are numbered from 1.
     */
    public boolean save(String filename) {
        PrintStream ps = null;
        try {
            ps = new PrintStream(filename);
        } catch (FileNotFoundException ex) {
            return false;
        }
        for (int index = 0; index < Receiver.getInstance().getTrapCollector().getTrapV1Count(); index++) {
            SNMPv1Trap trap = (SNMPv1Trap) Receiver.getInstance().getTrapCollector().getSNMPv1Traps().get(index);
            ps.println("\n-------------------------------------------------------------------------");
            ps.print("Trap (" + (index + 1) + ")");

            ps.print(trap.dumpFormatTrap());
        }
        ps.close();
        return true;
    }
}
