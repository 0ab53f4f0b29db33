/*
 * Sets the turbo synchronization ratio for one CPU socket, or for all sockets with 255, through
 * Node Manager 4.0. preValidate parses and bounds the two arguments into fields. runNM40Command
 * then reads the current ratio range to check a nonzero limit and sends the set request. Every
 * failure is caught and turned into a status code.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMINM20Command;
import com.velvera.ipmi.nm.GetTurboSynchronizationRatio;
import com.velvera.ipmi.nm.SetTurboSynchronizationRatio;
import com.velvera.ipmi.nm.TurboRatio;

public class NM40SetTurboSyncRatioCommand extends NM40AbstractCommand {

    private int socket;
    private int limit;
    private IPMINM20Command ipmiNM20Command;
    /**
     * The same fixed core selector of 0xff goes into both the get and the set request.
     */
    private static final int core = 0xff;

    @Override
    public boolean preValidate() {
        // Exactly two arguments are needed; any other count prints help and rejects.
        if ((parameters == null) || (parameters.length != 2)) {
            help();
            return false;
        }
        try {
            socket = Integer.parseInt(parameters[0]);
            limit = Integer.parseInt(parameters[1]);
        } catch(NumberFormatException ex) {
            MOut.G(this).print(ex.getMessage());
            return false;
        }
        // Bounding both values to 0..255 keeps the later byte casts lossless in bit pattern: 255
        // becomes (byte)-1, which is sent as 0xff.
        if (socket < 0 || socket > 0xff || limit < 0 || limit > 0xff) {
            help();
            return false;
        }
        return true;
    }

    @Override
    public void runNM40Command()  throws Exception {
        try {
            ipmiNM20Command = new IPMINM20Command(getNMInterface());
            // A limit of 0 skips the range check, because the help text gives 0 as restoring the
            // defaults.
            if (limit != 0) {
                checkLimitRange();
            }
            SetTurboSynchronizationRatio command = new SetTurboSynchronizationRatio(ipmiNM20Command, (byte)socket,
                                                                                                     (byte)core,
                                                                                                     (byte)limit);
            command.execute();
            MOut.G(this).println("Done.");
            statusCode = 0;
        } catch (Exception ex) {
            MOut.G(this).println(ex.getMessage());
            // Only an error whose message contains the unsupported-command text maps to 153; a
            // range failure from checkLimitRange, like any other error, gives 148.
            if (ex.getMessage().contains("Used to indicate an unrecognized or unsupported command")) {
                statusCode = 153;
            } else {
                statusCode = 148;
            }
        }
    }

    /**
     * Asks the device for the socket's current bounds; with min 8 and max 36, a limit of 40 throws
     * here and the set request is never sent.
     */
    private void checkLimitRange() throws IPMIException {
        GetTurboSynchronizationRatio command = new GetTurboSynchronizationRatio(ipmiNM20Command,
                   (byte)socket, (byte) core);
        TurboRatio tr = command.execute();
        if (limit > tr.maxTurboRatioLimit || limit < tr.minTurboRatioLimit) {
            throw new IPMIException("Turbo Ration limit exceeds vaild range (" +
                                     tr.minTurboRatioLimit + "-" + tr.maxTurboRatioLimit + ").\n");
        }
    }

    private void help() {
        MOut.G(this).println("setTurboSyncRatio <socket> <limit>");
        MOut.G(this).println("socket: CPU socket number");
        MOut.G(this).println("\t0~7       ¡V CPU socket number that configuration should be applied to");
        MOut.G(this).println("\t            (Supported value depends on system configuration)");
        MOut.G(this).println("\t255 (FFh) ¡V Apply configuration to all present sockets");
        MOut.G(this).println("limit: Turbo Ratio Limit");
        MOut.G(this).println("\t0         ¡V Restore default settings");
        MOut.G(this).println("\tOthers    ¡V Turbo Ratio Limit to set");
    }
}
