package com.velvera.ipmi.kvm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.velvera.ipmi.BmcStandIn;
import com.velvera.ipmi.IPMIInterfaceConfig;
import com.velvera.ipmi.stunnel.StunnelUtility;
import com.velvera.ipmi.text.Command;
import com.velvera.ipmi.text.Parser;
import com.velvera.ipmi.text.SuperBladeTool;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

import tw.com.obterel.vstorage.VirtualStorage;

/**
 * One run per KVM / virtual media job against the BMC stand-in, headless. The vm, vmw and vmwa
 * jobs exist in shell mode only, so they go through the shell's parser as the shell runs a line.
 */
public class VmJobsTest {
	private static String out;

	@BeforeClass
	public static void start() {
		System.setProperty("java.awt.headless", "true");
		BmcStandIn.start();
	}

	private static int run(String... command) {
		String[] args = new String[command.length + 3];
		args[0] = BmcStandIn.HOST;
		args[1] = BmcStandIn.USER;
		args[2] = BmcStandIn.PASSWORD;
		System.arraycopy(command, 0, args, 3, command.length);
		PrintStream old = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		try {
			return new SuperBladeTool().execute(args);
		} finally {
			System.setOut(old);
			out = buf.toString();
		}
	}

	/** A line of the shell: parsed by the shell-mode parser and run with the shell's config. */
	private static int shell(String... line) throws Exception {
		PrintStream old = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		try {
			Parser parser = new Parser(true);
			Command command = parser.parse(parser.getArgumentRoot(), line);
			IPMIInterfaceConfig config = new IPMIInterfaceConfig();
			config.setIp(BmcStandIn.HOST);
			config.setUserName(BmcStandIn.USER);
			config.setPassword(BmcStandIn.PASSWORD);
			command.setConfig(config);
			command.setOriginalParser(parser);
			command.execute();
			return command.getStatusCode();
		} finally {
			System.setOut(old);
			out = buf.toString();
		}
	}

	@Test
	public void kvmOnBoardWithoutThatConsole() {
		assertEquals(out, 153, run("kvm"));
		assertTrue(out, out.contains("unavailable"));
	}

	@Test
	public void kvmwOnNonAmiBoard() {
		assertEquals(out, 153, run("kvmw"));
		assertTrue(out, out.contains("This function is unavailable for this device."));
	}

	@Test
	public void kvmwx9OnNonAmiBoard() {
		run("kvmwx9");
		assertTrue(out, out.contains("This function is unavailable for this device."));
	}

	@Test
	public void kvmwaNeedsAScreen() {
		assertEquals(out, 149, run("kvmwa"));
		assertTrue(out, out.contains("No graphic environment here !"));
	}

	@Test
	public void ukvmPicksTheAtenConsole() {
		assertEquals(out, 149, run("ukvm"));
		assertTrue(out, out.contains("No graphic environment here !"));
	}

	@Test
	public void rkoWithoutFileAndWithoutProductKey() throws Exception {
		assertEquals(out, 147, run("rko"));
		assertTrue(out, out.contains("No keyboard operation file path"));
		File keys = File.createTempFile("keys", ".txt");
		keys.deleteOnExit();
		Files.write(keys.toPath(), "abc[Enter]\n".getBytes("UTF-8"));
		assertEquals(out, 155, run("rko", keys.getPath()));
		assertTrue(out, out.contains("product key needs to be activated"));
	}

	@Test
	public void microbladeKvmOnNonMicroBlade() {
		run("microblade", "kvm");
		assertTrue(out, out.contains("Not supported device."));
	}

	/** The stand-in knows no virtual media OEM request: status is unreadable, a wrong drive prints the usage. */
	@Test
	public void vmStatusAndWrongDrive() throws Exception {
		assertEquals(out, 149, shell("vm", "status"));
		assertTrue(out, out.contains("virtualMediaInfo1 is null"));
		assertEquals(out, 147, shell("vm", "stop", "5"));
		assertTrue(out, out.contains("Usage: vm stop <drive ID>"));
	}

	@Test
	public void vmwOnNonAmiBoardAndUsage() throws Exception {
		assertEquals(out, 153, shell("vmw", "status"));
		assertTrue(out, out.contains("This function is unavailable for this device."));
		assertEquals(out, 147, shell("vmw", "iso"));
		assertTrue(out, out.contains("iso <filename>"));
	}

	/** vmwa mounts an ISO through the virtual media stand-in (port 623) and the native stand-in library. */
	@Test
	public void vmwaMountsAndStopsIso() throws Exception {
		VmStandInProcess.start(623);
		File dir = new File(StunnelUtility.getJarPath(VirtualStorage.class));
		if (!new File(dir, "libiKVM64.so").exists())
			assertEquals(0, new ProcessBuilder("sh", "stubs/native/build.sh", dir.getPath()).inheritIO().start().waitFor());
		File iso = File.createTempFile("vmwa", ".iso");
		iso.deleteOnExit();
		shell("vmwa", "dev2iso", iso.getPath());
		assertTrue(out, out.contains("Plug-In OK"));
		shell("vmwa", "status");
		assertTrue(out, out.contains("Device 2: ISO File [" + iso.getPath() + "]"));
		shell("vmwa", "dev2stop");
		assertTrue(out, out.contains("Plug-Out OK"));
	}
}
