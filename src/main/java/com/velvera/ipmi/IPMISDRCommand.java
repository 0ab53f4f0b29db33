/*
 * Builds IPMI requests for the sensor data record (SDR) repository and for sensor readings, sends
 * each one through the shared ipmiInterface, and turns the replies into records, byte values or
 * exceptions. The low-level *Command methods only assemble a netFn/command pair and a data body,
 * then return the raw reply, which may be null. The wrapper methods check the completion code. On
 * failure they either post the reason to MessageCenter and return a fallback value, or throw
 * IPMIException. Repository walks take a reservation, start at record ID 0, and follow the
 * next-record ID that each reply carries. Overloads that take bladeIdx and nodeIdx wrap the same
 * requests in a 0xC0/0x70 message with a 0xF7 prefix.
 */
package com.velvera.ipmi;

import com.velvera.ipmi.lang.L;
import com.velvera.ipmi.loc.TagLocSDR;
import com.velvera.ipmi.text.IPMISensorDisplay;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Declares no fields of its own; every method works through the ipmiInterface passed to
 * IPMICommand, so the caller sets any ordering between calls.
 */
public class IPMISDRCommand extends IPMICommand {

	public IPMISDRCommand(final IPMIInterface ipmiInterface) {
		super(ipmiInterface);
	}
    
	/**
	 * Wraps a netFn/cmd pair that has no data in a 0xC0/0x70 request whose five bytes are 0xF7,
	 * the blade and node indices, netFn and cmd. The reply is returned unchecked and may be null.
	 * The blade/node variants of repository info and reservation pass netFn 0x0A with command 0x20
	 * or 0x22.
	 */
	public IPMIMessage getGeneralCommand(final byte bladeIdx, final byte nodeIdx, final byte netFn, final byte cmd) {
		IPMIMessage ipmiMessage = new IPMIMessage();
		byte[] data = new byte[5];
		data[0] = (byte) 0xF7;
		data[1] = bladeIdx;
		data[2] = nodeIdx;
		data[3] = netFn;
		data[4] = cmd;
		ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x70, data);

		IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
		return resMessage;
	}

	/**
	 * Get SDR Repository Info with an empty body; getSDRRepositoryInfoModal parses the reply with
	 * SDRInfo.fromRaw.
	 */
	public IPMIMessage getSDRRepositoryInfoCommand() {
		IPMIMessage ipmiMessage = new IPMIMessage();
		byte[] data = new byte[0];
        ipmiMessage.setCommandAndData((byte) 0x28, (byte) 0x20, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
		return resMessage;
	}

	/**
	 * The 4-byte body is the first two bytes of reservationID followed by the first two of
	 * recordID. Both arrays must hold at least two bytes, or arraycopy throws.
	 */
	public IPMIMessage deleteSDRCommand(byte[] reservationID, byte[] recordID) {
		IPMIMessage ipmiMessage = new IPMIMessage();
		byte[] data = new byte[4];
		System.arraycopy(reservationID, 0, data, 0, 2);
		System.arraycopy(recordID, 0, data, 2, 2);
        ipmiMessage.setCommandAndData((byte) 0x28, (byte) 0x26, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
		return resMessage;
	}

	/**
	 * Clear SDR Repository body: two reservation bytes, the ASCII letters C, L and R that the
	 * command requires as confirmation, then cmd. clearSDR sets cmd to 0xAA to start erasing and
	 * to 0 to ask for the erase status.
	 */
	public IPMIMessage clearSDRCommand(byte[] reservationID, byte cmd) {
		IPMIMessage ipmiMessage = new IPMIMessage();
		byte[] data = new byte[6];
		System.arraycopy(reservationID, 0, data, 0, 2);
		data[2] = 'C';
		data[3] = 'L';
		data[4] = 'R';
		data[5] = cmd;
        ipmiMessage.setCommandAndData((byte) 0x28, (byte) 0x27, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
		return resMessage;
	}

	/**
	 * Sends data unchanged as the Add SDR body, so the caller must supply the complete record
	 * bytes.
	 */
	public IPMIMessage addSDRCommand(byte[] data) {
		IPMIMessage ipmiMessage = new IPMIMessage();
        ipmiMessage.setCommandAndData((byte) 0x28, (byte) 0x24, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
		return resMessage;
	}
    
	/**
	 * Reserve SDR Repository. A successful reply's data carries the reservation ID that Get,
	 * Delete and Clear must quote. The readers below retry on 0xC5, the code IPMI uses for a
	 * cancelled or invalid reservation.
	 */
	public IPMIMessage ReserveSDR() {
		IPMIMessage ipmiMessage = new IPMIMessage();
		byte[] data = new byte[0];
        ipmiMessage.setCommandAndData((byte) 0x28, (byte) 0x22, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
		return resMessage;
	}
    
	/**
	 * The Get SDR body is the reservation ID, record ID, offset and byte count, where 0xFF means
	 * the rest of the record. On a 0xCA reply the read is redone in pieces. The & 0xFF masks turn
	 * the signed bytes into 0..255, so a count of 0xFF arrives as 255 rather than -1.
	 */
	public IPMIMessage getSDRCommand(byte[] reservationID, byte[] recordID, byte offset, byte bytesToRead) {
		IPMIMessage ipmiMessage = new IPMIMessage();
		byte[] data = new byte[6];
		System.arraycopy(reservationID, 0, data, 0, 2);
		System.arraycopy(recordID, 0, data, 2, 2);
		data[4] = offset;
		data[5] = bytesToRead;
        ipmiMessage.setCommandAndData((byte) 0x28, (byte) 0x23, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
		if (resMessage != null && resMessage.completionCode == (byte) 0xCA)
			return getSDRInPieces(reservationID, recordID, offset & 0xFF, bytesToRead & 0xFF);
		return resMessage;
	}

	/**
	 * A BMC with a small message buffer answers 0xCA (cannot return the requested number of bytes):
	 * the same part of the record is then read 16 bytes at a time (IPMI 2.0 section 33.12) and
	 * handed back as one response. A read of 0xFF bytes from offset 0 means the whole record.
	 */
	private IPMIMessage getSDRInPieces(byte[] reservationID, byte[] recordID, int offset, int count) {
		// data keeps the 2-byte next-record ID in front, followed by up to count record bytes at
		// their position relative to offset.
		byte[] data = new byte[2 + count];
		int done = 0;
		IPMIMessage part = null;
		while (done < count) {
			// Each request asks for at most 16 bytes: for a count of 56 the loop sends 16, 16, 16
			// and then 8.
			int n = Math.min(16, count - done);
			byte[] req = new byte[6];
			System.arraycopy(reservationID, 0, req, 0, 2);
			System.arraycopy(recordID, 0, req, 2, 2);
			req[4] = (byte) (offset + done);
			req[5] = (byte) n;
			IPMIMessage ipmiMessage = new IPMIMessage();
			ipmiMessage.setCommandAndData((byte) 0x28, (byte) 0x23, req);
			part = ipmiInterface.send(ipmiMessage);
			// A failed piece is returned as it is, so the caller sees that piece's completion code
			// instead of a partial record.
			if (part == null || part.completionCode != 0)
				return part;
			// Every piece rewrites the leading next-record ID, so the value kept is the one from
			// the last successful piece.
			System.arraycopy(part.data, 0, data, 0, 2);
			// When a reply is shorter than requested, only the bytes that arrived are copied, and
			// the unfilled positions stay zero.
			System.arraycopy(part.data, 2, data, 2 + done, Math.min(n, part.data.length - 2));
			// data[6] is the record length byte (record offset 4, after the 2-byte prefix). Adding
			// the 5 header bytes gives the true record size: a length of 0x33 shrinks count from
			// 255 to 56 after the first piece.
			if (offset == 0 && done == 0 && count == 0xFF)
				count = Math.min(count, (data[6] & 0xFF) + 5);
			done += n;
		}
		// Trims the buffer to 2 plus the final count and reuses the last piece's message, whose
		// completion code is 0, as the combined reply.
		part.data = java.util.Arrays.copyOf(data, 2 + count);
		return part;
	}
    
	/**
	 * Bridged Get SDR. The 11-byte body carries 0xF7, the blade and node indices, netFn 0x0A and
	 * command 0x23, then the same six bytes the direct form sends. Unlike the direct form, a 0xCA
	 * reply is returned as it is, with no piecewise fallback.
	 */
	public IPMIMessage getSDRCommand(byte bladeIdx, byte nodeIdx, byte[] reservationID, byte[] recordID, byte offset, byte bytesToRead) {
		IPMIMessage ipmiMessage = new IPMIMessage();
		byte[] data = new byte[11];
		data[0] = (byte) 0xF7;
		data[1] = bladeIdx;
		data[2] = nodeIdx;
		data[3] = 0x0A;
		data[4] = 0x23;
		System.arraycopy(reservationID, 0, data, 5, 2);
		System.arraycopy(recordID, 0, data, 7, 2);
		data[9] = offset;
		data[10] = bytesToRead;
		ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x70, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
		return resMessage;
	}

	/**
	 * Get Sensor Reading for one sensor number. Callers treat data[0] as the raw reading and
	 * data[2] as discrete state bits.
	 */
	public IPMIMessage getSensorReadingCommand(byte sensorNumber) {
		IPMIMessage ipmiMessage = new IPMIMessage();
		byte[] data = new byte[1];
		data[0] = sensorNumber;
		ipmiMessage.setCommandAndData((byte) 0x10, (byte) 0x2D, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
		return resMessage;
	}

	/**
	 * Bridged Get Sensor Reading: netFn 0x04 and command 0x2D follow 0xF7 and the blade and node
	 * indices.
	 */
	public IPMIMessage getSensorReadingCommand(byte bladeIdx, byte nodeIdx, byte sensorNumber) {
		IPMIMessage ipmiMessage = new IPMIMessage();
		byte[] data = { (byte) 0xF7, bladeIdx, nodeIdx, 0x04, 0x2D, sensorNumber };
		ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x70, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
		return resMessage;
	}

	/**
	 * Get Sensor Thresholds; getSensorThresholdMask returns the first byte of the reply.
	 */
	public IPMIMessage getSensorThresholdCommand(byte sensorNumber) {
		IPMIMessage ipmiMessage = new IPMIMessage();
		byte[] data = new byte[1];
		data[0] = sensorNumber;
		ipmiMessage.setCommandAndData((byte) 0x10, (byte) 0x27, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
		return resMessage;
	}

	/**
	 * Sends the pair 0xC0/0x70 with 0x88 placed ahead of the sensor number; getDutyCycle keeps the
	 * first two bytes of the reply.
	 */
	public IPMIMessage getDutyCycleCommand(byte sensorNumber) {
		IPMIMessage ipmiMessage = new IPMIMessage();
		byte[] data = new byte[2];
		data[0] = (byte) 0x88;
		data[1] = sensorNumber;
		ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x70, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
		return resMessage;
	}

	/**
	 * Sends the pair 0xC0/0x45 with the single data byte 0x03; getPWMDutyCycle reads the reply as
	 * 3-byte groups.
	 */
	public IPMIMessage getPWMDutyCycleCommand() {
		IPMIMessage ipmiMessage = new IPMIMessage();
		byte[] data = new byte[1];
		data[0] = (byte) 0x03;
		ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x45, data);
		IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
		return resMessage;
	}

	/**
	 * Returns a new two-byte array holding the first two reply bytes. A non-zero completion code
	 * throws with its text, and a null reply throws a generic message. A null sensorNumber throws
	 * NullPointerException when it is unboxed for the call.
	 */
	public byte[] getDutyCycle(Byte sensorNumber) throws IPMIException {
		IPMIMessage resMessage = getDutyCycleCommand(sensorNumber);
		if (resMessage != null) {
			if (resMessage.completionCode == 0x0) {
				byte[] data = new byte[2];
				data[0] = resMessage.data[0];
				data[1] = resMessage.data[1];
				return data;
			} else {
				throw new IPMIException(resMessage, GlobalDefine.getCompletionCodeString(resMessage.completionCode));
			}
		} else {
			throw new IPMIException("Can't execute get Duty Cycle command");
		}
	}

	/**
	 * Keeps the third byte of each 3-byte group: a 9-byte reply yields bytes 2, 5 and 8. A 10-byte
	 * reply also yields three values, because length / 3 truncates and the trailing byte is
	 * ignored.
	 */
	public byte[] getPWMDutyCycle() throws IPMIException {
		IPMIMessage resMessage = getPWMDutyCycleCommand();
		if (resMessage != null) {
			if (resMessage.completionCode == 0x0) {
				byte[] data = new byte[resMessage.data.length / 3];
				for (int i = 0; i < data.length; i++) {
					data[i] = resMessage.data[i * 3 + 2];
				}
				return data;
			} else {
				throw new IPMIException(resMessage, GlobalDefine.getCompletionCodeString(resMessage.completionCode));
			}
		} else {
			throw new IPMIException("Can't execute get PWM Duty Cycle command");
		}
	}

	/**
	 * Returns null on any failure after posting the reason to MessageCenter; getNMSDR and
	 * getTagLocSDR turn that null into an IPMIException.
	 */
	public SDRInfo getSDRRepositoryInfoModal() {
		IPMIMessage resMessage = getSDRRepositoryInfoCommand();
		if (resMessage != null) {
			if (resMessage.completionCode == 0x0) {
				return SDRInfo.fromRaw(resMessage.data);
			} else if (resMessage.completionCode == (byte) 0x81) {
				// SEL Erase in progress
				MessageCenter.getInstance().put(this, "cannot execute command, SEL erase in progress");
			} else
				MessageCenter.getInstance().put(this, GlobalDefine.getCompletionCodeString(resMessage.completionCode));
		} else
			MessageCenter.getInstance().put(this, "Can't execute get SDR repository info");
		return null;
	}

	/**
	 * Bridged counterpart that throws instead of posting messages. 0xFF is reported as a failed
	 * bridge command and 0x81 as an erase in progress.
	 */
	public SDRInfo getSDRRepositoryInfoModal(byte bladeIdx, byte nodeIdx) throws IPMIException {
		IPMIMessage resMessage = getGeneralCommand(bladeIdx, nodeIdx, (byte) 0x0A, (byte) 0x20);
		if (resMessage != null) {
			if (resMessage.completionCode == 0x0) {
				return SDRInfo.fromRaw(resMessage.data);
			} else if (resMessage.completionCode == (byte) 0x81) {
				throw new IPMIException(resMessage, "Cannot execute command, SEL erase in progress");
			} else if (resMessage.completionCode == (byte)0xFF) {
				throw new IPMIException(resMessage, "Bridge command failed - unable to get SDR repository info modal");
			}
			else
				throw new IPMIException(resMessage, GlobalDefine.getCompletionCodeString(resMessage.completionCode));
		} else
			throw new IPMIException(resMessage, "Null IPMIMessage respsone for SDR repository query");
	}

	/**
	 * Returns the whole reply data, whose first two bytes are the reservation ID; the request
	 * builders copy only those two. On failure it posts the reason and returns null.
	 */
	public byte[] getSDRReservationID() {
		IPMIMessage resMessage = ReserveSDR();
		if (resMessage != null) {
			if (resMessage.completionCode == 0x0) {
				return resMessage.data;
			}
			MessageCenter.getInstance().put(this, GlobalDefine.getCompletionCodeString(resMessage.completionCode));
		} else
			MessageCenter.getInstance().put(this, "Can't execute Get Reserve SDR ID");
		return null;

	}

	/**
	 * Bridged reservation through getGeneralCommand. Every failure throws, and 0xFF is reported as
	 * a failed bridge command.
	 */
	public byte[] getSDRReservationID(byte bladeIdx, byte nodeIdx) throws IPMIException {
		IPMIMessage resMessage = getGeneralCommand(bladeIdx, nodeIdx, (byte) 0x0A, (byte) 0x22);
		if (resMessage != null) {
			if (resMessage.completionCode == 0x0) {
				return resMessage.data;
			}
			else if (resMessage.completionCode == (byte)0xFF) {
				throw new IPMIException(resMessage, "Bridge command failed - unable to get SDR reservation ID");
			}
			else
				throw new IPMIException(resMessage, GlobalDefine.getCompletionCodeString(resMessage.completionCode));
		}
		else
			throw new IPMIException(resMessage, "Null IPMIMessage respsone for Reserve SDR ID query");
	}

	/**
	 * Starts an erase with 0xAA, then polls the status once per second for at most 20 rounds,
	 * about 20 seconds. It returns true only when a status reply's first byte is exactly 0x01.
	 * Each poll takes a fresh reservation to quote in the Clear request. A failed reservation, a
	 * null reply or a non-zero completion code ends the call with false.
	 */
	public boolean clearSDR() {
		byte[] reservationID = getSDRReservationID();
		if (reservationID == null)
			return false;
		byte initErease = (byte) 0xaa;
		byte getStatus = 0;
		IPMIMessage resMessage = clearSDRCommand(reservationID, initErease);
		if (resMessage != null) {
			if (resMessage.completionCode == 0) {
				for (int i = 0; i < 20; i++) {
					try {
						// An interrupt is swallowed, and the round goes on to poll immediately.
						Thread.sleep(1000);
					} catch (InterruptedException e) {
					}
					reservationID = getSDRReservationID();
					if (reservationID == null)
						return false;
					resMessage = clearSDRCommand(reservationID, getStatus);
					if (resMessage == null || resMessage.completionCode != 0) {
						return false;
					}
					if (resMessage.data[0] == 0x01)
						return true;
				}
				return false;
			} else {
				MessageCenter.getInstance().put(this, GlobalDefine.getCompletionCodeString(resMessage.completionCode));
				return false;
			}
		} else {
			MessageCenter.getInstance().put(this, "Can't execute delete SDR");
			return false;
		}
	}

	/**
	 * Returns true only for completion code 0; otherwise it posts the reason and returns false. No
	 * reservation is taken, unlike delete and clear.
	 */
	public boolean addSDR(byte[] data) {
		IPMIMessage resMessage = addSDRCommand(data);
		if (resMessage != null) {
			if (resMessage.completionCode == 0)
				return true;
			MessageCenter.getInstance().put(this, GlobalDefine.getCompletionCodeString(resMessage.completionCode));
			return false;
		} else {
			MessageCenter.getInstance().put(this, "Can't execute delete SDR");
			return false;
		}
	}

	/**
	 * Throwing variant of addSDR that sends the same request.
	 */
	public void addSDRRecord(byte[] data) throws IPMIException {
		IPMIMessage resMessage = addSDRCommand(data);
		if (resMessage != null) {
			if (resMessage.completionCode == 0)
				return;
			throw new IPMIException(resMessage, GlobalDefine.getCompletionCodeString(resMessage.completionCode));
		} else {
			throw new IPMIException("Can't execute delete SDR");
		}
	}

	/**
	 * recordID is sent as given, so it must already be two bytes, least significant first. A fresh
	 * reservation is taken on every call.
	 */
	public void deleteSDRRecord(byte[] recordID) throws IPMIException {
		byte[] reservationID = getSDRReservationID();
		if (reservationID == null)
			throw new IPMIException("Failed to get Reservation ID");
		IPMIMessage resMessage = deleteSDRCommand(reservationID, recordID);
		if (resMessage != null) {
			if (resMessage.completionCode == 0)
				return;
			throw new IPMIException(resMessage, GlobalDefine.getCompletionCodeString(resMessage.completionCode));
		} else {
			throw new IPMIException("Can't execute delete SDR");
		}
	}

	/**
	 * recordID is written into 2 bytes, least significant first as IPMI sends record IDs.
	 */
	public boolean deleteSDR(int recordID) {
		// Example: recordID 0x0102 becomes {0x02, 0x01}; any bits above 16 are dropped by the byte
		// casts.
		byte[] recordIDBytes = { (byte) recordID, (byte) (recordID >> 8) };
		byte[] reservationID = getSDRReservationID();
		if (reservationID == null)
			return false;
		IPMIMessage resMessage = deleteSDRCommand(reservationID, recordIDBytes);
		if (resMessage != null) {
			if (resMessage.completionCode == 0)
				return true;
			MessageCenter.getInstance().put(this, GlobalDefine.getCompletionCodeString(resMessage.completionCode));
			return false;
		} else {
			MessageCenter.getInstance().put(this, "Can't execute delete SDR");
			return false;
		}
	}

	/**
	 * Get all IPMI Sensor Data Records.
	 * 
	 * @return An array of SDRRecord
	 */
	public ArrayList getSDRs(int length) {
		// Walks from record ID 0 for exactly length rounds and keeps only type 0x01 records, with
		// no stop at the 0xFFFF end ID. It returns null only when a reservation fails; a null Get
		// SDR reply ends the walk with the records gathered so far.
		ArrayList list = new ArrayList();

		byte[] reservationID = null;
		byte[] recordID = new byte[2];
		byte[] nextRecordID = new byte[2];
		byte offset = (byte) 0x00;
		// The first read takes 8 record bytes: the ID, version, type and length, plus three body
		// bytes. Because the reply puts the 2-byte next-record ID in front, the type lands at
		// data[5] and the length at data[6].
		byte byteToRead = (byte) 0x08;

		IPMIMessage resMessage;

		for (int i = 0; i < length; i++) {
			// A fresh reservation is taken every round, so each record is read under its own
			// reservation ID.
			reservationID = getSDRReservationID();
			if (reservationID == null)
				return null;
			recordID[0] = nextRecordID[0];
			recordID[1] = nextRecordID[1];
            MessageCenter.getInstance().put(this, L.t("sdr.Getting_SDR_entry") + " (" + (i + 1) + ")");
			resMessage = getSDRCommand(reservationID, recordID, offset, byteToRead);
			if (resMessage == null) {
                MessageCenter.getInstance().put(this, "Can't execute Get SDR");
				break;
			}
			if (resMessage != null && resMessage.completionCode == 0x0) {
				// The next-record ID is saved before parsing, so the walk advances even when this
				// record is skipped.
				System.arraycopy(resMessage.data, 0, nextRecordID, 0, 2);
				byte recordType = resMessage.data[5];
				if (recordType == (byte) 0x01) {
					// leftToRead is the full record size, the length byte plus the 5 header bytes.
					// A length of 0x33 gives 56, a 61-byte buffer, and a second read of 48 bytes
					// starting at offset 8.
					byte leftToRead = (byte) (resMessage.data[6] + 5);
					byte[] data = new byte[leftToRead + 5];
					System.arraycopy(resMessage.data, 2, data, 0, (int)byteToRead);
					byte aByteToRead = (byte) (leftToRead - byteToRead);
					IPMIMessage aResMessage = getSDRCommand(reservationID, recordID, byteToRead, aByteToRead);
					if (aResMessage != null && aResMessage.completionCode == 0x0) {
						// If the second read fails, the error is reported and the record is
						// skipped rather than parsed from partial data.
						System.arraycopy(aResMessage.data, 2, data, byteToRead, (int)aByteToRead);
					} else {
						MessageCenter.getInstance().put("Get SDR error: " + ((aResMessage != null) ? GlobalDefine.completionCodeString.get(ByteUtility.byteToHex(aResMessage.completionCode)) : "Command sending failed"));
						continue;
					}
					SDRRecord sdr = SDRRecord.fromRaw(data);
					list.add(sdr);
				}
			} else {
				// nextRecordID is not advanced on this path, so the next round asks for the same
				// record again.
				MessageCenter.getInstance().put(this, "ccode =" + ByteUtility.byteToHex(resMessage.completionCode));
				MessageCenter.getInstance().put(this, GlobalDefine.getCompletionCodeString(resMessage.completionCode));
			}
		}
		return list;
	}

	/**
	 * @param recordCount
	 * @return An array of SDRRecord
	 * @throws IOException
	 */
	public ArrayList getCurrentSDR(final int recordCount) throws IOException {
		// Starts the retry schedule at 2^0, which is 1 second.
		return getCurrentSDR(recordCount, 0);
	}

	/**
	 * @param start
	 *            retry offset
	 * @return An array of SDRRecord
	 * @throws IOException
	 */
	public ArrayList getCurrentSDR(final int recordCount, int start) throws IOException {
		// Retries getSDRsEx after each IPMIException, sleeping 1, 2, 4, 8, 16, 32 and then 64
		// seconds. The seventh failure (start 6) still sleeps 64 seconds; start then becomes 7 and
		// IOException is thrown, after about 127 seconds of waiting in all. An IOException from
		// getSDRsEx is not caught and ends the call at once.
		boolean retry = true;
		try {
			return getSDRsEx(recordCount);
		} catch (IPMIException e) {
			long seconds = new Double(Math.pow(2, start)).longValue();
			try {
				Thread.sleep(seconds * 1000);
			} catch (InterruptedException e1) {
				// An interrupt ends the retries with the same timeout exception.
				throw new IOException("SDR Timeout !!");
			}
			if (++start > 6)
				retry = false;
			if (retry) {
				return getCurrentSDR(recordCount, start);
			}
		}
		throw new IOException("SDR Timeout !!");
	}

	public ArrayList<String> getSDRBuffer(final int length, final boolean showThreshold, final boolean ispowerOn, byte[] guid) throws IOException, IPMIException {
		// Buffered form: the list holds whatever IPMISensorDisplay.getSDR returns for each record,
		// not the records themselves.
		return getSDRbyLine(length, showThreshold, ispowerOn, guid, true);

	}

	public ArrayList getSDRbyLine(final int length, final boolean showThreshold, final boolean ispowerOn, byte[] guid) throws IOException, IPMIException {
		// Printing form: each record is printed through IPMISensorDisplay, and the list holds the
		// SDRRecord objects.
		return getSDRbyLine(length, showThreshold, ispowerOn, guid, false);

	}

	/**
	 * Get All IPMI Sensor Data Records
	 * 
	 * @param length
	 *            records count
	 * @return An array of SDRRecord
	 * @throws IOException, IPMIException
	 */
	public ArrayList getSDRsEx(final int length) throws IOException, IPMIException {
		// Unlike getSDRs, this walk stops at the 0xFFFF end ID, also parses type 0x02 records,
		// sets availability and sensor status, and throws on errors so that getCurrentSDR can
		// retry.
		ArrayList list = new ArrayList();

		byte[] reservationID = null;
		byte[] recordID = new byte[2];
		byte[] nextRecordID = new byte[2];
		byte offset = (byte) 0x00;
		byte byteToRead = (byte) 0x08;

		IPMIMessage resMessage;

		for (int i = 0; i < length; i++) {
			reservationID = getSDRReservationID();
			if (reservationID == null)
				throw new IPMIException("Cannot get ReservationID");
			recordID[0] = nextRecordID[0];
			recordID[1] = nextRecordID[1];
            MessageCenter.getInstance().put(this, L.t("sdr.Getting_SDR_entry") + " (" + (i + 1) + ")");
			// The end check runs after a reservation is taken, so the final round still reserves.
			if ((recordID[0]) == (byte) 0xff && recordID[1] == (byte) 0xff)
				return list;
			resMessage = getSDRCommand(reservationID, recordID, offset, byteToRead);
			if (resMessage == null) {
                throw new IOException("Can't execute Get SDR");
			}
			if (resMessage != null && resMessage.completionCode == 0x0) {
				System.arraycopy(resMessage.data, 0, nextRecordID, 0, 2);
				byte recordType = resMessage.data[5];
				// The record size is computed the same way for every type, including types that
				// the switch later drops.
				byte leftToRead = (byte) (resMessage.data[6] + 5);
				byte[] data = new byte[leftToRead + 5];
				System.arraycopy(resMessage.data, 2, data, 0, (int)byteToRead);

				byte aByteToRead = (byte) (leftToRead - byteToRead);
				IPMIMessage aResMessage = getSDRCommand(reservationID, recordID, byteToRead, aByteToRead);
				if (aResMessage != null && aResMessage.completionCode == 0x0) {
					System.arraycopy(aResMessage.data, 2, data, byteToRead, (int)aByteToRead);
				} else {
					MessageCenter.getInstance().put("Get SDR error: " + ((aResMessage != null) ? GlobalDefine.completionCodeString.get(ByteUtility.byteToHex(aResMessage.completionCode)) : " Command sending failed"));
					// A failed second read skips the record; nextRecordID has already advanced, so
					// the walk continues with the next record.
					continue;
				}
				SDRRecord sdr = null;
				switch (recordType) {
				case 0x01:
					sdr = SDRRecord.fromRaw(data);
					break;
				case 0x02:
					sdr = SDRRecord.fromRawSDRType2(data);
					break;
				default:
					break;
				}
				if (sdr != null) {
					// A sensor counts as available when a Get Sensor Reading for its number
					// completes with code 0.
					sdr.setIsValueAvailable(isAvailable(sdr.getSensorNumber()));
					// Status is set only when the reading lies strictly between the low and high
					// limits; a reading equal to either limit leaves it unset.
					if (sdr.isIsValueAvailable() && sdr.getReading() < sdr.getHiLimit() && sdr.getReading() > sdr.getLowLimit()) {
						sdr.setSensorStatus(true);
					}
					list.add(sdr);
				}
			} else {
				// On 0xC5 this waits 2 seconds and repeats the same index. The reservation fetched
				// here is replaced by the one taken at the top of the loop before it is used, and
				// i-- keeps the repeat from counting against length.
				if (resMessage.completionCode == (byte) 0xc5) {
					try {
						Thread.sleep(2000);
					} catch (InterruptedException e) {
					}
					reservationID = getSDRReservationID();
					i--;
					continue;
				} else {
					MessageCenter.getInstance().put(this, "ccode =" + ByteUtility.byteToHex(resMessage.completionCode));
					MessageCenter.getInstance().put(this, GlobalDefine.getCompletionCodeString(resMessage.completionCode));
					throw new IPMIException(GlobalDefine.getCompletionCodeString(resMessage.completionCode));
				}
			}
		}
		return list;
	}

	/**
	 * Get All IPMI Sensor Data Records
	 * 
	 * @param length
	 * @return An array of SDRRecord

	 */
	public ArrayList getSDRsEx(final byte bladeIdx, final byte nodeIdx, final int length, boolean debug) throws IOException, IPMIException {
		// Bridged walk with the same steps, but every request goes through the blade/node forms. A
		// failed second read throws instead of skipping, and debug only controls printing of the
		// failing parameters.
		ArrayList list = new ArrayList();

		byte[] reservationID = null;
		byte[] recordID = new byte[2];
		byte[] nextRecordID = new byte[2];
		byte offset = (byte) 0x00;
		byte byteToRead = (byte) 0x08;
		byte aByteToRead = (byte) 0xff;

		IPMIMessage resMessage;

		for (int i = 0; i < length; i++) {
			reservationID = getSDRReservationID(bladeIdx, nodeIdx);
			if (reservationID == null)
				throw new IPMIException("Cannot get ReservationID");
			recordID[0] = nextRecordID[0];
			recordID[1] = nextRecordID[1];

			if ((recordID[0]) == (byte) 0xff && recordID[1] == (byte) 0xff)
				return list;
			resMessage = getSDRCommand(bladeIdx, nodeIdx, reservationID, recordID, offset, byteToRead);
			if (resMessage == null) {
				throw new IPMIException(resMessage, "Null IPMIMessage respsone for SDR query");
			} else if (resMessage.completionCode == 0x0) {
				System.arraycopy(resMessage.data, 0, nextRecordID, 0, 2);
				byte recordType = resMessage.data[5];
				byte leftToRead = (byte) (resMessage.data[6] + 5);

				byte[] data = new byte[leftToRead + 5];
				System.arraycopy(resMessage.data, 2, data, 0, (int)byteToRead);

				aByteToRead = (byte) (leftToRead - byteToRead);

				IPMIMessage aResMessage = getSDRCommand(bladeIdx, nodeIdx, reservationID, recordID, byteToRead, aByteToRead);
				if (aResMessage == null) {
					throw new IPMIException(aResMessage, "Null IPMIMessage respsone for SDR query");
				}
				else if (aResMessage.completionCode == 0x0) {
					System.arraycopy(aResMessage.data, 2, data, byteToRead, (int)aByteToRead);
				} else {
					if (aResMessage.completionCode == (byte)0xff) {
						if (debug) {
							System.out.printf(" [ERROR][getSDRCommand]: length:%d, bladeIdx: %x, reservationID:%x %x, aByteToRead:%x%n", length, bladeIdx, reservationID[0], reservationID[1], aByteToRead);
						}
						throw new IPMIException(aResMessage, "Bridge command failed - unable to get SDR");
					}
					else {
						throw new IPMIException(aResMessage, GlobalDefine.getCompletionCodeString(aResMessage.completionCode));
					}
				}
				SDRRecord sdr = null;
				switch (recordType) {
				case 0x01:
					sdr = SDRRecord.fromRaw(data);
					break;
				case 0x02:
					sdr = SDRRecord.fromRawSDRType2(data);
					break;
				default:
					break;
				}
				if (sdr != null){
					sdr.setIsValueAvailable(isAvailable(bladeIdx, nodeIdx, sdr.getSensorNumber()));
					if (sdr.isIsValueAvailable() && sdr.getReading() < sdr.getHiLimit() && sdr.getReading() > sdr.getLowLimit()) {
						sdr.setSensorStatus(true);
					}
					list.add(sdr);
				}
			} else {
				if (resMessage.completionCode == (byte) 0xc5) {
					try {
						Thread.sleep(2000);
					} catch (InterruptedException e) {
					}
					reservationID = getSDRReservationID(bladeIdx, nodeIdx);
					i--;
					continue;
				} else {
					if (resMessage.completionCode == (byte)0xff) {
						throw new IPMIException(resMessage, "Bridge command failed - unable to get SDR");
					}
					throw new IPMIException(resMessage, GlobalDefine.getCompletionCodeString(resMessage.completionCode));
				}
			}
		}
		return list;
	}

	/**
	 * Scans at most the repository's record count, reading whole records with a count of 0xFF,
	 * which falls back to 16-byte pieces on 0xCA. Unlike the header-first walks, one reservation
	 * is taken before the loop and replaced only after a 0xC5 reply.
	 */
	public SDRRecordC0h_NMOEMSDR getNMSDR() throws IOException, IPMIException {

		byte[] reservationID;
		byte[] recordID = new byte[2];
		byte[] nextRecordID = new byte[2];
		byte offset = (byte) 0x00;
		byte byteToRead = (byte) 0xff;

		IPMIMessage resMessage;

		SDRInfo modal = getSDRRepositoryInfoModal();
		if (modal == null) {
			throw new IPMIException("Get SDRRepository error");
		}
		reservationID = getSDRReservationID();
		if (reservationID == null)
			throw new IPMIException("Cannot get ReservationID");
		for (int i = 0; i < modal.getRecordCount(); i++) {
			recordID[0] = nextRecordID[0];
			recordID[1] = nextRecordID[1];
            MessageCenter.getInstance().put(this, L.t("sdr.Getting_SDR_entry") + " (" + (i + 1) + ")");
			resMessage = getSDRCommand(reservationID, recordID, offset, byteToRead);
			if (resMessage == null) {
                MessageCenter.getInstance().put(this, "Can't execute Get SDR");
				throw new IOException("Can't execute Get SDR");
			}
			if (resMessage != null && resMessage.completionCode == 0x0) {
				System.arraycopy(resMessage.data, 0, nextRecordID, 0, 2);
				byte recordType = resMessage.data[5];
				byte OEM_ID_1 = resMessage.data[7];
				byte OEM_ID_2 = resMessage.data[8];
				byte OEM_ID_3 = resMessage.data[9];
				// Offsets 7 to 9 are the first three body bytes of the record, after the 2-byte
				// next-record ID and the 5-byte header; only type 0xC0 records whose bytes there
				// equal 0x57, 0x01, 0x00 match.
				if (recordType == (byte) 0xc0 && OEM_ID_1 == 0x57 && OEM_ID_2 == 0x01 && OEM_ID_3 == 0x00) {
					SDRRecordC0h_NMOEMSDR nmSDR = new SDRRecordC0h_NMOEMSDR();
					// fromRaw receives the reply data with the 2-byte next-record ID still in
					// front.
					nmSDR.fromRaw(resMessage.data);
					return nmSDR;
				}
			} else {
				if (resMessage.completionCode == (byte) 0xc5) {
					try {
						Thread.sleep(2000);
					} catch (InterruptedException e) {
					}
					reservationID = getSDRReservationID();
					i--;
					continue;
				} else {
					throw new IPMIException(GlobalDefine.getCompletionCodeString(resMessage.completionCode));
				}
			}
		}
		// null means none of the scanned records matched.
		return null;
	}

	/**
	 * Same scan as getNMSDR, with TagLocSDR.isTagLocSDR deciding the match. Any non-zero
	 * completion code, 0xC5 included, throws rather than re-reserving.
	 */
	public TagLocSDR getTagLocSDR() throws IPMIException {

		byte[] reservationID;
		byte[] recordID = new byte[2];
		byte[] nextRecordID = new byte[2];
		byte offset = (byte) 0x00;
		byte byteToRead = (byte) 0xff;

		IPMIMessage resMessage;

		SDRInfo modal = getSDRRepositoryInfoModal();
		if (modal == null) {
			throw new IPMIException("Get SDRRepository error");
		}
		reservationID = getSDRReservationID();
		if (reservationID == null)
			throw new IPMIException("Cannot get ReservationID");
		for (int i = 0; i < modal.getRecordCount(); i++) {
			recordID[0] = nextRecordID[0];
			recordID[1] = nextRecordID[1];
            MessageCenter.getInstance().put(this, L.t("sdr.Getting_SDR_entry") + " (" + (i + 1) + ")");
			resMessage = getSDRCommand(reservationID, recordID, offset, byteToRead);
			if (resMessage == null) {
				throw new IPMIException("Can't execute Get SDR");
			}
			if (resMessage.completionCode == 0x0) {
				System.arraycopy(resMessage.data, 0, nextRecordID, 0, 2);
				if (TagLocSDR.isTagLocSDR(resMessage.data)) {
					TagLocSDR tlsdr = new TagLocSDR();
					tlsdr.fromSDRRaw(resMessage.data);
					return tlsdr;
				}
			} else {
				throw new IPMIException(GlobalDefine.getCompletionCodeString(resMessage.completionCode));
			}
		}
		return null;
	}

	/**
	 * Get Sensor Reading Value
	 * 
	 * @param sensorNumber
	 * @param sensorType
	 * @return Sensor reading value
	 */
	public byte getSensorReading(byte sensorNumber, byte sensorType) {
		// The fallback returned on failure is 0x80 for sensorType 1 and 0xFF for any other type;
		// on success data[0] is returned.
		byte returnCode = (byte) 0xFF;
		if (sensorType == 1) {
			returnCode = (byte) 0x80;
		}

		IPMIMessage resMessage = getSensorReadingCommand(sensorNumber);

		if (resMessage != null) {
			if (resMessage.completionCode == 0x0) {
				return resMessage.data[0];
			} else
				MessageCenter.getInstance().put(this, GlobalDefine.getCompletionCodeString(resMessage.completionCode));
		} else
			MessageCenter.getInstance().put(this, "Can't execute Get Sensor Reading");
		return returnCode;
	}

	/**
	 * Bridged reading that throws on every failure. sensorType is used only in the debug print,
	 * which runs when the bridge returns 0xFF.
	 */
	public byte getSensorReading(final byte bladeIdx, final byte nodeIdx, final byte sensorNumber, final byte sensorType, final boolean debug) throws IPMIException {

		IPMIMessage resMessage = getSensorReadingCommand(bladeIdx, nodeIdx, sensorNumber);

		if (resMessage != null) {
			if (resMessage.completionCode == 0x0)
				return resMessage.data[0];
			else {
				if (resMessage.completionCode == (byte) 0xff) {
					if (debug) {
						System.out.printf(" [getSensorReading]: bladeIdx: %x, sensorNumber:%x, sensorType:%x%n", bladeIdx, sensorNumber, sensorType);
					}
					throw new IPMIException(resMessage, ("Bridge command failed - unable to get SDR reading"));
				}
				throw new IPMIException(resMessage, GlobalDefine.getCompletionCodeString(resMessage.completionCode));
			}
		} else
			throw new IPMIException(resMessage, "Null IPMIMessage respsone for Sensor Reading query");
	}

	public byte getSensorReading(byte sensorNumber) {
		// Passes sensorType 0, so a failure returns 0xFF.
		return getSensorReading(sensorNumber, (byte) 0);
	}

	public byte getDiscreteOffset(byte sensorNumber) {
		// Returns the third reply byte, where Get Sensor Reading carries the discrete state bits,
		// or 0xFF after posting the failure.
		IPMIMessage resMessage = getSensorReadingCommand(sensorNumber);

		if (resMessage != null) {
			if (resMessage.completionCode == 0x0) {
				return resMessage.data[2];
			} else
				MessageCenter.getInstance().put(this, GlobalDefine.getCompletionCodeString(resMessage.completionCode));
		} else
			MessageCenter.getInstance().put(this, "Can't execute Get Sensor Reading");
		return (byte) 0xFF;
	}

	/**
	 * Get Sensor Threshold Mask
	 * 
	 * @param sensorNumber
	 * @return Threshold mask
	 */
	public byte getSensorThresholdMask(byte sensorNumber) {
		// Returns 0xFF on failure after posting the reason.
		IPMIMessage resMessage = getSensorThresholdCommand(sensorNumber);

		if (resMessage != null) {
			if (resMessage.completionCode == 0x0) {
				return resMessage.data[0];
			} else
				MessageCenter.getInstance().put(this, GlobalDefine.getCompletionCodeString(resMessage.completionCode));
		} else
			MessageCenter.getInstance().put(this, "Can't execute Get Sensor Threshold");
		return (byte) 0xFF;
	}

	public byte[] getFullSensorValue(byte sensorNumber) {
		// Returns a new array, so later changes to it leave the message's data untouched; returns
		// null after posting a failure.
		IPMIMessage resMessage = getSensorReadingCommand(sensorNumber);
		if (resMessage != null) {
			if (resMessage.completionCode == 0x0) {
				byte[] data = new byte[resMessage.data.length];
				System.arraycopy(resMessage.data, 0, data, 0, data.length);
				return data;
			} else
				MessageCenter.getInstance().put(this, GlobalDefine.getCompletionCodeString(resMessage.completionCode));
		} else
			MessageCenter.getInstance().put(this, "Can't execute Get Sensor Value");
		return null;
	}

	/**
	 * Get all IPMI Sensor Data Records and print
	 * 
	 * @param length
	 *            SDR recoed count
	 * @param showThreshold
	 *            boolean
	 * @param ispowerOn
	 *            is power on
	 * @return ArrayList
	 */
	private ArrayList getSDRbyLine(final int length, final boolean showThreshold, final boolean ispowerOn, byte[] guid, boolean buffering) throws IOException, IPMIException {
		// Same header-then-remainder walk as getSDRsEx. Each parsed record goes through a new
		// IPMISensorDisplay, and display IPMIExceptions are swallowed so that the walk continues
		// past a record that fails to display.
		ArrayList list = new ArrayList();
		byte[] reservationID;
		byte[] recordID = new byte[2];
		byte[] nextRecordID = new byte[2];
		byte offset = 0x00;
		byte byteToRead = 0x08;

		IPMIMessage resMessage;

		for (int i = 0; i < length; i++) {
			reservationID = getSDRReservationID();
			if (reservationID == null) {
				throw new IPMIException("Cannot get ReservationID.");
			}

			recordID[0] = nextRecordID[0];
			recordID[1] = nextRecordID[1];
            MessageCenter.getInstance().put(this, L.t("sdr.Getting_SDR_entry") + " (" + (i + 1) + ")");
			if ((recordID[0]) == (byte) 0xff && recordID[1] == (byte) 0xff) {
				return list;
			}

			resMessage = getSDRCommand(reservationID, recordID, offset, byteToRead);
			if (resMessage == null) {
				throw new IOException("Cannot execute Get SDR.");
			}
			if (resMessage != null && resMessage.completionCode == 0x0) {
				System.arraycopy(resMessage.data, 0, nextRecordID, 0, 2);
				byte recordType = resMessage.data[5];
				byte leftToRead = (byte) (resMessage.data[6] + 5);

				byte[] data = new byte[leftToRead + 5];
				System.arraycopy(resMessage.data, 2, data, 0, (int)byteToRead);

				byte aByteToRead = (byte) (leftToRead - byteToRead);

				IPMIMessage aResMessage = getSDRCommand(reservationID, recordID, byteToRead, aByteToRead);
				if (aResMessage != null && aResMessage.completionCode == 0x0) {
					System.arraycopy(aResMessage.data, 2, data, byteToRead, (int)aByteToRead);
				} else {
					MessageCenter.getInstance().put("Get SDR error: " + ((aResMessage != null) ? GlobalDefine.completionCodeString.get(ByteUtility.byteToHex(aResMessage.completionCode)) : " Command sending failed"));
					continue;
				}

				SDRRecord sdr = null;
				switch (recordType) {
				case 0x01:
					sdr = SDRRecord.fromRaw(data);
					break;
				case 0x02:
					sdr = SDRRecord.fromRawSDRType2(data);
					break;
				default:
					break;
				}
				if (sdr != null) {
					sdr.setIsValueAvailable(isAvailable(sdr.getSensorNumber()));
					if (sdr.isIsValueAvailable() && sdr.getReading() < sdr.getHiLimit() && sdr.getReading() > sdr.getLowLimit()) {
						sdr.setSensorStatus(true);
					}
					IPMISensorDisplay display = new IPMISensorDisplay(ipmiInterface);
					try {
						// buffering decides the list contents. When it is false the record is
						// printed and the SDRRecord is added. When it is true only getSDR's result
						// is added, and a record whose getSDR throws is left out.
						if (!buffering) {
							display.print(sdr, showThreshold, ispowerOn, guid);
						} else {
							try {
								list.add(display.getSDR(sdr, showThreshold, ispowerOn, guid));
							} catch (IPMIException e1) {
							}
						}
					} catch (IPMIException e) {
					}
					if (!buffering) {
						list.add(sdr);
					}
				}
			} else {
				if (resMessage.completionCode == (byte) 0xc5) {
					try {
						Thread.sleep(2000);
					} catch (InterruptedException e) {
					}
					reservationID = getSDRReservationID();
					i--;
					continue;
				} else {
					MessageCenter.getInstance().put(this, "ccode = " + ByteUtility.byteToHex(resMessage.completionCode));
					MessageCenter.getInstance().put(this, GlobalDefine.getCompletionCodeString(resMessage.completionCode));
					throw new IPMIException(GlobalDefine.getCompletionCodeString(resMessage.completionCode));
				}
			}
		}
		return list;
	}

	private boolean isAvailable(final byte sensorNumber) {
		// Availability is only whether a direct Get Sensor Reading completes with code 0. The
		// reading itself is discarded, so each check costs one extra request per record.
		IPMIMessage resMessage = getSensorReadingCommand(sensorNumber);
		if (resMessage != null)
			if (resMessage.completionCode == 0x0)
				return true;
			else {
				return false;
			}
		else
			return false;
	}

	private boolean isAvailable(final byte bladeIdx, final byte nodeIdx, final byte sensorNumber) {
		// Bridged form used by the blade/node walk; it routes the reading through
		// getSensorReadingCommand with the blade and node indices.
		IPMIMessage resMessage = getSensorReadingCommand(bladeIdx, nodeIdx, sensorNumber);
		if (resMessage != null)
			if (resMessage.completionCode == 0x0) {
				return true;
			} else {
				return false;
			}
		else
			return false;
	}
}
