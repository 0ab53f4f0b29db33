/*
 * Drives the Node Manager command classes against a ScriptedInterface. Each test queues replies
 * with reply(completionCode, data...), makes calls that use them up in order, then checks the
 * requests recorded in s.sent and the decoded reply fields. Apart from the power-off request near
 * the end, requests and replies here begin with 57h 01h 00h, so the tested payload starts at index
 * 3. Multi-byte fields travel low byte first, which is how 2Ch 01h becomes 300. A refused or
 * too-short reply surfaces as IPMIException, and the tests inspect the message attached to it.
 */
package com.velvera.ipmi.nm;

import static com.velvera.ipmi.ScriptedInterface.bytes;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMIMessage;
import com.velvera.ipmi.IPMINM20Command;
import com.velvera.ipmi.SDRRecordC0h_NMOEMSDR;
import com.velvera.ipmi.ScriptedInterface;
import com.velvera.ipmi.nm.cups.CUPSPolicyParam;
import com.velvera.ipmi.nm.cups.SetCUPSPolicy;
import com.velvera.ipmi.nm.sensor.CUPSSensor;
import com.velvera.ipmi.nm.sensor.DiscreteSensor;
import com.velvera.ipmi.nm.sensor.Sensor;
import com.velvera.ipmi.nm.sensor.SensorThreshold;
import com.velvera.ipmi.nm.sensor.ThresholdSensor;
import com.velvera.ipmi.text.MOut;
import com.velvera.ipmi.text.NM20SelfTestCommand;
import com.velvera.ipmi.text.NM20StatisticsCommand;
import com.velvera.ipmi.text.NMPolicyFinder;

import java.util.Arrays;

import org.junit.Test;

/**
 * Request building and reply decoding of the Node Manager classes, against a scripted interface
 * that records each request and hands out prepared replies.
 */
public class NMRequestTest {

	/**
	 * The reply queued first serves the set request. Later replies are appended to the same
	 * script, so sent indexes 1 to 3 belong to the finder and index 4 to the last get.
	 */
	@Test
	public void policySetRequestAndGetReplyAndMissingPolicy() throws Exception {
		ScriptedInterface s = new ScriptedInterface().reply(0, 0x57, 1, 0);
		IPMINM20Command nm = new IPMINM20Command(s);
		IPMINM20Command.NodeManagerPolicySetting p = nm.createNodeManagerPolicySetting();
		p.domainID = 0x11;
		p.policyID = 3;
		p.policyConfig = 0x51;
		p.PolicyException = 1;
		// 2Ch 01h is 300 read low byte first, the same 300 that getTargetLimit returns below.
		p.powerLimit = bytes(0x2C, 0x01);
		// 60h EAh 00h 00h is 60000 as a four-byte little-endian value.
		p.correctionTimeLimit = bytes(0x60, 0xEA, 0, 0);
		p.statisticsReportingPeriod = bytes(10, 0);
		nm.setNodeManagerPolicy(p);
		IPMIMessage req = s.sent.get(0);
		// Masking with FCh drops the two LUN bits of netFnLun, so only the network function is
		// compared.
		assertEquals((byte) 0xB8, (byte) (req.netFnLun & 0xFC));
		assertEquals((byte) 0xC1, req.cmd);
		// After the prefix come domain, policy ID, config, exception byte, power limit and
		// correction time. Two zero bytes follow for a field this test leaves unset, then the
		// reporting period.
		assertArrayEquals(bytes(0x57, 1, 0, 0x11, 3, 0x51, 1, 0x2C, 1, 0x60, 0xEA, 0, 0, 0, 0, 10, 0), req.data);

		// domain 2 holds policy 3; domains 0 and 1 answer 80h with next policy ID and count
		s.reply(0x80, 0x57, 1, 0, 5, 2).reply(0x80, 0x57, 1, 0, 5, 2)
				.reply(0, 0x57, 1, 0, 0x72, 0x41, 0x03, 0x2C, 0x01, 0x60, 0xEA, 0, 0, 0x05, 0, 0x0A, 0);
		// The finder asks domains 0, 1 and 2 in turn for policy 3. The two 80h replies move it on,
		// and the third, with completion code 0, fills finder.policy.
		NMPolicyFinder finder = new NMPolicyFinder(nm, (byte) 3);
		assertTrue(finder.hasExist());
		// Reply byte 72h gives domain 2 from its low nibble; 41h yields trigger type 1 and
		// aggregation mode 2.
		assertEquals(2, finder.policy.domainId);
		assertEquals(1, finder.policy.triggerTypeId);
		assertEquals(2, finder.policy.aggMode);
		// The limit 2Ch 01h, correction time 60h EAh 00h 00h, trigger limit 05h 00h and period 0Ah
		// 00h decode little-endian to 300, 60000, 5 and 10.
		assertEquals(300, finder.policy.getTargetLimit());
		assertEquals(60000, finder.policy.corrTime);
		assertEquals(5, finder.policy.triggerLimit);
		assertEquals(10, finder.policy.statPeriod);
		// Index 2 is the finder's second query, the one for domain 1: prefix, domain 1, policy 3.
		assertArrayEquals(bytes(0x57, 1, 0, 1, 3), s.sent.get(2).data);

		// A direct get that meets 80h throws. The reply carried by the exception keeps the next
		// policy ID 7 and the count 4 at data[3] and data[4].
		s.reply(0x80, 0x57, 1, 0, 7, 4);
		try {
			nm.getNodeManagerPolicy((byte) 0, (byte) 0);
			fail();
		} catch (IPMIException ex) {
			assertEquals(7, ex.getIPMIMessage().data[3]);
			assertEquals(4, ex.getIPMIMessage().data[4]);
		}
	}

	/**
	 * Only one reply is queued, with a single byte after the prefix, which the version decoder
	 * rejects as too short. The second call finds nothing left in the script and fails with a
	 * fixed message naming the method.
	 */
	@Test
	public void noReplyAndShortReplyAreThrown() {
		IPMINM20Command nm = new IPMINM20Command(new ScriptedInterface().reply(0, 0x57, 1, 0, 5));
		try {
			nm.getNodeManagerVersion();
			fail();
		} catch (IPMIException ex) {
			assertTrue(ex.getMessage(), ex.getMessage().contains("too short"));
		}
		try {
			nm.getNodeManagerVersion();
			fail();
		} catch (IPMIException ex) {
			assertEquals("Call getNodeManagerVersion failed", ex.getMessage());
		}
	}

	@Test
	public void alertThresholdsSetAndGet() throws Exception {
		ScriptedInterface s = new ScriptedInterface().reply(0, 0x57, 1, 0).reply(0, 0x57, 1, 0)
				.reply(0, 0x57, 1, 0, 2, 0x64, 0, 0xC8, 0x01);
		IPMINM20Command nm = new IPMINM20Command(s);
		// Domain 12h is sent as 2, so only its low nibble reaches the request. A count of 0 with
		// an empty array ends the payload at the count byte.
		new SetNodeManagerPolicyAlertThreasholds(nm, (byte) 0x12, (byte) 4, 0, new byte[0]).execute();
		assertArrayEquals(bytes(0x57, 1, 0, 2, 4, 0), s.sent.get(0).data);
		// With count 2, the four threshold bytes follow the count exactly as passed.
		new SetNodeManagerPolicyAlertThreasholds(nm, (byte) 1, (byte) 4, 2, bytes(0, 100, 1, 200)).execute();
		assertArrayEquals(bytes(0x57, 1, 0, 1, 4, 2, 0, 100, 1, 200), s.sent.get(1).data);
		assertEquals((byte) 0xC3, s.sent.get(1).cmd);

		// The reply count 2 is followed by 64h 00h and C8h 01h, read little-endian as 100 and 456.
		// The readable text numbers thresholds from 0.
		PolicyAlertThresholds t = new GetNodeManagerPolicyAlertThresholds(nm).execute((byte) 0, (byte) 4);
		assertEquals((byte) 0xC4, s.sent.get(2).cmd);
		assertArrayEquals(new int[] {100, 456}, t.thresholds);
		assertTrue(t.toReadableString().contains("Alert Threshold 1 = 456"));
	}

	@Test
	public void suspendPeriodsDecodeTimesAndDays() throws Exception {
		// Each period takes three bytes: start and stop in 6-minute units, then a day mask. So 10
		// and 20 give 01:00 and 02:00, and 235 and 239 give 23:30 and 23:54. Mask 01h selects Mon
		// alone, and 60h (bits 5 and 6) selects Sat and Sun. The second reply has count 0.
		ScriptedInterface s = new ScriptedInterface().reply(0, 0x57, 1, 0, 2, 10, 20, 0x01, 235, 239, 0x60).reply(0, 0x57, 1, 0, 0);
		IPMINM20Command nm = new IPMINM20Command(s);
		String text = new GetNodeManagerPolicySuspendPeriods(nm).execute((byte) 0, (byte) 1).toReadableString();
		assertTrue(text, text.contains("Period 0: 01:00 - 02:00 on Mon"));
		assertTrue(text, text.contains("Period 1: 23:30 - 23:54 on Sat,Sun"));
		assertEquals(0, new GetNodeManagerPolicySuspendPeriods(nm).execute((byte) 0, (byte) 1).periods.length);
	}

	@Test
	public void powerDrawRangeAndTurboRatio() throws Exception {
		ScriptedInterface s = new ScriptedInterface().reply(0, 0x57, 1, 0).reply(0, 0x57, 1, 0, 30, 28, 40, 8).reply(0, 0x57, 1, 0)
				.reply(0xC1, 0x57, 1, 0);
		IPMINM20Command nm = new IPMINM20Command(s);
		// Domain 21h is sent as 1, and the minimum and maximum arrays follow in the order given.
		new SetNodeManagerPowerDrawRange(nm, (byte) 0x21, bytes(0, 100), bytes(1, 244)).execute();
		assertArrayEquals(bytes(0x57, 1, 0, 1, 0, 100, 1, 244), s.sent.get(0).data);

		// The four reply bytes after the prefix land in current, default, maximum and minimum, in
		// that order.
		TurboRatio tr = new GetTurboSynchronizationRatio(nm, (byte) 0xFF, (byte) 0xFF).execute();
		assertEquals((byte) 0xD7, s.sent.get(1).cmd);
		assertEquals(30, tr.curTurboRatioLimit);
		assertEquals(28, tr.defTurboRatioLimit);
		assertEquals(40, tr.maxTurboRatioLimit);
		assertEquals(8, tr.minTurboRatioLimit);

		new SetTurboSynchronizationRatio(nm, (byte) 1, (byte) 0xFF, (byte) 33).execute();
		assertArrayEquals(bytes(0x57, 1, 0, 1, 0xFF, 33), s.sent.get(2).data);
		// The second set meets completion code C1h, which is thrown with the reply attached.
		try {
			new SetTurboSynchronizationRatio(nm, (byte) 1, (byte) 0xFF, (byte) 33).execute();
			fail();
		} catch (IPMIException ex) {
			assertEquals((byte) 0xC1, ex.getIPMIMessage().completionCode);
		}
	}

	@Test
	public void cupsPolicyDataAndSensors() throws Exception {
		// The four replies serve, in order, the set, the policy get and the two CUPS data reads.
		ScriptedInterface s = new ScriptedInterface().reply(0, 0x57, 1, 0).reply(0, 0x57, 1, 0, 1, 0x80, 1, 50, 0x2C, 1)
				.reply(0, 0x57, 1, 0, 0x34, 0x12).reply(0, 0x57, 1, 0, 1, 0, 2, 0, 3, 0);
		IPMINM20Command nm = new IPMINM20Command(s);
		new SetCUPSPolicy(nm, new CUPSPolicyParam((byte) 4, (byte) 1, (byte) 1, (byte) 0x80, (byte) 1, (byte) 50,
				bytes(0x2C, 1))).execute();
		assertEquals((byte) 0x68, s.sent.get(0).cmd);
		// After the prefix, the set payload is the seven parameter bytes and the two-byte limit,
		// in constructor order.
		assertArrayEquals(bytes(0x57, 1, 0, 4, 1, 1, 0x80, 1, 50, 0x2C, 1), s.sent.get(0).data);
		String policy = nm.getCUPSPolicy((byte) 4, (byte) 1).toString();
		// The averaging window 2Ch 01h decodes to 300 s.
		assertTrue(policy, policy.contains("Volatile memory") && policy.contains("Averaging Window = 300 s"));
		// 34h 12h is read little-endian as 1234h, that is 4660.
		assertEquals("CUPS Index            = 4660", nm.getCUPSData((byte) 1).toString());
		// The read for index 2 returns three little-endian words, 1, 2 and 3; the third is
		// labelled IO.
		assertTrue(nm.getCUPSData((byte) 2).toString().contains("IO     = 3"));

		// reading 95, scanning on; the second reading (45 %) is unavailable (bit 5)
		ThresholdSensor t = new ThresholdSensor(Common.SENSOR_DEFINES.get(0x30), bytes(95, 0xC0, 0),
				new SensorThreshold(bytes(0x12, 0, 5, 0, 0, 100, 0)));
		// Status C0h has no unavailable bit, so reading 95 counts as normal. The threshold bytes
		// give the low limit 5 from index 2 and the high limit 100 from index 5.
		assertEquals(Sensor.STATUS.NORMAL, t.getStatus());
		assertEquals(95, t.getReading());
		assertEquals(5, t.getLowLimit());
		assertEquals(100, t.getHighLimit());
		// Status 60h has bit 5 set, so the reading is reported as -1 whatever the first byte
		// holds.
		assertEquals(-1, new CUPSSensor(Common.SENSOR_DEFINES.get(0xBE), bytes(45, 0x60, 0), null).getReading());
		assertEquals(-1, new ThresholdSensor(Common.SENSOR_DEFINES.get(0x30), bytes(1, 0xC0), null).getHighLimit());
		// State bytes 05h and 01h set bits 0 and 2 of the first byte and bit 0 of the second,
		// listed as states 0, 2 and 8.
		DiscreteSensor d = new DiscreteSensor(Common.SENSOR_DEFINES.get(0x1A), bytes(0, 0xC0, 0x05, 0x01));
		assertEquals("State 0 2 8", d.getSensorStateDesc());
	}

	@Test
	public void cpuMemoryTemperatureRequestAndLists() throws Exception {
		// The reply holds the three-byte prefix, four CPU bytes from index 3 and 64 memory bytes
		// from index 7.
		int[] reply = new int[3 + 4 + 64];
		reply[0] = 0x57;
		reply[1] = 1;
		// Only CPU byte 3 and one memory byte hold readings; the FFh beside them and the zero
		// bytes add no entry to the single-element lists below.
		reply[3] = 50;
		reply[4] = 0xFF;
		reply[7 + 16 + 5] = 40; // CPU2, channel B, DIMM 2
		ScriptedInterface s = new ScriptedInterface().reply(0, reply);
		IPMINM20Command.CpuMemoryTemperature t = new IPMINM20Command(s).getCPUandMemoryTemperature(true, 1, true);
		// The call's arguments come out as 9Fh and FFh in request bytes 3 and 4.
		assertEquals((byte) 0x9F, s.sent.get(0).data[3]);
		assertEquals((byte) 0xFF, s.sent.get(0).data[4]);
		// CPU set 1 shifts the labels: the first CPU byte is reported as CPU5, and the memory slot
		// named above becomes P6-DIMMF2.
		t.setCpuSet(1);
		t.setTjmaxValue((byte) 0, (byte) 90);
		assertEquals(Arrays.asList("CPU5 Temperature = 50C (Tjmax = 90C)"), t.getCPUList());
		assertEquals(Arrays.asList("P6-DIMMF2 Temperature = 40C"), t.getMemoryList(true));
	}

	@Test
	public void nmOEMSDRTellsTheBridge() {
		SDRRecordC0h_NMOEMSDR sdr = new SDRRecordC0h_NMOEMSDR();
		// The slave address 2Ch sits at index 12, and channel 6 comes from the high nibble of 60h
		// at index 13.
		sdr.fromRaw(bytes(0xFF, 0xFF, 0x10, 0, 0x51, 0xC0, 0x0D, 0x57, 1, 0, 0x0D, 1, 0x2C, 0x60, 0x17, 0x18, 0x19, 0x1A));
		assertTrue(sdr.isNMOEMSDR());
		assertTrue(sdr.isIPMB());
		assertEquals(0x2C, sdr.getSlaveAddress());
		assertEquals(6, sdr.getChannel());
		// This record has 0Ch where the first had 0Dh at index 10, and it is shorter; both checks
		// then report false.
		sdr.fromRaw(bytes(0xFF, 0xFF, 0x10, 0, 0x51, 0xC0, 0x0D, 0x57, 1, 0, 0x0C, 1, 0x20, 0x00));
		assertFalse(sdr.isNMOEMSDR());
		assertFalse(sdr.isIPMB());
	}

	@Test
	public void statisticsResetBudgetAndMERequests() throws Exception {
		// Five replies, one per call below in order. The fourth has completion code 0 and no data
		// and serves the power-off request.
		ScriptedInterface s = new ScriptedInterface().reply(0, 0x57, 1, 0).reply(0, 0x57, 1, 0).reply(0, 0x57, 1, 0).reply(0)
				.reply(0, 0x57, 1, 0, 0x1B, 0, 0x10, 0, 0x20, 0, 0x18, 0, 0, 0, 0, 0, 0x3C, 0, 0, 0, 0x70);
		IPMINM20Command nm = new IPMINM20Command(s);
		nm.resetNodeManagerStatistics((byte) 1, (byte) 2, (byte) 3);
		// 500 is sent as F4h 01h after domain 0.
		nm.setTotalPowerBudget((byte) 0, 500);
		nm.forceMERecovery(IPMINM20Command.ME_RECOVERY_FACTORY_DEFAULTS);
		nm.setDevicePowerOff();
		// The first reply byte after the prefix, 1Bh, is the 27 returned.
		assertEquals(27, nm.oemGetTemperature());
		assertEquals((byte) 0xC7, s.sent.get(0).cmd);
		assertArrayEquals(bytes(0x57, 1, 0, 1, 2, 3), s.sent.get(0).data);
		assertArrayEquals(bytes(0x57, 1, 0, 0, 0xF4, 0x01), s.sent.get(1).data);
		assertArrayEquals(bytes(0x57, 1, 0, 2), s.sent.get(2).data);
		// This request uses network function 18h and carries no prefix.
		assertEquals((byte) 0x18, (byte) (s.sent.get(3).netFnLun & 0xFC));
		assertArrayEquals(bytes(0, 0x83), s.sent.get(3).data);
		// mode 2: inlet temperature of the entire platform
		assertArrayEquals(bytes(0x57, 1, 0, 2, 0, 0), s.sent.get(4).data);

		IPMINM20Command.NodeManagerStatistics stat = nm.new NodeManagerStatistics();
		stat.current = bytes(0x2C, 0x01);
		stat.statisticsReportingPeriod = bytes(0x3C, 0, 0, 0);
		stat.domainIdAndPolicyState = (byte) 0x51;
		// resetBuffer clears earlier text, and enableBufferOutput captures the print output. The
		// finally block turns capture off even if print throws, so later output is not buffered.
		MOut.G().resetBuffer();
		MOut.G().enableBufferOutput();
		try {
			NM20StatisticsCommand.print(stat, (byte) 0x11, MOut.G());
		} finally {
			MOut.G().disableBufferOutput();
		}
		String out = MOut.G().getBufferContent();
		// 2Ch 01h gives 300 W, and the four-byte period 3Ch 00h 00h 00h gives 60 s.
		assertTrue(out, out.contains("Current          = 300 w") && out.contains("Reporting Period = 60 s"));
		// 51h gives domain 1 from its low nibble, and its high bits give the three state words.
		assertTrue(out, out.contains("Domain ID        = 1") && out.contains("Enabled, Suspended, Measurements in progress\n"));

		assertEquals("Self Test: No error", NM20SelfTestCommand.describe((byte) 0x55, (byte) 0));
		// Detail 81h sets two bits, each adding its own message, while the boot block message
		// stays out.
		String st = NM20SelfTestCommand.describe((byte) 0x57, (byte) 0x81);
		assertTrue(st, st.contains("Operational firmware corrupted") && st.contains("Cannot access SEL device")
				&& !st.contains("Boot block"));
	}
}
