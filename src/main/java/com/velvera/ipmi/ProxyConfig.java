package com.velvera.ipmi;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * A UDP relay between the tool and the BMC: while the proxy runs, the session's packets go to
 * proxyHost:proxyPort instead of the BMC's own address.
 */
public class ProxyConfig implements java.io.Serializable {

	public boolean isProxyEnabled = false;

	public String proxyHost;

	public int proxyPort = 623;

	/**
	 * The proxy starts disabled, with the target port defaulting to 623, the RMCP port.
	 */
	public ProxyConfig() {
	}

	/**
	 * Giving a host turns the proxy on.
	 */
	public ProxyConfig(String proxyHost, int proxyPort) {
		this.proxyHost = proxyHost;
		this.proxyPort = proxyPort;
		this.isProxyEnabled = true;
	}

	/**
	 * On an unknown host a message is posted and the socket keeps its current target.
	 */
	public void startProxy(UDPSocket udpSocket, IPMIInterfaceConfig config) {
		try {
			udpSocket.setTarget(InetAddress.getByName(proxyHost), proxyPort);
		} catch (UnknownHostException ex) {
			MessageCenter.getInstance().put(this, "Unknown proxy host " + proxyHost);
		}
	}

	public void stopProxy(UDPSocket udpSocket) {
		udpSocket.resetTarget();
	}
}
