/*
 * Reads and changes the "use DNS servers from DHCP" setting of the BMC's first Ethernet interface
 * over Redfish, for both IPv4 and IPv6. Reads do a GET of the interface resource and look values
 * up in a map keyed by slash-joined JSON paths such as "DHCPv6/OperatingMode". Writes PATCH a
 * small JSON body built from the same node names. Before any IPv6 change, the current DHCPv6
 * operating mode is read, and a change that mode cannot hold is refused. An HTTP status from 200
 * to 206 counts as success; other codes give false or null.
 */
package com.velvera.redfish.text;

import com.velvera.ipmi.IPMIInterfaceConfig;
import com.velvera.redfish.RedfishHttpUtils;

import java.util.HashMap;

public class NetworkInterfaceHelper {
    public static final String NODE_DHCP_IPV4 = "DHCPv4";
    public static final String NODE_DHCP_IPV6 = "DHCPv6";
    public static final String NODE_USE_DNS_SERVER = "UseDNSServers";
    public static final String NODE_OPERATION_MODE = "OperatingMode";

    public static final String NETWORK_INTERFACE_ROOT = "EthernetInterfaces/1";
    /**
     * Keys into the flattened response map, e.g. "DHCPv4/UseDNSServers" and
     * "DHCPv6/UseDNSServers".
     */
    public static final String NETWORK_INTERFACE_IPV4_USE_DNS_SERVER = NODE_DHCP_IPV4 + "/" + NODE_USE_DNS_SERVER;
    public static final String NETWORK_INTERFACE_IPV6_USE_DNS_SERVER = NODE_DHCP_IPV6 + "/" + NODE_USE_DNS_SERVER;

    public static final String DHCP_IPV6_DISABLED = "Disabled";
    public static final String DHCP_IPV6_STATELESS = "Stateless";
    public static final String DHCP_IPV6_STATEFULE = "Stateful";

    /**
     * Connection settings passed to every GET and PATCH; its IP also builds the interface URL.
     */
    private IPMIInterfaceConfig ipmiCfg;

    public NetworkInterfaceHelper(IPMIInterfaceConfig config) {
        this.ipmiCfg = config;
    }

    /**
     * Each call does a fresh GET; isUseAutoDNS(map, boolean) reads a map that was already fetched,
     * without another request.
     */
    public boolean isIPv4UseAutoDNS() throws Exception {
        return isUseAutoDNS(true);
    }

    public boolean isIPv6UseAutoDNS() throws Exception {
        return isUseAutoDNS(false);
    }


    //return:
    // 1 : use disabled mode
    //-1: failed
    // 0 : not use disabled mode
    public int isIPv6UseDisabledMode(HashMap<String,String> jsonMap) {
        // Returns -1 when the key is absent, so callers can tell a missing mode from a mode other
        // than Disabled; the match ignores case.
        String key = NODE_DHCP_IPV6 + "/" + NODE_OPERATION_MODE;
        String mode = jsonMap.get(key);
        if (mode != null) {
            return mode.equalsIgnoreCase(DHCP_IPV6_DISABLED) ? 1 : 0;
        } else {
            return -1;
        }
    }

    //return:
    // 1 : use stateful mode
    //-1: failed
    // 0 : not use stateful mode
    public int isIPv6UseStatefulMode(HashMap<String,String> jsonMap) {
        String key = NODE_DHCP_IPV6 + "/" + NODE_OPERATION_MODE;
        String mode = jsonMap.get(key);
        if (mode != null) {
            return mode.equalsIgnoreCase(DHCP_IPV6_STATEFULE) ? 1 : 0;
        } else {
            return -1;
        }
    }

    /**
     * Sends the PATCH with no DHCPv4 state check, unlike the IPv6 variant; e.g. enable=true sends
     * {"DHCPv4":{"UseDNSServers":true}}.
     */
    public boolean enableIPv4AutoDNS(boolean enable) throws Exception {
        String pathBody = getAutoDNSPatchBody(true, enable);
        RedfishHttpUtils helper = new RedfishHttpUtils();
        int code = helper.sendRedfishPatch(this.ipmiCfg, getNetworkInterfaceURL(), pathBody);
        if (200 <= code && code <= 206)
            return true;
        else
            return false;
    }

    public boolean enableIPv6AutoDNS(boolean enable) throws Exception {
        HashMap<String,String> jsonMap = fetchNetworkInterfaceInfo();
        if (jsonMap == null) return  false;

        // Enabling auto DNS throws when DHCPv6 is Disabled, and disabling it throws when DHCPv6 is
        // Stateful; if the mode can't be read, the method returns false and sends no PATCH.
        if (enable) {
            int isIPv6Disabled = isIPv6UseDisabledMode(jsonMap);
            if (isIPv6Disabled == 1)
                throw new Exception("Unable to set auto DNS in DHCP disabled mode.");
            else if(isIPv6Disabled < 0)
                return false;
        }
        else {
            int isIPv6Stateful = isIPv6UseStatefulMode(jsonMap);
            if (isIPv6Stateful == 1)
                throw new Exception("Unable to set manual DNS in DHCP stateful mode.");
            else if (isIPv6Stateful < 0)
                return false;
        }

        String pathBody = getAutoDNSPatchBody(false, enable);
        RedfishHttpUtils helper = new RedfishHttpUtils();
        int code = helper.sendRedfishPatch(this.ipmiCfg, getNetworkInterfaceURL(), pathBody);
        if (200 <= code && code <= 206)
            return true;
        else
            return false;
    }

    /**
     * Returns the map parsed by the same RedfishHttpUtils instance that did the GET, or null when
     * the code is outside 200-206.
     */
    public HashMap<String,String> fetchNetworkInterfaceInfo() throws Exception {
        RedfishHttpUtils helper = new RedfishHttpUtils();
        int code = helper.sendRedfishGet(this.ipmiCfg, getNetworkInterfaceURL());
        if (200 <= code && code <= 206)
            return helper.getEntry();
        else
            return null;
    }


    /**
     * Boolean.valueOf is true only for "true" in any letter case, so any other stored text reads
     * as false; a missing key or a null map throws instead.
     */
    public boolean isUseAutoDNS(HashMap<String,String> jsonMap, boolean isIPv4) throws Exception {
        if (jsonMap != null) {
            String key = (isIPv4) ? NETWORK_INTERFACE_IPV4_USE_DNS_SERVER : NETWORK_INTERFACE_IPV6_USE_DNS_SERVER;
            String mode = jsonMap.get(key);
            if (mode != null) {
                return Boolean.valueOf(mode);
            } else {
                throw new Exception("Failed to get " + NODE_USE_DNS_SERVER +" key");
            }
        } else
            throw new Exception("Failed to get networkinterface info");
    }

    /**
     * Same lookup as the public overload, but it first fetches the map itself.
     */
    private boolean isUseAutoDNS(boolean isIPv4) throws Exception {
        HashMap<String,String> jsonMap = fetchNetworkInterfaceInfo();
        if (jsonMap != null) {
            String key = (isIPv4) ? NETWORK_INTERFACE_IPV4_USE_DNS_SERVER : NETWORK_INTERFACE_IPV6_USE_DNS_SERVER;
            String mode = jsonMap.get(key);
            if (mode != null) {
                return Boolean.valueOf(mode);
            } else {
                throw new Exception("Failed to get " + NODE_USE_DNS_SERVER +" key");
            }
        } else
            throw new Exception("Failed to get networkinterface info");
    }

    private String getNetworkInterfaceURL() {
        return new StringBuilder().append("https://")
                .append(RedfishHttpUtils.getUrlIP(ipmiCfg.getIp()))
                .append("/redfish/v1/Managers/1/")
                .append(NetworkInterfaceHelper.NETWORK_INTERFACE_ROOT).toString();
    }

    /**
     * E.g. (false, true) gives {"DHCPv6":{"UseDNSServers":true}}; the value is a bare JSON
     * boolean, not a quoted string.
     */
    private String getAutoDNSPatchBody(boolean isIPv4, boolean enable) {
        String protocol = isIPv4 ? NODE_DHCP_IPV4 : NODE_DHCP_IPV6;
        String mode = enable ? "true" : "false";
        return new StringBuilder().append("{\"").append(protocol).append("\":{\"")
                .append(NODE_USE_DNS_SERVER).append("\":").append(mode).append("}}")
                .toString();
    }

}
