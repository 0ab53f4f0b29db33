/*
 * Reads or changes the BMC LAN default gateway through IPMILanCommand. With one argument it checks
 * lockdown, validates the address and refuses the change while the LAN setting type reports DHCP.
 * It then reads the old gateway, writes the new one and prints both. With any other argument count
 * it prints the current gateway, or, when that read returns null, the latest MessageCenter message
 * with status 148.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMILanCommand;
import com.velvera.ipmi.MessageCenter;

public class IPMILanGatewayCommand extends SuperBladeCommand{
	
	@Override
    public void runCommand() throws Exception
	{
    	IPMILanCommand lanCommand = new IPMILanCommand(null);
    	lanCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());
    	
    	if(parameters != null && parameters.length==1)
    	{
    		// check if possible lock down
    		if(checkIfSystemLockdown()) return;
    		
    		String newGW = parameters[0];

    		if(!IPMILanCommand.isIPAddress(newGW))
    		{
        		MOut.G(this).println("Gateway format error!");
    			statusCode = 147;
    			
    			return;
    		}
    		else if(isDHCPEnabled(lanCommand))
    		{
    			MOut.G(this).println("It is not allow to set gateway when DHCP is enalbed");
    			statusCode = 147;
    			
    			return;
    		}
    		
    		// The old value is read before the write so it can be shown in both outcomes; on
    		// failure it is printed alone, without a label.
    		String oldGW = lanCommand.getGatewayIP();
    		boolean result = lanCommand.setGatewayIP(newGW);
    		
    		if(result)
    		{
        		MOut.G(this).println("old Gateway:"+ oldGW);
        		MOut.G(this).println("new Gateway:"+ newGW);
        		statusCode = 0x00;
    		}
    		else
    		{
    			MOut.G(this).println(oldGW);
        		MOut.G(this).println("Update Gateway failed");
        		statusCode = 149;
    		}
    	}
    	else
    	{
    		String gw = lanCommand.getGatewayIP();
    		if(gw != null)
    		{
        		MOut.G(this).println(gw);
    			statusCode = 0x00;
    		}
    		else
    		{
        		MOut.G(this).println(MessageCenter.getInstance().getMessage());
    			statusCode = 148;
    		}
    	}
	} // End of runCommand()
	
	
	/**
	 * Only type 2 counts as DHCP; an unknown type prints a notice and is treated like static, so
	 * the gateway write goes ahead.
	 */
	boolean isDHCPEnabled(IPMILanCommand lanCommand)
	{
		byte data = lanCommand.getLanSettingType();
		
		// LAN setting type: 1 = static IP, 2 = DHCP
		switch(data)
		{
			case 1:
				return false;
			case 2:
				return true;
			default:
				MOut.G(this).println("unknown LAN setting");
				return false;
		}
	} // End of isDHCPEnabled()
	
} // End of class IPMILanGatewayCommand
