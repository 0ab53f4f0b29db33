/*
 * Runs redfish, hwinfo and crashDump commands through SuperBladeTool.execute with a fixed address
 * and the ADMIN user. Output is captured by adding a PrintStream to MOut's outputs and pointing
 * System.out at it, and the exit status is kept in the static status field. Each test therefore
 * reads status right after the call it checks. BmcStandIn and RedfishStandInProcess are started
 * once before the class. Writes stay on the server, so a test usually writes a setting in one run
 * and reads it back in a second. generateCrashDump swaps in a local HTTPS server that scripts the
 * dump task's replies for one run, then starts RedfishStandInProcess again.
 */
package com.velvera.redfish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.velvera.ipmi.BmcStandIn;
import com.velvera.ipmi.GlobalDefine;
import com.velvera.ipmi.text.MOut;
import com.velvera.ipmi.text.SuperBladeTool;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.IntFunction;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The redfish jobs run through the tool's own start against the Redfish stand-in (and the BMC
 * stand-in, for the IPMI checks some of them make first).
 */
public class RedfishCommandsTest {
	/**
	 * Exit status of the latest runAs call, shared by every test and overwritten by each run.
	 */
	static int status;

	@BeforeClass
	public static void standIns() throws Exception {
		BmcStandIn.start();
		RedfishStandInProcess.start();
	}

	/** Runs "127.0.0.1 ADMIN <password> args..." and returns what it printed. */
	static String runAs(String password, String... args) {
		// Three fixed arguments come first and the caller's are copied from index 3; for example,
		// run("hwinfo") builds four arguments with hwinfo last.
		String[] all = new String[args.length + 3];
		all[0] = "127.0.0.1";
		all[1] = "ADMIN";
		all[2] = password;
		System.arraycopy(args, 0, all, 3, args.length);
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		// Autoflush is on, so printed text reaches the buffer without an explicit flush.
		PrintStream capture = new PrintStream(buffer, true);
		PrintStream out = System.out;
		// Both paths are captured: text written through MOut and text written straight to
		// System.out end up in the same buffer.
		MOut.G().outputs.add(capture);
		System.setOut(capture);
		try {
			status = new SuperBladeTool().execute(all);
		} finally {
			// Restored in finally so a throw from execute does not leave System.out redirected or
			// the capture stream in MOut.
			System.setOut(out);
			MOut.G().outputs.remove(capture);
		}
		String text = buffer.toString();
		// Echoes the captured text to the real stdout so it still shows in the test log.
		out.print(text);
		return text;
	}

	static String run(String... args) {
		return runAs("ADMIN", args);
	}

	@Test
	public void version() {
		assertTrue(run("redfish", "version").contains("1.11.0"));
		assertEquals(0, status);
	}

	@Test
	public void wrongPasswordIsRefused() {
		String out = runAs("wrong", "redfish", "firmwareInventory", "info");
		// With the wrong password the server answers with a privileges error; the tool prints
		// Failed and exits 149.
		assertTrue(out, out.contains("Error: There are insufficient privileges"));
		assertTrue(out, out.contains("Failed"));
		assertEquals(149, status);
		// the session-login commands: the refused login is reported
		out = runAs("wrong", "hwinfo");
		assertTrue(out, out.contains("Get token failed") && !out.contains("Processors"));
	}

	@Test
	public void firmwareInventoryInfo() {
		String out = run("redfish", "firmwareInventory", "info");
		assertTrue(out, out.contains("BMC Firmware") && out.contains("01.73.06") && out.contains("Backplane CPLD"));
		assertEquals(0, status);
	}

	@Test
	public void firmwareInventoryInstallWrongTargetPrintsUsage() {
		String out = run("redfish", "firmwareInventory", "install", "bmc");
		assertTrue(out, out.contains("Usage: redfish firmwareInventory install <Target> <Action>"));
		// Target bmc without an action is refused with the usage line and status 147.
		assertEquals(147, status);
	}

	@Test
	public void hwinfo() {
		String out = run("hwinfo");
		assertTrue(out, out.contains("CPU1") && out.contains("P1-DIMMA1") && out.contains("Tesla T4"));
		assertEquals(0, status);
	}

	@Test
	public void lockoutSettingChangeIsSeenOnNextRead() {
		// the counter reset (index 2, 30s) may not be longer than the lockout (index 1, 10s)
		assertTrue(run("redfish", "accountService", "lockoutSetting", "3", "2", "1").contains("can not be greater"));
		assertEquals(147, status);
		// Threshold 3, counter reset index 1 (10s), lockout index 2 (30s): the reset is now the
		// shorter one, so the change is accepted and read back as 10s and 30s.
		run("redfish", "accountService", "lockoutSetting", "3", "1", "2");
		assertEquals(0, status);
		String out = run("redfish", "accountService", "lockoutSetting");
		assertTrue(out, out.contains("Threshold: 3") && out.contains("Reset           : 10s") && out.contains("Duration             : 30s"));
	}

	@Test
	public void licensedJobsReportNoLicence() {
		// Without the DCMS-single licence the ipctrl status job reports that the licence may need
		// activating.
		String out = run("redfish", "ipctrl", "status", "1");
		assertTrue(out, out.contains("DCMS-single may need to be activated"));
		out = run("redfish", "biosConfiguration", "get");
		// Either message lets the test pass.
		assertTrue(out, out.contains("DCMS-single") || out.contains("not supported"));
	}

	@Test
	public void ipctrlListWhileDisabled() {
		assertTrue(run("redfish", "ipctrl", "list").contains("IP Access Control is disabled"));
	}

	@Test
	public void ipctrlListRefusedReadIsReported() {
		// A refused read of the list prints Failed and exits 149.
		String out = runAs("wrong", "redfish", "ipctrl", "list");
		assertTrue(out, out.contains("Failed"));
		assertEquals(149, status);
	}

	@Test
	public void hostInterfaceStatus() {
		// Disables the host interface first so the read sees the disabled state whatever earlier
		// tests did; its own status is not checked.
		run("redfish", "hostInterface", "status", "0");
		String out = run("redfish", "hostInterface", "status");
		assertTrue(out, out.contains("Host Interface state is disabled"));
	}

	@Test
	public void smtpServerChangeIsSeenOnNextRead() {
		// Writes the SMTP server address; the list run that follows must show it.
		run("redfish", "eventService", "smtp", "server", "192.0.2.25");
		String out = run("redfish", "eventService", "smtp", "list");
		assertTrue(out, out.contains("192.0.2.25"));
	}

	@Test
	public void snmpv2CommunityAddAndDeleteAreSeenOnNextRead() {
		// Turns on SNMP, SNMPv2 and community strings before adding the community; the add's
		// trailing 1 is listed as ReadWrite.
		run("redfish", "eventService", "snmp", "status", "1");
		run("redfish", "eventService", "snmp", "snmpv2", "status", "1");
		run("redfish", "eventService", "snmp", "snmpv2", "communityString", "1");
		run("redfish", "eventService", "snmp", "snmpv2", "add", "ops", "s3cret", "1");
		String out = run("redfish", "eventService", "snmp", "list");
		// List rows read as index | name | string | access: the existing public entry stays at 0
		// and the new one takes 1.
		assertTrue(out, out.contains("| 0 | public") && out.contains("| 1 | ops            | s3cret                  | ReadWrite"));
		// Deleting index 0 drops public, and ops moves up to index 0.
		run("redfish", "eventService", "snmp", "snmpv2", "delete", "0");
		out = run("redfish", "eventService", "snmp", "list");
		assertTrue(out, out.contains("| 0 | ops") && !out.contains("public"));
	}

	@Test
	public void kvmInterfaceSwitchIsSeenOnNextRead() {
		run("redfish", "kvm", "-switchOnlyHTML5");
		assertEquals(0, status);
		// Each switch must show up in the next -status read.
		assertTrue(run("redfish", "kvm", "-status").contains("Current KVM interface: HTML5"));
		run("redfish", "kvm", "-switchOnlyJava");
		assertTrue(run("redfish", "kvm", "-status").contains("Current KVM interface: JAVA-plugin"));
	}

	@Test
	public void radiusChangeIsSeenOnNextRead() {
		// The leading 1 is read back as true, next to the port and server address given here.
		run("redfish", "accountService", "radius", "1", "1645", "192.0.2.44", "secret");
		assertEquals(0, status);
		String out = run("redfish", "accountService", "radius");
		assertTrue(out, out.contains("true") && out.contains("1645") && out.contains("192.0.2.44"));
	}

	/** The upload's answer links the task under Task; without it the update would poll nothing and never end. */
	@Test(timeout = 120000)
	public void bpnCPLDUpdateUploadsAndFollowsTheTask() throws Exception {
		// A 1 KiB file of zero bytes serves as the CPLD image to upload.
		File image = File.createTempFile("cpld", ".bin");
		java.nio.file.Files.write(image.toPath(), new byte[1024]);
		String out = run("redfish", "bpnCPLDUpdate", image.getPath());
		// Deleted before the assertions so a failing check does not leave the file behind.
		image.delete();
		assertTrue(out, out.contains("Existing CPLD version: 01.03") && out.contains("Done") && out.contains("Current CPLD version"));
		assertEquals(0, status);
	}

	@Test
	public void alertList() {
		// Only the exit status of the listing is checked.
		run("redfish", "eventService", "alert", "list");
		assertEquals(0, status);
	}

	@Test
	public void smtpAlertSubjectWithQuotesIsSeenOnNextRead() {
		// The subject holds double quotes; the list must show them as given, so they survive the
		// trip to the server and back.
		run("redfish", "eventService", "alert", "setSMTP", "2", "ops@example.com", "Disk \"A\" alert", "Check it");
		assertEquals(0, status);
		String out = run("redfish", "eventService", "alert", "list");
		assertTrue(out, out.contains("Disk \"A\" alert"));
	}

	/** A save that fetches nothing leaves the file of an earlier save as it was. */
	@Test
	public void biosConfigurationSaveKeepsTheFileWhenNothingIsFetched() throws Exception {
		// createTempFile creates the file, so it already exists before the save; the test checks
		// it is still there afterwards.
		File file = File.createTempFile("bios", ".properties");
		run("redfish", "biosConfiguration", "save", file.getPath());
		assertTrue(file.exists());
		file.delete();
	}

	@Test
	public void crashDumpGenerateThenDownload() throws Exception {
		File file = File.createTempFile("crash", ".tar.gz");
		// Deleted first so that, after the download, a non-empty file proves the dump was written.
		file.delete();
		String out = run("crashDump", "generate");
		if (out.contains("not supported")) {
			return; // the BMC stand-in's GUID names a board without the dump service
		}
		assertTrue(out, out.contains("Done"));
		out = run("crashDump", "download", file.getPath());
		assertTrue(out, out.contains("File had been saved") && file.length() > 0);
		file.delete();
	}

	/** Runs "crashDump generate" against a BMC whose dump task answers the i-th poll with task.apply(i): an HTTPS server with a keytool key. */
	static String generateCrashDump(IntFunction<String> task) throws Exception {
		// Only the name is kept; keytool has to create the store itself, because an existing empty
		// file at the path would not load as a keystore.
		File ks = File.createTempFile("dump", ".p12");
		ks.delete();
		// waitFor blocks until keytool ends, so the keystore exists before it is loaded; stderr is
		// merged into the one output stream.
		new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "bmc", "-keyalg", "RSA",
				"-dname", "CN=127.0.0.1", "-storetype", "PKCS12", "-keystore", ks.getPath(), "-storepass", "standin")
				.redirectErrorStream(true).start().waitFor();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(ks)) {
			keys.load(in, "standin".toCharArray());
		}
		// The key is now in memory, so the file is no longer needed.
		ks.delete();
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, "standin".toCharArray());
		SSLContext ssl = SSLContext.getInstance("TLS");
		// Null trust managers and random source take the defaults; the server only needs its own
		// key.
		ssl.init(kmf.getKeyManagers(), null, null);
		// Port 0 lets the system pick a free port, which is read back at server.getAddress.
		HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		AtomicInteger polls = new AtomicInteger();
		// /task answers with task.apply(n), where n counts the task polls from 0; /dump answers
		// with a link to /task; any other path answers with the CreateDump action. Every reply
		// carries a Location header of /dump.
		server.createContext("/", ex -> {
			String path = ex.getRequestURI().getPath();
			byte[] body = (path.equals("/task") ? task.apply(polls.getAndIncrement())
					: path.equals("/dump") ? "{\"Task\":\"/task\"}"
					: "{\"Actions\":{\"#SmcDumpService.CreateDump\":{\"target\":\"x\"}}}").getBytes("UTF-8");
			ex.getResponseHeaders().add("Location", "/dump");
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		server.start();
		// Points the tool's static HTTPS port at this server for the run that follows.
		GlobalDefine.HTTPSPort = server.getAddress().getPort();
		try {
			return run("crashDump", "generate");
		} finally {
			server.stop(0);
			// Starts RedfishStandInProcess again after this server stops, for the tests that
			// follow.
			RedfishStandInProcess.start();
		}
	}

	@Test(timeout = 60000)
	public void crashDumpTaskEndingInExceptionFails() throws Exception {
		// Every poll reports Exception at 40 percent, so the run never prints Done and exits 149.
		String out = generateCrashDump(i -> "{\"TaskState\":\"Exception\",\"PercentComplete\":40}");
		assertFalse(out, out.contains("Done"));
		assertEquals(149, status);
	}

	@Test(timeout = 60000)
	public void crashDumpWhoseTaskCanNoLongerBeReadFails() throws Exception {
		// Poll 0 answers Running at 40 percent and every later poll answers with text that is not
		// JSON; the tool reports it cannot connect and exits 145.
		String out = generateCrashDump(i -> i == 0 ? "{\"TaskState\":\"Running\",\"PercentComplete\":40}" : "no task");
		assertTrue(out, out.contains("Cannot connect to 127.0.0.1") && !out.contains("Done"));
		assertEquals(145, status);
	}
}
