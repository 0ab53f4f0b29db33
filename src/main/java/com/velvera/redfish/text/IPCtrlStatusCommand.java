/*
 * Reports or sets whether IP access control is enabled on a Redfish manager. With no arguments,
 * runCommand reads ServiceEnabled and prints it followed by the usage text. With an argument,
 * preValidate turns 0 or 1 into state and runCommand sends a PATCH carrying that value. Before
 * either path it checks the device and calls RedfishActAPI.checkIfDCMSSingleExist, stopping with
 * status 155 when that returns false. Requests use a BasicAuthClient built from config.
 */
package com.velvera.redfish.text;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.text.MOut;
import com.velvera.redfish.BasicAuthClient;
import com.velvera.redfish.RedfishActAPI;
import com.velvera.redfish.RedfishCommand;
import com.velvera.redfish.RedfishHttpUtils;

public class IPCtrlStatusCommand extends RedfishCommand
{
	/**
	 * Target value parsed by preValidate; it is read only on the PATCH path.
	 */
	boolean state;
	@Override
	public boolean preValidate()
	{

		// Null parameters mean read-only mode and pass at once; otherwise only parameters[0] is
		// examined.
		if (this.parameters != null) {
			// Non-numeric input makes parseInt throw and lands in the catch with the usage text.
			try {
				int status =Integer.parseInt(parameters[0]);
				if(status ==1 || status ==0) {
					if(status ==0) {
						this.state =false;
					}else
					{
						this.state =true;
					}
					
				}else
				{
					this.printUsage();
					return false;
				}
			} catch (Exception e) {
				this.printUsage();
				return false;
			}
			
			
		}
		return true;
	}

	@Override
	public void runCommand() throws Exception
	{
		byte[] guid = IPMIMessagingCommand.getSystemGUIDByIP(config.getIp());
		if (IPMIMessagingCommand.isBeforeX12(guid)) {
			MOut.G(this).println("This device is not supported");
			this.statusCode = 153;
			return;
		}
		RedfishActAPI api=new RedfishActAPI(config);
		if (!api.checkIfDCMSSingleExist()) {
			MOut.G(this).println("Login failed. DCMS-single may need to be activated for this device.");
			MOut.G(this).println("Or user credentials may be wrong.");
			this.statusCode = 155;
			return;
		}
		
		String url = "https://" + RedfishHttpUtils.getUrlIP(config.getIp())
				+ "/redfish/v1/Managers/1/" + "Oem/"
				+ "Velvera/" + "IPAccessControl/";
		BasicAuthClient bc=new BasicAuthClient(config);
		int result ;
		ObjectMapper mapper;
	    JsonNode node;
	    JsonNode ServiceEnabled;
	    boolean isEnable;
		// The same null test as preValidate chooses between reading and writing.
		if(parameters == null) {
			result = bc.send_https_get(url);
			if (result >= 200 && result <= 210) {
				mapper = new ObjectMapper();
				node = mapper.readTree(bc.getResponseString());
				ServiceEnabled = node.path("ServiceEnabled");
				isEnable = ServiceEnabled.asBoolean();
				if (isEnable) {
					MOut.G(this).println("IP Access Control enabled");
				}else
				{
					MOut.G(this).println("IP Access Control disabled");
				}
				MOut.G(this).println("");
				// The usage text follows every successful read.
				printUsage();
				this.statusCode = 0;
			}else
			{
				MOut.G(this).println("Fail to read IP Access Control"+ "information. ErrorCode:"+result);
				this.statusCode = 149;
			}
		}else
		{
			// state renders as true or false; for example, argument 1 gives
			// {"ServiceEnabled":true}.
			String body = "{\"ServiceEnabled\":" + state + "}";
			result=bc.send_https_patch(url, body);
			if (result < 200 || result > 210) {
				this.printFailMessage(result,bc.getResponseString());
				this.statusCode = 149;
			}else
			{
				MOut.G(this).println("Done");
				this.statusCode = 0;
			}
		}

	}
	
	public void printUsage()
	{
		MOut.G(this).println("Usage: redfish ipctrl status [enabled]");
		MOut.G(this).println("       enable : 1");
		MOut.G(this).println("       disable :0");
	}
}
