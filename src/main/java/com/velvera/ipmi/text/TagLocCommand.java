/*
 * Reads, writes or clears one field of the BMC location tag, the field fixed by the constructor
 * argument. runCommand calls show when no parameters are given and apply otherwise. show reads the
 * tag SDR once, then prints the chosen field or, for CLEAR, removes the record. apply parses the
 * parameters with the range-checked parse16, parse8 and parseNumber and calls the matching setter.
 * Bad arguments give usage output and status 147, and IPMI errors give 149. TagLocFileCommand
 * reuses the three parse helpers.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMIOEMLocCommand;
import com.velvera.ipmi.loc.TagLoc;
import com.velvera.ipmi.loc.TagLocSDR;

/**
 * The tagLoc entries that read or write the location tag on the BMC: with no argument the
 * value is printed, with arguments it is set. One class serves every field, the field given
 * when the Parser builds the entry.
 */
public class TagLocCommand extends SuperBladeCommand {
	/**
	 * Each code is also the index of its text in USAGE, so the order of USAGE has to follow these
	 * values.
	 */
	public static final int FULL_TAG = 0;
	public static final int DATA_CENTER = 1;
	public static final int ROOM = 2;
	public static final int ROW = 3;
	public static final int RACK = 4;
	public static final int NUMBER = 5;
	public static final int MB_TYPE = 6;
	public static final int CHASSIS = 7;
	public static final int POWER = 8;
	public static final int OS = 9;
	public static final int OEM_STRING = 10;
	public static final int INFO = 11;
	public static final int LABEL = 12;
	public static final int CLEAR = 13;

	static final String[] USAGE = {
		"fullTag [<dataCenter> <room> <row> <rack> <major.minor> <mbType> <chassis> <power>]",
		"datacenter [0 ~ 65535]", "room [0 ~ 65535]", "row [0 ~ 65535]", "rack [0 ~ 65535]",
		"number [<major>.<minor>]", "mbType [0 ~ 255]", "chassis [0 ~ 255]", "power [0 ~ 255]", "os [0 ~ 255]",
		"oemString [string]", "info", "label", "clear"};

	/**
	 * Must be 0 to 13, because usage indexes USAGE with it.
	 */
	private final int field;

	public TagLocCommand(int field) {
		this.field = field;
	}

	void usage() {
		MOut.G(this).println("Usage: tagLoc " + USAGE[field]);
		// Status 147 marks bad arguments; the caller still has to return after usage.
		statusCode = 147;
	}

	static int parse16(String s) {
		// The range is checked on the int, so "-1" and "65536" both throw NumberFormatException,
		// while "+5" parses to 5.
		int v = Integer.parseInt(s);
		if (v < 0 || v > 0xFFFF)
			throw new NumberFormatException("out of range: " + s);
		return v;
	}

	static byte parse8(String s) {
		int v = Integer.parseInt(s);
		// The range is checked before the cast, so "200" passes and is stored as the byte -56 with
		// the same bits.
		if (v < 0 || v > 0xFF)
			throw new NumberFormatException("out of range: " + s);
		return (byte) v;
	}

	/** "major.minor" into {major, minor}. */
	static byte[] parseNumber(String s) {
		// The split is on a literal dot, so "3.7" gives {3, 7}. "3", "3.7.1" and "3." are all
		// rejected: split drops the trailing empty string in "3.", which leaves one part.
		String[] p = s.split("\\.");
		if (p.length != 2)
			throw new NumberFormatException("number must be <major>.<minor>: " + s);
		return new byte[] {parse8(p[0]), parse8(p[1])};
	}

	@Override
	public void runCommand() throws Exception {
		// A set is any call that has at least one parameter.
		boolean set = parameters != null && parameters.length > 0;
		// INFO, LABEL and CLEAR only read or clear, so any argument to them is a usage error.
		if (set && (field == INFO || field == LABEL || field == CLEAR)) {
			usage();
			return;
		}
		IPMIOEMLocCommand locCommand = new IPMIOEMLocCommand(ipmiCMMOEMCommand.getIPMIInterface());
		try {
			if (!set) {
				show(locCommand);
				return;
			}
			// && binds tighter than ||. FULL_TAG needs exactly 8 parameters, OEM_STRING takes any
			// count of one or more, and every other field takes exactly one.
			if (field == FULL_TAG && parameters.length != 8 || field != FULL_TAG && field != OEM_STRING && parameters.length != 1) {
				usage();
				return;
			}
			// Each value is parsed while the setter's arguments are evaluated, so a bad value
			// throws before anything is sent to the BMC.
			try {
				apply(locCommand);
			} catch (NumberFormatException ex) {
				MOut.G(this).println(ex.getMessage());
				usage();
				return;
			}
			MOut.G(this).println("Done");
			statusCode = 0;
		} catch (IPMIException ex) {
			MOut.G(this).println("Tag location failed: " + ex.getMessage());
			statusCode = 149;
		}
	}

	private void show(IPMIOEMLocCommand locCommand) throws IPMIException {
		TagLocSDR sdr = locCommand.getTagLocSDR();
		// CLEAR runs here because it takes no arguments. It removes the record only if one exists,
		// and prints Done either way.
		if (field == CLEAR) {
			if (sdr != null)
				locCommand.removeTagLocSDR(sdr);
			MOut.G(this).println("Done");
			statusCode = 0;
			return;
		}
		// A missing record is reported with status 0, not treated as an error.
		if (sdr == null) {
			MOut.G(this).println("No Tag info");
			statusCode = 0;
			return;
		}
		TagLoc t = sdr.tagLoc;
		String text;
		switch (field) {
		case DATA_CENTER: text = "Data Center = " + t.dataCenter; break;
		case ROOM: text = "Room = " + t.room; break;
		case ROW: text = "Row = " + t.row; break;
		case RACK: text = "Rack = " + t.rack; break;
		case NUMBER: text = "Number = " + t.getNumberString(); break;
		case MB_TYPE: text = "MB Type = " + t.getMBTypeString(); break;
		case CHASSIS: text = "Chassis = " + t.getChassisTypeString(); break;
		case POWER: text = "Power = " + t.getPowerTypeString(); break;
		case OS: text = "OS = " + t.getOSTypeString(); break;
		case OEM_STRING: text = "OEM String = " + t.getOEMString(); break;
		case LABEL: text = t.toShortFormatedString(); break;
		case INFO: text = sdr.toString(); break;
		// FULL_TAG has no case of its own and is printed through this default.
		default: text = t.toString(); break;
		}
		MOut.G(this).println(text);
		statusCode = 0;
	}

	private void apply(IPMIOEMLocCommand locCommand) throws IPMIException {
		// Single-field cases use only the first parameter. FULL_TAG in the default case reads
		// positions 0 to 3 as 16-bit values, 4 as major.minor and 5 to 7 as bytes.
		String v = parameters[0];
		switch (field) {
		case DATA_CENTER: locCommand.setTagLocDataCenter(parse16(v)); break;
		case ROOM: locCommand.setTagLocRoom(parse16(v)); break;
		case ROW: locCommand.setTagLocRow(parse16(v)); break;
		case RACK: locCommand.setTagLocRack(parse16(v)); break;
		case NUMBER: {
			byte[] n = parseNumber(v);
			locCommand.setTagLocNumber(n[0], n[1]);
			break;
		}
		case MB_TYPE: locCommand.setTagLocMBType(parse8(v)); break;
		case CHASSIS: locCommand.setTagLocChassisType(parse8(v)); break;
		case POWER: locCommand.setTagLocPowerType(parse8(v)); break;
		case OS: locCommand.setTagLocOSType(parse8(v)); break;
		// All parameters are joined with single spaces, so "oemString rack A" stores "rack A".
		case OEM_STRING: locCommand.setTagLocOEMString(String.join(" ", parameters)); break;
		default: {
			byte[] n = parseNumber(parameters[4]);
			locCommand.setTagLoc(parse16(parameters[0]), parse16(parameters[1]), parse16(parameters[2]), parse16(parameters[3]),
					n[0], n[1], parse8(parameters[5]), parse8(parameters[6]), parse8(parameters[7]));
		}
		}
	}
}
