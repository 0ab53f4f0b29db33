/*
 * Runs a diagnostic against one or more MicroCMM controllers over IPMI. runCommand takes its
 * targets either from a file of addresses, one per line, or from the address already in config.
 * For a file, it rewrites the shared config for each address and opens a separate interface
 * through getIPMIInterface. diagForOneCMM reads the GUID and power state. On the first call for an
 * address it fetches that address's sensor data records and caches them in ipToSDRs. On a later
 * call for the same address within this instance it displays the cached records and runs
 * CMMDiagScenario. statusCode reflects the last target handled.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.GlobalDefine;
import com.velvera.ipmi.IPMICMMDiagCommand;
import com.velvera.ipmi.IPMIChassisCommand;
import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMIGlobalCommand;
import com.velvera.ipmi.IPMIInterface;
import com.velvera.ipmi.IPMIInterfaceConfig;
import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.IPMISDRCommandForCMMDiag;
import com.velvera.ipmi.SDRInfo;
import com.velvera.ipmi.SDRRecord;
import com.velvera.ipmi.SessionControllerFactory;
import com.velvera.ipmi.microblade.cmmdiag.CMMDiagScenario;
import com.velvera.ipmi.microblade.cmmdiag.Discrete;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Diag miroCMM command processor class.
 * 
 *
 */
public class MicroBladeCMMDiagCommand extends MicroBladeCommand {

    /** The format template. */
    String formatTemplate = "  %-6s | %-24s | %12s | %9s | %10s |\n";

    /** The format template threshold. */
    String formatTemplateThreshold = "  %-6s | %6s | %8s | %-24s | %12s | %8s | %8s | %9s | %9s |\n";

    /** The SDR lists, keyed by IP. */
    HashMap ipToSDRs = new HashMap();

    /** The pass test of the microCMM diag case . */
    public static int passTest = 0;

    /**
     * pre validates the file.
     *
     * @param parameters the parameters
     * @return true, if successful
     */
    public boolean preValidateFile(String[] parameters) {
        // File mode needs exactly one parameter naming an existing path. Null, zero or several
        // parameters select single-host mode. An existing directory also passes this check, then
        // fails when opened and reaches the IOException branch in runCommand.
        if (parameters != null && parameters.length == 1) {
            File file = new File(parameters[0]);
            if (file.exists()) {
                return true;
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * Runs the diag command.
     */
    @Override
    public void runCommand() throws Exception {
        // The mode is chosen once, before any connection is made.
        boolean isFileMode = preValidateFile(parameters);
        int totalTest = 0;
        if (isFileMode) {
            List<String> ipList = new ArrayList<String>();
            String fileName = parameters[0];
            // try-with-resources closes the reader. All lines are collected before the loop, so an
            // address is only contacted after the whole file has been read.
            try (BufferedReader br = Files.newBufferedReader(Paths.get(fileName))) {
                ipList = br.lines().collect(Collectors.toList());
                for (String ip : ipList) {
                    try {
                        // check one host
                        config.setIp(ip.trim());
                        // config is shared state: diagForOneCMM reads the same object for its
                        // messages and its cache key, so it must be updated before the interface
                        // is built.
                        IPMIInterface inteface = getIPMIInterface(config);
                        // totalTest is post-incremented only after getIPMIInterface returns. For
                        // three addresses where the second one's interface call throws, totalTest
                        // ends at 2.
                        diagForOneCMM(inteface, passTest, totalTest++);
                    } catch (Exception e) {
                        // for multiple hosts, an exception on one host is
                        // ignored
                        if (GlobalDefine.SMCIPMITOOL_DEBUG_LEVEL > 0)
                            e.printStackTrace();
                    }
                }
            } catch (IOException e) {
                // Only opening or reading the file lands here. Failures for a single host are
                // caught inside the loop and do not stop the remaining hosts.
                MOut.G(this).println("Can't access file " + fileName);
            }
        } else {
            IPMIInterface inteface = getIPMIInterface(config);
            diagForOneCMM(inteface, passTest, totalTest++);
        }
        // The summary uses the static passTest and the local totalTest counted above.
        MOut.G(this).println("Diagnosing Pass: " + passTest + "/" + totalTest);
    }

    /**
     * Diag for the CMM.
     *
     * @param inteface the interface
     * @param passTest the pass test
     * @param totalTest the total test
     * @throws IPMIException the IPMI exception
     * @throws IOException Signals that an I/O exception has occurred.
     */
    void diagForOneCMM(IPMIInterface inteface, int passTest, int totalTest) throws IPMIException, IOException {
        // The SDR command and the display helper share the interface passed in for this host.
        IPMISDRCommandForCMMDiag ipmiSDRCommand = new IPMISDRCommandForCMMDiag(
                inteface);
        IPMISensorDisplayForCMMDiag ipmiDisplay = new IPMISensorDisplayForCMMDiag(
                inteface);

        // The GUID read also acts as a reachability probe. If it fails, the method prints a
        // message and returns without changing statusCode. The GUID is later passed to both the
        // SDR fetch and the display.
        byte[] guid = null;
        try {
            guid = new IPMIMessagingCommand(ipmiSDRCommand.getIPMIInterface())
                    .getSystemGUID();
        } catch (Exception e) {
            MOut.G(this).println("Can't connect to " + config.getIp());
            return;
        }
        // The power state is queried once and passed to both the SDR read and the record display.
        boolean ispowerOn = new IPMIChassisCommand(inteface).isPowerOn();

        ArrayList<String> sdrRecordList = new ArrayList<>();
        ArrayList sdrList = null;
        Discrete discrete=null;
        MOut.G(this).print("Diagnosing " + config.getIp() + "...");
        // The cache is keyed by the address string. The first visit to an address only fetches and
        // stores the records. The display and diagnostic branch runs only when a list for that
        // address is already present.
        if (ipToSDRs.get(config.getIp()) == null) {
            SDRInfo sdrInfo = ipmiSDRCommand.getSDRRepositoryInfoModal();
            if (sdrInfo == null) {
                // has error
                MOut.G(this).println("Get SDR Repository error");
                // 149 marks a failure to read the SDR repository information.
                statusCode = 149;
                return;
            }

            try {
                // The record count from the repository information bounds how many records are
                // read.
                sdrList = ipmiSDRCommand
                        .getSDRbyLine(sdrInfo.getRecordCount(), false, ispowerOn,
                                guid, config);
            } catch (IPMIException e) {
            } catch (Exception e) {
                // Any failure other than IPMIException prints its message and sets 149. An
                // IPMIException falls through with sdrList still null.
                MOut.G(this).println("Get SDR failed:" + e.getMessage());
                statusCode = 149;
                return;
            }
            // If sdrList is null here, the map holds null, so the next get for this address again
            // takes the fetch branch.
            ipToSDRs.put(config.getIp(), sdrList);
        }
        else{
            // The raw map needs a cast. The list is the same object stored on the earlier visit.
            sdrList=(ArrayList)ipToSDRs.get(config.getIp());
            // If several records report system status, the last one in list order wins.
            Discrete systemStatusDiscrete=null;
            Iterator iter = sdrList.iterator();
            while (iter.hasNext()) {
                SDRRecord item = (SDRRecord) iter.next();
                {
                    try {
                        // A failing record is skipped so the rest of the list is still shown. Each
                        // call is given sdrRecordList as well as the record.
                        discrete=ipmiDisplay.print(item, false, ispowerOn, guid, sdrRecordList);
                        if(discrete!=null&&discrete.isSystemStatus())
                            systemStatusDiscrete=discrete;
                    } catch (IPMIException e) {
                    }
                }
            }
            CMMDiagScenario cmmdiag=new CMMDiagScenario();
            // -1 stands for "no system status record found". For example, a list in which no
            // Discrete reports isSystemStatus passes -1.
            byte systemStatusDiscreteReading=systemStatusDiscrete==null?-1:systemStatusDiscrete.getReading();
            // The scenario runs on the interface of the base-class session
            // (ipmiMicroBladeOEMCommand), not on the inteface argument.
            cmmdiag.run(new IPMICMMDiagCommand(ipmiMicroBladeOEMCommand.getIPMIInterface()),systemStatusDiscreteReading, sdrRecordList, config);
        }
        // Reaching the end sets 0, including a visit that only filled the cache.
        statusCode = 0;
    }

    /**
     * Gets the IPMI interface.
     *
     * @param config the config
     * @return the IPMI interface
     * @throws Exception the exception
     */
    public IPMIInterface getIPMIInterface(IPMIInterfaceConfig config)
            throws Exception {
        // build a dummy object for get IPMITool session

        IPMIGlobalCommand ipmiGlobalCommand = new IPMIGlobalCommand(null);
        // The factory opens the session and attaches its interface to the throwaway global command
        // passed in.
        SessionControllerFactory
                .createSessionControllerWithAutomaticllyCheckPrivilege(config,
                        ipmiGlobalCommand);
        // Returns the attached interface, or null if the factory attached none.
        if (ipmiGlobalCommand.getIPMIInterface() != null) {
            return ipmiGlobalCommand.getIPMIInterface();
        } else
            return null;
    }
}
