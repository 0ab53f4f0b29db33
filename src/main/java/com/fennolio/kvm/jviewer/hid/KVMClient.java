package com.fennolio.kvm.jviewer.hid;

import com.fennolio.kvm.jviewer.Debug;
import com.fennolio.kvm.jviewer.kvmpkts.IVTPPktHdr;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.nio.charset.StandardCharsets;

/**
 * Client side of the BMC's KVM service, as far as the pre-login: it signs in with user and
 * password and reads the pre-login IVTP packet (header through PreLoginPktReader, then the
 * payload), which carries the KVM session token.
 */
public class KVMClient {
	/** Set by PreLoginPktReader once a whole header was read. */
	IVTPPktHdr m_pktPreLoginHdr;

	private final String host;
	private final int port;

	public KVMClient(String host, int port) {
		this.host = host;
		this.port = port;
	}

	/**
	 * Signs in and returns the session token; null when the service cannot be reached, refuses the
	 * account or answers with something other than a pre-login packet.
	 */
	public String getSessionToken(String username, String password) {
		// Cleared so that a header from an earlier call cannot be taken for this one.
		m_pktPreLoginHdr = null;
		SocketChannel sockCh = null;
		try {
			sockCh = SocketChannel.open(new InetSocketAddress(host, port));
			// Sent while the channel still blocks, and the loop repeats until every byte is
			// written.
			ByteBuffer req = ByteBuffer.wrap(("KVMLOGIN " + username + " " + password + "\n").getBytes(StandardCharsets.UTF_8));
			while (req.hasRemaining())
				sockCh.write(req);
			// Non-blocking only while PreLoginPktReader reads the header. The payload is read in
			// blocking mode again.
			sockCh.configureBlocking(false);
			PreLoginPktReader reader = new PreLoginPktReader(this);
			reader.initialize();
			// Any result but 0 ends here, before the header is used.
			if (reader.readPreLoginPkt(sockCh, null) != 0)
				return null;
			// The payload must be 1 to 1024 bytes. This bounds the allocation below, and a size
			// field above Integer.MAX_VALUE arrives negative and is refused.
			if (m_pktPreLoginHdr.type() != IVTPPktHdr.IVTP_PRELOGIN || m_pktPreLoginHdr.status() != IVTPPktHdr.STATUS_OK
					|| m_pktPreLoginHdr.pktSize() <= 0 || m_pktPreLoginHdr.pktSize() > 1024) {
				Debug.out.println("Pre-login refused: type " + m_pktPreLoginHdr.type() + " status " + m_pktPreLoginHdr.status());
				return null;
			}
			sockCh.configureBlocking(true);
			ByteBuffer token = ByteBuffer.allocate(m_pktPreLoginHdr.pktSize());
			// Reads until the whole token is in. If the peer closes early, the result is null
			// rather than a partial token.
			while (token.hasRemaining())
				if (sockCh.read(token) < 0)
					return null;
			return new String(token.array(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			Debug.out.println("KVM connection to " + host + ":" + port + " failed: " + e);
			return null;
		} finally {
			// The channel is closed on every path, including failures and refusals.
			if (sockCh != null)
				try { sockCh.close(); } catch (IOException e) {}
		}
	}
}
