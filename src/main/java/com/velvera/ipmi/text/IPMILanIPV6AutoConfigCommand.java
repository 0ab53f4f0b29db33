/*
 * Shows or switches IPv6 autoconfiguration. preValidate sets autoConfigMode to the sentinel 99 and
 * replaces it only with a parsed 0 or 1, so runCommand treats any other value as a query and
 * prints the current state. A change needs a protocol other than IPv4 only and no lockdown, and
 * reports 0 on success or 149 on failure.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMILanCommand;
import com.velvera.ipmi.IPMIOEMIpv6Command;

public class IPMILanIPV6AutoConfigCommand extends SuperBladeCommand {
  int autoConfigMode;
  
  public boolean preValidate() {
    // 99 means no mode was given; with zero arguments, or two or more, it stays 99 and the command
    // becomes a read.
    this.autoConfigMode = 99;
    if (this.parameters != null) {
      if (this.parameters.length == 1) {
        try {
          this.autoConfigMode = Integer.parseInt(this.parameters[0]);
        } catch (NumberFormatException e) {
          MOut.G(this).println("Invalid parameters");
          MOut.G(this).println("Usage: ipmi lan ipv6 autoconfig [off:0|on:1]");
          return false;
        } 
        if (this.autoConfigMode != 0 && this.autoConfigMode != 1) {
          MOut.G(this).println("Usage: ipmi lan ipv6 autoconfig [off:0|on:1]");
          return false;
        } 
      } 
    } else {
      return true;
    } 
    return true;
  }
  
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
    // The query path runs before the lockdown check, so the state can be read while locked down.
    if (this.autoConfigMode != 0 && this.autoConfigMode != 1) {
      if (cmd.isAutoConfig()) {
        MOut.G(this).println("Auto configuration is currently enabled");
      } else {
        MOut.G(this).println("Auto configuration is currently disabled");
      } 
      this.statusCode = 0;
      return;
    } 
    if(checkIfSystemLockdown())
      return;
    boolean result = false;
    // The two flags are opposite: mode 1 (on) sends dhcpMode 0 with autoconfig true, and mode 0
    // (off) sends dhcpMode 1 with autoconfig false.
    int dhcpMode = (this.autoConfigMode == 0) ? 1 : 0;
    result = cmd.setIPV6Network(dhcpMode, (
        this.autoConfigMode != 0));
    if (result) {
      MOut.G(this).println("Done");
      this.statusCode = 0;
    } else {
      MOut.G(this).println("Fail");
      this.statusCode = 149;
    } 
  }
}
