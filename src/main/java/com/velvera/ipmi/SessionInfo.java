package com.velvera.ipmi;

/**
 * The first six bytes of a Get Session Info response (IPMI 2.0 22.20): session handle, number of
 * possible and of currently active sessions, user ID, operating privilege, channel type and number.
 */
public class SessionInfo {

	byte sessionHandle;
	byte numberOfPossibleActiveSessions;
	byte numberOfCurrentlyActiveSession;
	byte userID;
	byte operatingPrivilegeLevel;
	byte sessionProtocol;
	byte channelNumber;

	/** Returns null when fewer than 3 bytes came (no session at that index). */
	public static SessionInfo fromRaw6Bytes(byte[] raw) {
		// Fewer than 3 bytes gives null. With 3 to 5 bytes only the handle and the two counts are
		// set, and the other fields stay 0.
		if (raw == null || raw.length < 3)
			return null;
		SessionInfo info = new SessionInfo();
		info.sessionHandle = raw[0];
		// Only bits 5:0 hold the count, so the top two bits are dropped. For example, 0xC5 gives
		// 5.
		info.numberOfPossibleActiveSessions = (byte) (raw[1] & 0x3F);
		info.numberOfCurrentlyActiveSession = (byte) (raw[2] & 0x3F);
		if (raw.length >= 6) {
			info.userID = (byte) (raw[3] & 0x3F);
			info.operatingPrivilegeLevel = (byte) (raw[4] & 0x0F);
			// The high nibble is the protocol and the low nibble is the channel. For example, 0x1F
			// gives protocol 1 and channel 15.
			info.sessionProtocol = (byte) ((raw[5] & 0xF0) >> 4);
			info.channelNumber = (byte) (raw[5] & 0x0F);
		}
		return info;
	}

	public byte getSessionHandle() {
		return sessionHandle;
	}

	public byte getNumberOfPossibleActiveSessions() {
		return numberOfPossibleActiveSessions;
	}

	public byte getNumberOfCurrentlyActiveSession() {
		return numberOfCurrentlyActiveSession;
	}

	public byte getUserID() {
		return userID;
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("Session Handle                     = " + ByteUtility.byteToHex(sessionHandle) + "\n");
		sb.append("Number of Possible Active Sessions = " + numberOfPossibleActiveSessions + "\n");
		sb.append("Number of Currently Active Session = " + numberOfCurrentlyActiveSession + "\n");
		sb.append("User ID                            = " + userID + "\n");
		sb.append("Operating Privilege Level          = " + operatingPrivilegeLevel + "\n");
		// Only protocol 1 prints as v2.0. Every other value prints as v1.5.
		sb.append("Session Protocol                   = " + (sessionProtocol == 1 ? "IPMI v2.0/RMCP+" : "IPMI v1.5") + "\n");
		sb.append("Channel Number                     = " + channelNumber + "\n");
		return sb.toString();
	}
}
