package com.velvera.ipmi;

/**
 * Finds out which LAN session a BMC takes, from its answer to Get Channel Authentication
 * Capabilities sent outside a session: IPMI 2.0 (RMCP+) when the answer has the extended data with
 * "IPMI v2.0 connections supported", else IPMI 1.5 (RMCP).
 */
public class IPMIVersion {

	public static final int NO_ANSWER = 0;
	public static final int IPMI15 = 1;
	public static final int IPMI20 = 2;

	/** 1: RMCP (IPMI 1.5), 2: RMCP+ (IPMI 2.0), 0: no answer. */
	public static int checkIPMIVersion(IPMIInterfaceConfig config) {
		RMCP rmcp = new RMCP();
		try {
			rmcp.initialize(config);
			IPMIMessagingCommand command = new IPMIMessagingCommand(rmcp);
			IPMIMessage resMessage = command.GetChannelAuthenticationCapabilitiesCommandForPlus();
			if (resMessage == null)
				return NO_ANSWER;
			// Bit 7 of data[1] marks the extended data as present, and bit 1 of data[3] marks IPMI
			// 2.0 support; both are needed for RMCP+.
			if (resMessage.completionCode == 0 && resMessage.data.length >= 4
					&& (resMessage.data[1] & 0x80) != 0 && (resMessage.data[3] & 0x02) != 0)
				return IPMI20;
			// Any other successful answer means an IPMI 1.5 session.
			if (resMessage.completionCode == 0)
				return IPMI15;
			// a BMC that knows only IPMI 1.5 refuses the request for extended data
			resMessage = command.GetChannelAuthenticationCapabilitiesCommand();
			// Any answer to the plain request counts as IPMI 1.5, whatever its completion code.
			return resMessage != null ? IPMI15 : NO_ANSWER;
		} catch (RuntimeException ex) {
			return NO_ANSWER;
		} finally {
			rmcp.closeSocket();
		}
	}

	/** A new session controller for the BMC's IPMI version, or null when it doesn't answer. */
	public static ISessionController getSessionController(IPMIInterfaceConfig config) {
		switch (checkIPMIVersion(config)) {
		case IPMI20:
			return new RMCPPlusSessionController();
		case IPMI15:
			return new RMCPSessionController();
		default:
			return null;
		}
	}
}
