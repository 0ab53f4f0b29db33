/*
 * Prints the midplane's chassis FRU fields together with the SGPIO and zoning modes. A
 * MidplaneFRUCommand bound to the CMM's IPMI interface supplies two things: the raw system info
 * structure, which MidplaneSystemInfo decodes, and the chassis FRU record. statusCode is 0 when
 * the FRU could be read and 149 otherwise.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.FRUInfo;
import com.velvera.ipmi.MidplaneFRUCommand;
import com.velvera.ipmi.MidplaneSystemInfo;

public class MidplaneFRUListCommand extends SuperBladeCommand {
	
	@Override
	public void runCommand() throws Exception {
		MidplaneSystemInfo mid = new MidplaneSystemInfo();
		MidplaneFRUCommand midplaneFRUCommand = new MidplaneFRUCommand(null);
		midplaneFRUCommand.setIPMIInterface(this.ipmiCMMOEMCommand.getIPMIInterface());
		// The system info is read and decoded before the FRU check, so it is fetched even when the
		// FRU read later fails.
		mid.fromRaw(midplaneFRUCommand.getSystemInfoStructure());
		FRUInfo chassisFRU = midplaneFRUCommand.getChassisFRU();
		if (chassisFRU != null) {
			MOut.G(this).println( "");
			// FRU fields are byte arrays, turned into text with the platform default charset.
			MOut.G(this).println( "Product Manufacturer (PM) = " + new String(chassisFRU.fru.product.productManufacturerName));
			MOut.G(this).println( "Product Name (PN) = " + new String(chassisFRU.fru.product.productName));
			MOut.G(this).println( "Product Part/Model Number (PPM) = " + new String(chassisFRU.fru.product.productPartModelNumber));
			MOut.G(this).println( "Product Version (PV) = " + new String(chassisFRU.fru.product.productVersion));
			MOut.G(this).println( "Product Serial Number (PS) = " + new String(chassisFRU.fru.product.productSerialNumber));
			MOut.G(this).println( "Product Asset Tag (PAT) = " + new String(chassisFRU.fru.product.assetTag));
			MOut.G(this).println( "SGPIO  = " + mid.getSGPIOMode());
			MOut.G(this).println( "Zoning mode = " + mid.getZoneConfig());
			// The chassis type shows its description followed by the raw byte in hex with an h
			// suffix.
			MOut.G(this).println( "Chassis Type (CT) = " + chassisFRU.fru.chassis.getChassisTypeDesc() + " (" + ByteUtility.byteToHex(chassisFRU.fru.chassis.chassisType) + "h)");
			MOut.G(this).println( "Chassis Part Number (CP) = " + new String(chassisFRU.fru.chassis.partNumber));
			MOut.G(this).println( "Chassis Serial Number (CS) = " + new String(chassisFRU.fru.chassis.serialNumber));
			statusCode = 0;
		} else {
			MOut.G(this).println( "Get chassis FRU fail");
			statusCode = 149;
		}
	}
	
}
