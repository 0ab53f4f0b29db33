package com.velvera.ipmi.task;

import static com.velvera.ipmi.JobRunner.out;
import static com.velvera.ipmi.JobRunner.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.velvera.ipmi.BmcStandIn;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * One run per deploy and mbt job through the program's start against the BMC stand-in, which is
 * neither an AMI BMC nor a CMM and has none of the RoT OEM commands: each job ends in its own
 * message.
 */
public class DeployMBTJobsTest {
	/**
	 * Created once in startBmc and removed when the JVM exits; no test reads its content.
	 */
	private static File iso;

	@BeforeClass
	public static void startBmc() throws Exception {
		BmcStandIn.start();
		iso = File.createTempFile("deploy", ".iso");
		iso.deleteOnExit();
	}

	/**
	 * The exit status is ignored; only the output text is checked.
	 */
	private static void expect(String text, String... command) {
		run(command);
		assertTrue(out, out.contains(text));
	}

	@Test
	public void deployOneNeedsAMIBMC() {
		expect("This function is unavailable for slave CMM", "deploy", "one", iso.getPath());
		// Without the file argument, the job reports the missing ISO name instead.
		expect("ISO filename needed", "deploy", "one");
	}

	@Test
	public void deployAllAndCheckNeedMasterCMM() {
		// deploy all exits with 150 when the BMC is not a master CMM.
		assertEquals(out, 150, run("deploy", "all", iso.getPath()));
		assertTrue(out, out.contains("unavailable for slave CMM"));
		expect("unavailable for slave CMM", "deploy", "check");
	}

	@Test
	public void deployStatusAndClear() {
		expect("No deploy task", "deploy", "status");
		expect("No deploy task", "deploy", "clear");
	}

	@Test
	public void mbtStartFindsStandInAndStops() throws Exception {
		File dir = Files.createTempDirectory("mbt").toFile();
		File ini = new File(dir, "mbt.ini");
		FileWriter w = new FileWriter(ini);
		w.write("ecoPath=" + dir.getPath() + "\nipmiAccount=ADMIN/ADMIN\n");
		w.close();
		assertEquals(out, 0, run("mbt", "start", ini.getPath()));
		assertTrue(out, out.contains("MBT process started on 127.0.0.0/24"));
		long end = System.currentTimeMillis() + 60000;
		do {
			Thread.sleep(1000);
			run("mbt", "found");
		} while (!out.contains("board ID can't be read") && System.currentTimeMillis() < end);
		// the stand-in has no board ID (OEM command), so no ECO task starts for it
		assertTrue(out, out.contains("127.0.0.1") && out.contains("board ID can't be read"));
		expect("MBT process     : Running", "mbt", "status");
		expect("board ID can't be read", "mbt", "monitor");
		// Stopping comes last, after status and monitor have read the running process.
		expect("MBT process stopped", "mbt", "stop");
	}

	@Test
	public void mbtWrongArgumentsAndUnknownTask() {
		// Start without a config file is an argument error, 147, with the usage text.
		assertEquals(147, run("mbt", "start"));
		assertTrue(out, out.contains("Usage: mbt start <config file>"));
		expect("MBT process start failed", "mbt", "start", "/nonexistent/mbt.ini");
		expect("Task 77 not found or still running", "mbt", "remove", "77");
		expect("Usage: mbt oem $TASKID <option>", "mbt", "oem");
		expect("TaskID(77) not found", "mbt", "oem", "77", "bmc1");
	}

	@Test
	public void mbtDeactivateKeyFailsWithoutLicence() {
		expect("Product Key ... Failed", "mbt", "deactivateKey");
	}

	@Test
	public void mbtRoTCommandsReportUnsupportedBMC() {
		expect("Get provision state failed: Invalid Command (0xC1)", "mbt", "rot", "provision", "status");
		expect("Get RoT CPLD key status failed", "mbt", "rot", "cpld", "keyStatus");
		expect("Get RoT CPLD version failed", "mbt", "rot", "cpld", "version");
		expect("Copy failed", "mbt", "rot", "copy", "-bmc", "-backup");
		expect("Erase failed", "mbt", "rot", "erase", "-bios", "-staging");
	}
}
