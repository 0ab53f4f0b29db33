package com.velvera.ipmi;

import java.util.ArrayList;
import java.util.List;

/**
 * Intel Node Manager 2.0 and later (NetFn 2Eh, every request and reply led by the Intel IANA
 * 57h 01h 00h), sent to the management engine directly or through IPMB (an IPMB interface made
 * from the NM OEM SDR), plus the standard requests that the nm20/nm30/nm40 commands send to the
 * same device (Get Device ID, Get SEL Time, Get Sensor Reading).
 * Multi-byte fields of the NM replies are least significant byte first; they are kept as the raw
 * byte arrays and decoded by the callers. The requests it shares with {@link IPMIDCMOEMCommand}
 * are in {@link IPMINodeManagerCommand}.
 */
public class IPMINM20Command extends IPMINodeManagerCommand {
	/**
	 * NetFns are stored shifted left by two: App 06h gives 0x18.
	 */
	static final byte NETFN_APP = (byte) 0x18;
	/**
	 * Sensor/Event 04h << 2 = 0x10.
	 */
	static final byte NETFN_SENSOR = (byte) 0x10;
	/**
	 * Storage 0Ah << 2 = 0x28.
	 */
	static final byte NETFN_STORAGE = (byte) 0x28;
	/** BMC OEM NetFn 30h, shifted. */
	static final byte NETFN_OEM = (byte) 0xC0;

	public static final byte CMD_SEND_RAW_PECI = (byte) 0x40;
	public static final byte CMD_GET_CPU_MEMORY_TEMPERATURE = (byte) 0x4B;
	public static final byte CMD_GET_CUPS_CAPABILITIES = (byte) 0x64;
	public static final byte CMD_GET_CUPS_DATA = (byte) 0x65;
	public static final byte CMD_GET_CUPS_CONFIGURATION = (byte) 0x67;
	public static final byte CMD_SET_CUPS_POLICIES = (byte) 0x68;
	public static final byte CMD_GET_CUPS_POLICIES = (byte) 0x69;
	public static final byte CMD_SET_ALERT_THRESHOLDS = (byte) 0xC3;
	public static final byte CMD_GET_ALERT_THRESHOLDS = (byte) 0xC4;
	public static final byte CMD_SET_SUSPEND_PERIODS = (byte) 0xC5;
	public static final byte CMD_GET_SUSPEND_PERIODS = (byte) 0xC6;
	public static final byte CMD_SET_POWER_DRAW_RANGE = (byte) 0xCB;
	public static final byte CMD_SET_TURBO_SYNC_RATIO = (byte) 0xD6;
	public static final byte CMD_GET_TURBO_SYNC_RATIO = (byte) 0xD7;
	public static final byte CMD_SET_TOTAL_POWER_BUDGET = (byte) 0xD0;
	public static final byte CMD_SET_ACTIVE_CORES = (byte) 0xD8;
	public static final byte CMD_GET_ACTIVE_CORES = (byte) 0xD9;
	public static final byte CMD_GET_HOST_CPU_DATA = (byte) 0xDD;
	/** Force ME Recovery: 01h restart in recovery (update) mode, 02h restore factory defaults and restart. */
	public static final byte CMD_FORCE_ME_RECOVERY = (byte) 0xDF;
	public static final byte ME_RECOVERY_UPDATE_MODE = 0x01;
	public static final byte ME_RECOVERY_FACTORY_DEFAULTS = 0x02;

	public class NodeManagerPolicy {
		/** Bits 3:0 domain, 4 policy enabled, 5 domain enabled, 6 global enabled, 7 other client. */
		public byte domainIDAndPolicyState;
		/** Bits 3:0 trigger type, 6:5 aggressive mode, 7 storage option. */
		public byte policyAndTriggerType;
		public byte policyException;
		public byte[] powerLimit = new byte[2];
		public byte[] correctionTimeLimit = new byte[4];
		public byte[] policyTriggerLimit = new byte[2];
		public byte[] statisticsReportingPeriod = new byte[2];
		/** Reply body after the IANA. */
		public byte[] raw;

		void fromRaw(byte[] d) {
			// The reply array is kept by reference, not copied.
			raw = d;
			// Offsets reach d[12], so d needs at least 13 bytes; a shorter array throws
			// ArrayIndexOutOfBoundsException.
			domainIDAndPolicyState = d[0];
			policyAndTriggerType = d[1];
			policyException = d[2];
			// Body offsets: power limit 3-4, correction time 5-8, trigger limit 9-10, reporting
			// period 11-12.
			System.arraycopy(d, 3, powerLimit, 0, 2);
			System.arraycopy(d, 5, correctionTimeLimit, 0, 4);
			System.arraycopy(d, 9, policyTriggerLimit, 0, 2);
			System.arraycopy(d, 11, statisticsReportingPeriod, 0, 2);
		}
	}

	/**
	 * Get CPU and Memory Temperature reply for one CPU set (CPUs 0-3 or 4-7) and one memory channel
	 * set (channels 0-3, or 4-7 when extended): a temperature byte per requested CPU, then one per
	 * requested DIMM (four channels of four DIMMs per CPU). 00h and FFh mean no reading. CPU values
	 * are in degrees Celsius; a Tjmax read separately is shown next to them.
	 */
	public class CpuMemoryTemperature {
		public static final int CPUS = 4;
		public static final int CHANNELS = 4;
		public static final int DIMMS = 4;
		public byte[] cpuTemperature = new byte[CPUS];
		/** [cpu][channel * DIMMS + dimm]; null when the DIMMs were not asked for. */
		public byte[][] dimmTemperature;
		public byte[] tjmax = new byte[CPUS];
		private int cpuSet;

		void fromRaw(byte[] d, boolean withDIMMs) {
			// Missing CPU bytes stay 0, which valid() treats as no reading.
			System.arraycopy(d, 0, cpuTemperature, 0, Math.min(CPUS, d.length));
			if (withDIMMs) {
				dimmTemperature = new byte[CPUS][CHANNELS * DIMMS];
				for (int c = 0; c < CPUS; c++)
					for (int i = 0; i < CHANNELS * DIMMS; i++) {
						// Four CPU bytes come first, then 16 per CPU. CPU 1, channel 2, DIMM 3
						// gives i = 2*4+3 = 11 and p = 4 + 16 + 11 = 31.
						int p = CPUS + c * CHANNELS * DIMMS + i;
						// Bytes past the end of the reply read as 0, meaning no reading.
						dimmTemperature[c][i] = p < d.length ? d[p] : 0;
					}
			}
		}

		public void setTjmaxValue(byte cpu, byte value) {
			// cpu indexes within the set (0..3); a larger value throws
			// ArrayIndexOutOfBoundsException.
			tjmax[cpu] = value;
		}

		public void setCpuSet(int cpuSet) {
			this.cpuSet = cpuSet;
		}

		private boolean valid(byte t) {
			return t != 0 && t != (byte) 0xFF;
		}

		public List<String> getCPUList() {
			List<String> list = new ArrayList<>();
			for (int c = 0; c < CPUS; c++) {
				if (!valid(cpuTemperature[c]))
					continue;
				// CPU numbers are 1-based across sets: cpuSet 1 with c 2 prints CPU7.
				String s = "CPU" + (cpuSet * CPUS + c + 1) + " Temperature = " + (cpuTemperature[c] & 0xFF) + "C";
				// A Tjmax of 0 means none was set, and it is left out.
				if (tjmax[c] != 0)
					s += " (Tjmax = " + (tjmax[c] & 0xFF) + "C)";
				list.add(s);
			}
			return list;
		}

		/** DIMMs named by CPU, channel letter (A-D, or E-H when extended) and slot number. */
		public List<String> getMemoryList(boolean isExtendChannel) {
			List<String> list = new ArrayList<>();
			if (dimmTemperature == null)
				return list;
			for (int c = 0; c < CPUS; c++)
				for (int ch = 0; ch < CHANNELS; ch++)
					for (int m = 0; m < DIMMS; m++) {
						byte t = dimmTemperature[c][ch * DIMMS + m];
						if (!valid(t))
							continue;
						// The channel letter is shifted by four when extended: channel 2 gives
						// 'G'.
						char letter = (char) ('A' + ch + (isExtendChannel ? CHANNELS : 0));
						list.add("P" + (cpuSet * CPUS + c + 1) + "-DIMM" + letter + (m + 1) + " Temperature = " + (t & 0xFF) + "C");
					}
			return list;
		}
	}

	/**
	 * Get CUPS Data reply for one parameter: 1 CUPS index, 2 dynamic load factors, 3 static load
	 * factors (core, memory, IO), 4 and 5 the core, memory and IO utilization counters.
	 */
	public class CUPSData {
		public byte parameter;
		public byte[] raw;

		void fromRaw(byte parameter, byte[] d) {
			this.parameter = parameter;
			raw = d;
		}

		public String toString() {
			StringBuilder sb = new StringBuilder();
			switch (parameter) {
			case 0x01:
				// Each case prints nothing when the reply is too short for its fields.
				if (raw.length >= 2)
					sb.append("CUPS Index            = " + ByteUtility.twoBytesToIntLSB(raw, 0));
				break;
			case 0x02:
			case 0x03:
				if (raw.length >= 6) {
					String name = parameter == 0x02 ? "Dynamic" : "Static";
					sb.append(name + " Load Factors:\n");
					sb.append("    Core   = " + ByteUtility.twoBytesToIntLSB(raw, 0) + "\n");
					sb.append("    Memory = " + ByteUtility.twoBytesToIntLSB(raw, 2) + "\n");
					sb.append("    IO     = " + ByteUtility.twoBytesToIntLSB(raw, 4));
				}
				break;
			case 0x04:
			case 0x05:
				// Three 8-byte LSB-first counters need 24 bytes.
				if (raw.length >= 24) {
					sb.append((parameter == 0x04 ? "Utilization" : "Utilization (extended)") + ":\n");
					sb.append("    Core   = " + eightBytes(0) + "\n");
					sb.append("    Memory = " + eightBytes(8) + "\n");
					sb.append("    IO     = " + eightBytes(16));
				}
				break;
			default:
				// Unknown parameters are dumped in hex; an empty reply gives "".
				if (raw.length > 0)
					sb.append("Parameter " + parameter + " = " + ByteUtility.bytesToHex(raw));
			}
			return sb.toString();
		}

		private long eightBytes(int offset) {
			return ByteUtility.eightBytesToLongByLSBFirst(ByteUtility.getBytes(raw, offset, 8));
		}
	}

	/** Get CUPS Policies reply. */
	public class CUPSPolicy {
		/** Bit 0: policy enabled. */
		public byte policyEnable;
		/** Bit 7: storage option (0 persistent, 1 volatile). */
		public byte policyType;
		/** Bit 0: send alert. */
		public byte policyAction;
		public byte cupsThreshold;
		public byte[] avgWindowInSec = new byte[2];

		void fromRaw(byte[] d) {
			// Offsets reach d[5], so six bytes are needed, the minimum getCUPSPolicy asks for.
			policyEnable = d[0];
			policyType = d[1];
			policyAction = d[2];
			cupsThreshold = d[3];
			System.arraycopy(d, 4, avgWindowInSec, 0, 2);
		}

		public String toString() {
			StringBuilder sb = new StringBuilder();
			sb.append("Policy           = " + ((policyEnable & 0x01) == 0x01 ? "Enabled" : "Disabled") + "\n");
			sb.append("Storage          = " + ((policyType & 0x80) == 0x80 ? "Volatile memory" : "Persistent storage") + "\n");
			sb.append("Alert            = " + ((policyAction & 0x01) == 0x01 ? "Enabled" : "Disabled") + "\n");
			sb.append("CUPS Threshold   = " + (cupsThreshold & 0xFF) + "\n");
			sb.append("Averaging Window = " + ByteUtility.twoBytesToIntLSB(avgWindowInSec) + " s");
			return sb.toString();
		}
	}

	public IPMINM20Command(IPMIInterface ipmiInterface) {
		super(ipmiInterface);
	}

	private IPMIMessage request(byte netFn, byte cmd, byte[] data) {
		IPMIMessage ipmiMessage = new IPMIMessage();
		ipmiMessage.setCommandAndData(netFn, cmd, data);
		// The message is sent at once, and the reply, not the request, is returned.
		return ipmiInterface.send(ipmiMessage);
	}

	/**
	 * Where Node Manager runs, as the BMC reports it (OEM NetFn 30h, command 70h, sub-function
	 * DFh): 08h SPS firmware on the ME, 10h Node Manager in the BMC.
	 */
	public byte getCurrentNMStatus() throws IPMIException {
		byte[] d = checked(request(NETFN_OEM, (byte) 0x70, new byte[] {(byte) 0xDF}), "getCurrentNMStatus");
		// An empty reply is thrown rather than read past its end.
		if (d.length < 1)
			throw new IPMIException("getCurrentNMStatus: reply too short");
		return d[0];
	}

	public DeviceInfo getDeviceID() throws IPMIException {
		byte[] d = checked(request(NETFN_APP, (byte) 0x01, new byte[0]), "getDeviceID");
		DeviceInfo info = DeviceInfo.fromRaw(d);
		// A null from DeviceInfo.fromRaw is treated as a short reply.
		if (info == null)
			throw new IPMIException("getDeviceID: reply too short");
		return info;
	}

	/** The SEL time of the device as MM/dd/yyyy HH:mm:ss. */
	public String getSELTime() throws IPMIException {
		byte[] d = checked(request(NETFN_STORAGE, (byte) 0x48, new byte[0]), "getSELTime");
		// The SEL time is four bytes; fewer throws.
		if (d.length < 4)
			throw new IPMIException("getSELTime: reply too short");
		return ByteUtility.fourByteToDateFormat2(d);
	}

	public IPMIMessage getSensorReadingCommand(byte sensorNumber) {
		return request(NETFN_SENSOR, (byte) 0x2D, new byte[] {sensorNumber});
	}

	/** The reading byte of Get Sensor Reading; an unavailable reading is thrown too. */
	public byte getSensorReading(byte sensorNumber) throws IPMIException {
		IPMIMessage resMessage = getSensorReadingCommand(sensorNumber);
		byte[] d = checked(resMessage, "getSensorReading");
		// Byte 2, bit 5 (20h) of the reply is the IPMI "reading unavailable" flag.
		if (d.length < 2 || (d[1] & 0x20) == 0x20)
			throw new IPMIException(resMessage, "Sensor " + ByteUtility.byteToHex(sensorNumber) + "h reading unavailable");
		return d[0];
	}

	/**
	 * Send Raw PECI: request = client address, write length, read length, PECI bytes. Returns the
	 * whole reply data, IANA included, so the PECI read bytes start at index 3.
	 */
	public byte[] sendRawPECI(byte[] request) throws IPMIException {
		byte[] d = checked(nmRequest(CMD_SEND_RAW_PECI, request), "sendRawPECI");
		// The read length is request byte 2; a request of two bytes or fewer expects none. A read
		// length of 4 needs 3 + 4 = 7 reply bytes.
		int readLength = request.length > 2 ? request[2] & 0xFF : 0;
		if (d.length < 3 + readLength)
			throw new IPMIException("sendRawPECI: reply too short");
		return d;
	}

	/**
	 * Global power (Get Node Manager Statistics, mode 1, entire platform): the current reading in
	 * watts.
	 */
	public int oemGetPowerConsumption() throws IPMIException {
		NodeManagerStatistics stat = getNodeManagerStatistics((byte) 0x01, (byte) 0, (byte) 0);
		// current is LSB first: 2Ch 01h gives 300 W.
		return ByteUtility.twoBytesToIntLSB(stat.current);
	}

	/**
	 * Completion code 80h (no such policy) comes back as the exception; its reply data then holds
	 * the IANA, the next valid policy ID and the number of policies.
	 */
	public NodeManagerPolicy getNodeManagerPolicy(byte domainID, byte policyID) throws IPMIException {
		// 13 is the length NodeManagerPolicy.fromRaw reads up to.
		byte[] d = replyBody(nmRequest(CMD_GET_POLICY, new byte[] {domainID, policyID}), "getNodeManagerPolicy", 13);
		NodeManagerPolicy policy = new NodeManagerPolicy();
		policy.fromRaw(d);
		return policy;
	}

	/**
	 * Get CPU and Memory Temperature for the CPU set cpuSet (0: CPUs 0-3, 1: CPUs 4-7). Byte 4 of
	 * the request: bits 3:0 the CPUs asked for, bits 5:4 the CPU set, bit 7 the extended memory
	 * channels (4-7); bytes 5-12: per CPU a 16-bit mask (channel * 4 + DIMM) of the DIMMs asked
	 * for, all or none.
	 */
	public CpuMemoryTemperature getCPUandMemoryTemperature(boolean isExtendChannel, int cpuSet, boolean isEnableDIMMChannel)
			throws IPMIException {
		// 9 bytes: the selector byte and four 16-bit DIMM masks.
		byte[] body = new byte[1 + CpuMemoryTemperature.CPUS * 2];
		// cpuSet is masked to two bits. cpuSet 1 with extended channels gives 0x0F | 0x10 | 0x80 =
		// 0x9F.
		body[0] = (byte) (0x0F | ((cpuSet & 0x03) << 4) | (isExtendChannel ? 0x80 : 0));
		if (isEnableDIMMChannel) {
			// FFh in every mask asks for all 16 DIMMs of each CPU; left at 0, no DIMMs are asked
			// for and dimmTemperature stays null.
			for (int i = 1; i < body.length; i++)
				body[i] = (byte) 0xFF;
		}
		byte[] d = replyBody(nmRequest(CMD_GET_CPU_MEMORY_TEMPERATURE, body), "getCPUandMemoryTemperature",
				CpuMemoryTemperature.CPUS);
		CpuMemoryTemperature t = new CpuMemoryTemperature();
		t.fromRaw(d, isEnableDIMMChannel);
		return t;
	}

	public CUPSData getCUPSData(byte parameter) throws IPMIException {
		// No minimum length, because CUPSData.toString checks each parameter's length itself.
		byte[] d = replyBody(nmRequest(CMD_GET_CUPS_DATA, new byte[] {parameter}), "getCUPSData", 0);
		CUPSData data = new CUPSData();
		data.fromRaw(parameter, d);
		return data;
	}

	/** Get CUPS Policies: domain (1 core, 2 memory, 4 IO) and target identifier. */
	public CUPSPolicy getCUPSPolicy(byte domainID, byte targetID) throws IPMIException {
		byte[] d = replyBody(nmRequest(CMD_GET_CUPS_POLICIES, new byte[] {domainID, targetID}), "getCUPSPolicy", 6);
		CUPSPolicy policy = new CUPSPolicy();
		policy.fromRaw(d);
		return policy;
	}

	/** Set CUPS Policies; body is everything after the IANA. */
	public void setCUPSPolicy(byte[] body) throws IPMIException {
		replyBody(nmRequest(CMD_SET_CUPS_POLICIES, body), "setCUPSPolicy", 0);
	}

	/** Global inlet temperature (Get Node Manager Statistics, mode 2): the current reading in degrees C. */
	public int oemGetTemperature() throws IPMIException {
		NodeManagerStatistics stat = getNodeManagerStatistics((byte) 0x02, (byte) 0, (byte) 0);
		return ByteUtility.twoBytesToIntLSB(stat.current);
	}

	/** Set Total Power Budget of a domain, in watts. */
	public void setTotalPowerBudget(byte domainID, int watts) throws IPMIException {
		// Watts go out LSB first, 500 as F4h 01h; bits above 16 are dropped.
		replyBody(nmRequest(CMD_SET_TOTAL_POWER_BUDGET, new byte[] {domainID, (byte) watts, (byte) (watts >> 8)}),
				"setTotalPowerBudget", 0);
	}

	/** Returns {active cores, cores available} of the host CPUs. */
	public byte[] getActiveCores() throws IPMIException {
		return replyBody(nmRequest(CMD_GET_ACTIVE_CORES, new byte[0]), "getActiveCores", 2);
	}

	/** 0 makes all cores active again. */
	public void setActiveCores(byte cores) throws IPMIException {
		replyBody(nmRequest(CMD_SET_ACTIVE_CORES, new byte[] {cores}), "setActiveCores", 0);
	}

	/** Get Host CPU Data: the reply body after the IANA. */
	public byte[] getHostCpuData() throws IPMIException {
		return replyBody(nmRequest(CMD_GET_HOST_CPU_DATA, new byte[0]), "getHostCpuData", 1);
	}

	public void forceMERecovery(byte action) throws IPMIException {
		replyBody(nmRequest(CMD_FORCE_ME_RECOVERY, new byte[] {action}), "forceMERecovery", 0);
	}

	/** Cold Reset (App 02h) of the device. */
	public void coldReset() throws IPMIException {
		checked(request(NETFN_APP, (byte) 0x02, new byte[0]), "coldReset");
	}

	/** Get Self Test Results (App 04h): {result, detail}. */
	public byte[] getSelfTestResults() throws IPMIException {
		byte[] d = checked(request(NETFN_APP, (byte) 0x04, new byte[0]), "getSelfTestResults");
		if (d.length < 2)
			throw new IPMIException("getSelfTestResults: reply too short");
		return d;
	}

	/** Set ACPI Power State (App 06h): the system state left as it is, the device put in D3 (off). */
	public void setDevicePowerOff() throws IPMIException {
		// Byte 1 is 00h, which leaves the system state alone; byte 2 has bit 7 set to apply the
		// device state, and 03h selects D3.
		checked(request(NETFN_APP, (byte) 0x06, new byte[] {0x00, (byte) 0x83}), "setDevicePowerOff");
	}

	/**
	 * Get CUPS Capabilities reply: byte 0 bit 0 CUPS enabled, bit 1 CUPS policies available;
	 * byte 1 the CUPS version.
	 */
	public byte[] getCUPSCapabilities() throws IPMIException {
		return replyBody(nmRequest(CMD_GET_CUPS_CAPABILITIES, new byte[0]), "getCUPSCapabilities", 2);
	}

	/**
	 * Get CUPS Configuration reply: byte 0 bit 0 CUPS enabled, byte 1 load factor type (0 dynamic,
	 * 1 static), bytes 2-7 the static core, memory and IO load factors (LSB first).
	 */
	public byte[] getCUPSConfiguration() throws IPMIException {
		return replyBody(nmRequest(CMD_GET_CUPS_CONFIGURATION, new byte[0]), "getCUPSConfiguration", 8);
	}
}
