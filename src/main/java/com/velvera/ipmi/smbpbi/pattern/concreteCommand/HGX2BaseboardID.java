/*
 * Asks the shared receiver for a 4-byte value and formats it with the listener below. execute sets
 * type 1, opcode 0x05 and argument 0xA2 in that order. Because || short-circuits, it returns false
 * at the first setter that fails; otherwise it returns getData's result.
 */
package com.velvera.ipmi.smbpbi.pattern.concreteCommand;

import com.velvera.ipmi.smbpbi.pattern.OnHandleStringEventListenser;
import com.velvera.ipmi.smbpbi.pattern.command.SMBPBIInfoCommand;
import com.velvera.ipmi.smbpbi.pattern.receiver.SMBPBIInfoReceiver;

import java.nio.ByteBuffer;
import java.util.Vector;

import org.apache.commons.codec.binary.Hex;

public class HGX2BaseboardID extends SMBPBIInfoCommand {

	private final byte opCode = (byte)0x05;
	private final byte argument1 = (byte)0xA2;
	private final int length = 4;
	private final OnHandleStringEventListenser listener = new OnHandleStringEventListenser() {
		
		@Override
		public String onResultPostHandleEvent(byte[] data) {
			
			final ByteBuffer buffer = ByteBuffer.allocate(1);
	     	
	     	// The loop body ends in break, so the loop runs at most once and acts as an if. A zero
	     	// first byte leaves the buffer at zero, so the result is always two hex digits of
	     	// data[0]; for example, 0x3C gives "3c".
	     	while (0 != data[0]) {
	     		 
	     		buffer.put(data[0]);
	     		break;
	     	}
	     	
			return Hex.encodeHexString(buffer.array());

		}
	};
	
	public HGX2BaseboardID(SMBPBIInfoReceiver receiver) {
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
