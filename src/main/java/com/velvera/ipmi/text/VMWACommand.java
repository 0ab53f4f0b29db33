/*
 * Lists, mounts, unmounts and reports virtual media on two virtual devices of a managed board,
 * through a VirtualStorage object obtained from VirtualStorageManager for the current config.
 * preValidate must run first: it rejects boards whose GUID marks them unsupported, maps the first
 * parameter to a SubCommand, checks argument counts and records the optional ssl flag. runCommand
 * then stops on lockdown or an isOpenBMC GUID and dispatches on the stored SubCommand to one
 * handler. Handlers print results through MOut and set statusCode to 149 when no VirtualStorage is
 * returned.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.GlobalDefine;
import com.velvera.ipmi.IPMIMessagingCommand;

import java.io.File;

import tw.com.obterel.vstorage.VirtualStorage;
import tw.com.obterel.vstorage.VirtualStorageManager;

public class VMWACommand extends SuperBladeCommand {
	
	/**
	 * Set only by preValidate when a mount subcommand's third parameter is "ssl" in any case; the
	 * four mount handlers pass it to getVirtualStorage, while the list, stop and log handlers call
	 * the overload without it.
	 */
	boolean isForceStunnelVer11 = false;
	public static boolean isShowDebugMsg = false;
	
	/**
	 * Operations runCommand can dispatch; NO_COMMAND marks that preValidate matched no word.
	 */
	enum SubCommand {
		DEV1_LIST,
		DEV1_DRV,
		DEV2_LIST,
		DEV2_CD,
		DEV2_DVD,
		DEV2_ISO,
		DEV1_STOP,
		DEV2_STOP,
		LOG,
		ALL_STATUS,
		STATUS,
		NO_COMMAND
	};

	/**
	 * Stays NO_COMMAND until preValidate matches a word, and runCommand's default branch does
	 * nothing for NO_COMMAND.
	 */
	private SubCommand subCommand = SubCommand.NO_COMMAND;

	public VMWACommand() {
		// Clears the inherited flag for background mode in task-run commands.
		isSupportBackgroundModeForTaskRunCommand = false;
	}

	@Override
	public String[] getSubCommandsForTabCompletion() {
		// The same ten words preValidate accepts, in lower case; matching there ignores case.
		return new String[] { "dev1list", "dev1drv", "dev2list", "dev2cd", "dev2dvd", 
				"dev2iso", "dev1stop", "dev2stop", "log", "status"
		};
	}

	@Override
	public boolean preValidate() {
		// Becomes true only when parameters[0] matches a known word, and the argument-count check
		// below may reset it.
		boolean passValidate = false;
		// Check device type before executing VM
		if (!isVirutalMediaSupported()) {
			// Unsupported boards get a message and fail validation before any parameter is read.
			printSlaveCMMUnavailableMessage();
			return false;
		}

		// A null parameter array prints usage and fails; a word that matches nothing leaves
		// subCommand at NO_COMMAND and passValidate false, so it also ends in usage.
		if (parameters != null) {
			if (parameters[0].equalsIgnoreCase("dev1list")) {
				subCommand = SubCommand.DEV1_LIST;
				passValidate = true;
			} else if (parameters[0].equalsIgnoreCase("dev1drv")) {
				subCommand = SubCommand.DEV1_DRV;
				passValidate = true;
			} else if (parameters[0].equalsIgnoreCase("dev2list")) {
				subCommand = SubCommand.DEV2_LIST;
				passValidate = true;
			} else if (parameters[0].equalsIgnoreCase("dev2cd")) {
				subCommand = SubCommand.DEV2_CD;
				passValidate = true;
			} else if (parameters[0].equalsIgnoreCase("dev2dvd")) {
				subCommand = SubCommand.DEV2_DVD;
				passValidate = true;
			} else if (parameters[0].equalsIgnoreCase("dev2iso")) {
				subCommand = SubCommand.DEV2_ISO;
				passValidate = true;
			} else if (parameters[0].equalsIgnoreCase("dev1stop")) {
				subCommand = SubCommand.DEV1_STOP;
				passValidate = true;
			} else if (parameters[0].equalsIgnoreCase("dev2stop")) {
				subCommand = SubCommand.DEV2_STOP;
				passValidate = true;
			} else if (parameters[0].equalsIgnoreCase("log")) {
				subCommand = SubCommand.LOG;
				passValidate = true;
			} else if (parameters[0].equalsIgnoreCase("status")) {
				subCommand = SubCommand.STATUS;
				passValidate = true;
			} 

			// check parameter number
			switch (subCommand) {
			case DEV1_DRV:
			case DEV2_CD:
			case DEV2_DVD:
			case DEV2_ISO:
				// Mount subcommands need an index or file name in parameters[1]: "dev1drv" alone
				// fails while "dev1drv 0" passes.
				if (parameters.length < 2)
					passValidate = false;
				
				// Only the exact three-parameter form sets the flag, e.g. "dev2iso a.iso ssl";
				// with a fourth parameter the ssl word is ignored.
				if(parameters.length == 3 && "ssl".equalsIgnoreCase(parameters[2])){
					isForceStunnelVer11 = true;
				}
				break;
			default:
			}

			if (!passValidate) {
				printUsage();
				return false;
			}

			return true;
		} else {
			printUsage();
			return false;
		}
	}

	public void printUsage() {
	    MOut.G(this).println("Available commands:"); 
	    MOut.G(this).println("dev1list             List available devices for virtual device 1"); 
	    MOut.G(this).println("dev1drv <index>      Mount drive for virtual device 1"); 
	    MOut.G(this).println("dev1stop             Stop virtual device 1"); 
	    MOut.G(this).println("dev2list             List available devices for virtual device 2"); 
	    MOut.G(this).println("dev2cd  <index>      Mount CD/DVD for virtual device 2"); 
	    MOut.G(this).println("dev2iso <filename>   Mount ISO file for virtual device 2"); 
	    MOut.G(this).println("dev2stop             Stop virtual device 2"); 
	    MOut.G(this).println("status               Show status"); 
	    MOut.G(this).println("log                  Show log"); 
	    MOut.G(this).println(""); 
	    MOut.G(this).println(""); 
	    MOut.G(this).println("Note: "); 
	    MOut.G(this).println("* Support 2 virtual devices (device 1 & device 2)"); 
	    MOut.G(this).println("  Device 1 will be Hard Disk,USB or Floppy"); 
	    MOut.G(this).println("  Device 2 will be CD,DVD or ISO file");
	    MOut.G(this).println("* List available devices before mount virtual media when plug in "); 
	    MOut.G(this).println("  Removable device"); 
	}

	@Override
	public void runCommand() throws Exception {
		if(checkIfSystemLockdown())
			return;
		
		//check FW is open BMC here, OpenBMC does not support virtual media 
		byte[] guid = IPMIMessagingCommand.getSystemGUIDByIP(this.config.getIp());
		// GUIDs accepted by isOpenBMC get a message and statusCode 153, and no handler runs.
		if(IPMIMessagingCommand.isOpenBMC(guid)){
			MOut.G(this).println( "This device does not support this command." );
			statusCode = 153;
			return;
		}
		
		// Exactly one handler runs per call, chosen by the SubCommand stored in preValidate.
		switch (subCommand) {
			case DEV1_LIST:
				dev1List();
				break;
			case DEV2_LIST:
				dev2List(); 
				break;
			case DEV1_STOP:
				dev1Stop();
				break;
			case DEV2_STOP:
				dev2Stop();
				break;
			case LOG:
				log();
				break;
			case ALL_STATUS:
				allStatus();
				break;
			case STATUS:
				status();
				break;
			
			case DEV1_DRV:
				dev1Drv();
				break;
			case DEV2_CD:
				dev2cd();
				break;
			case DEV2_DVD:
				dev2dvd();
				break;
			case DEV2_ISO:
				dev2iso();
				break;
			default:
			break;

		}
	}

	/**
	 * Prints the listing text as returned, using print, so any line breaks come from that text; a
	 * null VirtualStorage sets statusCode 149 and prints nothing.
	 */
	public void dev1List() {
		VirtualStorage vs = VirtualStorageManager.getInstance().getVirtualStorage(config);
		
		if (vs == null) {
			statusCode = 149;
			return;
		}
		
		String str = vs.dev1List();
		MOut.G(this).print(str);
	}

	/**
	 * Same steps as dev1List for virtual device 2.
	 */
	public void dev2List() {
		VirtualStorage vs = VirtualStorageManager.getInstance().getVirtualStorage(config);
		
		if (vs == null) {
			statusCode = 149;
			return;
		}
		
		String str = vs.dev2List();
		MOut.G(this).print(str);
	}

	/**
	 * Unmounts device 1, then prints whatever lastMessage returns after that call; a null
	 * VirtualStorage sets 149.
	 */
	public void dev1Stop() {
		VirtualStorage vs = VirtualStorageManager.getInstance().getVirtualStorage(config);
		
		if (vs == null) {
			statusCode = 149;
			return;
		}
		
		vs.dev1Unmount();
		MOut.G(this).print(vs.lastMessage());
	}

	public void dev2Stop() {
		VirtualStorage vs = VirtualStorageManager.getInstance().getVirtualStorage(config);
		
		if (vs == null) {
			statusCode = 149;
			return;
		}
		
		vs.dev2Unmount();
		MOut.G(this).print(vs.lastMessage());
	}

	/**
	 * Prints the VirtualStorage log text; a null VirtualStorage sets 149.
	 */
	public void log() {
		VirtualStorage vs = VirtualStorageManager.getInstance().getVirtualStorage(config);
		
		if (vs == null) {
			statusCode = 149;
			return;
		}
		
		String str = vs.getLog();
		MOut.G(this).print(str);
	}

	/**
	 * Asks the manager for mount status without passing config, unlike status, and prints it as
	 * returned.
	 */
	public void allStatus() {
		String str = VirtualStorageManager.getInstance().getMountStatus();
		MOut.G(this).print(str);
	}

	/**
	 * Builds one line per device: a device with a nonzero mount index is described by mountStatus,
	 * and any device still at index 0 is filled from the manager's per-config status string.
	 * Unless an early return fires, both lines are printed, as empty strings for devices nothing
	 * filled.
	 */
	public void status() {
		boolean isVSExist = VirtualStorageManager.getInstance().isVirtualStorageExist(config);

		String device1 = "";
		String device2 = "";
		int dev1MountIndex = 0, dev2MountIndex = 0;

		// Indexes stay 0 when no VirtualStorage exists yet, which sends both devices to the slower
		// query below; a failure reading them sets statusCode 149.
		if (isVSExist) {
			try {
				VirtualStorage vs = VirtualStorageManager.getInstance().getVirtualStorage(config);
				
				if (vs == null) {
					MOut.G(this).print("Get VirtualStorage fail");
					statusCode = 149;
					return;
				}
				
				dev1MountIndex = vs.getDev1MountIndex();
				dev2MountIndex = vs.getDev2MountIndex();
			} catch (Exception e) {
				MOut.G(this).print("Get mount index fail");
				statusCode = 149;
				return;
			}
		}

		// A null result here also ends with statusCode 149 and no device lines.
		VirtualStorage vs = VirtualStorageManager.getInstance().getVirtualStorage(config);
		
		if (vs == null) {
			statusCode = 149;
			return;
		}
		
		if (dev1MountIndex != 0) {
			device1 = vs.mountStatus(1);
		}
		if (dev2MountIndex != 0) {
			device2 = vs.mountStatus(2);
		}
		// Before querying the manager, the session is closed and isSessionClosed set; the waiting
		// notice prints unless the GlobalDefine project flag is set.
		if (dev1MountIndex == 0 || dev2MountIndex == 0) {
			if (!GlobalDefine.NUTANIX_PROJECT)
				MOut.G(this).println("This command will take some time ...");
			
			sessionController.closeSession();
			isSessionClosed = true;

			String str = VirtualStorageManager.getInstance().getMountStatus(config);
			if (str != null) {
				// A status string lacking a device's label yields "Device N: None", but only for a
				// device whose index is 0, so a line already taken from mountStatus is kept.
				if (str.indexOf("Device 1") == -1 && dev1MountIndex == 0)
					device1 = "Device 1: None";
				if (str.indexOf("Device 2") == -1 && dev2MountIndex == 0)
					device2 = "Device 2: None";
				
				// Splits on '|' and takes the piece naming each unresolved device: for "Device 1:
				// A|Device 2: B" with both indexes 0, device1 becomes "Device 1: A" and device2
				// "Device 2: B". Because of the else-if, a piece naming both devices fills only
				// device1.
				if (str.indexOf("|") > -1) {
					String[] devices = str.split("\\|");
					for (int i = 0; i < devices.length; i++) {
						if (dev1MountIndex == 0 && devices[i].indexOf("Device 1") > -1) {
							device1 = devices[i];
						} else if (dev2MountIndex == 0 && devices[i].indexOf("Device 2") > -1) {
							device2 = devices[i];
						}
					}
				}
			} else {
				// A null status string leaves both device strings as they were, so unresolved
				// devices print as empty lines.
				MOut.G(this).println("get MountStatus failed");
			}
		}
		
		MOut.G(this).println(device1);
		MOut.G(this).println(device2);
	}

	/**
	 * A non-numeric index prints the parse error and returns without changing statusCode; an index
	 * rejected by checkIsDev1IndexValid, or device 1 already at a nonzero mount index, prints a
	 * notice and returns. The validity check precedes getDev1Array()[index], so the array is
	 * indexed only after the storage accepted the index.
	 */
	public void dev1Drv() {
		VirtualStorage vs = VirtualStorageManager.getInstance().getVirtualStorage(config, isForceStunnelVer11);
		
		if (vs == null) {
			statusCode = 149;
			return;
		}
		
		String param = parameters[1];
		int index = 0;

		try {
			index = Integer.parseInt(param);
		} catch (NumberFormatException ex) {
			MOut.G(this).println(ex.getMessage());
			return;
		}

		if (!vs.checkIsDev1IndexValid(index)) {
			MOut.G(this).print("Index invalid");
			return;
		}

		if (vs.getDev1MountIndex() != 0) {
			MOut.G(this).print("Device 1 is mounted already");
			return;
		}

		MOut.G(this).println("Mounting " + vs.getDev1Array()[index]);
		vs.dev1Mount(index);
		MOut.G(this).print(vs.lastMessage());
	}

	/**
	 * Same steps as dev1Drv against device 2, using checkIsDev2IndexValid, getDev2Array and
	 * dev2CDMount.
	 */
	public void dev2cd() {
		VirtualStorage vs = VirtualStorageManager.getInstance().getVirtualStorage(config, isForceStunnelVer11);
		
		if (vs == null) {
			statusCode = 149;
			return;
		}
		
		String param = parameters[1];
		int index = 0;

		try {
			index = Integer.parseInt(param);
		} catch (NumberFormatException ex) {
			MOut.G(this).println(ex.getMessage());
			return;
		}

		if (!vs.checkIsDev2IndexValid(index)) {
			MOut.G(this).print("Index invalid");
			return;
		}

		if (vs.getDev2MountIndex() != 0) {
			MOut.G(this).print("Device 2 is mounted already");
			return;
		}
		
		MOut.G(this).println("Mounting " + vs.getDev2Array()[index]);
		vs.dev2CDMount(index);
		MOut.G(this).print(vs.lastMessage());
	}

	/**
	 * Runs the same checks and the same dev2CDMount call as dev2cd.
	 */
	public void dev2dvd() {
		VirtualStorage vs = VirtualStorageManager.getInstance().getVirtualStorage(config, isForceStunnelVer11);
		
		if (vs == null) {
			statusCode = 149;
			return;
		}
		
		String param = parameters[1];
		int index = 0;

		try {
			index = Integer.parseInt(param);
		} catch (NumberFormatException ex) {
			MOut.G(this).println(ex.getMessage());
			return;
		}

		if (!vs.checkIsDev2IndexValid(index)) {
			MOut.G(this).print("Index invalid");
			return;
		}

		if (vs.getDev2MountIndex() != 0) {
			MOut.G(this).print("Device 2 is mounted already");
			return;
		}

		MOut.G(this).println("Mounting " + vs.getDev2Array()[index]);
		vs.dev2CDMount(index);
		MOut.G(this).print(vs.lastMessage());
	}

	/**
	 * The ISO path must exist as seen by java.io.File on this machine and device 2 must be at
	 * mount index 0, otherwise a notice prints and nothing is mounted; the path goes to
	 * dev2ISOMount as typed.
	 */
	public void dev2iso() {
		VirtualStorage vs = VirtualStorageManager.getInstance().getVirtualStorage(config, isForceStunnelVer11);
		
		if (vs == null) {
			statusCode = 149;
			return;
		}
		
		String param = parameters[1];
		File f = new File(param);

		if (!f.exists()) {
			MOut.G(this).println(param + " is not exist");
			return;
		}

		if (vs.getDev2MountIndex() != 0) {
			MOut.G(this).print("Device 2 is mounted already");
			return;
		}

		MOut.G(this).println("Mounting ISO file: " + param);
		vs.dev2ISOMount(param);
		MOut.G(this).print(vs.lastMessage());

	}
	
	/**
	 * Reads the system GUID for the configured IP; a null GUID or one that any listed check
	 * accepts counts as unsupported, and every other GUID as supported.
	 */
	@Override
	public boolean isVirutalMediaSupported(){
		byte[] guid = IPMIMessagingCommand.getSystemGUIDByIP(this.config.getIp());
		
		if(guid == null) return false;
		
		if(IPMIMessagingCommand.isCMMGUID(guid)
				|| IPMIMessagingCommand.isSIMBL(guid)
				|| IPMIMessagingCommand.isPepperconGUID(guid)
		     	|| IPMIMessagingCommand.isPepperconNoneKVMGUID(guid)
		     	|| IPMIMessagingCommand.isOSAGUID(guid)
		     	|| IPMIMessagingCommand.isAMIGUID(guid)
		     	|| IPMIMessagingCommand.isAMISIMBLGUID(guid)
		     	|| IPMIMessagingCommand.isAMIX9GUID(guid) 
		     	|| IPMIMessagingCommand.isAMIAspeedGUID(guid)	
		     	|| IPMIMessagingCommand.isMicroBladeCMMGUID(guid)
		     	|| IPMIMessagingCommand.isMicroBladeCMM64MBGUID(guid)
		     	|| IPMIMessagingCommand.isCB3GUID(guid)
		     	|| IPMIMessagingCommand.isRenesasATENGUID(guid)
		     	|| IPMIMessagingCommand.isMicroBladeCMMAST2600GUID(guid)
		     	) {
			return false;
		}
		return true;
	}
	
	@Override
	public void printSlaveCMMUnavailableMessage(){
		MOut.G(this).println("This function is unavailable for this device"); 
	}
}
