/*
 * Dumps the stored SNMPv1 traps to a binary file named by the first parameter. execute treats the
 * empty and missing-filename cases the same way as the text save: no traps gives status 0 and no
 * file, no filename gives status 147. A failed save prints a message but keeps status 0.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.trap.Receiver;
import com.velvera.ipmi.trap.traps.SNMPv1Trap;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves SNMPv1 traps in binary form: the "velvera-trap-v1" header, then each trap as a one-byte
 * length followed by its data.
 */
public class TrapSavePETCommand extends Command {

    @Override
    public void execute() throws Exception {
        int trapV1Count = Receiver.getInstance().getTrapCollector().getTrapV1Count();
        if (trapV1Count == 0) {
            MOut.G(this).println("No SNMPv1 trap received");
            statusCode = 0;
            return;
        }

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

    public boolean save(String filename) {
        String fileVersion = "velvera-trap-v1";
        File f = new File(filename);
        FileOutputStream fos = null;
        DataOutputStream dos = null;
        try {
            fos = new FileOutputStream(f);
        } catch (FileNotFoundException ex) {
            return false;
        }
        dos = new DataOutputStream(fos);
        try {
            // writeBytes keeps only the low byte of each char, so the 15-character header becomes
            // 15 bytes with no length or terminator after it; a reader has to know its length in
            // advance.
            dos.writeBytes(fileVersion);
            for (int i = 0; i < Receiver.getInstance().getTrapCollector().getTrapV1Count(); i++) {
                SNMPv1Trap trapV1 = (SNMPv1Trap) Receiver.getInstance().getTrapCollector().getSNMPv1Traps().get(i);
                // writeByte stores only the low 8 bits, so the prefix can hold lengths 0 to 255; a
                // length of 300 is written as 44, while all 300 data bytes still follow.
                dos.writeByte(trapV1.getDataLength());
                dos.write(trapV1.getDataBuff(), 0, trapV1.getDataLength());
            }

            dos.close();
            fos.close();
        } catch (IOException e) {
            return false;
        }
        return true;
    }
}
