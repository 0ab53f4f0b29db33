/*
 * Shows or sets the DNS server addresses for IPv4 and IPv6, in slots DNS1 and DNS2, through
 * IPMIOEMWebSettingCommand. With no parameters, runCommand reads all four addresses and prints
 * them. With an address, it writes that address to one slot. preValidate takes the protocol from
 * the address format and the slot from the optional second argument, and stores both in fields
 * that setDNSAction reads. A write is refused under system lockdown or while DNS for that protocol
 * is in auto mode.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.GlobalDefine;
import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMILanCommand;
import com.velvera.ipmi.IPMIOEMWebSettingCommand;
import com.velvera.redfish.RedfishHttpUtils;
import com.velvera.redfish.text.DNSRedfishService;

/**
 * Get/set DNS server IPv4/IPv6 address (x10cfg)
 */
public class IPMIOEMDNSStateCommand extends IPMIX10OEMWebSettingAbstractCommand implements DNSRedfishService {

	public static final byte DNS_IPV4 = 0;
	public static final byte DNS_IPV6 = 1;

	public static final byte DNS_INDEX1 = 1;
	public static final byte DNS_INDEX2 = 2;

	private byte dnsProtocol;
	private byte dnsIndex;

	@Override
	public boolean preValidate() {
		if (getParameters() != null) {
			// Decided Protocol
			if (IPMILanCommand.isIPAddress(getParameters()[0])) {
				dnsProtocol = DNS_IPV4;
			} else if (RedfishHttpUtils.isIPv6(getParameters()[0])) {
				dnsProtocol = DNS_IPV6;
			} else {
				MOut.G(this).println("Invalid IP format");
				printUsage();
				return false;
			}

			// Decided DNS index
			dnsIndex = DNS_INDEX1;
			if (getParameters().length > 1) {
				try {
					dnsIndex = Integer.valueOf(getParameters()[1]).byteValue();
				} catch (NumberFormatException e) {
					// Non-numeric text becomes 0, which the range check below rejects. For
					// example, "2" passes, while "x" or "3" fails.
					dnsIndex = 0;
				}
			}
			if (dnsIndex < DNS_INDEX1 || DNS_INDEX2 < dnsIndex) {
				MOut.G(this).println("Invalid DNS index");
				printUsage();
				return false;
			}
		}
		return true;
	}

	@Override
	public void runCommand() throws Exception {

		if (checkIfX10CFGNotSupported()) {
			return;
		}

		boolean result = true;

		IPMIOEMWebSettingCommand command = new IPMIOEMWebSettingCommand(ipmiCMMOEMCommand.getIPMIInterface());

		if (getParameters() == null) {

			result = getDNSAction(command);
		} else {

			// The lockdown check guards only the write path, so reading DNS is still allowed.
			if (checkIfSystemLockdown()) {
				return;
			}
			result = setDNSAction(command);
		}

		statusCode = result ? 0 : 149;
	}

	private void printUsage() {
		MOut.G(this).println("Usage: ipmi oem x10cfg dns [<ip> [number]] ");
		MOut.G(this).println("IP: ");
		MOut.G(this).println(" IPv4/IPv6");
		MOut.G(this).println("Number: ");
		MOut.G(this).println(" DNS1 : " + DNS_INDEX1);
		MOut.G(this).println(" DNS2 : " + DNS_INDEX2);
	}

	private boolean checkIfX10CFGNotSupported() {
		if (!isX10CFGSupported()) {
			MOut.G(this).println("This device is not supported");
			statusCode = 153;
			return true;
		}
		return false;
	}

	/**
	 * An IPMIException becomes null, and its message is printed only at debug level 1. Callers
	 * therefore treat a failed read as an empty slot.
	 */
	private String getDNS(IPMIOEMWebSettingCommand command, byte protocol, byte index) {
		String address = null;
		try {
			address = command.getDNS(protocol, index);
		} catch (IPMIException e) {
			if (GlobalDefine.SMCIPMITOOL_DEBUG_LEVEL == 1) {
				MOut.G(this).println(e.getMessage());
			}
		}
		return address;
	}

	private boolean getDNSAction(IPMIOEMWebSettingCommand command) {
		String dns1IPv4 = null;
		String dns1IPv6 = null;
		String dns2IPv4 = null;
		String dns2IPv6 = null;

		dns1IPv4 = getDNS(command, DNS_IPV4, DNS_INDEX1);
		dns1IPv6 = getDNS(command, DNS_IPV6, DNS_INDEX1);
		dns2IPv4 = getDNS(command, DNS_IPV4, DNS_INDEX2);
		dns2IPv6 = getDNS(command, DNS_IPV6, DNS_INDEX2);

		// Failure is reported only when both DNS1 reads fail. A single null DNS1 is still printed,
		// and %s shows it as "null". An empty DNS2 line is left out.
		if (dns1IPv4 == null && dns1IPv6 == null) {
			MOut.G(this).println("Get DNS failed");
			return false;
		}

		// format output
		StringBuffer output = new StringBuffer();
		String formatTemplate = " %10s: %-20s \n";
		output.append("--------------------------------------------------\n");
		output.append(String.format(formatTemplate, "IPv4 DNS1", dns1IPv4));
		if (dns2IPv4 != null) {
			output.append(String.format(formatTemplate, "DNS2", dns2IPv4));
		}
		output.append("--------------------------------------------------\n");
		output.append(String.format(formatTemplate, "IPv6 DNS1", dns1IPv6));
		if (dns2IPv6 != null) {
			output.append(String.format(formatTemplate, "DNS2", dns2IPv6));
		}
		MOut.G(this).print(output.toString());
		return true;
	}

	private boolean setDNSAction(IPMIOEMWebSettingCommand command) throws IPMIException {

		// Decided protocol

		if (dnsProtocol == DNS_IPV4) {
			// The write is refused while this protocol's DNS is in auto mode, as read from the
			// Redfish configuration.
			if (isRedfishDNSIPv4AutoMode(super.getConfig())) {
				MOut.G(this).println("Unable to set DNS in IPv4 auto mode");
				return false;
			}
		} else if (dnsProtocol == DNS_IPV6) {
			if (isRedfishDNSIPv6AutoMode(super.getConfig())) {
				MOut.G(this).println("Unable to set DNS in IPv6 auto mode");
				return false;
			}
		} else {
			MOut.G(this).println("Undefine protocol");
			return false;
		}

		String ipAddress = getParameters()[0];
		// preValidate has already limited dnsIndex to 1 or 2, and it is passed on unchanged.
		if (command.setDNS(ipAddress, dnsProtocol, dnsIndex)) {
			MOut.G(this).println("Done");
			return true;
		}
		MOut.G(this).println("Set DNS failed");
		return false;
	}
}
