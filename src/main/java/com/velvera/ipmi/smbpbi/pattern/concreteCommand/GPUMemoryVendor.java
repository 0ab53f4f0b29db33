/*
 * Reads a one-length value with opcode 0x05 and argument 0x05, and maps its first character to a
 * vendor label. execute configures the receiver in a short-circuit chain and then gives this
 * formatter to getData.
 */
package com.velvera.ipmi.smbpbi.pattern.concreteCommand;

import com.velvera.ipmi.smbpbi.pattern.OnHandleStringEventListenser;
import com.velvera.ipmi.smbpbi.pattern.command.SMBPBIInfoCommand;
import com.velvera.ipmi.smbpbi.pattern.receiver.SMBPBIInfoReceiver;

import java.nio.charset.StandardCharsets;
import java.util.Vector;

public class GPUMemoryVendor extends SMBPBIInfoCommand {
	
	private final byte opCode = 0x05;
	private final byte argument1 = 0x05;
	private final int length = 0x01;
	
	private final OnHandleStringEventListenser listener = new OnHandleStringEventListenser() {
		@Override
		public String onResultPostHandleEvent(byte[] data) {
			String result = new String(data, StandardCharsets.UTF_8);
			// indexOf(...) == 0 is a starts-with test: "H" picks the first label and "S" the
			// second, and case matters. Any other text, including an empty array, returns the
			// fallback with the decoded text appended.
			if (0 == result.indexOf("H")) {
				return "Hynix";
			} else if (0 == result.indexOf("S")) {
				return "Samsung";
			} else {
				return "Unkown Type: " + result;
			}
		}
	};

	public GPUMemoryVendor(SMBPBIInfoReceiver receiver) {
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
