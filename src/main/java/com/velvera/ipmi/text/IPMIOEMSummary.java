/*
 * Prints a summary of the management controller and host: IP and MAC addresses, firmware, BIOS and
 * CPLD versions, an SCP version for some boards, and the system LAN MAC addresses. runCommand
 * reads the system GUID once and uses it throughout to choose which queries apply and how their
 * results are formatted; an unsupported GUID ends the command with status 153 after a single
 * message. Most queries sit in their own try block whose failure only drops that line, so a
 * partial summary still ends with status 0. The three parse helpers decode fixed offsets of a raw
 * IPv6 configuration reply into text or a number.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.DeviceInfo;
import com.velvera.ipmi.GlobalDefine;
import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMIGlobalCommand;
import com.velvera.ipmi.IPMII2CPMBusCommand;
import com.velvera.ipmi.IPMIInterface;
import com.velvera.ipmi.IPMILanCommand;
import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.IPMIOEMCommand;
import com.velvera.redfish.RedfishHttpUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class IPMIOEMSummary  extends SuperBladeCommand {
	
	@Override
	public void runCommand() throws Exception {
		
		// The OEM, LAN and I2C/PMBus command objects start without an interface and are bound to
		// ipmiInf only after the GUID check, so nothing but the GUID read reaches the device for
		// an unsupported board.
		IPMIOEMCommand ipmiCommand = new IPMIOEMCommand(null);
		IPMILanCommand ipmi3Command = new IPMILanCommand(null);
		IPMIInterface ipmiInf = ipmiCMMOEMCommand.getIPMIInterface();
		IPMIMessagingCommand msgcmd = new IPMIMessagingCommand(ipmiInf);
		byte[] guid = msgcmd.getSystemGUID();
		if (!IPMIMessagingCommand.isSupportedIPMISummary(guid)) {
			MOut.G(this).println("Not supported device for this command");
			statusCode = 153;
			return;
		}

		ipmiCommand.setIPMIInterface(ipmiInf);
		IPMIGlobalCommand ipmiglobalCMD = new IPMIGlobalCommand(ipmiInf);
		ipmi3Command.setIPMIInterface(ipmiInf);
		IPMII2CPMBusCommand ipmic = new IPMII2CPMBusCommand(null);
		ipmic.setIPMIInterface(ipmiInf);

		int ipmode = 0;
		byte[] buffer = null;
		String snippet = "";
		char firstChar = 0;
		
		// ipmode decides which address families print: 0 or 2 prints IPv4 below, 1 or 2 prints
		// IPv6 further down; a failed query falls back to 0, which means IPv4 only.
		try {
			ipmode = ipmi3Command.getIPProtocol();
		} catch (Exception e) {
			ipmode = 0;
		}
		
		DeviceInfo devInfo = ipmiglobalCMD.getDevice();
		MOut.G(this).println("Summary");
		MOut.G(this).println("-------------------------------------------");
		if (ipmode == 0 || ipmode == 2)
			MOut.G(this).println("IPv4                   : " + ipmi3Command.getIP());
		MOut.G(this).println("BMC MAC Address        : " + ipmi3Command.getMAC());

		if(devInfo.usingAuxiliaryFWVesion){
			StringBuilder info = new StringBuilder();
			// %02d pads the first revision to two decimal digits (1 becomes 01), while the second
			// revision and the auxiliary bytes go through byteToHex; auxiliary byte 0 is always
			// appended.
			info.append("Firmware Revision      : ").append(String.format("%02d", devInfo.firmwareRevision1)).append(".").append(ByteUtility.byteToHex(devInfo.firmwareRevision2)).append(".").append(
					ByteUtility.byteToHex(devInfo.auxiliaryFirmwareRevisionInfo[0]));
			
			// Byte 2 of the auxiliary info is appended only for these GUIDs, and byte 3 only when
			// deviceRevision is 2, so the string has three to five dot-separated parts.
			if (IPMIMessagingCommand.isR12OpenBMCGUID(guid) || IPMIMessagingCommand.isR12OpenBMCRoTGUID(guid) || IPMIMessagingCommand.isR13OpenBMCGUID(guid)) {
				byte rev = devInfo.auxiliaryFirmwareRevisionInfo[2];
				info.append(".").append(ByteUtility.byteToHex(rev));
			}
			
			if (devInfo.deviceRevision == 2)
				info.append(".").append(ByteUtility.byteToHex(devInfo.auxiliaryFirmwareRevisionInfo[3]));
			MOut.G(this).println(info.toString());
		}else{
			MOut.G(this).println("Firmware Revision      : " + String.format("%02d", devInfo.firmwareRevision1) + "." + ByteUtility.byteToHex(devInfo.firmwareRevision2));
		}
		// A reply whose first character is NUL is treated as no value; an empty reply makes
		// toCharArray()[0] throw, which the empty catch absorbs, so the build time line is simply
		// omitted.
		try {
			buffer = ipmiCommand.getFirmwareBuild();
			if (buffer != null) {
				snippet = new String(buffer);
				firstChar = snippet.toCharArray()[0];
			}
			if (buffer != null && firstChar != 0) {
				MOut.G(this).println("Firmware Build Time    : " + ByteUtility.transferDateFormat(snippet));
				buffer = null;
			}
		} catch (Exception e) {

		}
		// BIOS lines are skipped entirely for these three GUID families; for the others, a failure
		// on the version read also skips the date, since both share one try block.
		if (!IPMIMessagingCommand.isP8DTUGUID(guid) && !IPMIMessagingCommand.isPOWER9GUID(guid) && !IPMIMessagingCommand.isHGIMEZZGUID(guid) ) {
			
			try {
				buffer = ipmiCommand.getBiosVer();
				if (buffer != null) {
					snippet = new String(buffer);
					firstChar = snippet.toCharArray()[0];
				}
				if (buffer != null && firstChar != 0) {
					// Only the version is trimmed; the date is reformatted by
					// transferDateFormatFromBiosFormat instead.
					snippet = snippet.trim();
					MOut.G(this).println("BIOS Version           : " + snippet);
				}

				buffer = ipmiCommand.getBiosDate();
				if (buffer != null) {
					snippet = new String(buffer);
					firstChar = snippet.toCharArray()[0];
				}
				if (buffer != null && firstChar != 0) {
					MOut.G(this)
							.println("BIOS Build Time        : " + ByteUtility.transferDateFormatFromBiosFormat(snippet));
				}

			} catch (Exception e) {

			}
		}
		
		// The branches are tested in order and the first matching GUID family picks the CPLD
		// query; a GUID in none of the lists uses getCPLDversion. A null result prints no CPLD
		// line.
		String cpld_ver = null;
		if (IPMIMessagingCommand.isAST2500GUID(guid) || IPMIMessagingCommand.isAST2500HW1GUID(guid) || IPMIMessagingCommand.is8USuperBladeGUID(guid) || IPMIMessagingCommand.isH11GUID(guid) || IPMIMessagingCommand.isH12GUID(guid) || IPMIMessagingCommand.isNuvotonGUID(guid)
				||IPMIMessagingCommand.isX12GUID(guid)  || IPMIMessagingCommand.isJBOF2500GUID(guid) || IPMIMessagingCommand.isJBOD2500GUID(guid) || IPMIMessagingCommand.isB3ST1GUID(guid)) {
			cpld_ver = ipmic.getPLLDversion2500();
		} else if(IPMIMessagingCommand.isX11RotGUID(guid) || IPMIMessagingCommand.isH12RoTGUID(guid) || IPMIMessagingCommand.isX12RoTGUID(guid) || IPMIMessagingCommand.isX12RoTHW1GUID(guid) || IPMIMessagingCommand.isX12RoTHW2GUID(guid) || IPMIMessagingCommand.isAST2600GUID(guid) || IPMIMessagingCommand.isAST2600HW1GUID(guid)
				|| IPMIMessagingCommand.isB12RoTHW1GUID(guid) || IPMIMessagingCommand.isB12AST2600GUID(guid) || IPMIMessagingCommand.isX12DGOGUID(guid) || IPMIMessagingCommand.isH12SSFFGUID(guid) || IPMIMessagingCommand.isH12SSFRGUID(guid)
				|| IPMIMessagingCommand.isB12AST2600MAC1GUID(guid) || IPMIMessagingCommand.isAST2600HW1ROT20GUID(guid) || IPMIMessagingCommand.isX12DSCGUID(guid) || IPMIMessagingCommand.isH12SSGGUID(guid)
				|| IPMIMessagingCommand.isX12DGQGUID(guid) || IPMIMessagingCommand.isH12DSGGUID(guid) || IPMIMessagingCommand.isX13ROTGUID(guid) || IPMIMessagingCommand.isX13ROTHW1GUID(guid) || IPMIMessagingCommand.isX13ROTMAC1GUID(guid)	|| IPMIMessagingCommand.isX13ROT8WAYSGUID(guid)
				|| IPMIMessagingCommand.isX12SPTGUID(guid) || IPMIMessagingCommand.isB13AST2600RoTGUID(guid) || IPMIMessagingCommand.isB14AST2600RoT20GUID(guid) || IPMIMessagingCommand.isH13ROTMAC12GUID(guid) || IPMIMessagingCommand.isH13ROTMAC34GUID(guid)
				|| IPMIMessagingCommand.isR12OpenBMCGUID(guid) || IPMIMessagingCommand.isR12OpenBMCRoTGUID(guid) || IPMIMessagingCommand.isR13OpenBMCGUID(guid) || IPMIMessagingCommand.isX13OpenBMCHW2GUID(guid) || IPMIMessagingCommand.isH13OpenBMCHW2GUID(guid)
				|| IPMIMessagingCommand.isAOMSCMOpenBMCLegoGUID(guid) || IPMIMessagingCommand.isX12DGUGUID(guid) || (IPMIMessagingCommand.isB3SD1GUID(guid)) || (IPMIMessagingCommand.isB4SA1GUID(guid)) || (IPMIMessagingCommand.isX13DeltaNextGUID(guid)) || IPMIMessagingCommand.isH13DeltaNextGUID(guid) || IPMIMessagingCommand.isH13DeltaNextHW1GUID(guid)
				|| IPMIMessagingCommand.isH13AST2600HW1Rot20GUID(guid) || IPMIMessagingCommand.isH13OpenBMCROT20GUID(guid) || IPMIMessagingCommand.isH14AST2600ROT20HW2GUID(guid) || IPMIMessagingCommand.isH14OpenBMCROT20HW2DCSCMGUID(guid)
				|| IPMIMessagingCommand.isH14AST2600ROT20MAC1GUID(guid) || IPMIMessagingCommand.isH14DeltaNextGUID(guid) || IPMIMessagingCommand.isX13AST2600ROT20LegoGUID(guid) || IPMIMessagingCommand.isX13AST2600RoTSBBGUID(guid)
				|| IPMIMessagingCommand.isG1AST2600ROT20LegoGUID(guid)  ||	IPMIMessagingCommand.isX14AST2600ROT20HW1GUID(guid) || IPMIMessagingCommand.isX14AST2600RoT20HW2GUID(guid) || IPMIMessagingCommand.isX14AST2600RoT20GD3GUID(guid)
				|| IPMIMessagingCommand.isX14AST2600RoT20DCMHSGUID(guid) || IPMIMessagingCommand.isX14AST2600RoT20MAC1GUID(guid) || IPMIMessagingCommand.isX14OpenBMCDeltaNextHW2GUID(guid) || IPMIMessagingCommand.isX14OpenBMCROT20SAS3GUID(guid)
				|| IPMIMessagingCommand.isJBOF2600GUID(guid)   ) {
			
			cpld_ver = ipmiCommand.getRotCPLDversion();
		}
		else if(IPMIMessagingCommand.isX12AST2600NonRoT(guid) || IPMIMessagingCommand.isH13GUID(guid)){
			cpld_ver = ipmic.getTatlowCPLDVersion();
		}else if(IPMIMessagingCommand.isHGIMEZZGUID(guid)){
			cpld_ver = ipmic.getHGICarrierBoardCPLDVersion();
		}
		else {
			cpld_ver = ipmic.getCPLDversion();
		}
		if (cpld_ver != null) {
			MOut.G(this).println("CPLD Version           : " + cpld_ver);
		}

		// The do/while(false) body runs exactly once; only the GUIDs in this list get an SCP line.
		do {
			if(IPMIMessagingCommand.isR12OpenBMCGUID(guid) || IPMIMessagingCommand.isR12OpenBMCRoTGUID(guid) || IPMIMessagingCommand.isR13OpenBMCGUID(guid) || IPMIMessagingCommand.isX13OpenBMCHW2GUID(guid) ||IPMIMessagingCommand.isH13OpenBMCHW2GUID(guid) || IPMIMessagingCommand.isH13OpenBMCROT20GUID(guid) || IPMIMessagingCommand.isAOMSCMOpenBMCLegoGUID(guid)){
				String scpVer= null;
				try {
					scpVer = ipmiCommand.getSCPVer();
				} catch (IPMIException e) {
					if (GlobalDefine.SMCIPMITOOL_DEBUG_LEVEL > 0)
					e.printStackTrace();
				}
				// A null reply, an IPMIException, or the value 0.00 all fall through to the
				// Redfish lookup below.
				if(scpVer != null && !scpVer.equals("0.00")) {
					MOut.G(this).println("SCP Version            : " + scpVer.toLowerCase());
				}else{
					// Fall back to the Redfish system resource for the SCP version
					RedfishHttpUtils redfishRequest = new RedfishHttpUtils();
					String urlHeader = "https://" + RedfishHttpUtils.getUrlIP(config.getIp()) + "/redfish/v1/Systems/1/";
					try {
						// This local statusCode hides the command's field, so the HTTP code never
						// becomes the command's exit status; any code from 200 to 210 counts as
						// success.
						int statusCode = redfishRequest.sendRedfishGet(config, urlHeader);
						if(200<= statusCode && statusCode <= 210){
							HashMap<String, String> result = redfishRequest.getEntry();
							Map<String, String> resultMap = result;
							Set<Entry<String, String>> set = resultMap.entrySet();
							Iterator<Entry<String, String>> it = set.iterator();
							Entry<String, String> entry = null;
							while (it.hasNext()) {
								entry = it.next();
								// The first key whose lower-cased name contains scpversion is
								// printed and the search stops; HashMap order is unspecified, so
								// with several matching keys which one prints is not fixed, and
								// with none no SCP line appears.
								if(entry.getKey().toLowerCase().contains("scpversion")) {
									MOut.G(this).println("SCP Version            : " + entry.getValue());
									break;
								}
							}
						}else{
							if (GlobalDefine.SMCIPMITOOL_DEBUG_LEVEL > 0)
							RedfishHttpUtils.printFailMessage(statusCode, redfishRequest.getRedfishResponse());
						}
					} catch (Exception e) {
						if (GlobalDefine.SMCIPMITOOL_DEBUG_LEVEL > 0)
						e.printStackTrace();
					}
				}
			}
		} while (false);

		// Each address in the returned list prints on its own line; a failed query prints nothing
		// and the summary continues.
		if (ipmode == 2 || ipmode == 1) {
			try {
				LinkedList<String> ipv6Address = ipmiCommand.getIPv6Address();
				for (int i = 0; i < ipv6Address.size(); i++) {
					MOut.G(this).println("IPv6                   : " + ipv6Address.get(i));
				}
			} catch (Exception e) {

			}
		}

		int macNumberFrom3020 = 0;
		do {
			try {
				// A count of 0 leaves the do block at once, and a thrown exception lands in the
				// empty catch; both continue with the second MAC list below, numbered from
				// macNumberFrom3020 + 1.
				macNumberFrom3020 = ipmiCommand.getNumberOfMacBy3021();
				if (macNumberFrom3020 == 0)
					break;
				buffer = ipmiCommand.getSystemMACAddress();
				// At least six bytes are needed to print LAN1; a shorter reply prints no LAN1 line
				// and derives no further addresses.
				if (buffer != null && buffer.length > 5) {
					MOut.G(this).println("System LAN1 MAC Address: " + ByteUtility.byteToHex(buffer[0]) + ":"
							+ ByteUtility.byteToHex(buffer[1]) + ":" + ByteUtility.byteToHex(buffer[2]) + ":"
							+ ByteUtility.byteToHex(buffer[3]) + ":" + ByteUtility.byteToHex(buffer[4]) + ":"
							+ ByteUtility.byteToHex(buffer[5]));
				}

				// Only counts 2 to 4 derive extra addresses; a count of 1 or above 4 leaves the do
				// block, so the second list below starts at LAN2 (for 1) or after the reported
				// count.
				if (macNumberFrom3020 <= 1 || macNumberFrom3020 > 4)
					break;

				if (buffer != null && buffer.length > 5) {

					// Extra addresses add to the last byte only: with a last byte of 0x10 and a
					// count of 3, LAN2 ends in 0x11 and LAN3 in 0x12; the byte cast wraps 0xFF + 1
					// to 0x00 without carrying into buffer[4].
					for (int i = 0; i < macNumberFrom3020 - 1; i++) {
						MOut.G(this).println("System LAN" + (i + 2) + " MAC Address: " + ByteUtility.byteToHex(buffer[0])
								+ ":" + ByteUtility.byteToHex(buffer[1]) + ":" + ByteUtility.byteToHex(buffer[2])
								+ ":" + ByteUtility.byteToHex(buffer[3]) + ":" + ByteUtility.byteToHex(buffer[4])
								+ ":" + ByteUtility.byteToHex((byte) (buffer[5] + i + 1)));
					}

				}
				// Returning here means that when 2 to 4 addresses were derived, the second MAC
				// list is never read.
				statusCode = 0;
				return;
			} catch (Exception e) {

			}
		} while (false);

		try {
			int macNumberFrom3042 = ipmiCommand.getOtherSystemMacNumber();
			if (macNumberFrom3042 > 0) {
				// When the count is 0, buffer may still hold the earlier LAN1 reply, but the loop
				// below then runs zero times, so nothing prints from it.
				buffer = ipmiCommand.getOtherSystemMacAddress();
			}
			if (buffer != null) {
				// Each address takes six bytes at offset i * 6, and an entry that does not fit
				// fully in the reply is skipped. For example, macNumberFrom3020 = 1 and a count of
				// 2 prints LAN2 and LAN3.
				for (int i = 0; i < macNumberFrom3042; i++) {
					if (buffer.length > i * 6 + 5) {
						MOut.G(this).println(
								"System LAN" + (macNumberFrom3020 + 1 + i) + " MAC Address: "
										+ ByteUtility.byteToHex(buffer[i * 6 + 0]) + ":"
										+ ByteUtility.byteToHex(buffer[i * 6 + 1]) + ":"
										+ ByteUtility.byteToHex(buffer[i * 6 + 2]) + ":"
										+ ByteUtility.byteToHex(buffer[i * 6 + 3]) + ":"
										+ ByteUtility.byteToHex(buffer[i * 6 + 4]) + ":"
										+ ByteUtility.byteToHex(buffer[i * 6 + 5]));
					}
				}
			}

		} catch (Exception e) {

		}
		statusCode = 0;
	}
	
	/**
	 * Returns Disabled unless bit 0x80 of byte 2 is set; otherwise bytes 3 to 18 (16 bytes) are
	 * joined two per group into eight colon-separated groups with no zero compression, so mData
	 * needs at least 19 bytes.
	 */
	public String parseIPv6IP(byte[] mData) {
		byte remainder = mData[2];
		byte n = (byte) 0x0080;
		if ((remainder & n) != (byte) 0x80)
			return "Disabled";

		String addr = "";

		addr = ByteUtility.byteToHex(mData[3]) + ByteUtility.byteToHex(mData[4]) + ":" + ByteUtility.byteToHex(mData[5])
				+ ByteUtility.byteToHex(mData[6]) + ":" + ByteUtility.byteToHex(mData[7]) + ByteUtility.byteToHex(mData[8]) + ":"
				+ ByteUtility.byteToHex(mData[9]) + ByteUtility.byteToHex(mData[10]) + ":"
				+ ByteUtility.byteToHex(mData[11]) + ByteUtility.byteToHex(mData[12]) + ":"
				+ ByteUtility.byteToHex(mData[13]) + ByteUtility.byteToHex(mData[14]) + ":"
				+ ByteUtility.byteToHex(mData[15]) + ByteUtility.byteToHex(mData[16]) + ":"
				+ ByteUtility.byteToHex(mData[17]) + ByteUtility.byteToHex(mData[18]);

		return addr;
	}

	/**
	 * Byte 20 must be zero for an address to be returned, so mData needs at least 21 bytes; the
	 * address bytes and layout are the same as in parseIPv6IP.
	 */
	public String parseIPv6Dynamic(byte[] mData) {

		if (mData[20] != (byte) 0)
			return "Disabled";

		String addr = "";

		addr = ByteUtility.byteToHex(mData[3]) + ByteUtility.byteToHex(mData[4]) + ":" + ByteUtility.byteToHex(mData[5])
				+ ByteUtility.byteToHex(mData[6]) + ":" + ByteUtility.byteToHex(mData[7]) + ByteUtility.byteToHex(mData[8]) + ":"
				+ ByteUtility.byteToHex(mData[9]) + ByteUtility.byteToHex(mData[10]) + ":"
				+ ByteUtility.byteToHex(mData[11]) + ByteUtility.byteToHex(mData[12]) + ":"
				+ ByteUtility.byteToHex(mData[13]) + ByteUtility.byteToHex(mData[14]) + ":"
				+ ByteUtility.byteToHex(mData[15]) + ByteUtility.byteToHex(mData[16]) + ":"
				+ ByteUtility.byteToHex(mData[17]) + ByteUtility.byteToHex(mData[18]);

		return addr;
	}

	/**
	 * Byte 19 is read as unsigned: (byte) 0x80, which Java holds as -128, becomes 128, while 64
	 * stays 64.
	 */
	public int parsePrefix(byte[] mData) {
		int prefix = 0;
		prefix = mData[19];

		if (prefix < 0)
			prefix += 256;

		return prefix;
	}
}
