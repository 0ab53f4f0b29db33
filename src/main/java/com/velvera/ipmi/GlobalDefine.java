/*
 * Keeps process-wide settings and turns IPMI codes into readable text. The mutable static fields
 * (debug level, pause flag, timeout, retry and port overrides) are shared by every caller, so a
 * value set by one command stays in force for the next; isDisplayRaw combines the debug level with
 * the pause flag. The static initializers fill the lookup tables once, when the class loads:
 * completion codes keyed by hex text, generic event offsets keyed by event/reading type, and
 * sensor-specific offsets keyed by sensor type. getEventType routes an SEL entry by its type byte
 * to LookupEventType, LookupSensorType or an OEM/unknown text and appends the direction; every
 * GENERIC and SPECIFIC lookup goes through pick, so a missing entry yields fallback text built
 * from the raw codes instead of an exception.
 */
package com.velvera.ipmi;

import java.util.HashMap;

/*
 * Settings shared by the whole tool (debug level, timeouts and ports set from
 * the properties file, product-variant switches) and the IPMI 2.0 text tables:
 * completion codes (Table 5-2), sensor types and their event offsets (Tables
 * 42-1 to 42-3), used to print SEL entries, sensor states and traps.
 */
public class GlobalDefine {

	// Product variants of the tool. This build is the plain tool: none of them is on.
	public static final boolean INTERNAL_VERSION = false;
	/**
	 * These are compile-time constants, so Java inlines their values into any class that reads
	 * them; flipping one means recompiling those readers, not just this class.
	 */
	public static final boolean SCC_CHECKING_TOOL = false;
	public static final boolean COMPUWARE_PROJECT = false;
	public static final boolean INTEL_PROJECT = false;
	public static final boolean NUTANIX_PROJECT = false;
	public static final boolean THALES_PROJECT = false;
	public static final boolean OOB_PROJECT = false;
	public static final boolean OOB_PROJECT_TOOLD = false;
	public static final boolean OOB_PROJECT_TWITTER_BYPASS = false;
	public static final boolean THERMAL_TEAM_SCRIPT = false;

	/** The password that unlocks FRU1 editing. None is set in this build, so no argument matches it. */
	public static final String FRU1_EDIT_Password = null;

	/** 0 = quiet; 1 to 3 print the IPMI messages sent and received (see the debug command). */
	public static int SMCIPMITOOL_DEBUG_LEVEL = 0;
	/** Set while a command probes or exchanges secrets: the raw messages are not printed then. */
	public static boolean PAUSE_DEBUG = false;
	public static boolean DEBUG_TRACE = false;
	public static boolean OEM_RAKP_FLAG = false;

	// Overrides from the properties file; -1 keeps the interface's own default.
	public static int timeout = -1;
	public static int retryCount = -1;
	public static int RMCPPort = -1;
	public static int HTTPSPort = -1;

	/**
	 * The declaration order fixes each constant's ordinal(), starting at NONE = 0, so inserting or
	 * reordering constants changes ordinal() and compareTo results.
	 */
	public enum BootDevice {
		NONE, PXE, HD_DEFAULT, CD_DVD, BIOS, FLOPPY_REMOVABLE_MEDIA, USB_KEY, USB_HDD, USB_FLOPPY, USB_CD_DVD,
		UEFI_PXE, UEFI_HD, UEFI_CD_DVD, UEFI_USB_KEY, UEFI_USB_HDD, UEFI_USB_CDDVD
	}

	/** Completion code texts keyed by the code as ByteUtility.byteToHex writes it ("C1"). */
	public static final HashMap<String, String> completionCodeString = new HashMap<String, String>();

	static {
		// Keys are exactly two upper-case hex digits. HashMap lookups are case-sensitive, so a key
		// built as "c1" would not match "C1" and would fall through to the range texts in
		// getCompletionCodeString.
		completionCodeString.put("00", "Command Completed Normally");
		completionCodeString.put("C0", "Node Busy");
		completionCodeString.put("C1", "Invalid Command");
		completionCodeString.put("C2", "Command invalid for given LUN");
		completionCodeString.put("C3", "Timeout while processing command");
		completionCodeString.put("C4", "Out of space");
		completionCodeString.put("C5", "Reservation Canceled or Invalid Reservation ID");
		completionCodeString.put("C6", "Request data truncated");
		completionCodeString.put("C7", "Request data length invalid");
		completionCodeString.put("C8", "Request data field length limit exceeded");
		completionCodeString.put("C9", "Parameter out of range");
		completionCodeString.put("CA", "Cannot return number of requested data bytes");
		completionCodeString.put("CB", "Requested Sensor, data, or record not present");
		completionCodeString.put("CC", "Invalid data field in Request");
		completionCodeString.put("CD", "Command illegal for specified sensor or record type");
		completionCodeString.put("CE", "Command response could not be provided");
		completionCodeString.put("CF", "Cannot execute duplicated request");
		completionCodeString.put("D0", "Command response could not be provided. SDR Repository in update mode");
		completionCodeString.put("D1", "Command response could not be provided. Device in firmware update mode");
		completionCodeString.put("D2", "Command response could not be provided. BMC initialization or initialization agent in progress");
		completionCodeString.put("D3", "Destination unavailable");
		completionCodeString.put("D4", "Cannot execute command due to insufficient privilege level or other security-based restriction");
		completionCodeString.put("D5", "Cannot execute command. Command, or request parameter(s), not supported in present state");
		completionCodeString.put("D6", "Cannot execute command. Parameter is illegal because command sub-function has been disabled or is unavailable");
		completionCodeString.put("FF", "Unspecified error");
	}

	/**
	 * The text of a completion code followed by the code, e.g. "Invalid Command (0xC1)". Codes
	 * 01h-7Eh are device specific and 80h-BEh command specific (IPMI 2.0 Table 5-2).
	 */
	public static String getCompletionCodeString(byte completionCode) {
		// The map is keyed by the text of the code, so the lookup only matches when byteToHex
		// gives the same two upper-case digits the table uses.
		String hex = ByteUtility.byteToHex(completionCode);
		String text = completionCodeString.get(hex);
		// The byte is signed, so 0xC1 arrives as -63; masking with 0xFF gives 193, which the
		// unsigned range tests below need.
		int cc = completionCode & 0xFF;
		if (text == null) {
			// Ranges are checked only for codes missing from the map. For 0x85: no entry, cc = 133
			// falls in 80h-BEh, result "Command specific completion code (0x85)". 7Fh, BFh and
			// unlisted codes from C0h up get "Unknown completion code".
			if (cc >= 0x01 && cc <= 0x7E)
				text = "Device specific (OEM) completion code";
			else if (cc >= 0x80 && cc <= 0xBE)
				text = "Command specific completion code";
			else
				text = "Unknown completion code";
		}
		// The hex code is always appended, even for a known text, so the raw value stays visible.
		return text + " (0x" + hex + ")";
	}

	/** True when the raw IPMI messages are to be printed (debug level above 0, not paused). */
	public static boolean isDisplayRaw() {
		// PAUSE_DEBUG overrides the level: while it is true nothing is shown raw, whatever the
		// level is.
		return SMCIPMITOOL_DEBUG_LEVEL > 0 && !PAUSE_DEBUG;
	}

	// ---- sensor types and event offsets ----

	private static final String[] SENSOR_TYPE = { "Reserved", "Temperature", "Voltage", "Current", "Fan",
			"Physical Security", "Platform Security", "Processor", "Power Supply", "Power Unit", "Cooling Device",
			"Other Units-based Sensor", "Memory", "Drive Slot (Bay)", "POST Memory Resize", "System Firmware Progress",
			"Event Logging Disabled", "Watchdog 1", "System Event", "Critical Interrupt", "Button / Switch",
			"Module / Board", "Microcontroller / Coprocessor", "Add-in Card", "Chassis", "Chip Set", "Other FRU",
			"Cable / Interconnect", "Terminator", "System Boot / Restart Initiated", "Boot Error",
			"Base OS Boot / Installation Status", "OS Stop / Shutdown", "Slot / Connector", "System ACPI Power State",
			"Watchdog 2", "Platform Alert", "Entity Presence", "Monitor ASIC / IC", "LAN",
			"Management Subsystem Health", "Battery", "Session Audit", "Version Change", "FRU State" };

	/** Generic event/reading type codes 01h-0Ch (Table 42-2), offsets in order. */
	private static final HashMap<Integer, String[]> GENERIC = new HashMap<Integer, String[]>();
	/** Sensor-specific offsets (event/reading type 6Fh) by sensor type (Table 42-3). */
	private static final HashMap<Integer, String[]> SPECIFIC = new HashMap<Integer, String[]>();

	static {
		// Each array index is the event offset, the low nibble of event data 1. For type 01h,
		// offset 2 is "Lower Critical going low". Entries must stay in offset order, and an index
		// with no entry falls back to the callers' default text.
		GENERIC.put(0x01, new String[] { "Lower Non-critical going low", "Lower Non-critical going high",
				"Lower Critical going low", "Lower Critical going high", "Lower Non-recoverable going low",
				"Lower Non-recoverable going high", "Upper Non-critical going low", "Upper Non-critical going high",
				"Upper Critical going low", "Upper Critical going high", "Upper Non-recoverable going low",
				"Upper Non-recoverable going high" });
		GENERIC.put(0x02, new String[] { "Transition to Idle", "Transition to Active", "Transition to Busy" });
		GENERIC.put(0x03, new String[] { "State Deasserted", "State Asserted" });
		GENERIC.put(0x04, new String[] { "Predictive Failure deasserted", "Predictive Failure asserted" });
		GENERIC.put(0x05, new String[] { "Limit Not Exceeded", "Limit Exceeded" });
		GENERIC.put(0x06, new String[] { "Performance Met", "Performance Lags" });
		GENERIC.put(0x07, new String[] { "Transition to OK", "Transition to Non-Critical from OK",
				"Transition to Critical from less severe", "Transition to Non-recoverable from less severe",
				"Transition to Non-Critical from more severe", "Transition to Critical from Non-recoverable",
				"Transition to Non-recoverable", "Monitor", "Informational" });
		GENERIC.put(0x08, new String[] { "Device Removed / Device Absent", "Device Inserted / Device Present" });
		GENERIC.put(0x09, new String[] { "Device Disabled", "Device Enabled" });
		GENERIC.put(0x0A, new String[] { "Transition to Running", "Transition to In Test", "Transition to Power Off",
				"Transition to On Line", "Transition to Off Line", "Transition to Off Duty", "Transition to Degraded",
				"Transition to Power Save", "Install Error" });
		GENERIC.put(0x0B, new String[] { "Fully Redundant", "Redundancy Lost", "Redundancy Degraded",
				"Non-redundant: Sufficient Resources from Redundant", "Non-redundant: Sufficient Resources from Insufficient Resources",
				"Non-redundant: Insufficient Resources", "Redundancy Degraded from Fully Redundant",
				"Redundancy Degraded from Non-redundant" });
		GENERIC.put(0x0C, new String[] { "D0 Power State", "D1 Power State", "D2 Power State", "D3 Power State" });

		// The keys are sensor type codes (05h Physical Security, 07h Processor and so on), used
		// only for event/reading type 6Fh. Sensor types without a key here, such as 01h
		// Temperature, always get the fallback text.
		SPECIFIC.put(0x05, new String[] { "General Chassis Intrusion", "Drive Bay intrusion", "I/O Card area intrusion",
				"Processor area intrusion", "LAN Leash Lost", "Unauthorized dock", "FAN area intrusion" });
		SPECIFIC.put(0x06, new String[] { "Secure Mode Violation attempt", "Pre-boot Password Violation - user password",
				"Pre-boot Password Violation attempt - setup password", "Pre-boot Password Violation - network boot password",
				"Other pre-boot Password Violation", "Out-of-band Access Password Violation" });
		SPECIFIC.put(0x07, new String[] { "IERR", "Thermal Trip", "FRB1/BIST failure", "FRB2/Hang in POST failure",
				"FRB3/Processor Startup/Initialization failure", "Configuration Error", "SM BIOS Uncorrectable CPU-complex Error",
				"Processor Presence detected", "Processor disabled", "Terminator Presence Detected",
				"Processor Automatically Throttled", "Machine Check Exception (Uncorrectable)", "Correctable Machine Check Error" });
		SPECIFIC.put(0x08, new String[] { "Presence detected", "Power Supply Failure detected", "Predictive Failure",
				"Power Supply input lost (AC/DC)", "Power Supply input lost or out-of-range",
				"Power Supply input out-of-range, but present", "Configuration error", "Power Supply Inactive (in standby state)" });
		SPECIFIC.put(0x09, new String[] { "Power Off / Power Down", "Power Cycle", "240VA Power Down", "Interlock Power Down",
				"AC lost / Power input lost", "Soft Power Control Failure", "Power Unit Failure detected", "Predictive Failure" });
		SPECIFIC.put(0x0C, new String[] { "Correctable ECC / other correctable memory error",
				"Uncorrectable ECC / other uncorrectable memory error", "Parity", "Memory Scrub Failed",
				"Memory Device Disabled", "Correctable ECC / other correctable memory error logging limit reached",
				"Presence detected", "Configuration error", "Spare", "Memory Automatically Throttled",
				"Critical Overtemperature" });
		SPECIFIC.put(0x0D, new String[] { "Drive Presence", "Drive Fault", "Predictive Failure", "Hot Spare",
				"Consistency Check / Parity Check in progress", "In Critical Array", "In Failed Array",
				"Rebuild/Remap in progress", "Rebuild/Remap Aborted" });
		SPECIFIC.put(0x0F, new String[] { "System Firmware Error (POST Error)", "System Firmware Hang",
				"System Firmware Progress" });
		SPECIFIC.put(0x10, new String[] { "Correctable Memory Error Logging Disabled", "Event Type Logging Disabled",
				"Log Area Reset/Cleared", "All Event Logging Disabled", "SEL Full", "SEL Almost Full",
				"Correctable Machine Check Error Logging Disabled" });
		SPECIFIC.put(0x11, new String[] { "BIOS Watchdog Reset", "OS Watchdog Reset", "OS Watchdog Shut Down",
				"OS Watchdog Power Down", "OS Watchdog Power Cycle", "OS Watchdog NMI / Diagnostic Interrupt",
				"OS Watchdog Expired, status only", "OS Watchdog pre-timeout Interrupt, non-NMI" });
		SPECIFIC.put(0x12, new String[] { "System Reconfigured", "OEM System Boot Event", "Undetermined system hardware failure",
				"Entry added to Auxiliary Log", "PEF Action", "Timestamp Clock Synch" });
		SPECIFIC.put(0x13, new String[] { "Front Panel NMI / Diagnostic Interrupt", "Bus Timeout", "I/O channel check NMI",
				"Software NMI", "PCI PERR", "PCI SERR", "EISA Fail Safe Timeout", "Bus Correctable Error",
				"Bus Uncorrectable Error", "Fatal NMI", "Bus Fatal Error", "Bus Degraded" });
		SPECIFIC.put(0x14, new String[] { "Power Button pressed", "Sleep Button pressed", "Reset Button pressed",
				"FRU latch open", "FRU service request button" });
		SPECIFIC.put(0x19, new String[] { "Soft Power Control Failure", "Thermal Trip" });
		SPECIFIC.put(0x1B, new String[] { "Cable/Interconnect is connected", "Configuration Error - Incorrect cable connected / Incorrect interconnection" });
		SPECIFIC.put(0x1D, new String[] { "Initiated by power up", "Initiated by hard reset", "Initiated by warm reset",
				"User requested PXE boot", "Automatic boot to diagnostic", "OS / run-time software initiated hard reset",
				"OS / run-time software initiated warm reset", "System Restart" });
		SPECIFIC.put(0x1E, new String[] { "No bootable media", "Non-bootable diskette left in drive",
				"PXE Server not found", "Invalid boot sector", "Timeout waiting for user selection of boot source" });
		SPECIFIC.put(0x1F, new String[] { "A: boot completed", "C: boot completed", "PXE boot completed",
				"Diagnostic boot completed", "CD-ROM boot completed", "ROM boot completed",
				"boot completed - boot device not specified", "Base OS/Hypervisor Installation started",
				"Base OS/Hypervisor Installation completed", "Base OS/Hypervisor Installation aborted",
				"Base OS/Hypervisor Installation failed" });
		SPECIFIC.put(0x20, new String[] { "Critical stop during OS load / initialization", "Run-time Critical Stop",
				"OS Graceful Stop", "OS Graceful Shutdown", "Soft Shutdown initiated by PEF",
				"Agent Not Responding" });
		SPECIFIC.put(0x21, new String[] { "Fault Status asserted", "Identify Status asserted",
				"Slot / Connector Device installed/attached", "Slot / Connector Ready for Device Installation",
				"Slot/Connector Ready for Device Removal", "Slot Power is Off", "Slot / Connector Device Removal Request",
				"Interlock asserted", "Slot is Disabled", "Slot holds spare device" });
		SPECIFIC.put(0x22, new String[] { "S0 / G0 \"working\"", "S1 \"sleeping with system h/w & processor context maintained\"",
				"S2 \"sleeping, processor context lost\"", "S3 \"sleeping, processor & h/w context lost, memory retained\"",
				"S4 \"non-volatile sleep / suspend-to disk\"", "S5 / G2 \"soft-off\"", "S4 / S5 soft-off, particular S4 / S5 state cannot be determined",
				"G3 / Mechanical Off", "Sleeping in an S1, S2, or S3 states", "G1 sleeping", "S5 entered by override",
				"Legacy ON state", "Legacy OFF state", "Unknown" });
		// The "reserved" entries hold offsets 04h-07h in place, so "Timer interrupt" stays at
		// offset 08h. Removing them would shift that text to the wrong offset.
		SPECIFIC.put(0x23, new String[] { "Timer expired, status only", "Hard Reset", "Power Down", "Power Cycle",
				"reserved", "reserved", "reserved", "reserved", "Timer interrupt" });
		SPECIFIC.put(0x24, new String[] { "platform generated page", "platform generated LAN alert",
				"Platform Event Trap generated", "platform generated SNMP trap" });
		SPECIFIC.put(0x25, new String[] { "Entity Present", "Entity Absent", "Entity Disabled" });
		SPECIFIC.put(0x27, new String[] { "LAN Heartbeat Lost", "LAN Heartbeat" });
		SPECIFIC.put(0x28, new String[] { "Invalid or Unsupported Sensor device",
				"Controller access degraded or unavailable", "Management controller off-line",
				"Management controller unavailable", "Sensor failure", "FRU failure" });
		SPECIFIC.put(0x29, new String[] { "battery low (predictive failure)", "battery failed", "battery presence detected" });
		SPECIFIC.put(0x2A, new String[] { "Session Activated", "Session Deactivated", "Invalid Username or Password",
				"Invalid password disable" });
		SPECIFIC.put(0x2B, new String[] { "Hardware change detected with associated Entity", "Firmware or software change detected with associated Entity",
				"Hardware incompatibility detected with associated Entity", "Firmware or software incompatibility detected with associated Entity",
				"Entity is of an invalid or unsupported hardware version", "Entity contains an invalid or unsupported firmware or software version",
				"Hardware Change detected with associated Entity was successful", "Software or F/W Change detected with associated Entity was successful" });
		SPECIFIC.put(0x2C, new String[] { "FRU Not Installed", "FRU Inactive", "FRU Activation Requested",
				"FRU Activation In Progress", "FRU Active", "FRU Deactivation Requested", "FRU Deactivation In Progress",
				"FRU Communication Lost" });
	}

	/**
	 * Returns null rather than throwing when there is no table for the key or the offset is
	 * negative or past the end. Type 03h has two entries, so offset 2 gives null and the caller
	 * substitutes its own text.
	 */
	private static String pick(String[] table, int offset) {
		if (table == null || offset < 0 || offset >= table.length)
			return null;
		return table[offset];
	}

	/** The name of a sensor type; OEM types C0h-FFh are named with their code. */
	public static String getSensorType(int sensorType) {
		// SENSOR_TYPE is indexed by the sensor type code and has 45 entries, 00h (Reserved)
		// through 2Ch (FRU State).
		if (sensorType >= 0 && sensorType < SENSOR_TYPE.length)
			return SENSOR_TYPE[sensorType];
		// Codes 2Dh-BFh, and negative values, fall through to "Reserved" with their hex code. A
		// negative value is printed from its low byte through the (byte) cast.
		if (sensorType >= 0xC0 && sensorType <= 0xFF)
			return "OEM Sensor Type (0x" + ByteUtility.byteToHex((byte) sensorType) + ")";
		return "Reserved (0x" + ByteUtility.byteToHex((byte) sensorType) + ")";
	}

	/**
	 * The name of the sensor type of an event. For the OEM types the event data 1 offset is given
	 * with it, as it tells the OEM events of one type apart.
	 */
	public static String getSensorType(int sensorType, byte eventData1) {
		// 0xC5 with event data 1 = 0x03 gives "OEM Sensor Type (0xC5) Offset 3". Standard types
		// get the plain name, with no offset.
		String name = getSensorType(sensorType);
		if (sensorType >= 0xC0 && sensorType <= 0xFF)
			name += " Offset " + (eventData1 & 0x0F);
		return name;
	}

	/** The text of offset within a generic event/reading type (01h-0Ch). */
	public static String LookupEventType(byte eventType, byte offset) {
		// The 0x7F mask drops the direction bit, so 0x81 and 0x01 use the same table, and the 0x0F
		// mask keeps only the offset nibble. eventType 0x01 with offset byte 0x5C gives offset 12,
		// one past the 12 entries, so the result is "Unknown event (type 0x01, offset 12)".
		String s = pick(GENERIC.get(eventType & 0x7F), offset & 0x0F);
		return s != null ? s : "Unknown event (type 0x" + ByteUtility.byteToHex(eventType) + ", offset " + (offset & 0x0F) + ")";
	}

	/** The text of a sensor-specific event (event/reading type 6Fh), from the offset in event data 1. */
	public static String LookupSensorType(byte sensorType, byte eventData1, byte eventData2, byte eventData3) {
		// Only the low nibble of event data 1 is the offset. The upper bits say how event data 2
		// and 3 are used, so they must not affect the table index.
		int offset = eventData1 & 0x0F;
		String s = pick(SPECIFIC.get(sensorType & 0xFF), offset);
		// With no text, the sensor type name and the offset are returned. Otherwise, for sensor
		// type 0Ch only, when bit 5 of event data 1 is set, event data 3 is appended as the memory
		// module, whatever the offset. Event data 1 = 0xA1 gives offset 1 with bit 5 set:
		// "Uncorrectable ECC / other uncorrectable memory error (Memory module N)", where N is
		// event data 3 read unsigned.
		if (s == null)
			return getSensorType(sensorType & 0xFF) + " event, offset " + offset;
		// Offset 00h of the memory and firmware progress events carries more in event data 2/3.
		if ((sensorType & 0xFF) == 0x0C && (eventData1 & 0x20) == 0x20)
			s += " (Memory module " + (eventData3 & 0xFF) + ")";
		return s;
	}

	/**
	 * The text of a discrete sensor state: offset is the asserted state bit of a sensor whose
	 * event/reading type is readingType. "N/A" when the tables do not hold it.
	 */
	public static String getDiscreteSensorReading(byte readingType, byte sensorType, byte offset) {
		String s;
		// 6Fh readings are looked up by sensor type, all others by reading type with the direction
		// bit masked off. The offset is passed as given, without masking: only 0 up to the table
		// length minus 1 matches, and a negative byte gives "N/A".
		if ((readingType & 0xFF) == 0x6F)
			s = pick(SPECIFIC.get(sensorType & 0xFF), offset);
		else
			s = pick(GENERIC.get(readingType & 0x7F), offset);
		return s != null ? s : "N/A";
	}

	/**
	 * The description of an SEL entry. eventDirType holds the direction in bit 7 (1 =
	 * deassertion) and the event/reading type in bits 6:0.
	 */
	public static String getEventType(byte eventDirType, byte sensorType, byte eventData1, byte eventData2,
			byte eventData3, byte[] productID) {
		return getEventType(eventDirType, sensorType, eventData1, eventData2, eventData3, productID, (byte) 0, true);
	}

	public static String getEventType(byte eventDirType, byte sensorType, byte eventData1, byte eventData2,
			byte eventData3, byte[] productID, byte sensorNumber) {
		return getEventType(eventDirType, sensorType, eventData1, eventData2, eventData3, productID, sensorNumber, true);
	}

	public static String getEventType(byte eventDirType, byte sensorType, byte eventData1, byte eventData2,
			byte eventData3, byte[] productID, byte sensorNumber, boolean isMultipleCPU) {
		// Bit 7 only sets the direction suffix. Bits 6:0 choose the branch: 01h-0Ch generic, 6Fh
		// sensor-specific, 70h-7Fh OEM with the three event data bytes in hex, anything else
		// unknown. The text depends only on eventDirType, sensorType and the three event data
		// bytes.
		int type = eventDirType & 0x7F;
		String direction = (eventDirType & 0x80) != 0 ? " - Deasserted" : " - Asserted";
		String text;
		if (type >= 0x01 && type <= 0x0C) {
			// Event data 1 is passed whole as the offset, and LookupEventType masks it to the low
			// nibble. eventDirType 0x81 with event data 1 = 0x52 gives type 01h, offset 2: "Lower
			// Critical going low - Deasserted".
			text = LookupEventType((byte) type, eventData1);
		} else if (type == 0x6F) {
			text = LookupSensorType(sensorType, eventData1, eventData2, eventData3);
		} else if (type >= 0x70 && type <= 0x7F) {
			text = "OEM event (type 0x" + ByteUtility.byteToHex((byte) type) + ") data " + ByteUtility.byteToHex(eventData1)
					+ " " + ByteUtility.byteToHex(eventData2) + " " + ByteUtility.byteToHex(eventData3);
		} else {
			text = "Unknown event (type 0x" + ByteUtility.byteToHex((byte) type) + ")";
		}
		// The suffix is added to every branch, including the OEM and unknown texts.
		return text + direction;
	}

	// ---- Intel ME / Node Manager events (sensor type DCh) ----

	/** The name of an Intel ME sensor, by its sensor number. */
	public static String LookupMESensor(byte sensorNumber) {
		// Masking gives the unsigned value the case labels use. Without it, numbers from 80h up
		// would be negative and could never match a case, though none of the listed numbers is
		// that high.
		switch (sensorNumber & 0xFF) {
		case 0x17:
			return "ME Firmware Health";
		case 0x18:
			return "Node Manager Exception";
		case 0x19:
			return "Node Manager Health";
		case 0x1A:
			return "Node Manager Operational Capabilities";
		case 0x1B:
			return "Node Manager Alert Threshold Exceeded";
		default:
			// Numbers other than 17h-1Bh are named only by their hex code.
			return "ME Sensor 0x" + ByteUtility.byteToHex(sensorNumber);
		}
	}

	/** The text of an Intel ME event: the sensor with the offset and event data. */
	public static String LookupMEEventType(byte sensorNumber, byte eventType, byte eventOffset, byte eventData1,
			byte eventData2, byte eventData3) {
		// Only the low nibble of eventOffset is printed, and the event type and data bytes are
		// shown in hex. Sensor 0x17 with type 0x75 and offset 0x02 reads "ME Firmware Health event
		// (type 0x75, offset 2, data ...)".
		return LookupMESensor(sensorNumber) + " event (type 0x" + ByteUtility.byteToHex(eventType) + ", offset "
				+ (eventOffset & 0x0F) + ", data " + ByteUtility.byteToHex(eventData1) + " "
				+ ByteUtility.byteToHex(eventData2) + " " + ByteUtility.byteToHex(eventData3) + ")";
	}
}
