/*
 * Starts and stops real stunnel processes through StunnelUtility, with parameters built by
 * StunnelParameters.Builder. The first test reads the generated stunnel.conf and connects to a
 * local tunnel port; the others cover the certificate modes and the IPv6 and temp directory
 * helpers.
 */
package com.velvera.ipmi.kvm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.velvera.ipmi.stunnel.StunnelParameters;
import com.velvera.ipmi.stunnel.StunnelUtility;

import java.io.File;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

public class StunnelUtilityTest {

	/** Without certificates (mode 0) stunnel is started with one service per BMC port and stopped again. */
	@Test
	public void startsAndStopsStunnelPerPort() throws Exception {
		// Ports and commands pair up by position, giving sections iKVM_0 for 5901 and
		// VirtualMedia_1 for 6231.
		StunnelParameters p = new StunnelParameters.Builder("127.0.0.1", Arrays.asList("5901", "6231"))
				.commands(Arrays.asList("iKVM", "VirtualMedia")).build();
		StunnelUtility.configAndStartStunnel(p, null, 0);
		String folder = p.getStunnelFolder();
		try {
			String conf = new String(Files.readAllBytes(new File(folder, "stunnel.conf").toPath()), "UTF-8");
			assertTrue(conf.contains("[iKVM_0]") && conf.contains("connect = 127.0.0.1:5901"));
			assertTrue(conf.contains("[VirtualMedia_1]") && conf.contains("connect = 127.0.0.1:6231"));
			assertEquals(2, p.getSturnnlPortList().size());
			// A successful connect shows stunnel is listening on the second local port.
			new Socket("127.0.0.1", p.getSturnnlPortList().get(1)).close();
		} finally {
			// Stopped in finally so the process ends even when an assertion fails; the folder must
			// be gone afterwards.
			StunnelUtility.stopStunnel(folder);
		}
		assertFalse(new File(folder).exists());
	}

	/** Every mode that needs certificates starts with the shipped ones. */
	@Test
	public void certificateModesStart() throws Exception {
		// Modes 1 to 4; any exception from starting or stopping fails the test.
		for (int mode = 1; mode <= 4; mode++) {
			StunnelParameters p = new StunnelParameters.Builder("127.0.0.1", "5901").command("iKVM").build();
			StunnelUtility.configAndStartStunnel(p, null, mode);
			StunnelUtility.stopStunnel(p.getStunnelFolder());
		}
	}

	@Test
	public void ipv6AndOsChecks() {
		assertTrue(StunnelUtility.isIPv6("fe80::1"));
		assertFalse(StunnelUtility.isIPv6("127.0.0.1"));
		assertFalse(StunnelUtility.isIPv6("host-name"));
		// The trailing separator lets callers append a file name directly.
		assertTrue(StunnelUtility.getTmpDir().endsWith(File.separator));
	}
}
