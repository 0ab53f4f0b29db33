package com.velvera.ipmi.text;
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
import com.velvera.redfish.text.BPNCPLDUpdate;
import com.velvera.redfish.text.CrashDumpDownloadCommand;
import com.velvera.redfish.text.CrashDumpGenerateCommand;
import com.velvera.redfish.text.FirmwareInventoryInfoCommand;
import com.velvera.redfish.text.FirmwareInventoryInstallCommand;
import com.velvera.redfish.text.HIStatusCommand;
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
import com.velvera.redfish.text.RedfishHTML5KVMCommand;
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

import jline.console.completer.Completer;

/**
 * Command table for the text client. Each Argument takes a usage string, a keyword that repeats
 * the usage's first word, a description and, for entries that run something, a command object.
 * Implementing jline's Completer lets a console reader ask this parser for tab completions.
 */
public class Parser implements Completer
{
    /**
     * Public and mutable. It is false unless the boolean constructor is given true.
     */
    public boolean shellMode = false;

    /**
     * Top of the argument tree returned by getArgumentRoot. It is made with the two-string
     * constructor and no command, so it only groups.
     */
    Argument argumentRoot = new com.velvera.ipmi.text.Argument("Main available commands", "");
    /**
     * Entries built from three strings with no command object are groups. They carry no action of
     * their own, and their sub-entries carry the commands.
     */
    Argument redfishSMTP = new Argument("smtp", "smtp", "Configure the SMTP mail server");
    Argument redfishHostInterface = new Argument("hostInterface", "hostInterface", "Host Interface");
    /**
     * Unlike the groups around it, this top-level entry takes its file argument directly and
     * carries its own command.
     */
    Argument redfishBPNCPLDUpdate = new Argument("bpnCPLDUpdate <CPLD file>", "bpnCPLDUpdate", "Update BPN CPLD", new BPNCPLDUpdate());

    Argument redfishBIOSConfiguration = new Argument("biosConfiguration", "biosConfiguration", "BIOS configuration");
    /**
     * Top-level entry with its own command and no arguments in its usage.
     */
    Argument redfishKVM = new Argument("kvm", "kvm", "HTML5 version iKVM", new RedfishHTML5KVMCommand());
	Argument redfishMotherboardCPLDUpdate = new Argument("mbCPLDUpdate <CPLD file>", "mbCPLDUpdate", "Update Motherboard CPLD", new MotherBoardCPLDUpdate());

    Argument redfishSNMP = new Argument("snmp", "snmp","SNMP settings");
    Argument redfishSNMPv2 = new Argument ("snmpv2", "snmpv2","SNMPv2 settings");
    Argument redfishSNMPv3 = new Argument ("snmpv3", "snmpv3","SNMPv3 settings");
    /**
     * One SNMPStatusCommand class serves SNMP, SNMPv2 and SNMPv3. The path string passed in picks
     * which setting it toggles, so the three status entries differ only in that string.
     */
    Argument redfishSNMPStatus = new Argument ("status [enabled]", "status","Enable/Disable SNMP Service", new SNMPStatusCommand("SNMP/ProtocolEnabled"));
    Argument redfishSNMPList = new Argument ("list", "list","Display SNMP settings", new SNMPListCommand());
    /**
     * Same command class as the SNMP status entry, pointed at the SNMPv2c switch instead of the
     * service-wide switch.
     */
    Argument redfishSNMPv2Status = new Argument ("status [enabled]", "status","Enable/Disable SNMPv2 Service", new SNMPStatusCommand("SNMP/EnableSNMPv2c"));
    Argument redfishSNMPv2Add = new Argument ("add <name> <community string> <mode>", "add","Add new community setting", new SNMPv2AddCommand());
    Argument redfishSNMPv2Edit = new Argument ("edit <id> <name> <community string> <mode>", "edit","Edit community setting", new SNMPv2EditCommand());
    Argument redfishSNMPv2Delete = new Argument ("delete [id]", "delete","Delete community settings", new SNMPv2DeleteCommand());
    Argument redfishSNMPv2CommunityMode = new Argument ("communityString [mode]", "communityString","Get/Set community string display mode", new SNMPv2CommunityModeCommand());
    /**
     * Same class again, pointed at the SNMPv3 switch. Changing one path leaves the other two
     * entries untouched.
     */
    Argument redfishSNMPv3Status = new Argument ("status [enabled]", "status","Enable/Disable SNMPv3 Service", new SNMPStatusCommand("SNMP/EnableSNMPv3"));
    Argument redfishSNMPv3AuthMode = new Argument ("authentication [protocol]", "authentication","Get/Set SNMPv3 authentication protocol", new SNMPv3AuthCommand());
    Argument redfishSNMPv3PrivMode = new Argument ("private [protocol]", "private","Get/Set SNMPv3 private protocol", new SNMPv3PrivCommand());
    /**
     * The usage "status [enabled]" recurs across several groups. Each group needs its own Argument
     * because each attaches a different command class.
     */
    Argument redfishHostInterfaceStatus = new Argument("status [enabled]", "status","Enable/Disable Host Interface", new HIStatusCommand());
    Argument redfishAccountADstatus = new Argument("status [enabled]", "status","Enable/Disable Active Directory Service", new ADStatusCommand());
    Argument redfishAccountADlist =  new Argument("list", "list","List active directory server and role group", new ADListCommand());
    Argument redfishAccountADAddAddress = new Argument("addAddress <IP> <Port>", "addAddress","Add new server address", new ADAddAddressCommand());
    Argument redfishAccountADDeleteAddress =  new Argument("deleteAddress <number>", "deleteAddress","Delete server address", new ADDeleteAddressCommand());
    Argument redfishAccountADAddRemoteRole =  new Argument("addRole <group> <user> <role>", "addRole","Add remote role mapping", new ADAddRemoteRoleCommand());
    Argument redfishAccountADDeleteRemoteRole =  new Argument("deleteRole <number>", "deleteRole","Delete remote role mapping", new ADDeleteRemoteRoleCommand());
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
     * The usage shows only "[...]", so the accepted options are left to
     * AccountLockoutSettingCommand.
     */
    Argument redfishAccountLockoutSetting =  new Argument("lockoutSetting [...]", "lockoutSetting","Manage lockout settings", new AccountLockoutSettingCommand());
    Argument redfishfwInventoryInfo = new Argument("info", "info","Get firmware inventory information", new FirmwareInventoryInfoCommand());
    Argument redfishfwInventoryInstall = new Argument("install", "install","firmware inventory actions", new FirmwareInventoryInstallCommand());
    Argument redfishipctrlStatus = new Argument("status [enabled]", "status","Enable/Disable IP access control", new IPCtrlStatusCommand());
    Argument redfishipctrlList = new Argument("list", "list","List IP access control", new IPCtrlListCommand());
    Argument redfishipctrlAdd = new Argument("Add <IP> <Prefix> <Policy>", "Add","Add IP access control policy", new IPCtrlAddCommand());
    Argument redfishipctrlEdit = new Argument("edit <rule no> <IP> <Prefix> <Policy>", "edit","Edit IP access control policy", new IPCtrlEditCommand());
    Argument redfishipctrlDelete = new Argument("delete <rule no>", "delete","Delete IP access control policy", new IPCtrlDeleteCommand());

    Argument redfishListAlert = new Argument("list", "list", "List alert settings", new AlertListCommand());
    Argument redfishListResourceTypesAlert = new Argument("listResourceTypes", "listResourceTypes", "List supported Redfish resource types", new AlertListResourceTypesCommand());
    /**
     * "<..>" marks required arguments that the usage does not spell out. The setSNMPv3, setSMTP
     * and setRedfish entries below follow the same form.
     */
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
     * In these usages, <> marks a required value and [] an optional one. "get" alone is valid,
     * while "set" needs both a command and a value.
     */
    Argument redfishBIOSConfigurationGet= new Argument("get [command]", "get", "Get BIOS Configuration", new BIOSConfigurationGetCommand());
    Argument redfishBIOSConfigurationSet= new Argument("set <command> <value>", "set", "Set BIOS Configuration", new BIOSConfigurationSetCommand());
    Argument redfishBIOSConfigurationMenu=new Argument("menu", "menu", "Display BIOS Configuration menu", new BIOSConfigurationMenuCommand());
    Argument redfishBIOSConfigurationSearch=new Argument("search [keyword]", "search", "Search BIOS Configuration keyword", new BIOSConfigurationSearchCommand());
    /**
     * The brackets nest, so save accepts no arguments, a filename, or a filename followed by an
     * option. An option without a filename does not fit this usage.
     */
    Argument redfishBIOSConfigurationSave=new Argument("save [<filename> [option]]", "save", "BIOS Configuration backup to property file", new BIOSConfigurationSaveCommand());
    Argument redfishBIOSConfigurationLoad=new Argument("load <filename>", "load", "BIOS Configuration restore from property file", new BIOSConfigurationLoadCommand());
    Argument redfishBIOSConfigurationList=new Argument("list",  "list", "Display BIOS Configuration pending setting", new BIOSConfigurationPendingListCommand());
    /**
     * Reset takes only the optional --reboot flag.
     */
    Argument redfishBIOSConfigurationReset=new Argument("reset [--reboot]",  "reset", "Reset BIOS Configuration and clear pending setting", new BIOSConfigurationResetCommand());

    /**
     * Download needs a file name, while generate takes none.
     */
    Argument crashDownload = new Argument("download <fileName>", "download", "Download crash log", new CrashDumpDownloadCommand());
    Argument crashGenerate = new Argument("generate", "generate", "Generate crash log", new CrashDumpGenerateCommand());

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
    Argument sbbFRU = new Argument("fru", "fru", "SBB FRU", new SBBFRUCommand());
    Argument sbbInfo = new Argument("info", "info", "SBB information", new SBBInfoCommand());

    /**
     * Field initializers have already run at this point, so every Argument field exists before
     * initialFunctions is called. shellMode is assigned first so that call sees the caller's
     * value, not the default false.
     */
    public Parser(boolean shellMode){
        this.shellMode = shellMode;
        initialFunctions();
    }

    /**
     * Builds a parser with shellMode false.
     */
    public Parser(){
        this(false);
    }

    public Argument getArgumentRoot() {
        return argumentRoot;
    }

    /**
     * Builds a new nm40 group with two children and fresh command instances on every call. The
     * result is not attached anywhere here, so the caller must add it to a parent.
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
     * Builds a new policySuspendPeriod group with get, add, update, delete and clear beneath it.
     * As with the other helpers, the caller attaches the returned node.
     */
    private Argument NM20PolicySuspendPeriodArgument(){
        Argument sp = new Argument("policySuspendPeriod", "policySuspendPeriod", "Policy Suspend Periods");
        Argument get = new Argument("get <domainId> <policyId>", "get", "Get Policy Suspend Periods", new NM20GetSuspendPeriodsCommand());
        // Add, update, delete and clear share NM20SetSuspendPeriodsCommand and are told apart only
        // by the ACTION constant. Each entry gets its own instance.
        Argument add = new Argument("add <domainId> <policyId> <startTime> <stopTime> <days>", "add", "Set Policy Suspend Periods", new NM20SetSuspendPeriodsCommand(NM20SetSuspendPeriodsCommand.ACTION.ADD));
        // The fields after periodId are written as key=value pairs inside an optional group, while
        // add takes the same values by position.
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
     * Builds a new dcmi group with capability, power reading, power limit and limit enable/disable
     * entries. The caller attaches the returned node.
     */
    private Argument NM20DcmiArgument(){
        Argument nm20Dcmi = new Argument("dcmi", "dcmi", "DCMI Power Management Commands");
        Argument nm20DcmiCap = new Argument("cap","cap", "Get DCMI Capability Info", new NM20DCMIGetCapabilityInfo());
        // The mode is required and the period is optional.
        Argument nm20DcmiPowerReading = new Argument("powerReading <mode> [<period>]","powerReading", "Get Power Reading", new NM20DCMIGetPowerReading());
        // With no arguments this reads the limit. Setting it takes all four values together, since
        // they sit in one optional group.
        Argument nm20DcmiPowerLimit = new Argument("powerLimit [<action> <limit> <cTime> <period>]","powerLimit", "Get/Set Power Limit", new NM20DCMIPowerLimit());
        // Enable and disable share one command class. Per the descriptions, the constructor
        // argument 1 enables and 0 disables.
        Argument nm20DcmiPLEnable = new Argument("powerLimitEnable","powerLimitEnable", "Enable Power Limit", new NM20DCMIActivatePowerLimit(1));
        Argument nm20DcmiPLDisable = new Argument("powerLimitDisable","powerLimitDisable", "Disable Power Limit", new NM20DCMIActivatePowerLimit(0));
        nm20Dcmi.addNextArgument(nm20DcmiCap);
        nm20Dcmi.addNextArgument(nm20DcmiPowerReading);
        nm20Dcmi.addNextArgument(nm20DcmiPowerLimit);
        nm20Dcmi.addNextArgument(nm20DcmiPLEnable);
        nm20Dcmi.addNextArgument(nm20DcmiPLDisable);
        return nm20Dcmi;
    }
}
