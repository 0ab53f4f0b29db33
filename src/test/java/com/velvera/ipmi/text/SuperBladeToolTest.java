package com.velvera.ipmi.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.junit.Test;

/**
 * The start and the general commands, run through SuperBladeTool.execute as from the command line.
 * None of these jobs needs the BMC: the tool checks its arguments before it connects.
 */
public class SuperBladeToolTest {

	/** Runs the tool and returns [status, what it printed]. */
	private static Object[] run(String... args) {
		MOut.G().resetBuffer();
		MOut.G().enableBufferOutput();
		int status;
		try {
			status = new SuperBladeTool().execute(args);
		} finally {
			MOut.G().disableBufferOutput();
		}
		return new Object[] { status, MOut.G().getBufferContent() };
	}

	private static File file(String text) throws IOException {
		File f = File.createTempFile("sbt", ".txt");
		f.deleteOnExit();
		try (FileWriter w = new FileWriter(f)) {
			w.write(text);
		}
		return f;
	}

	@Test
	public void verPrintsTheVersionLine() {
		Object[] r = run("127.0.0.1", "ADMIN", "ADMIN", "ver");
		assertEquals(0, r[0]);
		assertTrue((String) r[1], ((String) r[1]).contains("V" + SuperBladeTool.version + "(Build " + SuperBladeTool.buildNo + ")"));
	}

	@Test
	public void tooFewArgumentsPrintUsageWith182() {
		Object[] r = run("127.0.0.1", "ADMIN");
		assertEquals(182, r[0]);
		assertTrue(((String) r[1]).contains("Usage:"));
	}

	@Test
	public void listPrintsTheTreeAndListKeywordFilters() {
		String all = (String) run("127.0.0.1", "ADMIN", "ADMIN", "list")[1];
		assertTrue(all.contains("Command: host"));
		String sleep = (String) run("127.0.0.1", "ADMIN", "ADMIN", "list", "hostrun")[1];
		assertTrue(sleep.contains("Run a command on host or group"));
		assertTrue(!sleep.contains("Execute commands from file"));
	}

	@Test
	public void execRunsEachLineOfTheFileAndSkipsComments() throws IOException {
		File f = file("# comment\nver\n\nver\n");
		Object[] r = run("127.0.0.1", "ADMIN", "ADMIN", "exec", f.getPath(), "2");
		assertEquals(0, r[0]);
		String out = (String) r[1];
		assertTrue(out, out.contains("exec[1/2][0]>ver") && out.contains("exec[2/2][0]>ver"));
		assertTrue(!out.contains("# comment"));
		assertEquals(149, run("127.0.0.1", "ADMIN", "ADMIN", "exec", f.getPath() + ".missing")[0]);
	}

	@Test
	public void filemodeReadsTheCredentialFileAndRefusesAnEmptyCommand() throws IOException {
		File cred = file("username=ADMIN\npassword=ADMIN\n");
		Object[] r = run("-filemode", cred.getPath(), "-i", "127.0.0.1", "-c", "");
		assertEquals(182, r[0]);
		assertTrue(((String) r[1]).contains("Command can't be empty"));
		File noPassword = file("username=ADMIN\n");
		r = run("-filemode", noPassword.getPath(), "-i", "127.0.0.1", "-c", "ver");
		assertEquals(182, r[0]);
		assertTrue(((String) r[1]).contains("Please use -f < file> to set up username/password"));
		assertEquals(0, run("-filemode", cred.getPath(), "-i", "127.0.0.1", "-c", "ver")[0]);
	}
}
