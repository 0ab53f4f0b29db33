package com.velvera.ipmi.kvm;

import static com.velvera.ipmi.JobRunner.capture;
import static com.velvera.ipmi.JobRunner.out;
import static com.velvera.ipmi.JobRunner.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import com.velvera.ipmi.BmcStandIn;
import com.velvera.ipmi.IPMIInterfaceConfig;
import com.velvera.ipmi.text.Command;
import com.velvera.ipmi.text.Parser;
import com.velvera.ipmi.text.SuperBladeTool;

import java.io.File;
import java.nio.file.Files;
import java.util.Scanner;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * One run per KVM / virtual media job against the BMC stand-in, headless. The vm, vmw and vmwa
 * jobs exist in shell mode only, so they go through the shell's parser as the shell runs a line.
 * (vmwa mounting an ISO opens its device window: that test runs the shell in a JVM of its own, on
 * the display of xvfb-run.)
 */
public class VmJobsTest {
	@BeforeClass
	public static void start() {
		// Headless is set before any job runs, so the graphic jobs end with "No graphic
		// environment" and 149.
		System.setProperty("java.awt.headless", "true");
		BmcStandIn.start();
	}

	/** A line of the shell: parsed by the shell-mode parser and run with the shell's config. */
	private static int shell(final String... line) throws Exception {
		return capture(() -> {
			// true selects the shell-mode parser, the only one that knows vm, vmw and vmwa.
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
		});
	}

	@Test
	public void kvmOnBoardWithoutThatConsole() throws Exception {
		// 153 is the status for a function the board does not offer.
		assertEquals(out, 153, run("kvm"));
		assertTrue(out, out.contains("unavailable"));
	}

	@Test
	public void kvmwOnNonAmiBoard() throws Exception {
		assertEquals(out, 153, run("kvmw"));
		assertTrue(out, out.contains("This function is unavailable for this device."));
	}

	@Test
	public void kvmwx9OnNonAmiBoard() throws Exception {
		// Only the message is checked, not the status.
		run("kvmwx9");
		assertTrue(out, out.contains("This function is unavailable for this device."));
	}

	@Test
	public void kvmwaNeedsAScreen() throws Exception {
		assertEquals(out, 149, run("kvmwa"));
		assertTrue(out, out.contains("No graphic environment here !"));
	}

	@Test
	public void ukvmPicksTheAtenConsole() throws Exception {
		assertEquals(out, 149, run("ukvm"));
		assertTrue(out, out.contains("No graphic environment here !"));
	}

	@Test
	public void rkoWithoutFileAndWithoutProductKey() throws Exception {
		// Without a file the usage comes with 147. With a file, the missing product key gives 155.
		assertEquals(out, 147, run("rko"));
		assertTrue(out, out.contains("No keyboard operation file path"));
		File keys = File.createTempFile("keys", ".txt");
		keys.deleteOnExit();
		Files.write(keys.toPath(), "abc[Enter]\n".getBytes("UTF-8"));
		assertEquals(out, 155, run("rko", keys.getPath()));
		assertTrue(out, out.contains("product key needs to be activated"));
	}

	@Test
	public void microbladeKvmOnNonMicroBlade() throws Exception {
		run("microblade", "kvm");
		assertTrue(out, out.contains("Not supported device."));
	}

	/** The stand-in knows no virtual media OEM request: status is unreadable, a wrong drive prints the usage. */
	@Test
	public void vmStatusAndWrongDrive() throws Exception {
		// No answer to the OEM request leaves the info null, and the status is 149.
		assertEquals(out, 149, shell("vm", "status"));
		assertTrue(out, out.contains("virtualMediaInfo1 is null"));
		// Drive 5 is refused with the usage and 147.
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

	/** vmwa's device window needs a screen, so headless only its argument check runs. */
	@Test
	public void vmwaWrongSubcommandPrintsUsage() throws Exception {
		assertEquals(out, 147, shell("vmwa", "dev3iso"));
		assertTrue(out, out.contains("dev2iso <filename>   Mount ISO file for virtual device 2"));
	}

	/** vmwa status shows both devices, the mounted ISO as it is, and leaves it plugged in for dev2stop. */
	@Test
	public void vmwaStatusShowsTheMountedIsoAndKeepsIt() throws Exception {
		// Runs only with a display, because mounting opens the device window.
		assumeTrue(System.getenv("DISPLAY") != null);
		VmStandInProcess.buildNativeLibraries();
		File iso = File.createTempFile("disc", ".iso");
		File lines = File.createTempFile("vmwa", ".txt");
		iso.deleteOnExit();
		lines.deleteOnExit();
		Files.write(lines.toPath(), ("vmwa dev2iso " + iso + "\nvmwa status\nvmwa dev2stop\nexit\n").getBytes("UTF-8"));
		// 623 is the BMC address's port that the shell connects to.
		VmStandInProcess.start(623);
		// the virtual media library signs in on the KVM port first
		Process kvm = new ProcessBuilder("python3", "stubs/kvm/kvm_standin.py").start();
		try {
			kvm.getInputStream().read();
			Process shell = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
					SuperBladeTool.class.getName(), BmcStandIn.HOST, BmcStandIn.USER, BmcStandIn.PASSWORD, "shell")
					.redirectInput(lines).redirectErrorStream(true).start();
			// Reads the whole output. The shell ends on the "exit" line of the input file.
			String shown = new Scanner(shell.getInputStream(), "UTF-8").useDelimiter("\\A").next();
			// Device 2 shows the path exactly as given, and device 1 stays empty.
			assertTrue(shown, shown.contains("Device 1: None\nDevice 2: ISO File [" + iso + "]\n"));
			assertTrue(shown, shown.contains("Device Plug-Out OK"));
		} finally {
			kvm.destroy();
		}
	}
}
