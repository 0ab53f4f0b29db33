/*
 * Launches a separate JViewerX9.jar viewer for the configured host once the target's GUID passes
 * isAMIX9GUID or isAMIAspeedGUID. The checks run in a fixed order: device support, then a
 * graphical display, then the jar in the working directory. Each failure sets statusCode and
 * stops. The java command line carries the IP, user name and password, and exec does not wait for
 * the viewer to exit.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIMessagingCommand;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.IOException;

public class AMIX9KVMCommand extends SuperBladeCommand {

    public AMIX9KVMCommand() {
        isSupportBackgroundModeForTaskRunCommand = false;
    }

	@Override
	public void runCommand() throws Exception {
        
        //check AMI X9 KVM support
        if (!isAMIX9Supported()) {
            printUnavailableMessage();
            statusCode = 153;
            return;
        }

        boolean result = GraphicsEnvironment.isHeadless();

        if (result) { //headless
            MOut.G(this).print("No graphic environment here !");
            statusCode = 149;
            return;
        }

        //JViewerX9.jar is existed?
        File f = new File("JViewerX9.jar");
        if (!f.exists()) {
            MOut.G(this).println("Cannot find JViewerX9.jar");
            statusCode = 149;
            return;
        }

        MOut.G(this).print("Starting JViewer (X9) Process...");

        //launch jviewer
        File jre = new File("jre");
        String[] execString;

        if (jre.isDirectory()) { //bundled jre
            if (System.getProperty("os.name").indexOf("Windows") >= 0) {
                // -Djava.library.path=. lets the viewer load native libraries from the working
                // directory; only this flag and the jar name differ from the X8 launcher.
                execString = new String[] {".\\jre\\bin\\java", "-Djava.library.path=.", "-jar", "JViewerX9.jar", config.getIp(), config.getUserName(), config.getPassword()};
            } else {
                execString = new String[] {"./jre/bin/java", "-Djava.library.path=.", "-jar", "JViewerX9.jar", config.getIp(), config.getUserName(), config.getPassword()};
            }
        } else { //system java
            execString = new String[] {"java", "-Djava.library.path=.", "-jar", "JViewerX9.jar", config.getIp(), config.getUserName(), config.getPassword()};
        }

        try {
            Runtime.getRuntime().exec(execString);
        } catch (IOException ex) {
            // An IOException means the java binary could not be started and gives 149; once the
            // process has started the command reports 0.
            statusCode = 149;
            MOut.G(this).println(" Failed");
            return;
        }

        statusCode = 0;
        MOut.G(this).println("Done");
        MOut.G(this).println("Please wait for JViewer (X9) window");
    }

    public void printUnavailableMessage() {
        MOut.G(this).println("This function is unavailable for this device.");
    }

    public boolean isAMIX9Supported() {
        // The result starts false and only a matching GUID sets it true, so null and unrecognised
        // GUIDs both give false.
        boolean result = false;
        byte[] guid;

        guid = IPMIMessagingCommand.getSystemGUIDByIP(config.getIp());
        if (guid == null) { //can't reach to the cmm
            result = false;
        } else if (IPMIMessagingCommand.isAMIX9GUID(guid) || IPMIMessagingCommand.isAMIAspeedGUID(guid)) {
            result = true;
        }

        return result;
    }
}
