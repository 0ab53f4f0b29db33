/*
 * Checks whether the board answers. execute sets type 1, opcode 0x05 and first argument 0xC9, the
 * same values HGX2ProductName uses, then sends one detection request. It returns true only if
 * every setter succeeds and the reply reports success, and it never writes to results.
 */
package com.velvera.ipmi.smbpbi.pattern.concreteCommand;

import com.velvera.ipmi.smbpbi.pattern.command.SMBPBIInfoCommand;
import com.velvera.ipmi.smbpbi.pattern.receiver.SMBPBIInfoReceiver;

import java.util.Vector;

public class OEMHGX2BoardDetect  extends SMBPBIInfoCommand {
	private final byte opCode = (byte)0x05;
	private final byte argument1 = (byte)0xC9;
	
	public OEMHGX2BoardDetect(SMBPBIInfoReceiver receiver) {
		this.receiver = receiver;
	}
	
	@Override
	public boolean execute(Vector<String> results) {
		if(!receiver.setType(1)) return false;
		if(!receiver.setOPCode(opCode)) return false;
		if(!receiver.setArgument1(argument1)) return false;
		if(!receiver.detectDevices()) return false;
		
		return true;
	}
}
