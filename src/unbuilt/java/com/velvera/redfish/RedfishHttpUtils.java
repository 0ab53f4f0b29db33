/*
 * Sends Redfish GET and PATCH requests through an auth client and works on the JSON they carry.
 * Each send stores the response text in this instance. The entry getters then parse that text into
 * flat maps whose keys are slash-joined field paths, and place them in shared buffers that every
 * later parse overwrites. The edit methods share no state: each parses a body string, finds a
 * field by a slash-separated key path, changes it and returns the body as text again. getPatchBody
 * chains a GET, a PATCH of the unchanged body and a scan of the error messages to build a body
 * without the properties the service refuses.
 */
package com.velvera.redfish;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.velvera.ipmi.IPMIInterfaceConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;
import java.util.Set;
import java.util.regex.Pattern;

public class RedfishHttpUtils {
  /**
   * Placeholder passed to reviseIndex for begin and end when the range is chosen by a trailing
   * count instead.
   */
  public static final int UNDEFINE_INDEX = -1;

  /**
   * Helper method : format IP, add [] for IPv6
   */
  public static String getUrlIP(String ip) {
      // A null address comes back as null.
      if (null == ip) {
          return ip;
      }
      else if(!ip.contains(".") 
          && isIPv6(ip)) {
          return "[" + ip + "]";
      }
      
      return ip;
  }

  /**
   * Helper method : detect if IP string is IPv6 format
   */
  public static boolean isIPv6(String ip) {
      // One group of one to four hex digits, in either letter case.
      String chunkIPv6 = "[0-9a-fA-F]{1,4}";

      // Full form: exactly eight groups joined by seven colons, with no "::".
      Pattern IPV6_STD_REGEX = Pattern.compile("^(?:" + chunkIPv6 + ":){7}" + chunkIPv6 + "$");

      // Compressed form: optional colon-joined groups, then "::", then optional colon-joined
      // groups, so "fe80::1", "::1" and "::" all match.
      Pattern IPV6_COMPRESS_REGEX = Pattern.compile(new StringBuilder().append("^((?:")
          .append(chunkIPv6).append("(:").append(chunkIPv6).append(")*)?)").append("::((?:")
          .append("([0-9a-fA-F]{1,4}:)*").append(chunkIPv6).append(")?)$").toString());

      // Border form: "::" followed by six groups, or six groups followed by "::".
      Pattern IPV6_COMPRESS_REGEX_BORDER =
          Pattern.compile(new StringBuilder().append("^(::(?:").append(chunkIPv6).append(")(?::")
              .append("[0-9a-fA-F]{1,4}").append("){5})|((?:").append(chunkIPv6).append(")(?::")
              .append("[0-9a-fA-F]{1,4}").append("){5}::)$").toString());

      // The string counts as IPv6 when the whole of it matches any of the three patterns. The
      // patterns are compiled again on every call.
      if (!IPV6_STD_REGEX.matcher(ip).matches() && !IPV6_COMPRESS_REGEX.matcher(ip).matches()
          && !IPV6_COMPRESS_REGEX_BORDER.matcher(ip).matches()) {

          return false;
      }

      return true;
  }

  /**
   * Last non-null response body; setRedfishResponse keeps the earlier one when handed null, which
   * is how the overloads taking a null response reparse it.
   */
  private String responseStr;
  /**
   * Reused result map: collect clears, refills and returns this same instance, so a map returned
   * earlier changes on the next getEntry call.
   */
  private HashMap<String, String> entryMap = new HashMap<>();
  /**
   * Reused result list; the range variants of getEntryList return subList views of it, and these
   * are tied to its contents.
   */
  private List<HashMap<String, String>> entryMapList = new ArrayList<>();

  /**
   * Range bounds set by reviseIndex: 0-based, left inclusive, right exclusive.
   */
  private int leftIndex;
  private int rightIndex;

  /**
   * A new BasicAuthClient is built on each call; the client's result code is returned, and its
   * response text is kept for the entry getters.
   */
  public int sendRedfishGet(IPMIInterfaceConfig config, String url)
      throws Exception {


    BasicAuthClient client = new BasicAuthClient(config);

    int result = client.send_https_get(url);
    setRedfishResponse(client.getResponseString());
    return result;
  }
  
  /**
   * reserve is never read; it only selects this overload, which uses BasicAuthForAndroid instead.
   */
  public int sendRedfishGet(IPMIInterfaceConfig config, String url, String reserve)
      throws Exception {


    BasicAuthForAndroid client = new BasicAuthForAndroid(config);

    int result = client.send_https_get(url);
    setRedfishResponse(client.getResponseString());
    return result;
  }

  /**
   * Dispatches on the concrete type because send_https_get and getResponseString are called on the
   * subclasses. Any other AuthClient gets 405 without a request being sent.
   */
  public int sendRedfishGet(AuthClient client, String url) throws Exception {

    if (client instanceof BasicAuthClient) {
      int result = ((BasicAuthClient) client).send_https_get(url);
      setRedfishResponse(((BasicAuthClient) client).getResponseString());
      return result;
    } else if (client instanceof SessionLoginClient) {
      int result = ((SessionLoginClient) client).send_https_get(url);
      setRedfishResponse(((SessionLoginClient) client).getResponseString());
      return result;
    }

    // unsupported client type
    return 405;
  }

  /**
   * Same as the config-based GET but sends patchBody as a PATCH.
   */
  public int sendRedfishPatch(IPMIInterfaceConfig config, String url, String patchBody)
      throws Exception {

    BasicAuthClient client = new BasicAuthClient(config);

    int result = client.send_https_patch(url, patchBody);
    setRedfishResponse(client.getResponseString());
    return result;
  }

  /**
   * Same dispatch as sendRedfishGet(AuthClient, String); unsupported types get 405 and nothing is
   * sent.
   */
  public int sendRedfishPatch(AuthClient client, String url, String patchBody) throws Exception {

    if (client instanceof BasicAuthClient) {
      int result = ((BasicAuthClient) client).send_https_patch(url, patchBody);
      setRedfishResponse(((BasicAuthClient) client).getResponseString());
      return result;
    } else if (client instanceof SessionLoginClient) {
      int result = ((SessionLoginClient) client).send_https_patch(url, patchBody);
      setRedfishResponse(((SessionLoginClient) client).getResponseString());
      return result;
    }

    // unsupported client type
    return 405;
  }

  /**
   * Parses the stored response and throws if nothing, or only empty text, has been stored.
   */
  public HashMap<String, String> getEntry() throws Exception {
    return collect();
  }

  /**
   * Flattens a tree the caller already parsed, leaving the stored response unused.
   */
  public HashMap<String, String> getEntry(JsonNode rootNode) throws Exception {
    return collect(rootNode);
  }

  /**
   * One map for each element of every array that sits directly under the root of the stored
   * response.
   */
  public List<HashMap<String, String>> getEntryList() throws Exception {
    return collectList();
  }

  public List<HashMap<String, String>> getEntryListInNode(JsonNode rootNode) throws Exception {
    return collectList(rootNode);
  }

  public List<HashMap<String, String>> getEntryList(int last) throws Exception {
    return getEntryList(null, last);
  }

  /**
   * A null response reuses the stored one. With 10 entries and last=3 the view is subList(7, 10);
   * a last larger than the count returns all entries.
   */
  public List<HashMap<String, String>> getEntryList(String response, int last) throws Exception {

    setRedfishResponse(response);
    collectList();

    reviseIndex(UNDEFINE_INDEX, UNDEFINE_INDEX, last);

    return entryMapList.subList(getLeftIndex(), getRightIndex());
  }

  public List<HashMap<String, String>> getEntryList(int beginIdx, int endIdx) throws Exception {
    return getEntryList(null, beginIdx, endIdx);
  }

  /**
   * beginIdx counts from 1 and endIdx is inclusive. With 10 entries, begin 3 and end 5 give
   * subList(2, 5), the third to fifth entries. A negative endIdx means through the end. If the
   * clamped begin passes the end, subList throws IllegalArgumentException.
   */
  public List<HashMap<String, String>> getEntryList(String response, int beginIdx, int endIdx)
      throws Exception {

    setRedfishResponse(response);
    collectList();

    // A negative last selects begin/end mode in reviseIndex.
    reviseIndex(beginIdx, endIdx, -1);

    return entryMapList.subList(getLeftIndex(), getRightIndex());
  }

  /**
   * Reparses the stored response on each call, so the count always matches the latest stored text.
   */
  public int getEntryListCount() throws Exception {
    getEntryList();

    return entryMapList.size();
  }

  public String getRedfishResponse() {
    return responseStr;
  }

  // update redfish entry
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
   * keyPath names ancestors and then the field, as resolved by getTargetNode. If no object holds
   * that field, findParent yields null and the cast throws.
   */
  public String updateEntryValue(String body, String keyPath, Object value) throws Exception {

    JsonNode rootNode = new ObjectMapper().readTree(body);

    JsonNode parentNode = getTargetNode(rootNode, keyPath);

    String nodeKey = getNodeKey(keyPath);

    ((ObjectNode) parentNode).remove(nodeKey);

    // Only String, Integer and Boolean are written; for any other value, null included, the field
    // stays removed.
    if (value instanceof String) {
      ((ObjectNode) parentNode).put(nodeKey, (String) value);
    } else if (value instanceof Integer) {
      ((ObjectNode) parentNode).put(nodeKey, (Integer) value);
    } else if (value instanceof Boolean) {
      ((ObjectNode) parentNode).put(nodeKey, (Boolean) value);
    }

    return rootNode.toString();
  }

  /**
   * Every path is resolved against the same root, in the HashMap's unordered iteration. When two
   * paths reach the same field, the last one applied wins.
   */
  public String updateEntryValue(String body, HashMap<String, Object> entrySet) throws Exception {

    JsonNode rootNode = new ObjectMapper().readTree(body);

    entrySet.forEach((k, v) -> {

      JsonNode parentNode = getTargetNode(rootNode, k);

      String nodeKey = getNodeKey(k);

      ((ObjectNode) parentNode).remove(nodeKey);

      if (v instanceof String) {
        ((ObjectNode) parentNode).put(nodeKey, (String) v);
      } else if (v instanceof Integer) {
        ((ObjectNode) parentNode).put(nodeKey, (Integer) v);
      } else if (v instanceof Boolean) {
        ((ObjectNode) parentNode).put(nodeKey, (Boolean) v);
      }
    });

    return rootNode.toString();
  }

  /**
   * The field must already hold an array, or the cast throws; the value is added at its end as a
   * text element.
   */
  public String appendEntryArray(String body, String keyPath, String value) throws Exception {

    JsonNode rootNode = new ObjectMapper().readTree(body);

    JsonNode parentNode = getTargetNode(rootNode, keyPath);

    String nodeKey = getNodeKey(keyPath);

    ArrayNode nodes = (ArrayNode) ((ObjectNode) parentNode).get(nodeKey);

    nodes.add(value);

    return rootNode.toString();
  }

  /**
   * Example: for ["a","b","c"] with oldValue "b" and newValue "x", index 1 is removed and "x" is
   * inserted there, giving ["a","x","c"].
   */
  public String replaceEntryArray(String body, String key, String oldValue, String newValue)
      throws Exception {

    JsonNode rootNode = new ObjectMapper().readTree(body);

    JsonNode parentNode = getTargetNode(rootNode, key);

    String nodeKey = getNodeKey(key);

    ArrayNode nodes = (ArrayNode) ((ObjectNode) parentNode).get(nodeKey);

    // copy origin array
    List<JsonNode> nodeList = new ArrayList<>();
    List<String> valueList = new ArrayList<>();
    nodes.iterator().forEachRemaining(nodeList::add);
    nodeList.forEach(n -> valueList.add(n.asText()));

    // Compares text forms, so the number 5 matches "5". Only the first match is changed, and if
    // nothing matches the body comes back unchanged apart from reformatting.
    int removeIdx = valueList.indexOf(oldValue);

    if (removeIdx >= 0) {

      // remove
      nodes.remove(removeIdx);

      // replace
      if (null != newValue) {
        // Inserting at the removed index keeps the element's position in the array.
        nodes.insert(removeIdx, newValue);
      }
    }

    return rootNode.toString();
  }

  public String removeEntryArray(String body, String key, String value) throws Exception {
    // A null newValue makes the replace drop the element without inserting anything.
    return replaceEntryArray(body, key, value, null);
  }

  /**
   * Every value in entrySet becomes a string field of the new object, which is added at the end of
   * the array held by the named field.
   */
  public String appendEntryObject(String body, String key, HashMap<String, String> entrySet)
      throws Exception {

    JsonNode rootNode = new ObjectMapper().readTree(body);

    JsonNode targetNode = getTargetNode(rootNode, key);

    String nodeKey = getNodeKey(key);

    ObjectNode node = JsonNodeFactory.instance.objectNode();

    Set<String> keySet = entrySet.keySet();
    keySet.forEach(k -> node.put(k, entrySet.get(k)));

    JsonNode arrayNode = targetNode.get(nodeKey);

    ((ArrayNode) arrayNode).add(node);

    return rootNode.toString();

  }

  // replace the first node which matches the old entry set
  public String replaceEntryObject(String body, String keyPath, HashMap<String, String> oldEntrySet,
      HashMap<String, String> newEntrySet) throws Exception {

    JsonNode rootNode = new ObjectMapper().readTree(body);

    JsonNode targetNode = getTargetNode(rootNode, keyPath);

    String nodeKey = getNodeKey(keyPath);

    JsonNode arrayNode = targetNode.get(nodeKey);

    int index = 0;

    while (index < arrayNode.size()) {

      JsonNode node = arrayNode.get(index);

      Iterator<Entry<String, JsonNode>> nodeIter = node.fields();

      List<Entry<String, JsonNode>> entrySetList = new ArrayList<>();

      nodeIter.forEachRemaining(entrySetList::add);

      // Starts false, so an empty object never matches, not even an empty oldEntrySet, because the
      // loop below does not run.
      boolean match = false;

      // node matches when all of its fields equal the old entry set
      if (entrySetList.size() == oldEntrySet.size()) {

        for (Entry<String, JsonNode> entry : entrySetList) {

          String k = entry.getKey();
          // Non-text values are compared by their text form. A field missing from oldEntrySet
          // gives null, which never equals v.
          String v = entry.getValue().asText();

          if (!v.equals(oldEntrySet.get(k))) {
            match = false;
            break;
          } else {
            match = true;
          }
        }

      } else {
        match = false;
      }

      // The match is replaced in place, or just dropped when newEntrySet is null; the loop then
      // stops, so later identical objects are kept.
      if (match) {
        ((ArrayNode) arrayNode).remove(index);

        if (null != newEntrySet) {

          ObjectNode newNode = JsonNodeFactory.instance.objectNode();

          Set<String> keySet = newEntrySet.keySet();

          keySet.forEach(k -> newNode.put(k, newEntrySet.get(k)));

          ((ArrayNode) arrayNode).insert(index, newNode);
        }
        break;
      } else {
        // The index moves on only when there is no match, because the array shifts after a
        // removal.
        index++;
      }

    }

    return rootNode.toString();
  }

  public String removeEntryObject(String body, String keyPath, HashMap<String, String> entrySet)
      throws Exception {
    return replaceEntryObject(body, keyPath, entrySet, null);
  }

  /**
   * Computes the bounds from the current size of entryMapList, so collectList must run first.
   */
  public void reviseIndex(int beginIdx, int endIdx, int last) {
    int lIndex = 0;
    int rIndex = 0;
    int entrySize = entryMapList.size();

    if (last < 0) {
      // beginIdx is treated as 1-based, so beginIdx=1 starts at entry 0; beginIdx past the
      // size yields an empty range, and 0 or negative values clamp to 0.
      lIndex = (beginIdx <= entrySize) ? beginIdx - 1 : entrySize;
      lIndex = (lIndex < 0) ? 0 : lIndex;

      // endIdx acts as a 1-based inclusive end, or a 0-based exclusive one; values above the size
      // are clamped to the size.
      rIndex = (endIdx <= entrySize) ? endIdx : entrySize;
      rIndex = (rIndex < 0) ? entrySize : rIndex;
    } else {
      // Keeps the trailing last entries: with a size of 10 and last=4, the bounds are 6 and 10;
      // with a size of 2 and last=4, they are 0 and 2.
      lIndex = (entrySize < last) ? 0 : entrySize - last;
      rIndex = entrySize;
    }

    leftIndex = lIndex;
    rightIndex = rIndex;
  }

  public int getLeftIndex() {
    return leftIndex;
  }

  public int getRightIndex() {
    return rightIndex;
  }

  public String getPatchBody(IPMIInterfaceConfig config, String url) throws Exception {
    return getPatchBody(config, url, false);
  }

  /**
   * Sends a real PATCH holding the values just read, then uses only the messages in the PATCH
   * response; its status code is not checked. Returns null when the GET status is outside 200–299.
   */
  public String getPatchBody(IPMIInterfaceConfig config, String url, boolean ignoreTypeError)
      throws Exception {
    int result = 0;
    String jsonBody = null;

    BasicAuthClient client = new BasicAuthClient(config);

    result = client.send_https_get(url);

    if (result >= 200 && 300 > result) {

      String get_response = client.getResponseString();

      result = client.send_https_patch(url, get_response);

      String patch_response = client.getResponseString();

      // When ignoreTypeError is true, properties reported only with PropertyValueTypeError stay in
      // the body.
      List<String> unknownPropertyList = getUnknownProperty(patch_response, ignoreTypeError);
      jsonBody = getJsonBody(unknownPropertyList, get_response);
    }

    return jsonBody;
  }

  public String getPatchBody(SessionLoginClient client, String url) throws Exception {
    return getPatchBody(client, url, false);
  }

  /**
   * Same flow as the config-based overload, but it reuses the caller's session client for both
   * requests.
   */
  public String getPatchBody(SessionLoginClient client, String url, boolean ignoreTypeError)
      throws Exception {
    int result = 0;
    String jsonBody = null;

    result = client.send_https_get(url);

    if (result >= 200 && 300 > result) {

      String get_response = client.getResponseString();

      result = client.send_https_patch(url, get_response);

      String patch_response = client.getResponseString();

      List<String> unknownPropertyList = getUnknownProperty(patch_response, ignoreTypeError);
      jsonBody = getJsonBody(unknownPropertyList, get_response);
    }

    return jsonBody;
  }

  /**
   * Parses responseStr afresh on every call.
   */
  private HashMap<String, String> collect() throws Exception {

    if (responseStr == null || responseStr.isEmpty()) {
      throw new Exception("Response buffer cannot be empty.");
    }

    ObjectMapper mapper = new ObjectMapper();

    JsonNode rootNode = mapper.readTree(responseStr);

    entryMap.clear();
    entryMap.putAll(collectEntry(rootNode));

    return entryMap;
  }


  private HashMap<String, String> collect(JsonNode rootNode) throws Exception {

    entryMap.clear();
    entryMap.putAll(collectEntry(rootNode));

    return entryMap;
  }

  /**
   * Refills the shared list in place, so subList views and the earlier return values follow the
   * new contents.
   */
  private List<HashMap<String, String>> collectList() throws Exception {

    if (responseStr == null || responseStr.isEmpty()) {
      throw new Exception("Response buffer cannot be empty.");
    }

    ObjectMapper mapper = new ObjectMapper();

    JsonNode rootNode = mapper.readTree(responseStr);

    entryMapList.clear();
    entryMapList.addAll(collectEntryList(rootNode));

    return entryMapList;
  }

  private List<HashMap<String, String>> collectList(JsonNode rootNode) throws Exception {

    entryMapList.clear();
    entryMapList.addAll(collectEntryList(rootNode));

    return entryMapList;
  }


  private HashMap<String, String> collectEntry(JsonNode rootNode) throws Exception {

    // A local map that shadows the field, so each call builds its own result.
    HashMap<String, String> entryMap = new HashMap<String, String>();

    entryMap = collectJsonNode(entryMap, rootNode, null);

    return entryMap;
  }

  /**
   * {"Members":[{"Id":"1"},{"Id":"2"}]} yields two maps, [{Id=1}, {Id=2}].
   */
  private List<HashMap<String, String>> collectEntryList(JsonNode rootNode) throws Exception {

    List<HashMap<String, String>> entryList = new ArrayList<>();

    for (JsonNode currentNode : rootNode) {
      // Non-array children of the root are skipped; array items that are not objects have no
      // fields and add empty maps.
      if (currentNode.isArray()) {
        for (JsonNode item : currentNode) {
          HashMap<String, String> entryMap = new HashMap<String, String>();
          entryMap = collectJsonNode(entryMap, item, null);
          entryList.add(entryMap);
        }
      }
    }

    return entryList;
  }

  /**
   * {"Status":{"Health":"OK"}} becomes "Status/Health" mapped to "OK"; keyPath is null at the top
   * level.
   */
  private HashMap<String, String> collectJsonNode(HashMap<String, String> collection,
      JsonNode currentNode, String keyPath) {

    Iterator<Entry<String, JsonNode>> fields = currentNode.fields();

    while (fields.hasNext()) {

      Entry<String, JsonNode> jsonField = fields.next();

      // Nested objects are recursed into; arrays and scalars are stored as one joined string
      // instead.
      if (jsonField.getValue().isContainerNode() && !jsonField.getValue().isArray()) {

        collection = collectJsonNode(collection, jsonField.getValue(),
            updateKeyPath(keyPath, jsonField.getKey()));

      } else {


        collection.put(updateKeyPath(keyPath, jsonField.getKey()),
            getJsonStringValue(jsonField.getValue()));
      }

    }

    return collection;
  }

  /**
   * Null is ignored, so the previous response stays available.
   */
  private void setRedfishResponse(String resp) {
    if (null != resp) {
      responseStr = resp;
    }
  }

  /**
   * Arrays are joined with a single backslash: ["a","b"] gives "a\b". For objects inside an array,
   * each field's text is added. Null JSON values, empty arrays and nested arrays give null.
   */
  private String getJsonStringValue(JsonNode node) {

    String value = null;

    if (node.isTextual()) {
      value = node.textValue();
    } else if (node.isBoolean()) {
      value = String.valueOf(node.asBoolean());
    } else if (node.isInt()) {
      value = String.valueOf(node.asInt());
    } else if (node.isNumber()) {
      value = node.asText();
    } else if (node.isArray()) {

      Iterator<JsonNode> ite = node.iterator();

      while (ite.hasNext()) {

        JsonNode curNode = ite.next();

        if (curNode.isObject()) {

          Iterator<Entry<String, JsonNode>> fields = curNode.fields();

          while (fields.hasNext()) {
            Entry<String, JsonNode> jsonField = fields.next();

            if (null == value) {
              value = jsonField.getValue().textValue();
            } else {
              // The Java literal "\\" is one backslash character.
              value += "\\" + jsonField.getValue().textValue();
            }
          }

        } else if (curNode.isTextual()) {

          if (null == value) {
            value = curNode.textValue();
          } else {
            value += "\\" + curNode.textValue();
          }
        }
      }

    }

    return value;
  }

  private String updateKeyPath(String path, String currentKey) {
    // Joins with "/", e.g. "Status" and "Health" become "Status/Health".
    return (path == null) ? currentKey : path + "/" + currentKey;
  }

  private List<String> getUnknownProperty(String patchResponse, boolean ignoreTypeError)
      throws Exception {

    ObjectMapper mapper = new ObjectMapper();

    JsonNode rootNode = mapper.readTree(patchResponse);

    // find @Message.ExtendedInfo node
    JsonNode extendedInfoNode = rootNode.findPath("@Message.ExtendedInfo");

    List<String> unknownPropList = new ArrayList<>();

    if (extendedInfoNode.isArray()) {

      for (int i = 0; i < extendedInfoNode.size(); i++) {

        JsonNode e = extendedInfoNode.get(i);

        // check MessageId
        JsonNode messageIdProp = e.findValue("MessageId");
        String messageIdPropText = messageIdProp.asText();

        // Substring matches, so any MessageId containing one of these names counts, whatever text
        // surrounds it.
        if (messageIdPropText.contains("PropertyUnknown")
            || messageIdPropText.contains("PropertyNotWritable") ||
            (!ignoreTypeError && messageIdPropText.contains("PropertyValueTypeError"))) {

          // if MessageId matched, then get unknown prop name from MessageArgs
          JsonNode messageArgsNode = e.path("MessageArgs");

          // MessageArgs may be an array, where each argument is taken, or a single string.
          if (messageArgsNode.isArray()) {
            for (JsonNode arg : messageArgsNode) {
              if (arg != null) {
                unknownPropList.add(arg.asText());
              }
            }
          } else if (messageArgsNode.isTextual()) {
            String unknownProp = messageArgsNode.asText();
            unknownPropList.add(unknownProp);
          }

        }

      }
    }

    return unknownPropList;
  }

  /**
   * Removes each reported property name from the GET body wherever removeNode finds it, then
   * serializes what remains.
   */
  private String getJsonBody(List<String> unknownPropList, String response) throws Exception {


    ObjectMapper mapper = new ObjectMapper();

    JsonNode rootNode = mapper.readTree(response);

    for (String unknownPropKey : unknownPropList) {
      removeNode(rootNode, unknownPropKey);
    }

    return rootNode.toString();
  }

  /**
   * Example: removing "X" from {"A":{"X":1},"X":2,"B":{"X":3}} drops A's X and the top X, but
   * keeps B's X.
   */
  private void removeNode(JsonNode jsonNode, String removeKey) {

    if (jsonNode.isObject()) {

      ObjectNode objectNode = (ObjectNode) jsonNode;

      Iterator<Entry<String, JsonNode>> iter = objectNode.fields();

      while (iter.hasNext()) {

        Entry<String, JsonNode> entry = iter.next();

        // Returns right after the removal, so the field iterator is never advanced past a change.
        // Fields after the match in that object are not searched.
        if (removeKey.equals(entry.getKey())) {

          ((ObjectNode) jsonNode).remove(removeKey);
          return;
        }

        removeNode(entry.getValue(), removeKey);
      }

      return;

    } else if (jsonNode.isArray()) {

      ArrayNode arrayNode = (ArrayNode) jsonNode;

      // Every array element is searched, so the key can be removed from several elements.
      for (int i = 0; i < arrayNode.size(); i++) {
        removeNode(arrayNode.get(i), removeKey);
      }

    } else if (jsonNode.isValueNode()) {
      return;
    }
  }

  /**
   * "Oem/Vendor/Name" runs findPath("Oem") from the root, then findPath("Vendor") inside it, then
   * findParent("Name"). findPath searches descendants depth-first, so each segment may sit at any
   * depth below the one before it.
   */
  private JsonNode getTargetNode(JsonNode rootNode, String keyPath) {

    JsonNode targetNode = rootNode;
    String targetKey = keyPath;

    if (keyPath.contains("/")) {
      String[] keys = keyPath.split("/");

      for (int index = 0; index < (keys.length - 1); index++) {
        targetNode = targetNode.findPath(keys[index]);
      }

      targetKey = keys[keys.length - 1];
    }

    // Returns the first object at or below targetNode that holds targetKey, or null if none does.
    return targetNode.findParent(targetKey);
  }

  /**
   * The last path segment: "Status/Health" gives "Health".
   */
  private String getNodeKey(String keyPath) {

    String[] keys = keyPath.split("/");

    return keys[keys.length - 1];
  }

  public String convertDatetimeFormat(String datetime) {

    if (null != datetime) {

      String datetimeDelimiter = "T";
      // A character class matching '-', '|', '+' or 'Z', so the time is the text before the first
      // offset sign or the 'Z'.
      String timezoneDelimiter = "[-|+|Z]";

      String dateString = null;
      String timeString = null;

      String datetimeArray[] = datetime.split(datetimeDelimiter);

      if (datetimeArray.length > 0) {
        dateString = datetimeArray[0];
      }

      if (datetimeArray.length > 1) {

        String timezoneArray[] = datetimeArray[1].split(timezoneDelimiter);

        if (timezoneArray.length > 0) {
          timeString = timezoneArray[0];
        } else {
          // Keeps the raw time part when splitting leaves no pieces.
          timeString = datetimeArray[1];
        }

      }

      // "<date>T<time>+<offset>" becomes "<date> <time>". Without a "T", timeString stays null,
      // and the result ends in the text "null".
      return dateString + " " + timeString;

    } else {
      return datetime;
    }
  }

}
