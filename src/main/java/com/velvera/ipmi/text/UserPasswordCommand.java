/*
 * Sets a user's password by ID. preValidate requires exactly an ID and a password and stores both
 * in fields. runCommand sends them through an IPMI messaging command bound to the current
 * interface and reports either Done or the failure message with status 149.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.MessageCenter;

public class UserPasswordCommand extends SuperBladeCommand {
    byte userID;
    String password;

    public boolean preValidate() {
        String usage = "Usage: user setpwd <user id> <password>";

        if (super.getParameters() == null || super.getParameters().length != 2) {
            MOut.G(this).println(usage);
            return false;
        } else {
            try {
                userID = Byte.parseByte(super.getParameters()[0]);

                // IDs outside 1 to 16 are refused. Values beyond the byte range, such as 200, fail
                // inside parseByte and get the same out-of-range message.
                if (userID < 1 || userID > 16) {
                    MOut.G(this).println("user id is out of range");
                    MOut.G(this).println(usage);
                    return false;
                }
            } catch (NumberFormatException ex) {
                MOut.G(this).println("user id is out of range");
                MOut.G(this).println(usage);
                return false;
            }

            password = super.getParameters()[1];
            // Both bounds are inclusive, so passwords of exactly PASSWORD_LENGTH_MIN or
            // PASSWORD_LENGTH_MAX characters pass.
            if (!(UserAccountHelper.PASSWORD_LENGTH_MIN <= password.length() && password.length() <= UserAccountHelper.PASSWORD_LENGTH_MAX)) {
                MOut.G(this).println("Invalid Password\n(Password must be " + UserAccountHelper.PASSWORD_LENGTH_MIN + " ~ " + 
                        UserAccountHelper.PASSWORD_LENGTH_MAX + " characters)");  
                MOut.G(this).println(usage);
                return false;
            }
        }

        return true;
    }

    public void runCommand() throws Exception {
        // When the lockdown check returns true, the command stops before contacting the interface
        // and leaves statusCode unchanged.
        if (this.checkIfSystemLockdown())
            return ;

        IPMIMessagingCommand ipmiMessagingCommand = new IPMIMessagingCommand(null);
        ipmiMessagingCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());

        if (!ipmiMessagingCommand.setUserPasswordByID(userID, password)) {
            // The shared MessageCenter's current message is printed before the generic failure
            // line.
            MOut.G(this).println(MessageCenter.getInstance().getMessage());
            MOut.G(this).println("Set user password failed");  
            statusCode = 149;
            return ;
        }

        MOut.G(this).println("Done");
        statusCode = 0;
    }



}
