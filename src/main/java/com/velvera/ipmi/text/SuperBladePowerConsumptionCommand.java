/*
 * Prints the watts drawn by each present blade and their sum, and runs only on the master CMM.
 * runCommand queries the blade system with the all-query off and the blade query on, then passes
 * the blades to the static format, which builds the whole table from its array argument alone.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.blade.BladeEntity;
import com.velvera.ipmi.blade.BladeSystemEntity;

/**
 * superblade powerconsumption: the power each present blade draws, as the CMM reports it, and
 * the total.
 */
public class SuperBladePowerConsumptionCommand extends SuperBladeCommand {

	public SuperBladePowerConsumptionCommand() {
		super.setMasterCheckingRequired(true);
	}

	@Override
	public void runCommand() throws Exception {
		if (!isMaster) {
			printSlaveCMMUnavailableMessage();
			// A non-master CMM stops here with status 150, before any blade data is queried.
			statusCode = 150;
			return;
		}
		BladeSystemEntity bladeSystem = new BladeSystemEntity(config);
		bladeSystem.setEnableAllQuery(false);
		bladeSystem.setIsQueryBladeEntity(true);
		bladeSystem.getData();
		// The login result is only known after getData, so the check has to follow that call.
		if (!bladeSystem.isLoginSuccessful) {
			MOut.G(this).println("Login error!");
			statusCode = 146;
			return;
		}
		MOut.G(this).print(format(bladeSystem.getBlades()));
		statusCode = 0;
	}

	public static String format(BladeEntity[] blades) {
		// The same template is used for the header, the dashes, the blank line and the total, so
		// every column lines up: the name is left-justified in 15 characters and the value
		// right-justified in 22.
		String formatTemplate = "  %-15s | %22s |\n";
		StringBuffer sb = new StringBuffer();
		sb.append(String.format(formatTemplate, "Module", "Power Consumption (W)"));
		sb.append(String.format(formatTemplate, "------", "---------------------"));
		int sum = 0;
		for (BladeEntity b : blades) {
			// Blades whose getPresent is 0 are neither printed nor added, so two present blades at
			// 120 and 95 W give a total of 215.
			if (b.getPresent() != 0) {
				sb.append(String.format(formatTemplate, "Blade " + b.getModuleIndex(), b.getWatts()));
				sum += b.getWatts();
			}
		}
		sb.append(String.format(formatTemplate, "", ""));
		sb.append(String.format(formatTemplate, "Total", sum));
		return sb.toString();
	}
}
