/*
 * Requests a 40-byte value with type 1, opcode 0x05 and argument 0xC1. execute returns false at
 * the first setter that fails, since || short-circuits, and otherwise returns getData's result. No
 * listener is passed, so this class adds no formatting of its own.
 */
package com.velvera.ipmi.smbpbi.pattern.concreteCommand;

import com.velvera.ipmi.smbpbi.pattern.command.SMBPBIInfoCommand;
import com.velvera.ipmi.smbpbi.pattern.receiver.SMBPBIInfoReceiver;

import java.util.Vector;

public class HGX2ChassisSerialNumber extends SMBPBIInfoCommand {

	private final byte opCode = (byte)0x05;
	private final byte argument1 = (byte)0xC1;
	private final int length = 40; 
	
	public HGX2ChassisSerialNumber(SMBPBIInfoReceiver receiver) {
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
		
		final boolean result = receiver.getData(data, length, null);
		
		if (!result) {
			
			return false;
			
		}
		
		return true;
		
	}

}
