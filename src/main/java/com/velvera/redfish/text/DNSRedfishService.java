/*
 * Default methods that report whether IPv4 or IPv6 DNS is in automatic mode, each building a
 * NetworkInterfaceHelper from the given config. Any exception from the helper is swallowed and
 * reported as false.
 */
package com.velvera.redfish.text;

import com.velvera.ipmi.IPMIInterfaceConfig;

public interface DNSRedfishService {

    default boolean isRedfishDNSIPv4AutoMode(IPMIInterfaceConfig config) {
	
	NetworkInterfaceHelper interfaceHelper = new NetworkInterfaceHelper(config);
	
	boolean isAutoMode = false;
	try {
            isAutoMode = interfaceHelper.isIPv4UseAutoDNS();
        } catch (Exception e) {
        }
        
        return isAutoMode;
    }

    default boolean isRedfishDNSIPv6AutoMode(IPMIInterfaceConfig config) {
	    
	NetworkInterfaceHelper interfaceHelper = new NetworkInterfaceHelper(config);
	boolean isAutoMode = false;
	
	try {
            isAutoMode = interfaceHelper.isIPv6UseAutoDNS();
        } catch (Exception e) {
        }
        
        return isAutoMode;		    
    }
}
