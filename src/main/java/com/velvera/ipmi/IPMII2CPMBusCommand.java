/*
 * Reads and writes power supply modules and battery backup packs by sending single-command
 * I2C/PMBus transactions through IPMI master write-read, or through an OEM PSU info request when
 * isUseOEMPsuCmd is set. Every send reads the mutable fields busID, slaveAddr, slaveAddrFRU,
 * slaveAddrFRUBBP and psuIndex, so a caller must set the bus (detectBusID or setBusID) and the
 * target address before reading. The detect methods overwrite those fields as they probe and store
 * the addresses that answered in the available* arrays. getAll, getAllFRU and getAllBBP gather raw
 * bytes into the inner health classes, which decode linear-format values and status bits into
 * display text. Further sequences drive a PSU firmware upload with PEC bytes, configuration-flash
 * programming and CPLD version reads.
 */
package com.velvera.ipmi;

import com.velvera.ipmi.text.pmbusStatus.Status;
import com.velvera.ipmi.text.pmbusStatus.StatusManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class IPMII2CPMBusCommand extends IPMICommand{
            	
	/**
	 * Builds the actual master write-read and OEM requests; it must share ipmiInterface with this
	 * object, which is why setIPMIInterface updates both.
	 */
	IPMIMessagingCommand ipmiMessageCommand;
	/**
	 * I2C bus number used by every send; zero makes the detect methods return without probing.
	 */
	byte busID;
 	/**
 	 * Candidate PMBus addresses in probe order: the 0x78 group is tried before the 0xB0 group, so
 	 * when both answer for one PSU index, detectSlaveAddressWithPsuIndex keeps the 0x78 address.
 	 */
 	public byte[] slaveAddrs = {(byte)0x78, (byte)0x7A, (byte)0x7C, (byte)0x7E
									, (byte)0xB0, (byte)0xB2, (byte)0xB4, (byte)0xB6, (byte)0xB8, (byte)0xBA};
	/**
	 * Filled only by a detect run that found at least one address; it keeps its previous contents,
	 * or null, when nothing answers.
	 */
	byte[] availableSlaveAddrs;
	/**
	 * Current PMBus target for sendPMBusCommand; the detect, dummy-fan and CPLD methods rewrite it
	 * as a side effect.
	 */
	byte slaveAddr;
	/**
	 * Built only by the single-argument constructor, so the getAvailable*Name methods depend on
	 * that constructor.
	 */
	HashMap slaveAddrsToModuleName;
	byte psuIndex;
	/**
	 * Number of PSU index groups scanned: group 0 maps PS1 to PS4 onto indexes 1 to 4, group 1
	 * onto 5 to 8.
	 */
	int psuSet = 2;
	byte[] availablePsuIndexs;

	/**
	 * Selects getOEMGetPSUInfoCommand, which also carries psuIndex, instead of plain master
	 * write-read for every PMBus send.
	 */
	public boolean isUseOEMPsuCmd;
	/**
	 * Read by PMBusHealth.toFormatedString to append the per-register status description rows.
	 */
	public boolean isShowPWSFullStatus;
	public boolean isSimpleStatus;
	/**
	 * FRU addresses sit 8 below the 0x7X PMBus addresses and 0x10 below the 0xBX ones, e.g. 0x7A
	 * maps to 0x72 and 0xB2 to 0xA2.
	 */
	public byte[] slaveAddrsFRU = {(byte)0x70, (byte)0x72, (byte)0x74, (byte)0x76
									, (byte)0xA0, (byte)0xA2, (byte)0xA4, (byte)0xA6, (byte)0xA8, (byte)0xAA};
	byte[] availableSlaveAddrsFRU;
	/**
	 * Target of sendFRUCommand; isB0Addr and the FRU readers derive it from slaveAddr before
	 * reading.
	 */
	byte slaveAddrFRU;
	HashMap slaveAddrsFruToModuleName;
	public byte[] slaveAddrsFRUBBP = {(byte)0x70, (byte)0x72, (byte)0x74, (byte)0x76};
	byte[] availableSlaveAddrsFRUBBP;
	byte slaveAddrFRUBBP;
	HashMap slaveAddrsFruBBPToModuleName;
	/**
	 * Created only by the (interface, bus, address) constructor; all MFR_* methods dereference it,
	 * so they need that constructor or a later assignment.
	 */
	public PSUBootLoader bootLoader;
	/**
	 * Model substrings whose status byte is decoded by getStatus_old_PS unless the full module
	 * name ends in "2".
	 */
	String[] noneStandardSMCPowerSupplies = {"PWS-721P", "PWS-703P","PWS-704P","PWS-1K41P","PWS-1K41F","PWS-1K21P","PWS-1K62P"
			,"PWS-504P-RR", "PWS-920P-1R", "PWS-1K11P"};
	
	/**
	 * Only constructor that fills the three address-to-name maps; bus and address stay zero until
	 * set or detected.
	 */
	public IPMII2CPMBusCommand( IPMIInterface ipmiInterface ){
		super( ipmiInterface );
		ipmiMessageCommand = new IPMIMessagingCommand( ipmiInterface );
		slaveAddrsToModuleName = new HashMap();
		slaveAddrsFruToModuleName = new HashMap();
		slaveAddrsFruBBPToModuleName = new HashMap();
		
		slaveAddrsToModuleName.put(new Byte((byte)0xB0), "PS 1");
		slaveAddrsToModuleName.put(new Byte((byte)0xB2), "PS 2");
		slaveAddrsToModuleName.put(new Byte((byte)0xB4), "PS 3");
		slaveAddrsToModuleName.put(new Byte((byte)0xB6), "PS 4");
		slaveAddrsToModuleName.put(new Byte((byte)0x78), "PS 1");
		slaveAddrsToModuleName.put(new Byte((byte)0x7A), "PS 2");
		slaveAddrsToModuleName.put(new Byte((byte)0x7C), "PS 3");
		slaveAddrsToModuleName.put(new Byte((byte)0x7E), "PS 4");
		
		slaveAddrsFruToModuleName.put(new Byte((byte)0x70), "PS 1");
		slaveAddrsFruToModuleName.put(new Byte((byte)0x72), "PS 2");
		slaveAddrsFruToModuleName.put(new Byte((byte)0x74), "PS 3");
		slaveAddrsFruToModuleName.put(new Byte((byte)0x76), "PS 4");
		slaveAddrsFruToModuleName.put(new Byte((byte)0xA0), "PS 1");
		slaveAddrsFruToModuleName.put(new Byte((byte)0xA2), "PS 2");
		slaveAddrsFruToModuleName.put(new Byte((byte)0xA4), "PS 3");
		slaveAddrsFruToModuleName.put(new Byte((byte)0xA6), "PS 4");
		
		slaveAddrsFruBBPToModuleName.put(new Byte((byte)0x70), "BBP 1");
		slaveAddrsFruBBPToModuleName.put(new Byte((byte)0x72), "BBP 2");
		slaveAddrsFruBBPToModuleName.put(new Byte((byte)0x74), "BBP 3");
		slaveAddrsFruBBPToModuleName.put(new Byte((byte)0x76), "BBP 4");
	}
	
	/**
	 * Keeps this command and its messaging helper on the same interface, since sends go through
	 * the helper.
	 */
	public void setIPMIInterface(IPMIInterface ipmiInterface)
	{
		this.ipmiInterface = ipmiInterface;
		this.ipmiMessageCommand.setIPMIInterface(ipmiInterface);
	}
	/**
	 * Sets the PSU index used by the OEM path; it leaves the name maps and bootLoader null.
	 */
	public IPMII2CPMBusCommand( IPMIInterface ipmiInterface, byte busID, byte slaveAddr, byte psuIndex){
		super( ipmiInterface );
		ipmiMessageCommand = new IPMIMessagingCommand( ipmiInterface );
		this.busID = busID;
		this.slaveAddr = slaveAddr;
		this.psuIndex = psuIndex;	    
	}

	public byte[] getAvailablePsuIndexs() {
		return availablePsuIndexs;
	}

	public void setPsuIndex(byte psuIndex) {
		this.psuIndex = psuIndex;
	}

	/**
	 * Builds the bootLoader from slaveAddr, choosing its register set once; changing slaveAddr
	 * later does not rebuild it.
	 */
	public IPMII2CPMBusCommand( IPMIInterface ipmiInterface, byte busID, byte slaveAddr){
		super( ipmiInterface );
		ipmiMessageCommand = new IPMIMessagingCommand( ipmiInterface );
		this.busID = busID;
		this.slaveAddr = slaveAddr;
		this.bootLoader = new PSUBootLoader(slaveAddr);
	}

	/**
	 * Sends with retry off, so a 0x83 completion code throws immediately through the generic
	 * branch.
	 */
	public byte[] sendPMBusCommand( byte readCount, byte[] dataToWrite ) throws Exception{
		return sendPMBusCommand(readCount,dataToWrite,false);
	}

	public byte[] sendPMBusCommand(byte bladeIdx, byte nodeIdx, byte readCount, byte[] dataToWrite)throws IPMIException {
		return sendPMBusCommand(bladeIdx, nodeIdx, readCount, dataToWrite, false);
	}

	/**
	 * Loops until success or an exception; with retry on, completion code 0x83 gets up to three
	 * attempts 500 ms apart and the third 0x83 throws.
	 */
	public byte[] sendPMBusCommand( byte readCount, byte[] dataToWrite ,boolean retry ) throws Exception{
		IPMIMessage resMessage = null;
		
		int count = 0;		
		while( true ){
			resMessage = null;
			// The OEM request also needs psuIndex, so detectSlaveAddressWithPsuIndex sets it
			// together with slaveAddr before probing.
			if( isUseOEMPsuCmd ){
				resMessage = ipmiMessageCommand.getOEMGetPSUInfoCommand(psuIndex, busID, slaveAddr, readCount, dataToWrite);
			}else{
				resMessage = ipmiMessageCommand.masterWriteReadCommand( busID, slaveAddr, readCount, dataToWrite );
			}
			
			if( resMessage != null ){				
				if( resMessage.completionCode == 0 ){
					return resMessage.data;					
				}else if( resMessage.completionCode == (byte)0x83 && retry ){
					count++;
					if( count < 3 ){
						try {
							// An interrupt during the wait is swallowed and the loop goes straight
							// to the next attempt.
							Thread.sleep(500);
						}catch (InterruptedException e) {							
						}
					}else
						throw new IPMIException( "Call MasterWriteReadCommand failed (PMBus)");
				}
				else{
					throw new IPMIException( GlobalDefine.getCompletionCodeString(resMessage.completionCode) );
				}
			}else{
				throw new IPMIException("Call MasterWriteReadCommand failed (PMBus)");
			}			
		}		
	}

	/**
	 * Blade and node variant of the send; failures carry the response message inside the
	 * IPMIException for the caller.
	 */
	public byte[] sendPMBusCommand( byte bladeIdx, byte nodeIdx, byte readCount, byte[] dataToWrite, boolean retry ) throws IPMIException{
		IPMIMessage resMessage = null;
		
		int count = 0;
		while( true ){
			resMessage = null;
			if( isUseOEMPsuCmd ){
				resMessage = ipmiMessageCommand.getOEMGetPSUInfoCommand( bladeIdx, nodeIdx, psuIndex, busID, slaveAddr, readCount, dataToWrite );
			}else{
				resMessage = ipmiMessageCommand.masterWriteReadCommand( bladeIdx, nodeIdx, busID, slaveAddr, readCount, dataToWrite );
			}
			
			if( resMessage != null ){				
				if( resMessage.completionCode == 0 ){
					return resMessage.data;					
				}else if( resMessage.completionCode == (byte)0x83 && retry ){
					count++;
					if( count < 3 ){
						try {
							Thread.sleep(500);
						}catch (InterruptedException e) {							
						}
					}else
						throw new IPMIException( resMessage, "Call MasterWriteReadCommand failed (PMBus)");
				}else if(resMessage.completionCode == -1){
					throw new IPMIException( resMessage, "Bridge command failed - unable to send PMBus data");
				}else{
					throw new IPMIException( resMessage, GlobalDefine.getCompletionCodeString(resMessage.completionCode) );
				}
			}else{
				throw new IPMIException( resMessage, "Null IPMIMessage respsone for MasterWriteRead(PMBus) query");
			}			
		}
	}

	/**
	 * Probes whether the OEM PSU info request works by always asking PSU index 1 at address 0x78
	 * on the current bus, ignoring slaveAddr and psuIndex.
	 */
	public boolean checkOEMGetPSUInfoCommand( byte readCount, byte[] dataToWrite ) throws Exception{
		IPMIMessage resMessage = null;
		
		int count = 0;
		while( true ){
			resMessage = null;
			byte psuInx = 1;
			byte slaveAddress = 0x78;
			resMessage = ipmiMessageCommand.getOEMGetPSUInfoCommand(psuInx, busID, slaveAddress, readCount, dataToWrite);
			
			if( resMessage != null ){				
				if( resMessage.completionCode == 0 ){
					return true;
				}else if( resMessage.completionCode == (byte)0x83 ){
					count++;
					if( count < 3 ){
						try {
							Thread.sleep(500);
						}catch (InterruptedException e) {							
						}
					}else
						return true;
				}else if( resMessage.completionCode == (byte)0xCC ){
					count++;
					if( count < 3 ){
						try {
							Thread.sleep(500);
						}catch (InterruptedException e) {							
						}
					}else
						return false;
				}else if( resMessage.completionCode == (byte)0xC1 ){
					count++;
					if( count < 3 ){
						try {
							Thread.sleep(500);
						}catch (InterruptedException e) {							
						}
					}else
						return false;
				}else{
					throw new IPMIException(GlobalDefine.getCompletionCodeString(resMessage.completionCode));
				}
			}else{
				throw new IPMIException("Call CheckOEMGetPSUInfoCommand failed (PMBus)");
			}			
		}		
	}	

	/**
	 * Single attempt at slaveAddrFRU with no retry; any nonzero completion code or null response
	 * throws.
	 */
	public byte[] sendFRUCommand( byte readCount, byte[] dataToWrite ) throws Exception{
		IPMIMessage resMessage = ipmiMessageCommand.masterWriteReadCommand( busID, slaveAddrFRU, readCount, dataToWrite );
		
		if( resMessage != null ){				
			if( resMessage.completionCode == 0 ){
				return resMessage.data;					
			}else{
				throw new IPMIException( GlobalDefine.getCompletionCodeString(resMessage.completionCode) );
			}				
		}else{
			throw new IPMIException("Call MasterWriteReadCommand failed (FRU)");
		}
	}
	/**
	 * Same as sendFRUCommand but addressed to slaveAddrFRUBBP.
	 */
	public byte[] sendFRUBBPCommand( byte readCount, byte[] dataToWrite ) throws Exception{
		IPMIMessage resMessage = ipmiMessageCommand.masterWriteReadCommand( busID, slaveAddrFRUBBP, readCount, dataToWrite );
		
		if( resMessage != null ){				
			if( resMessage.completionCode == 0 ){
				return resMessage.data;					
			}else{
				throw new IPMIException( GlobalDefine.getCompletionCodeString(resMessage.completionCode) );
			}				
		}else{
			throw new IPMIException("Call MasterWriteReadCommand failed (BBP)");
		}
	}
	
	/**
	 * Tries up to three times, without any pause, while the code is 0x83, then throws with the
	 * 0x83 text; any other nonzero code throws at once.
	 */
	public byte[] sendVRMUpdateCommandByStep( byte readCount, byte[] dataToWrite ) throws Exception{
		IPMIMessage resMessage = null;
		int retryCount = 0;
		byte result = (byte)0x83;
		while(retryCount < 3)
		{
			resMessage = null;
			resMessage = ipmiMessageCommand.masterWriteReadCommand( busID, slaveAddr, readCount, dataToWrite );
			if( resMessage != null )
			{
				if( resMessage.completionCode == 0 ){
					return resMessage.data;					
				}else if(resMessage.completionCode == (byte)0x83){
					retryCount++;
					result = resMessage.completionCode;
				}else{
					System.out.println("255 = update/verify failed to complete (hex code 0xff: error 38 cause early exit)");
					throw new IPMIException( GlobalDefine.getCompletionCodeString(resMessage.completionCode) );
				}
			}
			else{
				throw new IPMIException("Call MasterWriteReadCommand failed (VRM)");
			}
		}
		
		System.out.println("255 = update/verify failed to complete (hex code 0xff: error 38 cause early exit)");
		throw new IPMIException( GlobalDefine.getCompletionCodeString(result) );
	}		
		
	/**
	 * Chooses the bus from the system GUID, with a board-model lookup for two GUID families; the
	 * result is both stored in busID and returned.
	 */
	public byte detectBusID() {		
		byte[] guid = ipmiMessageCommand.getSystemGUID();
		if( IPMIMessagingCommand.isPepperconGUID(guid) || IPMIMessagingCommand.isPepperconNoneKVMGUID(guid) ||IPMIMessagingCommand.isSIMBL(guid))
			busID = 0X05;
		else if( IPMIMessagingCommand.isCB3GUID(guid) )
			busID = 0X03;
		else if( IPMIMessagingCommand.isSAS3_946E90GUID(guid) ||
						IPMIMessagingCommand.isMicroBladeCMMGUID(guid) ||
						IPMIMessagingCommand.isMicroBladeCMM64MBGUID(guid) ||
						IPMIMessagingCommand.isMicroBladeCMMAST2600GUID(guid) ){
						
			busID = 0X17;				//CMM
		}
		else if( IPMIMessagingCommand.isX13AST2600ROT20LegoGUID(guid) ||
				 IPMIMessagingCommand.isG1AST2600ROT20LegoGUID(guid) ){
			
			// Default bus for this GUID family, replaced below when the board model string
			// matches.
			busID = 0X11;
			IPMIOEMCommand ipmioemCommand = new IPMIOEMCommand(ipmiInterface);
			// This extra OEM query is made only for these GUIDs, so other platforms take a single
			// GUID read.
			String boardModel = ipmioemCommand.getBoardModel();
			if( boardModel.contains("G1SMH") ){
				busID = 0X1B;					
			}else if( boardModel.contains("G2DMH-GI") ){
				busID = 0X0D;
			}
		}
		else
			busID = 0X07; //default bus

		return busID;
	}
	
	/**
	 * Tests one address by reading VOUT_MODE; a reply other than 0xFF counts as working, and any
	 * exception counts as not working.
	 */
	public boolean checkIfPMBusSlaveAddrWorks(byte slaveAddr )
	{
		boolean isWork = false;
		// Re-detects the bus on every call, so a bus set earlier with setBusID is replaced here.
		this.detectBusID();
    	byte backupSlaveAddr = this.slaveAddr;
    	this.slaveAddr = slaveAddr;
    	
    	try
    	{
    		byte result = getVOUT_MODE();
    		if( result != (byte)0xFF ){					
				isWork = true;
			}
    	}
    	catch( Exception ex )
    	{	
    		
    	}
    	// Restored after the try, so slaveAddr is unchanged whether the probe succeeded or threw.
    	this.slaveAddr = backupSlaveAddr;
		return isWork;
	}
	
	/**
	 * Scans slaveAddrs by reading VOUT_MODE and keeps addresses that answer with something other
	 * than 0xFF; slaveAddr is left at the last address probed.
	 */
	public void detectSlaveAddress() {		
		if( busID == 0 ) return;
		
		byte result;
		Vector temp = new Vector();
		for( int i=0; i < slaveAddrs.length; i++ ){
			slaveAddr = slaveAddrs[i];		
			try{				
				result = getVOUT_MODE();
				if( result != (byte)0xFF ){					
					// The 0x78..0x7E group must also answer a present-status read at the address 8
					// lower, e.g. 0x7C is confirmed through 0x74; the 0xBX addresses are negative
					// as bytes and skip this check.
					if( slaveAddr >= 0x78 && slaveAddr <= 0x7E ){
						slaveAddr = (byte) (slaveAddr-8);
						try {
							result = getPSUPresentStatusbyFRU();
						}catch (Exception ex) {
							// A failed companion read drops this address from the list.
							continue;
						}
					}
					// The original PMBus address is stored even though slaveAddr was shifted down
					// for the companion read.
					temp.add( new Byte(slaveAddrs[i]) );						
				}
			}catch(Exception ex){				
			}
		}
		
		// Fallback when the two-step check accepted nothing: 0x78..0x7E are accepted on the
		// VOUT_MODE reply alone.
		if( temp.size() == 0 )
		{
			for( int i=0; i < slaveAddrs.length; i++ ){
				slaveAddr = slaveAddrs[i];
				if( slaveAddr >= 0x78 && slaveAddr <= 0x7E )
				{
					try{				
						result = getVOUT_MODE();
						if( result != (byte)0xFF ){					
							temp.add( new Byte(slaveAddrs[i]) );						
						}
					}catch(Exception ex){						
					}
				}
			}			
		}
		
		if( temp.size() != 0 ){
			availableSlaveAddrs = new byte[temp.size()];
			for( int i=0; i < temp.size(); i++ ){
				availableSlaveAddrs[i] = ((Byte)temp.get(i)).byteValue();
			}
		}
	}
	
	/**
	 * Returns the 1-based PSU index for a known PMBus address in group 0 (1 to 4) or group 1 (5 to
	 * 8), e.g. group 1 with 0xB4 gives 7; other groups, 0xB8 and 0xBA give null.
	 */
	public Byte matchPsuIndex(int psuSet, byte slaveAddr ){
    	Byte psuIndexVal = null;    	
        switch(slaveAddr){
            case (byte)0xB0://PS1
            	if(psuSet == 0)
            		psuIndexVal = 0x01;
            	else if( psuSet == 1)
            		psuIndexVal = 0x05;
                break;
            case (byte)0xB2://PS2
            	if(psuSet == 0)
            		psuIndexVal = 0x02;
            	else if( psuSet == 1)
            		psuIndexVal = 0x06;
                break;
            case (byte)0xB4://PS3
            	if(psuSet == 0)
            		psuIndexVal = 0x03;
            	else if( psuSet == 1)
            		psuIndexVal = 0x07;            			
                break;
            case (byte)0xB6://PS4
            	if(psuSet == 0)
            		psuIndexVal = 0x04;
            	else if( psuSet == 1)
            		psuIndexVal = 0x08;            			
                break;
            case (byte)0x78://PS1
            	if(psuSet == 0)
            		psuIndexVal = 0x01;
            	else if( psuSet == 1)
            		psuIndexVal = 0x05;            		
            	break;
            case (byte)0x7A://PS2
            	if(psuSet == 0)
            		psuIndexVal = 0x02;
            	else if( psuSet == 1)
            		psuIndexVal = 0x06;            		
            	break;
            case (byte)0x7C://PS3
            	if(psuSet == 0)
            		psuIndexVal = 0x03;
            	else if( psuSet == 1)
            		psuIndexVal = 0x07;            		
            	break;
            case (byte)0x7E://PS4
            	if(psuSet == 0)
            		psuIndexVal = 0x04;
            	else if( psuSet == 1)
            		psuIndexVal = 0x08;            		
            	break;
            default:            		
            	break;

        }    
        return psuIndexVal;    	
	}	
	
	/**
	 * Probes every address for each PSU index group and fills availableSlaveAddrs and
	 * availablePsuIndexs as parallel arrays of equal length.
	 */
	public void detectSlaveAddressWithPsuIndex() {		
		if( busID == 0 ) return;
		
		Byte psuIndexVal;		
		byte result;		
		Vector temp = new Vector();
		Vector temp1 = new Vector();
		for( int x=0; x<psuSet; x++ ){
			for( int i=0; i < slaveAddrs.length; i++ ){
				psuIndexVal = matchPsuIndex(x, slaveAddrs[i]);
				// Both the 0x78 and 0xB0 groups map onto the same indexes, so an index already
				// accepted is skipped and each PSU is listed once.
				if( psuIndexVal != null && !isDuplicatePSU(psuIndexVal, temp1) ){
					slaveAddr = slaveAddrs[i];
					// The OEM send path reads psuIndex, so it is set together with slaveAddr
					// before probing.
					psuIndex = psuIndexVal;

					try{				
						result = getVOUT_MODE();						
						if( result != (byte)0xFF ){					
							temp.add( new Byte(slaveAddrs[i]) );
							temp1.add( new Byte(psuIndex) );
							// Skips the module-number fallback below for an address already
							// accepted.
							continue;
						}
					}catch(Exception ex){						
						// One more VOUT_MODE attempt after 500 ms before falling back to the
						// module-number test.
						try {							
							Thread.sleep(500);
							result = getVOUT_MODE();
							if( result != (byte)0xFF ){					
								temp.add( new Byte(slaveAddrs[i]) );
								temp1.add( new Byte(psuIndex) );
								continue;
							}							
						}catch (Exception e) {
						}					
					}
					//no VOUT_MODE answer: still accept dummy fan modules by module number
					try {						
						// new String here throws when the module number comes back null, and the
						// catch below then drops this address.
						String s = new String( getPWSModuleNumber() );
 						if( s.contains("PWS-DF") ){							
							temp.add( new Byte(slaveAddrs[i]) );
							temp1.add( new Byte(psuIndex) );
						}
						
					}catch (Exception e) {}
			
				}
			}
		}
		
		// Arrays are replaced only when something was found, leaving earlier results in place
		// otherwise.
		if( temp.size() != 0 ){			
			
			availableSlaveAddrs = new byte[temp.size()];
			availablePsuIndexs = new byte[temp1.size()];
			for( int i=0; i < temp.size(); i++ )
			{
				availableSlaveAddrs[i] = ((Byte)temp.get(i)).byteValue();
				availablePsuIndexs[i] = ((Byte)temp1.get(i)).byteValue();
			}
		}
	}

	/**
	 * Linear search of the accepted PSU indexes; the incoming Byte is unboxed for the comparison.
	 */
	private boolean isDuplicatePSU(byte psuIndex,Vector psuArray){
		boolean isEqual = false;
		for( int i=0; i < psuArray.size(); i++ ){
			if( ((Byte)psuArray.get( i )).byteValue() == psuIndex ){
				isEqual = true;
				return isEqual;
			}				
		}
		return isEqual;
	}

	/**
	 * Runs the probe with a one-byte read of command 0x20, the same request getVOUT_MODE uses.
	 */
	public boolean checkOEMGetPSUInfoCommand() throws Exception{
		byte readCount = 1;		
		byte[] dataToWrite = new byte[]{(byte)0x20};
		
		boolean result = checkOEMGetPSUInfoCommand( readCount, dataToWrite );
		return result;	
	}
	
	/**
	 * Reads one byte of command 0x20; the detect methods treat a 0xFF reply as no device present.
	 */
	public byte getVOUT_MODE() throws Exception{
		byte readCount = 1;		
		byte[] dataToWrite = new byte[]{(byte)0x20};
		byte[] result = sendPMBusCommand( readCount, dataToWrite );	
		return result[0];
	}
	
	public byte getStatusByte() throws Exception{
		byte readCount = 1;		
		byte[] dataToWrite = new byte[]{(byte)0x78};
		byte[] result = sendPMBusCommand( readCount, dataToWrite );	
		return result[0];		
	}
	/**
	 * Reads two bytes of command 0x79 and returns the second, i.e. the upper byte of the 16-bit
	 * status value.
	 */
	public byte getStatusHighByte() throws Exception{
		byte readCount = 2;		
		byte[] dataToWrite = new byte[]{(byte)0x79};
		byte[] result = sendPMBusCommand( readCount, dataToWrite );	
		return result[1];
	}
	/**
	 * Generic status read used through PMBusHealth.getStatusDetailByte; returnIndex must be below
	 * readCount or the array access throws.
	 */
	public byte getStatusDetail(byte readCount ,byte cmdCode, int returnIndex) throws Exception{		
		byte[] dataToWrite = new byte[]{cmdCode};
		byte[] result = sendPMBusCommand( readCount, dataToWrite );	
		return result[returnIndex];
	}
	
	/**
	 * Each read* sensor method returns the two raw bytes unchanged; PMBusHealth decodes them
	 * later.
	 */
	public byte[] readACInputVoltage() throws Exception{
		byte readCount = 2;		
		byte[] dataToWrite = new byte[]{(byte)0x88};
		return sendPMBusCommand( readCount, dataToWrite );		
	}
	
	public byte[] readACInputCurrent() throws Exception{
		byte readCount = 2;		
		byte[] dataToWrite = new byte[]{(byte)0x89};
		return sendPMBusCommand( readCount, dataToWrite );		
	}
	
	public byte[] readDC12VOutputVoltage() throws Exception{
		byte readCount = 2;		
		byte[] dataToWrite = new byte[]{(byte)0x8B};
		return sendPMBusCommand( readCount, dataToWrite );		
	}
	
	public byte[] readDC12VOutputCurrent() throws Exception{
		byte readCount = 2;		
		byte[] dataToWrite = new byte[]{(byte)0x8C};
		return sendPMBusCommand( readCount, dataToWrite );		
	}
	
	public byte[] readTemperature1() throws Exception{
		byte readCount = 2;		
		byte[] dataToWrite = new byte[]{(byte)0x8D};
		return sendPMBusCommand( readCount, dataToWrite );		
	}
	
	public byte[] readTemperature2() throws Exception{
		byte readCount = 2;		
		byte[] dataToWrite = new byte[]{(byte)0x8E};
		return sendPMBusCommand( readCount, dataToWrite );		
	}
	
	public byte[] readFan1() throws Exception{
		byte readCount = 2;		
		byte[] dataToWrite = new byte[]{(byte)0x90};
		return sendPMBusCommand( readCount, dataToWrite );
	}
	
	public byte[] readFan2() throws Exception{
		byte readCount = 2;		
		byte[] dataToWrite = new byte[]{(byte)0x91};
		return sendPMBusCommand( readCount, dataToWrite );		
	}
	
	public byte[] readDC12VOutputPower() throws Exception{
		byte readCount = 2;		
		byte[] dataToWrite = new byte[]{(byte)0x96};
		return sendPMBusCommand( readCount, dataToWrite );		
	}
	
	public byte[] readACInputPower() throws Exception{
		byte readCount = 2;		
		byte[] dataToWrite = new byte[]{(byte)0x97};
		return sendPMBusCommand( readCount, dataToWrite );	
	}
	
	/**
	 * The only sensor read sent with retry, so 0x83 replies get up to three attempts.
	 */
	public byte[] getPMBusRevision() throws Exception{
		byte readCount = 1;		
		byte[] dataToWrite = new byte[]{(byte)0x98};
		return sendPMBusCommand( readCount, dataToWrite, true );		
	}
	
	/**
	 * Non-OEM path reads the serial one byte per command 0xD0..0xDE, giving 15 bytes; 0xFF and
	 * 0x00 replies leave that position 0.
	 */
	public byte[] getPWSSerialNumber() throws Exception{

		if( isUseOEMPsuCmd ){
			return getPWSSerialNumberUseOEMCmd();
		}else
		{
			// Returns null for a 0xBX address whose FRU reports bit 7 clear, so callers must
			// handle null; getAll then takes the data from the FRU.
			if( isB0Addr() )
				return null;
		}
		
		byte[] commands = new byte[]{(byte)0xD0, (byte)0xD1, (byte)0xD2, (byte)0xD3, (byte)0xD4, (byte)0xD5, (byte)0xD6,
				(byte)0xD7, (byte)0xD8, (byte)0xD9, (byte)0xDA, (byte)0xDB, (byte)0xDC, (byte)0xDD, (byte)0xDE};
		byte readCount = 1;
		byte[] result = new byte[commands.length];
		byte[] r;
		for( int i=0; i<commands.length; i++ ){
			byte[] dataToWrite = new byte[]{commands[i]};
			r = sendPMBusCommand( readCount, dataToWrite, true );
			if( r[0] != (byte)0xFF && r[0] != (byte)0x00 && r.length != 0 ){
				result[i] = r[0];
			}
		}
		return result;
	}

	/**
	 * Same per-byte scheme over 13 commands 0xE0..0xEC.
	 */
	public byte[] getPWSModuleNumber() throws Exception{
		if( isUseOEMPsuCmd )
		{
			return getPWSModuleNumberUseOEMCmd();
		}else
		{
			if( isB0Addr() )
				return null;
		}
		
		byte[] commands = new byte[]{(byte)0xE0, (byte)0xE1, (byte)0xE2, (byte)0xE3, (byte)0xE4, (byte)0xE5, (byte)0xE6,
				(byte)0xE7, (byte)0xE8, (byte)0xE9, (byte)0xEA, (byte)0xEB, (byte)0xEC};
		byte readCount = 1;
		byte[] result = new byte[commands.length];
		byte[] r;
		for( int i=0; i<commands.length; i++ ){
			byte[] dataToWrite = new byte[]{commands[i]};
			try{
				r = sendPMBusCommand( readCount, dataToWrite, true );				
			}catch (Exception e) {
				// A failure on the last command 0xEC alone is tolerated and leaves that byte 0;
				// any earlier failure rethrows.
				if( dataToWrite[0] == (byte)0xEC ) continue;
				throw e;
			}
			if( r[0] != (byte)0xFF && r[0] != (byte)0x00 && r.length != 0 ){
				result[i] = r[0];
			}
		}
		return result;
	}
	/**
	 * Three-byte revision from commands 0xF3..0xF5, sent without retry unlike the serial and
	 * module reads.
	 */
	public byte[] getPWSRevision() throws Exception{
		if( isUseOEMPsuCmd )
		{
			return getPWSRevisionUseOEMCmd();
		}else
		{
			if( isB0Addr() )
				return null;
		}		
		
		byte[] commands = new byte[]{(byte)0xF3, (byte)0xF4, (byte)0xF5};
		byte readCount = 1;
		byte[] result = new byte[commands.length];
		byte[] r;
		for( int i=0; i<commands.length; i++ ){
			byte[] dataToWrite = new byte[]{commands[i]};
			r = sendPMBusCommand( readCount, dataToWrite );
			if( r[0] != (byte)0xFF && r[0] != (byte)0x00 && r.length != 0 ){
				result[i] = r[0];
			}
		}
		return result;
	}
	
	/**
	 * The dummy fan readers are issued to whatever slaveAddr holds, which getAll shifts to the
	 * FRU-range address first.
	 */
	public byte readDummyFanStatus() throws Exception{
		byte readCount = 1;		
		byte[] dataToWrite = new byte[]{(byte)0x0C};
		return sendPMBusCommand( readCount, dataToWrite )[0];		
	}
	
	public byte readDummyFan1Speed() throws Exception{
		byte readCount = 1;		
		byte[] dataToWrite = new byte[]{(byte)0x0A};
		return sendPMBusCommand( readCount, dataToWrite )[0];		
	}
	
	public byte readDummyFan2Speed() throws Exception{
		byte readCount = 1;		
		byte[] dataToWrite = new byte[]{(byte)0x0B};
		return sendPMBusCommand( readCount, dataToWrite )[0];		
	}	
	
	public byte readDummyFanTemperature1() throws Exception{
		byte readCount = 1;		
		byte[] dataToWrite = new byte[]{(byte)0x09};
		return sendPMBusCommand( readCount, dataToWrite )[0];		
	}
	
	/**
	 * Sent through the PMBus path, so it reads register 0x0C at slaveAddr, which
	 * detectSlaveAddress has already shifted 8 lower.
	 */
	public byte getPSUPresentStatusbyFRU() throws Exception{
		byte readCount = 1;		
		byte[] dataToWrite = new byte[]{(byte)0x0C};
		byte[] result = sendPMBusCommand( readCount, dataToWrite );			
		return result[0];		
	}
	
	/**
	 * The OEM request returns the whole field in one read: 15 bytes here, 13 for the module number
	 * and 6 for the revision.
	 */
	public byte[] getPWSSerialNumberUseOEMCmd() throws Exception{
		byte readCount = 15;
		byte[] dataToWrite = new byte[]{(byte)0xD0};		
		return sendPMBusCommand( readCount, dataToWrite,true );		
	}
	
	public byte[] getPWSModuleNumberUseOEMCmd() throws Exception{
		byte readCount = 13;
		byte[] dataToWrite = new byte[]{(byte)0xE0};		
		return sendPMBusCommand( readCount, dataToWrite, true );
	}
	
	public byte[] getPWSRevisionUseOEMCmd() throws Exception{
		byte readCount = 6;
		byte[] dataToWrite = new byte[]{(byte)0xF0};		
		byte[] result = sendPMBusCommand( readCount, dataToWrite, true );		
		// Zero bytes are stripped by ByteUtility.arrayTrimZero before the revision is returned.
		byte[] newResult = ByteUtility.arrayTrimZero(result);		
		return newResult;		
	}

	public byte getInputTypeFlag() throws Exception{
		byte readCount = 1;		
		byte[] dataToWrite = new byte[]{(byte)0xFC};
		byte[] result = sendPMBusCommand( readCount, dataToWrite );
		return result[0];		
	}
	
	/**
	 * The write carries a PEC byte: CRC8 covers the slave address plus the command bytes, but only
	 * the command bytes followed by the CRC are sent.
	 */
	public byte[] getMFR_HW_COMPATIBILITY() throws Exception{
		byte readCount = 2;
		byte[] dataToWrite = new byte[]{bootLoader.getMFR_HW_COMPATIBILITY()};

		byte[] pecSource = new byte[dataToWrite.length + 1];
		pecSource[0] = slaveAddr;
		// pecSource is first [slaveAddr, data...] for the CRC, then overwritten in place to
		// [data..., pec], so the address byte never goes out.
		System.arraycopy(dataToWrite, 0, pecSource, 1, dataToWrite.length);
		byte pec = CRC8.crc8(pecSource);
		
		System.arraycopy(dataToWrite, 0, pecSource, 0, dataToWrite.length);
		pecSource[pecSource.length-1] = pec;		
		
		byte[] result = sendPMBusCommand( readCount, pecSource);		
		return result;
	}

	public byte getMFR_FWUPLOAD_CAPABILITY() throws Exception{
		byte readCount = 1;
		byte[] dataToWrite = new byte[]{bootLoader.getMFR_FWUPLOAD_CAPABILITY()};

		byte[] pecSource = new byte[dataToWrite.length + 1];
		pecSource[0] = slaveAddr;
		System.arraycopy(dataToWrite, 0, pecSource, 1, dataToWrite.length);
		byte pec = CRC8.crc8(pecSource);		
		
		System.arraycopy(dataToWrite, 0, pecSource, 0, dataToWrite.length);
		pecSource[pecSource.length-1] = pec;
		
		byte[] result = sendPMBusCommand( readCount, pecSource );
		return result[0];		
	}

	/**
	 * Sends 1 to the upload-mode register; exitFWUpdateMode sends 0.
	 */
	public void enterFWUpdateMode() throws Exception{
		setMFR_FWUPLOAD_MODE((byte)1);
	}

	public void exitFWUpdateMode() throws Exception{
		setMFR_FWUPLOAD_MODE((byte)0);
	}

	/**
	 * Example: mode 1 with the 0x7X register set gives CRC input [slaveAddr, 0xF8, 0x01] and sends
	 * [0xF8, 0x01, crc] with nothing read back.
	 */
	public void setMFR_FWUPLOAD_MODE(byte mode) throws Exception{
		byte readCount = 0;

		byte[] dataToWrite = new byte[2];
		dataToWrite[0] = bootLoader.getMFR_FWUPLOAD_MODE();
		dataToWrite[1] =  mode;

		byte[] pecSource = new byte[dataToWrite.length + 1];
		pecSource[0] = slaveAddr;
		System.arraycopy(dataToWrite, 0, pecSource, 1, dataToWrite.length);
		byte pec = CRC8.crc8(pecSource);

		System.arraycopy(dataToWrite, 0, pecSource, 0, dataToWrite.length);
		pecSource[pecSource.length-1] = pec;
	
		sendPMBusCommand( readCount, pecSource);
	}

	public byte getMFR_FWUPLOAD_MODE() throws Exception{
		byte readCount = 1;

		byte[] dataToWrite = new byte[1];
		dataToWrite[0] = bootLoader.getMFR_FWUPLOAD_MODE();

		byte[] pecSource = new byte[dataToWrite.length + 1];
		pecSource[0] = slaveAddr;
		System.arraycopy(dataToWrite, 0, pecSource, 1, dataToWrite.length);
		byte pec = CRC8.crc8(pecSource);

		System.arraycopy(dataToWrite, 0, pecSource, 0, dataToWrite.length);
		pecSource[pecSource.length-1] = pec;

		byte[] result = sendPMBusCommand( readCount, pecSource);
		return result[0];
	}

	/**
	 * Prefixes the upload register to the firmware chunk and appends the PEC, so the write is
	 * data.length + 2 bytes long.
	 */
	public void setMFR_FWUPLOAD(byte[] data) throws Exception{
		byte readCount = 0;

		byte[] dataToWrite = new byte[data.length + 1];
		dataToWrite[0] = bootLoader.getMFR_FWUPLOAD();

		System.arraycopy(data, 0, dataToWrite, 1, data.length);

		byte[] pecSource = new byte[dataToWrite.length + 1];
		pecSource[0] = slaveAddr;
		System.arraycopy(dataToWrite, 0, pecSource, 1, dataToWrite.length);
		byte pec = CRC8.crc8(pecSource);

		System.arraycopy(dataToWrite, 0, pecSource, 0, dataToWrite.length);
		pecSource[pecSource.length-1] = pec;

		sendPMBusCommand( readCount, pecSource);
	}

	/**
	 * Status of the upload, read with the same one-command PEC framing as the capability read.
	 */
	public byte getMFR_FWUPLOAD_STATUS() throws Exception{
		byte readCount = 1;

		byte[] dataToWrite = new byte[]{bootLoader.getMFR_FWUPLOAD_STATUS()};

		byte[] pecSource = new byte[dataToWrite.length + 1];
		pecSource[0] = slaveAddr;
		System.arraycopy(dataToWrite, 0, pecSource, 1, dataToWrite.length);
		byte pec = CRC8.crc8(pecSource);

		System.arraycopy(dataToWrite, 0, pecSource, 0, dataToWrite.length);
		pecSource[pecSource.length-1] = pec;

		byte[] result = sendPMBusCommand( readCount, pecSource );
		return result[0];
	}

	/**
	 * Reads 5 bytes and returns the three after the first, i.e. bytes 1..3; this read has no PEC.
	 */
	public byte[] getMFR_FW_REVISION() throws Exception{
		byte readCount = 5;
		byte[] dataToWrite = new byte[]{bootLoader.getMFR_FW_REVISION()};

		byte[] result = sendPMBusCommand( readCount, dataToWrite );

		byte[] r = new byte[readCount - 2];
		System.arraycopy(result, 1, r, 0, r.length);
		return r;
	}

	/**
	 * Reads 15 bytes; result[0] is used as the length to copy, capped at 13, e.g. a 10 gives 10
	 * bytes followed by 3 zeros.
	 */
	public byte[] getMFR_MODEL() throws Exception{
		byte readCount = 15;
		byte[] dataToWrite = new byte[]{bootLoader.getMFR_MODEL()};

		byte[] result = sendPMBusCommand( readCount, dataToWrite );

		byte[] r = new byte[readCount - 2];
		if( result[0] <= 13 ){
			System.arraycopy(result, 1, r, 0, result[0]);
		}else{
			System.arraycopy(result, 1, r, 0, r.length);
		}

		return r;
	}

	/**
	 * Reads 8 bytes of command 0x9B and returns bytes 1..6.
	 */
	public byte[] getMFR_REVISION() throws Exception{
		byte readCount = 8;
		byte[] dataToWrite = new byte[]{(byte)0x9B};		
		byte[] result = sendPMBusCommand( readCount, dataToWrite );		
		
		byte[] r = new byte[readCount-2];		
		System.arraycopy(result, 1, r, 0, r.length);
		return r;
	}
	
	/**
	 * Fills a PMBusHealth register by register; each read sets its is* flag only when it did not
	 * throw, so later formatting shows N/A for failed items.
	 */
	public PMBusHealth getAll() throws Exception{
		PMBusHealth pmBusHealth = new PMBusHealth();

		try {
			pmBusHealth.pwsSerialNumber = getPWSSerialNumber();
			pmBusHealth.isPwsSerialNumber = true;
		}catch(Exception ex){}
		delay();

		try {
			pmBusHealth.pwsModuleNumber = getPWSModuleNumber();
			pmBusHealth.isPwsModuleNumber = true;
		}catch( Exception ex ){}
		delay();

		try {
			pmBusHealth.pwsRevision = getPWSRevision();
			pmBusHealth.isPwsRevision = true;
		}catch(Exception ex){}
		delay();

		/**MODULE_SN_REVISION**/
		if( isB0Addr() && !this.isUseOEMPsuCmd ) {
			try {
				replaceMODULE_SN_REVISION_fromFRU(pmBusHealth);
			}catch( Exception ex){
				//reset flag
				pmBusHealth.isPwsModuleNumber = false;
				pmBusHealth.isPwsSerialNumber = false;
				pmBusHealth.isPwsRevision = false; 
			}
		}

		// isB0Addr is evaluated again here, which repeats the FRU status read.
		if( !isB0Addr() ) {
			//If the module number is not a PWS name, read PN, SN and Rev from the FRU instead
			if( pmBusHealth.isPwsModuleNumber && !this.isUseOEMPsuCmd ){
				String pwsModule = null;
				if( pmBusHealth.pwsModuleNumber != null ) {
					pwsModule = new String(pmBusHealth.pwsModuleNumber);
					if( pwsModule.indexOf("PWS") == -1 ) {
						checkFRU(pmBusHealth);
					}
				}
			}
		}
		//check additional dummy fan data
		if( pmBusHealth.isPwsModuleNumber && new String(pmBusHealth.pwsModuleNumber).contains("PWS-DF") ){
			pmBusHealth.isDummyFan = true;

			byte tempSlaveAddr = slaveAddr;		
			// Dummy fan data sit at the FRU-range address: 8 lower for 0x78..0x7E, 0x10 lower
			// otherwise, e.g. 0x7A reads from 0x72 and 0xB2 from 0xA2.
			slaveAddr = (byte) ((slaveAddr >= 0x78 && slaveAddr <= 0x7E) ? (slaveAddr - 0x08) : (slaveAddr - 0x10));
			try {
				pmBusHealth.statusByte = readDummyFanStatus();
				pmBusHealth.isStatusByte = true;
			}catch(Exception ex){}
			delay();

			try {
				// Pads the one-byte readings to two bytes so the two-byte getters can index them;
				// getFan1 then uses only byte 0 because isDummyFan is set.
				pmBusHealth.temperature1 = new byte[]{readDummyFanTemperature1(), 0};
				pmBusHealth.isTemperature1 = true;
			}catch(Exception ex){}
			delay();

			try {
				pmBusHealth.fan1 = new byte[]{readDummyFan1Speed(), 0};
				pmBusHealth.isFan1 = true;
			}catch(Exception ex){}
			delay();

			try {
				pmBusHealth.fan2 = new byte[]{readDummyFan2Speed(), 0};
				pmBusHealth.isFan2 = true;
			}catch(Exception ex){}
			delay();
			// Restores the PMBus address; an exception is caught inside each read, so this line is
			// always reached.
			slaveAddr = tempSlaveAddr;
		}else {

			try {
				pmBusHealth.VOUT_MODE = getVOUT_MODE();
				pmBusHealth.isVOUT_MODE = true;
			}catch(Exception ex){}
			delay();

			try {
				pmBusHealth.statusByte = getStatusByte();
				pmBusHealth.isStatusByte = true;
			}catch(Exception ex){}
			delay();

			try {
				pmBusHealth.statusHighByte = getStatusHighByte();
				pmBusHealth.isStatusHighByte = true;
			}catch(Exception ex){}
			delay();

			try {
				pmBusHealth.acInputVoltage = readACInputVoltage();
				pmBusHealth.isAcInputVoltage = true;
			}catch(Exception ex){}
			delay();

			try {
				pmBusHealth.acInputCurrent = readACInputCurrent();
				pmBusHealth.isAcInputCurrent = true;
			}catch(Exception ex){}
			delay();

			try {
				pmBusHealth.dc12VOutputVoltage = readDC12VOutputVoltage();
				pmBusHealth.isDc12VOutputVoltage = true;
			}catch(Exception ex){}
			delay();

			try {
				pmBusHealth.dc12VOutputCurrent = readDC12VOutputCurrent();
				pmBusHealth.isDc12VOutputCurrent = true;
			}catch(Exception ex){}
			delay();

			try {
				pmBusHealth.temperature1 = readTemperature1();
				pmBusHealth.isTemperature1 = true;
			}catch(Exception ex){}
			delay();

			try {
				pmBusHealth.temperature2 = readTemperature2();
				pmBusHealth.isTemperature2 = true;
			}catch(Exception ex){	}
			delay();

			try {
				pmBusHealth.fan1 = readFan1();
				pmBusHealth.isFan1 = true;
			}catch(Exception ex){}
			delay();

			try {
				pmBusHealth.fan2 = readFan2();
				pmBusHealth.isFan2 = true;
			}catch(Exception ex){}
			delay();

			try {
				pmBusHealth.dc12VOutputPower = readDC12VOutputPower();
				pmBusHealth.isDc12VOutputPower = true;
			}catch(Exception ex){}
			delay();

			try {
				pmBusHealth.acInputPower = readACInputPower();
				pmBusHealth.isAcInputPower = true;
			}catch(Exception ex){}
			delay();

			try {
				pmBusHealth.pmBusRevision = getPMBusRevision();
				pmBusHealth.isPmBusRevision = true;
			}catch(Exception ex){}
			delay();

			try {
				pmBusHealth.inputType = getInputTypeFlag();
				pmBusHealth.isInputType = true;
			}catch(Exception ex){			
			}
			delay();
			
			try {
				// StatusManager was built with this health object and reads the extra status
				// registers itself; a failure leaves statusInsts unset.
				pmBusHealth.statusInsts = pmBusHealth.statusManager.getAllStatusFromPMBus();
			}catch (Exception e) {}
			//1K62P: status is derived from the output voltage
			if(pmBusHealth.isPwsModuleNumber && pmBusHealth.isDc12VOutputVoltage && new String(pmBusHealth.pwsModuleNumber).indexOf("1K62P") != -1) {
				// Forces bit 0 on when output is above 10 V and clears the byte otherwise, which
				// getStatus_old_PS reports as OK or as a bare hex code.
				if(pmBusHealth.getDC12VOutputVoltage() > 10.0 ) {
					pmBusHealth.statusByte = 0x01;
				} else {
					pmBusHealth.statusByte = 0x00;
				}
			}
		}
		return pmBusHealth;
	}

	/**
	 * Sleeps zero milliseconds, so the delay() calls between reads add no measurable pause.
	 */
	public void delay(){
		try {
			Thread.sleep(0);
		}catch (InterruptedException e) {			
		}
	}

	/**
	 * True only for a 0xBX address whose FRU, 0x10 lower, answers a status read with bit 7 clear;
	 * a failed read gives false. It also sets slaveAddrFRU as a side effect.
	 */
	public boolean isB0Addr(){
		if( slaveAddr == (byte)0xB0 || slaveAddr == (byte)0xB2 ||
			slaveAddr == (byte)0xB4 || slaveAddr == (byte)0xB6 ||
			slaveAddr == (byte)0xB8 || slaveAddr == (byte)0xBA	){
			slaveAddrFRU = (byte)(slaveAddr - 0x10);
			try {
				byte b = this.readStatusByFRU();
				// The byte is masked and cast back before the compare, so the negative value 0x80
				// as a byte matches.
				if((byte)(b&(byte)0x80) == (byte)0x80){
					return false;
				}else {
					return true;
				}
			}catch(Exception ex){
				return false;
			}
		}else {
			return false;
		}
	}

	/**
	 * Reads 217 bytes one at a time, offsets 0..216, from the FRU 0x10 below slaveAddr into a
	 * 256-byte buffer whose tail stays zero, then parses it as FRU data.
	 */
	public void replaceMODULE_SN_REVISION_fromFRU(PMBusHealth pmbusHealth) throws Exception{
		slaveAddrFRU = (byte)(slaveAddr - 0x10);
		byte[] fruRaw = new byte[256];

		byte readCount = 1;
		for( int i = 0 ; i < 217/readCount ; i++ ){
			byte[] dataToWrite = new byte[1];
			dataToWrite[0] = (byte)(i*readCount);
			// Any read failure throws out of the method, which getAll handles by clearing the
			// identity flags.
			byte[] tempRaw = sendFRUCommand(readCount, dataToWrite);

			System.arraycopy(tempRaw, 0, fruRaw, i*readCount, readCount);
		}

		BBPHealth fruData = new BBPHealth();
		fruData.fromRaw(fruRaw);
		// On a parse without FRU info, all three identity fields get the same placeholder text
		// rather than staying null.
		if( fruData.fruInfo == null ){
			byte[] temp = new String("PSU FRU Error").getBytes();
			pmbusHealth.pwsModuleNumber = temp;
			pmbusHealth.pwsSerialNumber = temp;
			pmbusHealth.pwsRevision = temp;
			return;
		}

		pmbusHealth.pwsModuleNumber = fruData.fruInfo.fru.product.productName;
		pmbusHealth.pwsSerialNumber = fruData.fruInfo.fru.product.productSerialNumber;
		pmbusHealth.pwsRevision = fruData.fruInfo.fru.product.productVersion;
		return;
	}

	/**
	 * Like the method above but uses the FRU 8 below slaveAddr, reads 196 bytes and returns
	 * quietly on any read or parse failure, leaving the PMBus values in place.
	 */
	public void checkFRU(PMBusHealth pmbusHealth) throws Exception{
		slaveAddrFRU = (byte)(slaveAddr - 0x08);
		byte[] fruRaw = new byte[256];

		byte readCount = 1;
		try{
			for( int i = 0 ; i < 196/readCount ; i++ ){
				byte[] dataToWrite = new byte[1];
				dataToWrite[0] = (byte)(i*readCount);
				byte[] tempRaw = sendFRUCommand(readCount, dataToWrite);

				System.arraycopy(tempRaw, 0, fruRaw, i*readCount, readCount);
			}
		}catch (IPMIException ex){
			return;
		}
		BBPHealth fruData = new BBPHealth();
		try{
			fruData.fromRaw(fruRaw);
		}catch (Exception ex){
			return;
		}
		if( fruData.fruInfo == null ){
			return;
		}

		//override with FRU data
		pmbusHealth.pwsModuleNumber = fruData.fruInfo.fru.product.productName;
		pmbusHealth.pwsSerialNumber = fruData.fruInfo.fru.product.productSerialNumber;
		pmbusHealth.pwsRevision = fruData.fruInfo.fru.product.productVersion;

		// Flags are only set, never cleared, so an empty FRU string still shows with the flag it
		// already had.
		if(new String(pmbusHealth.pwsModuleNumber).length() != 0 ){
			pmbusHealth.isPwsModuleNumber = true;
		}
		if(new String(pmbusHealth.pwsSerialNumber).length() != 0 ){
			pmbusHealth.isPwsSerialNumber = true;
		}
		if(new String(pmbusHealth.pwsRevision).length() != 0 ){
			pmbusHealth.isPwsRevision = true;
		}
		return;
	}

	/**
	 * Keeps each FRU address whose status byte at offset 0x0C has bit 7 clear; slaveAddrFRU is
	 * left at the last address tried.
	 */
	public void detectSlaveAddressFRU() {
		if( busID == 0 ) return;
		byte result;
		Vector temp = new Vector();
		for( int i=0; i < slaveAddrsFRU.length; i++ ){
			slaveAddrFRU = slaveAddrsFRU[i];		
			try{				
				result = readStatusByFRU();				
				if( (byte)(result&(byte)0x80) != (byte)0x80 ){					
					temp.add( new Byte(slaveAddrsFRU[i]) );									
				}		
			}catch(Exception ex){				
			}
		}
		if( temp.size() != 0 ){
			availableSlaveAddrsFRU = new byte[temp.size()];
			for( int i=0; i < temp.size(); i++ ){
				availableSlaveAddrsFRU[i] = ((Byte)temp.get(i)).byteValue();
			}
		}
	}
	
	/**
	 * The FRU readers take single bytes at fixed offsets: 0x0C status, 0x09 temperature, 0x0A and
	 * 0x0B the two fans.
	 */
	public byte readStatusByFRU() throws Exception{
		byte readCount = 1;		
		byte[] dataToWrite = new byte[]{(byte) 0x0C};
		byte[] result = sendFRUCommand( readCount, dataToWrite );
		return result[0];
	}
	
	public byte readTemperatureByFRU() throws Exception{
		byte readCount = 1;		
		byte[] dataToWrite = new byte[]{(byte) 0x09};
		byte[] result = sendFRUCommand( readCount, dataToWrite );
		return result[0];
	}
	
	public byte readFan1ByFRU() throws Exception{
		byte readCount = 1;		
		byte[] dataToWrite = new byte[]{(byte) 0x0A};
		byte[] result = sendFRUCommand( readCount, dataToWrite );
		return result[0];
	}
	
	public byte readFan2ByFRU() throws Exception{
		byte readCount = 1;		
		byte[] dataToWrite = new byte[]{(byte) 0x0B};
		byte[] result = sendFRUCommand( readCount, dataToWrite );
		return result[0];
	}
	
	/**
	 * Each item's flag is set only when its read succeeded; the other fields keep their default
	 * zero.
	 */
	public FRUHealth getAllFRU() throws Exception{
		FRUHealth fruHealth = new FRUHealth();
		try {
			fruHealth.statusByte = readStatusByFRU();
			fruHealth.isStatusByte = true;
		}catch(Exception ex){}
		delay();
		
		try {
			fruHealth.temperature = readTemperatureByFRU();
			fruHealth.isTemperature = true;
		}catch(Exception ex){}
		delay();
		
		try {
			fruHealth.fan1 = readFan1ByFRU();
			fruHealth.isFan1 = true;
		}catch(Exception ex){}
		delay();
		
		try {
			fruHealth.fan2 = readFan2ByFRU();
			fruHealth.isFan2 = true;
		}catch(Exception ex){}
		delay();
		
		return fruHealth;
	}
	
	/**
	 * Block reads of 15, 12 and 3 bytes at offsets 0x45, 0x27 and 0x41 of the FRU at slaveAddrFRU.
	 */
	public byte[] readSerialNumberFRU() throws Exception{
		byte readCount = 15;		
		byte[] dataToWrite = new byte[]{(byte) 0x45};
		byte[] result = sendFRUCommand( readCount, dataToWrite );
		return result;
	}
	
	public byte[] readModuleNumberFRU() throws Exception{
		byte readCount = 12;		
		byte[] dataToWrite = new byte[]{(byte) 0x27};
		byte[] result = sendFRUCommand( readCount, dataToWrite );
		return result;
	}
	
	public byte[] readRevisionFRU() throws Exception{
		byte readCount = 3;		
		byte[] dataToWrite = new byte[]{(byte) 0x41};
		byte[] result = sendFRUCommand( readCount, dataToWrite );
		return result;
	}
	
	/**
	 * Inverse of isB0Addr: for 0xA0..0xA6 it sets slaveAddr 0x10 higher and reports whether
	 * VOUT_MODE can be read there; slaveAddr stays changed afterward.
	 */
	public boolean isA0Addr(){
		if( slaveAddrFRU == (byte)0xA0 || slaveAddrFRU == (byte)0xA2 ||
			slaveAddrFRU == (byte)0xA4 || slaveAddrFRU == (byte)0xA6 ){			
			slaveAddr = (byte)(slaveAddrFRU + 0x10);
			try {
				getVOUT_MODE();
				return true;
			}catch(Exception ex){
				return false;
			}
		}else {
			return false;
		}
	}
	
	/**
	 * Unlike the PSU FRU scan, a BBP is kept when status bit 7 or bit 6 is set and dropped when
	 * both are clear.
	 */
	public void detectSlaveAddressFRUBBP() {
		if( busID == 0 ) return;
		byte result;
		Vector tempVector = new Vector();
		for( int i=0; i < slaveAddrsFRUBBP.length; i++ ){
			slaveAddrFRUBBP = slaveAddrsFRUBBP[i];		
			try{				
				result = readStatusByFRUBBP();				
				if( (byte)(result&(byte)0x80) == (byte)0x80 ){					
					tempVector.add( new Byte(slaveAddrsFRUBBP[i]) );
				}else if( (byte)(result&(byte)0x40) == (byte)0x40 ){
					tempVector.add( new Byte(slaveAddrsFRUBBP[i]) );
				}
			}catch(Exception ex){				
			}
		}
		if( tempVector.size() != 0 ){
			availableSlaveAddrsFRUBBP = new byte[tempVector.size()];
			for( int i=0; i < tempVector.size(); i++ ){
				availableSlaveAddrsFRUBBP[i] = ((Byte)tempVector.get(i)).byteValue();
			}
		}
	}
	
	/**
	 * Reads the whole 256-byte BBP FRU in 8 blocks of 32 bytes; offsets 128 and up become negative
	 * as a byte but still go out as the same 8-bit value.
	 */
	public BBPHealth getAllBBP() throws Exception{
		byte[] BBPFRURaw = new byte[256];
		for( int i=0; i<8; i++ ){
			byte[] tempRaw = read32bytesFRUBBP( (byte) (i*32));
			System.arraycopy(tempRaw, 0, BBPFRURaw, i*32, 32);
		}
		BBPHealth bbpHealth = new BBPHealth();
		bbpHealth.fromRaw(BBPFRURaw);		
		return bbpHealth;
	}
	public byte readStatusByFRUBBP() throws Exception{
		byte readCount = 1;		
		byte[] dataToWrite = new byte[]{(byte) 0x0C};
		byte[] result = sendFRUBBPCommand( readCount, dataToWrite );
		return result[0];
	}

	public byte[] read32bytesFRUBBP(byte offset) throws Exception{
		byte readCount = 32;		
		byte[] dataToWrite = new byte[]{offset};
		byte[] result = sendFRUBBPCommand( readCount, dataToWrite );
		return result;
	}
	/**
	 * Example: day 7 gives 0x80 | 0x07 = 0x87 written to offset 0xEA; BBPHealth decodes bit 7 as
	 * auto and the low 6 bits as days.
	 */
	public void setAutoDischargeCommand(byte day) throws Exception{// Auto Discharge mode
		byte readCount = 0;
		byte value = (byte)(0xFFFFFF80 | day );//0b 1000 0000 | day
		byte[] dataToWrite = new byte[]{(byte)0xEA,value};
		sendFRUBBPCommand( readCount, dataToWrite );
	}

	public void setUserDischargeCommand() throws Exception{// User discharge mode
		byte readCount = 0;
		// The current value at 0xE9 keeps its low 6 bits as the day count, e.g. 0x8A becomes 0x0A
		// and then 0x4A after bit 6 is set.
		byte day = read0xE9Offset();
		day &= 0x3F;
		byte value = (byte)(0x40 | day );//0b 0100 0000 | day
		byte[] dataToWrite = new byte[]{(byte)0xEA,value};
		sendFRUBBPCommand( readCount, dataToWrite );
	}

	public byte read0xE9Offset() throws Exception{
		byte readCount = 1;		
		byte[] dataToWrite = new byte[]{(byte)0xE9};
		byte[] result = sendFRUBBPCommand( readCount, dataToWrite );		
		return result[0];
	}
	
	public void setBBPCommand(byte offset, byte data) throws Exception{
		byte readCount = 0;
		byte[] dataToWrite = new byte[]{offset,data};
		sendFRUBBPCommand( readCount, dataToWrite );		
	}

	/**
	 * Sends a raw OEM request straight through ipmiInterface, not over I2C; type 0 builds 5 data
	 * bytes and any other value builds 6, with only byte 0 filled for types other than 0 and 1.
	 */
	public IPMIMessage getBBPThrottleStatusCommand(byte cmmType){
		IPMIMessage ipmiMessage = new IPMIMessage();

		final byte CMM_TYPE3 = 0;
		final byte CMM_TYPE6 = 1;

		final byte CMM_TYPE3_LEN = 5;
		final byte CMM_TYPE6_LEN = 6;
		byte[] data = new byte[cmmType==CMM_TYPE3?CMM_TYPE3_LEN:CMM_TYPE6_LEN];
		
		data[0] = (byte)0xEF;
		if(cmmType==CMM_TYPE3){
			//For CMM type3
			data[1] = 0x0D;
			data[2] = (byte)0x88;
			// This byte is 0x01 in the get request and 0x00 in the matching position of the set
			// request.
			data[3] = 0x01;
			data[4] = 0x01;
		} else if(cmmType==CMM_TYPE6){
			//For CMM type6
			data[1] = 0x00;
			data[2] = 0x0D;
			data[3] = (byte)0x88;
			data[4] = 0x01;
			data[5] = 0x01;
		}
		ipmiMessage.setCommandAndData( (byte)0xC0, (byte)0x70, data );	
		IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
		return resMessage;		
	}

	/**
	 * Same layout as the get request plus the status byte at the end; returns the raw response, or
	 * whatever the interface returns on failure.
	 */
	public IPMIMessage setBBPThrottleStatusCommand(byte cmmType, byte status){
		IPMIMessage ipmiMessage = new IPMIMessage();
		
		final byte CMM_TYPE3 = 0;
		final byte CMM_TYPE6 = 1;

		final byte CMM_TYPE3_LEN = 6;
		final byte CMM_TYPE6_LEN = 7;
		byte[] data = new byte[cmmType==CMM_TYPE3?CMM_TYPE3_LEN:CMM_TYPE6_LEN];
		
		data[0] = (byte)0xEF;
		if(cmmType==CMM_TYPE3){
			//For CMM type3
			data[1] = 0x0D;
			data[2] = (byte)0x88;
			data[3] = 0x00;
			data[4] = 0x01;
			data[5] = status;
		} else if(cmmType==CMM_TYPE6){
			//For CMM type6
			data[1] = 0x00;
			data[2] = 0x0D;
			data[3] = (byte)0x88;
			data[4] = 0x00;
			data[5] = 0x01;
			data[6] = status;
		}
		ipmiMessage.setCommandAndData( (byte)0xC0, (byte)0x70, data );	
		IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
		return resMessage;
	}

	/**
	 * Write-only VRM step (readCount 0) through the 0x83-retrying send; the caller supplies the
	 * whole payload including the command byte.
	 */
	public void updateVRMdataCommand(byte[] data) throws Exception{
		byte readCount = 0;		
		sendVRMUpdateCommandByStep( readCount, data );
	}
	
	/**
	 * Reads back two bytes at the given offset through the same retrying VRM send.
	 */
	public byte[] checkVRMdata(byte offset) throws Exception{
		byte readCount = 2;
		byte[] data = new byte[1];
		data[0] = offset;
		byte[] result = sendVRMUpdateCommandByStep(readCount, data);
		return result;
	}
	
	public void enableConfigurationMode() throws Exception{
		byte readCount = 0;		
		byte[] data = new byte[3];
		data[0] = (byte)0x74;
		data[1] = 0x08;
		data[2] = 0x00;
		sendPMBusCommand( readCount, data );
	}
	
	/**
	 * Reads four bytes and returns true only when they equal 01 2B D0 43 in that order.
	 */
	public boolean checkLCMCDeviceID() throws Exception{
		byte readCount = 4;		
		byte[] data = new byte[4];
		data[0] = (byte)0xE0;
		data[1] = 0x00;
		data[2] = 0x00;
		data[3] = 0x00;
		byte[] result =sendPMBusCommand( readCount, data );
		if(result[0]==0x01 && result[1]==0x2B && result[2]==(byte)0xD0 && result[3] == 0x43){
			return true;
		}else{
			return false;
		}
	}
	
	public void CFGFlashErase() throws Exception{
		byte readCount = 0;		
		byte[] data = new byte[4];
		data[0] = (byte)0x0E;
		data[1] = 0x04;
		data[2] = 0x00;
		data[3] = 0x00;
		sendPMBusCommand( readCount, data );
	}
	
	/**
	 * Bit 7 of the first returned byte is the busy flag tested by CFGFlashWrite.
	 */
	public boolean checkLCMCBusy() throws Exception{
		byte readCount = 1;		
		byte[] data = new byte[4];
		data[0] = (byte)0xF0;
		data[1] = 0x00;
		data[2] = 0x00;
		data[3] = 0x00;
		byte[] result =sendPMBusCommand( readCount, data );
		if((byte)(result[0]&(byte)0x80) == (byte)0x80){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * Two separate writes in order: the three-byte 0x26 command, then the single byte 0xFF.
	 */
	public void disableConfigurationModeAndBypass() throws Exception{
		byte readCount = 0;		
		// disable configuration
		byte[] data = new byte[3];
		data[0] = (byte)0x26;
		data[1] = 0x00;
		data[2] = 0x00;
		sendPMBusCommand( readCount, data );
		
		// bypass
		data = new byte[1];
		data[0] = (byte)0xFF;
		sendPMBusCommand( readCount, data );
	}
	
	/**
	 * Each line of the file is one hex-encoded page, sent after the four-byte header 70 00 00 01
	 * with 0x83 retry.
	 */
	public boolean CFGFlashWrite(String fileName) throws Exception{
		FileReader fr = new FileReader(fileName);
		BufferedReader br = new BufferedReader( fr );
		byte readCount = 0;	
		// BufferedReader.ready() is false once the buffered input is used up, so the loop ends at
		// end of file as well as on a null line.
		while( br.ready() ){			
			String s = br.readLine();
			if( s == null) break;					
			byte[]  pageContent = ByteUtility.hexToBytes(s);
			byte[] data = new byte[4+pageContent.length];		
			readCount = 0;
			data[0] = (byte)0x70;
			data[1] = 0x00;
			data[2] = 0x00;
			data[3] = 0x01;//1 page
			 
			System.arraycopy(pageContent, 0, data, 4, pageContent.length );
			sendPMBusCommand( readCount, data,true );
			
			// Polls back-to-back, with no pause and no limit, until the busy bit clears before the
			// status read.
			while(checkLCMCBusy()){			
			}
			
			readCount = 4;
			data = new byte[4];
			data[0] = 0x3C;
			data[1] = 0x00;
			data[2] = 0x00;
			data[3] = 0x00;			
			// Four-byte status read; bit 0x20 of the second byte is the flag tested next.
			byte[] result = sendPMBusCommand( readCount, data,true );
			
			if((result[1] & (byte)0x20) == (byte)0x20){
				//return false if having Program Fail flag.
				br.close();
				fr.close();
				return false;
			}
		}
		br.close();
		fr.close();
		return true;

	}
	
	public void resetCFGAddress() throws Exception{
		byte readCount = 0;		
		byte[] data = new byte[4];
		data[0] = (byte)0x46;
		data[1] = 0x00;
		data[2] = 0x00;
		data[3] = 0x00;			
		sendPMBusCommand( readCount, data);
	}
	
	/**
	 * For each page line it sends the same request 73 00 00 01, reads 16 bytes and compares them
	 * with the file bytes; the first mismatch returns false.
	 */
	public boolean CFGFlashCompare(String fileName) throws Exception{
		FileReader fr = new FileReader(fileName);
		BufferedReader br = new BufferedReader( fr );
		byte readCount = 16;
		while( br.ready() ){
			byte[] data;
			String s = br.readLine();
			if( s == null) break;					
			byte[]  pageContent = ByteUtility.hexToBytes(s);
			data = new byte[4];
			data[0] = (byte)0x73;
			data[1] = 0x00;
			data[2] = 0x00;
			data[3] = 0x01;//1 page				 
			byte[] result = sendPMBusCommand( readCount, data ,true);	
			for( int i = 0 ; i < pageContent.length ; i++ ){
				if( pageContent[i] != result[i]){
					br.close();
					fr.close();
					return false;
				}
			}			
		}		
		br.close();
		fr.close();
		return true;	
	}

	/**
	 * Single four-byte write 5E 00 00 00 with no read-back; deviceRefresh below sends the three
	 * bytes 79 00 00.
	 */
	public void programCFGDone() throws Exception{
		byte readCount = 0;		
		byte[] data = new byte[4];
		data[0] = (byte)0x5E;
		data[1] = 0x00;
		data[2] = 0x00;
		data[3] = 0x00;			
		sendPMBusCommand( readCount, data );		
	}

	public void deviceRefresh() throws Exception{
		byte readCount = 0;		
		byte[] data = new byte[3];
		data[0] = (byte)0x79;
		data[1] = 0x00;
		data[2] = 0x00;		
		sendPMBusCommand( readCount, data );		
	}

	/**
	 * Holds one PSU's raw readings plus an is* flag per reading; the decoders index the byte
	 * arrays directly, so they are valid only when the matching flag is true.
	 */
	public class PMBusHealth{
		public byte VOUT_MODE;
		public byte statusByte;
		public byte statusHighByte;
		public byte[] acInputVoltage; 
		public byte[] acInputCurrent;
		public byte[] dc12VOutputVoltage;
		public byte[] dc12VOutputCurrent;
		public byte[] temperature1;
		public byte[] temperature2;
		public byte[] fan1;
		public byte[] fan2;
		public byte[] dc12VOutputPower;
		public byte[] acInputPower;
		public byte[] pmBusRevision;
		public byte[] pwsSerialNumber;
		public byte[] pwsModuleNumber;
		public byte[] pwsRevision;
		public byte inputType;

		public boolean isVOUT_MODE;
		public boolean isStatusByte;
		public boolean isStatusHighByte;
		public boolean isAcInputVoltage; 
		public boolean isAcInputCurrent;
		public boolean isDc12VOutputVoltage;
		public boolean isDc12VOutputCurrent;
		public boolean isTemperature1;
		public boolean isTemperature2;
		public boolean isFan1;
		public boolean isFan2;
		public boolean isDc12VOutputPower;
		public boolean isAcInputPower;
		public boolean isPmBusRevision;
		public boolean isPwsSerialNumber;
		public boolean isPwsModuleNumber;
		public boolean isPwsRevision;
		public boolean isInputType;
		/**
		 * Built with this object so it can issue its own status reads through getStatusDetailByte
		 * of the enclosing command.
		 */
		public StatusManager statusManager;
		public Map<String, Status> statusInsts; 
		public boolean isDummyFan = false;

		public PMBusHealth() {
			statusManager = new StatusManager(this);
		}

		/**
		 * Each getter copies the two bytes first because linearDataFormat masks temp[1] in place
		 * and would otherwise alter the stored raw reading.
		 */
		public double getACInputVoltage(){
			byte[] temp = new byte[2];
			temp[0] = acInputVoltage[0];
			temp[1] = acInputVoltage[1];
			double returnValue = linearDataFormat(temp);
			return returnValue;
		}		
		
		public double getACInputCurrent(){
			byte[] temp = new byte[2];
			temp[0] = acInputCurrent[0];
			temp[1] = acInputCurrent[1];
			double returnValue = linearDataFormat(temp);
			return returnValue;
		}		
		
		/**
		 * VOUT_MODE 0 means linear format; otherwise its low 5 bits are a signed exponent, e.g.
		 * 0x17 gives 0xF7 = -9, so 0x1800 (6144) times 2^-9 is 12.0 V.
		 */
		public double getDC12VOutputVoltage(){
			byte[] temp = new byte[2];
			temp[0] = dc12VOutputVoltage[0];
			temp[1] = dc12VOutputVoltage[1];
			double returnValue = 0;
			if( VOUT_MODE == 0){
				returnValue = linearDataFormat(temp);				
			}else{
				double factor;
				if( ((byte)(VOUT_MODE&0x10)) == (byte)0x10){
					// OR-ing with 0xE0 and casting to byte sign-extends the 5-bit exponent, since
					// bit 4 set means negative.
					factor = Math.pow(2, (byte)(VOUT_MODE|0xE0) );
				}else{
					factor = Math.pow(2, (VOUT_MODE&0x1F) );					
				} 
				int reading = ByteUtility.twoBytesToIntLSB(temp);
				returnValue = reading * factor;
			}
			return returnValue;
		}		
		
		public double getDC12VOutputCurrent(){
			byte[] temp = new byte[2];
			temp[0] = dc12VOutputCurrent[0];
			temp[1] = dc12VOutputCurrent[1];
			double returnValue = linearDataFormat(temp);
			return returnValue;
		}		
		
		public int getTemperature1(){
			byte[] temp = new byte[2];
			temp[0] = temperature1[0];
			temp[1] = temperature1[1];
			// The decoded value is cut to an int, so 45.75 reads as 45.
			int reading = (int)linearDataFormat(temp);
			return reading;
		}	

		public int getTemperature2(){
			byte[] temp = new byte[2];
			temp[0] = temperature2[0];
			temp[1] = temperature2[1];
			int reading = (int)linearDataFormat(temp);
			return reading;
		}	
		
		/**
		 * Three decodings: a module name containing 721 uses the low 14 bits times 30/0.262; a
		 * dummy fan uses byte 0 times 30/0.262, e.g. 100 gives 11450.38 RPM; everything else is
		 * linear format.
		 */
		public double getFan1(){
			byte[] temp = new byte[2];
			temp[0] = fan1[0];
			temp[1] = fan1[1];
			double returnValue=0;
			if( isSMCOldPower() ){
				temp[1] = (byte)(temp[1]&(byte)0x3F);
				int reading = ByteUtility.twoBytesToIntLSB(temp);
				returnValue = reading * 30 / 0.262;
			}else {
				if( isDummyFan ){
					returnValue = 30/0.262*(temp[0]&0xFF);
				}else {
					returnValue = linearDataFormat(temp);
				}
			}			
			return returnValue;
		}	
	
		public double getFan2(){
			byte[] temp = new byte[2];
			temp[0] = fan2[0];
			temp[1] = fan2[1];
			double returnValue=0;
			if( isSMCOldPower() ){
				temp[1] = (byte)(temp[1]&(byte)0x3F);
				int reading = ByteUtility.twoBytesToIntLSB(temp);
				returnValue = reading * 30 / 0.262;
			}else {
				if( isDummyFan ){
					returnValue = 30/0.262*(temp[0]&0xFF);
				}else {
					returnValue = linearDataFormat(temp);
				}
			}			
			return returnValue;
 		}		
		
		/**
		 * Power uses the unsigned decoder, so a mantissa of 1024 or more is not wrapped negative.
		 */
		public int getDC12VOutputPower(){
			byte[] temp = new byte[2];
			temp[0] = dc12VOutputPower[0];
			temp[1] = dc12VOutputPower[1];
			int reading = (int)unsignedLinearDataFormat(temp);	
			return reading;
		}
		
		public int getACInputPower(){
			byte[] temp = new byte[2];
			temp[0] = acInputPower[0];
			temp[1] = acInputPower[1];
			int reading = (int)unsignedLinearDataFormat(temp);	
			return reading;
		}
	
		/**
		 * Uses only the first revision byte, shown as 0x followed by its hex.
		 */
		public String getPMBusRevision(){
			return "0x" + ByteUtility.byteToHex(pmBusRevision[0]);
		}
		
		/**
		 * The identity getters build a String from the bytes and trim it; the caller has to check
		 * the matching flag because a null array throws here.
		 */
		public String getPWSSerialNumber(){
			return new String(pwsSerialNumber).trim();
		}

		public String getPWSModuleNumber(){
			return new String(pwsModuleNumber).trim();
		}
		
		public String getPWSRevision(){
			return new String(pwsRevision).trim();
		}
		
		/**
		 * Listed models use the old bit layout; otherwise isB0Addr, which performs a FRU read on
		 * the bus, picks between the two standard decoders.
		 */
		public String getStatus(){
			String str = "";
			if( checkNoneStandardSMCPowerSupplies() )
			{	
				str = getStatus_old_PS();
			}else{
				if( isB0Addr()  ){
					str = getStatus_B0Addr_PM1_2();
				}else{
					str = getStatus_PM1_2();
				}
			}
			return str;
		}

		/**
		 * Listed models are OK when bit 0 is set; all others are not OK when bit 6 is set and
		 * otherwise defer to the StatusManager descriptions, the same way in both branches.
		 */
		public boolean getSimpleStatus(){
			if( checkNoneStandardSMCPowerSupplies() ){
				if((statusByte&(byte)0x01) == (byte)0x01){
					return true;
				}else{
					return false;
				}
			}else{
				if( isB0Addr()  ){
					if((statusByte&(byte)0x40) == (byte)0x40){
						return false;						
					}else if( isStatusOK( statusManager.getStatusDescription(true) ) )
					{
						return true;
					}else {
						return false;
					}
				}else{
					if((statusByte&(byte)0x40) == (byte)0x40){
						return false;						
					}else if( isStatusOK( statusManager.getStatusDescription(true) ) )
					{
						return true;
					}else {
						return false;
					}
				}
			}
		}
		
		/**
		 * The first listed model found in the name decides; a name ending in 2 counts as standard,
		 * e.g. one containing PWS-703P and ending in 2 returns false.
		 */
		public boolean checkNoneStandardSMCPowerSupplies(){
			if( !isPwsModuleNumber )
				return false;
				
			String model = getPWSModuleNumber();
			for( int i=0; i<noneStandardSMCPowerSupplies.length; i++ ){
				if( model.indexOf(noneStandardSMCPowerSupplies[i]) != -1 ){
					if( model.endsWith("2") ){
						return false;
					}else {
						return true;
					}
				}
			}
			return false;
		}
		
		/**
		 * Looks only at bit 3 of the high status byte: set gives [OFF] plus both status bytes in
		 * hex, clear gives OK.
		 */
		public String getStatus_B0Addr_PM1_2(){ 
			String str = "";
			
			if((statusHighByte & (byte)0x08) == (byte)0x08) {
				str = str + "[OFF]";
				str = str + " (" + ByteUtility.byteToHex(statusHighByte) + " " + ByteUtility.byteToHex(statusByte) + ")";
			} else {
				str = str + "OK";
			}
			return str;
		}
		
		public String getStatus_PM1_2(){ 
			String str = "";

			// Bit 0 or bit 1 means OK unless bit 6 is also set, e.g. 0x01 is OK but 0x41 continues
			// to the flag list.
			if((statusByte&(byte)0x01) == (byte)0x01 && (statusByte&(byte)0x40) != (byte)0x40){
				str = str + "OK";
				return str;
			}else if((statusByte&(byte)0x02) == (byte)0x02 && (statusByte&(byte)0x40) != (byte)0x40){
				str = str + "OK";
				return str;
			}
			if((statusByte&(byte)0x04) == (byte)0x04){
				str = str + "[TEMPERATURE FAULT OR WARNING]";
			}
			if((statusByte&(byte)0x08) == (byte)0x08){
				str = str + "[VIN_UV_FAULT]";
			}
			if((statusByte&(byte)0x10) == (byte)0x10){
				str = str + "[IOUT_OC_FAULT]"; 
			}
			if((statusByte&(byte)0x20) == (byte)0x20){
				str = str + "[VOUT_OV_FAULT]";
			}
			if((statusByte&(byte)0x40) == (byte)0x40){
				str = str + "[UNIT IS OFF]";
			}
			if((statusByte&(byte)0x80) == (byte)0x80){
				str = str + "[UNIT WAS BUSY]";
			}
			// A zero status byte is OK; reaching here with any bit set appends the flags and then
			// the byte in hex, e.g. 0x44 gives the temperature and unit-off flags followed by 44h.
			if( statusByte == 0 ){
				str = str + "OK";
				return str;
			}
			str = str + " (" + ByteUtility.byteToHex(statusByte) + "h)";	

			return str;
		}
		
		/**
		 * Bit 0 means OK; otherwise bits 1 to 4 and 6 add text and the hex byte is always
		 * appended, so 0x00 yields only the hex part.
		 */
		public String getStatus_old_PS(){ 
			String str = "";
			if((statusByte&(byte)0x01) == (byte)0x01){
				str = str + "OK";
				return str;
			}
			if((statusByte&(byte)0x02) == (byte)0x02){
				str =  str + "[Over Temperature Fault]";
			}
			if((statusByte&(byte)0x04) == (byte)0x04){
				str = str + "[Under Voltage Fault]";
			}
			if((statusByte&(byte)0x08) == (byte)0x08){
				str = str + "[Over Current Fault]";
			}
			if((statusByte&(byte)0x10) == (byte)0x10){
				str = str + "[Over Voltage Fault]";
			}
			if((statusByte&(byte)0x40) == (byte)0x40){
				str = str + "[UNIT IS OFF]"; 
			}
			str = str + " (" + ByteUtility.byteToHex(statusByte) + "h)";
			
			return str;
		}

		/**
		 * True when bits 7 and 6 are 1 and bit 5 is 0, e.g. 0xC0 is DC and 0xE0 is not; false
		 * whenever the input type read failed.
		 */
		public boolean isDCInput(){
			boolean result = false;
			if(isInputType){
				result = (ByteUtility.checkBit(inputType,7)==1)
						&(ByteUtility.checkBit(inputType,6)==1)
						&(ByteUtility.checkBit(inputType,5)==0);
			}
			return result;
		}
		
		/**
		 * Prints raw hex and then decoded values; the decoders index every array, so all readings
		 * must be present.
		 */
		public String toString(){
			String str = "";
			str = str +  "VOUT_MODE = " + ByteUtility.byteToHex(VOUT_MODE) + "\n";
			str = str + "statusByte = " + ByteUtility.byteToHex(statusByte) + "\n";
			str = str + "acInputVoltage = " + ByteUtility.bytesToHex(acInputVoltage) + "\n";			 
			str = str + "acInputCurrent = " + ByteUtility.bytesToHex(acInputCurrent) + "\n";
			str = str + "dc12VOutputVoltage = " + ByteUtility.bytesToHex(dc12VOutputVoltage) + "\n";
			str = str + "dc12VOutputCurrent = " + ByteUtility.bytesToHex(dc12VOutputCurrent) + "\n";
			str = str + "temperature1 = " + ByteUtility.bytesToHex(temperature1) + "\n";
			str = str + "temperature2 = " + ByteUtility.bytesToHex(temperature2) + "\n";
			str = str + "fan1 = " + ByteUtility.bytesToHex(fan1) + "\n";
			str = str + "fan2 = " + ByteUtility.bytesToHex(fan2) + "\n";
			str = str + "dc12VOutputPower = " + ByteUtility.bytesToHex(dc12VOutputPower) + "\n";
			str = str + "acInputPower = " + ByteUtility.bytesToHex(acInputPower) + "\n";
			str = str + "pmBusRevision = " + ByteUtility.bytesToHex(pmBusRevision) + "\n";			
			str = str + "pwsSerialNumber = " + ByteUtility.bytesToHex(pwsSerialNumber) + "\n";
			str = str + "-------------------------------------------------------------\n";
			str = str + "acInputVoltage(F) = " + getACInputVoltage() + "\n";
			str = str + "acInputCurrent(F) = " + getACInputCurrent() + "\n";
			str = str + "dc12vOutputVoltage(F) = " + getDC12VOutputVoltage() + "\n";
			str = str + "dc12vOutputCurrent(F) = " + getDC12VOutputCurrent() + "\n";
			str = str + "temperature1(F) = " + getTemperature1() + "\n";
			str = str + "temperature2(F) = " + getTemperature2() + "\n";
			str = str + "fan1(F) = " + getFan1() + "\n";
			str = str + "fan2(F) = " + getFan2() + "\n";
			str = str + "dc12VOutputPower(F) = " + getDC12VOutputPower() + "\n";
			str = str + "acInputPower(F) = " + getACInputPower() + "\n";
			str = str + "pmBusRevision(F) = " + getPMBusRevision() + "\n";
			str = str + "PWS Serial Number(F) = " + getPWSSerialNumber() + "\n";
			str = str + "PWS Module Number(F) = " + getPWSModuleNumber() + "\n";
			str = str + "PWS Revision(F) = " + getPWSRevision() + "\n";
			return str;
		}
	
		public String toFormatedHeader(){
			String formatTemplate = " %-30s | %30s \n";
			StringBuffer header = new StringBuffer();			
	
			header.append( String.format( formatTemplate, "Item", "Value" ) );
			header.append( String.format( formatTemplate, "----", "-----" ) );
			
			return header.toString();
		}

		/**
		 * Builds one padded two-column row per item, printing N/A for any reading whose flag is
		 * false.
		 */
		public String toFormatedString(){
			String f = " %-30s | %30s \n";
			StringBuffer fStr = new StringBuffer();			
			
			// The DC label is added to the three input rows when the input type flag indicates DC
			// input.
			String inputTypeString = isDCInput()?" (DC)":"";
			fStr.append( String.format( f, "Status", isStatusByte?getStatus():"N/A" ) );
			fStr.append( String.format( f, "Input Voltage" + inputTypeString, isAcInputVoltage?(doubleToString(getACInputVoltage())+" V"):"N/A" ) );			
			fStr.append( String.format( f, "Input Current" + inputTypeString, isAcInputCurrent?(doubleToString(getACInputCurrent())+" A"):"N/A" ) );
			
			fStr.append( String.format( f, "Main Output Voltage", isDc12VOutputVoltage?(doubleToString(getDC12VOutputVoltage())+" V"):"N/A" ) );			
			fStr.append( String.format( f, "Main Output Current", isDc12VOutputCurrent?(doubleToString(getDC12VOutputCurrent())+" A"):"N/A" ) );
			
			fStr.append( String.format( f, "Temperature 1", isTemperature1?showCandF(getTemperature1()):"N/A" ) );
			fStr.append( String.format( f, "Temperature 2", isTemperature2?showCandF(getTemperature2()):"N/A" ) );			
			fStr.append( String.format( f, "Fan 1", isFan1?(""+(int)getFan1()+" RPM"):"N/A" ) );
			//PWS-721P has no fan 2
			if(isPwsModuleNumber && (getPWSModuleNumber().indexOf("721") == -1)) {
				fStr.append( String.format( f, "Fan 2", isFan2?(""+(int)getFan2()+" RPM"):"N/A" ) );
			}
			fStr.append( String.format( f, "Main Output Power", isDc12VOutputPower?(""+getDC12VOutputPower()+" W"):"N/A" ) );			
			fStr.append( String.format( f, "Input Power" + inputTypeString, isAcInputPower?(""+getACInputPower()+" W"):"N/A" ) );
			
			fStr.append( String.format( f, "PMBus Revision", isPmBusRevision?getPMBusRevision():"N/A" ) );			
			
			fStr.append( String.format( f, "PWS Serial Number", isPwsSerialNumber?getPWSSerialNumber():"N/A" ) );
			fStr.append( String.format( f, "PWS Module Number", isPwsModuleNumber?getPWSModuleNumber():"N/A" ) );
			fStr.append( String.format( f, "PWS Revision", isPwsRevision?getPWSRevision():"N/A" ) );
			// isShowPWSFullStatus and isSimpleStatus are fields of the enclosing command, so they
			// are read at formatting time, not at collection time.
			if( isShowPWSFullStatus == true ){
				fStr.append(getStatusDescription(isSimpleStatus));
			}
			return fStr.toString();
		}
		
		public String uiGetStatus(){
			return isStatusByte?getStatus():"N/A";
		}
		
		public String uiGetACInputVoltage(){
			return isAcInputVoltage?(doubleToString(getACInputVoltage())+" V"):"N/A";
		}		
		
		public String uiGetACInputCurrent(){
			return isAcInputCurrent?(doubleToString(getACInputCurrent())+" A"):"N/A";
		}		
		
		public String uiGetDC12VOutputVoltage(){			
			return isDc12VOutputVoltage?(doubleToString(getDC12VOutputVoltage())+" V"):"N/A";
		}		
		
		public String uiGetDC12VOutputCurrent(){
			return isDc12VOutputCurrent?(doubleToString(getDC12VOutputCurrent())+" A"):"N/A";
		}		
		
		public String uiGetTemperature1(){
			return isTemperature1?showCandF(getTemperature1()):"N/A";
		}
		
		public String uiGetTemperature2(){
			return isTemperature2?showCandF(getTemperature2()):"N/A";
		}

		public String uiGetFan1(){
			return isFan1?(""+(int)getFan1()+" RPM"):"N/A";
		}
		
		public String uiGetFan2(){
			return isFan2?(""+(int)getFan2()+" RPM"):"N/A";
		}	

		public String uiGetDC12VOutputPower(){
			return isDc12VOutputPower?(""+getDC12VOutputPower()+" W"):"N/A";
		}
		
		public String uiGetACInputPower(){
			return isAcInputPower?(""+getACInputPower()+" W"):"N/A";
		}		
	
		public String uiGetPMBusRevision(){
			return isPmBusRevision?getPMBusRevision():"N/A";
		}
		
		public String uiGetPWSSerialNumber(){			
			return isPwsSerialNumber?getPWSSerialNumber():"N/A";
		}

		public String uiGetPWSModuleNumber(){			
			return isPwsModuleNumber?getPWSModuleNumber():"N/A";
		}
		
		public String uiGetPWSRevision(){		
			return isPwsRevision?getPWSRevision():"N/A";
		}

		/**
		 * Zero reads as N/A; otherwise Fahrenheit is rounded, e.g. 40 gives 40C/104F.
		 */
		public String showCandF(int c) {
			if(c==0){
				return "N/A";
			}else{
				long f = Math.round(c*1.8 + 32);
				return ""+c+ "C/" + f + "F";
			}
		}
		/**
		 * Truncates toward zero to two decimals, e.g. 12.3456 gives 12.34 and -1.239 gives -1.23.
		 */
		public String doubleToString(double value){
			int temp = (int)(value*100);
			double d = (double)temp/(double)100;
			return ""+d;
		}
		
		/**
		 * Linear format: the top 5 bits of temp[1] are a signed exponent and the low 11 bits a
		 * signed mantissa, e.g. {0x64, 0xF8} gives exponent -1 and mantissa 100, so 50.0.
		 */
		public double linearDataFormat(byte[] temp){
			double factor=0;
			if( ((byte)(temp[1]&0x80)) == (byte)0x80){
				// temp[1] is a negative byte here, so >>3 sign-extends and the OR with 0xE0 keeps
				// a 5-bit two's complement exponent, e.g. 0xF8 gives -1.
				factor = Math.pow(2, (byte)((temp[1]>>3)|0xE0) );
			}else{
				factor = Math.pow(2, (temp[1]>>3) );
			}					
			// Clears the exponent bits in place, leaving the 3 high mantissa bits for the 11-bit
			// value.
			temp[1] = (byte)(temp[1]&0x07);				
			int reading = ByteUtility.twoBytesToIntLSB(temp);
			// Mantissa values of 1024 to 2047 are negative, e.g. 0x0400 becomes -1024.
			if( reading >= 1024 ) reading = reading - 2048;
			double returnValue = reading*factor;			
			return returnValue;			
		}
		
		/**
		 * Same exponent handling as linearDataFormat but the mantissa stays unsigned, e.g. {0x00,
		 * 0x04} gives 1024 here and -1024 there.
		 */
		public double unsignedLinearDataFormat(byte[] temp){
			double factor=0;
			if( ((byte)(temp[1]&0x80)) == (byte)0x80){
				factor = Math.pow(2, (byte)((temp[1]>>3)|0xE0) );
			}else{
				factor = Math.pow(2, (temp[1]>>3) );
			}					
			temp[1] = (byte)(temp[1]&0x07);				
			int reading = ByteUtility.twoBytesToIntLSB(temp);
			double returnValue = reading*factor;			
			return returnValue;			
		}
		
		/**
		 * Any module name containing 721 counts, and only when the module number was read.
		 */
		public boolean isSMCOldPower(){
			if( !isPwsModuleNumber )
				return false;
				
			String moduleNumber = new String( pwsModuleNumber );
			
			if( moduleNumber.indexOf("721") != -1 ){
				return true;
			}else{
				return false;
			}			
		}
		
		/**
		 * Entry point through which StatusManager reaches the bus via the enclosing command.
		 */
		public byte getStatusDetailByte(byte readCount,byte cmdCode, int returnIndex) throws Exception{
			return getStatusDetail(readCount,cmdCode, returnIndex);
		}

		/**
		 * Formats one row per message across all status groups, or a single OK row when isStatusOK
		 * accepts the map.
		 */
		public String getStatusDescription(boolean isSimple){
			Map<String, Map<Integer,String>> statusMsgs = statusManager.getStatusDescription(isSimple);
			String f = " %-30s | %30s \n";
			StringBuffer fStr = new StringBuffer();
			if( isStatusOK(statusMsgs) ){
				fStr.append( String.format( f, "Status","OK") );
			}else {
				for(String key:statusMsgs.keySet()){
					for( String msg : statusMsgs.get(key).values() ){
						fStr.append( String.format( f,key,msg) );
					}
				}
			}
			return fStr.toString();
		}

		/**
		 * Null or empty maps and a map holding only the Status CML group are OK; otherwise any
		 * non-blank message means not OK.
		 */
		private boolean isStatusOK(Map<String, Map<Integer,String>> statusMsgs){
			if( statusMsgs == null || statusMsgs.isEmpty() )
				return true;

			if(statusMsgs.size()==1 && statusMsgs.containsKey("Status CML"))
				return true;
			String msg = null;
			for( String key : statusMsgs.keySet() ){
				for( String item : statusMsgs.get(key).values() ){
					msg = item;
					if( msg != null && !(msg.trim().equals("")) && !(msg.isEmpty())  ){
						return false;
					}
				}
			}
			return true;
		}
	}

	/**
	 * One-byte readings taken straight from a PSU FRU device, with fans decoded as raw count times
	 * 30/0.262.
	 */
	public class FRUHealth{
		public byte statusByte;
		public byte temperature;
		public byte fan1;
		public byte fan2;
		public byte[] pwsSerialNumber;
		public byte[] pwsModuleNumber;
		
		public boolean isStatusByte;
		public boolean isTemperature;
		public boolean isFan1;
		public boolean isFan2;
		public boolean isPwsSerialNumber;
		public boolean isPwsModuleNumber;
		
		public byte getStatus(){
			return statusByte;
		}
	
		public byte getTemperature(){
			return temperature;
		}		
		
		/**
		 * Example: a raw byte of 0x64 (100) gives 11450.38; masking with 0xFF keeps counts above
		 * 127 positive.
		 */
		public double getFan1(){						
			return 30/0.262*(fan1&0xFF);
		}	

		public double getFan2(){
			return 30/0.262*(fan2&0xFF);			
 		}
		
		public String toString(){
			String str = "";
			str = str +  "statusByte = " + ByteUtility.byteToHex(statusByte) + "\n";
			str = str + "temperature = " + ByteUtility.byteToHex(temperature) + "\n";			 
			str = str + "fan1 = " + ByteUtility.byteToHex(fan1) + "\n";
			str = str + "fan2 = " + ByteUtility.byteToHex(fan2) + "\n";
			str = str + "-------------------------------------------------------------\n";
			str = str + "statusByte(F) = " + (statusByte==0?"off":"on") + "\n";
			str = str + "temperature1(F) = " + getTemperature() + "\n";			
			str = str + "fan1(F) = " + getFan1() + "\n";
			str = str + "fan2(F) = " + getFan2() + "\n";	
			return str;
		}

		public String toFormatedHeader(){
			String formatTemplate = " %-30s | %20s \n";
			StringBuffer header = new StringBuffer();			
	
			header.append( String.format( formatTemplate, "Item", "Value" ) );
			header.append( String.format( formatTemplate, "----", "-----" ) );
			
			return header.toString();
		}

		public String toFormatedString(){
			String f = " %-30s | %20s \n";
			StringBuffer fStr = new StringBuffer();			
			
			// Status reads Off for a zero byte and On for any other value.
			fStr.append( String.format( f, "Status", isStatusByte?(statusByte==0?"Off":"On"):"N/A" ) );			
			// Temperature is shown only when the status byte is nonzero, whatever isTemperature
			// says.
			fStr.append( String.format( f, "Temperature", statusByte==0?"N/A":showCandF(getTemperature()) ) );
			
			fStr.append( String.format( f, "Fan 1", isFan1?(""+(int)getFan1()+" RPM"):"N/A" ) );
			//Check if it has Fan#2 or not
			if(getFan2() != 0){
				fStr.append( String.format( f, "Fan 2", isFan2?(""+(int)getFan2()+" RPM"):"N/A" ) );
			}
			
			
			return fStr.toString();
		}
	
		public String uiGetTemperature(){
			return statusByte==0?"N/A":showCandF(getTemperature());
		}		
		
		public String uiGetFan(){			
			return isFan1?(""+(int)getFan1()+" RPM"):"N/A";
		}		

		protected String showCandF(int c) {
			if(c==0){
				return "N/A";
			}else{
				long f = Math.round(c*1.8 + 32);
				return ""+c+ "C/" + f + "F";
			}
		}
		public String doubleToString(double value){
			int temp = (int)(value*100);
			double d = (double)temp/(double)100;
			return ""+d;
		}
	}

	/**
	 * Wraps a parsed FRU image plus the raw 256 bytes; fixed raw offsets 0xE0..0xF3 hold live
	 * battery values that the FRU parser does not expose.
	 */
	public class BBPHealth{
		FRUInfo fruInfo;
		byte[] orgRaw;
		
		public void fromRaw(byte[] raw){			
			//parse with a 16-byte internal area, then restore the default
			FRU_Internal.fixedInternalAreaSize = 2*8;
			// The size is a static field, so it is 16 for every FRU parse made while this call
			// runs.
			fruInfo = FRUInfo.fromRaw(raw);
			FRU_Internal.fixedInternalAreaSize = 8;
			// Kept so the getters below can read fixed offsets directly.
			orgRaw = raw;
		}
		
		/**
		 * The PWS-1K01B-1R takes its pack temperature from raw offset 0xEF; other models take it
		 * from byte 0 of the internal-area use data.
		 */
		public byte getBatteryPackTemperature(){			
			String product = getProductName();
			if( product.equals("PWS-1K01B-1R") )
				return orgRaw[0xEF];
			else				
				return fruInfo.fru.internal.useData[0];
		}
		
		public String getBatteryPackTemperatureDisplay(){
			// Zero or negative readings show as N/A.
			return getBatteryPackTemperature()==0||getBatteryPackTemperature()<0?"N/A":showCandF(getBatteryPackTemperature());
		}
		
		public byte getBatteryPowerStatus(){
			return fruInfo.fru.internal.useData[3];
		}
		
		public String getBatteryPowerStatusDisplay(){
			// Bit 0 of use-data byte 3 decides Normal or Not Operational.
			if((getBatteryPowerStatus()&1)==1){
				return "Normal";
			}else{
				return "Not Operational";
			}
		}
		
		public byte getBatteryPackTemperatureLimit(){
			return fruInfo.fru.internal.useData[4];
		}
		
		public byte getFirmwareVersion(){
			return fruInfo.fru.internal.useData[13];			
			
		}
		
		/**
		 * Values below 0x20 show 1.0, which includes bytes 0x80 and up because they are negative;
		 * otherwise high and low nibbles, e.g. 0x23 gives 2.3.
		 */
		public String getFirmwareVersionDisplay(){
			if(getFirmwareVersion()<0x20)
				return "1.0";
			String v = "" + (getFirmwareVersion()>>4) + "."	+ (getFirmwareVersion()&0x0F);
			return v;
		}
		
		public byte getFRUFileRevision(){
			return fruInfo.fru.internal.useData[14];
		}
		
		public String getProductManufacturer(){
			return new String(fruInfo.fru.product.productManufacturerName);
		}
		
		public String getProductName(){
			return new String(fruInfo.fru.product.productName);
		}
		
		public String getProductVersion(){
			return new String(fruInfo.fru.product.productVersion);
		}
		
		public String getProductSerialNumber(){
			return new String(fruInfo.fru.product.productSerialNumber);
		}

		public byte getRemainingRelativeBatteryEnergy(){
			return orgRaw[0xE0];
		}
		
		public String getRemainingRelativeBatteryEnergyDisplay(){
			return (getRemainingRelativeBatteryEnergy()) + "%";
		}
		
		/**
		 * Joins raw offsets 0xE1 and 0xE2 with the helper's LSB-first ordering.
		 */
		public int getBatteryVoltage(){
			byte[] b = new byte[2];
			b[0] = orgRaw[0xE1];
			b[1] = orgRaw[0xE2];
			return ByteUtility.twoBytesToIntLSB(b);
		}
		
		/**
		 * Above 1000 the value is shown in volts with two decimals, e.g. 12600 gives 12.6 V;
		 * otherwise e.g. 800 gives 800 mV.
		 */
		public String getBatteryVoltageDisplay(){
			if( getBatteryVoltage() > 1000 ){
				double v = (double)getBatteryVoltage()/(double)1000;
				return "" + doubleToString(v) + " V";
			}else 
				return "" + (getBatteryVoltage()) + " mV";
		}
		
		/**
		 * Signed two-byte value from offsets 0xE3..0xE4, used as counts of 10 mA.
		 */
		public int getBatteryCurrent(){
			byte[] b = new byte[2];
			b[0] = orgRaw[0xE3];
			b[1] = orgRaw[0xE4];										
			return ByteUtility.twoBytesToIntLSBSigned(b);						
		}
		
		/**
		 * Magnitudes over 100 are shown in amps, e.g. 250 gives 2.5 A and -250 gives -2.5 A;
		 * smaller values are multiplied by 10, e.g. 50 gives 500 mA.
		 */
		public String getBatteryCurrentDisplay(){
			if( getBatteryCurrent() > 100 ){
				double v = (double)getBatteryCurrent()/(double)100;
				return "" + doubleToString(v) + " A";
			}else if( getBatteryCurrent() < -100 ){
				double v = (double)getBatteryCurrent()/(double)100;				
				return "" + doubleToString(v) + " A";
			}
			else
				return "" + (getBatteryCurrent()*10) + " mA";
		}
		
		public int getBatteryStatus(){
			byte[] b = new byte[2];
			b[0] = orgRaw[0xE5];
			b[1] = orgRaw[0xE6];
			return ByteUtility.twoBytesToIntLSB(b);						
		}
		
		/**
		 * Tests bits 0 to 15 in order: constValue starts at bit 0 and becomes 1 << i after each
		 * pass; only bits with a description are listed.
		 */
		public ArrayList getBatteryStatusDisplay(){
			int status = getBatteryStatus();
			ArrayList list = new ArrayList();			
			int constValue = 0x0001;
			int loop = 0x0010;
			for( int i=1; i<=loop; i++){
				if( (status&constValue) == constValue ){
					String message = getBatteryStatusDescription(constValue);
					if( message != null ){
						list.add( message );
					}					
				}
				constValue = 0x0001 << i;
			}
			return list;
		}
		
		public int getCycleCount(){
			byte[] b = new byte[2];
			b[0] = orgRaw[0xE7];
			b[1] = orgRaw[0xE8];
			return ByteUtility.twoBytesToIntLSB(b);			
		}
		
		public String getCycleCountDisplay(){
			// Negative counts display as 0.
			return getCycleCount()<0?"0":""+getCycleCount();
		}	
	
		public byte getBatteryDischargeTimerResponse(){
			return orgRaw[0xE9];
		}

		public byte getBatteryDischargeTimerCommand(){
			return orgRaw[0xEA];
		}

		/**
		 * Bit 7 of the command byte at 0xEA selects auto mode, whose low 6 bits are the day count,
		 * e.g. 0x87 gives Auto (7 days).
		 */
		public String getBatteryDischargeSettingDisplay(){
			boolean isAutoDischarge;
			if( (byte)(getBatteryDischargeTimerCommand() &0x80) == (byte)0x80)
				isAutoDischarge = true;
			else
				isAutoDischarge = false;
			int dischargeDay = getBatteryDischargeTimerCommand()&0x3F;
			if(isAutoDischarge){
				return "Auto (" + dischargeDay + " days)";
			}
			return "User";
		}

		/**
		 * Remaining days come from the low 6 bits of the response byte at 0xE9, formatted the same
		 * way in both modes.
		 */
		public String getBatteryDischargeRemainingDaysDisplay(){
			boolean isAutoDischarge;
			if( (byte)(getBatteryDischargeTimerCommand() &0x80) == (byte)0x80)
				isAutoDischarge = true;
			else
				isAutoDischarge = false;
			int remainingDay = getBatteryDischargeTimerResponse()&0x3F;
			if(isAutoDischarge){
				return remainingDay + " days";
			}else{
				return remainingDay + " days";
			}
		}

		/**
		 * Bit 7 of the response byte wins over bit 6, so a byte with both set reports auto.
		 */
		public String getBatteryDischargeStatusDisplay(){
			if( (byte)(getBatteryDischargeTimerResponse() &0x80) == (byte)0x80)
				return "Discharging (auto)";
			else if( (byte)(getBatteryDischargeTimerResponse() &0x40) == (byte)0x40){
				return "Discharging (user)";
			}
			return "None";
		}

	
		public byte getBoardTemperature(){
			return orgRaw[0xEF];
		}
		
		public String getBoardTemperatureDisplay(){
			return getBoardTemperature()==0||getBoardTemperature()<0?"N/A":showCandF(getBoardTemperature());
		}		
		
		public int getBatteryOutputWattage(){
			byte[] b = new byte[2];
			b[0] = orgRaw[0xF2];
			b[1] = orgRaw[0xF3];
			return ByteUtility.twoBytesToIntLSB(b);			
		}
		
		public String getBatteryOutputWattageDisplay(){
			return "" + (getBatteryOutputWattage()) + " W";			 
		}

		public String getBatteryStatusNumberDisplay(){
			// Prints offset 0xE6 before 0xE5, i.e. the high byte first.
			return "0x"+ByteUtility.byteToHex(orgRaw[0xE6])+ByteUtility.byteToHex(orgRaw[0xE5]);
		}

		public String getBatteryStatusDescriptionsDisplay(){
			String desc = "";
			ArrayList list = getBatteryStatusDisplay();
			if(list.size()!=0){				
				for(int i=0;i<list.size();i++){
					desc = desc + list.get(i);
				}				
			}else{
				desc = desc + "None";				
			}
			return desc;
		}

		/**
		 * Returns null for bits without a label, which getBatteryStatusDisplay skips.
		 */
		public String getBatteryStatusDescription(int index){
			switch(index){
				case 0x0010 : return "[FULLY DISCHARGED]";
				case 0x0020: return "[FULLY CHARGED]";
				case 0x0040: return "[DISCHARGING]";
				case 0x0100: return "[REMAINING TIME]";
				case 0x0200: return "[REMAINING CAPACITY]";
				case 0x0800: return "[TERMINATE DISCHARGE]";
				case 0x1000: return "[OVER TEMP]";
				case 0x4000: return "[TERMINATE CHARGE]";			
			}
			return null;
		}
		
		public String toString(){
			String str  = "";
			return str;
		}
		
		public String toFormatedHeader(){
			String formatTemplate = " %-30s | %20s \n";
			StringBuffer header = new StringBuffer();			
	
			header.append( String.format( formatTemplate, "Item", "Value" ) );
			header.append( String.format( formatTemplate, "----", "-----" ) );
			
			return header.toString();
		}

		public String toFormatedString(){
			String f = " %-30s | %20s \n";
			StringBuffer fStr = new StringBuffer();						
			
			fStr.append( String.format( f, "Manufacturer", getProductManufacturer() ) );
			fStr.append( String.format( f, "Model Name", getProductName() ) );
			fStr.append( String.format( f, "Serial Number", getProductSerialNumber() ) );
			fStr.append( String.format( f, "Product Version", getProductVersion() ) );
			fStr.append( String.format( f, "Firmware version", getFirmwareVersionDisplay() ) );
			fStr.append( String.format( f, "-----", "" ) );
			fStr.append( String.format( f, "Battery Voltage", this.getBatteryVoltageDisplay() ) );
			fStr.append( String.format( f, "Battery Current", this.getBatteryCurrentDisplay() ) );
			fStr.append( String.format( f, "Battery Pack Temp", this.getBatteryPackTemperatureDisplay() ) );
			//If it is PWS-1K01B-1R, then do not display the BOARD_TEMPERATURE. 
			if((getBoardTemperature()>0)&&(!getProductName().equals("PWS-1K01B-1R"))){
				fStr.append( String.format( f, "Board Temp", this.getBoardTemperatureDisplay() ) );
			}
			fStr.append( String.format( f, "Power Wattage", this.getBatteryOutputWattageDisplay() ) );
			fStr.append( String.format( f, "Cycle Count", this.getCycleCountDisplay() ) );			
			fStr.append( String.format( f, "-----", "" ) );			
			fStr.append( String.format( f, "Battery Power Status", this.getBatteryPowerStatusDisplay() ) );
			fStr.append( String.format( f, "Remaining Energy", this.getRemainingRelativeBatteryEnergyDisplay() ) );
			fStr.append( String.format( f, "Discharge Status", this.getBatteryDischargeStatusDisplay() ) );
			fStr.append( String.format( f, "Discharge Setting", this.getBatteryDischargeSettingDisplay() ) );
			fStr.append( String.format( f, "Discharge Remaining Days", this.getBatteryDischargeRemainingDaysDisplay() ) );
			fStr.append( String.format( f, "Battery Status", this.getBatteryStatusNumberDisplay() ) );
			ArrayList list = getBatteryStatusDisplay();
			if(list.size()!=0){				
				for(int i=0;i<list.size();i++){
					fStr.append( String.format( f, "", list.get(i)) );
				}				
			}else{				
				fStr.append( String.format( f, "", "None" ) );				
			}

			return fStr.toString();
		}
		
		public String showCandF(int c) {
			if(c==0){
				return "N/A";
			}else{
				long f = Math.round(c*1.8 + 32);
				return ""+c+ "C/" + f + "F";
			}
		}
		
		public String doubleToString(double value){
			int temp = (int)(value*100);
			double d = (double)temp/(double)100;
			return ""+d;
		}

	}
	
	/**
	 * Chooses the manufacturer register codes for firmware upload from the slave address: one set
	 * for 0x78..0x7E and another for every other address.
	 */
	public class PSUBootLoader{
		byte slave;
		
		byte MFR_MODEL;
		byte MFR_HW_COMPATIBILITY;
		byte MFR_FWUPLOAD_CAPABILITY;
		byte MFR_FWUPLOAD_MODE;
		byte MFR_FWUPLOAD;
		byte MFR_FWUPLOAD_STATUS;
		byte MFR_FW_REVISION;

		byte[] slave7X = new byte[]{0x78,0x7A,0x7C,0x7E};
		byte[] slaveBX = new byte[]{(byte)0xB0, (byte)0xB2, (byte)0xB4, (byte)0xB6};

		boolean isSlave7X = false;

		public PSUBootLoader(byte slave_address) {
			slave = slave_address;

			// Only the four 0x7X addresses select the F6..FB set; 0xBX and any unlisted address
			// get the D4..D9 set, and MFR_MODEL is 0x9A in both.
			for(int i=0;i<slave7X.length;i++){
				if(slave == slave7X[i]){
					isSlave7X = true;
					break;
				}
			}

			if(isSlave7X){
				MFR_MODEL = (byte)0x9A;
				MFR_HW_COMPATIBILITY = (byte)0xF6;
				MFR_FWUPLOAD_CAPABILITY = (byte)0xF7;
				MFR_FWUPLOAD_MODE = (byte)0xF8;
				MFR_FWUPLOAD = (byte)0xF9;
				MFR_FWUPLOAD_STATUS = (byte)0xFA;
				MFR_FW_REVISION = (byte)0xFB;
			}else{
				MFR_MODEL = (byte)0x9A;
				MFR_HW_COMPATIBILITY = (byte)0xD4;
				MFR_FWUPLOAD_CAPABILITY = (byte)0xD5;
				MFR_FWUPLOAD_MODE = (byte)0xD6;
				MFR_FWUPLOAD = (byte)0xD7;
				MFR_FWUPLOAD_STATUS = (byte)0xD8;
				MFR_FW_REVISION = (byte)0xD9;
			}
		}

		public byte getMFR_MODEL() {
			return MFR_MODEL;
		}

		public byte getMFR_HW_COMPATIBILITY() {
			return MFR_HW_COMPATIBILITY;
		}

		public byte getMFR_FWUPLOAD_CAPABILITY() {
			return MFR_FWUPLOAD_CAPABILITY;
		}

		public byte getMFR_FWUPLOAD_MODE() {
			return MFR_FWUPLOAD_MODE;
		}

		public byte getMFR_FWUPLOAD() {
			return MFR_FWUPLOAD;
		}

		public byte getMFR_FWUPLOAD_STATUS() {
			return MFR_FWUPLOAD_STATUS;
		}

		public byte getMFR_FW_REVISION() {
			return MFR_FW_REVISION;
		}
	}

	/**
	 * Decodes {0x00, 0x04}: exponent 0 and mantissa 0x400 = 1024, which wraps to -1024, so it
	 * prints -1024.0.
	 */
	public void test(){
		PMBusHealth pmBusHealth = new PMBusHealth();
		byte[] b = new byte[2];
		b[0] = 0x00;
		b[1] = 0x04;
		double d = pmBusHealth.linearDataFormat(b);
		System.out.println("d =" + d);
	}
	
	public static void main(String[] args){
		// Runs with a null interface, so no bus traffic happens; only the local decoder is used.
		IPMII2CPMBusCommand command = new IPMII2CPMBusCommand( null );
		command.test();
	}
		
	/**
	 * @return the busID
	 */
	public byte getBusID() {
		return busID;
	}
	
	/**
	 * @return the slaveAddr
	 */
	public byte getSlaveAddr() {
		return slaveAddr;
	}
	
	/**
	 * @return the availableSlaveAddrs
	 */
	public byte[] getAvailableSlaveAddrs() {
		return availableSlaveAddrs;
	}
	
	/**
	 * Maps each found address to its name through slaveAddrsToModuleName, returning an empty list
	 * before any detection has run.
	 */
	public ArrayList getAvailableSlaveAddrsName(){
		ArrayList list = new ArrayList();
		
		if( availableSlaveAddrs == null )
			return list;
		
		for( int i=0; i<availableSlaveAddrs.length; i++ ){
			Byte b = new Byte(availableSlaveAddrs[i]);
			list.add(slaveAddrsToModuleName.get(b));
		}
		return list;		
	}

	/**
	 * @return the slaveAddrFRU
	 */
	public byte getSlaveAddrFRU() {
		return slaveAddrFRU;
	}
	
	/**
	 * @return the availableSlaveAddrsFRU
	 */
	public byte[] getAvailableSlaveAddrsFRU() {
		return availableSlaveAddrsFRU;
	}
	
	public ArrayList getAvailableSlaveAddrsFRUName(){
		ArrayList list = new ArrayList();
		
		if( availableSlaveAddrsFRU == null )
			return list;

		for( int i=0; i<availableSlaveAddrsFRU.length; i++ ){
			Byte b = new Byte(availableSlaveAddrsFRU[i]);
			list.add(slaveAddrsFruToModuleName.get(b));
		}
		return list;		
	}
	/**
	 * @return getAvailableSlaveAddrsFRUBBP
	 */
	public byte[] getAvailableSlaveAddrsFRUBBP() {
		return availableSlaveAddrsFRUBBP;
	}
	
	public ArrayList getAvailableSlaveAddrsFRUBBPName(){
		ArrayList list = new ArrayList();
		
		if( availableSlaveAddrsFRUBBP == null )
			return list;

		for( int i=0; i<availableSlaveAddrsFRUBBP.length; i++ ){
			Byte b = new Byte(availableSlaveAddrsFRUBBP[i]);
			list.add(slaveAddrsFruBBPToModuleName.get(b));
		}
		return list;		
	}
	/**
	 * @param busID the busID to set
	 */
	public void setBusID(byte busID) {
		this.busID = busID;
	}
	
	/**
	 * @param slaveAddr the slaveAddr to set
	 */
	public void setSlaveAddr(byte slaveAddr) {
		this.slaveAddr = slaveAddr;
	}
	/**
	 * @param slaveAddrFRU the slaveAddrFRU to set
	 */
	public void setSlaveAddrFRU(byte slaveAddrFRU) {
		this.slaveAddrFRU = slaveAddrFRU;
	}
	
	/**
	 * @param slaveAddrFRUBBP
	 */
	public void setSlaveAddrFRUBBP(byte slaveAddrFRUBBP) {
		this.slaveAddrFRUBBP = slaveAddrFRUBBP;
	}

	/**
	 * Module number from a PMBus address: both groups count from 1, the 0xBX group up to 6;
	 * unknown addresses give 0.
	 */
	public int getModule(byte aSlaveAddr){
		if( aSlaveAddr == 0x78 )
			return 1;
		if( aSlaveAddr == 0x7A )
			return 2;
		if( aSlaveAddr == 0x7C )
			return 3;
		if( aSlaveAddr == 0x7E )
			return 4;			

		if( aSlaveAddr == (byte)0xB0 )
			return 1;
		if( aSlaveAddr == (byte)0xB2 )
			return 2;
		if( aSlaveAddr == (byte)0xB4 )
			return 3;
		if( aSlaveAddr == (byte)0xB6 )
			return 4;
		if( aSlaveAddr == (byte)0xB8 )
			return 5;
		if( aSlaveAddr == (byte)0xBA )
			return 6;
		
		return 0;
	}
	
	/**
	 * Same numbering for FRU addresses, with 0 for anything unlisted.
	 */
	public int getModuleByFRU(byte aSlaveAddrFRU){
		if( aSlaveAddrFRU == 0x70 )
			return 1;
		if( aSlaveAddrFRU == 0x72 )
			return 2;
		if( aSlaveAddrFRU == 0x74 )
			return 3;
		if( aSlaveAddrFRU == 0x76 )
			return 4;			

		if( aSlaveAddrFRU == (byte)0xA0 )
			return 1;
		if( aSlaveAddrFRU == (byte)0xA2 )
			return 2;
		if( aSlaveAddrFRU == (byte)0xA4 )
			return 3;
		if( aSlaveAddrFRU == (byte)0xA6 )
			return 4;
		if( aSlaveAddrFRU == (byte)0xA8 )
			return 5;
		if( aSlaveAddrFRU == (byte)0xAA )
			return 6;
		
		return 0;
	}

	public int getModuleByFRUBBP(byte aSlaveAddrFRUBBP){
		if( aSlaveAddrFRUBBP == 0x70 )
			return 1;
		if( aSlaveAddrFRUBBP == 0x72 )
			return 2;
		if( aSlaveAddrFRUBBP == 0x74 )
			return 3;
		if( aSlaveAddrFRUBBP == 0x76 )
			return 4;
		return 0;
	}
	/**
	 * Permanently sets bus 3 and address 0x72, reads registers 0, 1 and 2 one byte each and joins
	 * them highest first, e.g. 01, 02, 03 become 03.02.01; any failure returns null.
	 */
	public String getCPLDversion(){
		//use CB3 CPLD
		this.busID = 3;
		this.slaveAddr = (byte) 0x72;

		byte[] cpld = new byte[3];
		byte[] data = new byte[1];
		for( int i = 0 ; i < 3 ; i++ ){
			data[0] = (byte)i;
			try {
				byte[] result = sendPMBusCommand( (byte)1, data );
				cpld[i] = result[0];
			}catch( Exception ex){
				return null;
			}
		}

		String s = ByteUtility.byteToHex(cpld[2]) + "." + ByteUtility.byteToHex(cpld[1]) + "." + ByteUtility.byteToHex(cpld[0]);
		s = s.toLowerCase();
		return s;
	}
	/**
	 * Permanently sets bus 5 and address 0x84, reads 3 bytes starting at register 5 and prints
	 * them highest first.
	 */
	public String getHGICarrierBoardCPLDVersion(){
		this.busID = 5;
		this.slaveAddr = (byte) 0x84;//0x42
		
		byte[] data = new byte[1];
		data[0] = (byte)5;

		byte[] result;
		try {
			result = sendPMBusCommand( (byte)3, data );
		}catch( Exception ex){
			return null;
		}

		String s = ByteUtility.byteToHex(result[2]) + "." + ByteUtility.byteToHex(result[1]) + "." + ByteUtility.byteToHex(result[0]);
		return s;
	}
	/**
	 * Permanently sets bus 21 and address 0x70 and reads registers 5, 6 and 7 one byte each;
	 * unlike the CB3 variants the text is not lower-cased.
	 */
	public String getTatlowCPLDVersion(){
		this.busID = 21;
		this.slaveAddr = (byte) 0x70;

		byte[] cpld = new byte[3];
		byte[] data = new byte[1];
		for( int i = 0 ; i < 3 ; i++ ){
			data[0] = (byte)(i + 5);
			try {
				byte[] result = sendPMBusCommand( (byte)1, data );
				cpld[i] = result[0];
			}catch( Exception ex){
				return null;
			}
		}

		String s = ByteUtility.byteToHex(cpld[2]) + "." + ByteUtility.byteToHex(cpld[1]) + "." + ByteUtility.byteToHex(cpld[0]);
		return s;
	}
	/**
	 * Same register scheme as the previous method but on bus 3, lower-cased.
	 */
	public String getPLLDversion2500(){
		//use CB3 CPLD
		this.busID = 3;
		this.slaveAddr = (byte) 0x70;

		byte[] cpld = new byte[3];
		byte[] data = new byte[1];
		for( int i = 0 ; i < 3 ; i++ ){
			data[0] = (byte)( i + 5);
			try {
				byte[] result = sendPMBusCommand( (byte)1, data );
				cpld[i] = result[0];
			}catch( Exception ex){
				return null;
			}
		}

		String s = ByteUtility.byteToHex(cpld[2]) + "." + ByteUtility.byteToHex(cpld[1]) + "." + ByteUtility.byteToHex(cpld[0]);
		s = s.toLowerCase();
		return s;
	}

	/**
	 * Returns the first response byte, or 0x00 after posting a message on any failure, so a real
	 * zero status cannot be told apart from a failure.
	 */
	public byte getBBPThrottleStatus(byte type){
		IPMIMessage resMessage = getBBPThrottleStatusCommand(type);

		if( resMessage != null )
		{
			if( resMessage.completionCode == 0 )
			{
				if( resMessage.data != null )
				{
					return resMessage.data[0];
				}else
				{
					MessageCenter.getInstance().put( this, "resMessage data is empty" );
					return 0x00;
				}
			}
			else
			{
				MessageCenter.getInstance().put( this, GlobalDefine.getCompletionCodeString(resMessage.completionCode) );

				return 0x00;
			}
		}else
		{
			MessageCenter.getInstance().put( this, "Can't execute getBBPThrottleStatus." );

			return 0x00;
		}
	}

	/**
	 * True only for completion code 0; other outcomes post a message to MessageCenter and return
	 * false.
	 */
	public boolean setBBPThrottleStatus(byte type, byte status){
		IPMIMessage resMessage = setBBPThrottleStatusCommand(type, status);
		if( resMessage != null )
		{
			if( resMessage.completionCode == 0 )
			{
				return true;				
			}
			else
			{
				MessageCenter.getInstance().put( this, GlobalDefine.getCompletionCodeString(resMessage.completionCode) );

				return false;
			}
		}else
		{
			MessageCenter.getInstance().put( this, "Can't execute setBBPThrottleStatus" );

			return false;
		}
	}
}
