/*
 * Reads or sets the primary and secondary DNS servers of a BMC through AMI OEM commands. The
 * system GUID is checked first, and only the four listed AMI GUID kinds continue; others get
 * status 153. Exactly two arguments that pass IPMILanCommand.isIPAddress set the pair after a
 * lockdown check. Any other argument count prints the current pair.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIAMIOEMCommand;
import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMILanCommand;
import com.velvera.ipmi.IPMIMessagingCommand;

public class IPMILanDNSCommand extends SuperBladeCommand{
	
	@Override
    public void runCommand() throws Exception
	{
		IPMIMessagingCommand nameCommand = new IPMIMessagingCommand(this.ipmiCMMOEMCommand.getIPMIInterface());
		byte[] guid = nameCommand.getSystemGUID();
		if(!IPMIMessagingCommand.isAMIAspeedGUID(guid) &&
				!IPMIMessagingCommand.isAMIGUID(guid) &&
				!IPMIMessagingCommand.isAMISIMBLGUID(guid) &&
				!IPMIMessagingCommand.isAMIX9GUID(guid))
		{
			MOut.G(this).println("This command is not supported.");
			statusCode = 153;
			return;
		}
		// The OEM command shares the interface already used for the GUID read.
		IPMIAMIOEMCommand dnsCommand = new IPMIAMIOEMCommand(this.ipmiCMMOEMCommand.getIPMIInterface());
		
    	if(parameters != null && parameters.length==2)
    	{
    		// check if possible lock down
    		if(checkIfSystemLockdown()) return;
    		
    		String ip1 = parameters[0];
    		String ip2 = parameters[1];
    		
    		// The primary address is checked first, so when both are malformed only the primary
    		// error is reported.
    		if(!IPMILanCommand.isIPAddress(ip1))
    		{
        		MOut.G(this).println("Primary DNS IP format error!");
    			statusCode = 147;
    			
    			return;
    		}
    		else if(!IPMILanCommand.isIPAddress(ip2))
    		{
        		MOut.G(this).println("Secondary DNS IP format error!");
    			statusCode = 147;
    			
    			return;
    		}
    		
    		boolean result = dnsCommand.setDNSServer(ip1, ip2);
    		
    		if(result)
    		{
        		MOut.G(this).println("Done");
        		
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
    		printDNSServer(dnsCommand);
    	}
	} // End of runCommand()
	
	private void printDNSServer(IPMIAMIOEMCommand dnsCommand)
	{
		// A failure in getDNSServer surfaces as IPMIException and becomes status 149; the printout
		// needs the returned array to hold at least two entries.
		String ip[] ;
		try {
			ip = dnsCommand.getDNSServer();
			MOut.G(this).println("Primary DNS   :"+ ip[0]);
			MOut.G(this).println("Secondary DNS :"+ ip[1]);
			statusCode = 0x00;
		} catch (IPMIException e) {
    		MOut.G(this).println("Failed to get DNS server!");
    		statusCode = 149;
		}
		
	} // End of printDNSServer()
	
} // End of class IPMILanDNSCommand
