/*
 * Reads a host's system event log and stores it on the host, choosing between two paths with an
 * X12 check made over IPMI. For hosts before X12 it logs in over IPMI, records the product ID,
 * fills the SDR cache once, and fetches as many SEL entries as the SEL info reports; that list is
 * stored as returned. Later hosts are read over Redfish from the Systems log entries and stored as
 * seven-column string rows. Both paths set host.isBeforeX12, so readers of host.selRecords can
 * tell which form the list holds.
 */
package com.velvera.ipmi.group;

import com.velvera.ipmi.IPMIInterface;
import com.velvera.ipmi.IPMIInterfaceConfig;
import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.IPMIOEMCommand;
import com.velvera.ipmi.IPMISDRCommand;
import com.velvera.ipmi.IPMISELCommand;
import com.velvera.ipmi.IPMIVersion;
import com.velvera.ipmi.ISessionController;
import com.velvera.ipmi.MessageCenter;
import com.velvera.ipmi.SELInfo;
import com.velvera.ipmi.SELRecord;
import com.velvera.ipmi.SessionControllerFactory;
import com.velvera.ipmi.lang.L;
import com.velvera.redfish.RedfishHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class CommandForGettingSELRecords extends Command {
	@Override
	public Result execute(Host host) {
        // The check opens and closes its own IPMI session, so the IPMI branch below logs in a
        // second time.
        if (isBeforeX12(host.config)) {
            IPMISELCommand ipmiSELCmd = new IPMISELCommand(null);
            IPMISDRCommand ipmiSDRCmd = new IPMISDRCommand(null);
            IPMIOEMCommand ipmiOEMCommand = new IPMIOEMCommand(null);

            Result result = new Result( this, host );
            ISessionController sessionController = IPMIVersion.getSessionController(host.config);
            if (sessionController == null)
            {
                result.booleanResult = false ;
                result.description = L.t("group.Cannot_connect_to_the_host") ;

                return result ;
            }
            // Fail to login
            IPMIInterface ipmiInterface = sessionController.startup(host.config);
            if (ipmiInterface == null)
            {
                result.booleanResult = false ;
                result.description = L.t("group.Cannot_login_to") + host.getIp() ;

                return result ;
            }

            // The three command objects were built without an interface, and each must be given
            // the one from startup before any call.
            ipmiSELCmd.setIPMIInterface(ipmiInterface) ;
            ipmiSDRCmd.setIPMIInterface(ipmiInterface);
            ipmiOEMCommand.setIPMIInterface(ipmiInterface);

            byte[] productIDBytes = ipmiOEMCommand.getProductID();
            if(productIDBytes == null)
            {
                // A missing product ID is stored as two zero bytes, so this path does not leave
                // host.productID null.
                productIDBytes = new byte[2];
            }
            host.productID=productIDBytes;

            //Get SDR Records
            if( host.sdrRecords == null )
            {
                host.sdrInfo = ipmiSDRCmd.getSDRRepositoryInfoModal();
                host.sdrRecords = ipmiSDRCmd.getSDRs( host.sdrInfo.getRecordCount() );
            }

            //Get SEL info
            SELInfo selInfo = ipmiSELCmd.getSELInfoModal();
            // The log entry count from the SEL info sets how many entries are requested.
            ArrayList records = ipmiSELCmd.getSELEntries(selInfo.getLogEntries() );
            // An empty list posts the failure message but still counts as success below, since
            // only null marks failure.
            if(records != null && records.size() != 0)
            {
                Iterator iter = records.iterator();
                while (iter.hasNext())
                {
                    SELRecord record = (SELRecord)iter.next();
                } // end while
            }
            else
            {
                MessageCenter.getInstance().put(L.t("group.Get_SEL_Entry_failed")) ;
            }

            // The list has already been checked above, so this branch only decides
            // what result is reported.
            if (records != null) {
                result.booleanResult = true ;
                result.description += "ok" ;
                host.selRecords = records ;
            } else {
                result.booleanResult = false ;
                // The failure text replaces the description, while the success path appends to it.
                result.description = L.t("group.Get_SEL_Info_failed") ;
            }

            // The flag marks host.selRecords as the list from this IPMI path rather than the
            // string rows built below.
            host.isBeforeX12 = true;
            sessionController.closeSession() ;
            return result ;
        } else {
            Result result = new Result(this, host);

            RedfishHttpUtils request = new RedfishHttpUtils();

            ArrayList<List<String>> sel = new ArrayList<List<String>>();
            // This reads the Systems log service, not the Managers one used for MEL records.
            String url = "https://" + host.config.getIp() + "/redfish/v1/Systems/1/LogServices/Log1/Entries/";

            // A failed GET ends the command with a failure result. A failed parse is only printed,
            // and the result below is true with whatever rows were parsed.
            try {
                request.sendRedfishGet(host.config, url);
            } catch (Exception e) {
                e.printStackTrace();
                result.booleanResult = false;
                result.description = L.t("group.Cannot_connect_to_the_host");
                return result;
            }

            // parse json
            try {
                List<HashMap<String, String>> entries = request.getEntryList();
                // Each row holds host name, IP, severity, reformatted creation time, sensor type,
                // an empty direction cell and the message.
                for (int i = 0; i < entries.size(); i++) {
                    List<String> entry = new ArrayList<String>();
                    entry.add(host.getHostname()); //Host Name
                    entry.add(host.getIp()); //IP
                    entry.add(entries.get(i).get("Severity")); //Type
                    entry.add(request.convertDatetimeFormat(entries.get(i).get("Created"))); //Date Time
                    // SensorType is used whenever the key exists, even with a null value.
                    // Otherwise OemSensorType is used, or null if that key is absent too.
                    entry.add(entries.get(i).containsKey("SensorType") ? entries.get(i).get("SensorType") : entries.get(i).get("OemSensorType"));
                    entry.add(""); //Event Direction
                    entry.add(entries.get(i).get("Message")); //Message
                    sel.add(entry);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            result.booleanResult = true;
            result.description += "ok";
            host.selRecords = sel;
            host.isBeforeX12 = false;

            return result;
        }
    }

	@Override
	public String toString() {
		return "Get SEL Records";
	}

    /**
     * Same probe as the MEL command: an IPMI session with retries, the system GUID classified by
     * IPMIMessagingCommand.isBeforeX12, then the session closed. When no session can be made, the
     * Redfish branch is taken.
     */
    private boolean isBeforeX12(IPMIInterfaceConfig ipmiConfig) {
        //get systemguid
        IPMIMessagingCommand ipmiMessagingCommand = new IPMIMessagingCommand(null);
        ISessionController sessionController = SessionControllerFactory.createSessionControllerWithRetry(ipmiConfig, ipmiMessagingCommand);

        if (null != sessionController) {
            byte[] systemGUID = ipmiMessagingCommand.getSystemGUID();

            boolean isBeforeX12 = IPMIMessagingCommand.isBeforeX12(systemGUID);

            sessionController.closeSession();
            sessionController = null;

            return isBeforeX12;
        } else {
            return false;
        }
    }
}
