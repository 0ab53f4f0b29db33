/*
 * Shows or switches the BMC LAN between DHCP and static addressing through the LAN setting type.
 * One argument, "enable" or "disable" in any case, writes type 2 or 1 after a lockdown check and
 * prints the resulting state on success. Any other argument count only prints the current state.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMILanCommand;

public class IPMILanDHCPCommand extends SuperBladeCommand{
	
	@Override
    public void runCommand()
	{
    	IPMILanCommand lanCommand = new IPMILanCommand(null);
    	lanCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());
    	
    	if(parameters != null && parameters.length==1)
    	{
    		// check if possible lock down
    		if(checkIfSystemLockdown()) return;
    		
    		String isOn = parameters[0];
    		boolean result = false;
    		
    		// LAN setting type: 1 = static IP, 2 = DHCP
    		if(isOn.equalsIgnoreCase("enable"))
    			result = lanCommand.setLanSettingType((byte) 2);
    		else if(isOn.equalsIgnoreCase("disable"))
    			result = lanCommand.setLanSettingType((byte) 1);
    		else
    		{
        		MOut.G(this).println("Parameter error!");
    			statusCode = 147;
    			
    			return;
    		}
    		
    		// The state printed after a successful write is read back from the device, not taken
    		// from the value just sent.
    		if(result)
    		{
        		MOut.G(this).println("Done");
        		printDHCPStatus(lanCommand);
        		
        		statusCode = 0x00;
    		}
    		else
    		{
        		MOut.G(this).println("Failed");
        		statusCode = 149;
    		}
    	}
    	else
    	{
    		printDHCPStatus(lanCommand);
    		// Status is 0 even when the read reports a type other than 1 or 2.
    		statusCode = 0x00;
    	}
	} // End of runCommand()
	
	private void printDHCPStatus(IPMILanCommand lanCommand)
	{
		// Type 1 prints static IP and type 2 prints DHCP; every other value prints the
		// unknown-setting message.
		byte data = lanCommand.getLanSettingType();
		
		switch(data)
		{
			case 1:
				MOut.G(this).println("static IP enabled");
				break;
			case 2:
				MOut.G(this).println("DHCP enabled");
				break;
			default:
				MOut.G(this).println("unknown LAN setting");
				break;
		}
	} // End of printDHCPStatus()
	
} // End of class IPMILanDHCPCommand
