/*
 * Shows whether NTP is enabled, or turns it on or off by rewriting byte 0 of the general NTP
 * block. preValidate restricts the argument to enable or disable. runCommand reads the block once,
 * then writes it back whole with whichever setter matches its format, as judged by
 * isNTPLegacyResponse.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMIOEMWebSettingCommand;

/**
 * IPMI OEM NTP STATE
 *
 */
public class IPMIOEMNTPStateCommand extends IPMIX10OEMWebSettingAbstractCommand {

  /**
   * Selector 0, the general NTP block whose byte 0 is the on/off flag.
   */
  private static final byte NTPSetting = 0;

  @Override
  public boolean preValidate() {
    if (parameters != null) {
      if (!parameters[0].equalsIgnoreCase("enable") &&
          !parameters[0].equalsIgnoreCase("disable")) {
        MOut.G(this).println("Parameter error!");
        MOut.G(this).println("Usage: ipmi oem x10cfg ntp state [enable|disable]");
        return false;
      }
    }
    return true;
  }

  @Override
  public void runCommand() throws Exception {
    if (!isX10CFGSupported()) {
      MOut.G(this).println("This device is not supported");
      statusCode = 153;
      return;
    }

    IPMIOEMWebSettingCommand ipmiOEMWebSettingCommand =
        new IPMIOEMWebSettingCommand(ipmiCMMOEMCommand.getIPMIInterface());

    // Read before the argument is examined, so the write sends back every other byte as read.
    byte[] ntpData = ipmiOEMWebSettingCommand.getNTPDateTime(NTPSetting);
    if (parameters == null) {
      // Any nonzero byte 0 is displayed as Enable.
      MOut.G(this).println(ntpData[0] == 0 ? "Disable" : "Enable");
      statusCode = 0;
    } else {
      if (checkIfSystemLockdown()) {
        return;
      }
      // A non-legacy reply is treated as the numeric layout and written through setNewNTPSettings;
      // a legacy one goes through setNTPDateTime.
      boolean isNTPNumberic = !IPMIOEMWebSettingCommand.isNTPLegacyResponse(ntpData);
      // Enable(1): NTP Enable
      // Disable(0): NTP Disable
      if (parameters[0].equalsIgnoreCase("enable")) {
        ntpData[0] = isNTPNumberic ? (byte) 1 : 1;
      } else if (parameters[0].equalsIgnoreCase("disable")) {
        ntpData[0] = isNTPNumberic ? (byte) 0 : 0;
      }

      // Only the numeric write catches IPMIException and reports Failed with 149; an exception
      // from the legacy write propagates out of runCommand.
      if (isNTPNumberic) {
        try {
          ipmiOEMWebSettingCommand.setNewNTPSettings(ntpData);
          MOut.G(this).println("Done");
          statusCode = 0;
        } catch (IPMIException e) {
          MOut.G(this).println(new StringBuilder().append("Failed")
              .append("").toString());
          statusCode = 149;
        }
      } else {
        ipmiOEMWebSettingCommand.setNTPDateTime(NTPSetting,ntpData);
        MOut.G(this).println("Done");
        statusCode = 0;
      }
    }
  }
}
