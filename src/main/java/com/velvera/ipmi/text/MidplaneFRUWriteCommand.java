/*
 * Validates and applies one write of a midplane FRU or system-info field given as <field> <value>.
 * preValidate checks the field code against eleven accepted codes, parses the value into valueByte
 * or a joined valueString, and stores the code in field. runCommand relies on field, so
 * preValidate has to run first. runCommand reads the chassis FRU, patches one chassis or product
 * entry and writes the FRU back; the codes PPM, PS, SGP, ZON and PAT also patch the system info
 * structure, which is written before the FRU. The result is printed as Done or Failed, with
 * statusCode 0 or 149.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.FRUInfo;
import com.velvera.ipmi.MidplaneFRUCommand;
import com.velvera.ipmi.MidplaneSystemInfo;

public class MidplaneFRUWriteCommand extends SuperBladeCommand {
   /**
    * Numeric value for SGP (0 or 1) or ZON (0 to 3); each preValidate call resets it to 0.
    */
   byte valueByte;
   /**
    * Space-joined text value for PPM, PS, PM, PN, PV and PAT, at most 32 characters; it stays
    * empty for the other codes.
    */
   String valueString;
   /**
    * Upper-cased field code from the first argument; runCommand reads it to pick the entry to
    * change.
    */
   String field;

   /**
    * Returns false after printing a message for an unknown code or a bad value; a lower-case code
    * such as ct is accepted because it is upper-cased before the comparison.
    */
   public boolean preValidate() {
      if (this.parameters == null) {
         this.printUsage();
         return false;
      } else {
         // Both value fields are reset so that nothing from an earlier call carries into this run.
         this.valueByte = 0;
         this.valueString = "";
         String fieldName = this.parameters[0].toUpperCase();
         this.field = fieldName;
         if (!fieldName.equals("CT") && !fieldName.equals("CP") && !fieldName.equals("CS") && !fieldName.equals("SGP") && !fieldName.equals("PPM") && !fieldName.equals("ZON") && !fieldName.equals("PS") && !fieldName.equals("PAT") && !fieldName.equals("PM") && !fieldName.equals("PN") && !fieldName.equals("PV")) {
            MOut.G(this).println("Invalid field.");
            MOut.G(this).println("");
            this.printUsage();
            return false;
         }

         if (fieldName.contentEquals("SGP")) {
            try {
               // Decimal parse: "1" gives 1 and passes, "2" parses but is rejected below, and "on"
               // throws and shows the SGPIO usage.
               this.valueByte = Byte.parseByte(this.parameters[1]);
            } catch (NumberFormatException e) {
               this.SGPIOUsage();
               return false;
            }

            if (this.valueByte != 0 && this.valueByte != 1) {
               this.SGPIOUsage();
               return false;
            }
         } else if (fieldName.contentEquals("ZON")) {
            try {
               this.valueByte = Byte.parseByte(this.parameters[1]);
            } catch (NumberFormatException e) {
               this.ZoneUsage();
               return false;
            }

            // Zone codes 0 to 3 are accepted; for example "4" parses to 4 and is refused with the
            // zoning message.
            if (this.valueByte < 0 || this.valueByte > 3) {
               this.ZoneUsage();
               return false;
            }
         } else if (!fieldName.contentEquals("PPM") && !fieldName.contentEquals("PS") && !fieldName.contentEquals("PM") && !fieldName.contentEquals("PN") && !fieldName.contentEquals("PV") && !fieldName.contentEquals("PAT")) {
            if (fieldName.equals("CT")) {
               if (this.parameters.length == 2) {
                  // The chassis type is read as hexadecimal: "17" gives 23, which is within 0 to
                  // 36, and "27" gives 39, the one value above 36 that is accepted.
                  short chassisType = Short.parseShort(this.parameters[1], 16);
                  if (chassisType >= 0 && chassisType <= 36 || chassisType == 39) {
                     return true;
                  }
               }

               // Reached with a wrong argument count or a type outside the accepted set; CP and CS
               // skip this block and end at the final return true without any value check.
               MOut.G(this).println("Invalid chassis type.");
               MOut.G(this).println("");
               this.chassTypeUsage();
               return false;
            }
         } else if (this.parameters.length > 1) {
            // Join the remaining parameters into one space-separated value
            for(int i = 1; i < this.parameters.length; ++i) {
               if (i == 1) {
                  this.valueString = this.parameters[i];
               } else {
                  this.valueString = this.valueString + " " + this.parameters[i];
               }
            }

            // The limit counts the joined text: the arguments AB and 12 give "AB 12", which is
            // five characters including the added space.
            if (this.valueString.length() > 32) {
               MOut.G(this).println("Maximum length exceeded");
               return false;
            }

            return true;
         } else {
            // A text code with no value argument is refused without printing usage.
            return false;
         }

         return true;
      }
   }

   public void runCommand() throws Exception {
      // The FRU command takes its IPMI interface from the one this command already uses, so reads
      // and writes go through the same interface.
      MidplaneFRUCommand midplaneFRUCommand = new MidplaneFRUCommand(null);
      midplaneFRUCommand.setIPMIInterface(this.ipmiCMMOEMCommand.getIPMIInterface());
      FRUInfo chassisFRU = midplaneFRUCommand.getChassisFRU();
      if (chassisFRU != null) {
         // Codes outside this list patch only the FRU; SGP and ZON go to the else branch, so the
         // FRU is still rewritten for them even though they leave it unchanged.
         if (!this.field.equals("PPM") && !this.field.equals("PS") && !this.field.equals("SGP") && !this.field.equals("ZON") && !this.field.equals("PAT")) {
            if (this.field.equals("CT")) {
               // Parsed again as hexadecimal; preValidate limited the value to at most 0x27, which
               // fits in a byte.
               chassisFRU.fru.chassis.chassisType = Byte.parseByte(this.parameters[1], 16);
               chassisFRU.fru.isChassisExist = true;
            } else if (this.field.contentEquals("CP")) {
               chassisFRU.fru.chassis.partNumber = this.parameters[1].getBytes();
               chassisFRU.fru.isChassisExist = true;
            } else if (this.field.contentEquals("CS")) {
               chassisFRU.fru.chassis.serialNumber = this.parameters[1].getBytes();
               chassisFRU.fru.isChassisExist = true;
            } else if (this.field.contentEquals("PM")) {
               chassisFRU.fru.product.productManufacturerName = this.parameters[1].getBytes();
               chassisFRU.fru.isProductExist = true;
            } else if (this.field.contentEquals("PN")) {
               chassisFRU.fru.product.productName = this.parameters[1].getBytes();
               chassisFRU.fru.isProductExist = true;
            } else if (this.field.contentEquals("PV")) {
               chassisFRU.fru.product.productVersion = this.parameters[1].getBytes();
               chassisFRU.fru.isProductExist = true;
            }

            // toRaw rebuilds the whole FRU image, which is written in one call.
            if (midplaneFRUCommand.writeChassisInfo(chassisFRU.fru.toRaw())) {
               MOut.G(this).println("Done");
               this.statusCode = 0;
            } else {
               MOut.G(this).println("Failed");
               // 149 marks any read or write failure in this command.
               this.statusCode = 149;
            }
         } else {
            MidplaneSystemInfo systemInfo = new MidplaneSystemInfo();
            // The current system info bytes are read first, so fields that are not being changed
            // keep their values when the structure is written back.
            byte[] sysInfo = midplaneFRUCommand.getSystemInfoStructure();
            if (sysInfo == null) {
               MOut.G(this).println("Get system info structure fail");
               this.statusCode = 149;
               return;
            }

            systemInfo.fromRaw(sysInfo);
            if (this.field.equals("PPM")) {
               // The system info copy of the model number keeps up to 21 characters of the joined
               // text; a 25-character value keeps its first 21. The FRU gets the first word in
               // full.
               String modelNumber = this.valueString.length() > 21 ? this.valueString.substring(0, 21) : this.valueString;
               systemInfo.setSystemModelNumber(modelNumber);
               chassisFRU.fru.product.productPartModelNumber = this.parameters[1].getBytes();
               chassisFRU.fru.isProductExist = true;
            } else if (this.field.equals("PS")) {
               systemInfo.setSystemSerialNumber(this.valueString);
               chassisFRU.fru.product.productSerialNumber = this.parameters[1].getBytes();
               chassisFRU.fru.isProductExist = true;
            } else if (this.field.equals("SGP")) {
               systemInfo.setSGPIOMode(this.valueByte);
            } else if (this.field.equals("ZON")) {
               systemInfo.setZoneConfig(this.valueByte);
            } else if (this.field.equals("PAT")) {
               // The asset tag goes to the reserved bytes cut to 31 characters, and to the FRU
               // uncut.
               byte[] reserved = this.parameters[1].length() > 31 ? this.parameters[1].substring(0, 31).getBytes() : this.parameters[1].getBytes();
               systemInfo.setReservedByte(reserved);
               chassisFRU.fru.product.assetTag = this.parameters[1].getBytes();
               chassisFRU.fru.isProductExist = true;
            }

            // Because of &&, the chassis FRU is written only after the system info write succeeds;
            // if the first write fails, the second is skipped and Failed is reported.
            if (midplaneFRUCommand.writeSystemInfo(systemInfo.toRaw()) && midplaneFRUCommand.writeChassisInfo(chassisFRU.fru.toRaw())) {
               MOut.G(this).println("Done");
               this.statusCode = 0;
            } else {
               MOut.G(this).println("Failed");
               this.statusCode = 149;
            }
         }
      } else {
         MOut.G(this).println("Get chassis FRU fail");
         this.statusCode = 149;
      }

   }

   /**
    * Converts pairs of hex digits into bytes; an odd trailing digit is dropped because len is half
    * the length rounded down, so "7F3" gives one byte, 0x7F (127).
    */
   public byte[] hexStringToByte(String hex) {
      int len = hex.length() / 2;
      byte[] result = new byte[len];
      char[] chars = hex.toCharArray();

      for(int i = 0; i < len; ++i) {
         int pos = i * 2;
         result[i] = (byte)(this.charToByte(chars[pos]) << 4 | this.charToByte(chars[pos + 1]));
      }

      return result;
   }

   /**
    * Maps '0'-'9' and upper-case 'A'-'F' to 0-15; any other character, including lower-case
    * letters, gives -1 from indexOf.
    */
   private byte charToByte(char c) {
      return (byte)"0123456789ABCDEF".indexOf(c);
   }

   public void printUsage() {
      MOut.G(this).println("Usage: midFRU write <field> <value>");
      MOut.G(this).println("");
      MOut.G(this).println("Available Fields for FRU:");
      MOut.G(this).println("  Chassis Info Fields:");
      MOut.G(this).println("    CT  :Chassis Type");
      MOut.G(this).println("    CP  :Chassis Part number");
      MOut.G(this).println("    CS  :Chassis Serial number");
      MOut.G(this).println("  Product Info Fields:");
      MOut.G(this).println("    PM  :Product Manufacturer ");
      MOut.G(this).println("    PN  :Product Name ");
      MOut.G(this).println("    PPM :Product Part/Model Number");
      MOut.G(this).println("    PV  :Product Version ");
      MOut.G(this).println("    PS  :Product Serial Number");
      MOut.G(this).println("    PAT :Asset Tag");
      MOut.G(this).println("    SGP :SGPIO");
      MOut.G(this).println("    ZON :Zoning mode");
   }

   /**
    * Lists the types 01h to 24h; it is shown when the CT value is refused.
    */
   public void chassTypeUsage() {
      MOut.G(this).println("  01h = Other");
      MOut.G(this).println("  02h = Unknown");
      MOut.G(this).println("  03h = Desktop");
      MOut.G(this).println("  04h = Low Profile Desktop");
      MOut.G(this).println("  05h = Pizza Box");
      MOut.G(this).println("  06h = Mini Tower");
      MOut.G(this).println("  07h = Tower");
      MOut.G(this).println("  08h = Portable");
      MOut.G(this).println("  09h = LapTop");
      MOut.G(this).println("  0Ah = Notebook");
      MOut.G(this).println("  0Bh = Hand Held");
      MOut.G(this).println("  0Ch = Docking Station");
      MOut.G(this).println("  0Dh = All in One");
      MOut.G(this).println("  0Eh = Sub Notebook");
      MOut.G(this).println("  0Fh = Space-saving");
      MOut.G(this).println("  10h = Lunch Box");
      MOut.G(this).println("  11h = Main Server Chassis");
      MOut.G(this).println("  12h = Expansion Chassis");
      MOut.G(this).println("  13h = SubChassis");
      MOut.G(this).println("  14h = Bus Expansion Chassis");
      MOut.G(this).println("  15h = Peripheral Chassis");
      MOut.G(this).println("  16h = RAID Chassis");
      MOut.G(this).println("  17h = Rack Mount Chassis");
      MOut.G(this).println("  18h = Sealed-case PC");
      MOut.G(this).println("  19h = Multi-system chassis");
      MOut.G(this).println("  1Ah = Compact PCI");
      MOut.G(this).println("  1Bh = Advanced TCA");
      MOut.G(this).println("  1Ch = Blade");
      MOut.G(this).println("  1Dh = Blade Enclosure");
      MOut.G(this).println("  1Eh = Tablet");
      MOut.G(this).println("  1Fh = Convertible");
      MOut.G(this).println("  20h = Detachable");
      MOut.G(this).println("  21h = IoT Gateway");
      MOut.G(this).println("  22h = Embedded PC");
      MOut.G(this).println("  23h = Mini PC");
      MOut.G(this).println("  24h = Stick PC");
   }

   public void SGPIOUsage() {
      MOut.G(this).println("SGPIO mode");
      MOut.G(this).println("0: Disabled     1:Enabled");
   }

   public void ZoneUsage() {
      MOut.G(this).println("Zoning mode must be 0~3");
   }
}
