/*
 * Reads or switches the BMC's Redfish host interface through its InterfaceEnabled property.
 * preValidate picks the mode: no parameters means read, 1 means enable and 0 means disable.
 * runCommand refuses boards older than X12. It then either GETs the host interface resource and
 * prints its state or, unless checkIfSystemLockdown stops it, PATCHes the new value with basic
 * authentication.
 */
package com.velvera.redfish.text;

import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.text.MOut;
import com.velvera.redfish.BasicAuthClient;
import com.velvera.redfish.RedfishCommand;
import com.velvera.redfish.RedfishHttpUtils;

import java.util.HashMap;

public class HIStatusCommand extends RedfishCommand {

    public static final int STATE_GET = 0;
    public static final int STATE_SET_ENABLE = 1;
    public static final int STATE_SET_DISABLE = 2;
    public static final String URL_SUFFIX = "Managers/1/HostInterfaces/1";
    public static final String HOST_INTERFACE_NODE_ENABLED = "InterfaceEnabled";

    /**
     * Set by preValidate and read by runCommand; the default is a read.
     */
    private int commandState = STATE_GET;

    @Override
    public boolean preValidate() {

        boolean result = false;

        // A missing parameter array means read. An empty array, text that is not a number, or a
        // value other than 0 or 1 fails here and prints the usage.
        if (parameters != null) {
            try {
                int status = Integer.parseInt(parameters[0]);
                if ((0 <= status &&  status <= 1)) {
                    commandState = (status == 0) ? STATE_SET_DISABLE : STATE_SET_ENABLE;
                    result = true;
                }
            } catch (Exception ex) {
            }
        } else {
            result = true;
            commandState = STATE_GET;
        }

        if (!result) {
            printUsage();
        }

        return result;
    }

    @Override
    public void runCommand() throws Exception {
        byte[] guid = IPMIMessagingCommand.getSystemGUIDByIP(config.getIp());
        if (IPMIMessagingCommand.isBeforeX12(guid)) {
            MOut.G(this).println("This device is not supported");
            this.statusCode = 153;
            return;
        }

        RedfishHttpUtils utils = new RedfishHttpUtils();
        String url = "https://" + RedfishHttpUtils.getUrlIP(config.getIp())
                     + "/redfish/v1/" + URL_SUFFIX;
        if (commandState == STATE_GET) {
            int result = utils.sendRedfishGet(super.getConfig(), url);
            if (result >= 200 && result <= 210) {
                HashMap<String, String> entryMap = utils.getEntry();
                // getEntry gives properties as strings, so the JSON boolean is compared as the
                // text 'true' or 'false'. A missing or empty value ends with 149.
                String state = entryMap.get(HOST_INTERFACE_NODE_ENABLED);
                MOut.G(this).print("Host Interface state is ");
                if (state == null || state.isEmpty()) {
                    MOut.G(this).println("unknown");
                    this.statusCode = 149;
                } else {
                    // A non-empty value other than true or false prints no state word, but the
                    // usage is still shown and the command ends with 0.
                    if (state.equalsIgnoreCase("true")) {
                        MOut.G(this).println("enabled");
                    } else if (state.equalsIgnoreCase("false")) {
                        MOut.G(this).println("disabled");
                    }
                    MOut.G(this).println("");
                    printUsage();
                    this.statusCode = 0;
                }
            } else{
                MOut.G(this).println("Fail to set Host Interface. ErrorCode:" + result);
                this.statusCode = 149;
            }
        } else {
            // When the lockdown check reports true, the method returns here without sending the
            // PATCH.
            if (checkIfSystemLockdown()) {
                return ;
            }
            String template = "{\"" + HOST_INTERFACE_NODE_ENABLED + "\": %s}";
            // The value goes in unquoted as a JSON boolean, for example {"InterfaceEnabled": true}
            // to enable.
            String jsonBody = String.format(template, (commandState == STATE_SET_ENABLE) ? "true" : "false");
            BasicAuthClient client = new BasicAuthClient(super.getConfig());
            int result = client.send_https_patch(url, jsonBody);

            // Any status from 200 to 210 counts as success; other statuses end with 149 and
            // include the status code in the message.
            if (result >= 200 && result <= 210) {
                MOut.G(this).println("Done");
                this.statusCode = 0;
            } else {
                MOut.G(this).println("Fail to set Host Interface. ErrorCode:" + result);
                this.statusCode = 149;
            }
        }
    }

    private void printUsage() {
        MOut.G(this).println("Usage: redfish hostInterface status [enabled]");
        MOut.G(this).println("       enable  : 1");
        MOut.G(this).println("       disable : 0");
    }
}
