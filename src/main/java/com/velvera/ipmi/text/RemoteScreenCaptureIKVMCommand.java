/*
 * Takes a remote screenshot of a node's console by starting sc.jar as a separate Java process,
 * passing it the node address, the credentials and an optional image file name. runCommand first
 * stops on locked-down, unsupported or unlicensed systems. It then asks the node over IPMI for a
 * stunnel version. A positive version sends the capture through a locally started stunnel using
 * the nine-argument startRemoteScreenCapture; otherwise the six-argument overload connects
 * straight to the KVM port. Both overloads build the process arguments with buildScCommand and
 * report results only through statusCode and MOut output.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.IPMIOEMPortServiceCommand;
import com.velvera.ipmi.IPMISELCommand;
import com.velvera.ipmi.stunnel.StunnelParameterBuilder;
import com.velvera.ipmi.stunnel.StunnelParameters;
import com.velvera.ipmi.stunnel.StunnelUtility;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import tw.com.obterel.bean.InfoRepository;
import tw.com.obterel.vstorage.VirtualStorage;

public class RemoteScreenCaptureIKVMCommand extends SuperBladeCommand {

    @Override
    public void runCommand() throws Exception {


        // Set by an "ssl" argument; once set, stunnel version 11 is used whatever version the node
        // reports.
        boolean isForceStunnelVer11 = false;

        if (checkIfSystemLockdown()) {
            return;
        }
        // This GUID is only used for the OpenBMC check here; the stunnel path fetches it again
        // before building its parameters.
        byte[] guid = IPMIMessagingCommand.getSystemGUIDByIP(this.config.getIp());

        if (IPMIMessagingCommand.isOpenBMC(guid)) {
            MOut.G(this).println("This device does not support this command.");
            this.statusCode = 0x99;
            return;
        }
        if (!isATENKVMSupported()) {
            printUnavailableMessage();
            return;
        }
        if (checkIfSWProductKeyNotActivated()) {
            return;
        }

        // sc.jar must sit in the same directory as the jar holding this class; if it is missing
        // the command ends with 0x95 before any port query is made.
        String tempPath = getJarPath(getClass()) + File.separator;
        File tempFile = new File(tempPath + "sc.jar");
        if (!tempFile.exists()) {
            MOut.G(this).println("Cannot find sc.jar");
            this.statusCode = 0x95;
            return;
        }

        // Collects the extra sc.jar arguments as one space-separated string, which buildScCommand
        // splits again into separate process arguments.
        String filename = "";
        if (this.getParameters() != null) {


            for (int i = 0; i < this.getParameters().length; i++) {
                if ("ssl".equalsIgnoreCase(this.getParameters()[i])) {
                    isForceStunnelVer11 = true;

                   
                }
                // An argument ending in an all-lower or all-upper png/jpg replaces filename
                // outright with "--filename-<arg>", dropping anything collected from earlier
                // arguments.
                if (this.getParameters()[i].endsWith("png") || this.getParameters()[i].endsWith("jpg") || this.getParameters()[i].endsWith("PNG") || this.getParameters()[i].endsWith("JPG")) {

                    filename = "--filename-" + this.getParameters()[i];
                } else {
                    // Any other argument, "ssl" included, is appended after a space; a mixed-case
                    // extension is lowercased first, so "cap.Png" makes filename
                    // "--filename-cap.png cap.png".
                    String tempname = this.getParameters()[i];
                    if (validateFileExtensionName(tempname)) {
                        tempname = tempname.substring(0, tempname.length() - 3) + tempname.substring(tempname.length() - 3).toLowerCase();
                        filename = "--filename-" + tempname;
                    }
                    filename = filename + " " + tempname; // image filename
                }
            }
        }
        IPMIOEMPortServiceCommand ipmicmd = new IPMIOEMPortServiceCommand(null);
        ipmicmd.setIPMIInterface(this.ipmiCMMOEMCommand.getIPMIInterface());
        int stunnelVer = 0;
        try {
            // The port query with selector 15 is read as the stunnel version; if it throws, the
            // version stays 0 and the direct-connection branch is taken.
            stunnelVer = ipmicmd.getPort((byte) 15);
        } catch (Exception e) {
        }

        String ip = this.config.getIp();
        if (stunnelVer > 0) {
            IPMISELCommand selcmd = new IPMISELCommand(null);
            selcmd.setIPMIInterface(this.ipmiCMMOEMCommand.getIPMIInterface());
            // The BMC's SEL time is checked against the certificate time for this version before
            // any tunnel is set up; an exception from either call is not caught here and ends
            // runCommand.
            String bmcTime = selcmd.getSELTimeWithFormat();
                StunnelUtility.validateSELwithCertifcateTime(bmcTime, stunnelVer);

            // Version 13 is downgraded to 11, and the "ssl" argument forces 11 for every other
            // version too.
            if (isForceStunnelVer11) {
                stunnelVer = 11;
            }else{
             	if (stunnelVer == 13){
             	   stunnelVer = 11;
                }
            }
            MOut.G(this).println("This device support stunnel.");
            StunnelParameters params = null;
            try {
                // The builder needs the fresh GUID; a null result, or a returned user whose KVM
                // session is already connected, aborts with 0x95.
                guid = IPMIMessagingCommand.getSystemGUIDByIP(this.config.getIp());
                params = StunnelParameterBuilder.runByFunction(stunnelVer, ip, this.config.getUserName(), this.config.getPassword(), ipmicmd, guid, "sc");
                if (params == null) {
                    this.statusCode = 0x95;
                    return;
                } else if (params.getUser() != null && params.getUser().isKVMSessionConnected()) {
                    this.statusCode = 0x95;
                    return;
                }
            } catch (Exception e) {

                MOut.G(this).println(e.getMessage());
                this.statusCode = 0x95;
                return;
            }

            try {
                // For version 5 the tunnel is started and the login is checked through
                // VirtualStorage on the first tunnel port; on failure that tunnel is stopped,
                // rebuilt as version 11 without a GUID, and the capture proceeds as version 11.
                if (stunnelVer == 5) {
                    StunnelUtility.configAndStartStunnel(params, this.ipmiCMMOEMCommand.getIPMIInterface(), params.getCAMode());
                    InfoRepository info = InfoRepository.createInfoRepository(params.getStunnelIP(), this.config.getUserName(), this.config.getPassword(), params.getSturnnlPortList().get(0).intValue(), InfoRepository.DEFAULT_VM_PORT);
                    if (!VirtualStorage.loadLibraryAndValidateUser(stunnelVer, info)) {
                        StunnelUtility.stopStunnel(params.getStunnelFolder());
                        stunnelVer = 11;
                        params = StunnelParameterBuilder.runByFunction(stunnelVer, ip, this.config.getUserName(), this.config.getPassword(), ipmicmd, null, "sc");
                        StunnelUtility.configAndStartStunnel(params, this.ipmiCMMOEMCommand.getIPMIInterface(), params.getCAMode());
                    }
                } else {
                    StunnelUtility.configAndStartStunnel(params, this.ipmiCMMOEMCommand.getIPMIInterface(), params.getCAMode());
                }
                // Credentials supplied by the builder's user override the configured ones, so
                // sc.jar logs in with whatever the builder returned.
                String id = this.config.getUserName();
                String pw = this.config.getPassword();
                if (params.getUser() != null) {
                    id = params.getUser().getUsername();
                    pw = params.getUser().getPassword();
                }
                startRemoteScreenCapture(tempPath, params.getStunnelIP(), params.getSturnnlPort(), id, pw, filename, params.getStunnelFolder(), params.getBMCIP(), stunnelVer);
            } catch (Exception e) {
                MOut.G(this).println("Config stunnel or start stunnel fail");
                this.statusCode = 0x95;
            }

        } else {
            // Direct path: the KVM port comes from selector 2 and falls back to 5900 only when the
            // query throws IPMIException; other exception types leave runCommand.
            int port = 5900;
            try {
                port = ipmicmd.getPort((byte) 2);
            } catch (IPMIException e) {
                port = 5900;
            }
            startRemoteScreenCapture(tempPath, ip, this.config.getUserName(), this.config.getPassword(), filename, port);
        }
    }

    /**
     * Convenience overload that uses the default KVM port 5900.
     */
    public void startRemoteScreenCapture(String tempPath, String ip, String id, String pw, String filename) {
        startRemoteScreenCapture(tempPath, ip, id, pw, filename, 5900);
    }

    /**
     * Stunnel overload: runs sc.jar on a worker thread and waits at most 60 seconds for it;
     * statusCode is written from that worker thread.
     */
    public void startRemoteScreenCapture(final String tempPath, String ip, String port, String id, String pw, String filename, String stunnleFolder, String BMCIP, int stunnelVer) {
        String javaCmd;
        File file = new File("jre");
        String fsep = "/";

        // Uses ./jre/bin/java, with the OS path separator, when a "jre" directory exists in the
        // working directory; otherwise it uses "java" found on the PATH.
        if (file.isDirectory()) {
            String os = System.getProperty("os.name");

            if (os.indexOf("Windows") >= 0) {
                fsep = "\\";


                javaCmd = "." + fsep + "jre" + fsep + "bin" + fsep + "java";

            } else {

                javaCmd = "." + fsep + "jre" + fsep + "bin" + fsep + "java";
            }

        } else
            javaCmd = "java";

        try {
          
            // Options are joined without a separator after "--port", so port "5901" becomes
            // "--port5901"; the folder and version follow as "--stunnelFolder-<folder>" and
            // "--stunnelVer-<n>".
            List<String> exec = buildScCommand(javaCmd, ip, id, pw, filename, "--port" + port, "--stunnelFolder-" + stunnleFolder, "--stunnelVer-" + stunnelVer);

            Thread commandThread = new Thread(() -> {
                Process p = null;
                BufferedReader br = null;
                try {
                    ProcessBuilder pb = new ProcessBuilder(exec);
                    // Merging stderr into stdout lets one reader see every line in the order the
                    // process wrote it.
                    pb.redirectErrorStream(true);
                    p = pb.start();

                    InputStream stdin = p.getInputStream();
                    br = new BufferedReader(new InputStreamReader(stdin));
                    String line = null;


                    // Order of checks matters. "Buf"/"singal" lines are dropped first, and an
                    // XOpenDisplay line ends with a DISPLAY hint and 0x95. A fatal-error line
                    // stops reading but still falls through to the exit-code check. Lines
                    // containing "#" are skipped before the "Error" test, so "# Error" is not a
                    // failure. Any remaining line with "runImage" or "Error" ends with 0x95.
                    while ((line = br.readLine()) != null) {
                        if (line.indexOf("Buf") != -1 || line.indexOf("singal") != -1) {
                            continue;
                        }
                        if (line.indexOf("XOpenDisplay") != -1) {
                            MOut.G(this).println("If you are running rsc command via ssh, please have following setting");
                            MOut.G(this).println("export DISPLAY=:0.0");
                            this.statusCode = 0x95;
                            return;
                        }
                        if (line.indexOf("A fatal error has been detected") > -1 || line.indexOf("Failed to write core dump") > -1) {

                            MOut.G(this).println("iKVM No Signal");
                            break;
                        }
                        if (line.indexOf("#") > -1) {
                            continue;
                        }
                        if (line.indexOf("runImage") != -1 || line.indexOf("Error") != -1) {
                            this.statusCode = 0x95;
                            MOut.G(this).println("Get remote screenshot fail");
                            return;
                        }
                        MOut.G(this).println(line);
                    }
                    // Wait for the process to complete or timeout
                    try {
                        // After output ends the process gets 30 more seconds to exit; if it is
                        // still running it is destroyed.
                        if (!p.waitFor(30, TimeUnit.SECONDS)) {
                            p.destroy();
                        }
                    } catch (InterruptedException e) {
                        MOut.G(this).print("Timeout.");
                    }

                    // Check the exit value to determine success
                    if (p.exitValue() == 0) {
                        this.statusCode = 0x00;
                    } else {
                        this.statusCode = 0x95;
                    }
                } catch (IOException ex) {
                    MOut.G(this).println("Failed ");
                    this.statusCode = 0x95;
                } finally {
                    if (br != null) {
                        try {
                            br.close();
                        } catch (IOException ex) {
                            // Ignore
                        }
                    }
                    if (p != null) {
                        p.destroy();
                    }
                }
            });
          
            commandThread.start();
            try {
                // If the worker is still alive after 60 seconds, 0x95 is reported, but the thread
                // keeps running and can still overwrite statusCode later.
                commandThread.join(60000); // Wait for up to 60 seconds
                if (commandThread.isAlive()) {
                    MOut.G(this).println("Command execution timed out.");
                    this.statusCode = 0x95;
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            MOut.G(this).println(" Failed " + e);
            this.statusCode = 0x95;
        }
    }

    /**
     * Direct overload: runs on the calling thread with no timeout, and the sc.jar exit code
     * becomes statusCode unchanged.
     */
    public void startRemoteScreenCapture(String tempPath, String ip, String id, String pw, String filename, int port) {

        String javaCmd;
        File file = new File("jre");
        String fsep = "/";

        if (file.isDirectory()) {
            String os = System.getProperty("os.name");

            if (os.indexOf("Windows") >= 0) {
                fsep = "\\";
                javaCmd = "." + fsep + "jre" + fsep + "bin" + fsep + "java";
            } else {
                javaCmd = "." + fsep + "jre" + fsep + "bin" + fsep + "java";
            }

        } else
            javaCmd = "java";

        InputStream stdin = null;
        InputStreamReader isr = null;
        BufferedReader br = null;
        InputStream stderr = null;
        InputStreamReader isrerr = null;
        BufferedReader brerr = null;

        try {
            // The port is passed as "--kvmport<port>", e.g. "--kvmport5900".
            Process p = new ProcessBuilder(buildScCommand(javaCmd, ip, id, pw, filename, "--kvmport" + port)).start();
            stdin = p.getInputStream();
            isr = new InputStreamReader(stdin);
            br = new BufferedReader(isr);
            stderr = p.getErrorStream();
            isrerr = new InputStreamReader(stderr);
            brerr = new BufferedReader(isrerr);

            //start to read
            String line = null;
            // stdout is read to its end before stderr is examined; in stderr only an XOpenDisplay
            // line has an effect, and every other stderr line is discarded.
            while ((line = br.readLine()) != null) {
                if (line.indexOf("Buf") == -1 && line.indexOf("singal") == -1)
                    MOut.G(this).println(line);
            }

            while ((line = brerr.readLine()) != null) {
                if (line.indexOf("XOpenDisplay") != -1) {
                    MOut.G(this).println("If you are running rsc command via ssh, please have following setting");
                    MOut.G(this).println("export DISPLAY=:0.0");
                    this.statusCode = 0x95;
                    return;
                }
            }

            //handle exit status.
            int exitValue = p.waitFor();
            this.statusCode = exitValue;

        } catch (IOException ex) {
            MOut.G(this).println(" Failed");
            this.statusCode = 0x95;
        } catch (Exception e) {
            MOut.G(this).println(" Failed " + e);
            this.statusCode = 0x95;
        } finally {
            try {
                if (br != null)
                    br.close();
                if (brerr != null)
                    brerr.close();
            } catch (IOException e) {

            }
        }
    }

    public void printUnavailableMessage() {
        MOut.G(this).println("This function is unavailable for this device.");
    }

    /**
     * Fixed prefix "java -Djava.library.path=. -jar sc.jar ip id pw", with sc.jar resolved against
     * the working directory. filename is split on single spaces and blank pieces are dropped, so
     * "" adds nothing and "--filename-a.png a.png" adds two arguments; the options go last.
     */
    private static List<String> buildScCommand(String javaCmd, String ip, String id, String pw, String filename, String... options) {
        List<String> exec = new LinkedList<String>(Arrays.asList(javaCmd, "-Djava.library.path=.", "-jar", "sc.jar", ip, id, pw));
        for (String arg : filename.split(" ")) {
            if (!"".equals(arg.trim())) {
                exec.add(arg);
            }
        }
        exec.addAll(Arrays.asList(options));
        return exec;
    }

    /**
     * Returns false when the GUID lookup returns null or any of the listed GUID checks matches,
     * and true otherwise.
     */
    public boolean isATENKVMSupported() {
        boolean isATENKVMSupported = true;
        byte[] guid = IPMIMessagingCommand.getSystemGUIDByIP(this.config.getIp());
        if (guid == null) {
            isATENKVMSupported = false;
        } else if ((IPMIMessagingCommand.isCMMGUID(guid)) ||
            (IPMIMessagingCommand.isOfficeBladeCMMGUID(guid)) ||
            (IPMIMessagingCommand.isTwinBladeCMMGUID(guid)) ||
            (IPMIMessagingCommand.isNormalBladeCMMGUID(guid)) ||
            (IPMIMessagingCommand.isSIMBL(guid)) ||
            (IPMIMessagingCommand.isPepperconGUID(guid)) ||
            (IPMIMessagingCommand.isPepperconNoneKVMGUID(guid)) ||
            (IPMIMessagingCommand.isOSAGUID(guid)) ||
            (IPMIMessagingCommand.isAMIGUID(guid)) ||
            (IPMIMessagingCommand.isAMISIMBLGUID(guid)) ||
            (IPMIMessagingCommand.isAMIX9GUID(guid)) ||
            (IPMIMessagingCommand.isAMIAspeedGUID(guid)) ||
            (IPMIMessagingCommand.isMicroBladeCMMGUID(guid)) ||
            (IPMIMessagingCommand.isMicroBladeCMM64MBGUID(guid)) ||
            (IPMIMessagingCommand.isCB3GUID(guid)) ||
            (IPMIMessagingCommand.isAMIOnBoardGUID(guid)) ||
            (IPMIMessagingCommand.isAMIAddOnGUID(guid)) ||
            (IPMIMessagingCommand.isRenesasATENGUID(guid)) ||
            (IPMIMessagingCommand.isMicroBladeCMMAST2600GUID(guid))) {
            isATENKVMSupported = false;
        }
        return isATENKVMSupported;
    }

    /**
     * Computes HMAC-MD5 of the IP's bytes, keyed with today's local date as yyyyMMdd bytes, so the
     * result changes at local midnight. The MAC is returned as hex with no spaces, or "" if the
     * MAC could not be computed.
     */
    public static String getT(String nodeIP) {

        byte[] mac = null;

        Date thedate = Calendar.getInstance().getTime();
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd");
        String dateShortString = f.format(thedate);
        byte[] key = dateShortString.getBytes();

        byte[] plainText = nodeIP.getBytes();

        try {
            Mac hmacMD5 = Mac.getInstance("HmacMD5");
            SecretKey sks = new SecretKeySpec(key, "HmacMD5");
            hmacMD5.init(sks);
            mac = hmacMD5.doFinal(plainText);
        } catch (IllegalStateException | InvalidKeyException | NoSuchAlgorithmException e) {

        }
        if (mac != null) {
            return ByteUtility.bytesToHexNoSpace(mac);
        } else {
            return "";
        }

    }

    /**
     * True when the name ends in ".png" or ".jpg" in any letter case; \z anchors at the very end,
     * so "a.png.bak" and "a.png\n" do not match, and the dot is required, so "apng" does not match
     * either.
     */
    public boolean validateFileExtensionName(String filename) {

        Pattern rule1 = Pattern.compile("\\.(p|P)(n|N)(g|G)\\z");
        Pattern rule2 = Pattern.compile("\\.(j|J)(p|P)(g|G)\\z");
        if (rule1.matcher(filename).find()) {
            return true;
        } else if (rule2.matcher(filename).find()) {
            return true;
        }

        return false;
    }
}
