/*
 * Chooses one of three flash sub-commands (flasha, flasharm or flashrf) from the system GUID
 * family and builds its argument array from the file name and options. It then parses that array
 * with Parser, executes the result and copies its status code. preValidate must run first, because
 * it confirms that the file exists and sets isPreserve and backup.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIMessagingCommand;

import java.io.File;

public class IPMIUFlashCommand extends SuperBladeCommand
{
	Parser parser;
	String[] subArgs;
	Command command;
	boolean isPreserve = true;
	boolean backup = false;
	
	public boolean preValidate()	
	{
		if(parameters == null)
		{
			MOut.G(this).println("firmware filename is needed");
			return false;
		}				
		
		File file = new File(parameters[0]);
		if(!file.isFile())
		{
      MOut.G(this).println("File(" + parameters[0] + ") not found");
      return false;
		}
		if (parameters.length>=2)
		{
			// Only an exact "0" turns preservation off; any other second parameter keeps it on.
			// For example, "fw.bin 0 -backup" gives isPreserve false and backup true.
			if (parameters[1].equals("0")) isPreserve = false;
			else isPreserve = true;
			// The match is a lowercase substring test from index 1 onward, so "-BACKUP" anywhere
			// after the file name sets the flag.
			for(int i=1;i<parameters.length;i++)
			{
				if(parameters[i].toLowerCase().indexOf("-backup")!=-1) 
					backup = true;
			}
		}
		
		return true;
	}
	
	public void runCommand() throws Exception 
	{
		// Tries the GUID known for this IP first, and only asks through the config when none is
		// found.
		byte[] guid = IPMIMessagingCommand.getSystemGUIDByIP(config.getIp());
		if (guid == null)
			 guid = IPMIMessagingCommand.getSystemGUIDbyConfig(config, 3, 0);
		// Systems that fail the isBeforeX14 test stop here with status 153, before any flashing.
		if (!IPMIMessagingCommand.isBeforeX14(guid))
		{
			MOut.G(this).println("The managed hardware system is not supported. Please visit the SAA download page to download the latest compatible version.");
			MOut.G(this).println("https://www.vendor.example/management-software/automation-assistant");
			statusCode = 153;
			return;
		}
		// The order of these tests matters. Earlier-generation GUIDs, apart from the three
		// excluded types, go to flasha; the R12 and R13 OpenBMC GUIDs go to flasharm; every other
		// GUID goes to flashrf.
		if(IPMIMessagingCommand.isBeforeX12(guid) && 
		  !(IPMIMessagingCommand.isB12RoTHW1GUID(guid)) && !(IPMIMessagingCommand.isB3ST1GUID(guid)) 
		  && !(IPMIMessagingCommand.isHGIMEZZGUID(guid)))
			runIPMIFlasha();
		else if(IPMIMessagingCommand.isR12OpenBMCGUID(guid) || IPMIMessagingCommand.isR12OpenBMCRoTGUID(guid)
			|| IPMIMessagingCommand.isR13OpenBMCGUID(guid))
			runIPMIFlasharm();
		else
			runIPMIFlashrf();
	}
	public void runIPMIFlasha()
	{
		if (isPreserve) {
			// For flasha, preservation is expressed only by leaving out the trailing "0"; the
			// backup flag is not passed.
			subArgs = new String[]{"ipmi","flasha",parameters[0]};
		}
		else
		{
			subArgs = new String[]{"ipmi","flasha",parameters[0],"0"};
		}
		flash(); 
	}
	public void runIPMIFlasharm()
  {
		subArgs = new String[]{"ipmi","flasharm",parameters[0]};
    flash();
    // Called after flash for the flasharm and flashrf paths, but not for flasha.
    ignoreSessionClose(true);
  }
	public void runIPMIFlashrf()
	{
		if (!isPreserve) 
		{
			if(backup) 
				subArgs = new String[]{"ipmi","flashrf",parameters[0], "-backup"};
			else 
				subArgs = new String[]{"ipmi","flashrf",parameters[0]};
		}
		else	
		{
			if(backup) 
				subArgs = new String[]{"ipmi","flashrf",parameters[0],"-sdr","-cfg","-ssl","-backup"};
			else
				subArgs = new String[]{"ipmi","flashrf",parameters[0],"-sdr","-cfg","-ssl"};
		}
		flash(); 
		ignoreSessionClose(true);
	}
  	
	public void flash() 
	{ 	
		parser = new Parser();
		try	{
			// An incomplete parse is swallowed. On first use this leaves command null, which leads
			// to status 144.
			command = parser.parse(parser.argumentRoot, subArgs);
		} catch (CommandIncompleteException ex) {
		}
    if (command != null) 
    {
			command.setConfig(config);			
			try {
				// An exception from execute is only printed, and the status is still read from the
				// command.
				command.execute();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
	    statusCode = command.getStatusCode();
    }
    else {
			statusCode = 144;
    }
	}

	public void printUsage()
	{
		MOut.G(this).println("ipmi uflash <filename> [Preserve_opt]");
		MOut.G(this).println("0: Do not preserve options");    
		MOut.G(this).println("1: Preserve options");          
	}
}
