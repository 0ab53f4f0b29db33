package com.velvera.ipmi;

/**
 * Internal use area of a FRU image: a format version byte, then data whose meaning is up to the
 * device. The area carries no length of its own, so it is read as fixedInternalAreaSize bytes.
 */
public class FRU_Internal {
	/** Bytes of the internal use area, version byte included (a multiple of 8). */
	public static int fixedInternalAreaSize = 8;

	public byte formatVersion = 1;
	public byte[] useData = new byte[0];

	public static FRU_Internal fromRaw(byte[] raw, int offset) {
		FRU_Internal internal = new FRU_Internal();
		// Clamped to the bytes left in the image. The caller passes only an offset inside it, so
		// size is at least 1.
		int size = Math.min(fixedInternalAreaSize, raw.length - offset);
		internal.formatVersion = raw[offset];
		internal.useData = new byte[size - 1];
		System.arraycopy(raw, offset + 1, internal.useData, 0, size - 1);
		return internal;
	}

	/** Version and data, zero-padded to a multiple of 8 bytes. */
	public byte[] toRaw() {
		// Rounded up to whole 8-byte units for the header offsets: 7 data bytes give 8, and 8 give
		// 16.
		int length = (1 + useData.length + 7) / 8 * 8;
		byte[] raw = new byte[length];
		raw[0] = formatVersion;
		System.arraycopy(useData, 0, raw, 1, useData.length);
		return raw;
	}
}
