package com.velvera.ipmi;

import java.util.Observable;

/*
 * The one place where the IPMI layer reports progress and errors. The last
 * message is kept for the command that prints it (getMessage); observers, when
 * any are registered, get each message as it comes.
 */
public class MessageCenter extends Observable {

	/**
	 * Created when the class loads, so getInstance needs no locking.
	 */
	private static final MessageCenter instance = new MessageCenter();

	private String message = "";

	private MessageCenter() {
	}

	public static MessageCenter getInstance() {
		return instance;
	}

	public void put(String message) {
		put(null, message);
	}

	/** source is the object that reports; it is passed on in the debug output only. */
	public synchronized void put(Object source, String message) {
		this.message = message;
		if (GlobalDefine.SMCIPMITOOL_DEBUG_LEVEL > 0 && !GlobalDefine.PAUSE_DEBUG)
			System.err.println("[" + (source == null ? "" : source.getClass().getSimpleName()) + "] " + message);
		// notifyObservers sends nothing unless setChanged was called first.
		setChanged();
		notifyObservers(message);
	}

	/** The last message put. */
	public synchronized String getMessage() {
		return message;
	}
}
