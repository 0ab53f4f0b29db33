package com.velvera.ipmi;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.Observable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The UDP socket of one session with a BMC (port 623 by default).
 * sendPacket sends a request and waits up to timeout seconds for the answer; without one it sends
 * again, retry more times, and returns false when none came. The answer is left in result.
 * While listening (SOL) a thread receives every packet and hands it to the observers; the answers
 * to requests sent meanwhile are then taken from what that thread received.
 */
public class UDPSocket extends Observable {

	private static final int MAX_PACKET = 2048;

	private final InetAddress bmcAddress;
	private final int bmcPort;
	private InetAddress targetAddress;
	private int targetPort;

	private final int timeoutMillis;
	private final int retry;

	private DatagramSocket socket;

	ProxyConfig proxyConfig;

	/** The last packet received by sendPacket or receivePacket. */
	public byte[] result;

	private volatile boolean listening = false;
	private Thread listener;
	private final LinkedBlockingQueue<byte[]> received = new LinkedBlockingQueue<byte[]>();

	/**
	 * @param timeout seconds to wait for each answer
	 * @param retry   how many times a request is sent again when no answer came
	 */
	public UDPSocket(String ip, int port, int timeout, int retry) throws UnknownHostException {
		this.bmcAddress = InetAddress.getByName(ip);
		this.bmcPort = port;
		this.targetAddress = bmcAddress;
		this.targetPort = port;
		// The timeout is given in seconds, e.g. 3 gives 3000 ms. Zero or a negative value becomes
		// 1 s.
		this.timeoutMillis = timeout > 0 ? timeout * 1000 : 1000;
		// A negative retry counts as 0, which means a single send.
		this.retry = retry > 0 ? retry : 0;
		try {
			socket = new DatagramSocket();
		} catch (SocketException ex) {
			throw new RuntimeException("Can't open a UDP socket: " + ex.getMessage(), ex);
		}
	}

	public void setProxyConfig(ProxyConfig proxyConfig) {
		this.proxyConfig = proxyConfig;
	}

	/** Sends to another address from now on (a proxy). */
	public void setTarget(InetAddress address, int port) {
		this.targetAddress = address;
		this.targetPort = port;
	}

	/** Sends to the BMC itself again. */
	public void resetTarget() {
		this.targetAddress = bmcAddress;
		this.targetPort = bmcPort;
	}

	/**
	 * Both sendPacket and receivePacket are synchronized on this socket. A wait by one thread
	 * therefore cannot take the answer to another thread's request.
	 */
	public synchronized boolean sendPacket(byte[] data) {
		result = null;
		discardPending();
		// For example, retry 2 gives up to 3 sends, each followed by one full timeout.
		for (int attempt = 0; attempt <= retry; attempt++) {
			// A failed send (closed socket or IO error) ends at once without further tries.
			if (!send(data))
				return false;
			byte[] answer = waitForPacket();
			if (answer != null) {
				result = answer;
				return true;
			}
		}
		return false;
	}

	/** Waits up to the timeout for one more packet (after sendPacket got one that was not its answer). */
	public synchronized byte[] receivePacket() {
		result = waitForPacket();
		return result;
	}

	/**
	 * Only sends. It neither waits nor touches result.
	 */
	public void dropPacket(byte[] data) {
		send(data);
	}

	private boolean send(byte[] data) {
		// A local copy, so a concurrent closeSocket cannot null it between the check and the use.
		DatagramSocket s = socket;
		if (s == null)
			return false;
		try {
			s.send(new DatagramPacket(data, data.length, targetAddress, targetPort));
			return true;
		} catch (IOException ex) {
			return false;
		}
	}

	private byte[] waitForPacket() {
		// While listening, the listener thread does all socket reads, so answers come from its
		// queue. poll gives null on timeout.
		if (listening) {
			try {
				return received.poll(timeoutMillis, TimeUnit.MILLISECONDS);
			} catch (InterruptedException ex) {
				// Restores the interrupt flag for the caller.
				Thread.currentThread().interrupt();
				return null;
			}
		}
		return receive(timeoutMillis);
	}

	private byte[] receive(int millis) {
		DatagramSocket s = socket;
		if (s == null)
			return null;
		byte[] buf = new byte[MAX_PACKET];
		DatagramPacket packet = new DatagramPacket(buf, buf.length);
		try {
			// A timeout raises SocketTimeoutException, which is an IOException, so it returns
			// null.
			s.setSoTimeout(millis);
			s.receive(packet);
			return Arrays.copyOf(packet.getData(), packet.getLength());
		} catch (IOException ex) {
			return null;
		}
	}

	/** Late answers to earlier requests must not be taken for the answer to the next one. */
	private void discardPending() {
		if (listening) {
			received.clear();
			return;
		}
		// Reads with a 1 ms timeout until nothing more is queued on the socket.
		while (receive(1) != null)
			;
	}

	public void startListen() {
		if (listening)
			return;
		listening = true;
		listener = new Thread("UDP listener " + bmcAddress.getHostAddress()) {
			public void run() {
				while (listening) {
					// The short timeout lets the loop see a cleared listening flag within about
					// 200 ms.
					byte[] packet = receive(200);
					if (packet == null)
						continue;
					received.offer(packet);
					setChanged();
					// Observers run on this listener thread. Each packet also stays queued for a
					// waiting request.
					notifyObservers(packet);
				}
			}
		};
		listener.setDaemon(true);
		listener.start();
	}

	public void stopListen() {
		listening = false;
		// An observer may call stopListen on the listener thread, and a thread must not wait for
		// itself to end.
		if (listener != null && listener != Thread.currentThread()) {
			try {
				listener.join(1000);
			} catch (InterruptedException ex) {
				Thread.currentThread().interrupt();
			}
		}
		listener = null;
		// Packets from the listening period must not be taken as answers afterwards.
		received.clear();
	}

	public void closeSocket() {
		// Also ends the listener loop. After this, send returns false and receive returns null.
		listening = false;
		DatagramSocket s = socket;
		socket = null;
		if (s != null)
			s.close();
	}
}
