/*
 * Turns one SDR record at a time into a formatted text row for a diagnostic sensor table. print
 * picks a branch by event/reading type code and sensor type, reads the live value through the
 * shared ipmiSDRCommand, rates it as safe, unsafe or unknown, formats the reading and limits as
 * text, and appends the row built by one of the addRaw helpers to the caller's list. Column
 * layouts live in instance template fields that print rewrites when the global thermal-script flag
 * is on, so the helpers only see those layouts after print has run. Records with a discrete
 * reading type also return a Discrete object holding the raw state byte.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.GlobalDefine;
import com.velvera.ipmi.IPMIChassisCommand;
import com.velvera.ipmi.IPMICommand;
import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMIInterface;
import com.velvera.ipmi.IPMIInterfaceConfig;
import com.velvera.ipmi.IPMIMessage;
import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.IPMISDRCommand;
import com.velvera.ipmi.MessageCenter;
import com.velvera.ipmi.SDRRecord;
import com.velvera.ipmi.microblade.cmmdiag.Discrete;
import com.velvera.ipmi.util.StringUtil;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Status codes flow from print and checkSensorValue into the row builders, which all render 0 as
 * OK, 1 as Fail, 2 as an empty cell and any other value as Unknown.
 */
public class IPMISensorDisplayForCMMDiag extends IPMICommand {
    public IPMISensorDisplayForCMMDiag(IPMIInterface intf) {
        super(intf);
    }

    /**
     * Field initializers run after super(intf), so this command talks through the interface given
     * to the constructor; every sensor read in this class goes through it.
     */
    IPMISDRCommand ipmiSDRCommand = new IPMISDRCommand(getIPMIInterface());
    IPMIChassisCommand ipmiChassisCommand = new IPMIChassisCommand(getIPMIInterface());
    private IPMIInterfaceConfig config;
    /**
     * Status codes shared by print, checkSensorValue and the row builders; READING_UNKNOWN shows
     * as a blank status cell.
     */
    static final int READING_SAFE = 0;
    static final int READING_UNSAFE = 1;
    static final int READING_UNKNOWN = 2;
    /**
     * Layout for rows without a record ID column: status, name, reading, low limit, high limit.
     */
    String formatTemplate = "  %-6s | %-24s | %12s | %9s | %10s |\n";
    /**
     * Layout for discrete rows in the narrow view: status, name, and the value centered in a
     * 37-wide cell.
     */
    String formatTemplateValueOnly = "  %-6s | %-24s | %37s |\n";
    /**
     * Nine placeholders by default; print swaps in a ten-placeholder version with an extra
     * duty-cycle column when both the thermal flag and showThreshold are set.
     */
    String formatTemplateThreshold = "  %-6s | %6s | %8s | %-24s | %12s | %8s | %8s | %9s | %9s |\n";
    /**
     * Status, record ID, sensor number, name and one wide value cell; the thermal flag swaps it
     * for a wider name and narrower value.
     */
    String formatTemplateNonThreshold = "  %-6s | %6s | %8s | %-24s | %58s |\n";
    /**
     * Holds the showThreshold argument of the most recent print call.
     */
    boolean threshold;
    /**
     * Set by the threshold, state-byte and 0xF0 to 0xF3 branches of print and never cleared, so it
     * stays true for this instance after any of them runs.
     */
    boolean hasSensorData = false;

    /**
     * Adds at most one row to sdrList per call; a record that matches no branch adds nothing. Only
     * the discrete branch returns a Discrete, every other path returns null. ispowerOn false masks
     * readings as N/A, guid selects vendor-specific rules, and showThreshold chooses the wide
     * layout with record ID, sensor number and four limits over the name with low and high limits.
     */
    public Discrete print(SDRRecord item, boolean showThreshold, boolean ispowerOn, byte[] guid, ArrayList sdrList) throws IOException, IPMIException {
        // Nothing restores the original templates, so these layouts remain in the fields for every
        // later call on this instance.
        if (GlobalDefine.THERMAL_TEAM_SCRIPT) {
            if (showThreshold) {
                formatTemplateThreshold = "  %-6s | %6s | %8s | %8s | %-24s | %12s | %8s | %8s | %9s | %9s |\n";
            }
            formatTemplateNonThreshold = "  %-6s | %6s | %8s | %-35s | %46s |\n";
        }

        threshold = showThreshold;
        // isAten stays true only when guid matches none of the listed families; its sole use is
        // deciding whether a missing threshold reading counts as a failure.
        boolean isAten = true;
        if (IPMIMessagingCommand.isCMMGUID(guid) || IPMIMessagingCommand.isOfficeBladeCMMGUID(guid) ||
                IPMIMessagingCommand.isTwinBladeCMMGUID(guid) || IPMIMessagingCommand.isNormalBladeCMMGUID(guid) ||
                IPMIMessagingCommand.isSIMBL(guid) || IPMIMessagingCommand.isPepperconGUID(guid) ||
                IPMIMessagingCommand.isPepperconNoneKVMGUID(guid) || IPMIMessagingCommand.isOSAGUID(guid) ||
                IPMIMessagingCommand.isAMIGUID(guid) || IPMIMessagingCommand.isAMISIMBLGUID(guid) ||
                IPMIMessagingCommand.isAMIX9GUID(guid) || IPMIMessagingCommand.isAMIAspeedGUID(guid) ||
                IPMIMessagingCommand.isCB3GUID(guid) || IPMIMessagingCommand.isAMIOnBoardGUID(guid) ||
                IPMIMessagingCommand.isAMIAddOnGUID(guid) || IPMIMessagingCommand.isRenesasATENGUID(guid)) {
            isAten = false;
        }

        byte readdata[] = null;
        Discrete discrete = null;
        // Used only to hide upper limits on VBAT voltage sensors for nodes matched by
        // isMicroBladeNodeGUID.
        boolean isMicroNode = IPMIMessagingCommand.isMicroBladeNodeGUID(guid);

        // Discrete branch: these four event/reading type codes carry a state bitmask rather than a
        // scaled value, so the rating comes from which bit is set.
        if (item.getEventReadingTypeCode() == 0x03 || item.getEventReadingTypeCode() == 0x06 || item.getEventReadingTypeCode() == 0x09 || item.getEventReadingTypeCode() == 0x6F) {
            // Starts as READING_UNKNOWN; any state not listed below keeps that status.
            int status = 2;
            // getDiscreteOffset returns -1 when the read fails, so an actual all-ones state byte
            // is treated the same as a failed read.
            byte discreteReading = getDiscreteOffset(item.getSensorNumber());
            discrete = new Discrete(discreteReading);
            int offset = -1;
            if (discreteReading != -1) {
                // Keeps the highest set bit: 0x12 (bits 1 and 4) gives offset 4, 0x80 gives 7, and
                // a zero byte leaves offset at -1.
                for (int i = 0; i < 8; i++) {
                    if (((discreteReading >> i) & 1) == 1)
                        offset = i;
                }
            }
            String value;
            if (offset == -1)
                value = "N/A";
            else
                value = GlobalDefine.getDiscreteSensorReading(item.getEventReadingTypeCode(), item.getSensorType(), (byte) offset);

            // For code 0x6F the sensor type decides which offset is healthy: type 5 with no bit
            // set, 7 with offset 7, 8 with offset 0, 0x0c with offset 6, 0x0d with offset 0 or 4,
            // 0x29 with offset 2; other set bits are unsafe, except under 0x29 where only offset 1
            // is.
            if (item.getEventReadingTypeCode() == 0x6F) {
                if (item.getSensorType() == 5) {
                    // No state bit means no alarm for this type, so the N/A text is replaced with
                    // OK and the row is not downgraded to unknown later.
                    if (offset == -1) {
                        value = "OK";
                        status = READING_SAFE;
                    } else {
                        status = READING_UNSAFE;
                    }
                } else if (item.getSensorType() == 7) {
                    if (offset == 7)
                        status = READING_SAFE;
                    else if (offset != -1)
                        status = READING_UNSAFE;
                } else if (item.getSensorType() == 8) {
                    // Any other offset is unsafe here, including -1; in that case value still
                    // holds the N/A literal, so the check further down resets the status to
                    // unknown.
                    if (offset == 0) {
                        status = READING_SAFE;
                    } else {
                        status = READING_UNSAFE;
                    }
                } else if (item.getSensorType() == 0x0c) {
                    if (offset == 6) {
                        status = READING_SAFE;
                    } else if (offset != -1) {
                        status = READING_UNSAFE;
                    }
                } else if (item.getSensorType() == 0x0d) {
                    if (offset == 0 || offset == 4) {
                        status = READING_SAFE;
                    } else if (offset != -1) {
                        status = READING_UNSAFE;
                    }
                } else if (item.getSensorType() == 0x29) {
                    if (offset == 2) {
                        status = READING_SAFE;
                    } else if (offset == 1) {
                        status = READING_UNSAFE;
                    }
                } else if (item.getSensorType() == (byte) 0xC3) {
                    // Shows the raw state byte in decimal instead of decoded text; the status
                    // stays unknown.
                    value = Byte.toString(discreteReading);
                }
            } else {
                // Generic codes: offset 0 is healthy for 0x03 and 0x06, offset 1 is healthy for
                // 0x03 and 0x09 but unsafe for 0x06, offset 5 is unsafe for 0x09, and every other
                // offset stays unknown.
                if (offset == 0) {
                    switch (item.getEventReadingTypeCode()) {
                        case 0x03:
                        case 0x06:
                            status = READING_SAFE;
                            break;
                    }
                } else if (offset == 1) {
                    switch (item.getEventReadingTypeCode()) {
                        case 0x03:
                        case 0x09:
                            status = READING_SAFE;
                            break;
                        case 0x06:
                            status = READING_UNSAFE;
                            break;
                    }
                } else if (offset == 5) {
                    switch (item.getEventReadingTypeCode()) {
                        case 0x09:
                            status = READING_UNSAFE;
                            break;
                    }
                }
            }

            // Power-off masking runs after rating so it overrides whatever status was chosen
            // above.
            if (!ispowerOn)
                value = "N/A";
            if (value == "N/A")
                status = READING_UNKNOWN;
            // The threshold layout puts record ID and hex sensor number in their own columns; the
            // other layout prefixes the name with the record ID instead.
            if (showThreshold) {
                sdrList.add(addRawValueOnly(status, item, value));
            } else {
                // A sensor named systemstatus, compared without case, marks the returned Discrete;
                // its row is added exactly like any other.
                if ("systemstatus".equalsIgnoreCase(getSensorname(item))) {
                    discrete.setSystemStatus(true);
                    sdrList.add(addRawValueOnly(status, getSensornameAndNumber(item), value));
                    return discrete;
                } else {
                    sdrList.add(addRawValueOnly(status, getSensornameAndNumber(item), value));
                }
            }
            // Unlike the threshold and state-byte branches, this branch leaves hasSensorData
            // unchanged.
            return discrete;
        } else if (item.getSensorType() == 0x01 || item.getSensorType() == 0x02 || item.getSensorType() == 0x03 || item.getSensorType() == 0x04 || (item.getSensorType() == 0x08 && item.getUnit().equals("Watts")) || item.getSensorType() == 0x09 || item.getSensorType() == 0x0a || item.getSensorType() == 0x0b || item.getSensorType() == (byte) 0xC0 || item.getSensorType() == (byte) 0xC2 || item.getSensorType() == (byte) 0xC1) {
            // One raw byte; each case decides which byte values mean no reading and whether to
            // read it signed or unsigned.
            byte value = ipmiSDRCommand.getSensorReading(item.getSensorNumber(), item.getSensorType());
            String reading, hi, low, lnr, lct, hct, hnr;
            // Every type admitted by the outer test has a case below, so these empty defaults are
            // always replaced.
            reading = hi = low = lnr = lct = hct = hnr = "";
            switch (item.getSensorType()) {
                case 0x01:
                    {
                        // -128 is the no-reading marker for this type, and the byte goes to
                        // calSensorReading without masking, so it is read as signed and negative
                        // readings keep their sign.
                        if (value == -128) {
                            reading = "N/A";
                            hi = "N/A";
                            low = "N/A";
                            lnr = "N/A";
                            lct = "N/A";
                            hct = "N/A";
                            hnr = "N/A";
                        } else {
                            // Each value is cut to an int before showCandF, so 45.7 is shown as
                            // 45C/113F.
                            reading = showCandF((int) item.calSensorReading(value));
                            hi = showCandF((int) item.getHiLimit());
                            low = showCandF((int) item.getLowLimit());
                            lnr = showCandF((int) item.getLowNR());
                            lct = showCandF((int) item.getLowCT());
                            hct = showCandF((int) item.getHighCT());
                            hnr = showCandF((int) item.getHighNR());
                        }
                        // Readable-threshold mask byte 0: a clear 0x02 hides the lower critical
                        // and low columns, 0x04 the lower non-recoverable, 0x10 the upper critical
                        // and high columns, 0x20 the upper non-recoverable. The voltage, current
                        // and fan cases apply the same mask.
                        if ((item.getDiscreteReadingMask_SettableThresholdMask_ReadableThreasholdMask()[0] & 0x02) != 0x02) {
                            lct = "N/A";
                            low = "N/A";
                        }
                        if ((item.getDiscreteReadingMask_SettableThresholdMask_ReadableThreasholdMask()[0] & 0x04) != 0x04)
                            lnr = "N/A";
                        if ((item.getDiscreteReadingMask_SettableThresholdMask_ReadableThreasholdMask()[0] & 0x10) != 0x10) {
                            hct = "N/A";
                            hi = "N/A";
                        }
                        if ((item.getDiscreteReadingMask_SettableThresholdMask_ReadableThreasholdMask()[0] & 0x20) != 0x20)
                            hnr = "N/A";
                    }
                    break;

                case 0x02:
                    {
                        // Both 0 and -1 mean no reading; otherwise the byte is masked to 0..255
                        // before conversion, so -56 becomes 200.
                        if ((value == -1) || (value == 0)) {
                            reading = "N/A";
                        } else {
                            reading = item.doubleToString(item.calSensorReading(value & 0xff)) + " V";
                        }

                        // Limits are formatted even when the reading is N/A; only the mask and the
                        // power state hide them.
                        hi = item.doubleToString(item.getHiLimit()) + " V";
                        low = item.doubleToString(item.getLowLimit()) + " V";
                        lnr = item.doubleToString(item.getLowNR()) + " V";
                        lct = item.doubleToString(item.getLowCT()) + " V";
                        hct = item.doubleToString(item.getHighCT()) + " V";
                        hnr = item.doubleToString(item.getHighNR()) + " V";

                        if ((item.getDiscreteReadingMask_SettableThresholdMask_ReadableThreasholdMask()[0] & 0x02) != 0x02) {
                            lct = "N/A";
                            low = "N/A";
                        }
                        if ((item.getDiscreteReadingMask_SettableThresholdMask_ReadableThreasholdMask()[0] & 0x04) != 0x04)
                            lnr = "N/A";
                        if ((item.getDiscreteReadingMask_SettableThresholdMask_ReadableThreasholdMask()[0] & 0x10) != 0x10) {
                            hct = "N/A";
                            hi = "N/A";
                        }
                        if ((item.getDiscreteReadingMask_SettableThresholdMask_ReadableThreasholdMask()[0] & 0x20) != 0x20)
                            hnr = "N/A";
                        // These sensors keep only their lower limits.
                        if (isMicroNode && item.getSensorName().contains("VBAT")) {
                            hi = "N/A";
                            hct = "N/A";
                            hnr = "N/A";
                        }
                    }
                    break;
                case 0x03:
                    {
                        // Same rules as the voltage case, with amperes as the unit.
                        if ((value == -1) || (value == 0)) {
                            reading = "N/A";
                        } else {
                            reading = item.doubleToString(item.calSensorReading(value & 0xff)) + " A";
                        }

                        hi = item.doubleToString(item.getHiLimit()) + " A";
                        low = item.doubleToString(item.getLowLimit()) + " A";
                        lnr = item.doubleToString(item.getLowNR()) + " A";
                        lct = item.doubleToString(item.getLowCT()) + " A";
                        hct = item.doubleToString(item.getHighCT()) + " A";
                        hnr = item.doubleToString(item.getHighNR()) + " A";

                        if ((item.getDiscreteReadingMask_SettableThresholdMask_ReadableThreasholdMask()[0] & 0x02) != 0x02) {
                            lct = "N/A";
                            low = "N/A";
                        }
                        if ((item.getDiscreteReadingMask_SettableThresholdMask_ReadableThreasholdMask()[0] & 0x04) != 0x04)
                            lnr = "N/A";
                        if ((item.getDiscreteReadingMask_SettableThresholdMask_ReadableThreasholdMask()[0] & 0x10) != 0x10) {
                            hct = "N/A";
                            hi = "N/A";
                        }
                        if ((item.getDiscreteReadingMask_SettableThresholdMask_ReadableThreasholdMask()[0] & 0x20) != 0x20)
                            hnr = "N/A";
                    }
                    break;
                case 0x04:
                    {
                        if ((value == -1) || (value == 0)) {
                            reading = "N/A";
                            hi = low = lnr = lct = hct = hnr = "N/A";
                        } else {
                            // The converted value is cut to a whole RPM count.
                            reading = "" + (int) item.calSensorReading(value & 0xff) + " RPM";
                        }

                        hi = "" + (int) item.getHiLimit() + " RPM";
                        low = "" + (int) item.getLowLimit() + " RPM";
                        lnr = "" + (int) item.getLowNR() + " RPM";
                        lct = "" + (int) item.getLowCT() + " RPM";
                        hct = "" + (int) item.getHighCT() + " RPM";
                        hnr = "" + (int) item.getHighNR() + " RPM";

                        if ((item.getDiscreteReadingMask_SettableThresholdMask_ReadableThreasholdMask()[0] & 0x02) != 0x02) {
                            lct = "N/A";
                            low = "N/A";
                        }
                        if ((item.getDiscreteReadingMask_SettableThresholdMask_ReadableThreasholdMask()[0] & 0x04) != 0x04)
                            lnr = "N/A";
                        if ((item.getDiscreteReadingMask_SettableThresholdMask_ReadableThreasholdMask()[0] & 0x10) != 0x10) {
                            hct = "N/A";
                            hi = "N/A";
                        }
                        if ((item.getDiscreteReadingMask_SettableThresholdMask_ReadableThreasholdMask()[0] & 0x20) != 0x20)
                            hnr = "N/A";
                    }
                    break;
                case (byte) 0xC0: {
                    // This type needs the full response: byte 2 holds the level and byte 1 a
                    // status flag. A missing response raises IPMIException, which leaves print
                    // without adding a row.
                    readdata = ipmiSDRCommand.getFullSensorValue(item.getSensorNumber());
                    if (readdata == null) {
                        throw new IPMIException();
                    }
                    if (readdata != null) {
                        // Replacing value matters: checkSensorValue later rates this level byte,
                        // so 0 to 2 are safe, 4 is unsafe and the forced 7 is unknown.
                        value = readdata[2];

                        // bit 5 set: treat the level as unknown
                        if ((readdata[1] & 0x20) > 0) {
                            value = 7;
                        }
                        switch (value) {
                            case 0:
                                reading = "Low";
                                break;
                            case 1:
                                reading = "Medium";
                                break;
                            case 2:
                                reading = "High";
                                break;
                            case 4:
                                reading = "Overheat";
                                break;
                            default:
                                reading = "N/A";
                                break;
                        }
                    }

                    // A zero limit counts as absent and shows N/A; the readable mask is not
                    // consulted for this type.
                    hi = (item.getHiLimit() == 0) ? "N/A" : "" + item.getHiLimit();
                    low = (item.getLowLimit() == 0) ? "N/A" : "" + item.getLowLimit();
                    lnr = (item.getLowNR() == 0) ? "N/A" : "" + item.getLowNR();
                    lct = (item.getLowCT() == 0) ? "N/A" : "" + item.getLowCT();
                    hct = (item.getHighCT() == 0) ? "N/A" : "" + item.getHighCT();
                    hnr = (item.getHighNR() == 0) ? "N/A" : "" + item.getHighNR();
                }
                break;
                case 0x08:
                case 0x09:
                case 0x0a:
                case 0x0b:
                case (byte) 0xC2:
                    {
                        // Only -1 means no reading here, so a raw 0 is converted and shown.
                        if (value == -1) {
                            reading = "N/A";
                        } else {
                            reading = (int) item.calSensorReading(value & 0xff) + " " + item.getUnit();
                        }

                        // Zero limits show N/A; the others are printed with the unit from the SDR
                        // record.
                        hi = (item.getHiLimit() == 0) ? "N/A" : "" + item.getHiLimit() + " "
                            + item.getUnit();
                        low = (item.getLowLimit() == 0) ? "N/A" : "" + item.getLowLimit() + " "
                            + item.getUnit();
                        lnr = (item.getLowNR() == 0) ? "N/A" : "" + item.getLowNR() + " "
                            + item.getUnit();
                        lct = (item.getLowCT() == 0) ? "N/A" : "" + item.getLowCT() + " "
                            + item.getUnit();
                        hct = (item.getHighCT() == 0) ? "N/A" : "" + item.getHighCT() + " "
                            + item.getUnit();
                        hnr = (item.getHighNR() == 0) ? "N/A" : "" + item.getHighNR() + " "
                            + item.getUnit();
                    }
                    break;

                case (byte) 0xC1: {
                    // Both -1 and 0 mean no reading, and this type never shows limits.
                    if (value != -1 && value != 0x00) {
                        reading = "" + (int) item.calSensorReading(value & 0xff) + " " + item.getUnit();
                    } else {
                        reading = "N/A";
                    }
                }
                // These assignments sit inside the 0xC1 case, which is the last one, so they apply
                // to that type only.
                hi = "N/A";
                low = "N/A";
                lnr = "N/A";
                lct = "N/A";
                hct = "N/A";
                hnr = "N/A";
                break;
            }
            // Runs after every case, so power off hides both the reading and every limit.
            if (!ispowerOn) {
                reading = "N/A";
                hi = "N/A";
                low = "N/A";
                lnr = "N/A";
                lct = "N/A";
                hct = "N/A";
                hnr = "N/A";
            }
            // a missing reading on a sensor that has limits is reported as a failure
            boolean failNa = false;
            // A Fail row needs all of: N/A text, a guid outside the listed families, power on, the
            // record's value-available flag, a nonzero high or low limit, and a type other than
            // 0xC1. The row then shows 0 as its reading.
            if (reading.equalsIgnoreCase("N/A") && isAten && ispowerOn && item.isIsValueAvailable() && (item.getHiLimit() != 0 || item.getLowLimit() != 0) && item.getSensorType() != (byte) 0xC1)
                failNa = true;
            if (showThreshold) {
                if (failNa) {
                    sdrList.add(addRaw(READING_UNSAFE, item, "0", lnr, lct, hct, hnr));
                } else {
                    // Otherwise the status comes from checkSensorValue on the raw byte, not on the
                    // formatted text.
                    sdrList.add(addRaw(checkSensorValue(value, item), item, reading, lnr, lct, hct, hnr));
                }
            } else {
                if (failNa) {
                    // The narrower layout shows only the low and high limits, not the four
                    // threshold columns.
                    sdrList.add(addRaw(READING_UNSAFE, getSensornameAndNumber(item), "0", low, hi));
                } else {
                    sdrList.add(addRaw(checkSensorValue(value, item), getSensornameAndNumber(item), reading, low, hi));
                }
            }
            hasSensorData = true;
        } else if (item.getSensorType() == 0x05 || item.getSensorType() == 0x08 || item.getSensorType() == 0x15 || item.getSensorType() == 0x07) {
            int status = READING_UNKNOWN;
            byte[] value;

            value = ipmiSDRCommand.getFullSensorValue(item.getSensorNumber());
            if (value != null) {
                if (!ispowerOn) {
                    if (showThreshold) {
                        sdrList.add(addRaw(READING_UNKNOWN, item, "N/A", "N/A", "N/A", "N/A", "N/A"));
                    } else {
                        sdrList.add(addRaw(READING_UNKNOWN, getSensornameAndNumber(item), "N/A", "N/A", "N/A"));
                    }
                } else {
                    // Byte 2 of the response is the state: 0 is healthy and anything else unsafe,
                    // with type 0x08 also accepting 1.
                    if (value[2] == 0) {
                        status = READING_SAFE;
                    } else {
                        status = READING_UNSAFE;
                    }

                    if (item.getSensorType() == 0x08 && value[2] == 0x01) {
                        status = READING_SAFE;
                    }

                    // When isOSAGUID matches, type 0x08 is re-rated: 2 is healthy, 0 unsafe,
                    // anything else unknown, overriding both checks above.
                    if (item.getSensorType() == 0x08 && guid != null && IPMIMessagingCommand.isOSAGUID(guid)) {
                        if (value[2] == 2) {
                            status = READING_SAFE;
                        } else if (value[2] == 0) {
                            status = READING_UNSAFE;
                        } else {
                            status = READING_UNKNOWN;
                        }
                    }

                    if (showThreshold) {
                        sdrList.add(addRaw(status, item, ByteUtility.bytesToHex(value), "N/A", "N/A", "N/A", "N/A"));
                    } else {
                        sdrList.add(addRaw(status, getSensornameAndNumber(item), ByteUtility.bytesToHex(value), "N/A", "N/A"));
                    }
                }
            } else {
                // No response gives an unknown row with N/A everywhere, whatever the power state.
                if (showThreshold) {
                    sdrList.add(addRaw(READING_UNKNOWN, item, "N/A", "N/A", "N/A", "N/A", "N/A"));
                } else {
                    sdrList.add(addRaw(READING_UNKNOWN, getSensornameAndNumber(item), "N/A", "N/A", "N/A"));
                }
            }
            hasSensorData = true;
        } else if (item.getSensorType() == (byte) 0xF0 || item.getSensorType() == (byte) 0xF1 || item.getSensorType() == (byte) 0xF2 || item.getSensorType() == (byte) 0xF3) {
            int status = READING_SAFE;
            byte value = ipmiSDRCommand.getSensorReading(item.getSensorNumber());
            if (item.getSensorType() == (byte) 0xF0) {
                if (value == 0x00) {
                    status = READING_SAFE;
                    if (showThreshold)
                        sdrList.add(addRaw(status, item, "OK", "N/A", "N/A", "N/A", "N/A"));
                    else
                        sdrList.add(addRaw(status, getSensornameAndNumber(item), "OK", "N/A", "N/A"));
                } else if (value == 0x01) {
                    status = READING_UNSAFE;
                    if (showThreshold)
                        sdrList.add(addRaw(status, item, "Error", "N/A", "N/A", "N/A", "N/A"));
                    else
                        sdrList.add(addRaw(status, getSensornameAndNumber(item), "Error", "N/A", "N/A"));
                } else {
                    status = READING_UNKNOWN;
                    if (showThreshold)
                        sdrList.add(addRaw(status, item, ByteUtility.byteToHex(value), "N/A", "N/A", "N/A", "N/A"));
                    else
                        sdrList.add(addRaw(status, getSensornameAndNumber(item), ByteUtility.byteToHex(value), "N/A", "N/A"));
                }
            } else if (item.getSensorType() == (byte) 0xF1) {
                // Here 0 means absent, which is rated unknown rather than unsafe, and 1 is
                // healthy.
                if (value == 0x00) {
                    status = READING_UNKNOWN;
                    if (showThreshold)
                        sdrList.add(addRaw(status, item, "Not Presence", "N/A", "N/A", "N/A", "N/A"));
                    else
                        sdrList.add(addRaw(status, getSensornameAndNumber(item), "Not Presence", "N/A", "N/A"));
                } else if (value == 0x01) {
                    status = READING_SAFE;
                    if (showThreshold)
                        sdrList.add(addRaw(status, item, "Presence", "N/A", "N/A", "N/A", "N/A"));
                    else
                        sdrList.add(addRaw(status, getSensornameAndNumber(item), "Presence", "N/A", "N/A"));
                } else {
                    status = READING_UNKNOWN;
                    if (showThreshold)
                        sdrList.add(addRaw(status, item, ByteUtility.byteToHex(value), "N/A", "N/A", "N/A", "N/A"));
                    else
                        sdrList.add(addRaw(status, getSensornameAndNumber(item), ByteUtility.byteToHex(value), "N/A", "N/A"));
                }
            } else if (item.getSensorType() == (byte) 0xF2) {
                if (value == 0x00) {
                    status = READING_SAFE;
                    if (showThreshold)
                        sdrList.add(addRaw(status, item, "OK", "N/A", "N/A", "N/A", "N/A"));
                    else
                        sdrList.add(addRaw(status, getSensornameAndNumber(item), "OK", "N/A", "N/A"));
                } else if (value == 0x01) {
                    status = READING_UNSAFE;
                    if (showThreshold)
                        sdrList.add(addRaw(status, item, "Over Temp", "N/A", "N/A", "N/A", "N/A"));
                    else
                        sdrList.add(addRaw(status, getSensornameAndNumber(item), "Over Temp", "N/A", "N/A"));
                } else {
                    status = READING_UNKNOWN;
                    if (showThreshold)
                        sdrList.add(addRaw(status, item, ByteUtility.byteToHex(value), "N/A", "N/A", "N/A", "N/A"));
                    else
                        sdrList.add(addRaw(status, getSensornameAndNumber(item), ByteUtility.byteToHex(value), "N/A", "N/A"));
                }
            } else if (item.getSensorType() == (byte) 0xF3) {
                if (value == 0x00) {
                    status = READING_SAFE;
                    if (showThreshold)
                        sdrList.add(addRaw(status, item, "OK", "N/A", "N/A", "N/A", "N/A"));
                    else
                        sdrList.add(addRaw(status, getSensornameAndNumber(item), "OK", "N/A", "N/A"));
                } else if (value == 0x01) {
                    // For this type a value of 1 is shown with unknown status, not as a failure.
                    status = READING_UNKNOWN;
                    if (showThreshold)
                        sdrList.add(addRaw(status, item, "Warp around", "N/A", "N/A", "N/A", "N/A"));
                    else
                        sdrList.add(addRaw(status, getSensornameAndNumber(item), "Warp around", "N/A", "N/A"));
                } else {
                    status = READING_UNKNOWN;
                    if (showThreshold)
                        sdrList.add(addRaw(status, item, ByteUtility.byteToHex(value), "N/A", "N/A", "N/A", "N/A"));
                    else
                        sdrList.add(addRaw(status, getSensornameAndNumber(item), ByteUtility.byteToHex(value), "N/A", "N/A"));
                }
            } else {
                if (showThreshold)
                    sdrList.add(addRaw(status, item, ByteUtility.byteToHex(value), "N/A", "N/A", "N/A", "N/A"));
                else
                    sdrList.add(addRaw(status, getSensornameAndNumber(item), ByteUtility.byteToHex(value), "N/A", "N/A"));
            }
            hasSensorData = true;
        } else if (item.getSensorType() == 0x0d) {
            // drive slot state bits; the first set bit decides the text
            byte[] value = ipmiSDRCommand.getFullSensorValue(item.getSensorNumber());
            // Defaults to unsafe, so the fault-like states need no explicit status; only presence
            // and the consistency check are healthy.
            int status = READING_UNSAFE;
            String reading = "";
            // Needs at least four bytes because byte 3 is read. Bits are tested from byte 2 bit 0
            // upward, so a byte 2 of 0x03 reads Drive Presence and is healthy even with the fault
            // bit set.
            if (value != null && value.length >= 4) {
                if ((value[2] & 0x01) != 0) {
                    reading = "Drive Presence";
                    status = READING_SAFE;
                } else if ((value[2] & 0x02) != 0) {
                    reading = "Drive Fault";
                } else if ((value[2] & 0x04) != 0) {
                    reading = "Predictive Failure";
                } else if ((value[2] & 0x08) != 0) {
                    reading = "Hot Spare";
                } else if ((value[2] & 0x10) != 0) {
                    reading = "Consistency Check/Parity Check in progress";
                    status = READING_SAFE;
                } else if ((value[2] & 0x20) != 0) {
                    reading = "In Critical Array";
                } else if ((value[2] & 0x40) != 0) {
                    reading = "In Failed Array";
                } else if ((value[2] & 0x80) != 0) {
                    reading = "Rebuild/Remap in progress";
                } else if ((value[3] & 0x01) != 0) {
                    reading = "Rebuild/Remap Aborted (was not completed normally)";
                } else if (value[2] == 0 && value[3] == 0) {
                    reading = "Not Present";
                    status = READING_UNKNOWN;
                } else {
                    reading = "Unknown";
                }
            } else {
                status = READING_UNKNOWN;
                reading = "No reading";
            }
            // The threshold view uses the three-value addRaw with the bare name; neither this
            // branch nor the next one sets hasSensorData.
            if (showThreshold)
                sdrList.add(addRaw(status, item.getSensorName(), reading));
            else
                sdrList.add(addRawValueOnly(status, getSensornameAndNumber(item), reading));
        } else if (item.getSensorType() == 0x23) {
            // Only exact values 1, 2 and 4 are decoded, so a byte with two bits set, such as 0x03,
            // reads N/A; decoded values are healthy and N/A is unknown. Power state is not applied
            // in this branch.
            String value = "";
            byte sensoryReading = 0;
            sensoryReading = ipmiSDRCommand.getSensorReading(item.getSensorNumber());
            switch (sensoryReading) {
                case 0x01:
                    value = "Tr. to Idle";
                    break;
                case 0x02:
                    value = "Tr. to Active";
                    break;
                case 0x04:
                    value = "Tr. to Busy";
                    break;
                default:
                    value = "N/A";
                    break;
            }

            if (showThreshold) {
                if (value.equalsIgnoreCase("N/A")) {
                    sdrList.add(addRaw(READING_UNKNOWN, item, value, "N/A", "N/A", "N/A", "N/A"));
                } else {
                    sdrList.add(addRaw(READING_SAFE, item, value, "N/A", "N/A", "N/A", "N/A"));
                }
            } else {
                if (value.equalsIgnoreCase("N/A")) {
                    sdrList.add(addRaw(READING_UNKNOWN, getSensornameAndNumber(item), value, "N/A", "N/A"));
                } else {
                    sdrList.add(addRaw(READING_SAFE, getSensornameAndNumber(item), value, "N/A", "N/A"));
                }
            }
        }

        // Reached by every branch except the discrete one, which returns earlier, so the value
        // here is null.
        return discrete;
    }

    /**
     * Returns byte 2 of the Get Sensor Reading response when the completion code is 0. A nonzero
     * code posts its text, and a missing response posts a fixed message, to MessageCenter with
     * this command as source; both return -1.
     */
    public byte getDiscreteOffset(byte sensorNumber) {
        IPMIMessage resMessage = ipmiSDRCommand.getSensorReadingCommand(sensorNumber);
        if (resMessage != null) {
            if (resMessage.completionCode == 0x00) {
                return resMessage.data[2];
            } else {
                MessageCenter.getInstance().put(this, GlobalDefine.getCompletionCodeString(resMessage.completionCode));
                return -1;
            }
        } else {
            MessageCenter.getInstance().put(this, "Cannot execute Get Sensor Reading.");
            return -1;
        }
    }

    /**
     * Produces text such as (12) followed by the name, for layouts without a separate record ID
     * column.
     */
    private String getSensornameAndNumber(SDRRecord item) {
        return "(" + item.getRecordID() + ") " + item.getSensorName();
    }

    private String getSensorname(SDRRecord item) {
        return item.getSensorName();
    }

    /**
     * reading is the raw byte taken by print, not the converted value; the sensor type picks both
     * the no-reading markers and the rating rule.
     */
    public int checkSensorValue(byte reading, SDRRecord item) {
        if (item.getSensorType() == (byte) 0xc0) {
            // Level type: 0, 1 and 2 are healthy, 4 is unsafe, and anything else, including the 7
            // that print forces when the flag bit is set, is unknown.
            if ((reading == 0) || (reading == 1) || (reading == 2)) {
                return READING_SAFE;
            } else {
                if (reading == 0x04) {
                    return READING_UNSAFE;
                } else {
                    return READING_UNKNOWN;
                }
            }
        } else if (item.getSensorType() == (byte) 0xc1) {
            // 0 and 0xFF both mean no reading; any other byte is healthy, since this type has no
            // limits.
            if ((reading == 0x00) || (reading == (byte) 0xFF)) {
                return READING_UNKNOWN;
            } else {
                return READING_SAFE;
            }
        } else {
            double value;
            if (item.getSensorType() == 1) {
                // Signed type: -128 and a raw 0 are both no reading, so a raw 0 byte is always
                // rated unknown.
                if (reading == -128 || reading == 0) {
                    return READING_UNKNOWN;
                } else {
                    value = item.calSensorReading(reading);
                }
            } else {
                // Other types read unsigned; -1 (0xFF) and 0 mean no reading.
                if (reading == -1 || reading == 0) {
                    return READING_UNKNOWN;
                } else {
                    value = item.calSensorReading(reading & 0xff);
                }
            }
            double hi = item.getHiLimit();
            double low = item.getLowLimit();
            // With both limits zero there is nothing to compare, so the sensor is safe; otherwise
            // the value must lie strictly between them, so with low 5 and high 90 a value of 90 is
            // unsafe.
            if (hi == 0 && low == 0)
                return READING_SAFE;
            else if (value < hi && value > low) {
                return READING_SAFE;
            } else {
                return READING_UNSAFE;
            }
        }
    }

    /**
     * Fills the non-threshold layout with blank ID and number columns. Under the thermal flag name
     * and value are centered in 35 and 46 columns to fit the template print installs; otherwise
     * the value is centered in 58.
     */
    protected String addRaw(int checkedResult, String name, String value) {
        String result = null;
        switch (checkedResult) {
            case READING_SAFE:
                result = "OK";
                break;
            case READING_UNSAFE:
                result = "Fail";
                break;
            case READING_UNKNOWN:
                result = "";
                break;
            default:
                result = "Unknown";
                break;
        }
        if (GlobalDefine.THERMAL_TEAM_SCRIPT)
            return String.format(formatTemplateNonThreshold, result, "", "", StringUtil.center(name, 35), StringUtil.center(value, 46));
        else
            return String.format(formatTemplateNonThreshold, result, "", "", name, StringUtil.center(value, 58));
    }

    /**
     * Matches the five placeholders of formatTemplate; print uses it when showThreshold is false.
     */
    protected String addRaw(int checkedResult, String name, String value, String low, String high) {
        String result = null;
        switch (checkedResult) {
            case READING_SAFE:
                result = "OK";
                break;
            case READING_UNSAFE:
                result = "Fail";
                break;
            case READING_UNKNOWN:
                result = "";
                break;
            default:
                result = "Unknown";
                break;
        }
        return String.format(formatTemplate, result, name, value, low, high);
    }

    /**
     * Threshold row with the four limits; under the thermal flag it also queries the duty cycle
     * for every row and inserts byte 1 of it, or N/A when the query fails or returns null.
     */
    protected String addRaw(int checkedResult, SDRRecord item, String value, String lnr, String lct, String hct, String hnr) {
        String result = null;
        switch (checkedResult) {
            case READING_SAFE:
                result = "OK";
                break;
            case READING_UNSAFE:
                result = "Fail";
                break;
            case READING_UNKNOWN:
                result = "";
                break;
            default:
                result = "Unknown";
                break;
        }
        // The extra duty argument lines up only with the ten-placeholder template that print
        // installs when showThreshold is set, so this path relies on that call order.
        if (GlobalDefine.THERMAL_TEAM_SCRIPT) {
            byte[] duty = null;
            // Any exception is swallowed so a failed duty query still yields a row.
            try {
                duty = ipmiSDRCommand.getDutyCycle(item.getSensorNumber());
            } catch (Exception e) {

            }
            return String.format(formatTemplateThreshold, result, item.getRecordID(), ByteUtility.byteToHex(item.getSensorNumber()), (duty == null) ? "N/A" : duty[1], item.getSensorName(), value, lnr, lct, hct, hnr);
        } else
            return String.format(formatTemplateThreshold, result, item.getRecordID(), ByteUtility.byteToHex(item.getSensorNumber()), item.getSensorName(), value, lnr, lct, hct, hnr);
    }

    /**
     * Used for discrete rows in the narrow view, where the name already includes the record ID.
     */
    protected String addRawValueOnly(int checkedResult, String name, String value) {
        String result = null;
        switch (checkedResult) {
            case READING_SAFE:
                result = "OK";
                break;
            case READING_UNSAFE:
                result = "Fail";
                break;
            case READING_UNKNOWN:
                result = "";
                break;
            default:
                result = "Unknown";
                break;
        }
        return String.format(formatTemplateValueOnly, result, name, StringUtil.center(value, 37));
    }

    /**
     * Used by print's discrete branch in the threshold view; the record ID and hex sensor number
     * get their own columns, and the value fills the single wide cell.
     */
    protected String addRawValueOnly(int checkedResult, SDRRecord item, String value) {
        String result = null;
        switch (checkedResult) {
            case READING_SAFE:
                result = "OK";
                break;
            case READING_UNSAFE:
                result = "Fail";
                break;
            case READING_UNKNOWN:
                result = "";
                break;
            default:
                result = "Unknown";
                break;
        }
        if (GlobalDefine.THERMAL_TEAM_SCRIPT) {
            return String.format(formatTemplateNonThreshold, result, item.getRecordID(), ByteUtility.byteToHex(item.getSensorNumber()), StringUtil.center(item.getSensorName(), 35), StringUtil.center(value, 46));
        } else
            return String.format(formatTemplateNonThreshold, result, item.getRecordID(), ByteUtility.byteToHex(item.getSensorNumber()), item.getSensorName(), StringUtil.center(value, 58));
    }

    /**
     * c is whole degrees Celsius; Fahrenheit is 1.8c+32 rounded, so -10 gives 14 and shows
     * -10C/14F. The thermal flag drops the Fahrenheit part and the unit letter.
     */
    protected String showCandF(int c) {
        long f = Math.round((1.8 * c) + 32);
        if (GlobalDefine.THERMAL_TEAM_SCRIPT)
            return c + "";
        else
            return c + "C/" + f + "F";
    }
}
