/*
 * Checks GlobalDefine's completion code, event and discrete reading texts for fixed byte inputs
 * against exact expected strings.
 */
package com.velvera.ipmi;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class GlobalDefineTest {

	@Test
	public void completionCodesAndEventTextFollowTheIpmiTables() {
		// Covers a named code (0xC1), the 0x80 command-specific case and 0x01 as a device-specific
		// OEM code.
		assertEquals("Invalid Command (0xC1)", GlobalDefine.getCompletionCodeString((byte) 0xC1));
		assertEquals("Command specific completion code (0x80)", GlobalDefine.getCompletionCodeString((byte) 0x80));
		assertEquals("Device specific (OEM) completion code (0x01)", GlobalDefine.getCompletionCodeString((byte) 0x01));
		// threshold event (type 01h) offset 9, deassertion bit set
		assertEquals("Upper Critical going high - Deasserted",
				GlobalDefine.getEventType((byte) 0x81, (byte) 0x01, (byte) 0x59, (byte) 0, (byte) 0, new byte[2]));
		// sensor-specific (6Fh) power supply offset 1
		assertEquals("Power Supply Failure detected - Asserted",
				GlobalDefine.getEventType((byte) 0x6F, (byte) 0x08, (byte) 0x01, (byte) 0, (byte) 0, new byte[2]));
		// The same power-supply sensor type with reading 12 must give N/A.
		assertEquals("N/A", GlobalDefine.getDiscreteSensorReading((byte) 0x6F, (byte) 0x08, (byte) 12));
	}

	@Test
	public void managementSubsystemHealthOffsetsStartAtZero() {
		// sensor-specific (6Fh) management subsystem health (28h) offsets 4 and 5
		assertEquals("Sensor failure - Asserted",
				GlobalDefine.getEventType((byte) 0x6F, (byte) 0x28, (byte) 0x04, (byte) 0, (byte) 0, new byte[2]));
		// With offset 4 already giving Sensor failure, reading 5 must give FRU failure, which
		// fixes the zero-based numbering.
		assertEquals("FRU failure", GlobalDefine.getDiscreteSensorReading((byte) 0x6F, (byte) 0x28, (byte) 5));
	}
}
