/*
 * Starts the MicroBlade KVM viewer as a separate Java process for the chassis at the configured
 * address, passing the configured user name and password as arguments. It first reads the system
 * GUID and refuses devices that are not MicroBlade CMMs. statusCode ends as 153 for a refused
 * device, 149 for a launch failure, and 0 once the launch call returns.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIMessagingCommand;

import dyorgio.runtime.run.as.root.RootExecutor;
import dyorgio.runtime.run.as.root.UserCanceledException;

import java.io.File;

public class MicrobladeKVMCommand extends SuperBladeCommand {

    @Override
    public void runCommand() throws Exception {
        byte[] guid = IPMIMessagingCommand.getSystemGUIDByIP(config.getIp());
        if (!IPMIMessagingCommand.isMicroBladeCMMGUID(guid)) {
            MOut.G(this).println("Not supported device.");
            statusCode = 153;
            return;
        }

        String id = config.getUserName();
        String pw = config.getPassword();
        String javaCmd;
        
        // A jre directory in the working directory is preferred over the java found on the path,
        // using the path separators of the running OS.
        File jre = new File("jre");
        if(jre.isDirectory()) {
            if(System.getProperty("os.name").indexOf("Windows") >= 0) {
                javaCmd = ".\\jre\\bin\\java";
            }
            else {
                javaCmd = "./jre/bin/java";
            }
        }
        else {
            javaCmd = "java";
        }
        String[] execArgs = new String[] {javaCmd, "-Djava.library.path=.", "-jar", "MicroBladeKVM.jar", config.getIp(), id, pw};

        try {
            // On Windows the launch runs elevated in another process. Errors from exec inside that
            // process are printed there and never reach the catch blocks below. Declining the
            // elevation prompt raises UserCanceledException.
            if(System.getProperty("os.name").indexOf("Windows") >= 0) {
                final String[] executeArgs = execArgs;
                RootExecutor rootExecutor = new RootExecutor();
                rootExecutor.run(() -> {        //Execute code as super user, this code will run in another process
                    try {
                        Runtime.getRuntime().exec(executeArgs);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                });
            }
            else {
                Runtime.getRuntime().exec(execArgs);
            }
        } catch (UserCanceledException e) {
            MOut.G(this).println("Please accept the UAC of java or run as administrator to launch SMCIPMITool.");
            statusCode = 149;
            return;
        } catch (Exception e) {
            statusCode = 149;
            MOut.G(this).println(e.getMessage());
            return;
        }

        // 0 means the process was started; the launcher does not wait for it to finish.
        statusCode = 0;
    }
    
}
