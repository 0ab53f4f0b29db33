package com.fennolio.iusb;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * One CD/DVD redirection of an ISO image to the BMC's virtual media service. The connection stays
 * open while the image is redirected; StopISORedir() plugs the device out and closes it.
 * Requests are lines (SESSION token, PLUGIN device path, PLUGOUT device), each answered by a line
 * "OK" or "FAIL reason".
 */
public class IUSBRedirSession {
	/** The virtual media device the ISO image is plugged in as (the CD/DVD drive). */
	static final String CD_DEVICE = "2";

	private final String ip;
	private final int port;
	private Socket socket;
	private BufferedReader in;
	private String isoFilename;

	public IUSBRedirSession(String ip) {
		this(ip, SMCVMManager.VM_PORT);
	}

	public IUSBRedirSession(String ip, int port) {
		this.ip = ip;
		this.port = port;
	}

	/**
	 * Opens the session with the KVM session token and plugs the ISO image in; an IOException
	 * tells why that failed (file, connection, token refused, device busy).
	 */
	public void simpleStartISORedir(String ip, String token, String isoFilename) throws IOException {
		// Checked before any connection is made, so a missing or unreadable file never opens a
		// socket to the BMC.
		File iso = new File(isoFilename);
		if (!iso.isFile() || !iso.canRead())
			throw new IOException("Cannot read ISO file " + isoFilename);
		// A second start on the same object is refused while the connection is open. The message
		// names the image already plugged in.
		if (socket != null)
			throw new IOException("ISO redirection is running already: " + this.isoFilename);
		socket = new Socket();
		try {
			// Connecting may take up to 10 seconds. After that, each answer must arrive within 30
			// seconds or readLine throws and the start fails.
			socket.connect(new InetSocketAddress(ip, port), 10000);
			socket.setSoTimeout(30000);
			in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
			// The token must be accepted before PLUGIN is sent. A refused token throws here, and
			// the image is never plugged in.
			request("SESSION " + token);
			request("PLUGIN " + CD_DEVICE + " " + iso.getAbsolutePath());
		} catch (IOException e) {
			// On any failure the socket is closed and cleared, so isRedirecting() stays false and
			// a later start can try again.
			close();
			throw e;
		}
		// Set only after both requests were answered "OK", so getIsoFilename() is null whenever
		// nothing is redirected.
		this.isoFilename = iso.getAbsolutePath();
	}

	/**
	 * Sends one line and waits for its one-line answer. Anything but "OK" becomes an IOException:
	 * "FAIL busy" gives the message "busy", and any other line is used as it is.
	 */
	private void request(String line) throws IOException {
		OutputStream out = socket.getOutputStream();
		out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
		out.flush();
		String answer = in.readLine();
		if (answer == null)
			throw new IOException("Virtual media service closed the connection");
		if (!answer.equals("OK"))
			throw new IOException(answer.startsWith("FAIL") ? answer.substring(4).trim() : answer);
	}

	/**
	 * Does nothing when no connection is open. Otherwise the plug-out is tried once and the
	 * connection is closed whatever the answer.
	 */
	public void StopISORedir() {
		if (socket == null)
			return;
		try {
			request("PLUGOUT " + CD_DEVICE);
		} catch (IOException e) {
			// the device goes away with the connection anyway
		}
		close();
	}

	private void close() {
		try {
			socket.close();
		} catch (IOException e) {
		}
		// Cleared even when closing the socket threw, so the session always counts as stopped
		// afterwards.
		socket = null;
		isoFilename = null;
	}

	public boolean isRedirecting() {
		return socket != null;
	}

	public String getIsoFilename() {
		return isoFilename;
	}

	public String getIp() {
		return ip;
	}
}
