/*
 * Creates or updates a Redfish EventService subscription that pushes events to an HTTP or HTTPS
 * listener. preValidate must run first: it treats four arguments as an add and three as an update
 * of a numbered subscription, records that choice in isNewSubscription and argOffset, and checks
 * the destination and context. runCommand then fills one of the two JSON templates and either
 * POSTs it to the Subscriptions collection or PATCHes the numbered member through inherited
 * helpers. When resource types are given as 'all', they are first read from the device's
 * EventService resource with a GET.
 */
package com.velvera.redfish.text;

import com.velvera.ipmi.text.MOut;
import com.velvera.redfish.BasicAuthClient;
import com.velvera.redfish.RedfishHttpUtils;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

/**
 * Represents the "redfish eventService alert setRedfish" command.
 */
public class AlertSetRedfishCommand extends AlertSetBaseCommand {

    /**
     * Template for adding a subscription via POST. Placeholders in order: severities list body,
     * destination, resource types list body, context. Backslashes and quotes in the context are
     * escaped by runCommand.
     */
    public static final String JSON_TEMPLATE = "{" +
            "\"Oem\":{\"Velvera\":{\"EnableSubscription\":true}}," +
            "\"Protocol\":\"Redfish\"," +
            "\"Severities\":[%s]," +
            "\"Destination\":\"%s\"," +
            "\"ResourceTypes\":[%s]," +
            "\"Context\":\"%s\"" +
            "}";

    /**
     * Update body, with placeholders in order destination then escaped context; it carries no
     * severities or resource types and always sets EventTypes to Alert.
     */
    public static final String JSON_LEGACY_TEMPLATE = "{" +
            "\"Oem\":{\"Velvera\":{\"EnableSubscription\":true}}," +
            "\"Protocol\":\"Redfish\"," +
            "\"Destination\":\"%s\"," +
            "\"Context\":\"%s\"," +
            "\"EventTypes\":[\"Alert\"]" +
            "}";

    /**
     * Index of the first argument after the optional subscription number, set by preValidate: 1
     * for an update and 0 for an add.
     */
    private int argOffset = 0;
    /**
     * Set by preValidate and read by runCommand to choose between POST with JSON_TEMPLATE and
     * PATCH with JSON_LEGACY_TEMPLATE.
     */
    private boolean isNewSubscription = false;

    @Override
    public boolean preValidate() {
        final int MIN_ARGS = 3; // Update (alert number required)
        final int MAX_ARGS = 4; // Add
        // The null check comes first so that parameters.length is never read on a null array.
        if (null == parameters || parameters.length < MIN_ARGS || parameters.length > MAX_ARGS) {
            MOut.G(this).println("Wrong number of arguments (expected 4 to add, 3 to update).");
            printUsage();
            return false;
        }

        if (parameters.length == MIN_ARGS) {
            if (!isValidNumber(parameters[0])) {
                MOut.G(this).println("Invalid number '" + parameters[0] + "'");
                printUsage();
                return false;
            }
            argOffset = 1;
            if (!isValidRedfishDestination(parameters[argOffset])) {
                MOut.G(this).println("Invalid destination '" + parameters[argOffset] + "'.");
                printUsage();
                return false;
            }
            // Only an empty context is rejected. Whitespace or quote characters pass; runCommand
            // escapes the quotes.
            if (parameters[argOffset + 1].isEmpty()) {
                MOut.G(this).println("Context cannot be empty.");
                printUsage();
                return false;
            }

            isNewSubscription = false;
        } else { // 4 args: add a new subscription
            argOffset = 0;
            isNewSubscription = true;
            // The add flag is set before this call because isValidSeverity receives it.
            if (!isValidSeverity(parameters[argOffset],isNewSubscription)) {
                MOut.G(this).println("Invalid severity '" + parameters[argOffset] + "'.");
                printUsage();
                return false;
            }
            if (!isValidRedfishDestination(parameters[argOffset + 1])) {
                MOut.G(this).println("Invalid destination '" + parameters[argOffset + 1] + "'.");
                printUsage();
                return false;
            }
            // Context is the fourth argument; the resource types at index 2 are resolved later by
            // getResourceTypes in runCommand.
            if (parameters[argOffset + 3].isEmpty()) {
                MOut.G(this).println("Context cannot be empty.");
                printUsage();
                return false;
            }

            isNewSubscription = true;
        }
        return true;
    }

    @Override
    public void runCommand() throws Exception {
        if (!isSupported(config)) {
            MOut.G(this).println("This device is not supported");
            // An unsupported device sets status 153 and sends no request.
            this.statusCode = 153;
            return;
        }

        // The trailing slash lets an update append the subscription number directly, giving e.g.
        // .../EventService/Subscriptions/5.
        String url = "https://" + RedfishHttpUtils.getUrlIP(config.getIp()) +
                "/redfish/v1/" + "EventService/Subscriptions/";

        if (isNewSubscription) { // parameters[0] = Severities, ... , parameters[3] = Context
            String Severities = getSeverities(parameters[0]);
            String Destination = parameters[1];
            String ResourceTypes = getResourceTypes(parameters[2]);
            // Backslashes are doubled before quotes are escaped, so the backslash added for a
            // quote is not doubled again: a"b becomes a\"b, whereas the reverse order would give
            // a\\"b and end the JSON string early.
            String Context = parameters[3].replace("\\", "\\\\").replace("\"", "\\\"");
            String jsonData = String.format(JSON_TEMPLATE, Severities, Destination, ResourceTypes, Context);
            runPostCommand(url, jsonData);

        } else { // parameters[0] = Number, parameters[1] Destination, parameters[2] = Context
            String Destination = parameters[1];
            String Context = parameters[2].replace("\\", "\\\\").replace("\"", "\\\"");
            String jsonData = String.format(JSON_LEGACY_TEMPLATE, Destination, Context);
            // Only updates address a member URL; adds POST to the collection itself.
            url += parameters[0];
            runPatchCommand(url, jsonData);
        }
    }

    private boolean isValidRedfishDestination(String dest) {
        if (dest == null || dest.isEmpty()) {
            return false;
        }
        try {
            URI uri = new URI(dest);
            String scheme = uri.getScheme();
            if (scheme == null) {
                return false;
            }
            if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
                return false;
            }
            String host = uri.getHost();
            if (host == null || host.isEmpty()) {
                return false;
            }
            if (!isValidHost(host)) {
                return false;
            }
            int port = uri.getPort();
            if (port < 1 || port > 65535) {
                return false;
            }
        } catch (URISyntaxException e) {
            // Malformed syntax is reported as an invalid destination rather than thrown to the
            // caller.
            return false;
        }
        return true;
    }

    /** Resolve the ResourceTypes parameter into a quoted, comma-separated JSON array body. */
    private String getResourceTypes(String value) throws Exception {
        // "all" is matched case-insensitively; any other value, including an empty one, is quoted
        // entry by entry, and empty input yields an empty array body.
        if (value.equalsIgnoreCase("all")) {
            return queryResourceTypes();
        }
        return quoteCommaList(value);
    }

    /** Query the device's EventService ResourceTypes and return them as a JSON-quoted, comma-separated string. */
    private String queryResourceTypes() throws Exception {
        String endPoint = "https://" + RedfishHttpUtils.getUrlIP(config.getIp()) + "/redfish/v1/" + "EventService";
        BasicAuthClient client = new BasicAuthClient(config);
        // The GET uses a BasicAuthClient built from the same config as the later POST.
        int httpStatus = client.send_https_get(endPoint);

        if (httpStatus != 200) {
            // A non-200 reply yields an empty body, so the subscription is still sent, with an
            // empty ResourceTypes array.
            return "";
        }

        List<String> types = parseResourceTypes(client.getResponseString());
        // A null result from parseResourceTypes is handled the same way as an HTTP failure.
        if (types == null) {
            return "";
        }

        StringBuilder joined = new StringBuilder();
        for (String t : types) {
            if (joined.length() > 0) {
                joined.append(",");
            }
            // Each type name is wrapped in quotes as returned, without escaping.
            joined.append('"').append(t).append('"');
        }
        return joined.toString();
    }

    /** Quote each comma-separated entry into a JSON array body. */
    private String quoteCommaList(String value) {
        if (value == null || value.isEmpty()) {
            return "";
        }
        StringBuilder joined = new StringBuilder();
        // Entries are trimmed before quoting, so "Chassis, Systems" becomes "Chassis","Systems";
        // String.split drops trailing empty entries, so "a," gives "a" while ",a" gives "","a".
        for (String token : value.split(",")) {
            if (joined.length() > 0) {
                joined.append(",");
            }
            joined.append('"').append(token.trim()).append('"');
        }
        return joined.toString();
    }

    private void printUsage() {
        MOut.G(this).println("Usage:");
        MOut.G(this).println(" Add a new alert (auto-detected; recommended):");
        MOut.G(this).println("   redfish eventService alert setRedfish <severities> <destination> <resourceTypes> <context>");
        MOut.G(this).println(" Update an existing alert (fixed-slot legacy firmware only):");
        MOut.G(this).println("   redfish eventService alert setRedfish <number> <destination> <context>");
        MOut.G(this).println("Severities:");
        MOut.G(this).println(" Information : 0");
        MOut.G(this).println(" Warning     : 1");
        MOut.G(this).println(" Critical    : 2");
        MOut.G(this).println(" Multiple values (e.g. 0,1): only when adding a new alert");
        MOut.G(this).println("Destination:");
        MOut.G(this).println(" Start with http or https and need port (1-65535). e.g. https://alerts.example:443");
        MOut.G(this).println("ResourceTypes:");
        MOut.G(this).println(" Comma-separated Redfish resource types, \"\" for none, or 'all'");
        MOut.G(this).println(" Use 'redfish eventService alert listResourceTypes' to see supported types");
        MOut.G(this).println("Context:");
        MOut.G(this).println(" Free-form label sent back with each event");
    }
}
