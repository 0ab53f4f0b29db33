package com.velvera.redfish;

import com.velvera.ipmi.GlobalDefine;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;

/**
 * Test helper: runs the Redfish stand-in (stubs/redfish/RedfishStandIn.java, started from its source
 * by this JVM's java with this JVM's class path) on a free port of 127.0.0.1, and points the tool at
 * it through GlobalDefine.HTTPSPort. start() is idempotent; the process is stopped at JVM exit.
 */
public final class RedfishStandInProcess {
	private static Process process;
	private static int port;

	private RedfishStandInProcess() {
	}

	public static synchronized int start() throws Exception {
		if (process == null) {
			File dir = new File("stubs/redfish").getAbsoluteFile();
			// Binding port 0 and closing the socket right away finds a port that the child process
			// can then bind.
			try (ServerSocket s = new ServerSocket(0)) {
				port = s.getLocalPort();
			}
			// This runs the JVM's own java, so the single-file source launch sees the same class
			// path as the tests.
			String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
			ProcessBuilder pb = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
					new File(dir, "RedfishStandIn.java").getPath(), "--port", String.valueOf(port),
					"--data", new File(dir, "resources.json").getPath());
			// With merged output, the loop below can read past compiler notes to the ready line.
			// It blocks until that line or end of stream.
			pb.redirectErrorStream(true);
			final Process p = pb.start();
			BufferedReader out = new BufferedReader(new InputStreamReader(p.getInputStream(), "UTF-8"));
			String line;
			while ((line = out.readLine()) != null && !line.startsWith("RedfishStandIn listening")) {
				// compiler notes
			}
			if (line == null)
				throw new IllegalStateException("Redfish stand-in did not start");
			process = p;
			Runtime.getRuntime().addShutdownHook(new Thread(p::destroy));
		}
		// Set on every call, not just the first, so the port is restored even after another test
		// changed it.
		GlobalDefine.HTTPSPort = port;
		return port;
	}

	/** Stops the stand-in, so that the next start() begins from the resources file again. */
	public static synchronized void stop() throws Exception {
		if (process != null) {
			process.destroy();
			process.waitFor();
			process = null;
		}
	}
}
