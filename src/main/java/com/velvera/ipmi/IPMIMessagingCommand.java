/*
 * Builds IPMI request messages, sends them through the IPMIInterface held by the base class, and
 * turns the replies into typed results. The low-level command methods fill a data array, call
 * setCommandAndData and return the interface's reply unchanged. The helper methods check the
 * completion code, post failures to MessageCenter, and pull counts, names, flags or privilege
 * values out of the reply bytes. The login commands share state through the RMCP session object:
 * the challenge step stores the session ID that activation then reads, and each step writes
 * authType into that object, so the steps must run in order. Static helpers sort a system GUID
 * into an enum value, a label string or a family flag by matching fixed byte patterns, and several
 * test entry points run the commands against real hosts.
 */
package com.velvera.ipmi;

import com.velvera.ipmi.stunnel.StunnelUtility;
import com.velvera.ipmi.text.UserAccountHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.TreeMap;

/**
 * Takes ipmiInterface and setIPMIInterface from IPMICommand. Each method uses whatever interface
 * is set when it is called, so one instance can be attached to a new session and reused.
 */
public class IPMIMessagingCommand extends IPMICommand { 
	/**
	 * Cache from user-ID strings to names, rebuilt by createUserID2Name. The keys are strings, so
	 * the TreeMap sorts them as text and "10" comes before "2".
	 */
	TreeMap userIDtoName = new TreeMap();
	/**
	 * Result type of getIPMIGUIDType, with one constant per GUID family the detectors below tell
	 * apart. UNDEFINED covers null input, empty input and any GUID that no branch matches.
	 */
	public static enum IPMIGUID { 
		OSA, 
		PEPPERCON_SIM_IPMI, 
		PEPPERCON_NONE_KVM_SIM_IPMI,
		
		PEPPERCON_NORMAL_BLADE_CMM,
		PEPPERCOM_OFFICE_BLADE_CMM,
		PEPPERCOM_TWIN_BLADE_CMM,
		PEPPERCON_SIMBL,
		AMI,
		AMI_SIMBL,
		ATEN,
		AMI_X9,
		ATEN_ASPEED,
		AMI_ASPEED,
		ATEN_MICROBLADE_CMM,
		ATEN_MICROBLADE_NODE,
		ATEN_CB3,
		ATEN_SUPERBLADE, 
		SAS3_946E90, 
		AST2400, 
		AST2500, 
		AST2600,  
		H11,
		Power8,
		Power9,  
		UNDEFINED,
		H12,
		H12_ROT,
		H13,
		H13_ROT,
		H14_ROT,
		B12_ROT,
		B13_ROT,
		B14_ROT,
		BH12_ROT,
		Nuvoton,
		AST2500JBOF,
		AST2600JBOF, 
		AST2500JBOD,
		M12,
		HGIMEZZ,
		X13_ROT,
		X13_OPENBMC,
		X14_OPENBMC,
		H13_OPENBMC,
		H14_OPENBMC,
		X14_ROT,
		R12, 
		R12_ROT,
		R13,
		G1_ROT,
		AOM_SCM_OPENBMC
		}
	
	/**
	 * The interface may be null here, and the test methods attach one later with setIPMIInterface.
	 * Until then, only GetSystemGUIDCommand and getSystemGUID avoid a NullPointerException.
	 */
	public IPMIMessagingCommand(IPMIInterface ipmiInterface) {
		super(ipmiInterface);
	}
	/**
	 * Sends an ASF ping with no IPMI session and returns the reply. The cast means the interface
	 * must be an RMCP instance; any other type throws ClassCastException, and a null interface
	 * fails on the call.
	 */
	public ASFMessage asfPing() {
		ASFMessage asfPingMessage = new ASFMessage();
		ASFMessage asfPongMessage = ((RMCP)this.ipmiInterface).sendASFMessage(asfPingMessage);
		return asfPongMessage;
	}
	/**
	 * Requests the system GUID with no request data. It is the only command here that checks for a
	 * null interface and returns null rather than throwing, so getSystemGUIDbyConfig still gives
	 * null when startup produced no interface.
	 */
	public IPMIMessage GetSystemGUIDCommand() {
		IPMIMessage ipmiMessage = new IPMIMessage();
		byte[] data = null;
		ipmiMessage.setCommandAndData((byte)0x18, (byte)0x37, data);
		// Sets authType 0x00 on an RMCP link so the GUID can be read with no login. The value
		// stays in the shared session object until another method overwrites it.
		if(this.ipmiInterface instanceof RMCP) {
			((RMCP)this.ipmiInterface).rmcpSession.authType = 0x00;
		}
		IPMIMessage resMessage = this.ipmiInterface != null ? this.ipmiInterface.send(ipmiMessage) : null ;
		return resMessage;
	}
	
	/**
	 * Capability query sent before a session exists, for channel 0x01 at privilege 0x04. Bit 7 of
	 * the channel byte stays clear here, while the Plus variant below sends 0x8E.
	 */
	public IPMIMessage GetChannelAuthenticationCapabilitiesCommand() {
		IPMIMessage ipmiMessage = new IPMIMessage();
		byte[] data = new byte[2];
		data[0] = 0x01; 
		data[1] = 0x04; 
		ipmiMessage.setCommandAndData((byte)0x18, (byte)0x38, data);
		// Resets the shared RMCP session's authType to 0x00 before the send. Later steps overwrite
		// it: setSessionPrivilegeLevelCommand writes 0x02 and activateSessionCommand writes the
		// requested type.
		if(this.ipmiInterface instanceof RMCP) {
			((RMCP)this.ipmiInterface).rmcpSession.authType = 0x00;
		}
		IPMIMessage resMessage = this.ipmiInterface.send(ipmiMessage);
		return resMessage;
	} 
	/**
	 * Same request as the method above except for the first data byte. Like most commands here, it
	 * calls send on the interface without a null check.
	 */
	public IPMIMessage GetChannelAuthenticationCapabilitiesCommandForPlus() {
		IPMIMessage ipmiMessage = new IPMIMessage();
		byte[] data = new byte[2];
		data[0] = (byte) 0x8E; //current channel, IPMI v2.0 extended data requested
		data[1] = 0x04; //max privilege (administrator)
		ipmiMessage.setCommandAndData((byte)0x18, (byte)0x38, data);
		if(this.ipmiInterface instanceof RMCP) {
			((RMCP)this.ipmiInterface).rmcpSession.authType = 0x00;
		}
		IPMIMessage resMessage = this.ipmiInterface.send(ipmiMessage);
		return resMessage;
	} 
	/**
	 * First login step. It sends auth type 0x02 followed by the user name in a 16-byte field
	 * padded with zeros. On success it copies the first four reply bytes into the RMCP session's
	 * sessionID, which activateSessionCommand then reads. The name must fit in 16 bytes or the
	 * arraycopy throws, and the success path assumes the interface is RMCP.
	 */
	public IPMIMessage GetSessionChallengeCommand(String userName) {
		
		IPMIMessage ipmiMessage = new IPMIMessage();
		byte[] data = new byte[18];
		data[0] = (byte) 0x02; //authentication type
		// Copies userName.length() bytes starting at index 1. The unused tail of the 18-byte array
		// stays zero and pads the name.
		System.arraycopy(userName.getBytes(), 0, data, 1, userName.length());
		
		ipmiMessage.setCommandAndData((byte)0x18, (byte)0x39, data);
		
		if(this.ipmiInterface instanceof RMCP) {
			((RMCP)this.ipmiInterface).rmcpSession.authType = 0x00;
		}
		IPMIMessage resMessage = this.ipmiInterface.send(ipmiMessage);
		if(resMessage!=null) {
			// Only a 0x00 completion code updates the session. On any other code the previous
			// sessionID stays in place, and the reply is still returned for the caller to inspect.
			if(resMessage.completionCode == 0x00) { //success
				System.arraycopy(
						resMessage.data, 
						0, 
						((RMCP)this.ipmiInterface).rmcpSession.sessionID, 0, 4);
			} 
		}
		return resMessage;
	}
	
	/**
	 * Second login step; call it after GetSessionChallengeCommand has stored the temporary session
	 * ID. The 22-byte request holds the auth type, the maximum privilege, the 16-byte challenge
	 * and the four-byte session ID taken from the RMCP session. challengeString needs at least 16
	 * bytes, and the interface must be RMCP because of the unconditional cast.
	 */
	public IPMIMessage activateSessionCommand(byte authType, byte maxPrivilege , byte[] challengeString) {
//		Authorization Type Number (0000b = reserved) ; bits [6:4] - reserved 
//		Maximum privilege level 
//		Challenge string 16-bytes. 
//		Same as returned from the Get Session Challenge command 
//		Outbound sequence number for the session 

		IPMIMessage ipmiMessage = new IPMIMessage();
		byte[] data = new byte[22];
		data[0] = authType;
		data[1] = maxPrivilege;
		// Bytes 2 to 17 take only the first 16 bytes of challengeString, so a longer array is cut
		// short and a shorter one throws.
		System.arraycopy(challengeString, 0, data, 2, 16);
		// Bytes 18 to 21 come from rmcpSession.sessionID as the challenge step left it. Without
		// that step, whatever ID the session already held is sent.
		System.arraycopy(((RMCP)this.ipmiInterface).rmcpSession.sessionID, 0, data, 18, 4);
		ipmiMessage.setCommandAndData((byte)0x18, (byte)0x3A, data);
		
		// Activate Session is authenticated with the type it asks for, using the temporary session ID
		if(this.ipmiInterface instanceof RMCP) {
			((RMCP)this.ipmiInterface).rmcpSession.authType = authType;
		}
		IPMIMessage resMessage = this.ipmiInterface.send(ipmiMessage);
		
		return resMessage;
	}
	
	/**
	 * Asks for privilegeLevel in the open session. On RMCP it first sets authType 0x02, the same
	 * type GetSessionChallengeCommand asks for, and that value stays set for the commands that
	 * follow.
	 */
	public IPMIMessage setSessionPrivilegeLevelCommand(byte privilegeLevel) {
		IPMIMessage ipmiMessage = new IPMIMessage();
		byte[] data = new byte[1];
		data[0] = privilegeLevel;  
		ipmiMessage.setCommandAndData((byte)0x18, (byte)0x3B, data);
		if(this.ipmiInterface instanceof RMCP) {
			((RMCP)this.ipmiInterface).rmcpSession.authType = 0x02;
		} 
		
		IPMIMessage resMessage = this.ipmiInterface.send(ipmiMessage);
		
//		Data 1  Requested privilege level 
//		4h = Administrator 
 
		return resMessage;
	}

	/**
	 * Closes the interface's own session by sending its four-byte session ID. The RMCPPlus session
	 * is checked before the RMCP one, and if the interface is neither type, the request carries
	 * four zero bytes.
	 */
	public IPMIMessage closeSessionCommand( ) {
		IPMIMessage ipmiMessage = new IPMIMessage();
		byte[] data = new byte[4];
		
		if(this.ipmiInterface instanceof RMCPPlus) {
			System.arraycopy(
					((RMCPPlus)this.ipmiInterface).rmcpPlusSession.sessionID, 
					0, 
					data, 0, 4);
		} else if(this.ipmiInterface instanceof RMCP) {
			System.arraycopy(
					((RMCP)this.ipmiInterface).rmcpSession.sessionID, 
					0, 
					data, 0, 4);
		}
		ipmiMessage.setCommandAndData((byte)0x18, (byte)0x3C, data); 
		IPMIMessage resMessage = this.ipmiInterface.send(ipmiMessage);
		return resMessage;
	}
	/**
	 * Closes any session by ID. Only the first four bytes of sessionID are sent, and a shorter
	 * array throws. main_sessionTest passes a session handle in byte 0 followed by zeros.
	 */
	public IPMIMessage closeSessionCommand(byte[] sessionID) {
		IPMIMessage ipmiMessage = new IPMIMessage();
		byte[] data = new byte[4];
		
		System.arraycopy(sessionID, 0, data, 0, data.length);
			
		ipmiMessage.setCommandAndData((byte)0x18, (byte)0x3C, data); 
		IPMIMessage resMessage = this.ipmiInterface.send(ipmiMessage);
		return resMessage;
	}
	
	/**
	 * The index byte picks one of three request forms. 0xFE adds a second byte holding
	 * sessionHandle. 0xFF adds the four-byte sessionID, which must be non-null and at least 4
	 * bytes long. Any other index is sent alone as a one-byte request. sessionHandle is ignored
	 * unless the index is 0xFE, and sessionID unless it is 0xFF.
	 */
	public IPMIMessage getSessionInfoCommand(byte sessionIndex, byte sessionHandle, byte[] sessionID) {
		IPMIMessage ipmiMessage = new IPMIMessage();
		
		byte[] data = null;   
		if(sessionIndex == (byte) 0xFE) {//is sessionHandle
			data = new byte[2];
			data[1] = sessionHandle; 
		} else if(sessionIndex == (byte) 0xFF) {//current session ID
			data = new byte[5];
			System.arraycopy(sessionID, 0, data, 1, 4);
		} else { 
			data = new byte[1]; 
		}  
		// Written after the branch so that every form starts with the index byte.
		data[0] = sessionIndex; 
		
		ipmiMessage.setCommandAndData((byte)0x18, (byte)0x3D, data);
		IPMIMessage resMessage = this.ipmiInterface.send(ipmiMessage);
		return resMessage;
	}
	/**
	 * Sends the four bytes in the order given: flags byte, user ID, limit byte and session-limit
	 * byte. The helpers below pass 0xB1 or 0x81 as data1 and 0x00 as the session limit.
	 */
	public IPMIMessage setUserAccessCommand(byte data1, byte userID, byte userLimit, byte userSessionLimit) {
		IPMIMessage ipmiMessage = new IPMIMessage();
		byte[] data = new byte[4];
		 
		data[0] = data1; 
		data[1] = userID;
		data[2] = userLimit;
		data[3] = userSessionLimit;
		
		ipmiMessage.setCommandAndData((byte)0x18, (byte)0x43, data);
		IPMIMessage resMessage = this.ipmiInterface.send(ipmiMessage);
		return resMessage;
	}
	/**
	 * Every helper in this class calls it with channel 0x01, then reads data[0], data[1] or
	 * data[3] of the reply depending on the value it needs.
	 */
	public IPMIMessage getUserAccessCommand(byte channelNumber, byte userID) {
		IPMIMessage ipmiMessage = new IPMIMessage();
		byte[] data = new byte[2];
		data[0] = channelNumber; 
		data[1] = userID;
		ipmiMessage.setCommandAndData((byte)0x18, (byte)0x44, data);
		
		IPMIMessage resMessage = this.ipmiInterface.send(ipmiMessage);
		return resMessage;
	}
	/**
	 * Writes the name into a 16-byte field after the user ID, and the new array pads shorter names
	 * with zeros. A name longer than 16 characters throws ArrayIndexOutOfBoundsException before
	 * anything is sent.
	 */
	public IPMIMessage setUserNameCommand(byte userID, String userName) {
		IPMIMessage ipmiMessage = new IPMIMessage();
		byte[] data = new byte[17];
		data[0] = userID; 
		System.arraycopy(userName.getBytes(), 0, data, 1, userName.length());
		ipmiMessage.setCommandAndData((byte)0x18, (byte)0x45, data);
		IPMIMessage resMessage = this.ipmiInterface.send(ipmiMessage);
		return resMessage;
	}
	/**
	 * Sets a name whose first byte is value and whose other 15 bytes are zero, for callers that
	 * need a raw byte rather than text.
	 */
	public IPMIMessage setUserNameBinCommand(byte userID, byte value) {
		IPMIMessage ipmiMessage = new IPMIMessage();
		byte[] data = new byte[17];
		data[0] = userID; 
		data[1] = value;
		ipmiMessage.setCommandAndData((byte)0x18, (byte)0x45, data);
		IPMIMessage resMessage = this.ipmiInterface.send(ipmiMessage);
		return resMessage;
	}
	/**
	 * Fills all 16 name bytes with 0xFF after the user ID, giving a 17-byte request;
	 * clearUserNameByFill0XFF wraps it.
	 */
	public IPMIMessage setClearNameByFill0XFFCommand(byte userID) {
		IPMIMessage ipmiMessage = new IPMIMessage();
		byte[] data = new byte[17];
		data[0] = userID; 
		for(int i=0;i<16;i++) {
			data[1+i] = (byte) 0xFF;
		}
		ipmiMessage.setCommandAndData((byte)0x18, (byte)0x45, data);
		IPMIMessage resMessage = this.ipmiInterface.send(ipmiMessage);
		return resMessage;
	}
	
	/**
	 * Its reply data is read two ways: as trimmed text by getUserNameByID and as its first raw
	 * byte by getUserNameBinByID.
	 */
	public IPMIMessage getUserNameCommand(byte userID) {
		IPMIMessage ipmiMessage = new IPMIMessage();
		byte[] data = new byte[1];
		data[0] = userID; 
		ipmiMessage.setCommandAndData((byte)0x18, (byte)0x46, data);
		IPMIMessage resMessage = this.ipmiInterface.send(ipmiMessage);
		return resMessage;
	}
	/**
	 * Builds a Set User Password request with an 18-byte or a 22-byte layout. The operation byte
	 * selects the action: the helpers pass 0x02 with a password, and 0x01 or 0x00 with an empty
	 * string. An empty password gives an all-zero password field.
	 */
	public IPMIMessage setUserPasswordCommand(byte userID, byte operation, String password) {
		IPMIMessage ipmiMessage = new IPMIMessage();
		byte[] data = null;  
		
		// An RMCP interface, or any password of at most 16 bytes, gets the 18-byte form: ID,
		// operation and a 16-byte field. With RMCP, more than 16 password bytes overflow the array
		// and throw.
		if(this.ipmiInterface instanceof RMCP || password.getBytes().length <= 16) {
			data = new byte[18];
			
			data[0] = userID;
			data[1] = operation;
			System.arraycopy(password.getBytes(), 0, data, 2, password.getBytes().length);
			
		} else if(this.ipmiInterface instanceof RMCPPlus || 
				this.ipmiInterface instanceof IPMB ||
				this.ipmiInterface instanceof UART) {
			// A password longer than 16 bytes on RMCPPlus, IPMB or UART gets a 20-byte field, and
			// more than 20 bytes throws. Any other interface type with a longer password leaves
			// data null.
			data = new byte[22];
			
			// Bit 7 on the user ID marks the 20-byte form, so ID 0x0A becomes 0x8A. An 18-byte
			// password then fills bytes 2 to 19 and leaves two zero bytes at the end.
			data[0] = (byte) (userID | 0x80); 
			data[1] = operation;
			System.arraycopy(password.getBytes(), 0, data, 2, password.getBytes().length);
			
		}
		ipmiMessage.setCommandAndData((byte)0x18, (byte)0x47, data);
		IPMIMessage resMessage = this.ipmiInterface.send(ipmiMessage);
		return resMessage;
	}
	public IPMIMessage setBMCGlobalEnablesCommand( byte setting) {
		IPMIMessage ipmiMessage = new IPMIMessage();
		byte[] data = new byte[1];
		data[0] = setting;
		ipmiMessage.setCommandAndData((byte)0x18, (byte)0x2E, data);
		IPMIMessage resMessage = this.ipmiInterface.send(ipmiMessage);
		return resMessage;
	}
	public IPMIMessage getBMCGlobalEnablesCommand() {
		IPMIMessage ipmiMessage = new IPMIMessage();
		byte[] data = new byte[0];
		ipmiMessage.setCommandAndData((byte)0x18, (byte)0x2F, data);
		IPMIMessage resMessage = this.ipmiInterface.send(ipmiMessage);
		return resMessage;
	}
	/**
	 * clearReceiveMessageQueue calls this with 0x01, which is bit 0 of the flags byte.
	 */
	public IPMIMessage clearMessageFlagsCommand(byte flags) {
		IPMIMessage ipmiMessage = new IPMIMessage();
		byte[] data = new byte[1];
		data[0] = flags;
		ipmiMessage.setCommandAndData((byte)0x18, (byte)0x30, data);
		IPMIMessage resMessage = this.ipmiInterface.send(ipmiMessage);
		return resMessage;
	}
	public IPMIMessage getMessageFlagsCommand() {
		IPMIMessage ipmiMessage = new IPMIMessage();
		byte[] data = new byte[0];
		ipmiMessage.setCommandAndData((byte)0x18, (byte)0x31, data);
		IPMIMessage resMessage = this.ipmiInterface.send(ipmiMessage);
		return resMessage;
	}
	public IPMIMessage enableMessageChannelReceiveCommand(byte channel, byte channelState) {
		IPMIMessage ipmiMessage = new IPMIMessage();
		byte[] data = new byte[2];
		data[0] = channel;
		data[1] = channelState;
		ipmiMessage.setCommandAndData((byte)0x18, (byte)0x32, data);
		IPMIMessage resMessage = this.ipmiInterface.send(ipmiMessage);
		return resMessage;
	}
	public IPMIMessage getMessageCommand() {
		IPMIMessage ipmiMessage = new IPMIMessage();
		byte[] data = new byte[0];
		ipmiMessage.setCommandAndData((byte)0x18, (byte)0x33, data);
		IPMIMessage resMessage = this.ipmiInterface.send(ipmiMessage);
		return resMessage;
	}
	/**
	 * Wraps messageData for another channel: byte 0 is the channel with bit 6 set, and messageData
	 * follows unchanged, so the request is one byte longer than the payload.
	 */
	public IPMIMessage sendMessageCommand(byte channel, byte[] messageData) {
		IPMIMessage ipmiMessage = new IPMIMessage();
		
		byte[] data = new byte[1+messageData.length];
		data[0] = channel;
		// Sets bit 6 on the caller's channel value, so 0x00 becomes 0x40 and 0x07 becomes 0x47.
		data[0] |= (1<<6);
		System.arraycopy(messageData, 0, data, 1, messageData.length);
		
		ipmiMessage.setCommandAndData((byte)0x18, (byte)0x34, data);
		IPMIMessage resMessage = this.ipmiInterface.send(ipmiMessage);
		
		// The reply from send is dropped and replaced by the next message from receive(), which is
		// what the caller gets back.
		resMessage = this.ipmiInterface.receive();
		
		return resMessage;
	}
	
	public IPMIMessage readEventMessageBufferCommand() {
		IPMIMessage ipmiMessage = new IPMIMessage();
		byte[] data = new byte[0];
		ipmiMessage.setCommandAndData((byte)0x18, (byte)0x35, data);
		IPMIMessage resMessage = this.ipmiInterface.send(ipmiMessage);
		return resMessage;
	}
	public IPMIMessage getSystemInterfaceCapabilitiesCommand(byte type) {
		IPMIMessage ipmiMessage = new IPMIMessage();
//		Interface type to return detailed capabilities for. 
//		01h = KCS
//		04h = SMIC
//		00h, 02h, 03h, 05h-FFh = reserved
		byte[] data = new byte[1];
		data[0] = type;
		ipmiMessage.setCommandAndData((byte)0x18, (byte)0x57, data);
		IPMIMessage resMessage = this.ipmiInterface.send(ipmiMessage);
		return resMessage;
	}
	
	/**
	 * The request is bus ID, slave address and read count, followed by the bytes to write.
	 * dataToWrite may be empty for a read-only call but must not be null.
	 */
	public IPMIMessage masterWriteReadCommand(byte busID, byte slaveAddr, byte readCount, byte[] dataToWrite) {
		IPMIMessage ipmiMessage = new IPMIMessage();
		byte[] data = new byte[3+dataToWrite.length];
		data[0] = busID;
		data[1] = slaveAddr;
		data[2] = readCount;
		System.arraycopy(dataToWrite, 0, data, 3, dataToWrite.length);
		ipmiMessage.setCommandAndData((byte)0x18, (byte)0x52, data);
		IPMIMessage resMessage = this.ipmiInterface.send(ipmiMessage);
		return resMessage;
	}
	
	/**
	 * Version for a blade node that wraps the same Master Write-Read request in an OEM 0xC0/0x70
	 * message. Bytes 0 to 3 are 0xF7, the blade and node indexes, and 0x06. Bytes 4 to 7 repeat
	 * command 0x52 with the bus, slave and count, and the write bytes follow at offset 8, so a
	 * 2-byte write makes a 10-byte request.
	 */
	public IPMIMessage masterWriteReadCommand(byte bladeIdx,byte nodeIdx,byte busID, byte slaveAddr, byte readCount, byte[] dataToWrite) {
		IPMIMessage ipmiMessage = new IPMIMessage();
		byte[] data = new byte[8+dataToWrite.length];
		data[0] = (byte) 0xF7;
		data[1] = bladeIdx;
		data[2] = nodeIdx;
		// 0x06 stands where direct requests pass 0x18 as the first setCommandAndData argument
		// (0x06 << 2 = 0x18). The PSU overload below does the same with 0x30 for 0xC0.
		data[3] = (byte) 0x06;
		
		data[4] = (byte) 0x52;
		data[5] = busID;
		data[6] = slaveAddr;
		data[7] = readCount;
		
		System.arraycopy(dataToWrite, 0, data, 8, dataToWrite.length);
		ipmiMessage.setCommandAndData((byte)0xC0, (byte)0x70, data);
		IPMIMessage resMessage = this.ipmiInterface.send(ipmiMessage);
		return resMessage;
	}
	
	/**
	 * OEM 0xC0/0x70 request that puts sub-command 0x79 first, then the PSU index, bus, slave
	 * address and read count. The write bytes start at offset 5, so three bytes to write give an
	 * 8-byte request.
	 */
	public IPMIMessage getOEMGetPSUInfoCommand(byte psuIndex, byte busID, byte slaveAddr, byte readCount, byte[] dataToWrite) {
		IPMIMessage ipmiMessage = new IPMIMessage();
		byte cmd = (byte) 0x70;
		byte subCmd = 0x79;
		byte[] data = new byte[5+dataToWrite.length];
		data[0] = subCmd;
		data[1] = psuIndex;
		data[2] = busID;
		data[3] = slaveAddr;
		data[4] = readCount;
		
		System.arraycopy(dataToWrite, 0, data, 5, dataToWrite.length);
		ipmiMessage.setCommandAndData((byte)0xC0, cmd, data);
		IPMIMessage resMessage = this.ipmiInterface.send(ipmiMessage);
		return resMessage;
	}
	
	
	/**
	 * Node-addressed form of the PSU request. After 0xF7 and the blade and node indexes, bytes 3
	 * to 5 carry 0x30, 0x70 and 0x79: the OEM network byte shifted right two bits (0xC0 >> 2 =
	 * 0x30), then the command and sub-command of the five-argument overload. The PSU fields
	 * follow, and the write bytes start at offset 10.
	 */
	public IPMIMessage getOEMGetPSUInfoCommand(byte bladeIdx, byte nodeIdx, byte psuIndex, byte busID, byte slaveAddr, byte readCount, byte[] dataToWrite) {
		IPMIMessage ipmiMessage = new IPMIMessage();
		byte[] data = new byte[10+dataToWrite.length];
		data[0] = (byte) 0xF7;
		data[1] = bladeIdx;
		data[2] = nodeIdx;
		data[3] = (byte) 0x30;
		data[4] = (byte) 0x70;
		data[5] = (byte) 0x79;
		data[6] = psuIndex;
		data[7] = busID;
		data[8] = slaveAddr;
		data[9] = readCount;
		
		System.arraycopy(dataToWrite, 0, data, 10, dataToWrite.length);
		ipmiMessage.setCommandAndData((byte)0xC0, (byte)0x70, data);
		IPMIMessage resMessage = this.ipmiInterface.send(ipmiMessage);
		return resMessage;
	}
	
	public IPMIMessage getSystemInfoParametersCommand(byte selector) {
		IPMIMessage ipmiMessage = new IPMIMessage();
		
//		00h = get parameter
//		parameter selector
//		set selector = 00h
//		block selector = 00h
		
		byte[] data = new byte[4];
		data[0] = 0;
		data[1] = selector;
		data[2] = 0;
		data[3] = 0;
		ipmiMessage.setCommandAndData((byte)0x18, (byte)0x59, data);
		IPMIMessage resMessage = this.ipmiInterface.send(ipmiMessage);
		
		
		return resMessage;
	}
	
	/**
	 * Passes command and data straight through under the 0xC0 OEM byte, so the caller owns the
	 * whole request layout.
	 */
	public IPMIMessage getSMBPBIInfoCommand(byte command, byte[] data) {
		IPMIMessage ipmiMessage = new IPMIMessage();
		
		ipmiMessage.setCommandAndData((byte)0xC0, command, data);
		IPMIMessage resMessage = this.ipmiInterface.send(ipmiMessage);
		
		return resMessage;
	}
	
	/**
	 * Probe that sends only the two-byte 0x39 0x01 prefix, the same prefix setUserByOEMCommand
	 * puts before its account fields. isUserOEMCommandSupported decides support from the
	 * completion code.
	 */
	public IPMIMessage isSupportedUserOEMCommand() 
	{
		IPMIMessage ipmiMessage = new IPMIMessage();
		
		byte[] data = new byte[2];
		data[0] = (byte) 0x39;
		data[1] = (byte) 0x01;
		
		ipmiMessage.setCommandAndData((byte)0xC0, (byte)0x68, data);
		
		return this.ipmiInterface.send(ipmiMessage);
	}
	
	/**
	 * Request layout is 0x39, 0x01, account index, username length, password length, then the
	 * payload, so a 32-byte payload gives 37 bytes. The two length bytes are sent as given and are
	 * not checked against the payload.
	 */
	public IPMIMessage setUserByOEMCommand(byte accountIndex, byte usernameLength, byte passwordLength, byte[] encryptedPayload)
	{
		IPMIMessage ipmiMessage = new IPMIMessage();
		
		byte[] data = new byte[5 + encryptedPayload.length];
		data[0] = (byte) 0x39;
		data[1] = (byte) 0x01;
		data[2] = accountIndex;
		data[3] = usernameLength;
		data[4] = passwordLength;
		
		System.arraycopy(encryptedPayload, 0, data, 5, encryptedPayload.length);
		
		ipmiMessage.setCommandAndData((byte)0xC0, (byte)0x68, data);
		
		return this.ipmiInterface.send(ipmiMessage);
	}
	
	/**
	 * Uses sub-code 0x02 where the set command uses 0x01, and carries only the account index,
	 * three bytes in all.
	 */
	public IPMIMessage clearUserByOEMCommand(byte accountIndex)
	{
		IPMIMessage ipmiMessage = new IPMIMessage();
	
		byte[] data = new byte[3];
		data[0] = (byte) 0x39;
		data[1] = (byte) 0x02;
		data[2] = accountIndex;
		
		ipmiMessage.setCommandAndData((byte)0xC0, (byte)0x68, data);

		return this.ipmiInterface.send(ipmiMessage);
	}
	
	
	
	
	
	/**
	 * Sends Get User Access for channel 1, user 1 and returns the low six bits of the first reply
	 * byte. It returns -2 for completion code 0xD4 without a message, and -1 with a message for
	 * any other code or no reply. For example, data[0] = 0xCA is -54 as an int, and -54 & 0x3F =
	 * 0x0A, so 10 users; the mask drops the sign extension.
	 */
	public int getNumberOfAvailableUser() {
		IPMIMessage resMessage = this.getUserAccessCommand((byte) 0x01, (byte)0x01);
		if(resMessage!=null) {
			if(resMessage.completionCode == 0x00) { 
				return (0x3F & (int)resMessage.data[0]);
			} else if(resMessage.completionCode == (byte)0xD4) { 
				return -2;
			} else {
				MessageCenter.getInstance().put(this,GlobalDefine.getCompletionCodeString(resMessage.completionCode));
				return -1;
			}
		} else {
			MessageCenter.getInstance().put(this,"Can't execute Get User access");
			return -1;
		}
	}
	/**
	 * Same request and the same -2/-1 rules as getNumberOfAvailableUser, but masks the second
	 * reply byte instead, so data[1] = 0x43 gives 3.
	 */
	public int getCountOfCurrentEnabledUser() {
		IPMIMessage resMessage = this.getUserAccessCommand((byte) 0x01, (byte)0x01);
		if(resMessage!=null) {
			if(resMessage.completionCode == 0x00) { 
				return (0x3F & (int)resMessage.data[1]);
			} else if(resMessage.completionCode == (byte)0xD4) { 
				return -2;
			} else {
				MessageCenter.getInstance().put(this,GlobalDefine.getCompletionCodeString(resMessage.completionCode));
				return -1;
			}
		} else { 
			MessageCenter.getInstance().put(this,"Can't execute Get User access");
			return -1;
		}
	}
	/**
	 * Decodes the name bytes with the platform default charset and trims them. trim() strips
	 * leading and trailing characters up to U+0020, which removes the NUL padding of short names
	 * but not 0xFF fill bytes. Returns null after posting a message on any failure.
	 */
	public String getUserNameByID(byte userID) {
		IPMIMessage resMessage = this.getUserNameCommand(userID);
		if(resMessage!=null) {
			if(resMessage.completionCode == 0x00) { 
				return new String(resMessage.data).trim();
			} else {
				MessageCenter.getInstance().put(this,GlobalDefine.getCompletionCodeString(resMessage.completionCode));
				return null;
			}
		} else {
			MessageCenter.getInstance().put(this,"Can't execute Get User Name");
			return null;
		}
	}
	
	/**
	 * Returns the first raw byte of the name, or -1 when the command fails or gets no reply.
	 */
	public byte getUserNameBinByID(byte userID) {
		IPMIMessage resMessage = this.getUserNameCommand(userID);
		if(resMessage!=null) {
			if(resMessage.completionCode == 0x00) { 
				return resMessage.data[0];
			} else {
				MessageCenter.getInstance().put(this,GlobalDefine.getCompletionCodeString(resMessage.completionCode));
				return -1;
			}
		} else {
			MessageCenter.getInstance().put(this,"Can't execute Get User Name");
			return -1;
		}
	}
	
	
	/**
	 * Scans user IDs 2 through 10, one Get User Name round trip each, and returns the first exact,
	 * case-sensitive match, or 0xFF if none matches. ID 1 and IDs above 10 are never checked. Each
	 * failed lookup posts a message and the scan continues.
	 */
	public byte getUserIDByName(String userName) { 
		
		for(byte i=2;i<=10;i++) {
			String tempUserName = this.getUserNameByID(i);
			if(tempUserName != null && tempUserName.equals(userName)) {
				return i;
			}
		}
		return (byte) 0xFF;
	}
	/**
	 * Wraps setUserNameCommand and posts either a success text or the completion-code text. False
	 * also covers a missing reply. A name over 16 characters throws inside setUserNameCommand
	 * instead of returning false.
	 */
	public boolean setUserNameByID(byte userID, String username) {
		IPMIMessage resMessage = this.setUserNameCommand(userID, username);
		if(resMessage!=null) {
			if(resMessage.completionCode == 0x00) { 
				MessageCenter.getInstance().put(this,"Set User name successful");
				return true;
			} else {
				MessageCenter.getInstance().put(this,GlobalDefine.getCompletionCodeString(resMessage.completionCode));
				return false;
			}
		} else {
			MessageCenter.getInstance().put(this,"Can't execute Set User name");
			return false;
		}
	}
	
	/**
	 * Same result handling as setUserNameByID, for the single-byte name.
	 */
	public boolean setUserNameBinByID(byte userID, byte value) {
		IPMIMessage resMessage = this.setUserNameBinCommand(userID, value);
		if(resMessage!=null) {
			if(resMessage.completionCode == 0x00) { 
				MessageCenter.getInstance().put(this,"Set User name successful");
				return true;
			} else {
				MessageCenter.getInstance().put(this,GlobalDefine.getCompletionCodeString(resMessage.completionCode));
				return false;
			}
		} else {
			MessageCenter.getInstance().put(this,"Can't execute Set User name");
			return false;
		}
	}
	/**
	 * Posts its own success text on completion code 0x00; other codes use GlobalDefine's text.
	 */
	public boolean clearUserNameByFill0XFF(byte userID) {
		IPMIMessage resMessage = this.setClearNameByFill0XFFCommand(userID);
		if(resMessage!=null) {
			if(resMessage.completionCode == 0x00) { 
				MessageCenter.getInstance().put(this,"setClearName4AMICommand successful");
				return true;
			} else {
				MessageCenter.getInstance().put(this,GlobalDefine.getCompletionCodeString(resMessage.completionCode));
				return false;
			}
		} else {
			MessageCenter.getInstance().put(this,"Can't execute setClearName4AMICommand");
			return false;
		}
	}
	/**
	 * Sends operation 0x02 with the password. Failure codes 0x80, 0x81 and 0xC8 get their own
	 * messages; for 0xC8 the message is the password policy built from UserAccountHelper's length
	 * and class limits. Every non-zero code posts exactly one message and returns false.
	 */
	public boolean setUserPasswordByID(byte userID, String password) {
		IPMIMessage resMessage = this.setUserPasswordCommand(userID, (byte)0x02, password);
		if(resMessage!=null) {
			if(resMessage.completionCode == 0x00) { 
				MessageCenter.getInstance().put(this,"Set User password successful");
				return true;
			} else {
				switch(resMessage.completionCode) {
				case (byte)0x80:
					MessageCenter.getInstance().put(this,
							"(mandatory) password test failed. Password size correct, but password data does not match stored value."
							);
					break; 
				case (byte)0x81:
					MessageCenter.getInstance().put(this,
							"(mandatory) password test failed. Wrong password size was used"
							);
					break; 
					
				case (byte)0xC8:
					MessageCenter.getInstance().put(this,
							"Password requirements: \r\n"
								+ "- Require password length: " +  UserAccountHelper.PASSWORD_LENGTH_MIN + " to " +  UserAccountHelper.PASSWORD_LENGTH_MAX +" characters \r\n"
								+ "- Password can not be reverse of the user name \r\n" 
								+ "- Password must include characters from at least " +  UserAccountHelper.PASSWORD_SECURITY_POLICY +" of the listed character classes \r\n"
								+ "- Allowed character classes \r\n" 
								+ " - a - z \r\n"
								+ " - A - Z \r\n"
								+ " - 0 - 9 \r\n"
								+ " - Special characters \r\n"
							);
					break; 	
				default: 			
					MessageCenter.getInstance().put(this,GlobalDefine.getCompletionCodeString(resMessage.completionCode));
					break;
				} 
				return false;
			}
		} else {
			MessageCenter.getInstance().put(this,"Can't execute Set User password");
			return false;
		}
	}
	/**
	 * Sends operation 0x01 with an empty password, so the 18-byte form goes out with an all-zero
	 * password field. Codes 0x80 and 0x81 get the same messages as in setUserPasswordByID.
	 */
	public boolean setEnableUserByID(byte userID) {
		IPMIMessage resMessage = this.setUserPasswordCommand(userID, (byte)0x01, "");
		if(resMessage!=null) {
			if(resMessage.completionCode == 0x00) { 
				MessageCenter.getInstance().put(this,"Set enable password successful");
				return true;
			} else {
				switch(resMessage.completionCode) {
				case (byte)0x80:
					MessageCenter.getInstance().put(this,
							"(mandatory) password test failed. Password size correct, but password data does not match stored value."
							);
					break; 
				case (byte)0x81:
					MessageCenter.getInstance().put(this,
							"(mandatory) password test failed. Wrong password size was used"
							);
					break; 
				default: 			
					MessageCenter.getInstance().put(this,GlobalDefine.getCompletionCodeString(resMessage.completionCode));
					break;
				} 
				return false;
			}
		} else {
			MessageCenter.getInstance().put(this,"Can't execute Set User password");
			return false;
		}
	}
	/**
	 * Enables a user through Set User Access rather than the password command. 0xB1 sets bits 7, 5
	 * and 4 and puts 1 in the low nibble, the same channel value the getters query. Bits 5 and 4
	 * are the positions isEnableUserMessaing reads back, and the session-limit byte is 0x00.
	 */
	public boolean setEnableUserPlusByID(byte userID, byte privilege) {
		IPMIMessage resMessage = this.setUserAccessCommand((byte)0xB1 /*1011 0001b*/, userID, privilege, (byte)0x00);
		if(resMessage!=null) {
			if(resMessage.completionCode == 0x00) { 
				MessageCenter.getInstance().put(this,"Set enable user (plus) successful");
				return true;
			} else { 
				MessageCenter.getInstance().put(this,GlobalDefine.getCompletionCodeString(resMessage.completionCode));
				return false;
			}
		} else {
			MessageCenter.getInstance().put(this,"Can't execute Set enable User (Plus)");
			return false;
		}
	}
	
	/**
	 * Counterpart of setEnableUserPlusByID: 0x81 keeps bit 7 and the low nibble of 1 but leaves
	 * bits 5 and 4 clear. It posts the same success text as the enable method.
	 */
	public boolean setDisableUserPlusByID(byte userID, byte privilege) {
		IPMIMessage resMessage = this.setUserAccessCommand((byte)0x81 /*equal to 1000 0001b*/, userID, privilege, (byte)0x00);
		if(resMessage!=null) {
			if(resMessage.completionCode == 0x00) { 
				MessageCenter.getInstance().put(this,"Set enable user (plus) successful");
				return true;
			} else { 
				MessageCenter.getInstance().put(this,GlobalDefine.getCompletionCodeString(resMessage.completionCode));
				return false;
			}
		} else {
			MessageCenter.getInstance().put(this,"Can't execute Set enable User (Plus)");
			return false;
		}
	}
	
	/**
	 * Sends operation 0x00 with an empty password, the disable counterpart of setEnableUserByID,
	 * with the same error handling.
	 */
	public boolean setDisableUserByID(byte userID) {
		IPMIMessage resMessage = this.setUserPasswordCommand(userID, (byte)0x00, "");
		if(resMessage!=null) {
			if(resMessage.completionCode == 0x00) { 
				MessageCenter.getInstance().put(this,"Set disable user successful");
				return true;
			} else {
				switch(resMessage.completionCode) {
				case (byte)0x80:
					MessageCenter.getInstance().put(this,
							"(mandatory) password test failed. Password size correct, but password data does not match stored value."
							);
					break; 
				case (byte)0x81:
					MessageCenter.getInstance().put(this,
							"(mandatory) password test failed. Wrong password size was used"
							);
					break; 
				default: 			
					MessageCenter.getInstance().put(this,GlobalDefine.getCompletionCodeString(resMessage.completionCode));
					break;
				}
				return false;
			}
		} else {
			MessageCenter.getInstance().put(this,"Can't execute Set User password");
			return false;
		}
	}
	/**
	 * Returns the low nibble of the fourth reply byte, so data[3] = 0x34 gives 0x04. 0xFF signals
	 * failure.
	 */
	public byte getUserPrivilegeByID(byte userID) {
		IPMIMessage resMessage = this.getUserAccessCommand((byte) 0x01, userID);
		if(resMessage!=null) {
			if(resMessage.completionCode == 0x00) { 
				return (byte)(resMessage.data[3] & 0x0F);
			}else {
				MessageCenter.getInstance().put(this,GlobalDefine.getCompletionCodeString(resMessage.completionCode));
				return (byte) 0xFF;
			}
		} else {
			MessageCenter.getInstance().put(this,"Can't execute Get User Access");
			return (byte) 0xFF;
		}
	}
	
	/**
	 * Sends the same 0xB1 flags byte as setEnableUserPlusByID, so setting a privilege this way
	 * also sets bits 5 and 4; only the posted messages differ.
	 */
	public boolean setUserPrivilegeByID(byte userID, byte privilege) {
		IPMIMessage resMessage = this.setUserAccessCommand((byte) 0xB1, userID, privilege, (byte) 0x00);
		if(resMessage!=null) {
			if(resMessage.completionCode == 0x00) { 
				MessageCenter.getInstance().put(this,"Set User privilege successful");
				return true;
			} else {
				MessageCenter.getInstance().put(this,GlobalDefine.getCompletionCodeString(resMessage.completionCode));
				return false;
			}
		} else {
			MessageCenter.getInstance().put(this,"Can't execute Set User Access");
			return false;
		}
	}
	/**
	 * Creates a new IPMIPayloadCommand on the same interface for each call and returns its answer.
	 */
	public boolean isSOLEnabled(byte userID) {
		IPMIPayloadCommand command = new IPMIPayloadCommand(this.ipmiInterface);
		return command.isSOLEnabled(userID);
	}
	public boolean setEnableUserPayloadForSOL(byte userID, boolean enable) {
		IPMIPayloadCommand command = new IPMIPayloadCommand(this.ipmiInterface);
		return command.setEnableUserPayloadForSOL(userID, enable);
	}
	
	/**
	 * Tests bits 5 and 4 of the fourth reply byte; (x & 0x30) > 1 is true when either bit is set.
	 * For example, 0x14 gives 0x10 and true, while 0x04 gives 0 and false. Failures post a message
	 * and return false, so false does not prove the bits are clear.
	 */
	public boolean isEnableUserMessaing(byte userID) {
		IPMIMessage resMessage = this.getUserAccessCommand((byte) 0x01, userID);
		if(resMessage!=null) {
			if(resMessage.completionCode == 0x00) { 
				// byte 4: bit 5 = link authentication enabled, bit 4 = IPMI messaging enabled
				if( (resMessage.data[3] & 0x30) > 1) {
					return true;
				} else {
					return false;
				}
			}else {
				MessageCenter.getInstance().put(this,GlobalDefine.getCompletionCodeString(resMessage.completionCode));
				return false;
			}
		} else {
			MessageCenter.getInstance().put(this,"Can't execute Get User access");
			return false;
		}
	}
	
	/**
	 * Reads bits 7:6 of the second reply byte. The & 0x03 after the shift drops the sign bits a
	 * negative byte brings: 0x82 is -126, -126 >> 6 = -2, and -2 & 3 = 2, so the user reads as
	 * disabled. A status of 0 falls back to the same bit 5/4 test as isEnableUserMessaing.
	 */
	public boolean isEnableUser(byte userID) {
		IPMIMessage resMessage = this.getUserAccessCommand((byte) 0x01, userID);
		if(resMessage!=null) {
			if(resMessage.completionCode == 0x00) { 
				// byte 2 bits [7:6]: user ID enable status (00b = unspecified, 01b = enabled, 10b = disabled)
				if(((resMessage.data[1]>>6)&0x03) == 0x00) {
					// status unspecified: fall back to the link authentication / IPMI messaging bits
					return (resMessage.data[3] & 0x30) > 1;
				} else if( ((resMessage.data[1]>>6)&0x03) == 0x01) {
					return true; //enable
				} else {
					return false; //disable 
				}  
			} else {
				MessageCenter.getInstance().put(this,GlobalDefine.getCompletionCodeString(resMessage.completionCode));
				return false;
			}
		} else {
			MessageCenter.getInstance().put(this,"Can't execute Get User access");
			return false;
		}
		
	}
	

	/**
	 * Counts only completion code 0xC7 from the probe as support; 0x00, any other code, or no
	 * reply gives false.
	 */
	public boolean isUserOEMCommandSupported() {
		IPMIMessage resMessage = this.isSupportedUserOEMCommand(); 
		
		if(resMessage!=null && resMessage.completionCode == (byte) 0xC7) { 
			return true;
		}
		return false;
	}
	
	/**
	 * Returns an int result code. On a non-zero completion code with reply data, it returns the
	 * first data byte; otherwise it returns the completion code itself, so 0 means success. A
	 * missing reply returns (byte) 0xCC widened to int, which is -52. Bytes are sign-extended, so
	 * 0xC1 comes back as -63.
	 */
	public int setUserOEMCommand(byte accountIndex, byte usernameLength, byte passwordLength, byte[] encryptedPayload) {
		IPMIMessage resMessage = this.setUserByOEMCommand(accountIndex, usernameLength, passwordLength, encryptedPayload);
		if(resMessage!=null) {
			return  (resMessage.completionCode != 0x00 && resMessage.data.length != 0 ? (int) resMessage.data[0] : (int) resMessage.completionCode);
		} else {
			return (int) (byte) 0xCC;
		}
	}
	
	/**
	 * Same result mapping as setUserOEMCommand, including -52 when there is no reply.
	 */
	public int clearUserOEMCommand(byte accountIndex) {
		IPMIMessage resMessage = this.clearUserByOEMCommand(accountIndex);
		if(resMessage!=null) {
			return  (resMessage.completionCode != 0x00 && resMessage.data.length != 0 ? (int) resMessage.data[0] : (int) resMessage.completionCode);
		} else {
			return (int) (byte) 0xCC;
		}
	}
	
	/**
	 * Rebuilds userIDtoName for IDs 1 up to the count from getNumberOfAvailableUser, storing null
	 * for names that fail to read. When that count is -1 or -2, the loop never runs and the map
	 * stays empty. Each ID costs one round trip.
	 */
	public void createUserID2Name() { 
	
		userIDtoName.clear();
		int number = this.getNumberOfAvailableUser();
		for(int i=1;i<=number;i++) { 
			
			String name = this.getUserNameByID((byte) i);
			userIDtoName.put(""+i, name);
		}
	}
	/**
	 * Asks about the caller's own session using index 0xFF; sessionID needs at least 4 bytes.
	 * Returns null after a message on failure.
	 */
	public SessionInfo getCurrentlySessionInfo(byte[] sessionID) {
		IPMIMessage resMessage = this.getSessionInfoCommand((byte) 0xFF, (byte) 0x00, sessionID);
		if(resMessage!=null) {
			if(resMessage.completionCode == 0x00) { 
				SessionInfo sessionInfo = SessionInfo.fromRaw6Bytes(resMessage.data);
				return sessionInfo;
			} else {
				MessageCenter.getInstance().put(this,GlobalDefine.getCompletionCodeString(resMessage.completionCode));
				return null;
			}
		} else {
			MessageCenter.getInstance().put(this,"Can't execute Get Session Info");
			return null;
		}
	}
	
	/**
	 * Queries session indexes 1 through numberOfSessions, so 3 gives indexes 1, 2 and 3. Indexes
	 * that fail are skipped after a message, so the list can be shorter than the count. The byte
	 * widens to a signed int, so a value of 0x80 or more is negative and gives an empty list.
	 */
	public ArrayList getAllCurrentlySessionInfo(byte numberOfSessions) {
		
		ArrayList al = new ArrayList();
		for(int i=1;i<numberOfSessions+1;i++) {
			IPMIMessage resMessage = this.getSessionInfoCommand((byte) i, (byte) 0x00, null);
			if(resMessage!=null) {
				if(resMessage.completionCode == 0x00) { 
					SessionInfo sessionInfo = SessionInfo.fromRaw6Bytes(resMessage.data);
					al.add(sessionInfo);
				} else {
					MessageCenter.getInstance().put(this,GlobalDefine.getCompletionCodeString(resMessage.completionCode));
				}
			} else {
				MessageCenter.getInstance().put(this,"Can't execute Get User access");
				 
			}
		}
		
		return al;
	}
	
	/**
	 * Returns the raw GUID bytes only on completion code 0x00, and null otherwise without posting
	 * a message. The classifiers below take this array.
	 */
	public byte[] getSystemGUID() {
		IPMIMessage resMessage = this.GetSystemGUIDCommand();
		if(resMessage!=null) {
			if(resMessage.completionCode == 0x00) {
				return resMessage.data;
			}
		}
		return null; 
	}
	
	
	/**
	 * Uses timeout 5 and one retry.
	 */
	public static byte[] getSystemGUIDByIP(String ip) {
		return IPMIMessagingCommand.getSystemGUIDByIP(ip, 5, 1);
	}
	/**
	 * Unlike the form without a port, this one uses timeout 10.
	 */
	public static byte[] getSystemGUIDByIP(String ip, int port) {
		return IPMIMessagingCommand.getSystemGUIDByIP(ip, 10, 1,port);
	}
	/**
	 * Opens a one-off RMCP link and reads the GUID without logging in, since GetSystemGUIDCommand
	 * sets auth type 0x00. The socket is closed in finally even when initialize throws.
	 */
	public static byte[] getSystemGUIDByIP(String ip, int timeout, int retry) {
		IPMIInterfaceConfig config = new IPMIInterfaceConfig();
		config.setTimeout(timeout);
		config.setRetry(retry);
		config.setIp(ip);
		RMCP rmcp = new RMCP();
		byte[] guid = null;
		try {
			rmcp.initialize(config);
			IPMIMessagingCommand ipmiMessagingCommand = new IPMIMessagingCommand(rmcp);
			guid = ipmiMessagingCommand.getSystemGUID();
		} finally {
			rmcp.closeSocket();
		} 
		
		return guid;
	}
	/**
	 * Same as the three-argument form, plus a port setting on the new config.
	 */
	public static byte[] getSystemGUIDByIP(String ip, int timeout, int retry, int port) {
		IPMIInterfaceConfig config = new IPMIInterfaceConfig();
		config.setTimeout(timeout);
		config.setRetry(retry);
		config.setIp(ip);
		config.setPort(port);
		
		RMCP rmcp = new RMCP(); 
		byte[] guid = null;
		try {
			rmcp.initialize(config);
			IPMIMessagingCommand ipmiMessagingCommand = new IPMIMessagingCommand(rmcp);
			guid = ipmiMessagingCommand.getSystemGUID();
		} finally {
			rmcp.closeSocket();
		} 
		
		return guid;
	}
	
	/**
	 * Passing -1 for both tells the next overload to use config unchanged.
	 */
	public static byte[] getSystemGUIDbyConfig(IPMIInterfaceConfig config) {
		return IPMIMessagingCommand.getSystemGUIDbyConfig(config, -1, -1);
	}
	/**
	 * Applies timeout and retry only when both are zero or more; if either is negative, neither is
	 * applied. If startup returns null, the null check in GetSystemGUIDCommand makes the result
	 * null. If no controller is found, null is returned without starting anything.
	 */
	public static byte[] getSystemGUIDbyConfig(IPMIInterfaceConfig config, int timeout, int retry) {
		IPMIInterfaceConfig tempConfig = null;
		if(timeout >=0 && retry >=0) { 
			// The overrides go onto the object config.clone() returns, not onto config itself.
			tempConfig = (IPMIInterfaceConfig) config.clone();
			tempConfig.setTimeout(timeout);
			tempConfig.setRetry(retry);
		}
		byte[] guid = null;
		// The same effective config both picks the controller and starts it, so the overrides
		// apply to both steps.
		ISessionController sessionController = IPMIVersion.getSessionController(tempConfig!=null ? tempConfig : config);
		if(sessionController!=null) {
			IPMIInterface rmcp = sessionController.startup(tempConfig!=null ? tempConfig : config);
			try {
				IPMIMessagingCommand ipmiMessagingCommand = new IPMIMessagingCommand(rmcp);
				guid = ipmiMessagingCommand.getSystemGUID();
			} finally {
				// closeSession runs even when the GUID read throws. It is not reached when startup
				// itself throws, because startup sits outside the try.
				sessionController.closeSession();
			}
		}
		return guid;
	}
	/**
	 * Classifies a GUID by running the detectors in a fixed else-if chain and returning the enum
	 * value of the first match. Each detector requires a different pair of values at indexes 0 and
	 * 1, so at most one of them can return true for an array. Detectors that read past the end of
	 * a short array throw, so pass a full GUID.
	 */
	public static IPMIGUID getIPMIGUIDType(byte[] guid) {
		// Returns before any detector runs, so an empty array never reaches an index read.
		if(guid==null || guid.length==0) {
			return IPMIGUID.UNDEFINED;
		} else if(isOSAGUID(guid)) {
			return IPMIGUID.OSA;
		} else if(isPepperconGUID(guid)) { 
			return IPMIGUID.PEPPERCON_SIM_IPMI;
		} else if(isPepperconNoneKVMGUID(guid)) { 
			return IPMIGUID.PEPPERCON_NONE_KVM_SIM_IPMI;
		} else if(isNormalBladeCMMGUID(guid)) { 
			return IPMIGUID.PEPPERCON_NORMAL_BLADE_CMM;
		} else if(isOfficeBladeCMMGUID(guid)) { 
			return IPMIGUID.PEPPERCOM_OFFICE_BLADE_CMM;
		} else if(isTwinBladeCMMGUID(guid)) { 
			return IPMIGUID.PEPPERCOM_TWIN_BLADE_CMM;
		} else if(isSIMBL(guid)) {
			return IPMIGUID.PEPPERCON_SIMBL;
		} else if(isAMIGUID(guid)) {
			return IPMIGUID.AMI;
		} else if(isAMISIMBLGUID(guid)) {
			return IPMIGUID.AMI_SIMBL;
		} else if(isATENGUID(guid)) {
			return IPMIGUID.ATEN;
		} else if(isAMIX9GUID(guid)) {
			return IPMIGUID.AMI_X9;
		} else if(isATENAspeedGUID(guid)) {
			return IPMIGUID.ATEN_ASPEED;
		} else if(isAMIAspeedGUID(guid)) {
			return IPMIGUID.AMI_ASPEED;
		} else if(isCB3GUID(guid)) {
			return IPMIGUID.ATEN_CB3;
		}else if(isATENSuperBladeGUID(guid)) {
			return IPMIGUID.ATEN_SUPERBLADE;
		}else if(isMicroBladeNodeGUID(guid)) {
			return IPMIGUID.ATEN_MICROBLADE_NODE;
		} else if(isMicroBladeCMMGUID(guid) ||
				isMicroBladeCMM64MBGUID(guid)||
				isMicroBladeCMMAST2600GUID(guid)) {
			return IPMIGUID.ATEN_MICROBLADE_CMM;
		}else if(isSAS3_946E90GUID(guid)) {
			return IPMIGUID.SAS3_946E90;
		} else if(isAST2400GUID(guid)) {
			return IPMIGUID.AST2400;
		}else if(
				isAST2500GUID(guid)||
				is8USuperBladeGUID(guid) ||
				isAST2500HW1GUID(guid)||
				isX11RotGUID(guid) ||
				isX12GUID(guid) ||
				isX12RoTGUID(guid) ||
				isX12RoTHW1GUID(guid)||
				isB3ST1GUID(guid)) {
			return IPMIGUID.AST2500;
		}else if(isAST2600GUID(guid) || 
				isAST2600NonRoTGUID(guid) || 
				isAST2600HW1GUID(guid) ||
				isX12AST2600NonRoT(guid) || 
				isX12AST2600NonRoTHW1(guid) || 
				isX12DSCGUID(guid) ||
				isX12DGQGUID(guid) ||
				isX12DSCGUID(guid) || 
				isAST2600HW1ROT20GUID(guid) ||
				isX12SPTGUID(guid) ||
				isX12DGUGUID(guid) ||
				isB4SA1GUID(guid) ||
				isX13AST2600NonRoTGUID(guid) ||
				isX13AST2600NonRoTHW1GUID(guid) ||
				isX12RoTHW2GUID(guid) ||
				isB3SD1GUID(guid)) {
			return IPMIGUID.AST2600;
		} else if(isH11GUID(guid)) {
			return IPMIGUID.H11;
		} else if(isP8DTUGUID(guid)) {
			return IPMIGUID.Power8;
		} else if(isPOWER9GUID(guid)) {
			return IPMIGUID.Power9;
		} else if(isH12GUID(guid)) {
			return IPMIGUID.H12;
		} else if(isH12RoTGUID(guid) ||
				isH12SSFFGUID(guid) || 
				isH12SSFRGUID(guid)||
				isH12SSGGUID(guid)){
			return IPMIGUID.H12_ROT;
		} else if(isH13ROTMAC12GUID(guid) ||
				isH13ROTMAC34GUID(guid) || 
				isH13DeltaNextGUID(guid) ||
				isH13DeltaNextHW1GUID(guid) ||
				isH13AST2600HW1Rot20GUID(guid) ) {
			return IPMIGUID.H13_ROT;
		} else if(isH14AST2600ROT20HW2GUID(guid) || 
				isH14AST2600ROT20MAC1GUID(guid) ||
				isH14DeltaNextGUID(guid)) {
			return IPMIGUID.H14_ROT;
		} else if(isB12AST2600GUID(guid) ||
				isB12RoTHW1GUID(guid) ||
				isB12AST2600MAC1GUID(guid)) {
			return IPMIGUID.B12_ROT;
		} else if(isB13AST2600RoTGUID(guid)) {
			return IPMIGUID.B13_ROT;
		} else if(isB14AST2600RoT20GUID(guid)) {
			return IPMIGUID.B14_ROT;
		} else if(isNuvotonGUID(guid)) {
			return IPMIGUID.Nuvoton;
		} else if(isJBOF2500GUID(guid)) {
			return IPMIGUID.AST2500JBOF;
		} else if(isJBOF2600GUID(guid)) {
			return IPMIGUID.AST2600JBOF;
		} else if(isJBOD2500GUID(guid)) {
			return IPMIGUID.AST2500JBOD;
		} else if(isM12GUID(guid)) {
			return IPMIGUID.M12;
		} else if(isH13GUID(guid) || isH13AST2600NonRoTGUID(guid)) {
			return IPMIGUID.H13;
		} else if(isHGIMEZZGUID(guid)) { 
			return IPMIGUID.HGIMEZZ; 
		} else if(isX13ROTGUID(guid) || 
				isX13ROTHW1GUID(guid) ||
				isX13ROTMAC1GUID(guid) ||
				isX13ROT8WAYSGUID(guid) ||
				isX13DeltaNextGUID(guid) ||
				isX13AST2600ROT20LegoGUID(guid) ||
				isX13AST2600RoTSBBGUID(guid)) { 
			return IPMIGUID.X13_ROT; 
		} else if(isR12OpenBMCGUID(guid)) { 
			return IPMIGUID.R12; 
		} else if(isR12OpenBMCRoTGUID(guid)) { 
			return IPMIGUID.R12_ROT; 
		} else if(isR13OpenBMCGUID(guid)) { 
			return IPMIGUID.R13; 
		} else if(isX13OpenBMCGUID(guid) || isX13OpenBMCHW2GUID(guid)) { 
			return IPMIGUID.X13_OPENBMC;
		} else if(isX14OpenBMCDeltaNextHW2GUID(guid) || isX14OpenBMCROT20SAS3GUID(guid)) { 
			return IPMIGUID.X14_OPENBMC;
		} else if(isH13OpenBMCHW2GUID(guid) || isH13OpenBMCROT20GUID(guid)) { 
			return IPMIGUID.H13_OPENBMC;
		} else if(isH14OpenBMCROT20HW2DCSCMGUID(guid)) {
			return IPMIGUID.H14_OPENBMC;
		} else if(isAOMSCMOpenBMCLegoGUID(guid)) {
			return IPMIGUID.AOM_SCM_OPENBMC;
		} else if(isG1AST2600ROT20LegoGUID(guid)) {
			return IPMIGUID.G1_ROT;
		} else if(isX14AST2600ROT20HW1GUID(guid) || 
				isX14AST2600RoT20HW2GUID(guid) ||
				isX14AST2600RoT20GD3GUID(guid) ||
				isX14AST2600RoT20DCMHSGUID(guid) ||
				isX14AST2600RoT20MAC1GUID(guid)) {
			return IPMIGUID.X14_ROT;
		} else {
			return IPMIGUID.UNDEFINED;
		}
	}
	
	/**
	 * Unlike the other wrappers, this throws IPMIException rather than returning null. The message
	 * is the completion-code text on a non-zero code, or a fixed text when there is no reply.
	 */
	public byte[] getSystemInfoParameter(byte selector) throws Exception {
		IPMIMessage resMessage = this.getSystemInfoParametersCommand(selector);
		if(resMessage!=null) {
			if(resMessage.completionCode == 0x00) {
				return resMessage.data;
			} else {
				throw new IPMIException(GlobalDefine.getCompletionCodeString(resMessage.completionCode));
			}
		} else { 
			throw new IPMIException("Call getSystemInfoParametersCommand failed");
		}
	} 
	
	/**
	 * Returns the reply data on success and null otherwise. Failure text goes to standard output,
	 * not MessageCenter, and only when showMsg is true.
	 */
	public byte[] getSMBPBIInfo(byte command, byte[] data, boolean showMsg) { 
		IPMIMessage resMessage = this.getSMBPBIInfoCommand(command, data);
		if(resMessage!=null) {
			if(resMessage.completionCode == 0x00) { 
				return resMessage.data;
			} else {
				if(showMsg) 
					System.out.println(GlobalDefine.getCompletionCodeString(resMessage.completionCode));
			}
		} else {
			if(showMsg)
				System.out.println("Call GetSMBPBIInfo Failed");
		}
		return null;
	}
	/**
	 * Matches an eight-byte prefix starting with 0x20. Like every detector here, it guards only
	 * against null and empty input, and && stops at the first mismatch. So a one-byte {0x00}
	 * returns false, but a three-byte array starting 0x20 0x00 0x0E throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static boolean isOSAGUID(byte[] guid) {
		if(guid==null || guid.length==0) {
			return false;
		} else if(
				guid[0]==(byte)0x20 &&
				guid[1]==0x00&&
				guid[2]==0x0E&&
				guid[3]==0x40&&
				guid[4]==0x02&&
				guid[5]==0x7F&&
				guid[6]==0x78&&
				guid[7]==0x08) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Requires all 16 bytes to match, as the next check does too. Indexes 8 to 15 must hold the
	 * run 0x08 through 0x0F.
	 */
	public static boolean isPepperconGUID(byte[] guid) {
		if(guid==null || guid.length==0) {
			return false;
		} else if(
			guid[0]==(byte)0x02 &&
			guid[1]==0x00&&
			guid[2]==0x00&&
			guid[3]==(byte)0xFF&&
			guid[4]==(byte)0xFE&&
			guid[5]==0x00&&
			
			guid[6]==0x00&&
			guid[7]==0x00&&
			guid[8]==0x08&&
			guid[9]==0x09&&
			guid[10]==0x0A&&
			guid[11]==0x0B&&
			
			guid[12]==0x0C&&
			guid[13]==0x0D&&
			guid[14]==0x0E&&
			guid[15]==0x0F ) {
			return true;
		} else {
			return false;
		}
	} 
	
	/**
	 * Shares indexes 6 to 15 with the previous check but differs in the first six bytes. Its bytes
	 * 2 to 5 are the same 0x30 0x31 0x4D 0x53 tail that most detectors below require, with 0x30 at
	 * index 1.
	 */
	public static boolean isPepperconNoneKVMGUID(byte[] guid) {
		if(guid==null || guid.length==0) {
			return false;
		} else if(
			guid[0]==(byte)0x30 &&
			guid[1]==0x30&&
			guid[2]==0x30&&
			guid[3]==(byte)0x31&&
			guid[4]==(byte)0x4D&&
			guid[5]==0x53&&
			
			guid[6]==0x00&&
			guid[7]==0x00&&
			guid[8]==0x08&&
			guid[9]==0x09&&
			guid[10]==0x0A&&
			guid[11]==0x0B&&
			
			guid[12]==0x0C&&
			guid[13]==0x0D&&
			guid[14]==0x0E&&
			guid[15]==0x0F ) {
			return true;
		} else {
			return false;
		}
	} 
	/**
	 * True when any of the three eight-byte CMM patterns below matches. getFWTypeByGUID enters
	 * this branch and then always finds one of its three labels.
	 */
	public static boolean isCMMGUID(byte[] guid) {
		if(guid==null || guid.length==0) {
			return false;
		} else if( isNormalBladeCMMGUID(guid) ||
				isOfficeBladeCMMGUID(guid) ||
				isTwinBladeCMMGUID(guid)) {
			return true;
		} else {
			return false;
		}
	} 
	/**
	 * Needs 0x31 at index 0, 0x30 at index 1, the shared tail at indexes 2 to 5, and zeros at
	 * indexes 6 and 7. The two methods after it differ only at index 0, with 0x33 and 0x38.
	 */
	public static boolean isNormalBladeCMMGUID(byte[] guid) {
		if(guid==null || guid.length==0) {
			return false;
		} else {
			boolean result = false;
			if(
				guid[0]==0x31 &&
				guid[1]==0x30&&
				guid[2]==0x30&&
				guid[3]==(byte)0x31&&
				guid[4]==(byte)0x4D&&
				guid[5]==0x53&&
				
				guid[6]==0x00&&
				guid[7]==0x00 
			){
				result = true; 
			}
			return result;
		}
	}
	public static boolean isOfficeBladeCMMGUID(byte[] guid) {
		if(guid==null || guid.length==0) {
			return false;
		} else {
			boolean result = false;
			if(
				guid[0]==0x33 &&
				guid[1]==0x30&&
				guid[2]==0x30&&
				guid[3]==(byte)0x31&&
				guid[4]==(byte)0x4D&&
				guid[5]==0x53&&
				
				guid[6]==0x00&&
				guid[7]==0x00 
			){
				result = true; 
			}
			return result;
		}
	}
	public static boolean isTwinBladeCMMGUID(byte[] guid) {
		if(guid==null || guid.length==0) {
			return false;
		} else {
			boolean result = false;
			if(
				guid[0]==0x38 &&
				guid[1]==0x30&&
				guid[2]==0x30&&
				guid[3]==(byte)0x31&&
				guid[4]==(byte)0x4D&&
				guid[5]==0x53&&
				
				guid[6]==0x00&&
				guid[7]==0x00 
			){
				result = true; 
			}
			return result;
		}
	}
	
	/**
	 * Same eight-byte shape as the CMM checks, with 0x32 at index 0, but isCMMGUID does not
	 * include it.
	 */
	public static boolean isSIMBL(byte[] guid) { 
		if(guid==null || guid.length==0) {
			return false;
		} else if(
			guid[0]==0x32 &&
			guid[1]==0x30&&
			guid[2]==0x30&&
			guid[3]==(byte)0x31&&
			guid[4]==(byte)0x4D&&
			guid[5]==0x53&&
			
			guid[6]==0x00&&
			guid[7]==0x00 
		) {
			return true;
		} else {
			return false;
		}
	}
	/**
	 * True if either of the two six-byte checks that follow matches; they differ only at index 0,
	 * with 0x35 and 0x34.
	 */
	public static boolean isAMIGUID(byte[] guid) { 
		if(isAMIOnBoardGUID(guid)) {
			return true;
		} else if(isAMIAddOnGUID(guid)) {
			return true;
		} else { 
			return false;
		}
	}
	public static boolean isAMIOnBoardGUID(byte[] guid) {
		if(guid==null || guid.length==0) {
			return false;
		} else if(
			guid[0]==0x35 &&
			guid[1]==0x30&&
			guid[2]==0x30&&
			guid[3]==(byte)0x31&&
			guid[4]==(byte)0x4D&&
			guid[5]==0x53 
		) {
			return true;
		} else {
			return false;
		}
	}  
	public static boolean isAMIAddOnGUID(byte[] guid) { 
		if(guid==null || guid.length==0) {
			return false;
		} else if(
			guid[0]==0x34 &&
			guid[1]==0x30&&
			guid[2]==0x30&&
			guid[3]==(byte)0x31&&
			guid[4]==(byte)0x4D&&
			guid[5]==0x53 
		) {
			return true;
		} else {
			return false;
		}
	} 
	
	public static boolean isAMISIMBLGUID(byte[] guid) {
		if(guid==null || guid.length==0) {
			return false;
		} else if(
			guid[0]==(byte)0x36 &&
			guid[1]==0x30&&
			guid[2]==0x30&&
			guid[3]==(byte)0x31&&
			guid[4]==(byte)0x4D&&
			guid[5]==0x53
		) {
			return true;
		} else {
			return false;
		}
	} 
	public static boolean isATENGUID(byte[] guid) { 
		if(guid==null || guid.length==0) {
			return false;
		} else if(
			guid[0]==0x37 &&
			guid[1]==0x30&&
			guid[2]==0x30&&
			guid[3]==(byte)0x31&&
			guid[4]==(byte)0x4D&&
			guid[5]==0x53
		) {
			return true;
		} else {
			return false;
		}
	}
	public static boolean isAMIX9GUID(byte[] guid) { 
		if(guid==null || guid.length==0) {
			return false;
		} else if(
			guid[0]==(byte)0x39 &&
			guid[1]==0x30&&
			guid[2]==0x30&&
			guid[3]==(byte)0x31&&
			guid[4]==(byte)0x4D&&
			guid[5]==0x53
		) {
			return true;
		} else {
			return false;
		}
	} 
	/**
	 * Neither getIPMIGUIDType nor getFWTypeByGUID has a branch for this pattern, so they return
	 * UNDEFINED and "IPMI". Only isBeforeX12 consults it.
	 */
	public static boolean isRenesasATENGUID(byte[] guid) { 
		if(guid==null || guid.length==0) {
			return false;
		} else if(
			guid[0]==(byte)0x41 &&
			guid[1]==0x30&&
			guid[2]==0x30&&
			guid[3]==(byte)0x31&&
			guid[4]==(byte)0x4D&&
			guid[5]==0x53) {
			return true;
		} else {
			return false;
		}
	} 
	
	/**
	 * Consulted only by isBeforeX14; the two classifiers return UNDEFINED and "IPMI" for it.
	 */
	public static boolean isRenesasAddOnATENGUID(byte[] guid) { 
		if(guid==null || guid.length==0) {
			return false;
		} else if(
			guid[0]==(byte)0x42 &&
			guid[1]==0x30&&
			guid[2]==0x30&&
			guid[3]==(byte)0x31&&
			guid[4]==(byte)0x4D&&
			guid[5]==0x53) {
			return true;
		} else {
			return false;
		}
	} 
	
	//C0 for ATEN Aspeed 
	public static boolean isATENAspeedGUID(byte[] guid) {
		if(guid==null || guid.length==0) {
			return false;
		} else if(
			guid[0]==(byte)0x43 &&
			guid[1]==0x30&&
			guid[2]==0x30&&
			guid[3]==(byte)0x31&&
			guid[4]==(byte)0x4D&&
			guid[5]==0x53) {
			return true;
		} else {
			return false;
		}
	} 
	public static boolean isAMIAspeedGUID(byte[] guid) {
		if(guid==null || guid.length==0) {
			return false;
		} else if(
			guid[0]==(byte)0x44 &&
			guid[1]==0x30&&
			guid[2]==0x30&&
			guid[3]==(byte)0x31&&
			guid[4]==(byte)0x4D&&
			guid[5]==0x53) {
			return true;
		} else {
			return false;
		}
	} 
	public static boolean isMicroBladeCMMGUID(byte[] guid) { 
		if(guid==null || guid.length==0) {
			return false;
		} else if(
			guid[0]==(byte)0x45 &&
			guid[1]==0x30&&
			guid[2]==0x30&&
			guid[3]==(byte)0x31&&
			guid[4]==(byte)0x4D&&
			guid[5]==0x53) {
			return true;
		} else {
			return false;
		}
	} 
	/**
	 * Checked before the three CMM-group patterns in getIPMIGUIDType. The keys differ at index 0
	 * (0x46 against 0x45), so the order between them does not change the result.
	 */
	public static boolean isMicroBladeNodeGUID(byte[] guid) { 
		if(guid==null || guid.length==0) {
			return false;
		} else if(
			guid[0]==(byte)0x46 &&
			guid[1]==0x30&&
			guid[2]==0x30&&
			guid[3]==(byte)0x31&&
			guid[4]==(byte)0x4D&&
			guid[5]==0x53) {
			return true;
		} else {
			return false;
		}
	} 
	/**
	 * From here on, index 1 holds 0x31. That second key byte separates these patterns from earlier
	 * ones with the same index 0, such as 0x30 at index 0 in the 16-byte check above.
	 */
	public static boolean isCB3GUID(byte[] guid) { 
		if(guid==null || guid.length==0) {
			return false;
		} else if(
			guid[0]==(byte)0x30 &&
			guid[1]==0x31&&
			guid[2]==0x30&&
			guid[3]==(byte)0x31&&
			guid[4]==(byte)0x4D&&
			guid[5]==0x53) {
			return true;
		} else {
			return false;
		}
	} 
	public static boolean isATENSuperBladeGUID(byte[] guid) { 
		if(guid==null || guid.length==0) {
			return false;
		} else if(
			guid[0]==(byte)0x31 &&
			guid[1]==0x31&&
			guid[2]==0x30&&
			guid[3]==(byte)0x31&&
			guid[4]==(byte)0x4D&&
			guid[5]==0x53) {
			return true;
		} else {
			return false;
		}
	} 
	
	public static boolean isSAS3_946E90GUID(byte[] guid) {
		if(guid==null || guid.length==0) {
			return false;
		} else if(
			guid[0]==(byte)0x32 &&
			guid[1]==0x31&&
			guid[2]==0x30&&
			guid[3]==(byte)0x31&&
			guid[4]==(byte)0x4D&&
			guid[5]==0x53 
		) {
			return true;
		} else {
			return false;
		}
	} 
	
	public static boolean isAST2400GUID(byte[] guid) {
		if(guid==null || guid.length==0) {
			return false;
		} else if(
			guid[0]==(byte)0x33 &&
			guid[1]==0x31&&
			guid[2]==0x30&&
			guid[3]==(byte)0x31&&
			guid[4]==(byte)0x4D&&
			guid[5]==0x53 
		) {
			return true;
		} else {
			return false;
		}
	} 
	
	/**
	 * getIPMIGUIDType gives this pattern the same enum value as seven others. getFWTypeByGUID
	 * gives the same label to only three of those seven and puts the other four under separate
	 * labels.
	 */
	public static boolean isAST2500GUID(byte[] guid) {
		if(guid==null || guid.length==0) {
			return false;
		} else if(
			guid[0]==( (byte)0x34 ) &&
			guid[1]==0x31&&
			guid[2]==0x30&&
			guid[3]==(byte)0x31&&
			guid[4]==(byte)0x4D&&
			guid[5]==0x53  
		) {
			return true;
		} else {
			return false;
		}
	} 
	
	public static boolean isP8DTUGUID(byte[] guid) {
		if(guid==null || guid.length==0) {
			return false;
		} else if(
			guid[0]==( (byte)0x35 ) &&
			guid[1]==0x31&&
			guid[2]==0x30&&
			guid[3]==(byte)0x31&&
			guid[4]==(byte)0x4D&&
			guid[5]==0x53   
		) {
			return true;
		} else {
			return false;
		}
	} 
	/**
	 * Gets the same enum value and label as isAST2500GUID in both classifiers.
	 */
	public static boolean is8USuperBladeGUID(byte[] guid) {
		if(guid==null || guid.length==0) {
			return false;
		} else if(
			guid[0]==( (byte)0x38 ) &&
			guid[1]==0x31&&
			guid[2]==0x30&&
			guid[3]==(byte)0x31&&
			guid[4]==(byte)0x4D&&
			guid[5]==0x53     
		) {
			return true;
		} else {
			return false;
		}
	}
	public static boolean isAST2500HW1GUID(byte[] guid) {
		if(guid==null || guid.length==0) {
			return false;
		} else if(
			guid[0]==( (byte)0x39 ) &&
			guid[1]==0x31&&
			guid[2]==0x30&&
			guid[3]==(byte)0x31&&
			guid[4]==(byte)0x4D&&
			guid[5]==0x53     
		) {
			return true;
		} else {
			return false;
		}
	}
	public static boolean isH11GUID(byte[] guid) {
		if(guid==null || guid.length==0) {
			return false;
		} else if(
			guid[0]==( (byte)0x36 ) &&
			guid[1]==0x31&&
			guid[2]==0x30&&
			guid[3]==(byte)0x31&&
			guid[4]==(byte)0x4D&&
			guid[5]==0x53     
		) {
			return true;
		} else {
			return false;
		}
	}
	public static boolean isPOWER9GUID(byte[] guid) {
		if(guid==null || guid.length==0) {
			return false;
		} else if(
			guid[0]==( (byte)0x37 ) &&
			guid[1]==0x31&&
			guid[2]==0x30&&
			guid[3]==(byte)0x31&&
			guid[4]==(byte)0x4D&&
			guid[5]==0x53     
		) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Gets its own enum value. The four related patterns keyed 0x32, 0x39 and 0x45 with 0x32 at
	 * index 1, and 0x39 with 0x33 at index 1, map to H12_ROT instead.
	 */
	public static boolean isH12GUID(byte[] guid) {
		if(guid==null || guid.length==0) {
			return false;
		} else if(
			guid[0]==( (byte) 0x42 ) &&
			guid[1]==0x31&&
			guid[2]==0x30&&
			guid[3]==(byte)0x31&&
			guid[4]==(byte)0x4D&&
			guid[5]==0x53     
		) {
			return true;
		} else {
			return false;
		}
	}
	public static boolean isNuvotonGUID(byte[] guid) {
		if(guid==null || guid.length==0) {
			return false;
		} else if(
			guid[0]==( (byte) 0x45 ) &&
			guid[1]==0x31&&
			guid[2]==0x30&&
			guid[3]==(byte)0x31&&
			guid[4]==(byte)0x4D&&
			guid[5]==0x53      
		) {
			return true;
		} else {
			return false;
		}
	}
	public static boolean isX11RotGUID(byte[] guid) {
		if(guid==null || guid.length==0) {
			return false;
		} else if(
			guid[0]==(byte)0x44 &&
			guid[1]==0x31&&
			guid[2]==0x30&&
			guid[3]==(byte)0x31&&
			guid[4]==(byte)0x4D&&
			guid[5]==0x53      
		) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * getIPMIGUIDType has no branch for this pattern and returns UNDEFINED for it. getFWTypeByGUID
	 * gives it its own label, and isBeforeX14 includes it.
	 */
	public static boolean isX12DGOGUID(byte[] guid) {
		if(guid==null || guid.length==0) {
			return false;
		} else if(
			guid[0]==(byte)0x44 &&
			guid[1]==0x32&&
			guid[2]==0x30&&
			guid[3]==(byte)0x31&&
			guid[4]==(byte)0x4D&&
			guid[5]==0x53      
		) {
			return true;
		} else {
			return false;
		}
	}
	
	public static boolean isX12RoTGUID(byte[] guid) {
		if(guid==null || guid.length==0) {
			return false;
		} else if(
			guid[0]==(byte)0x46 &&
			guid[1]==0x31&&
			guid[2]==0x30&&
			guid[3]==(byte)0x31&&
			guid[4]==(byte)0x4D&&
			guid[5]==0x53      
		) {
			return true;
		} else {
			return false;
		}
	}
	
	public static boolean isX12RoTHW1GUID(byte[] guid) {
		if(guid==null || guid.length==0) {
			return false;
		} else if(
			guid[0]==(byte)0x30 &&
			guid[1]==0x32&&
			guid[2]==0x30&&
			guid[3]==(byte)0x31&&
			guid[4]==(byte)0x4D&&
			guid[5]==0x53      
		) {
			return true;
		} else {
			return false;
		}
	}
	
	public static boolean isB12RoTHW1GUID(byte[] guid) {
		if(guid==null || guid.length==0) {
			return false;
		} else if(
			guid[0]==(byte)0x31 &&
			guid[1]==0x32&&
			guid[2]==0x30&&
			guid[3]==(byte)0x31&&
			guid[4]==(byte)0x4D&&
			guid[5]==0x53      
		) {
			return true;
		} else {
			return false;
		}
	}
	
	public static boolean isH12RoTGUID(byte[] guid) {
		if(guid==null || guid.length==0) {
			return false;
		} else if(
			guid[0]==(byte)0x32 &&
			guid[1]==0x32&&
			guid[2]==0x30&&
			guid[3]==(byte)0x31&&
			guid[4]==(byte)0x4D&&
			guid[5]==0x53      
		) {
			return true;
		} else {
			return false;
		}
	}
	
	public static boolean isX12GUID(byte[] guid) {
		if(guid==null || guid.length==0) {
			return false;
		} else if(
			guid[0]==(byte)0x33 &&
			guid[1]==0x32&&
			guid[2]==0x30&&
			guid[3]==(byte)0x31&&
			guid[4]==(byte)0x4D&&
			guid[5]==0x53      
		) {
			return true;
		} else {
			return false;
		}
	}
	
	public static boolean isAST2600GUID(byte[] guid) {
		if(guid==null || guid.length==0) {
			return false;
		} else if(
			guid[0]==(byte)0x35 &&
			guid[1]==0x32&&
			guid[2]==0x30&&
			guid[3]==(byte)0x31&&
			guid[4]==(byte)0x4D&&
			guid[5]==0x53      
		) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * The one six-byte pattern that needs 0x32 at index 3 instead of the 0x31 every other detector
	 * of this form requires.
	 */
	public static boolean isAST2600HW1GUID(byte[] guid) {
		if(guid==null || guid.length==0) {
			return false;
		} else if(
			guid[0]==(byte)0x36 &&
			guid[1]==0x32&&
			guid[2]==0x30&&
			guid[3]==(byte)0x32&&
			guid[4]==(byte)0x4D&&
			guid[5]==0x53      
		) {
			return true;
		} else {
			return false;
		}
	}
	
	public static boolean isB12AST2600GUID(byte[] guid) {
		if(guid==null || guid.length==0) {
			return false;
		} else if(
			guid[0]==(byte)0x37 &&
			guid[1]==0x32&&
			guid[2]==0x30&&
			guid[3]==(byte)0x31&&
			guid[4]==(byte)0x4D&&
			guid[5]==0x53      
		) {
			return true;
		} else {
			return false;
		}
	}
	
	public static boolean isJBOF2500GUID(byte[] guid) {
		if(guid==null || guid.length==0) {
			return false;
		} else if(
			guid[0]==(byte)0x38 &&
			guid[1]==0x32&&
			guid[2]==0x30&&
			guid[3]==(byte)0x31&&
			guid[4]==(byte)0x4D&&
			guid[5]==0x53      
		) {
			return true;
		} else {
			return false;
		}
	}
	
	public static boolean isH12SSFFGUID(byte[] guid) {
		if(guid==null || guid.length==0) {
			return false;
		} else if(
			guid[0]==(byte)0x39 &&
			guid[1]==0x32&&
			guid[2]==0x30&&
			guid[3]==(byte)0x31&&
			guid[4]==(byte)0x4D&&
			guid[5]==0x53      
		) {
			return true;
		} else {
			return false;
		}
	}
	public static boolean isJBOD2500GUID(byte[] guid) {
		if(guid==null || guid.length==0) {
			return false;
		} else if(
			guid[0]==(byte)0x41 &&
			guid[1]==0x32&&
			guid[2]==0x30&&
			guid[3]==(byte)0x31&&
			guid[4]==(byte)0x4D&&
			guid[5]==0x53      
		) {
			return true;
		} else {
			return false;
		}
	}
	public static boolean isM12GUID(byte[] guid) {
		if(guid==null || guid.length==0) {
			return false;
		} else if(
			guid[0]==(byte)0x42 &&
			guid[1]==0x32&&
			guid[2]==0x30&&
			guid[3]==(byte)0x31&&
			guid[4]==(byte)0x4D&&
			guid[5]==0x53      
		) {
			return true;
		} else {
			return false;
		}
	}
	
	public static boolean isAST2600HW1ROT20GUID(byte[] guid) {
		if(guid==null || guid.length==0) {
			return false;
		} else if(guid[0]==(byte)0x43 &&
			guid[1]==0x32&&
			guid[2]==0x30&&
			guid[3]==(byte)0x31&&
			guid[4]==(byte)0x4D&&
			guid[5]==0x53) { 
			return true;
		} else { 
			return false;
		}
	}
	
	public static boolean isH12SSFRGUID(byte[] guid) {
		if(guid==null || guid.length==0) {
			return false;
		} else if(
			guid[0]==(byte)0x45 &&
			guid[1]==0x32&&
			guid[2]==0x30&&
			guid[3]==(byte)0x31&&
			guid[4]==(byte)0x4D&&
			guid[5]==0x53      
		) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * getIPMIGUIDType gives it the same enum value as isAST2600GUID. getFWTypeByGUID gives it a
	 * different label, and isNonROT returns true for it.
	 */
	public static boolean isX12AST2600NonRoT(byte[] guid) {
		if(guid==null || guid.length==0) {
			return false;
		} else if(
			guid[0]==(byte)0x46 &&
			guid[1]==0x32&&
			guid[2]==0x30&&
			guid[3]==(byte)0x31&&
			guid[4]==(byte)0x4D&&
			guid[5]==0x53      
		) {
			return true;
		} else {
			return false;
		}
	}
	
	public static boolean isB12AST2600MAC1GUID(byte[] guid) {
		if(guid==null || guid.length==0) {
			return false;
		} else if(
			guid[0]==(byte)0x30 &&
			guid[1]==0x33&&
			guid[2]==0x30&&
			guid[3]==(byte)0x31&&
			guid[4]==(byte)0x4D&&
			guid[5]==0x53      
		) {
			return true;
		} else {
			return false;
		}
	}
	
	public static boolean isX12DGQGUID(byte[] guid) {
		if(guid==null || guid.length==0) {
			return false;
		} else if(
			guid[0]==(byte)0x31 &&
			guid[1]==0x33&&
			guid[2]==0x30&&
			guid[3]==(byte)0x31&&
			guid[4]==(byte)0x4D&&
			guid[5]==0x53) {
			return true;
		} else {
			return false;
		}
	}
	
	public static boolean isB3SD1GUID(byte[] guid) {
		if(guid==null || guid.length==0) {
			return false;
		} else if(
			guid[0]==(byte)0x32 &&
			guid[1]==0x33&&
			guid[2]==0x30&&
			guid[3]==(byte)0x31&&
			guid[4]==(byte)0x4D&&
			guid[5]==0x53) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Consulted only by isBeforeX14. Neither classifier has a branch for it, so they return
	 * UNDEFINED and "IPMI".
	 */
	public static boolean isH12DSGGUID(byte[] guid) { 
		if(guid==null || guid.length==0) {
			return false;
		} else if(
			guid[0]==(byte)0x34 &&
			guid[1]==0x33&&
			guid[2]==0x30&&
			guid[3]==(byte)0x31&&
			guid[4]==(byte)0x4D&&
			guid[5]==0x53) {
			return true;
		} else {
			return false;
		}
	}
	
	public static boolean isHGIMEZZGUID(byte[] guid) { 
		if(guid==null || guid.length==0) {
			return false;
		} else if(
			guid[0]==(byte)0x35 &&
			guid[1]==0x33&&
			guid[2]==0x30&&
			guid[3]==(byte)0x31&&
			guid[4]==(byte)0x4D&&
			guid[5]==0x53) {
			return true;
		} else {
			return false;
		}
	}
	
	public static boolean isX12AST2600NonRoTHW1(byte[] guid) { 
		if(guid==null || guid.length==0) {
			return false;
		} else if(guid[0]==(byte)0x36 &&
			guid[1]==0x33&&
			guid[2]==0x30&&
			guid[3]==(byte)0x31&&
			guid[4]==(byte)0x4D&&
			guid[5]==0x53) {
			return true;
		} else {
			return false;
		}
	}
	
	public static boolean isMicroBladeCMM64MBGUID(byte[] guid) { 
		if(guid==null || guid.length==0) {
			return false;
		} else if(guid[0]==(byte)0x37 &&
			guid[1]==0x33&&
			guid[2]==0x30&&
			guid[3]==(byte)0x31&&
			guid[4]==(byte)0x4D&&
			guid[5]==0x53) {
			return true;
		} else {
			return false;
		}
	}
	
	public static boolean isX12DSCGUID(byte[] guid) { 
		if(guid==null || guid.length==0) {
			return false;
		} else if(guid[0]==(byte)0x38 &&
			guid[1]==0x33&&
			guid[2]==0x30&&
			guid[3]==(byte)0x31&&
			guid[4]==(byte)0x4D&&
			guid[5]==0x53) {
			return true;
		} else {
			return false;
		}
	}
	
	public static boolean isH12SSGGUID(byte[] guid) {
		if(guid==null || guid.length==0) {
			return false;
		} else if(guid[0]==(byte)0x39 &&
			guid[1]==0x33&&
			guid[2]==0x30&&
			guid[3]==(byte)0x31&&
			guid[4]==(byte)0x4D&&
			guid[5]==0x53     
		) {
			return true;
		} else {
			return false;
		}
	}
	
	public static boolean isB3ST1GUID(byte[] guid) {
		if(guid==null || guid.length==0) {
			return false;
		} else if(
			guid[0]==(byte)0x41 &&
			guid[1]==0x33&&
			guid[2]==0x30&&
			guid[3]==(byte)0x31&&
			guid[4]==(byte)0x4D&&
			guid[5]==0x53      
		) {
			return true;
		} else {
			return false;
		}
	}
	
	public static boolean isX12RoTHW2GUID(byte[] guid) {
		if(guid==null || guid.length==0) {
			return false;
		} else if(
			guid[0]==(byte)0x42 &&
			guid[1]==0x33&&
			guid[2]==0x30&&
			guid[3]==(byte)0x31&&
			guid[4]==(byte)0x4D&&
			guid[5]==0x53      
		) {
			return true;
		} else {
			return false;
		}
	}
	
	public static boolean isX13ROTGUID(byte[] guid) {
		if(guid==null || guid.length==0) {
			return false;
		} else if(
			guid[0]==(byte)0x43 &&
			guid[1]==0x33&&
			guid[2]==0x30&&
			guid[3]==(byte)0x31&&
			guid[4]==(byte)0x4D&&
			guid[5]==0x53      
		) {
			return true;
		} else {
			return false;
		}
	}
	
	public static boolean isX13ROTHW1GUID(byte[] guid) {
		if(guid==null || guid.length==0) {
			return false;
		} else if(
			guid[0]==(byte)0x44 &&
			guid[1]==0x33&&
			guid[2]==0x30&&
			guid[3]==(byte)0x31&&
			guid[4]==(byte)0x4D&&
			guid[5]==0x53      
		) {
			return true;
		} else {
			return false;
		}
	}
	
	public static boolean isH13ROTMAC34GUID(byte[] guid) {
		if(guid==null || guid.length==0) {
			return false;
		} else if(
			guid[0]==(byte)0x30 &&
			guid[1]==0x34&&
			guid[2]==0x30&&
			guid[3]==(byte)0x31&&
			guid[4]==(byte)0x4D&&
			guid[5]==0x53      
		) {
			return true;
		} else {
			return false;
		}
	}
	
	public static boolean isH13ROTMAC12GUID(byte[] guid) {
		if(guid==null || guid.length==0) {
			return false;
		} else if(
			guid[0]==(byte)0x31 &&
			guid[1]==0x34&&
			guid[2]==0x30&&
			guid[3]==(byte)0x31&&
			guid[4]==(byte)0x4D&&
			guid[5]==0x53      
		) {
			return true;
		} else {
			return false;
		}
	}
	
	public static boolean isX13ROT8WAYSGUID(byte[] guid) {
		if(guid==null || guid.length==0) {
			return false;
		} else if(
			guid[0]==(byte)0x32 &&
			guid[1]==0x34&&
			guid[2]==0x30&&
			guid[3]==(byte)0x31&&
			guid[4]==(byte)0x4D&&
			guid[5]==0x53      
		) {
			return true;
		} else {
			return false;
		}
	}
	
	public static boolean isX13ROTMAC1GUID(byte[] guid) {
		if(guid==null || guid.length==0) {
			return false;
		} else if(
			guid[0]==(byte)0x33 &&
			guid[1]==0x34&&
			guid[2]==0x30&&
			guid[3]==(byte)0x31&&
			guid[4]==(byte)0x4D&&
			guid[5]==0x53      
		) {
			return true;
		} else {
			return false;
		}
	}
	
	public static boolean isB13AST2600RoTGUID(byte[] guid) {
		if(guid==null || guid.length==0) {
			return false;
		} else if(
			guid[0]==(byte)0x34 &&
			guid[1]==0x34&&
			guid[2]==0x30&&
			guid[3]==(byte)0x31&&
			guid[4]==(byte)0x4D&&
			guid[5]==0x53      
		) {
			return true;
		} else {
			return false;
		}
	}
	
	public static boolean isX12SPTGUID(byte[] guid) {
		if(guid==null || guid.length==0) {
			return false;
		} else if(
			guid[0]==(byte)0x35 &&
			guid[1]==0x34&&
			guid[2]==0x30&&
			guid[3]==(byte)0x31&&
			guid[4]==(byte)0x4D&&
			guid[5]==0x53      
		) {
			return true;
		} else {
			return false;
		}
	}
	
	public static boolean isR12OpenBMCGUID(byte[] guid) {
		if(guid==null || guid.length==0) {
			return false;
		} else if(
			guid[0]==(byte)0x36 &&
			guid[1]==0x34&&
			guid[2]==0x30&&
			guid[3]==(byte)0x31&&
			guid[4]==(byte)0x4D&&
			guid[5]==0x53      
		) {
			return true;
		} else {
			return false;
		}
	}
	
	public static boolean isR13OpenBMCGUID(byte[] guid) {
		if(guid==null || guid.length==0) {
			return false;
		} else if(
			guid[0]==(byte)0x37 &&
			guid[1]==0x34&&
			guid[2]==0x30&&
			guid[3]==(byte)0x31&&
			guid[4]==(byte)0x4D&&
			guid[5]==0x53      
		) {
			return true;
		} else {
			return false;
		}
	}
	
	public static boolean isX13OpenBMCGUID(byte[] guid) {
		if(guid==null || guid.length==0) {
			return false;
		} else if(
			guid[0]==(byte)0x38 &&
			guid[1]==0x34&&
			guid[2]==0x30&&
			guid[3]==(byte)0x31&&
			guid[4]==(byte)0x4D&&
			guid[5]==0x53      
		) {
			return true;
		} else {
			return false;
		}
	}
	
	public static boolean isAST2600NonRoTGUID(byte[] guid) {
		if(guid==null || guid.length==0) {
			return false;
		} else if(
			guid[0]==(byte)0x39 &&
			guid[1]==0x34&&
			guid[2]==0x30&&
			guid[3]==(byte)0x31&&
			guid[4]==(byte)0x4D&&
			guid[5]==0x53      
		) {
			return true;
		} else {
			return false;
		}
	}
	
	public static boolean isX12DGUGUID(byte[] guid) {
		if(guid==null || guid.length==0) {
			return false;
		} else if(
			guid[0]==(byte)0x41 &&
			guid[1]==0x34&&
			guid[2]==0x30&&
			guid[3]==(byte)0x31&&
			guid[4]==(byte)0x4D&&
			guid[5]==0x53      
		) {
			return true;
		} else {
			return false;
		}
	}
	
	public static boolean isMicroBladeCMMAST2600GUID(byte[] guid) {
		if(guid==null || guid.length==0) {
			return false;
		} else if(
			guid[0]==(byte)0x42 &&
			guid[1]==0x34&&
			guid[2]==0x30&&
			guid[3]==(byte)0x31&&
			guid[4]==(byte)0x4D&&
			guid[5]==0x53      
		) {
			return true;
		} else {
			return false;
		}
	}
	
	public static boolean isJBOF2600GUID(byte[] guid) {
		if(guid==null || guid.length==0) {
			return false;
		} else if(
			guid[0]==(byte)0x43 &&
			guid[1]==0x34&&
			guid[2]==0x30&&
			guid[3]==(byte)0x31&&
			guid[4]==(byte)0x4D&&
			guid[5]==0x53      
		) {
			return true;
		} else {
			return false;
		}
	}
	
	public static boolean isB4SA1GUID(byte[] guid) {
		if(guid==null || guid.length==0) {
			return false;
		} else if(
			guid[0]==(byte) 0x44  &&
			guid[1]==0x34&&
			guid[2]==0x30&&
			guid[3]==(byte)0x31&&
			guid[4]==(byte)0x4D&&
			guid[5]==0x53      
		) {
			return true;
		} else {
			return false;
		}
	}
	
	public static boolean isH13AST2600HW1Rot20GUID(byte[] guid) {
		if(guid==null || guid.length==0) {
			return false;
		} else if(
			guid[0]==(byte)0x45 &&
			guid[1]==0x34&&
			guid[2]==0x30&&
			guid[3]==(byte)0x31&&
			guid[4]==(byte)0x4D&&
			guid[5]==0x53      
		) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Together with isH13AST2600NonRoTGUID, it makes up the H13 enum value and label, and both
	 * make isNonROT true. The H13 patterns with 0x30 or 0x31 at index 0 and 0x34 at index 1 map to
	 * H13_ROT instead.
	 */
	public static boolean isH13GUID(byte[] guid) {
		if(guid==null || guid.length==0) {
			return false;
		} else if(
			guid[0]==(byte)0x46 &&
			guid[1]==0x34&&
			guid[2]==0x30&&
			guid[3]==(byte)0x31&&
			guid[4]==(byte)0x4D&&
			guid[5]==0x53      
		) {
			return true;
		} else {
			return false;
		}
	}
	
	public static boolean isX13AST2600NonRoTGUID(byte[] guid) {
		if(guid==null || guid.length==0) {
			return false;
		} else if(
			guid[0]==(byte)0x30 &&
			guid[1]==0x35&&
			guid[2]==0x30&&
			guid[3]==(byte)0x31&&
			guid[4]==(byte)0x4D&&
			guid[5]==0x53      
		) {
			return true;
		} else {
			return false;
		}
	}
	
	public static boolean isX13AST2600NonRoTHW1GUID(byte[] guid) {
		if(guid==null || guid.length==0) {
			return false;
		} else if(
			guid[0]==(byte)0x31 &&
			guid[1]==0x35&&
			guid[2]==0x30&&
			guid[3]==(byte)0x31&&
			guid[4]==(byte)0x4D&&
			guid[5]==0x53      
		) {
			return true;
		} else {
			return false;
		}
	}
	
	public static boolean isX13AST2600ROT20LegoGUID(byte[] guid) {
		if(guid==null || guid.length==0) {
			return false;
		} else if(
			guid[0]==(byte)0x32 &&
			guid[1]==0x35&&
			guid[2]==0x30&&
			guid[3]==(byte)0x31&&
			guid[4]==(byte)0x4D&&
			guid[5]==0x53      
		) {
			return true;
		} else {
			return false;
		}
	}
	
	public static boolean isG1AST2600ROT20LegoGUID(byte[] guid) {
		if(guid==null || guid.length==0) {
			return false;
		} else if(
			guid[0]==(byte)0x33 &&
			guid[1]==0x35&&
			guid[2]==0x30&&
			guid[3]==(byte)0x31&&
			guid[4]==(byte)0x4D&&
			guid[5]==0x53      
		) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Not in isBeforeX14's list, so that method returns false for it, as it does for the other
	 * four patterns of the X14_ROT branch.
	 */
	public static boolean isX14AST2600ROT20HW1GUID(byte[] guid) {
		if(guid==null || guid.length==0) {
			return false;
		} else if(
			guid[0]==(byte)0x34 &&
			guid[1]==0x35&&
			guid[2]==0x30&&
			guid[3]==(byte)0x31&&
			guid[4]==(byte)0x4D&&
			guid[5]==0x53      
		) {
			return true;
		} else {
			return false;
		}
	}
	
	public static boolean isX13DeltaNextGUID(byte[] guid) {
		if(guid==null || guid.length==0) {
			return false;
		} else if(
			guid[0]==(byte)0x35 &&
			guid[1]==0x35&&
			guid[2]==0x30&&
			guid[3]==(byte)0x31&&
			guid[4]==(byte)0x4D&&
			guid[5]==0x53      
		) {
			return true;
		} else {
			return false;
		}
	}
	
	public static boolean isH13DeltaNextGUID(byte[] guid) {
		if(guid==null || guid.length==0) {
			return false;
		} else if(
			guid[0]==(byte)0x36 &&
			guid[1]==0x35&&
			guid[2]==0x30&&
			guid[3]==(byte)0x31&&
			guid[4]==(byte)0x4D&&
			guid[5]==0x53      
		) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Maps to R12_ROT, while isR12OpenBMCGUID maps to R12. Both return true from isOpenBMC and
	 * isBeforeX14.
	 */
	public static boolean isR12OpenBMCRoTGUID(byte[] guid) {
		if(guid==null || guid.length==0) {
			return false;
		} else if(
			guid[0]==(byte)0x37 &&
			guid[1]==0x35&&
			guid[2]==0x30&&
			guid[3]==(byte)0x31&&
			guid[4]==(byte)0x4D&&
			guid[5]==0x53      
		) {
			return true;
		} else {
			return false;
		}
	}
	
	public static boolean isH13DeltaNextHW1GUID(byte[] guid) {
		if(guid==null || guid.length==0) {
			return false;
		} else if(
			guid[0]==(byte)0x38 &&
			guid[1]==0x35&&
			guid[2]==0x30&&
			guid[3]==(byte)0x31&&
			guid[4]==(byte)0x4D&&
			guid[5]==0x53      
		) {
			return true;
		} else {
			return false;
		}
	}
	
	public static boolean isH14AST2600ROT20HW2GUID(byte[] guid) {
		if(guid==null || guid.length==0) {
			return false;
		} else if(
			guid[0]==(byte)0x39 &&
			guid[1]==0x35&&
			guid[2]==0x30&&
			guid[3]==(byte)0x31&&
			guid[4]==(byte)0x4D&&
			guid[5]==0x53      
		) {
			return true;
		} else {
			return false;
		}
	}
	
	public static boolean isH13AST2600NonRoTGUID(byte[] guid) {
		if(guid==null || guid.length==0) {
			return false;
		} else if(
			guid[0]==(byte)0x41 &&
			guid[1]==0x35&&
			guid[2]==0x30&&
			guid[3]==(byte)0x31&&
			guid[4]==(byte)0x4D&&
			guid[5]==0x53      
		) {
			return true;
		} else {
			return false;
		}
	}
	
	public static boolean isX13OpenBMCHW2GUID(byte[] guid) {
		if(guid==null || guid.length==0) {
			return false;
		} else if(
			guid[0]==(byte)0x42 &&
			guid[1]==0x35&&
			guid[2]==0x30&&
			guid[3]==(byte)0x31&&
			guid[4]==(byte)0x4D&&
			guid[5]==0x53      
		) {
			return true;
		} else {
			return false;
		}
	}
	
	public static boolean isH13OpenBMCHW2GUID(byte[] guid) {
		if(guid==null || guid.length==0) {
			return false;
		} else if(
			guid[0]==(byte)0x43 &&
			guid[1]==0x35&&
			guid[2]==0x30&&
			guid[3]==(byte)0x31&&
			guid[4]==(byte)0x4D&&
			guid[5]==0x53      
		) {
			return true;
		} else {
			return false;
		}
	}
	
	public static boolean isX14AST2600RoT20HW2GUID(byte[] guid) {
		if(guid==null || guid.length==0) {
			return false;
		} else if(
			guid[0]==(byte)0x44 &&
			guid[1]==0x35&&
			guid[2]==0x30&&
			guid[3]==(byte)0x31&&
			guid[4]==(byte)0x4D&&
			guid[5]==0x53      
		) {
			return true;
		} else {
			return false;
		}
	}
	
	public static boolean isX13AST2600RoTSBBGUID(byte[] guid) {
		if(guid==null || guid.length==0) {
			return false;
		} else if(
			guid[0]==(byte)0x45 &&
			guid[1]==0x35&&
			guid[2]==0x30&&
			guid[3]==(byte)0x31&&
			guid[4]==(byte)0x4D&&
			guid[5]==0x53      
		) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * The only pattern with 0x30 at index 0 and 0x36 at index 1. It gets its own enum value and
	 * label, and is in isOpenBMC but not in isBeforeX14.
	 */
	public static boolean isAOMSCMOpenBMCLegoGUID(byte[] guid) {
		if(guid==null || guid.length==0) {
			return false;
		} else if(
			guid[0]==(byte) 0x30 &&
			guid[1]==0x36&&
			guid[2]==0x30&&
			guid[3]==(byte)0x31&&
			guid[4]==(byte)0x4D&&
			guid[5]==0x53      
		) {
			return true;
		} else {
			return false;
		}
	}
	
	public static boolean isX14AST2600RoT20GD3GUID(byte[] guid) {
		if(guid==null || guid.length==0) {
			return false;
		} else if(
			guid[0]==(byte) 0x31 &&
			guid[1]==0x36&&
			guid[2]==0x30&&
			guid[3]==(byte)0x31&&
			guid[4]==(byte)0x4D&&
			guid[5]==0x53      
		) {
			return true;
		} else {
			return false;
		}
	}
	
	public static boolean isB14AST2600RoT20GUID(byte[] guid) {
		if(guid==null || guid.length==0) {
			return false;
		} else if(
			guid[0]==(byte) 0x32 &&
			guid[1]==0x36&&
			guid[2]==0x30&&
			guid[3]==(byte)0x31&&
			guid[4]==(byte)0x4D&&
			guid[5]==0x53      
		) {
			return true;
		} else {
			return false;
		}
	}
	
	public static boolean isX14AST2600RoT20DCMHSGUID(byte[] guid) {
		if(guid==null || guid.length==0) {
			return false;
		} else if(
			guid[0]==(byte) 0x34 &&
			guid[1]==0x36&&
			guid[2]==0x30&&
			guid[3]==(byte)0x31&&
			guid[4]==(byte)0x4D&&
			guid[5]==0x53      
		) {
			return true;
		} else {
			return false;
		}
	}
	
	public static boolean isX14AST2600RoT20MAC1GUID(byte[] guid) {
		if(guid==null || guid.length==0) {
			return false;
		} else if(
			guid[0]==(byte) 0x37 &&
			guid[1]==0x36&&
			guid[2]==0x30&&
			guid[3]==(byte)0x31&&
			guid[4]==(byte)0x4D&&
			guid[5]==0x53      
		) {
			return true;
		} else {
			return false;
		}
	}
	
	public static boolean isH14OpenBMCROT20HW2DCSCMGUID(byte[] guid) {
		if(guid==null || guid.length==0) {
			return false;
		} else if(
			guid[0]==(byte) 0x39 &&
			guid[1]==0x36&&
			guid[2]==0x30&&
			guid[3]==(byte)0x31&&
			guid[4]==(byte)0x4D&&
			guid[5]==0x53      
		) {
			return true;
		} else {
			return false;
		}
	}
	
	public static boolean isH14AST2600ROT20MAC1GUID(byte[] guid) {
		if(guid==null || guid.length==0) {
			return false;
		} else if(
			guid[0]==(byte) 0x41 &&
			guid[1]==0x36&&
			guid[2]==0x30&&
			guid[3]==(byte)0x31&&
			guid[4]==(byte)0x4D&&
			guid[5]==0x53      
		) {
			return true;
		} else {
			return false;
		}
	}
	
	public static boolean isX14OpenBMCDeltaNextHW2GUID(byte[] guid) {
		if(guid==null || guid.length==0) {
			return false;
		} else if(
			guid[0]==(byte) 0x42 &&
			guid[1]==0x36&&
			guid[2]==0x30&&
			guid[3]==(byte)0x31&&
			guid[4]==(byte)0x4D&&
			guid[5]==0x53      
		) {
			return true;
		} else {
			return false;
		}
	}
	
	public static boolean isH14DeltaNextGUID(byte[] guid) {
		if(guid==null || guid.length==0) {
			return false;
		} else if(
			guid[0]==(byte) 0x44 &&
			guid[1]==0x36&&
			guid[2]==0x30&&
			guid[3]==(byte)0x31&&
			guid[4]==(byte)0x4D&&
			guid[5]==0x53      
		) {
			return true;
		} else {
			return false;
		}
	}
	
	public static boolean isX14OpenBMCROT20SAS3GUID(byte[] guid) {
		if(guid==null || guid.length==0) {
			return false;
		} else if(
			guid[0]==(byte) 0x45 &&
			guid[1]==0x36&&
			guid[2]==0x30&&
			guid[3]==(byte)0x31&&
			guid[4]==(byte)0x4D&&
			guid[5]==0x53      
		) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * The only detector with 0x37 at index 1. getIPMIGUIDType groups it with isH13OpenBMCHW2GUID.
	 */
	public static boolean isH13OpenBMCROT20GUID(byte[] guid) {
		if(guid==null || guid.length==0) {
			return false;
		} else if(
			guid[0]==(byte) 0x32 &&
			guid[1]==0x37&&
			guid[2]==0x30&&
			guid[3]==(byte)0x31&&
			guid[4]==(byte)0x4D&&
			guid[5]==0x53      
		) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Clears flag bit 0 with clearMessageFlagsCommand. Returns true only on completion code 0x00,
	 * so a missing reply also gives false.
	 */
	public boolean clearReceiveMessageQueue() {
		IPMIMessage resMessage = this.clearMessageFlagsCommand((byte) 0x01);
		if(resMessage!=null) {
			if(resMessage.completionCode == 0x00) {
				return true;
			}else {
				return false;
			}
		} else {
			return false;
		}
	}
	/**
	 * Maps a GUID to a display label through its own else-if chain, which groups patterns
	 * differently from getIPMIGUIDType. For example, isX12GUID shares an enum value with
	 * isAST2500GUID there but gets a different label here. Null, empty or unmatched input falls
	 * through to "IPMI", because every detector returns false for null and empty arrays.
	 */
	public static String getFWTypeByGUID(byte[] guid) {
		String type = "" ;
		if(IPMIMessagingCommand.isCMMGUID(guid)) {
			if(IPMIMessagingCommand.isOfficeBladeCMMGUID(guid)){
				type = "IPMI 2.0 (SuperBlade OfficeBlade CMM)";
			} else if(IPMIMessagingCommand.isTwinBladeCMMGUID(guid)) {
				type = "IPMI 2.0 (SuperBlade TwinBlade CMM)";
			} else if(IPMIMessagingCommand.isNormalBladeCMMGUID(guid)){
				type = "IPMI 2.0 (SuperBlade CMM)";
			} 
		} else if(IPMIMessagingCommand.isSIMBL(guid)) { 
			type = "IPMI 2.0 SIMBL";
		} else if(IPMIMessagingCommand.isPepperconGUID(guid)) {
			type = "IPMI 2.0 SIM IPMI+KVM"; 
		} else if(IPMIMessagingCommand.isPepperconNoneKVMGUID(guid)) {
			type = "IPMI 2.0 SIM IPMI+KVM"; 
		} else if(IPMIMessagingCommand.isOSAGUID(guid)) {
			type = "IPMI 2.0 SUPERO IPMI"; 
		} else if(IPMIMessagingCommand.isAMIGUID(guid)) {
			type = "IPMI 2.0 SIM(W) IPMI+KVM";
		} else if(IPMIMessagingCommand.isAMISIMBLGUID(guid)){
			type = "IPMI 2.0 SIMBL(W) IPMI+KVM";
		} else if(IPMIMessagingCommand.isATENGUID(guid)) {
			type = "IPMI 2.0 SIM(WA) IPMI+KVM";
		} else if(IPMIMessagingCommand.isAMIX9GUID(guid)) {
			type = "IPMI 2.0 SIM(X9) IPMI+KVM";
		} else if(IPMIMessagingCommand.isATENAspeedGUID(guid)) {
			type = "IPMI 2.0 ASPD_T IPMI+KVM";
		} else if(IPMIMessagingCommand.isAMIAspeedGUID(guid) ) {
			type = "IPMI 2.0 ASPD_M IPMI+KVM";
		} else if(IPMIMessagingCommand.isMicroBladeCMMGUID(guid)  ||
				IPMIMessagingCommand.isMicroBladeCMM64MBGUID(guid)||
				IPMIMessagingCommand.isMicroBladeCMMAST2600GUID(guid)) {
			type = "MicroCMM";
		} else if(IPMIMessagingCommand.isMicroBladeNodeGUID(guid)) {
			type = "MicroNode";
		} else if(IPMIMessagingCommand.isCB3GUID(guid)) {
			type = "CSE-PTJBOD-CB3";
		}else if(IPMIMessagingCommand.isATENSuperBladeGUID(guid)) {
			type = "SuperBlade";
		} else if(IPMIMessagingCommand.isSAS3_946E90GUID(guid)) {
			type = "SAS3_946E90";
		} else if(IPMIMessagingCommand.isAST2400GUID(guid)) {
			type = "AST2400";
		}else if(IPMIMessagingCommand.isAST2500GUID(guid)||
				IPMIMessagingCommand.is8USuperBladeGUID(guid) ||
				IPMIMessagingCommand.isAST2500HW1GUID(guid)||
				IPMIMessagingCommand.isX11RotGUID(guid)) {
			type = "AST2500";
		} else if(IPMIMessagingCommand.isAST2600GUID(guid)||
				IPMIMessagingCommand.isAST2600HW1GUID(guid)||
				IPMIMessagingCommand.isAST2600HW1ROT20GUID(guid)||
				IPMIMessagingCommand.isX12DSCGUID(guid) ||
				IPMIMessagingCommand.isX12DGQGUID(guid) ||
				IPMIMessagingCommand.isX12SPTGUID(guid) ||
				IPMIMessagingCommand.isX12DGUGUID(guid) ||
				IPMIMessagingCommand.isX12RoTHW2GUID(guid)) {
			type = "X12 AST2600RoT";
		} else if(IPMIMessagingCommand.isX12AST2600NonRoT(guid)||
				IPMIMessagingCommand.isX12AST2600NonRoTHW1(guid)) {
			type = "X12 AST2600NonRoT";
		} else if(IPMIMessagingCommand.isAST2600NonRoTGUID(guid)) {
			type = "AST2600NonRoT";
		} else if(IPMIMessagingCommand.isX12GUID(guid)||
				IPMIMessagingCommand.isX12RoTGUID(guid)||
				IPMIMessagingCommand.isX12RoTHW1GUID(guid)) {
			type = "X12 AST2500";
		} else if(IPMIMessagingCommand.isH11GUID(guid)) {
			type = "H11";
		} else if(IPMIMessagingCommand.isP8DTUGUID(guid)) {
			type = "Power8";
		} else if(IPMIMessagingCommand.isPOWER9GUID(guid)) {
			type = "Power9";
		} else if(IPMIMessagingCommand.isH12GUID(guid)) { 
			type = "H12";
		} else if(IPMIMessagingCommand.isH12RoTGUID(guid)||
				IPMIMessagingCommand.isH12SSFFGUID(guid)||
				IPMIMessagingCommand.isH12SSFRGUID(guid)||
				IPMIMessagingCommand.isH12SSGGUID(guid)) {
			type = "H12RoT";
		} else if(IPMIMessagingCommand.isH13ROTMAC12GUID(guid) ||
					IPMIMessagingCommand.isH13ROTMAC34GUID(guid)||
					IPMIMessagingCommand.isH13DeltaNextGUID(guid) ||
					IPMIMessagingCommand.isH13DeltaNextHW1GUID(guid) ||
					IPMIMessagingCommand.isH13AST2600HW1Rot20GUID(guid)) {
			type = "H13RoT";
		} else if(IPMIMessagingCommand.isH14AST2600ROT20HW2GUID(guid) ||
				IPMIMessagingCommand.isH14AST2600ROT20MAC1GUID(guid)||
				IPMIMessagingCommand.isH14DeltaNextGUID(guid)) {
			type = "H14RoT";
		} else if(IPMIMessagingCommand.isH14OpenBMCROT20HW2DCSCMGUID(guid)) {
			type = "H14 OpenBMC";
		} else if(IPMIMessagingCommand.isB12RoTHW1GUID(guid)) {
			type = "B12RoT";
		} else if(IPMIMessagingCommand.isB12AST2600GUID(guid) ||
				IPMIMessagingCommand.isB12AST2600MAC1GUID(guid)) {
			type = "B12 AST2600RoT";
		} else if(IPMIMessagingCommand.isJBOF2500GUID(guid)) {
			type = "AST2500 JBOF";
		} else if(IPMIMessagingCommand.isJBOF2600GUID(guid)) {
			type = "AST2600 JBOF";
		} else if(IPMIMessagingCommand.isJBOD2500GUID(guid)) {
			type = "AST2500 JBOD";
		} else if(IPMIMessagingCommand.isX12DGOGUID(guid)){
			type = "X12DGO";
		} else if(IPMIMessagingCommand.isNuvotonGUID(guid)) {
			type = "Nuvoton"; 
		} else if(IPMIMessagingCommand.isM12GUID(guid)) {
			type = "M12"; 
		} else if(isH13GUID(guid) || isH13AST2600NonRoTGUID(guid)) {
			type = "H13"; 
		} else if(isB3ST1GUID(guid)) {
			type = "B3 AST2500";
		}else if(isB3SD1GUID(guid)) {
			type = "B3 AST2600";
		}else if(isB4SA1GUID(guid)) {
			type = "B4 AST2600";
		}else if(IPMIMessagingCommand.isHGIMEZZGUID(guid)){
			type = "HGI-MEZZ AST2500";  
		}else if(IPMIMessagingCommand.isX13ROTGUID(guid) || 
				IPMIMessagingCommand.isX13ROTHW1GUID(guid)||
				IPMIMessagingCommand.isX13ROTMAC1GUID(guid) ||
				IPMIMessagingCommand.isX13ROT8WAYSGUID(guid) ||
				IPMIMessagingCommand.isX13DeltaNextGUID(guid) ||
				IPMIMessagingCommand.isX13AST2600ROT20LegoGUID(guid) ||
				IPMIMessagingCommand.isX13AST2600RoTSBBGUID(guid)){
			type = "X13 AST2600RoT";  
		}else if(IPMIMessagingCommand.isX13AST2600NonRoTGUID(guid) || 
				IPMIMessagingCommand.isX13AST2600NonRoTHW1GUID(guid)){
			type = "X13 AST2600NonRoT";
		}else if(IPMIMessagingCommand.isR12OpenBMCGUID(guid)){
			type = "R12 OpenBMC";
		}else if(IPMIMessagingCommand.isR12OpenBMCRoTGUID(guid)){
			type = "R12 OpenBMC RoT";
		}else if(IPMIMessagingCommand.isR13OpenBMCGUID(guid)){
			type = "R13 OpenBMC";
		}else if(isX13OpenBMCGUID(guid) || isX13OpenBMCHW2GUID(guid)) {
			type = "X13 OpenBMC";
		}else if(isX14OpenBMCDeltaNextHW2GUID(guid) || isX14OpenBMCROT20SAS3GUID(guid)) {
			type = "X14 OpenBMC";
		}else if(isH13OpenBMCHW2GUID(guid) || isH13OpenBMCROT20GUID(guid)) {
			type = "H13 OpenBMC";
		}else if(isAOMSCMOpenBMCLegoGUID(guid)) {
			type = "AOM-SCM-NV Lego OpenBMC";
		}else if(isG1AST2600ROT20LegoGUID(guid)) {
			type = "G1 AST2600RoT";
		}else if(isX14AST2600ROT20HW1GUID(guid) || 
				isX14AST2600RoT20HW2GUID(guid) ||
				isX14AST2600RoT20GD3GUID(guid) ||
				isX14AST2600RoT20DCMHSGUID(guid) ||
				isX14AST2600RoT20MAC1GUID(guid)) {
			type = "X14 AST2600RoT";
		}	
		else {
			type = "IPMI"	;	
		}
		return type;
	}
	
	/**
	 * Returns false for the listed older patterns and true for everything else. That includes
	 * null, empty and unrecognised GUIDs, since every listed detector returns false for them.
	 */
	public static boolean isSupportedIPMISummary(byte[] guid) { 
		if(IPMIMessagingCommand.isAMIAddOnGUID(guid) ||
				IPMIMessagingCommand.isAMIAspeedGUID(guid) ||
				IPMIMessagingCommand.isAMIGUID(guid) ||
				IPMIMessagingCommand.isAMIOnBoardGUID(guid) ||
				IPMIMessagingCommand.isAMISIMBLGUID(guid) ||
				IPMIMessagingCommand.isAMIX9GUID(guid) ||
				IPMIMessagingCommand.isOSAGUID(guid) ||
				IPMIMessagingCommand.isPepperconGUID(guid) ||
				IPMIMessagingCommand.isPepperconNoneKVMGUID(guid) ||
				IPMIMessagingCommand.isCMMGUID(guid)){
			return false;
		}
		return true;
	}
	
	/**
	 * True when any listed detector matches. Null returns false early, and an empty array also
	 * gives false because every detector rejects it.
	 */
	public static boolean isBeforeX12(byte[] guid) {
		if(guid==null) return false;
		if(IPMIMessagingCommand.isCMMGUID(guid) ||
				IPMIMessagingCommand.isSIMBL(guid) ||
				IPMIMessagingCommand.isPepperconGUID(guid) ||
				IPMIMessagingCommand.isPepperconNoneKVMGUID(guid) ||
				IPMIMessagingCommand.isOSAGUID(guid) ||
				IPMIMessagingCommand.isAMIGUID(guid) ||
				IPMIMessagingCommand.isAMISIMBLGUID(guid) ||
				IPMIMessagingCommand.isAMIX9GUID(guid) ||
				IPMIMessagingCommand.isAMIAspeedGUID(guid) ||
				IPMIMessagingCommand.isMicroBladeCMMGUID(guid) ||
				IPMIMessagingCommand.isRenesasATENGUID(guid) ||
				IPMIMessagingCommand.isATENGUID(guid) ||
				IPMIMessagingCommand.isSAS3_946E90GUID(guid) ||
				IPMIMessagingCommand.isATENAspeedGUID(guid) ||
				IPMIMessagingCommand.isCB3GUID(guid) ||
				IPMIMessagingCommand.isMicroBladeNodeGUID(guid) ||
				IPMIMessagingCommand.isATENSuperBladeGUID(guid) ||
				IPMIMessagingCommand.isAST2400GUID(guid) ||
				IPMIMessagingCommand.isAST2500GUID(guid) ||
				IPMIMessagingCommand.isP8DTUGUID(guid) ||
				IPMIMessagingCommand.isPOWER9GUID(guid)||
				IPMIMessagingCommand.is8USuperBladeGUID(guid) ||
				IPMIMessagingCommand.isAST2500HW1GUID(guid)||
				IPMIMessagingCommand.isH11GUID(guid) ||
				IPMIMessagingCommand.isH12GUID(guid) ||
				IPMIMessagingCommand.isNuvotonGUID(guid) ||
				IPMIMessagingCommand.isX11RotGUID(guid) ||
				IPMIMessagingCommand.isJBOF2500GUID(guid) ||
				IPMIMessagingCommand.isJBOD2500GUID(guid) ||
				IPMIMessagingCommand.isMicroBladeCMM64MBGUID(guid)) {
			return true;
		}
		return false;
		
	}
	
	/**
	 * True only for the ten listed patterns; null and empty input give false.
	 */
	public static boolean isNonROT(byte[] guid) {
		if(guid==null) return false;
		if(IPMIMessagingCommand.isM12GUID(guid) || 
				IPMIMessagingCommand.isH13GUID(guid) || 
				IPMIMessagingCommand.isX12AST2600NonRoT(guid) ||
				IPMIMessagingCommand.isX12AST2600NonRoTHW1(guid) || 
				IPMIMessagingCommand.isX13AST2600NonRoTGUID(guid) ||
				IPMIMessagingCommand.isX13AST2600NonRoTHW1GUID(guid) ||
				IPMIMessagingCommand.isAST2600NonRoTGUID(guid)||
				IPMIMessagingCommand.isH13AST2600NonRoTGUID(guid)||
				IPMIMessagingCommand.isB3ST1GUID(guid) || 
				IPMIMessagingCommand.isB3SD1GUID(guid)) {
			return true;
		}
		return false;
	}
	
	/**
	 * The eleven patterns here are exactly those that getIPMIGUIDType maps to R12, R12_ROT, R13 or
	 * one of the five enum values ending in OPENBMC.
	 */
	public static boolean isOpenBMC(byte[] guid) {
		if(guid==null) return false;
		if(IPMIMessagingCommand.isR12OpenBMCGUID(guid) || 
				IPMIMessagingCommand.isR12OpenBMCRoTGUID(guid) || 
				IPMIMessagingCommand.isR13OpenBMCGUID(guid) ||
				IPMIMessagingCommand.isX13OpenBMCGUID(guid)|| 
				IPMIMessagingCommand.isX13OpenBMCHW2GUID(guid) ||
				IPMIMessagingCommand.isH13OpenBMCHW2GUID(guid) || 
				IPMIMessagingCommand.isH13OpenBMCROT20GUID(guid) || 
				IPMIMessagingCommand.isX14OpenBMCROT20SAS3GUID(guid) || 
				IPMIMessagingCommand.isX14OpenBMCDeltaNextHW2GUID(guid) ||
				IPMIMessagingCommand.isH14OpenBMCROT20HW2DCSCMGUID(guid) ||
				IPMIMessagingCommand.isAOMSCMOpenBMCLegoGUID(guid)) {
			return true;
		}
		return false;
	}
	
	/**
	 * Extends isBeforeX12 with a list of later patterns. A GUID that matches none of them, such as
	 * one tested by isX14AST2600ROT20HW1GUID, gives false.
	 */
	public static boolean isBeforeX14(byte[] guid) {
		if(guid==null) return false;
		if(IPMIMessagingCommand.isBeforeX12(guid) ||
				IPMIMessagingCommand.isX13OpenBMCGUID(guid) || 
				IPMIMessagingCommand.isR13OpenBMCGUID(guid) ||
				IPMIMessagingCommand.isR12OpenBMCGUID(guid) ||
				IPMIMessagingCommand.isX12SPTGUID(guid) ||
				IPMIMessagingCommand.isB13AST2600RoTGUID(guid) ||
				IPMIMessagingCommand.isX13ROTMAC1GUID(guid) ||
				IPMIMessagingCommand.isX13ROT8WAYSGUID(guid) ||
				IPMIMessagingCommand.isH13ROTMAC12GUID(guid) ||
				IPMIMessagingCommand.isH13ROTMAC34GUID(guid) || 
				IPMIMessagingCommand.isX13ROTHW1GUID(guid) ||
				IPMIMessagingCommand.isX13ROTGUID(guid) ||
				IPMIMessagingCommand.isX12RoTHW2GUID(guid) ||
				IPMIMessagingCommand.isB3ST1GUID(guid)||
				IPMIMessagingCommand.isH12SSGGUID(guid)||
				IPMIMessagingCommand.isX12DSCGUID(guid) ||
				IPMIMessagingCommand.isX12AST2600NonRoTHW1(guid) ||
				IPMIMessagingCommand.isHGIMEZZGUID(guid) ||
				IPMIMessagingCommand.isH12DSGGUID(guid) ||
				IPMIMessagingCommand.isB3SD1GUID(guid) ||
				IPMIMessagingCommand.isX12DGQGUID(guid) ||
				IPMIMessagingCommand.isB12AST2600MAC1GUID(guid)||
				IPMIMessagingCommand.isX12AST2600NonRoT(guid) ||
				IPMIMessagingCommand.isH12SSFRGUID(guid) ||
				IPMIMessagingCommand.isX12DGOGUID(guid)||
				IPMIMessagingCommand.isAST2600HW1ROT20GUID(guid)||
				IPMIMessagingCommand.isM12GUID(guid)||
				IPMIMessagingCommand.isH12SSFFGUID(guid)||
				IPMIMessagingCommand.isB12AST2600GUID(guid)||
				IPMIMessagingCommand.isAST2600HW1GUID(guid)||
				IPMIMessagingCommand.isAST2600GUID(guid) ||
				IPMIMessagingCommand.isX12GUID(guid) ||
				IPMIMessagingCommand.isH12RoTGUID(guid) ||
				IPMIMessagingCommand.isB12RoTHW1GUID(guid)||
				IPMIMessagingCommand.isX12RoTHW1GUID(guid) ||
				IPMIMessagingCommand.isX12RoTGUID(guid) ||
				IPMIMessagingCommand.isRenesasAddOnATENGUID(guid) ||
				IPMIMessagingCommand.isMicroBladeCMMAST2600GUID(guid) ||
				IPMIMessagingCommand.isX12DGUGUID(guid) ||
				IPMIMessagingCommand.isJBOF2600GUID(guid) ||
				IPMIMessagingCommand.isB4SA1GUID(guid) ||
				IPMIMessagingCommand.isH13AST2600HW1Rot20GUID(guid) ||
				IPMIMessagingCommand.isH13GUID(guid) ||
				IPMIMessagingCommand.isX13AST2600NonRoTHW1GUID(guid) ||
				IPMIMessagingCommand.isX13AST2600ROT20LegoGUID(guid) ||
				IPMIMessagingCommand.isH13DeltaNextGUID(guid) ||
				IPMIMessagingCommand.isX13DeltaNextGUID(guid) ||
				IPMIMessagingCommand.isX13AST2600NonRoTGUID(guid) ||
				IPMIMessagingCommand.isAST2600NonRoTGUID(guid) ||
				IPMIMessagingCommand.isR12OpenBMCRoTGUID(guid) ||
				IPMIMessagingCommand.isH13DeltaNextHW1GUID(guid) ||
				IPMIMessagingCommand.isH13AST2600NonRoTGUID(guid) ||
				IPMIMessagingCommand.isX13OpenBMCHW2GUID(guid) ||
				IPMIMessagingCommand.isH13OpenBMCHW2GUID(guid) ||
				IPMIMessagingCommand.isX13AST2600RoTSBBGUID(guid) ||
				IPMIMessagingCommand.isX13AST2600RoTSBBGUID(guid) || 
				IPMIMessagingCommand.isH13OpenBMCROT20GUID(guid)) {
			return true;
		}
		return false;
	}
	
	/**
	 * Manual test. It logs in, builds the user-name map, lists every active session, and closes
	 * each session whose handle differs from the current one's. Each close request passes a
	 * four-byte ID with the session handle in byte 0 and zeros after it.
	 */
	public static void main_sessionTest(String[] args) {
		IPMIInterfaceConfig config = new IPMIInterfaceConfig();
		config.setIp("203.0.113.10");
		config.setUserName(StunnelUtility.testADMIN());
		config.setPassword(StunnelUtility.testADMIN());
		config.setPrivilege((byte) 0x04);
		ISessionController sessionController = IPMIVersion.getSessionController(config);
		IPMIMessagingCommand ipmiMessageingCommand = new IPMIMessagingCommand(null);
		IPMIInterface rmcp = sessionController.startup(config);
		if(rmcp != null) {
			MessageCenter.getInstance().put("RMCP Login successfully");
			ipmiMessageingCommand.setIPMIInterface(rmcp);
			ipmiMessageingCommand.createUserID2Name();
			System.out.println(ipmiMessageingCommand.userIDtoName.toString());
			// Casts to RMCPPlus, so this test expects the session controller to return that
			// interface type.
			SessionInfo sessionInfo = ipmiMessageingCommand.getCurrentlySessionInfo(((RMCPPlus)rmcp).rmcpPlusSession.sessionID);
			// The active-session count from the current session's info sets the upper index for
			// the scan.
			ArrayList al = ipmiMessageingCommand.getAllCurrentlySessionInfo(sessionInfo.getNumberOfCurrentlyActiveSession());
			System.out.println("SessionID = "+ ByteUtility.bytesToHex((((RMCPPlus)rmcp).rmcpPlusSession.sessionID)));
			Iterator iter = al.iterator();
			while(iter.hasNext()) {
				SessionInfo aSessionInfo = (SessionInfo) iter.next();
				if(aSessionInfo != null) {
					System.out.println(aSessionInfo.toString());
					System.out.println(" User Name = "+ipmiMessageingCommand.userIDtoName.get(""+aSessionInfo.getUserID()));
					// Skipping the current session's handle keeps the test's own session open
					// until closeSession at the end.
					if(aSessionInfo.getSessionHandle() != sessionInfo.getSessionHandle()) {
						System.out.println("sessionHandle ="+aSessionInfo.getSessionHandle());
						byte[] sessionID = new byte[4];
						sessionID[0]= aSessionInfo.getSessionHandle();	
						System.out.println(" SessionID be to closed ="+ByteUtility.bytesToHex((sessionID)));
						IPMIMessage resMessage = ipmiMessageingCommand.closeSessionCommand(sessionID);
					
						if(resMessage!=null) {
							System.out.println(" Close session result = "+ GlobalDefine.getCompletionCodeString(resMessage.completionCode));
						}
					}
				}
			}
			sessionController.closeSession();
		} else { 
			MessageCenter.getInstance().put("Network error");
		}
	}

	/**
	 * Manual test that reads the GUID over a plain RMCP link without a session and prints the
	 * reply data as hex.
	 */
	public static void main______(String[] args) {
		IPMIInterfaceConfig config = new IPMIInterfaceConfig();
		config.setIp("203.0.113.11");
		config.setUserName(StunnelUtility.testADMIN());
		config.setPassword(StunnelUtility.testADMIN());
		config.setPrivilege((byte) 0x04);
		RMCP rmcp = new RMCP();
		rmcp.initialize(config); 
		IPMIMessagingCommand ipmiMessageingCommand = new IPMIMessagingCommand(rmcp);
		IPMIMessage resMessage = ipmiMessageingCommand.GetSystemGUIDCommand();
		System.out.println(ByteUtility.bytesToHex(resMessage.data));
	}
	
	/**
	 * Manual test that runs the global-enables, message-flags, interface-capabilities, Send
	 * Message and Get Message commands in one session and prints each reply.
	 */
	public static void main___ipmb(String[] args) {
		IPMIInterfaceConfig config = new IPMIInterfaceConfig();
		config.setIp("203.0.113.12");
		config.setUserName(StunnelUtility.testADMIN());
		config.setPassword(StunnelUtility.testADMIN());
		config.setPrivilege((byte) 0x04);
		ISessionController sessionController = IPMIVersion.getSessionController(config);
		
		IPMIMessagingCommand ipmiMessageingCommand = new IPMIMessagingCommand(null);
		IPMIInterface rmcp = sessionController.startup(config);
		if(rmcp != null) {
			MessageCenter.getInstance().put("RMCP Login successfully");
			ipmiMessageingCommand.setIPMIInterface(rmcp);
			IPMIMessage resMessage = ipmiMessageingCommand.getBMCGlobalEnablesCommand();
			System.out.println(ByteUtility.bytesToHex(resMessage.data));
			
			resMessage = ipmiMessageingCommand.getMessageFlagsCommand();
			System.out.println(ByteUtility.bytesToHex(resMessage.data));
			resMessage = ipmiMessageingCommand.getSystemInterfaceCapabilitiesCommand((byte) 0x01);
			System.out.println(ByteUtility.bytesToHex(resMessage.data));
			
			byte[] a = new byte[10];
			resMessage = ipmiMessageingCommand.sendMessageCommand((byte) 0x00, a); 
			System.out.println(ByteUtility.byteToHex(resMessage.completionCode));
			
			resMessage = ipmiMessageingCommand.getMessageCommand();
			System.out.println(ByteUtility.byteToHex(resMessage.completionCode));
			
			sessionController.closeSession();
		} else { 
			MessageCenter.getInstance().put("Network error");
		}
	}
	
	/**
	 * Manual test. It prints user counts, names and enable states for IDs 1 to 10, then rewrites
	 * user 1 and disables IDs 4 to 10. Finally it gives user 10 a name, password, enable and
	 * privilege 0x04.
	 */
	public static void main_old(String[] args) {
		IPMIInterfaceConfig config = new IPMIInterfaceConfig();
		config.setIp("203.0.113.13");
		config.setUserName(StunnelUtility.testADMIN());
		config.setPassword(StunnelUtility.testADMIN());
		config.setPrivilege((byte) 0x04);
		ISessionController sessionController = IPMIVersion.getSessionController(config);
		
		IPMIMessagingCommand ipmiMessageingCommand = new IPMIMessagingCommand(null);
		IPMIInterface rmcp = sessionController.startup(config);
		if(rmcp != null) {
			MessageCenter.getInstance().put("RMCP Login successfully");
			ipmiMessageingCommand.setIPMIInterface(rmcp);
			
			int number = ipmiMessageingCommand.getNumberOfAvailableUser();
			System.out.println("number of available number ="+number);
			number = ipmiMessageingCommand.getCountOfCurrentEnabledUser();
			System.out.println("current enabled user ="+number);
			for(int i=1;i<=10;i++) {
				String name = ipmiMessageingCommand.getUserNameByID((byte) i);
				System.out.println(i+": "+name);
			}
			for(int i=1;i<=10;i++) {
				boolean isEnable = ipmiMessageingCommand.isEnableUser((byte) i);
				System.out.println(i+": "+(isEnable ? "enable" : "disable"));
			}
			
			boolean result = ipmiMessageingCommand.setUserNameByID((byte)1, "nulluser"); 
			System.out.println("result ="+result);
			result = ipmiMessageingCommand.setEnableUserByID((byte)1);
			System.out.println("result ="+result);
			for(int i=4;i<=10;i++) {
				ipmiMessageingCommand.setDisableUserByID((byte) i);
			}
			
			result = ipmiMessageingCommand.setUserNameByID((byte) 10, "test");
			result = ipmiMessageingCommand.setUserPasswordByID((byte)10, "test");
			result = ipmiMessageingCommand.setEnableUserByID((byte)10);
			result = ipmiMessageingCommand.setUserPrivilegeByID((byte)10, (byte)0x04);
			
			System.out.println(ipmiMessageingCommand.getUserNameByID((byte)10));
			System.out.println(ipmiMessageingCommand.isEnableUser((byte)10));
			
			sessionController.closeSession();
		} else { 
			MessageCenter.getInstance().put("Network error");
		}
	}
	
	/**
	 * Timing loop: 5000 GUID lookups with a 500 ms pause before each. It prints the elapsed
	 * seconds (1250 ms prints 1.25) and a running count.
	 */
	public static void main_(String[] args) {
		String ip = "203.0.113.14";
		int count = 0;
		for(int i=0;i<5000;i++) {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				// ignored
			}
			Calendar c1 = Calendar.getInstance();
			byte[] guid = getSystemGUIDByIP(ip);
			System.out.println(ByteUtility.bytesToHex(guid));
			Calendar c2 = Calendar.getInstance();
			double timediff = (c2.getTime().getTime() - c1.getTime().getTime()) / 1000.0;
			System.out.println(timediff+":"+(++count));
		}
	}
	
	/**
	 * Logs in and prints only the available-user count.
	 */
	public static void oneCommandTest() {
		IPMIInterfaceConfig config = new IPMIInterfaceConfig();
		config.setIp("203.0.113.12");
		config.setUserName(StunnelUtility.testADMIN());
		config.setPassword(StunnelUtility.testADMIN());
		config.setPrivilege((byte) 0x04);
		ISessionController sessionController = IPMIVersion.getSessionController(config);
		IPMIMessagingCommand ipmiMessageingCommand = new IPMIMessagingCommand(null);
		IPMIInterface rmcp = sessionController.startup(config);
		if(rmcp != null) {
			MessageCenter.getInstance().put("RMCP Login successfully");
			ipmiMessageingCommand.setIPMIInterface(rmcp);
			int number = ipmiMessageingCommand.getNumberOfAvailableUser();
			System.out.println("number of available User ="+number);
		} else { 
			MessageCenter.getInstance().put("Network error");
		}
	}
	
	/**
	 * Same sequence as main_old, without the user-1 and disable steps.
	 */
	public static void main___(String[] args) {
		IPMIInterfaceConfig config = new IPMIInterfaceConfig();
		config.setIp("203.0.113.11");
		config.setUserName(StunnelUtility.testADMIN());
		config.setPassword(StunnelUtility.testADMIN());
		config.setPrivilege((byte) 0x04);
		ISessionController sessionController = IPMIVersion.getSessionController(config);
		IPMIMessagingCommand ipmiMessageingCommand = new IPMIMessagingCommand(null);
		IPMIInterface rmcp = sessionController.startup(config);
		if(rmcp != null) {
			MessageCenter.getInstance().put("RMCP Login successfully");
			ipmiMessageingCommand.setIPMIInterface(rmcp);
			int number = ipmiMessageingCommand.getNumberOfAvailableUser();
			System.out.println("number of available User ="+number);
			number = ipmiMessageingCommand.getCountOfCurrentEnabledUser();
			System.out.println("current enabled user ="+number);
			for(int i=1;i<=10;i++) {
				String name = ipmiMessageingCommand.getUserNameByID((byte) i);
				System.out.println(i+": "+name);
			}
			for(int i=1;i<=10;i++) {
				boolean isEnable = ipmiMessageingCommand.isEnableUser((byte) i);
				System.out.println(i+": "+(isEnable ? "enable" : "disable"));
			}
			boolean result = ipmiMessageingCommand.setUserNameByID((byte) 10, "test");
			result = ipmiMessageingCommand.setUserPasswordByID((byte)10, "test");
			result = ipmiMessageingCommand.setEnableUserByID((byte)10);
			result = ipmiMessageingCommand.setUserPrivilegeByID((byte)10, (byte)0x04);
			System.out.println(ipmiMessageingCommand.getUserNameByID((byte)10));
			System.out.println(ipmiMessageingCommand.isEnableUser((byte)10));
			sessionController.closeSession();
		} else { 
			MessageCenter.getInstance().put("Network error");
		}
	}
	
	/**
	 * Prints the name and privilege of user 2 and the GUID reply for a session opened with
	 * explicit credentials.
	 */
	public static void main_old1(String[] args) {
		IPMIInterfaceConfig config = new IPMIInterfaceConfig();
		config.setIp("203.0.113.15");
		config.setUserName("root");
		config.setPassword("<password>");
		config.setPrivilege((byte) 0x04);
		ISessionController sessionController = IPMIVersion.getSessionController(config);
		IPMIMessagingCommand ipmiMessageingCommand = new IPMIMessagingCommand(null);
		IPMIInterface rmcp = sessionController.startup(config);
		if(rmcp != null) {
			MessageCenter.getInstance().put("RMCP Login successfully");
			ipmiMessageingCommand.setIPMIInterface(rmcp);
			
			String name = ipmiMessageingCommand.getUserNameByID((byte) 0x02);
			byte b = ipmiMessageingCommand.getUserPrivilegeByID((byte) 0x02);
			System.out.println(name);
			System.out.println(b);
			
			IPMIMessage resMessage2 = ipmiMessageingCommand.GetSystemGUIDCommand();
			if(resMessage2!=null) {
				System.out.println(resMessage2.toString());
			}
			
			sessionController.closeSession();
		} else { 
			MessageCenter.getInstance().put("Network error");
		}
	}
	
	
	/**
	 * Lists users 1 to 10 with their privileges. It then sets user 5's name from 16 bytes of 0xFF
	 * decoded with the default charset and gives that user a password.
	 */
	public static void main_AMI(String[] args) {
		IPMIInterfaceConfig config = new IPMIInterfaceConfig();
		config.setIp("203.0.113.16");
		config.setUserName(StunnelUtility.testADMIN());
		config.setPassword(StunnelUtility.testADMIN());
		config.setPrivilege((byte) 0x04);
		ISessionController sessionController = IPMIVersion.getSessionController(config);
		IPMIMessagingCommand ipmiMessageingCommand = new IPMIMessagingCommand(null);
		IPMIInterface rmcp = sessionController.startup(config);
		if(rmcp != null) {
			MessageCenter.getInstance().put("RMCP Login successfully");
			ipmiMessageingCommand.setIPMIInterface(rmcp);
			
			for (int i=1;i<=10;i++) {
				
				String name = ipmiMessageingCommand.getUserNameByID((byte) i);
				byte b = ipmiMessageingCommand.getUserPrivilegeByID((byte) i);
				System.out.println(i+": "+name+","+b);
			}
			byte[] ff = new byte[16];
			for(int i=0;i<16;i++){
				ff[i] = (byte) 0xFF;
			}
				
			boolean result = ipmiMessageingCommand.setUserNameByID((byte) 5, new String(ff));
			System.out.println("result =" +result);
			result = ipmiMessageingCommand.setUserPasswordByID((byte) 5, "cccccccc");
			System.out.println("result =" +result);
			
			sessionController.closeSession();
		} else { 
			MessageCenter.getInstance().put("Network error");
		}
	}
	
	/**
	 * Prints the user map and the current session's info, casting the interface to RMCPPlus as
	 * main_sessionTest does.
	 */
	public static void main______sessionInfo(String[] args) {
		IPMIInterfaceConfig config = new IPMIInterfaceConfig();
		config.setIp("203.0.113.17");
		config.setUserName(StunnelUtility.testADMIN());
		config.setPassword(StunnelUtility.testADMIN());
		config.setPrivilege((byte) 0x04);
		ISessionController sessionController = IPMIVersion.getSessionController(config);
		IPMIMessagingCommand ipmiMessageingCommand = new IPMIMessagingCommand(null);
		IPMIInterface rmcp = sessionController.startup(config);
		if(rmcp != null) {
			MessageCenter.getInstance().put("RMCP Login successfully");
			ipmiMessageingCommand.setIPMIInterface(rmcp);
			ipmiMessageingCommand.createUserID2Name();
			System.out.println(ipmiMessageingCommand.userIDtoName.toString());
			
			SessionInfo sessionInfo = ipmiMessageingCommand.getCurrentlySessionInfo(((RMCPPlus)rmcp).rmcpPlusSession.sessionID);
			 
			System.out.println(sessionInfo.toString());

			sessionController.closeSession();
		} else { 
			MessageCenter.getInstance().put("Network error");
		}
	}

	
	/**
	 * Reads system-info parameters 0xC0 through 0xC9 in turn and prints each as text.
	 * getSystemInfoParameter throws on failure, so the first failing selector ends the run.
	 */
	public static void mainxxx(String[] args) throws Exception { 
		IPMIInterfaceConfig config = new IPMIInterfaceConfig();
		config.setIp("203.0.113.18");
		config.setUserName(StunnelUtility.testADMIN());
		config.setPassword(StunnelUtility.testADMIN());
		config.setPrivilege((byte) 0x04);
		IPMIVersion.getSessionController(config);
		
		IPMIMessagingCommand ipmiMessagingCommand = new IPMIMessagingCommand(null);
		
		SessionControllerFactory.createSessionControllerWithAutomaticllyCheckPrivilege(config, ipmiMessagingCommand);
		
		ipmiMessagingCommand.getNumberOfAvailableUser();
		
		byte[] b = null;
		
		b = ipmiMessagingCommand.getSystemInfoParameter((byte) 0xC0);
		System.out.println(new String(b));

		b = ipmiMessagingCommand.getSystemInfoParameter((byte) 0xC1);
		System.out.println(new String(b));

		b = ipmiMessagingCommand.getSystemInfoParameter((byte) 0xC2);
		System.out.println(new String(b));

		b = ipmiMessagingCommand.getSystemInfoParameter((byte) 0xC3);
		System.out.println(new String(b));

		b = ipmiMessagingCommand.getSystemInfoParameter((byte) 0xC4);
		System.out.println(new String(b));
		
		b = ipmiMessagingCommand.getSystemInfoParameter((byte) 0xC5);
		System.out.println(new String(b));

		b = ipmiMessagingCommand.getSystemInfoParameter((byte) 0xC6);
		System.out.println(new String(b));
		
		b = ipmiMessagingCommand.getSystemInfoParameter((byte) 0xC7);
		System.out.println(new String(b));

		b = ipmiMessagingCommand.getSystemInfoParameter((byte) 0xC8);
		System.out.println(new String(b));
		
		b = ipmiMessagingCommand.getSystemInfoParameter((byte) 0xC9);
		System.out.println(new String(b));
	}

	/**
	 * Opens a session through the factory, calls isEnableUser once and Get User Name a hundred
	 * times for ID 0x00, then closes the session.
	 */
	public static void mainGUID(String[] args) throws Exception { 
		IPMIInterfaceConfig config = new IPMIInterfaceConfig();
		config.setIp("203.0.113.19");
		config.setUserName(StunnelUtility.testADMIN());
		config.setPassword(StunnelUtility.testADMIN());
		config.setPrivilege((byte) 0x04);
		
		IPMIMessagingCommand ipmiMessagingCommand = new IPMIMessagingCommand(null);
		IPMIGlobalCommand ipmiGlobalCommand = new IPMIGlobalCommand(null);
		ISessionController sessionController = SessionControllerFactory.createSessionControllerWithAutomaticllyCheckPrivilege(config, ipmiMessagingCommand);
		ipmiGlobalCommand.setIPMIInterface(ipmiMessagingCommand.getIPMIInterface());
		
 
		ipmiMessagingCommand.isEnableUser((byte) 0x00);
		
		for(int i=0;i<100;i++) {
			ipmiMessagingCommand.getUserNameByID((byte) 0x00);
		}
   
		sessionController.closeSession();
	}
	
	/**
	 * Reads the GUID, then asks a separate flash object for the current firmware version on the
	 * same host before closing the session.
	 */
	public static void mainMagicSeqNumTest(String[] args) throws Exception { 
		IPMIInterfaceConfig config = new IPMIInterfaceConfig();
		config.setIp("203.0.113.19");
		config.setUserName(StunnelUtility.testADMIN());
		config.setPassword(StunnelUtility.testADMIN());
		config.setPrivilege((byte) 0x04);
		
		ISessionController sessionController = IPMIVersion.getSessionController(config);
		IPMIMessagingCommand ipmiMessagingCommand = new IPMIMessagingCommand(null);
		IPMIGlobalCommand ipmiGlobalCommand = new IPMIGlobalCommand(null);
		SessionControllerFactory.createSessionControllerWithAutomaticllyCheckPrivilege(config, ipmiMessagingCommand);
		
		ipmiGlobalCommand.setIPMIInterface(ipmiMessagingCommand.getIPMIInterface());
		
		ipmiMessagingCommand.getSystemGUID();
		ATENFlash aten = new ATENFlash();
		aten.getCurrentFWVersion("203.0.113.19", StunnelUtility.testADMIN(), StunnelUtility.testADMIN());
		
		sessionController.closeSession();
	}

	/**
	 * Runs only mainMagicSeqNumTest.
	 */
	public static void main(String[] args) throws Exception {
		mainMagicSeqNumTest(args);
	}			
}
