package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIGlobalCommand;
import com.velvera.ipmi.IPMIInterfaceConfig;
import com.velvera.ipmi.ISessionController;
import com.velvera.ipmi.SessionControllerFactory;

/**
 * ch: changes the device that the shell manages. "ch" lists the hosts in use, "ch &lt;index&gt;"
 * picks one of them, "ch &lt;ip&gt; [&lt;username&gt; &lt;password&gt;]" goes to another BMC (the
 * current user name and password when none are given). The host must accept a login first.
 */
public class ChangeHostCommand extends Command {

	@Override
	public void execute() {
		statusCode = 0;
		Parser parser = getOriginalParser();
		if (parser == null || !parser.shellMode) {
			MOut.G(this).println("This command is for shell mode only");
			statusCode = 153;
			return;
		}
		if (parameters == null || parameters.length == 0) {
			MOut.G(this).print(HostCenter.getInstance().toFormatedString());
			MOut.G(this).println("Usage: ch <index> | ch <ip> [<username> <password>]");
			return;
		}
		IPMIInterfaceConfig target = new IPMIInterfaceConfig();
		// One to four digits are a 1-based list index, so "ch 3" picks the third host listed.
		// Anything else is read as an IP or a host name.
		if (parameters.length == 1 && parameters[0].matches("\\d{1,4}")) {
			IPMIInterfaceConfig c = HostCenter.getInstance().getCurrHostBuffer().getHost(Integer.parseInt(parameters[0]) - 1);
			// A null entry is reported as out of range. "ch 0" asks for index -1.
			if (c == null) {
				MOut.G(this).println("Index out of range");
				statusCode = 147;
				return;
			}
			target.setIp(c.getIp());
			target.setUserName(c.getUserName());
			target.setPassword(c.getPassword());
		} else {
			String ip = parameters[0];
			// A name that is neither IPv4 nor IPv6 is resolved once here, so the config stores the
			// resolved address, not the name.
			if (!SuperBladeTool.validateIP(ip) && !SuperBladeTool.validateIPv6(ip)) {
				try {
					ip = java.net.InetAddress.getByName(ip).getHostAddress();
				} catch (java.net.UnknownHostException ex) {
					MOut.G(this).println("IP or Domain name error !");
					statusCode = 147;
					return;
				}
			}
			target.setIp(ip);
			// User name and password come from the words only when both are given. A lone second
			// word is ignored, and the current ones are used.
			target.setUserName(parameters.length >= 3 ? parameters[1] : config.getUserName());
			target.setPassword(parameters.length >= 3 ? parameters[2] : config.getPassword());
		}
		// The cipher suite always stays the current one, even for an entry picked by index.
		target.setCipherSuiteID(config.getCipherSuiteID());
		// The config changes only after a login succeeds, so a failed ch leaves the managed host
		// as it was.
		if (!checkIfConnectable(target)) {
			MOut.G(this).println("Cannot connect to " + target.getIp());
			statusCode = 145;
			return;
		}
		// The shell hands the same config object to every command, so changing it changes the
		// managed host for the commands that follow.
		config.setIp(target.getIp());
		config.setUserName(target.getUserName());
		config.setPassword(target.getPassword());
		// Recorded so that the new host shows up in the list that "ch" prints.
		HostCenter.getInstance().addHost(target);
		MOut.G(this).println("Managed device changed to " + target.getIp());
	}

	/**
	 * true when the host accepts a session with the config's user name and password.
	 */
	public static boolean checkIfConnectable(IPMIInterfaceConfig config) {
		if (config == null || config.getIp() == null) {
			return false;
		}
		// The login works on a config of its own, built from the four fields it needs.
		IPMIInterfaceConfig copy = new IPMIInterfaceConfig();
		copy.setIp(config.getIp());
		copy.setUserName(config.getUserName());
		copy.setPassword(config.getPassword());
		copy.setCipherSuiteID(config.getCipherSuiteID());
		ISessionController sessionController = SessionControllerFactory.createSessionController(copy, new IPMIGlobalCommand(null));
		// A null controller means no session could be opened.
		if (sessionController == null) {
			return false;
		}
		// The test session is closed at once. Only whether the login succeeded matters.
		sessionController.closeSession();
		return true;
	}
}
