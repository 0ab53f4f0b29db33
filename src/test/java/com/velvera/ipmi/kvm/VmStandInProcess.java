package com.velvera.ipmi.kvm;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Test helper: the virtual media / KVM service stand-in (stubs/kvm/vm_standin.py, user ADMIN/ADMIN)
 * on 127.0.0.1 at the port asked for; started unless something answers there already, and stopped
 * at JVM exit when this JVM started it.
 */
final class VmStandInProcess {
	private VmStandInProcess() {
	}

	static synchronized void start(int port) throws Exception {
		if (answers(port))
			return;
		final Process p = new ProcessBuilder("python3", new File("stubs/kvm/vm_standin.py").getAbsolutePath(), String.valueOf(port))
				.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.INHERIT).start();
		Runtime.getRuntime().addShutdownHook(new Thread() {
			public void run() {
				p.destroy();
			}
		});
		// Waits up to 5 seconds for it to listen, and returns after that even if nothing answers.
		for (int i = 0; i < 50 && !answers(port); i++)
			Thread.sleep(100);
	}

	/** The native stand-in libraries, built beside the program's classes unless they are there. */
	static void buildNativeLibraries() throws Exception {
		File classes = new File(kvmtools.ScreenCapture.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		// libiKVM64.so is taken as the sign that the build has already run.
		if (!new File(classes, "libiKVM64.so").exists())
			assertEquals(0, new ProcessBuilder("sh", "stubs/native/build.sh", classes.getPath()).inheritIO().start().waitFor());
	}

	static int freePort() throws Exception {
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	private static boolean answers(int port) {
		try (Socket s = new Socket()) {
			// 300 ms is the wait on a port where nothing listens.
			s.connect(new InetSocketAddress("127.0.0.1", port), 300);
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
