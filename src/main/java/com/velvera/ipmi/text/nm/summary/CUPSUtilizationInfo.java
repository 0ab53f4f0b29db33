/*
 * Fetches CUPS utilization through NMCUPSUtil once, at construction, and prints it either as one
 * summary line or as a bordered two-column table.
 */
package com.velvera.ipmi.text.nm.summary;

import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMINM20Command;
import com.velvera.ipmi.util.StringUtil;

public class CUPSUtilizationInfo {
    private NMCUPSUtil.CUPS usage;
    private boolean exception = false;

    private String splitLine = "+------------------------------------+";
    private String splitLineD = "+====================================+";
    /**
     * Widths 24 and 11 plus three bars give 38 characters, the width of the split lines, so rows
     * line up with the borders.
     */
    private String format = "|%-24s|%11s|\n";
    private String[] fields = { "Domain", "Usage (%)" };

    /**
     * A failed read leaves usage null and sets exception; lineDisplay checks the flag, while
     * display checks usage for null.
     */
    public CUPSUtilizationInfo(final IPMINM20Command ipmiCommand) {
        try {
            NMCUPSUtil cups = new NMCUPSUtil(ipmiCommand);
            usage = cups.getCUPS();

        } catch (IPMIException e) {
            exception = true;
            System.out.format("[Error] Get CUPS Information %s",
                    e.getMessage() == null ? "" : (":" + e.getMessage()));
        }
    }

    public void lineDisplay() {
        if (exception)
            return;
        // The doubled %% prints a literal percent sign.
        System.out.format("CUPS (%%):\n"
                +"\tCore: %d, Memory: %d, IO: %d\n", usage.core, usage.mem, usage.io);         
    }

    public void display() {
        if (null != usage) {
            System.out.println(StringUtil.center("CUPS Utilization",
                    splitLine.length()));
            System.out.println(splitLine);
            // The cast passes the two headers as separate varargs, not as one array argument.
            System.out.format(format, (Object[]) fields);
            System.out.println(splitLineD);
            // A reading of -1, left by a failed sensor read, prints as an empty cell.
            System.out.format(format, "Core", usage.core >= 0 ? usage.core
                    : "");
            System.out.println(splitLine);
            System.out.format(format, "Memory", usage.mem >= 0 ? usage.mem
                    : "");
            System.out.println(splitLine);
            System.out.format(format, "IO", usage.io >= 0 ? usage.io : "");
            System.out.println(splitLine);
        }
    }


}
