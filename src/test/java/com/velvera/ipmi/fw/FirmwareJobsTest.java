package com.velvera.ipmi.fw;

import static com.velvera.ipmi.JobRunner.out;
import static com.velvera.ipmi.JobRunner.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.velvera.ipmi.BmcStandIn;
import com.velvera.ipmi.IPMICMMOEMCommand;
import com.velvera.ipmi.ScriptedInterface;
import com.velvera.ipmi.text.TPLCMCUpdateCommand;
import com.velvera.ipmi.text.VRMUpdate3746Command;
import com.velvera.ipmi.text.VRMUpdate3897Command;

import java.io.File;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * One run per firmware, power supply and inventory job through the program's start, against the
 * BMC stand-in. The stand-in knows none of the OEM requests these jobs send, so each ends with its
 * own message; a licence job reports that no key is installed.
 */
public class FirmwareJobsTest {

	@BeforeClass
	public static void startBmc() {
		BmcStandIn.start();
	}

	private static void says(String text, String... command) {
		run(command);
		assertTrue(out, out.contains(text));
		assertFalse(out, out.contains("Exception"));
	}

	private static File temp(String suffix, byte[] content) throws Exception {
		File f = File.createTempFile("fw-", suffix);
		f.deleteOnExit();
		Files.write(f.toPath(), content);
		return f;
	}

	@Test
	public void mdrJobs() {
		run("mdr", "smbios", "summary");
		assertTrue(out, out.toLowerCase().contains("not supported"));
		says("Filename is needed", "mdr", "smbios", "dumpToFile");
		run("mdr", "cableID");
		assertFalse(out, out.contains("Exception"));
	}

	@Test
	public void diagJobs() throws Exception {
		says("this device does not support diagnostic", "diag", "start", "iso", "diag.iso");
		says("this device does not support diagnostic", "diag", "download", "result.bin");
		says("Usage: diag display", "diag", "display");

		byte[] json = "{\"Result\":\"PASS\"}".getBytes();
		byte[] file = new byte[32 + json.length];
		System.arraycopy("_DIAG".getBytes(), 0, file, 0, 5);
		file[5] = 0x01;
		file[6] = (byte) json.length;
		file[10] = (byte) 0xE8; file[11] = 0x07; file[12] = 6; file[13] = 11; file[14] = 8; file[15] = 30; file[16] = 5;
		System.arraycopy(json, 0, file, 32, json.length);
		assertEquals(out, 0, run("diag", "display", temp(".json", file).getPath()));
		assertTrue(out, out.contains("size = " + json.length));
		assertTrue(out, out.contains("time = 2024/6/11 8:30:5"));
		assertTrue(out, out.contains("{\"Result\":\"PASS\"}"));
		says("Not a diagnostic result file", "diag", "display", temp(".json", json).getPath());
	}

	@Test
	public void powerSupplyAndVrmJobs() throws Exception {
		for (String job : new String[] {"pminfo", "psfruinfo", "psbbpinfo"}) {
			run(job);
			assertFalse(job + ": " + out, out.contains("Exception"));
		}
		says("[<busId> <SlaveAddr>] both parameters required", "pminfo", "1");
		run("psu", "check");
		assertFalse(out, out.contains("Exception"));
		says("Usage: psu update <slaveAddr> < file>", "psu", "update");
		says("Please specify the psf file path.", "vrm", "fileformat");
		File vrm = temp(".psf", "// VRM settings\n0 21 0000000110100101 // VOUT_COMMAND\n0 1 00000000 config\n".getBytes());
		says("adress: 4021 value: A5 01", "vrm", "fileformat", vrm.getPath());
		says("Please specify the psf file path.", "vrm", "update", "memUpdate");
		says("Read memory VRM failed", "vrm", "update", "memCheck", vrm.getPath());
		says("Usage: rt2fan <lowLimit> <highLimit>", "rt2fan", "5");
		run("rt2fan", "1", "5");
		assertFalse(out, out.contains("Exception"));
	}

	/** Runs the LCMC update of the jed file over the scripted BMC; returns its status. */
	private static int runLcmc(File jed, ScriptedInterface s) throws Exception {
		TPLCMCUpdateCommand lcmc = new TPLCMCUpdateCommand() {{
			ipmiCMMOEMCommand = new IPMICMMOEMCommand(s);
			parameters = new String[] {jed.getPath()};
		}};
		try {
			lcmc.runCommand();
		} finally {
			new File("temp.bin").delete();
		}
		return lcmc.getStatusCode();
	}

	@Test
	public void lcmcWriteThatKeepsFailingEndsWith148() throws Exception {
		String row = new String(new char[128]).replace('\0', '1');
		File jed = temp(".jed", ("L0000000\n" + row + "\nEND CONFIG DATA\n").getBytes());
		ScriptedInterface s = new ScriptedInterface();
		for (int i = 0; i < 10; i++)
			s.reply(0, 0, 0);                                  // speed test
		s.reply(0).reply(0, 0x01, 0x2B, 0xD0, 0x43);           // configuration mode, device ID
		for (int i = 0; i < 3; i++)                            // erase, idle, address, page, idle, program fail
			s.reply(0).reply(0, 0).reply(0).reply(0).reply(0, 0).reply(0, 0, 0x20, 0, 0);
		assertEquals(148, runLcmc(jed, s));
	}

	@Test
	public void lcmcFileWithoutConfigurationRowsLeavesTheDeviceAlone() throws Exception {
		File jed = temp(".jed", "L0000000\n0101\nEND CONFIG DATA\n".getBytes());
		ScriptedInterface s = new ScriptedInterface();
		for (int i = 0; i < 10; i++)
			s.reply(0, 0, 0);                                  // speed test
		assertEquals(148, runLcmc(jed, s));
		assertEquals(10, s.sent.size());
	}

	@Test
	public void vrm3897ReadBackMismatchIsNoSuccess() throws Exception {
		File psf = temp(".psf", "0 21 0000000110100101 // VOUT_COMMAND\n".getBytes());
		ScriptedInterface s = new ScriptedInterface();
		for (int i = 0; i < 8; i++)
			s.reply(0);                                        // 2 before, 1 register, 5 after
		s.reply(0, 0xA5, 0x00);                                // read back A5 00, file has A5 01
		VRMUpdate3897Command vrm = new VRMUpdate3897Command() {{
			ipmiCMMOEMCommand = new IPMICMMOEMCommand(s);
			parameters = new String[] {psf.getPath()};
		}};
		vrm.runCommand();
		assertEquals(149, vrm.getStatusCode());
	}

	@Test
	public void vrm3746ReadBackMismatchIsNoSuccess() throws Exception {
		File psf = temp(".psf", "0 21 0000000110100101 // VOUT_COMMAND\n".getBytes());
		ScriptedInterface s = new ScriptedInterface().reply(0);  // sensor polling off
		for (int i = 0; i < 29; i++)
			s.reply(0);                                        // fixed writes and one register per file
		s.reply(0, 0xA5, 0x01).reply(0, 0xA5, 0x00).reply(0);  // file 1 matches, file 2 does not; polling on
		VRMUpdate3746Command vrm = new VRMUpdate3746Command() {{
			ipmiCMMOEMCommand = new IPMICMMOEMCommand(s);
			parameters = new String[] {psf.getPath(), psf.getPath()};
		}};
		vrm.runCommand();
		assertEquals(149, vrm.getStatusCode());
	}

	@Test
	public void licenceJobsReportNoKey() {
		run("nodekey", "list");
		assertTrue(out, out.contains("No Node product key activated") || out.contains("Query productKey fail"));
		says("Invalid parameter", "nodekey", "remove", "9");
		says("The node product key needs to be activated", "wsiso", "status");
		says("The node product key needs to be activated", "bios", "configdownload", "cfg.bin");
	}

	@Test
	public void bmcFlashJobs() throws Exception {
		says("Firmware filename is needed", "ipmi", "flash");
		File fw = temp(".bin", new byte[64]);
		says("Invalid preserve config value [0|1]", "ipmi", "flash", fw.getPath(), "2");
		says("updating SIM BMC firmware", "ipmi", "flash", fw.getPath());
		says("updating SIM(W) BMC firmware", "ipmi", "flashw", fw.getPath());
		says("updating SIM(X9) BMC firmware", "ipmi", "flashx9", fw.getPath());
	}

	@Test
	public void biosJobs() throws Exception {
		says("This device doesn't support BIOS commands", "bios", "isActivated");
		says("Can not get BIOS date", "bios", "ver");
		byte[] image = new byte[0x3000];
		byte[] block = "$BID\u0009\u001A3.1a            06/11/2024X13TEST".getBytes("ISO-8859-1");
		System.arraycopy(block, 0, image, 0x2800, block.length);
		says("Board ID     : 091A\nModel        : X13TEST\nBIOS version : 3.1a\nBuild date   : 06/11/2024",
				"bios", "imageVer", temp(".bin", image).getPath());
		says("BIOS File invalid", "bios", "imageVer", temp(".bin", new byte[0x2100]).getPath());
		says("Invalid key format", "bios", "setKey", "not-a-key");
		says("Can not get system MAC address", "bios", "setKeys", temp(".txt", "00:11:22:33:44:55 0123-4567\n".getBytes()).getPath());
		says("Can not get system MAC address", "bios", "getMACs");
	}

	@Test
	public void oobBbpAndHealthJobs() {
		says("System is rebooting", "ipmi", "oob", "reboot");
		says("Usage: ipmi oob reboot", "ipmi", "oob", "reboot", "now");
		says("System health: ", "healthCheck");
		says("Usage: bbp autoDischarge", "bbp", "autoDischarge", "64");
		says("Usage: bbp shutDownTime", "bbp", "shutDownTime", "256");
		says("Cannot detect BBP FRU slave address", "bbp", "shutDown", "1");
	}
}
