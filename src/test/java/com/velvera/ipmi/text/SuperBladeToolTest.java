/*
 * Drives SuperBladeTool.execute with whole command lines and checks the status it returns and the
 * text MOut collects. The areas covered are version and usage, the list filter, exec and execm
 * command files, the -filemode credential file, commands that run without a session, the
 * interactive shell through ShellSession, and MOut's record and log files. The private run helper
 * turns MOut's buffer on before execute and off in a finally block, so each call returns only its
 * own output. The file helper writes temporary files that are deleted on exit. Tests that need a
 * BMC call BmcStandIn.start themselves.
 */
package com.velvera.ipmi.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.velvera.ipmi.BmcStandIn;
import com.velvera.ipmi.trap.ShellSession;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.junit.Test;

/**
 * The start and the general commands, run through SuperBladeTool.execute as from the command line.
 * The command-line jobs need no BMC: the tool checks its arguments before it connects; the shell
 * and the commands with a refused login run against the BMC stand-in.
 */
public class SuperBladeToolTest {

	/** Runs the tool and returns [status, what it printed]. */
	private static Object[] run(String... args) {
		// Clears what earlier runs left in the shared MOut buffer, so the returned text belongs to
		// this run only.
		MOut.G().resetBuffer();
		MOut.G().enableBufferOutput();
		int status;
		try {
			status = new SuperBladeTool().execute(args);
		} finally {
			// Sits in finally so buffering is switched off even when execute throws.
			MOut.G().disableBufferOutput();
		}
		// The int status is boxed to an Integer; assertEquals(0, r[0]) boxes 0 as well, so the two
		// are compared by value.
		return new Object[] { status, MOut.G().getBufferContent() };
	}

	private static File file(String text) throws IOException {
		// A temporary file that is deleted on exit; the caller passes its path to the tool.
		File f = File.createTempFile("sbt", ".txt");
		f.deleteOnExit();
		// try-with-resources closes the writer, flushing the text before the path reaches the
		// tool.
		try (FileWriter w = new FileWriter(f)) {
			w.write(text);
		}
		return f;
	}

	@Test
	public void verPrintsTheVersionLine() {
		Object[] r = run("127.0.0.1", "ADMIN", "ADMIN", "ver");
		assertEquals(0, r[0]);
		// The version line must read V<version>(Build <buildNo>), taken from the tool's static
		// fields.
		assertTrue((String) r[1], ((String) r[1]).contains("V" + SuperBladeTool.version + "(Build " + SuperBladeTool.buildNo + ")"));
	}

	@Test
	public void tooFewArgumentsPrintUsageWith182() {
		// Address and user alone are too few arguments; the tool prints usage and returns 182.
		Object[] r = run("127.0.0.1", "ADMIN");
		assertEquals(182, r[0]);
		assertTrue(((String) r[1]).contains("Usage:"));
	}

	@Test
	public void listPrintsTheTreeAndListKeywordFilters() {
		String all = (String) run("127.0.0.1", "ADMIN", "ADMIN", "list")[1];
		assertTrue(all.contains("Command: host"));
		// The keyword keeps only the hostrun entry: its text is shown and the exec entry's text is
		// not.
		String hostrun = (String) run("127.0.0.1", "ADMIN", "ADMIN", "list", "hostrun")[1];
		assertTrue(hostrun.contains("Run a command on host or group"));
		assertTrue(!hostrun.contains("Execute commands from file"));
	}

	@Test
	public void execRunsEachLineOfTheFileAndSkipsComments() throws IOException {
		// The file holds a comment line, two ver lines and a blank line.
		File f = file("# comment\nver\n\nver\n");
		Object[] r = run("127.0.0.1", "ADMIN", "ADMIN", "exec", f.getPath(), "2");
		assertEquals(0, r[0]);
		String out = (String) r[1];
		// The output must show one ver line tagged exec[1/2][0] and one tagged exec[2/2][0], and
		// the comment text must not appear.
		assertTrue(out, out.contains("exec[1/2][0]>ver") && out.contains("exec[2/2][0]>ver"));
		assertTrue(!out.contains("# comment"));
		// A path that does not exist makes exec fail with 149.
		assertEquals(149, run("127.0.0.1", "ADMIN", "ADMIN", "exec", f.getPath() + ".missing")[0]);
	}

	@Test
	public void execmOutsideShellRunsTheWholeFlowAndPrintsIt() throws IOException {
		Object[] r = run("127.0.0.1", "ADMIN", "ADMIN", "execm", file("ver\nver\n").getPath(), "2");
		String out = (String) r[1];
		assertEquals(0, r[0]);
		// Splitting on "(Build " yields one more piece than there are matches, so 5 pieces means
		// the build line was printed four times.
		assertEquals(out, 5, out.split("\\(Build ").length);
		// The echoed command line masks the password as "*****".
		assertTrue(out, out.contains("4 >127.0.0.1 ADMIN ***** ver") && out.contains("Exit Code = 0"));
	}

	@Test
	public void commandsWithoutSessionRunWhenTheHostRefusesAndParameterErrorsEndWith148() {
		BmcStandIn.start();
		// mg curr needs no session, so the refused password does not stop it from printing "done".
		assertTrue(((String) run("127.0.0.1", "ADMIN", "WRONG", "mg", "curr")[1]).contains("done"));
		Object[] r = run("127.0.0.1", "ADMIN", "WRONG", "debug", "1");
		assertEquals(0, r[0]);
		assertTrue((String) r[1], ((String) r[1]).contains("debug level = 1"));
		// 200 is out of range for a power cycle; the parameter error ends the run with 148 and the
		// exception text.
		r = run("127.0.0.1", "ADMIN", "ADMIN", "ipmi", "power", "cycle", "200");
		assertEquals(148, r[0]);
		assertTrue((String) r[1], ((String) r[1]).contains("Exception:Value out of range"));
	}

	@Test
	public void filemodeReadsTheCredentialFileAndRefusesAnEmptyCommand() throws IOException {
		File cred = file("username=ADMIN\npassword=ADMIN\n");
		// The credential file gives username and password as key=value lines; an empty -c command
		// is refused with 182.
		Object[] r = run("-filemode", cred.getPath(), "-i", "127.0.0.1", "-c", "");
		assertEquals(182, r[0]);
		assertTrue(((String) r[1]).contains("Command can't be empty"));
		File noPassword = file("username=ADMIN\n");
		// A file with no password line is refused with the same 182 and a hint about -f.
		r = run("-filemode", noPassword.getPath(), "-i", "127.0.0.1", "-c", "ver");
		assertEquals(182, r[0]);
		assertTrue(((String) r[1]).contains("Please use -f < file> to set up username/password"));
		assertEquals(0, run("-filemode", cred.getPath(), "-i", "127.0.0.1", "-c", "ver")[0]);
	}

	@Test
	public void shellRunsCommandsChangesHostAndManagesHosts() throws Exception {
		BmcStandIn.start();
		// Each shell.run call returns the output of one shell line; the finally block closes the
		// session even when an assertion fails.
		ShellSession shell = new ShellSession();
		try {
			assertTrue(shell.run("ipmi power status").contains("Power is currently"));
			assertTrue(shell.run("ch 127.0.0.1 ADMIN ADMIN").contains("Managed device changed to 127.0.0.1"));
			assertTrue(shell.run("sc echo hello").contains("hello"));
			shell.run("host add h1 127.0.0.1 ADMIN ADMIN");
			assertTrue(shell.run("host list").contains("h1"));
			// hostrun prefixes each result with the host name and its address in brackets.
			assertTrue(shell.run("hostrun h1 ipmi power status").contains("[h1 (127.0.0.1)]"));
			shell.run("debug 1");
			// After "debug 1" the output must also carry the byte trace marked "[ BMC -> YOU :".
			assertTrue(shell.run("ipmi power status").contains("[ BMC -> YOU : 00 01"));
		} finally {
			shell.close();
		}
	}

	@Test
	public void shellDelayWithANegativeNumberKeepsTheShell() throws Exception {
		BmcStandIn.start();
		ShellSession shell = new ShellSession();
		try {
			// The negative delay only produces an error message; the test expects the shell to
			// answer and stay open until close.
			assertTrue(shell.run("delay -1").contains("must not be negative"));
		} finally {
			shell.close();
		}
	}

	@Test
	public void recordOnWithALogFileThatCannotBeMadeStillPrints() throws IOException {
		// softwareName is a static field, so it is saved here and restored in finally to keep it
		// from leaking into other tests.
		String name = SuperBladeTool.softwareName;
		// the name fits, the stamped log name is too long for the file system
		SuperBladeTool.softwareName = "target/" + new String(new char[240]).replace('\0', 'r');
		File properties = new File(SuperBladeTool.softwareName + ".properties");
		properties.deleteOnExit();
		try (FileWriter w = new FileWriter(properties)) {
			// record=on makes MOut try to open its stamped log file, which is the step that fails.
			w.write("record=on\n");
		}
		MOut mout;
		try {
			// MOut(true) reads the properties while softwareName still holds the long name; the
			// name is restored straight after.
			mout = new MOut(true);
		} finally {
			SuperBladeTool.softwareName = name;
		}
		// With screen printing off, println reaches only the remaining outputs; it must not throw,
		// and isRecord must end up false.
		mout.isPrintToScreen = false;
		mout.println("recorded");
		assertFalse(mout.isRecord);
	}

	@Test
	public void logFileThatCannotBeOpenedLeavesTheOtherOutputs() {
		// The path sits in a directory the test never creates; after a println, isRecord must be
		// false.
		MOut mout = MOutFactory.createMOutInstanceWtihALogFile(new File("missing-dir", "log.txt").getPath());
		mout.isPrintToScreen = false;
		mout.println("logged");
		assertFalse(mout.isRecord);
	}
}
