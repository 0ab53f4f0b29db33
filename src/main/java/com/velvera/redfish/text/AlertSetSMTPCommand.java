/*
 * Creates or updates an email (SMTP) alert subscription through the Redfish EventService.
 * preValidate treats four arguments as an add and five as an update whose first argument is a
 * subscription number, storing argOffset and isNewSubscription; it checks the severity and the
 * recipient address. runCommand reads those fields, fills the add or legacy template with a single
 * format call and POSTs to the Subscriptions collection or PATCHes the numbered member. The
 * subject and message pass through jsonEscape, while the address is inserted as matched.
 */
package com.velvera.redfish.text;

import com.velvera.ipmi.text.MOut;
import com.velvera.redfish.RedfishHttpUtils;

import java.util.regex.Pattern;

/**
 * Represents the "redfish eventService alert setSMTP" command.
 * SMTP
 */
public class AlertSetSMTPCommand extends AlertSetBaseCommand {

    /**
     * Add body; placeholders in order: severities array body, escaped subject, email address,
     * escaped message sent as Context.
     */
    public static final String JSON_TEMPLATE = "{" +
            "\"Severities\":[%s]," +
            "\"Oem\":{\"Velvera\":{\"EnableSubscription\":true,\"SMTPSubject\":\"%s\"}}," +
            "\"Protocol\":\"SMTP\"," +
            "\"Destination\":\"%s\"," +
            "\"Context\":\"%s\"" +
            "}";

    /**
     * Update body; the first placeholder is a single severity string from getSeverity, placed in
     * the Oem block, followed by subject, address and message.
     */
    public static final String JSON_LEGACY_TEMPLATE = "{" +
            "\"Oem\":{\"Velvera\":{\"EnableSubscription\":true,\"Severity\":\"%s\",\"SMTPSubject\":\"%s\"}}," +
            "\"Protocol\":\"SMTP\"," +
            "\"Destination\":\"%s\"," +
            "\"Context\":\"%s\"," +
            "\"EventTypes\":[\"Alert\"]" +
            "}";

    private static final Pattern EMAIL_PATTERN = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");
    private int argOffset = 0;
    private boolean isNewSubscription = false;

    @Override
    public boolean preValidate() {
        final int MIN_ARGS = 4; // <severity> <email> <subject> <message>
        final int MAX_ARGS = 5; // <number> <severity> <email> <subject> <message>
        if (null == parameters || parameters.length < MIN_ARGS || parameters.length > MAX_ARGS) {
            MOut.G(this).println("Wrong number of arguments (expected 4 to add, 5 to update).");
            printUsage();
            return false;
        }

        // Five arguments mean an update, and every later index is shifted by one.
        if (parameters.length == MAX_ARGS) {
            if (!isValidNumber(parameters[0])) {
                MOut.G(this).println("Invalid number '" + parameters[0] + "'");
                printUsage();
                return false;
            }
            argOffset = 1;
            isNewSubscription = false;
        } else {
            argOffset = 0;
            isNewSubscription = true;
        }

        // Once argOffset is set, the same checks serve both forms.
        if (!isValidSeverity(parameters[argOffset], isNewSubscription)) {
            if (isNewSubscription) {
                MOut.G(this).println("Invalid severity '" + parameters[argOffset] + "'. Use '0', '1', '2', or comma-list (e.g. '0,1')");
            } else {
                MOut.G(this).println("Invalid severityse '" + parameters[argOffset] + "'. Use '0', '1', or '2'");
            }
            printUsage();
            return false;
        }
        if (!isValidEmail(parameters[argOffset + 1])) {
            // Only an invalid address sets a status code (147); the other validation failures
            // leave it unchanged. Subject and message are not checked, so empty values are sent as
            // empty strings.
            this.statusCode = 147;
            MOut.G(this).println("Invalid email address '" + parameters[argOffset + 1] + "'");
            printUsage();
            return false;
        }

        return true;
    }

    @Override
    public void runCommand() throws Exception {
        if (!isSupported(config)) {
            MOut.G(this).println("This device is not supported");
            this.statusCode = 153;
            return;
        }

        String url = "https://" + RedfishHttpUtils.getUrlIP(config.getIp()) +
                "/redfish/v1/" + "EventService/Subscriptions/";
        // An add takes a severity list such as "0,1", while an update takes one severity.
        String Severities = isNewSubscription ? getSeverities(parameters[argOffset]) : getSeverity(parameters[argOffset]);
        String Destination0 = parameters[argOffset + 1];
        String Destination1 = jsonEscape(parameters[argOffset + 2]);
        String Context = jsonEscape(parameters[argOffset + 3]);
        String template = isNewSubscription ? JSON_TEMPLATE : JSON_LEGACY_TEMPLATE;
        // Template order: severity, subject, email destination, message
        String jsonData = String.format(template, Severities, Destination1, Destination0, Context);
        if (isNewSubscription) {
            runPostCommand(url, jsonData);

        } else {
            url += parameters[0];
            runPatchCommand(url, jsonData);
        }
    }

    private boolean isValidEmail(String email) {
        return email != null && EMAIL_PATTERN.matcher(email).matches();
    }

    private static String jsonEscape(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    private void printUsage() {
        MOut.G(this).println("Usage:");
        MOut.G(this).println(" Add a new alert (auto-detected; recommended):");
        MOut.G(this).println("   redfish eventService alert setSMTP <severity> <email> <subject> <message>");
        MOut.G(this).println(" Update an existing alert (fixed-slot legacy firmware only):");
        MOut.G(this).println("   redfish eventService alert setSMTP <number> <severity> <email> <subject> <message>");
        MOut.G(this).println("Severity:");
        MOut.G(this).println(" Information : 0");
        MOut.G(this).println(" Warning     : 1");
        MOut.G(this).println(" Critical    : 2");
        MOut.G(this).println(" Multiple values (e.g. 0,1): only when adding a new alert");
        MOut.G(this).println("Email:");
        MOut.G(this).println(" Recipient email address (e.g. user@example.com)");
        MOut.G(this).println("Subject:");
        MOut.G(this).println(" Email subject line");
        MOut.G(this).println("Message:");
        MOut.G(this).println(" Email body content");
    }
}
