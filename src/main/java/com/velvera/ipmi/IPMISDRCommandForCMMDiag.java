/*
 * Builds IPMI requests for the SDR repository and for sensors, sends them through the inherited
 * ipmiInterface and interprets the replies. The low-level *Command methods only assemble a command
 * byte pair and data and return the raw reply, which callers treat as a failed send when null. The
 * higher-level methods check the completion code and then either log to MessageCenter and return
 * null, false or a fallback byte, or throw IPMIException. The general repository walks start at
 * record ID 0 and follow the next-record ID returned in each Get SDR reply, reading each record as
 * an 8-byte header chunk followed by the remainder. The NM and location-tag searches instead ask
 * for the whole record in one read under a single reservation, and getSDRbyLine also renders each
 * record and finishes by running a CMMDiagScenario.
 */
package com.velvera.ipmi;

import com.velvera.ipmi.lang.L;
import com.velvera.ipmi.loc.TagLocSDR;
import com.velvera.ipmi.microblade.cmmdiag.CMMDiagScenario;
import com.velvera.ipmi.microblade.cmmdiag.Discrete;
import com.velvera.ipmi.text.IPMISensorDisplayForCMMDiag;

import java.io.IOException;
import java.util.ArrayList;

/**
 * The Class IPMISDRCommandForCMMDiag.
 *
 */
public class IPMISDRCommandForCMMDiag extends IPMICommand {
    
    /**
     * Instantiates a new iPMI sdr command.
     *
     * @param ipmiInterface the ipmi interface
     */
    public IPMISDRCommandForCMMDiag(IPMIInterface ipmiInterface) {
        super(ipmiInterface);
    }
    
    /**
     * Gets the sDR repository info command.
     *
     * @return the sDR repository info command
     */
    public IPMIMessage getSDRRepositoryInfoCommand() {
        // Get SDR Repository Info takes no request data; the reply is returned as is and decoded
        // by getSDRRepositoryInfoModal.
        IPMIMessage ipmiMessage = new IPMIMessage();

        byte[] data = new byte[0];
        ipmiMessage.setCommandAndData((byte) 0x28, (byte) 0x20, data);

        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }
    
    /**
     * Delete sdr command.
     *
     * @param reservationID the reservation id
     * @param recordID the record id
     * @return the iPMI message
     */
    public IPMIMessage deleteSDRCommand(byte[] reservationID, byte[] recordID) {
        IPMIMessage ipmiMessage = new IPMIMessage();

        // The Delete SDR request is 4 bytes: the reservation ID, then the record ID, two bytes
        // each. Only the first two bytes of each array are copied, and an array shorter than two
        // bytes makes arraycopy throw.
        byte[] data = new byte[4];
        System.arraycopy(reservationID, 0, data, 0, 2);
        System.arraycopy(recordID, 0, data, 2, 2);

        ipmiMessage.setCommandAndData((byte) 0x28, (byte) 0x26, data);

        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }
    
    /**
     * Clear sdr command.
     *
     * @param reservationID the reservation id
     * @param cmd the cmd
     * @return the iPMI message
     */
    public IPMIMessage clearSDRCommand(byte[] reservationID, byte cmd) {
        IPMIMessage ipmiMessage = new IPMIMessage();

        // The clear request is 6 bytes: the 2-byte reservation ID, the three confirmation letters,
        // then the action byte. clearSDR passes 0xAA to start erasing and 0x00 to poll the erase
        // status.
        byte[] data = new byte[6];
        System.arraycopy(reservationID, 0, data, 0, 2);
        data[2] = 67;// “C”
        data[3] = 76;// “L”
        data[4] = 82;// “R”
        data[5] = cmd;

        ipmiMessage.setCommandAndData((byte) 0x28, (byte) 0x27, data);

        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }
    
    /**
     * Add sdr command.
     *
     * @param data the data
     * @return the iPMI message
     */
    public IPMIMessage addSDRCommand(byte[] data) {
        IPMIMessage ipmiMessage = new IPMIMessage();
        // The caller supplies the whole Add SDR request body, which is sent unchanged.
        ipmiMessage.setCommandAndData((byte) 0x28, (byte) 0x24, data);

        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }
    
    /**
     * Reserve sdr.
     *
     * @return the iPMI message
     */
    public IPMIMessage ReserveSDR() {
        IPMIMessage ipmiMessage = new IPMIMessage();

        // Reserve SDR Repository takes no data. getSDRReservationID returns the reply data as the
        // reservation ID that the get, delete and clear requests need.
        byte[] data = new byte[0];
        ipmiMessage.setCommandAndData((byte) 0x28, (byte) 0x22, data);

        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }
    
    /**
     * Gets the sDR command.
     *
     * @param reservationID the reservation id
     * @param recordID the record id
     * @param offset the offset
     * @param bytesToRead the bytes to read
     * @return the sDR command
     */
    public IPMIMessage getSDRCommand(byte[] reservationID, byte[] recordID, byte offset, byte bytesToRead) {
        IPMIMessage ipmiMessage = new IPMIMessage();

        // The Get SDR request layout is reservation ID (2), record ID (2), offset into the record,
        // and byte count. Record ID 0 at offset 0 reads the first record, and the reply begins
        // with the next record's ID.
        byte[] data = new byte[6];
        System.arraycopy(reservationID, 0, data, 0, 2);
        System.arraycopy(recordID, 0, data, 2, 2);
        data[4] = offset;
        data[5] = bytesToRead;
        ipmiMessage.setCommandAndData((byte) 0x28, (byte) 0x23, data);

        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }
    
    /**
     * Gets the sensor reading command.
     *
     * @param sensorNumber the sensor number
     * @return the sensor reading command
     */
    public IPMIMessage getSensorReadingCommand(byte sensorNumber) {
        IPMIMessage ipmiMessage = new IPMIMessage();

        // Get Sensor Reading carries the sensor number as its only data byte; getSensorReading,
        // getDiscreteOffset, getFullSensorValue and isAvailable all build on this request.
        byte[] data = new byte[1];
        data[0] = sensorNumber;
        ipmiMessage.setCommandAndData((byte) 0x10, (byte) 0x2d, data);

        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }
    
    /**
     * Gets the sensor threshold command.
     *
     * @param sensorNumber the sensor number
     * @return the sensor threshold command
     */
    public IPMIMessage getSensorThresholdCommand(byte sensorNumber) {
        IPMIMessage ipmiMessage = new IPMIMessage();

        // Get Sensor Thresholds for one sensor; getSensorThresholdMask reads the first byte of the
        // reply.
        byte[] data = new byte[1];
        data[0] = sensorNumber;
        ipmiMessage.setCommandAndData((byte) 0x10, (byte) 0x27, data);

        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }
    
    /**
     * Gets the duty cycle command.
     *
     * @param sensorNumber the sensor number
     * @return the duty cycle command
     */
    public IPMIMessage getDutyCycleCommand(byte sensorNumber) {
        IPMIMessage ipmiMessage = new IPMIMessage();

        // This is an OEM request with a fixed first data byte followed by the sensor number;
        // getDutyCycle keeps the first two reply bytes.
        byte[] data = new byte[2];
        data[0] = -120;
        data[1] = sensorNumber;
        ipmiMessage.setCommandAndData((byte) 0xc0, (byte) 0x70, data);

        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }
    
    /**
     * Gets the pWM duty cycle command.
     *
     * @return the pWM duty cycle command
     */
    public IPMIMessage getPWMDutyCycleCommand() {
        IPMIMessage ipmiMessage = new IPMIMessage();

        // This is an OEM request with a single fixed data byte; getPWMDutyCycle reads its reply as
        // a run of 3-byte entries.
        byte[] data = new byte[1];
        data[0] = 3;
        ipmiMessage.setCommandAndData((byte) 0xc0, (byte) 0x45, data);

        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }
    
    public byte[] getDutyCycle(Byte sensorNumber) throws IPMIException {
        // The Byte argument is unboxed here, so a null sensorNumber throws NullPointerException
        // before any request is sent.
        IPMIMessage resMessage = getDutyCycleCommand(sensorNumber);
        if (resMessage != null) {
            if (resMessage.completionCode == 0) {
                // Only the first two reply bytes are returned; a successful reply shorter than two
                // bytes would throw ArrayIndexOutOfBoundsException.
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
    
    public byte[] getPWMDutyCycle() throws IPMIException {
        IPMIMessage resMessage = getPWMDutyCycleCommand();
        if (resMessage != null) {
            if (resMessage.completionCode == 0) {
                // The reply is read as consecutive 3-byte groups, keeping the third byte of each.
                // For example, a 9-byte reply yields the bytes at indices 2, 5 and 8, and any
                // bytes past the last full group are dropped.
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
     * Gets the sDR repository info modal.
     *
     * @return the sDR repository info modal
     */
    public SDRInfo getSDRRepositoryInfoModal() {
        IPMIMessage resMessage = getSDRRepositoryInfoCommand();
        // Failures are reported to MessageCenter and signalled by returning null; getNMSDR and
        // getTagLocSDR turn that null into an IPMIException.
        if (resMessage != null) {
            if (resMessage.completionCode == 0) {
                return SDRInfo.fromRaw(resMessage.data);
            } else if (resMessage.completionCode == ((byte)0x81)) {
                MessageCenter.getInstance().put(this, "cannot execute command, SEL erase in progress");
            } else {
                MessageCenter.getInstance().put(this, GlobalDefine.getCompletionCodeString(resMessage.completionCode));
            }
        } else {
            MessageCenter.getInstance().put(this, "Can't execute get SDR repository info");
        }

        return null;
    }

    /**
     * Gets the sDR reservation id.
     *
     * @return the sDR reservation id
     */
    public byte[] getSDRReservationID() {
        IPMIMessage resMessage = ReserveSDR();
        if (resMessage != null) {
            if (resMessage.completionCode == 0) {
                // The whole reply data array serves as the reservation ID; the request builders
                // copy only its first two bytes.
                return resMessage.data;
            } else {
                MessageCenter.getInstance().put(this, GlobalDefine.getCompletionCodeString(resMessage.completionCode));
                return null;
            }
        } else {
            MessageCenter.getInstance().put(this, "Can't execute Get Reserve SDR ID");
        }

        return null;
    }
    
    /**
     * Clear sdr.
     *
     * @return true, if successful
     */
    public boolean clearSDR() {
        // Erasing needs a reservation, so without one no clear request is sent at all.
        byte[] reservationID = getSDRReservationID();
        if (reservationID == null) {
            return false;
        }

        // Both bytes go through clearSDRCommand with the same confirmation letters: 0xAA starts
        // the erase and 0x00 only asks for its status.
        byte initErease = (byte) 0xaa;
        byte getStatus = 0x0;
        IPMIMessage resMessage = clearSDRCommand(reservationID, initErease);

        if (resMessage != null) {
            if (resMessage.completionCode == 0) {
                // The loop polls at most 20 times, one second apart, so the wait is bounded at
                // about 20 seconds plus request time. An interrupted sleep is ignored and polling
                // carries on.
                for (int i = 0; i < 20; i++) {
                    try {
                        Thread.sleep(1000);
                    }
                    catch (InterruptedException e) {}
                    // A fresh reservation is taken before each status check. If it comes back
                    // null, the wait stops with false.
                    reservationID = getSDRReservationID();
                    if (reservationID == null) {
                        return false;
                    }
                    resMessage = clearSDRCommand(reservationID, getStatus);
                    if (resMessage == null || resMessage.completionCode != 0) {
                        return false;
                    }
                    // A first status byte equal to 1 reports the erase as finished. Any other
                    // value keeps polling until the 20 tries run out, and the method then returns
                    // false.
                    if (resMessage.data[0] == 1) {
                        return true;
                    }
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
     * Adds the sdr.
     *
     * @param data the data
     * @return true, if successful
     */
    public boolean addSDR(byte[] data) {
        // Failure is reported through MessageCenter and a false result; addSDRRecord sends the
        // same request but throws instead.
        IPMIMessage resMessage = addSDRCommand(data);
        if (resMessage != null) {
            if (resMessage.completionCode == 0) {
                return true;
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
     * Adds the sdr record.
     *
     * @param data the data
     * @throws IPMIException
     */
    public void addSDRRecord(byte[] data) throws IPMIException {
        IPMIMessage resMessage = addSDRCommand(data);
        if (resMessage != null) {
            if (resMessage.completionCode == 0) {
                return;
            } else {
                throw new IPMIException(resMessage, GlobalDefine.getCompletionCodeString(resMessage.completionCode));
            }
        } else {
            throw new IPMIException("Can't execute delete SDR");
        }
    }
    
    /**
     * Delete sdr record.
     *
     * @param recordID the record id
     * @throws IPMIException
     */
    public void deleteSDRRecord(byte[] recordID) throws IPMIException {
        // A fresh reservation is taken here, so callers pass only the record ID, of which the
        // first two bytes are used.
        byte[] reservationID = getSDRReservationID();
        if (reservationID == null) {
            throw new IPMIException("Failed to get Reservation ID");
        }

        IPMIMessage resMessage = deleteSDRCommand(reservationID, recordID);
        if (resMessage != null) {
            if (resMessage.completionCode == 0) {
                return;
            } else {
                throw new IPMIException(resMessage, GlobalDefine.getCompletionCodeString(resMessage.completionCode));
            }
        } else {
            throw new IPMIException("Can't execute delete SDR");
        }
    }
    
    /**
     * Delete sdr.
     *
     * @param recordID the record id
     * @return true, if successful
     */
    public boolean deleteSDR(int recordID) {
        byte[] recordIDBytes = new byte[2];
        // ByteUtility packs the int record ID into the two bytes that the Delete SDR request
        // carries.
        ByteUtility.intTo2Bytes(recordIDBytes, 0, recordID);

        byte[] reservationID = getSDRReservationID();
        if (reservationID == null) {
            return false;
        }

        IPMIMessage resMessage = deleteSDRCommand(reservationID, recordIDBytes);
        if (resMessage != null) {
            if (resMessage.completionCode == 0) {
                return true;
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
     * Gets the sD rs.
     *
     * @param SDRCount the sDR count
     * @return the sD rs
     */
    public ArrayList getSDRs(int SDRCount) {
        // Walks up to SDRCount records and keeps only type-1 records. It returns null if a
        // reservation cannot be obtained, or the records collected so far if a Get SDR request
        // cannot be sent.
        ArrayList<SDRRecord> SDRs = new ArrayList<SDRRecord>();

        byte[] recordID = new byte[2];
        byte[] nextRecordID = new byte[2];
        byte offset = 0;
        // Eight bytes are enough to cover the 5-byte record header, which gives the record type
        // and length needed to size the second read.
        byte byteToRead = 8;

        for (int i = 0; i < SDRCount; i++) {
            // get reservation ID
            byte[] reservationID = getSDRReservationID();
            if (reservationID == null) {
                return null;
            }

            // The first iteration requests record ID 0, the zeroed nextRecordID; each later
            // iteration follows the ID returned by the previous reply.
            recordID[0] = nextRecordID[0];
            recordID[1] = nextRecordID[1];
            MessageCenter.getInstance().put(this, L.t("sdr.Getting_SDR_entry") + " (" + (i + 1) + ")");

            IPMIMessage resMessage = getSDRCommand(reservationID, recordID, offset, byteToRead);
            if (resMessage == null) {
                MessageCenter.getInstance().put(this, "Can't execute Get SDR");
                break;
            }

            if (resMessage.completionCode == 0) {
                // In the reply, bytes 0-1 are the next record ID and the record starts at byte 2.
                // So data[5] is the record type and data[6] is the body length after the 5-byte
                // header.
                System.arraycopy(resMessage.data, 0, nextRecordID, 0, 2);
                byte recordType = resMessage.data[5];
                if (recordType == 0x1) {
                    // recordLength is the full record size including its header. For example,
                    // data[6] = 43 gives 48, a 53-byte buffer, and a second read of 40 bytes
                    // starting at offset 8.
                    byte recordLength = (byte) (resMessage.data[6] + 5);
                    byte[] byteData = new byte[5 + recordLength];

                    System.arraycopy(resMessage.data, 2, byteData, 0, byteToRead);
                    byte aByteToRead = (byte) (recordLength - byteToRead);
                    IPMIMessage aResMessage = getSDRCommand(reservationID, recordID, byteToRead, aByteToRead);
                    if (aResMessage != null && aResMessage.completionCode == 0) {
                        // If the second read fails, the record is logged and skipped rather than
                        // parsed from partial data.
                        System.arraycopy(aResMessage.data, 2, byteData, byteToRead, aByteToRead);
                    }
                    else {
                        MessageCenter
                                .getInstance()
                                .put("Get SDR error: "
                                                + (aResMessage != null ? GlobalDefine.completionCodeString
                                                        .get(ByteUtility.byteToHex(aResMessage.completionCode))
                                                        : " Command sending failed"));
                        // nextRecordID was already updated from the first reply, so the walk moves
                        // on to the following record.
                        continue;
                    }
                    SDRRecord rd = SDRRecord.fromRaw(byteData);
                    SDRs.add(rd);
                }
            } else {
                // A non-zero code leaves nextRecordID unchanged, so the next iteration asks for
                // the same record again under a new reservation.
                MessageCenter.getInstance().put(this, "ccode =" + ByteUtility.byteToHex(resMessage.completionCode));
                MessageCenter.getInstance().put(this, GlobalDefine.getCompletionCodeString(resMessage.completionCode));
            }
        }

        return SDRs;
    }

    /**
     * Gets the current sDR.
     *
     * @param SDRCount the sDR count
     * @return the current sDR
     */
    public ArrayList getCurrentSDR(int SDRCount) throws IOException {
        // Starts the retrying read with no earlier failures counted.
        return getCurrentSDR(SDRCount, 0);
    }

    /**
     * Gets the current sDR, retrying on failure.
     *
     * @param SDRCount the sDR count
     * @return the current sDR
     */
    public ArrayList getCurrentSDR(int SDRCount, int retryCount)
            throws IOException {

        try {
            // Any IPMIException from getSDRsEx restarts the whole read from the first record,
            // while an IOException passes straight to the caller.
            return getSDRsEx(SDRCount);
        }
        catch (IPMIException e) {
            // exponential back-off
            long retryTime = new Double(Math.pow(2, retryCount)).longValue();
            try {
                Thread.sleep(retryTime * 1000);
            }
            catch (InterruptedException e1) {
                // An interrupted wait ends the retries at once with the same timeout IOException.
                throw new IOException("SDR Timeout !!");
            }
            retryCount++;
            if (retryCount > 6) {
                throw new IOException("SDR Timeout !!");
            }
            return getCurrentSDR(SDRCount, retryCount);
        }
    }

    /**
     * Gets the sDR by line.
     * This function is used for CMMMidPlane diagnostic purpose and use
     * update flag to check the status of each SDR.
     * 
     * @param SDRCount the sDR count
     * @return the SDR
     * @throws IPMIException
     */
    public ArrayList getSDRbyLine(int SDRCount, boolean showThreshold, boolean ispowerOn, byte[] guid,
            IPMIInterfaceConfig interfaceConf) throws IOException, IPMIException {
        ArrayList<SDRRecord> SDRs = new ArrayList<SDRRecord>();
        // The display step fills this list for each record, and the list is then passed to the
        // diagnostic scenario at the end.
        ArrayList<String> updateFlagArray = new ArrayList<String>();

        byte[] recordID = new byte[2];
        byte[] nextRecordID = new byte[2];
        byte offset = 0;
        byte byteToRead = 8;
        byte[] reservationID = null;

        // Holds the last Discrete flagged as system status; its reading selects the scenario index
        // once the loop ends.
        Discrete systemStatusDiscrete = null;
        for (int i = 0; i < SDRCount; i++) {
            reservationID = getSDRReservationID();
            if (reservationID == null) {
                throw new IPMIException("Cannot get ReservationID.");
            }

            recordID[0] = nextRecordID[0];
            recordID[1] = nextRecordID[1];
            MessageCenter.getInstance().put(this, L.t("sdr.Getting_SDR_entry") + " (" + (i + 1) + ")");
            // Record ID 0xFFFF marks the end of the repository. Returning here skips the
            // diagnostic scenario, which runs only when the loop completes all SDRCount
            // iterations.
            if (recordID[0] == -1 && recordID[1] == -1)
                return SDRs;

            IPMIMessage resMessage = getSDRCommand(reservationID, recordID, offset, byteToRead);
            if (resMessage == null) {
                throw new IOException("Cannot execute Get SDR.");
            }

            if (resMessage.completionCode == 0) {
                System.arraycopy(resMessage.data, 0, nextRecordID, 0, 2);
                byte recordType = resMessage.data[5];
                // The length is taken for every record type here, because both type 1 and type 2
                // records are parsed below.
                byte recordLength = (byte) (resMessage.data[6] + 5);
                byte[] byteData = new byte[5 + recordLength];

                System.arraycopy(resMessage.data, 2, byteData, 0, byteToRead);
                byte aByteToRead = (byte) (recordLength - byteToRead);
                IPMIMessage aResMessage = getSDRCommand(reservationID, recordID, byteToRead, aByteToRead);
                if (aResMessage != null && aResMessage.completionCode == 0) {
                    System.arraycopy(aResMessage.data, 2, byteData, byteToRead, aByteToRead);
                }
                else {
                    MessageCenter
                            .getInstance()
                            .put("Get SDR error: "
                                    + (aResMessage != null ? GlobalDefine.completionCodeString.get(ByteUtility
                                            .byteToHex(aResMessage.completionCode)) : " Command sending failed"));
                    // A failed second read only skips the record, since nextRecordID was already
                    // advanced; getSDRsEx throws in the same case instead.
                    continue;
                }
                SDRRecord rd = null;
                // Only record types 1 and 2 are parsed; any other type leaves rd null, and that
                // record is dropped.
                switch (recordType) {
                case 1:
                    rd = SDRRecord.fromRaw(byteData);
                    break;
                case 2:
                    rd = SDRRecord.fromRawSDRType2(byteData);
                    break;
                }

                if (rd == null) {
                    continue;
                }

                // set Sensor Status
                rd.setIsValueAvailable(isAvailable(rd.getSensorNumber()));
                // isAvailable sends one extra Get Sensor Reading for each record. The status is
                // set only when a reading was obtained and lies strictly between the low and high
                // limits, so a reading equal to either limit leaves it unset.
                if (rd.isIsValueAvailable() && (rd.getReading() < rd.getHiLimit()) && (rd.getReading() > rd.getLowLimit()))
                    rd.setSensorStatus(true);

                Discrete discrete = null;
                // A new display helper is built for every record. When it returns a system-status
                // Discrete, that Discrete replaces any earlier one, so the last one seen wins. Its
                // IPMIException is ignored so that one bad record does not stop the walk.
                IPMISensorDisplayForCMMDiag forCmmdiag = new IPMISensorDisplayForCMMDiag(this.ipmiInterface);
                try {
                    discrete = forCmmdiag.print(rd, showThreshold, ispowerOn, guid, updateFlagArray);
                    if (null != discrete && discrete.isSystemStatus()) {
                        systemStatusDiscrete = discrete;
                    }
                }
                catch (IPMIException e) {
                    // do nothing
                }

                SDRs.add(rd);
            }
            else if (resMessage.completionCode == (byte) 0xc5) { // Lost Reservation
                try {
                    // After the wait, a new reservation is taken and i is stepped back. The same
                    // record ID, with nextRecordID unchanged, is then retried without using up one
                    // of the SDRCount iterations.
                    Thread.sleep(2000);
                }
                catch (InterruptedException e) {}
                reservationID = getSDRReservationID();
                i--;
            }
            else {
                MessageCenter.getInstance().put(this, "ccode = " + ByteUtility.byteToHex(resMessage.completionCode));
                MessageCenter.getInstance().put(this, GlobalDefine.getCompletionCodeString(resMessage.completionCode));
                throw new IPMIException(GlobalDefine.getCompletionCodeString(resMessage.completionCode));
            }
        }

        CMMDiagScenario test = new CMMDiagScenario();
        // When no system-status Discrete was found, 0xFF is passed to the scenario as the index.
        byte idx = (null == systemStatusDiscrete) ? (byte) 0xFF : systemStatusDiscrete.getReading();
        test.run(new IPMICMMDiagCommand(this.ipmiInterface), idx, updateFlagArray, interfaceConf);
        return SDRs;
    }
    
    /**
     * Gets the SDRs.
     *
     * @param recordCount the record count
     * @throws IOException
     * @throws IPMIException
     */
    public ArrayList getSDRsEx(int recordCount) throws IOException, IPMIException {
        // This is the strict form of the walk, in which every failure throws, so that
        // getCurrentSDR can retry the entire read.
        ArrayList<SDRRecord> SDRs = new ArrayList<SDRRecord>();

        byte[] recordID = new byte[2];
        byte[] nextRecordID = new byte[2];
        byte offset = 0;
        byte byteToRead = 8;
        byte[] reservationID = null;

        for (int i = 0; i < recordCount; i++) {
            reservationID = getSDRReservationID();
            if (reservationID == null) {
                throw new IPMIException("Cannot get ReservationID");
            }

            recordID[0] = nextRecordID[0];
            recordID[1] = nextRecordID[1];
            MessageCenter.getInstance().put(this, L.t("sdr.Getting_SDR_entry") + " (" + (i + 1) + ")");
            // A next-record ID of 0xFFFF marks the end of the repository; the walk stops there and
            // returns what it has collected.
            if (recordID[0] == (byte) 0xff && recordID[1] == (byte) 0xff)
                break;

            IPMIMessage resMessage = getSDRCommand(reservationID, recordID, offset, byteToRead);
            if (resMessage == null) {
                throw new IOException("Can't execute Get SDR");
            }

            if (resMessage.completionCode == 0) {
                System.arraycopy(resMessage.data, 0, nextRecordID, 0, 2);
                byte recordType = resMessage.data[5];
                byte recordLength = (byte) (resMessage.data[6] + 5);
                byte[] byteData = new byte[5 + recordLength];

                System.arraycopy(resMessage.data, 2, byteData, 0, byteToRead);
                byte aByteToRead = (byte) (recordLength - byteToRead);
                IPMIMessage aResMessage = getSDRCommand(reservationID, recordID, byteToRead, aByteToRead);
                if (aResMessage != null && aResMessage.completionCode == 0) {
                    System.arraycopy(aResMessage.data, 2, byteData, byteToRead, aByteToRead);
                }
                else {
                    MessageCenter
                            .getInstance()
                            .put("Get SDR error: "
                                    + (aResMessage != null ? GlobalDefine.completionCodeString.get(ByteUtility
                                            .byteToHex(aResMessage.completionCode)) : " Command sending failed"));
                    // A failed second read aborts the whole walk with an exception rather than
                    // skipping the record.
                    throw new IPMIException("Get SDR error");
                }
                SDRRecord rd = null;
                switch (recordType) {
                case 1:
                    rd = SDRRecord.fromRaw(byteData);
                    break;
                case 2:
                    rd = SDRRecord.fromRawSDRType2(byteData);
                    break;
                }

                if (rd == null) {
                    continue;
                }

                // set Sensor Status
                rd.setIsValueAvailable(isAvailable(rd.getSensorNumber()));
                if (rd.isIsValueAvailable() && (rd.getReading() < rd.getHiLimit()) && (rd.getReading() > rd.getLowLimit()))
                    rd.setSensorStatus(true);

                SDRs.add(rd);
            }
            else if (resMessage.completionCode == (byte) 0xc5) { // Lost Reservation
                // A lost reservation is handled as in getSDRbyLine: wait, reserve again and retry
                // the same record without counting the iteration.
                try {
                    Thread.sleep(2000);
                }
                catch (InterruptedException e) {}
                reservationID = getSDRReservationID();
                i--;
            }
            else {
                MessageCenter.getInstance().put(this, "ccode =" + ByteUtility.byteToHex(resMessage.completionCode));
                MessageCenter.getInstance().put(this, GlobalDefine.getCompletionCodeString(resMessage.completionCode));
                throw new IPMIException(GlobalDefine.getCompletionCodeString(resMessage.completionCode));
            }
        }

        return SDRs;
    }

    
    /**
     * Gets the NMSDR
     *
     * @return the NMSDR
     */
    public SDRRecordC0h_NMOEMSDR getNMSDR() throws IOException, IPMIException {
        // Searches for the first record of type 0xC0 whose three OEM ID bytes match the fixed
        // values. It returns that record parsed, or null when none of the counted records match.
        byte[] recordID = new byte[2];
        byte[] nextRecordID = new byte[2];
        byte offset = 0;
        // A byte count of 0xFF asks for the entire record in one Get SDR read, so no second read
        // is made.
        byte byteToRead = (byte) 0xff;
        byte[] reservationID = null;
        
        SDRInfo info = getSDRRepositoryInfoModal();
        if (info == null) {
            throw new IPMIException("Get SDRRepository error");
        }
        // Unlike the general walks, one reservation serves the whole search and is replaced only
        // after a lost-reservation reply.
        reservationID = getSDRReservationID();
        if (reservationID == null) {
            throw new IPMIException("Cannot get ReservationID");
        }    
        for (int i = 0; i < info.getRecordCount(); i++) {
            recordID[0] = nextRecordID[0];
            recordID[1] = nextRecordID[1];
            MessageCenter.getInstance().put(this, L.t("sdr.Getting_SDR_entry") + " (" + (i + 1) + ")");

            IPMIMessage resMessage = getSDRCommand(reservationID, recordID, offset, byteToRead);
            if (resMessage == null) {
                MessageCenter.getInstance().put(this, "Can't execute Get SDR");
                throw new IOException("Can't execute Get SDR");
            }
            
            if (resMessage.completionCode == 0) {
                System.arraycopy(resMessage.data, 0, nextRecordID, 0, 2);
                byte recordType = resMessage.data[5];
                // Because the reply begins with the 2-byte next ID, data[7] to data[9] are the
                // first three bytes of the record body after its 5-byte header.
                byte OEM_ID_1 = resMessage.data[7];
                byte OEM_ID_2 = resMessage.data[8];
                byte OEM_ID_3 = resMessage.data[9];
                // NM OEM SDR
                if (recordType == (byte) 0xC0 && 
                        OEM_ID_1 == 0x57 && OEM_ID_2 == 0x01 && OEM_ID_3 == 0x00) {
                    SDRRecordC0h_NMOEMSDR record = new SDRRecordC0h_NMOEMSDR();
                    // The whole reply, including the two leading next-record ID bytes, is handed
                    // to fromRaw.
                    record.fromRaw(resMessage.data);
                    return record;
                }
            }
            else if (resMessage.completionCode == (byte) 0xc5) { // Lost Reservation
                try {
                    Thread.sleep(2000);
                }
                catch (InterruptedException e) {}
                reservationID = getSDRReservationID();
                i--;
            }
            else {
                throw new IPMIException(GlobalDefine.getCompletionCodeString(resMessage.completionCode));
            }
        }
        return null;
    }
    
    /**
     * Gets the Location Tag record
     *
     * @return the Location Tag record
     */
    public TagLocSDR getTagLocSDR() throws IPMIException {
        // Follows the same search pattern as getNMSDR, but TagLocSDR.isTagLocSDR decides the match
        // from the raw reply. Any non-zero completion code, including a lost reservation, throws
        // instead of retrying.
        byte[] recordID = new byte[2];
        byte[] nextRecordID = new byte[2];
        byte offset = 0;
        byte byteToRead = (byte) 0xff;
        byte[] reservationID = null;
        
        SDRInfo info = getSDRRepositoryInfoModal();
        if (info == null) {
            throw new IPMIException("Get SDRRepository error");
        }
        reservationID = getSDRReservationID();
        if (reservationID == null) {
            throw new IPMIException("Cannot get ReservationID");
        }    
        for (int i = 0; i < info.getRecordCount(); i++) {
            recordID[0] = nextRecordID[0];
            recordID[1] = nextRecordID[1];
            MessageCenter.getInstance().put(this, L.t("sdr.Getting_SDR_entry") + " (" + (i + 1) + ")");

            IPMIMessage resMessage = getSDRCommand(reservationID, recordID, offset, byteToRead);
            if (resMessage == null) {
                throw new IPMIException("Can't execute Get SDR");
            }
            
            if (resMessage.completionCode == 0) {
                System.arraycopy(resMessage.data, 0, nextRecordID, 0, 2);
                // Location Tag SDR
                if (TagLocSDR.isTagLocSDR(resMessage.data)) {
                    TagLocSDR locSdr = new TagLocSDR();
                    locSdr.fromSDRRaw(resMessage.data);
                    return locSdr;
                }
            }
            else {
                throw new IPMIException(GlobalDefine.getCompletionCodeString(resMessage.completionCode));
            }
        }
        return null;
    }
    
    /**
     * Gets the sensor reading.
     *
     * @param sensorNumber the sensor number
     * @param sensorType the sensor type
     * @return the sensor reading
     */
    public byte getSensorReading(byte sensorNumber, byte sensorType) {
        // This fallback is returned on any failure: 0x80 when sensorType is 1, and 0xFF otherwise.
        byte returnCode = (byte) 0xff;
        if (sensorType == 0x1)
            returnCode = (byte) 0x80;

        IPMIMessage resMessage = getSensorReadingCommand(sensorNumber);
        if (resMessage != null) {
            if (resMessage.completionCode == 0) {
                // On success only the first reply byte, the reading itself, is returned.
                return resMessage.data[0];
            } else {
                MessageCenter.getInstance().put(this, GlobalDefine.getCompletionCodeString(resMessage.completionCode));
                return returnCode;
            }
        } else {
            MessageCenter.getInstance().put(this, "Can't execute Get Sensor Reading");
        }

        return returnCode;
    }
    
    /**
     * Gets the sensor reading.
     *
     * @param sensorNumber the sensor number
     * @return the sensor reading
     */
    public byte getSensorReading(byte sensorNumber) {
        // Passing sensorType 0 selects the 0xFF fallback on failure.
        return getSensorReading(sensorNumber, (byte) 0x0);
    }
    
    /**
     * Gets the sensor reading discrete offset.
     *
     * @param sensorNumber the sensor number
     * @return the sensor reading discrete offset
     */
    public byte getDiscreteOffset(byte sensorNumber) {
        IPMIMessage resMessage = getSensorReadingCommand(sensorNumber);
        if (resMessage != null) {
            if (resMessage.completionCode == 0) {
                // data[2] is the third reply byte, which the IPMI Get Sensor Reading reply uses
                // for the first set of discrete state bits. On failure -1, the byte 0xFF, is
                // returned.
                return resMessage.data[2];
            } else {
                MessageCenter.getInstance().put(this, GlobalDefine.getCompletionCodeString(resMessage.completionCode));
                return -1;
            }
        } else {
            MessageCenter.getInstance().put(this, "Can't execute Get Sensor Reading");
            return -1;
        }
    }
    
    /**
     * Gets the sensor threshold mask.
     *
     * @param sensorNumber the sensor number
     * @return the sensor threshold mask
     */
    public byte getSensorThresholdMask(byte sensorNumber) {
        IPMIMessage resMessage = getSensorThresholdCommand(sensorNumber);
        if (resMessage != null) {
            if (resMessage.completionCode == 0) {
                // The first byte of a Get Sensor Thresholds reply is the mask of readable
                // thresholds.
                return resMessage.data[0];
            } else {
                MessageCenter.getInstance().put(this, GlobalDefine.getCompletionCodeString(resMessage.completionCode));
                return -1;
            }
        } else {
            MessageCenter.getInstance().put(this, "Can't execute Get Sensor Threshold");
            return -1;
        }
    }
    
    /**
     * Gets the full sensor value.
     *
     * @param sensorNumber the sensor number
     * @return the full sensor value
     */
    public byte[] getFullSensorValue(byte sensorNumber) {
        IPMIMessage resMessage = getSensorReadingCommand(sensorNumber);
        if (resMessage != null) {
            if (resMessage.completionCode == 0) {
                // The full reply data is copied into a new array, so the caller receives every
                // byte without sharing the reply's own array.
                byte[] value = new byte[resMessage.data.length];
                System.arraycopy(resMessage.data, 0, value, 0, value.length);

                return value;
            } else {
                MessageCenter.getInstance().put(this, GlobalDefine.getCompletionCodeString(resMessage.completionCode));
                return null;
            }
        } else {
            MessageCenter.getInstance().put(this, "Can't execute Get Sensor Value");
            return null;
        }
    }
    
    /**
     * Checks if is available.
     *
     * @param sensorNumber the sensor number
     * @return true, if is available
     */
    private boolean isAvailable(byte sensorNumber) {
        // Availability here means only that Get Sensor Reading completed with code 0; the flag
        // bytes in the reply are not examined.
        IPMIMessage resMessage = getSensorReadingCommand(sensorNumber);
        if (resMessage != null) {
            if (resMessage.completionCode == 0) {
                return true;
            }
            else {
                return false;
            }
        }
        else {
            return false;
        }
    }
}
