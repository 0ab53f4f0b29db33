/*
 * Reads and writes BIOS attributes through the Redfish service at the address in the IPMI
 * interface config. The attribute schema is found in three chained GETs: the Registries collection
 * leads to the BIOS attribute registry resource, whose Uri leads to the registry itself, and its
 * RegistryEntries fill schemaHashMap and commandNameHashMap. Current values come from the Bios
 * resource's Attributes into attributeHashMap, and pending values come from Bios/SD. Public
 * methods load the schema lazily when schemaHashMap is empty, resolve a user command to an
 * attribute, check it against the schema, and send a JSON PATCH. Names holding ® are kept
 * internally with "(R)" and reverted before they are sent to the service.
 */
package com.velvera.redfish.text;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.velvera.ipmi.GlobalDefine;
import com.velvera.ipmi.IPMIInterfaceConfig;
import com.velvera.ipmi.text.Argument;
import com.velvera.redfish.BasicAuthClient;
import com.velvera.redfish.RedfishHttpUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * An instance keeps the loaded schema between calls, while attribute values are fetched again by
 * every method that reads them.
 */
public class BIOSConfigurationHelper {
	
	public static final String BIOS_REGISTRIES_URL_SUFFIX = "/redfish/v1/Registries";
	public static final String BIOS_ATTRIBUTE_URL_SUFFIX = "/redfish/v1/Systems/1/Bios";
	public static final String BIOS_ATTRIBUTE_SD_URL_SUFFIX = "/redfish/v1/Systems/1/Bios/SD";
	public static final String BIOS_ATTRIBUTE_RESET_URL_SUFFIX = "/redfish/v1/Systems/1/Bios/Actions/Bios.ResetBios";
	public static final String BIOS_ATTRIBUTE_REGISTRY_PREFIX = "BiosAttributeRegistry";
	public static final String BIOS_NODE_REGISTY_VER_URI = "Members";
	/**
	 * Key read from the registry resource's entry list to get the address of the attribute
	 * registry.
	 */
	public static final String BIOS_NODE_REGISTY_OEM_URI = "Uri";
	/**
	 * Column cap for values in the unfiltered table; getShortenValue cuts longer values to this
	 * length.
	 */
	public static final int BIOS_VALUE_MAX_LENGTH = 40;

	/**
	 * Cleared and refilled on every schema load, so it always reflects the last loaded registry.
	 */
	private Map<String, String> commandNameHashMap;
	/**
	 * Stays null until the first successful getAttributeCollection, then is replaced on each
	 * fetch; its keys are names exactly as the service sends them, ® included.
	 */
	private Map<String, String> attributeHashMap;
	/**
	 * Keys are attribute names after convertNonAsciiSymbol; the map is never cleared, so a reload
	 * overwrites entries of the same name.
	 */
	private Map<String, BIOSAttributeSchema> schemaHashMap;

	/**
	 * Matched against the whitespace-stripped DisplayName while the schema loads, which marks
	 * those attributes as protected.
	 */
	private List<String> attributeProtectedList;
	private final String PROTECTED_ATTRIBUTE_PASSWORD_ADMIN = "AdministratorPassword";
	private final String PROTECTED_ATTRIBUTE_PASSWORD_USER = "UserPassword";

	private IPMIInterfaceConfig ipmiInterfaceConfig;

	/**
	 * attributeHashMap is left null here and is filled by the first value fetch.
	 */
	public BIOSConfigurationHelper(IPMIInterfaceConfig ipmiInterfaceConfig) {
		this.ipmiInterfaceConfig = ipmiInterfaceConfig;
		commandNameHashMap = new HashMap<String, String>(); // key: command name, value: attribute name
		schemaHashMap = new HashMap<String, BIOSAttributeSchema>(); // key: attribute name, value: attribute schema
		attributeProtectedList = new ArrayList<String>();
		
		// Add protected value
		this.attributeProtectedList.add(this.PROTECTED_ATTRIBUTE_PASSWORD_ADMIN);
		this.attributeProtectedList.add(this.PROTECTED_ATTRIBUTE_PASSWORD_USER);
	}
	
	/**
	 * Returns a multi-line help, rule and value text, or null when the schema or value fetch fails
	 * or the command is unknown; an exact attribute name is tried before a command name.
	 */
	public String getAttribute(String command) throws Exception {
		
		String attributeName = null;
		
		// The && short-circuits, so the registry is downloaded only when no schema is cached yet.
		if (schemaHashMap.isEmpty() && !getAttributeSchema()) {
			return null;
		}
		
		// Values are refetched on every call, so the shown current value is never stale.
		if (!getAttributeCollection()) {
			return null;
		}
		
		if (schemaHashMap.containsKey(command)) {
			attributeName = command;
		} else {
			attributeName = commandNameHashMap.get(command);
		}		
		
		if (attributeName == null) {
			return null;
		}
		
		StringBuffer strBuffer = new StringBuffer();		
		strBuffer.append("Description : " + getAttributeHelpText(attributeName)).append("\n");
		strBuffer.append(getAttributeValueRules(attributeName)).append("\n");
		
		// Get current value and SD value
		String valueSD = null;
		String attributeNameRaw = null;
		
		// "(R)" counts as literal text only when the registry display name also contains it;
		// otherwise it came from ® and is reverted, e.g. "Intel(R)VT" becomes "Intel®VT" to match
		// the service's key.
		if (attributeName.contains("(R)") && 
				schemaHashMap.get(attributeName).getDisplayName().contains("(R)")) 
				{
					attributeNameRaw = attributeName;
				} else {
					attributeNameRaw = revertNonAsciiSymbol(attributeName);
				}

		// A non-null SD value means a change is pending for the next boot, so both values are
		// shown.
		valueSD = getAttributeSD(attributeNameRaw);
		strBuffer.append("--------------------------------").append("\n");
		if (valueSD != null) {
			strBuffer.append("Current value : " + attributeHashMap.get(attributeNameRaw));
			strBuffer.append("\nPending value : " + valueSD);
		} else {
			strBuffer.append("Current value : " + attributeHashMap.get(attributeNameRaw));
		}
		return strBuffer.toString();
	}
	
	/**
	 * A null keyword lists every attribute, with long values shortened.
	 */
	public String getAllAttributes() throws Exception {
		return getAllAttributes(null);
	}
	
	/**
	 * Returns all BIOS attributes matching the keyword (all of them when the keyword is null)
	 * @return Formatted attribute table, or null when getting failed
	 */
	public String getAllAttributes(String searchKeyword) throws Exception {
		// The schema is needed first because outputAttributeHashMap looks up each attribute's
		// schema to get its command name.
		if (schemaHashMap.isEmpty() && !getAttributeSchema()) {
			if (GlobalDefine.SMCIPMITOOL_DEBUG_LEVEL > 0) {
				System.out.println("Get attribute schema failed");
			}
			return null;
		}
		
		if (!getAttributeCollection()) {
			if (GlobalDefine.SMCIPMITOOL_DEBUG_LEVEL > 0) {
				System.out.println("Get attributes failed");
			}
			return null;
		}
		
		return outputAttributeHashMap(attributeHashMap, searchKeyword);
	}
	
	/**
	 * Returns the field itself after a fresh fetch, so callers see the map that the next fetch
	 * will replace.
	 */
	public Map<String, String> getAttributeMap() throws Exception {
		if (!getAttributeCollection()) {
			return null;
		}
		
		return attributeHashMap;
	}
	
	public Map<String, BIOSAttributeSchema> getSchemaHashMap() throws Exception {
		if (schemaHashMap.isEmpty() && !getAttributeSchema()) {
			return null;
		}
		
		return schemaHashMap;
	}
	
	/**
	 * The checks run in a fixed order and the first failing one prints its reason with help and
	 * rules, then returns false; true only when the PATCH answers 2xx.
	 */
	public boolean setAttribute(String command, String value) throws Exception {
		boolean result = false;
		String attributeName = null;

		if (schemaHashMap.isEmpty() && !getAttributeSchema()) {
			return result;
		}
		
		if (schemaHashMap.containsKey(command)) {
			attributeName = command;
		} else {
			attributeName = commandNameHashMap.get(command);
		}
		
		if (attributeName == null) {
			System.out.println("Command is not found");
			return result;
		}
		
		BIOSAttributeSchema schema = schemaHashMap.get(attributeName);
		
		if (schema == null) {
			System.out.println("Cannot find attribute in schema");
			return result;
		}
		
		// Password attributes are caught here by their display name before any value validation.
		if (schema.isProtected()) {
			System.out.println("Protected value");
			System.out.println(getAttributeHelpText(attributeName));
			System.out.println(getAttributeValueRules(attributeName));
			return result;
		}
		
		if (schema.isGrayOut()) {
			System.out.println("GrayOut attribute value");
			System.out.println(getAttributeHelpText(attributeName));
			System.out.println(getAttributeValueRules(attributeName));
			return result;
		}
		
		if (schema.isReadOnly()) {
			System.out.println("ReadOnly attribute value");
			System.out.println(getAttributeHelpText(attributeName));
			System.out.println(getAttributeValueRules(attributeName));
			return result;
		}
		
		if (schema.isHidden()) {
			System.out.println("Hidden attribute value");
			System.out.println(getAttributeHelpText(attributeName));
			System.out.println(getAttributeValueRules(attributeName));
			return result;
		}
		
		// Validation comes after the flag checks, so a protected attribute with a bad value still
		// reports "Protected value".
		if (!schema.isValidAttribute(value)) {
			System.out.println("Invalid attribute value");
			System.out.println(getAttributeHelpText(attributeName));
			System.out.println(getAttributeValueRules(attributeName));
			return result;
		}
		
		// Sends a single-attribute PATCH wrapped in an Attributes object.
		result = setAttributeCollection(attributeName, value);		
		
		return result;
	}

	/**
	 * Appends one "name": value fragment to strBuffer without enclosing braces; only command names
	 * are accepted, and a rejected attribute leaves the buffer unchanged.
	 */
	public void setAttributeBatch(String command, String value, StringBuffer strBuffer) throws Exception {
		String attributeName;
		
		// The schema is also reloaded when only the command map is empty.
		if ((schemaHashMap.isEmpty() || commandNameHashMap.isEmpty()) && !getAttributeSchema()) {
			strBuffer = null;
			return;
		}
		
		attributeName = commandNameHashMap.get(command);
		
		if (attributeName == null || attributeName.isEmpty()) {
			System.out.println("invalid command name[" + command + "]");
			return;
		}
		
		if (!schemaHashMap.containsKey(attributeName)) {
			System.out.println("invalid attribute name[" + attributeName + "]");
			return;
		}
		
		if (!schemaHashMap.get(attributeName).isValidAttribute(value)) {
			System.out.println("invalid attribute value[" + value + "] of " + attributeName);
			System.out.println(getAttributeHelpText(attributeName));
			System.out.println(getAttributeValueRules(attributeName));
			return;
		}
		
		// Protected, read-only and gray-out attributes are skipped without output; hidden is not
		// among the skipped flags here.
		if (schemaHashMap.get(attributeName).isProtected() ||
				schemaHashMap.get(attributeName).isReadOnly() ||
				schemaHashMap.get(attributeName).isGrayOut()){
				return;
				}
		
	
		String attributeFormat = null;
		// Same "(R)" rule as getAttribute; embedded double quotes in the name are escaped so the
		// JSON key stays well formed.
		if (attributeName.contains("(R)") && 
			schemaHashMap.get(attributeName).getDisplayName().contains("(R)")) 
			{
				attributeFormat = "\"" + replaceDoubleQuoteSymbol(attributeName) + "\": %s";
			} else {
				attributeFormat = "\"" + replaceDoubleQuoteSymbol(revertNonAsciiSymbol(attributeName)) + "\": %s";
			}
		
		String oneAttribute = null;
		BIOSAttributeSchema schema = schemaHashMap.get(attributeName);
		
		// Integer values and the converted boolean string are written unquoted; the rest are quoted.
		switch (schema.getValueType()){
		// Enumeration values go out as the given text; there is no index mapping here, unlike
		// setAttributeCollection.
		case BIOSAttributeSchema.VALUE_TYPE_ENUM:
			oneAttribute = String.format(attributeFormat, "\"" + value + "\"");
        	break;
        	
        case BIOSAttributeSchema.VALUE_TYPE_BOOL:
        	oneAttribute = String.format(attributeFormat, schema.getConvertedBoolString(value));
        	break;
        	
        case BIOSAttributeSchema.VALUE_TYPE_STRING:
        	oneAttribute = String.format(attributeFormat, "\"" + value + "\"");
        	break;
        	
        case BIOSAttributeSchema.VALUE_TYPE_INTEGER:
        	oneAttribute = String.format(attributeFormat, value);
        	break;
        	
        case BIOSAttributeSchema.VALUE_TYPE_PASSWORD:
        	oneAttribute = String.format(attributeFormat, "\"" + value + "\"");
        	break;

        default:
            break;
		}
		
		// The comma goes only between fragments, e.g. "A": 1 followed by "B": "x" gives "A": 1,
		// "B": "x".
		if (strBuffer.length() != 0) strBuffer.append(", ");
		strBuffer.append(oneAttribute);
	}
	
	/**
	 * Builds a command tree under arg, with one leaf per non-hidden attribute placed under group
	 * nodes taken from its menu path; it reloads the schema and values unconditionally.
	 */
	public boolean setAttributeMenu(Argument arg) throws Exception {
		if (!getAttributeSchema()) return false;
		if (!getAttributeCollection()) return false;

		// Sort attribute list
		List<Map.Entry<String, String>> lst = new ArrayList<Map.Entry<String, String>>(attributeHashMap.entrySet());
		// Sorting by name makes sibling leaves get added in alphabetical order.
		Collections.sort(lst, Map.Entry.comparingByKey());
		
		for (Map.Entry<String, String> entry : lst) {
			// Value keys carry ®, while schema keys hold "(R)", so the key is converted before the
			// lookup.
			BIOSAttributeSchema schema = schemaHashMap.get(convertNonAsciiSymbol(entry.getKey()));
			
			if (schema.isHidden()) {
				continue;
			}
			
			// The path is converted the same way, so group names match the command names'
			// spelling.
			String[] pathArr = splitPath(convertNonAsciiSymbol(schema.getPath()));
			Argument argChar = findLeafArgument(arg, pathArr);
			
			if (argChar != null) {
                Argument target = createTargetArgument(schema);
                argChar.addNextArgument(target);
			} else {
				return false;
			}
			
		}
		
		return true;
		
	}
	
	/**
	 * Posts an empty body to the Bios.ResetBios action and returns the HTTP status, or 400 if the
	 * request throws.
	 */
	public int resetBIOS() {
		
		int nRet = 400;
		BasicAuthClient basicAuthClient = new BasicAuthClient(ipmiInterfaceConfig);
		String url = "https://" + RedfishHttpUtils.getUrlIP(ipmiInterfaceConfig.getIp()) 
				+ BIOS_ATTRIBUTE_RESET_URL_SUFFIX;

		try {
			nRet = basicAuthClient.send_https_post(url, "");
		} catch (Exception e) {
			nRet = 400;
		}
		
		return nRet;
	}

	/**
	 * Drops the pending settings (SD); returns the HTTP status, or 400 when the request throws.
	 */
	public int clearAttributeSD() {
		int nRet = 400;
		BasicAuthClient basicAuthClient = new BasicAuthClient(ipmiInterfaceConfig);
		String url = "https://" + RedfishHttpUtils.getUrlIP(ipmiInterfaceConfig.getIp())
				+ BIOS_ATTRIBUTE_SD_URL_SUFFIX;

		try {
			nRet = basicAuthClient.send_https_delete(url);
		} catch (Exception e) {
			nRet = 400;
		}

		return nRet;
	}

	//
	// Internal functions
	//
	
	private String getAttributeHelpText(String attributeName) throws Exception {
		
		// Returns an empty string when the schema can't be loaded, and a fixed message for unknown
		// names, so callers can print the result directly.
		if (schemaHashMap.isEmpty() && !getAttributeSchema()) {
			return "";
		}
		
		if (!schemaHashMap.containsKey(attributeName)) {
			return "invalid attribute name";
		}
		return schemaHashMap.get(attributeName).getDescription();
	}
	
	/**
	 * Produces "Type: " plus a type word and the schema's rule description; password gets no
	 * rules, and an unrecognised type leaves just "Type: ".
	 */
	private String getAttributeValueRules(String attributeName) throws Exception {

		if (schemaHashMap.isEmpty() && !getAttributeSchema()) {
			return "";
		}
		
		if (!schemaHashMap.containsKey(attributeName)) {
			return "invalid attribute name";
		}
		
		StringBuffer strBuffer = new StringBuffer();		
		strBuffer.append("Type: ");
		
		BIOSAttributeSchema schema = schemaHashMap.get(attributeName);
		
		if (schema.getValueType() == BIOSAttributeSchema.VALUE_TYPE_ENUM) {
			strBuffer.append("Enumeration").append("\n");
			strBuffer.append(schema.getValueRulesDescription());
		} else if (schema.getValueType() == BIOSAttributeSchema.VALUE_TYPE_INTEGER) {
			strBuffer.append("Integer").append("\n");
			strBuffer.append(schema.getValueRulesDescription());
		} else if (schema.getValueType() == BIOSAttributeSchema.VALUE_TYPE_STRING) {
			strBuffer.append("String").append("\n");
			strBuffer.append(schema.getValueRulesDescription());
		} else if (schema.getValueType() == BIOSAttributeSchema.VALUE_TYPE_BOOL) {
			strBuffer.append("Boolean").append("\n");
			strBuffer.append(schema.getValueRulesDescription());
		} else if (schema.getValueType() == BIOSAttributeSchema.VALUE_TYPE_PASSWORD) {
			strBuffer.append("Password");
		}
		
		return strBuffer.toString();
	}
	
	/*******************************************************************************
	* PRIVATE METHOD: getAttributeSchema(void)
	* 
    * DESCRIPTION: 
    * 		Get attribute schema	
    ******************************************************************************/
	private boolean getAttributeSchema() throws Exception {
		
		// One helper is shared by the three chained requests; its two symbols are set before the
		// first request.
		RedfishHttpUtils httpUtils = new RedfishHttpUtils();
		
		httpUtils.setEnumMajorSymbol("~");
		httpUtils.setEnumMinorSymbol("`");
		
		// Any step returning null ends with false; only exceptions from setAttributeSchema are
		// caught here, while those from the two lookups propagate to the caller.
		String version = getRegistriesVersionURI(httpUtils);
		if (version != null) {
			String registryURI = getRegisteriesOEMURI(httpUtils, version);
			if (registryURI != null) {
				try {
					setAttributeSchema(httpUtils, registryURI);
				} catch (Exception e) {
					if (GlobalDefine.SMCIPMITOOL_DEBUG_LEVEL > 0) {
						System.out.println("Get attribute schema failed");
					}
					return false;
				}
			} else {
				return false;
			}
		} else {
			return false;
		}
		
		return true;
	}

	
	/**
	 * Returns the first entry of the Registries collection whose values mention the BIOS attribute
	 * registry, as a URL suffix; with one value, e.g. "[/redfish/v1/Registries/X]", stripping the
	 * brackets leaves "/redfish/v1/Registries/X".
	 */
	private String getRegistriesVersionURI(RedfishHttpUtils httpUtils) throws Exception {
        int nRet = 0;
        String getRegistriesRespone = null;

		String url = "https://" + RedfishHttpUtils.getUrlIP(ipmiInterfaceConfig.getIp()) + BIOS_REGISTRIES_URL_SUFFIX;
		
        nRet = httpUtils.sendRedfishGet(ipmiInterfaceConfig, url);
		
        // Any status from 200 to 206 counts as success, and all others mean no URI.
        if (nRet < 200 || nRet > 206){
            return null;
        }
		
		List<HashMap<String, String>> listAll = httpUtils.getEntryList();
		
        for(HashMap<String, String> map: listAll){
            if (null != map && 
            		  (map.values().toString().contains(BIOS_ATTRIBUTE_REGISTRY_PREFIX))) 
            {
            	getRegistriesRespone = map.values().toString();
            	getRegistriesRespone = getRegistriesRespone.replace("[", "");
            	getRegistriesRespone = getRegistriesRespone.replace("]", "");
            	return getRegistriesRespone;
            }
        }

		return null;
	}
	
	/**
	 * Fetches the registry resource at urlSuffix and returns the first "Uri" value in its entry
	 * list, or null.
	 */
	private String getRegisteriesOEMURI(RedfishHttpUtils httpUtils, String urlSuffix) throws Exception {
        int nRet = 0;
        String getRegistriesRespone = null;

        String url = "https://" + RedfishHttpUtils.getUrlIP(ipmiInterfaceConfig.getIp()) + urlSuffix;
        nRet = httpUtils.sendRedfishGet(ipmiInterfaceConfig, url);

        if (nRet < 200 || nRet > 206){
            return null;
        }
		
		List<HashMap<String, String>> listAll = httpUtils.getEntryList();
		
        for(HashMap<String, String> map: listAll){
            if (null != map && (map.containsKey(BIOS_NODE_REGISTY_OEM_URI))) {
            	getRegistriesRespone = map.get(BIOS_NODE_REGISTY_OEM_URI);
            	return getRegistriesRespone;
            }
        }

		return null;
	}
	
	/*******************************************************************************
	* PRIVATE METHOD: setAttributeSchema(httpUtils, urlSuffix)
	* 
    * DESCRIPTION: 
    * 		Load attribute schema from the registry at urlSuffix	
    ******************************************************************************/
	private void setAttributeSchema(RedfishHttpUtils httpUtils, String urlSuffix) throws Exception {
        int nRet = 0;

        String url = "https://" + RedfishHttpUtils.getUrlIP(ipmiInterfaceConfig.getIp()) + urlSuffix;
        nRet = httpUtils.sendRedfishGet(ipmiInterfaceConfig, url);

        // Throwing here makes getAttributeSchema report a failed load.
        if (nRet < 200 || nRet > 206){
            throw new Exception("Get attribute registry failed, status " + nRet);
        }
		
		ObjectMapper mapper = new ObjectMapper();
		mapper.configure(JsonGenerator.Feature.ESCAPE_NON_ASCII, true);
		String respBody = httpUtils.getRedfishResponse();
		JsonNode rootNode = mapper.readTree(respBody);
		
		// Only entries under RegistryEntries become schemas.
		List<HashMap<String, String>> listEntry = httpUtils.getEntryListInNode(rootNode.path("RegistryEntries"));
		// Display names are counted before the loop so that every entry already knows whether its
		// name repeats.
		Map<String, Integer> displayNameCounterMap = getDisplayNameCounterMap(listEntry);
		
		// Only the command map is cleared; existing schemas stay and are overwritten by name.
		commandNameHashMap.clear();
		
        for(HashMap<String, String> map: listEntry){
            	String attributeName = map.get("AttributeName");
            	
            	// Entries without AttributeName are skipped.
            	if (attributeName == null) {
            		continue;
            	}
            	
            	attributeName = convertNonAsciiSymbol(attributeName);
            	// DisplayName must be present and has all whitespace removed, e.g. "Boot Mode"
            	// becomes "BootMode".
            	String displayName = map.get("DisplayName").replaceAll("\\s", "");
            	// A stripped display name counted more than once makes the command name include
            	// the attribute name, which keeps commands unique.
            	boolean isNeedImpactNumber = displayNameCounterMap.get(displayName) != null ? displayNameCounterMap.get(displayName) > 1 : false;
            	String commandName = convertNonAsciiSymbol(getCommandName(attributeName, displayName, isNeedImpactNumber));

            	BIOSAttributeSchema schema = new BIOSAttributeSchema();
            	schema.setAttributeName(attributeName);
            	schema.setDisplayName(displayName);
            	schema.setCommandName(commandName);
            	schema.setPath(convertNonAsciiSymbol(
            			map.get("MenuPath")).replaceAll("\\s", ""));
            	
            	// A missing ReadOnly key defaults to read-only, and a missing Hidden key defaults
            	// to visible.
            	schema.setReadOnly(map.get("ReadOnly") != null ? 
            			map.get("ReadOnly").equals("true") : true);
            	
            	schema.setHidden(map.get("Hidden") != null ? 
            			map.get("Hidden").equals("true") : false);
            	
            	// GrayOut must be present, because equals is called on the value directly.
            	schema.setGrayOuty(map.get("GrayOut").equals("true"));
            	schema.setValueType(map.get("Type"));
            	
            	// Protection is decided by the stripped display name, e.g.
            	// "AdministratorPassword".
            	schema.setProtected(attributeProtectedList != null ? 
            			attributeProtectedList.contains(displayName) : false);
            	
            	schema.setDescription(convertNonAsciiSymbol(map.get("HelpText")));
            	
            	// Value rules depend on the type: enumeration values, string length bounds, integer
            	// bounds with a step; boolean and password get no rules here.
            	if (schema.getValueType() == BIOSAttributeSchema.VALUE_TYPE_ENUM) {
            		schema.setValueRules(map.get("Value"));
            	} else if (schema.getValueType() == BIOSAttributeSchema.VALUE_TYPE_STRING) {
            		// A missing or non-numeric bound throws, and getAttributeSchema turns that
            		// into a failed load.
            		Integer minStrLen = Integer.valueOf(map.get("MinLength"));
            		Integer maxStrLen = Integer.valueOf(map.get("MaxLength"));
            		schema.setValueRules(minStrLen, maxStrLen);
            	} else if (schema.getValueType() == BIOSAttributeSchema.VALUE_TYPE_INTEGER) {
            		BigDecimal minIntLen = new BigDecimal(map.get("LowerBound"));
            		BigDecimal maxIntLen = new BigDecimal(map.get("UpperBound"));
            		Integer scalarIntLen = Integer.valueOf(map.get("ScalarIncrement"));
            		schema.setValueRules(minIntLen, maxIntLen, scalarIntLen);
            	}
            	
            	// A later entry with the same command name replaces the earlier mapping.
            	commandNameHashMap.put(commandName, attributeName);
            	schemaHashMap.put(attributeName, schema);
        }
	}

	/**
	 * GETs the Bios resource and replaces attributeHashMap with its Attributes; returns false on a
	 * non-2xx status and leaves the old map in place.
	 */
	private boolean getAttributeCollection() throws Exception {
		RedfishHttpUtils httpUtils = new RedfishHttpUtils();		
		int responseCode = 400;

		String uri = "https://" + RedfishHttpUtils.getUrlIP(ipmiInterfaceConfig.getIp()) 
				+ BIOS_ATTRIBUTE_URL_SUFFIX;
		
		responseCode = httpUtils.sendRedfishGet(ipmiInterfaceConfig, uri);
		
        if (responseCode < 200 || responseCode > 206){
            return false;
        }

		ObjectMapper mapper = new ObjectMapper();
		JsonNode rootNode = mapper.readTree(httpUtils.getRedfishResponse());
		attributeHashMap = httpUtils.getEntry(rootNode.path("Attributes"));
		return true;
	}
	
	/**
	 * Null means the SD fetch failed or the attribute has no pending value.
	 */
	private String getAttributeSD(String attributeName) throws Exception {
		HashMap<String, String> hashmap = getAttributeSDCollection();
		
		if (null != hashmap && hashmap.containsKey(attributeName)) {
			return hashmap.get(attributeName);
		}
		
		return null;
	}
	
	/**
	 * Returns the pending attributes from Bios/SD, or null on a non-2xx status.
	 */
	public HashMap<String, String> getAttributeSDCollection() throws Exception {
		RedfishHttpUtils httpUtils = new RedfishHttpUtils();		
		int responseCode = 400;

		String uri = "https://" + RedfishHttpUtils.getUrlIP(ipmiInterfaceConfig.getIp()) 
				+ BIOS_ATTRIBUTE_SD_URL_SUFFIX;
		
		responseCode = httpUtils.sendRedfishGet(ipmiInterfaceConfig, uri);
		
        if (responseCode < 200 || responseCode > 206){
            return null;
        }
		

		ObjectMapper mapper = new ObjectMapper();
		JsonNode rootNode = mapper.readTree(httpUtils.getRedfishResponse());
		
		return httpUtils.getEntry(rootNode.path("Attributes"));
	}

	/**
	 * Widths come from the longest command name and value over all attributes, matching or not;
	 * the keyword matches command name or value case-insensitively, and values are shortened only
	 * when there is no keyword.
	 */
	private String outputAttributeHashMap(Map<String, String> hashmap, String keyword) {
		List<Map.Entry<String, String>> lst = new ArrayList<Map.Entry<String, String>>(hashmap.entrySet());
		
		// Check key whether contains keyword
		Map<String, String> outputHashmap = new HashMap<String, String>();
		StringBuffer strBuffer = new StringBuffer();
		
		int maxLenAttributeName = 0;
		int maxLenAttributeValue = 0;
		
		for (int i = 0; i <lst.size() ; i++ ) {
			String attributeName =  (lst.get(i) != null) ?  lst.get(i).getKey() : "";
			// Schema keys hold "(R)", so the raw key is converted before the lookup.
			BIOSAttributeSchema schema = schemaHashMap.get(convertNonAsciiSymbol(attributeName));
			String commandName = schema.getCommandName() != null ?  schema.getCommandName() : "";			
			String commandValue = attributeHashMap.get(attributeName) != null ?  
					attributeHashMap.get(attributeName) : "";
			
			maxLenAttributeName = Math.max(maxLenAttributeName, commandName.length());
			maxLenAttributeValue = Math.max(maxLenAttributeValue, commandValue.length());
			
			if (keyword != null) {
				if (commandName.toLowerCase().contains(keyword.toLowerCase()) ||
						commandValue.toLowerCase().contains(keyword.toLowerCase())) {
					String strValue =  convertNonAsciiSymbol(commandName);
					// Rows are keyed by command name, so two attributes that share a command name
					// collapse into one row.
					outputHashmap.put(strValue, commandValue);
				}
			} else {
				outputHashmap.put(convertNonAsciiSymbol(commandName), getShortenValue(commandValue));
			}
			
		}
		
		if (keyword == null) {
			// Shorten value
			maxLenAttributeValue = Math.min(maxLenAttributeValue, BIOS_VALUE_MAX_LENGTH);
		}

		if (outputHashmap.size() > 0) {
			List<Map.Entry<String, String>> lstOut = new ArrayList<Map.Entry<String, String>>(outputHashmap.entrySet());
			Collections.sort(lstOut, Map.Entry.comparingByKey());
			
			String barDesc = "Total attributes";
			// With widths 10 and 5 this gives " %-10s | %-5s |\n"; the dash rows below fill each
			// column exactly.
			String format = " %-" + maxLenAttributeName + "s | %-" + maxLenAttributeValue  +"s |\n";
			
			String c1 = "";
			String c2 = "";			
			for (int i=0; i<maxLenAttributeName; i++) c1 +="-";
			for (int i=0; i<maxLenAttributeValue; i++) c2 +="-";
			
			strBuffer.append(String.format(format, c1, c2));
			strBuffer.append(String.format(format, "Command name", "Current value"));
			strBuffer.append(String.format(format, c1,c2));
			
			for (Map.Entry<String, String> entry : lstOut) {
				strBuffer.append(String.format(format, entry.getKey(), entry.getValue(), ""));
			}
			
			strBuffer.append(String.format(format, c1, c2));
			// The footer puts the row count in the value column.
			strBuffer.append(String.format(format, barDesc, lstOut.size()));	
		} else {
			strBuffer.append("No attributes match your search.");
		}
		
		return strBuffer.toString();
	}
	
	/**
	 * PATCHes the caller's body unchanged to the Bios resource; true on 2xx, while 404 and other
	 * failures print details and return false.
	 */
	public boolean setAttributeCollectionBuffer(StringBuffer jasonString) throws Exception {
    	
		String uri = "https://" + RedfishHttpUtils.getUrlIP(ipmiInterfaceConfig.getIp()) + "/redfish/v1/Systems/1/Bios";
		BasicAuthClient basicAuthClient = new BasicAuthClient(ipmiInterfaceConfig);
        int responseCode = basicAuthClient.send_https_patch(uri, jasonString.toString(), "UTF-8");
        	
        if (responseCode >= 200 && responseCode <= 206){
            return true;
        } 
        
        if (responseCode == 404){
            System.out.println("404 not found");
            return false;
        }
        
        printExtendedInfo(responseCode, basicAuthClient.getResponseString());
        
        return false;
    }
	
	private void printExtendedInfo(int responseCode, String responseString) {
		if (400 <= responseCode && 500 > responseCode){
	        ObjectMapper mapper = new ObjectMapper();
	        try {
		        JsonNode rootNode = mapper.readTree(responseString);
		        JsonNode errorNode = rootNode.path("error");
		        JsonNode infoNode = errorNode.path("@Message.ExtendedInfo");
	
		        if (infoNode.isArray()) {
			        Iterator<JsonNode> infoChild = infoNode.iterator();
			        while (infoChild.hasNext()) {
				        JsonNode l = infoChild.next();
				        JsonNode argNode = l.path("MessageArgs");
				        JsonNode messageNode = l.findPath("Message");
				        System.out.println("Error: " + messageNode.asText());
				        if (argNode.isArray()) {
					        Iterator<JsonNode> argNodeChild = argNode.iterator();
					        while (argNodeChild.hasNext()) {
						        JsonNode m = argNodeChild.next();
						        System.out.println("Error  Argument: " + m.asText());
					        }
				        }
			        }
		        }
	
	        } catch (Exception ex) {
		        System.out.println("...Failed to execute command, completion code " + responseCode);
	        }
		} else {
	        System.out.println("...Failed to execute command, completion code " + responseCode);
		}
	}
	
	/**
	 * Builds {"Attributes":{"name": value}} for one attribute and PATCHes it; "Done" is printed
	 * only on 2xx.
	 */
	private boolean setAttributeCollection(String attributeName, String attributeValue) throws Exception {
    	
		String uri = "https://" + RedfishHttpUtils.getUrlIP(ipmiInterfaceConfig.getIp()) + 
				"/redfish/v1/Systems/1/Bios";
		
		String attributeFormat = null;
		if (attributeName.contains("(R)") && 
				schemaHashMap.get(attributeName).getDisplayName().contains("(R)")) 
				{
					attributeFormat = replaceDoubleQuoteSymbol(attributeName);
				} else {
					attributeFormat = replaceDoubleQuoteSymbol(revertNonAsciiSymbol(attributeName));
				}
		
		// The %s is left as the slot for the value, which is filled according to type below.
		attributeFormat = "{\"Attributes\":{" + 
				  "\"" + attributeFormat + "\": %s" + "}}";
		
		String oneAttribute = null;
		BIOSAttributeSchema schema = schemaHashMap.get(attributeName);
		
		switch (schema.getValueType()){
        case BIOSAttributeSchema.VALUE_TYPE_ENUM:
        	// A numeric input is treated as an index and converted to the enumeration text, so "1"
        	// and "Enabled" are handled differently; any text that fails parsing is sent as given.
        	try{
        		Integer.valueOf(attributeValue);
        		oneAttribute = String.format(attributeFormat, "\"" + schema.getConvertedEnumString(attributeValue) + "\"");
        	}
        	catch(Exception e){
        		oneAttribute = String.format(attributeFormat, "\"" + attributeValue + "\"");
        	}
        	break;
        	
        case BIOSAttributeSchema.VALUE_TYPE_BOOL:
        	oneAttribute = String.format(attributeFormat, schema.getConvertedBoolString(attributeValue));
        	break;
        	
        case BIOSAttributeSchema.VALUE_TYPE_STRING:
        	oneAttribute = String.format(attributeFormat, "\"" + attributeValue + "\"");
        	break;
        	
        case BIOSAttributeSchema.VALUE_TYPE_INTEGER:
        	oneAttribute = String.format(attributeFormat, attributeValue);
        	break;
        	
        case BIOSAttributeSchema.VALUE_TYPE_PASSWORD:
        	oneAttribute = String.format(attributeFormat, "\"" + attributeValue + "\"");
            break;
            
        default:
        	System.out.println("Value type " + schema.getValueType() + " is undefined");
            break;
		}
		
		// 406 remains when no body was built, so an undefined type returns false without a
		// request.
		int responseCode = 406;
		BasicAuthClient basicAuthClient = new BasicAuthClient(ipmiInterfaceConfig);
        if (oneAttribute != null) {
        	responseCode = basicAuthClient.send_https_patch(uri, oneAttribute, "UTF-8");
        }
        
        if (responseCode >= 200 && responseCode <= 206){
            System.out.println("Done");
            return true;
        } else {
            return false;
        }
    }
	
	/**
	 * Walks down from arg one path element at a time and creates a group node for each missing
	 * element; an empty path returns arg itself.
	 */
	private Argument findLeafArgument(Argument arg, String[] pathArr) {

		Argument next  = null;
		
		for (String str: pathArr) {

			// '|' in a menu name becomes '/' before the lookup, so the lookup and the created
			// group use the same name.
			str = replaceOrSymbol(str);
			next = arg.getArgument(str);
			if (next == null) {
				Argument grp = new Argument(str, str, "");
				arg.addNextArgument(grp);
				next = arg.getArgument(str);
			}
			arg = next;
		}
		
		return arg;
	}
	
	/**
	 * The leaf uses the command name as both of its names and the description as help text, and is
	 * bound to a general command for the internal attribute name.
	 */
	private Argument createTargetArgument(BIOSAttributeSchema schema) {
        
        Argument target = new Argument(schema.getCommandName(), schema.getCommandName(), schema.getDescription(),
        		new BIOSConfigurationGeneralCommand(schema.getAttributeName()));
        return target;
    }
	
	/*******************************************************************************
	* METHOD: convertNonAsciiSymbol()
	* 
    * DESCRIPTION: 
    * 		Convert non ASCII symbol to easy text. (for json charset UTF-8)	
    ******************************************************************************/
	public String convertNonAsciiSymbol(String str) {
		// Only strings containing ® change: ® becomes "(R)" and every other non-ASCII character is
		// dropped, e.g. "Intel® VT-d" becomes "Intel(R) VT-d"; strings without ® keep other
		// non-ASCII characters.
		if (str.contains("®")) {
			str = str.replaceAll("®", "(R)");
			str = str.replaceAll("[^\\p{ASCII}]", "");
		}
		return str;
	}

	/*******************************************************************************
	* METHOD: revertNonAsciiSymbol()
	* 
    * DESCRIPTION: 
    * 		Reverse easy text to non ASCII symbol.	
    ******************************************************************************/
	public String revertNonAsciiSymbol(String str) {
		// Every "(R)" becomes ®, including literal ones, which is why callers check the display
		// name first; characters dropped by convertNonAsciiSymbol are not restored.
		if (str.contains("(R)")) {
			str = str.replaceAll("\\(R\\)", "®");
		}
		return str;
	}
	
	public String getShortenValue(String str) {
		
		// Values of 39 characters or fewer pass through; a 45-character value becomes its first 37
		// characters plus "...", which is 40 in total.
		if (str.length() < BIOS_VALUE_MAX_LENGTH) {
			return str;
		}
		
		str = str.substring(0, BIOS_VALUE_MAX_LENGTH - 3) + "...";
		
		return str;
	}
	
	private String replaceDoubleQuoteSymbol(String str) {
		// The replacement text yields a backslash before each quote, e.g. a"b becomes a\"b inside
		// the JSON key.
		return str.replaceAll("\"", "\\\\\"");
	}
	
	private String replaceOrSymbol(String str) {
		return str.replaceAll("\\|", "/");
	}
	
	/**
	 * A path containing "./" loses its first match of the regex "./" (any character followed by
	 * '/') and is split on '/', e.g. "./Advanced/CPU" gives [Advanced, CPU]; otherwise the first
	 * "any character plus backslash" is removed and the rest is split on backslashes.
	 */
	private String[] splitPath(String str) {
		
		if (str.contains("./")) {
			str = str.replaceFirst("./", "");
			return str.split("/");
		}
		
		// .\\
		str = str.replaceFirst(".\\\\","");
		return str.split("\\\\");
	}
	
	/**
	 * Counts stripped display names over entries that have an AttributeName, skipping those with
	 * no name or type and the SubTitle, Goto and Text types; "Boot Mode" and "BootMode" both count
	 * toward "BootMode", giving 2.
	 */
	private Map<String, Integer> getDisplayNameCounterMap(List<HashMap<String, String>> listEntry) {
		HashMap<String, Integer> counterMap = new HashMap<String, Integer>();
		
		for(HashMap<String, String> map: listEntry) {
            if (map.get("AttributeName") != null) {
            	
            	String displayName = map.get("DisplayName");
            	String type = map.get("Type");
            	
            	if (displayName == null || type == null ||
            			type.equals("SubTitle") || type.equals("Goto") 
            			|| type.equals("Text")) {
            		continue;
            	}
            	
            	// Get Key
            	String displayImpactName = displayName.replaceAll("\\s", "");
            	
            	if (counterMap.get(displayImpactName) != null) {
            		counterMap.put(displayImpactName, counterMap.get(displayImpactName) + 1);
            	} else {
            		counterMap.put(displayImpactName, 1);
            	}
            }
		}
		
		return counterMap;
	}
	
	/**
	 * A unique display name is the command itself; a repeated one gives the attribute name when it
	 * starts with the display name, else display_attribute, e.g. "BootMode" with "BootModeSelect"
	 * gives "BootModeSelect", and with "Setup1" gives "BootMode_Setup1".
	 */
	private String getCommandName(String attributeName, String displayName, boolean isNeedImpactNumber) {
		String commandName = null;
		
		if (isNeedImpactNumber) {
			if (attributeName.startsWith(displayName)) {
				commandName = attributeName;
			} else {
				commandName = displayName + "_" + attributeName;
			}
		} else {
			commandName = displayName;
		}
		
		return commandName;
	}
}
