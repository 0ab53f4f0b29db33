package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIInterfaceConfig;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * hostrun &lt;host|group&gt; &lt;command&gt;: runs a command on a host named with "host add", or on
 * every host of a group. A host saved without user name and password uses the current ones.
 */
public class HostRunCommand extends Command {

	@Override
	public void execute() {
		if (parameters == null || parameters.length < 2) {
			MOut.G(this).println("Usage: hostrun <host|group> <command>");
			statusCode = 147;
			return;
		}
		HostManager hm = HostManager.getInstance();
		ArrayList<Host> targets = new ArrayList<>();
		Host host = hm.findHost(parameters[0]);
		Host group = hm.findGroup(parameters[0]);
		// A host wins over a group with the same name.
		if (host != null) {
			targets.add(host);
		} else if (group != null) {
			for (Object o : group.getSubHosts()) {
				targets.add((Host) o);
			}
		} else {
			MOut.G(this).println("Host or group \"" + parameters[0] + "\" not found");
			statusCode = 147;
			return;
		}
		String[] commandArgs = Arrays.copyOfRange(parameters, 1, parameters.length);
		int status = 0;
		// Hosts run in turn; an empty group runs nothing and ends with status 0.
		for (Host h : targets) {
			IPMIInterfaceConfig c = new IPMIInterfaceConfig();
			c.setIp(h.getIp());
			c.setUserName(h.getUsername() != null ? h.getUsername() : config.getUserName());
			c.setPassword(h.getPassword() != null ? h.getPassword() : config.getPassword());
			// The cipher suite always comes from the current session.
			c.setCipherSuiteID(config.getCipherSuiteID());
			MOut.G(this).println("[" + h.getName() + " (" + h.getIp() + ")]");
			int s = runCommandLine(commandArgs, c);
			// The last non-zero status is kept; a later success does not reset it.
			if (s != 0) {
				status = s;
			}
		}
		statusCode = status;
	}
}
