package com.velvera.ipmi;

/**
 * BMC watchdog timer commands of the application netFn (06h; sent as 0x18): Reset Watchdog Timer
 * (22h), Set Watchdog Timer (24h) and Get Watchdog Timer (25h), IPMI 2.0 section 27. The timer is
 * set for SMS/OS use.
 */
public class IPMIWatchdogCommand extends IPMICommand {

	/** Timer use: SMS/OS. */
	private static final byte TIMER_USE_SMS_OS = 0x04;

	public IPMIWatchdogCommand(IPMIInterface ipmiInterface) {
		super(ipmiInterface);
	}

	/**
	 * Posts a message and returns null when there is no reply or the completion code is not zero,
	 * so callers only see success or failure.
	 */
	private IPMIMessage send(byte cmd, byte[] data, String what) {
		IPMIMessage ipmiMessage = new IPMIMessage();
		ipmiMessage.setCommandAndData((byte) 0x18, cmd, data);
		IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
		if (resMessage == null) {
			MessageCenter.getInstance().put(this, "Can't execute " + what);
			return null;
		}
		if (resMessage.completionCode != 0) {
			// 80h: the timer has not been set since the BMC started
			if (resMessage.completionCode == (byte) 0x80)
				MessageCenter.getInstance().put(this, "Watchdog timer is not initialized; set it first");
			else
				MessageCenter.getInstance().put(this, GlobalDefine.getCompletionCodeString(resMessage.completionCode));
			return null;
		}
		return resMessage;
	}

	/** Restarts the countdown from its initial value (and starts a stopped timer). */
	public boolean ResetTimer() {
		return send((byte) 0x22, new byte[0], "Reset Watchdog Timer") != null;
	}

	/**
	 * @param action    time-out action: 0 no action, 1 hard reset, 2 power down, 3 power cycle
	 * @param interval  pre-time-out interval in seconds
	 * @param countdown initial countdown in 100 ms units
	 */
	public boolean SetTimer(int action, int interval, int countdown) {
		byte[] data = new byte[6];
		data[0] = TIMER_USE_SMS_OS;
		// Only the low 3 bits carry the action, so the pre-time-out interrupt bits above them stay
		// 0.
		data[1] = (byte) (action & 0x07);
		// Truncated to one byte, so the interval is 0 to 255 seconds.
		data[2] = (byte) interval;
		// clear the SMS/OS time-out flag
		data[3] = 0x10;
		// The countdown goes in 16 bits, LS byte first. For example, 600 (60 s) becomes 58h 02h;
		// higher bits are dropped.
		data[4] = (byte) (countdown & 0xFF);
		data[5] = (byte) ((countdown >> 8) & 0xFF);
		return send((byte) 0x24, data, "Set Watchdog Timer") != null;
	}

	/**
	 * The 8 bytes of the Get Watchdog Timer response (timer use, actions, pre-time-out interval,
	 * expiration flags, initial and present countdown, LS first), or null.
	 */
	public byte[] GetTimer() {
		IPMIMessage resMessage = send((byte) 0x25, new byte[0], "Get Watchdog Timer");
		return resMessage == null ? null : resMessage.data;
	}
}
