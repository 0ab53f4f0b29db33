/*
 * Prints a fixed BIOS settings summary in six sections (boot, network, security, SATA, power,
 * event logs) from the attribute map BIOSConfigurationHelper returns. The -m flag adds extra rows,
 * and -d adds a wrapped description column taken from the schema map. Both flags are set only in
 * preValidate, so it has to run before runCommand for them to take effect. runCommand fills one
 * StringBuffer per section and prints them all at the end, using formatOutput for the three-column
 * rows that -d needs.
 */
package com.velvera.redfish.text;

import com.velvera.ipmi.text.MOut;
import com.velvera.redfish.RedfishActAPI;
import com.velvera.redfish.RedfishCommand;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class BIOSConfigurationSummaryCommand extends RedfishCommand {

	/**
	 * Set by -m. It adds the secondary rows of each section, the BootOption entries containing $,
	 * and the SATADeviceType rows.
	 */
	private boolean displayMore;
	/**
	 * Set by -d. It routes every row through formatOutput so the schema description is shown
	 * beside the value.
	 */
	private boolean displayDesc;
	/**
	 * Reads flags from the first two parameters only, in either order, so "-d -m" and "-m -d" give
	 * the same result. Other parameters are ignored, and the method always returns true. Both
	 * flags are reset first, so a reused instance does not keep earlier values.
	 */
	@Override
    public boolean preValidate() {
		
		displayMore = false;
		displayDesc = false;
		
        if (null != parameters && parameters.length > 0) {
        	
        	if ( parameters.length > 1) {
        		if (parameters[0].equals("-m") || parameters[1].equals("-m")) {
        			displayMore = true;
        		}
        		if (parameters[0].equals("-d") || parameters[1].equals("-d")) {
        			displayDesc = true;
        		}
        	} else if (parameters.length > 0) {
        		if (parameters[0].equals("-m") ) {
        			displayMore = true;
        		}
        		if (parameters[0].equals("-d")) {
        			displayDesc = true;
        		}
        	}
        	
        }
        return true;
    }
	
	@Override
    public void runCommand() throws Exception {
    	
		// Without DCMS-single active, nothing is fetched: a notice is printed and status 155 is
		// left.
		RedfishActAPI act = new RedfishActAPI(config);
		
		if (!act.checkIfDCMSSingleExist()) {
			MOut.G(this).println("DCMS-single needs to be activated for this device");
			statusCode = 155;
			return;
		}   	
		BIOSConfigurationHelper helper = new BIOSConfigurationHelper(super.getConfig());
		
		// An attribute missing from this map is looked up as null, which String.format prints as
		// the text null.
		Map<String, String> attributeHashMap = helper.getAttributeMap();
		// With -d, each listed attribute's description is read directly from its entry here, so
		// every name shown is expected to have a schema entry.
		Map<String, BIOSAttributeSchema> schemaHashMap = helper.getSchemaHashMap();
	
		StringBuffer bootStringBuffer = new StringBuffer();
		StringBuffer networkStringBuffer = new StringBuffer();
		StringBuffer securityStringBuffer = new StringBuffer();
		StringBuffer sataStringBuffer = new StringBuffer();
		StringBuffer powerStringBuffer = new StringBuffer();
		StringBuffer logStringBuffer = new StringBuffer();
		
		
		TreeMap<String, String> treeMap;
        // Copying into a TreeMap hands the loop below the keys in ascending string order, so the
        // BootOption and SATADeviceType rows come out sorted.
        treeMap = new TreeMap<String, String>(attributeHashMap);
        Set<String> keySet = treeMap.keySet();
        Iterator<String> ite = keySet.iterator();
		
        // section header
        String formatTemplate1 = " %-27s | %-40s \n";
        
        // attribute row
        String formatTemplate2 = "   %-25s | %-40s \n";
        
        // Header rows use 1 space plus a 27-wide column and attribute rows use 3 spaces plus a
        // 25-wide column; both come to 28 characters before " | ", so the separators line up.
        String SPLIT_LINE = "-------------------------";
        bootStringBuffer.append(String.format(formatTemplate1, SPLIT_LINE, SPLIT_LINE));
        bootStringBuffer.append(String.format(formatTemplate1, "Boot Configuration", ""));
        bootStringBuffer.append(String.format(formatTemplate1, SPLIT_LINE, SPLIT_LINE));

        // BootModeSelect is shown whether or not -m is given.
        if (displayDesc) {
     	   formatOutput(bootStringBuffer, "BootModeSelect:", attributeHashMap.get("BootModeSelect"), schemaHashMap.get("BootModeSelect").getDescription());
         } else {
     	    bootStringBuffer.append(String.format(formatTemplate2, "BootModeSelect:", attributeHashMap.get("BootModeSelect")));
         }
 	    
        // The SATA header and first row are built here, before the loop, because the loop appends
        // SATADeviceType rows to this buffer; SATA is still printed fourth.
        sataStringBuffer.append(String.format(formatTemplate1, SPLIT_LINE, SPLIT_LINE));
        sataStringBuffer.append(String.format(formatTemplate1, "SATA", ""));
        sataStringBuffer.append(String.format(formatTemplate1, SPLIT_LINE, SPLIT_LINE));	    
        
        if (displayDesc) {
     	   formatOutput(sataStringBuffer, "SATAController:", attributeHashMap.get("SATAController"), schemaHashMap.get("SATAController").getDescription());
         } else {
     	    sataStringBuffer.append(String.format(formatTemplate2, "SATAController:", attributeHashMap.get("SATAController")));
         }
 	    
		// A single pass over the sorted keys fills the variable-length parts of the boot and SATA
		// sections.
		while (ite.hasNext()) {
			String key = ite.next().toString();
	    				
			// Any key containing BootOption anywhere in its name matches, not only as a prefix.
			if (key.contains("BootOption")) {
				if (displayMore) {
					if (displayDesc) {
						formatOutput(bootStringBuffer, key + ":", attributeHashMap.get(key),
								schemaHashMap.get(key).getDescription());
					} else {
						bootStringBuffer.append(String.format(formatTemplate2, key + ":", attributeHashMap.get(key)));
					}
				} else {
					// Without -m, BootOption keys containing $ are skipped and all others still
					// print.
					if (!key.contains("$")) {
						if (displayDesc) {
							formatOutput(bootStringBuffer, key + ":", attributeHashMap.get(key),
									schemaHashMap.get(key).getDescription());
						} else {
							bootStringBuffer.append(String.format(formatTemplate2, key + ":", attributeHashMap.get(key)));
						}
					}
				}
			} 
			else if (key.contains("SATADeviceType") && !key.contains("sSATADeviceType")) {
				// SATADeviceType rows appear only with -m. The else-if excludes sSATADeviceType
				// because that name contains SATADeviceType as a substring.
				if (displayMore) {
					if (displayDesc) {
						formatOutput(sataStringBuffer, key + ":", attributeHashMap.get(key),
								schemaHashMap.get(key).getDescription());
						} else {
						sataStringBuffer.append(String.format(formatTemplate2, key + ":", attributeHashMap.get(key)));
					}
				}
			}
		}
	    
        // These boot extras are appended after the loop, so with -m they follow the sorted
        // BootOption rows.
        if (displayMore) {
       	   if (displayDesc) {
       		   formatOutput(bootStringBuffer, "LEGACYtoEFISupport:", attributeHashMap.get("LEGACYtoEFISupport"), schemaHashMap.get("LEGACYtoEFISupport").getDescription());
       		   formatOutput(bootStringBuffer, "QuietBoot:", attributeHashMap.get("QuietBoot"), schemaHashMap.get("QuietBoot").getDescription());   		   
       		   formatOutput(bootStringBuffer, "Re-tryBoot:", attributeHashMap.get("Re-tryBoot"), schemaHashMap.get("Re-tryBoot").getDescription());
        	} else {
        		bootStringBuffer.append(String.format(formatTemplate2, "LEGACYtoEFISupport:", attributeHashMap.get("LEGACYtoEFISupport")));
        		bootStringBuffer.append(String.format(formatTemplate2, "QuietBoot:", attributeHashMap.get("QuietBoot")));
        		bootStringBuffer.append(String.format(formatTemplate2, "Re-tryBoot:", attributeHashMap.get("Re-tryBoot")));
        	}
        }
       
        
       
        // The network, security, power and event-log sections share one pattern: a header, the
        // base rows, then extra rows only with -m.
        networkStringBuffer.append(String.format(formatTemplate1, SPLIT_LINE, SPLIT_LINE));
        networkStringBuffer.append(String.format(formatTemplate1, "Network Configuration", ""));
        networkStringBuffer.append(String.format(formatTemplate1, SPLIT_LINE, SPLIT_LINE));
       
        // NetworkStack, PXEBootWaitTime and MediaDetectCount always print; the IPv4/IPv6 HTTP and
        // PXE rows below need -m.
        if (displayDesc) {
        	formatOutput(networkStringBuffer, "NetworkStack:", attributeHashMap.get("NetworkStack"), schemaHashMap.get("NetworkStack").getDescription());
            formatOutput(networkStringBuffer, "PXEBootWaitTime:", attributeHashMap.get("PXEBootWaitTime"), schemaHashMap.get("PXEBootWaitTime").getDescription());
            formatOutput(networkStringBuffer, "MediaDetectCount:", attributeHashMap.get("MediaDetectCount"), schemaHashMap.get("MediaDetectCount").getDescription());
        } else {
        	networkStringBuffer.append(String.format(formatTemplate2, "NetworkStack:", attributeHashMap.get("NetworkStack")));
        	networkStringBuffer.append(String.format(formatTemplate2, "PXEBootWaitTime:", attributeHashMap.get("PXEBootWaitTime")));
        	networkStringBuffer.append(String.format(formatTemplate2, "MediaDetectCount:", attributeHashMap.get("MediaDetectCount")));
        }
        
        
        if (displayMore) {
        	if (displayDesc) {
        	   formatOutput(networkStringBuffer, "IPv4HTTPSupport:", attributeHashMap.get("IPv4HTTPSupport"), schemaHashMap.get("IPv4HTTPSupport").getDescription());
           	   formatOutput(networkStringBuffer, "IPv4PXESupport:", attributeHashMap.get("IPv4PXESupport"), schemaHashMap.get("IPv4PXESupport").getDescription());
           	   formatOutput(networkStringBuffer, "IPv6HTTPSupport:", attributeHashMap.get("IPv6HTTPSupport"), schemaHashMap.get("IPv6HTTPSupport").getDescription());
           	   formatOutput(networkStringBuffer, "IPv6PXESupport:", attributeHashMap.get("IPv6PXESupport"), schemaHashMap.get("IPv6PXESupport").getDescription());
            } else {
            	networkStringBuffer.append(String.format(formatTemplate2, "IPv4HTTPSupport:", attributeHashMap.get("IPv4HTTPSupport")));
                networkStringBuffer.append(String.format(formatTemplate2, "IPv4PXESupport:", attributeHashMap.get("IPv4PXESupport")));
                networkStringBuffer.append(String.format(formatTemplate2, "IPv6HTTPSupport:", attributeHashMap.get("IPv6HTTPSupport")));
                networkStringBuffer.append(String.format(formatTemplate2, "IPv6PXESupport:", attributeHashMap.get("IPv6PXESupport")));
            }
        }
        
              
        securityStringBuffer.append(String.format(formatTemplate1, SPLIT_LINE, SPLIT_LINE));
        securityStringBuffer.append(String.format(formatTemplate1, "Security", ""));
        securityStringBuffer.append(String.format(formatTemplate1, SPLIT_LINE, SPLIT_LINE));
      
        
        if (displayDesc) {
      	   formatOutput(securityStringBuffer, "SecureBoot:", attributeHashMap.get("SecureBoot"), schemaHashMap.get("SecureBoot").getDescription());
         } else {
      	    securityStringBuffer.append(String.format(formatTemplate2, "SecureBoot:", attributeHashMap.get("SecureBoot")));
         }
  	    
        // Display more
        if (displayMore) {
        	  if (displayDesc) {
        		  formatOutput(securityStringBuffer, "SecureBootMode:", attributeHashMap.get("SecureBootMode"), schemaHashMap.get("SecureBootMode").getDescription());
           	      formatOutput(securityStringBuffer, "HardDriveSecurityFrozen:", attributeHashMap.get("HardDriveSecurityFrozen"), schemaHashMap.get("HardDriveSecurityFrozen").getDescription());
           	      formatOutput(securityStringBuffer, "SecurityDeviceSupport:", attributeHashMap.get("SecurityDeviceSupport"), schemaHashMap.get("SecurityDeviceSupport").getDescription());
            } else {
            	securityStringBuffer.append(String.format(formatTemplate2, "SecureBootMode:", attributeHashMap.get("SecureBootMode")));
                securityStringBuffer.append(String.format(formatTemplate2, "HardDriveSecurityFrozen:", attributeHashMap.get("HardDriveSecurityFrozen")));
                securityStringBuffer.append(String.format(formatTemplate2, "SecurityDeviceSupport:", attributeHashMap.get("SecurityDeviceSupport")));
        	}
        }
           
        powerStringBuffer.append(String.format(formatTemplate1, SPLIT_LINE, SPLIT_LINE));
        powerStringBuffer.append(String.format(formatTemplate1, "Power Configuration", ""));
        powerStringBuffer.append(String.format(formatTemplate1, SPLIT_LINE, SPLIT_LINE));
        
        if (displayDesc) {
         	   formatOutput(powerStringBuffer, "PowerButtonFunction:", attributeHashMap.get("PowerButtonFunction"), schemaHashMap.get("PowerButtonFunction").getDescription());
         } else {
        	    powerStringBuffer.append(String.format(formatTemplate2, "PowerButtonFunction:", attributeHashMap.get("PowerButtonFunction")));
         }
        
        // Display more
        if (displayMore) {
        	if (displayDesc) {
        		formatOutput(powerStringBuffer, "PowerPerformanceTuning:", attributeHashMap.get("PowerPerformanceTuning"), schemaHashMap.get("PowerPerformanceTuning").getDescription());
        		formatOutput(powerStringBuffer, "PowerTechnology:", attributeHashMap.get("PowerTechnology"), schemaHashMap.get("PowerTechnology").getDescription());
                formatOutput(powerStringBuffer, "RestoreonACPowerLoss:", attributeHashMap.get("RestoreonACPowerLoss"), schemaHashMap.get("RestoreonACPowerLoss").getDescription());
           } else {
        	    powerStringBuffer.append(String.format(formatTemplate2, "PowerPerformanceTuning:", attributeHashMap.get("PowerPerformanceTuning")));
        	    powerStringBuffer.append(String.format(formatTemplate2, "PowerTechnology:", attributeHashMap.get("PowerTechnology")));
        	    powerStringBuffer.append(String.format(formatTemplate2, "RestoreonACPowerLoss:", attributeHashMap.get("RestoreonACPowerLoss")));
           }
        }
        
     	   
        logStringBuffer.append(String.format(formatTemplate1, SPLIT_LINE, SPLIT_LINE));
        logStringBuffer.append(String.format(formatTemplate1, "Event Logs", ""));
        logStringBuffer.append(String.format(formatTemplate1, SPLIT_LINE, SPLIT_LINE));
         
        
        if (displayDesc) {
        	formatOutput(logStringBuffer, "WhenLogisFull:", attributeHashMap.get("WhenLogisFull"), schemaHashMap.get("WhenLogisFull").getDescription());
         } else {
        	logStringBuffer.append(String.format(formatTemplate2, "WhenLogisFull:", attributeHashMap.get("WhenLogisFull")));
         }
  
   	    // Display more
        if (displayMore) {
           	if (displayDesc) {
        	   formatOutput(logStringBuffer, "EraseEventLog:", attributeHashMap.get("EraseEventLog"), schemaHashMap.get("EraseEventLog").getDescription());
                formatOutput(logStringBuffer, "LogSystemBootEvent:", attributeHashMap.get("LogSystemBootEvent"), schemaHashMap.get("LogSystemBootEvent").getDescription());
                formatOutput(logStringBuffer, "SMBIOSEventLog:", attributeHashMap.get("SMBIOSEventLog"), schemaHashMap.get("SMBIOSEventLog").getDescription());
           	} else {
           		logStringBuffer.append(String.format(formatTemplate2, "EraseEventLog:", attributeHashMap.get("EraseEventLog")));
           		logStringBuffer.append(String.format(formatTemplate2, "LogSystemBootEvent:", attributeHashMap.get("LogSystemBootEvent")));
           		logStringBuffer.append(String.format(formatTemplate2, "SMBIOSEventLog:", attributeHashMap.get("SMBIOSEventLog")));
           	}
        }   
        // Print order differs from build order: SATA, built second, comes fourth after security.
        System.out.print(bootStringBuffer.toString());
        System.out.print(networkStringBuffer.toString());
        System.out.print(securityStringBuffer.toString());
        System.out.print(sataStringBuffer.toString());
        System.out.print(powerStringBuffer.toString());
        System.out.print(logStringBuffer.toString());

	}
	
    /**
     * Appends one attribute as three columns: name, value and a description wrapped by word. Words
     * are accumulated, and once the text passes descLimit it is flushed as a row. Every flushed
     * row therefore holds just over 65 characters and can run past the 60-wide column, which %-60s
     * pads but never cuts.
     */
    private void formatOutput(StringBuffer strBuffer, String key, String value, String desc) {

    	int descLimit = 65;
		String formatTemplate3 = "   %-25s | %-25s | %-60s\n";
		
		final StringBuffer descStrBuffer = new StringBuffer();

		// Only the CRLF pair is collapsed to a space; a lone newline stays inside its token.
		if (desc.contains("\r\n")) {
			desc = desc.replaceAll("\r\n", " ");
		}

		final String[] token = desc.split(" ");

		// Counts rows already flushed; 0 also means the key and value have not been printed yet.
		int lineCount = 0;

		// wrap the description; key and value only on the first line
		for (String t : token) {
			descStrBuffer.append(t + " ");
			// Example: six-letter words add 7 characters each with their space, so the total is 63
			// after nine words and 70 after ten, and the tenth word triggers the first flush.
			if (descStrBuffer.length() > descLimit) {
				// Post-increment: the first flush sees 0 and takes the branch that prints key and
				// value, then later flushes leave those columns blank.
				if (lineCount++ > 0) {
				    strBuffer.append(String.format(formatTemplate3, "", "", descStrBuffer.toString()));
				} else {
				    strBuffer.append(String.format(formatTemplate3, key, value, descStrBuffer.toString()));
				}
				// Reset so the next row starts empty.
				descStrBuffer.setLength(0);
			}
		}
		// Flushes the remaining words. The key and value go on this row only when the loop emitted
		// no row, i.e. the whole description stayed within the limit.
		strBuffer.append(String.format(formatTemplate3, lineCount == 0 ? key : "", lineCount == 0 ? value : "", descStrBuffer.toString()));

    }

}
