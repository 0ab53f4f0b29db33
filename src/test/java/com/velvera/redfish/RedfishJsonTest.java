/*
 * Unit tests for the Redfish layer's JSON handling in RedfishHttpUtils, covering flattening,
 * joining, patching, ranges and removal. They also cover BasicAuthClient on a no-content reply,
 * RedfishCommand.printFailMessage, the licence calls of RedfishActAPI, and BIOSConfigurationHelper
 * with BIOSAttributeSchema. config builds the login settings for the local server, and capture
 * collects what MOut prints while a Runnable runs. Tests that talk to the Redfish server call
 * RedfishStandInProcess.start themselves.
 */
package com.velvera.redfish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.velvera.ipmi.IPMIInterfaceConfig;
import com.velvera.ipmi.text.MOut;
import com.velvera.redfish.text.BIOSAttributeSchema;
import com.velvera.redfish.text.BIOSConfigurationHelper;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;

/** The JSON handling of the Redfish layer: flattening, enum joining, patch bodies, error bodies, BIOS registry. */
public class RedfishJsonTest {

	/**
	 * Login settings for the local server as ADMIN; the tests pass "wrong" as the password to get
	 * a refused login.
	 */
	static IPMIInterfaceConfig config(String password) {
		IPMIInterfaceConfig config = new IPMIInterfaceConfig();
		config.setIp("127.0.0.1");
		config.setUserName("ADMIN");
		config.setPassword(password);
		return config;
	}

	@Test
	public void nestedObjectsFlattenToSlashPathsAndArraysJoin() throws Exception {
		RedfishHttpUtils utils = new RedfishHttpUtils();
		// Nested keys join with '/', array items join with a single backslash (written "a\\b" in
		// Java), and numbers and booleans come back as text.
		HashMap<String, String> entry = utils.getEntry(new com.fasterxml.jackson.databind.ObjectMapper()
				.readTree("{\"SNMP\":{\"ProtocolEnabled\":true,\"Port\":161},\"Names\":[\"a\",\"b\"],\"Id\":\"1\"}"));
		assertEquals("true", entry.get("SNMP/ProtocolEnabled"));
		assertEquals("161", entry.get("SNMP/Port"));
		assertEquals("a\\b", entry.get("Names"));
		assertEquals("1", entry.get("Id"));

		// enumeration values as the BIOS registry lists them: key`name between ~
		utils.setEnumMajorSymbol("~");
		// With these symbols set, each array element's ValueName and ValueDisplayName are joined
		// by the minor symbol and the elements by the major one, giving "0`Disabled~1`Enabled".
		utils.setEnumMinorSymbol("`");
		List<HashMap<String, String>> list = utils.getEntryListInNode(new com.fasterxml.jackson.databind.ObjectMapper()
				.readTree("{\"Attributes\":[{\"Value\":[{\"ValueName\":\"0\",\"ValueDisplayName\":\"Disabled\"},{\"ValueName\":\"1\",\"ValueDisplayName\":\"Enabled\"}]}]}"));
		assertEquals("0`Disabled~1`Enabled", list.get(0).get("Value"));
	}

	@Test
	public void patchBodyReplacesOnlyTheNamedValue() throws Exception {
		RedfishHttpUtils utils = new RedfishHttpUtils();
		// Only SMTP/Port changes, to 587; the expected text has Port after ServerAddress, so the
		// comparison covers key order too.
		String body = utils.updateEntryValue("{\"SMTP\":{\"Port\":25,\"ServerAddress\":\"a\"}}", "SMTP/Port", 587);
		assertEquals("{\"SMTP\":{\"ServerAddress\":\"a\",\"Port\":587}}", body);
	}

	@Test
	public void deleteAnsweredWithNoContentSucceeds() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			// A length of -1 tells HttpServer to send no body with the 204.
			ex.sendResponseHeaders(204, -1);
			ex.close();
		});
		server.start();
		try {
			BasicAuthClient client = new BasicAuthClient(config("ADMIN"));
			assertEquals(204, client.send_https_delete("http://127.0.0.1:" + server.getAddress().getPort() + "/redfish/v1/x"));
			// With no body, the response string is empty rather than null.
			assertEquals("", client.getResponseString());
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void rangeBeginningAtTheLastEntryHoldsIt() throws Exception {
		List<HashMap<String, String>> list = new RedfishHttpUtils()
				.getEntryList("{\"Members\":[{\"Id\":\"1\"},{\"Id\":\"2\"}]}", 2, 2);
		assertEquals(1, list.size());
		assertEquals("2", list.get(0).get("Id"));
	}

	@Test
	public void removeSkipsAnElementWithOtherKeys() throws Exception {
		HashMap<String, String> entry = new HashMap<>();
		entry.put("Name", "ops");
		// Only the element matching the given entry (Name=ops) is removed; the element holding
		// just an Id stays.
		String body = new RedfishHttpUtils().removeEntryObject("{\"List\":[{\"Id\":\"0\"},{\"Name\":\"ops\"}]}", "List", entry);
		assertEquals("{\"List\":[{\"Id\":\"0\"}]}", body);
	}

	@Test
	public void failMessagesByStatus() {
		// An empty runCommand is enough to reach printFailMessage.
		RedfishCommand command = new RedfishCommand() {
			public void runCommand() {
			}
		};
		// A 404 gets a fixed message whatever the body holds.
		String out = capture(() -> command.printFailMessage(404, ""));
		assertTrue(out, out.contains("404...Failed to execute command. Index or action not found."));
		// A 400 whose body has @Message.ExtendedInfo prints each Message and its MessageArgs.
		out = capture(() -> command.printFailMessage(400, "{\"error\":{\"@Message.ExtendedInfo\":[{\"Message\":\"bad value\",\"MessageArgs\":[\"Port\"]}]}}"));
		assertTrue(out, out.contains("Error: bad value") && out.contains("Error  Argument: Port"));
		// A body that is not JSON, or JSON without the error details, falls back to the
		// completion-code message.
		out = capture(() -> command.printFailMessage(401, "not json"));
		assertTrue(out, out.contains("completion code 401"));
		out = capture(() -> command.printFailMessage(500, "{}"));
		assertTrue(out, out.contains("completion code 500"));
	}

	@Test
	public void noLicenceIsInstalledAndNoKeyPasses() throws Exception {
		RedfishStandInProcess.start();
		RedfishActAPI api = new RedfishActAPI(config("ADMIN"));
		assertTrue(api.getProductKeyList().isEmpty());
		assertFalse(api.checkIfDCMSSingleExist());
		assertFalse(api.checkIfLicenseSupported());
		// Activating a key is answered with 400, and the product key list stays empty afterwards.
		assertEquals(400, api.ActivateLicense("AAAA-BBBB-CCCC-DDDD"));
		assertTrue(api.getProductKeyList().isEmpty());
		// A refused login also reports that no DCMS-single licence exists.
		assertFalse(new RedfishActAPI(config("wrong")).checkIfDCMSSingleExist());
	}

	@Test
	public void biosRegistrySetPendingAndReset() throws Exception {
		RedfishStandInProcess.start();
		BIOSConfigurationHelper helper = new BIOSConfigurationHelper(config("ADMIN"));
		// A successful set is held as a pending value, seen in the SD collection and in
		// getAttribute.
		assertTrue(helper.setAttribute("BootMode", "DUAL"));
		assertEquals("DUAL", helper.getAttributeSDCollection().get("BootMode"));
		assertTrue(helper.getAttribute("BootMode").contains("Pending value : DUAL"));
		assertFalse(helper.setAttribute("BiosVersion", "9.9"));   // read-only
		assertFalse(helper.setAttribute("BootTimeout", "70000")); // above the upper bound
		// The reset answers 200 and clears every pending value.
		assertEquals(200, helper.resetBIOS());
		assertTrue(helper.getAttributeSDCollection().isEmpty());
	}

	@Test
	public void sparseEnumKeysConvertByKey() {
		BIOSAttributeSchema schema = new BIOSAttributeSchema();
		schema.setValueType("Enumeration");
		// Entries are separated by ~ and each key is joined to its name with `; key 11 converts by
		// key rather than by position, and key 2, which is absent, comes back unchanged.
		schema.setValueRules("0`Start Secured Boot~1`Boot Ready~11`Stop Secured Boot");
		assertEquals("Stop Secured Boot", schema.getConvertedEnumString("11"));
		assertEquals("2", schema.getConvertedEnumString("2"));
	}

	@Test
	public void fractionalValueOfAStepOneIntegerIsRefused() throws Exception {
		RedfishStandInProcess.start();
		// BootTimeout given 2.5 must be refused.
		assertFalse(new BIOSConfigurationHelper(config("ADMIN")).setAttribute("BootTimeout", "2.5"));
	}

	static String capture(Runnable r) {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		PrintStream capture = new PrintStream(buffer, true);
		// Captures only what goes through MOut's outputs, not text written straight to System.out.
		MOut.G().outputs.add(capture);
		try {
			r.run();
		} finally {
			// Removed in finally so the capture stream does not stay in MOut's outputs after a
			// throw.
			MOut.G().outputs.remove(capture);
		}
		return buffer.toString();
	}
}
