/*
 * Builds a tree of Argument nodes and resolves typed words against it. Each field is one node; the
 * constructor stores shellMode, then initialFunctions links the nodes under argumentRoot, leaving
 * some out by shellMode or GlobalDefine flags and marking others hidden. parse walks the tree one
 * token at a time, matching a keyword, an alternate or a placeholder value, and hands the reached
 * node's Command its matched words and trailing parameters. complete repeats that walk for jline
 * tab completion. The help printers recurse over the same tree and share commandListTemp as a
 * stack of the names above the current node.
 */
package com.velvera.ipmi.text;

import com.fennolio.iusb.SMCVMPlugIn;
import com.velvera.ipmi.GlobalDefine;
import com.velvera.ipmi.smbios.SmbiosEnum;
import com.velvera.ipmi.smbpbi.IPMIOEMGPUInfoCommand;
import com.velvera.ipmi.text.plug.SOLCommand;
import com.velvera.redfish.text.ADAddAddressCommand;
import com.velvera.redfish.text.ADAddRemoteRoleCommand;
import com.velvera.redfish.text.ADDeleteAddressCommand;
import com.velvera.redfish.text.ADDeleteRemoteRoleCommand;
import com.velvera.redfish.text.ADListCommand;
import com.velvera.redfish.text.ADStatusCommand;
import com.velvera.redfish.text.AccountLockoutSettingCommand;
import com.velvera.redfish.text.AlertDeleteCommand;
import com.velvera.redfish.text.AlertListCommand;
import com.velvera.redfish.text.AlertListResourceTypesCommand;
import com.velvera.redfish.text.AlertSendTestCommand;
import com.velvera.redfish.text.AlertSetRedfishCommand;
import com.velvera.redfish.text.AlertSetSMTPCommand;
import com.velvera.redfish.text.AlertSetSNMPv1Command;
import com.velvera.redfish.text.AlertSetSNMPv3Command;
import com.velvera.redfish.text.BIOSConfigurationGetCommand;
import com.velvera.redfish.text.BIOSConfigurationLoadCommand;
import com.velvera.redfish.text.BIOSConfigurationMenuCommand;
import com.velvera.redfish.text.BIOSConfigurationPendingListCommand;
import com.velvera.redfish.text.BIOSConfigurationResetCommand;
import com.velvera.redfish.text.BIOSConfigurationSaveCommand;
import com.velvera.redfish.text.BIOSConfigurationSearchCommand;
import com.velvera.redfish.text.BIOSConfigurationSetCommand;
import com.velvera.redfish.text.BIOSPostCodeCommand;
import com.velvera.redfish.text.BPNCPLDUpdate;
import com.velvera.redfish.text.CrashDumpDownloadCommand;
import com.velvera.redfish.text.CrashDumpGenerateCommand;
import com.velvera.redfish.text.EventListCommand;
import com.velvera.redfish.text.FirmwareInventoryInfoCommand;
import com.velvera.redfish.text.FirmwareInventoryInstallCommand;
import com.velvera.redfish.text.HIStatusCommand;
import com.velvera.redfish.text.HardwareInfoCommand;
import com.velvera.redfish.text.IPCtrlAddCommand;
import com.velvera.redfish.text.IPCtrlDeleteCommand;
import com.velvera.redfish.text.IPCtrlEditCommand;
import com.velvera.redfish.text.IPCtrlListCommand;
import com.velvera.redfish.text.IPCtrlStatusCommand;
import com.velvera.redfish.text.LDAPAddAddressCommand;
import com.velvera.redfish.text.LDAPAddRemoteRoleCommand;
import com.velvera.redfish.text.LDAPAddSearchBaseCommand;
import com.velvera.redfish.text.LDAPBindDNCommand;
import com.velvera.redfish.text.LDAPBindPasswordCommand;
import com.velvera.redfish.text.LDAPDeleteAddressCommand;
import com.velvera.redfish.text.LDAPDeleteRemoteRoleCommand;
import com.velvera.redfish.text.LDAPDeleteSearchBaseCommand;
import com.velvera.redfish.text.LDAPGroupAttributeCommand;
import com.velvera.redfish.text.LDAPInfoCommand;
import com.velvera.redfish.text.LDAPStatusCommand;
import com.velvera.redfish.text.LDAPUsernameAttributeCommand;
import com.velvera.redfish.text.MotherBoardCPLDUpdate;
import com.velvera.redfish.text.RadiusCommand;
import com.velvera.redfish.text.RedfishHTML5KVMCommand;
import com.velvera.redfish.text.RedfishVersionCommand;
import com.velvera.redfish.text.SMTPAuthenticationProtocolCommand;
import com.velvera.redfish.text.SMTPConnectionProtocolCommand;
import com.velvera.redfish.text.SMTPListCommand;
import com.velvera.redfish.text.SMTPPasswordCommand;
import com.velvera.redfish.text.SMTPPortCommand;
import com.velvera.redfish.text.SMTPSenderAddressCommand;
import com.velvera.redfish.text.SMTPServerAddressCommand;
import com.velvera.redfish.text.SMTPUsernameCommand;
import com.velvera.redfish.text.SNMPListCommand;
import com.velvera.redfish.text.SNMPStatusCommand;
import com.velvera.redfish.text.SNMPv2AddCommand;
import com.velvera.redfish.text.SNMPv2CommunityModeCommand;
import com.velvera.redfish.text.SNMPv2DeleteCommand;
import com.velvera.redfish.text.SNMPv2EditCommand;
import com.velvera.redfish.text.SNMPv3AuthCommand;
import com.velvera.redfish.text.SNMPv3PrivCommand;
import com.velvera.redfish.text.scc.SCCCheckingChassisCommand;
import com.velvera.redfish.text.scc.SCCCheckingGPUCommand;
import com.velvera.redfish.text.scc.SCCCheckingLANMACCommand;
import com.velvera.redfish.text.scc.SCCCheckingLicenseCommand;
import com.velvera.redfish.text.scc.SCCCheckingMemoryCommand;
import com.velvera.redfish.text.scc.SCCCheckingProcessorsCommand;
import com.velvera.redfish.text.scc.SCCCheckingSSDPCommand;
import com.velvera.redfish.text.scc.SCCCheckingStorageCommand;
import com.velvera.redfish.text.scc.SCCCheckingSystemCommand;
import com.velvera.redfish.text.scc.SCCCheckingVersionCommand;
import com.velvera.redfish.text.scc.SCCDeviceTypeCommand;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import jline.console.completer.Completer;

/*
 * Command line parser. Declares the shell mode flag and the command arguments,
 * each with its usage text, name, description and optional handler.
 */
public class Parser implements Completer{
  /**
   * initialFunctions reads this flag while it links the tree, so assigning it after construction
   * neither adds nor removes any shell-only node. loadPlugInCommands reads it again at call time
   * to pick which plug-in capability to test.
   */
  public boolean shellMode = false;
  /**
   * Root built with the two-argument constructor and an empty keyword. complete starts here, and
   * parse starts from whatever node its caller passes. Help paths leave this node's name out
   * because previousCommandToString starts at index 1 of commandListTemp, the slot the root's name
   * takes during a full listing.
   */
  Argument argumentRoot = new Argument("Main available commands", "");

  /**
   * Branch nodes like this one carry no Command. If parse runs out of words on such a node while
   * it still has children and isNonRecursiveType holds, it prints the usable subcommands and
   * throws CommandIncompleteException instead of running anything. In the root listing this row
   * ends with " (13)", its child count after the thirteen links in initialFunctions.
   */
  Argument superBlade = new Argument("superblade", "superblade", "SuperBlade blade management");
  Argument microBlade = new Argument("microblade", "microblade", "MicroBlade & 8U/4U SuperBlade blade management");
  Argument ipmi = new Argument("ipmi", "ipmi", "IPMI device management");
  Argument sel = new Argument("sel", "sel", "IPMI system event log");
  Argument user = new Argument("user", "user", "IPMI user management");
  /**
   * The description is joined with SuperBladeTool.softwareName at construction time. A later
   * change to that static field does not reach the help text of a Parser that already exists.
   */
  Argument ver = new Argument("ver", "ver", SuperBladeTool.softwareName + " version", new VerCommand());
  /**
   * Linked under the root only for a Parser built with shellMode false.
   */
  Argument shell = new Argument("shell", "shell", "Shell mode", new ShellCommand());
  /**
   * Linked under the root only when shellMode is true, the reverse of the shell node above.
   */
  Argument ch = new Argument("ch", "ch", "Change managed device in shell mode", new ChangeHostCommand());
  /**
   * Several nodes elsewhere reuse the keyword list (found, host and mg among them). Keywords only
   * need to differ among siblings, because parse and complete compare a word only against the
   * children of the node they are on.
   */
  Argument allHelp = new Argument("list [keyword]", "list", "List all or find available commands", new AllCommandHelpCommand());
  /**
   * dcmiFind repeats this usage text and keyword under dcmi, and the parent tells them apart:
   * "find" at the root reaches FindCommand, while "dcmi find" reaches DCMIFindCommand.
   */
  Argument find = new Argument("find [<Start> <End> <netMask>]", "find", "Find IPMI device from local or IP range", new FindCommand());
  Argument found = new Argument("found", "found", "found IPMI devices");
  /**
   * exec and execm are leaves with the same syntax and different handlers. The file, loop and
   * delay words reach them as tail parameters, e.g. "exec cmds.txt 3" gives preParameters [exec]
   * and parameters [cmds.txt, 3].
   */
  Argument exec = new Argument("exec < file> [loop] [delay]", "exec", "Execute commands from file", new ExecCommand());
  Argument execm = new Argument("execm < file> [loop] [delay]", "execm", "Execute commands from file for TaskRun", new ExecMultiCommand());
  Argument host = new Argument("host", "host", "Host management");
  Argument hostRun = new Argument("hostrun <host|group> <command>", "hostrun", "Run a command on host or group", new HostRunCommand());
  /**
   * The six found leaves each own a FoundCommand built with a different ACTION. One class serves
   * list, clear, copy, copyAll, saveAs and refresh, and the enum value picks the behaviour.
   */
  Argument foundList = new Argument("list", "list", "List found IPMI devices", new FoundCommand(FoundCommand.ACTION.LIST));
  Argument foundClear = new Argument("clear", "clear", "Clear found IPMI devices", new FoundCommand(FoundCommand.ACTION.CLEAR));
  Argument foundCopy = new Argument("copy <index...>", "copy", "Copy found devices to managed hosts", new FoundCommand(FoundCommand.ACTION.COPY));
  Argument foundCopyAll = new Argument("copyAll", "copyAll", "Copy all found devices to managed hosts", new FoundCommand(FoundCommand.ACTION.COPY_ALL));
  Argument foundSaveAs = new Argument("saveAs <filename>", "saveAs", "Save found devices to a file", new FoundCommand(FoundCommand.ACTION.SAVE_AS));
  Argument foundRefresh = new Argument("refresh", "refresh", "Refresh found devices information", new FoundCommand(FoundCommand.ACTION.REFRESH));
  /**
   * The host and host group leaves all use HostCommand, each with its own ACTION value. hostGroup
   * has no handler and only routes "host group ..." to its five children.
   */
  Argument hostList = new Argument("list", "list", "List hosts and groups", new HostCommand(HostCommand.ACTION.LIST));
  Argument hostReload = new Argument("reload", "reload", "Reload hosts and groups from file", new HostCommand(HostCommand.ACTION.RELOAD));
  Argument hostAdd = new Argument("add <name> <ip> [<username> <password>]", "add", "Add a host", new HostCommand(HostCommand.ACTION.ADD));
  Argument hostRemove = new Argument("remove <name>", "remove", "Remove a host", new HostCommand(HostCommand.ACTION.REMOVE));
  Argument hostRename = new Argument("rename <name> <new name>", "rename", "Rename a host", new HostCommand(HostCommand.ACTION.RENAME));
  Argument hostGroup = new Argument("group", "group", "Host group management");
  Argument hostGroupAdd = new Argument("add <group>", "add", "Add a group", new HostCommand(HostCommand.ACTION.GROUP_ADD));
  Argument hostGroupRemove = new Argument("remove <group>", "remove", "Remove a group", new HostCommand(HostCommand.ACTION.GROUP_REMOVE));
  Argument hostGroupRename = new Argument("rename <group> <new name>", "rename", "Rename a group", new HostCommand(HostCommand.ACTION.GROUP_RENAME));
  Argument hostGroupAddHost = new Argument("addHost <group> <host...>", "addHost", "Add hosts to a group", new HostCommand(HostCommand.ACTION.GROUP_ADD_HOST));
  Argument hostGroupremoveHost = new Argument("removeHost <group> <host...>", "removeHost", "Remove hosts from a group", new HostCommand(HostCommand.ACTION.GROUP_REMOVE_HOST));
  /**
   * The mg leaves mix MgCommand instances (list, save, sort, clear, refresh) with three separate
   * classes for load, curr and found.
   */
  Argument mgList = new Argument("list", "list", "List the hosts in use", new MgCommand(MgCommand.ACTION.LIST));
  Argument mgSave = new Argument("save [filename]", "save", "Save the hosts in use", new MgCommand(MgCommand.ACTION.SAVE));
  Argument mgLoad = new Argument("load <filename>", "load", "Load hosts from a file and use them", new MgLoadCommand());
  Argument mgCurr = new Argument("curr", "curr", "Use the managed hosts", new MgDefaultCommand());
  Argument mgFound = new Argument("found", "found", "Use the found hosts", new MgFoundCommand());
  Argument mgSort = new Argument("sort", "sort", "Sort the hosts in use", new MgCommand(MgCommand.ACTION.SORT));
  Argument mgClear = new Argument("clear", "clear", "Clear the hosts in use", new MgCommand(MgCommand.ACTION.CLEAR));
  Argument mgRefresh = new Argument("refresh", "refresh", "Refresh the hosts in use information", new MgCommand(MgCommand.ACTION.REFRESH));
  Argument trap = new Argument("trap", "trap", "IPMI SNMP Trap receiver management");
  Argument trapUserTable = new Argument("userTable", "userTable", "SNMPv3 Trap user table configuration");
  Argument shellCmd = new Argument("sc", "sc", "Execute shell command", new ShellCmdCommand());
  Argument pmInfo = new Argument("pminfo [<busId> <SlaAddr>]", "pminfo", "Power supply PMBus health", new PMBusInfoCommand());
  Argument psfruInfo = new Argument("psfruinfo [<busId> <SlaAddr>]", "psfruinfo", "Power supply FRU health", new PSFRUInfoCommand());
  /**
   * The usage text spells psbbpInfo while the keyword is psbbpinfo. parse compares keywords with
   * equalsIgnoreCase, so either spelling runs the command. populateArgument matches with
   * case-sensitive startsWith, so Tab completion offers only the lowercase form.
   */
  Argument psbbpInfo = new Argument("psbbpInfo [<busId> <SlaAddr>]", "psbbpinfo", "Battery Backup Power status", new BBPStatusCommand());
  Argument nm = new Argument("nm", "nm", "Node Management V1.5");
  Argument deploy = new Argument("deploy", "deploy", "Deployment Utility");
  Argument mbt = new Argument("mbt", "mbt", "MBT ECO Process");
  Argument sleep = new Argument("sleep <sec>", "sleep", "Sleep specified seconds", new SleepCommand());
  Argument toLog = new Argument("toLog <option> <filename> <commands...>", "toLog", "Command output to log", new ToLogCommand());

  /**
   * Here the usage text and the keyword are the same word, and the third argument carries the
   * parameter syntax, so help listings show that syntax in the description column. Both script
   * generators are hidden at the end of initialFunctions, yet they stay direct children of the
   * root and parse like any other leaf.
   */
  Argument generateMicroBladeBIOSUpdateScript = new Argument("genMicroBladeBIOSUpdateScript", "genMicroBladeBIOSUpdateScript",
      "genMicroBladeBIOSUpdateScript <BIOSFilename> <scriptFilename>", new GenerateMicroBladeBIOSUpdateScriptCommand());
  Argument generateMicroBladeBMCUpdateScript = new Argument("genMicroBladeBMCUpdateScript", "genMicroBladeBMCUpdateScript",
      "genMicroBladeBMCUpdateScript <BMCFilename> <scriptFilename>", new GenerateMicroBladeBMCUpdateScriptCommand());

  Argument tp = new Argument("tp", "tp", "TwinPro MCU Information");
  Argument wsISO = new Argument("wsiso", "wsiso", "Mount ISO file via Windows Share or SAMBA (for X9 and later)");
  Argument psu = new Argument("psu", "psu", "Power Supply firmware Update");
  Argument tas = new Argument("tas", "tas", "TAS settings");
  Argument nvme = new Argument("nvme", "nvme", "NVMe (Non-Volatile Memory Express)");
  Argument marvellVPD = new Argument("marvellVPD", "marvellVPD", "Read Marvell Raid VPD status");
  Argument nodekey = new Argument("nodekey", "nodekey", "Node Product Key");
  Argument vrm = new Argument("vrm", "vrm", "Flash VRM Firmware tool");
  /**
   * A leaf, so parse copies the words after rsc into tailParameters. "rsc shot.png" gives
   * preParameters [rsc] and parameters [shot.png].
   */
  Argument rsc = new Argument("rsc [filename.ext]", "rsc", "iKVM remote screen capture(X9 or later) ext:png|jpg", new RemoteScreenCaptureIKVMCommand());
  Argument rko = new Argument("rko [filepath]", "rko", "iKVM remote keyboard operation(X9 or later)", new RemoteKeyboardOperationIKVMCommand());
  Argument diag = new Argument("diag", "diag", "Super Diagnostics");
  Argument mdr = new Argument("mdr", "mdr", "MDR data region management");
  /**
   * Added to the root only in shell mode, together with vmw and vmwa; its four children are linked
   * in every mode.
   */
  Argument vm = new Argument("vm", "vm", "SIM Virtual Media Management");
  /**
   * The handler comes from com.fennolio.iusb rather than this package, which is why SMCVMPlugIn is
   * imported. It is passed in the same handler position as the local command classes.
   */
  Argument vmw = new Argument("vmw", "vmw", "SIM(W) Virtual Media", new SMCVMPlugIn());
  Argument vmwa = new Argument("vmwa", "vmwa", "SIM(WA) Virtual Media", new VMWACommand());
  Argument dcmi = new Argument("dcmi", "dcmi", "DCMI Management");
  Argument nm20 = new Argument("nm20", "nm20", "Node Management V2.0/V3.0 (Romley platform or later)");
  Argument nm30 = new Argument("nm30", "nm30", "Node Management V3.0 (Grantley platform or later)");
  /**
   * Hidden from listings and given the alternate d, so "d 1" and "debug 1" both reach DebugCommand
   * with the tail [1].
   */
  Argument debug = new Argument("debug [0|1|2|3]", "debug", "Display raw data between you and BMC", new DebugCommand());
  Argument bios = new Argument("bios", "bios", "BIOS update");
  Argument mg = new Argument("mg", "mg", "Manage group command");
  Argument mel = new Argument("mel", "mel", "Maintenance Event Log (For X11DP or later)");
  Argument redfish = new Argument("redfish", "redfish", "redfish API management");
  Argument crashDump = new Argument("crashDump", "crashDump", "Trouble shooting file download");
  /**
   * The handler class comes from the imported redfish text package, like the redfish entries
   * further down; only the import decides which package supplies it.
   */
  Argument hwinfo = new Argument("hwinfo", "hwinfo", "Display processor and memory information", new HardwareInfoCommand());
  Argument bladePosition = new Argument("bladePosition", "bladePosition", "Display current blade/node position in CMM", new BladePositionCommand());
  Argument bladecmminfo = new Argument("bladeCmmInfo", "bladeCmmInfo", "Display cmm information which current blade located", new BladeCMMInfoCommand());
  Argument bladeLEDStatus = new Argument("bladeLEDStatus", "bladeLEDStatus", "Display blade / CMM LED status", new BladeLEDStatusCommand());
  Argument bladeFactoryReset = new Argument("bladeFactoryReset", "bladeFactoryReset", "Reset blade to factory default setting (ADMIN/ADMIN)", new BladeFactoryResetCommand());
  Argument midFRU = new Argument("midFRU", "midFRU", "Read/Write middle plane FRU of SSG-6049SP-DE1CR90");
  Argument scc = new Argument("scc", "scc", "SCC Checking tool");
  Argument sbb = new Argument("sbb", "sbb", "SBB multi-node information and FRU");
  /**
   * kvm, kvmw, kvmwa and kvmwx9 are separate root leaves, each with its own launcher class. ukvm
   * is linked just before them, so it lists first.
   */
  Argument kvm = new Argument("kvm", "kvm", "SIM KVM console (graphic mode)", new KVMCommand());
  Argument kvmw = new Argument("kvmw", "kvmw", "SIM(W) KVM console (graphic mode)", new AMIX8KVMCommand());
  Argument kvmwa = new Argument("kvmwa", "kvmwa", "SIM(WA) KVM console (graphic mode)", new ATENKVMCommand());
  Argument kvmwx9 = new Argument("kvmwx9", "kvmwx9", "SIM(X9) KVM console (graphic mode)", new AMIX9KVMCommand());
  Argument ukvm = new Argument("ukvm", "ukvm", "General KVM launcher", new UKVMCommand());

  Argument dcmiFind = new Argument("find [<Start> <End> <netMask>]", "find",
                                   "Find DCMI device from local or IP range", new DCMIFindCommand());
  Argument dcmiCap = new Argument("cap", "cap", "List DCMI Capabilities Info", new DCMICapCommand());
  /**
   * The keyword MCID is uppercase. parse also accepts "mcid" through equalsIgnoreCase, but Tab
   * completion offers it only for a typed prefix with matching case, because populateArgument uses
   * startsWith.
   */
  Argument dcmiMCID = new Argument("MCID [MCID String]", "MCID", "List Get/Set Management Controller Identifier String",
                                   new DCMIMCIDStringCommand());
  Argument dcmiPowerStatus = new Argument("powerStatus", "powerStatus",
                                          "Display DCMI power reading information", new DCMIPowerReadingCommand());
  Argument prompt = new Argument("prompt <type> <on|off>", "prompt",
                                 "Config information displayed on prompt", new PromptCommand());
  /**
   * A branch that initialFunctions hides. "tagLoc ..." still parses, and a full listing still
   * shows the tagLoc subtree, but the root listing leaves out its row.
   */
  Argument tagLoc = new Argument("tagLoc", "tagLoc", "Tag for Location");
  Argument sol = new Argument("sol", "sol", "SOL Commands", new SOLCommand());

  /**
   * Hidden root leaf; it still parses and completes like any visible one.
   */
  Argument testTime = new Argument("testtime", "testtime", "Test Command execution time", new TestTimeCommand());
  Argument hdd = new Argument("hdd", "hdd", "HDD status");
  Argument bbp = new Argument("bbp", "bbp", "Battery Backup Power Management");
  Argument task = new Argument("task", "task", "Background Task");
  Argument rt2fan = new Argument("rt2fan <lowLimit> <highLimit>", "rt2fan", "Fan controlling by RT2 - RT1 (Examplecorp demo)", new RT2FanCommand());

  //SuperBlade command
  Argument superBladesystem = new Argument("system", "system", "SuperBlade system status overview", new SystemCommand());
  Argument superBladefailure = new Argument("failure", "failure", "SuperBlade system failure report", new FailureCommand());
  Argument superBladeblade = new Argument("blade", "blade", "SuperBlade blade management");
  Argument superBladegigabit = new Argument("gigabit", "gigabit", "SuperBlade gigabit switch management");
  Argument superBladepower = new Argument("power", "power", "SuperBlade power supply management");
  Argument superBladeib = new Argument("ib", "ib", "SuperBlade infiniband management");
  Argument superBladecmm = new Argument("cmm", "cmm", "SuperBlade CMM management");
  Argument superBladelstemp = new Argument("listtemp", "listtemp", "SuperBlade system temperatures", new ListSystemTemperatureCommand());
  Argument superBladeburst = new Argument("burst", "burst", "SuperBlade power burst control");
  /**
   * A leaf, so the file name after allsel arrives as the first tail parameter, e.g. "superblade
   * allsel out.csv" gives parameters [out.csv].
   */
  Argument superBladeallBladeSEL = new Argument("allsel <filename>", "allsel", "SuperBlade all Blade SEL to CSV", new OEMBladeAllSELCommand());
  Argument superBladelistMac = new Argument("listmac", "listmac", "SuperBlade module mac list", new SuperbladeListMacCommand());
  Argument superBlademidPlaneFRU = new Argument("midPlaneFRU", "midPlaneFRU", "SuperBlade system midPlane FRU information", new SuperBladeMidPlaneFRUCommand());
  Argument superBladepowerConsumption = new Argument("powerconsumption", "powerconsumption", "SuperBlade system power consumption", new SuperBladePowerConsumptionCommand());

  /**
   * Each of these five status nodes is linked ahead of the index placeholder under the same
   * parent. A typed "status" or "st" is therefore matched as a keyword before the placeholder,
   * which would take any word that validates, gets its turn.
   */
  Argument allBladeStatus = new Argument("status", "status", "Blade status", new AllBladeStatusCommand());
  Argument allGigabitStatus = new Argument("status", "status", "Gigabit switch status", new AllGigabitSwitchStatusCommnad());
  Argument allPowerStatus = new Argument("status", "status", "Power supply status", new AllPowerSupplyStatusCommand());
  Argument allIBStatus = new Argument("status", "status", "Infiniband status", new AllInfinibandStatusCommand());
  Argument allCmmStatus = new Argument("status", "status", "CMM status", new AllCMMStatusCommand());

  /**
   * Placeholder nodes: the empty keyword makes parse store the typed word with setValue and go on
   * only if validate accepts it. "superblade blade 1 status" stores 1 here and then matches
   * bladeStatus among this node's children. The stored value remains on this shared node after
   * parse returns.
   */
  Argument bladeIndex = new Argument("<blade index(es)>", "", "Index number of blade");
  Argument gigabitIndex = new Argument("<gigabit index(es)>", "", "Index number of gigabit switch");
  Argument powerIndex = new Argument("<power index(es)>", "", "Index number of power supply");
  Argument ibIndex = new Argument("<ib index(es)>", "", "Index number of Infiniband switch");
  Argument cmmIndex = new Argument("<cmm index>", "", "Index number of a CMM");
  /**
   * These ten leaves sit under bladeIndex, so they are reached only after an index word has been
   * stored, e.g. "superblade blade 2 power".
   */
  Argument bladeStatus = new Argument("status", "status", "Blade status", new BladeStatusMultiCommand());
  Argument bladePower = new Argument("power", "power", "Power control", new BladePowerMultiCommand());
  Argument bladeKVM = new Argument("kvm", "kvm", "Request KVM switch", new BladeKVMCommand());
  Argument bladeUID = new Argument("uid", "uid", "on/off UID LED", new BladeUIDMultiCommand());
  Argument bladeSensors = new Argument("sensor", "sensor", "Sensors status", new BladeSensorsMultiCommand());
  /**
   * A branch with no handler and seven LAN leaves. "superblade blade 1 bmc" alone ends on a node
   * with children.
   */
  Argument bladeBMC = new Argument("bmc", "bmc", "BMC(SIMBL) LAN configuration");
  Argument bladeConfig = new Argument("config", "config", "Blade motherboard configuration", new BladeConfigMultiCommand());
  Argument bladeAlias = new Argument("alias [name]", "alias", "Get/Set Blade alias name", new BladeAliasMultiCommand());
  Argument bladeUser = new Argument("user", "user", "BMC(SIMBL) User management");
  Argument bladeSN = new Argument("sn", "sn", "Get Blade MB serial number", new BladeGetSerialNumberMultiCommand());

  //MicroBlade commands
  Argument microBladeSummary = new Argument("summary", "summary", "MicroBlade summary", new MicroBladeSummayCommand());
  Argument microBladeSwitch = new Argument("switch", "switch", "MicroBlade switch");
  Argument microBladePsu = new Argument("psu", "psu", "MicroBlade PSU");
  Argument microBladeNode = new Argument("node", "node", "MicroBlade node");
  Argument microBladeFRU = new Argument("fru", "fru", "Component fru info");

  Argument microBladePsuInfo = new Argument("info [psu index]", "info", "MicroBlade PSU Infos",
      new MicroBladePSUCommand());
  Argument microBladePowerConsumption = new Argument("powerConsumption", "powerConsumption", "MicroBlade enclosure power consumption",
      new MicroBladePowerConsumptionCommand());
  Argument microBladePsuFanMode = new Argument("fanMode [Auto:0 | Manual:1]", "fanMode", "MicroBlade PSU fan mode",
      new MicroBladePSUFanModeCommand());
  Argument microBladePsuFanSpeed = new Argument("fanSpeed [Index (1 to 10)]", "fanSpeed", "MicroBlade PSU fan speed",
      new MicroBladePSUFanSpeedCommand());

  /**
   * The switch usage strings carry trailing spaces. Those count toward getName().length(), which
   * helpPrintAvailableCommand uses to widen its name column, so the padding sets how wide that
   * listing is once it passes 25.
   */
  Argument microBladeSwitchInfo = new Argument("info     [switch index]               ", "info",
      "MicroBlade switch infos", new MicroBladeSwitchCommand());
  Argument microBladeSwitchPower = new Argument("power    <switch index> [option]", "power",
      "MicroBlade switch power control", new MicroBladeSwitchPowerCommand());
  /**
   * A handler-less branch under the switch node. Its four leaves are linked in initialFunctions,
   * so the full path reads "microblade switch lan ip ...".
   */
  Argument microBladeSwitchLan = new Argument("lan                                   ", "lan",
      "MicroBlade LAN settings");
  Argument microBladeSwitchUsername = new Argument("username <switch index> [username]    ", "username",
      "MicroBlade switch Username", new MicroBladeSwitchUsernameCommand());
  Argument microBladeSwitchTime = new Argument("getTime <switch index>                ", "getTime",
      "MicroBlade switch Time", new MicroBladeSwitchTimeCommand());
  Argument microBladeSwitchLanIP = new Argument("ip <switch index> [ip]          ", "ip",
      "MicroBlade switch LAN IP", new MicroBladeSwitchLANIPCommand());
  Argument microBladeSwitchLanIDHCP = new Argument("dhcp <switch index> [status]    ", "dhcp",
      "MicroBlade switch LAN IP Mode", new MicroBladeSwitchLANDHCPCommand());
  Argument microBladeSwitchLanMask = new Argument("mask <switch index> [netMask]   ", "mask",
      "MicroBlade switch LAN Mask", new MicroBladeSwitchLANMaskCommand());
  Argument microBladeSwitchLanGateway = new Argument("gateway <switch index> [gateway]", "gateway",
      "MicroBlade switch LAN Gateway", new MicroBladeSwitchLANGatewayCommand());

  /**
   * The node usages are padded to 38 characters: "systemModel [<bladeIndex> [nodeIndex]]" is 11 +
   * 1 + 13 + 1 + 12. That exceeds 25, so when isFormatDescription holds for the node branch, its
   * listing uses a 38-wide name column.
   */
  Argument microBladeNodeSensor = new Argument("sensor      [<bladeIndex> [nodeIndex]]", "sensor",
      "MicroBlade sensor", new MicroBladeSensorCommand());
  Argument microBladeNodeStatus = new Argument("status      [<bladeIndex> [nodeIndex]]", "status",
      "MicroBlade status", new MicroBladeStatusCommand());
  Argument microBladeNodePower = new Argument("power       [<bladeIndex> <nodeIndex>]", "power",
          "MicroBlade node power status", new MicroBladeNodeStatusCommand());
  Argument microBladeNodeLanIP = new Argument("ip          [<bladeIndex> <nodeIndex>]", "ip",
          "MicroBlade node ip", new MicroBladeNodeLanIPCommand());
  Argument microBladeNodeLanDHCP = new Argument("dhcp        [<bladeIndex> <nodeIndex>]", "dhcp",
          "MicroBlade node ip mode", new MicroBladeNodeLanDHCPCommand());
  Argument microBladeNodeLanMAC = new Argument("mac         [<bladeIndex> <nodeIndex>]", "mac",
          "MicroBlade node mac", new MicroBladeNodeLanMacCommand());
  Argument microBladeNodeLanMask = new Argument("mask        [<bladeIndex> <nodeIndex>]", "mask",
          "MicroBlade node mask", new MicroBladeNodeLanMaskCommand());
  Argument microBladeNodeLanGateway = new Argument("gateway     [<bladeIndex> <nodeIndex>]", "gateway",
          "MicroBlade node gateway", new MicroBladeNodeLanGatewayCommand());
  Argument microBladeNodeName = new Argument("name        [<bladeIndex> <nodeIndex>]", "name",
          "MicroBlade node name", new MicroBladeNodeNameCommand());
  Argument microBladeNodeUID = new Argument("uid         [<bladeIndex> <nodeIndex>]", "uid",
          "Microblade node uid control", new MicroBladeNodeUIDLEDCommand());
  Argument microBladeNodeSysModel = new Argument("systemModel [<bladeIndex> [nodeIndex]]", "systemModel",
          "Microblade node system model name", new MicroBladeSystemModelCommand());

  /**
   * cmm and midPlane share MicroBladeFRUCommand and differ only in the integer given to its
   * constructor; the psu and switch FRU entries use their own classes.
   */
  Argument microBladeFruCmm = new Argument("cmm", "cmm", "MicroBlade CMM fru",
          new MicroBladeFRUCommand(1));
  Argument microBladeFruMidPlane = new Argument("midPlane", "midPlane", "MicroBlade Middle Plane fru",
          new MicroBladeFRUCommand(2));
  Argument microBladeFruPSU = new Argument("psu", "psu", "MicroBlade power supply fru",
          new MicroBladeFRUPSUCommand());
  Argument microBladeFruSwitch = new Argument("switch", "switch", "MicroBlade switch fru",
          new MicroBladeFRUSwitchCommand());
  Argument microBladeKVM = new Argument("kvm", "kvm", "MicroBlade KVM", new MicrobladeKVMCommand());
  Argument microBladeCMMDig = new Argument("cmmdiag [filename]", "cmmdiag", "CMM diag", new MicroBladeCMMDiagCommand());

  /**
   * The format hints live only in the description. parse copies the words after a leaf into the
   * command's parameters without checking them, so checking the format is left to the command.
   */
  Argument bladeBMCIP = new Argument("ip [IP]", "ip", "Get/Set IP. Format:###.###.###.###",
      new BladeBMCIPSettingMultiCommand());
  Argument bladeBMCMac = new Argument("mac [mac]", "mac", "Get/Set MAC. Format:##:##:##:##:##:##",
      new BladeBMCMacSettingMultiCommand());
  Argument bladeBMCGateway = new Argument("gateway [gateway_IP]", "gateway", "Get/Set gateway. Format:###.###.###.###",
      new BladeBMCGatewaySettingMultiCommand());
  Argument bladeBMCNetmask = new Argument("netmask [netmask]", "netmask", "Get/Set netmask. Format:###.###.###.###",
      new BladeBMCNetmaskSettingMultiCommand());
  Argument bladeBMCDHCP = new Argument("dhcp [enable|disable]", "dhcp", "Enable/Disable DHCP",
      new BladeBMCDHCPMultiCommand());
  Argument bladeBMCVLAN = new Argument("vlan [<enable|disable> <tag>]", "vlan", "Display/Enable/Disable VLAN",
      new BladeBMCVLANMultiCommand());
  /**
   * A leaf whose netFn, cmd and data words all come through tailParameters, e.g. "superblade blade
   * 1 bmc ipmb 6 1" gives parameters [6, 1].
   */
  Argument bladeBMCIPMB = new Argument("ipmb <netFn> <cmd> [data] ", "ipmb", "Send IPMI raw command",
      new BladeBMCIPMBMultiCommand());
  Argument bladeBMCUserList = new Argument("list", "list", "List user", new BladeBMCUserListMultiCommand());
  Argument bladeBMCUserAdd = new Argument("add", "add", "Add user", new BladeBMCUserAddMultiCommand());
  Argument bladeBMCUserDelete = new Argument("delete", "delete", "Delete user",
      new BladeBMCUserDeleteMultiCommand());
  Argument bladeBMCUserLevel = new Argument("level", "level", "Update user level",
      new BladeBMCUserLevelMultiCommand());
  Argument bladeBMCUserSetPWD = new Argument("setpwd", "setpwd", "Update user password",
      new BladeBMCUserPasswordMultiCommand());

  /**
   * The alternate st is added to this leaf near the end of initialFunctions, as for the other
   * per-index status leaves.
   */
  Argument gbStatus = new Argument("status", "status", "Gigabit Switch status", new GBStatusMultiCommand());
  Argument gbPower = new Argument("power", "power", "Power control", new GBPowerMultiCommand());
  Argument gbWSS = new Argument("wss", "wss", "WSS web configuration", new GBWSSMultiCommand());
  Argument gbIPMode = new Argument("ipmode []", "ipmode", "IP Mode.1->static IP, 2->DHCP",
      new GBIPModeMultiCommand());
  Argument gbBoot = new Argument("boot []", "boot", "Boot Image.1->main image, 2->fallback image",
      new GBBootMultiCommand());
  Argument gbRestart = new Argument("restart", "restart", "Soft restart", new GBRestartMultiCommand());
  Argument gbRfd = new Argument("fd", "fd", "Reset to factory default", new GBRFDMultiCommand());

  Argument powerStatus = new Argument("status", "status", "Power Supply status",
      new PowerSupplyStatusMultiCommand());
  Argument powerPower = new Argument("power", "power", "Power supply power control",
      new PowerSupplyPowerMultiCommand());
  Argument powerFanSpeed = new Argument("fan", "fan", "Power supply fan control",
      new PowerSupplyFanMultiCommand());
  /**
   * Linked under superBladepower after allPowerStatus and before powerIndex, so "policy" matches
   * as a keyword before the power index placeholder can take it.
   */
  Argument powerPolicy = new Argument("policy [powerPolicy]", "policy", "Power supply policy setting",
          new PowerSupplyPolicyCommand());
  /**
   * The single ib per-index status leaf; the power control leaf, ibPower, is declared much further
   * down and joined in the same block of initialFunctions.
   */
  Argument ibStatus = new Argument("status", "status", "Infiniband status", new InfinibandStatusMultiCommand());


    /**
     * These tp usages are padded to a common length well under 25, so they line up but do not
     * widen the tp listing past its minimum column.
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
	/**
	 * Linked under tp and hidden, like mcuUpdate; both parse normally.
	 */
	Argument mcuID = new Argument("mcuID", "mcuID", "Get MCUID for MCU Update", new MCUIDCommand());
	Argument mcuUpdate = new Argument("mcuUpdate <filename>", "mcuUpdate", "Update MCU firmware (Twin Backplane)", new MCUUpdateCommand());
	Argument lcmcUpdate = new Argument("lcmcUpdate <filename>", "lcmcUpdate", "Update LCMC firmware (MicroCloud Backplane)", new TPLCMCUpdateCommand());
	/**
	 * wsISO has three leaves: status, mount and umount. mount takes its share details as tail
	 * parameters.
	 */
	Argument wsISOStatus = new Argument("status", "status", "Status of Virtual Media", new WSISOStatus());
	Argument wsISOMount = new Argument("mount <...>", "mount", "mount ISO file", new WSISOMount());
	Argument wsISOUmount = new Argument("umount", "umount", "umount ISO file", new WSISOUmount());
	/**
	 * A handler-less branch. Its ten children (ldap, ad, radius, ipCtrl, ntp, ddns, alert, smtp,
	 * dns, dnsMode) are linked near the end of initialFunctions, after it has been linked under
	 * ipmi oem.
	 */
	Argument ipmiOEMX10Cfg = new Argument("x10cfg", "x10cfg", "OEM configuration setting for X10 and later");
	Argument ipmiOEMX10CfgLDAP = new Argument("ldap <...>", "ldap", "Configure LDAP authentication", new IPMIOEMLDAPCommand());
	/**
	 * A branch whose four leaves (list, server, add, delete) give "ipmi oem x10cfg ad ..." paths;
	 * ldap and radius beside it are leaves that take their settings as tail words.
	 */
	Argument ipmiOEMX10CfgAD = new Argument("ad", "ad", "Configure active directory authentication");
	Argument ipmiOEMX10CfgRadius = new Argument("radius <...>", "radius", "Configure RADIUS", new IPMIOEMRadiusCommand());
	/**
	 * The usage text ends in a space, which adds one character to the name length used for column
	 * width; the keyword itself is ipCtrl.
	 */
	Argument ipmiOEMX10CfgIpCtrl = new Argument("ipCtrl ", "ipCtrl", "Configure IP access rules");
	Argument ipmiOEMX10CfgADList = new Argument("list", "list", "List active directory server and role group", new IPMIOEMADListCommand());
	Argument ipmiOEMX10CfgADServer = new Argument("server <...>", "server", "Edit Active Directory server", new IPMIOEMADServerCommand());
	Argument ipmiOEMX10CfgADAdd = new Argument("add <...>", "add", "Add/Edit role group", new IPMIOEMADAddCommand());
	Argument ipmiOEMX10CfgADDelete = new Argument("delete <group id>", "delete", "Delete role group", new IPMIOEMADDeleteCommand());
	Argument ipmiOEMX10CfgIpCtrlList = new Argument("list", "list", "List IP access control", new IPMIOEMIpCtrlListCommand());
	Argument ipmiOEMX10CfgIpCtrlStatus = new Argument("status <enable/disable>", "status", 
		"Enable/Disable IP access control", new IPMIOEMIpCtrlStatusCommand());
	Argument ipmiOEMX10CfgIpCtrlAdd = new Argument("add <...>", "add", "Add IP access control", new IPMIOEMIpCtrlAddCommand());
	Argument ipmiOEMX10CfgIpCtrlEdit = new Argument("edit <...>", "edit", "Edit IP access control", new IPMIOEMIpCtrlEditCommand());
	Argument ipmiOEMX10CfgIpCtrlDelete = new Argument("delete <rule no>", "delete", "Delete IP access control", 
		new IPMIOEMIpCtrlDeleteCommand());
	/**
	 * Under the ntp branch the leaves are linked as list, state, timezone, daylight, primary,
	 * secondary. Listing order follows those links, not these declarations.
	 */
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
	 * A branch with five leaves: list, state, server, hostname, tsig.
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

	/**
	 * Shares keywords with the redfish SMTP branch further down. Paths keep them apart: "ipmi oem
	 * x10cfg smtp ..." here, "redfish eventService smtp ..." there.
	 */
	Argument ipmiOEMX10CfgSMTP = new Argument("smtp", "smtp", "Configure the SMTP mail server");
	Argument ipmiOEMX10CfgSMTPList = new Argument("list", "list", "List SMTP mail server configuration", new IPMIOEMSMTPListCommand());
	Argument ipmiOEMX10CfgSMTPSSL = new Argument("ssl [enable|disable]", "ssl", "Get/Set SMTP SSL authentication state", new IPMIOEMSMTPSSLCommand());
	Argument ipmiOEMX10CfgSMTPServer = new Argument("server [server name]", "server", "Get/Set SMTP server", new IPMIOEMSMTPServerCommand());
	Argument ipmiOEMX10CfgSMTPPort = new Argument("port [number]", "port", "Get/Set SMTP port number", new IPMIOEMSMTPPortCommand());
	Argument ipmiOEMX10CfgSMTPUser = new Argument("user [name]", "user", "Get/Set SMTP user name", new IPMIOEMSMTPUserCommand());
	Argument ipmiOEMX10CfgSMTPPassword = new Argument("password <password>", "password", "Set SMTP password", new IPMIOEMSMTPPasswordCommand());
	Argument ipmiOEMX10CfgSMTPSender = new Argument("sender <mail>", "sender", "Get/Set SMTP sender's address", new IPMIOEMSMTPSenderCommand());
	
	/**
	 * The keyword dns sits beside dnsMode under x10cfg. Matching uses whole words with
	 * equalsIgnoreCase, so "dns" never matches dnsMode and the other way round.
	 */
	Argument ipmiOEMX10CfgDNSSender = new Argument("dns [<ip> [number]]", "dns", "Get/Set DNS IPv4/v6", new IPMIOEMDNSStateCommand());
	Argument ipmiOEMX10CfgDNSMode = new Argument("dnsMode [<protocol> <mode>]", 
		"dnsMode", "Get/Set DNS Mode IPv4/v6", new IPMIOEMDNSModeCommand());	
//port service
	Argument ipmiOEMPortServiceHTTP = new Argument("http [port]", "http", "Get/Set http port", new IPMIOEMSetPortServiceCommand(0));
	Argument ipmiOEMPortServiceHTTPS = new Argument("https [port]", "https", "Get/Set https port", new IPMIOEMSetPortServiceCommand(1));
	Argument ipmiOEMPortServiceIKVM = new Argument("ikvm [port]", "ikvm", "Get/Set IKVM port", new IPMIOEMSetPortServiceCommand(2));
	Argument ipmiOEMPortServiceSSH = new Argument("ssh [port]", "ssh", "Get/Set ssh port", new IPMIOEMSetPortServiceCommand(4));
//ssl
	Argument ipmiOEMPortServiceSSL = new Argument("ssl [y/n]", "ssl", "Enable/Disable SSL redirection", new IPMIOEMSetPortServiceSSLCommand());
//unique password
	Argument ipmiOEMUniquePasswordSet = new Argument("set <password>", "set", "Set unique password", new ipmiOEMUniquePasswordSetCommand());
	/**
	 * The unique password leaves hang under ipmiOEMUniquePassword, which initialFunctions hides.
	 * "ipmi oem uniquePassword verify ..." still parses, but the oem listing has no row for the
	 * branch.
	 */
	Argument ipmiOEMUniquePasswordVerify = new Argument("verify <password>", "verify", "Verify unique password", new ipmiOEMUniquePasswordVerifyCommand());
	Argument ipmiOEMUniquePasswordLock= new Argument("lock", "lock", "Lock down unique password", new ipmiOEMUniquePasswordLockCommand());
//PFR
	Argument ipmiOEMPFRStatus = new Argument("pfrstatus", "pfrstatus", "Get ROT PFR Status", new IPMIOEMROTGetPFRStatusCommand());
//GPU info
	Argument ipmiOEMSMBPBIList = new Argument("info", "info", "List the information",  new IPMIOEMGPUInfoCommand());	
//PSU
	Argument psuCheck = new Argument("check", "check", "Check if power supply support firmware update", new IPMIPSUCheckCommand());
	/**
	 * psuUpdate and psuCheck are the two leaves linked under psu; psu itself is hidden in the root
	 * listing.
	 */
	Argument psuUpdate = new Argument("update <slaveAddr> < file>", "update", "Update power supply firmware", new IPMIPSUUpdateCommand());
	Argument psueBayUpdate = new Argument("ebayupdeate <slaveAddr> < file>", "ebayupdate", "Update power supply firmware (eBay)", new PSUeBayUpdateCommand());
	
//TAS
	Argument ipmiTASInfo = new Argument("info", "info", "Get TAS Information",  new IPMITASInfoCommand());
	/**
	 * Linked under tas together with info, resume, refresh, clear and period; each takes what it
	 * needs from tail words, e.g. "tas period 30".
	 */
	Argument ipmiTASPause = new Argument("pause", "pause", "Pause TAS Service",  new IPMITASPauseCommand());
	Argument ipmiTASResume = new Argument("resume", "resume", "Resume TAS Service",  new IPMITASResumeCommand());
	Argument ipmiTASRefresh = new Argument("refresh", "refresh", "Trigger TAS to recollect data",  new IPMITASRefreshCommand());
	Argument ipmiTASClear = new Argument("clear", "clear", "Clear TAS collected data in BMC",  new IPMITASClearCommand());
	Argument ipmiTASPeriod = new Argument("period <sec>", "period", "Set TAS update period (limit 5 to 60 sec)",  new IPMITASPeriodCommand());
	Argument ipmiTASExec = new Argument("exec <cmd>", "exec", "Execute a user\'s specified command",  new IPMITASExecCommand());
//TAS END
	
	Argument nodeKeyList = new Argument("list", "list", 
		"List Node Product Key", new NodeProductkeyListCommand());
	/**
	 * Linked under nodekey and hidden, so the nodekey listing shows only list.
	 */
	Argument nodekeyRemove = new Argument("remove", "remove", "Remove HSM Product Key for X12 and above", new NodeProductkeyRemoveCommand());	
	
	/**
	 * The nvme usages are padded to one length above 25. When isFormatDescription holds for nvme,
	 * the padding sets the name column width of that listing.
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
	 * A branch under mdr whose twelve leaves are the SMBIOS views, so commands read "mdr smbios
	 * processorInfo".
	 */
	Argument smbios = new Argument("smbios", "smbios", "Display SMBIOS information");
	Argument cableID = new Argument("cableID", "cableID", "Display PCIe Cable EEPROM Data", new PCIeCableIDCommand());
	/**
	 * The SMBIOS view leaves share SmbiosCommand and differ only in the selector string, most
	 * taken from SmbiosEnum's toString.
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
	 * all and summary pass literal strings instead of SmbiosEnum values, so SmbiosCommand receives
	 * those words as its selector.
	 */
	Argument smbiosAll = new Argument("all", "all", "Display all information", new SmbiosCommand("all"));
	Argument smbiosSummary = new Argument("summary", "summary", "Display summary information", new SmbiosCommand("summary"));
	/**
	 * A leaf with its own class; the file name arrives as the first tail parameter.
	 */
	Argument smbiosDumpToFile = new Argument("dumpToFile <filename>", "dumpToFile", "Dump SMBIOS data to file", new SmbiosDumpToFileCommand());
	Argument marvellVPDInfo = new Argument("info", "info", "Read Marvell Raid VPD status", new MarvellVPDInfoCommand());
	Argument marvellVPDWrite = new Argument("write", "write", "Write Marvell Raid VPD status", new MarvellVPDWriteCommand());
	Argument marvellVPDVersion = new Argument("version", "version", "Get Marvell Raid Component Version", new MarvellComponentVersionCommand());
	/**
	 * Under vrm, which is hidden; vrm's children are update, fileformat and compare, linked in
	 * that order.
	 */
	Argument vrmFileFormat = new Argument("fileformat < file path>", "fileformat", "Display vrm file format", new VRMFileFormatCommand());
	/**
	 * A handler-less branch whose only child is vrmCompare3746. "vrm compare" alone therefore ends
	 * on a branch.
	 */
	Argument vrmCompare = new Argument("compare", "compare", "Check if the file matches current VRM value");
	Argument vrmCompare3746 = new Argument("3746 <file1 path> <file2 path>", "3746", "Check for chip PX3746", new VRMCompare3746Command());
	/**
	 * A handler-less branch with four leaves: 3897, 3746, memUpdate and memCheck. The keyword 3746
	 * also appears under compare, and the parent decides which class runs.
	 */
	Argument vrmUpdate   = new Argument("update", "update", "Update VRM Firmware");
	Argument vrmUpdate3897 = new Argument("3897 < file path>", "3897", "Update VRM for chip PX3897", new VRMUpdate3897Command());
	Argument vrmUpdate3746 = new Argument("3746 <file1 path> <file2 path>", "3746", "Update VRM for chip PX3746", new VRMUpdate3746Command());
	Argument vrmMemUpdate = new Argument("memUpdate <file path>", "memUpdate", "Update VRM for memory", new VRMMEMUpdateCommand());
	Argument vrmMemCheck = new Argument("memCheck <file path>", "memCheck", "Update VRM current value", new VRMMEMCheckCommand());
	/**
	 * A hidden root leaf.
	 */
	Argument healthCheck = new Argument("healthCheck", "healthCheck", "Check system health", new HealthCheckCommand());
	/**
	 * The watchdog usages are padded to a common length; set takes action, countdown and interval
	 * as three tail words.
	 */
	Argument watchdogReset = new Argument("reset                               ", "reset", "Reset watchdog timer", new WatchdogResetCommand());
	Argument watchdogSet = new Argument("set <action> <countdown> <interval>", "set", "Set watchdog timer", new WatchdogSetCommand());
	Argument watchdogGet = new Argument("info                               ", "info", "Get watchdog timer", new WatchdogGetCommand());
	/**
	 * diag has three leaves (start, download, display), each taking its file or image name as the
	 * first tail word.
	 */
	Argument diagStart = new Argument("start <diag Image>", "start", "Start diagnostics on target system", new DiagStartCommand());
	Argument diagDownload = new Argument("download <filename>", "download", "Download diagnostic result", new DiagDownloadCommand());
	Argument diagDisplay = new Argument("display <JSON file>", "display", "Display diagnostic result from file", new DiagDisplayCommand());
	/**
	 * list passes 1 to EventListCommand, while the download and clear leaves of mel use their own
	 * classes.
	 */
	Argument melList = new Argument("list [<begin> <end>][last][-y Years][-m Months][-d Days]", "list", "List maintenance event log", new EventListCommand(1));
	Argument melDownload = new Argument("download <filename>", "download", "Download BMC maintenance event log to a file", new MELDownloadCommand());
	Argument melClear = new Argument("clear [0|1]", "clear", "Clear BMC maintenance event log (without/with log)", new MELClearCommand());	
	/**
	 * The four midFRU leaves are linked as init, list, write, read, and the whole midFRU branch is
	 * hidden at the root.
	 */
	Argument midFRUList = new Argument("list", "list", "Display FRU information in midplane", new MidplaneFRUListCommand());
	Argument midFRUWrite = new Argument("write", "write", "write FRU information in midplane", new MidplaneFRUWriteCommand());
	Argument midFRUInit = new Argument("init", "init", "Initialize chassis FRU information in midplane", new MidplaneFRUInitCommand());
	Argument midFRURead = new Argument("read", "read", "Read FRU information in midplane", new MidplaneFRUReadCommand());
	
	//Redfish
	Argument redfishVersion = new Argument("version", "version", "Redfish version number",new RedfishVersionCommand());	
	/**
	 * A handler-less branch with ad, ldap, radius and lockoutSetting below it; ad and ldap are
	 * branches, radius and lockoutSetting are leaves.
	 */
	Argument redfishAccount = new Argument("accountService", "accountService", "Redfish account service");
	Argument redfishfwInventory = new Argument("firmwareInventory", "firmwareInventory", "Firmware inventory management");
	Argument redfishipctrl = new Argument("ipctrl", "ipctrl", "IP access control");
	Argument redfishAccountAD = new Argument("ad", "ad", "ActiveDirectory settings");
	Argument redfishAccountLDAP = new Argument("ldap", "ldap", "LDAP settings");
	/**
	 * A leaf: "redfish accountService radius ..." sends every following word to RadiusCommand as a
	 * parameter.
	 */
	Argument redfishAccountRadius = new Argument("radius <...>", "radius", "Radius settings",new RadiusCommand());
	Argument redfishEvent = new Argument("eventService", "eventService", "Redfish event");
	Argument redfishAlert = new Argument("alert", "alert", "List, set, delete and send test alert");		


    /**
     * Linked under redfishEvent, so the path is "redfish eventService smtp"; it holds eight leaves
     * from list to sender.
     */
    Argument redfishSMTP = new Argument("smtp", "smtp", "Configure the SMTP mail server");
    Argument redfishHostInterface = new Argument("hostInterface", "hostInterface", "Host Interface");
    /**
     * A leaf under redfish taking the CPLD file name as its first tail word.
     */
    Argument redfishBPNCPLDUpdate = new Argument("bpnCPLDUpdate <CPLD file>", "bpnCPLDUpdate", "Update BPN CPLD", new BPNCPLDUpdate());

    /**
     * A branch with eight leaves, linked as get, set, menu, list, reset, search, save, load.
     */
    Argument redfishBIOSConfiguration = new Argument("biosConfiguration", "biosConfiguration", "BIOS configuration");
    Argument redfishKVM = new Argument("kvm", "kvm", "HTML5 version iKVM", new RedfishHTML5KVMCommand());
	/**
	 * Hidden under redfish. The same keyword mbCPLDUpdate is also used under ipmi oem, where it is
	 * linked only when a GlobalDefine project flag holds.
	 */
	Argument redfishMotherboardCPLDUpdate = new Argument("mbCPLDUpdate <CPLD file>", "mbCPLDUpdate", "Update Motherboard CPLD", new MotherBoardCPLDUpdate());

    /**
     * The snmp branch holds status, list and the snmpv2 and snmpv3 branches, and sits under
     * eventService.
     */
    Argument redfishSNMP = new Argument("snmp", "snmp","SNMP settings");
    Argument redfishSNMPv2 = new Argument ("snmpv2", "snmpv2","SNMPv2 settings");
    Argument redfishSNMPv3 = new Argument ("snmpv3", "snmpv3","SNMPv3 settings");
    /**
     * The three SNMP status leaves share SNMPStatusCommand and differ by the property path each
     * passes: SNMP/ProtocolEnabled here, SNMP/EnableSNMPv2c and SNMP/EnableSNMPv3 for the v2 and
     * v3 branches. Each uses the keyword status under a different parent.
     */
    Argument redfishSNMPStatus = new Argument ("status [enabled]", "status","Enable/Disable SNMP Service", new SNMPStatusCommand("SNMP/ProtocolEnabled"));
    Argument redfishSNMPList = new Argument ("list", "list","Display SNMP settings", new SNMPListCommand());
    Argument redfishSNMPv2Status = new Argument ("status [enabled]", "status","Enable/Disable SNMPv2 Service", new SNMPStatusCommand("SNMP/EnableSNMPv2c"));
    /**
     * add needs name, community string and mode as three tail words; edit below adds the id in
     * front.
     */
    Argument redfishSNMPv2Add = new Argument ("add <name> <community string> <mode>", "add","Add new community setting", new SNMPv2AddCommand());
    Argument redfishSNMPv2Edit = new Argument ("edit <id> <name> <community string> <mode>", "edit","Edit community setting", new SNMPv2EditCommand());
    Argument redfishSNMPv2Delete = new Argument ("delete [id]", "delete","Delete community settings", new SNMPv2DeleteCommand());
    Argument redfishSNMPv2CommunityMode = new Argument ("communityString [mode]", "communityString","Get/Set community string display mode", new SNMPv2CommunityModeCommand());
    Argument redfishSNMPv3Status = new Argument ("status [enabled]", "status","Enable/Disable SNMPv3 Service", new SNMPStatusCommand("SNMP/EnableSNMPv3"));
    Argument redfishSNMPv3AuthMode = new Argument ("authentication [protocol]", "authentication","Get/Set SNMPv3 authentication protocol", new SNMPv3AuthCommand());
    Argument redfishSNMPv3PrivMode = new Argument ("private [protocol]", "private","Get/Set SNMPv3 private protocol", new SNMPv3PrivCommand());
    /**
     * The only child of hostInterface.
     */
    Argument redfishHostInterfaceStatus = new Argument("status [enabled]", "status","Enable/Disable Host Interface", new HIStatusCommand());
    /**
     * Under redfish accountService ad; status, list and the address and role add/delete leaves
     * make six children.
     */
    Argument redfishAccountADstatus = new Argument("status [enabled]", "status","Enable/Disable Active Directory Service", new ADStatusCommand());
    Argument redfishAccountADlist =  new Argument("list", "list","List active directory server and role group", new ADListCommand());
    Argument redfishAccountADAddAddress = new Argument("addAddress <IP> <Port>", "addAddress","Add new server address", new ADAddAddressCommand());
    Argument redfishAccountADDeleteAddress =  new Argument("deleteAddress <number>", "deleteAddress","Delete server address", new ADDeleteAddressCommand());
    Argument redfishAccountADAddRemoteRole =  new Argument("addRole <group> <user> <role>", "addRole","Add remote role mapping", new ADAddRemoteRoleCommand());
    Argument redfishAccountADDeleteRemoteRole =  new Argument("deleteRole <number>", "deleteRole","Delete remote role mapping", new ADDeleteRemoteRoleCommand());
    /**
     * Under redfish accountService ldap, which has twelve leaves, from info to deleteRole.
     */
    Argument redfishAccountLDAPInfo = new Argument("info", "info","LDAP Information", new LDAPInfoCommand());
    Argument redfishAccountLDAPstatus = new Argument("status [enabled]", "status","Enable/Disable LDAP Service", new LDAPStatusCommand());
    Argument redfishAccountLDAPUser = new Argument("username [username]", "username","Get/Set username attribute", new LDAPUsernameAttributeCommand());
    Argument redfishAccountLDAPGroup = new Argument("group [group attribute]", "group","Get/Set group attribute", new LDAPGroupAttributeCommand());
    Argument redfishAccountLDAPAddAddress = new Argument("addAddress <IP> <Port> [ssl]>", "addAddress","Add new server address", new LDAPAddAddressCommand());
    Argument redfishAccountLDAPDeleteAddress =  new Argument("deleteAddress <number>", "deleteAddress","Delete server address", new LDAPDeleteAddressCommand());
    Argument redfishAccountLDAPAddSearchBase = new Argument("addSearchBase <search base>", "addSearchBase","Add search base", new LDAPAddSearchBaseCommand());
    Argument redfishAccountLDAPDeleteSearchBase =  new Argument("deleteSearchBase <number>", "deleteSearchBase","Delete search base", new LDAPDeleteSearchBaseCommand());
    Argument redfishAccountLDAPAddRemoteRole =  new Argument("addRole <group> <user> <role>", "addRole","Add remote role mapping", new LDAPAddRemoteRoleCommand());
    Argument redfishAccountLDAPDeleteRemoteRole =  new Argument("deleteRole <number>", "deleteRole","Delete remote role mapping", new LDAPDeleteRemoteRoleCommand());
    Argument redfishAccountLDAPBindDN =  new Argument("bindDN [name]", "bindDN","Bind DN", new LDAPBindDNCommand());
    Argument redfishAccountLDAPBindPassword =  new Argument("bindPassword <password>", "bindPassword","Set bind password", new LDAPBindPasswordCommand());
    /**
     * A leaf under accountService; "[...]" in the usage means everything after it is passed
     * through as tail words.
     */
    Argument redfishAccountLockoutSetting =  new Argument("lockoutSetting [...]", "lockoutSetting","Manage lockout settings", new AccountLockoutSettingCommand());
    /**
     * firmwareInventory has two leaves, info and install.
     */
    Argument redfishfwInventoryInfo = new Argument("info", "info","Get firmware inventory information", new FirmwareInventoryInfoCommand());
    Argument redfishfwInventoryInstall = new Argument("install", "install","firmware inventory actions", new FirmwareInventoryInstallCommand());
    /**
     * The five redfish ipctrl leaves are linked as status, list, Add, edit, delete.
     */
    Argument redfishipctrlStatus = new Argument("status [enabled]", "status","Enable/Disable IP access control", new IPCtrlStatusCommand());
    Argument redfishipctrlList = new Argument("list", "list","List IP access control", new IPCtrlListCommand());
    /**
     * The keyword Add is capitalised. parse accepts "add" through equalsIgnoreCase, but completion
     * offers it only after a prefix that starts with uppercase A, since populateArgument uses
     * startsWith.
     */
    Argument redfishipctrlAdd = new Argument("Add <IP> <Prefix> <Policy>", "Add","Add IP access control policy", new IPCtrlAddCommand());
    Argument redfishipctrlEdit = new Argument("edit <rule no> <IP> <Prefix> <Policy>", "edit","Edit IP access control policy", new IPCtrlEditCommand());
    Argument redfishipctrlDelete = new Argument("delete <rule no>", "delete","Delete IP access control policy", new IPCtrlDeleteCommand());

    /**
     * The eight alert leaves sit under redfish eventService alert; the set variants each take
     * their settings as tail words.
     */
    Argument redfishListAlert = new Argument("list", "list", "List alert settings", new AlertListCommand());
    Argument redfishListResourceTypesAlert = new Argument("listResourceTypes", "listResourceTypes", "List supported Redfish resource types", new AlertListResourceTypesCommand());
    Argument redfishSetAlertSNMPv1 = new Argument("setSNMPv1 <..>", "setSNMPv1", "Set alert by SNMPv1", new AlertSetSNMPv1Command());
    Argument redfishSetAlertSNMPv3 = new Argument("setSNMPv3 <..>", "setSNMPv3", "Set alert by SNMPv3", new AlertSetSNMPv3Command());
    Argument redfishSetAlertSMTP = new Argument("setSMTP <..>", "setSMTP", "Set alert by SMTP", new AlertSetSMTPCommand());
    Argument redfishSetAlertRedfish = new Argument("setRedfish <..>", "setRedfish", "Set alert by Redfish", new AlertSetRedfishCommand());
    Argument redfishDelAlert = new Argument("delete <number>", "delete", "Delete alert", new AlertDeleteCommand());
    Argument redfishSendAlert = new Argument("sendTest", "sendTest", "Send alert test", new AlertSendTestCommand());
    Argument redfishSMTPList= new Argument("list", "list", "List SMTP mail server configuration", new SMTPListCommand());
    Argument redfishSMTPServerAddress= new Argument("server [server name]", "server", "Get/Set SMTP server", new SMTPServerAddressCommand());
    Argument redfishSMTPPort= new Argument("port [number]", "port", "Get/Set SMTP port number", new SMTPPortCommand());
    Argument redfishSMTPConnectionProtocol= new Argument("protocol [mode]", "protocol", "Get/Set SMTP connection protocol", new SMTPConnectionProtocolCommand());
    Argument redfishSMTPAuthenticationProtocol= new Argument("authentication [mode]", "authentication", "Get/Set SMTP authentication protocol", new SMTPAuthenticationProtocolCommand());
    Argument redfishSMTPUsername= new Argument("user [name]", "user", "Get/Set SMTP user name", new SMTPUsernameCommand());
    Argument redfishSMTPPassword= new Argument("password <password>", "password", "Set SMTP password", new SMTPPasswordCommand());
    Argument redfishSMTPSenderAddress= new Argument("sender [mail]", "sender", "Get/Set SMTP sender's address", new SMTPSenderAddressCommand());

    /**
     * get takes an optional command word and set needs a command and a value, both passed as tail
     * parameters.
     */
    Argument redfishBIOSConfigurationGet= new Argument("get [command]", "get", "Get BIOS Configuration", new BIOSConfigurationGetCommand());
    Argument redfishBIOSConfigurationSet= new Argument("set <command> <value>", "set", "Set BIOS Configuration", new BIOSConfigurationSetCommand());
    Argument redfishBIOSConfigurationMenu=new Argument("menu", "menu", "Display BIOS Configuration menu", new BIOSConfigurationMenuCommand());
    Argument redfishBIOSConfigurationSearch=new Argument("search [keyword]", "search", "Search BIOS Configuration keyword", new BIOSConfigurationSearchCommand());
    Argument redfishBIOSConfigurationSave=new Argument("save [<filename> [option]]", "save", "BIOS Configuration backup to property file", new BIOSConfigurationSaveCommand());
    Argument redfishBIOSConfigurationLoad=new Argument("load <filename>", "load", "BIOS Configuration restore from property file", new BIOSConfigurationLoadCommand());
    Argument redfishBIOSConfigurationList=new Argument("list",  "list", "Display BIOS Configuration pending setting", new BIOSConfigurationPendingListCommand());
    /**
     * The optional --reboot reaches the reset command as its first tail word.
     */
    Argument redfishBIOSConfigurationReset=new Argument("reset [--reboot]",  "reset", "Reset BIOS Configuration and clear pending setting", new BIOSConfigurationResetCommand());

    /**
     * crashDump is linked as generate then download.
     */
    Argument crashDownload = new Argument("download <fileName>", "download", "Download crash log", new CrashDumpDownloadCommand());
    Argument crashGenerate = new Argument("generate", "generate", "Generate crash log", new CrashDumpGenerateCommand());

    /**
     * These scc leaves are always constructed as fields, but they are linked under scc only when
     * GlobalDefine.SCC_CHECKING_TOOL is set, and scc itself joins the root under the same
     * condition.
     */
    Argument sccDeviceType = new Argument("deviceType", "deviceType", "scc checking device type command", new SCCDeviceTypeCommand());
    Argument sccSystem = new Argument("system", "system", "scc checking systems command", new SCCCheckingSystemCommand());
    Argument sccChassis = new Argument("chassis", "chassis", "scc checking chassis command", new SCCCheckingChassisCommand());
    Argument sccProcessors = new Argument("processors", "processors", "scc checking processors command", new SCCCheckingProcessorsCommand());
    Argument sccDimm = new Argument("memory", "memory", "scc checking memory command", new SCCCheckingMemoryCommand());
    Argument sccSSDP = new Argument("ssdp", "ssdp", "scc checking ssdp command", new SCCCheckingSSDPCommand());
    Argument sccStorage = new Argument("storage", "storage", "scc checking storage command", new SCCCheckingStorageCommand());
    Argument sccLicense = new Argument("license", "license", "scc checking license command", new SCCCheckingLicenseCommand());
    Argument sccMAC = new Argument("ethernetInterfaces", "ethernetInterfaces", "scc checking ethernetInterfaces command", new SCCCheckingLANMACCommand());
    Argument sccGPU = new Argument("gpu", "gpu", "scc checking gpu command", new SCCCheckingGPUCommand());
    Argument sccVersion = new Argument("versionSummary", "versionSummary", "scc check BIOS and BMC version", new SCCCheckingVersionCommand());
    /**
     * sbb has two leaves, fru and info.
     */
    Argument sbbFRU = new Argument("fru", "fru", "SBB FRU", new SBBFRUCommand());
    Argument sbbInfo = new Argument("info", "info", "SBB information", new SBBInfoCommand());

	// IPMI
	Argument ipmiSensors = new Argument("sensor [--full]", "sensor", "Sensors status", new IPMISensorCommand());
	/**
	 * A leaf: the power action such as up or cycle is the first tail parameter, e.g. "ipmi power
	 * status" gives parameters [status].
	 */
	Argument ipmiPower = new Argument("power [up|down|softshutdown|reset|cycle|bootoption|diag|status]", "power", "Power control", new IPMIPowerCommand());
	Argument ipmiACPI = new Argument("acpi", "acpi", "ACPI system and device power states", new IPMIACPICommand());
	/**
	 * A branch with thirteen children. In the ipmi listing its row ends with " (13)" because the
	 * count includes every linked child.
	 */
	Argument ipmiLan = new Argument("lan", "lan", "BMC LAN configuration");
	/**
	 * fru, fru1 and fruid all use IPMIFRUReadCommand, with no argument, 1 and -1 respectively;
	 * only fru is visible, since fru1 and fruid are hidden.
	 */
	Argument ipmiFRU = new Argument("fru", "fru", "FRU information", new IPMIFRUReadCommand());
	Argument ipmiFRUW = new Argument("fruw <field> <value>", "fruw", "Write FRU field", new IPMIFRUWriteCommand());
	Argument ipmiFRUBackup = new Argument("frubackup <filename>", "frubackup", "Backup FRU to a file", new IPMIFRUBackupCommand());
	Argument ipmiFRURestore = new Argument("frurestore <filename>", "frurestore", "Restore FRU from a backup file", new IPMIFRURestoreCommand());
	/**
	 * Linked under ipmi in every build but hidden. fru1w through fruidw are linked only when
	 * GlobalDefine.INTERNAL_VERSION is set, and they are hidden too.
	 */
	Argument ipmiFRU1 = new Argument("fru1", "fru1", "FRU 1 information", new IPMIFRUReadCommand(1));
	Argument ipmiFRU1W = new Argument("fru1w <field> <value> <password>", "fru1w", "Write FRU 1 field", new IPMIFRU1WriteCommand());
	Argument ipmiFRU1Backup = new Argument("fru1backup <filename>", "fru1backup", "Backup FRU 1 to a file", new IPMIFRUBackupCommand(1));
	Argument ipmiFRU1Restore = new Argument("fru1restore <filename>", "fru1restore", "Restore FRU 1 from a backup file", new IPMIFRURestoreCommand(1));
	Argument ipmiFRUID = new Argument("fruid <number>", "fruid", "FRU information of a FRU device ID (0 to 254)", new IPMIFRUReadCommand(-1));
	Argument ipmiFRUIDW = new Argument("fruidw <number> <field> <value> <password>", "fruidw", "Write FRU field of a FRU device ID", new IPMIFRUNWriteCommand());
	/**
	 * The oem branch has 24 linked children in a build without the project-gated mbCPLDUpdate.
	 * Four of them are hidden, so its listing shows 20 rows while the ipmi listing marks it "
	 * (24)".
	 */
	Argument ipmiOEM = new Argument("oem", "oem", "OEM commands");
	/**
	 * A leaf; the cold or warm option arrives as the first tail word.
	 */
	Argument ipmiReset = new Argument("reset [option]", "reset", "BMC cold/warm reset", new IPMIResetBMCCommand());
	Argument ipmiFD = new Argument("fd <option>", "fd", "Reset BMC to factory default", new IPMIFactoryDefaultCommand());
	Argument ipmiVer = new Argument("ver", "ver", "BMC firmware version", new IPMIVerCommand());
	Argument ipmiDeleteSDR = new Argument("deletesdr <record ID>", "deletesdr", "Delete one record from the SDR repository", new IPMIDeleteSDRCommand());
	Argument ipmiSessionInfo = new Argument("sessioninfo", "sessioninfo", "BMC active sessions", new IPMISessionInfoCommand());
	Argument ipmiFan = new Argument("fan [mode]", "fan", "Get/Set fan mode", new IPMIFanModeCommand());
	/**
	 * Eight flash leaves sit side by side under ipmi, each with its own class; the keyword decides
	 * which update path runs.
	 */
	Argument ipmiFlash = new Argument("flash <filename> [Preserve_opt]", "flash", "Update BMC firmware", new IPMIFlashCommand());
	Argument ipmiFlashw = new Argument("flashw <filename>", "flashw", "Update BMC firmware (SIM(W))", new IPMIFlashWCommand());
	Argument ipmiFlashX9 = new Argument("flashx9 <filename>", "flashx9", "Update BMC firmware (SIM(X9))", new IPMIFlashX9Command());
	Argument ipmiFlashAten = new Argument("flashaten <filename>", "flashaten", "Update X8 and X9 BMC firmware (*.bin)", new IPMIFlashATENCommand());
	Argument ipmiFlashASPDATEN = new Argument("flasha <filename> [Preserve_opt]", "flasha", "Update BMC firmware", new IPMIFlashASPDATENCommand());
	Argument ipmiFlashRedfish = new Argument("flashrf <filename> [Preserve_opt]", "flashrf", "Update BMC firmware through Redfish", new IPMIFlashRedfishCommand());
	Argument ipmiFlashARM = new Argument("flasharm <filename> [--scp]", "flasharm", "Update BMC firmware (OpenBMC)", new IPMIFlashARMCommand());
	Argument ipmiUFlash = new Argument("uflash <filename> [Preserve_opt]", "uflash", "Update BMC firmware", new IPMIUFlashCommand());
	/**
	 * A leaf: "ipmi raw 0x06 0x01" gives preParameters [ipmi, raw] and parameters [0x06, 0x01].
	 */
	Argument ipmiRaw = new Argument("raw <netFn> <cmd> [data]", "raw", "Send IPMI raw command", new IPMIRawCommand());
	/**
	 * ipmb and ipmbOEM take the same five-part syntax and differ in class.
	 */
	Argument ipmiIPMB = new Argument("ipmb <channel> <address> <netFn> <cmd> [data]", "ipmb", "Send IPMI raw command via IPMB", new IPMIIPMBCommand());
	Argument ipmiIPMBOEM = new Argument("ipmbOEM <channel> <address> <netFn> <cmd> [data]", "ipmbOEM", "Send IPMI raw command via IPMB (OEM, before X12)", new IPMIIPMBOEMCommand());
	/**
	 * A hidden branch whose two leaves, confirm and reboot, are linked near the end of
	 * initialFunctions.
	 */
	Argument ipmiOOB = new Argument("oob", "oob", "OOB commands");
	/**
	 * The longest usage under oob. When oob's isFormatDescription holds, this name sets that
	 * listing's column width.
	 */
	Argument ipmiOOBConfirm = new Argument("confirm <length> <netFn> <cmd> [data...] <offset> <success byte> <progress byte> <timeout LSB> <timeout MSB>", "confirm", "Send a raw request until it reports success or failure", new OOBConfirmCommand());
	Argument ipmiOOBReboot = new Argument("reboot", "reboot", "Reboot the system", new OOBRebootCommand());
	/**
	 * A branch with three leaves (reset, set, info), linked near the end of initialFunctions.
	 */
	Argument ipmiWatchdog = new Argument("watchdog", "watchdog", "BMC watchdog timer");
	// IPMI LAN
	Argument ipmiLanIP = new Argument("ip [IP]", "ip", "Get/Set IP. Format:###.###.###.###", new IPMILanIPCommand());
	/**
	 * The ipmi lan leaves take their new values as tail words. With no tail word the command gets
	 * an empty parameter set from clearParameter, which the Get/Set descriptions read as a query.
	 */
	Argument ipmiLanMAC = new Argument("mac [mac]", "mac", "Get/Set MAC. Format:##:##:##:##:##:##", new IPMILanMACCommand());
	Argument ipmiLanGateway = new Argument("gateway [gateway_IP]", "gateway", "Get/Set gateway. Format:###.###.###.###", new IPMILanGatewayCommand());
	Argument ipmiLanNetmask = new Argument("netmask [netmask]", "netmask", "Get/Set netmask. Format:###.###.###.###", new IPMILanNetmaskCommand());
	/**
	 * The sequence, IP, MAC and on/off words arrive as tail parameters in typed order.
	 */
	Argument ipmiLanSNMPDest = new Argument("snmp [<seq> <ip> [mac] [on|off]]", "snmp", "Get/Set SNMP trap destinations (1 to 15)", new IPMILanSNMPCommand());
	Argument ipmiLanSNMPComm = new Argument("snmpcomm <community>", "snmpcomm", "Set SNMP community", new IPMILanSNMPCommCommand());
	Argument ipmiLanArp = new Argument("arp [on|off]", "arp", "Get/Set gratuitous ARP", new IPMILanARPCommand());
	/**
	 * This node object is also linked under cmmIndex, so "ipmi lan dhcp" and "superblade cmm 1
	 * dhcp" reach the same IPMILanDHCPCommand instance. Each parse through either path resets and
	 * refills the parameters of that shared instance.
	 */
	Argument ipmiLanDHCP = new Argument("dhcp [enable|disable]", "dhcp", "Enable/Disable DHCP", new IPMILanDHCPCommand());
	Argument ipmiLanVLAN = new Argument("vlan [<enable|disable> <tag>]", "vlan", "Display/Enable/Disable VLAN", new IPMILanVLANCommand());
	Argument ipmiLanDNS = new Argument("dns [<primary> [secondary]]", "dns", "Get/Set DNS servers", new IPMILanDNSCommand());
	Argument ipmiLanProtocol = new Argument("protocol [0|1|2]", "protocol", "Get/Set IP protocol (IPv4 only, IPv6 only, dual)", new IPMILanProtocolCommand());
	/**
	 * The ipv6 branch has eight children; route among them is itself a branch with four leaves.
	 */
	Argument ipmiLanIPV6 = new Argument("ipv6", "ipv6", "IPv6 settings");
	Argument ipmiLanLinkStatus = new Argument("linkStatus", "linkStatus", "LAN link status", new IPMILanLinkStatus());
	Argument ipmiLanIPV6List = new Argument("list", "list", "List IPv6 settings", new IPMILanIPV6ListCommand());
	Argument ipmiLanIPV6Add = new Argument("add <id> <ip> [prefix]", "add", "Add static IPv6 address", new IPMILanIPV6AddCommand());
	Argument ipmiLanIPV6Clear = new Argument("clear <id>", "clear", "Clear static IPv6 address", new IPMILanIPV6ClearCommand());
	Argument ipmiLanIPV6Mode = new Argument("mode [stateless:0|stateful:1|disabled:2]", "mode", "Get/Set IPv6 mode", new IPMILanIPV6ModeCommand());
	Argument ipmiLanIPV6Autocofig = new Argument("autoconfig [off:0|on:1]", "autoconfig", "Get/Set IPv6 auto configuration", new IPMILanIPV6AutoConfigCommand());
	Argument ipmiLanIPV6DNS = new Argument("dns [<ip>|clear]", "dns", "Get/Set IPv6 DNS", new IPMILanIPV6DNSCommand());
	/**
	 * route has status, list, add and clear below it.
	 */
	Argument ipmiLanIPV6Route = new Argument("route", "route", "IPv6 static router");
	Argument ipmiLanIPV6Duid = new Argument("duid", "duid", "Display IPv6 DUID", new IPMILanIPV6DuidCommand());
	Argument ipmiLanIPV6RouteStatus = new Argument("status [on | off]", "status", "Get/Set IPv6 static router status", new IPMILanIPV6RouteStatusCommand());
	Argument ipmiLanIPV6RouteList = new Argument("list", "list", "List IPv6 static routers", new IPMILanIPV6RouteListCommand());
	Argument ipmiLanIPV6RouteAdd = new Argument("add <ID> <prefix Length> <prefix value> <address>", "add", "Add IPv6 static router", new IPMILanIPV6RouteAddCommand());
	Argument ipmiLanIPV6RouteClear = new Argument("clear <ID>", "clear", "Clear IPv6 static router", new IPMILanIPV6RouteClearCommand());
	// IPMI OEM
	Argument ipmiOEMClearChassisIntrusion = new Argument("clrint", "clrint", "Clear chassis intrusion", new IPMIOEMClearChassisIntrusionCommand());
	/**
	 * Under ipmi oem; boardID takes no tail words, and the leaves that do have them shown in their
	 * usage.
	 */
	Argument ipmiOEMBoardID = new Argument("boardID", "boardID", "Get board ID", new IPMIOEMBoardIDCommand());
	Argument ipmiOEMUID = new Argument("uid [on|off]", "uid", "Get/Set UID LED", new IPMIOEMUIDCommand());
	Argument ipmiOEMGetHostName = new Argument("getHostName", "getHostName", "Get BMC host name", new IPMIOEMGetHostNameCommand());
	Argument ipmiOEMSetHostName = new Argument("setHostName <name>", "setHostName", "Set BMC host name", new IPMIOEMSetHostNameCommand());
	Argument ipmiOEMBackup = new Argument("backup <filename>", "backup", "Backup BMC configuration to a file", new IPMIOEMBackupCommand());
	Argument ipmiOEMRestore = new Argument("restore <filename>", "restore", "Restore BMC configuration from a file", new IPMIOEMRestoreCommand());
	Argument ipmiOEMBackupCfg = new Argument("backupCfg <filename>", "backupCfg", "Backup BMC configuration file", new IPMIOEMBackupCfgCommand());
	Argument ipmiOEMRestoreCfg = new Argument("restoreCfg <filename>", "restoreCfg", "Restore BMC configuration file", new IPMIOEMRestoreCfgCommand());
	Argument ipmiOEMGetCfg = new Argument("getCfg <filename>", "getCfg", "Get BMC configuration", new IPMIOEMGetCfgCommand());
	Argument ipmiOEMSetCfg = new Argument("setCfg <filename>", "setCfg", "Set BMC configuration", new IPMIOEMSetCfgCommand());
	Argument ipmiOEMLANMode = new Argument("lanMode [mode]", "lanMode", "Get/Set LAN interface mode", new IPMIOEMLANInterfaceCommand());
	Argument ipmiOEMSystemMAC = new Argument("systemMAC", "systemMAC", "Display system LAN MAC addresses", new IPMIOEMSystemMACCommand());
	/**
	 * The two general file transfer leaves are linked under ipmi oem but hidden, so they parse and
	 * complete but are missing from the oem listing.
	 */
	Argument ipmiOEMGeneralFileUpload = new Argument("generalfileupload <index> <filename>", "generalfileupload", "General file upload", new GeneralFileUploadCommand());
	Argument ipmiOEMGeneralFileDownload = new Argument("generalfiledownload <index> <filename>", "generalfiledownload", "General file download", new GeneralFileDownloadCommand());
	/**
	 * A branch with five leaves: http, https, ikvm, ssh and ssl.
	 */
	Argument ipmiOEMPortService = new Argument("portService", "portService", "Get/Set port service");
	/**
	 * A branch whose only child is gpu, whose only child is info, so the full path is "ipmi oem
	 * smbpbi gpu info".
	 */
	Argument ipmiOEMSMBPBI = new Argument("smbpbi", "smbpbi", "SMBus post-box interface");
	Argument ipmiOEMSMBPBIGpu = new Argument("gpu", "gpu", "GPU accelerators");
	/**
	 * Linked under ipmi oem and hidden.
	 */
	Argument ipmiOEMKCSControl = new Argument("kcsControl [level]", "kcsControl", "Get/Set KCS privilege control", new IPMIOEMKCSControlCommand());
	Argument ipmiOEMMBCPLDUpdate = new Argument("mbCPLDUpdate <CPLD file>", "mbCPLDUpdate", "Update Motherboard CPLD", new IPMIOEMMBCPLDUpdateCommand());
	/**
	 * A hidden branch holding set, verify and lock.
	 */
	Argument ipmiOEMUniquePassword = new Argument("uniquePassword", "uniquePassword", "Unique password");
	Argument ipmiOEMSystemLockdown = new Argument("systemlockdown [on|off]", "systemlockdown", "Get/Set system lockdown", new IPMIOEMSystemlockdownCommand());
	Argument ipmiOEMWebSession = new Argument("webSession [timeout]", "webSession", "Get/Set web session timeout (0~30 minutes)", new IPMIOEMWebSessionCommand());
	Argument ipmiOEMSummary = new Argument("summary", "summary", "BMC summary", new IPMIOEMSummary());
	// SEL
	Argument selInfo = new Argument("info", "info", "SEL information", new SELInfoCommand());
	/**
	 * The flags --ipmi, -y, -m and -d reach SELListCommand as tail words in typed order.
	 */
	Argument selList = new Argument("list [--ipmi] [-y Years][-m Months][-d Days]", "list", "List SEL records", new SELListCommand());
	Argument selCSV = new Argument("csv <filename> [--ipmi]", "csv", "Save SEL records to a CSV file", new SELCSVCommand());
	Argument selClear = new Argument("clear", "clear", "Clear SEL", new SELClearCommand());
	Argument selTime = new Argument("time [YYYYMMDDhhmm[ss]]", "time", "Get/Set SEL time", new SELTimeCommand());
	// User
	Argument userAdd = new Argument("add <user id> <user name> <password> <privilege>", "add", "Add user", new UserAddCommand());
	/**
	 * The eight user leaves are linked in declaration order; levelByName among them is hidden.
	 */
	Argument userList = new Argument("list [user id]", "list", "List user", new UserListCommand());
	Argument userDelete = new Argument("delete <user id>", "delete", "Delete user", new UserDeleteCommand());
	Argument userLevel = new Argument("level <user id> <privilege>", "level", "Update user level", new UserLevelCommand());
	/**
	 * Hidden after linking, so it runs and completes but is left out of the user listing.
	 */
	Argument userLevelByName = new Argument("levelByName <user name> <privilege>", "levelByName", "Update user level by user name", new UserLevelByNameCommand());
	Argument userSetPWD = new Argument("setpwd <user id> <password>", "setpwd", "Update user password", new UserPasswordCommand());
	Argument userTest = new Argument("test <user name> <password>", "test", "Test user name and password", new UserTestCommand());
	Argument userType = new Argument("enableType <user id> <type> <status> [options]", "enableType", "Enable/Disable user type", new UserEnableTypeCommand());
	// Virtual Media
	Argument vmStatus = new Argument("status", "status", "Virtual Media status", new VMStatusCommand());
	/**
	 * The vm leaves are linked under vm in every mode, but vm itself reaches the root only in
	 * shell mode.
	 */
	Argument vmStop = new Argument("stop <drive ID>", "stop", "Stop Virtual Media", new VMStopCommand());
	Argument vmFloppy = new Argument("floppy <drive ID> <floppy_filename>", "floppy", "Mount floppy image", new VMFloppyCommand());
	Argument vmISO = new Argument("iso <drive ID> <host IP> <share name> <path to image> [username] [password]", "iso", "Mount ISO image from network share", new VMISOCommand());
	// SuperBlade IB/CMM/Burst
	Argument ibPower = new Argument("power", "power", "Infiniband power control", new InfinibandPowerMultiCommand());
	/**
	 * The cmm index leaves; "superblade cmm 1 status" stores 1 in cmmIndex, then matches this leaf
	 * by keyword or by its alternate st.
	 */
	Argument cmmStatus = new Argument("status", "status", "CMM status", new CMMStatusCommand());
	Argument cmmTime = new Argument("time", "time", "CMM time", new CMMTimeCommand());
	Argument cmmNTP = new Argument("ntp [<UTC Offset> <NTP1> [NTP2]]", "ntp", "Get/Set CMM NTP", new CMMNtpCommand());
	Argument cmmReset = new Argument("reset", "reset", "Reset CMM", new CMMResetCommand());
	Argument cmmFlash = new Argument("flash <filename>", "flash", "Update CMM firmware", new CMMFlashCommand());
	Argument cmmVer = new Argument("ver", "ver", "CMM firmware version", new CMMVerCommand());
	Argument cmmIP = new Argument("ip [IP]", "ip", "Get/Set IP. Format:###.###.###.###", new CMMIPCommand());
	Argument cmmMAC = new Argument("mac [mac]", "mac", "Get/Set MAC. Format:##:##:##:##:##:##", new CMMMACCommand());
	Argument cmmGateway = new Argument("gateway [gateway_IP]", "gateway", "Get/Set gateway. Format:###.###.###.###", new CMMGatewayCommand());
	Argument cmmnetmask = new Argument("netmask [netmask]", "netmask", "Get/Set netmask. Format:###.###.###.###", new CMMNetmaskCommand());
	Argument cmmSyncfg = new Argument("syncfg", "syncfg", "Synchronize CMM configuration", new CMMSyncfgCommand());
	Argument cmmBladeMode = new Argument("bladeMode [mode]", "bladeMode", "Get/Set CMM blade mode", new CMMBladeModeCommand());
	/**
	 * The four all-blade burst leaves take no index; the four after them expect blade indexes as
	 * tail words.
	 */
	Argument burstAllUp = new Argument("allup", "allup", "Burst power up all blades", new BladeBurstAllUpCommand());
	Argument burstAllDown = new Argument("alldown", "alldown", "Burst power down all blades", new BladeBurstAllDownCommand());
	Argument burstAllReset = new Argument("allreset", "allreset", "Burst reset all blades", new BladeBurstAllResetCommand());
	Argument burstAllSoftDown = new Argument("allsoftdown", "allsoftdown", "Burst soft shutdown all blades", new BladeBurstAllSoftShutDownCommand());
	/**
	 * Unlike bladeIndex, these indexes are not a placeholder node: "superblade burst up 1 2" gives
	 * parameters [1, 2], and parse does not validate them.
	 */
	Argument burstUp = new Argument("up <blade index(es)>", "up", "Burst power up blades", new BladeBurstUpCommand());
	Argument burstDown = new Argument("down <blade index(es)>", "down", "Burst power down blades", new BladeBurstDownCommand());
	Argument burstReset = new Argument("reset <blade index(es)>", "reset", "Burst reset blades", new BladeBurstResetCommand());
	Argument burstSoftDown = new Argument("softdown <blade index(es)>", "softdown", "Burst soft shutdown blades", new BladeBurstSoftShutDownCommand());
	// Trap
	Argument trapStart = new Argument("start", "start", "Start SNMP trap receiver", new TrapStartCommand());
	/**
	 * The trap leaves are linked under trap in every mode, while trap joins the root only in shell
	 * mode.
	 */
	Argument trapStop = new Argument("stop", "stop", "Stop SNMP trap receiver", new TrapStopCommand());
	Argument trapStatus = new Argument("status", "status", "SNMP trap receiver status", new TrapStatusCommand());
	Argument trapList = new Argument("list", "list", "List SNMPv1 traps", new TrapListCommand());
	/**
	 * 111 characters long: 7 for "listV3 " and 104 for the bracketed group.
	 */
	Argument trapV3List = new Argument("listV3 [<username> <authenticationProtocol> <authenticationPassword> <decryptionProtocol> <decryptionPassword>]", "listV3", "List SNMPv3 traps", new TrapV3ListCommand());
	Argument trapClear = new Argument("clear", "clear", "Clear received traps", new TrapClearCommand());
	Argument trapSave = new Argument("save <filename>", "save", "Save SNMPv1 traps to a text file", new TrapSaveCommand());
	/**
	 * At 122 characters (7 for "saveV3 ", 11 for "<filename> ", 104 for the bracketed group) this
	 * is the longest name under trap. When trap's isFormatDescription holds, every trap row is
	 * padded to 122.
	 */
	Argument trapSaveV3 = new Argument("saveV3 <filename> [<username> <authenticationProtocol> <authenticationPassword> <decryptionProtocol> <decryptionPassword>]", "saveV3", "Save SNMPv3 traps to a text file", new TrapV3SaveCommand());
	Argument trapSavePET = new Argument("savePET <filename>", "savePET", "Save SNMPv1 traps to a binary file", new TrapSavePETCommand());
	Argument trapV3SavePET = new Argument("saveV3PET <filename>", "saveV3PET", "Save SNMPv3 traps to a binary file", new TrapV3SavePETCommand());
	Argument trapUserTableList = new Argument("list", "list", "List SNMPv3 user table", new TrapUserTableListCommand());
	Argument trapUserTableAdd = new Argument("add <Username> <AuthProtocol> <AuthPassword> <PrivProtocol> <PrivPassword>", "add", "Add SNMPv3 user", new TrapUserTableAddCommand());
	/**
	 * The user table branch has list, add and delete under trap userTable.
	 */
	Argument trapUserTableDel = new Argument("delete <number>", "delete", "Delete SNMPv3 user", new TrapUserTableDeleteCommand());
	// Node Manager V1.5
	Argument nmDetect = new Argument("detect", "detect", "Detect Node Manager", new NMDetectCommand());
	/**
	 * The nm leaves take policy ids and states as tail words, e.g. "nm getPolicy 2" gives
	 * parameters [2].
	 */
	Argument nmVer = new Argument("ver", "ver", "Node Manager version", new NMVerCommand());
	Argument nmCap = new Argument("cap", "cap", "Node Manager capabilities", new NMCapabilitiesCommand());
	Argument nmStatus = new Argument("status [enable|disable]", "status", "Get/Set Node Manager state", new NMStatusCommand());
	Argument nmStat = new Argument("stat [policy id]", "stat", "Node Manager statistics", new NMStatCommand());
	Argument nmResetStat = new Argument("resetStat [policy id]", "resetStat", "Reset Node Manager statistics", new NMResetStatCommand());
	Argument nmPState = new Argument("pstate [state]", "pstate", "Get/Set P-State", new NMPStateCommand());
	Argument nmTState = new Argument("tstate [state]", "tstate", "Get/Set T-State", new NMTStateCommand());
	Argument nmPTState = new Argument("ptstate", "ptstate", "P-State and T-State", new NMPTStateCommand());
	Argument nmAlert = new Argument("alert <selector>", "alert", "Get/Set alert destination", new NMAlertCommand());
	Argument nmScanPolicy = new Argument("scanPolicy", "scanPolicy", "Scan policies", new NMScanPolicyCommand());
	Argument nmAddPolicy = new Argument("addPolicy <id> <limit> <correction time(ms)> <report period(s)>", "addPolicy", "Add power policy", new NMAddPolicyCommand());
	Argument nmDelPolicy = new Argument("delPolicy <id>", "delPolicy", "Delete policy", new NMDelPolicyCommand());
	Argument nmGetPolicy = new Argument("getPolicy <id>", "getPolicy", "Get policy", new NMGetPolicyCommand());
	/**
	 * enablePolicy and disablePolicy share NMPolicyControlCommand and differ only in the 1 or 0
	 * passed; the nm20 and nm30 control pairs follow the same pattern.
	 */
	Argument nmEnablePolicy = new Argument("enablePolicy <id>", "enablePolicy", "Enable policy", new NMPolicyControlCommand(1));
	Argument nmDisablePolicy = new Argument("disablePolicy <id>", "disablePolicy", "Disable policy", new NMPolicyControlCommand(0));
	// Node Manager V2.0/V3.0
	Argument nm20nmSDR = new Argument("nmSDR", "nmSDR", "Node Manager SDR", new NM20SDRCommand());
	/**
	 * The nm20 leaves are linked in declaration order, and the suspend-period and dcmi subtrees
	 * built by helper methods are added near the end.
	 */
	Argument nm20nmSelTime = new Argument("selTime", "selTime", "ME SEL time", new NM20SelTimeCommand());
	Argument nm20DeviceID = new Argument("deviceID", "deviceID", "ME device ID", new NM20DeviceIDCommand());
	Argument nm20reset = new Argument("reset", "reset", "ME reset", new NM20ResetCommand());
	Argument nm20reset2Default = new Argument("reset2Default", "reset2Default", "ME reset to default", new NM20ResetToDefaultCommand());
	Argument nm20UpdateMode = new Argument("updateMode", "updateMode", "ME update mode", new NM20UpdateModeCommand());
	Argument nm20PowerOff = new Argument("powerOff", "powerOff", "ME power off", new NM20PowerOffCommand());
	Argument nm20SelfTest = new Argument("selfTest", "selfTest", "ME self test", new NM20SelfTestCommand());
	Argument nm20runMode = new Argument("runMode", "runMode", "ME run mode", new NM20RunModeCommand());
	Argument nm20ListImagesInfo = new Argument("listImagesInfo", "listImagesInfo", "ME firmware images information", new NM20ListImagesInfoCommand());
	Argument nm20oemGetPower = new Argument("oemGetPower", "oemGetPower", "OEM power reading", new NM20OEMGetPowerCommand());
	Argument nm20oemGetTemp = new Argument("oemGetTemp", "oemGetTemp", "OEM temperature reading", new NM20OEMGetTempCommand());
	/**
	 * The global, domain and policy control pairs pass 1 for enable and 0 for disable to one
	 * shared class each.
	 */
	Argument nm20GlobalEnable = new Argument("globalEnable", "globalEnable", "Enable Node Manager policy control globally", new NM20GlobalControlCommand(1));
	Argument nm20GlobalDisable = new Argument("globalDisable", "globalDisable", "Disable Node Manager policy control globally", new NM20GlobalControlCommand(0));
	Argument nm20DomainEnable = new Argument("domainEnable <domainId>", "domainEnable", "Enable policy control of a domain", new NM20DomainControlCommand(1));
	Argument nm20DomainDisable = new Argument("domainDisable <domainId>", "domainDisable", "Disable policy control of a domain", new NM20DomainControlCommand(0));
	Argument nm20PolicyEnable = new Argument("policyEnable <domainId> <policyId>", "policyEnable", "Enable a policy", new NM20PolicyControlCommand(1));
	Argument nm20PolicyDisable = new Argument("policyDisable <domainId> <policyId>", "policyDisable", "Disable a policy", new NM20PolicyControlCommand(0));
	/**
	 * Optional trailing words such as [<ca>] arrive only if typed, so the command receives four or
	 * five parameters.
	 */
	Argument nm20AddPowerPolicy = new Argument("addPowerPolicy <id> <limit> <correctionTime> <reportingPeriod> [<ca>]", "addPowerPolicy", "Add power policy on entire platform", new NM20AddPowerPolicyCommand());
	Argument nm20GetPolicy = new Argument("getPolicy <domainId> <policyId>", "getPolicy", "Get policy", new NM20GetPolicyCommand());
	Argument nm20DelPolicy = new Argument("delPolicy <domainId> <policyId>", "delPolicy", "Delete policy", new NM20DelPolicyCommand());
	Argument nm20ScanPolicy = new Argument("scanPolicy", "scanPolicy", "Scan policies of all domains", new NM20ScanPolicyCommand());
	/**
	 * Its ten short parameter names count toward the nm20 column width only through the usage
	 * text's total length.
	 */
	Argument nm20AddPolicy = new Argument("addPolicy <dID> <pID> <ptt> <agg> <a> <l> <t> <tl> <p> [<ca>]", "addPolicy", "Add policy", new NM20AddPolicyCommand());
	Argument nm20Statistics = new Argument("statistics <mode> [<domainId> [policyId]]", "statistics", "Node Manager statistics", new NM20StatisticsCommand());
	Argument nm20ResetStatistics = new Argument("resetStatistics <mode> [<domainId> [policyId]]", "resetStatistics", "Reset Node Manager statistics", new NM20ResetStatisticsCommand());
	Argument nm20Cap = new Argument("cap <domainId> <triggerType>", "cap", "Node Manager capabilities", new NM20CapCommand());
	Argument nm20Ver = new Argument("ver", "ver", "Node Manager version", new NM20VerCommand());
	Argument nm20Alert = new Argument("alert [selector]", "alert", "Get/Set alert destination", new NM20AlertCommand());
	Argument nm20PState = new Argument("pstate", "pstate", "Get/Set P-State", new NM20PStateCommand());
	Argument nm20TState = new Argument("tstate", "tstate", "Get/Set T-State", new NM20TStateCommand());
	Argument nm20PTState = new Argument("ptstate", "ptstate", "P-State and T-State", new NM20PTStateCommand());
	Argument nm20CPUCore = new Argument("cpuCore", "cpuCore", "Get/Set active CPU cores", new NM20CPUCoreCommand());
	Argument nm20SetTotalPower = new Argument("setTotalPower <budget>", "setTotalPower", "Set total power budget", new NM20SetTotalPowerCommand());
	Argument nm20CpuMemTemp = new Argument("cpuMemTemp", "cpuMemTemp", "CPU and memory temperatures", new NM20CpuMemoryTemperatureCommand());
	Argument nm20HostCpuData = new Argument("hostCpuData", "hostCpuData", "Host CPU data", new NM20HostCpuDataCommand());
	Argument nm20GetAlertThreshold = new Argument("getAlertThreshold <domainId> <policyId>", "getAlertThreshold", "Get alert thresholds", new NM20GetAlertThresholdCommand());
	/**
	 * The count word tells the command how many threshold words follow; parse itself passes them
	 * all through.
	 */
	Argument nm20SetAlertThreshold = new Argument("setAlertThreshold <domainId> <policyId> <count> [threshold...]", "setAlertThreshold", "Set 0 to 3 alert thresholds", new NM20SetAlertThresholdCommand());
	Argument nm20SetPowerDrawRange = new Argument("setPowerDrawRange <domainId> <min> <max>", "setPowerDrawRange", "Set power draw range", new NM20SetPowerDrawRangeCommand());
	Argument nm20Sensor = new Argument("sensor", "sensor", "Node Manager sensors", new NM20SensorCommand());
	Argument nm20Summary = new Argument("summary", "summary", "Node Manager summary", new NM20SummaryCommand());
	/**
	 * The nm30 leaves all deal with CUPS data; setCupsPolicy takes five tail words.
	 */
	Argument nm30cupsCap = new Argument("cupsCap", "cupsCap", "CUPS capabilities", new NM30CUPSCapCommand());
	Argument nm30cupsData = new Argument("cupsData", "cupsData", "CUPS data", new NM30CUPSDataCommand());
	Argument nm30cupsConfig = new Argument("cupsConfig", "cupsConfig", "CUPS configuration", new NM30CUPSConfigCommand());
	Argument nm30cupsPolicy = new Argument("cupsPolicy <domainId>", "cupsPolicy", "CUPS policy", new NM30CUPSPolicyCommand());
	Argument nm30cupsCoreReading = new Argument("cupsCoreReading", "cupsCoreReading", "CUPS core utilization", new NM30CUPSCoreReadingCommand());
	Argument nm30cupsIOReading = new Argument("cupsIOReading", "cupsIOReading", "CUPS IO utilization", new NM30CUPSIOReadingCommand());
	Argument nm30cupsMemoryReading = new Argument("cupsMemoryReading", "cupsMemoryReading", "CUPS memory utilization", new NM30CUPSMemoryReadingCommand());
	Argument nm30setCupsPolicy = new Argument("setCupsPolicy <domainId> <storageOpt> <alert> <threshold> <avgWindow>", "setCupsPolicy", "Set CUPS policy", new NM30SetCUPSPolicy());
	/**
	 * enableCupsPolicy and disableCupsPolicy share NM30CUPSPolicyControl, built with 1 or 0.
	 */
	Argument nm30enableCupsPolicy = new Argument("enableCupsPolicy <domainId>", "enableCupsPolicy", "Enable CUPS policy", new NM30CUPSPolicyControl(1));
	Argument nm30disableCupsPolicy = new Argument("disableCupsPolicy <domainId>", "disableCupsPolicy", "Disable CUPS policy", new NM30CUPSPolicyControl(0));
	// Deploy
	Argument deployOne = new Argument("one <ISO filename>", "one", "Deploy ISO to one blade", new DeployOneCommand());
	/**
	 * The deploy leaves are linked under deploy, and deploy itself is hidden at the root.
	 */
	Argument deployAll = new Argument("all <ISO filename>", "all", "Deploy ISO to all blades", new DeployAllCommand());
	Argument deployCheck = new Argument("check", "check", "Check blades for deployment", new DeployCheckCommand());
	Argument deployStatus = new Argument("status", "status", "Deployment status", new DeployStatusCommand());
	Argument deployClear = new Argument("clear", "clear", "Clear deployment status", new DeployClearCommand());
	// BIOS
	Argument biosIsActivated = new Argument("isActivated", "isActivated", "Check BIOS product key activation", new BIOSIsActivatedCommand());
	/**
	 * update and rfUpdate take the file name and options as tail words; rfUpdate is the Redfish
	 * path.
	 */
	Argument biosUpdate = new Argument("update <filename> [options...]", "update", "Update BIOS", new BIOSUpdateCommand());
	Argument biosrfUpdate = new Argument("rfUpdate <filename> [options...]", "rfUpdate", "Update BIOS through Redfish", new BIOSUpdateRedfishCommand());
	Argument biosVer = new Argument("ver [-rom]", "ver", "BIOS version", new BIOSVerCommand());
	Argument biosImageVer = new Argument("imageVer <filename>", "imageVer", "BIOS image version", new BIOSImageVerCommand());
	Argument biosSetKey = new Argument("setKey <key>", "setKey", "Set BIOS product key", new BIOSSetKeyCommand());
	Argument biosSetKeys = new Argument("setKeys <filename>", "setKeys", "Set BIOS product keys from a file", new BIOSSetKeysCommand());
	Argument biosGetMACs = new Argument("getMACs", "getMACs", "Get system MAC addresses", new BIOSGetMACsCommand());
	Argument biosConfigurationUpload = new Argument("configupload <filename> [options...]", "configupload", "Upload BIOS configuration", new IPMIUploadBIOSConfigurationCommand());
	Argument biosConfigurationDownload = new Argument("configdownload <filename>", "configdownload", "Download BIOS configuration", new IPMIDownloadBIOSConfigurationCommand());
	/**
	 * Linked under bios only when the GlobalDefine project flag tested before it is false.
	 */
	Argument biosPostCode = new Argument("postCode", "postCode", "BIOS POST code", new BIOSPostCodeCommand());
	// Tag Location
	Argument tagLocFullTag = new Argument("fullTag [<dataCenter> <room> <row> <rack> <major.minor> <mbType> <chassis> <power>]", "fullTag", "Get/Set full location tag", new TagLocCommand(TagLocCommand.FULL_TAG));
	/**
	 * The tagLoc leaves share TagLocCommand, each built with a different selector constant from
	 * that class.
	 */
	Argument tagLocDatacenter = new Argument("datacenter [0 ~ 65535]", "datacenter", "Get/Set data center", new TagLocCommand(TagLocCommand.DATA_CENTER));
	Argument tagLocRoom = new Argument("room [0 ~ 65535]", "room", "Get/Set room", new TagLocCommand(TagLocCommand.ROOM));
	Argument tagLocRow = new Argument("row [0 ~ 65535]", "row", "Get/Set row", new TagLocCommand(TagLocCommand.ROW));
	Argument tagLocRack = new Argument("rack [0 ~ 65535]", "rack", "Get/Set rack", new TagLocCommand(TagLocCommand.RACK));
	Argument tagLocNumber = new Argument("number [<major>.<minor>]", "number", "Get/Set number", new TagLocCommand(TagLocCommand.NUMBER));
	Argument tagLocMBType = new Argument("mbType [0 ~ 255]", "mbType", "Get/Set motherboard type", new TagLocCommand(TagLocCommand.MB_TYPE));
	Argument tagLocChassis = new Argument("chassis [0 ~ 255]", "chassis", "Get/Set chassis", new TagLocCommand(TagLocCommand.CHASSIS));
	Argument tagLocPower = new Argument("power [0 ~ 255]", "power", "Get/Set power", new TagLocCommand(TagLocCommand.POWER));
	Argument tagLocOS = new Argument("os [0 ~ 255]", "os", "Get/Set OS", new TagLocCommand(TagLocCommand.OS));
	Argument tagLocOEMString = new Argument("oemString [string]", "oemString", "Get/Set OEM string", new TagLocCommand(TagLocCommand.OEM_STRING));
	Argument tagLocInfo = new Argument("info", "info", "Location tag information", new TagLocCommand(TagLocCommand.INFO));
	Argument tagLocLabel = new Argument("label", "label", "Location tag label", new TagLocCommand(TagLocCommand.LABEL));
	Argument tagLocClear = new Argument("clear", "clear", "Clear location tag", new TagLocCommand(TagLocCommand.CLEAR));
	/**
	 * export and import share TagLocFileCommand and differ by the boolean: true for export, false
	 * for import.
	 */
	Argument tagLocExport = new Argument("export <filename>", "export", "Export location tag to a file", new TagLocFileCommand(true));
	Argument tagLocImport = new Argument("import <filename>", "import", "Import location tag from a file", new TagLocFileCommand(false));
	// HDD
	Argument hddMap = new Argument("map [device id]", "map", "HDD map", new HDDMapCommand());
	/**
	 * The hdd leaves take an optional device id, or an index and then a device id, as tail words.
	 */
	Argument hddInfo = new Argument("info [device id]", "info", "HDD information", new HDDInfoCommand());
	Argument hddDisk = new Argument("disk <index> [device id]", "disk", "HDD disk information", new HDDDiskCommand());
	Argument hddMapLogical = new Argument("mapLogical", "mapLogical", "Logical HDD map", new HDDMapLogicalCommand());
	Argument hddInfoLogical = new Argument("infoLogical", "infoLogical", "Logical HDD information", new HDDInfoLogicalCommand());
	Argument hddDiskLogical = new Argument("diskLogical <index>", "diskLogical", "Logical HDD disk information", new HDDDiskLogicalCommand());
	// BBP
	Argument bbpStatus = new Argument("status [<busId> <SlaAddr>]", "status", "Battery Backup Power status", new BBPStatusCommand());
	/**
	 * bbp status uses a BBPStatusCommand separate from the one held by psbbpInfo at the root.
	 */
	Argument bbpAutoDischarge = new Argument("autoDischarge [option]", "autoDischarge", "Get/Set BBP auto discharge", new BBPAutoDischargeCommand());
	Argument bbpUserDischarge = new Argument("userDischarge", "userDischarge", "BBP user discharge", new BBPUserDischargeCommand());
	Argument bbpShutDown = new Argument("shutDown [option]", "shutDown", "Get/Set BBP shutdown", new BBPShutDownCommand());
	Argument bbpShutDownTime = new Argument("shutDownTime [time]", "shutDownTime", "Get/Set BBP shutdown time", new BBPShutDownTimeCommand());
	// Task
	Argument taskRun = new Argument("run <command...>", "run", "Run a command as a background task", new TaskRunCommand());
	/**
	 * task joins the root only in shell mode, but these leaves are linked under task in every
	 * mode.
	 */
	Argument taskCommand = new Argument("command <taskID>", "command", "Task command", new TaskCommandCommand());
	Argument taskStartTime = new Argument("startTime <taskID>", "startTime", "Task start time", new TaskStartTimeCommand());
	Argument taskEndTime = new Argument("endTime <taskID>", "endTime", "Task end time", new TaskEndTimeCommand());
	Argument taskState = new Argument("state <taskID>", "state", "Task state", new TaskStateCommand());
	Argument taskExitCode = new Argument("exitCode <taskID>", "exitCode", "Task exit code", new TaskExitCodeCommand());
	Argument taskMessage = new Argument("message <taskID>", "message", "Task message", new TaskMessageCommand());
	Argument taskRemove = new Argument("remove <taskID>", "remove", "Remove a task", new TaskRemoveCommand());
	Argument taskMessage2File = new Argument("message2File <taskID> <filename>", "message2File", "Save task message to a file", new TaskMessage2FileCommand());
	Argument taskRemoveAll = new Argument("removeAll", "removeAll", "Remove all tasks", new TaskRemoveAllCommand());
	Argument taskGetKeys = new Argument("getKeys <taskID>", "getKeys", "Task variable keys", new TaskGetKeysCommand());
	Argument taskStatus = new Argument("status", "status", "Tasks status", new TaskStatusCommand());
	Argument taskSize = new Argument("size", "size", "Number of tasks", new TaskSizeCommand());
	// MBT
	Argument mbtStart = new Argument("start <config file>", "start", "Start MBT ECO process", new MBTStartCommand());
	/**
	 * The mbt leaves are linked under mbt, which is hidden, and mbt's rot branch and deactivateKey
	 * are hidden as well.
	 */
	Argument mbtStop = new Argument("stop", "stop", "Stop MBT ECO process", new MBTStopCommand());
	Argument mbtStatus = new Argument("status", "status", "MBT ECO process status", new MBTStatusCommand());
	Argument mbtFound = new Argument("found", "found", "MBT found devices", new MBTFoundCommand());
	Argument mbtRemove = new Argument("remove <taskID>", "remove", "Remove MBT task", new MBTRemoveCommand());
	Argument mbtOEM = new Argument("oem <taskID> <option>", "oem", "Record BMC/BIOS versions for a task (bmc1,bmc2,bios1,bios2)", new MBTOEMCommand());
	Argument mbtMonitor = new Argument("monitor", "monitor", "Monitor MBT ECO process", new MBTMonitorCommand());
	Argument mbtDeactivateKey = new Argument("deactivateKey [-oob|-dcms]", "deactivateKey", "Deactivate product key", new MBTDeactivateKeyCommand());
	/**
	 * rot holds provision and cpld branches plus copy and erase leaves.
	 */
	Argument mbtROT = new Argument("rot", "rot", "RoT recovery");
	Argument mbtROTProvison = new Argument("provision", "provision", "RoT provisioning");
	Argument mbtROTCPLD = new Argument("cpld", "cpld", "RoT CPLD");
	Argument mbtROTCopy = new Argument("copy <-bmc|-bios> <-backup|-golden> [...]", "copy", "Copy active BMC/BIOS image to backup/golden region", new MBTROTCopyCommand());
	Argument mbtROTErase = new Argument("erase <-bmc|-bios> <-backup|-staging> [...]", "erase", "Erase BMC/BIOS backup/staging region", new MBTROTEraseCommand());
	Argument mbtROTCPLDUpdate = new Argument("update <filename> [TTL]", "update", "Update RoT CPLD", new MBTROTCPLDUpdateCommand());
	Argument mbtROTCPLDVersion = new Argument("version", "version", "RoT CPLD version", new MBTROTCPLDVersionCommand());
	Argument mbtROTCPLDKeyStatus = new Argument("keyStatus", "keyStatus", "RoT CPLD key status", new MBTROTCPLDKeyStatusCommand());
	Argument mbtROTProvisonStatus = new Argument("status", "status", "RoT provisioning status", new MBTROTProvisionStatusCommand());
	Argument mbtROTProvisonStart = new Argument("start", "start", "Start RoT provisioning", new MBTROTProvisionStartCommand());
	// TP
	Argument tpInfo = new Argument("info        ", "info", "TwinPro MCU information", new TPInfoCommand());
	/**
	 * The tp leaves are linked with the system, chassis and backplane P/N and S/N getters between
	 * them.
	 */
	Argument tpNodeID = new Argument("nodeID      ", "nodeID", "Get Node ID", new TPGetNodeIDCommand());
	Argument tpSystemName = new Argument("systemName [name]", "systemName", "Get/Set System Name", new TPSystemNameCommand());
	Argument tpChassisLocation = new Argument("chassisLocation [data]", "chassisLocation", "Get/Set Chassis Location", new TPChassLocationCommand());
	Argument tpBPLocation = new Argument("bpLocation  [data]", "bpLocation", "Get/Set Back Plane Location", new TPBPLocationCommand());
	Argument tpBPNID = new Argument("bpnID       ", "bpnID", "Get BPN ID", new TPGetBPNIDCommand());
	Argument tpBPNRevision = new Argument("bpnRevision ", "bpnRevision", "Get BPN Revision", new TPGetBPNRevisionCommand());

    /**
     * Java runs every field initialiser before this body, so all nodes exist when initialFunctions
     * links them. shellMode must be stored first because initialFunctions reads it to choose the
     * shell-only nodes and to decide whether plug-ins load.
     */
    public Parser(boolean shellMode){
        this.shellMode = shellMode;
        initialFunctions();
    }

    /**
     * Builds a command-line-mode Parser: no shell-only nodes, and loadPlugInCommands runs during
     * initialFunctions.
     */
    public Parser(){
        this(false);
    }

    /**
     * Returns the root field itself, so a caller that adds nodes through it changes what later
     * parse and complete calls can reach.
     */
    public Argument getArgumentRoot() {
        return argumentRoot;
    }

    /**
     * Builds the nm40 subtree from local variables, so nothing but the returned node refers to its
     * two leaves; initialFunctions calls it once and links the result under the root.
     */
    private Argument NM40Argument(){
        Argument nm40 = new Argument("nm40", "nm40", "Node Management V4.0");
        Argument nm40SetTurboSyncRatio = new Argument("setTurboSyncRatio <socket> <limit>", "setTurboSyncRatio", "Set Turbo Synchronization Ratio", new NM40SetTurboSyncRatioCommand());
        Argument nm40GetTurboSyncRatio = new Argument("getTurboSyncRatio <socket> <core>", "getTurboSyncRatio", "Get Turbo Synchronization Ratio", new NM40GetTurboSyncRatioCommand());
        nm40.addNextArgument(nm40SetTurboSyncRatio);
        nm40.addNextArgument(nm40GetTurboSyncRatio);
        return nm40;
    }

    /**
     * Four of the five leaves share NM20SetSuspendPeriodsCommand and differ only in the ACTION
     * value; get has its own class. The result is linked under nm20.
     */
    private Argument NM20PolicySuspendPeriodArgument(){
        Argument sp = new Argument("policySuspendPeriod", "policySuspendPeriod", "Policy Suspend Periods");
        Argument get = new Argument("get <domainId> <policyId>", "get", "Get Policy Suspend Periods", new NM20GetSuspendPeriodsCommand());
        Argument add = new Argument("add <domainId> <policyId> <startTime> <stopTime> <days>", "add", "Set Policy Suspend Periods", new NM20SetSuspendPeriodsCommand(NM20SetSuspendPeriodsCommand.ACTION.ADD));
        Argument update = new Argument("update <domainId> <policyId> <periodId> [start=<startTime> stop=<stopTime> days=<days>]", "update", "Update Policy Suspend Periods", new NM20SetSuspendPeriodsCommand(NM20SetSuspendPeriodsCommand.ACTION.UPDATE));
        Argument delete = new Argument("delete <domainId> <policyId> <periodId>", "delete", "Delete Policy Suspend Periods", new NM20SetSuspendPeriodsCommand(NM20SetSuspendPeriodsCommand.ACTION.DELETE));
        Argument clear = new Argument("clear <domainId> <policyId>", "clear", "Clear Policy Suspend Periods", new NM20SetSuspendPeriodsCommand(NM20SetSuspendPeriodsCommand.ACTION.CLEAR));
        sp.addNextArgument(get);
        sp.addNextArgument(add);
        sp.addNextArgument(update);
        sp.addNextArgument(delete);
        sp.addNextArgument(clear);
        return sp;
    }

    /**
     * Its keyword dcmi also exists at the root. This one lives under nm20, so "nm20 dcmi cap" and
     * "dcmi cap" reach different classes.
     */
    private Argument NM20DcmiArgument(){
        Argument nm20Dcmi = new Argument("dcmi", "dcmi", "DCMI Power Management Commands");
        Argument nm20DcmiCap = new Argument("cap","cap", "Get DCMI Capability Info", new NM20DCMIGetCapabilityInfo());
        Argument nm20DcmiPowerReading = new Argument("powerReading <mode> [<period>]","powerReading", "Get Power Reading", new NM20DCMIGetPowerReading());
        Argument nm20DcmiPowerLimit = new Argument("powerLimit [<action> <limit> <cTime> <period>]","powerLimit", "Get/Set Power Limit", new NM20DCMIPowerLimit());
        Argument nm20DcmiPLEnable = new Argument("powerLimitEnable","powerLimitEnable", "Enable Power Limit", new NM20DCMIActivatePowerLimit(1));
        Argument nm20DcmiPLDisable = new Argument("powerLimitDisable","powerLimitDisable", "Disable Power Limit", new NM20DCMIActivatePowerLimit(0));
        nm20Dcmi.addNextArgument(nm20DcmiCap);
        nm20Dcmi.addNextArgument(nm20DcmiPowerReading);
        nm20Dcmi.addNextArgument(nm20DcmiPowerLimit);
        nm20Dcmi.addNextArgument(nm20DcmiPLEnable);
        nm20Dcmi.addNextArgument(nm20DcmiPLDisable);
        return nm20Dcmi;
    }

	/**
	 * Links the node fields into the tree. The order of addNextArgument calls on one parent is the
	 * order in which parse and complete try its children and help lists them. A node can be linked
	 * before or after it gets its own children, because the walkers read children at call time.
	 * Nodes left out by a false condition still exist as fields with their commands built, but
	 * nothing starting at argumentRoot reaches them.
	 */
	public void initialFunctions() {

	argumentRoot.addNextArgument(superBlade);
	argumentRoot.addNextArgument(microBlade);
	argumentRoot.addNextArgument(ipmi);
	argumentRoot.addNextArgument(sel);
	argumentRoot.addNextArgument(user);
	
	argumentRoot.addNextArgument(nm);
	argumentRoot.addNextArgument(nm20);
	argumentRoot.addNextArgument(nm30);
	// NM40Argument creates fresh nodes on each call; the one call here is the only place nm40
	// joins the tree.
	argumentRoot.addNextArgument(NM40Argument());
	
	argumentRoot.addNextArgument(dcmi);
	
	argumentRoot.addNextArgument(bios);
	argumentRoot.addNextArgument(pmInfo);
	argumentRoot.addNextArgument(psfruInfo);
    argumentRoot.addNextArgument(psbbpInfo);
    argumentRoot.addNextArgument(mdr);
	
	argumentRoot.addNextArgument(generateMicroBladeBIOSUpdateScript);
	argumentRoot.addNextArgument(generateMicroBladeBMCUpdateScript);
	
	// A Parser built for the command line offers shell at the root; one built with shellMode true
	// leaves it out.
	if(!shellMode)
	   argumentRoot.addNextArgument(shell); // For users can start from the super blade tool
	argumentRoot.addNextArgument(ver);
	if(shellMode)
	    argumentRoot.addNextArgument(ch); // This command should only available in shell mode
	argumentRoot.addNextArgument(allHelp);
	argumentRoot.addNextArgument(exec);
	argumentRoot.addNextArgument(execm);
	argumentRoot.addNextArgument(find);
	argumentRoot.addNextArgument(found);
	argumentRoot.addNextArgument(host); // This command is for Host Management.
	argumentRoot.addNextArgument(hostRun);
	argumentRoot.addNextArgument(mg);
	// trap joins the root only in shell mode, though its leaves are linked below in either mode.
	if(shellMode)
        argumentRoot.addNextArgument(trap);
	argumentRoot.addNextArgument(shellCmd);
    argumentRoot.addNextArgument(deploy);
    argumentRoot.addNextArgument(ukvm);
    argumentRoot.addNextArgument(kvm);
    argumentRoot.addNextArgument(kvmw);
    argumentRoot.addNextArgument(kvmwa);
    argumentRoot.addNextArgument(kvmwx9);
    // The three virtual media entries reach the root only in shell mode.
    if(shellMode){
        argumentRoot.addNextArgument(vm);
        argumentRoot.addNextArgument(vmw);
        argumentRoot.addNextArgument(vmwa);
    }
    argumentRoot.addNextArgument(debug);
    argumentRoot.addNextArgument(prompt);
    argumentRoot.addNextArgument(sol);
    argumentRoot.addNextArgument(testTime);  // For internal use only
    argumentRoot.addNextArgument(hdd);
    argumentRoot.addNextArgument(bbp);
    // task is likewise shell-only.
    if(shellMode){
        argumentRoot.addNextArgument(task);
    }
    argumentRoot.addNextArgument(rt2fan);
    argumentRoot.addNextArgument(sleep);
    argumentRoot.addNextArgument(mbt);
    argumentRoot.addNextArgument(toLog);
    argumentRoot.addNextArgument(tp);
    argumentRoot.addNextArgument(wsISO);
    argumentRoot.addNextArgument(psu);
    argumentRoot.addNextArgument(tas);
    argumentRoot.addNextArgument(nvme);
    argumentRoot.addNextArgument(nodekey);

    argumentRoot.addNextArgument(rsc);
    argumentRoot.addNextArgument(rko);

    argumentRoot.addNextArgument(healthCheck);
    argumentRoot.addNextArgument(diag);
    argumentRoot.addNextArgument(vrm);
    argumentRoot.addNextArgument(tagLoc);
    
    // Linked only when this GlobalDefine project flag is set; the same flag decides whether
    // ipmiOEMMBCPLDUpdate joins ipmi oem.
    if (GlobalDefine.NUTANIX_PROJECT)
        argumentRoot.addNextArgument(marvellVPD);

    argumentRoot.addNextArgument(mel);
    argumentRoot.addNextArgument(hwinfo);
    argumentRoot.addNextArgument(bladePosition);
    argumentRoot.addNextArgument(bladecmminfo);

    // These two blade entries are linked only when this GlobalDefine project flag is set;
    // bladePosition and bladeCmmInfo above are linked in every build.
    if (GlobalDefine.INTEL_PROJECT)
    {
        argumentRoot.addNextArgument(bladeLEDStatus);
        argumentRoot.addNextArgument(bladeFactoryReset);
    }

    argumentRoot.addNextArgument(crashDump);
    argumentRoot.addNextArgument(redfish);
    argumentRoot.addNextArgument(midFRU);
    // The scc node joins the root only under SCC_CHECKING_TOOL, and its leaves are linked under
    // the same test further down.
    if (GlobalDefine.SCC_CHECKING_TOOL)
        argumentRoot.addNextArgument(scc);
    argumentRoot.addNextArgument(sbb);

	/* Super Blade*/
	superBlade.addNextArgument(superBladesystem);
	superBlade.addNextArgument(superBladefailure);
	superBlade.addNextArgument(superBladeblade);
	superBlade.addNextArgument(superBladegigabit);
	superBlade.addNextArgument(superBladepower);
	superBlade.addNextArgument(superBladeib);
	superBlade.addNextArgument(superBladecmm);
	superBlade.addNextArgument(superBladelstemp);
	superBlade.addNextArgument(superBladeallBladeSEL);
    superBlade.addNextArgument(superBladeburst);
	superBlade.addNextArgument(superBladelistMac);
	superBlade.addNextArgument(superBlademidPlaneFRU);
    superBlade.addNextArgument(superBladepowerConsumption);
    
	// These status links come before the index placeholders linked next. parse tries children in
	// list order and a placeholder accepts any word that validates, so linking a placeholder first
	// could let it take "status".
	superBladeblade.addNextArgument(allBladeStatus);
	superBladegigabit.addNextArgument(allGigabitStatus);
	superBladepower.addNextArgument(allPowerStatus);
	superBladepower.addNextArgument(powerPolicy);
	superBladeib.addNextArgument(allIBStatus);
	superBladecmm.addNextArgument(allCmmStatus);
	
	// Each index placeholder becomes the last child of its parent, after the status entries and,
	// under power, after the policy leaf.
	superBladeblade.addNextArgument(bladeIndex);
	superBladegigabit.addNextArgument(gigabitIndex);
	superBladepower.addNextArgument(powerIndex);
	superBladeib.addNextArgument(ibIndex);
	superBladecmm.addNextArgument(cmmIndex);
	
	// bladeIndex and gigabitIndex get type 5, the power, ib and cmm placeholders type 1. parse
	// calls validate after storing a typed word on a placeholder; a false result prints
	// "<value>,<name> format error" and ends the parse with null.
	bladeIndex.setArgumentType(5);
	gigabitIndex.setArgumentType(5);
	powerIndex.setArgumentType(1);
	ibIndex.setArgumentType(1);
	cmmIndex.setArgumentType(1);
	
	// These leaves become children of the placeholder, so a blade command path is superblade,
	// blade, an index word, then one of these keywords.
	bladeIndex.addNextArgument(bladeStatus);
	bladeIndex.addNextArgument(bladePower);
	bladeIndex.addNextArgument(bladeKVM);
	bladeIndex.addNextArgument(bladeUID);
	bladeIndex.addNextArgument(bladeSensors);
	bladeIndex.addNextArgument(bladeBMC);
    bladeIndex.addNextArgument(bladeConfig);
    bladeIndex.addNextArgument(bladeAlias);
    bladeIndex.addNextArgument(bladeUser);
    bladeIndex.addNextArgument(bladeSN);
	
	/* MicroBlade */
	microBlade.addNextArgument(microBladeSummary);
	// microBlade's children are linked as summary, node, switch, psu, fru, powerConsumption, kvm,
	// cmmdiag.
	microBlade.addNextArgument(microBladeNode);
	microBlade.addNextArgument(microBladeSwitch);
	microBlade.addNextArgument(microBladePsu);
	microBlade.addNextArgument(microBladeFRU);
    microBlade.addNextArgument(microBladePowerConsumption);
	microBlade.addNextArgument(microBladeKVM);
	microBlade.addNextArgument(microBladeCMMDig);
	if(shellMode){
	    ;
    }
	
	// The psu branch has three leaves; fanMode and fanSpeed take their optional value as a tail
	// word.
	microBladePsu.addNextArgument(microBladePsuInfo);
	microBladePsu.addNextArgument(microBladePsuFanMode);
	microBladePsu.addNextArgument(microBladePsuFanSpeed);
	
	/* Micro Blade Switch */
	microBladeSwitch.addNextArgument(microBladeSwitchInfo);
	microBladeSwitch.addNextArgument(microBladeSwitchPower);
	microBladeSwitch.addNextArgument(microBladeSwitchUsername);
	// lan is the only handler-less child of the switch branch. "microblade switch lan" alone stops
	// on a node with children.
	microBladeSwitch.addNextArgument(microBladeSwitchLan);
	microBladeSwitch.addNextArgument(microBladeSwitchTime);
	
	/* IP setting for the micro blade switch */
	microBladeSwitchLan.addNextArgument(microBladeSwitchLanIP);
	microBladeSwitchLan.addNextArgument(microBladeSwitchLanIDHCP);
	microBladeSwitchLan.addNextArgument(microBladeSwitchLanMask);
	microBladeSwitchLan.addNextArgument(microBladeSwitchLanGateway);
	
	/* NodeStatus/Present */

	microBladeNode.addNextArgument(microBladeNodeSensor);
	// Eleven node leaves, each taking optional blade and node indexes as tail words, not as
	// placeholder nodes.
	microBladeNode.addNextArgument(microBladeNodeStatus);
	microBladeNode.addNextArgument(microBladeNodePower);
	microBladeNode.addNextArgument(microBladeNodeLanIP);
	microBladeNode.addNextArgument(microBladeNodeLanDHCP); // DHCP on or off
	microBladeNode.addNextArgument(microBladeNodeLanMAC);
	microBladeNode.addNextArgument(microBladeNodeLanMask);
	microBladeNode.addNextArgument(microBladeNodeLanGateway);
	microBladeNode.addNextArgument(microBladeNodeName); // get the node name
	microBladeNode.addNextArgument(microBladeNodeUID); // micro blade UID LED
	microBladeNode.addNextArgument(microBladeNodeSysModel);
	
	/* FRU */

	{
		// FRU leaves linked as cmm, midPlane, switch, psu.
		microBladeFRU.addNextArgument(microBladeFruCmm);
		microBladeFRU.addNextArgument(microBladeFruMidPlane);
		microBladeFRU.addNextArgument(microBladeFruSwitch);
		microBladeFRU.addNextArgument(microBladeFruPSU);
	}
	
	/* BMC */
	
	bladeBMC.addNextArgument(bladeBMCIP);
	// The seven BMC LAN leaves under a blade index.
	bladeBMC.addNextArgument(bladeBMCMac);
	bladeBMC.addNextArgument(bladeBMCGateway);
	bladeBMC.addNextArgument(bladeBMCNetmask);
	bladeBMC.addNextArgument(bladeBMCDHCP);
	bladeBMC.addNextArgument(bladeBMCVLAN);
	bladeBMC.addNextArgument(bladeBMCIPMB);
	

    // The five user leaves under a blade index; they take their arguments as tail words.
    bladeUser.addNextArgument(bladeBMCUserList);
    bladeUser.addNextArgument(bladeBMCUserAdd);
    bladeUser.addNextArgument(bladeBMCUserDelete);
    bladeUser.addNextArgument(bladeBMCUserLevel);
    bladeUser.addNextArgument(bladeBMCUserSetPWD);

	/* Gigabit */
	{
		// The seven gigabit leaves sit under the gigabit placeholder, so an index word has to come
		// first.
		gigabitIndex.addNextArgument(gbStatus);
		gigabitIndex.addNextArgument(gbPower);
		gigabitIndex.addNextArgument(gbWSS);
		gigabitIndex.addNextArgument(gbIPMode);
		gigabitIndex.addNextArgument(gbBoot);
		gigabitIndex.addNextArgument(gbRestart);
		gigabitIndex.addNextArgument(gbRfd);
	}
	
	/* Power */
	{
		// The three per-index power supply leaves.
		powerIndex.addNextArgument(powerStatus);
		powerIndex.addNextArgument(powerPower);
		powerIndex.addNextArgument(powerFanSpeed);
	}

	/* IB */
	{
		// The two per-index ib leaves.
		ibIndex.addNextArgument(ibStatus);
		ibIndex.addNextArgument(ibPower);
	}
	
	/* CMM */
	cmmIndex.addNextArgument(cmmStatus);
	// cmmIndex gets twelve CMM leaves plus the shared ipmiLanDHCP node linked after them.
	cmmIndex.addNextArgument(cmmTime);
	cmmIndex.addNextArgument(cmmNTP);
	cmmIndex.addNextArgument(cmmReset);
	cmmIndex.addNextArgument(cmmFlash);
	cmmIndex.addNextArgument(cmmVer);
	cmmIndex.addNextArgument(cmmIP);
	cmmIndex.addNextArgument(cmmMAC);
	cmmIndex.addNextArgument(cmmGateway);
	cmmIndex.addNextArgument(cmmnetmask);
	cmmIndex.addNextArgument(cmmSyncfg);
    cmmIndex.addNextArgument(cmmBladeMode);
    // The same node object as ipmi lan's dhcp, so both paths share one handler instance and its
    // parameter state.
    cmmIndex.addNextArgument(ipmiLanDHCP);

	
	/* SEL */
	sel.addNextArgument(selInfo);
	// The five sel leaves.
	sel.addNextArgument(selList);
	sel.addNextArgument(selCSV);
	sel.addNextArgument(selClear);
	sel.addNextArgument(selTime);
	
	/* User */
	{
		// The eight user leaves; levelByName is later hidden.
		user.addNextArgument(userAdd);
		user.addNextArgument(userList);
		user.addNextArgument(userDelete);
		user.addNextArgument(userLevel);
		user.addNextArgument(userLevelByName);
		user.addNextArgument(userSetPWD);
		user.addNextArgument(userTest);
		user.addNextArgument(userType);
	}

	/* Virtual Media */
	vm.addNextArgument(vmStatus);
	// vm's leaves are linked in every mode, so only the link from the root to vm depends on
	// shellMode.
	vm.addNextArgument(vmStop);
	vm.addNextArgument(vmFloppy);
	vm.addNextArgument(vmISO);

	/* IPMI */
	
	ipmi.addNextArgument(ipmiSensors);
	// The ipmi children in a build without INTERNAL_VERSION are 29, shown as " (29)" in the root
	// listing; with the flag the count is 34.
	ipmi.addNextArgument(ipmiPower);
	ipmi.addNextArgument(ipmiACPI);
	ipmi.addNextArgument(ipmiLan);
	ipmi.addNextArgument(ipmiFRU);
	ipmi.addNextArgument(ipmiFRUW);
	ipmi.addNextArgument(ipmiFRUBackup);
	ipmi.addNextArgument(ipmiFRURestore);
	ipmi.addNextArgument(ipmiFRU1);
    
    // The five extra FRU leaves join ipmi only in internal builds, and all five are hidden later.
    if(GlobalDefine.INTERNAL_VERSION){
		ipmi.addNextArgument(ipmiFRU1W);
		ipmi.addNextArgument(ipmiFRU1Backup);
		ipmi.addNextArgument(ipmiFRU1Restore);
		ipmi.addNextArgument(ipmiFRUID);
		ipmi.addNextArgument(ipmiFRUIDW);
	}
	// oem's own children are linked further down; the walkers read them at call time, so link
	// order across blocks doesn't matter.
	ipmi.addNextArgument(ipmiOEM);
	ipmi.addNextArgument(ipmiReset);
	ipmi.addNextArgument(ipmiFD);
	ipmi.addNextArgument(ipmiVer);
	ipmi.addNextArgument(ipmiDeleteSDR);
	ipmi.addNextArgument(ipmiSessionInfo);

	ipmi.addNextArgument(ipmiFan);
	ipmi.addNextArgument(ipmiFlash);
	ipmi.addNextArgument(ipmiFlashw);
	ipmi.addNextArgument(ipmiFlashX9);
	ipmi.addNextArgument(ipmiFlashAten);
	ipmi.addNextArgument(ipmiFlashASPDATEN);
	ipmi.addNextArgument(ipmiFlashRedfish);
	ipmi.addNextArgument(ipmiFlashARM);
	ipmi.addNextArgument(ipmiUFlash);
	ipmi.addNextArgument(ipmiRaw);
	ipmi.addNextArgument(ipmiIPMB);
	ipmi.addNextArgument(ipmiIPMBOEM);
	
	// The oob and watchdog branches get their leaves near the end of initialFunctions.
	ipmi.addNextArgument(ipmiOOB);
	ipmi.addNextArgument(ipmiWatchdog);

	/* IPMI Lan */
	
	ipmiLan.addNextArgument(ipmiLanIP);
	ipmiLan.addNextArgument(ipmiLanMAC);
	ipmiLan.addNextArgument(ipmiLanGateway);
	ipmiLan.addNextArgument(ipmiLanNetmask);
	ipmiLan.addNextArgument(ipmiLanSNMPDest);
	ipmiLan.addNextArgument(ipmiLanSNMPComm);
	ipmiLan.addNextArgument(ipmiLanArp);
	ipmiLan.addNextArgument(ipmiLanDHCP);
	ipmiLan.addNextArgument(ipmiLanVLAN);
	ipmiLan.addNextArgument(ipmiLanDNS);
	ipmiLan.addNextArgument(ipmiLanProtocol);
	// ipv6 is a branch; its eight children are linked just below.
	ipmiLan.addNextArgument(ipmiLanIPV6);
    ipmiLan.addNextArgument(ipmiLanLinkStatus);

    // The ipv6 children are linked as list, add, clear, mode, autoconfig, dns, route, duid.
    ipmiLanIPV6.addNextArgument(ipmiLanIPV6List);
    ipmiLanIPV6.addNextArgument(ipmiLanIPV6Add);
    ipmiLanIPV6.addNextArgument(ipmiLanIPV6Clear);
    ipmiLanIPV6.addNextArgument(ipmiLanIPV6Mode);
    ipmiLanIPV6.addNextArgument(ipmiLanIPV6Autocofig);
    ipmiLanIPV6.addNextArgument(ipmiLanIPV6DNS);
    ipmiLanIPV6.addNextArgument(ipmiLanIPV6Route);
    ipmiLanIPV6.addNextArgument(ipmiLanIPV6Duid);

    // route's four leaves.
    ipmiLanIPV6Route.addNextArgument(ipmiLanIPV6RouteStatus);
    ipmiLanIPV6Route.addNextArgument(ipmiLanIPV6RouteList);
    ipmiLanIPV6Route.addNextArgument(ipmiLanIPV6RouteAdd);
    ipmiLanIPV6Route.addNextArgument(ipmiLanIPV6RouteClear);
	
	/* IPMI OEM */
	ipmiOEM.addNextArgument(ipmiOEMClearChassisIntrusion);
	// pfrstatus is linked second, though declared far below the other OEM fields.
	ipmiOEM.addNextArgument(ipmiOEMPFRStatus);
	ipmiOEM.addNextArgument(ipmiOEMBoardID);
	ipmiOEM.addNextArgument(ipmiOEMUID);
	ipmiOEM.addNextArgument(ipmiOEMGetHostName);
    ipmiOEM.addNextArgument(ipmiOEMSetHostName);
    ipmiOEM.addNextArgument(ipmiOEMBackup);
    ipmiOEM.addNextArgument(ipmiOEMRestore);
    ipmiOEM.addNextArgument(ipmiOEMBackupCfg);
    ipmiOEM.addNextArgument(ipmiOEMRestoreCfg);
    ipmiOEM.addNextArgument(ipmiOEMGetCfg);
    ipmiOEM.addNextArgument(ipmiOEMSetCfg);
    ipmiOEM.addNextArgument(ipmiOEMLANMode);
    ipmiOEM.addNextArgument(ipmiOEMSystemMAC);
    ipmiOEM.addNextArgument(ipmiOEMGeneralFileUpload);
    ipmiOEM.addNextArgument(ipmiOEMGeneralFileDownload);
    // x10cfg's ten children are linked later in this method.
    ipmiOEM.addNextArgument(ipmiOEMX10Cfg);
    
    ipmiOEM.addNextArgument(ipmiOEMPortService);
    ipmiOEM.addNextArgument(ipmiOEMSMBPBI);
    ipmiOEM.addNextArgument(ipmiOEMKCSControl);
    
    // Linked only under the project flag that also gates marvellVPD; when set, oem has 25
    // children, 21 of them visible.
    if (GlobalDefine.NUTANIX_PROJECT)
        ipmiOEM.addNextArgument(ipmiOEMMBCPLDUpdate);
    ipmiOEM.addNextArgument(ipmiOEMUniquePassword);
    ipmiOEM.addNextArgument(ipmiOEMSystemLockdown);
    ipmiOEM.addNextArgument(ipmiOEMWebSession);
    
    ipmiOEM.addNextArgument(ipmiOEMSummary);


	/* Host */
    host.addNextArgument(hostList);
    // The host children, with group as the only branch among them.
    host.addNextArgument(hostReload);
    host.addNextArgument(hostAdd);
    host.addNextArgument(hostRemove);
    host.addNextArgument(hostRename);
    host.addNextArgument(hostGroup);
    
    /* Host Group */
    hostGroup.addNextArgument(hostGroupAdd);
    // The five host group leaves.
    hostGroup.addNextArgument(hostGroupRemove);
    hostGroup.addNextArgument(hostGroupRename);
    hostGroup.addNextArgument(hostGroupAddHost);
    hostGroup.addNextArgument(hostGroupremoveHost);

    /* Trap */
    
    trap.addNextArgument(trapStart);
    // The trap leaves are linked in every mode, even though trap reaches the root only in shell
    // mode.
    trap.addNextArgument(trapStop);
    trap.addNextArgument(trapStatus);
    trap.addNextArgument(trapList);
    trap.addNextArgument(trapV3List);
    trap.addNextArgument(trapClear);
    trap.addNextArgument(trapSave);
    trap.addNextArgument(trapSaveV3);
    trap.addNextArgument(trapSavePET);
    trap.addNextArgument(trapV3SavePET);
    trap.addNextArgument(trapUserTable);

    /*trap user configuration*/
    trapUserTable.addNextArgument(trapUserTableList);
    trapUserTable.addNextArgument(trapUserTableAdd);
    trapUserTable.addNextArgument(trapUserTableDel);
    
    /* Node Manager*/
    nm.addNextArgument(nmDetect);
    // The sixteen nm leaves.
    nm.addNextArgument(nmVer);
    nm.addNextArgument(nmCap);
    nm.addNextArgument(nmStatus);
    nm.addNextArgument(nmStat);
    nm.addNextArgument(nmResetStat);
    nm.addNextArgument(nmPState);
    nm.addNextArgument(nmTState);
    nm.addNextArgument(nmPTState);
    nm.addNextArgument(nmAlert);
    nm.addNextArgument(nmScanPolicy);
    nm.addNextArgument(nmAddPolicy);
    nm.addNextArgument(nmDelPolicy);
    nm.addNextArgument(nmGetPolicy);
    nm.addNextArgument(nmEnablePolicy);
    nm.addNextArgument(nmDisablePolicy);
    
    // The deploy leaves; deploy is hidden later.
    deploy.addNextArgument(deployOne);
    deploy.addNextArgument(deployAll);
    deploy.addNextArgument(deployCheck);
    deploy.addNextArgument(deployStatus);
    deploy.addNextArgument(deployClear);
    
    /*Data Center Management Interface*/
    dcmi.addNextArgument(dcmiFind);
    // The four dcmi leaves.
    dcmi.addNextArgument(dcmiCap);
    dcmi.addNextArgument(dcmiPowerStatus);
    dcmi.addNextArgument(dcmiMCID);
    
    /* NM 2.0*/
    nm20.addNextArgument(nm20nmSDR);
    // nm20's leaves in listing order, with the helper-built subtrees added near the end.
    nm20.addNextArgument(nm20nmSelTime);
    nm20.addNextArgument(nm20DeviceID);
    nm20.addNextArgument(nm20reset);
    nm20.addNextArgument(nm20reset2Default);
    nm20.addNextArgument(nm20UpdateMode);
    nm20.addNextArgument(nm20PowerOff);
    nm20.addNextArgument(nm20SelfTest);
    nm20.addNextArgument(nm20runMode);
    nm20.addNextArgument(nm20ListImagesInfo);
    nm20.addNextArgument(nm20oemGetPower);
    nm20.addNextArgument(nm20oemGetTemp);
    nm20.addNextArgument(nm20GlobalEnable);
    nm20.addNextArgument(nm20GlobalDisable);
    nm20.addNextArgument(nm20DomainEnable);
    nm20.addNextArgument(nm20DomainDisable);
    nm20.addNextArgument(nm20PolicyEnable);
    nm20.addNextArgument(nm20PolicyDisable);
    nm20.addNextArgument(nm20AddPowerPolicy);
    nm20.addNextArgument(nm20GetPolicy);
    nm20.addNextArgument(nm20DelPolicy);
    nm20.addNextArgument(nm20ScanPolicy);
    nm20.addNextArgument(nm20AddPolicy);
    nm20.addNextArgument(nm20Statistics);
    nm20.addNextArgument(nm20ResetStatistics);
    nm20.addNextArgument(nm20Cap);
    nm20.addNextArgument(nm20Ver);
    nm20.addNextArgument(nm20Alert);
    nm20.addNextArgument(nm20PState);
    nm20.addNextArgument(nm20TState);
    nm20.addNextArgument(nm20PTState);
    nm20.addNextArgument(nm20CPUCore);
    nm20.addNextArgument(nm20SetTotalPower);
    nm20.addNextArgument(nm20CpuMemTemp);
    nm20.addNextArgument(nm20HostCpuData);
    nm20.addNextArgument(nm20GetAlertThreshold);
    nm20.addNextArgument(nm20SetAlertThreshold);
    nm20.addNextArgument(nm20SetPowerDrawRange);
    // Each helper builds new nodes, so these two subtrees exist only through these links.
    nm20.addNextArgument(NM20PolicySuspendPeriodArgument());
    nm20.addNextArgument(NM20DcmiArgument());
    nm20.addNextArgument(nm20Sensor);
    nm20.addNextArgument(nm20Summary);
    
    /* NM 3.0*/
    nm30.addNextArgument(nm30cupsCap);
    // The ten nm30 leaves.
    nm30.addNextArgument(nm30cupsData);
    nm30.addNextArgument(nm30cupsConfig);
    nm30.addNextArgument(nm30cupsPolicy);
    nm30.addNextArgument(nm30cupsCoreReading);
    nm30.addNextArgument(nm30cupsIOReading);
    nm30.addNextArgument(nm30cupsMemoryReading);
    nm30.addNextArgument(nm30setCupsPolicy);
    nm30.addNextArgument(nm30enableCupsPolicy);
    nm30.addNextArgument(nm30disableCupsPolicy);

	/* BIOS */

    bios.addNextArgument(biosIsActivated);
    // The bios leaves; configupload and configdownload are hidden later.
    bios.addNextArgument(biosUpdate);
    bios.addNextArgument(biosrfUpdate);  //Redfish
    bios.addNextArgument(biosVer);
    bios.addNextArgument(biosImageVer);
    bios.addNextArgument(biosSetKey);
    bios.addNextArgument(biosSetKeys);
    bios.addNextArgument(biosGetMACs);
    bios.addNextArgument(biosConfigurationUpload);
    bios.addNextArgument(biosConfigurationDownload);
    // postCode is linked only when this GlobalDefine project flag is false.
    if (!GlobalDefine.THALES_PROJECT)
    	bios.addNextArgument(biosPostCode);

    
	/* Tag Location */
	tagLoc.addNextArgument(tagLocFullTag);
	// The tagLoc leaves, linked under a branch that is hidden later.
	tagLoc.addNextArgument(tagLocDatacenter);
	tagLoc.addNextArgument(tagLocRoom);
	tagLoc.addNextArgument(tagLocRow);
	tagLoc.addNextArgument(tagLocRack);
	tagLoc.addNextArgument(tagLocNumber);
	tagLoc.addNextArgument(tagLocMBType);
	tagLoc.addNextArgument(tagLocChassis);
	tagLoc.addNextArgument(tagLocPower);
	tagLoc.addNextArgument(tagLocOS);
	tagLoc.addNextArgument(tagLocOEMString);
    tagLoc.addNextArgument(tagLocInfo);

    // label is linked in every build, like the other tagLoc leaves around it.
    tagLoc.addNextArgument(tagLocLabel);
        
    tagLoc.addNextArgument(tagLocClear);
    tagLoc.addNextArgument(tagLocExport);
    tagLoc.addNextArgument(tagLocImport);

	/* Found Command */
	{
		// The six found leaves.
		found.addNextArgument(foundList);
		found.addNextArgument(foundClear);
		found.addNextArgument(foundCopy);
		found.addNextArgument(foundCopyAll);
		found.addNextArgument(foundSaveAs);
		found.addNextArgument(foundRefresh);
	}

	/* Manage Group/Host list*/
	{
		// The eight mg leaves.
		mg.addNextArgument(mgList);
		mg.addNextArgument(mgSave);
		mg.addNextArgument(mgLoad);
		mg.addNextArgument(mgCurr);
		mg.addNextArgument(mgFound);
		mg.addNextArgument(mgSort);
		mg.addNextArgument(mgClear);
		mg.addNextArgument(mgRefresh);
	}
    
    /* HDD NVMe Device*/
    {
        // The six hdd leaves.
        hdd.addNextArgument(hddMap);
        hdd.addNextArgument(hddInfo);
        hdd.addNextArgument(hddDisk);
        hdd.addNextArgument(hddMapLogical);
        hdd.addNextArgument(hddInfoLogical);
        hdd.addNextArgument(hddDiskLogical);
    }
    
    /* BBP Battery Backup Power*/
    {

        // The five bbp leaves.
        bbp.addNextArgument(bbpStatus);
        bbp.addNextArgument(bbpAutoDischarge);
        bbp.addNextArgument(bbpUserDischarge);
        bbp.addNextArgument(bbpShutDown);
        bbp.addNextArgument(bbpShutDownTime);
    }
    
    /* Super Blade Burst Power*/
    {
        // The four all-blade burst leaves are linked before the four that take indexes.
        superBladeburst.addNextArgument(burstAllUp);
        superBladeburst.addNextArgument(burstAllDown);
        superBladeburst.addNextArgument(burstAllReset);
        superBladeburst.addNextArgument(burstAllSoftDown);
        superBladeburst.addNextArgument(burstUp);
        superBladeburst.addNextArgument(burstDown);
        superBladeburst.addNextArgument(burstReset);
        superBladeburst.addNextArgument(burstSoftDown);
    }

    /* Task Run*/
    task.addNextArgument(taskRun);
    // The thirteen task leaves, linked in every mode.
    task.addNextArgument(taskCommand);
    task.addNextArgument(taskStartTime);
    task.addNextArgument(taskEndTime);
    task.addNextArgument(taskState);
    task.addNextArgument(taskExitCode);
    task.addNextArgument(taskMessage);
    task.addNextArgument(taskRemove);
    task.addNextArgument(taskMessage2File);
    
    task.addNextArgument(taskRemoveAll);
    task.addNextArgument(taskGetKeys);
    task.addNextArgument(taskStatus);
    task.addNextArgument(taskSize);

    /* MBT*/
    mbt.addNextArgument(mbtStart);
    // The mbt leaves; mbt and some of them are hidden later.
    mbt.addNextArgument(mbtStop);
    mbt.addNextArgument(mbtStatus);
    mbt.addNextArgument(mbtFound);
    mbt.addNextArgument(mbtRemove);
    mbt.addNextArgument(mbtOEM);
    mbt.addNextArgument(mbtMonitor);
    mbt.addNextArgument(mbtDeactivateKey);
    mbt.addNextArgument(mbtROT);
    
    // rot's four children: two branches, provision and cpld, then the copy and erase leaves.
    mbtROT.addNextArgument(mbtROTProvison);
    mbtROT.addNextArgument(mbtROTCPLD);
    mbtROT.addNextArgument(mbtROTCopy);
    mbtROT.addNextArgument(mbtROTErase);
    
    // cpld's three leaves.
    mbtROTCPLD.addNextArgument(mbtROTCPLDUpdate);
    mbtROTCPLD.addNextArgument(mbtROTCPLDVersion);
    mbtROTCPLD.addNextArgument(mbtROTCPLDKeyStatus);
    
    // provision's two leaves.
    mbtROTProvison.addNextArgument(mbtROTProvisonStatus);
    mbtROTProvison.addNextArgument(mbtROTProvisonStart);
    
    /* TP*/
    tp.addNextArgument(tpInfo);
    // tp's children; mcuID and mcuUpdate are hidden later.
    tp.addNextArgument(tpNodeID);
    tp.addNextArgument(tpSystemName);
    tp.addNextArgument(tpGetSystemPN);
    tp.addNextArgument(tpGetSystemSN);
    tp.addNextArgument(tpGetChassisPN);
    tp.addNextArgument(tpGetChassisSN);
    tp.addNextArgument(tpGetBackplanePN);
    tp.addNextArgument(tpGetBackplaneSN);
    tp.addNextArgument(tpChassisLocation);
    tp.addNextArgument(tpBPLocation);
    tp.addNextArgument(tpBPNID);
    tp.addNextArgument(tpBPNRevision);
    tp.addNextArgument(tpGetNodePN);
    tp.addNextArgument(tpGetNodeSN);
    tp.addNextArgument(tpConfigID);
    tp.addNextArgument(mcuID);
    tp.addNextArgument(mcuUpdate);
    
    /* Windows Share ISO*/
    wsISO.addNextArgument(wsISOStatus);
    // The three wsISO leaves.
    wsISO.addNextArgument(wsISOMount);
    wsISO.addNextArgument(wsISOUmount);
    
    /* OEM Config*/
    /*AD*/
    ipmiOEMX10CfgAD.addNextArgument(ipmiOEMX10CfgADList);
    // The x10cfg ad branch's four leaves.
    ipmiOEMX10CfgAD.addNextArgument(ipmiOEMX10CfgADServer);
    ipmiOEMX10CfgAD.addNextArgument(ipmiOEMX10CfgADAdd);
    ipmiOEMX10CfgAD.addNextArgument(ipmiOEMX10CfgADDelete);
    /* IP Control*/
    ipmiOEMX10CfgIpCtrl.addNextArgument(ipmiOEMX10CfgIpCtrlList);
    // The ipCtrl branch's five leaves.
    ipmiOEMX10CfgIpCtrl.addNextArgument(ipmiOEMX10CfgIpCtrlStatus);
    ipmiOEMX10CfgIpCtrl.addNextArgument(ipmiOEMX10CfgIpCtrlAdd);
    ipmiOEMX10CfgIpCtrl.addNextArgument(ipmiOEMX10CfgIpCtrlEdit);
    ipmiOEMX10CfgIpCtrl.addNextArgument(ipmiOEMX10CfgIpCtrlDelete);
    /*NTP*/
    ipmiOEMX10CfgNTP.addNextArgument(ipmiOEMX10CfgNTPList);
    // The ntp leaves are linked with daylight before primary and secondary, which sets the listing
    // order.
    ipmiOEMX10CfgNTP.addNextArgument(ipmiOEMX10CfgNTPState);
    ipmiOEMX10CfgNTP.addNextArgument(ipmiOEMX10CfgNTPTimeZone);
    ipmiOEMX10CfgNTP.addNextArgument(ipmiOEMX10CfgNTPDaylight);
    ipmiOEMX10CfgNTP.addNextArgument(ipmiOEMX10CfgNTPPrimary);
    ipmiOEMX10CfgNTP.addNextArgument(ipmiOEMX10CfgNTPSecondary);
    /*DDNS*/
    ipmiOEMX10CfgDDNS.addNextArgument(ipmiOEMX10CfgDDNSList);
    // The five ddns leaves.
    ipmiOEMX10CfgDDNS.addNextArgument(ipmiOEMX10CfgDDNSState);
    ipmiOEMX10CfgDDNS.addNextArgument(ipmiOEMX10CfgDDNSServer);
    ipmiOEMX10CfgDDNS.addNextArgument(ipmiOEMX10CfgDDNSHostName);
    ipmiOEMX10CfgDDNS.addNextArgument(ipmiOEMX10CfgDDNSTSIG);
    /*Alert*/
    ipmiOEMX10CfgAlert.addNextArgument(ipmiOEMX10CfgAlertList);
    // The eight alert leaves.
    ipmiOEMX10CfgAlert.addNextArgument(ipmiOEMX10CfgAlertLevel);
    ipmiOEMX10CfgAlert.addNextArgument(ipmiOEMX10CfgAlertIP);
    ipmiOEMX10CfgAlert.addNextArgument(ipmiOEMX10CfgAlertMail);
    ipmiOEMX10CfgAlert.addNextArgument(ipmiOEMX10CfgAlertSubject);
    ipmiOEMX10CfgAlert.addNextArgument(ipmiOEMX10CfgAlertMessage);
    ipmiOEMX10CfgAlert.addNextArgument(ipmiOEMX10CfgAlertSend);
    ipmiOEMX10CfgAlert.addNextArgument(ipmiOEMX10CfgAlertDelete);
    /*SMTP*/
    ipmiOEMX10CfgSMTP.addNextArgument(ipmiOEMX10CfgSMTPList);
    // The seven smtp leaves.
    ipmiOEMX10CfgSMTP.addNextArgument(ipmiOEMX10CfgSMTPSSL);
    ipmiOEMX10CfgSMTP.addNextArgument(ipmiOEMX10CfgSMTPServer);
    ipmiOEMX10CfgSMTP.addNextArgument(ipmiOEMX10CfgSMTPPort);
    ipmiOEMX10CfgSMTP.addNextArgument(ipmiOEMX10CfgSMTPUser);
    ipmiOEMX10CfgSMTP.addNextArgument(ipmiOEMX10CfgSMTPPassword);
    ipmiOEMX10CfgSMTP.addNextArgument(ipmiOEMX10CfgSMTPSender);
    /* Port Service*/
    ipmiOEMPortService.addNextArgument(ipmiOEMPortServiceHTTP);
    // The five portService leaves.
    ipmiOEMPortService.addNextArgument(ipmiOEMPortServiceHTTPS);
    ipmiOEMPortService.addNextArgument(ipmiOEMPortServiceIKVM);
    ipmiOEMPortService.addNextArgument(ipmiOEMPortServiceSSH);
    ipmiOEMPortService.addNextArgument(ipmiOEMPortServiceSSL);
    /* PBI - GPU Accelerators */
    ipmiOEMSMBPBIGpu.addNextArgument(ipmiOEMSMBPBIList);
    /*PBI*/    
    ipmiOEMSMBPBI.addNextArgument(ipmiOEMSMBPBIGpu);
    
    /* Unique password */
    ipmiOEMUniquePassword.addNextArgument(ipmiOEMUniquePasswordSet);
    // The three unique password leaves, under a branch that is hidden later.
    ipmiOEMUniquePassword.addNextArgument(ipmiOEMUniquePasswordVerify);
    ipmiOEMUniquePassword.addNextArgument(ipmiOEMUniquePasswordLock);
   
  
    /*Alternate Checking*/
    superBladesystem.addAlternateValue("sys");
    // addAlternateValue gives a node extra accepted words, which parse and complete test through
    // findAlternate before the keyword. "superblade bl st" walks superBlade, then superBladeblade
    // by its alternate bl, then allBladeStatus by its alternate st.
    superBladefailure.addAlternateValue("fail");
    superBladeblade.addAlternateValue("bl");
    superBladegigabit.addAlternateValue("gb");
    superBladepower.addAlternateValue("ps");
    superBladelstemp.addAlternateValue("lst");
    
    
    // The five all-status nodes share st, which causes no conflict because each sits under a
    // different parent.
    allBladeStatus.addAlternateValue("st");
    allGigabitStatus.addAlternateValue("st");
    allPowerStatus.addAlternateValue("st");
    allIBStatus.addAlternateValue("st");
    allCmmStatus.addAlternateValue("st");
    
    // The per-index status leaves also take st, e.g. "superblade blade 1 st".
    bladeStatus.addAlternateValue("st");
    gbStatus.addAlternateValue("st");
    powerStatus.addAlternateValue("st");
    ibStatus.addAlternateValue("st");
    cmmStatus.addAlternateValue("st");
    
    // vm status accepts st as well.
    vmStatus.addAlternateValue("st");
    
    bladeSensors.addAlternateValue("sr");
    
    // ipmi sensor accepts sr, as the blade sensor leaf does.
    ipmiSensors.addAlternateValue("sr");
    
    trapStatus.addAlternateValue("st");
    // hostRun accepts hr at the root.
    hostRun.addAlternateValue("hr");
    // debug accepts d at the root.
    debug.addAlternateValue("d");
    
    // bbp status accepts st.
    bbpStatus.addAlternateValue("st");
    
    // For OOB.
    ipmiOOB.addNextArgument(ipmiOOBConfirm);
    ipmiOOB.addNextArgument(ipmiOOBReboot);
    
    // For OOB Watchdog
    ipmiWatchdog.addNextArgument(watchdogReset);
    // watchdog's three leaves.
    ipmiWatchdog.addNextArgument(watchdogSet);
    ipmiWatchdog.addNextArgument(watchdogGet);
    
    // OEM configuration
    ipmiOEMX10Cfg.addNextArgument(ipmiOEMX10CfgLDAP);
    // The ten x10cfg children, linked after their own subtrees were filled.
    ipmiOEMX10Cfg.addNextArgument(ipmiOEMX10CfgAD);
    ipmiOEMX10Cfg.addNextArgument(ipmiOEMX10CfgRadius);
    ipmiOEMX10Cfg.addNextArgument(ipmiOEMX10CfgIpCtrl);
    ipmiOEMX10Cfg.addNextArgument(ipmiOEMX10CfgNTP);
    ipmiOEMX10Cfg.addNextArgument(ipmiOEMX10CfgDDNS);
    ipmiOEMX10Cfg.addNextArgument(ipmiOEMX10CfgAlert);
    ipmiOEMX10Cfg.addNextArgument(ipmiOEMX10CfgSMTP);
    ipmiOEMX10Cfg.addNextArgument(ipmiOEMX10CfgDNSSender);
    ipmiOEMX10Cfg.addNextArgument(ipmiOEMX10CfgDNSMode);
    
    /* Power Supply*/
    psu.addNextArgument(psuCheck);
    // The two psu leaves.
    psu.addNextArgument(psuUpdate);
    
    /* TAS */
    tas.addNextArgument(ipmiTASInfo);
    // Six tas leaves.
    tas.addNextArgument(ipmiTASPause);
    tas.addNextArgument(ipmiTASResume);
    tas.addNextArgument(ipmiTASRefresh);
    tas.addNextArgument(ipmiTASClear);
    tas.addNextArgument(ipmiTASPeriod);
    
    /* NVMe*/
    nvme.addNextArgument(nvmeList);
    // Eight nvme leaves.
    nvme.addNextArgument(nvmeInfo);
    nvme.addNextArgument(nvmeRescan);
    nvme.addNextArgument(nvmeInsert);
    nvme.addNextArgument(nvmeLocate);
    nvme.addNextArgument(nvmeStopLocate);
    nvme.addNextArgument(nvmeRemove);
    nvme.addNextArgument(nvmeSmartData);
    /* raid card VPD ********/
    marvellVPD.addNextArgument(marvellVPDInfo);
    // marvellVPD gets its three leaves in every build, though it reaches the root only under the
    // project flag.
    marvellVPD.addNextArgument(marvellVPDWrite);
    marvellVPD.addNextArgument(marvellVPDVersion);   
    
    nodekey.addNextArgument(nodeKeyList);
    // nodekey's two leaves.
    nodekey.addNextArgument(nodekeyRemove);
    
    vrm.addNextArgument(vrmUpdate);
    // vrm's children: the update branch, fileformat, then the compare branch.
    vrm.addNextArgument(vrmFileFormat);
    
    vrm.addNextArgument(vrmCompare);
    // compare's only leaf.
    vrmCompare.addNextArgument(vrmCompare3746);
    
    // update's four leaves.
    vrmUpdate.addNextArgument(vrmUpdate3897);
    vrmUpdate.addNextArgument(vrmUpdate3746);
    vrmUpdate.addNextArgument(vrmMemUpdate);
    vrmUpdate.addNextArgument(vrmMemCheck);

    /* Super Diagnostic Command*/
    diag.addNextArgument(diagStart);
    // The three diag leaves.
    diag.addNextArgument(diagDownload);
    diag.addNextArgument(diagDisplay);
    
    /* Monitor Execution Log (MEL)*/
    mel.addNextArgument(melList);
    // The three mel leaves.
    mel.addNextArgument(melDownload);
    mel.addNextArgument(melClear);

    // redfish's ten children.
    redfish.addNextArgument(redfishVersion);
    redfish.addNextArgument(redfishAccount);
    redfish.addNextArgument(redfishipctrl);
    redfish.addNextArgument(redfishfwInventory);
    redfish.addNextArgument(redfishEvent);
    redfish.addNextArgument(redfishHostInterface);
    redfish.addNextArgument(redfishBPNCPLDUpdate);
    redfish.addNextArgument(redfishBIOSConfiguration);
    redfish.addNextArgument(redfishKVM);
    redfish.addNextArgument(redfishMotherboardCPLDUpdate);

    // eventService holds alert, smtp and snmp.
    redfishEvent.addNextArgument(redfishAlert);
    redfishEvent.addNextArgument(redfishSMTP);
    redfishEvent.addNextArgument(redfishSNMP);

    // accountService holds ad, ldap, radius and lockoutSetting.
    redfishAccount.addNextArgument(redfishAccountAD);
    redfishAccount.addNextArgument(redfishAccountLDAP);
    redfishAccount.addNextArgument(redfishAccountRadius);
    redfishAccount.addNextArgument(redfishAccountLockoutSetting);

    // The six ad leaves.
    redfishAccountAD.addNextArgument(redfishAccountADstatus);
    redfishAccountAD.addNextArgument(redfishAccountADlist);
    redfishAccountAD.addNextArgument(redfishAccountADAddAddress);
    redfishAccountAD.addNextArgument(redfishAccountADAddRemoteRole);
    redfishAccountAD.addNextArgument(redfishAccountADDeleteAddress);
    redfishAccountAD.addNextArgument(redfishAccountADDeleteRemoteRole);

    // The twelve ldap leaves.
    redfishAccountLDAP.addNextArgument(redfishAccountLDAPInfo);
    redfishAccountLDAP.addNextArgument(redfishAccountLDAPstatus);
    redfishAccountLDAP.addNextArgument(redfishAccountLDAPBindDN);
    redfishAccountLDAP.addNextArgument(redfishAccountLDAPBindPassword);
    redfishAccountLDAP.addNextArgument(redfishAccountLDAPUser);
    redfishAccountLDAP.addNextArgument(redfishAccountLDAPGroup);
    redfishAccountLDAP.addNextArgument(redfishAccountLDAPAddAddress);
    redfishAccountLDAP.addNextArgument(redfishAccountLDAPDeleteAddress);
    redfishAccountLDAP.addNextArgument(redfishAccountLDAPAddSearchBase);
    redfishAccountLDAP.addNextArgument(redfishAccountLDAPDeleteSearchBase);
    redfishAccountLDAP.addNextArgument(redfishAccountLDAPAddRemoteRole);
    redfishAccountLDAP.addNextArgument(redfishAccountLDAPDeleteRemoteRole);

    // The two firmwareInventory leaves.
    redfishfwInventory.addNextArgument(redfishfwInventoryInfo);
    redfishfwInventory.addNextArgument(redfishfwInventoryInstall);
    
    // The five ipctrl leaves.
    redfishipctrl.addNextArgument(redfishipctrlStatus);
    redfishipctrl.addNextArgument(redfishipctrlList);
    redfishipctrl.addNextArgument(redfishipctrlAdd);
    redfishipctrl.addNextArgument(redfishipctrlEdit);
    redfishipctrl.addNextArgument(redfishipctrlDelete);

    // The eight alert leaves.
    redfishAlert.addNextArgument(redfishListAlert);
    redfishAlert.addNextArgument(redfishListResourceTypesAlert);
    redfishAlert.addNextArgument(redfishSetAlertSNMPv1);
    redfishAlert.addNextArgument(redfishSetAlertSNMPv3);
    redfishAlert.addNextArgument(redfishSetAlertSMTP);
    redfishAlert.addNextArgument(redfishSetAlertRedfish);
    redfishAlert.addNextArgument(redfishDelAlert);
    redfishAlert.addNextArgument(redfishSendAlert);

    // The eight smtp leaves.
    redfishSMTP.addNextArgument(redfishSMTPList);
    redfishSMTP.addNextArgument(redfishSMTPServerAddress);
    redfishSMTP.addNextArgument(redfishSMTPPort);
    redfishSMTP.addNextArgument(redfishSMTPConnectionProtocol);
    redfishSMTP.addNextArgument(redfishSMTPAuthenticationProtocol);
    redfishSMTP.addNextArgument(redfishSMTPUsername);
    redfishSMTP.addNextArgument(redfishSMTPPassword);
    redfishSMTP.addNextArgument(redfishSMTPSenderAddress);

    // snmp holds status, list and the two version branches.
    redfishSNMP.addNextArgument(redfishSNMPStatus);
    redfishSNMP.addNextArgument(redfishSNMPList);
    redfishSNMP.addNextArgument(redfishSNMPv2);
    redfishSNMP.addNextArgument(redfishSNMPv3);

    // The five snmpv2 leaves.
    redfishSNMPv2.addNextArgument(redfishSNMPv2Status);
    redfishSNMPv2.addNextArgument(redfishSNMPv2Add);
    redfishSNMPv2.addNextArgument(redfishSNMPv2Edit);
    redfishSNMPv2.addNextArgument(redfishSNMPv2Delete);
    redfishSNMPv2.addNextArgument(redfishSNMPv2CommunityMode);

    // The three snmpv3 leaves.
    redfishSNMPv3.addNextArgument(redfishSNMPv3Status);
    redfishSNMPv3.addNextArgument(redfishSNMPv3AuthMode);
    redfishSNMPv3.addNextArgument(redfishSNMPv3PrivMode);

    // hostInterface's only leaf.
    redfishHostInterface.addNextArgument(redfishHostInterfaceStatus);

    // Linked as get, set, menu, list, reset, search, save, load, which is the biosConfiguration
    // listing order.
    redfishBIOSConfiguration.addNextArgument(redfishBIOSConfigurationGet);
    redfishBIOSConfiguration.addNextArgument(redfishBIOSConfigurationSet);
    redfishBIOSConfiguration.addNextArgument(redfishBIOSConfigurationMenu);
    redfishBIOSConfiguration.addNextArgument(redfishBIOSConfigurationList);
    redfishBIOSConfiguration.addNextArgument(redfishBIOSConfigurationReset);
    redfishBIOSConfiguration.addNextArgument(redfishBIOSConfigurationSearch);
    redfishBIOSConfiguration.addNextArgument(redfishBIOSConfigurationSave);
    redfishBIOSConfiguration.addNextArgument(redfishBIOSConfigurationLoad);
    
    // mdr holds smbios and cableID.
    mdr.addNextArgument(smbios);
    mdr.addNextArgument(cableID);

    // The twelve smbios leaves.
    smbios.addNextArgument(biosInfo);
    smbios.addNextArgument(systemInfo);
    smbios.addNextArgument(baseboardInfo);
    smbios.addNextArgument(processorInfo);
    smbios.addNextArgument(systemSlots);
    smbios.addNextArgument(memoryDevice);
    smbios.addNextArgument(nicInfo);
    smbios.addNextArgument(pcieInfo);
    smbios.addNextArgument(storageDevice);
    smbios.addNextArgument(smbiosAll);
    smbios.addNextArgument(smbiosSummary);
    smbios.addNextArgument(smbiosDumpToFile);

    // The four midFRU leaves.
    midFRU.addNextArgument(midFRUInit);
    midFRU.addNextArgument(midFRUList);
    midFRU.addNextArgument(midFRUWrite);
    midFRU.addNextArgument(midFRURead);

    // The two crashDump leaves.
    crashDump.addNextArgument(crashGenerate);
    crashDump.addNextArgument(crashDownload);

    // The scc leaves are linked only under this flag, the same one that adds scc to the root.
    if (GlobalDefine.SCC_CHECKING_TOOL)
    {
        scc.addNextArgument(sccDeviceType);
        scc.addNextArgument(sccVersion);
        scc.addNextArgument(sccSystem);
        scc.addNextArgument(sccChassis);
        scc.addNextArgument(sccProcessors);
        scc.addNextArgument(sccDimm);
        scc.addNextArgument(sccSSDP);
        scc.addNextArgument(sccStorage);
        scc.addNextArgument(sccLicense);
        scc.addNextArgument(sccMAC);
        scc.addNextArgument(sccGPU);
    }

    // The two sbb leaves.
    sbb.addNextArgument(sbbFRU);
    sbb.addNextArgument(sbbInfo);
    
    // External commands
    if (!shellMode)
        loadPlugInCommands();


    // Hiding only filters helpPrintAvailableCommand. parse doesn't call getIsHidden, and
    // populateArgument doesn't either, so hidden commands still run and still complete with Tab.
    // These calls run after the plug-in load, so hiding applies only to built-in nodes.
    debug.setIsHidden(true);
    deploy.setIsHidden(true);
    testTime.setIsHidden(true);
    
    // The two BIOS configuration transfer leaves are hidden under bios.
    biosConfigurationUpload.setIsHidden(true);
    biosConfigurationDownload.setIsHidden(true);
    
    ipmiOEMGeneralFileUpload.setIsHidden(true);
    ipmiOEMGeneralFileDownload.setIsHidden(true);
    userLevelByName.setIsHidden(true);

    // oob's subtree still prints in a full listing because printAllCommandsHelp descends into
    // hidden nodes.
    ipmiOOB.setIsHidden(true);
    
    rt2fan.setIsHidden(true);
    
    // mbt and its subtree are hidden at the root listing only.
    mbt.setIsHidden(true);
    
    mbtDeactivateKey.setIsHidden(true);
    mbtROT.setIsHidden(true);
    sleep.setIsHidden(true);
    toLog.setIsHidden(true);
    generateMicroBladeBIOSUpdateScript.setIsHidden(true);
    generateMicroBladeBMCUpdateScript.setIsHidden(true);
    // fru1 is hidden in every build; the other FRU variants are hidden even when INTERNAL_VERSION
    // links them.
    ipmiFRU1.setIsHidden(true);
    psu.setIsHidden(true);
    ipmiFRU1W.setIsHidden(true);
    ipmiFRU1Backup.setIsHidden(true);
    ipmiFRU1Restore.setIsHidden(true);
    vrm.setIsHidden(true);
    healthCheck.setIsHidden(true);
    lcmcUpdate.setIsHidden(true);
    // tagLoc is hidden along with a group of diagnostic and update entries.
    tagLoc.setIsHidden(true);
    ipmiFRUID.setIsHidden(true);
    ipmiFRUIDW.setIsHidden(true);
    ipmiOEMKCSControl.setIsHidden(true);
    
    mcuID.setIsHidden(true);
    mcuUpdate.setIsHidden(true);
    
    // The unique password branch and nodekey remove are hidden.
    ipmiOEMUniquePassword.setIsHidden(true);
    nodekeyRemove.setIsHidden(true);
    midFRU.setIsHidden(true);
    // Hidden under redfish; the ipmi oem mbCPLDUpdate entry is not hidden.
    redfishMotherboardCPLDUpdate.setIsHidden(true);
}


	
	/*
	 * add plug in command
	 */
	public void loadPlugInCommands() {
        //load the plug-in command
        PlugInJarClassLoader loader = new PlugInJarClassLoader();
        // Plug-ins arrive as ready-made Argument nodes from PlugInJarClassLoader. Each is linked
        // under argumentRoot after the built-in entries when its CommandPlugIn supports the
        // current mode.
        ArrayList<Argument> arguments = loader.load();
        for (int i = 0; i < arguments.size(); i++) {
            // Every loaded node's command is cast to CommandPlugIn. A node holding any other
            // Command type throws ClassCastException here and stops the loop.
            CommandPlugIn commandPlugIn = (CommandPlugIn) arguments.get(i).getCommand();
            // initialFunctions calls this method only when shellMode is false, so this branch runs
            // only when a caller invokes the public method on a shell-mode Parser; each accepted
            // plug-in is then announced by name.
            if (shellMode) {
                if (commandPlugIn.isSupportShellMode()) {
                    argumentRoot.addNextArgument(arguments.get(i));
                    MOut.G(this).println("PlugIn Command: \"" + commandPlugIn.getName() + "\" Loaded.");
                }
            } else {
                // In command-line mode accepted plug-ins are linked without a message.
                if (commandPlugIn.isSupportCLIMode()) {
                    argumentRoot.addNextArgument(arguments.get(i));
                }
            }
        }
    }

	/*
	 	Main Interface
	 */
	
	public Command parse(Argument argu, String input[])
			throws CommandIncompleteException {

		// Walks from argu: for each word it scans the current node's children in list order and
		// moves to the first that fits, then configures and returns that node's Command. It
		// returns null after a message on a format error or an unmatched word, and returns the
		// null command of a handler-less node. It throws CommandIncompleteException when it stops
		// on a branch for which isNonRecursiveType holds. backupArgu keeps the node from before
		// each word so a word that moved nowhere is caught.
		Argument currentArgu = argu;
		Argument backupArgu = argu;
		// Collects every word consumed by tree matching, placeholder values included, in typed
		// order; the leaf's trailing words go to tailParameters instead. It is echoed by
		// printPreParameter on the incomplete path and handed to the command otherwise.
		ArrayList preParameters = new ArrayList();
		String[] tailParameters = null;
		for (int i = 0; i < input.length; i++) {
			preParameters.add(input[i]);
			// Children are tried in the order initialFunctions linked them, and the first that
			// fits wins, so a placeholder linked before a keyword sibling could take that
			// keyword's word.
			for (int j = 0; j < currentArgu.getNextArguments().size(); j++) {
				Argument anArgu = (Argument) currentArgu.getNextArguments().get(j);
				// Placeholder branch: a child whose stored value is empty takes the typed word as
				// its value. Nothing in this class sets the value back to empty, so once a word is
				// stored, later walks compare this node against that stored word like a keyword.
				if (anArgu.getValue().length() == 0) {
					anArgu.setValue(input[i]);
					// A failing validate ends the whole parse with null after printing the value
					// and the usage text, e.g. "x,<blade index(es)> format error" if validate
					// rejected x under superblade blade. No further siblings are tried.
					if (!anArgu.validate()) {
						MOut.G(this).println(
								anArgu.getValue() + "," + anArgu.getName() + " format error ");
						return null;
					}
					currentArgu = anArgu;
					break;
				} else if (findAlternate(input[i], anArgu)) {
					currentArgu = anArgu;
					break;
				} else if (anArgu.getValue().equalsIgnoreCase(input[i])) {
					currentArgu = anArgu;
					break;
				}
			}
			// If no child took the word, currentArgu is still the node from before it, so the word
			// is reported as invalid and parse returns null; "ipmi foo" stops here at i = 1.
			if (currentArgu.equals(backupArgu)) {
				MOut.G(this).println("Invalid command");
				return null;
			} else {
				backupArgu = currentArgu;
			}
			// Reaching a leaf with words left ends tree matching, and the rest becomes
			// tailParameters. For [ipmi, raw, 0x06, 0x01], raw is matched at i = 1, 4 - 1 > 1
			// holds, and tailParameters gets 4 - 1 - 1 = 2 words, [0x06, 0x01], while
			// preParameters stays [ipmi, raw].
			if (currentArgu.getNextArguments().size() == 0 && (input.length - 1 > i)) {
				tailParameters = new String[input.length - i - 1];
				System.arraycopy(input, i + 1, tailParameters, 0, tailParameters.length);
				break;
			}
		}
		// Reached when the words ran out on a node that still has children, e.g. "ipmi lan". If
		// isNonRecursiveType is true, the typed prefix and the visible children are printed and
		// the exception tells the caller nothing ran. With an empty input array the loop never
		// runs, so this test applies to argu itself.
		if (currentArgu.getNextArguments().size() != 0
				&& currentArgu.isNonRecursiveType()) {
			printPreParameter(preParameters);
			helpPrintAvailableCommand(currentArgu);
			throw new CommandIncompleteException();
		}
		// The node here is a leaf, or a branch for which isNonRecursiveType is false; its Command,
		// if any, is configured and returned.
		Command command = currentArgu.getCommand();
		if (command != null) {
			// Command objects live in the Parser's fields and are handed back by every parse that
			// reaches the same node, which is why clearParameter runs before this call's words are
			// stored.
			command.clearParameter();
			command.setPreParameters(preParameters);
			if (tailParameters != null)
				command.setParameters(tailParameters);
		} else {
			// A matched node with no handler prints this, and parse returns its null command.
			MOut.G(this).println("Not yet implemented");
		}
		return command;
	}

	/**
	 * Tests every alternate of anArgu with equalsIgnoreCase and keeps looping after a hit, so the
	 * result is true if any alternate matches. A node without alternates returns false without
	 * looping. parse and complete both call it ahead of the keyword test.
	 */
	private boolean findAlternate(String input,Argument anArgu){
		boolean result=false;
		if(anArgu.getAlternateValue().size()!=0){
			for(int i=0;i<anArgu.getAlternateValue().size();i++){
				if(anArgu.getAlternateValue().get(i).equalsIgnoreCase(input)){
					result=true;
				}
			}
		}
		return result;
	}
	
	/**
	 * Prints the matched words on one line with no space after the label and a space after each
	 * word: [ipmi, lan] prints "Command:ipmi lan ".
	 */
	public void printPreParameter(ArrayList preParameters) {
		MOut.G(this).print("Command:");
		for (int i = 0; i < preParameters.size(); i++) {
			MOut.G(this).print(preParameters.get(i) + " ");
		}
		MOut.G(this).println("");
	}

	/**
	 * Lists the visible children of currentArgu in two columns, name then description, with
	 * markers for a missing handler and for child counts. parse uses it for incomplete commands
	 * and printAllCommandsHelp for every node; a node without children prints nothing.
	 */
	public void helpPrintAvailableCommand(Argument currentArgu) {
		if (currentArgu.getNextArguments().size() != 0) {
			MOut.G(this).println("Command(s): ");
			// 25 is the minimum width of the name column and 90 the description length past which
			// wrapping starts. The first loop can only widen the column, e.g. to 38 for the
			// microblade node listing or 122 for trap.
			int commandNameMaxLength = 25;
			int lineMaxLength = 90;
			// The width pass runs only when currentArgu.isFormatDescription() is true, because
			// that test sits in the loop condition; otherwise the column stays 25 and longer names
			// overflow it.
			for (int j = 0; j < currentArgu.getNextArguments().size() && currentArgu.isFormatDescription(); j++) {
				Argument nextArguments = (Argument) currentArgu.getNextArguments().get(j);

				// Hidden children neither print nor count toward the width, so a long hidden name
				// can't stretch the column.
				if (nextArguments.getIsHidden()) {
					continue;
				} else {
					commandNameMaxLength = Math.max(commandNameMaxLength, nextArguments.getName().length());
				}
			}
			for (int j = 0; j < currentArgu.getNextArguments().size(); j++) {
				Argument nextArguments = (Argument) currentArgu.getNextArguments().get(j);

				if (nextArguments.getIsHidden()) {
					continue;
				} else {
					String name = nextArguments.getName();
					String comment = nextArguments.getComment();
					Command command = nextArguments.getCommand();
					// Counts every child, hidden ones included, so the marker can exceed the rows
					// a sub-listing shows: ipmi oem is marked " (24)" while its own listing shows
					// 20 rows.
					int subCommandSize = nextArguments.getNextArguments().size();

					// CRLF pairs are flattened to spaces first, so the length test below sees the
					// joined one-line text.
					if (comment != null && comment.contains("\r\n")) {
						comment = comment.replaceAll("\r\n", " ");
					}

					// long descriptions are wrapped word by word
					if (nextArguments.isFormatDescription() && comment != null && comment.length() > lineMaxLength) {
						// Words are packed into subCommentBuffer, each followed by a space. Before
						// a word is appended, the buffer is printed as one row if its length plus
						// the word's would pass 90. The first printed row carries the name and
						// later rows an empty name column.
						boolean firstLine = true;
						String[] words = comment.split(" ");
						StringBuffer subCommentBuffer = new StringBuffer();
						for (String word : words) {
							// The test counts the space already at the end of the buffer but not
							// the one after the new word, so a printed row holds at most 91
							// characters, the last being a space.
							if (subCommentBuffer.length() + word.length() > lineMaxLength) {
								MOut.G(this).printf(
									"%-" + commandNameMaxLength + "s" + " \t %-20s \n", 
									firstLine ? name : "", 
									subCommentBuffer.toString()
								);
								subCommentBuffer.setLength(0);
								firstLine = false;
							}
							// A single word longer than 90 characters still goes in; the next word
							// then forces it out as a row of its own.
							subCommentBuffer.append(word).append(" ");
						}
						// The words left after the last flush print with an empty name column. On
						// this wrapped path the " (!)" and child-count markers are not added.
						MOut.G(this).printf(
							"%-" + commandNameMaxLength + "s" + " \t %-20s \n", 
							"", 
							subCommentBuffer.toString()
						);
						subCommentBuffer.setLength(0);
					} else {
						// Single-row case: " (!)" marks a child with neither handler nor children,
						// and " (n)" gives its child count. In the ipmi listing, lan's row reads
						// "BMC LAN configuration (13)".
						MOut.G(this).printf(
							"%-" + commandNameMaxLength + "s" + " \t %-20s \n", 
							name, 
							(comment == null ? "" : comment)
							+ ((command == null && nextArguments.nextArguments.size() == 0) ? " (!)" : "")
							+ (subCommandSize > 0 ? " (" + subCommandSize + ")" : "")
						);
					}
				}
			}
			// A blank line separates consecutive listings in printAllCommandsHelp output.
			MOut.G(this).println("");
		}
	}

	// For Help option.
	ArrayList commandListTemp = new ArrayList();

	/**
	 * Depth-first dump of the tree below argu: each node with children gets a "Command:" header
	 * with its path and its child listing, then every child is visited in order. commandListTemp
	 * holds the names of the nodes above. At the lan node under ipmi it holds the root's name and
	 * ipmi, so the header reads "Command: ipmi lan".
	 */
	public void printAllCommandsHelp(Argument argu) {

		// A header needs children and a non-empty name. For the root commandListTemp is still
		// empty, so the header is just "Command: Main available commands".
		if (argu.getNextArguments().size() != 0 && argu.getName().length() != 0) {
			MOut.G(this).println("Command: " + previousCommandToString() + argu.getName());
		}
		// Also called for leaves; helpPrintAvailableCommand prints nothing when there are no
		// children.
		helpPrintAvailableCommand(argu);
		ArrayList subArgus = argu.getNextArguments();
		if (subArgus == null) {
			return;
		}
		// Hidden children are not skipped here, so subtrees such as mbt and tagLoc still get
		// headers in a full listing though their rows are missing from their parents' lists.
		commandListTemp.add(argu.getName());
		for (int i = 0; i < subArgus.size(); i++) {
			Argument aSubArgu = (Argument) subArgus.get(i);
			printAllCommandsHelp(aSubArgu);
		}
		// Popped after the children are visited, so the paths of later siblings leave this name
		// out.
		commandListTemp.remove(argu.getName());

	}

	/**
	 * Joins the stacked names from index 1 on, each followed by a space, skipping the entry that
	 * holds the start node's name. With [Main available commands, ipmi, lan] it returns "ipmi lan
	 * ".
	 */
	public String previousCommandToString() {
		String s = "";
		for (int i = 1; i < commandListTemp.size(); i++) {
			s += (String) commandListTemp.get(i) + " ";
		}
		return s;
	}

	/**
	 * Same depth-first walk as printAllCommandsHelp, but a node prints only when one of its
	 * children matches keyword, and then only those children. Hidden children are tested too, so a
	 * keyword search can list hidden commands.
	 */
	public void printAllCommandsHelpByKeyword(Argument argu, String keyword) {

		String commandList = "Command: " + previousCommandToString() + argu.getName();
		boolean found = false;
		String tempString = "";
		if (argu.getNextArguments().size() != 0) {
			found = false;
			for (int j = 0; j < argu.getNextArguments().size(); j++) {
				Argument nextArguments = (Argument) argu.getNextArguments().get(j);
				// Whatever getAlternateValueString returns is joined to the name, so the alternate
				// text is both searched and shown in the row.
				String name = nextArguments.getName() + nextArguments.getAlternateValueString();
				String comment = nextArguments.getComment();
				Command command = nextArguments.getCommand();

				// Case-insensitive substring test on name or description: ntp matches the cmm
				// entry "ntp [<UTC Offset> <NTP1> [NTP2]]" and the x10cfg ntp branch by name.
				if ((name.toUpperCase().indexOf(keyword.toUpperCase()) >= 0) || 
					(comment != null && comment.toUpperCase().indexOf(keyword.toUpperCase()) >= 0)) {
					found = true;
					// Rows use a fixed 25-character name column, unlike helpPrintAvailableCommand,
					// and carry the " (!)" marker but no child count.
					tempString += String.format(
						"%-25s" + " \t %-20s %n", 
						name,
						(comment == null ? "" : comment)
						+ ((command == null && nextArguments.nextArguments.size() == 0) ? " (!)" : "")
					);
				}

			}
			// Nodes without matching children print nothing, so the output shows only the parents
			// of matching entries.
			if (found) {
				MOut.G(this).println(commandList);
				MOut.G(this).println(tempString);
			}
		}

		ArrayList subArgus = argu.getNextArguments();
		if (subArgus == null) {
			return;
		}
		commandListTemp.add(argu.getName());
		for (int i = 0; i < subArgus.size(); i++) {
			Argument aSubArgu = (Argument) subArgus.get(i);
			printAllCommandsHelpByKeyword(aSubArgu, keyword);
		}
		commandListTemp.remove(argu.getName());

	}



	/*
	 * @see jline.console.completer.Completer#complete(java.lang.String, int, java.util.List)
	 */
	public int complete(String buffer, int cursor, List candidates) {
		// jline Completer hook: splits buffer on spaces, walks the tree like parse, and fills
		// candidates with keywords and alternates that extend the word being typed, or with a leaf
		// command's own words. It returns the buffer index where the candidates start: the last
		// word's start when a word is being completed, 0 for an empty line, and cursor when every
		// word matched.
		int lastKeyStartPosition = 0;
		// StringTokenizer treats runs of spaces as one separator and drops leading ones, so "ipmi
		// lan" yields the same two tokens as "ipmi lan".
		StringTokenizer st = new StringTokenizer(buffer, " ");
		String input[];

		// a trailing space starts a new, empty token
		if (buffer.length() != 0
				&& buffer.charAt(buffer.length() - 1) == ' ') {
			// countTokens is read before any token is taken, so it is the full count N and slot N
			// gets the empty last word. "ipmi " becomes [ipmi, ""], which lists every child of
			// ipmi below.
			input = new String[st.countTokens() + 1];
			input[st.countTokens()] = "";
		} else {
			input = new String[st.countTokens()];
		}
		int count = 0;
		while (st.hasMoreTokens()) {
			String token = st.nextToken();
			input[count] = token;
			count++;
		}
		// Only an empty buffer gets here, since a buffer of spaces still yields the one empty
		// word. Every root child's keyword and alternates are offered from position 0.
		if (input.length == 0) {
			populateArgument(argumentRoot, "", candidates);
			return 0;
		}
		// One past the last space: in "superblade b" the space is at index 10, so candidates
		// replace the text from 11.
		lastKeyStartPosition = buffer.lastIndexOf(" ");
		lastKeyStartPosition++;

		Argument currentArgu = argumentRoot;
		Argument backupArgu = argumentRoot;
		for (int i = 0; i < input.length; i++) {

			// A keyword child is tested by alternate, then keyword. A placeholder that fails
			// validate doesn't end the walk as in parse; the next sibling is tried instead.
			for (int j = 0; j < currentArgu.getNextArguments().size(); j++) {
				Argument anArgu = (Argument) currentArgu.getNextArguments().get(j);
				if (anArgu.getValue().length() != 0) {
				    if (findAlternate(input[i], anArgu)) {
				        currentArgu = anArgu;
				        break;
				    }
					if (anArgu.getValue().equalsIgnoreCase(input[i])) {
						currentArgu = anArgu;
						break;
					}
				} else {
					// The typed word is stored on the placeholder even when validate then rejects
					// it, and it stays there for later parse and complete calls.
					anArgu.setValue(input[i]);
					if (anArgu.validate()) {
						currentArgu = anArgu;
						break;
					}
				}

			}

			// No child matched this word, so it is taken as the prefix being typed and the current
			// node's matching keywords and alternates are offered. For "superblade b" this adds
			// blade, bl and burst and returns 11. An unmatched word in the middle of the line also
			// lands here, and the position returned is still the last word's start.
			if (currentArgu.equals(backupArgu)) {
				populateArgument(currentArgu, input[i], candidates);
				return lastKeyStartPosition;
			} else {
				backupArgu = currentArgu;
			}
			// When the second-to-last word lands on a leaf, the leaf's command supplies candidates
			// for the last word. The next pass then finds no child, adds nothing and returns the
			// last word's start: "ipmi power st" asks ipmiPower's command for words starting with
			// st and returns 11.
			if (currentArgu.getNextArguments().size() == 0 && (i == input.length - 2)) {
				populateSubCommand(currentArgu, input[input.length - 1], candidates);
			}
		}
		// Reached when every word matched a node, e.g. "ipmi lan" with no trailing space; nothing
		// is added and the cursor is returned as given.
		return cursor;
	}

	public void populateSubCommand(Argument argu, String key, List candidates) //for Tab option.
	{
		// Asks the leaf's Command for the words it accepts; a null array means it offers none. The
		// prefix test is case-sensitive, and an empty key, as after a trailing space, adds every
		// word.
		Command command = argu.getCommand();
		String[] subCommands = command.getSubCommandsForTabCompletion();
		if (subCommands == null) {
			return;
		}
		for (int i = 0; i < subCommands.length; i++) {
			String item = subCommands[i];
			if ((item.startsWith(key) ||
				key.length() == 0)) {
				candidates.add(item);
			}
		}
	}

	public void populateArgument(Argument argu, String key, List candidates) {//for Tab option.
		// Offers each child's keyword, then that child's alternates, when it starts with key
		// (case-sensitive) or key is empty. getIsHidden isn't consulted, so hidden children are
		// offered too.
		Iterator iter = argu.getNextArguments().iterator();
		for (; iter.hasNext();) {
			Argument item = (Argument) iter.next();
			if ((item.getValue().startsWith(key)
					|| key.length() == 0)) {
				candidates.add(item.getValue());
			}
			Iterator iter2 = item.getAlternateValue().iterator();
			for (; iter2.hasNext();) {
				String alterString =(String) iter2.next();
				if ((alterString.startsWith(key)	|| key.length() == 0)) {
					candidates.add(alterString);
				}
			}

		}

	}

	/**
	 * Builds a command-line-mode Parser, which also loads plug-in commands, and prints the whole
	 * tree from argumentRoot, hidden subtrees included.
	 */
	public static void main(String[] args) {
		Parser p = new Parser();
		p.printAllCommandsHelp(p.argumentRoot);
	}
}
