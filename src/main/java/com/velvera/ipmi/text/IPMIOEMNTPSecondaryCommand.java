/*
 * Works like the primary-server command but for the secondary NTP server, using selector 2. With
 * no argument it prints the stored name. An argument that is an IPv4 address, a valid domain or
 * localhost is written after the lockdown check and the NTP-enabled check.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMILanCommand;
import com.velvera.ipmi.IPMIOEMWebSettingCommand;

/**
 * IPMI OEM NTP SECONDARY SERVER
 *
 */
public class IPMIOEMNTPSecondaryCommand extends IPMIX10OEMWebSettingAbstractCommand {

  /**
   * Selector 0 is the general block and selector 2 is the secondary server name.
   */
  private static final byte NTPSetting = 0;
  private static final byte SecondaryNTP = 2;

  @Override
  public void runCommand() throws Exception {
    if ( (null != parameters) &&
      (!IPMILanCommand.isIPAddress(parameters[0]) &&
        !IPMILanCommand.isValidateDomain(parameters[0]) &&
        !parameters[0].equalsIgnoreCase("localhost"))) {
      MOut.G(this).println("It is illegal IPv4 address or domain name!");
      statusCode = 147;
      return;
    }

    if (!isX10CFGSupported()) {
      MOut.G(this).println("This device is not supported");
      statusCode = 153;
      return;
    }

    IPMIOEMWebSettingCommand ipmiOEMWebSettingCommand =
        new IPMIOEMWebSettingCommand(ipmiCMMOEMCommand.getIPMIInterface());

    if (parameters == null) {
      // display
      byte[] secondaryData = ipmiOEMWebSettingCommand.getNTPDateTime(SecondaryNTP);
      MOut.G(this).println(new String(secondaryData));
    } else {
      if (checkIfSystemLockdown()) {
        return;
      }

      byte[] ntpData = ipmiOEMWebSettingCommand.getNTPDateTime(NTPSetting);
      // Writing is refused with status 149 unless byte 0 of the general block is exactly 1.
      if(ntpData[0] != 1) {
        MOut.G(this).println("Setting secondary NTP Server is failed, because NTP status is disabled.");
        statusCode = 149;
        return;
      }
      // Sized as the name length plus one, so the copied name is followed by a single zero byte.
      byte[] SecondaryServer = new byte[parameters[0].length() + 1];

      System.arraycopy(parameters[0].getBytes(), 0, SecondaryServer, 0,
          parameters[0].length());
      ipmiOEMWebSettingCommand.setNTPDateTime(SecondaryNTP, SecondaryServer);
      MOut.G(this).println("Done");
    }
    // Success status shared by the display and write branches.
    statusCode = 0;
  }
}
