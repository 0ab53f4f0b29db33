/*
 * Requests 2 bytes with type 1, opcode 0x05 and argument 0xD9 plus the constructor's offset, cast
 * back to byte so that it wraps past 0xFF. The listener below turns the bytes into uppercase hex.
 * execute returns false at the first setter that fails and otherwise returns getData's result.
 */
package com.velvera.ipmi.smbpbi.pattern.concreteCommand;

import com.velvera.ipmi.smbpbi.pattern.OnHandleStringEventListenser;
import com.velvera.ipmi.smbpbi.pattern.command.SMBPBIInfoCommand;
import com.velvera.ipmi.smbpbi.pattern.receiver.SMBPBIInfoReceiver;

import java.nio.ByteBuffer;
import java.util.Vector;

import org.apache.commons.codec.binary.Hex;

public class HGX2PCIeRetimerSourceVersion extends SMBPBIInfoCommand {

	private final byte opCode = (byte)0x05;
	private final byte argument1 = (byte)0xD9;
	private final int length = 2; 
	private byte argOffset = 0x00;
	private final OnHandleStringEventListenser listener = new OnHandleStringEventListenser() {
		
		@Override
		public String onResultPostHandleEvent(byte[] data) {
			
			int byteCnt = 0;
	     	final ByteBuffer buffer = ByteBuffer.allocate(data.length);
	     	
	     	// Walks from the last byte to the first and skips zero bytes. For example, {0x34,
	     	// 0x12} gives "1234", while {0x05, 0x00} fills only one slot, so "0500" is cut to
	     	// "05". If every byte is zero, the result is "".
	     	for (int idx = data.length-1; idx >= 0; idx--) {//byte swaps
	     		
	     		if (0 !=  data[idx]) {
	     			
	     			byteCnt++;
	     			buffer.put(data[idx]);//reverse
	     			
	     		}
	     	}
	     	//two hex digits per non-zero byte
			return Hex.encodeHexString(buffer.array()).toUpperCase().substring(0, byteCnt * 2);

		}
	};
	
	public HGX2PCIeRetimerSourceVersion (final SMBPBIInfoReceiver receiver, final byte offset) {
		
		this.receiver = receiver;
		this.argOffset = offset;
		
	}
	
	@Override
	public boolean execute(Vector<String> data) {
		
		if (false ==receiver.setType(1) || 
				false ==receiver.setOPCode(opCode) || 
				false ==receiver.setArgument1((byte)(this.argument1 + this.argOffset)) 
				) {
			
			return false;
			
		}
		
		final boolean result = receiver.getData(data, length, listener);
		
		if (!result) {
			
			return false;
			
		}
		
		return true;
		
	}

}
