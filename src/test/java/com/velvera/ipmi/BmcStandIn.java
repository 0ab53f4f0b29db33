package com.velvera.ipmi;

import java.io.File;
import java.util.Scanner;

/**
 * Test helper: the BMC stand-in (ipmi_sim with the config in stubs/bmc/) on 127.0.0.1:623, user ADMIN/ADMIN.
 * start() is idempotent: it runs stubs/bmc/start.sh (which starts ipmi_sim unless it runs already and waits until it
 * answers) and, when this JVM started it, runs stubs/bmc/stop.sh at JVM exit.
 */
public final class BmcStandIn {
	public static final String HOST = "127.0.0.1";
	public static final String USER = "ADMIN";
	public static final String PASSWORD = "ADMIN";

	private static boolean started = false;

	private BmcStandIn() {
	}

	public static synchronized void start() {
		if (started)
			return;
		File dir = bmcDir();
		boolean runningBefore = isRunning(dir);
		run(new File(dir, "start.sh"));
		started = true;
		if (!runningBefore) {
			final File stop = new File(dir, "stop.sh");
			Runtime.getRuntime().addShutdownHook(new Thread() {
				public void run() {
					BmcStandIn.run(stop);
				}
			});
		}
	}

	/** stubs/bmc of this checkout (tests run from the project root; -Dbmc.dir overrides). */
	private static File bmcDir() {
		String p = System.getProperty("bmc.dir");
		if (p != null)
			return new File(p);
		File d = new File(System.getProperty("user.dir")).getAbsoluteFile();
		while (d != null) {
			File f = new File(d, "stubs/bmc/start.sh");
			if (f.isFile())
				return f.getParentFile();
			d = d.getParentFile();
		}
		throw new IllegalStateException("stubs/bmc/start.sh not found above " + System.getProperty("user.dir"));
	}

	private static boolean isRunning(File dir) {
		String stateDir = System.getenv("BMC_STATE_DIR");
		// A missing pid file or an empty pid counts as not running. A pid counts as running only
		// if its /proc entry exists.
		File pid = new File(stateDir != null ? stateDir : "/tmp/superblade-bmc", "ipmi_sim.pid");
		try {
			Scanner sc = new Scanner(pid, "UTF-8");
			String id = sc.hasNext() ? sc.next().trim() : "";
			sc.close();
			return !id.isEmpty() && new File("/proc/" + id).exists();
		} catch (java.io.FileNotFoundException e) {
			return false;
		}
	}

	private static void run(File script) {
		try {
			ProcessBuilder pb = new ProcessBuilder("bash", script.getAbsolutePath());
			pb.redirectErrorStream(true);
			Process p = pb.start();
			// The \A delimiter reads all output as one token. Reading it before waitFor keeps the
			// script from blocking on a full pipe.
			Scanner sc = new Scanner(p.getInputStream(), "UTF-8").useDelimiter("\\A");
			String out = sc.hasNext() ? sc.next() : "";
			int rc = p.waitFor();
			if (rc != 0)
				throw new IllegalStateException(script + " failed (" + rc + "): " + out);
		} catch (java.io.IOException e) {
			throw new IllegalStateException(script + ": " + e, e);
		} catch (InterruptedException e) {
			// Restores the interrupt flag before turning it into an unchecked failure.
			Thread.currentThread().interrupt();
			throw new IllegalStateException(script + " interrupted", e);
		}
	}
}
