/*
 * Serializes board-information fields into a byte block that is padded to a multiple of 8 bytes
 * and ends in a zero-sum checksum. toRaw computes the final size first. It then writes each string
 * field behind a type/length byte of 0xC0 plus its length, pads the block and fills in the
 * checksum. It also overwrites the stored length and checksum fields as a side effect. testData
 * fills two fields with sample values so that toRaw can be exercised.
 */
package com.velvera.ipmi;

public class FRU_Board {
	public byte formatVersion = 1;
	public byte length;
	public byte languageCode = 0x00;
	public byte[] mfgDateTime = new byte[3];
	public byte boardManufacturerLength;
	public byte[] boardManufacturer = new byte[0];
	public byte boardProductNameLength;
	public byte[] boardProductName = new byte[0];
	public byte boardSerialNumberLength;
	public byte[] boardSerialNumber = new byte[0];
	public byte boardPartNumberLength;
	public byte[] boardPartNumber = new byte[0];
	public byte boardFruFileIDLength;
	public byte[] boardFruFileID = new byte[0];
	public byte customBoardInfoLength;
	public byte[] customBoardInfo = new byte[0];
	public byte endOfInfoField = (byte)0xc1;
	public byte checkSum;
	
	public byte[] toRaw(){		
		checkSum = 0;
		
		// Ten fixed bytes: format version, length, language code, the five type/length bytes that
		// are always written, the end marker and the checksum.
		int totalLength = 10;
		
		totalLength += mfgDateTime.length + boardManufacturer.length + boardProductName.length + 
		boardSerialNumber.length + boardPartNumber.length + boardFruFileID.length;
		  
		// The custom field gets its own type/length byte only when it has content, so an empty
		// custom field adds nothing.
		if(customBoardInfo.length > 0) totalLength += customBoardInfo.length+1; 
		else totalLength += customBoardInfo.length; 
		
		// Pads up to the next multiple of 8. For example, the defaults give 10 + 3 = 13 bytes, so
		// offset is 3 and the result is 16 bytes. An exact multiple gives offset 0, not 8.
		int offset = 8 - totalLength%8;
		if(offset == 8)	offset = 0;
		
		totalLength += offset;
		byte[] raw = new byte[totalLength];
		int index = 0;
		raw[index] = formatVersion; index++;
		// The length is stored in 8-byte units, so the 16-byte default block stores 2.
		raw[index] = (byte)(raw.length/8); index++;
		raw[index] = languageCode; index++;
		System.arraycopy(mfgDateTime, 0, raw, index, mfgDateTime.length); index += mfgDateTime.length;
		boardManufacturerLength = (byte)(0xc0 + (byte)boardManufacturer.length);
		raw[index] = boardManufacturerLength; index++;
		System.arraycopy(boardManufacturer, 0, raw, index, boardManufacturer.length); index += boardManufacturer.length;
		boardProductNameLength = (byte)(0xc0 + (byte)boardProductName.length);
		raw[index] = boardProductNameLength; index++;
		System.arraycopy(boardProductName, 0, raw, index, boardProductName.length); index += boardProductName.length;
		boardSerialNumberLength = (byte)(0xc0 + (byte)boardSerialNumber.length);
		raw[index] = boardSerialNumberLength; index++;
		System.arraycopy(boardSerialNumber, 0, raw, index, boardSerialNumber.length); index += boardSerialNumber.length;
		boardPartNumberLength = (byte)(0xc0 + (byte)boardPartNumber.length);
		raw[index] = boardPartNumberLength; index++;
		System.arraycopy(boardPartNumber, 0, raw, index, boardPartNumber.length); index += boardPartNumber.length;
		boardFruFileIDLength = (byte)(0xc0 + (byte)boardFruFileID.length);
		raw[index] = boardFruFileIDLength; index++;
		System.arraycopy(boardFruFileID, 0, raw, index, boardFruFileID.length); index += boardFruFileID.length;
		
		customBoardInfoLength = (byte)(0xc0 + (byte)customBoardInfo.length);
		if(customBoardInfo.length > 0){
			raw[index] = customBoardInfoLength; index++;
			System.arraycopy(customBoardInfo, 0, raw, index, customBoardInfo.length); index += customBoardInfo.length;
		}
							
		raw[index] = endOfInfoField; index++;
		for(int i=0; i<offset; i++){
			raw[index] = 0; index ++;
		}
		
		// Sums every byte except the last slot. The negated sum is stored in that slot, so all
		// bytes of the block add up to zero modulo 256.
		for(int i=0; i<raw.length-1; i++){
			checkSum += raw[i];
		}
		
		checkSum = (byte)(-checkSum);
		raw[raw.length-1] = checkSum;
		return raw;
	} 
	
	
	/**
	 * With these values toRaw sizes 10 + 3 + 10 + (9 + 1) = 33 bytes, pads by 7 to 40 and stores a
	 * length of 5.
	 */
	public void testData(){
		byte bytes[] = new byte[]{1,2,3,4,5,6,7,8,9};
		customBoardInfo = bytes;
		boardFruFileID = "B_FRUID123".getBytes();
	}
}
