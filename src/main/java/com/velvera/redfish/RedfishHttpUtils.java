/*
 * Sends Redfish GET, PATCH and probe requests through auth clients and keeps the last non-null
 * response body. It flattens JSON into maps that pair slash-joined key paths with string values:
 * one map for a whole object, or one map per element of the arrays found directly under the root.
 * It also edits JSON bodies passed in as strings, covering scalar values, arrays of strings and
 * arrays of objects. It builds a PATCH body by sending a fetched resource back and stripping the
 * properties the server rejects. The collect methods clear and refill the shared entryMap and
 * entryMapList and return those same objects, so a later call on the same instance overwrites what
 * an earlier call returned.
 */
package com.velvera.redfish;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.velvera.ipmi.GlobalDefine;
import com.velvera.ipmi.IPMIInterfaceConfig;
import com.velvera.ipmi.text.MOut;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

public class RedfishHttpUtils {
    /**
     * Passing -1 to reviseIndex marks an argument as not given; a negative last selects the
     * begin/end path.
     */
    public static final int UNDEFINE_INDEX = -1;
    /**
     * The Java literal holds a single backslash character, used between values joined from a JSON
     * array.
     */
    public static final String DEFAULT_ENUM_SPLIT_SYMBOL = "\\";

    /**
     * When null, array elements are joined only by the minor symbol; when set, it is also written
     * between consecutive array elements.
     */
    private String enumSplitMajorSymbol = null;
    private String enumSplitMinorSymbol = DEFAULT_ENUM_SPLIT_SYMBOL;
    /**
     * Holds the last non-null body received, because setRedfishResponse ignores null.
     */
    private String responseStr;
    private HashMap<String, String> entryMap;
    private List<HashMap<String, String>> entryMapList;

    /**
     * Half-open bounds for subList on entryMapList, set by reviseIndex and read just after it.
     */
    private int leftIndex;
    private int rightIndex;

    public RedfishHttpUtils() {
        entryMap = new HashMap<String, String>();
        entryMapList = new ArrayList<HashMap<String, String>>();
    }

    /**
     * Builds "host[:port]" and appends the configured HTTPS port only when it is positive. For
     * example, an IPv6 literal written with "::" and a port of 8443 becomes "[literal]:8443", so
     * the port colon cannot be mistaken for part of the address.
     */
    public static String getUrlIP(String ip) {

        String customizedPort = "";

        if (GlobalDefine.HTTPSPort > 0) {
            customizedPort = ":" + String.valueOf(GlobalDefine.HTTPSPort);
        } else {
            customizedPort = "";
        }

        // The null check keeps isIPv6 from receiving null. Any string containing a dot, such as an
        // IPv4 address or a host name, is left without brackets.
        if (ip != null && !ip.contains(".") && isIPv6(ip)) {
            return "[" + ip + "]" + customizedPort;
        } else {
            return ip + customizedPort;
        }
    }

    /**
     * Accepts three forms: eight full groups of 1 to 4 hex digits, a form with "::" between
     * optional runs of groups, or "::" before or after exactly six groups. The patterns are
     * compiled on each call.
     */
    public static boolean isIPv6(String ip)
    {
        final String chunkIPv6 = "[0-9a-fA-F]{1,4}";

        Pattern IPV6_STD_REGEX
                = Pattern.compile("^(?:"+ chunkIPv6 + ":){7}" + chunkIPv6 + "$");

        Pattern IPV6_COMPRESS_REGEX
                = Pattern.compile("^((?:" + chunkIPv6 + "(:" + chunkIPv6 + ")*)?)"
                + "::((?:(" + chunkIPv6 + ":)*" + chunkIPv6 + ")?)$");

        Pattern IPV6_COMPRESS_REGEX_BORDER
                = Pattern.compile("^(::(?:"+ chunkIPv6 + ")(?::" + chunkIPv6 + "){5})"
                + "|((?:" + chunkIPv6 + ")(?::" + chunkIPv6 + "){5}::)$");

        return IPV6_STD_REGEX.matcher(ip).matches()
                || IPV6_COMPRESS_REGEX.matcher(ip).matches()
                || IPV6_COMPRESS_REGEX_BORDER.matcher(ip).matches();
    }

    /**
     * For 4xx codes other than 404, this parses the Redfish error body and prints each
     * ExtendedInfo Message, then its MessageArgs. MessageArgs is read only as a direct child,
     * while findPath searches the entry's descendants for Message. An unparseable body falls back
     * to the generic line, and a valid body without an ExtendedInfo array prints nothing.
     */
    public static void printFailMessage(int result, String responseString){
        if( (result >= 400) && (result < 500) ){
            if(404 == result){
                MOut.G().println("404...Failed to execute command. Index or action not found.");
            }
            else {
                ObjectMapper mapper = new ObjectMapper();
                try {
                    JsonNode node = mapper.readTree(responseString);
                    JsonNode error = node.path("error");
                    JsonNode extendInfo = error.path("@Message.ExtendedInfo");

                    if( extendInfo.isArray() ){
                        for( JsonNode l : extendInfo) {
                            JsonNode messageArgs = l.path("MessageArgs");
                            JsonNode message = l.findPath("Message");
                            MOut.G().println("Error: " + message.asText());

                            if( messageArgs.isArray() ){
                                for( JsonNode m : messageArgs) {
                                    MOut.G().println("Error  Argument: " + m.asText());
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    MOut.G().println("...Failed to execute command, completion code "  + result);
                }
            }
        }
        else{
            MOut.G().println("...Failed to execute command, completion code "  + result);
        }
    }

    /**
     * Creates a fresh BasicAuthClient for each call, then stores its response body for the collect
     * methods.
     */
    public int sendRedfishGet(IPMIInterfaceConfig config, String url) throws Exception {

        BasicAuthClient client = new BasicAuthClient(config);
        int result = client.send_https_get(url);
        setRedfishResponse(client.getResponseString());
        return result;
    }

    /**
     * Same as the overload above, but sends through a BasicAuthForAndroid client.
     */
    public int sendRedfishGet(IPMIInterfaceConfig config, String url, String reserve) throws Exception {

        BasicAuthForAndroid client = new BasicAuthForAndroid(config);
        int result = client.send_https_get(url);
        setRedfishResponse(client.getResponseString());
        return result;
    }

    /**
     * Dispatches on the concrete client type. Any other AuthClient returns 405 and leaves the
     * stored response unchanged.
     */
    public int sendRedfishGet(AuthClient client, String url) throws Exception {

        int result = HttpURLConnection.HTTP_BAD_METHOD;
        if(client instanceof BasicAuthClient) {
            result = ((BasicAuthClient)client).send_https_get(url);
            setRedfishResponse(((BasicAuthClient) client).getResponseString());
        } else if (client instanceof SessionLoginClient){
            result = ((SessionLoginClient)client).send_https_get(url);
            setRedfishResponse(((SessionLoginClient) client).getResponseString());
        }

        return result;
    }

    public int sendRedfishPatch(IPMIInterfaceConfig config, String url, String patchBody) throws Exception {

        BasicAuthClient client = new BasicAuthClient(config);
        int result = client.send_https_patch(url, patchBody);
        setRedfishResponse(client.getResponseString());
        return result;
    }

    /**
     * Uses the same dispatch as the GET overload; an unsupported client type gets 405 and nothing
     * is sent.
     */
    public int sendRedfishPatch(AuthClient client, String url, String patchBody) throws Exception {
        int result = HttpURLConnection.HTTP_BAD_METHOD;
        if(client instanceof BasicAuthClient) {
            result = ((BasicAuthClient)client).send_https_patch(url, patchBody);
            setRedfishResponse(((BasicAuthClient) client).getResponseString());
        } else if (client instanceof SessionLoginClient){
            result = ((SessionLoginClient)client).send_https_patch(url, patchBody);
            setRedfishResponse(((SessionLoginClient) client).getResponseString());
        }

        return result;
    }

    /**
     * The flag is passed through to the client's probe, and the body it returns is stored like a
     * GET response.
     */
    public int sendRedfishProbe(IPMIInterfaceConfig config, String url, boolean ignoreExcption) throws Exception{
        BasicAuthClient client = new BasicAuthClient(config);
        int result = client.send_https_probe(url, ignoreExcption);
        setRedfishResponse(client.getResponseString());
        return result;
    }

    /**
     * Flattens the stored response into one path-to-value map, and throws when no response has
     * been stored.
     */
    public HashMap<String, String> getEntry() throws Exception
    {
        return collect();
    }

    public HashMap<String, String> getEntry(JsonNode rootNode) throws Exception{
        return collect(rootNode);
    }

    /**
     * Produces one map per element of each array lying directly under the root of the stored
     * response.
     */
    public List<HashMap<String, String>> getEntryList() throws Exception
    {
        return collectList();
    }

    public List<HashMap<String, String>> getEntryListInNode(JsonNode rootNode) throws Exception{
        return collectList(rootNode);
    }

    /**
     * Walks the stored response rather than a body passed by the caller.
     */
    public List<HashMap<String, String>> getEntryListInNode(String nodePath) throws Exception{
        return getEntryListInNode(responseStr, nodePath);
    }

    public List<HashMap<String, String>> getEntryListInNode(String body, String nodePath) throws Exception{

        if(null == body || null == nodePath){
            return null;
        }

        ObjectMapper mapper = new ObjectMapper();
        // Segments are object field names, so "A/B" reaches root.A.B. A missing segment yields a
        // missing node that has no children, which makes the result an empty list.
        String[] nodes = nodePath.split("/");
        JsonNode node = mapper.readTree(body);
        for(String n : nodes){
            if(null == node){
                return null;
            }

            node = node.path(n);
        }

        return getEntryListInNode(node);
    }

    public List<HashMap<String, String>> getEntryList(int last) throws Exception
    {
        return getEntryList(null ,last);
    }

    /**
     * A null response is ignored by setRedfishResponse, so the previously stored body is reparsed.
     * The result is a subList view of the shared entryMapList, and the next collect clears it.
     */
    public List<HashMap<String, String>> getEntryList(String response, int last) throws Exception
    {
        setRedfishResponse(response);
        collectList();
        reviseIndex(UNDEFINE_INDEX, UNDEFINE_INDEX, last);

        return entryMapList.subList(getLeftIndex(), getRightIndex());
    }

    public List<HashMap<String, String>> getEntryList(int beginIdx, int endIdx) throws Exception
    {
        return getEntryList(null, beginIdx, endIdx);
    }

    /**
     * Both indices are 1-based and inclusive. With 10 entries, beginIdx 2 and endIdx 5 give
     * subList(1,5), which holds entries 2 to 5. A negative endIdx means up to the end, and
     * beginIdx - 1 must not exceed the resolved end or subList throws.
     */
    public List<HashMap<String, String>> getEntryList(String response, int beginIdx, int endIdx) throws Exception
    {
        setRedfishResponse(response);
        collectList();
        reviseIndex(beginIdx, endIdx,  UNDEFINE_INDEX);
        return entryMapList.subList(getLeftIndex(), getRightIndex());
    }

    /**
     * Reparses the stored response to count every top-level array element.
     */
    public int getEntryListCount() throws Exception{
        getEntryList();
        return entryMapList.size();
    }

    public String getRedfishResponse(){
        return responseStr;
    }

    /**
     * This is the only way to reset the stored body, because setRedfishResponse ignores null.
     */
    public void clearRedfishResponse(){
        responseStr = null;
    }

    public String updateEntryValue(String body, String keyPath, String value) throws Exception {
        return updateEntryValue(body, keyPath, (Object) value);
    }

    public String updateEntryValue(String body, String keyPath, Integer value) throws Exception {
        return updateEntryValue(body, keyPath, (Object) value);
    }

    public String updateEntryValue(String body, String keyPath, Boolean value) throws Exception {
        return updateEntryValue(body, keyPath, (Object) value);
    }

    /**
     * Finds the object that holds the last key of keyPath, then removes the key and puts it back
     * with the new value. Because the key is removed first, the field ends up last in the object's
     * field order. The key must exist somewhere in the body, since the parent lookup returns null
     * otherwise.
     */
    public String updateEntryValue(String body, String keyPath, Object value) throws Exception {
        JsonNode rootNode = new ObjectMapper().readTree(body);
        JsonNode parentNode = getTargetNode(rootNode, keyPath);
        String nodeKey = getNodeKey(keyPath);

        ((ObjectNode)parentNode).remove(nodeKey);

        // Only String, Integer and Boolean values are written; any other value, including null,
        // leaves the key removed.
        if(value instanceof String) {
            ((ObjectNode)parentNode).put(nodeKey, (String) value);
        }
        else if(value instanceof Integer){
            ((ObjectNode)parentNode).put(nodeKey, (Integer) value);
        }
        else if(value instanceof Boolean){
            ((ObjectNode)parentNode).put(nodeKey, (Boolean) value);
        }

        return rootNode.toString();
    }

    /**
     * Applies each entry to the same tree in HashMap iteration order, locating every key path
     * independently.
     */
    public String updateEntryValue(String body, HashMap<String, Object> entrySet) throws Exception {
        JsonNode rootNode = new ObjectMapper().readTree(body);
        entrySet.forEach((k, v) -> {
            JsonNode parentNode = getTargetNode(rootNode, k);
            String nodeKey = getNodeKey(k);

            ((ObjectNode)parentNode).remove(nodeKey);

            if(v instanceof String) {
                ((ObjectNode)parentNode).put(nodeKey, (String) v);
            }
            else if(v instanceof Integer){
                ((ObjectNode)parentNode).put(nodeKey, (Integer) v);
            }
            else if(v instanceof Boolean){
                ((ObjectNode)parentNode).put(nodeKey, (Boolean) v);
            }
        });

        return rootNode.toString();
    }

    /**
     * The key must name an existing array; the string is added at its end.
     */
    public String appendEntryArray(String body, String keyPath, String value) throws Exception {
        JsonNode rootNode = new ObjectMapper().readTree(body);
        JsonNode parentNode = getTargetNode(rootNode, keyPath);
        String nodeKey = getNodeKey(keyPath);
        ArrayNode nodes = (ArrayNode)((ObjectNode)parentNode).get(nodeKey);

        nodes.add(value);

        return rootNode.toString();
    }

    /**
     * Compares elements by their text form and changes only the first match, in place. For
     * ["a","b","c"] with old "b" and new "x", the result is ["a","x","c"]; a null newValue removes
     * "b". No match leaves the body unchanged.
     */
    public String replaceEntryArray(String body, String key, String oldValue, String newValue) throws Exception {
        JsonNode rootNode = new ObjectMapper().readTree(body);
        JsonNode parentNode = getTargetNode(rootNode, key);
        String nodeKey = getNodeKey(key);
        ArrayNode nodes = (ArrayNode)((ObjectNode)parentNode).get(nodeKey);
        List<JsonNode> nodeList = new ArrayList();
        List<String> valueList = new ArrayList();
        nodes.iterator().forEachRemaining(nodeList::add);
        nodeList.forEach((n) -> valueList.add(n.asText()));
        int removeIdx = valueList.indexOf(oldValue);

        if(removeIdx >= 0) {
            nodes.remove(removeIdx);
            if(null != newValue){
                nodes.insert(removeIdx, newValue);
            }
        }

        return rootNode.toString();
    }

    public String removeEntryArray(String body, String key, String value) throws Exception {
        return replaceEntryArray(body, key, value, null);
    }

    /**
     * Builds an object with string values from the map and appends it to the array named by the
     * last key.
     */
    public String appendEntryObject(String body, String key, HashMap<String, String> entrySet) throws Exception {
        JsonNode rootNode = new ObjectMapper().readTree(body);
        JsonNode targetNode = getTargetNode(rootNode, key);
        String nodeKey = getNodeKey(key);

        ObjectNode node = JsonNodeFactory.instance.objectNode();
        Set<String> keySet = entrySet.keySet();

        keySet.forEach((k) -> node.put(k, entrySet.get(k)));

        JsonNode arrayNode = targetNode.get(nodeKey);
        ((ArrayNode)arrayNode).add(node);

        return rootNode.toString();
    }

    /**
     * Matches the first array element whose field count equals the map's size and whose every
     * field text equals the map value for that name. {"Name":"a","Id":"1"} matches {Name=a, Id=1},
     * but not {Name=a}. An empty object never matches, because match stays false when there are no
     * fields to check.
     */
    public String replaceEntryObject(String body, String keyPath, HashMap<String, String> oldEntrySet, HashMap<String, String> newEntrySet) throws Exception {
        JsonNode rootNode = new ObjectMapper().readTree(body);
        JsonNode targetNode = getTargetNode(rootNode, keyPath);
        String nodeKey = getNodeKey(keyPath);

        JsonNode arrayNode = targetNode.get(nodeKey);
        int index = 0;

        // The index advances only on a mismatch. A match is replaced or removed at the same index
        // and the loop stops, so only one element changes.
        while (index < arrayNode.size()) {
            JsonNode node = arrayNode.get(index);
            Iterator<Map.Entry<String, JsonNode>> nodeIter = node.fields();
            List<Map.Entry<String, JsonNode>> entrySetList = new ArrayList<>();
            nodeIter.forEachRemaining(entrySetList::add);

            boolean match = false;
            if (entrySetList.size() == oldEntrySet.size()) {
                for (Map.Entry<String, JsonNode> entry : entrySetList) {
                    String k = entry.getKey();
                    String v = entry.getValue().asText();
                    if (!v.equals(oldEntrySet.get(k))) {
                        match = false;
                        break;
                    }

                    match = true;
                }
            }
            else{
                match = false;
            }

            if(!match){
                index++;
            }
            else {
                ((ArrayNode)arrayNode).remove(index);

                if(null != newEntrySet){
                    ObjectNode newNode = JsonNodeFactory.instance.objectNode();
                    Set<String> keySet = newEntrySet.keySet();

                    keySet.forEach((k) -> newNode.put(k, newEntrySet.get(k)));
                    ((ArrayNode)arrayNode).insert(index, newNode);
                }

                break;
            }
        }

        return rootNode.toString();
    }

    public String removeEntryObject(String body, String keyPath, HashMap<String, String> entrySet) throws Exception {
       return replaceEntryObject(body, keyPath, entrySet, null);
    }

    public String getPatchBody(IPMIInterfaceConfig config, String url) throws Exception {
        return getPatchBody(config, url, null, false);
    }

    public String getPatchBody(IPMIInterfaceConfig config, String url, List<String> whiteList) throws Exception {
        return getPatchBody(config, url, whiteList, false);
    }

    /**
     * GETs the resource, PATCHes the same body back to that URL as a real request, and reads the
     * rejected property names from the PATCH reply. Names on the white list are kept in the body.
     * Every remaining rejected name is removed wherever it appears in the GET body. The method
     * returns null when the GET is not 2xx.
     */
    public String getPatchBody(IPMIInterfaceConfig config, String url, List<String> whiteList, boolean ignoreTypeError) throws Exception {

        int result = 0;
        String jsonBody = null;

        BasicAuthClient client = new BasicAuthClient(config);

        result = client.send_https_get(url);//get all property
        if(result >= 200 && 300 > result){
            String get_response = client.getResponseString();

            result = client.send_https_patch(url, get_response);//patch, will get unknown property from @Message.ExtendedInfo
            String patch_response = client.getResponseString();

            // Property-type errors are collected only when ignoreTypeError is false; otherwise
            // those properties stay in the returned body.
            List<String> unknownPropertyList = getInvalidProperty(patch_response, ignoreTypeError);
            if (whiteList != null) {
                for(String item : whiteList){
                    unknownPropertyList.removeIf(p -> p.equals(item));
                }
            }

            jsonBody = getJsonBody(unknownPropertyList, get_response);
        }

        return jsonBody;
    }

    public String getPatchBody(SessionLoginClient client, String url) throws Exception{
        return getPatchBody(client, url, false);
    }

    /**
     * Follows the same GET-then-PATCH probe as the config overload, but has no white list and
     * reuses the caller's session client.
     */
    public String getPatchBody(SessionLoginClient client, String url, boolean ignoreTypeError) throws Exception{

        int result = 0;
        String jsonBody = null;

        result = client.send_https_get(url);//get all property
        if(result >= 200 && 300 > result){
            String get_response = client.getResponseString();

            result = client.send_https_patch(url, get_response);//patch, will get unknown property from @Message.ExtendedInfo
            String patch_response = client.getResponseString();

            List<String> unknownPropertyList = getInvalidProperty(patch_response, ignoreTypeError);

            jsonBody = getJsonBody(unknownPropertyList, get_response);
        }

        return jsonBody;
    }

    /**
     * Turns "YYYY-MM-DDThh:mm:ss+hh:mm" or "...Z" into "YYYY-MM-DD hh:mm:ss". Input without a "T"
     * yields the date followed by " null", because timeString stays null.
     */
    public String convertDatetimeFormat(String datetime) {
        if(null != datetime) {
            String datetimeDelimiter = "T";
            // The character class matches '-', '+', 'Z' or '|'. It is applied only to the part
            // after "T", so the dashes in the date survive.
            String timezoneDelimiter = "[-|+|Z]";
            String dateString = null;
            String timeString = null;

            String[] datetimeArray = datetime.split(datetimeDelimiter);
            if (datetimeArray.length > 0) {
                dateString = datetimeArray[0];
            }

            if (datetimeArray.length > 1) {
                String[] timezoneArray = datetimeArray[1].split(timezoneDelimiter);
               // If the time part is only a delimiter, split returns an empty array and the
               // unsplit text is used.
               timeString = timezoneArray.length > 0 ? timezoneArray[0] : datetimeArray[1];
            }

            return dateString + " " + timeString;
        }
        else{
            return datetime;
        }
    }

    //last -1 : do not used
    public void reviseIndex(int beginIdx, int endIdx, int last)
    {
        // Stores bounds that getEntryList passes to subList. Either last selects the tail of the
        // list, or 1-based beginIdx and endIdx select a range.
        int lIndex = 0;
        int rIndex = 0;
        int entrySize = entryMapList.size();
        if(last < 0){
            // A beginIdx past the list size sets the left index to the size, so the slice is
            // empty. A beginIdx of 0 or below is clamped to 0 on the next line.
            lIndex = beginIdx <= entrySize ? (beginIdx - 1) : entrySize;
            lIndex = lIndex < 0 ? 0 : lIndex;

            // An endIdx of 1-based inclusive equals a 0-based exclusive bound; values past the
            // size are cut to the size.
            rIndex = endIdx <= entrySize ? endIdx : entrySize;
            rIndex = rIndex < 0 ? entrySize : rIndex;
        }
        else{
            // With 10 entries and last 3, the bounds are 7 to 10; a last larger than the size
            // keeps the whole list.
            lIndex = entrySize < last ? 0 : entrySize - last;
            rIndex = entrySize;
        }

        leftIndex = lIndex;
        rightIndex = rIndex;
    }

    public int getLeftIndex()
    {
        return leftIndex;
    }

    public int getRightIndex()
    {
        return rightIndex;
    }

    /**
     * Takes effect on the next flattening of array values in getJsonStringValue.
     */
    public void setEnumMajorSymbol(String symbol)
    {
        enumSplitMajorSymbol = symbol;
    }

    public void setEnumMinorSymbol(String symbol)
    {
        enumSplitMinorSymbol = symbol;
    }

    /**
     * Parses the stored body and refills the shared entryMap, returning the field itself rather
     * than a copy.
     */
    private HashMap<String, String> collect() throws Exception{
       if(responseStr != null && !responseStr.isEmpty()){
           ObjectMapper mapper = new ObjectMapper();
           JsonNode rootNode = mapper.readTree(responseStr);
           entryMap.clear();
           entryMap.putAll(collectEntry(rootNode));

           return entryMap;
       }
       else{
           throw new Exception("Response buffer cannot be empty." );
       }
    }

    private HashMap<String, String> collect(JsonNode rootNode) throws Exception{
        entryMap.clear();
        entryMap.putAll(collectEntry(rootNode));

        return entryMap;
    }

    /**
     * Parses the stored body and refills the shared entryMapList, throwing when the body is null
     * or empty.
     */
    private List<HashMap<String, String>> collectList() throws Exception{

        if(responseStr != null && !responseStr.isEmpty()){
           ObjectMapper mapper = new ObjectMapper();
           JsonNode rootNode = mapper.readTree(responseStr);
           entryMapList.clear();
           entryMapList.addAll(collectEntryList(rootNode));

           return entryMapList;
        }
        else{
           throw new Exception("Response buffer cannot be empty." );
        }
    }

    private List<HashMap<String, String>> collectList(JsonNode rootNode) throws Exception{
        entryMapList.clear();
        entryMapList.addAll(collectEntryList(rootNode));
        return entryMapList;
    }

    /**
     * Starts with a null key path, so top-level fields keep their bare names.
     */
    private HashMap<String, String> collectEntry(JsonNode rootNode) throws Exception
    {
        HashMap<String, String> entryMap = new HashMap<String, String>();
        entryMap = collectJsonNode(entryMap, rootNode, null);
        return entryMap;
    }

    /**
     * Looks only at the direct children of the root, which are field values for an object or
     * elements for an array. For {"Members":[{"Id":"1"}],"Name":"n"}, the result is one map
     * {Id=1}, and "Name" is skipped because it is not an array. A root that is itself an array of
     * objects yields an empty list.
     */
    private List<HashMap<String, String>> collectEntryList(JsonNode rootNode) throws Exception
    {
        List<HashMap<String, String>> entryList = new ArrayList<HashMap<String, String>>();
        Iterator<JsonNode> nodeIterator = rootNode.iterator();
        while(nodeIterator.hasNext()){
            JsonNode currentNode = nodeIterator.next();
            if(currentNode.isArray()){
                Iterator<JsonNode> currentNodeIterator = currentNode.iterator();
                while ( currentNodeIterator.hasNext() ){
                    HashMap<String, String> entryMap = new HashMap<String, String>();
                    entryMap = collectJsonNode(entryMap, currentNodeIterator.next(), null);
                    entryList.add(entryMap);
                }
            }
        }
        return entryList;
    }

    /**
     * Recurses into nested objects and stores arrays and scalars as strings.
     * {"Status":{"State":"Enabled"}} gives "Status/State" -> "Enabled". A JSON null gives a null
     * value, and a repeated path overwrites the earlier entry.
     */
    private HashMap<String, String> collectJsonNode(HashMap<String, String> collection, JsonNode currentNode, String keyPath)
    {
        Iterator<Map.Entry<String, JsonNode>> fields = currentNode.fields();
        Map.Entry<String, JsonNode> jsonField;

        while(fields.hasNext()){
            jsonField = fields.next();

            if(jsonField.getValue().isContainerNode() && !jsonField.getValue().isArray() ){
                collection = collectJsonNode(collection, jsonField.getValue(), updateKeyPath(keyPath, jsonField.getKey()));
            }
            else{
                collection.put(updateKeyPath(keyPath, jsonField.getKey()), getJsonStringValue(jsonField.getValue()));
            }
        }

        return collection;
    }

    private void setRedfishResponse(String resp){
        if (null != resp) {
            responseStr = resp;
        }
    }

    /**
     * Text, booleans and numbers become their text. Other values, such as JSON null, return null.
     * Arrays are joined: objects [{x:a,y:b},{x:c,y:d}] give "a\b\c\d" with no major symbol, and
     * "a\b|c\d" with a major symbol "|". Within each object, the first field after a major symbol
     * is appended without a minor symbol.
     */
    private String getJsonStringValue(JsonNode node)
    {
        String value = null;
        JsonNode curNode;
        boolean isFirstSubItem;
        if (node.isTextual() ) {
            value = node.textValue();
        }
        else if(node.isBoolean()){
            value = String.valueOf(node.asBoolean());
        }
        else if(node.isInt()){
            value = String.valueOf(node.asInt());
        }
        else if(node.isNumber()){
            value = node.asText();
        }
        else if (node.isArray() ) {
            Iterator ite = node.iterator();

            while (ite.hasNext()) {
                curNode = (JsonNode)ite.next();
                if(curNode.isObject()){
                    isFirstSubItem = true;
                    Iterator<Map.Entry<String, JsonNode>> fields = curNode.fields();
                    while(fields.hasNext()){
                        Map.Entry<String, JsonNode> jsonField = fields.next();

                        if(null == value){
                            value = jsonField.getValue().textValue();
                        }
                        else if(enumSplitMajorSymbol != null && isFirstSubItem){
                            value += jsonField.getValue().textValue();
                        }
                        else{
                            value += enumSplitMinorSymbol + jsonField.getValue().textValue();
                        }

                        isFirstSubItem = false;
                    }
                }
                else if (curNode.isTextual()) {
                    if(null == value){
                        value = curNode.textValue();
                    }
                    else{
                        value += enumSplitMinorSymbol + curNode.textValue();
                    }
                }

                // Added after every element except the last, including elements that contributed
                // no text.
                if(enumSplitMajorSymbol != null && ite.hasNext()){
                    value += enumSplitMajorSymbol;
                }
            }
        }

        return value;
    }

    private String updateKeyPath(String path, String currentKey)
    {
        return path == null ? currentKey : (path + "/" + currentKey);
    }

    private List<String> getInvalidProperty(String patchResponse, boolean ignoreTypeError) throws Exception {
        ObjectMapper mapper = new ObjectMapper();
        JsonNode rootNode = mapper.readTree(patchResponse);
        JsonNode extendedInfoNode = rootNode.findPath("@Message.ExtendedInfo");
        List<String> invalidPropertyList = new ArrayList<>();

        if( extendedInfoNode.isArray() ){

            for (int index = 0 ; index < extendedInfoNode.size() ; ++ index) {
                JsonNode element = (JsonNode) extendedInfoNode.get(index);
                JsonNode messageIdProp = element.findValue("MessageId");
                String messageIdPropText = messageIdProp.asText();
                if (messageIdPropText.contains("PropertyUnknown") ||
                        messageIdPropText.contains("PropertyNotWritable") ||
                        messageIdPropText.contains("PortInUse") ||
                        messageIdPropText.contains("IllegalDomainName") ||
                        (!ignoreTypeError &&  messageIdPropText.contains("PropertyValueTypeError"))) {
                    JsonNode messageArgsNode = element.path("MessageArgs");

                    if( messageArgsNode.isArray() ){
                        for( JsonNode node : messageArgsNode) {
                            if (node != null) {
                                invalidPropertyList.add(node.asText());
                            }
                        }
                    }
                    else if (messageArgsNode.isTextual()) {
                        // A single textual MessageArgs is treated as one property name.
                        String unknownProp = messageArgsNode.asText(); // assume only one arguement in MessageArgs
                        invalidPropertyList.add(unknownProp);
                    }
                }
            }
        }

        return invalidPropertyList;
    }

    /**
     * Removes each listed name wherever it occurs in the tree, then serializes the edited tree.
     */
    private String getJsonBody(List<String> unknownPropList, String response) throws Exception {

        ObjectMapper mapper = new ObjectMapper();
        JsonNode rootNode = mapper.readTree(response);

        for(String unknownPropKey : unknownPropList){
            removeNode(rootNode, unknownPropKey);
        }

        return rootNode.toString();
    }

    /**
     * Walks the tree depth first. In each object it removes the first field named removeKey and
     * then stops scanning that object, so fields after it in that object are not visited. Stopping
     * right after remove avoids calling next on an iterator whose map has just changed.
     */
    private void removeNode(JsonNode jsonNode, String removeKey) {
        if(jsonNode.isObject()) {
            ObjectNode objectNode = (ObjectNode) jsonNode;
            Iterator<Map.Entry<String, JsonNode>> iter = objectNode.fields(); // objectNode fields
            Map.Entry<String, JsonNode> entry;
            while (iter.hasNext()) {
                entry = iter.next();

                if (removeKey.equals(entry.getKey())) {
                    ((ObjectNode) jsonNode).remove(removeKey);
                    break;
                }

                removeNode((JsonNode) entry.getValue(), removeKey);
            }
        }
        else if(jsonNode.isArray()){
            ArrayNode arrayNode = (ArrayNode) jsonNode;
            for(int i = 0; i < arrayNode.size(); ++i) {
                removeNode(arrayNode.get(i), removeKey);
            }
        }
        else if(jsonNode.isValueNode()) {

        }
    }

    /*
     * return the parent node of keyPath
     * */
    private JsonNode getTargetNode(JsonNode rootNode, String keyPath) {
        JsonNode targetNode = rootNode;
        String targetKey = keyPath;

        // Each leading segment is found with findPath, which searches the whole subtree depth
        // first rather than only direct children. findParent then returns the object holding the
        // last key, and a segment that is not found yields a null parent.
        if (keyPath.contains("/")) {
            String[] keys = keyPath.split("/");
            for (int index = 0; index < keys.length - 1; ++index) {
                targetNode = targetNode.findPath(keys[index]);
            }

            targetKey = keys[keys.length - 1];
        }

        return targetNode.findParent(targetKey);
    }

    /**
     * "A/B/C" gives "C"; a path without "/" is returned whole.
     */
    private String getNodeKey(String keyPath) {
        String[] keys = keyPath.split("/");
        return keys[keys.length - 1];
    }
}
