/*
 * Holds a four-byte command made of an opcode and three argument bytes, and packs them in that
 * order into a buffer. Setters that check a value return false and leave the field unchanged when
 * they refuse it.
 */
package com.velvera.ipmi.smbpbi.payload;

import java.nio.ByteBuffer;

/**
 * @class PayloadSMBPBI
 * @brief This class represents SMBPBI payload
 * 
 */
public class PayloadSMBPBI{
	public static final int PAYLOAD_SIZE = 4;
	
	private byte opCode;
	private byte argument1;
	private byte argument2;
	private byte argument3;
	
	public PayloadSMBPBI(){
		this.opCode	   =(byte)0x00;
		this.argument1 =(byte)0x00;
		this.argument2 =(byte)0x00;
		// The default for argument3 is 0x80, the only value that setArgument3 accepts.
		this.argument3 =(byte)0x80;
	}
	
	public PayloadSMBPBI(byte opCode, byte argument1, byte argument2, byte argument3){
		this.opCode = opCode;
		this.argument1 = argument1;
		this.argument2 = argument2;
		this.argument3 = argument3;
	}
	
	public boolean setOPCode(byte arg){
		// Masking with 0xFF compares the byte as unsigned, so (byte)0xF6, which is -10 signed,
		// becomes 246 and is rejected.
		if((arg & 0xFF) > 0xf5)
			return false;
		this.opCode = arg;
		return true;
	}
	
	public boolean setArgument1(byte argument1){
		/* argument 1, free byte, can be set to any value */
		this.argument1 = argument1;
		return true;
	}
	
	public boolean setArgument2(byte address){
		/* argument 2, free byte, can be set to any value */
		this.argument2 = address;
		return true;
	}
	
	public boolean setArgument3(byte arg){
		// Every value other than 0x80 is refused, so argument3 can hold nothing else unless it was
		// set through the four-argument constructor.
		if((arg & 0xFF) == 0x80)
		{
			this.argument3 = arg;
			return true;
		}
		return false;
	}
	
	public byte getOPCode(){
		return this.opCode;
	}
	
	public byte getArgument1(){
		return this.argument1;
	}
	
	public byte getArgument2(){
		return this.argument2;
	}
	
	public byte getArgument3(){
		return this.argument3;
	}
	
	public ByteBuffer getPayloadByteBuffer(){
		// A new array is built on each call, so changes to the buffer do not reach this object.
		byte[] barry = new byte[PAYLOAD_SIZE];
		barry[0] = this.opCode;
		barry[1] = this.argument1;
		barry[2] = this.argument2;
		barry[3] = this.argument3;
		return ByteBuffer.wrap(barry);
	}
}
