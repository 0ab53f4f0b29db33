/*
 * Shows or sets the RADIUS login settings through OEM web-setting IPMI calls. preValidate parses
 * and checks the four optional arguments and turns them into wire bytes in the instance fields,
 * and runCommand later reads those fields. With no arguments, runCommand reads the stored settings
 * and prints them. With arguments, it first confirms that Active Directory and LDAP are off, then
 * writes selector 0 (auth flag, port and IPv4), selector 2 (IPv6 or FQDN text) when needed, and
 * selector 1 (the secret).
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMIOEMWebSettingCommand;

import java.nio.ByteBuffer;
import java.util.regex.Pattern;

public class IPMIOEMRadiusCommand extends IPMIX10OEMWebSettingAbstractCommand {
    /**
     * 0 or 1, written as the first byte of the selector 0 payload.
     */
    private byte authentication;
    /**
     * Two-byte port built by ByteUtility.intTo2Bytes, placed right after the authentication byte.
     */
    private byte[] port;
    /**
     * Four binary bytes for IPv4, or the raw text bytes of an IPv6 or FQDN address.
     */
    private byte[] ip;
    private byte[] secret;
    /**
     * One of the format constants below, set by checkAddressFormat; handleSetRadiusCommand picks
     * which selectors to write from it.
     */
    private byte ipFormat;
    private String usage =
        "Usage: ipmi oem x10cfg radius [<authentication> <port> <ip address> <secret>]"
            + "\nFor authentication:\nOn  : 1\nOff : 0"
            + "\n* The port number should be 1-65535";
    private final byte INVALID_IP_FORMAT = 0;
    private final byte VALID_IPv4_FORMAT = 1;
    private final byte VALID_IPv6_FORMAT = 2;
    private final byte VALID_FQDN_FORMAT = 3;
    /**
     * Written in place of the IPv4 field when the address is IPv6 or FQDN, so getIPAddress sees
     * all zeros and reads selector 2 instead.
     */
    private final byte[] DEFAULT_IPv4 = { 0, 0, 0, 0 };

    /**
     * Returns true with no arguments so runCommand takes the read path; otherwise it needs exactly
     * four arguments and fills every field that handleSetRadiusCommand uses.
     */
    @Override 
    public boolean preValidate() {
        if( parameters == null) {
            return true;
        }
        
        if( parameters.length != 4) {
            MOut.G(this).println(usage);
            return false;
        }
        
        int tempPort;
        //authentication
        try {
            // Byte.parseByte rejects text and anything outside -128..127, so "300" fails here, not
            // at the 0..1 check.
            authentication = Byte.parseByte(parameters[0]);
        } catch (NumberFormatException ex) {
            MOut.G(this).println("authentication should be number");
            MOut.G(this).println(usage);
            return false;
        }
        if( authentication < 0 || authentication > 1) {
            MOut.G(this).println("authentication should be 0 or 1");
            MOut.G(this).println(usage);
            return false;
        }
        
        //port
        try {
            tempPort = Integer.parseInt(parameters[1]);
        } catch (NumberFormatException ex) {
            MOut.G(this).println("port should be number");
            MOut.G(this).println(usage);
            return false;
        }
        if( tempPort < 1 || tempPort > 65535) {
            MOut.G(this).println("port should be 1-65535");
            MOut.G(this).println(usage);
            return false;
        }
        // Port 1812, for example, passes the 1..65535 check and is packed into two bytes here.
        port = new byte[2];
        ByteUtility.intTo2Bytes(port, 0, tempPort);
        
        //address check format
        ipFormat = checkAddressFormat(parameters[2]);
        if (ipFormat == INVALID_IP_FORMAT) {
        	MOut.G(this).println("Address format:");
        	MOut.G(this).println("IPv4 should be ###.###.###.###");
        	MOut.G(this).println("IPv6 should be ###:###:###:###:###:###:###:###");
        	MOut.G(this).println("FQDN should be ######.####.#####.###");
            MOut.G(this).println(usage);
            return false;
		} else if (ipFormat == VALID_IPv4_FORMAT) {
			// IPv4 is sent as four binary bytes; the other formats stay as text.
			ip = ByteUtility.ipToBytes(parameters[2]);
		} else {
			ip = parameters[2].getBytes();
		}
        
        //secret
        secret = parameters[3].getBytes();
        // The limit is on bytes, not characters, and the set path adds one zero byte, so the
        // largest payload is 256 bytes.
        if(secret.length > 255) {
            MOut.G(this).println("Secret should less then 255 characters");
            MOut.G(this).println(usage);
            return false;
        }
        return true;
    }
    
    @Override 
    public void runCommand() throws Exception {
		// Unsupported hardware, and boards from X12 on, both end with status 153 before any IPMI
		// call is made.
		if (!this.isX10CFGSupported()) {
			MOut.G(this).println("This device is not supported ");
			this.statusCode = 153;
			return;
		}
		
		if (!this.isBeforeX12()) {
			MOut.G(this).println("Radius command is not supported on this device, you may try redfish accountService radius command instead.");
			this.statusCode = 153;
			return;
		}
		if (this.checkIfSWProductKeyNotActivated()) {
			return;
		}
        
        // One web-setting command object is shared by the get and set handlers, and both are
        // always called. Each returns at once unless parameters matches its mode, so exactly one
        // of them acts.
        IPMIOEMWebSettingCommand ipmiOEMWebSettingCommand = new IPMIOEMWebSettingCommand(null);
        ipmiOEMWebSettingCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());
        
        handleGetRadiusCommand(ipmiOEMWebSettingCommand);
        handleSetRadiusCommand(ipmiOEMWebSettingCommand);
    }
    
    private void handleGetRadiusCommand(IPMIOEMWebSettingCommand ipmiCommand) throws Exception {
        if( parameters != null) {
            return;
        }
        
        // Selector 0 holds auth, port and IPv4, and selector 1 holds the secret. Only a failed
        // selector 0 read counts as an error; a null secret prints as empty.
        byte[] params = ipmiCommand.getRadius((byte)0);
        byte[] secret = ipmiCommand.getRadius((byte)0x01);
        if( params == null) {
            MOut.G(this).println("Get Radius fail");
            this.statusCode = 149;
            return;
        }
        String ipAdrr = getIPAddress(params, ipmiCommand);

        String formatServer = " %-50s | %20s \n";
        StringBuffer header = new StringBuffer();
        header.append(String.format(formatServer, "Item", "Value"));
        header.append(String.format(formatServer, "----", "-----"));
        // Only the four rows are printed; the header buffer above is built but never written out.
        MOut.G(this).printf(formatServer, "RADIUS Authentication", params[0]==1?"On":"Off");
        // Bytes 1..2 are the port, read least-significant byte first.
        MOut.G(this).printf(formatServer, "Port", ByteUtility.twoBytesToIntLSB(ByteUtility.getBytes(params, 1, 2)));
        MOut.G(this).printf(formatServer, "IP Address", ipAdrr);
        MOut.G(this).printf(formatServer, "Secret", secret==null?"":new String(secret).trim());
        this.statusCode = 0;
        MOut.G(this).println("\n"+usage);
        
    }
    
    /**
     * Runs only with parameters, after preValidate has filled authentication, port, ip, ipFormat
     * and secret.
     */
    private void handleSetRadiusCommand(IPMIOEMWebSettingCommand ipmiCommand) throws Exception {
		if (this.parameters == null) {
			return;
		}

		if (this.checkIfSystemLockdown()) {
			return;
		}

		// check active directory enable flag
		byte[] server = ipmiCommand.getADServer((byte) 0x0);
		if (server == null) {
			MOut.G(this).println("getADServer failed");
			this.statusCode = 149;
			return;
		}

		byte adAuth = server[0];
		if (adAuth == 0x01) {
			MOut.G(this).println("Active Directory has been enabled, please disable Active Directory before enabling Radius");
			this.statusCode = 149;
			return;
		}

		// check LDAP enable flag
		byte[] ldap = ipmiCommand.getLdap((byte) 0x0);
		if (ldap == null) {
			MOut.G(this).println("getLdap failed");
			this.statusCode = 149;
			return;
		}

		byte auth = ldap[0];
		if (auth == 0x01) {
			MOut.G(this).println("LDAP has been enabled, please disable LDAP before enabling Radius");
			this.statusCode = 149;
			return;
		}

		if (ipFormat == VALID_IPv4_FORMAT) {
			ByteBuffer byteBuffer = ByteBuffer.allocate( 1 + port.length + ip.length);
			byteBuffer.put(authentication);
			byteBuffer.put(port);
			byteBuffer.put(ip);
			if (!ipmiCommand.setRadius((byte) 0, byteBuffer.array())) {
				MOut.G(this).println("Set RADIUS IPv4 auth, port and ip parameter failed");
				this.statusCode = 149;
				return;
			}
		}
		if (ipFormat == VALID_IPv6_FORMAT || ipFormat == VALID_FQDN_FORMAT) {
			// IPv4 field is zeroed, the address text is stored separately
			ByteBuffer byteBuffer = ByteBuffer.allocate(1 + port.length + 4);
			byteBuffer.put(authentication);
			byteBuffer.put(port);
			byteBuffer.put(DEFAULT_IPv4);
			if (!ipmiCommand.setRadius((byte) 0, byteBuffer.array())) {
				MOut.G(this).println("Set RADIUS IPv6 auth and port parameter failed");
				this.statusCode = 149;
				return;
			}
			// The address text gets one trailing zero byte, so "fe80::1" becomes 8 bytes.
			ByteBuffer byteBufferIPv6 = ByteBuffer.allocate(ip.length + 1);
			byteBufferIPv6.put(ip);
			byteBufferIPv6.put((byte)0x00);
			if (!ipmiCommand.setRadius((byte) 0x02, byteBufferIPv6.array())) {
				MOut.G(this).println("Set RADIUS IPv6 or FQDN parameter failed");
				this.statusCode = 149;
				return;
			}
		}

		// Written for every address format, after the address selectors. A failure earlier returns
		// before the secret is sent.
		ByteBuffer byteBuffer = ByteBuffer.allocate(secret.length + 1);
		byteBuffer.put(secret);
		byteBuffer.put((byte)0x00);
		if (!ipmiCommand.setRadius((byte) 0x01, byteBuffer.array())) {
			MOut.G(this).println("Set secret failed");
			this.statusCode = 149;
			return;
		}
		MOut.G(this).println("Done");
		this.statusCode = 0;
    }
    
    /**
     * Prefers the binary IPv4 in bytes 3..6 of the selector 0 data. The length check keeps those
     * indexes in bounds.
     */
    private String getIPAddress(byte[] params, IPMIOEMWebSettingCommand ipmiCommand) throws IPMIException {
        // OR-ing the four bytes gives zero only when all four are zero, which is what the set path
        // writes for IPv6 and FQDN.
        if (params != null && params.length > 6  &&  (params[3] | params[4] | params[5] | params[6]) != 0){
            return (params[3] & 0xff) + "." + (params[4] & 0xff) + "." + (params[5] & 0xff) + "." + (params[6] & 0xff);
        }
        StringBuffer strBuffer = new StringBuffer();
        byte[] ipByteArray = ipmiCommand.getRadius((byte)0x0002);
        if (ipByteArray == null) {
        	return "0.0.0.0";
        }
        
        // Each byte is turned into one char, which assumes ASCII text.
        for(byte asciiByte: ipByteArray) {
        	strBuffer.append(Character.toString((char)asciiByte));
        }

        return strBuffer.toString();
    }
    
    /**
     * check ip address or fqdn text format is correct, Just like "127.0.0.1", "www.host.example"
     * @param addr
     * @return INVALID_IP_FORMAT, VALID_IPv4_FORMAT, VALID_IPv6_FORMAT or VALID_FQDN_FORMAT
     */
    private byte checkAddressFormat(String addr) {
    	// IPv4 Address check format
    	String chunkIPv4 = "([0-9]|[1-9][0-9]|1[0-9][0-9]|2[0-4][0-9]|25[0-5])";
    	// IPv6 Address check format
    	String chunkIPv6 = "[0-9a-fA-F]{1,4}";
    	// fqdn format check
    	String chunkFQDN = "[0-9a-zA-Z](?:[0-9a-zA-Z-]{0,61}[0-9a-zA-Z])?";

    	Pattern IPV4_STD_REGEX = Pattern.compile("^" + "("+chunkIPv4 + "\\.){3}"+chunkIPv4 + "$");
    	Pattern IPV6_STD_REGEX = Pattern.compile("^" + "(?:"+chunkIPv6 + ":){7}"+chunkIPv6 + "$");
    	// Accepts one "::" with any groups on either side, such as "fe80::1" or "::".
    	Pattern IPV6_COMPRESS_REGEX = Pattern.compile("^" 
    			+ "((?:"+chunkIPv6 + "(:"+chunkIPv6+")*)?)::((?:("+chunkIPv6+":)*"+chunkIPv6+")?)" + "$");
    	// Matches "::" followed by six groups, or six groups followed by "::".
    	Pattern IPV6_COMPRESS_REGEX_BORDER = Pattern.compile("^" 
    			+ "(::(?:"+chunkIPv6+")(?::"+chunkIPv6+"){5})|((?:"+chunkIPv6+")(?::"+chunkIPv6+"){5}::)$");
    	// FQDN labels allow letters, digits and hyphens. A label cannot start or end with a
    	// hyphen.
    	Pattern FQDN_REGEX = Pattern.compile("^"+"("+chunkFQDN+"\\.)*"+chunkFQDN+"$");

    	if (IPV4_STD_REGEX.matcher(addr).matches()) {
    		// return IPv4 format
    		return VALID_IPv4_FORMAT;
    	} else if (IPV6_STD_REGEX.matcher(addr).matches()
    			|| IPV6_COMPRESS_REGEX.matcher(addr).matches()
    			|| IPV6_COMPRESS_REGEX_BORDER.matcher(addr).matches()) {
    		// return IPv6 format
    		return VALID_IPv6_FORMAT;
    	} else if (FQDN_REGEX.matcher(addr).matches()
    			&& addr.length() <= 255) {
    		// Each label is 1..63 characters and the whole name is at most 255, so "host.example"
    		// is FQDN.
    		return VALID_FQDN_FORMAT;
    	}
    	return INVALID_IP_FORMAT;
    }
    
    public static void main(String[] args) {
        
    }
}
