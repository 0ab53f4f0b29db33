/*
 * Prints a five-line summary of the NTP configuration: state, time zone, primary and secondary
 * servers, and daylight saving. The three raw blocks are read first. Redfish then supplies the
 * time zone name and auto-DST state on X12 and later boards that report support; otherwise the
 * general block fills them in, with its length picking the old or new layout. All lines go into
 * one formatted string printed in a single call.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.IPMIOEMWebSettingCommand;
import com.velvera.redfish.text.NTPRedfishService;

import java.util.ArrayList;

/**
 * IPMI OEM NTP LIST
 *
 */
public class IPMIOEMNTPListCommand extends IPMIX10OEMWebSettingAbstractCommand
    implements NTPRedfishService {

  /**
   * Selectors for getNTPDateTime: 0 is the general block, 1 and 2 are the server names.
   */
  private static final byte NTPSetting = 0;
  private static final byte PrimaryNTP = 1;
  private static final byte SecondaryNTP = 2;

  @Override
  public void runCommand() throws Exception {
    if (!isX10CFGSupported()) {
      MOut.G(this).println("This device is not supported");
      statusCode = 153;
      return;
    }

    String ntpState;
    String timeZone = null;
    String primaryServer;
    String secondServer;
    boolean isDaylightEnable = false;
    boolean isDstAutoEnable = false;
    boolean supportDstAuto = false;

    IPMIOEMWebSettingCommand ipmiOEMWebSettingCommand =
        new IPMIOEMWebSettingCommand(ipmiCMMOEMCommand.getIPMIInterface());

    byte[] ntpData = ipmiOEMWebSettingCommand.getNTPDateTime(NTPSetting);
    byte[] primaryData = ipmiOEMWebSettingCommand.getNTPDateTime(PrimaryNTP);
    byte[] secondaryData = ipmiOEMWebSettingCommand.getNTPDateTime(SecondaryNTP);
    byte[] systemGUID = IPMIMessagingCommand.getSystemGUIDByIP(config.getIp());
    boolean isNotSupportTimeZoneEmptyString =
        IPMIMessagingCommand.isBeforeX12(systemGUID);

    // A Redfish time zone type of 0 means no names come from Redfish, so the byte block is used
    // instead.
    boolean supportTimeZoneName = isNotSupportTimeZoneEmptyString ? false:
        getNTPRedfishTimezoneType(super.getConfig()) != 0;
    // Redfish AutoDST is only checked on X12 and later
    boolean isSupportRedfishAutoDST = isNotSupportTimeZoneEmptyString ? false:
        isNTPRedfishAutoDSTSupported(super.getConfig());

    // Byte 0 of the general block is the on/off flag; any nonzero value reads as Enable.
    ntpState = ntpData[0] == 0 ? "Disable" : "Enable";
    // Server names are decoded with the platform default charset, exactly as returned.
    primaryServer = new String(primaryData);
    secondServer = new String(secondaryData);

    // timezone
    if (supportTimeZoneName) {
      timeZone = getNTPRedfishTimezone(super.getConfig());
    } else {
      // The old layout stores the offset as text in bytes 1 to 5, e.g. +0800 printed as UTC +0800.
      if (ntpData.length >= 7) {
        // old
        timeZone = "UTC " + new String(ntpData).substring(1, 6);
      } else if (ntpData.length >= 4) {
        // new
        ArrayList<String> timeZoneNameList =
            IPMIOEMWebSettingCommand.getNTPTimeZoneNameArrayList();
        // New layout keeps a 1-based index in byte 1; an index of 0 or past the list is unset.
        int timeZoneIndex = (ntpData[1] & 0xff) - 1;
        timeZone = timeZoneIndex >= 0 && timeZoneIndex < timeZoneNameList.size()
            ? timeZoneNameList.get(timeZoneIndex) : null;
      } else {
        timeZone = null;
      }
    }

    // autoDST
    if (isSupportRedfishAutoDST) {
      supportDstAuto = true;
      isDstAutoEnable = isNTPRedfishAutoDSTEnabled(super.getConfig());
    } else {
      // Only the new layout marks auto DST as supported, which changes the label and column width
      // below.
      if (ntpData.length >= 7) {
        // old
        isDaylightEnable = ntpData[6] == 1;
      } else if (ntpData.length >= 4) {
        // new
        supportDstAuto = true;
        isDaylightEnable = ntpData[3] == 1;
      } else {
        isDaylightEnable = false;
      }
    }

    final StringBuilder sb = new StringBuilder();
    // Label column width: 25 fits Auto Daylight Saving Time exactly, and 20 fits the longest other
    // label, Secondary NTP Server.
    final String format = "%-" + (supportDstAuto ? "25" : "20") + "s : %-60s"
        + System.lineSeparator();

    sb.append(String.format(format, "NTP State", ntpState));
    // String.format prints a null time zone as the text null.
    sb.append(String.format(format, "Time Zone", timeZone));
    sb.append(String.format(format, "Primary NTP Server", primaryServer));
    sb.append(String.format(format, "Secondary NTP Server", secondServer));

    // Each path fills only its own flag, Redfish isDstAutoEnable and bytes isDaylightEnable, so
    // the OR reflects whichever source was used.
    sb.append(String.format(format,
        (supportDstAuto ? "Auto " : "") + "Daylight Saving Time",
        ((isDstAutoEnable || isDaylightEnable) == false ? "No" : "Yes")));
    MOut.G(this).print(sb.toString());
    statusCode = 0;
  }
}
