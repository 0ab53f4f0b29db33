/*
 * Offers the helper's time zone and auto-DST operations as default methods that take an interface
 * config, together with the constants that getTimeZoneType returns. Each method creates a new
 * NTPConfigurationHelper for the call and delegates to it, so nothing is cached between calls.
 */
package com.velvera.redfish.text;

import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMIInterfaceConfig;

public interface NTPRedfishService {
    /**
     * 0 for Redfish versions below 1.11.0, 1 from 1.11.0 up to but not including 1.21.1, and 2
     * from 1.21.1 on.
     */
    int TIMEZONE_UTC_OFFSET = 0;
    int TIMEZONE_REGIN_NAME_LEGACY = 1;
    int TIMEZONE_REGIN_NAME_CORRECTED = 2;

    default int getNTPRedfishTimezoneType(IPMIInterfaceConfig config) throws IPMIException {
        NTPConfigurationHelper helper = new NTPConfigurationHelper(config);
        return helper.getTimeZoneType();
    }

    default boolean isNTPRedfishAutoDSTSupported(IPMIInterfaceConfig config) throws IPMIException {
        NTPConfigurationHelper helper = new NTPConfigurationHelper(config);
        return helper.isAutoDstSupported();
    }

    default boolean isNTPRedfishAutoDSTEnabled(IPMIInterfaceConfig config) throws IPMIException {
        NTPConfigurationHelper helper = new NTPConfigurationHelper(config);
        return helper.isAutoDstEnabled();
    }

    /**
     * Returns the helper's 0, 1 or 2 code; this method and the timezone methods below report
     * failure through that code, null or false rather than by throwing.
     */
    default int setNTPRedfishAutoDSTEnable(IPMIInterfaceConfig config, boolean enableAutoDST) throws IPMIException {
        NTPConfigurationHelper helper = new NTPConfigurationHelper(config);
        return helper.setAutoDstEnable(enableAutoDST);
    }

    default String getNTPRedfishTimezone(IPMIInterfaceConfig config) throws IPMIException {
        NTPConfigurationHelper helper = new NTPConfigurationHelper(config);
        return helper.getTimeZoneName();
    }

    default String getNTPDateTimeLocalOffset(IPMIInterfaceConfig config) throws IPMIException {
        NTPConfigurationHelper helper = new NTPConfigurationHelper(config);
        return helper.getDateTimeLocalOffset();
    }

    default boolean setNTPRedfishTimezone(IPMIInterfaceConfig config, String timeZoneName) throws IPMIException {
        NTPConfigurationHelper helper = new NTPConfigurationHelper(config);
        return helper.setTimeZoneName(timeZoneName);
    }
}
