/*
 * With exactly one numeric argument, reads the node manager alert destination, sets it to channel
 * 1 with the parsed destination selector and alert string selector 0, and writes it back. With any
 * other argument count it only reads the destination. It then prints that no receiver is
 * registered when bit 0x80 of the channel number is set, and otherwise prints the current
 * selector. Parse errors give status 147 and node manager errors give 148.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMINM20Command;

public class NM20AlertCommand extends NM20AbstractCommand {

	@Override
	public void runNM20Command() throws Exception {
		if(parameters != null && parameters.length == 1) {
			byte seq = 0;
			String para1 = parameters[0];
			try {
				// Values above 127 wrap to negative bytes; for example, 200 is stored as -56.
				seq = (byte) Integer.parseInt(para1);
			} catch (NumberFormatException ex) {
				MOut.G(this).print(ex.getMessage());
				statusCode = 147;
				return;
			}
			
			IPMINM20Command.NodeManagerAlertDestination alert = ipmiNM20Command.getNodeManagerAlertDestination();
			alert.channelNumber = (byte) 0x01;
			alert.destinationSelector = seq;
			alert.alertStringSelector = 0;
			
			try {
				ipmiNM20Command.setNodeManagerAlertDestination(alert);
			} catch (Exception ex) {
				MOut.G(this).print(ex.getMessage());
				statusCode = 148;
				return;
			}
			MOut.G(this).println("Done");
			statusCode = 0;
			return;
		}
		

		IPMINM20Command.NodeManagerAlertDestination alert = null;

		try {
			alert = ipmiNM20Command.getNodeManagerAlertDestination();
		} catch (Exception ex) {
			MOut.G(this).println(ex.getMessage());
			statusCode = 148;
			return;
		}
		// A null reply is treated like a failed call and gives status 148.
		if (alert == null) {
			MOut.G(this).println("Call getNodeManagerStatistics failed");
			statusCode = 148;
			return;
		}

		if ((byte) (alert.channelNumber & 0x80) == (byte) 0x80) {
			MOut.G(this).println("Destination receiver not registered");
		} else {
			MOut.G(this).println("Destination selector = " + alert.destinationSelector);
		}
		statusCode = 0;
		return;
	}

}
