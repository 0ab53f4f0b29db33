package com.velvera.ipmi;

/**
 * Super Diagnostics state kept by the BMC. OEM request NetFn 0x30, command 0xA6 with a
 * subcommand: 0x00 reads the state (answer: current case, action, progress in percent), 0x01
 * prepares the BMC for a new run. Current case 0xA5 means no diagnostic is running.
 */
public class DiagnosticCommand extends IPMICommand
{
	public static final byte IDLE = (byte) 0xA5;
	/**
	 * The NetFn sits in bits 7:2 with LUN 0 in bits 1:0, so OEM NetFn 30h is sent as C0h.
	 */
	static final byte NETFN_OEM = (byte) (0x30 << 2);
	static final byte CMD_DIAGNOSTIC = (byte) 0xA6;

	/**
	 * Indexed by the action byte, so the order must stay as it is. Any action from 6 up prints as
	 * Unknown.
	 */
	static final String[] ACTIONS = { "Idle", "Booting diagnostic image", "Running tests", "Collecting results", "Writing results to BMC",
			"Complete" };

	public DiagnosticCommand(IPMIInterface ipmiInterface)
	{
		super(ipmiInterface);
	}

	private IPMIMessage request(byte subCommand)
	{
		IPMIMessage ipmiMessage = new IPMIMessage();
		ipmiMessage.setCommandAndData(NETFN_OEM, CMD_DIAGNOSTIC, new byte[] { subCommand });
		return ipmiInterface.send(ipmiMessage);
	}

	/**
	 * Only a full three-byte state counts. No answer, a nonzero completion code or a short reply
	 * all read as unsupported.
	 */
	public boolean isDiagnosticSupported()
	{
		IPMIMessage resMessage = request((byte) 0x00);
		return resMessage != null && resMessage.completionCode == 0 && resMessage.data != null && resMessage.data.length >= 3;
	}

	/**
	 * The state bytes, or null when the BMC does not answer with them.
	 */
	public byte[] getDiagnosticRaw()
	{
		IPMIMessage resMessage = request((byte) 0x00);
		if (resMessage == null || resMessage.completionCode != 0)
		{
			return null;
		}
		// This may be shorter than three bytes; fromRaw turns a short state into the unknown one.
		return resMessage.data;
	}

	public void beginDiagnostic() throws IPMIException
	{
		IPMIMessage resMessage = request((byte) 0x01);
		if (resMessage == null)
		{
			throw new IPMIException("Begin diagnostic: no response from BMC");
		}
		if (resMessage.completionCode != 0)
		{
			throw new IPMIException(resMessage, GlobalDefine.getCompletionCodeString(resMessage.completionCode));
		}
	}

	/**
	 * A missing or short state reads as case 0, action unknown, progress 0.
	 */
	public Diagnostic fromRaw(byte[] raw)
	{
		Diagnostic diag = new Diagnostic();
		if (raw != null && raw.length >= 3)
		{
			diag.currentCase = raw[0];
			diag.action = raw[1];
			diag.progress = raw[2];
		}
		else
		{
			// FFh is past the end of ACTIONS, so getAction reports "Unknown (0xFF)". The current
			// case stays 0, not IDLE.
			diag.action = (byte) 0xFF;
		}
		return diag;
	}

	public static class Diagnostic
	{
		public byte currentCase;
		public byte action;
		public byte progress;

		public String getAction()
		{
			// Masked so that action bytes 80h-FFh index as 128-255 instead of going negative.
			int value = action & 0xff;
			return value < ACTIONS.length ? ACTIONS[value] : "Unknown (0x" + ByteUtility.byteToHex(action) + ")";
		}

		public byte getProgress()
		{
			return progress;
		}
	}
}
