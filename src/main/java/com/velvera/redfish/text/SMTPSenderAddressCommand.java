/*
 * Shows or sets the sender address used for SMTP notifications on a Redfish event service.
 * preValidate keeps the first parameter, or null when none was given, and rejects it unless
 * isValidEMailAddress accepts it. runCommand checks SMTP support, then either GETs the
 * EventService resource and prints the FromAddress entry or PATCHes a new one. Output goes through
 * callbacks handed to statusCodeHandler together with the HTTP status.
 */
package com.velvera.redfish.text;

import com.velvera.ipmi.text.MOut;
import com.velvera.redfish.RedfishCommand;
import com.velvera.redfish.RedfishHttpUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class SMTPSenderAddressCommand extends RedfishCommand {

    private String address;

    @Override
    public boolean preValidate() {

        this.address = null != parameters ? parameters[0] : null;
        // Null skips the check and selects read mode later in runCommand.
        if (null != address && !SMTPRedfishHelper.isValidEMailAddress(address)) {
            MOut.G(this).println("This is invalid email address");
            return false;
        }
        return true;
    }

    @Override
    public void runCommand() throws Exception {

        RedfishHttpUtils utils = new RedfishHttpUtils();

        String url = "https://" + RedfishHttpUtils.getUrlIP(config.getIp())
                         + SMTPRedfishHelper.URI_SUFFIX;

        if (!SMTPRedfishHelper.isSupportedRedfishSMTP(config)) {
            MOut.G(this).println("This device is not supported");
            this.statusCode = 153;
            return;
        }

        if (null == address) {

            HTTP_CALLBACK callback = () -> {
                HashMap<String, String> entryMap = utils.getEntry();
                MOut.G(this.getOriginalParser()).println(entryMap.get(SMTPRedfishHelper.SMTP_NODE_SENDER_ADDRESS));
            };
            int httpStatusCode = utils.sendRedfishGet(this.getConfig(), url);

            this.statusCode = statusCodeHandler(callback, httpStatusCode, utils.getRedfishResponse());

        } else {
            HTTP_CALLBACK callback = () -> {
                MOut.G(this.getOriginalParser()).println("Done");
            };
            // Passes a list naming only FromAddress to getPatchBody, as the username and password
            // commands do for their own property.
            List<String> whiteList = Arrays.asList("FromAddress");
            String body = utils.getPatchBody(this.getConfig(), url, whiteList);
            body = utils.updateEntryValue(body, SMTPRedfishHelper.SMTP_NODE_SENDER_ADDRESS, address);
            int httpStatusCode = utils.sendRedfishPatch(this.getConfig(), url, body);

            this.statusCode = statusCodeHandler(callback, httpStatusCode, utils.getRedfishResponse());
        }
    }
}
