package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMISDRCommand;
import com.velvera.ipmi.nm.sensor.GetSensor;

/**
 * Lists the Node Manager device's sensors (threshold ones with their limits, then the discrete
 * ones); sensors that do not answer are left out.
 */
public class NM20SensorCommand extends NM20AbstractCommand {

	@Override
	public void runNM20Command() throws Exception {
		new GetSensor(ipmiNM20Command, new IPMISDRCommand(ipmiInterfaceForNM)).execute();
		// Status is 0 whenever execute returns. Sensors that do not answer are left out rather
		// than treated as errors.
		statusCode = 0;
	}
}
