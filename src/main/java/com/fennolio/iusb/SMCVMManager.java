package com.fennolio.iusb;

import com.fennolio.kvm.jviewer.hid.KVMClient;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the ISO redirections of this program, one per BMC, and gets the KVM session token that
 * opens them.
 */
public class SMCVMManager {
	/** Port of the BMC's virtual media / KVM service. */
	public static final int VM_PORT = 623;

	/**
	 * There is one manager per program, so every command of this process sees the same
	 * redirections.
	 */
	private static SMCVMManager instance = new SMCVMManager();
	private final Map<String, IUSBRedirSession> sessions = new HashMap<String, IUSBRedirSession>();

	public static SMCVMManager getInstance() {
		return instance;
	}

	/**
	 * The redirection of this BMC; a new one unless one is running.
	 */
	public synchronized IUSBRedirSession createIUSBRedirSession(String ip) {
		// A stopped or failed session is replaced, but a running one is returned as it is, so one
		// BMC address never has two running redirections in the map.
		IUSBRedirSession session = sessions.get(ip);
		if (session == null || !session.isRedirecting()) {
			session = new IUSBRedirSession(ip);
			sessions.put(ip, session);
		}
		return session;
	}

	public synchronized IUSBRedirSession getIUSBRedirSession(String ip) {
		return sessions.get(ip);
	}

	/**
	 * Signs in to the BMC's KVM service; the token, or null when the sign-in failed.
	 */
	public String helpGetKVMSessionToken(String ip, String username, String password) {
		// Opens a new connection for each call. The token comes from the pre-login answer of the
		// KVM service on the same port.
		return new KVMClient(ip, VM_PORT).getSessionToken(username, password);
	}
}
