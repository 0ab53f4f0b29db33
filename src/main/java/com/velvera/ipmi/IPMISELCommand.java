package com.velvera.ipmi;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * System Event Log commands of the storage netFn (0Ah; sent as 0x28 with LUN bits): Get SEL Info,
 * Reserve SEL, Get/Add SEL Entry, Clear SEL and Get/Set SEL Time (IPMI 2.0 section 31).
 * Failures are posted to MessageCenter; the methods then return null or false.
 */
public class IPMISELCommand extends IPMICommand {

	public IPMISELCommand(IPMIInterface ipmiInterface) {
		super(ipmiInterface);
	}

	/**
	 * Every SEL request goes out as netFn byte 0x28, the storage netFn already shifted past the
	 * two LUN bits, LUN 0.
	 */
	private IPMIMessage send(byte cmd, byte[] data) {
		IPMIMessage ipmiMessage = new IPMIMessage();
		ipmiMessage.setCommandAndData((byte) 0x28, cmd, data);
		return ipmiInterface.send(ipmiMessage);
	}

	/** The response, or null after posting what went wrong. */
	private IPMIMessage sendChecked(byte cmd, byte[] data, String what) {
		IPMIMessage resMessage = send(cmd, data);
		if (resMessage == null) {
			MessageCenter.getInstance().put(this, "Can't execute " + what);
			return null;
		}
		if (resMessage.completionCode != 0) {
			// (byte) 0x81 is -127, which is the value a byte holding 81h compares as.
			if (resMessage.completionCode == (byte) 0x81)
				MessageCenter.getInstance().put(this, "cannot execute command, SEL erase in progress");
			else
				MessageCenter.getInstance().put(this, GlobalDefine.getCompletionCodeString(resMessage.completionCode));
			return null;
		}
		return resMessage;
	}

	public SELInfo getSELInfoModal() {
		IPMIMessage resMessage = sendChecked((byte) 0x40, new byte[0], "Get SEL Info");
		return resMessage == null ? null : SELInfo.fromRaw(resMessage.data);
	}

	/** The two-byte reservation ID, or null. */
	public byte[] getSELReservationID() {
		IPMIMessage resMessage = sendChecked((byte) 0x42, new byte[0], "Reserve SEL");
		// The reservation ID is the first two response bytes. The next reservation anyone makes
		// cancels it.
		return resMessage == null ? null : ByteUtility.getBytes(resMessage.data, 0, 2);
	}

	/**
	 * Reads up to count entries, following each entry's next record ID from the first one until
	 * the FFFFh end marker. A failed read ends the list early.
	 */
	public ArrayList getSELEntries(int count) {
		ArrayList list = new ArrayList();
		byte[] recordID = new byte[2];
		for (int i = 0; i < count; i++) {
			// reservation ID 0000h: whole-record reads need no reservation
			byte[] data = { 0, 0, recordID[0], recordID[1], 0x00, (byte) 0xFF };
			// After the reservation come the record ID (LS first, 0000h for the first entry),
			// offset 0, and FFh to read the whole record.
			IPMIMessage resMessage = sendChecked((byte) 0x43, data, "Get SEL Entry");
			// The response holds a two-byte next record ID and then the 16-byte record, so a
			// response under 18 bytes has no full record to take.
			if (resMessage == null || resMessage.data.length < 18)
				break;
			list.add(SELRecord.fromRaw(ByteUtility.getBytes(resMessage.data, 2, 16)));
			recordID[0] = resMessage.data[0];
			recordID[1] = resMessage.data[1];
			// A next ID of FFFFh means the entry just read was the last one.
			if (recordID[0] == (byte) 0xFF && recordID[1] == (byte) 0xFF)
				break;
		}
		return list;
	}

	/**
	 * Adds a 16-byte record; the BMC assigns the record ID (and the time stamp of a system event).
	 */
	public boolean addSEL(byte[] record) {
		return sendChecked((byte) 0x44, record, "Add SEL Entry") != null;
	}

	/**
	 * Starts the erase with a fresh reservation, then asks for its progress once a second (up to
	 * 10 times) until it reports completion.
	 */
	public boolean clearSEL() {
		byte[] reservationID = getSELReservationID();
		if (reservationID == null)
			return false;
		// The clear request carries the reservation, 'C','L','R', and then AAh to start the erase.
		byte[] data = { reservationID[0], reservationID[1], 'C', 'L', 'R', (byte) 0xAA };
		IPMIMessage resMessage = sendChecked((byte) 0x47, data, "Clear SEL");
		for (int i = 0; resMessage != null; i++) {
			// The low nibble of response byte 0 is 1 when the erase has completed and 0 while it
			// is still running.
			if ((resMessage.data[0] & 0x0F) == 0x01)
				return true;
			// This check runs before the sleep, so the initial request plus at most 10 status
			// polls are sent, about 10 s in all.
			if (i == 10)
				break;
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				// An interrupt ends the polling and the method reports false.
				break;
			}
			// 00h asks only for the erase status. The same reservation is reused, because
			// reserving again would cancel the one the erase runs under.
			data[5] = 0x00;
			resMessage = sendChecked((byte) 0x47, data, "Clear SEL");
		}
		return false;
	}

	public IPMIMessage getSELTimeCommand() {
		// Unlike the other methods, this returns the raw response and posts nothing. The caller
		// must check for null and for the completion code.
		return send((byte) 0x48, new byte[0]);
	}

	/** The SEL time as MM/dd/yyyy HH:mm:ss, or null. */
	public String getSELTimeWithFormat() {
		IPMIMessage resMessage = sendChecked((byte) 0x48, new byte[0], "Get SEL Time");
		return resMessage == null ? null : ByteUtility.fourByteToDateFormat2(resMessage.data);
	}

	/**
	 * @param time seconds since 1970-01-01, 4 bytes least significant first
	 */
	public boolean setSELTime(byte[] time) {
		// Only the first four bytes are sent, whatever the array length.
		return sendChecked((byte) 0x49, ByteUtility.getBytes(time, 0, 4), "Set SEL Time") != null;
	}

	public boolean setSELTimeByCalendar(Calendar calendar) {
		byte[] time = new byte[4];
		// Dividing by 1000 truncates to whole seconds. The instant is used, so the calendar's time
		// zone does not change the value.
		ByteUtility.longTo4Bytes(time, 0, calendar.getTimeInMillis() / 1000);
		return setSELTime(time);
	}
}
