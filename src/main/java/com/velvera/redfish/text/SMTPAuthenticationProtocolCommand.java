/*
 * Reads or sets the SMTP authentication mode of the BMC's Redfish EventService. preValidate turns
 * an optional mode number into its protocol name through SMTPRedfishHelper. With no mode,
 * runCommand GETs the service and prints the current value. Otherwise it builds a PATCH body from
 * the service's current state, with only SMTP/Authentication replaced. Unsupported devices return
 * 153.
 */
package com.velvera.redfish.text;

import com.velvera.ipmi.text.MOut;
import com.velvera.redfish.RedfishCommand;
import com.velvera.redfish.RedfishHttpUtils;

import java.util.HashMap;

public class SMTPAuthenticationProtocolCommand extends RedfishCommand {
    private String protocol = null;
    private final String usage = "Usage: redfish eventService smtp authentication [mode] \n" +
            "Mode: \n"+
            " None       : 0\n" +
            " AutoDetect : 1\n" +
            " CRAM_MD5   : 2\n" +
            " Login      : 3\n" +
            " Plain      : 4";
    @Override
    public boolean preValidate() {
        // Reset here so that a reused command object doesn't carry an earlier mode into a read.
        protocol = null;
        if(parameters != null) {
            // Only parameters[0] is checked; any further parameters are ignored.
            if (!SMTPRedfishHelper.isValidAuthenticationProtocol(parameters[0])) {
                MOut.G(this).println("Parameter is out of range.");
                MOut.G(this).println(usage);
                return false;
            }
            protocol = SMTPRedfishHelper.getAuthenticationStr(parameters[0]);
        }
        return true;
    }

    @Override
    public void runCommand() throws Exception {
        if (!SMTPRedfishHelper.isSupportedRedfishSMTP(this.config)) {
            MOut.G(this).println("This device is not supported");
            this.statusCode = 153;
            return;
        }

        RedfishHttpUtils utils = new RedfishHttpUtils();

        String url = "https://" + RedfishHttpUtils.getUrlIP(this.getConfig().getIp())
                + "/redfish/v1/EventService";


        if (protocol == null){
            // The callback goes to statusCodeHandler together with the HTTP status and the
            // response, and the value it returns becomes statusCode.
            HTTP_CALLBACK callback = () -> {
                HashMap<String, String> entryMap = utils.getEntry();
                MOut.G(this.getOriginalParser()).println(entryMap.get("SMTP/Authentication"));
                MOut.G(this.getOriginalParser()).println(usage);
            };
            int httpStatusCode = utils.sendRedfishGet(this.getConfig(), url);
            this.statusCode = statusCodeHandler(callback, httpStatusCode, utils.getRedfishResponse());
        }else{
            HTTP_CALLBACK callback = () -> {
                MOut.G(this.getOriginalParser()).println("Done");
            };
            // Other EventService settings are taken from the current body, so the PATCH changes
            // only the authentication entry.
            String body = utils.getPatchBody(this.getConfig(), url);
            body = utils.updateEntryValue(body, "SMTP/Authentication", protocol);
            int httpStatusCode = utils.sendRedfishPatch(this.getConfig(), url, body);
            this.statusCode = statusCodeHandler(callback, httpStatusCode, utils.getRedfishResponse());
        }
    }

}
