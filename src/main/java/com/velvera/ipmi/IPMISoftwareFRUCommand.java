package com.velvera.ipmi;

import java.util.Arrays;

/**
 * Software FRU: 256-byte areas kept by the BMC for node product keys. Area 0 is the index (byte i
 * marks area i as used), areas 1 and up hold the keys; a second set of areas ("sign") holds the
 * signed keys. OEM request NetFn 0x30, command 0xA4, first data byte the subcommand:
 * 0x00 info (answer: software FRU present 0/1, activation type 0 none / 1 legacy),
 * 0x01 read and 0x03 sign read (area, offset, count; answer: the bytes),
 * 0x02 write and 0x04 sign write (area, offset, bytes).
 */
public class IPMISoftwareFRUCommand extends IPMICommand
{
	public enum Type
	{
		Legacy, NotSupported, Unknown
	}

	/**
	 * 0x30 << 2 is 0xC0. setCommandAndData takes the netFn already shifted, just as the 0x28 and
	 * 0x30 used by the other command classes are.
	 */
	static final byte NETFN_OEM = (byte) (0x30 << 2);
	static final byte CMD_SOFTWARE_FRU = (byte) 0xA4;
	static final byte SUB_INFO = 0x00, SUB_READ = 0x01, SUB_WRITE = 0x02, SUB_SIGN_READ = 0x03, SUB_SIGN_WRITE = 0x04;
	static final int FRU_SIZE = 256;
	/**
	 * An area of 256 bytes is read as 8 requests of 32 bytes. Each request carries the offset in
	 * one byte, so offsets stay below 256.
	 */
	static final int CHUNK = 32;

	public IPMISoftwareFRUCommand(IPMIInterface ipmiInterface)
	{
		super(ipmiInterface);
	}

	private byte[] request(byte[] data) throws IPMIException
	{
		IPMIMessage ipmiMessage = new IPMIMessage();
		ipmiMessage.setCommandAndData(NETFN_OEM, CMD_SOFTWARE_FRU, data);
		IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
		if (resMessage == null)
		{
			throw new IPMIException("Software FRU: no response from BMC");
		}
		if (resMessage.completionCode != 0)
		{
			throw new IPMIException(resMessage, GlobalDefine.getCompletionCodeString(resMessage.completionCode));
		}
		// A null data field becomes an empty array, so callers test the length instead of testing
		// for null.
		return resMessage.data == null ? new byte[0] : resMessage.data;
	}

	private byte[] info() throws IPMIException
	{
		byte[] data = request(new byte[] { SUB_INFO });
		// Callers read both info bytes, present and activation type, so a shorter answer is
		// rejected here.
		if (data.length < 2)
		{
			throw new IPMIException("Software FRU: invalid info response");
		}
		return data;
	}

	public boolean checkIfSoftwareFRUExist() throws IPMIException
	{
		return info()[0] == 0x01;
	}

	/**
	 * A BMC that does not know the request (completion code 0xC1) has no software FRU activation.
	 */
	public Type getActivationType() throws IPMIException
	{
		byte[] data;
		try
		{
			data = info();
		}
		catch (IPMIException e)
		{
			// Only an exception that carries a response with code 0xC1 means "not supported". A
			// missing response carries no message and is rethrown.
			if (e.getIPMIMessage() != null && e.getIPMIMessage().completionCode == (byte) 0xC1)
			{
				return Type.NotSupported;
			}
			throw e;
		}
		switch (data[1])
		{
			case 0x00:
				return Type.NotSupported;
			case 0x01:
				return Type.Legacy;
			default:
				return Type.Unknown;
		}
	}

	private byte[] read(byte sub, byte fruID) throws IPMIException
	{
		byte[] fru = new byte[FRU_SIZE];
		for (int offset = 0; offset < FRU_SIZE; offset += CHUNK)
		{
			byte[] chunk = request(new byte[] { sub, fruID, (byte) offset, (byte) CHUNK });
			// A short chunk aborts the whole read and nothing partial is returned. A longer chunk
			// has only its first 32 bytes copied.
			if (chunk.length < CHUNK)
			{
				throw new IPMIException("Software FRU: short read at offset " + offset);
			}
			System.arraycopy(chunk, 0, fru, offset, CHUNK);
		}
		return fru;
	}

	private void write(byte sub, byte fruID, int start, byte[] value) throws IPMIException
	{
		for (int i = 0; i < value.length; i += CHUNK)
		{
			// The last part may be shorter than 32 bytes. An empty value sends no request at all.
			byte[] part = Arrays.copyOfRange(value, i, Math.min(value.length, i + CHUNK));
			byte[] data = new byte[3 + part.length];
			data[0] = sub;
			data[1] = fruID;
			// The offset keeps only its low 8 bits, so start plus value.length must stay within
			// 256 or later parts land back at the front.
			data[2] = (byte) (start + i);
			System.arraycopy(part, 0, data, 3, part.length);
			request(data);
		}
	}

	public byte[] readSoftwareFRUByID(byte fruID) throws IPMIException
	{
		return read(SUB_READ, fruID);
	}

	public void writeSoftwareFRUByID(byte fruID, byte[] value) throws IPMIException
	{
		write(SUB_WRITE, fruID, 0, value);
	}

	/**
	 * Writes value into the index area indexFruID at the position of slot fruID.
	 */
	public void writeSoftwareFRUIndexByID(byte indexFruID, byte fruID, byte[] value) throws IPMIException
	{
		// The & 0xff turns slot 200 into offset 200 instead of -56.
		write(SUB_WRITE, indexFruID, fruID & 0xff, value);
	}

	public byte[] readSignSoftwareFRUByID(byte fruID) throws IPMIException
	{
		return read(SUB_SIGN_READ, fruID);
	}

	public void writeSignSoftwareFRUByID(byte fruID, byte[] value) throws IPMIException
	{
		write(SUB_SIGN_WRITE, fruID, 0, value);
	}

	public void writeSignSoftwareFRUIndexByID(byte indexFruID, byte fruID, byte[] value) throws IPMIException
	{
		// This is the same as writeSoftwareFRUIndexByID, but it targets the sign areas.
		write(SUB_SIGN_WRITE, indexFruID, fruID & 0xff, value);
	}
}
