/*
 * Sets the receiver to type 0, opcode 0x05 and argument 0x02, then calls detectDevices rather than
 * getData. execute returns true only when all four calls in the && chain return true.
 */
package com.velvera.ipmi.smbpbi.pattern.concreteCommand;

import com.velvera.ipmi.smbpbi.pattern.command.SMBPBIInfoCommand;
import com.velvera.ipmi.smbpbi.pattern.receiver.SMBPBIInfoReceiver;

import java.util.Vector;

public class OEMGPUCardDetect extends SMBPBIInfoCommand {

	private final byte opCode = 0x05;
	private final byte argument1 = 0x02;

	public OEMGPUCardDetect(SMBPBIInfoReceiver receiver) {
		this.receiver = receiver;
	}

	@Override
	public boolean execute(Vector<String> result) {
		if (receiver.setType(0) &&
				receiver.setOPCode(opCode) &&
				receiver.setArgument1(argument1) &&
				receiver.detectDevices()) {
			
			return true;
		} else {
			return false;
		}
	}
}
