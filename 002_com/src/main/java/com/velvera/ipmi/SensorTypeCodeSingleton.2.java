package com.velvera.ipmi;

public class SensorTypeCodeSingleton {

    private String getAOCPrevState(byte val) {
        String result = null;
        switch (val) {
            case 0x01:
                result = "Normal";
                break;
            case 0x02:
                result = "Non-Critical";
                break;
            case 0x03:
                result = "Critical";
                break;
            case 0x04:
                result = "Fatal";
                break;
            case 0x05:
                result = "Upper Non-Critical";
                break;
            case 0x06:
                result = "Lower Non-Critical";
                break;
            case 0x07:
                result = "Upper Critical";
                break;
            case 0x08:
                result = "Lower Critical";
                break;
            case 0x09:
                result = "Upper Fatal";
                break;
            case 0x0A:
                result = "Lower Fatal";
                break;
            // Any value outside 0x01-0x0A, including 0x00, maps to "Undefined" rather than null.
            default:
                result = "Undefined";
                break;
        }
        return result;
    }
    
    /**
     * NVMe slot location
     * @param evt_2
     * @param evt_3
     * @return
     */
    public String getNVMESlot(byte evt_2, byte evt_3) {
        String s;
        if (evt_2 != -1) {
            // Bits 7-4 of evt_2 give the device and bits 3-0 the CPLD, so evt_2 0x23 reads as
            // Device 2, CPLD 3. Only 0xFF (-1 as a signed byte) skips these fields.
            int device = (int)(((int)evt_2 >> 4) & 0x0f);
            int cpld = (int)(evt_2 & 0x0f);
            // Only the low 5 bits of evt_3 carry the slot, so the slot is always 0-31 and bits 7-5
            // are ignored.
            int slot = (int)((int)evt_3 & 0x1f);
            s = "Device @ " + device + " CPLD @ " + cpld + " Slot @ " + slot;
        }
        else {
            // When evt_2 is 0xFF, only the slot is reported, using the same 5-bit mask as above.
            int slot = (int)((int)evt_3 & 0x1f);
            s = " Slot @ " + slot;
        }
        return s;
    }
    
    /**
     * System NIC
     * @param data2
     * @param data3
     * @return
     */
    public String getSystemNICEvent(byte data2, byte data3) {
        // data3 is appended as a signed byte, so values above 0x7F print as negative numbers.
        String nic = "System NIC(" + data3 + ") ";

        // Only the low nibble of data2 picks the event. The high nibble is ignored, and any nibble
        // not listed returns just the NIC prefix.
        if (((data2 & 0x0F) == 0x00)) {
            return nic + "IPv4 IP Change";
        }
        else if ((data2 & 0x0F) == 0x08) {
            return nic + "IPv6 IP Change";    
        }
        else if ((data2 & 0x0F) == 0x01) {
            return nic + "Link Up";
        }
        else if ((data2 & 0x0F) == 0x02) {
            return nic + "Link Down";
        }
        else if ((data2 & 0x0F) == 0x03) {
            return "Dedicated LAN Link Up";
        }
        else if ((data2 & 0x0F) == 0x04) {
            return "Dedicated LAN Link Down";
        }
        return nic;
    }
    
    /**
     * Controller Messages
     * @param eventData1
     * @param eventData2
     * @param eventData3
     * @return
     */
    public String getStorageControllerMessage(byte eventData1,
                                              byte eventData2,
                                              byte eventData3) {
        // Only eventData1 0x01 is the degraded/unavailable case. Every other value, including
        // unknown codes, gives the bursting-HDD-lost message.
        if (eventData1 == 0x01)
            return ("StorageController" + eventData2 +
                    " access degraded or unavailable");
        else
            return ("StorageController" + eventData2 +
                    " occurred bursting HDD lost");
    }

    /**
     * Battery event
     * @param eventData1
     * @param eventData2
     * @param eventData3
     * @return
     */
    public String getBBUFailMessage(byte eventData1,
                                    byte eventData2,
                                    byte eventData3) {
        String event = "";
        // An unknown eventData1 still yields a message, using the generic "battery event" text
        // plus the controller number.
        switch(eventData1) {
            case 0x00:
                event = "BBU low";
                break;
            case 0x01:
                event = "BBU failed";
                break;
            case 0x02:
                event = "BBU presence";
                break;
            default:
                event = "battery event";
                break;
        }
        String controller =  " (StorageController " + eventData2 + ")";
        return event + controller;
    }

    public String getMarvellSataRaidMessage(byte data1, byte data2, byte data3) {
        String event = "test";
        // data2 packs two fields. Bits 5-0 hold the VD or PD index (0-63) and bits 7-6 hold the
        // device (0-3), so 0x45 reads as Device 1, VD 5.
        int VD = data2 & 0x3F;
        // Masking with 0xC0 before the shift drops the sign extension of the byte, so deviceNumber
        // stays in 0-3.
        int deviceNumber = (data2 & 0xC0) >> 6;
        //VD
        if (data1 == (byte)0xA0) {
            event = "Device" + deviceNumber + " VD" + VD;
            switch(data3){
                case  0x00:
                    event += " status is degraded";
                    break;
                case  0x01:
                    event += " status is rebuilding";
                    break;
                case  0x02:
                    event += " status is foreign";
                    break;
                case  0x03:
                    event += " status is offline";
                    break;
                case  0x04:
                    event += " status is rebuild pause";
                    break;
                case  0x05:
                    event += " is creating VD";
                    break;
                case  0x06:
                    event += " is deleting VD";
                    break;
                case  0x07:
                    event +=  " is rebuilding VD";
                    break;
                case  0x08:
                    event +=  " is importing VD";
                    break;
                case  0x09:
                    event +=  " status is degrade rebuilding";
                    break;
                case  0x0A:
                    event +=  " status is done rebuilding";
                    break;
                case  0x0B:
                    event += " status is optimal";
                    break;
                case  0x0C:
                    event += " rebuild function failed";
                    break;
                // An unknown VD action keeps the device and VD text already built and puts the
                // "Unkown action" wording in front of it.
                default:
                    event = "Unkown action happened on " + event;
                    break;
            }
        }
        //PD
        else if (data1 == (byte)0xA1) {
            switch(data3){
                case  0x00:
                    event = "Device" + deviceNumber + " PD" + VD + " does not exist";
                    break;
                case  0x01:
                    event = "Device" + deviceNumber + " PD" + VD + " fails to reach Gen 3";
                    break;
                case  0x02:
                    event = "Device" + deviceNumber + " PD" + VD + " SMART status error";
                    break;
                default:
                    break;
                
            }
        }
        //FW
        else if (data1 == (byte)0xA2) {
            switch(data3){
                case  0x00:
                    event = "Device" + deviceNumber + " PCIe Link Width fails to reach 2x";
                    break;
                case  0x01:
                    event = "Device" + deviceNumber + " FW is updated";
                    break;
                case  0x02:
                    event = "Device" + deviceNumber + " OpROM FW is updated";
                    break;
                case  0x03:
                    event = "Device" + deviceNumber + " FW crc checksum error";
                    break;
                case  0x04:
                    event = "Device" + deviceNumber + " OpROM FW crc checksum error";
                    break;
                case  0x05:
                    event = "Device" + deviceNumber + " Start FW fails";
                    break;
                case  0x06:
                    event = "Device" + deviceNumber + " Transmit FW fails";
                    break;
                case  0x07:
                    event = "Device" + deviceNumber + " Verify FW fails";
                    break;
                default:
                    break;
            }
        }
        return event;
    }
    public String getNutanixOEMEvent(byte eventData1) {
        String event = "undefined";
        // Only the low nibble selects the event, so 0x12 and 0x02 give the same message. Codes
        // 7-15 stay "undefined".
        eventData1 = (byte)(eventData1 &0x0F);
        switch(eventData1) {
            case 0:
                event = "Bios FW is updated";
                break;
            case 1:
                event = "BMC FW is updated";
                break;
            case 2:
                event = "Entering Password longer than 20 characters in IPMI utilities.";
                break;
            case 3:
                event = "Reset BMC to factory default";
                break;
            case 4:
                event = "Reboot BMC";
                break;
            case 5:
                event = "EC update successfully";
                break;
            case 6:
                event = "EC update fail";
                break;
            default:
                break;
        }
        
        return event;
    }

    public String getOverPowerEvent(byte data1, byte data2, byte data3) {
        if (data1 == 0x05) {
            // The wattage is a 16-bit little-endian value, with data2 as the low byte and data3 as
            // the high byte. The &0xFF masks keep bytes above 0x7F from sign-extending. For
            // example, data2 0x2C and data3 0x01 give 300 W.
            int powerWatt = ((data3&0xFF)<<8) + (data2&0xFF);
            return  "System smart power is capping at " + powerWatt + " W.";
        }
        return "undefined";
    }
    
    public String getLiquidCoolingErrorLocationEvent(byte data1, byte data2) {
        // Only location type 0x00 is decoded. Within it, data2 0x00 and 0x01 name the part and
        // anything else reads "undefined".
        if (data1 == 0x00) {
            String loc = "";
            if (data2 == 0x00) {
                loc = "CPU Coldplate";
            }
            else if (data2 == 0x01) {
                loc = "PCIE Manifold";
            }
            else {
                loc = "undefined";
            }
            return "Liquid cooling device, " + loc + ", has leakage"; 
        }
        return "undefined";
    }
    
    
    public String cmmInputVoltageFailureEvent(byte evt2, byte evt3) {
        // The voltage is evt3 read as unsigned, from 0 to 255 V. An evt2 outside 1-8 leaves the
        // feed name empty, so the text ends at "changed on ".
        String event = "Input voltage " + (evt3&0xFF) + "V changed on ";
        switch (evt2) {
            case 0x01:
                event += "A1";
                break;
            case 0x02:
                event += "A2";
                break;
            case 0x03:
                event += "A3";
                break;
            case 0x04:
                event += "A4";
                break;
            
            case 0x05:
                event += "B1";
                break;
            case 0x06:
                event += "B2";
                break;
            case 0x07:
                event += "B3";
                break;
            case 0x08:
                event += "B4";
                break;
    
            default:
                break;
        }
        return event;
    }
    // OEM fan event
    public String getFanOEMEvents(byte data1, byte data2) {
        if (data1 == 0x00) { 
            // data2 is shown in hex, not decimal, so fan 10 appears as its hex form.
            return "Fan" + ByteUtility.byteToHex(data2) + " is unplugged";
        }
        else {
            return "Unknown Fan event";
        }
    }
    /**
     * Components behavior
     * @param ev1
     * @param value
     * @param ev3
     * @param isMultiCPU
     * @return
     */
    public String getComponentsChangeEvents(byte ev1, byte value, byte ev3, boolean isMultiCPU) {
        int cpu;
        // Each high-nibble group (0x0_, 0x1_, 0x2_ and so on) uses the low digit of ev1 for the
        // action: 0 removed, 1 installed, 2 changed. Any unlisted ev1 falls through to the generic
        // message at the end.
        if (ev1 == 0x00) {
            return "Device Removed";
        } else if (ev1 == 0x01) {
            return "Device Installed";
        } else if (ev1 == 0x02) {
            return "Device Changed";
        } else if (ev1 == 0x10) {
            // For CPU and PCI-E events the slot number is the high nibble of value (0-15). The low
            // nibble is ignored.
            cpu = (int)(((int)value >> 4) & 0x0f);
            return "CPU removed on CPU Slot" + cpu;
        } else if (ev1 == 0x11) {
            cpu = (int)(((int)value >> 4) & 0x0f);
            return "CPU installed on CPU Slot" + cpu;
        } else if (ev1 == 0x12) {
            cpu = (int)(((int)value >> 4) & 0x0f);
            return "CPU changed on CPU Slot" + cpu;
        } else if (ev1 == 0x20) {
            String result = "DIMM removed on ";
            if (isMultiCPU) {
                // The DIMM byte packs three fields. Bits 7-5 hold the CPU, 1-based and only shown
                // when isMultiCPU is set. Bits 4-2 hold the channel, mapped to the letters A-H by
                // adding 65 ('A'). Bits 1-0 hold the slot, 1-based from 1 to 4. So value 0x2D with
                // multiple CPUs reads as P2-DIMMD2. The & 0x07 removes any sign extension from the
                // shift.
                cpu = (int)(((int)value >> 5) & 0x07) + 1;
                result += "P" + cpu + "-";
            }
            char channel = (char)(((int)(value & 0x1c) >> 2) + 65);
            int slot = (int)((int)(value & 0x03) + 1);
            result += "DIMM" + channel + slot;
            return result;
        } else if (ev1 == 0x21) {
            String result = "DIMM installed on ";
            if (isMultiCPU) {
                cpu = (int)(((int)value >> 5) & 0x07) + 1;
                result += "P" + cpu + "-";
            }
            char channel = (char)(((int)(value & 0x1c) >> 2) + 65);
            int slot = (int)((int)(value & 0x03) + 1);
            result += "DIMM" + channel + slot;
            return result;
        } else if (ev1 == 0x22) {
            String result = "DIMM changed on ";
            if (isMultiCPU) {
                cpu = (int)(((int)value >> 5) & 0x07) + 1;
                result += "P" + cpu + "-";
            }
            char channel = (char)(((int)(value & 0x1c) >> 2) + 65);
            int slot = (int)((int)(value & 0x03) + 1);
            result += "DIMM" + channel + slot;
            return result;
        } else if (ev1 == 0x30) {
            cpu = (int)(((int)value >> 4) & 0x0f);
            return "PCI-E removed on CPU PCI-E Slot" + cpu;
        } else if (ev1 == 0x31) {
            cpu = (int)(((int)value >> 4) & 0x0f);
            return "PCI-E installed on CPU PCI-E Slot" + cpu;
        } else if (ev1 == 0x32) {
            cpu = (int)(((int)value >> 4) & 0x0f);
            return "PCI-E changed on CPU PCI-E Slot" + cpu;
        } else if (ev1 == 0x40) {
            cpu = (int)(((int)value >> 4) & 0x0f);
            return "PCI-E removed on PCH PCI-E Slot" + cpu;
        } else if (ev1 == 0x41) {
            cpu = (int)(((int)value >> 4) & 0x0f);
            return "PCI-E installed on PCH PCI-E Slot" + cpu;
        } else if (ev1 == 0x42) {
            cpu = (int)(((int)value >> 4) & 0x0f);
            return "PCI-E changed on PCH PCI-E Slot" + cpu;
        } else if (ev1 == 0x50) {
            // The controller index is the low nibble, while the controller type is chosen by
            // comparing the signed byte. 16-31 means sSATA and 32-47 means SATA. Everything else,
            // including bytes of 0x80 and above (which are negative), falls to "Other". The HDD
            // slot is ev3 read as unsigned.
            cpu = (int)((int)value & 0x0f);
            if (value >= 16 && value <= 31)
                return "HDD removed on PCH HDD Slot" + (ev3&0xff) + " on sSATA controller " + cpu;
            else if (value >= 32 && value <= 47)
                return "HDD removed on PCH HDD Slot" + (ev3&0xff) + " on SATA controller " + cpu;
            else 
                return "HDD removed on PCH HDD Slot" + (ev3&0xff) + " on Other controller " + cpu;
        } else if (ev1 == 0x51) {
            cpu = (int)((int)value & 0x0f);
            if (value >= 16 && value <= 31)
                return "HDD installed on PCH HDD Slot" + (ev3&0xff) + " on sSATA controller " + cpu;
            else if (value >= 32 && value <= 47)
                return "HDD installed on PCH HDD Slot" + (ev3&0xff) + " on SATA controller " + cpu;
            else 
                return "HDD installed on PCH HDD Slot" + (ev3&0xff) + " on Other controller " + cpu;
        } else if (ev1 == 0x52) {
            cpu = (int)((int)value & 0x0f);
            if (value >= 16 && value <= 31)
                return "HDD changed on PCH HDD Slot" + (ev3&0xff) + " on sSATA controller " + cpu;
            else if (value >= 32 && value <= 47)
                return "HDD changed on PCH HDD Slot" + (ev3&0xff) + " on SATA controller " + cpu;
            else 
                return "HDD changed on PCH HDD Slot" + (ev3&0xff) + " on Other controller " + cpu;
        } else if (ev1 == 0x60) {
            // The high nibble of value picks the carrier: 0-6 is SXB<n>, 7 is AOM, 8 is SIOM, and
            // 9-15 is "Other OEM Slot". The low nibble of value and the two nibbles of ev3 form up
            // to three nested slot levels.
            int af_cpu = (int)(((int)value >> 4) & 0x0f);
            int[] slot = new int[3];
            slot[0] = (int)((int)value & 0x0f);
            slot[1] = (int)(((int)ev3 >> 4) & 0x0f);
            slot[2] = (int)((int)ev3 & 0x0f);
            String slotName = (af_cpu < 7)?("SXB" + af_cpu):((af_cpu == 7)?"AOM":((af_cpu == 8)?"SIOM":"Other OEM Slot"));
            String message = "Device removed on " + slotName + " ";
            // A zero nibble means no slot at that level and is skipped, so value 0x72 with ev3
            // 0x30 gives "AOM ->Slot2 ->Slot3 ". The message always ends with a space.
            for(int i = 0; i < slot.length; i++) {
                if(slot[i] != 0) message += "->Slot" + slot[i] + " ";
            }
            return message;
        } else if (ev1 == 0x61) {
            int af_cpu = (int)(((int)value >> 4) & 0x0f);
            int[] slot = new int[3];
            slot[0] = (int)((int)value & 0x0f);
            slot[1] = (int)(((int)ev3 >> 4) & 0x0f);
            slot[2] = (int)((int)ev3 & 0x0f);
            String slotName = (af_cpu < 7)?("SXB" + af_cpu):((af_cpu == 7)?"AOM":((af_cpu == 8)?"SIOM":"Other OEM Slot"));
            String message = "Device installed on " + slotName + " ";
            for(int i = 0; i < slot.length; i++) {
                if(slot[i] != 0) message += "->Slot" + slot[i] + " ";
            }
            return message;
        } else if (ev1 == 0x62) {
            int af_cpu = (int)(((int)value >> 4) & 0x0f);
            int[] slot = new int[3];
            slot[0] = (int)((int)value & 0x0f);
            slot[1] = (int)(((int)ev3 >> 4) & 0x0f);
            slot[2] = (int)((int)ev3 & 0x0f);
            String slotName = (af_cpu < 7)?("SXB" + af_cpu):((af_cpu == 7)?"AOM":((af_cpu == 8)?"SIOM":"Other OEM Slot"));
            String message = "Device changed on " + slotName + " ";
            for(int i = 0; i < slot.length; i++) {
                if(slot[i] != 0) message += "->Slot" + slot[i] + " ";
            }
            return message;
        }
        return "Other components changed";
    }

    /**
     * HDD SMART
     * @param eventData1
     * @param eventData2
     * @param eventData3
     * @return
     */
    public String getHDDSMARTEvent(byte eventData1,
                                   byte eventData2,
                                   byte eventData3) {

        String smart = "";
        // The low nibble of eventData1 is the disk number. Zero is a marker meaning the disk
        // number is carried in eventData2 instead, and only a generic failure is reported.
        int disc_number = (int)eventData1 & 0x0f;
        
        if (disc_number == 0) {
            // eventData2 is read as signed here, so disk numbers above 127 print as negative.
            disc_number = (int)eventData2;
            smart = "Disk"+ disc_number + " SMART failure";
            return smart;
        }
        
        // eventData2 is masked to unsigned so that attribute IDs 0x80 and above can match their
        // case labels. Some attribute names repeat across IDs, for example Temperature Celsius at
        // 0xBE, 0xC2 and 0xE7.
        switch(eventData2 & 0xFF) {
            case 0x01:
                smart = "Disk"+ disc_number + " SMART Raw Read Error Rate";
                break;
            case 0x02:
                smart = "Disk"+ disc_number + " SMART Throughput Performance";
                break;
            case 0x03:
                smart = "Disk"+ disc_number + " SMART Spin-up Time";
                break;
            case 0x04:
                smart = "Disk"+ disc_number + " SMART Start/Stop Count";
                break;
            case 0x05:
                smart = "Disk"+ disc_number + " SMART Reallocated Sectors Count";
                break;
            case 0x06:
                smart = "Disk"+ disc_number + " SMART Read Channel Margin";
                break;
            case 0x07:
                smart = "Disk"+ disc_number + " SMART Seek Error Rate";
                break;
            case 0x08:
                smart = "Disk"+ disc_number + " SMART Seek Time Performance";
                break;
            case 0x09:
                smart = "Disk"+ disc_number + " SMART Power-on Hours";
                break;
            case 0x0A:
                smart = "Disk"+ disc_number + " SMART Spin Retry Count";
                break;
            case 0x0B:
                smart = "Disk"+ disc_number + " SMART Calibration Retry Count";
                break;
            case 0x0C:
                smart = "Disk"+ disc_number + " SMART Power Cycle Count";
                break;
            case 0x0D:
                smart = "Disk"+ disc_number + " SMART Soft Read Error Rate";
                break;
            case 0xBE:
                smart = "Disk"+ disc_number + " SMART Temperature Celsius";
                break;
            case 0xBF:
                smart = "Disk"+ disc_number + " SMART G-Sense Error Rate";
                break;
            case 0xC0:
                smart = "Disk"+ disc_number + " SMART Emergency/Power-off Retract Count";
                break;
            case 0xC1:
                smart = "Disk"+ disc_number + " SMART Load Cycle Count";
                break;
            case 0xC2:
                smart = "Disk"+ disc_number + " SMART Temperature Celsius";
                break;
            case 0xC3:
                smart = "Disk"+ disc_number + " SMART Hardware ECC Recovered";
                break;
            case 0xC4:
                smart = "Disk"+ disc_number + " SMART Reallocated Event Count";
                break;
            case 0xC5:
                smart = "Disk"+ disc_number + " SMART Current Pending Sector Count";
                break;
            case 0xC6:
                smart = "Disk"+ disc_number + " SMART Offline Uncorrectable";
                break;
            case 0xC7:
                smart = "Disk"+ disc_number + " SMART UDMA CRC Error Count";
                break;
            case 0xC8:
                smart = "Disk"+ disc_number + " SMART Write Error Rate/Multi Zone Error Rate";
                break;
            case 0xC9:
                smart = "Disk"+ disc_number + " SMART Detected TA Count/Soft Read Error Rate";
                break;
            case 0xCA:
                smart = "Disk"+ disc_number + " SMART TA Increase Count/Data Address Mark Errors";
                break;
            case 0xCB:
                smart = "Disk"+ disc_number + " SMART Run Out Cancel";
                break;
            case 0xCC:
                smart = "Disk"+ disc_number + " SMART Soft ECC Correction";
                break;
            case 0xCD:
                smart = "Disk"+ disc_number + " SMART Thermal Asperity Rate(TAR)";
                break;
            case 0xCE:
                smart = "Disk"+ disc_number + " SMART Flying Height";
                break;
            case 0xCF:
                smart = "Disk"+ disc_number + " SMART Spin High Current";
                break;
            case 0xD0:
                smart = "Disk"+ disc_number + " SMART Spin Buzz";
                break;
            case 0xD1:
                smart = "Disk"+ disc_number + " SMART Offline Seek Performance";
                break;
            case 0xDC:
                smart = "Disk"+ disc_number + " SMART Disk Shift";
                break;
            case 0xDD:
                smart = "Disk"+ disc_number + " SMART G-Sense Error Rate";
                break;
            case 0xDE:
                smart = "Disk"+ disc_number + " SMART Loaded Hours";
                break;
            case 0xDF:
                smart = "Disk"+ disc_number + " SMART Load/Unload Retry Count";
                break;
            case 0xE0:
                smart = "Disk"+ disc_number + " SMART Load Friction";
                break;
            case 0xE1:
                smart = "Disk"+ disc_number + " SMART Load/Unload Cycle Count";
                break;
            case 0xE2:
                smart = "Disk"+ disc_number + " SMART Load-in Time";
                break;
            case 0xE3:
                smart = "Disk"+ disc_number + " SMART Torque Amplification Count";
                break;
            case 0xE4:
                smart = "Disk"+ disc_number + " SMART Power-off Retract Count";
                break;
            case 0xE6:
                smart = "Disk"+ disc_number + " SMART Head Amplitude";
                break;
            case 0xE7:
                smart = "Disk"+ disc_number + " SMART Temperature Celsius";
                break;
            case 0xF0:
                smart = "Disk"+ disc_number + " SMART Head Flying Hours";
                break;
            case 0xFA:
                smart = "Disk"+ disc_number + " SMART Read Error Retry Rate";
                break;
            case 0xFB:
                smart = "Disk"+ disc_number + " SMART Failure Prediction Threshold Exceeded";
                break;
            default:
                smart = "Disk"+ disc_number + " SMART unknown Attribute";
                break;
        }
        return smart;
    }
    
    
    /**
     * APML event
     * @param eventData2
     * @return
     */
    public String getAPMLEvent (byte eventData2) {
        // Values below 0x10 are outside the defined range. From 0x10 upward the core number is
        // eventData2 minus 16, so 0x15 reports core 5 and 0xFF reports core 239.
        if ((eventData2 & 0xFF) < 0x10) {
               return "Out of Spec Definition";
        } else {
               return "MCE Error at Core " + Byte.toUnsignedInt((byte)(eventData2 - 16));
        }
           
    }
    
    
    public String getAdvancedBIOSMessage(byte data1, byte data2, byte data3) {
        // The CPU number is bits 7-5 of data3 plus one (1-8), and the low 5 bits hold the test
        // code. So with data2 0x90, data3 0x41 reads as "CPU 3 Advanced Memory Test started".
        int cpu_num = (int)((data3 & 0xE0) >> 5) + 1; 
        // The cast is needed because 0x90 is negative as a byte, so a bare int literal would never
        // match data2.
        if(data2 == (byte)0x90) {
            switch((int)(data3&0x1F)){
                case 0x01:
                    return "CPU " + cpu_num + " Advanced Memory Test started" ;
                case 0x02:
                    return "CPU " + cpu_num + " Advanced Memory Test finished";
                default:
                    break;
            }
        }
        return "AMT unkown event";

    }

    
    /**
     * Memory RAS event
     * @param SensorN
     * @param data1
     * @param data2
     * @param data3
     * @param isMultipleCPU
     * @return
     */
    public String getMemoryRAS(byte SensorN, byte data1, byte data2, byte data3, boolean isMultipleCPU ) {
        // SensorN 0x00 decodes the specific RAS feature from data1. SensorN 0xFF reports only a
        // generic activation. Any other sensor number returns "undefined".
        if ((int)SensorN == 0x00) {
            String content = null;
            // The location text is built before data1 is checked, so it is computed even when the
            // result ends up "undefined".
            String values = getMemoryRASValues(data2, data3, isMultipleCPU, false);
            switch (data1) {
                case 0x00:
                    content = "Intel ADDDC Bank VLS Activated @" + values;
                    break;
                case 0x01:
                    content = "Intel ADDDC Rank VLS Activated @" + values;
                    break;
                case 0x02:
                    content = "Intel SDDC Activated @" + values;
                    break;
                case 0x03:
                    content = "Rank Sparing @" + values;
                    break;
                case 0x04:
                    content = "Intel RAS Feature PCLS activated @" + values;
                    break;
                default:
                    content = "undefined";
                    break;
            }
            return content;
        } else if (SensorN == (byte)0xFF) {

            String content = null;
            // Cases 0x00 and 0x01 have empty bodies with no break, so they fall through to 0x02.
            // All three codes give the same generic message.
            switch (data1) {
                case 0x00: {
                }
                case 0x01: {
                }
                case 0x02: {
                    // The last argument is true here and false on the SensorN 0x00 path. Both
                    // paths otherwise pass the same bytes, so any difference in the location text
                    // comes from that flag.
                    content = "System Memory RAS Feature Activated @" + getMemoryRASValues(data2, data3, isMultipleCPU, true);
                }
                break;
                default:
                    content = "undefined";
                    break;
            }
            return content;
        }    
        return "undefined";
    }
}
