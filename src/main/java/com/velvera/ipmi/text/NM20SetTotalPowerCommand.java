/*
 * Validates one watt argument and sends it through action as the budget of domain 0.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMINM20Command;

/** Sets the total power budget of the entire platform, in watts (1-65535). */
public class NM20SetTotalPowerCommand extends NM20MEActionCommand {
	private int budget;

	@Override
	public boolean preValidate() {
		try {
			if (parameters != null && parameters.length == 1) {
				budget = Integer.parseInt(parameters[0]);
				// The upper bound 0xFFFF keeps the budget within 16 bits; zero and negatives fall
				// through to the usage.
				if (budget > 0 && budget <= 0xFFFF)
					return true;
			}
		} catch (NumberFormatException ex) {
		}
		MOut.G(this).println("setTotalPower <budget>");
		MOut.G(this).println("budget: total power budget in watts (1-65535)");
		return false;
	}

	void action(IPMINM20Command command) throws Exception {
		command.setTotalPowerBudget((byte) 0, budget);
	}
}
