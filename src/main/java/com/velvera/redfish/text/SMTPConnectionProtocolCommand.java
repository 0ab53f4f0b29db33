/*
 * Sets or shows the SMTP connection protocol of a Redfish event service. preValidate turns an
 * optional numeric mode into the protocol name and stores it in a field that runCommand reads.
 * When no mode was given, runCommand GETs the EventService resource and prints the current
 * protocol with the usage text; otherwise it builds a PATCH body holding the new name and sends
 * it. Both paths first confirm Redfish SMTP support, then pass the HTTP status and an output
 * callback to statusCodeHandler.
 */
package com.velvera.redfish.text;

import com.velvera.ipmi.text.MOut;
import com.velvera.redfish.RedfishCommand;
import com.velvera.redfish.RedfishHttpUtils;

import java.util.HashMap;

public class SMTPConnectionProtocolCommand extends RedfishCommand{

    private String protocol = null;
    /**
     * The mode numbers in this text are the ones SMTPRedfishHelper.getConnectionStr accepts, so
     * the two must change together.
     */
    private final String usage = "Usage: redfish eventService smtp protocol [mode] \n" +
                                 "Mode: \n"+
                                 " None       : 0\n"+
                                 " AutoDetect : 1\n"+
                                 " StartTLS   : 2\n"+
                                 " TLS_SSL    : 3";
    @Override
    public boolean preValidate() {
        // Reset on every call so that a run without a parameter reads the current value instead of
        // reusing a mode from an earlier call.
        protocol = null;
        if (parameters != null) {
            if(!SMTPRedfishHelper.isValidConnectionProtocol(parameters[0])){
                MOut.G(this).println("Parameter is out of range.");
                MOut.G(this).println(usage);
                return false;
            }
            // Example: "2" becomes "StartTLS", the value later written into the PATCH body.
            protocol = SMTPRedfishHelper.getConnectionStr(parameters[0]);
        }
        return true;
    }

    @Override
    public void runCommand() throws Exception {

        if (!SMTPRedfishHelper.isSupportedRedfishSMTP(config)) {
            MOut.G(this).println("This device is not supported");
            statusCode = 153;
            return;
        }

        RedfishHttpUtils utils = new RedfishHttpUtils();

        String url = "https://" + RedfishHttpUtils.getUrlIP(config.getIp())
                         + SMTPRedfishHelper.URI_SUFFIX;
        if (protocol == null) {
            HTTP_CALLBACK callback = () -> {
                HashMap<String, String> entryMap = utils.getEntry();
                MOut.G(this.getOriginalParser()).println(entryMap.get(SMTPRedfishHelper.SMTP_NODE_CONNECTION_PROTOCOL));
                MOut.G(this.getOriginalParser()).println(usage);
            };
            int httpStatusCode = utils.sendRedfishGet(this.getConfig(), url);
            this.statusCode = statusCodeHandler(callback, httpStatusCode, utils.getRedfishResponse());
        }
        else{
            HTTP_CALLBACK callback = () -> {
                MOut.G(this.getOriginalParser()).println("Done");
            };
            String body = utils.getPatchBody(this.getConfig(), url);
            body = utils.updateEntryValue(body, SMTPRedfishHelper.SMTP_NODE_CONNECTION_PROTOCOL, protocol);
            int httpStatusCode = utils.sendRedfishPatch(this.getConfig(), url, body);

            this.statusCode = statusCodeHandler(callback, httpStatusCode, utils.getRedfishResponse());
        }
    }
}
