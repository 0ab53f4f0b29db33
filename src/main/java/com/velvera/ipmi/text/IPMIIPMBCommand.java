/*
 * Sends one raw IPMI request over IPMB to a device chosen by channel and address, with every
 * argument given in hex. runCommand parses the arguments and packs netFn, command and data into an
 * IPMIMessage. It then wraps the current IPMI interface in an IPMB of type 0, installs it on
 * ipmiCMMOEMCommand and sends the message. Finally it prints the completion code and any returned
 * data and sets the status from them.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.GlobalDefine;
import com.velvera.ipmi.IPMB;
import com.velvera.ipmi.IPMIMessage;

public class IPMIIPMBCommand extends SuperBladeCommand{
	
	@Override
    public void runCommand() throws Exception
    {	
    	// Channel, address, netFn and cmd are required; every argument after the fourth becomes
    	// one request data byte.
    	if(parameters == null || parameters.length < 4)
    	{
    		MOut.G(this).println("<channel> <address> <netFn> <cmd> [data] parameters required.");
    		statusCode = 147;
    		
    		return;
    	}
    	
    	byte channel;    	
    	byte address;
    	byte netfn;
    	byte cmd;
    	byte[] data;
    	
    	try
    	{
    		// Each hex value is parsed to int and cast, so only its low eight bits remain, e.g.
    		// "1ff" gives 0xff; a non-hex token goes to the catch with status 147.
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
    	// netFn occupies the upper six bits of the IPMI netFn/LUN byte, so 06 becomes 0x18 with
    	// LUN 0.
    	netfn <<= 2;
    	ipmiMessage.setCommandAndData(netfn,cmd,data); 

    	IPMB ipmb = new IPMB(ipmiCMMOEMCommand.getIPMIInterface());
    	ipmb.setIpmbType(0);

    	// Replacing the interface on ipmiCMMOEMCommand makes the send below go through the IPMB
    	// wrapper with the channel and address set next.
    	ipmiCMMOEMCommand.setIPMIInterface(ipmb);
    	ipmb.setChannel(channel);
    	ipmb.setAddress(address);
    	
    	IPMIMessage resMessage = ipmiCMMOEMCommand.getIPMIInterface().send(ipmiMessage);

    	if(resMessage != null)
    	{
    		MOut.G(this).println("Completion code = " + ByteUtility.byteToHex(resMessage.completionCode )+"h");

    		if(resMessage.completionCode != 0)
    		{
        		MOut.G(this).println("(" + GlobalDefine.getCompletionCodeString(resMessage.completionCode ) + ")");
    			statusCode = 149;
    		}
    		
    		// A non-null data array sets statusCode to 0 only when the completion code is zero;
    		// a non-zero completion code keeps 149.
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
