/*
 * Starts an ISO deployment on every present blade whose SIM card detect pin is set, and only from
 * the master CMM. preValidate requires the first parameter to name an existing file. runCommand
 * logs into the blade system, asks each qualifying blade over IPMB for its LAN IP, and builds a
 * LAN config using the CMM's username and password. It then registers a DeployTarget with the
 * singleton DeployManager and runs its task on a new thread. Tasks run asynchronously, and
 * progress is checked later with "deploy status".
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMB;
import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMIInterfaceConfig;
import com.velvera.ipmi.IPMILanCommand;
import com.velvera.ipmi.blade.BladeEntity;
import com.velvera.ipmi.blade.BladeSystemEntity;
import com.velvera.ipmi.text.deploy.DeployManager;
import com.velvera.ipmi.text.deploy.DeployTarget;

import java.io.File;

public class DeployAllCommand extends SuperBladeCommand {

    /**
     * Filled in by preValidate and handed to each deploy task that runCommand creates.
     */
    String isoFilename = "";

    public DeployAllCommand() {
        // default : master check must be run first
        super.setMasterCheckingRequired(true);
    }

    @Override
    public boolean preValidate() {
        // detect iso file name
        if (parameters == null) {
            MOut.G(this).println("ISO filename needed");
            return false;
        }

        // Only the first parameter is used; any extra parameters are ignored.
        isoFilename = parameters[0];

        File file = new File(isoFilename);

        // isFile is false both for a missing path and for a directory.
        if (!file.isFile()) {
            MOut.G(this).println("ISO filename is not exist");
            return false;
        }

        return true;
    }

    @Override
    public void runCommand() throws Exception {
        // Status 150 is set on a slave CMM, and no blade is queried.
        if (!isMaster) {
            printSlaveCMMUnavailableMessage();
			statusCode = 150;
            return;
        }

        // get Blade list
        MOut.G(this).println("Collecting information for all blades ...");
        BladeSystemEntity bladeSystem = new BladeSystemEntity(config);
        bladeSystem.setEnableAllQuery(false);
        bladeSystem.setIsQueryBladeEntity(true);
        bladeSystem.getData();

        // Status 146 is set on a failed login, and no blade is contacted.
        if (!bladeSystem.isLoginSuccessful) {
            MOut.G(this).println("Login error!");
            statusCode = 146;
            return;
        }

        // get IP and start task!
        for (int i = 0; i < bladeSystem.getBlades().length; i++) {
            String ip = null;
            BladeEntity bladeEntity = bladeSystem.getBlades()[i];

            // skip slots without a blade
            if (bladeEntity.getPresent() == 0) {
                continue;
            }

            // Blades without the detect pin keep a null IP and are skipped silently. Normal
            // function is turned off, with a 500 ms pause, around each IPMB IP query.
            if (bladeEntity.isSimCardDetectPin()) {
                ipmiCMMOEMCommand.setEnabledNormalFunction(false);
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                }

                ip = getSIMBLIP(i);

                ipmiCMMOEMCommand.setEnabledNormalFunction(true);

                if (ip != null) {
                    // Printed without a newline, so the task-start result finishes the same output
                    // line.
                    MOut.G(this).print("Blade " + (i + 1) + ", IP =" + ip);
                }

            }

            if (ip != null) {
                String username = config.getUserName();
                String password = config.getPassword();

                IPMIInterfaceConfig lanConfig = new IPMIInterfaceConfig();
                lanConfig.setUserName(username);
                lanConfig.setPassword(password);
                lanConfig.setIp(ip);

                // Targets are keyed by IP, so a blade that already has a registered deploy task is
                // not started again.
                if (DeployManager.getInstance().getDeployTargets().containsKey(ip)) {
                    MOut.G(this).println(", The deploy task of IP:" + ip + " already running");
                } else {
                    try {
                        DeployTarget dTarget = DeployManager.getInstance().createDeployTarget(lanConfig, "Blade " + (i + 1));
                        dTarget.getDeployTask().setIsoFilename(this.isoFilename);
                        // The thread is not joined, so runCommand returns while deployments are
                        // still running.
                        Thread t = new Thread(dTarget.deployTask);
                        t.start();

                        MOut.G(this).println(", Task started.");

                    } catch (IPMIException e) {
                        MOut.G(this).println(", Unable to start Task (" + e.getMessage() + ")");
                    }
                }
            }
        }

        // Restores normal function after the loop as well, covering the case where the last blade
        // handled was skipped.
        ipmiCMMOEMCommand.setEnabledNormalFunction(true);

        // The hint is printed whenever any target is registered, including targets left from
        // earlier runs.
        if (DeployManager.getInstance().getDeployTargets().size() != 0) {
            MOut.G(this).println("Using \"deploy status\" command to check deploy status");
        }

    }

    /**
     * Blade index i maps to IPMB channel i + 1, so slot 0 is channel 1. An IPMB interface wrapping
     * the CMM's interface is installed on a new IPMILanCommand so that getIP reaches the blade.
     * Returns null without a session controller or when the blade reports no IP.
     */
    public String getSIMBLIP(int i) {
        String ip = null;
        // ask the blade on IPMB channel i + 1 for its IP

        IPMILanCommand ipmiLanCommand = new IPMILanCommand(null);
        ipmiLanCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());

        IPMB ipmb = new IPMB(ipmiLanCommand.getIPMIInterface());

        ipmb.setIpmbType(1);

        ipmiLanCommand.setIPMIInterface(ipmb);

        ipmb.setChannel((byte) (i + 1));

        if (sessionController != null) {
            ip = ipmiLanCommand.getIP();

            if (ip != null) {
                return ip;
            }
        }else{
            return null;
        }
        return null;
    }

}
