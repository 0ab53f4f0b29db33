/*
 * Requests a 3-byte value with type 1, opcode 0x05 and argument 0xC3, and turns it into a
 * date-time string through the listener below. execute returns false at the first setter that
 * fails, because || short-circuits, and otherwise returns what getData reports.
 */
package com.velvera.ipmi.smbpbi.pattern.concreteCommand;

import com.velvera.ipmi.smbpbi.pattern.OnHandleStringEventListenser;
import com.velvera.ipmi.smbpbi.pattern.command.SMBPBIInfoCommand;
import com.velvera.ipmi.smbpbi.pattern.receiver.SMBPBIInfoReceiver;

import java.time.LocalDateTime;
import java.time.Month;
import java.time.format.DateTimeFormatter;
import java.util.Vector;

public class HGX2BoardManufacturingDate extends SMBPBIInfoCommand {

	private final byte opCode = (byte)0x05;
	private final byte argument1 = (byte)0xC3;
	private final int length = 3; 
	/**
	 * Reads the three bytes as a little-endian unsigned count of minutes. For example, {0x10,
	 * 0x01, 0x00} is 16 + 256 = 272 minutes, which gives 1996/01/01 04:32:00. The largest count,
	 * 16777215 minutes, stays within about 32 years, and the seconds field is always 00.
	 */
	private final OnHandleStringEventListenser listener = new OnHandleStringEventListenser() {
		
		private final int BEGIN_YEAR = 1996;
		private final Month BEGIN_MON = Month.JANUARY;
		private final int BEGIN_DAY = 1;
		private final int BEGIN_HOUR = 0;
		private final int BEGIN_MIN = 0;
		private final String DATE_TIME_FORMAT = "yyyy/MM/dd HH:mm:ss";
		
		@Override
		public String onResultPostHandleEvent(byte[] data) {
			
			long timeMinutes = 0;
			// convert byte to unsigned byte
			timeMinutes = timeMinutes + byteToInt(data[0]);
			// << 8 times
			timeMinutes = timeMinutes + ((long)byteToInt(data[1]) << 8);
			// << 16 times
			timeMinutes = timeMinutes + ((long)byteToInt(data[2]) << 16);
		
			//1996/01/01 00:00:00 + N(minutes)
       	 	LocalDateTime localDateTime = LocalDateTime.of(BEGIN_YEAR, BEGIN_MON, BEGIN_DAY, BEGIN_HOUR, BEGIN_MIN);
       	 	localDateTime = localDateTime.plusMinutes(timeMinutes);//+ N(minutes)
       	 	
       	 	return localDateTime.format(DateTimeFormatter.ofPattern(DATE_TIME_FORMAT)).toString();
       	 	
		}

		// Maps a signed byte to 0..255, so -1 becomes 255. This keeps the shifts above from
		// picking up sign bits.
		private int byteToInt(final byte data) {
			
			return (data >= 0) ? data : 256 + data; 
			
		}
	};
	
	public HGX2BoardManufacturingDate(SMBPBIInfoReceiver receiver) {
		this.receiver = receiver;
	}
	
	@Override
	public boolean execute(Vector<String> data) {
		
		if (false ==receiver.setType(1) || 
				false ==receiver.setOPCode(opCode) || 
				false ==receiver.setArgument1(argument1) 
				) {
			
			return false;
			
		}
		
		final boolean result = receiver.getData(data, length, listener);
		
		if (!result) {
			
			return false;
			
		}
		
		return true;
		
	}

}
