/*
 * Runs one sub-command, chosen by the ACTION fixed at construction, against HostCenter's found
 * buffer and its default (managed) buffer. Listing, clearing, copying and saving all work on those
 * shared buffers. When a buffer has a filename, any change to it is written back at once through
 * saveQuietly. Status is 147 for bad or missing parameters and 149 when saveAs fails.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIInterfaceConfig;

import java.io.IOException;

/**
 * The found command: the hosts that find discovered (HostCenter's found buffer, found.ser). They
 * can be listed, copied into the managed hosts, saved to a file or refreshed. The ACTION given to
 * the constructor picks the sub-command.
 */
public class FoundCommand extends Command {
	public enum ACTION {
		LIST, CLEAR, COPY, COPY_ALL, SAVE_AS, REFRESH
	}

	private final ACTION action;

	public FoundCommand(ACTION action) {
		this.action = action;
	}

	@Override
	public void execute() throws Exception {
		// Reset first so that only the failure branches below leave a non-zero status.
		statusCode = 0;
		HostBuffer found = HostCenter.getInstance().getFoundHostBuffer();
		HostBuffer managed = HostCenter.getInstance().getDefaultHostBuffer();
		switch (action) {
		case LIST:
			if (found.size() == 0) {
				MOut.G(this).println("No found device. Use \"find\" to find IPMI devices");
			} else {
				MOut.G(this).print(found.toFormatedString());
			}
			break;
		case CLEAR:
			found.clear();
			saveQuietly(found);
			MOut.G(this).println("done");
			break;
		case COPY:
			if (parameters == null || parameters.length < 1) {
				MOut.G(this).println("Usage: found copy <index...>");
				statusCode = 147;
				return;
			}
			for (String p : parameters) {
				int index;
				try {
					index = Integer.parseInt(p);
				} catch (NumberFormatException ex) {
					MOut.G(this).println("The parameter must be integer");
					statusCode = 147;
					return;
				}
				// Indexes are 1-based, as toFormatedString prints them: "found copy 2" reads entry
				// 1, and 0 or a number past the size gives null.
				IPMIInterfaceConfig c = found.getHost(index - 1);
				if (c == null) {
					MOut.G(this).println("Index " + index + " out of range");
					statusCode = 147;
					return;
				}
				// The same config object goes into the managed buffer, and an IP already there
				// only takes the new credentials. If a later parameter fails, the hosts added so
				// far stay in memory but the buffer is not saved.
				managed.addHost(c);
			}
			saveQuietly(managed);
			MOut.G(this).println("done");
			break;
		case COPY_ALL:
			for (IPMIInterfaceConfig c : found.getHosts()) {
				managed.addHost(c);
			}
			saveQuietly(managed);
			MOut.G(this).println("done");
			break;
		case SAVE_AS:
			if (parameters == null || parameters.length < 1) {
				MOut.G(this).println("Usage: found saveAs <filename>");
				statusCode = 147;
				return;
			}
			try {
				found.saveAs(parameters[0]);
				MOut.G(this).println("\"" + parameters[0] + "\" saved");
			} catch (IOException ex) {
				MOut.G(this).println("save \"" + parameters[0] + "\" file failed");
				statusCode = 149;
			}
			break;
		case REFRESH:
			for (IPMIInterfaceConfig c : found.getHosts()) {
				c.getTagLocInBackGround();
			}
			MOut.G(this).println("Refreshing " + found.size() + " host(s) in background");
			break;
		}
	}

	private void saveQuietly(HostBuffer buffer) {
		try {
			if (buffer.getFilename() != null) {
				buffer.save();
			}
		} catch (IOException ex) {
			MOut.G(this).println("save \"" + buffer.getFilename() + "\" file failed");
		}
	}
}
