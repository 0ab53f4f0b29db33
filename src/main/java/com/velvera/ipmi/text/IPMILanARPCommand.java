/*
 * Shows or switches BMC-generated gratuitous ARP through IPMILanCommand. With exactly one
 * argument, "on" or "off" in any case, it writes the setting after a lockdown check and reprints
 * the state on success. With any other argument count it only prints the current state.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMILanCommand;

public class IPMILanARPCommand extends SuperBladeCommand{
	
	@Override
    public void runCommand() throws Exception
	{
    	// The LAN command is built with no interface and then pointed at the current IPMI
    	// interface before any call.
    	IPMILanCommand lanCommand = new IPMILanCommand(null);
    	lanCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());
    	
    	if(parameters != null && parameters.length==1)
    	{
    		// check if possible lock down
    		if(checkIfSystemLockdown()) return;
    		
    		String isOn = parameters[0];
    		boolean result = false;
    		
    		if(isOn.equalsIgnoreCase("on"))
    			result = lanCommand.setBMCGeneratedARP(true);
    		else if(isOn.equalsIgnoreCase("off"))
    			result = lanCommand.setBMCGeneratedARP(false);
    		else
    		{
        		MOut.G(this).println("Parameter error!");
    			statusCode = 147;
    			
    			return;
    		}
    		
    		if(result)
    		{
        		MOut.G(this).println("Done");
        		printARPStatus(lanCommand);
        		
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
    		printARPStatus(lanCommand);
    		statusCode = 0x00;
    	}
	} // End of runCommand()
	
	private void printARPStatus(IPMILanCommand lanCommand)
	{
		byte data = lanCommand.getBMCGeneratedARP();
		
		// Only bit 0 of the returned byte is examined: clear means disabled and set means enabled,
		// whatever the other bits hold.
		if((data&0x01) == 0x00)
			MOut.G(this).println("BMC-generated Gratuitous ARPs disabled");
		else
			MOut.G(this).println("BMC-generated Gratuitous ARPs enabled");
	} // End of printARPStatus()
	
} // End of class IPMILanARPCommand
