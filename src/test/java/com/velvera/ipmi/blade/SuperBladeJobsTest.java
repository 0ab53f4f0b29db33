package com.velvera.ipmi.blade;

import static com.velvera.ipmi.JobRunner.out;
import static com.velvera.ipmi.JobRunner.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.velvera.ipmi.BmcStandIn;

import java.io.File;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * One run per blade job through the program's start, against the BMC stand-in. The stand-in is
 * no CMM: the jobs end with their own message and status.
 */
public class SuperBladeJobsTest {

	@BeforeClass
	public static void startBmc() {
		BmcStandIn.start();
	}

	/**
	 * Expects status 150 and the slave-CMM message from a job that needs the master CMM.
	 */
	private static void slave(String... command) {
		assertEquals(out, 150, run(command));
		assertTrue(out, out.contains("unavailable for slave CMM"));
	}

	@Test
	public void superbladeChassisJobs() {
		slave("superblade", "system");
		slave("superblade", "failure");
		slave("superblade", "listtemp");
		slave("superblade", "midPlaneFRU");
		slave("superblade", "powerconsumption");
		slave("superblade", "blade", "status");
		slave("superblade", "cmm", "status");
		slave("superblade", "cmm", "1", "status");
		slave("superblade", "cmm", "2", "syncfg");
		slave("superblade", "cmm", "1", "bladeMode");
		slave("superblade", "burst", "allup");
		slave("superblade", "ib", "1,2", "power", "on");
		slave("superblade", "burst", "allsoftdown");
	}

	@Test
	public void cmmJobsOfTheConnectedCMM() {
		// the stand-in reports no CMM it is connected to
		assertEquals(out, 152, run("superblade", "cmm", "1", "time"));
		assertTrue(out, out.contains("only available for the CMM connected"));
		assertEquals(out, 152, run("superblade", "cmm", "1", "ver"));
		// A CMM index outside 1..2 gives status 147 along with the usage line.
		assertEquals(out, 147, run("superblade", "cmm", "3", "reset"));
		assertTrue(out, out.contains("CMM Index out of range") && out.contains("Usage: superblade cmm <1|2> reset"));
		// 147 also covers a missing flash file and a blade mode above 255.
		assertEquals(out, 147, run("superblade", "cmm", "1", "flash", "/nonexistent.bin"));
		assertTrue(out, out.contains("not found"));
		assertEquals(out, 147, run("superblade", "cmm", "1", "bladeMode", "256"));
		assertTrue(out, out.contains("mode should be 0-255"));
	}

	@Test
	public void bladeIndexJobs() {
		// Index errors give 147: a bad range word, and indexes beyond the blades or gigabit
		// switches.
		assertEquals(out, 147, run("superblade", "blade", "1-x", "status"));
		assertTrue(out, out.contains("Index format"));
		assertEquals(out, 147, run("superblade", "blade", "3", "power"));
		assertTrue(out, out.contains("blade Index out of range"));
		assertEquals(out, 147, run("superblade", "gigabit", "5", "status"));
		assertTrue(out, out.contains("Gigabit switch Index out of range"));
	}

	@Test
	public void microbladeJobsNeedMicroCMM() {
		// Status 153 means the connected device is not a MicroCMM.
		assertEquals(out, 153, run("microblade", "summary"));
		assertTrue(out, out.contains("only supports MicroCMM"));
	}

	@Test
	public void scriptGeneratorsWriteScripts() throws Exception {
		File image = File.createTempFile("bios", ".bin");
		File script = File.createTempFile("update", ".sh");
		image.deleteOnExit();
		script.deleteOnExit();
		// Both generators write to the same script file, so the second run replaces the first
		// one's content; the image's absolute path goes into the script.
		assertEquals(out, 0, run("genMicroBladeBIOSUpdateScript", image.getPath(), script.getPath()));
		String text = new String(Files.readAllBytes(script.toPath()));
		assertTrue(text, text.contains("bios update \"$IMAGE\"") && text.contains(image.getAbsolutePath()));
		assertEquals(out, 0, run("genMicroBladeBMCUpdateScript", image.getPath(), script.getPath()));
		assertTrue(new String(Files.readAllBytes(script.toPath())).contains("ipmi flash \"$IMAGE\""));
		// A missing image file gives status 149.
		assertEquals(out, 149, run("genMicroBladeBMCUpdateScript", "/nonexistent.bin", script.getPath()));
	}
}
