/*
 * Each test queues replies on a ScriptedInterface, a completion code followed by data bytes, and
 * the command objects consume them in call order. The interface's sent list keeps every request,
 * so a test can check netFn/LUN, command and data bytes as well as the parsed result. A reply of
 * C1h stands for a refused command. Tests either expect an IPMIException or check that the class
 * falls back to a default value.
 */
package com.velvera.ipmi.oem;

import static com.velvera.ipmi.ScriptedInterface.bytes;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.velvera.ipmi.HDDStatusLogical;
import com.velvera.ipmi.IPMIAMIOEMCommand;
import com.velvera.ipmi.IPMIDCMOEMCommand;
import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.ScriptedInterface;
import com.velvera.ipmi.IPMIOEMHostNameCommand;
import com.velvera.ipmi.IPMIOEMRoTCommand;
import com.velvera.ipmi.IPMITASCommand;
import com.velvera.ipmi.KIRAConfiguration;
import com.velvera.ipmi.MidplaneFRUCommand;
import com.velvera.ipmi.loc.TagLocSDR;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * Request building and reply parsing of the OEM command classes, against a scripted interface
 * that records each request and hands out prepared replies.
 */
public class OEMRequestTest {

	@Test
	public void nodeManagerRequestsCarryIanaAndRepliesSkipIt() throws Exception {
		// The first reply, read past the IANA 57 01 00, is 05 02 00 03 14. The test reads the
		// version from byte 0, the major revision from byte 3 and the minor revision from byte 4.
		ScriptedInterface s = new ScriptedInterface().reply(0, 0x57, 0x01, 0x00, 0x05, 0x02, 0x00, 0x03, 0x14)
				.reply(0, 0x57, 0x01, 0x00, 0x01, 0x06);
		IPMIDCMOEMCommand nm = new IPMIDCMOEMCommand(s);
		IPMIDCMOEMCommand.NodeManagerVersion ver = nm.getNodeManagerVersion();
		// B8h is netFn 2Eh shifted left two bits with LUN 0.
		assertEquals((byte) 0xB8, s.sent.get(0).netFnLun);
		assertEquals((byte) 0xCA, s.sent.get(0).cmd);
		assertArrayEquals(bytes(0x57, 0x01, 0x00), s.sent.get(0).data);
		assertEquals(5, ver.nodeManagerVersion);
		assertEquals(3, ver.majorFirmwareRevision);
		assertEquals(0x14, ver.minorFirmwareRevision);
		// T-state pair: after the IANA, P-state then T-state
		assertEquals(6, nm.getMaxAllowedCPU_P_T_State((byte) 0)[1]);
		assertArrayEquals(bytes(0x57, 0x01, 0x00, 0x00), s.sent.get(1).data);
	}

	@Test
	public void nodeManagerPolicyLayoutAndErrors() throws Exception {
		// The replies go, in order, to the policy set, the alert destination query and the
		// statistics query. The last one carries only two bytes, which is not even the full IANA.
		ScriptedInterface s = new ScriptedInterface().reply(0, 0x57, 0x01, 0x00).reply(0xC1).reply(0, 0x57, 0x01);
		IPMIDCMOEMCommand nm = new IPMIDCMOEMCommand(s);
		IPMIDCMOEMCommand.NodeManagerPolicySetting p = nm.createNodeManagerPolicySetting();
		p.domainID = 0;
		p.policyID = 3;
		p.policyConfig = 0x10;
		p.PolicyException = 1;
		p.powerLimit = bytes(0xF4, 0x01);
		p.correctionTimeLimit = bytes(0x60, 0xEA, 0, 0);
		p.statisticsReportingPeriod = bytes(1, 0);
		nm.setNodeManagerPolicy(p);
		// Multi-byte fields are sent low byte first: F4 01 is 500 and 60 EA 00 00 is 60000. Two
		// zero bytes sit between the correction time and the reporting period 01 00.
		assertArrayEquals(bytes(0x57, 0x01, 0x00, 0, 3, 0x10, 1, 0xF4, 0x01, 0x60, 0xEA, 0, 0, 0, 0, 1, 0), s.sent.get(0).data);
		try {
			nm.getNodeManagerAlertDestination();
			fail("C1h must throw");
		} catch (IPMIException ex) {
			assertTrue(ex.getMessage(), ex.getMessage().length() > 0);
		}
		try {
			nm.getNodeManagerStatistics((byte) 1, (byte) 0, (byte) 0);
			fail("a short reply must throw");
		} catch (IPMIException ex) {
			assertTrue(ex.getMessage().contains("too short"));
		}
	}

	@Test
	public void lanLinkStatusDecodesPortBytes() throws Exception {
		// dedicated: up, 1G, full; share: down; link mode auto
		ScriptedInterface s = new ScriptedInterface().reply(0, 0x0D, 0x01, 0x00, 0x00).reply(0, 0x0D, 0x01, 0x00, 0x00)
				.reply(0, 0x0D, 0x01, 0x00, 0x00).reply(0, 0x0D, 0x01, 0x00, 0x00);
		IPMIAMIOEMCommand ami = new IPMIAMIOEMCommand(s);
		assertEquals("Connected", ami.getDedicatedStatus());
		assertEquals("1 Gbps", ami.getDedicatedSpeed());
		assertEquals("Full", ami.getDedicatedDuplexMode());
		assertEquals("Unknown", ami.getShareSpeed());
		assertEquals("Failover (AOC)", IPMIAMIOEMCommand.getLanModeText((byte) 6));
		assertEquals("Unknown", IPMIAMIOEMCommand.getLanModeText((byte) -1));
		// The octet 256 is out of range, so setDNSServer returns false. The unchanged count of
		// four sent requests shows no request went out for it.
		assertFalse(ami.setDNSServer("10.0.0.1", "10.0.0.256"));
		assertEquals(4, s.sent.size());
	}

	@Test
	public void tasSmartTextAndUnavailableTas() throws Exception {
		// The C1h refusal makes checkTASAlive return false instead of throwing.
		IPMITASCommand tas = new IPMITASCommand(new ScriptedInterface().reply(0xC1));
		assertFalse(tas.checkTASAlive());
		// SMART text is made of number:value pairs joined by semicolons. Key 3 gives the serial
		// and key 4 gives the capacity. In the second string the capacity "x" is not a number and
		// ends up as 0.
		IPMITASCommand.SmartInfo a = tas.createSmartStructure("1:nvme10;2:INTEL SSDPE2KX;3:PHLJ123;4:1875385008;5:31C;18:0");
		IPMITASCommand.SmartInfo b = tas.createSmartStructure("1:nvme2;4:x;18:0");
		assertEquals("PHLJ123", a.serialNumber);
		assertEquals(1875385008L, a.capacity);
		assertEquals(0, b.capacity);
		List<IPMITASCommand.SmartInfo> l = new ArrayList<>(Arrays.asList(a, b));
		java.util.Collections.sort(l);
		// Character order of the names would put "nvme10" before "nvme2". The sort puts nvme2
		// first.
		assertEquals("nvme2", l.get(0).name);
		// The key only has to be a prefix of the response, so extra trailing bytes still match. A
		// response shorter than the key never matches.
		assertTrue(IPMITASCommand.compareKeyFromResponse(bytes(1, 2), bytes(1, 2, 9)));
		assertFalse(IPMITASCommand.compareKeyFromResponse(bytes(1, 2), bytes(1)));
	}

	@Test
	public void tasInfoIsReadWithGetSystemInfo() throws Exception {
		ScriptedInterface s = new ScriptedInterface().reply(0, 0x11, 1, 30, '1', '.', '2');
		byte[] info = new IPMITASCommand(s).getTasInfo();
		// Get System Info Parameters (59h) of parameter CBh, not the set (58h) that pauses TAS
		assertEquals((byte) 0x59, s.sent.get(0).cmd);
		assertEquals((byte) 0xCB, s.sent.get(0).data[1]);
		assertArrayEquals(bytes(0x11, 1, 30, '1', '.', '2'), info);
	}

	@Test
	public void configurationBackupReadsInChunksAndEncryptionRoundTrips() throws Exception {
		// The first reply holds the total length 0x45, low byte first, and the CRC 1 2 3 4. The
		// data then arrives as one 64-byte chunk followed by 5 bytes, which adds up to 69.
		ScriptedInterface s = new ScriptedInterface().reply(0, 0x45, 0, 0, 0, 1, 2, 3, 4);
		int[] part = new int[0x40];
		Arrays.fill(part, 'a');
		s.reply(0, part).reply(0, 'b', 'c', 'd', 'e', 'f');
		KIRAConfiguration k = new KIRAConfiguration(s);
		byte[] data = k.backupConfiguration();
		assertEquals(0x45, data.length);
		assertArrayEquals(bytes(1, 2, 3, 4), k.getconfigCRC());
		// The third request asks for offset 0x40, written low byte first, and for the 5 remaining
		// bytes.
		assertArrayEquals(bytes(0x01, 0x40, 0, 0, 0, 0x05), s.sent.get(2).data);
		byte[] enc = k.encrypt(data);
		assertEquals(0, enc.length % 16);
		assertArrayEquals(data, k.decrypt(enc));
		byte[] plain = bytes(1, 2, 3);
		// Three bytes are not a multiple of 16, and decrypt returns them unchanged.
		assertArrayEquals(plain, k.decrypt(plain));
	}

	@Test
	public void tagLocRecordRoundTripAndRecognition() {
		TagLocSDR t = new TagLocSDR();
		t.tagLoc.dataCenter = 2012;
		t.tagLoc.rack = 300;
		t.tagLoc.majorNumber = 4;
		t.tagLoc.minorNumber = 2;
		t.tagLoc.chassisType = 3;
		t.tagLoc.setOEMString("row A, left side 0123456789");
		byte[] raw = t.toRaw();
		// Byte 4 holds the record length without its five-byte header.
		assertEquals(raw.length - 5, raw[4]);
		// a Get SDR reply: next record ID, then the record with the ID the BMC gave it
		byte[] reply = new byte[raw.length + 2];
		System.arraycopy(raw, 0, reply, 2, raw.length);
		reply[2] = 0x12;
		assertTrue(TagLocSDR.isTagLocSDR(reply));
		TagLocSDR back = new TagLocSDR();
		back.fromSDRRaw(reply);
		assertEquals(0x12, back.recordID[0]);
		assertEquals(2012, back.tagLoc.dataCenter);
		assertEquals(300, back.tagLoc.rack);
		assertEquals("4.2", back.tagLoc.getNumberString());
		assertEquals("2U", back.tagLoc.getChassisTypeString());
		// The OEM string comes back cut to its first 16 characters.
		assertEquals("row A, left side", back.tagLoc.getOEMString());
		// Overwriting raw byte 6 inside the reply makes isTagLocSDR reject the record.
		reply[8] = 0x57;
		assertFalse(TagLocSDR.isTagLocSDR(reply));
	}

	@Test
	public void logicalDriveLayout() {
		byte[] raw = new byte[HDDStatusLogical.RAW_LENGTH];
		System.arraycopy("VD0".getBytes(), 0, raw, 0, 3);
		// In this layout byte 16 is the state (5 reads as "Optimal") and byte 28 is the drive
		// count.
		raw[16] = 5;
		raw[19] = 3;
		raw[20 + 3] = 0x01; // 0x01000000 blocks = 8 GB
		raw[28] = 4;
		raw[29] = 7;
		HDDStatusLogical l = new HDDStatusLogical();
		assertTrue(l.fromRaw(raw));
		assertEquals("VD0", l.name);
		assertEquals("Optimal", l.getStateLabel());
		assertEquals(8, l.size);
		assertEquals(4, l.numberOfDrives);
		// An array shorter than RAW_LENGTH is rejected.
		assertFalse(new HDDStatusLogical().fromRaw(new byte[10]));
	}

	@Test
	public void hostNameIsZeroEndedBothWaysAndPfrRefusalIsReported() throws Exception {
		// Reading the name stops at the zero byte, so the 0x55 after it is dropped. The C1h reply
		// is consumed later by the RoT command that shares this interface.
		ScriptedInterface s = new ScriptedInterface().reply(0, 'b', 'm', 'c', 0, 0x55).reply(0).reply(0xC1);
		IPMIOEMHostNameCommand host = new IPMIOEMHostNameCommand(s);
		assertArrayEquals("bmc".getBytes(), host.getHostName());
		assertArrayEquals(bytes(0x04, 0x00, 0x03), s.sent.get(0).data);
		host.setHostName("node7".getBytes());
		// setHostName appends the zero terminator to "node7".
		assertArrayEquals(bytes(0x04, 0x01, 0x03, 'n', 'o', 'd', 'e', '7', 0), s.sent.get(1).data);
		try {
			new IPMIOEMRoTCommand(s).getPFRStatus((byte) 1);
			fail("C1h must throw");
		} catch (IPMIException ex) {
			assertTrue(ex.getMessage(), ex.getMessage().startsWith("Get PFR status failed"));
		}
	}

	@Test
	public void midplaneByteReadsThatFailGiveZero() {
		// Only the first read gets a reply, and that reply is the C1h refusal. Each getter still
		// returns 0 instead of throwing.
		MidplaneFRUCommand mid = new MidplaneFRUCommand(new ScriptedInterface().reply(0xC1));
		assertEquals(0, mid.getSystemSignatureCode());
		assertEquals(0, mid.getSGPIOMode()); // no reply
		assertEquals(0, mid.getZoneConfig());
		assertEquals(0, mid.getSystemChecksum());
	}
}
