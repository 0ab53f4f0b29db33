/*
 * Dispatches one host sub-command, fixed by the ACTION given at construction, to the HostManager
 * singleton, which keeps host and group definitions in its properties file. need checks the
 * parameter count and done reports the outcome. Every branch ends with status 0, with 147 for too
 * few parameters, or with 149 for a name that is missing, already taken or not a member.
 */
package com.velvera.ipmi.text;

/**
 * The host command: named hosts and groups kept by HostManager, which hostrun runs commands on.
 * One class serves every sub-command; the ACTION given to the constructor picks which.
 */
public class HostCommand extends Command {
	public enum ACTION {
		LIST, RELOAD, ADD, REMOVE, RENAME, GROUP_ADD, GROUP_REMOVE, GROUP_RENAME, GROUP_ADD_HOST, GROUP_REMOVE_HOST
	}

	private final ACTION action;

	public HostCommand(ACTION action) {
		this.action = action;
	}

	/**
	 * When fewer than min parameters were given, or none at all, prints the usage, sets 147 and
	 * returns false.
	 */
	private boolean need(int min, String usage) {
		if (parameters == null || parameters.length < min) {
			MOut.G(this).println("Usage: " + usage);
			statusCode = 147;
			return false;
		}
		return true;
	}

	@Override
	public void execute() throws Exception {
		statusCode = 0;
		HostManager hm = HostManager.getInstance();
		switch (action) {
		case LIST:
			MOut.G(this).print(hm.toFormatedString());
			break;
		case RELOAD:
			hm.reload();
			MOut.G(this).println("Hosts reloaded");
			break;
		case ADD: {
			if (!need(2, "host add <name> <ip> [<username> <password>]")) {
				return;
			}
			Host host = new Host();
			host.setHostType(Host.HOST);
			host.setName(parameters[0]);
			host.setIp(parameters[1]);
			// Credentials are stored only as a pair: "host add n1 <ip> admin" has three
			// parameters, so the user name is dropped and the host is saved without credentials.
			if (parameters.length >= 4) {
				host.setUsername(parameters[2]);
				host.setPassword(parameters[3]);
			}
			add(hm, host);
			break;
		}
		case REMOVE:
			if (!need(1, "host remove <name>")) {
				return;
			}
			done(hm.removeHost(parameters[0]), "Host \"" + parameters[0] + "\" not found");
			break;
		case RENAME: {
			if (!need(2, "host rename <name> <new name>")) {
				return;
			}
			Host host = hm.findHost(parameters[0]);
			// The new name must be free among both hosts and groups, since exists checks both
			// sets.
			if (host == null || hm.exists(parameters[1])) {
				done(false, host == null ? "Host \"" + parameters[0] + "\" not found" : "\"" + parameters[1] + "\" already exists");
				return;
			}
			done(hm.rename(host, parameters[1]), "");
			break;
		}
		case GROUP_ADD: {
			if (!need(1, "host group add <group>")) {
				return;
			}
			Host group = new Host();
			group.setHostType(Host.GROUP);
			group.setName(parameters[0]);
			add(hm, group);
			break;
		}
		case GROUP_REMOVE:
			if (!need(1, "host group remove <group>")) {
				return;
			}
			done(hm.removeGroup(parameters[0]), "Group \"" + parameters[0] + "\" not found");
			break;
		case GROUP_RENAME: {
			if (!need(2, "host group rename <group> <new name>")) {
				return;
			}
			Host group = hm.findGroup(parameters[0]);
			if (group == null || hm.exists(parameters[1])) {
				done(false, group == null ? "Group \"" + parameters[0] + "\" not found" : "\"" + parameters[1] + "\" already exists");
				return;
			}
			done(hm.rename(group, parameters[1]), "");
			break;
		}
		case GROUP_ADD_HOST:
		case GROUP_REMOVE_HOST: {
			boolean isAdd = action == ACTION.GROUP_ADD_HOST;
			if (!need(2, "host group " + (isAdd ? "addHost" : "removeHost") + " <group> <host...>")) {
				return;
			}
			Host group = hm.findGroup(parameters[0]);
			if (group == null) {
				done(false, "Group \"" + parameters[0] + "\" not found");
				return;
			}
			// Parameter 0 is the group, so members start at index 1. "host group addHost rack n1
			// n2" handles n1 and then n2, and stops at the first name that fails after the earlier
			// ones have already been handled.
			for (int i = 1; i < parameters.length; i++) {
				if (isAdd) {
					Host host = hm.findHost(parameters[i]);
					if (host == null) {
						done(false, "Host \"" + parameters[i] + "\" not found");
						return;
					}
					group.addSubHost(host);
				} else if (!group.removeSubHostsByName(parameters[i])) {
					done(false, "Host \"" + parameters[i] + "\" is not in group \"" + parameters[0] + "\"");
					return;
				}
			}
			done(true, "");
			break;
		}
		}
	}

	private void add(HostManager hm, Host host) {
		try {
			hm.addHost(host);
			done(true, "");
		} catch (Exception ex) {
			// HostManager.addHost throws when a host or group already uses the name; its message
			// is shown with status 149.
			done(false, ex.getMessage());
		}
	}

	private void done(boolean ok, String failMessage) {
		if (ok) {
			MOut.G(this).println("done");
		} else {
			MOut.G(this).println(failMessage);
			statusCode = 149;
		}
	}
}
