/*
 * Gathers firmware versions: BiosVersion from the Redfish Systems/1 resource, FirmwareVersion from
 * Managers/1, and the firmware revision returned by the IPMI device query. The Redfish values go
 * into the table first. The whole table is printed only when the IPMI call returns device info;
 * otherwise only a failure message appears, with status 149.
 */
package com.velvera.redfish.text.scc;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.DeviceInfo;
import com.velvera.ipmi.IPMIGlobalCommand;
import com.velvera.ipmi.text.MOut;
import com.velvera.ipmi.text.SuperBladeCommand;
import com.velvera.redfish.RedfishHttpUtils;

import java.util.HashMap;

public class SCCCheckingVersionCommand extends SuperBladeCommand {

	@Override
	public void runCommand() throws Exception {

		IPMIGlobalCommand ipmiGlobalCommand = new IPMIGlobalCommand(ipmiCMMOEMCommand.getIPMIInterface());
		DeviceInfo deviceInfo = ipmiGlobalCommand.getDevice();
		String ip = RedfishHttpUtils.getUrlIP(config.getIp());

		String url = "https://" + ip + "/redfish/v1/Systems/1/";
		RedfishHttpUtils utils = new RedfishHttpUtils();
		utils.sendRedfishGet(config, url);
		HashMap<String, String> entryMap = utils.getEntry();
		// A key missing from the entry map gives null, which String.format prints as the text
		// null.
		String biosVer = entryMap.get("BiosVersion");

		MOut.G(this).println("---------------------------------------------------------------------------");
		String formatTemplate = " %-25s | %-45s |\n";

		StringBuffer fStr = new StringBuffer();
		fStr.append(String.format(formatTemplate, "BiosVersion", biosVer));

		
		url = "https://" + ip + "/redfish/v1/Managers/1/";
		utils.sendRedfishGet(config, url);
		// The same utils object is reused, so the entry map is read again after the second GET.
		entryMap = utils.getEntry();
		String bmcVer = entryMap.get("FirmwareVersion");
		fStr.append(String.format(formatTemplate, "FW Version from Redfish", bmcVer));
		
		if (deviceInfo != null) {
			StringBuilder builder = new StringBuilder();

			// The major revision is zero-padded to two decimal digits, e.g. 3 becomes "03".
			builder.append(String.format("%02d", deviceInfo.firmwareRevision1));
			
			builder.append(".");

			//format the minor firmware rev
			builder.append(ByteUtility.byteToHex(deviceInfo.firmwareRevision2));
			
			builder.append(".");
			builder.append(ByteUtility.byteToHex(deviceInfo.auxiliaryFirmwareRevisionInfo[0]));

			//device revision 2 adds the fourth auxiliary revision byte
			if (deviceInfo.deviceRevision == 2) {
				builder.append(".");
				builder.append(ByteUtility.byteToHex(deviceInfo.auxiliaryFirmwareRevisionInfo[3]));
			}
			fStr.append(String.format(formatTemplate, "FW Version from IPMI", builder.toString()));
			
			
			MOut.G(this).print(fStr.toString());			
			MOut.G(this).println("---------------------------------------------------------------------------");
			
			statusCode = 0;
		} else {
			MOut.G(this).println("Get DeviceID command failed");				
			statusCode = 149;	

		}

	}
}
