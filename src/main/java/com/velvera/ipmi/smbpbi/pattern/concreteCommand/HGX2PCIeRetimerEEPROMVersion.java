/*
 * Requests 4 bytes with type 1, opcode 0x05 and argument 0xB0 plus the offset given at
 * construction, so one class covers a run of argument values; offset 2, for example, sends 0xB2.
 * The sum is cast to byte, so it wraps past 0xFF. No listener is passed.
 */
package com.velvera.ipmi.smbpbi.pattern.concreteCommand;

import com.velvera.ipmi.smbpbi.pattern.command.SMBPBIInfoCommand;
import com.velvera.ipmi.smbpbi.pattern.receiver.SMBPBIInfoReceiver;

import java.util.Vector;

public class HGX2PCIeRetimerEEPROMVersion extends SMBPBIInfoCommand {

	private final byte opCode = (byte)0x05;
	private final byte argument1 = (byte)0xB0;
	private final int length = 4; 
	private byte argOffset = 0x00;
	
	public HGX2PCIeRetimerEEPROMVersion (final SMBPBIInfoReceiver receiver, final byte offset) {
		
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
		
		final boolean result = receiver.getData(data, length, null);
		
		if (!result) {
			
			return false;
			
		}
		
		return true;
		
	}

}
