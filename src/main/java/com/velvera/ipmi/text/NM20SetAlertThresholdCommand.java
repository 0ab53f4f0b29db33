/*
 * Sets up to three alert thresholds for one domain and policy. preValidate parses domainId,
 * policyId, a count, and exactly that many threshold values into fields; runNM20Command then packs
 * each threshold into two bytes and passes them with the count to
 * SetNodeManagerPolicyAlertThreasholds. A count of 0 sends an empty byte array. Success prints
 * "Done" with status 0; any exception prints its message and sets 148.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.nm.SetNodeManagerPolicyAlertThreasholds;

public class NM20SetAlertThresholdCommand extends NM20AbstractCommand {

    private int domainId;
    private int policyId;
    private int count;
    private int[] thresholds;
    private byte[] thresholdsInBytes;

    @Override
    public boolean preValidate() {
        // Three fixed arguments plus at most three thresholds give the 3 to 6 bound.
        if (parameters == null || parameters.length < 3 || parameters.length > 6) {
            help();
            return false;
        }

        try {
            this.domainId = Integer.parseInt(parameters[0]);
            this.policyId = Integer.parseInt(parameters[1]);
            this.count = Integer.parseInt(parameters[2]);

            if (this.count < 0 || this.count > 3) {
                help();
                return false;
            }

            if (this.domainId < 0 || this.policyId < 0 || this.policyId > 255) {
                help();
                return false;
            }

            // The count must match the trailing arguments; "0 1 2 100 200" has five parameters and
            // count 2, so it passes, while "0 1 3 100" is rejected.
            if (this.count != parameters.length - 3) {
                MOut.G(this).println("Please input correct count");
                return false;
            }

            this.thresholds = new int[this.count];
            if (this.count != 0) {
                for (int i = 3; i < 3 + this.count; i++) {
                    int th = Integer.parseInt(parameters[i]);
                    // Each threshold must fit a non-negative 16-bit signed value, since it is
                    // later packed into two bytes.
                    if (th < 0 || th > 32767) {
                        help();
                        return false;
                    }
                    this.thresholds[i - 3] = th;
                }
            }

            return true;
        } catch (NumberFormatException ex) {
            MOut.G(this).println(ex.getMessage());
            return false;
        }
    }

    @Override
    public void runNM20Command() throws Exception {
        try {
            if (this.count != 0) {
                // Threshold i occupies offsets i*2 and i*2+1; with count 2 the array is 4 bytes
                // and the second threshold starts at offset 2.
                thresholdsInBytes = new byte[this.count * 2];
                for (int i = 0; i < this.count; i++) {
                    ByteUtility.intTo2Bytes(thresholdsInBytes, i * 2, this.thresholds[i]);
                }
            } else {
                thresholdsInBytes = new byte[0];
            }

            SetNodeManagerPolicyAlertThreasholds c = new SetNodeManagerPolicyAlertThreasholds(ipmiNM20Command,
                    (byte) domainId, (byte) policyId, this.count, this.thresholdsInBytes);
            c.execute();

            MOut.G(this).println("Done");
            this.statusCode = 0;
        } catch (Exception ex) {
            MOut.G(this).print(ex.getMessage());
            this.statusCode = 148;
        }
    }

    private void help() {
        MOut.G(this).println("setAlertThreshold <domainId> <policyId> <count> [<th0> <th1> <th2>]");
        MOut.G(this).println("domainId:");
        MOut.G(this).println("\t0 ¡V Entire platform");
        MOut.G(this).println("\t1 ¡V CPU subsystem");
        MOut.G(this).println("\t2 ¡V Memory subsystem");
        MOut.G(this).println("\t3 ¡V HW Protection (NM3.0)");
        MOut.G(this).println("\t4 ¡V High Power I/O subsystem");
        MOut.G(this).println("policyId: 0~255");
        MOut.G(this).println("count:");
        MOut.G(this).println("\t0   - Clear all thresholds");
        MOut.G(this).println("\t1~3 - Number of alert thresholds");
        MOut.G(this).println("th0~th1: threshold value");
    }
}
