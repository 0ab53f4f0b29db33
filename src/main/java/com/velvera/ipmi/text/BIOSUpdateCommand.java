/*
 * Runs an out-of-band BIOS flash on one connected board over IPMI. runCommand first refuses boards
 * by system GUID, by downloaded feature flags and by board ID. It then checks lockdown, support
 * and the product key, and turns the trailing arguments into an option mask, a delay, a session
 * count and a cross-update model name. It powers the host off when the board requires it, then
 * hands the file to IPMIX9BIOSOEMCommand.flashBIOSNew, and every outcome is reported through
 * statusCode. preValidate has to pass first, because runCommand reads parameters[0] without a null
 * check.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.GlobalDefine;
import com.velvera.ipmi.IPMIBMCFileCommand;
import com.velvera.ipmi.IPMIChassisCommand;
import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.IPMIOEMCommand;
import com.velvera.ipmi.IPMITimeoutException;
import com.velvera.ipmi.IPMIX9BIOSOEMCommand;
import com.velvera.ipmi.RMCPPlus;
import com.velvera.ipmi.RMCPPlusSessionController;
import com.velvera.ipmi.SessionInfo;
import com.velvera.ipmi.lic.License;

import java.io.File;
import java.util.Arrays;

public class BIOSUpdateCommand extends BIOSAbstractCommand {

    /**
     * A null parameter array prints usage and returns false to signal that the command cannot run;
     * any non-null array passes here, and the file itself is checked later in runCommand.
     */
    @Override
    public boolean preValidate() {
        if (parameters == null) {
            MOut.G(this).println("BIOS filename is needed");
            usage();
            return false;
        }
        return true;
    }

    @Override
    public void runCommand() throws Exception {
        // The messaging command shares the IPMI interface used by every other command object here,
        // and the GUID it returns selects each device-specific branch below.
        IPMIMessagingCommand ipmiMessagingCommand = new IPMIMessagingCommand(ipmiCMMOEMCommand.getIPMIInterface());
        byte[] guid = ipmiMessagingCommand.getSystemGUID();

        // A device matching any of these GUIDs is refused with status 153 before any update step
        // is sent.
        if (IPMIMessagingCommand.isH11GUID(guid) ||
                IPMIMessagingCommand.isP8DTUGUID(guid) ||
                IPMIMessagingCommand.isPOWER9GUID(guid) || IPMIMessagingCommand.isH12GUID(guid) ||
                IPMIMessagingCommand.isH12RoTGUID(guid) || IPMIMessagingCommand.isH13ROTMAC12GUID(guid) ||
                IPMIMessagingCommand.isH13ROTMAC34GUID(guid) || IPMIMessagingCommand.isH12SSFFGUID(guid) || 
                IPMIMessagingCommand.isH12SSFRGUID(guid) || IPMIMessagingCommand.isH12SSGGUID(guid) || 
                IPMIMessagingCommand.isH12DSGGUID(guid) || IPMIMessagingCommand.isB12RoTHW1GUID(guid) ||
                IPMIMessagingCommand.isM12GUID(guid) || IPMIMessagingCommand.isH13GUID(guid) || IPMIMessagingCommand.isHGIMEZZGUID(guid) ||
                IPMIMessagingCommand.isMicroBladeCMM64MBGUID(guid) || IPMIMessagingCommand.isMicroBladeCMMAST2600GUID(guid)) {            
            MOut.G(this).println("This device is not supported");
            statusCode = 153;         
            return; 
        }

        // Only pre-X12 boards outside the listed exceptions go on; every other GUID gets the
        // deprecation message and status 153, so all code after this if/else runs only for boards
        // that passed isBeforeX12.
        if (IPMIMessagingCommand.isBeforeX12(guid) &&
            !IPMIMessagingCommand.isB12RoTHW1GUID(guid) && !IPMIMessagingCommand.isB13AST2600RoTGUID(guid) &&
            !IPMIMessagingCommand.isB14AST2600RoT20GUID(guid) && !IPMIMessagingCommand.isB3ST1GUID(guid) && !IPMIMessagingCommand.isB4SA1GUID(guid)) {
            IPMIBMCFileCommand ipmiBMCFileCommand = new IPMIBMCFileCommand(ipmiCMMOEMCommand.getIPMIInterface());
            
            try {                
                byte[] featureFlagArray = ipmiBMCFileCommand.generalFileDownloadbyArray((byte) 0x0a, false, false);
                // Byte 1 acts as a level: at 2 or more, bit 0x20 of byte 20 refuses the update,
                // and at 8 or more, bit 0x08 of byte 21 also refuses it. A failed download or an
                // array shorter than the indexes read throws into the empty catch, so this check
                // is skipped and the update continues.
                if ((featureFlagArray[1] >= 0x02 && (featureFlagArray[20] & 0x20) == 0x20) || (featureFlagArray[1] >= 0x08 && (featureFlagArray[21] & 0x08) == 0x08)) {
                    MOut.G(this).println("This device does not support OOB BIOS update");
                    statusCode = 153;         
                    return;
                } 
            } catch (Exception e) {                
            }

            IPMIOEMCommand ipmiOemCommand = new IPMIOEMCommand(ipmiCMMOEMCommand.getIPMIInterface());
            // swap reorders the first two model bytes in place so they read in the order of the
            // constants below; for example, a reply {0x95, 0x08} becomes {0x08, 0x95} and matches
            // X11SAE.
            byte[] boardID = swap(ipmiOemCommand.getBoardModelByte(), 0, 1);
            final byte[] X9DRL_3F = {0x06, 0x67};
            // 0x95 - 256 is -107, the signed byte holding bits 0x95; an int literal above 0x7f
            // cannot initialize a byte without this or a cast.
            final byte[] X11SAE = {0x08, 0x95 - 256};
            final byte[] X11SAT = {0x09, 0x07};
            final byte[] X11SSZ = {0x08, 0x88 - 256};
            final byte[] X11SBA = {0x08, 0x91 - 256};
            final byte[] X11SRL_F = {0x1b, 0x41};
            final byte[] X12SAE = {0x1b, 0x6c};

            // Arrays.equals also compares length, so a model array longer than two bytes never
            // matches any of these IDs.
            if (Arrays.equals(boardID, X11SAE) ||
                Arrays.equals(boardID, X11SAT) ||
                Arrays.equals(boardID, X11SSZ) ||
                Arrays.equals(boardID, X11SBA) ||
                Arrays.equals(boardID, X11SRL_F) ||
                Arrays.equals(boardID, X12SAE) ||
                Arrays.equals(boardID, X9DRL_3F))
            {
                MOut.G(this).println("This device does not support OOB BIOS update");
                statusCode = 153;
                return;
            }
        } else {
            MOut.G(this).println("The command is deprecated on this device. Please use 'bios rfupdate' command instead.");
            statusCode = 153;
            return;
        }

        // If system lockdown is activated, this feature cannot be used
        if (checkIfSystemLockdown()) {
            // checkIfSystemLockdown decides this alone; this method sets no status code of its own
            // when it returns true.
            return;
        }

        // With only a filename given, these defaults hold: optionFlag 0x01, one session, no delay,
        // board ID checked and no cross-update model.
        String filename = null, options = "";
        int optionFlag = 0x01, sessions = 1;
        boolean multiSessionUploadEnabled = false, longDistance = false, debug = false;
        boolean forceReboot = false, ignoreBiosInfo = false, checkboardID = true;
        boolean checkEqualVersion = false;
        int delayAfterUpdate = 0;
        String replacedModelName = null;
        boolean pchReset = false;

        boolean isTwitterOEMProject = false;

        // Check if Twitter OEM project
        if(GlobalDefine.OOB_PROJECT_TWITTER_BYPASS) {
            // When the GlobalDefine bypass flag is off, License is never consulted, and the
            // support and key checks below always apply.
            isTwitterOEMProject = License.confirmIsTwitterOEMProject(config);
        }

        // get maximum, current and available sessions
        RMCPPlus rmcpPlus = ((RMCPPlusSessionController) sessionController).getRMCPPlus();
        // Counts are read for the session that rmcpPlus holds; for example, 4 possible and 1
        // active give availableSession 3, which feeds the automatic session choice later.
        SessionInfo sessionInfo = ipmiMessagingCommand.getCurrentlySessionInfo(rmcpPlus.getRmcpPlusSession().getSessionID());
        int maxSession = sessionInfo.getNumberOfPossibleActiveSessions();
        int currSession = sessionInfo.getNumberOfCurrentlyActiveSession();
        int availableSession = maxSession - currSession;

        if(IPMIMessagingCommand.isBeforeX12(guid)) {
          // The key check is called before the bypass test, so it still runs for the bypassed
          // project; only its result is ignored there.
          boolean isPassSWKey = !checkIfSWProductKeyNotActivated();

          if (!isTwitterOEMProject) {
            if (!checkIfSupportBIOSUpdate()) {
              MOut.G(this).println("This device doesn't support BIOS commands");
              MOut.G(this).println("BIOS commands support X9,X10 series montherboards");
              statusCode = 153;
              return;
            }

            // Check Node Software Key
            if (!isPassSWKey) {
              //Not Activate
              statusCode = 155;
              return;
            }
          }
        }

        if (parameters.length > 1) {
            // Each argument after the filename is appended with a trailing space, so the tests
            // below match substrings of the joined string. "-f" is tested per argument instead,
            // and only an exact two-character argument counts, so "-forcereboot" does not set
            // ignoreBiosInfo.
            for (int i = 1; i < parameters.length; i++) {
                options += parameters[i] + " ";
                if(parameters[i].toLowerCase().indexOf("-f") != -1 && parameters[i].length() == 2){
                    ignoreBiosInfo = true;
                }
            }
            

            // The replacement model name after "-crossupdate" is split off first, so that it is
            // never read as options.
            int crossUpdateIndex = options.toLowerCase().indexOf("-crossupdate");
            // For example, "-N -crossupdate X11ABC " gives the model " X11ABC " and leaves options
            // as "-N -crossupdate". Everything after the keyword, including any later options,
            // goes into the model name.
            String crossUpdateModel = crossUpdateIndex != -1 ? options.substring(crossUpdateIndex + "-crossupdate".length()) : "";
            options = options.substring(0, options.length() - crossUpdateModel.length());

            if (options.toLowerCase().indexOf("-forcereboot")!= -1) {
                MOut.G(this).println("Option: Reboot");
                forceReboot = true;
            }
            
            // Without "-n" the mask restarts at 1. For example, "-N -R -MER" gives 0|2|8 = 10,
            // while "-R -MER" gives 1|2|8 = 11.
            if (options.toLowerCase().indexOf("-n") != -1) {
                MOut.G(this).println("Option: NVRAM overwrite");
                optionFlag = 0;
            } else {
                optionFlag = 1;
            }

            if (options.toLowerCase().indexOf("-mer") != -1) {
                MOut.G(this).println("Option: ME region");
                optionFlag |= 2;
            }

            if (options.toLowerCase().indexOf("-r") != -1) {
                MOut.G(this).println("Option: SMBIOS preserve");
                optionFlag |= 8;
            }

            if (options.toLowerCase().indexOf("-pch") != -1) {
                pchReset = true;
            }

            if (options.toLowerCase().indexOf("-checkequalversion") != -1) {
                checkEqualVersion = true;
            }

            // The delay tests run in order and the last match wins, so "-w1 -w4" gives 240.
            if (options.toLowerCase().indexOf("-w1") != -1) {
                delayAfterUpdate = 60;
            }

            if (options.toLowerCase().indexOf("-w2") != -1) {
                delayAfterUpdate = 120;
            }

            if (options.toLowerCase().indexOf("-w3") != -1) {
                delayAfterUpdate = 180;
            }

            if (options.toLowerCase().indexOf("-w4") != -1) {
                delayAfterUpdate = 240;
            }

            // The session tests also let the last match win, so "-s2 -s8" gives 8. "-s16" and
            // "-s32" contain no other token tested here; a bare "-s1" is checked only later, with
            // its trailing space.
            if (options.toLowerCase().indexOf("-s2") != -1) {
                sessions = 2;
            }

            if (options.toLowerCase().indexOf("-s4") != -1) {
                sessions = 4;
            }

            if (options.toLowerCase().indexOf("-s8") != -1) {
                sessions = 8;
            }

            if (options.toLowerCase().indexOf("-s16") != -1) {
                sessions = 16;
            }

            if (options.toLowerCase().indexOf("-s32") != -1) {
                sessions = 32;
            }

            if (options.toLowerCase().indexOf("-d") != -1) {
                debug = true;
            }

            if (options.toLowerCase().indexOf("-crossupdate") != -1) {
                checkboardID = false;
                // The keyword survives in options because only the text after it was cut, so this
                // test sees it. The model name is the trimmed remainder and is empty when nothing
                // follows the keyword.
                replacedModelName = crossUpdateModel;
                replacedModelName = replacedModelName.trim();
            }

        }
        
        IPMIChassisCommand ipmiChassisCommand = new IPMIChassisCommand(ipmiCMMOEMCommand.getIPMIInterface());
        // The power state is read once. For the listed GUIDs, forceReboot then decides between
        // refusing with 149 and forcing a shutdown.
        boolean isPowerOn = ipmiChassisCommand.isPowerOn();
        if ((IPMIMessagingCommand.isAST2600GUID(guid) || IPMIMessagingCommand.isX12RoTGUID(guid) || 
                IPMIMessagingCommand.isX12RoTHW1GUID(guid) || IPMIMessagingCommand.isH12RoTGUID(guid) || IPMIMessagingCommand.isAST2600HW1GUID(guid) ||
                IPMIMessagingCommand.isB12RoTHW1GUID(guid) || IPMIMessagingCommand.isM12GUID(guid) || IPMIMessagingCommand.isB12AST2600GUID(guid) ||
                IPMIMessagingCommand.isB12AST2600MAC1GUID(guid) || IPMIMessagingCommand.isAST2600HW1ROT20GUID(guid) || IPMIMessagingCommand.isX12DSCGUID(guid) || 
                IPMIMessagingCommand.isX12DGQGUID(guid) || IPMIMessagingCommand.isX12SPTGUID(guid) || IPMIMessagingCommand.isB13AST2600RoTGUID(guid) || 
                IPMIMessagingCommand.isB14AST2600RoT20GUID(guid) || IPMIMessagingCommand.isH13ROTMAC12GUID(guid) ||
                IPMIMessagingCommand.isH13ROTMAC34GUID(guid)) && isPowerOn)
        {
            if (!forceReboot) {
                MOut.G(this).println("Update BIOS image requires system power off");
                statusCode = 149; 
                return;
            } else {
                MOut.G(this).println("Update BIOS image requires system power off");
                MOut.G(this).println("\nGoing to force shutdown the system");
                // After the power-down request the code waits 2 s, then polls once per second. It
                // gives up with 149 after ten polls that still report power on, roughly 12 s in
                // all.
                ipmiChassisCommand.powerDown();
                Thread.sleep(2000);
                int i = 0;
                MOut.G(this).println("Detecting system power status");
                while (ipmiChassisCommand.isPowerOn()) {
                    if (i >= 10) {
                        MOut.G(this).println("Can not shut down this system");
                        statusCode = 149; 
                        return;
                    }
                    Thread.sleep(1000);
                    i++;
                }
                MOut.G(this).println("\nSystem power status: off");              
                Thread.sleep(2000);
            }
        }
        
        // The first argument is always the file; preValidate has ruled out a null array.
        filename = parameters[0];
        File biosFile = new File(filename);

        // isFile is false for a missing path and for a directory, and both end with status 147.
        if (!biosFile.isFile()) {
            MOut.G(this).println("File is not found");
            usage();
            statusCode = 147;
            return;
        }

        try {
            // The BIOS command is stored in the inherited field rather than a local, and every
            // later call in this block goes through it.
            ipmiX9BIOSOEMCommand = new IPMIX9BIOSOEMCommand(ipmiCMMOEMCommand.getIPMIInterface());
            int chunksize = 1024, time = 0;

            // check supported multi-session upload, speed and available sessions
            try { multiSessionUploadEnabled = ipmiX9BIOSOEMCommand.ifMultiSessionUploadSupported(); } catch (Exception ex) {/* treated as not supported */};
            // speedTest's result is printed as milliseconds in debug output; anything above 50
            // counts as long distance.
            time = ipmiX9BIOSOEMCommand.speedTest();
            if (time > 50) longDistance = true;
            // Sessions are chosen automatically only when no session option set them. With long
            // distance and multi-session support, more than 8 available gives 8, 5 to 8 gives 4, 3
            // or 4 gives 2, and 2 or fewer keeps 1; for example, 3 available gives 2.
            if (sessions == 1) {
                if (longDistance && multiSessionUploadEnabled) {
                    if (availableSession > 32) {
                        sessions = 8;
                    }
                    else if(availableSession > 16) {
                        sessions = 8;
                    }
                    else if (availableSession > 8) {
                        sessions = 8;
                    }
                    else if (availableSession > 4) {
                        sessions = 4;
                    }
                    else if (availableSession > 2) {
                        sessions = 2;
                    }
                }
            } else {
                // A requested count above availableSession, or any request when multi-session
                // upload is unsupported or its query threw, falls back to a single session.
                if (sessions > availableSession) {
                    sessions = 1;
                }
                if (!multiSessionUploadEnabled) {
                    sessions = 1;
                }
            }

            // each option in the string is followed by a space, so "-s16" does not match here
            if (options.toLowerCase().indexOf("-s1 ") != -1) {
                // An explicit "-s1" overrides both the automatic choice and any other session
                // option; for example, "-s1 -s8" ends at 1.
                sessions = 1;
            }

            if (debug) {
                MOut.G(this).println("Multi Session Upload Enabled ? " + multiSessionUploadEnabled);
                MOut.G(this).println("Speed             = " + time + "ms");
                MOut.G(this).println("Available Session = " + availableSession);
                MOut.G(this).println("Use Session       = " + sessions + " session(s)");
            }

            ipmiX9BIOSOEMCommand.setMOut(MOut.G(this));
            // The model name is set on the command object before the flash; it stays null unless
            // "-crossupdate" was given.
            ipmiX9BIOSOEMCommand.replacedModelName = replacedModelName;
            // Chunks are 1024 bytes. A true result maps to status 0 and false to 149.
            if (ipmiX9BIOSOEMCommand.flashBIOSNew(chunksize, optionFlag, filename, sessions, forceReboot, ignoreBiosInfo, pchReset, checkboardID, checkEqualVersion, delayAfterUpdate)) {
                statusCode = 0;
            } else {
                statusCode = 149;
            }

        } catch (IPMITimeoutException ie) {
            // Each exception prints its message and maps to its own status: 145 for a timeout, 82
            // for IPMIException and 148 for anything else.
            MOut.G(this).println(ie.getMessage());
            statusCode = 145;
        } catch (IPMIException ie) {
            MOut.G(this).println(ie.getMessage());
            statusCode = 82;
        } catch (Exception ex) {
            MOut.G(this).println(ex.getMessage());
            statusCode = 148;
        }
    }

    /**
     * The two entries are exchanged in place and the same array is returned. A bad index throws
     * ArrayIndexOutOfBoundsException on a read before either entry is written.
     */
    public static final <T> byte[] swap(byte[] array, final int first, final int second) {
        final byte b;
        b = array[first];
        array[first] = array[second];
        array[second] = b;
        return array;
    }

    /**
     * Usage lists only four options. -F, -PCH, -W1 to -W4, the -S counts, -D, -CHECKEQUALVERSION
     * and -CROSSUPDATE are parsed by runCommand but not printed here.
     */
    public void usage() {
        MOut.G(this).println("Usage: bios update <filename> [options...]");
        MOut.G(this).println("Options: ");
        MOut.G(this).println("           -N: Program NVRAM");
        MOut.G(this).println("           -R: Preserve SMBIOS");
        MOut.G(this).println("         -MER: Program ME Firmware ME Region");
        MOut.G(this).println(" -FORCEREBOOT: Force to reboot after BIOS update");
        MOut.G(this).println("");
        MOut.G(this).println("Example:");
        MOut.G(this).println("bios update X10.bin -N -R -MER");
        MOut.G(this).println("");
        MOut.G(this).println("* This function needs to activate Node product key");
    }
}
