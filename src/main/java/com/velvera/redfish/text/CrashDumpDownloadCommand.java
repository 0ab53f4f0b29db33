/*
 * Downloads a host crash dump archive from the BMC's OEM DumpService into the file named by the
 * first argument, which preValidate requires to end in .tar.gz. runCommand accepts only GUIDs
 * classed as X12 or later but before X14. It probes the DumpService resource and treats a 404
 * there as unsupported, then posts the download action and saves the response to the file.
 */
package com.velvera.redfish.text;

import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.text.MOut;
import com.velvera.redfish.BasicAuthClient;
import com.velvera.redfish.RedfishCommand;
import com.velvera.redfish.RedfishHttpUtils;

public class CrashDumpDownloadCommand extends RedfishCommand {
    
    public static final String DUMPDOWNLOAD = "/redfish/v1/Oem/Velvera/DumpService/Dumps/HostCrashDump/Actions/SmcDump.Download";
    
	@Override
    public boolean preValidate() {
    	if (parameters == null) {
    		MOut.G(this).println("File name is needed (.tar.gz)");
    		return false;		
    	}

    	if (!parameters[0].endsWith(".tar.gz")) {
                MOut.G(this).println("file format should be .tar.gz");
                return false;
    	}
    	return true;	
	}

	@Override
	public void runCommand() throws Exception {
		byte[] guid = IPMIMessagingCommand.getSystemGUIDbyConfig(config);

		if(IPMIMessagingCommand.isBeforeX12(guid)) {
			MOut.G(this).println("This device is not supported");
			statusCode = 153;
			return;
		}
		// X14 and newer boards are refused with status 153, and the user is pointed to a newer
		// compatible version of the tool.
		if(!IPMIMessagingCommand.isBeforeX14(guid)){
			MOut.G(this).println("The managed hardware system is not supported. Please visit the SAA download page to download the latest compatible version.");
			MOut.G(this).println("https://www.vendor.example/en/solutions/management-software/superserver-automation-assistant");
			statusCode = 153;
			return;
		}

		String ip = RedfishHttpUtils.getUrlIP(config.getIp());
		String url = "https://" + ip +"/" +DUMPDOWNLOAD;
		BasicAuthClient bc = new BasicAuthClient(config);

		int status = bc.send_https_get("https://" + ip + "/" + "/redfish/v1/Oem/Velvera/DumpService/");

		if(status == 404){
			MOut.G(this).println("Not supported device");
			statusCode = 153;
			return;
		}
		status = bc.send_http_post_download(url, parameters[0]);
		// Any status from 200 to 210 counts as success with status 0. Otherwise a 404 means no
		// dump has been generated yet, a 403 is reported as forbidden, and other codes print the
		// server's failure message; all of these set 149.
		if(status>=200 && status <=210){
		MOut.G(this).println("File had been saved");
                statusCode = 0;
				
		} else{
		if(status == 404){
					MOut.G(this).println("Crash dump file is not ready, please run redfish crashDump generate command first");
		} else if (status == 403){
					MOut.G(this).println("Action is forbidden. May due to insufficient privilege or lack of license.");
				}
			else{
			printFailMessage(status, bc.getResponseString());
		}
		statusCode = 149;
		}
	}
}
