/*
 * Reads and writes a BMC's NTP servers, NTP state, time zone and auto-DST settings through Redfish
 * over HTTPS, with the host address taken from the IPMI interface config. Each public operation
 * creates a new client, sends a GET or PATCH to the service root, to the Managers/1 resource, or
 * to its NTP resource under either the Oem/Velvera path or the legacy path, and reads the JSON
 * reply. Version numbers found in RedfishVersion and @odata.type decide which fields and payload
 * shape are sent. getConfiguration fills an NTPAttributes snapshot that setConfiguration later
 * writes back, and its support flags pick the URL and body. Only isMethodSupported keeps state
 * between calls, by caching its probe result.
 */
package com.velvera.redfish.text;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMIInterfaceConfig;
import com.velvera.redfish.BasicAuthClient;
import com.velvera.redfish.RedfishHttpUtils;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NTPConfigurationHelper {

    public static final String NTP_NODE_ENABLE_STATUS     = "NTPEnable";
    public static final String NTP_NODE_PRIMARY_SERVER    = "PrimaryNTPServer";
    public static final String NTP_NODE_SECONDARY_SERVER  = "SecondaryNTPServer";
    public static final String NTP_NODE_DAYLIGHT_SAVE_TIME = "DaylightSavingTime";

    public static final String MANAGER_NODE_DATE_TIME      = "DateTime";
    public static final String MANAGER_NODE_TIME_ZONE      = "DateTimeLocalOffset";
    public static final String MANAGER_NODE_TIME_ZONE_NAME = "TimeZoneName";
    public static final String MANAGER_NODE_AUTO_DST       = "AutoDSTEnabled";
    public static final String MANAGER_NODE_ODATA_TYPE     = "@odata.type";

    public static final String ROOT_REDFISH_VERSION    = "RedfishVersion";

    /**
     * Tri-state values for supportType, which isMethodSupported uses to cache its probe result.
     */
    public static final int REDFISH_METHOD_UNKNOWN = -1;
    public static final int REDFISH_METHOD_NOT_SUPPORT = 0;
    public static final int REDFISH_METHOD_SUPPORT = 1;
    /**
     * Shared only for building request bodies; each method that reads a response creates its own
     * mapper.
     */
    private static final ObjectMapper OBJECT_MAPPER = new ObjectMapper();

    private int supportType;

    private IPMIInterfaceConfig ipmiCfg;

    /**
     * supportType starts as unknown, so the first isMethodSupported call on this instance sends
     * the probe requests.
     */
    public NTPConfigurationHelper(IPMIInterfaceConfig config) {
        this.ipmiCfg = config;
        this.supportType = REDFISH_METHOD_UNKNOWN;
    }

    /**
     * Gets the Timezone Type based on Redfish version
     * 0 - Use UTC offset
     * 1 - Use timezoneName, legacy payload
     * 2 - Use timezoneName, corrected payload
     * @return the timezone type
     * @throws IPMIException if the timezone type cannot be determined
     */
    public int getTimeZoneType() throws IPMIException {
        // Picks one of the NTPRedfishService TIMEZONE_ constants from the RedfishVersion field in
        // the service root response.
        BasicAuthClient client = new BasicAuthClient(this.ipmiCfg);
        try {
            // Get the Redfish version from the root URL
            int code = client.send_https_get(getRedfishRootUrl());
            if (isSuccessCode(code)) {
                ObjectMapper mapper = new ObjectMapper();
                JsonNode node = mapper.readTree(client.getResponseString());
                JsonNode redfishVerNode = node.path(ROOT_REDFISH_VERSION);
                // Jackson's path never returns null; a missing RedfishVersion gives an empty
                // string, which splits into one element and so falls through to the exception
                // below.
                if (redfishVerNode != null) {
                    String redfishVerString = redfishVerNode.asText();
                    String[] versions = (redfishVerString != null) ? redfishVerString.split("\\.") : null;
                    if (versions != null && versions.length >= 2) {
                        int firstVerInt = Integer.parseInt(versions[0]);
                        int secondVerInt = Integer.parseInt(versions[1]);
                        int thirdVerInt = (versions.length > 2) ? Integer.parseInt(versions[2]) : 0;
                        // Packs the version into one integer with three decimal digits each for
                        // the minor and patch parts: "1.11.0" gives 1011000 and "1.21.1" gives
                        // 1021001, the two boundaries below, while "1.8.0" gives 1008000 and
                        // selects the UTC offset.
                        int versionNumber = firstVerInt * 1000000 + secondVerInt * 1000 + thirdVerInt;

                        if (versionNumber < 1011000) {
                            // Use UTC offset
                            return NTPRedfishService.TIMEZONE_UTC_OFFSET;
                        } else if (versionNumber >= 1011000 && versionNumber < 1021001) {
                            // Use timezoneName, legacy payload
                            return NTPRedfishService.TIMEZONE_REGIN_NAME_LEGACY;
                        } else {
                            // Use timezoneName, corrected payload
                            return NTPRedfishService.TIMEZONE_REGIN_NAME_CORRECTED;
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        // Reached on a non-2xx status, a version with fewer than two parts, a non-numeric part, or
        // any exception while sending or parsing, because the catch above discards it.
        throw new IPMIException("Failed to get redfish version");
    }

    /**
     * Check if the auto DST is supported
     *
     * @return true if the Auto DST is supported
     * @throws IPMIException if the manager version cannot be determined
     */
    public boolean isAutoDstSupported() throws IPMIException {
        BasicAuthClient client = new BasicAuthClient(this.ipmiCfg);
        try {
            // Get the manager version from the manager URL
            int code = client.send_https_get(getDateTimeUrl());
            if (isSuccessCode(code)) {
                ObjectMapper mapper = new ObjectMapper();
                JsonNode node = mapper.readTree(client.getResponseString());
                JsonNode oDataTypeNode = node.path(MANAGER_NODE_ODATA_TYPE);
                if (oDataTypeNode != null) {
                    String oDataString = oDataTypeNode.asText();
                    String[] l1Versions = (oDataString != null) ? oDataString.split("\\.") : null;
                    if (l1Versions != null) {
                        // For "#Manager.v1_11_1.Manager" the dot split gives three parts and the
                        // middle one is used; with fewer than three parts this is null, the next
                        // line throws, and the call ends in the IPMIException below.
                        String l1Version = (l1Versions.length > 2) ? l1Versions[1] : null; //  "v1_11_1"
                        l1Version = l1Version.substring(1); // Remove the 'v' from the first character
                        String[] l2Versions = l1Version.split("_"); // "1_11_1" -> ["1", "11", "1"]
                        if (l2Versions != null) {
                            String firstVer = (l2Versions.length > 0) ? l2Versions[0] : null;
                            String secondVer = (l2Versions.length > 1) ? l2Versions[1] : null;
                            int firstVerInt = Integer.parseInt(firstVer);
                            int secondVerInt = Integer.parseInt(secondVer);

                            // Needs a major of at least 1 and a minor of at least 11: v1_11_1
                            // returns true and v1_10_0 returns false; the patch part is not
                            // checked.
                            if (firstVerInt < 1 || secondVerInt < 11) {
                                return false;
                            }
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        throw new IPMIException("Failed to get redfish manager version");
    }

    /**
     * Reports whether either NTP resource answers a GET with a 2xx status, storing the outcome in
     * supportType so that only the first call on this instance sends requests.
     */
    public boolean isMethodSupported() {
        if (this.supportType != REDFISH_METHOD_UNKNOWN) {
            return (this.supportType == REDFISH_METHOD_SUPPORT);
        }

        // Marked as unsupported before probing, so an exception during the requests still leaves a
        // settled result and later calls do not retry.
        this.supportType = REDFISH_METHOD_NOT_SUPPORT;
        BasicAuthClient client = new BasicAuthClient(this.ipmiCfg);
        try {
            // Tries the Oem/Velvera NTP path first; the legacy path is requested only when that
            // fails, because || short-circuits.
            if (isSuccessCode(client.send_https_get(getNTPConfigurationUrl(false))) || isSuccessCode(client.send_https_get(getNTPConfigurationUrl(true)))) {
                this.supportType = REDFISH_METHOD_SUPPORT;
            }
        } catch (Exception e) {
        }

        return (this.supportType == REDFISH_METHOD_SUPPORT);
    }

    /**
     * Get the TimeZoneName value, such as "Asia/Taipei".
     *
     * @return the TimeZoneName value. Returns null if error
     */
    public String getTimeZoneName() {
        BasicAuthClient client = new BasicAuthClient(this.ipmiCfg);
        try {
            int code = client.send_https_get(getDateTimeUrl());
            if (!isSuccessCode(code)) {
                return null;
            }

            ObjectMapper mapper = new ObjectMapper();
            JsonNode node = mapper.readTree(client.getResponseString());
            // A missing TimeZoneName gives Jackson's missing node, whose asText is an empty
            // string, so callers get "" rather than null in that case.
            JsonNode timeZoneNameNode = node.path(MANAGER_NODE_TIME_ZONE_NAME);
            if (timeZoneNameNode == null) {
                return null;
            }
            return timeZoneNameNode.asText();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Set an TimeZoneName value.
     * Example of the Request body:
     *   {
     *       "TimeZoneName": "Etc/GMT+8"
     *   }
     *
     * @param name  The value of the field "TimeZoneName", such as "Asia/Taipei"
     *
     * @return true if the value is successfully set, false otherwise.
     */
    public boolean setTimeZoneName(String name) {
        BasicAuthClient client = new BasicAuthClient(this.ipmiCfg);
        try {
            String managerUrl = getDateTimeUrl();
            // A null name is sent as the text "null", because the body builder passes it through
            // String.valueOf.
            String patchBody = getTimeZoneNameRequestBody(name);
            int code = client.send_https_patch(managerUrl, patchBody);
            if (isSuccessCode(code)) {
                return true;
            }

            // On a 400 status, or a body that mentions PropertyValueConflict, the name is read
            // back, and the call counts as a success when the device already holds the requested
            // value, so repeating the same setting returns true.
            if (400 == code || client.getResponseString().contains("PropertyValueConflict")) {
                String currentTimeZoneName = getTimeZoneName();
                if (currentTimeZoneName != null && currentTimeZoneName.equals(name)) {
                    return true;
                }
                return false;
            }

            return false;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Get the DateTimeLocalOffset value, such as "-08:00".
     *
     * @return the DateTimeLocalOffset value. Returns null if error
     */
    public String getDateTimeLocalOffset() {
        BasicAuthClient client = new BasicAuthClient(this.ipmiCfg);
        try {
            int code = client.send_https_get(getDateTimeUrl());
            if (!isSuccessCode(code)) {
                return null;
            }

            ObjectMapper mapper = new ObjectMapper();
            JsonNode node = mapper.readTree(client.getResponseString());
            // Same lookup as getTimeZoneName, but on DateTimeLocalOffset; a missing field returns
            // an empty string, not null.
            JsonNode timeZoneNameNode = node.path(MANAGER_NODE_TIME_ZONE);
            if (timeZoneNameNode == null) {
                return null;
            }
            return timeZoneNameNode.asText();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Get the AutoDSTEnabled value, such as "true" or "false"
     *
     * @return the AutoDSTEnabled value
     * @throws IPMIException if the value cannot be retrieved
     */
    public boolean isAutoDstEnabled() throws IPMIException {
        RedfishHttpUtils utils = new RedfishHttpUtils();
        try {
            int code = utils.sendRedfishGet(this.ipmiCfg, getDateTimeUrl());
            if (isSuccessCode(code)) {
                HashMap<String, String> entryMap = utils.getEntry();
                String state = entryMap.get(MANAGER_NODE_AUTO_DST);
                // Only a present field returns a value; Boolean.parseBoolean turns anything other
                // than "true" (ignoring case) into false, while an absent field or a failed
                // request ends in the exception below.
                if (state != null) {
                    return Boolean.parseBoolean(state);
                }
            }
        } catch (Exception e) {
        }
        throw new IPMIException("Auto DST state retrieval failed");
    }

    /**
     * Set the value of the field "AutoDSTEnabled",
     * Example of the Request body:
     *   {
     *       "AutoDSTEnabled": true
     *   }
     *
     * @param enable  set the field "AutoDSTEnabled" on or off
     *
     * @return 0 on success, 1 if not supported, 2 on failure
     * */
    public int setAutoDstEnable(boolean enable) {
        BasicAuthClient client = new BasicAuthClient(this.ipmiCfg);
        try {
            // Prepare the URL and request body
            String url = getDateTimeUrl();
            String body = getAutoDstRequestBody(enable);

            // Send the PATCH request
            int code = client.send_https_patch(url, body);

            // Check for success response codes
            if (isSuccessCode(code)) {
                // Success response result code
                return 0;
            }

            // Check for property not exist response codes
            if (400 == code && client.getResponseString().contains("PropertyValueConflict")) {
                // Property not exist response result code
                return 1;
            }

            // Return result code for other errors
            return 2;
        } catch (Exception e) {
            // Return result code for generic error
            return 2;
        }
    }

    /**
     * Set the NTP state of the field "NTPEnable".
     * Example of the Request body:
     *   {
     *       "NTPEnable": true
     *   }
     *
     * @param  enable   set the field "NTPEnable" on or off
     *
     * @return true if and only if the value "NTPEnable" is set successfully; false otherwise
     * */
    public boolean setNTPState(boolean enable) {
        BasicAuthClient client = new BasicAuthClient(this.ipmiCfg);
        try {
            // Always patches the Oem/Velvera path, never the legacy one.
            String oemNTPUrl = getNTPConfigurationUrl();
            // The body is {"NTPEnable":true} or {"NTPEnable":false}; any non-2xx status or
            // exception returns false.
            String patchBody = getNTPStateRequestBody(enable);
            int code = client.send_https_patch(oemNTPUrl, patchBody);
            if (!isSuccessCode(code)) {
                return false;
            }

            return true;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Get NTP attributes.
     *
     * @return an instance of NTPAttributes class
     * */
    public NTPAttributes getConfigurationInstance() {
        // NTPAttributes is an inner class, so it has to be created through an instance of this
        // helper; a new one has every flag false, both strings for servers null and both ints 0.
        return new NTPAttributes();
    }

    /**
     * Get current NTP configurations.
     * The "GET /redfish/v1/Managers/1/Oem/Velvera/NTP" can access following properties:
     *   1. NTPEnable
     *   2. PrimaryNTPServer
     *   3. SecondaryNTPServer
     *   4. @odata.type
     *
     * @return an instance of NTPAttributes class
     * */
    public NTPAttributes getConfiguration() {
        NTPAttributes attributes = getConfigurationInstance();
        RedfishHttpUtils helper = new RedfishHttpUtils();
        try {
            // Tries the Oem/Velvera resource and requests the legacy one only if the first GET
            // fails; getEntry is read after whichever request was sent last.
            int code = helper.sendRedfishGet(this.ipmiCfg, getNTPConfigurationUrl(false));
            if (!isSuccessCode(code) && !isSuccessCode(helper.sendRedfishGet(this.ipmiCfg, getNTPConfigurationUrl(true)))) {
                System.err.println("Failed to get NTP configuration: " + helper.getRedfishResponse());
            } else {
                HashMap<String, String> entryMap = helper.getEntry();

                attributes.setDaylightSavingTimeReadOnly(isDaylightSavingTimeReadOnly(entryMap.get("@odata.type")));
                // Boolean.valueOf on a missing key gives false, and missing server keys leave the
                // servers null.
                attributes.setNTPEnable(Boolean.valueOf(entryMap.get(NTP_NODE_ENABLE_STATUS)));
                if (entryMap.containsKey(NTP_NODE_DAYLIGHT_SAVE_TIME)) {
                    // DaylightSavingTime from the NTP resource is overwritten below by
                    // AutoDSTEnabled from the manager resource when both are present.
                    attributes.setDaylightSavingTimeEnable(Boolean.valueOf(entryMap.get(NTP_NODE_DAYLIGHT_SAVE_TIME)));
                }
                attributes.setPrimaryNTPServer(entryMap.get(NTP_NODE_PRIMARY_SERVER));
                attributes.setSecondaryNTPServer(entryMap.get(NTP_NODE_SECONDARY_SERVER));
            }
        } catch (Exception e) {
            System.err.println("Failed to get NTP configuration: " + e.getMessage());
        }

        // Get timezone configurations
        try {
            int code = helper.sendRedfishGet(this.ipmiCfg, getDateTimeUrl());
            if (isSuccessCode(code)) {
                HashMap<String, String> entryMap = helper.getEntry();
                // A TimeZoneName field marks support for named zones and auto DST; without it, the
                // DateTimeLocalOffset string, such as "-08:00", is stored in the same timezone
                // field.
                if (entryMap.containsKey(MANAGER_NODE_TIME_ZONE_NAME)) {
                    attributes.setTimezone(entryMap.get(MANAGER_NODE_TIME_ZONE_NAME));
                    attributes.setAutoDstSupported(true);
                    attributes.setTimezoneCountrySupported(true);
                } else {
                    attributes.setTimezone(entryMap.get(MANAGER_NODE_TIME_ZONE));
                    attributes.setAutoDstSupported(false);
                    attributes.setTimezoneCountrySupported(false);
                }

                attributes.setDateTime(entryMap.get(MANAGER_NODE_DATE_TIME));
                if (entryMap.containsKey(MANAGER_NODE_AUTO_DST)) {
                    attributes.setDaylightSavingTimeEnable(Boolean.valueOf(entryMap.get(MANAGER_NODE_AUTO_DST)));
                }
            } else {
                System.err.println("Failed to get timezone configuration: " + helper.getRedfishResponse());
            }

            // Sends its own request to the service root even when the manager GET failed; if it
            // throws, the catch leaves timezoneType at 0, the same value as TIMEZONE_UTC_OFFSET.
            int timezoneType = getTimeZoneType();
            attributes.setTimezoneType(timezoneType);
        } catch (Exception e) {
            System.err.println("Failed to get timezone configuration: " + e.getMessage());
        }
        return attributes;
    }

    /**
     * Set NTP configurations.
     *
     * @param attributes an instance of NTPAttributes stored the NTP configurations
     *
     * @return true if and only if NTP configurations are set successfully; false otherwise
     * */
    public boolean setConfiguration(NTPAttributes attributes) {
        RedfishHttpUtils helper = new RedfishHttpUtils();
        boolean ntpConfigSuccess = false;
        boolean managersConfigSuccess = false;
        // Support for named zones, as recorded by getConfiguration, selects the Oem/Velvera NTP
        // path; without it the legacy path is used.
        boolean isLegacyUrl = !attributes.isTimezoneCountrySupported();
        try {
            // OEM NTP configuration
            int code;
            // When DST is writable, the first body includes DaylightSavingTime and a retry without
            // it follows on failure; when it is read-only, only the body without it is sent.
            if (attributes.isDaylightSavingTimeReadOnly() != true) {
                code = helper.sendRedfishPatch(this.ipmiCfg, getNTPConfigurationUrl(isLegacyUrl), getNTPRequestBody(attributes, true));
                if (!isSuccessCode(code)) {
                    code = helper.sendRedfishPatch(this.ipmiCfg, getNTPConfigurationUrl(isLegacyUrl), getNTPRequestBody(attributes, false));
                }
            } else {
                code = helper.sendRedfishPatch(this.ipmiCfg, getNTPConfigurationUrl(isLegacyUrl), getNTPRequestBody(attributes, false));
            }

            ntpConfigSuccess = isSuccessCode(code);
            if (!ntpConfigSuccess) {
                System.err.println(helper.getRedfishResponse());
            }

            // Timezone configuration
            code = helper.sendRedfishPatch(this.ipmiCfg, getDateTimeUrl(), getTimeZoneRequestBody(attributes, false));
            if (!isSuccessCode(code)) {
                code = helper.sendRedfishPatch(this.ipmiCfg, getDateTimeUrl(), getTimeZoneRequestBody(attributes, true));
            }
            managersConfigSuccess = isSuccessCode(code);

            if (!managersConfigSuccess) {
                System.err.println(helper.getRedfishResponse());
            }
        } catch (Exception e) {
            System.err.println("Failed to set NTP configuration via redfish: " + e.getMessage());
            e.printStackTrace();
            return false;
        }
        // Returns true only when both resources accepted a PATCH; an exception, for example from
        // building an offset body out of a null timezone, returns false at once.
        return ntpConfigSuccess && managersConfigSuccess;
    }

    private String getRedfishRootUrl() {
        return "https://" + RedfishHttpUtils.getUrlIP(ipmiCfg.getIp()) + "/redfish/v1/";
    }

    private String getNTPConfigurationUrl() {
        return getNTPConfigurationUrl(false);
    }

    /**
     * The legacy flag removes the Oem/Velvera/ segment, giving .../Managers/1/NTP instead of
     * .../Managers/1/Oem/Velvera/NTP.
     */
    private String getNTPConfigurationUrl(boolean isLegacy) {
        return "https://" + RedfishHttpUtils.getUrlIP(ipmiCfg.getIp()) + "/redfish/v1/Managers/1/" + (isLegacy ? "" : "Oem/Velvera/") + "NTP";
    }

    /**
     * Every time zone, date and auto-DST read or write in this class targets this Managers/1
     * resource.
     */
    private String getDateTimeUrl() {
        return "https://" + RedfishHttpUtils.getUrlIP(ipmiCfg.getIp()) + "/redfish/v1/Managers/1/";
    }

    private String getNTPStateRequestBody(boolean enable) {
        return "{\"" + NTP_NODE_ENABLE_STATUS + "\":" + (enable ? "true" : "false") + "}";
    }

    private String getTimeZoneNameRequestBody(String name) {
        ObjectNode json = OBJECT_MAPPER.createObjectNode();
        json.put(MANAGER_NODE_TIME_ZONE_NAME, String.valueOf(name));
        return json.toString();
    }

    private String getAutoDstRequestBody(boolean state) {
        return "{\"" + MANAGER_NODE_AUTO_DST + "\":" + (state ? "true" : "false") + "}";
    }

    /**
     * Here legacyPayload true leaves out AutoDSTEnabled, the opposite of getNTPRequestBody, where
     * true adds DaylightSavingTime.
     */
    private String getTimeZoneRequestBody(NTPAttributes attributes, boolean legacyPayload) {
        ObjectNode json = OBJECT_MAPPER.createObjectNode();
        if (attributes.isTimezoneCountrySupported()) {
            json.put(MANAGER_NODE_TIME_ZONE_NAME, attributes.getTimezone());
            if (!legacyPayload) {
                json.put(MANAGER_NODE_AUTO_DST, attributes.isDaylightSavingTimeEnable());
            }
        } else {
            // An offset without a colon gets one after the sign and hour, so "+0800" becomes
            // "+08:00"; a value shorter than three characters makes insert throw, and a null
            // timezone throws in the constructor.
            StringBuilder sb = new StringBuilder(attributes.getTimezone());
            if (sb.indexOf(":") < 0) {
                sb.insert(3, ":");
            }
            json.put(MANAGER_NODE_TIME_ZONE, sb.toString());
        }

        return json.toString();
    }

    private String getNTPRequestBody(NTPAttributes attributes, boolean legacyPayload) {
        ObjectNode json = OBJECT_MAPPER.createObjectNode();
        json.put(NTP_NODE_ENABLE_STATUS, attributes.isNTPEnable());
        json.put(NTP_NODE_PRIMARY_SERVER, attributes.getPrimaryNTPServer());
        json.put(NTP_NODE_SECONDARY_SERVER, attributes.getSecondaryNTPServer());

        if (legacyPayload) {
            json.put(NTP_NODE_DAYLIGHT_SAVE_TIME, attributes.isDaylightSavingTimeEnable());
        }

        return json.toString();
    }

    private boolean isDaylightSavingTimeReadOnly(String odataType) {
        if (odataType == null) {
            return false;
        }

        try {
            // Regex pattern to extract version numbers from @odata.type
            Pattern pattern = Pattern.compile("\\.v(\\d+)_(\\d+)_(\\d+)\\.");
            Matcher matcher = pattern.matcher(odataType);

            if (matcher.find()) {
                int major = Integer.parseInt(matcher.group(1));
                int minor = Integer.parseInt(matcher.group(2));
                int patch = Integer.parseInt(matcher.group(3));

                // Check if version is >= 1.0.2
                if (major == 1) {
                    if (minor == 0) {
                        return patch >= 2;
                    }
                    return minor > 0;
                }
                return major > 1;
            }
        } catch (Exception e) {
            System.err.println("Failed to parse version from @odata.type: " + odataType);
        }

        return false;
    }

    private boolean isSuccessCode(int code) {
        // Accepts only 200 through 206; redirects and all error statuses count as failure.
        return code >= 200 && code <= 206;
    }

    /**
     * Holder filled by getConfiguration and passed to setConfiguration, whose URL and body choices
     * depend on its read-only and named-zone flags.
     */
    public class NTPAttributes {
        private boolean isNTPEnable;
        private boolean isDaylightSavingTimeEnable;
        private boolean isDaylightSavingTimeReadOnly;
        private boolean isInsufficientPrivilege;
        private boolean isTimezoneCountrySupported;
        private boolean isAutoDstSupported;

        private String primaryNTPServer;
        private String secondaryNTPServer;
        /**
         * Holds either a zone name such as "Asia/Taipei" or an offset such as "-08:00", depending
         * on isTimezoneCountrySupported.
         */
        private String timezone;
        private String dateTime;
        private int timezoneIndex;
        /**
         * One of the NTPRedfishService TIMEZONE_ constants, or 0 when the version lookup failed.
         */
        private int timezoneType;

        public boolean isNTPEnable() {
            return this.isNTPEnable;
        }

        public boolean isDaylightSavingTimeEnable() {
            return this.isDaylightSavingTimeEnable;
        }

        public boolean isDaylightSavingTimeReadOnly() {
            return this.isDaylightSavingTimeReadOnly;
        }

        public boolean isInsufficientPrivilege() {
            return this.isInsufficientPrivilege;
        }

        public boolean isTimezoneCountrySupported() {
            return this.isTimezoneCountrySupported;
        }

        public boolean isAutoDstSupported() {
            return this.isAutoDstSupported;
        }

        public String getPrimaryNTPServer() {
            return this.primaryNTPServer;
        }

        public String getSecondaryNTPServer() {
            return this.secondaryNTPServer;
        }

        public String getTimezone() {
            return this.timezone;
        }

        public String getDateTime() {
            return this.dateTime;
        }

        public int getTimezoneIndex() {
            return this.timezoneIndex;
        }

        public int getTimezoneType() {
            return this.timezoneType;
        }

        public void setNTPEnable(boolean enable) {
            this.isNTPEnable = enable;
        }

        public void setDaylightSavingTimeEnable(boolean enable) {
            this.isDaylightSavingTimeEnable = enable;
        }

        public void setDaylightSavingTimeReadOnly(boolean enable) {
            isDaylightSavingTimeReadOnly = enable;
        }

        public void setInsufficientPrivilege(boolean isInsufficient) {
            isInsufficientPrivilege = isInsufficient;
        }

        public void setTimezoneCountrySupported(boolean supported) {
            this.isTimezoneCountrySupported = supported;
        }

        public void setAutoDstSupported(boolean supported) {
            this.isAutoDstSupported = supported;
        }

        public void setPrimaryNTPServer(String server) {
            this.primaryNTPServer = server;
        }

        public void setSecondaryNTPServer(String server) {
            this.secondaryNTPServer = server;
        }

        public void setTimezone(String tzone) {
            this.timezone = tzone;
        }

        public void setDateTime(String value) {
            this.dateTime = value;
        }

        public void setTimezoneIndex(int index) {
            this.timezoneIndex = index;
        }

        public void setTimezoneType(int type) {
            this.timezoneType = type;
        }
    } // end of inner class NTPAttributes
}
