/*
 * Adds a static IPv6 address in a numbered slot. preValidate parses the slot id, the address and
 * an optional prefix length into fields, and runCommand reads those fields, so preValidate must
 * run first. runCommand refuses the change under lockdown or when the device reports IPv4 only
 * (156), checks the slot against the device's maximum, normalises the address and writes it.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMILanCommand;
import com.velvera.ipmi.stunnel.StunnelUtility;

public class IPMILanIPV6AddCommand extends SuperBladeCommand {
  int index;
  
  /**
   * Prefix length used when no third argument is given; a given one must be between 1 and 128.
   */
  int prefix = 64;
  
  public boolean preValidate() {
    if (this.parameters == null || (this.parameters.length != 2 && this.parameters.length != 3)) {
      printUsage();
      return false;
    } 
    try {
      // A negative id parses fine here; only the upper bound is checked later, against the device.
      this.index = Integer.parseInt(this.parameters[0]);
    } catch (NumberFormatException ex) {
      MOut.G(this).println("Invalid id");
      return false;
    } 
    if (!StunnelUtility.isIPv6(this.parameters[1])) {
      MOut.G(this).println("Not a valid IPv6 address.");
      MOut.G(this).println("You may try standard IPv6 address format:");
      MOut.G(this).println("0000:0000:0000:0000:0000:0000:0000:0000");
      return false;
    } 
    if(this.parameters.length==3){
      try{
        this.prefix = Integer.parseInt(this.parameters[2]);
        if(this.prefix<1 || this.prefix>128){
          MOut.G(this).println("Invalid prefix");
          return false;
        }
      }catch(NumberFormatException e){
	      MOut.G(this).println("Invalid prefix");
	      return false;
      }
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
    
    int max = tmpLanCommand.getMaxStaticIPv6Number();
    // Valid slots run from 0 to max-1, so with max 16 an id of 16 gets status 147.
    if (this.index >= max) {
      MOut.G(this).println("ID must < " + (max - 1));
      this.statusCode = 147;
      return;
    } 
    // Addresses not already in the full eight-group form are converted before sending;
    // parameters[1] itself is left unchanged.
    String ip= this.parameters[1];
    if( !IPMILanCommand.isStandardIPv6Address(this.parameters[1])){
      ip= IPMILanCommand.StandardIPv6Converter(this.parameters[1]);
    }
    // Id and prefix are narrowed to bytes, so prefix 128 becomes byte -128, which has the same bit
    // pattern 0x80.
    if (tmpLanCommand.addIPv6Address((byte)this.index, ip, (byte)this.prefix)) {
      MOut.G(this).println("Done");
      this.statusCode = 0; 
    } else { 
      MOut.G(this).println("Fail");
      this.statusCode = 148; 
    } 
  }
  
  public void printUsage() {
    MOut.G(this).println("Usage: ipmi lan ipv6 add <id> <ip> [prefix]");
  }
}
