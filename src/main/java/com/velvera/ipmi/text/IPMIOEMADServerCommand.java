/*
 * Validates eight command-line arguments for the Active Directory server settings and writes them
 * to the device through IPMIOEMWebSettingCommand. preValidate must run before runCommand, because
 * it fills the authentication, ssl, port, timeout and domain-name fields and the three
 * ServerAddress objects that runCommand sends. runCommand stops if the device is unsupported, the
 * product key is not activated, the system is locked down, or LDAP or RADIUS is enabled. It then
 * writes setting 0 (a six-byte parameter block) and setting 1 (the domain name). For the
 * controller addresses it tries setting 7, then a Redfish PATCH, then setting 2. statusCode ends
 * as 0 on success, 147 for a bad address, 149 for a refusal or failed write, and 153 for an
 * unsupported device.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMILanCommand;
import com.velvera.ipmi.IPMIOEMWebSettingCommand;
import com.velvera.redfish.BasicAuthClient;
import com.velvera.redfish.RedfishHttpUtils;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class IPMIOEMADServerCommand extends IPMIX10OEMWebSettingAbstractCommand {
	private byte authentication;
	private byte ssl;
	/**
	 * Two bytes from ByteUtility.intTo2Bytes, filled only after the port has passed the
	 * SSL-dependent check.
	 */
	private byte[] port;
	private byte[] timeout;
	private byte[] userDomainName;
	/**
	 * ServerAddress stores a zero-based index, so address1 has index 0 and reads parameters[5].
	 */
	private ServerAddress  address1 = new ServerAddress(1);
	private ServerAddress address2 = new ServerAddress(2);
	private ServerAddress address3 = new ServerAddress(3);
	/**
	 * Rebuilt on every preValidate, so repeated validation does not add duplicates; setting 7
	 * walks it in the order 1, 2, 3.
	 */
	private List<ServerAddress> addressList 	= new ArrayList<>();

	@Override
	public boolean preValidate() {
		String usage = "Usage: ipmi oem x10cfg ad server <authentication> <SSL> <port> <time out> <user domain name> <domain controller server address1> <domain controller server address2> <domain controller server address3> \n\nFor authentication:\nOn  : 1\nOff : 0\nFor SSL:\nOn  : 1\nOff : 0\n* When SSL is on, port number should be 636 or 3269; Off, port number should be 389 or 3268";
		
		// A null array or any count other than eight prints the usage and fails before any field
		// is set.
		if(parameters == null || parameters.length != 8) {
			MOut.G(this).println(usage);
			return false;
		}
		
		try {
			// Byte.parseByte accepts -128 to 127, so the range check below narrows the value to 0
			// or 1.
			authentication = Byte.parseByte(parameters[0]);
		} catch (NumberFormatException ex) {
			MOut.G(this).println("authentication should be number");
			MOut.G(this).println(usage);
			return false;
		}
		if(authentication < 0 || authentication > 1) {
			MOut.G(this).println("authentication should be 0 or 1");
			MOut.G(this).println(usage);
			return false;
		}
		
		try {
			ssl = Byte.parseByte(parameters[1]);
		} catch (NumberFormatException ex) {
			MOut.G(this).println("ssl should be number");
			MOut.G(this).println(usage);
			return false;
		}
		if(ssl < 0 || ssl > 1) {
			MOut.G(this).println("ssl should be 0 or 1");
			MOut.G(this).println(usage);
			return false;
		}
		
		int tempPort = 0;
		try {
			tempPort = Integer.parseInt(parameters[2]);
		} catch (NumberFormatException ex) {
			MOut.G(this).println("port should be number");
			MOut.G(this).println(usage);
			return false;
		}
		
		// The allowed ports depend on the SSL flag parsed above; for example, ssl 1 with port 389
		// is rejected.
		if(ssl == 1) {
			if(tempPort != 636 && tempPort != 3269) {
				MOut.G(this).println("port should be 636 or 3269");
				MOut.G(this).println(usage);
				return false;
			}
		} else {
			if(tempPort != 389 && tempPort != 3268) {
				MOut.G(this).println("port should be 389 or 3268");
				MOut.G(this).println(usage);
				return false;
			}
		}
		
		port = new byte[2];
		ByteUtility.intTo2Bytes(port, 0, tempPort);	
		
		int tempTimeout;
		try {
			tempTimeout = Integer.parseInt(parameters[3]);
			// 0 to 65535 is the range that fits the two-byte timeout field.
			if(tempTimeout < 0 || tempTimeout > 65535) {
				MOut.G(this).println("Time out is out of range");
				MOut.G(this).println(usage);
				return false;
			}
		} catch (NumberFormatException ex) {
			MOut.G(this).println("time out should be number");
			MOut.G(this).println(usage);
			return false;
		}

		timeout = new byte[2];
		ByteUtility.intTo2Bytes(timeout, 0, tempTimeout);
		
		// The bytes use the platform default charset and are taken before the checks; the 63 limit
		// below counts these bytes, not characters.
		userDomainName = parameters[4].getBytes();
		
		Pattern special = Pattern.compile("[,;&'\"<>\\\\=$|^?*~`()\\[\\]\\{\\}#%!]");
      if(special.matcher(parameters[4]).matches()) {
          MOut.G(this).println("Invalid domain name");
  		   return false;
      }
		// A name needs one or more dot-ended labels of 1 to 63 letters, digits or hyphens, with no
		// hyphen at either end, followed by a final label of 2 to 24 letters; "corp.example.com"
		// passes, and "localhost" fails because it has no dot.
		Pattern pattern = Pattern.compile("^([a-zA-Z0-9]([a-zA-Z0-9-]{0,61}[a-zA-Z0-9])?\\.)+[a-zA-Z]{2,24}$");   //patter cover TLD and xxx.com.tw have 3 .
		if(!pattern.matcher(parameters[4]).matches()) {
            MOut.G(this).println("Invalid domain name");
			return false;
        }
        
		if(userDomainName.length > 63) {
			MOut.G(this).println("user domain name should less then 63 characters");
			MOut.G(this).println(usage);
			return false;
		}

     	addressList.clear();
		addressList.add(address1);
		addressList.add(address2);
		addressList.add(address3);
		// address1 reads parameters[5] and address3 reads parameters[7]. The first invalid address
		// sets status 147 and stops, so later addresses are not parsed.
		for(ServerAddress addr:addressList) {
			if(!addr.setAddress(parameters[5 + addr.getIndex()])) {
				MOut.G(this).println(addr.getErrorMsg());
				MOut.G(this).println(usage);
				statusCode = 147;
				return false;
			}
		}
			
		return true;
	}

	@Override
	public void runCommand() throws Exception {
        if(!isX10CFGSupported()) {
            MOut.G(this).println("This device is not supported ");
            statusCode = 153;
            return;        
        }
		if(!isBeforeX12()) {
        	MOut.G(this).println("AD command is not supported on this device, you may try redfish accountService ad command instead.");
        	statusCode = 153;
            return;
        }
		
		if(checkIfSWProductKeyNotActivated()) {
			statusCode = 149;
			return;
		}
		
		if(checkIfSystemLockdown()) {
			statusCode = 149;
			return;
		}
		
		// Built with null and then given the interface of ipmiCMMOEMCommand explicitly.
		IPMIOEMWebSettingCommand ipmiOEMWebSettingCommand = new IPMIOEMWebSettingCommand(null);
		ipmiOEMWebSettingCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());
		
		byte auth = ipmiOEMWebSettingCommand.getLdap((byte) 0)[0];
		if(auth == 1) {
			MOut.G(this).println("LDAP has been enabled, please disable LDAP before enabling Active Directory");
			statusCode = 149;
			return;
		}
		
		byte[] radius = ipmiOEMWebSettingCommand.getRadius((byte) 0);
		// The 0 default only avoids indexing a null reply; the null case still fails on the next
		// check.
		byte auth2 = (radius!= null)?radius[0]:0;
		if(radius == null) {
			MOut.G(this).println("Get Radius fail");
			statusCode = 149;
			return;
		}
		if(auth2 == 1) {
			MOut.G(this).println("Radius has been enabled, please disable Radius before enabling Active Directory");
			statusCode = 149;
			return;
		}
		
		// Setting 0 layout: authentication, ssl, two port bytes, then two timeout bytes.
		ByteBuffer target = ByteBuffer.allocate(6);
		target.put(authentication);
		target.put(ssl);
		target.put(port);
		target.put(timeout);
	
		if(!ipmiOEMWebSettingCommand.setActiveDirectory((byte) 0, target.array())) {
			MOut.G(this).println("Set AD server parameters failed");
			statusCode = 149;
			return;
		}
		
		// The domain name is sent zero-terminated, so "corp.example.com" (16 bytes) becomes a
		// 17-byte buffer.
		target = ByteBuffer.allocate(userDomainName.length + 1);
		target.put(userDomainName);
		target.put((byte) 0);
		if(!ipmiOEMWebSettingCommand.setActiveDirectory((byte) 1, target.array())) {
			statusCode = 149;
			return;
		}
		

			// The three address methods are tried in turn, and status 149 is set only when all
			// three fail. If setting 7 is rejected partway, the earlier addresses have already
			// been sent.
			if(!setActiveDirectoryWithOEMCommand7(ipmiOEMWebSettingCommand)) {
				if(!setActiveDirectoryWithRedifhCommand()) {
					if(!setActiveDirectoryWithOEMCommand2(ipmiOEMWebSettingCommand)) {
						statusCode = 149;
						return;
					}
				}
			}	

		
		MOut.G(this).println("Done");
		statusCode = 0;
	}
	

	/**
	 * Setting 2 accepts only IPv4 addresses: the three converted byte arrays are concatenated in
	 * order 1, 2, 3, and any IPv6 address or domain name refuses the request.
	 */
	private  boolean setActiveDirectoryWithOEMCommand2(IPMIOEMWebSettingCommand ipmiOEMWebSettingCommand) throws IPMIException {
		if((address1.isIPv4() && address2.isIPv4() && address3.isIPv4())) {
			ByteBuffer target = ByteBuffer.allocate(address1.getAddressBytes().length + address2.getAddressBytes().length + address3.getAddressBytes().length);
			target.put(address1.getAddressBytes());
			target.put(address2.getAddressBytes());
			target.put(address3.getAddressBytes());
			if(!ipmiOEMWebSettingCommand.setActiveDirectory((byte) 2, target.array())) {
				MOut.G(this).println("Set AD server 3 ip failed");
				return false;
			}
		} else {
			MOut.G(this).println("AD command is not supported with IPv6 or domain name format on this device.");
			return false;
		}
		return true;
	}

	/**
	 * Sends one setting 7 request per address and returns false at the first rejection.
	 */
	private boolean setActiveDirectoryWithOEMCommand7(IPMIOEMWebSettingCommand ipmiOEMWebSettingCommand) throws IPMIException {
		for(ServerAddress addr:addressList) {
			if(!ipmiOEMWebSettingCommand.setActiveDirectory((byte) 7, addr.getAddressBytesWithIndex())) {
				return false;
			}

		}
		
		return true;
	}

	/**
	 * PATCHes the Redfish ActiveDirectory resource of the manager at config.getIp(), sending the
	 * three address strings as typed and the raw domain-name argument.
	 */
	private boolean setActiveDirectoryWithRedifhCommand() throws Exception {
		String url = "https://" + config.getIp() + "/redfish/v1/Managers/1/" + "ActiveDirectory";
		BasicAuthClient bc = new BasicAuthClient(config);
		String bodyString = "{\"DCSAddress1\": \""+address1.getAddressStr()+"\",\"DCSAddress2\": \""+address2.getAddressStr()+"\",\"DCSAddress3\": \""+address3.getAddressStr()+"\","
				+ "\"UserDomainName\": \""+parameters[4]+"\" }";

		int result = bc.send_https_patch(url, bodyString); 
		// Statuses 200 to 210, and 302, count as success; any other status falls through to
		// setting 2.
		if(result >= 200 && result <= 210 || result == 302)
			return true;
		else
			return false;
	}

	private class ServerAddress{
		private int index;
		private boolean isIPv4Type;
		private String addressStr;
		private byte[] addressBytes;
		
		public ServerAddress(int idx){
			this.index = idx -1;
		}
		
		public int getIndex() {
			return index;
		}
		
		public String getAddressStr() {
			return addressStr;
		}
		
		public byte[] getAddressBytes() {
			return addressBytes;
		}

		public byte[] getAddressBytesWithIndex() {
			byte[] addrBytes = addressStr.getBytes(StandardCharsets.UTF_8);
			ByteBuffer target = ByteBuffer.allocate(addrBytes.length+1+1);
			target.put((byte)index);
			target.put(addrBytes);
			target.put((byte) 0);

			return target.array();
		}
		
		/**
		 * Checks run in order: IPv4, then IPv6, then domain name. IPv6 addresses and domain names
		 * are both stored as UTF-8 text and flagged non-IPv4, and addressStr changes only when the
		 * conversion succeeds.
		 */
		public boolean setAddress(String addr) {
			if(IPMILanCommand.isIPAddress(addr)) {
				isIPv4Type = true;
			} else if(RedfishHttpUtils.isIPv6(addr)) {
				isIPv4Type = false;
			} else if (IPMILanCommand.isValidateDomain(addr)){
				isIPv4Type = false;
			} else {
				return false;
			}
			
			try {
				if(isIPv4Type) {
					addressBytes = ByteUtility.ipToBytes(addr);
				} else {
					addressBytes = addr.getBytes(StandardCharsets.UTF_8);
				}	
			} catch (NumberFormatException e) {
				return false;
			}
			
			addressStr = addr;
			return true;
		}
		
		public boolean isIPv4() {
			return isIPv4Type;
		}
		
		public String getErrorMsg() {
			// Reports the one-based number, so index 0 appears as server 1.
			return "domain controller server " + (index+1 )+ " is a illegal IP address or domain name";
		}
	}	
}
