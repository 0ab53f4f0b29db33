/*
 * Mounts an ISO image from a network share as BMC virtual media. validate() probes the BMC for SSL
 * support, then checks the arguments and parses them into the instance fields. runCommand() must
 * call validate() before it writes those fields to the BMC as virtual-media parameters: host,
 * path, the optional account and the optional certificate settings. It then picks a device ID from
 * the system GUID, starts the mount and polls the device status. The validate* helpers are
 * regular-expression checks used by validate(), and results are reported through MOut and
 * statusCode.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.IPMIOEMWebSettingCommand;

import java.util.regex.Pattern;

public class WSISOMount extends SuperBladeCommand
{
	/**
	 * Device ID passed to mountISO. runCommand sets it to 2 when the system GUID passes
	 * IPMIMessagingCommand.isATENGUID, else to 0, and it also picks which status entries the poll
	 * loop reads.
	 */
	byte deviceID;
	String hostIP;
	String path;
	String username;
	String password;
	/**
	 * Set by the SSL probe in validate(). It selects the argument limit (6 instead of 4), the
	 * usage text, and whether runCommand writes certificate parameter 0x08.
	 */
	boolean isSSLSuppported = false;
	/**
	 * isEnableSSL and isSelfSigned come from the certificate flags, and isHttps is set when the
	 * host passes validateHTTPS; validate() resets all three before parsing.
	 */
	boolean isEnableSSL = false;
	boolean isSelfSigned = false;
	boolean isHttps = false;

	boolean validate()
	{
		// Reset so a rejected argument list does not reuse values from an earlier call; runCommand
		// treats an empty username or password as not given.
		deviceID = 0;
		hostIP = "";
		path = "";
		username = "";
		password = "";
		
		
		String title		= "Usage: wsiso mount <IP> <path> [username] [password]";
		String titleSSL 	= " [certificate] [self-signed]";
		String usage 		= "\n" +
							  "IP: IP or domain name of share host\n" +
							  "path: path to iso file\n" +
							  "username: username of share host (optional)\n" +
							  "password: password of share host (optional)\n";
		String usageSSL		= "certificate: 0(Disable) or 1(Enable), verify the certificate on the server (optional)\n" +
							  "self-signed: 0(Disable) or 1(Enable), accept the self-signed certificate (optional)\n";
		String example		= " \n" +
						  	  "Ex 1: mount linux.iso\n" +
						  	  " wsiso mount 192.168.1.100 /iso/linux.iso\n" +
						  	  "Ex 2: mount linux.iso with username and password\n" +
						  	  " wsiso mount 192.168.1.100 /iso/linux.iso admin admin\n";
		String exampleSSL 	= "Ex 3: mount linux.iso with certificate and self-signed\n" +
						  	  " wsiso mount https://192.168.1.200 /iso/linux.iso 1 1\n" +
						  	  "Ex 4: mount linux.iso with username, password, and certificate\n" +
						  	  " wsiso mount https://192.168.1.200 /iso/linux.iso admin admin 1 0\n";
		String endTip 		= "\n" +
							  "* Use one ISO file at a time. Make sure umount existing ISO before mount new ISO file\n" +
							  "* This command is available for X9 and X10 platform with SFT-OOB-LIC node product key\n";
		
		// 1. check if BMC supports SSL feature
		
		try
		{
			// The probe reads VM parameter 0x09, and returning without an IPMIException is taken
			// as SSL support.
			IPMIOEMWebSettingCommand ipmiOEMWebSettingCommand = new IPMIOEMWebSettingCommand(null);
			ipmiOEMWebSettingCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());
			// check if BMC supports SSL feature
			ipmiOEMWebSettingCommand.checkVMParameter09((byte)0x09, "");
			isSSLSuppported = true;
		}
		catch (IPMIException e)
		{
			isSSLSuppported = false;
			// Completion code -43 stops validation with the product key message. Any other IPMI
			// error falls back to the non-SSL argument rules, and validation goes on.
			if (e.getIPMIMessage() != null && e.getIPMIMessage().completionCode == -43)
			{
				MOut.G(this).println("Please activate SFT-OOB-LIC node product key for this command");
				this.statusCode = 0x99;
				return false;
			}
			this.statusCode = 0x99;
		}
		
		// 2. check arguments by SSL feature support or not
		
		if (!isSSLSuppported)
		{
			// Without SSL support, 2 to 4 arguments are accepted: IP, path, and optional username
			// and password.
			if (parameters == null || (parameters.length < 2 || parameters.length > 4))
			{
				MOut.G(this).println(title + usage + example + endTip);
				return false;
			}
		}
		else
		{
			// With SSL support, up to 6 arguments are accepted, adding the certificate and
			// self-signed flags.
			if (parameters == null || (parameters.length < 2 || parameters.length > 6))
			{
				MOut.G(this).println(title + titleSSL + usage + usageSSL + example + exampleSSL + endTip);
				return false;
			}
		}
		
		hostIP	= parameters[0];
		path	= parameters[1];
		isEnableSSL = false;
		isSelfSigned = false;
		isHttps = false;
		
		// 3. parse arguments
		
		if (parameters.length > 2)
		{
			if ("1".equalsIgnoreCase(parameters[2]))
				isEnableSSL = true;
			else
				username = parameters[2];
		}
		if (parameters.length > 3)
		{
			if ("1".equalsIgnoreCase(parameters[3]))
				isSelfSigned = true;
			else
				password = parameters[3];
		}
		// Positions 4 and 5 only turn flags on, so any value other than 1 leaves the flags as
		// positions 2 and 3 set them.
		if (parameters.length > 4)
		{
			if ("1".equalsIgnoreCase(parameters[4]))
				isEnableSSL = true;
		}
		if (parameters.length > 5)
		{
			if ("1".equalsIgnoreCase(parameters[5]))
				isSelfSigned = true;
		}
		
		// 4. check if self-signed is set to true but certificate is false
		
		if (!isEnableSSL && isSelfSigned)
		{
			MOut.G(this).println("Enabling self-signed certificates requires enabling the certificate.");
			return false;
		}
		
		// 5. validate host name
		
		if (!validateHost(hostIP))
		{
			MOut.G(this).println("The special characters are not allowed ! ,; &\"<>\\=$#*!@~`%^");
			return false;
		}
		else if (validateHTTPS(hostIP))
		{
			isHttps = true;
		}
		
		// 6. check if certificate is true but not in https server => fail
		
		if (!isHttps && isEnableSSL)
		{
			MOut.G(this).println("Enabling certificates only works with HTTPS file server.");
			return false;
		}
			
		// 7. validate file path and account parameters
		
		if (!validateImagePath(path))
		{
			MOut.G(this).println("The path does not meet the expected pattern. (It is not an iso file or contains \\:*?\"<>|)");
			return false;
		}
		// An empty account field means not given and skips the pattern check, since
		// validateAccount rejects an empty string.
		if (!"".equals(username) && !validateAccount(username))
		{
			MOut.G(this).println("Username only accept a-z, A-Z, 0-9 and ^");
			return false;
		}
		if (!"".equals(password) && !validateAccount(password))
		{
			MOut.G(this).println("Password only accept a-z, A-Z, 0-9 and ^");
			return false;
		}
		
		return true;
	}
	
	@Override
	public void runCommand() throws Exception
	{
		// The lockdown and product key checks run before validate(), so the SSL probe and argument
		// checks are skipped when either of them stops the command.
		if (checkIfSystemLockdown())
			return;
		if (checkIfSWProductKeyNotActivated())
			return;
		
		if (validate() == false)
			return;
		
		IPMIOEMWebSettingCommand ipmiOEMWebSettingCommand = new IPMIOEMWebSettingCommand(null);
		ipmiOEMWebSettingCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());
		try 
		{
			// Parameter 0x00 holds the host. This first write also serves as the support check, so
			// any failure other than -43 is reported as the device not supporting WSISO.
			ipmiOEMWebSettingCommand.setVMParameter((byte)0x00, hostIP);
		}
		catch (IPMIException e)
		{
			if (e.getIPMIMessage() != null && e.getIPMIMessage().completionCode == -43)
			{
				MOut.G(this).println("Please activate SFT-OOB-LIC node product key for this command");
				this.statusCode = 0x99;
				return;
			}
			MOut.G(this).println("This device doesn't support WSISO commands");
			this.statusCode = 0x99;
			return;
		}
		
		IPMIMessagingCommand ipmiMessagingCommand = new IPMIMessagingCommand(null);
		ipmiMessagingCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());
		// The GUID decides deviceID before mountISO, and it is only read after the host write
		// succeeds.
		byte[] guid = ipmiMessagingCommand.getSystemGUID();

		if (IPMIMessagingCommand.isATENGUID(guid))
			deviceID = 2;
		else // SMC platform
			deviceID = 0;
		
		try 
		{
			// Parameters 0x01, 0x02 and 0x03 hold the path, username and password. The account
			// writes are skipped when the value is empty, and any failed write ends with status
			// 0x95.
			ipmiOEMWebSettingCommand.setVMParameter((byte)0x01, path);
		}
		catch (IPMIException e)
		{
			this.statusCode = 0x95;
			MOut.G(this).println("Set path failed");
			return;
		}
		
		if ((username != null) && (username.length() > 0))
		{
			try 
			{
				ipmiOEMWebSettingCommand.setVMParameter((byte)0x02, username);
			}
			catch (IPMIException e)
			{
				this.statusCode = 0x95;
				MOut.G(this).println("Set username failed");
				return;
			}
		}
		
		if ((password != null) && (password.length() > 0))
		{
			try 
			{
				ipmiOEMWebSettingCommand.setVMParameter((byte)0x03, password);
			}
			catch (IPMIException e)
			{
				this.statusCode = 0x95;
				MOut.G(this).println("Set password failed");
				return;
			}
		}
		
		// Certificate parameter 0x08 is written only on BMCs that passed the SSL probe. With
		// certificate checking on it sends 1 and the self-signed flag; otherwise it sends 0 and 0.
		if (isSSLSuppported)
		{
			if (isEnableSSL)
			{
				byte selfSigned = 0;
				if (isSelfSigned)
					selfSigned = 1;
				
				 try 
				 {
					ipmiOEMWebSettingCommand.setVMParameter((byte) 0x08, (byte) 0x01, selfSigned);
				} 
				 catch (IPMIException e)
				{
					this.statusCode = 0x95;
					MOut.G(this).println("Set ssl certificate failed");
					return;
				}
			}
			else
			{
				try 
				 {
					ipmiOEMWebSettingCommand.setVMParameter((byte) 0x08, (byte) 0x00, (byte)0x00);
				} 
				 catch (IPMIException e)
				{
					this.statusCode = 0x95;
					MOut.G(this).println("Set ssl certificate failed");
					return;
				}
			}
		}
		
		try
		{
			ipmiOEMWebSettingCommand.mountISO(deviceID);
			MOut.G(this).println("mounting ISO file ...");
			
			//get mount status
			
			boolean result = false;
			String resultString = null;
			// Polls the device status once a second for up to 12 tries, about 12 seconds; an
			// interrupted sleep is ignored and the loop goes on.
			for (int i=0; i< 12; i++)
			{
				try 
				{
					Thread.sleep(1000);
				}
				catch (InterruptedException e) {}
				byte[] vmDevices = ipmiOEMWebSettingCommand.getVMDeviceStatus();
				// Status value 4 marks a mounted share ISO, the value that WSISOStatus labels 'ISO
				// file through Windows Sharing'. Device ID 0 checks the first three entries and
				// device ID 2 the first two; any other ID never sets result.
				switch(deviceID)
				{
				case 0:
					
					if (vmDevices[0] == 4 
					|| vmDevices[1] == 4
					|| vmDevices[2] == 4)
					{
							result = true;
					}
					break;
				case 2:
					
					if (vmDevices[0] == 4 
					|| vmDevices[1] == 4)
					{
						result = true;
					}
					break;
				}
				if (result)
					break;
			}
				
			/* If the ISO is not mounted, we can get a reason from IPMI command*/
			if (!result)
			{
				try
				{
					// The SMB status supplies the reason text and, for values 1 to 6, a matching
					// status code. Value 0 prints 'umounted' without changing statusCode. Any
					// other value, or an IPMIException, leaves resultString null, so the generic
					// failure message is printed.
					byte smbResult = ipmiOEMWebSettingCommand.getSMBStatus();
					switch (smbResult)
					{
					case 0:
						resultString = "umounted";
						break;
					case 1:
						resultString = "in progress";
						this.statusCode = 0x01;
						break;
					case 2:
						resultString = "success";
						this.statusCode = 0x02;
						break;
					case 3:
						resultString = "connection failure";
						this.statusCode = 0x03;
						break;
					case 4:
						resultString = "login failure";
						this.statusCode = 0x04;
						break;
					case 5:
						resultString = "iso not exist";
						this.statusCode = 0x05;
						break;
					case 6:
						resultString = "vm internal error";
						this.statusCode = 0x06;
						break;						
					}
				}
				catch (IPMIException e){}
			}
			
			if (result)
			{
				this.statusCode = 0x00;
				MOut.G(this).println("Mount ISO successfully");
			}
			else
			{
				if (resultString != null)
				{
					MOut.G(this).println(resultString);				
				}
				else
				{
					MOut.G(this).println("Mount ISO failed. Please check parameters");
				}
				return;
			}
		}
		catch (IPMIException e)
		{
			// An IPMIException from mountISO or the status reads ends here. statusCode takes its
			// completion code, or 0x99 when the exception carries no IPMI message.
			this.statusCode = e.getIPMIMessage() != null ? e.getIPMIMessage().completionCode : 0x99;
			MOut.G(this).println("ISO mount failed, it may due to an ISO file already mounted.");
			return;
		}
	}

	public boolean validateHost(String host) // IP or domain name or ip:port number
	{
		String urlREGEX = "^http(s?)\\:(\\/\\/|)[0-9a-zA-Z\\-\\.\\:]*"; // allows ip:port input
		Pattern urlPattern = Pattern.compile(urlREGEX);
		Pattern hostPattern = Pattern.compile("[a-zA-Z0-9\\-\\.\\:]+"); // allows ip:port input
		
		if (host.startsWith("http"))
			return urlPattern.matcher(host).matches();
		else
			return hostPattern.matcher(host).matches();
	}
	public boolean validateHTTPS(String host)
	{
		String pattern = "^https://[^:]+.*$";
		Pattern regex = Pattern.compile(pattern);
		return regex.matcher(host).matches();
	}
	public boolean validateImagePath(String path)
	{
		// A path must start with / or \, use only letters, digits and @^.-_/\, and end in .iso in
		// any case. The second pattern then rejects any doubled separator, so /iso/a.ISO passes
		// and /iso//a.iso fails.
		Pattern rule1 = Pattern.compile("^(\\/|\\\\)[a-zA-Z0-9@\\^\\.\\-\\_\\/\\\\]*\\.(i|I)(s|S)(o|O)");// image name pattern, not accept : *?\"<>|
		Pattern twoMoreSlash = Pattern.compile("[\\/\\\\]{2}");
		if (rule1.matcher(path).matches())
		{
			return !twoMoreSlash.matcher(path).find();
		}
		return false;
	}
	public boolean validateAccount(String account)
	{
		// Accepts a whole string of one or more letters, digits or '^', so an empty string fails.
		Pattern pattern = Pattern.compile("[a-zA-Z0-9^]+");
		return pattern.matcher(account).matches();
	}
	
	public boolean validateCertificate(String certificate)
	{
		// Applies the same character rule as validateAccount.
		Pattern pattern = Pattern.compile("[a-zA-Z0-9^]+");
		return pattern.matcher(certificate).matches();
	}
}
