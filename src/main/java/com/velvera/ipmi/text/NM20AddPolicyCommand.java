/*
 * Adds or overwrites a Node Manager power policy from nine or ten numeric arguments.
 * runNM20Command parses the arguments into the fields and asks NMPolicyFinder whether the policy
 * ID already exists. If it does, the command prints a table of current and new values and stops
 * unless the conflict action is 1. Otherwise it packs the values into a NodeManagerPolicySetting,
 * sends it, and follows with the policy control request for the same domain and policy. With fewer
 * than nine arguments it prints the argument help.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.IPMINM20Command;

public class NM20AddPolicyCommand extends NM20AbstractCommand {
   /**
    * The fields hold the parsed arguments in order: dID, pID, ptt, agg, a, l, t, tl, p and ca;
    * displayCompareTable reads them as the new values.
    */
   private byte id;
   private byte did;
   private byte ptt;
   private byte aggC;
   private byte a;
   private int l;
   private int t;
   private int tl;
   private int p;
   private int ca;

   public void runNM20Command() throws Exception {
      if (this.parameters != null && this.parameters.length >= 9) {
         // Only ca keeps its default of 0 in practice: t and p are replaced by arguments 6 and 8
         // whenever parsing gets that far, and a parse failure returns.
         this.t = 60000;
         this.p = 1;
         this.ca = 0;

         try {
            this.did = Byte.parseByte(this.parameters[0]);
            // The policy ID is parsed as an int and cast, so 200 is accepted as byte -56; the
            // other byte fields use Byte.parseByte, which rejects values above 127.
            this.id = (byte)Integer.parseInt(this.parameters[1]);
            this.ptt = Byte.parseByte(this.parameters[2]);
            this.aggC = Byte.parseByte(this.parameters[3]);
            this.a = Byte.parseByte(this.parameters[4]);
            this.l = Integer.parseInt(this.parameters[5]);
            this.t = Integer.parseInt(this.parameters[6]);
            this.tl = Integer.parseInt(this.parameters[7]);
            this.p = Integer.parseInt(this.parameters[8]);
            // ca is read only when there are exactly ten arguments; with eleven or more it stays
            // 0.
            if (this.parameters.length == 10) {
               this.ca = Integer.parseInt(this.parameters[9]);
               if (this.ca != 0 && this.ca != 1) {
                  MOut.G(this).println("Invalid value of <ca>");
                  this.statusCode = 147;
                  return;
               }
            }
         } catch (NumberFormatException ex) {
            // print adds no newline after the parser message; status 147 marks bad arguments.
            MOut.G(this).print(ex.getMessage());
            this.statusCode = 147;
            return;
         }

         NMPolicyFinder policyFinder = new NMPolicyFinder(this.ipmiNM20Command, this.id);
         if (policyFinder.hasExist()) {
            System.out.println("Policy ID is conflict!\n");
            this.displayCompareTable(policyFinder.policy);
            System.out.println("Policy ID conflict action: " + (this.ca == 1 ? "Overwrite" : "No action"));
            // Keeping the existing policy is not treated as an error, so the status is 0.
            if (this.ca == 0) {
               System.out.println("If the policy need to be overwritten, please set the <ca> to 1.");
               this.statusCode = 0;
               return;
            }
         }

         IPMINM20Command.NodeManagerPolicySetting policySetting = this.ipmiNM20Command.createNodeManagerPolicySetting();
         // Bit 4 is set on top of the domain, so dID 2 becomes 0x12 (18).
         policySetting.domainID = (byte)(16 | this.did);
         policySetting.policyID = this.id;
         // Bits: aggressive mode (5-6), policy enabled (4), trigger type (0-3); BMC NM also sets bit 7
         if (this.NMType == SPS_NM) {
            // With agg 2 and ptt 1 this gives 64 | 16 | 1 = 81 (0x51); the BMC form adds 128,
            // making 209, stored as byte -47. The mask turns agg 4 into 0.
            policySetting.policyConfig = (byte)(this.aggC << 5 & 96 | 16 | this.ptt & 15);
         } else {
            policySetting.policyConfig = (byte)(this.aggC << 5 & 96 | 16 | this.ptt & 15 | 128);
         }

         policySetting.PolicyException = this.a;
         // Limits and periods are written into the setting's byte arrays at offset 0: two bytes
         // each for l, tl and p, and four for the correction time t.
         ByteUtility.intTo2Bytes(policySetting.powerLimit, 0, this.l);
         ByteUtility.intTo4Bytes(policySetting.correctionTimeLimit, 0, this.t);
         ByteUtility.intTo2Bytes(policySetting.policyTriggerLimit, 0, this.tl);
         ByteUtility.intTo2Bytes(policySetting.statisticsReportingPeriod, 0, this.p);

         try {
            this.ipmiNM20Command.setNodeManagerPolicy(policySetting);
            // If either request throws, the message is printed and status 148 is set; a failed set
            // request also skips the policy control request.
            this.ipmiNM20Command.enableDisableNodeManagerPolicyControl((byte)5, this.did, this.id);
         } catch (Exception ex) {
            MOut.G(this).print(ex.getMessage());
            this.statusCode = 148;
            return;
         }

         MOut.G(this).println("Done");
         this.statusCode = 0;
      } else {
         MOut.G(this).println("addPolicy <dID> <pID> <ptt> <agg> <a> <l> <t> <tl> <p> [<ca>]");
         MOut.G(this).println("dID: Domain ID");
         MOut.G(this).println("  0 \u00a1V Entire platform");
         MOut.G(this).println("  1 \u00a1V CPU subsystem");
         MOut.G(this).println("  2 \u00a1V Memory subsystem");
         MOut.G(this).println("  3 \u00a1V HW protection");
         MOut.G(this).println("  4 \u00a1V High Power I/O subsystem");
         MOut.G(this).println("pID: Policy ID");
         MOut.G(this).println("ptt: Policy Trigger Type");
         MOut.G(this).println("  0 \u00a1V No Policy Trigger");
         MOut.G(this).println("  1 \u00a1V Inlet Temperature Limit Policy Trigger in [Celsius]");
         MOut.G(this).println("  2 \u00a1V Missing Power Reading Timeout in 1/10th of second");
         MOut.G(this).println("  3 \u00a1V Time After Host Reset Trigger in 1/10th of second");
         MOut.G(this).println("  4 \u00a1V Boot time policy");
         MOut.G(this).println("  6 \u00a1V MGPIO Policy Trigger");
         MOut.G(this).println("agg: Aggressive CPU Power Correction");
         MOut.G(this).println("  0 \u00a1V Automatic mode (default).");
         MOut.G(this).println("  1 \u00a1V Force non-aggressive mode");
         MOut.G(this).println("  2 \u00a1V Force aggressive mode");
         MOut.G(this).println("a: Policy Exception Actions");
         MOut.G(this).println("  1 - send alert");
         MOut.G(this).println("  2 - shutdown system");
         MOut.G(this).println("  3 - send alert & shutdown system");
         MOut.G(this).println("l: Policy Target Limit");
         MOut.G(this).println("t: Correction Time Limit (ms)");
         MOut.G(this).println("tl: Policy Trigger Limit");
         MOut.G(this).println("p: Statistics Reporting Period in seconds");
         MOut.G(this).println("ca: Policy ID conflict action");
         MOut.G(this).println("  0 - no action (default)");
         MOut.G(this).println("  1 - overwrite");
         // Showing the help is not treated as an error.
         this.statusCode = 0;
      }

   }

   /**
    * Prints one row per setting, with the current value from pd beside the new argument; the
    * domain row shows the raw dID without the bit that runNM20Command adds.
    */
   public void displayCompareTable(NMPolicyDto pd) {
      StringBuilder sb = new StringBuilder();
      String format = "%-32s|%8s|%6s\n";
      sb.append(String.format(format, "Item", "Current", "New"));
      sb.append(String.format(format, "--------------------------------", "--------", "------"));
      sb.append(String.format(format, "Domain ID", pd.domainId, this.did));
      sb.append(String.format(format, "Policy Trigger Type", pd.triggerTypeId, this.ptt));
      sb.append(String.format(format, "Aggressive CPU Power Correction", pd.aggMode, this.aggC));
      sb.append(String.format(format, "Policy Exception Actions", pd.expAction, this.a));
      sb.append(String.format(format, "Policy Target Limit", pd.getTargetLimit(), this.l));
      sb.append(String.format(format, "Correction Time Limit", pd.corrTime, this.t));
      sb.append(String.format(format, "Policy Trigger Limit", pd.triggerLimit, this.tl));
      sb.append(String.format(format, "Statistics Reporting Period", pd.statPeriod, this.p));
      System.out.println(sb.toString());
   }
}
