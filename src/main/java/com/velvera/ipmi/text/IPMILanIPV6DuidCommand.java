/*
 * Prints the device's IPv6 DUID as one hex string, after refusing IPv4-only devices with status
 * 156; the command only reads, so it makes no lockdown check.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.IPMILanCommand;
import com.velvera.ipmi.IPMIOEMIpv6Command;

public class IPMILanIPV6DuidCommand extends SuperBladeCommand {
  public void runCommand() throws Exception {
    IPMILanCommand tmpLanCommand = new IPMILanCommand(null);
    tmpLanCommand.setIPMIInterface(this.ipmiCMMOEMCommand.getIPMIInterface());
    byte protocol = tmpLanCommand.getIPProtocol();
    // 0 = IPv4 only
    if(protocol == 0){
      MOut.G(this).println("Current protocol is IPv4 only");
      this.statusCode = 156; 
      return; 
    }
    IPMIOEMIpv6Command cmd = new IPMIOEMIpv6Command(null);
    cmd.setIPMIInterface(this.ipmiCMMOEMCommand.getIPMIInterface());
    byte[] duid = cmd.getDuid();
    MOut.G().println(ByteUtility.bytesToHex(duid));
    this.statusCode = 0;
  }
}
