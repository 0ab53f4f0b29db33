/*
 * Holds a three-byte header. data1 packs the type in bit 0, the core in bits 4-5 and the base
 * board in bits 6-7. data2 holds the device index and data3 holds the read count. The setters for
 * data1 only OR bits in and never clear them, so two calls with different values combine their
 * bits. getGPUCore reads the core field back, and getHeaderByteBuffer packs the three bytes in
 * order.
 */
package com.velvera.ipmi.smbpbi.payload;

import java.nio.ByteBuffer;

/**
 * @class PayloadSMC
 * @brief This class represents SMC header payload
 * 
 */
public class PayloadSMC{
	public static final byte SMC_GET_INFO		 = (byte)0xc1;  //SMC_GET_INFO = 0xC1
	public static final byte SMC_GET_LOC_SLOT    = (byte)0xc2;  //SMC_GET_LOC_SLOT = 0xC2
	public static final int  PAYLOAD_SIZE=3;
	public static final int  TYPE_GPU=0,							// bit0~bit1, GPU = 00 ,fpga = 01
	                        TYPE_FPGA=1,                                           
                            TYPE_COUNT=2;                                           
	public static final int  BEGIN_CORE = 0,                           
                             BEGIN_INDEX = 1,   
                             CORE_INDEX_COUNT = 4,
                             GPU_INDEX_COUNT = 16,
                             FPGA_INDEX_COUNT = 2;                              
	public static final int BASE_BOARD_TOP    = 1,    							//01 -> Top base board
                            BASE_BOARD_BOTTOM = 2,  							//10 -> Bottom base board
                            BASE_BOARD_COUNT  = 3;								//bit6~bit7	
	private byte data1;								   // type, core and base board bits
	private byte data2;                                // index
	private byte data3;                                // read count
	
	public PayloadSMC(){
		this.data1 = (byte)0x00;
		// The index starts at 1 because setIndexNumber accepts only indexes above zero.
		this.data2 = (byte)0x01;
		this.data3 = (byte)0x00;
	}
	
	public PayloadSMC(byte data1, byte data2, byte data3){
		this.data1 = data1;
		this.data2 = data2;
		this.data3 = data3;
	}
	
	public int getGPUCore() {
		// The mask removes the sign extension that a board bit in bit 7 causes. For example, data1
		// 0xA0 (board 2, core 2) is -96; -96>>4 is -6, and -6&3 is 2.
		return (this.data1>>4)& 0x03;
	}
	
	public byte getGPUIndex() {
		return this.data2;
	}	
	
	public byte getData1(){
		return this.data1;
	}
	
	public byte getData2(){
		return this.data2;
	}
	
	public byte getData3(){
		return this.data3;
	}

	public boolean setType(int type) {
		if(!( (PayloadSMC.TYPE_GPU <= type) && (type < PayloadSMC.TYPE_COUNT) ))
			return false;
		// Setting the type to 1 and then to 0 leaves bit 0 set, because OR cannot clear a bit.
		this.data1 |= type;
		return true;
	}
	
	public boolean setGPUCore(int gpuCore) {
		if(!((PayloadSMC.BEGIN_CORE <= gpuCore) && (gpuCore < PayloadSMC.BEGIN_CORE + PayloadSMC.CORE_INDEX_COUNT) ))
			return false;
		// The compound shift changes the parameter and yields the shifted value, so core 3 ORs in
		// 0x30.
		this.data1 |= gpuCore <<= 4;
		return true;
	}
	
	public boolean setBaseBoardNumber(int number) {
		if(! ((number== BASE_BOARD_TOP) ||
			  (number== BASE_BOARD_BOTTOM) ||
			  (number== 0)) )
			return false;
		// Board 2 sets bit 7, which makes data1 negative as a byte.
		this.data1 |= number <<= 6;
		return true;
	}

	public boolean setIndexNumber(int index, int type) {
		// Valid indexes are 1 to 16 for a GPU and 1 to 2 for an FPGA. Any other type fails.
		if( !( (type == PayloadSMC.TYPE_GPU && 0 < index && index <= PayloadSMC.GPU_INDEX_COUNT) ||
			   (type == PayloadSMC.TYPE_FPGA && 0 < index && index <= PayloadSMC.FPGA_INDEX_COUNT) ) )
			return false;
		this.data2 = (byte)index;
		return true;
	}	
	
	public boolean setReadCount(int count) {
		// There is no range check, and the cast keeps only the low 8 bits, so 300 is stored as 44.
		this.data3 = (byte)count;
		return true;
	}
	
	public ByteBuffer getHeaderByteBuffer(){
		byte[] barry = new byte[PAYLOAD_SIZE];
		barry[0] = this.data1;
		barry[1] = this.data2;
		barry[2] = this.data3;
		ByteBuffer buffer=ByteBuffer.wrap(barry);
		return buffer;
	}

}
