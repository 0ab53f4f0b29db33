package com.velvera.ipmi.text;

/**
 * marvellVPD write: has the BMC write the VPD to the Marvell RAID controller (subcommand 02h,
 * see MarvellVPDInfoCommand), then reads the VPD status back.
 */
public class MarvellVPDWriteCommand extends SuperBladeCommand {

	@Override
	public void runCommand() throws Exception {
		if (MarvellVPDInfoCommand.marvellRequest(this, (byte) 0x02) == null)
			return;
		// Success is judged from a fresh status read, not from the write reply; only state 1,
		// Written, gives status 0.
		byte[] data = MarvellVPDInfoCommand.marvellRequest(this, (byte) 0x01);
		if (data == null)
			return;
		boolean written = data.length > 0 && data[0] == 1;
		MOut.G(this).println(written ? "Write Marvell RAID VPD success" : "Write Marvell RAID VPD failed");
		statusCode = written ? 0 : 149;
	}
}
