/*
 * Checks that a BMC firmware image suits the target board, then drives BMC, BIOS and CPLD updates
 * over Redfish HTTPS and shows progress as a row of '>' marks. Each public flash entry point
 * creates a fresh instance that reports progress to itself, runs one worker, and prints the
 * elapsed time; flash also reads the board GUID over IPMI to pick a header checker and reads the
 * running version before uploading. The workers upload through UpdateService, poll the task
 * resource the BMC names until it finishes or stops answering, and for BMC and CPLD images wait
 * until the BMC address answers pings again. The checkers look for a 32-byte header starting with
 * 'SMCIs_FW' in the image and build a version string from it, throwing when no header matches. The
 * progress callbacks share the valueBak field, so resetValue has to run before each new bar.
 */
package com.velvera.redfish;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.DeviceInfo;
import com.velvera.ipmi.IPMIDCMOEMCommand;
import com.velvera.ipmi.IPMIGlobalCommand;
import com.velvera.ipmi.IPMIInterfaceConfig;
import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.ISessionController;
import com.velvera.ipmi.SessionControllerFactory;
import com.velvera.ipmi.text.MOut;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.nio.file.Files;

import org.apache.http.Header;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;

/**
 * Implements the Progress callback itself, so an instance can act as its own progress sink:
 * message prints on a new line, setValue draws marks, and left does nothing.
 */
public class RedfishFlash implements IPMIDCMOEMCommand.Progress{
  /**
   * Receives all progress from the workers, which call it right away, so it must be set before any
   * worker runs; the entry points set it to the worker instance itself.
   */
  IPMIDCMOEMCommand.Progress progress ;
  /**
   * Output sink for all text; it starts as MOut.G() and setMOut replaces it, which is how the
   * entry points make the worker instance print to the caller's sink.
   */
  MOut mout = MOut.G();

  /**
   * Checks the firmware file against the target BMC type, then flashes the BMC.
   */
  public boolean flash(IPMIInterfaceConfig config, String firmwareFilePath, String parameters) {

    // Start time for the total shown at the end, which covers the file check, the IPMI version
    // read, the upload, the task polling and the reset wait.
    long start=System.currentTimeMillis();

    // A separate instance does the work, so its bar state (valueBak) starts at zero and its
    // progress field points to itself, while setMOut keeps its output on this instance's sink.
    RedfishFlash me = new RedfishFlash();
    me.progress=me; 
    me.setMOut(mout); 
    // The GUID read over IPMI decides which checker runs; the first group of branches also passes
    // it to checkFirmwareVersion, which builds the expected header bytes from its first four
    // entries.
    byte[] guid= IPMIMessagingCommand.getSystemGUIDbyConfig(config);
    
    String firmwareVersion=null;

    // Used only as the label in checkFirmwareVersion's error message; the fixed-tag checkers
    // further down carry their own labels and leave this value unused.
    String modelName="unknow";
    mout.print("Check firmware file...");
    try {
      // Branches are tried in order and the first GUID predicate that returns true picks the
      // checker, so a branch placed above another wins for any GUID both accept. Branches in this
      // first group derive the expected header bytes from the GUID; the later ones each look for
      // one fixed pair.
      if (IPMIMessagingCommand.isX14OpenBMCROT20SAS3GUID(guid)) {
        modelName="X14 AST2600 OpenBmc SAS3";
        firmwareVersion = me.checkFirmwareVersion(firmwareFilePath, guid, modelName);
      }else if (IPMIMessagingCommand.isH14DeltaNextGUID(guid)) {
        modelName="H14 AST2600 Delta Next";
        firmwareVersion = me.checkFirmwareVersion(firmwareFilePath, guid, modelName);
      }else if (IPMIMessagingCommand.isX14OpenBMCDeltaNextHW2GUID(guid)) {
        modelName="X14 AST2600 Delta Next";
        firmwareVersion = me.checkFirmwareVersion(firmwareFilePath, guid, modelName);
      }else if (IPMIMessagingCommand.isH14AST2600ROT20MAC1GUID(guid)) {
        modelName = "H14 AST2600 MAC1";
        firmwareVersion = me.checkFirmwareVersion(firmwareFilePath, guid, modelName);
      }else if (IPMIMessagingCommand.isH14OpenBMCROT20HW2DCSCMGUID(guid)) {
        modelName="H14 OpenBmc DCSCM";
        firmwareVersion = me.checkFirmwareVersion(firmwareFilePath, guid, modelName);
      }
      else if (IPMIMessagingCommand.isH13OpenBMCHW2GUID(guid) || IPMIMessagingCommand.isH13OpenBMCROT20GUID(guid)) {
        modelName="H13 OpenBmc HW2";
        firmwareVersion = me.checkFirmwareVersion(firmwareFilePath, guid, modelName);
      }else if (IPMIMessagingCommand.isX13OpenBMCHW2GUID(guid)) {
        modelName="X13 OpenBmc HW2";
        firmwareVersion = me.checkFirmwareVersion(firmwareFilePath, guid, modelName);
      }else if (IPMIMessagingCommand.isX12GUID(guid)) {// X12
        // From here on each checker has its two header bytes and its error text written into its
        // own code and takes only the file path, not the GUID.
        firmwareVersion = me.checkFirmwareVersionX12(firmwareFilePath);
      }
      else if (IPMIMessagingCommand.isX12RoTGUID(guid)) { // X12 RoT
        firmwareVersion = me.checkFirmwareVersionX12RoT(firmwareFilePath);
      }else if (IPMIMessagingCommand.isX12RoTHW1GUID(guid)) {
        firmwareVersion = me.checkFirmwareVersionX12RoTHW1(firmwareFilePath);
      }else if (IPMIMessagingCommand.isX12RoTHW2GUID(guid)) {
        firmwareVersion = me.checkFirmwareVersionX12RoTHW2(firmwareFilePath);
      }else if (IPMIMessagingCommand.isH12RoTGUID(guid)) {// H12 RoT
        firmwareVersion = me.checkFirmwareVersionH12RoT(firmwareFilePath);
      }
      else if (IPMIMessagingCommand.isH13ROTMAC12GUID(guid)) {// H13 ROT2.0 MAC1/2
        firmwareVersion = me.checkFirmwareVersionH13RoTMAC12(firmwareFilePath);
      }
      else if (IPMIMessagingCommand.isH13ROTMAC34GUID(guid)) {// H13 ROT2.0 MAC3/4
        firmwareVersion = me.checkFirmwareVersionH13RoTMAC34(firmwareFilePath);
      }
      else if (IPMIMessagingCommand.isAST2600GUID(guid)) {// AST2600
        firmwareVersion = me.checkFirmwareVersionAST2600(firmwareFilePath);
      }
      else if (IPMIMessagingCommand.isAST2600HW1GUID(guid)) {// AST2600HW1
        firmwareVersion = me.checkFirmwareVersionAST2600HW1(firmwareFilePath);
      }
      else if (IPMIMessagingCommand.isAST2600NonRoTGUID(guid)) { // AST2600NonRoT
        firmwareVersion = me.checkFirmwareVersionAST2600NonRoT(firmwareFilePath);
      }
      else if (IPMIMessagingCommand.isB12RoTHW1GUID(guid)) { // B12ROTHW1
        firmwareVersion = me.checkFirmwareVersionB12RoTHW1(firmwareFilePath);
      }
      else if (IPMIMessagingCommand.isB12AST2600GUID(guid)) { // B12AST2600
        firmwareVersion = me.checkFirmwareVersionB12AST2600RoTHW1(firmwareFilePath);
      }
      else if (IPMIMessagingCommand.isB13AST2600RoTGUID(guid)) { // B13AST2600RoT
        firmwareVersion = me.checkFirmwareVersionB13ROT(firmwareFilePath);
      }else if (IPMIMessagingCommand.isB14AST2600RoT20GUID(guid)) { // B14
        firmwareVersion = me.checkFirmwareVersionB14ROT(firmwareFilePath);
      }
      else if (IPMIMessagingCommand.isB3SD1GUID(guid)) { // B3AST2600
        firmwareVersion = me.checkFirmwareVersionB3AST2600(firmwareFilePath);
      }else if (IPMIMessagingCommand.isB3ST1GUID(guid)) { // B3AST2500
        firmwareVersion = me.checkFirmwareVersionB3AST2500(firmwareFilePath);
      }
      else if (IPMIMessagingCommand.isB4SA1GUID(guid)) { // B4AST2600
        firmwareVersion = me.checkFirmwareVersionB4AST2600(firmwareFilePath);
      }
      else if (IPMIMessagingCommand.isX12DGOGUID(guid)) {
        firmwareVersion = me.checkFirmwareVersionX12DGO(firmwareFilePath);
      }
      else if (IPMIMessagingCommand.isH12SSFFGUID(guid)) { // H12 SSFF
        firmwareVersion = me.checkFirmwareVersionH12SSFF(firmwareFilePath);
      }else if (IPMIMessagingCommand.isH12SSFRGUID(guid)) {
        firmwareVersion = me.checkFirmwareVersionH12SSFR(firmwareFilePath);
      }else if (IPMIMessagingCommand.isH12SSGGUID(guid)) {// H12SSG
        firmwareVersion = me.checkFirmwareVersionH12SSG(firmwareFilePath);
      }
      else if (IPMIMessagingCommand.isAST2600HW1ROT20GUID(guid)) {// AST2600HW1ROT20
        firmwareVersion = me.checkFirmwareVersionAST2600HW1ROT20(firmwareFilePath);
      }
      else if (IPMIMessagingCommand.isB12AST2600MAC1GUID(guid)) {// B12AST2600MAC1
        firmwareVersion = me.checkFirmwareVersionB12AST2600MAC1(firmwareFilePath);
      }
      else if (IPMIMessagingCommand.isM12GUID(guid)) {// M12
        firmwareVersion = me.checkFirmwareVersionM12(firmwareFilePath);
      }
      else if (IPMIMessagingCommand.isH13GUID(guid)) {// H13
        firmwareVersion = me.checkFirmwareVersionH13(firmwareFilePath);
      }
      else if (IPMIMessagingCommand.isX12AST2600NonRoT(guid)) {// X12SDV
        firmwareVersion = me.checkFirmwareVersionX12SDV(firmwareFilePath);
      }
      else if (IPMIMessagingCommand.isX12AST2600NonRoTHW1(guid)) {// X12STW
        firmwareVersion = me.checkFirmwareVersionX12STW(firmwareFilePath);
      }
      else if (IPMIMessagingCommand.isX12DSCGUID(guid)) {// X12DSC
        firmwareVersion = me.checkFirmwareVersionX12DSC(firmwareFilePath);
      }
      else if (IPMIMessagingCommand.isX12DGQGUID(guid)) {// X12DGQ
        firmwareVersion = me.checkFirmwareVersionX12DGQ(firmwareFilePath);
      }
      else if (IPMIMessagingCommand.isH12DSGGUID(guid)) {// H12DSG
        firmwareVersion = me.checkFirmwareVersionH12DSG(firmwareFilePath);
      }
      else if (IPMIMessagingCommand.isHGIMEZZGUID(guid)) { // hGIMEZZ
        firmwareVersion = me.checkFirmwareVersionHGIMEZZ(firmwareFilePath);
      }
      else if (IPMIMessagingCommand.isX13ROTGUID(guid)) {
        firmwareVersion = me.checkFirmwareVersionX13ROT(firmwareFilePath);
      }
      else if (IPMIMessagingCommand.isX13ROTMAC1GUID(guid)) {
        firmwareVersion = me.checkFirmwareVersionX13ROTMAC1(firmwareFilePath);
      }
      else if (IPMIMessagingCommand.isX13ROTHW1GUID(guid)) {// X13ROTHW1
        firmwareVersion = me.checkFirmwareVersionX13ROTHW1(firmwareFilePath);
      }
      else if (IPMIMessagingCommand.isX13ROT8WAYSGUID(guid)) {// X13ROT8WAYS
        firmwareVersion = me.checkFirmwareVersionX13ROT8WAYS(firmwareFilePath);
      }
      else if (IPMIMessagingCommand.isX12SPTGUID(guid)) {// X12SPT
        firmwareVersion = me.checkFirmwareVersionX12SPT(firmwareFilePath);
      }
      else if (IPMIMessagingCommand.isX12DGUGUID(guid)) {// X12DGU
        firmwareVersion = me.checkFirmwareVersionX12DGU(firmwareFilePath);
      }
      else if (IPMIMessagingCommand.isMicroBladeCMMAST2600GUID(guid)) {// MicroBlade CMM AST2600
        firmwareVersion = me.checkFirmwareVersionMicroBladeCMMAST2600(firmwareFilePath);
      }
      else if (IPMIMessagingCommand.isX13DeltaNextGUID(guid)) {// X13 AST2600 Delta Next
        firmwareVersion = me.checkFirmwareVersionX13DeltaNext(firmwareFilePath);
      }
      else if (IPMIMessagingCommand.isH13DeltaNextGUID(guid)) {// H13 AST2600 Delta Next
        firmwareVersion = me.checkFirmwareVersionH13DeltaNext(firmwareFilePath);
      }
      else if (IPMIMessagingCommand.isH13DeltaNextHW1GUID(guid)) {
        firmwareVersion = me.checkFirmwareVersionH13DeltaNextHW1(firmwareFilePath);
      }
      else if (IPMIMessagingCommand.isH13AST2600HW1Rot20GUID(guid)) {// H13 AST2600 ROT20 HW1
        firmwareVersion = me.checkFirmwareVersionH13AST2600HW1Rot20(firmwareFilePath);
      }
      else if (IPMIMessagingCommand.isH13AST2600NonRoTGUID(guid)) {// H13 AST2600 NonRot
        firmwareVersion = me.checkFirmwareVersionH13AST2600NonROT(firmwareFilePath);
      }
      else if (IPMIMessagingCommand.isH14AST2600ROT20HW2GUID(guid)) {// H14 AST2600 Rot2.0 HW2
        firmwareVersion = me.checkFirmwareVersionH14AST2600ROT20HW2(firmwareFilePath);
      }
      else if (IPMIMessagingCommand.isX13AST2600NonRoTGUID(guid)) {// X13 AST2600 NonRoT
        firmwareVersion = me.checkFirmwareVersionX13AST2600NonRoT(firmwareFilePath);
      }
      else if (IPMIMessagingCommand.isX13AST2600NonRoTHW1GUID(guid)) {// X13 AST2600 NonRoT HW1
        firmwareVersion = me.checkFirmwareVersionX13AST2600NonRoTHW1(firmwareFilePath);
      }
      else if (IPMIMessagingCommand.isX13AST2600ROT20LegoGUID(guid)) {// X13 AST2600 ROT2.0 Lego
        firmwareVersion = me.checkFirmwareVersionX13AST2600ROT20Lego(firmwareFilePath);
      }else if (IPMIMessagingCommand.isX13AST2600RoTSBBGUID(guid)) {// X13 AST2600 ROT2.0 SBB
        firmwareVersion = me.checkFirmwareVersionX13AST2600ROT20SBB(firmwareFilePath);
      }
      else if (IPMIMessagingCommand.isG1AST2600ROT20LegoGUID(guid)) { // G1AST2600ROT20 Lego
        firmwareVersion = me.checkFirmwareVersionG1AST2600ROT20Lego(firmwareFilePath);
      }else if (IPMIMessagingCommand.isJBOF2600GUID(guid)) { // JBOF AST2600RoT
        firmwareVersion = me.checkFirmwareVersionJBOFAST2600(firmwareFilePath);
      }else if (IPMIMessagingCommand.isX14AST2600ROT20HW1GUID(guid)) { // X14AST2600ROT20
        firmwareVersion = me.checkFirmwareVersionX14AST2600ROT20(firmwareFilePath);
      }else if (IPMIMessagingCommand.isX14AST2600RoT20HW2GUID(guid)) { // X14AST2600ROT20 HW2
        firmwareVersion = me.checkFirmwareVersionX14AST2600ROT20HW2(firmwareFilePath);
      }else if (IPMIMessagingCommand.isX14AST2600RoT20GD3GUID(guid)) { // X14AST2600ROT20 GD3
        firmwareVersion = me.checkFirmwareVersionX14AST2600ROT20GD3(firmwareFilePath);
      }else if (IPMIMessagingCommand.isX14AST2600RoT20DCMHSGUID(guid)) { // X14AST2600ROT20 DCMHS
        firmwareVersion = me.checkFirmwareVersionX14AST2600ROT20DCMHS(firmwareFilePath);
      }else if (IPMIMessagingCommand.isX14AST2600RoT20MAC1GUID(guid)) {
        firmwareVersion = me.checkFirmwareVersionX14AST2600ROT20MAC1(firmwareFilePath);
      }else if (IPMIMessagingCommand.isAOMSCMOpenBMCLegoGUID(guid)) {
        firmwareVersion = me.checkFirmwareVersionAOMSCMOpenBMCLego(firmwareFilePath);
      }
      else {
        // No predicate matched, so nothing is uploaded and the caller gets false without an
        // exception.
        mout.println("Target BMC type error");
        return false;
      }
    } catch (Exception e) {
      // Any checker failure, such as a missing file, a short read or no matching header, is shown
      // by its message alone and ends the flash before any upload.
      mout.println(e.getMessage());
      return false;
    }
    
    // firmwareVersion comes from the image; it is printed but not compared with the running
    // version read below.
    mout.println(" Done (ver:"+firmwareVersion + ")");
    
    mout.print("Check BMC status...");
    String currentFWVer=null;
    try {
       // Reads the running version over IPMI; a failed session ends the flash with false before
       // anything is uploaded.
       currentFWVer = me.getCurrentFWVersion(config);
    } catch (Exception e) {
      mout.println(e.getMessage());
      return false;
    }
    // The running version is only shown; it does not decide whether the upload goes ahead.
    mout.print(" Done (ver:"+currentFWVer+")");
    
    try {
      // Passing true makes flashWorker wait for the BMC to come back after the task, so this call
      // can take many minutes.
      me.flashWorker(config, firmwareFilePath, parameters, true);
    } catch (Exception e) {
      mout.println(e.getMessage());
      return false;
    }
    
    // printTimeString drops whole hours, so a run of 1 h 2 min 5 s prints as 2 min 5 sec(s).
    printTimeString("\nTotal Elapsed Time", System.currentTimeMillis()-start);
    return true;
  }

  /**
   * Runs the three-step legacy BIOS flow; unlike the other entry points it can also fail without
   * an exception, when flashLegacyWorker returns false after a status outside 200 to 210 or a task
   * that never reported Completed.
   */
  public boolean flashBIOSLegacy(IPMIInterfaceConfig config, String firmwareFilePath, String parameters) {
    long start=System.currentTimeMillis();

    RedfishFlash me = new RedfishFlash();
    me.progress=me; 
    me.setMOut(mout); 
    
    try {
      if (!me.flashLegacyWorker(config, firmwareFilePath, parameters)) {
        return false;
      }
    } catch (Exception e) {
      mout.println(e.getMessage());
      return false;
    }
    // Reached only when the legacy worker saw the task report Completed.
    printTimeString("\nUpdate Time", System.currentTimeMillis()-start);
    return true;
  }
  
  /**
   * Uses the same upload and task polling as the BMC flash but passes false, so instead of the
   * reset wait it re-checks the task state for about five seconds.
   */
  public boolean flashBIOS(IPMIInterfaceConfig config, String firmwareFilePath, String parameters) {
    long start=System.currentTimeMillis();

    RedfishFlash me = new RedfishFlash();
    me.progress=me; 
    me.setMOut(mout); 
    
    try {
      me.flashWorker(config, firmwareFilePath, parameters, false);
    } catch (Exception e) {
      mout.println(e.getMessage());
      return false;
    }
    printTimeString("\nUpdate Time", System.currentTimeMillis()-start);
    return true;
  }
  
  /**
   * Runs the CPLD worker, which always ends with a BMC reset wait; any exception becomes a printed
   * message and false.
   */
  public boolean flashCPLD(IPMIInterfaceConfig config, String firmwareFilePath, String parameters) {
    long start=System.currentTimeMillis();

    RedfishFlash me = new RedfishFlash();
    me.progress=me; 
    me.setMOut(mout); 
    
    try {
      me.flashCPLDWorker(config, firmwareFilePath, parameters);
    } catch (Exception e) {
      mout.println(e.getMessage());
      return false;
    }
    printTimeString("\nUpdate Time", System.currentTimeMillis()-start);
    return true;
  }
  
  /**
  * Uploads the firmware through the Redfish UpdateService and follows the update task.
  *
  * @param config     bmc connection settings
  * @param firmwareFilePath firmware file
  * @param parameters multipart body sent with the upload
  * @param isBMCUpdate wait for the BMC to reset afterwards
  * @throws Exception
  */
 public void flashWorker(IPMIInterfaceConfig config, String firmwareFilePath, String parameters, boolean isBMCUpdate)
         throws Exception {

   int returncode;

   String url;
   BasicAuthClient bc;
   // Clears the bar so the setValue calls made during the upload draw from zero; progress is
   // handed to the multipart post below.
   resetValue();
   progress.message("Uploading file ");

   // The value from getUrlIP goes into every URL built here, while the reachability checks later
   // use config.getIp() directly.
   String ip=RedfishHttpUtils.getUrlIP(config.getIp());
   
   url="https://"+ip+"/redfish/v1/UpdateService/"+"upload";
   
   bc = new BasicAuthClient(config);
   // The status code alone decides the next step; the client keeps the reply body and headers for
   // the reads below.
   returncode=bc.post_https_Update_multipart(url, firmwareFilePath, parameters, progress);
   
   // Any status from 200 to 210 counts as an accepted upload and falls through to task tracking.
   if (returncode >= 200 && returncode <= 210) {      
   }else if (returncode >= 400 && returncode < 500){
     ObjectMapper mapper = new ObjectMapper();
     JsonNode node = mapper.readTree(bc.getResponseString());
     JsonNode error = node.path("error");
     JsonNode extendInfo = error.path("@Message.ExtendedInfo");
     if (extendInfo.isArray()) {
       for (JsonNode l:extendInfo) {
         JsonNode messageArgs = l.path("MessageArgs");
         if (messageArgs.isArray()) {
           for (JsonNode m:messageArgs) {
             throw new Exception("Error: "+m.asText());
           }
         }
       }
     }
     throw new Exception("...Failed upload file, completion code "+ returncode);
   }else if (returncode == 500){
    // 500 is reported as a busy BMC; any other status outside 200 to 210 and 400 to 499, such as
    // 302 or 503, gets the generic failure with its code.
    throw new Exception("Error: 500 Internal Server Error. "
         + "\nBMC is busy, please try again later");
  } else{
     throw new Exception("...Failed upload file, completion code "+ returncode);
   }

   // Prints ' 100%' only if the upload drove the bar to exactly 100.
   printPercentage();

   // Starts a new bar for the task progress.
   resetValue();
   progress.message("Updating       ");
   // The task monitor address comes from the upload reply's Location header; if there is none, url
   // still holds the upload address and the next GET reads that.
   for(Header h: bc.getResponseHeader()) {
     if (h.getName().trim().equalsIgnoreCase("Location")) {
       url="https://"+ip+h.getValue().trim();
       break;
     }
   }
   
   // The resource at Location names the task under Task or else under TaskMonitor; Task wins when
   // both exist, and if neither exists the missing node's asText is empty, so the poll URL becomes
   // just the host.
   bc.send_https_get(url);
   ObjectMapper mapper = new ObjectMapper();
   JsonNode node = mapper.readTree(bc.getResponseString());
   JsonNode task;
   if (node.has("Task")) {
     task= node.path("Task");
   } else {
     task = node.path("TaskMonitor");
   }
   url="https://"+ip+task.asText();

   // i holds the last reported percentage and is read again after the loop: 100 means the task
   // finished, anything lower means polling gave up.
   int i=0;
   int progressRetry=0;
   // The loop ends when PercentComplete reads exactly 100 or the task is Completed.
   while(i!=100) {
     try {
       bc.send_https_get(url);
       node = mapper.readTree(bc.getResponseString());
       JsonNode percent1 = node.path("PercentComplete");
       JsonNode taskState = node.path("TaskState");
       
       // A task in the Exception state prints the first Message and the first Resolution found
       // anywhere under Messages, then stops the update with 'Update failed'.
       if (taskState.asText().equalsIgnoreCase("Exception")) {
         JsonNode messageArray = node.path("Messages");
         JsonNode message = messageArray.findValue("Message");
         JsonNode resolution = messageArray.findValue("Resolution");
         progress.message(message.asText()+" "+resolution.asText() + "\n");
         throw new Exception("Update failed");
       }

       // Completed forces 100 even if PercentComplete lags behind; a missing PercentComplete reads
       // as 0 through asInt.
       i=taskState.asText().equalsIgnoreCase("Completed") ? 100 : percent1.asInt();
       progress.setValue(i);
       // Polls about once per second.
       Thread.sleep(1000);
       
       // Only consecutive failures count, because each successful poll clears the counter.
       progressRetry=0;
     } catch (Exception e) {
       // A failure before any progress, and the "Update failed" throw above at any point, is
       // passed to the caller.
       if (i==0 || "Update failed".equals(e.getMessage())) {
         throw e;
       }
       
       // Once progress has started, five consecutive failures are absorbed and the sixth fills the
       // bar and leaves the loop with i still below 100, which the BMC branch then treats as an
       // unfinished task.
       if (progressRetry==5) {
         progress.setValue(100);
         break;
       }else {
         progressRetry++;
       }

     }
   }
   printPercentage();
   
   // wait for BMC reset
   if (isBMCUpdate) {
     // Up to 250 ping rounds; a round takes at least about 4 s (3 s ping timeout, 1 s pause) and
     // at most about 32 s (ping, 25 s wait, ping, pause).
     int retry=250;
     // i is 100 only when the task reported Completed or PercentComplete reached 100.
     if (i==100) {
       progress.message("Resetting BMC");
     }else {
       // When polling gave up early, the wait grows with the unfinished share at three seconds per
       // missing percent: i = 40 waits (100 - 40) × 3 = 180 s. Polling can only give up with i
       // above 0, since failures at 0 are thrown.
       progress.message("Wait for BMC reset["+i+"] ...");
       try {
         Thread.sleep((100-i) * 3 * 1000);
       } catch (InterruptedException e) {
       }
     }

     try {
       // A fixed 60 s pause follows in both cases before the first ping.
       Thread.sleep(60000);
     } catch (InterruptedException e) {
     }

     while(retry >0){
       // Resolves the configured address again each round and pings it with a 3 s timeout.
       InetAddress address = InetAddress.getByName(config.getIp());
       boolean result = address.isReachable(3000);
       // An address that answers must answer again 25 s later before the wait ends, so a single
       // answer during the reset does not end it.
       if (result) {
         try {
           Thread.sleep(25000);
           if (!address.isReachable(3000)) result=false;
           else break;
         } catch (Exception e) {
           result = false;
         }
       }
       // Rounds that do not break count down; a break skips the decrement, so retry stays above
       // zero on success.
       retry--;
       try {
         Thread.sleep(1000);
       } catch (InterruptedException e) {
       }
     }
     // retry reaches 0 only when all 250 rounds passed without two answers 25 s apart.
     if (retry==0) {
       progress.message("BMC IP is unavailable currently. Please check after 2 minutes later");
       progress.message("RoT devices will perform system backup, may need up to 8 minutes to recover.");
     }else {
       progress.message("Done");
     }
 
   }else {
     
     // BIOS updates skip the reset wait and only re-check TaskState at the same task URL for about
     // five seconds; Done is printed whatever that check finds.
     checkTaskState(bc, url);
     progress.message("Done");
   }
   
 }

  /**
   * Updates the BIOS through the SmcFirmwareInventory BIOS actions.
   *
   * @param config     bmc connection settings
   * @param firmwareFilePath bios firmware file
   * @param parameters body sent with the update request
   * @throws Exception
   */
  public boolean flashLegacyWorker(IPMIInterfaceConfig config, String firmwareFilePath, String parameters) throws Exception {
 
    // All three action URLs share one prefix under the BIOS firmware inventory; the calls below
    // must run in the order EnterUpdateMode, Upload, Update.
    String ip=RedfishHttpUtils.getUrlIP(config.getIp());
    String middle = "/redfish/v1/UpdateService/SmcFirmwareInventory/BIOS/Actions/SmcFirmwareInventory.";
    
    String enterUpdateModeUrl="https://"+ip+middle+"EnterUpdateMode";
    String uploadUrl="https://"+ip+middle+"Upload";
    String updURL="https://"+ip+middle+"Update";
    
    BasicAuthClient bc;
    bc = new BasicAuthClient(config);
    
  	// Clears the bar before the upload, which reports through progress like the other workers.
  	resetValue();
    int percent=0;

    ObjectMapper mapper = new ObjectMapper();

    JsonNode node;
    
    progress.message("Enter update mode");
    
    // Enters update mode with an empty body; any status outside 200 to 210 ends the flow with
    // false and no exception.
    int returnCode=bc.send_https_post(enterUpdateModeUrl, "");
    if (returnCode <200 || 210 < returnCode) {
      progress.message("...failed");
      return false;
    }
    
    progress.message("Uploading file ");
    
    // The image goes up with empty multipart parameters; the caller's parameters are sent only
    // with the Update action.
    returnCode=bc.post_https_Update_multipart(uploadUrl, firmwareFilePath, "", progress);
    if (returnCode <200 || 210 < returnCode) {
      progress.message("...failed");
      return false;// error
    }
    // Closes the upload bar with ' 100%' if it reached 100.
    printPercentage();

    progress.message("Updating       ");
    
    // parameters is posted as the body of the Update action with content type multipart/form-data.
    returnCode=bc.send_https_post(updURL, parameters,"multipart/form-data");
    if (returnCode <200 || 210 < returnCode) {
      progress.message("...failed");
        return false;// error  
     }
    
    // Starts a fresh bar for the update task.
    resetValue();
    node = mapper.readTree(bc.getResponseString());
    
    JsonNode accept = node.path("Accepted");
    JsonNode entendedNode = accept.path("@Message.ExtendedInfo");
    
    String updateTaskUrl="https://"+ip;
    if (entendedNode.isArray()) {
      for (JsonNode l:entendedNode) {
        JsonNode messageArgs = l.path("MessageArgs");
        if (messageArgs.isArray()) {
          for (JsonNode m:messageArgs) {
            updateTaskUrl+=m.asText();
          }
        }
      }
    }

    percent=0;
    int progressRetry=0;
    boolean updateCompleted = false;
    
    // Polls once per second like flashWorker, but once progress is above zero any failure, the
    // 'Update failed' thrown for an Exception state included, counts as a retry instead of ending
    // the call.
    while(percent!=100) {
      try {
        bc.send_https_get(updateTaskUrl);
        node = mapper.readTree(bc.getResponseString());
        JsonNode percentNode = node.path("PercentComplete");
        JsonNode taskState = node.path("TaskState");
        
        // For an Exception state only the first Message under Messages is printed, with no
        // Resolution.
        if (taskState.asText().equalsIgnoreCase("Exception")) {
          JsonNode messageArray = node.path("Messages");
          JsonNode message = messageArray.findValue("Message");
          progress.message(message.asText() + "\n");
          throw new Exception("Update failed");
        }

        // updateCompleted records whether the latest successful poll said Completed, and it alone
        // decides the return value.
        updateCompleted = taskState.asText().equalsIgnoreCase("Completed");
        percent = updateCompleted ? 100 : percentNode.asInt();
        progress.setValue(percent);
        
        Thread.sleep(1000);
        
        progressRetry=0;
        
      } catch (Exception e) {
        // With no progress yet, every failure is passed to the caller.
        if (percent==0) {
          throw e;
        }

        // Five consecutive failures are retried; the sixth fills the bar and ends polling, and
        // since the last good poll was not Completed the call then returns false.
        if (progressRetry==5) {
          progress.setValue(100);
          break;
        }else {
          progressRetry++;
        }
      }
    }
    printPercentage();
    
    // True only when TaskState read Completed; a PercentComplete of 100 without that state, or an
    // exit through the retry limit, returns false.
    if (updateCompleted) {
      progress.message("Done");
      return true;
    }else {
      progress.message("Failed");
      return false;
    }
    
  }
  
  /**
  * Uploads the CPLD firmware, follows the update task and waits for the BMC to reset.
  *
  * @param config     bmc connection settings
  * @param firmwareFilePath firmware file
  * @param parameters multipart body sent with the upload
  * @throws Exception
  */
 public void flashCPLDWorker(IPMIInterfaceConfig config, String firmwareFilePath, String parameters)
         throws Exception {

   int returncode;

   String url;
   BasicAuthClient bc;
   // The upload and its status handling follow flashWorker step for step, so a change to one
   // belongs in both.
   resetValue();
   progress.message("Uploading file ");

   String ip=RedfishHttpUtils.getUrlIP(config.getIp());
   
   url="https://"+ip+"/redfish/v1/UpdateService/"+"upload";
   
   bc = new BasicAuthClient(config);
   returncode=bc.post_https_Update_multipart(url, firmwareFilePath, parameters, progress);
   
   if (returncode >= 200 && returncode <= 210) {      
   }else if (returncode >= 400 && returncode < 500){
     ObjectMapper mapper = new ObjectMapper();
     JsonNode node = mapper.readTree(bc.getResponseString());
     JsonNode error = node.path("error");
     JsonNode extendInfo = error.path("@Message.ExtendedInfo");
     if (extendInfo.isArray()) {
       for (JsonNode l:extendInfo) {
         JsonNode messageArgs = l.path("MessageArgs");
         if (messageArgs.isArray()) {
           for (JsonNode m:messageArgs) {
             throw new Exception("Error: "+m.asText());
           }
         }
       }
     }
     throw new Exception("...Failed upload file, completion code "+ returncode);
   }else if (returncode == 500){
    throw new Exception("Error: 500 Internal Server Error. "
         + "\nBMC is busy, please try again later");
  } else{
     throw new Exception("...Failed upload file, completion code "+ returncode);
   }

   printPercentage();

   resetValue();
   progress.message("Updating       ");
   for(Header h: bc.getResponseHeader()) {
     if (h.getName().trim().equalsIgnoreCase("Location")) {
       url="https://"+ip+h.getValue().trim();
       break;
     }
   }
   
   bc.send_https_get(url);
   ObjectMapper mapper = new ObjectMapper();
   JsonNode node = mapper.readTree(bc.getResponseString());
   // Only the Task member is read here; a reply that names the task under TaskMonitor yields a
   // poll URL of just the host.
   JsonNode task = node.path("Task");
   url="https://"+ip+task.asText();

   int i=0;
   int progressRetry=0;
   // k keeps the HTTP status of the latest poll.
   int k=0;
   while(i!=100) {
     try {
       // This GET passes an extra argument of 30 to the client; any status outside 200 to 210 is
       // taken as the end of the task, fills the bar and stops polling.
       k=bc.send_https_get(url, 30);
       if (k>=200 &&  k<=210) {
         //do nothing 
       } else {
         progress.setValue(100);
         break;
       }
       node = mapper.readTree(bc.getResponseString());
       JsonNode percent1 = node.path("PercentComplete");
       JsonNode taskState = node.path("TaskState");
       
       if (taskState.asText().equalsIgnoreCase("Exception")) {
         JsonNode messageArray = node.path("Messages");
         JsonNode message = messageArray.findValue("Message");
         JsonNode resolution = messageArray.findValue("Resolution");
         progress.message(message.asText()+" "+resolution.asText() + "\n");
         throw new Exception("Update failed");
       }

       i=taskState.asText().equalsIgnoreCase("Completed") ? 100 : percent1.asInt();
       progress.setValue(i);
       Thread.sleep(1000);

       progressRetry=0;
     } catch (HttpHostConnectException e) {
       progress.setValue(100);
       break;
     } catch (ConnectTimeoutException e) {
       if ( progressRetry!=3) {
         progressRetry++;
       } else {
         progress.setValue(100);
         break;
       }

     } catch (Exception e) {
       // Other failures are thrown when no progress has been seen or the task reported Exception;
       // otherwise three consecutive retries are allowed and the fourth ends polling.
       if (i==0 || "Update failed".equals(e.getMessage())) {
         throw e;
       }
       if (progressRetry==3) {
         progress.setValue(100);
         break;
       }else {
         progressRetry++;
       }

     }
   }
   printPercentage();
   
   // wait for BMC reset

   int retry=20;
   // The CPLD flow always waits for a BMC reset: 15 s, then up to 20 rounds of ping, 15 s wait and
   // ping again, about 22 s per round at most, so roughly 455 s in the worst case.
   progress.message("Resetting BMC");

   try {
     Thread.sleep(15000);
   } catch (InterruptedException e) {
   }

   while(retry >0){
     InetAddress address = InetAddress.getByName(config.getIp());
     boolean result = address.isReachable(3000);
     if (result) {
       try {
         Thread.sleep(15000);
         if (!address.isReachable(3000)) result=false;
         else break;
       } catch (Exception e) {
         result = false;
       }
     }
     retry--;
     try {
       Thread.sleep(1000);
     } catch (InterruptedException e) {
     }
   }
   // retry reaches 0 only when no round saw two answers 15 s apart.
   if (retry==0) {
     progress.message("BMC IP is unavailable currently. Please check after 2 minutes later");
     progress.message("RoT devices will perform system backup, may need up to 8 minutes to recover.");
   }else {
     progress.message("Done");
   }
   
   
 }

  /**
   * Finds the version in an image for isX12RoTGUID boards by scanning block starts for a 32-byte
   * header that begins with 'SMCIs_FW' and has bytes 30 and 31 equal to 0xF1 and 0x01. The version
   * is byte 8 in signed decimal, a dot and byte 9 through ByteUtility.byteToHex, plus a dot and
   * byte 29 in hex unless that byte is 0xFF. Throws 'File error' on a short read and 'Invalid
   * file' when no block start holds the header.
   */
  public String checkFirmwareVersionX12RoT(String firmwareFilePath) throws Exception {
    String version = null;
    File firmware = new File(firmwareFilePath);

    //default block count
    int blockCount = 0x1000;
    
    // offset is the first block index tried in each pass: half the number of whole blocks, so only
    // block starts above about the midpoint are read and a header in the first half is never
    // found.
    int offset=0;
    int index=0;
    int readedSize;
    byte[] byteArray = new byte[32];
    RandomAccessFile raf = new RandomAccessFile(firmwareFilePath,"r");

    // Each pass tries one block size, halving from 0x1000 down to 0x40: 4096, 2048, 1024, 512,
    // 256, 128, 64, so at most seven passes; a header not on a 64-byte boundary is never found.
    do {
      // Example: a 33,554,432-byte image has 8192 blocks of 4096, so offset is 4096 and the reads
      // run from 4097 × 4096 = 16,781,312 to 8191 × 4096 = 33,550,336.
      offset=(int) ((firmware.length()/blockCount)/2);
      for (index=offset; index<firmware.length()/blockCount-1; index++) {
        // The read starts at block index+1, so the first read is one block past the midpoint and
        // the last block of the file is never read.
        raf.seek((index+1)*blockCount);
        readedSize=raf.read(byteArray);
        // Every read starts at least one block of 64 bytes or more before the end, so the 32 bytes
        // come back in full unless the file shrinks during the scan or the read returns early; the
        // file is then closed and the method throws.
        if (readedSize==byteArray.length) {
          // Casting each constant to byte keeps the test right for values of 0x80 and up, since
          // Java bytes are signed: 0xF1 stored in the file reads as -15, and so does (byte)0xF1.
          if ( byteArray[ 0]==(byte)'S' && byteArray[ 1]==(byte)'M' && byteArray[ 2]==(byte)'C' && byteArray[ 3]==(byte)'I' &&
              byteArray[ 4]==(byte)'s'  && byteArray[ 5]==(byte)'_' && byteArray[ 6]==(byte)'F' && byteArray[ 7]==(byte)'W' &&
              byteArray[30]==(byte)0xF1 && byteArray[31]==(byte)0x01) {
            // Byte 8 is joined as a signed decimal, so 0x03 prints as 3 and a value from 0x80 up
            // prints as a negative number.
            version = byteArray[ 8]+"."
                    + ByteUtility.byteToHex(byteArray[9]);
            break;
          }
        }else {
          raf.close();
          throw new Exception("File error");
        }
      }
      // byteArray still holds the matched header here because the inner loop broke right after the
      // match; with no match the next pass halves the block size.
      if (version!=null) {
        if (byteArray[29]!=(byte)0xFF) 
          version+="."+ByteUtility.byteToHex(byteArray[29]);
        break;
      }else 
        blockCount=blockCount/2;
    } while (blockCount>=0x40);
    raf.close();
    
    // A file under 192 bytes, an empty one included, makes no reads in any pass: with n 64-byte
    // blocks the loop needs n - 1 > n / 2, first true at n = 3.
    if (version==null)
      throw new Exception("Invalid file (X12 RoT BMC *.bin required)");

    return version;
  }

  /**
   * Used by flash for isX12RoTHW1GUID boards; same scan and version rules as the X12 RoT checker,
   * but the header's bytes 30 and 31 must be 0x02 and 0x01. A 16,777,216-byte image gets 2047
   * reads in the first pass, from 8,392,704 to 16,773,120.
   */
  public String checkFirmwareVersionX12RoTHW1(String firmwareFilePath) throws Exception {
    String version = null;
    File firmware = new File(firmwareFilePath);

    //default block count
    int blockCount = 0x1000;
    
    int offset=0;
    int index=0;
    int readedSize;
    byte[] byteArray = new byte[32];
    RandomAccessFile raf = new RandomAccessFile(firmwareFilePath,"r");

    do {
      offset=(int) ((firmware.length()/blockCount)/2);
      for (index=offset; index<firmware.length()/blockCount-1; index++) {
        raf.seek((index+1)*blockCount);
        readedSize=raf.read(byteArray);
        if (readedSize==byteArray.length) {
          if ( byteArray[ 0]==(byte)'S' && byteArray[ 1]==(byte)'M' && byteArray[ 2]==(byte)'C' && byteArray[ 3]==(byte)'I' &&
              byteArray[ 4]==(byte)'s'  && byteArray[ 5]==(byte)'_' && byteArray[ 6]==(byte)'F' && byteArray[ 7]==(byte)'W' &&
              byteArray[30]==(byte)0x02 && byteArray[31]==(byte)0x01) {
            version = byteArray[ 8]+"."
                    + ByteUtility.byteToHex(byteArray[9]);
            break;
          }
        }else {
          raf.close();
          throw new Exception("File error");
        }
      }
      if (version!=null) {
        if (byteArray[29]!=(byte)0xFF) 
          version+="."+ByteUtility.byteToHex(byteArray[29]);
        break;
      }else 
        blockCount=blockCount/2;
    } while (blockCount>=0x40);
    raf.close();
    
    if (version==null)
      throw new Exception("Invalid file (X12 RoT HW1 BMC *.bin required)");

    return version;
  }

  /**
   * Used by flash for isX12RoTHW2GUID boards; the header's bytes 30 and 31 must be 0xB3 and 0x01.
   * If the 4096-byte pass misses on a 16,777,216-byte image, the 2048-byte pass makes 4095 reads
   * starting at 4097 × 2048 = 8,390,656.
   */
  public String checkFirmwareVersionX12RoTHW2(String firmwareFilePath) throws Exception {
    String version = null;
    File firmware = new File(firmwareFilePath);

    //default block count
    int blockCount = 0x1000;
    
    int offset=0;
    int index=0;
    int readedSize;
    byte[] byteArray = new byte[32];
    RandomAccessFile raf = new RandomAccessFile(firmwareFilePath,"r");

    do {
      offset=(int) ((firmware.length()/blockCount)/2);
      for (index=offset; index<firmware.length()/blockCount-1; index++) {
        raf.seek((index+1)*blockCount);
        readedSize=raf.read(byteArray);
        if (readedSize==byteArray.length) {
          if ( byteArray[ 0]==(byte)'S' && byteArray[ 1]==(byte)'M' && byteArray[ 2]==(byte)'C' && byteArray[ 3]==(byte)'I' &&
              byteArray[ 4]==(byte)'s'  && byteArray[ 5]==(byte)'_' && byteArray[ 6]==(byte)'F' && byteArray[ 7]==(byte)'W' &&
              byteArray[30]==(byte)0xB3 && byteArray[31]==(byte)0x01) {
            version = byteArray[ 8]+"."
                    + ByteUtility.byteToHex(byteArray[9]);
            break;
          }
        }else {
          raf.close();
          throw new Exception("File error");
        }
      }
      if (version!=null) {
        if (byteArray[29]!=(byte)0xFF) 
          version+="."+ByteUtility.byteToHex(byteArray[29]);
        break;
      }else 
        blockCount=blockCount/2;
    } while (blockCount>=0x40);
    raf.close();
    
    if (version==null)
      throw new Exception("Invalid file (X12 RoT HW2 BMC *.bin required)");

    return version;
  }


  /**
   * Used by flash for isX12GUID boards; bytes 30 and 31 must be 0x32 and 0x01. For a 12,000-byte
   * file the 4096-byte pass reads nothing (2 blocks, offset 1) and the 2048-byte pass reads only
   * at 6144 and 8192.
   */
  public String checkFirmwareVersionX12(String firmwareFilePath) throws Exception {
    String version = null;
    File firmware = new File(firmwareFilePath);

    //default block count
    int blockCount = 0x1000;
    
    int offset=0;
    int index=0;
    int readedSize;
    byte[] byteArray = new byte[32];
    RandomAccessFile raf = new RandomAccessFile(firmwareFilePath,"r");

    do {
      offset=(int) ((firmware.length()/blockCount)/2);
      for (index=offset; index<firmware.length()/blockCount-1; index++) {
        raf.seek((index+1)*blockCount);
        readedSize=raf.read(byteArray);
        if (readedSize==byteArray.length) {
          if ( byteArray[ 0]==(byte)'S' && byteArray[ 1]==(byte)'M' && byteArray[ 2]==(byte)'C' && byteArray[ 3]==(byte)'I' &&
              byteArray[ 4]==(byte)'s'  && byteArray[ 5]==(byte)'_' && byteArray[ 6]==(byte)'F' && byteArray[ 7]==(byte)'W' &&
              byteArray[30]==(byte)0x32 && byteArray[31]==(byte)0x01) {
            version = byteArray[ 8]+"."
                    + ByteUtility.byteToHex(byteArray[9]);
            break;
          }
        }else {
          raf.close();
          throw new Exception("File error");
        }
      }
      if (version!=null) {
        if (byteArray[29]!=(byte)0xFF) 
          version+="."+ByteUtility.byteToHex(byteArray[29]);
        break;
      }else 
        blockCount=blockCount/2;
    } while (blockCount>=0x40);
    raf.close();
    
    if (version==null)
      throw new Exception("Invalid file (X12 BMC *.bin required)");

    return version;
  }

  
  /**
   * Used by flash for isH12RoTGUID boards; bytes 30 and 31 must be 0x22 and 0x01. For a 1000-byte
   * file the first read comes only in the 256-byte pass, at offset 512, then the 128-byte pass
   * reads at 512, 640 and 768.
   */
  public String checkFirmwareVersionH12RoT(String firmwareFilePath) throws Exception {
    String version = null;
    File firmware = new File(firmwareFilePath);

    //default block count
    int blockCount = 0x1000;
    
    int offset=0;
    int index=0;
    int readedSize;
    byte[] byteArray = new byte[32];
    RandomAccessFile raf = new RandomAccessFile(firmwareFilePath,"r");

    do {
      offset=(int) ((firmware.length()/blockCount)/2);
      for (index=offset; index<firmware.length()/blockCount-1; index++) {
        raf.seek((index+1)*blockCount);
        readedSize=raf.read(byteArray);
        if (readedSize==byteArray.length) {
          // Byte 30 is masked to 0..255 and compared with (byte)0x22, which is 34, so the test
          // matches 0x22 just as a plain byte comparison would.
          if ( byteArray[ 0]==(byte)'S' && byteArray[ 1]==(byte)'M' && byteArray[ 2]==(byte)'C' && byteArray[ 3]==(byte)'I' &&
              byteArray[ 4]==(byte)'s'  && byteArray[ 5]==(byte)'_' && byteArray[ 6]==(byte)'F' && byteArray[ 7]==(byte)'W' &&
              (byteArray[30]& 0xFF)==(byte)0x022 && byteArray[31]==(byte)0x01) {
            version = byteArray[ 8]+"."
                    + ByteUtility.byteToHex(byteArray[9]);
            break;
          }
        }else {
          raf.close();
          throw new Exception("File error");
        }
      }
      if (version!=null) {
        if (byteArray[29]!=(byte)0xFF) 
          version+="."+ByteUtility.byteToHex(byteArray[29]);
        break;
      }else 
        blockCount=blockCount/2;
    } while (blockCount>=0x40);
    raf.close();
    
    if (version==null)
      throw new Exception("Invalid file (H12RoT BMC *.bin required)");

    return version;
  }

  
  /**
   * Used by flash for isM12GUID boards; byte 30 must be 0xB2 after masking and byte 31 must be
   * 0x01. A 200-byte file gets a single read, in the 64-byte pass at offset 128.
   */
  public String checkFirmwareVersionM12(String firmwareFilePath) throws Exception {
    String version = null;
    File firmware = new File(firmwareFilePath);

    //default block count
    int blockCount = 0x1000;
    
    int offset=0;
    int index=0;
    int readedSize;
    byte[] byteArray = new byte[32];
    RandomAccessFile raf = new RandomAccessFile(firmwareFilePath,"r");

    do {
      offset=(int) ((firmware.length()/blockCount)/2);
      for (index=offset; index<firmware.length()/blockCount-1; index++) {
        raf.seek((index+1)*blockCount);
        readedSize=raf.read(byteArray);
        if (readedSize==byteArray.length) {
          // Masking with 0xFF turns the signed byte into 0..255, so it can be compared with the
          // int 0xB2 (178) without a byte cast.
          if ( byteArray[ 0]==(byte)'S' && byteArray[ 1]==(byte)'M' && byteArray[ 2]==(byte)'C' && byteArray[ 3]==(byte)'I' &&
              byteArray[ 4]==(byte)'s'  && byteArray[ 5]==(byte)'_' && byteArray[ 6]==(byte)'F' && byteArray[ 7]==(byte)'W' &&
              (byteArray[30]& 0xFF)==0xB2 && byteArray[31]==(byte)0x01) {
            version = byteArray[ 8]+"."
                    + ByteUtility.byteToHex(byteArray[9]);
            break;
          }
        }else {
          raf.close();
          throw new Exception("File error");
        }
      }
      if (version!=null) {
        if (byteArray[29]!=(byte)0xFF) 
          version+="."+ByteUtility.byteToHex(byteArray[29]);
        break;
      }else 
        blockCount=blockCount/2;
    } while (blockCount>=0x40);
    raf.close();
    
    if (version==null)
      throw new Exception("Invalid file (M12 BMC *.bin required)");

    return version;
  }
  
  
  /**
   * Used by flash for isH13GUID boards; byte 30 must be 0xF4 after masking and byte 31 must be
   * 0x01. Example: byte 8 = 0x0C and byte 29 = 0xFF give '12.' followed by byte 9 in hex, with no
   * third part.
   */
  public String checkFirmwareVersionH13(String firmwareFilePath) throws Exception {
    String version = null;
    File firmware = new File(firmwareFilePath);

    //default block count
    int blockCount = 0x1000;
    
    int offset=0;
    int index=0;
    int readedSize;
    byte[] byteArray = new byte[32];
    RandomAccessFile raf = new RandomAccessFile(firmwareFilePath,"r");

    do {
      offset=(int) ((firmware.length()/blockCount)/2);
      for (index=offset; index<firmware.length()/blockCount-1; index++) {
        raf.seek((index+1)*blockCount);
        readedSize=raf.read(byteArray);
        if (readedSize==byteArray.length) {
          if ( byteArray[ 0]==(byte)'S' && byteArray[ 1]==(byte)'M' && byteArray[ 2]==(byte)'C' && byteArray[ 3]==(byte)'I' &&
              byteArray[ 4]==(byte)'s'  && byteArray[ 5]==(byte)'_' && byteArray[ 6]==(byte)'F' && byteArray[ 7]==(byte)'W' &&
              (byteArray[30]& 0xFF)==0xF4 && byteArray[31]==(byte)0x01) {
            version = byteArray[ 8]+"."
                    + ByteUtility.byteToHex(byteArray[9]);
            break;
          }
        }else {
          raf.close();
          throw new Exception("File error");
        }
      }
      if (version!=null) {
        if (byteArray[29]!=(byte)0xFF) 
          version+="."+ByteUtility.byteToHex(byteArray[29]);
        break;
      }else 
        blockCount=blockCount/2;
    } while (blockCount>=0x40);
    raf.close();
    
    if (version==null)
      throw new Exception("Invalid file (H13 BMC *.bin required)");

    return version;
  }
  
  /**
   * Used by flash for isAST2600GUID boards; bytes 30 and 31 must be 0x52 and 0x01. An
   * 8,388,608-byte image gets 1023 reads in the first pass, from 4,198,400 to 8,384,512.
   */
  public String checkFirmwareVersionAST2600(String firmwareFilePath) throws Exception {
    String version = null;
    File firmware = new File(firmwareFilePath);

    //default block count
    int blockCount = 0x1000;
    
    int offset=0;
    int index=0;
    int readedSize;
    byte[] byteArray = new byte[32];
    RandomAccessFile raf = new RandomAccessFile(firmwareFilePath,"r");

    do {
      offset=(int) ((firmware.length()/blockCount)/2);
      for (index=offset; index<firmware.length()/blockCount-1; index++) {
        raf.seek((index+1)*blockCount);
        readedSize=raf.read(byteArray);
        if (readedSize==byteArray.length) {
          if ( byteArray[ 0]==(byte)'S' && byteArray[ 1]==(byte)'M' && byteArray[ 2]==(byte)'C' && byteArray[ 3]==(byte)'I' &&
              byteArray[ 4]==(byte)'s'  && byteArray[ 5]==(byte)'_' && byteArray[ 6]==(byte)'F' && byteArray[ 7]==(byte)'W' &&
              byteArray[30]==(byte)0x52 && byteArray[31]==(byte)0x01) {
            version = byteArray[ 8]+"."
                    + ByteUtility.byteToHex(byteArray[9]);
            break;
          }
        }else {
          raf.close();
          throw new Exception("File error");
        }
      }
      if (version!=null) {
        if (byteArray[29]!=(byte)0xFF) 
          version+="."+ByteUtility.byteToHex(byteArray[29]);
        break;
      }else 
        blockCount=blockCount/2;
    } while (blockCount>=0x40);
    raf.close();
    
    if (version==null)
      throw new Exception("Invalid file (X12 AST2600RoT BMC *.bin required)");

    return version;
  }
  
  /**
   * Used by flash for isAST2600HW1GUID boards; byte 30 must be 0x62 and, unlike most checkers
   * here, byte 31 must be 0x02.
   */
  public String checkFirmwareVersionAST2600HW1(String firmwareFilePath) throws Exception {
    String version = null;
    File firmware = new File(firmwareFilePath);

    //default block count
    int blockCount = 0x1000;
    
    int offset=0;
    int index=0;
    int readedSize;
    byte[] byteArray = new byte[32];
    RandomAccessFile raf = new RandomAccessFile(firmwareFilePath,"r");

    do {
      offset=(int) ((firmware.length()/blockCount)/2);
      for (index=offset; index<firmware.length()/blockCount-1; index++) {
        raf.seek((index+1)*blockCount);
        readedSize=raf.read(byteArray);
        if (readedSize==byteArray.length) {
          // The trailing pair is 0x62, 0x02, so a header ending in 0x62, 0x01 is rejected here.
          if ( byteArray[ 0]==(byte)'S' && byteArray[ 1]==(byte)'M' && byteArray[ 2]==(byte)'C' && byteArray[ 3]==(byte)'I' &&
              byteArray[ 4]==(byte)'s'  && byteArray[ 5]==(byte)'_' && byteArray[ 6]==(byte)'F' && byteArray[ 7]==(byte)'W' &&
              byteArray[30]==(byte)0x62 && byteArray[31]==(byte)0x02) {
            version = byteArray[ 8]+"."
                    + ByteUtility.byteToHex(byteArray[9]);
            break;
          }
        }else {
          raf.close();
          throw new Exception("File error");
        }
      }
      if (version!=null) {
        if (byteArray[29]!=(byte)0xFF) 
          version+="."+ByteUtility.byteToHex(byteArray[29]);
        break;
      }else 
        blockCount=blockCount/2;
    } while (blockCount>=0x40);
    raf.close();
    
    if (version==null)
      throw new Exception("Invalid file (X12 AST2600RoT HW1 BMC *.bin required)");

    return version;
  }

  
  /**
   * Used by flash for isAST2600NonRoTGUID boards; bytes 30 and 31 must be 0x94 and 0x01. The byte
   * cast matters here: (byte)0x94 is -108, matching how the stored byte reads.
   */
  public String checkFirmwareVersionAST2600NonRoT(String firmwareFilePath) throws Exception {
    String version = null;
    File firmware = new File(firmwareFilePath);

    //default block count
    int blockCount = 0x1000;
    
    int offset=0;
    int index=0;
    int readedSize;
    byte[] byteArray = new byte[32];
    RandomAccessFile raf = new RandomAccessFile(firmwareFilePath,"r");

    do {
      offset=(int) ((firmware.length()/blockCount)/2);
      for (index=offset; index<firmware.length()/blockCount-1; index++) {
        raf.seek((index+1)*blockCount);
        readedSize=raf.read(byteArray);
        if (readedSize==byteArray.length) {
          if ( byteArray[ 0]==(byte)'S' && byteArray[ 1]==(byte)'M' && byteArray[ 2]==(byte)'C' && byteArray[ 3]==(byte)'I' &&
              byteArray[ 4]==(byte)'s'  && byteArray[ 5]==(byte)'_' && byteArray[ 6]==(byte)'F' && byteArray[ 7]==(byte)'W' &&
              byteArray[30]==(byte)0x94 && byteArray[31]==(byte)0x01) {
            version = byteArray[ 8]+"."
                    + ByteUtility.byteToHex(byteArray[9]);
            break;
          }
        }else {
          raf.close();
          throw new Exception("File error");
        }
      }
      if (version!=null) {
        if (byteArray[29]!=(byte)0xFF) 
          version+="."+ByteUtility.byteToHex(byteArray[29]);
        break;
      }else 
        blockCount=blockCount/2;
    } while (blockCount>=0x40);
    raf.close();
    
    if (version==null)
      throw new Exception("Invalid file (AST2600NonRoT BMC *.bin required)");

    return version;
  }
  
  /**
   * Used by flash for isB12RoTHW1GUID boards; bytes 30 and 31 must be 0x12 and 0x01. A
   * 5,000,000-byte file holds 1220 whole blocks of 4096, so the first pass makes 609 reads from
   * 2,502,656 to 4,993,024.
   */
  public String checkFirmwareVersionB12RoTHW1(String firmwareFilePath) throws Exception {
    String version = null;
    File firmware = new File(firmwareFilePath);

    //default block count
    int blockCount = 0x1000;
    
    int offset=0;
    int index=0;
    int readedSize;
    byte[] byteArray = new byte[32];
    RandomAccessFile raf = new RandomAccessFile(firmwareFilePath,"r");

    do {
      offset=(int) ((firmware.length()/blockCount)/2);
      for (index=offset; index<firmware.length()/blockCount-1; index++) {
        raf.seek((index+1)*blockCount);
        readedSize=raf.read(byteArray);
        if (readedSize==byteArray.length) {
          if ( byteArray[ 0]==(byte)'S' && byteArray[ 1]==(byte)'M' && byteArray[ 2]==(byte)'C' && byteArray[ 3]==(byte)'I' &&
              byteArray[ 4]==(byte)'s'  && byteArray[ 5]==(byte)'_' && byteArray[ 6]==(byte)'F' && byteArray[ 7]==(byte)'W' &&
              byteArray[30]==(byte)0x12 && byteArray[31]==(byte)0x01) {
            version = byteArray[ 8]+"."
                    + ByteUtility.byteToHex(byteArray[9]);
            break;
          }
        }else {
          raf.close();
          throw new Exception("File error");
        }
      }
      if (version!=null) {
        if (byteArray[29]!=(byte)0xFF) 
          version+="."+ByteUtility.byteToHex(byteArray[29]);
        break;
      }else 
        blockCount=blockCount/2;
    } while (blockCount>=0x40);
    raf.close();
    
    if (version==null)
      throw new Exception("Invalid file (B12 RoT BMC *.bin required)");

    return version;
  }
  
  /**
   * Used by flash for isB12AST2600GUID boards; bytes 30 and 31 must be 0x72 and 0x01. Example:
   * byte 29 = 0x05 adds a third part, the hex of 0x05, after byte 8 and byte 9.
   */
  public String checkFirmwareVersionB12AST2600RoTHW1(String firmwareFilePath) throws Exception {
    String version = null;
    File firmware = new File(firmwareFilePath);

    //default block count
    int blockCount = 0x1000;
    
    int offset=0;
    int index=0;
    int readedSize;
    byte[] byteArray = new byte[32];
    RandomAccessFile raf = new RandomAccessFile(firmwareFilePath,"r");

    do {
      offset=(int) ((firmware.length()/blockCount)/2);
      for (index=offset; index<firmware.length()/blockCount-1; index++) {
        raf.seek((index+1)*blockCount);
        readedSize=raf.read(byteArray);
        if (readedSize==byteArray.length) {
          if ( byteArray[ 0]==(byte)'S' && byteArray[ 1]==(byte)'M' && byteArray[ 2]==(byte)'C' && byteArray[ 3]==(byte)'I' &&
              byteArray[ 4]==(byte)'s'  && byteArray[ 5]==(byte)'_' && byteArray[ 6]==(byte)'F' && byteArray[ 7]==(byte)'W' &&
              byteArray[30]==(byte)0x72 && byteArray[31]==(byte)0x01) {
            version = byteArray[ 8]+"."
                    + ByteUtility.byteToHex(byteArray[9]);
            break;
          }
        }else {
          raf.close();
          throw new Exception("File error");
        }
      }
      if (version!=null) {
        if (byteArray[29]!=(byte)0xFF) 
          version+="."+ByteUtility.byteToHex(byteArray[29]);
        break;
      }else 
        blockCount=blockCount/2;
    } while (blockCount>=0x40);
    raf.close();
    
    if (version==null)
      throw new Exception("Invalid file (B12 AST2600RoT BMC *.bin required)");

    return version;
  }
  
  /**
   * Used by flash for isX12DGOGUID boards; bytes 30 and 31 must be 0xD2 and 0x01. A 65,536-byte
   * file gets 7 reads in the first pass, at 36,864 through 61,440 in steps of 4096.
   */
  public String checkFirmwareVersionX12DGO(String firmwareFilePath) throws Exception {
    String version = null;
    File firmware = new File(firmwareFilePath);

    //default block count
    int blockCount = 0x1000;
    
    int offset=0;
    int index=0;
    int readedSize;
    byte[] byteArray = new byte[32];
    RandomAccessFile raf = new RandomAccessFile(firmwareFilePath,"r");

    do {
      offset=(int) ((firmware.length()/blockCount)/2);
      for (index=offset; index<firmware.length()/blockCount-1; index++) {
        raf.seek((index+1)*blockCount);
        readedSize=raf.read(byteArray);
        if (readedSize==byteArray.length) {
          if ( byteArray[ 0]==(byte)'S' && byteArray[ 1]==(byte)'M' && byteArray[ 2]==(byte)'C' && byteArray[ 3]==(byte)'I' &&
              byteArray[ 4]==(byte)'s'  && byteArray[ 5]==(byte)'_' && byteArray[ 6]==(byte)'F' && byteArray[ 7]==(byte)'W' &&
              byteArray[30]==(byte)0xD2 && byteArray[31]==(byte)0x01) {
            version = byteArray[ 8]+"."
                    + ByteUtility.byteToHex(byteArray[9]);
            break;
          }
        }else {
          raf.close();
          throw new Exception("File error");
        }
      }
      if (version!=null) {
        if (byteArray[29]!=(byte)0xFF) 
          version+="."+ByteUtility.byteToHex(byteArray[29]);
        break;
      }else 
        blockCount=blockCount/2;
    } while (blockCount>=0x40);
    raf.close();
    
    if (version==null)
      throw new Exception("Invalid file (X12 DGO BMC *.bin required)");

    return version;
  }
  
  /**
   * Used by flash when isX12AST2600NonRoT is true; bytes 30 and 31 must be 0xF2 and 0x01. On a
   * 65,536-byte file the last pass, at 64 bytes, makes 511 reads from 32,832 to 65,472.
   */
  public String checkFirmwareVersionX12SDV(String firmwareFilePath) throws Exception {
    String version = null;
    File firmware = new File(firmwareFilePath);

    //default block count
    int blockCount = 0x1000;
    
    int offset=0;
    int index=0;
    int readedSize;
    byte[] byteArray = new byte[32];
    RandomAccessFile raf = new RandomAccessFile(firmwareFilePath,"r");

    do {
      offset=(int) ((firmware.length()/blockCount)/2);
      for (index=offset; index<firmware.length()/blockCount-1; index++) {
        raf.seek((index+1)*blockCount);
        readedSize=raf.read(byteArray);
        if (readedSize==byteArray.length) {
          if ( byteArray[ 0]==(byte)'S' && byteArray[ 1]==(byte)'M' && byteArray[ 2]==(byte)'C' && byteArray[ 3]==(byte)'I' &&
              byteArray[ 4]==(byte)'s'  && byteArray[ 5]==(byte)'_' && byteArray[ 6]==(byte)'F' && byteArray[ 7]==(byte)'W' &&
              byteArray[30]==(byte)0xF2 && byteArray[31]==(byte)0x01) {
            version = byteArray[ 8]+"."
                    + ByteUtility.byteToHex(byteArray[9]);
            break;
          }
        }else {
          raf.close();
          throw new Exception("File error");
        }
      }
      if (version!=null) {
        if (byteArray[29]!=(byte)0xFF) 
          version+="."+ByteUtility.byteToHex(byteArray[29]);
        break;
      }else 
        blockCount=blockCount/2;
    } while (blockCount>=0x40);
    raf.close();
    
    if (version==null)
      throw new Exception("Invalid file (X12 SDV BMC *.bin required)");

    return version;
  }
  
  /**
   * Used by flash for isH12SSFFGUID boards; bytes 30 and 31 must be 0x92 and 0x01. The file is
   * opened before the scan, so a missing path fails at once with the exception RandomAccessFile
   * throws.
   */
  public String checkFirmwareVersionH12SSFF(String firmwareFilePath) throws Exception {
    String version = null;
    File firmware = new File(firmwareFilePath);

    //default block count
    int blockCount = 0x1000;
    
    int offset=0;
    int index=0;
    int readedSize;
    byte[] byteArray = new byte[32];
    RandomAccessFile raf = new RandomAccessFile(firmwareFilePath,"r");

    do {
      offset=(int) ((firmware.length()/blockCount)/2);
      for (index=offset; index<firmware.length()/blockCount-1; index++) {
        raf.seek((index+1)*blockCount);
        readedSize=raf.read(byteArray);
        if (readedSize==byteArray.length) {
          if ( byteArray[ 0]==(byte)'S' && byteArray[ 1]==(byte)'M' && byteArray[ 2]==(byte)'C' && byteArray[ 3]==(byte)'I' &&
              byteArray[ 4]==(byte)'s'  && byteArray[ 5]==(byte)'_' && byteArray[ 6]==(byte)'F' && byteArray[ 7]==(byte)'W' &&
              byteArray[30]==(byte)0x92 && byteArray[31]==(byte)0x01) {
            version = byteArray[ 8]+"."
                    + ByteUtility.byteToHex(byteArray[9]);
            break;
          }
        }else {
          raf.close();
          throw new Exception("File error");
        }
      }
      if (version!=null) {
        if (byteArray[29]!=(byte)0xFF) 
          version+="."+ByteUtility.byteToHex(byteArray[29]);
        break;
      }else 
        blockCount=blockCount/2;
    } while (blockCount>=0x40);
    raf.close();
    
    if (version==null)
      throw new Exception("Invalid file (H12SSFF BMC *.bin required)");

    return version;
  }
  
  /**
   * Used by flash for isH12SSFRGUID boards; bytes 30 and 31 must be 0xE2 and 0x01. A matching
   * header at offset 0 is never read, because the scan starts above the midpoint.
   */
  public String checkFirmwareVersionH12SSFR(String firmwareFilePath) throws Exception {
    String version = null;
    File firmware = new File(firmwareFilePath);

    //default block count
    int blockCount = 0x1000;
    
    int offset=0;
    int index=0;
    int readedSize;
    byte[] byteArray = new byte[32];
    RandomAccessFile raf = new RandomAccessFile(firmwareFilePath,"r");

    do {
      offset=(int) ((firmware.length()/blockCount)/2);
      for (index=offset; index<firmware.length()/blockCount-1; index++) {
        raf.seek((index+1)*blockCount);
        readedSize=raf.read(byteArray);
        if (readedSize==byteArray.length) {
          if ( byteArray[ 0]==(byte)'S' && byteArray[ 1]==(byte)'M' && byteArray[ 2]==(byte)'C' && byteArray[ 3]==(byte)'I' &&
              byteArray[ 4]==(byte)'s'  && byteArray[ 5]==(byte)'_' && byteArray[ 6]==(byte)'F' && byteArray[ 7]==(byte)'W' &&
              byteArray[30]==(byte)0xE2 && byteArray[31]==(byte)0x01) {
            version = byteArray[ 8]+"."
                    + ByteUtility.byteToHex(byteArray[9]);
            break;
          }
        }else {
          raf.close();
          throw new Exception("File error");
        }
      }
      if (version!=null) {
        if (byteArray[29]!=(byte)0xFF) 
          version+="."+ByteUtility.byteToHex(byteArray[29]);
        break;
      }else 
        blockCount=blockCount/2;
    } while (blockCount>=0x40);
    raf.close();
    
    if (version==null)
      throw new Exception("Invalid file (H12SSFR BMC *.bin required)");

    return version;
  }
  
  /**
   * Used by flash for isAST2600HW1ROT20GUID boards; bytes 30 and 31 must be 0xC2 and 0x01, and the
   * error text names the expected image differently from the other checkers.
   */
  public String checkFirmwareVersionAST2600HW1ROT20(String firmwareFilePath) throws Exception {
    String version = null;
    File firmware = new File(firmwareFilePath);

    //default block count
    int blockCount = 0x1000;
    
    int offset=0;
    int index=0;
    int readedSize;
    byte[] byteArray = new byte[32];
    RandomAccessFile raf = new RandomAccessFile(firmwareFilePath,"r");

    do {
      offset=(int) ((firmware.length()/blockCount)/2);
      for (index=offset; index<firmware.length()/blockCount-1; index++) {
        raf.seek((index+1)*blockCount);
        readedSize=raf.read(byteArray);
        if (readedSize==byteArray.length) {
          if ( byteArray[ 0]==(byte)'S' && byteArray[ 1]==(byte)'M' && byteArray[ 2]==(byte)'C' && byteArray[ 3]==(byte)'I' &&
              byteArray[ 4]==(byte)'s'  && byteArray[ 5]==(byte)'_' && byteArray[ 6]==(byte)'F' && byteArray[ 7]==(byte)'W' &&
              byteArray[30]==(byte)0xC2 && byteArray[31]==(byte)0x01) {
            version = byteArray[ 8]+"."
                    + ByteUtility.byteToHex(byteArray[9]);
            break;
          }
        }else {
          raf.close();
          throw new Exception("File error");
        }
      }
      if (version!=null) {
        if (byteArray[29]!=(byte)0xFF) 
          version+="."+ByteUtility.byteToHex(byteArray[29]);
        break;
      }else 
        blockCount=blockCount/2;
    } while (blockCount>=0x40);
    raf.close();
    
    if (version==null)
      throw new Exception("Invalid file (SMT_X12IPMI2600 BMC *.bin required)");

    return version;
  }
  
  
  /**
   * Used by flash for isB12AST2600MAC1GUID boards; bytes 30 and 31 must be 0x03 and 0x01. The scan
   * stops at the first block start whose header matches; later matches are not read.
   */
  public String checkFirmwareVersionB12AST2600MAC1(String firmwareFilePath) throws Exception {
    String version = null;
    File firmware = new File(firmwareFilePath);

    //default block count
    int blockCount = 0x1000;
    
    int offset=0;
    int index=0;
    int readedSize;
    byte[] byteArray = new byte[32];
    RandomAccessFile raf = new RandomAccessFile(firmwareFilePath,"r");

    do {
      offset=(int) ((firmware.length()/blockCount)/2);
      for (index=offset; index<firmware.length()/blockCount-1; index++) {
        raf.seek((index+1)*blockCount);
        readedSize=raf.read(byteArray);
        if (readedSize==byteArray.length) {
          if ( byteArray[ 0]==(byte)'S' && byteArray[ 1]==(byte)'M' && byteArray[ 2]==(byte)'C' && byteArray[ 3]==(byte)'I' &&
              byteArray[ 4]==(byte)'s'  && byteArray[ 5]==(byte)'_' && byteArray[ 6]==(byte)'F' && byteArray[ 7]==(byte)'W' &&
              byteArray[30]==(byte)0x03 && byteArray[31]==(byte)0x01) {
            version = byteArray[ 8]+"."
                    + ByteUtility.byteToHex(byteArray[9]);
            break;
          }
        }else {
          raf.close();
          throw new Exception("File error");
        }
      }
      if (version!=null) {
        if (byteArray[29]!=(byte)0xFF) 
          version+="."+ByteUtility.byteToHex(byteArray[29]);
        break;
      }else 
        blockCount=blockCount/2;
    } while (blockCount>=0x40);
    raf.close();
    
    if (version==null)
      throw new Exception("Invalid file (B12AST2600 BMC *.bin required)");

    return version;
  }
  
  /**
   * Used by flash when isX12AST2600NonRoTHW1 is true; bytes 30 and 31 must be 0x63 and 0x01. A
   * header found at 2048 bytes is only reached after the whole 4096-byte pass has missed.
   */
  public String checkFirmwareVersionX12STW(String firmwareFilePath) throws Exception {
    String version = null;
    File firmware = new File(firmwareFilePath);

    //default block count
    int blockCount = 0x1000;
    
    int offset=0;
    int index=0;
    int readedSize;
    byte[] byteArray = new byte[32];
    RandomAccessFile raf = new RandomAccessFile(firmwareFilePath,"r");

    do {
      offset=(int) ((firmware.length()/blockCount)/2);
      for (index=offset; index<firmware.length()/blockCount-1; index++) {
        raf.seek((index+1)*blockCount);
        readedSize=raf.read(byteArray);
        if (readedSize==byteArray.length) {
          if ( byteArray[ 0]==(byte)'S' && byteArray[ 1]==(byte)'M' && byteArray[ 2]==(byte)'C' && byteArray[ 3]==(byte)'I' &&
              byteArray[ 4]==(byte)'s'  && byteArray[ 5]==(byte)'_' && byteArray[ 6]==(byte)'F' && byteArray[ 7]==(byte)'W' &&
              byteArray[30]==(byte)0x63 && byteArray[31]==(byte)0x01) {
            version = byteArray[ 8]+"."
                    + ByteUtility.byteToHex(byteArray[9]);
            break;
          }
        }else {
          raf.close();
          throw new Exception("File error");
        }
      }
      if (version!=null) {
        if (byteArray[29]!=(byte)0xFF) 
          version+="."+ByteUtility.byteToHex(byteArray[29]);
        break;
      }else 
        blockCount=blockCount/2;
    } while (blockCount>=0x40);
    raf.close();
    
    if (version==null)
      throw new Exception("Invalid file (X12 STW BMC *.bin required)");

    return version;
  }
  
  /**
   * Used by flash for isX12DSCGUID boards; bytes 30 and 31 must be 0x83 and 0x01. A header with
   * the right tag but another pair is skipped and the scan goes on.
   */
  public String checkFirmwareVersionX12DSC(String firmwareFilePath) throws Exception {
    String version = null;
    File firmware = new File(firmwareFilePath);

    //default block count
    int blockCount = 0x1000;
    
    int offset=0;
    int index=0;
    int readedSize;
    byte[] byteArray = new byte[32];
    RandomAccessFile raf = new RandomAccessFile(firmwareFilePath,"r");

    do {
      offset=(int) ((firmware.length()/blockCount)/2);
      for (index=offset; index<firmware.length()/blockCount-1; index++) {
        raf.seek((index+1)*blockCount);
        readedSize=raf.read(byteArray);
        if (readedSize==byteArray.length) {
          if ( byteArray[ 0]==(byte)'S' && byteArray[ 1]==(byte)'M' && byteArray[ 2]==(byte)'C' && byteArray[ 3]==(byte)'I' &&
              byteArray[ 4]==(byte)'s'  && byteArray[ 5]==(byte)'_' && byteArray[ 6]==(byte)'F' && byteArray[ 7]==(byte)'W' &&
              byteArray[30]==(byte)0x83 && byteArray[31]==(byte)0x01) {
            version = byteArray[ 8]+"."
                    + ByteUtility.byteToHex(byteArray[9]);
            break;
          }
        }else {
          raf.close();
          throw new Exception("File error");
        }
      }
      if (version!=null) {
        if (byteArray[29]!=(byte)0xFF) 
          version+="."+ByteUtility.byteToHex(byteArray[29]);
        break;
      }else 
        blockCount=blockCount/2;
    } while (blockCount>=0x40);
    raf.close();
    
    if (version==null)
      throw new Exception("Invalid file (X12 DSC BMC *.bin required)");

    return version;
  }
  
  /**
   * Used by flash for isH12SSGGUID boards; bytes 30 and 31 must be 0x93 and 0x01. Byte 8 = 0x01
   * and byte 9 = 0x7A give '1.' followed by the hex of 0x7A.
   */
  public String checkFirmwareVersionH12SSG(String firmwareFilePath) throws Exception {
    String version = null;
    File firmware = new File(firmwareFilePath);

    //default block count
    int blockCount = 0x1000;
    
    int offset=0;
    int index=0;
    int readedSize;
    byte[] byteArray = new byte[32];
    RandomAccessFile raf = new RandomAccessFile(firmwareFilePath,"r");

    do {
      offset=(int) ((firmware.length()/blockCount)/2);
      for (index=offset; index<firmware.length()/blockCount-1; index++) {
        raf.seek((index+1)*blockCount);
        readedSize=raf.read(byteArray);
        if (readedSize==byteArray.length) {
          if ( byteArray[ 0]==(byte)'S' && byteArray[ 1]==(byte)'M' && byteArray[ 2]==(byte)'C' && byteArray[ 3]==(byte)'I' &&
              byteArray[ 4]==(byte)'s'  && byteArray[ 5]==(byte)'_' && byteArray[ 6]==(byte)'F' && byteArray[ 7]==(byte)'W' &&
              byteArray[30]==(byte)0x93 && byteArray[31]==(byte)0x01) {
            version = byteArray[ 8]+"."
                    + ByteUtility.byteToHex(byteArray[9]);
            break;
          }
        }else {
          raf.close();
          throw new Exception("File error");
        }
      }
      if (version!=null) {
        if (byteArray[29]!=(byte)0xFF) 
          version+="."+ByteUtility.byteToHex(byteArray[29]);
        break;
      }else 
        blockCount=blockCount/2;
    } while (blockCount>=0x40);
    raf.close();
    
    if (version==null)
      throw new Exception("Invalid file (H12 SSG BMC *.bin required)");

    return version;
  }

  /**
   * Used by flash for isB3ST1GUID boards; bytes 30 and 31 must be 0xA3 and 0x01. Its error text
   * asks for an AST2500 image, unlike the B3 AST2600 checker.
   */
  public String checkFirmwareVersionB3AST2500(String firmwareFilePath) throws Exception {
    String version = null;
    File firmware = new File(firmwareFilePath);

    //default block count
    int blockCount = 0x1000;
    
    int offset=0;
    int index=0;
    int readedSize;
    byte[] byteArray = new byte[32];
    RandomAccessFile raf = new RandomAccessFile(firmwareFilePath,"r");

    do {
      offset=(int) ((firmware.length()/blockCount)/2);
      for (index=offset; index<firmware.length()/blockCount-1; index++) {
        raf.seek((index+1)*blockCount);
        readedSize=raf.read(byteArray);
        if (readedSize==byteArray.length) {
          if ( byteArray[ 0]==(byte)'S' && byteArray[ 1]==(byte)'M' && byteArray[ 2]==(byte)'C' && byteArray[ 3]==(byte)'I' &&
              byteArray[ 4]==(byte)'s'  && byteArray[ 5]==(byte)'_' && byteArray[ 6]==(byte)'F' && byteArray[ 7]==(byte)'W' &&
              byteArray[30]==(byte)0xA3 && byteArray[31]==(byte)0x01) {
            version = byteArray[ 8]+"."
                    + ByteUtility.byteToHex(byteArray[9]);
            break;
          }
        }else {
          raf.close();
          throw new Exception("File error");
        }
      }
      if (version!=null) {
        if (byteArray[29]!=(byte)0xFF) 
          version+="."+ByteUtility.byteToHex(byteArray[29]);
        break;
      }else 
        blockCount=blockCount/2;
    } while (blockCount>=0x40);
    raf.close();
    
    if (version==null)
      throw new Exception("Invalid file (B3 AST2500 BMC *.bin required)");

    return version;
  }
  
  
  /**
   * Used by flash for isB3SD1GUID boards; bytes 30 and 31 must be 0x23 and 0x01. A 191-byte file
   * makes no reads and ends with 'Invalid file'.
   */
  public String checkFirmwareVersionB3AST2600(String firmwareFilePath) throws Exception {
    String version = null;
    File firmware = new File(firmwareFilePath);

    //default block count
    int blockCount = 0x1000;
    
    int offset=0;
    int index=0;
    int readedSize;
    byte[] byteArray = new byte[32];
    RandomAccessFile raf = new RandomAccessFile(firmwareFilePath,"r");

    do {
      offset=(int) ((firmware.length()/blockCount)/2);
      for (index=offset; index<firmware.length()/blockCount-1; index++) {
        raf.seek((index+1)*blockCount);
        readedSize=raf.read(byteArray);
        if (readedSize==byteArray.length) {
          if ( byteArray[ 0]==(byte)'S' && byteArray[ 1]==(byte)'M' && byteArray[ 2]==(byte)'C' && byteArray[ 3]==(byte)'I' &&
              byteArray[ 4]==(byte)'s'  && byteArray[ 5]==(byte)'_' && byteArray[ 6]==(byte)'F' && byteArray[ 7]==(byte)'W' &&
              byteArray[30]==(byte)0x23 && byteArray[31]==(byte)0x01) {
            version = byteArray[ 8]+"."
                    + ByteUtility.byteToHex(byteArray[9]);
            break;
          }
        }else {
          raf.close();
          throw new Exception("File error");
        }
      }
      if (version!=null) {
        if (byteArray[29]!=(byte)0xFF) 
          version+="."+ByteUtility.byteToHex(byteArray[29]);
        break;
      }else 
        blockCount=blockCount/2;
    } while (blockCount>=0x40);
    raf.close();
    
    if (version==null)
      throw new Exception("Invalid file (B3 AST2600 BMC *.bin required)");

    return version;
  }
  
  
  /**
   * Used by flash for isB4SA1GUID boards; bytes 30 and 31 must be 0xD4 and 0x01. On a
   * 33,554,432-byte image the 1024-byte pass reads from 16,778,240 to 33,553,408.
   */
  public String checkFirmwareVersionB4AST2600(String firmwareFilePath) throws Exception {
    String version = null;
    File firmware = new File(firmwareFilePath);

    //default block count
    int blockCount = 0x1000;
    
    int offset=0;
    int index=0;
    int readedSize;
    byte[] byteArray = new byte[32];
    RandomAccessFile raf = new RandomAccessFile(firmwareFilePath,"r");

    do {
      offset=(int) ((firmware.length()/blockCount)/2);
      for (index=offset; index<firmware.length()/blockCount-1; index++) {
        raf.seek((index+1)*blockCount);
        readedSize=raf.read(byteArray);
        if (readedSize==byteArray.length) {
          if ( byteArray[ 0]==(byte)'S' && byteArray[ 1]==(byte)'M' && byteArray[ 2]==(byte)'C' && byteArray[ 3]==(byte)'I' &&
              byteArray[ 4]==(byte)'s'  && byteArray[ 5]==(byte)'_' && byteArray[ 6]==(byte)'F' && byteArray[ 7]==(byte)'W' &&
              byteArray[30]==(byte)0xD4 && byteArray[31]==(byte)0x01) {
            version = byteArray[ 8]+"."
                    + ByteUtility.byteToHex(byteArray[9]);
            break;
          }
        }else {
          raf.close();
          throw new Exception("File error");
        }
      }
      if (version!=null) {
        if (byteArray[29]!=(byte)0xFF) 
          version+="."+ByteUtility.byteToHex(byteArray[29]);
        break;
      }else 
        blockCount=blockCount/2;
    } while (blockCount>=0x40);
    raf.close();
    
    if (version==null)
      throw new Exception("Invalid file (B4SA1 AST2600 BMC *.bin required)");

    return version;
  }
  
  
  /**
   * Used by flash for isX12DGQGUID boards; bytes 30 and 31 must be 0x13 and 0x01. The file handle
   * is closed before the 'Invalid file' exception is thrown.
   */
  public String checkFirmwareVersionX12DGQ(String firmwareFilePath) throws Exception {
    String version = null;
    File firmware = new File(firmwareFilePath);

    //default block count
    int blockCount = 0x1000;
    
    int offset=0;
    int index=0;
    int readedSize;
    byte[] byteArray = new byte[32];
    RandomAccessFile raf = new RandomAccessFile(firmwareFilePath,"r");

    do {
      offset=(int) ((firmware.length()/blockCount)/2);
      for (index=offset; index<firmware.length()/blockCount-1; index++) {
        raf.seek((index+1)*blockCount);
        readedSize=raf.read(byteArray);
        if (readedSize==byteArray.length) {
          if ( byteArray[ 0]==(byte)'S' && byteArray[ 1]==(byte)'M' && byteArray[ 2]==(byte)'C' && byteArray[ 3]==(byte)'I' &&
              byteArray[ 4]==(byte)'s'  && byteArray[ 5]==(byte)'_' && byteArray[ 6]==(byte)'F' && byteArray[ 7]==(byte)'W' &&
              byteArray[30]==(byte)0x13 && byteArray[31]==(byte)0x01) {
            version = byteArray[ 8]+"."
                    + ByteUtility.byteToHex(byteArray[9]);
            break;
          }
        }else {
          raf.close();
          throw new Exception("File error");
        }
      }
      if (version!=null) {
        if (byteArray[29]!=(byte)0xFF) 
          version+="."+ByteUtility.byteToHex(byteArray[29]);
        break;
      }else 
        blockCount=blockCount/2;
    } while (blockCount>=0x40);
    raf.close();
    
    if (version==null)
      throw new Exception("Invalid file (X12 DGQ BMC *.bin required)");

    return version;
  }
  
  
  
  /**
   * Used by flash for isH12DSGGUID boards; bytes 30 and 31 must be 0x43 and 0x01. Byte 29 = 0xFF
   * leaves the version with two parts.
   */
  public String checkFirmwareVersionH12DSG(String firmwareFilePath) throws Exception {
    String version = null;
    File firmware = new File(firmwareFilePath);

    //default block count
    int blockCount = 0x1000;
    
    int offset=0;
    int index=0;
    int readedSize;
    byte[] byteArray = new byte[32];
    RandomAccessFile raf = new RandomAccessFile(firmwareFilePath,"r");

    do {
      offset=(int) ((firmware.length()/blockCount)/2);
      for (index=offset; index<firmware.length()/blockCount-1; index++) {
        raf.seek((index+1)*blockCount);
        readedSize=raf.read(byteArray);
        if (readedSize==byteArray.length) {
          if ( byteArray[ 0]==(byte)'S' && byteArray[ 1]==(byte)'M' && byteArray[ 2]==(byte)'C' && byteArray[ 3]==(byte)'I' &&
              byteArray[ 4]==(byte)'s'  && byteArray[ 5]==(byte)'_' && byteArray[ 6]==(byte)'F' && byteArray[ 7]==(byte)'W' &&
              byteArray[30]==(byte)0x43 && byteArray[31]==(byte)0x01) {
            version = byteArray[ 8]+"."
                    + ByteUtility.byteToHex(byteArray[9]);
            break;
          }
        }else {
          raf.close();
          throw new Exception("File error");
        }
      }
      if (version!=null) {
        if (byteArray[29]!=(byte)0xFF) 
          version+="."+ByteUtility.byteToHex(byteArray[29]);
        break;
      }else 
        blockCount=blockCount/2;
    } while (blockCount>=0x40);
    raf.close();
    
    if (version==null)
      throw new Exception("Invalid file (H12 DSG BMC *.bin required)");

    return version;
  }
  
  /**
   * Used by flash for isHGIMEZZGUID boards; bytes 30 and 31 must be 0x53 and 0x01. Its error text
   * is the same as the H12 DSG checker's.
   */
  public String checkFirmwareVersionHGIMEZZ(String firmwareFilePath) throws Exception {
    String version = null;
    File firmware = new File(firmwareFilePath);

    //default block count
    int blockCount = 0x1000;
    
    int offset=0;
    int index=0;
    int readedSize;
    byte[] byteArray = new byte[32];
    RandomAccessFile raf = new RandomAccessFile(firmwareFilePath,"r");

    do {
      offset=(int) ((firmware.length()/blockCount)/2);
      for (index=offset; index<firmware.length()/blockCount-1; index++) {
        raf.seek((index+1)*blockCount);
        readedSize=raf.read(byteArray);
        if (readedSize==byteArray.length) {
          if ( byteArray[ 0]==(byte)'S' && byteArray[ 1]==(byte)'M' && byteArray[ 2]==(byte)'C' && byteArray[ 3]==(byte)'I' &&
              byteArray[ 4]==(byte)'s'  && byteArray[ 5]==(byte)'_' && byteArray[ 6]==(byte)'F' && byteArray[ 7]==(byte)'W' &&
              byteArray[30]==(byte)0x53 && byteArray[31]==(byte)0x01) {
            version = byteArray[ 8]+"."
                    + ByteUtility.byteToHex(byteArray[9]);
            break;
          }
        }else {
          raf.close();
          throw new Exception("File error");
        }
      }
      if (version!=null) {
        if (byteArray[29]!=(byte)0xFF) 
          version+="."+ByteUtility.byteToHex(byteArray[29]);
        break;
      }else 
        blockCount=blockCount/2;
    } while (blockCount>=0x40);
    raf.close();
    
    if (version==null)
      throw new Exception("Invalid file (H12 DSG BMC *.bin required)");

    return version;
  }
  
 
  /**
   * Used by flash for isX13ROTGUID boards; bytes 30 and 31 must be 0xC3 and 0x01. For a 1000-byte
   * file the 64-byte pass reads at 512 through 896 in steps of 64.
   */
  public String checkFirmwareVersionX13ROT(String firmwareFilePath) throws Exception {
    String version = null;
    File firmware = new File(firmwareFilePath);

    //default block count
    int blockCount = 0x1000;
    
    int offset=0;
    int index=0;
    int readedSize;
    byte[] byteArray = new byte[32];
    RandomAccessFile raf = new RandomAccessFile(firmwareFilePath,"r");

    do {
      offset=(int) ((firmware.length()/blockCount)/2);
      for (index=offset; index<firmware.length()/blockCount-1; index++) {
        raf.seek((index+1)*blockCount);
        readedSize=raf.read(byteArray);
        if (readedSize==byteArray.length) {
          if ( byteArray[ 0]==(byte)'S' && byteArray[ 1]==(byte)'M' && byteArray[ 2]==(byte)'C' && byteArray[ 3]==(byte)'I' &&
              byteArray[ 4]==(byte)'s'  && byteArray[ 5]==(byte)'_' && byteArray[ 6]==(byte)'F' && byteArray[ 7]==(byte)'W' &&
              byteArray[30]==(byte)0xC3 && byteArray[31]==(byte)0x01) {
            version = byteArray[ 8]+"."
                    + ByteUtility.byteToHex(byteArray[9]);
            break;
          }
        }else {
          raf.close();
          throw new Exception("File error");
        }
      }
      if (version!=null) {
        if (byteArray[29]!=(byte)0xFF) 
          version+="."+ByteUtility.byteToHex(byteArray[29]);
        break;
      }else 
        blockCount=blockCount/2;
    } while (blockCount>=0x40);
    raf.close();
    
    if (version==null)
      throw new Exception("Invalid file (X13 AST2600RoT BMC *.bin required)");

    return version;
  }
  
  
  /**
   * Used by flash for isX13ROTHW1GUID boards; bytes 30 and 31 must be 0xD3 and 0x01. At most seven
   * passes run, one per block size from 4096 down to 64.
   */
  public String checkFirmwareVersionX13ROTHW1(String firmwareFilePath) throws Exception {
    String version = null;
    File firmware = new File(firmwareFilePath);

    //default block count
    int blockCount = 0x1000;
    
    int offset=0;
    int index=0;
    int readedSize;
    byte[] byteArray = new byte[32];
    RandomAccessFile raf = new RandomAccessFile(firmwareFilePath,"r");

    do {
      offset=(int) ((firmware.length()/blockCount)/2);
      for (index=offset; index<firmware.length()/blockCount-1; index++) {
        raf.seek((index+1)*blockCount);
        readedSize=raf.read(byteArray);
        if (readedSize==byteArray.length) {
          if ( byteArray[ 0]==(byte)'S' && byteArray[ 1]==(byte)'M' && byteArray[ 2]==(byte)'C' && byteArray[ 3]==(byte)'I' &&
              byteArray[ 4]==(byte)'s'  && byteArray[ 5]==(byte)'_' && byteArray[ 6]==(byte)'F' && byteArray[ 7]==(byte)'W' &&
              byteArray[30]==(byte)0xD3 && byteArray[31]==(byte)0x01) {
            version = byteArray[ 8]+"."
                    + ByteUtility.byteToHex(byteArray[9]);
            break;
          }
        }else {
          raf.close();
          throw new Exception("File error");
        }
      }
      if (version!=null) {
        if (byteArray[29]!=(byte)0xFF) 
          version+="."+ByteUtility.byteToHex(byteArray[29]);
        break;
      }else 
        blockCount=blockCount/2;
    } while (blockCount>=0x40);
    raf.close();
    
    if (version==null)
      throw new Exception("Invalid file (X13 AST2600RoT BMC *.bin required)");

    return version;
  }
  
  /**
   * Used by flash for isX13ROT8WAYSGUID boards; bytes 30 and 31 must be 0x24 and 0x01. A short
   * read at any block start ends the scan with 'File error', even if a later block would match.
   */
  public String checkFirmwareVersionX13ROT8WAYS(String firmwareFilePath) throws Exception {
    String version = null;
    File firmware = new File(firmwareFilePath);

    //default block count
    int blockCount = 0x1000;
    
    int offset=0;
    int index=0;
    int readedSize;
    byte[] byteArray = new byte[32];
    RandomAccessFile raf = new RandomAccessFile(firmwareFilePath,"r");

    do {
      offset=(int) ((firmware.length()/blockCount)/2);
      for (index=offset; index<firmware.length()/blockCount-1; index++) {
        raf.seek((index+1)*blockCount);
        readedSize=raf.read(byteArray);
        if (readedSize==byteArray.length) {
          if ( byteArray[ 0]==(byte)'S' && byteArray[ 1]==(byte)'M' && byteArray[ 2]==(byte)'C' && byteArray[ 3]==(byte)'I' &&
              byteArray[ 4]==(byte)'s'  && byteArray[ 5]==(byte)'_' && byteArray[ 6]==(byte)'F' && byteArray[ 7]==(byte)'W' &&
              byteArray[30]==(byte)0x24 && byteArray[31]==(byte)0x01) {
            version = byteArray[ 8]+"."
                    + ByteUtility.byteToHex(byteArray[9]);
            break;
          }
        }else {
          raf.close();
          throw new Exception("File error");
        }
      }
      if (version!=null) {
        if (byteArray[29]!=(byte)0xFF) 
          version+="."+ByteUtility.byteToHex(byteArray[29]);
        break;
      }else 
        blockCount=blockCount/2;
    } while (blockCount>=0x40);
    raf.close();
    
    if (version==null)
      throw new Exception("Invalid file (X13 AST2600RoT 8-Ways BMC *.bin required)");

    return version;
  }
  
  /**
   * Used by flash for isX12SPTGUID boards; bytes 30 and 31 must be 0x54 and 0x01. On a
   * 16,777,216-byte image the 64-byte pass alone makes 131,071 reads.
   */
  public String checkFirmwareVersionX12SPT(String firmwareFilePath) throws Exception {
    String version = null;
    File firmware = new File(firmwareFilePath);

    //default block count
    int blockCount = 0x1000;
    
    int offset=0;
    int index=0;
    int readedSize;
    byte[] byteArray = new byte[32];
    RandomAccessFile raf = new RandomAccessFile(firmwareFilePath,"r");

    do {
      offset=(int) ((firmware.length()/blockCount)/2);
      for (index=offset; index<firmware.length()/blockCount-1; index++) {
        raf.seek((index+1)*blockCount);
        readedSize=raf.read(byteArray);
        if (readedSize==byteArray.length) {
          if ( byteArray[ 0]==(byte)'S' && byteArray[ 1]==(byte)'M' && byteArray[ 2]==(byte)'C' && byteArray[ 3]==(byte)'I' &&
              byteArray[ 4]==(byte)'s'  && byteArray[ 5]==(byte)'_' && byteArray[ 6]==(byte)'F' && byteArray[ 7]==(byte)'W' &&
              byteArray[30]==(byte)0x54 && byteArray[31]==(byte)0x01) {
            version = byteArray[ 8]+"."
                    + ByteUtility.byteToHex(byteArray[9]);
            break;
          }
        }else {
          raf.close();
          throw new Exception("File error");
        }
      }
      if (version!=null) {
        if (byteArray[29]!=(byte)0xFF) 
          version+="."+ByteUtility.byteToHex(byteArray[29]);
        break;
      }else 
        blockCount=blockCount/2;
    } while (blockCount>=0x40);
    raf.close();
    
    if (version==null)
      throw new Exception("Invalid file (X12 SPT BMC *.bin required)");

    return version;
  }
  

  /**
   * Used by flash for isB13AST2600RoTGUID boards; bytes 30 and 31 must be 0x44 and 0x01. Example:
   * byte 8 = 0x02, byte 29 = 0x10 gives three parts, '2', byte 9 in hex and the hex of 0x10.
   */
  public String checkFirmwareVersionB13ROT(String firmwareFilePath) throws Exception {
    String version = null;
    File firmware = new File(firmwareFilePath);

    //default block count
    int blockCount = 0x1000;
    
    int offset=0;
    int index=0;
    int readedSize;
    byte[] byteArray = new byte[32];
    RandomAccessFile raf = new RandomAccessFile(firmwareFilePath,"r");

    do {
      offset=(int) ((firmware.length()/blockCount)/2);
      for (index=offset; index<firmware.length()/blockCount-1; index++) {
        raf.seek((index+1)*blockCount);
        readedSize=raf.read(byteArray);
        if (readedSize==byteArray.length) {
          if ( byteArray[ 0]==(byte)'S' && byteArray[ 1]==(byte)'M' && byteArray[ 2]==(byte)'C' && byteArray[ 3]==(byte)'I' &&
              byteArray[ 4]==(byte)'s'  && byteArray[ 5]==(byte)'_' && byteArray[ 6]==(byte)'F' && byteArray[ 7]==(byte)'W' &&
              byteArray[30]==(byte)0x44 && byteArray[31]==(byte)0x01) {
            version = byteArray[ 8]+"."
                    + ByteUtility.byteToHex(byteArray[9]);
            break;
          }
        }else {
          raf.close();
          throw new Exception("File error");
        }
      }
      if (version!=null) {
        if (byteArray[29]!=(byte)0xFF) 
          version+="."+ByteUtility.byteToHex(byteArray[29]);
        break;
      }else 
        blockCount=blockCount/2;
    } while (blockCount>=0x40);
    raf.close();
    
    if (version==null)
      throw new Exception("Invalid file (B13 AST2600ROT BMC *.bin required)");

    return version;
  }
  
  
  /**
   * Used by flash for isH13ROTMAC34GUID boards; bytes 30 and 31 must be 0x04 and 0x01. Byte 28 is
   * never read here, unlike checkFirmwareVersion.
   */
  public String checkFirmwareVersionH13RoTMAC34(String firmwareFilePath) throws Exception {
    String version = null;
    File firmware = new File(firmwareFilePath);

    //default block count
    int blockCount = 0x1000;
    
    int offset=0;
    int index=0;
    int readedSize;
    byte[] byteArray = new byte[32];
    RandomAccessFile raf = new RandomAccessFile(firmwareFilePath,"r");

    do {
      offset=(int) ((firmware.length()/blockCount)/2);
      for (index=offset; index<firmware.length()/blockCount-1; index++) {
        raf.seek((index+1)*blockCount);
        readedSize=raf.read(byteArray);
        if (readedSize==byteArray.length) {
          if ( byteArray[ 0]==(byte)'S' && byteArray[ 1]==(byte)'M' && byteArray[ 2]==(byte)'C' && byteArray[ 3]==(byte)'I' &&
              byteArray[ 4]==(byte)'s'  && byteArray[ 5]==(byte)'_' && byteArray[ 6]==(byte)'F' && byteArray[ 7]==(byte)'W' &&
              byteArray[30]==(byte)0x04 && byteArray[31]==(byte)0x01) {
            version = byteArray[ 8]+"."
                    + ByteUtility.byteToHex(byteArray[9]);
            break;
          }
        }else {
          raf.close();
          throw new Exception("File error");
        }
      }
      if (version!=null) {
        if (byteArray[29]!=(byte)0xFF) 
          version+="."+ByteUtility.byteToHex(byteArray[29]);
        break;
      }else 
        blockCount=blockCount/2;
    } while (blockCount>=0x40);
    raf.close();
    
    if (version==null)
      throw new Exception("Invalid file (H13 ROT2.0 MAC3/4 BMC *.bin required)");

    return version;
  }
  
  /**
   * Used by flash for isH13ROTMAC12GUID boards; bytes 30 and 31 must be 0x14 and 0x01. The MAC1/2
   * and MAC3/4 checkers differ only in byte 30 and their error text.
   */
  public String checkFirmwareVersionH13RoTMAC12(String firmwareFilePath) throws Exception {
    String version = null;
    File firmware = new File(firmwareFilePath);

    //default block count
    int blockCount = 0x1000;
    
    int offset=0;
    int index=0;
    int readedSize;
    byte[] byteArray = new byte[32];
    RandomAccessFile raf = new RandomAccessFile(firmwareFilePath,"r");

    do {
      offset=(int) ((firmware.length()/blockCount)/2);
      for (index=offset; index<firmware.length()/blockCount-1; index++) {
        raf.seek((index+1)*blockCount);
        readedSize=raf.read(byteArray);
        if (readedSize==byteArray.length) {
          if ( byteArray[ 0]==(byte)'S' && byteArray[ 1]==(byte)'M' && byteArray[ 2]==(byte)'C' && byteArray[ 3]==(byte)'I' &&
              byteArray[ 4]==(byte)'s'  && byteArray[ 5]==(byte)'_' && byteArray[ 6]==(byte)'F' && byteArray[ 7]==(byte)'W' &&
              byteArray[30]==(byte)0x14 && byteArray[31]==(byte)0x01) {
            version = byteArray[ 8]+"."
                    + ByteUtility.byteToHex(byteArray[9]);
            break;
          }
        }else {
          raf.close();
          throw new Exception("File error");
        }
      }
      if (version!=null) {
        if (byteArray[29]!=(byte)0xFF) 
          version+="."+ByteUtility.byteToHex(byteArray[29]);
        break;
      }else 
        blockCount=blockCount/2;
    } while (blockCount>=0x40);
    raf.close();
    
    if (version==null)
      throw new Exception("Invalid file (H13 ROT2.0 MAC1/2 BMC *.bin required)");

    return version;
  }
  
  
  /**
   * Used by flash for isX13ROTMAC1GUID boards; bytes 30 and 31 must be 0x34 and 0x01. Only bytes 0
   * to 7, 8, 9, 29, 30 and 31 of the header are read.
   */
  public String checkFirmwareVersionX13ROTMAC1(String firmwareFilePath) throws Exception {
    String version = null;
    File firmware = new File(firmwareFilePath);

    //default block count
    int blockCount = 0x1000;
    
    int offset=0;
    int index=0;
    int readedSize;
    byte[] byteArray = new byte[32];
    RandomAccessFile raf = new RandomAccessFile(firmwareFilePath,"r");

    do {
      offset=(int) ((firmware.length()/blockCount)/2);
      for (index=offset; index<firmware.length()/blockCount-1; index++) {
        raf.seek((index+1)*blockCount);
        readedSize=raf.read(byteArray);
        if (readedSize==byteArray.length) {
          if ( byteArray[ 0]==(byte)'S' && byteArray[ 1]==(byte)'M' && byteArray[ 2]==(byte)'C' && byteArray[ 3]==(byte)'I' &&
              byteArray[ 4]==(byte)'s'  && byteArray[ 5]==(byte)'_' && byteArray[ 6]==(byte)'F' && byteArray[ 7]==(byte)'W' &&
              byteArray[30]==(byte)0x34 && byteArray[31]==(byte)0x01) {
            version = byteArray[ 8]+"."
                    + ByteUtility.byteToHex(byteArray[9]);
            break;
          }
        }else {
          raf.close();
          throw new Exception("File error");
        }
      }
      if (version!=null) {
        if (byteArray[29]!=(byte)0xFF) 
          version+="."+ByteUtility.byteToHex(byteArray[29]);
        break;
      }else 
        blockCount=blockCount/2;
    } while (blockCount>=0x40);
    raf.close();
    
    if (version==null)
      throw new Exception("Invalid file (X13 AST2600RoT BMC *.bin required)");

    return version;
  }
  
  /**
   * Used by flash for isX12DGUGUID boards; bytes 30 and 31 must be 0xA4 and 0x01. A 12,000-byte
   * file gets its 1024-byte pass reads at 6144 through 10,240.
   */
  public String checkFirmwareVersionX12DGU(String firmwareFilePath) throws Exception {
    String version = null;
    File firmware = new File(firmwareFilePath);

    //default block count
    int blockCount = 0x1000;
    
    int offset=0;
    int index=0;
    int readedSize;
    byte[] byteArray = new byte[32];
    RandomAccessFile raf = new RandomAccessFile(firmwareFilePath,"r");

    do {
      offset=(int) ((firmware.length()/blockCount)/2);
      for (index=offset; index<firmware.length()/blockCount-1; index++) {
        raf.seek((index+1)*blockCount);
        readedSize=raf.read(byteArray);
        if (readedSize==byteArray.length) {
          if ( byteArray[ 0]==(byte)'S' && byteArray[ 1]==(byte)'M' && byteArray[ 2]==(byte)'C' && byteArray[ 3]==(byte)'I' &&
              byteArray[ 4]==(byte)'s'  && byteArray[ 5]==(byte)'_' && byteArray[ 6]==(byte)'F' && byteArray[ 7]==(byte)'W' &&
              byteArray[30]==(byte)0xA4 && byteArray[31]==(byte)0x01) {
            version = byteArray[ 8]+"."
                    + ByteUtility.byteToHex(byteArray[9]);
            break;
          }
        }else {
          raf.close();
          throw new Exception("File error");
        }
      }
      if (version!=null) {
        if (byteArray[29]!=(byte)0xFF) 
          version+="."+ByteUtility.byteToHex(byteArray[29]);
        break;
      }else 
        blockCount=blockCount/2;
    } while (blockCount>=0x40);
    raf.close();
    
    if (version==null)
      throw new Exception("Invalid file (X12 AST2600RoT BMC *.bin required)");

    return version;
  }
  
  /**
   * Used by flash for isMicroBladeCMMAST2600GUID boards; bytes 30 and 31 must be 0xB4 and 0x01.
   * The whole image is not loaded; only 32 bytes are read at each block start.
   */
  public String checkFirmwareVersionMicroBladeCMMAST2600(String firmwareFilePath) throws Exception {
    String version = null;
    File firmware = new File(firmwareFilePath);

    //default block count
    int blockCount = 0x1000;
    
    int offset=0;
    int index=0;
    int readedSize;
    byte[] byteArray = new byte[32];
    RandomAccessFile raf = new RandomAccessFile(firmwareFilePath,"r");

    do {
      offset=(int) ((firmware.length()/blockCount)/2);
      for (index=offset; index<firmware.length()/blockCount-1; index++) {
        raf.seek((index+1)*blockCount);
        readedSize=raf.read(byteArray);
        if (readedSize==byteArray.length) {
          if ( byteArray[ 0]==(byte)'S' && byteArray[ 1]==(byte)'M' && byteArray[ 2]==(byte)'C' && byteArray[ 3]==(byte)'I' &&
              byteArray[ 4]==(byte)'s'  && byteArray[ 5]==(byte)'_' && byteArray[ 6]==(byte)'F' && byteArray[ 7]==(byte)'W' &&
              byteArray[30]==(byte)0xB4 && byteArray[31]==(byte)0x01) {
            version = byteArray[ 8]+"."
                    + ByteUtility.byteToHex(byteArray[9]);
            break;
          }
        }else {
          raf.close();
          throw new Exception("File error");
        }
      }
      if (version!=null) {
        if (byteArray[29]!=(byte)0xFF) 
          version+="."+ByteUtility.byteToHex(byteArray[29]);
        break;
      }else 
        blockCount=blockCount/2;
    } while (blockCount>=0x40);
    raf.close();
    
    if (version==null)
      throw new Exception("Invalid file (X12 AST2600RoT BMC *.bin required)");

    return version;
  }
  
  
  
  /**
   * Used by flash for isH13AST2600HW1Rot20GUID boards; bytes 30 and 31 must be 0xE4 and 0x01. Byte
   * 9 is always present in the version, passed through ByteUtility.byteToHex.
   */
  public String checkFirmwareVersionH13AST2600HW1Rot20(String firmwareFilePath) throws Exception {
    String version = null;
    File firmware = new File(firmwareFilePath);

    //default block count
    int blockCount = 0x1000;
    
    int offset=0;
    int index=0;
    int readedSize;
    byte[] byteArray = new byte[32];
    RandomAccessFile raf = new RandomAccessFile(firmwareFilePath,"r");

    do {
      offset=(int) ((firmware.length()/blockCount)/2);
      for (index=offset; index<firmware.length()/blockCount-1; index++) {
        raf.seek((index+1)*blockCount);
        readedSize=raf.read(byteArray);
        if (readedSize==byteArray.length) {
          if ( byteArray[ 0]==(byte)'S' && byteArray[ 1]==(byte)'M' && byteArray[ 2]==(byte)'C' && byteArray[ 3]==(byte)'I' &&
              byteArray[ 4]==(byte)'s'  && byteArray[ 5]==(byte)'_' && byteArray[ 6]==(byte)'F' && byteArray[ 7]==(byte)'W' &&
              byteArray[30]==(byte)0xE4 && byteArray[31]==(byte)0x01) {
            version = byteArray[ 8]+"."
                    + ByteUtility.byteToHex(byteArray[9]);
            break;
          }
        }else {
          raf.close();
          throw new Exception("File error");
        }
      }
      if (version!=null) {
        if (byteArray[29]!=(byte)0xFF) 
          version+="."+ByteUtility.byteToHex(byteArray[29]);
        break;
      }else 
        blockCount=blockCount/2;
    } while (blockCount>=0x40);
    raf.close();
    
    if (version==null)
      throw new Exception("Invalid file (X13 AST2600RoT BMC *.bin required)");

    return version;
  }
  
  /**
   * Used by flash for isX13DeltaNextGUID boards; bytes 30 and 31 must be 0x55 and 0x01. A 200-byte
   * file is read only once, at offset 128.
   */
  public String checkFirmwareVersionX13DeltaNext(String firmwareFilePath) throws Exception {
    String version = null;
    File firmware = new File(firmwareFilePath);

    //default block count
    int blockCount = 0x1000;
    
    int offset=0;
    int index=0;
    int readedSize;
    byte[] byteArray = new byte[32];
    RandomAccessFile raf = new RandomAccessFile(firmwareFilePath,"r");

    do {
      offset=(int) ((firmware.length()/blockCount)/2);
      for (index=offset; index<firmware.length()/blockCount-1; index++) {
        raf.seek((index+1)*blockCount);
        readedSize=raf.read(byteArray);
        if (readedSize==byteArray.length) {
          if ( byteArray[ 0]==(byte)'S' && byteArray[ 1]==(byte)'M' && byteArray[ 2]==(byte)'C' && byteArray[ 3]==(byte)'I' &&
              byteArray[ 4]==(byte)'s'  && byteArray[ 5]==(byte)'_' && byteArray[ 6]==(byte)'F' && byteArray[ 7]==(byte)'W' &&
              byteArray[30]==(byte)0x55 && byteArray[31]==(byte)0x01) {
            version = byteArray[ 8]+"."
                    + ByteUtility.byteToHex(byteArray[9]);
            break;
          }
        }else {
          raf.close();
          throw new Exception("File error");
        }
      }
      if (version!=null) {
        if (byteArray[29]!=(byte)0xFF) 
          version+="."+ByteUtility.byteToHex(byteArray[29]);
        break;
      }else 
        blockCount=blockCount/2;
    } while (blockCount>=0x40);
    raf.close();
    
    if (version==null)
      throw new Exception("Invalid file (X13 AST2600RoT BMC *.bin required)");

    return version;
  }
  

  /**
   * Used by flash for isH13DeltaNextGUID boards; bytes 30 and 31 must be 0x65 and 0x01. The HW1
   * variant below uses 0x85 and the same error text.
   */
  public String checkFirmwareVersionH13DeltaNext(String firmwareFilePath) throws Exception {
    String version = null;
    File firmware = new File(firmwareFilePath);

    //default block count
    int blockCount = 0x1000;
    
    int offset=0;
    int index=0;
    int readedSize;
    byte[] byteArray = new byte[32];
    RandomAccessFile raf = new RandomAccessFile(firmwareFilePath,"r");

    do {
      offset=(int) ((firmware.length()/blockCount)/2);
      for (index=offset; index<firmware.length()/blockCount-1; index++) {
        raf.seek((index+1)*blockCount);
        readedSize=raf.read(byteArray);
        if (readedSize==byteArray.length) {
          if ( byteArray[ 0]==(byte)'S' && byteArray[ 1]==(byte)'M' && byteArray[ 2]==(byte)'C' && byteArray[ 3]==(byte)'I' &&
              byteArray[ 4]==(byte)'s'  && byteArray[ 5]==(byte)'_' && byteArray[ 6]==(byte)'F' && byteArray[ 7]==(byte)'W' &&
              byteArray[30]==(byte)0x65 && byteArray[31]==(byte)0x01) {
            version = byteArray[ 8]+"."
                    + ByteUtility.byteToHex(byteArray[9]);
            break;
          }
        }else {
          raf.close();
          throw new Exception("File error");
        }
      }
      if (version!=null) {
        if (byteArray[29]!=(byte)0xFF) 
          version+="."+ByteUtility.byteToHex(byteArray[29]);
        break;
      }else 
        blockCount=blockCount/2;
    } while (blockCount>=0x40);
    raf.close();
    
    if (version==null)
      throw new Exception("Invalid file (H13 AST2600 Delta Next BMC *.bin required)");

    return version;
  }
  
  /**
   * Used by flash for isH13DeltaNextHW1GUID boards; bytes 30 and 31 must be 0x85 and 0x01. A
   * matching header found in the 512-byte pass ends the scan with no smaller passes.
   */
  public String checkFirmwareVersionH13DeltaNextHW1(String firmwareFilePath) throws Exception {
    String version = null;
    File firmware = new File(firmwareFilePath);

    //default block count
    int blockCount = 0x1000;
    
    int offset=0;
    int index=0;
    int readedSize;
    byte[] byteArray = new byte[32];
    RandomAccessFile raf = new RandomAccessFile(firmwareFilePath,"r");

    do {
      offset=(int) ((firmware.length()/blockCount)/2);
      for (index=offset; index<firmware.length()/blockCount-1; index++) {
        raf.seek((index+1)*blockCount);
        readedSize=raf.read(byteArray);
        if (readedSize==byteArray.length) {
          if ( byteArray[ 0]==(byte)'S' && byteArray[ 1]==(byte)'M' && byteArray[ 2]==(byte)'C' && byteArray[ 3]==(byte)'I' &&
              byteArray[ 4]==(byte)'s'  && byteArray[ 5]==(byte)'_' && byteArray[ 6]==(byte)'F' && byteArray[ 7]==(byte)'W' &&
              byteArray[30]==(byte)0x85 && byteArray[31]==(byte)0x01) {
            version = byteArray[ 8]+"."
                    + ByteUtility.byteToHex(byteArray[9]);
            break;
          }
        }else {
          raf.close();
          throw new Exception("File error");
        }
      }
      if (version!=null) {
        if (byteArray[29]!=(byte)0xFF) 
          version+="."+ByteUtility.byteToHex(byteArray[29]);
        break;
      }else 
        blockCount=blockCount/2;
    } while (blockCount>=0x40);
    raf.close();
    
    if (version==null)
      throw new Exception("Invalid file (H13 AST2600 Delta Next BMC *.bin required)");

    return version;
  }

  
  /**
   * Used by flash for isX13AST2600NonRoTGUID boards; bytes 30 and 31 must be 0x05 and 0x01. The
   * HW1 variant differs only in byte 30, 0x15.
   */
  public String checkFirmwareVersionX13AST2600NonRoT(String firmwareFilePath) throws Exception {
    String version = null;
    File firmware = new File(firmwareFilePath);

    //default block count
    int blockCount = 0x1000;
    
    int offset=0;
    int index=0;
    int readedSize;
    byte[] byteArray = new byte[32];
    RandomAccessFile raf = new RandomAccessFile(firmwareFilePath,"r");

    do {
      offset=(int) ((firmware.length()/blockCount)/2);
      for (index=offset; index<firmware.length()/blockCount-1; index++) {
        raf.seek((index+1)*blockCount);
        readedSize=raf.read(byteArray);
        if (readedSize==byteArray.length) {
          if ( byteArray[ 0]==(byte)'S' && byteArray[ 1]==(byte)'M' && byteArray[ 2]==(byte)'C' && byteArray[ 3]==(byte)'I' &&
              byteArray[ 4]==(byte)'s'  && byteArray[ 5]==(byte)'_' && byteArray[ 6]==(byte)'F' && byteArray[ 7]==(byte)'W' &&
              byteArray[30]==(byte)0x05 && byteArray[31]==(byte)0x01) {
            version = byteArray[ 8]+"."
                    + ByteUtility.byteToHex(byteArray[9]);
            break;
          }
        }else {
          raf.close();
          throw new Exception("File error");
        }
      }
      if (version!=null) {
        if (byteArray[29]!=(byte)0xFF) 
          version+="."+ByteUtility.byteToHex(byteArray[29]);
        break;
      }else 
        blockCount=blockCount/2;
    } while (blockCount>=0x40);
    raf.close();
    
    if (version==null)
      throw new Exception("Invalid file (X13 AST2600NonRoT BMC *.bin required)");

    return version;
  }
  
  /**
   * Used by flash for isX13AST2600NonRoTHW1GUID boards; bytes 30 and 31 must be 0x15 and 0x01. An
   * empty file runs no reads and ends with 'Invalid file'.
   */
  public String checkFirmwareVersionX13AST2600NonRoTHW1(String firmwareFilePath) throws Exception {
    String version = null;
    File firmware = new File(firmwareFilePath);

    //default block count
    int blockCount = 0x1000;
    
    int offset=0;
    int index=0;
    int readedSize;
    byte[] byteArray = new byte[32];
    RandomAccessFile raf = new RandomAccessFile(firmwareFilePath,"r");

    do {
      offset=(int) ((firmware.length()/blockCount)/2);
      for (index=offset; index<firmware.length()/blockCount-1; index++) {
        raf.seek((index+1)*blockCount);
        readedSize=raf.read(byteArray);
        if (readedSize==byteArray.length) {
          if ( byteArray[ 0]==(byte)'S' && byteArray[ 1]==(byte)'M' && byteArray[ 2]==(byte)'C' && byteArray[ 3]==(byte)'I' &&
              byteArray[ 4]==(byte)'s'  && byteArray[ 5]==(byte)'_' && byteArray[ 6]==(byte)'F' && byteArray[ 7]==(byte)'W' &&
              byteArray[30]==(byte)0x15 && byteArray[31]==(byte)0x01) {
            version = byteArray[ 8]+"."
                    + ByteUtility.byteToHex(byteArray[9]);
            break;
          }
        }else {
          raf.close();
          throw new Exception("File error");
        }
      }
      if (version!=null) {
        if (byteArray[29]!=(byte)0xFF) 
          version+="."+ByteUtility.byteToHex(byteArray[29]);
        break;
      }else 
        blockCount=blockCount/2;
    } while (blockCount>=0x40);
    raf.close();
    
    if (version==null)
      throw new Exception("Invalid file (X13 AST2600NonRoT BMC *.bin required)");

    return version;
  }
  
  /**
   * Used by flash for isX13AST2600ROT20LegoGUID boards; bytes 30 and 31 must be 0x25 and 0x01. On
   * an 8,388,608-byte image the 2048-byte pass makes 2047 reads starting at 4,196,352.
   */
  public String checkFirmwareVersionX13AST2600ROT20Lego(String firmwareFilePath) throws Exception {
    String version = null;
    File firmware = new File(firmwareFilePath);

    //default block count
    int blockCount = 0x1000;
    
    int offset=0;
    int index=0;
    int readedSize;
    byte[] byteArray = new byte[32];
    RandomAccessFile raf = new RandomAccessFile(firmwareFilePath,"r");

    do {
      offset=(int) ((firmware.length()/blockCount)/2);
      for (index=offset; index<firmware.length()/blockCount-1; index++) {
        raf.seek((index+1)*blockCount);
        readedSize=raf.read(byteArray);
        if (readedSize==byteArray.length) {
          if ( byteArray[ 0]==(byte)'S' && byteArray[ 1]==(byte)'M' && byteArray[ 2]==(byte)'C' && byteArray[ 3]==(byte)'I' &&
              byteArray[ 4]==(byte)'s'  && byteArray[ 5]==(byte)'_' && byteArray[ 6]==(byte)'F' && byteArray[ 7]==(byte)'W' &&
              byteArray[30]==(byte)0x25 && byteArray[31]==(byte)0x01) {
            version = byteArray[ 8]+"."
                    + ByteUtility.byteToHex(byteArray[9]);
            break;
          }
        }else {
          raf.close();
          throw new Exception("File error");
        }
      }
      if (version!=null) {
        if (byteArray[29]!=(byte)0xFF) 
          version+="."+ByteUtility.byteToHex(byteArray[29]);
        break;
      }else 
        blockCount=blockCount/2;
    } while (blockCount>=0x40);
    raf.close();
    
    if (version==null)
      throw new Exception("Invalid file (X13 AST2600RoT BMC *.bin required)");

    return version;
  }
  
  /**
   * Used by flash for isG1AST2600ROT20LegoGUID boards; bytes 30 and 31 must be 0x35 and 0x01.
   * Example: bytes 8, 9, 29 = 0x04, any, 0xFF give two parts starting with '4.'.
   */
  public String checkFirmwareVersionG1AST2600ROT20Lego(String firmwareFilePath) throws Exception {
    String version = null;
    File firmware = new File(firmwareFilePath);

    //default block count
    int blockCount = 0x1000;
    
    int offset=0;
    int index=0;
    int readedSize;
    byte[] byteArray = new byte[32];
    RandomAccessFile raf = new RandomAccessFile(firmwareFilePath,"r");

    do {
      offset=(int) ((firmware.length()/blockCount)/2);
      for (index=offset; index<firmware.length()/blockCount-1; index++) {
        raf.seek((index+1)*blockCount);
        readedSize=raf.read(byteArray);
        if (readedSize==byteArray.length) {
          if ( byteArray[ 0]==(byte)'S' && byteArray[ 1]==(byte)'M' && byteArray[ 2]==(byte)'C' && byteArray[ 3]==(byte)'I' &&
              byteArray[ 4]==(byte)'s'  && byteArray[ 5]==(byte)'_' && byteArray[ 6]==(byte)'F' && byteArray[ 7]==(byte)'W' &&
              byteArray[30]==(byte)0x35 && byteArray[31]==(byte)0x01) {
            version = byteArray[ 8]+"."
                    + ByteUtility.byteToHex(byteArray[9]);
            break;
          }
        }else {
          raf.close();
          throw new Exception("File error");
        }
      }
      if (version!=null) {
        if (byteArray[29]!=(byte)0xFF) 
          version+="."+ByteUtility.byteToHex(byteArray[29]);
        break;
      }else 
        blockCount=blockCount/2;
    } while (blockCount>=0x40);
    raf.close();
    
    if (version==null)
      throw new Exception("Invalid file (G1 AST2600RoT20 BMC *.bin required)");

    return version;
  }
  
  /**
   * Used by flash for isJBOF2600GUID boards; bytes 30 and 31 must be 0xC4 and 0x01. The first seek
   * of each pass lands one block above the midpoint.
   */
  public String checkFirmwareVersionJBOFAST2600(String firmwareFilePath) throws Exception {
    String version = null;
    File firmware = new File(firmwareFilePath);

    //default block count
    int blockCount = 0x1000;
    
    int offset=0;
    int index=0;
    int readedSize;
    byte[] byteArray = new byte[32];
    RandomAccessFile raf = new RandomAccessFile(firmwareFilePath,"r");

    do {
      offset=(int) ((firmware.length()/blockCount)/2);
      for (index=offset; index<firmware.length()/blockCount-1; index++) {
        raf.seek((index+1)*blockCount);
        readedSize=raf.read(byteArray);
        if (readedSize==byteArray.length) {
          if ( byteArray[ 0]==(byte)'S' && byteArray[ 1]==(byte)'M' && byteArray[ 2]==(byte)'C' && byteArray[ 3]==(byte)'I' &&
              byteArray[ 4]==(byte)'s'  && byteArray[ 5]==(byte)'_' && byteArray[ 6]==(byte)'F' && byteArray[ 7]==(byte)'W' &&
              byteArray[30]==(byte)0xC4 && byteArray[31]==(byte)0x01) {
            version = byteArray[ 8]+"."
                    + ByteUtility.byteToHex(byteArray[9]);
            break;
          }
        }else {
          raf.close();
          throw new Exception("File error");
        }
      }
      if (version!=null) {
        if (byteArray[29]!=(byte)0xFF) 
          version+="."+ByteUtility.byteToHex(byteArray[29]);
        break;
      }else 
        blockCount=blockCount/2;
    } while (blockCount>=0x40);
    raf.close();
    
    if (version==null)
      throw new Exception("Invalid file (JBOF AST2600RoT BMC *.bin required)");

    return version;
  }
  
  /**
   * Used by flash for isX14AST2600ROT20HW1GUID boards; bytes 30 and 31 must be 0x45 and 0x01. The
   * HW2, GD3, DCMHS and MAC1 variants share its error text.
   */
  public String checkFirmwareVersionX14AST2600ROT20(String firmwareFilePath) throws Exception {
    String version = null;
    File firmware = new File(firmwareFilePath);

    //default block count
    int blockCount = 0x1000;
    
    int offset=0;
    int index=0;
    int readedSize;
    byte[] byteArray = new byte[32];
    RandomAccessFile raf = new RandomAccessFile(firmwareFilePath,"r");

    do {
      offset=(int) ((firmware.length()/blockCount)/2);
      for (index=offset; index<firmware.length()/blockCount-1; index++) {
        raf.seek((index+1)*blockCount);
        readedSize=raf.read(byteArray);
        if (readedSize==byteArray.length) {
          if ( byteArray[ 0]==(byte)'S' && byteArray[ 1]==(byte)'M' && byteArray[ 2]==(byte)'C' && byteArray[ 3]==(byte)'I' &&
              byteArray[ 4]==(byte)'s'  && byteArray[ 5]==(byte)'_' && byteArray[ 6]==(byte)'F' && byteArray[ 7]==(byte)'W' &&
              byteArray[30]==(byte)0x45 && byteArray[31]==(byte)0x01) {
            version = byteArray[ 8]+"."
                    + ByteUtility.byteToHex(byteArray[9]);
            break;
          }
        }else {
          raf.close();
          throw new Exception("File error");
        }
      }
      if (version!=null) {
        if (byteArray[29]!=(byte)0xFF) 
          version+="."+ByteUtility.byteToHex(byteArray[29]);
        break;
      }else 
        blockCount=blockCount/2;
    } while (blockCount>=0x40);
    raf.close();
    
    if (version==null)
      throw new Exception("Invalid file (X14 AST2600RoT20 BMC *.bin required)");

    return version;
  }
  
  /**
   * Used by flash for isH14AST2600ROT20HW2GUID boards; bytes 30 and 31 must be 0x95 and 0x01. On a
   * 5,000,000-byte file the 2048-byte pass reads from 2,500,608, since 2441 / 2 = 1220 and 1221 ×
   * 2048 = 2,500,608.
   */
  public String checkFirmwareVersionH14AST2600ROT20HW2(String firmwareFilePath) throws Exception {
    String version = null;
    File firmware = new File(firmwareFilePath);

    //default block count
    int blockCount = 0x1000;
    
    int offset=0;
    int index=0;
    int readedSize;
    byte[] byteArray = new byte[32];
    RandomAccessFile raf = new RandomAccessFile(firmwareFilePath,"r");

    do {
      offset=(int) ((firmware.length()/blockCount)/2);
      for (index=offset; index<firmware.length()/blockCount-1; index++) {
        raf.seek((index+1)*blockCount);
        readedSize=raf.read(byteArray);
        if (readedSize==byteArray.length) {
          if ( byteArray[ 0]==(byte)'S' && byteArray[ 1]==(byte)'M' && byteArray[ 2]==(byte)'C' && byteArray[ 3]==(byte)'I' &&
              byteArray[ 4]==(byte)'s'  && byteArray[ 5]==(byte)'_' && byteArray[ 6]==(byte)'F' && byteArray[ 7]==(byte)'W' &&
              byteArray[30]==(byte)0x95 && byteArray[31]==(byte)0x01) {
            version = byteArray[ 8]+"."
                    + ByteUtility.byteToHex(byteArray[9]);
            break;
          }
        }else {
          raf.close();
          throw new Exception("File error");
        }
      }
      if (version!=null) {
        if (byteArray[29]!=(byte)0xFF) 
          version+="."+ByteUtility.byteToHex(byteArray[29]);
        break;
      }else 
        blockCount=blockCount/2;
    } while (blockCount>=0x40);
    raf.close();
    
    if (version==null)
      throw new Exception("Invalid file (H14 AST2600RoT20 BMC *.bin required)");

    return version;
  }
  
  /**
   * Used by flash for isH13AST2600NonRoTGUID boards; bytes 30 and 31 must be 0xA5 and 0x01.
   * (byte)0xA5 is -91, the value Java reads for that stored byte.
   */
  public String checkFirmwareVersionH13AST2600NonROT(String firmwareFilePath) throws Exception {
    String version = null;
    File firmware = new File(firmwareFilePath);

    //default block count
    int blockCount = 0x1000;
    
    int offset=0;
    int index=0;
    int readedSize;
    byte[] byteArray = new byte[32];
    RandomAccessFile raf = new RandomAccessFile(firmwareFilePath,"r");

    do {
      offset=(int) ((firmware.length()/blockCount)/2);
      for (index=offset; index<firmware.length()/blockCount-1; index++) {
        raf.seek((index+1)*blockCount);
        readedSize=raf.read(byteArray);
        if (readedSize==byteArray.length) {
          if ( byteArray[ 0]==(byte)'S' && byteArray[ 1]==(byte)'M' && byteArray[ 2]==(byte)'C' && byteArray[ 3]==(byte)'I' &&
              byteArray[ 4]==(byte)'s'  && byteArray[ 5]==(byte)'_' && byteArray[ 6]==(byte)'F' && byteArray[ 7]==(byte)'W' &&
              byteArray[30]==(byte)0xA5 && byteArray[31]==(byte)0x01) {
            version = byteArray[ 8]+"."
                    + ByteUtility.byteToHex(byteArray[9]);
            break;
          }
        }else {
          raf.close();
          throw new Exception("File error");
        }
      }
      if (version!=null) {
        if (byteArray[29]!=(byte)0xFF) 
          version+="."+ByteUtility.byteToHex(byteArray[29]);
        break;
      }else 
        blockCount=blockCount/2;
    } while (blockCount>=0x40);
    raf.close();
    
    if (version==null)
      throw new Exception("Invalid file (H13 AST2600 NonRoT20 BMC *.bin required)");

    return version;
  }
  
  /**
   * Used by flash for isX14AST2600RoT20HW2GUID boards; bytes 30 and 31 must be 0xD5 and 0x01. A
   * header on a 128-byte boundary that is not on a 256-byte one is found only in the 128- or
   * 64-byte pass.
   */
  public String checkFirmwareVersionX14AST2600ROT20HW2(String firmwareFilePath) throws Exception {
    String version = null;
    File firmware = new File(firmwareFilePath);

    //default block count
    int blockCount = 0x1000;
    
    int offset=0;
    int index=0;
    int readedSize;
    byte[] byteArray = new byte[32];
    RandomAccessFile raf = new RandomAccessFile(firmwareFilePath,"r");

    do {
      offset=(int) ((firmware.length()/blockCount)/2);
      for (index=offset; index<firmware.length()/blockCount-1; index++) {
        raf.seek((index+1)*blockCount);
        readedSize=raf.read(byteArray);
        if (readedSize==byteArray.length) {
          if ( byteArray[ 0]==(byte)'S' && byteArray[ 1]==(byte)'M' && byteArray[ 2]==(byte)'C' && byteArray[ 3]==(byte)'I' &&
              byteArray[ 4]==(byte)'s'  && byteArray[ 5]==(byte)'_' && byteArray[ 6]==(byte)'F' && byteArray[ 7]==(byte)'W' &&
              byteArray[30]==(byte)0xD5 && byteArray[31]==(byte)0x01) {
            version = byteArray[ 8]+"."
                    + ByteUtility.byteToHex(byteArray[9]);
            break;
          }
        }else {
          raf.close();
          throw new Exception("File error");
        }
      }
      if (version!=null) {
        if (byteArray[29]!=(byte)0xFF) 
          version+="."+ByteUtility.byteToHex(byteArray[29]);
        break;
      }else 
        blockCount=blockCount/2;
    } while (blockCount>=0x40);
    raf.close();
    
    if (version==null)
      throw new Exception("Invalid file (X14 AST2600RoT20 BMC *.bin required)");

    return version;
  }
  
  /**
   * Used by flash for isX13AST2600RoTSBBGUID boards; bytes 30 and 31 must be 0xE5 and 0x01. Its
   * error text is the same as several other X13 checkers'.
   */
  public String checkFirmwareVersionX13AST2600ROT20SBB(String firmwareFilePath) throws Exception {
    String version = null;
    File firmware = new File(firmwareFilePath);

    //default block count
    int blockCount = 0x1000;
    
    int offset=0;
    int index=0;
    int readedSize;
    byte[] byteArray = new byte[32];
    RandomAccessFile raf = new RandomAccessFile(firmwareFilePath,"r");

    do {
      offset=(int) ((firmware.length()/blockCount)/2);
      for (index=offset; index<firmware.length()/blockCount-1; index++) {
        raf.seek((index+1)*blockCount);
        readedSize=raf.read(byteArray);
        if (readedSize==byteArray.length) {
          if ( byteArray[ 0]==(byte)'S' && byteArray[ 1]==(byte)'M' && byteArray[ 2]==(byte)'C' && byteArray[ 3]==(byte)'I' &&
              byteArray[ 4]==(byte)'s'  && byteArray[ 5]==(byte)'_' && byteArray[ 6]==(byte)'F' && byteArray[ 7]==(byte)'W' &&
              byteArray[30]==(byte)0xE5 && byteArray[31]==(byte)0x01) {
            version = byteArray[ 8]+"."
                    + ByteUtility.byteToHex(byteArray[9]);
            break;
          }
        }else {
          raf.close();
          throw new Exception("File error");
        }
      }
      if (version!=null) {
        if (byteArray[29]!=(byte)0xFF) 
          version+="."+ByteUtility.byteToHex(byteArray[29]);
        break;
      }else 
        blockCount=blockCount/2;
    } while (blockCount>=0x40);
    raf.close();
    
    if (version==null)
      throw new Exception("Invalid file (X13 AST2600RoT BMC *.bin required)");

    return version;
  }

  /**
   * Used by flash for isX14AST2600RoT20GD3GUID boards; byte 30 is masked and compared with
   * (byte)0x16, which is 22, so it matches 0x16, and byte 31 must be 0x01.
   */
  public String checkFirmwareVersionX14AST2600ROT20GD3(String firmwareFilePath) throws Exception {
    String version = null;
    File firmware = new File(firmwareFilePath);

    //default block count
    int blockCount = 0x1000;
    
    int offset=0;
    int index=0;
    int readedSize;
    byte[] byteArray = new byte[32];
    RandomAccessFile raf = new RandomAccessFile(firmwareFilePath,"r");

    do {
      offset=(int) ((firmware.length()/blockCount)/2);
      for (index=offset; index<firmware.length()/blockCount-1; index++) {
        raf.seek((index+1)*blockCount);
        readedSize=raf.read(byteArray);
        if (readedSize==byteArray.length) {
          // Since 0x16 is below 0x80, the masked value and the byte cast agree and the test works
          // as a plain comparison.
          if ( byteArray[ 0]==(byte)'S' && byteArray[ 1]==(byte)'M' && byteArray[ 2]==(byte)'C' && byteArray[ 3]==(byte)'I' &&
              byteArray[ 4]==(byte)'s'  && byteArray[ 5]==(byte)'_' && byteArray[ 6]==(byte)'F' && byteArray[ 7]==(byte)'W' &&
              (byteArray[30]& 0xFF)==(byte)0x16 && byteArray[31]==(byte)0x01) {
            version = byteArray[ 8]+"."
                    + ByteUtility.byteToHex(byteArray[9]);
            break;
          }
        }else {
          raf.close();
          throw new Exception("File error");
        }
      }
      if (version!=null) {
        if (byteArray[29]!=(byte)0xFF) 
          version+="."+ByteUtility.byteToHex(byteArray[29]);
        break;
      }else 
        blockCount=blockCount/2;
    } while (blockCount>=0x40);
    raf.close();
    
    if (version==null)
      throw new Exception("Invalid file (X14 AST2600RoT20 BMC *.bin required)");

    return version;
  }
  
  
  /**
   * Used by flash for isB14AST2600RoT20GUID boards; the constant 0x026 is just 0x26, so bytes 30
   * and 31 must be 0x26 and 0x01.
   */
  public String checkFirmwareVersionB14ROT(String firmwareFilePath) throws Exception {
    String version = null;
    File firmware = new File(firmwareFilePath);

    //default block count
    int blockCount = 0x1000;
    
    int offset=0;
    int index=0;
    int readedSize;
    byte[] byteArray = new byte[32];
    RandomAccessFile raf = new RandomAccessFile(firmwareFilePath,"r");

    do {
      offset=(int) ((firmware.length()/blockCount)/2);
      for (index=offset; index<firmware.length()/blockCount-1; index++) {
        raf.seek((index+1)*blockCount);
        readedSize=raf.read(byteArray);
        if (readedSize==byteArray.length) {
          // The leading zero in 0x026 changes nothing; the value is 38.
          if ( byteArray[ 0]==(byte)'S' && byteArray[ 1]==(byte)'M' && byteArray[ 2]==(byte)'C' && byteArray[ 3]==(byte)'I' &&
              byteArray[ 4]==(byte)'s'  && byteArray[ 5]==(byte)'_' && byteArray[ 6]==(byte)'F' && byteArray[ 7]==(byte)'W' &&
              byteArray[30]==(byte)0x026 && byteArray[31]==(byte)0x01) {
            version = byteArray[ 8]+"."
                    + ByteUtility.byteToHex(byteArray[9]);
            break;
          }
        }else {
          raf.close();
          throw new Exception("File error");
        }
      }
      if (version!=null) {
        if (byteArray[29]!=(byte)0xFF) 
          version+="."+ByteUtility.byteToHex(byteArray[29]);
        break;
      }else 
        blockCount=blockCount/2;
    } while (blockCount>=0x40);
    raf.close();
    
    if (version==null)
      throw new Exception("Invalid file (B14 AST2600ROT BMC *.bin required)");

    return version;
  }
  
  
  /**
   * Used by flash for isX14AST2600RoT20DCMHSGUID boards; byte 30 masked must equal (byte)0x46,
   * which is 70, and byte 31 must be 0x01.
   */
  public String checkFirmwareVersionX14AST2600ROT20DCMHS(String firmwareFilePath) throws Exception {
    String version = null;
    File firmware = new File(firmwareFilePath);

    //default block count
    int blockCount = 0x1000;
    
    int offset=0;
    int index=0;
    int readedSize;
    byte[] byteArray = new byte[32];
    RandomAccessFile raf = new RandomAccessFile(firmwareFilePath,"r");

    do {
      offset=(int) ((firmware.length()/blockCount)/2);
      for (index=offset; index<firmware.length()/blockCount-1; index++) {
        raf.seek((index+1)*blockCount);
        readedSize=raf.read(byteArray);
        if (readedSize==byteArray.length) {
          // Masking and the byte cast agree here because 0x46 is below 0x80.
          if ( byteArray[ 0]==(byte)'S' && byteArray[ 1]==(byte)'M' && byteArray[ 2]==(byte)'C' && byteArray[ 3]==(byte)'I' &&
              byteArray[ 4]==(byte)'s'  && byteArray[ 5]==(byte)'_' && byteArray[ 6]==(byte)'F' && byteArray[ 7]==(byte)'W' &&
              (byteArray[30]& 0xFF)==(byte)0x46 && byteArray[31]==(byte)0x01) {
            version = byteArray[ 8]+"."
                    + ByteUtility.byteToHex(byteArray[9]);
            break;
          }
        }else {
          raf.close();
          throw new Exception("File error");
        }
      }
      if (version!=null) {
        if (byteArray[29]!=(byte)0xFF) 
          version+="."+ByteUtility.byteToHex(byteArray[29]);
        break;
      }else 
        blockCount=blockCount/2;
    } while (blockCount>=0x40);
    raf.close();
    
    if (version==null)
      throw new Exception("Invalid file (X14 AST2600RoT20 BMC *.bin required)");

    return version;
  }
  
  /**
   * Used by flash for isX14AST2600RoT20MAC1GUID boards; bytes 30 and 31 must be 0x76 and 0x01. A
   * 65,536-byte file gets 7 reads in the 4096-byte pass.
   */
  public String checkFirmwareVersionX14AST2600ROT20MAC1(String firmwareFilePath) throws Exception {
    String version = null;
    File firmware = new File(firmwareFilePath);

    //default block count
    int blockCount = 0x1000;
    
    int offset=0;
    int index=0;
    int readedSize;
    byte[] byteArray = new byte[32];
    RandomAccessFile raf = new RandomAccessFile(firmwareFilePath,"r");

    do {
      offset=(int) ((firmware.length()/blockCount)/2);
      for (index=offset; index<firmware.length()/blockCount-1; index++) {
        raf.seek((index+1)*blockCount);
        readedSize=raf.read(byteArray);
        if (readedSize==byteArray.length) {
          if ( byteArray[ 0]==(byte)'S' && byteArray[ 1]==(byte)'M' && byteArray[ 2]==(byte)'C' && byteArray[ 3]==(byte)'I' &&
              byteArray[ 4]==(byte)'s'  && byteArray[ 5]==(byte)'_' && byteArray[ 6]==(byte)'F' && byteArray[ 7]==(byte)'W' &&
              byteArray[30]==(byte)0x76 && byteArray[31]==(byte)0x01) {
            version = byteArray[ 8]+"."
                    + ByteUtility.byteToHex(byteArray[9]);
            break;
          }
        }else {
          raf.close();
          throw new Exception("File error");
        }
      }
      if (version!=null) {
        if (byteArray[29]!=(byte)0xFF) 
          version+="."+ByteUtility.byteToHex(byteArray[29]);
        break;
      }else 
        blockCount=blockCount/2;
    } while (blockCount>=0x40);
    raf.close();
    
    if (version==null)
      throw new Exception("Invalid file (X14 AST2600RoT20 BMC *.bin required)");

    return version;
  }

  /**
   * Used by flash for isAOMSCMOpenBMCLegoGUID boards, the last branch before the type error; bytes
   * 30 and 31 must be 0x06 and 0x01.
   */
  public String checkFirmwareVersionAOMSCMOpenBMCLego(String firmwareFilePath) throws Exception {
    String version = null;
    File firmware = new File(firmwareFilePath);

    //default block count
    int blockCount = 0x1000;
    
    int offset=0;
    int index=0;
    int readedSize;
    byte[] byteArray = new byte[32];
    RandomAccessFile raf = new RandomAccessFile(firmwareFilePath,"r");

    do {
      offset=(int) ((firmware.length()/blockCount)/2);
      for (index=offset; index<firmware.length()/blockCount-1; index++) {
        raf.seek((index+1)*blockCount);
        readedSize=raf.read(byteArray);
        if (readedSize==byteArray.length) {
          if ( byteArray[ 0]==(byte)'S' && byteArray[ 1]==(byte)'M' && byteArray[ 2]==(byte)'C' && byteArray[ 3]==(byte)'I' &&
              byteArray[ 4]==(byte)'s'  && byteArray[ 5]==(byte)'_' && byteArray[ 6]==(byte)'F' && byteArray[ 7]==(byte)'W' &&
              byteArray[30]==(byte)0x06 && byteArray[31]==(byte)0x01) {
            version = byteArray[ 8]+"."
                    + ByteUtility.byteToHex(byteArray[9]);
            break;
          }
        }else {
          raf.close();
          throw new Exception("File error");
        }
      }
      if (version!=null) {
        if (byteArray[29]!=(byte)0xFF) 
          version+="."+ByteUtility.byteToHex(byteArray[29]);
        break;
      }else 
        blockCount=blockCount/2;
    } while (blockCount>=0x40);
    raf.close();
    
    if (version==null)
      throw new Exception("Invalid file (AOM-SCM-NV OpenBmc BMC *.bin required)");

    return version;
  }
  
  /**
   * Builds one byte from two characters: the nibble ByteUtility.hexCharToNibble gives for hpart
   * fills the high four bits and the one for lpart the low four, so nibbles 0xC and 0x3 make 0xC3.
   */
  private byte convertHexToByte(byte hpart, byte lpart) {
    int n = 0;
    n = ByteUtility.hexCharToNibble((char)hpart);
    n = n << 4;
    n |= ByteUtility.hexCharToNibble((char)lpart);
    return (byte)n;
  }

  /**
   * Reads the whole image into memory and searches every occurrence of the 'SMCIs_FW' tag, not
   * only block starts, accepting the first whose bytes 30 and 31 equal two bytes built from the
   * first four GUID entries. It also adds byte 28 to the version and pads byte 8 to two digits.
   */
  public  String checkFirmwareVersion(String firmwareFilePath,byte[] guid, String modelName) throws Exception {
    File firmware = new File(firmwareFilePath);
    String version = null;
    byte[] byteArray = Files.readAllBytes(firmware.toPath());

    // The tag is plain ASCII letters and an underscore, so getBytes gives the same eight bytes in
    // any common default charset.
    byte[] tag_ = "SMCIs_FW".getBytes();
    // GUID entries 0 and 1 give the expected byte 30 and entries 2 and 3 the expected byte 31.
    byte h = convertHexToByte(guid[0], guid[1]);
    byte l = convertHexToByte(guid[2], guid[3]);
    int start = 0, i = 0;
    do {
      // Each search starts at i, which moves past the header just checked, so matches are tried in
      // file order.
      start = indexOf(byteArray, tag_, i);
      // Byte 30 is compared unsigned on both sides; byte 31 is compared byte to byte with l, which
      // needs no mask.
      if ((byteArray[start + 30] & 0xFF) == (h & 0xFF) && byteArray[start + 31] == l) {
        // Byte 8 is padded to two decimal digits, so 5 becomes '05', unlike the fixed checkers,
        // which print it unpadded.
        version = String.format("%02d",byteArray[start + 8])+"."+ ByteUtility.byteToHex(byteArray[start + 9]);
        // Byte 29 and then byte 28 are each appended in hex unless they are 0xFF, so a version has
        // two to four parts.
        if (byteArray[start + 29]!=(byte)0xFF) 
          version+="."+ByteUtility.byteToHex(byteArray[start + 29]);
        if (byteArray[start + 28]!=(byte)0xFF) 
          version+="."+ByteUtility.byteToHex(byteArray[start + 28]);
        break;
      }
      // The next search starts 32 bytes after this tag, the 8-byte tag plus 24 bytes, which is the
      // end of the header just rejected.
      i = start + tag_.length + 24;
      // The loop stops once the search returns 0 or less, so a header at offset 0 is checked once
      // and ends the search.
      if (start <= 0)
        break;
    } while (true);

    if (version==null)
      throw new Exception("Invalid file (" + modelName + " BMC *.bin required)");

    return version;
  }

  /**
   * Knuth-Morris-Pratt search: returns the first index at or after startIndex where source occurs
   * in array, or -1; each array byte is visited once.
   */
  public static int indexOf(byte[] array, byte[] source, int startIndex) {
    // An empty array has no match.
    if (array.length == 0) {
      return -1;
    }

    int[] failure = computeFailure(source);

    int j = 0;

    for (int i = startIndex; i < array.length; i++) {
      // On a mismatch j falls back through the failure table instead of restarting; for 'SMCIs_FW'
      // every entry is 0, since no prefix repeats, so any mismatch drops j to 0.
      while (j > 0 && source[j] != array[i]) {
        j = failure[j - 1];
      }
      if (source[j] == array[i]) {
        j++;
      }
      if (j == source.length) {

        // i is the last byte of the match, so the start is i minus the pattern length plus one: a
        // match over positions 100 to 107 returns 100.
        return i - source.length + 1;
      }
    }
    return -1;
  }

  /**
   * Computes the failure function using a boot-strapping process,
   * where the pattern is matched against itself.
   */
  private static int[] computeFailure(byte[] source) {
    int[] failure = new int[source.length];

    int j = 0;
    // failure[i] is the length of the longest proper prefix of source that also ends at position
    // i; for the bytes A B A B it is 0, 0, 1, 2.
    for (int i = 1; i < source.length; i++) {
      while (j > 0 && source[j] != source[i]) {
        j = failure[j - 1];
      }
      if (source[j] == source[i]) {
        j++;
      }
      failure[i] = j;
    }

    return failure;
  }

  /**
   * Highest value drawn on the current bar; setValue ignores anything not above it, and
   * printPercentage checks it for 100.
   */
  int valueBak=0;
  /**
   * Draws one '>' for every two points of increase, the parity of i + value deciding which points:
   * 0 to 10 prints 5 marks (i = 0, 2, 4, 6, 8) and a full run from 0 to 100 prints 50. Decreases
   * and repeats draw nothing.
   */
  @Override
  public void setValue(int value) {
    if (value>valueBak) {
      for (int i=0;i<value-valueBak;i++) {
        if ((i+value)%2==0) mout.print(">");
      }
      valueBak=value;
    }
  }
  
  /**
   * Must run before each new bar; otherwise a task starting at low percentages draws nothing until
   * it passes the old maximum.
   */
  public void resetValue() {
    this.valueBak=0;
  }

  /**
   * Prints ' 100%' only when the bar reached exactly 100.
   */
  public void printPercentage() {
    if (this.valueBak==100) mout.print(" 100%");
  }


  /**
   * Opens an IPMI session through SessionControllerFactory, takes the DeviceInfo the command
   * object holds, closes the session, and formats the version in the style the checkers use.
   */
  public String getCurrentFWVersion(IPMIInterfaceConfig config) throws Exception {
    IPMIGlobalCommand ipmiCommand = new IPMIGlobalCommand(null);

    ISessionController controller =
            SessionControllerFactory.createSessionController(config, ipmiCommand);

    // No session controller means no version, and the flash stops with 'Connect failed'.
    if (controller == null) {
      throw new Exception("Connect failed");
    }
    
    DeviceInfo device=ipmiCommand.getDevice();
    
    // The session is closed before formatting; only the DeviceInfo fields already read are used
    // after this.
    controller.closeSession();
    
    // With auxiliary info: two-digit decimal major, hex minor, hex auxiliary byte 0, plus
    // auxiliary byte 3 when deviceRevision is 2, so major 1 starts the text with '01.'. Without it
    // the major is plain decimal and the same major starts with '1.'.
    if(device.usingAuxiliaryFWVesion) {
      StringBuilder sb = new StringBuilder();
      sb.append(String.format("%02d",device.firmwareRevision1));
      sb.append(".");sb.append(ByteUtility.byteToHex(device.firmwareRevision2));
      sb.append(".");sb.append(ByteUtility.byteToHex(device.auxiliaryFirmwareRevisionInfo[0]));
      if(device.deviceRevision == 2) {
        sb.append(".");sb.append(ByteUtility.byteToHex(device.auxiliaryFirmwareRevisionInfo[3]));
      }
      return sb.toString();
    }else {
      return ""+device.firmwareRevision1+"."+ByteUtility.byteToHex(device.firmwareRevision2);
    }

  }

  /**
   * Prints a labelled duration in minutes and seconds.
   */
  public  void printTimeString(String reason, long milliseconds) {

    // A zero duration prints nothing.
    if (milliseconds==0){
      return;
    }

    // The modulo by 86,400,000 drops whole days and the modulo by 3,600,000 below drops hours:
    // 3,725,000 ms gives 125,000, so 2 min and 5 sec(s).
    long remainder = milliseconds % 86400000l;
    long mins = (remainder % 3600000l) / 60000l;
    long secs = (((remainder % 3600000l) % 60000l) / 1000l);
    mout.println(reason+": "+mins+" min "+secs+" sec(s)");
  }

  /**
   * Each message starts on a new line, so the '>' marks drawn afterwards follow the message text
   * on the same line.
   */
  @Override
  public void message(String msg) {
    mout.print("\n" + msg);
  }

  /**
   * Ignored; no remaining-count output is shown.
   */
  @Override
  public void left(long v) {
  }

  /**
   * setProgress lets a caller send the workers' progress elsewhere; the entry points instead point
   * it at the worker instance itself.
   */
  public IPMIDCMOEMCommand.Progress getProgress() {return progress;}
  public void setProgress(IPMIDCMOEMCommand.Progress p) {this.progress=p;}

  /**
   * Replaces this instance's sink; the entry points pass their own sink to the worker instance.
   */
  public void setMOut(MOut mout) {this.mout = mout;}

  /**
   * Polls the task URL for about five seconds from start and returns as soon as TaskState reads
   * Completed. Failed requests or parses are ignored and retried without the one-second pause; the
   * call never throws and reports nothing.
   */
  private void checkTaskState(BasicAuthClient bc,String url) {

    long timeMillis = 0;
    long timeMaxMillis = 5000L;
    long start=System.currentTimeMillis();;
    
    ObjectMapper mapper = new ObjectMapper();
    
    do {
      try {
        bc.send_https_get(url);
        JsonNode node = mapper.readTree(bc.getResponseString());
        JsonNode state=node.path("TaskState");
        if (state.asText().equalsIgnoreCase("Completed")) {
          timeMillis=System.currentTimeMillis();
          return;
        }else {
          Thread.sleep(1000L);
        }
      } catch (Exception e) {
      }
      timeMillis=System.currentTimeMillis();
    } while(timeMillis-start<timeMaxMillis);
    
  }
  /**
   * Parses a sample Accepted reply and prints each MessageArgs entry, the same walk
   * flashLegacyWorker uses to build its task URL; with this sample it prints the single task path.
   */
  public static void main(String[] args) throws Exception {
    String s = "{\r\n"
        + "    \"Accepted\": {\r\n"
        + "        \"code\": \"Base.v1_4_0.Accepted\",\r\n"
        + "        \"Message\": \"Successfully Accepted Request. Please see the location header and ExtendedInfo for more information.\",\r\n"
        + "        \"@Message.ExtendedInfo\": [\r\n"
        + "            {\r\n"
        + "                \"MessageId\": \"SMC.v1.0.OemSimpleupdateAcceptedMessage\",\r\n"
        + "                \"Severity\": \"Ok\",\r\n"
        + "                \"Resolution\": \"No resolution was required.\",\r\n"
        + "                \"Message\": \"Please also check Task Resource /redfish/v1/TaskService/Tasks/1 to see more information.\",\r\n"
        + "                \"MessageArgs\": [\r\n"
        + "                    \"/redfish/v1/TaskService/Tasks/1\"\r\n"
        + "                ],\r\n"
        + "                \"RelatedProperties\": [\r\n"
        + "                    \"BmcUpdateAccepted\"\r\n"
        + "                ]\r\n"
        + "            }\r\n"
        + "        ]\r\n"
        + "    }\r\n"
        + "}";

    ObjectMapper mapper = new ObjectMapper();
    JsonNode node = mapper.readTree(s);

    JsonNode acceptNode = node.path("Accepted");
    JsonNode entendedNode = acceptNode.path("@Message.ExtendedInfo");
    
    // Only arrays are walked; a missing node is not an array, so nothing would print.
    if (entendedNode.isArray()) {
      for (JsonNode l:entendedNode) {
        JsonNode messageArgs = l.path("MessageArgs");
        if (messageArgs.isArray()) {
          for (JsonNode m:messageArgs) {
            System.out.println(m.asText());
          }
        }
      }
    }

  }

}
