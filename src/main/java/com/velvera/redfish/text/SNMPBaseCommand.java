/*
 * Shared base for the SNMP text commands. It holds the Redfish NetworkProtocol URL, the path keys
 * and value names of that resource's SNMP properties, and helpers that subclasses call before or
 * while building requests. Subclasses first gate on the device GUID with isProtocolSupported, then
 * call isProtocolEnabled, which issues a GET on the caller's RedfishHttpUtils and leaves that
 * response in it for later reads. getSettingBody turns command arguments into JSON, and
 * getProtocolAbbr turns Redfish protocol names into short labels. Failures are reported through
 * MOut and the inherited statusCode field.
 */
package com.velvera.redfish.text;

import com.velvera.ipmi.GlobalDefine;
import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.text.MOut;
import com.velvera.redfish.RedfishCommand;
import com.velvera.redfish.RedfishHttpUtils;

import java.util.HashMap;

public abstract class SNMPBaseCommand extends RedfishCommand {

    public static final String REDFISH_MANAGERS_NETWORK_PROTOCOL_URL = "/redfish/v1/Managers/1/NetworkProtocol";
    /**
     * The %s slot takes a comma-separated list of JSON objects, one per community entry.
     */
    public static final String REDFISH_SNMP_COMMUNITY_TEMPLATE = "{\"SNMP\": {\"CommunityStrings\": [%s]}}";

    public static final String REDFISH_SNMP_PROTOCOL_ROOT = "SNMP";

    /**
     * These slash-joined paths are the keys looked up in the getEntry map; commands strip the
     * leading SNMP/ to get the bare property name for PATCH bodies.
     */
    public static final String REDFISH_SNMP_PROTOCOL_ENABLED = REDFISH_SNMP_PROTOCOL_ROOT + "/ProtocolEnabled";
    public static final String REDFISH_SNMP_PROTOCOL_ENABLED_V2 = REDFISH_SNMP_PROTOCOL_ROOT + "/EnableSNMPv2c";
    public static final String REDFISH_SNMP_PROTOCOL_ENABLED_V3 = REDFISH_SNMP_PROTOCOL_ROOT + "/EnableSNMPv3";
    public static final String REDFISH_SNMP_PROTOCOL_AUTH = REDFISH_SNMP_PROTOCOL_ROOT + "/AuthenticationProtocol";
    public static final String REDFISH_SNMP_PROTOCOL_PRIV = REDFISH_SNMP_PROTOCOL_ROOT + "/EncryptionProtocol";
    public static final String REDFISH_SNMP_PROTOCOL_HIDE_COMMUNITY = REDFISH_SNMP_PROTOCOL_ROOT
            + "/HideCommunityStrings";

    public static final String REDFISH_SNMP_PROTOCOL_NAME = "Name";
    public static final String REDFISH_SNMP_PROTOCOL_COMM = "CommunityString";
    public static final String REDFISH_SNMP_PROTOCOL_ACCESS_MODE = "AccessMode";
    public static final String REDFISH_SNMP_PROTOCOL_ACCESS_FULL = "Full";
    public static final String REDFISH_SNMP_PROTOCOL_ACCESS_LIMIT = "Limited";
    public static final String REDFISH_SNMP_PROTOCOL_READ_ONLY = "ReadOnly";
    public static final String REDFISH_SNMP_PROTOCOL_READ_WRITE = "ReadWrite";

    public static final String SNMP_AUTH_PROTOCOL_MD5 = "HMAC_MD5";
    public static final String SNMP_AUTH_PROTOCOL_SHA = "HMAC_SHA96";
    public static final String SNMP_PRIV_PROTOCOL_DES = "CBC_DES";
    public static final String SNMP_PRIV_PROTOCOL_AES = "CFB128_AES128";
    public static final String SNMP_PRIV_PROTOCOL_NONE = "None";

    public static String SNMP_AUTH_PROTOCOL_ABBR_MD5 = "MD5";
    public static String SNMP_AUTH_PROTOCOL_ABBR_SHA = "SHA";
    public static String SNMP_PRIV_PROTOCOL_ABBR_DES = "DES";
    public static String SNMP_PRIV_PROTOCOL_ABBR_AES = "AES";

    public static String SNMP_COMMONE_PROTOCOL_ACCOUNT = "Account";

    public static final int SNMP_STATUS_DISABLE = 0;
    public static final int SNMP_STATUS_ENABLE = 1;

    public static final int SNMP_AUTH_ENUM_MD5 = 0;
    public static final int SNMP_AUTH_ENUM_SHA = 1;

    public static final int SNMP_PRIV_ENUM_DES = 0;
    public static final int SNMP_PRIV_ENUM_AES = 1;

    /**
     * When the GlobalDefine flag tested here is true, the short SHA and AES labels become SHA96
     * and AES128. Because these fields are static, the change holds for every later caller,
     * including the static getters, once any subclass has been constructed.
     */
    public SNMPBaseCommand(){
        if (GlobalDefine.THALES_PROJECT) {
            SNMP_AUTH_PROTOCOL_ABBR_SHA = "SHA96";
            SNMP_PRIV_PROTOCOL_ABBR_AES = "AES128";
        }
    }

    /**
     * Maps the numeric choice to a name: 0 gives HMAC_MD5 (MD5 when abbr is true), 1 gives
     * HMAC_SHA96 or the current SHA abbreviation, and any other value returns null;
     * getPrivProtocol below follows the same scheme.
     */
    public static String getAuthProtocol(int value, boolean abbr) {
        if (value == SNMP_AUTH_ENUM_MD5) {
            return abbr ? SNMP_AUTH_PROTOCOL_ABBR_MD5 : SNMP_AUTH_PROTOCOL_MD5;
        }
        else if (value == SNMP_AUTH_ENUM_SHA) {
            return abbr ? SNMP_AUTH_PROTOCOL_ABBR_SHA : SNMP_AUTH_PROTOCOL_SHA;
        }
        return null;
    }

    public static String getPrivProtocol(int value, boolean abbr) {
        if (value == SNMP_PRIV_ENUM_DES) {
            return abbr ? SNMP_PRIV_PROTOCOL_ABBR_DES : SNMP_PRIV_PROTOCOL_DES;
        }
        else if (value == SNMP_PRIV_ENUM_AES) {
            return abbr ? SNMP_PRIV_PROTOCOL_ABBR_AES : SNMP_PRIV_PROTOCOL_AES;
        }
        return null;
    }
    
    /**
     * Reverse lookup from a full Redfish protocol name to its short display label. Null becomes an
     * empty string and an unrecognised value comes back unchanged, so CFB128_AES128 prints as AES
     * while None prints as None.
     */
    protected String getProtocolAbbr(String protocol) {
        if (protocol == null) {
            return "";
        }
        if (protocol.equals(SNMP_AUTH_PROTOCOL_MD5)) {
            return SNMP_AUTH_PROTOCOL_ABBR_MD5;
        }
        else if (protocol.equals(SNMP_AUTH_PROTOCOL_SHA)) {
            return SNMP_AUTH_PROTOCOL_ABBR_SHA;
        }
        else if (protocol.equals(SNMP_PRIV_PROTOCOL_DES)) {
            return SNMP_PRIV_PROTOCOL_ABBR_DES;
        }
        else if (protocol.equals(SNMP_PRIV_PROTOCOL_AES)) {
            return SNMP_PRIV_PROTOCOL_ABBR_AES;
        }
        return protocol;
    }
    
    /**
     * Builds one community entry with keys in the order AccessMode, CommunityString, Name, each
     * value escaped first; for example pub, secret and Full give {"AccessMode": "Full",
     * "CommunityString": "secret", "Name": "pub"}.
     */
    protected String getSettingBody(String name, String comm, String mode) {
        StringBuilder buffer = new StringBuilder();
        buffer.append("{\"")
        .append(REDFISH_SNMP_PROTOCOL_ACCESS_MODE + "\": \"" + escapeJson(mode) + "\", \"")
        .append(REDFISH_SNMP_PROTOCOL_COMM + "\": \"" + escapeJson(comm) + "\", \"")
        .append(REDFISH_SNMP_PROTOCOL_NAME + "\": \"" + escapeJson(name) + "\"")
        .append("}");
        return buffer.toString();
    }

    // Escapes backslashes and quotes so user input stays inside a JSON string value
    private static String escapeJson(String value) {
        if (value == null) {
            return null;
        }
        // Backslashes are doubled before quotes are escaped; the reverse order would also double
        // the backslash just inserted before each quote.
        return value.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    protected boolean isProtocolSupported() {
        return isProtocolSupported(true);
    }

    /**
     * Looks up the system GUID for the configured IP. A GUID that isBeforeX12 accepts is rejected,
     * with statusCode 153, unless isB3ST1GUID also accepts it; any other GUID passes.
     */
    protected boolean isProtocolSupported(boolean isPrintErrorMessage) {
        byte[] guid = IPMIMessagingCommand.getSystemGUIDByIP(super.getConfig().getIp());
        if (IPMIMessagingCommand.isBeforeX12(guid)) {
            if (IPMIMessagingCommand.isB3ST1GUID(guid)) {
                return true;
            }
            if (isPrintErrorMessage) {
                MOut.G(this).println("This device is not supported");
            }
            statusCode = 153;
            return false;
        }
        return true;
    }

    /**
     * Sends a GET for the NetworkProtocol resource through the caller's RedfishHttpUtils, whose
     * stored entry and response stay available afterwards. Returns true only when fieldName maps
     * to exactly the text true, and any status from 200 to 210 counts as success.
     */
    protected boolean isProtocolEnabled(RedfishHttpUtils redfishHttpUtils, String fieldName) {
        String url = "https://" + RedfishHttpUtils.getUrlIP(super.getConfig().getIp())
                + REDFISH_MANAGERS_NETWORK_PROTOCOL_URL;
        try {
            int status = redfishHttpUtils.sendRedfishGet(super.getConfig(), url);
            if (200 <= status && status <= 210) {
                HashMap<String, String> snmpMap = redfishHttpUtils.getEntry();
                String enabledInfo = snmpMap.get(fieldName);
                if (enabledInfo != null) {
                    if (enabledInfo.equals("true")) {
                        return true;
                    }
                    else if (fieldName.equals(REDFISH_SNMP_PROTOCOL_ENABLED)) {
                        MOut.G(this).println("SNMP is disabled");
                    }
                    else if (fieldName.equals(REDFISH_SNMP_PROTOCOL_ENABLED_V2)) {
                        MOut.G(this).println("SNMPv2 is disabled");
                    }
                    else if (fieldName.equals(REDFISH_SNMP_PROTOCOL_ENABLED_V3)) {
                        MOut.G(this).println("SNMPv3 is disabled");
                    }
                    // A present but non-true value returns false after the matching message,
                    // without touching statusCode; a fieldName other than the three enable paths
                    // prints nothing here.
                    return false;
                }
            }
        }
        catch (Exception e) {}
        // Reached on a swallowed exception, a status outside 200 to 210, or a missing field; only
        // this path sets statusCode to 149.
        MOut.G(this).println("Failed to get SNMP status");
        statusCode = 149;
        return false;
    }
}
