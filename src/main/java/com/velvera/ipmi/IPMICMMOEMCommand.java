/*
 * Builds and sends OEM requests to a blade chassis management module and turns the replies into
 * strings, numbers, calendars or flags. Every call goes through buildRequest, which puts the
 * function byte before the arguments, and then through checkResponse, which turns a missing reply
 * or a non-zero completion code into an IPMIException and null data into an empty array. Set
 * operations come in two forms: done catches the exception and answers false, while set lets it
 * through. Nothing is cached, so each getter, including isMaster and getBladeMaxSize, sends a new
 * request.
 */
package com.velvera.ipmi;

import java.util.Arrays;
import java.util.Calendar;

/**
 * OEM requests to a SuperBlade chassis management module (CMM). All go out as NetFn 0x30
 * (0xC0 with LUN 0), command 0x33, the first data byte naming the function and the next ones the
 * module type and 1-based module index where a function needs them.
 *
 * Module data (function 0x01) answers with the module's record, which the com.velvera.ipmi.blade
 * entities decode.
 */
public class IPMICMMOEMCommand extends IPMICommand {
	public static final byte NETFN_OEM = (byte) 0xC0;
	public static final byte CMD_CMM = (byte) 0x33;

	// functions
	public static final byte FN_MODULE_DATA = 0x01;
	public static final byte FN_SYSTEM_INFO = 0x02;
	public static final byte FN_NORMAL_FUNCTION = 0x03;
	public static final byte FN_CLEAR_BUSY = 0x04;
	public static final byte FN_BLADE_POWER = 0x10;
	public static final byte FN_BLADE_SOFT_OFF = 0x11;
	public static final byte FN_BLADE_RESET = 0x12;
	public static final byte FN_BLADE_UID = 0x13;
	public static final byte FN_BLADE_KVM = 0x14;
	public static final byte FN_BLADE_HW_INFO = 0x15;
	public static final byte FN_BURST = 0x16;
	public static final byte FN_BLADE_ALIAS = 0x17;
	public static final byte FN_PS_POWER = 0x20;
	public static final byte FN_PS_POLICY = 0x21;
	public static final byte FN_PS_FAN = 0x22;
	public static final byte FN_GB_POWER = 0x30;
	public static final byte FN_GB_RESET = 0x31;
	public static final byte FN_GB_GET = 0x32;
	public static final byte FN_GB_SET = 0x33;
	public static final byte FN_GB_COMMIT = 0x34;
	public static final byte FN_GB_RESTART = 0x35;
	public static final byte FN_GB_DEFAULT = 0x36;
	public static final byte FN_IB_POWER = 0x38;
	public static final byte FN_IB_RESET = 0x39;
	public static final byte FN_BRIDGE = 0x40;
	public static final byte FN_CMM_OTHER_IP = 0x50;
	public static final byte FN_NTP_GET = 0x51;
	public static final byte FN_NTP_SET = 0x52;
	public static final byte FN_CMM_SYNC_CONFIG = 0x53;
	public static final byte FN_CMM_BLADE_MODE = 0x54;

	// module types of FN_MODULE_DATA
	public static final byte MODULE_BLADE = 0x01;
	public static final byte MODULE_BLADE_MISC = 0x02;
	public static final byte MODULE_MB_SENSOR = 0x03;
	public static final byte MODULE_POWER_SUPPLY = 0x04;
	public static final byte MODULE_GIGABIT = 0x05;
	public static final byte MODULE_INFINIBAND = 0x06;
	public static final byte MODULE_TEN_G = 0x07;
	public static final byte MODULE_IBQDR = 0x08;
	public static final byte MODULE_IBFDR = 0x09;
	public static final byte MODULE_CMM = 0x0A;

	// gigabit switch items of FN_GB_GET / FN_GB_SET
	public static final byte GB_IP = 0x01;
	public static final byte GB_NETMASK = 0x02;
	public static final byte GB_GATEWAY = 0x03;
	public static final byte GB_TIME = 0x04;
	public static final byte GB_USERNAME = 0x05;
	public static final byte GB_PASSWORD = 0x06;
	public static final byte GB_IPMODE = 0x07;
	public static final byte GB_BOOT_IMAGE = 0x08;

	// NTP items
	public static final byte NTP_PRIMARY = 0x01;
	public static final byte NTP_SECONDARY = 0x02;
	public static final byte NTP_MODE = 0x03;
	public static final byte NTP_UTC_OFFSET = 0x04;

	public IPMICMMOEMCommand(IPMIInterface intf) {
		super(intf);
	}

	/**
	 * For example, buildRequest(FN_BLADE_RESET, (byte) 3) carries the data bytes 0x12 0x03; with
	 * no arguments the data is the function byte alone.
	 */
	public static IPMIMessage buildRequest(byte function, byte... args) {
		byte[] data = new byte[1 + args.length];
		data[0] = function;
		System.arraycopy(args, 0, data, 1, args.length);
		IPMIMessage msg = new IPMIMessage();
		msg.setCommandAndData(NETFN_OEM, CMD_CMM, data);
		return msg;
	}

	/**
	 * Data of a reply, or an IPMIException for no reply or an error completion code.
	 */
	public static byte[] checkResponse(IPMIMessage res, String what) throws IPMIException {
		if (res == null) {
			throw new IPMIException("Can't execute " + what + " command");
		}
		if (res.completionCode != 0) {
			throw new IPMIException(res, what + ": " + GlobalDefine.getCompletionCodeString(res.completionCode));
		}
		// A reply with no data becomes an empty array, so callers only need a length check before
		// indexing.
		return res.data == null ? new byte[0] : res.data;
	}

	private byte[] request(String what, byte function, byte... args) throws IPMIException {
		return checkResponse(ipmiInterface.send(buildRequest(function, args)), what);
	}

	/**
	 * For the set requests whose callers only want done / not done.
	 */
	private boolean done(String what, byte function, byte... args) {
		// Any failure, whether no reply or an error code, becomes false, and the exception message
		// is dropped.
		try {
			request(what, function, args);
			return true;
		} catch (IPMIException e) {
			return false;
		}
	}

	private static byte[] concat(byte[] a, byte[] b) {
		// copyOf keeps a's bytes and zero-fills the tail, which arraycopy then overwrites with b.
		byte[] r = Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, r, a.length, b.length);
		return r;
	}

	static String text(byte[] b, int from) {
		int end = from;
		// Stops at the first zero byte or at the array end, so a field without a terminator is
		// read to the end; the bytes are decoded with the platform default charset and then
		// trimmed.
		while (end < b.length && b[end] != 0) {
			end++;
		}
		return new String(b, from, end - from).trim();
	}

	private static String ip(byte[] b, int from) throws IPMIException {
		// Needs four bytes from the offset; a three-byte reply throws instead of indexing past the
		// end.
		if (b.length < from + 4) {
			throw new IPMIException("short reply");
		}
		return (b[from] & 0xFF) + "." + (b[from + 1] & 0xFF) + "." + (b[from + 2] & 0xFF) + "." + (b[from + 3] & 0xFF);
	}

	static byte[] ip(String ip) throws IPMIException {
		String[] parts = ip.trim().split("\\.");
		if (parts.length != 4) {
			throw new IPMIException("IP format error: " + ip);
		}
		byte[] b = new byte[4];
		try {
			for (int i = 0; i < 4; i++) {
				int v = Integer.parseInt(parts[i]);
				if (v < 0 || v > 255) {
					throw new IPMIException("IP format error: " + ip);
				}
				b[i] = (byte) v;
			}
		} catch (NumberFormatException e) {
			throw new IPMIException("IP format error: " + ip);
		}
		return b;
	}

	// ---- module data and system info ----

	/**
	 * Record of one module; index counts from 1.
	 */
	public byte[] getModuleData(byte moduleType, byte index) throws IPMIException {
		return request("get module data", FN_MODULE_DATA, moduleType, index);
	}

	/**
	 * Reply: bladeMax psMax gbMax ibMax cmmMax flags(bit0 master) connectedCMM(0-based) ipmb(1).
	 */
	public byte[] getSystemInfo() throws IPMIException {
		byte[] d = request("get CMM system info", FN_SYSTEM_INFO);
		// The length is checked here so that the callers below can read bytes 0, 5 and 6 without
		// their own tests.
		if (d.length < 8) {
			throw new IPMIException("get CMM system info: short reply");
		}
		return d;
	}

	public boolean isMaster() {
		try {
			// The master flag is bit 0 of byte 5; a failed or short request reads as not master.
			return (getSystemInfo()[5] & 0x01) != 0;
		} catch (IPMIException e) {
			return false;
		}
	}

	/**
	 * Number of blade slots; 0 when the CMM does not say.
	 */
	public int getBladeMaxSize() {
		try {
			return getSystemInfo()[0] & 0xFF;
		} catch (IPMIException e) {
			return 0;
		}
	}

	/**
	 * 0-based index of the CMM this session is on; -1 when unknown.
	 */
	public int getConnectedCMMIndex() {
		try {
			// Byte 6 of the system info reply; a failed or short request gives -1.
			return getSystemInfo()[6];
		} catch (IPMIException e) {
			return -1;
		}
	}

	private boolean isModulePresent(byte type, byte index) {
		try {
			byte[] d = getModuleData(type, index);
			// An empty reply, a first byte of zero and any error all count as absent.
			return d.length > 0 && d[0] != 0;
		} catch (IPMIException e) {
			return false;
		}
	}

	public boolean isGigabitSwitchPresent(byte index) {
		return isModulePresent(MODULE_GIGABIT, index);
	}

	public boolean isInfinibandPresent(byte index) {
		return isModulePresent(MODULE_INFINIBAND, index);
	}

	public boolean isPowerSupplyPresent(byte index) {
		return isModulePresent(MODULE_POWER_SUPPLY, index);
	}

	/**
	 * Turns the CMM's own polling of the blades on or off around bridged requests.
	 */
	public boolean setEnabledNormalFunction(boolean enable) {
		return done("set normal function", FN_NORMAL_FUNCTION, (byte) (enable ? 1 : 0));
	}

	/**
	 * Sends the same request as setEnabledNormalFunction.
	 */
	public boolean setEnabledNormalFunctionCommand(boolean enable) {
		return setEnabledNormalFunction(enable);
	}

	public boolean clearBusyFlag() {
		return done("clear busy flag", FN_CLEAR_BUSY);
	}

	// ---- blades ----

	/**
	 * 0 done, 1 not enough power, 2 failed.
	 */
	public int enableP12V(byte bladeIndex, byte on) throws IPMIException {
		byte[] d = request("blade power", FN_BLADE_POWER, bladeIndex, on);
		// An empty reply counts as 0, which by the codes above means done.
		return d.length > 0 ? d[0] : 0;
	}

	public boolean gracefulPowerDownBlade(byte bladeIndex) {
		return done("blade soft shutdown", FN_BLADE_SOFT_OFF, bladeIndex);
	}

	public boolean resetBlade(byte bladeIndex) {
		return done("blade reset", FN_BLADE_RESET, bladeIndex);
	}

	public boolean setBladeUID(byte bladeIndex, byte on) {
		return done("blade UID", FN_BLADE_UID, bladeIndex, on);
	}

	public boolean requestKVM(byte bladeIndex) {
		return done("request KVM", FN_BLADE_KVM, bladeIndex);
	}

	/**
	 * Completion code of a burst: 0 done, 1 not enough power, other failed. type 0 down, 1 up,
	 * 2 reset, 3 soft shutdown.
	 */
	public byte burstPowerControl(byte type, byte[] bladeIndexes) throws IPMIException {
		byte[] args = new byte[2 + bladeIndexes.length];
		args[0] = type;
		args[1] = (byte) bladeIndexes.length;
		System.arraycopy(bladeIndexes, 0, args, 2, bladeIndexes.length);
		// After the function byte the data holds the type, the count and then the indexes. Type 1
		// for blades {1, 2, 5} gives the data 0x16 0x01 0x03 0x01 0x02 0x05.
		byte[] d = request("burst power control", FN_BURST, args);
		return d.length > 0 ? d[0] : 0;
	}

	public BladeHWInfo getBladeHWInfo(byte bladeIndex) throws IPMIException {
		BladeHWInfo info = new BladeHWInfo();
		// fromRaw marks a short reply as not ready instead of throwing, so callers should check
		// isDataReady.
		info.fromRaw(request("get blade hardware info", FN_BLADE_HW_INFO, bladeIndex));
		return info;
	}

	/**
	 * Bridges a raw IPMB frame to the blade on the channel; the CMM answers with the blade BMC's
	 * completion code and data, returned as a message. An error of the CMM itself (0xC1 when it
	 * does not bridge) is returned as is, so the caller can fall back to Send Message.
	 */
	public IPMIMessage sendMessageOEMCommand(byte channel, byte[] message) {
		// The request data is FN_BRIDGE, then the channel, then the frame unchanged.
		IPMIMessage res = ipmiInterface.send(buildRequest(FN_BRIDGE, concat(new byte[]{channel}, message)));
		// No reply comes back as null, and a CMM error or empty data comes back unchanged, so
		// callers must check for null before reading the completion code.
		if (res == null || res.completionCode != 0 || res.data == null || res.data.length == 0) {
			return res;
		}
		IPMIMessage bridged = new IPMIMessage();
		bridged.setResponse();
		// The first data byte is the blade BMC's completion code and the rest is its data: a reply
		// of 0x00 0x51 0x02 becomes completion code 0 with data 0x51 0x02.
		bridged.completionCode = res.data[0];
		bridged.data = Arrays.copyOfRange(res.data, 1, res.data.length);
		return bridged;
	}

	/**
	 * Alias name of a blade (up to 16 characters): op 0 reads, op 1 writes.
	 */
	public String getBladeAlias(byte bladeIndex) throws IPMIException {
		// The alias is the reply up to its first zero byte, trimmed.
		return text(request("get blade alias", FN_BLADE_ALIAS, bladeIndex, (byte) 0), 0);
	}

	public boolean setBladeAlias(byte bladeIndex, String alias) throws IPMIException {
		// The alias goes out as exactly 16 bytes in the default charset, padded with zeros or cut
		// off. The data is the function, the blade index, op 1 and those 16 bytes, 19 in all. The
		// method answers true or throws.
		request("set blade alias", FN_BLADE_ALIAS, concat(new byte[]{bladeIndex, 1}, Arrays.copyOf(alias.getBytes(), 16)));
		return true;
	}

	// ---- power supplies ----

	/**
	 * Fan speed level of a power supply: op 0 reads (0 = automatic, 1-10 manual level), op 1
	 * writes.
	 */
	public byte getPSFanSpeed(byte index) throws IPMIException {
		byte[] d = request("get power supply fan", FN_PS_FAN, index, (byte) 0);
		// An empty reply reads as 0, the automatic level.
		return d.length > 0 ? d[0] : 0;
	}

	public boolean setPSFanSpeed(byte index, byte level) throws IPMIException {
		request("set power supply fan", FN_PS_FAN, index, (byte) 1, level);
		return true;
	}

	public boolean enablePowerSupply(byte index, byte on) {
		return done("power supply power", FN_PS_POWER, index, on);
	}

	public byte getPSPowerPolicy() throws IPMIException {
		// Op 0 reads the policy; setPSPowerPolicy sends op 1 followed by the new value.
		byte[] d = request("get power supply policy", FN_PS_POLICY, (byte) 0);
		return d.length > 0 ? d[0] : 0;
	}

	public boolean setPSPowerPolicy(byte policy) {
		return done("set power supply policy", FN_PS_POLICY, (byte) 1, policy);
	}

	// ---- gigabit switches ----

	public boolean enableGigabitSwitchPower(byte index, byte on) {
		return done("gigabit switch power", FN_GB_POWER, index, on);
	}

	public boolean resetGigabitSwitch(byte index) {
		return done("gigabit switch reset", FN_GB_RESET, index);
	}

	private byte[] getGB(byte index, byte item) throws IPMIException {
		return request("get gigabit switch setting", FN_GB_GET, index, item);
	}

	private boolean setGB(byte index, byte item, byte[] value) throws IPMIException {
		// The data is the function, the switch index, the item and then the value bytes, for
		// example four address bytes for GB_IP.
		request("set gigabit switch setting", FN_GB_SET, concat(new byte[]{index, item}, value));
		return true;
	}

	/**
	 * For the set requests whose callers handle the IPMIException themselves.
	 */
	private boolean set(String what, byte function, byte... args) throws IPMIException {
		// Unlike done, errors propagate here, so a true result always means the request succeeded.
		request(what, function, args);
		return true;
	}

	public String getGBIP(byte index) throws IPMIException {
		return ip(getGB(index, GB_IP), 0);
	}

	public boolean setGBIP(byte index, String value) throws IPMIException {
		return setGB(index, GB_IP, ip(value));
	}

	public String getGBNetMask(byte index) throws IPMIException {
		return ip(getGB(index, GB_NETMASK), 0);
	}

	public boolean setGBNetMask(byte index, String value) throws IPMIException {
		return setGB(index, GB_NETMASK, ip(value));
	}

	public String getGBGateway(byte index) throws IPMIException {
		return ip(getGB(index, GB_GATEWAY), 0);
	}

	public boolean setGBGateway(byte index, String value) throws IPMIException {
		return setGB(index, GB_GATEWAY, ip(value));
	}

	/**
	 * Switch clock: year(2, LSB first) month(1-12) day hour minute second.
	 */
	public Calendar getGBTime(byte index) throws IPMIException {
		byte[] d = getGB(index, GB_TIME);
		// Seven bytes are needed: two for the year and one each for month, day, hour, minute and
		// second.
		if (d.length < 7) {
			throw new IPMIException("get gigabit switch time: short reply");
		}
		Calendar c = Calendar.getInstance();
		// clear resets every field, so milliseconds and any field not set below stay zero instead
		// of taking the current time.
		c.clear();
		// The switch sends months 1 to 12 and Calendar expects 0 to 11, hence d[2] - 1: a month
		// byte of 3 becomes Calendar.MONTH 2.
		c.set((d[0] & 0xFF) | ((d[1] & 0xFF) << 8), d[2] - 1, d[3], d[4], d[5], d[6]);
		return c;
	}

	public boolean setGBTime(byte index, Calendar c) throws IPMIException {
		int year = c.get(Calendar.YEAR);
		// The inverse of getGBTime: the year goes low byte first, and the month is shifted back to
		// 1-12.
		return setGB(index, GB_TIME, new byte[]{(byte) year, (byte) (year >> 8), (byte) (c.get(Calendar.MONTH) + 1),
				(byte) c.get(Calendar.DAY_OF_MONTH), (byte) c.get(Calendar.HOUR_OF_DAY), (byte) c.get(Calendar.MINUTE),
				(byte) c.get(Calendar.SECOND)});
	}

	public String getGBUsername(byte index) throws IPMIException {
		return text(getGB(index, GB_USERNAME), 0);
	}

	public boolean setGBUsername(byte index, String value) throws IPMIException {
		// A fixed 16-byte field in the default charset, zero-padded or truncated; setGBPassword
		// uses the same layout.
		return setGB(index, GB_USERNAME, Arrays.copyOf(value.getBytes(), 16));
	}

	public String getGBPassword(byte index) throws IPMIException {
		return text(getGB(index, GB_PASSWORD), 0);
	}

	public boolean setGBPassword(byte index, String value) throws IPMIException {
		return setGB(index, GB_PASSWORD, Arrays.copyOf(value.getBytes(), 16));
	}

	/**
	 * 1 static IP, 2 DHCP.
	 */
	public byte getGBIPMode(byte index) throws IPMIException {
		byte[] d = getGB(index, GB_IPMODE);
		// An empty reply yields 0, which is neither static IP nor DHCP.
		return d.length > 0 ? d[0] : 0;
	}

	public boolean setGBIPMode(byte index, byte mode) throws IPMIException {
		return setGB(index, GB_IPMODE, new byte[]{mode});
	}

	/**
	 * 1 main image, 2 fallback image.
	 */
	public byte getGBBootUpImage(byte index) throws IPMIException {
		byte[] d = getGB(index, GB_BOOT_IMAGE);
		return d.length > 0 ? d[0] : 0;
	}

	public boolean setGBBootUpImage(byte index, byte image) throws IPMIException {
		return setGB(index, GB_BOOT_IMAGE, new byte[]{image});
	}

	/**
	 * Makes the switch apply the settings written before.
	 */
	public boolean setGBCommit(byte index) throws IPMIException {
		return set("commit gigabit switch settings", FN_GB_COMMIT, index);
	}

	public boolean setGBRestart(byte index) throws IPMIException {
		return set("restart gigabit switch", FN_GB_RESTART, index);
	}

	public boolean setGBResetToDefault(byte index) throws IPMIException {
		return set("reset gigabit switch to default", FN_GB_DEFAULT, index);
	}

	// ---- InfiniBand ----

	public boolean enableInfinibandPower(byte index, byte on) {
		return done("infiniband power", FN_IB_POWER, index, on);
	}

	public boolean resetInfiniband(byte index) {
		return done("infiniband reset", FN_IB_RESET, index);
	}

	// ---- CMM ----

	public String getCMMOtherIP() throws IPMIException {
		return ip(request("get other CMM IP", FN_CMM_OTHER_IP), 0);
	}

	public String getNTPServerPrimary() throws IPMIException {
		return text(request("get NTP server", FN_NTP_GET, NTP_PRIMARY), 0);
	}

	public String getNTPServerSecondary() throws IPMIException {
		return text(request("get NTP server", FN_NTP_GET, NTP_SECONDARY), 0);
	}

	public boolean setNTPServerPrimary(String server) throws IPMIException {
		// The server name goes out as a 64-byte field after the item byte, zero-padded or
		// truncated.
		return set("set NTP server", FN_NTP_SET, concat(new byte[]{NTP_PRIMARY}, Arrays.copyOf(server.getBytes(), 64)));
	}

	public boolean setNTPServerSecondary(String server) throws IPMIException {
		return set("set NTP server", FN_NTP_SET, concat(new byte[]{NTP_SECONDARY}, Arrays.copyOf(server.getBytes(), 64)));
	}

	/**
	 * Switches the CMM clock to NTP.
	 */
	public boolean setNTPMode() throws IPMIException {
		return set("set NTP mode", FN_NTP_SET, NTP_MODE, (byte) 1);
	}

	public boolean setUTCOffset(byte offset) throws IPMIException {
		return set("set UTC offset", FN_NTP_SET, NTP_UTC_OFFSET, offset);
	}

	public boolean setAllNTPServer(byte offset, String primary, String secondary) throws IPMIException {
		// The requests go in this order: mode, offset, primary, secondary. Each set returns true
		// or throws, so an exception stops the chain and leaves the later settings unsent.
		return setNTPMode() && setUTCOffset(offset) && setNTPServerPrimary(primary) && setNTPServerSecondary(secondary);
	}

	/**
	 * Copies the master CMM's configuration to the slave CMM.
	 */
	public boolean syncCMMConfig() throws IPMIException {
		return set("synchronize CMM configuration", FN_CMM_SYNC_CONFIG);
	}

	/**
	 * Blade mode of the chassis: op 0 reads (reply: mode), op 1 writes.
	 */
	public byte getCMMBladeMode() throws IPMIException {
		byte[] d = request("get CMM blade mode", FN_CMM_BLADE_MODE, (byte) 0);
		// Unlike the other single-byte getters, an empty reply is an error here rather than 0.
		if (d.length < 1) {
			throw new IPMIException("get CMM blade mode: short reply");
		}
		return d[0];
	}

	public boolean setCMMBladeMode(byte mode) throws IPMIException {
		return set("set CMM blade mode", FN_CMM_BLADE_MODE, (byte) 1, mode);
	}

	/**
	 * Hardware summary of a blade motherboard. Layout: ready(1) cpuCount(1) dimmCount(1)
	 * memoryGB(2, LSB first) onboardLan(1) mac1..mac5(6 each) biosVersion(16).
	 */
	public static class BladeHWInfo {
		/**
		 * Stays empty until fromRaw; before that, dataReady is false and every MAC reads as zeros.
		 */
		byte[] raw = new byte[0];
		boolean dataReady;
		int cpuCount;
		int dimmCount;
		int memoryGB;
		int numberOfOnboardLan;
		byte[][] macs = new byte[5][6];
		String biosVersion = "";

		public void fromRaw(byte[] raw) {
			this.raw = raw;
			// 36 bytes cover the 6 header bytes and the five 6-byte MACs. A shorter record only
			// clears dataReady and leaves the other fields as they were.
			if (raw.length < 36) {
				dataReady = false;
				return;
			}
			// Any non-zero ready byte counts as ready.
			dataReady = raw[0] != 0;
			cpuCount = raw[1] & 0xFF;
			dimmCount = raw[2] & 0xFF;
			// Two bytes, low byte first: 0x00 0x01 give 256 GB.
			memoryGB = (raw[3] & 0xFF) | ((raw[4] & 0xFF) << 8);
			numberOfOnboardLan = raw[5] & 0xFF;
			for (int i = 0; i < 5; i++) {
				// MAC i starts at byte 6 + 6i: MAC 0 at byte 6 and MAC 4 at byte 30.
				System.arraycopy(raw, 6 + i * 6, macs[i], 0, 6);
			}
			// The BIOS string runs from byte 36 to the first zero byte or the end of the record.
			biosVersion = raw.length > 36 ? text(raw, 36) : "";
		}

		public boolean isDataReady() {
			return dataReady;
		}

		public int getNumberOfOnboardLanValue() {
			return numberOfOnboardLan;
		}

		/**
		 * MAC n (0-based) as xx:xx:xx:xx:xx:xx.
		 */
		public String getMAC(int n) {
			// n must be 0 to 4; each byte is written as two lowercase hex digits.
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < 6; i++) {
				if (i > 0) {
					sb.append(":");
				}
				sb.append(String.format("%02x", macs[n][i] & 0xFF));
			}
			return sb.toString();
		}

		public String getMAC3() {
			// getMAC3 to getMAC5 count from 1, so they pass indexes 2 to 4.
			return getMAC(2);
		}

		public String getMAC4() {
			return getMAC(3);
		}

		public String getMAC5() {
			return getMAC(4);
		}

		public String toFormatString() {
			if (!dataReady) {
				return "Blade hardware information is not ready";
			}
			String f = " %-20s | %-20s\n";
			StringBuffer sb = new StringBuffer();
			sb.append(String.format(f, "Item", "Value"));
			sb.append(String.format(f, "----", "-----"));
			sb.append(String.format(f, "CPU", cpuCount));
			sb.append(String.format(f, "DIMM", dimmCount));
			sb.append(String.format(f, "Memory", memoryGB + " GB"));
			sb.append(String.format(f, "Onboard LAN", numberOfOnboardLan));
			// Lists only as many MACs as the reported onboard LAN count, capped at the five the
			// record holds.
			for (int i = 0; i < Math.min(numberOfOnboardLan, 5); i++) {
				sb.append(String.format(f, "MAC " + (i + 1), getMAC(i)));
			}
			sb.append(String.format(f, "BIOS Version", biosVersion));
			return sb.toString();
		}
	}
}
