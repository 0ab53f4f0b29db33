/*
 * Holds the fields of an IPMI device-identity response and formats them in several ways. fromRaw
 * is the parser: it checks the length, copies bytes at fixed offsets into the public fields and
 * keeps the whole array in raw. The readable-string methods read those fields, while
 * toNM20ReadableString reads raw by offset directly, so it depends on fromRaw having been given a
 * full-length array. The setters and getters expose the same public fields without any checks.
 */
package com.velvera.ipmi;

public class DeviceInfo {

	public byte deviceID;
	public byte deviceRevision;
	public byte firmwareRevision1;
	public byte firmwareRevision2;
	public byte IPMIVersion;
	public byte additionalDeviceSupport;
	public byte[] manufacturerID;
	public byte[] productID;
	public byte[] auxiliaryFirmwareRevisionInfo;
	/**
	 * The whole response as passed to fromRaw; toNM20ReadableString is the only method that reads
	 * it.
	 */
	public byte[] raw;
	/**
	 * True only when fromRaw received exactly 15 bytes.
	 */
	public boolean usingAuxiliaryFWVesion = false;
	
	public static DeviceInfo fromRaw (byte raw[]) {
		// Eleven bytes make up the fixed part: six one-byte fields, three manufacturer bytes and
		// two product bytes. Shorter input returns null rather than throwing.
		if (raw.length < 11)
			return null;
		
		DeviceInfo deviceInfo = new DeviceInfo ();
		
		int index = 0;
		
		deviceInfo.deviceID = raw[index];
		index ++;
		
		deviceInfo.deviceRevision = raw[index];
		index ++;
		
		deviceInfo.firmwareRevision1 = raw[index];
		index ++;
		
		deviceInfo.firmwareRevision2 = raw[index];
		index ++;
		
		deviceInfo.IPMIVersion = raw[index];
		index ++;
		
		deviceInfo.additionalDeviceSupport = raw[index];
		index ++;
		
		// All three arrays are allocated before copying, so an instance from fromRaw never has
		// null arrays; the auxiliary array stays all zero unless the 15-byte branch runs.
		deviceInfo.manufacturerID = new byte[3];
		deviceInfo.productID = new byte[3];
		deviceInfo.auxiliaryFirmwareRevisionInfo = new byte[4];
		
		System.arraycopy(raw, index, deviceInfo.manufacturerID, 0, 3);
		index += 3;
		
		// Two bytes are copied into the three-byte product array, so its last element stays zero,
		// and index ends at 11.
		System.arraycopy(raw, index, deviceInfo.productID, 0, 2);
		index += 2;
		
		// Only a length of exactly 15 copies the four auxiliary bytes from offsets 11 to 14 and
		// sets the flag; lengths 12 to 14, or above 15, leave them zero.
		if (raw.length == 15) { 
			System.arraycopy(raw, index, deviceInfo.auxiliaryFirmwareRevisionInfo, 0, 4);
			deviceInfo.usingAuxiliaryFWVesion = true;
		}
		
		// The caller's array is stored as it is, so later changes to it show up in
		// toNM20ReadableString.
		deviceInfo.raw = raw;
		
		return deviceInfo;
	}
	
	public String toReadableString () {
		StringBuffer sb = new StringBuffer ();
		// Bytes concatenate as signed decimals, so a firmwareRevision1 of 0x83 prints as -125,
		// while the second revision byte is printed through byteToHex.
		sb.append ("Firmware Revision  = " + firmwareRevision1 + "." + ByteUtility.byteToHex(firmwareRevision2) + "\n"); 
		sb.append ("IPMI Version       = " + (IPMIVersion == 0x02 ? "2.0" : "Unknown") + "\n");
		sb.append ("Manufacturer ID    = " + ByteUtility.bytesToHex (manufacturerID) + "\n");
		sb.append ("product ID         = " + ByteUtility.bytesToHex (productID) );
		return sb.toString ();
	}
	
	/**
	 * When using this version method, the response must contain 4 bytes more to determind 3rd, 4th version numbers. 
	 * */
	public String toReadableStringWith3rd4thVersionNumber () {
		StringBuffer sb = new StringBuffer ();
		
		// A device revision of 1 selects a three-part version; any other value adds auxiliary byte
		// 3 as a fourth part. %02d pads the first part, so 3 becomes "03".
		if(deviceRevision == 0x01){
			sb.append ("Firmware Revision  = " + String.format("%02d", firmwareRevision1) + "." + ByteUtility.byteToHex(firmwareRevision2) + "." + ByteUtility.byteToHex(auxiliaryFirmwareRevisionInfo[0]) + "\n");
		}
		else{
			sb.append ("Firmware Revision  = " + String.format("%02d", firmwareRevision1) + "." + ByteUtility.byteToHex(firmwareRevision2) + "." + ByteUtility.byteToHex(auxiliaryFirmwareRevisionInfo[0]) + "." + ByteUtility.byteToHex(auxiliaryFirmwareRevisionInfo[3])+ "\n");
		}
		sb.append ("IPMI Version       = " + (IPMIVersion == 0x02 ? "2.0" : "Unknown") + "\n");
		sb.append ("Manufacturer ID    = " + ByteUtility.bytesToHex (manufacturerID) + "\n");
		sb.append ("product ID         = " + ByteUtility.bytesToHex (productID) + "\n");
		
		// The auxiliary bytes are listed only when fromRaw saw a 15-byte response, but the version
		// line above reads them either way, so shorter responses show parts taken from the zeroed
		// array.
		if(usingAuxiliaryFWVesion) {
			sb.append ("Auxiliary Firmware Revision Info = " + ByteUtility.bytesToHex (auxiliaryFirmwareRevisionInfo) + "\n");
		}
		return sb.toString ();
	}
	
	
	public String to3rdVersionNumber() {
		// Unlike showFirmwareRevisionWith3rdVersionNumber, this passes the second revision byte
		// through bcdToInt and prints the auxiliary byte as a signed decimal.
		return firmwareRevision1 + "." + ByteUtility.bcdToInt(firmwareRevision2) + "." + auxiliaryFirmwareRevisionInfo[0];
	}
	public String toString () {
		StringBuffer sb= new StringBuffer ();
		sb.append ("Device ID = "                      + ByteUtility.byteToHex(deviceID)               + "h \n");
		sb.append ("Device Revision = "                + ByteUtility.byteToHex(deviceRevision)         + "h \n");
		sb.append ("Firmware Revision 1 = "            + ByteUtility.byteToHex(firmwareRevision1)      + "h \n");
		sb.append ("Firmware Revision 2 = "            + ByteUtility.byteToHex(firmwareRevision2)      + "h \n");
		sb.append ("IPMI Version = "                   + ByteUtility.byteToHex(IPMIVersion)            + "h \n");
		sb.append ("Additional Device Support = "      + ByteUtility.byteToHex(additionalDeviceSupport) + "h \n");
		sb.append ("Device Revision = "                + ByteUtility.byteToHex(deviceRevision)         + "h \n");
		sb.append ("Manufacturer ID = "                + ByteUtility.bytesToHex(manufacturerID)        + "h \n");   
		sb.append ("product ID = "                     + ByteUtility.bytesToHex(productID)             + "h \n");
		sb.append ("Auxiliary Firmware Revision Info = "+ByteUtility.bytesToHex(auxiliaryFirmwareRevisionInfo) +"h \n");
		return sb.toString ();
	}
	
	/**
	 * Reads raw at offsets up to 14, so raw must hold at least 15 bytes; on an instance built
	 * without fromRaw, raw is null and the first access throws NullPointerException.
	 */
	public String toNM20ReadableString () {
		StringBuffer sb = new StringBuffer ();
		
		sb.append ("Device ID         = " + ByteUtility.byteToHex(raw[0]) + "h " + (raw[0] == 0x50 ? "(Intel Management Engine)" : "") + " " + "\n");
	 	// The version parts are raw[2] without bit 7, the two nibbles of raw[3], and then the high
	 	// nibble of raw[12] (dropped when zero), its low nibble and the high nibble of raw[13],
	 	// run together. With main's sample bytes 03, 04, 29 and 10, this gives 3.0.4.291.
	 	sb.append ("Firmware Version  = " + (byte)(raw[2]&0x7F)+"." + (byte)((raw[3]&0xF0) >> 4)+"." +(byte)(raw[3]&0x0F)+ "." + ((byte)((raw[12]&0xFF)>>4) == 0 ? "" :((byte)((raw[12]&0xFF)>>4)))+(byte)(raw[12]&0x0F)+(byte)((raw[13]&0xFF)>>4) + "\n");        
       
        sb.append ("IPMI Version      = " + (raw[4] == 0x02 ? "2.0" : "Unknown") + "\n");      
		sb.append ("Manufacturer ID   = " + ByteUtility.bytesToHex (manufacturerID) + "\n");
		
		// raw[9] selects the platform name; codes 20 to 22, and any code that is negative or above
		// 25, fall through to the unknown line.
		switch(raw[9]){
		    case 0:  sb.append("product ID Minor Ver = Tylersburg platform \n");
		             break;
		    case 1:  sb.append("product ID Minor Ver = Bromolow platform \n");
		             break;
		    case 2:	 sb.append("product ID Minor Ver = Romley platform \n");
		    		 break;
		    case 3:  sb.append("product ID Minor Ver = Denlow platform \n");
		    		 break;
		    case 4:  sb.append("product ID Minor Ver = Brickland platform \n");
		    		 break;
		    case 5:  sb.append("product ID Minor Ver = Grantley platform \n");
		    		 break;
		    case 6:  sb.append("product ID Minor Ver = Grangeville platform \n");
		    		 break;
		    case 7:  sb.append("product ID Minor Ver = Groveport Self Boot platform \n");
		    		 break;
		    case 8:  sb.append("product ID Minor Ver = Groveport Leverage Boot platform \n");
		    		 break;
		    case 9:  sb.append("product ID Minor Ver = Greenlow platform \n");
		    		 break;
		    case 10: sb.append("product ID Minor Ver = Purley platform \n");
		    		 break;
		    case 11: sb.append("product ID Minor Ver = Harrisonville platform \n");
		    		 break;
		    case 12: sb.append("product ID Minor Ver = Purley-EPO platform \n");
		    		 break;
		    case 13: sb.append("product ID Minor Ver = Monte Vista platform \n");
		    		 break;
		    case 14: sb.append("product ID Minor Ver = Bakerville platform \n");
		    		 break;
		    case 15: sb.append("product ID Minor Ver = Whitley platform \n");
		    		 break;
		    case 16: sb.append("product ID Minor Ver = Mehlow platform \n");
		    		break;
		    case 17: sb.append("product ID Minor Ver = Idaville platform \n");
		    		break;
		    case 18: sb.append("product ID Minor Ver = Jacobsville platform \n");
		    		break;
		    case 19: sb.append("product ID Minor Ver = Whitley-Cooper Lake platform \n");
					break;
		    case 23: sb.append("product ID Minor Ver = Tatlow platform \n");
		    		break;
		    case 24: sb.append("product ID Minor Ver = EagleStream platform \n");
		    		break;
		    case 25: sb.append("product ID Minor Ver = Catlow platform \n");
		    		break;
		    default: sb.append("product ID Minor Ver = unknown platform \n");
			  		break;
		  }		
		
		// A value of 0x13 skips both interface lines. Otherwise the high nibble picks the DCMI
		// revision and the low nibble the NM revision, and a nibble with no matching test leaves
		// its label with nothing after it. For example, 0x02 gives "DCMI not implemented/enabled"
		// and "NM Revision v2.0".
		if(raw[11] != 0x13) {
			sb.append("Implemented DCMI version = ");
			if(((byte)(raw[11]&0xF0)) == 0) {
				sb.append(" DCMI not implemented/enabled");
			}
			if(((byte)(raw[11]&0xF0)) == 0x10) {
				sb.append(" DCMI Revision 1.0");
			}
			if(((byte)(raw[11]&0xF0)) == 0x20) {
				sb.append(" DCMI Revision 1.1");
			}
			if(((byte)(raw[11]&0xF0)) == 0x30) {
				sb.append(" DCMI Revision 1.5");
			}
			sb.append("\n");
			
			sb.append("Implemented Intel NM IPMI interface version = ");
			if(((byte)(raw[11]&0x0F)) == 0) {
				sb.append(" Intel NM not implemented/enabled");
			}
			if(((byte)(raw[11]&0x0F)) == 0x1) {
				sb.append(" NM Revision v1.5");
			}
			if(((byte)(raw[11]&0x0F)) == 0x2) {
				sb.append(" NM Revision v2.0");
			}
			if(((byte)(raw[11]&0x0F)) == 0x3) {
				sb.append(" NM Revision v3.0");
			}		
			if(((byte)(raw[11]&0x0F)) == 0x4) {
				sb.append(" NM Revision v4.0");
			}
			if(((byte)(raw[11]&0x0F)) == 0x5) {
				sb.append(" NM Revision v5.0");
			}
			if(((byte)(raw[11]&0x0F)) == 0x6) {
				sb.append(" NM Revision v6.0");
			}
			sb.append("\n");
		}
		
		
		// Only the low two bits of raw[14] count, so 3 is the single value that reports
		// unspecified.
		switch(raw[14]&0x3){
		    case 0:  sb.append("Image Flag = recovery image \n");
		             break;
		    case 1:  sb.append("Image Flag = operational image 1 \n");
		             break;
		    case 2:  sb.append("Image Flag = operational image 2 \n");
		             break;
		    default: sb.append("Image Flag = unspecified \n");
	  		         break;
		  }
		
		sb.append ("raw  = " + ByteUtility.bytesToHex (raw) + "\n");  
		// Bit 7 of the first revision byte, which the version line masks off, triggers the status
		// warning; this reads the field, which fromRaw fills from raw[2].
		if(((byte)(firmwareRevision1&0x80)) == (byte)0x80) {
			sb.append("\n");
			sb.append("!!! Firmware is in following status !!!\n");
			sb.append("1. Device firmware update or self-initialization in progress \n");
			sb.append("2. Firmware in the recovery boot-loader mode \n");
		}
		return sb.toString ();
	}
	
	/**
	 * Gives the two-part version plus auxiliary byte 0 in hex; auxiliaryFirmwareRevisionInfo must
	 * not be null, which fromRaw ensures but the setters do not.
	 */
	public String showFirmwareRevisionWith3rdVersionNumber() {
		StringBuffer sb = new StringBuffer ();
		sb.append(firmwareRevision1 + "." + ByteUtility.byteToHex(firmwareRevision2) + "." + ByteUtility.byteToHex(auxiliaryFirmwareRevisionInfo[0]));
		
		return sb.toString ();
	}
	
	public String showFirmwareRevision() {
		StringBuffer sb = new StringBuffer ();
		
		sb.append(firmwareRevision1 + "." + ByteUtility.byteToHex(firmwareRevision2));
		
		return sb.toString ();
	}
	

	public void setDeviceID(byte deviceID) {
		this.deviceID = deviceID;
	}

	public void setDeviceRevision(byte deviceRevision) {
		this.deviceRevision = deviceRevision;
	}

	public void setFirmwareRevision1(byte firmwareRevision1) {
		this.firmwareRevision1 = firmwareRevision1;
	}

	public void setFirmwareRevision2(byte firmwareRevision2) {
		this.firmwareRevision2 = firmwareRevision2;
	}

	public void setAdditionalDeviceSupport(byte additionalDeviceSupport) {
		this.additionalDeviceSupport = additionalDeviceSupport;
	}

	/**
	 * Stores the caller's array as it is; instances built by fromRaw hold three bytes here.
	 */
	public void setManufacturerID(byte[] byteArray) {
		this.manufacturerID = byteArray;
	}

	public void setProductID(byte[] shortBytes) {
		this.productID = shortBytes;
	}

	public void setAuxiliaryFirmwareRevisionInfo(
			byte[] auxiliaryFirmwareRevisionInfo) {
		this.auxiliaryFirmwareRevisionInfo = auxiliaryFirmwareRevisionInfo;
	}

	public void setIPMIVersion(byte iPMIVersion) {
		IPMIVersion = iPMIVersion;
	}

	public byte getDeviceID() {
		return deviceID;
	}

	public byte getDeviceRevision() {
		return deviceRevision;
	}

	public byte getFirmwareRevision1() {
		return firmwareRevision1;
	}

	public byte getFirmwareRevision2() {
		return firmwareRevision2;
	}

	public byte getAdditionalDeviceSupport() {
		return additionalDeviceSupport;
	}

	public byte[] getManufacturerID() {
		return manufacturerID;
	}

	public byte[] getProductID() {
		return productID;
	}

	public byte[] getAuxiliaryFirmwareRevisionInfo() {
		return auxiliaryFirmwareRevisionInfo;
	}

	public byte getIPMIVersion() {
		return IPMIVersion;
	}	

	public static void main(String[] args) {
		byte[] raw = {0x50, 0x01, 0x03, 0x04, 0x02, 0x21, 0x57, 0x01, 0x00, 0x03, 0x0B, 0x02, 0x29, 0x10, 0x01};

		StringBuffer sb = new StringBuffer ();

		sb.append ("Firmware Version  = " + (byte)(raw[2]&0x7F)+"." + (byte)((raw[3]&0xF0) >> 4)+"." +(byte)(raw[3]&0x0F)+ "." + ((byte)((raw[12]&0xFF)>>4) == 0 ? "" :((byte)((raw[12]&0xFF)>>4)))+(byte)(raw[12]&0x0F)+(byte)((raw[13]&0xFF)>>4) + "\n");        

		System.out.println(sb.toString ());

	}
}
