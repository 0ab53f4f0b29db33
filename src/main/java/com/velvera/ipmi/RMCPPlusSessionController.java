/*
 * Runs the RMCP+ handshake in a fixed order: it replaces any earlier RMCPPlus, checks the cipher
 * suite's confidentiality algorithm, then sends Open Session, RAKP 1 and 3 and Set Session
 * Privilege Level in turn. Each step must succeed before the next one is sent. The first failure
 * reports a message and returns null. closeSession reuses the rmcpPlus and ipmiMessagingCommand
 * fields that startup fills.
 */
package com.velvera.ipmi;

/**
 * Opens an RMCP+ (IPMI 2.0) session: Open Session, RAKP 1-4 and Set Session Privilege Level, and
 * closes it with Close Session. startup returns null when the BMC doesn't answer or refuses; a
 * wrong password shows as a RAKP Message 2 whose AuthCode doesn't check out.
 */
public class RMCPPlusSessionController implements ISessionController {

	IPMIMessagingCommand ipmiMessagingCommand;
	RMCPPlus rmcpPlus;

	public RMCPPlus getRMCPPlus() {
		return rmcpPlus;
	}

	@Override
	public IPMINetworkInterface startup(IPMIInterfaceConfig config) {
		// An earlier instance's socket is closed before the field is replaced, so calling startup
		// again does not leave it open.
		if (rmcpPlus != null)
			rmcpPlus.closeSocket();
		rmcpPlus = new RMCPPlus();
		rmcpPlus.initialize(config);
		byte confidentiality = rmcpPlus.getRmcpPlusSession().cipherSuite.getConfidentialityAlgorithm();
		// Only NONE and AES-CBC-128 pass this check; any other algorithm stops startup before Open
		// Session is sent.
		if (confidentiality != CipherSuite.CONFIDENTIALITY_ALGORITHM_NONE
				&& confidentiality != CipherSuite.CONFIDENTIALITY_ALGORITHM_AES_CBC_128) {
			MessageCenter.getInstance().put(this, "Confidentiality algorithm "
					+ CipherSuite.CONFIDENTICALITY_ALGORITHMS[confidentiality] + " is not supported");
			return null;
		}
		ipmiMessagingCommand = new IPMIMessagingCommand(rmcpPlus);
		byte privilege = config.getPrivilege();

		MessageCenter.getInstance().put(this, "Open Session");
		byte[] res = rmcpPlus.openSession(privilege);
		if (!answered(res, "Open Session error"))
			return null;

		MessageCenter.getInstance().put(this, "RAKP Message 1");
		res = rmcpPlus.rakp1(privilege);
		if (!answered(res, "RAKP Message 2 error"))
			return null;
		if (!rmcpPlus.checkRakp2(res)) {
			MessageCenter.getInstance().put(this, "RAKP Message 2: invalid user name or password");
			// Sends RAKP Message 3 with a nonzero status and ignores its reply before giving up.
			rmcpPlus.rakp3((byte) 0x0F);
			return null;
		}

		MessageCenter.getInstance().put(this, "RAKP Message 3");
		// Status 0 continues the handshake, and the reply must be RAKP Message 4.
		res = rmcpPlus.rakp3((byte) 0);
		if (!answered(res, "RAKP Message 4 error"))
			return null;
		if (!rmcpPlus.checkRakp4(res)) {
			MessageCenter.getInstance().put(this, "RAKP Message 4: invalid integrity check value");
			return null;
		}

		MessageCenter.getInstance().put(this, "Set Session Privilege Level");
		IPMIMessage resMessage = ipmiMessagingCommand.setSessionPrivilegeLevelCommand(privilege);
		if (resMessage == null) {
			MessageCenter.getInstance().put(this, "set Session Privilege Level Error");
			return null;
		}
		// Any nonzero code fails startup; 80h and 81h get their own texts and all others get the
		// generic completion code string.
		if (resMessage.completionCode != 0) {
			switch (resMessage.completionCode) {
			case (byte) 0x80:
				MessageCenter.getInstance().put(this, "Requested level not available for this user");
				break;
			case (byte) 0x81:
				MessageCenter.getInstance().put(this, "Requested level exceeds Channel and/or User Privilege Limit");
				break;
			default:
				MessageCenter.getInstance().put(this, GlobalDefine.getCompletionCodeString(resMessage.completionCode));
				break;
			}
			return null;
		}
		MessageCenter.getInstance().put(this, "Set Session Privilege Level finished. Level = " + resMessage.data[0]);
		return rmcpPlus;
	}

	/** false, with a message, when no answer came or it carries an error status. */
	private boolean answered(byte[] res, String noAnswer) {
		// Byte 1 is read as the status, so a reply shorter than two bytes counts as no answer; for
		// example, a reply ending in 00h passes.
		if (res == null || res.length < 2) {
			MessageCenter.getInstance().put(this, noAnswer);
			return false;
		}
		if (res[1] != 0) {
			MessageCenter.getInstance().put(this, RMCPPlus.getStatusCodeString(res[1]));
			return false;
		}
		return true;
	}

	@Override
	public boolean closeSession() {
		// Reached when startup was never called.
		if (rmcpPlus == null) {
			MessageCenter.getInstance().put("messageingCommand is null");
			return false;
		}
		IPMIMessage resMessage = null;
		try {
			// Close Session is sent only for an active session, and its exceptions are swallowed.
			// The finally block still stops the proxy and closes the socket.
			if (rmcpPlus.getRmcpPlusSession().active)
				resMessage = ipmiMessagingCommand.closeSessionCommand();
		} catch (Exception e) {
		} finally {
			rmcpPlus.stopProxy();
			rmcpPlus.closeSocket();
		}
		// A null reply, from an inactive session or an exception, ends in "Close session Error"
		// and false.
		if (resMessage != null) {
			if (resMessage.completionCode == 0) {
				MessageCenter.getInstance().put(this, "Close session successfully");
				return true;
			} else {
				MessageCenter.getInstance().put(this, GlobalDefine.getCompletionCodeString(resMessage.completionCode));
				return false;
			}
		}
		MessageCenter.getInstance().put(this, "Close session Error");
		return false;
	}
}
