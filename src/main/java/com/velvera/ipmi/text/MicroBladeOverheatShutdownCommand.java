/*
 * Shows or sets the MicroBlade overheat shutdown setting. preValidate parses the first parameter
 * into enabled and accepts only 0 or 1. With no parameters, runCommand reads the status, printing
 * 0 as disabled and any other value as enabled. Otherwise it writes enabled. statusCode is 0 on
 * success and 149 when the write fails.
 */
package com.velvera.ipmi.text;

/**
 * MicroBlade overheat shutdown command class
 */
public class MicroBladeOverheatShutdownCommand extends MicroBladeCommand {
	/**
	 * Set only by preValidate, which must run first for set mode to send the parsed value.
	 */
	byte enabled;
	
	@Override
	public boolean preValidate() { 
		if (parameters != null){
			try {
				enabled = Byte.parseByte(parameters[0]); 
				if (enabled != 0 && enabled != 1){
					printUsage();		
					return false;
				}
			} catch (Exception e) {
				printUsage();		
				return false;
			}
			
		}
		return true;
	}

	@Override
	public void runCommand() throws Exception {
		if (parameters==null) {
			byte status = ipmiMicroBladeOEMCommand.getOverHeatShutdownStatus();
    		MOut.G(this).println("Current overheat shutdown status: " + ((status == 0) ?"disabled" : "enabled"));
    		statusCode = 0;
		} else {
			boolean result = ipmiMicroBladeOEMCommand.setOverHeatShutdownStatus(enabled);
			if (result) {
				MOut.G(this).println("Done");
				statusCode = 0;
			} else {
				MOut.G(this).println("Failed");
				statusCode = 149;
			}			
		}

	}
	
	public void printUsage() {
		MOut.G(this).println("Usage: microblade overheatShutdown [0 | 1]");
		MOut.G(this).println("enabled  : 1");
		MOut.G(this).println("disabled : 0");
	}

}
