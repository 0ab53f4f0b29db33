package com.velvera.redfish.text;

import com.velvera.ipmi.text.MOut;
import com.velvera.redfish.BasicAuthClient;
import com.velvera.redfish.RedfishHttpUtils;

import java.util.Collections;
import java.util.List;

/**
 * Queries GET /redfish/v1/EventService for the ResourceTypes property and
 * prints the supported resource types in aligned columns.
 */
public class AlertListResourceTypesCommand extends AlertSetBaseCommand {

	// Target console width for 2D-aligned output.
	private static final int TERMINAL_WIDTH = 80;
	/**
	 * Each column is as wide as the longest name plus this gap, so every column in the grid is the
	 * same width.
	 */
	private static final int COLUMN_GAP     = 2;

	@Override
	public void runCommand() throws Exception {

		if (!isSupported(config)) {
			MOut.G(this).println("This device is not supported");
			statusCode = 153;
			return;
		}

		String alertURI = "https://" + RedfishHttpUtils.getUrlIP(config.getIp()) + "/redfish/v1/" + "EventService";

		// This command uses basic auth with its own client, not the session token that
		// AlertListCommand uses.
		BasicAuthClient client = new BasicAuthClient(config);
		int httpStatus = client.send_https_get(alertURI);

		if (httpStatus != 200) {
			MOut.G(this).println("Failed to query EventService (HTTP " + httpStatus + ")");
			statusCode = 149;
			return;
		}

		List<String> types = parseResourceTypes(client.getResponseString());

		// null means the device has no ResourceTypes property (status 153); an empty array is a
		// valid answer and gives status 0.
		if (types == null ) {
			MOut.G(this).println("This device does not report supported resource types.");
			statusCode = 153;
			return;
		}

		if (types.isEmpty()) {
			MOut.G(this).println("No resource types supported.");
			statusCode = 0;
			return;
		}

		Collections.sort(types);
		printResourceTypes(types);
		statusCode = 0;
	}

	private void printResourceTypes(List<String> types) {
		MOut.G(this).println("Supported resource types (" + types.size() + "):");

		// 2D aligned print:
		//   - single column wider than the terminal -> list one per line
		//   - multiple columns -> row-major order, left space, right-padded column width, one space separator
		int maxLen = 0;
		for (String t : types) {
			if (t.length() > maxLen) {
				maxLen = t.length();
			}
		}

		int colWidth = maxLen + COLUMN_GAP;
		// The -1 leaves room for the leading space on each row. Example: longest name 10 gives
		// colWidth 12 and 79/12 = 6 columns; a name longer than 77 still gets one column.
		int columns  = Math.max(1, (TERMINAL_WIDTH - 1) / colWidth);
		// Fewer types than columns would leave the last row alone, so columns never exceeds the
		// count.
		if (columns > types.size()) {
			columns = types.size();
		}

		StringBuilder line = new StringBuilder();
		for (int i = 0; i < types.size(); ++i) {
			// The last item in a row is printed without padding, which avoids trailing spaces;
			// each item is preceded by a space.
			boolean isLastInRow = ((i + 1) % columns == 0) || (i == types.size() - 1);
			line.append(' ');
			if (isLastInRow) {
				line.append(types.get(i));
				MOut.G(this).println(line.toString());
				line.setLength(0);
			} else {
				line.append(String.format("%-" + maxLen + "s", types.get(i)));
				line.append(' ');
			}
		}
	}
}
