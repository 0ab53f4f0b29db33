/*
 * Checks the LED fault indicator of a blade chassis management module (CMM) and of its blade nodes
 * over IPMI, and records each finding as a CheckResult. detectCMM opens the CMM session, reads the
 * system GUID and turns every initialized node it finds into a BladeNodeInfo. diagnoseCMM uses the
 * GUID to choose the LED query. When that query reports a fault, it scans CMM sensors and the
 * power state. diagnoseBlade runs per node: it reads the product ID to choose a board-specific LED
 * query, and on a lit LED it checks temperature sensors and processor hot and throttle flags.
 */
package com.velvera.ipmi.microblade.oem;

import com.velvera.ipmi.DeviceInfo;
import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMIGlobalCommand;
import com.velvera.ipmi.IPMII2CPMBusCommand;
import com.velvera.ipmi.IPMIInterfaceConfig;
import com.velvera.ipmi.IPMIMessage;
import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.IPMIMicroBladeOEMCommand;
import com.velvera.ipmi.IPMIOEMCommand;
import com.velvera.ipmi.IPMISDRCommand;
import com.velvera.ipmi.SDRInfo;
import com.velvera.ipmi.SDRRecord;
import com.velvera.ipmi.SessionControllerFactory;
import com.velvera.ipmi.microblade.NodeSensorInfo;
import com.velvera.ipmi.microblade.oem.CMMParallelScanner.BladeNodeInfo;
import com.velvera.ipmi.microblade.oem.CMMParallelScanner.BladeNodeReport;
import com.velvera.ipmi.microblade.oem.CMMParallelScanner.CMMInfo;
import com.velvera.ipmi.microblade.oem.CMMParallelScanner.CheckResult;
import com.velvera.ipmi.microblade.oem.CMMParallelScanner.Credential;
import com.velvera.ipmi.microblade.oem.CMMParallelScanner.ExecutionStatus;
import com.velvera.ipmi.microblade.oem.CMMParallelScanner.IPMIExecutor;

import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BladeLEDStatusUtils {
    /**
     * These three codes are the normalized results of checkBladeLEDStatus. LED_UNKNOWN (2) covers
     * unlisted boards and replies other than 0 or 1, and the 0/1/2 results of checkSensorValue are
     * compared against the same values.
     */
    private static final byte LED_OFF = 0;
    private static final byte LED_ON = 1;
    private static final byte LED_UNKNOWN = 2;
    /**
     * Model labels that diagnoseCMM writes into CMMInfo.model, depending on which GUID family
     * matched.
     */
    private static final String CMM_TYPE3 = "CMM-3";
    private static final String CMM_TYPE6 = "CMM-6";

    /**
     * Times the whole check into checkStart and checkDuration. A GUID matching neither family
     * leaves the list empty but still records the duration. Needs info.intf and info.guid, which
     * detectCMM fills in.
     */
    public static List<CheckResult> diagnoseCMM(CMMInfo info) throws IPMIException {
        info.checkStart = Instant.now();
        List<CheckResult> results = new ArrayList<>();
        IPMIOEMCommand ipmiOEMCommand = new IPMIOEMCommand(info.intf);
        IPMISDRCommand ipmiSDRCommand = new IPMISDRCommand(info.intf);
        // Stays null here; checkCMMSensor reads its own record list.
        ArrayList<SDRRecord> sdrList = null;
        if (IPMIMessagingCommand.isMicroBladeCMMGUID(info.guid)
                || IPMIMessagingCommand.isMicroBladeCMM64MBGUID(info.guid)) {
            info.model = CMM_TYPE3;
            byte[] raw = new byte[] { (byte) 0xC3, (byte) 0x32 };
            // Starts at -1, so a failed query adds only the "unknown" entry and then matches
            // neither LED branch below.
            byte result = -1;
            try {
                result = ipmiOEMCommand.getBladeLEDStatus(raw);
            } catch (IPMIException e) {
                results.add(CheckResult.fail("CMM", "LED Status: unknown", e.getMessage(), "/"));
            }
            // For this CMM family a reply of 0 is treated as the LED being lit: the entry is
            // recorded and the sensor and power checks run, while a reply of 1 passes. The AST2600
            // family below reads the same codes the other way round.
            if (result == LED_OFF) {
                results.add(CheckResult.fail("CMM", "LED Status: on", ""));
                checkCMMSensor(sdrList, ipmiSDRCommand, results);
                checkCMMFailure(ipmiOEMCommand, results);
            } else if (result == LED_ON) {
                results.add(CheckResult.pass("CMM", "LED Status: off", ""));
            }
        } else if (IPMIMessagingCommand.isMicroBladeCMMAST2600GUID(info.guid)) {
            info.model = CMM_TYPE6;
            byte[] raw = new byte[] { (byte) 0xC3, (byte) 0x79 };
            byte result = -1;
            try {
                result = ipmiOEMCommand.getBladeLEDStatus(raw);
            } catch (IPMIException e) {
                results.add(CheckResult.fail("CMM", "LED Status: unknown", e.getMessage(), "/"));
            }
            // Here 0 passes and 1 triggers the sensor and power checks.
            if (result == LED_OFF) {
                results.add(CheckResult.pass("CMM", "LED Status: off", ""));
            } else if (result == LED_ON) {
                results.add(CheckResult.fail("CMM", "LED Status: on", ""));
                checkCMMSensor(sdrList, ipmiSDRCommand, results);
                checkCMMFailure(ipmiOEMCommand, results);
            }
        }
        info.checkDuration = Duration.between(info.checkStart, Instant.now());
        return results;
    }

    /**
     * Appends to report.checks. Model detection and the LED query must both succeed. On any
     * exception an "unknown" entry is put at the head of the list and the exception propagates, so
     * no sensor or failure checks run.
     */
    public static void diagnoseBlade(BladeNodeInfo info, BladeNodeReport report, boolean debug) throws Exception {
        byte result = LED_UNKNOWN;
        try {
            // Must run first, because checkBladeLEDStatus and checkBladefailure choose their
            // commands from info.modelNameBytes.
            setModelName(info, report);
            result = checkBladeLEDStatus(info, report.checks);
        } catch (Exception ex) {
            // Index 0 places the unknown entry ahead of anything the executor already appended.
            report.checks.add(0, CheckResult.fail("Blade", "LED Status: unknown", ""));
            throw ex;
        }
        if (result == LED_OFF) {
            report.checks.add(CheckResult.pass("Blade", "LED Status: off", ""));
        } else if (result == LED_ON) {
            report.checks.add(CheckResult.fail("Blade", "LED Status: on", ""));
            byte bladeIdx = info.bladeAddr;
            byte nodeIdx = info.nodeAddr;
            try {
                // Each query is handed to IPMIExecutor.run in two forms: one bridged through the
                // CMM interface and addressed by blade and node address, and one sent over the
                // node's own out-of-band session. Both forms receive the node info and the check
                // list.
                SDRInfo sdrInfo = IPMIExecutor.run(() -> new IPMISDRCommand(info.bridge).getSDRRepositoryInfoModal(bladeIdx, nodeIdx),
                    () -> new IPMISDRCommand(info.oob).getSDRRepositoryInfoModal(), info, report.checks);
                // A null repository info is recorded and skips the sensor scan, but the failure
                // checks further down still run.
                if (sdrInfo != null) {
                    ArrayList<SDRRecord> sdrList = IPMIExecutor.run(() -> new IPMISDRCommand(info.bridge).getSDRsEx(bladeIdx, nodeIdx, sdrInfo.getRecordCount(), debug),
                        () -> new IPMISDRCommand(info.oob).getSDRsEx(sdrInfo.getRecordCount()), info, report.checks);
                    // -128 is the byte 0x80, which checkSensorValue also treats as "no reading"
                    // for temperature sensors.
                    int SENSOR_TYPE_TEMPERATURE = 0x01, INVALID_READING = -128;
                    // Only temperature records (type 0x01) are read. Each reading at or beyond an
                    // active threshold adds one "overheat" entry.
                    for (SDRRecord item : sdrList) {
                        if (item.getSensorType() != SENSOR_TYPE_TEMPERATURE) {
                            continue;
                        }
                        byte value = IPMIExecutor.run(() -> new IPMISDRCommand(info.bridge).getSensorReading(bladeIdx, nodeIdx, item.getSensorNumber(), item.getSensorType(), debug),
                            () -> new IPMISDRCommand(info.oob).getSensorReading(item.getSensorNumber(), item.getSensorType()), info, report.checks);
                        if (value == INVALID_READING) continue;
                        if (checkSensorValue(value, item) == LED_ON) {
                            // Example: a converted value of 85 is shown as "85C/185F".
                            String reading = showCandF((int) item.calSensorReading(value));
                            String errorMsg = String.format("%s overheat %s", item.getSensorName(), reading);
                            report.checks.add(CheckResult.fail("Blade", errorMsg, ""));
                        }
                    }
                } else {
                    report.checks.add(CheckResult.fail("Blade", "Get SDR Repository error, skipped", ""));
                }
            } catch (Exception ex) {
                throw ex;
            }
            try {
                // Runs after the temperature scan, so its entries follow the overheat entries.
                checkBladefailure(info, report.checks);
            } catch (Exception ex) {
                throw ex;
            }
        } else {
            // Reached for LED_UNKNOWN, which includes every board not listed in
            // checkBladeLEDStatus. The report status is set as well as the entry.
            report.checks.add(CheckResult.fail("Blade", "LED Status: unknown",
            "Unsupported device: " + IPMIOEMCommand.getBoardModel(info.modelNameBytes), " - ", ExecutionStatus.UNSUPPORTED_ERROR));
            report.status = ExecutionStatus.UNSUPPORTED_ERROR;
        }
    }

    public static void setModelName(BladeNodeInfo info, BladeNodeReport report) throws Exception {
        // Fills modelNameBytes with the product ID bytes, from which the readable board model is
        // derived. The out-of-band form uses the variant that throws.
        info.modelNameBytes = IPMIExecutor.run(() -> new IPMIOEMCommand(info.bridge).getProductID(info.bladeAddr, info.nodeAddr),
            () -> new IPMIOEMCommand(info.oob).getProductIDOrThrow(), info, report.checks);
        report.modelName = IPMIOEMCommand.getBoardModel(info.modelNameBytes);
    }

    /**
     * Opens the CMM session and records the GUID, then probes 28 blade slots with 4 nodes per
     * slot. It appends one BladeNodeInfo per initialized node and records timing in detectStart
     * and detectDuration.
     */
    public static CMMInfo detectCMM(CMMInfo info) throws IPMIException {
        info.detectStart = Instant.now();
        getSessionController(info);
        info.guid = new IPMIMessagingCommand(info.intf).getSystemGUID();
        IPMIMicroBladeOEMCommand command = new IPMIMicroBladeOEMCommand(info.intf);
        for (int bladeIdx = 0; bladeIdx < 28; bladeIdx++) {
            if (command.getBladeRemoteInfo((byte) bladeIdx).isPresent()) {
                // Slots 0-13 map to 0xA0-0xAD and slots 14-27 map to 0xB0-0xBD. For example, slot
                // 15 gives 0xB0 + 1 = 0xB1.
                int groupBase = bladeIdx < 14 ? 0xA0 : 0xB0;
                byte bladeAddr = (byte) (groupBase + (bladeIdx % 14));
                for (int nodeIdx = 0; nodeIdx < 4; nodeIdx++) {
                    if (command.getNodeStatus((byte) bladeIdx, (byte) nodeIdx).initialized()) {
                        // The LAN IP query takes the incremented blade address with a zero-based
                        // node index. The stored entry keeps bladeAddr + 1 and nodeIdx + 1, so
                        // slot 15, node 0 is recorded as blade 0xB2, node 1.
                        String ip = command.getNodeLanIP(bladeAddr + 1, nodeIdx);
                        // A credential configured for this node IP takes precedence; otherwise the
                        // context credential is used.
                        Credential crendential = info.context.getBladeCredentialOrDefault(ip, info.context.getCredential());
                        info.bladeNodes.add(new BladeNodeInfo(info.intf, (byte) (bladeAddr + 1), (byte) (nodeIdx + 1),
                            NodeSensorInfo.getBladeIndex(bladeIdx), String.valueOf(nodeIdx + 1), ip,
                            crendential));
                    }
                }
            }
        }
        // The budget grows with the node count: 300 plus 180 per node. For example, 4 nodes give
        // 1020.
        info.totalTimeout = 300 + 180 * info.bladeNodes.size();
        info.detectDuration = Duration.between(info.detectStart, Instant.now());
        return info;
    }

    /*
     * Returns LED_OFF, LED_ON or LED_UNKNOWN; some boards report the LED state inverted.
     */
    private static byte checkBladeLEDStatus(BladeNodeInfo info, List<CheckResult> results) throws Exception {
        // The first two product ID bytes select the board family, so the array must hold at least
        // two bytes. Within a family, a reply other than 0 or 1 falls through to LED_UNKNOWN.
        byte[] boardID = info.modelNameBytes;
        byte bladeIdx = info.bladeAddr;
        byte nodeIdx = info.nodeAddr;
        // These boards use the F8 0C query and report the LED state directly.
        if ((boardID[0] == (byte) 0x81 && boardID[1] == (byte) 0x1c) || (boardID[0] == (byte) 0x90 && boardID[1] == (byte) 0x1c) || (boardID[0] == (byte) 0x68 && boardID[1] == (byte) 0x1d) || (boardID[0] == (byte) 0x75 && boardID[1] == (byte) 0x1d)) {
            byte[] raw = new byte[] { (byte) 0xF8, (byte) 0x0C };
            Byte result = IPMIExecutor.run(() -> new IPMIOEMCommand(info.bridge).getBladeLEDStatus(bladeIdx, nodeIdx, raw),
                () -> new IPMIOEMCommand(info.oob).getBladeLEDStatus(raw), info, results);
            if (result == LED_OFF) {
                return LED_OFF;
            } else if (result == LED_ON) {
                return LED_ON;
            }
        } else if ((boardID[0] == (byte) 0x07 && boardID[1] == (byte) 0x1a)) {
            byte[] raw = new byte[] { (byte) 0xc3, (byte) 0x03 };
            Byte result = IPMIExecutor.run(() -> new IPMIOEMCommand(info.bridge).getBladeLEDStatus(bladeIdx, nodeIdx, raw),
                () -> new IPMIOEMCommand(info.oob).getBladeLEDStatus(raw), info, results);
            if (result == LED_OFF) {
                return LED_ON;
            } else if (result == LED_ON) {
                return LED_OFF;
            }
        } else if (((boardID[0] == (byte) 0x33) || (boardID[0] == (byte) 0x32)) && (boardID[1] == (byte) 0x1b)) {
            byte[] raw = new byte[] { (byte) 0xc3, (byte) 0x03 };
            Byte result = IPMIExecutor.run(() -> new IPMIOEMCommand(info.bridge).getBladeLEDStatus(bladeIdx, nodeIdx, raw),
                () -> new IPMIOEMCommand(info.oob).getBladeLEDStatus(raw), info, results);
            if (result == LED_OFF) {
                return LED_ON;
            } else if (result == LED_ON) {
                return LED_OFF;
            }
        } else if ((boardID[0] == (byte) 0x23 && boardID[1] == (byte) 0x1d)) {
            byte[] raw = new byte[] { (byte) 0xF8, (byte) 0x0C };
            Byte result = IPMIExecutor.run(() -> new IPMIOEMCommand(info.bridge).getBladeLEDStatus(bladeIdx, nodeIdx, raw),
                () -> new IPMIOEMCommand(info.oob).getBladeLEDStatus(raw), info, results);
            if (result == LED_OFF) {
                return LED_OFF;
            } else if (result == LED_ON) {
                return LED_ON;
            }
        } else if ((boardID[0] == (byte) 0x46 && boardID[1] == (byte) 0x1c) || (boardID[0] == (byte) 0x33 && boardID[1] == (byte) 0x1c)) {
            // firmwareRevision1 decides the command. Revision 0x01 uses a three-byte C3 03 00
            // query with an inverted result; any other revision uses F8 0C read directly.
            DeviceInfo deviceInfo = IPMIExecutor.run(() -> new IPMIGlobalCommand(info.bridge).getDevice(bladeIdx, nodeIdx),
                () -> new IPMIGlobalCommand(info.oob).getDeviceOrThrow(), info, results);
            if (deviceInfo.firmwareRevision1 == 0x01) {
                byte[] raw = new byte[] { (byte) 0xc3, (byte) 0x03,
                        (byte) (0x00) };
                Byte result = IPMIExecutor.run(() -> new IPMIOEMCommand(info.bridge).getBladeLEDStatus(bladeIdx, nodeIdx, raw),
                    () -> new IPMIOEMCommand(info.oob).getBladeLEDStatus(raw), info, results);
                if (result == LED_OFF) {
                    return LED_ON;
                } else if (result == LED_ON) {
                    return LED_OFF;
                }
            } else {
                byte[] raw = new byte[] { (byte) 0xF8, (byte) 0x0C };
                Byte result = IPMIExecutor.run(() -> new IPMIOEMCommand(info.bridge).getBladeLEDStatus(bladeIdx, nodeIdx, raw),
                    () -> new IPMIOEMCommand(info.oob).getBladeLEDStatus(raw), info, results);
                if (result == LED_OFF) {
                    return LED_OFF;
                } else if (result == LED_ON) {
                    return LED_ON;
                }
            }
        } else if ((boardID[0] == (byte) 0x29 && boardID[1] == (byte) 0x1b)) {
            byte[] raw = new byte[] { (byte) 0xc3, (byte) 0x03 };
            Byte result = IPMIExecutor.run(() -> new IPMIOEMCommand(info.bridge).getBladeLEDStatus(bladeIdx, nodeIdx, raw),
                () -> new IPMIOEMCommand(info.oob).getBladeLEDStatus(raw), info, results);
            if (result == LED_OFF) {
                return LED_ON;
            } else if (result == LED_ON) {
                return LED_OFF;
            }
        } else if (((boardID[0] == (byte) '1') || (boardID[0] == (byte) 'Q')) && boardID[1] == (byte) 0x09) {
            byte[] raw = new byte[] { (byte) 0xc3, (byte) 0x12 };
            Byte result = IPMIExecutor.run(() -> new IPMIOEMCommand(info.bridge).getBladeLEDStatus(bladeIdx, nodeIdx, raw),
                () -> new IPMIOEMCommand(info.oob).getBladeLEDStatus(raw), info, results);
            if (result == LED_OFF) {
                return LED_ON;
            } else if (result == LED_ON) {
                return LED_OFF;
            }
        } else if ((boardID[0] == (byte) 0x2d && boardID[1] == (byte) 0x1c) || (boardID[0] == (byte) 0x82 && boardID[1] == (byte) 0x1b) || (boardID[0] == (byte) 0x3c && boardID[1] == (byte) 0x1c)) {
            byte[] raw = new byte[] { (byte) 0xF8, (byte) 0x0C };
            Byte result = IPMIExecutor.run(() -> new IPMIOEMCommand(info.bridge).getBladeLEDStatus(bladeIdx, nodeIdx, raw),
                () -> new IPMIOEMCommand(info.oob).getBladeLEDStatus(raw), info, results);
            // A direct reply of 1 means lit. A reply of 0 is confirmed by a second C3 C9 00 query
            // whose result is inverted, so the LED counts as lit when either query signals it.
            if (result == LED_OFF) {
                byte[] raw2 = new byte[] { (byte) 0xc3, (byte) 0xc9, 0x00 };
                result = IPMIExecutor.run(() -> new IPMIOEMCommand(info.bridge).getBladeLEDStatus(bladeIdx, nodeIdx, raw2),
                    () -> new IPMIOEMCommand(info.oob).getBladeLEDStatus(raw2), info, results);
                if (result == LED_OFF) {
                    return LED_ON;
                } else if (result == LED_ON) {
                    return LED_OFF;
                }
            } else if (result == LED_ON) {
                return LED_ON;
            }
        } else if ((boardID[0] == (byte) 0x97 && boardID[1] == (byte) 0x09)) {
            byte[] raw = new byte[] { (byte) 0xc3, (byte) 0x03 };
            Byte result = IPMIExecutor.run(() -> new IPMIOEMCommand(info.bridge).getBladeLEDStatus(bladeIdx, nodeIdx, raw),
                () -> new IPMIOEMCommand(info.oob).getBladeLEDStatus(raw), info, results);
            // A reply of 0 means lit. A reply of 1 is rechecked with getB11DPELEDStatus, and the
            // inverted reply of that check gives the final state.
            if (result == LED_OFF) {
                return LED_ON;
            } else if (result == LED_ON) {
                result = IPMIExecutor.run(() -> new IPMIOEMCommand(info.bridge).getB11DPELEDStatus(bladeIdx, nodeIdx),
                    () -> new IPMIOEMCommand(info.oob).getB11DPELEDStatus(), info, results);
                if (result == LED_OFF) {
                    return LED_ON;
                } else if (result == LED_ON) {
                    return LED_OFF;
                }
            }
        } else if (boardID[0] == (byte) 0x66 && boardID[1] == (byte) 0x09) {
            byte[] raw = new byte[] { (byte) 0xc3, (byte) 0x03 };
            Byte result = IPMIExecutor.run(() -> new IPMIOEMCommand(info.bridge).getBladeLEDStatus(bladeIdx, nodeIdx, raw),
                () -> new IPMIOEMCommand(info.oob).getBladeLEDStatus(raw), info, results);
            if (result == LED_OFF) {
                return LED_ON;
            } else if (result == LED_ON) {
                return LED_OFF;
            }
        }
        // Also reached for any board ID not matched above, in which case no query is sent.
        return LED_UNKNOWN;
    }

    /**
     * Adds ProcHot, thermal trip and throttle entries from status bytes. The board family selects
     * the source, and boards in none of the three groups get no entries. Throttle reports at most
     * one CPU: bit 0x80 gives CPU2, and only when it is clear does 0x40 give CPU1.
     */
    private static void checkBladefailure(BladeNodeInfo bladeNode, List<CheckResult> results) throws Exception {
        byte[] boardID = bladeNode.modelNameBytes;
        byte bladeIdx = bladeNode.bladeAddr;
        byte nodeIdx = bladeNode.nodeAddr;
        if ((boardID[0] == (byte) 0x2D && boardID[1] == (byte) 0x1C) || (boardID[0] == (byte) 0x82 && boardID[1] == (byte) 0x1B) || (boardID[0] == (byte) 0x3C && boardID[1] == (byte) 0x1C)) {
            Byte prochot = IPMIExecutor.run(() -> new IPMIOEMCommand(bladeNode.bridge).detectB12ProHot(bladeIdx, nodeIdx),
                () -> new IPMIOEMCommand(bladeNode.oob).detectB12ProHot(), bladeNode, results);
            // Either bit 0x80 or bit 0x40 counts as ProcHot; for example, 0x40 alone adds the
            // entry.
            if (((prochot & 0x80) == 0x80) || ((prochot & 0x40) == 0x40)) {
                results.add(CheckResult.fail("Blade", "ProcHot", ""));
            }
            Byte throttle = IPMIExecutor.run(() -> new IPMIOEMCommand(bladeNode.bridge).detectB12CPUThrottle(bladeIdx, nodeIdx),
                () -> new IPMIOEMCommand(bladeNode.oob).detectB12CPUThrottle(), bladeNode, results);
            if ((throttle & 0x80) == 0x80) {
                results.add(CheckResult.fail("Blade", "CPU2 throttle", ""));
            } else if (((throttle & 0x40) == 0x40)) {
                results.add(CheckResult.fail("Blade", "CPU1 throttle", ""));
            }
        } else if ((boardID[0] == (byte) 0x07 && boardID[1] == (byte) 0x1a) || ((boardID[0] == (byte) 0x33 || boardID[0] == (byte) 0x32) && boardID[1] == (byte) 0x1b) || (boardID[0] == (byte) 0x97 && boardID[1] == (byte) 0x09) || (boardID[0] == (byte) 0x66 && boardID[1] == (byte) 0x09) || (boardID[0] == (byte) 0x46 && boardID[1] == (byte) 0x1c) || (boardID[0] == (byte) 0x33 && boardID[1] == (byte) 0x1c) || (boardID[0] == (byte) 0x29 && boardID[1] == (byte) 0x1b)) {
            // The same one-byte array is sent twice: first 0x02 for the ProcHot/thermal byte, then
            // 0x00 for the throttle byte. It is changed only after the first run has returned, so
            // each call carries its own value. This group passes 0x03 and 0x70 to the command
            // constructor.
            byte[] data = new byte[1];
            data[0] = 0x02;
            Byte prochot = IPMIExecutor.run(() -> new IPMII2CPMBusCommand(bladeNode.bridge, (byte) 0x03, (byte) 0x70).sendPMBusCommand(bladeNode.bladeAddr, bladeNode.nodeAddr, (byte) 0x01, data)[0],
                () -> new IPMII2CPMBusCommand(bladeNode.oob,(byte) 0x03, (byte) 0x70).sendPMBusCommand((byte) 0x01, data)[0], bladeNode, results);
            // Example: a reply of 0xA0 has bits 0x80 and 0x20 set, so it adds both ProcHot and CPU
            // thermal trip.
            if (((prochot & 0x80) == 0x80) || ((prochot & 0x40) == 0x40)) {
                results.add(CheckResult.fail("Blade", "ProcHot", ""));
            }
            if (((prochot & 0x20) == 0x20) || (((prochot & 0x10) == 0x10))) {
                results.add(CheckResult.fail("Blade", "CPU thermal trip", ""));
            }
            data[0] = 0x00;
            Byte throttle = IPMIExecutor.run(() -> new IPMII2CPMBusCommand(bladeNode.bridge, (byte) 0x03, (byte) 0x70).sendPMBusCommand(bladeNode.bladeAddr, bladeNode.nodeAddr, (byte) 0x01, data)[0],
                () -> new IPMII2CPMBusCommand(bladeNode.oob,(byte) 0x03, (byte) 0x70).sendPMBusCommand((byte) 0x01, data)[0], bladeNode, results);
            if ((throttle & 0x80) == 0x80) {
                results.add(CheckResult.fail("Blade", "CPU2 throttle", ""));
            } else if (((throttle & 0x40) == 0x40)) {
                results.add(CheckResult.fail("Blade", "CPU1 throttle", ""));
            }
        } else if ((boardID[0] == (byte) 0x81 && boardID[1] == (byte) 0x1c) || ((boardID[0] == (byte) 0x90) && boardID[1] == (byte) 0x1c) || (boardID[0] == (byte) 0x23 && boardID[1] == (byte) 0x1d) || (boardID[0] == (byte) 0x68 && boardID[1] == (byte) 0x1d) || (boardID[0] == (byte) 0x75 && boardID[1] == (byte) 0x1d)) {
            // Same sequence as the previous group, but the constructor gets 0x01 in place of 0x03.
            byte[] data = new byte[1];
            data[0] = 0x02;
            Byte prochot = IPMIExecutor.run(() -> new IPMII2CPMBusCommand(bladeNode.bridge, (byte) 0x01, (byte) 0x70).sendPMBusCommand(bladeNode.bladeAddr, bladeNode.nodeAddr, (byte) 0x01, data)[0],
                () -> new IPMII2CPMBusCommand(bladeNode.oob,(byte) 0x01, (byte) 0x70).sendPMBusCommand((byte) 0x01, data)[0], bladeNode, results);
            if (((prochot & 0x80) == 0x80) || ((prochot & 0x40) == 0x40)) {
                results.add(CheckResult.fail("Blade", "ProcHot", ""));
            }
            if (((prochot & 0x20) == 0x20) || (((prochot & 0x10) == 0x10))) {
                results.add(CheckResult.fail("Blade", "CPU thermal trip", ""));
            }
            data[0] = 0x00;
            Byte throttle = IPMIExecutor.run(() -> new IPMII2CPMBusCommand(bladeNode.bridge, (byte) 0x01, (byte) 0x70).sendPMBusCommand(bladeNode.bladeAddr, bladeNode.nodeAddr, (byte) 0x01, data)[0],
                () -> new IPMII2CPMBusCommand(bladeNode.oob,(byte) 0x01, (byte) 0x70).sendPMBusCommand((byte) 0x01, data)[0], bladeNode, results);
            if ((throttle & 0x80) == 0x80) {
                results.add(CheckResult.fail("Blade", "CPU2 throttle", ""));
            } else if (((throttle & 0x40) == 0x40)) {
                results.add(CheckResult.fail("Blade", "CPU1 throttle", ""));
            }
        }
    }

    /**
     * Replaces the sdrList argument with a freshly read list. Fan-type records (0x04) are read as
     * RPM, and sensor-specific discrete records (event/reading type 0x6F) by their state bits. Any
     * exception ends the scan with one "Get SDR failed" entry, and entries already added are kept.
     */
    private static void checkCMMSensor(ArrayList<SDRRecord> sdrList, IPMISDRCommand ipmiSDRCommand, List<CheckResult> results) {
        SDRInfo sdrInfo = ipmiSDRCommand.getSDRRepositoryInfoModal();
        if (sdrInfo == null) {
            results.add(CheckResult.fail("CMM Sensor", "Null SDR Repository - skipped", ""));
            return;
        }
        try {
            sdrList = ipmiSDRCommand.getSDRsEx(sdrInfo.getRecordCount());
            Iterator<SDRRecord> iter = sdrList.iterator();
            while (iter.hasNext()) {
                SDRRecord item = iter.next();
                if (item.getSensorType() == 0x04) {
                    byte value = ipmiSDRCommand.getSensorReading(item.getSensorNumber(), item.getSensorType());
                    String reading = "";
                    // A raw 0xFF (-1) or 0 gives "N/A" and skips the threshold check.
                    if (value == -1 || value == 0) {
                        reading = "N/A";
                    } else {
                        // Masking with 0xFF turns the signed byte into 0-255 before scaling.
                        reading = "" + (int) item.calSensorReading(value & 0xff) + " RPM";
                        if (checkSensorValue(value, item) == LED_ON) {
                            results.add(CheckResult.fail("CMM Sensor", String.format("%s read failed %s", item.getSensorName(), reading), ""));
                        }
                    }
                } else if (item.getEventReadingTypeCode() == 0x6F) {
                    byte discreteReading = getDiscreteOffset(ipmiSDRCommand, item.getSensorNumber());
                    int offset = -1;
                    if (discreteReading != -1) {
                        // offset becomes the highest set bit of the state byte; for example, 0x05
                        // gives 2. It stays -1 when the read fails or no bit is set.
                        for (int i = 0; i < 8; i++) {
                            int flag = (discreteReading >> i) & 0x01;
                            if (flag == 1) {
                                offset = (byte) i;
                            }
                        }
                    }
                    // Type 0x08 records pass only when offset is exactly 0, so a failed read (-1)
                    // or any higher bit adds an entry.
                    if (item.getSensorType() == 0x08) {
                        if (offset != 0) {
                            results.add(CheckResult.fail("CMM Sensor", item.getSensorName(), ""));
                        }
                    } else if (item.getSensorType() == (byte) 0xC3) {
                        String reading = Byte.toString(discreteReading);
                    } else if (item.getSensorType() == (byte) 0xC4) {
                        String value = "";
                        if (discreteReading == 0) {
                            value = "Normal";
                        }
                        if (discreteReading == 1) {
                            value = "Warning";
                            results.add(CheckResult.fail("CMM Sensor", String.format("%s %s", item.getSensorName(), value), "[Warning]"));
                        }
                        if (discreteReading == 2) {
                            value = "Critical";
                            results.add(CheckResult.fail("CMM Sensor", String.format("%s %s", item.getSensorName(), value), "[Critical]"));
                        }
                        if (discreteReading == 4) {
                            value = "Flashing";
                        }
                        if (discreteReading == 5) {
                            value = "Initializing";
                        }
                    }
                }
            }
        } catch (Exception e) {
            results.add(CheckResult.fail("CMM Sensor", "Get SDR failed", e.getMessage(), "-"));
        }
    }

    /**
     * A thrown exception adds a "Detect Trottle" entry and skips the power test. Otherwise, both
     * leading bytes being 0 is reported as insufficient power, which needs the array to hold at
     * least two bytes.
     */
    private static void checkCMMFailure(IPMIOEMCommand ipmiOEMCommand, List<CheckResult> results) {
        byte[] overpower = null;
        try {
            overpower = ipmiOEMCommand.detectCMMTrottle();
        } catch (IPMIException e) {
            results.add(CheckResult.fail("CMM Sensor", "Detect Trottle", e.getMessage()));
        }
        if ((overpower != null && overpower[0] == 0 && overpower[1] == 0)) {
            results.add(CheckResult.fail("CMM Sensor", "Insufficient power", ""));
        }
    }

    private static String showCandF(int c) {
        // C to F
        long f = Math.round((c * 1.8) + 32);
        return c + "C/" + f + "F";
    }

    /*
     * Check threshold
     *
     * return: 0 normal,1 overheat,2 N/A
     */
    private static int checkSensorValue(byte reading, SDRRecord item) {
        double value;
        // Temperature readings (type 0x01) are signed, with 0x80 meaning no reading. Other types
        // are taken unsigned, with 0x00 and 0xFF meaning no reading.
        if (item.getSensorType() == 0x01) {
            if (reading == (byte) 0x80) {
                return 2;
            }
            value = item.calSensorReading(reading);
        } else {
            if (reading == (byte) 0xFF || reading == (byte) 0x00) {
                return 2;
            }
            value = item.calSensorReading(reading & 0xFF);
        }
        // check threshold
        double hi = item.getHiLimit(), low = item.getLowLimit();
        boolean isLowLimitActive = true, isHighLimitActive = true;
        // Bit 0x02 of the first mask byte enables the low limit and bit 0x10 enables the high
        // limit. A disabled limit is never tested.
        if ((item.getDiscreteReadingMask_SettableThresholdMask_ReadableThreasholdMask()[0] & 0x02) != 0x02) {
            isLowLimitActive = false;
        }
        if ((item.getDiscreteReadingMask_SettableThresholdMask_ReadableThreasholdMask()[0] & 0x10) != 0x10) {
            isHighLimitActive = false;
        }
        // Limits are inclusive: with hi at 90, a value of 90 already returns 1.
        if ((isLowLimitActive && value <= low) || (isHighLimitActive && value >= hi)) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Returns the third data byte of the sensor reading response, or -1 when there is no response
     * or the completion code is nonzero.
     */
    private static byte getDiscreteOffset(IPMISDRCommand ipmiSDRCommand, byte sensorNumber) {
        IPMIMessage resMessage = ipmiSDRCommand.getSensorReadingCommand(sensorNumber);
        if (resMessage != null) {
            if (resMessage.completionCode == 0) {
                return resMessage.data[2];
            } else {
                return -1;
            }
        } else {
            return -1;
        }
    }

    /**
     * Builds the CMM session from the context IP and credentials at privilege level 4. The command
     * object starts with no interface, and info.intf is read from it after the factory call has
     * been given it.
     */
    private static void getSessionController(CMMInfo info) throws IPMIException {
        IPMIMicroBladeOEMCommand cmd = new IPMIMicroBladeOEMCommand(null);
        IPMIInterfaceConfig config = new IPMIInterfaceConfig();
        config.setIp(info.context.getIp());
        config.setUserName(info.context.getUsername());
        config.setPassword(info.context.getPassword());
        config.setPrivilege((byte) 4);
        info.controller = SessionControllerFactory.createSessionControllerWithAutomaticllyCheckPrivilegeEx(config, cmd);
        info.intf = cmd.getIPMIInterface();
    }

    /**
     * Node counterpart of the CMM version: uses the node's LAN IP and credential, and stores the
     * interface in info.oob. That is the session every out-of-band form passed to IPMIExecutor.run
     * uses.
     */
    static void getSessionController(BladeNodeInfo info) throws IPMIException {
        IPMIMicroBladeOEMCommand cmd = new IPMIMicroBladeOEMCommand(null);
        IPMIInterfaceConfig config = new IPMIInterfaceConfig();
        config.setIp(info.nodeIP);
        config.setUserName(info.credential.getUsername());
        config.setPassword(info.credential.getPassword());
        config.setPrivilege((byte) 4);
        info.controller = SessionControllerFactory.createSessionControllerWithAutomaticllyCheckPrivilegeEx(config, cmd);
        info.oob = cmd.getIPMIInterface();
    }
}
