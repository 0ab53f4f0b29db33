package com.velvera.ipmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.BeforeClass;
import org.junit.Test;

/** Sessions with the BMC stand-in (ipmi_sim, stubs/bmc). */
public class SessionTest {

	@BeforeClass
	public static void startBmc() {
		BmcStandIn.start();
	}

	private static IPMIInterfaceConfig config(String password) {
		IPMIInterfaceConfig config = new IPMIInterfaceConfig();
		config.setIp(BmcStandIn.HOST);
		config.setUserName(BmcStandIn.USER);
		config.setPassword(password);
		config.setTimeout(2);
		config.setRetry(1);
		return config;
	}

	@Test
	public void rmcpPlusSessionReadsDeviceID() throws IPMIException {
		IPMIInterfaceConfig config = config(BmcStandIn.PASSWORD);
		assertEquals(IPMIVersion.IPMI20, IPMIVersion.checkIPMIVersion(config));
		// The command starts with no interface; it is handed to the factory before getDevice is
		// called on it.
		IPMIGlobalCommand command = new IPMIGlobalCommand(null);
		ISessionController controller = SessionControllerFactory.createSessionControllerEx(config, command);
		assertTrue(controller instanceof RMCPPlusSessionController);
		DeviceInfo deviceInfo = command.getDevice();
		assertNotNull(deviceInfo);
		assertEquals(0x20, deviceInfo.deviceID);
		assertEquals(0x02, deviceInfo.IPMIVersion);
		assertTrue(controller.closeSession());
	}

	@Test
	public void wrongPasswordIsRefused() {
		IPMIInterfaceConfig config = config("wrong");
		try {
			SessionControllerFactory.createSessionControllerEx(config, new IPMIGlobalCommand(null));
			fail("logged in with a wrong password");
		} catch (IPMIException ex) {
			// The factory has to throw, with exactly this message, rather than return a
			// controller.
			assertEquals("Can't login to 127.0.0.1", ex.getMessage());
		}
	}

	@Test
	public void ipmi15SessionIsAuthenticated() {
		// Bypasses the factory and its version check to open an IPMI 1.5 session directly.
		RMCPSessionController controller = new RMCPSessionController();
		IPMIInterface ipmiInterface = controller.startup(config(BmcStandIn.PASSWORD));
		assertNotNull(ipmiInterface);
		DeviceInfo deviceInfo = new IPMIGlobalCommand(ipmiInterface).getDevice();
		assertNotNull(deviceInfo);
		assertEquals(0x20, deviceInfo.deviceID);
		assertTrue(controller.closeSession());
	}
}
