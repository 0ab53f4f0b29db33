/*
 * Writes all received SNMPv3 traps to a binary file. execute checks that traps exist and that a
 * filename was given; save then writes a version string followed by one record per trap.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.trap.Receiver;
import com.velvera.ipmi.trap.traps.SNMPv3Trap;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class TrapV3SavePETCommand extends Command {

    public TrapV3SavePETCommand() {
    }

    @Override
    public void execute() throws Exception {
        int trapV3Count = Receiver.getInstance().getTrapCollector().getTrapV3Count();
        if(trapV3Count == 0) {
            MOut.G(this).println("No SNMPv3 trap received");
            statusCode = 0;
            return;
        }

        // With no traps, the command succeeds with status 0 before the filename is checked. A
        // missing filename gives status 147.
        if ((parameters == null) || (parameters.length < 1)) {
            MOut.G(this).print("Filename required");
            statusCode = 147;
            return;
        }

        String filename = parameters[0];
        boolean result = save(filename);

        // A failed save only changes the message; the status stays 0.
        if (result) {
            MOut.G(this).print("\"" + filename + "\" file saved");
        } else
            MOut.G(this).print("save \"" + filename + "\" file failed");

        statusCode = 0;
    }

    /**
     * Returns false if the file cannot be opened or any write throws an IOException, and true once
     * every record is written and the streams are closed.
     */
    public boolean save(String filename) {
        String fileVersion = "velvera-trap-v3";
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
            // DataOutputStream.writeBytes writes only the low byte of each character, so the
            // header is one byte per character with no length prefix.
            dos.writeBytes(fileVersion);       // file version
            // Each record is a 4-byte big-endian trap number, one byte holding the source IP
            // string's length, that many IP bytes, a 4-byte PDU length, then the raw PDU bytes. A
            // reader must read the IP length as a single byte.
            for(int i = 0 ; i < Receiver.getInstance().getTrapCollector().getTrapV3Count(); i ++){
                SNMPv3Trap trapV3 = (SNMPv3Trap)Receiver.getInstance().getTrapCollector().getSNMPv3Traps().get(i);
                dos.writeInt(trapV3.getNum());      //number
                dos.writeByte(trapV3.getTrapSourceIP().length());
                dos.write(trapV3.getTrapSourceIP().getBytes(), 0,trapV3.getTrapSourceIP().length());    //Trap source IP Address

                dos.writeInt(trapV3.getWholeMsgLength()); // PDU block length
                dos.write(trapV3.getMsgWholeMsg(), 0, trapV3.getWholeMsgLength());  // write PDU block
            }

            //clean up
            dos.close();
            fos.close();

        } catch (IOException e) {
            return false;
        }
        return true;
    }
}
