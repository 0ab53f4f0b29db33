package com.velvera.ipmi.text;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.IPMIInterface;
import com.velvera.ipmi.IPMIInterfaceConfig;
import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.IPMIVersion;
import com.velvera.ipmi.ISessionController;
import com.velvera.ipmi.MDRRegionReadCommand;
import com.velvera.ipmi.MDRRegionStatusCommand;
import com.velvera.ipmi.smbios.BaseboardInfo;
import com.velvera.ipmi.smbios.BiosInfo;
import com.velvera.ipmi.smbios.EntryPoint;
import com.velvera.ipmi.smbios.MemoryDevice;
import com.velvera.ipmi.smbios.NicInfo;
import com.velvera.ipmi.smbios.PcieInfo;
import com.velvera.ipmi.smbios.ProcessorInfo;
import com.velvera.ipmi.smbios.SmbiosEnum;
import com.velvera.ipmi.smbios.SpeedSelectConfig;
import com.velvera.ipmi.smbios.StorageDevice;
import com.velvera.ipmi.smbios.SystemInfo;
import com.velvera.ipmi.smbios.SystemSlots;

import java.text.DecimalFormat;
import java.util.Arrays;

/**
 * Extract SMBIOS info. Command expects a SMBios command type, and parses and prints the corresponding 
 * smbios info. 
 * Command types include BIOS, system info, baseboard info, processor info, system slots, memory info,
 * NIC info, PCIe info, storage info, speed select config, all and a summary.
 * Command also expects an optional debug parameter, which should be --debug only.  
 * If the --debug is provided, the debug flag is passed to each printed smbios structure.
 */
public class SmbiosCommand extends SuperBladeCommand
{
	/**
	 * Holds summary rows across every getType call for one run. runCommand prints it and then
	 * resets it, so a reused instance starts the next summary empty.
	 */
	SmbiosSummaryCommand mdrSummary = new SmbiosSummaryCommand();
	String command;
	boolean debug;
	/**
	 * Cleared only by the NIC, storage device and speed select branches of getType. runCommand
	 * uses it to print "None" when none of those structures was shown.
	 */
	boolean isNotUsed = true;

	/**
	 * The class constructor takes the SMBios type command string.
	 * @param command the smbios type to print, "all" or "summary"
	 */
	public SmbiosCommand(String command)
	{
		this.command = command;
	}

	@Override
	public boolean preValidate()
	{
		if (parameters != null)
		{
			// Only the first parameter is checked. Any other value leaves debug at its current
			// value.
			if ("--debug".equalsIgnoreCase(parameters[0]))
			{
				debug = true;
			}
		}else
		{
			debug = false;
		}
		return true;
	}

	@Override
	public void runCommand() throws Exception
	{
		
		// Only systems before X14 are supported.
		byte [] guid = IPMIMessagingCommand.getSystemGUIDbyConfig(config);
		// The GUID decides support before any MDR traffic, so unsupported systems never issue
		// region status or read requests.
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
		// A non-zero completion code or an invalid region ends the run with status 0. These count
		// as "nothing to show", not as command errors.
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
		
		/* Smbios parser start */

		/* Entry Point parser */
		EntryPoint entry = new EntryPoint(dataByte);
		// The entry point header is consumed first, so the loop below starts at the first
		// structure.
		dataByte = entry.remainBytes();

		// Smbios table.  Loop while more than 6 bytes remain.
		while (dataByte.length > 6) {
			dataByte = this.getType(dataByte);
		}

		// If nothing was printed for the NIC info, storage device or speed select config command types then print none
		if (isNotUsed) {
			// Exact, case-sensitive match against the enum names, so "None" is printed only for
			// those three command types.
			if (command.equals(SmbiosEnum.NIC_INFO.toString()) || command.equals(SmbiosEnum.STORAGE_DEVICE.toString()) || command.equals(SmbiosEnum.SPEED_SELECT_CONFIG.toString())) {
					MOut.G().print("None \n");
			}
		}

		// The summary prints only after the whole table has been walked, because processor, memory
		// and storage totals build up across many structures.
		if (command.equalsIgnoreCase("summary"))
		{
			mdrSummary.printSummary();
			mdrSummary.reset();
		}
		this.statusCode = 0;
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
		// Opens a new read command on the CMM interface for every chunk. A dataLength of -1 is
		// passed through unchanged for full 255-byte chunks.
		MDRRegionReadCommand mdrRead = new MDRRegionReadCommand(ipmiCMMOEMCommand.getIPMIInterface());
		mdrRead = mdrRead.getMDRRegionRead(dataLength, offset);

		return mdrRead.getDataByte();
	}

	/**
	 * Reads the used MDR region in 255-byte chunks and joins them in order. For example, a used
	 * size of 600 gives divide 2 and remainder 90. Full reads happen at offsets 0 and 255, then 90
	 * bytes are read at offset 510, for 600 bytes in total.
	 */
	public byte[] getData(MDRRegionStatusCommand mdrStatus)
	{
		byte [] fullData = new byte[0];
		byte [] offset = new byte[2];

		/* MDR get data */
		int divide = mdrStatus.getUsedRegionSize() / 255;
		// Turning the value into hex and parsing it back gives the same number. The mask keeps it
		// at 0..254, the bytes left over after the full chunks.
		int remainder = ((Integer.parseInt(Integer.toHexString(mdrStatus.getUsedRegionSize() % 255), 16)) & 0xff);
		int count = 0;

		// When the used size is an exact multiple of 255 (for example 510), the loop ends on its
		// bound before count reaches divide. The short read is never issued, and the result holds
		// divide full chunks. A used size of 0 gives an empty array.
		for (int i = 0; i < mdrStatus.getUsedRegionSize(); i += 0xff)
		{
			if (count != divide)
			{
				// The byte offset is written as two bytes, so offsets must stay within 0..65535.
				ByteUtility.intTo2Bytes(offset, 0, i);
				byte[] postByte = MDRRegionRead(-1, offset);
				// The buffer grows by a fixed 255 bytes, whatever postByte holds. If fewer bytes
				// come back, the tail of the chunk stays zero. If more come back, arraycopy
				// throws.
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

	
	
	/**
	 * Parse the smbios structure at the start of dataByte by its type and length
	 * 
	 * @param dataByte
	 *            remaining smbios table bytes
	 * @return byte[] bytes following this structure
	 */
	byte[] getType(byte[] dataByte) {
			
		/* Type */
		int type = dataByte[0] & 0xFF;

		/* Length */
		int length = dataByte[1] & 0xFF;

		if (type == SmbiosEnum.BIOS_INFO.getType()) {
			BiosInfo biosInfo = new BiosInfo(dataByte);
			biosInfo.stringFieldParser();

			// Print out the smbios bios info by sepecific command.
			if (command.equals(SmbiosEnum.BIOS_INFO.toString()) || command.equalsIgnoreCase("all"))
			{
				biosInfo.setDebug(debug);
				MOut.G().print(biosInfo.toFormatedHeader());
				MOut.G().print(biosInfo.toFormatedString());
			}

			// Add bios version and bios relase day on summary.
			if (command.equalsIgnoreCase("summary")) 
			{
				mdrSummary.setBios(biosInfo.getBIOSVersion());
				mdrSummary.setBios(biosInfo.getBiosReleaseDate());
			}
			dataByte = biosInfo.remainBytes();

		} else if (type == SmbiosEnum.SYSTEM_INFO.getType()) {
			SystemInfo systemInfo = new SystemInfo(dataByte);
			systemInfo.stringFieldParser();
			
			// Print out the smbios system info by sepecific command.
			if (command.equals(SmbiosEnum.SYSTEM_INFO.toString()) || command.equalsIgnoreCase("all"))
			{
				systemInfo.setDebug(debug);
				MOut.G().print(systemInfo.toFormatedHeader());
				MOut.G().print(systemInfo.toFormatedString());
			}

			dataByte = systemInfo.remainBytes();

		} else if (type == SmbiosEnum.BASEBOARD_INFO.getType()) {
			BaseboardInfo baseboardInfo = new BaseboardInfo(dataByte);
			baseboardInfo.stringFieldParser();

			// Print out the smbios basebroad info by sepecific command.
			if (command.equals(SmbiosEnum.BASEBOARD_INFO.toString()) || command.equalsIgnoreCase("all"))
			{
				baseboardInfo.setDebug(debug);
				MOut.G().print(baseboardInfo.toFormatedHeader());
				MOut.G().print(baseboardInfo.toFormatedString());
			}

			// Add basebroad information on summary.
			if (command.equalsIgnoreCase("summary")) 
			{				
				mdrSummary.setBaseboard(new String[] {baseboardInfo.getBaseboardManufacturer(), baseboardInfo.getBaseboardProduct(), baseboardInfo.getBaseboardVersion()});
			}
			dataByte = baseboardInfo.remainBytes();

		} else if (type == SmbiosEnum.PROCESSOR_INFO.getType()) {
			ProcessorInfo processorInfo = new ProcessorInfo(dataByte);
			processorInfo.stringFieldParser();
			
			// Print out the smbios processor info by sepecific command.
			if (command.equals(SmbiosEnum.PROCESSOR_INFO.toString()) || command.equalsIgnoreCase("all"))
			{
				processorInfo.setDebug(debug);
				MOut.G().print(processorInfo.toFormatedHeader());
				MOut.G().print(processorInfo.toFormatedString());
			}

			// Add processor details on summary.
			if (command.equalsIgnoreCase("summary")) {
				mdrSummary.addTotalProcessor();
				// Sockets reporting zero cores count toward the total but are not listed as
				// available processors.
				if (processorInfo.getProcessorCoreCount() != 0) {
					mdrSummary.addAvailableProcessor();
					mdrSummary.setProcessor(new String[] { processorInfo.getProcessorSocketDesign() + ": ",
							processorInfo.getProcessorVersion() });
					
					// Format the double speed place in 2 places after the decimal
					DecimalFormat df = new DecimalFormat("0.00");
					mdrSummary.setProcessor(new String[] { "",
							"Max Speed: " + String.valueOf(df.format(processorInfo.getProcessorMaxSpeed())) + 
							" GHz / Core(" + processorInfo.getProcessorCoreCount() + ")" });
				}
			}
			dataByte = processorInfo.remainBytes();

		} else if (type == SmbiosEnum.SYSTEM_SLOTS.getType()) {
			SystemSlots sysSlot = new SystemSlots(dataByte);
			sysSlot.stringFieldParser();
			
			// Print out the smbios system Slot info by sepecific command.
			if (command.equals(SmbiosEnum.SYSTEM_SLOTS.toString()) || command.equalsIgnoreCase("all"))
			{
				sysSlot.setDebug(debug);
				MOut.G().print(sysSlot.toFormatedHeader());
				MOut.G().print(sysSlot.toFormatedString());
			}
			dataByte = sysSlot.remainBytes();

		} else if (type == SmbiosEnum.MEMORY_DEVICE.getType()) {
			MemoryDevice memoryDevice = new MemoryDevice(dataByte);
			memoryDevice.stringFieldParser();
			
			// Print out the smbios memory information by sepecific command.
			if (command.equals(SmbiosEnum.MEMORY_DEVICE.toString()) || command.equalsIgnoreCase("all"))
			{
				memoryDevice.setDebug(debug);
				MOut.G().print(memoryDevice.toFormatedHeader());
				MOut.G().print(memoryDevice.toFormatedString());
			}

			// Add memory information on summary.
			if (command.equalsIgnoreCase("summary")) {
				mdrSummary.addTotalMemory();
				// Slots with a memory size of 0 count toward the total memory devices only.
				if (memoryDevice.getMemorySize() != 0) {
					mdrSummary.addAvailableMemory();
					mdrSummary
							.setMemoryDevice(new String[] { memoryDevice.getMemoryDeviceLocator(), memoryDevice.getMemorySize() + " MB " + memoryDevice.getMemorySpeed() });
				}
			}
			dataByte = memoryDevice.remainBytes();

		} else if (type == SmbiosEnum.NIC_INFO.getType()) {
			NicInfo nicInfo = new NicInfo(dataByte);
			nicInfo.stringFieldParser();

			// Print out the smbios NIC information by sepecific command.
			if (command.equals(SmbiosEnum.NIC_INFO.toString()) || command.equalsIgnoreCase("all"))
			{				
				isNotUsed = false;
				nicInfo.setDebug(debug);
				MOut.G().print(nicInfo.toFormatedHeader());
				MOut.G().print(nicInfo.toFormatedString());
			}

			dataByte = nicInfo.remainBytes();

		} else if (type == SmbiosEnum.PCIE_INFO.getType()) {
			PcieInfo pcieInfo = new PcieInfo(dataByte);
			pcieInfo.stringFieldParser();
			
			// Print out the smbios pcie information by sepecific command.
			if (command.equals(SmbiosEnum.PCIE_INFO.toString()) || command.equalsIgnoreCase("all"))
			{
				pcieInfo.setDebug(debug);
				MOut.G().print(pcieInfo.toFormatedHeader());
				MOut.G().print(pcieInfo.toFormatedString());
			}
			dataByte = pcieInfo.remainBytes();

		} else if (type == SmbiosEnum.STORAGE_DEVICE.getType()) {
			StorageDevice storageDevice = new StorageDevice(dataByte);
			storageDevice.stringFieldParser();

			// Print out the smbios storage device information by sepecific command.
			if (command.equals(SmbiosEnum.STORAGE_DEVICE.toString()) || command.equalsIgnoreCase("all"))
			{			
				isNotUsed = false;
				storageDevice.setDebug(debug);
				MOut.G().print(storageDevice.toFormatedHeader());
				MOut.G().print(storageDevice.toFormatedString());
			}

			// Add storage device information on summary.
			if (command.equalsIgnoreCase("summary")) {
				// The RPM part is left out when the reported RPM is 0.
				if (storageDevice.getStorageDeviceRPM() != 0) {
					mdrSummary.setStorage(new String[] { 
							storageDevice.getStorageConnectorType() + " / " + storageDevice.getStorageDeviceProtocol(),
							storageDevice.getStorageDeviceCapacity() + " GB" + " / " + storageDevice.getStorageDeviceRPM() + " RPM" });
				} else {
					mdrSummary.setStorage(new String[] { 
							storageDevice.getStorageConnectorType() + " / " + storageDevice.getStorageDeviceProtocol(),
							storageDevice.getStorageDeviceCapacity() + " GB" });
				}
			}
			dataByte = storageDevice.remainBytes();

		} else if (type == SmbiosEnum.SPEED_SELECT_CONFIG.getType()) {
			SpeedSelectConfig speedSelectConfig = new SpeedSelectConfig(dataByte);
			speedSelectConfig.stringFieldParser();

			// Print out the smbios Sspeed Select Config info by sepecific command.
			if (command.equals(SmbiosEnum.SPEED_SELECT_CONFIG.toString()) || command.equalsIgnoreCase("all")) 
			{				
				isNotUsed = false;
				speedSelectConfig.setDebug(debug);
				MOut.G().print(speedSelectConfig.toFormatedHeader());
				MOut.G().print(speedSelectConfig.toFormatedString());
			}
			dataByte = speedSelectConfig.remainBytes();

		} else {
			// Unknown type: skip the formatted area, then the string set ending with 2 NULL bytes
			try {
				// Skips the formatted area using the length byte. A length larger than the
				// remaining data throws here, and returning a single byte stops the table walk.
				dataByte = Arrays.copyOfRange(dataByte, length, dataByte.length);
			} catch (Exception ex) {
				if (debug) {
					ex.printStackTrace();
				}
				return new byte[] { 0 };
			}
			int zeroCnt = 0;
			/* for each byte of byte array */
			int idx = 0;
		    // idx ends just past the second of two adjacent zero bytes. If no such pair exists,
		    // idx equals the array length and the rest of the table is dropped.
		    for (byte b : dataByte)
		    {
		    	if ((int) b == 0)
		    	{
		    		zeroCnt++;
		    	} else {
		    		zeroCnt = 0;
		    	}
		    	idx++;
		    	
		        /* 2 consecutive bytes NULL bytes are found */
		        if (zeroCnt == 2)
		        {
		            break;
		        }
		    }
			dataByte = Arrays.copyOfRange(dataByte, idx, dataByte.length);
		}
		return dataByte;
	}
	
	/**
	 * USED FOR DEBUGGING ONLY - Main method for testing.
	 * Executed locally -  java com.velvera.ipmi.text.SmbiosCommand
	 * Set the IP, username, and password with the proper values.
	 *
	 * @param args
	 */
	public static void main(String[] args)
	{
		IPMIInterfaceConfig config = new IPMIInterfaceConfig();
		// Set the correct values for each below.
		config.setIp("203.0.113.2");
		config.setUserName("xxx");
		config.setPassword("xxx");
		// Privilege level 4 is passed straight into the session setup.
		config.setPrivilege((byte) 4);
		ISessionController sessionController = IPMIVersion.getSessionController(config);
		IPMIInterface ipmiInterface = sessionController.startup(config);

		// Get MDR Status Data
		MDRRegionStatusCommand mdrStatus = new MDRRegionStatusCommand(ipmiInterface);
		mdrStatus = mdrStatus.getMDRRegionStatus();
		MOut.G().print(mdrStatus.toFormatedHeader());
		MOut.G().print(mdrStatus.toFormatedString());
		MOut.G().println();
		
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
	    		MDRRegionReadCommand mdrRead = new MDRRegionReadCommand(ipmiInterface);
	    		mdrRead = mdrRead.getMDRRegionRead(remainder, offset);
	        	byte[] postByte = mdrRead.getDataByte();
		    	byte[] destination = new byte[fullData.length + 255];
				System.arraycopy(fullData, 0, destination, 0, fullData.length);
				System.arraycopy(postByte, 0, destination, fullData.length, postByte.length);
				fullData = destination;
			} 
			else
			{
				ByteUtility.intTo2Bytes(offset, 0, i);
	    		MDRRegionReadCommand mdrRead = new MDRRegionReadCommand(ipmiInterface);
	    		mdrRead = mdrRead.getMDRRegionRead(remainder, offset);
	        	byte[] postByte = mdrRead.getDataByte();
		    	byte[] destination = new byte[fullData.length + remainder];
				System.arraycopy(fullData, 0, destination, 0, fullData.length);
				System.arraycopy(postByte, 0, destination, fullData.length, postByte.length);
				fullData = destination;
				break;
			}
			count++;
		}
		
		/* Smbios parser start */

		/* Entry Point parser */
		EntryPoint entry = new EntryPoint(fullData);
		MOut.G().print(entry.toFormatedHeader());
		MOut.G().print(entry.toFormatedString());
		fullData = entry.remainBytes();
		MOut.G().println("fullData.length: " + fullData.length);

		// Uses the same "more than 6 bytes" stopping rule as runCommand.
		while (fullData.length > 6) {
			fullData = SmbiosCommand.getTypes(fullData);
		}
	}

	/**
	 * Parse the smbios structure at the start of dataByte by its type and length
	 * 
	 * @param dataByte
	 *            remaining smbios table bytes
	 * @return byte[] bytes following this structure
	 */
	static byte[] getTypes(byte[] dataByte) {
		/* Type */
		int type = dataByte[0] & 0xFF;

		/* Length */
		int length = dataByte[1] & 0xFF;

		if (type == SmbiosEnum.STORAGE_DEVICE.getType()) {
			StorageDevice storageDevice = new StorageDevice(dataByte);
			storageDevice.stringFieldParser();
			MOut.G().print(storageDevice.toFormatedHeader());
			MOut.G().print(storageDevice.toFormatedString());
			dataByte = storageDevice.remainBytes();

		} else if (type == SmbiosEnum.BASEBOARD_INFO.getType()) {
			BaseboardInfo baseInfo = new BaseboardInfo(dataByte);
			baseInfo.stringFieldParser();
			MOut.G().print(baseInfo.toFormatedHeader());
			MOut.G().print(baseInfo.toFormatedString());
			dataByte = baseInfo.remainBytes();
		} else {
				try {
					// A length past the end of the data throws, and returning one byte ends the
					// loop in main.
					dataByte = Arrays.copyOfRange(dataByte, length, dataByte.length);
				} catch (Exception ex) {
					ex.printStackTrace();
					return new byte[] { 0 };
				}

			int zeroCnt = 0;
			/* for each byte of byte array */
			int idx = 0;
		    for (byte b : dataByte)
		    {
		    	if ((int) b == 0)
		    	{
		    		zeroCnt++;
		    	} else {
		    		zeroCnt = 0;
		    	}
		    	idx++;
		    	
		        /* 2 consecutive bytes NULL bytes are found */
		        if (zeroCnt == 2)
		        {
		            break;
		        }
		    }
			// If no double zero is found, this leaves an empty array.
			dataByte = Arrays.copyOfRange(dataByte, idx, dataByte.length);
		}
		return dataByte;
	}
	
}
