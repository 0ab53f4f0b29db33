/*
 * Prints the main SMTP settings of a Redfish event service as one labelled block. After the
 * support check, a single GET of the EventService resource fills the response that the callback
 * reads through utils.getEntry. statusCodeHandler then turns the HTTP status into the command's
 * status.
 */
package com.velvera.redfish.text;

import com.velvera.ipmi.text.MOut;
import com.velvera.redfish.RedfishCommand;
import com.velvera.redfish.RedfishHttpUtils;

import java.util.HashMap;

public class SMTPListCommand extends RedfishCommand{

    @Override
    public void runCommand() throws Exception {

        if (!SMTPRedfishHelper.isSupportedRedfishSMTP(config)) {
            MOut.G(this).println("This device is not supported");
            // On an unsupported device the command stops here with status 153 and sends no
            // EventService request.
            this.statusCode = 153;
            return;
        }

        String url = "https://" + RedfishHttpUtils.getUrlIP(config.getIp())
                + SMTPRedfishHelper.URI_SUFFIX;

        RedfishHttpUtils utils = new RedfishHttpUtils();

        // Labels are padded to one width so the values line up; the password entry is not printed.
        HTTP_CALLBACK callback = () -> {
            HashMap<String, String> entryMap = utils.getEntry();
            MOut.G(this.getOriginalParser()).println("Server Address:      " + entryMap.get(SMTPRedfishHelper.SMTP_NODE_SERVER_ADDRESS));
            MOut.G(this.getOriginalParser()).println("Port Number:         " + entryMap.get(SMTPRedfishHelper.SMTP_NODE_PORT));
            MOut.G(this.getOriginalParser()).println("Connection Protocol: " + entryMap.get(SMTPRedfishHelper.SMTP_NODE_CONNECTION_PROTOCOL));
            MOut.G(this.getOriginalParser()).println("Authentication:      " + entryMap.get(SMTPRedfishHelper.SMTP_NODE_AUTHENTICATION_PROTOCOL));
            MOut.G(this.getOriginalParser()).println("User Name:           " + entryMap.get(SMTPRedfishHelper.SMTP_NODE_USERNAME));
            MOut.G(this.getOriginalParser()).println("Sender's Address:    " + entryMap.get(SMTPRedfishHelper.SMTP_NODE_SENDER_ADDRESS));

        };
        int httpStatusCode = utils.sendRedfishGet(this.config,  url);
        this.statusCode = statusCodeHandler(callback, httpStatusCode, utils.getRedfishResponse());
    }
}
