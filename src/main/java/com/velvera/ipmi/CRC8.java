package com.velvera.ipmi;

/**
 * CRC-8 as SMBus/PMBus uses it for the packet error code (PEC): polynomial x^8 + x^2 + x + 1
 * (0x07), initial value 0, no reflection.
 */
public class CRC8
{
	public static byte crc8(byte[] data)
	{
		int crc = 0;
		for (byte b : data)
		{
			crc ^= (b & 0xff);
			for (int i = 0; i < 8; i++)
			{
				crc = ((crc & 0x80) != 0) ? ((crc << 1) ^ 0x07) : (crc << 1);
				// Keeps crc to 8 bits; the left shift would otherwise carry bits past 0xFF.
				crc &= 0xff;
			}
		}
		return (byte) crc;
	}
}
