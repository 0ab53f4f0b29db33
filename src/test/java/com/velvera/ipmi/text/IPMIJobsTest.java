/*
 * Runs the tool's IPMI, SEL, FRU, user, watchdog, power, LAN, DCMI and raw commands through
 * JobRunner.run, then checks the returned exit status and the text held in the statically imported
 * out field, which is read again after each run. Every test talks to the one BmcStandIn started
 * before the class. Settings a test writes, such as the asset tag, LAN address, watchdog timer,
 * power state or a user slot, stay on it for the tests that follow. Several tests therefore put
 * back what they changed, and the watchdog reset test depends on the order tests run in.
 */
package com.velvera.ipmi.text;

import static com.velvera.ipmi.JobRunner.out;
import static com.velvera.ipmi.JobRunner.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.velvera.ipmi.BmcStandIn;
import com.velvera.ipmi.IPMIInterfaceConfig;


import org.junit.BeforeClass;
import org.junit.Test;

/**
 * One run per standard IPMI job through the program's start, against the BMC stand-in
 * (stubs/bmc/superblade.emu holds the sensors, SEL, FRU and users looked for here).
 */
public class IPMIJobsTest {

	/**
	 * Starts the BMC once for the whole class, before any test sends it a command.
	 */
	@BeforeClass
	public static void startBmc() {
		BmcStandIn.start();
	}



	@Test
	public void sensorsShowConvertedReadings() {
		// Passing out as the assertion message makes a failing check print the whole command
		// output.
		assertEquals(out, 0, run("ipmi", "sensor"));
		// The sensor names and the RPM unit must both appear in the printed sensor table.
		assertTrue(out, out.contains("CPU Temp") && out.contains("12V") && out.contains("4200 RPM"));
	}

	@Test
	public void selInfoAndList() {
		assertEquals(out, 0, run("sel", "info"));
		assertTrue(out, out.contains("Entries"));
		// The SEL entries listed with --ipmi must name the CPU Temp sensor.
		assertEquals(out, 0, run("sel", "list", "--ipmi"));
		assertTrue(out, out.contains("CPU Temp"));
	}

	@Test
	public void fruReadAndWriteBack() {
		assertEquals(out, 0, run("ipmi", "fru"));
		assertTrue(out, out.contains("Product Name (PN) = Stand-in Server"));
		// The output of the write itself must already show the new asset tag value.
		assertEquals(out, 0, run("ipmi", "fruw", "PAT", "ASSET02"));
		assertTrue(out, out.contains("Product Asset Tag (PAT) = ASSET02"));
	}

	@Test
	public void fruBoardDateThatIsNoDateIsNotWritten() {
		assertEquals(out, 0, run("ipmi", "fru"));
		// Cuts the BDT line from "(BDT)" up to the next newline so it can be searched for later;
		// if "(BDT)" is missing, indexOf gives -1 and substring throws, so the test errors out.
		String date = out.substring(out.indexOf("(BDT)"), out.indexOf("\n", out.indexOf("(BDT)")));
		// The malformed date value must be refused with a non-zero status.
		assertNotEquals(out, 0, run("ipmi", "fruw", "BDT", "2010/07/1612"));
		assertTrue(out, out.contains("Date/Time format error."));
		// Reading the FRU again shows whether the refused write left the stored board date as it
		// was.
		assertEquals(out, 0, run("ipmi", "fru"));
		assertTrue(out, out.contains(date));
	}

	@Test
	public void userList() {
		assertEquals(out, 0, run("user", "list"));
		assertTrue(out, out.contains("ADMIN"));
	}

	@Test
	public void watchdogSetAndInfo() {
		// The first argument selects the time-out action: 0 is accepted here, while 1 is refused
		// in watchdogSetRefusedFails; the second argument, 300, is read back as the time-out.
		assertEquals(out, 0, run("ipmi", "watchdog", "set", "0", "300", "10"));
		assertEquals(out, 0, run("ipmi", "watchdog", "info"));
		// The 300 given to set is reported as "300.0 seconds".
		assertTrue(out, out.contains("300.0 seconds"));
	}

	@Test
	public void watchdogResetBeforeSetFails() {
		// JUnit's default order runs this before watchdogSetAndInfo: the stand-in's timer is not set yet
		assertEquals(out, 149, run("ipmi", "watchdog", "reset"));
		assertTrue(out, out.contains("Reset Timer Failure"));
	}

	@Test
	public void watchdogSetRefusedFails() {
		// the stand-in refuses a hard-reset time-out action
		assertEquals(out, 149, run("ipmi", "watchdog", "set", "1", "300", "10"));
		assertTrue(out, out.contains("Set Watchdog Timer Failure"));
	}

	/** Runs command with one managed host and no found host; the managed hosts are in use again after. */
	private static int runWithOneManagedHost(String... command) {
		IPMIInterfaceConfig host = new IPMIInterfaceConfig();
		host.setIp("192.0.2.1");
		// One managed host plus an emptied found buffer gives the case the mg tests need: fewer
		// found hosts than managed ones.
		HostCenter.getInstance().getDefaultHostBuffer().addHost(host);
		HostCenter.getInstance().getFoundHostBuffer().clear();
		try {
			return run(command);
		} finally {
			HostCenter.getInstance().getDefaultHostBuffer().removeHost(host);
			HostCenter.getInstance().switchToDefault();
		}
	}

	@Test
	public void mgFoundWithFewerFoundThanManagedHosts() {
		// With zero found hosts and one managed host, "mg found" must still exit 0.
		assertEquals(out, 0, runWithOneManagedHost("mg", "found"));
	}

	@Test
	public void mgLoadOfFewerHostsThanManaged() {
		// Loading a file that does not exist reports "file failed" and still exits 0.
		assertEquals(out, 0, runWithOneManagedHost("mg", "load", "/nonexistent.ser"));
		assertTrue(out, out.contains("file failed"));
	}

	@Test
	public void powerDownIsSeenByStatus() {
		assertEquals(out, 0, run("ipmi", "power", "down"));
		assertEquals(out, 0, run("ipmi", "power", "status"));
		assertTrue(out, out.contains("Power is currently off."));
		// Powers the host back up so the tests that follow see it on.
		assertEquals(out, 0, run("ipmi", "power", "up"));
		// no subcommand: the ACPI state (which the stand-in doesn't answer) and the usage
		assertEquals(out, 0, run("ipmi", "power"));
		assertTrue(out, out.contains("Available commands:"));
	}

	@Test
	public void lanIPSetIsReadBack() {
		assertEquals(out, 0, run("ipmi", "lan", "ip", "192.168.1.77"));
		assertEquals(out, 0, run("ipmi", "lan", "ip"));
		assertTrue(out, out.contains("192.168.1.77"));
		// Writes a second address so the BMC is not left on the test value; the status of this run
		// is not checked.
		run("ipmi", "lan", "ip", "192.168.1.50");
	}

	@Test
	public void userAddLevelByNameAndDelete() {
		// Adds user tester in slot 5, changes its level by name, reads slot 5 back and then
		// deletes the slot.
		assertEquals(out, 0, run("user", "add", "5", "tester", "Passw0rd1", "3"));
		assertEquals(out, 0, run("user", "levelByName", "tester", "2"));
		assertEquals(out, 0, run("user", "list", "5"));
		assertTrue(out, out.contains("tester") && out.contains(": User "));
		assertEquals(out, 0, run("user", "delete", "5"));
		// After the delete the name no longer resolves, so levelByName fails with 149.
		assertEquals(out, 149, run("user", "levelByName", "tester", "2"));
	}

	@Test
	public void dcmiUnsupportedByStandIn() {
		assertEquals(out, 153, run("dcmi", "cap"));
		assertTrue(out, out.contains("DCMI is not supported."));
	}

	@Test
	public void rawRefusedRequestFails() {
		// The BMC refuses this raw request, and its reply code C1 must appear in the output.
		assertEquals(out, 149, run("ipmi", "raw", "06", "ff"));
		assertTrue(out, out.contains("C1"));
	}

	@Test
	public void wrongArgumentPrintsUsage() {
		// Only the usage line for deletesdr is checked here; the status is ignored.
		run("ipmi", "deletesdr", "x");
		assertTrue(out, out.contains("Usage: ipmi deletesdr"));
	}
}
