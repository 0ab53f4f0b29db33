/*
 * Scans domains 0, 1, 2 and 4 for policies by requesting policy IDs from 0 upward, printing each
 * one found with NM20GetPolicyCommand.printPolicy and, on SPS_NM, its alert thresholds and suspend
 * periods. A failed request with completion code 0x80 carries the next valid policy ID and the
 * domain's policy count, which lets the loop jump over gaps instead of probing every ID. A running
 * total across all domains is printed at the end with status 0.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMIMessage;
import com.velvera.ipmi.IPMINM20Command;
import com.velvera.ipmi.nm.GetNodeManagerPolicyAlertThresholds;
import com.velvera.ipmi.nm.GetNodeManagerPolicySuspendPeriods;
import com.velvera.ipmi.nm.PolicyAlertThresholds;
import com.velvera.ipmi.nm.PolicySuspendPeriods;

public class NM20ScanPolicyCommand extends NM20AbstractCommand {

    @Override
    public void runNM20Command() throws Exception {
        int totalPoliciesCount = 0;
        IPMINM20Command.NodeManagerPolicy policy = null;

        GetNodeManagerPolicySuspendPeriods getSuspendPeriods = new GetNodeManagerPolicySuspendPeriods(ipmiNM20Command);
        GetNodeManagerPolicyAlertThresholds getAlertThresholds = new GetNodeManagerPolicyAlertThresholds(ipmiNM20Command);

        // Domain 3 is not in the list, so it is never scanned.
        byte[] domainIDs = new byte[] {0, 1, 2, 4};
        for (int i = 0; i < domainIDs.length; i++) {
            byte pid = 0;
            byte policyCount = 0;

            // The loop ends after policy ID 255, or on any IPMIException that does not lead to a
            // jump.
            while (true) {
                try {
                    policy = ipmiNM20Command.getNodeManagerPolicy(domainIDs[i], pid);

                    MOut.G(this).println("=============================================");
                    MOut.G(this).println("Domain ID = " + (domainIDs[i] & 0xFF) + " , Policy ID = " + (pid & 0xFF));
                    MOut.G(this).println("=============================================");
                    NM20GetPolicyCommand.printPolicy(policy, MOut.G(this));

                    // These lookups share the try block, so a failure here also goes to the catch
                    // below and the policy just printed is not counted.
                    if (NMType == SPS_NM) {
                        MOut.G(this).println("\nAlert Thresholds:");
                        PolicyAlertThresholds thresholds = getAlertThresholds.execute(domainIDs[i], pid);
                        thresholds.toReadableString();

                        MOut.G(this).println("\nSuspend Periods:");
                        PolicySuspendPeriods periods = getSuspendPeriods.execute(domainIDs[i], pid);
                        periods.toReadableString();
                    }

                    policyCount++;
                    totalPoliciesCount++;

                    // pid is a byte, so 255 is stored as -1 and pid++ would wrap it to 0 and
                    // restart the scan; stopping here prevents that.
                    if ((pid & 0xFF) == 255) {
                        break;
                    }
                    pid++;
                } catch (IPMIException ex) {
                    // Example: policies exist at IDs 0 and 5; ID 0 succeeds (count 1), ID 1 fails
                    // with 0x80, data[3]=5 and data[4]=2, and since 1 differs from 2 the loop
                    // jumps to ID 5; after ID 5 the count is 2, so the next 0x80 failure matches
                    // and the domain ends.
                    if ((pid & 0xFF) != 255) {
                        IPMIMessage ipmiMessage = ex.getIPMIMessage();
                        if (ipmiMessage.completionCode == (byte) 0x80) {
                            byte nextValidPid = ex.getIPMIMessage().data[3];
                            byte NoOfPolicy = ex.getIPMIMessage().data[4];
                            if (policyCount != NoOfPolicy) {
                                pid = nextValidPid;
                                continue;
                            }
                        }
                    }

                    break;
                }
            }
        }

        MOut.G(this).println("");
        MOut.G(this).println("Total Policies = " + totalPoliciesCount);
        statusCode = 0;
    }
}
