package com.velvera.ipmi.smbpbi.pattern.receiver;

import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.smbpbi.StatusTable;
import com.velvera.ipmi.smbpbi.pattern.OnHandleStringEventListenser;
import com.velvera.ipmi.smbpbi.payload.PayloadSMBPBI;
import com.velvera.ipmi.smbpbi.payload.PayloadSMC;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Vector;

/**
 * @file  SMBPBIInfoReceiver.java
 * @brief Class for receiver in command pattern
 **/
public class SMBPBIInfoReceiver{
	private boolean debugMode;
	private PayloadSMC payloadSMC;
	private PayloadSMBPBI payloadSMBPBI;
	private IPMIMessagingCommand messagingCommand;
	
	/**
	 * Constructor for SMBPBIInfoReceiver
	 * @param cmd     The IPMI messaging command
	 * 
	 */	
	public SMBPBIInfoReceiver( final IPMIMessagingCommand cmd){
		this.payloadSMC = new PayloadSMC();
		this.payloadSMBPBI = new PayloadSMBPBI();
		this.messagingCommand = cmd;
	}
	
	/**
	 * Get the real size
	 * @param ret     return value
	 * 
	 */	
	private int getRealSize(byte[] ret){
		// With no zero byte after the status byte, a full chunk of PAYLOAD_SIZE data bytes is
		// assumed.
		int realSize = PayloadSMBPBI.PAYLOAD_SIZE;
		for(int i=1 ; i<ret.length ;i++)
		{
			if(ret[i]==0)
			{
				// Byte 0 is the status, so a zero at index i leaves i-1 data bytes; for example a
				// zero at index 3 gives 2 bytes.
				realSize = i-1;
				break;
			}
		}
		return realSize;
	}
	
	/**
	 * The handler for return result
	 * @param result     result buffer
	 * @param ret        return value
	 * @return false if a full chunk was read and reading should go on
	 * 
	 */	
	private boolean resultHandler(ByteBuffer result ,byte[] ret){
		if(ret != null && (ret[0]==StatusTable.SMBPBI_SUCCESS.byteValue())){
			int realSize = Math.min(this.getRealSize(ret), result.remaining());
			// The status byte is skipped; data beyond the room left in the result buffer is
			// dropped.
			result.put(ByteBuffer.wrap(ret,1,realSize));
			// Only a full 4-byte chunk means more data may follow; a short chunk ends reading.
			return (realSize==PayloadSMBPBI.PAYLOAD_SIZE)?false:true;
		}
		else{
			if(this.debugMode){
				if(ret == null)
					System.out.println("\n[Error]: getSMBPBIInfo return null\n");
				else{
					System.out.println("\n[Error]: getSMBPBIInfo - \n" +
							           "StatusCode: " + ret[0] + "\n" + 
							           "Description: " + StatusTable.DESCRIPTIOPN.get(Byte.valueOf(ret[0])) + "\n");
				}
			}
			// Null replies and non-success status both stop reading, keeping what was already
			// gathered.
			return true;
		}
	}
	
	/**
	 * Set the payload
	 * @param cmd     The raw command bytes to fill
	 * 
	 */	
	private void setPayload(byte[] cmd){
		// Layout is the 3 SMC header bytes followed by the 4 SMBPBI bytes, 7 in all.
		cmd[0] = this.payloadSMC.getData1();
		cmd[1] = this.payloadSMC.getData2();
		cmd[2] = this.payloadSMC.getData3();
		cmd[3] = this.payloadSMBPBI.getOPCode();
		cmd[4] = this.payloadSMBPBI.getArgument1();
		cmd[5] = this.payloadSMBPBI.getArgument2();
		cmd[6] = this.payloadSMBPBI.getArgument3();
	}
	
	/**
	 * Get data from SMBPBI for GPU
	 * @param result     result buffer
	 * @param readCount  count of byte to read
	 * 
	 */	
	private void getDataByteArray(ByteBuffer result, int readCount){
		byte[] cmd = new byte[7];
		// One request per 4-byte chunk, with argument2 carrying the chunk number; readCount 10
		// gives chunks 0, 1 and 2. Argument2 stays at the last chunk number afterwards.
		for(int i = 0; i * PayloadSMBPBI.PAYLOAD_SIZE < readCount; i++){
			this.setArgument2((byte)i);
			this.setPayload(cmd);
			byte[] ret = this.messagingCommand.getSMBPBIInfo( PayloadSMC.SMC_GET_INFO, cmd, true);
			if(this.resultHandler(result,ret))
				break;
		}
	}
	
	/**
	 * Detect devices in host
	 * 
	 */	
	public boolean detectDevices(){
		byte[] cmd = new byte[7];
		// Probes with chunk 0 and only checks the status byte of the reply.
		this.setArgument2((byte)0x00);
		this.setPayload(cmd);
		byte[] ret = this.messagingCommand.getSMBPBIInfo( PayloadSMC.SMC_GET_INFO, cmd, false);
		if(ret != null && (ret[0]==StatusTable.SMBPBI_SUCCESS.byteValue()))
			return true;
		return false;
	}
	
	/**
	 * Get the location slot of the device
	 * @param listener the action responding to listener
	 * 
	 */	
	public boolean getLocSlot( Vector<String> value, byte type, final OnHandleStringEventListenser listener){
		byte[] cmd = new byte[2];
		cmd[0] = type;
		cmd[1] = this.payloadSMC.getGPUIndex();
		byte[] ret = this.messagingCommand.getSMBPBIInfo( PayloadSMC.SMC_GET_LOC_SLOT, cmd, true);
		if(ret != null){
			// The listener is called twice on the same reply, adding two entries; true is returned
			// even when the reply is null.
			value.add(listener.onResultPostHandleEvent(ret));
			value.add(listener.onResultPostHandleEvent(ret));
		}
		return true;
	}
	
	/**
	 * Get the data for command
	 * @param readCount  count of byte to read
	 * @param listener the action responding to listener
	 * 
	 */	
	public boolean getData( Vector<String> value, int readCount, final OnHandleStringEventListenser listener){
		// readCount bounds the total bytes kept; bytes of a chunk that would pass it are dropped.
		ByteBuffer result = ByteBuffer.allocate(readCount);
		this.getDataByteArray(result,readCount);
		if(listener == null)
			value.add(new String(result.array(), 0, result.position(), StandardCharsets.UTF_8));
		else
			value.add(listener.onResultPostHandleEvent(result.array()));
		return true;
	}
	
	public void setDebugMode( final boolean debug ){
		this.debugMode = debug;
	}
	
	public boolean setType(int type){
		return this.payloadSMC.setType(type);
	}
	
	public boolean setGPUCore(int gpuCore){
		return this.payloadSMC.setGPUCore(gpuCore);
	}

	public boolean setBaseBoardNumber(int baseBoardNumber){
		return this.payloadSMC.setBaseBoardNumber(baseBoardNumber);
	}
	
	public boolean setIndexNumber(int indexNumber,int type){
		return this.payloadSMC.setIndexNumber(indexNumber, type);
	}
	
	public boolean setOPCode(byte OPCode){
		return this.payloadSMBPBI.setOPCode(OPCode);
	}
	
	public boolean setArgument1(byte argument1){
		return this.payloadSMBPBI.setArgument1(argument1);
	}
	
	public boolean setArgument2(byte argument2){
		return this.payloadSMBPBI.setArgument2(argument2);
	}
	
	public boolean setArgument3(byte argument3){
		return this.payloadSMBPBI.setArgument3(argument3);
	}
}
