/*
 * Sends an arbitrary IPMI request built from hex arguments and prints the completion code and the
 * response bytes. preValidate only checks that netFn and the command are present and not
 * 0x-prefixed. runCommand does the hex parsing, packs netFn into the request and sets statusCode
 * from the reply.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.GlobalDefine;
import com.velvera.ipmi.IPMIMessage;

public class IPMIRawCommand extends SuperBladeCommand
{
	@Override
	public boolean preValidate()
	{
		if(parameters == null || parameters.length < 2)
		{
			MOut.G(this).println("<netFn> <cmd> [data] parameters required.");
			statusCode = 147;
			return false;
		}
		else if(parameters[0].contains("0x") || parameters[1].contains("0x"))
		{
			MOut.G(this).println("<netFn> <cmd> [data] The parameters are serial of hex value.");
			MOut.G(this).print("Example: ipmi raw " + parameters[0].replace("0x", "") +
							" " + parameters[1].replace("0x", ""));
			if(parameters.length > 2)
			{
				for (int p = 2; p < parameters.length; p++)
				{
					MOut.G(this).print(" "+ parameters[p]);
				}
			}
			MOut.G(this).println(" (The 0x prefix is not required)");
			statusCode = 147;
			return false;
		}
		return true;
	}

	@Override
	public void runCommand()
		throws Exception
	{
		byte netfn;
		byte cmd;
		byte[] data;

		try
		{
			// Each value is parsed as hex and narrowed to a byte, so "ff" gives -1 and "100" keeps
			// only its low byte, 0x00.
			netfn = (byte) Integer.parseInt(parameters[0], 16);
			cmd = (byte) Integer.parseInt(parameters[1], 16);
			int dataSize = parameters.length - 2;
			data = new byte[dataSize];
			for(int i=0;i<dataSize;i++)
				data[i] = (byte) Integer.parseInt(parameters[2+i], 16);
		}
		catch (NumberFormatException ex)
		{
			MOut.G(this).println(ex.getMessage());
			statusCode = 147;
			return;
		}

		IPMIMessage ipmiMessage = new IPMIMessage();

		// The netFn moves to the upper six bits, leaving the two LUN bits zero as the IPMI
		// standard packs them; 0x06 becomes 0x18. Values above 0x3F lose their top bits because
		// the compound shift narrows the result back to a byte.
		netfn <<= 2;
		ipmiMessage.setCommandAndData(netfn, cmd, data);
		IPMIMessage resMessage = ipmiCMMOEMCommand.getIPMIInterface().send(ipmiMessage);
		if(resMessage != null)
		{
			MOut.G(this).println(ByteUtility.byteToHex(resMessage.completionCode));
			if(resMessage.completionCode != 0)
			{
				MOut.G(this).println("(" + GlobalDefine.getCompletionCodeString(resMessage.completionCode) + ")");
				statusCode = 149;
			}
			// Any data array, even an empty one, sets statusCode to 0 when the completion code is
			// zero; a nonzero completion code keeps 149. Null data leaves 149.
			if(resMessage.data != null)
			{
				if(resMessage.data.length != 0)
					MOut.G(this).println(ByteUtility.bytesToHex(resMessage.data));
				if(resMessage.completionCode == 0)
					statusCode = 0;
			}
			else
			{
				statusCode = 149;
			}
		}
		else
		{
			statusCode = 149;
		}
	}
}
