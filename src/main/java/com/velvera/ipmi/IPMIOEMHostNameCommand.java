package com.velvera.ipmi;

/**
 * The BMC host name (OEM NetFn 30h, command 68h, type 04h as the DDNS settings of
 * IPMIOEMWebSettingCommand, parameter 03h, as IPMIOEMDDNSHostNameCommand reads it): get returns the name, zero padded;
 * set (action 01h) takes the name followed by one zero byte.
 */
public class IPMIOEMHostNameCommand extends IPMICommand {
	static final byte DDNS_HOST_NAME = 0x03;
	/** A DNS host label holds at most 63 characters. */
	public static final int MAX_LENGTH = 63;

	public IPMIOEMHostNameCommand(IPMIInterface ipmiInterface) {
		super(ipmiInterface);
	}

	public byte[] getHostName() throws IPMIException {
		IPMIMessage ipmiMessage = new IPMIMessage();
		// 0xC0 is NetFn 30h shifted left two bits over LUN 0. The data bytes are type 04h, get
		// action 00h and parameter 03h.
		ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x68, new byte[] {0x04, 0x00, DDNS_HOST_NAME});
		IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
		if (resMessage == null)
			throw new IPMIException("Can't execute get host name");
		if (resMessage.completionCode != 0)
			throw new IPMIException(resMessage, GlobalDefine.getCompletionCodeString(resMessage.completionCode));
		byte[] d = resMessage.data == null ? new byte[0] : resMessage.data;
		int len = 0;
		// The name ends at the first zero byte, or at the end of the data. A null or empty
		// response gives an empty array rather than an error.
		while (len < d.length && d[len] != 0)
			len++;
		byte[] name = new byte[len];
		System.arraycopy(d, 0, name, 0, len);
		return name;
	}

	public void setHostName(byte[] name) throws IPMIException {
		// The request holds three header bytes, then the name, then the zero byte the new array
		// already holds, so a 5-byte name makes a 9-byte request. Nothing here enforces
		// MAX_LENGTH.
		byte[] data = new byte[3 + name.length + 1];
		data[0] = 0x04;
		data[1] = 0x01;
		data[2] = DDNS_HOST_NAME;
		System.arraycopy(name, 0, data, 3, name.length);
		IPMIMessage ipmiMessage = new IPMIMessage();
		ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x68, data);
		IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
		if (resMessage == null)
			throw new IPMIException("Can't execute set host name");
		if (resMessage.completionCode != 0)
			throw new IPMIException(resMessage, GlobalDefine.getCompletionCodeString(resMessage.completionCode));
	}
}
