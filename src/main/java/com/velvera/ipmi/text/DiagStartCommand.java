/*
 * Runs a diagnostic boot on a managed system through its BMC. It checks that the device supports
 * the diagnostic, mounts an ISO file or a numbered drive as virtual media, sets the boot device
 * and power cycles the host. It then polls the diagnostic state every ten seconds until it reads
 * 0xA5 again or a timeout passes. After a successful mount, each failed step unmounts the media,
 * and so does the end of polling; a switch back to the HTML5 KVM and a reset can follow.
 * statusCode carries the result: 153 unsupported, 149 a failed step, 148 timeout, 0 success.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.DeviceInfo;
import com.velvera.ipmi.DiagnosticCommand;
import com.velvera.ipmi.GlobalDefine.BootDevice;
import com.velvera.ipmi.IPMB;
import com.velvera.ipmi.IPMIChassisCommand;
import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.IPMINM20Command;
import com.velvera.ipmi.IPMIOEMCommand;
import com.velvera.ipmi.IPMISDRCommand;
import com.velvera.ipmi.SDRRecordC0h_NMOEMSDR;
import com.velvera.ipmi.kvm.authentication.KVMSessionConnection;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import tw.com.obterel.vstorage.VirtualStorage;
import tw.com.obterel.vstorage.VirtualStorageManager;

public class DiagStartCommand extends SuperBladeCommand {
	/**
	 * Default until runCommand sets it from the first parameter; a numeric third parameter can
	 * then replace it.
	 */
	private BootDevice bootDevice = BootDevice.UEFI_USB_KEY;
	/**
	 * Polling budget of 1800 seconds; the loop divides it by its 10-second poll interval, giving
	 * 180 polls without any change.
	 */
	int diagExecuteTime = 30 * 60; //in seconds

	/**
	 * Requires at least a type and a path or index, and the type must be iso or drv in any letter
	 * case; anything else prints usage and fails.
	 */
	@Override public boolean preValidate() {
		if (parameters == null || parameters.length < 2) {
			printUsage();
			return false;
		}

		if (!parameters[0].equalsIgnoreCase("iso") && !parameters[0].equalsIgnoreCase("drv")) {
			printUsage();
			return false;
		}

		return true;
	}

	/**
	 * Maps iso to the UEFI USB CD/DVD device and drv, or any other value, to the UEFI USB key.
	 */
	private BootDevice getBootDevice(String type) {
		if ("iso".equalsIgnoreCase(type)) {
			return BootDevice.UEFI_USB_CDDVD;
		} else if ("drv".equalsIgnoreCase(type)) {
			return BootDevice.UEFI_USB_KEY;
		}
		return BootDevice.UEFI_USB_KEY;
	}

	/**
	 * Translates the numbers 1 to 13 into boot devices; any other digit string, such as "14" or
	 * "01", gives null, and runCommand passes that null on to setBootDeviceOption.
	 */
	private BootDevice getBootDeviceByNumber(String param){
		Map<String, BootDevice> bootDeviceMap = new HashMap<String, BootDevice>();
		bootDeviceMap.put("1", BootDevice.PXE);
		bootDeviceMap.put("2", BootDevice.HD_DEFAULT);
		bootDeviceMap.put("3", BootDevice.CD_DVD);
		bootDeviceMap.put("4", BootDevice.BIOS);
		bootDeviceMap.put("5", BootDevice.USB_KEY);
		bootDeviceMap.put("6", BootDevice.USB_HDD);
		bootDeviceMap.put("7", BootDevice.USB_FLOPPY);
		bootDeviceMap.put("8", BootDevice.USB_CD_DVD);
		bootDeviceMap.put("9", BootDevice.UEFI_HD);
		bootDeviceMap.put("10", BootDevice.UEFI_CD_DVD);
		bootDeviceMap.put("11", BootDevice.UEFI_USB_KEY);
		bootDeviceMap.put("12", BootDevice.UEFI_USB_HDD);
		bootDeviceMap.put("13", BootDevice.UEFI_USB_CDDVD);

		return bootDeviceMap.getOrDefault(param, null);
	}

	@Override public void runCommand() throws Exception {
		// The same GUID is used to refuse OpenBMC devices and to open the KVM session below.
		byte[] guid = IPMIMessagingCommand.getSystemGUIDbyConfig(config);
		if (IPMIMessagingCommand.isOpenBMC(guid)) {
			MOut.G(this).println("This device does not support this command.");
			statusCode = 153;
			return;
		}

		boolean isForceStunnelVer11 = false;

		boolean switchbackKVM = true;
		boolean rebootAfterDone = false;
		int kvmInterface = -1;


		IPMIChassisCommand ipmiChassisCommand = new IPMIChassisCommand(
				ipmiCMMOEMCommand.getIPMIInterface());

		DiagnosticCommand diagCommand;
		diagCommand = new DiagnosticCommand(ipmiCMMOEMCommand.getIPMIInterface());
		if (!diagCommand.isDiagnosticSupported()) {
			MOut.G(this).println("this device does not support diagnostic");
			statusCode = 153;
			return;
		}

		DiagnosticCommand.Diagnostic diag = diagCommand.fromRaw(diagCommand.getDiagnosticRaw());
		// If the state already reads 0xA5 at the start, beginDiagnostic is called first; the
		// polling loop later stops when the state reads 0xA5 again.
		if (diag.currentCase == (byte) 0xA5) {
			diagCommand.beginDiagnostic();
		}

		// Options start after the type and path and are matched in lower case, so SSL or -REBOOT
		// also work; ssl sets isForceStunnelVer11, which is passed to the virtual storage lookup,
		// and -reboot resets the host at the end.
		for (int i = 2; i < parameters.length; ++i) {
			String param = parameters[i].toLowerCase();
			if ("ssl".equals(param)) {
				isForceStunnelVer11 = true;
			} else if ("-reboot".equalsIgnoreCase(param)) {
				rebootAfterDone = true;
			}
		}

		// Check KVM if using HTML5
		KVMSessionConnection kvmSession = new KVMSessionConnection(config.getIp(), config.getUserName(), config.getPassword(),
				guid);
		// Only interface 1 keeps switchbackKVM set; 0, or any other value when the interface can't
		// be read, disables the switch back after the run.
		kvmInterface = kvmSession.getKVMInterface();
		switch (kvmInterface) {
		case 0: // Java KVM, Cancel auto switch.
			switchbackKVM = false;
			break;
		case 1: // HTML5 KVM, switch back when done
			break;
		default: // unknown, Cancel auto switch.
			switchbackKVM = false;
			MOut.G(this).println("Can't check the current kvm interface");
			break;
		}

		// match parameters
		String bootType = parameters[0].toLowerCase();

		String devicePath = parameters[1];

		bootDevice = getBootDevice(bootType);

		// mount the iso file or the drive
		boolean success = (bootType.equals("iso")) ? dev2iso(devicePath, isForceStunnelVer11) : dev1Drv(devicePath, isForceStunnelVer11);
		// The mount must succeed before any boot or power change, so this failure returns 149 with
		// nothing to unmount.
		if (!success) {
			statusCode = 149;
			MOut.G(this).println("Mount fail.");
			return;
		}

		// a numeric third parameter selects the boot device explicitly
		if (parameters.length >= 3)
		{
			// A numeric third parameter such as "13" replaces the device chosen from the type; a
			// non-numeric one is left to the option loop above.
			String thirdParam = parameters[2];
			if (thirdParam.matches("\\d+"))
				bootDevice = getBootDeviceByNumber(thirdParam);

		}

		IPMIOEMCommand ipmiOEMCommand = new IPMIOEMCommand(ipmiCMMOEMCommand.getIPMIInterface());
		// The boot-order flag from the OEM command is passed unchanged to setBootDeviceOption.
		boolean isOlderBootOrder = ipmiOEMCommand.isOlderBootOptionDevice();

		// set boot device
		boolean boolResult = ipmiChassisCommand.setBootDeviceOption(bootDevice, isOlderBootOrder );
		// From here on, each failing step unmounts the media before returning 149, so an aborted
		// run leaves nothing mounted.
		if (!boolResult) {
			MOut.G(this).println("Set boot device failed");
			statusCode = 149;
			unmountMedia();
			return;
		}
		MOut.G(this).println("Set boot device done");

		// keep boot flag
		boolResult = ipmiChassisCommand.keepBootFlagValidBit();
		if (!boolResult) {
			MOut.G(this).println("Can't keep boot flag valid bit");
			statusCode = 149;
			unmountMedia();
			return;
		}

		MOut.G(this).println("Set boot flag done");

		boolResult = ipmiChassisCommand.powerDown();
		if (!boolResult) {
			MOut.G(this).println("Power off system failed");
			statusCode = 149;
			unmountMedia();
			return;
		}

		MOut.G(this).println("Powering off system for diagnostic initialization");

		//power on
		Thread.sleep(10 * 1000);
		boolResult = ipmiChassisCommand.powerUp();
		if (!boolResult) {
			MOut.G(this).println("Power up system Failed");
			statusCode = 149;
			unmountMedia();
			return;
		}

		MOut.G(this).println("Powering up the system");

		Thread.sleep(10 * 1000);

		byte currentState = 0;
		byte lastState = 0;
		byte u8Progress = 0;
		byte lastU8Progress = 0;
		int countdown = 0;
		String status = "";
		boolean timedOut = false;

		// poll the diagnostic state until it returns to idle
		while (true) {
			// countdown counts polls since the last change of state or progress, so with 1800
			// seconds the loop gives up once it passes 180, about thirty minutes of no change.
			if (countdown++ > (diagExecuteTime / 10)) { // wait 30 minutes
				MOut.G(this).println("Exceed timeout " + diagExecuteTime + " seconds");
				statusCode = 148;
				timedOut = true;
				break;
			}

			// restart the timeout when the state changes
			if (currentState != lastState) {
				lastState = currentState;
				countdown = 0;
			}

			// restart the timeout when the progress changes
			if (u8Progress != lastU8Progress) {
				lastU8Progress = u8Progress;
				countdown = 0;
			}

			diag = diagCommand.fromRaw(diagCommand.getDiagnosticRaw());

			// The action text is printed only when it differs, ignoring case, from the last one
			// shown.
			if (!diag.getAction().equalsIgnoreCase(status)) {
				status = diag.getAction();
				System.out.println("Action: " + status);
			}

			u8Progress = diag.getProgress();
			Thread.sleep(10 * 1000);
			// The state comes from the reading taken before the sleep, so after the final reading
			// the loop still sleeps ten seconds before it exits.
			currentState = diag.currentCase;

			if (currentState == (byte) 0xA5) {
				break;
			}
		}

		// Runs both after completion and after a timeout, since both leave the loop by break.
		if (parameters[0].equalsIgnoreCase("iso")) {
			dev2Unmount(parameters[1]);
		} else {
			dev1Unmount(parameters[1]);
		}

		MOut.G(this).println("Diagnostic complete, please use diagnostic download command to download result");

		if (switchbackKVM) {
			boolResult = kvmSession.switchKVMInterface(1);
			if (!boolResult) {
				MOut.G(this).println("Switch back to HTML5 fail.");
			} else {
				MOut.G(this).println("Swtich back to HTML5 done.");
			}
		}

		// A failed reset returns 149 even after a finished diagnostic; a successful one leaves the
		// status as it was.
		if (rebootAfterDone) {
			boolResult = ipmiChassisCommand.reset();
			if (!boolResult) {
				MOut.G(this).println("Power reset the system failed.");
				statusCode = 149;
				return;
			} else {
				MOut.G(this).println("Power reset the system done.");
			}
		}

		// A timeout keeps 148 here, so only a run that reached state 0xA5 in time reports 0.
		if (!timedOut) {
			statusCode = 0;
		}
	}

	private void unmountMedia() {
		if (parameters[0].equalsIgnoreCase("iso")) {
			dev2Unmount(parameters[1]);
		} else {
			dev1Unmount(parameters[1]);
		}
	}

	/**
	 * The index is parsed and checked only to print the drive name; a missing storage sets 149,
	 * while a bad index prints a message and unmounts nothing.
	 */
	public void dev1Unmount(String index) {
		VirtualStorage vs = VirtualStorageManager.getInstance().getVirtualStorage(config);
		if (vs == null) {
			statusCode = 149;
			return;
		}
		int dev_index = 0;
		try {
			dev_index = Integer.parseInt(index);
		} catch (NumberFormatException ex) {

			MOut.G(this).println(ex.getMessage());
			return;
		}

		if (!vs.checkIsDev1IndexValid(dev_index)) {
			MOut.G(this).print("Index invalid");
			return;
		}


		MOut.G(this).println("unmount " + vs.getDev1Array()[dev_index]);
		vs.dev1Unmount();
	}

	/**
	 * Unmounts device 2 only while the given path still exists on disk; otherwise it returns
	 * without a message.
	 */
	public void dev2Unmount(String path) {
		VirtualStorage vs = VirtualStorageManager.getInstance().getVirtualStorage(config);
		if (vs == null) {
			statusCode = 149;
			return;
		}

		File f = new File(path);
		if (!f.exists()) {
			return;
		}

		MOut.G(this).println("unmount " + (path));
		vs.dev2Unmount();
	}

	/**
	 * Fails when the storage is missing, the file does not exist or device 2 already has a nonzero
	 * mount index; once dev2ISOMount is called it prints lastMessage and returns true.
	 */
	public boolean dev2iso(String path, boolean isForceStunnelVer11)
	{
		VirtualStorage vs = VirtualStorageManager.getInstance().getVirtualStorage(config, isForceStunnelVer11);
		if (vs == null) {
			MOut.G(this).println("VirtualStorage does not exist");
			return false;

		}

		File f = new File(path);
		if (!f.exists()) {
			MOut.G(this).println(path + " does not exist");
			return false;
		}

		if (vs.getDev2MountIndex() != 0) {
			MOut.G(this).print("Device 2 is mounted already");
			return false;
		}

		MOut.G(this).println("Mounting ISO file: " + path);
		vs.dev2ISOMount(path);
		MOut.G(this).print(vs.lastMessage());
		return true;
	}

	/**
	 * The index must parse, pass checkIsDev1IndexValid, and device 1 must show mount index 0; the
	 * index also picks the name printed from getDev1Array.
	 */
	public boolean dev1Drv(String index, boolean isForceStunnelVer11)
	{
		VirtualStorage vs = VirtualStorageManager.getInstance().getVirtualStorage(config, isForceStunnelVer11);
		if (vs == null) {
			MOut.G(this).println("VirtualStorage does not exist");
			return false;
		}
		int dev_index = 0;
		try {
			dev_index = Integer.parseInt(index);
		} catch (NumberFormatException ex) {

			MOut.G(this).println(ex.getMessage());
			return false;
		}

		if (!vs.checkIsDev1IndexValid(dev_index)) {
			MOut.G(this).print("Index invalid");
			return false;
		}

		if (vs.getDev1MountIndex() != 0) {
			MOut.G(this).print("Device 1 is mounted already");
			return false;
		}

		MOut.G(this).println("Mounting " + vs.getDev1Array()[dev_index]);
		vs.dev1Mount(dev_index);
		MOut.G(this).print(vs.lastMessage());
		return true;
	}

	public void printUsage() {
		MOut.G(this).println("diag start iso <iso file> [options]");
		MOut.G(this).println("diag start drv <index> [options]");
		MOut.G(this).println("options:");
		MOut.G(this).println("-----------------------------------------------------");
		MOut.G(this).println("           -reboot : reboot the system after diag process done. ");
	}

	/**
	 * Returns byte 9 of the Node Manager device ID reply, or -1 when no Node Manager OEM SDR is
	 * found.
	 */
	@Deprecated
	public byte checkProductVer() throws Exception
	{
		IPMINM20Command ipmiNM20Command = null;
		IPMISDRCommand ipmiSDRCommand = null;

		// Node Manager is reached either over IPMB or directly
		ipmiSDRCommand = new IPMISDRCommand(ipmiCMMOEMCommand.getIPMIInterface());
		SDRRecordC0h_NMOEMSDR nmOEMSDR = ipmiSDRCommand.getNMSDR();
		if (nmOEMSDR == null || !nmOEMSDR.isNMOEMSDR()) {
			MOut.G(this).println("This device does not support Node Manager");
			return -1;
		} else if (nmOEMSDR.isIPMB()) {
			IPMB ipmb = new IPMB(ipmiCMMOEMCommand.getIPMIInterface());
			ipmb.setAddress(nmOEMSDR.getSlaveAddress());
			ipmb.setChannel(nmOEMSDR.getChannel());
			ipmb.setIpmbType(0);
			ipmiNM20Command = new IPMINM20Command(ipmb);
		} else {
			ipmiNM20Command = new IPMINM20Command(ipmiCMMOEMCommand.getIPMIInterface());
		}

		DeviceInfo deviceID = ipmiNM20Command.getDeviceID();
		return deviceID.raw[9];
	}
}
