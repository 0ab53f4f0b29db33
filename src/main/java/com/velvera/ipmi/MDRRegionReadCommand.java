package com.velvera.ipmi;

import java.util.Arrays;

/**
 * MDR Region Read (NetFn 0x3E, command 0x22) on the SMBIOS data region. Request: region ID,
 * length to read (one byte, so -1 asks for 255), offset (2 bytes, LSB first). Response after the
 * completion code: length read, update count, then the data.
 */
public class MDRRegionReadCommand extends IPMICommand
{
	private byte completionCode;
	private byte[] dataByte = new byte[0];

	public MDRRegionReadCommand(IPMIInterface ipmiInterface)
	{
		super(ipmiInterface);
	}

	/**
	 * Reads one chunk and returns a new object holding it. A failed read holds no data.
	 */
	public MDRRegionReadCommand getMDRRegionRead(int dataLength, byte[] offset)
	{
		MDRRegionReadCommand read = new MDRRegionReadCommand(ipmiInterface);
		IPMIMessage ipmiMessage = new IPMIMessage();
		byte[] data = new byte[4];
		data[0] = MDRRegionStatusCommand.SMBIOS_REGION;
		// Only the low 8 bits of dataLength are sent, so 256 would ask for 0.
		data[1] = (byte) dataLength;
		// Callers fill the offset with ByteUtility.intTo2Bytes (most significant byte first); the
		// request carries it least significant byte first.
		data[2] = offset[1];
		data[3] = offset[0];
		ipmiMessage.setCommandAndData(MDRRegionStatusCommand.NETFN_MDR, (byte) 0x22, data);
		IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
		if (resMessage == null)
		{
			// With no reply, the result carries 0xFF and keeps its empty data.
			read.completionCode = (byte) 0xFF;
			return read;
		}
		read.completionCode = resMessage.completionCode;
		if (resMessage.completionCode == 0 && resMessage.data != null && resMessage.data.length >= 2)
		{
			// Bounded both by the reported length and by the bytes received: a reported 0x40 with
			// a 0x32-byte reply yields 0x30 data bytes.
			int count = Math.min(resMessage.data[0] & 0xff, resMessage.data.length - 2);
			read.dataByte = Arrays.copyOfRange(resMessage.data, 2, 2 + count);
		}
		return read;
	}

	public byte getCompletionCode()
	{
		return completionCode;
	}

	public byte[] getDataByte()
	{
		return dataByte;
	}
}
