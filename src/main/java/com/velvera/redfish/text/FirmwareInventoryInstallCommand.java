/*
 * Starts a Recover or UpdateGolden install of BMC or BIOS firmware through the Redfish
 * UpdateService OEM install action, then waits for the BMC to answer again. preValidate turns the
 * two parameters into a Redfish target path and an install option. runCommand then checks the
 * board over IPMI: boards older than X12 are refused, a BIOS install needs the host powered off,
 * and an unprovisioned board only draws a warning. After the IPMI session closes, the request is
 * POSTed with basic authentication and the BMC address is polled until it stays reachable or the
 * checks run out.
 */
package com.velvera.redfish.text;

import com.velvera.ipmi.IPMIChassisCommand;
import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.IPMIOEMCommand;
import com.velvera.ipmi.SessionControllerFactory;
import com.velvera.ipmi.text.MOut;
import com.velvera.redfish.BasicAuthClient;
import com.velvera.redfish.RedfishCommand;
import com.velvera.redfish.RedfishHttpUtils;

import java.net.InetAddress;

public class FirmwareInventoryInstallCommand extends RedfishCommand {
    /**
     * Set by preValidate: action becomes the InstallOptions value and target the path placed in
     * Targets.
     */
    String action = "";
    String target = "";

    @Override
    public boolean preValidate() {

        // Exactly two parameters are required, target and then action, and the target is matched
        // ignoring case. For example, 'bios 1' gives /redfish/v1/Systems/1 with UpdateGolden.
        if (parameters != null && parameters.length == 2) {
            if (parameters[0].equalsIgnoreCase("BMC")) {
                target = "/redfish/v1/Managers/1";
            } else if (parameters[0].equalsIgnoreCase("BIOS")) {
                target = "/redfish/v1/Systems/1";
            } else {
                MOut.G(this).println("Target must be either BMC or BIOS");
                return false;
            }
        } else {
            printUsage();
            return false;
        }

        try {
            // Only 0 and 1 are accepted; text that is not a number also prints the usage.
            int actionNumber = Integer.parseInt(parameters[1]);
            if (actionNumber == 0) {
                action = "Recover";
            } else if (actionNumber == 1) {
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
        // The board generation comes from the system GUID read over IPMI; older boards end with
        // 153 before any session opens.
        if (IPMIMessagingCommand.isBeforeX12(guid)) {
            MOut.G(this).println("This device is not supported");
            this.statusCode = 153;
            return;
        }

        // determine if system is powered on
        IPMIChassisCommand ipmiChassisCommand = new IPMIChassisCommand(null);
        try {
            // The chassis command bound to this session supplies the power state, and its IPMI
            // interface is reused below. A failure to open the session ends with 146.
            sessionController = SessionControllerFactory.createSessionControllerWithAutomaticllyCheckPrivilegeEx(config, ipmiChassisCommand);
        } catch (IPMIException ex) {
            MOut.G(this).println("Can not open IPMI session");
            this.statusCode = 146;
            return;
        }
        // Only a BIOS install is blocked by host power; a BMC install proceeds while the host is
        // on.
        if (parameters[0].equalsIgnoreCase("BIOS") && ipmiChassisCommand.isPowerOn()) {
            MOut.G(this).println("Update BIOS requires system power off");
            this.statusCode = 149;
            return;
        }

        // get board provision status
        IPMIOEMCommand ipmioemCommand = new IPMIOEMCommand(ipmiChassisCommand.getIPMIInterface());
        try {
            // An unprovisioned board is only reported, and an IPMI error from this check is
            // ignored, so neither stops the install.
            if (!ipmioemCommand.isBoardProvision()) {
                MOut.G(this).println("The board had not been provisioned");
            }
        } catch (IPMIException ex) {
        }
        sessionController.closeSession();

        String url = "https://" + RedfishHttpUtils.getUrlIP(config.getIp());
        url = url + "/redfish/v1/UpdateService/";
        url = url + "Actions/" + "Oem/" + "SmcUpdateService.Install";

        BasicAuthClient bc = new BasicAuthClient(config);
        // For BIOS with action 0 the body is {"Targets":["/redfish/v1/Systems/1"],
        // "InstallOptions":["Recover"]}, apart from the embedded newline.
        String bodyString = "{\"Targets\":[\"" + target + "\"],\n\"InstallOptions\":[\"" + action + "\"]}";
        int result = bc.send_https_post(url, bodyString);

        // A 404 is reported as an unsupported device (153). Other statuses outside 200 to 210 are
        // failures (149).
        if ( result == 404){
            MOut.G(this).println("This device is not supported");
            this.statusCode = 153;
            return ;
        }
        
        if (result >= 200 && result <= 210) {
            
            // Timing starts once the request is accepted, so the reported update time includes the
            // waits below.
            long start = System.currentTimeMillis();
            if (parameters[0].equalsIgnoreCase("BIOS")) {
                MOut.G(this).println("Command success. BIOS update is starting...");
                MOut.G(this).println("Please note that BMC function may be limited during update");
            } else {
                MOut.G(this).println("Command success. BMC may be disconnected for updating.");
                MOut.G(this).println("Waiting for BMC to recover");
            }
            
            // After a fixed one-minute wait, up to 180 checks follow, each a 3-second reachability
            // test plus a 1-second pause. A reachable BMC must still answer 25 seconds later
            // before the loop ends, so a brief answer during a restart does not count as recovery.
            int retry = 180;
            boolean recover = false;
            try {
                Thread.sleep(60000);
            } catch (InterruptedException e) {}
            
            for (; retry > 0; retry--) {
                InetAddress address = InetAddress.getByName(config.getIp());
                recover = address.isReachable(3000);
                if (recover) {
                    try {
                        Thread.sleep(25000);
                        if (!address.isReachable(3000)) {
                            recover = false;
                        } else {
                            break;
                        }
                    } catch (Exception ex) {
                        // Any failure during the confirmation wait or recheck, interrupts
                        // included, simply moves on to the next check.
                        recover = false;
                    }
                }
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                }
            }

            // retry reaches 0 only when every check failed, because the break leaves it above
            // zero. Either way the command ends with 0.
            if (retry == 0) {
                MOut.G(this).println("BMC IP is unavailable currently. Please check after 2 minutes later");
            } else {
                MOut.G(this).println("Done");
                printTimeString("\nUpdate Time", System.currentTimeMillis() - start);
            }
            this.statusCode = 0;
            return;
        } else {
            printFailMessage(result, bc.getResponseString());
            MOut.G(this).println("Failed");
            this.statusCode = 149;
        }
    }

    public void printUsage() {
        MOut.G(this).println("Usage: redfish firmwareInventory install <Target> <Action>");
        MOut.G(this).println("Target:");
        MOut.G(this).println("        BMC");
        MOut.G(this).println("        BIOS");
        MOut.G(this).println("Action:");
        MOut.G(this).println("        0: Recover");
        MOut.G(this).println("        1: UpdateGolden");
    }

    /**
     * Days and hours are computed, but only the minutes within the hour and the seconds are
     * printed. For example, 185000 ms prints 'Update Time: 3 min 5 sec(s)' after the blank line
     * from the label's leading newline. A zero interval prints nothing.
     */
    public void printTimeString(String label, long diffMillis) {
        if (diffMillis == 0) {
            return;    // nothing to report for an empty interval
        }
        long diffDays = diffMillis / (24 * 60 * 60 * 1000);
        long leftHours = diffMillis % (24 * 60 * 60 * 1000) / (60 * 60 * 1000);
        long leftMins = diffMillis % (24 * 60 * 60 * 1000) % (60 * 60 * 1000) / (60 * 1000);
        long leftSecs = diffMillis % (24 * 60 * 60 * 1000) % (60 * 60 * 1000) % (60 * 1000) / (1000);

        MOut.G(this).println(label + ": " + leftMins + " min " + leftSecs + " sec(s)");
    }
}
