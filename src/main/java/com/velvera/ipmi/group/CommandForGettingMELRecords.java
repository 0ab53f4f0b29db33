/*
 * Collects the management controller's event log from a host over Redfish and stores it on the
 * host as rows of strings. execute first checks over IPMI whether the host is before X12. It then
 * sends a GET for the manager log entries and turns each parsed entry into an eight-column row.
 * The rows and the X12 flag are written to the host whether or not parsing succeeded, so a parse
 * failure leaves only the rows added before it.
 */
package com.velvera.ipmi.group;

import com.velvera.ipmi.IPMIInterfaceConfig;
import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.ISessionController;
import com.velvera.ipmi.SessionControllerFactory;
import com.velvera.redfish.RedfishHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CommandForGettingMELRecords  extends Command {

	@Override
	public Result execute(Host host) {
        // The check runs first because its answer picks which field fills the message column. It
        // opens and closes its own IPMI session.
        boolean isBeforeX12 = isBeforeX12(host.config);
        Result result = new Result(this, host);

        RedfishHttpUtils request = new RedfishHttpUtils();

        ArrayList<List<String>> mel = new ArrayList<List<String>>();
        String url = "https://" + host.config.getIp() + "/redfish/v1/Managers/1/LogServices/Log1/Entries/";

        try{
            // A failed GET is only printed, and control still reaches the parse step, whose catch
            // is what sets a failure result.
            request.sendRedfishGet(host.config, url);
        }catch(Exception e){
            e.printStackTrace();
        }

        // parse json
        try{
	        List<HashMap<String, String>> entries = request.getEntryList();
            for (int i=0; i<entries.size();i++) {
                List<String> entry = new ArrayList<String>();
                entry.add(host.getHostname()); //Host Name
                entry.add(host.getIp()); //IP
                entry.add(entries.get(i).get("Severity")); //Type
                entry.add(request.convertDatetimeFormat(entries.get(i).get("Created"))); //Date Time
                entry.add(entries.get(i).get("Oem/Velvera/Interface"));
                entry.add(entries.get(i).get("Oem/Velvera/User"));
                entry.add(entries.get(i).get("Oem/Velvera/Source"));
                // Hosts before X12 give the text in Description, and later ones give it in
                // Message.
                entry.add(entries.get(i).get(isBeforeX12 ? "Description" : "Message")); //Message
                mel.add(entry);
            }
            result.booleanResult = true;
            result.description += "ok";
        }catch(Exception e){
            e.printStackTrace();
            result.booleanResult = false;
            result.description += e.getMessage();
        }
        host.melRecords = mel;
        host.isBeforeX12 = isBeforeX12;

		return result;
	}

    /**
     * Opens an IPMI session with retries, reads the system GUID, lets
     * IPMIMessagingCommand.isBeforeX12 classify it, and closes the session. When no session can be
     * made, the host counts as not before X12.
     */
    private boolean isBeforeX12(IPMIInterfaceConfig ipmiConfig) {
        //get systemguid
        IPMIMessagingCommand ipmiMessagingCommand = new IPMIMessagingCommand(null);
        ISessionController sessionController = SessionControllerFactory
                .createSessionControllerWithRetry(ipmiConfig, ipmiMessagingCommand);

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
