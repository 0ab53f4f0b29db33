/*
 * Removes the static IPv6 address in one slot. preValidate parses the slot id into index.
 * runCommand first checks lockdown and refuses IPv4-only devices (156), then tests index against
 * the device's slot count. It reports 0 on removal, 147 for an id that is too high and 148 when
 * removal fails.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMILanCommand;

public class IPMILanIPV6ClearCommand extends SuperBladeCommand {
  int index;
  
  public boolean preValidate() {
    if (this.parameters == null || this.parameters.length != 1) {
      printUsage();
      return false;
    } 
    try {
      this.index = Integer.parseInt(this.parameters[0]);
    } catch (NumberFormatException ex) {
      MOut.G(this).println("Invalid id");
      return false;
    } 
    return true;
  }
  
  public void runCommand() throws Exception {
    if(checkIfSystemLockdown())
      return;
    IPMILanCommand tmpLanCommand = new IPMILanCommand(null);
    tmpLanCommand.setIPMIInterface(this.ipmiCMMOEMCommand.getIPMIInterface());
    byte protocol = tmpLanCommand.getIPProtocol();
    // 0 = IPv4 only
    if(protocol == 0){
      MOut.G(this).println("Current protocol is IPv4 only");
      this.statusCode = 156; 
      return; 
    }
    
    // Only the upper bound is checked: with max 16, index 16 is refused, while a negative id goes
    // on to the byte cast.
    int max = tmpLanCommand.getMaxStaticIPv6Number();
    if (this.index >= max) {
      MOut.G(this).println("ID must < " + (max - 1));
      this.statusCode = 147;
      return;
    } 
    if (tmpLanCommand.removeIPv6Address((byte)this.index)) {
      MOut.G(this).println("Done");
      this.statusCode = 0; 
    } else {
      MOut.G(this).println("Fail");
      this.statusCode = 148; 
    } 
  }
  
  public void printUsage() {
    MOut.G(this).println("Usage: ipmi lan ipv6 clear <id>");
  }
}
