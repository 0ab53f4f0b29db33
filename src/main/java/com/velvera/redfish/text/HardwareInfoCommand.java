/*
 * Prints a hardware inventory read from a Redfish service as text tables: processors, memory, PCIe
 * devices, power supplies and storage, in that order. preValidate sets the isMore flag, and
 * runCommand reads it, so the flag must be set first; it picks, for every section, between a
 * summary table with one row per item and a detailed block of label and value lines per item.
 * runCommand builds each URL from the configured host and fetches a collection through the
 * inherited session client. It then follows each member's @odata.id with another GET and parses
 * each body with Jackson. All output goes through MOut.G(this), and statusCode ends at 0 unless
 * the processor or memory collection answers 404.
 */
package com.velvera.redfish.text;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.velvera.ipmi.text.MOut;
import com.velvera.redfish.RedfishHttpUtils;
import com.velvera.redfish.RedfishTokenCommand;

public class HardwareInfoCommand extends RedfishTokenCommand {
	/**
	 * Only preValidate sets this flag; true selects the detailed per-item blocks and false the
	 * one-row summary tables in every section.
	 */
	boolean isMore=false;

	@Override
	public boolean preValidate() {
		// Reset first so that a "--more" from an earlier call on the same instance does not carry
		// over when the new parameters lack it.
		isMore = false;
		if(parameters!=null)
		{
			// A null parameters array leaves summary mode, and the flag may sit anywhere in the
			// array. The match is exact and case-sensitive, so "--More" or "--more=1" does not
			// switch modes.
			for (int idx=0;idx<parameters.length;idx++)
			{
				if(parameters[idx].equals("--more")) isMore=true;
			}
		}

		// Every parameter list is accepted, including unknown words, because nothing here rejects
		// input.
		return true;
	}
	@Override
	public void runCommand() throws Exception {
		
	    // This host string is prefixed to every URL below, including those built from each
	    // member's @odata.id, which is used as a path appended directly after the host.
	    String ip = RedfishHttpUtils.getUrlIP(config.getIp());
		
		String url = "https://" + ip +"/redfish/v1/Systems/1/" + "Processors";
		// send_https_get returns the HTTP status, and the body is read afterwards through
		// getResponseString; every block below reads the body right after its own request, before
		// the client sends the next one.
		int result = sessionLoginClient.send_https_get(url);
		

		// A 404 on this collection ends the whole command with statusCode 153, and no later
		// section prints. Any other status outside 200 to 210 skips only the processor section and
		// moves on to memory.
		if (result == 404) {
			MOut.G(this).println("404 not found");
			statusCode = 153;
			return;
		}
		else if (result >= 200 && result <= 210) {

			// One mapper per section parses the collection and then every member body fetched in
			// the loop below.
			ObjectMapper mapper = new ObjectMapper();
			JsonNode node = mapper.readTree(sessionLoginClient.getResponseString());
			
			// path never returns null: a missing Members key gives a missing node, isArray is
			// false for it, and the section prints nothing at all, not even its heading.
			JsonNode member = node.path("Members");
			if(isMore)
			{
				//--more
				String formatTemplate=" %-25s | %-45s |\n";
				if (member.isArray()) {
					MOut.G(this).println("\n  Processors");
					MOut.G(this).println("---------------------------------------------------------------------------");
					// An empty array still prints the heading and a " None" line, so an empty
					// section stays visible instead of vanishing.
					if(member.size()==0) MOut.G(this).println(" None");
					for (JsonNode l : member) {
						// Each collection entry holds only a link, so the details need one more
						// GET per member; three processors cost four requests in all.
						url = "https://" + ip +l.path("@odata.id").asText();
						int result2 = sessionLoginClient.send_https_get(url);
						// A member whose own GET fails is skipped without any message, and the
						// remaining members still print.
						if (result2 >= 200 && result2 <= 210) {
							JsonNode pnode = mapper.readTree(sessionLoginClient.getResponseString());
							JsonNode socket = pnode.path("Socket");
							JsonNode type=pnode.path("ProcessorType");
							JsonNode architecture= pnode.path("ProcessorArchitecture");
							JsonNode manufacturer= pnode.path("Manufacturer");
							JsonNode model= pnode.path("Model");
							JsonNode speed= pnode.path("MaxSpeedMHz");
							JsonNode tdp=pnode.path("MaxTDPWatts");
							// findPath searches the whole processor document depth-first and
							// returns the first TotalCores at any depth, so the count is found
							// even inside a nested object; with no match, asText yields an empty
							// string.
							JsonNode cores = pnode.findPath("TotalCores");
							JsonNode threads = pnode.findPath("TotalThreads");
							
							StringBuffer fStr = new StringBuffer();
							// Each line pads the label to 25 and the value to 45 columns. Longer
							// values are not cut and push the closing bar to the right.
							fStr.append(String.format(formatTemplate, "ProcessorType",type.asText()));
							fStr.append(String.format(formatTemplate, "Socket",socket.asText()));
							fStr.append(String.format(formatTemplate, "ProcessorArchitecture",architecture.asText()));
							fStr.append(String.format(formatTemplate,"Manufacturer",manufacturer.asText()));
							fStr.append(String.format(formatTemplate,"Model",model.asText()));
							// The unit is appended even when MaxSpeedMHz is missing, which leaves
							// " MHz" alone in the value column.
							fStr.append(String.format(formatTemplate,"Speed",speed.asText() + " MHz"));
							fStr.append(String.format(formatTemplate,"TDP Watts",tdp.asText()));
							fStr.append(String.format(formatTemplate,"TotalCores",cores.asText()));
							fStr.append(String.format(formatTemplate,"TotalThreads",threads.asText()));
							// The block already ends in a newline from the template, so println
							// leaves one blank line before the separator.
							MOut.G(this).println(fStr.toString());
							MOut.G(this).println("---------------------------------------------------------------------------");
						}
					}
				}
			}
			else  {
				String formatTemplate=" %-6s | %-20s | %-46s | %-10s | %-10s |";
				if (member.isArray()) {
					MOut.G(this).println("\n  Processors");
					MOut.G(this).println("-----------------------------------------------------------------------------------------------------------");
					MOut.G(this).println(String.format(formatTemplate,"Socket", "Manufacturer", "Model", "MaxSpeed", "TotalCores"));
					MOut.G(this).println("-----------------------------------------------------------------------------------------------------------");
					if(member.size()==0)MOut.G(this).println(" None");
					for (JsonNode l : member) {
						url = "https://" + ip +l.path("@odata.id").asText();
						int result2 = sessionLoginClient.send_https_get(url);
						if (result2 >= 200 && result2 <= 210) {
							JsonNode pnode = mapper.readTree(sessionLoginClient.getResponseString());
							JsonNode socket = pnode.path("Socket");

							JsonNode type=pnode.path("ProcessorType");
							JsonNode architecture= pnode.path("ProcessorArchitecture");
							JsonNode manufacturer= pnode.path("Manufacturer");
							JsonNode model= pnode.path("Model");
							JsonNode speed= pnode.path("MaxSpeedMHz");
							JsonNode tdp=pnode.path("MaxTDPWatts");
							JsonNode cores = pnode.findPath("TotalCores");
							JsonNode threads = pnode.findPath("TotalThreads");
							StringBuffer fStr = new StringBuffer();
							// cutString keeps length-1 characters of a longer string: a
							// 25-character manufacturer prints its first 19. The model is trimmed
							// after cutting, so trailing spaces left at the cut point are dropped.
							fStr.append(String.format(formatTemplate, socket.asText(),cutString(manufacturer.asText(),20),cutString(model.asText(),46).trim(),speed.asText()+ " MHz",cores.asText()));
							MOut.G(this).println(fStr.toString());
						}
					}
				}
			}
		}

		// The memory collection follows the same flow as processors: a 404 ends the command with
		// statusCode 153, so the PCIe, power and storage sections never print in that case.
		url = "https://" + ip +"/redfish/v1/Systems/1/" + "Memory";
		result = sessionLoginClient.send_https_get(url);

		if (result == 404) {
			MOut.G(this).println("404 not found");
			statusCode = 153;
			return;
		}
		else if (result >= 200 && result <= 210) {

			ObjectMapper mapper = new ObjectMapper();
			JsonNode node = mapper.readTree(sessionLoginClient.getResponseString());

			JsonNode member = node.path("Members");
			if(isMore)
			{
				//--more
				String formatTemplate=" %-25s | %-45s |\n";
				if (member.isArray()) {
					MOut.G(this).println("\n  Memory");
					MOut.G(this).println("---------------------------------------------------------------------------");
					if(member.size()==0) MOut.G(this).println(" None");
					for (JsonNode l : member) {
						url = "https://" + ip +l.path("@odata.id").asText();
						int result2 = sessionLoginClient.send_https_get(url);
						if (result2 >= 200 && result2 <= 210) {
							JsonNode pnode = mapper.readTree(sessionLoginClient.getResponseString());
							JsonNode locator = pnode.path("DeviceLocator");
							JsonNode type=pnode.path("MemoryDeviceType");
							JsonNode memoryType= pnode.path("MemoryType");
							JsonNode correction= pnode.path("ErrorCorrection");
							// The key read is OperatingSpeedMhz with a lowercase "hz". path
							// matching is case-sensitive, so a differently cased key yields an
							// empty value followed by " MHz".
							JsonNode speed= pnode.path("OperatingSpeedMhz");
							// CapacityMiB is printed as a bare number with " MB" appended and no
							// conversion: 16384 becomes "16384 MB".
							JsonNode size = pnode.path("CapacityMiB");
							JsonNode manufacturer= pnode.path("Manufacturer");
							JsonNode serialNumber= pnode.path("SerialNumber");
							JsonNode partNumber= pnode.path("PartNumber");
							JsonNode module= pnode.path("BaseModuleType");
							JsonNode databits=pnode.path("DataWidthBits");
							JsonNode busbits= pnode.path("BusWidthBits");
							
							StringBuffer fStr = new StringBuffer();
							fStr.append(String.format(formatTemplate,"Locator",locator.asText()));
							fStr.append(String.format(formatTemplate,"MemoryType",memoryType.asText()));
							fStr.append(String.format(formatTemplate,"DeviceType",type.asText()));
							fStr.append(String.format(formatTemplate,"Operating Speed",speed.asText()+ " MHz"));
							// A missing capacity shows as " MB" alone, like the speed line above
							// it.
							fStr.append(String.format(formatTemplate,"Size",size.asText()+ " MB"));
							fStr.append(String.format(formatTemplate,"ErrorCorrection",correction.asText()));
							fStr.append(String.format(formatTemplate,"ModuleType",module.asText()));
							fStr.append(String.format(formatTemplate,"DataWidthBits",databits.asText()));
							fStr.append(String.format(formatTemplate,"BusWidthBits",busbits.asText()));
							fStr.append(String.format(formatTemplate,"SerialNumber",serialNumber.asText()));
							fStr.append(String.format(formatTemplate,"PartNumber",partNumber.asText()));
							fStr.append(String.format(formatTemplate,"Manufacturer",manufacturer.asText()));
							MOut.G(this).println(fStr.toString());
							MOut.G(this).println("---------------------------------------------------------------------------");
							
						}
					}
				}
			}
			else
			{

				// The Size column is 8 wide, which fits "32768 MB" exactly. Larger values widen
				// that row and shift the later columns.
				String formatTemplate=" %-10s | %-15s | %-15s | %-8s | %-21s | %-20s |";
				if (member.isArray()) {
					MOut.G(this).println("\n  Memory");
					MOut.G(this).println("-----------------------------------------------------------------------------------------------------------");
					MOut.G(this).println(String.format(formatTemplate,"Locator", "MemoryType", "OperatingSpeed", "Size", "Manufacturer", "SerialNumber"));
					MOut.G(this).println("-----------------------------------------------------------------------------------------------------------");
					if(member.size()==0) MOut.G(this).println(" None");
					for (JsonNode l : member) {
						url = "https://" + ip +l.path("@odata.id").asText();
						// The member status is stored in result, replacing the collection status.
						// Nothing reads it again before the PCIe request assigns result anew.
						result = sessionLoginClient.send_https_get(url);
						if (result >= 200 && result <= 210) {
							JsonNode pnode = mapper.readTree(sessionLoginClient.getResponseString());
							JsonNode locator = pnode.path("DeviceLocator");
							JsonNode type=pnode.path("MemoryDeviceType");
							JsonNode correction= pnode.path("ErrorCorrection");
							JsonNode speed= pnode.path("OperatingSpeedMhz");
							JsonNode size = pnode.path("CapacityMiB");
							JsonNode manufacturer= pnode.path("Manufacturer");
							JsonNode serialNumber= pnode.path("SerialNumber");
							JsonNode partNumber= pnode.path("PartNumber");
							JsonNode memoryType= pnode.path("MemoryType");
							JsonNode module= pnode.path("BaseModuleType");
							

							StringBuffer fStr = new StringBuffer();
							// Only the memory type is cut: longer than 15 characters becomes its
							// first 14. Long serial numbers or manufacturer names widen the row
							// instead.
							fStr.append(String.format(formatTemplate,locator.asText(),cutString(memoryType.asText(),15), speed.asText() + " MHz", size.asText() + " MB", manufacturer.asText().trim(), serialNumber.asText()));
							MOut.G(this).println(fStr.toString());

						}
					}
				}
			}


		}
		
		///////////////pcie////////////////////////////////////////////////////////////////////////////////
		
		url ="https://" + ip +"/redfish/v1/Chassis/1/"+ "PCIeDevices";
		// From here on, a 404 or any other failure only skips the section. statusCode is left
		// unchanged and the next section still runs.
		result = sessionLoginClient.send_https_get(url);
	
			if (result >= 200 && result <= 210) {
	
				ObjectMapper mapper = new ObjectMapper();
				JsonNode node = mapper.readTree(sessionLoginClient.getResponseString());
	
				// The collection is walked exactly as for processors, one extra GET per member
				// link.
				JsonNode member = node.path("Members");
	
				if(isMore)
				{
					String formatTemplate=" %-25s | %-45s |\n";
					if (member.isArray()) {
						MOut.G(this).println("\n  PCIeDevices");
						MOut.G(this).println("---------------------------------------------------------------------------");
						if(member.size()==0) MOut.G(this).println(" None");
						for (JsonNode l : member) {
							url = "https://" + ip +l.path("@odata.id").asText();
							int result2 = sessionLoginClient.send_https_get(url);
							if (result2 >= 200 && result2 <= 210) {
								StringBuffer fStr = new StringBuffer();
								JsonNode device = mapper.readTree(sessionLoginClient.getResponseString());
								JsonNode item = device.path("Id");
								JsonNode manufacturer= device.path("Manufacturer");
								JsonNode gpuVendor= device.path("GPUVendor");
								JsonNode model= device.path("Model");
								JsonNode serialNumber= device.path("SerialNumber");
								JsonNode partNumber= device.path("PartNumber");
								JsonNode fwVersion= device.path("FirmwareVersion");
								// The link fields sit inside the nested PCIeInterface object. A
								// missing object turns all four into missing nodes, which print as
								// empty strings.
								JsonNode interfaces=device.path("PCIeInterface");
								JsonNode type=interfaces.path("PCIeType");
								JsonNode maxType=interfaces.path("MaxPCIeType");
								JsonNode lanesInUse=interfaces.path("LanesInUse");
								JsonNode maxLanes=interfaces.path("MaxLanes");
	
								String manufactureVender = manufacturer.asText();
								// The manufacturer falls back in order: Manufacturer, then
								// top-level GPUVendor, then Oem.Velvera.GPUVendor. The path()
								// calls never return null, so the null checks below always pass,
								// and a missing Oem gives an empty string.
								if(("").equals(manufactureVender) && !("").equals(gpuVendor.asText())){
									manufactureVender = gpuVendor.asText();
								}
								else if(("").equals(manufactureVender) && ("").equals(gpuVendor.asText())){
									JsonNode oem = device.path("Oem");
									if(oem != null){
										JsonNode oemVelvera = oem.path("Velvera");
										if(oemVelvera != null){
											manufactureVender = oemVelvera.path("GPUVendor").asText();
										}
									}
								}
	
								
								// Item comes from the device's Id field. The manufacturer line
								// uses the fallback result rather than the raw Manufacturer value.
								fStr.append(String.format(formatTemplate,"Item",item.asText()));
								fStr.append(String.format(formatTemplate,"Manufacturer",manufactureVender));
								fStr.append(String.format(formatTemplate,"Model",model.asText()));
								fStr.append(String.format(formatTemplate,"SerialNumber",serialNumber.asText()));
								fStr.append(String.format(formatTemplate,"PartNumber",partNumber.asText()));
								fStr.append(String.format(formatTemplate,"FirmwareVersion",fwVersion.asText()));
								fStr.append(String.format(formatTemplate,"PCIeType",type.asText()));
								fStr.append(String.format(formatTemplate,"MaxPCIeType",maxType.asText()));
								fStr.append(String.format(formatTemplate,"LanesInUse",lanesInUse.asText()));
								fStr.append(String.format(formatTemplate,"MaxLanes",maxLanes.asText()));
								MOut.G(this).println(fStr.toString());
								MOut.G(this).println("---------------------------------------------------------------------------");
								
							}
						}
					}
				}
				else
				{
	
					String formatTemplate=" %-10s | %-20s | %-20s | %-27s | %-15s |";
					if (member.isArray()) {
						MOut.G(this).println("\n  PCIeDevices");
						MOut.G(this).println("-----------------------------------------------------------------------------------------------------------");
						MOut.G(this).println(String.format(formatTemplate,"Item", "Manufacturer", "Model", "SerialNumber", "FirmwareVersion"));
						MOut.G(this).println("-----------------------------------------------------------------------------------------------------------");
						if(member.size()==0) MOut.G(this).println(" None");
	
						for (JsonNode l : member) {
							url = "https://" + ip +l.path("@odata.id").asText();
							result = sessionLoginClient.send_https_get(url);
							if (result >= 200 && result <= 210) {							
								StringBuffer fStr = new StringBuffer();
								JsonNode device = mapper.readTree(sessionLoginClient.getResponseString());
								JsonNode item = device.path("Id");
								JsonNode manufacturer= device.path("Manufacturer");
								JsonNode gpuVendor = device.path("GPUVendor");
								JsonNode model= device.path("Model");
								JsonNode serialNumber= device.path("SerialNumber");
								JsonNode fwVersion= device.path("FirmwareVersion");
	
								String manufactureVender = manufacturer.asText();
								// Uses the same manufacturer fallback as the detailed view:
								// Manufacturer, then GPUVendor, then Oem.Velvera.GPUVendor.
								if(("").equals(manufactureVender) && !("").equals(gpuVendor.asText())){
									manufactureVender = gpuVendor.asText();
								}
								else if(("").equals(manufactureVender) && ("").equals(gpuVendor.asText())){
									JsonNode oem = device.path("Oem");
									if(oem != null){
										JsonNode oemVelvera = oem.path("Velvera");
										if(oemVelvera != null){
											manufactureVender = oemVelvera.path("GPUVendor").asText();
										}
									}
								}
	
								// Item is cut to 8 characters when longer than 9: "PCIeCard10"
								// prints as "PCIeCard". Model and serial are trimmed before
								// cutting, so surrounding spaces do not use up the column.
								fStr.append(
									String.format(
										formatTemplate, cutString(item.asText(),9), cutString(manufactureVender,20), cutString(model.asText().trim(),20), cutString(serialNumber.asText().trim(),27),cutString(fwVersion.asText(),15)
									)
								);
								MOut.G(this).println(fStr.toString());
							}
						}
					}
				}
			}
			/////////////////////////PSU////////////////////////////////////////////////////
			
			url ="https://" + ip +"/redfish/v1/Chassis/1/"+ "Power";
			// Power supplies are embedded in the PowerSupplies array of this one resource, so this
			// section makes no per-item requests.
			result = sessionLoginClient.send_https_get(url);
		
				if (result >= 200 && result <= 210) {
		
					ObjectMapper mapper = new ObjectMapper();
					JsonNode node = mapper.readTree(sessionLoginClient.getResponseString());
		
					JsonNode psu = node.path("PowerSupplies");
					if(isMore)
					{
						String formatTemplate=" %-25s | %-45s |\n";
						if (psu.isArray()) {
							MOut.G(this).println("\n  PSU");
							MOut.G(this).println("---------------------------------------------------------------------------");
							if(psu.size()==0) MOut.G(this).println(" None");
						}
						
						// This loop sits outside the isArray test. Jackson iterates a missing node
						// as empty, so an absent PowerSupplies prints nothing here.
						for(JsonNode l: psu) {
							StringBuffer fStr=new StringBuffer();
							JsonNode sensorNumber=l.path("SensorNumber");
							JsonNode model=l.path("Model");
							JsonNode version=l.path("FirmwareVersion");
							JsonNode serialNumber=l.path("SerialNumber");
							JsonNode type=l.path("PowerSupplyType");
							JsonNode powerWatts=l.path("PowerCapacityWatts");
							
							
							fStr.append(String.format(formatTemplate,"Model",model.asText().trim()));
							fStr.append(String.format(formatTemplate,"SerialNumber",serialNumber.asText().trim()));
							fStr.append(String.format(formatTemplate,"Type",type.asText()));
							// An empty capacity stays empty instead of showing " W" alone; 1600
							// becomes "1600 W".
							fStr.append(String.format(formatTemplate,"CapacityWatts",powerWatts.asText().length()==0?"":powerWatts.asText()+" W"));
							// A version that starts with REV loses those three characters, so
							// "REV1.05" prints "1.05". REV anywhere else, as in "1.0REV", is kept.
							fStr.append(String.format(formatTemplate,"FirmwareVersion",version.asText().indexOf("REV")==0?version.asText().substring(3):version.asText()));
							// SensorNumber appears only in the detailed view; the summary table
							// has no column for it.
							fStr.append(String.format(formatTemplate,"SensorNumber",sensorNumber.asText()));
							MOut.G(this).println(fStr.toString());
							MOut.G(this).println("---------------------------------------------------------------------------");
						}
					}
					else {
						String formatTemplate=" %-25s | %-27s | %-10s | %-15s | %-15s |";
						if (psu.isArray()) {
							MOut.G(this).println("\n  PSU");
							MOut.G(this).println("-----------------------------------------------------------------------------------------------------------");
							MOut.G(this).println(String.format(formatTemplate, "Model", "SerialNumber", "Type", "CapacityWatts", "FirmwareVersion"));
							MOut.G(this).println("-----------------------------------------------------------------------------------------------------------");
							if(psu.size()==0) MOut.G(this).println(" None");
							
							for(JsonNode l: psu) {
								StringBuffer fStr=new StringBuffer();
								JsonNode model=l.path("Model");
								JsonNode version=l.path("FirmwareVersion");
								JsonNode serialNumber=l.path("SerialNumber");
								JsonNode type=l.path("PowerSupplyType");
								JsonNode powerWatts=l.path("PowerCapacityWatts");								
								
								// The summary row applies the same trim, watt suffix and REV
								// stripping as the detailed view, but it cuts no column. A long
								// model therefore widens the row.
								fStr.append(String.format(formatTemplate,model.asText().trim(),serialNumber.asText().trim(),type.asText(),powerWatts.asText().length()==0?"":powerWatts.asText()+" W",version.asText().indexOf("REV")==0?version.asText().substring(3):version.asText()));
								MOut.G(this).println(fStr.toString());
							}
						}
					}	
				}
			
			/////////////////////////Storage////////////////////////////////////////////////////
			
			url ="https://" + ip +"/redfish/v1/Systems/1/"+ "Storage/";
			// A 404 here is handled like any other failure, and the section is skipped.
			result = sessionLoginClient.send_https_get(url);
		
				if (result >= 200 && result <= 210) {
		
					ObjectMapper mapper = new ObjectMapper();
					JsonNode node = mapper.readTree(sessionLoginClient.getResponseString());
		
					JsonNode member = node.path("Members");
		
					if(isMore)
					{
						String formatTemplate=" %-25s | %-45s |\n";
						if (member.isArray()) {
							MOut.G(this).println("\n  Storage");
							MOut.G(this).println("---------------------------------------------------------------------------");
							if(member.size()==0) MOut.G(this).println(" None");
							
							for(JsonNode l: member) {
								url = "https://" + ip +l.path("@odata.id").asText();
								int result2 = sessionLoginClient.send_https_get(url);
								if (result2 >= 200 && result2 <= 210) {
	
									JsonNode pnode = mapper.readTree(sessionLoginClient.getResponseString());
									JsonNode id = pnode.path("Id");
									JsonNode manufacturer = pnode.path("Manufacturer");
									JsonNode model = pnode.path("Model");
									// findPath returns the first FirmwareVersion anywhere in the
									// storage document, which may be nested below the top level. A
									// missing key prints an empty value.
									JsonNode fwVersion = pnode.findPath("FirmwareVersion");

									StringBuffer fStr = new StringBuffer();
									fStr.append(String.format(formatTemplate,"ID",id.asText()));
									fStr.append(String.format(formatTemplate,"Manufacturer",manufacturer.asText()));
									fStr.append(String.format(formatTemplate,"Model",model.asText()));
									fStr.append(String.format(formatTemplate,"FirmwareVersion",fwVersion.asText()));
									MOut.G(this).println(fStr.toString());
									MOut.G(this).println("---------------------------------------------------------------------------");
	
									// Drives are fetched only for members whose URL text contains
									// NVMeSSD or HA-RAID, matched case-sensitively. Any other
									// member shows only its four lines above.
									if (url.contains("NVMeSSD") || url.contains("HA-RAID")) {
										JsonNode drives = pnode.path("Drives");
										for(JsonNode drive: drives) {
											String url_drive = "https://" + ip +drive.path("@odata.id").asText();
											int result3 = sessionLoginClient.send_https_get(url_drive);
		
											if (result3 >= 200 && result3 <= 210) {
												JsonNode dnode = mapper.readTree(sessionLoginClient.getResponseString());

												JsonNode d_id = dnode.path("Id");
												JsonNode d_status = dnode.path("Status");
												// State and Health are read from the nested Status
												// object. A missing Status leaves both empty.
												JsonNode d_state = d_status.path("State");
												JsonNode d_health = d_status.path("Health");
												JsonNode d_manufacturer = dnode.path("Manufacturer");
												JsonNode d_serial = dnode.path("SerialNumber");
												JsonNode d_led = dnode.path("IndicatorLED");
												JsonNode d_mediaType = dnode.path("MediaType");
												JsonNode d_capacity = dnode.path("CapacityBytes");
		
												StringBuffer fStr2 = new StringBuffer();
												fStr2.append(String.format(formatTemplate,"ID",d_id.asText()));
												fStr2.append(String.format(formatTemplate,"State",d_state.asText()));
												fStr2.append(String.format(formatTemplate,"Health",d_health.asText()));
												fStr2.append(String.format(formatTemplate,"Manufacturer",d_manufacturer.asText()));
												fStr2.append(String.format(formatTemplate,"SerialNumber",d_serial.asText()));
												fStr2.append(String.format(formatTemplate,"IndicatorLED",d_led.asText()));
												fStr2.append(String.format(formatTemplate,"MediaType",d_mediaType.asText()));
												fStr2.append(String.format(formatTemplate,"CapacityBytes",d_capacity.asText()));
												// print is used because the block already ends in a
												// newline. So, unlike the processor blocks, no blank
												// line precedes the separator.
												MOut.G(this).print(fStr2.toString());
												MOut.G(this).println("---------------------------------------------------------------------------");
											}
										}
									}
								}
							}
						}
					}
					
					else {
	
						// The summary table lists drives only, and storage members get no row of
						// their own. Members whose URL lacks the two markers add nothing, so
						// headers can appear with no rows and no " None" line.
						String formatTemplate=" %-17s | %-23s | %-17s | %-15s | %-20s |";
	
						if (member.isArray()) {
							MOut.G(this).println("\n  Storage");
							MOut.G(this).println("-----------------------------------------------------------------------------------------------------------");
							MOut.G(this).println(String.format(formatTemplate, "ID", "Manufacturer", "SerialNumber", "Type", "CapacityBytes"));
							MOut.G(this).println("-----------------------------------------------------------------------------------------------------------");
							if(member.size()==0) MOut.G(this).println(" None");
							
							for(JsonNode l: member) {
								url = "https://" + ip +l.path("@odata.id").asText();
								int result2 = sessionLoginClient.send_https_get(url);
								if (result2 >= 200 && result2 <= 210) {
								
									JsonNode pnode = mapper.readTree(sessionLoginClient.getResponseString());

									if (url.contains("NVMeSSD") || url.contains("HA-RAID")) {
										JsonNode drives = pnode.path("Drives");
										for(JsonNode drive: drives) {
											String url_drive = "https://" + ip +drive.path("@odata.id").asText();
											int result3 = sessionLoginClient.send_https_get(url_drive);
		
											if (result3 >= 200 && result3 <= 210) {
												JsonNode dnode = mapper.readTree(sessionLoginClient.getResponseString());

												JsonNode d_id = dnode.path("Id");
												JsonNode d_manufacturer = dnode.path("Manufacturer");
												JsonNode d_serial = dnode.path("SerialNumber");
												JsonNode d_mediaType = dnode.path("MediaType");
												JsonNode d_capacity = dnode.path("CapacityBytes");
		
												StringBuffer fStr2 = new StringBuffer();
												// Every value is trimmed. CapacityBytes is printed
												// as the raw byte count, such as "1000000000", with
												// no unit or conversion.
												fStr2.append(String.format(formatTemplate,d_id.asText().trim(),d_manufacturer.asText().trim(),d_serial.asText().trim(),d_mediaType.asText().trim(),d_capacity.asText().trim()));
												MOut.G(this).println(fStr2.toString());
												
											}
										}
									}
								}
							}
						}
					}
				}
		
		
		// This line is reached only when neither the processor nor the memory collection returned
		// 404. Skipped sections and skipped members still end with 0, while a parse exception
		// leaves the method before this line.
		this.statusCode = 0;
		
	}
	
	/**
	 * Returns s unchanged when it has at most length characters, and otherwise its first length-1
	 * characters: cutString("ABCDEFGH", 5) gives "ABCD". Callers pass lengths from 9 to 46. A
	 * length of 0 with a non-empty s would make substring throw.
	 */
	public String cutString(String s,int length) {
		if(s.length()>length) {
			return s.substring(0,length-1);
		}else {
			return s;
		}

	}

}
