/*
 * Requests 4 bytes with type 1, opcode 0x05 and argument 0xB0 plus the constructor's offset, cast
 * back to byte so that it wraps past 0xFF. execute returns false at the first setter that fails
 * and otherwise returns getData's result.
 */
package com.velvera.ipmi.smbpbi.pattern.concreteCommand;

import com.velvera.ipmi.smbpbi.pattern.OnHandleStringEventListenser;
import com.velvera.ipmi.smbpbi.pattern.command.SMBPBIInfoCommand;
import com.velvera.ipmi.smbpbi.pattern.receiver.SMBPBIInfoReceiver;

import java.util.Vector;

import org.apache.commons.codec.binary.Hex;

public class HGX2PCIeRetimerVendorDeviceIDs extends SMBPBIInfoCommand {

	private final byte opCode = (byte)0x05;
	private final byte argument1 = (byte)0xB0;
	private final int length = 4; 
	private byte argOffset = 0x00;
	
	private final OnHandleStringEventListenser listener = new OnHandleStringEventListenser() {
		
		@Override
		public String onResultPostHandleEvent(byte[] data) {
	     	
			// Every byte, in received order, becomes two uppercase hex digits; for example, {0x12,
			// 0x34, 0xAB, 0x01} gives "1234AB01".
			return Hex.encodeHexString(data).toUpperCase();

		}
	};
	
	public HGX2PCIeRetimerVendorDeviceIDs (final SMBPBIInfoReceiver receiver, final byte offset) {
		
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
