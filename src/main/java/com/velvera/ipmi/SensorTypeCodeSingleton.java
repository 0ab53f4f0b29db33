/*
 * Turns sensor event bytes (a sensor number plus event data bytes one to three) into readable
 * messages for MRC failures, DIMM and drive locations, NIC, battery, power, cooling, hot-plug,
 * SMART and processor machine-check events. A single instance, created lazily by getInstance,
 * builds three MRC tables in its constructor and maps each one to a sensor number's hex string.
 * getMRCDesc picks a table through that map, scans its rows and appends a DIMM label from
 * getDIMMLoc. The other decoders read no instance state; each masks and shifts bit fields out of
 * its bytes and picks text with switch or if chains. getAOCStorageDescription reuses
 * getHDDdescription, and getMemoryRAS reuses getMemoryRASValues. Unknown codes mostly yield an
 * "Undefined"-style string rather than an exception.
 */
package com.velvera.ipmi;

import java.util.ArrayList;
import java.util.HashMap;

/*
 * Holds the MRC code tables and the lookups that turn sensor event bytes into
 * readable descriptions for memory, storage and network events.
 */
public class SensorTypeCodeSingleton {
    /**
     * Purley rows, reached through the "FE" key of mrcMap. Every table row is a four-element list
     * built by addMRC: evt1 code, evt2 code, evt3 code and description. Codes are two-digit
     * uppercase hex strings, and "-" means any value. getMRCDesc scans rows in insertion order and
     * returns on the first usable one, so row order decides which description wins. The evt3
     * column is stored but never compared.
     */
    private ArrayList<ArrayList<String>> mrc_code_Purley;
    /**
     * Grantley rows, reached through the "FF" key. This is the table that pins evt2 on many rows,
     * and for this sensor getDIMMLoc also moves the channel letter on by four for each CPU.
     */
    private ArrayList<ArrayList<String>> mrc_code_Grantley;
    /**
     * Greenlow rows, reached through the "00" key. Every row leaves evt2 as "-", so evt1 alone
     * decides the description.
     */
    private ArrayList<ArrayList<String>> mrc_code_Greenlow;
    
    /**
     * Raw map from a sensor number's hex string to one of the three tables; getMRCDesc casts what
     * it returns back to the list-of-rows type. It is filled once in the constructor, and none of
     * the code here changes it afterwards.
     */
    private HashMap mrcMap;
    
    /**
     * Private, so only getInstance builds the tables. codeAddingHelper must run before the first
     * addMRC call, because addMRC appends every row it makes to the code list that
     * codeAddingHelper creates. That call replaces the list made by the field initializer, and
     * size() then counts every row added below.
     */
    private SensorTypeCodeSingleton() {
       codeAddingHelper();
       
       // Add Grantley MRC code 
       mrc_code_Grantley = new ArrayList<ArrayList<String>>();
       // Each row added here goes both into this table and into code. This table has 23 rows,
       // Greenlow 34 and Purley 58, so size() returns 115 once construction ends.
       mrc_code_Grantley.add(addMRC("E8", "-", "-", "No memory DIMM detected, install memory DIMMs"));
       mrc_code_Grantley.add(addMRC("EB", "02", "-", "Hardware memtest failed"));
       mrc_code_Grantley.add(addMRC("ED", "-", "-", "Incorrect memory DIMM population, check Memory Population Rule"));
       mrc_code_Grantley.add(addMRC("EF", "-", "-", "Memory initialization panic, apply AC Reset."));
       mrc_code_Grantley.add(addMRC("F0", "-", "-", "Failed to program memory voltage regulator"));
       // Five rows share evt1 "07" with different evt2 values. getMRCDesc keeps scanning past a
       // row whose evt2 differs, so evt1 0x07 with evt2 0x06 skips the 02 and 05 rows and returns
       // the DDR4-1333 text. With evt2 0x03, no row matches and the result is the undefined-code
       // message.
       mrc_code_Grantley.add(addMRC("07", "02", "-", "Max number of ranks exceeded on the channel"));
       mrc_code_Grantley.add(addMRC("07", "05", "-", "The number of ranks on this device is not supported"));
       mrc_code_Grantley.add(addMRC("07", "06", "-", "This DIMM does not support DDR4-1333 or higher"));
       mrc_code_Grantley.add(addMRC("07", "08", "-", "Channel configuration is not supported"));
       mrc_code_Grantley.add(addMRC("07", "0A", "-", "DDR4 voltage is not supported"));
       mrc_code_Grantley.add(addMRC("09", "02", "-", "Failed to honor Lockstep mode"));
       // The "(runtime)" text is part of the stored description, and getMRCDesc still appends the
       // decoded DIMM label in parentheses after it.
       mrc_code_Grantley.add(addMRC("0A", "-", "-", "(runtime) Failing DIMM: DIMM location."));
       mrc_code_Grantley.add(addMRC("0B", "1C", "-", "Uncorrectable error found, Memory Rank is disabled."));
       mrc_code_Grantley.add(addMRC("0C", "02", "-", "Failed to honor Mirror mode"));
       mrc_code_Grantley.add(addMRC("0E", "-", "-", "Failed to honor Interleave mode"));
       // These two rows pin evt2 to 01, while the next row accepts any evt2. So evt1 0x14 with
       // evt2 0x07 finds no row and is undefined, but evt1 0x16 with evt2 0x07 and evt3 0x2C
       // returns "Memory training failure (P2-DIMMH1)".
       mrc_code_Grantley.add(addMRC("14", "01", "-", "Memory training failure"));
       mrc_code_Grantley.add(addMRC("15", "01", "-", "Memory training failure"));
       mrc_code_Grantley.add(addMRC("16", "-", "-", "Memory training failure"));
       mrc_code_Grantley.add(addMRC("17", "01", "-", "Incorrect memory DIMM population"));
       mrc_code_Grantley.add(addMRC("26", "-", "-", "Memory signal is too marginal"));
       // The description already names a DIMM location in words; getMRCDesc adds the decoded label
       // after it, e.g. "(P1-DIMMA1)" for evt3 0x00.
       mrc_code_Grantley.add(addMRC("30", "-", "-", "Failing DIMM: DIMM location (Correctable memory component found)."));
       mrc_code_Grantley.add(addMRC("31", "-", "-", "Failing DIMM: DIMM location (Uncorrectable memory component found)."));
       mrc_code_Grantley.add(addMRC("F0", "-", "-", "Failed to program memory voltage regulator"));

       // Add Greenlow MRC code 
       mrc_code_Greenlow = new ArrayList<ArrayList<String>>(); 
       // All Greenlow rows use "-" for evt2, so any evt2 matches once evt1 does, and evt3 still
       // feeds the DIMM label. Sensor 0x00 is not 0xFF, so getDIMMLoc gives channel letters
       // without the per-CPU offset.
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
       // Purley rows use "-" for evt2 except the "CC" row, so most matches here depend only on
       // evt1.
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
       // The one Purley row with a fixed evt2: evt1 0xCC matches only when evt2 is 0x01. Any other
       // evt2 reaches the undefined-code message, because no later row repeats CC.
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
       // getMRCDesc returns this "2A" description alone, without the DIMM label, because its check
       // for that code runs before the evt2 test.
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
       // Keys are compared by HashMap string equality, so a lookup hits only when
       // ByteUtility.byteToHex spells the sensor byte exactly as written here, e.g. 0xFF as "FF".
       // Any other sensor number has no table.
       mrcMap.put("FF", mrc_code_Grantley);
       mrcMap.put("00", mrc_code_Greenlow);
       mrcMap.put("FE", mrc_code_Purley);
       
    }
    
    /**
     * Defaults isMultipleCPU to true, so every DIMM label it yields carries the "Pn-" CPU prefix.
     */
    public String getMRCDesc(byte sensorNumber, byte evt1, byte evt2, byte evt3) {
       return getMRCDesc(sensorNumber, evt1, evt2, evt3, true);
    }
    
    /**
     * Finds the table for the sensor number, then the first row whose evt1 code matches and whose
     * evt2 code is "-" or equal to evt2. It returns that row's description followed by the DIMM
     * label getDIMMLoc decodes from evt3. Apart from a normal match there are three outcomes: an
     * unknown sensor, no usable row, and the "2A" row, which leaves out the label.
     */
    public String getMRCDesc(byte sensorNumber, byte evt1, byte evt2, byte evt3, boolean isMultipleCPU) {
       // The map is raw, so this cast is unchecked; a missing key yields null, which the next test
       // handles.
       ArrayList<ArrayList<String>> mrcCode = (ArrayList<ArrayList<String>>) mrcMap.get(ByteUtility.byteToHex(sensorNumber));
       if(mrcCode == null) {
           // Returned for sensor numbers without a table, such as the 0x01 used by main's first
           // call.
           return "Undefined sensor number for MRC code ("+ByteUtility.byteToHex(sensorNumber)+")";
       }
       
       // Linear scan in insertion order. A row whose evt1 matches but whose evt2 does not is
       // passed over, not treated as a failure, so later rows with the same evt1 still get their
       // chance.
       for(int i = 0; i < mrcCode.size(); i++) {
          // Exact, case-sensitive comparison of the row's evt1 code with the hex spelling of evt1.
          if(mrcCode.get(i).get(0).equals(ByteUtility.byteToHex(evt1))) {
              // Checked before evt2, so "2A" returns its plain description without a location.
              // This test ignores case, but only a row that already matched exactly reaches it.
              if (mrcCode.get(i).get(0).equalsIgnoreCase("2A"))
                  return mrcCode.get(i).get(3);
              
              // A "-" in the evt2 column accepts any evt2, so the row returns at once with the
              // label from evt3.
              if(mrcCode.get(i).get(1).equals("-")) {
                  return mrcCode.get(i).get(3)+" ("+getDIMMLoc(sensorNumber, evt3, isMultipleCPU)+")";
              } else if(mrcCode.get(i).get(1).equals(ByteUtility.byteToHex(evt2))){
                  return mrcCode.get(i).get(3)+" ("+getDIMMLoc(sensorNumber, evt3, isMultipleCPU)+")";
              }
          }
       }
       
       // Reached when no row matched both codes, including a known evt1 whose pinned evt2 values
       // all differ; all four bytes are echoed in hex.
       return "Undefined MRC code ("+ByteUtility.byteToHex(sensorNumber)+","+ByteUtility.byteToHex(evt1)+","+ByteUtility.byteToHex(evt2)+","+ByteUtility.byteToHex(evt3)+")";
    }
    
    /**
     * Decodes evt3 into a label such as "P2-DIMMH1", or "DIMMH1" when only one CPU is reported. A
     * CPU field of n prints as n+1, and a DIMM field of n prints as slot n+1. The channel field
     * becomes a letter counted up from 'A' (65).
     */
    public String getDIMMLoc(byte SensorNumber, byte evt3, boolean isMultipleCPU) {
       // 0xFF means no location; the empty result makes getMRCDesc end its text with " ()".
       if(evt3 == (byte)0xFF) {
           return "";
       }
       
       // evt3 bits: 7-5 CPU, 4-2 channel, 1-0 DIMM
       int dimm = (0x03 & (byte)(evt3 & 0xFF)) + 1;
       int cpu = ((0xE0 & (byte)(evt3 & 0xFF)) >> 5 & 0x07) + 1;
       
       int channel;
       // For sensor 0xFF each CPU owns four channel letters, so 0x2C (channel field 3, CPU 2)
       // yields 3 + 4 + 65 = 72, 'H'. Any other sensor yields 3 + 65 = 68, 'D', whatever the CPU.
       if (SensorNumber == (byte)0xFF)
           channel = ((0x1C & (byte)(evt3 & 0xFF)) >> 2 & 0x07) + (cpu - 1)*4 + 65;
       else
           channel = ((0x1C & (byte)(evt3 & 0xFF)) >> 2 & 0x07) + 65;
       
       // The CPU number is printed only when the caller reports several CPUs; the channel letter
       // and slot are printed either way.
       if(isMultipleCPU) 
           return String.format("P%d-DIMM%c%d", cpu, (char)channel, dimm);
       else
           return String.format("DIMM%c%d", (char)channel, dimm);
    }
    
    /**
     * Builds drive messages. Sensor 0x5F reads evt2 as an unsigned drive slot and splits evt3 into
     * an enclosure number (low six bits) and a controller number (top two bits). Other sensors
     * read evt2's low nibble as the physical slot and its high nibble as the logical slot. State
     * text comes from getHDDdescription, except for four 0x5F states that have their own wording.
     */
    public String getAOCStorageDescription(byte sensorNumber, byte evt1, byte evt2, byte evt3) {
        if (sensorNumber == (byte)0x5F) {
            if (evt1 == (byte)0x81) {
                // A drive fault on sensor 0x5F reports only the slot and ignores evt3.
                return "Drive Fault @ PDSlot" + (0xFF & evt2);
            } else if (evt1 == (byte)0xA0) {
                    // Example: evt2 0x04 and evt3 0x85 give "PDSlot4(Enclosure5,
                    // StorageController2) not present". The 0xC0 mask drops the sign bits of the
                    // promoted byte, so the shift yields 0 to 3.
                    return "PDSlot"+(0xFF & evt2)+"(Enclosure"+(0x3F & evt3)+", StorageController"+((0xC0 & evt3) >> 6)+") not present";
            } else if (evt1 == (byte)0xA1) {
                    return "PDSlot"+(0xFF & evt2)+"(Enclosure"+(0x3F & evt3)+", StorageController"+((0xC0 & evt3) >> 6)+") Error";
            }  else if (evt1 == (byte)0xA5) {
                    return "PDSlot"+(0xFF & evt2)+"(Enclosure"+(0x3F & evt3)+", StorageController"+((0xC0 & evt3) >> 6)+") in Critical Array";
            }  else if (evt1 == (byte)0xA7) {
                return "PDSlot"+(0xFF & evt2)+"(Enclosure"+(0x3F & evt3)+", StorageController"+((0xC0 & evt3) >> 6)+") is Rebuilding";
            }  else {
                // Any other evt1, including 0xA2 and 0xA3, takes its state name from
                // getHDDdescription, which returns "Undefined" outside 0xA0 to 0xA8.
                return getHDDdescription(evt1)+" @ PDSlot"+(0xFF & evt2)+"(Enclosure"+(0x3F & evt3)+", StorageController"+((0xC0 & evt3) >> 6)+")";
            }
        } else {
            // Removal, fault and predictive-failure states show only the physical slot from evt2's
            // low nibble.
            if (evt1 == (byte)0xA0 || evt1 == (byte)0xA1 || evt1 == (byte)0xA2) {
               return getHDDdescription(evt1)+" @ physical slot"+(0x0F & evt2);
            } else {
               // Example: evt1 0xA3 with evt2 0x32 gives "Hot Spare @ physical slot2 @ logical
               // slot3".
               return getHDDdescription(evt1)+" @ physical slot"+(0x0F & evt2)+" @ logical slot"+((0xF0 & evt2) >> 4 & 0x0F);
            }
        }
        
        
   }  
    
  /**
   * Maps drive state codes 0xA0 to 0xA8 to text. The (byte) casts are required because these
   * constants lie above the signed byte range and could not otherwise serve as case labels for a
   * byte switch.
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
    * Two layouts share evt1. Health-transition codes (0x00 to 0x70, plus 0x80, 0x90 and 0xA0) read
    * evt2 as the slot and evt3 as the previous state through getAOCPrevState. Link and IP-change
    * codes (0xA1, 0xA2, 0xA7, 0xA8) read evt3 as the NIC number and evt2 as the port. Both bytes
    * are masked with 0xFF, so they print unsigned.
    */
   public String getAOCNetworkDescription(byte evt1, byte evt2, byte evt3) {
       String result = null;
       switch(evt1) {
          case (byte)0x80:
            // Example: evt2 0x03 and evt3 0x02 give "System NIC in Slot 3, Health transition to
            // Lower Critical from Non-Critical".
            result = "System NIC in Slot "+(0xFF&evt2)+", Health transition to Lower Critical from "+getAOCPrevState(evt3);
            break;
          case (byte)0x90:
            result = "System NIC in Slot "+(0xFF&evt2)+", Health transition to Upper Fatal from "+getAOCPrevState(evt3);
            break;
          case (byte)0xA0: 
                result = "System NIC in Slot "+(0xFF&evt2)+", Health transition to Lower Fatal from "+getAOCPrevState(evt3);
                break;
          case (byte)0xA1:
                // Example: evt2 0x01 and evt3 0x02 give "System NIC(2, Port1) Link Up".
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
                // Any other evt1 gives "Undefined" without reading evt2 or evt3.
                result = "Undefined";
       }
       return result;
    }

    /**
     * Holds the one instance; getInstance sets it once and nothing clears it.
     */
    private static SensorTypeCodeSingleton instance = null;

    /**
     * Shared instance, built on first use.
     */
    public static synchronized SensorTypeCodeSingleton getInstance() {
        // The method is synchronized, so two threads making the first call cannot both see null
        // and build two sets of tables. Every later call still takes the class lock.
        if (instance == null) {
            instance = new SensorTypeCodeSingleton();
        }
        return instance;
    }

    /**
     * Starts the code list that addMRC fills with every MRC row it builds.
     */
    private void codeAddingHelper() {
        // Must run before any addMRC call, since addMRC appends to this list. It replaces the list
        // made by the field initializer, which Java runs before the constructor body.
        code = new ArrayList<ArrayList<String>>();
    }

    /**
     * One MRC table row: evt1 code, evt2 code, evt3 code and the description. The row is also
     * kept in the code list.
     */
    private ArrayList<String> addMRC(String evt1, String evt2, String evt3, String desc) {
        // Row order is fixed as evt1, evt2, evt3, description. getMRCDesc reads positions 0, 1 and
        // 3 by index, so changing this order breaks every lookup.
        ArrayList<String> row = new ArrayList<String>();
        row.add(evt1);
        row.add(evt2);
        row.add(evt3);
        row.add(desc);
        // The same row object is shared by its table and by code, so size() grows by one with
        // every call.
        code.add(row);
        return row;
    }

    /**
     * Maps previous-state codes 0x01 to 0x0A to names; 0x00 and anything above 0x0A give
     * "Undefined".
     */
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
        // The slot is the low five bits of evt_3 (0 to 31). When evt_2 is not 0xFF, its high
        // nibble is the device and its low nibble the CPLD: evt_2 0x21 with evt_3 0x25 gives
        // "Device @ 2 CPLD @ 1 Slot @ 5".
        String s;
        // -1 is 0xFF as a signed byte and means no device or CPLD. The text then starts with a
        // space, e.g. " Slot @ 5".
        if (evt_2 != -1) {
            // The & 0x0f after the shift discards the sign bits that a negative evt_2 brings in,
            // so device stays between 0 and 15.
            int device = (int)(((int)evt_2 >> 4) & 0x0f);
            int cpld = (int)(evt_2 & 0x0f);
            int slot = (int)((int)evt_3 & 0x1f);
            s = "Device @ " + device + " CPLD @ " + cpld + " Slot @ " + slot;
        }
        else {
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
        // Only the low nibble of data2 selects the event, and data3 is appended as a signed byte
        // number. Unknown nibbles return just the "System NIC(n) " prefix, trailing space
        // included.
        String nic = "System NIC(" + data3 + ") ";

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
            // Dedicated LAN events drop the NIC prefix and ignore data3.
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
        // Any eventData1 other than 0x01 is reported as the bursting-HDD-lost case; eventData2 is
        // printed as a signed number.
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
        // eventData1 0x00 to 0x02 pick a specific text, and anything else gets the generic
        // "battery event". The controller suffix from eventData2 is added in every case, e.g. "BBU
        // failed (StorageController 1)".
        String event = "";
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

    /**
     * data1 picks the object class (0xA0 virtual disk, 0xA1 physical disk, 0xA2 firmware), and
     * data3 picks the event within it. data2 carries the device number in bits 7 and 6 and the
     * disk number in bits 5 to 0.
     */
    public String getMarvellSataRaidMessage(byte data1, byte data2, byte data3) {
        String event = "test";
        // Example: data2 0x43 gives VD 3 and device 1. With data1 0xA0 and data3 0x0B the result
        // is "Device1 VD3 status is optimal". The 0xC0 mask removes the sign bits, so deviceNumber
        // stays between 0 and 3.
        int VD = data2 & 0x3F;
        int deviceNumber = (data2 & 0xC0) >> 6;
        //VD
        if (data1 == (byte)0xA0) {
            // The prefix is set before the switch so each case only appends. The default case
            // wraps the prefix instead, e.g. "Unkown action happened on Device1 VD3" for data3
            // 0x0D.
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
                default:
                    event = "Unkown action happened on " + event;
                    break;
            }
        }
        //PD
        else if (data1 == (byte)0xA1) {
            // The physical-disk branch reuses the low six bits of data2 as the PD number.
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
            // Firmware events name only the device, taken from data2's top two bits.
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
    /**
     * Only the low nibble of eventData1 is decoded. 0x13 masks to 3 and returns "Reset BMC to
     * factory default"; nibble values 7 to 15 keep "undefined".
     */
    public String getNutanixOEMEvent(byte eventData1) {
        String event = "undefined";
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

    /**
     * data1 0x05 is the only recognised event. data2 is the low byte and data3 the high byte of
     * the wattage, so data2 0x20 and data3 0x03 give 0x0320 = 800 W. Both bytes are masked with
     * 0xFF, so they combine as unsigned values.
     */
    public String getOverPowerEvent(byte data1, byte data2, byte data3) {
        if (data1 == 0x05) {
            int powerWatt = ((data3&0xFF)<<8) + (data2&0xFF);
            return  "System smart power is capping at " + powerWatt + " W.";
        }
        return "undefined";
    }
    
    /**
     * Only data1 0x00 is recognised. data2 0x00 or 0x01 names the leak location; other values
     * still produce the leak message, with "undefined" as the location.
     */
    public String getLiquidCoolingErrorLocationEvent(byte data1, byte data2) {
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
    
    
    /**
     * evt3 is the voltage read as unsigned, so 0xDC gives 220. evt2 0x01 to 0x04 name inputs A1 to
     * A4, and 0x05 to 0x08 name B1 to B4. For other evt2 values the switch appends nothing, and
     * the text ends with "changed on ".
     */
    public String cmmInputVoltageFailureEvent(byte evt2, byte evt3) {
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
        // data1 0x00 is the only known fan event. The fan number is printed through
        // ByteUtility.byteToHex, so it appears in that hex form rather than as a decimal.
        if (data1 == 0x00) { 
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
        // ev1's high nibble selects the component kind: 0 generic, 1 CPU, 2 DIMM, 3 CPU PCI-E, 4
        // PCH PCI-E, 5 HDD, 6 add-on slot. Its low nibble selects the action: 0 removed, 1
        // installed, 2 changed. value and ev3 split into different fields for each kind. Unlisted
        // ev1 values give "Other components changed".
        int cpu;
        if (ev1 == 0x00) {
            return "Device Removed";
        } else if (ev1 == 0x01) {
            return "Device Installed";
        } else if (ev1 == 0x02) {
            return "Device Changed";
        } else if (ev1 == 0x10) {
            // CPU and PCI-E slots come from value's high nibble. The & 0x0f after shifting the
            // sign-extended byte makes 0xF0 give 15, not a negative number.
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
                // DIMM fields follow the same bit layout as getDIMMLoc: CPU in bits 7-5, channel
                // in bits 4-2, slot in bits 1-0. The channel letter never gets the per-CPU offset
                // that getDIMMLoc adds for sensor 0xFF. For example, value 0x2C gives "P2-DIMMD1"
                // when isMultiCPU is true and "DIMMD1" otherwise.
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
            cpu = (int)((int)value & 0x0f);
            // value is compared as a signed byte: 16 to 31 names sSATA, 32 to 47 names SATA, and
            // everything else names Other, including 0x80 to 0xFF, which are negative. The
            // controller number is value's low nibble and the slot is ev3 read unsigned. For
            // example, ev1 0x51, value 0x23 and ev3 5 give "HDD installed on PCH HDD Slot5 on SATA
            // controller 3".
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
            // Add-on device events carry a root slot kind in value's high nibble and up to three
            // nested slot numbers: value's low nibble and ev3's two nibbles.
            int af_cpu = (int)(((int)value >> 4) & 0x0f);
            int[] slot = new int[3];
            slot[0] = (int)((int)value & 0x0f);
            slot[1] = (int)(((int)ev3 >> 4) & 0x0f);
            slot[2] = (int)((int)ev3 & 0x0f);
            // Root kinds 0 to 6 print as SXB plus the number, 7 as AOM, 8 as SIOM, and 9 to 15 as
            // a generic OEM slot.
            String slotName = (af_cpu < 7)?("SXB" + af_cpu):((af_cpu == 7)?"AOM":((af_cpu == 8)?"SIOM":"Other OEM Slot"));
            String message = "Device removed on " + slotName + " ";
            for(int i = 0; i < slot.length; i++) {
                // Zero nibbles are skipped, so value 0x72 with ev3 0x30 gives "Device removed on
                // AOM ->Slot2 ->Slot3 ", trailing space included.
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

        // A zero low nibble in eventData1 means a generic SMART failure whose disk number is
        // eventData2 itself. Otherwise the nibble is the disk number (1 to 15) and eventData2 is a
        // SMART attribute ID.
        String smart = "";
        int disc_number = (int)eventData1 & 0x0f;
        
        if (disc_number == 0) {
            disc_number = (int)eventData2;
            smart = "Disk"+ disc_number + " SMART failure";
            return smart;
        }
        
        // Masking with 0xFF lets attribute IDs above 0x7F match their case labels; e.g. eventData1
        // 0x03 with eventData2 0xC5 gives "Disk3 SMART Current Pending Sector Count". Several IDs
        // share one text, such as 0xBE, 0xC2 and 0xE7 for temperature. Unlisted IDs give "SMART
        // unknown Attribute".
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
        // Values below 0x10 are reported as out of range. From 0x10 up, the core number is the
        // byte minus 16, read as unsigned, so 0x15 gives core 5 and 0xFF gives (byte)(-17), shown
        // as 239.
        if ((eventData2 & 0xFF) < 0x10) {
               return "Out of Spec Definition";
        } else {
               return "MCE Error at Core " + Byte.toUnsignedInt((byte)(eventData2 - 16));
        }
           
    }
    
    
    public String getAdvancedBIOSMessage(byte data1, byte data2, byte data3) {
        // The CPU number is bits 7 to 5 of data3 plus one. The 0xE0 mask drops the sign bits, so
        // data3 0x41 gives CPU 3.
        int cpu_num = (int)((data3 & 0xE0) >> 5) + 1; 
        // Only data2 0x90 is decoded, with data3's low five bits selecting start (0x01) or finish
        // (0x02). With data3 0x41 the result is "CPU 3 Advanced Memory Test started"; everything
        // else returns the unknown-event text.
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
        // Sensor 0x00 uses the newer layout, with five named RAS features and a DIMM label that
        // can be hidden. Sensor 0xFF uses the legacy layout: one shared message for codes 0 to 2,
        // and a label that always shows and adds a "(CPUn)" suffix when several CPUs are reported.
        // Other sensors give "undefined".
        if ((int)SensorN == 0x00) {
            String content = null;
            // The label is computed before the switch, even for codes that end in "undefined". An
            // empty label leaves the message ending in "@".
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
            switch (data1) {
                // Cases 0x00 and 0x01 have empty blocks and no break, so they fall through to the
                // 0x02 assignment and all three codes share one message.
                case 0x00: {
                }
                case 0x01: {
                }
                case 0x02: {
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

    // Builds a DIMM label from the event data: the high nibble of ev2 selects the channel letter,
    // the low nibble the slot, and the low nibble of ev3 the CPU.
    public String getMemoryRASValues (byte ev2, byte ev3, boolean isMultipleCPU, boolean isLegacy) {
        // isLegacy is true only when called from the 0xFF branch of getMemoryRAS. Non-legacy
        // example with several CPUs: ev2 0x1A and ev3 0x81 give valueB 1 + 0x40 = 'A', valueC 0x0A
        // + 0x27 = 0x31 = '1' and CPU 1 + 1 = 2, so "P2-DIMMA1". The legacy path returns
        // "P2-DIMMA1(CPU2)".
        String content = "";
        // In the non-legacy layout, bit 7 of ev3 must be set for any label to appear; when it is
        // clear, the result is the empty string.
        boolean isHidden = ((ev3 & 0x80) == 0) && !isLegacy;
        if (!isHidden) {
            String valueB = Character.toString ((char) (((ev2 >> 4) & 0xf) + 0x40));
            String valueC = Character.toString ((char) ((ev2 & 0xf) + 0x27));

            if (isMultipleCPU) {
                // valueA is a byte but prints as its number when concatenated, e.g. "P2", not a
                // character.
                byte valueA = (byte) ((ev3 & 0xf) + 1);
                content ="P" + valueA;

                // In the non-legacy layout, an ev2 of -1 (0xFF) means no DIMM, so only the "Pn"
                // CPU part is returned. The legacy layout prints the DIMM part regardless.
                if (isLegacy || ev2 != -1) {
                    content = content + "-DIMM" + valueB + valueC;
                }

                // The legacy layout repeats the CPU number in parentheses after the DIMM label.
                if (isLegacy) {
                    content = content + "(CPU" + valueA + ")";
                }
            } else {
                if (isLegacy || ev2 != -1) {
                    content += "DIMM" + valueB + valueC;
                }
            }
        }

        return content;
    }

    /**
     * Any ev1 other than 0xA5 is a standard processor offset from 0x00 to 0x0C. 0xA5 switches to
     * an extended layout whose meaning depends on bit 7 of ev2.
     */
    public String getStandardTypeProcessorConfiguration (byte ev1, byte ev2, byte ev3) {
        String desc = "";

        if (ev1 != (byte) 0xa5) {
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
                // This is the only standard offset that reads another byte: ev3 is the last POST
                // code, printed after "0x" through ByteUtility.byteToHex.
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
            // After sign extension, ev2 >> 7 is 0 for 0x00 to 0x7F and -1 for 0x80 to 0xFF. A
            // clear bit 7 takes this machine-check branch, and a set bit 7 takes the IIO-unit
            // branch below.
            if ((ev2 >> 7) == 0) {
                // The socket is bits 6 to 4 of ev2 plus one, and the bank type is its low nibble.
                // Example: ev2 0x14 and ev3 0x15 give CPU 2, bank MLC, type Cache (ev3 high nibble
                // 1), Corrected severity (bits 3-1 = 2) and Last Boot (bit 0 set), producing
                // "Configuration error - CPU 2 MLC Cache Corrected error(Last Boot error)".
                int cpuSocket = ((ev2 >> 4) & 0x7) + 1;
                String bankType = "";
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
                // Only the single-bit values 1, 2, 4 and 8 are named; combinations and other
                // values fall to the default text.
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
                // (ev3 >> 1) & 7 takes bits 3 to 1; values 4 to 7 have no name.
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
                if ((ev3 & 0x01) == 0) {
                    bootErr = "Current Boot error";
                } else {
                    bootErr = "Last Boot error";
                }
                desc = "Configuration error - CPU " + cpuSocket+ " " + bankType + " " + errType + " " + errSeverity + "(" + bootErr + ")";
            } else {
                // The & 0x7 removes the sign-extension bits, which matter here because bit 7 is
                // set. Example: ev2 0x93 gives socket 1 + 1 = 2, stack 1 (bits 3-1) and Last Boot
                // (bit 0). With ev3 0x82 the text ends "Parity error in the incoming data from
                // PCIe, CPUSocket#2, CPUStack#1(Last Boot error)".
                int cpuSocket = ((ev2 >> 4) & 0x7) + 1;
                int cpuStack = (ev2 >> 1) & 0x7;
                String bootErr = "";
                // In this branch the boot flag is bit 0 of ev2, not of ev3 as in the branch above.
                if ((ev2 & 0x01) == 1) {
                    bootErr = "Last Boot error";
                } else {
                    bootErr = "Current Boot error";
                }
                desc = "Configuration error - ";
                // The whole ev3 byte selects unit and error: 0x80 to 0x8A inbound traffic, 0x90 to
                // 0x98 and 0xA0 VT-d, 0x40 to 0x5B DMA, and 0x60 to 0x6C outbound traffic. The
                // (byte) casts let the labels above 0x7F match the signed value.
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
                    // Unknown codes replace the "Configuration error - " prefix instead of
                    // appending to it.
                    desc = "Undefine event";
                    break;
                }
            }
        }

        return desc;
    }



	/**
	 * Receives every row built by addMRC across all three tables. Its initializer runs before the
	 * constructor, and codeAddingHelper then replaces it with a fresh list before any row is
	 * added; size() reports its length.
	 */
	private ArrayList<ArrayList<String>>  code = new ArrayList<ArrayList<String>>();





	/**
	 * cpusign selects the error family: 0 machine-check bank errors, 1 VT-d, 2 inbound traffic, 3
	 * outbound traffic and 4 DMA. mce_src_signature then picks the specific error. Socket and bank
	 * or stack come from mce_type_code's nibbles, and the socket prints as stored, without the +1
	 * used in getStandardTypeProcessorConfiguration. Any unmatched combination reaches the
	 * core-number message at the end.
	 */
	public String getProcessorConfigurationEvent(byte cpusign, byte mce_type_code, byte mce_src_signature ) {

		// high nibble holds the CPU socket, low nibble the bank type (or CPU stack)
		int socketId = (mce_type_code>>4)&0x0F;
		// For families 1 to 4 the same low nibble is printed as CPUStack, which those branches
		// recompute.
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
		default: bankTypeName = "Unknwon"; 
		}
		
		// For family 0, the high bits of mce_src_signature name the source (0x80
		// micro-architecture, 0x40 bus, 0x20 TLB, 0x10 cache, 0x00 unknown). The low bits name the
		// severity (0 correctable, 1 fatal, 2 corrected). Example: mce_type_code 0x14 and
		// signature 0x11 give "Cache Fatal Error, CPUSocket#1, BankType:MLC".
		if (cpusign == 0x00) {
			String res = ", CPUSocket#" +socketId + ", BankType:" + bankTypeName;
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
			
			// Example: mce_type_code 0x23 with signature 0x92 gives "VT-d - Data Parity Error
			// during L2 Lookup, CPUSocket#2, CPUStack#3".
			String res = ", CPUSocket#" +socketId + ", CPUStack#" + ((int)mce_type_code&0x0F);
			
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

		// Reached by any cpusign above 4, or by any signature its family does not list. The core
		// number is mce_type_code minus 0x10 as a signed int, so 0x15 gives 5.
		return "MCE Error at Core " + (mce_type_code - 0x10) ;

	}


	/**
	 * Counts the rows built by addMRC across all tables, which is 115 after construction, not the
	 * rows of any one table.
	 */
	public int size() {
		return code.size();
	}




	/**
	 * Prints sample lookups. The first uses sensor 0x01, which has no table and yields the
	 * undefined-sensor message; the rest use sensor 0xFF, the Grantley table.
	 */
	public static void main(String[] args) {

		System.out.println(SensorTypeCodeSingleton.getInstance().getMRCDesc((byte) 0x01, (byte) 0xE8, (byte) 0x00,(byte) 0x00));
		// evt1 0xED has a wildcard evt2 row, and evt3 0x00 decodes to CPU 1, channel A, DIMM 1, so
		// this prints the population message followed by "(P1-DIMMA1)".
		System.out.println(SensorTypeCodeSingleton.getInstance().getMRCDesc((byte) 0xFF, (byte) 0xED, (byte) 0x00,(byte) 0x00));
		System.out.println(SensorTypeCodeSingleton.getInstance().getMRCDesc((byte) 0xFF, (byte) 0xEF, (byte) 0x00,(byte) 0x00));
		System.out.println(SensorTypeCodeSingleton.getInstance().getMRCDesc((byte) 0xFF, (byte) 0xF0, (byte) 0x00,(byte) 0x00));

		// Shows evt2 choosing among the "07" rows: 0x02 and 0x05 each stop at their own row.
		System.out.println(SensorTypeCodeSingleton.getInstance().getMRCDesc((byte) 0xFF, (byte) 0x07, (byte) 0x02,(byte) 0x00));
		System.out.println(SensorTypeCodeSingleton.getInstance().getMRCDesc((byte) 0xFF, (byte) 0x07, (byte) 0x05,(byte) 0x00));

		// On this sensor, evt3 0x2C decodes to P2-DIMMH1. With evt2 0x07, evt1 0x14, 0x15 and 0x17
		// find only rows pinned to evt2 0x01 and end undefined. 0x16, 0x26 and 0x30 accept any
		// evt2 and print with the label.
		System.out.println(SensorTypeCodeSingleton.getInstance().getMRCDesc((byte) 0xFF, (byte) 0x14, (byte) 0x07,(byte) 0x2C));
		System.out.println(SensorTypeCodeSingleton.getInstance().getMRCDesc((byte) 0xFF, (byte) 0x15, (byte) 0x07,(byte) 0x2C));
		System.out.println(SensorTypeCodeSingleton.getInstance().getMRCDesc((byte) 0xFF, (byte) 0x16, (byte) 0x07,(byte) 0x2C));
		System.out.println(SensorTypeCodeSingleton.getInstance().getMRCDesc((byte) 0xFF, (byte) 0x17, (byte) 0x07,(byte) 0x2C));
		System.out.println(SensorTypeCodeSingleton.getInstance().getMRCDesc((byte) 0xFF, (byte) 0x26, (byte) 0x07,(byte) 0x2C));
		System.out.println(SensorTypeCodeSingleton.getInstance().getMRCDesc((byte) 0xFF, (byte) 0x30, (byte) 0x07,(byte) 0x2C));


		// Grantley has no "01" row, so this prints the undefined-code message echoing all four
		// bytes.
		System.out.println(SensorTypeCodeSingleton.getInstance().getMRCDesc((byte) 0xFF, (byte) 0x01, (byte) 0x02,(byte) 0x03));

	}






}
