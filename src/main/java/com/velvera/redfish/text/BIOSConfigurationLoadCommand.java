/*
 * Applies BIOS settings from a properties file through Redfish PATCH requests after the
 * availability check. The helper appends each key/value as a fragment to a shared buffer. Whenever
 * the buffer exceeds REDFISH_CHUNK_SIZE it is wrapped in an Attributes object, sent and cleared,
 * and any remainder is sent at the end. statusCode starts at 0 once the file opens and each failed
 * attribute or patch puts 0x95 into it, so a single failure marks the whole load as failed.
 */
package com.velvera.redfish.text;

import com.velvera.ipmi.GlobalDefine;
import com.velvera.ipmi.text.MOut;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

public class BIOSConfigurationLoadCommand extends BIOSConfigurationBaseCommand {	
	/**
	 * Prefix and suffix wrap the joined fragments into one PATCH body.
	 */
	public static final String BIOS_PATCH_PREFIX = "{\"Attributes\":{";
	public static final String BIOS_PATCH_SUFFIX = "}}";
	/**
	 * Checked after each append, so a chunk can exceed this by up to one fragment.
	 */
	public final static int REDFISH_CHUNK_SIZE = 4096;
	
	
	@Override
	public boolean preValidate() {
		// runCommand reads parameters[0] without a null check and relies on this rejection.
		if(super.getParameters() == null) {
			MOut.G(this).println("File name is empty");
			return false;
		}
		
		return true;
	}




	@Override
	public void runCommand() throws Exception {
		/*
		 * 1.load properties
		 * 2.patch attributes in chunks
		 * 3.check if success
		 */		
		if(!super.isCommandAvailable()) {
			return;	
		}
		
		
		String filename = parameters[0];
		File inputFile = null;
		InputStream inputStream = null;
		
		try {
			inputFile = new File(filename);
			inputStream = new FileInputStream(inputFile);
			// Reset to 0 here so the ORs below can only accumulate failures.
			statusCode = 0;
		} catch (Exception ex) {
			MOut.G(this).println("Failed");
			statusCode = 0x95;
			return;
		}	
		
		StringBuffer stringBuffer = new StringBuffer();
		Properties prop = new Properties();
		prop.load(inputStream);
        // Properties iteration order is unspecified, so which attributes share a chunk can vary
        // between runs.
        prop.forEach((key,value) -> {	
        	try {
				super.getHelper().setAttributeBatch((String)key, (String)value, stringBuffer);
			} catch (Exception e) {
				// A failed attribute marks the load failed, but the remaining keys are still
				// processed.
				statusCode = 0x95;
			}	
        	
        	if(stringBuffer.length() > REDFISH_CHUNK_SIZE) {
    			// Example: after an attribute failure statusCode is 0x95; a successful patch ORs
    			// in 0 and it stays 0x95.
    			statusCode |= setRedfishPatch(stringBuffer) ? 0 : 0x95;
    			// Cleared even when the patch failed, so those fragments are not resent.
    			stringBuffer.setLength(0);
        	}        	       	
        });
        
        
        // Sends the fragments left below the threshold.
        if(stringBuffer.length() != 0) {
    		statusCode |= setRedfishPatch(stringBuffer) ? 0 : 0x95;
        }
        
        if(statusCode == 0) {
        	MOut.G(this).println("Done");
        	MOut.G(this).println("Note: BIOS settings will be applied after next boot");
        } else {
        	MOut.G(this).println("Failed");
        }
        
        if(inputStream != null) {
        	inputStream.close();
        }
	}
	
	/**
	 * An empty buffer returns true without a request; otherwise the fragments are wrapped and sent
	 * through the helper, with any exception turned into false.
	 */
	private boolean setRedfishPatch(StringBuffer stringBuffer) {
		boolean result = true;
		if(stringBuffer.length() > 0) { //otherwise the BIOS will be reset
			StringBuffer patchBodyStrBuffer = new StringBuffer();
			patchBodyStrBuffer.append(BIOS_PATCH_PREFIX);
			patchBodyStrBuffer.append(stringBuffer);
			patchBodyStrBuffer.append(BIOS_PATCH_SUFFIX);
	        try {
				result = super.getHelper().setAttributeCollectionBuffer(patchBodyStrBuffer);	
				if(GlobalDefine.SMCIPMITOOL_DEBUG_LEVEL > 0) {
					// Logs the fragment length without the wrapper.
					MOut.G(this).println("Run patch body: " + stringBuffer.length() + " bytes, " + result);
				}
			} catch (Exception e) {
				result = false;	
			}
		}
		
		return result;
	}


	
}
