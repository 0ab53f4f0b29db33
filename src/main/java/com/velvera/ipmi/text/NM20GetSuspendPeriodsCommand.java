/*
 * Runs a suspend-period lookup for one domain and policy. preValidate parses and range-checks both
 * IDs into fields, and runNM20Command reads those fields, so it relies on preValidate having
 * returned true. On success the result object's toReadableString is called and statusCode is 0;
 * any exception prints its message and sets 148.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.nm.GetNodeManagerPolicySuspendPeriods;
import com.velvera.ipmi.nm.PolicySuspendPeriods;

public class NM20GetSuspendPeriodsCommand extends NM20AbstractCommand {

    private int domainId;
    private int policyId;

    @Override
    public boolean preValidate() {
        if (parameters == null || parameters.length < 2) {
            help();
            return false;
        }

        try {
            this.domainId = Integer.parseInt(parameters[0]);
            this.policyId = Integer.parseInt(parameters[1]);

            // The domain ID has only a lower bound here, while the policy ID must fit 0 to 255 so
            // the byte cast below keeps its value; 200 is sent as the byte 0xC8.
            if (this.domainId < 0 || this.policyId < 0 || this.policyId > 255) {
                help();
                return false;
            }
            return true;
        } catch (NumberFormatException ex) {
            MOut.G(this).print(ex.getMessage());
            return false;
        }
    }

    @Override
    public void runNM20Command() throws Exception {
        try {
            GetNodeManagerPolicySuspendPeriods c = new GetNodeManagerPolicySuspendPeriods(ipmiNM20Command);
            PolicySuspendPeriods resp = c.execute((byte) domainId, (byte) policyId);

            resp.toReadableString();

            this.statusCode = 0;
        } catch (Exception ex) {
            MOut.G(this).println(ex.getMessage());
            this.statusCode = 148;
        }
    }

    private void help() {
        MOut.G(this).println("get <domain ID> <policy ID>");
        MOut.G(this).println("Domain ID:");
        MOut.G(this).println("0 ¡V Entire platform");
        MOut.G(this).println("1 ¡V CPU subsystem");
        MOut.G(this).println("2 ¡V Memory subsystem");
        MOut.G(this).println("3 ¡V HW Protection (NM3.0)");
        MOut.G(this).println("4 ¡V High Power I/O subsystem");
        MOut.G(this).println("Policy ID: 0~255");
    }
}
