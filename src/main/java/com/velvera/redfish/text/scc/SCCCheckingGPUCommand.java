/*
 * Lists the GPUs a Redfish service reports, printing one key/value table per GPU and then the
 * total count. runCommand first walks the PCIe devices under Chassis/1 and builds each row from
 * the device's own fields plus getOemInfo. Only when that pass finds nothing does it walk Chassis
 * members named GPU or OAM. It pairs each one with a processor resource and merges the two in
 * getGpuInfo, using the OEM GPUInfo endpoint, keyed by serial number, when the firmware version is
 * missing. Each response body is read with getResponseString straight after its matching
 * send_https_get call.
 */
package com.velvera.redfish.text.scc;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.velvera.ipmi.text.MOut;
import com.velvera.redfish.RedfishHttpUtils;
import com.velvera.redfish.RedfishTokenCommand;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SCCCheckingGPUCommand extends RedfishTokenCommand{
	
	@Override
	public void runCommand() throws Exception {
		String ip = RedfishHttpUtils.getUrlIP(config.getIp());
		String url = "";
		int result = 0;
		int gpuCount = 0;
		JsonNode node = null;
		JsonNode member = null;
		Map<String, JsonNode> thirdSource = new LinkedHashMap<>();
		Map<String, String> singleDev = new LinkedHashMap<>();		
		
		url = "https://" + ip + "/redfish/v1/Chassis/1/" + "PCIeDevices";
		result = sessionLoginClient.send_https_get(url);
		// Any status from 200 to 210 inclusive counts as success. On any other status this pass is
		// skipped without a message, gpuCount stays 0, and the Chassis fallback below runs
		// instead.
		if (result >= 200 && result <= 210) {
			ObjectMapper mapper = new ObjectMapper();
			node = mapper.readTree(sessionLoginClient.getResponseString());
			member = node.path("Members");
			if (member.isArray()) {
				for (JsonNode memberNode : member) {
					String path = memberNode.path("@odata.id").asText();
					// This is a plain substring test on the whole path. For example,
					// ".../PCIeDevices/GPU3" matches. A matching member whose own request fails is
					// neither printed nor counted.
					if (path.contains("GPU")) {
						url = "https://" + ip + path;
						
						int result2 = sessionLoginClient.send_https_get(url);
						if (result2 >= 200 && result2 <= 210) {
							JsonNode device = mapper.readTree(sessionLoginClient.getResponseString());
							
							Map<String, String> oemInfo = getOemInfo(device);
							
							// Each device gets a fresh LinkedHashMap, so rows never share entries.
							// Insertion order here is the order printGpuInfo prints the rows.
							singleDev = new LinkedHashMap<>();
							String manufacturer = device.path("Manufacturer").asText();
							String modelNumber = device.path("Model").asText();
							String partNumber = device.path("PartNumber").asText();
							String serialNumber = device.path("SerialNumber").asText();
							String firmwareVersion = device.path("FirmwareVersion").asText();
														
							String item = device.path("Id").asText();
							String maxPCIeType = oemInfo.get("MaxPCIeType");
							String maxLanes = oemInfo.get("MaxLanes");
														
							String state = device.has("Status") ? device.path("Status").path("State").asText() : "";
							String health = device.has("Status") ? device.path("Status").path("Health").asText() : "";
							
							// Only Item, MaxPCIeType and MaxLanes are dropped when empty; every
							// other key is printed even with an empty value. The oemInfo values
							// are "" unless the device Id contains "GPU".
							singleDev = putIfNotEmpty(singleDev, "Item", item);
							singleDev.put("State", state);
							singleDev.put("Health", health);
							singleDev.put("Model", modelNumber);
							singleDev.put("PartNumber", partNumber);
							singleDev.put("SerialNumber", serialNumber);
							singleDev.put("Manufacturer", manufacturer);
							singleDev.put("FirmwareVersion", firmwareVersion);
							singleDev.put("PCIeType", oemInfo.get("PCIeType"));
							singleDev = putIfNotEmpty(singleDev, "MaxPCIeType", maxPCIeType);
							singleDev.put("LanesInUse", oemInfo.get("LanesInUse"));
							singleDev = putIfNotEmpty(singleDev, "MaxLanes", maxLanes);
							singleDev.put("GPUVendor", oemInfo.get("GPUVendor"));
							singleDev.put("GPUSlot", oemInfo.get("GPUSlot"));
							
							gpuCount += 1;
							printGpuInfo(singleDev);
						}					
					}
				}
			}
		}

		// no GPU among the PCIe devices: look through the Chassis collection instead
		if (gpuCount == 0 ) {
			url = "https://" + ip + "/redfish/v1/" + "Chassis";
			result = sessionLoginClient.send_https_get(url);
			// This is the only failure that ends the command early. It sets status 149 (144 + 5)
			// and returns without printing a total.
			if (result < 200 || result > 210) {
				MOut.G(this).println("redfish/v1/Chassis connection failed");
				statusCode = 144 + 5;
				return;
			}
			ObjectMapper mapper = new ObjectMapper();
			node = mapper.readTree(sessionLoginClient.getResponseString());
			member = node.path("Members");
			// OEM GPU info, keyed by serial number, used as a fallback for the firmware version
			url = "https://" + ip + "/restapi/Velvera/GPUInfo";
			// If this request fails, thirdSource stays empty and getGpuInfo never uses it. When
			// two entries share an SN, the later one replaces the earlier.
			result = sessionLoginClient.send_https_get(url);
			thirdSource = new LinkedHashMap<>();			
			if (result >= 200 && result <= 210) {
				JsonNode thirdSourceNode = mapper.readTree(sessionLoginClient.getResponseString());
				
				if (thirdSourceNode.has("GPUInfo")) {
					JsonNode gpuInfo = thirdSourceNode.path("GPUInfo");				
					for (JsonNode gpu : gpuInfo) {
						if (gpu.has("SN")) {
							thirdSource.put(gpu.path("SN").asText(), gpu);
						}
					}
				}				
			}
			
			List<String> chassisMemberUrls = new ArrayList<>();

			if (member.isArray()) {
				for (JsonNode memberNode : member) {
					String memberPath = memberNode.path("@odata.id").asText();
					// A member must name GPU or OAM and must name neither IRoT nor ERoT. For
					// example, a path containing "GPU_ERoT" is dropped.
					if ((memberPath.contains("GPU") || memberPath.contains("OAM")) &&
							!(memberPath.contains("IRoT") || memberPath.contains("ERoT"))) {
						chassisMemberUrls.add(memberPath);
					}
				}
			}			
			
			for (String firstSourceUrl : chassisMemberUrls) {
				url = "https://" + ip + firstSourceUrl;
				result = sessionLoginClient.send_https_get(url);
				
				if (result >= 200 && result <= 210) {
					JsonNode firstSourceNode = mapper.readTree(sessionLoginClient.getResponseString());
					String secondSourceUrl = "";
					if (!firstSourceNode.path("Links").path("Processors").isMissingNode() &&
							firstSourceNode.path("Links").path("Processors").isArray() &&
							firstSourceNode.path("Links").path("Processors").path(0).has("@odata.id")) {
						secondSourceUrl = firstSourceNode.path("Links").path("Processors").get(0).path("@odata.id").asText();
					} else if (!firstSourceNode.path("Processors").path("@odata.id").isMissingNode()) {
						secondSourceUrl = firstSourceNode.path("Processors").path("@odata.id").asText();
					} else {
						// fall back to the GPU entry of the system's processor collection
						url = "https://" + ip + "/redfish/v1/Systems/1/" + "Processors";
						result = sessionLoginClient.send_https_get(url);
						if (result >= 200 && result <= 210) {
							JsonNode gh200Node = mapper.readTree(sessionLoginClient.getResponseString());

							if (gh200Node.has("Members")) {
								secondSourceUrl = findGpuCollectionUrl(gh200Node.path("Members"));
							}
						}
					}
					
					// A chassis member with no processor URL, or whose processor request fails, is
					// neither counted nor printed.
					if(!"".equals(secondSourceUrl)) {
						url = "https://" + ip + secondSourceUrl;
						result = sessionLoginClient.send_https_get(url);
						
						if (result >= 200 && result <= 210) {
							JsonNode secondSourceNode = mapper.readTree(sessionLoginClient.getResponseString());	
							singleDev = getGpuInfo(firstSourceNode, secondSourceNode, thirdSource);
							gpuCount += 1;
							printGpuInfo(singleDev);
						}
					}
				}
			}
		}
		MOut.G(this).println("Total GPU count: " + gpuCount);

		// Status is 0 even when no GPU was found; only the Chassis collection failure above
		// reports an error.
		statusCode = 0;
	}	
	
	/**
	 * Each row pads the key to 25 and the value to 45 columns. Longer text is not cut, so it
	 * widens that row past the dashed rules.
	 */
	private void printGpuInfo(Map<String, String> device) {
		final String formatTemplate = " %-25s | %-45s |\n";
		MOut.G(this).println("---------------------------------------------------------------------------");
		StringBuffer fStr = new StringBuffer();
		for (Map.Entry<String, String> entry : device.entrySet()) {			
			fStr.append(String.format(formatTemplate, entry.getKey(), entry.getValue()));
		}
		MOut.G(this).print(fStr.toString());
		MOut.G(this).println("---------------------------------------------------------------------------");
	}
	
	/**
	 * Returns the first member URL containing "GPU". It returns "" when there is none or the input
	 * is null or not an array, and the caller treats "" as no processor found.
	 */
	private static String findGpuCollectionUrl(JsonNode memberResponse) {		
		if (memberResponse == null || !memberResponse.isArray()) {
			return "";
		}		
		for (JsonNode member : memberResponse) {
			if (!member.has("@odata.id")) {
				continue;
			}
			String memberUrl = member.path("@odata.id").asText();			
			if (memberUrl.contains("GPU")) {
				return memberUrl;
			}
		}
		return "";
	}

	/**
	 * Returns the first run of digits only. For example, "GPU12_3" gives "12", and an Id without
	 * digits gives "".
	 */
	private static String getGpuSlot(String value) {		
		Pattern pattern = Pattern.compile("\\d+");
		Matcher matcher = pattern.matcher(value);
		if (matcher.find()) {
			return matcher.group();
		} else {
			return "";
		}		
	}

	/**
	 * The same map is returned so callers can reassign it inline. Only the exact value "" is
	 * skipped.
	 */
	private Map<String, String> putIfNotEmpty(Map<String, String> device, String key, String value) {
		   if ("".equals(value)) {
		        return device;
		    }

		    device.put(key, value);

		   return device;
	}
	
	/**
	 * The map always holds all six keys. Every value stays "" unless the device Id contains "GPU".
	 * The slot and vendor come from Oem.Velvera when present, otherwise from the Id digits and
	 * Manufacturer.
	 */
	private Map<String, String> getOemInfo(JsonNode device) {
		String gpuVendor = "";
		String pcieType = "";
		String gpuSlot = "";
		String lanesInUse = "";
		String maxPcieType = "";
		String maxLanes = "";		
		Map<String,String> result = new HashMap<>();			
    	if (device.path("Id").asText().contains("GPU")) {
    		// When Oem.Velvera exists, the slot comes from it even if empty. The vendor falls back
    		// to a top-level GPUVendor field only when the OEM vendor is empty.
    		if (! device.path("Oem").path("Velvera").isMissingNode()) {
    			gpuSlot = device.path("Oem").path("Velvera").path("GPUSlot").asText();
        		gpuVendor = device.path("Oem").path("Velvera").path("GPUVendor").asText();
        		if ("".equals(gpuVendor)) {
        			gpuVendor = device.path("GPUVendor").asText();
        		}
    		} else {// no OEM data: slot number taken from the Id
    			gpuSlot = getGpuSlot(device.path("Id").asText());
            	gpuVendor = device.path("Manufacturer").asText();        			
    		}
    		
    		   		
			// PCIeInterface fills all four values. SystemInterface.PCIe fills only the current
			// type and lanes, each falling back to its Max value, and leaves MaxPCIeType and
			// MaxLanes as "".
			if (device.has("PCIeInterface") ) {
				pcieType = device.path("PCIeInterface").path("PCIeType").asText();
				lanesInUse = device.path("PCIeInterface").path("LanesInUse").asText();
				maxPcieType = device.path("PCIeInterface").path("MaxPCIeType").asText();
				maxLanes = device.path("PCIeInterface").path("MaxLanes").asText();
			} else if (! device.path("SystemInterface").path("PCIe").isMissingNode()) {
				pcieType = device.path("SystemInterface").path("PCIe").has("PCIeType")
						? device.path("SystemInterface").path("PCIe").path("PCIeType").asText()
				        : device.path("SystemInterface").path("PCIe").path("MaxPCIeType").asText();
				lanesInUse = device.path("SystemInterface").path("PCIe").has("LanesInUse")
						? device.path("SystemInterface").path("PCIe").path("LanesInUse").asText()
				        : device.path("SystemInterface").path("PCIe").path("MaxLanes").asText();
			}	    		
    	}
    	result.put("GPUVendor", gpuVendor);
    	result.put("PCIeType", pcieType);
    	result.put("GPUSlot", gpuSlot);
    	result.put("LanesInUse", lanesInUse);
    	result.put("MaxPCIeType", maxPcieType);
    	result.put("MaxLanes", maxLanes);
    	return result;
	}	
	
	/**
	 * Identity and status fields come from the chassis resource (first source). Id, speed,
	 * location, type, firmware and interface data come from the processor resource (second
	 * source).
	 */
	private Map<String, String> getGpuInfo(JsonNode firstSourceNode, JsonNode secondSourceNode, Map<String, JsonNode> thirdSource) {
		String manufacturer = firstSourceNode.path("Manufacturer").asText();
		String modelNumber = firstSourceNode.path("Model").asText();
		String partNumber = firstSourceNode.path("PartNumber").asText();
		String serialNumber = firstSourceNode.path("SerialNumber").asText();
		
		String state = firstSourceNode.has("Status") ? firstSourceNode.path("Status").path("State").asText() : "";
		String health = firstSourceNode.has("Status") ? firstSourceNode.path("Status").path("Health").asText() : "";
		
		String item = "";
		String maxSpeed = "";
		String locationType = "";
		String serviceLabel = "";
		String processorType = "";
		
		String firmwareVersion = secondSourceNode.path("FirmwareVersion").asText();
		
		Map<String, String> oemInfo = getOemInfo(secondSourceNode);
		
		// The OEM FWVer is used only when the serial number is non-empty, the processor reports no
		// FirmwareVersion, and an OEM entry has that exact SN.
		if (!thirdSource.isEmpty() && !"".equals(serialNumber)) {
			if ("".equals(firmwareVersion) && thirdSource.containsKey(serialNumber)) {
				JsonNode thirdSourceNode = thirdSource.get(serialNumber);
				firmwareVersion = thirdSourceNode.path("FWVer").asText();				
			}
		}		

		item = secondSourceNode.path("Id").asText();
		maxSpeed = secondSourceNode.path("MaxSpeedMHz").asText();
		
		// LocationType and ServiceLabel are read only when PartLocation exists, and otherwise stay
		// "" and are omitted.
		locationType = !secondSourceNode.path("Location").path("PartLocation").isMissingNode() ? 
				secondSourceNode.path("Location").path("PartLocation").path("LocationType").asText() : "";
		serviceLabel = !secondSourceNode.path("Location").path("PartLocation").isMissingNode() ?
				secondSourceNode.path("Location").path("PartLocation").path("ServiceLabel").asText() : "";		
					
		processorType = secondSourceNode.path("ProcessorType").asText();
	
		// Key order here is the printed row order. Unlike the PCIe-device rows, MaxPCIeType and
		// MaxLanes are never included.
		Map<String, String> singleDev = new LinkedHashMap<>();
		singleDev = putIfNotEmpty(singleDev, "Item", item);
		singleDev = putIfNotEmpty(singleDev, "ProcessorType", processorType);
		singleDev.put("State", state);
		singleDev.put("Health", health);
		singleDev.put("Model", modelNumber);
		singleDev = putIfNotEmpty(singleDev, "MaxSpeedMHz", maxSpeed);
		singleDev.put("PartNumber", partNumber);
		singleDev.put("SerialNumber", serialNumber);
		singleDev.put("Manufacturer", manufacturer);
		
		singleDev = putIfNotEmpty(singleDev, "LocationType", locationType);
		singleDev = putIfNotEmpty(singleDev, "ServiceLabel", serviceLabel);
		singleDev.put("FirmwareVersion", firmwareVersion);
		singleDev.put("PCIeType", oemInfo.get("PCIeType"));
		singleDev.put("LanesInUse", oemInfo.get("LanesInUse"));
		singleDev.put("GPUSlot", oemInfo.get("GPUSlot"));
		singleDev.put("GPUVendor", oemInfo.get("GPUVendor"));
		
		return singleDev;		
	}
}
