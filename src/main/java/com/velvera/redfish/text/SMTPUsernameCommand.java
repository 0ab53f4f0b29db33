/*
 * Shows or sets the SMTP user name of a Redfish event service. preValidate stores the first
 * parameter without any check, or null when there is none. runCommand confirms SMTP support, then
 * either GETs the EventService resource and prints the Username entry, or builds a PATCH body with
 * getPatchBody given a list naming Username, sets the new name and sends it. statusCodeHandler
 * receives the HTTP status and a callback that prints the result.
 */
package com.velvera.redfish.text;

import com.velvera.ipmi.text.MOut;
import com.velvera.redfish.RedfishCommand;
import com.velvera.redfish.RedfishHttpUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class SMTPUsernameCommand extends RedfishCommand {

    private String username;

    @Override
    public boolean preValidate() {

        this.username = null != parameters ? parameters[0] : null;
        return true;
    }

    @Override
    public void runCommand() throws Exception {

        RedfishHttpUtils utils = new RedfishHttpUtils();

        String url = "https://" + RedfishHttpUtils.getUrlIP(config.getIp())
                         + SMTPRedfishHelper.URI_SUFFIX;
        // The URL is built before this check, but no EventService request is made when support is
        // missing; the command then ends with status 153.
        if (!SMTPRedfishHelper.isSupportedRedfishSMTP(config)) {
            MOut.G(this).println("This device is not supported");
            this.statusCode = 153;
            return;
        }

        if (null == username) {
            HTTP_CALLBACK callback = () -> {
                HashMap<String, String> entryMap = utils.getEntry();
                MOut.G(this.getOriginalParser()).println(entryMap.get(SMTPRedfishHelper.SMTP_NODE_USERNAME));
            };
            int httpStatusCode = utils.sendRedfishGet(this.getConfig(), url);
            this.statusCode = statusCodeHandler(callback, httpStatusCode, utils.getRedfishResponse());

        } else {
            HTTP_CALLBACK callback = () -> {
                MOut.G(this.getOriginalParser()).println("Done");
            };
            List<String> whiteList = Arrays.asList("Username");
            String body = utils.getPatchBody(this.getConfig(), url, whiteList);
            body = utils.updateEntryValue(body, SMTPRedfishHelper.SMTP_NODE_USERNAME, username);
            int httpStatusCode = utils.sendRedfishPatch(this.getConfig(), url, body);

            this.statusCode = statusCodeHandler(callback, httpStatusCode, utils.getRedfishResponse());

        }

    }

}
