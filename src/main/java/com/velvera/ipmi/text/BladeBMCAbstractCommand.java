package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMB;
import com.velvera.ipmi.blade.BladeEntity;
import com.velvera.ipmi.blade.BladeSystemEntity;

import java.util.function.Predicate;

/**
 * Per-blade command that talks to the blade's own BMC (SIMBL) through the CMM over IPMB, as
 * BladeBMCDHCPCommand does: checks the master CMM, the blade index, that the blade is there and
 * has a BMC, then hands runOnBMC an IPMB interface bound to the blade.
 */
public abstract class BladeBMCAbstractCommand extends SuperBladeCommand {
	protected int bladeIndex;

	public BladeBMCAbstractCommand() {
		super.setMasterCheckingRequired(true);
	}

	@Override
	public boolean preValidate() {
		try {
			// An index word that is not numeric or is above 127 is reported as out of range
			// instead of throwing.
			bladeIndex = Byte.parseByte(preParameters.get(1));
		} catch (NumberFormatException e) {
			MOut.G(this).println("blade Index out of range");
			return false;
		}
		int maxBladeSize = getBladeMaxSize();
		if ((bladeIndex < 1) || (bladeIndex > maxBladeSize)) {
			MOut.G(this).println("blade Index out of range");
			return false;
		}
		return true;
	}

	@Override
	public void runCommand() throws Exception {
		if (!isMaster) {
			printSlaveCMMUnavailableMessage();
			statusCode = 150;
			return;
		}
		// Only blade entities are queried. A failed login ends with 146 before the blade array is
		// read.
		BladeSystemEntity bladeSystem = new BladeSystemEntity(config);
		bladeSystem.setEnableAllQuery(false);
		bladeSystem.setIsQueryBladeEntity(true);
		bladeSystem.getData();
		if (!bladeSystem.isLoginSuccessful) {
			MOut.G(this).println("Login error!");
			statusCode = 146;
			return;
		}
		// Blade indexes start at 1, and preValidate keeps bladeIndex within 1..getBladeMaxSize.
		BladeEntity bladeEntity = bladeSystem.getBlades()[bladeIndex - 1];
		if (bladeEntity.getPresent() == 0) {
			MOut.G(this).println("Blade " + bladeIndex + " is not presented");
			statusCode = 151;
			return;
		}
		if (!bladeEntity.isSimCardDetectPin()) {
			MOut.G(this).println("BMC Not Installed");
			statusCode = 149;
			return;
		}
		IPMB ipmb = new IPMB(ipmiCMMOEMCommand.getIPMIInterface());
		// Type 1 with the blade index as channel routes the requests through the CMM to that
		// blade's BMC.
		ipmb.setIpmbType(1);
		ipmb.setChannel((byte) bladeIndex);
		runOnBMC(ipmb);
	}

	/**
	 * The work on the blade BMC; parameters are the words after the command.
	 */
	protected abstract void runOnBMC(IPMB ipmb) throws Exception;

	/**
	 * For preValidate of the user jobs: the words after the command are count, the first a user ID
	 * of one or two digits, and the words pass more; else usage is printed.
	 */
	protected boolean userWords(int count, Predicate<String[]> more, String usage) {
		// The ID may have at most two digits (99 at most), so it always fits a byte. The more
		// predicate runs only after the word count matched, so it can index the words it expects.
		if (parameters == null || parameters.length != count || !parameters[0].matches("\\d{1,2}") || !more.test(parameters)) {
			MOut.G(this).println(usage);
			return false;
		}
		return true;
	}

	protected boolean userWords(int count, String usage) {
		return userWords(count, p -> true, usage);
	}

	/**
	 * Failure uses 149, the same code as a missing BMC.
	 */
	protected void done(boolean result) {
		if (result) {
			MOut.G(this).println("Done");
			statusCode = 0;
		} else {
			MOut.G(this).println("Failed");
			statusCode = 149;
		}
	}
}
