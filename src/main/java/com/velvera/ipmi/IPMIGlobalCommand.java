/*
 * Builds IPMI request messages for device identity, BMC reset, self-test and ACPI power state,
 * sends them through the inherited ipmiInterface, and turns the replies into DeviceInfo,
 * SelfTestResultInfo and ACPIInfo objects. Each low-level Command method fills an IPMIMessage with
 * a first byte, a command byte and data, then returns whatever send gives back. The matching
 * high-level method checks for a null reply and a nonzero completion code before parsing. Most
 * high-level methods post failures to the MessageCenter singleton and return null or false, while
 * getDeviceOrThrow and the bridged getDevice throw IPMIException instead. An interface must be
 * set, through the constructor or setIPMIInterface, before any command is sent.
 */
package com.velvera.ipmi;

import com.velvera.ipmi.stunnel.StunnelUtility;

/*
 * IPMIGlobalCommand implements Global Commands of the IPMI specification:
 * Get Device ID, BMC reset, Get Self Test Results and Get ACPI Power State,
 * plus a bridged command for querying a specific node.
 */
public class IPMIGlobalCommand extends IPMICommand {

	/**
	 * The interface may be null here, as main does, provided setIPMIInterface is called before any
	 * command.
	 */
	public IPMIGlobalCommand(IPMIInterface ipmiInterface) {
		super(ipmiInterface);
	}

	//// Get Device ID comamnd implementation
	public IPMIMessage getDeviceIDCommand() {
		IPMIMessage ipmiMessage = new IPMIMessage();
		byte data[] = new byte[0];
		/*
		 * Don't include IPMB extension
		 */
		ipmiMessage.setCommandAndData((byte) 0x18, (byte) 0x01, data);
		// The reply is returned unchecked; every high-level caller treats a null reply as a failed
		// execution.
		IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
		return resMessage;
	}
	
	/**
	 * Wraps another netFn/cmd pair in a five-byte payload and sends it with first byte 0xC0 and
	 * command 0x70. The payload is a fixed 0xF7 lead byte, the two node ID bytes, then the target
	 * netFn and command. For example, getDevice(n1, n2) passes netFn 0x06 and command 0x01, giving
	 * data {0xF7, n1, n2, 0x06, 0x01}.
	 */
	public IPMIMessage getGeneralCommand(byte nodeID1, byte nodeID2, byte netFn, byte cmd) {
		IPMIMessage ipmiMessage = new IPMIMessage();
		byte data[] = new byte[5];
		data[0] = (byte) 0xF7;
		data[1] = nodeID1;
		data[2] = nodeID2;
		data[3] = netFn;
		data[4] = cmd;
		/*
		 * OEM bridge command forwarding netFn/cmd to the given node
		 */
		ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x70, data);
		IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
		return resMessage;
	}
	
	/**
	 * Builds the same request as getDeviceIDCommand but hands it to ipmiInterface.drop instead of
	 * send, so no reply reaches the caller.
	 */
	public void dropGetDeviceIDCommand() {
		IPMIMessage ipmiMessage = new IPMIMessage();
		byte data[] = new byte[0];
		/*
		 * Don't include IPMB extension
		 */
		ipmiMessage.setCommandAndData((byte) 0x18, (byte) 0x01, data);
		ipmiInterface.drop(ipmiMessage);
	}
	

	//// BMC Reset IPMI command
	public IPMIMessage bmcResetCommand(byte resetType) {
		// resetType goes in the command byte, not the data, so coldReset's 0x02 and warmReset's
		// 0x03 pick the command itself while the data stays empty.
		IPMIMessage ipmiMessage = new IPMIMessage();
		byte data[] = new byte[0];
		/*
		 * Don't include IPMB extension
		 */
		ipmiMessage.setCommandAndData((byte) 0x18, resetType, data);
		IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
		return resMessage;
	}
	
	
	public IPMIMessage getSelfTestResultsCommand() {
		IPMIMessage ipmiMessage = new IPMIMessage();
		byte data[] = new byte[0];
		/*
		 * Command name is Get Self Test Results, Command number is 0x04
		 */
		ipmiMessage.setCommandAndData((byte) 0x18, (byte) 0x04, data);
		IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
		return resMessage;
	}

	
	public IPMIMessage getACPIPowerStateCommand() {
		IPMIMessage ipmiMessage = new IPMIMessage();
		byte data[] = new byte[0];
		/*
		 * Command name is Get ACPI Power State, Command number is 0x07
		 */
		ipmiMessage.setCommandAndData((byte) 0x18, (byte) 0x07, data);
		IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
		return resMessage;
	}

	//// Process Get Device ID
	public DeviceInfo getDevice() {
		// Returns null on any failure after posting the reason to MessageCenter. The reason is the
		// completion-code text for a nonzero code, or a fixed message when the reply is null, so
		// callers must check for null.
		DeviceInfo di = null;
		IPMIMessage resMessage = getDeviceIDCommand();
		if (resMessage != null) {
			if (resMessage.completionCode == 0) {
				di = DeviceInfo.fromRaw(resMessage.data);
			} else {
				MessageCenter.getInstance().put(this, GlobalDefine.getCompletionCodeString(resMessage.completionCode));
			}
		} else {
			MessageCenter.getInstance().put(this, "Can't execute Get Device ID");
		}
		return di;
	}
	

	//// Process Get Device ID
	public DeviceInfo getDeviceOrThrow() throws IPMIException {
		// Same flow as getDevice() but throws IPMIException instead of returning null, and
		// prefixes the completion-code text with [OOB].
		DeviceInfo di = null;
		IPMIMessage resMessage = getDeviceIDCommand();
		if (resMessage != null) {
			if (resMessage.completionCode == 0) {
				di = DeviceInfo.fromRaw(resMessage.data);
			} else {
				throw new IPMIException(resMessage, "[OOB] " + GlobalDefine.getCompletionCodeString(resMessage.completionCode));
			}
		} else {
			// The exception here carries the null reply.
			throw new IPMIException(resMessage, "Can't execute get Device ID");
		}
		return di;
	}

	public DeviceInfo getDevice(byte nodeID1, byte nodeID2) throws IPMIException {
		DeviceInfo di = null;
		// A completion code of -1 is reported as a failure of the bridge itself. Other nonzero
		// codes are translated by GlobalDefine.
		final int bridgeFailed = -1;
		IPMIMessage resMessage = getGeneralCommand(nodeID1, nodeID2, (byte) 0x06, (byte) 0x01);
		if (resMessage != null) {
			if (resMessage.completionCode == 0) {
				di = DeviceInfo.fromRaw(resMessage.data);
			} else if(resMessage.completionCode == bridgeFailed) {
				throw new IPMIException(resMessage, "Bridge command failed - unable to get device ID");
			} else {
				throw new IPMIException(resMessage, GlobalDefine.getCompletionCodeString(resMessage.completionCode));
			}
		} else {
			throw new IPMIException(resMessage, "Null IPMIMessage respsone for Device ID query");
		}
		return di;

	}
	
	
	/**
	 * Returns true only for a reply with completion code 0. A nonzero code or a null reply is
	 * posted to MessageCenter and gives false.
	 */
	public boolean coldReset() {
		IPMIMessage resMessage = bmcResetCommand((byte) 0x02);
		if (resMessage != null) {
			if (resMessage.completionCode == 0) {
				return true;
			} else {
				MessageCenter.getInstance().put(this, GlobalDefine.getCompletionCodeString(resMessage.completionCode));
				return false;
			}
		} else {
			MessageCenter.getInstance().put(this, "Can't execute Cold reset command");
			return false;
		}
	}

	/**
	 * Mirrors coldReset, using reset type 0x03.
	 */
	public boolean warmReset() {
		IPMIMessage resMessage = bmcResetCommand((byte) 0x03);
		if (resMessage != null) {
			if (resMessage.completionCode == 0) {
				return true;
			} else {
				MessageCenter.getInstance().put(this, GlobalDefine.getCompletionCodeString(resMessage.completionCode));
				return false;
			}
		} else {
			MessageCenter.getInstance().put(this, "Can't execute Warm reset command");
			return false;
		}
	}
	
	public SelfTestResultInfo getSelfTestResult() {
		SelfTestResultInfo str = null;
		// fromRaw runs only on completion code 0; any other outcome posts the reason and leaves
		// the result null.
		IPMIMessage resMessage = getSelfTestResultsCommand();
		if (resMessage != null) {
			if (resMessage.completionCode == 0) {
				str = SelfTestResultInfo.fromRaw(resMessage.data);
			} else {
				MessageCenter.getInstance().put(this, GlobalDefine.getCompletionCodeString(resMessage.completionCode));
			}
		} else {
			MessageCenter.getInstance().put(this, "Can't execute get self test results command");
		}
		return str;
	}
	
	public ACPIInfo getACPI() {
		ACPIInfo acpi = null;
		// Same null and completion-code handling as getSelfTestResult, parsing with
		// ACPIInfo.fromRaw.
		IPMIMessage resMessage = getACPIPowerStateCommand();
		if (resMessage != null) {
			if (resMessage.completionCode == 0) {
				acpi= ACPIInfo.fromRaw(resMessage.data);
			} else {
				MessageCenter.getInstance().put(this, GlobalDefine.getCompletionCodeString(resMessage.completionCode));
			}
		} else {
			MessageCenter.getInstance().put(this, "Can't execute get ACPI Power state command");
		}
		return acpi;
	}

	public boolean isPeppercon() {
		boolean blnPeppercon = false;
		// Each call sends a fresh Get Device ID through getDevice, so a failed query is posted to
		// MessageCenter and yields false rather than an exception.
		DeviceInfo deviceInfo = getDevice();
		if (deviceInfo != null && (deviceInfo.manufacturerID) != null) {
			// Compares the first three manufacturer ID bytes with a fixed value, so the array must
			// hold at least three entries.
			if (deviceInfo.manufacturerID[0] == (byte) 0xC5 && 
					deviceInfo.manufacturerID[1] == (byte) 0x28 && 
					deviceInfo.manufacturerID[2] == 0) {
				blnPeppercon = true;
			}
		}
		return blnPeppercon;
	}
	
	public boolean isOSA() {
		boolean blnOSA = false;
		// Same check as isPeppercon, against a different three-byte value.
		DeviceInfo deviceInfo = getDevice();
		if (deviceInfo != null && (deviceInfo.manufacturerID) != null) {
			if (deviceInfo.manufacturerID[0] == (byte) 0xD9 && 
					deviceInfo.manufacturerID[1] == (byte) 0x15 && 
					deviceInfo.manufacturerID[2] == 0) {
				blnOSA = true;
			}
		}
		return blnOSA;
	}
	
	/**
	 * Logs in with fixed settings (one retry, timeout 2, cipher suite 3, privilege 4), then prints
	 * device, self-test and ACPI results.
	 */
	public static void main(String[] args) {
		IPMIInterfaceConfig config = new IPMIInterfaceConfig();
		config.setIp("203.0.113.242");
		config.setUserName(StunnelUtility.testADMIN());
		config.setPassword(StunnelUtility.testADMIN());
		config.setRetry(1);
		config.setTimeout(2);
		config.setCipherSuiteID((byte) 3);
		config.setPrivilege((byte) 4);

		// A null controller stops the run before any login is tried.
		ISessionController sessionControll = IPMIVersion.getSessionController(config);

		if (sessionControll == null) {
			System.out.println("divice didn't exist");
			return;
		}

		// Created without an interface; the setIPMIInterface call below must run before any
		// command is sent.
		IPMIGlobalCommand impl = new IPMIGlobalCommand(null);

		// A null interface from startup is reported as a network error.
		IPMIInterface ipmiInferface = sessionControll.startup(config);
		if (ipmiInferface != null) {
			MessageCenter.getInstance().put("RMCP Login successfully");

			impl.setIPMIInterface(ipmiInferface);

			DeviceInfo deviceInfo = impl.getDevice();
			System.out.println(deviceInfo.toString());

			SelfTestResultInfo str = impl.getSelfTestResult();
			if (str != null) {
				System.out.println("self tset result =" + str.getResultInfo());
				System.out.println("self tset result desc =" + str.getDescriptionInfo());
			}

			ACPIInfo acpi = impl.getACPI();
			System.out.println("System state info = " + acpi.getSystemStateInfo());
			System.out.println("System state desc = " + acpi.getSystemStateDescription());
			System.out.println("Device state info = " + acpi.getDeviceStateInfo());
			System.out.println("Device state desc = " + acpi.getDeviceStateDescription());

			System.out.println("is peppercon = " + impl.isPeppercon());
			System.out.println("is OSA       = " + impl.isOSA());

			// The session is closed only on the path where startup succeeded.
			sessionControll.closeSession();

		} else {
			MessageCenter.getInstance().put("Network error");
		}

	}
}
