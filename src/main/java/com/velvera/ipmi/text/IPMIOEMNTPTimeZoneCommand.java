/*
 * Shows or sets the NTP time zone. On X12 and later boards with a nonzero Redfish time zone type,
 * zones are named list entries chosen by 1-based index, and type 2 selects the corrected name
 * list. Other boards use the raw general block. Its old layout stores a signed offset text such as
 * +0800 in bytes 1 to 5, and its new layout stores a 1-based list index in byte 1. Raw writes need
 * the system not locked down and NTP enabled.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.IPMIOEMWebSettingCommand;
import com.velvera.redfish.text.NTPRedfishService;

import java.util.ArrayList;

/**
 * IPMI OEM NTP TIMEZONE
 *
 */
public class IPMIOEMNTPTimeZoneCommand extends IPMIX10OEMWebSettingAbstractCommand
    implements NTPRedfishService {

  private static final byte NTPSetting = 0;

  @Override
  public void runCommand() throws Exception {
    if (!isX10CFGSupported()) {
      MOut.G(this).println("This device is not supported");
      statusCode = 153;
      return;
    }

    byte[] systemGUID = IPMIMessagingCommand.getSystemGUIDByIP(config.getIp());
    boolean isNotSupportTimeZoneEmptyString =
        IPMIMessagingCommand.isBeforeX12(systemGUID);

    // The Redfish type is fetched on every board but only used when the board is X12 or later.
    int timeZoneTypeMode = getNTPRedfishTimezoneType(super.getConfig());
    if (isNotSupportTimeZoneEmptyString == false &&
        timeZoneTypeMode != 0) {
      boolean isNTPCorrectedTimeZone =
          (timeZoneTypeMode == 2);
      // The same list serves display and write, so printed indexes match accepted arguments.
      ArrayList<String> timeZoneNameList =
        IPMIOEMWebSettingCommand.getNTPTimeZoneNameArrayList(isNTPCorrectedTimeZone);

      if (parameters == null) {
        String timezone = getNTPRedfishTimezone(super.getConfig());
        // A null or empty name from Redfish is reported as Failed.
        if (timezone == null || timezone.isEmpty()) {
          statusCode = 149;
          MOut.G(this).println("Failed");
        } else {
          // indexOf gives -1 for a name missing from the list, which prints as index 0.
          int timeZoneIdx = timeZoneNameList.indexOf(timezone) + 1;
          printTimeZoneNameFormat(isNTPCorrectedTimeZone);
          MOut.G(this).println("----------------------");
          MOut.G(this).println("Time Zone["+ timeZoneIdx +"]: " + timezone);
          statusCode = 0;
        }
      } else {
        int timeZoneIdx;
        // 144 marks no result yet: every break that skips the set call leaves it in place, and the
        // check after the loop turns it into 147 and prints the valid range.
        statusCode = 144;
        // A do/while(false) used as a block that break can leave early.
        do {
          if (checkIfSystemLockdown()) {
            break;
          }

          try {
            String idxTemp = parameters[0];
            // not support '01' and '+01'
            if ((idxTemp.startsWith("0") == true) ||
                (idxTemp.contains("+") == true)) {
              break;
            }

            // parseInt still accepts a minus sign, e.g. -3, which the range test rejects; 0 was
            // already rejected for its leading zero.
            timeZoneIdx = Integer.parseInt(idxTemp);
            if (timeZoneIdx < 1 || timeZoneNameList.size() < timeZoneIdx) {
              break;
            }
          } catch (NumberFormatException e) {
            break;
          }

          // The argument is 1-based: 1 selects the first name.
          String timeZoneName = timeZoneNameList.get(timeZoneIdx - 1);
          boolean isSetSuccess =
              setNTPRedfishTimezone(super.getConfig(), timeZoneName);
          if (isSetSuccess == false) {
            statusCode = 149;
            MOut.G(this).println("Failed");
          } else {
            statusCode = 0;
            MOut.G(this).println("Done");
          }
        } while(false);

        if (statusCode == 144) {
          statusCode = 147;
          MOut.G(this).println("Invalid index");
          printTimeZoneVaildIndex();
        }
      }
    } else {
      IPMIOEMWebSettingCommand ipmiOEMWebSettingCommand =
          new IPMIOEMWebSettingCommand(ipmiCMMOEMCommand.getIPMIInterface());
      // Fetched before the argument is looked at, so display and write share one reply.
      byte[] ntpData = ipmiOEMWebSettingCommand.getNTPDateTime(NTPSetting);

      if (parameters == null) {
        if (ntpData.length >= 7) {
          // old
          MOut.G(this).println(new String(ntpData).substring(1, 6));
          statusCode = 0;
        } else if (ntpData.length >= 4) {
          // new
          int timeZoneIdx = ntpData[1] & 0xff;
          ArrayList<String> timeZoneList =
            IPMIOEMWebSettingCommand.getNTPTimeZoneNameArrayList();

          // Byte 1 is read unsigned, so 0xff gives 255 rather than -1; 0 or a value past the list
          // is out of range.
          if (0 < timeZoneIdx && timeZoneIdx <= timeZoneList.size()) {
            String name = IPMIOEMWebSettingCommand.getNTPTimeZoneNameArrayList()
                .get(timeZoneIdx - 1);

            printTimeZoneNameFormat(false);
            MOut.G(this).println("----------------------");
            MOut.G(this).println("Time Zone["+ timeZoneIdx +"]: " + name);
            statusCode = 0;
          } else {
            MOut.G(this).println("Time Zone index is out of range: " + timeZoneIdx);
            statusCode = 149;
          }
        } else {
          MOut.G(this).println("Failed");
          statusCode = 149;
        }
      } else {
        if (checkIfSystemLockdown()) {
          return;
        }

        // Writes require NTP enabled, with byte 0 exactly 1.
        if (ntpData == null || ntpData[0] != 1) {
          MOut.G(this).println("Setting NTP timezone failed, because NTP status is disabled.");
          statusCode = 149;
          return;
        }
        if (ntpData.length >= 7) {
          // old
          if (!isNTPValidParams()) {
            return;
          }
          // The test counts bytes, so at least five bytes exist for the copy below.
          if (parameters[0].getBytes().length < 5) {
            MOut.G(this).println("Parameter error!\n");
            printTimeZoneFormat();
            statusCode = 147;
            return;
          }
          // Copies exactly five characters, sign plus four digits such as "+0800", over bytes 1 to
          // 5; shorter input is rejected above.
          System.arraycopy(parameters[0].getBytes(), 0, ntpData, 1, 5);
          ipmiOEMWebSettingCommand.setNTPDateTime(NTPSetting, ntpData);
          MOut.G(this).println("Done");
          statusCode = 0;
        } else if (ntpData.length >= 4) {
          // new
          int timeZoneIdx = 0;
          do {
            try {
              // Unlike the Redfish path, parseInt here accepts forms such as 05 or +5, which both
              // give 5.
              timeZoneIdx = Integer.parseInt(parameters[0]);
            } catch (NumberFormatException e) {
              statusCode = 147;
              MOut.G(this).println("Invalid index");
              return;
            }

            ArrayList<Boolean> autoDSTSupportList =
                IPMIOEMWebSettingCommand.getNTPTimeZoneSupportAutoList();
            ArrayList<String> timeZoneList =
                IPMIOEMWebSettingCommand.getNTPTimeZoneNameArrayList();

            if (0 < timeZoneIdx && timeZoneIdx <= timeZoneList.size()) {
              // Stored as the low 8 bits of the 1-based index.
              ntpData[1] = (byte)timeZoneIdx;
            } else {
              statusCode = 147;
              MOut.G(this).println("Invalid index");
              return;
            }

            // A time zone without auto-DST support is written with auto DST forced off.
            boolean forceDisableAutoDST = ! autoDSTSupportList.get(timeZoneIdx - 1);
            ipmiOEMWebSettingCommand.setNewNTPSettings(ntpData, forceDisableAutoDST);
            MOut.G(this).println("Done");
            statusCode = 0;
            return;
          } while (false);
        } else {
          MOut.G(this).println("Setting NTP timezone failed, because unexpected response length");
          statusCode = 149;
          return;
        }
      }
    }
  }

  /**
   * Checks old-layout offset text by its sign and the two hour digits after it: -0500 gives 5,
   * inside 1 to 12 for minus, while +1500 gives 15, outside 0 to 14 for plus. Later characters are
   * not checked. Any failure, including an exception such as the substring error for +a, prints
   * the range, sets 147 and returns false.
   */
  private boolean isNTPValidParams() {

    try {
      if (parameters[0].substring(0, 1).equals("-")) {
        if (Integer.parseInt(parameters[0].substring(1, 3)) <= 12
            && Integer.parseInt(parameters[0].substring(1, 3)) >= 1) {
          return true;
        } else {
          MOut.G(this).println("Parameter error!\n");
          printTimeZoneFormat();
          statusCode = 147;
          return false;
        }
      } else if (parameters[0].substring(0, 1).equals("+")) {
        if (Integer.parseInt(parameters[0].substring(1, 3)) <= 14
            && Integer.parseInt(parameters[0].substring(1, 3)) >= 0) {
          return true;
        } else {
          MOut.G(this).println("Parameter error!\n");
          printTimeZoneFormat();
          statusCode = 147;
          return false;
        }
      } else {
        MOut.G(this).println("Parameter error!\n");
        printTimeZoneFormat();
        statusCode = 147;
        return false;
      }
    } catch (Exception e) {
      MOut.G(this).println("Parameter error!\n");
      printTimeZoneFormat();
      statusCode = 147;
      return false;
    }
  }

  /**
   * Prints the accepted index range, using the size of the auto-DST support list as the upper
   * bound.
   */
  private void printTimeZoneVaildIndex() {
    MOut.G(this).println("Time Zone Index: 1 ~ " +
        IPMIOEMWebSettingCommand.getNTPTimeZoneSupportAutoList().size());
  }

  /**
   * Prints the full time zone list in columns of widths 3, 11, 55 (left-aligned) and 13, passing
   * withCorrected through to pick the list variant.
   */
  private void printTimeZoneNameFormat(boolean withCorrected) throws IPMIException {
    final String format = "%3s %11s %-55s %13s" + System.lineSeparator();
    MOut.G(this).print(
        IPMIOEMWebSettingCommand.getNTPTimeZoneNameList(format, withCorrected));
  }

  /**
   * Range shown after old-layout offset errors; it matches the hour limits in isNTPValidParams.
   */
  void printTimeZoneFormat() {
      MOut.G(this).println("Time Zone Range: -1200 ~ +1400");
  }
}
