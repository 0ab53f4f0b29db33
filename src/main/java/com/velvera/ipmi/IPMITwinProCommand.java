/*
 * Talks to a multi-node chassis controller through IPMI Master Write-Read requests on bus 0x07 to
 * four slave addresses, reading and writing fixed offsets for identity strings, locations, the
 * config ID and per-node readings. Every request goes through one of four send methods that wrap
 * IPMIMessagingCommand and turn a null reply or a nonzero completion code into IPMIException.
 * isSupportTwinProCommand should run first: it sets deviceType, and every shared-offset method
 * uses that field to choose address 80h or 86h and, on writes, which second write follows.
 * getTwinProMCU runs the probe and then all reads in a fixed order to fill a TwinProMCU, whose
 * display methods turn raw bytes and bitmasks into text rows.
 */
package com.velvera.ipmi;

/**
 * Extends IPMICommand, whose ipmiInterface field setIPMIInterface overwrites.
 */
public class IPMITwinProCommand extends IPMICommand
{
	/**
	 * Family codes stored in deviceType. isSupportTwinProCommand picks one from the probe reply,
	 * and each shared-offset method branches on it.
	 */
	public static final int TWINPRO = 0;
	public static final int MICROCLOUD = 1;	
	public static final int BIGTWIN = 2;
	public static final int FATTWIN = 3;
	public static final int H12SSG = 4;
	public static final int GRANDTWIN = 5;
	/**
	 * A second command object on the same interface; all bus traffic goes through its
	 * masterWriteReadCommand.
	 */
	IPMIMessagingCommand ipmiMessageCommand;	
	//Master Write-Read bus and slave addresses
	byte busID = 0x07, slaveAddr80h = (byte)0x80, slaveAddr82h = (byte)0x82,slaveAddr84h = (byte)0x84,slaveAddr86h = (byte)0x86; 
	/**
	 * Shared mutable state. It defaults to TWINPRO until a probe matches, so calls made before
	 * isSupportTwinProCommand go to address 80h. A probe whose reply byte matches nothing leaves
	 * the previous value.
	 */
	int deviceType = TWINPRO;
	/**
	 * Builds the messaging command from the same interface so both objects start on one
	 * connection.
	 */
	public IPMITwinProCommand(IPMIInterface intf)
	{
		super(intf);
		ipmiMessageCommand =  new IPMIMessagingCommand(intf);	
	}
	
	/**
	 * Replaces the interface here and on the messaging command. Changing only one would send later
	 * requests over the old connection.
	 */
	public void setIPMIInterface(IPMIInterface aIpmiInterface)
	{
		this.ipmiInterface = aIpmiInterface;
		ipmiMessageCommand.setIPMIInterface(aIpmiInterface);
	}
	
	/**
	 * Sends dataToWrite (offset first, then any payload) to slave 80h on bus 0x07 and asks for
	 * readCount bytes back. A null reply and a nonzero completion code both throw IPMIException,
	 * so callers get either the reply data or an exception.
	 */
	public byte[] sendTwinPro80hCommand(byte readCount, byte[] dataToWrite) throws Exception
	{       
	    IPMIMessage resMessage = ipmiMessageCommand.masterWriteReadCommand(busID, slaveAddr80h, readCount, dataToWrite);
	    
	    if(resMessage != null)
		{
			if(resMessage.completionCode == 0)
				return resMessage.data;
			else
				throw new IPMIException(GlobalDefine.getCompletionCodeString(resMessage.completionCode));
		}
	    else
	    	throw new IPMIException("Call MasterWriteReadCommand failed (TwinPro)");	    
	}
	
	/**
	 * Same pattern aimed at slave 82h, which all the per-node readers and writers use.
	 */
	public byte[] sendTwinPro82hCommand(byte readCount, byte[] dataToWrite) throws Exception
	{       
	    IPMIMessage resMessage = ipmiMessageCommand.masterWriteReadCommand(busID, slaveAddr82h, readCount, dataToWrite);
	    
	    if(resMessage != null)
		{
			if(resMessage.completionCode == 0)
				return resMessage.data;
			else
				throw new IPMIException(GlobalDefine.getCompletionCodeString(resMessage.completionCode));
		}
	    else
	    	throw new IPMIException("Call MasterWriteReadCommand failed (TwinPro)");	    
	}
	
	/**
	 * Same pattern for slave 84h; only getNodeIPv6IP uses it.
	 */
	public byte[] sendTwinPro84hCommand(byte readCount, byte[] dataToWrite) throws Exception
	{       
	    IPMIMessage resMessage = ipmiMessageCommand.masterWriteReadCommand(busID, slaveAddr84h, readCount, dataToWrite);
	    
	    if(resMessage != null)
		{
			if(resMessage.completionCode == 0)
				return resMessage.data;
			else
				throw new IPMIException(GlobalDefine.getCompletionCodeString(resMessage.completionCode));
		}
	    else
	    	throw new IPMIException("Call MasterWriteReadCommand failed (TwinPro)");	    
	}
	
	/**
	 * Same pattern for slave 86h, used in place of 80h when deviceType is MICROCLOUD and as the
	 * fallback in the probe.
	 */
	public byte[] sendTwinPro86hCommand(byte readCount, byte[] dataToWrite) throws Exception
	{       
	    IPMIMessage resMessage = ipmiMessageCommand.masterWriteReadCommand(busID, slaveAddr86h, readCount, dataToWrite);
	    
	    if(resMessage != null)
		{
			if(resMessage.completionCode == 0)
				return resMessage.data;
			else
				throw new IPMIException(GlobalDefine.getCompletionCodeString(resMessage.completionCode));
		}
	    else
	    	throw new IPMIException("Call MasterWriteReadCommand failed (TwinPro)");	    
	}
	
	/**
	 * Probe that decides whether the controller answers and which family it belongs to; the result
	 * stays in deviceType for every later call.
	 */
	public boolean isSupportTwinProCommand()  throws Exception
	{
		byte[] data = null;		
		byte readCount = 1;		
		// One-byte read at offset 0xFD; the reply byte selects the device type below.
		byte[] dataToWrite = new byte[]{(byte)0xFD};		

		//try 80h
		try
		{
			// Any exception from 80h, including a nonzero completion code, moves on to 86h. An
			// exception there is not caught and leaves this method.
			data = sendTwinPro80hCommand(readCount, dataToWrite);
		}	
		catch (Exception ex)
		{
			//try 86h
			data = sendTwinPro86hCommand(readCount, dataToWrite);
		}
			
		// Maps the reply byte to a family; for example 0xA5 gives TWINPRO and 0xB2 gives BIGTWIN.
		// The (byte) casts are needed because Java bytes are signed, so a literal such as 0xA5 is
		// the int 165 while the byte holds -91. An unmatched byte returns false with deviceType
		// untouched.
		if ( data[0] == (byte) 0xA5 )
		{
			deviceType = TWINPRO;
			return true;
		}
		else if( data[0] == (byte) 0xA7 || data[0] == (byte) 0xA6 || data[0] == (byte) 0xA8 ||data[0] == (byte) 0xB2 )
		{			
			deviceType = BIGTWIN;
			return true;
		}
		else if( data[0] == (byte) 0xB1 )
		{			
			deviceType = FATTWIN;
			return true;
		}
		else if(data[0] == (byte) 0xAC)
		{
			deviceType = MICROCLOUD;
			return true;
		}
		else if(data[0] == (byte) 0xC0)
		{
			deviceType = H12SSG;
			return true;
		}
		else if(data[0] == (byte) 0xB3)
		{
			deviceType = GRANDTWIN;
			return true;
		}
		
		return false;
	}
	
	/**
	 * Reads one byte at offset 0x00 from 80h, or from 86h on MICROCLOUD. For each of the six
	 * family codes one of the two branches runs.
	 */
	public byte getNodeID() throws Exception
	{
		byte[] data = null;
		byte readCount = 1;		
		byte[] dataToWrite = new byte[]{(byte) 0x00};		
			
		if ( deviceType == TWINPRO || deviceType == BIGTWIN || deviceType == FATTWIN || deviceType == H12SSG || deviceType == GRANDTWIN)
		{
			data = sendTwinPro80hCommand(readCount, dataToWrite);
		}
		else if ( deviceType == MICROCLOUD)
		{
			data = sendTwinPro86hCommand(readCount, dataToWrite);	
				
		}
			
		return (data != null)? data[0] : null;
	}
	
	/**
	 * Reads two bytes at offset 0x01 and combines them with ByteUtility.twoBytesToIntLSB into the
	 * present bitmask; the display methods test bit n with 1 << n for MCU node index n.
	 */
	public int getNodePresent() throws Exception
	{
		
		byte[] data = null;
		byte readCount = 2;		
		byte[] dataToWrite = new byte[]{(byte) 0x01};		
			
		if ( deviceType == TWINPRO || deviceType == BIGTWIN || deviceType == FATTWIN || deviceType == H12SSG || deviceType == GRANDTWIN)
		{
			data = sendTwinPro80hCommand(readCount, dataToWrite);
		}
		else if ( deviceType == MICROCLOUD)
		{
			data = sendTwinPro86hCommand(readCount, dataToWrite);
		}
			
		return (data != null)? ByteUtility.twoBytesToIntLSB(data) : 0;
	}
	
	/**
	 * Reads four bytes at offset 0x11 into the power bitmask pson, with the same bit-per-node
	 * layout the display methods test. Null data yields 0, so no node counts as on.
	 */
	public int getNodePSOn() throws Exception
	{
		
		byte[] data = null;
		byte readCount = 4;		
		byte[] dataToWrite = new byte[]{(byte) 0x11};		
			
		if ( deviceType == TWINPRO || deviceType == BIGTWIN || deviceType == FATTWIN || deviceType == H12SSG || deviceType == GRANDTWIN)
		{
			data = sendTwinPro80hCommand(readCount, dataToWrite);
		}
		else if ( deviceType == MICROCLOUD)
		{
			data = sendTwinPro86hCommand(readCount, dataToWrite);
		}
			
		return (data != null)? ByteUtility.fourBytesToIntByLSBFirst(data) : 0;
	}
	
	/**
	 * One byte at offset 0x21; TwinProMCU tests it bit by bit in displayP12vString.
	 */
	public byte getNode12V() throws Exception
	{
		
		byte[] data = null;
		byte readCount = 1;
			
		byte[] dataToWrite = new byte[]{(byte) 0x21};
			
		if ( deviceType == TWINPRO || deviceType == BIGTWIN || deviceType == FATTWIN || deviceType == H12SSG || deviceType == GRANDTWIN)
		{
			data = sendTwinPro80hCommand(readCount, dataToWrite);
		}
		else if ( deviceType == MICROCLOUD)
		{
			data = sendTwinPro86hCommand(readCount, dataToWrite);
		}
			
		return (data != null)? data[0] : null;
	}
	
	/**
	 * Reads 20 bytes from offset 0x29; setUserDefineSystemName writes the same offset and width.
	 */
	public byte[] getUserDefineSystemName() throws Exception 
	{
		
		byte[] data = null;
		byte readCount = 20;		
			
		byte[] dataToWrite = new byte[]{(byte) 0x29};
		
		if ( deviceType == TWINPRO || deviceType == BIGTWIN || deviceType == FATTWIN || deviceType == H12SSG || deviceType == GRANDTWIN ) 
		{
			data = sendTwinPro80hCommand(readCount, dataToWrite);
		}
		else if ( deviceType == MICROCLOUD ) 
		{
			data = sendTwinPro86hCommand(readCount, dataToWrite);
		}
			
		return data;
	}
	
	/**
	 * Identity strings share one layout: a 24-byte field at 0x41, 0x61, 0x81, 0xA1, 0xC1 and 0xE1,
	 * each 0x20 apart, read from 80h or 86h by deviceType. The matching set methods write the same
	 * offsets through setGeneralValue.
	 */
	public byte[] getSystemPN() throws Exception 
	{
		
		byte[] data = null;
		byte readCount = 24;		
			
		byte[] dataToWrite = new byte[]{(byte) 0x41};
		
		if ( deviceType == TWINPRO || deviceType == BIGTWIN || deviceType == FATTWIN || deviceType == H12SSG || deviceType == GRANDTWIN ) 
		{
			data = sendTwinPro80hCommand(readCount, dataToWrite);
		}
		else if ( deviceType == MICROCLOUD ) 
		{
			data = sendTwinPro86hCommand(readCount, dataToWrite);
		}
			
		return data;
	}
	
	/**
	 * Field at 0x61, written back by setSystemSN.
	 */
	public byte[] getSystemSN() throws Exception 
	{
		
		byte[] data = null;
		byte readCount = 24;		
			
		byte[] dataToWrite = new byte[]{(byte) 0x61};
		
		if ( deviceType == TWINPRO || deviceType == BIGTWIN || deviceType == FATTWIN || deviceType == H12SSG || deviceType == GRANDTWIN ) 
		{
			data = sendTwinPro80hCommand(readCount, dataToWrite);
		}
		else if ( deviceType == MICROCLOUD ) 
		{
			data = sendTwinPro86hCommand(readCount, dataToWrite);
		}
			
		return data;
	}
	
	public byte[] getChassisPN() throws Exception 
	{
		
		byte[] data = null;
		byte readCount = 24;		
			
		byte[] dataToWrite = new byte[]{(byte) 0x81};
		
		if ( deviceType == TWINPRO || deviceType == BIGTWIN || deviceType == FATTWIN || deviceType == H12SSG || deviceType == GRANDTWIN ) 
		{
			data = sendTwinPro80hCommand(readCount, dataToWrite);
		}
		else if ( deviceType == MICROCLOUD ) 
		{
			data = sendTwinPro86hCommand(readCount, dataToWrite);
		}
			
		return data;
	}
	
	public byte[] getChassisSN() throws Exception 
	{
		
		byte[] data = null;
		byte readCount = 24;		
			
		byte[] dataToWrite = new byte[]{(byte) 0xA1};
		
		if ( deviceType == TWINPRO || deviceType == BIGTWIN || deviceType == FATTWIN || deviceType == H12SSG || deviceType == GRANDTWIN ) 
		{
			data = sendTwinPro80hCommand(readCount, dataToWrite);
		}
		else if ( deviceType == MICROCLOUD ) 
		{
			data = sendTwinPro86hCommand(readCount, dataToWrite);
		}
			
		return data;
	}
	
	public byte[] getBackplanPN() throws Exception 
	{
		
		byte[] data = null;
		byte readCount = 24;		
			
		byte[] dataToWrite = new byte[]{(byte) 0xC1};
		
		if ( deviceType == TWINPRO || deviceType == BIGTWIN || deviceType == FATTWIN || deviceType == H12SSG || deviceType == GRANDTWIN ) 
		{
			data = sendTwinPro80hCommand(readCount, dataToWrite);
		}
		else if ( deviceType == MICROCLOUD ) 
		{
			data = sendTwinPro86hCommand(readCount, dataToWrite);
		}
			
		return data;
	}
	
	public byte[] getBackplanSN() throws Exception 
	{
		
		byte[] data = null;
		byte readCount = 24;		
			
		byte[] dataToWrite = new byte[]{(byte) 0xE1};
		
		if ( deviceType == TWINPRO || deviceType == BIGTWIN || deviceType == FATTWIN || deviceType == H12SSG || deviceType == GRANDTWIN ) 
		{
			data = sendTwinPro80hCommand(readCount, dataToWrite);
		}
		else if ( deviceType == MICROCLOUD ) 
		{
			data = sendTwinPro86hCommand(readCount, dataToWrite);
		}
			
		return data;
	}
	
	/**
	 * Node blocks on slave 84h are 0x40 bytes apart, so node 2 reads from 0x80. The (byte) cast
	 * wraps at 256, so only nodes 0 to 3 get distinct offsets. No deviceType branch here;
	 * getTwinProMCU calls it only on MICROCLOUD.
	 */
	public byte[] getNodeIPv6IP(byte node) throws Exception 
	{
		byte[] data = null;
		byte readCount = 16;		
			
		byte[] dataToWrite = new byte[]{(byte) (0x00 + (0x40 * node))};		
		data = sendTwinPro84hCommand(readCount, dataToWrite);
		return data;
	}
	
	/**
	 * Writes a fixed-width string field: the frame is startByte followed by exactly length bytes.
	 * getBytes uses the platform default charset; longer input is cut to length bytes and shorter
	 * input leaves the tail zero, since new arrays start zeroed. For example "AB" with length 24
	 * sends 25 bytes: startByte, the two bytes of "AB", then 22 zeros. readCount 0 asks for no
	 * reply data.
	 */
	public void setGeneralValue(String value,int length, byte startByte) throws Exception
	{		
		byte[] bytes = value.getBytes();
		int size;
		if( bytes.length >= length )
			size = length;
		else
			size = bytes.length;
		
		byte readCount = 0;		
		byte[] dataToWrite = new byte[length + 1];
		dataToWrite[0] = startByte;
		
		System.arraycopy(bytes, 0, dataToWrite, 1, size);		
		
		// Each family gets the data write and, for all but BIGTWIN, a second two-byte write to the
		// same address afterwards. TWINPRO derives its second write from startByte: for 0x41 it
		// sends {0x40, 0x40}.
		if ( deviceType == TWINPRO )
		{
			sendTwinPro80hCommand(readCount, dataToWrite);
			
			//Then issue a command to tell BMC to synchronize.
			dataToWrite = new byte[]{(byte)(startByte - 1), (byte)(startByte -1 )};			
			sendTwinPro80hCommand(readCount, dataToWrite);
		}
		else if ( deviceType == BIGTWIN)
		{
			sendTwinPro80hCommand(readCount, dataToWrite);			
		}
		else if ( deviceType == FATTWIN)
		{
			sendTwinPro80hCommand(readCount, dataToWrite);
			//Then issue a command 80-3F01 to tell BMC to synchronize.
			dataToWrite = new byte[]{(byte)0x3F, (byte)0x01};			
			sendTwinPro80hCommand(readCount, dataToWrite);
		}
		else if ( deviceType == H12SSG )
		{
			sendTwinPro80hCommand(readCount, dataToWrite);
			//Then issue a command 80-3F0B to tell BMC to synchronize.
			dataToWrite = new byte[]{(byte)0x3F, (byte)0x0B};			
			sendTwinPro80hCommand(readCount, dataToWrite);
		}
		else if ( deviceType == GRANDTWIN )
		{
			sendTwinPro80hCommand(readCount, dataToWrite);
			// GRANDTWIN blocks the calling thread for 1.5 s between the two writes; an
			// InterruptedException leaves the method like any other exception.
			Thread.sleep(1500);
			//Then issue a command 80-3F0A to tell BMC to synchronize.
			dataToWrite = new byte[]{(byte)0x3F, (byte)0x0A};			
			sendTwinPro80hCommand(readCount, dataToWrite);
		}
		else if(deviceType == MICROCLOUD)
		{
			// MICROCLOUD sends both writes to 86h instead of 80h.
			sendTwinPro86hCommand(readCount, dataToWrite);			
			dataToWrite = new byte[]{(byte)0x3F, (byte)0x00};			
			sendTwinPro86hCommand(readCount, dataToWrite);
		}
	}
	
	/**
	 * Field widths match the getters: 20 bytes for the system name, 24 for each of the others.
	 */
	public void setUserDefineSystemName(String value) throws Exception
	{
		setGeneralValue(value, 20, (byte) 0x29);
	}
	
	public void setSystemPN(String value) throws Exception
	{
		setGeneralValue(value, 24, (byte) 0x41);
	}
	
	public void setSystemSN(String value) throws Exception
	{
		setGeneralValue(value, 24, (byte) 0x61);
	}
	
	public void setChassisPN(String value) throws Exception
	{
		setGeneralValue(value, 24, (byte) 0x81);
	}
	
	public void setChassisSN(String value) throws Exception
	{
		setGeneralValue(value, 24, (byte) 0xA1);
	}
	
	public void setBackplanePN(String value) throws Exception
	{
		setGeneralValue(value, 24, (byte) 0xC1);
	}
	
	public void setBackplaneSN(String value) throws Exception
	{
		setGeneralValue(value, 24, (byte) 0xE1);
	}
	
	/**
	 * Sends one request per byte, at offset 0xBB + i, so a 5-byte value goes to 0xBB through 0xBF,
	 * the range getChassisLocation reads back. dataToWrite is refilled each iteration after the
	 * previous send has returned. No second write follows, and an unmatched deviceType sends
	 * nothing.
	 */
	public void setChassisLocation(byte[] value) throws Exception
	{
		byte readCount = 0;
		
		byte [] dataToWrite = new byte[2];

		for (int i = 0; i<value.length; i++) 
		{
			dataToWrite[0] = (byte) (0xBB + (byte) i);
			dataToWrite[1] = (byte) value[i];

			if ( deviceType == TWINPRO || deviceType == BIGTWIN || deviceType == FATTWIN || deviceType == H12SSG || deviceType == GRANDTWIN )
				sendTwinPro80hCommand(readCount, dataToWrite);
			else if(deviceType == MICROCLOUD)
				sendTwinPro86hCommand(readCount, dataToWrite);
		}		
	}
	
	/**
	 * Reads five bytes starting at offset 0xBB.
	 */
	public byte[] getChassisLocation()  throws Exception
	{
		byte[] data = null;
		byte readCount = 5;		
			
		byte[] dataToWrite = new byte[]{(byte) 0xBB};
		
		if ( deviceType == TWINPRO || deviceType == BIGTWIN || deviceType == FATTWIN || deviceType == H12SSG || deviceType == GRANDTWIN ) 
		{
			data = sendTwinPro80hCommand(readCount, dataToWrite);
		}
		else if ( deviceType == MICROCLOUD ) 
		{
			data = sendTwinPro86hCommand(readCount, dataToWrite);
		}
			
		return data;
	}
	
	/**
	 * Reads the backplane location byte at 0xFB. Unlike most getters it throws on an unmatched
	 * deviceType instead of leaving data null. TwinProMCU treats 0x10 as left and 0x01 as right.
	 */
	public byte getBPLocation() throws Exception
	{
		
		byte[] data = null;
		byte readCount = 1;		
			
		byte[] dataToWrite = new byte[]{(byte) 0xFB};
		
		if ( deviceType == TWINPRO || deviceType == BIGTWIN || deviceType == FATTWIN || deviceType == H12SSG || deviceType == GRANDTWIN )
		{
			data = sendTwinPro80hCommand(readCount, dataToWrite);			
		}
		else if(deviceType == MICROCLOUD)
		{
			data = sendTwinPro86hCommand(readCount, dataToWrite);			
		}
		else{
			throw new Exception("Unknown device type");
		}
		
		return data[0];
	}
	
	/**
	 * Two-byte write of offset 0xFB and the value, with no second write on any family.
	 */
	public void setBPLocation(byte value) throws Exception
	{
		byte readCount = 0;		
		byte [] dataToWrite = new byte[2];
		
		dataToWrite[0] = (byte) 0xFB;
		dataToWrite[1] = (byte) value;
		
		if ( deviceType == TWINPRO || deviceType == BIGTWIN || deviceType == FATTWIN || deviceType == H12SSG || deviceType == GRANDTWIN )
		{
			sendTwinPro80hCommand(readCount, dataToWrite);			
		}
		else if ( deviceType == MICROCLOUD)
		{
			sendTwinPro86hCommand(readCount, dataToWrite);
		}				
	}
	
	/**
	 * Config ID byte at offset 0xFC, from which TwinProMCU derives nodeSize. getTwinProMCU catches
	 * only IPMIException around this call, so the unknown-device Exception passes through
	 * unchanged.
	 */
	public byte getConfigID() throws Exception
	{
		
		byte[] data = null;
		byte readCount = 1;		
			
		byte[] dataToWrite = new byte[]{(byte) 0xFC};
		
		if ( deviceType == TWINPRO || deviceType == BIGTWIN || deviceType == FATTWIN || deviceType == H12SSG || deviceType == GRANDTWIN )
		{
			data = sendTwinPro80hCommand(readCount, dataToWrite);
		}
		else if(deviceType == MICROCLOUD)
		{
			data = sendTwinPro86hCommand(readCount, dataToWrite);
		}
		else
		{
			throw new Exception("Unknown device type");
		}
		return data[0];
	}
	
	/**
	 * The (byte) cast keeps the low 8 bits, so 0x121 would send 0x21. TWINPRO and MICROCLOUD get
	 * only the data write; the other families add a second write whose bytes differ by family, and
	 * GRANDTWIN sleeps 1.5 s between the two.
	 */
	public void setConfigID(int value) throws Exception
	{
		
		byte readCount = 0;		

		byte [] dataToWrite = new byte[2];
		
		dataToWrite[0] = (byte) 0xFC;
		dataToWrite[1] = (byte) value;
			
		if ( deviceType == TWINPRO ) 
		{
			sendTwinPro80hCommand(readCount, dataToWrite);			
		}
		else if ( deviceType == FATTWIN )
		{
			sendTwinPro80hCommand(readCount, dataToWrite);
			//Then issue a command 80-3F01 to tell BMC to synchronize.
			dataToWrite = new byte[]{(byte)0x3F, (byte)0x01};			
			sendTwinPro80hCommand(readCount, dataToWrite);
		}
		else if ( deviceType == BIGTWIN)
		{
			sendTwinPro80hCommand(readCount, dataToWrite);			
			//Then issue a command 80-3F0B to tell BMC to synchronize.
			dataToWrite = new byte[]{(byte)0x3F, (byte)0x0B};			
			sendTwinPro80hCommand(readCount, dataToWrite);
		}
		else if ( deviceType == H12SSG)
		{
			sendTwinPro80hCommand(readCount, dataToWrite);			
			//Then issue a command 80-3F0b to tell BMC to synchronize.
			dataToWrite = new byte[]{(byte)0x3F, (byte)0x0B};			
			sendTwinPro80hCommand(readCount, dataToWrite);
		}
		else if ( deviceType == GRANDTWIN)
		{
			sendTwinPro80hCommand(readCount, dataToWrite);
			Thread.sleep(1500);
			//Then issue a command 80-3F0A to tell BMC to synchronize.
			dataToWrite = new byte[]{(byte)0x3F, (byte)0x0A};			
			sendTwinPro80hCommand(readCount, dataToWrite);
		}
		else if ( deviceType == MICROCLOUD ) 
		{
			sendTwinPro86hCommand(readCount, dataToWrite);			
		}				
	}
	
	/**
	 * One byte at 0x7A; displayBPNID prints it as signed decimal.
	 */
	public byte getBPNID() throws Exception
	{
		
		byte[] data = null;
		byte readCount = 1;		
			
		byte[] dataToWrite = new byte[]{(byte) 0x7A};
		
		if ( deviceType == TWINPRO || deviceType == BIGTWIN || deviceType == FATTWIN || deviceType == H12SSG || deviceType == GRANDTWIN ) 
		{
			data = sendTwinPro80hCommand(readCount, dataToWrite);
		}
		else if ( deviceType == MICROCLOUD ) 
		{
			data = sendTwinPro86hCommand(readCount, dataToWrite);
		}
			
		return (data != null)? data[0] : null;
	}
	
	/**
	 * Two bytes at 0x7B, printed by displayBPNRevision as decimal then hex.
	 */
	public byte[] getBPNRevision() throws Exception
	{
		
		byte[] data = null;
		byte readCount = 2;		
			
		byte[] dataToWrite = new byte[]{(byte) 0x7B};
		
		if ( deviceType == TWINPRO || deviceType == BIGTWIN || deviceType == FATTWIN || deviceType == H12SSG || deviceType == GRANDTWIN ) 
		{
			data = sendTwinPro80hCommand(readCount, dataToWrite);
		}
		else if ( deviceType == MICROCLOUD ) 
		{
			data = sendTwinPro86hCommand(readCount, dataToWrite);
		}
		return data;
	}
	
	/**
	 * Per-node data on slave 82h sits in 0x40-byte blocks: this method uses +0x00, and getNodeSN,
	 * getNodeIP, getNodePower, getNodeCurrent and the three temperature getters use +0x18, +0x30,
	 * +0x34, +0x36, +0x38, +0x39 and +0x3A. Node 1 reads 24 bytes from 0x40. The (byte) cast
	 * wraps, so node 4 lands on 0x00 again.
	 */
	public byte[] getNodePN(byte node) throws Exception
	{
		byte[] data = null;
		byte readCount = 24;		
			
		byte[] dataToWrite = new byte[]{(byte) (0x00 + (0x40 * node))};		
		data = sendTwinPro82hCommand(readCount, dataToWrite);		
		return data;
	}
	
	/**
	 * Paged form used on MICROCLOUD: the first byte is the page node/4 and the second the in-page
	 * offset (node % 4) * 0x40. Node 5 gives page 1, offset 0x40; node 3 gives page 0, offset
	 * 0xC0.
	 */
	public byte[] getNodePNbyPage(byte node) throws Exception
	{
		byte[] data = null;
		byte readCount = 24;		
		byte page = (byte)(node/4);
			
		byte[] dataToWrite = new byte[]{page, (byte) (0x00 + ((node % 4) * 0x40)) };		
		data = sendTwinPro82hCommand(readCount, dataToWrite);		
		return data;
	}
	
	/**
	 * Writes 25 bytes: the node's block offset then 24 bytes of text, truncated or zero padded as
	 * in setGeneralValue. There is no deviceType branch and no second write; the target is always
	 * slave 82h.
	 */
	public void setNodePN(byte node, String value) throws Exception 
	{		
		byte[] bytes = value.getBytes();
		int size;
		if( bytes.length >= 24)
			size = 24;
		else
			size = bytes.length;
		
		byte readCount = 0;		
		byte[] dataToWrite = new byte[25];
		dataToWrite[0] = (byte) (0x00 + (0x40 * node));
		
		System.arraycopy(bytes, 0, dataToWrite, 1, size);		
		sendTwinPro82hCommand(readCount, dataToWrite);		
	}
	
	/**
	 * Same frame as setNodePN(node, value) with node 0, offset 0x00.
	 */
	public void setNodePN(String value) throws Exception 
	{		
		byte[] bytes = value.getBytes();
		int size;
		if( bytes.length >= 24)
			size = 24;
		else
			size = bytes.length;
		
		byte readCount = 0;		
		byte[] dataToWrite = new byte[25];
		dataToWrite[0] = (byte) (0x00);
		
		System.arraycopy(bytes, 0, dataToWrite, 1, size);		
		sendTwinPro82hCommand(readCount, dataToWrite);		
	}
	
	/**
	 * Field sits 0x18 into the node block: node 2 gives 0x18 + 0x80 = 0x98.
	 */
	public byte[] getNodeSN(byte node) throws Exception
	{
		
		byte[] data = null;
		byte readCount = 24;		
			
		byte[] dataToWrite = new byte[]{(byte) (0x18 + (0x40 * node))};		
		data = sendTwinPro82hCommand(readCount, dataToWrite);		
		return data;
	}
	
	/**
	 * Node 6 gives page 1 and offset 0x18 + 2 * 0x40 = 0x98.
	 */
	public byte[] getNodeSNbyPage(byte node) throws Exception
	{
		byte[] data = null;
		byte readCount = 24;
		byte page = (byte)(node/4);
		
		byte[] dataToWrite = new byte[]{page, (byte) (0x18 + ((node % 4) * 0x40)) };
		data = sendTwinPro82hCommand(readCount, dataToWrite);
		return data;
	}
	
	/**
	 * Writes 24 zero-padded bytes at 0x18 + 0x40 * node on slave 82h.
	 */
	public void setNodeSN(byte node, String value) throws Exception 
	{		
		byte[] bytes = value.getBytes();
		int size;
		if( bytes.length >= 24)
			size = 24;
		else
			size = bytes.length;
		
		byte readCount = 0;		
		byte[] dataToWrite = new byte[25];
		dataToWrite[0] = (byte) (0x18 + (0x40 * node));
		
		System.arraycopy(bytes, 0, dataToWrite, 1, size);		
		sendTwinPro82hCommand(readCount, dataToWrite);		
	}
	
	/**
	 * Node-0 form of setNodeSN, offset 0x18.
	 */
	public void setNodeSN(String value) throws Exception 
	{		
		byte[] bytes = value.getBytes();
		int size;
		if( bytes.length >= 24)
			size = 24;
		else
			size = bytes.length;
		
		byte readCount = 0;		
		byte[] dataToWrite = new byte[25];
		dataToWrite[0] = (byte) (0x18);
		
		System.arraycopy(bytes, 0, dataToWrite, 1, size);		
		sendTwinPro82hCommand(readCount, dataToWrite);		
	}
	
	/**
	 * Four bytes at +0x30 of the node block, shown by displayIP as dotted decimal.
	 */
	public byte[] getNodeIP(byte node) throws Exception
	{
		byte[] data = null;
		byte readCount = 4;		
			
		byte[] dataToWrite = new byte[]{(byte) (0x30 + (0x40 * node))};		
		data = sendTwinPro82hCommand(readCount, dataToWrite);		
		return data;
	}
	
	/**
	 * Node 4 gives page 1, offset 0x30.
	 */
	public byte[] getNodeIPbyPage(byte node) throws Exception
	{
		byte[] data = null;
		byte readCount = 4;		
		byte page = (byte)(node/4);
			
		byte[] dataToWrite = new byte[]{page, (byte) (0x30 + ((node % 4) * 0x40))};		
		data = sendTwinPro82hCommand(readCount, dataToWrite);		
		return data;
	}
	
	/**
	 * Two bytes at +0x34; displayWatts turns them into a watt figure.
	 */
	public byte[] getNodePower(byte node) throws Exception
	{		
		byte[] data = null;
		byte readCount = 2;		
			
		byte[] dataToWrite = new byte[]{(byte) (0x34 + (0x40 * node))};		
		data = sendTwinPro82hCommand(readCount, dataToWrite);		
		return data;
	}
	
	public byte[] getNodePowerbyPage(byte node) throws Exception
	{
		byte[] data = null;
		byte readCount = 2;		
		byte page = (byte)(node/4);
			
		byte[] dataToWrite = new byte[]{page, (byte) (0x34 + ((node % 4) * 0x40))};		
		data = sendTwinPro82hCommand(readCount, dataToWrite);		
		return data;
	}
	
	/**
	 * Two bytes at +0x36; displayCurrent divides the decoded value by 10.
	 */
	public byte[] getNodeCurrent(byte node) throws Exception
	{
		byte[] data = null;
		byte readCount = 2;		
			
		byte[] dataToWrite = new byte[]{(byte) (0x36 + (0x40 * node))};		
		data = sendTwinPro82hCommand(readCount, dataToWrite);		
		return data;
	}
	
	public byte[] getNodeCurrentbyPage(byte node) throws Exception
	{
		byte[] data = null;
		byte readCount = 2;		
		byte page = (byte)(node/4);
			
		byte[] dataToWrite = new byte[]{page, (byte) (0x36 + ((node % 4) * 0x40))};		
		data = sendTwinPro82hCommand(readCount, dataToWrite);		
		return data;
	}
	
	/**
	 * One byte at +0x38. The result is taken from data[0] directly, so an empty reply array throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public byte getNodeCPU1Temp(byte node) throws Exception
	{
		byte[] data = null;
		byte readCount = 1;		
			
		byte[] dataToWrite = new byte[]{(byte) (0x38 + (0x40 * node))};		
		data = sendTwinPro82hCommand(readCount, dataToWrite);		
		return data[0];
	}
	
	/**
	 * Same paging as the other byPage readers, one byte at in-page +0x38.
	 */
	public byte getNodeCPU1TempbyPage(byte node) throws Exception
	{
		byte[] data = null;
		byte readCount = 1;		
		byte page = (byte)(node/4);
			
		byte[] dataToWrite = new byte[]{page, (byte) (0x38 + ((node % 4) * 0x40))};
		data = sendTwinPro82hCommand(readCount, dataToWrite);		
		return data[0];
	}
	
	/**
	 * One byte at +0x39 of the node block.
	 */
	public byte getNodeCPU2Temp(byte node) throws Exception
	{
		byte[] data = null;
		byte readCount = 1;		
		
		byte[] dataToWrite = new byte[]{(byte) (0x39 + (0x40 * node))};		
		data = sendTwinPro82hCommand(readCount, dataToWrite);		
		return data[0];
	}
	
	public byte getNodeCPU2TempbyPage(byte node) throws Exception
	{
		byte[] data = null;
		byte readCount = 1;
		byte page = (byte)(node/4);
			
		byte[] dataToWrite = new byte[]{page, (byte) (0x39 + ((node % 4) * 0x40))};		
		data = sendTwinPro82hCommand(readCount, dataToWrite);		
		return data[0];
	}
	
	/**
	 * One byte at +0x3A of the node block.
	 */
	public byte getNodeSystemTemp(byte node) throws Exception
	{
		byte[] data = null;
		byte readCount = 1;		
				
		byte[] dataToWrite = new byte[]{(byte) (0x3A + (0x40 * node))};		
		data = sendTwinPro82hCommand(readCount, dataToWrite);		
		return data[0];
	}
	
	public byte getNodeSystemTempbyPage(byte node) throws Exception
	{
		byte[] data = null;
		byte readCount = 1;
		byte page = (byte)(node/4);
			
		byte[] dataToWrite = new byte[]{page, (byte) (0x3A + ((node % 4) * 0x40))};		
		data = sendTwinPro82hCommand(readCount, dataToWrite);		
		return data[0];
	}

	/**
	 * Reads 20 bytes at 0xE1, the offset getBackplanSN reads with 24 bytes, so both return the
	 * same first 20 bytes.
	 */
	public byte[] getChassisName() throws Exception
	{
		
		byte[] data = null;
		byte readCount = 20;		
			
		byte[] dataToWrite = new byte[]{(byte) 0xE1};
		
		if ( deviceType == TWINPRO || deviceType == BIGTWIN || deviceType == FATTWIN || deviceType == H12SSG || deviceType == GRANDTWIN)
		{
			data = sendTwinPro80hCommand(readCount, dataToWrite);			
		}		
		else if ( deviceType == MICROCLOUD ) 
		{
			data = sendTwinPro86hCommand(readCount, dataToWrite);
		}
			
		return data;
	}
	
	/**
	 * Writes a 20-byte value at 0xE1, then a family-specific second write. TWINPRO's second write
	 * is {0xE0, 0xE0}, one below the field offset as in setGeneralValue.
	 */
	public void setChassisName(String value) throws Exception 
	{
		byte[] bytes = value.getBytes();
		int size;
		if( bytes.length >= 20)
			size = 20;
		else
			size = bytes.length;
		
		byte readCount = 0;		
		byte[] dataToWrite = new byte[21];
		dataToWrite[0] = (byte) 0xE1;
		
		System.arraycopy(bytes, 0, dataToWrite, 1, size);		
				
		if ( deviceType == TWINPRO ) 
		{
			sendTwinPro80hCommand(readCount, dataToWrite);	
			//Then issue a command 80-E0E0 to tell BMC to synchronize.
			dataToWrite = new byte[]{(byte)0xE0, (byte)0xE0};
			sendTwinPro80hCommand(readCount, dataToWrite);			
		}
		else if ( deviceType == BIGTWIN )
		{
			sendTwinPro80hCommand(readCount, dataToWrite);
			//Then issue a command 80-3F0B to tell BMC to synchronize.
			dataToWrite = new byte[]{(byte)0x3F, (byte)0x0B};
			sendTwinPro80hCommand(readCount, dataToWrite);
		}	
		else if ( deviceType == FATTWIN )
		{
			sendTwinPro80hCommand(readCount, dataToWrite);
			//Then issue a command 80-3F01 to tell BMC to synchronize.
			dataToWrite = new byte[]{(byte)0x3F, (byte)0x01};			
			sendTwinPro80hCommand(readCount, dataToWrite);
		}
		else if ( deviceType == H12SSG )
		{
			sendTwinPro80hCommand(readCount, dataToWrite);
			//Then issue a command 80-3F0B to tell BMC to synchronize.
			dataToWrite = new byte[]{(byte)0x3F, (byte)0x0B};			
			sendTwinPro80hCommand(readCount, dataToWrite);
		}
		else if ( deviceType == GRANDTWIN )
		{
			sendTwinPro80hCommand(readCount, dataToWrite);
			// Same 1.5 s pause between the two GRANDTWIN writes as in setGeneralValue.
			Thread.sleep(1500);
			//Then issue a command 80-3F0A to tell BMC to synchronize.
			dataToWrite = new byte[]{(byte)0x3F, (byte)0x0A};			
			sendTwinPro80hCommand(readCount, dataToWrite);
		}		
		else if ( deviceType == MICROCLOUD ) 
		{
			sendTwinPro86hCommand(readCount, dataToWrite);
			//Then issue a command 86-3F00 to tell BMC to synchronize.
			dataToWrite = new byte[]{(byte)0x3F, (byte)0x00};			
			sendTwinPro86hCommand(readCount, dataToWrite);
		}		
	}
	
	/**
	 * Two bytes at 0xFE, shown by displayMCUVersion.
	 */
	public byte[] getMCUVersion() throws Exception
	{
		byte[] data = null;
	
		byte readCount = 2;		
			
		byte[] dataToWrite = new byte[]{(byte) 0xFE};
		
		if ( deviceType == TWINPRO || deviceType == BIGTWIN || deviceType == FATTWIN || deviceType == H12SSG || deviceType == GRANDTWIN) 
		{
		
			data = sendTwinPro80hCommand(readCount, dataToWrite);
		}		
		else if ( deviceType == MICROCLOUD)
		{
			data = sendTwinPro86hCommand(readCount, dataToWrite);
		}
			
		return data;
	}
	
	/**
	 * Reads offset 0xFC, the byte getConfigID reads, and returns it as a one-element array.
	 */
	public byte[] getNodeSize() throws Exception
	{
		byte[] data = null;
		byte readCount = 1;		
			
		byte[] dataToWrite = new byte[]{(byte) 0xFC};
		
		if ( deviceType == TWINPRO || deviceType == BIGTWIN || deviceType == FATTWIN || deviceType == H12SSG || deviceType == GRANDTWIN) 
		{
			data = sendTwinPro80hCommand(readCount, dataToWrite);
		}
		else if( deviceType == MICROCLOUD ) 
		{
			data = sendTwinPro86hCommand(readCount, dataToWrite);
		}
			
		return data;
	}
	
	/**
	 * Writes offset 0xFC like setConfigID, but with no second write on any family.
	 */
	public void setNodeSize(int value) throws Exception
	{
		byte readCount = 0;			
		byte [] dataToWrite = new byte[2];
		
		dataToWrite[0] = (byte) 0xFC;
		dataToWrite[1] = (byte) value;
		
		if ( deviceType == TWINPRO || deviceType == BIGTWIN || deviceType == FATTWIN || deviceType == H12SSG || deviceType == GRANDTWIN) 
		{
			sendTwinPro80hCommand(readCount, dataToWrite);
		}		
		else if ( deviceType == MICROCLOUD ) 
		{
			sendTwinPro86hCommand(readCount, dataToWrite);
		}		
	}
	
	/**
	 * Reads 20 bytes at 0x29, the field getUserDefineSystemName reads.
	 */
	public byte[] getBackPlaneModelNumber() throws Exception
	{
		byte[] data = null;
		byte readCount = 20;
			
		byte[] dataToWrite = new byte[]{(byte) 0x29};
		
		if ( deviceType == TWINPRO || deviceType == BIGTWIN || deviceType == FATTWIN || deviceType == H12SSG || deviceType == GRANDTWIN) 
		{
			data = sendTwinPro80hCommand(readCount, dataToWrite);
		}
		else if ( deviceType == MICROCLOUD ) 
		{
			data = sendTwinPro86hCommand(readCount, dataToWrite);
		}
			
		return data;
	}
	
	/**
	 * Writes the 20-byte field at 0x29. TWINPRO's second write is {0x28, 0x28}, again one below
	 * the offset; the other families use the same second writes as setChassisName.
	 */
	public void setBackPlaneModelNumber(String value) throws Exception 
	{
		byte[] bytes = value.getBytes();
		int size;
		if( bytes.length >= 20)
			size = 20;
		else
			size = bytes.length;
		
		byte readCount = 0;		
		byte[] dataToWrite = new byte[21];
		dataToWrite[0] = (byte) 0x29;
		
		System.arraycopy(bytes, 0, dataToWrite, 1, size);
		
		if ( deviceType == TWINPRO ) 
		{
			sendTwinPro80hCommand(readCount, dataToWrite);
			//Then issue a command 80-2828 to tell BMC to synchronize.
			dataToWrite = new byte[]{(byte)0x28, (byte)0x28};
			sendTwinPro80hCommand(readCount, dataToWrite);			
		}
		else if ( deviceType == BIGTWIN )
		{
			sendTwinPro80hCommand(readCount, dataToWrite);
			//Then issue a command 80-3F0B to tell BMC to synchronize.
			dataToWrite = new byte[]{(byte)0x3F, (byte)0x0B};
			sendTwinPro80hCommand(readCount, dataToWrite);
		}		
		else if ( deviceType == FATTWIN )
		{
			sendTwinPro80hCommand(readCount, dataToWrite);
			//Then issue a command 80-3F01 to tell BMC to synchronize.
			dataToWrite = new byte[]{(byte)0x3F, (byte)0x01};			
			sendTwinPro80hCommand(readCount, dataToWrite);
		}
		
		else if ( deviceType == H12SSG )
		{
			sendTwinPro80hCommand(readCount, dataToWrite);
			//Then issue a command 80-3F0B to tell BMC to synchronize.
			dataToWrite = new byte[]{(byte)0x3F, (byte)0x0B};			
			sendTwinPro80hCommand(readCount, dataToWrite);
		}
		
		else if ( deviceType == GRANDTWIN )
		{
			sendTwinPro80hCommand(readCount, dataToWrite);
			Thread.sleep(1500);
			//Then issue a command 80-3F0A to tell BMC to synchronize.
			dataToWrite = new byte[]{(byte)0x3F, (byte)0x0A};			
			sendTwinPro80hCommand(readCount, dataToWrite);
		}

		else if ( deviceType == MICROCLOUD ) 
		{
			sendTwinPro86hCommand(readCount, dataToWrite);
			//Then issue a command 86-3F00 to tell BMC to synchronize.
			dataToWrite = new byte[]{(byte)0x3F, (byte)0x00};			
			sendTwinPro86hCommand(readCount, dataToWrite);
		}		
	}
	
	
	
	
	/**
	 * Builds a full snapshot. The probe runs first because it sets deviceType, which every later
	 * call uses to pick an address; the config ID then fixes nodeSize and the per-node array
	 * lengths. Any probe failure, including a false result, becomes "Cannot get MCU Info".
	 * Exceptions from the later reads are not caught, so one failed read aborts the snapshot.
	 */
	public TwinProMCU getTwinProMCU() throws Exception
	{
		try
		{
			if(!isSupportTwinProCommand())
				throw new Exception("Not supported device");
		}catch(Exception ex)
		{
			throw new Exception("Cannot get MCU Info");			
		}
		
		byte configID;
		try
		{
			// Only IPMIException is replaced with "Cannot get config ID"; any other Exception
			// propagates unchanged.
			configID = getConfigID();
		}
		catch(IPMIException ex)
		{
			throw new Exception("Cannot get config ID");
		}
		
		TwinProMCU twinProMCU = new TwinProMCU(configID);
		
		twinProMCU.nodeID =  getNodeID();
		// present keeps raw MCU bit positions; only nodeID is shifted below. For configs 2, 0x05
		// and 0x21 a raw nodeID of 3 is stored as 2, while the display methods add one back to a
		// slot index before testing bits.
		twinProMCU.present = getNodePresent();
		//For these configurations the node ID read from the MCU skips one index
		if( twinProMCU.nodeID > 1 
				&& (twinProMCU.configID == 2 || twinProMCU.configID == 0x05 || twinProMCU.configID == 0x21))
			twinProMCU.nodeID = (byte) (twinProMCU.nodeID -1); 
		twinProMCU.pson 	 = getNodePSOn();
		// For configs 0x0C, 0x0A and 0x09 p12v is left at 0, and displayP12vString shows N/A for
		// them.
		if( twinProMCU.configID != 0x0C
				&& twinProMCU.configID != 0x0A 
				&& twinProMCU.configID != 0x09 )
			twinProMCU.p12v 	 = getNode12V();//Not available for these configurations.
		// These reads use the shared-offset getters, so they follow the deviceType the probe set.
		twinProMCU.chassisLocation = getChassisLocation();
		twinProMCU.bpLocation = getBPLocation();
		
		twinProMCU.userDefineSystemName = getUserDefineSystemName();
		twinProMCU.systemPN = getSystemPN();
		twinProMCU.systemSN = getSystemSN();
		twinProMCU.chassisPN = getChassisPN();
		twinProMCU.chassisSN = getChassisSN();
		twinProMCU.backplanePN = getBackplanPN();
		twinProMCU.backplaneSN = getBackplanSN();		
		twinProMCU.bpnID = getBPNID();
		twinProMCU.bpnRevision = getBPNRevision();

		// Fills array slot i from MCU node index node. For configs 2, 0x05 and 0x21 every slot
		// after the first reads one index higher, so with nodeSize 2 slots 0 and 1 read MCU nodes
		// 0 and 2.
		for(int i = 0; i < twinProMCU.nodeSize; i++)
		{
			int node = i;
			if(i > 0 
					&& (twinProMCU.configID == 2 || twinProMCU.configID == 0x05 || twinProMCU.configID == 0x21))
				node++;
			// Non-MICROCLOUD families address node blocks directly on 82h and leave ipv6 entries
			// null; MICROCLOUD uses the paged form and also reads IPv6 from 84h.
			if ( deviceType == IPMITwinProCommand.TWINPRO || deviceType == BIGTWIN || deviceType == FATTWIN || deviceType == H12SSG  || deviceType == GRANDTWIN)
			{
				//For Node offset
				twinProMCU.nodePN[i] = getNodePN((byte)node);
				twinProMCU.nodeSN[i] = getNodeSN((byte)node);					
				twinProMCU.ip[i] = getNodeIP((byte)node);
				twinProMCU.power[i] = getNodePower((byte)node);
				twinProMCU.current[i] = getNodeCurrent((byte)node);
				twinProMCU.cpu1Temp[i] = getNodeCPU1Temp((byte)node);
				twinProMCU.cpu2Temp[i] = getNodeCPU2Temp((byte)node);
				twinProMCU.systemTemp[i] = getNodeSystemTemp((byte)node);
			}
			else if ( deviceType == IPMITwinProCommand.MICROCLOUD )
			{
				twinProMCU.nodePN[i] = getNodePNbyPage((byte)node);
				twinProMCU.nodeSN[i] = getNodeSNbyPage((byte)node);
				twinProMCU.ip[i] = getNodeIPbyPage((byte)node);
				twinProMCU.power[i] = getNodePowerbyPage((byte)node);
				twinProMCU.current[i] = getNodeCurrentbyPage((byte)node);
				twinProMCU.cpu1Temp[i] = getNodeCPU1TempbyPage((byte)node);
				twinProMCU.cpu2Temp[i] = getNodeCPU2TempbyPage((byte)node);
				twinProMCU.systemTemp[i] = getNodeSystemTempbyPage((byte)node);
				
				twinProMCU.ipv6[i] = getNodeIPv6IP((byte)node);					
			}
		}		
		// Read last; each getter leaves data null when deviceType matches none of its branches.
		twinProMCU.backPlaneModelNumber = getBackPlaneModelNumber();
		twinProMCU.chassisName = getChassisName();		
		twinProMCU.mcuVersion = getMCUVersion();
		return twinProMCU;
	}
	
	/**
	 * Holds one snapshot and formats it. As a non-static inner class it reads the enclosing
	 * deviceType while formatting, so output follows that field at call time. The bitmasks
	 * present, pson and p12v use bit n for MCU node n; display methods take an array slot and
	 * first map it to that bit.
	 */
	public class TwinProMCU
	{
		public static final int TWIN_PRO_2_NODE = 0;
		public static final int ULTRA_TWIN_2_NODE = 1;
		/**
		 * Changed only by checkTwoNodeType; stays TWIN_PRO_2_NODE until that runs.
		 */
		public int twoNodeType = TWIN_PRO_2_NODE;
		//Table MCU
		public int configID;
		/**
		 * Derived in the constructor from configID; 0 for an unlisted config, which leaves every
		 * per-node array empty and every row loop idle.
		 */
		public int nodeSize;
		//Table IPMI
		public byte nodeID;
		public int present;
		public int pson;
		public byte p12v;
		public byte[] userDefineSystemName;
		public byte[] systemPN, systemSN, chassisPN, chassisSN, 
		backplanePN, backplaneSN, mcuVersion, chassisLocation;
		public byte bpLocation, bpnID;
		public byte[] bpnRevision;
		/**
		 * Indexed by array slot 0..nodeSize-1, not by MCU node index.
		 */
		public byte[][] nodePN, nodeSN, ip, power, current;
		public byte[] cpu1Temp, cpu2Temp, systemTemp;
		public byte[] chassisName, backPlaneModelNumber;
		public byte[][] ipv6;
		
		/**
		 * Turns a 1-based slot number into the label shown to users. Configs 12, 8, 10 and 9 show
		 * the number as is. Otherwise the right backplane shifts it by nodeSize when that is 1, 2
		 * or 4, and configs 0x21 and 0x41 print a letter, 0x40 plus the number: slot 1 on the
		 * right side of config 0x21 gives 0x43, "C". The left backplane uses letters only for 0x21
		 * and 0x41, and any other bpLocation gives a letter, slot 2 giving "B".
		 */
		public String presentNodeID(int currentNodeID)
		{
			// Recomputed from the field configID, so it equals nodeSize as set by the constructor.
			int nodeSize = getNodeSize((byte) ((TwinProMCU)this).configID );
			
			if(((TwinProMCU)this).configID == 12 || ((TwinProMCU)this).configID == 8 || ((TwinProMCU)this).configID == 10 || ((TwinProMCU)this).configID == 9)
			{ //12 Twin, ET100
				return String.valueOf(currentNodeID);
			}
			else
			{
				// bpLocation is the byte read at offset 0xFB.
				if(bpLocation == 0x01) //Right backplane
				{
					if (nodeSize == 1)
					{
						return String.valueOf(currentNodeID + 1);
					}
					else if (nodeSize == 2)
					{
						if (((TwinProMCU)this).configID == 0x21) { //Ultra Twin 2 Node
							return String.format("%c", (char) (0x40 + (currentNodeID + 2))) ;	
						} else {
							return String.valueOf(currentNodeID + 2);
						}						
					}
					else if (nodeSize == 4)
					{
						if (((TwinProMCU)this).configID == 0x41) { //Ultra Twin 4 Node
							return String.format("%c", (char) (0x40 + (currentNodeID + 4))) ;	
						} else {
							return String.valueOf(currentNodeID + 4);
						}	
					}
					else
					{
						return String.valueOf(currentNodeID);
					}
				}
				else if(bpLocation == 0x10) //Left backplane
				{
					if (((TwinProMCU)this).configID == 0x21 || ((TwinProMCU)this).configID == 0x41) {
						return String.format("%c", (char) (0x40 + currentNodeID));
					}
					else
						return String.valueOf(currentNodeID);
				}
				else
				{
					return String.format("%c", (char) (0x40 + currentNodeID));
				}			
				
			}
		}
		
		/**
		 * Switches on this.configID with the same table as the constructor; unlisted configs give
		 * 0.
		 */
		private int getNodeSize(byte configID) {
			switch(this.configID)
			{
			case 0x01: 
				return 1;	
			case 0x02:			
				return 2;
			case 0x21: //Ultra Twin 2
				return 2;
			case 0x03:			
				return 2;
			case 0x04:
				return 4;
			case 0x41: //Ultra Twin 4
				return 4;
			case 0x05: //8-Node
				return 2;
			case 0x06: //Vertical Crawler
				return 4;
			case 0x07: //Vertical Twisted
				return 3;
			case 0x08: //Top Load
				return 8;
			case 0x09: //WebyRay
				return 5;
			case 0x0A: //ET100
				return 10;
			case 0X0C: //12 Twin
				return 12;
			default:
				return 0;			
			}
		}
		
		/**
		 * Sets nodeSize from configID, e.g. 0x41 gives 4 and 0x0A gives 10, then allocates the
		 * per-node arrays; inner arrays stay null until getTwinProMCU fills them. The 0x0C case
		 * falls into an empty default, so it still ends at 12.
		 */
		public TwinProMCU(int configID)
		{
			this.configID = configID;
			switch(configID)
			{
			case 0x01: 
				nodeSize = 1;	
			break;
			case 0x02:			
				nodeSize = 2;
			break;
			case 0x21: //Ultra Twin 2
				nodeSize = 2;
			break;
			case 0x03:			
				nodeSize = 2;
			break;
			case 0x04:
				nodeSize = 4;
			break;
			case 0x41: //Ultra Twin 4
				nodeSize = 4;
			break;
			case 0x05: //8-Node
				nodeSize = 2;
			break;
			case 0x06: //Vertical Crawler
				nodeSize = 4;
			break;
			case 0x07: //Vertical Twisted
				nodeSize = 3;
			break;
			case 0x08: //Top Load
				nodeSize = 8;
			break;
			case 0x09: //WebyRay
				nodeSize = 5;
				break;
			case 0x0A: //ET100
				nodeSize = 10;
				break;
			case 0X0C: //12 Twin
				nodeSize = 12;
			default:			
			}
			
			nodePN = new byte[nodeSize][];
			nodeSN = new byte[nodeSize][];						
			
			ip = new byte[nodeSize][];
			power = new byte[nodeSize][];
			current = new byte[nodeSize][];
			
			cpu1Temp  = new byte[nodeSize];
			cpu2Temp = new byte[nodeSize];			
			systemTemp = new byte[nodeSize];
			
			ipv6 = new byte[nodeSize][];
		}
		
		/**
		 * Configs 0x21 and 0x41 print in hex via ByteUtility.byteToHex; all others print in
		 * decimal, so 12 prints as "12".
		 */
		public String displayConfigID(int currentConfigID)
		{
			if (currentConfigID == 0x21 || currentConfigID == 0x41)
			{
				return ByteUtility.byteToHex((byte) currentConfigID);
			}
			else
				return Integer.toString(currentConfigID);
		}
		
		/**
		 * Maps a 0-based slot to its bit in present: on configs 2, 0x05 and 0x21 slots after 0
		 * move up one, so slot 1 tests bit 2 (mask 4). Returns "Present" or an empty string;
		 * toNodeFormatedString tests for that word.
		 */
		public String displayIsPresent(byte currentNodeID)
		{				
			if(currentNodeID > 0 
					&& (configID == 2 || configID == 0x05 || configID == 0x21)) 
				currentNodeID++;
			
			if( (present & (1 << currentNodeID)) == 0 )
				return "";
			else
				return "Present";				
		}
		
		/**
		 * Blank for an absent node, else Active when the node's bit is set in pson. With present
		 * 0b101 and pson 0b001 on config 2, slot 0 is Active and slot 1, which tests bit 2, is
		 * Inactive.
		 */
		public String displayPsonString(byte currentNodeID)
		{		
			if( currentNodeID > 0 
					&& (configID == 2 || configID == 0x05 || configID == 0x21))
			{
				currentNodeID++;
			}
			
			if( (present & (1 << currentNodeID)) == 0 )
				return "";						
			else
			{
				if( (pson & (1 << currentNodeID)) > 0) 
					return "Active";
				else
					return "Inactive";
			}
		}
							
		/**
		 * Same slot mapping, but the three configs whose p12v is never read return N/A before
		 * presence is checked.
		 */
		public String displayP12vString(byte currentNodeID)
		{
			
			if( currentNodeID > 0 
					&& (configID == 2 || configID == 0x05 || configID == 0x21))
				currentNodeID++;
			
			if( configID == 0x0C
					|| configID == 0x0A 
					|| configID == 0x09 ) 
			{
				return "N/A";
			}
			else
			{
				if( (present & (1 << currentNodeID)) == 0 )
					return "";
				else if( (p12v & (1 << currentNodeID)) > 0) 
					return "Active";
				else
					return "Inactive";
			}
		}
		
		/**
		 * Presence uses the mapped bit while ip is indexed by the slot itself, matching how
		 * getTwinProMCU filled it. Each byte is masked with 0xFF so values above 127 print
		 * unsigned: (byte)0xC0 prints 192.
		 */
		public String displayIP(byte aNodeID)
		{
			int currentNodeID = aNodeID;
			if( currentNodeID > 0 
					&& (configID == 0x02 || configID == 0x05 || configID == 0x21)) 
				currentNodeID++;
				
			if( (present & (1 << currentNodeID)) == 0 ) {
				return "";
			} else {
				String ipString = (ip[aNodeID][0] & 0xFF) + "." + (ip[aNodeID][1] & 0xFF) + "." 
						+ (ip[aNodeID][2] & 0xFF) + "." + (ip[aNodeID][3] & 0xFF);
				
				return ipString;
			}
		}
		
		/**
		 * Blank when absent; N/A when the node's pson bit is clear, when both bytes are 0xFF (-1
		 * as signed bytes), or when ByteUtility.twoBytesToInt gives a negative value; otherwise
		 * that value with a W suffix.
		 */
		public String displayWatts(byte aNodeID)
		{
			int currentNodeID = aNodeID;
			if( currentNodeID > 0 
					&& (configID == 0x02 || configID == 0x05 || configID == 0x21)) 
				currentNodeID++;
				
			if( (present & (1 << currentNodeID)) == 0 )
			{
				return "";
			}
			else
			{
				if( (pson & (1 << currentNodeID)) == 0 )
				{
					return "N/A";							
				}
				else
				{
					if(power[aNodeID][0] == -1 && power[aNodeID][1] == -1)
					{
						return "N/A";
					}
					
					if (ByteUtility.twoBytesToInt(power[aNodeID]) < 0)
					{
						return "N/A";
					}
					
					return "" + ByteUtility.twoBytesToInt(power[aNodeID]) + "W";							
				}					 
			}					
		}
		
		/**
		 * Same checks as displayWatts, then the value is divided by 10 and printed with %3.1f, so
		 * a decoded 123 prints "12.3A".
		 */
		public String displayCurrent(byte aNodeID)
		{
			int currentNodeID = aNodeID;
			if( currentNodeID > 0 
					&& (configID == 0x02 || configID == 0x05 || configID == 0x21)) 
				currentNodeID++;
				
			if( (present & (1 << currentNodeID)) == 0 )
			{
				return "";
			}
			else
			{
				if( (pson & (1 << currentNodeID)) == 0 )
				{
					return "N/A";	
				}
				else
				{						
					if(current[aNodeID][0] == -1 && current[aNodeID][1] == -1)
					{
						return "N/A";
					}
					
					if (ByteUtility.twoBytesToInt(current[aNodeID]) / 10f < 0)
					{
						return "N/A";
					}
					
					String fString = String.format("%3.1f", ByteUtility.twoBytesToInt(current[aNodeID]) / 10f);								
					return fString + "A";							
				}						
			}					
		}
			
		/**
		 * The temperature byte is signed: 0xFF (-1) and any value at or below 0, which includes
		 * raw bytes 0x80 to 0xFF, give N/A. Otherwise the Celsius byte prints with a C suffix, so
		 * 45 prints "45C".
		 */
		public String displayCPU1Temp(byte aNodeID)
		{
			int currentNodeID = aNodeID;
			
			if(currentNodeID > 0 
					&& (configID == 0x02 || configID == 0x05 || configID == 0x21))  
				currentNodeID++;
				
			if((present & (1 << currentNodeID)) == 0)							
				return "";				
			else
			{
				if((pson & (1 << currentNodeID)) == 0)
				{
					return "N/A";							
				}
				else
				{						
					if (this.cpu1Temp[aNodeID] == (byte)0xFF)
					{
						return "N/A";
					}
					
					if (this.cpu1Temp[aNodeID] <= 0)
					{
						return "N/A";
					}
					long fahTemp = Math.round(this.cpu1Temp[aNodeID] *  1.8 + 32);
					return "" + cpu1Temp[aNodeID] + "C";		
				}
			}
		}
		
		/**
		 * Same rules as displayCPU1Temp, applied to cpu2Temp.
		 */
		public String displayCPU2Temp(byte aNodeID)
		{
			int currentNodeID = aNodeID;
			
			if(currentNodeID > 0 
					&& (configID == 0x02 || configID == 0x05 || configID == 0x21))  
				currentNodeID++;
				
			if((present & (1 << currentNodeID)) == 0)							
				return "";				
			else
			{
				if((pson & (1 << currentNodeID)) == 0)
				{
					return "N/A";							
				}
				else
				{						
					if (this.cpu2Temp[aNodeID] == (byte)0xFF)
					{
						return "N/A";
					}
					
					if (this.cpu2Temp[aNodeID] <= 0)
					{
						return "N/A";
					}
					long fahTemp = Math.round(this.cpu2Temp[aNodeID] *  1.8 + 32);
					return "" + cpu2Temp[aNodeID] + "C";	
				}
			}
		}
	
		/**
		 * Same rules as displayCPU1Temp, applied to systemTemp.
		 */
		public String displaySystemTemp (byte aNodeID)
		{
			int currentNodeID = aNodeID;
			
			if(currentNodeID > 0 
					&& (configID == 0x02 || configID == 0x05 || configID == 0x21))  
				currentNodeID++;
				
			if((present & (1 << currentNodeID)) == 0)							
				return "";				
			else
			{
				if((pson & (1 << currentNodeID)) == 0)
				{
					return "N/A";							
				}
				else
				{						
					if (this.systemTemp[aNodeID] == (byte)0xFF)
					{
						return "N/A";
					}
					
					if (this.systemTemp[aNodeID] <= 0)
					{
						return "N/A";
					}
					long fahTemp = Math.round(this.systemTemp[aNodeID] *  1.8 + 32);
					return "" + systemTemp[aNodeID] + "C";
				}
			}	
		}
		
		/**
		 * Configs 0x0C and 0x08 show the raw byte in hex; others map 0x10 to Left and 0x01 to
		 * Right, and anything else to N/A with the hex value and an h suffix.
		 */
		public String displayBPLocation()
		{				
			if( configID == 0x0C
					|| configID == 0x08)
			return ByteUtility.byteToHex(bpLocation);
			else if (bpLocation ==0x10)
				return "Left";
			else if (bpLocation ==0x01)
				return "Right";
			else
			return "N/A (" + ByteUtility.byteToHex(bpLocation) + "h)";
		}
		
		/**
		 * First byte prints as signed decimal, second through byteToHex.
		 */
		public String displayMCUVersion()
		{
			return mcuVersion[0] + "." + ByteUtility.byteToHex(mcuVersion[1]);
		}
		public String displayBPNID()
		{
			return Integer.toString(bpnID);
		}
		public String displayBPNRevision()
		{
			return bpnRevision[0] + "." + ByteUtility.byteToHex(bpnRevision[1]);
		}
		
		/**
		 * Returns blank except on MICROCLOUD, the only family for which getTwinProMCU fills ipv6.
		 * Prints the 16 bytes as eight colon-separated groups of two hex bytes, with no zero-group
		 * compression.
		 */
		public String displayIPv6IP(byte aNodeID)
		{
			if(IPMITwinProCommand.this.deviceType != MICROCLOUD)
				return "";
			
			int currentNodeID = aNodeID;
			if( currentNodeID > 0 
					&& (configID == 0x02 || configID == 0x05 || configID == 0x21)) 
				currentNodeID++;
				
			if( (present & (1 << currentNodeID)) == 0 ) {
				return "";
			} else {
				String ipString = ByteUtility.byteToHex(ipv6[aNodeID][0]) + ByteUtility.byteToHex(ipv6[aNodeID][1]) 
						+ ":" + ByteUtility.byteToHex(ipv6[aNodeID][2]) + ByteUtility.byteToHex(ipv6[aNodeID][3])+ ":"
						+ ByteUtility.byteToHex(ipv6[aNodeID][4]) + ByteUtility.byteToHex(ipv6[aNodeID][5])+ ":"
						+ ByteUtility.byteToHex(ipv6[aNodeID][6]) + ByteUtility.byteToHex(ipv6[aNodeID][7])+ ":"
						+ ByteUtility.byteToHex(ipv6[aNodeID][8]) + ByteUtility.byteToHex(ipv6[aNodeID][9])+ ":"
						+ ByteUtility.byteToHex(ipv6[aNodeID][10]) + ByteUtility.byteToHex(ipv6[aNodeID][11])+ ":"
						+ ByteUtility.byteToHex(ipv6[aNodeID][12]) + ByteUtility.byteToHex(ipv6[aNodeID][13])+ ":"
						+ ByteUtility.byteToHex(ipv6[aNodeID][14]) + ByteUtility.byteToHex(ipv6[aNodeID][15]);
				
				return ipString;
			}
		}
		
		/**
		 * Checks bit 2 before bit 1: a two-node set with MCU node 2 present counts as
		 * TWIN_PRO_2_NODE even if node 1 is also present. Only bit 1 gives ULTRA_TWIN_2_NODE; any
		 * other case, including nodeSize not 2, stores -1.
		 */
		public void checkTwoNodeType()
		{
			if ( nodeSize == 2 && (present & 4) > 0) {
				twoNodeType = TWIN_PRO_2_NODE;
			} else if ( nodeSize == 2 && (present & 2) > 0) {
				twoNodeType = ULTRA_TWIN_2_NODE;
			} else { //Error case
				twoNodeType = -1;
			}
		}
		
		public int getTwoNodeType()
		{
			return twoNodeType;
		}
		
		/**
		 * Shared by header and rows so the eight columns line up; Power and IP are left-aligned,
		 * the rest right-aligned.
		 */
		String formatTemplate = "%5s | %-8s | %-15s | %5s | %7s | %4s | %4s | %6s\n";
		
		/**
		 * Two lines: column titles, then dashes, both padded by formatTemplate.
		 */
		public String toFormatedHeader() {
			StringBuffer formatedString = new StringBuffer();
			
			formatedString.append(String.format(formatTemplate, 
						"Node", "Power", "IP", "Watts", "Current", "CPU1", "CPU2", "System"));
						
			formatedString.append(String.format(formatTemplate, 
					"----", "--------", "--------------", "-----", "-------", "----", "----", "------"));
			
			return formatedString.toString();
		}
		
		//Return node information, one row per node
		public String toFormatedString()
		{
			// One row per slot: the label uses the 1-based i+1 while the display methods take the
			// 0-based i. A byte counter covers nodeSize up to its largest value, 12.
			StringBuffer formatedString = new StringBuffer();
			
			for(byte i = 0; i < nodeSize; ++i)
			{
				formatedString.append(String.format(formatTemplate, presentNodeID(i+1), displayPsonString(i), 
									displayIP(i), displayWatts(i), displayCurrent(i), displayCPU1Temp(i), displayCPU2Temp(i), displaySystemTemp((i))));
			}
			
			return formatedString.toString();
		}
		
		/**
		 * Two column layouts; the MICROCLOUD one adds an IPv6 column.
		 */
		String nodeFormatTemplate = "%5s | %-25s | %-25s \n";
		String nodeFormatTemplateMicroCloud = "%5s | %-20s | %-20s | %-40s \n";
		
		//Get the node P/N and Node S/N
		public String toNodeFormatedHeader()
		{
			// Chooses the layout from the enclosing deviceType; an unmatched value yields an empty
			// string.
			StringBuffer stringBuffer = new StringBuffer();
			
			if( IPMITwinProCommand.this.deviceType == TWINPRO 
					|| IPMITwinProCommand.this.deviceType == BIGTWIN 
					|| IPMITwinProCommand.this.deviceType == FATTWIN 
					|| IPMITwinProCommand.this.deviceType == H12SSG 
					|| IPMITwinProCommand.this.deviceType == GRANDTWIN)
			{
				stringBuffer.append(String.format(nodeFormatTemplate, "Node", "Node P/N", "Node S/N"));				
				stringBuffer.append(String.format(nodeFormatTemplate, "----", "--------", "--------"));
			}
			else if( IPMITwinProCommand.this.deviceType == MICROCLOUD)
			{
				stringBuffer.append(String.format(nodeFormatTemplateMicroCloud, "Node", "Node P/N", "Node S/N", "IPv6"));
				stringBuffer.append(String.format(nodeFormatTemplateMicroCloud, "----", "--------", "--------", "----"));
			}
			
			return stringBuffer.toString();
		}
		
		public String toNodeFormatedString()
		{
			// Non-MICROCLOUD rows show P/N and S/N only for present nodes; MICROCLOUD rows show
			// them for every slot. replace0xFF zeroes 0xFF bytes in the stored arrays, and trim
			// drops leading and trailing NULs and spaces, so an all-0xFF field prints empty. new
			// String uses the platform default charset.
			StringBuffer stringBuffer = new StringBuffer();
			
			for(byte i = 0; i < nodeSize; ++i)
			{
				if( IPMITwinProCommand.this.deviceType == TWINPRO 
						|| IPMITwinProCommand.this.deviceType == BIGTWIN 
						|| IPMITwinProCommand.this.deviceType == FATTWIN 
						|| IPMITwinProCommand.this.deviceType == H12SSG 
						|| IPMITwinProCommand.this.deviceType == GRANDTWIN)
				{
					stringBuffer.append(String.format(nodeFormatTemplate, presentNodeID(i+1), (displayIsPresent(i).contains("Present")? new String(replace0xFF(nodePN[i])).trim() : ""), 
							(displayIsPresent(i).contains("Present")? new String(replace0xFF(nodeSN[i])).trim() : "")));
				}
				else if( IPMITwinProCommand.this.deviceType == MICROCLOUD)
				{
					stringBuffer.append(String.format(nodeFormatTemplateMicroCloud, presentNodeID(i+1), 
							new String(replace0xFF(nodePN[i])).trim(), new String(replace0xFF(nodeSN[i])).trim(), displayIPv6IP(i)));
				}
			}
			
			return stringBuffer.toString();
		}
		
		public String toFieldString()
		{
			// One labeled line per field; an identity string whose first byte is 0xFF prints
			// "(Empty)". The last line has no trailing newline.
			StringBuffer formatedString = new StringBuffer();
					
			formatedString.append("Configuration ID   : " + displayConfigID(this.configID) + "\n");			
			// nodeID goes through presentNodeID as a 1-based number, so it gets the same backplane
			// shift or letter as the table rows.
			formatedString.append("Current Node ID    : " + presentNodeID(this.nodeID) + "\n" );
			formatedString.append("System Name        : " + ( stringIs0xFF(userDefineSystemName) ? "(Empty)\n" : new String(replace0xFF(userDefineSystemName)).trim() + "\n") );
			formatedString.append("System P/N         : " + ( stringIs0xFF(systemPN) ? "(Empty)\n" : new String(replace0xFF(systemPN)).trim() + "\n") );
			formatedString.append("System S/N         : " + ( stringIs0xFF(systemSN) ? "(Empty)\n" : new String(replace0xFF(systemSN)).trim() + "\n" ) );
			formatedString.append("Chassis P/N        : " + ( stringIs0xFF(chassisPN) ? "(Empty)\n" : new String(replace0xFF(chassisPN)).trim() + "\n") );
			formatedString.append("Chassis S/N        : " + ( stringIs0xFF(chassisSN) ? "(Empty)\n" : new String(replace0xFF(chassisSN)).trim() + "\n") );
			formatedString.append("Backplane P/N      : " + ( stringIs0xFF(backplanePN) ? "(Empty)\n" : new String(replace0xFF(backplanePN)).trim() + "\n") );
			formatedString.append("Backplane S/N      : " + ( stringIs0xFF(backplaneSN) ? "(Empty)\n" : new String(replace0xFF(backplaneSN)).trim() + "\n" ) );
						
			formatedString.append("Chassis Location   : " + ByteUtility.bytesToHex(chassisLocation) + "\n");
			formatedString.append("BP Location        : " + displayBPLocation() + "\n");			
			formatedString.append("MCU Version        : " + displayMCUVersion() + "\n");
			formatedString.append("BPN Revision       : " + displayBPNRevision());
			
			return formatedString.toString();
		}
		
		/**
		 * Only the first byte is checked, so a field whose first byte is 0xFF reads as empty
		 * whatever follows.
		 */
		public boolean stringIs0xFF( byte[] strBytes)
		{			
			if( (strBytes[0] & 0xFF) == 0xFF)
				return true;
			else
				return false;
		}
		
		/**
		 * Changes the given array in place and returns it, so the snapshot's own field keeps zeros
		 * instead of 0xFF after the first display call.
		 */
		public byte[] replace0xFF( byte[] stringArray){
			for(int i = 0; i < stringArray.length; ++i)
				if( (stringArray[i] & 0xFF) == 0xFF)
					stringArray[i] = 0;
			
			return stringArray;
		}
		
	}
	
	
	public static void main(String[] args) {

	}

}
