/*
 * Command-line entry point that turns the argument array into a connection configuration and a
 * parsed command, runs that command, and exits with its status code. main suppresses JVM
 * illegal-access warnings, builds the banner in the constructor, then calls execute. execute first
 * loads debug and RAKP flags from a properties file named after softwareName in the working
 * directory. It then picks a launch mode from the arguments, extracts the IP, username, password
 * and sub-arguments, validates or resolves the address, and fills an IPMIInterfaceConfig before
 * handing the sub-arguments to Parser. The static softwareName, softwareInfo and the GlobalDefine
 * flags are shared state, so the constructor and setMiscOption must run before the usage output
 * and parsing.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.ConfigAccessor;
import com.velvera.ipmi.GlobalDefine;
import com.velvera.ipmi.IPMIInterfaceConfig;
import com.velvera.ipmi.MessageCenter;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SuperBladeTool {

    public static String version = "2.30.1";
    public static String buildNo = "260611";
    public static String companyName = "Example Systems Corp.";
    /**
     * Also names the properties file read by setMiscOption, setSMCRAKP and setCipherSuite, so
     * reassigning it changes which file those methods read.
     */
    public static String softwareName = "SMCIPMITool";
    /**
     * Null until a SuperBladeTool is constructed; usage and ver print it as is.
     */
    public static String softwareInfo;
    public final static boolean DEBUG = false;

    /**
     * Chosen in execute: CREDENTIAL_FILE when any argument equals -filemode ignoring case,
     * STANDALONE when both -l and bladeLEDStatus appear anywhere (this wins even if -filemode is
     * also present), STANDARD otherwise.
     */
    public enum LaunchMode {
        STANDARD,
        CREDENTIAL_FILE,
        STANDALONE
    }

    /**
     * The banner is prefix + middle + suffix; with no GlobalDefine flag set it reads "SMC IPMI
     * Tool V<version>(Build <buildNo>) - <companyName>". The flags are tested in order and only
     * the first true one changes the parts.
     */
    public SuperBladeTool () {
        String prefixInfo = "SMC IPMI Tool";
        String middleInfo = " V" + version + "(Build " + buildNo + ")";
        String suffixInfo = " - " + companyName ;
        if (GlobalDefine.INTERNAL_VERSION) {
            middleInfo = " V" + version + "(Build " + buildNo + "_Production)";
        } else if (GlobalDefine.SCC_CHECKING_TOOL) {
            String checkingToolVersion = "1.2.0";
            prefixInfo = "SCCInspector";
            middleInfo = " V" + checkingToolVersion + "(Build " + buildNo + ")";
        } else if (GlobalDefine.COMPUWARE_PROJECT){
            // Reassigns the static name fields for the rest of the process, which also changes the
            // properties file name and the usage line.
            softwareName = "CPWIPMITool";
            companyName = "Northwind Labs Ltd.";
            prefixInfo = "CPW IPMI Tool";
            suffixInfo =  System.lineSeparator()+ "Copyright (C) 2004-2024 Northwind" + System.lineSeparator()
                    +"Labs Ltd. All rights reserved.";
        } else if (GlobalDefine.INTEL_PROJECT) {
            middleInfo = " V" + version + "(Build " + buildNo + "_INTEL_OEM)";

        }
        // Static, so each new instance overwrites the text for every caller.
        softwareInfo = prefixInfo + middleInfo + suffixInfo;
    }

    public static void main(String[] args) {
        // Runs before any other work; its failures are swallowed, so startup continues either way.
        disableAccessWarnings();
        SuperBladeTool smcIPMITool = new SuperBladeTool();
        // The process exit code is whatever execute returns, e.g. 182 for bad arguments.
        int status = smcIPMITool.execute(args);
        System.exit(status);
    }

    /**
     * Split command arguments and create Command object with Parser.parse().
     *
     * Support 1. standard mode
     *							<ip> <username> <password> <command>
     *
     *						 2. credential file mode
     *							-filemode <file> -i <ip> -c "<command>"
     *
     *						 3. standalone mode
     *							bladeLEDStatus together with the -l option
     *
     * @param args	Input command arguments.
     * @return	Status code
     */
    public int execute(String[] args) {
        // Loads debug level and flags into GlobalDefine first, so they are in effect during
        // parsing and command execution.
        setMiscOption();
        String ip = "";
        String username = null;
        String password = null;
        Parser parser = new Parser();
        String[] subArgs = null;
        String commandString = null;
        String fileName = null;
        UserInfo userInfo = null;
        LaunchMode launchMode = LaunchMode.STANDARD;


        // standard mode, credential file mode or standalone mode
        if (args.length > 0) {
            boolean hasStandaloneCondition1 = false ,hasStandaloneCondition2 = false;
            for (int i = 0; i < args.length; i++) {
                if ("-filemode".equalsIgnoreCase(args[i])){
                    launchMode = LaunchMode.CREDENTIAL_FILE;
                    // -filemode as the last argument has no file name after it, so usage is shown
                    // with status 182.
                    if (i == args.length - 1){
                        standardCLIUsage();
                        return 182;
                    }
                    fileName = args[i+1];
                    if (fileName != null) {
                        File file = new File(fileName.trim());
                        if (!file.exists()) {
                            MOut.G().println("File not found !");
                            return 182;
                        }
                        // Credentials come from the username and password keys of that file, not
                        // from the command line.
                        userInfo = setSecret(file);
                        username = userInfo.getUsername();
                        password = userInfo.getPassword();
                    }
                } else if ("-l".equalsIgnoreCase(args[i])) {
                    hasStandaloneCondition1 = true;
                } else {
                    if ("bladeLEDStatus".equalsIgnoreCase(args[i])) {
                        hasStandaloneCondition2 = true;
                    }
                }
            }
            if (hasStandaloneCondition1 && hasStandaloneCondition2) {
                launchMode = LaunchMode.STANDALONE;
            }

        }

        // Get IP, user name and password
        if (launchMode == LaunchMode.CREDENTIAL_FILE) {
            // Stopping at length - 1 guarantees each matched flag has a following value; a later
            // -i or -c overrides an earlier one. The -c value is split on whitespace, e.g. "ipmi
            // power status" becomes three sub-arguments.
            for (int i = 0; i < args.length - 1; i++) {
                if ("-i".equals(args[i].trim())) {
                    ip = args[i+1].trim();
                } else if ("-c".equals(args[i].trim())) {
                    commandString = args[i+1].trim();
                    subArgs = commandString.split("\\s+");
                }
            }
            // Checks run in order and only the first failing one prints its message; an IP of -c
            // or -f means -i was directly followed by another flag.
            boolean isShowUsage = false;
            if ("".equals(ip)){
                MOut.G().println("IP not found");
                isShowUsage = true;
            } else if ("-c".equals(ip) || "-f".equals(ip)) {
                MOut.G().println("Please fill " + "IP");
                isShowUsage = true;
            } else if (username == null || password == null || "".equals(username) || "".equals(password)){
                MOut.G().println("Please use -f < file> to set up username/password");
                isShowUsage = true;

            } else if (commandString == null || "".equals(commandString) ) {
                MOut.G().println("Command can't be empty");
                isShowUsage = true;
            }else if ("-i".equals(commandString) || "-f".equals(commandString)){
                MOut.G().println("Command can't be empty");
                isShowUsage = true;
            }

            if (isShowUsage) {
                standardCLIUsage();
                return 182;
            }
        } else if(launchMode == LaunchMode.STANDARD) {
            // Fixed positions: IP, user and password, then everything else as sub-arguments. "h u
            // p ipmi power status" gives subArgs {ipmi, power, status}; exactly three arguments
            // give an empty subArgs.
            if (args.length < 3) {
                // usage
                usage();
                return 182;
            }

            ip = args[0];
            username = args[1];
            password = args[2];

            subArgs = new String[args.length - 3];
            System.arraycopy(args,3,subArgs,0,subArgs.length);

        }
        else if (launchMode == LaunchMode.STANDALONE) {
            if (args.length < 3) {
                MOut.G().println("Too few arguments");
                return 182;
            }

            // set standalone object
            List<String> finalArgs = new ArrayList<>();
            List<String> options = new ArrayList<>();
            String command = null;

            // Reorders the arguments to command first, then options. Only the first non-option
            // argument is kept as the command; an option containing l, j, u or p takes the next
            // argument as its value. Example: "-l lanplus bladeLEDStatus" becomes {bladeLEDStatus,
            // -l, lanplus}.
            for (int i = 0; i < args.length; i++) {
                String arg = args[i];

                if (arg.startsWith("-")) {
                    options.add(arg);
                    // option followed by a value, e.g. -l lanplus
                    if ((arg.contains("l") || arg.contains("j") || arg.contains("u") || arg.contains("p")) && (i + 1) < args.length) {
                        i++;
                        options.add(args[i]);
                    }
                } else {
                    if (command == null) {
                        command = arg;
                    }
                }
            }
            // command first, then options
            finalArgs.add(command);
            finalArgs.addAll(options);

            subArgs = finalArgs.toArray(new String[0]);
        }


        IPMIInterfaceConfig config = new IPMIInterfaceConfig();
        // Standalone mode skips address checks and credentials entirely and leaves config
        // unfilled.
        if (launchMode != LaunchMode.STANDALONE) {
            // Only values that are neither IPv4 nor IPv6 literals go through name resolution, and
            // are replaced by the resolved numeric address; a lookup failure returns 181.
            if (!validateIP(ip) && !validateIPv6(ip)) {
                try {
                    InetAddress giriAddress = InetAddress.getByName(ip);
                    ip = giriAddress.getHostAddress();
                } catch (UnknownHostException e) {
                    MOut.G().println("IP or Domain name error !");
                    return 181;
                }
            }

            if (username.length() > UserAccountHelper.USERNANE_LENGTH_MAX) {
                MOut.G().println("Username cannot more than " + UserAccountHelper.USERNANE_LENGTH_MAX +" characters");
                return 182;
            }
            if (password.length() > UserAccountHelper.PASSWORD_LENGTH_MAX) {
                MOut.G().println("Password cannot more than " + UserAccountHelper.PASSWORD_LENGTH_MAX + " characters");
                return 182;
            }

            config.setIp(ip);
            config.setUserName(username);
            config.setPassword(password);
            // Runs after resolution, so the per-IP RAKP lookup uses the numeric address even when
            // a host name was given.
            setSMCRAKP(ip, config);
            setCipherSuite(config);
        }
        // reset observer for every execution
        MessageCenter.getInstance().deleteObservers();

        Command command = null;
        // An incomplete command is treated as success (0) and a null result as an internal error
        // (180).
        try {
            command = parser.parse(parser.argumentRoot, subArgs);
        }catch (CommandIncompleteException e) {
            return 0;
        }
        if (command == null) {
            return 180; // internal problem
        }
        // Standalone commands get no config and are switched to standalone mode; the cast requires
        // the parsed command to be a SuperBladeCommand.
        if(launchMode != LaunchMode.STANDALONE) {
            command.setConfig(config);
        }else {
            ((SuperBladeCommand)command).setStandaloneMode(true);
        }
        command.setOriginalParser(parser);
        // Exceptions are printed, not rethrown, so the returned status is whatever the command had
        // set before it failed.
        try {
            command.execute();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return command.getStatusCode();
    }

    public static void usage() {
        MOut.G().println("");
        MOut.G().println(softwareInfo);
        MOut.G().println("Usage:");
        MOut.G().println("      " + softwareName + " <IP> <username> <password> [commands ... ]");
    }

    public static void ver() {
        MOut.G().println(softwareInfo);
    }

    public static boolean validateIP(String ip) {
        // valid format: 4 segments of 1-3 digits, divided by 3 "."
        Pattern macPattern = Pattern.compile("\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}");
        Matcher m = macPattern.matcher(ip);
        return m.matches();
    }

    /**
     * Validates a IPv6 address. Returns true if valid.
     */
    public static boolean validateIPv6(String inet6Address) {
        // More than one "::" is rejected, since only one run of zero groups may be compressed.
        boolean containsCompressedZeroes = inet6Address.indexOf("::") > -1;
        if (containsCompressedZeroes && (inet6Address.indexOf("::") != inet6Address.lastIndexOf("::"))) {
            return false;
        }

        // A single leading or trailing colon is invalid; a doubled one is the compressed form.
        if (inet6Address.startsWith(":") && !inet6Address.startsWith("::") ||
                (inet6Address.endsWith(":") && !inet6Address.endsWith("::"))) {
            return false;
        }

        // String.split drops trailing empty strings, so "1::" splits to {1} and an empty chunk is
        // added back, while "::1" splits to {"", "", 1} and one leading empty is removed. Either
        // way the gap ends up as one empty chunk.
        Object[] octets = inet6Address.split(":");
        if (containsCompressedZeroes) {
            List octetList = new ArrayList(Arrays.asList(octets));
            if (inet6Address.endsWith("::")) {
                octetList.add("");
            } else if (inet6Address.startsWith("::") && !octetList.isEmpty()) {
                octetList.remove(0);
            }
            octets = octetList.toArray();
        }

        // At most eight groups; an IPv4 tail still counts as one element here.
        if (octets.length > 8) {
            return false;
        }

        int validOctets = 0;
        // A second empty chunk in a row means an extra colon, e.g. "1:::2", and is rejected.
        int emptyOctets = 0; // consecutive empty chunk

        for (int index = 0; index < octets.length; index++) {
            String octet = (String) octets[index];
            if (octet.length() == 0) {
                emptyOctets++;
                if (emptyOctets > 1) {
                    return false;
                }
            } else {
                emptyOctets = 0;
                // Is last chunk an IPv4 address?
                if (octet.indexOf(".") > -1) {
                    if (!inet6Address.endsWith(octet)) {
                        return false;
                    }
                    if (index > octets.length - 1 || index > 6) {
                        // IPv4 occupies last two octets
                        return false;
                    }
                    if (!validateIP(octet)) {
                        return false;
                    }
                    // The IPv4 tail stands for two 16-bit groups, hence the count of two.
                    validOctets += 2;
                    continue;
                }
                // At most four hex digits, so a parsed group stays within 0..0xffff; non-hex text
                // fails the parse.
                if(octet.length() > 4) {
                    return false;
                }
                int octetInt = 0;
                try {
                    octetInt = Integer.valueOf(octet, 16);
                }
                catch (NumberFormatException e) {
                    return false;
                }

                if (octetInt < 0 || octetInt > 0xffff) {
                    return false;
                }
            }
            validOctets++;
        }

        // Empty chunks also count toward validOctets. Without "::" the address needs all eight
        // groups, e.g. "1:2:3:4:5:6:7:8"; with it, fewer are accepted, e.g. "fe80::1" counts fe80,
        // the gap and 1 as three.
        if (validOctets < 8 && !containsCompressedZeroes) {
            return false;
        }
        return true;
    }

    /**
     * Adds a directory to ClassLoader's private static usr_paths array, the native-library search
     * path, by copying the array with the entry appended. A path already present is not added
     * twice. If the field is absent or inaccessible, the reflection exception becomes an
     * IOException.
     */
    public static void addDir(String s) throws IOException {
        try {
            Field field = ClassLoader.class.getDeclaredField("usr_paths");
            field.setAccessible(true);
            String[] paths = (String[]) field.get(null);
            for (int i = 0; i < paths.length; i++) {
                if (s.equals(paths[i])) {
                    return;
                }
            }
            String[] tmp = new String[paths.length + 1];
            System.arraycopy(paths, 0, tmp, 0, paths.length);
            tmp[paths.length] = s;
            field.set(null, tmp);
        } catch (IllegalAccessException e) {
            throw new IOException("Failed to get permissions to set library path");
        } catch (NoSuchFieldException e) {
            throw new IOException("Failed to get field handle to set library path");
        }
    }

    /**
     * A debug_level that does not parse falls back to 0. The two flags are only ever switched on
     * here; a value other than "on" leaves them as they were.
     */
    public static void setMiscOption() {
        ConfigAccessor ca = new ConfigAccessor(".", softwareName + ".properties");

        int debug_level = 0;
        try {
            debug_level = Integer.parseInt(ca.getProperty("debug_level"));
        } catch (NumberFormatException ex) {
            debug_level = 0;
        }
        GlobalDefine.SMCIPMITOOL_DEBUG_LEVEL = debug_level;


        String debug = ca.getProperty("debug_trace");
        if ("on".equals(debug)) {
            GlobalDefine.DEBUG_TRACE = true;
        }

        String oemRAKP = ca.getProperty("oem_rakp");
        if ("on".equals(oemRAKP)) {
            GlobalDefine.OEM_RAKP_FLAG = true;
        }
    }

    /**
     * A global oem_rakp=on keeps the flag set by setMiscOption. Otherwise smcrakp.properties
     * decides per address: a key equal to the IP with value "on" sets the global flag, anything
     * else clears it.
     */
    public static void setSMCRAKP(String ip, IPMIInterfaceConfig config) {
        ConfigAccessor ca = new ConfigAccessor(".", softwareName + ".properties");
        String oemRAKP = ca.getProperty("oem_rakp");
        if ("on".equals(oemRAKP)) {
            return;
        }

        ConfigAccessor rakp = new ConfigAccessor(".", "smcrakp.properties");
        String rakpOfIP = rakp.getProperty(ip);
        if ("on".equals(rakpOfIP)) {
            GlobalDefine.OEM_RAKP_FLAG = true;
        } else{
            GlobalDefine.OEM_RAKP_FLAG = false;
        }
    }

    /**
     * A parsed cipher_suite value is narrowed to a byte, e.g. 17 stays 17; a value that does not
     * parse leaves the config's cipher suite untouched.
     */
    public static void setCipherSuite(IPMIInterfaceConfig config) {
        ConfigAccessor ca = new ConfigAccessor(".", softwareName + ".properties");
        int cipher = 3;

        try {
            cipher = Integer.parseInt(ca.getProperty("cipher_suite"));
            config.setCipherSuiteID((byte)cipher);
        } catch (NumberFormatException e) {
            // no need
        }
    }

    /**
     * The file is opened by its absolute parent directory and name, so relative paths resolve
     * against the working directory. Any exception while reading prints a message and yields null.
     */
    public static UserInfo setSecret(File file) {
        ConfigAccessor ca = new ConfigAccessor(file.getAbsoluteFile().getParent(), file.getName());
        String username = "";
        String password = "";
        try {
            username = ca.getProperty("username");
            password = ca.getProperty("password");
            UserInfo userInfo = new UserInfo();
            userInfo.setUsername(username);
            userInfo.setPassword(password);
            return userInfo;
        } catch (Exception ex) {
            MOut.G().println("Username or password not found in " + file.getName());
            return null;
        }
    }

    /**
     * Uses the Unsafe instance, obtained reflectively, to write null into the static logger field
     * of the JDK's illegal-access logger, so illegal reflective access is not reported. Any
     * exception, such as the class being absent on the running JDK, is swallowed.
     */
    public static void disableAccessWarnings() {
        try {
            Class unsafeClass = Class.forName("sun.misc.Unsafe");
            Field field = unsafeClass.getDeclaredField("theUnsafe");
            field.setAccessible(true);
            Object unsafe = field.get(null);

            Method putObjectVolatile = unsafeClass.getDeclaredMethod("putObjectVolatile", Object.class, long.class, Object.class);
            Method staticFieldOffset = unsafeClass.getDeclaredMethod("staticFieldOffset", Field.class);

            Class loggerClass = Class.forName("jdk.internal.module.IllegalAccessLogger");
            Field loggerField = loggerClass.getDeclaredField("logger");
            Long offset = (Long) staticFieldOffset.invoke(unsafe, loggerField);
            putObjectVolatile.invoke(unsafe, loggerClass, offset, null);
        } catch (Exception ignored) {}
    }

    public void standardCLIUsage() {
        // Left-aligns the option text in a 20-character column before the description.
        String  format="%-20s %-8s";
        MOut.G().println("Usage:");
        MOut.G().println(softwareName + " -filemode < file> -i <ip> -f " + " -c <\"commands ...\">");
        MOut.G().println(String.format(format," -c <command>" , "Operation command, ex: -c \"ipmi power status\""));
        MOut.G().println(String.format(format," -i <ip>" , "BMC IP"));
        MOut.G().println(String.format(format," -filemode < file>" , "Read username and password from file"));
        MOut.G().println(String.format(format,"" , "ex: file.txt"));
        MOut.G().println(String.format(format,"" ,"--------------"));
        MOut.G().println(String.format(format,"" ,"username=ADMIN"));
        MOut.G().println(String.format(format,"" ,"password=ADMIN"));
    }

}
