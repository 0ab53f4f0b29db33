/*
 * Parses a fixed byte layout into board fields and prints some of them. fromRaw reads four single
 * bytes, then three two-byte values, then three trailing bytes. toString shows the single bytes,
 * the trailing bytes and the whole raw array in hex.
 */
package com.velvera.ipmi.microblade;

import com.velvera.ipmi.ByteUtility;

public class GB extends AbstractModuleInfo{
	public static final int GB_LENGTH = 4*3+4 ;

	public byte pVCC ;
	public byte pVCore ;
	public byte pwrGD ;
	public byte boardTemp ;
	public int swFabricTemp ;
	public int boardFrontTemp ;
	public int boardBackTemp ;
	
	public byte[] unused ;

	public void fromRaw (byte[] raw) {
		super.fromRaw(raw) ;
		int index = 0 ;
		pVCC = raw[index++] ;
		pVCore = raw[index++] ;
		pwrGD = raw[index++] ;
		boardTemp = raw[index++] ;
		// One scratch array serves all three two-byte reads; each arraycopy overwrites both its
		// bytes, so nothing carries over. The offsets are bytes 0-3 for the single fields, 4-5,
		// 6-7 and 8-9 for the pairs, and 10-12 for unused.
		byte[] temp = new byte[2] ;
		System.arraycopy(raw ,index ,  temp , 0 , 2 ) ;
		swFabricTemp = ByteUtility.twoBytesToIntLSB(temp) ;
		index +=2 ;
		System.arraycopy(raw, index, temp, 0, 2) ;
		boardFrontTemp = ByteUtility.twoBytesToIntLSB(temp) ;
		index +=2 ;
		System.arraycopy(raw, index, temp, 0, 2) ;
		boardBackTemp = ByteUtility.twoBytesToIntLSB(temp) ;
		index += 2 ;
		
		unused = ByteUtility.getBytes(raw, index , 3) ;
		index +=3 ;
	}
	public String toString () {
		StringBuffer sb = new StringBuffer() ;
		sb.append("\npVCC =" + pVCC);
		sb.append("\npVCore =" + pVCore);
		sb.append("\npwrGD =" + pwrGD);
		sb.append("\nboardTemp =" + boardTemp);
		sb.append("\nunused =" + ByteUtility.bytesToHex(unused));
		sb.append("\nRAW =" + ByteUtility.bytesToHex(raw));
		
		return sb.toString();
	}

}
