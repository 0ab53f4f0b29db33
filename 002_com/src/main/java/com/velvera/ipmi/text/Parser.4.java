package com.velvera.ipmi.text;
import com.velvera.ipmi.GlobalDefine;

import jline.console.completer.Completer;

/**
 * Holds the command tree and serves as the jline completer for the console. Nodes built without a
 * command object only group the subcommands wired under them in initialFunctions. Nodes given a
 * command object are the ones that carry an action.
 */
public class Parser implements Completer {

    // Using shell mode or not
    public boolean shellMode = false;

    // Main argument tree
    Argument argumentRoot = new Argument("Main available commands", "");

	//Main level commands
	Argument superBlade  = new Argument("superblade", "superblade","SuperBlade blade management");
	Argument microBlade = new Argument("microblade", "microblade","MicroBlade & 8U/4U SuperBlade blade management");
	Argument ipmi = new Argument("ipmi", "ipmi", "IPMI device management");
	Argument sel = new Argument("sel","sel", "IPMI system event log");
	Argument user = new Argument("user", "user", "IPMI user management");
	/**
	 * The description appends SuperBladeTool.softwareName at the moment this Parser is
	 * constructed.
	 */
	Argument ver =  new Argument("ver", "ver", SuperBladeTool.softwareName + " version", new VerCommand ());
	Argument shell = new Argument("shell", "shell", "Shell mode", new ShellCommand());
	Argument ch = new Argument("ch","ch", "Change managed device in shell mode", new ChangeHostCommand());
	Argument allHelp = new Argument("list [keyword]", "list", "List all or find available commands", new AllCommandHelpCommand());
	/**
	 * The first string is the usage with its placeholders, and the second is the bare keyword,
	 * here "find".
	 */
	Argument find = new Argument("find [<Start> <End> <netMask>]", "find", "Find IPMI device from local or IP range", new FindCommand());
	Argument found = new Argument("found", "found", "found IPMI devices");
	Argument exec = new Argument("exec < file> [loop] [delay]","exec", "Execute commands from file", new ExecCommand());
	Argument execm = new Argument("execm < file> [loop] [delay]", "execm", "Execute commands from file for TaskRun", new ExecMultiCommand());
	Argument host = new Argument("host", "host", "Host management");
	Argument hostRun = new Argument("hostrun <host|group> <command>", "hostrun", "Run a command on host or group", new HostRunCommand());
    Argument trap = new Argument("trap", "trap", "IPMI SNMP Trap receiver management");
    /**
     * Attached under trap in initialFunctions, not to the root.
     */
    Argument trapUserTable = new Argument("userTable", "userTable","SNMPv3 Trap user table configuration");
    Argument shellCmd = new Argument("sc", "sc", "Execute shell command", new ShellCmdCommand());
    
	Argument pmInfo = new Argument("pminfo [<busId> <SlaAddr>]", "pminfo", "Power supply PMBus health", new PMBusInfoCommand());
	Argument psfruInfo = new Argument("psfruinfo [<busId> <SlaAddr>]", "psfruinfo", "Power supply FRU health", new PSFRUInfoCommand());
    /**
     * The keyword is the second string, "psbbpinfo", while the usage text spells it "psbbpInfo".
     */
    Argument psbbpInfo = new Argument("psbbpInfo [<busId> <SlaAddr>]", "psbbpinfo", "Battery Backup Power status", new BBPStatusCommand());
    
    Argument nm = new Argument("nm", "nm", "Node Management V1.5");
    Argument deploy = new Argument("deploy", "deploy", "Deployment Utility");
    Argument mbt = new Argument("mbt","mbt", "MBT ECO Process");
    Argument sleep = new Argument("sleep <sec>", "sleep", "Sleep specified seconds", new SleepCommand());
    Argument toLog = new Argument("toLog <option> <filename> <commands...>", "toLog", "Command output to log", new ToLogCommand());
    Argument generateMicroBladeBIOSUpdateScript = new Argument("genMicroBladeBIOSUpdateScript", "genMicroBladeBIOSUpdateScript", "genMicroBladeBIOSUpdateScript <BIOSFilename> <scriptFilename>", new GenerateMicroBladeBIOSUpdateScriptCommand());
	Argument generateMicroBladeBMCUpdateScript = new Argument("genMicroBladeBMCUpdateScript", "genMicroBladeBMCUpdateScript", "genMicroBladeBMCUpdateScript <BMCFilename> <scriptFilename>", new GenerateMicroBladeBMCUpdateScriptCommand());
    Argument tp = new Argument("tp", "tp", "TwinPro MCU Information");
    Argument wsISO = new Argument("wsiso","wsiso", "Mount ISO file via Windows Share or SAMBA (for X9 and later)");
    Argument psu = new Argument("psu","psu", "Power Supply firmware Update");
    Argument tas = new Argument("tas","tas", "TAS settings");
    Argument nvme = new Argument("nvme","nvme", "NVMe (Non-Volatile Memory Express)");
    Argument marvellVPD = new Argument("marvellVPD", "marvellVPD", "Read Marvell Raid VPD status");
    Argument nodekey = new Argument("nodekey", "nodekey", "Node Product Key");
    Argument vrm = new Argument("vrm","vrm", "Flash VRM Firmware tool");
    Argument rsc = new Argument("rsc [filename.ext]", "rsc", "iKVM remote screen capture(X9 or later) ext:png|jpg", new RemoteScreenCaptureIKVMCommand());
    Argument rko = new Argument("rko [filepath]", "rko", "iKVM remote keyboard operation(X9 or later)", new RemoteKeyboardOperationIKVMCommand());
    Argument diag = new Argument("diag", "diag", "Super Diagnostics");
    Argument mdr = new Argument("mdr", "mdr", "MDR data region management");
    Argument vm = new Argument("vm", "vm", "SIM Virtual Media Management");

	/**
	 * Builds the whole command tree in one pass. shellMode and the GlobalDefine flags are read
	 * only here. Set shellMode before this runs, because changing it afterwards leaves the tree as
	 * it was built.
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
	// The NM 4.0 node comes from NM40Argument() rather than a field, and nothing in this method
	// adds children to it.
	argumentRoot.addNextArgument(NM40Argument());
	
	argumentRoot.addNextArgument(dcmi);
	
	argumentRoot.addNextArgument(bios);
	argumentRoot.addNextArgument(pmInfo);
	argumentRoot.addNextArgument(psfruInfo);
    argumentRoot.addNextArgument(psbbpInfo);
    argumentRoot.addNextArgument(mdr);
	
	argumentRoot.addNextArgument(generateMicroBladeBIOSUpdateScript);
	argumentRoot.addNextArgument(generateMicroBladeBMCUpdateScript);
	
	// Only one of shell and ch is ever attached, depending on shellMode. Outside shell mode the
	// root offers shell; inside it, ch takes its place.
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
	// trap, vm, vmw, vmwa and task join the root only in shell mode, yet their subcommands are
	// wired unconditionally below. Outside shell mode those subtrees are still built but are not
	// attached to the root.
	if(shellMode)
        argumentRoot.addNextArgument(trap);
	argumentRoot.addNextArgument(shellCmd);
    argumentRoot.addNextArgument(deploy);
    argumentRoot.addNextArgument(ukvm);
    argumentRoot.addNextArgument(kvm);
    argumentRoot.addNextArgument(kvmw);
    argumentRoot.addNextArgument(kvmwa);
    argumentRoot.addNextArgument(kvmwx9);
    // The KVM commands above are attached in both modes, while these virtual media commands are
    // attached only in shell mode.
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
    
    // Build flags from GlobalDefine decide which root commands exist. marvellVPD joins the root
    // only for NUTANIX_PROJECT, while its subcommands are wired unconditionally further down.
    if (GlobalDefine.NUTANIX_PROJECT)
        argumentRoot.addNextArgument(marvellVPD);

    argumentRoot.addNextArgument(mel);
    argumentRoot.addNextArgument(hwinfo);
    argumentRoot.addNextArgument(bladePosition);
    argumentRoot.addNextArgument(bladecmminfo);

    // bladeLEDStatus and bladeFactoryReset become top-level commands only when INTEL_PROJECT is
    // set.
    if (GlobalDefine.INTEL_PROJECT)
    {
        argumentRoot.addNextArgument(bladeLEDStatus);
        argumentRoot.addNextArgument(bladeFactoryReset);
    }

    argumentRoot.addNextArgument(crashDump);
    argumentRoot.addNextArgument(redfish);
    argumentRoot.addNextArgument(midFRU);
    // scc gets its root entry here and its subcommands further down, both only when
    // SCC_CHECKING_TOOL is set. Keep the two checks in step so scc never appears without its
    // subcommands.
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
    
	// Each group gets its all-units status node as well as the index node added next. So under
	// superBladeblade, allBladeStatus and bladeIndex are siblings.
	superBladeblade.addNextArgument(allBladeStatus);
	superBladegigabit.addNextArgument(allGigabitStatus);
	superBladepower.addNextArgument(allPowerStatus);
	superBladepower.addNextArgument(powerPolicy);
	superBladeib.addNextArgument(allIBStatus);
	superBladecmm.addNextArgument(allCmmStatus);
	
	// Index nodes are added after the all-units status nodes, one per group, and receive their own
	// subcommands further down.
	superBladeblade.addNextArgument(bladeIndex);
	superBladegigabit.addNextArgument(gigabitIndex);
	superBladepower.addNextArgument(powerIndex);
	superBladeib.addNextArgument(ibIndex);
	superBladecmm.addNextArgument(cmmIndex);
	
	// The blade and gigabit index nodes get type 5, and the power, IB and CMM index nodes get type
	// 1. Each index node sits between its group keyword and the per-unit subcommands added below.
	bladeIndex.setArgumentType(5);
	gigabitIndex.setArgumentType(5);
	powerIndex.setArgumentType(1);
	ibIndex.setArgumentType(1);
	cmmIndex.setArgumentType(1);
	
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
	
	microBladePsu.addNextArgument(microBladePsuInfo);
	microBladePsu.addNextArgument(microBladePsuFanMode);
	microBladePsu.addNextArgument(microBladePsuFanSpeed);
	
	/* Micro Blade Switch */
	microBladeSwitch.addNextArgument(microBladeSwitchInfo);
	microBladeSwitch.addNextArgument(microBladeSwitchPower);
	microBladeSwitch.addNextArgument(microBladeSwitchUsername);
	microBladeSwitch.addNextArgument(microBladeSwitchLan);
	microBladeSwitch.addNextArgument(microBladeSwitchTime);
	
	/* IP setting for the micro blade switch */
	microBladeSwitchLan.addNextArgument(microBladeSwitchLanIP);
	microBladeSwitchLan.addNextArgument(microBladeSwitchLanIDHCP);
	microBladeSwitchLan.addNextArgument(microBladeSwitchLanMask);
	microBladeSwitchLan.addNextArgument(microBladeSwitchLanGateway);
	
	/* NodeStatus/Present */

	microBladeNode.addNextArgument(microBladeNodeSensor);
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
		microBladeFRU.addNextArgument(microBladeFruCmm);
		microBladeFRU.addNextArgument(microBladeFruMidPlane);
		microBladeFRU.addNextArgument(microBladeFruSwitch);
		microBladeFRU.addNextArgument(microBladeFruPSU);
	}
	
	/* BMC */
	
	bladeBMC.addNextArgument(bladeBMCIP);
	bladeBMC.addNextArgument(bladeBMCMac);
	bladeBMC.addNextArgument(bladeBMCGateway);
	bladeBMC.addNextArgument(bladeBMCNetmask);
	bladeBMC.addNextArgument(bladeBMCDHCP);
	bladeBMC.addNextArgument(bladeBMCVLAN);
	bladeBMC.addNextArgument(bladeBMCIPMB);
	

    bladeUser.addNextArgument(bladeBMCUserList);
    bladeUser.addNextArgument(bladeBMCUserAdd);
    bladeUser.addNextArgument(bladeBMCUserDelete);
    bladeUser.addNextArgument(bladeBMCUserLevel);
    bladeUser.addNextArgument(bladeBMCUserSetPWD);

	/* Gigabit */
	{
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
		powerIndex.addNextArgument(powerStatus);
		powerIndex.addNextArgument(powerPower);
		powerIndex.addNextArgument(powerFanSpeed);
	}

	/* IB */
	{
		ibIndex.addNextArgument(ibStatus);
		ibIndex.addNextArgument(ibPower);
	}
	
	/* CMM */
	cmmIndex.addNextArgument(cmmStatus);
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
    // This is the same ipmiLanDHCP node that is also added under ipmiLan further down, so it has
    // two parents. Anything set on it, such as an alternate value or the hidden flag, applies
    // under both cmm and ipmi lan.
    cmmIndex.addNextArgument(ipmiLanDHCP);

	
	/* SEL */
	sel.addNextArgument(selInfo);
	sel.addNextArgument(selList);
	sel.addNextArgument(selCSV);
	sel.addNextArgument(selClear);
	sel.addNextArgument(selTime);
	
	/* User */
	{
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
	vm.addNextArgument(vmStop);
	vm.addNextArgument(vmFloppy);
	vm.addNextArgument(vmISO);

	/* IPMI */
	
	ipmi.addNextArgument(ipmiSensors);
	ipmi.addNextArgument(ipmiPower);
	ipmi.addNextArgument(ipmiACPI);
	ipmi.addNextArgument(ipmiLan);
	ipmi.addNextArgument(ipmiFRU);
	ipmi.addNextArgument(ipmiFRUW);
	ipmi.addNextArgument(ipmiFRUBackup);
	ipmi.addNextArgument(ipmiFRURestore);
	ipmi.addNextArgument(ipmiFRU1);
    
    // ipmiFRU1 is always added and later flagged hidden. Its write, backup and restore siblings
    // and the FRUID pair are added only when INTERNAL_VERSION is set.
    if(GlobalDefine.INTERNAL_VERSION){
		ipmi.addNextArgument(ipmiFRU1W); 
		ipmi.addNextArgument(ipmiFRU1Backup);
		ipmi.addNextArgument(ipmiFRU1Restore);
		ipmi.addNextArgument(ipmiFRUID);
		ipmi.addNextArgument(ipmiFRUIDW);
	}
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
	ipmiLan.addNextArgument(ipmiLanIPV6);
    ipmiLan.addNextArgument(ipmiLanLinkStatus);

    ipmiLanIPV6.addNextArgument(ipmiLanIPV6List);
    ipmiLanIPV6.addNextArgument(ipmiLanIPV6Add);
    ipmiLanIPV6.addNextArgument(ipmiLanIPV6Clear);
    ipmiLanIPV6.addNextArgument(ipmiLanIPV6Mode);
    ipmiLanIPV6.addNextArgument(ipmiLanIPV6Autocofig);
    ipmiLanIPV6.addNextArgument(ipmiLanIPV6DNS);
    ipmiLanIPV6.addNextArgument(ipmiLanIPV6Route);
    ipmiLanIPV6.addNextArgument(ipmiLanIPV6Duid);

    ipmiLanIPV6Route.addNextArgument(ipmiLanIPV6RouteStatus);
    ipmiLanIPV6Route.addNextArgument(ipmiLanIPV6RouteList);
    ipmiLanIPV6Route.addNextArgument(ipmiLanIPV6RouteAdd);
    ipmiLanIPV6Route.addNextArgument(ipmiLanIPV6RouteClear);
	
	/* IPMI OEM */
	ipmiOEM.addNextArgument(ipmiOEMClearChassisIntrusion);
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
    ipmiOEM.addNextArgument(ipmiOEMX10Cfg);
    
    ipmiOEM.addNextArgument(ipmiOEMPortService);
    ipmiOEM.addNextArgument(ipmiOEMSMBPBI);
    ipmiOEM.addNextArgument(ipmiOEMKCSControl);
    
    // ipmiOEMMBCPLDUpdate is offered only for NUTANIX_PROJECT. The other OEM subcommands here do
    // not depend on a build flag.
    if (GlobalDefine.NUTANIX_PROJECT)
        ipmiOEM.addNextArgument(ipmiOEMMBCPLDUpdate);
    ipmiOEM.addNextArgument(ipmiOEMUniquePassword);
    ipmiOEM.addNextArgument(ipmiOEMSystemLockdown);
    ipmiOEM.addNextArgument(ipmiOEMWebSession);
    
    ipmiOEM.addNextArgument(ipmiOEMSummary);


	/* Host */
    host.addNextArgument(hostList);
    host.addNextArgument(hostReload);
    host.addNextArgument(hostAdd);
    host.addNextArgument(hostRemove);
    host.addNextArgument(hostRename);
    host.addNextArgument(hostGroup);
    
    /* Host Group */
    hostGroup.addNextArgument(hostGroupAdd);
    hostGroup.addNextArgument(hostGroupRemove);
    hostGroup.addNextArgument(hostGroupRename);
    hostGroup.addNextArgument(hostGroupAddHost);
    hostGroup.addNextArgument(hostGroupremoveHost);

    /* Trap */
    
    trap.addNextArgument(trapStart);
    trap.addNextArgument(trapStop);
    trap.addNextArgument(trapStatus);
    trap.addNextArgument(trapList);
    trap.addNextArgument(trapV3List);
    trap.addNextArgument(trapClear);
    trap.addNextArgument(trapSave);
    trap.addNextArgument(trapSaveV3);
    trap.addNextArgument(trapSavePET);
    trap.addNextArgument(trapV3SavePET);
    // trapUserTable is nested one level under trap, so it is reachable only where trap is
    // attached, which is shell mode.
    trap.addNextArgument(trapUserTable);

    /*trap user configuration*/
    trapUserTable.addNextArgument(trapUserTableList);
    trapUserTable.addNextArgument(trapUserTableAdd);
    trapUserTable.addNextArgument(trapUserTableDel);
    
    /* Node Manager*/
    nm.addNextArgument(nmDetect);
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
    
    deploy.addNextArgument(deployOne);
    deploy.addNextArgument(deployAll);
    deploy.addNextArgument(deployCheck);
    deploy.addNextArgument(deployStatus);
    deploy.addNextArgument(deployClear);
    
    /*Data Center Management Interface*/
    dcmi.addNextArgument(dcmiFind);
    dcmi.addNextArgument(dcmiCap);
    dcmi.addNextArgument(dcmiPowerStatus);
    dcmi.addNextArgument(dcmiMCID);
    
    /* NM 2.0*/
    nm20.addNextArgument(nm20nmSDR);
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
    // Like NM40Argument(), these two nodes come from calls and get no children in this method.
    nm20.addNextArgument(NM20PolicySuspendPeriodArgument());
    nm20.addNextArgument(NM20DcmiArgument());
    nm20.addNextArgument(nm20Sensor);
    nm20.addNextArgument(nm20Summary);
    
    /* NM 3.0*/
    nm30.addNextArgument(nm30cupsCap);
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
    bios.addNextArgument(biosUpdate);
    bios.addNextArgument(biosrfUpdate);  //Redfish
    bios.addNextArgument(biosVer);
    bios.addNextArgument(biosImageVer);
    bios.addNextArgument(biosSetKey);
    bios.addNextArgument(biosSetKeys);
    bios.addNextArgument(biosGetMACs);
    bios.addNextArgument(biosConfigurationUpload);
    bios.addNextArgument(biosConfigurationDownload);
    // Unlike the other project checks, this one removes a command: biosPostCode is left out when
    // THALES_PROJECT is set.
    if (!GlobalDefine.THALES_PROJECT)
    	bios.addNextArgument(biosPostCode);

    
	/* Tag Location */
	tagLoc.addNextArgument(tagLocFullTag);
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

    tagLoc.addNextArgument(tagLocLabel);
        
    tagLoc.addNextArgument(tagLocClear);
    tagLoc.addNextArgument(tagLocExport);
    tagLoc.addNextArgument(tagLocImport);

	/* Found Command */
	{
		found.addNextArgument(foundList);
		found.addNextArgument(foundClear);
		found.addNextArgument(foundCopy);
		found.addNextArgument(foundCopyAll);
		found.addNextArgument(foundSaveAs);
		found.addNextArgument(foundRefresh);
	}

	/* Manage Group/Host list*/
	{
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
        hdd.addNextArgument(hddMap);
        hdd.addNextArgument(hddInfo);
        hdd.addNextArgument(hddDisk);
        hdd.addNextArgument(hddMapLogical);
        hdd.addNextArgument(hddInfoLogical);
        hdd.addNextArgument(hddDiskLogical);
    }
    
    /* BBP Battery Backup Power*/
    {

        bbp.addNextArgument(bbpStatus);
        bbp.addNextArgument(bbpAutoDischarge);
        bbp.addNextArgument(bbpUserDischarge);
        bbp.addNextArgument(bbpShutDown);
        bbp.addNextArgument(bbpShutDownTime);
    }
    
    /* Super Blade Burst Power*/
    {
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
    mbt.addNextArgument(mbtStop);
    mbt.addNextArgument(mbtStatus);
    mbt.addNextArgument(mbtFound);
    mbt.addNextArgument(mbtRemove);
    mbt.addNextArgument(mbtOEM);
    mbt.addNextArgument(mbtMonitor);
    mbt.addNextArgument(mbtDeactivateKey);
    mbt.addNextArgument(mbtROT);
    
    mbtROT.addNextArgument(mbtROTProvison);
    mbtROT.addNextArgument(mbtROTCPLD);
    mbtROT.addNextArgument(mbtROTCopy);
    mbtROT.addNextArgument(mbtROTErase);
    
    mbtROTCPLD.addNextArgument(mbtROTCPLDUpdate);
    mbtROTCPLD.addNextArgument(mbtROTCPLDVersion);
    mbtROTCPLD.addNextArgument(mbtROTCPLDKeyStatus);
    
    mbtROTProvison.addNextArgument(mbtROTProvisonStatus);
    mbtROTProvison.addNextArgument(mbtROTProvisonStart);
    
    /* TP*/
    tp.addNextArgument(tpInfo);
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
    wsISO.addNextArgument(wsISOMount);
    wsISO.addNextArgument(wsISOUmount);
    
    /* OEM Config*/
    /*AD*/
    ipmiOEMX10CfgAD.addNextArgument(ipmiOEMX10CfgADList);
    ipmiOEMX10CfgAD.addNextArgument(ipmiOEMX10CfgADServer);
    ipmiOEMX10CfgAD.addNextArgument(ipmiOEMX10CfgADAdd);
    ipmiOEMX10CfgAD.addNextArgument(ipmiOEMX10CfgADDelete);
    /* IP Control*/
    ipmiOEMX10CfgIpCtrl.addNextArgument(ipmiOEMX10CfgIpCtrlList);
    ipmiOEMX10CfgIpCtrl.addNextArgument(ipmiOEMX10CfgIpCtrlStatus);
    ipmiOEMX10CfgIpCtrl.addNextArgument(ipmiOEMX10CfgIpCtrlAdd);
    ipmiOEMX10CfgIpCtrl.addNextArgument(ipmiOEMX10CfgIpCtrlEdit);
    ipmiOEMX10CfgIpCtrl.addNextArgument(ipmiOEMX10CfgIpCtrlDelete);
    /*NTP*/
    ipmiOEMX10CfgNTP.addNextArgument(ipmiOEMX10CfgNTPList);
    ipmiOEMX10CfgNTP.addNextArgument(ipmiOEMX10CfgNTPState);
    ipmiOEMX10CfgNTP.addNextArgument(ipmiOEMX10CfgNTPTimeZone);
    ipmiOEMX10CfgNTP.addNextArgument(ipmiOEMX10CfgNTPDaylight);
    ipmiOEMX10CfgNTP.addNextArgument(ipmiOEMX10CfgNTPPrimary);
    ipmiOEMX10CfgNTP.addNextArgument(ipmiOEMX10CfgNTPSecondary);
    /*DDNS*/
    ipmiOEMX10CfgDDNS.addNextArgument(ipmiOEMX10CfgDDNSList);
    ipmiOEMX10CfgDDNS.addNextArgument(ipmiOEMX10CfgDDNSState);
    ipmiOEMX10CfgDDNS.addNextArgument(ipmiOEMX10CfgDDNSServer);
    ipmiOEMX10CfgDDNS.addNextArgument(ipmiOEMX10CfgDDNSHostName);
    ipmiOEMX10CfgDDNS.addNextArgument(ipmiOEMX10CfgDDNSTSIG);
    /*Alert*/
    ipmiOEMX10CfgAlert.addNextArgument(ipmiOEMX10CfgAlertList);
    ipmiOEMX10CfgAlert.addNextArgument(ipmiOEMX10CfgAlertLevel);
    ipmiOEMX10CfgAlert.addNextArgument(ipmiOEMX10CfgAlertIP);
    ipmiOEMX10CfgAlert.addNextArgument(ipmiOEMX10CfgAlertMail);
    ipmiOEMX10CfgAlert.addNextArgument(ipmiOEMX10CfgAlertSubject);
    ipmiOEMX10CfgAlert.addNextArgument(ipmiOEMX10CfgAlertMessage);
    ipmiOEMX10CfgAlert.addNextArgument(ipmiOEMX10CfgAlertSend);
    ipmiOEMX10CfgAlert.addNextArgument(ipmiOEMX10CfgAlertDelete);
    /*SMTP*/
    ipmiOEMX10CfgSMTP.addNextArgument(ipmiOEMX10CfgSMTPList);
    ipmiOEMX10CfgSMTP.addNextArgument(ipmiOEMX10CfgSMTPSSL);
    ipmiOEMX10CfgSMTP.addNextArgument(ipmiOEMX10CfgSMTPServer);
    ipmiOEMX10CfgSMTP.addNextArgument(ipmiOEMX10CfgSMTPPort);
    ipmiOEMX10CfgSMTP.addNextArgument(ipmiOEMX10CfgSMTPUser);
    ipmiOEMX10CfgSMTP.addNextArgument(ipmiOEMX10CfgSMTPPassword);
    ipmiOEMX10CfgSMTP.addNextArgument(ipmiOEMX10CfgSMTPSender);
    /* Port Service*/
    ipmiOEMPortService.addNextArgument(ipmiOEMPortServiceHTTP);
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
    ipmiOEMUniquePassword.addNextArgument(ipmiOEMUniquePasswordVerify);
    ipmiOEMUniquePassword.addNextArgument(ipmiOEMUniquePasswordLock);
   
  
    /*Alternate Checking*/
    superBladesystem.addAlternateValue("sys");
    superBladefailure.addAlternateValue("fail");
    superBladeblade.addAlternateValue("bl");
    superBladegigabit.addAlternateValue("gb");
    superBladepower.addAlternateValue("ps");
    superBladelstemp.addAlternateValue("lst");
    
    
    // "st" is reused as an alternate on many nodes, each under a different parent. allBladeStatus
    // and bladeStatus both take it but sit at different levels: directly under superBladeblade,
    // and under bladeIndex.
    allBladeStatus.addAlternateValue("st");
    allGigabitStatus.addAlternateValue("st");
    allPowerStatus.addAlternateValue("st");
    allIBStatus.addAlternateValue("st");
    allCmmStatus.addAlternateValue("st");
    
    bladeStatus.addAlternateValue("st");
    gbStatus.addAlternateValue("st");
    powerStatus.addAlternateValue("st");
    ibStatus.addAlternateValue("st");
    cmmStatus.addAlternateValue("st");
    
    // vmStatus gets "st" even though vm itself is attached to the root only in shell mode.
    vmStatus.addAlternateValue("st");
    
    bladeSensors.addAlternateValue("sr");
    
    ipmiSensors.addAlternateValue("sr");
    
    trapStatus.addAlternateValue("st");
    hostRun.addAlternateValue("hr");
    // debug can also be reached as "d". It is flagged hidden at the end of this method.
    debug.addAlternateValue("d");
    
    bbpStatus.addAlternateValue("st");
    
    // For OOB.
    ipmiOOB.addNextArgument(ipmiOOBConfirm);
    ipmiOOB.addNextArgument(ipmiOOBReboot);
    
    // For OOB Watchdog
    ipmiWatchdog.addNextArgument(watchdogReset);
    ipmiWatchdog.addNextArgument(watchdogSet);
    ipmiWatchdog.addNextArgument(watchdogGet);
    
    // OEM configuration
    ipmiOEMX10Cfg.addNextArgument(ipmiOEMX10CfgLDAP);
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
    psu.addNextArgument(psuUpdate);
    
    /* TAS */
    tas.addNextArgument(ipmiTASInfo);
    tas.addNextArgument(ipmiTASPause);
    tas.addNextArgument(ipmiTASResume);
    tas.addNextArgument(ipmiTASRefresh);
    tas.addNextArgument(ipmiTASClear);
    tas.addNextArgument(ipmiTASPeriod);
    
    /* NVMe*/
    nvme.addNextArgument(nvmeList);
    nvme.addNextArgument(nvmeInfo);
    nvme.addNextArgument(nvmeRescan);
    nvme.addNextArgument(nvmeInsert);
    nvme.addNextArgument(nvmeLocate);
    nvme.addNextArgument(nvmeStopLocate);
    nvme.addNextArgument(nvmeRemove);
    nvme.addNextArgument(nvmeSmartData);
    /* raid card VPD ********/
    marvellVPD.addNextArgument(marvellVPDInfo);
    marvellVPD.addNextArgument(marvellVPDWrite);
    marvellVPD.addNextArgument(marvellVPDVersion);   
    
    nodekey.addNextArgument(nodeKeyList);
    nodekey.addNextArgument(nodekeyRemove);
    
    vrm.addNextArgument(vrmUpdate);
    vrm.addNextArgument(vrmFileFormat);
    
    vrm.addNextArgument(vrmCompare);
    vrmCompare.addNextArgument(vrmCompare3746);
    
    vrmUpdate.addNextArgument(vrmUpdate3897);
    vrmUpdate.addNextArgument(vrmUpdate3746);
    vrmUpdate.addNextArgument(vrmMemUpdate);
    vrmUpdate.addNextArgument(vrmMemCheck);

    /* Super Diagnostic Command*/
    diag.addNextArgument(diagStart);
    diag.addNextArgument(diagDownload);
    diag.addNextArgument(diagDisplay);
    
    /* Monitor Execution Log (MEL)*/
    mel.addNextArgument(melList);
    mel.addNextArgument(melDownload);
    mel.addNextArgument(melClear);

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

    redfishEvent.addNextArgument(redfishAlert);
    redfishEvent.addNextArgument(redfishSMTP);
    redfishEvent.addNextArgument(redfishSNMP);

    redfishAccount.addNextArgument(redfishAccountAD);
    redfishAccount.addNextArgument(redfishAccountLDAP);
    redfishAccount.addNextArgument(redfishAccountRadius);
    redfishAccount.addNextArgument(redfishAccountLockoutSetting);

    redfishAccountAD.addNextArgument(redfishAccountADstatus);
    redfishAccountAD.addNextArgument(redfishAccountADlist);
    redfishAccountAD.addNextArgument(redfishAccountADAddAddress);
    redfishAccountAD.addNextArgument(redfishAccountADAddRemoteRole);
    redfishAccountAD.addNextArgument(redfishAccountADDeleteAddress);
    redfishAccountAD.addNextArgument(redfishAccountADDeleteRemoteRole);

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

    redfishfwInventory.addNextArgument(redfishfwInventoryInfo);
    redfishfwInventory.addNextArgument(redfishfwInventoryInstall);
    
    redfishipctrl.addNextArgument(redfishipctrlStatus);
    redfishipctrl.addNextArgument(redfishipctrlList);
    redfishipctrl.addNextArgument(redfishipctrlAdd);
    redfishipctrl.addNextArgument(redfishipctrlEdit);
    redfishipctrl.addNextArgument(redfishipctrlDelete);

    redfishAlert.addNextArgument(redfishListAlert);
    redfishAlert.addNextArgument(redfishListResourceTypesAlert);
    redfishAlert.addNextArgument(redfishSetAlertSNMPv1);
    redfishAlert.addNextArgument(redfishSetAlertSNMPv3);
    redfishAlert.addNextArgument(redfishSetAlertSMTP);
    redfishAlert.addNextArgument(redfishSetAlertRedfish);
    redfishAlert.addNextArgument(redfishDelAlert);
    redfishAlert.addNextArgument(redfishSendAlert);

    redfishSMTP.addNextArgument(redfishSMTPList);
    redfishSMTP.addNextArgument(redfishSMTPServerAddress);
    redfishSMTP.addNextArgument(redfishSMTPPort);
    redfishSMTP.addNextArgument(redfishSMTPConnectionProtocol);
    redfishSMTP.addNextArgument(redfishSMTPAuthenticationProtocol);
    redfishSMTP.addNextArgument(redfishSMTPUsername);
    redfishSMTP.addNextArgument(redfishSMTPPassword);
    redfishSMTP.addNextArgument(redfishSMTPSenderAddress);

    redfishSNMP.addNextArgument(redfishSNMPStatus);
    redfishSNMP.addNextArgument(redfishSNMPList);
    redfishSNMP.addNextArgument(redfishSNMPv2);
    redfishSNMP.addNextArgument(redfishSNMPv3);

    redfishSNMPv2.addNextArgument(redfishSNMPv2Status);
    redfishSNMPv2.addNextArgument(redfishSNMPv2Add);
    redfishSNMPv2.addNextArgument(redfishSNMPv2Edit);
    redfishSNMPv2.addNextArgument(redfishSNMPv2Delete);
    redfishSNMPv2.addNextArgument(redfishSNMPv2CommunityMode);

    redfishSNMPv3.addNextArgument(redfishSNMPv3Status);
    redfishSNMPv3.addNextArgument(redfishSNMPv3AuthMode);
    redfishSNMPv3.addNextArgument(redfishSNMPv3PrivMode);

    redfishHostInterface.addNextArgument(redfishHostInterfaceStatus);

    redfishBIOSConfiguration.addNextArgument(redfishBIOSConfigurationGet);
    redfishBIOSConfiguration.addNextArgument(redfishBIOSConfigurationSet);
    redfishBIOSConfiguration.addNextArgument(redfishBIOSConfigurationMenu);
    redfishBIOSConfiguration.addNextArgument(redfishBIOSConfigurationList);
    redfishBIOSConfiguration.addNextArgument(redfishBIOSConfigurationReset);
    redfishBIOSConfiguration.addNextArgument(redfishBIOSConfigurationSearch);
    redfishBIOSConfiguration.addNextArgument(redfishBIOSConfigurationSave);
    redfishBIOSConfiguration.addNextArgument(redfishBIOSConfigurationLoad);
    
    mdr.addNextArgument(smbios);
    mdr.addNextArgument(cableID);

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

    midFRU.addNextArgument(midFRUInit);
    midFRU.addNextArgument(midFRUList);
    midFRU.addNextArgument(midFRUWrite);
    midFRU.addNextArgument(midFRURead);

    crashDump.addNextArgument(crashGenerate);
    crashDump.addNextArgument(crashDownload);

    // Same SCC_CHECKING_TOOL condition as the root entry for scc above.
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

    sbb.addNextArgument(sbbFRU);
    sbb.addNextArgument(sbbInfo);
    
    // External commands
    if (!shellMode)
        loadPlugInCommands();


    // Hiding is a flag set once the tree is complete, and the flagged nodes stay wired in where
    // they were attached.
    debug.setIsHidden(true);
    deploy.setIsHidden(true);
    testTime.setIsHidden(true);
    
    biosConfigurationUpload.setIsHidden(true);
    biosConfigurationDownload.setIsHidden(true);
    
    ipmiOEMGeneralFileUpload.setIsHidden(true);
    ipmiOEMGeneralFileDownload.setIsHidden(true);
    userLevelByName.setIsHidden(true);

    ipmiOOB.setIsHidden(true);
    
    rt2fan.setIsHidden(true);
    
    mbt.setIsHidden(true);
    
    mbtDeactivateKey.setIsHidden(true);
    mbtROT.setIsHidden(true);
    sleep.setIsHidden(true);
    toLog.setIsHidden(true);
    generateMicroBladeBIOSUpdateScript.setIsHidden(true);
    generateMicroBladeBMCUpdateScript.setIsHidden(true);
    // ipmiFRU1 is attached in every build but flagged hidden here.
    ipmiFRU1.setIsHidden(true);
    psu.setIsHidden(true);
    // These three are flagged hidden even though they are attached only when INTERNAL_VERSION is
    // set. The flags here do not depend on that build flag.
    ipmiFRU1W.setIsHidden(true);
    ipmiFRU1Backup.setIsHidden(true);
    ipmiFRU1Restore.setIsHidden(true);
    vrm.setIsHidden(true);
    healthCheck.setIsHidden(true);
    lcmcUpdate.setIsHidden(true);
    tagLoc.setIsHidden(true);
    ipmiFRUID.setIsHidden(true);
    ipmiFRUIDW.setIsHidden(true);
    ipmiOEMKCSControl.setIsHidden(true);
    
    mcuID.setIsHidden(true);
    mcuUpdate.setIsHidden(true);
    
    ipmiOEMUniquePassword.setIsHidden(true);
    nodekeyRemove.setIsHidden(true);
    midFRU.setIsHidden(true);
    redfishMotherboardCPLDUpdate.setIsHidden(true);
}
}
