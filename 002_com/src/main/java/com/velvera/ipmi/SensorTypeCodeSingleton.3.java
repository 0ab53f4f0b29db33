package com.velvera.ipmi;

/**
 * Holds no fields, so both methods depend only on their arguments and return a new string on every
 * call.
 */
public class SensorTypeCodeSingleton {

    // Builds a DIMM label from the event data: the high nibble of ev2 selects the channel letter,
    // the low nibble the slot, and the low nibble of ev3 the CPU.
    public String getMemoryRASValues (byte ev2, byte ev3, boolean isMultipleCPU, boolean isLegacy) {
        String content = "";
        // Bit 7 of ev3 clear hides the event unless isLegacy is set. A hidden event returns an
        // empty string, not null.
        boolean isHidden = ((ev3 & 0x80) == 0) && !isLegacy;
        if (!isHidden) {
            // The high nibble is offset from '@' (0x40), so 1 gives 'A' and 2 gives 'B'. A nibble
            // of 0 yields '@'.
            String valueB = Character.toString ((char) (((ev2 >> 4) & 0xf) + 0x40));
            // The low nibble is offset by 0x27, so 0x0a gives '1' (0x31) and 0x0c gives '3'.
            // Nibbles below 0x0a map to punctuation rather than digits.
            String valueC = Character.toString ((char) ((ev2 & 0xf) + 0x27));

            if (isMultipleCPU) {
                // The low nibble of ev3 plus one gives a CPU number from 1 to 16. For example,
                // 0x82 gives 3. The byte is printed as a decimal number.
                byte valueA = (byte) ((ev3 & 0xf) + 1);
                content ="P" + valueA;

                // An ev2 of -1 (0xFF) leaves out the DIMM part and produces only "P<n>", unless
                // isLegacy is set.
                if (isLegacy || ev2 != -1) {
                    content = content + "-DIMM" + valueB + valueC;
                }

                if (isLegacy) {
                    // Legacy output repeats the CPU number in parentheses, e.g. "P1-DIMMA1(CPU1)".
                    content = content + "(CPU" + valueA + ")";
                }
            } else {
                // On a single-CPU system no "P<n>" prefix is added. An ev2 of 0xFF outside legacy
                // mode returns an empty string.
                if (isLegacy || ev2 != -1) {
                    content += "DIMM" + valueB + valueC;
                }
            }
        }

        return content;
    }

    public String getStandardTypeProcessorConfiguration (byte ev1, byte ev2, byte ev3) {
        String desc = "";

        // The cast is needed because byte is signed. Without it, 0xa5 would be the int 165 and
        // could never equal ev1. An ev1 of 0xa5 switches ev2 and ev3 to a packed extended format.
        if (ev1 != (byte) 0xa5) {
            // Only 0x00 to 0x0c are named. Any other ev1, including negative bytes, reads
            // "Unknown".
            switch (ev1) {
            case 0x00:
                desc = "CATERR has occurred";
                break;
            case 0x01:
                desc = "Thermal Trip has occurred";
                break;
            case 0x02:
                desc = "FRB1/BIST Failure";
                break;
            case 0x03:
                // This is the only standard case that uses ev3, printing it as a hex post code.
                // ev2 is ignored for all standard codes.
                desc = "FRB2/Hang in POST Failure, Last POST Code before FRB-2 reset was 0x" + ByteUtility.byteToHex(ev3);
                break;
            case 0x04:
                desc = "FRB3/Processor Startup/Initialization Failure";
                break;
            case 0x05:
                desc = "Configuration error";
                break;
            case 0x06:
                desc = "SM BIOS 'Uncorrectable CPU-Complex Error'";
                break;
            case 0x07:
                desc = "Processor presence detected";
                break;
            case 0x08:
                desc = "Processor disabled";
                break;
            case 0x09:
                desc = "Terminator presence detected";
                break;
            case 0x0a:
                desc = "Processor automatically throttled";
                break;
            case 0x0b:
                desc = "Machine check exception (Uncorrectable)";
                break;
            case 0x0c:
                desc = "Correctable machine check error";
                break;
            default:
                desc = "Unknown";
                break;
            }
        } else {
            // ev2 is sign-extended, so the shift gives 0 when bit 7 is clear and -1 when it is
            // set. Bit 7 therefore chooses between the bank-error layout and the stack-error
            // layout.
            if ((ev2 >> 7) == 0) {
                // Bits 6 to 4 of ev2 give sockets 1 to 8. For example, 0x25 gives socket 3.
                int cpuSocket = ((ev2 >> 4) & 0x7) + 1;
                String bankType = "";
                // In this layout the low nibble of ev2 is the bank. Values 0x9 to 0xf fall to the
                // default.
                switch (ev2 & 0x0f) {
                case 0x0:
                    bankType = "Unknown";
                    break;
                case 0x1:
                    bankType = "IFU";
                    break;
                case 0x2:
                    bankType = "DCU";
                    break;
                case 0x3:
                    bankType = "DTLB";
                    break;
                case 0x4:
                    bankType = "MLC";
                    break;
                case 0x5:
                    bankType = "PCU";
                    break;
                case 0x6:
                    bankType = "IIO";
                    break;
                case 0x7:
                    bankType = "CHA";
                    break;
                case 0x8:
                    bankType = "UPI";
                    break;
                default:
                    bankType = "Unknwon";
                    break;
                }
                String errType = "";
                // Only the single-bit values 1, 2, 4 and 8 of the ev3 high nibble are named.
                // Combined bits such as 0x3 fall to the default. The mask makes the sign of ev3
                // irrelevant.
                switch ((ev3 >> 4) & 0x0f) {
                case 0x0:
                    errType = "Unknown";
                    break;
                case 0x1:
                    errType = "Cache";
                    break;
                case 0x2:
                    errType = "TLB";
                    break;
                case 0x4:
                    errType = "BUS";
                    break;
                case 0x8:
                    errType = "Core";
                    break;
                default:
                    errType = "Unknwon";
                    break;
                }
                String errSeverity = "";
                // Bits 3 to 1 of ev3 give the severity. Values 4 to 7 read "Unknown".
                switch ((ev3 >> 1) & 7) {
                case 0x0:
                    errSeverity = "Recoverable error";
                    break;
                case 0x1:
                    errSeverity = "Fatal error";
                    break;
                case 0x2:
                    errSeverity = "Corrected error";
                    break;
                case 0x3:
                    errSeverity = "None";
                    break;
                default:
                    errSeverity = "Unknown";
                    break;
                }
                String bootErr = "";
                // Bit 0 of ev3 set means the error comes from the previous boot. In the other
                // layout this flag is read from ev2 instead.
                if ((ev3 & 0x01) == 0) {
                    bootErr = "Current Boot error";
                } else {
                    bootErr = "Last Boot error";
                }
                // No space is inserted before the parenthesis. A sample result is "Configuration
                // error - CPU 3 PCU Cache Fatal error(Current Boot error)".
                desc = "Configuration error - CPU " + cpuSocket+ " " + bankType + " " + errType + " " + errSeverity + "(" + bootErr + ")";
            } else {
                // Bit 7 of ev2 is set here, so its bits 6 to 4 still give sockets 1 to 8. Bits 3
                // to 1 give a zero-based stack from 0 to 7. For example, 0xA5 gives socket 3,
                // stack 2 and last boot.
                int cpuSocket = ((ev2 >> 4) & 0x7) + 1;
                int cpuStack = (ev2 >> 1) & 0x7;
                String bootErr = "";
                // The mask yields only 0 or 1, so comparing with 1 is exact.
                if ((ev2 & 0x01) == 1) {
                    bootErr = "Last Boot error";
                } else {
                    bootErr = "Current Boot error";
                }
                desc = "Configuration error - ";
                // ev3 is a signed byte, so every case constant above 0x7f needs the (byte) cast to
                // match. Codes fall in the groups 0x80-0x8a, 0x90-0xa0, 0x40-0x5b and 0x60-0x6C.
                // Gaps between them reach the default.
                switch (ev3) {
                case (byte) 0x80:
                    desc += "Inbound Traffic Controller(ITC) - ITC IRP credit underflow, CPUSocket#" + cpuSocket + ", CPUStack#" + cpuStack + "(" + bootErr + ")";
                    break;
                case (byte) 0x81:
                    desc += "Inbound Traffic Controller(ITC) - ITC IRP credit overflow, CPUSocket#" + cpuSocket + ", CPUStack#" + cpuStack + "(" + bootErr + ")";
                    break;
                case (byte) 0x82:
                    desc += "Inbound Traffic Controller(ITC) - Parity error in the incoming data from PCIe, CPUSocket#" + cpuSocket + ", CPUStack#" + cpuStack + "(" + bootErr + ")";
                    break;
                case (byte) 0x83:
                    desc += "Inbound Traffic Controller(ITC) - Parity error in the ITC hdr_q RF, CPUSocket#"  + cpuSocket + ", CPUStack#" + cpuStack + "(" + bootErr + ")";
                    break;
                case (byte) 0x84:
                    desc += "Inbound Traffic Controller(ITC) - Parity error in the ITC vtd_misc_info RF, CPUSocket#" + cpuSocket + ", CPUStack#" + cpuStack + "(" + bootErr + ")";
                    break;
                case (byte) 0x85:
                    desc += "Inbound Traffic Controller(ITC) - Parity error in the ITC addr_q RF, CPUSocket#" + cpuSocket + ", CPUStack#" + cpuStack + "(" + bootErr + ")";
                    break;
                case (byte) 0x86:
                    desc += "Inbound Traffic Controller(ITC) - ECC corrected error in the ITC dat_dword RF, CPUSocket#" + cpuSocket + ", CPUStack#" + cpuStack + "(" + bootErr + ")";
                    break;
                case (byte) 0x87:
                    desc += "Inbound Traffic Controller(ITC) - ECC uncorrected error in the ITC dat_dword RF, CPUSocket#" + cpuSocket + ", CPUStack#" + cpuStack + "(" + bootErr + ")";
                    break;
                case (byte) 0x88:
                    desc += "Inbound Traffic Controller(ITC) - Completer abort, CPUSocket#" + cpuSocket + ", CPUStack#" + cpuStack + "(" + bootErr + ")";
                    break;
                case (byte) 0x89:
                    desc += "Inbound Traffic Controller(ITC) - Master abort, CPUSocket#" + cpuSocket + ", CPUStack#" + cpuStack + "(" + bootErr + ")";
                    break;
                case (byte) 0x8a:
                    desc += "Inbound Traffic Controller(ITC) - Multicast target error for ITC only, CPUSocket#" + cpuSocket + ", CPUStack#" + cpuStack + "(" + bootErr + ")";
                    break;
                case (byte) 0x90:
                    desc += "VT-d - Data Parity Error during Context Cache Lookup, CPUSocket#" + cpuSocket + ", CPUStack#" + cpuStack + "(" + bootErr + ")";
                    break;
                case (byte) 0x91:
                    desc += "VT-d - Data Parity Error during L1 Lookup, CPUSocket#" + cpuSocket + ", CPUStack#" + cpuStack + "(" + bootErr + ")";
                    break;
                case (byte) 0x92:
                    desc += "VT-d - Data Parity Error during L2 Lookup, CPUSocket#" + cpuSocket + ", CPUStack#" + cpuStack + "(" + bootErr + ")";
                    break;
                case (byte) 0x93:
                    desc += "VT-d - Data Parity Error during L3 Lookup, CPUSocket#" + cpuSocket + ", CPUStack#" + cpuStack + "(" + bootErr + ")";
                    break;
                case (byte) 0x94:
                    desc += "VT-d - TLB0 Data Parity Error, CPUSocket#" + cpuSocket + ", CPUStack#" + cpuStack + "(" + bootErr + ")";
                    break;
                case (byte) 0x95:
                    desc += "VT-d - TLB1 Data Parity Error, CPUSocket#" + cpuSocket + ", CPUStack#" + cpuStack + "(" + bootErr + ")";
                    break;
                case (byte) 0x96:
                    desc += "VT-d - Unsuccessful completion status received in the coherent interface, CPUSocket#" + cpuSocket + ", CPUStack#" + cpuStack + "(" + bootErr + ")";
                    break;
                case (byte) 0x97:
                    desc += "VT-d - Illegal request to 0xFEE, CPUSocket#" + cpuSocket + ", CPUStack#" + cpuStack + "(" + bootErr + ")";
                    break;
                case (byte) 0x98:
                    desc += "VT-d - Protected Memory region space violated status, CPUSocket#" + cpuSocket + ", CPUStack#" + cpuStack + "(" + bootErr + ")";
                    break;
                case (byte) 0xa0:
                    desc += "VT-d - Intel VT-d spec defined errors, CPUSocket#" + cpuSocket + ", CPUStack#" + cpuStack + "(" + bootErr + ")";
                    break;
                case (byte) 0x40:
                    desc += "Direct Memory Access(DMA) - Received Poisoned Data from DP status, CPUSocket#" + cpuSocket + ", CPUStack#" + cpuStack + "(" + bootErr + ")";
                    break;
                case (byte) 0x41:
                    desc += "Direct Memory Access(DMA) - DMA internal HW parity error status, CPUSocket#" + cpuSocket + ", CPUStack#" + cpuStack + "(" + bootErr + ")";
                    break;
                case (byte) 0x42:
                    desc += "Direct Memory Access(DMA) - Cfg Reg Parity error status, CPUSocket#" + cpuSocket + ", CPUStack#" + cpuStack + "(" + bootErr + ")";
                    break;
                case (byte) 0x43:
                    desc += "Direct Memory Access(DMA) - RD Cmpl Header error status, CPUSocket#" + cpuSocket + ", CPUStack#" + cpuStack + "(" + bootErr + ")";
                    break;
                case (byte) 0x44:
                    desc += "Direct Memory Access(DMA) - Read address decode error status, CPUSocket#" + cpuSocket + ", CPUStack#" + cpuStack + "(" + bootErr + ")";
                    break;
                case (byte) 0x45:
                    desc += "Direct Memory Access(DMA) - Multiple Errors, CPUSocket#" + cpuSocket + ", CPUStack#" + cpuStack + "(" + bootErr + ")";
                    break;
                case (byte) 0x46:
                    desc += "Direct Memory Access(DMA) - DMA Transfer Source Address error, CPUSocket#" + cpuSocket + ", CPUStack#" + cpuStack + "(" + bootErr + ")";
                    break;
                case (byte) 0x47:
                    desc += "Direct Memory Access(DMA) - DMA Transfer Destination Address error, CPUSocket#" + cpuSocket + ", CPUStack#" + cpuStack + "(" + bootErr + ")";
                    break;
                case (byte) 0x48:
                    desc += "Direct Memory Access(DMA) - Next Descriptor Address error, CPUSocket#" + cpuSocket + ", CPUStack#" + cpuStack + "(" + bootErr + ")";
                    break;
                case (byte) 0x49:
                    desc += "Direct Memory Access(DMA) - error when reading a DMA descriptor, CPUSocket#" + cpuSocket + ", CPUStack#" + cpuStack + "(" + bootErr + ")";
                    break;
                case (byte) 0x4a:
                    desc += "Direct Memory Access(DMA) - Chain Address Value error, CPUSocket#" + cpuSocket + ", CPUStack#" + cpuStack + "(" + bootErr + ")";
                    break;
                case (byte) 0x4b:
                    desc += "Direct Memory Access(DMA) - CHANCMD error, CPUSocket#" + cpuSocket + ", CPUStack#" + cpuStack + "(" + bootErr + ")";
                    break;
                case (byte) 0x4c:
                    desc += "Direct Memory Access(DMA) - Data Parity error, CPUSocket#" + cpuSocket + ", CPUStack#" + cpuStack + "(" + bootErr + ")";
                    break;
                case (byte) 0x4d:
                    desc += "Direct Memory Access(DMA) - DMA Data Parity error, CPUSocket#" + cpuSocket + ", CPUStack#" + cpuStack + "(" + bootErr + ")";
                    break;
                case (byte) 0x4e:
                    desc += "Direct Memory Access(DMA) - Read Data error, CPUSocket#" + cpuSocket + ", CPUStack#" + cpuStack + "(" + bootErr + ")";
                    break;
                case (byte) 0x4f:
                    desc += "Direct Memory Access(DMA) - Write Data error, CPUSocket#" + cpuSocket + ", CPUStack#" + cpuStack + "(" + bootErr + ")";
                    break;
                case (byte) 0x50:
                    desc += "Direct Memory Access(DMA) - Descriptor Control error, CPUSocket#" + cpuSocket + ", CPUStack#" + cpuStack + "(" + bootErr + ")";
                    break;
                case (byte) 0x51:
                    desc += "Direct Memory Access(DMA) - Descriptor Length error, CPUSocket#" + cpuSocket + ", CPUStack#" + cpuStack + "(" + bootErr + ")";
                    break;
                case (byte) 0x52:
                    desc += "Direct Memory Access(DMA) - Completion Address error, CPUSocket#" + cpuSocket + ", CPUStack#" + cpuStack + "(" + bootErr + ")";
                    break;
                case (byte) 0x53:
                    desc += "Direct Memory Access(DMA) - Interrupt Configuration error, CPUSocket#" + cpuSocket + ", CPUStack#" + cpuStack + "(" + bootErr + ")";
                    break;
                case (byte) 0x54:
                    desc += "Direct Memory Access(DMA) - CRC or XOR P error, CPUSocket#" + cpuSocket + ", CPUStack#" + cpuStack + "(" + bootErr + ")";
                    break;
                case (byte) 0x55:
                    desc += "Direct Memory Access(DMA) - XOR Q error, CPUSocket#" + cpuSocket + ", CPUStack#" + cpuStack + "(" + bootErr + ")";
                    break;
                case (byte) 0x56:
                    desc += "Direct Memory Access(DMA) - Descriptor Count error, CPUSocket#" + cpuSocket + ", CPUStack#" + cpuStack + "(" + bootErr + ")";
                    break;
                case (byte) 0x57:
                    desc += "Direct Memory Access(DMA) - DIF All F Detect error, CPUSocket#" + cpuSocket + ", CPUStack#" + cpuStack + "(" + bootErr + ")";
                    break;
                case (byte) 0x58:
                    desc += "Direct Memory Access(DMA) - DIF Guard Tag error, CPUSocket#" + cpuSocket + ", CPUStack#" + cpuStack + "(" + bootErr + ")";
                    break;
                case (byte) 0x59:
                    desc += "Direct Memory Access(DMA) - DIF Application Tag error, CPUSocket#" + cpuSocket + ", CPUStack#" + cpuStack + "(" + bootErr + ")";
                    break;
                case (byte) 0x5a:
                    desc += "Direct Memory Access(DMA) - DIF Reference Tag error, CPUSocket#" + cpuSocket + ", CPUStack#" + cpuStack + "(" + bootErr + ")";
                    break;
                case (byte) 0x5b:
                    desc += "Direct Memory Access(DMA) - DIF Bundle error, CPUSocket#" + cpuSocket + ", CPUStack#" + cpuStack + "(" + bootErr + ")";
                    break;
                case (byte) 0x60:
                    desc += "OutBound Traffic Controller(OTC) - OTC OB credit underflow, CPUSocket#" + cpuSocket + ", CPUStack#" + cpuStack + "(" + bootErr + ")";
                    break;
                case (byte) 0x61:
                    desc += "OutBound Traffic Controller(OTC) - OTC OB credit overflow, CPUSocket#" + cpuSocket + ", CPUStack#" + cpuStack + "(" + bootErr + ")";
                    break;
                case (byte) 0x62:
                    desc += "OutBound Traffic Controller(OTC) - Parity error in the OTC hdr_q RF, CPUSocket#" + cpuSocket + ", CPUStack#" + cpuStack + "(" + bootErr + ")";
                    break;
                case (byte) 0x63:
                    desc += "OutBound Traffic Controller(OTC) - Parity error in the OTC addr_q RF, CPUSocket#" + cpuSocket + ", CPUStack#" + cpuStack + "(" + bootErr + ")";
                    break;
                case (byte) 0x64:
                    desc += "OutBound Traffic Controller(OTC) - ECC uncorrected error in the OTC dat_dword RF, CPUSocket#" + cpuSocket + ", CPUStack#" + cpuStack + "(" + bootErr + ")";
                    break;
                case (byte) 0x65:
                    desc += "OutBound Traffic Controller(OTC) - Completer abort, CPUSocket#" + cpuSocket + ", CPUStack#" + cpuStack + "(" + bootErr + ")";
                    break;
                case (byte) 0x66:
                    desc += "OutBound Traffic Controller(OTC) - Master abort, CPUSocket#" + cpuSocket + ", CPUStack#" + cpuStack + "(" + bootErr + ")";
                    break;
                case (byte) 0x67:
                    desc += "OutBound Traffic Controller(OTC) - Multicast target error for ITC, CPUSocket#" + cpuSocket + ", CPUStack#" + cpuStack + "(" + bootErr + ")";
                    break;
                case (byte) 0x68:
                    desc += "OutBound Traffic Controller(OTC) - ECC corrected error in the OTC dat_dword RF, CPUSocket#" + cpuSocket + ", CPUStack#" + cpuStack + "(" + bootErr + ")";
                    break;
                case (byte) 0x69:
                    desc += "OutBound Traffic Controller(OTC) - Misc block request overflow, CPUSocket#" + cpuSocket + ", CPUStack#" + cpuStack + "(" + bootErr + ")";
                    break;
                case (byte) 0x6A:
                    desc += "OutBound Traffic Controller(OTC) - IOAPIC RTE parity error, CPUSocket#" + cpuSocket + ", CPUStack#" + cpuStack + "(" + bootErr + ")";
                    break;
                case (byte) 0x6B:
                    desc += "OutBound Traffic Controller(OTC) - Parity error on incoming data from IRP, CPUSocket#" + cpuSocket + ", CPUStack#" + cpuStack + "(" + bootErr + ")";
                    break;
                case (byte) 0x6C:
                    desc += "OutBound Traffic Controller(OTC) - Parity error on incoming addr from IRP, CPUSocket#" + cpuSocket + ", CPUStack#" + cpuStack + "(" + bootErr + ")";
                    break;
                default:
                    // This assignment replaces the "Configuration error - " prefix instead of
                    // appending to it, so an unlisted code returns the bare text with no socket or
                    // stack.
                    desc = "Undefine event";
                    break;
                }
            }
        }

        return desc;
    }
}
