/*
 * Shared support for the SMTP commands: it checks that a device's Redfish service is new enough
 * for SMTP settings, validates command arguments, and converts between the numeric menu values
 * users type and the names the service stores. The commands call isSupportedRedfishSMTP before any
 * EventService request and call the validators from preValidate. They use the path constants as
 * keys both for reading response entries and for editing PATCH bodies. All members are static and
 * the class keeps no state.
 */
package com.velvera.redfish.text;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.velvera.ipmi.IPMIInterfaceConfig;
import com.velvera.redfish.BasicAuthClient;
import com.velvera.redfish.RedfishHttpUtils;

import java.util.regex.Pattern;

public class SMTPRedfishHelper {

    public static final String URI_SUFFIX = "/redfish/v1/EventService";
    /**
     * The node constants are SMTP/<property> paths; commands look them up in the map from getEntry
     * and pass them to updateEntryValue.
     */
    public static final String SMTP_NODE_PORT = "SMTP/Port";
    public static final String SMTP_NODE_SERVER_ADDRESS = "SMTP/ServerAddress";
    public static final String SMTP_NODE_SENDER_ADDRESS = "SMTP/FromAddress";
    public static final String SMTP_NODE_CONNECTION_PROTOCOL = "SMTP/ConnectionProtocol";
    public static final String SMTP_NODE_AUTHENTICATION_PROTOCOL = "SMTP/Authentication";
    public static final String SMTP_NODE_USERNAME = "SMTP/Username";
    public static final String SMTP_NODE_PASSWORD = "SMTP/Password";
    /**
     * None and AutoDetect appear in both the connection and the authentication lists, so the
     * method a string goes through decides its number.
     */
    public static final String SMTP_CONNECTION_NONE = "None";
    public static final String SMTP_CONNECTION_AUTO = "AutoDetect";
    public static final String SMTP_CONNECTION_START_TLS = "StartTLS";
    public static final String SMTP_CONNECTION_TLS_SSL = "TLS_SSL";
    public static final String SMTP_AUTH_NONE = "None";
    public static final String SMTP_AUTH_AUTO = "AutoDetect";
    public static final String SMTP_AUTH_CRAM_MD5 = "CRAM_MD5";
    public static final String SMTP_AUTH_LOGIN = "Login";
    public static final String SMTP_AUTH_PLAIN = "Plain";
    
    /**
     * These numbers are the menu values typed on the command line; getConnectionStr and
     * getAuthenticationStr map them to the names above.
     */
    public static final int SMTP_CONNECTION_ENUM_NONE = 0;
    public static final int SMTP_CONNECTION_ENUM_AUTO = 1;
    public static final int SMTP_CONNECTION_ENUM_START_TLS = 2;
    public static final int SMTP_CONNECTION_ENUM_TLS_SSL = 3; 
    public static final int SMTP_AUTH_ENUM_NONE = 0;
    public static final int SMTP_AUTH_ENUM_AUTO = 1;
    public static final int SMTP_AUTH_ENUM_CRAM_MD5 = 2;
    public static final int SMTP_AUTH_ENUM_LOGIN = 3; 
    public static final int SMTP_AUTH_ENUM_PLAIN = 4;        
    
    

    /**
     * GETs the service root /redfish/v1/ with a new BasicAuthClient, separate from the
     * EventService request that follows, and accepts only statuses 200 to 210.
     */
    public static boolean isSupportedRedfishSMTP(IPMIInterfaceConfig config) throws Exception {

        String url = "https://" + RedfishHttpUtils.getUrlIP(config.getIp())
                + "/redfish/v1/";

        BasicAuthClient bc = new BasicAuthClient(config);

        int result = bc.send_https_get(url);
        if ( result >= 200 && result <= 210 ) {
            ObjectMapper mapper = new ObjectMapper();
            JsonNode node = mapper.readTree(bc.getResponseString()); 
            JsonNode version = node.path("RedfishVersion");
            String versionStr = version.asText();
            // Example: "1.9.0" splits into three tokens with major 1 and minor 9, so it passes;
            // "1.8.1" fails and "2.0.0" passes.
            String[] versionToken = versionStr.split("\\.");
            
            // A version with fewer than three parts, such as "1.9" or a missing RedfishVersion,
            // falls through to false; a non-numeric major or minor part throws
            // NumberFormatException out of this method.
            if ( versionToken.length >= 3 ) {
                int firstVer = Integer.valueOf(versionToken[0]);
                int secondVer = Integer.valueOf(versionToken[1]);
                if ( firstVer > 1 || ( firstVer == 1 && secondVer >= 9 ) ) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Example: "25" and "65535" pass, while "0", "65536" and "abc" return false.
     */
    public static boolean isValidPort(String portStr){
        try {
            int port = Integer.valueOf(portStr);
            if(1 <= port && port <= 65535){
                return true;
            }
        }
        catch (NumberFormatException e) {
            return false;
        }
        return false;
    }

    public static boolean isValidServerAddress(String address){

        // Accepts only literal IPv4 or IPv6 addresses; host names are checked separately by the
        // server address command.
        return isValidIPv4(address) || isValidIPv6(address);

    }

    public static boolean isValidEMailAddress(String address){

        return address.contains("@") && address.contains(".");

    }

    /**
     * Valid exactly when the text parses to 0 through 3; "4" and "tls" both return false.
     */
    public static boolean isValidConnectionProtocol(String protocolEnum){

        try{
            int protocol = Integer.valueOf(protocolEnum);
            return getConnectionStr(protocol) != null;
        }
        catch(NumberFormatException e){
            return false;
        }
    }

    /**
     * Same rule over 0 through 4, for the authentication menu.
     */
    public static boolean isValidAuthenticationProtocol(String protocolEnum){

        try{
            int protocol = Integer.valueOf(protocolEnum);
            return getAuthenticationStr(protocol) != null;
        }
        catch(NumberFormatException e){
            return false;
        }
    }

    public static boolean isValidIPv4(String ip) {

        final String chunkIPv4 = "([0-9]|[1-9][0-9]|1[0-9][0-9]|2[0-4][0-9]|25[0-5])";
        final Pattern IPV4_STD_REGEX = Pattern
                .compile("^(" + chunkIPv4 + "\\.){3}" + chunkIPv4 + "$");

        if (IPV4_STD_REGEX.matcher(ip).matches()) {
            return true;
        }

        return false;
    }

    public static boolean isValidIPv6(String ip) {

        // A prefix length is dropped before matching, so "fe80::1/64" is tested as "fe80::1".
        if (ip.contains("/")) {
            ip = ip.split("/")[0];
        }

        final String chunkIPv6 = "[0-9a-fA-F]{1,4}";
        // Three forms are accepted: eight full groups, groups around a single :: such as "::1",
        // and a border form with :: before or after six groups.
        final Pattern IPV6_STD_REGEX = Pattern.compile("^(?:" + chunkIPv6 + ":){7}" + chunkIPv6 + "$");
        final Pattern IPV6_COMPRESS_REGEX = Pattern.compile(
                "^((?:" + chunkIPv6 + "(:" + chunkIPv6 + ")*)?)" + "::((?:(" + chunkIPv6 + ":)*" + chunkIPv6
                        + ")?)$");
        final Pattern IPV6_COMPRESS_REGEX_BORDER = Pattern
                .compile("^(::(?:" + chunkIPv6 + ")(?::" + chunkIPv6 + "){5})" + "|" + "((?:" + chunkIPv6
                        + ")(?::" + chunkIPv6 + "){5}::)$");

        if (!(IPV6_STD_REGEX.matcher(ip).matches() || IPV6_COMPRESS_REGEX.matcher(ip).matches()
                              || IPV6_COMPRESS_REGEX_BORDER.matcher(ip).matches())) {
            return false;
        }

        return true;
    }
    
    /**
     * Reverse of getConnectionStr; the match is case-sensitive and an unknown name gives -1.
     */
    public static int getConnectionEnum(String value) {
           
           if (value.equals(SMTP_CONNECTION_NONE)) {
               return SMTP_CONNECTION_ENUM_NONE;
           }
           
           if (value.equals(SMTP_CONNECTION_AUTO)) {
               return SMTP_CONNECTION_ENUM_AUTO;
           }           
           
           if (value.equals(SMTP_CONNECTION_START_TLS)) {
               return SMTP_CONNECTION_ENUM_START_TLS;
           }
           
           if (value.equals(SMTP_CONNECTION_TLS_SSL)) {
               return SMTP_CONNECTION_ENUM_TLS_SSL;
           }
           
           return -1;
       }

    
    /**
     * Reverse of getAuthenticationStr, with the same case-sensitive match and -1 for unknown
     * names.
     */
    public static int getAuthenticationEnum(String value) {
        
        if (value.equals(SMTP_AUTH_NONE)) {
            return SMTP_AUTH_ENUM_NONE;
        }
        
        if (value.equals(SMTP_AUTH_AUTO)) {
            return SMTP_AUTH_ENUM_AUTO;
        }           
        
        if (value.equals(SMTP_AUTH_CRAM_MD5)) {
            return SMTP_AUTH_ENUM_CRAM_MD5;
        }
        
        if (value.equals(SMTP_AUTH_LOGIN)) {
            return SMTP_AUTH_ENUM_LOGIN;
        }
        
        if (value.equals(SMTP_AUTH_PLAIN)) {
            return SMTP_AUTH_ENUM_PLAIN;
        }
        
        return -1;
    }
    
    /**
     * Returns null for text that is not a number as well as for numbers outside 0 through 3, so
     * callers test only for null.
     */
    public static String getConnectionStr(String value) {
        
        try{
            int protocol = Integer.valueOf(value);
            return getConnectionStr(protocol);
        }
        catch(NumberFormatException e){
            return null;
        }
    }
    
    public static String getConnectionStr(int value) {
           
           if (value == SMTP_CONNECTION_ENUM_NONE) {
               return SMTP_CONNECTION_NONE;
           }
           
           if (value == SMTP_CONNECTION_ENUM_AUTO) {
               return SMTP_CONNECTION_AUTO;
           }           
           
           if (value == SMTP_CONNECTION_ENUM_START_TLS) {
               return SMTP_CONNECTION_START_TLS;
           }
           
           if (value == SMTP_CONNECTION_ENUM_TLS_SSL) {
               return SMTP_CONNECTION_TLS_SSL;
           }
           
           return null;
       }

    
    public static String getAuthenticationStr(String value) {
        
        try{
            int protocol = Integer.valueOf(value);
            return getAuthenticationStr(protocol);
        }
        catch(NumberFormatException e){
            return null;
        }
    }
    
    public static String getAuthenticationStr(int value) {
        
        if (value == SMTP_AUTH_ENUM_NONE) {
            return SMTP_AUTH_NONE;
        }
        
        if (value == SMTP_AUTH_ENUM_AUTO) {
            return SMTP_AUTH_AUTO;
        }           
        
        if (value == SMTP_AUTH_ENUM_CRAM_MD5) {
            return SMTP_AUTH_CRAM_MD5;
        }
        
        if (value == SMTP_AUTH_ENUM_LOGIN) {
            return SMTP_AUTH_LOGIN;
        }
        
        if (value == SMTP_AUTH_ENUM_PLAIN) {
            return SMTP_AUTH_PLAIN;
        }
        
        return null;
    }    
}
