package com.velvera.ipmi.text;

import com.velvera.ipmi.DeviceInfo;
import com.velvera.ipmi.nm.Common;

/**
 * Prints the ME firmware image that runs, as its Get Device ID reply tells it: operational or
 * recovery image, version major.minor.patch and build (minor revision in BCD nibbles, build in
 * aux bytes 12-13), platform (product ID minor byte) and Node Manager version (aux byte 11).
 */
public class NM20ListImagesInfoCommand extends NM20AbstractCommand {

	@Override
	public void runNM20Command() throws Exception {
		DeviceInfo info;
		try {
			info = ipmiNM20Command.getDeviceID();
		} catch (Exception e) {
			failed(e);
			return;
		}
		byte[] r = info.raw;
		// Build needs bytes 12 and 13. For example, 01h and 2Ah print "12a".
		String build = r.length >= 14 ? String.format("%x%02x", r[12] & 0xFF, r[13] & 0xFF) : "unknown";
		// A product byte missing from the table prints Unknown.
		String platform = Common.PRODUCT_NAME.get(r[9] & 0xFF);
		MOut.G(this).println("Image    = " + ((r[2] & 0x80) == 0x80 ? "Recovery" : "Operational"));
		// For example, r[2] = 04h and r[3] = 21h print 4.2.1.
		MOut.G(this).println("Version  = " + (r[2] & 0x7F) + "." + ((r[3] >> 4) & 0x0F) + "." + (r[3] & 0x0F) + " build " + build);
		MOut.G(this).println("Platform = " + (platform == null ? "Unknown" : platform));
		if (r.length >= 12)
			MOut.G(this).println("NM       = " + ((r[11] & 0x0F) == 0 ? "not implemented" : "version code " + (r[11] & 0x0F)));
		statusCode = 0;
	}
}
