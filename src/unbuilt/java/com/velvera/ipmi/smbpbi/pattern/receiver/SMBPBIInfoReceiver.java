/*
 * Builds SMBPBI requests and sends them through an IPMIMessagingCommand. Callers first set the
 * request fields through the setters, which store them in one PayloadSMC and one PayloadSMBPBI
 * that live as long as the receiver; getData, detectDevices and getLocSlot then read those fields.
 * Values left by an earlier command stay in place until overwritten. getData fetches text in
 * 4-byte chunks, copying each successful reply into a fixed-size buffer until a reply comes back
 * short or fails, or the length is reached, and then turns the buffer into one string.
 */
package com.velvera.ipmi.smbpbi.pattern.receiver;

import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.smbpbi.StatusTable;
import com.velvera.ipmi.smbpbi.pattern.OnHandleStringEventListenser;
import com.velvera.ipmi.smbpbi.payload.PayloadSMBPBI;
import com.velvera.ipmi.smbpbi.payload.PayloadSMC;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Vector;

public class SMBPBIInfoReceiver {
	private boolean debugMode;
	
	private PayloadSMC payloadSMC = new PayloadSMC();
	private PayloadSMBPBI payloadSMBPBI = new PayloadSMBPBI();
	
	private IPMIMessagingCommand messagingCommand;
	
	public SMBPBIInfoReceiver(IPMIMessagingCommand messagingCommand) {
		this.messagingCommand = messagingCommand;
	}
	
	/**
	 * Returns the number of data bytes after the status byte: the first zero at an index i of 1 or
	 * more gives i - 1, so {status, 'A', 'B', 0} gives 2, and with no zero it returns 4, a full
	 * chunk.
	 */
	private int getRealSize(byte[] rawBytes) {
		int realSize = 4;
		
		for(int i = 1; i < rawBytes.length ; ++i) {
			if(rawBytes[i] == 0) {
				realSize = i - 1;
				break;
			}
		}
		
		return realSize;
	}
	
	/**
	 * Copies one reply into result and returns true when the chunk loop should stop: on a failed
	 * or null reply, or on a success with fewer than 4 data bytes; a full 4-byte chunk returns
	 * false so the next chunk is requested.
	 */
	private boolean resultHandler(ByteBuffer result, byte[] rawBytes) {
		if(rawBytes != null && rawBytes[0] == StatusTable.SMBPBI_SUCCESS) {
			int realSize = Math.min(getRealSize(rawBytes), result.remaining());
			
			// Skips the status byte at index 0. Bytes beyond the room left in the buffer
			// allocated by getData are dropped.
			result.put(ByteBuffer.wrap(rawBytes, 1, realSize));
			if(realSize == 4) return false;
			return true;
		}else {
			if(debugMode) {
				if(rawBytes == null) {
					System.out.println("\n[Error]: getSMBPBIInfo return null\n");
				}else {
					System.out.println("\n[Error]: getSMBPBIInfo - \nStatusCode: " + rawBytes[0] + "\nDescription: " + StatusTable.DESCRIPTIOPN.get(rawBytes[0]) + "\n");
				}
			}
		}
		
		return true;
	}
	
	/**
	 * Lays out the 7-byte request: three bytes from the SMC payload followed by the four SMBPBI
	 * bytes, opcode first.
	 */
	private void setPayload(byte[] cmd) {
		cmd[0] = payloadSMC.getData1();
		cmd[1] = payloadSMC.getData2();
		cmd[2] = payloadSMC.getData3();
		cmd[3] = payloadSMBPBI.getOPCode();
		cmd[4] = payloadSMBPBI.getArgument1();
		cmd[5] = payloadSMBPBI.getArgument2();
		cmd[6] = payloadSMBPBI.getArgument3();
	}
	
	/**
	 * Requests chunk indices 0, 1, 2 and so on as argument2 while index * 4 < length; for length
	 * 24 that is at most six requests, indices 0 to 5, which together can fill all 24 bytes.
	 */
	private void getDataByteArray(ByteBuffer result, int length) {
		byte[] cmd = new byte[7];
		
		for(int i = 0; i * 4 < length ; ++i) {
			// argument2 must be set before setPayload so that the current chunk index is copied
			// into cmd[5].
			setArgument2((byte)i);
			setPayload(cmd);
			byte[] rawBytes = messagingCommand.getSMBPBIInfo((byte)0xC1, cmd, true);
			if(resultHandler(result, rawBytes)) break;
		}
	}
	
	/**
	 * Sends one request with chunk index 0 and false as the third argument, and reports only
	 * whether the status byte signals success; the reply data is discarded.
	 */
	public boolean detectDevices() {
		byte[] cmd = new byte[7];
		
		setArgument2((byte)0);
		setPayload(cmd);
		
		byte[] rawBytes = messagingCommand.getSMBPBIInfo((byte)0xC1, cmd, false);
		if(rawBytes != null && rawBytes[0] == StatusTable.SMBPBI_SUCCESS) return true;
		
		return false;
	}
	
	/**
	 * Sends a 2-byte request made of dataType and the GPU index held in the SMC payload. listener
	 * must not be null, because it converts the raw reply. The method returns true whatever the
	 * reply.
	 */
	public boolean getLocSlot(Vector<String> resultVector, byte dataType, OnHandleStringEventListenser listener) {
		byte [] data = new byte[2];
		
		data[0] = dataType;
		data[1] = payloadSMC.getGPUIndex();
		byte[] rawBytes = messagingCommand.getSMBPBIInfo((byte)0xC2, data, true);
		
		resultVector.add(listener.onResultPostHandleEvent(rawBytes));
		resultVector.add(listener.onResultPostHandleEvent(rawBytes));
		
		return true;
	}
	
	/**
	 * With a null listener, only the bytes actually written (up to position) are decoded as UTF-8,
	 * so a 2-byte answer yields a string built from those 2 bytes. A listener instead receives the
	 * whole backing array of length bytes, with unwritten bytes left zero. Always returns true.
	 */
	public boolean getData(Vector<String> resultVector, int length, OnHandleStringEventListenser listener) {
		
		ByteBuffer result = ByteBuffer.allocate(length);
		getDataByteArray(result, length);
		
		if(listener == null) {
			resultVector.add(new String(result.array(), 0, result.position(), StandardCharsets.UTF_8));
		}else {
			resultVector.add(listener.onResultPostHandleEvent(result.array()));
		}
		
		return true;
	}
	
	/**
	 * Only affects whether resultHandler prints failed or null replies; results are unchanged
	 * either way.
	 */
	public void setDebugMode(boolean inDebug) {
		this.debugMode = inDebug;
	}
	
	public boolean setType(int type) {
		return payloadSMC.setType(type);
	}
	
	public boolean setGPUCore(int gpuCore) {
		return payloadSMC.setGPUCore(gpuCore);
	}
	
	public boolean setBaseBoardNumber(int baseBoardNumber) {
		return payloadSMC.setBaseBoardNumber(baseBoardNumber);
	}
	
	public boolean setIndexNumber(int index, int type) {
		return payloadSMC.setIndexNumber(index, type);

	}
	
	public boolean setOPCode(byte opCode) {
		return payloadSMBPBI.setOPCode(opCode);
	}
	
	public boolean setArgument1(byte argument1) {
		return payloadSMBPBI.setArgument1(argument1);
	}
	
	public boolean setArgument2(byte argument2) {
		return payloadSMBPBI.setArgument2(argument2);
	}
	
	public boolean setArgument3(byte argument3) {
		return payloadSMBPBI.setArgument3(argument3);
	}
}
