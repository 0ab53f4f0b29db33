/*
 * Wraps an existing IPMI interface so that requests sent through it are bridged to another
 * controller. send stamps the target slave address into the request, recomputes its first checksum
 * and passes the serialized bytes to a standard or CMM OEM messaging command, chosen by ipmbType,
 * which travels over the wrapped interface. Channel, address and type are set after construction
 * and read on each send.
 */
package com.velvera.ipmi;

import com.velvera.ipmi.stunnel.StunnelUtility;

public class IPMB implements IPMIInterface
{
	public static final int IPMB_TYPE_STANDARD = 0;
	public static final int IPMB_TYPE_CMM_OEM = 1;
	
	/**
	 * Selects the send path; any value other than the two constants takes the standard path.
	 */
	int ipmbType = IPMB_TYPE_STANDARD;

	IPMIMessagingCommand ipmiMessagingCommand;
	IPMICMMOEMCommand ipmiCMMOEMCommand;
	
	IPMIInterface ipmiInterface;
	/**
	 * Channel passed with every bridged request; stays 0 until setChannel is called.
	 */
	private byte channel;
	/**
	 * Target slave address, copied into rsSA of each request that send forwards.
	 */
	private byte address = 0x22;
	/**
	 * Both messaging commands talk over the given interface, not over this wrapper, so bridged
	 * requests leave through the underlying transport instead of re-entering send.
	 */
	public IPMB(IPMIInterface ipmiInterface)
	{
		ipmiMessagingCommand = new IPMIMessagingCommand(ipmiInterface);
		ipmiCMMOEMCommand = new IPMICMMOEMCommand(ipmiInterface);
	}
	@Override
	public void drop(IIPMIMessage ipmiMessage)
	{
		
	}

	@Override
	public void initialize(IPMIInterfaceConfig config)
	{

	}

	@Override
	public IPMIMessage send(IIPMIMessage ipmiMessage)
	{
		if (GlobalDefine.isDisplayRaw())
			rawToBMC(ipmiMessage );
		IPMIMessage resMessage = null;
		switch (ipmbType)
		{
		case IPMB_TYPE_STANDARD:
			resMessage = send_Type0(ipmiMessage);
			break;
		case IPMB_TYPE_CMM_OEM:
			resMessage = send_Type1(ipmiMessage);
			break;
		default:
			resMessage = send_Type0(ipmiMessage);
			break;
		}		
		if (GlobalDefine.isDisplayRaw() && resMessage != null)
			rawFromBMC(resMessage);
		return resMessage;
	}

	/**
	 * Level 1 prints the hex of humanReadRaw, level 2 the hex of raw and level 3 toString; any
	 * other level prints nothing.
	 */
	private void rawFromBMC(IPMIMessage resMessage)
	{
		String raw = "";
		switch (GlobalDefine.SMCIPMITOOL_DEBUG_LEVEL)
		{
		case 1:
			raw = ByteUtility.bytesToHex(resMessage.humanReadRaw());
			System.out.println("[ YOU <-IPMB : " + raw + "]");
			break;
		case 2:
			raw = ByteUtility.bytesToHex(resMessage.raw());
			System.out.println("[ YOU <-IPMB : "  + raw + "]");
			break;
		case 3:
			raw = resMessage.toString();
			System.out.println(raw);
			break;
		}
	}

	/**
	 * Same three debug levels as rawFromBMC, applied to the outgoing request.
	 */
	private void rawToBMC( IIPMIMessage ipmiMessage)
	{
		String raw = "";
		switch (GlobalDefine.SMCIPMITOOL_DEBUG_LEVEL)
		{
		case 1:
			raw = ByteUtility.bytesToHex(ipmiMessage.humanReadRaw());
			System.out.println("[ YOU ->IPMB : " + raw + "]");
			break;
		case 2:
			raw = ByteUtility.bytesToHex(ipmiMessage.raw());
			System.out.println("[ YOU ->IPMB : "  + raw + "]");
			break;
		case 3:
			raw = ipmiMessage.toString();
			System.out.println(raw);
			break;
		}
	}
	/**
	 * Up to five attempts 500 ms apart. The first non-null reply is returned whatever its
	 * completion code, and null comes back after the fifth failure, so an unreachable target costs
	 * at least 2.5 s.
	 */
	private IPMIMessage send_Type0(IIPMIMessage ipmiMessage)
	{
		IPMIMessage resMessage = null;
		int count = 0;
		
		do{
			((IPMIMessage)ipmiMessage).rsSA  = getAddress();
			((IPMIMessage)ipmiMessage).checkSum1 = ((IPMIMessage)ipmiMessage).calcCheckSum1();
			byte[] message = ipmiMessage.raw();
			resMessage = ipmiMessagingCommand.sendMessageCommand(channel, message);
			if(resMessage!=null){
				return resMessage;
			}
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {				
			}
			count++;
		}while (count<5);
		return resMessage;
	}
	
	private IPMIMessage send_Type1(IIPMIMessage ipmiMessage)
	{
		IPMIMessage resMessage = null;
		int count = 0;
		
		do{
			((IPMIMessage)ipmiMessage).rsSA  = getAddress();
			((IPMIMessage)ipmiMessage).checkSum1 = ((IPMIMessage)ipmiMessage).calcCheckSum1();
			byte[] message = ipmiMessage.raw();
			resMessage = ipmiCMMOEMCommand.sendMessageOEMCommand(channel, message);
			if(resMessage!=null){
				// 0xC1 is the IPMI invalid-command completion code. When the target rejects the
				// OEM command, the request goes out again through send_Type0, with its own five
				// attempts, and that result, possibly null, is returned.
				if (resMessage.completionCode == (byte)0xC1) {
					// Use old command to send message.
					resMessage = send_Type0(ipmiMessage);
				}
				return resMessage;
			}
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {				
			}
			count++;
		}while (count<5);
		return resMessage;
	}	
	
	/**
	 * Always returns null; replies are returned directly by send.
	 */
	@Override
	public IPMIMessage receive()
	{
		return null;
	}
	
	
	/**
	 * Two-step bridge. It sends with rqSA 0x20 and 0x02 ORed into rqSeqLun, overwrites the first
	 * serialized byte with 0x22, and returns null on no reply or a nonzero completion code. After
	 * 500 ms it polls getMessageCommand every 100 ms, at most 11 times since count runs 0 to 10,
	 * and returns the first reply with code 0 after clearing the receive queue.
	 */
	public IPMIMessage sendOrg(IIPMIMessage ipmiMessage)
	{
		((IPMIMessage)ipmiMessage).rqSA = 0x20;
		((IPMIMessage)ipmiMessage).rqSeqLun |= 0x02;
		
		byte[] message = ipmiMessage.raw();
		message[0] = 0x22;
		IPMIMessage resMessage = ipmiMessagingCommand.sendMessageCommand(channel, message);
		if(resMessage==null){
			return null;
		}
		System.out.println("Send return code:"+ByteUtility.byteToHex(resMessage.completionCode)+" Size:"+resMessage.data.length);
		if(resMessage.completionCode!=0){
			return null;
		}
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {				
		}	
		boolean done = false;
		int count=0;
		do{
			IPMIMessage retMessage= ipmiMessagingCommand.getMessageCommand();
			if(retMessage!=null){
				System.out.println("Get return code:"+ByteUtility.byteToHex(retMessage.completionCode)+" Size:"+retMessage.data.length);
				if(retMessage.completionCode==0){
					System.out.println(ByteUtility.bytesToHex(retMessage.data));				
					
					boolean b = ipmiMessagingCommand.clearReceiveMessageQueue();
					System.out.println("clear receive message queue = " + b);
					return retMessage;
				}
			}
			try {
				// count advances only when the sleep completes, so an interrupted sleep adds an
				// extra poll.
				Thread.sleep(100);
				count++;
			} catch (InterruptedException e) {				
			}
		}
		while(count <= 10 && done ==false);				
		return null;
	}
	
	public void setChannel(byte channel)
	{
		this.channel = channel;
	}
	
	public void setAddress(byte address)
	{
		this.address = address;
	}
	
	public void setIpmbType(int ipmbType)
	{
		this.ipmbType = ipmbType;
	}
	
	public byte getChannel()
	{
		return this.channel;
	}
	
	public byte getAddress()
	{
		return this.address;
	}
	
	public int getIpmbType()
	{
		return this.ipmbType;
	}
	
	/**
	 * Bridging demo. The IPMB is built from the LAN command's current interface before any command
	 * object is redirected to it; creating it after the set calls would make it wrap itself.
	 * Requests from the global command then reach address 0x88 on channel 0.
	 */
	public static void main(String[] args)
	{
		IPMIInterfaceConfig config = new IPMIInterfaceConfig();
		config.setIp("203.0.113.2");
		config.setUserName(StunnelUtility.testADMIN());
		config.setPassword(StunnelUtility.testADMIN());
		config.setTimeout(20);
		config.setPrivilege((byte)0x04);
		IPMILanCommand ipmiLanCommand = new IPMILanCommand(null);
		IPMIOEMCommand ipmiOEMCommand = new IPMIOEMCommand(null);
		IPMIGlobalCommand ipmiGlobalCommand = new IPMIGlobalCommand(null);
		IPMIDCMOEMCommand ipmiDCMOEMCommand = new IPMIDCMOEMCommand(null);

		

		ISessionController sessionController = SessionControllerFactory.createSessionController(config, ipmiLanCommand);
		if (sessionController == null)
			return;

		IPMB ipmb = new IPMB(ipmiLanCommand.getIPMIInterface());
		ipmiLanCommand.setIPMIInterface(ipmb);
		ipmiOEMCommand.setIPMIInterface(ipmb);
		ipmiGlobalCommand.setIPMIInterface(ipmb);
		ipmiDCMOEMCommand.setIPMIInterface(ipmb);
		
		
		ipmb.setAddress((byte)0x88);

		IPMIMessage resMessage = ipmiGlobalCommand.getDeviceIDCommand();
		System.out.println("comp = " + resMessage.completionCode);
		DeviceInfo deviceInfo = ipmiGlobalCommand.getDevice();
		System.out.println("deviceInfo = " + deviceInfo.toString());
		SelfTestResultInfo testResult = ipmiGlobalCommand.getSelfTestResult();
		System.out.println("testResult = " + testResult.toString());


		sessionController.closeSession();

	}
	/**
	 * Same wiring, but on the CMM OEM path toward address 0x22 on channel 9; it then reads the IP
	 * through the redirected LAN command.
	 */
	public static void main_(String[] args)
	{
		IPMIInterfaceConfig config = new IPMIInterfaceConfig();
		config.setIp("203.0.113.121");
		config.setUserName(StunnelUtility.testADMIN());
		config.setPassword(StunnelUtility.testADMIN());
		config.setTimeout(20);
		config.setPrivilege((byte)0x04);
		IPMILanCommand ipmiLanCommand = new IPMILanCommand(null);
		IPMIOEMCommand ipmiOEMCommand = new IPMIOEMCommand(null);
		IPMIGlobalCommand ipmiGlobalCommand = new IPMIGlobalCommand(null);
		IPMIDCMOEMCommand ipmiDCMOEMCommand = new IPMIDCMOEMCommand(null);

		

		ISessionController sessionController = SessionControllerFactory.createSessionController(config, ipmiLanCommand);
		if (sessionController == null)
			return;

		IPMB ipmb = new IPMB(ipmiLanCommand.getIPMIInterface());
		ipmiLanCommand.setIPMIInterface(ipmb);
		ipmiOEMCommand.setIPMIInterface(ipmb);
		ipmiGlobalCommand.setIPMIInterface(ipmb);
		ipmiDCMOEMCommand.setIPMIInterface(ipmb);
		
		
		ipmb.setIpmbType(IPMB.IPMB_TYPE_CMM_OEM);
		ipmb.setAddress((byte)0x22);
		
		ipmb.setChannel((byte)0x09);
		
		
		String ip = ipmiLanCommand.getIP();
		System.out.println("ip =" + ip);


		sessionController.closeSession();

	}
}
