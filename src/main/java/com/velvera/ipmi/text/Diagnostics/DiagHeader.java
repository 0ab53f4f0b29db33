/*
 * Parses a fixed 32-byte diagnostic header into byte-array fields and renders them as text.
 * fromRaw copies consecutive slices of the raw array into the public fields, and toReadableString
 * reads those arrays back, so it needs a header that fromRaw has filled. The static helpers pack
 * seven bytes into a long, one with the first byte most significant and one with it least
 * significant.
 */
package com.velvera.ipmi.text.Diagnostics;

import com.velvera.ipmi.ByteUtility;

public class DiagHeader {
    public byte[] signature;
    public byte revision;
    public byte[] length;
    public byte[] time;
    public byte[] reserve;
    public byte[] checksum;
    
    
    /**
     * Layout: signature bytes 0-4, revision 5, length 6-9, time 10-16, reserve 17-29, checksum
     * 30-31. A null or shorter array throws inside the try, and the method returns null rather
     * than a partly filled header, so callers must check for null.
     */
    public static DiagHeader fromRaw(final byte[] raw) {
        DiagHeader header = null;
        try
        {
            header = new DiagHeader();
            int index = 0;
            header.signature = new byte[5];
            System.arraycopy(raw, index, header.signature, 0, 5);
            index += 5;
            header.revision = raw[index];
            index += 1;
            header.length = new byte[4];
            header.time = new byte[7];
            header.reserve = new byte[13];
            header.checksum = new byte[2];
            System.arraycopy(raw, index, header.length, 0, 4);
            index += 4;
            System.arraycopy(raw, index, header.time, 0, 7);
            index += 7;
            System.arraycopy(raw, index, header.reserve, 0, 13);
            index += 13;
            System.arraycopy(raw, index, header.checksum, 0, 2);
            return header;
        }
        catch (Exception e)
        {
            return null;
        }
    }
    public String toReadableString()
    {
        StringBuffer sb = new StringBuffer();
        StringBuffer signatureSB = new StringBuffer();
        // Each signature byte becomes one char with code 0 to 255, by way of a two-digit hex round
        // trip.
        String hex = ByteUtility.bytesToHexNoSpace(this.signature);
        for (int i = 0; i < hex.length(); i += 2) {
            String str = hex.substring(i, i + 2);
            signatureSB.append((char)Integer.parseInt(str, 16));
        }
        sb.append("signature = " + signatureSB.toString() + "\n");
        sb.append("revision = " + ByteUtility.byteToHex(this.revision) + "h "+"\n");
        signatureSB.setLength(0);
        try {
            String size = "";
            hex = ByteUtility.bytesToHexNoSpace(this.length);
            // Length is little-endian: each hex pair is prepended, so bytes 10 00 00 00 become
            // "00000010", i.e. 16. A top byte of 0x80 or more overflows int, and the caught
            // NumberFormatException skips both the size and time lines.
            for (int i = 0; i < hex.length(); i += 2) {
                String str = hex.substring(i, i + 2);
                size = str + size;
            }
            sb.append("size = " + Integer.parseInt(size, 16) + " "+"\n");

            hex = ByteUtility.bytesToHexNoSpace(this.time);
            String format = "/";
            // The first two time bytes form a little-endian year followed by "/". The third byte
            // then gets "/", the fourth a space and the last three ":", and the final ":" is
            // deleted, giving Y/b2/b3 b4:b5:b6 in decimal.
            String year = hex.substring(2, 4) + hex.substring(0, 2);
            signatureSB.append(Integer.parseInt(year, 16) + format);
            for (int i = 4; i < hex.length(); i += 2) {
                String str = hex.substring(i, i + 2);
                if ((i >= 2) && (i < 6))
                    format = "/";
                else if (i == 6)
                    format = " ";
                else {
                    format = ":";
                }
                signatureSB.append(Integer.parseInt(str, 16) + format);
            }
            sb.append("time = " + signatureSB.delete(signatureSB.length() - 1, signatureSB.length()).toString() + " "+"\n");
        }
        catch (NumberFormatException e) {
            e.printStackTrace();
        }

        sb.append("checksum = " + ByteUtility.bytesToHex(this.checksum)+" \n");

        return sb.toString();
    }
    
    
    
    /**
     * Places b[0] in the top byte down to b[6] in bits 8-15, leaving the low byte zero; needs at
     * least seven bytes.
     */
    public static long sevenBytesToLong(byte[] b) {
	      long b7 = 0x00;
	      long b6 = b[6] & 0xff;
	      long b5 = b[5] & 0xff;
	      long b4 = b[4] & 0xff;
	      long b3 = b[3] & 0xff;
	      long b2 = b[2] & 0xff;
	      long b1 = b[1] & 0xff;
	      long b0 = b[0] & 0xff;
	  
	      return (b0<<56) + (b1<<48) + (b2<<40) + (b3<<32)+
	        (b4<<24)+(b5<<16)+(b6<<8)+b7;  
    }

    /**
     * b[0] is the low byte and b[6] lands in bits 48-55, so the top byte is zero and the result is
     * never negative.
     */
    public static long sevenBytesToLongByLSBFirst(byte[] b) {
        long b7 = 0x00;
        long b6 = b[6] & 0xff;
        long b5 = b[5] & 0xff;
        long b4 = b[4] & 0xff;
        long b3 = b[3] & 0xff;
        long b2 = b[2] & 0xff;
        long b1 = b[1] & 0xff;
        long b0 = b[0] & 0xff;
    
        return (b7<<56) + (b6<<48) + (b5<<40) + (b4<<32)+
          (b3<<24)+(b2<<16)+(b1<<8)+b0;  
      }
}
