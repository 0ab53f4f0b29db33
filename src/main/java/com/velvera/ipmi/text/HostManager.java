/*
 * Keeps named hosts and groups in two sorted sets built from a properties file in the working
 * directory, and writes the whole file back after every property change. The singleton is filled
 * by reload on first use. Callers such as HostCommand and HostRunCommand look names up with
 * findHost and findGroup. addHost refuses a name that any host or group already uses.
 */
package com.velvera.ipmi.text;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * The named hosts and groups of the host command, kept in &lt;softwareName&gt;.hosts.properties: a
 * host is "name=ip[,username,password]", a group is "*name=host1,host2,...".
 */
public class HostManager {
	private static HostManager instance = null;
	private final String filename = SuperBladeTool.softwareName + ".hosts.properties";
	private final Properties properties = new Properties();
	private final SortedSet<Host> hosts = new TreeSet<>();
	private final SortedSet<Host> groups = new TreeSet<>();

	public static synchronized HostManager getInstance() {
		if (instance == null) {
			instance = new HostManager();
			instance.reload();
		}
		return instance;
	}

	/**
	 * Reads the file again; hosts named by a group but not defined are left out of it.
	 */
	public void reload() {
		properties.clear();
		hosts.clear();
		groups.clear();
		// A missing or unreadable file is not an error: the sets just stay empty.
		try (FileInputStream in = new FileInputStream(filename)) {
			properties.load(in);
		} catch (IOException ex) {
		}
		for (Enumeration<?> e = properties.propertyNames(); e.hasMoreElements();) {
			String name = (String) e.nextElement();
			if (name.startsWith("*")) {
				continue;
			}
			// An entry such as "n1=<ip>,admin,secret" splits into three parts; with fewer than
			// three, only the IP is kept.
			String[] v = properties.getProperty(name).split(",");
			Host host = new Host();
			host.setHostType(Host.HOST);
			host.setName(name);
			host.setIp(v[0].trim());
			if (v.length >= 3) {
				host.setUsername(v[1].trim());
				host.setPassword(v[2].trim());
			}
			hosts.add(host);
		}
		// Groups are read in a second pass because their members are resolved with findHost, which
		// needs every host loaded first. A member such as " n2" is trimmed before the lookup.
		for (Enumeration<?> e = properties.propertyNames(); e.hasMoreElements();) {
			String name = (String) e.nextElement();
			if (!name.startsWith("*")) {
				continue;
			}
			Host group = new Host();
			group.setHostType(Host.GROUP);
			group.setName(name.substring(1));
			for (String member : properties.getProperty(name).split(",")) {
				Host host = findHost(member.trim());
				if (host != null) {
					group.getSubHosts().add(host);
				}
			}
			groups.add(group);
		}
	}

	public SortedSet<Host> getHosts() {
		return hosts;
	}

	public Host findHost(String name) {
		for (Host h : hosts) {
			if (h.getName().equals(name)) {
				return h;
			}
		}
		return null;
	}

	public Host findGroup(String name) {
		for (Host g : groups) {
			if (g.getName().equals(name)) {
				return g;
			}
		}
		return null;
	}

	public boolean exists(String name) {
		return findHost(name) != null || findGroup(name) != null;
	}

	public void addHost(Host host) throws Exception {
		if (exists(host.getName())) {
			throw new Exception("\"" + host.getName() + "\" already exists");
		}
		if (host.getHostType() == Host.GROUP) {
			groups.add(host);
		} else {
			hosts.add(host);
		}
		host.updateProperties();
	}

	/**
	 * A removed host is also taken out of every group.
	 */
	public boolean removeHost(String name) {
		Host host = findHost(name);
		if (host == null) {
			return false;
		}
		hosts.remove(host);
		// removeProperty writes the file at once, and the host is then dropped from every group in
		// memory.
		removeProperty(name);
		for (Host g : groups) {
			g.removeSubHostsByName(name);
		}
		return true;
	}

	public boolean removeGroup(String name) {
		Host group = findGroup(name);
		if (group == null) {
			return false;
		}
		groups.remove(group);
		removeProperty("*" + name);
		return true;
	}

	/**
	 * Renames a host or group, keeping the sorted sets and the groups' member lists right.
	 */
	public boolean rename(Host host, String newname) {
		// The entry leaves its TreeSet before the name changes and goes back in afterwards, since
		// a TreeSet does not re-sort an element whose state changes while it is inside.
		SortedSet<Host> set = host.getHostType() == Host.GROUP ? groups : hosts;
		set.remove(host);
		host.updateHostName(newname);
		set.add(host);
		// A group's property value lists member names, so every group rewrites its properties
		// after a host is renamed.
		if (host.getHostType() == Host.HOST) {
			for (Host g : groups) {
				g.updateProperties();
			}
		}
		return true;
	}

	public void setProperty(String key, String value) {
		properties.setProperty(key, value);
		save();
	}

	public void removeProperty(String key) {
		properties.remove(key);
		save();
	}

	/**
	 * Write errors are only printed, so setProperty and removeProperty return normally even when
	 * the file was not written.
	 */
	private void save() {
		try (FileOutputStream out = new FileOutputStream(filename)) {
			properties.store(out, SuperBladeTool.softwareName + " hosts");
		} catch (IOException ex) {
			MOut.G().println("Cannot write " + filename + ": " + ex.getMessage());
		}
	}

	public String toFormatedString() {
		StringBuilder sb = new StringBuilder();
		sb.append("Host(s):\n");
		for (Host h : hosts) {
			sb.append(h.toString()).append("\n");
		}
		sb.append("Group(s):\n");
		for (Host g : groups) {
			sb.append(g.toString()).append("\n");
		}
		return sb.toString();
	}
}
