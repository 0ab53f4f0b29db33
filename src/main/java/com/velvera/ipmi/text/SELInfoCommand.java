/*
 * Reads the SEL info record once and prints its fields as aligned label/value lines, with the two
 * timestamps formatted through time(). A null record gives 149.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.IPMISELCommand;
import com.velvera.ipmi.SELInfo;

/**
 * sel info: the SEL's version, entry count, free space and last addition and erase times.
 */
public class SELInfoCommand extends SuperBladeCommand {

	@Override
	public void runCommand() throws Exception {
		IPMISELCommand ipmiSELCommand = new IPMISELCommand(null);
		ipmiSELCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());
		SELInfo selInfo = ipmiSELCommand.getSELInfoModal();
		if (selInfo == null) {
			MOut.G(this).println("Get SEL info failed");
			statusCode = 149;
			return;
		}
		// Labels are left-aligned in 24 columns.
		String f = "  %-24s : %s%n";
		MOut.G(this).printf(f, "SEL information", selInfo.toString());
		MOut.G(this).printf(f, "Entries", "" + selInfo.getLogEntries());
		MOut.G(this).printf(f, "Free space", selInfo.getFreeSpace() + " bytes");
		MOut.G(this).printf(f, "Last add time", time(selInfo.getMostRecentAddition()));
		MOut.G(this).printf(f, "Last delete/clear time", time(selInfo.getMostRecentErase()));
		MOut.G(this).printf(f, "Overflow", selInfo.isOverflow() ? "true" : "false");
		statusCode = 0;
	}

	/** FFFFFFFFh means no such event yet. */
	private String time(byte[] ts) {
		// The four bytes are combined least significant first into a long, so the all-ones stamp
		// compares equal to 0xFFFFFFFFL. Any other value is formatted as a date.
		if (ByteUtility.fourBytesToLongByLSBFirst(ts) == 0xFFFFFFFFL)
			return "Not Available";
		return ByteUtility.fourByteToDateFormat2(ts);
	}
}
