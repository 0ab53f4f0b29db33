/*
 * Shows a saved diagnostic result file. The whole file is read, the first 32 bytes are parsed as a
 * header and its signature is checked. The header is then printed, followed by the report bytes as
 * UTF-8 text. A missing file gives status 147, and a file shorter than the header or with the
 * wrong signature gives 149.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.text.Diagnostics.DiagHeader;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * diag display <file>: shows a diagnostic result saved by "diag download": the 32-byte header
 * (signature "_DIAG", revision, report length, time, checksum) and then the JSON report.
 */
public class DiagDisplayCommand extends SuperBladeCommand {
	static final int HEADER_SIZE = 32;

	@Override
	public boolean preValidate() {
		if (parameters == null) {
			MOut.G(this).println("Usage: diag display <JSON file>");
			return false;
		}
		return true;
	}

	@Override
	public void runCommand() throws Exception {
		File file = new File(parameters[0]);
		if (!file.isFile()) {
			MOut.G(this).println("File is not found");
			statusCode = 147;
			return;
		}
		byte[] raw = Files.readAllBytes(file.toPath());
		// A file shorter than the header is rejected without parsing.
		DiagHeader header = raw.length >= HEADER_SIZE ? DiagHeader.fromRaw(raw) : null;
		if (header == null || !"_DIAG".equals(new String(header.signature, StandardCharsets.US_ASCII))) {
			MOut.G(this).println("Not a diagnostic result file");
			statusCode = 149;
			return;
		}
		// The report length is four bytes, least significant first: bytes 0x10 0x27 0x00 0x00 give
		// 0x2710, which is 10000. Masking with 0xffL keeps each byte unsigned, so the sum cannot
		// go negative.
		long length = (header.length[0] & 0xffL) | ((header.length[1] & 0xffL) << 8) | ((header.length[2] & 0xffL) << 16)
				| ((header.length[3] & 0xffL) << 24);
		// The end is capped at the file size, so a length beyond the data prints only what exists:
		// a 100-byte file claiming 200 prints bytes 32 to 99.
		int end = (int) Math.min(raw.length, HEADER_SIZE + length);
		MOut.G(this).println(header.toReadableString());
		MOut.G(this).println(new String(Arrays.copyOfRange(raw, HEADER_SIZE, end), StandardCharsets.UTF_8));
		statusCode = 0;
	}
}
