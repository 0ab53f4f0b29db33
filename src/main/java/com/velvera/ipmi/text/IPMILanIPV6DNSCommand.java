/*
 * Shows, clears or sets the two IPv6 DNS server slots. With no arguments it prints both slots.
 * "clear" with an optional slot number clears one slot. An IPv6 address with an optional slot
 * number sets that slot through the web-setting command. preValidate accepts only "clear" or a
 * valid IPv6 address as the first argument, and a slot of 1 or 2 when a second argument is given.
 * Reads skip the lockdown check; clear and set honour it, and set is also refused while Redfish
 * reports IPv6 DNS auto mode.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMILanCommand;
import com.velvera.ipmi.IPMIOEMIpv6Command;
import com.velvera.ipmi.IPMIOEMWebSettingCommand;
import com.velvera.redfish.text.DNSRedfishService;
import com.velvera.redfish.text.SMTPRedfishHelper;

public class IPMILanIPV6DNSCommand extends SuperBladeCommand implements DNSRedfishService {
  public boolean preValidate() {
    if (this.parameters == null)
      return true; 
    boolean isValid = false;
    // With two or more arguments the second must parse to 1 or 2, and any further arguments are
    // ignored; with one argument only the check below applies.
    if (this.parameters.length >= 2) {
      try {
        int number = Integer.parseInt(this.parameters[1]);
        if (1 <= number && number <= 2)
          isValid = true; 
      } catch (NumberFormatException e) {}
    } else {
      isValid = true;
    } 
    // This applies whatever the argument count, so "clear 3" is rejected by the number check above
    // and a non-address word is rejected here.
    if (!"clear".equalsIgnoreCase(this.parameters[0]) && 
      !SMTPRedfishHelper.isValidIPv6(this.parameters[0]))
      isValid = false; 
    if (!isValid) {
      MOut.G(this).println("Invalid parameter");
      printUsage();
      return false;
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
    // A failure on slot 1 ends the read with status 149, while a failure on slot 2 is swallowed
    // and leaves dns2 null, so a single line labelled "DNS" is printed.
    if (this.parameters == null) {
      String dns1 = null;
      String dns2 = null;
      try {
        byte[] dnsBytes = cmd.getIPV6DNS(1);
        // A null array is shown as "empty"; otherwise the bytes are decoded with the platform
        // default charset.
        dns1 = (dnsBytes == null) ? "empty" : new String(dnsBytes);
      } catch (IPMIException ex) {
        MOut.G(this).println(ex.getLocalizedMessage());
        this.statusCode = 149;
        return;
      } 
      try {
        byte[] dnsBytes = cmd.getIPV6DNS(2);
        dns2 = (dnsBytes == null) ? "empty" : new String(dnsBytes);
      } catch (IPMIException e) {}
      if (dns2 == null) {
        MOut.G(this).println("DNS: " + dns1);
      } else {
        MOut.G(this).println("DNS1: " + dns1);
        MOut.G(this).println("DNS2: " + dns2);
      } 
      printUsage();
      this.statusCode = 0;
    } else if (this.parameters[0].equalsIgnoreCase("clear")) {
      if(checkIfSystemLockdown())
        return;
      // The slot defaults to 1; preValidate has already ensured that a given slot parses as 1 or
      // 2.
      int index = 1;
      if (getParameters().length >= 2)
        index = Integer.parseInt(getParameters()[1]); 
      boolean ret = cmd.clearIPV6DNS(index);
      if (ret) {
        MOut.G(this).println("Done");
        this.statusCode = 0;
      } else {
        // A false return is reported as an already empty slot, and status is still 0.
        MOut.G(this).println("DNS is empty");
        this.statusCode = 0;
      } 
    } else {
      if(checkIfSystemLockdown())
        return;
      if(isRedfishDNSIPv6AutoMode(super.getConfig())){
        MOut.G(this).println("Unable to set DNS in IPv6 auto mode");
        this.statusCode = 149;
        return;        
      }
      IPMIOEMWebSettingCommand ipmioemWebSettingCommand = new IPMIOEMWebSettingCommand(this.ipmiCMMOEMCommand.getIPMIInterface());
      byte index = 1;
      // This fixed value is passed to setDNS alongside the address and slot.
      byte protocol2 = 1;
      if (getParameters().length >= 2)
        index = (byte)Integer.parseInt(getParameters()[1]); 
      if (ipmioemWebSettingCommand.setDNS(getParameters()[0], protocol2, index)) {
        MOut.G(this).println("Done");
        this.statusCode = 0;
      } else {
        MOut.G(this).println("Set DNS failed");
        printUsage();
        this.statusCode = 149;
      } 
    } 
  }
  
  public void printUsage() {
    MOut.G(this).println("");
    MOut.G(this).println("To set DNS  : ipmi lan ipv6 dns <ip> [number (1 to 2)]");
    MOut.G(this).println("To clear DNS: ipmi lan ipv6 dns clear [number (1 to 2)]");
  }
}
