/*
 * After the DCMS-single check (status 155 on failure), prints the SD attribute entries as a
 * two-column table sorted by key, sized to the longest key and closed by a separator and a total
 * row. An empty map prints a notice instead, and status ends at 0 in both cases.
 */
package com.velvera.redfish.text;

import com.velvera.ipmi.text.MOut;
import com.velvera.redfish.RedfishActAPI;
import com.velvera.redfish.RedfishCommand;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeMap;

public class BIOSConfigurationPenddingListCommand extends RedfishCommand {

	@Override
	public void runCommand() throws Exception {

		RedfishActAPI act = new RedfishActAPI(config);
		
		if (!act.checkIfDCMSSingleExist()) {
			MOut.G(this).println("DCMS-single needs to be activated for this device");
			statusCode = 155;
			return;
		}
		
		BIOSConfigurationHelper helper = new BIOSConfigurationHelper(super.getConfig());
		
		HashMap<String, String> hashmap = helper.getAttributeSDCollection();
		TreeMap<String, String> treeMap;
		  
		treeMap = new TreeMap<String, String>(hashmap);
		Set<String> keySet = treeMap.keySet();
		
		int count = 0;

	    if (!keySet.isEmpty()) {
	    	Iterator<String> ite = keySet.iterator();
			StringBuffer buffer = new StringBuffer();
			int maxLength = 0;
			while (ite.hasNext()) {
				String key = ite.next().toString();
				maxLength = Math.max(maxLength, key.length());
			}
			ite = keySet.iterator();

			// With a longest key of 12 characters this becomes " %-12s | %12s \n": keys are
			// left-aligned and values right-aligned in the same width, and neither is cut if
			// longer.
			String formatTemplate = " %-" + maxLength + "s | %" + maxLength + "s \n";
			while (ite.hasNext()) {
				count++;
				String key = ite.next().toString();
				// Only the printed key is converted; the value is still fetched with the original
				// key.
				buffer.append(String.format(formatTemplate, convertNonAsciiSymbol(key), hashmap.get(key)));
			}
			buffer.append(String.format(formatTemplate, "--------------------------", "--------------------------"));
			buffer.append(String.format(formatTemplate, "Total attributes",  String.valueOf(count)));
			System.out.print(buffer.toString());
			
		} else {
			System.out.println("No pendding setting in SD.");
		}
		
		statusCode = 0;
	}
	
	/**
	 * Text containing ® has each ® turned into (R) and every other non-ASCII character dropped, so
	 * "A®B" becomes "A(R)B"; text without ® is returned untouched.
	 */
	private String convertNonAsciiSymbol(String value) {
		if (value.contains("®")) {
			return value.replaceAll("®", "(R)").replaceAll("[^\\p{ASCII}]", "");
		} else {
			return value;
		}
    }
	
}
