/*
 * Queries a value with opcode 0x05, argument 0x0D and length 0x10, and formats the returned bytes
 * as a dash-grouped hex identifier prefixed with "GPU-". execute configures the receiver in a
 * short-circuit chain before handing this formatter to getData.
 */
package com.velvera.ipmi.smbpbi.pattern.concreteCommand;

import com.velvera.ipmi.smbpbi.pattern.OnHandleStringEventListenser;
import com.velvera.ipmi.smbpbi.pattern.command.SMBPBIInfoCommand;
import com.velvera.ipmi.smbpbi.pattern.receiver.SMBPBIInfoReceiver;

import java.util.Vector;

import org.apache.commons.codec.binary.Hex;

public class GPUGPUGUID extends SMBPBIInfoCommand {
	
	private final byte opCode = 0x05;
	private final byte argument1 = 0x0D;
	private final int length = 0x10;
	
	private final OnHandleStringEventListenser listener = new OnHandleStringEventListenser() {
		@Override
		public String onResultPostHandleEvent(byte[] data) {
			StringBuffer result = new StringBuffer(Hex.encodeHexString(data));
			// Each insert offset already counts the prefix and earlier dashes, so the order
			// matters: 16 bytes give "GPU-" followed by hex groups of 8, 4, 4, 4 and 12
			// characters. With fewer than 10 bytes, the last offset passes the buffer length and
			// insert throws StringIndexOutOfBoundsException.
			result.insert(0, "GPU-");
			result.insert(12, "-");
			result.insert(17, "-");
			result.insert(22, "-");
			result.insert(27, "-");
			return result.toString();
		}
	};
	
	public GPUGPUGUID(SMBPBIInfoReceiver receiver) {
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
