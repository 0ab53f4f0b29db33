/*
 * Writes one field of a numbered FRU device, chosen by the first word, using the same edit
 * password as the FRU 1 command, then prints the device data read back. preValidate applies the
 * same field, password and CT/BDT checks with every index shifted by one for the device number,
 * and stores the upper-cased code in field. runCommand parses the number itself, confirms the
 * device has data before writing, then writes and reads it again. CT becomes a hex byte, BDT a
 * three-byte minute count and other fields joined text. Status 0 covers success and the no-op
 * cases, 147 a bad date and 149 an overlong value.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.FRUInfo;
import com.velvera.ipmi.GlobalDefine;
import com.velvera.ipmi.IPMIFRUCommand;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * This command process for write FRUN data.<br/>
 * 
 */
public class IPMIFRUNWriteCommand extends SuperBladeCommand {

    String field;
    String[] values;

    @Override
    public boolean preValidate() {
        // Four words are the minimum shape (number, field, value, password), so unlike the FRU 1
        // command there is no form that writes an empty value.
        if ((this.parameters == null) || (this.parameters.length < 4)) {
            this.usage();
            return false;
        }
        // The device number in parameters[0] is not checked here; runCommand parses it.
        this.field = this.parameters[1].toUpperCase();
        
        // Fourteen codes are accepted; BV is not among them.
        if (!(this.field.equals("CT") ||
                this.field.equals("CP") ||
                this.field.equals("CS") ||
                this.field.equals("BDT") ||
                this.field.equals("BM") ||
                this.field.equals("BPN") ||
                this.field.equals("BS") ||
                this.field.equals("BP") ||
                this.field.equals("PM") ||
                this.field.equals("PN") ||
                this.field.equals("PPM") ||
                this.field.equals("PV") ||
                this.field.equals("PS") ||
                this.field.equals("PAT"))) {
            MOut.G(this).println("Invalid field.");
            MOut.G(this).println("");
            this.usage();
            return false;
        }
        // The password is compared with the same constant the FRU 1 command uses, and it must be
        // the last word.
        if(this.parameters[this.parameters.length - 1].equals(GlobalDefine.FRU1_EDIT_Password)){
        	 // Special validation for Chassis Type
            if (this.field.equals("CT")) {
                // CT needs exactly four words with the hex value third. Accepted values are 0x00
                // through 0x20 plus 0x27, so "20" passes and "21" fails.
                if (this.parameters.length == 4) {
                    short chassisType = Short.parseShort(this.parameters[2], 16);
                    if ((chassisType < 0x00) || (chassisType > 0x20)) {
                        if(chassisType!=0x27) {
                            MOut.G(this).println("Invalid chassis type.");
                            MOut.G(this).println("");
                            this.chassTypeUsage();
                            return false;
                        }
                    }
                } else {
                    MOut.G(this).println("Invalid chassis type.");
                    MOut.G(this).println("");
                    this.chassTypeUsage();
                    return false;
                }
                
            }
	        // Special validation for Board Date/Time
	        if (this.field.equals("BDT")) {
	            // BDT needs exactly four words and a twelve-character value; the date itself is
	            // only parsed in runCommand.
	            if ((this.parameters.length == 4) && (this.parameters[2].length() == 12)) {
	
	            } else {
	                MOut.G(this).println("Date/Time format error.");
	                MOut.G(this).println("");
	                MOut.G(this).println("Format: YYYYMMDDhhmm  ex:201007161200 (2010/07/16 12:00)");
	                return false;
	            }
	        }
	        return true;
        }else{
        	MOut.G(this).println("Invalid password.");
            return false;
        }      
        
    }

    @Override
    public void runCommand() throws Exception {
        int number = 0;
        // Retrieve FRUN number
        try {
            // A non-numeric device number prints usage and still sets status 0, though nothing is
            // written.
            number = Integer.parseInt(this.parameters[0]);
        } catch (NumberFormatException ne) {
            this.usage();
            this.statusCode = 0;
            return;
        }

        // Retrieve FRUN data first
        IPMIFRUCommand fruCommand = new IPMIFRUCommand(this.ipmiCMMOEMCommand.getIPMIInterface());
        // Reading first confirms the device holds data. The cast keeps only the low eight bits of
        // number, while frunWrite below receives the full int.
        FRUInfo fruInfo = fruCommand.getFRUNData((byte) number);

        // An empty device is reported and left unwritten, with status 0.
        if (fruInfo == null) {
            MOut.G(this).print("FRU " + number + " is empty");
            this.statusCode = 0;
            return;
        }

        // Set proper FRUN values
        if (this.field.equals("CT")) {
            // The third word is parsed as a hex byte; every value preValidate accepts is below
            // 0x80, so it fits.
            fruCommand.frunWrite(number, this.field, new byte[]{Byte.parseByte(this.parameters[2], 16)});             
        } else if (this.field.equals("BDT")) {
            // The date becomes three bytes of minutes since 1996-01-01 00:00. For example,
            // 199601020000 gives 1440. Parse failure writes nothing.
            byte[] bdtAry = new byte[3];
            Date dt1 = new Date();
            Date dt2 = new Date();
            SimpleDateFormat sdf=new SimpleDateFormat();
            sdf.applyPattern("yyyyMMddHHmm");   
            try {
                dt1 = sdf.parse("199601010000");
                dt2 = sdf.parse(this.parameters[2]);
            }catch (ParseException e) { 
                MOut.G(this).println("Date/Time format error.");
                MOut.G(this).println("");
                MOut.G(this).println("Format: YYYYMMDDhhmm  ex:201007161200 (2010/07/16 12:00)");
                // A date that passes the length check but fails parsing gets status 147 here, not
                // the 149 used for an overlong value.
                this.statusCode = 147;
                return;
            } 
            //use minute unit
            long timeValue = (dt2.getTime() - dt1.getTime())/ (1000 * 60);
            byte[] tempAry = new byte[4]; 
            ByteUtility.longTo4Bytes(tempAry,0,timeValue);
            System.arraycopy(tempAry, 0, bdtAry, 0, bdtAry.length);
            fruCommand.frunWrite(number, this.field, bdtAry);
        } else {
            String str = "";
            // Words between the field code and the trailing password are joined with single
            // spaces. With the minimum four words the value is just parameters[2]; "2 PN Blade
            // Node" followed by the password writes "Blade Node".
            if (this.parameters.length >= 4) {
                for (int i = 2; i < this.parameters.length - 1; i++) {
                    if (i == 2) {
                        str = this.parameters[i];
                    } else {
                        str = str + " " + this.parameters[i];
                    }
                }
            }
            // The 63 limit counts characters, not the bytes getBytes produces in the platform
            // default charset.
            if(str.length() > 63){
                MOut.G(this).print("Data exeed the maximum acceptable length.");
                this.statusCode = 149;
                return;
            }
            fruCommand.frunWrite(number, this.field, str.getBytes());
        }

        // The device is read again so the printed data reflects the write just made.
        fruInfo = fruCommand.getFRUNData((byte) number);

        // Show the updated FRUN data
        MOut.G(this).print(fruInfo.toReadableString());
        this.statusCode = 0;
    }

    /**
     * Usage puts the device number first and omits BV, matching the field list in preValidate.
     */
    public void usage() {
        MOut.G(this).println("Usage: fruidw <number> <field> <value> <password>");

        MOut.G(this).println("Available Fields for FRU:");
        MOut.G(this).println("  Chassis Info Fields:");
        MOut.G(this).println("    CT  :Chassis Type");
        MOut.G(this).println("    CP  :Chassis Part number");
        MOut.G(this).println("    CS  :Chassis Serial number");
        MOut.G(this).println("  Board Info Fields:");
        MOut.G(this).println("    BDT :Board Mfg. Date/Time (YYYYMMDDhhmm)");
        MOut.G(this).println("    BM  :Board Manufacturer");
        MOut.G(this).println("    BPN :Board Product Name");
        MOut.G(this).println("    BS  :Board Serial Name");
        MOut.G(this).println("    BP  :Board Part Number");
        MOut.G(this).println("  Product Info Fields:");
        MOut.G(this).println("    PM  :Product Manufacturer");
        MOut.G(this).println("    PN  :Product Name");
        MOut.G(this).println("    PPM :Product Part/Model Number");
        MOut.G(this).println("    PV  :Product Version");
        MOut.G(this).println("    PS  :Product Serial Number");
        MOut.G(this).println("    PAT :Asset Tag");
    }

    /**
     * Lists 01h to 20h; the validator also accepts 00h and 27h.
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
    }
}
