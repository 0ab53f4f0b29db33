/*
 * Shows or sets whether daylight saving time applies to the NTP time zone. It goes through Redfish
 * on boards where the auto-DST check passes, and through the raw NTP setting block otherwise.
 * preValidate limits an argument to yes or no, and no argument means display. The raw block has
 * two layouts told apart by length: seven or more bytes keep the flag in byte 6, while four to six
 * bytes keep it in byte 3 and a 1-based time zone index in byte 1. Each path prints a result and
 * sets statusCode, 0 on success.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.IPMIOEMWebSettingCommand;
import com.velvera.redfish.text.NTPRedfishService;

import java.util.ArrayList;

/**
 * IPMI OEM NTP DAYLIGHT
 *
 */
public class IPMIOEMNTPDaylightCommand extends IPMIX10OEMWebSettingAbstractCommand
    implements NTPRedfishService {

  /**
   * Selector for the general NTP setting block read and written by getNTPDateTime and
   * setNTPDateTime.
   */
  private static final byte NTPSetting = 0;

  @Override
  public boolean preValidate() {
    // Only the first argument is checked, ignoring case; a null array means a query and always
    // passes.
    if (parameters != null) {
      if (!parameters[0].equalsIgnoreCase("yes") &&
          !parameters[0].equalsIgnoreCase("no")) {
        MOut.G(this).println("Parameter error!");
        MOut.G(this).println("Usage: ipmi oem x10cfg ntp daylight [yes|no]");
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

    byte[] systemGUID = IPMIMessagingCommand.getSystemGUIDByIP(config.getIp());
    // Boards reported as before X12 skip the Redfish probe entirely and use the byte-block path.
    boolean isNotSupportTimeZoneEmptyString =
        IPMIMessagingCommand.isBeforeX12(systemGUID);
    // Redfish AutoDST is only checked on X12 and later
    boolean isSupportRedfishAutoDST = isNotSupportTimeZoneEmptyString ? false:
        isNTPRedfishAutoDSTSupported(super.getConfig());
    if (isSupportRedfishAutoDST) {
      if (parameters == null) {
        try {
          boolean isDstAutoEnable = isNTPRedfishAutoDSTEnabled(super.getConfig());
          MOut.G(this).println(isDstAutoEnable ? "Yes" : "No");
          statusCode = 0;
        } catch (IPMIException e) {
          MOut.G(this).println("Failed");
          statusCode = 149;
        }
      } else {
        // Lockdown is checked only before writes, so queries still run on a locked system.
        if (checkIfSystemLockdown()) {
          return;
        }

        boolean enableDstAuto = parameters[0].equalsIgnoreCase("yes");
        // The branches below map the result: 0 means written, 1 means the current time zone has no
        // auto DST, anything else is a failure.
        int nResult = setNTPRedfishAutoDSTEnable(super.getConfig(), enableDstAuto);
        if (nResult == 0) {
          MOut.G(this).println("Done");
          statusCode = 0;
        } else if (nResult == 1) {
          MOut.G(this).println("This timezone does not support auto DST");
          statusCode = 149;
        } else {
          MOut.G(this).println("Failed");
          statusCode = 149;
        }
      }
    } else {
      IPMIOEMWebSettingCommand ipmiOEMWebSettingCommand =
          new IPMIOEMWebSettingCommand(ipmiCMMOEMCommand.getIPMIInterface());
      // Read once and shared by the query and update branches; an update sends back this same
      // array with one byte changed, keeping the other bytes as read.
      byte[] ntpData = ipmiOEMWebSettingCommand.getNTPDateTime(NTPSetting);
      if (parameters == null) {
        // Length picks the layout: a 7-byte reply is read at byte 6, a 4-byte reply at byte 3, and
        // anything shorter is reported as Failed.
        if (ntpData.length >= 7) {
          // old
          boolean isDaylightEnable = ntpData[6] == 1;
          MOut.G(this).println(isDaylightEnable ? "Yes" : "No");
          statusCode = 0;
        } else if (ntpData.length >= 4) {
          // new
          boolean isDaylightEnable = ntpData[3] == 1;
          MOut.G(this).println(isDaylightEnable ? "Yes" : "No");
          statusCode = 0;
        } else {
          MOut.G(this).println("Failed");
          statusCode = 149;
        }
      } else {
        if (checkIfSystemLockdown()) {
          return;
        }
        if (ntpData.length >= 7) {
          // old
          ntpData[6] = parameters[0].equalsIgnoreCase("yes") ? (byte) 1 : 0;
          ipmiOEMWebSettingCommand.setNTPDateTime(NTPSetting, ntpData);
          MOut.G(this).println("Done");
          statusCode = 0;
        } else if (ntpData.length >= 4) {
          // new
          int timeZoneIdx = ntpData[1] & 0xff;
          ArrayList<Boolean> autoDSTSupportList
              = IPMIOEMWebSettingCommand.getNTPTimeZoneSupportAutoList();

          // Byte 1 holds a 1-based index read unsigned; 0 or a value past the auto-DST table
          // fails, otherwise the entry at index-1 decides whether DST may be changed, e.g. index 3
          // checks entry 2.
          if (0 < timeZoneIdx && timeZoneIdx <= autoDSTSupportList.size()) {
            if (autoDSTSupportList.get(timeZoneIdx - 1)) {
              ntpData[3] = parameters[0].equalsIgnoreCase("yes") ? (byte) 1 : 0;
              // New-layout blocks are written with setNewNTPSettings rather than setNTPDateTime.
              ipmiOEMWebSettingCommand.setNewNTPSettings(ntpData);
              MOut.G(this).println("Done");
              statusCode = 0;
            } else {
              MOut.G(this).println("This timezone does not support auto DST setting");
              statusCode = 149;
            }
          } else {
            MOut.G(this).println("Failed");
            statusCode = 149;
          }
        } else {
          MOut.G(this).println("Failed");
          statusCode = 149;
        }
      }
    }
  }
}
