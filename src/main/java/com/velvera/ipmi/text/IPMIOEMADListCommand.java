/*
 * Prints the Active Directory server settings and the five role groups when the X10 config and
 * before-X12 checks pass. getADServer with selectors 0x00 to 0x02 reads the server flags, port and
 * timeout, the user domain name, and three controller IPv4 addresses. Any all-zero address is then
 * replaced from the Redfish ActiveDirectory resource when that request succeeds. Each role group
 * is read with getADRoleGroup using sub-functions 0x03 to 0x05, the same ones the add command
 * writes, and getPriviledgeString turns the privilege code into a name.
 */
package com.velvera.ipmi.text;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.IPMIOEMWebSettingCommand;
import com.velvera.redfish.BasicAuthClient;

public class IPMIOEMADListCommand extends IPMIX10OEMWebSettingAbstractCommand {

	@Override
	public void runCommand() throws Exception {
		if (!isX10CFGSupported()) {
		    MOut.G(this).println("This device is not supported ");
		    statusCode = 153;
		    return;
		}
		
		if (!isBeforeX12()) {
			MOut.G(this).println("AD command is not supported on this device, you may try redfish accountService ad command instead.");
			statusCode = 153;
			return;
		}
		if(checkIfSWProductKeyNotActivated()){
			return;
		}
		IPMIOEMWebSettingCommand ipmiOEMWebSettingCommand = new IPMIOEMWebSettingCommand(null);
		ipmiOEMWebSettingCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());
		
		byte[] adServerParams = ipmiOEMWebSettingCommand.getADServer((byte) 0x00);
		byte[] adServerDomainName = ipmiOEMWebSettingCommand.getADServer((byte)0x01);
		byte[] adServer3Ip = ipmiOEMWebSettingCommand.getADServer((byte)0x02);

		// Only a missing address reply aborts; missing parameter or domain replies just leave
		// their rows blank. The address reply is read as three four-byte IPv4 addresses in bytes 0
		// to 11.
		if(adServer3Ip == null) {
			MOut.G(this).println("get ADServer fail ");
			statusCode = 149;
			return;
		}
		
		// Masking with 0xFF prints each byte as 0 to 255; e.g. 0xC0 shows as 192 instead of -64.
		String address1= (adServer3Ip[0] & 0xFF) + "." + (adServer3Ip[1] & 0xFF) + "." + (adServer3Ip[2] & 0xFF) + "." + (adServer3Ip[3] & 0xFF);
		String address2= (adServer3Ip[4] & 0xFF) + "." + (adServer3Ip[5] & 0xFF) + "." + (adServer3Ip[6] & 0xFF) + "." + (adServer3Ip[7] & 0xFF);
		String address3= (adServer3Ip[8] & 0xFF) + "." + (adServer3Ip[9] & 0xFF) + "." + (adServer3Ip[10] & 0xFF) + "." + (adServer3Ip[11] & 0xFF);
		//Try redfish api to got directory server addresses when it is 0.0.0.0 from IPMI
		if(( adServer3Ip[0]==0 && adServer3Ip[1]==0 && adServer3Ip[2]==0 && adServer3Ip[3]==0 ) ||
		   ( adServer3Ip[4]==0 && adServer3Ip[5]==0 && adServer3Ip[6]==0 && adServer3Ip[7]==0 ) ||
		   ( adServer3Ip[8]==0 && adServer3Ip[9]==0 && adServer3Ip[10]==0 && adServer3Ip[11]==0 ) )
		{

			String url = "https://"+config.getIp()+ "/redfish/v1/" +"Managers/1/"+"ActiveDirectory";
			BasicAuthClient bc = new BasicAuthClient(config);
			int result = bc.send_https_get(url);

			// Any status from 200 to 210 counts as success; other statuses keep the addresses read
			// over IPMI.
			if (result >= 200 && result <= 210){
				ObjectMapper mapper = new ObjectMapper();
				JsonNode node = mapper.readTree(bc.getResponseString());
				JsonNode DCSaddress1 = node.path("DCSAddress1");
				JsonNode DCSaddress2 = node.path("DCSAddress2");
				JsonNode DCSaddress3 = node.path("DCSAddress3");
				if(adServer3Ip[0]==0 && adServer3Ip[1]==0 && adServer3Ip[2]==0 && adServer3Ip[3]==0 && DCSaddress1.isTextual()){
					address1 = DCSaddress1.asText();
				}
				if(adServer3Ip[4]==0 && adServer3Ip[5]==0 && adServer3Ip[6]==0 && adServer3Ip[7]==0 && DCSaddress2.isTextual()){
					address2 = DCSaddress2.asText();
				}
				if(adServer3Ip[8]==0 && adServer3Ip[9]==0 && adServer3Ip[10]==0 && adServer3Ip[11]==0 && DCSaddress3.isTextual()){
					address3 = DCSaddress3.asText();
				}
			}
		}

		
		String formatServer = " %-50s | %30s \n";
		
		StringBuffer header = new StringBuffer();
        header.append(String.format(formatServer, "Item", "Value"));
        header.append(String.format(formatServer, "----", "-----"));
		
        String adAuthState = "";
        String adAuthSSLState = "";
        String port = "";
        String timeout = "";
        String userDomainName = "";
        
		// Bytes 0 and 1 show On only when equal to 1. Port comes from bytes 2 to 3 and timeout
		// from bytes 4 to 5, each only when the reply is long enough, so a short reply leaves
		// those rows blank.
		if(adServerParams != null) {
			adAuthState = adServerParams[0] == 1 ? "On" : "Off";
			if(adServerParams.length > 1) {
				adAuthSSLState = adServerParams[1] == 1 ? "On" : "Off";
			}
			
			if(adServerParams.length >= 4) {
				port = String.valueOf(ByteUtility.twoBytesToIntLSB(ByteUtility.getBytes(adServerParams, 2, 2)));
			}
			if(adServerParams.length >= 6) {
				timeout = String.valueOf(ByteUtility.twoBytesToIntLSB(ByteUtility.getBytes(adServerParams, 4, 2)));
			}
		}
		
		if(adServerDomainName != null) {
			// trim also drops NUL padding, since it removes every leading and trailing character
			// up to U+0020.
			userDomainName = new String(adServerDomainName).trim();
		}
		
		MOut.G(this).printf(formatServer, "Activate Directory Authentication", adAuthState); 
		MOut.G(this).printf(formatServer, "Active Directory Authentication over SSL", adAuthSSLState);
		MOut.G(this).printf(formatServer, "Port", port);
		MOut.G(this).printf(formatServer, "Time Out", timeout);
		MOut.G(this).printf(formatServer, "User Domain Name", userDomainName);
		MOut.G(this).printf(formatServer, "Domain Controller Server Address1", address1);
		MOut.G(this).printf(formatServer, "Domain Controller Server Address2", address2);
		MOut.G(this).printf(formatServer, "Domain Controller Server Address3", address3);
		MOut.G(this).println();
		
		String formatTemplate = "%13s | %-20s | %-20s | %-20s \n";
		MOut.G(this).printf(formatTemplate, "Role Group ID", "Group Name", "Group Domain", "Network Privilege");
		MOut.G(this).printf(formatTemplate, "-------------", "----------", "------------", "-----------------");
		// Role groups are addressed as 0 to 4 in the requests and shown as 1 to 5, matching the
		// ids the add and delete commands accept.
		for(int i = 0; i <= 4; i++) {
			byte[] adNetworkPrivilege = ipmiOEMWebSettingCommand.getADRoleGroup((byte)0x03, (byte)i);
			byte[] adGroupName = ipmiOEMWebSettingCommand.getADRoleGroup((byte)0x04, (byte)i);
			byte[] adGroupDomain = ipmiOEMWebSettingCommand.getADRoleGroup((byte)0x05, (byte)i);
			MOut.G(this).printf(formatTemplate, i+1,
					(adGroupName != null) ? new String(adGroupName).trim() : "",
					(adGroupDomain != null) ? new String(adGroupDomain).trim() : "",
					(adNetworkPrivilege != null) ? getPriviledgeString(adNetworkPrivilege[0]) : "" 
					);
		}
		statusCode = 0;
	}
	
	/**
	 * Maps the first privilege byte to a name. Callback (0x1) can appear here even though the add
	 * command never accepts it, and any unlisted code shows as Reserved.
	 */
	private String getPriviledgeString(int p) {
		switch(p) {
		case 0x1: return "Callback";
		case 0x2: return "User";
		case 0x3: return "Operator";
		case 0x4: return "Administrator";
		case 0xF: return "No Access";
		default: return "Reserved";
		}
	}
	
}
