package com.velvera.ipmi;

/**
 * Intel Node Manager commands (NetFn 2Eh, every request and reply led by the Intel IANA
 * 57h 01h 00h), used by the nm commands directly or through IPMB to the ME, and the Progress
 * listener that the firmware uploaders report to. What it shares with {@link IPMINM20Command}
 * is in {@link IPMINodeManagerCommand}.
 */
public class IPMIDCMOEMCommand extends IPMINodeManagerCommand {
	/**
	 * These command numbers sit beside the Node Manager commands of the shared base and are sent
	 * through the same nmRequest.
	 */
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

	/**
	 * An inner class, so each instance belongs to the command object that created it.
	 */
	public class NodeManagerPolicy {
		public byte domainID;
		public byte policyType;
		public byte policyException;
		public byte[] powerLimit = new byte[2];
		public byte[] correctionTimeLimit = new byte[4];
		public byte[] policyTriggerLimit = new byte[2];
		public byte[] statisticsReportingPeriod = new byte[2];

		/**
		 * d needs at least 13 bytes: domain, type and exception, then the limit fields, each
		 * copied in wire order.
		 */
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

	public IPMIDCMOEMCommand(IPMIInterface ipmiInterface) {
		super(ipmiInterface);
	}

	public NodeManagerPolicy getNodeManagerPolicy(byte domainID, byte policyID) throws IPMIException {
		// Passing 13 makes a shorter reply fail before fromRaw reads it.
		byte[] d = replyBody(nmRequest(CMD_GET_POLICY, new byte[] {domainID, policyID}), "getNodeManagerPolicy", 13);
		NodeManagerPolicy policy = new NodeManagerPolicy();
		policy.fromRaw(d);
		return policy;
	}

	/**
	 * A state of FFh leaves that state unchanged.
	 */
	public void setMaxAllowedCPU_P_T_State(byte domainID, byte pState, byte tState) throws IPMIException {
		// The reply carries nothing after the IANA, so 0 bytes are asked for.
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
