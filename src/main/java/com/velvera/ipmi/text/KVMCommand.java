/*
 * Starts KVMPlugIn.jar as a separate Java process and passes it the configured IP, user name and
 * password. Before that it checks three things: the GUID supports KVM, the jar exists in the
 * working directory, and graphics are not headless. Each failed check prints a message, sets
 * status 153 or 149 and returns. isKVMSupported reads the system GUID for the IP and classifies
 * it, and it consults the master state only for CMM GUIDs.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIMessagingCommand;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.IOException;

public class KVMCommand extends SuperBladeCommand {
	public KVMCommand()
	{
		super.setMasterCheckingRequired(true);
		// The constructor turns off background mode for this command.
		isSupportBackgroundModeForTaskRunCommand = false;		
	}
	
	@Override
	public void runCommand() throws Exception
	{		
		// The slave-CMM message is printed for every unsupported case, including a GUID that
		// cannot be read.
		if (!isKVMSupported()) {
			printSlaveCMMUnavailableMessage();
			statusCode = 153;
			return;
		}
		File f = new File("KVMPlugIn.jar");
		if(f.exists() == false)
		{
			MOut.G(this).println("Cannot find KVMPlugIn.jar");
			statusCode = 149;
			return;
		}

		boolean result = GraphicsEnvironment.isHeadless();

		if (result)
		{
			MOut.G(this).print("No graphic environment here !");
			statusCode = 149;
			return;
		}

		MOut.G(this).print("Starting KVM Process...");

		File jre = new File("jre");
		String javaCommand;
		// A jre directory in the working directory is preferred over the java on the path. The
		// path separator is chosen by whether os.name contains "Windows".
		if(jre.isDirectory()){
			if(System.getProperty("os.name").indexOf("Windows") >= 0)
				javaCommand = ".\\jre\\bin\\java";
			else
				javaCommand = "./jre/bin/java";
		}
		else
			javaCommand = "java";
		String[] execArgs = {
			javaCommand, "-jar", "KVMPlugIn.jar",
			String.valueOf(config.getIp()),
			String.valueOf(config.getUserName()),
			String.valueOf(config.getPassword())
		};
		try{
			// exec does not wait for the process. Only an IOException while starting it counts as
			// failure, and the process's exit is never observed.
			Runtime.getRuntime().exec(execArgs);
		}
		catch(IOException ex){
			MOut.G(this).println(" Failed");
			statusCode = 149;
			return;
		}
		statusCode = 0;
		MOut.G(this).println("Done");
		MOut.G(this).println("Please wait for KVM window");
	}
	
	/*
	 * KVM is supported on Peppercon, Peppercon non-KVM and SIMBL GUIDs, not on OSA or unknown GUIDs.
	 * CMM rule: KVM is supported for master CMM, not supported for slave CMM
	 */
	public boolean isKVMSupported(){
		byte guidBytes[] = IPMIMessagingCommand.getSystemGUIDByIP(config.getIp()); 
							
		if(guidBytes == null)	
			return false;
		else if(IPMIMessagingCommand.isCMMGUID(guidBytes)){
			if(isCurrentCMMMaster())
				return true;
			else
				return false;
		}	
		else if(IPMIMessagingCommand.isPepperconGUID(guidBytes))
			return true;
		else if(IPMIMessagingCommand.isPepperconNoneKVMGUID(guidBytes))
			return true;
		else if(IPMIMessagingCommand.isSIMBL(guidBytes))
			return true;
		else if(IPMIMessagingCommand.isOSAGUID(guidBytes))
			return false;
		// A GUID that matches none of the tests is unsupported, the same as an OSA GUID.
		return false;
	}
}
