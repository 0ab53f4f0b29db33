/*
 * Checks decoding that needs no BMC: the index words of the superblade multi commands, raw byte
 * records of blades, power supplies, sensors and switches, and how the CMM and MicroBlade OEM
 * commands build requests and handle replies. Each record test builds a byte array by hand and
 * reads the getters after fromRaw.
 */
package com.velvera.ipmi.blade;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.velvera.ipmi.IPMICMMOEMCommand;
import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMIMessage;
import com.velvera.ipmi.IPMIMicroBladeOEMCommand;
import com.velvera.ipmi.microblade.BladeRemoteInfo;
import com.velvera.ipmi.microblade.NodeRemoteInfo;
import com.velvera.ipmi.microblade.Sensor;
import com.velvera.ipmi.microblade.SwitchInfo;
import com.velvera.ipmi.text.SuperBladeMultiCommand;

import java.util.Arrays;

import org.junit.Test;

/**
 * Index words of the superblade multi commands and decoding of CMM replies.
 */
public class BladeIndexAndReplyTest {

	@Test
	public void indexSingleListRangeAndLabels() {
		assertEquals(Arrays.asList("3"), SuperBladeMultiCommand.parseIndexes("3"));
		// A repeated index is dropped and the first order kept: "1,3,5,3" gives 1, 3, 5.
		assertEquals(Arrays.asList("1", "3", "5"), SuperBladeMultiCommand.parseIndexes("1,3,5,3"));
		assertEquals(Arrays.asList("2", "3", "4", "9"), SuperBladeMultiCommand.parseIndexes("2-4,9"));
		// Letters are upper-cased and a range runs over the digit after one letter: a1-A3 gives
		// A1, A2, A3.
		assertEquals(Arrays.asList("A1", "A2", "A3", "B2"), SuperBladeMultiCommand.parseIndexes("a1-A3,b2"));
	}

	@Test
	public void badIndexWordsAreRejected() {
		// Any bad word makes the whole result null rather than a partial list: a bare letter, a
		// falling range, a range across letters, an empty item or two dashes.
		assertNull(SuperBladeMultiCommand.parseIndexes("x"));
		assertNull(SuperBladeMultiCommand.parseIndexes("5-2"));
		assertNull(SuperBladeMultiCommand.parseIndexes("A1-B3"));
		assertNull(SuperBladeMultiCommand.parseIndexes("1,,2"));
		assertNull(SuperBladeMultiCommand.parseIndexes("1-2-3"));
	}

	@Test
	public void bladeRecordFlagsAndAlias() {
		BladeEntity b = new BladeEntity();
		// Watts come from bytes 4 and 5, low byte first: 0x2C + 0x01 * 256 = 300; the alias is the
		// NUL-ended text after them.
		b.fromRaw(new byte[]{1, 0x07, 35, 0, (byte) 0x2C, 0x01, 'w', 'e', 'b', 0});
		assertTrue(b.isV12vEnable() && b.isV3_3v() && b.isSimCardDetectPin());
		assertFalse(b.isUIDOn());
		assertEquals(300, b.getWatts());
		assertEquals("web", b.getAlias());
		BladeEntity empty = new BladeEntity();
		// An empty record must not throw, and it leaves the entity not present.
		empty.fromRaw(new byte[0]);
		assertEquals(0, empty.getPresent());
	}

	@Test
	public void powerSupplyRecordOfFourteenBytesIsPresent() {
		PowerSupplyEntity ps = new PowerSupplyEntity();
		// A 14-byte record is enough to count as present; the temperature is byte 2 as it stands.
		ps.fromRaw(new byte[]{1, 1, 40, 85, 0x10, 0x0E, 0, 0, (byte) 0xF4, 0x01, 5, 12, 0x10, 0});
		assertEquals(1, ps.getPresent());
		assertTrue(ps.isPowerOn());
		assertEquals(40, ps.getTemperature());
	}

	@Test
	public void microBladeSensorWithNegativeOffset() {
		// reading 30, M = 1, B = -5 (10-bit 0x3FB), exponents 0
		Sensor s = new Sensor();
		s.fromRaw(new byte[]{30, 0, 1, 0x03, (byte) 0xFB, 0, 0, 0, 0, 0, 0, 0});
		// 0x3FB is 1019, and read as a signed 10-bit value 1019 - 1024 = -5, so 1 * 30 - 5 = 25.
		assertEquals("25", s.getHumanReading(s.reading));
	}

	@Test
	public void sensorRecordsGiveTemperatureRowsAndStatus() {
		// Two leading bytes, then two sensor records of RECORD_LENGTH each; only the first is a
		// temperature record, so one temperature row is expected.
		byte[] raw = new byte[2 + 2 * AbstractMBSensorEntity.RECORD_LENGTH];
		raw[0] = 1;
		raw[1] = 2;
		// temperature 90C, limits 5..85: over the high limit
		byte[] t = {1, 90, 0, 5, 0, 85, 0, 'C', 'P', 'U'};
		System.arraycopy(t, 0, raw, 2, t.length);
		// voltage 12000 mV, limits 11000..13000
		byte[] v = {2, (byte) 0xE0, 0x2E, (byte) 0xF8, 0x2A, (byte) 0xC8, 0x32, '1', '2', 'V'};
		System.arraycopy(v, 0, raw, 2 + AbstractMBSensorEntity.RECORD_LENGTH, v.length);
		AbstractMBSensorEntity s = new AbstractMBSensorEntity() {
		};
		s.fromRaw(raw);
		assertEquals(1, s.getTemperatures().size());
		assertEquals("High", s.getTemperatures().get(0).getStatus());
		// The Fahrenheit part is derived: 90 * 9 / 5 + 32 = 194.
		assertEquals("90C/194F", s.getTemperatures().get(0).getReading());
		assertEquals("OK", s.getStatus(1));
	}

	@Test
	public void fdrTemperatureIsHalfDegrees() {
		IBFDREntity fdr = new IBFDREntity();
		byte[] raw = new byte[AbstractSwitchEntity.LENGTH];
		raw[0] = 1;
		raw[2] = 1;
		raw[6] = 120;
		fdr.fromRaw(raw);
		assertTrue(fdr.isIBFDR());
		// Byte 6 holds half degrees: 120 / 2 = 60.
		assertEquals(60, fdr.getSwitchTempFormula());
	}

	@Test
	public void microBladeRequestAndErrorReply() throws Exception {
		IPMIMessage req = IPMIMicroBladeOEMCommand.buildRequest(IPMIMicroBladeOEMCommand.WRITE,
				IPMIMicroBladeOEMCommand.TYPE_NODE_POWER, 3, 1, new byte[]{5});
		// The index 3, the value 1 and the data byte 5 appear in the request data as they were
		// passed.
		assertArrayEquals(new byte[]{(byte) 0xF2, 0x30, 3, 0, 1, 0, 5}, req.data);
		IPMIMessage res = new IPMIMessage();
		res.completionCode = (byte) 0xC1;
		try {
			// A nonzero completion code must throw, with a message that starts with the command
			// label.
			IPMICMMOEMCommand.checkResponse(res, "get switch");
			assertTrue("no exception", false);
		} catch (IPMIException e) {
			assertTrue(e.getMessage().startsWith("get switch"));
		}
		try {
			// A null reply, meaning no answer at all, gets its own fixed message.
			IPMICMMOEMCommand.checkResponse(null, "get switch");
			assertTrue("no exception", false);
		} catch (IPMIException e) {
			assertEquals("Can't execute get switch command", e.getMessage());
		}
	}

	@Test
	public void switchAndRemoteInfoDecoding() {
		assertEquals(2, SwitchInfo.getIndex("b1"));
		assertEquals(-1, SwitchInfo.getIndex("C1"));
		// Two leading bytes, then two node records; bytes 1 and 4 of the second are set, and with
		// the zero bytes between them this gives 10.0.0.7.
		byte[] raw = new byte[2 + 2 * NodeRemoteInfo.LENGTH];
		raw[0] = 1;
		raw[1] = 2;
		raw[2 + NodeRemoteInfo.LENGTH + 1] = 10;
		raw[2 + NodeRemoteInfo.LENGTH + 4] = 7;
		BladeRemoteInfo info = new BladeRemoteInfo();
		info.fromRaw(raw);
		assertTrue(info.isPresent());
		// Node index 1 reads the second record, so node indexes count from zero; index 3 lies past
		// both records and gives N/A.
		assertEquals("10.0.0.7", info.getNodeBMCIP(1));
		assertEquals("N/A", info.getNodeBMCIP(3));
	}
}
