/*
 * Reads a Redfish log entry collection over HTTPS and turns each entry into a flat map of strings
 * for subclasses to print. runRedfishCommand chooses the health or maintenance path from eventType
 * and keeps the raw body in responseString. On status 200 it replaces entryMapList with one map
 * per Members element. resetIndex then turns range options into beginIndex and endIndex over that
 * list. runCommand is empty here, so subclasses call these steps themselves.
 */
package com.velvera.redfish.text;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.velvera.redfish.BasicAuthClient;
import com.velvera.redfish.RedfishCommand;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Base command for health event log and maintenance event log
 */
public abstract class EventListBaseCommand extends RedfishCommand {

    private final String HEL_URI_SUFFIX = "/redfish/v1/Systems/1/LogServices/Log1/Entries/";
    private final String MEL_URI_SUFFIX = "/redfish/v1/Managers/1/LogServices/Log1/Entries/";
    private final String NODE_EVENTS_CONTAINER = "Members";

    // marker for an index that was not given
    protected final int UNSPECIFIED_INDEX = -1;

    // event log type
    public static final int EVENT_LOG_HEALTH = 0;
    public static final int EVENT_LOG_MAINTENANCE = 1;

    // Health Event Log attributes
    public static final String HEL_NODE_ID = "Id";
    public static final String HEL_NODE_SEVERITY = "Severity";
    public static final String HEL_NODE_DATETIME = "Created";

    public static final String HEL_NODE_SENSOR_TYPE = "SensorType";
    public static final String HEL_NODE_SENSOR_TYPE_OEM = "OemSensorType";
    public static final String HEL_NODE_MESSAGE = "Message";
    public static final String HEL_NODE_ENTRY_CODE = "EntryCode";

    // Maintenance Event Log attributes
    public static final String MEL_NODE_ID = "Id";

    public static final String MEL_NODE_DATETIME  = "Created";
    /**
     * collectJsonNode joins a nested key to its parent key with a slash, so this names a field
     * inside a Velvera object.
     */
    public static final String MEL_NODE_INTERFACE = "Velvera/Interface";
    public static final String MEL_NODE_USER = "Velvera/User";
    public static final String MEL_NODE_SOURCE = "Velvera/Source";
    public static final String MEL_NODE_MESSAGE_X11 = "Description";
    public static final String MEL_NODE_MESSAGE_X12 = "Message";


    /**
     * Any value other than EVENT_LOG_HEALTH selects the maintenance log.
     */
    protected int eventType;
    protected int beginIndex;
    protected int endIndex;
    /**
     * A negative value means the begin and end range is used instead of the newest entries.
     */
    protected int lastEvents;

    protected String responseString = null;
    protected List<HashMap<String, String>> entryMapList = null;

    public EventListBaseCommand () {

        // Starts empty, so callers get an empty list rather than null if the request fails.
        entryMapList = new ArrayList<>();
    }

    public EventListBaseCommand(int type) {

        this();

        eventType = type;
    }

    @Override
    public void runCommand() throws Exception {
    }

    public void setEventType(int type) {

        eventType = type;
    }

    // get the formatted datetime string, example: 2018-09-01T18:36:34+00:00 to 2018-09-01 18:36:34
    public static String convertDatetimeFormat(String datetime) {

        // Splitting the time on a plus or minus sign drops the offset; a trailing Z has neither
        // sign and is kept.
        if (null != datetime && datetime.contains("T")) {

            String[] datetimeArray = datetime.split("T");
            String[] timeArray = datetimeArray[1].split("[+-]");

            return datetimeArray[0] + " " + timeArray[0];
        }

        return datetime;
    }

    protected int runRedfishCommand() throws Exception {

        String suffixURL = "";
        if (eventType == EVENT_LOG_HEALTH) {

            suffixURL = HEL_URI_SUFFIX;
        }
        else {
            // maintenance event log
            suffixURL = MEL_URI_SUFFIX;
        }

        String requestURL = "https://" + super.getConfig().getIp() + suffixURL;

        BasicAuthClient client = new BasicAuthClient(this.config);

        // Returns the HTTP status; the body is stored even when the status is not 200.
        int result = client.send_https_get(requestURL);

        responseString = client.getResponseString();

        // On any other status, entryMapList keeps its previous content.
        if (result == 200) {

            ObjectMapper mapper = new ObjectMapper();
            JsonNode rootNode = mapper.readTree(responseString);

            // path returns a missing node instead of null when Members is absent, and collectEntry
            // turns that into an empty list.
            JsonNode member = rootNode.path(NODE_EVENTS_CONTAINER);

            entryMapList = collectEntry(member);
        }

        return result;
    }

    /* re-generate the begin-index and end-index according to last recent events */
    protected void resetIndex(int entrySize, int beginIdx, int endIdx, int last) {

        int leftIndex = 0;
        int rightIndex = 0;

        // beginIdx is 1-based and becomes a 0-based left index. For begin, UNSPECIFIED_INDEX
        // clamps to 0; for end, it becomes entrySize. With 10 entries, begin 2 and end 4 give 1
        // and 4, and begin 15 gives 10.
        if (last < 0) {

            leftIndex = beginIdx <= entrySize ? (beginIdx - 1) : entrySize;
            leftIndex = leftIndex < 0 ? 0 : leftIndex;

            rightIndex = endIdx <= entrySize ? endIdx : entrySize;
            rightIndex = rightIndex < 0 ? entrySize : rightIndex;
        }
        else {

            // With 10 entries, last 3 gives 7 and 10, last 20 gives 0 and 10, and last 0 gives 10
            // and 10.
            leftIndex = entrySize < last ? 0 : (entrySize - last);
            rightIndex = entrySize;
        }

        this.beginIndex = leftIndex;
        this.endIndex = rightIndex;
    }

    protected String getEventType() {

        return (eventType == EVENT_LOG_HEALTH) ? "HEL" : "MEL";
    }

    // collect one flattened map per entry of the redfish member node
    private List<HashMap<String, String>> collectEntry(JsonNode beginNode) {

        List<HashMap<String, String>> entryList = new ArrayList<HashMap<String, String>>();

        if (!beginNode.isContainerNode()) { return entryList; }

        // Iterates over array elements, or over field values if Members is an object.
        for (JsonNode node : beginNode) {

            HashMap<String, String> entryMap = new HashMap<String, String>();

            // Nested keys get only their immediate parent's key as a prefix, so
            // {"Oem":{"Velvera":{"User":"a"}}} yields Velvera/User.
            entryMap = collectJsonNode(entryMap, node, null);

            entryList.add(entryMap);

        }

        return entryList;
    }

    // collect data of the json node to these for print out
    private HashMap<String, String> collectJsonNode(HashMap<String, String> collection,
                                                    JsonNode currentNode, String containerKey) {


        Iterator<Map.Entry<String, JsonNode>> fields = currentNode.fields();

        while (fields.hasNext()) {

            Map.Entry<String, JsonNode> jsonField = fields.next();

            // Arrays are containers too but have no fields, so they add no keys.
            if (jsonField.getValue().isContainerNode()) {

                collection = collectJsonNode(collection, jsonField.getValue(), jsonField.getKey());
            }
            else {

                // textValue gives the string of a text node and null for other node kinds; a
                // repeated key overwrites the earlier value.
                collection.put((null == containerKey ? jsonField.getKey() : containerKey + "/" + jsonField.getKey()),
                        jsonField.getValue().textValue());
            }

        }

        return collection;
    }
}
