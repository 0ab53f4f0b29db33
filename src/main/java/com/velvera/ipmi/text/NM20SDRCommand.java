/*
 * Prints the Node Manager OEM SDR held in nmOEMSDR, first as its own toString and then field by
 * field: the device's slave address and channel, and its four event sensor numbers in hex.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.ByteUtility;

/**
 * Prints the Node Manager OEM SDR: where the Node Manager device is and its event sensors.
 */
public class NM20SDRCommand extends NM20AbstractCommand {

	@Override
	public void runNM20Command() throws Exception {
		// nmOEMSDR is read without a null check, so this method relies on it being set before
		// runNM20Command is called.
		MOut.G(this).println(nmOEMSDR.toString());
		MOut.G(this).println("Slave Address                  = " + ByteUtility.byteToHex(nmOEMSDR.getSlaveAddress()) + "h");
		// The channel is printed in decimal, while every other field is printed in hex with an h
		// suffix.
		MOut.G(this).println("Channel                        = " + nmOEMSDR.getChannel());
		MOut.G(this).println("Health Event Sensor            = " + ByteUtility.byteToHex(nmOEMSDR.getHealthEventSensor()) + "h");
		MOut.G(this).println("Exception Event Sensor         = " + ByteUtility.byteToHex(nmOEMSDR.getExceptionEventSensor()) + "h");
		MOut.G(this).println("Operational Capabilities Sensor = " + ByteUtility.byteToHex(nmOEMSDR.getOperationalCapabilitiesSensor()) + "h");
		MOut.G(this).println("Alert Threshold Exceeded Sensor = " + ByteUtility.byteToHex(nmOEMSDR.getAlertThresholdExceededSensor()) + "h");
		statusCode = 0;
	}
}
