/*
 * Fetches the ME's Get Device ID reply through ipmiNM20Command and prints its fields, decoding the
 * packed bytes. If the request fails, failed(e) handles it and nothing is printed.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.DeviceInfo;

/**
 * Prints the Get Device ID reply of the Node Manager device (the ME).
 */
public class NM20DeviceIDCommand extends NM20AbstractCommand {

	@Override
	public void runNM20Command() throws Exception {
		DeviceInfo info;
		try {
			info = ipmiNM20Command.getDeviceID();
		} catch (Exception e) {
			failed(e);
			return;
		}
		MOut.G(this).println("Device ID         = " + ByteUtility.byteToHex(info.deviceID) + "h");
		// Only the low nibble of this byte holds the device revision.
		MOut.G(this).println("Device Revision   = " + (info.deviceRevision & 0x0F));
		// Bit 7, which NM20RunModeCommand reads as recovery mode, is masked off to leave the major
		// version; the minor byte is printed in hex, so 04h and 12h give 4.12.
		MOut.G(this).println("Firmware Revision = " + (info.firmwareRevision1 & 0x7F) + "." + ByteUtility.byteToHex(info.firmwareRevision2));
		// The low nibble is printed first and the high nibble second, so 02h prints as 2.0.
		MOut.G(this).println("IPMI Version      = " + (info.IPMIVersion & 0x0F) + "." + ((info.IPMIVersion >> 4) & 0x0F));
		MOut.G(this).println("Manufacturer ID   = " + ByteUtility.bytesToHex(info.manufacturerID));
		MOut.G(this).println("Product ID        = " + ByteUtility.bytesToHex(info.productID));
		// The auxiliary firmware revision is raw bytes 11-14, and it is printed only when the
		// reply is long enough to hold them.
		if (info.raw.length >= 15)
			MOut.G(this).println("Aux Firmware Rev  = " + ByteUtility.bytesToHex(ByteUtility.getBytes(info.raw, 11, 4)));
		statusCode = 0;
	}
}
