package com.velvera.ipmi;

/**
 * Intel Node Manager commands (NetFn 2Eh, every request and reply led by the Intel IANA
 * 57h 01h 00h), used by the nm commands directly or through IPMB to the ME, and the Progress
 * listener that the firmware uploaders report to.
 */
public class IPMIDCMOEMCommand extends IPMICommand {
	/** NetFn 2Eh shifted into the NetFn/LUN byte. */
	public static final byte NETFN_NM = (byte) 0xB8;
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
	public static final byte CMD_SET_MAX_P_T_STATE = (byte) 0xDA;
	public static final byte CMD_GET_MAX_P_T_STATE = (byte) 0xDB;
	public static final byte CMD_GET_NUMBER_OF_P_T_STATE = (byte) 0xDC;

	/**
	 * Listener of a long upload or update: percentage (9999 marks the end of a phase), status
	 * lines, and the bytes left.
	 */
	public interface Progress {
		void setValue(int value);

		void message(String message);

		void left(long value);
	}

	public class NodeManagerPolicySetting {
		/** Bits 3:0 domain, bit 4 policy enabled. */
		public byte domainID;
		public byte policyID;
		/** Policy trigger type (bits 3:0), policy type and storage options. */
		public byte policyConfig;
		public byte PolicyException;
		public byte[] powerLimit = new byte[2];
		public byte[] correctionTimeLimit = new byte[4];
		public byte[] policyTriggerLimit = new byte[2];
		public byte[] statisticsReportingPeriod = new byte[2];

		byte[] toRaw() {
			byte[] data = new byte[3 + 14];
			System.arraycopy(INTEL_IANA, 0, data, 0, 3);
			data[3] = domainID;
			data[4] = policyID;
			data[5] = policyConfig;
			data[6] = PolicyException;
			System.arraycopy(powerLimit, 0, data, 7, 2);
			System.arraycopy(correctionTimeLimit, 0, data, 9, 4);
			System.arraycopy(policyTriggerLimit, 0, data, 13, 2);
			System.arraycopy(statisticsReportingPeriod, 0, data, 15, 2);
			return data;
		}
	}

	public class NodeManagerPolicy {
		public byte domainID;
		public byte policyType;
		public byte policyException;
		public byte[] powerLimit = new byte[2];
		public byte[] correctionTimeLimit = new byte[4];
		public byte[] policyTriggerLimit = new byte[2];
		public byte[] statisticsReportingPeriod = new byte[2];

		void fromRaw(byte[] d) {
			domainID = d[0];
			policyType = d[1];
			policyException = d[2];
			System.arraycopy(d, 3, powerLimit, 0, 2);
			System.arraycopy(d, 5, correctionTimeLimit, 0, 4);
			System.arraycopy(d, 9, policyTriggerLimit, 0, 2);
			System.arraycopy(d, 11, statisticsReportingPeriod, 0, 2);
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

		void fromRaw(byte[] d) {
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

	public IPMIDCMOEMCommand(IPMIInterface ipmiInterface) {
		super(ipmiInterface);
	}

	/**
	 * Sends one Node Manager request, the IANA put in front of body.
	 */
	IPMIMessage nmRequest(byte cmd, byte[] body) {
		byte[] data = new byte[3 + body.length];
		System.arraycopy(INTEL_IANA, 0, data, 0, 3);
		System.arraycopy(body, 0, data, 3, body.length);
		IPMIMessage ipmiMessage = new IPMIMessage();
		ipmiMessage.setCommandAndData(NETFN_NM, cmd, data);
		return ipmiInterface.send(ipmiMessage);
	}

	/**
	 * The reply data after the IANA. A missing reply, an error completion code or a reply
	 * shorter than minLength is thrown as IPMIException carrying the completion code text.
	 */
	static byte[] replyBody(IPMIMessage resMessage, String what, int minLength) throws IPMIException {
		if (resMessage == null)
			throw new IPMIException("Call " + what + " failed");
		if (resMessage.completionCode != 0)
			throw new IPMIException(resMessage, GlobalDefine.getCompletionCodeString(resMessage.completionCode));
		byte[] d = resMessage.data == null ? new byte[0] : resMessage.data;
		if (d.length < 3 + minLength)
			throw new IPMIException(resMessage, what + ": reply too short");
		byte[] body = new byte[d.length - 3];
		System.arraycopy(d, 3, body, 0, body.length);
		return body;
	}

	public NodeManagerPolicySetting createNodeManagerPolicySetting() {
		return new NodeManagerPolicySetting();
	}

	public void setNodeManagerPolicy(NodeManagerPolicySetting setting) throws IPMIException {
		byte[] raw = setting.toRaw();
		byte[] body = new byte[raw.length - 3];
		System.arraycopy(raw, 3, body, 0, body.length);
		replyBody(nmRequest(CMD_SET_POLICY, body), "setNodeManagerPolicy", 0);
	}

	/**
	 * flags: 0/1 global disable/enable, 2/3 per domain, 4/5 per policy.
	 */
	public void enableDisableNodeManagerPolicyControl(byte flags, byte domainID, byte policyID) throws IPMIException {
		replyBody(nmRequest(CMD_ENABLE_DISABLE_POLICY_CONTROL, new byte[] {flags, domainID, policyID}),
				"enableDisableNodeManagerPolicyControl", 0);
	}

	public NodeManagerPolicy getNodeManagerPolicy(byte domainID, byte policyID) throws IPMIException {
		byte[] d = replyBody(nmRequest(CMD_GET_POLICY, new byte[] {domainID, policyID}), "getNodeManagerPolicy", 13);
		NodeManagerPolicy policy = new NodeManagerPolicy();
		policy.fromRaw(d);
		return policy;
	}

	/** Reset Node Manager Statistics: mode 00h global, 01h per policy. */
	public void resetNodeManagerStatistics(byte mode, byte domainID, byte policyID) throws IPMIException {
		replyBody(nmRequest(CMD_RESET_STATISTICS, new byte[] {mode, domainID, policyID}), "resetNodeManagerStatistics", 0);
	}

	public NodeManagerStatistics getNodeManagerStatistics(byte mode, byte domainID, byte policyID) throws IPMIException {
		byte[] d = replyBody(nmRequest(CMD_GET_STATISTICS, new byte[] {mode, domainID, policyID}), "getNodeManagerStatistics", 17);
		NodeManagerStatistics stat = new NodeManagerStatistics();
		stat.fromRaw(d);
		return stat;
	}

	public NodeManagerCapabilities getNodeManagerCapabilities(byte domainID, byte policyTriggerType) throws IPMIException {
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

	/**
	 * A state of FFh leaves that state unchanged.
	 */
	public void setMaxAllowedCPU_P_T_State(byte domainID, byte pState, byte tState) throws IPMIException {
		replyBody(nmRequest(CMD_SET_MAX_P_T_STATE, new byte[] {domainID, pState, tState}), "setMaxAllowedCPU_P_T_State", 0);
	}

	/** Returns {P-state, T-state}. */
	public byte[] getMaxAllowedCPU_P_T_State(byte domainID) throws IPMIException {
		return replyBody(nmRequest(CMD_GET_MAX_P_T_STATE, new byte[] {domainID}), "getMaxAllowedCPU_P_T_State", 2);
	}

	/** Returns {number of P-states, number of T-states}. */
	public byte[] getNumberOf_P_T_StateRequest(byte domainID) throws IPMIException {
		return replyBody(nmRequest(CMD_GET_NUMBER_OF_P_T_STATE, new byte[] {domainID}), "getNumberOf_P_T_StateRequest", 2);
	}
}
