/*
 * Splits a raw record into four fixed-width text fields and returns them as trimmed strings;
 * fromRaw must run before any getter.
 */
package com.velvera.ipmi.microblade;

import com.velvera.ipmi.ByteUtility;

public class NodeStaticInfo extends AbstractModuleInfo{
	
	public boolean structureUpdate ;
	public boolean fruCache ;
	public byte[] kvmViewerVer ; //13
	public byte[] kvmLibVer ; //9
	public byte[] solViewerVer ; //9 
	public byte[] productName ; //25
	public void fromRaw(byte[] raw) {
		super.fromRaw(raw) ;
		
		// After the skipped byte, the fields take 13 bytes at offset 1, 9 at offset 14, 9 at
		// offset 23 and 25 at offset 32, ending at offset 57.
		int index = 0 ;
		// the first byte is skipped
		index ++;
		kvmViewerVer = ByteUtility.getBytes(raw, index , 13);
		index += 13 ;
		
		kvmLibVer = ByteUtility.getBytes(raw , index , 9);
		index += 9 ;
		
		solViewerVer = ByteUtility.getBytes(raw, index , 9);
		index += 9;
		
		productName = ByteUtility.getBytes(raw, index , 25);
		index += 25 ;
	}
	
	/**
	 * Decodes with the platform default charset, and trim strips leading and trailing characters
	 * at or below space, such as NUL padding.
	 */
	public String getKvmViewerVer () {
		return new String(kvmViewerVer).trim() ;
	}
	
	public String getKvmLibVer () {
		return new String(kvmLibVer).trim() ;
	}
	
	public String getSolViewerVer () {
		return new String(solViewerVer).trim() ;
	}
	
	public String getProductName () {
		return new String(productName).trim() ;
	}

}
