package com.velvera.ipmi;

/**
 * The MCU updater of the newer Twin backplanes (MCU IDs A6h, A7h, A8h, B1h, B2h, C0h): the
 * image starts with the MCU ID it is built for, the boot loader is entered with F0h and that ID,
 * and pages are 32 bytes. With pass checking the ID of the image is not compared.
 */
public class IPMITwinProNXMCUUpdater extends IPMITwinProMCUUpdater {
	private boolean passChecking = false;
	private byte mcuID;

	public IPMITwinProNXMCUUpdater(IPMIInterface ipmiInterface) {
		super(ipmiInterface);
		pageSize = 32;
	}

	public void setPassChecking(boolean passChecking) {
		this.passChecking = passChecking;
	}

	@Override
	protected byte[] enterCommand() {
		return new byte[] {(byte) 0xF0, mcuID};
	}

	@Override
	protected boolean checkImage(byte[] image) {
		if (image.length < 2)
			return false;
		// Byte 0 of the image is the MCU ID it was built for. Pass checking skips only this
		// compare, not the 2-byte minimum length.
		if (!passChecking && image[0] != mcuID) {
			mout.println(String.format("The file is for MCU %02Xh, this MCU is %02Xh", image[0], mcuID));
			return false;
		}
		return true;
	}

	/**
	 * checkImage and enterCommand both read mcuID, so it is set before update(). Calling update()
	 * directly uses a zero ID.
	 */
	public boolean update(byte mcuID) {
		this.mcuID = mcuID;
		return update();
	}
}
