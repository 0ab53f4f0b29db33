package com.velvera.ipmi.group;

import com.velvera.ipmi.IPMIInterfaceConfig;
import com.velvera.ipmi.SDRInfo;

import java.util.ArrayList;

/**
 * One member of a group: its connection and what the group Commands collected from it.
 */
public class Host {
	public IPMIInterfaceConfig config;
	private String hostname;
	/**
	 * Set by each SEL run. It holds two zero bytes when the board returned no product ID.
	 */
	public byte[] productID;
	public SDRInfo sdrInfo;
	/**
	 * Null until the first IPMI SEL run, then kept for later runs.
	 */
	public ArrayList sdrRecords;
	/**
	 * Layout depends on isBeforeX12.
	 */
	public ArrayList selRecords;
	public ArrayList melRecords;
	public boolean isBeforeX12 = false;

	public Host(String hostname, IPMIInterfaceConfig config) {
		this.hostname = hostname;
		this.config = config;
	}

	public String getHostname() {
		return hostname;
	}

	public String getIp() {
		return config.getIp();
	}
}
