/*
 * Runs the login sequence that turns a new RMCP connection into an authenticated session: ASF
 * ping, channel authentication capabilities, session challenge, session activation and privilege
 * level, each through IPMIMessagingCommand. Each step posts a progress or error text to
 * MessageCenter, and a failed step returns null at once, so a non-null result means all five steps
 * completed. Activation copies the session ID and inbound sequence into the RMCP session, and only
 * the last step sets its authType to 2, after which RMCP adds auth codes and advances the
 * sequence. closeSession sends the close command and then stops the proxy and closes the socket
 * whether or not that command succeeded.
 */
package com.velvera.ipmi;

import com.velvera.ipmi.stunnel.StunnelUtility;

public class RMCPSessionController implements ISessionController {

	/**
	 * Built in startup around the RMCP instance; while it is null, closeSession reports that
	 * startup never ran.
	 */
	IPMIMessagingCommand ipmiMessagingCommand;
	RMCP rmcp;

	@Override
	public IPMINetworkInterface startup(IPMIInterfaceConfig config) {
		// Each startup builds a new RMCP, replacing any earlier one held here.
		rmcp = new RMCP();
		rmcp.initialize(config);

		ipmiMessagingCommand = new IPMIMessagingCommand(rmcp);

		MessageCenter.getInstance().put(this, "ASF Ping");
		ASFMessage asfPongMessage = ipmiMessagingCommand.asfPing();
		if (asfPongMessage != null) {
			// A pong is accepted only if its supported-entities byte equals 0x81; any other value
			// ends startup.
			if (asfPongMessage.supportedEntities == (byte) 0x81) {
				MessageCenter.getInstance().put(this, "ASF Pong");
			} else {
				MessageCenter.getInstance().put(this, "ASF Pong message error");
				return null;
			}
		} else {
			MessageCenter.getInstance().put(this, "Connect failed");
			return null;
		}

		MessageCenter.getInstance().put(this, "Get Channel Authentication Capabilities");
		IPMIMessage resMessage = ipmiMessagingCommand.GetChannelAuthenticationCapabilitiesCommand();
		if (resMessage != null) {
			// Completion code zero counts as success; any other code is turned into text by
			// GlobalDefine and ends startup.
			if (resMessage.completionCode == 0) {
				MessageCenter.getInstance().put(this, "Get Channel Authentication Capabilities finished");
			} else {
				MessageCenter.getInstance().put(this, GlobalDefine.getCompletionCodeString(resMessage.completionCode));
				return null;
			}
		} else {
			MessageCenter.getInstance().put(this, "Get Channel Authentication Capabilities error");
			return null;
		}

		// Filled from reply bytes 4 to 19 and passed unchanged to activateSessionCommand.
		byte[] challengeString = new byte[16];
		MessageCenter.getInstance().put(this, "Get Session Challenge");
		resMessage = ipmiMessagingCommand.GetSessionChallengeCommand(config.getUserName());
		if (resMessage != null) {
			if (resMessage.completionCode == 0) {
				System.arraycopy(resMessage.data, 4, challengeString, 0, 16);
				MessageCenter.getInstance().put(this, "Get Session Challenge finished");
			}else {
				switch (resMessage.completionCode) {
					case (byte) 0x81:
						MessageCenter.getInstance().put(this, "invalid user name");
						break;
					case (byte) 0x82:
						MessageCenter.getInstance().put(this, "null user name (User 1) not enabled");
						break;
					default:
						MessageCenter.getInstance().put(this, GlobalDefine.getCompletionCodeString(resMessage.completionCode));
						break;
				}
				return null;
			} 
		} else {
			MessageCenter.getInstance().put(this, "Get Session Challenge Error");
			return null;
		}
		
		MessageCenter.getInstance().put(this, "Activate Session");
		// The 0x2 passed here matches the authType the session switches to once the privilege
		// level is set.
		resMessage = ipmiMessagingCommand.activateSessionCommand((byte) 0x2, config.getPrivilege(), challengeString);
		if (resMessage != null) {
			if (resMessage.completionCode == 0) {

				byte[] sessionID = new byte[4];
				byte[] inboundSeq = new byte[4];
				// Reply data is read as auth type at 0, session ID at 1 to 4, inbound sequence at
				// 5 to 8 and maximum privilege at 9; only the ID and sequence are stored.
				byte authType = resMessage.data[0];
				System.arraycopy(resMessage.data, 1, sessionID, 0, 4);
				System.arraycopy(resMessage.data, 5, inboundSeq, 0, 4);
				byte maxPrivilegeLevel = resMessage.data[9];
				// Copies into the session's existing arrays, so each must already hold at least 4
				// bytes.
				System.arraycopy(sessionID, 0, rmcp.rmcpSession.sessionID, 0, 4);
				System.arraycopy(inboundSeq, 0, rmcp.rmcpSession.inboundSessionSeq, 0, 4);
				MessageCenter.getInstance().put(this, "Activate Session Successfully");
			} else {
				switch (resMessage.completionCode) {
					case (byte) 0x81:
						MessageCenter.getInstance().put(this,
								"No session slot available (BMC cannot accept any more sessions)");
						break;
					case (byte) 0x82:
						MessageCenter.getInstance().put(this,
								"No slot available for given user. (Limit of user sessions allowed under that name has been reached)");
						break;
					case (byte) 0x83:
						MessageCenter.getInstance().put(this,
								"No slot available to support user due to maximum privilege capability");
						break;
					case (byte) 0x84:
						MessageCenter.getInstance().put(this,
								"session sequence number out-of-range");
						break;
					case (byte) 0x85:
						MessageCenter.getInstance().put(this,
								"invalid Session ID in request");
						break;
					case (byte) 0x86:
						MessageCenter.getInstance().put(this,
								"requested maximum privilege level exceeds user and/or channel privilege limit");
						break;
					default:
						MessageCenter.getInstance().put(this, GlobalDefine.getCompletionCodeString(resMessage.completionCode));
						break;
				}
				return null;
			}
		} else {
			MessageCenter.getInstance().put(this, "activate Session Error");
			return null;
		}

		MessageCenter.getInstance().put(this, "Set Session Privilege Level");
		resMessage = ipmiMessagingCommand.setSessionPrivilegeLevelCommand(config.getPrivilege());
		if (resMessage != null) {
			if (resMessage.completionCode == 0) {
				MessageCenter.getInstance().put(this,
						"Set Session Privilege Level finished. Level = " + resMessage.data[0]);
				// From here on RMCP computes auth codes and advances the sequence; earlier login
				// commands went out under whatever auth type the session held before.
				rmcp.rmcpSession.authType = 2;
			} else {
				switch (resMessage.completionCode) {
					case (byte) 0x80:
						MessageCenter.getInstance().put(this, "Requested level not available for this user");
						break;
					case (byte) 0x81:
						MessageCenter.getInstance().put(this,
								"Requested level exceeds Channel and/or User Privilege Limit");
						break;
					case (byte) 0x82:
						MessageCenter.getInstance().put(this, "Cannot disable User Level authentication");
						break;
					default:
						MessageCenter.getInstance().put(this, GlobalDefine.getCompletionCodeString(resMessage.completionCode));
						break;
				}
				return null;
			}
		} else {
			MessageCenter.getInstance().put(this, "set Session Privilege Level Error");
			return null;
		}
		// Reached only after all five steps succeeded.
		return rmcp;
	}

	@Override
	public boolean closeSession() {
		// Without a messaging command nothing is sent and the socket is left untouched.
		if (ipmiMessagingCommand != null) {
			IPMIMessage resMessage = null;
			// finally stops the proxy and closes the socket even if the close command throws; a
			// thrown exception is swallowed, so resMessage stays null and the method returns
			// false.
			try{
				resMessage = ipmiMessagingCommand.closeSessionCommand();
			}catch(Exception e) {
				
			}finally {
				//clear up object and exit
				rmcp.stopProxy();
				closeSocket();
			}
			// Returns true only for a reply with completion code zero; the socket is already
			// closed on every branch.
			if (resMessage != null) {
				if (resMessage.completionCode == 0) {
					MessageCenter.getInstance().put(this, "Close session successfully");
					return true;
				}else {
					MessageCenter.getInstance().put(this, GlobalDefine.getCompletionCodeString(resMessage.completionCode));
					return false;
				}
			}else {
				MessageCenter.getInstance().put(this, "Close session Error");
				return false;
			}
		}else {
			MessageCenter.getInstance().put("messageingCommand is null");
			return false;
		}
	}

	/**
	 * rmcp is set only by startup, so this needs startup to have run first.
	 */
	public void closeSocket() {
		rmcp.closeSocket();
	}
	
	/**
	 * Manual run: logs in with the testADMIN value as both user name and password at privilege 4,
	 * then reads user access, sets user 3's name, reads it back and closes the session.
	 */
	public static void main(String[] args) {

		RMCPSessionController rmcpSessionStartup = new RMCPSessionController();

		IPMIInterfaceConfig config = new IPMIInterfaceConfig();
		config.setIp("203.0.113.245");

		config.setUserName(StunnelUtility.testADMIN());
		config.setPassword(StunnelUtility.testADMIN());

		config.setPrivilege((byte) 0x4);

		RMCP rmcp = (RMCP) rmcpSessionStartup.startup(config);
		if (rmcp != null) {

			MessageCenter.getInstance().put("RMCP Login successfully");

			// Commands after login go through the same messaging command and are sent with auth
			// codes and advancing sequence numbers.
			IPMIMessage resMessage = rmcpSessionStartup.ipmiMessagingCommand
					.getUserAccessCommand((byte) 0x01, (byte) 0x02);
			if (resMessage != null) {
				MessageCenter.getInstance().put("Get User Access = " + ByteUtility.bytesToHex(resMessage.data));
			}

			resMessage = rmcpSessionStartup.ipmiMessagingCommand.setUserNameCommand((byte)0x03, "testuser");
			if (resMessage != null) {
				MessageCenter.getInstance().put("Set userID = 0x03 , user name to \"testuser\" ");
			}

			resMessage = rmcpSessionStartup.ipmiMessagingCommand.getUserNameCommand((byte)0x03);
			if (resMessage != null) {
				// The name bytes are decoded with the platform charset and trimmed, which also
				// strips trailing zero bytes.
				MessageCenter.getInstance().put("Get user name 0x03 =" + new String(resMessage.data).trim());
			}

			rmcpSessionStartup.closeSession();
		} else {
			MessageCenter.getInstance().put("Network error");
		}
	}

}
