/*
 * Base class for the MicroBlade text commands. execute runs a fixed sequence: check that the
 * target's GUID belongs to a MicroCMM variant, run the subclass's preValidate, and open a session
 * whose interface is attached to ipmiMicroBladeOEMCommand. It then calls runCommand and finally
 * closes the session unless a subclass set isSessionClosed. Each failing step sets its own
 * statusCode and stops. GlobalDefine.PAUSE_DEBUG is set to true during setup and cleared while
 * runCommand runs.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.GlobalDefine;
import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.IPMIMicroBladeOEMCommand;
import com.velvera.ipmi.ISessionController;
import com.velvera.ipmi.SessionControllerFactory;

/**
 * Microblade command class.
 * 
 *
 */
public abstract class MicroBladeCommand extends Command {
    /**
     * Null until execute has opened the session; subclasses use its interface inside runCommand.
     */
    protected IPMIMicroBladeOEMCommand ipmiMicroBladeOEMCommand = null;
    ISessionController sessionController = null;
    /**
     * Set by subclasses that close the session themselves, so that execute does not close it a
     * second time.
     */
    boolean isSessionClosed = false;

    /**
     * Executes the command.
     * 
     */
    @Override
    public void execute() throws Exception {
        GlobalDefine.PAUSE_DEBUG = true;
        // check the MicroCMM firstly
        if (!validateForCMM()) {
            // 153 means the target is not a MicroCMM device.
            statusCode = 153;
            return;
        }
        boolean b = preValidate();
        if (!b) {
            // 147 means the subclass's parameter check failed. Some subclasses also set it
            // themselves before returning false.
            statusCode = 147;
            return;
        }
		// Created with no interface; the factory call below attaches one.
		ipmiMicroBladeOEMCommand = new IPMIMicroBladeOEMCommand(null);
        try {
			sessionController = SessionControllerFactory
                    .createSessionControllerWithAutomaticllyCheckPrivilegeEx(
                            config, ipmiMicroBladeOEMCommand);
        } catch (IPMIException ex) {
            MOut.G(this).println(ex.getMessage());
            String message = ex.getMessage();
            // The status is chosen by the message text: "connect" gives 145 and "login" gives 146.
            // Any other message leaves statusCode as it was.
            if (message.indexOf("connect") != -1)
                statusCode = 145;
            else if (message.indexOf("login") != -1)
                statusCode = 146;
            return;
        }
        try {
            GlobalDefine.PAUSE_DEBUG = false;
            runCommand();
            // Not reached when runCommand throws. That path returns below, before the session is
            // closed.
            GlobalDefine.PAUSE_DEBUG = true;
        } catch (Exception e) {
            if (GlobalDefine.DEBUG_TRACE) {
                MOut.G(this).println("Exception:");
                e.printStackTrace();
            } else
                MOut.G(this).println("Exception:" + e.getMessage());
            // 148 marks any exception thrown from runCommand.
            statusCode = 148;
            return;
        }
        if (!isSessionClosed) {
            // The close result is assigned to b but is not checked.
            b = sessionController.closeSession();
        }
        GlobalDefine.PAUSE_DEBUG = false;
    }

    /**
     * Validates for the MicroCMM.
     * 
     * @return true, if successful
     */
    public boolean validateForCMM() {
        // The GUID is looked up by address before any session exists. Three GUID families are
        // accepted.
        byte[] guid = IPMIMessagingCommand
                .getSystemGUIDByIP(config.getIp());
        if (IPMIMessagingCommand.isMicroBladeCMMGUID(guid)
                || IPMIMessagingCommand
                        .isMicroBladeCMM64MBGUID(guid) ||IPMIMessagingCommand
                                .isMicroBladeCMMAST2600GUID(guid)) {
            return true;
        } else {
            MOut.G(this).println(
                    "This command only supports MicroCMM devices.");
            return false;
        }

    }

    /**
     * Closes the session if one exists.
     */
    public void closeSessionIfExist() {
        // Does not set isSessionClosed, so a later execute-style cleanup would still attempt a
        // close.
        if (sessionController != null) {
            sessionController.closeSession();
        }
    }

    /**
     * Creates a new session.
     */
    public void createSession() {
        try {
            // Repeats the session setup and status mapping used in execute. It reports failure
            // through statusCode rather than by throwing.
            sessionController = SessionControllerFactory
                    .createSessionControllerWithAutomaticllyCheckPrivilegeEx(
                            config, ipmiMicroBladeOEMCommand);
        } catch (IPMIException ex) {
            MOut.G(this).println(ex.getMessage());
            String message = ex.getMessage();
            if (message.indexOf("connect") != -1)
                statusCode = 145;
            else if (message.indexOf("login") != -1)
                statusCode = 146;
            return;
        }
    }

    /**
     * Pre validation, implemented by sub class.
     * 
     * @return true, if successful
     */
    public boolean preValidate() {
        // The default accepts any parameters.
        return true;
    }

    /**
     * Runs the command, implemented by sub class.
     * 
     * @throws Exception the exception
     */
    public abstract void runCommand() throws Exception;

}
