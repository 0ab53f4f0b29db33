/*
 * Prints a table of the chassis management modules (CMMs), shows which one is being managed, and
 * lists their IP addresses. The path depends on the GUID read from the configured IP. A GUID that
 * passes any of the three MicroBlade checks builds the table from one CMM2CMMInfo query, and that
 * path returns before the isMaster check runs. Any other GUID needs isMaster, then loads only CMM
 * module data through BladeSystemEntity and formats it from there. statusCode ends at 0 on
 * success, 150 in the slave case and 146 on login failure.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.IPMIMicroBladeOEMCommand;
import com.velvera.ipmi.blade.BladeSystemEntity;
import com.velvera.ipmi.blade.CMMModuleEntity;
import com.velvera.ipmi.microblade.CMM2CMMInfo;

public class AllCMMStatusCommand extends SuperBladeCommand {
    public AllCMMStatusCommand() {
        super.setMasterCheckingRequired(true);
    }

    @Override
    public void runCommand() throws Exception {
        byte[] guid = IPMIMessagingCommand.getSystemGUIDByIP(config.getIp());

        if (IPMIMessagingCommand.isMicroBladeCMMGUID(guid) || 
        		IPMIMessagingCommand.isMicroBladeCMM64MBGUID(guid) ||
        		IPMIMessagingCommand.isMicroBladeCMMAST2600GUID(guid)) {
            // The new OEM command is given the interface already held by ipmiCMMOEMCommand before
            // any query is made through it.
            IPMIMicroBladeOEMCommand ipmiMicroBladeOEMCommand = new IPMIMicroBladeOEMCommand(null);
            ipmiMicroBladeOEMCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());

            CMM2CMMInfo cmm2cmmInfo = ipmiMicroBladeOEMCommand.getCMM2CMMInfo();

            // The local CMM always counts as one, and a present peer makes it two, giving the
            // heading "CMM Module(2/2)".
            int cmmCount = 1;

            if(cmm2cmmInfo.isOtherCMMPresent()) {
                cmmCount++;
            }

            StringBuffer sb = new StringBuffer();

            sb.append("CMM Module(" + cmmCount + "/2)\n");
            sb.append("----------------\n");

            // Each column is left-justified and padded to a fixed width, so the header renders as
            // " CMM   | M/S    | Status  ".
            String formatHeaderTemplate = " %-5s | %-6s | %-8s\n";

            sb.append(String.format(formatHeaderTemplate, "CMM", "M/S", "Status"));
            sb.append(String.format(formatHeaderTemplate, "---", "---", "------"));

            String index = "CMM 1";
            String master = cmm2cmmInfo.isMaster() ? "Master" : "Slave";
            String status = "OK";

            sb.append(String.format(formatHeaderTemplate, index, master, status));

            if(cmmCount > 1) {
                index = "CMM 2";
                // The peer's role is always the opposite of the local one. Its status reads Err
                // when it is present but not alive, while the local row is fixed at OK.
                master = cmm2cmmInfo.isMaster() ? "Slave" : "Master";
                status = (cmm2cmmInfo.isOtherCMMAlive()) ? "OK" : "Err";
                sb.append(String.format(formatHeaderTemplate, index, master, status));
            }

            MOut.G(this).println(sb.toString());

            int masterDevice = 1;

            // Reports CMM 2 only when the local CMM is slave and the peer is present and alive;
            // every other case prints CMM 1.
            if(!cmm2cmmInfo.isMaster() && cmm2cmmInfo.isOtherCMMPresent() && cmm2cmmInfo.isOtherCMMAlive()) {
                masterDevice = 2;
            }

            MOut.G(this).println("CMM " + masterDevice + " is being managed now");

            MOut.G(this).println("");
            MOut.G(this).println("CMM IP address:");
            MOut.G(this).println("---------------");

            MOut.G(this).println("CMM 1 IP: " + config.getIp());

            statusCode = 0;

            return;
        }

        if (!isMaster) {
             printSlaveCMMUnavailableMessage();
             statusCode = 150;
             return;
        }

        BladeSystemEntity bladeSystem = new BladeSystemEntity(config);

        bladeSystem.setEnableAllQuery(false);
        bladeSystem.setIsQueryCMMModuleEntity(true);

        bladeSystem.getData();

        if (!bladeSystem.isLoginSuccessful) {
            MOut.G(this).println("Login error!");
            statusCode = 146;
            return;
        }

        MOut.G(this).println(bladeSystem.toCMMFormatedString());

        // Keeps the index of the last connected module. If none is connected, nothing is printed
        // here and currentCMM stays 0.
        int currentCMM = 0;
        for (int i = 0; i < bladeSystem.getCmmModules().length; i++) {
            if (bladeSystem.getCmmModules()[i].isConnected()) {
                MOut.G(this).println("CMM " + (i + 1) + " is being managed now");
                currentCMM = i;
            }
        }

        MOut.G(this).println("");
        MOut.G(this).println("CMM IP address:");
        MOut.G(this).println("---------------");

        // Indexes 0 and 1 are read directly, so getCmmModules() must hold at least two entries at
        // this point.
        CMMModuleEntity cmm1 = bladeSystem.getCmmModules()[0];
        CMMModuleEntity cmm2 = bladeSystem.getCmmModules()[1];

        String otherCMMIP = ipmiCMMOEMCommand.getCMMOtherIP();

        // The configured IP belongs to the managed CMM and the peer IP to the other one. With
        // currentCMM 1, CMM 1 shows otherCMMIP and CMM 2 shows config.getIp(). A slot whose
        // getPresent() is 0 gets no line.
        if (currentCMM == 0) {
            if (cmm1.getPresent() > 0)
                MOut.G(this).println("CMM 1 IP: " + config.getIp());
            if (cmm2.getPresent() > 0)
                MOut.G(this).println("CMM 2 IP: " + otherCMMIP);
        } else {
            if (cmm1.getPresent() > 0)
                MOut.G(this).println("CMM 1 IP: " + otherCMMIP);
            if (cmm2.getPresent() > 0)
                MOut.G(this).println("CMM 2 IP: " + config.getIp());
        }

        statusCode = 0;
    }
}
