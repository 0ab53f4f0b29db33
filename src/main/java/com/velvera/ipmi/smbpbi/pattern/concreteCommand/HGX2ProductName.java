/*
 * Reads the product name as text through the receiver: execute sets type 1, opcode 0x05 and first
 * argument 0xC9, then asks getData for up to 24 bytes, which appends one UTF-8 string to results.
 * A false from any setter stops early.
 */
package com.velvera.ipmi.smbpbi.pattern.concreteCommand;

import com.velvera.ipmi.smbpbi.pattern.command.SMBPBIInfoCommand;
import com.velvera.ipmi.smbpbi.pattern.receiver.SMBPBIInfoReceiver;

import java.util.Vector;

public class HGX2ProductName extends SMBPBIInfoCommand {
private final byte opCode = (byte)0x05;
	private final byte argument1 = (byte)0xC9;
	private final int length = 24;
	
	public HGX2ProductName(SMBPBIInfoReceiver receiver) {
		this.receiver = receiver;
	}
	
	@Override
	public boolean execute(Vector<String> results) {
		if(!receiver.setType(1)) return false;
		if(!receiver.setOPCode(opCode)) return false;
		if(!receiver.setArgument1(argument1)) return false;
		if(!receiver.getData(results, length, null)) return false;
		
		return true;
	}

}
