/*
 * Base for commands whose work is a series of Redfish calls made through a SessionLoginClient.
 * execute() runs the preValidate hook, builds the client, calls the subclass's runCommand(), and
 * closes the client's session whether or not runCommand threw, reporting failure through
 * statusCode. Helpers let a subclass refuse to act while IPMI system lockdown is on, and print the
 * extended error info of a 4xx response.
 */
package com.velvera.redfish;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.ISessionController;
import com.velvera.ipmi.SessionControllerFactory;
import com.velvera.ipmi.SystemLockdownCommand;
import com.velvera.ipmi.text.Command;
import com.velvera.ipmi.text.MOut;

/**
 *  RedfishTokenCommand extends Command, which means you can use MOut to print messages. After runCommand() is executed, the session is closed; on failure the status code is changed.
 *
*/
public abstract class RedfishTokenCommand extends Command {

    /**
     * Created anew in each execute() just before runCommand, so subclasses can rely on it only
     * inside runCommand.
     */
    protected SessionLoginClient sessionLoginClient;

    /**
     * Hook for subclasses; the default accepts every call.
     */
    public boolean preValidate() {
        return true;
    }

    /*
    * Subclasses of RedfishTokenCommand must implement this method and send all requests except session creation
    */
    public abstract void runCommand() throws Exception;

    /**
     * Set by checkIfSystemLockdown, which closes it on each path where the session was opened.
     */
    protected ISessionController sessionController = null;
    @Override
    public void execute() throws Exception {
        if(!preValidate()) {
            // Returns before any client is created, so there is no session to close.
            statusCode = 147;
            return;
        }

        sessionLoginClient = new SessionLoginClient(config);
        try {
            runCommand();
        } catch (Exception ex) {
            // Any exception from runCommand, not only a connection error, is reported this way and
            // sets status 145.
            MOut.G(this).println("Cannot connect to " + RedfishHttpUtils.getUrlIP(config.getIp()));
            statusCode = 145;
        } finally {
            sessionLoginClient.closeSession();
        }
    }

    public boolean checkIfSystemLockdown() {
        SystemLockdownCommand systemLockdownCommand = new SystemLockdownCommand(null);

        try {
            sessionController = SessionControllerFactory.createSessionControllerWithAutomaticllyCheckPrivilegeEx(
                    config, systemLockdownCommand);
        } catch (IPMIException ex) {
            // A failure to open the IPMI session is treated as not locked, so the caller goes
            // ahead.
            return false;
        }

        if (systemLockdownCommand.isSystemLocked()) {
            MOut.G(this).println("System is in lock down mode. This action is forbidden.");
            sessionController.closeSession();
            statusCode = 156;
            return true;
        }

        sessionController.closeSession();
        return false;
    }
    
    public void printFailMessage(int result, String responseString){
    	
        // Only 4xx bodies are parsed; a 4xx body without an ExtendedInfo array prints nothing, and
        // a body that is not JSON falls back to the completion-code line.
        if (400 <= result && result < 500) {

            ObjectMapper mapper = new ObjectMapper();

            try {
                JsonNode node = mapper.readTree(responseString);

                JsonNode error = node.path("error");
                JsonNode extendInfo = error.path("@Message.ExtendedInfo");

                if(extendInfo.isArray()) {
                    for(JsonNode l: extendInfo) {
                        JsonNode messageArgs = l.path("MessageArgs");
                        // findPath searches the entry and everything nested in it for the first
                        // Message field, whereas path only checks the direct child.
                        JsonNode message = l.findPath("Message");

                        MOut.G(this).println("Error: " + message.asText());

                        if(messageArgs.isArray()) {
                            for(JsonNode m: messageArgs) {
                                MOut.G(this).println("Error Argument: " + m.asText());
                            }
                        }
                    }

                }
            } catch(Exception e1) {
                MOut.G(this).println("...Failed upload file, completion code " + result);
            }
        } else {
            MOut.G(this).println("...Failed upload file, completion code " + result);
        }
    }
}
