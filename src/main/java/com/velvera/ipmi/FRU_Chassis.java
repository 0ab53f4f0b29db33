/*
 * Serializes chassis-information fields into an 8-byte-aligned block with a trailing zero-sum
 * checksum, and maps the chassis type code to a text label. toRaw writes the part number and
 * serial number each behind a type/length byte of 0xC0 plus its length. It then appends
 * customChassisInfo as given, with no type/length byte, and finally pads the block and writes the
 * checksum.
 */
package com.velvera.ipmi;

public class FRU_Chassis {
	
	public byte formatVersion = 1;
	public byte length;
	public byte chassisType;
	public byte partNumberLength;
	public byte[] partNumber = new byte[0];
	public byte serialNumberLength;
	public byte[] serialNumber = new byte[0];
	public byte[] customChassisInfo = new byte[0];
	public byte endOfInfoField = (byte)0xc1;
	public byte checkSum;
	
	public String[] chassisTypeDesc = {"Unspecified", "Other", "Unknown", "Desktop", "Low Profile Desktop",
			"Pizza Box", "Mini Tower", "Tower", "Portable", "LapTop", "Notebook", "Hand Held", "Docking Station", "All in One", 
			"Sub Notebook", "Space-saving", "Lunch Box", "Main Server Chassis", "Expansion Chassis", "SubChassis", "Bus Expansion Chassis",
			"Peripheral Chassis", "RAID Chassis", "Rack Mount Chassis", "Sealed-case PC", "Multi-system Chassis", "CompactPCI", "AdvancedTCA", 
			"Blade", "Blade Enclosure", "Tablet", "Convertible", "Detachable", "IoT Gateway", "Embedded PC", "Mini PC", "Stick PC"};
	
	/**
	 * Only codes 1 to 36 (0x24) are looked up. Code 0, and any byte of 0x80 or above (negative,
	 * because Java bytes are signed), gives "undefined", so the table's first entry is never
	 * returned.
	 */
	public String getChassisTypeDesc() {
		if(chassisType >= 0x01 && chassisType <= 0x24 ) {
			return chassisTypeDesc[chassisType];
		}else {
			return "undefined";
		}
	}

	
	public byte[] toRaw(){		
		checkSum = 0;		
		// Seven fixed bytes: version, length, chassis type, two type/length bytes, end marker and
		// checksum. Custom info adds only its own length.
		int totalLength = 1*7;
		totalLength += partNumber.length + serialNumber.length + customChassisInfo.length;
		  
		// The defaults give 7 bytes, padded by 1 to 8. testData's 9 custom bytes give 16 bytes
		// with no padding.
		int offset = 8 - totalLength%8;
		if(offset == 8)	offset = 0;
		
		totalLength += offset;		
		byte[] raw = new byte[totalLength];
		int index = 0;
		raw[index] = formatVersion; index++;
		raw[index] = (byte)(raw.length/8);  index++;
		raw[index] = chassisType; index++;
		partNumberLength = (byte)(0xc0 + (byte)partNumber.length);
		raw[index] = partNumberLength; index++;
		System.arraycopy(partNumber, 0, raw, index, partNumber.length); index += partNumber.length;
		serialNumberLength = (byte)(0xc0 + (byte)serialNumber.length);
		raw[index] = serialNumberLength; index++;
		System.arraycopy(serialNumber, 0, raw, index, serialNumber.length); index += serialNumber.length;
		
		System.arraycopy(customChassisInfo, 0, raw, index, customChassisInfo.length); index += customChassisInfo.length;
				
		raw[index] = endOfInfoField; index++;
		for(int i=0; i<offset; i++){
			raw[index] = 0; index ++;
		}
		
		for(int i=0; i<raw.length-1; i++){
			checkSum += raw[i];
		}
		
		checkSum = (byte)(-checkSum);
		// After padding, index equals raw.length - 1, so the checksum lands in the last byte.
		raw[index] = checkSum;
		return raw;
	} 
	
	
	public void testData(){
		byte bytes[] = new byte[]{2,3,4,5,6,7,8,9,10};
		customChassisInfo = bytes;
	}
}
