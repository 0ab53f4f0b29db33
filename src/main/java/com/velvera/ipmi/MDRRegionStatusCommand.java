package com.velvera.ipmi;

/**
 * Get MDR Data Region Status (NetFn 0x3E, command 0x20) for the SMBIOS data region (ID 1).
 * Response after the completion code: MDR version, region ID, valid flag, update count, lock
 * status, region size (2 bytes, LSB first), used size (2 bytes, LSB first), checksum.
 */
public class MDRRegionStatusCommand extends IPMICommand
{
	/**
	 * send takes the NetFn in the upper six bits of the byte, so 0x3E becomes 0xF8.
	 */
	public static final byte NETFN_MDR = (byte) (0x3E << 2);
	public static final byte SMBIOS_REGION = 0x01;

	private byte completionCode;
	private byte mdrVersion;
	private byte regionID;
	private byte valid;
	private byte updateCount;
	private byte lockStatus;
	private int regionSize;
	private int usedRegionSize;
	private byte checksum;

	public MDRRegionStatusCommand(IPMIInterface ipmiInterface)
	{
		super(ipmiInterface);
	}

	/**
	 * Sends the request and returns a new object holding the answer. No answer is kept as
	 * completion code 0xFF; a short answer as 0xCA (cannot return requested bytes).
	 */
	public MDRRegionStatusCommand getMDRRegionStatus()
	{
		// Each call returns a new object; the fields of this instance stay unchanged.
		MDRRegionStatusCommand status = new MDRRegionStatusCommand(ipmiInterface);
		IPMIMessage ipmiMessage = new IPMIMessage();
		ipmiMessage.setCommandAndData(NETFN_MDR, (byte) 0x20, new byte[] { SMBIOS_REGION });
		IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
		status.fromResponse(resMessage);
		return status;
	}

	/**
	 * A failed or short answer leaves every field except completionCode at zero.
	 */
	void fromResponse(IPMIMessage resMessage)
	{
		if (resMessage == null)
		{
			completionCode = (byte) 0xFF;
			return;
		}
		completionCode = resMessage.completionCode;
		if (completionCode != 0)
		{
			return;
		}
		byte[] data = resMessage.data;
		// All ten bytes are needed before any field is filled, so a partial answer sets none of
		// them.
		if (data == null || data.length < 10)
		{
			completionCode = (byte) 0xCA;
			return;
		}
		mdrVersion = data[0];
		regionID = data[1];
		valid = data[2];
		updateCount = data[3];
		lockStatus = data[4];
		// Sizes are unsigned 16-bit values, LSB first: bytes 0x00 0x10 give 4096.
		regionSize = (data[5] & 0xff) | ((data[6] & 0xff) << 8);
		usedRegionSize = (data[7] & 0xff) | ((data[8] & 0xff) << 8);
		checksum = data[9];
	}

	public byte getCompletionCode()
	{
		return completionCode;
	}

	public byte getValid()
	{
		return valid;
	}

	public int getRegionSize()
	{
		return regionSize;
	}

	public int getUsedRegionSize()
	{
		return usedRegionSize;
	}

	public String toFormatedHeader()
	{
		final String formatTemplate = " %-30s | %30s \n";
		StringBuffer header = new StringBuffer();
		header.append(String.format("\n"));
		header.append(String.format(formatTemplate, "MDR Region Status", "Value"));
		header.append(String.format(formatTemplate, "-------------------------", "-------------------------"));
		return header.toString();
	}

	public String toFormatedString()
	{
		String format = " %-30s | %30s \n";
		StringBuffer fStr = new StringBuffer();
		fStr.append(String.format(format, "Completion Code", ByteUtility.byteToHex(completionCode)));
		fStr.append(String.format(format, "MDR Version", ByteUtility.byteToHex(mdrVersion)));
		fStr.append(String.format(format, "Region ID", ByteUtility.byteToHex(regionID)));
		fStr.append(String.format(format, "Valid", ByteUtility.byteToHex(valid)));
		// Printed as unsigned decimal, so 0xFF shows as 255.
		fStr.append(String.format(format, "Update Count", updateCount & 0xff));
		fStr.append(String.format(format, "Lock Status", ByteUtility.byteToHex(lockStatus)));
		fStr.append(String.format(format, "Region Size", regionSize));
		fStr.append(String.format(format, "Used Region Size", usedRegionSize));
		fStr.append(String.format(format, "Checksum", ByteUtility.byteToHex(checksum)));
		return fStr.toString();
	}
}
