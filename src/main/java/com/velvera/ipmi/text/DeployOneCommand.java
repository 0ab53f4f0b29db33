/*
 * Starts an ISO deployment on the single server at the configured IP. preValidate requires the
 * first parameter to name an existing file. runCommand goes ahead only when the server's system
 * GUID passes one of four vendor checks; otherwise it prints the slave-CMM message and returns.
 * Only one task per IP is allowed at a time.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.text.deploy.DeployManager;
import com.velvera.ipmi.text.deploy.DeployTarget;

import java.io.File;

public class DeployOneCommand extends SuperBladeCommand {

    String isoFilename = "";

    public DeployOneCommand() {
        // default : master check must be run first
        super.setMasterCheckingRequired(true);
    }

    @Override
    public boolean preValidate() {
        // detect iso file name
        if (parameters == null)  {
            MOut.G(this).println("ISO filename needed");
            return false;
        }

        isoFilename = parameters[0];

        File file = new File(isoFilename);

        if (!file.isFile()) {
            MOut.G(this).println("ISO filename is not exist");
            return false;
        }

        return true;
    }

    @Override
    public void runCommand() throws Exception {
        boolean ifSupport = false;
        // The GUID is fetched by IP, separately from this command's own session.
        byte[] guid = IPMIMessagingCommand.getSystemGUIDByIP(config.getIp());
        if(IPMIMessagingCommand.isAMIGUID(guid) || IPMIMessagingCommand.isAMISIMBLGUID(guid)){
            ifSupport = true;
        }
        else if(IPMIMessagingCommand.isPepperconGUID(guid)||IPMIMessagingCommand.isSIMBL(guid)){
            ifSupport = true;
        }

        if(!ifSupport) {

            printSlaveCMMUnavailableMessage();

			return;
        }

        // Targets are keyed by IP, so an existing task blocks a new one until it is cleared with
        // "deploy clear".
        if (DeployManager.getInstance().getDeployTargets().containsKey(config.getIp())) {
            MOut.G(this).println("The deploy task of IP:" + config.getIp() + " is already running");
            MOut.G(this).println("Try \"deploy status\" command to check status");
            MOut.G(this).println("Try \"deply clear\" command to clear task");
            return;
        }

        DeployTarget dTarget = DeployManager.getInstance().createDeployTarget(config, "Server");
        dTarget.getDeployTask().setIsoFilename(this.isoFilename);
        // The task runs on its own thread, and the command returns immediately while the target
        // stays registered.
        Thread t = new Thread(dTarget.deployTask);
        t.start();

        MOut.G(this).println("Task started. Using \"deploy status\" command to check deploy status");
        MOut.G(this).println("Please execute \"deploy clear\" after task finished");

    }

}
