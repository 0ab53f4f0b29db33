/*
 * Prints one midplane FRU field chosen by a short code. preValidate upper-cases the first argument
 * into field and accepts only the eleven codes that printUsage lists. runCommand reads SGP and ZON
 * from the decoded system info structure and every other code from the chassis FRU record. Both
 * are fetched through a MidplaneFRUCommand bound to the CMM's IPMI interface. statusCode is 0 on a
 * successful read and 149 when the needed structure or FRU comes back null.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.FRUInfo;
import com.velvera.ipmi.MidplaneFRUCommand;
import com.velvera.ipmi.MidplaneSystemInfo;

public class MidplaneFRUReadCommand extends SuperBladeCommand {
	
	/**
	 * Upper-cased field code, set in preValidate and read by runCommand, so preValidate must
	 * succeed first.
	 */
	String field;
	
	@Override
	public boolean preValidate() {
		if (this.parameters == null){
			printUsage();
			return false;
		}
		// Upper-casing makes matching case-insensitive, so pm and PM both select the manufacturer;
		// arguments after the first are not looked at.
		field = this.parameters[0].toUpperCase();
		if (!field.equals("CT") &&
		    !field.equals("CP") &&
		    !field.equals("CS") &&
		    !field.equals("SGP") &&
		    !field.equals("PPM") &&
		    !field.equals("ZON") &&
		    !field.equals("PS") &&
		    !field.equals("PAT") &&
		    !field.equals("PM") &&
		    !field.equals("PN") &&
		    !field.equals("PV")) {
			// An unknown code prints an error, a blank line and the full field list.
			MOut.G(this).println( "Invalid field.");
			MOut.G(this).println( "");
			printUsage();
			return false;
		}
		return true;
	}
	
	@Override
	public void runCommand() throws Exception {
		
		MidplaneFRUCommand midplaneFRUCommand = new MidplaneFRUCommand(null);
		midplaneFRUCommand.setIPMIInterface(this.ipmiCMMOEMCommand.getIPMIInterface());
		// Only SGP and ZON need the system info structure, so the chassis FRU is not read for
		// them, and the other codes skip the system info read.
		if(field.equals("SGP") || field.equals("ZON")){
			MidplaneSystemInfo mid = new MidplaneSystemInfo();
			byte[] sysInfo = midplaneFRUCommand.getSystemInfoStructure();
			// A null structure means the read failed; it is checked before fromRaw decodes it.
			if (sysInfo != null) {
				mid.fromRaw(sysInfo);
				if (field.equals("SGP"))
					MOut.G(this).println( "SGPIO  = " + mid.getSGPIOMode());
				else if (field.equals("ZON"))
					MOut.G(this).println( "Zoning mode = " + mid.getZoneConfig());
				statusCode = 0;
			} else {
				MOut.G(this).println( "Get system info structure fail");
				statusCode = 149;
			}
		}else{
			FRUInfo chassisFRU = midplaneFRUCommand.getChassisFRU();
			if (chassisFRU != null) {
				// Each code prints the same labelled line the full listing uses for that field,
				// with byte arrays turned into text via the platform default charset.
				if (field.equals("PM"))
					MOut.G(this).println( "Product Manufacturer (PM) = " + new String(chassisFRU.fru.product.productManufacturerName));
				else if (field.equals("PN"))
					MOut.G(this).println( "Product Name (PN) = " + new String(chassisFRU.fru.product.productName));
				else if (field.equals("PPM"))
					MOut.G(this).println( "Product Part/Model Number (PPM) = " + new String(chassisFRU.fru.product.productPartModelNumber));
				else if (field.equals("PV"))
					MOut.G(this).println( "Product Version (PV) = " + new String(chassisFRU.fru.product.productVersion));
				else if (field.equals("PS"))
					MOut.G(this).println( "Product Serial Number (PS) = " + new String(chassisFRU.fru.product.productSerialNumber));
				else if (field.equals("PAT"))
					MOut.G(this).println( "Product Asset Tag (PAT) = " + new String(chassisFRU.fru.product.assetTag));
				else if (field.equals("CT"))
					MOut.G(this).println( "Chassis Type (CT) = " + chassisFRU.fru.chassis.getChassisTypeDesc() + " (" + ByteUtility.byteToHex(chassisFRU.fru.chassis.chassisType) + "h)");
				else if (field.equals("CP"))
					MOut.G(this).println( "Chassis Part Number (CP) = " + new String(chassisFRU.fru.chassis.partNumber));
				else if (field.equals("CS"))
					MOut.G(this).println( "Chassis Serial Number (CS) = " + new String(chassisFRU.fru.chassis.serialNumber));
				statusCode = 0;
			} else {
				MOut.G(this).println( "Get chassis FRU fail");
				statusCode = 149;
			}
		}
	}
	
	/**
	 * Lists each code preValidate accepts with its meaning, so it must stay matched to those
	 * checks.
	 */
	public void printUsage() {
		MOut.G(this).println( "Usage: midFRU read <field>");
		MOut.G(this).println( "");
		MOut.G(this).println( "Available Fields for FRU:");
		MOut.G(this).println( "  Chassis Info Fields:");
		MOut.G(this).println( "    CT  :Chassis Type");
		MOut.G(this).println( "    CP  :Chassis Part number");
		MOut.G(this).println( "    CS  :Chassis Serial number");
		MOut.G(this).println( "  Product Info Fields:");
		MOut.G(this).println( "    PM  :Product Manufacturer ");
		MOut.G(this).println( "    PN  :Product Name ");
		MOut.G(this).println( "    PPM :Product Part/Model Number");
		MOut.G(this).println( "    PV  :Product Version ");
		MOut.G(this).println( "    PS  :Product Serial Number");
		MOut.G(this).println( "    PAT :Asset Tag");
		MOut.G(this).println( "    SGP :SGPIO");
		MOut.G(this).println( "    ZON :Zoning mode");
		
	}
}
