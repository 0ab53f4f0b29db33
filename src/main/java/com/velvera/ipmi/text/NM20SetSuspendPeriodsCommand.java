/*
 * Parses one of four edits to a policy's suspend periods in preValidate, then in runNM20Command
 * reads the current list, applies the edit in memory and sends the whole list back. CLEAR skips
 * the read and writes an empty list. The fields are filled only by preValidate, so it must run
 * first.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMINM20Command;
import com.velvera.ipmi.nm.GetNodeManagerPolicySuspendPeriods;
import com.velvera.ipmi.nm.PolicySuspendPeriods;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The policySuspendPeriod add, update, delete and clear entries: reads the policy's suspend
 * periods (up to 5), changes them as the action says and writes the whole list back with Set
 * Node Manager Policy Suspend Periods (NetFn 2Eh, command C5h). Times are HH:MM, kept in units of
 * 6 minutes; days is the recurrence bit mask, bit 0 Monday to bit 6 Sunday (1-127).
 */
public class NM20SetSuspendPeriodsCommand extends NM20AbstractCommand {
	public enum ACTION {
		ADD, UPDATE, DELETE, CLEAR
	}

	static final int MAX_PERIODS = 5;

	private final ACTION action;
	private int domainId;
	private int policyId;
	/**
	 * The -1 defaults mean not given: ADD never sets periodId, and UPDATE keeps the stored value
	 * of each of start, stop and days left at -1.
	 */
	private int periodId = -1;
	private int start = -1;
	private int stop = -1;
	private int days = -1;

	public NM20SetSuspendPeriodsCommand(ACTION action) {
		this.action = action;
	}

	@Override
	public boolean preValidate() {
		// Positional counts are ADD 5, CLEAR 2, and UPDATE and DELETE 3. Only UPDATE may carry
		// more, as its optional key=value settings.
		int need = action == ACTION.ADD ? 5 : action == ACTION.CLEAR ? 2 : 3;
		if (parameters == null || parameters.length < need || (action != ACTION.UPDATE && parameters.length != need)) {
			help();
			return false;
		}
		try {
			domainId = Integer.parseInt(parameters[0]);
			policyId = Integer.parseInt(parameters[1]);
			if (action == ACTION.ADD) {
				start = toUnits(parameters[2]);
				stop = toUnits(parameters[3]);
				days = Integer.parseInt(parameters[4]);
			} else if (action != ACTION.CLEAR) {
				periodId = Integer.parseInt(parameters[2]);
			}
			// The loop runs only for UPDATE. Any argument after the third that is not start=,
			// stop= or days= prints the usage and fails.
			for (int i = 3; action == ACTION.UPDATE && i < parameters.length; i++) {
				String p = parameters[i];
				if (p.startsWith("start=")) {
					start = toUnits(p.substring(6));
				} else if (p.startsWith("stop=")) {
					stop = toUnits(p.substring(5));
				} else if (p.startsWith("days=")) {
					days = Integer.parseInt(p.substring(5));
				} else {
					help();
					return false;
				}
			}
		} catch (NumberFormatException ex) {
			MOut.G(this).println("Invalid value: " + ex.getMessage());
			help();
			return false;
		}
		// policyId must fit one byte, and domainId is only checked for being non-negative. For
		// UPDATE an unset days is -1, so only the upper bound applies. A negative periodId is left
		// to the range check in runNM20Command.
		if (domainId < 0 || policyId < 0 || policyId > 255 || periodId >= MAX_PERIODS
				|| (action == ACTION.ADD && (days < 1 || days > 127)) || (action == ACTION.UPDATE && days > 127)) {
			help();
			return false;
		}
		return true;
	}

	/** HH:MM as units of 6 minutes after midnight (0-239). */
	static int toUnits(String time) {
		String[] hm = time.split(":");
		if (hm.length != 2)
			throw new NumberFormatException(time);
		int h = Integer.parseInt(hm[0]);
		int m = Integer.parseInt(hm[1]);
		if (h < 0 || h > 23 || m < 0 || m > 59)
			throw new NumberFormatException(time);
		// Minutes since midnight divided by 6, truncated: 08:35 gives 515 / 6 = 85, the same as
		// 08:30, and 23:59 gives 239.
		return (h * 60 + m) / 6;
	}

	@Override
	public void runNM20Command() throws Exception {
		try {
			List<PolicySuspendPeriods.Period> periods = new ArrayList<>();
			if (action != ACTION.CLEAR) {
				PolicySuspendPeriods current = new GetNodeManagerPolicySuspendPeriods(ipmiNM20Command)
						.execute((byte) domainId, (byte) policyId);
				// Copied into an ArrayList because the fixed-size list from Arrays.asList could
				// not take add or remove.
				periods.addAll(Arrays.asList(current.periods));
			}
			if (action == ACTION.ADD) {
				if (periods.size() >= MAX_PERIODS) {
					MOut.G(this).println("No more than " + MAX_PERIODS + " suspend periods");
					statusCode = 147;
					return;
				}
				PolicySuspendPeriods.Period p = new PolicySuspendPeriods.Period();
				p.start = start;
				p.stop = stop;
				p.days = days;
				periods.add(p);
			} else if (action == ACTION.UPDATE || action == ACTION.DELETE) {
				// periodId is an index into the list just read, so with 3 stored periods only 0-2
				// are accepted. Status 147 reports it without writing anything.
				if (periodId < 0 || periodId >= periods.size()) {
					MOut.G(this).println("No suspend period " + periodId);
					statusCode = 147;
					return;
				}
				if (action == ACTION.DELETE) {
					periods.remove(periodId);
				} else {
					PolicySuspendPeriods.Period p = periods.get(periodId);
					// A -1 field was not given and keeps the stored value, so "update 0 1 2
					// days=31" changes only the days of period 2.
					p.start = start >= 0 ? start : p.start;
					p.stop = stop >= 0 ? stop : p.stop;
					p.days = days >= 0 ? days : p.days;
				}
			}
			PolicySuspendPeriods changed = new PolicySuspendPeriods();
			changed.periods = periods.toArray(new PolicySuspendPeriods.Period[0]);
			changed.count = changed.periods.length;
			byte[] list = changed.toRaw();
			byte[] body = new byte[2 + list.length];
			// The request body holds the domain in the low nibble of byte 0, the policy ID in byte
			// 1, then the raw period list.
			body[0] = (byte) (domainId & 0x0F);
			body[1] = (byte) policyId;
			System.arraycopy(list, 0, body, 2, list.length);
			IPMINM20Command.replyBody(ipmiNM20Command.nmRequest(IPMINM20Command.CMD_SET_SUSPEND_PERIODS, body),
					"setNodeManagerPolicySuspendPeriods", 0);
			MOut.G(this).println("Done");
			statusCode = 0;
		} catch (IPMIException ex) {
			MOut.G(this).println(ex.getMessage());
			statusCode = 148;
		}
	}

	private void help() {
		switch (action) {
		case ADD:
			MOut.G(this).println("add <domainId> <policyId> <startTime> <stopTime> <days>");
			break;
		case UPDATE:
			MOut.G(this).println("update <domainId> <policyId> <periodId> [start=<startTime> stop=<stopTime> days=<days>]");
			break;
		case DELETE:
			MOut.G(this).println("delete <domainId> <policyId> <periodId>");
			break;
		default:
			MOut.G(this).println("clear <domainId> <policyId>");
		}
		MOut.G(this).println("domainId: 0 - Entire platform, 1 - CPU, 2 - Memory, 3 - HW Protection, 4 - High Power I/O");
		MOut.G(this).println("policyId: 0~255");
		MOut.G(this).println("periodId: 0~4");
		MOut.G(this).println("startTime/stopTime: HH:MM (kept in steps of 6 minutes)");
		MOut.G(this).println("days: 1~127, bit 0 Monday ... bit 6 Sunday");
	}
}
