/*
 * Shows the primary NTP server name, or sets it when the argument is an IPv4 address, a valid
 * domain or localhost. The argument is validated before the device check. A write also needs the
 * system not locked down and byte 0 of the general NTP block equal to 1.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMILanCommand;
import com.velvera.ipmi.IPMIOEMWebSettingCommand;

/**
 * IPMI OEM NTP PRIMARY SERVER
 *
 */
public class IPMIOEMNTPPrimaryCommand extends IPMIX10OEMWebSettingAbstractCommand {

  /**
   * Selectors for getNTPDateTime and setNTPDateTime: 0 is the general block, 1 is the primary
   * server.
   */
  private static final byte NTPSetting = 0;
  private static final byte PrimaryNTP = 1;

  @Override
  public void runCommand() throws Exception {
    // Validation runs first, so a bad name reports 147 even on an unsupported device.
    if ((null != parameters) &&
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
      byte[] primaryData = ipmiOEMWebSettingCommand.getNTPDateTime(PrimaryNTP);
      MOut.G(this).println(new String(primaryData));
    } else {
      if (checkIfSystemLockdown()) {
        return;
      }

      byte[] ntpData = ipmiOEMWebSettingCommand.getNTPDateTime(NTPSetting);
      // Only an exact 1 counts as enabled here, stricter than the nonzero test used when NTP state
      // is displayed.
      if(ntpData[0] != 1) {
        MOut.G(this).println("Setting primary NTP Server is failed, because NTP status is disabled.");
        statusCode = 149;
        return;
      }
      // One byte longer than the name so the last byte stays zero, e.g. localhost (9 characters)
      // becomes 10 bytes ending in 0.
      byte[] primaryServer = new byte[parameters[0].length() + 1];

      System.arraycopy(parameters[0].getBytes(), 0, primaryServer, 0,
          parameters[0].length());
      ipmiOEMWebSettingCommand.setNTPDateTime(PrimaryNTP, primaryServer);
      MOut.G(this).println("Done");
    }
    // Reached after a display or a completed write; the early returns keep their own status.
    statusCode = 0;
  }
}
