/*
 * Lists the BMC's active sessions. One Get Session Info for index 0 gives the active and possible
 * counts and this session's handle, then every possible slot is read. Slots that are null or have
 * user ID 0 are skipped, and the row whose handle matches the current session is marked.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIMessage;
import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.SessionInfo;

import java.util.ArrayList;

/**
 * ipmi sessioninfo: the BMC's active sessions (Get Session Info).
 */
public class IPMISessionInfoCommand extends SuperBladeCommand {

	@Override
	public void runCommand() throws Exception {
		IPMIMessagingCommand ipmiMessagingCommand = new IPMIMessagingCommand(ipmiCMMOEMCommand.getIPMIInterface());
		// session index 0: the session this request runs in
		IPMIMessage resMessage = ipmiMessagingCommand.getSessionInfoCommand((byte) 0x00, (byte) 0x00, null);
		// With no reply or a nonzero completion code, current stays null and the command fails
		// with 149.
		SessionInfo current = (resMessage != null && resMessage.completionCode == 0) ? SessionInfo.fromRaw6Bytes(resMessage.data) : null;
		if (current == null) {
			MOut.G(this).println("Get session info failed");
			statusCode = 149;
			return;
		}
		MOut.G(this).println("Active sessions: " + current.getNumberOfCurrentlyActiveSession() + " of "
				+ current.getNumberOfPossibleActiveSessions());
		ArrayList sessions = ipmiMessagingCommand.getAllCurrentlySessionInfo(current.getNumberOfPossibleActiveSessions());
		for (Object o : sessions) {
			SessionInfo s = (SessionInfo) o;
			if (s == null || s.getUserID() == 0)
				continue;
			MOut.G(this).println(s.toString() + (s.getSessionHandle() == current.getSessionHandle() ? "  (this session)" : ""));
		}
		statusCode = 0;
	}
}
