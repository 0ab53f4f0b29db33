/*
 * Reports the state of a blade or chassis-management LED and, when it is lit, looks for sensor and
 * CPU faults that may explain it. In standalone mode, runCommand instead parses command-line
 * options against paramDefs and hands a CMM list file to CMMParallelScanner, which prints the scan
 * report and can also write it to a file. Otherwise it picks a path from the system GUID. The two
 * CMM models use fixed raw commands followed by checkCMMSensor and checkCMMFailure. Other boards
 * are identified by a two-byte product ID, which checkLEDStatus and checkfailure match against
 * overlapping sets of IDs, and the outcome is left in the inherited statusCode.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.DeviceInfo;
import com.velvera.ipmi.GlobalDefine;
import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMIGlobalCommand;
import com.velvera.ipmi.IPMII2CPMBusCommand;
import com.velvera.ipmi.IPMIMessage;
import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.IPMIOEMCommand;
import com.velvera.ipmi.IPMISDRCommand;
import com.velvera.ipmi.MessageCenter;
import com.velvera.ipmi.SDRInfo;
import com.velvera.ipmi.SDRRecord;
import com.velvera.ipmi.microblade.oem.CMMParallelReportWriter;
import com.velvera.ipmi.microblade.oem.CMMParallelScanner;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BladeLEDStatusCommand extends SuperBladeCommand {

    /**
     * Result codes of checkLEDStatus, which runCommand compares against. LED_UNKNOWN is returned
     * whenever a board ID is unmatched or a matched branch gets a reply other than 0 or 1. They
     * are static but not final, so changing one at runtime changes every comparison.
     */
    public static byte LED_OFF = 0;
    public static byte LED_ON = 1;
    public static byte LED_UNKNOWN = 2;
	/**
	 * Maps each accepted spelling, "-x" and "--long", to its short key so the argument loop needs
	 * one lookup; the constructor fills it from paramDefs.
	 */
	private Map<String, String> keyMap = new HashMap<>();
    /**
     * Insertion-ordered so that printUsage lists options in the order the constructor puts them.
     */
    private Map<String, Object[]> paramDefs = new LinkedHashMap<>(); 


	/**
	 * Running the class directly only prints the usage text; no connection is made.
	 */
	public static void main(String[] args) {
		BladeLEDStatusCommand cmd = new BladeLEDStatusCommand();			
		cmd.printUsage();
	}

    public BladeLEDStatusCommand() {
        // Key: short option, Value: long option name, description, takes a value, shown in usage
        paramDefs.put("l", new Object[]{"list", "CMM list file (IP required)", true,true});
        paramDefs.put("u", new Object[]{"username", "Default username for CMM connections", true,true});
        paramDefs.put("p", new Object[]{"password", "Default password for CMM connections", true,true});
        paramDefs.put("j", new Object[]{"jobs", "Max concurrent CMM jobs (default: 20)", true,true});
        paramDefs.put("b", new Object[]{"bridge", "Prioritize using bridge interface", false,true});
        paramDefs.put("r", new Object[]{"report", "Generate execution report", false,true});
        paramDefs.put("m", new Object[]{"monitor", "Show progress", false,true});
        paramDefs.put("s", new Object[]{"summary", "Print summary", false,true});
        paramDefs.put("h", new Object[]{"help", "Print usage information", false,true});
        // The last element false hides -d from printUsage, but the loop below still adds it to
        // keyMap, so runCommand still accepts it.
        paramDefs.put("d", new Object[]{"debug", "Print debug log", false,false});        
        // Build keyMap for fast lookup
        for (String shortForm : paramDefs.keySet()) {
            Object[] def = paramDefs.get(shortForm);
            String longForm = (String) def[0];
            keyMap.put("-" + shortForm, shortForm);
            keyMap.put("--" + longForm, shortForm);
        }
    }
    /**
     * Print usage information.
     */
    public void printUsage() {
        // Only this header line goes through MOut; the option table and file-format notes are
        // written straight to System.out.
        MOut.G(this).println("Usage: BladeLEDStatus [Options]\n");
        System.out.println("Options:");
        String file_format = " < file>";
        String value_format = " <value>";
        for (String shortKey: paramDefs.keySet()) {
            Object[] def = paramDefs.get(shortKey);
            String longForm = (String) def[0];
            String description = (String) def[1];
            boolean hasValue = (boolean) def[2];
            boolean show = (boolean) def[3];
            if(show){
                // Only -l shows " < file>"; other options that take a value show " <value>", and
                // flags show nothing. For example, -j prints as "--jobs <value>", padded to 24
                // columns.
                String format = hasValue?(shortKey.equals("l")?file_format:value_format):"";
                System.out.printf("  %-2s, %-24s %s%n", "-" + shortKey, "--" + longForm+format, description);
            }
        }
        System.out.println("");
        System.out.println("Input File Format");
        System.out.println("  Syntax:");
        System.out.println("    <CMM_IP> [<CMM_User> <CMM_Pass>]");
        System.out.println("      [Blade_IP] [<Blade_User> <Blade_Pass>]");
        System.out.println("      ...\n");
        System.out.println("  Notes:");
        System.out.println("    - Indent blade entries with space.");
        System.out.println("    - Blades inherit CMM credentials unless explicitly overridden.");
        System.out.println("    - File entries override global CLI credentials.");
        System.out.println("    - Lines starting with '#' are ignored.\n");
        System.out.println("  Example:");
        System.out.println("    # Standard: All blades inherit 'user1/pass1'");
        System.out.println("    10.135.12.113 user1 pass1\n");
        System.out.println("    # Override: Specific blade uses different credentials");
        System.out.println("    10.135.12.114 user2 pass2");                
        System.out.println("      192.168.1.31 root password\n");
    }
    
	/**
	 * Standalone mode scans many CMMs listed in a file; otherwise the single connected system is
	 * queried. statusCode is 0 when either path completes normally and 149 when the product ID
	 * cannot be read.
	 */
	public void runCommand() throws Exception {
		if(isStandaloneMode()) {
			// Set before parsing so that every early return on a bad option leaves a nonzero
			// status; it is reset to 0 only when the standalone block reaches its end.
			statusCode = 0x90;

			// With no parameters, nothing is scanned and the block falls through to statusCode =
			// 0.
			if (parameters != null && parameters.length > 0) {
				Map<String, String> values = new HashMap<>();
				Set<String> flags = new HashSet<>();
				for (int idx = 0; idx < parameters.length; idx++) {
					String arg = parameters[idx];
					// Arguments that are not known option spellings, including stray values, are
					// skipped without any message.
					String shortKey = keyMap.get(arg);
					if (shortKey != null) {
						Object[] def = paramDefs.get(shortKey);
						boolean hasValue = (boolean)def[2];
						if (hasValue) {
							if (idx + 1 < parameters.length) {
								// The pre-increment consumes the next argument as the value, so
								// "-j 30" stores j=30 and the loop resumes after "30"; a repeated
								// option keeps its last value.
								values.put(shortKey, parameters[++idx]);
							} else {
								System.err.println("Option -" + shortKey + " requires an argument.");
								return;
							}
						} else {
							flags.add(shortKey);
						}	
					}				
				}
				// Help takes precedence: when -h is present, no other option is validated and
				// nothing is scanned.
				if(flags.contains("h")){
					printUsage();
					return;
				}else{
					for(Map.Entry<String, String> entry : values.entrySet()){
						if(entry.getKey().equals("j")){
							try{
								Integer jobs = Integer.valueOf(entry.getValue());
								// The parsed number is used only for this upper-bound check; the
								// original string is what reaches the builder.
								if(jobs>100){
									System.err.println("CMM thread count exceeds the recommended limit of 100.");
									return;
								}
							}catch(Exception ex){
								// A non-numeric value such as "abc" makes Integer.valueOf throw,
								// which ends the command with the status still 0x90.
								System.err.println("-j requires a numeric value.");
								return;
							}
						}
					}
					// The list file is mandatory: a missing -l, or a path that does not exist,
					// stops the command before any scanner is built.
					if(values.get("l") == null || !Files.exists(Paths.get(values.get("l")))){
						System.err.println("-l requires a valid file path containing CMM IPs.");
						return;
					}
				}
				CMMParallelReportWriter writer = new CMMParallelReportWriter(); 
				// Each flag maps to one builder setting; an absent -j is passed as an empty string
				// rather than a number.
				CMMParallelScanner scanner = new CMMParallelScanner
					.Builder()
					.cmmThreadPoolSize(values.getOrDefault("j", ""))
					.debugMode(flags.contains("d"))
					.bridgeFirst(flags.contains("b"))
					.writeReport(flags.contains("r"))
					.showMonitor(flags.contains("m"))
					.showSummary(flags.contains("s"))
					.build();
				try {
					// The -u and -p values become the default credentials, or empty strings when
					// absent; per the usage text, credentials in the file override them.
					List<CMMParallelScanner.CMMContext> cmmIps = CMMParallelScanner.readCMMList(values.get("l"), values.getOrDefault("u", ""), values.getOrDefault("p", ""));                                        
					if (cmmIps.isEmpty()) {
						System.err.println("No CMM IPs found in cmm_list.txt");
						return;
					}
					// The result is always printed; the summary and the report file are produced
					// only with -s and -r respectively.
					CMMParallelScanner.ScanReport report = scanner.scanAll(cmmIps);
					writer.printResult(report);
					if(flags.contains("s"))
						writer.printSummary(report, flags.contains("r"));
					if(flags.contains("r"))
						writer.writeReport(report, "scan_report.txt");
				} catch (Exception e) {
					// Any exception from reading the list, scanning or reporting lands here and is
					// labelled a file I/O error, whatever its cause.
					System.err.println("File I/O error: " + e.getMessage());
					e.printStackTrace();
				} finally {
					// Runs on every exit from the try, including the early return for an empty
					// list, so the scanner is always shut down once built.
					scanner.shutdown();
				}
			}
			statusCode = 0;
			return;

		}
        IPMIOEMCommand ipmiOEMCommand = new IPMIOEMCommand(ipmiCMMOEMCommand.getIPMIInterface());
        byte[] guid = IPMIMessagingCommand.getSystemGUIDbyConfig(config);
        IPMISDRCommand ipmiSDRCommand = new IPMISDRCommand(ipmiCMMOEMCommand.getIPMIInterface());
        ArrayList sdrList = null;
        // CMM models are identified by GUID before any product ID is read; both CMM branches end
        // with statusCode 0 and never reach the board path below.
        if (IPMIMessagingCommand.isMicroBladeCMMGUID(guid) || IPMIMessagingCommand.isMicroBladeCMM64MBGUID(guid)) { // for CMM3
            MOut.G(this).println("Model: CMM-3");
            byte[] raw = {(byte) 0xC3, 0x32};
            // In the CMM-3 reply, 0 means on and 1 means off, the reverse of CMM-6 below; analysis
            // runs only in the on state.
            byte result = ipmiOEMCommand.getBladeLEDStatus(raw);
            if (result == 0) {
                MOut.G(this).println("LED Status: on");
                MOut.G(this).println("\nAnalyzing......\n");
                // sdrList is still null here; checkCMMSensor assigns only its own parameter, so
                // this local stays null.
                checkCMMSensor(sdrList, ipmiSDRCommand);
                checkCMMFailure(ipmiOEMCommand);
            } else if (result == 1) {
                MOut.G(this).println("LED Status: off");
            } else {
                MOut.G(this).println("LED Status: unknown");
            }
            statusCode = 0;
            return;
        } else if (IPMIMessagingCommand.isMicroBladeCMMAST2600GUID(guid)) { // for CMM-6
            MOut.G(this).println("Model: CMM-6");
            byte[] raw = {(byte) 0xC3, 0x79};
            // For CMM-6, 1 means on.
            byte result = ipmiOEMCommand.getBladeLEDStatus(raw);
            if (result == 0) {
                MOut.G(this).println("LED Status: off");
            } else if (result == 1) {
                MOut.G(this).println("LED Status: on");
                MOut.G(this).println("\nAnalyzing......\n");
                checkCMMSensor(sdrList, ipmiSDRCommand);
                checkCMMFailure(ipmiOEMCommand);
            } else {
                MOut.G(this).println("LED Status: unknown");
            }
            statusCode = 0;
            return;
        }

        // The two product-ID bytes select the LED command and the failure checks; a null reply
        // ends with status 149 and nothing else is queried.
        byte[] boardIDfromBMC = ipmiOEMCommand.getProductID();
        if (boardIDfromBMC == null) {
            MOut.G(this).println("Get board ID failed, LED Status: unknown");
            statusCode = 149;
            return;
        }
        // The LED is read before the board model is printed, so an IPMIException from
        // checkLEDStatus leaves runCommand before any model line appears.
        byte result = checkLEDStatus(boardIDfromBMC, ipmiOEMCommand);
        MOut.G(this).println("Board Model:" + ipmiOEMCommand.getBoardModel(boardIDfromBMC));
        if (result == LED_OFF) {
            MOut.G(this).println("LED Status: off");

        } else if (result == LED_ON) {
            MOut.G(this).println("LED Status: on");
            MOut.G(this).println("\nAnalyzing......\n");
            SDRInfo sdrInfo = ipmiSDRCommand.getSDRRepositoryInfoModal();
            if (sdrInfo == null) {
                MOut.G(this).println("Get SDR Repository error, skipped");
            } else {
                try {
                    // Fetches every repository record, then reads only sensors of type 0x01, whose
                    // values are printed in Celsius and Fahrenheit and reported as overheat
                    // failures.
                    sdrList = ipmiSDRCommand.getSDRsEx(sdrInfo.getRecordCount());
                    Iterator iter = sdrList.iterator();
                    while (iter.hasNext()) {
                        SDRRecord item = (SDRRecord) iter.next();
                        if (item.getSensorType() == 0x01) {
                            byte value = ipmiSDRCommand.getSensorReading(item.getSensorNumber(), item.getSensorType());
                            String reading = "";
                            // A raw reading of -128 (0x80) is treated as no reading, which matches
                            // checkSensorValue's rule for this sensor type.
                            if (value == -128) {
                                reading = "N/A";
                            } else {
                                reading = showCandF((int) item.calSensorReading(value));
                                // Only result 1 is printed; results 0 (within limits) and 2 (no
                                // reading) produce no output.
                                if (checkSensorValue(value, item) == 1) {
                                    MOut.G(this).println("Failure :  " + item.getSensorName() + " overheat " + reading);
                                }
                            }
                        }

                    }
                } catch (IPMIException e) {
                } catch (Exception e) {
                    // An IPMIException ends the sensor loop without output, while any other
                    // exception prints its message; either way, checkfailure still runs.
                    MOut.G(this).println("Get SDR failed:" + e.getMessage());
                }
            }
            checkfailure(boardIDfromBMC, ipmiOEMCommand);
            MOut.G(this).println("Done");
        } else {
            MOut.G(this).println("LED Status: unknown");
        }
        statusCode = 0;
    }


    /**
     * Matches boardID[0] and boardID[1] against known pairs and sends that board's raw LED query.
     * The meaning of the reply differs per branch: some read 0 as off, others read 0 as on. Bytes
     * are signed, so IDs above 0x7F appear negative; for example, -105 is the same byte as (byte)
     * 0x97 in checkfailure. boardID needs at least two elements.
     */
    private byte checkLEDStatus(byte[] boardID, IPMIOEMCommand ipmiOEMCommand) throws IPMIException {
        if ((boardID[0] == -127 && boardID[1] == 28) || (boardID[0] == -112 && boardID[1] == 28) || (boardID[0] == 104 && boardID[1] == 29) || (boardID[0] == 117 && boardID[1] == 29)) {
            byte[] raw = {(byte) 0xF8, 0x0C};
            byte result = ipmiOEMCommand.getBladeLEDStatus(raw);
            if (result == 0) {
                return LED_OFF;
            } else if (result == 1) {
                return LED_ON;
            }
        } else if (boardID[0] == 7 && boardID[1] == 26) {
            byte[] raw = {(byte) 0xC3, 0x03};
            byte result = ipmiOEMCommand.getBladeLEDStatus(raw);
            if (result == 0) {
                return LED_ON;
            } else if (result == 1) {
                return LED_OFF;
            }
        } else if ((boardID[0] == 51 || boardID[0] == 50) && boardID[1] == 27) {
            byte[] raw = {(byte) 0xC3, 0x03};
            byte result = ipmiOEMCommand.getBladeLEDStatus(raw);
            if (result == 0) {
                return LED_ON;
            } else if (result == 1) {
                return LED_OFF;
            }
        } else if (boardID[0] == 35 && boardID[1] == 29) {
            byte[] raw = {(byte) 0xF8, 0x0C};
            byte result = ipmiOEMCommand.getBladeLEDStatus(raw);
            if (result == 0) {
                return LED_OFF;
            } else if (result == 1) {
                return LED_ON;
            }
        } else if ((boardID[0] == 70 && boardID[1] == 28) || (boardID[0] == 51 && boardID[1] == 28)) {
            // The LED command depends on the BMC firmware revision
            IPMIGlobalCommand ipmiGlobalCommand = new IPMIGlobalCommand(ipmiCMMOEMCommand.getIPMIInterface());
            DeviceInfo deviceInfo = ipmiGlobalCommand.getDevice();
            // Firmware revision 1 uses a three-byte request in which 0 means on; every other
            // revision uses the same request and polarity as the first branch.
            if (deviceInfo.firmwareRevision1 == 1) {
                byte[] raw = {(byte) 0xC3, 0x03, 0};
                byte result = ipmiOEMCommand.getBladeLEDStatus(raw);
                if (result == 0) {
                    return LED_ON;
                } else if (result == 1) {
                    return LED_OFF;
                }
            } else {
                byte[] raw = {(byte) 0xF8, 0x0C};
                byte result = ipmiOEMCommand.getBladeLEDStatus(raw);
                if (result == 0) {
                    return LED_OFF;
                } else if (result == 1) {
                    return LED_ON;
                }
            }
        } else if (boardID[0] == 41 && boardID[1] == 27) {
            byte[] raw = {(byte) 0xC3, 0x03};
            byte result = ipmiOEMCommand.getBladeLEDStatus(raw);
            if (result == 0) {
                return LED_ON;
            } else if (result == 1) {
                return LED_OFF;
            }
        } else if ((boardID[0] == 49 || boardID[0] == 81) && boardID[1] == 9) {

            byte[] raw = {(byte) 0xC3, 0x12};
            byte result = ipmiOEMCommand.getBladeLEDStatus(raw);
            if (result == 0) {
                return LED_ON;
            } else if (result == 1) {
                return LED_OFF;
            }
        } else if ((boardID[0] == 45 && boardID[1] == 28) || (boardID[0] == -126 && boardID[1] == 27) || (boardID[0] == 60 && boardID[1] == 28)) {
            byte[] raw = {(byte) 0xF8, 0x0C};
            byte result = ipmiOEMCommand.getBladeLEDStatus(raw);

            // A 0 from the first request is not final, and a second request decides with 0 meaning
            // on, while a first reply of 1 means on at once. For example, replies 0 and then 1
            // give LED_OFF.
            if (result == 0) {
                raw = new byte[3];
                raw[0] = (byte) 0xC3;
                raw[1] = (byte) 0xC9;
                raw[2] = 0;
                byte result2 = ipmiOEMCommand.getBladeLEDStatus(raw);
                if (result2 == 0) {
                    return LED_ON;
                } else if (result2 == 1) {
                    return LED_OFF;
                }
            } else if (result == 1) {
                return LED_ON;
            }
        } else if (boardID[0] == -105 && boardID[1] == 9) {

            byte[] raw = {(byte) 0xC3, 0x03};
            byte result = ipmiOEMCommand.getBladeLEDStatus(raw);
            if (result == 0) {
                return LED_ON;
            } else if (result == 1) {
                // A first reply of 1 is checked again by a second OEM query, in which 0 means on
                // and 1 means off; a first reply of 0 means on without asking.
                result = ipmiOEMCommand.getB11DPELEDStatus();
                if (result == 0) {
                    return LED_ON;
                } else if (result == 1) {
                    return LED_OFF;
                }
            }
        } else if (boardID[0] == 102 && boardID[1] == 9) {

            byte[] raw = {(byte) 0xC3, 0x03};
            byte result = ipmiOEMCommand.getBladeLEDStatus(raw);
            if (result == 0) {
                return LED_ON;
            } else if (result == 1) {
                return LED_OFF;
            }
        }

        // Reached for unmatched IDs and for any reply other than 0 or 1 in a matched branch.
        return LED_UNKNOWN;
    }

    /**
     * Prints ProcHot, thermal-trip and throttle failures for board IDs that checkLEDStatus also
     * recognises; unmatched boards print nothing. The first group uses dedicated OEM queries. The
     * other two groups read two status bytes through PMBus commands, on an IPMII2CPMBusCommand
     * whose first constructor byte differs between them.
     */
    private void checkfailure(byte[] boardID, IPMIOEMCommand ipmiOEMCommand) throws IPMIException {
        if ((boardID[0] == 45 && boardID[1] == 28) || (boardID[0] == -126 && boardID[1] == 27) || (boardID[0] == 60 && boardID[1] == 28)) {
            byte prochot = ipmiOEMCommand.detectB12ProHot();
            // The & 0xff turns the signed byte into an unsigned value before masking; either of
            // the top two bits reports ProcHot, printed once.
            if ((prochot & 0xff & 0x80) == 0x80 || (prochot & 0xff & 0x40) == 0x40) {
                MOut.G(this).println("Failure : ProcHot");
            }
            byte throttle = ipmiOEMCommand.detectB12CPUThrottle();
            // Because of the else-if, only CPU2 is reported when both bits are set; for example,
            // 0xC0 prints just "CPU2 throttle".
            if ((throttle & 0xff & 0x80) == 0x80) {
                MOut.G(this).println("Failure : CPU2 throttle");
            } else if ((throttle & 0xff & 0x40) == 0x40) {
                MOut.G(this).println("Failure : CPU1 throttle");

            }
        } else if (((boardID[0] == 7 && boardID[1] == 26) || ((boardID[0] == 51 || boardID[0] == 50) && boardID[1] == 27)
                || (boardID[0] == (byte) 0x97 && boardID[1] == 0x09) || (boardID[0] == 0x66 && boardID[1] == 9) ||
                (boardID[0] == 70 && boardID[1] == 28) || ((boardID[0] == 51 && boardID[1] == 28)) || (boardID[0] == 41 && boardID[1] == 27))) {
            // These are the same IDs as several checkLEDStatus branches, with (byte) 0x97 and 0x66
            // written in hex where checkLEDStatus uses -105 and 102.
            IPMII2CPMBusCommand ipmiI2CPMBusCommand = new IPMII2CPMBusCommand(ipmiCMMOEMCommand.getIPMIInterface(), (byte) 0x3, (byte) 0x70);
            byte[] data = new byte[1];
            data[0] = 2;
            try {
                // The data byte is 2 for the read whose reply is tested for ProcHot and thermal
                // trip, then it is set to 0 for the throttle read, reusing the same array. For
                // example, a first reply of 0x90 prints both ProcHot (0x80) and thermal trip
                // (0x10).
                byte[] reByte = ipmiI2CPMBusCommand.sendPMBusCommand((byte) 1, data);
                byte prochot = reByte[0];
                if (((prochot & 0xff & 0x80) == 0x80) || ((prochot & 0xff & 0x40) == 0x40)) {
                    MOut.G(this).println("Failure : ProcHot");
                }
                if (((prochot & 0xff & 0x20) == 0x20) || ((prochot & 0xff & 0x10) == 0x10)) {
                    MOut.G(this).println("Failure : CPU thermal trip");
                }
                data[0] = 0;
                reByte = ipmiI2CPMBusCommand.sendPMBusCommand((byte) 1, data);
                byte throttle = reByte[0];
                if (((throttle & 0xff & 0x80) == 0x80)) {
                    MOut.G(this).println("Failure : CPU2 throttle");
                } else if ((throttle & 0xff & 0x40) == 0x40) {
                    MOut.G(this).println("Failure : CPU1 throttle");
                }
            } catch (Exception e) {
                // Any failure, including an empty reply that makes reByte[0] throw, only prints a
                // stack trace; the remaining checks in this group are skipped and the command
                // still completes.
                e.printStackTrace();
            }
        } else if (((boardID[0] == -127 && boardID[1] == 28) || (boardID[0] == -112 && boardID[1] == 28) || (boardID[0] == 35 && boardID[1] == 29) || (boardID[0] == 104 && boardID[1] == 29) || (boardID[0] == 117 && boardID[1] == 29))) {
            // Identical to the previous block except for the first constructor byte; board 35/29
            // is checked here, although checkLEDStatus handles it in a branch of its own.
            IPMII2CPMBusCommand ipmiI2CPMBusCommand = new IPMII2CPMBusCommand(ipmiCMMOEMCommand.getIPMIInterface(), (byte) 0x01, (byte) 0x70);
            byte[] data = new byte[1];
            data[0] = 2;
            try {
                byte[] reByte = ipmiI2CPMBusCommand.sendPMBusCommand((byte) 1, data);
                byte prochot = reByte[0];
                if (((prochot & 0xff & 0x80) == 0x80) || ((prochot & 0xff & 0x40) == 0x40)) {
                    MOut.G(this).println("Failure : ProcHot");
                }
                if (((prochot & 0xff & 0x20) == 0x20) || ((prochot & 0xff & 0x10) == 0x10)) {
                    MOut.G(this).println("Failure : CPU thermal trip");
                }
                data[0] = 0;
                reByte = ipmiI2CPMBusCommand.sendPMBusCommand((byte) 1, data);
                byte throttle = reByte[0];
                if (((throttle & 0xff & 0x80) == 0x80)) {
                    MOut.G(this).println("Failure : CPU2 throttle");
                } else if ((throttle & 0xff & 0x40) == 0x40) {
                    MOut.G(this).println("Failure : CPU1 throttle");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads all SDRs and reports failures from sensors of type 0x04, whose readings are printed in
     * RPM, and from sensors whose event reading type is 0x6f, whose raw discrete byte is judged
     * per sensor type. The sdrList argument is reassigned only locally, so the caller's reference
     * is unchanged.
     */
    private void checkCMMSensor(ArrayList sdrList, IPMISDRCommand ipmiSDRCommand) {
        SDRInfo sdrInfo = ipmiSDRCommand.getSDRRepositoryInfoModal();
        if (sdrInfo == null) {
            MOut.G(this).println("Get SDR Repository error, skipped");
        } else {
            try {
                sdrList = ipmiSDRCommand.getSDRsEx(sdrInfo.getRecordCount());
                Iterator iter = sdrList.iterator();
                while (iter.hasNext()) {
                    SDRRecord item = (SDRRecord) iter.next();
                    if (item.getSensorType() == 0x04) {
                        byte value = ipmiSDRCommand.getSensorReading(item.getSensorNumber(), item.getSensorType());
                        String reading = "";
                        // For this type, both 0xFF (-1) and 0 count as no reading; the byte is
                        // masked with 0xff before conversion, so 0x9C converts as 156 rather than
                        // -100.
                        if (value == -1 || value == 0) {
                            reading = "N/A";
                        } else {
                            reading = (int) item.calSensorReading(value & 0xff) + " RPM";

                            if (checkSensorValue(value, item) == 1) {
                                MOut.G(this).println("Failure :  " + item.getSensorName() + " reading " + reading + " failed");
                            }
                        }
                    } else if (item.getEventReadingTypeCode() == 0x6f) {
                        // getDiscreteOffset returns -1 when the query fails, and in that case the
                        // bit scan below is skipped, leaving offset at -1.
                        byte discreteReading = getDiscreteOffset(ipmiSDRCommand, item.getSensorNumber());
                        int offset = -1;
                        if (discreteReading != -1) {
                            // offset ends as the index of the highest set bit; for example, 0x05
                            // has bits 0 and 2 set, which gives 2.
                            for (int i = 0; i < 8; i++) {
                                if (((discreteReading >> i) & 1) == 1) offset = (byte) i;
                            }
                        }
                        if (item.getSensorType() == 8) {
                            // Only a reading whose highest set bit is bit 0 passes; 0x00 and -1
                            // both leave offset at -1 and are printed as failures.
                            if (offset != 0) {
                                MOut.G(this).println("Failure :  " + item.getSensorName() + " failed");
                            }
                        } else if (item.getSensorType() == -61) {
                            String value = Byte.toString(discreteReading);

                        } else if (item.getSensorType() == -60) {
                            // Only values 1 and 2 print failures; 0, 4 and 5 are given names but
                            // print nothing, and any other value leaves value empty.
                            String value = "";
                            if (discreteReading == 0) {
                                value = "Normal";
                            }
                            if (discreteReading == 1) {
                                value = "Warning";
                                MOut.G(this).println("Failure :  " + item.getSensorName() + " " + value + " failed");
                            }
                            if (discreteReading == 2) {
                                value = "Critical";
                                MOut.G(this).println("Failure :  " + item.getSensorName() + " " + value + " failed");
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
            } catch (IPMIException e) {
            } catch (Exception e) {
                MOut.G(this).println("Get SDR failed:" + e.getMessage());
            }
        }
    }

    /**
     * Two zero bytes from detectCMMTrottle are reported as insufficient power; a null reply, or
     * one that throws IPMIException, prints nothing beyond the stack trace.
     */
    private void checkCMMFailure(IPMIOEMCommand ipmiOEMCommand) {
        byte[] overpower = null;
        try
        {
            overpower = ipmiOEMCommand.detectCMMTrottle();
        }
        catch (IPMIException e)
        {
            e.printStackTrace();
        }
        if(null != overpower && overpower[0]==(byte)(0x00) && overpower[1]==(byte)(0x00))
        {
            MOut.G(this).println("Failure : Insufficient power");
        }
    }


    /**
     * Converts whole degrees Celsius to rounded Fahrenheit: 25 gives 25*1.8+32 = 77, so "25C/77F",
     * and 37 gives 98.6, which rounds to 99.
     */
    private String showCandF(int c) {
        long f = Math.round((c * 1.8) + 32);
        return c + "C/" + f + "F";
    }

    private int checkSensorValue(byte reading, SDRRecord item) {
        // returns 0: within limits, 1: at or beyond an active limit, 2: no reading
        // type 1: 0x80 means no reading; other types: 0xff or 0x00 means no reading
        double value = 0;
        if (item.getSensorType() == 0x01) {
            if (reading == -128) return 2;
            else value = item.calSensorReading(reading);

        } else {
            // The comparison with 0xffffffff widens the byte to int, so it is true for the byte
            // 0xFF, which is -1.
            if (reading == 0xffffffff || reading == 0x00) return 2;
            else value = item.calSensorReading(reading & 0xFF);
        }

        double hi = item.getHiLimit();
        double low = item.getLowLimit();

        boolean isLowLimitActive = true;
        boolean isHighLimitActive = true;

        // Bit 0x02 of the first mask byte enables the low limit and bit 0x10 enables the high
        // limit; with neither bit set, any valid reading returns 0.
        if ((item.getDiscreteReadingMask_SettableThresholdMask_ReadableThreasholdMask()[0] & 2) != 2) {
            isLowLimitActive = false;
        }

        if ((item.getDiscreteReadingMask_SettableThresholdMask_ReadableThreasholdMask()[0] & 16) != 16) {
            isHighLimitActive = false;
        }

        // Both limits are inclusive; with hi at 80, a converted value of exactly 80 returns 1.
        if ((isLowLimitActive && value <= low) || (isHighLimitActive && value >= hi))
            return 1;
        else
            return 0;
    }

    /**
     * Sends Get Sensor Reading and returns the third data byte of a reply with completion code 0.
     * When there is no reply or the completion code is nonzero, it posts a message to
     * MessageCenter and returns -1.
     */
    public byte getDiscreteOffset(IPMISDRCommand ipmiSDRCommand, byte sensorNumber) {
        IPMIMessage resMessage = null;
        byte result = -1;
        resMessage = ipmiSDRCommand.getSensorReadingCommand(sensorNumber);
        if (resMessage != null) {
            if (resMessage.completionCode == 0) {
                // A successful reply must carry at least three data bytes for this index to be
                // valid.
                result = resMessage.data[2];
            } else {
                MessageCenter.getInstance().put(this, GlobalDefine.getCompletionCodeString(resMessage.completionCode));
            }
        } else {
            MessageCenter.getInstance().put(this, "Cannot execute Get Sensor Reading.");
        }


        return result;
    }

}
