/*
 * Reads the managed system's MDR region over IPMI and writes it to a text file as hex. runCommand
 * first rejects systems that are not pre-X14 (status 153), then stops with status 0 if the MDR
 * status reports a nonzero completion code or a valid flag other than 1. Otherwise getData pulls
 * the used region in 255-byte chunks through MDRRegionRead, and the bytes are written,
 * hex-encoded, to the file named by the first parameter.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.MDRRegionReadCommand;
import com.velvera.ipmi.MDRRegionStatusCommand;

import java.io.File;
import java.io.FileWriter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmbiosDumpToFileCommand extends SuperBladeCommand
{
	@Override
	public boolean preValidate()
	{
		// runCommand reads parameters[0] as the output path, so a missing parameter list is
		// rejected here.
		if (parameters == null)
		{
			MOut.G(this).println("Filename is needed");
			return false;
		}
		return true;
	}

	@Override
	public void runCommand() throws Exception
	{
		
		// Only systems before X14 are supported.
		byte [] guid = IPMIMessagingCommand.getSystemGUIDbyConfig(config);
		if ( !IPMIMessagingCommand.isBeforeX14(guid) )
		{
			MOut.G(this).println("The managed hardware system is not supported. Please visit the SAA download page to download the latest compatible version.");
			MOut.G(this).println("https://downloads.example/en/solutions/management-software/superserver-automation-assistant");
			this.statusCode = 153;// Not Support.
			return;
		}

		MDRRegionStatusCommand mdrStatus = new MDRRegionStatusCommand(ipmiCMMOEMCommand.getIPMIInterface());
		mdrStatus = mdrStatus.getMDRRegionStatus();

		/* skip mdr status command failed or invalid data */
		byte completionCode = mdrStatus.getCompletionCode();
		if (completionCode != 0)
		{
        	MOut.G(this).println("Not supported (0x" + ByteUtility.byteToHex(completionCode) + ")");
			statusCode = 0;
			return;
		}

        byte valid = mdrStatus.getValid();
		if (valid != 1)
		{
			MOut.G(this).println("Invalid data (0x" + ByteUtility.byteToHex(valid) + ")");
			statusCode = 0;
			return;
		}
		
		/* MDR get data */
		byte[] dataByte = getData(mdrStatus);
		
		String dataHex = ByteUtility.bytesToHex(dataByte);
		// add a new line after every 48 chars
		Pattern pattern = Pattern.compile("(.{48})", Pattern.DOTALL);
		// Each 48-character line holds 24 bytes of hex; a shorter tail at the end gets no trailing
		// newline.
		Matcher matcher = pattern.matcher(dataHex);
		String newStr = matcher.replaceAll("$1\n");

		if (dataByte != null)
		{
			try
			{
		        File file = new File(this.parameters[0]);
		        FileWriter fileWriter = new FileWriter(file);
		        fileWriter.write(newStr);
		        fileWriter.close();
			} catch (Exception e)
			{
				MOut.G(this).println("Dump SMBIOS data failed");
				// Any exception while opening or writing the file ends the command with status
				// 149.
				this.statusCode = 149;
				return;
			}
			MOut.G(this).println("Dump SMBIOS data successfully");
			this.statusCode = 0;
		}
		else
		{
			MOut.G(this).println("Dump SMBIOS data failed");
			this.statusCode = 149;
		}
	}


	
	
	/**
	 * MDR Region Read
	 * 
	 * @param dataLength
	 *            Read how much data
	 * @param offset
	 *            offset of the Read
	 */
	byte[] MDRRegionRead(int dataLength, byte[] offset)
	{
		MDRRegionReadCommand mdrRead = new MDRRegionReadCommand(ipmiCMMOEMCommand.getIPMIInterface());
		mdrRead = mdrRead.getMDRRegionRead(dataLength, offset);

		return mdrRead.getDataByte();
	}

	/**
	 * Reads the used region in order: full 255-byte chunks, then one remainder read. For a size of
	 * 600: divide 2, remainder 90; offsets 0 and 255 read full chunks and offset 510 reads 90
	 * bytes, giving 600 bytes. For a size of 510 the loop ends after two full chunks and no
	 * remainder read is made.
	 */
	byte[] getData(MDRRegionStatusCommand mdrStatus)
	{
		byte [] fullData = new byte[0];
		byte [] offset = new byte[2];

		/* MDR get data */
		int divide = mdrStatus.getUsedRegionSize() / 255;
		int remainder = ((Integer.parseInt(Integer.toHexString(mdrStatus.getUsedRegionSize() % 255), 16)) & 0xff);
		int count = 0;

		for (int i = 0; i < mdrStatus.getUsedRegionSize(); i += 0xff)
		{
			if (count != divide)
			{
				ByteUtility.intTo2Bytes(offset, 0, i);
				// A dataLength of -1 is what this method passes for every full-size chunk read.
				byte[] postByte = MDRRegionRead(-1, offset);
				final byte[] destination = new byte[fullData.length + 255];
				System.arraycopy(fullData, 0, destination, 0, fullData.length);
				System.arraycopy(postByte, 0, destination, fullData.length, postByte.length);
				fullData = destination;
			} 
			else
			{
				ByteUtility.intTo2Bytes(offset, 0, i);
				byte[] postByte = MDRRegionRead(remainder, offset);
				final byte[] destination = new byte[fullData.length + remainder];
				System.arraycopy(fullData, 0, destination, 0, fullData.length);
				System.arraycopy(postByte, 0, destination, fullData.length, postByte.length);
				fullData = destination;
				break;
			}
			count++;
		}
		return fullData;
	}
}
