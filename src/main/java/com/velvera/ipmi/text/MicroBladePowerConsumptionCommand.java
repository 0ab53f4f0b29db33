/*
 * Builds a two-column table of current power draw for eight power supply slots, each queried
 * through ipmiMicroBladeOEMCommand, then adds a total row and prints the whole table at once.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.microblade.PowerSupplyInfo;

public class MicroBladePowerConsumptionCommand extends MicroBladeCommand {
	
	@Override
	public void runCommand() throws Exception {
		StringBuffer sb = new StringBuffer();
		// The module name is left-justified in 15 characters and the value right-justified in 22,
		// so the header, rows and total line up.
		String formatTemplate = "  %-15s | %22s |\n";
		int sum = 0, pc = 0;
		
		sb.append(String.format(formatTemplate, "Module", "Power Consumption (W)"));
		sb.append(String.format(formatTemplate, "------", "---------------------"));
		
		// each power supply slot; absent ones add nothing to the total
		for (int i=0; i<8; i++) {			
			PowerSupplyInfo powerSupplyInfo = ipmiMicroBladeOEMCommand.getPowerSupply((byte)i, (byte)1);
			// Reset for each slot so that an absent supply adds 0, not the previous slot's
			// reading.
			pc = 0;
			if (powerSupplyInfo.isPresent()) {
				pc = powerSupplyInfo.getCurPowerConsumption();
				sb.append(String.format(formatTemplate, "PS " + PowerSupplyInfo.getIndex(i), pc));
			}			
			
			sum += pc;
		}

		// total
		sb.append(String.format(formatTemplate, "", ""));
		// Example: slots drawing 500 W and 450 W with the rest absent give Total 950.
		sb.append(String.format(formatTemplate, "Total", sum));
		
		MOut.G(this).print(sb.toString());
		
		statusCode = 0;
	}	
}
