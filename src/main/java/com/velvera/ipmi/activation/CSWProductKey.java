/*
 * Decodes a decrypted 255-byte product key block into public fields and prints them. parse walks
 * the block in a fixed order: a 16-byte header whose first two bytes repeat at offsets 16 and 17,
 * then three NUL-terminated strings, two 4-byte dates, two length-prefixed optional fields, a
 * checksum byte and zero padding. Any mismatch throws, and fields assigned before the throw stay
 * set. byteToSWID maps the ID byte to the enum while parsing, and swIDToByte and swIDToString map
 * it back for printInfo.
 */
package com.velvera.ipmi.activation;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.text.MOut;

import java.util.Arrays;
import java.util.stream.IntStream;

public class CSWProductKey {
	
	/**
	 * parse rejects any block whose length is not exactly this value.
	 */
	private int fruSize = 255;
	
	/**
	 * Codes 0x00 to 0x09 and three high codes map to constants; enSWIDUnknwon has no code and
	 * stands for any other byte.
	 */
	public enum enSWID {
		enSWIDReserve, //=0x00,
		enSWIDSSM, //=0x01,  
		enSWIDSD5, //=0x02,  
		enSWIDSUM, //=0x03,  
		enSWIDSPM, //=0x04,  
		enSWIDSCM, //=0x05,  
		enSWIDALL, //=0x06,
		enSWIDSITE, //=0x07,
		enSWIDCALLHOME, //=0x08,
		enSWIDSVC, //=0x09,
		enSWIDSMIS, //=0xC8,
		enSWIDSDDCSINGLE, //=0xD2,
		enSWIDSDDCTRIAL, //=0xDC,
		enSWIDUnknwon,
	};
	
	/**
	 * Returns the key's wire code for swID; enSWIDUnknwon matches no case and yields -1.
	 */
	public byte swIDToByte() {
		
		switch(swID) {
		
		case enSWIDReserve:
			return 0;
		case enSWIDSSM:
			return 1;
		case enSWIDSD5:
			return 2;
		case enSWIDSUM:
			return 3;
		case enSWIDSPM:
			return 4;
		case enSWIDSCM:
			return 5;
		case enSWIDALL:
			return 6;
		case enSWIDSITE:
			return 7;
		case enSWIDCALLHOME:
			return 8;
		case enSWIDSVC:
			return 9;
		case enSWIDSMIS:
			return (byte) 0xC8;
		case enSWIDSDDCSINGLE:
			return (byte) 0xD2;
		case enSWIDSDDCTRIAL:
			return (byte) 0xDC;
		}
		
		return -1;
	}

	/**
	 * Cases above 0x7F are cast because byte is signed, so 0xC8 arrives as -56 and matches (byte)
	 * 0xC8. Unlisted values return enSWIDUnknwon, so parse accepts unknown IDs without throwing.
	 */
	public enSWID byteToSWID(byte value) {
		switch(value) {

		case 0x0:
			return enSWID.enSWIDReserve;
		case 0x1:
			return enSWID.enSWIDSSM;
		case 0x02:
			return enSWID.enSWIDSD5;
		case 0x03:
			return enSWID.enSWIDSUM;
		case 0x04:
			return enSWID.enSWIDSPM;
		case 0x05:
			return enSWID.enSWIDSCM;
		case 0x06:
			return enSWID.enSWIDALL;
		case 0x07:
			return enSWID.enSWIDSITE;
		case 0x08:
			return enSWID.enSWIDCALLHOME;
		case 0x09:
			return enSWID.enSWIDSVC;
		case (byte) 0xC8:
			return enSWID.enSWIDSMIS;
		case (byte) 0xD2:
			return enSWID.enSWIDSDDCSINGLE;
		case (byte) 0xDC:
			return enSWID.enSWIDSDDCTRIAL;
		}
		
		return enSWID.enSWIDUnknwon;
	}
	
	public String swIDToString() {
		switch(swID) {
		
		case enSWIDReserve:
			return "RESERVED";
		case enSWIDSSM:
			return "SSM";
		case enSWIDSD5:
			return "SD5";
		case enSWIDSUM:
			return "SUM";
		case enSWIDSPM:
			return "SFT-SPM-LIC";
		case enSWIDSCM:
			return "SCM";
		case enSWIDALL:
			return "SFT-DCMS-SINGLE";
		case enSWIDSITE:
			return "DCMS-SITE";
		case enSWIDCALLHOME:
			return "DCMS-CALL-HOME";
		case enSWIDSVC:
			return "SFT-DCMS-SVC-KEY";
		case enSWIDSMIS:
			return "SMIS";
		case enSWIDSDDCSINGLE:
			return "SFT-SDDC-SINGLE";
		case enSWIDSDDCTRIAL:
			return "SFT_SDDC-TRIAL";
		case enSWIDUnknwon:
			return "UNKNOWN";
		}
		
		return "UNKNOWN";
	}

	public byte	formatVersion;
	public enSWID swID;
	public String swName;
	public String swVersion;
	public String invoiceNum;
	public byte[] creationDate;
	public byte[] expirationDate;
	public byte[] property;
	public byte[] secretData;
	public byte checksum;

	/**
	 * -1 means unset, and printInfo then omits the ID line.
	 */
	public int swFRULocation = -1;
	/**
	 * licenseID and signature are not set by parse; only their setters change them.
	 */
	public int licenseID;
	public String signature;
	public String createDate;
	public String expireDate;
	
	public byte[] raw;

	/**
	 * parse does not set these flags; printInfo reads only bExpire.
	 */
	public boolean bInvalid;
	public boolean bKeyBad;
	public boolean bExpire;

	/**
	 * Keeps the given array itself as raw and parses at once, so a malformed block makes
	 * construction throw.
	 */
	public CSWProductKey(byte[] bytes) throws Exception {
		raw = bytes;
		parse();
	}
	
	/**
	 * Leaves every field at its default; raw must be assigned before parse is called.
	 */
	public CSWProductKey() {
		
	}
	
	public void parse() throws Exception {
	
		// Tested before the length check so an empty block gets its own message.
		if (raw.length == 0) {
			throw new Exception("No node product keys exist.");
		}
		
		if (raw.length != fruSize) {
			throw new Exception("Maximum length of node product key exceeded.");
		}
		
		// check value of Unencrypted field. Field0 == Field1
		if(raw[0] != raw[16]) {
			throw new Exception("Format version does not match. (" + raw[0] + ":" + raw[16] + ")");
		} else {
			formatVersion = raw[0];
		}
		if(raw[1] != raw[17]) {
			throw new Exception("SW ID does not match. (" + raw[1] + ":" + raw[17] + ")");
		} else {
			swID = byteToSWID(raw[1]);
		}
		// Bytes 2 to 15 must all be zero, so the header holds only the version and ID bytes.
		for(int i = 2; i <= 15; ++i) {
			if(raw[i] != 0) {
				 throw new Exception("Found invalid data in unencrypted block.");
			}
		}
		
		// search parameter filed
		int beg = 18;
		int end = -1;

		// end is the first NUL at or after beg, or -1 if none. A NUL right at beg gives an empty
		// string. Example: "ABC" at 18 to 20 with raw[21] == 0 yields swName "ABC" and next beg
		// 22.
		end = IntStream.range(beg, raw.length).filter(i -> raw[i] == 0)
		        .findFirst().orElse(-1);

		if(end >= beg) {
			swName = new String(Arrays.copyOfRange(raw, beg, end));
		} else {
			throw new Exception("Failed to parse SWName.");
		}
		beg = end + 1;
		end = IntStream.range(beg, raw.length).filter(i -> raw[i] == 0)
		        .findFirst().orElse(-1);
		if(end >= beg) {
			swVersion = new String(Arrays.copyOfRange(raw, beg, end));
		} else {
			throw new Exception("Failed to parse SWVersion.");
		}
		beg = end + 1;
		end = IntStream.range(beg, raw.length).filter(i -> raw[i] == 0)
		        .findFirst().orElse(-1);
		if(end >= beg) {
			invoiceNum = new String(Arrays.copyOfRange(raw, beg, end));
		} else {
			throw new Exception("Failed to parse InvoiceNum.");
		}
		beg = end + 1;
		
		creationDate = Arrays.copyOfRange(raw, beg, beg + 4);
		// Four bytes read least significant first; a value of zero means no date and gives an
		// empty string.
		createDate = (ByteUtility.fourBytesToLongByLSBFirst(creationDate) != 0) ? ByteUtility.fourByteToDateFormat2(creationDate) : "";
		beg += 4;
		expirationDate = Arrays.copyOfRange(raw, beg, beg + 4);
		expireDate = (ByteUtility.fourBytesToLongByLSBFirst(expirationDate) != 0) ? ByteUtility.fourByteToDateFormat2(expirationDate) : "";
		beg += 4;

		// A zero length byte is skipped on its own; a nonzero length n moves beg past the length
		// byte and n more bytes, e.g. n = 3 at 40 moves beg to 44.
		if (raw[beg] == 0) beg++;
		else {
			property = Arrays.copyOfRange(raw, beg + 1, beg + raw[beg]);
			beg += raw[beg]+1;
		}
		if (raw[beg] == 0) beg++;
		else {
			secretData = Arrays.copyOfRange(raw, beg + 1, beg + raw[beg]);
			beg += raw[beg]+1;
		}

		// The checksum is the byte after the optional fields and must equal the byte sum of every
		// earlier byte, wrapping modulo 256, e.g. a sum of 300 matches 44.
		checksum = raw[beg];
		// check checksum to make sure key is decoded successfully
		byte calculatedCheckSum = 0;
		for(int i = 0; i < beg; ++i) {
			calculatedCheckSum += raw[i];
		}
		if(calculatedCheckSum != checksum) {
			throw new Exception("Found Checksum mismatches.");
		}
		beg++;

		// padding is filled with 0x00 until the block is filled up
		for(;beg < raw.length; ++beg) {
			if(raw[beg] != 0x00) {
				throw new Exception("Padding data is incorrect.");
			}
		}
	}

	/**
	 * Dates are reformatted from the byte arrays, with N/A for zero, so creationDate and
	 * expirationDate must be set, as a successful parse does.
	 */
	public void printInfo() {

    if (swFRULocation != -1)
      MOut.G().printf("%-18s : %d%s\n", "ID", 
          swFRULocation, bExpire ? " (Key has expired)" : "");

    MOut.G().printf("%-18s : %s (0x%s)\n", "Software Type",
        swIDToString(), ByteUtility.byteToHex(swIDToByte()));
    MOut.G().printf("%-18s : %s\n", "Software Name", swName);
    MOut.G().printf("%-18s : %s\n", "Software Version", swVersion);
    MOut.G().printf("%-18s : %s\n", "Creation Date", 
        ((ByteUtility.fourBytesToLongByLSBFirst(creationDate) != 0) ?
            ByteUtility.fourByteToDateFormat2(creationDate) : "N/A"));
    MOut.G().printf("%-18s : %s\n", "Expiration Date", 
        ((ByteUtility.fourBytesToLongByLSBFirst(expirationDate) != 0) ?
            ByteUtility.fourByteToDateFormat2(expirationDate) : "N/A"));
  }

	public String getSwName() {
		return swName;
	}

	public void setSwName(String swName) {
		this.swName = swName;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getExpireDate() {
		return expireDate;
	}

	public void setExpireDate(String expireDate) {
		this.expireDate = expireDate;
	}
	
	public int getLicenseID() {
		return licenseID;
	}

	public void setLicenseID(int licenseID) {
		this.licenseID = licenseID;
	}

}
