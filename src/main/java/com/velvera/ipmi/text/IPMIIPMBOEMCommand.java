/*
 * Sends one raw IPMI request over IPMB like the plain IPMB command, but with IPMB type 1, and only
 * to systems whose GUID passes isBeforeX12. The GUID is read over the current interface first. The
 * hex arguments are then parsed into channel, address, netFn, command and data bytes. The message
 * is sent through an IPMB wrapper installed on ipmiCMMOEMCommand, and the completion code and
 * returned data decide the status.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.GlobalDefine;
import com.velvera.ipmi.IPMB;
import com.velvera.ipmi.IPMIMessage;
import com.velvera.ipmi.IPMIMessagingCommand;

public class IPMIIPMBOEMCommand extends SuperBladeCommand{
	
	@Override
    public void runCommand() throws Exception
    {
		if(parameters == null || parameters.length < 4)
    	{
    		MOut.G(this).println("<channel> <address> <netFn> <cmd> [data] parameters required.");
    		statusCode = 147;
    		
    		return;
    	}
		
		// The GUID is read before the interface is replaced by the IPMB wrapper, so the query goes
		// over the original link; systems where isBeforeX12 is false stop with status 153.
		IPMIMessagingCommand command = new IPMIMessagingCommand(this.ipmiCMMOEMCommand.getIPMIInterface());
		byte[] guid = command.getSystemGUID();
		if(!IPMIMessagingCommand.isBeforeX12(guid))
		{
			MOut.G(this).println("This device is not supported ");
			statusCode = 153;
			
			return;
		}
    	
    	byte channel;    	
    	byte address;
    	byte netfn;
    	byte cmd;
    	byte[] data;
    	
    	try
    	{
    		// Values are parsed as hex and cast to byte, keeping only the low eight bits; any
    		// unparsable token gives status 147 with the parser's message.
    		channel = (byte) Integer.parseInt(parameters[0], 16);
        	address = (byte) Integer.parseInt(parameters[1], 16);
        	netfn = (byte) Integer.parseInt(parameters[2], 16);
        	cmd = (byte) Integer.parseInt(parameters[3], 16);
        	
        	int dataSize = parameters.length - 4;
        	
        	data = new byte[dataSize];
        	for(int i=0; i<dataSize; i++)
        		data[i] = (byte) Integer.parseInt(parameters[4+i], 16);
        }
        catch(NumberFormatException ex)
        {
        	MOut.G(this).println(ex.getMessage());
        	statusCode = 147;
    		
    		return;
        }
    	
    	IPMIMessage ipmiMessage = new IPMIMessage();
    	// Moves netFn into bits 7..2 of the netFn/LUN byte, leaving LUN 0; for example 0x30
    	// becomes 0xC0.
    	netfn <<= 2;
    	ipmiMessage.setCommandAndData(netfn,cmd,data); 

    	IPMB ipmb = new IPMB(ipmiCMMOEMCommand.getIPMIInterface());
    	// Type 1 is the only difference from the plain IPMB command's message path, which uses
    	// type 0.
    	ipmb.setIpmbType(1);

    	ipmiCMMOEMCommand.setIPMIInterface(ipmb);
    	ipmb.setChannel(channel);
    	ipmb.setAddress(address);
    	
    	IPMIMessage resMessage = ipmiCMMOEMCommand.getIPMIInterface().send(ipmiMessage);

    	// A null response, or a response with null data, ends in 149; a non-zero completion code
    	// also ends in 149 even when data came back.
    	if(resMessage != null)
    	{
    		MOut.G(this).println("Completion code = " + ByteUtility.byteToHex(resMessage.completionCode )+"h");

    		if(resMessage.completionCode != 0)
    		{
        		MOut.G(this).println("(" + GlobalDefine.getCompletionCodeString(resMessage.completionCode ) + ")");
    			statusCode = 149;
    		}
    		
    		// Status ends at 0 when response data exists and the completion code is 0.
    		if(resMessage.data != null)
    		{
    			if(resMessage.data.length != 0)
    			MOut.G(this).println("Return data = " + ByteUtility.bytesToHex(resMessage.data) );
    			
    			if(resMessage.completionCode == 0)
    				statusCode = 0x00;
    		}
    		else statusCode = 149;
    	}
    	else
    	{
    		MOut.G(this).println("No response from the IPMB device");
    		statusCode = 149;
    	}
    }
	

}
