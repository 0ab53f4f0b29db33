/*
 * Starts a KVM console client jar for the configured host, either directly against the BMC or
 * through a locally started stunnel tunnel. runCommand reads the target's system GUID to choose
 * the vmType passed to the client and to reject unsupported devices. It then asks the BMC for a
 * stunnel version through getPort(0x0F). A positive version leads to building StunnelParameters,
 * starting the tunnel and calling the list-based startKVM; otherwise a port is read and the
 * string-based startKVM runs. Both startKVM variants write credentials and ports to a temp file,
 * launch the jar as a separate process and set statusCode themselves.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.IPMIOEMPortServiceCommand;
import com.velvera.ipmi.IPMISELCommand;
import com.velvera.ipmi.stunnel.StunnelParameterBuilder;
import com.velvera.ipmi.stunnel.StunnelParameters;
import com.velvera.ipmi.stunnel.StunnelUtility;

import dyorgio.runtime.out.process.RunnableSerializable;
import dyorgio.runtime.run.as.root.RootExecutor;
import dyorgio.runtime.run.as.root.UserCanceledException;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Serializable;
import java.util.List;

import tw.com.obterel.bean.InfoRepository;
import tw.com.obterel.vstorage.VirtualStorage;

public class ATENKVMCommand extends SuperBladeCommand {

    public ATENKVMCommand() {
        isSupportBackgroundModeForTaskRunCommand = false;
    }
    /**
     * Set from the first command parameter in runCommand and read only by the list-based startKVM,
     * where true skips RootExecutor on Windows.
     */
    boolean isSkipElevate = false;

    @Override
    public void runCommand() throws Exception {
        //do not run any command and return

        if (checkIfSystemLockdown()) {
            return;
        }

        //Force config and start stunnel, patch
        boolean isForceStunnelVer11 = false;

        // Only the first parameter is examined, trimmed and case-insensitive, so "-SKIPELEVATE "
        // also matches.
        if (parameters != null && parameters.length > 0 && "-skipElevate".equalsIgnoreCase(parameters[0].trim())) {
            isSkipElevate = true;
        }

        //launch iKVM
        int vmType = 0;
        String ip = config.getIp();
        byte[] guid = IPMIMessagingCommand.getSystemGUIDByIP(config.getIp());

        // OpenBMC GUIDs are rejected with 153 here, before the general support check, which would
        // report 156.
        if (IPMIMessagingCommand.isOpenBMC(guid)) //OpenBMC
        {
            MOut.G(this).println("This device does not support this command.");
            statusCode = 153;
            return;
        }

        // Of these checks, only isATENGUID, isMicroBladeNodeGUID and isATENSuperBladeGUID are
        // absent from the rejection list in isATENKVMSupported. A device that passes that check
        // therefore runs with vmType 2 only if it matches one of those three; any other supported
        // GUID keeps vmType 0.
        if (IPMIMessagingCommand.isATENGUID(guid)
                || IPMIMessagingCommand.isMicroBladeNodeGUID(guid)
                || IPMIMessagingCommand.isATENSuperBladeGUID(guid)
                || IPMIMessagingCommand.isCMMGUID(guid)
                || IPMIMessagingCommand.isSIMBL(guid)
                || IPMIMessagingCommand.isPepperconGUID(guid)
                || IPMIMessagingCommand.isPepperconNoneKVMGUID(guid)
                || IPMIMessagingCommand.isOSAGUID(guid)
                || IPMIMessagingCommand.isAMIGUID(guid)
                || IPMIMessagingCommand.isAMISIMBLGUID(guid)
                || IPMIMessagingCommand.isAMIX9GUID(guid)
                || IPMIMessagingCommand.isAMIAspeedGUID(guid)
                || IPMIMessagingCommand.isMicroBladeCMMGUID(guid)
                || IPMIMessagingCommand.isMicroBladeCMM64MBGUID(guid)
                || IPMIMessagingCommand.isCB3GUID(guid)
                || IPMIMessagingCommand.isRenesasATENGUID(guid)) {
            vmType = 2;
        }

        // isATENKVMSupported fetches the GUID again instead of reusing guid.
        if (!isATENKVMSupported()) {
            printUnavailableMessage();

            statusCode = 156;

            return;
        }

        boolean result = GraphicsEnvironment.isHeadless();
        if (result) { //headless
            MOut.G(this).println("No graphic environment here !");
            statusCode = 149;
            return;
        }

        IPMIOEMPortServiceCommand ipmiOEMPortServiceCommand = new IPMIOEMPortServiceCommand(null);
        // The port queries below use the IPMI interface already held by ipmiCMMOEMCommand.
        ipmiOEMPortServiceCommand.setIPMIInterface(this.ipmiCMMOEMCommand.getIPMIInterface());
        int stunnelVer = 0;
        // Any failure is swallowed and leaves stunnelVer at 0, which sends the launch down the
        // direct path.
        try {
            stunnelVer = ipmiOEMPortServiceCommand.getPort((byte) 0xF);
        } catch (Exception e) {
        }

        if (isForceStunnelVer11 || stunnelVer > 0) {
            //Check BMC time
            IPMISELCommand ipmiSELCommand = new IPMISELCommand(null);
            ipmiSELCommand.setIPMIInterface(this.ipmiCMMOEMCommand.getIPMIInterface());
            String selTime = ipmiSELCommand.getSELTimeWithFormat();

            // This runs before the remap of version 13 to 11, so it sees the version the BMC
            // reported. An exception from it is not caught here and leaves runCommand.
            StunnelUtility.validateSELwithCertifcateTime(selTime, stunnelVer);

            // This local shadows the parameters field that holds the command arguments, so within
            // this block parameters means the StunnelParameters.
            StunnelParameters parameters = null;
            if (isForceStunnelVer11) {
                stunnelVer = 11;
            }
            // From here on, version 13 is treated exactly as 11, including the choice of
            // iKVM_ssl.jar in startKVM.
            if (stunnelVer == 13) {
                stunnelVer = 11;
            }
            MOut.G(this).println("This device support stunnel.");
            try {
                parameters = StunnelParameterBuilder.run(stunnelVer, ip, ipmiOEMPortServiceCommand, guid, config.getUserName(), config.getPassword());

                if (parameters == null) {
                    statusCode = 149;
                    return;
                }

                // If the returned user already has a connected KVM session, the command stops with
                // 149.
                if (parameters.getUser() != null && parameters.getUser().isKVMSessionConnected()) {
                    statusCode = 149;
                    return;
                }

            } catch (Exception e) {
                MOut.G(this).println(e.getMessage());
                statusCode = 149;
                return;
            }

            //config and start stunnel
            try {

                // For version 5 the tunnel is started and the user is validated through
                // VirtualStorage on the first tunnel port and the default VM port. If validation
                // fails, the tunnel is stopped through its folder and the parameters are rebuilt
                // and restarted as version 11. startKVM then receives 11 and picks iKVM_ssl.jar.
                if (stunnelVer == 5) {
                    StunnelUtility.configAndStartStunnel(parameters, this.ipmiCMMOEMCommand.getIPMIInterface(), parameters.getCAMode());

                    InfoRepository infoRepository = InfoRepository.createInfoRepository(parameters.getStunnelIP(), config.getUserName(), config.getPassword(), parameters.getSturnnlPortList().get(0), InfoRepository.DEFAULT_VM_PORT);

                    if (VirtualStorage.loadLibraryAndValidateUser(stunnelVer, infoRepository) == false) {
                        StunnelUtility.stopStunnel(parameters.getStunnelFolder());

                        stunnelVer = 11;
                        parameters = StunnelParameterBuilder.run(stunnelVer, ip, ipmiOEMPortServiceCommand, guid, config.getUserName(), config.getPassword());
                        StunnelUtility.configAndStartStunnel(parameters, this.ipmiCMMOEMCommand.getIPMIInterface(), parameters.getCAMode());
                    }

                } else {
                    StunnelUtility.configAndStartStunnel(parameters, this.ipmiCMMOEMCommand.getIPMIInterface(), parameters.getCAMode());
                }
            } catch (Exception e) {
                // Any failure while building, starting or validating the tunnel, including the
                // version 11 retry, ends with 149.
                MOut.G(this).println("Config stunnel or start stunnel fail ");
                statusCode = 149;
                return;
            }

            try {

                String userName = config.getUserName();
                String password = config.getPassword();

                // Credentials from the tunnel parameters' user, when there is one, replace the
                // configured ones for the client.
                if (parameters.getUser() != null) {
                    userName = parameters.getUser().getUsername();
                    password = parameters.getUser().getPassword();
                }

                // The client is pointed at the stunnel IP and ports, not the BMC. BMCIP is passed
                // separately and names the temp file.
                this.startKVM(vmType, parameters.getSturnnlPortList(), parameters.getStunnelIP(), userName, password, parameters.getBMCIP(), parameters.getStunnelFolder(), stunnelVer);

            } catch (Exception e) {
                // Exceptions that escape startKVM, such as one from an empty port list, set 149
                // here; launch failures inside startKVM set statusCode there.
                e.printStackTrace();
                statusCode = 149;
                return;
            }
        } else {

            // This default is kept only when getPort(2) throws an IPMIException; other exception
            // types propagate out of runCommand.
            String port = "5900";

            try {
                port = String.valueOf(ipmiOEMPortServiceCommand.getPort((byte) 2));
            } catch (IPMIException e) {
            }

            ip = config.getIp();

            startKVM(vmType, port, ip, config.getUserName(), config.getPassword());
        }

    }

    public void printUnavailableMessage() {
        MOut.G(this).println("This function is unavailable for this device.");
    }

    public boolean isATENKVMSupported() {
        // The result starts true, and only a null GUID or a match on any listed check turns it
        // false, so an unrecognised GUID counts as supported.
        boolean result = true;

        byte[] guid;

        guid = IPMIMessagingCommand.getSystemGUIDByIP(config.getIp());
        if (guid == null) { //can't reach to the cmm
            result = false;
        } else if (IPMIMessagingCommand.isCMMGUID(guid)
                || IPMIMessagingCommand.isSIMBL(guid)
                || IPMIMessagingCommand.isPepperconGUID(guid)
                || IPMIMessagingCommand.isPepperconNoneKVMGUID(guid)
                || IPMIMessagingCommand.isOSAGUID(guid)
                || IPMIMessagingCommand.isAMIGUID(guid)
                || IPMIMessagingCommand.isAMISIMBLGUID(guid)
                || IPMIMessagingCommand.isAMIX9GUID(guid)
                || IPMIMessagingCommand.isAMIAspeedGUID(guid)
                || IPMIMessagingCommand.isMicroBladeCMMGUID(guid)
                || IPMIMessagingCommand.isMicroBladeCMM64MBGUID(guid)
                || IPMIMessagingCommand.isCB3GUID(guid)
                || IPMIMessagingCommand.isRenesasATENGUID(guid)) {
            result = false;
        }

        return result;
    }

    /**
     * Direct launch without a tunnel. A failure writing the temp file is ignored and the launch
     * still goes ahead.
     */
    public void startKVM(int vmType, String port, String ip, String id, String pw) {

        String[] execString;

        MOut.G(this).print("Starting iKVM Process...");

        File jre = new File("jre");

        try {
            String tmpPath = StunnelUtility.getTmpDir();
            // The file name is tmpPath, then ip, then ".temp", with no separator added between
            // tmpPath and ip.
            FileWriter fw = new FileWriter(tmpPath + ip + ".temp");
            fw.write("ID: " + id + "\n");
            fw.write("Password: " + pw + "\n");
            fw.write("Port: " + port + "\n");
            fw.write("Vm: " + vmType + "\n");
            fw.close();
        } catch (IOException e) {
        }

        if (jre.isDirectory()) { //bundled jre

            if (System.getProperty("os.name").indexOf("Windows") >= 0) {
                // Only the Windows command line carries the id, password, port, the fixed 623 and
                // vmType. Elsewhere the client gets just ip, "0", "0" and --FR, so those values
                // reach it only through the temp file.
                execString = new String[] {".\\jre\\bin\\java", "-Djava.library.path=.", "-jar", "iKVM.jar", ip, id, pw, "null", port, "623", String.valueOf(vmType), "0"};
            } else {
                execString = new String[] {"./jre/bin/java", "-Djava.library.path=.", "-jar", "iKVM.jar", ip, "0", "0", "--FR"};
            }
        } else { //system java
            if (System.getProperty("os.name").indexOf("Windows") >= 0) {
                execString = new String[] {"java", "-Djava.library.path=.", "-jar", "iKVM.jar", ip, id, pw, "null", port, "623", String.valueOf(vmType), "0"};
            } else {
                execString = new String[] {"java", "-Djava.library.path=.", "-jar", "iKVM.jar", ip, "0", "0", "--FR"};
            }
        }
        try {

            Runtime.getRuntime().exec(execString);
        } catch (IOException ex) {
            MOut.G(this).println(" Failed " + ex);
            statusCode = 149;
            return;
        }

        MOut.G(this).println("Done");
        MOut.G(this).println("Please wait for iKVM window");

        statusCode = 0;
    }

    /**
     * Tunnel launch. portList must be non-empty: element 0 is the KVM port and element 1, when
     * present, is the VM port, else DEFAULT_VM_PORT is used. Versions 9 and up use iKVM_ssl.jar,
     * so 11 (including a remapped 13) gets it and 5 gets iKVM.jar.
     */
    public void startKVM(int vmType, List<Integer> portList, String ip, String id, String pw, String BMCIP, String stunnleFolder, int stunnelVer) {
        String kvmJar = "iKVM.jar";
        if (stunnelVer >= 9) {
            kvmJar = "iKVM_ssl.jar";
        }

        // A missing jar in the working directory gives 149 before the temp file or any process is
        // touched.
        File f = new File(kvmJar);
        if (!f.exists()) {
            MOut.G(this).println("Cannot find " + kvmJar);
            statusCode = 149;
            return;
        }

        String[] execString;

        MOut.G(this).print("Starting iKVM Process...");

        File jre = new File("jre");

        execString = new String[0];

        int vmPort = InfoRepository.DEFAULT_VM_PORT;

        if (portList.size() > 1) {
            vmPort = portList.get(1);
        }

        try {
            String tmpPath = StunnelUtility.getTmpDir();
            // This temp file is named after BMCIP, not the tunnel ip, and adds Vm_port and Version
            // lines. A write failure sets 149 but the launch continues, and a later successful
            // launch overwrites it with 0.
            FileWriter fw = new FileWriter(tmpPath + BMCIP + ".temp");
            fw.write("ID: " + id + "\n");
            fw.write("Password: " + pw + "\n");
            fw.write("Port: " + portList.get(0) + "\n");
            fw.write("Vm: " + vmType + "\n");
            fw.write("Vm_port: " + vmPort + "\n");
            fw.write("Version: " + stunnelVer + "\n");
            fw.close();
        } catch (IOException e) {
            statusCode = 149;
        }

        if (jre.isDirectory()) { //bundled jre

            if (System.getProperty("os.name").indexOf("Windows") >= 0) {
                // The BMCIP, stunnel folder and version values are appended straight onto their
                // flags with no space between. The non-Windows form drops the credentials, ports
                // and version and passes --FR instead.
                execString = new String[] {".\\jre\\bin\\java", "-Djava.library.path=.", "-jar", kvmJar, ip, id, pw, "null", String.valueOf(portList.get(0)), String.valueOf(vmPort), String.valueOf(vmType), "0", "--BMCIP" + BMCIP, "--stunnelFolder-" + stunnleFolder, "--stunnelVer-" + stunnelVer};
            } else {
                execString = new String[] {"./jre/bin/java", "-Djava.library.path=.", "-jar", kvmJar, ip, "0", "0", "--FR", "--BMCIP" + BMCIP, "--stunnelFolder-" + stunnleFolder};
            }

        } else { //system java

            if (System.getProperty("os.name").indexOf("Windows") >= 0) {
                execString = new String[] {"java", "-Djava.library.path=.", "-jar", kvmJar, ip, id, pw, "null", String.valueOf(portList.get(0)), String.valueOf(vmPort), String.valueOf(vmType), "0", "--BMCIP" + BMCIP, "--stunnelFolder-" + stunnleFolder, "--stunnelVer-" + stunnelVer};
            } else {
                execString = new String[] {"java", "-Djava.library.path=.", "-jar", kvmJar, ip, "0", "0", "--FR", "--BMCIP" + BMCIP, "--stunnelFolder-" + stunnleFolder};
            }
        }
        try {
            // On Windows, unless -skipElevate was given, the launch goes through RootExecutor. The
            // intersection cast makes the lambda Serializable, as RootExecutor.run requires. An
            // exception inside the lambda is only printed there, so the command still reports Done
            // and 0.
            if (System.getProperty("os.name").indexOf("Windows") >= 0 && isSkipElevate == false) {

                final String[] executeString = execString;
                RootExecutor rootExecutor = new RootExecutor(new String[0]);
                rootExecutor.run((RunnableSerializable & Serializable) () -> {
                    try {
                        Runtime.getRuntime().exec(executeString);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });

            } else {
                Runtime.getRuntime().exec(execString);
            }

        } catch (UserCanceledException e) {
            // Declining the elevation prompt ends with 149 and a hint to run as administrator.
            MOut.G(this).println("Please accept the UAC of java or run as administrator to launch " + SuperBladeTool.softwareName + ".");
            statusCode = 149;
            return;
        } catch (Exception e) {
            statusCode = 149;
            MOut.G(this).println(e.getMessage());
            return;
        }

        MOut.G(this).println("Done");
        MOut.G(this).println("Please wait for iKVM window");

        statusCode = 0;
    }
}
