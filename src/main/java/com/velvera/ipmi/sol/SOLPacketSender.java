package com.velvera.ipmi.sol;

import com.velvera.ipmi.SOLSessionController;

/**
 * Sends the keys typed into a SOL session: a thread that takes up to 40 bytes at a time from the
 * storage and hands them to the session controller as one SOL packet. The storage lets the next
 * bytes out only when the controller has seen the ACK of the previous packet (or its time-out).
 */
public class SOLPacketSender extends Thread {

	public Storage storage = new Storage();

	private final SOLSessionController solSessionController;

	/**
	 * Volatile so that a stopSending() call from another thread is seen by run().
	 */
	private volatile boolean running = true;

	public SOLPacketSender(SOLSessionController solSessionController) {
		this.solSessionController = solSessionController;
		setDaemon(true);
	}

	public void run() {
		while (running) {
			byte[] keys = storage.get();
			// Checked again after get() so that the wake-up bytes from stopSending() are never
			// sent.
			if (!running)
				break;
			if (keys.length > 0)
				solSessionController.dropKey(keys, this);
		}
	}

	/** Ends the thread; a get() that waits is released by the empty put. */
	public void stopSending() {
		running = false;
		// allowGet() comes first so that a get() held back for an ACK can return.
		storage.allowGet();
		storage.puts(new byte[1]);
	}
}
