/*
 * Reads a power value with opcode 0x04, argument 0x00 and length 0x04, and formats it as a
 * milliwatt string. execute configures the receiver in a short-circuit chain and then passes this
 * formatter to getData.
 */
package com.velvera.ipmi.smbpbi.pattern.concreteCommand;

import com.velvera.ipmi.smbpbi.pattern.OnHandleStringEventListenser;
import com.velvera.ipmi.smbpbi.pattern.command.SMBPBIInfoCommand;
import com.velvera.ipmi.smbpbi.pattern.receiver.SMBPBIInfoReceiver;

import java.util.Vector;

public class GPUGetPower extends SMBPBIInfoCommand {

	private final byte opCode = 0x04;
	private final byte argument1 = 0x00;
	private final int length = 0x04;
	
	private final OnHandleStringEventListenser listener = new OnHandleStringEventListenser() {
		@Override
		public String onResultPostHandleEvent(byte[] data) {
			
			// All four bytes zero is reported as "Unknown" rather than "0 mW". Fewer than four
			// bytes makes this index check throw ArrayIndexOutOfBoundsException.
			if(data[0] == 0 && 
					data[1] == 0 && 
					data[2] == 0 && 
					data[3] == 0) {
				return "Unknown";
			}
			
			// little-endian power value in mW, rounded down to a multiple of 100
			int pc = 0;
			pc += data[0] & 0xFF;
			pc += (data[1] & 0xFF) << 8;
			pc += (data[2] & 0xFF) << 16;
			pc += (data[3] & 0xFF) << 24;
			// Worked example: bytes {0x39, 0x30, 0x00, 0x00} give 12345, then 12345 - 45 = 12300,
			// shown as "12300 mW". If the top byte is 0x80 or higher, pc turns negative, and
			// Java's % rounds it toward zero instead.
			pc = pc - (pc % 100);
			
			return Integer.toString(pc) + " mW";
		}
	};
	
	public GPUGetPower(SMBPBIInfoReceiver receiver) {
		this.receiver = receiver;
	}

	@Override
	public boolean execute(Vector<String> result) {
		if (receiver.setType(0) &&
				receiver.setOPCode(opCode) &&
				receiver.setArgument1(argument1) &&
				receiver.getData(result, length, listener)) {
			
			return true;
		} else {
			return false;
		}
	}
}
