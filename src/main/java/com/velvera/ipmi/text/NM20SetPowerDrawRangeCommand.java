/*
 * Sets the minimum and maximum power draw for one domain. preValidate parses and range-checks the
 * domain ID and both limits into fields; runNM20Command converts each limit to a two-byte array
 * and sends them through SetNodeManagerPowerDrawRange. Success prints "Done" with status 0, and
 * any exception prints its message and sets 148.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.nm.SetNodeManagerPowerDrawRange;

public class NM20SetPowerDrawRangeCommand extends NM20AbstractCommand {

    /**
     * Upper bound for both limits so that each fits the two-byte field it is packed into.
     */
    private final static int POWER_DRAW_MAX = 32767;

    private int domainId;
    private int minPowerDraw;
    private int maxPowerDraw;

	@Override
    public boolean preValidate() {
        if (parameters == null || parameters.length != 3) {
            help();
            return false;
        }

        try {
            this.domainId = Integer.parseInt(parameters[0]);
            this.minPowerDraw = Integer.parseInt(parameters[1]);
            this.maxPowerDraw = Integer.parseInt(parameters[2]);

            // Each limit is checked on its own; a minimum above the maximum passes this check, and
            // the domain ID has no upper bound.
            if (this.domainId < 0 || this.minPowerDraw < 0 || this.minPowerDraw > POWER_DRAW_MAX ||
                    this.maxPowerDraw < 0 || this.maxPowerDraw > POWER_DRAW_MAX) {
                help();
                return false;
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
		    byte[] minPoweDrawInBytes = new byte[2];
            byte[] maxPoweDrawInBytes = new byte[2];

            // Both arrays are exactly two bytes and written from offset 0, so each limit fills its
            // array.
            ByteUtility.intTo2Bytes(minPoweDrawInBytes, 0, this.minPowerDraw);
            ByteUtility.intTo2Bytes(maxPoweDrawInBytes, 0, this.maxPowerDraw);

			SetNodeManagerPowerDrawRange c = new SetNodeManagerPowerDrawRange(ipmiNM20Command,
			        (byte) domainId, minPoweDrawInBytes, maxPoweDrawInBytes);
			c.execute();

			MOut.G(this).println("Done");
			this.statusCode = 0;
		} catch (Exception ex) {
			MOut.G(this).print(ex.getMessage());
			this.statusCode = 148;
		}
	}

    private void help() {
        MOut.G(this).println("setPowerDrawRange <domain ID> <min> <max>");
        MOut.G(this).println("Domain ID:");
        MOut.G(this).println("0 ¡V Entire platform");
        MOut.G(this).println("1 ¡V CPU subsystem");
        MOut.G(this).println("2 ¡V Memory subsystem");
        MOut.G(this).println("3 ¡V HW Protection (NM3.0)");
        MOut.G(this).println("4 ¡V High Power I/O subsystem");
        MOut.G(this).println("min/max: 0~32767");
    }
}
