/*
 * Forwards a raw IPMI request, given as hex netFn, cmd and optional data bytes, to one blade's
 * controller through the chassis management module, and prints the reply. preValidate must run
 * first: it reads the module's system GUID to pick the micro-blade path and otherwise checks the
 * decimal blade index against the chassis size. runCommand then either uses the OEM node IPMB call
 * or wraps the interface in an IPMB layer bound to the blade's channel. statusCode ends as 0 on
 * success or a nonzero code naming the failure.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.GlobalDefine;
import com.velvera.ipmi.IPMB;
import com.velvera.ipmi.IPMIMessage;
import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.IPMIMicroBladeOEMCommand;
import com.velvera.ipmi.blade.BladeEntity;
import com.velvera.ipmi.blade.BladeSystemEntity;
import com.velvera.ipmi.microblade.BladeRemoteInfo;
import com.velvera.ipmi.microblade.NodeSensorInfo;
import com.velvera.ipmi.microblade.NodeStatusInfo;

/**
 * Sends a raw IPMI request to a blade's BMC over IPMB.
 *
 * parameters: <netFn> <cmd> [data]
 */
public class BladeBMCIPMBCommand extends SuperBladeCommand {

	/**
	 * Set by preValidate and read by runCommand to choose the send path.
	 */
	boolean isMicroBlade = false;
	/**
	 * Checks the blade index against the chassis size.
	 *
	 */
	@Override
	public boolean preValidate()
	{
		byte[] guid = IPMIMessagingCommand.getSystemGUIDByIP(config.getIp());
		
		if(IPMIMessagingCommand.isMicroBladeCMMGUID(guid) || IPMIMessagingCommand.isMicroBladeCMM64MBGUID(guid))
		{
			isMicroBlade = true;
			getBladeMaxSize();
		}
		else
		{
			int max = getBladeMaxSize();
			// Parsed as decimal, so "3" with a maximum of 14 passes while "0" is rejected;
			// non-numeric text throws out of this method.
			byte index = Byte.parseByte(preParameters.get(1));
			if(index < 1 || index > max) {
				MOut.G(this).println("blade Index out of range");
				
				return false;
			}
		}

		return true;
	}	
	
	@Override
	public void runCommand() throws Exception
	{
		if(isMicroBlade) {
			IPMIMicroBladeOEMCommand cmmOEMCmd = new IPMIMicroBladeOEMCommand(null);
			cmmOEMCmd.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());
			String strBIndex = preParameters.get(1);
			byte bIndex = (byte) NodeSensorInfo.getBladeIndex(strBIndex);
			int node;
			byte netFn;
			byte cmd;
			byte data[];
			try
			{
				if(parameters == null || parameters.length < 2) {
					MOut.G(this).println("<netFn> <cmd> [data] parameters required");
					statusCode = 147;
					return;
				}
				// The same index text is parsed here as hex but by NodeSensorInfo.getBladeIndex
				// for bIndex, so "10" gives node 16.
				node = Integer.parseInt(strBIndex, 16);
				netFn = (byte) Integer.parseInt(parameters[0], 16);
				cmd = (byte) Integer.parseInt(parameters[1], 16);
				// Holds whatever follows netFn and cmd; exactly two parameters give an empty
				// array.
				data = new byte[parameters.length - 2];
				for(int i = 0; i < data.length; ++i) {
					data[i] = (byte) Integer.parseInt(parameters[2 + i], 16);
				}
			}
			catch(NumberFormatException ex)
			{
				MOut.G(this).println(ex.getMessage());
				statusCode = 147;
				return;
			}

			BladeRemoteInfo info = cmmOEMCmd.getBladeRemoteInfo(bIndex);

			NodeStatusInfo stat = cmmOEMCmd.getNodeStatus(bIndex, (byte) 0);
			// The request is sent only when the node reports initialized and the remote info
			// reports the blade present; otherwise status 151.
			if (stat.initialized() && info.isPresent())
			{
				// The reply prints as space-separated hex bytes; a null reply still ends with a
				// newline and status 0.
				byte[] result = cmmOEMCmd.sendNodeIPMB((byte) node , (byte) 1, netFn, cmd, data);
				if(result != null)
				{
					for(int i = 0; i < result.length; ++i)
					{
						MOut.G(this).print(ByteUtility.byteToHex(result[i]) + " ");
					}
				}

				MOut.G(this).println("");

				statusCode = 0;
				return;
			}
			else
			{
				MOut.G(this).println("Blade " + strBIndex + " is not presented");
				statusCode = 151;
				return;
			}
		}

		if(!this.isMaster){
			this.printSlaveCMMUnavailableMessage();
			statusCode = 150;
			return;
		}

		BladeSystemEntity dst = new BladeSystemEntity(config);
		dst.setEnableAllQuery(false);
		dst.setIsQueryBladeEntity(true);
		dst.getData();
		if (!dst.isLoginSuccessful)	{
			MOut.G(this).println("Login error!");
			statusCode = 146;
			return;
		}
		
		byte bIndex = Byte.parseByte(preParameters.get(1));
		// Blade indexes are 1-based and the array is 0-based, so blade 1 is blades[0]; preValidate
		// bounded the index.
		BladeEntity blade = dst.getBlades()[bIndex - 1];
		
		if(blade.getPresent() == 0){
			MOut.G(this).println("Blade " + bIndex + " is not presented");
			statusCode = 151;
			return;
		}

		if(!blade.isSimCardDetectPin())
		{
			MOut.G(this).println("BMC Not Installed");
			statusCode = 149;				
			return;
		}
		
		if(this.parameters != null && this.parameters.length >= 2)
		{
			// Replaces the shared interface with the IPMB wrapper, so the send below goes to the
			// blade.
			IPMB oem = new IPMB(ipmiCMMOEMCommand.getIPMIInterface());
			oem.setIpmbType(1);
			ipmiCMMOEMCommand.setIPMIInterface(oem);
			
			byte channel;
			byte netFn;
			byte cmd;
			byte data[];
			try
			{
				// The channel is the decimal blade index, so blade 3 uses channel 3.
				channel = Byte.parseByte(preParameters.get(1));
				oem.setChannel(channel);
				netFn = (byte) Integer.parseInt(parameters[0], 16);
				cmd = (byte) Integer.parseInt(parameters[1], 16);
				data = new byte[parameters.length - 2];
				for(int i = 0; i < data.length; ++i){
					data[i] = (byte) Integer.parseInt(parameters[2 + i], 16);
				}
			}
			catch(NumberFormatException ex)
			{
				MOut.G(this).println(ex.getMessage());
				statusCode = 147;
				return;
			}
			
			IPMIMessage res;
			IPMIMessage req = new IPMIMessage();
			// Moves netFn into the upper six bits with LUN 0, so 0x06 becomes 0x18.
			netFn = (byte) (netFn << 2);
			req.setCommandAndData(netFn, cmd, data);
			res = this.ipmiCMMOEMCommand.getIPMIInterface().send(req);
			if(res != null)
			{
				MOut.G(this).println("Completion code = " + ByteUtility.byteToHex(res.completionCode)  + "h");
				// A nonzero code still lets any returned data print below, but the status stays
				// 149.
				if (res.completionCode != 0) {
					MOut.G(this).println("(" +  GlobalDefine.getCompletionCodeString(res.completionCode) + ")");
					statusCode = 149;
				}
				// Returned data is printed; success is reported only with a zero completion code.
				if(res.data != null) {
					if(res.data.length != 0) {
						MOut.G(this).println("Return data = " + ByteUtility.bytesToHex(res.data));
					}
					if(res.completionCode == 0)
						statusCode = 0;
				} else {
					// A reply without a data array counts as failure even with a zero completion
					// code.
					statusCode = 149;
				}				
			}
			else
			{
				statusCode = 149;
			}
		}
		else
		{
			// Fewer than two parameters means no request is sent.
			MOut.G(this).println("<netFn> <cmd> [data] parameters required");
			statusCode = 147;
		}
	}

}
