/*
 * Writes a new SMTP password to a Redfish event service. preValidate requires a parameter and
 * stores its first element. runCommand checks SMTP support, builds a PATCH body from the
 * EventService resource, sets the password entry and sends it, then prints Done through the
 * callback given to statusCodeHandler. Unlike the other SMTP commands it has no read mode, because
 * a missing parameter is rejected.
 */
package com.velvera.redfish.text;

import com.velvera.ipmi.text.MOut;
import com.velvera.redfish.RedfishCommand;
import com.velvera.redfish.RedfishHttpUtils;

import java.util.Arrays;
import java.util.List;

public class SMTPPasswordCommand extends RedfishCommand {

    private String password;

    @Override
    public boolean preValidate() {

        if (null == parameters) {
            MOut.G(this).println("Password cannot be empty");
            MOut.G(this).println("Usage: redfish eventService smtp passowrd <passowrd>");
            return false;
        }
        this.password = parameters[0];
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
        HTTP_CALLBACK callback = () -> {
            MOut.G(this.getOriginalParser()).println("Done");
        };
        // Passes a list naming only Password to getPatchBody, while the port and server address
        // commands call it without a list.
        List<String> whiteList = Arrays.asList("Password");
        String body = utils.getPatchBody(this.getConfig(), url, whiteList);
        body = utils.updateEntryValue(body, SMTPRedfishHelper.SMTP_NODE_PASSWORD, password);
        int httpStatusCode = utils.sendRedfishPatch(this.getConfig(), url, body);

        this.statusCode = statusCodeHandler(callback, httpStatusCode, utils.getRedfishResponse());
    }
}
