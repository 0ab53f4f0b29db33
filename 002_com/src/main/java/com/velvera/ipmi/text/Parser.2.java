package com.velvera.ipmi.text;
import com.velvera.ipmi.smbios.SmbiosEnum;
import com.velvera.ipmi.smbpbi.IPMIOEMGPUInfoCommand;
import com.velvera.redfish.text.EventListCommand;
import com.velvera.redfish.text.RadiusCommand;
import com.velvera.redfish.text.RedfishVersionCommand;

import jline.console.completer.Completer;

/**
 * Implements jline's Completer, so a console reader can ask it for tab-completion candidates.
 * Every field initializer runs in declaration order whenever a Parser is constructed, so each new
 * Parser builds a fresh instance of every command class below. Any work a command does in its
 * constructor is repeated for each Parser.
 */
public class Parser implements Completer {
    /**
     * The first string is display text and the second is the bare keyword. The display text is
     * padded with trailing spaces to 12 characters so the keyword column lines up, e.g. "nodePN"
     * (6) plus 6 spaces. Keep the padding out of the keyword string.
     */
    Argument tpGetSystemPN = new Argument("systemPN    ", "systemPN", "Get System P/N", new TPGetSystemPNCommand());
	Argument tpGetSystemSN = new Argument("systemSN    ", "systemSN", "Get System S/N",    new TPGetSystemSNCommand()); 
	Argument tpGetChassisPN = new Argument("chassisPN   ", "chassisPN", "Get Chassis P/N",  new TPGetChassisPNCommand());
	Argument tpGetChassisSN = new Argument("chassisSN   ", "chassisSN", "Get Chassis S/N",  new TPGetChassisSNCommand());
	Argument tpGetBackplanePN = new Argument("backPlanePN ", "backPlanePN", "Get BackPlane P/N", new TPGetBackPlanePNCommand());
	Argument tpGetBackplaneSN = new Argument("backPlaneSN ", "backPlaneSN", "Get BackPlane S/N", new TPGetBackPlaneSNCommand());
	Argument tpGetNodePN = new Argument("nodePN      ", "nodePN", "Get NodeP/N",	   new TPGetNodePNCommand());
	Argument tpGetNodeSN = new Argument("nodeSN      ", "nodeSN", "Get NodeS/N",      new TPGetNodeSNCommand());
	Argument tpBPNumber = new Argument("bpNumber    [data]", "bpNumber", "Get/Set Back Plane Model Number", new TPBackPlaneModelNumberCommand());
	Argument tpChassisName = new Argument("chassisName [data]", "chassisName", "Get/Set Chassis Name",       new TPChassisNameCommand());
	Argument tpNodeSize = new Argument("nodeSize [size]", "nodeSize", "Get/Set Node Size",                 new TPNodeSizeCommand());
	Argument tpConfigID = new Argument("configID [id]  ", "configID", "Get/Set Config ID",                 new TPConfigIDCommand());
	Argument mcuID = new Argument("mcuID", "mcuID", "Get MCUID for MCU Update", new MCUIDCommand());
	Argument mcuUpdate = new Argument("mcuUpdate <filename>", "mcuUpdate", "Update MCU firmware (Twin Backplane)", new MCUUpdateCommand());
	Argument lcmcUpdate = new Argument("lcmcUpdate <filename>", "lcmcUpdate", "Update LCMC firmware (MicroCloud Backplane)", new TPLCMCUpdateCommand());
	Argument wsISOStatus = new Argument("status", "status", "Status of Virtual Media", new WSISOStatus());
	Argument wsISOMount = new Argument("mount <...>", "mount", "mount ISO file", new WSISOMount());
	Argument wsISOUmount = new Argument("umount", "umount", "umount ISO file", new WSISOUmount());
	/**
	 * Built with the three-argument form, so no command object is attached to this entry. The
	 * entries declared after it carry their own commands.
	 */
	Argument ipmiOEMX10Cfg = new Argument("x10cfg", "x10cfg", "OEM configuration setting for X10 and later");
	Argument ipmiOEMX10CfgLDAP = new Argument("ldap <...>", "ldap", "Configure LDAP authentication", new IPMIOEMLDAPCommand());
	Argument ipmiOEMX10CfgAD = new Argument("ad", "ad", "Configure active directory authentication");
	/**
	 * The keyword "radius" is also used by the Redfish redfishAccountRadius entry, which is bound
	 * to RadiusCommand instead of IPMIOEMRadiusCommand.
	 */
	Argument ipmiOEMX10CfgRadius = new Argument("radius <...>", "radius", "Configure RADIUS", new IPMIOEMRadiusCommand());
	Argument ipmiOEMX10CfgIpCtrl = new Argument("ipCtrl ", "ipCtrl", "Configure IP access rules");
	Argument ipmiOEMX10CfgADList = new Argument("list", "list", "List active directory server and role group", new IPMIOEMADListCommand());
	Argument ipmiOEMX10CfgADServer = new Argument("server <...>", "server", "Edit Active Directory server", new IPMIOEMADServerCommand());
	Argument ipmiOEMX10CfgADAdd = new Argument("add <...>", "add", "Add/Edit role group", new IPMIOEMADAddCommand());
	Argument ipmiOEMX10CfgADDelete = new Argument("delete <group id>", "delete", "Delete role group", new IPMIOEMADDeleteCommand());
	/**
	 * The keyword "list" is used again here after the ad list above, and again under ntp, ddns,
	 * smtp, nvme and others. Keywords are not unique across this class, so an entry can only be
	 * told apart by where it is placed, never by its keyword alone.
	 */
	Argument ipmiOEMX10CfgIpCtrlList = new Argument("list", "list", "List IP access control", new IPMIOEMIpCtrlListCommand());
	Argument ipmiOEMX10CfgIpCtrlStatus = new Argument("status <enable/disable>", "status", 
		"Enable/Disable IP access control", new IPMIOEMIpCtrlStatusCommand());
	Argument ipmiOEMX10CfgIpCtrlAdd = new Argument("add <...>", "add", "Add IP access control", new IPMIOEMIpCtrlAddCommand());
	Argument ipmiOEMX10CfgIpCtrlEdit = new Argument("edit <...>", "edit", "Edit IP access control", new IPMIOEMIpCtrlEditCommand());
	Argument ipmiOEMX10CfgIpCtrlDelete = new Argument("delete <rule no>", "delete", "Delete IP access control", 
		new IPMIOEMIpCtrlDeleteCommand());
	Argument ipmiOEMX10CfgNTP = new Argument("ntp", "ntp", "Configure Date and Time Settings");
	Argument ipmiOEMX10CfgNTPList = new Argument("list", "list", 
		"List configuration date and time setting", new IPMIOEMNTPListCommand());
	Argument ipmiOEMX10CfgNTPState = new Argument("state [enable|disable]", "state", "Get/Set NTP state", new IPMIOEMNTPStateCommand());
	Argument ipmiOEMX10CfgNTPTimeZone = 
		new Argument("timezone [-1200 ~ +1400][index]", "timezone", "Get/Set NTP time zone", new IPMIOEMNTPTimeZoneCommand());
	Argument ipmiOEMX10CfgNTPPrimary = new Argument("primary [server]", "primary", "Get/Set primary NTP server", new IPMIOEMNTPPrimaryCommand());
	Argument ipmiOEMX10CfgNTPSecondary = 
		new Argument("secondary [server]", "secondary", "Get/Set secondary NTP server", new IPMIOEMNTPSecondaryCommand());
	Argument ipmiOEMX10CfgNTPDaylight = new Argument("daylight [yes|no]", "daylight", "Get/Set NTP daylight saving time",
		new IPMIOEMNTPDaylightCommand());
	
	/**
	 * Three-argument form with no command attached. The ddns list, state, server, hostname and
	 * tsig entries that follow carry their own commands.
	 */
	Argument ipmiOEMX10CfgDDNS = new Argument("ddns", "ddns", 
		"Configure dynamic update properties for dynamic DNS");
	Argument ipmiOEMX10CfgDDNSList = new Argument("list", "list", 
		"List dynamic DNS configuration setting", new IPMIOEMDDNSListCommand());
	Argument ipmiOEMX10CfgDDNSState = new Argument("state [enable|disable]", "state",
		"Get/Set dynamic DNS state", new IPMIOEMDDNSStateCommand());
	Argument ipmiOEMX10CfgDDNSServer = new Argument("server [ip]", "server",
		"Get/Set dynamic DNS server IP", new IPMIOEMDDNSServerCommand());
	Argument ipmiOEMX10CfgDDNSHostName = new Argument("hostname [name]", "hostname",
		"Get/Set BMC host name", new IPMIOEMDDNSHostNameCommand());
	Argument ipmiOEMX10CfgDDNSTSIG = new Argument("tsig [enable|disable]", "tsig",
		"Get/Set TSIG authentication", new IPMIOEMDDNSTSIGCommand());
		
		
	/**
	 * Three-argument form with no command attached. Every alert subentry that follows, except
	 * list, takes a destination number as its first argument.
	 */
	Argument ipmiOEMX10CfgAlert = new Argument("alert", "alert", "Add, edit or remove alert destinations");
	Argument ipmiOEMX10CfgAlertList = new Argument("list [number]", "list", "List alert destination settings", new IPMIOEMAlertListCommand());
	Argument ipmiOEMX10CfgAlertLevel = new Argument("level <number> [level]", "level", "Get/Set event severity", new IPMIOEMAlertLevelCommand());
	Argument ipmiOEMX10CfgAlertIP = new Argument("ip <number> [ip]", "ip", "Get/Set alert destination IP", new IPMIOEMAlertIPCommand());
	Argument ipmiOEMX10CfgAlertMail = new Argument("mail <number> [mail]", "mail", "Get/Set alert mail address", new IPMIOEMAlertMailCommand());
	Argument ipmiOEMX10CfgAlertSubject = new Argument("subject <number> [subject]", "subject", "Get/Set alert mail subject", 
		new IPMIOEMAlertSubjectCommand());
	Argument ipmiOEMX10CfgAlertMessage = new Argument("message <number> [message]", "message", "Get/Set alert mail message", 
		new IPMIOEMAlertMessageCommand());
	Argument ipmiOEMX10CfgAlertSend = new Argument("send <number>", "send", "Send a test alert mail to destination", new IPMIOEMAlertSendCommand());
	Argument ipmiOEMX10CfgAlertDelete = new Argument("delete <number>", "delete", "Delete alert destination", new IPMIOEMAlertDeleteCommand());

	Argument ipmiOEMX10CfgSMTP = new Argument("smtp", "smtp", "Configure the SMTP mail server");
	Argument ipmiOEMX10CfgSMTPList = new Argument("list", "list", "List SMTP mail server configuration", new IPMIOEMSMTPListCommand());
	Argument ipmiOEMX10CfgSMTPSSL = new Argument("ssl [enable|disable]", "ssl", "Get/Set SMTP SSL authentication state", new IPMIOEMSMTPSSLCommand());
	Argument ipmiOEMX10CfgSMTPServer = new Argument("server [server name]", "server", "Get/Set SMTP server", new IPMIOEMSMTPServerCommand());
	Argument ipmiOEMX10CfgSMTPPort = new Argument("port [number]", "port", "Get/Set SMTP port number", new IPMIOEMSMTPPortCommand());
	Argument ipmiOEMX10CfgSMTPUser = new Argument("user [name]", "user", "Get/Set SMTP user name", new IPMIOEMSMTPUserCommand());
	/**
	 * Unlike the other smtp entries, password is set-only: the display text shows a required
	 * argument, not an optional one.
	 */
	Argument ipmiOEMX10CfgSMTPPassword = new Argument("password <password>", "password", "Set SMTP password", new IPMIOEMSMTPPasswordCommand());
	Argument ipmiOEMX10CfgSMTPSender = new Argument("sender <mail>", "sender", "Get/Set SMTP sender's address", new IPMIOEMSMTPSenderCommand());
	
	/**
	 * The keyword is "dns". Both the IP and number arguments are optional, so the bare keyword is
	 * the get form.
	 */
	Argument ipmiOEMX10CfgDNSSender = new Argument("dns [<ip> [number]]", "dns", "Get/Set DNS IPv4/v6", new IPMIOEMDNSStateCommand());
	Argument ipmiOEMX10CfgDNSMode = new Argument("dnsMode [<protocol> <mode>]", 
		"dnsMode", "Get/Set DNS Mode IPv4/v6", new IPMIOEMDNSModeCommand());	
//port service
	Argument ipmiOEMPortServiceHTTP = new Argument("http [port]", "http", "Get/Set http port", new IPMIOEMSetPortServiceCommand(0));
	/**
	 * http, https, ikvm and ssh all use IPMIOEMSetPortServiceCommand and differ only in the
	 * integer given to its constructor: 0, 1, 2 and 4. Each keyword gets its own instance with the
	 * value fixed at construction. Reusing a number for a new entry would make it act the same as
	 * the existing one.
	 */
	Argument ipmiOEMPortServiceHTTPS = new Argument("https [port]", "https", "Get/Set https port", new IPMIOEMSetPortServiceCommand(1));
	Argument ipmiOEMPortServiceIKVM = new Argument("ikvm [port]", "ikvm", "Get/Set IKVM port", new IPMIOEMSetPortServiceCommand(2));
	Argument ipmiOEMPortServiceSSH = new Argument("ssh [port]", "ssh", "Get/Set ssh port", new IPMIOEMSetPortServiceCommand(4));
//ssl
	Argument ipmiOEMPortServiceSSL = new Argument("ssl [y/n]", "ssl", "Enable/Disable SSL redirection", new IPMIOEMSetPortServiceSSLCommand());
//unique password
	Argument ipmiOEMUniquePasswordSet = new Argument("set <password>", "set", "Set unique password", new ipmiOEMUniquePasswordSetCommand());
	Argument ipmiOEMUniquePasswordVerify = new Argument("verify <password>", "verify", "Verify unique password", new ipmiOEMUniquePasswordVerifyCommand());
	Argument ipmiOEMUniquePasswordLock= new Argument("lock", "lock", "Lock down unique password", new ipmiOEMUniquePasswordLockCommand());
//PFR
	Argument ipmiOEMPFRStatus = new Argument("pfrstatus", "pfrstatus", "Get ROT PFR Status", new IPMIOEMROTGetPFRStatusCommand());
//GPU info
	Argument ipmiOEMSMBPBIList = new Argument("info", "info", "List the information",  new IPMIOEMGPUInfoCommand());	
//PSU
	Argument psuCheck = new Argument("check", "check", "Check if power supply support firmware update", new IPMIPSUCheckCommand());
	/**
	 * The display text shows a slave address and a file. The keyword used is "update", the same
	 * keyword as the VRM update entry.
	 */
	Argument psuUpdate = new Argument("update <slaveAddr> < file>", "update", "Update power supply firmware", new IPMIPSUUpdateCommand());
	Argument psueBayUpdate = new Argument("ebayupdeate <slaveAddr> < file>", "ebayupdate", "Update power supply firmware (eBay)", new PSUeBayUpdateCommand());
	
//TAS
	Argument ipmiTASInfo = new Argument("info", "info", "Get TAS Information",  new IPMITASInfoCommand());
	Argument ipmiTASPause = new Argument("pause", "pause", "Pause TAS Service",  new IPMITASPauseCommand());
	Argument ipmiTASResume = new Argument("resume", "resume", "Resume TAS Service",  new IPMITASResumeCommand());
	Argument ipmiTASRefresh = new Argument("refresh", "refresh", "Trigger TAS to recollect data",  new IPMITASRefreshCommand());
	Argument ipmiTASClear = new Argument("clear", "clear", "Clear TAS collected data in BMC",  new IPMITASClearCommand());
	/**
	 * The 5 to 60 second limit appears here only in the description text.
	 */
	Argument ipmiTASPeriod = new Argument("period <sec>", "period", "Set TAS update period (limit 5 to 60 sec)",  new IPMITASPeriodCommand());
	Argument ipmiTASExec = new Argument("exec <cmd>", "exec", "Execute a user\'s specified command",  new IPMITASExecCommand());
//TAS END
	
	Argument nodeKeyList = new Argument("list", "list", 
		"List Node Product Key", new NodeProductkeyListCommand());
	Argument nodekeyRemove = new Argument("remove", "remove", "Remove HSM Product Key for X12 and above", new NodeProductkeyRemoveCommand());	
	
	/**
	 * The nvme display strings are padded with spaces to a shared width so the descriptions line
	 * up with the longer insert and getVPD forms.
	 */
	Argument nvmeList = new Argument("list                              ", "list", "NVME Summary", new NVMEIBListCommand());
	Argument nvmeInfo = new Argument("info                              ", "info", "PCIe SSD NVME Info", new NVMEInfoCommand());	
	Argument nvmeRescan = new Argument("rescan                            ", "rescan", "Rescan all devices by in band", new NVMEIBRescanCommand());
	Argument nvmeInsert = new Argument("insert     <aoc> <group> <slot>   ", "insert", "Insert SSD by out of band", new NVMEInsertSSDCommand());
	Argument nvmeSmartData = new Argument("smartData  [HDD Name]             ", "smartData", "NVME SMART Data", new NVMEIBSmartInfoCommand());
	Argument nvmeLocate = new Argument("locate     <HDD Name>             ", "locate", "Locate SSD", new NVMELocateSSDCommand());
	Argument nvmeStopLocate = new Argument("stopLocate <HDD Name>             ", "stopLocate", "Stop Locate SSD", new NVMEStopLocateSSDCommand());
	Argument nvmeRemove = new Argument("remove     <HDD Name>             ", "remove", "Remove NVME device", new NVMEIBRemoveCommand());
	Argument nvmeGetVPD = new Argument("getVPD <aoc> <group> <slot> < file>", "getVPD", "get VPD file from BMC", new NVMEGetVPDCommand());
	Argument nvmeSetVPD = new Argument("setVPD <aoc> <group> <slot> < file>", "setVPD", "upload VPD file to BMC", new NVMESetVPDCommand());
	Argument nvmeFWupdate = new Argument("fwupdate <aoc> <group> <slot> <controller> <fileName>", "fwupdate", "update NVME-MI firmware", new NVMEFWUpdateCommand());
	/**
	 * Built without a command object. The SMBIOS entries after cableID each carry a SmbiosCommand
	 * or SmbiosDumpToFileCommand.
	 */
	Argument smbios = new Argument("smbios", "smbios", "Display SMBIOS information");
	Argument cableID = new Argument("cableID", "cableID", "Display PCIe Cable EEPROM Data", new PCIeCableIDCommand());
	/**
	 * SmbiosCommand takes a String selector, so each SmbiosEnum constant is passed through
	 * toString(). Renaming a constant changes the selector the command receives.
	 */
	Argument biosInfo = new Argument("biosInfo", "biosInfo", "Display BIOS information", new SmbiosCommand(SmbiosEnum.BIOS_INFO.toString()));
	Argument systemInfo = new Argument("systemInfo", "systemInfo", "Display system information", new SmbiosCommand(SmbiosEnum.SYSTEM_INFO.toString()));
	Argument baseboardInfo = new Argument("baseboardInfo", "baseboardInfo", "Display baseboard/module information", new SmbiosCommand(SmbiosEnum.BASEBOARD_INFO.toString()));
	Argument processorInfo = new Argument("processorInfo", "processorInfo", "Display processor information", new SmbiosCommand(SmbiosEnum.PROCESSOR_INFO.toString()));
	Argument systemSlots = new Argument("systemSlots", "systemSlots", "Display system slot information", new SmbiosCommand(SmbiosEnum.SYSTEM_SLOTS.toString()));
	Argument memoryDevice = new Argument("memoryDevice", "memoryDevice", "Display memory devices", new SmbiosCommand(SmbiosEnum.MEMORY_DEVICE.toString()));
	Argument nicInfo = new Argument("nicInfo", "nicInfo", "Display NIC information", new SmbiosCommand(SmbiosEnum.NIC_INFO.toString()));
	Argument pcieInfo = new Argument("pcieInfo", "pcieInfo", "Display PCIe information", new SmbiosCommand(SmbiosEnum.PCIE_INFO.toString()));
	Argument storageDevice = new Argument("storageDevice", "storageDevice", "Display storage device information", new SmbiosCommand(SmbiosEnum.STORAGE_DEVICE.toString()));
	/**
	 * "all" and "summary" go through the same String parameter as the enum names above, as plain
	 * literals rather than SmbiosEnum constants.
	 */
	Argument smbiosAll = new Argument("all", "all", "Display all information", new SmbiosCommand("all"));
	Argument smbiosSummary = new Argument("summary", "summary", "Display summary information", new SmbiosCommand("summary"));
	Argument smbiosDumpToFile = new Argument("dumpToFile <filename>", "dumpToFile", "Dump SMBIOS data to file", new SmbiosDumpToFileCommand());
	/**
	 * The keyword "info" also appears under gpu, tas, nvme and watchdog, each bound to a different
	 * command class.
	 */
	Argument marvellVPDInfo = new Argument("info", "info", "Read Marvell Raid VPD status", new MarvellVPDInfoCommand());
	Argument marvellVPDWrite = new Argument("write", "write", "Write Marvell Raid VPD status", new MarvellVPDWriteCommand());
	Argument marvellVPDVersion = new Argument("version", "version", "Get Marvell Raid Component Version", new MarvellComponentVersionCommand());
	Argument vrmFileFormat = new Argument("fileformat < file path>", "fileformat", "Display vrm file format", new VRMFileFormatCommand());
	/**
	 * Three-argument form with no command attached. The 3746 entry that follows carries the
	 * compare command.
	 */
	Argument vrmCompare = new Argument("compare", "compare", "Check if the file matches current VRM value");
	Argument vrmCompare3746 = new Argument("3746 <file1 path> <file2 path>", "3746", "Check for chip PX3746", new VRMCompare3746Command());
	/**
	 * Three-argument form with no command attached. The 3897 and 3746 entries that follow carry
	 * the update commands.
	 */
	Argument vrmUpdate   = new Argument("update", "update", "Update VRM Firmware");
	Argument vrmUpdate3897 = new Argument("3897 < file path>", "3897", "Update VRM for chip PX3897", new VRMUpdate3897Command());
	/**
	 * The keyword "3746" is also used by vrmCompare3746. The two differ only by their command
	 * classes, VRMCompare3746Command and VRMUpdate3746Command.
	 */
	Argument vrmUpdate3746 = new Argument("3746 <file1 path> <file2 path>", "3746", "Update VRM for chip PX3746", new VRMUpdate3746Command());
	Argument vrmMemUpdate = new Argument("memUpdate", "memUpdate", "Update VRM for memory", new VRMMEMUpdateCommand());
	Argument vrmMemCheck = new Argument("memCheck", "memCheck", "Update VRM current value", new VRMMEMCheckCommand());
	Argument healthCheck = new Argument("healthCheck", "healthCheck", "Check system health", new HealthCheckCommand());
	/**
	 * reset and info are padded to about the width of the set usage text so the three watchdog
	 * descriptions align.
	 */
	Argument watchdogReset = new Argument("reset                               ", "reset", "Reset watchdog timer", new WatchdogResetCommand());
	Argument watchdogSet = new Argument("set <action> <countdown> <interval>", "set", "Set watchdog timer", new WatchdogSetCommand());
	Argument watchdogGet = new Argument("info                               ", "info", "Get watchdog timer", new WatchdogGetCommand());
	Argument diagStart = new Argument("start <diag Image>", "start", "Start diagnostics on target system", new DiagStartCommand());
	Argument diagDownload = new Argument("download <filename>", "download", "Download diagnostic result", new DiagDownloadCommand());
	Argument diagDisplay = new Argument("display <JSON file>", "display", "Display diagnostic result from file", new DiagDisplayCommand());
	/**
	 * The maintenance event log list reuses EventListCommand from the Redfish text package, built
	 * with the argument 1. The display text lists the accepted range and age filters.
	 */
	Argument melList = new Argument("list [<begin> <end>][last][-y Years][-m Months][-d Days]", "list", "List maintenance event log", new EventListCommand(1));
	Argument melDownload = new Argument("download <filename>", "download", "Download BMC maintenance event log to a file", new MELDownloadCommand());
	Argument melClear = new Argument("clear [0|1]", "clear", "Clear BMC maintenance event log (without/with log)", new MELClearCommand());	
	Argument midFRUList = new Argument("list", "list", "Display FRU information in midplane", new MidplaneFRUListCommand());
	Argument midFRUWrite = new Argument("write", "write", "write FRU information in midplane", new MidplaneFRUWriteCommand());
	Argument midFRUInit = new Argument("init", "init", "Initialize chassis FRU information in midplane", new MidplaneFRUInitCommand());
	Argument midFRURead = new Argument("read", "read", "Read FRU information in midplane", new MidplaneFRUReadCommand());
	
	//Redfish
	Argument redfishVersion = new Argument("version", "version", "Redfish version number",new RedfishVersionCommand());	
	/**
	 * accountService, firmwareInventory, ipctrl, eventService and alert are built without a
	 * command object. Among the Redfish entries, only version and radius carry one.
	 */
	Argument redfishAccount = new Argument("accountService", "accountService", "Redfish account service");
	Argument redfishfwInventory = new Argument("firmwareInventory", "firmwareInventory", "Firmware inventory management");
	Argument redfishipctrl = new Argument("ipctrl", "ipctrl", "IP access control");
	Argument redfishAccountAD = new Argument("ad", "ad", "ActiveDirectory settings");
	Argument redfishAccountLDAP = new Argument("ldap", "ldap", "LDAP settings");
	/**
	 * Same keyword and display text as the x10cfg radius entry, but bound to the Redfish
	 * RadiusCommand.
	 */
	Argument redfishAccountRadius = new Argument("radius <...>", "radius", "Radius settings",new RadiusCommand());
	Argument redfishEvent = new Argument("eventService", "eventService", "Redfish event");
	Argument redfishAlert = new Argument("alert", "alert", "List, set, delete and send test alert");		
}
