package com.velvera.ipmi;

/**
 * FRU inventory commands of the storage netFn (0Ah; sent as 0x28): Get FRU Inventory Area Info,
 * Read FRU Data and Write FRU Data (IPMI 2.0 section 34). Reading returns the image decoded as a
 * FRUInfo; a field write reads the image, changes the field and writes the rebuilt image back.
 * Failures are posted to MessageCenter and give null or false.
 */
public class IPMIFRUCommand extends IPMICommand {

	/** Bytes asked for or written per request, well inside the LAN message limits. */
	private static final int CHUNK = 16;

	public IPMIFRUCommand(IPMIInterface ipmiInterface) {
		super(ipmiInterface);
	}

	private IPMIMessage send(byte cmd, byte[] data, String what) {
		IPMIMessage ipmiMessage = new IPMIMessage();
		// 0x28 is netFn 0Ah in the upper six bits (0Ah << 2 = 28h).
		ipmiMessage.setCommandAndData((byte) 0x28, cmd, data);
		IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
		if (resMessage == null) {
			MessageCenter.getInstance().put(this, "Can't execute " + what);
			return null;
		}
		if (resMessage.completionCode != 0) {
			MessageCenter.getInstance().put(this, GlobalDefine.getCompletionCodeString(resMessage.completionCode));
			return null;
		}
		return resMessage;
	}

	/** FRU inventory area size in bytes of the given device, or -1. */
	public int getFRUSize(byte fruID) {
		IPMIMessage resMessage = send((byte) 0x10, new byte[] { fruID }, "Get FRU Inventory Area Info");
		if (resMessage == null)
			return -1;
		// The area size is LSB first. Example: 00h 01h gives 256 bytes. The access byte that
		// follows is not read.
		return (resMessage.data[0] & 0xFF) | ((resMessage.data[1] & 0xFF) << 8);
	}

	public int getFRUSize() {
		return getFRUSize((byte) 0);
	}

	/** The whole inventory area of the device, or null. */
	public byte[] getFRURaw(byte fruID) {
		int size = getFRUSize(fruID);
		// A size of 0 and a failed request (-1) both give null.
		if (size <= 0)
			return null;
		byte[] raw = new byte[size];
		for (int offset = 0; offset < size;) {
			int count = Math.min(CHUNK, size - offset);
			// The offset is sent LSB first, followed by the count asked for.
			byte[] data = { fruID, (byte) offset, (byte) (offset >> 8), (byte) count };
			IPMIMessage resMessage = send((byte) 0x11, data, "Read FRU Data");
			if (resMessage == null)
				return null;
			// first response byte: count returned
			int returned = resMessage.data[0] & 0xFF;
			// A zero count would never advance offset, so the read stops here.
			if (returned == 0)
				return null;
			// The copy never runs past the area. offset moves by the count actually returned, so a
			// short read asks again from there. Example: a size of 40 reads 16, 16, then 8.
			System.arraycopy(resMessage.data, 1, raw, offset, Math.min(returned, size - offset));
			offset += returned;
		}
		return raw;
	}

	public FRUInfo getFRUData(byte fruID) {
		byte[] raw = getFRURaw(fruID);
		return raw == null ? null : FRUInfo.fromRaw(raw);
	}

	public FRUInfo getFRUData() {
		return getFRUData((byte) 0);
	}

	/** FRU of device N (for example a power supply or fan module behind the CMM). */
	public FRUInfo getFRUNData(byte fruID) {
		return getFRUData(fruID);
	}

	/** Writes raw into the device's inventory area from offset 0. */
	public boolean writeFRURaw(byte fruID, byte[] raw) {
		int size = getFRUSize(fruID);
		// Any earlier chunk already written stays on the device when a later chunk fails.
		if (size < 0)
			return false;
		if (raw.length > size) {
			MessageCenter.getInstance().put(this, "FRU data (" + raw.length + " bytes) exceeds the FRU size (" + size + " bytes)");
			return false;
		}
		for (int offset = 0; offset < raw.length; offset += CHUNK) {
			int count = Math.min(CHUNK, raw.length - offset);
			// Write FRU Data has no count byte; the length comes from the request size.
			byte[] data = new byte[3 + count];
			data[0] = fruID;
			data[1] = (byte) offset;
			data[2] = (byte) (offset >> 8);
			System.arraycopy(raw, offset, data, 3, count);
			if (send((byte) 0x12, data, "Write FRU Data") == null)
				return false;
		}
		return true;
	}

	public boolean writeFRU(byte fruID, FRUInfo.FRU fru) {
		return writeFRURaw(fruID, fru.toRaw());
	}

	public boolean writeFRU(FRUInfo.FRU fru) {
		return writeFRU((byte) 0, fru);
	}

	/**
	 * The FRU of a standard BMC takes Write FRU Data as it is; no unlock is sent.
	 */
	public boolean unlockFRU() {
		// It always succeeds so that callers can keep an unlock, write, lock sequence.
		return true;
	}

	public boolean lockFRU() {
		return true;
	}

	/**
	 * Sets one field (CT, CP, CS, BDT, BM, BPN, BS, BP, BV, PM, PN, PPM, PV, PS, PAT) of FRU N and
	 * writes the image back. An area that the image lacks is added.
	 */
	public boolean frunWrite(int fruID, String field, byte[] value) {
		// fruID is cut to its low 8 bits.
		FRUInfo info = getFRUData((byte) fruID);
		if (info == null)
			return false;
		FRUInfo.FRU fru = info.fru;
		if (field.startsWith("C")) {
			// The area is marked present before the field is checked, so toRaw writes it even if
			// the image lacked it. An unknown field returns before anything is written.
			fru.isChassisExist = true;
			if (field.equals("CT"))
				fru.chassis.chassisType = value[0];
			else if (field.equals("CP"))
				fru.chassis.partNumber = value;
			else if (field.equals("CS"))
				fru.chassis.serialNumber = value;
			else
				return false;
		} else if (field.startsWith("B")) {
			fru.isBoardExist = true;
			if (field.equals("BDT"))
				fru.board.mfgDateTime = ByteUtility.getBytes(value, 0, 3);
			else if (field.equals("BM"))
				fru.board.boardManufacturer = value;
			else if (field.equals("BPN"))
				fru.board.boardProductName = value;
			else if (field.equals("BS"))
				fru.board.boardSerialNumber = value;
			else if (field.equals("BP"))
				fru.board.boardPartNumber = value;
			else if (field.equals("BV"))
				fru.board.customBoardInfo = value;
			else
				return false;
		} else if (field.startsWith("P")) {
			fru.isProductExist = true;
			if (field.equals("PM"))
				fru.product.productManufacturerName = value;
			else if (field.equals("PN"))
				fru.product.productName = value;
			else if (field.equals("PPM"))
				fru.product.productPartModelNumber = value;
			else if (field.equals("PV"))
				fru.product.productVersion = value;
			else if (field.equals("PS"))
				fru.product.productSerialNumber = value;
			else if (field.equals("PAT"))
				fru.product.assetTag = value;
			else
				return false;
		} else {
			return false;
		}
		return writeFRU((byte) fruID, fru);
	}

	public boolean fruWrite(String field, byte[] value) {
		return frunWrite(0, field, value);
	}

	public boolean fru1Write(String field, byte[] value) {
		return frunWrite(1, field, value);
	}
}
