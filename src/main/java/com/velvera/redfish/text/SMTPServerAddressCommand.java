/*
 * Shows or sets the SMTP server address of a Redfish event service. preValidate accepts an IPv4 or
 * IPv6 literal, or a name that passes IPMILanCommand.isValidateDomain, and stores it for
 * runCommand. runCommand GETs the EventService resource and prints the current address when none
 * was given, or PATCHes the new one. Both paths report through statusCodeHandler, with callbacks
 * that print the value or Done.
 */
package com.velvera.redfish.text;

import com.velvera.ipmi.IPMILanCommand;
import com.velvera.ipmi.text.MOut;
import com.velvera.redfish.RedfishCommand;
import com.velvera.redfish.RedfishHttpUtils;

import java.util.HashMap;

public class SMTPServerAddressCommand extends RedfishCommand {

    private String address = null;

    @Override
    public boolean preValidate() {

        // Reset each time so that a run without a parameter reads the current value rather than
        // writing an address kept from a previous call.
        address = null;

        if (parameters != null) {

            if (SMTPRedfishHelper.isValidServerAddress(parameters[0])
                        || IPMILanCommand.isValidateDomain(parameters[0])) {
                address = parameters[0];
            } else {

                MOut.G(this).println("Server Address is invalid");
                return false;
            }
        }

        return true;
    }

    @Override
    public void runCommand() throws Exception {

        if (!SMTPRedfishHelper.isSupportedRedfishSMTP(config)) {
            MOut.G(this).println("This device is not supported");
            this.statusCode = 153;
            return;
        }

        RedfishHttpUtils utils = new RedfishHttpUtils();

        String url = "https://" + RedfishHttpUtils.getUrlIP(config.getIp())
                         + SMTPRedfishHelper.URI_SUFFIX;

        if (address == null) {
            HTTP_CALLBACK callback = () -> {
                HashMap<String, String> entryMap = utils.getEntry();
                MOut.G(this.getOriginalParser()).println(entryMap.get(SMTPRedfishHelper.SMTP_NODE_SERVER_ADDRESS));
            };
            int httpStatusCode = utils.sendRedfishGet(this.getConfig(), url);
            this.statusCode = statusCodeHandler(callback, httpStatusCode, utils.getRedfishResponse());

        } else {

            HTTP_CALLBACK callback = () -> {
                MOut.G(this.getOriginalParser()).println("Done");
            };
            // Unlike the username, password and sender commands, this command calls getPatchBody
            // without a property list.
            String body = utils.getPatchBody(super.getConfig(), url);
            body = utils.updateEntryValue(body, SMTPRedfishHelper.SMTP_NODE_SERVER_ADDRESS, address);
            int httpStatusCode = utils.sendRedfishPatch(super.getConfig(), url, body);

            this.statusCode = statusCodeHandler(callback, httpStatusCode, utils.getRedfishResponse());
        }
    }
}
