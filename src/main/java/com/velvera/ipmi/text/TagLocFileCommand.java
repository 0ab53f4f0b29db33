/*
 * Copies the BMC location tag between the BMC and a Java properties file. Export reads the tag SDR
 * and stores toProperties of its tag. Import loads the file, converts it with fromProperties using
 * the range checks of TagLocCommand, puts the result into the SDR from forceGetTagLocSDR and
 * writes it back with updateTagLocSDR. Usage errors, a missing file and bad values give 147, and
 * IPMI or I/O errors give 149.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMIOEMLocCommand;
import com.velvera.ipmi.loc.TagLoc;
import com.velvera.ipmi.loc.TagLocSDR;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * "tagLoc export <file>" writes the BMC's location tag to a properties file; "tagLoc import
 * <file>" writes the tag in the file to the BMC.
 */
public class TagLocFileCommand extends SuperBladeCommand {
	private final boolean export;

	public TagLocFileCommand(boolean export) {
		this.export = export;
	}

	static Properties toProperties(TagLoc t) {
		Properties p = new Properties();
		p.setProperty("dataCenter", "" + t.dataCenter);
		p.setProperty("room", "" + t.room);
		p.setProperty("row", "" + t.row);
		p.setProperty("rack", "" + t.rack);
		p.setProperty("number", t.getNumberString());
		// Masking with 0xFF writes the byte fields as 0 to 255, so parse8 accepts them on import;
		// a byte holding 200 would otherwise be written as -56 and rejected.
		p.setProperty("mbType", "" + (t.mbType & 0xFF));
		p.setProperty("chassis", "" + (t.chassisType & 0xFF));
		p.setProperty("power", "" + (t.powerType & 0xFF));
		p.setProperty("os", "" + (t.osType & 0xFF));
		p.setProperty("oemString", t.getOEMString());
		return p;
	}

	/** Missing keys stay zero / empty; a value out of range throws NumberFormatException. */
	static TagLoc fromProperties(Properties p) {
		TagLoc t = new TagLoc();
		// Values are trimmed, so "12 " in a hand-edited file still parses.
		t.dataCenter = TagLocCommand.parse16(p.getProperty("dataCenter", "0").trim());
		t.room = TagLocCommand.parse16(p.getProperty("room", "0").trim());
		t.row = TagLocCommand.parse16(p.getProperty("row", "0").trim());
		t.rack = TagLocCommand.parse16(p.getProperty("rack", "0").trim());
		// The number must be in major.minor form; when the key is missing it falls back to 0.0.
		byte[] n = TagLocCommand.parseNumber(p.getProperty("number", "0.0").trim());
		t.majorNumber = n[0];
		t.minorNumber = n[1];
		t.mbType = TagLocCommand.parse8(p.getProperty("mbType", "0").trim());
		t.chassisType = TagLocCommand.parse8(p.getProperty("chassis", "0").trim());
		t.powerType = TagLocCommand.parse8(p.getProperty("power", "0").trim());
		t.osType = TagLocCommand.parse8(p.getProperty("os", "0").trim());
		// Unlike the numeric keys, the OEM string is taken untrimmed.
		t.setOEMString(p.getProperty("oemString", ""));
		return t;
	}

	@Override
	public void runCommand() throws Exception {
		// The command takes exactly one parameter, the file name.
		if (parameters == null || parameters.length != 1) {
			MOut.G(this).println("Usage: tagLoc " + (export ? "export" : "import") + " <filename>");
			statusCode = 147;
			return;
		}
		File file = new File(parameters[0]);
		IPMIOEMLocCommand locCommand = new IPMIOEMLocCommand(ipmiCMMOEMCommand.getIPMIInterface());
		try {
			if (export) {
				TagLocSDR sdr = locCommand.getTagLocSDR();
				// When there is no tag, the export writes no file and still ends with status 0.
				if (sdr == null) {
					MOut.G(this).println("No Tag info");
					statusCode = 0;
					return;
				}
				// try-with-resources closes the file even when store throws; that IOException ends
				// in status 149.
				try (OutputStream out = new FileOutputStream(file)) {
					toProperties(sdr.tagLoc).store(out, "Tag location of " + sdr.tagLoc.getIP());
				}
			} else {
				// isFile is false for a path that is missing and also for a directory.
				if (!file.isFile()) {
					MOut.G(this).println("File(" + parameters[0] + ") not found");
					statusCode = 147;
					return;
				}
				Properties p = new Properties();
				try (InputStream in = new FileInputStream(file)) {
					p.load(in);
				}
				TagLoc t;
				try {
					t = fromProperties(p);
				} catch (NumberFormatException ex) {
					MOut.G(this).println("Invalid tag file: " + ex.getMessage());
					statusCode = 147;
					return;
				}
				// The record ID is saved before the tag is replaced and set back afterwards, so
				// updateTagLocSDR works on the record that was just read.
				TagLocSDR sdr = locCommand.forceGetTagLocSDR();
				byte[] recordID = sdr.recordID;
				sdr.tagLoc = t;
				sdr.recordID = recordID;
				locCommand.updateTagLocSDR(sdr);
			}
			MOut.G(this).println("Done");
			statusCode = 0;
		} catch (IPMIException ex) {
			MOut.G(this).println("Tag location failed: " + ex.getMessage());
			statusCode = 149;
		} catch (IOException ex) {
			MOut.G(this).println(ex.getMessage());
			statusCode = 149;
		}
	}
}
