/*
 * Shows or sets the IPv6 DHCP mode: 0 stateless, 1 stateful, 2 disabled. preValidate leaves mode
 * at the sentinel 99 unless exactly one argument parses to a value from 0 to 2. runCommand sets
 * the mode when it is in that range, and otherwise reads and prints the current one. IPv4-only
 * devices get status 156.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMILanCommand;
import com.velvera.ipmi.IPMIOEMIpv6Command;

public class IPMILanIPV6ModeCommand extends SuperBladeCommand {
  int mode;
  
  public boolean preValidate() {
    // With two or more arguments mode stays 99 and validation still passes, so the command becomes
    // a query.
    this.mode = 99;
    if (this.parameters != null) {
      if (this.parameters.length == 1) {
        try {
          // An out-of-range number such as 5 is still stored in mode, but validation then fails.
          this.mode = Integer.parseInt(this.parameters[0]);
          if (0 <= this.mode && this.mode <= 2)
            return true; 
        } catch (NumberFormatException e) {}
        MOut.G(this).println("Invalid parameters");
        MOut.G(this).println("Usage: ipmi lan ipv6 mode [stateless:0|stateful:1|disabled:2]");
        return false;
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
    boolean result = false;
    if (0 <= this.mode && this.mode <= 2) {
      // Lockdown is checked only on the set path, so querying still works while locked down.
      if(checkIfSystemLockdown())
        return;
      result = cmd.setIPV6DHCPMode(this.mode);
      if (result) {
        MOut.G(this).println("Done");
        this.statusCode = 0;
      } else {
        MOut.G(this).println("Fail");
        this.statusCode = 149;
      } 
    } else {
      switch (cmd.getIPV6DHCPMode()) {
        case 0:
          MOut.G(this).println("Current mode is Stateless");
          this.statusCode = 0;
          break;
        case 1:
          MOut.G(this).println("Current mode is Stateful");
          this.statusCode = 0;
          break;
        case 2:
          MOut.G(this).println("Current mode is Disabled");
          this.statusCode = 0;
          break;
        // An unrecognised reply prints nothing and sets status 144.
        default:
          this.statusCode = 144;
          break;
      } 
    } 
  }
}
