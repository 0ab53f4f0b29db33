/*
 * Tests decode raw IPMI record bytes into SDR, SEL and FRU objects and check the fields, converted
 * readings, thresholds and rebuilt images that result. The helpers b and cat build byte arrays,
 * and fullRecord12V gives a base full sensor record that several tests patch at fixed indices
 * before decoding again. SDRRecord keeps static maps from sensor number to record and name, which
 * the tests read after decoding, so decoding in one test touches state that others see. One test
 * changes a static internal-area size and restores it in a finally block, and the last drives the
 * MEL command through scripted interface replies.
 */
package com.velvera.ipmi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

/**
 * Decoding of SDR (full and compact), SEL (system and OEM) and FRU records, with the bytes the
 * BMC stand-in holds (stubs/bmc/superblade.emu) and a few made for the branches it lacks.
 */
public class RecordDecodingTest {

	/**
	 * Each int is cast to byte, keeping only its low 8 bits, so values above 7Fh can be written
	 * without casts; for example 0xfe becomes -2.
	 */
	static byte[] b(int... v) {
		byte[] r = new byte[v.length];
		for (int i = 0; i < v.length; i++)
			r[i] = (byte) v[i];
		return r;
	}

	/**
	 * The name's US-ASCII bytes go straight after the fixed record bytes, which is where the name
	 * of the sensor record sits.
	 */
	static byte[] cat(byte[] a, String s) {
		byte[] t = s.getBytes(StandardCharsets.US_ASCII);
		byte[] r = new byte[a.length + t.length];
		System.arraycopy(a, 0, r, 0, a.length);
		System.arraycopy(t, 0, r, a.length, t.length);
		return r;
	}

	/** Full sensor record "12V", sensor 3: M = 63, K2 = -3, so volts = raw * 0.063. */
	static byte[] fullRecord12V(int units1, int linearization) {
		// Index 24 holds M (3Fh = 63), index 29 is D0h (K2 = -3, K1 = 0) and index 31 is the
		// nominal reading BEh; the other tests patch these same indices, plus index 20 (the units1
		// argument) and index 23 (the linearization argument).
		return cat(b(0x04, 0x00, 0x51, 0x01, 0x2e, 0x20, 0x00, 0x03, 0x07, 0x01, 0x7f, 0x68, 0x02, 0x01, 0x95, 0x7a,
				0x95, 0x7a, 0x3f, 0x3f, units1, 0x04, 0x00, linearization, 0x3f, 0x00, 0x00, 0x00, 0x00, 0xd0, 0x01, 0xbe,
				0x00, 0x00, 0xff, 0x00, 0xd9, 0xd2, 0xcb, 0xa3, 0xaa, 0xb1, 0x02, 0x02, 0x00, 0x00, 0x00, 0xc3), "12V");
	}

	@Test
	public void fullSensorRecordConversionAndThresholds() {
		SDRRecord r = SDRRecord.fromRaw(fullRecord12V(0x00, 0x00));
		assertEquals(4, r.getRecordID());
		assertEquals((byte) 0x03, r.getSensorNumber());
		assertEquals((byte) 0x02, r.getSensorType());
		assertEquals("12V", r.getSensorName());
		assertEquals("Volts", r.getUnit());
		// BEh is 190, and 190 * 0.063 = 11.97.
		assertEquals(11.97, r.calSensorReading(0xbe), 1e-9);
		// The threshold bytes sit at indices 36 to 40 (D9h, D2h, CBh, A3h, AAh), and each is
		// scaled by the same factor of 0.063.
		assertEquals(0.063 * 0xd2, r.getHiLimit(), 1e-9); // upper critical
		assertEquals(0.063 * 0xd9, r.getHighNR(), 1e-9);
		assertEquals(0.063 * 0xaa, r.getLowLimit(), 1e-9); // lower critical
		assertEquals(0.063 * 0xa3, r.getLowNR(), 1e-9);
		assertEquals(11.97, r.getReading(), 1e-9); // nominal reading
		assertEquals(0x3f, r.getDiscreteReadingMask_SettableThresholdMask_ReadableThreasholdMask()[0]);
		// SEL lines find the record and its name by the sensor number
		assertTrue(SDRRecord.sensorNumberToSDRRecord.get("3") == r);
		assertEquals("12V", SDRRecord.sensorNumberToSensorName.get("3"));
	}

	@Test
	public void offsetExponentsAndSignedFactors() {
		// VCPU: M = 1, B = 50, K1 = 0, K2 = -2: (raw + 50) / 100
		byte[] raw = fullRecord12V(0x00, 0x00);
		raw[24] = 0x01;
		raw[26] = 0x32;
		raw[29] = (byte) 0xe0;
		// 6Eh is 110, and (110 + 50) / 100 = 1.60.
		assertEquals(1.60, SDRRecord.fromRaw(raw).calSensorReading(0x6e), 1e-9);
		// M = -2 (10-bit two's complement 3FEh), B = -1 with K1 = 1 (B * 10), K2 = 0
		raw[24] = (byte) 0xfe;
		raw[25] = (byte) 0xc0;
		raw[26] = (byte) 0xff;
		raw[27] = (byte) 0xc0;
		raw[29] = 0x01;
		// The reading is -2 * 5 + (-1 * 10) = -20.
		assertEquals(-2 * 5 - 10, SDRRecord.fromRaw(raw).calSensorReading(5), 1e-9);
	}

	@Test
	public void readingSignednessFollowsAnalogDataFormat() {
		// M = 1, B = 0, no exponents
		byte[] raw = fullRecord12V(0x00, 0x00);
		raw[24] = 0x01;
		raw[29] = 0x00;
		// With the unsigned format, the int and byte overloads both give 224, so a negative byte
		// is read as unsigned.
		assertEquals(224, SDRRecord.fromRaw(raw).calSensorReading(0xe0), 1e-9);
		assertEquals(224, SDRRecord.fromRaw(raw).calSensorReading((byte) 0xe0), 1e-9);
		raw[20] = (byte) 0x80; // 2's complement
		// As a two's complement value, E0h is -32.
		assertEquals(-32, SDRRecord.fromRaw(raw).calSensorReading(0xe0), 1e-9);
		assertEquals(-32, SDRRecord.fromRaw(raw).calSensorReading((byte) 0xe0), 1e-9);
		raw[20] = (byte) 0x40; // 1's complement
		// As a ones' complement value, E0h inverts to 1Fh, so the reading is -31.
		assertEquals(-31, SDRRecord.fromRaw(raw).calSensorReading(0xe0), 1e-9);
	}

	@Test
	public void linearization() {
		byte[] raw = fullRecord12V(0x00, 0x08); // sqr
		raw[24] = 0x01;
		raw[29] = 0x00;
		// With M = 1 and no exponents, the linear value equals the raw value before the function
		// applies, so 3 squared gives 9 and 1/4 gives 0.25.
		assertEquals(9, SDRRecord.fromRaw(raw).calSensorReading(3), 1e-9);
		raw[23] = 0x07; // 1/x
		assertEquals(0.25, SDRRecord.fromRaw(raw).calSensorReading(4), 1e-9);
	}

	@Test
	public void compactSensorRecord() {
		// PS1 Status, sensor 6: power supply, sensor-specific discrete
		byte[] raw = cat(b(0x07, 0x00, 0x51, 0x02, 0x25, 0x20, 0x00, 0x06, 0x0a, 0x01, 0x63, 0x40, 0x08, 0x6f, 0x0b, 0x00,
				0x0b, 0x00, 0x0b, 0x00, 0xc0, 0x00, 0x00, 0x01, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0xca), "PS1 Status");
		// Index 7 is the sensor number 6, index 12 the type and index 13 the event/reading type; a
		// compact record yields limits of 0.
		SDRRecord r = SDRRecord.fromRawSDRType2(raw);
		assertEquals(7, r.getRecordID());
		assertEquals((byte) 0x08, r.getSensorType());
		assertEquals((byte) 0x6f, r.getEventReadingTypeCode());
		assertEquals("PS1 Status", r.getSensorName());
		assertEquals(0, r.getHiLimit(), 0);
		assertEquals(0, r.getLowLimit(), 0);
		assertEquals("PS1 Status", SDRRecord.sensorNumberToSensorName.get("6"));
	}

	@Test
	public void selSystemEventRecords() {
		// Bytes 0 and 1 give record ID 2 (low byte first), type 02h is a system event, bytes 3 to
		// 6 hold the timestamp, and byte 12 (81h) packs direction and event type.
		SELRecord r = SELRecord.fromRaw(b(0x02, 0x00, 0x02, 0x3c, 0x2d, 0x4c, 0x65, 0x20, 0x00, 0x04, 0x01, 0x01, 0x81, 0x57, 0x50, 0x55));
		assertEquals(2, r.getRecordID());
		assertFalse(r.isOEMRecord());
		assertArrayEquals(b(0x3c, 0x2d, 0x4c, 0x65), r.getTimeStamp());
		assertEquals((byte) 0x01, r.getSensorType());
		assertEquals((byte) 0x01, r.getSensorNumber());
		// Bit 7 of 81h becomes 80h (deassertion), and the low 7 bits become type 01h.
		assertEquals((byte) 0x80, r.getEventDir()); // deassertion
		assertEquals((byte) 0x01, r.getEventType()); // threshold
		assertEquals((byte) 0x57, r.getEventData1());
		assertEquals((byte) 0x50, r.getEventData2());
		assertEquals((byte) 0x55, r.getEventData3());
		SELRecord a = SELRecord.fromRaw(b(0x01, 0x00, 0x02, 0x00, 0x2d, 0x4c, 0x65, 0x20, 0x00, 0x04, 0x01, 0x01, 0x01, 0x57, 0x5b, 0x55));
		// Byte 12 here is 01h, so the direction is 00h, an assertion.
		assertEquals((byte) 0x00, a.getEventDir());
		assertEquals((byte) 0x01, a.getEventType());
	}

	@Test
	public void selOEMRecords() {
		// Type C1h is a timestamped OEM record: 4 timestamp bytes, a 3-byte manufacturer ID, then
		// 6 OEM bytes, with no sensor type.
		SELRecord t = SELRecord.fromRaw(b(0x05, 0x00, 0xc1, 0x10, 0x20, 0x30, 0x40, 0x7c, 0x2a, 0x00, 1, 2, 3, 4, 5, 6));
		assertTrue(t.isOEMRecord());
		assertArrayEquals(b(0x10, 0x20, 0x30, 0x40), t.getTimeStamp());
		assertArrayEquals(b(0x7c, 0x2a, 0x00), t.getManufacturerID());
		assertArrayEquals(b(1, 2, 3, 4, 5, 6), t.getOEMData());
		assertEquals(0, t.getSensorType());
		// Type E0h is a non-timestamped OEM record: all 13 bytes after the type are OEM data, and
		// the timestamp stays zero.
		SELRecord n = SELRecord.fromRaw(b(0x06, 0x00, 0xe0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13));
		assertTrue(n.isOEMRecord());
		assertArrayEquals(new byte[4], n.getTimeStamp());
		assertArrayEquals(b(1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13), n.getOEMData());
	}

	/** FRU 0 of the stand-in: header, chassis (8), board (32), product (88) areas. */
	static final byte[] FRU = b(0x01, 0x00, 0x01, 0x04, 0x0b, 0x00, 0x00, 0xef, 0x01, 0x03, 0x17, 0xc7, 0x43, 0x48, 0x2d, 0x30,
			0x30, 0x30, 0x31, 0xc6, 0x43, 0x53, 0x30, 0x30, 0x30, 0x31, 0xc1, 0x00, 0x00, 0x00, 0x00, 0xc7, 0x01, 0x07, 0x00,
			0x10, 0x2c, 0x0c, 0xcc, 0x53, 0x74, 0x61, 0x6e, 0x64, 0x2d, 0x69, 0x6e, 0x20, 0x4d, 0x66, 0x72, 0xce, 0x53, 0x74,
			0x61, 0x6e, 0x64, 0x2d, 0x69, 0x6e, 0x20, 0x42, 0x6f, 0x61, 0x72, 0x64, 0xc6, 0x42, 0x53, 0x30, 0x30, 0x30, 0x31,
			0xc7, 0x42, 0x50, 0x2d, 0x30, 0x30, 0x30, 0x31, 0xc0, 0xc1, 0x00, 0x00, 0x00, 0x00, 0xe9, 0x01, 0x08, 0x00, 0xcc,
			0x53, 0x74, 0x61, 0x6e, 0x64, 0x2d, 0x69, 0x6e, 0x20, 0x4d, 0x66, 0x72, 0xcf, 0x53, 0x74, 0x61, 0x6e, 0x64, 0x2d,
			0x69, 0x6e, 0x20, 0x53, 0x65, 0x72, 0x76, 0x65, 0x72, 0xc7, 0x53, 0x50, 0x2d, 0x30, 0x30, 0x30, 0x31, 0xc3, 0x31,
			0x2e, 0x30, 0xc6, 0x50, 0x53, 0x30, 0x30, 0x30, 0x31, 0xc7, 0x41, 0x53, 0x53, 0x45, 0x54, 0x30, 0x31, 0xc0, 0xc1,
			0x00, 0x00, 0x87);

	/**
	 * ISO-8859-1 maps each byte to one char, so field bytes compare with the strings one to one.
	 */
	static String s(byte[] v) {
		return new String(v, StandardCharsets.ISO_8859_1);
	}

	@Test
	public void fruAreasAndRebuiltImage() {
		FRUInfo info = FRUInfo.fromRaw(FRU);
		// Header byte 1 is 0, so no internal use area is decoded; the area offsets 1, 4 and 0Bh
		// are in 8-byte units (8, 32 and 88).
		assertFalse(info.fru.isInternalExist);
		assertEquals(0x17, info.fru.chassis.chassisType);
		assertEquals("CH-0001", s(info.fru.chassis.partNumber));
		assertEquals("CS0001", s(info.fru.chassis.serialNumber));
		assertEquals("Stand-in Board", s(info.fru.board.boardProductName));
		assertEquals("BP-0001", s(info.fru.board.boardPartNumber));
		assertEquals("Stand-in Server", s(info.fru.product.productName));
		assertEquals("1.0", s(info.fru.product.productVersion));
		assertEquals("ASSET01", s(info.fru.product.assetTag));
		assertTrue(info.toReadableString().contains("Chassis Type (CT) = Rack Mount Chassis (17h)"));

		// The new serial has a different length, so toRaw must rebuild the product area and the
		// checksums checked below.
		info.fru.product.productSerialNumber = "PS-CHANGED".getBytes();
		byte[] rebuilt = info.fru.toRaw();
		int sum = 0;
		for (int i = 0; i < 8; i++)
			sum += rebuilt[i];
		// All 8 header bytes, checksum included, must add up to 0 modulo 256.
		assertEquals(0, sum & 0xFF); // header checksum
		FRUInfo again = FRUInfo.fromRaw(rebuilt);
		assertEquals("PS-CHANGED", s(again.fru.product.productSerialNumber));
		assertEquals("Stand-in Mfr", s(again.fru.board.boardManufacturer));
		assertEquals("CS0001", s(again.fru.chassis.serialNumber));
		// Header byte 4 gives the product offset and area byte 1 its length, both in 8-byte units;
		// for example, 0Bh is 88.
		int productOffset = (rebuilt[4] & 0xFF) * 8;
		int productLength = (rebuilt[productOffset + 1] & 0xFF) * 8;
		sum = 0;
		for (int i = 0; i < productLength; i++)
			sum += rebuilt[productOffset + i];
		assertEquals(0, sum & 0xFF); // area checksum
	}

	@Test
	public void fruFieldTypesAndInternalArea() {
		// internal use area at 8 (16 bytes read), product area at 24 with a 6-bit packed name
		// ("IPMI"), a BCD plus part number ("12-3") and a binary version
		byte[] raw = new byte[56];
		// The header puts the internal area at 8 and the product area at 24 (offsets 1 and 3), and
		// 1 + 1 + 3 + FBh = 100h gives a zero checksum.
		System.arraycopy(b(0x01, 0x01, 0x00, 0x00, 0x03, 0x00, 0x00, 0xfb), 0, raw, 0, 8);
		raw[8] = 0x01;
		raw[9] = 0x11;
		raw[23] = 0x22;
		System.arraycopy(b(0x01, 0x04, 0x00, 0xc0, 0x83, 0x29, 0xdc, 0xa6, 0x42, 0x12, 0xb3, 0x02, 0x01, 0x02, 0xc0, 0xc0,
				0xc0, 0xc1), 0, raw, 24, 18);
		// The size is static, so it is reset to 8 in finally to keep other decodes unaffected even
		// if fromRaw throws.
		FRU_Internal.fixedInternalAreaSize = 16;
		FRUInfo info;
		try {
			info = FRUInfo.fromRaw(raw);
		} finally {
			FRU_Internal.fixedInternalAreaSize = 8;
		}
		assertTrue(info.fru.isInternalExist);
		// 16 bytes are read from offset 8, and the first (the version byte 01h) is excluded, so
		// useData runs from raw[9] (11h) to raw[23] (22h).
		assertEquals(15, info.fru.internal.useData.length);
		assertEquals(0x11, info.fru.internal.useData[0]);
		assertEquals(0x22, info.fru.internal.useData[14]);
		// The top two bits of a type/length byte give its type and the low six its length: 83h is
		// 6-bit packed with 3 bytes (4 characters), 42h is BCD plus with 2 bytes, and 02h is
		// binary with 2 bytes.
		assertEquals("IPMI", s(info.fru.product.productName));
		assertEquals("12-3", s(info.fru.product.productPartModelNumber));
		assertArrayEquals(b(0x01, 0x02), info.fru.product.productVersion);
	}

	@Test
	public void melOfAnUnknownFormatIsAParseError() throws Exception {
		byte[] log = "unknown log line\n".getBytes(StandardCharsets.US_ASCII);
		// reservation ID, file ready with its size, the file, download done
		ScriptedInterface s = new ScriptedInterface().reply(0, 0x01, 0x00).reply(0, 0x00, log.length, 0, 0, 0);
		IPMIMessage file = new IPMIMessage();
		file.data = log;
		// The file reply is added directly to the replies list, between the size reply and the
		// final reply.
		s.replies.add(file);
		s.reply(0);
		// The command reads the whole exchange, and update returns false because the line fits no
		// known format.
		assertFalse(new IPMIMELCommand(s).update());
	}
}
