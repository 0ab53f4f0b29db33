package com.velvera.ipmi.text;

/**
 * marvellVPD version: the component versions of the Marvell RAID controller (subcommand 03h, see
 * MarvellVPDInfoCommand), each four bytes printed as a.b.c.d.
 */
public class MarvellComponentVersionCommand extends SuperBladeCommand {
	static final String[] COMPONENTS = {"BIOS", "Firmware", "Loader", "Autoload"};

	@Override
	public void runCommand() throws Exception {
		byte[] data = MarvellVPDInfoCommand.marvellRequest(this, (byte) 0x03);
		if (data == null)
			return;
		// A short reply prints only whole four-byte groups, e.g. 10 bytes show BIOS and Firmware;
		// & 0xFF keeps each part 0-255.
		for (int i = 0; i < COMPONENTS.length && (i + 1) * 4 <= data.length; i++) {
			MOut.G(this).println(String.format("%-9s: %d.%d.%d.%d", COMPONENTS[i], data[i * 4] & 0xFF, data[i * 4 + 1] & 0xFF,
					data[i * 4 + 2] & 0xFF, data[i * 4 + 3] & 0xFF));
		}
		statusCode = 0;
	}
}
