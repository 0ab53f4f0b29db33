/*
 * Runs a health diagnosis of a blade enclosure over IPMI and builds a text report of failure rows
 * that is saved to a timestamped log file. `run` takes the enclosure LED reading and either
 * reports a pass or collects findings. It first checks enclosure and blade throttling
 * (`diagThrottle`, which ends in `diagBladeThrottle`) and PSU power state (`diagPSUOff`), then the
 * enclosure sensors (`cmmSensorReading`), then blade nodes (`diagBlade`, which ends in
 * `diagBladeInitial`). Every finding goes through `print` into the shared `list`, which
 * `writeToFile` joins at the end. `diagBladeThrottle` inserts a row at a fixed index of that list,
 * so the header and at least one data row must already be in it. Node-level commands open their
 * own sessions to node BMCs through `getIPMIInterface`.
 */
package com.velvera.ipmi.microblade.cmmdiag;

import com.velvera.ipmi.DeviceInfo;
import com.velvera.ipmi.FRUInfo;
import com.velvera.ipmi.GlobalDefine;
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
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import nn.pp.drvredir.ByteUtility;

import org.apache.commons.lang3.StringUtils;

/**
 * Each instance keeps per-run state (the row list and the header flag), so reusing one instance
 * for a second enclosure would write the earlier rows again.
 */
public class CMMDiagScenario {
	/**
	 * Row layout: location padded to 17 characters, reason padded to 30, then the description.
	 * Each row ends with a newline, so rows can be joined with no separator.
	 */
	static String formatTemplate = "  %-17s | %-30s | %s  \n";
	/**
	 * Two-column variant used only when header rows are echoed to the console.
	 */
	static String formatHeaderTemplate = "  %-17s | %-30s  \n";	
	/**
	 * When true, every recorded row is also printed to the console; when false, rows only reach
	 * the log file.
	 */
	boolean isShowLog = false;
	StringBuilder stringBuilder = null;
	/**
	 * Report rows in output order. `print` puts three header rows at indexes 0 to 2, and
	 * `diagBladeThrottle` relies on that when it inserts at index 4.
	 */
	List<String> list = new ArrayList<String>();
	/**
	 * Set by the first `print` call so the header is added once per instance.
	 */
	boolean isHeaderShown = false;
	/**
	 * Key strings of the two maps in the map that `diagBlade` returns.
	 */
	String errorBladeIP = "errorBladeIPMap";
	String allBladeIP = "allBladeIPMap";
	/**
	 * Turns on `System.out` traces in the throttle and power code.
	 */
	boolean isDebug = false;
	
	public CMMDiagScenario() {
	
	}
	
	/**
	 * Dispatches on the enclosure LED reading. A reading of -1 only explains why no reading was
	 * possible. A pass returns early with no log file. Every other outcome runs the enclosure, PSU
	 * and blade checks and then writes the log.
	 */
	public void run(IPMICMMDiagCommand ipmiCommand, byte discreteReading, ArrayList<String> sdrRecordList, IPMIInterfaceConfig config) {
		// -1 means no discrete reading was available. The firmware version is read only to choose
		// which advice to print.
		if (discreteReading == -1) {
			String cmmFWVer = getCMMFW(ipmiCommand, config);
			if ("".equals(cmmFWVer)) {
				MOut.G().println("Cannot read enclosure "+ config.getIp() +" health status and firmware version");
			} else {
				// Only the first character is taken as the major version. For example "2.10" gives
				// 2 and upgrade advice, while "3.05" gives 3 and advice to check the SDR.
				String firstDigit = cmmFWVer.substring(0, 1);
				int digit = Integer.parseInt(firstDigit);
				if(digit < 3) {
					MOut.G().println("Current firmware version is "+ cmmFWVer +", please upgrade enclousure "+ config.getIp() +"cmm firmware to support cmmdiag command");
				} else {
					MOut.G().println("Cannot read enclosure "+ config.getIp() +" health status for cmm firmawre version "+cmmFWVer+", please check CMM SDR and try again");
				}
			}
			// This path writes no log file and checks nothing else.
			return;
		}
		String ledStatus = "";
		String failReason = "Fail";
		// The non-short-circuit `|` makes both checks run, so both add their rows even when the
		// first one already found throttling.
		boolean isThrottling = diagThrottle(ipmiCommand) | diagPSUOff(ipmiCommand);
		switch (discreteReading) {
			case 0x00:
					// Normal LED and no throttling is the only pass. It bumps the shared pass
					// counter and returns before any file is written.
					if (!isThrottling) {
						MicroBladeCMMDiagCommand.passTest++;
						MOut.G().println("Pass");
						return;
					}
					ledStatus = "Normal but Blade Throttling";
				break;
			case 0x01:
					ledStatus = "Warning";
				break;
			case 0x02:
					ledStatus = "Critical";
				break;
			case 0x04:
					ledStatus = "Flashing";
				break;
			case 0x08:
					ledStatus = "Initializing";
				break;
			// Any other reading leaves `ledStatus` empty. The method still runs the sensor and
			// blade checks, prints an empty line and writes the file.
			default:
				if (isShowLog)
					MOut.G().println("Unknow");
				break;
		}
		// Reaching here with 0x00 means Normal LED with throttling, so the enclosure sensor
		// section is skipped and only the throttle and blade rows are reported.
		if (discreteReading != 0x00)
			cmmSensorReading(ipmiCommand, ledStatus, sdrRecordList, config);
		// The maps returned by `diagBlade` are not used here. Its rows reach the file through
		// `list`.
		diagBlade(ipmiCommand, isThrottling);
		MOut.G().println(ledStatus);
		// The name becomes "<ip>_<yyyy-MM-dd-HHmmss>_Diag_Result.log" in the working directory.
		// Two runs on the same IP within one second write to the same file.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-HHmmss");
		String dateString = format.format(new Date());
		String fileName = config.getIp() + "_"+ dateString +"_Diag_Result";
		writeToFile(fileName+".log");
	}
	
	/**
	 * Checks each of the eight PSU slots. It flags a mismatch between the run-time model name and
	 * the FRU model name, and a power status that means off. It returns true if any PSU was
	 * flagged and prints one labelled group of rows per flagged PSU.
	 */
	private boolean diagPSUOff(IPMICMMDiagCommand ipmiCommand) {
		boolean isThrottle = false;
		IPMIMicroBladeOEMCommand ipmiMicroBladeOEMCommand = new IPMIMicroBladeOEMCommand(ipmiCommand.getIPMIInterface());
		String psuModeName = "";
		String psuRealModelName = "";
		String psuIndex = "";
		// The flat PSU index is i*4+j. For example i=1, j=2 gives index 6, FRU id 13, location
		// byte 0x0c and sub-location 0x74.
		byte[] psuLocation = new byte[] {0x0b, 0x0c};
		byte[] psuSubLocation = new byte[] {0x70, 0x72, 0x74, 0x76};
		try {
			//ps[0-3] = A[1-4], ps[4-7] = B[1-4] 
			for (int i = 0; i < psuLocation.length; i++) {
				for (int j = 0; j < psuSubLocation.length; j++) {
					// psuModeName, psuRealModelName and psuIndex are reset per PSU, and absent
					// PSU slots are skipped.
					PowerSupplyInfo powerSupplyInfo = ipmiMicroBladeOEMCommand.getPowerSupply((byte) ((i*psuSubLocation.length)+j), (byte) 0x01);
					if (!powerSupplyInfo.isPresent())
						continue;
					psuModeName = "";
					psuRealModelName = "";
					psuIndex = "";
					BufferedReader bufReader = null;
					if (powerSupplyInfo.isPresent()) {
						bufReader = new BufferedReader( new StringReader( powerSupplyInfo.toFormatedString() ) );
						String line = null;
						while( (line = bufReader.readLine()) != null ) {
							// The label is the second pipe-separated field of a line mentioning
							// "Power Supply". If several lines match, the last one wins.
							if (line.indexOf("Power Supply") > -1 && line.split("\\|").length > 1) {
								psuIndex = line.split("\\|")[1].trim();
							}
						}
						psuModeName = powerSupplyInfo.getModelName().trim();
						try { bufReader.close(); } catch (IOException ex) { }
					}
					IPMIFRUCommand ipmiFRUCommand = new IPMIFRUCommand(ipmiCommand.getIPMIInterface());
					FRUInfo fruInfo = null;
					try {
						// FRU ids run from 7 to 14, the same ids that `psuType` returns for A1 to
						// B4.
						fruInfo = ipmiFRUCommand.getFRUData((byte)(7 + (i*4 + j)));
					}
					catch (Exception e1) {
						// A failed FRU read leaves `fruInfo` null, so the FRU model stays "" and
						// any non-empty run-time name then counts as a mismatch.
						MOut.G().print("Can't get FRU data");
					}
					if (fruInfo != null) {
						bufReader = new BufferedReader( new StringReader( fruInfo.toReadableStringForFRU1() ) );
						String line = null;
						try {
							while( (line = bufReader.readLine()) != null ) {
								if (line.indexOf("(PPM)") > -1 && line.split("=").length > 1) {
									psuRealModelName = line.split("=")[1].trim();
								}
							}
						}
						catch (IOException ex) {}
						try { bufReader.close(); } catch (IOException ex) { }
					}
					boolean psuHead = false;
					// The comparison ignores case. A run-time name and a FRU name that are both
					// empty count as consistent.
					if (!psuModeName.equalsIgnoreCase(psuRealModelName)) {
						isThrottle = true;
						psuHead = true;
						print(psuIndex, "Model Name Inconsistent", "run-time model name " + psuModeName + ", fru reading is " + psuRealModelName);
					}
					byte psuStatus = 0x00;
					try {
						psuStatus = ipmiCommand.getPSUStatus(psuLocation[i], psuSubLocation[j]);
						// Status 0x00 or 0x03 counts as power off. Other values pass. A failed
						// status read is ignored and does not count as off.
						if (psuStatus == 0x00 || psuStatus == 0x03) {
							isThrottle = true;
							// The PSU label goes only on the first row of its group, so a
							// model-mismatch row takes it and the power row then has an empty
							// location.
							if (!psuHead) {
								print(psuIndex, "Power Status", "Power Off");
							} else {
								print("", "Power Status", "Power Off");
							}
						}
					}
					catch (Exception e) {}
				}
			}
		} catch (IPMIException e) {
			MOut.G().println("Get PSU info fail");
		} catch (IOException e) {
			if (GlobalDefine.SMCIPMITOOL_DEBUG_LEVEL > 0) e.printStackTrace();
		}
		return isThrottle;
	}
	
	/**
	 * Packs the listed files into "<fileName>.zip" and deletes the originals after the archive is
	 * closed. A null or empty list does nothing.
	 */
	private void zipFiles(List<String> totalList, String fileName) {
		if (totalList != null && totalList.size() > 0) {
			try {
				FileOutputStream fos = new FileOutputStream(fileName+".zip");
				ZipOutputStream zipOut = new ZipOutputStream(fos);
				for (String srcFile : totalList) {
					File fileToZip = new File(srcFile);
					FileInputStream fis = new FileInputStream(fileToZip);
					// Entries use only the base name, so directories are dropped. Two sources with
					// the same base name make `putNextEntry` throw a `ZipException`, which the
					// catch below handles.
					ZipEntry zipEntry = new ZipEntry(fileToZip.getName());
					zipOut.putNextEntry(zipEntry);
					byte[] bytes = new byte[1024];
					int length;
					while((length = fis.read(bytes)) >= 0) {
						zipOut.write(bytes, 0, length);
					}
					fis.close();
				}
				zipOut.close();
				fos.close();
				// Deletion runs only after both streams closed without error. An `IOException`
				// anywhere above jumps to the catch and keeps every source file.
				for (String srcFile : totalList) {
					File file = new File(srcFile);
					file.delete();
				}
				MOut.G().println("Zip all trouble shooting files into: "+fileName+".zip");
			} catch (IOException e) {
				if (GlobalDefine.SMCIPMITOOL_DEBUG_LEVEL > 0) e.printStackTrace();
			}
		}
	}
	
	//download files that are already available on the blades
	private List<String> preCheckDownload(IPMICMMDiagCommand ipmiCommand, Map<IPMIInterfaceConfig, String> bladeIPMap) {
		// For each node in the map, opens a session and downloads its existing troubleshooting
		// file when the status query reports one is available. It returns the local file names.
		List<String> logList = new ArrayList<String>();
		try {
			for (Map.Entry<IPMIInterfaceConfig, String> entry : bladeIPMap.entrySet()) {
				IPMIInterface ipmiInterface = getIPMIInterface(entry.getKey());
				IPMICMMDiagCommand ipmiCMMDiagCommand = new IPMICMMDiagCommand(ipmiInterface);
				// Only status 0x01 triggers a download. Other nodes are skipped without a message.
				if (ipmiCMMDiagCommand.getDownloadStatus() == 0x01) {
					IPMIBMCFileCommand ipmiBMCFileCommand = new IPMIBMCFileCommand(ipmiInterface);
					String filename = "Pre_download_"+entry.getValue()+"_"+ entry.getKey().getIp() +".log";
					// Spaces become underscores, so the label "Blade A1 Node 1" yields
					// "Pre_download_Blade_A1_Node_1_<ip>.log".
					filename = filename.replaceAll(" ", "_");
					boolean result = ipmiBMCFileCommand.generalFileDownload(Byte.parseByte("19"), filename, false, false);
					// A failed download prints a message and leaves that name out of the list.
					if(!result) {
						MOut.G().println("Download fail from " + entry.getKey().getIp() + " " + entry.getValue());
						continue;
					}
					logList.add(filename);
				}
			}
			return logList;
		} catch (Exception e) {
			if (GlobalDefine.SMCIPMITOOL_DEBUG_LEVEL > 0) e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * For each node, asks for a troubleshooting file to be generated and downloads it from the
	 * node when the request is accepted. It returns the names of the files that downloaded.
	 */
	private List<String> generateFileDownload(String cmmIP, IPMICMMDiagCommand ipmiCommand, Map<IPMIInterfaceConfig, String> bladeIPMap) {
		List<String> logList = new ArrayList<String>();
		String bladeName = "";
		try {
			for (Map.Entry<IPMIInterfaceConfig, String> entry : bladeIPMap.entrySet()) {
				bladeName = entry.getValue();
				// The generate request goes through the passed-in command object, once per map
				// entry, before any session to the node is opened.
				byte genereateReuslt = ipmiCommand.generateTroubleShooting((byte)0x02);
				// 0x00 means accepted, so the file is fetched. 0xC0 means the node is already
				// generating. Any other code falls through to the generic message below.
				if (genereateReuslt == 0x00) {
					IPMIInterface ipmiInterface = getIPMIInterface(entry.getKey());
					IPMIBMCFileCommand ipmiBMCFileCommand = new IPMIBMCFileCommand(ipmiInterface);
					String filename = "Cur_download_"+entry.getValue()+"_"+ entry.getKey().getIp() +".log";
					filename = filename.replaceAll(" ", "_");	
					boolean result = ipmiBMCFileCommand.generalFileDownload(Byte.parseByte("19"), filename, false, false);
					if(!result) {
						MOut.G().println("Trouble shooting file is not ready for " + entry.getKey().getIp() + " " + entry.getValue());
						continue;
					}
					logList.add(filename);
					// Skips the generic "not 00 or C0" message, which is meant only for
					// unrecognised codes.
					continue;
				} else if (genereateReuslt == (byte)0xC0) {
					MOut.G().println("Blade is generating now, Cannot Re-generate trouble shooting for CMM " + cmmIP + " " + entry.getValue());
					MOut.G().println("Please check blade web directly");
					continue;
				}
				MOut.G().println("Generate result is not 00 or C0 for CMM " + cmmIP + " " + entry.getValue());
				MOut.G().println("Please check blade web directly");
			}
			return logList;
		} catch (NumberFormatException e) {
			;
		} catch (IPMIException e) {
			MOut.G().println("Cannot Generate trouble shooting for CMM " + cmmIP + " " + bladeName);
		} catch (Exception e) {
			
		}
		return null;
	}
	
	/**
	 * Walks all 28 blade slots and 4 nodes per slot. For each present, initialized node it records
	 * availability for download. When throttling was found it checks CPU temperatures, and for
	 * nodes with an error code it prints full details. It ends by checking initialization through
	 * `diagBladeInitial`.
	 */
	private Map<String, Map<IPMIInterfaceConfig, String>> diagBlade(IPMICMMDiagCommand ipmiCommand, boolean isThrottling) {
		IPMIMicroBladeOEMCommand ipmiMicroBladeOEMCommand = new IPMIMicroBladeOEMCommand(ipmiCommand.getIPMIInterface());
		// A [blade][node] grid filled for the nodes that are scanned. Skipped nodes stay null.
		NodeSensorInfo[][] sensorInfoArray = new NodeSensorInfo[28][4];
		Map<IPMIInterfaceConfig, String> errorbladeIPMap = new HashMap<IPMIInterfaceConfig, String>();
		Map<IPMIInterfaceConfig, String> allBladeIPMap = new HashMap<IPMIInterfaceConfig, String>();
		Map<String, Map<IPMIInterfaceConfig, String>> map = new HashMap<String, Map<IPMIInterfaceConfig, String>>();
		try {
			for (int i=0 ;i< 28; i++) {
				//only nodes of a present blade are checked
				BladeRemoteInfo bladeRemoteInfo = ipmiMicroBladeOEMCommand.getBladeRemoteInfo((byte) i);
				for (int j=0; j<4;j++) {
					try {
					NodeStatusInfo nodeStatusInfo = ipmiMicroBladeOEMCommand.getNodeStatus((byte) i, (byte) j);
					// `getNodeStatus` is called before the presence check, so an absent blade
					// still costs one query per node. An `IPMIException` from that query goes to
					// the per-node catch.
					if (!nodeStatusInfo.initialized() || !bladeRemoteInfo.isPresent())
						continue;
					boolean isFirstBlade = false;
					NodeSensorInfo nodeSensorInfo = ipmiMicroBladeOEMCommand.getNodeSensor((byte) i, (byte) j);
					BufferedReader bufferReader = null;
					bufferReader = new BufferedReader( new StringReader( nodeSensorInfo.sBEntity.toFormatedString() ));
					sensorInfoArray[i][j] = nodeSensorInfo;
					// Label used in the report, for example "Blade A1 Node 2". The node number is
					// j+1, so it starts at 1.
					String nodeIndex = "Blade " + NodeSensorInfo.getBladeIndex(i)+" Node "+ (j+1);
					IPMIInterfaceConfig ipmiConfig = new IPMIInterfaceConfig();
					ipmiConfig.setIp(nodeSensorInfo.getBMCIP());
					ipmiConfig.setUserName(nodeSensorInfo.getDecryptedUsername());
					ipmiConfig.setPassword(nodeSensorInfo.getDecryptedPassword());
					IPMIInterface precheckInterface = null;
					try {
						// A separate session is opened to the node's own BMC with the credentials
						// from its sensor record. A failure is only traced at debug level and
						// keeps the node out of `allBladeIPMap`.
						precheckInterface = getIPMIInterface(ipmiConfig);
						IPMICMMDiagCommand ipmiCMMDiagCommand = new IPMICMMDiagCommand(precheckInterface);
						if (ipmiCMMDiagCommand.getDownloadStatus() == 0x01) {
							allBladeIPMap.put(ipmiConfig, nodeIndex);
						}
					} catch (Exception e2) {
						if (GlobalDefine.SMCIPMITOOL_DEBUG_LEVEL > 0) e2.printStackTrace();
					}
					//Get CPU temperature
					byte bladeLocation = 0x00;
					byte nodeLocation = 0x00;
						// Builds the blade location byte from the label. The letter sets the high
						// nibble (A gives 0xa0, B gives 0xb0) and the decimal number, rewritten in
						// hex, sets the low nibble. For example "A10" gives 10, then "a", then
						// 0x0a, then 0xaa, and "B3" gives 0xb3. Any other letter leaves 0x00.
						String nodeLocation1 = NodeSensorInfo.getBladeIndex(i).substring(0, 1);
						String nodeLocation2 = NodeSensorInfo.getBladeIndex(i).substring(1);
						if (nodeLocation1.equalsIgnoreCase("a")) {
							String hex1 = Integer.toHexString(Integer.parseInt(nodeLocation2));
							byte hex2 = Byte.parseByte(hex1, 16);
							byte hexFor0xAx = (byte)0xa0;
							bladeLocation =  (byte) (hexFor0xAx + hex2);
						} else if (nodeLocation1.equalsIgnoreCase("b")) {
							String hex1 = Integer.toHexString(Integer.parseInt(nodeLocation2));
							byte hex2 = Byte.parseByte(hex1, 16);
							byte hexFor0xBx = (byte)0xb0;
							bladeLocation =  (byte) (hexFor0xBx + hex2);
						}
						// The switch maps j to the same value 0..3.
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
					// CPU temperatures are checked only when enclosure-level throttling was found,
					// and each check opens another session to the node.
					if (isThrottling) {
						IPMIInterfaceConfig config = new IPMIInterfaceConfig();
						config.setIp(nodeSensorInfo.getBMCIP());
						config.setUserName(nodeSensorInfo.getDecryptedUsername());
						config.setPassword(nodeSensorInfo.getDecryptedPassword());
						try {
							IPMIInterface ipmiInterface = getIPMIInterface(config);
							IPMICMMDiagCommand ipmiBladeCommand = new IPMICMMDiagCommand(ipmiInterface);
							CMMDiagCpuTemp[] cpus = ipmiBladeCommand.isCPUsHighCT();
							for (int k = 0; k < cpus.length; k++) {
								if (cpus[k].isHighCT) {
									// `isFirstBlade` makes the node label appear only on the
									// node's first row. Later rows use an empty location.
									if (!isFirstBlade) {
										isFirstBlade = true;
										print(nodeIndex ,"CPU"+(k+1)+"Thermal", "CPU Temperature is "+cpus[k].getTemperature());
									} else {
										print("" ,"CPU"+(k+1)+"Thermal", "CPU Temperature is "+cpus[k].getTemperature());
									}
								}
							}
						} catch (Exception e) {
							if (GlobalDefine.SMCIPMITOOL_DEBUG_LEVEL > 0) MOut.G().println(e.getMessage());
						}
					}
					
					// A node with error code 0 ends here, after the optional temperature check.
					// Only nodes with a non-zero code get detail rows and an entry in
					// `errorbladeIPMap`.
					if (nodeSensorInfo.error() == 0 ){
						try { if (bufferReader != null) bufferReader.close(); } catch (IOException ex) { }
						continue;
					}
					IPMIInterfaceConfig config = new IPMIInterfaceConfig();
					config.setIp(nodeSensorInfo.getBMCIP());
					config.setUserName(nodeSensorInfo.getDecryptedUsername());
					config.setPassword(nodeSensorInfo.getDecryptedPassword());	
					// The value uses underscores, for example "Blade_A1_Node_1", while the printed
					// label uses spaces.
					errorbladeIPMap.put(config, "Blade_"+NodeSensorInfo.getBladeIndex(i)+"_Node_"+(j+1));
					if (!isFirstBlade) {
						isFirstBlade = true;
						print(nodeIndex ,"System Health","Error");
					} else {
						print("" ,"System Health","Error");
					}
					print("" ,"BMC Version",nodeSensorInfo.getBMCVer());
					print("" ,"BIOS Version",nodeSensorInfo.getBIOSVer());
					print("" ,"BMC Model", nodeSensorInfo.getModelName());
					// The location bytes are computed above for every node, so the CPLD
					// version is read for this node's location.
					byte[] cpldData = ipmiCommand.getBladeCPLDVersion(bladeLocation, nodeLocation);
					String cpldVersion = "";
					// The version is bytes 3, 2 and 1 joined with dots, in that order. A reply of
					// 3 bytes or fewer leaves it empty.
					if (cpldData.length > 3) {
						cpldVersion = ByteUtility.byteToHex(cpldData[3])+"."+ByteUtility.byteToHex(cpldData[2])+"."+ByteUtility.byteToHex(cpldData[1]);
					}
					print("" ,"CPLD Version", cpldVersion);
					FRUInfo fruInfo = null;
					try {
						IPMIInterface ipmiInterface = getIPMIInterface(config);
						IPMIFRUCommand ipmiFRUCommand = new IPMIFRUCommand(ipmiInterface);
						fruInfo = ipmiFRUCommand.getFRUData();
					}
					catch (Exception e1) {
						MOut.G().println("Get FRU data fail");
					}
					if (fruInfo != null) {
						getSerialFromFRU(fruInfo);
					}
				    String line = null;
				    try {
				    	String name = "";
					    if(bufferReader != null) {
						    while(( line = bufferReader.readLine()) != null ) {
						    	// Keeps sensor lines that contain neither "Normal" nor "N/A" and
						    	// that have a pipe field after the first.
						    	if (line.indexOf("Normal") == -1 && line.indexOf("N/A") == -1 && line.split("\\|").length > 1) {
						    		// For a line "x | CPU Temp | 95 | Critical", the name is "CPU
						    		// Temp" and the description is "95 | Critical", everything
						    		// after the second pipe.
						    		int second = StringUtils.ordinalIndexOf(line, "|", 2);
						   			name = line.split("\\|")[1].trim();
						   			line = line.substring(second+1).trim();
					    		 	print("", name, line); 
						    	} 
					    	}
					    }
				    } catch (IOException  e) {
				    	if (GlobalDefine.SMCIPMITOOL_DEBUG_LEVEL > 0) e.printStackTrace();
				    }
					try { if (bufferReader != null) bufferReader.close(); } catch (IOException ex) { }
					} catch (IPMIException e) {
						MOut.G().println("Get blade node info fail");
						if (GlobalDefine.SMCIPMITOOL_DEBUG_LEVEL > 0) e.printStackTrace();
					}
				}
			}
			// Runs only when the slot loop finishes. An `IPMIException` from `getBladeRemoteInfo`
			// jumps past it to the outer catch.
			diagBladeInitial(ipmiCommand, sensorInfoArray, errorbladeIPMap, allBladeIPMap);
		} catch (IPMIException e) {
			if (GlobalDefine.SMCIPMITOOL_DEBUG_LEVEL > 0) e.printStackTrace();
		}
		// The map always holds both keys, even when the scan failed and the maps are empty.
		map.put(errorBladeIP, errorbladeIPMap);
		map.put(allBladeIP, allBladeIPMap);
		return map;
	}
	
	/**
	 * Asks the enclosure controller about each blade's node initialization state. For each node
	 * whose status flag is non-zero, it reports "Initializing" together with the node IP cached by
	 * the controller, or a note that none is known. When an IP is known it also reads the node's
	 * firmware and serials directly.
	 */
	private void diagBladeInitial(IPMICMMDiagCommand ipmiCommand, NodeSensorInfo[][] sensorInfoArray, Map<IPMIInterfaceConfig, String> errorbladeIPMap, Map<IPMIInterfaceConfig, String> allBladeIPMap) {
		// 28 address bytes: 0xa1 to 0xae and then 0xb1 to 0xbe. The loop index i is passed to
		// `NodeSensorInfo.getBladeIndex` the same way as in `diagBlade`.
		byte[] bladeNameIndex = new byte[]{(byte)0xa1,(byte)0xa2,(byte)0xa3,(byte)0xa4,(byte)0xa5,(byte)0xa6,(byte)0xa7,(byte)0xa8,(byte)0xa9,(byte)0xaa,(byte)0xab,(byte)0xac,(byte)0xad,(byte)0xae,
		(byte)0xb1,(byte)0xb2,(byte)0xb3,(byte)0xb4,(byte)0xb5,(byte)0xb6,(byte)0xb7,(byte)0xb8,(byte)0xb9,(byte)0xba,(byte)0xbb,(byte)0xbc,(byte)0xbd,(byte)0xbe};
		byte[] nodeNameIndex = new byte[] {0x00,0x01,0x02,0x03};
		NodeStatus nodeStatus = null;
		byte[] nodesPresent = null;
		int nodeLength = 4;
		for (int i=0 ;i< bladeNameIndex.length; i++) {
			try {
				nodesPresent = ipmiCommand.checkNodesPresent(bladeNameIndex[i], (byte)0x01);
				// A blade counts as present when the first reply byte is 1. The node count is the
				// low three bits of the second byte, so 0x04 gives 4. With no second byte, the
				// count left from before is used, which starts at 4.
				if (nodesPresent != null && nodesPresent[0] == 1) {
					if (nodesPresent.length >= 2)
						nodeLength = nodesPresent[1] & 0x07;
					boolean bladeInitFlag = false;
					for (int j=0 ;j < nodeLength; j++) {
						try {
							nodeStatus = ipmiCommand.checkBladeInitial(bladeNameIndex[i], nodeNameIndex[j]);
							// Pads the first status byte to eight binary digits. Character 6 is
							// bit 1, so 0x02 gives "00000010" and the node is skipped, while 0x05
							// gives "00000101" and the node is checked.
							String nodeFlagBit = String.format("%8s", Integer.toBinaryString(nodeStatus.getFirst() & 0xFF)).replace(' ', '0');
							String secondBit = nodeFlagBit.substring(6, 7);
							if ("1".equalsIgnoreCase(secondBit)) {
								continue;
							}
							String nodeIndex = "Blade " + NodeSensorInfo.getBladeIndex(i)+" Node "+ (j+1);
							byte IPMBError = nodeStatus.getFlag();
							// Only a non-zero flag leads to a report for this node.
							if (0x00 != IPMBError) {
								boolean bladeInitIPFlag = false;
								bladeInitFlag = true;
								String ip = "0.0.0.0";
								byte[] data = null;
								try {
									data = ipmiCommand.getSpecialCaseOfNodeIP(bladeNameIndex[i], (byte)1);
									ip = (data[j*256+8]&0xFF)+"."+(data[j*256+9]&0xFF)+"."+(data[j*256+10]&0xFF)+"."+(data[j*256+11]&0xFF);
								} catch (Exception e) {
									MOut.G().println("Parse Node IP from cmm fail");
									if (GlobalDefine.SMCIPMITOOL_DEBUG_LEVEL > 0) e.printStackTrace();
								}
								if (!"0.0.0.0".equalsIgnoreCase(ip)) {
									bladeInitIPFlag = true;
									IPMIInterface ipmiInterface = null;
									print(nodeIndex ,"System Health","Initializing");
									print("","","CMM cached Blade ip is "+ip);
									try {
										// Uses fixed credentials written in the code, not a sensor
										// record. The node goes into `errorbladeIPMap` before
										// connecting, so it stays listed even if the session
										// fails. Any error in this block is dropped without a
										// message.
										IPMIInterfaceConfig config = new IPMIInterfaceConfig();
										config.setIp(ip);
										config.setUserName("ADMIN");
										config.setPassword("ADMIN");	
										errorbladeIPMap.put(config, "Blade_"+NodeSensorInfo.getBladeIndex(i)+"_Node_"+(j+1));
										ipmiInterface = getIPMIInterface(config);
										IPMICMMDiagCommand ipmiNodeCommand = new IPMICMMDiagCommand(ipmiInterface);
										String bladeBMCVersion = getCMMFW(ipmiNodeCommand, config);
										if(bladeBMCVersion != null) {
											print("","Blade Firmware Revision",bladeBMCVersion);
										}
										// get FRU 
										IPMIFRUCommand ipmiFRUCommand = new IPMIFRUCommand(ipmiInterface);
										FRUInfo fruInfo = ipmiFRUCommand.getFRUData();
										if (fruInfo != null)
											getSerialFromFRU(fruInfo);
									} catch (Exception e) {
									}
								}
								// `bladeInitFlag` was just set for this node, so this prints
								// whenever no cached IP was found.
								if (bladeInitFlag && !bladeInitIPFlag) {
									print(nodeIndex,"System Health","Initializing");
									print("","","CMM cannot get blade ip");
								}
							}
						} catch (Exception e) {
							if (GlobalDefine.SMCIPMITOOL_DEBUG_LEVEL > 0) e.printStackTrace();
						}						
					}
				}
			} catch (Exception ex) {
				if (GlobalDefine.SMCIPMITOOL_DEBUG_LEVEL > 0) ex.printStackTrace();
			}
		}
	}
	
	/**
	 * Checks the enclosure battery backup state and the remaining power, then every blade through
	 * `diagBladeThrottle`. It returns true if any of these checks found throttling.
	 */
	boolean diagThrottle(IPMICMMDiagCommand ipmiCommand) {
		boolean isThrottle = false;
		String bbpFW = "";
		// Get bbp FW first
		// check BBP Throttle
		byte[] bbpFWByte = null;
		try {
			bbpFWByte = ipmiCommand.getBBPFW();
			// Only 2- or 4-byte replies are accepted. For any other length even the throttle query
			// is skipped. In a 4-byte reply, byte 2 equal to 0x01 adds the suffix "A" to the
			// two-part version.
			if (bbpFWByte.length == 4 || bbpFWByte.length == 2) {
				if (bbpFWByte.length == 2) {
					bbpFW = (ByteUtility.byteToHex(bbpFWByte[0])+"."+ByteUtility.byteToHex(bbpFWByte[1]));
				} else {
					if (bbpFWByte[2] == 0x01) {
						bbpFW = (ByteUtility.byteToHex(bbpFWByte[0])+"."+ByteUtility.byteToHex(bbpFWByte[1])+"A");
					}else {
						bbpFW = (ByteUtility.byteToHex(bbpFWByte[0])+"."+ByteUtility.byteToHex(bbpFWByte[1]));
					}
				}
				if (ipmiCommand.isBBPThrottle()) {
					print("Enclosure BBP", "Status", "BBP Throttle");
					print("", "BBP Version", bbpFW);
					isThrottle = true;
				}
			}
		} catch (IPMIException e) {
			if (GlobalDefine.SMCIPMITOOL_DEBUG_LEVEL > 0)
				MOut.G().println("Get BBP version/Throttle fail");
		}
		// Check CMM remaining power
		try {
			// A false answer means the controller lacks power, which counts as throttling.
			boolean isRemainPower = ipmiCommand.isCMMRemainPower();
			if (!isRemainPower) {
				print("Enclosure Power", "Status", "CMM doesn't have enough Power");
				isThrottle = true;
			}
		} catch (IPMIException e) {
			MOut.G().println("Get CMM remain power fail");
		}
		// Always runs, whatever the earlier checks found, so its rows are always recorded.
		boolean isBladeThrottle = diagBladeThrottle(ipmiCommand);
		return isThrottle | isBladeThrottle;
	}
	
	/**
	 * For every present blade and initialized node, reads the controller's throttle byte, power
	 * capping and the node CPLD or GPIO registers, and prints one row per throttle cause found.
	 * For throttled nodes it adds version and serial rows. It also records the enclosure total
	 * power and the present-blade count.
	 */
	boolean diagBladeThrottle(IPMICMMDiagCommand ipmiCommand) {
		boolean isThrottle = false;
		boolean isBladeThrottle = false;
		int totalConsumed = getTotalPowerComsumption(ipmiCommand);
		int availableBlade = 0;
		// This row must be recorded before the insert at index 4 at the end. With the three header
		// rows it guarantees the list holds at least four entries.
		print("Enclosure", "Total Power Consumption", totalConsumed+"W");
		IPMIMicroBladeOEMCommand ipmiMicroBladeOEMCommand = new IPMIMicroBladeOEMCommand(ipmiCommand.getIPMIInterface());
		NodeSensorInfo[][] sensorInfoArray = new NodeSensorInfo[28][4];
		Map<IPMIInterfaceConfig, String> errorbladeIPMap = new HashMap<IPMIInterfaceConfig, String>();
		Map<IPMIInterfaceConfig, String> allBladeIPMap = new HashMap<IPMIInterfaceConfig, String>();
		try {
			for (int i=0 ;i< 28; i++) {
				//only present blades are checked
				BladeRemoteInfo bladeRemoteInfo = ipmiMicroBladeOEMCommand.getBladeRemoteInfo((byte) i);
				// `availableBlade` counts present blades, not nodes.
				if (!bladeRemoteInfo.isPresent())
					continue;
				availableBlade++;
				for (int j=0; j<4;j++) {
					// Reset for each node so that one node's throttling does not print detail rows
					// for the next. `isThrottle` keeps the overall result.
					isBladeThrottle = false;
					NodeStatusInfo nodeStatusInfo = ipmiMicroBladeOEMCommand.getNodeStatus((byte) i, (byte) j);
					if (!nodeStatusInfo.initialized())
						continue;
					boolean isFirstBlade = false;
					NodeSensorInfo nodeSensorInfo = ipmiMicroBladeOEMCommand.getNodeSensor((byte) i, (byte) j);
					sensorInfoArray[i][j] = nodeSensorInfo;
					String nodeIndex = "Blade " + NodeSensorInfo.getBladeIndex(i)+" Node "+ (j+1);
					if (isDebug) {
						System.out.println("===========================");
						System.out.println(nodeIndex);
					}
					
					try {
						byte bladeLocation = 0x00;
						byte nodeLocation = 0x00;
						String nodeLocation1 = NodeSensorInfo.getBladeIndex(i).substring(0, 1);
						String nodeLocation2 = NodeSensorInfo.getBladeIndex(i).substring(1);
						if (nodeLocation1.equalsIgnoreCase("a")) {
							String hex1 = Integer.toHexString(Integer.parseInt(nodeLocation2));
							byte hex2 = Byte.parseByte(hex1, 16);
							byte hexFor0xAx = (byte)0xa0;
							bladeLocation =  (byte) (hexFor0xAx + hex2);
						} else if (nodeLocation1.equalsIgnoreCase("b")) {
							String hex1 = Integer.toHexString(Integer.parseInt(nodeLocation2));
							byte hex2 = Byte.parseByte(hex1, 16);
							byte hexFor0xBx = (byte)0xb0;
							bladeLocation =  (byte) (hexFor0xBx + hex2);
						}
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
						//check blade throttle and lock bit
						byte throttle = ipmiCommand.getBladeThrottle(bladeLocation, nodeLocation);
						// Bit 0x40 is throttling and bit 0x20 is the lock. Bits 1 and 2 hold the
						// health code. For example 0x62 has both flags set and health 0x02, which
						// maps to Initializing.
						byte throttleBit = (byte) (throttle & 0x40);
						byte throttleLockBit = (byte) (throttle & 0x20);
						//check blade health
						byte bladeHealthBit = (byte) (throttle & 0x06);
						String bladeHeath = "";
						switch (bladeHealthBit) {
							case 0x00: bladeHeath = "Normal";
								break;
							case 0x02: bladeHeath = "Initializing";
								break;
							case 0x04: bladeHeath = "Critical";
								break;
							case 0x06: bladeHeath = "Flashing";
								break;
						}
						//get CPLD
						byte[] cpldData = ipmiCommand.getBladeCPLDVersion(bladeLocation, nodeLocation);
						String cpldVersion = "";
						if (cpldData.length > 3) {
							cpldVersion = ByteUtility.byteToHex(cpldData[3])+"."+ByteUtility.byteToHex(cpldData[2])+"."+ByteUtility.byteToHex(cpldData[1]);
						}
						String bladeBMCVersion = nodeSensorInfo.getBMCVer();
						String bladeBMCIP = nodeSensorInfo.getBMCIP();
						String bladeModeName = nodeSensorInfo.getModelName();
						String bladeBIOSVersion = nodeSensorInfo.getBIOSVer();
						String bladeBIOSDate = nodeSensorInfo.getBIOSDate();
						int bladePowerStatus = nodeSensorInfo.getPowerStatus();
						int bladeCurrentPower = nodeSensorInfo.getCurPower();
						// A reading of 0 W prints no power row.
						if (bladeCurrentPower != 0) {
							print(nodeIndex, "Run-time Power Consumption", bladeCurrentPower+"W");
						}
						byte capping = 0x00;
						try {
							capping = ipmiCommand.getPowerCapping(bladeLocation, nodeLocation);
						} catch (Exception e) {
							MOut.G().println("Get power capping fail");
						}
						String powerCappingDescription = "";
						// Codes 0x00, 0x81 and any value not listed give no description, so no
						// capping row is printed.
						switch (capping) {
							case (byte)0x00: powerCappingDescription = "";
								break;
							case (byte)0xc0: powerCappingDescription = "CMM Read Only Model";
								break;
							case (byte)0x81: powerCappingDescription = "";
								break;
							case (byte)0x85: powerCappingDescription = "CMM set as 50% Model";
								break;
							case (byte)0x86: powerCappingDescription = "CMM set as 60% Model";
								break;
							case (byte)0x87: powerCappingDescription = "CMM set as 70% Model";
								break;
							case (byte)0x88: powerCappingDescription = "CMM set as 80% Model";
								break;
							case (byte)0x89: powerCappingDescription = "CMM set as 90% Model";
								break;
						}
						if (!"".equalsIgnoreCase(powerCappingDescription)) {
							// The description survives only when power status is 0x01. Any other
							// status, or an exception while reading the value, clears it.
							if (nodeSensorInfo.getPowerStatus() == 0x01) {
								try {
									byte[] cappingValue = ipmiCommand.getPowerCappingValue(bladeLocation, (byte) (nodeLocation+1));
									if (cappingValue.length == 16) {
										// Bytes 2 and 3 are joined as hex and parsed in base 16.
										// For example 0x01 and 0xF4 give "01F4", which is 500, so
										// " Max Pwr 500W" is appended when each byte renders as
										// two digits.
										String powerCappingValue = ByteUtility.byteToHex(cappingValue[2])+ByteUtility.byteToHex(cappingValue[3]);
										int powerCappingIntegerValue = Integer.parseInt(powerCappingValue,16);
										powerCappingDescription = powerCappingDescription+" Max Pwr "+powerCappingIntegerValue+"W";
									} else {//Cannot get power capping value
										// When the reply is not 16 bytes, the read-only text is
										// dropped, but the percentage texts are still printed
										// without a wattage.
										if ("CMM Read Only Model".equals(powerCappingDescription)) {
											powerCappingDescription = "";
										}
									}
								} catch (Exception e) {
									powerCappingDescription = "";
								}
							} else {
								powerCappingDescription = "";
							}
						}
						if (!"".equals(powerCappingDescription)) {
							print("", "Power Capping Policy", powerCappingDescription);
						}
						byte BMCRegID = 00;
						boolean isBMCRegIDEmpty = false;
						// The one-based node number is used for the RegID, the CPLD GPO reads, the
						// B11DPE GPIO and the capping value. The B2SS1 GPIO read uses the
						// zero-based `nodeLocation`.
						byte node_index = (byte) (nodeLocation+1);
						try {
							// A failed read leaves `BMCRegID` at 0 and sets the flag, so the
							// branch below prints a read failure instead of decoding.
							BMCRegID = ipmiCommand.getBMCRegID(bladeLocation, node_index);
						} catch (Exception e) {
							isBMCRegIDEmpty = true;
						}
						if (isDebug)
							System.out.println(bladeModeName+" " + ByteUtility.byteToHex(BMCRegID));
						// A model name containing "B2SS1" only gets the GPIO 4 check, and no
						// RegID-based CPLD decoding.
						if (bladeModeName.contains("B2SS1")) {
							byte GPIOA4State = ipmiCommand.getGPIOState(bladeLocation, nodeLocation, (byte)4);
							// A GPIO reading of 0x00 counts as throttling.
							if (GPIOA4State == (byte)0x00) {
								isBladeThrottle = true;
								print("", "BMC Throttling", "BMC pull GPIO to throttle CPU1");
							}
						} else {
							if(bladeModeName.contains("B11DPE")) {
								byte GPIOA3State = ipmiCommand.getGPIOState(bladeLocation, node_index, (byte)3);
								if (GPIOA3State == (byte)0x00) {
									isBladeThrottle = true;
									print("", "BMC Throttling", "BMC PWRFAIL_FANFAIL GPIO throttle CPU");
								}
							}
							// RegID 0x43 and 0x44 take the else branch, which decodes offsets 00h,
							// 01h and 02h. 0x42 decodes offsets 00h and 02h. A failed read prints
							// a failure row. Any other RegID dumps the three raw offsets.
							if (BMCRegID != (byte)0x44 && BMCRegID != (byte)0x43) {
								if (BMCRegID == (byte)0x42) {
									byte CPLOGPO0 = ipmiCommand.getCPLDGPO(bladeLocation, node_index, (byte)0);
									byte CPLOGPO0Bit6 = (byte) (CPLOGPO0 & 0x40);
									if (CPLOGPO0Bit6 == (byte)0x40) {
										isBladeThrottle = true;
										print("", "BMC Throttling", "BMC set CPU1 Throttle");
									}
									byte CPLOGPO0Bit7 = (byte) (CPLOGPO0 & 0x80);
									// Masking is needed because the byte 0x80 is -128 and would
									// not equal the int 0x80 when compared directly.
									if ((CPLOGPO0Bit7 & 0x0FF) == 0x80) {
										isBladeThrottle = true;
										print("", "BMC Throttling", "BMC set CPU2 Throttle");
									}
									// The low two bits form a code. 1 reports a PMBus alert and 2
									// reports the LED and HDD fault, and both set the throttle
									// flag in this branch.
									byte CPLOGPO0Bit10 = (byte) (CPLOGPO0 & 0x03);
									if (CPLOGPO0Bit10 == (byte)01) {
										isBladeThrottle = true;
										print("", "BMC Throttling", "PS_PMBUS_ALERT assert CPU Throttle");
									} else if(CPLOGPO0Bit10 == (byte)02) {
										isBladeThrottle = true;
										print("", "PWRFAIL_LED", "Blinks and HDD fail");
									}
									byte CPLOGPO2 = ipmiCommand.getCPLDGPO(bladeLocation, node_index, (byte)2);
									byte CPLOGPO2Bit6 = (byte) (CPLOGPO2 & 0x40);
									if (CPLOGPO2Bit6 == (byte)0x40) {
										isBladeThrottle = true;
										print("", "BMC Throttling", "CPU1 VR_HOT / PROC_HOT asserted");
									}
									byte CPLOGPO2Bit7 = (byte) (CPLOGPO2 & 0x80);
									if ((CPLOGPO2Bit7 & 0x0FF) == 0x80) {
										isBladeThrottle = true;
										print("", "BMC Throttling", "CPU2 VR_HOT / PROC_HOT asserted");
									}
									byte CPLOGPO2Bit4 = (byte) (CPLOGPO2 & 0x10);
									if (CPLOGPO2Bit4 == (byte)0x10) {
										isBladeThrottle = true;
										print("", "BMC Throttling", "CPU1 Thermal Trip asserted");
									}
									byte CPLOGPO2Bit5 = (byte) (CPLOGPO2 & 0x20);
									if (CPLOGPO2Bit5 == (byte)0x20) {
										isBladeThrottle = true;
										print("", "BMC Throttling", "CPU2 Thermal Trip asserted");
									}
									byte CPLOGPO2Bit2 = (byte) (CPLOGPO2 & 0x04);
									if (CPLOGPO2Bit2 == (byte)0x04) {
										isBladeThrottle = true;
										print("", "BMC Throttling", "CPU1 MEM_EVENT asserted");
									}
									byte CPLOGPO2Bit3 = (byte) (CPLOGPO2 & 0x08);
									if (CPLOGPO2Bit3 == (byte)0x08) {
										isBladeThrottle = true;
										print("", "BMC Throttling", "CPU2 MEM_EVENT asserted");
									}
									byte CPLOGPO2Bit0 = (byte) (CPLOGPO2 & 0x01);
									if (CPLOGPO2Bit0 == (byte)0x01) {
										isBladeThrottle = true;
										print("", "BMC Throttling", "CPU1 VR_PIN_ALT asserted");
									}
									byte CPLOGPO2Bit1 = (byte) (CPLOGPO2 & 0x02);
									if (CPLOGPO2Bit1 == (byte)0x02) {
										isBladeThrottle = true;
										print("", "BMC Throttling", "CPU2 VR_PIN_ALT asserted");
									}
								} else if (isBMCRegIDEmpty) {
									print("", "Reading CPLD", "CMM fail to read RegID from "+bladeModeName);
								} else {
									print("", "Reading CPLD", bladeModeName + " cannot decode BMCRegID "+ByteUtility.byteToHex(BMCRegID));
									byte CPLOGPO0 = ipmiCommand.getCPLDGPO(bladeLocation, node_index, (byte)0);
									print("", "Reading CPLD offset 00h", ByteUtility.byteToHex(CPLOGPO0));
									byte CPLOGPO1 = ipmiCommand.getCPLDGPO(bladeLocation, node_index, (byte)1);
									print("", "Reading CPLD offset 01h", ByteUtility.byteToHex(CPLOGPO1));
									byte CPLOGPO2 = ipmiCommand.getCPLDGPO(bladeLocation, node_index, (byte)2);
									print("", "Reading CPLD offset 02h", ByteUtility.byteToHex(CPLOGPO2));
								}
							} else {
								//GPO Offset 00h
								byte CPLOGPO0 = ipmiCommand.getCPLDGPO(bladeLocation, node_index, (byte)0);
								byte CPLOGPO0Bit6 = (byte) (CPLOGPO0 & 0x40);
								byte CPLOGPO0Bit7 = (byte) (CPLOGPO0 & 0x80);
								// The two-bit code here comes from the enclosure throttle byte
								// read earlier, and only code 1 sets the throttle flag.
								byte CPLOGPO0Bit10 = (byte) (throttle & 0x03);
								if (CPLOGPO0Bit6 == (byte)0x40) {
									isBladeThrottle = true;
									print("", "BMC Throttling", "BMC set CPU1 Throttle");
								}
								if ((CPLOGPO0Bit7 & 0x0FF) == 0x80) {
									isBladeThrottle = true;
									print("", "BMC Throttling", "BMC set CPU2 Throttle");
								}
								switch (CPLOGPO0Bit10) {
									case (byte)01:
										isBladeThrottle = true;
										print("", "BMC Throttling", "PS_PMBUS_ALERT assert CPU Throttle");
										break;
									case (byte)02:
										print("", "PWRFAIL_LED", "blinks and HDD fail");
										break;
								}
								//GPO Offset 01h
								byte CPLOGPO1 = ipmiCommand.getCPLDGPO(bladeLocation, node_index, (byte)1);
								byte CPLOGPO1Bit5 = (byte) (CPLOGPO1 & 0x20);
								if (isDebug) {
									System.out.println("CPLOGPO1 " + ByteUtility.byteToHex(CPLOGPO1));
									System.out.println("CPLOGPO1Bit5 " + ByteUtility.byteToHex(CPLOGPO1Bit5));
								}
								// On offset 01h, a cleared bit 5 is what counts as BBP throttling.
								if (CPLOGPO1Bit5 == (byte)0x00) {
									isBladeThrottle = true;
									print("", "BMC Throttling", "BMC detect BBP throttle active");
								}
								//GPO Offset 02h
								byte CPLOGPO2 = ipmiCommand.getCPLDGPO(bladeLocation, node_index, (byte)2);
								byte CPLOGPO2Bit6 = (byte) (CPLOGPO2 & 0x40);
								if (CPLOGPO2Bit6 == (byte)0x40) {
									isBladeThrottle = true;
									print("", "BMC Throttling", "CPU1 VR_HOT / PROC_HOT asserted");
								}
								byte CPLOGPO2Bit7 = (byte) (CPLOGPO2 & 0x80);
								if ((CPLOGPO2Bit7 & 0x0FF) == 0x80) {
									isBladeThrottle = true;
									print("", "BMC Throttling", "CPU2 VR_HOT / PROC_HOT asserted");
								}
								byte CPLOGPO2Bit4 = (byte) (CPLOGPO2 & 0x10);
								if (CPLOGPO2Bit4 == (byte)0x10) {
									isBladeThrottle = true;
									print("", "BMC Throttling", "CPU1 Thermal Trip asserted");
								}
								byte CPLOGPO2Bit5 = (byte) (CPLOGPO2 & 0x20);
								if (CPLOGPO2Bit5 == (byte)0x20) {
									isBladeThrottle = true;
									print("", "BMC Throttling", "CPU2 Thermal Trip asserted");
								}
								byte CPLOGPO2Bit2 = (byte) (CPLOGPO2 & 0x04);
								if (CPLOGPO2Bit2 == (byte)0x04) {
									isBladeThrottle = true;
									print("", "BMC Throttling", "CPU1 MEM_EVENT asserted");
								}
								byte CPLOGPO2Bit3 = (byte) (CPLOGPO2 & 0x08);
								if (CPLOGPO2Bit3 == (byte)0x08) {
									isBladeThrottle = true;
									print("", "BMC Throttling", "CPU2 MEM_EVENT asserted");
								}
								byte CPLOGPO2Bit0 = (byte) (CPLOGPO2 & 0x01);
								if (CPLOGPO2Bit0 == (byte)0x01) {
									isBladeThrottle = true;
									print("", "BMC Throttling", "CPU1 VR_PIN_ALT asserted");
								}
								byte CPLOGPO2Bit1 = (byte) (CPLOGPO2 & 0x02);
								if (CPLOGPO2Bit1 == (byte)0x02) {
									isBladeThrottle = true;
									print("", "BMC Throttling", "CPU2 VR_PIN_ALT asserted");
								}
							}
						}
						if (isBladeThrottle)
							isThrottle = true;
						if (isDebug) {
							System.out.println("isBladeThrottle " + isBladeThrottle);
							System.out.println("throttleBit " + ByteUtility.byteToHex(throttleBit));
							System.out.println("throttleLockBit " + ByteUtility.byteToHex(throttleLockBit));
						}
						// Detail rows print when the node was throttled or either controller bit
						// is set. Only the throttle bit raises `isThrottle` here. The lock bit
						// alone adds its message.
						if (isBladeThrottle | throttleBit == 0x40 | throttleLockBit == 0x20) {
							if (throttleBit == (byte)0x40) {
								isThrottle = true;
								print("", "BMC Throttling", "CMM detect BMC throttling");
							} else if (throttleLockBit == (byte)0x20) {
								print("", "BMC Power Status", "BMC can't power on cause power not enough");
							}
							print("", "BMC Version", bladeBMCVersion);
							print("", "BIOS Version", bladeBIOSVersion);
							print("", "CPLD Version", cpldVersion);
							print("", "BMC Model", bladeModeName);
							IPMIInterfaceConfig ipmiConfig = new IPMIInterfaceConfig();
							ipmiConfig.setIp(nodeSensorInfo.getBMCIP());
							ipmiConfig.setUserName(nodeSensorInfo.getDecryptedUsername());
							ipmiConfig.setPassword(nodeSensorInfo.getDecryptedPassword());
							IPMIInterface precheckInterface = null;
							// If the session fails, the interface stays null. Any resulting FRU
							// read error is caught below, and then no serial rows are printed.
							try {
								precheckInterface = getIPMIInterface(ipmiConfig);
							} catch (Exception e2) {
								if (GlobalDefine.SMCIPMITOOL_DEBUG_LEVEL > 0) e2.printStackTrace();
							}
							IPMICMMDiagCommand ipmiBladeCommand = new IPMICMMDiagCommand(precheckInterface);
							IPMIFRUCommand ipmiFRUCommand = new IPMIFRUCommand(ipmiBladeCommand.getIPMIInterface());
							FRUInfo fruInfo = null;
							try {
								fruInfo = ipmiFRUCommand.getFRUData();
							}
							catch (Exception e1) {
								if (GlobalDefine.SMCIPMITOOL_DEBUG_LEVEL > 0) MOut.G().println("Get FRU fail");
							}
							if (fruInfo != null) {
								if (isDebug)
									System.out.println("diagBladeThrottle ");
								getSerialFromFRU(fruInfo);
							}
						}
					} catch (Exception e2) {
						if (GlobalDefine.SMCIPMITOOL_DEBUG_LEVEL > 0) e2.printStackTrace();
					}					
				}
			}
		} catch (IPMIException e) {
			if (GlobalDefine.SMCIPMITOOL_DEBUG_LEVEL > 0) e.printStackTrace();
		}
		// Inserts at index 4, right after the first data row. When no BBP or power rows came
		// before, that row is "Total Power Consumption".
		list.add(4, String.format(formatTemplate, "", "Total Blade Number", availableBlade));
		return isThrottle;
	}

	/**
	 * Prints the product and board serial numbers from the FRU text. Within each field, the last
	 * matching line wins, and an empty value prints no row.
	 */
	void getSerialFromFRU(FRUInfo fruInfo, String... keys) {
		BufferedReader bufReader = new BufferedReader( new StringReader( fruInfo.toReadableStringForFRU1() ) );
		String line = null;
		String productSerial = "";
		String boardSerial = "";
		try {
			while( (line = bufReader.readLine()) != null ) {
				// Takes the text between the first '=' and the next one, trimmed.
				if (line.indexOf("(PS)") > -1 && line.split("=").length > 1) {
					productSerial = line.split("=")[1].trim();
				}
				if (line.indexOf("(BS)") > -1 && line.split("=").length > 1) {
					boardSerial = line.split("=")[1].trim();
				}
			}
			if (!"".equals(productSerial)) {
				print("", "Blade Product Serial", productSerial);
			}
			if (!"".equals(boardSerial)) {
				print("", "Blade Board Serial", boardSerial);
			}
		} catch (IOException ex) {
			MOut.G().println("Get serial number fail");
		} finally {
			try { bufReader.close(); } catch (IOException ex) { }
		}
	}
	
	/**
	 * Adds up the current draw of PSU slots 0 to 7. Absent slots add 0, so for example three PSUs
	 * drawing 400, 410 and 390 W give 1200. An `IPMIException` stops the loop and returns the
	 * partial sum.
	 */
	int getTotalPowerComsumption(IPMICMMDiagCommand ipmiCommand) {
		IPMIMicroBladeOEMCommand ipmiMicroBladeOEMCommand = new IPMIMicroBladeOEMCommand(ipmiCommand.getIPMIInterface());
		int sum = 0;
		int pc = 0;
		try {
			for (int i = 0; i < 8; i++) {
				PowerSupplyInfo powerSupplyInfo = ipmiMicroBladeOEMCommand.getPowerSupply((byte)i, (byte)0x01);
				pc = 0;
				if (powerSupplyInfo.isPresent()) {
					pc = powerSupplyInfo.getCurPowerConsumption();
					if (isDebug)
						System.out.println(pc);
				}
				sum += pc;
			}
		} catch (IPMIException e) {
			MOut.G().println("Get power supply fail");
		}
		return sum;
	}
	
	/**
	 * Returns "" when no device info is available, which `run` treats as unreadable. The
	 * three-part revision is chosen when the GUID read for the IP passes `isAMIX9GUID` or the
	 * device reports an auxiliary version.
	 */
	String getCMMFW(IPMICMMDiagCommand ipmiCommand, IPMIInterfaceConfig config) {
		IPMIGlobalCommand ipmiGlobalCommand = new IPMIGlobalCommand(ipmiCommand.getIPMIInterface());
		DeviceInfo deviceInfo = ipmiGlobalCommand.getDevice();
		byte[] guid = IPMIMessagingCommand.getSystemGUIDByIP(config.getIp());
		String cmmFWVer = "";
		if (deviceInfo != null) {
			if (IPMIMessagingCommand.isAMIX9GUID(guid) || deviceInfo.usingAuxiliaryFWVesion)
				cmmFWVer = deviceInfo.showFirmwareRevisionWith3rdVersionNumber();
			else
				cmmFWVer = deviceInfo.showFirmwareRevision();
		}
		return cmmFWVer;
	}
	
	/**
	 * Prints the enclosure LED state, controller firmware and model, then scans the SDR lines for
	 * failed parts through `checkFailSensor`.
	 */
	void cmmSensorReading(IPMICMMDiagCommand ipmiCommand, String status, ArrayList<String> sdrRecordList, IPMIInterfaceConfig config) {
		print("Enclosure LED", "Status", status);
		String cmmFWVer = getCMMFW(ipmiCommand, config);
		print("", "CMM Firmware Revision", cmmFWVer);
		IPMIFRUCommand ipmiFRUCommand = new IPMIFRUCommand(ipmiCommand.getIPMIInterface());
		FRUInfo fruInfo = null;
		try {
			// FRU id 1 gives the enclosure model, printed as "<model> v<version>". A failed read
			// prints the model row with an empty value.
			fruInfo = ipmiFRUCommand.getFRUData((byte)0x01);
		}
		catch (Exception e1) {
			MOut.G().println("Get FRU1 fail");
		}
		if(fruInfo == null) {
			print("", "CMM Model Name", "");
		} else {
			BufferedReader bufReader = new BufferedReader( new StringReader( fruInfo.toReadableStringForFRU1() ) );
			String line = null;
			String productModel = "";
			String productVersion = "";
			try {
				while( (line = bufReader.readLine()) != null ) {
					if (line.indexOf("(PPM)") > -1 && line.split("=").length > 1) {
						productModel = line.split("=")[1].trim();
					}
					if (line.indexOf("(PV)") > -1 && line.split("=").length > 1) {
						productVersion = line.split("=")[1].trim();
					}
				}
				print("", "CMM Model Name", productModel+" v"+productVersion);
			}
			catch (IOException ex) {
				if (GlobalDefine.SMCIPMITOOL_DEBUG_LEVEL > 0) ex.printStackTrace();
			} finally {
				try { bufReader.close(); } catch (IOException ex) { }
			}
		}
		checkFailSensor(sdrRecordList, ipmiCommand);
	}
	
	/**
	 * Scans the SDR text lines for failed fans, switches with a non-zero status other than 1, and
	 * failed PSUs, and prints a row group for each one.
	 */
	void checkFailSensor(ArrayList<String> sdrRecordList, IPMICMMDiagCommand ipmiCommand) {
		IPMIMicroBladeOEMCommand ipmiMicroBladeOEMCommand = new IPMIMicroBladeOEMCommand(ipmiCommand.getIPMIInterface());
		IPMIFRUCommand ipmiFRUCommand = new IPMIFRUCommand(ipmiCommand.getIPMIInterface());
		for (String sdr : sdrRecordList) {
			// For a line shaped like "x | (30h) FAN1 | Fail | y", the name is the text after ')'
			// in field 1, which is "FAN1". The status is the text between the second pipe and the
			// last one, which is "Fail".
			if (sdr.indexOf("FAN") > -1 && (sdr.indexOf("Fail") > -1 || sdr.indexOf("N/A") > -1)) {
				 String[] strs = sdr.split("\\|");
				 String modelName = strs[1].substring(strs[1].indexOf(")") + 1).trim();
				 int second = StringUtils.ordinalIndexOf(sdr, "|", 2);
				 String status = sdr.substring(second + 1);
				 status = status.substring(1, status.lastIndexOf("|")).trim();
				 print(modelName, "Status", status);
			}
			if (validateSwitch(sdr)) {
				 String[] strs = sdr.split("\\|");
				 String switchIndex = strs[1].substring(strs[1].indexOf(")") + 1).trim();
				 String swh = "Swh";
				 // Takes the text between "Swh" and "Status", so "SwhA1Status" gives "A1".
				 switchIndex = switchIndex.substring(switchIndex.indexOf(swh) + swh.length(), switchIndex.indexOf("Status"));
				 String status = strs[2].trim();
				 // Statuses 0 and 1 are not reported; any other value prints the switch details. A
				 // non-numeric status is treated as any other value.
				 int statusCode = -1;
				 try { statusCode = Integer.parseInt(status); } catch (NumberFormatException e) { }
				 switch (statusCode) {
				 	case 0x00:
				 		break;
				 	case 0x01:
						break;
					default:
						getSwitchInfo(ipmiFRUCommand, ipmiMicroBladeOEMCommand, switchIndex);
			 		break;
				 }
			}
			// A PSU line needs both the name pattern and the word "Fail".
			if (validatePSU(sdr) && sdr.indexOf("Fail") > -1) {
				 String[] strs = sdr.split("\\|");
				 String psuIndex = strs[1].substring(strs[1].indexOf(")") + 1).trim();
				 String psu = "PSU";
				 // "PSUB2Status" gives "B2". `getPSUInfo` adds the labelled rows first, and the
				 // status row follows with an empty location.
				 psuIndex = psuIndex.substring(psuIndex.indexOf(psu) + psu.length(), psuIndex.indexOf("Status"));
				 String status = strs[2].trim();
				 getPSUInfo(ipmiFRUCommand, ipmiMicroBladeOEMCommand, psuIndex);
				 print("", "Status", status);
			}
		}
	}
	
	/**
	 * Prints a failed PSU's firmware and electrical readings from its run-time table, then its
	 * product model from the FRU.
	 */
	void getPSUInfo(IPMIFRUCommand ipmiFRUCommand, IPMIMicroBladeOEMCommand ipmiMicroBladeOEMCommand, String psuIndex) {
		byte pIndex = (byte) PowerSupplyInfo.getIndex(psuIndex);
		BufferedReader bufReader = null;
		String modelName = "";
		try {
			PowerSupplyInfo powerSupplyInfo = ipmiMicroBladeOEMCommand.getPowerSupply(pIndex, (byte) 0x01);
			if (!powerSupplyInfo.isPresent()) {
				MOut.G().println("Power Supply "+psuIndex+" is not presented");
				return;
			}
			bufReader = new BufferedReader( new StringReader( powerSupplyInfo.toFormatedString() ) );
			String line = null;
			String FWVersion = "";
			String acInputVoltage = "N/A";
			String maxWatt = "N/A";
			String acInputCurrent = "N/A";
			String dcOutputCurrent = "N/A";
			String currentPowerUsage = "N/A";
			try {
				while( (line = bufReader.readLine()) != null ) {
					if (line.indexOf("FW Version") > -1 && line.split("\\|").length > 1) {
						FWVersion = line.split("\\|")[1].trim();
					}
					if (line.indexOf("Model Name") > -1 && line.split("\\|").length > 1) {
						modelName = line.split("\\|")[1].trim();
					}
					if (line.indexOf("AC Input Voltage") > -1 && line.split("\\|").length > 1) {
						acInputVoltage = line.split("\\|")[1].trim();
					}
					if (line.indexOf("Max Watt") > -1 && line.split("\\|").length > 1) {
						maxWatt = line.split("\\|")[1].trim();
					}
					if (line.indexOf("AC Input Current") > -1 && line.split("\\|").length > 1) {
						acInputCurrent = line.split("\\|")[1].trim();
					}
					if (line.indexOf("DC Output Current") > -1 && line.split("\\|").length > 1) {
						dcOutputCurrent = line.split("\\|")[1].trim();
					}
					if (line.indexOf("Current Power Usage") > -1 && line.split("\\|").length > 1) {
						currentPowerUsage = line.split("\\|")[1].trim();
					}
				}
				// Details print only when a model name was found and it does not contain "DF".
				// Otherwise the later model row is the only one, and it carries no PSU label.
				if (!"".equals(modelName) && !isPSUModleNameContainDF(modelName)) {
					print(("Power Supply "+psuIndex), "Power Supply Firmware Revision", FWVersion);
					print("", "AC Input Voltage", acInputVoltage);
					print("", "Max Watt", maxWatt);
					print("", "AC Input Current", acInputCurrent);
					print("", "DC Output Current", dcOutputCurrent);
					print("", "Current Power Usage", currentPowerUsage);
				}
				bufReader.close();
			}
			catch (IOException ex) {
				if (GlobalDefine.SMCIPMITOOL_DEBUG_LEVEL > 0) ex.printStackTrace();
			}
		} catch (IPMIException e) {
			MOut.G().println("Get PSU info fail");
		}
		// An absent PSU returned earlier, but an `IPMIException` above still reaches this FRU
		// step. For example "B2" gives FRU id 12, and an unknown name gives 0.
		int pusType = psuType(psuIndex);
		FRUInfo fruInfo = ipmiFRUCommand.getFRUData((byte)pusType);
		if(fruInfo == null) {
			MOut.G().println("FRU"+pusType+" is empty");
		} else {
			bufReader = new BufferedReader( new StringReader( fruInfo.toReadableStringForFRU1() ) );
			String line = null;
			String productModel = "";
			String productVersion = "";
			try {
				while( (line = bufReader.readLine()) != null ) {
					if (line.indexOf("(PPM)") > -1 && line.split("=").length > 1) {
						productModel = line.split("=")[1].trim();
					}
					if (line.indexOf("(PV)") > -1 && line.split("=").length > 1) {
						productVersion = line.split("=")[1].trim();
					}
				}
				bufReader.close();
				// Falls back to the run-time model name when the FRU has no model line. In that
				// case no version is shown.
				if ("".equals(productModel)) {
					print("", "Product Model Name", modelName);
				} else {
					print("", "Product Model Name", productModel+" v"+productVersion);
				}
			} catch (IOException ex) {
				if (GlobalDefine.SMCIPMITOOL_DEBUG_LEVEL > 0) ex.printStackTrace();
			}
		}
	}
	
	/**
	 * Prints a switch's firmware version from its run-time table, then its model and version from
	 * the FRU.
	 */
	void getSwitchInfo(IPMIFRUCommand ipmiFRUCommand, IPMIMicroBladeOEMCommand ipmiMicroBladeOEMCommand, String switchIndex) {
		byte sIndex = (byte) SwitchInfo.getIndex(switchIndex);
		BufferedReader bufReader = null;
		try {
			SwitchInfo switchInfo = ipmiMicroBladeOEMCommand.getSwitch(sIndex, (byte) 0x01);
			if (!switchInfo.isPresent()) {
				MOut.G().println("Switch "+switchIndex+" is not presented");
				return;
			}
			bufReader = new BufferedReader( new StringReader( switchInfo.toFormatedString() ) );
			String line = null;
			String FWVersion = "";	
			try {
				while( (line = bufReader.readLine()) != null ) {
					// The key here is "FW version" with a lowercase v, unlike the PSU table's "FW
					// Version".
					if (line.indexOf("FW version") > -1 && line.split("\\|").length > 1) {
						FWVersion = line.split("\\|")[1].trim();
					}
				}
				// Printed even when no version line matched, with an empty value.
				print(("Switch "+switchIndex), "Switch Firmware Revision", FWVersion);
			}
			catch (IOException ex) {
				if (GlobalDefine.SMCIPMITOOL_DEBUG_LEVEL > 0) ex.printStackTrace();
			} finally {
				try { bufReader.close(); } catch (IOException ex) { }
			}
		} catch (IPMIException e1) {
			MOut.G().println("Get Switch info fail");
		}
		// For example "A2" gives FRU id 4, and an unknown name gives 0.
		int switchType = switchType(switchIndex);
		FRUInfo fruInfo = null;
		try {
			fruInfo = ipmiFRUCommand.getFRUData((byte) switchType);
		}
		catch (Exception e1) {
			MOut.G().println("Get FRU switchtype fail");
		}
		if(fruInfo == null) {
			MOut.G().println("FRU"+switchType+" is empty");
		} else {
			bufReader = new BufferedReader( new StringReader( fruInfo.toReadableStringForFRU1() ) );
			String line = null;
			String productModel = "";
			String productVersion = "";
			try {
				while( (line = bufReader.readLine()) != null ) {
					if (line.indexOf("(PPM)") > -1 && line.split("=").length > 1) {
						productModel = line.split("=")[1].trim();
					}
					if (line.indexOf("(PV)") > -1 && line.split("=").length > 1) {
						productVersion = line.split("=")[1].trim();
					}
				}
				// Printed even when both fields are empty, giving a single space.
				print("", "Switch Model Name", productModel+" "+productVersion);
			}
			catch (IOException ex) {
				
			} finally {
				try { bufReader.close(); } catch (IOException ex) { }
			}
		}
	}
	
	/**
	 * Newlines are removed because '.' does not match line terminators by default. "SwhA1Status"
	 * matches, while "SwhA10Status" and "Swha1Status" do not.
	 */
	boolean validateSwitch(String sdr) {
		sdr = sdr.replace("\n", "").replace("\r", "");
		String swhREGEX = ".*Swh[A-Z][0-9]Status.*";
		Pattern swhPattern = Pattern.compile(swhREGEX);
		return swhPattern.matcher(sdr).matches();
	}
	
	boolean validatePSU(String sdr) {
		sdr = sdr.replace("\n", "").replace("\r", "");
		// Same rule for PSUs. "PSUB4Status" matches, while "PSUB10Status" does not.
		String swhREGEX = ".*PSU[A-Z][0-9]Status.*";
		Pattern swhPattern = Pattern.compile(swhREGEX);
		return swhPattern.matcher(sdr).matches();
	}
	
	/**
	 * A case-sensitive check for "DF" anywhere in the name, so "ABDF1" matches and "abdf1" does
	 * not.
	 */
	boolean isPSUModleNameContainDF(String sdr) {
		sdr = sdr.replace("\n", "").replace("\r", "");
		String swhREGEX = ".*DF.*";
		Pattern swhPattern = Pattern.compile(swhREGEX);
		return swhPattern.matcher(sdr).matches();
	}
	
	/**
	 * A1 to A4 map to 7 to 10 and B1 to B4 map to 11 to 14, the same FRU ids that `diagPSUOff`
	 * computes as 7+i*4+j. Any other name, including a lowercase one, gives 0.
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
	 * A1, A2, B1 and B2 map to FRU ids 3 to 6. Any other name gives 0.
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
	 * Records one report row in call order. The first call adds three header rows first. An empty
	 * location marks a row that continues the group above it.
	 */
	void print(String location, String status, String description) {
		if (!isHeaderShown) {
			printHeader("-----------------", " -------------------------------------------------------------------- ", "");
			printHeader("    Location     ", "                            Failure Reason                            ", "");
			printHeader("-----------------", " -------------------------------------------------------------------- ", "");
			isHeaderShown = true;
		}
		list.add(String.format(formatTemplate, location, status, description));
		if (isShowLog)
			MOut.G().print(String.format(formatTemplate, location, status, description));
	}
	
	void printHeader(String location, String status, String description) {
		if (stringBuilder == null) {
			stringBuilder = new StringBuilder();
		}
		// The stored header row uses the three-column template, so in the file it gets a trailing
		// " | " column, while the console version uses the two-column template.
		list.add(String.format(formatTemplate, location, status, description));
		if (isShowLog) MOut.G().print(String.format(formatHeaderTemplate, location, status, description));
	}
	
	/**
	 * Overwrites the file with every recorded row joined without separators, since each row
	 * already ends with a newline. The path message prints even after a write failure.
	 */
	void writeToFile(String fileName) {
		File file = new File(fileName);
		BufferedWriter writer = null;
		try {
			writer = new BufferedWriter(new FileWriter(file));
			String listString = list.stream().map(Object::toString).collect(Collectors.joining(""));
			writer.write(listString);
		} catch (IOException e) {
			MOut.G().println("Write to file fail");
		}  finally {
			if (writer != null)
				try { writer.close(); } catch (IOException ex) { }
		}
		MOut.G().println("Analysis Result filepath: " + fileName);
	}
	
	/**
	 * Opens a session through the factory, which attaches it to a throwaway command object. It
	 * returns that command's interface, or null when none was attached. Exceptions from the
	 * factory reach the caller.
	 */
	public IPMIInterface getIPMIInterface(IPMIInterfaceConfig config) throws Exception {
		IPMIGlobalCommand ipmiGlobalCommand = new IPMIGlobalCommand(null);
		SessionControllerFactory.createSessionControllerWithAutomaticllyCheckPrivilege(config, ipmiGlobalCommand);
		if (ipmiGlobalCommand.getIPMIInterface() != null) {
			return (IPMIInterface) ipmiGlobalCommand.getIPMIInterface();
		}
		return null;
	}
}
