/*
 * Gathers the controller's LAN settings and link state and prints them as a table. runCommand
 * first resets every text field to a default, then runs each query through setAttribute, which
 * swallows failures, so a failing query leaves only its own field at the default. A capability
 * mask read from the controller decides whether the Dedicated and Share sections appear. output
 * builds all the text before printing it once.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.GlobalDefine;
import com.velvera.ipmi.IPMIAMIOEMCommand;
import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMILanCommand;
import com.velvera.ipmi.IPMIOEMHostNameCommand;

public class IPMILanLinkStatus extends SuperBladeCommand
{
	private String hostname;
	private String macAddress;
	private String vlanMode;
	private String vlanID;
	private String lanInterface;
	private String rmcpPort;
	private String activedInterface;
	private String dedicatedLinkMode;
	private String dedicatedStatus;
	private String dedicatedSpeed;
	private String dedicatedDuplex;
	private String shareStatus;
	private String shareSpeed;
	private String shareDuplex;
	/**
	 * Capability bits built from the LAN mode capability bytes, and 0 when that read fails.
	 */
	private int supportedMask;

	@Override
	public void runCommand() throws Exception
	{
		// Resetting comes first because a failing query leaves its field untouched; the fields
		// would otherwise keep whatever an earlier run set.
		init();
		IPMILanCommand ipmiLanCommand = new IPMILanCommand(this.ipmiCMMOEMCommand.getIPMIInterface());
		IPMIAMIOEMCommand ipmiAMICommand = new IPMIAMIOEMCommand(this.ipmiCMMOEMCommand.getIPMIInterface());
		IPMIOEMHostNameCommand ipmiOEMHostNameCommand = new IPMIOEMHostNameCommand(this.ipmiCMMOEMCommand.getIPMIInterface());

		// A failed capability read yields null and then a mask of 0, which output treats as
		// supporting both sections.
		setAttribute(() -> supportedMask = getIntegerMask(getLANModeMask(ipmiAMICommand)));

		setAttribute(() -> hostname = new String(ipmiOEMHostNameCommand.getHostName()));

		setAttribute(() -> macAddress = ipmiLanCommand.getMAC());

		setAttribute(() -> vlanMode = ipmiLanCommand.isVLANEnabled() ? "ON" : "OFF");

		setAttribute(() -> vlanID = String.valueOf(ipmiLanCommand.getVLANTag()));

		setAttribute(() -> rmcpPort = String.valueOf(getConfig().getPort()));

		setAttribute(() -> dedicatedLinkMode = ipmiAMICommand.getDedicatedLinkMode());
		
		setAttribute(() -> dedicatedStatus = ipmiAMICommand.getDedicatedStatus());
		
		setAttribute(() -> dedicatedSpeed = ipmiAMICommand.getDedicatedSpeed());
		
		setAttribute(() -> dedicatedDuplex = ipmiAMICommand.getDedicatedDuplexMode());
		
		setAttribute(() -> shareStatus = ipmiAMICommand.getShareStatus());
		
		setAttribute(() -> shareSpeed = ipmiAMICommand.getShareSpeed());
				
		setAttribute(() -> shareDuplex = ipmiAMICommand.getShareDuplexMode());
		
		setAttribute(() -> lanInterface = IPMIAMIOEMCommand.getLanModeText(ipmiAMICommand.getLANMode()));
		
		// Byte 1 of the link status reply selects the active interface: 0 is Dedicated, 1 Share, 2
		// Failover, and anything else Unknown. A null or one-byte reply returns early and keeps
		// the default "Unknown".
		setAttribute(() -> {
			byte[] status = ipmiAMICommand.getNetworkLinkStatus();
					
			if (null == status || status.length <= 1)
			{
				return;
			}
			
			switch (status[1])
			{
				case 0:
					activedInterface = "Dedicated";
					break;
				case 1:
					activedInterface = "Share";
					break;
				case 2:
					activedInterface = "Failover";
					break;
				default:
					activedInterface = "Unknown";
			}	
		});
		
		output();
		statusCode = 0;
	}

	private void init()
	{
		hostname = "";
		macAddress = "";
		vlanMode = "Unknown";
		vlanID = "Unknown";
		lanInterface = "Unknown";
		rmcpPort = "";
		activedInterface = "Unknown";
		
		dedicatedLinkMode = "Unknown";
		dedicatedStatus = "Disconnected";
		dedicatedSpeed = "Unknown";
		dedicatedDuplex = "Unknown";
		shareStatus = "Disconnected";
		shareSpeed = "Unknown";
		shareDuplex = "Unknown";
	}

	private void output()
	{

		// Each row pads the label to 20 characters and the value to 30, and ends with a plain
		// newline rather than the platform separator used after the headings.
		final String OUTPUT_FORMAT = "%-20s : %-30s \n";

		StringBuffer stringBuffer = new StringBuffer();

		// print general part
		stringBuffer.append("General").append(System.lineSeparator());
		stringBuffer.append("-------").append(System.lineSeparator());

		stringBuffer.append(String.format(OUTPUT_FORMAT, "Hostname", hostname));
		stringBuffer.append(String.format(OUTPUT_FORMAT, "MAC Address", macAddress));
		stringBuffer.append(String.format(OUTPUT_FORMAT, "VLAN", vlanMode));
		stringBuffer.append(String.format(OUTPUT_FORMAT, "VLAN ID", vlanID));
		stringBuffer.append(String.format(OUTPUT_FORMAT, "LAN Interface", lanInterface));
		stringBuffer.append(String.format(OUTPUT_FORMAT, "RMCP Port", this.rmcpPort));
		stringBuffer.append(String.format(OUTPUT_FORMAT, "Active Interface", activedInterface));
		stringBuffer.append(System.lineSeparator());

		// A mask of 0, or one with bit 0 set, shows the Dedicated section.
		if (isDedicatedSupported(this.supportedMask))
		{
			stringBuffer.append("Dedicated").append(System.lineSeparator());
			stringBuffer.append("-------").append(System.lineSeparator());
			
			stringBuffer.append(String.format(OUTPUT_FORMAT, "Link", this.dedicatedLinkMode));			
			stringBuffer.append(String.format(OUTPUT_FORMAT, "Status", this.dedicatedStatus));
			stringBuffer.append(String.format(OUTPUT_FORMAT, "Speed", this.dedicatedSpeed));
			stringBuffer.append(String.format(OUTPUT_FORMAT, "Duplex", this.dedicatedDuplex));	
			stringBuffer.append(System.lineSeparator());
		}

		if (isShareSupported(this.supportedMask))
		{
			stringBuffer.append("Share").append(System.lineSeparator());
			stringBuffer.append("-------").append(System.lineSeparator());			
			stringBuffer.append(String.format(OUTPUT_FORMAT, "Status", this.shareStatus));
			stringBuffer.append(String.format(OUTPUT_FORMAT, "Speed", this.shareSpeed));
			stringBuffer.append(String.format(OUTPUT_FORMAT, "Duplex", this.shareDuplex));
		}

		// to MOut
		MOut.G().println(stringBuffer.toString());
	}

	/**
	 * Runs one query. Any exception is dropped so the remaining queries still run, and its stack
	 * trace is printed only when the debug level is above 0.
	 */
	private void setAttribute(LAN_ACTION_CALLBACK callback)
	{
		try
		{		
			callback.action();
		}
		catch (Exception ex)
		{
			if(GlobalDefine.SMCIPMITOOL_DEBUG_LEVEL > 0)
			{
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Turns the IPMIException from the capability read into null; other exceptions reach
	 * setAttribute.
	 */
	private byte[] getLANModeMask(IPMIAMIOEMCommand command)
	{
		try
		{
			return command.getLANModeCap();
		}
		catch (IPMIException e)
		{
			return null;
		}
	}

	/**
	 * The first byte becomes the low 8 bits, and a second byte, when present, is shifted left by 8
	 * and OR-ed in. For example {0x0A, 0x01} gives 0x10A, which is 266. Null gives 0.
	 */
	private int getIntegerMask(byte[] maskBytes)
	{
		int supportedMask = 0;

		if (null != maskBytes)
		{
			supportedMask = maskBytes[0] & 0xFF;

			if (maskBytes.length > 1)
			{
				supportedMask |= maskBytes[1] << 8;
			}
		}

		return supportedMask;
	}

	/**
	 * A mask of 0, as produced when the capability read fails, counts as supported; otherwise bit
	 * 0 (value 1) decides.
	 */
	private boolean isDedicatedSupported(int supportedMask)
	{
		return supportedMask == 0 || (supportedMask & 1) != 0;
	}

	/**
	 * True for a mask of 0 or when any bit with value 2, 8, 16 or 128 is set. A mask of 4 alone,
	 * for example, hides the Share section.
	 */
	private boolean isShareSupported(int supportedMask)
	{
		if (supportedMask == 0 || (supportedMask & 2) != 0 || (supportedMask & 8) != 0 || (supportedMask & 16) != 0 || (supportedMask & 128) != 0)
		{
			return true;
		}

		return false;
	}

	/**
	 * Lets each query be passed as a lambda that may throw checked exceptions, which a Runnable
	 * could not.
	 */
	private interface LAN_ACTION_CALLBACK
	{
		void action() throws Exception;
	}
}
