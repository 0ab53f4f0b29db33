package com.velvera.ipmi;

/**
 * What the Node Manager command sets share (NetFn 2Eh, every request and reply led by the Intel
 * IANA 57h 01h 00h): the request and reply plumbing and the requests whose layout is the same in
 * every version (policy setting and control, statistics, capabilities, alert destination, version).
 * {@link IPMIDCMOEMCommand} and {@link IPMINM20Command} add what is their own, the Get Node
 * Manager Policy reply included, whose fields each reads under its own names.
 */
public abstract class IPMINodeManagerCommand extends IPMICommand {
	/** NetFn 2Eh shifted into the NetFn/LUN byte. */
	public static final byte NETFN_NM = (byte) 0xB8;
	/**
	 * nmRequest puts these bytes in front of every body. replyBody skips the first three reply
	 * bytes without comparing them to these.
	 */
	public static final byte[] INTEL_IANA = {0x57, 0x01, 0x00};

	public static final byte CMD_ENABLE_DISABLE_POLICY_CONTROL = (byte) 0xC0;
	public static final byte CMD_SET_POLICY = (byte) 0xC1;
	public static final byte CMD_GET_POLICY = (byte) 0xC2;
	public static final byte CMD_RESET_STATISTICS = (byte) 0xC7;
	public static final byte CMD_GET_STATISTICS = (byte) 0xC8;
	public static final byte CMD_GET_CAPABILITIES = (byte) 0xC9;
	public static final byte CMD_GET_VERSION = (byte) 0xCA;
	public static final byte CMD_SET_ALERT_DESTINATION = (byte) 0xCE;
	public static final byte CMD_GET_ALERT_DESTINATION = (byte) 0xCF;

	public class NodeManagerPolicySetting {
		/** Bits 3:0 domain, bit 4 policy enabled. */
		public byte domainID;
		public byte policyID;
		/** Trigger type (bits 3:0), policy enabled (4), aggressive mode (6:5), storage (7). */
		public byte policyConfig;
		public byte PolicyException;
		public byte[] powerLimit = new byte[2];
		public byte[] correctionTimeLimit = new byte[4];
		public byte[] policyTriggerLimit = new byte[2];
		public byte[] statisticsReportingPeriod = new byte[2];

		/** Set Node Manager Policy request body after the IANA. */
		byte[] toRaw() {
			// The layout is 0 domain, 1 policy, 2 config, 3 PolicyException, 4-5 power limit, 6-9
			// correction time, 10-11 trigger limit and 12-13 reporting period. Each array is
			// copied at its fixed length, so a shorter replacement array throws and a longer one
			// is cut off.
			byte[] data = new byte[14];
			data[0] = domainID;
			data[1] = policyID;
			data[2] = policyConfig;
			data[3] = PolicyException;
			System.arraycopy(powerLimit, 0, data, 4, 2);
			System.arraycopy(correctionTimeLimit, 0, data, 6, 4);
			System.arraycopy(policyTriggerLimit, 0, data, 10, 2);
			System.arraycopy(statisticsReportingPeriod, 0, data, 12, 2);
			return data;
		}
	}

	public class NodeManagerStatistics {
		public byte[] current = new byte[2];
		public byte[] minimum = new byte[2];
		public byte[] maximum = new byte[2];
		public byte[] average = new byte[2];
		public byte[] timeStamp = new byte[4];
		public byte[] statisticsReportingPeriod = new byte[4];
		/** Bit 4 policy/NM enabled, bit 5 operational, bit 6 measurements in progress. */
		public byte domainIdAndPolicyState;

		void fromRaw(byte[] d) {
			// This reads offsets 0 to 16, which is why getNodeManagerStatistics asks replyBody for
			// at least 17 bytes. Change the two together.
			System.arraycopy(d, 0, current, 0, 2);
			System.arraycopy(d, 2, minimum, 0, 2);
			System.arraycopy(d, 4, maximum, 0, 2);
			System.arraycopy(d, 6, average, 0, 2);
			System.arraycopy(d, 8, timeStamp, 0, 4);
			System.arraycopy(d, 12, statisticsReportingPeriod, 0, 4);
			domainIdAndPolicyState = d[16];
		}
	}

	public class NodeManagerCapabilities {
		public byte maxCurrentSettings;
		public byte[] maxValue = new byte[2];
		public byte[] minValue = new byte[2];
		public byte[] minCorrectionTime = new byte[4];
		public byte[] maxCorrectionTime = new byte[4];
		public byte[] minStatisticsReportingPeriod = new byte[2];
		public byte[] maxStatisticsReportingPeriod = new byte[2];
		public byte domainLimitingScope;
		/** Reply body after the IANA. */
		public byte[] raw;

		void fromRaw(byte[] d) {
			// raw keeps the array d itself, not a copy.
			raw = d;
			maxCurrentSettings = d[0];
			System.arraycopy(d, 1, maxValue, 0, 2);
			System.arraycopy(d, 3, minValue, 0, 2);
			System.arraycopy(d, 5, minCorrectionTime, 0, 4);
			System.arraycopy(d, 9, maxCorrectionTime, 0, 4);
			System.arraycopy(d, 13, minStatisticsReportingPeriod, 0, 2);
			System.arraycopy(d, 15, maxStatisticsReportingPeriod, 0, 2);
			domainLimitingScope = d[17];
		}
	}

	public class NodeManagerAlertDestination {
		/** Bits 3:0 channel, bit 7 set: receiver not registered. */
		public byte channelNumber;
		public byte destinationSelector;
		public byte alertStringSelector;
	}

	public class NodeManagerVersion {
		public byte nodeManagerVersion;
		public byte ipmiInterfaceVersion;
		public byte patchVersion;
		public byte majorFirmwareRevision;
		public byte minorFirmwareRevision;
	}

	protected IPMINodeManagerCommand(IPMIInterface ipmiInterface) {
		super(ipmiInterface);
	}

	/**
	 * Sends one Node Manager request (the IANA put in front of body) and returns the reply.
	 */
	public IPMIMessage nmRequest(byte cmd, byte[] body) {
		// An empty body sends only the IANA. A null body throws NullPointerException.
		byte[] data = new byte[3 + body.length];
		System.arraycopy(INTEL_IANA, 0, data, 0, 3);
		System.arraycopy(body, 0, data, 3, body.length);
		IPMIMessage ipmiMessage = new IPMIMessage();
		ipmiMessage.setCommandAndData(NETFN_NM, cmd, data);
		return ipmiInterface.send(ipmiMessage);
	}

	/**
	 * The reply data after the IANA. A missing reply, an error completion code (the exception
	 * keeps the reply, whose data may tell more) or a body shorter than minLength is thrown.
	 */
	public static byte[] replyBody(IPMIMessage resMessage, String what, int minLength) throws IPMIException {
		byte[] d = checked(resMessage, what);
		// The three IANA bytes count toward the length, so minLength 17 needs at least 20 data
		// bytes.
		if (d.length < 3 + minLength)
			throw new IPMIException(resMessage, what + ": reply too short");
		// With minLength 0, a reply holding exactly the IANA yields an empty array. A reply with
		// no data at all still fails as too short.
		return ByteUtility.getBytes(d, 3, d.length - 3);
	}

	/** The whole reply data; a missing reply or an error completion code is thrown. */
	static byte[] checked(IPMIMessage resMessage, String what) throws IPMIException {
		if (resMessage == null)
			throw new IPMIException("Call " + what + " failed");
		if (resMessage.completionCode != 0)
			throw new IPMIException(resMessage, GlobalDefine.getCompletionCodeString(resMessage.completionCode));
		// Null data becomes an empty array, so replyBody reports a short reply instead of failing
		// on null.
		return resMessage.data == null ? new byte[0] : resMessage.data;
	}

	public NodeManagerPolicySetting createNodeManagerPolicySetting() {
		// NodeManagerPolicySetting is an inner class, so outside code needs an instance of this
		// class to create one, and this method supplies it.
		return new NodeManagerPolicySetting();
	}

	public void setNodeManagerPolicy(NodeManagerPolicySetting setting) throws IPMIException {
		// Only success is checked, and the reply body is discarded.
		replyBody(nmRequest(CMD_SET_POLICY, setting.toRaw()), "setNodeManagerPolicy", 0);
	}

	/**
	 * flags: 0/1 global disable/enable, 2/3 per domain, 4/5 per policy.
	 */
	public void enableDisableNodeManagerPolicyControl(byte flags, byte domainID, byte policyID) throws IPMIException {
		replyBody(nmRequest(CMD_ENABLE_DISABLE_POLICY_CONTROL, new byte[] {flags, domainID, policyID}),
				"enableDisableNodeManagerPolicyControl", 0);
	}

	/**
	 * Reset Node Manager Statistics: mode 00h global, 01h per policy (NM 3.0 adds 1Bh-1Fh for the
	 * host and throttling counters).
	 */
	public void resetNodeManagerStatistics(byte mode, byte domainID, byte policyID) throws IPMIException {
		replyBody(nmRequest(CMD_RESET_STATISTICS, new byte[] {mode, domainID, policyID}), "resetNodeManagerStatistics", 0);
	}

	public NodeManagerStatistics getNodeManagerStatistics(byte mode, byte domainID, byte policyID) throws IPMIException {
		// 17 matches the last offset, 16, that NodeManagerStatistics.fromRaw reads.
		byte[] d = replyBody(nmRequest(CMD_GET_STATISTICS, new byte[] {mode, domainID, policyID}), "getNodeManagerStatistics", 17);
		NodeManagerStatistics stat = new NodeManagerStatistics();
		stat.fromRaw(d);
		return stat;
	}

	public NodeManagerCapabilities getNodeManagerCapabilities(byte domainID, byte policyTriggerType) throws IPMIException {
		// 18 matches the last offset, 17, that NodeManagerCapabilities.fromRaw reads.
		byte[] d = replyBody(nmRequest(CMD_GET_CAPABILITIES, new byte[] {domainID, policyTriggerType}), "getNodeManagerCapabilities", 18);
		NodeManagerCapabilities cap = new NodeManagerCapabilities();
		cap.fromRaw(d);
		return cap;
	}

	public NodeManagerAlertDestination getNodeManagerAlertDestination() throws IPMIException {
		byte[] d = replyBody(nmRequest(CMD_GET_ALERT_DESTINATION, new byte[0]), "getNodeManagerAlertDestination", 3);
		NodeManagerAlertDestination alert = new NodeManagerAlertDestination();
		alert.channelNumber = d[0];
		alert.destinationSelector = d[1];
		alert.alertStringSelector = d[2];
		return alert;
	}

	public void setNodeManagerAlertDestination(NodeManagerAlertDestination alert) throws IPMIException {
		// The bytes go in the order getNodeManagerAlertDestination reads them, so a read result
		// can be sent back unchanged.
		replyBody(nmRequest(CMD_SET_ALERT_DESTINATION,
				new byte[] {alert.channelNumber, alert.destinationSelector, alert.alertStringSelector}),
				"setNodeManagerAlertDestination", 0);
	}

	public NodeManagerVersion getNodeManagerVersion() throws IPMIException {
		byte[] d = replyBody(nmRequest(CMD_GET_VERSION, new byte[0]), "getNodeManagerVersion", 5);
		NodeManagerVersion ver = new NodeManagerVersion();
		ver.nodeManagerVersion = d[0];
		ver.ipmiInterfaceVersion = d[1];
		ver.patchVersion = d[2];
		ver.majorFirmwareRevision = d[3];
		ver.minorFirmwareRevision = d[4];
		return ver;
	}
}
