/*
 * Runs a chassis health diagnosis over IPMI. An enclosure LED reading and throttle checks decide
 * whether to dig deeper; if so, it builds a text table of problems for the CMM, fans, switches,
 * power supplies and every blade node, writes it to a result log, downloads per-node
 * troubleshooting files and zips them. Rows from print and printHeader go into the shared
 * stringBuilder, and writeToFile later writes that buffer out. diagBlade returns two node maps,
 * keyed by per-node connection settings, that feed the two download helpers. Header rows must come
 * first, and the log is written only after all rows exist.
 */
package com.velvera.ipmi.microblade.cmmdiag;

import com.velvera.ipmi.DeviceInfo;
import com.velvera.ipmi.FRUInfo;
import com.velvera.ipmi.IPMIBMCFileCommand;
import com.velvera.ipmi.IPMICMMDiagCommand;
import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMIFRUCommand;
import com.velvera.ipmi.IPMIGlobalCommand;
import com.velvera.ipmi.IPMIInterface;
import com.velvera.ipmi.IPMIInterfaceConfig;
import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.IPMIMicroBladeOEMCommand;
import com.velvera.ipmi.SessionControllerFactory;
import com.velvera.ipmi.microblade.BladeRemoteInfo;
import com.velvera.ipmi.microblade.NodeSensorInfo;
import com.velvera.ipmi.microblade.NodeStatusInfo;
import com.velvera.ipmi.microblade.PowerSupplyInfo;
import com.velvera.ipmi.microblade.SwitchInfo;
import com.velvera.ipmi.text.MOut;
import com.velvera.ipmi.text.MicroBladeCMMDiagCommand;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import nn.pp.drvredir.ByteUtility;

import org.apache.commons.lang3.StringUtils;

public class CMMDiagScenario {

    /**
     * Row layout: location left-aligned in 17 columns, status in 30, then the free-form
     * description, joined by " | " and ending in a newline. Every buffered row uses it, header
     * rows included.
     */
    static String formatTemplate = "  %-17s | %-30s | %s  \n";
    /**
     * Two-column variant, used only when header lines are echoed to the console.
     */
    static String formatHeaderTemplate = "  %-17s | %-30s  \n";
    /**
     * When true, each row is also echoed to the console as it is buffered; otherwise rows reach
     * only the log file built from stringBuilder.
     */
    boolean isShowLog = false;
    /**
     * Accumulates every formatted row for the result log. print or printHeader creates it on first
     * use, and nothing here clears it, so a reused instance carries earlier rows into the next
     * file.
     */
    StringBuilder stringBuilder = null;
    /**
     * Key under which diagBlade stores nodes marked as failing by a sensor error or by
     * initialization state; generateFileDownload reads that map.
     */
    String errorBladeIP = "errorBladeIPMap";
    /**
     * Key for nodes whose download status read 1; preCheckDownload reads that map.
     */
    String allBladeIP = "allBladeIPMap";

    /**
     * Entry point. discreteReading is matched against single values only: 1, 2, 4 and 8 select a
     * label, while 0 and anything else, such as a combined 3, leave ledStatus empty. An unmatched
     * value logs "Unknow" only when isShowLog is set.
     */
    public void run(IPMICMMDiagCommand ipmiCommand, byte discreteReading, ArrayList<String> sdrRecordList, IPMIInterfaceConfig config) {
        String ledStatus = "";
        boolean isThrottling = false;
        switch (discreteReading) {
            case 0:
                break;
            case 1:
                ledStatus = "Warning";
                break;
            case 2:
                ledStatus = "Critical";
                break;
            case 4:
                ledStatus = "Flashing";
                break;
            case 8:
                ledStatus = "Initializing";
                break;
            default:
                if (isShowLog) {
                    MOut.G().println("Unknow");
                }
                break;
        }
        // The throttle check runs even when the LED is clean, because throttling alone triggers
        // the full diagnosis. It also decides whether diagBlade reads power capping.
        isThrottling = diagThrottle(ipmiCommand);
        // A non-empty LED label or throttling leads to the detailed report; otherwise the chassis
        // counts as passed.
        if ((!"".equals(ledStatus)) || isThrottling) {
            // Header rows are buffered first so the table opens with its column titles before any
            // data row.
            printHeader("-----------------", " -------------------------------------------------------------------- ", "");
            printHeader("    Location     ", "                            Failure Reason                            ", "");
            printHeader("-----------------", " -------------------------------------------------------------------- ", "");

            // Order matters here. CMM, fan, switch and PSU rows come before the per-node rows from
            // diagBlade, and diagBlade must finish before the downloads because it builds both
            // node maps.
            cmmSensorReading(ipmiCommand, ledStatus, sdrRecordList, config);
            Map<String, Map<IPMIInterfaceConfig, String>> map = diagBlade(ipmiCommand, isThrottling);
            MOut.G().println(ledStatus);

            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-ddHHmms");
            String dateString = format.format(new Date());
            // One base name serves both the result log and the zip: the CMM IP, "_", the formatted
            // timestamp, then "_Diag_Result".
            String fileName = config.getIp() + "_" + dateString + "_Diag_Result";
            // The log is written once all rows exist and before any download starts, so the table
            // is on disk even if the downloads fail.
            writeToFile(fileName + ".log");

            // Either helper returns null when it aborts on an exception. The merge below gives
            // pre-download files followed by current ones when both lists exist, and preLogList
            // alone when only it exists. Otherwise errorLogList is used as is, which may itself be
            // null, and zipFiles ignores a null list.
            List<String> preLogList = preCheckDownload(ipmiCommand,map.get(allBladeIP));
            List<String> errorLogList = generateFileDownload(config.getIp(), ipmiCommand,map.get(errorBladeIP));
            List<String> totalList = null;
            if(preLogList!=null && errorLogList!=null) {
                totalList = Stream.concat(preLogList.stream(), errorLogList.stream())
                        .collect(Collectors.toList());
            } else if(preLogList!=null && errorLogList==null){
                totalList = preLogList;
            } else {
                totalList = errorLogList;
            }

            zipFiles(totalList,fileName);

        } else {
            // passTest is a static counter on the command class, so passes accumulate across every
            // scenario run in the process.
            MicroBladeCMMDiagCommand.passTest++;
            MOut.G().println("Pass");
        }
    }

    /**
     * Packs each listed file into fileName + ".zip", naming each entry by the file's base name
     * without directories. Only after the archive is closed does it delete the source files. A
     * null or empty list creates no archive.
     */
    private void zipFiles(List<String> totalList,String fileName) {
        if(totalList!=null && totalList.size()>0) {
            try {
                FileOutputStream fos = new FileOutputStream(fileName+".zip");
                ZipOutputStream zipOut = new ZipOutputStream(fos);

                for(String srcFile:totalList) {
                    File fileToZip = new File(srcFile);
                    FileInputStream fis = new FileInputStream(fileToZip);
                    ZipEntry zipEntry = new ZipEntry(fileToZip.getName());
                    zipOut.putNextEntry(zipEntry);

                    // Copies in 1 KB chunks. read returns -1 at end of file, which ends the loop.
                    byte[] bytes = new byte[1024];
                    int length;
                    while((length = fis.read(bytes)) >= 0) {
                        zipOut.write(bytes, 0, length);
                    }
                    fis.close();
                }

                // The archive is closed before the sources are deleted, so nothing is removed
                // until its bytes are in the zip. An IOException at any point skips the deletion
                // and leaves the downloaded files in place.
                zipOut.close();
                fos.close();

                for(String srcFile:totalList) {
                    File file = new File(srcFile);
                    file.delete();
                }

                MOut.G().println("Zip all trouble shooting files into: "+fileName+".zip");
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }


        }
    }

    /**
     * For each node in the map, opens a fresh session with that node's own credentials and checks
     * the download status again. If it is still 1, it downloads a file named
     * "Pre_download_<label>_<ip>.log". It returns the names of completed downloads. A failed
     * download only prints a message, but any exception abandons the loop and returns null, so
     * names already collected are not zipped.
     */
    private List<String> preCheckDownload(IPMICMMDiagCommand ipmiCommand, Map<IPMIInterfaceConfig, String> bladeIPMap) {
        List<String> logList = new ArrayList<>();
        try {
            for(Map.Entry<IPMIInterfaceConfig,String> entry : bladeIPMap.entrySet()) {

                IPMIInterface ipmiInterface = getIPMIInterface(entry.getKey());
                IPMICMMDiagCommand ipmiCMMDiagCommand = new IPMICMMDiagCommand(ipmiInterface);
                if (ipmiCMMDiagCommand.getDownloadStatus() == 1) {
                    IPMIBMCFileCommand ipmiBMCFileCommand = new IPMIBMCFileCommand(ipmiInterface);
                    String filename = "Pre_download_" + entry.getValue() + "_" + entry.getKey().getIp() + ".log";
                    // Labels such as "Blade A1 Node 2" contain spaces; after replacement the local
                    // name reads "Pre_download_Blade_A1_Node_2_<ip>.log".
                    filename = filename.replaceAll(" ","_");
                    // Uses the same file selector and flags as generateFileDownload. The boolean
                    // result tells whether the download completed.
                    boolean result = ipmiBMCFileCommand.generalFileDownload(Byte.parseByte("19"), filename, false, false);
                    if (!result) {
                        MOut.G().println("Download fail from "+entry.getKey().getIp()+" "+entry.getValue());
                    } else {
                        logList.add(filename);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return logList;
    }

    /**
     * For each node flagged as failing, asks for a fresh troubleshooting file, then downloads it
     * from the node's BMC as "Cur_download_<label>_<ip>.log". Returns the downloaded names, or
     * null if an exception interrupts the loop. bladeName tracks the current entry so the
     * IPMIException message can name it.
     */
    private List<String> generateFileDownload(String cmmIP, IPMICMMDiagCommand ipmiCommand,Map<IPMIInterfaceConfig,String> bladeIPMap) {

        List<String> logList = new ArrayList<>();
        String bladeName = "";
        try {
            for(Map.Entry<IPMIInterfaceConfig,String> entry : bladeIPMap.entrySet()) {
                bladeName = entry.getValue();
                // The generate request goes through the CMM-side command passed in; only the
                // download uses a session on the node itself.
                byte genereateReuslt = ipmiCommand.generateTroubleShooting((byte) 2);
                // 00 is just zero, and only a zero result goes on to the download.
                if (genereateReuslt == 00) {
                    IPMIInterface ipmiInterface = getIPMIInterface(entry.getKey());
                    IPMIBMCFileCommand ipmiBMCFileCommand = new IPMIBMCFileCommand(ipmiInterface);
                    String filename = "Cur_download_" + entry.getValue() + "_" + entry.getKey().getIp() + ".log";
                    filename = filename.replaceAll(" ","_");
                    boolean result = ipmiBMCFileCommand.generalFileDownload(Byte.parseByte("19"), filename, false, false);
                    if (!result) {
                        MOut.G().println("Trouble shooting file is not ready for "+ entry.getKey().getIp()+" "+entry.getValue());
                    } else {
                        logList.add(filename);
                    }
                } else {
                    // -64 is the signed byte value of 0xC0, matching the "C0" in the message
                    // below. This result is reported as a generation already in progress.
                    if (genereateReuslt == -64) {
                        MOut.G().println("Blade is generating now, Cannot Re-generate trouble shooting for CMM " + cmmIP+" "+entry.getValue());
                        MOut.G().println("Please check blade web directly");
                    } else {
                        MOut.G().println("Generate result is not 00 or C0 for CMM " + cmmIP+" "+entry.getValue());
                        MOut.G().println("Please check blade web directly");
                    }
                }
            }
            // Reached only when every entry was handled without an exception. Each catch block
            // falls through to return null.
            return logList;
        } catch (NumberFormatException e) {
        } catch (IPMIException e) {
            MOut.G().println("Cannot Generate trouble shooting for CMM " + cmmIP+" "+bladeName);
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * Walks 28 blade slots by 4 nodes on the CMM. Each node that is initialized on a present blade
     * has its sensor data read, and a connection config is built from its BMC IP and decrypted
     * credentials. It gets rows for hot CPUs and active power capping (only when throttling) and
     * for sensor errors. diagInitial then adds nodes that are still initializing. An IPMIException
     * during the walk skips diagInitial, but the maps collected so far are still returned.
     */
    private Map<String, Map<IPMIInterfaceConfig, String>> diagBlade(IPMICMMDiagCommand ipmiCommand, boolean isThrottling) {

        IPMIMicroBladeOEMCommand ipmiMicroBladeOEMCommand = new IPMIMicroBladeOEMCommand(ipmiCommand.getIPMIInterface());
        // Indexed [blade][node]. diagInitial reads it for the versions and credentials of the
        // nodes it reports, and slots never filled stay null.
        NodeSensorInfo[][] sensorInfoArray = new NodeSensorInfo[28][4];

        Map<IPMIInterfaceConfig, String> errorbladeIPMap = new HashMap<>();
        Map<IPMIInterfaceConfig, String> allBladeIPMap = new HashMap<>();
        Map<String, Map<IPMIInterfaceConfig, String>> map = new HashMap<>();

        try {
            for (int i = 0; i < 28; i++) {
                // Blade remote info is read once per blade and reused for its four nodes.
                BladeRemoteInfo bladeRemoteInfo = ipmiMicroBladeOEMCommand.getBladeRemoteInfo((byte) i);
                for (int j = 0; j < 4; j++) {
                    NodeStatusInfo nodeStatusInfo = ipmiMicroBladeOEMCommand.getNodeStatus((byte) i, (byte) j);
                    // Both the node's initialized flag and the blade's presence are required.
                    // Without them the node gets no rows and no map entries in this pass.
                    if (nodeStatusInfo.initialized() && bladeRemoteInfo.isPresent()) {
                        // Per-node flag: the first row printed for a node carries its location
                        // label, and later rows leave that column blank, so rows group under one
                        // node.
                        boolean isFirstBlade = false;
                        BufferedReader bufferReader = null;
                        NodeSensorInfo nodeSensorInfo = ipmiMicroBladeOEMCommand.getNodeSensor((byte) i, (byte) j);
                        // The sensor table text is captured here but parsed only in the error
                        // branch below.
                        bufferReader = new BufferedReader(new StringReader(nodeSensorInfo.sBEntity.toFormatedString()));
                        sensorInfoArray[i][j] = nodeSensorInfo;
                        // Display label such as "Blade A3 Node 2"; j is zero-based, hence the + 1.
                        String nodeIndex = "Blade " + NodeSensorInfo.getBladeIndex(i) + " Node " + (j + 1);

                        IPMIInterfaceConfig ipmiConfig = new IPMIInterfaceConfig();
                        ipmiConfig.setIp(nodeSensorInfo.getBMCIP());
                        ipmiConfig.setUserName(nodeSensorInfo.getDecryptedUsername());
                        ipmiConfig.setPassword(nodeSensorInfo.getDecryptedPassword());

                        IPMIInterface precheckInterface = null;
                        // A failed session leaves precheckInterface null, and the next try then
                        // treats any failure as not downloadable.
                        try {
                            precheckInterface = getIPMIInterface(ipmiConfig);
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                        try {
                            IPMICMMDiagCommand ipmiCMMDiagCommand = new IPMICMMDiagCommand(precheckInterface);
                            // Only nodes whose download status reads 1 enter allBladeIPMap, and
                            // through it preCheckDownload.
                            if (ipmiCMMDiagCommand.getDownloadStatus() == 1) {
                                allBladeIPMap.put(ipmiConfig, nodeIndex);
                            }
                        } catch (Exception e) {
                        }
                        byte bladeLocation = 0x00;
                        byte nodeLocation = 0x00;
                        if (isThrottling) {

                            // Derives the slot code from the blade index, which is a letter
                            // followed by a number. For "A12", 12 becomes hex "c", is parsed back
                            // to 12, and 0xA0 + 12 gives 0xAC. A "B" index adds the number to 0xB0
                            // instead, and any other letter leaves 0x00.
                            String nodeLocation1 = NodeSensorInfo.getBladeIndex(i).substring(0, 1);
                            String nodeLocation2 = NodeSensorInfo.getBladeIndex(i).substring(1);
                            if (nodeLocation1.equalsIgnoreCase("a")) {
                                String hex1 = Integer.toHexString(Integer.parseInt(nodeLocation2));
                                byte hex2 = Byte.parseByte(hex1, 16);
                                byte hexFor0xAx = (byte) 0xA0;
                                bladeLocation = (byte) (hexFor0xAx + hex2);
                            } else if (nodeLocation1.equalsIgnoreCase("b")) {
                                String hex1 = Integer.toHexString(Integer.parseInt(nodeLocation2));
                                byte hex2 = Byte.parseByte(hex1, 16);
                                byte hexFor0xBx = (byte) 0xB0;
                                bladeLocation = (byte) (hexFor0xBx + hex2);
                            }

                            // nodeLocation simply equals j for values 0 to 3.
                            switch (j) {
                                case 0:
                                    nodeLocation = 0x00;
                                    break;
                                case 1:
                                    nodeLocation = 0x01;
                                    break;
                                case 2:
                                    nodeLocation = 0x02;
                                    break;
                                case 3:
                                    nodeLocation = 0x03;
                                    break;
                            }

                            // If the capping query fails, capping stays 0x00, which maps to no
                            // description and therefore no row.
                            byte capping = 0x00;
                            try {
                                capping = ipmiCommand.getPowerCapping(bladeLocation, nodeLocation);
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }

                            IPMIInterfaceConfig config = new IPMIInterfaceConfig();
                            config.setIp(nodeSensorInfo.getBMCIP());
                            config.setUserName(nodeSensorInfo.getDecryptedUsername());
                            config.setPassword(nodeSensorInfo.getDecryptedPassword());

                            try {
                                IPMIInterface ipmiInterface = getIPMIInterface(config);
                                IPMICMMDiagCommand ipmiBladeCommand = new IPMICMMDiagCommand(ipmiInterface);

                                // A session with the node's own credentials supplies CPU
                                // temperatures and the power reading. Each CPU flagged isHighCT
                                // gets a row labelled like "CPU1Thermal".
                                CMMDiagCpuTemp[] cpus = ipmiBladeCommand.isCPUsHighCT();

                                for (int k = 0; k < cpus.length; k++) {
                                    if (cpus[k].isHighCT) {
                                        if (!isFirstBlade) {
                                            isFirstBlade = true;
                                            print(nodeIndex, "CPU" + (k + 1) + "Thermal", " CPU Temperature is " + cpus[k].getTemperature());
                                        } else {
                                            print("", "CPU" + (k + 1) + "Thermal", " CPU Temperature is " + cpus[k].getTemperature());
                                        }
                                    }
                                }

                                String powerCappingDescription = "";
                                // Codes not listed here, as well as 0x81 and 0x00, leave the
                                // description empty.
                                switch (capping) {
                                    case (byte) 0x81:
                                        powerCappingDescription = "";
                                        break;
                                    case (byte) 0x85:
                                        powerCappingDescription = "Set as 50% Model";
                                        break;
                                    case (byte) 0x86:
                                        powerCappingDescription = "Set as 60% Model";
                                        break;
                                    case (byte) 0x87:
                                        powerCappingDescription = "Set as 70% Model";
                                        break;
                                    case (byte) 0x88:
                                        powerCappingDescription = "Set as 80% Model";
                                        break;
                                    case (byte) 0x89:
                                        powerCappingDescription = "Set as 90% Model";
                                        break;
                                    case (byte) 0xC0:
                                        powerCappingDescription = "Read Only Model";
                                        break;
                                    case (byte) 0x00:
                                        powerCappingDescription = "";
                                        break;
                                }

                                // A description survives only when the node's power status is 1
                                // and the power reading succeeds. When the reading equals 0x48,
                                // its hex form plus "W" is appended. For other readings,
                                // percentage policies keep their text and "Read Only Model" is
                                // dropped. A failed reading clears the text.
                                if (!"".equalsIgnoreCase(powerCappingDescription) && nodeSensorInfo.getPowerStatus() == 1) {
                                    byte reading = 0x00;
                                    try {
                                        reading = ipmiBladeCommand.getPowerReading();
                                        if (0x48 == reading) {
                                            powerCappingDescription += ByteUtility.byteToHex(reading) + "W";
                                        } else {
                                            if ("Read Only Model".equals(powerCappingDescription)) {
                                                powerCappingDescription = "";
                                            }
                                        }
                                    } catch (Exception e) {
                                        powerCappingDescription = "";
                                    }
                                } else {
                                    powerCappingDescription = "";
                                }

                                // Only a non-empty description produces a row.
                                if (!"".equals(powerCappingDescription)) {
                                    if (!isFirstBlade) {
                                        isFirstBlade = true;
                                        print(nodeIndex, "Power Capping Policy", powerCappingDescription);
                                    } else {
                                        print("", "Power Capping Policy", powerCappingDescription);
                                    }
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // A non-zero sensor error marks the node as failing. It is added to
                        // errorbladeIPMap under an underscore label such as "Blade_A3_Node_2",
                        // which the download step uses in file names. Its versions and non-normal
                        // sensor lines are then printed.
                        if (nodeSensorInfo.error() != 0) {
                            IPMIInterfaceConfig config = new IPMIInterfaceConfig();
                            config.setIp(nodeSensorInfo.getBMCIP());
                            config.setUserName(nodeSensorInfo.getDecryptedUsername());
                            config.setPassword(nodeSensorInfo.getDecryptedPassword());
                            errorbladeIPMap.put(config, "Blade_" + NodeSensorInfo.getBladeIndex(i) + "_Node_" + (j + 1));
                            if (!isFirstBlade) {
                                isFirstBlade = true;
                                print(nodeIndex, "System Health", "Error");
                            } else {
                                print("", "System Health", "Error");
                            }

                            print("", "BMC Version", nodeSensorInfo.getBMCVer());
                            print("", "BIOS Version", nodeSensorInfo.getBIOSVer());
                            print("", "BMC Model", nodeSensorInfo.getModelName());

                            String line = null;

                            try {
                                if (bufferReader != null) {
                                    String name = "";
                                    while ((line = bufferReader.readLine()) != null) {
                                        // Keeps lines that mention neither "Normal" nor "N/A" and
                                        // have a second pipe-separated column. For "x | CPU Temp |
                                        // 95 | Critical", name is "CPU Temp" and the description
                                        // is "95 | Critical", everything after the second pipe.
                                        // With only one pipe, ordinalIndexOf returns -1 and the
                                        // whole line becomes the description.
                                        if (line.indexOf("Normal") == -1 && line.indexOf("N/A") == -1 && line.split("\\|").length > 1) {
                                            int second = StringUtils.ordinalIndexOf(line, "|", 2);
                                            name = line.split("\\|")[1].trim();
                                            line = line.substring(second + 1).trim();
                                            print("", name, line);
                                        }
                                    }
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
            // Runs after every slot is scanned, so it can use the filled sensorInfoArray and add
            // to the same two maps.
            diagInitial(ipmiCommand, sensorInfoArray, errorbladeIPMap, allBladeIPMap);
        } catch (IPMIException e) {
            e.printStackTrace();
        }
        map.put(errorBladeIP, errorbladeIPMap);
        map.put(allBladeIP, allBladeIPMap);
        return map;
    }

    /**
     * Second pass over the 28 slot codes, using the CMM's blade initialization register. A blade
     * whose node-0 query returns any non-zero byte has each of its four nodes checked. A node with
     * bit 1 clear and a non-zero flag byte is reported as "Initializing". If a node IP comes back,
     * the node joins errorbladeIPMap (and allBladeIPMap when downloadable) and its FRU serials are
     * printed; otherwise "Cannot get blade ip" is printed.
     */
    private void diagInitial(IPMICMMDiagCommand ipmiCommand, NodeSensorInfo[][] sensorInfoArray, Map<IPMIInterfaceConfig, String> errorbladeIPMap, Map<IPMIInterfaceConfig, String> allBladeIPMap) {

        // Codes 0xA1 to 0xAE, then 0xB1 to 0xBE. Position i is also the index into sensorInfoArray
        // and getBladeIndex below.
        byte[] bladeNameIndex = new byte[]{(byte) 0xA1, (byte) 0xA2, (byte) 0xA3, (byte) 0xA4, (byte) 0xA5, (byte) 0xA6, (byte) 0xA7, (byte) 0xA8, (byte) 0xA9, (byte) 0xAA, (byte) 0xAB, (byte) 0xAC, (byte) 0xAD, (byte) 0xAE, (byte) 0xB1, (byte) 0xB2, (byte) 0xB3, (byte) 0xB4, (byte) 0xB5, (byte) 0xB6, (byte) 0xB7, (byte) 0xB8, (byte) 0xB9, (byte) 0xBA, (byte) 0xBB, (byte) 0xBC, (byte) 0xBD, (byte) 0xBE};
        byte[] nodeNameIndex = new byte[]{(byte) 0x00, (byte) 0x01, (byte) 0x02, (byte) 0x03};

        NodeStatus nodeStatus = null;
        try {
            //get blade initialization register
            for (int i = 0; i < bladeNameIndex.length; i++) {
                // Node byte 0x00 serves as a blade-level probe; an all-zero raw answer skips the
                // whole blade.
                nodeStatus = ipmiCommand.checkBladeInitial(bladeNameIndex[i], (byte) 0x00);
                boolean nonZero = false;
                for (byte data : nodeStatus.getRaw()) {
                    if (0 != data) {
                        nonZero = true;
                        break;
                    }
                }
                if (nonZero) {
                    boolean bladeInitFlag = false;
                    for (int j = 0; j < nodeNameIndex.length; j++) {
                        nodeStatus = ipmiCommand.checkBladeInitial(bladeNameIndex[i], nodeNameIndex[j]);
                        // Renders the first byte as 8 binary digits, most significant first, so
                        // character 6 is bit 1 (value 0x02). For example, 0x05 gives "00000101"
                        // with '0' at position 6, so that node is examined. 0x02 gives "00000010"
                        // and is skipped.
                        String nodeFlagBit = String.format("%8s", Integer.toBinaryString(nodeStatus.getFirst() & 0xFF)).replace(' ', '0');
                        String secondBit = nodeFlagBit.substring(6, 7);

                        if (!"1".equalsIgnoreCase(secondBit)) {
                            String nodeIndex = "Blade " + NodeSensorInfo.getBladeIndex(i) + " Node " + (j + 1);
                            byte IPMBError = nodeStatus.getFlag();
                            if (0 != IPMBError) {
                                boolean bladeInitIPFlag = false;
                                bladeInitFlag = true;
                                // The IP query uses the blade code with a fixed node byte 0x01 for
                                // every j.
                                String ip = ipmiCommand.getSpecialCaseOfNodeIP(bladeNameIndex[i], (byte) 0x01);//Get Node IP
                                if (!"00.00.00.00".equalsIgnoreCase(ip)) {
                                    bladeInitIPFlag = true;
                                    print(nodeIndex, "System Health", "Initializing");
                                    // Without sensor data from diagBlade there are no credentials,
                                    // so the node gets only the "Initializing" row and the loop
                                    // moves to the next node.
                                    if (sensorInfoArray[i][j] == null) {
                                        continue;
                                    }
                                    print("", "BMC Version", sensorInfoArray[i][j].getBMCVer());

                                    IPMIInterfaceConfig config = new IPMIInterfaceConfig();
                                    config.setIp(sensorInfoArray[i][j].getBMCIP());
                                    config.setUserName(sensorInfoArray[i][j].getDecryptedUsername());
                                    config.setPassword(sensorInfoArray[i][j].getDecryptedPassword());

                                    errorbladeIPMap.put(config, "Blade_" + NodeSensorInfo.getBladeIndex(i) + "_Node_" + (j + 1));
                                    try {
                                        IPMIInterface ipmiInterface = getIPMIInterface(config);
                                        IPMICMMDiagCommand ipmiCMMDiagCommand = new IPMICMMDiagCommand(ipmiInterface);
                                        try {
                                            if (ipmiCMMDiagCommand.getDownloadStatus() == 1) {
                                                allBladeIPMap.put(config, nodeIndex);
                                            }
                                        } catch (Exception e) {

                                        }

                                        // FRU text is scanned for lines tagged "(PS)" and "(BS)"
                                        // that have a value after '='. The last match of each
                                        // wins, and a missing field prints as empty.
                                        IPMIFRUCommand ipmiFRUCommand = new IPMIFRUCommand(ipmiInterface);
                                        FRUInfo fruInfo = ipmiFRUCommand.getFRUData();
                                        if (fruInfo != null) {
                                            BufferedReader bufReader = new BufferedReader(new StringReader(fruInfo.toReadableStringForFRU1()));
                                            String line = null;
                                            String productSerial = "";
                                            String boardSerial = "";
                                            try {
                                                while ((line = bufReader.readLine()) != null) {
                                                    if (line.indexOf("(PS)") > -1 && line.split("=").length > 1) {
                                                        productSerial = line.split("=")[1].trim();
                                                    }
                                                    if (line.indexOf("(BS)") > -1 && line.split("=").length > 1) {
                                                        boardSerial = line.split("=")[1].trim();
                                                    }
                                                }
                                                print("", "Blade Product Serial", productSerial);
                                                print("", "Blade Board Serial", boardSerial);
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    } catch (Exception e2) {
                                        e2.printStackTrace();
                                    }
                                }

                                if (bladeInitFlag && !bladeInitIPFlag) {
                                    print(nodeIndex, "System Health", "Initializing");
                                    print("", "", "Cannot get blade ip");
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true when the BBP firmware check passes and throttling is reported, or when the CMM
     * reports it lacks remaining power; either case also prints a row. A failure in the BBP
     * queries is ignored silently, a failure in the power query is printed, and both count as not
     * throttling.
     */
    boolean diagThrottle(IPMICMMDiagCommand ipmiCommand) {
        boolean checkBBPFW = false;
        boolean isThrottle = false;
        try {
            checkBBPFW = ipmiCommand.getBBPFW();
            if (checkBBPFW) {
                if (ipmiCommand.isBBPThrottle()) {
                    print("Enclosure BBP", "Status", "BBP Throttle");
                    isThrottle = true;
                }
            }
        } catch (IPMIException e) {
        }

        try {
            boolean isRemainPower = ipmiCommand.isCMMRemainPower();
            if (!isRemainPower) {
                print("Enclosure Power", "Status", "CMM doesn't have enough Power");
                isThrottle = true;
            }
        } catch (IPMIException e) {
            e.printStackTrace();
        }
        return isThrottle;
    }

    /**
     * Prints the LED row, the CMM firmware revision and the model name, then hands the SDR lines
     * to checkFailSensor. The three-number revision form is used when isAMIX9GUID accepts the GUID
     * fetched for the CMM IP, or when usingAuxiliaryFWVesion is set. Null device info prints an
     * empty revision.
     */
    void cmmSensorReading(IPMICMMDiagCommand ipmiCommand, String status, ArrayList<String> sdrRecordList, IPMIInterfaceConfig config) {
        print("Enclosure LED", "Status", status);
        IPMIGlobalCommand ipmiGlobalCommand = new IPMIGlobalCommand(ipmiCommand.getIPMIInterface());
        DeviceInfo deviceInfo = ipmiGlobalCommand.getDevice();

        byte[] guid = IPMIMessagingCommand.getSystemGUIDByIP(config.getIp());
        String cmmFWVer = "";
        if (deviceInfo != null) {
            if (IPMIMessagingCommand.isAMIX9GUID(guid) || (deviceInfo.usingAuxiliaryFWVesion)) {
                cmmFWVer = deviceInfo.showFirmwareRevisionWith3rdVersionNumber();
            } else {
                cmmFWVer = deviceInfo.showFirmwareRevision();
            }
        }
        print("", "CMM Firmware Revision", cmmFWVer);

        // Start to get CMM Module Name
        IPMIFRUCommand ipmiFRUCommand = new IPMIFRUCommand(ipmiCommand.getIPMIInterface());

        FRUInfo fruInfo = null;
        try {
            // Reads FRU 1 for the CMM. On failure fruInfo stays null and an empty model row is
            // printed.
            fruInfo = ipmiFRUCommand.getFRUData((byte) 1);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        if (fruInfo == null) {
            print("", "CMM Model Name", "");
        } else {
            BufferedReader bufReader = new BufferedReader(new StringReader(fruInfo.toReadableStringForFRU1()));
            String line = null;
            String productModel = "";
            String productVersion = "";
            try {
                // The last line tagged "(PPM)" and the last tagged "(PV)" win. Values X and 2
                // print as "X v2"; missing fields print as " v".
                while ((line = bufReader.readLine()) != null) {
                    if (line.indexOf("(PPM)") > -1 && line.split("=").length > 1) {
                        productModel = line.split("=")[1].trim();
                    }
                    if (line.indexOf("(PV)") > -1 && line.split("=").length > 1) {
                        productVersion = line.split("=")[1].trim();
                    }
                }
                print("", "CMM Model Name", productModel + " v" + productVersion);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        checkFailSensor(sdrRecordList, ipmiCommand);
    }

    /**
     * Tests each SDR text line against three independent conditions, so one line can trigger more
     * than one branch: fan lines with "Fail" or "N/A", switch status lines, and PSU status lines
     * containing "Fail". Lines are expected in pipe-separated form, with the sensor name in the
     * second column after a ")".
     */
    void checkFailSensor(ArrayList<String> sdrRecordList, IPMICMMDiagCommand ipmiCommand) {

        IPMIMicroBladeOEMCommand ipmiMicroBladeOEMCommand = new IPMIMicroBladeOEMCommand(ipmiCommand.getIPMIInterface());
        IPMIFRUCommand ipmiFRUCommand = new IPMIFRUCommand(ipmiCommand.getIPMIInterface());
        for (String sdr : sdrRecordList) {
            if (sdr.indexOf("FAN") > -1) {
                if (sdr.indexOf("Fail") > -1 || sdr.indexOf("N/A") > -1) {
                    // Trace for "1 |(3) FAN1 | Fail |x": the name is the text after ")" in column
                    // 2, "FAN1". The status is what follows the second pipe, minus its first
                    // character, up to the last pipe, here "Fail ".
                    String[] strs = sdr.split("\\|");
                    String modelName = strs[1].substring(strs[1].indexOf(")") + 1).trim();
                    int second = StringUtils.ordinalIndexOf(sdr, "|", 2);
                    String status = sdr.substring(second + 1);
                    status = status.substring(1, status.lastIndexOf("|"));
                    print(modelName, "Status", status);
                }
            }

            if (validateSwitch(sdr)) {
                String[] strs = sdr.split("\\|");
                String switchIndex = strs[1].substring(strs[1].indexOf(")") + 1).trim();
                String swh = "Swh";
                // Takes the text between "Swh" and "Status": "SwhA1Status" gives "A1", the form
                // getSwitchInfo and switchType expect.
                switchIndex = switchIndex.substring(switchIndex.indexOf(swh) + swh.length(), switchIndex.indexOf("Status"));
                String status = strs[2].trim();
                // A status column that is not an integer is treated as any other value.
                int statusCode = -1;
                try { statusCode = Integer.parseInt(status); } catch (NumberFormatException e) { }
                // Codes 0 and 1 produce nothing. Every other code, including -1 from an unparsable
                // column, triggers the switch report.
                switch (statusCode) {
                    case 0:
                        break;
                    case 1:
                        break;
                    default:
                        getSwitchInfo(ipmiFRUCommand, ipmiMicroBladeOEMCommand, switchIndex);
                        break;
                }
            }

            if (validatePSU(sdr)) {
                if (sdr.indexOf("Fail") > -1) {
                    String[] strs = sdr.split("\\|");
                    String psuIndex = strs[1].substring(strs[1].indexOf(")") + 1).trim();
                    String swh = "PSU";
                    // Same extraction with "PSU": "PSUB2Status" gives "B2". The supply details are
                    // printed before its status row.
                    psuIndex = psuIndex.substring(psuIndex.indexOf(swh) + swh.length(), psuIndex.indexOf("Status"));
                    String status = strs[2].trim();
                    getPSUInfo(ipmiFRUCommand, ipmiMicroBladeOEMCommand, psuIndex);
                    print("", "Status", status);
                }
            }
        }
    }

    /**
     * Prints a firmware row and an FRU model row for one supply. A supply that is not present
     * prints a message and returns before the FRU read. An IPMIException on the supply query is
     * printed and the FRU part still runs. The FRU id comes from psuType.
     */
    void getPSUInfo(IPMIFRUCommand ipmiFRUCommand, IPMIMicroBladeOEMCommand ipmiMicroBladeOEMCommand, String psuIndex) {

        byte pIndex = (byte) PowerSupplyInfo.getIndex(psuIndex);
        try {
            PowerSupplyInfo powerSupplyInfo = ipmiMicroBladeOEMCommand.getPowerSupply(pIndex, (byte) 1);
            if (!powerSupplyInfo.isPresent()) {
                MOut.G().println("Power Supply " + psuIndex + " is not presented");
                return;
            }
            BufferedReader bufReader = new BufferedReader(new StringReader(powerSupplyInfo.toFormatedString()));
            String line = null;
            String FWVersion = "";
            try {
                while ((line = bufReader.readLine()) != null) {
                    // The match on "FW Version" is case-sensitive, and the last matching line's
                    // second pipe column wins.
                    if (line.indexOf("FW Version") > -1 && line.split("\\|").length > 1) {
                        FWVersion = line.split("\\|")[1].trim();
                    }
                }
                print("Power Supply " + psuIndex, "Power Supply Firmware Revision", FWVersion);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (IPMIException e) {
            e.printStackTrace();
        }

        // Unknown names map to 0, so FRU 0 is read in that case.
        int pusType = psuType(psuIndex);
        FRUInfo fruInfo = ipmiFRUCommand.getFRUData((byte) pusType);
        if (fruInfo == null) {
            MOut.G().println("FRU" + pusType + " is empty");
        } else {
            BufferedReader bufReader = new BufferedReader(new StringReader(fruInfo.toReadableStringForFRU1()));
            String line = null;
            String productModel = "";
            String productVersion = "";
            try {
                while ((line = bufReader.readLine()) != null) {
                    if (line.indexOf("(PPM)") > -1 && line.split("=").length > 1) {
                        productModel = line.split("=")[1].trim();
                    }
                    if (line.indexOf("(PV)") > -1 && line.split("=").length > 1) {
                        productVersion = line.split("=")[1].trim();
                    }
                }
                print("", "Product Model Name", productModel + " v" + productVersion);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same flow as getPSUInfo for a switch. The firmware row comes from lines containing "FW
     * version" with a lowercase v, and the FRU id comes from switchType. A failing FRU read here
     * is caught, leaving fruInfo null and printing "FRU<n> is empty". Model and version are
     * separated by a space rather than " v".
     */
    void getSwitchInfo(IPMIFRUCommand ipmiFRUCommand, IPMIMicroBladeOEMCommand ipmiMicroBladeOEMCommand, String switchIndex) {

        byte sIndex = (byte) SwitchInfo.getIndex(switchIndex);
        try {
            SwitchInfo switchInfo = ipmiMicroBladeOEMCommand.getSwitch(sIndex, (byte) 1);
            if (!switchInfo.isPresent()) {
                MOut.G().println("Switch " + switchIndex + " is not presented");
                return;
            }

            BufferedReader bufReader = new BufferedReader(new StringReader(switchInfo.toFormatedString()));
            String line = null;
            String FWVersion = "";
            try {
                while ((line = bufReader.readLine()) != null) {
                    if (line.indexOf("FW version") > -1 && line.split("\\|").length > 1) {
                        FWVersion = line.split("\\|")[1].trim();
                    }
                }
                print("Switch " + switchIndex, "Switch Firmware Revision", FWVersion);
            } catch (IOException e) {
            }

        } catch (IPMIException e1) {
            e1.printStackTrace();
        }

        int switchType = switchType(switchIndex);
        FRUInfo fruInfo = null;
        try {
            fruInfo = ipmiFRUCommand.getFRUData((byte) switchType);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        if (fruInfo == null) {
            MOut.G().println("FRU" + switchType + " is empty");
        } else {
            BufferedReader bufReader = new BufferedReader(new StringReader(fruInfo.toReadableStringForFRU1()));
            String line = null;
            String productModel = "";
            String productVersion = "";
            try {
                while ((line = bufReader.readLine()) != null) {
                    if (line.indexOf("(PPM)") > -1 && line.split("=").length > 1) {
                        productModel = line.split("=")[1].trim();
                    }
                    if (line.indexOf("(PV)") > -1 && line.split("=").length > 1) {
                        productVersion = line.split("=")[1].trim();
                    }
                }
                print("", "Switch Model Name", productModel + " " + productVersion);
            } catch (IOException e) {
            }
        }

    }

    /**
     * True when the line, with CR and LF removed, contains "Swh", one capital letter, one digit
     * and "Status" in a row, as in "SwhA1Status". The line breaks are stripped because '.' does
     * not match them and matches() must cover the whole string.
     */
    boolean validateSwitch(String sdr) {
        sdr = sdr.replace("\n", "").replace("\r", "");
        String swhREGEX = ".*Swh[A-Z][0-9]Status.*";
        Pattern swhPattern = Pattern.compile(swhREGEX);
        return swhPattern.matcher(sdr).matches();
    }

    /**
     * Same test with "PSU" plus a letter and a digit, as in "PSUB3Status".
     */
    boolean validatePSU(String sdr) {
        sdr = sdr.replace("\n", "").replace("\r", "");
        String swhREGEX = ".*PSU[A-Z][0-9]Status.*";
        Pattern swhPattern = Pattern.compile(swhREGEX);
        return swhPattern.matcher(sdr).matches();
    }

    /**
     * Maps PSU names A1 to A4 to FRU ids 7 to 10 and B1 to B4 to 11 to 14; any other name gives 0.
     * For example, "B2" gives 12.
     */
    int psuType(String psuName) {
        int type = 0;
        switch (psuName) {
            case "A1":
                type = 7;
                break;
            case "A2":
                type = 8;
                break;
            case "A3":
                type = 9;
                break;
            case "A4":
                type = 10;
                break;
            case "B1":
                type = 11;
                break;
            case "B2":
                type = 12;
                break;
            case "B3":
                type = 13;
                break;
            case "B4":
                type = 14;
                break;
        }
        return type;
    }

    /**
     * Maps switch names A1, A2, B1 and B2 to FRU ids 3 to 6; any other name gives 0.
     */
    int switchType(String switchName) {
        int type = 0;
        switch (switchName) {
            case "A1":
                type = 3;
                break;
            case "A2":
                type = 4;
                break;
            case "B1":
                type = 5;
                break;
            case "B2":
                type = 6;
                break;
        }
        return type;
    }


    /**
     * Appends one formatted row to the buffer, creating it on first use, and echoes the same row
     * when isShowLog is set. Empty arguments leave blank columns, which is how continuation rows
     * are drawn.
     */
    void print(String location, String status, String description) {
        if (stringBuilder == null) {
            stringBuilder = new StringBuilder();
        }
        stringBuilder.append(String.format(formatTemplate, location, status, description));
        if (isShowLog) {
            MOut.G().print(String.format(formatTemplate, location, status, description));
        }
    }

    /**
     * Buffers header lines with the three-column template (callers pass an empty description),
     * while the console echo uses the two-column template.
     */
    void printHeader(String location, String status, String description) {
        if (stringBuilder == null) {
            stringBuilder = new StringBuilder();
        }
        stringBuilder.append(String.format(formatTemplate, location, status, description));
        if (isShowLog) {
            MOut.G().print(String.format(formatHeaderTemplate, location, status, description));
        }
    }

    /**
     * Writes the whole buffer to fileName, replacing any existing file, and prints the path even
     * if writing failed. stringBuilder must be non-null; run ensures this by printing the header
     * rows first.
     */
    void writeToFile(String fileName) {

        File file = new File(fileName);
        BufferedWriter writer = null;
        try {
            writer = new BufferedWriter(new FileWriter(file));
            writer.write(stringBuilder.toString());
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        MOut.G().println("Analysis Result filepath: " + fileName);
    }

    /**
     * Opens a session for config through SessionControllerFactory, handing it a global command
     * created without an interface. Returns the interface that command holds afterwards, or null
     * if it has none. Exceptions from session setup reach the callers, which catch them.
     */
    public IPMIInterface getIPMIInterface(IPMIInterfaceConfig config) throws Exception {
        IPMIGlobalCommand ipmiGlobalCommand = new IPMIGlobalCommand(null);
        SessionControllerFactory.createSessionControllerWithAutomaticllyCheckPrivilege(config, ipmiGlobalCommand);
        if (ipmiGlobalCommand.getIPMIInterface() != null) {
            return ipmiGlobalCommand.getIPMIInterface();
        }
        return null;
    }
}
