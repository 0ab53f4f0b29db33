/*
 * Requests CUPS data for the arguments 0x01 through 0x05 in that order and prints each result
 * whose toString is not empty. The first exception stops the sequence, so results printed before
 * it stay on the output. A message containing "C1h" sets status 153, any other failure sets 148,
 * and completing all five sets 0.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMINM20Command;

public class NM30CUPSDataCommand extends NM30AbstractCommand {

    @Override
    public void runNM30Command() throws Exception {
        IPMINM20Command.CUPSData cupsData = null;
        String output = null;
        try {
            cupsData = ipmiNM20Command.getCUPSData((byte)0x01);
            output = cupsData.toString();
            // An empty string from toString is skipped so no blank line is printed for that
            // request.
            if (!output.isEmpty()) {
                MOut.G(this).println(output);
            }

            cupsData = ipmiNM20Command.getCUPSData((byte)0x02);
            output = cupsData.toString();
            if (!output.isEmpty()) {
                MOut.G(this).println(output);
            }

            cupsData = ipmiNM20Command.getCUPSData((byte)0x03);
            output = cupsData.toString();
            if (!output.isEmpty()) {
                MOut.G(this).println(output);
            }

            cupsData = ipmiNM20Command.getCUPSData((byte)0x04);
            output = cupsData.toString();
            if (!output.isEmpty()) {
                MOut.G(this).println(output);
            }

            cupsData = ipmiNM20Command.getCUPSData((byte)0x05);
            output = cupsData.toString();
            if (!output.isEmpty()) {
                MOut.G(this).println(output);
            }
        } catch (Exception ex) {
            // Both branches print the message; only the status code differs.
            if (ex.getMessage().contains("C1h")) {
                MOut.G(this).println(ex.getMessage());
                statusCode = 153;
                return;
            } else {
                MOut.G(this).println(ex.getMessage());
                statusCode = 148;
                return;
            }
        }

        statusCode = 0;
    }

}
