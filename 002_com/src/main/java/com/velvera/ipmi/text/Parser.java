package com.velvera.ipmi.text;

import com.fennolio.iusb.SMCVMPlugIn;
import com.velvera.ipmi.text.plug.SOLCommand;
import com.velvera.redfish.text.HardwareInfoCommand;

import jline.console.completer.Completer;

/*
 * Command line parser. Declares the shell mode flag and the command arguments,
 * each with its usage text, name, description and optional handler.
 */
public class Parser implements Completer{
  /**
   * Starts false for every new Parser. It is public, so callers set it directly.
   */
  public boolean shellMode = false;
  /**
   * Every argument is an instance field, so each new Parser builds its own Argument and handler
   * objects, in the order they are declared here. The root has an empty name, and its usage text
   * is the heading "Main available commands".
   */
  Argument argumentRoot = new Argument("Main available commands", "");

  /**
   * Entries built without a handler, like this one, carry only usage, name and description.
   */
  Argument superBlade = new Argument("superblade", "superblade", "SuperBlade blade management");
  Argument microBlade = new Argument("microblade", "microblade", "MicroBlade & 8U/4U SuperBlade blade management");
  Argument ipmi = new Argument("ipmi", "ipmi", "IPMI device management");
  Argument sel = new Argument("sel", "sel", "IPMI system event log");
  Argument user = new Argument("user", "user", "IPMI user management");
  /**
   * The description joins SuperBladeTool.softwareName once, when the Parser is constructed. A
   * later change to that value does not alter this text.
   */
  Argument ver = new Argument("ver", "ver", SuperBladeTool.softwareName + " version", new VerCommand());
  Argument shell = new Argument("shell", "shell", "Shell mode", new ShellCommand());
  Argument ch = new Argument("ch", "ch", "Change managed device in shell mode", new ChangeHostCommand());
  /**
   * The usage shows the optional keyword, but the name is just list.
   */
  Argument allHelp = new Argument("list [keyword]", "list", "List all or find available commands", new AllCommandHelpCommand());
  /**
   * Same usage and name as dcmiFind but a different handler, so the name alone does not tell the
   * two apart. They are separate Argument objects.
   */
  Argument find = new Argument("find [<Start> <End> <netMask>]", "find", "Find IPMI device from local or IP range", new FindCommand());
  Argument found = new Argument("found", "found", "found IPMI devices");
  Argument exec = new Argument("exec < file> [loop] [delay]", "exec", "Execute commands from file", new ExecCommand());
  Argument execm = new Argument("execm < file> [loop] [delay]", "execm", "Execute commands from file for TaskRun", new ExecMultiCommand());
  Argument host = new Argument("host", "host", "Host management");
  Argument hostRun = new Argument("hostrun <host|group> <command>", "hostrun", "Run a command on host or group", new HostRunCommand());
  Argument trap = new Argument("trap", "trap", "IPMI SNMP Trap receiver management");
  Argument trapUserTable = new Argument("userTable", "userTable", "SNMPv3 Trap user table configuration");
  Argument shellCmd = new Argument("sc", "sc", "Execute shell command", new ShellCmdCommand());
  Argument pmInfo = new Argument("pminfo [<busId> <SlaAddr>]", "pminfo", "Power supply PMBus health", new PMBusInfoCommand());
  Argument psfruInfo = new Argument("psfruinfo [<busId> <SlaAddr>]", "psfruinfo", "Power supply FRU health", new PSFRUInfoCommand());
  /**
   * The usage text reads psbbpInfo, but the name is psbbpinfo in lower case. Usage and name are
   * separate values, so editing one leaves the other unchanged.
   */
  Argument psbbpInfo = new Argument("psbbpInfo [<busId> <SlaAddr>]", "psbbpinfo", "Battery Backup Power status", new BBPStatusCommand());
  Argument nm = new Argument("nm", "nm", "Node Management V1.5");
  Argument deploy = new Argument("deploy", "deploy", "Deployment Utility");
  Argument mbt = new Argument("mbt", "mbt", "MBT ECO Process");
  Argument sleep = new Argument("sleep <sec>", "sleep", "Sleep specified seconds", new SleepCommand());
  Argument toLog = new Argument("toLog <option> <filename> <commands...>", "toLog", "Command output to log", new ToLogCommand());

  /**
   * The usage text is only the bare name. The two filenames this command takes are given in the
   * description instead, so help shows the syntax in the description column.
   */
  Argument generateMicroBladeBIOSUpdateScript = new Argument("genMicroBladeBIOSUpdateScript", "genMicroBladeBIOSUpdateScript",
      "genMicroBladeBIOSUpdateScript <BIOSFilename> <scriptFilename>", new GenerateMicroBladeBIOSUpdateScriptCommand());
  /**
   * Same layout as the BIOS script entry: the bare name as usage, and the two filenames listed in
   * the description.
   */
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
  Argument rsc = new Argument("rsc [filename.ext]", "rsc", "iKVM remote screen capture(X9 or later) ext:png|jpg", new RemoteScreenCaptureIKVMCommand());
  Argument rko = new Argument("rko [filepath]", "rko", "iKVM remote keyboard operation(X9 or later)", new RemoteKeyboardOperationIKVMCommand());
  Argument diag = new Argument("diag", "diag", "Super Diagnostics");
  Argument mdr = new Argument("mdr", "mdr", "MDR data region management");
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
   * The levels allowed are the ones listed in the usage text, 0 to 3.
   */
  Argument debug = new Argument("debug [0|1|2|3]", "debug", "Display raw data between you and BMC", new DebugCommand());
  Argument bios = new Argument("bios", "bios", "BIOS update");
  Argument mg = new Argument("mg", "mg", "Manage group command");
  Argument mel = new Argument("mel", "mel", "Maintenance Event Log (For X11DP or later)");
  Argument redfish = new Argument("redfish", "redfish", "redfish API management");
  Argument crashDump = new Argument("crashDump", "crashDump", "Trouble shooting file download");
  /**
   * HardwareInfoCommand comes from the redfish text package and is used here as an ordinary
   * handler.
   */
  Argument hwinfo = new Argument("hwinfo", "hwinfo", "Display processor and memory information", new HardwareInfoCommand());
  Argument bladePosition = new Argument("bladePosition", "bladePosition", "Display current blade/node position in CMM", new BladePositionCommand());
  Argument bladecmminfo = new Argument("bladeCmmInfo", "bladeCmmInfo", "Display cmm information which current blade located", new BladeCMMInfoCommand());
  Argument bladeLEDStatus = new Argument("bladeLEDStatus", "bladeLEDStatus", "Display blade / CMM LED status", new BladeLEDStatusCommand());
  Argument bladeFactoryReset = new Argument("bladeFactoryReset", "bladeFactoryReset", "Reset blade to factory default setting (ADMIN/ADMIN)", new BladeFactoryResetCommand());
  Argument midFRU = new Argument("midFRU", "midFRU", "Read/Write middle plane FRU of SSG-6049SP-DE1CR90");
  Argument scc = new Argument("scc", "scc", "SCC Checking tool");
  Argument sbb = new Argument("sbb", "sbb", "SBB multi-node information and FRU");
  Argument kvm = new Argument("kvm", "kvm", "SIM KVM console (graphic mode)", new KVMCommand());
  Argument kvmw = new Argument("kvmw", "kvmw", "SIM(W) KVM console (graphic mode)", new AMIX8KVMCommand());
  Argument kvmwa = new Argument("kvmwa", "kvmwa", "SIM(WA) KVM console (graphic mode)", new ATENKVMCommand());
  Argument kvmwx9 = new Argument("kvmwx9", "kvmwx9", "SIM(X9) KVM console (graphic mode)", new AMIX9KVMCommand());
  Argument ukvm = new Argument("ukvm", "ukvm", "General KVM launcher", new UKVMCommand());

  /**
   * Counterpart of the top-level find entry, with DCMIFindCommand as its handler.
   */
  Argument dcmiFind = new Argument("find [<Start> <End> <netMask>]", "find",
                                   "Find DCMI device from local or IP range", new DCMIFindCommand());
  Argument dcmiCap = new Argument("cap", "cap", "List DCMI Capabilities Info", new DCMICapCommand());
  Argument dcmiMCID = new Argument("MCID [MCID String]", "MCID", "List Get/Set Management Controller Identifier String",
                                   new DCMIMCIDStringCommand());
  Argument dcmiPowerStatus = new Argument("powerStatus", "powerStatus",
                                          "Display DCMI power reading information", new DCMIPowerReadingCommand());
  Argument prompt = new Argument("prompt <type> <on|off>", "prompt",
                                 "Config information displayed on prompt", new PromptCommand());
  Argument tagLoc = new Argument("tagLoc", "tagLoc", "Tag for Location");
  /**
   * SOLCommand is imported from the plug subpackage and passed like any other handler.
   */
  Argument sol = new Argument("sol", "sol", "SOL Commands", new SOLCommand());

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
  Argument superBladeallBladeSEL = new Argument("allsel <filename>", "allsel", "SuperBlade all Blade SEL to CSV", new OEMBladeAllSELCommand());
  Argument superBladelistMac = new Argument("listmac", "listmac", "SuperBlade module mac list", new SuperbladeListMacCommand());
  Argument superBlademidPlaneFRU = new Argument("midPlaneFRU", "midPlaneFRU", "SuperBlade system midPlane FRU information", new SuperBladeMidPlaneFRUCommand());
  Argument superBladepowerConsumption = new Argument("powerconsumption", "powerconsumption", "SuperBlade system power consumption", new SuperBladePowerConsumptionCommand());

  /**
   * Five entries share the name status, one per component group, each with its own handler. The
   * same holds for power, kvm, psu, ip and the other repeated names below.
   */
  Argument allBladeStatus = new Argument("status", "status", "Blade status", new AllBladeStatusCommand());
  Argument allGigabitStatus = new Argument("status", "status", "Gigabit switch status", new AllGigabitSwitchStatusCommnad());
  Argument allPowerStatus = new Argument("status", "status", "Power supply status", new AllPowerSupplyStatusCommand());
  Argument allIBStatus = new Argument("status", "status", "Infiniband status", new AllInfinibandStatusCommand());
  Argument allCmmStatus = new Argument("status", "status", "CMM status", new AllCMMStatusCommand());

  /**
   * The name is empty, as for the root, so these entries have no keyword of their own; the
   * angle-bracket usage text describes the value. The "(es)" usages take one or more indexes,
   * while the CMM entry takes a single index.
   */
  Argument bladeIndex = new Argument("<blade index(es)>", "", "Index number of blade");
  Argument gigabitIndex = new Argument("<gigabit index(es)>", "", "Index number of gigabit switch");
  Argument powerIndex = new Argument("<power index(es)>", "", "Index number of power supply");
  Argument ibIndex = new Argument("<ib index(es)>", "", "Index number of Infiniband switch");
  Argument cmmIndex = new Argument("<cmm index>", "", "Index number of a CMM");
  Argument bladeStatus = new Argument("status", "status", "Blade status", new BladeStatusMultiCommand());
  Argument bladePower = new Argument("power", "power", "Power control", new BladePowerMultiCommand());
  Argument bladeKVM = new Argument("kvm", "kvm", "Request KVM switch", new BladeKVMCommand());
  Argument bladeUID = new Argument("uid", "uid", "on/off UID LED", new BladeUIDMultiCommand());
  Argument bladeSensors = new Argument("sensor", "sensor", "Sensors status", new BladeSensorsMultiCommand());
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
  /**
   * Fan mode values follow the usage text: 0 selects Auto, 1 selects Manual.
   */
  Argument microBladePsuFanMode = new Argument("fanMode [Auto:0 | Manual:1]", "fanMode", "MicroBlade PSU fan mode",
      new MicroBladePSUFanModeCommand());
  /**
   * Per the usage text, the speed index runs from 1 to 10.
   */
  Argument microBladePsuFanSpeed = new Argument("fanSpeed [Index (1 to 10)]", "fanSpeed", "MicroBlade PSU fan speed",
      new MicroBladePSUFanSpeedCommand());

  /**
   * The spaces inside these usage strings are part of the displayed text. Most entries in this
   * group come to 38 characters, e.g. "info" plus 5 spaces, then "[switch index]" and 15 more
   * spaces. Keep that width when renaming.
   */
  Argument microBladeSwitchInfo = new Argument("info     [switch index]               ", "info",
      "MicroBlade switch infos", new MicroBladeSwitchCommand());
  Argument microBladeSwitchPower = new Argument("power    <switch index> [option]", "power",
      "MicroBlade switch power control", new MicroBladeSwitchPowerCommand());
  Argument microBladeSwitchLan = new Argument("lan                                   ", "lan",
      "MicroBlade LAN settings");
  Argument microBladeSwitchUsername = new Argument("username <switch index> [username]    ", "username",
      "MicroBlade switch Username", new MicroBladeSwitchUsernameCommand());
  Argument microBladeSwitchTime = new Argument("getTime <switch index>                ", "getTime",
      "MicroBlade switch Time", new MicroBladeSwitchTimeCommand());
  /**
   * The four switch LAN usages are each padded to 32 characters. For example, "ip <switch index>
   * [ip]" is 22 characters plus 10 spaces. The spaces are part of the string, so changing the
   * words without adjusting them shifts the description column.
   */
  Argument microBladeSwitchLanIP = new Argument("ip <switch index> [ip]          ", "ip",
      "MicroBlade switch LAN IP", new MicroBladeSwitchLANIPCommand());
  Argument microBladeSwitchLanIDHCP = new Argument("dhcp <switch index> [status]    ", "dhcp",
      "MicroBlade switch LAN IP Mode", new MicroBladeSwitchLANDHCPCommand());
  Argument microBladeSwitchLanMask = new Argument("mask <switch index> [netMask]   ", "mask",
      "MicroBlade switch LAN Mask", new MicroBladeSwitchLANMaskCommand());
  Argument microBladeSwitchLanGateway = new Argument("gateway <switch index> [gateway]", "gateway",
      "MicroBlade switch LAN Gateway", new MicroBladeSwitchLANGatewayCommand());

  /**
   * Node usages put the keyword in a 12-character field followed by the index part, 38 characters
   * in all. Sensor, status and systemModel nest nodeIndex as optional inside the blade bracket, so
   * a blade index may be given alone.
   */
  Argument microBladeNodeSensor = new Argument("sensor      [<bladeIndex> [nodeIndex]]", "sensor",
      "MicroBlade sensor", new MicroBladeSensorCommand());
  Argument microBladeNodeStatus = new Argument("status      [<bladeIndex> [nodeIndex]]", "status",
      "MicroBlade status", new MicroBladeStatusCommand());
  /**
   * Here both indexes sit together in one optional bracket, so either both are given or neither.
   */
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
   * Both FRU entries share MicroBladeFRUCommand and differ only in the constructor value, 1 here
   * and 2 for midPlane. Each entry needs its own instance carrying its own value.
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
   * The expected formats live in the description text: four dot-separated groups for IP, gateway
   * and netmask, and six colon-separated pairs for MAC.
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

  Argument gbStatus = new Argument("status", "status", "Gigabit Switch status", new GBStatusMultiCommand());
  Argument gbPower = new Argument("power", "power", "Power control", new GBPowerMultiCommand());
  Argument gbWSS = new Argument("wss", "wss", "WSS web configuration", new GBWSSMultiCommand());
  /**
   * The usage shows empty brackets. The accepted values are given in the description, 1 for static
   * IP and 2 for DHCP.
   */
  Argument gbIPMode = new Argument("ipmode []", "ipmode", "IP Mode.1->static IP, 2->DHCP",
      new GBIPModeMultiCommand());
  /**
   * As with ipmode, the values appear only in the description: 1 for the main image, 2 for the
   * fallback image.
   */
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
  Argument powerPolicy = new Argument("policy [powerPolicy]", "policy", "Power supply policy setting",
          new PowerSupplyPolicyCommand());
  Argument ibStatus = new Argument("status", "status", "Infiniband status", new InfinibandStatusMultiCommand());

}
