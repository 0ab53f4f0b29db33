/*
 * Reads and sets a system lock state held in one system parameter (0x35) through the request
 * described below. The raw send methods return the response message, and the API methods turn it
 * into a boolean or an exception.
 */
package com.velvera.ipmi;

public class SystemLockdownCommand extends IPMICommand {

	/**
	 * isSystemLocked treats only a first response byte of 0x01, the value of SYSTEMLOCK, as
	 * locked.
	 */
	public static final byte SYSTEMUNLOCK = (byte) 0x00;
	public static final byte SYSTEMLOCK = (byte) 0x01;

	public SystemLockdownCommand(IPMIInterface ipmiInterface)
			{
		super(ipmiInterface);
	}

	public void CMD_______________________() {
	}

	/*
	 * netfn - 0xC0 cmd 0xA0 get,set system setup parameters 0x35 system parameter
	 */
	public IPMIMessage getSystemInfoParametersCommand() {
		final IPMIMessage ipmiMessage = new IPMIMessage();
		final byte data[] = new byte[2];
		data[0] = (byte) 0x35;
		data[1] = (byte) 0x00;
		ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0xA0, data);
		final IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
		return resMessage;
	}

	public IPMIMessage setSystemInfoParametersCommand(final byte islock) {
		final IPMIMessage ipmiMessage = new IPMIMessage();
		final byte data[] = new byte[3];
		data[0] = (byte) 0x35;
		// A set differs from a get by its second byte, 0x01 instead of 0x00, and by carrying the
		// new state as the third byte.
		data[1] = (byte) 0x01;
		data[2] = islock;
		ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0xA0, data);
		final IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
		return resMessage;
	}

	public void API_______________________() {
	}

	public boolean isSystemLocked() {
		final IPMIMessage resMessage = getSystemInfoParametersCommand();
		if (resMessage != null) {
			// A missing response or a nonzero completion code also yields false, so the caller
			// cannot tell these failures from an unlocked system.
			if (resMessage.completionCode == 0x00) {
				if (resMessage.data[0] == 0x01) {
					return true;
				} else {
					return false;
				}
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	public boolean setSystemLocked(final byte islock) throws Exception {
		final IPMIMessage resMessage = setSystemInfoParametersCommand(islock);
		if (resMessage != null) {
			if (resMessage.completionCode == 0x00) {
				return true;
			} else {
				// A nonzero completion code becomes an exception whose text comes from
				// GlobalDefine.getCompletionCodeString.
				throw new Exception(GlobalDefine.getCompletionCodeString(resMessage.completionCode));
			}
		} else {
			throw new Exception("get system lockdown status failed");
		}
	}

}
