package com.velvera.ipmi.text;

import com.velvera.ipmi.GlobalDefine;
import com.velvera.ipmi.IPMIMessage;
import com.velvera.ipmi.IPMIMessagingCommand;

import java.io.File;
import java.io.RandomAccessFile;

/**
 * Flashes the firmware of the SIM BMCs (SIM-KVM-IPMI, SIM-IPMI, SIMBL) over the IPMI session, with
 * the PICMG HPM.1 upgrade requests (NetFn 2Ch, every request and reply led by the PICMG ID 00h):
 * <ul>
 * <li>2Eh: get target upgrade capabilities</li>
 * <li>31h components action: initiate upgrade action (02h: upload for upgrade)</li>
 * <li>32h block data: upload firmware block (block numbers count from 0 and wrap at FFh)</li>
 * <li>33h component size(4, LSB first): finish firmware upload</li>
 * <li>35h: activate firmware (the BMC restarts with the new image)</li>
 * </ul>
 * Component bit 1 is the operational firmware and bit 2 the configuration: with Preserve_opt 0
 * the configuration is upgraded too, i.e. reset to the image's default. flashw and flashx9 are
 * the same update for the SIM(W) and SIM(X9) BMCs.
 */
public class IPMIFlashCommand extends SuperBladeCommand
{
	/**
	 * NetFn 2Ch goes into the upper six bits of the netFn/LUN byte with LUN 0, so 0x2C << 2 gives
	 * 0xB0.
	 */
	static final byte NETFN_PICMG = (byte) (0x2C << 2);
	static final byte PICMG_ID = 0x00;
	static final byte COMPONENT_FIRMWARE = 0x02;
	static final byte COMPONENT_CONFIG = 0x04;
	/**
	 * Each upload request carries at most 20 image bytes after the PICMG ID and the block number,
	 * so a full request has 22 data bytes.
	 */
	static final int BLOCK_SIZE = 20;

	int preserveConfig = 1;

	public void usage()
	{
		MOut.G(this).println("flash <filename> [Preserve_opt]");
		MOut.G(this).println("Preserve option:");
		MOut.G(this).println("0: Do not preserve config");
		MOut.G(this).println("1: Preserve config [default option]");
	}

	@Override
	public boolean preValidate()
	{
		// The default is restored on every validation, so a "0" from an earlier run does not carry
		// over into a run without the option.
		preserveConfig = 1;
		if (parameters == null)
		{
			MOut.G(this).println("Firmware filename is needed");
			MOut.G(this).println("");
			usage();
			return false;
		}
		File file = new File(parameters[0]);
		if (!file.isFile())
		{
			MOut.G(this).println("File(" + parameters[0] + ") not found");
			return false;
		}
		if (parameters.length > 1)
		{
			if (!"0".equals(parameters[1]) && !"1".equals(parameters[1]))
			{
				MOut.G(this).println("Invalid preserve config value [0|1]");
				return false;
			}
			// Only "0" or "1" get this far, so parseInt cannot throw here.
			preserveConfig = Integer.parseInt(parameters[1]);
		}
		return true;
	}

	public boolean checkIfSupportedDevice(byte[] guid)
	{
		return IPMIMessagingCommand.isPepperconGUID(guid) || IPMIMessagingCommand.isPepperconNoneKVMGUID(guid)
				|| IPMIMessagingCommand.isSIMBL(guid);
	}

	public String getDeviceName()
	{
		return "SIM";
	}

	public void runCommand() throws Exception
	{
		if (checkIfSystemLockdown())
			return;

		byte[] guid = new IPMIMessagingCommand(getIPMIInterface()).getSystemGUID();
		if (!checkIfSupportedDevice(guid))
		{
			MOut.G(this).println("Not a supported device");
			MOut.G(this).println("This command is used for updating " + getDeviceName() + " BMC firmware");
			statusCode = 153;
			return;
		}

		MOut.G(this).println("**************************************************************");
		MOut.G(this).println("WARNING!");
		MOut.G(this).println("Firmware upgrade must not be interrupted once it is started.");
		MOut.G(this).println("**************************************************************");

		// Preserve 1 sends 0x02 (firmware only), and preserve 0 sends 0x06 (firmware plus
		// configuration).
		byte components = (byte) (preserveConfig == 1 ? COMPONENT_FIRMWARE : COMPONENT_FIRMWARE | COMPONENT_CONFIG);
		// The capability reply is only checked for success and its content is not read. Both
		// requests must pass before any file data is sent.
		if (hpmRequest((byte) 0x2E, new byte[0], "Get upgrade capabilities") == null
				|| hpmRequest((byte) 0x31, new byte[] {components, 0x02}, "Initiate upgrade") == null)
			return;

		File file = new File(parameters[0]);
		long length = file.length();
		MOut.G(this).print("Uploading:|");
		try (RandomAccessFile raf = new RandomAccessFile(file, "r"))
		{
			byte[] buf = new byte[BLOCK_SIZE];
			long offset = 0;
			int block = 0;
			int shown = 0;
			while (offset < length)
			{
				// The last read is cut to the bytes left. For example, a 45-byte image goes out as
				// blocks of 20, 20 and 5 bytes.
				int n = raf.read(buf, 0, (int) Math.min(BLOCK_SIZE, length - offset));
				byte[] req = new byte[1 + n];
				// The cast wraps the block number after 255, so block 256 is sent as 0.
				req[0] = (byte) block++;
				System.arraycopy(buf, 0, req, 1, n);
				// A failed block returns without the finish or activate requests; hpmRequest has
				// already set status 149.
				if (hpmRequest((byte) 0x32, req, "\nUpload firmware block") == null)
					return;
				offset += n;
				// The bar holds 50 '>' marks in total. After 40 of 100 bytes, 20 marks are shown,
				// and shown only grows, so no mark is printed twice.
				for (; shown < offset * 50 / length; shown++)
					MOut.G(this).print(">");
			}
		}
		MOut.G(this).println("|");
		// The image size goes LSB first in four bytes. For example, 70000 (0x11170) is sent as 70
		// 11 01 00.
		if (hpmRequest((byte) 0x33, new byte[] {COMPONENT_FIRMWARE, (byte) length, (byte) (length >> 8), (byte) (length >> 16),
				(byte) (length >> 24)}, "Finish firmware upload") == null
				|| hpmRequest((byte) 0x35, new byte[0], "Activate firmware") == null)
			return;
		// The BMC restarts with the new firmware and drops the session.
		ignoreSessionClose(true);
		MOut.G(this).println("Firmware update done, the BMC restarts now");
		statusCode = 0;
	}

	/**
	 * One HPM.1 request; null, with the message printed and status 149, when the BMC does not
	 * answer, refuses it or answers for another group than PICMG.
	 */
	byte[] hpmRequest(byte cmd, byte[] body, String what)
	{
		// Every request is prefixed with the PICMG ID, and the body follows from byte 1.
		byte[] data = new byte[body.length + 1];
		data[0] = PICMG_ID;
		System.arraycopy(body, 0, data, 1, body.length);
		IPMIMessage ipmiMessage = new IPMIMessage();
		ipmiMessage.setCommandAndData(NETFN_PICMG, cmd, data);
		IPMIMessage resMessage = getIPMIInterface().send(ipmiMessage);
		String error = null;
		if (resMessage == null)
			error = "no response from BMC";
		else if (resMessage.completionCode != 0)
			error = GlobalDefine.getCompletionCodeString(resMessage.completionCode);
		else if (resMessage.data == null || resMessage.data.length == 0 || resMessage.data[0] != PICMG_ID)
			error = "unexpected response";
		if (error != null)
		{
			MOut.G(this).println(what + " failed: " + error);
			statusCode = 149;
			return null;
		}
		return resMessage.data;
	}
}
