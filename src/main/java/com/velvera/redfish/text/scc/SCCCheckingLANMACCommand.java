/*
 * Prints one table per numbered system Ethernet interface: its MAC and status and, when a matching
 * network device function is found, the PCI IDs, adapter model, serial and slot label. runCommand
 * reads Systems/1/EthernetInterfaces and then each member. collectNicFunc fills a map of function
 * or PCIe-function nodes keyed by lower-case MAC, either from the interface's
 * Links.NetworkDeviceFunctions or by walking Chassis/1/NetworkAdapters; that walk also maps
 * adapter serial numbers to slot labels. Both maps last for one run, so later interfaces reuse
 * earlier lookups. Every GET goes through fetchJsonNode.
 */
package com.velvera.redfish.text.scc;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.velvera.ipmi.text.MOut;
import com.velvera.redfish.RedfishHttpUtils;
import com.velvera.redfish.RedfishTokenCommand;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SCCCheckingLANMACCommand extends RedfishTokenCommand {
    /**
     * A single static mapper is shared by every instance of this command.
     */
    private static final ObjectMapper mapper = new ObjectMapper();

    @Override
    public void runCommand() throws Exception {
        String ip = RedfishHttpUtils.getUrlIP(config.getIp());
        String url = "/redfish/v1/Systems/1/EthernetInterfaces";
        // null means the collection request failed; that case prints a message and sets status
        // 149.
        JsonNode node = fetchJsonNode(ip, url);
        if (node != null) {
            JsonNode member = node.path("Members");

            final String formatTemplate = " %-25s | %-45s |\n";
            if (member.isArray()) {
                MOut.G(this).println("\n  EthernetInterfaces");
                MOut.G(this).println("---------------------------------------------------------------------------");
    
                // An empty collection prints " None" and still ends with status 0.
                if (member.size() == 0)
                    MOut.G(this).println(" None");

                // These maps live across all interfaces. A MAC found once is not looked up again,
                // but a MAC missing from the adapters is walked again for each later interface.
                Map<String, JsonNode> macNicFuncMap = new HashMap<>();
                Map<String, String> snLocationMap = new HashMap<>();
                for (JsonNode m1 : member) {
                    String path = m1.path("@odata.id").asText();	// /redfish/v1/xxx
                    String index = path.substring(path.lastIndexOf('/') + 1);	// last element : xxx
                    if (!index.matches("\\d+")) 
                        continue;	// skip if not number

                    // A numbered member whose own request fails is skipped with no output.
                    JsonNode pnode = fetchJsonNode(ip, path);
                    if(pnode == null) {
                        continue;
                    }
                    StringBuffer fStr = new StringBuffer();

                    JsonNode status = pnode.path("Status");
                    JsonNode state = status.path("State");
                    JsonNode health = status.path("Health");
                    JsonNode name = pnode.path("Name");
                    JsonNode mac = pnode.path("MACAddress");
                    JsonNode desc = pnode.path("Description");
                    JsonNode linkStatus = pnode.path("LinkStatus");

                    fStr.append(String.format(formatTemplate, "Name", name.asText()));
                    fStr.append(String.format(formatTemplate, "MACAddress", mac.asText()));
                    fStr.append(String.format(formatTemplate, "State", state.asText()));
                    fStr.append(String.format(formatTemplate, "Health", health.asText()));
                    fStr.append(String.format(formatTemplate, "Description", desc.asText()));
                    fStr.append(String.format(formatTemplate, "LinkStatus", linkStatus.asText()));

                    // device functions are keyed by lower-case MAC address
                    collectNicFunc(macNicFuncMap, snLocationMap, pnode, ip, mac.asText().toLowerCase());
                    // Both sides are lower-cased, so for example "AA:BB:..." and "aa:bb:..."
                    // match.
                    JsonNode nicFuncNode = macNicFuncMap.get(mac.asText().toLowerCase());
                    String nicChassisPath = "";

                    // The PCIe device link is preferred. The ID rows are printed only in this
                    // branch; the port-assignment branch prints no ID rows.
                    if (nicFuncNode != null && !nicFuncNode.path("Links").path("PCIeDevice").isMissingNode()) {
                        JsonNode deviceId = nicFuncNode.path("DeviceId");
                        JsonNode vendorId = nicFuncNode.path("VendorId");
                        JsonNode subVendorId = nicFuncNode.path("SubsystemVendorId");

                        fStr.append(String.format(formatTemplate, "DeviceID", deviceId.asText()));
                        fStr.append(String.format(formatTemplate, "VendorID", vendorId.asText()));
                        fStr.append(String.format(formatTemplate, "SubVendorID", subVendorId.asText()));

                        nicChassisPath = nicFuncNode.path("Links").path("PCIeDevice").path("@odata.id").asText();
                    } else if (nicFuncNode != null && !nicFuncNode.path("Links").path("PhysicalNetworkPortAssignment").isMissingNode()) {
                        // the adapter lies two path segments above the port assignment
                        String physicalNetPath = nicFuncNode.path("Links").path("PhysicalNetworkPortAssignment").path("@odata.id").asText();
                        // For example, "/a/b/c/d/e/f" with 2 removed gives "/a/b/c/d".
                        nicChassisPath = getParentUrl(physicalNetPath, 2);
                    }
                    // When no function matched, the path is "", so no request is made.
                    JsonNode nicChassisNode = nicChassisPath.isEmpty() ? null : fetchJsonNode(ip, nicChassisPath);
                    // Model and SerialNumber rows are always printed, with "" when no adapter
                    // resource was fetched.
                    String model = "";
                    String sn = "";
                    if (nicChassisNode != null) {
                        model = nicChassisNode.path("Model").asText();
                        sn = nicChassisNode.path("SerialNumber").asText();
                    }
                    fStr.append(String.format(formatTemplate, "Model", model));
                    fStr.append(String.format(formatTemplate, "SerialNumber", sn));

                    String slotLocation = "";
                    // The slot label is chosen in this order: Slot.Location, then Location, then
                    // the serial-number map. An empty serial never matches, because
                    // fillSnLocationMap stores only non-empty serials.
                    if (nicChassisNode != null && !nicChassisNode.path("Slot").path("Location").path("PartLocation").isMissingNode()) {
                        slotLocation = nicChassisNode.path("Slot").path("Location").path("PartLocation").path("ServiceLabel").asText();
                    } else if (nicChassisNode != null && !nicChassisNode.path("Location").path("PartLocation").isMissingNode()) {
                        slotLocation = nicChassisNode.path("Location").path("PartLocation").path("ServiceLabel").asText();
                    } else if (snLocationMap.containsKey(sn)) {
                        slotLocation = snLocationMap.get(sn);
                    }

                    fStr.append(String.format(formatTemplate, "SlotLocation", slotLocation));

                    MOut.G(this).print(fStr.toString());
                    MOut.G(this).println("---------------------------------------------------------------------------");
                }
            }

            // Status is 0 even when some member or adapter requests failed.
            statusCode = 0;
        } else {
            MOut.G(this).println("redfish/v1/Systems/1/EthernetInterfaces connection failed");
            statusCode = 144 + 5;
        }
    }

    /**
     * Returns at once if the MAC is already mapped. Otherwise the source is chosen by whether the
     * interface carries Links.NetworkDeviceFunctions.
     */
    private void collectNicFunc(Map<String, JsonNode> macNicFuncMap, Map<String, String> snLocationMap, JsonNode node, String ip, String mac) throws Exception {
        if (macNicFuncMap.containsKey(mac)) {
            return;
        }

        if (!node.path("Links").path("NetworkDeviceFunctions").isMissingNode()) {
            collectFromLinks(macNicFuncMap, node, ip);
        } else {
            collectFromNetworkAdapters(macNicFuncMap, snLocationMap, node, ip);
        }
    }

    private void collectFromLinks(Map<String, JsonNode> macNicFuncMap, JsonNode node, String ip) throws Exception {
        JsonNode members = node.path("Links").path("NetworkDeviceFunctions");
        if (!members.isArray()) {
            return;
        }

        // Every linked function is stored under its own MAC, not only the one asked for. A
        // function whose request fails is skipped.
        for (JsonNode elm : members) {
            String adapterPath = elm.path("@odata.id").asText();
            JsonNode adapterNode = fetchJsonNode(ip, adapterPath);
            if (adapterNode != null) {
                fillNICFunc(macNicFuncMap, adapterNode, ip);
            }
        }
    }

    /**
     * Walks every adapter and every function under it. The serial-to-slot map is filled for each
     * fetched adapter before the function check, so adapters without functions still add slot
     * labels.
     */
    private void collectFromNetworkAdapters(Map<String, JsonNode> macNicFuncMap, Map<String, String> snLocationMap, JsonNode node, String ip) throws Exception {
        String url = "/redfish/v1/Chassis/1/NetworkAdapters";
        JsonNode adapterNode = fetchJsonNode(ip, url);
        if (adapterNode == null || adapterNode.path("Members").isMissingNode()) {
            return;
        }

        JsonNode member = adapterNode.path("Members");
        if (!member.isArray()) {
            return;
        }

        for (JsonNode adapterMember : member) {
            String adapterMemberPath = adapterMember.path("@odata.id").asText();
            JsonNode adapterMemberNode = fetchJsonNode(ip, adapterMemberPath);
            if (adapterMemberNode == null) {
                continue;
            }

            fillSnLocationMap(snLocationMap, adapterMemberNode);
        
            if (adapterMemberNode.path("NetworkDeviceFunctions").isMissingNode()) {
                continue;
            }

            String networkDevFuncPath = adapterMemberNode.path("NetworkDeviceFunctions").path("@odata.id").asText();
            JsonNode networkDevFuncNode = fetchJsonNode(ip, networkDevFuncPath);
            if (networkDevFuncNode == null || networkDevFuncNode.path("Members").isMissingNode()) {
                continue;
            }

            JsonNode networkDevFuncMember = networkDevFuncNode.path("Members");
            if (!networkDevFuncMember.isArray()) {
                continue;
            }

            for (JsonNode networkDevFunc : networkDevFuncMember) {
                String networkDevFuncMemberPath = networkDevFunc.path("@odata.id").asText();
                JsonNode networkDevFuncMemberNode = fetchJsonNode(ip, networkDevFuncMemberPath);
                if (networkDevFuncMemberNode != null) {
                    fillNICFunc(macNicFuncMap, networkDevFuncMemberNode, ip);
                }
            }
        }
    }

    /**
     * Stores an entry only for a non-empty serial and a non-empty Controllers array, and uses the
     * first controller's ServiceLabel. A repeated serial overwrites the earlier label.
     */
    private void fillSnLocationMap(Map<String, String> snLocationMap, JsonNode node) throws Exception {
        if(node.has("SerialNumber") && !node.path("SerialNumber").asText("").isEmpty() 
            && node.has("Controllers") && node.path("Controllers").isArray() && node.path("Controllers").size() > 0) {
            JsonNode controller = node.path("Controllers").get(0);
            if (!controller.path("Location").path("PartLocation").path("ServiceLabel").isMissingNode()) {
                snLocationMap.put(node.path("SerialNumber").asText(), controller.path("Location").path("PartLocation").path("ServiceLabel").asText());
            }
        }
    }

    /**
     * Functions without an Ethernet block are ignored. When a PCIe function is linked, that node
     * is stored instead, because it carries DeviceId and VendorId; if its request fails, nothing
     * is stored. A later function with the same MAC overwrites the earlier one.
     */
    private void fillNICFunc(Map<String, JsonNode> macNicFuncMap, JsonNode node, String ip) throws Exception {
        if (node.path("Ethernet").isMissingNode()) {
            return;
        }

        String macAddress = node.path("Ethernet").path("MACAddress").asText().toLowerCase();
        if (!node.path("Links").path("PCIeFunction").isMissingNode()) {
            String pcieFuncPath = node.path("Links").path("PCIeFunction").path("@odata.id").asText();
            JsonNode pcieNode = fetchJsonNode(ip, pcieFuncPath);
            if (pcieNode != null) {
                macNicFuncMap.put(macAddress, pcieNode);
            }
        } else {
            macNicFuncMap.put(macAddress, node);
        }
    }

    private JsonNode fetchJsonNode(String ip, String path) throws Exception {
        // Paths that already start with "http" are used as given. Others are prefixed with https
        // and the host.
        String url = path.startsWith("http") ? path : "https://" + ip + path;
        int result = sessionLoginClient.send_https_get(url);
        // Returns null for any status outside 200–210. A body that fails to parse throws instead.
        if (result >= 200 && result <= 210) {
            return mapper.readTree(sessionLoginClient.getResponseString());
        }
        return null;
    }

    /**
     * Empty segments are dropped, so leading, trailing and doubled slashes collapse. The result
     * has the first (count − removeCount) segments, each prefixed with "/". For example, "/x/y/z/"
     * with 1 removed gives "/x/y". If removeCount is not less than the segment count, the input is
     * returned unchanged.
     */
    private String getParentUrl(String input, int removeCount) {
        String[] parts = input.split("/");
        List<String> nonEmptyParts = new ArrayList<>();
        for (String part : parts) {
            if (!part.isEmpty()) {
                nonEmptyParts.add(part);
            }
        }
        if (removeCount >= nonEmptyParts.size()) {
            return input;
        }
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < nonEmptyParts.size() - removeCount; i++) {
            result.append("/").append(nonEmptyParts.get(i));
        }
        return result.toString();
    }
}
