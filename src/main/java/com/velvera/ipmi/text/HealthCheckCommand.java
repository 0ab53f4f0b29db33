package com.velvera.ipmi.text;

import com.velvera.ipmi.GlobalDefine;
import com.velvera.ipmi.IPMIChassisCommand;
import com.velvera.ipmi.IPMIGlobalCommand;
import com.velvera.ipmi.IPMIMessage;
import com.velvera.ipmi.MessageCenter;
import com.velvera.ipmi.SelfTestResultInfo;

/**
 * healthCheck: the BMC self test result (Get Self Test Results) and the faults that Get Chassis
 * Status reports (byte 1: bit 1 power overload, bit 2 interlock, bit 3 power fault, bit 4 power
 * control fault; byte 3: bit 0 chassis intrusion, bit 2 drive fault, bit 3 cooling/fan fault).
 * Status 0 when all is well, 149 when a fault is found.
 */
public class HealthCheckCommand extends SuperBladeCommand {
	/**
	 * The array index is the bit number. A null entry marks a bit that is not a fault and is never
	 * counted.
	 */
	static final String[] POWER_FAULTS = {null, "Power overload", "Power interlock active", "Main power fault",
			"Power control fault"};
	static final String[] CHASSIS_FAULTS = {"Chassis intrusion", null, "Drive fault", "Cooling/fan fault"};

	public void runCommand() throws Exception {
		int problems = 0;
		IPMIGlobalCommand globalCommand = new IPMIGlobalCommand(getIPMIInterface());
		SelfTestResultInfo selfTest = globalCommand.getSelfTestResult();
		if (selfTest == null) {
			MOut.G(this).println("BMC self test    : unknown (" + MessageCenter.getInstance().getMessage() + ")");
			problems++;
		} else {
			MOut.G(this).println("BMC self test    : " + selfTest.getDescriptionInfo());
			// 0x55 (no error) and 0x56 (self test not implemented) both count as healthy. Any
			// other code adds one problem.
			if ((selfTest.getResult() & 0xFF) != 0x55 && (selfTest.getResult() & 0xFF) != 0x56)
				problems++;
		}

		IPMIMessage resMessage = new IPMIChassisCommand(getIPMIInterface()).getChassisStatusCommand();
		// At least three data bytes are required, because byte 3 is read as data[2].
		if (resMessage == null || resMessage.completionCode != 0 || resMessage.data == null || resMessage.data.length < 3) {
			MOut.G(this).println("Chassis status   : unknown ("
					+ (resMessage == null ? "no response" : GlobalDefine.getCompletionCodeString(resMessage.completionCode)) + ")");
			problems++;
		} else {
			problems += report(resMessage.data[0], POWER_FAULTS);
			problems += report(resMessage.data[2], CHASSIS_FAULTS);
		}
		MOut.G(this).println(problems == 0 ? "System health: OK" : "System health: " + problems + " problem(s) found");
		// One or more problems of any kind give status 149.
		statusCode = problems == 0 ? 0 : 149;
	}

	/**
	 * Counts one problem for each named bit that is set. Example: bits 0x0A with POWER_FAULTS
	 * reports bit 1 (overload) and bit 3 (main power fault) and returns 2.
	 */
	int report(byte bits, String[] names) {
		int count = 0;
		for (int i = 0; i < names.length; i++) {
			if (names[i] != null && (bits & (1 << i)) != 0) {
				MOut.G(this).println("Fault            : " + names[i]);
				count++;
			}
		}
		return count;
	}
}
