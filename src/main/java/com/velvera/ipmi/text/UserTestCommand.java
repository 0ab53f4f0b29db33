/*
 * Tests a user name and password by opening a separate session to the same IP with those
 * credentials. preValidate stores the two parameters after length checks. runCommand builds a
 * fresh IPMIInterfaceConfig and asks SessionControllerFactory for a session controller. It then
 * reports pass with the privilege read back from that config, or failed, and closes any controller
 * it received.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIInterfaceConfig;
import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.ISessionController;
import com.velvera.ipmi.SessionControllerFactory;

public class UserTestCommand extends SuperBladeCommand {
    String username;
    String password;

    public boolean preValidate() {
        String usage = "Usage: user test <user name> <password>";

        if (super.getParameters() == null || super.getParameters().length!= 2) {
            MOut.G(this).println(usage);
            return false;
        } else {
            username = super.getParameters()[0];

            // Names up to 20 characters pass, and an empty name is not rejected here.
            if (username.length() > 20) {
                MOut.G(this).println("username should less then 20 characters");  
                MOut.G(this).println(usage);
                return false;
            }
            
            password = super.getParameters()[1];
            // Only an upper bound applies here, so short or empty passwords can still be tested.
            if (password.length() > UserAccountHelper.PASSWORD_LENGTH_MAX) {
                MOut.G(this).println("password should less then " + UserAccountHelper.PASSWORD_LENGTH_MAX + " characters");  
                MOut.G(this).println(usage);
                return false;
            }
        }
        
        return true;
    }

    public void runCommand() throws Exception {
        IPMIMessagingCommand ipmiMessagingCommand = new IPMIMessagingCommand(null);
        ipmiMessagingCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());
 
        IPMIMessagingCommand testIPMIMessagingCommand = new IPMIMessagingCommand(null);
        // Only the IP is copied from the caller's config; the credentials come from the
        // parameters.
        IPMIInterfaceConfig testConfig = new IPMIInterfaceConfig();
        testConfig.setIp(config.getIp());

        testConfig.setUserName(username);
        testConfig.setPassword(password);

        ISessionController sessionController = SessionControllerFactory.createSessionControllerWithAutomaticllyCheckPrivilege(testConfig, testIPMIMessagingCommand);
        
        // A pass requires both a controller and an interface on the test command.
        if (sessionController != null && testIPMIMessagingCommand.getIPMIInterface() != null) {
            MOut.G(this).println("pass");
            // The privilege is read from testConfig after the factory call, not from the caller's
            // config.
            MOut.G(this).println("privilege: " + getPriviledgeString(testConfig.getPrivilege()));

            statusCode = 0;
        } else {
            MOut.G(this).println("failed");
            statusCode = 149;
        }

        // Closed whether or not the test passed, so a controller obtained for the test is not left
        // open when the interface check fails.
        if (sessionController != null) {
            sessionController.closeSession();
        }
    }

    /**
     * Codes outside 1 to 4, including 15, print as an empty string.
     */
    private String getPriviledgeString(int p) {
        switch (p) {
            case 1:
                return "Callback";
            case 2:
                return "User";
            case 3:
                return "Operator";
            case 4:
                return "Administrator";
            default:
                return "";
        }
    }
}
