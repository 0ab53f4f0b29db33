package com.velvera.ipmi;

/**
 * Serial over LAN configuration of the transport netFn (0Ch; sent as 0x30): Set SOL Configuration
 * Parameters (21h), IPMI 2.0 section 26.2, for the channel the session runs on (0Eh).
 * Bit rate index: 6 = 9600, 7 = 19200, 8 = 38400, 9 = 57600, 0Ah = 115200 bps.
 */
public class IPMISOLCommand extends IPMICommand {

	/**
	 * 0Eh in the channel field selects the channel this request arrives on, so the change applies
	 * to the session's own channel.
	 */
	private static final byte CURRENT_CHANNEL = 0x0E;

	public IPMISOLCommand(IPMIInterface ipmiInterface) {
		super(ipmiInterface);
	}

	private boolean setSOLConfigurationParameter(byte parameter, byte value) {
		IPMIMessage ipmiMessage = new IPMIMessage();
		// The request data is the channel, the parameter selector, and one value byte.
		ipmiMessage.setCommandAndData((byte) 0x30, (byte) 0x21, new byte[] { CURRENT_CHANNEL, parameter, value });
		IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
		if (resMessage == null) {
			MessageCenter.getInstance().put(this, "Can't execute Set SOL Configuration Parameters");
			return false;
		}
		if (resMessage.completionCode != 0) {
			MessageCenter.getInstance().put(this, GlobalDefine.getCompletionCodeString(resMessage.completionCode));
			return false;
		}
		return true;
	}

	/** Parameter 1, SOL enable. */
	public boolean setSOLEnable() {
		// Value 1 sets the SOL enable bit of parameter 1.
		return setSOLConfigurationParameter((byte) 0x01, (byte) 0x01);
	}

	/** Parameter 5, non-volatile bit rate. */
	public boolean setSOLBitRateNonVolatile(byte bitRate) {
		// bitRate is sent unchecked. Pass an index from the table above, such as 0Ah for 115200
		// bps.
		return setSOLConfigurationParameter((byte) 0x05, bitRate);
	}

	/** Parameter 6, volatile bit rate. */
	public boolean setSOLBitRateVolatile(byte bitRate) {
		// The volatile rate applies only until the BMC resets. The non-volatile one (parameter 5)
		// persists.
		return setSOLConfigurationParameter((byte) 0x06, bitRate);
	}
}
