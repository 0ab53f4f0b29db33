package com.velvera.ipmi;

import java.util.ArrayList;

public class SensorTypeCodeSingleton {



	private ArrayList<ArrayList<String>>  code = new ArrayList<ArrayList<String>>();





	/**
	 * Builds a readable description of a processor machine-check event. cpusign selects the
	 * decoding table, with 0x00 for core banks, 0x01 for VT-d, 0x02 for ITC, 0x03 for OTC and 0x04
	 * for DMA. mce_type_code packs the socket into the high nibble and the bank or stack into the
	 * low nibble. mce_src_signature picks the message within the table. Every matched message ends
	 * with the socket and bank or stack suffix. Any combination that matches nothing falls through
	 * to the generic core message at the end.
	 */
	public String getProcessorConfigurationEvent(byte cpusign, byte mce_type_code, byte mce_src_signature ) {

		// high nibble holds the CPU socket, low nibble the bank type (or CPU stack)
		int socketId = (mce_type_code>>4)&0x0F;
		int bankType = (mce_type_code)&0x0F;
		String bankTypeName = "";
		switch(bankType) {
		case 0: bankTypeName = "None"; break;
		case 1: bankTypeName = "IFU"; break;
		case 2: bankTypeName = "DCU"; break;
		case 3: bankTypeName = "DTLB"; break;
		case 4: bankTypeName = "MLC"; break;
		case 5: bankTypeName = "PCU"; break;
		case 6: bankTypeName = "IIO"; break;
		case 7: bankTypeName = "CHA"; break;
		case 8: bankTypeName = "KTI"; break;
		// Bank types 9 to 15 all fall into this default label. The text is only used in the
		// cpusign 0x00 suffix.
		default: bankTypeName = "Unknwon"; 
		}
		
		// In the core table, the low bits of the signature give the severity: 0 is correctable, 1
		// is fatal and 2 is corrected. The upper bits pick the error class, with 0x80 for
		// micro-architecture, 0x40 for bus, 0x20 for TLB, 0x10 for cache and 0x00 for unknown.
		if (cpusign == 0x00) {
			String res = ", CPUSocket#" +socketId + ", BankType:" + bankTypeName;
			// The (byte) casts matter because Java bytes are signed. An int literal such as 0x80
			// is 128, which a byte can never equal, while (byte) 0x80 is -128 and matches the raw
			// signature byte.
			if (mce_src_signature == (byte) 0x80) {
				return "Micro Arch Correctable Error" + res;
			} else if (mce_src_signature == (byte) 0x81) {
				return "Micro Arch Fatal Error" + res;
			} else if (mce_src_signature == (byte) 0x82) {
				return "Micro Arch Corrected Error" + res;
			} else if (mce_src_signature == (byte) 0x40) {
				return "BUS Correctable Error" + res;
			} else if (mce_src_signature == (byte) 0x41) {
				return "BUS Fatal Error" + res;
			} else if (mce_src_signature == (byte) 0x42) {
				return "BUS Corrected Error" + res;
			} else if (mce_src_signature == (byte) 0x20) {
				return "TLB Correctable Error" + res;
			} else if (mce_src_signature == (byte) 0x21) {
				return "TLB Fatal Error" + res;
			} else if (mce_src_signature == (byte) 0x22) {
				return "TLB Corrected Error" + res;
			} else if (mce_src_signature == (byte) 0x10) {
				return "Cache Correctable Error" + res;
			} else if (mce_src_signature == (byte) 0x11) {
				return "Cache Fatal Error" + res;
			} else if (mce_src_signature == (byte) 0x12) {
				return "Cache Corrected Error" + res;
			} else if (mce_src_signature == (byte) 0x00) {
				return "Unknown Correctable Error" + res;
			} else if (mce_src_signature == (byte) 0x01) {
				return "Unknwon Fatal Error" + res;
			} else if (mce_src_signature == (byte) 0x02) {
				return "Unknown Corrected Error" + res;
			}

		} else if (cpusign == (byte) 0x01) {
			
			// For cpusign 0x01 to 0x04 the low nibble is reported as a CPU stack number instead of
			// a bank type. The value is the same one stored in bankType, so bankTypeName is not
			// used on these paths.
			String res = ", CPUSocket#" +socketId + ", CPUStack#" + ((int)mce_type_code&0x0F);
			
			// VT-d signatures run contiguously from 0x90 to 0x98, plus a single entry at 0xa0. Any
			// other signature falls through to the core fallback.
			if (mce_src_signature == (byte) 0x90) {
				return "VT-d - Data Parity Error during Context Cache Lookup" + res;
			} else if (mce_src_signature == (byte) 0x91) {
				return "VT-d - Data Parity Error during L1 Lookup" + res;
			} else if (mce_src_signature == (byte) 0x92) {
				return "VT-d - Data Parity Error during L2 Lookup" + res;
			} else if (mce_src_signature == (byte) 0x93) {
				return "VT-d - Data Parity Error during L3 Lookup" + res;
			} else if (mce_src_signature == (byte) 0x94) {
				return "VT-d - TLB0 Data Parity Error" + res;
			} else if (mce_src_signature == (byte) 0x95) {
				return "VT-d - TLB1 Data Parity Error" + res;
			} else if (mce_src_signature == (byte) 0x96) {
				return "VT-d - Unsuccessful completion status received in the coherent interface" + res;
			} else if (mce_src_signature == (byte) 0x97) {
				return "VT-d - Illegal request to 0xFEE" + res;
			} else if (mce_src_signature == (byte) 0x98) {
				return "VT-d - Protected Memory region space violated status" + res;
			} else if (mce_src_signature == (byte) 0xa0) {
				return "VT-d - Intel VT-d spec defined errors" + res;
			}

		} else if (cpusign == (byte) 0x02) {
			
			String res = ", CPUSocket#" +socketId + ", CPUStack#" + ((int)mce_type_code&0x0F);
			
			// ITC signatures cover 0x80 to 0x8a. The same values mean micro-architecture errors
			// under cpusign 0x00, so the cpusign test must come first.
			if (mce_src_signature == (byte) 0x80) {
				return "Inbound Traffic Controller(ITC) - ITC IRP credit underflow" + res;
			} else if (mce_src_signature == (byte) 0x81) {
				return "Inbound Traffic Controller(ITC) - ITC IRP credit overflow" + res;
			} else if (mce_src_signature == (byte) 0x82) {
				return "Inbound Traffic Controller(ITC) - Parity error in the incoming data from PCIe" + res;
			} else if (mce_src_signature == (byte) 0x83) {
				return "Inbound Traffic Controller(ITC) - Parity error in the ITC hdr_q RF" + res;
			} else if (mce_src_signature == (byte) 0x84) {
				return "Inbound Traffic Controller(ITC) - Parity error in the ITC vtd_misc_info RF" + res;
			} else if (mce_src_signature == (byte) 0x85) {
				return "Inbound Traffic Controller(ITC) - Parity error in the ITC addr_q RF" + res;
			} else if (mce_src_signature == (byte) 0x86) {
				return "Inbound Traffic Controller(ITC) - ECC corrected error in the ITC dat_dword RF" + res;
			} else if (mce_src_signature == (byte) 0x87) {
				return "Inbound Traffic Controller(ITC) - ECC uncorrected error in the ITC dat_dword RF" + res;
			} else if (mce_src_signature == (byte) 0x88) {
				return "Inbound Traffic Controller(ITC) - Completer abort" + res;
			} else if (mce_src_signature == (byte) 0x89) {
				return "Inbound Traffic Controller(ITC) - Master abort" + res;
			} else if (mce_src_signature == (byte) 0x8a) {
				return "Inbound Traffic Controller(ITC) - Multicast target error for ITC only" + res;
			}
			

		} else if (cpusign == (byte) 0x03) {
			
			String res = ", CPUSocket#" +socketId + ", CPUStack#" + ((int)mce_type_code&0x0F);
			
			
			// OTC signatures cover 0x60 to 0x6c.
			if (mce_src_signature == (byte) 0x60) {
				return "OutBound Traffic Controller(OTC) - OTC OB credit underflow" + res;
			} else if (mce_src_signature == (byte) 0x61) {
				return "OutBound Traffic Controller(OTC) - OTC OB credit overflow" + res;
			} else if (mce_src_signature == (byte) 0x62) {
				return "OutBound Traffic Controller(OTC) - Parity error in the OTC hdr_q RF" + res;
			} else if (mce_src_signature == (byte) 0x63) {
				return "OutBound Traffic Controller(OTC) - Parity error in the OTC addr_q RF" + res;
			} else if (mce_src_signature == (byte) 0x64) {
				return "OutBound Traffic Controller(OTC) - ECC uncorrected error in the OTC dat_dword RF" + res;
			} else if (mce_src_signature == (byte) 0x65) {
				return "OutBound Traffic Controller(OTC) - Completer abort, CPUSocket" + res;
			} else if (mce_src_signature == (byte) 0x66) {
				return "OutBound Traffic Controller(OTC) - Master abort" + res;
			} else if (mce_src_signature == (byte) 0x67) {
				return "OutBound Traffic Controller(OTC) - Multicast target error for ITC" + res;
			} else if (mce_src_signature == (byte) 0x68) {
				return "OutBound Traffic Controller(OTC) - ECC corrected error in the OTC dat_dword RF" + res;
			} else if (mce_src_signature == (byte) 0x69) {
				return "OutBound Traffic Controller(OTC) - Misc block request overflow" + res;
			} else if (mce_src_signature == (byte) 0x6a) {
				return "OutBound Traffic Controller(OTC) - IOAPIC RTE parity error" + res;
			} else if (mce_src_signature == (byte) 0x6b) {
				return "OutBound Traffic Controller(OTC) - Parity error on incoming data from IRP" + res;
			} else if (mce_src_signature == (byte) 0x6c) {
				return "OutBound Traffic Controller(OTC) - Parity error on incoming addr from IRP" + res;
			}

		} else if (cpusign == (byte) 0x04) {
			
		    String res = ", CPUSocket#" +socketId + ", CPUStack#" + ((int)mce_type_code&0x0F);

			// DMA signatures cover 0x40 to 0x5b contiguously. Signatures 0x40 to 0x42 overlap the
			// bus error codes of cpusign 0x00, and only cpusign tells them apart.
			if (mce_src_signature == (byte) 0x40) {
				return "Direct Memory Access(DMA) - Received Poisoned Data from DP status" + res;
			} else if (mce_src_signature == (byte) 0x41) {
				return "Direct Memory Access(DMA) - DMA internal HW parity error status" + res;
			} else if (mce_src_signature == (byte) 0x42) {
				return "Direct Memory Access(DMA) - Cfg Reg Parity error status" + res;
			} else if (mce_src_signature == (byte) 0x43) {
				return "Direct Memory Access(DMA) - RD Cmpl Header error status" + res;
			} else if (mce_src_signature == (byte) 0x44) {
				return "Direct Memory Access(DMA) - Read address decode error status" + res;
			} else if (mce_src_signature == (byte) 0x45) {
				return "Direct Memory Access(DMA) - Multiple Errors" + res;
			} else if (mce_src_signature == (byte) 0x46) {
				return "Direct Memory Access(DMA) - DMA Transfer Source Address error" + res;
			} else if (mce_src_signature == (byte) 0x47) {
				return "Direct Memory Access(DMA) - DMA Transfer Destination Address error" + res;
			} else if (mce_src_signature == (byte) 0x48) {
				return "Direct Memory Access(DMA) - Next Descriptor Address error" + res;
			} else if (mce_src_signature == (byte) 0x49) {
				return "Direct Memory Access(DMA) - error when reading a DMA descriptor" + res;
			} else if (mce_src_signature == (byte) 0x4a) {
				return "Direct Memory Access(DMA) - Chain Address Value error" + res;
			} else if (mce_src_signature == (byte) 0x4b) {
				return "Direct Memory Access(DMA) - CHANCMD error" + res;
			} else if (mce_src_signature == (byte) 0x4c) {
				return "Direct Memory Access(DMA) - Data Parity error" + res;
			} else if (mce_src_signature == (byte) 0x4d) {
				return "Direct Memory Access(DMA) - DMA Data Parity error" + res;
			} else if (mce_src_signature == (byte) 0x4e) {
				return "Direct Memory Access(DMA) - Read Data error" + res;
			} else if (mce_src_signature == (byte) 0x4f) {
				return "Direct Memory Access(DMA) - Write Data error" + res;
			} else if (mce_src_signature == (byte) 0x50) {
				return "Direct Memory Access(DMA) - Descriptor Control error" + res;
			} else if (mce_src_signature == (byte) 0x51) {
				return "Direct Memory Access(DMA) - Descriptor Length error" + res;
			} else if (mce_src_signature == (byte) 0x52) {
				return "Direct Memory Access(DMA) - Completion Address error" + res;
			} else if (mce_src_signature == (byte) 0x53) {
				return "Direct Memory Access(DMA) - Interrupt Configuration error" + res;
			} else if (mce_src_signature == (byte) 0x54) {
				return "Direct Memory Access(DMA) - CRC or XOR P error" + res;
			} else if (mce_src_signature == (byte) 0x55) {
				return "Direct Memory Access(DMA) - XOR Q error" + res;
			} else if (mce_src_signature == (byte) 0x56) {
				return "Direct Memory Access(DMA) - Descriptor Count error" + res;
			} else if (mce_src_signature == (byte) 0x57) {
				return "Direct Memory Access(DMA) - DIF All F Detect error" + res;
			} else if (mce_src_signature == (byte) 0x58) {
				return "Direct Memory Access(DMA) - DIF Guard Tag error" + res;
			} else if (mce_src_signature == (byte) 0x59) {
				return "Direct Memory Access(DMA) - DIF Application Tag error" + res;
			} else if (mce_src_signature == (byte) 0x5a) {
				return "Direct Memory Access(DMA) - DIF Reference Tag error" + res;
			} else if (mce_src_signature == (byte) 0x5b) {
				return "Direct Memory Access(DMA) - DIF Bundle error" + res;
			} 

		}

		// This line is reached when cpusign matches none of 0x00 to 0x04, or when the signature is
		// not listed under the matched cpusign. The byte is widened with its sign before the
		// subtraction, so 0x13 gives "Core 3" and 0x10 gives "Core 0".
		return "MCE Error at Core " + (mce_type_code - 0x10) ;

	}


	/**
	 * Reports how many entries the code list holds. Nothing shown here fills it, so the result
	 * depends on whatever populates it.
	 */
	public int size() {
		return code.size();
	}




	/**
	 * Prints sample getMRCDesc results for a handful of argument sets through the shared instance.
	 * It has no effect on the decoding above.
	 */
	public static void main(String[] args) {

		System.out.println(SensorTypeCodeSingleton.getInstance().getMRCDesc((byte) 0x01, (byte) 0xE8, (byte) 0x00,(byte) 0x00));
		System.out.println(SensorTypeCodeSingleton.getInstance().getMRCDesc((byte) 0xFF, (byte) 0xED, (byte) 0x00,(byte) 0x00));
		System.out.println(SensorTypeCodeSingleton.getInstance().getMRCDesc((byte) 0xFF, (byte) 0xEF, (byte) 0x00,(byte) 0x00));
		System.out.println(SensorTypeCodeSingleton.getInstance().getMRCDesc((byte) 0xFF, (byte) 0xF0, (byte) 0x00,(byte) 0x00));

		System.out.println(SensorTypeCodeSingleton.getInstance().getMRCDesc((byte) 0xFF, (byte) 0x07, (byte) 0x02,(byte) 0x00));
		System.out.println(SensorTypeCodeSingleton.getInstance().getMRCDesc((byte) 0xFF, (byte) 0x07, (byte) 0x05,(byte) 0x00));

		System.out.println(SensorTypeCodeSingleton.getInstance().getMRCDesc((byte) 0xFF, (byte) 0x14, (byte) 0x07,(byte) 0x2C));
		System.out.println(SensorTypeCodeSingleton.getInstance().getMRCDesc((byte) 0xFF, (byte) 0x15, (byte) 0x07,(byte) 0x2C));
		System.out.println(SensorTypeCodeSingleton.getInstance().getMRCDesc((byte) 0xFF, (byte) 0x16, (byte) 0x07,(byte) 0x2C));
		System.out.println(SensorTypeCodeSingleton.getInstance().getMRCDesc((byte) 0xFF, (byte) 0x17, (byte) 0x07,(byte) 0x2C));
		System.out.println(SensorTypeCodeSingleton.getInstance().getMRCDesc((byte) 0xFF, (byte) 0x26, (byte) 0x07,(byte) 0x2C));
		System.out.println(SensorTypeCodeSingleton.getInstance().getMRCDesc((byte) 0xFF, (byte) 0x30, (byte) 0x07,(byte) 0x2C));


		System.out.println(SensorTypeCodeSingleton.getInstance().getMRCDesc((byte) 0xFF, (byte) 0x01, (byte) 0x02,(byte) 0x03));

	}






}
