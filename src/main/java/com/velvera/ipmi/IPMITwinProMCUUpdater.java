package com.velvera.ipmi;

import com.velvera.ipmi.text.MOut;

import java.io.File;
import java.nio.file.Files;

/**
 * Updates the firmware of the Twin backplane MCU over the BMC's I2C master write-read (bus 7,
 * address 80h, see IPMITwinProCommand): F0h enters the boot loader (reply 00h ready), F1h
 * addrHi addrLo data writes one page, F2h sumHi sumLo asks the MCU to check the 16-bit sum of
 * the whole image (reply 00h good), F3h leaves the boot loader and restarts the MCU (and the
 * Twin system with it).
 */
public class IPMITwinProMCUUpdater extends IPMICommand {
	protected MOut mout = MOut.G();
	protected String mcuFirmwareName;
	protected byte[] mcuFirmware;
	protected int pageSize = 16;
	protected IPMITwinProCommand twinPro;

	public IPMITwinProMCUUpdater(IPMIInterface ipmiInterface) {
		super(ipmiInterface);
		twinPro = new IPMITwinProCommand(ipmiInterface);
	}

	public void setMOut(MOut mout) {
		this.mout = mout;
	}

	public void setMCUFirmwareName(String name) {
		this.mcuFirmwareName = name;
	}

	public void setMCUFirmware(byte[] firmware) {
		this.mcuFirmware = firmware;
	}

	/**
	 * Adds every byte as unsigned and keeps the low 16 bits. For example, bytes FFh, 01h and 02h
	 * sum to 258 (0102h), which is sent as F2h 01h 02h.
	 */
	static int checksum(byte[] image) {
		int sum = 0;
		for (byte b : image)
			sum += b & 0xFF;
		return sum & 0xFFFF;
	}

	/**
	 * The first byte of the enter command's data; the older MCUs take no family byte.
	 */
	protected byte[] enterCommand() {
		return new byte[] {(byte) 0xF0};
	}

	protected boolean checkImage(byte[] image) {
		return image.length > 0;
	}

	public boolean update() {
		try {
			// A firmware given through setMCUFirmware is used as it is; only without one is the
			// file read here.
			if (mcuFirmware == null)
				mcuFirmware = Files.readAllBytes(new File(mcuFirmwareName).toPath());
			if (!checkImage(mcuFirmware)) {
				mout.println("MCU firmware file is invalid: " + mcuFirmwareName);
				return false;
			}
			byte[] ready = twinPro.sendTwinPro80hCommand((byte) 1, enterCommand());
			if (ready == null || ready.length == 0 || ready[0] != 0) {
				mout.println("MCU cannot enter update mode");
				return false;
			}
			mout.print("Updating MCU:|");
			int shown = 0;
			// Each page is F1h, the start address high byte first, then up to pageSize bytes. With
			// 16-byte pages, a 40-byte image goes as 16, 16 and 8 bytes at 0000h, 0010h and 0020h.
			for (int addr = 0; addr < mcuFirmware.length; addr += pageSize) {
				int n = Math.min(pageSize, mcuFirmware.length - addr);
				byte[] page = new byte[3 + n];
				page[0] = (byte) 0xF1;
				page[1] = (byte) (addr >> 8);
				page[2] = (byte) addr;
				System.arraycopy(mcuFirmware, addr, page, 3, n);
				// Page writes and F3h ignore any reply; only entering the boot loader and the sum
				// check look at one.
				twinPro.sendTwinPro80hCommand((byte) 0, page);
				// The bar has 50 marks, one per 2 percent, and shown carries over so each mark
				// prints only once.
				int percent = (addr + n) * 100 / mcuFirmware.length;
				for (; shown < percent / 2; shown++)
					mout.print(">");
			}
			mout.println("|");
			int sum = checksum(mcuFirmware);
			byte[] check = twinPro.sendTwinPro80hCommand((byte) 1, new byte[] {(byte) 0xF2, (byte) (sum >> 8), (byte) sum});
			if (check == null || check.length == 0 || check[0] != 0) {
				mout.println("MCU firmware checksum error");
				return false;
			}
			twinPro.sendTwinPro80hCommand((byte) 0, new byte[] {(byte) 0xF3});
			mout.println("MCU update done");
			return true;
		} catch (Exception ex) {
			mout.println("MCU update failed: " + ex.getMessage());
			return false;
		}
	}
}
