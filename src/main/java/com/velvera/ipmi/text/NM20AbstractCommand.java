/*
 * Shared base for Node Manager commands. runCommand checks the system GUID, finds the Node Manager
 * OEM SDR, decides whether the Node Manager is SPS or BMC based, and opens the matching interface
 * before calling the subclass's runNM20Command. ipmiNM20Command, ipmiInterfaceForNM, NMType and
 * nmOEMSDR are all set before that call, so subclasses can use them directly. The numbers, arg and
 * failed helpers give subclasses common argument checks and error reporting.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.GlobalDefine;
import com.velvera.ipmi.IPMB;
import com.velvera.ipmi.IPMIInterface;
import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.IPMINM20Command;
import com.velvera.ipmi.IPMISDRCommand;
import com.velvera.ipmi.SDRRecordC0h_NMOEMSDR;

public abstract class NM20AbstractCommand extends SuperBladeCommand {
   /**
    * NMType values are 8 for SPS and 16 for BMC; they are compared with the status returned by
    * getCurrentNMStatus.
    */
   public static byte SPS_NM = 8;
   public static byte BMC_NM = 16;
   protected IPMINM20Command ipmiNM20Command = null;
   IPMISDRCommand ipmiSDRCommand = null;
   protected IPMIInterface ipmiInterfaceForNM = null;
   /**
    * Starts as SPS_NM, and runCommand recomputes it.
    */
   protected byte NMType;
   /** The NM OEM SDR found by runCommand. */
   protected SDRRecordC0h_NMOEMSDR nmOEMSDR = null;

   public NM20AbstractCommand() {
      this.NMType = SPS_NM;
   }

   public abstract void runNM20Command() throws Exception;

   public void runCommand() throws Exception {
      IPMIMessagingCommand ipmiMessagingCommand = new IPMIMessagingCommand(this.ipmiCMMOEMCommand.getIPMIInterface());
      byte[] guid = ipmiMessagingCommand.getSystemGUID();
      // Systems whose GUID is not classed as before X14 stop here with status 153.
      if (!IPMIMessagingCommand.isBeforeX14(guid)) {
         MOut.G(this).println("The managed hardware system is not supported. Please visit the SAA download page to download the latest compatible version.");
         MOut.G(this).println("https://vendor.example/downloads/automation-assistant");
         this.statusCode = 153;
      } else if (!IPMIMessagingCommand.isH11GUID(guid) && !IPMIMessagingCommand.isH12GUID(guid) && !IPMIMessagingCommand.isH12RoTGUID(guid) && !IPMIMessagingCommand.isH13ROTMAC12GUID(guid) && !IPMIMessagingCommand.isH13ROTMAC34GUID(guid) && !IPMIMessagingCommand.isH12SSFFGUID(guid) && !IPMIMessagingCommand.isH12SSFRGUID(guid) && !IPMIMessagingCommand.isH12SSGGUID(guid) && !IPMIMessagingCommand.isH12DSGGUID(guid) && !IPMIMessagingCommand.isM12GUID(guid) && !IPMIMessagingCommand.isH13GUID(guid) && !IPMIMessagingCommand.isHGIMEZZGUID(guid) && !IPMIMessagingCommand.isH13DeltaNextGUID(guid) && !IPMIMessagingCommand.isH13DeltaNextHW1GUID(guid) && !IPMIMessagingCommand.isH13AST2600HW1Rot20GUID(guid) && !IPMIMessagingCommand.isH13OpenBMCHW2GUID(guid) && !IPMIMessagingCommand.isH13OpenBMCROT20GUID(guid) && !IPMIMessagingCommand.isH13AST2600NonRoTGUID(guid) && !IPMIMessagingCommand.isH14AST2600ROT20HW2GUID(guid) && !IPMIMessagingCommand.isH14OpenBMCROT20HW2DCSCMGUID(guid) && !IPMIMessagingCommand.isH14AST2600ROT20MAC1GUID(guid) && !IPMIMessagingCommand.isH14DeltaNextGUID(guid)) {
         IPMB ipmb;
         // Debug pausing is switched on for the SDR lookup and the status query, and turned off
         // again just before the subclass runs.
         GlobalDefine.PAUSE_DEBUG = true;
         this.ipmiSDRCommand = new IPMISDRCommand(this.ipmiCMMOEMCommand.getIPMIInterface());
         nmOEMSDR = this.ipmiSDRCommand.getNMSDR();
         if (nmOEMSDR != null && nmOEMSDR.isNMOEMSDR()) {
            // This first instance uses the direct interface only to query the current NM status;
            // it is replaced below once the route is chosen.
            this.ipmiNM20Command = new IPMINM20Command(this.ipmiCMMOEMCommand.getIPMIInterface());

            try {
               if (this.ipmiNM20Command.getCurrentNMStatus() == BMC_NM) {
                  this.NMType = BMC_NM;
               } else {
                  this.NMType = SPS_NM;
               }
            } catch (Exception e) {
               // A failed status query is treated as SPS.
               this.NMType = SPS_NM;
            }

            // SPS Node Manager behind IPMB is reached through a bridged interface
            if (nmOEMSDR.isIPMB() && this.NMType == SPS_NM) {
               ipmb = new IPMB(this.ipmiCMMOEMCommand.getIPMIInterface());
               ipmb.setAddress(nmOEMSDR.getSlaveAddress());
               ipmb.setChannel(nmOEMSDR.getChannel());
               ipmb.setIpmbType(0);
               this.ipmiNM20Command = new IPMINM20Command(ipmb);
               this.ipmiInterfaceForNM = ipmb;
            } else {
               // A BMC Node Manager, or an SDR that is not on IPMB, is addressed on the command's
               // own interface.
               this.ipmiNM20Command = new IPMINM20Command(this.ipmiCMMOEMCommand.getIPMIInterface());
               this.ipmiInterfaceForNM = this.ipmiCMMOEMCommand.getIPMIInterface();
            }

            GlobalDefine.PAUSE_DEBUG = false;
            this.runNM20Command();
         } else {
            MOut.G(this).println("No NMSDR is found. This device does not support Node Manager");
            this.statusCode = 153;
         }
      } else {
         MOut.G(this).println("This device is not supported");
         this.statusCode = 153;
      }

   }

   /** Prints the message of a failed request and ends the command with status 148. */
   protected void failed(Exception e) {
      MOut.G(this).println(e.getMessage());
      this.statusCode = 148;
   }

   /**
    * For preValidate: at least min and at most max arguments, each a number 0-255; else the usage
    * is printed and false returned.
    */
   protected boolean numbers(int min, int max, String usage) {
      // With numbers(1, 2, u) and the arguments 3 and 300, the check fails on 300. With no
      // arguments n is 0, so the check passes only when min is 0.
      int n = parameters == null ? 0 : parameters.length;
      boolean ok = n >= min && n <= max;
      for (int i = 0; ok && i < n; i++) {
         try {
            int v = Integer.parseInt(parameters[i]);
            ok = v >= 0 && v <= 255;
         } catch (NumberFormatException ex) {
            ok = false;
         }
      }
      if (!ok)
         MOut.G(this).println(usage);
      return ok;
   }

   /** Argument i as a byte (checked by numbers), or def when it is not given. */
   protected byte arg(int i, int def) {
      // The value is cast to byte, so 200 becomes -56 with its bits kept; def is cast the same
      // way.
      return (byte) (parameters != null && parameters.length > i ? Integer.parseInt(parameters[i]) : def);
   }
}
