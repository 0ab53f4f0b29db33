/*
 * Base for commands that call the management controller: subclasses implement runCommand, and
 * execute gates it on preValidate, turns any exception into a connection message with status 145,
 * and then closes sessionController if one was set. printFailMessage reads the error JSON's
 * extended info to report 4xx failures. checkIfSystemLockdown opens a session to query lockdown
 * state. statusCodeHandler runs a callback on a 200 to 210 status and otherwise prints the failure
 * and returns 149.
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

import org.apache.http.HttpStatus;

public abstract class RedfishCommand extends Command {
    /**
     * Assigned by checkIfSystemLockdown and closed again at the end of execute when non-null.
     */
    protected ISessionController sessionController = null;

    public boolean preValidate() {
        // Subclasses override this to return false, which makes execute set 147 and skip
        // runCommand.
        return true;
    }

    public abstract void runCommand() throws Exception;

    /**
     * Action that statusCodeHandler runs only on a success status.
     */
    public interface HTTP_CALLBACK{
        void action() throws Exception;
    }

    @Override
    public void execute() throws Exception {
        if (!preValidate()) {
            this.statusCode = 147;
            return;
        }
        try {
            runCommand();
        }
        catch(Exception ex){
            // Every exception from runCommand, not only network errors, is reported as a
            // connection failure.
            MOut.G(this).println("Cannot connect to " + RedfishHttpUtils.getUrlIP(this.config.getIp()));
            this.statusCode = 145;
        }

        if (this.sessionController != null) {
            this.sessionController.closeSession(); }
    }

    /**
     * Try to parse JSON string to extract the error message when error status code has been received
     * @param result
     * @param responseString
     */
    public void printFailMessage(int result, String responseString) {
        // 404 is checked before the general 4xx branch.
        if (result == 404) {
            MOut.G(this).println("404...Failed to execute command. Index or action not found.");
        } else if ((result >= 400) && (result < 500)) {
            ObjectMapper mapper = new ObjectMapper();
            try {
                JsonNode node = mapper.readTree(responseString);
                JsonNode error = node.path("error");
                JsonNode extendInfo = error.path("@Message.ExtendedInfo");

                if (extendInfo.isArray()) {
                    for (JsonNode l : extendInfo) {
                        JsonNode messageArgs = l.path("MessageArgs");
                        // findPath searches the entry recursively for a Message field, whereas
                        // MessageArgs must be a direct child.
                        JsonNode message = l.findPath("Message");
                        MOut.G(this).println("Error: " + message.asText());

                        if (messageArgs.isArray()) {
                            for (JsonNode m : messageArgs) {
                                MOut.G(this).println("Error  Argument: " + m.asText());
                            }
                        }

                    }
                }
            } catch (Exception e) {
                // A body that is not valid JSON falls back to the generic line with the status
                // code.
                MOut.G(this).println("...Failed to execute command, completion code " + result);
            }
        } else {
            MOut.G(this).println("...Failed to execute command, completion code " + result);
        }
    }

    /**
     * check system is in lock down mode
     * @return true if the system is locked down, false otherwise or if the session cannot be created
     */
    public boolean checkIfSystemLockdown() {
        SystemLockdownCommand systemLockdownCommand = new SystemLockdownCommand(null);
        try {
            // Any IPMIException while creating the session makes the check report the system as
            // not locked.
            this.sessionController = SessionControllerFactory.createSessionControllerWithAutomaticllyCheckPrivilegeEx(this.config, systemLockdownCommand);
        } catch (IPMIException ex) {
            return false;
        }

        if (systemLockdownCommand.isSystemLocked()) {
            MOut.G(this).println("System is in lock down mode. This action is forbidden.");
            // The session is closed on both paths before returning.
            this.sessionController.closeSession();
            this.statusCode = 156;
            return true;
        }

        this.sessionController.closeSession();
        return false;
    }

    public int statusCodeHandler(HTTP_CALLBACK callback, int httpStatusCode, String responseStr) throws Exception {
        // Example: 204 runs the callback and returns 0; 404 prints the 404 message plus "Failed"
        // and returns 149.
        if (httpStatusCode >= HttpStatus.SC_OK && httpStatusCode <= 210) {
            callback.action();
            return 0;
        } else {
            printFailMessage(httpStatusCode, responseStr);
            MOut.G(this).println("Failed");
            return 149;
        }
    }
}
