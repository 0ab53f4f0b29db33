/*
 * Prints a table of pending BIOS settings, with command name, current value and pending value,
 * sorted by attribute key. It takes the pending (SD) map, schema map and current attribute map
 * from the helper; a null map or exception returns false and the command reports 0x95. A first
 * pass over the sorted keys measures column widths and a second formats the rows with them. An
 * empty pending map prints a message and still counts as success.
 */
package com.velvera.redfish.text;

import com.velvera.ipmi.text.MOut;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class BIOSConfigurationPendingListCommand extends BIOSConfigurationBaseCommand {			
	/**
	 * Footer label beside the row count, and the minimum width of the command column.
	 */
	public static final String FIELD_NAME = "Total attributes";
	public static final String FIELD2_NAME = "Command name";
	public static final String FIELD3_NAME = "Current value";
	/**
	 * Its length is the minimum width of both value columns.
	 */
	public static final String FIELD4_NAME = "Pending value";
	
	@Override
	public void runCommand() throws Exception {	
		if(!super.isCommandAvailable()) {
			return;
		}
				
		//output the pending list, or a message that it is empty
		if(outputList()) {
			statusCode = 0;			
		} else {
			statusCode = 0x95;
			MOut.G(this).println("Failed");
		}
	}
	
	private boolean outputList() {
		Map<String, String> sdHashmap = null;
		Map<String, String> attributeHashMap = null;
		Map<String, BIOSAttributeSchema> schemaHashmap = null;			
		
		try {
			sdHashmap = super.getHelper().getAttributeSDCollection();
			if(sdHashmap ==  null) {
				return false;
			}
			schemaHashmap = super.getHelper().getSchemaHashMap();
			if(schemaHashmap == null) {
				return false;
			}
			
			attributeHashMap = super.getHelper().getAttributeMap();
			if(attributeHashMap == null) {
				return false;
			}
		} catch (Exception e) {
			return false;
		}				
	
		// The TreeMap copy sorts keys in natural string order, so both passes see the same
		// sequence.
		TreeMap<String, String> treeMap = new TreeMap<>( sdHashmap );
		Set<String> sdKeySet = treeMap.keySet();
		int count = 0;
		
		if(!sdKeySet.isEmpty()) {
			Iterator<String>  ite = sdKeySet.iterator();						
			StringBuffer buffer = new StringBuffer();
			String formatTemplate;		
			
			int commandMaxLength = 0;
			int valueMaxLength = 0;
			
			//pre-run to find the max length of command strings
			while(ite.hasNext()) {
				String key = ite.next().toString();
				// Schema entries are looked up by the converted key, while the pending and current
				// maps use the raw key.
				String keyConverted = super.getHelper().convertNonAsciiSymbol(key);
				String commandName = schemaHashmap.get(keyConverted).getCommandName();;
				commandMaxLength = Math.max(commandMaxLength, commandName.length());
				// Value width covers both pending and current values, since both columns share one
				// width.
				valueMaxLength = Math.max(valueMaxLength, sdHashmap.get(key).length());
				if(attributeHashMap.get(key) != null) {
					valueMaxLength = Math.max(valueMaxLength, attributeHashMap.get(key).length());
				}
			}

			//make sure the table head fits and cap the value column width
			if(commandMaxLength < FIELD_NAME.length()) {
				commandMaxLength = FIELD_NAME.length();
			}
			if(valueMaxLength < FIELD4_NAME.length()) {
				valueMaxLength = FIELD4_NAME.length();
			}
			
			// String.format %-Ns only pads, so a value longer than 40 would still print in full
			// and widen its row.
			if(valueMaxLength > 40) {
				valueMaxLength = 40;
			}
						
			//run it again for helping to build the following table			
			ite = sdKeySet.iterator();//rewind the iterator
			// Dash runs the width of each column, used for the top, header and bottom separators.
			String firstBar = "";
			String secondBar = "";
			formatTemplate = null;
			
			for(int i = 0; i < commandMaxLength; i++) {
				firstBar +=  "-";
			} 
			
			for(int i = 0; i < valueMaxLength; i++) {
				secondBar +=  "-";
			} 
			
			// Example: widths 16 and 13 give " %-16s | %-13s | %-13s \n"; the current value column
			// precedes the pending one.
			formatTemplate =  " %-" + (commandMaxLength) + "s" + " | " + "%-" + (valueMaxLength) + "s" + " | " + "%-" + (valueMaxLength) + "s \n";
			buffer.append(String.format(formatTemplate, firstBar, secondBar, secondBar));
			buffer.append(String.format(formatTemplate, FIELD2_NAME, FIELD3_NAME, FIELD4_NAME));
			buffer.append(String.format(formatTemplate, firstBar, secondBar, secondBar));
			
			while(ite.hasNext()) {
				String key = ite.next().toString();
				String keyConverted = super.getHelper().convertNonAsciiSymbol(key);
				// An attribute with no current value shows an empty current column.
				String attributeValue = attributeHashMap.get(key) == null ? "" : super.getHelper().getShortenValue(attributeHashMap.get(key));
				String sdValue = super.getHelper().getShortenValue(sdHashmap.get(key));
				BIOSAttributeSchema schema = schemaHashmap.get(keyConverted);
				// The command name is converted again for display.
				buffer.append(String.format(formatTemplate, super.getHelper().convertNonAsciiSymbol(schema.getCommandName()), attributeValue, sdValue));
				count++;
			}
			
			buffer.append(String.format(formatTemplate, firstBar, secondBar, secondBar));
			
			// The footer puts the row count in the pending column and leaves the current column
			// blank.
			buffer.append(String.format(formatTemplate, FIELD_NAME, "", String.valueOf(count)));
			System.out.print(buffer.toString());
		} else {
			System.out.println("Pending setting list is empty");
		}
		
		return true;
	}

}
