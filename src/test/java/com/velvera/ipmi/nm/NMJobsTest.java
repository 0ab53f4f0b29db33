package com.velvera.ipmi.nm;

import static com.velvera.ipmi.JobRunner.out;
import static com.velvera.ipmi.JobRunner.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.velvera.ipmi.BmcStandIn;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * One run per Node Manager job (nm, nm20, nm30, nm40) through the program's start, against the
 * BMC stand-in. The stand-in has an NM OEM SDR that points to a management engine at IPMB address
 * 2Ch (reached with Send Message): the ME answers the standard requests (device ID, SEL time,
 * sensors) but not the Node Manager ones (NetFn 2Eh, completion code C1h), and reports no NM
 * version, so the NM 3.0/4.0 jobs stop at that check. Each job must end in its own output or
 * message, never a stack trace; a wrong argument prints the usage first.
 */
public class NMJobsTest {

	@BeforeClass
	public static void startBmc() {
		BmcStandIn.start();
	}

	/** The job ends with a status of its own and a message, no stack trace. */
	private static void ownMessage(String... command) {
		int status = run(command);
		// A job the ME cannot answer must end with a status other than 0.
		assertNotEquals(out, 0, status);
		// Stack trace frame lines start with a tab and "at ".
		assertFalse(out, out.contains("\tat "));
		// An empty output fails too; the job must say why it stopped.
		assertTrue(out, out.trim().length() > 0);
	}

	@Test
	public void nmVer() {
		ownMessage("nm", "ver");
	}

	@Test
	public void nmCap() {
		ownMessage("nm", "cap");
	}

	@Test
	public void nmStatus() {
		ownMessage("nm", "status", "enable");
	}

	@Test
	public void nmStat() {
		ownMessage("nm", "stat", "1");
	}

	@Test
	public void nmTState() {
		ownMessage("nm", "tState");
	}

	@Test
	public void nmAlert() {
		ownMessage("nm", "alert");
	}

	@Test
	public void nmAddPolicy() {
		ownMessage("nm", "addPolicy", "1", "200", "6000", "10");
	}

	@Test
	public void nmDelPolicy() {
		// a Get Policy refused as invalid counts as the policy being gone already
		assertEquals(out, 0, run("nm", "delPolicy", "1"));
		assertTrue(out, out.contains("Invalid"));
	}

	@Test
	public void nm20Ver() {
		ownMessage("nm20", "ver");
	}

	@Test
	public void nm20Cap() {
		ownMessage("nm20", "cap", "0", "0");
	}

	@Test
	public void nm20Alert() {
		ownMessage("nm20", "alert");
	}

	@Test
	public void nm20AddPowerPolicy() {
		ownMessage("nm20", "addPowerPolicy", "1", "100", "6000", "10");
	}

	@Test
	public void nm20AddPolicy() {
		ownMessage("nm20", "addPolicy", "0", "1", "0", "0", "1", "200", "6000", "0", "10");
	}

	@Test
	public void nm20GetPolicy() {
		ownMessage("nm20", "getPolicy", "0", "1");
	}

	@Test
	public void nm20ScanPolicy() {
		assertEquals(out, 0, run("nm20", "scanPolicy"));
		// The scan finds no policy and still ends with 0.
		assertTrue(out, out.contains("Total Policies = 0"));
	}

	@Test
	public void nm20CpuMemTemp() {
		ownMessage("nm20", "cpuMemTemp");
	}

	@Test
	public void nm20GetAlertThreshold() {
		ownMessage("nm20", "getAlertThreshold", "0", "1");
	}

	@Test
	public void nm20SetAlertThreshold() {
		ownMessage("nm20", "setAlertThreshold", "0", "1", "2", "100", "200");
	}

	@Test
	public void nm20SetPowerDrawRange() {
		ownMessage("nm20", "setPowerDrawRange", "0", "100", "500");
	}

	@Test
	public void nm20PolicySuspendPeriodGet() {
		ownMessage("nm20", "policySuspendPeriod", "get", "0", "1");
	}

	@Test
	public void nm30CupsData() {
		ownMessage("nm30", "cupsData");
	}

	@Test
	public void nm30SetCupsPolicy() {
		ownMessage("nm30", "setCupsPolicy", "1", "0", "1", "50", "10");
	}

	@Test
	public void nm30EnableDisableCupsPolicy() {
		ownMessage("nm30", "enableCupsPolicy", "1");
		ownMessage("nm30", "disableCupsPolicy", "2");
	}

	@Test
	public void nm40GetTurboSyncRatio() {
		ownMessage("nm40", "getTurboSyncRatio", "0", "255");
	}

	@Test
	public void nm40SetTurboSyncRatio() {
		ownMessage("nm40", "setTurboSyncRatio", "255", "0");
	}

	/** The jobs whose requests the ME refuses (C1h), or that stop at the NM 3.0 check. */
	@Test
	public void jobsRefusedByTheManagementEngine() {
		// Some of these take their argument and some don't; both forms must end in the ME's
		// refusal.
		String[][] jobs = {{"nm", "resetStat"}, {"nm", "resetStat", "1"}, {"nm", "pstate"}, {"nm", "pstate", "2"},
				{"nm", "ptstate"}, {"nm", "scanPolicy"}, {"nm", "getPolicy", "1"}, {"nm", "enablePolicy", "1"},
				{"nm", "disablePolicy", "1"}, {"nm20", "reset"}, {"nm20", "reset2Default"}, {"nm20", "updateMode"},
				{"nm20", "powerOff"}, {"nm20", "selfTest"}, {"nm20", "oemGetPower"}, {"nm20", "oemGetTemp"},
				{"nm20", "globalEnable"}, {"nm20", "globalDisable"}, {"nm20", "domainEnable", "1"},
				{"nm20", "domainDisable", "1"}, {"nm20", "policyEnable", "0", "1"}, {"nm20", "policyDisable", "0", "1"},
				{"nm20", "delPolicy", "0", "1"}, {"nm20", "statistics", "1"}, {"nm20", "resetStatistics", "1", "0", "1"},
				{"nm20", "pstate"}, {"nm20", "tstate"}, {"nm20", "ptstate"}, {"nm20", "cpuCore"},
				{"nm20", "setTotalPower", "500"}, {"nm20", "hostCpuData"}, {"nm30", "cupsCap"}, {"nm30", "cupsConfig"},
				{"nm30", "cupsPolicy", "1"}, {"nm30", "cupsCoreReading"}, {"nm30", "cupsIOReading"},
				{"nm30", "cupsMemoryReading"}};
		for (String[] job : jobs) {
			ownMessage(job);
			// Either the ME refused with C1h, or the job stopped at the NM 3.0 check.
			assertTrue(out, out.contains("(0xC1)") || out.contains("does not support Node Manager 3.0"));
		}
	}

	/** The jobs that read what the stand-in's SDR and ME answer. */
	@Test
	public void jobsAnsweredByTheManagementEngine() {
		// Even entries are jobs. Each odd entry holds the text its job must print.
		String[][] jobs = {{"nm", "detect"}, {"Location                  = IPMB channel 0, slave address 2Ch"},
				{"nm20", "nmSDR"}, {"Operational Capabilities Sensor = 1Ah"},
				{"nm20", "deviceID"}, {"Device ID         = 50h"},
				{"nm20", "selTime"}, {"SEL Time = "},
				{"nm20", "runMode"}, {"ME Run Mode = Operational mode"},
				{"nm20", "listImagesInfo"}, {"Platform = Romley"},
				{"nm20", "sensor"}, {"25 %"},
				{"nm20", "summary"}, {"Intel NM not implemented/enabled"}};
		// Steps by two, over one job and its expected text.
		for (int i = 0; i < jobs.length; i += 2) {
			assertEquals(out, 0, run(jobs[i]));
			assertTrue(out, out.contains(jobs[i + 1][0]) && !out.contains("\tat "));
		}
	}

	@Test
	public void wrongArgumentsPrintUsage() {
		// Four values where five are needed give the count message and 147.
		assertEquals(out, 147, run("nm20", "setAlertThreshold", "0", "1", "2", "100"));
		assertTrue(out, out.contains("Please input correct count"));
		// A max of 40000 is refused with the usage.
		assertEquals(out, 147, run("nm20", "setPowerDrawRange", "0", "100", "40000"));
		assertTrue(out, out.contains("setPowerDrawRange <domain ID> <min> <max>"));
		// A socket without a core is a wrong call.
		assertEquals(out, 147, run("nm40", "getTurboSyncRatio", "0"));
		assertTrue(out, out.contains("getTurboSyncRatio <socket> <core>"));
		// Domain 3 is refused, and the message lists the domain IDs.
		assertEquals(out, 147, run("nm30", "setCupsPolicy", "3", "0", "1", "50", "10"));
		assertTrue(out, out.contains("domainId:"));
		// Pairs of job and usage text, as above. Each one must end with 147.
		String[][] usages = {{"nm", "resetStat", "x"}, {"resetStat [policy id]"}, {"nm", "getPolicy"}, {"getPolicy <id>"},
				{"nm", "disablePolicy", "300"}, {"disablePolicy <id>"},
				{"nm20", "policyDisable", "0"}, {"policyDisable <domainId> <policyId>"},
				{"nm20", "statistics"}, {"statistics <mode>"}, {"nm20", "setTotalPower", "0"}, {"setTotalPower <budget>"},
				{"nm30", "cupsPolicy", "3"}, {"cupsPolicy <domainId>"}};
		for (int i = 0; i < usages.length; i += 2) {
			assertEquals(out, 147, run(usages[i]));
			assertTrue(out, out.contains(usages[i + 1][0]));
		}
	}
}
