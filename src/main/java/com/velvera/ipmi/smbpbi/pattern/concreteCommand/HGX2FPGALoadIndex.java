/*
 * Requests 4 bytes with type 1, opcode 0x05 and argument 0x89, and formats only the first byte
 * through the listener below. execute returns false at the first setter that fails and otherwise
 * returns getData's result.
 */
package com.velvera.ipmi.smbpbi.pattern.concreteCommand;

import com.velvera.ipmi.smbpbi.pattern.OnHandleStringEventListenser;
import com.velvera.ipmi.smbpbi.pattern.command.SMBPBIInfoCommand;
import com.velvera.ipmi.smbpbi.pattern.receiver.SMBPBIInfoReceiver;

import java.nio.ByteBuffer;
import java.util.Vector;

import org.apache.commons.codec.binary.Hex;

public class HGX2FPGALoadIndex extends SMBPBIInfoCommand {

	private final byte opCode = (byte)0x05;
	private final byte argument1 = (byte)0x89;
	private final int length = 4; 
	private final OnHandleStringEventListenser listener = new OnHandleStringEventListenser() {
		
		@Override
		public String onResultPostHandleEvent(byte[] data) {
			
			final ByteBuffer buffer = ByteBuffer.allocate(1);
			buffer.put(data[0]);
			
			// The hex digits are read back as a decimal number, so 0x12 yields 12 and 0x05 yields
			// 5. A byte whose hex form holds a letter, such as 0x1A, makes parseInt throw
			// NumberFormatException.
			final String indexStr = Hex.encodeHexString(buffer.array()); 
			final int index = Integer.parseInt(indexStr);
			
			return String.valueOf(index);
			 
		}
	};
	
	public HGX2FPGALoadIndex(SMBPBIInfoReceiver receiver) {
		this.receiver = receiver;
	}
	
	@Override
	public boolean execute(Vector<String> data) {
		
		if (false ==receiver.setType(1) || 
				false ==receiver.setOPCode(opCode) || 
				false ==receiver.setArgument1(argument1) 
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
