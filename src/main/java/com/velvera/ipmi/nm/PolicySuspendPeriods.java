package com.velvera.ipmi.nm;

/**
 * Get Node Manager Policy Suspend Periods reply (after the IANA): the number of periods (0-5),
 * then 3 bytes a period: start time and stop time in units of 6 minutes after midnight (0-239),
 * and the recurrence pattern, bit 0 Monday to bit 6 Sunday.
 */
public class PolicySuspendPeriods {
	static final String[] DAYS = {"Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Sun"};

	public static class Period {
		public int start;
		public int stop;
		public int days;
	}

	public int count;
	public Period[] periods = new Period[0];

	public static PolicySuspendPeriods fromRaw(byte[] d) {
		PolicySuspendPeriods p = new PolicySuspendPeriods();
		p.count = d[0] & 0xFF;
		// Only whole 3-byte groups are read, so count can exceed periods.length. For example,
		// count 2 followed by 4 bytes gives 1 period.
		int n = Math.min(p.count, (d.length - 1) / 3);
		p.periods = new Period[n];
		for (int i = 0; i < n; i++) {
			Period period = new Period();
			period.start = d[1 + i * 3] & 0xFF;
			period.stop = d[2 + i * 3] & 0xFF;
			// Bit 7 is dropped, so only the seven day bits are kept.
			period.days = d[3 + i * 3] & 0x7F;
			p.periods[i] = period;
		}
		return p;
	}

	/** The periods as in Set Node Manager Policy Suspend Periods: the count, then 3 bytes each. */
	public byte[] toRaw() {
		// The count written is periods.length, not count, so a period list cut short by fromRaw
		// goes back with the number actually read. Every value is cut to its low 8 bits.
		byte[] raw = new byte[1 + periods.length * 3];
		raw[0] = (byte) periods.length;
		for (int i = 0; i < periods.length; i++) {
			raw[1 + i * 3] = (byte) periods[i].start;
			raw[2 + i * 3] = (byte) periods[i].stop;
			raw[3 + i * 3] = (byte) periods[i].days;
		}
		return raw;
	}

	/** Six-minute units as HH:MM. */
	static String time(int units) {
		// For example, 95 units is 570 minutes, which prints as 09:30, and 239 prints as 23:54.
		// Values are not range-checked, so 240 prints 24:00.
		int minutes = units * 6;
		return String.format("%02d:%02d", minutes / 60, minutes % 60);
	}

	/**
	 * Bits 0-6 map to Mon to Sun, joined by commas, so 05h gives "Mon,Wed". Higher bits are
	 * ignored, and a pattern of 0 gives "None".
	 */
	static String days(int pattern) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < DAYS.length; i++) {
			if ((pattern & (1 << i)) != 0)
				sb.append(sb.length() == 0 ? "" : ",").append(DAYS[i]);
		}
		return sb.length() == 0 ? "None" : sb.toString();
	}

	/**
	 * Prints the periods (the callers show what this prints) and returns the same text.
	 */
	public String toReadableString() {
		StringBuilder sb = new StringBuilder();
		sb.append("Number of Suspend Periods = " + count);
		for (int i = 0; i < periods.length; i++) {
			sb.append("\nPeriod " + i + ": " + time(periods[i].start) + " - " + time(periods[i].stop) + " on "
					+ days(periods[i].days));
		}
		String s = sb.toString();
		System.out.println(s);
		return s;
	}
}
