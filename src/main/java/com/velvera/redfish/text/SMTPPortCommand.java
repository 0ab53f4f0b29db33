/*
 * Shows or sets the SMTP port of a Redfish event service. preValidate checks the optional
 * parameter with isValidPort and keeps it as text. runCommand GETs the EventService resource and
 * prints the port when none was given, otherwise it PATCHes the new value. Each path hands its
 * HTTP status and a printing callback to statusCodeHandler.
 */
package com.velvera.redfish.text;

import com.velvera.ipmi.text.MOut;
import com.velvera.redfish.RedfishCommand;
import com.velvera.redfish.RedfishHttpUtils;

import java.util.HashMap;

public class SMTPPortCommand extends RedfishCommand{

    private String port = null;
    @Override
    public boolean preValidate(){

        // Cleared on every call so that a later run without an argument reads the port instead of
        // writing a stale one.
        port = null;

        if (parameters != null) {
            if(SMTPRedfishHelper.isValidPort(parameters[0])){
                port = parameters[0];

            }else{
                MOut.G(this).println("The port number must be between 1 and 65535.");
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

        if (port == null) {
            HTTP_CALLBACK callback = () -> {
                HashMap<String, String> entryMap = utils.getEntry();
                MOut.G(this.getOriginalParser()).println(entryMap.get(SMTPRedfishHelper.SMTP_NODE_PORT));
            };
            int httpStatusCode = utils.sendRedfishGet(this.getConfig(), url);
            this.statusCode = statusCodeHandler(callback, httpStatusCode, utils.getRedfishResponse());

        } else {
            HTTP_CALLBACK callback = () -> {
                MOut.G(this.getOriginalParser()).println("Done");
            };
            String body = utils.getPatchBody(this.getConfig(), url);
            // The port is stored as text but written as an Integer; isValidPort has already parsed
            // it, so valueOf cannot throw here. Example: "587" is sent as 587.
            body = utils.updateEntryValue(body, SMTPRedfishHelper.SMTP_NODE_PORT, Integer.valueOf(port));
            int httpStatusCode = utils.sendRedfishPatch(this.getConfig(), url, body);

            this.statusCode = statusCodeHandler(callback, httpStatusCode, utils.getRedfishResponse());
        }

    }
}
