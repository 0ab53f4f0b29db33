package com.velvera.ipmi;

import java.util.Observable;
import java.util.Observer;

/**
 * An IPMI interface over UDP (RMCP or RMCP+). It observes its socket while listening for SOL
 * packets and passes the received characters (byte[]) and ACKs (Byte) on to its own observers.
 */
public abstract class IPMINetworkInterface extends Observable implements IPMIInterface, Observer {

	/**
	 * Between startListen and stopListen, update receives the socket's SOL packets.
	 */
	public abstract void startListen();

	public abstract void stopListen();

	public abstract void stopProxy();

	public abstract void closeSocket();

	public abstract void update(Observable o, Object arg);
}
