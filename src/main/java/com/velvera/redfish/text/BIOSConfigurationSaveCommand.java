/*
 * Writes BIOS settings to a Java properties file keyed by command name. preValidate picks the
 * filename, defaulting to biosConfiguration.properties, and a mode from the optional second
 * parameter. Mode 0 saves all current attributes, 1 all pending values, and 2 only pending values
 * that differ from current ones. runCommand fills the shared properties for that mode and, only
 * after the fetch succeeds, deletes any existing file and stores the properties. An empty result
 * still deletes the old file but writes nothing.
 */
package com.velvera.redfish.text;

import com.velvera.ipmi.text.MOut;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;

public class BIOSConfigurationSaveCommand extends BIOSConfigurationBaseCommand {				
	private int fileOption;
	/**
	 * Set by createFile and written by writeFile.
	 */
	private File file = null;
	private String filename = null;
	/**
	 * Created lazily by setProperty and cleared before each fill, so a reused instance does not
	 * mix results.
	 */
	private Properties properties = null;
	
	private final int SAVE_MODE_DEFAULT = 0x00;
	private final int SAVE_MODE_PENDING = 0x01;
	private final int SAVE_MODE_PENDING_DIFF = 0x02;
	private final String DEFAULT_FILE_NAME = "biosConfiguration.properties";
	
	@Override
	public boolean preValidate() {
		filename = null;
		fileOption = SAVE_MODE_DEFAULT;
		// Usage is printed on every validation, including valid ones.
		usage();
		
		// Example: {"a.properties", "2"} selects diff mode; {"a.properties"} keeps mode 0; {"a",
		// "3"} is rejected.
		if(null != parameters && parameters.length > 0) {
			filename = parameters[0];	
			if(parameters.length > 1) {
				if(parameters[1].equals("0")) {
					fileOption = SAVE_MODE_DEFAULT;
				} else if(parameters[1].equals("1")) {
					fileOption = SAVE_MODE_PENDING;
				} else if(parameters[1].equals("2")) {
					fileOption = SAVE_MODE_PENDING_DIFF;
				} else {
					MOut.G(this).println("Invalid parameters");
					return false;
				}				
			}
		} else {
			// A relative name, resolved against the working directory.
			filename = DEFAULT_FILE_NAME;
		}
		
		// Any existing file is deleted in runCommand, only after the settings have been fetched.
		
		return true;
	}
		
	@Override
	public void runCommand() throws Exception {	
		if(!super.isCommandAvailable()) {
			return;
		}
		
		boolean result = false;				
		
		// Only values 0 to 2 pass preValidate; 0 reaches the default branch.
		switch(fileOption) {
		case SAVE_MODE_PENDING:
			result = setPropertyFromSD();
			break;
			
		case SAVE_MODE_PENDING_DIFF:
			result = setPropertyFromDiffSD();
			break;
			
		default:
			result = setPropertyFromAttributes();
			break;
		}		
		
		if(result) {
			// Deletion happens only here, after a successful fetch, so a failed fetch leaves an
			// existing file untouched.
			if(!createFile(filename)) {
				MOut.G(this).println("Create file failed");
				statusCode = 0x95;
				return;
			}
			// properties stays null when the fetched map was empty and setProperty never ran.
			if(properties != null && !properties.isEmpty()) {
				if(!writeFile()) {
					MOut.G(this).println("Failed");
					statusCode = 0x95;
					return;
				}
				MOut.G(this).println("\"" + filename + "\" file saved");
			} else {
				MOut.G(this).println("No attributes saved to file");
			}

			statusCode = 0;
		} else {
			MOut.G(this).println("Failed");
			statusCode = 0x95;
		}
	}
	
	/**
	 * Saves current values: each sorted key is converted for the schema lookup and its value
	 * stored under the schema's command name. Values come from a fresh helper, schema data from
	 * the cached one.
	 */
	private boolean setPropertyFromAttributes() {
		BIOSConfigurationHelper helper = new BIOSConfigurationHelper(super.getConfig());
		
		Map<String, String> attributeHashMap = null;
		Map<String, BIOSAttributeSchema> schemaHashmap = null;			
		
		try {
			attributeHashMap = helper.getAttributeMap();
			if(attributeHashMap ==  null) {
				return false;
			}
			
			schemaHashmap = super.getHelper().getSchemaHashMap();
			if(schemaHashmap == null) {
				return false;
			}
		} catch (Exception e) {
			return false;
		}				
			
		// The sort does not fix the file's order, since Properties keeps no insertion order.
		TreeMap<String, String> treeMap = new TreeMap<>( attributeHashMap );
		Set<String> keySet = treeMap.keySet();
		Iterator<String>  ite = keySet.iterator();
		
		clearProperty();
		
		while(ite.hasNext()) {
			String key = ite.next().toString();
			String keyConveted = helper.convertNonAsciiSymbol(key);
						
			// Keys mapping to the same command name overwrite one another, the later in sorted
			// order winning; a null value is skipped by setProperty.
			setProperty(schemaHashmap.get(keyConveted).getCommandName(), 
					attributeHashMap.get(key));
		}
		
		return true;
	}
	
	/**
	 * Same steps as setPropertyFromAttributes, but over pending values.
	 */
	private boolean setPropertyFromSD() {
		BIOSConfigurationHelper helper = new BIOSConfigurationHelper(super.getConfig());
		
		Map<String, String> sdHashmap = null;
		Map<String, BIOSAttributeSchema> schemaHashmap = null;			
		
		try {
			sdHashmap = helper.getAttributeSDCollection();
			
			if(sdHashmap ==  null) {
				return false;
			}
			
			schemaHashmap = super.getHelper().getSchemaHashMap();
			if(schemaHashmap == null) {
				return false;
			}
		} catch (Exception e) {
			return false;
		}				
			
		TreeMap<String, String> treeMap = new TreeMap<>( sdHashmap );
		Set<String> keySet = treeMap.keySet();
		Iterator<String>  ite = keySet.iterator();						
		
		clearProperty();
		
		while(ite.hasNext()) {
			String key = ite.next().toString();
			String keyConveted = helper.convertNonAsciiSymbol(key);
						
			setProperty(schemaHashmap.get(keyConveted).getCommandName(), 
					sdHashmap.get(key));
		}
		
		return true;
	}
	
	/**
	 * Saves only pending values that differ from the current ones, needing both maps plus the
	 * schema.
	 */
	private boolean setPropertyFromDiffSD() {
		BIOSConfigurationHelper helper = new BIOSConfigurationHelper(super.getConfig());
		
		Map<String, String> sdHashmap = null;
		Map<String, String> attributeHashMap = null;
		Map<String, BIOSAttributeSchema> schemaHashmap = null;			
		
		try {
			sdHashmap = helper.getAttributeSDCollection();
			if(sdHashmap ==  null) {
				return false;
			}
			
			schemaHashmap = super.getHelper().getSchemaHashMap();
			if(schemaHashmap == null) {
				return false;
			}
		} catch (Exception e) {
			return false;
		}
		
		try {
			attributeHashMap = helper.getAttributeMap();
			if(attributeHashMap ==  null) {
				return false;
			}
			
		} catch (Exception e) {
			return false;
		}		
			
		TreeMap<String, String> treeMap = new TreeMap<>( sdHashmap );
		Set<String> keySet = treeMap.keySet();
		Iterator<String>  ite = keySet.iterator();						
		
		clearProperty();
		
		while(ite.hasNext()) {
			String key = ite.next().toString();
			String keyConveted = helper.convertNonAsciiSymbol(key);
			String sdValue = sdHashmap.get(key);
			String attributeValue = attributeHashMap.get(key);
			// Example: pending "Enabled" with current "Disabled" is saved; equal values are
			// skipped; a missing current value compares unequal and is saved.
			if (!sdValue.equals(attributeValue)) {
				setProperty(schemaHashmap.get(keyConveted).getCommandName(),  sdHashmap.get(key));
			}			
		}
		
		return true;
	}
	
	// ===== operation on file =====
	private boolean createFile(String filename) {
		try {
			Files.deleteIfExists(Paths.get(filename));
		} catch (IOException e) {
			return false;
		}
		
		file = new File(filename);
		
		return true;
	}	
	
	/**
	 * Skips a null key or value and returns false; callers ignore the result.
	 */
	private boolean setProperty(String key, String value) {
		if(properties == null) {
			properties = new Properties();
		}
		
		if(key != null && value != null) {
			properties.put(key, value);
			return true;
		}
		
		return false;		
	}
	
	private void clearProperty() {
		if(properties != null) {
			properties.clear();
		}
	}
	
	/**
	 * Properties.store writes the "BIOS Configuration" header and escaped key/value lines; an
	 * IOException prints its stack trace and returns false.
	 */
	private boolean writeFile() {
		
		try {			
			FileOutputStream fileOutputStream = new FileOutputStream(file);
			if(properties != null) {
				properties.store(fileOutputStream, "BIOS Configuration");
			}			
			fileOutputStream.close();
			return true;
		} catch (IOException e) {	
			e.printStackTrace();
		}
		
		return false;
	}
	
	/**
	 * Option numbers here match the values parsed in preValidate.
	 */
	private void usage() {
		MOut.G(this).println("Usage: redfish biosConfiguration save [<filename> [option]]");
		MOut.G(this).println("Options:");
		MOut.G(this).println(" 0 - Save all current settings to file (default)");
		MOut.G(this).println(" 1 - Save all settings in the pending list to file");
		MOut.G(this).println(" 2 - Only save settings with different values from current BIOS in the pending list to file");
		MOut.G(this).println("");
	}
	
}
