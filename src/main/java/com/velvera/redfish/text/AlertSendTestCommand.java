/*
 * Triggers the device's Redfish test-event action by posting a fixed message id once the inherited
 * support check passes; the inherited POST helper then prints the outcome and sets the status
 * code.
 */
package com.velvera.redfish.text;

import com.velvera.ipmi.text.MOut;
import com.velvera.redfish.RedfishHttpUtils;

public class AlertSendTestCommand  extends AlertSetBaseCommand{
	
	public static final String ACTION_SUFFIX_URI = "EventService/Actions/EventService.SubmitTestEvent";
	public static final String REQUEST_BODY = "{\"MessageId\":\"SMC.v1.0.TestAlert\"}";
	
	@Override
	public void runCommand() throws Exception {

		// An unsupported device gets status 153, and no request is sent.
		if (!isSupported(config)) {
			MOut.G(this).println("This device is not supported");
			statusCode = 153;
			return;
		}

		String alertURI = "https://" + RedfishHttpUtils.getUrlIP(config.getIp()) + "/redfish/v1/" + ACTION_SUFFIX_URI;

		// A 200 or 201 reply counts as success (status 0); 404 and other failures set 149, 405
		// sets 153.
		this.runPostCommand(alertURI, REQUEST_BODY);
	}
	
}
