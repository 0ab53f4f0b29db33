/*
 * Drives a Redfish firmware update for a BMC, BIOS or SCP image as a fixed sequence run by
 * flash(), which stops at the first failing step. The steps are: read version markers from the
 * image, query the target's current firmware, upload the image as a multipart POST, poll the
 * resulting task, then wait for the host to answer pings and report a healthy temperature reading
 * over IPMI. Some steps are skipped depending on the image type. The class is its own progress
 * listener, so upload and polling both draw a '>' bar through setValue, with valueBak holding the
 * last drawn percentage. The upload's client is handed on to polling because the task id is parsed
 * from its last response.
 */
package com.velvera.redfish;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.velvera.ipmi.GlobalDefine;
import com.velvera.ipmi.IPMIDCMOEMCommand;
import com.velvera.ipmi.IPMIInterfaceConfig;
import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.IPMISDRCommand;
import com.velvera.ipmi.ISessionController;
import com.velvera.ipmi.SDRInfo;
import com.velvera.ipmi.SessionControllerFactory;
import com.velvera.ipmi.text.MOut;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Implements Progress so the upload client and the polling loop report percentages back into this
 * same object.
 */
public class RedfishFlashARM implements IPMIDCMOEMCommand.Progress {

    /**
     * Image type codes passed to flash(); every step branches on them, and any other value passes
     * the file check but fails the target check.
     */
    public static final int UPDATE_TYPE_BMC   = 0;
    public static final int UPDATE_TYPE_BIOS  = 1;
    public static final int UPDATE_TYPE_SCP   = 2;

    private MOut mout = MOut.G();
    /**
     * Set to this object by the constructor, so every reported percentage ends up in setValue.
     */
    private IPMIDCMOEMCommand.Progress progress;
    // the offset of any recognized pattern (including firmware top) in image
    private int imageOffset;
    private String imageVersion;
    private String imageBuildDate;
    private String inventoryVersion;
    private String inventoryBuildDate;

    public RedfishFlashARM() {
        progress = this;
    }

    /**
     * A true argument raises the Apache HTTP client JUL loggers to FINEST and false turns them
     * OFF; flash passes true only when the debug level is above zero.
     */
    public void setDebugMessageDisable(boolean enable) {

        Logger.getLogger("org.apache.http").setLevel(enable ? Level.FINEST : Level.OFF);
        Logger.getLogger("org.apache.http.impl").setLevel(enable ? Level.FINEST : Level.OFF);
        Logger.getLogger("org.apache.http.impl.execchain.RetryExec").setLevel(enable ? Level.FINEST : Level.OFF);
        // Wire and header loggers stay OFF whatever the argument is, so request bodies and headers
        // are not logged through these JUL loggers.
        Logger.getLogger("org.apache.http.wire").setLevel(Level.OFF);
        Logger.getLogger("org.apache.http.headers").setLevel(Level.OFF);

        // Routes commons-logging to SimpleLog at ERROR for the HTTP client categories, through
        // JVM-wide system properties that stay set after this call returns.
        System.setProperty("org.apache.commons.logging.Log",
                           "org.apache.commons.logging.impl.SimpleLog");
        System.setProperty("org.apache.commons.logging.simplelog.showdatetime",
                           "false");
        System.setProperty("org.apache.commons.logging.simplelog.log.httpclient.wire",
                           "ERROR");
        System.setProperty("org.apache.commons.logging.simplelog.log.org.apache.http",
                           "ERROR");
        System.setProperty("org.apache.commons.logging.simplelog.log.org.apache.http.headers",
                           "ERROR");
    }

    /**
     * Returns true only when every step succeeds; each step prints its own status text, so a false
     * return has already been reported on the console.
     */
    public boolean flash(IPMIInterfaceConfig config, String filename, int imageType) {

        BasicAuthClient authClient = null;

        setDebugMessageDisable(GlobalDefine.SMCIPMITOOL_DEBUG_LEVEL > 0);

        if (getFileInfo(config, filename, imageType) == false) {
            return false;
        }

        if (getTargetInfo(config, filename, imageType) == false) {
            return false;
        }

        // The returned client still holds the upload response, which the polling step parses for
        // the task id.
        if ((authClient = setImageUpload(config, filename, imageType)) == null) {
            return false;
        }

        if (getUpdateProgress(authClient, config, imageType) == false) {
            return false;
        }

        if (checkFinalState(config, imageType) == false) {
            return false;
        }

        return true;
    }

    /**
     * Only BMC and SCP images are scanned for version markers; BIOS and unknown types pass without
     * reading the file, and the build date is printed for BMC only.
     */
    private boolean getFileInfo(IPMIInterfaceConfig config, String filename, int imageType) {

        boolean result = true;

        if (imageType == UPDATE_TYPE_BMC || imageType == UPDATE_TYPE_SCP) {
            mout.print("Check firmware file...");
            if (checkImageVersion(filename)) {

                String versionInfo = "ver:" + imageVersion;
                String buildDateInfo = (imageType == UPDATE_TYPE_BMC) ? ", build:" + imageBuildDate : "";
                mout.println(" Done (" + versionInfo + buildDateInfo + ")");
            } else {
                mout.println(" Failed");
                result = false;
            }
        }

        return result;
    }

    /**
     * BIOS skips the check; BMC reads version and release date from FirmwareInventory/BMC, while
     * SCP reads an scpversion field from Systems/1.
     */
    private boolean getTargetInfo(IPMIInterfaceConfig config, String filename, int imageType) {

        if (imageType == UPDATE_TYPE_BIOS) {
            // skip
            return true;
        }

        mout.print("Check " + ((imageType == UPDATE_TYPE_BMC) ? "BMC" : "SCP") + " status...");

        if (imageType == UPDATE_TYPE_BMC) {

            if (getFirmwareInventoryInfo(config, true)) {

                mout.println(" Done (ver:" + inventoryVersion + ", build:" + inventoryBuildDate + ")");
                return true;
            }

        } else if (imageType == UPDATE_TYPE_SCP) {

            if (getScpInfo(config)) {

                mout.println(" Done (ver:" + inventoryVersion + ")");
                return true;
            }

        } else {
            mout.println(" unkonwn type");
        }

        mout.println(" Failed");
        return false;
    }

    /**
     * Posts the image to UpdateService/update with a JSON part naming the target inventory item
     * and an Immediate apply time. Returns the client on a 200 to 210 status and null on an
     * exception or any other status.
     */
    private BasicAuthClient setImageUpload(IPMIInterfaceConfig config, String filename, int imageType) {

        mout.print("Uploading file ");

        BasicAuthClient authClient = new BasicAuthClient(config);
        int statusCode = 0;

        try {
            String body = null;

            if (imageType == UPDATE_TYPE_BMC) {
                body = "{\"Targets\":[\"/redfish/v1/UpdateService/FirmwareInventory/BMC\"],\"@Redfish.OperationApplyTime\":\"Immediate\"}";
            } else if (imageType == UPDATE_TYPE_BIOS) {
                body = "{\"Targets\":[\"/redfish/v1/UpdateService/FirmwareInventory/BIOS\"],\"@Redfish.OperationApplyTime\":\"Immediate\"}";
            } else if (imageType == UPDATE_TYPE_SCP) {
                // SCP sends an empty Targets array instead of an inventory path.
                body = "{\"Targets\":[],\"@Redfish.OperationApplyTime\":\"Immediate\"}";
            }

            statusCode = authClient.post_https_Update_multipart(getRestfulUrlUpdateService(config) , filename, body, progress);

        } catch (Exception e) {
            if(GlobalDefine.SMCIPMITOOL_DEBUG_LEVEL > 0) {
                e.printStackTrace();
            }
            mout.print(" Failed");
            return null;
        }

        // On success the upload bar is finished with its last percentage, then valueBak is reset
        // so the polling phase draws a new bar from zero.
        if (statusCode >= 200 && statusCode <= 210) {
            mout.println(" " + valueBak + "%");
            resetValue();
        } else {
            RedfishHttpUtils.printFailMessage(statusCode, authClient.getResponseString());
            return null;
        }

        return authClient;
    }

    /**
     * BMC returns at once without polling, leaving readiness to checkFinalState; BIOS and SCP poll
     * the task created by the upload.
     */
    private boolean getUpdateProgress(BasicAuthClient authClient, IPMIInterfaceConfig config, int imageType) {

        mout.print("Updating       ");

        if (imageType == UPDATE_TYPE_BMC) {
            return true;
        }

        if (pollingTaskProgress(authClient, config) == false) {
            mout.print(" Failed");
            return false;
        }

        return true;
    }

    /**
     * Runs after the update for every type: first wait for the host to answer pings, then wait for
     * its sensors over IPMI, printing Done or Failed.
     */
    public boolean checkFinalState(IPMIInterfaceConfig config, int imageType) {

        if (isNetworkReachable(config.getIp()) == false) {
            mout.println(" Failed");
            return false;
        }

        if (checkBootupState(config) == false) {
            mout.println(" Failed");
            return false;
        }

        mout.println(" Done");

        return true;
    }

    /**
     * Polls the task once per second until it reports 100%, or until it leaves the
     * Running/Completed states (-1). A -2 from a non-2xx GET also counts toward retryLimit, and
     * the loop stops with false once retryLimit + 1 such results occur. After retryLimit + 1
     * exceptions the bar is forced to 100% but the method returns false.
     */
    private boolean pollingTaskProgress(BasicAuthClient authClient, IPMIInterfaceConfig config) {

        final long POLLING_INTERVAL = 1000L;
        final int retryLimit = 5;
        int percentage = 0;
        int retryCount = 0;
        boolean result = false;
        String currentTaskURL = null;

        while(true) {

            try{
                // Resolved only on the first pass, while the client still holds the upload
                // response; the GETs in getTaskPercentage change what getResponseString returns,
                // so resolving after one would parse a task body instead.
                if (currentTaskURL == null) {
                    currentTaskURL = getRestfulUrlCurrentTask(authClient, config);
                }

                if (currentTaskURL != null) {
                    percentage = getTaskPercentage(authClient, currentTaskURL);
                } else {
                    percentage = -1;
                }

                // A valid reading resets the failure counter, so only consecutive failures count
                // toward retryLimit. Example: -2, -2, 40, -2 leaves retryCount at 1.
                if (percentage >= 0) {
                    retryCount = 0;
                    progress.setValue(percentage);

                    if (percentage == 100) {
                        result = true;
                        mout.println(" " + valueBak + "%");
                        break;
                    }

                } else if (percentage == -1) {
                    // task is neither running nor completed
                    break;
                } else if (retryCount++ == retryLimit) {
                    break;
                }
            } catch(Exception e) {

                // Exceptions share retryCount with -2 results, and the test uses the value before
                // the increment, so the sixth consecutive failure (retryCount 5) ends the loop.
                if (retryCount++ == retryLimit) {
                    progress.setValue(100);
                    break;
                } else if(GlobalDefine.SMCIPMITOOL_DEBUG_LEVEL > 0) {
                    mout.println(e.getMessage());
                }
            }

            try {
                // An interrupted sleep is only logged and polling continues.
                Thread.sleep(POLLING_INTERVAL);
            } catch (InterruptedException e) {
                if(GlobalDefine.SMCIPMITOOL_DEBUG_LEVEL > 0) {
                    mout.println(e.getMessage());
                }
            }
        }
        return result;
    }

    /**
     * Probes FirmwareInventory/BMC or /BIOS and copies Version and ReleaseDate from the parsed
     * entry, using an empty string for a missing key.
     */
    private boolean getFirmwareInventoryInfo(IPMIInterfaceConfig config, boolean isBMCType) {

        // Cleared first so a failed probe leaves both null instead of values from an earlier call.
        inventoryVersion = null;
        inventoryBuildDate = null;

        String url = getFirmwareInventoryURL(config, isBMCType);

        RedfishHttpUtils utils = new RedfishHttpUtils();

        try{
            int result = utils.sendRedfishProbe(config, url, true);

            if (200 <= result && result <= 210) {
                HashMap<String,String> map = utils.getEntry();
                inventoryVersion = Optional.ofNullable(map.get("Version")).orElse("");
                inventoryBuildDate = Optional.ofNullable(map.get("ReleaseDate")).orElse("");

                return true;
            } else {
                if(GlobalDefine.SMCIPMITOOL_DEBUG_LEVEL > 0) {
                    RedfishHttpUtils.printFailMessage(result, utils.getRedfishResponse());
                }
            }
        } catch(IOException ioe) {
            if(GlobalDefine.SMCIPMITOOL_DEBUG_LEVEL > 0) {
                mout.println(ioe.getMessage());
            }
        } catch (Exception e1) {
            if(GlobalDefine.SMCIPMITOOL_DEBUG_LEVEL > 0) {
                mout.println(e1.getMessage());
            }
        }

        return false;
    }

    /**
     * Looks in the Systems/1 entry for the first key containing scpversion in any letter case; if
     * several keys match, HashMap iteration order decides which one is used.
     */
    private boolean getScpInfo(IPMIInterfaceConfig config) {

        RedfishHttpUtils utils = new RedfishHttpUtils();
        String url = RedfishGlobalDefine.HTTPS + RedfishHttpUtils.getUrlIP(config.getIp()) + RedfishGlobalDefine.SYSTEMS;

        try{
            int result = utils.sendRedfishGet(config, url);

            if (200 <= result && result <= 210) {

                HashMap<String,String> map = utils.getEntry();
                for(Map.Entry<String, String> set: map.entrySet()) {
                    if(set.getKey().toLowerCase().contains("scpversion")) {
                        inventoryVersion = set.getValue();
                        break;
                    }
                }

                return true;
            } else {
                if(GlobalDefine.SMCIPMITOOL_DEBUG_LEVEL > 0) {
                    RedfishHttpUtils.printFailMessage(result, utils.getRedfishResponse());
                }
            }
        } catch(Exception e1) {
            if(GlobalDefine.SMCIPMITOOL_DEBUG_LEVEL > 0) {
                e1.printStackTrace();
            }
        }

        return true;
    }

    private String getFirmwareInventoryURL(IPMIInterfaceConfig config, boolean isBMCType) {

        return RedfishGlobalDefine.HTTPS
                + RedfishHttpUtils.getUrlIP(config.getIp())
                + RedfishGlobalDefine.UPDATESERVICE
                + RedfishGlobalDefine.FWINVENTORY
                + (isBMCType ? "/BMC" : "/BIOS");
    }

    private String getRestfulUrlUpdateService(IPMIInterfaceConfig config) {

        return RedfishGlobalDefine.HTTPS
                + RedfishHttpUtils.getUrlIP(config.getIp())
                + RedfishGlobalDefine.UPDATESERVICE
                + "update";
    }

    private String getRestfulUrlTaskService(IPMIInterfaceConfig config) {

        return RedfishGlobalDefine.HTTPS
                + RedfishHttpUtils.getUrlIP(config.getIp())
                + RedfishGlobalDefine.TASKSERVICE
                + "Tasks";
    }

    /**
     * Builds the task URL from the Id field of the client's last response body. path() returns a
     * missing node rather than null, so when the body parses, a missing Id yields an empty id and
     * a URL ending in Tasks/.
     */
    private String getRestfulUrlCurrentTask(BasicAuthClient client, IPMIInterfaceConfig config) throws Exception {

        ObjectMapper mapper = new ObjectMapper();
        JsonNode currentNode = mapper.readTree(client.getResponseString());
        JsonNode taskIdNode = (currentNode != null) ? currentNode.path("Id") : null;

        return (taskIdNode != null) ? getRestfulUrlTaskService(config) + "/" + taskIdNode.asText() : "";
    }

    /**
     * Called once per polling pass; each call replaces the response the client stores.
     */
    private int getTaskPercentage(BasicAuthClient client, String url) throws Exception {

        int code = client.send_https_get(url);

        if (200 <= code && code <= 210) {
            ObjectMapper mapper = new ObjectMapper();
            JsonNode currentNode = mapper.readTree(client.getResponseString());
            JsonNode percentNode = currentNode.path("PercentComplete");
            JsonNode stateNode   = currentNode.path("TaskState");

            String stateStr = stateNode.asText();
            // Returns the percentage while the task is Running, 100 once it is Completed, and -1
            // for any other state. A non-2xx GET returns -2, which the caller counts as a retry.
            int result = stateStr.equalsIgnoreCase("Completed") ? 100 :
                         stateStr.equalsIgnoreCase("Running") ?
                         percentNode.asInt() :
                         -1;
            return result;
        }

        return -2;
    }

    /**
     * Reads the whole image into memory and takes the text after version= and after BuildId=,
     * returning true only when a version string was found. The BuildId= search starts where
     * version= matched, because findMatchString moves imageOffset.
     */
    private boolean checkImageVersion(String filename) {

        final String majorMarkerStr = "version=";
        final String minorMarkerStr = "BuildId=";

        File firmware = new File(filename);
        byte file_content[] = null;
        try {
            file_content = Files.readAllBytes(firmware.toPath());
        } catch (IOException e) {
            if(GlobalDefine.SMCIPMITOOL_DEBUG_LEVEL > 0) {
                e.printStackTrace();
            }
            return false;
        }

        imageOffset = 0;
        imageVersion = null;
        imageBuildDate = null;

        // If version= is not found, imageOffset stays 0, so BuildId= is then searched from the
        // start of the file.
        imageVersion = findMatchString(file_content, majorMarkerStr, imageOffset);
        imageBuildDate = findMatchString(file_content, minorMarkerStr, imageOffset);

        return imageVersion != null;
    }

    /**
     * Pings once per second with a 250 ms timeout and returns true once the host answers 11 checks
     * in a row; after 15 minutes (900000 ms) it returns the last check's result.
     */
    private boolean isNetworkReachable(String ipAddress) {

        final int REACH_TIMEOUT = 250;
        final int CHECK_TIMEOUT = 15 * 60 * 1000;
        final int CHECK_INTERVAL = 1000;
        final int PRINT_INTERVAL = 5000;

        boolean isReachable = false;
        int reachableTimes = 0, stableTimes = 10;
        long durationBackup = 0, durationMills = 0;
        Instant beginTimestamp = Instant.now();

        do {
            try {
                Thread.sleep(CHECK_INTERVAL);
                InetAddress address = InetAddress.getByName(ipAddress);
                isReachable = address.isReachable(REACH_TIMEOUT);
            } catch (InterruptedException | IOException e) {
                e.printStackTrace();
            }

            if (isReachable) {
                if (reachableTimes++ >= stableTimes) {
                    break;
                }
            } else {
                // Any missed ping restarts the count, so the host must stay up for the whole run
                // of checks.
                reachableTimes = 0;
            }

            Instant currentTimestamp = Instant.now();
            durationMills = Duration.between(beginTimestamp, currentTimestamp).toMillis();

            // Prints a dot about every five seconds of elapsed time, so the console shows the wait
            // is still running.
            if (durationMills - durationBackup >= PRINT_INTERVAL) {
                mout.print(".");
                durationBackup = durationMills;
            }

        } while (durationMills < CHECK_TIMEOUT);

        return isReachable;
    }

    /**
     * Opens an IPMI session, then once a second reads the SDR repository and its records until a
     * reading containing both System Temp and OK appears, for at most 361 polls. Read errors just
     * move on to the next poll.
     */
    private boolean checkBootupState(IPMIInterfaceConfig config) {

        IPMISDRCommand ipmiSDRCommand = new IPMISDRCommand(null);
        // Passes 10 as the retry argument when opening the session; no session means the method
        // returns false without polling.
        ISessionController sessionController = SessionControllerFactory.createSessionControllerWithRetry(config, ipmiSDRCommand, 10);

        if (sessionController == null) {
            return false;
        }

        final int POLLING_TIMES = 360;
        final int POLLING_INTERVAL = 1000; // 1 second
        SDRInfo sdrInfo;

        // The system GUID is fetched once and passed to every SDR buffer read.
        byte[] guid = new IPMIMessagingCommand(ipmiSDRCommand.getIPMIInterface()).getSystemGUID();

        int retryCount = 0;
        do {
            try {
                Thread.sleep(POLLING_INTERVAL);
            } catch (InterruptedException e) {
            }

            mout.print(".");

            sdrInfo = null;
            try {
                sdrInfo = ipmiSDRCommand.getSDRRepositoryInfoModal();
            } catch (Exception e) {
                // In a do-while, continue jumps to the loop condition, so failed reads still use
                // up polls.
                continue;
            }

            if (sdrInfo == null) {
                continue;
            }

            List<String> sdrStringList = new ArrayList<>();
            try {
                sdrStringList.addAll(ipmiSDRCommand.getSDRBuffer(sdrInfo.getRecordCount(), false, true, guid));
            } catch (Exception e) {
                continue;
            }

            for (String reading : sdrStringList) {
                if (reading.contains("System Temp") && reading.contains("OK")) {
                    // Setting retryCount to POLLING_TIMES makes the loop condition 360 < 360
                    // false, which ends polling after this pass.
                    retryCount = POLLING_TIMES;
                    break;
                }
            }
        } while (retryCount++ < POLLING_TIMES);

        if (sessionController != null) {
            sessionController.closeSession();
        }

        return true;
    }

    /**
     * Called after the upload so the next setValue draws from zero.
     */
    public void resetValue() {
        valueBak = 0;
    }

    /**
     * Prints the 100% label only when the bar last reached exactly 100.
     */
    public void printPercentage() {
        if (valueBak == 100) {
            mout.print(" 100%");
        }
    }

    /**
     * Last percentage drawn; setValue only draws the gap above it, so lower or repeated values
     * draw nothing.
     */
    int valueBak = 0;

    @Override
    public void setValue(int value) {
        // Draws one > for about every two percent gained, printing when i + value is even.
        // Example: from 0 to 10, i runs 0 to 9 and prints at i = 0, 2, 4, 6, 8, giving five marks;
        // 0 to 100 gives 50.
        if (value > valueBak) {
            for (int i = 0; i < value - valueBak; i++) {
                if((i + value) % 2 == 0) {
                    mout.print(">");
                }
            }

            valueBak = value;
        }
    }

    /**
     * Prints messages from the update client on a new line, which breaks the bar.
     */
    @Override
    public void message(String message) {
        mout.print("\n" + message);
    }

    /**
     * The remaining-amount callback is ignored.
     */
    @Override
    public void left(long value) {
    }

    // For search the pattern from image
    public int indexOf(byte[] data, byte[] pattern, int dataOffset) {
        // An empty data array has no match.
        if (data.length == 0) return -1;

        // Knuth-Morris-Pratt search that returns the start index of the first occurrence of
        // pattern at or after dataOffset, or -1. Example: pattern abab in xxabab from offset 0
        // returns 2.
        int[] failure = computeFailure(pattern);

        int j = 0;

        for (int i = dataOffset; i < data.length; i++) {
            // On a mismatch, j falls back to the longest proper prefix of the matched part that is
            // also its suffix, so i never moves backward.
            while (j > 0 && pattern[j] != data[i]) {
                j = failure[j - 1];
            }
            if (pattern[j] == data[i]) {
                j++;
            }

            if (j == pattern.length) {
                // i is the index of the last matched byte, so subtracting the pattern length and
                // adding 1 gives the start.
                return i - pattern.length + 1;
            }

        }
        return -1;
    }

    /** Computes the failure function using a boot-strapping process,
    where the pattern is matched against itself.

    In a failure function the length is the highest prefix that
    also is a suffix. This value is represent from 0(zero) to (pattern.length-1)
    */
    private int[] computeFailure(byte[] pattern) {
        // Example: for abab the table is 0, 0, 1, 2, and for aaaa it is 0, 1, 2, 3.
        int[] failure = new int[pattern.length];
        int j = 0;
        for (int i = 1; i < pattern.length; i++) {
            while (j > 0 && pattern[j] != pattern[i]) {
                j = failure[j - 1];
            }
            if (pattern[j] == pattern[i]) {
                j = j + 1;
            }
            failure[i] = j;
        }
        return failure;
    }

    /**
     * Finds keyword from offset and returns the bytes after it, up to the next CR or LF or the end
     * of content, decoded with the platform default charset. Returns null for no match or an empty
     * value, and moves imageOffset to the match position.
     */
    public String findMatchString(byte[] content, String keyword, int offset) {
        byte[] keywordBytes = keyword.getBytes();
        // Character length is used as the byte length, which holds for the ASCII markers that
        // checkImageVersion passes.
        int keywordLen      = keyword.length();
        int contentLen      = content.length;
        int position        = indexOf(content, keywordBytes, offset);

        if(position >= 0) {
            // get first line
            imageOffset = position;

            int index = position + keywordLen;
            while (index < contentLen && content[index] != '\r' && content[index] != '\n') {
                index++;
            }

            // A marker followed directly by a line break or by the end of the file gives zero
            // length and returns null.
            if (index - (position + keywordLen) > 0) {
                byte[] value = new byte[index - (position + keywordLen)];
                System.arraycopy(content, position + keywordLen, value, 0, value.length);
                return new String(value);
            }
        }

        return null;
    }
}
