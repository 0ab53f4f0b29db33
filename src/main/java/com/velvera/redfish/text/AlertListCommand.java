package com.velvera.redfish.text;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.velvera.ipmi.text.MOut;
import com.velvera.redfish.RedfishHttpUtils;
import com.velvera.redfish.RedfishTokenCommand;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Command: redfish eventService alert list [1-16]
 * Shows all configured alerts or a single alert by index.
 */
public class AlertListCommand extends RedfishTokenCommand {

	// ── Alert protocol types ──────────────────────────────────────────────────
	public static final int ALERT_PROTOCOL_SNMP_V1 = 0;
	/**
	 * Codes returned by parseProtocolType; only ALERT_PROTOCOL_SMTP changes the output, where it
	 * relabels the Context line as "Message".
	 */
	public static final int ALERT_PROTOCOL_SNMP_V3 = 1;
	public static final int ALERT_PROTOCOL_SMTP    = 2;
	public static final int ALERT_PROTOCOL_REDFISH = 3;
	public static final int ALERT_PROTOCOL_UNKNOWN = 4;

	// ── Alert profile limit ───────────────────────────────────────────────────
	public static final int ALERT_PROFILES_LIMIT = 16;

	// ── URL constants ─────────────────────────────────────────────────────────
	public static final String SUBSCRIPTIONS_SUFFIX_URL   = "EventService/Subscriptions/";
	public static final String SUBSCRIPTIONS_URL          = "/redfish/v1/" + SUBSCRIPTIONS_SUFFIX_URL;
	// ── JSON keys ─────────────────────────────────────────────────────────────
	public static final String KEY_ID                     = "Id";
	public static final String KEY_DESTINATION            = "Destination";
	public static final String KEY_PROTOCOL               = "Protocol";
	public static final String KEY_RESOURCE_TYPES         = "ResourceTypes";
	public static final String KEY_EVENT_TYPES            = "EventTypes";
	public static final String KEY_SEVERITIES             = "Severities";
	public static final String KEY_ENABLE                 = "Oem/Velvera/EnableSubscription";
	public static final String KEY_SEVERITY               = "Oem/Velvera/Severity";
	public static final String KEY_SMT_SUBJECT            = "Oem/Velvera/SMTPSubject";
	public static final String KEY_USERNAME               = "Oem/Velvera/UserName";
	public static final String KEY_CONTEXT                = "Context";
	public static final String KEY_AUTH_PROTOCOL          = "SNMP/AuthenticationProtocol";
	public static final String KEY_ENCRYPT_PROTOCOL       = "SNMP/EncryptionProtocol";

	// ── Format strings ────────────────────────────────────────────────────────
	public static final String INDEX_LINE_FORMAT          = "%2d. %-25s : %-30s %n";
	public static final String DETAIL_LINE_FORMAT         = "    %-25s : %-30s %n";

	private static final String LINE_SEPARATOR             = System.lineSeparator();
	private static final String SEPARATOR_LINE             = "--------------------------------------------------------------------------------";

	/**
	 * Set by preValidate and read by runCommand; 0 lists every subscription,
	 * 1..ALERT_PROFILES_LIMIT picks one.
	 */
	private int displayIndex = 0; // 0 = all, 1-16 = specific

	@Override
	public boolean preValidate() {
		// No argument means list all; any extra argument, a non-number or a value outside 1..16
		// falls through to the usage text.
		if (parameters == null || parameters.length == 0) {
			displayIndex = 0;
			return true;
		}
		if (parameters.length == 1) {
			try {
				int idx = Integer.parseInt(parameters[0]);
				if (idx >= 1 && idx <= ALERT_PROFILES_LIMIT) {
					displayIndex = idx;
					return true;
				}
			} catch (NumberFormatException ignored) {
			}
		}
		printUsage();
		return false;
	}

	@Override
	public void runCommand() throws Exception {

		// Checked before any HTTP call, so unsupported devices end with status 153 and nothing is
		// sent.
		if (!AlertSetBaseCommand.isSupported(config)) {
			MOut.G(this).println("This device is not supported");
			statusCode = 153;
			return;
		}

		String baseUrl = "https://" + RedfishHttpUtils.getUrlIP(config.getIp());
		
		RedfishHttpUtils httpUtils = new RedfishHttpUtils();
		List<String> collection;
		try {
			// Any failure while reading the collection, whether a non-200 status or JSON that
			// cannot be parsed, is reported as status 149.
			collection = fetchSubscriptionMemberPaths(httpUtils, baseUrl);
		} catch (Exception e) {
			MOut.G(this).println("Failed to query subscriptions: " + e.getMessage());
			statusCode = 149;
			return;
		}

		if (displayIndex == 0) {
			// Show all alerts (or indicate none configured)
			if (collection.isEmpty()) {
				MOut.G(this).println("No alert configured");
				statusCode = 0;
				return;
			}
			
			// Stops at the first entry that fails, leaving the status set by fetchAlertEntry and
			// printing no closing separator.
			for (String suffixUrl : collection) {
				String url = baseUrl + suffixUrl;
				if (!fetchAlertEntry(httpUtils, url))
					return;
			}
		}
		else {
			// Show single alert by index
			if (!collection.contains(SUBSCRIPTIONS_URL + displayIndex)) {
				MOut.G(this).println("Alert index " + displayIndex + " does not exist");
				statusCode = 147;
				return;
			}
			String url = baseUrl + SUBSCRIPTIONS_URL + displayIndex;
			if (!fetchAlertEntry(httpUtils, url))
				return;
		}

		// Each entry opens with a separator, so one more closes the table only after every entry
		// printed.
		MOut.G(this).println(SEPARATOR_LINE);
		statusCode = 0;
	}

	/**
	 * Map a protocol name to its ALERT_PROTOCOL_* code.
	 */
	private int parseProtocolType(String protocol) {

		if( protocol == null)
			return ALERT_PROTOCOL_UNKNOWN;

		// Locale.ROOT keeps the match stable where the default locale would change case mapping,
		// such as the Turkish dotless i.
		String upper = protocol.toUpperCase(java.util.Locale.ROOT); // Locale.ROOT is language-neutral

		switch (upper) {
		case "SNMPV1": return ALERT_PROTOCOL_SNMP_V1;
		case "SNMPV3": return ALERT_PROTOCOL_SNMP_V3;
		case "SMTP":   return ALERT_PROTOCOL_SMTP;
		case "REDFISH":return ALERT_PROTOCOL_REDFISH;
		default:       return ALERT_PROTOCOL_UNKNOWN;
		}
	}

	private List<String> fetchSubscriptionMemberPaths(RedfishHttpUtils utils, String baseUrl) throws Exception {
		
		final String ODATA_ID = "@odata.id";
		final String MEMBERS  = "Members";
		
		// The whole subscription collection is read once; entries are then fetched one by one by
		// their own paths.
		int result = utils.sendRedfishGet(sessionLoginClient, baseUrl + SUBSCRIPTIONS_URL);

		if (result != 200) {
			throw new IllegalStateException("HTTP " + result + " on " + SUBSCRIPTIONS_URL);
		}
		ObjectMapper mapper = new ObjectMapper();
		JsonNode root = mapper.readTree(utils.getRedfishResponse());

		List<String> paths = new ArrayList<>();
		// A missing or non-array Members gives an empty list, which the caller reports as "No
		// alert configured".
		if (root.has(MEMBERS) && root.get(MEMBERS).isArray()) {
			for (JsonNode member : root.get(MEMBERS)) {
				JsonNode idNode = member.get(ODATA_ID);
				// Members without an @odata.id, or with null, are skipped and not counted.
				if (idNode != null && !idNode.isNull()) {
					paths.add(idNode.asText()); // e.g. "/redfish/v1/EventService/Subscriptions/1"
				}
			}
		}
		return paths;
	}

	/**
	 * Fetch and print a single alert entry by its full URL.
	 * @return true if fetched successfully, false if not found or error
	 */
	private boolean fetchAlertEntry(RedfishHttpUtils utils, String url) throws Exception {
		// A 404 here can occur when an alert is removed between the collection read and this
		// request.
		int httpStatus = utils.sendRedfishGet(sessionLoginClient, url);
		if (httpStatus == 200) {
			printAlertEntry(utils.getEntry());
			return true;
		}
		else if (httpStatus == 404) {
			MOut.G(this).println("404 not found");
			statusCode = 147;
		}
		else {
			printFailMessage(httpStatus, utils.getRedfishResponse());
			MOut.G(this).println("Failed");
			statusCode = 149;
		}
		return false;
	}

	/**
	 * Print a single alert entry in the table format.
	 *
	 * Output:
	 *    1. Enable                    : Enabled
	 *       Protocol                  : REDFISH
	 *       Destination               : https://x.x.x.x:443
	 *       ResourceTypes / EventTypes: Memory, Processor
	 *       Severities / Severity     : OK, Warning, Critical
	 *       User Name                 : admin             [omit if none]
	 *       Authentication Protocol   : SHA               [omit if none]
	 *       Encryption Protocol       : AES               [omit if none]
	 *       Subject                   : alert subject     [omit if none]
	 *       Context / Message         : context string    [omit if none]
	 * @param entry HashMap of fields returned by getEntry, keyed by the KEY_* paths.
	 */
	private void printAlertEntry(HashMap<String, String> entry) {
		// Fields missing from the entry print as "null" in the three fixed lines; the rest of the
		// lines are left out.
		StringBuilder resultStrBuilder = new StringBuilder();
		resultStrBuilder.append(SEPARATOR_LINE).append(LINE_SEPARATOR);

		// Extract Id and EnableSubscription directly from entry
		String idStr = entry.get(KEY_ID);
		// Throws NumberFormatException if the device returns a non-numeric Id; an absent Id prints
		// as 0.
		int id = (idStr != null) ? Integer.parseInt(idStr) : 0;
		resultStrBuilder.append(String.format(INDEX_LINE_FORMAT, id, "Enable",
				entry.get(KEY_ENABLE )));
		resultStrBuilder.append(String.format(DETAIL_LINE_FORMAT,
				"Protocol", entry.get(KEY_PROTOCOL)));
		resultStrBuilder.append(String.format(DETAIL_LINE_FORMAT,
				"Destination", entry.get(KEY_DESTINATION)));

		// ResourceTypes, or EventTypes when ResourceTypes is absent
		if (entry.get(KEY_RESOURCE_TYPES) != null) {
			appendBackslashList(resultStrBuilder, "ResourceTypes", entry.get(KEY_RESOURCE_TYPES) );
		} else if (entry.get(KEY_EVENT_TYPES) != null) {
			appendBackslashList(resultStrBuilder, "EventTypes", entry.get(KEY_EVENT_TYPES) );
		}

		if (entry.get(KEY_SEVERITIES) != null) {
			appendBackslashList(resultStrBuilder, "Severities", entry.get(KEY_SEVERITIES) );
		} else if (entry.get(KEY_SEVERITY) != null) {
			appendBackslashList(resultStrBuilder, "Severity", entry.get(KEY_SEVERITY) );
		}

		// User Name (omit if none)
		if (entry.get(KEY_USERNAME) != null) {
			resultStrBuilder.append(String.format(DETAIL_LINE_FORMAT, "User Name",
					entry.get(KEY_USERNAME) ));
		}

		// Authentication Protocol (omit if none)
		if (entry.get(KEY_AUTH_PROTOCOL) != null) {
			resultStrBuilder.append(String.format(DETAIL_LINE_FORMAT, "Authentication Protocol",
					entry.get(KEY_AUTH_PROTOCOL) ));
		}

		// Encryption Protocol (omit if none)
		if (entry.get(KEY_ENCRYPT_PROTOCOL) != null) {
			resultStrBuilder.append(String.format(DETAIL_LINE_FORMAT, "Encryption Protocol",
					entry.get(KEY_ENCRYPT_PROTOCOL) ));
		}

		// Subject (omit if none)
		if (entry.get(KEY_SMT_SUBJECT) != null) {
			resultStrBuilder.append(String.format(DETAIL_LINE_FORMAT, "Subject",
					entry.get(KEY_SMT_SUBJECT) ));
		}

		// Message / Context (omit if none)
		if (entry.get(KEY_CONTEXT) != null) {
			// Label: "Message" for smtp, "Context" otherwise
			int protocol = parseProtocolType(entry.get(KEY_PROTOCOL));
			String contextLabel = (protocol == ALERT_PROTOCOL_SMTP)
					? "Message"
					: "Context";
			resultStrBuilder.append(String.format(DETAIL_LINE_FORMAT, contextLabel,
					entry.get(KEY_CONTEXT)));
		}

		// Written as a single print so every entry goes out as one block.
		MOut.G().print(resultStrBuilder.toString());
		
	}

	// ── Backslash list helper ─────────────────────────────────────────────────

	/**
	 * Backslash-separated multi-line list with a hanging indent.
	 * Used for ResourceTypes / EventTypes / Severities.
	 *
	 * Input:  "Memory\Processor\SNS\TestAlert"
	 * Output: "Memory, Processor, SNS, TestAlert"  (wrapped at width)
	 */
	private static void appendBackslashList(StringBuilder sb, String label, String rawValue) {
		
		// Line wrap width for the list text; HANGING_INDENT is 32 spaces, which lines continuation
		// lines up under the value column of DETAIL_LINE_FORMAT (4 + 25 + " : ").
		final int CONTENT_WIDTH = 48;
		final String HANGING_INDENT = "                                ";
		
		if (rawValue == null)
			return;

		// The regex "\\\\" matches one literal backslash. An empty rawValue still yields one empty
		// item, so lines.get(0) always exists.
		String[] items = rawValue.split("\\\\");
		java.util.List<String> lines = new ArrayList<>();
		StringBuilder line = new StringBuilder();

		for (int i = 0; i < items.length; i++) {
			String token = (i < items.length - 1) ? items[i] + ", " : items[i];
			// A token longer than the width still goes on its own line rather than being split; a
			// line that is empty never wraps.
			if (line.length() > 0 && line.length() + token.length() > CONTENT_WIDTH) {
				lines.add(line.toString());
				line.setLength(0);
			}
			line.append(token);
		}
		if (line.length() > 0 || lines.isEmpty()) lines.add(line.toString());

		sb.append(String.format(DETAIL_LINE_FORMAT, label, lines.get(0)));
		for (int i = 1; i < lines.size(); i++) {
			sb.append(HANGING_INDENT).append(lines.get(i)).append( LINE_SEPARATOR);
		}
	}

	private void printUsage() {
		MOut.G(this).println("Usage: redfish eventService alert list [number]");
		MOut.G(this).println("       number: 1-" + ALERT_PROFILES_LIMIT);
	}
}
