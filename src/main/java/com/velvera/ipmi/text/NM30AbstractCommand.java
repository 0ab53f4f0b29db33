package com.velvera.ipmi.text;

import com.velvera.ipmi.DeviceInfo;
import com.velvera.ipmi.IPMIMessage;
import com.velvera.ipmi.nm.Common;
import com.velvera.ipmi.nm.sensor.CUPSSensor;
import com.velvera.ipmi.nm.sensor.SensorDefine;

/**
 * Base for the Node Manager 3.0 (CUPS) commands: the NM 2.0 checks and set-up, then the NM
 * version (low nibble of byte 11 of the NM device's Get Device ID reply) must be 3 or later.
 */
public abstract class NM30AbstractCommand extends NM20AbstractCommand {

	public abstract void runNM30Command() throws Exception;

	@Override
	public void runNM20Command() throws Exception {
		int version;
		try {
			DeviceInfo deviceID = ipmiNM20Command.getDeviceID();
			// Only the low nibble counts. For example, 23h gives version 3 and passes the check.
			version = deviceID.raw[11] & 0x0F;
		} catch (Exception ex) {
			MOut.G(this).println(ex.getMessage());
			statusCode = 148;
			return;
		}
		if (version < 3) {
			MOut.G(this).println("This device does not support Node Manager 3.0");
			// 153 is the status used for unsupported devices, as in NMAbstractCommand.
			statusCode = 153;
			return;
		}
		// Reached only for NM 3.0 or later. The subclass sets statusCode itself.
		runNM30Command();
	}

	/**
	 * Reads one CUPS utilization sensor of the ME (BEh core, BFh IO, C0h memory) and prints it in
	 * percent, N/A when it has no reading.
	 */
	protected void printCUPSSensor(int sensor) {
		SensorDefine define = Common.SENSOR_DEFINES.get(sensor);
		IPMIMessage res = ipmiNM20Command.getSensorReadingCommand((byte) sensor);
		// A null reply prints no completion code text. Both cases end with 148.
		if (res == null || res.completionCode != 0) {
			MOut.G(this).println("Get " + define.getName() + " failed"
					+ (res == null ? "" : ": " + com.velvera.ipmi.GlobalDefine.getCompletionCodeString(res.completionCode)));
			statusCode = 148;
			return;
		}
		// A negative reading means the sensor has no value and prints as N/A.
		int reading = new CUPSSensor(define, res.data, null).getReading();
		MOut.G(this).println(define.getName() + " = " + (reading < 0 ? "N/A" : reading + " %"));
		statusCode = 0;
	}
}
