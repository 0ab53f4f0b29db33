/*
 * Configures one of two static IPv6 routers from four arguments: id, prefix length, prefix value
 * and router address. preValidate parses the arguments and stores them in fields. runCommand
 * checks lockdown and refuses IPv4-only devices (156), then writes the fields through three
 * separate setter calls.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMILanCommand;
import com.velvera.ipmi.stunnel.StunnelUtility;

public class IPMILanIPV6RouteAddCommand extends SuperBladeCommand {
  int id;
  
  int prefixLength;
  
  String prefixValue;
  
  String address;
  
  public boolean preValidate() {
    if (this.parameters == null || this.parameters.length != 4) {
      printUsage();
      return false;
    } 
    // Id and prefix length must parse as integers, but only id is range-checked (1 or 2); prefix
    // length and prefix value pass through unchecked.
    try {
      this.id = Integer.parseInt(this.parameters[0]);
    } catch (NumberFormatException e) {
      printUsage();
      return false;
    } 
    try {
      this.prefixLength = Integer.parseInt(this.parameters[1]);
    } catch (NumberFormatException e) {
      printUsage();
      return false;
    } 
    if (this.id != 1 && this.id != 2) {
      MOut.G(this).println("ID must be 1 or 2");
      printUsage();
      return false;
    } 
    // Only the router address is validated as IPv6; the prefix value is stored exactly as typed.
    if (!StunnelUtility.isIPv6(this.parameters[3])) {
      MOut.G(this).println("Not a valid IPv6 address.");
      MOut.G(this).println("You may try standard IPv6 address format:");
      MOut.G(this).println("0000:0000:0000:0000:0000:0000:0000:0000");
      return false;
    } 
    this.prefixValue = this.parameters[2];
    this.address = this.parameters[3];
    return true;
  }
  
  public void runCommand() throws Exception {
    if(checkIfSystemLockdown())
      return;
    IPMILanCommand tmpLanCommand = new IPMILanCommand(null);
    tmpLanCommand.setIPMIInterface(this.ipmiCMMOEMCommand.getIPMIInterface());
    byte protocol = tmpLanCommand.getIPProtocol();
    // 0 = IPv4 only
    if(protocol == 0) { 
      MOut.G(this).println("Current protocol is IPv4 only");
      this.statusCode = 156; 
      return; 
    }
    // The address is normalised to full form, overwriting the field that preValidate set.
    if(!IPMILanCommand.isStandardIPv6Address(this.address)){
      this.address = IPMILanCommand.StandardIPv6Converter(this.address);
    }
    // Status 0 is set once the three setter calls return; any exception they throw propagates out
    // of runCommand.
    tmpLanCommand.setStaticRouterAddress(this.id, this.address);
    tmpLanCommand.setStaticRouterPrefixLength(this.id, this.prefixLength);
    tmpLanCommand.setStaticRouterPrefixValue(this.id, this.prefixValue);
    this.statusCode = 0;
  }
  
  public void printUsage() {
    MOut.G(this).println("Usage: ipmi lan ipv6 route add <ID> <prefix Length> <prefix value> <address>");
  }
}
