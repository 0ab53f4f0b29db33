/*
 * Asks the board's Redfish service to run a BMC or BIOS firmware recovery or golden-image update,
 * then waits for the BMC to answer pings again. preValidate turns the two arguments into a target
 * path and an action name, and it must succeed before runCommand. runCommand checks, in order, the
 * board generation, DCMS-single activation, an IPMI session, power state for BIOS and board
 * provisioning, and each failure sets its own status code. The IPMI session is closed before the
 * install request is posted with basic authentication.
 */
package com.velvera.redfish.text;

import com.velvera.ipmi.IPMIChassisCommand;
import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.IPMIOEMCommand;
import com.velvera.ipmi.SessionControllerFactory;
import com.velvera.ipmi.text.MOut;
import com.velvera.redfish.BasicAuthClient;
import com.velvera.redfish.RedfishActAPI;
import com.velvera.redfish.RedfishCommand;

import java.net.InetAddress;

public class FirmwareInventoryInstallCommand extends RedfishCommand {

	String action = "";
	String target = "";

	@Override
	public boolean preValidate() {

		if (parameters == null || parameters.length != 2) {
			printUsage();
			return false;
		}

		if (parameters[0].equalsIgnoreCase("BMC")) {
			target = "/redfish/v1/Managers/1";
		} else if (parameters[0].equalsIgnoreCase("BIOS")) {
			target = "/redfish/v1/Systems/1";
		} else {
			MOut.G(this).println("Target must be either BMC or BIOS");
			return false;
		}

		try {
			// Parsing as an integer means 01 is accepted as 1 and selects UpdateGolden, while a
			// word such as one raises NumberFormatException and shows the usage.
			int actionCode = Integer.parseInt(parameters[1]);
			if (actionCode == 0) {
				action = "Recover";
			} else if (actionCode == 1) {
				action = "UpdateGolden";
			} else {
				MOut.G(this).println("Action must be 0 or 1");
				printUsage();
				return false;
			}
		} catch (NumberFormatException e) {
			printUsage();
			return false;
		}

		return true;
	}

	@Override
	public void runCommand() throws Exception {

		String ip = config.getIp();
		String username = config.getUserName();
		String password = config.getPassword();

		byte[] guid = IPMIMessagingCommand.getSystemGUIDByIP(ip);

		if (IPMIMessagingCommand.isBeforeX12(guid)) {
			MOut.G(this).println("This device is not supported");
			statusCode = 0x99;
			return;
		}

		RedfishActAPI api = new RedfishActAPI(config);

		if (!api.checkIfDCMSSingleExist()) {
			MOut.G(this).println(
					"DCMS-single needs to be activated for this device");
			statusCode = 0x9B;
			return;
		}

		IPMIChassisCommand ipmiChassisCommand = new IPMIChassisCommand(null);

		try {

			sessionController = SessionControllerFactory
					.createSessionControllerWithAutomaticllyCheckPrivilegeEx(
							config, ipmiChassisCommand);
		} catch (IPMIException ex) {
			MOut.G(this).println("Can not open IPMI session");
			statusCode = 0x92;
			return;
		}

		// Only a BIOS target requires the system to be off; a BMC update goes ahead whatever the
		// power state.
		if (parameters[0].equalsIgnoreCase("BIOS")) {
			if (ipmiChassisCommand.isPowerOn()) {
				MOut.G(this).println("Update BIOS requries system power off");
				statusCode = 0x95;
				return;
			}
		}

		IPMIOEMCommand ipmioemCommand = new IPMIOEMCommand(
				ipmiChassisCommand.getIPMIInterface());

		// An unprovisioned board prints a message, sets 0x95 and is refused before the install
		// request below.
		if (!ipmioemCommand.isBoardProvision()) {
			MOut.G(this).println("The board had not been provisioned");
			statusCode = 0x95;
			return;
		}

		sessionController.closeSession();

		String url = "https://" + config.getIp()
				+ "/redfish/v1/UpdateService/"
				+ "Actions/Oem/SmcUpdateService.Install";

		BasicAuthClient bc = new BasicAuthClient(config);

		// For BIOS with action 0 the body reads {"Targets":["/redfish/v1/Systems/1"], then a
		// newline, then "InstallOptions":["Recover"]}.
		String bodyString = "{\"Targets\":[\"" + target
				+ "\"],\n\"InstallOptions\":[\"" + action + "\"]}";

		int result = bc.send_https_post(url, bodyString);

		if (result == 404) {
			MOut.G(this).println("404 not found");
			statusCode = 0x99;
			return;
		}

		if (result >= 200 && result <= 210) {
			long start = System.currentTimeMillis();
			MOut.G(this)
					.println(
							"Command success. BMC may be disconnected for updating.");
			MOut.G(this).println("Waiting for BMC to recover");
			
			// After a fixed 60-second sleep, each try waits up to 3000 ms for a reachability
			// answer, so with 100 tries the whole wait can last about six minutes. An interrupt
			// only cuts the sleep short.
			int retry = 100;			
			
			try {
				Thread.sleep(60000);
			} catch (InterruptedException e) {
			}

			// Poll until the BMC answers again or the retries run out
			while (retry > 0) {		

				InetAddress address = InetAddress.getByName(config.getIp());
				boolean recover = address.isReachable(3000);

				if (recover) {
					break;
				}
				
				retry--;
			}

			// retry reaches 0 only when all 100 tries fail. statusCode is 0 either way, since the
			// install request itself was accepted.
			if (retry == 0) {
				MOut.G(this).println(
						"BMC IP is unavailable currently. Please check after 2 minutes later");
			} else {
				MOut.G(this).println("Done");
				printTimeString("\nUpdate Time", (System.currentTimeMillis() - start));
			}
			statusCode = 0;
		} else {
			printFailMessage(result, bc.getResponseString());
			MOut.G(this).println("Failed");
			statusCode = 0x95;
		}
	}

	public void printUsage() {
		MOut.G(this).println(
				"Usage: redfish firmwareInventory install <Target> <Action>");
		MOut.G(this).println("Target:");
		MOut.G(this).println("        BMC");
		MOut.G(this).println("        BIOS");
		MOut.G(this).println("Action:");
		MOut.G(this).println("        0: Recover");
		MOut.G(this).println("        1: UpdateGolden");
	}

	/**
	 * Splits the elapsed time into days, hours, minutes and seconds but prints only minutes and
	 * seconds. For example, 125000 ms prints 2 min 5 sec(s), and 3725000 ms, which is one hour and
	 * 2 min 5 s, also prints 2 min 5 sec(s). Zero prints nothing.
	 */
	public void printTimeString(String label, long diffMillis) {
		if (diffMillis == 0)
			return;

		long[] diff = new long[4];

		diff[0] = diffMillis / (24 * 60 * 60 * 1000);
		diff[1] = diffMillis % (24 * 60 * 60 * 1000) / (60 * 60 * 1000);
		diff[2] = ((diffMillis % (24 * 60 * 60 * 1000)) % (60 * 60 * 1000))
				/ (60 * 1000);
		diff[3] = (((diffMillis % (24 * 60 * 60 * 1000)) % (60 * 60 * 1000)) % (60 * 1000)) / 1000;

		MOut.G(this).println(
				label + ": " + diff[2] + " min " + diff[3] + " sec(s)");
	}
}
