/*
 * Launches a separate JViewerSMC.jar viewer for the configured host, but only when the target's
 * system GUID passes isAMIGUID or isAMISIMBLGUID. runCommand runs a fixed chain of checks: device
 * support, then a graphical display, then the jar in the working directory. Any failed check sets
 * statusCode and returns. Otherwise it builds a java command line carrying the IP, user name and
 * password and starts it.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIMessagingCommand;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.IOException;

public class AMIX8KVMCommand extends SuperBladeCommand {

    public AMIX8KVMCommand() {
        isSupportBackgroundModeForTaskRunCommand = false;
    }

	@Override
	public void runCommand() throws Exception {
        
        //check AMI KVM support
        if (!isKVMSupported()) {
            printUnavailableMessage();
            statusCode = 153;
            return;
        }

        // The device check runs first, so an unsupported device gets 153 even on a headless host.
        boolean result = GraphicsEnvironment.isHeadless();

        if (result) { //headless
            MOut.G(this).print("No graphic environment here !");
            statusCode = 149;
            return;
        }

        //JViewerSMC.jar is existed?
        File f = new File("JViewerSMC.jar");
        if (!f.exists()) {
            MOut.G(this).println("Cannot find JViewerSMC.jar");
            statusCode = 149;
            return;
        }

        MOut.G(this).print("Starting JViewer Process...");

        //launch jviewer
        File jre = new File("jre");
        String[] execString;

        // A jre directory in the working directory selects the bundled runtime, with the path
        // style picked from os.name; otherwise java is found on the system PATH.
        if (jre.isDirectory()) { //bundled jre
            if (System.getProperty("os.name").indexOf("Windows") >= 0) {
                execString = new String[] {".\\jre\\bin\\java", "-jar", "JViewerSMC.jar", config.getIp(), config.getUserName(), config.getPassword()};
            } else {
                execString = new String[] {"./jre/bin/java", "-jar", "JViewerSMC.jar", config.getIp(), config.getUserName(), config.getPassword()};
            }
        } else { //system java
            execString = new String[] {"java", "-jar", "JViewerSMC.jar", config.getIp(), config.getUserName(), config.getPassword()};
        }

        try {
            // exec returns once the child starts and does not wait for the viewer, so Done only
            // means the process launched; an IOException here gives 149.
            Runtime.getRuntime().exec(execString);
        } catch (IOException ex) {
            statusCode = 149;
            MOut.G(this).println(" Failed");
            return;
        }

        statusCode = 0;
        MOut.G(this).println("Done");
        MOut.G(this).println("Please wait for JViewer window");
    }

    public boolean isKVMSupported() {
        byte[] guid;

        // The GUID is fetched fresh on each call; null gives false, as does a GUID that matches
        // neither check.
        guid = IPMIMessagingCommand.getSystemGUIDByIP(config.getIp());
        if (guid == null) { //can't be reachable
            return false;
        }

        if (IPMIMessagingCommand.isAMIGUID(guid))
        {
            return true;
        } else if (IPMIMessagingCommand.isAMISIMBLGUID(guid))
        {
            return true;
        } else {
            return false;
        }
    }

    public void printUnavailableMessage() {
        MOut.G(this).println("This function is unavailable for this device.");
    }
}
