package com.velvera.ipmi.text;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.IPMINM20Command;

/**
 * Prints Node Manager statistics of one mode: 01h global power, 02h inlet temperature, 03h
 * throttling, 04h volumetric airflow, 05h outlet airflow temperature, 06h chassis power, 11h-13h
 * per policy power, trigger and throttling (these need a policy ID).
 */
public class NM20StatisticsCommand extends NM20AbstractCommand {
	static final String USAGE = "statistics <mode> [<domainId> [policyId]]";

	@Override
	public boolean preValidate() {
		return numbers(1, 3, USAGE);
	}

	@Override
	public void runNM20Command() throws Exception {
		// Failures are handled by failed(e), and statusCode is set to 0 only after the statistics
		// print.
		byte mode = arg(0, 0);
		IPMINM20Command.NodeManagerStatistics stat;
		try {
			stat = ipmiNM20Command.getNodeManagerStatistics(mode, arg(1, 0), arg(2, 0));
		} catch (Exception e) {
			failed(e);
			return;
		}
		print(stat, mode, MOut.G(this));
		statusCode = 0;
	}

	/**
	 * Suffix for each mode. Modes not listed here, such as 12h (policy trigger), print bare
	 * numbers.
	 */
	static String unit(byte mode) {
		switch (mode) {
		case 0x01:
		case 0x06:
		case 0x11:
			return " w";
		case 0x02:
		case 0x05:
			return " C";
		case 0x03:
		case 0x13:
			return " %";
		case 0x04:
			return " (1/10 CFM)";
		default:
			return "";
		}
	}

	/** Values LSB first; state: bit 4 enabled, 5 operational, 6 measurements in progress, 7 activated. */
	public static void print(IPMINM20Command.NodeManagerStatistics stat, byte mode, MOut mOut) {
		String u = unit(mode);
		// Each value is two bytes, LSB first. For example, bytes 2Ch 01h print as 300.
		mOut.println("Current          = " + ByteUtility.twoBytesToIntLSB(stat.current) + u);
		mOut.println("Minimum          = " + ByteUtility.twoBytesToIntLSB(stat.minimum) + u);
		mOut.println("Maximum          = " + ByteUtility.twoBytesToIntLSB(stat.maximum) + u);
		mOut.println("Average          = " + ByteUtility.twoBytesToIntLSB(stat.average) + u);
		mOut.println("Time             = " + ByteUtility.fourByteToDateFormat2(stat.timeStamp));
		mOut.println("Reporting Period = " + ByteUtility.fourBytesToLongByLSBFirst(stat.statisticsReportingPeriod) + " s");
		byte s = stat.domainIdAndPolicyState;
		// The low nibble holds the domain and the high bits hold the state. For example, 31h
		// prints domain 1, Enabled, Operational, Measurements suspended.
		mOut.println("Domain ID        = " + (s & 0x0F));
		mOut.println("State            = " + ((s & 0x10) != 0 ? "Enabled" : "Disabled") + ", "
				+ ((s & 0x20) != 0 ? "Operational" : "Suspended") + ", "
				+ ((s & 0x40) != 0 ? "Measurements in progress" : "Measurements suspended")
				+ ((s & 0x80) != 0 ? ", Activated" : ""));
	}
}
