package com.velvera.ipmi.text;

import com.velvera.ipmi.ByteUtility;

/**
 * Tells whether the device has Node Manager (an NM OEM SDR) and where it runs: in the BMC or on
 * another controller reached over IPMB, with the numbers of its event sensors.
 */
public class NMDetectCommand extends NMAbstractCommand {

	@Override
	public void runNMCommand() throws Exception {
		// Reaching this point means the base class found an NM OEM SDR.
		MOut.G(this).println("Node Manager is detected");
		// The channel prints in decimal and the slave address in hex.
		if (nmOEMSDR.isIPMB())
			MOut.G(this).println("Location                  = IPMB channel " + nmOEMSDR.getChannel() + ", slave address "
					+ ByteUtility.byteToHex(nmOEMSDR.getSlaveAddress()) + "h");
		else
			MOut.G(this).println("Location                  = BMC");
		// Sensor numbers are printed in hex with an h suffix.
		MOut.G(this).println("Health Event Sensor       = " + ByteUtility.byteToHex(nmOEMSDR.getHealthEventSensor()) + "h");
		MOut.G(this).println("Exception Event Sensor    = " + ByteUtility.byteToHex(nmOEMSDR.getExceptionEventSensor()) + "h");
		MOut.G(this).println("Operational Capabilities  = " + ByteUtility.byteToHex(nmOEMSDR.getOperationalCapabilitiesSensor()) + "h");
		MOut.G(this).println("Alert Threshold Exceeded  = " + ByteUtility.byteToHex(nmOEMSDR.getAlertThresholdExceededSensor()) + "h");
		statusCode = 0;
	}
}
