/*
 * Builds OEM request payloads for NVMe add-on cards and sends each one through the inherited
 * ipmiInterface. Each raw command is wrapped by a checked helper. Most helpers return the response
 * data or true on completion code zero and throw IPMIException on a nonzero code or a null
 * response; setFWUploadArgument instead returns false. getAll drives discovery: it reads card 0
 * metadata to choose a slot count, probes drop-group mode, adjusts counts by board model, and then
 * walks cards, groups and slots into NVMEAOCInfo, AOCGroupInfo and VPD objects. The inner classes
 * are non-static, so their formatting reads the outer grouping flag and can send further requests.
 */
package com.velvera.ipmi;

import java.util.ArrayList;

public class IPMINVMECommand extends IPMICommand {
	/**
	 * Default discovery counts. getAll overwrites them for some firmware and board models, and
	 * nothing resets them, so the changed values carry over to later calls on this instance.
	 */
	int aocSize = 2;
	int slotSize = 12;
	int groupSize = 4;
	boolean groupingWithCPU = false;
	public IPMINVMECommand(IPMIInterface ipmiInterface) {
		super(ipmiInterface);
	}
	
	//Get PCIe SSD Parameter Command
	public IPMIMessage getPCIeSSDParameterCommand(byte aoc , byte slot , byte action , byte group) {
		// Eight-byte read request. The action byte picks what comes back: in this file 0 is card
		// or group metadata, 1 is one slot's raw VPD and 3 is drop-group status. The send result
		// is returned as is, including null, so callers must check it.
		IPMIMessage ipmiMessage = new IPMIMessage();
		byte[] data = new byte[8];
		data[0] = 0x6C; //NetFn
		data[1] = 0x00; //Sub NetFn
		data[2] = aoc; //Located Add-ons by paramter
		data[3] = slot; //Located the Slot by parameter
		data[4] = action; //Action
		data[5] = group;  //group ID
		data[6] = 0x00; //reserved
		data[7] = 0x72; //checksum
		ipmiMessage.setCommandAndData((byte)0xC0, (byte)0x70, data);
		
		IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
		return resMessage;
	}
	//Set PCIe SSD Parameter 
	public IPMIMessage setPCIeSSDParameterCommand(byte aoc , byte slot , byte action , byte group) {
		// Same addressing as the read request but with sub NetFn 1 and only six bytes, without the
		// reserved and checksum bytes. Used by setLocate.
		IPMIMessage ipmiMessage = new IPMIMessage();
		byte[] data = new byte[6];
		data[0] = 0x6C; //NetFn
		data[1] = 0x01; //Sub NetFn
		data[2] = aoc; //Located Add-ons by paramter
		data[3] = slot; //Located the Slot by parameter
		data[4] = action; //Action
		data[5] = group;  //group ID
		ipmiMessage.setCommandAndData((byte)0xC0, (byte)0x70, data);
		IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
		return resMessage;
	}
	//Get Eject Flag
	public IPMIMessage getEjectFlagCommand(byte aoc ,byte group) {
		// Uses the read path with slot fixed at 0 and action 2. The response is the eject bitmap
		// that isEjected decodes.
		IPMIMessage ipmiMessage = new IPMIMessage();
		byte[] data = new byte[6];
		data[0] = 0x6C; //NetFn
		data[1] = 0x00; //Sub NetFn
		data[2] = aoc; //Target Add-on
		data[3] = 0; //slot
		data[4] = 2; //Action
		data[5] = group;
		ipmiMessage.setCommandAndData((byte)0xC0, (byte)0x70, data);
		IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
		return resMessage;
	}
	//Get NVME VPD
	public IPMIMessage getNVMEVPDCommand(byte opcode , byte device ,byte group,byte slot) {
		// Argument order is device, group, slot, unlike the PCIe SSD commands. Callers here pass
		// opcode 0x01 for subsystem health, 0x02 for controller health and 0xC1 to assign
		// monitoring parameters.
		IPMIMessage ipmiMessage = new IPMIMessage();
		byte[] data = new byte[6];
		data[0] = (byte)0xd5; //Cmd (content must be D5H)
		data[1] = 0x01;
		data[2] = opcode;  //Sub cmd
		data[3] = device; //device ID
		data[4] = group;//group ID
		data[5] = slot; //slot ID
		ipmiMessage.setCommandAndData((byte)0xC0, (byte)0x70, data);
		IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
		return resMessage;
	}	
	//Set FW Upload Argument
	public IPMIMessage setFWUploadArgumentCommand(byte device ,byte group,byte slot,byte controller) {
		// Same header as getNVMEVPDCommand, with the sub command fixed at 0xC4 and a seventh byte
		// for the controller.
		IPMIMessage ipmiMessage = new IPMIMessage();
		byte[] data = new byte[7];
		data[0] = (byte)0xd5; //Cmd (content must be D5H)
		data[1] = 0x01;
		data[2] = (byte)0xc4;  //Sub cmd
		data[3] = device; //device ID
		data[4] = group;//group ID
		data[5] = slot; //slot ID
		data[6] = controller;
		ipmiMessage.setCommandAndData((byte)0xC0, (byte)0x70, data);
		IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
		return resMessage;
	}
	//Get FW upload Status
	public IPMIMessage getFWUploadStatusCommand() {
		IPMIMessage ipmiMessage = new IPMIMessage();
		// Only two bytes. getFWUploadStatus reads the status from the first response byte.
		byte[] data = new byte[2];
		data[0] = (byte)0x81; //NetFn
		data[1] = 0x06; //Cmd 
		ipmiMessage.setCommandAndData((byte)0xC0, (byte)0x70, data);
		IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
		return resMessage;
	}
	
	//Commit FW Update
	public IPMIMessage commitFWUpdateCommand(byte device ,byte group,byte slot,byte controller) {
		IPMIMessage ipmiMessage = new IPMIMessage();
		// The 23-byte payload keeps the 0xD5 header with 0x02 in byte 1 and sub command 0x10,
		// followed by the target bytes in 3 to 6.
		byte[] data = new byte[23];
		data[0] = (byte)0xd5; //Cmd (content must be D5H)
		data[1] = 0x02;
		data[2] = (byte)0x10;  //Sub cmd
		data[3] = device; //device ID
		data[4] = group;//group ID
		data[5] = slot; //slot ID
		data[6] = controller;
		// Java zero-fills new arrays, so the only value this loop actually changes is index 19,
		// which becomes 10. Bytes 7 to 22 end as zeros apart from that one byte.
		for (int i =7; i<23; i++) {
			if (i==19) {
				data[i] = 10;
			} else
				data[i] = 0;
		}
		ipmiMessage.setCommandAndData((byte)0xC0, (byte)0x70, data);
		IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
		return resMessage;
	}
	// Getting NVMe Subsystem Health VPD Data
	public byte[] getNVMeSubsystemHealth(byte device ,byte group,byte slot) throws IPMIException {
		// Returns the response bytes unparsed. Layout decoding is left to the caller.
		IPMIMessage resMessage = getNVMEVPDCommand((byte)0x01,device,group,slot);
		if (resMessage!=null) {
			if (resMessage.completionCode == (byte) 0x00) {
					return resMessage.data;	
			} else {
				throw new IPMIException(GlobalDefine.getCompletionCodeString(resMessage.completionCode));
			}
		} else {
			throw new IPMIException("Call getNVMEVPDCommand failed");
		}
	}
	// Assign Monitoring VPD Parameters 
		public boolean assignVPDparameters(byte device ,byte group,byte slot) throws IPMIException {
			// The response data is discarded. This method returns true or throws, and never
			// returns false.
			IPMIMessage resMessage = getNVMEVPDCommand((byte)0xC1,device,group,slot);
			if (resMessage!=null) {
				if (resMessage.completionCode == (byte) 0x00) {
						return true;	
				} else {
					throw new IPMIException(GlobalDefine.getCompletionCodeString(resMessage.completionCode));
				}
			} else {
				throw new IPMIException("Call getNVMEVPDCommand failed");
			}
		}
		// get NVMe Controller Health VPD Data
		public byte[] getControllerHealth(byte device ,byte group,byte slot) throws IPMIException {
			// Same flow as getNVMeSubsystemHealth, but with opcode 0x02.
			IPMIMessage resMessage = getNVMEVPDCommand((byte)0x02,device,group,slot);
			if (resMessage!=null) {
				if (resMessage.completionCode == (byte) 0x00) {
						return resMessage.data;	
				} else {
					throw new IPMIException(GlobalDefine.getCompletionCodeString(resMessage.completionCode));
				}
			} else {
				throw new IPMIException("Call getNVMEVPDCommand failed");
			}
		}
	//Set FW Upload Argument
	public boolean setFWUploadArgument(byte device ,byte group,byte slot,byte controller) {
		// Unlike its siblings this never throws: a null response and a nonzero completion code
		// both give false, so callers cannot tell them apart.
		IPMIMessage resMessage = setFWUploadArgumentCommand(device,group,slot,controller);
		if (resMessage!=null) {
			if (resMessage.completionCode == 0x00) { 
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}
	//Get FW upload Status
	public byte getFWUploadStatus() throws IPMIException {
		IPMIMessage resMessage = getFWUploadStatusCommand();
		if (resMessage!=null) {
			if (resMessage.completionCode == 0x00) { 
				// If the response carries an empty data array, this index throws
				// ArrayIndexOutOfBoundsException instead of IPMIException.
				return resMessage.data[0];
			} else {
				throw new IPMIException(GlobalDefine.getCompletionCodeString(resMessage.completionCode));
			}
		} else {
			throw new IPMIException("Call getFWUploadStatusCommand failed");
		}
	}
	
	//Commit FW Update
	public boolean commitFWUpdate(byte device ,byte group,byte slot,byte controller) throws IPMIException {
		IPMIMessage resMessage = commitFWUpdateCommand(device,group,slot,controller);
		if (resMessage!=null) {
			if (resMessage.completionCode == (byte) 0x00) { 
				return true;
			} else {
				throw new IPMIException(GlobalDefine.getCompletionCodeString(resMessage.completionCode));
			}
		} else {
			throw new IPMIException("Call commitFWUpdate failed");
		}
	}
	
	public byte[] getEjectFlagArray(byte aoc , byte group) throws IPMIException {
		// Returns the whole response so isEjected can pick the bitmap bytes that fit its length
		// and mode.
		IPMIMessage resMessage = getEjectFlagCommand(aoc ,group);
		if (resMessage!=null) {
			if (resMessage.completionCode==0x00) {
				return resMessage.data;
			} else {
				throw new IPMIException(GlobalDefine.getCompletionCodeString(resMessage.completionCode));
			}
		} else {
			throw new IPMIException("Call getEjectFlagCommand failed (NVME)");
		}
	}

	public byte[] getNVMEAOCMetaData(byte aoc , byte group) throws IPMIException {
		// Slot and action 0 ask for metadata. The consumers in this file read byte 0 as i2c, byte
		// 1 as presence, bytes 6 to 16 as firmware info, and bytes 2 to 5 and 17 to 20 as the
		// locate and present bitmaps.
		IPMIMessage resMessage = getPCIeSSDParameterCommand(aoc , (byte)0 , (byte)0 , group);
		if (resMessage!=null) {
			if (resMessage.completionCode==0x00) {
				return resMessage.data;
			} else {
				throw new IPMIException(GlobalDefine.getCompletionCodeString(resMessage.completionCode));
			}
		} else {
			throw new IPMIException("Call getPCIeSSDParameterCommand failed (NVME)");
		}
	}
	public byte[] getNVMERaw(byte aoc,byte slot,byte group) throws IPMIException {
		// Action 1 returns one slot's VPD block, which VPD.fromRaw parses and which must hold at
		// least 104 bytes.
		IPMIMessage resMessage = getPCIeSSDParameterCommand(aoc , slot , (byte)1 , group);
		if (resMessage!=null) {
			if (resMessage.completionCode==0x00) {
				return resMessage.data;
			} else {
				throw new IPMIException(GlobalDefine.getCompletionCodeString(resMessage.completionCode));
			}
		} else {
			throw new IPMIException("Call getPCIeSSDParameterCommand failed (NVME)");
		}
	}
	
	public byte[] setLocate(byte aoc,byte slot,byte action,byte group) throws IPMIException {
		// Passes action straight through. Completion code zero returns the response data, and a
		// failure throws.
		IPMIMessage resMessage = setPCIeSSDParameterCommand(aoc , slot , action , group);
		if (resMessage!=null) {
			if (resMessage.completionCode==0x00) {
				return resMessage.data;
			} else {
				throw new IPMIException(GlobalDefine.getCompletionCodeString(resMessage.completionCode));
			}
		} else {
			throw new IPMIException("Call setPCIeSSDParameterCommand failed (NVME)");
		}
	}
	
	/**
	 * Builds a slot bitmap from one of three layouts. In grouped mode, a response of eight bytes
	 * or fewer gives two bytes at offset 4. A longer response gives bytes 4, 5, 12 and 13
	 * combined. In drop-group mode (nonGroup true), eight bytes starting at offset 18 give 64
	 * slots. Example: slot 5 tests mask 32, so a status of 33 reports it ejected. Java takes a
	 * long shift distance modulo 64, so slot 64 would test bit 0.
	 */
	public boolean isEjected(int slot,byte ejectArray[],boolean nonGroup) {
		long ejectStatus = 0;
		if (nonGroup!=true) {
			if (ejectArray.length<=8) {
				ejectStatus = ByteUtility.twoBytesToIntLSB(ejectArray, 4);
			} else {
				byte[] temp = new byte[4];
				temp[0]= ejectArray[4];
				temp[1]= ejectArray[5];
				temp[2]= ejectArray[12];
				temp[3]= ejectArray[13];
				ejectStatus = ByteUtility.fourBytesToLongByLSBFirst(temp);
			}
		} else {
			byte[] temp = new byte[8];
			System.arraycopy(ejectArray, 18, temp, 0, temp.length);
			ejectStatus = ByteUtility.eightBytesToLongByLSBFirst(temp);
		}
		// The mask is a long, so every bit of the eight-byte drop-group status can be tested.
		if ((ejectStatus & (1L<<slot)) != 0) {
			return true;
		}else {
			return false;
		}
	}
	
	
	//VPD Write Status.
	public byte getNVMEVPDWriteStatus() throws IPMIException {
		IPMIMessage ipmiMessage = new IPMIMessage();
		// Bytes 3 to 5 stay zero, so unlike the other 0xD5 requests no device, group or slot is
		// addressed. Only sub command 0xC3 is set.
		byte[] data = new byte[6];
		data[0] = (byte)0xd5; //Cmd (content must be D5H)
		data[1] = 0x01;
		data[2] = (byte)0xc3;  //Sub cmd
		ipmiMessage.setCommandAndData((byte)0xC0, (byte)0x70, data);
		IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
		if (resMessage!=null) {
			if (resMessage.completionCode==0x00) {
				return resMessage.data[0];
			} else {
				throw new IPMIException(GlobalDefine.getCompletionCodeString(resMessage.completionCode));
			}
		} else {
			throw new IPMIException("Call getNVMEVPDWriteStatusCommand failed (NVME)");
		}
	}
	
	//Drop group status command
	public byte[] getDropGroupStatus() throws IPMIException {
		// Action 3 with every address byte zero. Byte 0 equal to 0x01 means drop-group mode and
		// byte 1 is the slot count. fromRawNoGroup reads locate bits from bytes 2 to 9 and present
		// bits from bytes 10 to 17, and isEjected reads eject bits from bytes 18 to 25.
		IPMIMessage resMessage = getPCIeSSDParameterCommand((byte)0 , (byte)0 , (byte)3 , (byte)0);
		if (resMessage!=null) {
			if (resMessage.completionCode==0x00) {
				return resMessage.data;
			} else {
				throw new IPMIException(GlobalDefine.getCompletionCodeString(resMessage.completionCode));
			}
		} else {
			throw new IPMIException("Call setPCIeSSDParameterCommand failed (NVME)");
		}
	}
	/**
	 * Discovery happens in three steps: a slot count from card 0 firmware, a drop-group override,
	 * then a board-model override. After that one of two walks builds the result. The walks catch
	 * and skip most per-group and per-slot failures.
	 */
	public ArrayList<NVMEAOCInfo> getAll() throws IPMIException {
		ArrayList<NVMEAOCInfo> nvmeAOCInfos  = new ArrayList<>();
		int maxSlot;
		boolean isdropGroup = false;
		byte[] aocRaw;
		// Any failure while reading or parsing card 0 makes the method return null rather than an
		// empty list.
		try {
			
			aocRaw = getNVMEAOCMetaData((byte)0,(byte)0);
			NVMEAOCInfo nvmeAOCInfo = new NVMEAOCInfo();
			nvmeAOCInfo.fromRaw((byte)0, aocRaw);
			// Firmware bytes 0 and 1 pick the count. The listed pairs mean 24 slots, the pair 19
			// and 4 means 8 slots spread over four cards, and anything else uses slotSize.
			if (aocRaw!=null && aocRaw.length < 18) {
				// Old firmware
				maxSlot = 12 ;
			} else if ((nvmeAOCInfo.firmwareInfo[0] == 61 && nvmeAOCInfo.firmwareInfo[1] == 00) ||
					(nvmeAOCInfo.firmwareInfo[0] == 62 && nvmeAOCInfo.firmwareInfo[1] == 00) || 
					(nvmeAOCInfo.firmwareInfo[0] == 84 && nvmeAOCInfo.firmwareInfo[1] == 16) || 
					(nvmeAOCInfo.firmwareInfo[0] == 48 && nvmeAOCInfo.firmwareInfo[1] == 2) ||
					(nvmeAOCInfo.firmwareInfo[0] == 48 && nvmeAOCInfo.firmwareInfo[1] == 21)) {
				// Old firmware with 24 Slot
				maxSlot = 24;
			} else if ((nvmeAOCInfo.firmwareInfo[0] == 19 && nvmeAOCInfo.firmwareInfo[1] == 4)){
				maxSlot = 8;
				aocSize = 4;
			} else {
				maxSlot = slotSize;
			}
		}
		catch(Exception e) {
			return null;
		}
		byte[] dropGroupStatus=null;
		// If the probe fails, the failure is swallowed and the grouped walk is used. In drop-group
		// mode the controller's own slot count in byte 1 replaces the firmware-based count.
		try {
			dropGroupStatus = getDropGroupStatus();
			if (dropGroupStatus[0] == 0x01 ) {// Drop Group 
				maxSlot = dropGroupStatus[1];
				isdropGroup = true;
			}
		}
		catch(Exception e) {
			
		}
		// A second command object shares this interface so the product ID can be read. Its
		// exceptions are not caught here.
		IPMIOEMCommand ipmiOEMCommand = new IPMIOEMCommand(null);
		ipmiOEMCommand.setIPMIInterface(this.ipmiInterface);
		byte[] productID = ipmiOEMCommand.getProductID();
		// CPU grouping treats the board as one device with eight groups, which the inner classes
		// later use for labels and slot numbering.
		if (IPMIOEMCommand.getBoardModel(productID).contains("X11OP")) {
			groupingWithCPU = true;
			aocSize = 1;
			groupSize = 8;
			slotSize = 4;
		}else if (IPMIOEMCommand.getBoardModel(productID).contains("H12SSW-iNR")) {
			maxSlot = 12;
		}
		// Drop-group path: one NVMEAOCInfo built from card 0 metadata, holding a single group 0
		// whose bitmaps come from dropGroupStatus. Slots are addressed with 0xff as both card and
		// group.
		if (isdropGroup) {
			NVMEAOCInfo nvmeAOCInfo = new NVMEAOCInfo();
			nvmeAOCInfo.fromRaw((byte)0, aocRaw);
			AOCGroupInfo aocGroupInfo = new AOCGroupInfo();
			
			try {
				// The metadata result is discarded, and (byte)-1 equals 0xff. The group is
				// attached to the result only if this call succeeds, so when it throws, the slot
				// VPDs gathered below cannot be reached from the returned list.
				getNVMEAOCMetaData((byte)0xff,(byte)-1);
				aocGroupInfo.fromRawNoGroup(dropGroupStatus);
				aocGroupInfo.group = (byte)0;
				nvmeAOCInfo.aocGroups.add(aocGroupInfo);
			}
			catch(IPMIException e) {
			}
			for (int j=0;j<maxSlot;j++) {
				try {
					// A failed slot is skipped, so slots that do not answer simply have no VPD
					// entry.
					byte[] nvmeRaw = getNVMERaw((byte)0xff,(byte)j,(byte)0xff);
					aocGroupInfo.addVDP((byte)j, nvmeRaw);
				}
				catch(IPMIException e) {
				}
			}
			nvmeAOCInfos.add(nvmeAOCInfo);
		} else {
			for (int i=0;i<aocSize;i++) {
				// This call sits outside any try, so an IPMIException for one card aborts the
				// whole of getAll.
				aocRaw = getNVMEAOCMetaData((byte)i,(byte)0);
				if (checkIfCardPresentedFromRawData(aocRaw)) { 
					NVMEAOCInfo nvmeAOCInfo = new NVMEAOCInfo();
					nvmeAOCInfo.fromRaw((byte)i, aocRaw);
					// A group whose metadata fails is skipped, so list positions in aocGroups can
					// differ from group numbers.
					for (int k=0;k<groupSize;k++) {
						try {
							aocRaw = getNVMEAOCMetaData((byte)i,(byte)k);
						}
						catch(IPMIException e) {
							continue;
						}
						AOCGroupInfo aocGroupInfo = new AOCGroupInfo();
						// Set before fromRaw because fromRaw picks its layout from this value, and
						// a response of 17 bytes or fewer resets it to 12. Example: with 24 slots
						// per group, group 1 slot 3 gets real slot 27.
						aocGroupInfo.slotPerGroup = maxSlot;
						aocGroupInfo.fromRaw(aocRaw);
						aocGroupInfo.group=(byte)k;
						nvmeAOCInfo.aocGroups.add(aocGroupInfo);
						// Failed slots are skipped, so a group's vpds list is ordered by slot but
						// can have gaps.
						for (int j=0;j<maxSlot;j++) {
						try {
							byte[] nvmeRaw = getNVMERaw((byte)i,(byte)j,(byte)k);
							aocGroupInfo.addVDP((byte)j, nvmeRaw);
						}
						catch(IPMIException e) {
						}
					}
					}
					nvmeAOCInfos.add(nvmeAOCInfo);
				} 
			}
		}
		return nvmeAOCInfos;
	}
	
	
	
	
	private boolean checkIfCardPresentedFromRawData(byte[] raw) {
		// Only the value 1 counts here, while NVMEAOCInfo.isCardPresented accepts any positive
		// value. A raw array shorter than two bytes throws.
		if (raw[1]==0x01) {
			return true;
		} else  {
			return false;
		}
	}
	
	public boolean isGroupingWithCPU() {
		return groupingWithCPU;
	}
	
	/**
	 * One card and its groups. As an inner class it can call the outer request methods while
	 * formatting.
	 */
	public class NVMEAOCInfo {
		public byte aoc;
		public byte i2c;
		public byte isCardPresented;
		public byte[] firmwareInfo = new byte[11];
		public ArrayList<AOCGroupInfo> aocGroups = new ArrayList<AOCGroupInfo>();
		
		public boolean isCardPresented() {
			// Bytes are signed, so values 0x80 and above read as negative and count as not
			// present.
			if (isCardPresented<=0) {
				return false;
			} else {
				return true;
			}
		}

		/**
		 * raw needs at least 17 bytes, since firmwareInfo is copied from offsets 6 to 16.
		 */
		public void fromRaw(byte aoc,byte[] raw) {
			this.aoc = aoc;
			i2c = raw[0];
			isCardPresented = raw[1];
			System.arraycopy(raw, 6, firmwareInfo, 0, 11);
		}
		
		@Override
		public String toString() {
			boolean nongroup = false;
			byte[] dropGroupStatus=null;
			try {
				dropGroupStatus = getDropGroupStatus();
				if (dropGroupStatus[0] == 0x01 ) {// if is dropGroupStatus
					nongroup = true;
				}
			}catch(Exception e) {}
			String result = "";
			if (!nongroup) {
				if (groupingWithCPU) {
					result += "[Device Number:"+aoc+"] ";
				} else {
					result += "[AOC Number:"+aoc+"] ";
				}
			}
			result += "[Firmware Info:"+ByteUtility.byteToHex(this.firmwareInfo[0])+" "+ByteUtility.byteToHex(this.firmwareInfo[1])+"] ";
			result += "[Rev:"+ByteUtility.byteToHex(firmwareInfo[2])+"]";
			
			// A VPD is printed only when its present bit is set and its eject bit is clear. A
			// group footer appears only when at least one VPD was printed, and CPU groups are
			// numbered from 1.
			for (int k=0;k<aocGroups.size();k++) {
				boolean emptyData = true;
				ArrayList<VPD>vpds=aocGroups.get(k).vpds;
				for (int i=0;i<vpds.size();i++) {
					if (nongroup) {
						if (vpds.get(i).isPresented() && !isEjected(vpds.get(i).slot,dropGroupStatus,nongroup) ) {
							result += "\n";
							result += vpds.get(i).toFormatedHeader();
							result += vpds.get(i).toFormatedString();
							emptyData=false;
						}
					} else {
						try {
							byte[] tmp;
							// The loop index k is sent as the group id. Any failure is printed to
							// the error stream and that VPD is left out.
							tmp = getEjectFlagArray(aoc ,(byte)k);
							if (vpds.get(i).isPresented() && !isEjected(vpds.get(i).slot,tmp,nongroup) ) {
									result += "\n";
									result += vpds.get(i).toFormatedHeader();
									result += vpds.get(i).toFormatedString();
									emptyData=false;
							}
						} catch (IPMIException e) {
							e.printStackTrace();
						}
					}
				}
				if (!emptyData && nongroup!=true) {
					if (groupingWithCPU) {
						result += "--------------------------End of CPU "+ (k + 1) +"-------------------\n";
					} else {
						result += "--------------------------End of Group "+ k +"-------------------\n";
					}
				}
			}
			return result;
		}
	}
	
	
	
	/**
	 * Holds one group's locate and present bitmaps plus its VPDs. fromRaw or fromRawNoGroup must
	 * run before addVDP, because addVDP copies the current bitmaps into each VPD.
	 */
	public class AOCGroupInfo {
		public int slotPerGroup = 24;
		public byte group;
		public long locateStatus;
		public long ssdPresentStatus;
		public ArrayList<VPD> vpds = new ArrayList<VPD>();
		public void fromRaw(byte[] raw) {
			// Twelve-slot layout: 16-bit bitmaps from bytes 2 to 3 and 4 to 5. Otherwise each
			// 32-bit bitmap joins two low bytes with two high bytes from 17 to 20, so raw must
			// hold at least 21 bytes.
			if (raw.length <=17) {
				slotPerGroup = 12;
			}
			if (slotPerGroup==12) {
				locateStatus = ByteUtility.twoBytesToIntLSB(raw, 2);
				ssdPresentStatus = ByteUtility.twoBytesToIntLSB(raw, 4);
			} else {
				byte[] temp = new byte[4];
				temp[0]= raw[2];
				temp[1]= raw[3];
				temp[2]= raw[17];
				temp[3]= raw[18];
				locateStatus = ByteUtility.fourBytesToLongByLSBFirst(temp);
				
				temp[0]= raw[4];
				temp[1]= raw[5];
				temp[2]= raw[19];
				temp[3]= raw[20];
				ssdPresentStatus = ByteUtility.fourBytesToLongByLSBFirst(temp);
			}
		}
		public void fromRawNoGroup(byte[] raw) {
			// Slot count comes from byte 1. The temp array is reused, and the second copy replaces
			// it before the present bitmap is built. raw needs at least 18 bytes.
			slotPerGroup = raw[1];
			byte[] temp = new byte[8];
			System.arraycopy(raw, 2, temp, 0, 8);
			locateStatus = ByteUtility.eightBytesToLongByLSBFirst(temp);
			System.arraycopy(raw, 2+8, temp, 0, 8);
			ssdPresentStatus = ByteUtility.eightBytesToLongByLSBFirst(temp);
		}
		public void addVDP(byte slot,byte[] raw){
			VPD vpd = new VPD();
			// The VPD gets snapshots of the bitmaps as they stand now, so later changes to this
			// group do not reach it.
			vpd.fromRaw(slot, locateStatus, ssdPresentStatus, slotPerGroup,raw);
			vpd.group = this.group;
			vpds.add(vpd); 
		}
		/**
		 * For a serial with S at index 0 and N at index 4, a 0 at index 3 becomes O, so S120N7
		 * also matches S12ON7. The trimmed VPD serial is compared with both forms, and only
		 * present VPDs are checked. If any present VPD exists, an empty serial, or one starting
		 * with S that is shorter than five characters, throws StringIndexOutOfBoundsException.
		 */
		public boolean isMatchSerialNumber(String serial) {
			String serial2= new String(serial);
			for (int i=0;i<vpds.size();++i) {
				if (vpds.get(i).isPresented()) {
					if (serial.charAt(0)=='S' && serial.charAt(4)=='N') {
						char[] data = serial.toCharArray();
						if (data[3]=='0') {
							data[3]='O';
						}
						serial = new String(data);
					}
					String s = new String(vpds.get(i).serialNumber).trim();
					if (s.equals(serial) || s.equals(serial2)) {
						return true;
					}
				}
			}
			return false;
		}
		/**
		 * Same matching rule as isMatchSerialNumber, but returns the matching VPD, or null when
		 * none matches.
		 */
		public VPD getMatchVPD(String serial) {
			String serial2= new String(serial);
			for (int i=0;i<vpds.size();++i) {
				if (vpds.get(i).isPresented()) {
					if (serial.charAt(0)=='S' && serial.charAt(4)=='N') {
						char[] data = serial.toCharArray();
						if (data[3]=='0') {
							data[3]='O';
						}
						serial = new String(data);
					}
					String s = new String(vpds.get(i).serialNumber).trim();
					if (s.equals(serial) || s.equals(serial2)) {
						return vpds.get(i);
					}
				}
			}
			return null;
		}
		/**
		 * Returns the position in vpds, not the VPD's slot. Because failed slots are skipped, the
		 * two can differ. Returns -1 when nothing matches.
		 */
		public int getOOBSlot(String serial) {
			String serial2= new String(serial);
			for (int i=0;i<vpds.size();++i) {
				if (vpds.get(i).isPresented()) {
					if (serial.charAt(0)=='S' && serial.charAt(4)=='N') {
						char[] data = serial.toCharArray();
						if (data[3]=='0') {
							data[3]='O';
						}
						serial = new String(data);
					}
					String s = new String(vpds.get(i).serialNumber).trim();
					if (s.equals(serial) || s.equals(serial2)) {
						return i;
					}
				}
			}
			return -1;
			
		}
	}
	/**
	 * One slot's parsed VPD block plus copies of its group's bitmaps, which drive the presence,
	 * locate and slot-number output.
	 */
	public class VPD {
		
		byte group;
		byte slot;
		int slotPerGroup;
		long locateStatus;
		long ssdPresentStatus;
		byte totalDataLength;
		byte data2;
		//Filed 0x3-0x5  Class Code
		byte[] classCode = new byte[3];
		//Filed 0x6-0x7  ID
		byte[] id = new byte[2];
		//Filed 0x8-0x1B  SerialNumber 
		byte[] serialNumber = new byte[20];
		//Filed 0x1C-0x43  Model Number
		byte[] modelNumber = new byte[40];
		//Field 0x44  Port 0 Max Link Speed
		byte pciePort0MaxLinkSpeed;
		//Field 0x45  Port 0 Max Link Width
		byte pciePort0MaxLinkWidth;
		//Field 0x46  Port 1 Max Link Speed
		byte pciePort1MaxLinkSpeed;
		//Field 0x47  Port 1 Max Link Width
		byte pciePort1MaxLinkWidth;
		//Field 0x48
		byte iniPower;
		//Field 0x4B
		byte maxPower;
		//Filed  0x4E -0x4F
		byte[] capListPointer = new byte[2];
		byte ssdTemp;
		
		/**
		 * Example: slot 3 with ssdPresentStatus 0x08 is present.
		 */
		public boolean isPresented() {
			
			// The mask is a long, so every bit of an eight-byte ssdPresentStatus can be tested.
			if ((ssdPresentStatus & (1L<<slot)) != 0) {
				return true;
			} else {
				return false;
			}
			
		}
		public boolean isLocated() {
			
			// The mask is a long, so every bit of an eight-byte locateStatus can be tested.
			if ((locateStatus & (1L<<slot)) != 0) {
				return true;
			}else {
				return false;
			}
		}
		/**
		 * Codes 1 to 5 map to speeds. Zero, negative and larger codes give N/A.
		 */
		public String indexLinkSpeed(byte index) {
			if (index==1) return"2.5 GT/s";
			else if (index==2) return "5.0 GT/s";
			else if (index==3) return "8.0 GT/s";
			else if (index==4) return "16.0 GT/s";
			else if (index==5) return "32.0 GT/s";
			else return "N/A";
		}
		
		/**
		 * Keeps only the highest set bit and maps 1, 2 and 4. For example 0x06 gives 4, which is
		 * 8.0 GT/s. For a negative byte the bit-7 test yields a negative value rather than a
		 * positive one, so the scan continues at bit 6.
		 */
		public String indexLinkSpeed_old(byte index) {
			byte value = 0;
			for(int i=7;i>=0; i--) {
		         if((index & (byte)(1 << i)) > 0) {
		             value = (byte) (1 << i);
		             break;
		         }
		    }
			
			if (value==1) return"2.5 GT/s";
			else if (value==2) return "5.0 GT/s";
			else if (value==4) return "8.0 GT/s";
			else return "Unknown";
		}
		
		/**
		 * Exact matches only. A value such as 3 or 16 gives Unknown.
		 */
		public String indexLinkWidth(byte index) {
			if (index==1) return"x1";
			else if (index==2) return "x2";
			else if (index==4) return "x4";
			else if (index==8) return "x8";
			else return "Unknown";
		}
		/**
		 * Offsets as the code reads them: 0 length, 1 to 3 class code, 4 and 5 id, 6 to 25 serial,
		 * 26 to 65 model, 66 to 69 link speeds and widths, 70 initial power, 73 max power, 76 and
		 * 77 the capability pointer. The temperature is read at fixed offset 103, so raw needs at
		 * least 104 bytes.
		 */
		public void fromRaw(byte aSlot,long locateStatus,long ssdPresentStatus,int slotPerGroup, byte[] raw) {
			int index = 0;
			
			slot = aSlot;
			this.locateStatus = locateStatus;
			this.ssdPresentStatus = ssdPresentStatus;
			this.slotPerGroup = slotPerGroup;
			totalDataLength = raw[index]; index++; 
			System.arraycopy(raw, index, classCode, 0, classCode.length); index+=classCode.length;
			System.arraycopy(raw, index, id, 0, id.length);index+=id.length;
			System.arraycopy(raw, index, serialNumber, 0, serialNumber.length);index+=serialNumber.length;
			System.arraycopy(raw, index, modelNumber, 0, modelNumber.length);index+=modelNumber.length;
			pciePort0MaxLinkSpeed = raw[index]; index++;
			pciePort0MaxLinkWidth = raw[index]; index++;
			pciePort1MaxLinkSpeed = raw[index]; index++;
			pciePort1MaxLinkWidth = raw[index]; index++;
			
			// Each step of three skips the two bytes that follow a power byte.
			iniPower = raw[index];index+=3;
			maxPower =raw[index];index+=3;
			System.arraycopy(raw, index, capListPointer, 0, capListPointer.length);index+=capListPointer.length;
			ssdTemp = raw[103];
			// Swaps the two id bytes, so raw bytes 0x4D 0x14 are stored and printed as 14 4D.
			byte temp = id[0];
			id[0] = id[1];
			id[1] = temp;
		}
		public byte getSlot() {
			return slot;
		}

		public int getRealSlot() {
			// Example: group 2 with 12 slots per group and slot 5 gives 29.
			return group*slotPerGroup + slot;
		}
		
		public String toFormatedHeader() {
			String formatTemplate = " %-30s | %25s \n";
			StringBuffer header = new StringBuffer();
			header.append(String.format(formatTemplate, "Item", "Value"));
			header.append(String.format(formatTemplate, "----", "-----")); 
			return header.toString();
		}
		
		/**
		 * These getters return the internal arrays themselves, so writing to a returned array
		 * changes this VPD.
		 */
		public byte[] getClassCode() {
			return classCode;
		}
		public byte[] getId() {
			return id;
		}
		public byte[] getSerialNumber() {
			return serialNumber;
		}
		public byte[]  getModelNumber() {
			return modelNumber;
		}
		public byte getPciePort0MaxLinkSpeed() {			
			return pciePort0MaxLinkSpeed;
		}
		public byte getPciePort0MaxLinkWidth() {
			return pciePort0MaxLinkWidth;
		}
		public byte getPciePort1MaxLinkSpeed() {	
			return pciePort1MaxLinkSpeed;
		}
		public byte getPciePort1MaxLinkWidth() {
			return pciePort1MaxLinkWidth;
		}
		public byte getIniPower() {
			return iniPower;
		}
		public byte getMaxPower() {
			return maxPower;
		}
		public byte getSsdTemp() {
			return ssdTemp;
		}
		
		public String toFormatedString() {
			// The outer groupingWithCPU flag is read at print time. Under CPU grouping the slot is
			// shown as is, otherwise as getRealSlot. Temperature and power bytes are printed as
			// signed values.
			String f = " %-30s | %25s \n";
			StringBuffer fStr = new StringBuffer();
			if (groupingWithCPU) {
				fStr.append(String.format(f, "Slot", getSlot()));
			} else {
				fStr.append(String.format(f, "Slot", getRealSlot()));
			}
			fStr.append(String.format(f, "Located", (isLocated()?"Yes":"No")));
			fStr.append(String.format(f, "OOB Temp.",ssdTemp+" C"));
			fStr.append(String.format(f, "Class Code", ByteUtility.bytesToHex(classCode).trim()));
			fStr.append(String.format(f, "ID", ByteUtility.bytesToHex(id).trim()));
			fStr.append(String.format(f, "Serial Number", new String(serialNumber).trim()));
			fStr.append(String.format(f, "Model Number", new String(modelNumber).trim()));
			fStr.append(String.format(f, "Port0 Max Link Speed", indexLinkSpeed(pciePort0MaxLinkSpeed)));
			fStr.append(String.format(f, "Port0 Max Link Width", indexLinkWidth(pciePort0MaxLinkWidth)));
			fStr.append(String.format(f, "Port1 Max Link Speed", indexLinkSpeed(pciePort1MaxLinkSpeed)));
			fStr.append(String.format(f, "Port1 Max Link Width", indexLinkWidth(pciePort1MaxLinkWidth)));
			fStr.append(String.format(f, "Init Power Requirement", iniPower+" Watts"));
			fStr.append(String.format(f, "Max  Power Requirement", maxPower+" Watts"));
			return fStr.toString();
		}
		
	}
}
