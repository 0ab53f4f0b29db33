package com.velvera.ipmi.text;

import com.velvera.ipmi.ByteUtility;

/**
 * Prints the ME's self test results (Get Self Test Results): 55h no error, 56h not implemented,
 * 57h corrupted or inaccessible data or devices (byte 2 says which), 58h fatal hardware error,
 * others device specific.
 */
public class NM20SelfTestCommand extends NM20AbstractCommand {
	/**
	 * Index i names bit i of the detail byte for result 57h, so the order must stay bit 0 to bit
	 * 7.
	 */
	static final String[] FAILURES = {"Operational firmware corrupted", "Boot block firmware corrupted",
			"FRU internal use area corrupted", "SDR repository empty", "IPMB signal lines do not respond",
			"Cannot access FRU", "Cannot access SDR repository", "Cannot access SEL device"};

	@Override
	public void runNM20Command() throws Exception {
		byte[] r;
		try {
			r = ipmiNM20Command.getSelfTestResults();
		} catch (Exception e) {
			failed(e);
			return;
		}
		// The reply must hold at least two bytes: the result code and its detail.
		MOut.G(this).println(describe(r[0], r[1]));
		statusCode = 0;
	}

	public static String describe(byte result, byte detail) {
		switch (result) {
		case 0x55:
			return "Self Test: No error";
		case 0x56:
			return "Self Test: Not implemented";
		case 0x57:
			StringBuilder sb = new StringBuilder("Self Test: Corrupted or inaccessible data or devices");
			// Each set bit adds one line, so detail 09h lists bits 0 and 3.
			for (int i = 0; i < 8; i++)
				if ((detail & (1 << i)) != 0)
					sb.append("\n    ").append(FAILURES[i]);
			return sb.toString();
		case 0x58:
			return "Self Test: Fatal hardware error (" + ByteUtility.byteToHex(detail) + "h)";
		default:
			return "Self Test: Device specific error " + ByteUtility.byteToHex(result) + "h " + ByteUtility.byteToHex(detail) + "h";
		}
	}
}
