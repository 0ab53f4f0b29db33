/*
 * Queries one value with type 0, opcode 0x05, argument 0x03 and length 0x18, and gives getData a
 * null listener. A false from any receiver step skips the later steps, because && short-circuits.
 */
package com.velvera.ipmi.smbpbi.pattern.concreteCommand;

import com.velvera.ipmi.smbpbi.pattern.command.SMBPBIInfoCommand;
import com.velvera.ipmi.smbpbi.pattern.receiver.SMBPBIInfoReceiver;

import java.util.Vector;

public class GPUMarketingName extends SMBPBIInfoCommand {

	private final byte opCode = 0x05;
	private final byte argument1 = 0x03;
	private final int length = 0x18;
	

	
	public GPUMarketingName(SMBPBIInfoReceiver receiver) {
		this.receiver = receiver;
	}

	@Override
	public boolean execute(Vector<String> result) {
		if (receiver.setType(0) &&
			receiver.setOPCode(opCode) &&	
			receiver.setArgument1(argument1) &&
			receiver.getData(result, length, null)) {
			return true;
		} else {
			return false;
		}
	}
}
