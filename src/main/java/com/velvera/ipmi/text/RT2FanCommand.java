/*
 * Runs one check, not a loop. The limits come from preValidate. runCommand reads every SDR record
 * to find RT1 and RT2 and converts their raw readings. It changes the fan mode through
 * IPMIOEMCommand only when RT2 minus RT1 leaves the band between the limits.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIOEMCommand;
import com.velvera.ipmi.IPMISDRCommand;
import com.velvera.ipmi.SDRInfo;
import com.velvera.ipmi.SDRRecord;

import java.util.ArrayList;

/**
 * rt2fan <lowLimit> <highLimit>: reads the temperature sensors RT1 and RT2 and sets the fan mode
 * from their difference: above highLimit the fans go to full speed, below lowLimit back to
 * standard, in between the mode is left as it is.
 */
public class RT2FanCommand extends SuperBladeCommand {

	/**
	 * Set by preValidate before runCommand uses them. Equal limits pass, and then only that exact
	 * difference leaves the mode unchanged.
	 */
	double lowLimit;
	double highLimit;

	@Override
	public boolean preValidate() {
		if (parameters == null || parameters.length != 2) {
			printUsage();
			return false;
		}
		try {
			lowLimit = Double.parseDouble(parameters[0]);
			highLimit = Double.parseDouble(parameters[1]);
		} catch (NumberFormatException e) {
			printUsage();
			return false;
		}
		if (lowLimit > highLimit) {
			MOut.G(this).println("lowLimit must not be above highLimit");
			printUsage();
			return false;
		}
		return true;
	}

	void printUsage() {
		MOut.G(this).println("Usage: rt2fan <lowLimit> <highLimit>");
		MOut.G(this).println("  Fans run at full speed while RT2 - RT1 is above highLimit,");
		MOut.G(this).println("  and in standard mode while it is below lowLimit (degrees C).");
	}

	@Override
	public void runCommand() throws Exception {
		IPMISDRCommand ipmiSDRCommand = new IPMISDRCommand(ipmiCMMOEMCommand.getIPMIInterface());
		SDRInfo sdrInfo = ipmiSDRCommand.getSDRRepositoryInfoModal();
		if (sdrInfo == null) {
			MOut.G(this).println("Can not get SDR information");
			statusCode = 149;
			return;
		}
		// The record count from the repository info sizes the walk. Names are trimmed and matched
		// ignoring case, and if a name appears twice, the later record wins.
		ArrayList sdrList = ipmiSDRCommand.getSDRsEx(sdrInfo.getRecordCount());
		Double rt1 = null, rt2 = null;
		for (Object o : sdrList) {
			SDRRecord record = (SDRRecord) o;
			String name = record.getSensorName().trim();
			if (name.equalsIgnoreCase("RT1") || name.equalsIgnoreCase("RT2")) {
				// The reading is masked to 0-255, so a negative byte becomes its unsigned value
				// before the record's own conversion.
				int raw = ipmiSDRCommand.getSensorReading(record.getSensorNumber()) & 0xff;
				double value = record.calSensorReading(raw);
				if (name.equalsIgnoreCase("RT1")) {
					rt1 = value;
				} else {
					rt2 = value;
				}
			}
		}
		if (rt1 == null || rt2 == null) {
			MOut.G(this).println("This device has no RT1/RT2 temperature sensors");
			statusCode = 153;
			return;
		}
		// For example, RT1 30 and RT2 38 give 8. With limits 3 and 6 that sets Full, a difference
		// of 5 would leave the mode, and 2 would set Standard. The comparisons are strict.
		double delta = rt2 - rt1;
		MOut.G(this).println(String.format("RT1 = %.2f C, RT2 = %.2f C, RT2 - RT1 = %.2f C", rt1, rt2, delta));

		IPMIOEMCommand ipmiOEMCommand = new IPMIOEMCommand(ipmiCMMOEMCommand.getIPMIInterface());
		try {
			if (delta > highLimit) {
				ipmiOEMCommand.setFANSpeedMode(IPMIFanModeCommand.FULL);
				MOut.G(this).println("Fan mode set to Full");
			} else if (delta < lowLimit) {
				ipmiOEMCommand.setFANSpeedMode(IPMIFanModeCommand.STANDARD);
				MOut.G(this).println("Fan mode set to Standard");
			} else {
				MOut.G(this).println("Fan mode unchanged");
			}
			statusCode = 0;
		} catch (Exception e) {
			MOut.G(this).println("Set fan mode failed: " + e.getMessage());
			statusCode = 149;
		}
	}
}
