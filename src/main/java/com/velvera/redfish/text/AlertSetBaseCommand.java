package com.velvera.redfish.text;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.velvera.ipmi.IPMIInterfaceConfig;
import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.text.MOut;
import com.velvera.redfish.BasicAuthClient;
import com.velvera.redfish.RedfishCommand;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

public abstract class AlertSetBaseCommand extends RedfishCommand {

	// ── JSON keys ─────────────────────────────────────────────────────────────
	// JSON key for the supported resource types list in /redfish/v1/EventService.
	protected static final String KEY_RESOURCE_TYPES = "ResourceTypes";
	
	// ── URL constants ─────────────────────────────────────────────────────────
	protected static final String SUBSCRIPTIONS_SUFFIX_URL   = "EventService/Subscriptions/";
	
	// ── Non-accepting request message ───────────────────────────────────────────
	private static final String NOT_ACCEPT_REQUEST	= 
			"This device does not accept this request. Verify the command format against usage" + System.lineSeparator();

	// BMC Redfish responses for invalid requests (unknown field, missing required field).
	// Step 1 of the failure message: the device refused the request, print this first line.
	private static final Pattern UNSUPPORTED_PROPERTY_PATTERN =
			Pattern.compile("The property \\S+ is not in the list of valid properties for the resource\\.");
	/**
	 * Matching either of these patterns prints NOT_ACCEPT_REQUEST before the generic failure
	 * message.
	 */
	private static final Pattern NO_REQUIRED_PROPERTY_PATTERN =
			Pattern.compile("The property \\S+ is a required property and must be included in the request\\.");


	/**
	 * Returns true when the target device is X12 or later.
	 */
	public static boolean isSupported(IPMIInterfaceConfig config) {
		// Reads the system GUID from the device, so each call makes its own request.
		byte[] guid = IPMIMessagingCommand.getSystemGUIDbyConfig(config);
			return (!IPMIMessagingCommand.isBeforeX12(guid));
	}
	
	protected boolean isValidNumber(String number) {

		int numberInt = 0;
		try {
			numberInt = Integer.valueOf(number);
		} catch (NumberFormatException e) {
			return false;
		}

		// Validate number range (1..16)
		if (AlertListCommand.ALERT_PROFILES_LIMIT >= numberInt && numberInt > 0) {
			return true;
		}

		return false;
	}


	protected boolean isValidDestination(String s) {
		if (s == null || s.isEmpty()) {
			return false;
		}
		
		// Anything containing "://" is checked as a URL and must have a scheme and host; otherwise
		// the whole string must be a bare IP or hostname.
		if (s.contains("://"))
			return isValidUrl(s);
		else
			return isValidHost(s);
	}
	
	protected boolean isValidHost(String host) {
		
		if (isValidIP(host)) {
			return true;
		}
		
		return isValidHostname(host);
	}
	
	/**
	 * Validate Severity option value.
	 *
	 * set command: isMultipleOption=false
	 *   Valid: "0", "1", "2"
	 *
	 * add command: isMultipleOption=true
	 *   Valid: "0,1", "0,1,2", "2"
	 *   Invalid: "3", "-1", "0,5"
	 *
	 * @param s                  option value string
	 * @param isMultipleOption   true = allow comma-separated list (add),
	 *                           false = single value only (set)
	 * @return                   true if valid
	 */
	protected boolean isValidSeverity(String s, boolean isMultipleOption) {
		
		if (s == null || s.isEmpty()) {
			return false;
		}
		
		if (!isMultipleOption) {
			// single value only: "0", "1", "2"
			try {
				int v = Integer.parseInt(s);
				return ((0 <= v) &&(v <= 2));
			}catch (NumberFormatException e) {
				return false;
			}
		}
			
		// add command: comma-separated, each token must be a valid number (0..2)
		for (String token : s.split(",")) {
			try {
				int v = Integer.parseInt(token.trim());
				if ((v < 0) || (v > 2))
				
					return false;
			} catch (NumberFormatException e) {
				return false;
			}
		}
		
		return true;
	}

	/**
	 * Throws on a null argument; values other than "0", "1" and "2" give null.
	 */
	protected String getSeverity(String severity) {

		if( severity.equals("0"))
			return "Information";
		else if(severity.equals("1"))
			return "Warning";
		else if(severity.equals("2"))
			return "Critical";
		
		return null;
	}
	
	/**
	 * Parse the "ResourceTypes" array from a raw JSON body.
	 *
	 * @param responseBody raw JSON body
	 * @return list of resource type names; {@code null} if the property is absent or not an array;
	 *         an empty list if the property is present but empty.
	 */
	protected List<String> parseResourceTypes(String responseBody) throws Exception {
		ObjectMapper mapper = new ObjectMapper();
		JsonNode root = mapper.readTree(responseBody);
		JsonNode node = root.get(KEY_RESOURCE_TYPES);
		if (node == null || !node.isArray()) {
			return null;
		}

		List<String> types = new ArrayList<>(node.size());
		for (JsonNode item : node) {
			if (item != null && !item.isNull()) {
				types.add(item.asText());
			}
		}

		return types;
	}

	// severity from number to string format
	protected String getSeverities(String severities) {
		StringBuilder resultStrBuilder = new StringBuilder();
		
		// Unknown numbers are skipped but can still leave a stray comma, for example "0,5,1" gives
		// "OK",,"Warning". Note that 0 maps to "OK" here and to "Information" in getSeverity.
		List<String> tmp = Arrays.asList(severities.split(","));
		for (String s : tmp) {
			if (resultStrBuilder.length() > 0) {
				resultStrBuilder.append(",");
			}
			
			if(s.equals("0"))
				resultStrBuilder.append("\"OK\"");
			else if(s.equals("1"))
				resultStrBuilder.append("\"Warning\"");
			else if(s.equals("2"))
				resultStrBuilder.append("\"Critical\"");
		}
		
		return resultStrBuilder.toString();
	}
	
	
	protected void runPatchCommand(String url, String body) throws Exception {
		BasicAuthClient client = new BasicAuthClient(config);

		int responseResult = client.send_https_patch(url,body);

		// PATCH accepts only 200; POST below also accepts 201 Created.
		if (responseResult == 200) {
			statusCode = 0;
			MOut.G(this).println("Done");
		} else if (responseResult == 404) {
			MOut.G(this).println("404 not found");
			statusCode = 149;
		} else if (responseResult == 405) {
			// 405 means the method is not allowed on the resource and is reported as unsupported
			// (153), apart from other failures (149).
			MOut.G(this).println(NOT_ACCEPT_REQUEST);
			statusCode = 153;
		} else {
			String response = client.getResponseString();
			if (UNSUPPORTED_PROPERTY_PATTERN.matcher(response).find() || NO_REQUIRED_PROPERTY_PATTERN.matcher(response).find()) {
				MOut.G(this).println(NOT_ACCEPT_REQUEST);
			}
			printFailMessage(responseResult, response);
			statusCode = 149;
		}
	}
	
	protected void runPostCommand(String url, String body) throws Exception {
		BasicAuthClient client = new BasicAuthClient(config);

		int responseResult = client.send_https_post(url,body);

		if (responseResult == 201 || responseResult == 200) {
			statusCode = 0;
			MOut.G(this).println("Done");
		} else if (responseResult == 404) {
			MOut.G(this).println("404 not found");
			statusCode = 149;
		} else if (responseResult == 405) {
			MOut.G(this).println(NOT_ACCEPT_REQUEST);
			statusCode = 153;
		} else {
			String response = client.getResponseString();
			if (UNSUPPORTED_PROPERTY_PATTERN.matcher(response).find() || NO_REQUIRED_PROPERTY_PATTERN.matcher(response).find()) {
				MOut.G(this).println(NOT_ACCEPT_REQUEST);
			}
			printFailMessage(responseResult, response);
			statusCode = 149;
		}
	}
	
	
	
	//check valid url
	private boolean isValidUrl(String s) {
		try {
			URI uri = new URI(s);

			// 必須包含 scheme
			if (uri.getScheme() == null) {
				return false;
			}

			// 必須包含 host
			String host = uri.getHost();
			if (host == null || host.isEmpty()) {
				return false;
			}
			
			return isValidHost(host);

		} catch (URISyntaxException e) {
			return false;
		}
	}
	
	private boolean isValidHostname(String s) {
		if (s == null || s.isEmpty() || s.length() > 253) {
			return false;
		}

		//Avoid IP be validate as hostname
		if (s.matches("[0-9.]+")) { // 只確認是否全是數字與點, 不精準
			return false;
		}

		// Label = [a-zA-Z0-9]
		// [a-zA-Z0-9-]{0,61}[a-zA-Z0-9] = LabelName（最多 63）
		String label = "[a-zA-Z0-9]([a-zA-Z0-9-]{0,61}[a-zA-Z0-9])?";

		// 整個 hostname：LABEL ( "." LABEL )*
		String hostnamePattern =
				"^" + label + "(\\." + label + ")*$";

		return s.matches(hostnamePattern);
	}
	
	private boolean isValidIP(String ip) {
		
		String chunkIPv6 = "[0-9a-fA-F]{1,4}";
		
		// Standard IPv6 Prototype:
		// x:x:x:x:x:x:x:x
		final Pattern IPV6_STD_REGEX =
				Pattern.compile("^(?:" + chunkIPv6 + ":){7}" + chunkIPv6 + "$");

		// Compact IPv6 Prototype:
		// 1. ::x:x:x:x:x:x:x
		// 2. x::x:x:x:x:x:x
		// 3. x:x::x:x:x:x:x
		// 4. x:x:x:x:x:x:x::
		final Pattern IPV6_COMPRESS_REGEX =
				Pattern.compile("^(("+ chunkIPv6 + "(:"+ chunkIPv6 +")*)?)::(("+ chunkIPv6 + ":)*" + chunkIPv6 + ")?$");

		// The alternation sits outside the anchors, so the first branch is anchored only at the
		// start and the second only at the end.
		final Pattern IPV6_COMPRESS_REGEX_BORDER =
				Pattern.compile("^(::(?:" + chunkIPv6 + ")(?::" + chunkIPv6 + "){5})|((?:" + chunkIPv6 + ")(?::" + chunkIPv6 + "){5}::)$");
		
		if (isValidIPv4(ip) ||
				IPV6_STD_REGEX.matcher(ip).matches() ||
				IPV6_COMPRESS_REGEX.matcher(ip).matches() ||
				IPV6_COMPRESS_REGEX_BORDER.matcher(ip).matches() ) {
			return true;
		}
		
		return false;
	}

	private boolean isValidIPv4(String ip) {

		String chunkIPv4 = "([0-9]|[1-9][0-9]|1[0-9][0-9]|2[0-4][0-9]|25[0-5])";
		
		// Standard IPv4 Prototype:
		// x.x.x.x
		final Pattern IPV4_STD_REGEX =
				Pattern.compile("^(" + chunkIPv4 + "\\.){3}" + chunkIPv4 + "$");
		
		return IPV4_STD_REGEX.matcher(ip).matches();
	}
	
}
