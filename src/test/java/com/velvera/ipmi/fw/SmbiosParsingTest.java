/*
 * Builds an SMBIOS dump byte by byte and walks it with the parser classes: EntryPoint strips the
 * 64-bit entry point, and each structure parser is given the bytes the previous one leaves through
 * remainBytes. On each parser stringFieldParser is called before the getters. The last tests parse
 * one structure alone and data that has no anchor.
 */
package com.velvera.ipmi.fw;

import static org.junit.Assert.assertEquals;

import com.velvera.ipmi.smbios.BiosInfo;
import com.velvera.ipmi.smbios.EntryPoint;
import com.velvera.ipmi.smbios.MemoryDevice;
import com.velvera.ipmi.smbios.ProcessorInfo;
import com.velvera.ipmi.smbios.SpeedSelectConfig;
import com.velvera.ipmi.smbios.StorageDevice;

import java.io.ByteArrayOutputStream;

import org.junit.Test;

/**
 * An SMBIOS dump as the MDR region holds it, made here: a 64-bit entry point, then BIOS,
 * processor, two memory devices and a storage device, each with its string set.
 */
public class SmbiosParsingTest {

	/**
	 * Writes the type, the length of the formatted part counting the 4-byte header, the handle
	 * 0x1234 low byte first, the formatted bytes, then each string ended by NUL. With no strings
	 * an extra NUL is written, so the set always ends in two NULs. Each string writes s.length()
	 * bytes, which matches getBytes for the single-byte characters used here.
	 */
	static byte[] struct(int type, int[] formatted, String... strings) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(type);
		out.write(formatted.length + 4);
		out.write(0x34);
		out.write(0x12);
		for (int b : formatted) {
			out.write(b);
		}
		for (String s : strings) {
			out.write(s.getBytes(), 0, s.length());
			out.write(0);
		}
		if (strings.length == 0) {
			out.write(0);
		}
		out.write(0);
		return out.toByteArray();
	}

	static byte[] join(byte[]... parts) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (byte[] p : parts) {
			out.write(p, 0, p.length);
		}
		return out.toByteArray();
	}

	/**
	 * Only the anchor, length, version and table length are set in the 0x18 bytes; the rest stay
	 * zero.
	 */
	static byte[] entryPoint() {
		byte[] ep = new byte[0x18];
		System.arraycopy("_SM3_".getBytes(), 0, ep, 0, 5);
		ep[6] = 0x18;  // length
		ep[7] = 3;     // 3.2
		ep[8] = 2;
		ep[0x0C] = 0x40; // table length 64
		return ep;
	}

	// BIOS: vendor 1, version 2, segment F000, date 3, ROM 0xFF -> extended 32 MB
	static final int[] BIOS = {1, 2, 0x00, 0xF0, 3, 0xFF, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 5, 14, 0xFF, 0xFF, 0x20, 0x00};

	/**
	 * Indexes are SMBIOS structure offsets minus 4, because the array starts after the header;
	 * 2600 is split into 0x28 and 0x0A.
	 */
	static int[] processor(int maxMHz, int cores) {
		int[] p = new int[0x2A - 4];
		p[0] = 1;                 // socket designation
		p[0x10 - 4] = 2;          // version
		p[0x14 - 4] = maxMHz & 0xff;
		p[0x15 - 4] = maxMHz >> 8;
		p[0x18 - 4] = 0x41;       // populated, enabled
		p[0x23 - 4] = cores;
		return p;
	}

	/**
	 * A size of 0x7FFF sends the parser to the 32-bit extended size at offset 0x1C, which the loop
	 * writes low byte first.
	 */
	static int[] memory(int size, long extended, int speed) {
		int[] m = new int[0x22 - 4];
		m[0x0C - 4] = size & 0xff;
		m[0x0D - 4] = size >> 8;
		m[0x10 - 4] = 1;          // device locator
		m[0x12 - 4] = 0x1A;       // DDR4
		m[0x15 - 4] = speed & 0xff;
		m[0x16 - 4] = speed >> 8;
		for (int i = 0; i < 4; i++) {
			m[0x1C - 4 + i] = (int) ((extended >> (8 * i)) & 0xff);
		}
		return m;
	}

	@Test
	public void tableWalkGivesTheFieldsOfEachStructure() {
		byte[] dump = join(entryPoint(),
				struct(0, BIOS, "ExampleVendor", "2.1a", "06/11/2024"),
				struct(4, processor(2600, 24), "CPU1", "Example Xeon 6342"),
				struct(17, memory(0x7FFF, 65536, 3200), "P1-DIMMA1"),
				struct(17, memory(0x8000 | 512, 0, 0), "P1-DIMMB1"),
				struct(0xC3, new int[] {1, 2, 3, 1, 1, 0xE8, 0x03, 0, 0, 0x20, 0x1C}, "ST1000", "SN1", "FW1"));

		EntryPoint entry = new EntryPoint(dump);
		assertEquals("_SM3_", entry.getAnchor());
		assertEquals("3.2", entry.getVersion());
		// After the entry point, the remaining bytes start at the BIOS structure.
		byte[] rest = entry.remainBytes();

		BiosInfo bios = new BiosInfo(rest);
		bios.stringFieldParser();
		assertEquals("2.1a", bios.getBIOSVersion());
		assertEquals("06/11/2024", bios.getBiosReleaseDate());
		// ROM byte 0xFF points to the extended size, 0x0020 = 32, which is reported as 32 * 1024.
		assertEquals(32 * 1024, bios.getBiosRomSize());
		rest = bios.remainBytes();

		ProcessorInfo cpu = new ProcessorInfo(rest);
		cpu.stringFieldParser();
		assertEquals("CPU1", cpu.getProcessorSocketDesign());
		assertEquals("Example Xeon 6342", cpu.getProcessorVersion());
		assertEquals(24, cpu.getProcessorCoreCount());
		// 2600 MHz reads back as 2.6.
		assertEquals(2.6, cpu.getProcessorMaxSpeed(), 1e-9);
		rest = cpu.remainBytes();

		MemoryDevice big = new MemoryDevice(rest);
		big.stringFieldParser();
		assertEquals(65536, big.getMemorySize());          // 0x7FFF: extended size in MB
		assertEquals("P1-DIMMA1", big.getMemoryDeviceLocator());
		assertEquals("3200 MT/s", big.getMemorySpeed());
		rest = big.remainBytes();

		MemoryDevice small = new MemoryDevice(rest);
		small.stringFieldParser();
		// Bit 15 marks a size in KB, so 512 KB is under 1 MB and reads as 0; a speed of 0 reads as
		// Unknown.
		assertEquals(0, small.getMemorySize());             // bit 15: 512 KB, below 1 MB
		assertEquals("Unknown", small.getMemorySpeed());
		rest = small.remainBytes();

		StorageDevice disk = new StorageDevice(rest);
		disk.stringFieldParser();
		assertEquals("ST1000", disk.getStorageDeviceModel());
		assertEquals("SATA", disk.getStorageConnectorType());
		assertEquals("AHCI", disk.getStorageDeviceProtocol());
		// Capacity and RPM are 16-bit, low byte first: 0x03E8 = 1000 and 0x1C20 = 7200.
		assertEquals(1000, disk.getStorageDeviceCapacity());
		assertEquals(7200, disk.getStorageDeviceRPM());
		// Each parser has to consume exactly its own structure, so nothing is left after the last
		// one.
		assertEquals(0, disk.remainBytes().length);
	}

	/**
	 * There are no asserts: the test passes if parsing a structure with no strings and turning on
	 * debug throw nothing.
	 */
	@Test
	public void speedSelectStructureInDebugMode() {
		// socket 0, version 1, no configurations, 8 reserved bytes, and no strings
		SpeedSelectConfig config = new SpeedSelectConfig(struct(0xC4, new int[] {0, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}));
		config.stringFieldParser();
		config.setDebug(true);
	}

	@Test
	public void dataWithoutAnchorStartsWithTheTable() {
		byte[] table = struct(0, BIOS, "V", "1.0", "01/01/2020");
		EntryPoint entry = new EntryPoint(table);
		// Without the anchor nothing is taken as an entry point, and the whole input is left for
		// the table walk.
		assertEquals("", entry.getAnchor());
		assertEquals(table.length, entry.remainBytes().length);
	}
}
