package com.velvera.ipmi;

import java.util.ArrayList;
import java.util.HashMap;

/*
 * Holds the MRC code tables and the lookups that turn sensor event bytes into
 * readable descriptions for memory, storage and network events.
 */
public class SensorTypeCodeSingleton {
    private ArrayList<ArrayList<String>> mrc_code_Purley;
    private ArrayList<ArrayList<String>> mrc_code_Grantley;
    private ArrayList<ArrayList<String>> mrc_code_Greenlow;
    
    private HashMap mrcMap;
    
    /**
     * Fills the three per-platform tables and mrcMap. codeAddingHelper runs first, before any
     * table exists.
     */
    private SensorTypeCodeSingleton() {
       codeAddingHelper();
       
       // Add Grantley MRC code 
       mrc_code_Grantley = new ArrayList<ArrayList<String>>();
       // Each row is evt1 code, evt2 code, evt3 code, then the description. Lookups read columns
       // 0, 1 and 3, and "-" in the evt2 column means any value. The evt3 column is never
       // compared.
       mrc_code_Grantley.add(addMRC("E8", "-", "-", "No memory DIMM detected, install memory DIMMs"));
       mrc_code_Grantley.add(addMRC("EB", "02", "-", "Hardware memtest failed"));
       mrc_code_Grantley.add(addMRC("ED", "-", "-", "Incorrect memory DIMM population, check Memory Population Rule"));
       mrc_code_Grantley.add(addMRC("EF", "-", "-", "Memory initialization panic, apply AC Reset."));
       mrc_code_Grantley.add(addMRC("F0", "-", "-", "Failed to program memory voltage regulator"));
       mrc_code_Grantley.add(addMRC("07", "02", "-", "Max number of ranks exceeded on the channel"));
       mrc_code_Grantley.add(addMRC("07", "05", "-", "The number of ranks on this device is not supported"));
       mrc_code_Grantley.add(addMRC("07", "06", "-", "This DIMM does not support DDR4-1333 or higher"));
       mrc_code_Grantley.add(addMRC("07", "08", "-", "Channel configuration is not supported"));
       mrc_code_Grantley.add(addMRC("07", "0A", "-", "DDR4 voltage is not supported"));
       mrc_code_Grantley.add(addMRC("09", "02", "-", "Failed to honor Lockstep mode"));
       mrc_code_Grantley.add(addMRC("0A", "-", "-", "(runtime) Failing DIMM: DIMM location."));
       mrc_code_Grantley.add(addMRC("0B", "1C", "-", "Uncorrectable error found, Memory Rank is disabled."));
       mrc_code_Grantley.add(addMRC("0C", "02", "-", "Failed to honor Mirror mode"));
       mrc_code_Grantley.add(addMRC("0E", "-", "-", "Failed to honor Interleave mode"));
       mrc_code_Grantley.add(addMRC("14", "01", "-", "Memory training failure"));
       mrc_code_Grantley.add(addMRC("15", "01", "-", "Memory training failure"));
       mrc_code_Grantley.add(addMRC("16", "-", "-", "Memory training failure"));
       mrc_code_Grantley.add(addMRC("17", "01", "-", "Incorrect memory DIMM population"));
       mrc_code_Grantley.add(addMRC("26", "-", "-", "Memory signal is too marginal"));
       mrc_code_Grantley.add(addMRC("30", "-", "-", "Failing DIMM: DIMM location (Correctable memory component found)."));
       mrc_code_Grantley.add(addMRC("31", "-", "-", "Failing DIMM: DIMM location (Uncorrectable memory component found)."));
       mrc_code_Grantley.add(addMRC("F0", "-", "-", "Failed to program memory voltage regulator"));

       // Add Greenlow MRC code 
       mrc_code_Greenlow = new ArrayList<ArrayList<String>>(); 
       mrc_code_Greenlow.add(addMRC("01", "-", "-", "MRC Fail"));
       mrc_code_Greenlow.add(addMRC("02", "-", "-", "MRC Wrong Input Parameter"));
       mrc_code_Greenlow.add(addMRC("03", "-", "-", "MRC CAS Error"));
       mrc_code_Greenlow.add(addMRC("04", "-", "-", "MRC Timing Error"));
       mrc_code_Greenlow.add(addMRC("05", "-", "-", "MRC Sense AMP Err"));
       mrc_code_Greenlow.add(addMRC("06", "-", "-", "MRC Read MPR Err"));
       mrc_code_Greenlow.add(addMRC("07", "-", "-", "MRC Read Leveling Error"));
       mrc_code_Greenlow.add(addMRC("08", "-", "-", "MRC Write Leveling Error"));
       mrc_code_Greenlow.add(addMRC("09", "-", "-", "MRC Data Time Centering 1D Err"));
       mrc_code_Greenlow.add(addMRC("0A", "-", "-", "MRC Write Voltage 2D Error"));
       mrc_code_Greenlow.add(addMRC("0B", "-", "-", "MRC Read Voltage 2D Error"));
       mrc_code_Greenlow.add(addMRC("0C", "-", "-", "MRC Misc Training Error"));
       mrc_code_Greenlow.add(addMRC("0D", "-", "-", "MRC Wr Error"));
       mrc_code_Greenlow.add(addMRC("0E", "-", "-", "MRC Dimm Not Support"));
       mrc_code_Greenlow.add(addMRC("0F", "-", "-", "MRC Channel Not Support"));
       mrc_code_Greenlow.add(addMRC("10", "-", "-", "MRC Pi Setting Error"));
       mrc_code_Greenlow.add(addMRC("11", "-", "-", "MRC DqsPi Setting Error "));
       mrc_code_Greenlow.add(addMRC("12", "-", "-", "MRC Device Busy"));
       mrc_code_Greenlow.add(addMRC("13", "-", "-", "MRC Frequency Change"));
       mrc_code_Greenlow.add(addMRC("14", "-", "-", "MRC Reut Sequence Error"));
       mrc_code_Greenlow.add(addMRC("15", "-", "-", "MRC CRC Error"));
       mrc_code_Greenlow.add(addMRC("16", "-", "-", "MRC Frequency Error"));
       mrc_code_Greenlow.add(addMRC("17", "-", "-", "MRC Dimm Not Exist"));
       mrc_code_Greenlow.add(addMRC("18", "-", "-", "MRC Cold Boot Required"));
       mrc_code_Greenlow.add(addMRC("19", "-", "-", "MRC Round Trip Latency Error"));
       mrc_code_Greenlow.add(addMRC("1A", "-", "-", "MRC Mixed Dimm System"));
       mrc_code_Greenlow.add(addMRC("1B", "-", "-", "MRC Alias Detected"));
       mrc_code_Greenlow.add(addMRC("1C", "-", "-", "MRC Retrain "));
       mrc_code_Greenlow.add(addMRC("1D", "-", "-", "MRC Rtp Error"));
       mrc_code_Greenlow.add(addMRC("1E", "-", "-", "MRC Unsupported Technology"));
       mrc_code_Greenlow.add(addMRC("1F", "-", "-", "MRC Mapping Error"));
       mrc_code_Greenlow.add(addMRC("20", "-", "-", "MRC Socket Not Supported"));
       mrc_code_Greenlow.add(addMRC("21", "-", "-", "MRC Controller Not Supported"));
       mrc_code_Greenlow.add(addMRC("22", "-", "-", "MRC Rank Not Supported"));
       
       // Add Purley MRC code
       mrc_code_Purley = new ArrayList<ArrayList<String>>();
       mrc_code_Purley.add(addMRC("E0", "-", "-", "Total Memory Encryption Error"));
       mrc_code_Purley.add(addMRC("E1", "-", "-", "Crystal Ridge is not support"));
       mrc_code_Purley.add(addMRC("E2", "-", "-", "Calculated DDRT to DDR4 Roundtrip not in valid range"));
       mrc_code_Purley.add(addMRC("E8", "-", "-", "No memory DIMM detected, install memory DIMMs"));
       mrc_code_Purley.add(addMRC("EB", "-", "-", "Memory test error"));
       mrc_code_Purley.add(addMRC("EC", "-", "-", "Memory error (Vendor:IDT)"));
       mrc_code_Purley.add(addMRC("ED", "-", "-", "Incorrect memory DIMM population, check Memory Population Rule"));
       mrc_code_Purley.add(addMRC("EF", "-", "-", "Memory initialization panic, apply AC Reset"));
       mrc_code_Purley.add(addMRC("F0", "-", "-", "Failed to program memory voltage regulator"));
       mrc_code_Purley.add(addMRC("F4", "-", "-", "Memory controller error"));
       mrc_code_Purley.add(addMRC("F5", "-", "-", "Failed to program memory voltage regulator"));
       mrc_code_Purley.add(addMRC("F6", "-", "-", "Processor SMBUS error"));
       mrc_code_Purley.add(addMRC("F7", "-", "-", "PCU error"));
       mrc_code_Purley.add(addMRC("F8", "-", "-", "NVMDIMM error"));
       mrc_code_Purley.add(addMRC("F9", "-", "-", "Memory rank interleave error"));
       mrc_code_Purley.add(addMRC("FA", "-", "-", "DIMM capacity exceeded SKU limit"));
       mrc_code_Purley.add(addMRC("CC", "01", "-", "DIMM mapped out"));
       mrc_code_Purley.add(addMRC("07", "-", "-", "Memory DIMM incompatible with memory controllers"));
       mrc_code_Purley.add(addMRC("09", "-", "-", "Failed to honor Lockstep mode"));
       mrc_code_Purley.add(addMRC("0A", "-", "-", "(runtime) Failing DIMM: DIMM location."));
       mrc_code_Purley.add(addMRC("0B", "-", "-", "Uncorrectable error found, Memory Rank is disabled"));
       mrc_code_Purley.add(addMRC("0C", "-", "-", "Failed to honor Mirror mode"));
       mrc_code_Purley.add(addMRC("0D", "-", "-", "Partial Mirror mode is disabled"));
       mrc_code_Purley.add(addMRC("0E", "-", "-", "Failed to honor Interleave mode"));
       mrc_code_Purley.add(addMRC("0F", "-", "-", "DIMM communication failed"));
       mrc_code_Purley.add(addMRC("10", "-", "-", "Sparing is disabled"));
       mrc_code_Purley.add(addMRC("11", "-", "-", "Patrol Scrub disable"));
       mrc_code_Purley.add(addMRC("14", "-", "-", "Memory training failure"));
       mrc_code_Purley.add(addMRC("15", "-", "-", "Memory training failure"));
       mrc_code_Purley.add(addMRC("17", "-", "-", "Incorrect memory DIMM population"));
       mrc_code_Purley.add(addMRC("1F", "-", "-", "Early Read ID training warning"));
       mrc_code_Purley.add(addMRC("24", "-", "-", "DQ swizzling failed"));
       mrc_code_Purley.add(addMRC("26", "-", "-", "Memory signal is too marginal"));
       mrc_code_Purley.add(addMRC("28", "-", "-", "FNV opcode invalid"));
       mrc_code_Purley.add(addMRC("29", "-", "-", "Memory training failure"));
       mrc_code_Purley.add(addMRC("2A", "-", "-", "No memory DIMM detected, install memory DIMMs"));
       mrc_code_Purley.add(addMRC("30", "-", "-", "Failing DIMM: DIMM location (Correctable memory component found)"));
       mrc_code_Purley.add(addMRC("31", "-", "-", "Failing DIMM: DIMM location (Uncorrectable memory component found)"));
       mrc_code_Purley.add(addMRC("34", "-", "-", "Difference Completion Delay is exceeded"));
       mrc_code_Purley.add(addMRC("35", "-", "-", "Post Package Repair fail."));
       mrc_code_Purley.add(addMRC("36", "-", "-", "Check Bounds error"));
       mrc_code_Purley.add(addMRC("39", "-", "-", "NVMDIMM boot related warning"));
       mrc_code_Purley.add(addMRC("3A", "-", "-", "ADDDC(Adaptive Dual Device Data Correction) is disabled"));
       mrc_code_Purley.add(addMRC("3B", "-", "-", "SDDC(Single Device Data Correction) is disabled"));
       mrc_code_Purley.add(addMRC("3C", "-", "-", "NVMDIMM controller FW is out of date"));
       mrc_code_Purley.add(addMRC("3F", "-", "-", "Post Package Repair success."));
       mrc_code_Purley.add(addMRC("49", "-", "-", "Enhanced Post Package Repair status: finished"));
       mrc_code_Purley.add(addMRC("4A", "-", "-", "Enhanced Post Package Repair status: in process"));
       mrc_code_Purley.add(addMRC("4B", "-", "-", "Enhanced Post Package Repair status: over heat"));
       mrc_code_Purley.add(addMRC("4C", "-", "-", "Enhanced Post Package Repair status: success"));
       mrc_code_Purley.add(addMRC("4D", "-", "-", "Enhanced Post Package Repair status: disabled"));
       mrc_code_Purley.add(addMRC("4E", "-", "-", "Enhanced Post Package Repair status: overflow"));
       mrc_code_Purley.add(addMRC("4F", "-", "-", "Enhanced Post Package Repair status: fail"));
       mrc_code_Purley.add(addMRC("84", "-", "-", "NVMDIMM controller Media status warning"));
       mrc_code_Purley.add(addMRC("8A", "-", "-", "NVMDIMM Surprise Clock warning"));
       mrc_code_Purley.add(addMRC("8B", "-", "-", "NVMDIMM FNV invalid Acces"));
       mrc_code_Purley.add(addMRC("8C", "-", "-", "MEMORY Boot Health log Warning"));
       mrc_code_Purley.add(addMRC("8D", "-", "-", "Memory Thermal Management Error"));
       
       // MRC tables keyed by sensor number
       mrcMap = new HashMap();
       // Sensor numbers select the platform table: FF is Grantley, 00 is Greenlow and FE is
       // Purley. getDIMMLoc also checks for 0xFF, so changing Grantley's key would need a matching
       // change there.
       mrcMap.put("FF", mrc_code_Grantley);
       mrcMap.put("00", mrc_code_Greenlow);
       mrcMap.put("FE", mrc_code_Purley);
       
    }
    
    /**
     * This overload always treats the system as multi-CPU, so locations are printed with the "Pn-"
     * prefix.
     */
    public String getMRCDesc(byte sensorNumber, byte evt1, byte evt2, byte evt3) {
       return getMRCDesc(sensorNumber, evt1, evt2, evt3, true);
    }
    
    public String getMRCDesc(byte sensorNumber, byte evt1, byte evt2, byte evt3, boolean isMultipleCPU) {
       // The table is chosen by the sensor number's hex text, so the keys in mrcMap must use that
       // same format. An unknown sensor number returns a message instead of null.
       ArrayList<ArrayList<String>> mrcCode = (ArrayList<ArrayList<String>>) mrcMap.get(ByteUtility.byteToHex(sensorNumber));
       if(mrcCode == null) {
           return "Undefined sensor number for MRC code ("+ByteUtility.byteToHex(sensorNumber)+")";
       }
       
       for(int i = 0; i < mrcCode.size(); i++) {
          // Matching compares hex strings, so table codes must be written the way
          // ByteUtility.byteToHex formats a byte. equals is case-sensitive, so a lowercase table
          // entry would never match.
          if(mrcCode.get(i).get(0).equals(ByteUtility.byteToHex(evt1))) {
              // Code 2A returns its text with no DIMM location. Its message is "no DIMM detected",
              // so no location applies. This check must stay ahead of the evt2 test so that 2A
              // never reaches getDIMMLoc.
              if (mrcCode.get(i).get(0).equalsIgnoreCase("2A"))
                  return mrcCode.get(i).get(3);
              
              // An entry with "-" in its evt2 column matches any evt2. A specific evt2 must match
              // exactly, or the scan continues. The table scan returns the first matching row, so
              // row order decides the result when an evt1 appears twice. For example, Grantley F0
              // is listed twice and only the first row is ever used. For Grantley 07, whose rows
              // differ by evt2, an evt2 not in the table falls through to the "Undefined MRC code"
              // text.
              if(mrcCode.get(i).get(1).equals("-")) {
                  return mrcCode.get(i).get(3)+" ("+getDIMMLoc(sensorNumber, evt3, isMultipleCPU)+")";
              } else if(mrcCode.get(i).get(1).equals(ByteUtility.byteToHex(evt2))){
                  return mrcCode.get(i).get(3)+" ("+getDIMMLoc(sensorNumber, evt3, isMultipleCPU)+")";
              }
          }
       }
       
       return "Undefined MRC code ("+ByteUtility.byteToHex(sensorNumber)+","+ByteUtility.byteToHex(evt1)+","+ByteUtility.byteToHex(evt2)+","+ByteUtility.byteToHex(evt3)+")";
    }
    
    public String getDIMMLoc(byte SensorNumber, byte evt3, boolean isMultipleCPU) {
       // An evt3 of 0xFF carries no DIMM location, so the caller appends an empty location and the
       // text ends in " ()".
       if(evt3 == (byte)0xFF) {
           return "";
       }
       
       // evt3 bits: 7-5 CPU, 4-2 channel, 1-0 DIMM
       int dimm = (0x03 & (byte)(evt3 & 0xFF)) + 1;
       // Bits 7-5 of evt3 give a zero-based CPU index, and 1 is added so the first CPU prints as
       // P1. Example: evt3 0x4D (0100 1101) gives cpu 3, channel bits 3 and dimm bits 1, so dimm
       // is 2. The extra "& 0x07" is needed because the mask result is a sign-extended int once
       // evt3's top bit is set. Without it, evt3 0xE0 would shift to a negative CPU number.
       int cpu = ((0xE0 & (byte)(evt3 & 0xFF)) >> 5 & 0x07) + 1;
       
       int channel;
       // Only sensor 0xFF (Grantley) numbers channels across CPUs: each CPU takes four letters, so
       // CPU 2 channel 0 is 'E'. For the example 0x4D on sensor 0xFF, the channel is 3 + 2*4 + 65
       // = 76, 'L', giving "P3-DIMML2". Other sensors restart at 'A' for every CPU and would give
       // "P3-DIMMD2". 65 is 'A', so channel index 0 prints as letter A.
       if (SensorNumber == (byte)0xFF)
           channel = ((0x1C & (byte)(evt3 & 0xFF)) >> 2 & 0x07) + (cpu - 1)*4 + 65;
       else
           channel = ((0x1C & (byte)(evt3 & 0xFF)) >> 2 & 0x07) + 65;
       
       if(isMultipleCPU) 
           return String.format("P%d-DIMM%c%d", cpu, (char)channel, dimm);
       else
           return String.format("DIMM%c%d", (char)channel, dimm);
    }
    
    public String getAOCStorageDescription(byte sensorNumber, byte evt1, byte evt2, byte evt3) {
        // Sensor 0x5F takes an unsigned slot number from evt2. Bits 5-0 of evt3 give the enclosure
        // and bits 7-6 give the controller. Example: evt3 0x85 gives Enclosure5 and
        // StorageController2. Codes that have no case here fall back to getHDDdescription's
        // generic text.
        if (sensorNumber == (byte)0x5F) {
            if (evt1 == (byte)0x81) {
                return "Drive Fault @ PDSlot" + (0xFF & evt2);
            } else if (evt1 == (byte)0xA0) {
                    return "PDSlot"+(0xFF & evt2)+"(Enclosure"+(0x3F & evt3)+", StorageController"+((0xC0 & evt3) >> 6)+") not present";
            } else if (evt1 == (byte)0xA1) {
                    return "PDSlot"+(0xFF & evt2)+"(Enclosure"+(0x3F & evt3)+", StorageController"+((0xC0 & evt3) >> 6)+") Error";
            }  else if (evt1 == (byte)0xA5) {
                    return "PDSlot"+(0xFF & evt2)+"(Enclosure"+(0x3F & evt3)+", StorageController"+((0xC0 & evt3) >> 6)+") in Critical Array";
            }  else if (evt1 == (byte)0xA7) {
                return "PDSlot"+(0xFF & evt2)+"(Enclosure"+(0x3F & evt3)+", StorageController"+((0xC0 & evt3) >> 6)+") is Rebuilding";
            }  else {
                return getHDDdescription(evt1)+" @ PDSlot"+(0xFF & evt2)+"(Enclosure"+(0x3F & evt3)+", StorageController"+((0xC0 & evt3) >> 6)+")";
            }
        } else {
            if (evt1 == (byte)0xA0 || evt1 == (byte)0xA1 || evt1 == (byte)0xA2) {
               // For other sensors, the low nibble of evt2 is the physical slot. Presence, fault
               // and predictive-failure events print only that slot.
               return getHDDdescription(evt1)+" @ physical slot"+(0x0F & evt2);
            } else {
               // The high nibble of evt2 is the logical slot. Example: evt2 0x37 prints physical
               // slot 7 at logical slot 3. The trailing "& 0x0F" drops the sign-extended bits when
               // evt2's top bit is set.
               return getHDDdescription(evt1)+" @ physical slot"+(0x0F & evt2)+" @ logical slot"+((0xF0 & evt2) >> 4 & 0x0F);
            }
        }
        
        
   }  
    
  /**
   * Maps drive event codes 0xA0-0xA8 to text. Any other code returns "Undefined" rather than null.
   */
  public String getHDDdescription(byte evt1) {
       switch(evt1) {
       case (byte)0xA0: 
           return "Drive Presence (HDD removed)";
       case (byte)0xA1: 
           return "Drive Fault";
       case (byte)0xA2: 
           return "Predictive Failure";
       case (byte)0xA3: 
           return "Hot Spare";
       case (byte)0xA4: 
           return "Consistency Check / Parity Check in progress";
       case (byte)0xA5: 
           return "In Critical Array";
       case (byte)0xA6: 
           return "In Failed Array";
       case (byte)0xA7: 
           return "Rebuild/Remap in progress";
       case (byte)0xA8: 
           return "Rebuild/Remap Aborted (was not completed normally)";
       default:
           return "Undefined";
       } 
    }
    

   /**
    * The health-transition cases read the slot from evt2 and pass evt3 to getAOCPrevState for the
    * prior state. The link and IP cases use evt3 as the NIC and evt2 as the port. All values print
    * unsigned because of the 0xFF mask. Unlisted codes return "Undefined", so the result is never
    * null.
    */
   public String getAOCNetworkDescription(byte evt1, byte evt2, byte evt3) {
       String result = null;
       switch(evt1) {
          case (byte)0x80:
            result = "System NIC in Slot "+(0xFF&evt2)+", Health transition to Lower Critical from "+getAOCPrevState(evt3);
            break;
          case (byte)0x90:
            result = "System NIC in Slot "+(0xFF&evt2)+", Health transition to Upper Fatal from "+getAOCPrevState(evt3);
            break;
          case (byte)0xA0: 
                result = "System NIC in Slot "+(0xFF&evt2)+", Health transition to Lower Fatal from "+getAOCPrevState(evt3);
                break;
          case (byte)0xA1:
                result = "System NIC("+(0xFF&evt3)+", Port"+(0xFF&evt2)+") Link Up";
                break;
          case (byte)0xA2:
                result = "System NIC("+(0xFF&evt3)+", Port"+(0xFF&evt2)+") Link Down";
                break;
          case (byte)0xA7:
                result = "System NIC("+(0xFF&evt3)+", Port"+(0xFF&evt2)+") IPv4 IP Change";
                break;
          case (byte)0xA8:
                result = "System NIC("+(0xFF&evt3)+", Port"+(0xFF&evt2)+") IPv6 IP Change";
                break;
          case (byte)0x00:
              result = "System NIC in Slot "+(0xFF&evt2)+", Health transition to Unknown from "+getAOCPrevState(evt3);
              break;
          case (byte)0x10:
                result = "System NIC in Slot "+(0xFF&evt2)+", Health transition to Normal from "+getAOCPrevState(evt3);
                break;
          case (byte)0x20:
                result = "System NIC in Slot "+(0xFF&evt2)+", Health transition to Non-Critical from "+getAOCPrevState(evt3);
                break;
          case (byte)0x30:
                result = "System NIC in Slot "+(0xFF&evt2)+", Health transition to Critical from "+getAOCPrevState(evt3);
                break;
          case (byte)0x40:
                result = "System NIC in Slot "+(0xFF&evt2)+", Health transition to Fatal from "+getAOCPrevState(evt3);
                break;
          case (byte)0x50:
                result = "System NIC in Slot "+(0xFF&evt2)+", Health transition to Upper Non-Critical from "+getAOCPrevState(evt3);
                break;
          case (byte)0x60:
                result = "System NIC in Slot "+(0xFF&evt2)+", Health transition to Lower Non-Critical from "+getAOCPrevState(evt3);
                break;
          case (byte)0x70:
                result = "System NIC in Slot "+(0xFF&evt2)+", Health transition to Upper Critical from "+getAOCPrevState(evt3);
                break;
          default:
                result = "Undefined";
       }
       return result;
    }

}
