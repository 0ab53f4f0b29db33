package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIInterfaceConfig;

import java.io.IOException;

/**
 * The mg sub-commands that work on the host list in use (HostCenter's current buffer) without
 * connecting: list, save, sort, clear and refresh. The ACTION given to the constructor picks one.
 */
public class MgCommand extends Command {
	public enum ACTION {
		LIST, SAVE, SORT, CLEAR, REFRESH
	}

	private final ACTION action;

	public MgCommand(ACTION action) {
		this.action = action;
	}

	@Override
	public void execute() throws Exception {
		// Status starts at 0, and only a failed save changes it.
		statusCode = 0;
		HostCenter hc = HostCenter.getInstance();
		// The default list is checked first, then found; any other list is reported as loaded.
		String which = hc.isDefault() ? "managed" : (hc.isFound() ? "found" : "loaded");
		switch (action) {
		case LIST:
			MOut.G(this).println("Host list in use: " + which);
			MOut.G(this).print(hc.toFormatedString());
			break;
		case SAVE:
			try {
				if (parameters != null && parameters.length > 0) {
					hc.saveAs(parameters[0]);
				} else {
					hc.save();
				}
				MOut.G(this).println("done");
			} catch (IOException ex) {
				MOut.G(this).println("save file failed: " + ex.getMessage());
				statusCode = 149;
			}
			break;
		case SORT:
			hc.sort();
			MOut.G(this).print(hc.toFormatedString());
			break;
		case CLEAR:
			hc.clear();
			MOut.G(this).println("done");
			break;
		case REFRESH:
			// REFRESH only starts a background lookup for each host and returns; the printed count
			// is the list size, not finished refreshes.
			for (int i = 0; i < hc.size(); i++) {
				IPMIInterfaceConfig c = hc.getHost(i);
				c.getTagLocInBackGround();
			}
			MOut.G(this).println("Refreshing " + hc.size() + " host(s) in background");
			break;
		}
	}
}
