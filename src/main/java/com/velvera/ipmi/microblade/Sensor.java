/*
 * Decodes one 12-byte sensor record and turns raw bytes into readings with (m·x + b·10^k1)·10^k2,
 * where m and b are 10-bit and k1, k2 4-bit two's-complement values. fromRaw must run first, since
 * every conversion reads the fields it fills. Status strings compare the converted reading with
 * the converted min and max.
 */
package com.velvera.ipmi.microblade;

import com.velvera.ipmi.ByteUtility;

import java.text.DecimalFormat;

public class Sensor extends AbstractModuleInfo {
	public final static int SENSOR_LENGTH = 12;
	public byte reading;
	public byte[] m;
	public byte[] b;
	public byte k1;
	public byte k2;
	public byte min;
	public byte max;
	public byte readingType;
	public byte[] reserved;
	
	@Override
	public void fromRaw(byte[] raw) {
		super.fromRaw(raw);
		int index = 0;
		reading = raw[index++];
		m = ByteUtility.getBytes(raw, index, 2);
		index += 2;
		b = ByteUtility.getBytes(raw, index, 2);
		index += 2;
		// k1 and k2 share one byte: k1 in the low nibble, k2 in the high nibble
		k1 = raw[index];
		// The index advances once for the shared byte, keeping the layout at 1+2+2+1+1+1+1+3 = 12
		// bytes.
		k2 = raw[index++];
		min = raw[index++];
		max = raw[index++];
		readingType = raw[index++];
		reserved = ByteUtility.getBytes(raw, index, 3);
		index += 4;
	}
	
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();

		sb.append("reading =" + reading + "(" + ByteUtility.byteToHex(reading) + "h)");
		sb.append("\nm =" + m() + "(" + ByteUtility.bytesToHex(m) + "h)");
		sb.append("\nb =" + b() + "(" + ByteUtility.bytesToHex(b) + "h)");
		sb.append("\nk1 =" + k1 + "(" + ByteUtility.byteToHex(k1) + "h)");
		sb.append("\nk1 =" + k1());
		sb.append("\nk2 =" + k2());
		sb.append("\nmin =" + min + "(" + ByteUtility.byteToHex(min) + "h)");
		sb.append("\nmax =" + max + "(" + ByteUtility.byteToHex(max) + "h)");
		sb.append("\nreserved =" + ByteUtility.bytesToHex(reserved));
		sb.append("\nRAW =" + ByteUtility.bytesToHex(raw));
		return sb.toString();
	}
	
	public int m() {
		int tempM = ByteUtility.twoBytesToInt(m);
		// Keeps the low 10 bits as two's complement: 0x3FF gives -1, 0x200 gives -512.
		int temp = tempM & 0x03FF;
        if (temp >= 0x0200)
        	return -(0x0200 - (temp & 0x01FF));
        return temp;
	}
	
	public int b() {
		int tempB = ByteUtility.twoBytesToInt(b);
		int temp = tempB & 0x03FF;
        if (temp >= 0x0200)
        	return -(0x0200 - (temp & 0x01FF));
        return temp;
	}
	
	public byte k1() {
		byte bexp = (byte) (k1 & 0x0F);
		if (bexp >= 8)
			bexp = (byte) -(8 - (bexp & 0x07));
		return bexp;
	}
	
	public byte k2() {
		// Masking before the shift drops sign extension, so a byte of 0xE0 gives 14, then -2.
		byte rexp = (byte)((k2 & 0xF0) >> 4);
		if (rexp >= 8)
			rexp = (byte) -(8 - (rexp & 0x07));
		return rexp;
	}
	
	public String getHumanReading(int reading) {
		// The mask makes the byte unsigned, so 0xC8 counts as 200, not -56.
		return new DecimalFormat("#.###").format(calSensorReading(reading & 0xFF));
	}
	
	public String getHumanReadingWithSign(int reading) {
		// Without a mask, a byte argument stays sign-extended.
		return new DecimalFormat("#.###").format(calSensorReading(reading));
	}
	
	public double calSensorReading(int reading) {
		return (m() * reading + b()*Math.pow(10, k1()))*Math.pow(10, k2());
	}
	
	public String getStatusString(boolean sign) {
		double read = calSensorReading(this.reading & 0xFF);
		double minimum = 0, maximum = 0;
		if(sign) {
			minimum = calSensorReading(this.min);
			maximum = calSensorReading(this.max);
		} else {
			minimum = calSensorReading(this.min & 0xFF);
			maximum = calSensorReading(this.max & 0xFF);
		}
		
		if (read == 0) {
			return "N/A";
		} else if (read > maximum && maximum != 0) {
			return "Higher High CT";
		} else if (read < minimum) {
			return "Lower Low CT";
		} else
			return "Normal";
	}
	
	public String getSSDStatusString(int reading) {
		if(reading == 0) {
			return "N/A";
		} else if(reading == 1) {
			return "Present";
		} else if(reading == 3) {
			return "Error";
		}  else return "Unknown";
	}
}
