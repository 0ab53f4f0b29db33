/*
 * Prints the host system's LAN MAC addresses by one of two routes, chosen from the GUID fetched
 * for the configured IP. Older boards, for which isBeforeX12 is true, are read over IPMI OEM
 * commands: a count with a base address from which later addresses are derived, followed by a
 * second list of explicit six-byte addresses. All other boards are read over Redfish: each
 * numbered Ethernet interface is fetched and printed as one table row.
 */
package com.velvera.ipmi.text;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.IPMIOEMCommand;
import com.velvera.redfish.RedfishHttpUtils;

import java.util.HashMap;
import java.util.List;

public class IPMIOEMSystemMACCommand extends SuperBladeCommand {

	@Override
	public void runCommand() throws Exception {
		String ip = RedfishHttpUtils.getUrlIP(config.getIp());
		byte[] guid = IPMIMessagingCommand.getSystemGUIDByIP(ip);
		if (IPMIMessagingCommand.isBeforeX12(guid)) {
			IPMIOEMCommand ipmioemCommand = new IPMIOEMCommand(ipmiCMMOEMCommand.getIPMIInterface());
			int macNumberFrom3021 = ipmioemCommand.getNumberOfMacBy3021();
			if (macNumberFrom3021 != 0) {
				byte[] buffer = ipmioemCommand.getSystemMACAddress();
				if (buffer != null && buffer.length > 5) {
					MOut.G(this).println("System LAN1 MAC Address: " + ByteUtility.byteToHex(buffer[0]) + ":"
							+ ByteUtility.byteToHex(buffer[1]) + ":" + ByteUtility.byteToHex(buffer[2]) + ":"
							+ ByteUtility.byteToHex(buffer[3]) + ":" + ByteUtility.byteToHex(buffer[4]) + ":"
							+ ByteUtility.byteToHex(buffer[5]));
				}

				if (macNumberFrom3021 > 1 && macNumberFrom3021 <= 4) { // printf
					// more
					// MAC
					// address
					if (buffer != null && buffer.length > 5) {
						// LAN2 onward copy the base address and add i + 1 to its last byte, which
						// wraps within that byte without carrying into buffer[4]; unlike the
						// summary command, the second list below is still read afterwards.
						for (int i = 0; i < macNumberFrom3021 - 1; i++) {
							MOut.G(this).println("System LAN" + (i + 2) + " MAC Address: "
									+ ByteUtility.byteToHex(buffer[0]) + ":" + ByteUtility.byteToHex(buffer[1]) + ":"
									+ ByteUtility.byteToHex(buffer[2]) + ":" + ByteUtility.byteToHex(buffer[3]) + ":"
									+ ByteUtility.byteToHex(buffer[4]) + ":"
									+ ByteUtility.byteToHex((byte) (buffer[5] + i + 1)));
						}
					}
				}
			}
			int macNumberFrom3042 = ipmioemCommand.getOtherSystemMacNumber();
			// Only when both counts are zero does this message print; a nonzero count whose
			// address read returned nothing prints no lines and still ends with status 0.
			if (macNumberFrom3042 == 0 && macNumberFrom3021 == 0) {
				MOut.G(this).println("Can not detect System LAN");
				statusCode = 0;
				return;
			}
			byte[] buffer;
			if (macNumberFrom3042 > 0) {
				buffer = ipmioemCommand.getOtherSystemMacAddress();
				if (buffer != null) {
					for (int i = 0; i < macNumberFrom3042; i++) {
						if (buffer.length > i * 6 + 5) {
							MOut.G(this).println(
									"System LAN" + (i + (macNumberFrom3021 + 1)) + " MAC Address: "
											+ ByteUtility.byteToHex(buffer[i * 6 + 0]) + ":"
											+ ByteUtility.byteToHex(buffer[i * 6 + 1]) + ":"
											+ ByteUtility.byteToHex(buffer[i * 6 + 2]) + ":"
											+ ByteUtility.byteToHex(buffer[i * 6 + 3]) + ":"
											+ ByteUtility.byteToHex(buffer[i * 6 + 4]) + ":"
											+ ByteUtility.byteToHex(buffer[i * 6 + 5]));
						}
					}
				}
			}
			statusCode = 0;
		} else {
			RedfishHttpUtils redfishRequest = new RedfishHttpUtils();
			String urlHeader = "https://" + ip + "/redfish/v1/Systems/1/"
					+ "EthernetInterfaces/";
			try {
				// A failed collection request is printed here and passed on to the caller, so
				// no table is printed.
				redfishRequest.sendRedfishGet(config, urlHeader);
			} catch (Exception e) {
				e.printStackTrace();
				throw e;
			}
			// Each column is left-aligned and padded to 20 characters; longer values are not cut,
			// so they push later columns right.
			String format = " %-20s | %-20s | %-20s |\n";
			StringBuffer fStr = new StringBuffer();
			MOut.G(this).print(String.format(format, "Name","Status","MAC"));
			MOut.G(this).println("---------------------------------------------------------------------");
			List<HashMap<String, String>> entryList = redfishRequest.getEntryList();
			for (int i = 0; i < entryList.size(); i++) {
				String memberPath = entryList.get(i).get("@odata.id");
				String member = memberPath.substring(memberPath.lastIndexOf('/') + 1);
				// Only members whose last path segment is all digits are fetched; any other member
				// of the collection is left out of the table.
				if(member.matches("\\d+")){
					urlHeader = "https://" + ip + memberPath;
					RedfishHttpUtils memberRequest = new RedfishHttpUtils();
					memberRequest.sendRedfishGet(config,urlHeader);
					ObjectMapper mapper = new ObjectMapper();
					// The member request's HTTP status is not checked before parsing; path()
					// yields a missing node for an absent field, whose asText() is an empty
					// string, so such a row prints empty cells.
					JsonNode actualObj = mapper.readTree(memberRequest.getRedfishResponse());
					JsonNode node = actualObj.path("Name");
					// Interfaces whose name contains usb, in any letter case, are left out of the
					// table.
					if(!node.asText().toLowerCase().contains("usb")){
						JsonNode status = actualObj.path("LinkStatus");
						JsonNode mac = actualObj.path("MACAddress");
						fStr.append(String.format(format, node.asText(),status.asText(),mac.asText().toUpperCase()));
					}
				}
			}
			MOut.G(this).println(fStr.toString());
			statusCode = 0;
		}
	}
}
