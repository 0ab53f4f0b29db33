package com.velvera.ipmi.trap;

import com.velvera.ipmi.BmcStandIn;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.regex.Pattern;

/**
 * Test helper: the program started in shell mode ("SuperBladeTool 127.0.0.1 ADMIN ADMIN shell", whose
 * main runs SuperBladeTool.execute) in a child JVM with this classpath and a fresh working directory,
 * because the trap and task commands exist in shell mode only and the shell reads the console.
 * run() types one line and returns what the shell printed until its next prompt.
 */
public class ShellSession {
	/**
	 * The whole output since 'from' must end in a line that starts with IPMI and ends with '>'. A
	 * prompt printed earlier in that output doesn't count.
	 */
	private static final Pattern PROMPT = Pattern.compile("(?s).*\\nIPMI[^\\n>]*>$");
	private final File dir;
	private final Process process;
	private final OutputStream in;
	/**
	 * A StringBuffer, because the reader thread appends while run and waitFor read.
	 */
	private final StringBuffer out = new StringBuffer();

	public ShellSession() throws Exception {
		dir = Files.createTempDirectory("shell").toFile();
		// Uses the same java and classpath as the tests, so the child runs the classes under test.
		ProcessBuilder pb = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), "com.velvera.ipmi.text.SuperBladeTool", BmcStandIn.HOST,
				BmcStandIn.USER, BmcStandIn.PASSWORD, "shell");
		// Files the shell saves land in this directory; see dir().
		pb.directory(dir);
		// Error output comes through the same stream, so it shows up in run's result.
		pb.redirectErrorStream(true);
		process = pb.start();
		in = process.getOutputStream();
		final InputStream stdout = process.getInputStream();
		Thread reader = new Thread() {
			public void run() {
				byte[] b = new byte[4096];
				int n;
				try {
					while ((n = stdout.read(b)) > 0)
						out.append(new String(b, 0, n, "UTF-8"));
				} catch (Exception e) {
				}
			}
		};
		// A daemon thread, so a reader blocked on a child that never exits doesn't keep the test
		// JVM alive.
		reader.setDaemon(true);
		reader.start();
		waitFor(PROMPT, 0, 30);
	}

	/** Types a command line and returns the output up to the next prompt. */
	public String run(String line) throws Exception {
		// Taken before writing, so the result holds only this command's output.
		int from = out.length();
		in.write((line + "\n").getBytes("UTF-8"));
		in.flush();
		return waitFor(PROMPT, from, 60);
	}

	/** Waits until the output from 'from' on matches. */
	public String waitFor(Pattern p, int from, int seconds) throws Exception {
		// The 1000L literal keeps the product a long.
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (System.currentTimeMillis() < end) {
			String s = out.substring(from);
			if (p.matcher(s).matches())
				return s;
			Thread.sleep(100);
		}
		throw new AssertionError("no " + p + " in: " + out.substring(from));
	}

	public File dir() {
		return dir;
	}

	public String output() {
		return out.toString();
	}

	public void close() throws Exception {
		in.write("exit\n".getBytes("UTF-8"));
		in.flush();
		in.close();
		// exit is typed first. If the child hasn't ended within 20 seconds, it is destroyed.
		if (!process.waitFor(20, java.util.concurrent.TimeUnit.SECONDS))
			process.destroy();
	}
}
