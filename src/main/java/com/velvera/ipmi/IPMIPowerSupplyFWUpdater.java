/*
 * Checks a power supply reached over I2C/PMBus through IPMI and uploads a firmware image file to
 * it block by block. update first gathers the supply's details via getPWSInfo and loads the file
 * through FirmwareFile, whose 32-byte FirmwareImageHeader it checks against those details. Only
 * after model, power-state, version, hardware-revision and downgrade checks pass does it switch
 * the supply into update mode, stream the blocks and read back the upload status. The three helper
 * command objects share one IPMIInterface and are rebuilt together whenever that interface
 * changes.
 */
package com.velvera.ipmi;

import com.velvera.ipmi.stunnel.StunnelUtility;
import com.velvera.ipmi.text.MOut;

import java.io.File;
import java.io.RandomAccessFile;

public class IPMIPowerSupplyFWUpdater extends IPMICommand{
    /**
     * Receives the PSU info, file header and progress bar; setMOut swaps it for another sink.
     */
    MOut mout = MOut.G();
	public void setMOut (MOut mout)
	{
		this.mout = mout;
	}
	
	/**
	 * Number of bytes at the end of the image file that are never sent: the upload covers only
	 * raw.length minus this value, counted from offset 0.
	 */
	public static int signedDataLength = 1416;
	
	/**
	 * All three helpers wrap the same IPMIInterface as this command; they must be replaced
	 * together so none keeps talking over an old interface.
	 */
	IPMIMessagingCommand ipmiMessageCommand;
	IPMII2CPMBusCommand ipmiI2CPMBusCommand;
	IPMIChassisCommand ipmiChassisCommand;
	public IPMIPowerSupplyFWUpdater(IPMIInterface ipmiInterface)
	{
		super(ipmiInterface);
		ipmiMessageCommand = new IPMIMessagingCommand(ipmiInterface);
		ipmiI2CPMBusCommand = new IPMII2CPMBusCommand(ipmiInterface);
		ipmiChassisCommand = new IPMIChassisCommand(ipmiInterface);
	}

	/**
	 * Rebuilds each helper so later calls go through the new interface rather than the one given
	 * to the constructor.
	 */
	@Override
	public void setIPMIInterface(IPMIInterface ipmiInterface){
	    this.ipmiInterface = ipmiInterface;
		ipmiMessageCommand = new IPMIMessagingCommand(ipmiInterface);
		ipmiI2CPMBusCommand = new IPMII2CPMBusCommand(ipmiInterface);
		ipmiChassisCommand = new IPMIChassisCommand(ipmiInterface);
	}
	
	
	/**
	 * Runs every precondition check before enterFWUpdateMode, so any mismatch throws while the
	 * supply is still in normal mode; firmwareName must already be set.
	 */
	public void update(byte slaveAddr) throws Exception
	{
		int currentProgress = 0;
		int lastProgress = 0;
		long start = System.currentTimeMillis();
		
		// Fails fast before any PMBus reads, which would otherwise go to an address that does not
		// answer.
		if (!ipmiI2CPMBusCommand.checkIfPMBusSlaveAddrWorks(slaveAddr))
		{
			throw new Exception("Invalid Slave address");
		}
		
		ipmiI2CPMBusCommand.bootLoader = ipmiI2CPMBusCommand.new PSUBootLoader(slaveAddr);
		
		
		//Check PSU supports firmware update
		PWSInfo pwsInfo = getPWSInfo(slaveAddr);
		if(!pwsInfo.isSupportFWUpdate)
		{
			throw new Exception("This power supply does not support firmware update");
		}
		
		// The whole file, header included, is read into memory here; a missing file throws from
		// load.
		FirmwareFile fwfile = new FirmwareFile(firmwareName);
		fwfile.load();
		
		// Compares the model bytes the supply reports with the 13 header bytes at offset 10, both
		// turned into strings; any difference in length or padding also counts as a mismatch.
		if(!pwsInfo.getModelNameString().equals(fwfile.getFirmwareImageHeader().getModelNameString()))
		{
			throw new Exception("Model type mismatch");
		}
		
		// A capability byte with neither bit 0x02 nor 0x04 set permits updating only while the
		// chassis reports power off.
		if(!pwsInfo.isSupportPSONUpdate() && ipmiChassisCommand.isPowerOn())
		{
			throw new Exception("This power supply doesn't support firmware update in PSON state");
		}
		
		// The top bit of fwVer[2] is a flag, so it is masked off before comparing. Example: fwVer
		// {0x03, 0x02, 0x81} equals a header of 1.2.3.
		if(fwfile.firmwareImageHeader.fwMajor == (byte)(pwsInfo.fwVer[2] & 0x7F) 
			&& fwfile.firmwareImageHeader.fwMinorPrimary == pwsInfo.fwVer[1]
            && fwfile.firmwareImageHeader.fwMinorSecondary == pwsInfo.fwVer[0])
		{
			throw new Exception("FW file is the same version as PWS, no need to update.");
		}

		//PWS revision unknown (00h/FFh): ask the PSU for its HW compatibility instead
		if((pwsInfo.pwsRevision[3] != fwfile.firmwareImageHeader.hwRevisionFirst
			|| pwsInfo.pwsRevision[5] != fwfile.firmwareImageHeader.hwRevisionSecond)
			&& (pwsInfo.pwsRevision[3] == (byte)0x00 || pwsInfo.pwsRevision[3] == (byte)0xFF)
			&& (pwsInfo.pwsRevision[5] == (byte)0x00 || pwsInfo.pwsRevision[5] == (byte)0xFF))
		{
			// Reached only when the reported revision differs and both bytes 3 and 5 are 0x00 or
			// 0xFF; the first two compatibility bytes must then equal header bytes 26 and 27.
			byte[] hwinfo = ipmiI2CPMBusCommand.getMFR_HW_COMPATIBILITY();
			if(hwinfo[0] != fwfile.firmwareImageHeader.hwRevisionFirst
					|| hwinfo[1] != fwfile.firmwareImageHeader.hwRevisionSecond)
			{
				throw new Exception("Invalid FW file, different HW Revision from PWS");
			}
		}
		else if(pwsInfo.pwsRevision[3] != fwfile.firmwareImageHeader.hwRevisionFirst
			|| pwsInfo.pwsRevision[5] != fwfile.firmwareImageHeader.hwRevisionSecond)
		{
			// The supply reported concrete revision bytes at indexes 3 and 5 that differ from the
			// header, so the image is rejected without asking the supply again.
			throw new Exception("Invalid FW file, different HW Revision from PWS");
		}
		
		// Downgrade is blocked only when bit 0x80 of fwVer[2] is set, and then a file version
		// below the current one throws; an equal version was already rejected above.
		if(!pwsInfo.isAllowDownGrade())
		{
			// Each version part is weighted by its own byte position, so parts up to 255 never
			// overlap the next part. Example: 1.2.3 and 1.1.13 compare as expected.
			int pwsVersion = (pwsInfo.fwVer[2] & 0x7F)*65536 + (pwsInfo.fwVer[1] & 0xFF)*256 + (pwsInfo.fwVer[0] & 0xFF);
			int fileVersion = (fwfile.firmwareImageHeader.fwMajor & 0xFF)*65536 + 
										(fwfile.firmwareImageHeader.fwMinorPrimary & 0xFF)*256 + 
										(fwfile.firmwareImageHeader.fwMinorSecondary & 0xFF);
			if(fileVersion < pwsVersion)
			{
				throw new Exception("This device does not allow FW down grade.");
			}
		}
		
		
		mout.println("PWS Info:");
		mout.println(pwsInfo.toString());
		mout.println("Firmware Info:");
		mout.println(fwfile.toString());
		
		// All checks have passed, so the supply is switched into update mode before the first
		// block is written.
		ipmiI2CPMBusCommand.enterFWUpdateMode();
		
		//Start to write
		mout.print("Progress:|");
		// Example: a 7816-byte file gives 7816 - 1416 = 6400 bytes to send. A file shorter than
		// 1416 bytes gives a negative count, and the loop below does not run.
		int totalSize = fwfile.raw.length - signedDataLength;
		int bSize = fwfile.getFirmwareImageHeader().getBlockSize();
		// A header block size of 0 would divide by zero below, so 64 is used instead.
		if(bSize == 0){
		    bSize = 64;
		}
		int writeTime = fwfile.getFirmwareImageHeader().getWriteTime();
		
		// Runs totalSize / bSize times, sending whole blocks from offset 0. Example: 6400 / 64 =
		// 100 blocks.
		for(int i = 0; i < totalSize/bSize; i++)
		{
			// Each write carries a length byte followed by the block. With 64 this is 65 bytes,
			// starting with 0x40.
			byte[] raw = new byte[bSize + 1];
			raw[0] = (byte) bSize;//size
			System.arraycopy(fwfile.raw, i * bSize, raw, 1, bSize);	
			ipmiI2CPMBusCommand.setMFR_FWUPLOAD(raw);
			try {
				// Waits the header's write time after every block before the next write; an
				// interrupt only shortens that wait.
				Thread.sleep(writeTime);
			} catch (InterruptedException e) {
			}
			
			//get percentage
			currentProgress = i * 100 / (totalSize/bSize);
			// Example with 100 blocks: i = 50 gives 50, which is above the last value and even, so
			// one ">" is printed. The last block gives 99, which is why 100% is printed separately
			// after the loop.
			if(currentProgress > lastProgress)
			{
				if(currentProgress % 2 == 0)
				{
					mout.print(">");
				}
				lastProgress = currentProgress;
			}
			
		}
		mout.println("| 100%");
		
		// Only bit 0 of the status decides success; any other result throws with its description.
		byte result = ipmiI2CPMBusCommand.getMFR_FWUPLOAD_STATUS();
		if(isFWUploadDone(result))
		{
			mout.println(getFWUploadStatusString(result));
		}
		else
		{
			throw new Exception(getFWUploadStatusString(result));
		}
		
		
		
		ipmiI2CPMBusCommand.exitFWUpdateMode();
		
		System.out.println("Done");
		long end  = System.currentTimeMillis();
		printTimeString("Upload Time", end - start);

	}

	/**
	 * Prints only minutes and seconds of the elapsed time. Example: 125000 ms prints "2 min 5
	 * sec(s)". A duration of 0 prints nothing.
	 */
	private void printTimeString(String label, long diffMillis)
	{
		if(diffMillis == 0)
		{
			return;
		}
    	long diffDays = diffMillis / (24 * 60 * 60 * 1000);    
        long leftHours = diffMillis % (24 * 60 * 60 * 1000) / (60 * 60 * 1000);    
        long leftMins = diffMillis % (24 * 60 * 60 * 1000) % (60 * 60 * 1000) / (60 * 1000);    
        long leftSecs = diffMillis % (24 * 60 * 60 * 1000) % (60 * 60 * 1000) % (60 * 1000) / 1000 ;
        mout.println(label + ": " + leftMins + " min " + leftSecs + " sec(s)"); 
	}
	
	/**
	 * Selects the bus and address, then reads capability, firmware revision, revision and model
	 * while the supply is still in normal mode; only after that does it run the mode probe, which
	 * briefly enters and leaves upload mode.
	 */
	public PWSInfo getPWSInfo(byte slaveAddr) throws Exception
	{
    	ipmiI2CPMBusCommand.detectBusID();
    	ipmiI2CPMBusCommand.setSlaveAddr(slaveAddr);
    	ipmiI2CPMBusCommand.bootLoader = ipmiI2CPMBusCommand.new PSUBootLoader(slaveAddr);
    	
		byte compatibility = ipmiI2CPMBusCommand.getMFR_FWUPLOAD_CAPABILITY();
		byte[] fwVerBytes = ipmiI2CPMBusCommand.getMFR_FW_REVISION();
		byte[] hwVerBytes = ipmiI2CPMBusCommand.getMFR_REVISION();
		byte[] modelBytes = ipmiI2CPMBusCommand.getMFR_MODEL();
		
	    //Enter FW upload mode, if it is done in 500ms, the device support FW upload
		boolean isSupportFWUpdate = checkIfSupportFWUpdate(slaveAddr);
		
		PWSInfo pwsInfo = new PWSInfo();
		pwsInfo.isSupportFWUpdate = isSupportFWUpdate;
		pwsInfo.compatibility = compatibility;
		pwsInfo.fwVer = fwVerBytes;
		pwsInfo.pwsRevision = hwVerBytes;
		pwsInfo.modelName = modelBytes;

		return pwsInfo;
	}
	
	/**
	 * Probes support by entering upload mode, waiting 500 ms, reading the mode back and then
	 * leaving the mode again. It returns true only if the mode reads back 0x01 and the capability
	 * byte passes the check below.
	 */
	public boolean checkIfSupportFWUpdate(byte slaveAddr) throws Exception
	{
    	ipmiI2CPMBusCommand.detectBusID();
    	ipmiI2CPMBusCommand.setSlaveAddr(slaveAddr);
    	ipmiI2CPMBusCommand.bootLoader = ipmiI2CPMBusCommand.new PSUBootLoader(slaveAddr);
    	
	    //Enter FW upload mode, if it is done in 500ms, the device support FW upload
		try {
			// A supply that rejects the mode write is treated as not supporting updates rather
			// than as an error.
			ipmiI2CPMBusCommand.setMFR_FWUPLOAD_MODE((byte)0x01);
		} catch (Exception e) {
			return false;
		}
		
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
		}	
		
		// Read after the fixed delay; the supply leaves upload mode right after, whatever this
		// value is.
		byte mode = ipmiI2CPMBusCommand.getMFR_FWUPLOAD_MODE();
		
		//Exit FW upload mode
		ipmiI2CPMBusCommand.setMFR_FWUPLOAD_MODE((byte)0x00);
		
		boolean result2 = true;
		try {
			byte cap = ipmiI2CPMBusCommand.getMFR_FWUPLOAD_CAPABILITY();
			// Capability 0x00 or 0xFF, a failed read, or a value that compares above 0x08 all
			// count as no support.
			if(cap == (byte)0xff || cap == (byte)0x00 || cap > (byte)0x08){
				result2 = false;
			}
		} catch (Exception e) {
			result2 = false;
		}

		
		// Both conditions must hold; for example, mode 0x01 with capability 0xFF still gives
		// false.
		if(mode == (byte)0x01 && result2)
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	

	/**
	 * Tests bit 0 alone, so a status of 0x03 counts as done.
	 */
	public boolean isFWUploadDone(byte result)
	{
		if((result & 0x01) == 0x01){//Full image received successfully
			return true;
		}
		else
		{
			return false;
		}
	}
	
	/**
	 * Matches the whole byte against single-bit values, so combined bits such as 0x03 produce the
	 * "Unknown status" text with the hex value.
	 */
	public String getFWUploadStatusString(byte result)
	{
		String str = "";
		switch (result) {
		case (byte)0x01:
			str = "Full image received successfully";
			break;
		case (byte)0x02:
			str = "Full image not received yet.The PSU will keep this bit asserted until the full image is received by the PSU.";
			break;
		case (byte)0x04:
			str = "Full image received but image is bad or corrupt. Power supply can power ON, but only in \u00a1\u00a5safe mode\u00a1\u00a6 with minimal operating capability";
			break;
		case (byte)0x08:
			str = "Full image received but image is bad or corrupt. Power supply can power ON and support full features";
			break;
		case (byte)0x10:
			str = "FW image not supported by PSU. If the PSU receives the image header and determines that the PSU HW does not support the image being sent by the system; it shall not accept the image and it shall assert this bit.";
			break;

		default:
			str = "Unknown status (" + ByteUtility.byteToHex(result) + "h)";
			break;
		}

		return str;
	}
		
		
	/**
	 * Holds the raw PMBus readings from getPWSInfo; update relies on fwVer having at least 3 bytes
	 * and pwsRevision at least 6.
	 */
	public class PWSInfo{
		public boolean isSupportFWUpdate;
		
		public byte compatibility;
		public byte[] fwVer;
		public byte[] modelName;
		public byte[] pwsRevision;

		
		/**
		 * Decoded with the platform default charset, as is the header's model name, so the two
		 * strings in update compare consistently.
		 */
		public String getModelNameString()
		{
			return new String(modelName);
		}
		
		@Override
		public String toString()
		{
    		String result = "";
    		result += "Capability   = " + ByteUtility.byteToHex(compatibility) + "\n"; 
    		result += "FW Version   = " + (fwVer[2] & 0x7F) + "." + fwVer[1] + "." + fwVer[0] + "\n";
    		result += "Model Name   = " + new String(modelName) + "\n";
    		result += "PWS Revision = " + new String(pwsRevision) + "\n";
    		
    		return result;
		}
		
		/**
		 * Bits 0x02 and 0x04 of the capability byte mean updating is allowed while powered on.
		 * Example: 0x04 gives true, 0x01 gives false.
		 */
		public boolean isSupportPSONUpdate()
		{
			if((compatibility & 0x06) > 0)
			{
				return true;
			}
			else
			{
				return false;
			}
		}
		/**
		 * Bit 0x80 of the top version byte set means downgrades are refused. Example: 0x81 gives
		 * false.
		 */
		public boolean isAllowDownGrade()
		{
			if((fwVer[2] & 0x80) != 0x00)
			{
				return false;
			}
			else
			{
				return true;
			}
		}
	}
	/**
	 * Loads an image file and parses its header; raw keeps the complete file, header included,
	 * because update sends blocks from offset 0.
	 */
	public  class FirmwareFile{
		String filename;
		FirmwareImageHeader firmwareImageHeader;
		byte[] raw;
		
		public FirmwareFile(String filename)
		{
			this.filename = filename;
			firmwareImageHeader = new FirmwareImageHeader();
		}
		
		/**
		 * Reads the first 32 bytes into the header, then rewinds and reads the whole file into
		 * raw. A file shorter than 32 bytes leaves the missing header bytes as zero.
		 */
		public void load() throws Exception
		{
			File f = new File(filename);
			if (!f.exists())
			{
				throw new Exception("File is not exist");
			}
			RandomAccessFile raf = new RandomAccessFile(filename, "r");
			byte[] header = new byte[32];
			raf.read(header);
			firmwareImageHeader.fromRaw(header);
			
			// Rewinds so raw starts at offset 0 and holds the header too, not just the payload
			// after it.
			raf.seek(0);
			raw = new byte[(int) raf.length()];
			raf.read(raw);
			raf.close();
		}
		
		public FirmwareImageHeader getFirmwareImageHeader()
		{
			return firmwareImageHeader;
		}
		
		@Override
		public String toString()
		{
    		String result = "";
    		result += "Filename     = " + filename + "\n";
    		result += firmwareImageHeader.toDisplayString();

    		return result;
		}
		
	}
	
	
	
	/**
	 * Fixed 32-byte layout at offsets 0 to 31; the field comments give each offset.
	 */
	public class FirmwareImageHeader
	{
		byte[] crcByte = new byte[2];//offset 0, 2 bytes
		byte[] imageInfo = new byte[8];//offset 2, 8 bytes
		byte[] modelName = new byte[13];//offset 10, 13 bytes
		
		public String getModelNameString()
		{
			return new String(modelName);
		}
		
		byte fwMajor;//offset 23, 1 byte
		byte fwMinorPrimary;//offset 24, 1 byte
		byte fwMinorSecondary;//offset 25, 1 byte
		
		byte hwRevisionFirst;//offset 26
		byte hwRevisionSecond;//offset 27
		
		byte[] blockSize = new byte[2];//offset 28, 2 bytes
		byte[] writeTime = new byte[2];//offset 30, 2 bytes
		
		public int getBlockSize()
		{
			return ByteUtility.twoBytesToInt(blockSize);
		}
		public int getWriteTime()
		{
			return ByteUtility.twoBytesToInt(writeTime);
		}
		
		public String getImageInfo()
		{
		    return new String(imageInfo);
		}
		
		/**
		 * Copies fields in offset order, advancing index after each; the input must hold at least
		 * 32 bytes or arraycopy throws.
		 */
		public void fromRaw(byte[] raw) throws Exception
		{
			int index = 0;
			System.arraycopy(raw, index, crcByte, 0, crcByte.length);
			index += crcByte.length;
			System.arraycopy(raw, index, imageInfo, 0, imageInfo.length);
			index += imageInfo.length;
			System.arraycopy(raw, index, modelName, 0, modelName.length);
			index += modelName.length;

			fwMajor = raw[index];index++;
			fwMinorPrimary = raw[index];index++;
			fwMinorSecondary = raw[index];index++;
			
			hwRevisionFirst = raw[index];index++;
			hwRevisionSecond = raw[index];index++;
			
			System.arraycopy(raw, index, blockSize, 0, blockSize.length);
			index += blockSize.length;
			System.arraycopy(raw, index, writeTime, 0, writeTime.length);
			index += writeTime.length;

		}
	
		/**
		 * The hardware revision bytes are shown as characters, while version parts are shown as
		 * signed decimals.
		 */
		public String toDisplayString()
		{
		    byte[] hw1 = new byte[1];
	          byte[] hw2 = new byte[1];
	          hw1[0] = hwRevisionFirst;
	          hw2[0] = hwRevisionSecond;
	    
		    String result = "";
            result += "FW Version   = " + fwMajor + "." + fwMinorPrimary + "." + fwMinorSecondary + "\n";
            result += "Model Name   = " + new String(modelName) + "\n";
            result += "PWS Revision = " + "REV" + new String(hw1) + "." + new String(hw2) + "\n";
            result += "Image Info   = " + new String(imageInfo) + "\n";
            result += "block Size   = " + ByteUtility.twoBytesToInt(blockSize) + " bytes \n";
            result += "write Time   = " + ByteUtility.twoBytesToInt(writeTime) + " ms \n";
            
            return result;
		}
		
		/**
		 * Dumps every field as hex for diagnosis; unlike toDisplayString it also shows crcByte.
		 */
		@Override
		public String toString()
		{
    		String result = "";
    		result += "crcByte =" + ByteUtility.bytesToHex(crcByte) + "\n";
    		result += "imageInfo =" + new String(imageInfo) + ", "+ ByteUtility.bytesToHex(imageInfo) + "\n";
    		result += "modelName =" + new String(modelName) + ", "+ ByteUtility.bytesToHex(modelName) + "\n";
    		
    		result += "fwMajor =" +  ByteUtility.byteToHex(fwMajor) + "\n";
    		result += "fwMinorPrimary =" + ByteUtility.byteToHex(fwMinorPrimary) + "\n";
    		result += "fwMinorSecondary =" + ByteUtility.byteToHex(fwMinorSecondary) + "\n";
    		
    		result += "hwRevisionFirst =" + ByteUtility.byteToHex(hwRevisionFirst) + "\n";
    		result += "hwRevisionSecond =" + ByteUtility.byteToHex(hwRevisionSecond) + "\n";
    		
    		result += "blockSize =" + ByteUtility.bytesToHex(blockSize) + "\n";
    		result += "writeTime =" + ByteUtility.bytesToHex(writeTime) + "\n";

    		return result;
		}

	}
	
	
	public	String	getFirmwareName()
	{
		return firmwareName;
	}
	public void	setFirmwareName(String	firmwareName)
	{
        	this.firmwareName = firmwareName;
        }

	/**
	 * Path read by FirmwareFile inside update; it is null until setFirmwareName is called.
	 */
	String	firmwareName;

	/**
	 * Opens a session, prints one supply's details and the header of a local image file, then
	 * closes the session even when the reads throw. The updater is built with a null interface and
	 * handed to the session controller.
	 */
	static public void main(String[] args)
	{
		IPMIInterfaceConfig config = new IPMIInterfaceConfig();
		config.setIp("203.0.113.2");
		config.setUserName(StunnelUtility.testADMIN());
		config.setPassword(StunnelUtility.testADMIN());
		config.setPrivilege((byte)0x04);
		IPMIPowerSupplyFWUpdater ipmiPowerSupplyFWUpdater = new IPMIPowerSupplyFWUpdater(null);
		ISessionController sessionController = SessionControllerFactory.createSessionController(config, ipmiPowerSupplyFWUpdater);
		if(sessionController == null){
			return;
		}
		
		try {
			byte slaveAddr = (byte)0xb0;
			PWSInfo pwsInfo = ipmiPowerSupplyFWUpdater.getPWSInfo(slaveAddr);
    		System.out.println(pwsInfo.toString());
    		
    		System.out.println("FW File Info: ");
    		FirmwareFile f = ipmiPowerSupplyFWUpdater.new FirmwareFile("c:\\PWS2.bin");
    		f.load();
    		System.out.println(f.getFirmwareImageHeader().toDisplayString());
    	} catch (Exception ex) {
    		ex.printStackTrace();
    	}

		sessionController.closeSession();
	}

	/**
	 * Parses a local image without any IPMI session and prints its header both ways, then the
	 * whole file in hex and its size.
	 */
	static public void main_file(String[] args) throws Exception
	{
		IPMIPowerSupplyFWUpdater ipmiPowerSupplyFWUpdater = new IPMIPowerSupplyFWUpdater(null);
		FirmwareFile f = ipmiPowerSupplyFWUpdater.new FirmwareFile("c:\\PWS.bin");
		f.load();
		System.out.println(f.getFirmwareImageHeader().toString());
		System.out.println(f.getFirmwareImageHeader().toDisplayString());
		
		System.out.println(ByteUtility.bytesToHex(f.raw));
		System.out.println("raw size =" + f.raw.length);
	}
}
