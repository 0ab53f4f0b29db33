/*
 * Queries a value with opcode 0x05, argument 0x07 and length 0x04, and formats it as hex with the
 * byte order reversed. execute configures the receiver in a short-circuit && chain and passes the
 * listener below to getData as the formatter, so the receiver must be set up before getData runs.
 */
package com.velvera.ipmi.smbpbi.pattern.concreteCommand;

import com.velvera.ipmi.smbpbi.pattern.OnHandleStringEventListenser;
import com.velvera.ipmi.smbpbi.pattern.command.SMBPBIInfoCommand;
import com.velvera.ipmi.smbpbi.pattern.receiver.SMBPBIInfoReceiver;

import java.nio.ByteBuffer;
import java.util.Vector;

import org.apache.commons.codec.binary.Hex;

public class GPUBuildDate extends SMBPBIInfoCommand {

	private final byte opCode = 0x05;
	private final byte argument1 = 0x07;
	private final int length = 0x04;
	private final OnHandleStringEventListenser listener = new OnHandleStringEventListenser() {
		@Override
		public String onResultPostHandleEvent(byte[] data) {
			// Bytes are copied last to first, so {0x01, 0x02, 0x03, 0x04} is encoded as
			// "04030201"; an empty array yields an empty string.
			ByteBuffer byteBuffer = ByteBuffer.allocate(data.length);
			for (int i = data.length - 1; i >= 0; --i) {
				byteBuffer.put(data[i]);
			}
			return Hex.encodeHexString(byteBuffer.array());
		}
	};

	public GPUBuildDate(SMBPBIInfoReceiver receiver) {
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
