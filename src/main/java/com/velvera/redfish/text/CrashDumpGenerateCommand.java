/*
 * Asks the BMC to create a host crash dump and follows the resulting task until it ends, drawing a
 * progress bar. GUIDs classed as pre-X12, H12 RoT, H13, H13 AST2600 non-RoT, or X14 and later are
 * refused with status 153. It then reads the OEM DumpService resource to confirm that the
 * CreateDump action is advertised and posts a Host Dump request. Next it follows the Location
 * header to an object whose Task field gives the task path, and polls that task once a second.
 * Success sets status 0; a failed POST or a task ending in a failed state sets 149.
 */
package com.velvera.redfish.text;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.text.MOut;
import com.velvera.redfish.BasicAuthClient;
import com.velvera.redfish.RedfishCommand;
import com.velvera.redfish.RedfishHttpUtils;

import org.apache.http.Header;

public class CrashDumpGenerateCommand extends RedfishCommand {
	public static final String DUMPGENERATE = "/redfish/v1/Oem/Velvera/DumpService/Actions/SmcDumpService.CreateDump";

	@Override
	public void runCommand() throws Exception {

			byte[] guid = IPMIMessagingCommand.getSystemGUIDbyConfig(config);

			if(IPMIMessagingCommand.isBeforeX12(guid) || IPMIMessagingCommand.isH12RoTGUID(guid)
				|| IPMIMessagingCommand.isH13GUID(guid)|| IPMIMessagingCommand.isH13AST2600NonRoTGUID(guid)){
				MOut.G(this).println("This device is not supported");
				statusCode = 153;
				return;
			}

			if(!IPMIMessagingCommand.isBeforeX14(guid)){
				MOut.G(this).println("The managed hardware system is not supported. Please visit the SAA download page to download the latest compatible version.");
				MOut.G(this).println("https://www.vendor.example/en/solutions/management-software/superserver-automation-assistant");
				statusCode = 153;
				return;
			}

			String ip = RedfishHttpUtils.getUrlIP(config.getIp());
			String Url = "https://" + ip +"/" + "/redfish/v1/Oem/Velvera/DumpService/";
			BasicAuthClient bc = new BasicAuthClient(config);
			int status = bc.send_https_get(Url);
			if(status == 404){
				MOut.G(this).println("404 not found");
				statusCode = 153;
				return;
			}
			// if device does not support Action
			if(status>=200 && status <=210) {
				ObjectMapper mapper = new ObjectMapper();
				JsonNode node = mapper.readTree(bc.getResponseString());

				JsonNode actionNode = node.path("Actions");
				if (actionNode == null){
					MOut.G(this).println("This device is not supported");
					statusCode = 153;
					return;
				}
				try{
					JsonNode createDumpNode = actionNode.path("#SmcDumpService.CreateDump");
					if (createDumpNode.isNull()){
						MOut.G(this).println("This device is not supported");
						statusCode = 153;
						return;
					}
					JsonNode createDumpTargetNode = createDumpNode.path("target");
					if (createDumpTargetNode.isNull()){
							MOut.G(this).println("This device is not supported");
							statusCode = 153;
							return;
					}
					// Jackson's path returns a missing node rather than null for absent fields, so
					// a missing Actions, CreateDump or target entry ends up here as a null text
					// value and is rejected. An explicit JSON null is caught by the isNull checks
					// above.
					String Path = createDumpTargetNode.textValue();
					if (Path == null){
							MOut.G(this).println("This device is not supported");
							statusCode = 153;
							return;
					}
				}
				catch(Exception e){
					MOut.G(this).println("This device is not supported");
					statusCode = 153;
					return;
				}
			}

			String url = "https://" + ip + "/" + "/redfish/v1/Oem/Velvera/DumpService/Actions/SmcDumpService.CreateDump";
			// The DumpService resource is fetched a second time, and a 404 here is also reported
			// as unsupported with status 153.
			status = bc.send_https_get("https://" + ip + "/" + "/redfish/v1/Oem/Velvera/DumpService/");
			if(status == 404){
				MOut.G(this).println("Not supported device");
				statusCode = 153;
				return;
			}
			String inputParam = "{\"DumpType\":\"Host Dump\"}";
			status = bc.send_https_post(url, inputParam);
			if(status>=200 && status <=210) {
				// The Location header is joined to the getUrlIP form used earlier; with no such
				// header the POST URL itself is fetched.
				for (Header headerItem : bc.getResponseHeader()) {
					if (headerItem.getName().trim().equalsIgnoreCase("Location")) {
					url = "https://" + ip + headerItem.getValue().trim();
					break;
					}
				}

				bc.send_https_get(url);
				ObjectMapper mapper = new ObjectMapper();
				JsonNode node = mapper.readTree(bc.getResponseString());
                JsonNode taskNode = node.path("Task");
				
				// The Task value is used as a path appended straight after the host to form the
				// poll URL.
				url = "https://" + ip + taskNode.asText();
				
				MOut.G(this).println("====================================");
        		MOut.G(this).println("Generating file");
        		MOut.G(this).println("====================================");
        		int Complete = 0;
		        int Prev = 0;
        		int Loop = 0;
		        // The loop ends on exactly 100, a Completed task, a task that ended in Exception,
		        // Killed or Cancelled (reported as failed) or repeated failures (rethrown); a task
		        // that stalls below 100 is polled once a second without limit.
		        while(Complete !=100)
		        {	
        			try{
        				bc.send_https_get(url);
        				node = mapper.readTree(bc.getResponseString());
                		JsonNode percentNode = node.path("PercentComplete");

        				String taskState = node.path("TaskState").asText();
        				// A Completed state forces 100 so the loop ends even if PercentComplete
        				// lags behind. Otherwise the percentage drives progress, with asInt giving
        				// 0 when the field is absent.
        				Complete = taskState.equalsIgnoreCase("Completed") ? 100 : percentNode.asInt();
        				// matches requires the whole state to equal one of the three words,
        				// ignoring case.
        				if(taskState.matches("(?i)Exception|Killed|Cancelled"))
        				{
        					MOut.G(this).println("");
        					MOut.G(this).println("Failed: the dump task ended in state " + taskState);
        					statusCode = 149;
        					return;
        				}
				
        				if(Complete > Prev )
        				{
        					// Prints one > for every two points gained, rounded down at each step.
        					// For example, going from 0 to 35 prints 17 marks and then 35 to 100
        					// prints 32, so that run shows 49 in all.
        					for(int i=0;i<(Complete-Prev)/2;i++)
        					{
        						MOut.G(this).print(">");
        					}
        					Prev = Complete;		
        				}

        				Thread.sleep(1000);
        				Loop = 0;
        			}
        			catch(Exception e)
        			{
        				// A failure before any progress has been seen is rethrown at once, with no
        				// retries.
        				if(Complete == 0)
        				{
        					throw e;
        				}

        				// After five failed polls in a row plus one more the failure is rethrown too;
        				// a successful poll resets the count.
        				if(Loop == 5)
        				{
        					throw e;
        				}
        				else
        				{
        					Loop++;
        				}
        			}
		        }
				MOut.G(this).println("100%");
				MOut.G(this).println("Done");
        		statusCode = 0;
			}
			else{
				printFailMessage(status, bc.getResponseString());
				statusCode = 149;
			}
	}
}
