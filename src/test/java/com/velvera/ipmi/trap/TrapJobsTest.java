/*
 * Checks the trap jobs end to end through one shell session shared by every test, with the tests
 * run in name order because later ones rely on state left by earlier ones. The setup starts the
 * receiver, sends one v1 and one v3 trap with the external snmptrap tool, and waits until the
 * shell reports both. Each test then issues trap commands and matches their printed text. The user
 * table is filled and emptied again inside i_, and the list is cleared in k_ before the receiver
 * is stopped in l_.
 */
package com.velvera.ipmi.trap;

import static org.junit.Assert.assertTrue;

import com.velvera.ipmi.BmcStandIn;

import java.io.File;
import java.nio.file.Files;
import java.util.regex.Pattern;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * One run per trap job in a shell session, after "trap start" has received a v1 PET and a v3
 * authPriv trap sent by net-snmp's snmptrap to UDP 162 (the receiver's port; needs root).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TrapJobsTest {
	/**
	 * Sent as a hex value (varbind type "x") in the v1 trap. The tests only check the fields the
	 * receiver prints from it.
	 */
	static final String PET = "00112233445566778899aabbccddeeff00010000001fffff2020082001030109505affffffffff1900002a7c0000800801014350552054656d70c1";
	/**
	 * The user arguments appended to listV3, saveV3 and userTable add. With a 3 in the second
	 * place the same line is rejected as out of range in j_.
	 */
	static final String USER = "trapuser 1 authpass123 1 privpass123";
	static ShellSession shell;
	/**
	 * Holds the output of "trap start" so that a_start can check it after setup has finished.
	 */
	static String started;

	@BeforeClass
	public static void startAndSend() throws Exception {
		BmcStandIn.start();
		shell = new ShellSession();
		started = shell.run("trap start");
		// The output length before sending is passed to waitFor, so the wait can be tied to text
		// printed after this point.
		int from = shell.output().length();
		// v1 syntax: enterprise OID, agent address, generic trap 6 (enterprise-specific), specific
		// trap 65801, uptime 42, then one varbind.
		snmptrap("-v", "1", "-c", "public", "127.0.0.1:162", "1.3.6.1.4.1.3183.1.1", "127.0.0.1", "6", "65801", "42",
				"1.3.6.1.4.1.3183.1.1.1", "x", PET);
		// authPriv with SHA and AES under a fixed engine ID. The receiver can only read it with
		// matching user settings, which is why listV3 gets USER.
		snmptrap("-v", "3", "-u", "trapuser", "-l", "authPriv", "-a", "SHA", "-A", "authpass123", "-x", "AES", "-X",
				"privpass123", "-e", "0x8000000001020304", "127.0.0.1:162", "42", "1.3.6.1.6.3.1.1.5.1",
				"1.3.6.1.4.1.21317.1.18.1.3", "s", "CPU Temp", "1.3.6.1.4.1.21317.1.18.1.5", "s", "Upper Critical going high");
		// (?s) lets .* cross line ends, so the summary may sit anywhere in the output. 30 is
		// passed as the wait limit.
		shell.waitFor(Pattern.compile("(?s).*TrapV1\\(1\\), TrapV3\\(1\\)\\]>.*"), from, 30);
	}

	static void snmptrap(String... args) throws Exception {
		String[] cmd = new String[args.length + 1];
		cmd[0] = "snmptrap";
		System.arraycopy(args, 0, cmd, 1, args.length);
		// A non-zero exit from snmptrap fails the whole setup.
		assertTrue(new ProcessBuilder(cmd).redirectErrorStream(true).start().waitFor() == 0);
	}

	@AfterClass
	public static void exit() throws Exception {
		shell.close();
	}

	@Test
	public void a_start() {
		assertTrue(started, started.contains("Trap Receiver Started"));
	}

	@Test
	public void b_status() throws Exception {
		String out = shell.run("trap status");
		assertTrue(out, out.contains("Running") && out.contains("Trap Received       : 2"));
	}

	@Test
	public void c_listShowsPETFields() throws Exception {
		String out = shell.run("trap list");
		assertTrue(out, out.contains("Sender      = 127.0.0.1") && out.contains("Community   = public")
				&& out.contains("Sensor      = CPU Temp") && out.contains("Upper Critical going high"));
	}

	@Test
	public void d_listV3DecryptsWithGivenUser() throws Exception {
		String out = shell.run("trap listV3 " + USER);
		assertTrue(out, out.contains("SensorName  : CPU Temp") && out.contains("Description : Upper Critical going high"));
	}

	/**
	 * Reads the file as ISO-8859-1, which maps every byte to one char, so both text and .pet files
	 * load without decoding errors.
	 */
	private String saved(String command, String file) throws Exception {
		String out = shell.run(command);
		assertTrue(out, out.contains("\"" + file + "\" file saved"));
		return new String(Files.readAllBytes(new File(shell.dir(), file).toPath()), "ISO-8859-1");
	}

	@Test
	public void e_save() throws Exception {
		assertTrue(saved("trap save v1.txt", "v1.txt").contains("Sensor      = CPU Temp"));
	}

	@Test
	public void f_saveV3() throws Exception {
		assertTrue(saved("trap saveV3 v3.txt " + USER, "v3.txt").contains("SensorName  : CPU Temp"));
	}

	@Test
	public void g_savePET() throws Exception {
		assertTrue(saved("trap savePET v1.pet", "v1.pet").startsWith("velvera-trap-v1"));
	}

	@Test
	public void h_saveV3PET() throws Exception {
		assertTrue(saved("trap saveV3PET v3.pet", "v3.pet").startsWith("velvera-trap-v3"));
	}

	@Test
	public void i_userTableAddListDelete() throws Exception {
		assertTrue(shell.run("trap userTable add " + USER).contains("Done"));
		String list = shell.run("trap userTable list");
		assertTrue(list, list.contains("trapuser") && list.contains("AES128"));
		// No user is given here, so the decryption depends on the table entry added just above.
		String v3 = shell.run("trap listV3");
		assertTrue(v3, v3.contains("SensorName  : CPU Temp"));
		assertTrue(shell.run("trap userTable delete 1").contains("Done"));
	}

	@Test
	public void j_wrongArgumentPrintsUsage() throws Exception {
		String out = shell.run("trap userTable add trapuser 5");
		assertTrue(out, out.contains("Usage: trap userTable add"));
		// Two user arguments go in this call, and the 3 in the second place is the one out of
		// range.
		out = shell.run("trap listV3 trapuser 3 authpass123 1 privpass123");
		assertTrue(out, out.contains("out of range") && out.contains("Usage: trap listV3"));
	}

	@Test
	public void k_clear() throws Exception {
		assertTrue(shell.run("trap clear").contains("Trap cleared"));
		assertTrue(shell.run("trap list").contains("No trap received"));
	}

	@Test
	public void l_stop() throws Exception {
		assertTrue(shell.run("trap stop").contains("Trap Receiver Stopped"));
		assertTrue(shell.run("trap status").contains("Stopped"));
	}
}
