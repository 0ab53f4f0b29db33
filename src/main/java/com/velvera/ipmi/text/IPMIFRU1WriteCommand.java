/*
 * Writes one field of FRU device 1 from command-line words that end with an edit password, then
 * reads the device back and prints it. preValidate checks the parameter count, the field code, the
 * password and the CT and BDT formats, and stores the upper-cased code in field. runCommand
 * depends on that stored code and on the parameter layout preValidate accepted, so it must run
 * after a successful preValidate. A value becomes a hex byte for CT, a three-byte minute count for
 * BDT, or joined text for every other field. runCommand reports 0 in statusCode on success and 149
 * on failure.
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
 * This command process for write FRU 1 data.<br/>
 */
public class IPMIFRU1WriteCommand extends SuperBladeCommand {

    String field;
    String[] values;

    @Override
    public boolean preValidate() {
        if (this.parameters == null) {
            this.usage();
            return false;
        }
        // Three words are the normal shape (field, value, password). Two words pass only when the
        // second is the password, which lets a text field be written with an empty value: the
        // field code followed by just the password passes here, while the code alone fails.
        if((this.parameters.length < 3) && !((this.parameters.length == 2) && (this.parameters[1].equals(GlobalDefine.FRU1_EDIT_Password)))){
        	MOut.G(this).println("Invalid field.");
            MOut.G(this).println("");
            this.usage();
            return false;
        }
        // Upper-casing makes the field code case-insensitive, so "bm" and "BM" are treated alike;
        // runCommand compares against this stored value.
        this.field = this.parameters[0].toUpperCase();
        
        // Fifteen codes are accepted here, including BV, which the other write commands in this
        // package reject.
        if (!(this.field.equals("CT") ||
                this.field.equals("CP") ||
                this.field.equals("CS") ||
                this.field.equals("BDT") ||
                this.field.equals("BM") ||
                this.field.equals("BPN") ||
                this.field.equals("BS") ||
                this.field.equals("BP") ||
                this.field.equals("BV") ||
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
        
        // The password must be the last word whatever the field. The field code is checked before
        // it, so a bad code reports "Invalid field." even when the password is also wrong.
        if(this.parameters[this.parameters.length - 1].equals(GlobalDefine.FRU1_EDIT_Password)){
        	 // Special validation for Chassis Type
            if (this.field.equals("CT")) {
                // CT needs exactly three words and its value is read as hex, so "17" means 0x17
                // (23). Accepted values are 0x00 through 0x20, plus 0x27; "21" (0x21) or "-1" is
                // rejected.
                if (this.parameters.length == 3) {
                    short chassisType = Short.parseShort(this.parameters[1], 16);
                    if ((chassisType < 0x00) || (chassisType > 0x20)) {
                        if(chassisType!=0x27) {
                            MOut.G(this).println("Invalid chassis type.");
                            MOut.G(this).println("");
                            this.chassTypeUsage();
                            return false;
                        }
                    }
                }	else {
                    MOut.G(this).println("Invalid chassis type.");
                    MOut.G(this).println("");
                    this.chassTypeUsage();
                    return false;
                }
                
            }
	        // Special validation for Board Date/Time
	        if (this.field.equals("BDT")) {
	            // Only the twelve-character length is checked here; whether the digits form a real
	            // date is left to the parser in runCommand. The two-word empty-value form is
	            // rejected for both CT and BDT because each requires three words.
	            if ((this.parameters.length == 3) && this.parameters[1].length() == 12) {
	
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

        // Set proper FRU values
        IPMIFRUCommand fruCommand = new IPMIFRUCommand(this.ipmiCMMOEMCommand.getIPMIInterface());
        
        // Byte.parseByte with radix 16 accepts values up to 7F, which covers every value
        // preValidate lets through, and that single byte is written as the chassis type.
        if (this.field.equals("CT")) {
            fruCommand.fru1Write(this.field, new byte[]{Byte.parseByte(this.parameters[1], 16)});             
        } else if (this.field.equals("BDT")) {
            byte[] bdtAry = new byte[3];
            Date dt1 = new Date();
            Date dt2 = new Date();
            SimpleDateFormat sdf=new SimpleDateFormat();
            // The formatter is lenient by default, so an out-of-range part such as month 13 rolls
            // into the next year instead of failing. The difference below is in whole minutes
            // since 1996-01-01 00:00; for example 199601010130 gives 90.
            sdf.applyPattern("yyyyMMddHHmm");   
            try {
                // Both dates are parsed with the same formatter in the local time zone, so the
                // zone cancels out of the difference. If parsing fails, nothing is written.
                dt1 = sdf.parse("199601010000");
                dt2 = sdf.parse(this.parameters[1]);
            }catch (ParseException e) { 
                e.printStackTrace();
                MOut.G(this).print("Date/Time format error.");
                this.statusCode = 149;
                return;
            } 
            //use minute unit
            long timeValue = (dt2.getTime() - dt1.getTime())/ (1000 * 60);
            byte[] tempAry = new byte[4]; 
            ByteUtility.longTo4Bytes(tempAry,0,timeValue);
            // Only the first three of the four bytes produced by longTo4Bytes are copied and
            // written; the fourth is dropped.
            System.arraycopy(tempAry, 0, bdtAry, 0, bdtAry.length);
            fruCommand.fru1Write(this.field, bdtAry);
        } else {
            String str = "";
            // Words between the field code and the trailing password are joined with single
            // spaces, so "BM Rack Unit" followed by the password writes "Rack Unit". With only two
            // words the loop never runs and an empty string is written.
            if (this.parameters.length >= 3) {
                for (int i = 1; i < this.parameters.length - 1; i++) {
                    if (i == 1) {
                        str = this.parameters[i];
                    } else {
                        str = str + " " + this.parameters[i];
                    }
                }
            }
            // The limit counts characters, while getBytes uses the platform default charset, so
            // non-ASCII text can produce more than 63 bytes.
            if(str.length() > 63){
                MOut.G(this).print("Data exeed the maximum acceptable length.");
                this.statusCode = 149;
                return;
            }
            fruCommand.fru1Write(this.field, str.getBytes());
        }
        // Read back FRU 1 data
        FRUInfo fruInfo = fruCommand.getFRUData((byte)1);
        // A null read-back is reported with status 149 even though the write above has already
        // been sent.
        if (fruInfo != null) {
			MOut.G(this).print(fruInfo.toReadableStringForFRU1());
			this.statusCode = 0;
		} else {
			MOut.G(this).print("Read FRU segment fail");
			this.statusCode = 149;
		}
        
        
    }

    /**
     * Prints the three-word form; the two-word empty-value form accepted by preValidate is not
     * shown.
     */
    public void usage() {
        MOut.G(this).println("Usage: fru1w <field> <value> <password>");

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
        MOut.G(this).println("    BV  :Board Version");
        MOut.G(this).println("  Product Info Fields:");
        MOut.G(this).println("    PM  :Product Manufacturer");
        MOut.G(this).println("    PN  :Product Name");
        MOut.G(this).println("    PPM :Product Part/Model Number");
        MOut.G(this).println("    PV  :Product Version");
        MOut.G(this).println("    PS  :Product Serial Number");
        MOut.G(this).println("    PAT :Asset Tag");
    }

    /**
     * Lists codes 01h to 20h; the validator also accepts 00h and 27h, which are not listed.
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
