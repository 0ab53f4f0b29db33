package com.velvera.ipmi.kvm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import com.velvera.ipmi.BmcStandIn;
import com.velvera.ipmi.stunnel.StunnelUtility;
import com.velvera.ipmi.text.MOut;
import com.velvera.ipmi.text.SuperBladeTool;

import java.awt.Frame;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.junit.AfterClass;
import org.junit.Test;

import tw.com.obterel.ikvm.KVMMain;
import tw.com.obterel.ikvm.ui.RemoteVideo;
import tw.com.obterel.ikvm.ui.Viewer;
import tw.com.obterel.ikvm.util.VideoRecorder;

/**
 * The remote console: the rsc job through the program's start, and the screen capture and keyboard
 * operation programs (sc.jar, ko.jar: kvmtools) against the KVM stand-in (stubs/kvm/kvm_standin.py)
 * through the native stand-in library; those open the viewer, so they need a display (xvfb-run).
 */
public class KvmConsoleTest {
	private static Process standIn;
	private static int port;
	private static final StringBuffer standInOut = new StringBuffer();

	/** The KVM stand-in on a free port, and the native libraries beside the kvmtools classes. */
	private static synchronized void startStandIn() throws Exception {
		if (standIn != null)
			return;
		VmStandInProcess.buildNativeLibraries();
		port = VmStandInProcess.freePort();
		standIn = new ProcessBuilder("python3", "stubs/kvm/kvm_standin.py", String.valueOf(port))
				.redirectErrorStream(true).start();
		final BufferedReader r = new BufferedReader(new InputStreamReader(standIn.getInputStream(), "UTF-8"));
		String first = r.readLine();
		assertTrue(first, first != null && first.startsWith("kvm stand-in"));
		Thread t = new Thread(() -> {
			try {
				for (String line; (line = r.readLine()) != null;)
					standInOut.append(line).append('\n');
			} catch (Exception e) {
			}
		});
		t.setDaemon(true);
		t.start();
	}

	@AfterClass
	public static void stopStandIn() {
		if (standIn != null)
			standIn.destroy();
	}

	/** Runs a kvmtools program in its own JVM; returns exit code, output in out[0]. */
	private static int runTool(Class<?> main, String[] out, String... args) throws Exception {
		List<String> cmd = new ArrayList<String>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
				"-cp", System.getProperty("java.class.path"), main.getName()));
		cmd.addAll(Arrays.asList(args));
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		Thread t = new Thread(() -> {
			try {
				byte[] b = new byte[4096];
				for (int n; (n = p.getInputStream().read(b)) > 0;)
					buf.write(b, 0, n);
			} catch (Exception e) {
			}
		});
		t.start();
		if (!p.waitFor(90, TimeUnit.SECONDS))
			p.destroyForcibly();
		t.join(2000);
		out[0] = buf.toString("UTF-8");
		return p.exitValue();
	}

	private static void assumeDisplay() {
		assumeTrue("needs a display (xvfb-run)", System.getenv("DISPLAY") != null);
	}

	@Test
	public void rscNeedsTheProductKey() throws Exception {
		BmcStandIn.start();
		PrintStream old = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		PrintStream ps = new PrintStream(buf, true);
		System.setOut(ps);
		MOut.G().outputs.add(ps);
		int status;
		try {
			status = new SuperBladeTool().execute(new String[] { BmcStandIn.HOST, BmcStandIn.USER, BmcStandIn.PASSWORD, "rsc", "shot.png" });
		} finally {
			MOut.G().outputs.remove(ps);
			System.setOut(old);
		}
		assertEquals(buf.toString(), 155, status);
		assertTrue(buf.toString(), buf.toString().contains("The node product key needs to be activated for this device"));
	}

	@Test
	public void wrongArgumentsPrintTheUsage() throws Exception {
		String[] out = new String[1];
		assertEquals(1, runTool(kvmtools.ScreenCapture.class, out, "127.0.0.1", "ADMIN"));
		assertTrue(out[0], out[0].contains("Usage: sc.jar <ip> <user> <password>"));
		assertEquals(1, runTool(kvmtools.KeyboardOperation.class, out, "127.0.0.1", "ADMIN", "ADMIN", "--kvmport5900"));
		assertTrue(out[0], out[0].contains("Usage: ko.jar"));
	}

	/** The stand-in's frame (colour bars over a grey ramp) reaches the file pixel for pixel, red and blue in place. */
	@Test
	public void screenCaptureWritesTheRemoteScreen() throws Exception {
		assumeDisplay();
		startStandIn();
		File png = File.createTempFile("rsc", ".png");
		png.deleteOnExit();
		String[] out = new String[1];
		assertEquals(out[0], 0, runTool(kvmtools.ScreenCapture.class, out, "127.0.0.1", "ADMIN", "ADMIN",
				"--filename-" + png.getPath(), "--kvmport" + port));
		assertTrue(out[0], out[0].contains("Screen captured: " + png.getPath() + " (800 X 600)"));
		BufferedImage image = ImageIO.read(png);
		assertEquals(0xFFFFFF, image.getRGB(10, 10) & 0xFFFFFF);
		assertEquals(0xFFFF00, image.getRGB(150, 10) & 0xFFFFFF);
		assertEquals(0xFF0000, image.getRGB(550, 10) & 0xFFFFFF);
		assertEquals(0x0000FF, image.getRGB(650, 10) & 0xFFFFFF);
		assertEquals(0x000000, image.getRGB(0, 599) & 0xFFFFFF);
		assertEquals(0xFFFFFF, image.getRGB(799, 599) & 0xFFFFFF);
	}

	/** Capitals and shifted symbols go with Shift; a macro presses in order and releases in reverse. */
	@Test
	public void keyboardOperationSendsTheKeys() throws Exception {
		assumeDisplay();
		startStandIn();
		File ops = File.createTempFile("rko", ".txt");
		ops.deleteOnExit();
		Files.write(ops.toPath(), "Hi![Delay=1s]\n[Ctrl+Alt+Delete]".getBytes("UTF-8"));
		String[] out = new String[1];
		int before = standInOut.length();
		assertEquals(out[0], 0, runTool(kvmtools.KeyboardOperation.class, out, "127.0.0.1", "ADMIN", "ADMIN", ops.getPath(), "--kvmport" + port));
		assertTrue(out[0], out[0].contains("Keyboard operation sent: 4 key strokes"));
		String expected = "key 0xe1 down\nkey 0x0b down\nkey 0x0b up\nkey 0xe1 up\n"
				+ "key 0x0c down\nkey 0x0c up\n"
				+ "key 0xe1 down\nkey 0x1e down\nkey 0x1e up\nkey 0xe1 up\n"
				+ "key 0xe0 down\nkey 0xe2 down\nkey 0x4c down\nkey 0x4c up\nkey 0xe2 up\nkey 0xe0 up\n";
		for (int i = 0; i < 20 && standInOut.length() - before < expected.length(); i++)
			Thread.sleep(100);
		assertEquals(expected, standInOut.substring(before));
	}

	/** The recording's hdrl list ends where the movi list starts (offset 212), as its size field says. */
	@Test
	public void recordingHeaderListSizeMatchesItsChunks() throws Exception {
		File avi = File.createTempFile("rec", ".avi");
		avi.deleteOnExit();
		VideoRecorder recorder = new VideoRecorder(avi, new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), 10, 64, 48);
		recorder.start();
		Thread.sleep(300);
		recorder.stop();
		byte[] b = Files.readAllBytes(avi.toPath());
		int hdrlSize = (b[16] & 0xFF) | (b[17] & 0xFF) << 8 | (b[18] & 0xFF) << 16 | (b[19] & 0xFF) << 24;
		assertEquals("LIST", new String(b, 20 + hdrlSize, 4, "US-ASCII"));
		assertEquals("movi", new String(b, 28 + hdrlSize, 4, "US-ASCII"));
	}

	/** A key typed into the viewer window (KVMMain, as iKVM.jar starts it) and a click on its screen reach the stand-in. */
	@Test
	public void viewerSendsTypedKeysAndMouseClicks() throws Exception {
		assumeDisplay();
		startStandIn();
		KVMMain.main(new String[] { "127.0.0.1", "ADMIN", "ADMIN", "null", String.valueOf(port), "623", "0", "0" });
		RemoteVideo video = null;
		for (Frame f : Frame.getFrames())
			if (f instanceof Viewer)
				video = ((Viewer) f).getRemoteVideo();
		for (int i = 0; i < 100 && video.getScreenImage() == null; i++)
			Thread.sleep(100);
		// Xvfb has no window manager to give the window focus when the load delays its mapping.
		for (int i = 0; i < 50 && !video.isFocusOwner(); i++) {
			video.requestFocus();
			Thread.sleep(100);
		}
		Robot robot = new Robot();
		robot.waitForIdle();
		Point p = video.getLocationOnScreen();
		robot.mouseMove(p.x + 100, p.y + 100);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		robot.waitForIdle();
		robot.keyPress(KeyEvent.VK_A);
		robot.keyRelease(KeyEvent.VK_A);
		String expected = "mouse buttons 1 at 100 100\nmouse buttons 0 at 100 100\nkey 0x04 down\nkey 0x04 up\n";
		for (int i = 0; i < 50 && !standInOut.toString().contains(expected); i++)
			Thread.sleep(100);
		assertTrue(standInOut.toString(), standInOut.toString().contains(expected));
	}

	/** The viewer started with --FR takes the account from the file the kvm command wrote, and removes it. */
	@Test
	public void viewerRemovesTheConnectionFileItRead() throws Exception {
		assumeDisplay();
		startStandIn();
		File file = new File(StunnelUtility.getTmpDir() + "127.0.0.1.temp");
		Files.write(file.toPath(), ("ID: ADMIN\nPassword: ADMIN\nPort: " + port + "\n").getBytes("UTF-8"));
		KVMMain.main(new String[] { "127.0.0.1", "0", "0", "--FR" });
		assertFalse(file.exists());
		for (Frame f : Frame.getFrames())
			if (f instanceof Viewer)
				f.dispose();
	}
}
