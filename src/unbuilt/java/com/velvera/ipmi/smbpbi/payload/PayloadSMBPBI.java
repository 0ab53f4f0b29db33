/*
 * Holds the four request bytes, the opcode and three arguments, that the receiver copies into
 * positions 3 to 6 of each request, and can wrap them as a 4-byte buffer in that order. The
 * default constructor zeroes all but the third argument, which starts at 0x80.
 */
package com.velvera.ipmi.smbpbi.payload;

import java.nio.ByteBuffer;

public class PayloadSMBPBI {	
	public static final int PAYLOAD_SIZE = 4; 
	
	private byte opCode;
	private byte argument1;
	private byte argument2;
	private byte argument3;
	
	public PayloadSMBPBI() {
		opCode = 0;
		argument1 = 0;
		argument2 = 0;
		argument3 = (byte)0x80;
	}
	
	public PayloadSMBPBI(byte opCode, byte argument1, byte argument2, byte argument3) {
		this.opCode = opCode;
		this.argument1 = argument1;
		this.argument2 = argument2;
		this.argument3 = argument3;
	}
		
	public boolean setOPCode(byte opCode) {
		if(opCode > 0xF5) return false;
		
		this.opCode = opCode;
		return true;
	}
	
	public boolean setArgument1(byte argument1) {
		this.argument1 = argument1;
		return true;
	}
	
	public boolean setArgument2(byte argument2) {		
		this.argument2 = argument2;
		return true;
	}
	
	/**
	 * Only 0x80 is accepted; any other value returns false and leaves the stored byte unchanged,
	 * so argument3 stays 0x80 unless the four-argument constructor set it otherwise.
	 */
	public boolean setArgument3(byte argument3) {
		if(argument3 != (byte)0x80) return false;
		
		this.argument3 = argument3;
		return true;
	}
	
	public byte getOPCode() {
		return opCode;
	}
	public byte getArgument1() {
		return argument1;
	}
	
	public byte getArgument2() {
		return argument2;
	}
	
	public byte getArgument3() {
		return argument3;
	}
	
	/**
	 * Builds a new array on each call, so writes to the returned buffer do not change the fields;
	 * the buffer starts at position 0 with limit 4.
	 */
	public ByteBuffer getPayloadByteBuffer() {
		byte[] barry = {opCode, argument1, argument2, argument3};
		ByteBuffer buffer = ByteBuffer.wrap(barry);
		
		return buffer;
	}

}
