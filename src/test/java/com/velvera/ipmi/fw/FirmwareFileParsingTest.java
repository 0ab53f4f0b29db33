package com.velvera.ipmi.fw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.velvera.ipmi.CRC8;
import com.velvera.ipmi.IPMIPowerSupplyFWUpdater;
import com.velvera.ipmi.ScriptedInterface;
import com.velvera.ipmi.text.VRMFileFormatCommand;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/**
 * Parsing of the firmware files the psu and vrm jobs read, and the PMBus packet error code.
 */
public class FirmwareFileParsingTest {

	@Test
	public void powerSupplyImageHeaderGivesItsFields() throws Exception {
		byte[] image = new byte[40];
		image[0] = 0x12;
		image[1] = 0x34;
		System.arraycopy("IMGINFO1".getBytes(), 0, image, 2, 8);
		System.arraycopy("PWS-2K04A-1R ".getBytes(), 0, image, 10, 13);
		image[23] = 1; image[24] = 2; image[25] = 3;          // FW 1.2.3
		image[26] = 'A'; image[27] = '1';                      // REV A.1
		image[28] = 0x00; image[29] = (byte) 0x80;             // block size 128
		image[30] = 0x00; image[31] = 0x32;                    // write time 50 ms
		File f = File.createTempFile("psu", ".bin");
		f.deleteOnExit();
		Files.write(f.toPath(), image);

		IPMIPowerSupplyFWUpdater updater = new IPMIPowerSupplyFWUpdater(null);
		IPMIPowerSupplyFWUpdater.FirmwareFile file = updater.new FirmwareFile(f.getPath());
		file.load();
		IPMIPowerSupplyFWUpdater.FirmwareImageHeader header = file.getFirmwareImageHeader();
		assertEquals("PWS-2K04A-1R ", header.getModelNameString());
		assertEquals("IMGINFO1", header.getImageInfo());
		assertEquals(128, header.getBlockSize());
		assertEquals(50, header.getWriteTime());
		assertTrue(header.toDisplayString().contains("FW Version   = 1.2.3"));
		assertTrue(header.toDisplayString().contains("PWS Revision = REVA.1"));
	}

	@Test
	public void powerSupplyOfAnotherKnownHardwareRevisionIsRefused() throws Exception {
		byte[] image = new byte[2000];
		System.arraycopy("PWS-2K04A-1R ".getBytes(), 0, image, 10, 13);
		image[23] = 1; image[24] = 2; image[25] = 3;          // FW 1.2.3
		image[26] = 'B'; image[27] = '1';                      // REV B.1
		File f = File.createTempFile("psu", ".bin");
		f.deleteOnExit();
		Files.write(f.toPath(), image);
		int[] guid = new int[16];
		// slave check, then the PSU's capability, FW 1.2.2, revision REVA.1, model and upload mode
		ScriptedInterface s = new ScriptedInterface().reply(0, guid).reply(0, 0x17).reply(0, guid).reply(0, 0x02)
				.reply(0, 3, 2, 2, 1, 0).reply(0, "\u0006REVA.1\0".chars().toArray())
				.reply(0, "\rPWS-2K04A-1R \0".chars().toArray()).reply(0, guid).reply(0).reply(0, 0x01).reply(0).reply(0, 0x02);
		IPMIPowerSupplyFWUpdater updater = new IPMIPowerSupplyFWUpdater(s);
		updater.setFirmwareName(f.getPath());
		try {
			updater.update((byte) 0xB0);
			fail("firmware for REV B.1 must not go to a REV A.1 supply");
		} catch (Exception ex) {
			assertEquals("Invalid FW file, different HW Revision from PWS", ex.getMessage());
		}
	}

	@Test
	public void vrmLineGivesAddressAndValueBytes() {
		VRMFileFormatCommand cmd = new VRMFileFormatCommand();
		String line = "0 21 0000000110100101 // VOUT_COMMAND";
		assertEquals((byte) 0x21, cmd.get_Adress(line));
		byte[] value = cmd.get_data(line);
		assertEquals((byte) 0xA5, value[0]);   // low byte
		assertEquals((byte) 0x01, value[1]);   // high byte
	}

	@Test
	public void pmbusPacketErrorCode() {
		// CRC-8/SMBUS check value of "123456789"
		assertEquals((byte) 0xF4, CRC8.crc8("123456789".getBytes()));
	}
}
