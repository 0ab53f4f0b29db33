package com.velvera.ipmi.text;

import com.velvera.ipmi.text.nm.summary.CUPSUtilizationInfo;
import com.velvera.ipmi.text.nm.summary.MEBasicInfo;

/**
 * Node Manager summary: the ME's firmware and NM version and SEL time, and from NM 3.0 on the CUPS
 * utilization.
 */
public class NM20SummaryCommand extends NM20AbstractCommand {
	static final int WIDTH = 60;

	@Override
	public void runNM20Command() throws Exception {
		MEBasicInfo info = new MEBasicInfo(ipmiNM20Command);
		info.display(WIDTH);
		// CUPS utilization is read only when the NM version is 3 or later. Older versions show
		// just the basic info.
		if (info.getNmVersion() >= 3)
			new CUPSUtilizationInfo(ipmiNM20Command).display();
		statusCode = 0;
	}
}
