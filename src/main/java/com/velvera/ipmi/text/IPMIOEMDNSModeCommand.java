/*
 * Reads or sets whether DNS servers are obtained automatically, for IPv4 or IPv6, through
 * NetworkInterfaceHelper. With no parameters, runCommand fetches the interface info once and
 * reports both modes. With a protocol and a mode, it turns auto DNS on or off for that one
 * protocol. preValidate parses the two numbers into fields that the set branch of runCommand
 * reads, so it must run first. Status 0 follows success, 149 a partial or failed operation, and
 * 153 an unsupported device.
 */
package com.velvera.ipmi.text;

import com.velvera.redfish.text.NetworkInterfaceHelper;

import java.util.HashMap;

public class IPMIOEMDNSModeCommand extends IPMIX10OEMWebSettingAbstractCommand {

	/**
	 * Marks an unparsed value. convertStrToInt also returns -1 for non-numeric text, so a literal
	 * "-1" argument is rejected in the same way.
	 */
	private static final int UNDEFINED = -1;
	private int protocol;
	private int mode;

	@Override
	public boolean preValidate() {
		// Resets both fields so that a value from an earlier run cannot carry into this one.
		mode = UNDEFINED;
		protocol = UNDEFINED;

		String[] params = super.getParameters();
		if (params != null) {
			if (params.length < 2) {
				MOut.G(this).println("Insufficient parameters");
				usage();
				return false;
			}

			protocol = convertStrToInt(params[0]);

			mode = convertStrToInt(params[1]);

			if (protocol == UNDEFINED || mode == UNDEFINED) {
				MOut.G(this).println("Invalid parameters");
				usage();
				return false;
			}
		}

		return true;
	}

	@Override
	public void runCommand() throws Exception {

		// To check BMC is supported for x10cfg or not
		if (!isX10CFGSupported()) {
			MOut.G(this).println("This device is not supported");
			statusCode = 153;
			return;
		}

		NetworkInterfaceHelper helper = new NetworkInterfaceHelper(super.getConfig());

		if (super.getParameters() == null) {
			int modeIPv4 = UNDEFINED;
			int modeIPv6 = UNDEFINED;

			HashMap<String, String> infoMap = null;
			// fetch network interface info
			try {
				infoMap = helper.fetchNetworkInterfaceInfo();
			} catch (Exception e) {
				// ignored; a missing map is reported as unsupported below
			}

			if (infoMap == null) {
				MOut.G(this).println("This device is not supported");
				statusCode = 153;
				return;
			}

			// try to find IPv4 DNS mode
			StringBuilder builder = new StringBuilder();
			try {
				// A true result from isUseAutoDNS maps to 0 ("Auto") and false maps to 1
				// ("Manually"). If the call throws, the mode stays UNDEFINED and its message is
				// kept in builder for later.
				modeIPv4 = helper.isUseAutoDNS(infoMap, true) ? 0 : 1;
				MOut.G(this).println("IPv4 DNS mode: " + convertEnumToString(modeIPv4));
			} catch (Exception ex) {
				builder.append(ex.getLocalizedMessage() + System.lineSeparator());
			}

			// try to find IPv6 DNS mode
			try {
				modeIPv6 = helper.isUseAutoDNS(infoMap, false) ? 0 : 1;
				MOut.G(this).println("IPv6 DNS mode: " + convertEnumToString(modeIPv6));
			} catch (Exception ex) {
				builder.append(ex.getLocalizedMessage() + System.lineSeparator());
			}

			// Status 0 comes only when both modes were read. If exactly one was read, the
			// collected errors are printed with 149; if neither was read, 153 is set.
			if (modeIPv4 < 0 || modeIPv6 < 0) {
				if (modeIPv4 >= 0 || modeIPv6 >= 0) {
					MOut.G(this).println(builder.toString());
					super.statusCode = 149;

					return;
				} else {
					MOut.G(this).println("This device is not supported");
					statusCode = 153;

					return;
				}
			}

			usage();
			statusCode = 0;

		} else {
			boolean result = false;
			try {
				// Any protocol other than 0 selects IPv6, and only mode 0 turns auto DNS on.
				if (protocol == 0) {
					result = helper.enableIPv4AutoDNS(mode == 0);
				} else {
					result = helper.enableIPv6AutoDNS(mode == 0);
				}
			} catch (Exception ex) {
				MOut.G(this).println(ex.getLocalizedMessage());
				statusCode = 149;

				return;
			}

			if (result) {
				MOut.G(this).println("Done");
				statusCode = 0;
			} else {
				MOut.G(this).println("This device is not supported");
				statusCode = 153;
			}

		}

	}

	private int convertStrToInt(String value) {
		int result = -1;

		try {
			result = Integer.parseInt(value);
		} catch (NumberFormatException e) {
			// do nothing
		}

		return result;
	}

	private String convertEnumToString(int value) {
		return (0 == value) ? "Auto" : "Manually";
	}

	private void usage() {
		MOut.G(this).println("\nUsage: ipmi oem x10cfg dnsMode [<protocol> <mode>]\n" +
				"Protocol:\n" +
				" IPv4 : 0\n" +
				" IPv6 : 1\n" +
				"Mode:\n" +
				" auto     : 0\n" +
				" manually : 1");
	}
}
