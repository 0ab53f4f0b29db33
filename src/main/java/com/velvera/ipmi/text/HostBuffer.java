/*
 * Holds an ordered list of IPMI host configs and a cursor index; HostCenter hands out such buffers
 * for the managed and found lists. addHost merges entries by IP, and removeHost and the
 * previous/next methods keep the cursor inside the list. The two format methods mark the cursor
 * with '*' and number entries from 1. save and saveAs write only the host list with Java
 * serialization, and load replaces the list from filename and resets the cursor, so the filename
 * must be set before save or load.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIInterfaceConfig;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;

/**
 * A list of hosts (managed, found or loaded from a file) with a cursor that '<' and '>' move in
 * shell mode. It is stored as a serialized list of IPMIInterfaceConfig.
 */
public class HostBuffer implements Serializable {
	ArrayList<IPMIInterfaceConfig> hosts = new ArrayList<>();
	String filename;
	public int currentHostIndex = 0;

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public String getFilename() {
		return filename;
	}

	public ArrayList<IPMIInterfaceConfig> getHosts() {
		return hosts;
	}

	public int size() {
		return hosts.size();
	}

	public IPMIInterfaceConfig getHost(int index) {
		if (index < 0 || index >= hosts.size()) {
			return null;
		}
		return hosts.get(index);
	}

	/**
	 * A host already in the list (same IP) takes the new credentials instead of a second entry;
	 * the added host becomes the current one.
	 */
	public void addHost(IPMIInterfaceConfig config) {
		IPMIInterfaceConfig known = findbyIP(config.getIp());
		if (known != null) {
			known.setUserName(config.getUserName());
			known.setPassword(config.getPassword());
			currentHostIndex = hosts.indexOf(known);
			return;
		}
		hosts.add(config);
		currentHostIndex = hosts.size() - 1;
	}

	public void removeHost(IPMIInterfaceConfig config) {
		IPMIInterfaceConfig known = findbyIP(config.getIp());
		if (known != null) {
			int index = hosts.indexOf(known);
			hosts.remove(index);
			// Removing an entry before the cursor shifts the cursor down so it stays on the same
			// host: with [a,b,c] and the cursor on c (2), removing a leaves the cursor at 1, still
			// on c.
			if (index < currentHostIndex) {
				currentHostIndex--;
			}
		}
		// Removing the last entry while it is current, or emptying the list, would leave the
		// cursor past the end, so it wraps to 0.
		if (currentHostIndex >= hosts.size()) {
			currentHostIndex = 0;
		}
	}

	public IPMIInterfaceConfig findbyIP(String ip) {
		for (IPMIInterfaceConfig c : hosts) {
			if (c.getIp() != null && c.getIp().equals(ip)) {
				return c;
			}
		}
		return null;
	}

	public IPMIInterfaceConfig PreviousHost() {
		if (hosts.size() == 0) {
			return null;
		}
		// Adding size before the modulo keeps the result non-negative: cursor 0 in a list of 3
		// goes to 2.
		currentHostIndex = (currentHostIndex - 1 + hosts.size()) % hosts.size();
		return hosts.get(currentHostIndex);
	}

	public IPMIInterfaceConfig nextHost() {
		if (hosts.size() == 0) {
			return null;
		}
		currentHostIndex = (currentHostIndex + 1) % hosts.size();
		return hosts.get(currentHostIndex);
	}

	public void clear() {
		hosts.clear();
		currentHostIndex = 0;
	}

	/**
	 * currentHostIndex keeps its number, so after sorting it can point at a different host.
	 */
	public void sort() {
		Collections.sort(hosts);
	}

	public void save() throws IOException {
		// With no filename set, FileOutputStream gets null and throws NullPointerException, so
		// callers check getFilename first, as FoundCommand.saveQuietly does.
		saveAs(filename);
	}

	public void saveAs(String filename) throws IOException {
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(filename))) {
			out.writeObject(hosts);
		}
	}

	@SuppressWarnings("unchecked")
	public void load() throws IOException, ClassNotFoundException {
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(filename))) {
			hosts = (ArrayList<IPMIInterfaceConfig>) in.readObject();
		}
		currentHostIndex = 0;
	}

	public String toFormatedString() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < hosts.size(); i++) {
			IPMIInterfaceConfig c = hosts.get(i);
			sb.append(String.format("%s(%2d) %-40s %-16s %s\n", i == currentHostIndex ? "*" : " ", i + 1, c.getIp(),
					c.getUserName(), c.fwType == null ? "" : c.fwType));
		}
		return sb.toString();
	}

	public String toFormatedStringWithTagLoc() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < hosts.size(); i++) {
			IPMIInterfaceConfig c = hosts.get(i);
			sb.append(String.format("%s(%2d) %-40s %-16s %s\n", i == currentHostIndex ? "*" : " ", i + 1, c.getIp(),
					c.getUserName(), c.tagLocSDR == null ? "" : c.tagLocSDR.tagLoc.toShortFormatedString()));
		}
		return sb.toString();
	}

	@Override
	public String toString() {
		return toFormatedString();
	}
}
