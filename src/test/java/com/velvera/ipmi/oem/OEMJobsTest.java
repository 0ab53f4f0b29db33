package com.velvera.ipmi.oem;

import static com.velvera.ipmi.JobRunner.out;
import static com.velvera.ipmi.JobRunner.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.velvera.ipmi.BmcStandIn;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.util.Properties;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * One run per OEM job through the program's start, against the BMC stand-in. The stand-in
 * knows none of the OEM requests and answers them with an error completion code: each job must
 * end in its own message, never a stack trace.
 */
public class OEMJobsTest {

	@BeforeClass
	public static void startBmc() {
		BmcStandIn.start();
	}



	/**
	 * A refused job must exit nonzero and print something besides whitespace. It must also print
	 * no tab followed by "at ", the way stack frames begin.
	 */
	private static void refused(String... command) {
		int status = run(command);
		assertNotEquals(out, 0, status);
		assertFalse(out, out.contains("\tat "));
		assertTrue(out, out.trim().length() > 0);
	}

	@Test
	public void oemSettingsReportTheRefusal() {
		refused("ipmi", "oem", "x10cfg", "ntp", "list");
		refused("ipmi", "oem", "portService", "http");
		refused("ipmi", "oem", "lanMode");
	}

	@Test
	public void radiusTakesHostNameWithHyphen() {
		assertNotEquals(out, 147, run("ipmi", "oem", "x10cfg", "radius", "1", "1812", "radius-1.example.com", "secret"));
		assertFalse(out, out.contains("Address format:"));
	}

	@Test
	public void oemWrongArgumentPrintsUsage() {
		// 70000 is above the largest TCP port, 65535, so the job stops with usage text and 147.
		assertEquals(out, 147, run("ipmi", "oem", "portService", "http", "70000"));
		assertTrue(out, out.contains("Usage"));
	}

	@Test
	public void oemBackupReportsUnsupported() {
		refused("ipmi", "oem", "backup", new File(System.getProperty("java.io.tmpdir"), "oem-backup.bin").getPath());
		assertTrue(out, out.contains("Not a supported command"));
	}

	@Test
	public void tagLocExportWritesTheTagAndImportReadsIt() throws Exception {
		File file = File.createTempFile("tagloc", ".properties");
		// the stand-in holds a location tag record (stubs/bmc/superblade.emu)
		assertEquals(out, 0, run("tagLoc", "export", file.getPath()));
		Properties p = new Properties();
		try (FileInputStream in = new FileInputStream(file)) {
			p.load(in);
		}
		assertEquals("2012", p.getProperty("dataCenter"));
		assertEquals("1.2", p.getProperty("number"));
		assertEquals("Rack A", p.getProperty("oemString"));
		// a tag field out of range is refused before the tag is written
		try (FileWriter w = new FileWriter(file)) {
			// A data center value of 70000 is out of range, so import stops with 147 and "Invalid
			// tag file".
			w.write("dataCenter=70000\n");
		}
		assertEquals(out, 147, run("tagLoc", "import", file.getPath()));
		assertTrue(out, out.contains("Invalid tag file"));
		// a good file: the stand-in refuses to replace its SDR record
		try (FileWriter w = new FileWriter(file)) {
			w.write("dataCenter=1\nroom=2\nrow=3\nrack=4\nnumber=1.2\n");
		}
		refused("tagLoc", "import", file.getPath());
		assertTrue(out, out.contains("Tag location failed"));
		file.delete();
	}

	@Test
	public void hddReportsNoInterface() {
		refused("hdd", "info");
	}

	@Test
	public void hddMapOfOneDeviceReportsNoInterface() {
		// Mapping one device ends with its own status 99h and message rather than a generic
		// refusal.
		assertEquals(out, 0x99, run("hdd", "map", "0"));
		assertTrue(out, out.contains("This device does not support HDD interface"));
	}

	@Test
	public void nvmeInfoReportsTheRefusal() {
		refused("nvme", "info");
	}

	@Test
	public void melDownloadReportsTheRefusal() {
		refused("mel", "download", new File(System.getProperty("java.io.tmpdir"), "mel.txt").getPath());
	}

	@Test
	public void tasInfoReportsTheRefusal() {
		refused("tas", "info");
	}

	@Test
	public void tpNodeIDReportsTheRefusal() {
		refused("tp", "nodeID");
	}

	@Test
	public void sbbInfoReportsTheRefusal() {
		refused("sbb", "info");
	}

	@Test
	public void midFRUListReportsTheRefusal() {
		refused("midFRU", "list");
	}

	@Test
	public void ipmbBridgesARawRequest() {
		// Get Device ID, sent through Send Message to the BMC's own IPMB address
		assertEquals(out, 0, run("ipmi", "ipmb", "0", "20", "06", "01"));
		// The reply bytes are printed after "Return data ="; dropping the command byte below
		// leaves the arguments incomplete, which gives 147.
		assertTrue(out, out.contains("Return data = 20 01"));
		assertEquals(out, 147, run("ipmi", "ipmb", "0", "20", "06"));
	}

	/**
	 * A bridged request the BMC refuses exits with 149, distinct from the 147 of argument errors.
	 */
	@Test
	public void ipmbReportsTheCompletionCodeOfARefusedRequest() {
		// a command the BMC does not know: completion code C1h
		assertEquals(out, 149, run("ipmi", "ipmb", "0", "20", "06", "FF"));
	}

	@Test
	public void oemBoardUidHostNameKcsAndConfigFilesReportTheRefusal() throws Exception {
		refused("ipmi", "oem", "boardID");
		refused("ipmi", "oem", "uid", "on");
		refused("ipmi", "oem", "getHostName");
		refused("ipmi", "oem", "setHostName", "bmc-1");
		refused("ipmi", "oem", "kcsControl");
		// One temporary file is the output of backupCfg and getCfg. Once overwritten with a short
		// INI text, it becomes the input of setCfg and restore.
		File cfg = File.createTempFile("oem-cfg", ".bin");
		refused("ipmi", "oem", "backupCfg", cfg.getPath());
		refused("ipmi", "oem", "getCfg", cfg.getPath());
		try (FileWriter w = new FileWriter(cfg)) {
			w.write("[LAN]\nIP=10.0.0.2\n");
		}
		refused("ipmi", "oem", "setCfg", cfg.getPath());
		refused("ipmi", "oem", "restore", cfg.getPath());
		assertTrue(out, out.contains("Not a supported command"));
		cfg.delete();
		// blink is not an accepted uid state, and an underscore is rejected in a host name; both
		// are argument errors with 147.
		assertEquals(out, 147, run("ipmi", "oem", "uid", "blink"));
		assertEquals(out, 147, run("ipmi", "oem", "setHostName", "bad_name"));
	}

	@Test
	public void uniquePasswordSetReportsTheRefusal() {
		refused("ipmi", "oem", "uniquePassword", "set", "Passw0rd1");
	}

	@Test
	public void hddMapLogicalAndTpInfoReportTheRefusal() {
		refused("hdd", "mapLogical");
		refused("tp", "info");
	}
}
