/*
 * Checks, blade by blade, whether a deployment could log in, without starting any deployment. It
 * uses the same master-CMM check, blade selection and IPMB IP lookup as deploy-all. For each IP
 * found it opens a test session with the CMM's credentials, closes it and prints whether login
 * worked. Nothing is registered with DeployManager.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMB;
import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMIInterfaceConfig;
import com.velvera.ipmi.IPMILanCommand;
import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.ISessionController;
import com.velvera.ipmi.SessionControllerFactory;
import com.velvera.ipmi.blade.BladeEntity;
import com.velvera.ipmi.blade.BladeSystemEntity;

public class DeployCheckCommand extends SuperBladeCommand {

    String isoFilename = "";

    public DeployCheckCommand() {
        // default : master check must be run first
        super.setMasterCheckingRequired(true);
    }

    @Override
    public boolean preValidate() {
        // No parameters are needed, so validation always passes.
        return true;
    }

    @Override
    public void runCommand() throws Exception {
        if (!isMaster) {
            printSlaveCMMUnavailableMessage();
			statusCode = 150;
            return;
        }

        // get Blade list then check each login
        MOut.G(this).println("Collecting information for all blades ...");
        BladeSystemEntity bladeSystem = new BladeSystemEntity(config);
        bladeSystem.setEnableAllQuery(false);
        bladeSystem.setIsQueryBladeEntity(true);
        bladeSystem.getData();

        // Status 146 is set on a failed login to the blade system, and no blade is checked.
        if (!bladeSystem.isLoginSuccessful) {
            MOut.G(this).println("Login error!");
            statusCode = 146;
            return;
        }

        // display IP and try to login!
        for (int i = 0; i < bladeSystem.getBlades().length; i++) {
            String ip = null;
            BladeEntity bladeEntity = bladeSystem.getBlades()[i];

            // skip slots without a blade
            if (bladeEntity.getPresent() == 0) {
                continue;
            }

            // Normal function is turned off, with a 500 ms pause, only around the IPMB IP query
            // for each blade that has the detect pin.
            if (bladeEntity.isSimCardDetectPin()) {
                ipmiCMMOEMCommand.setEnabledNormalFunction(false);
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                }

                ip = getSIMBLIP(i);

                ipmiCMMOEMCommand.setEnabledNormalFunction(true);

                // A blade with the pin but no IP gets its own "IP = NONE" line. Blades without the
                // pin print nothing at all.
                if(ip == null){
                    MOut.G(this).println("Blade " + (i + 1) + ", IP = NONE");
                } else {
                    // No newline here, because the login result finishes this line.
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

                boolean result = checkLogin(lanConfig);

                if(result){
                    MOut.G(this).println(", Test login OK");

                } else {

                    MOut.G(this).println(", Test login failed");
                }
            }
        }

        ipmiCMMOEMCommand.setEnabledNormalFunction(true);

    }

    /**
     * Blade index i maps to IPMB channel i + 1. An IPMB wrapper around the CMM's interface is
     * installed on a new IPMILanCommand so that getIP reaches the blade. Returns null without a
     * session controller or when no IP comes back.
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


    /**
     * Login counts as successful only when a session controller is created and the messaging
     * command ends up with an interface. Any IPMIException is not caught here or in runCommand, so
     * it stops the check of the remaining blades.
     */
    public boolean checkLogin(IPMIInterfaceConfig lanConfig) throws IPMIException{
        boolean login = false;

        IPMIMessagingCommand ipmiMessagingCommand = new IPMIMessagingCommand(null);

        ISessionController sessionController = SessionControllerFactory.createSessionControllerWithAutomaticllyCheckPrivilege(lanConfig, ipmiMessagingCommand);


        if(sessionController != null && ipmiMessagingCommand.getIPMIInterface() != null){

            login = true;

        }

        // The session is closed whenever one was opened, so a successful test leaves no session on
        // the blade.
        if(sessionController != null){
            sessionController.closeSession();
        }

        return login;
    }
}
