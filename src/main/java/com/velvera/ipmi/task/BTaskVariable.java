package com.velvera.ipmi.task;

import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Provide for the function of replace variable
 *
 */
public class BTaskVariable {
	public final static String VAR_MBT_MAC_ADDRESS = "$MAC_ADDRESS";
	public final static String VAR_MBT_IP_ADDRESS = "$IP_ADDRESS";
	public final static String VAR_MBT_BOARD_ID = "$BOARD_ID";
	public final static String VAR_MBT_PRODUCT_KEY = "$PRODUCT_KEY";
	public final static String VAR_MBT_BMC_FILE_NAME = "$BMC_FILE_NAME";
	public final static String VAR_MBT_BIOS_FILE_NAME = "$BIOS_FILE_NAME";
	public final static String VAR_MBT_CPLD_FILE_NAME = "$CPLD_FILE_NAME";
	
	public final static String VAR_MBT_TASK_ID = "$TASK_ID";
	public final static String VAR_MBT_BIOS_VER_1 = "$BIOS_VER_1";
	public final static String VAR_MBT_BIOS_VER_2 = "$BIOS_VER_2";
	public final static String VAR_MBT_BMC_VER_1 = "$BMC_VER_1";
	public final static String VAR_MBT_BMC_VER_2 = "$BMC_VER_2";
	public final static String VAR_MBT_BMC_FLASH_CMD = "$BMC_FLASH_CMD";
	public final static String VAR_MBT_ECO_NUMBER = "$BMC_ECO_NUMBER";
	public final static String VAR_MBT_ECO_NOTE = "$BMC_ECO_NOTE";	
	public final static String VAR_MBT_USERNAME = "$BMC_USERNAME";
	public final static String VAR_MBT_PASSWORD = "$BMC_PASSWORD";
	public final static String VAR_MBT_BIOS_FLASH_CMD = "$BIOS_FLASH_CMD";
	
	/**
	 * A TreeMap keeps names in ascending order, which fixes the order in which BTaskFlow replaces
	 * them.
	 */
	SortedMap<String,String> variableMapping;
	public BTaskVariable(){
		variableMapping = new TreeMap<String,String>();		
	}
	/**
	 * Insert variable name and variable value for replace variable(the value) to the name.
	 * @param name variable name
	 * @param value variable value
	 */
	public void put(String name,String value){
		// Putting an existing name again replaces its value; names and values are taken as given.
		variableMapping.put(name, value);		
	}
	/**
	 * Return variable value with name.
	 * @param name variable name
	 * @return
	 */
	public String get(String name){
		// Returns null for a name that was never put.
		return variableMapping.get(name);
	}
	/**
	 * Return Array of Name of variable , for loop and search in command.
	 * @return
	 */
	public String [] getNames(){
		String []names = new String[variableMapping.keySet().size()];
		// Returns a new array on each call in sorted order, so callers may loop over it while
		// values change.
		return variableMapping.keySet().toArray(names);
	}
	/**
	 * Test
	 * @param args
	 */
	public static void main(String [] args){
		BTaskVariable b = new BTaskVariable();
		b.put("a", "valuea");
		b.put("b", "valueb");
		b.put("c", "valuec");
		b.put("d", "valued");
		b.put("e", "valuee");
	
		String [] names = b.getNames();
		for(int i=0;i<names.length;i++){
			System.out.println(names[i]+","+b.get(names[i]));
		}
	}
}
