/*
 * Validates and sends an SNMPv3 alert subscription to a Redfish event service, either adding a new
 * one or updating an existing numbered one. preValidate picks the mode from the argument count,
 * records it in argOffset and isNewSubscription, and checks each field against that mode's rules.
 * runCommand reads those same two fields, so it relies on a successful preValidate having run
 * first. It maps protocol indexes to protocol names, escapes the username and keys, and fills one
 * of two JSON templates. It then POSTs the body to the subscriptions collection or PATCHes it to
 * the numbered subscription.
 */
package com.velvera.redfish.text;

import com.velvera.ipmi.text.MOut;
import com.velvera.redfish.RedfishHttpUtils;

import java.util.Locale;

/**
 * Add mode allows all six authentication and all four encryption protocols and uses isValidKey.
 * Update mode allows only indexes 0-1 and uses isValidKeyLegacy.
 */
public class AlertSetSNMPv3Command extends AlertSetBaseCommand {
    // AUTHENTICATION_PROTOCOL_CHOICE
    public static final String AUTH_PROTOCOL_NONE = "None";
    /**
     * getAuthenticationProtocolString maps "0" to this value and "1" through "5" to the following
     * constants in order, so the order here matches the index users type.
     */
    public static final String AUTH_PROTOCOL_HMAC_MD5 = "HMAC_MD5";
    public static final String AUTH_PROTOCOL_HMAC_SHA96 = "HMAC_SHA96";
    public static final String AUTH_PROTOCOL_HMAC128_SHA224 = "HMAC128_SHA224";
    public static final String AUTH_PROTOCOL_HMAC192_SHA256 = "HMAC192_SHA256";
    public static final String AUTH_PROTOCOL_HMAC256_SHA384 = "HMAC256_SHA384";
    public static final String AUTH_PROTOCOL_HMAC384_SHA512 = "HMAC384_SHA512";
    // PRIVACY_PROTOCOL_CHOICE
    public static final String PRIV_PROTOCOL_NONE = "None";
    /**
     * getPrivacyProtocolString maps "0" to CBC_DES and "1" through "3" to the AES constants in
     * declaration order.
     */
    public static final String PRIV_PROTOCOL_CBC_DES = "CBC_DES";
    public static final String PRIV_PROTOCOL_CFB128_AES128 = "CFB128_AES128";
    public static final String PRIV_PROTOCOL_CFB128_AES192 = "CFB128_AES192";
    public static final String PRIV_PROTOCOL_CFB128_AES256 = "CFB128_AES256";

    /**
     * Placeholders are filled in the order username, severity list, destination, auth protocol,
     * auth key, encryption protocol, encryption key. The username and keys are JSON-escaped by
     * runCommand before insertion.
     */
    public static final String JSON_TEMPLATE =
        "{" +
            "\"Oem\":{" +
                "\"Velvera\":{" +
                    "\"EnableSubscription\":true," +
                    "\"UserName\":\"%s\"" +
                "}" +
            "}," +
            "\"Severities\":[%s]," +
            "\"Protocol\":\"SNMPv3\"," +
            "\"Destination\":\"%s\"," +
            "\"SNMP\":{" +
                "\"AuthenticationProtocol\":\"%s\"," +
                "\"AuthenticationKey\":\"%s\"," +
                "\"EncryptionProtocol\":\"%s\"," +
                "\"EncryptionKey\":\"%s\"" +
            "}" +
        "}";
    /**
     * Used for updates: the single severity sits inside the Oem object instead of a Severities
     * array, and EventTypes is added. Its seven placeholders come in the same order as
     * JSON_TEMPLATE, so runCommand fills either template with one argument list.
     */
    public static final String JSON_LEGACY_TEMPLATE =
        "{" +
            "\"Oem\":{" +
                "\"Velvera\":{" +
                    "\"EnableSubscription\":true," +
                    "\"UserName\":\"%s\"," +
                    "\"Severity\":\"%s\"" +
                "}" +
            "}," +
            "\"Protocol\":\"SNMPv3\"," +
            "\"Destination\":\"%s\"," +
            "\"SNMP\":{" +
                "\"AuthenticationProtocol\":\"%s\"," +
                "\"AuthenticationKey\":\"%s\"," +
                "\"EncryptionProtocol\":\"%s\"," +
                "\"EncryptionKey\":\"%s\"" +
            "}," +
            "\"EventTypes\":[\"Alert\"]" +
        "}";

    // Index of <severity>: 0 when adding, 1 when updating (<number> comes first)
    private int argOffset = 0;
    /**
     * Set by preValidate: true for 7 arguments (POST a new subscription), false for 8 (PATCH
     * subscription parameters[0]). The initial value is overwritten on every successful count
     * check.
     */
    private boolean isNewSubscription = false;

    public AlertSetSNMPv3Command() {
        super();
    }

    @Override
    public boolean preValidate() {
        // 7 args (add) | 8 args (update)
        final int MIN_ARGS = 7;
        final int MAX_ARGS = 8;

        // Only 7 or 8 arguments are accepted; the count alone decides the mode, so no keyword
        // distinguishes add from update.
        if (null == parameters || parameters.length < MIN_ARGS || parameters.length > MAX_ARGS) {
            MOut.G(this).println("Wrong number of arguments (expected 7 to add, 8 to update).");
            printUsage();
            return false;
        }

        // Detect mode
        if (parameters.length == MAX_ARGS) {
            // In update mode the leading argument is the subscription number that runCommand
            // appends to the collection URL.
            if(!isValidNumber(parameters[0])) {
                MOut.G(this).println("Invalid number '"+parameters[0]+"'");
                printUsage();
                return false;
            }
            // Shifting by one lets every later check and runCommand use the same argOffset + n
            // indexes in both modes; for example, the username is parameters[2] when adding and
            // parameters[3] when updating.
            argOffset = 1;
            isNewSubscription = false;
        } else {
            argOffset = 0;
            isNewSubscription = true;
        }

        // Offset fields
        if (!isValidSeverity(parameters[argOffset], isNewSubscription)) {
            // The add-mode message mentions comma lists because isValidSeverity is called with
            // isNewSubscription; update mode takes a single level.
            if (isNewSubscription)
                MOut.G(this).println("Invalid severity '"+parameters[argOffset]+"'. Use '0', '1', '2', or comma-list (e.g. '0,1')");
            else
                MOut.G(this).println("Invalid severityse '"+parameters[argOffset]+"'. Use '0', '1', or '2'");
            printUsage();
            return false;
        }
        if (!isValidDestination(parameters[argOffset + 1])) {
            MOut.G(this).println("Invalid destination '" + parameters[argOffset + 1] + "'.");
            printUsage();
            return false;
        }
        // username cannot be empty
        if (parameters[argOffset + 2].isEmpty()) {
            // Unlike the earlier checks, empty-field errors print no usage text.
            MOut.G(this).println("username string cannot be empty.");
            return false;
        }

        String authStr = parameters[argOffset + 3];
        if (authStr.isEmpty()) {
            MOut.G(this).println("Authentication protocol cannot be empty.");
            return false;
        }
        // "NONE" is matched case-insensitively before parsing, so "none" passes in both modes.
        if (!authStr.equalsIgnoreCase("NONE")) {
            int auth;
            try { auth = Integer.parseInt(authStr); }
            catch (NumberFormatException ex) {
                MOut.G(this).println("Invalid authentication protocol '" + authStr + "'.");
                return false;
            }
            // Only 0-1 when updating; full range when adding
            int authMax = isNewSubscription ? 5 : 1;
            // Example: "3" passes when adding (authMax 5) but is rejected when updating (authMax
            // 1); "-1" fails in both modes.
            if (auth < 0 || auth > authMax) {
                MOut.G(this).println("Invalid authentication protocol '" + authStr + "'.");
                return false;
            }
        }

        // validateKey picks the rule set from isNewSubscription, so the mode must already be set
        // at this point.
        if (!validateKey(parameters[argOffset + 4], "Authentication key")) return false;

        String encryptionStr = parameters[argOffset + 5];
        if (encryptionStr.isEmpty()) {
            MOut.G(this).println("Encryption protocol cannot be empty.");
            return false;
        }
        if (!encryptionStr.equalsIgnoreCase("NONE")) {
            int enc;
            try { enc = Integer.parseInt(encryptionStr); }
            catch (NumberFormatException ex) {
                MOut.G(this).println("Invalid encryption protocol '" + encryptionStr + "'.");
                return false;
            }
            // Encryption allows indexes 0-3 when adding and 0-1 when updating, mirroring the
            // authentication check above.
            int encMax = isNewSubscription ? 3 : 1;
            if (enc < 0 || enc > encMax) {
                MOut.G(this).println("Invalid encryption protocol '" + encryptionStr + "'.");
                return false;
            }
        }

        if (!validateKey(parameters[argOffset + 6], "Encryption key")) return false;

        return true;
    }

    @Override
    public void runCommand() throws Exception {
        // An unsupported device stops here with statusCode 153 and sends no request.
        if(!isSupported(config)) {
            MOut.G(this).println("This device is not supported");
            statusCode=153;
            return;
        }
        String requestUrl = "https://" + RedfishHttpUtils.getUrlIP(config.getIp()) + "/redfish/v1/" + "EventService/Subscriptions/";

        // Add mode converts the possibly comma-separated severity into the list placed inside
        // Severities [ ]; update mode converts one value for the Oem Severity string.
        String severity   = isNewSubscription ? getSeverities(parameters[argOffset]) : getSeverity(parameters[argOffset]);
        String destination                      = parameters[argOffset + 1];
        String username                         = parameters[argOffset + 2];
        String authProto  = getAuthenticationProtocolString(parameters[argOffset + 3]);
        String authKey                          = parameters[argOffset + 4];
        String privProto  = getPrivacyProtocolString(parameters[argOffset + 5]);
        String privKey                          = parameters[argOffset + 6];

        // Only the username and the two keys pass through jsonEscape. The protocol names come from
        // fixed constants, and severity and destination are inserted as produced above.
        String jsonBody = String.format(isNewSubscription ? JSON_TEMPLATE : JSON_LEGACY_TEMPLATE,
                                        jsonEscape(username), severity, destination, authProto,
                                        jsonEscape(authKey), privProto, jsonEscape(privKey));
        // POST creates a subscription in the collection; PATCH targets the collection URL plus the
        // subscription number given as the first argument.
        if(isNewSubscription)
            runPostCommand(requestUrl, jsonBody);
        else
            runPatchCommand(requestUrl + parameters[0], jsonBody);
    }

    // Escape a value for use inside a JSON string literal.
    private static String jsonEscape(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        for (char c : s.toCharArray()) {
            // Example: the input a"b\c becomes a\"b\\c, so the value cannot close the surrounding
            // JSON string early.
            if (c == '"' || c == '\\') sb.append('\\').append(c);
            else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
            else sb.append(c);
        }
        return sb.toString();
    }

    /**
     * Called after count, number, severity and destination failures, but not after the field
     * checks that follow them.
     */
    private void printUsage() {
        MOut.G(this).println("Usage: ");
        MOut.G(this).println(" Add a new alert (auto-detected; recommended):");
        MOut.G(this).println("   redfish eventService alert setSNMPv3 <severity> <destination> <username>");
        MOut.G(this).println("                                        <authProto> <authKey> <encProto> <encKey>");
        MOut.G(this).println(" Update an existing alert (fixed-slot legacy firmware only):");
        MOut.G(this).println("   redfish eventService alert setSNMPv3 <number> <severity> <destination> <username>");
        MOut.G(this).println("                                        <authProto> <authKey> <encProto> <encKey>");
        MOut.G(this).println("Severity:");
        MOut.G(this).println(" Information : 0");
        MOut.G(this).println(" Warning     : 1");
        MOut.G(this).println(" Critical    : 2");
        MOut.G(this).println(" Multiple values (e.g. 0,1): only when adding a new alert");
        MOut.G(this).println("Destination:");
        MOut.G(this).println(" IPv4, IPv6, Domain, or snmp:// URL with optional :Port");
        MOut.G(this).println(" e.g. 192.168.1.1, snmp://[2001:db8::1]:162, snmp://host.example.com");
        MOut.G(this).println("AuthenticationProtocol:");
        MOut.G(this).println(formatProtocolLine("HMAC_MD5",         "0", false));
        MOut.G(this).println(formatProtocolLine("HMAC_SHA96",       "1", false));
        MOut.G(this).println(formatProtocolLine("HMAC128_SHA224",   "2", true));
        MOut.G(this).println(formatProtocolLine("HMAC192_SHA256",   "3", true));
        MOut.G(this).println(formatProtocolLine("HMAC256_SHA384",   "4", true));
        MOut.G(this).println(formatProtocolLine("HMAC384_SHA512",   "5", true));
        MOut.G(this).println(formatProtocolLine("None",             "NONE", true));
        MOut.G(this).println("EncryptionProtocol:");
        MOut.G(this).println(formatProtocolLine("CBC_DES",          "0", false));
        MOut.G(this).println(formatProtocolLine("CFB128_AES128",    "1", false));
        MOut.G(this).println(formatProtocolLine("CFB128_AES192",    "2", true));
        MOut.G(this).println(formatProtocolLine("CFB128_AES256",    "3", true));
        MOut.G(this).println(formatProtocolLine("None",             "NONE", true));
        MOut.G(this).println("Key complexity:");
        MOut.G(this).println(" Adding (1.21.1+):  8-63 chars, >=3 of {lower, upper, digit, special}");
        MOut.G(this).println("                    special = visible ASCII except  ' \" | $ #");
        MOut.G(this).println(" Updating (legacy): 8-64 chars, >=3 of {lower, upper, digit}  (no special)");
    }

    // Format one protocol option line for the Usage printer.
    //   newOnly=true  → trailing marker showing the protocol is unavailable on legacy firmware.
    private String formatProtocolLine(String name, String value, boolean newOnly) {
        // Example: ("HMAC_MD5", "0", false) gives " HMAC_MD5        : 0    ". The name is padded
        // to 15 and the value to 5, and newOnly appends the "  (1.21.1+)" marker.
        return String.format(" %-15s : %-5s%s", name, value, newOnly ? "  (1.21.1+)" : "");
    }

    // Mask key for error messages: show first 2 chars, mask the rest.
    // null → "(null)", "" → "(empty)", length 1-2 → "**",
    // length ≥3 → first2 + "******".
    private String maskKey(String s) {
        if (s == null) return "(null)";
        if (s.isEmpty()) return "(empty)";
        // Short keys are masked completely, because showing the first two characters would reveal
        // a one- or two-character key in full.
        if (s.length() <= 2) return "**";
        return s.substring(0, 2) + "******";
    }

    // Validate an authentication/encryption key.
    //   New FW (1.21.1+):  8-63 chars, >=3 of {lower, upper, digit, allowed special}.
    //   Legacy FW:         8-63 chars, lower, upper and digit all present.
    // Label is the field name (e.g. "Authentication key") used in the error message.
    private boolean validateKey(String key, String label) {
        // Both branches print the masked key, never the raw key.
        boolean valid = isNewSubscription ? isValidKey(key) : isValidKeyLegacy(key);
        if (!valid) {
            if (isNewSubscription)
                MOut.G(this).println(label + " '" + maskKey(key) + "' must be 8-63 characters " +
                    "and include at least 3 of: 'a-z', 'A-Z', '0-9', or special characters (except ' \" | $ #).");
            else
                MOut.G(this).println(label + " '" + maskKey(key) + "' must be 8-63 characters " +
                    "and include at least 3 of: 'a-z', 'A-Z', '0-9'.");
        }
        return valid;
    }

    // Pure-predicate: 8-63 chars, >=1 lower, >=1 upper, >=1 digit (other chars not checked).
    private boolean isValidKeyLegacy(String key) {
        // The length bounds come first, so an 8-63 length check is always applied before any
        // character scan.
        if (key.length() < 8 || key.length() > 63) return false;
        boolean hasDigit = key.chars().filter(c -> '0' <= c && c <= '9').findAny().isPresent();
        boolean hasUpper = key.chars().filter(c -> 'A' <= c && c <= 'Z').findAny().isPresent();
        boolean hasLower = key.chars().filter(c -> 'a' <= c && c <= 'z').findAny().isPresent();
        // Example: "abcdEFGH" fails because it has no digit, while "abcdEF12" passes.
        return hasDigit && hasUpper && hasLower;
    }

    // Pure-predicate: 8-63 chars, every char allowed, and >=3 of
    // {digit, uppercase, lowercase, special} present.
    //   Allowed chars: visible ASCII (0x21-0x7E) except  ' " | $ #
    //   Disallowed:    control chars, space, and the listed special chars.
    private boolean isValidKey(String key) {
        // A null key is rejected here rather than throwing.
        if (key == null || key.length() < 8 || key.length() > 63) return false;
        boolean hasDigit = false, hasUpper = false, hasLower = false, hasSpecial = false;
        for (int i = 0; i < key.length(); i++) {
            char c = key.charAt(i);
            // The alphanumeric ranges are tested before isAllowedSpecial, so each character counts
            // in exactly one category.
            if (c >= '0' && c <= '9')      hasDigit = true;
            else if (c >= 'A' && c <= 'Z') hasUpper = true;
            else if (c >= 'a' && c <= 'z') hasLower = true;
            else if (isAllowedSpecial(c))  hasSpecial = true;
            else return false;     // disallowed char: control / space / listed special
        }
        int categories = (hasDigit ? 1 : 0) + (hasUpper ? 1 : 0)
            + (hasLower ? 1 : 0) + (hasSpecial ? 1 : 0);
        // Example: "abcDEF12" counts lower, upper and digit (3) and passes; "abcdefg1" counts 2
        // and fails; "abc!efg1" counts lower, special and digit (3) and passes.
        return categories >= 3;
    }

    // Visible ASCII (0x21-0x7E) except  '  "  |  $  #
    private boolean isAllowedSpecial(char c) {
        // This range check excludes space (0x20), the control characters and DEL (0x7F).
        if (c < 0x21 || c > 0x7E) return false;          // control, space, DEL
        // For example, '!' and '@' pass this check, while '#' and '$' are rejected even though
        // they are visible ASCII.
        if (c == '\'' || c == '"' || c == '|'
            || c == '$' || c == '#') return false;       // explicitly disallowed
        // Anything else in range must not be alnum (alnum are categorized
        // earlier in isValidKey).
        return (c < '0' || c > '9') && (c < 'A' || c > 'Z') && (c < 'a' || c > 'z');
    }

    // Parsing configure command parameter
    private String getAuthenticationProtocolString(String indexStr) {
        // A null index yields an empty protocol name instead of an exception.
        if (indexStr == null) return "";

        // Locale.ROOT keeps the upper-casing independent of the default locale, so "none" and
        // "None" both reach the NONE case.
        switch (indexStr.toUpperCase(Locale.ROOT)) {
            case "NONE": return AUTH_PROTOCOL_NONE;
            case "0": return AUTH_PROTOCOL_HMAC_MD5;
            case "1": return AUTH_PROTOCOL_HMAC_SHA96;
            case "2": return AUTH_PROTOCOL_HMAC128_SHA224;
            case "3": return AUTH_PROTOCOL_HMAC192_SHA256;
            case "4": return AUTH_PROTOCOL_HMAC256_SHA384;
            case "5": return AUTH_PROTOCOL_HMAC384_SHA512;
            // Any input outside NONE and 0-5 gives an empty string, which runCommand would place
            // in the JSON as is; preValidate limits inputs to these forms.
            default:  return "";
        }
    }

    private String getPrivacyProtocolString(String indexStr) {
        // A null index yields an empty protocol name, as in the authentication mapping.
        if (indexStr == null) return "";

        // Upper-casing with Locale.ROOT lets "none" match the NONE case in any default locale.
        switch (indexStr.toUpperCase(Locale.ROOT)) {
            case "NONE": return PRIV_PROTOCOL_NONE;
            case "0": return PRIV_PROTOCOL_CBC_DES;
            case "1": return PRIV_PROTOCOL_CFB128_AES128;
            case "2": return PRIV_PROTOCOL_CFB128_AES192;
            case "3": return PRIV_PROTOCOL_CFB128_AES256;
            // Inputs outside NONE and 0-3 give an empty string, left for preValidate's range check
            // to prevent.
            default:  return "";
        }
    }
}
