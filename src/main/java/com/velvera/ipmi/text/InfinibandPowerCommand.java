/*
 * Powers an Infiniband module on or off, or resets it, through ipmiCMMOEMCommand. The module index
 * (1 or 2) comes from the second pre-parameter. preValidate maps the action word to subCommand,
 * and runCommand switches on that value. Work is done only when isMaster is true; the constructor
 * enables master checking.
 */
package com.velvera.ipmi.text;

public class InfinibandPowerCommand extends SuperBladeCommand
{
	public static final int ON = 0;
	public static final int OFF = 1;
	public static final int RESET = 2;
	private int subCommand = -1;
	
	public InfinibandPowerCommand()
	{
		super.setMasterCheckingRequired(true);
	}
	public String[] getSubCommandsForTabCompletion() {
		return new String[] { "on" , "off" , "reset" };
	}

	public boolean preValidate()
	{
		boolean passValidate = false;
		// Only indexes 1 and 2 are accepted; for example, 3 prints the out-of-range message.
		byte ibIndex = Byte.parseByte(preParameters.get(1));
		if(ibIndex<1||ibIndex>2)
		{
			MOut.G(this).println("Infiniband Index out of range");
			return false;
		}
		
		if(parameters!=null)
		{
			// The action word is matched ignoring case. If no word matches, subCommand stays -1
			// and validation fails.
			if(parameters[0].equalsIgnoreCase("on"))
			{
				subCommand = ON;
				passValidate = true;
			}
			else if(parameters[0].equalsIgnoreCase("off"))
			{
				subCommand = OFF;
				passValidate = true;
			}
			else if(parameters[0].equalsIgnoreCase("reset"))
			{
				subCommand = RESET;
				passValidate = true;
			}
		}
		
		if(!passValidate)
		{
			MOut.G(this).println("Available command: on,off,reset");
			return false;
		}
		
		return true;
	}

	public void runCommand() throws Exception 
	{
		if(isMaster)
		{
			byte ibIndex = Byte.parseByte(preParameters.get(1));
			// A module that is not present ends the command with status 151, before any power
			// change.
			if(!isIBPresent(ibIndex))
			{
				MOut.G(this).println("Infiniband " + ibIndex + " is not present");
				statusCode = 151;
				return;
			}
			switch(subCommand)
			{
				case ON:
					// The last argument is 0x01 to enable power; the OFF case passes 0x00. Each
					// action maps success to Done and 0, and failure to Failed and 149.
					boolean boolResult = ipmiCMMOEMCommand.enableInfinibandPower(ibIndex,(byte)0x01);
					if(boolResult){ MOut.G(this).println("Done");statusCode = 0;}
					else{ MOut.G(this).println("Failed");statusCode = 149;}
					break;
				case OFF:
					boolResult = ipmiCMMOEMCommand.enableInfinibandPower(ibIndex,(byte)0x00);
					if(boolResult){ MOut.G(this).println("Done");statusCode = 0;}
					else{ MOut.G(this).println("Failed");statusCode = 149;}
					break;
				case RESET:
					boolResult = ipmiCMMOEMCommand.resetInfiniband(ibIndex);
					if(boolResult){ MOut.G(this).println("Done");statusCode = 0;}
					else{ MOut.G(this).println("Failed");statusCode = 149;}
					break;
			}
		}
		else
		{
			// A non-master CMM prints the unavailable message and returns status 150, without
			// touching the module.
			printSlaveCMMUnavailableMessage();
			statusCode = 150;
			return;
		}
	}
}
