/*
 * Stand-in for a BMC's Redfish service, for running and testing the tool's redfish commands on
 * this machine. It is a plain HTTPS server (com.sun.net.httpserver) on 127.0.0.1 with a
 * self-signed key made by keytool at start. It serves the resources in resources.json (beside
 * this file) and keeps what clients PATCH, POST and DELETE in memory, so a change is seen on the
 * next read; nothing is written back to the file. A firmware image POSTed to the UpdateService's
 * upload URI, and a crash dump request, finish at once as a completed task. Users: ADMIN/ADMIN,
 * by basic auth or by a session (POST SessionService/Sessions, X-Auth-Token); anything else is
 * answered 401. The service root is readable without credentials, as Redfish requires. It holds
 * no licence: the Licenses collection is empty and every write under the LicenseService (PATCH, PUT,
 * POST, DELETE) is refused.
 *
 * Start (JDK 11+ runs the source directly; jackson-databind must be on the class path):
 *   java -cp 'target/lib/*' stubs/redfish/RedfishStandIn.java [--port 443] [--data stubs/redfish/resources.json]
 * It prints "RedfishStandIn listening on 127.0.0.1:<port>" once it accepts connections.
 */

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Answers Redfish requests from an in-memory map of resources keyed by normalized path, with one
 * fixed account and random session tokens. Unlike a real BMC, it performs no hardware action: most
 * posted actions only answer success.
 */
public class RedfishStandIn {
    static final String USER = "ADMIN";
    static final String PASSWORD = "ADMIN";
    static final String ROOT = "/redfish/v1";
    static final String SESSIONS = ROOT + "/SessionService/Sessions";
    static final String LICENSE_SERVICE = ROOT + "/LicenseService";
    static final String BIOS = ROOT + "/Systems/1/Bios";
    static final String DUMP_SERVICE = ROOT + "/Oem/Velvera/DumpService";
    static final String HOST_DUMP = DUMP_SERVICE + "/Dumps/HostCrashDump";
    static final String UPLOAD = ROOT + "/UpdateService/upload";

    final ObjectMapper mapper = new ObjectMapper();
    final Map<String, ObjectNode> store = new LinkedHashMap<>();
    final Map<String, String> tokens = new HashMap<>(); // token -> session path
    int nextId = 1;

    public static void main(String[] args) throws Exception {
        int port = 443;
        String data = "stubs/redfish/resources.json";
        for (int i = 0; i + 1 < args.length; i += 2) {
            if ("--port".equals(args[i])) port = Integer.parseInt(args[i + 1]);
            else if ("--data".equals(args[i])) data = args[i + 1];
        }
        new RedfishStandIn().start(port, data);
    }

    void start(int port, String data) throws Exception {
        JsonNode all = mapper.readTree(new File(data));
        for (Iterator<Map.Entry<String, JsonNode>> it = all.fields(); it.hasNext();) {
            Map.Entry<String, JsonNode> e = it.next();
            ObjectNode resource = (ObjectNode) e.getValue();
            resource.put("@odata.id", e.getKey());
            store.put(e.getKey(), resource);
        }
        // Members written out in full in their collection (log entries) are resources of their own too.
        for (ObjectNode resource : new java.util.ArrayList<>(store.values())) {
            for (JsonNode member : resource.path("Members")) {
                if (member.size() > 1 && !store.containsKey(member.path("@odata.id").asText())) store.put(member.path("@odata.id").asText(), (ObjectNode) member);
            }
        }
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 50);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        server.createContext("/", this::handle);
        server.start();
        System.out.println("RedfishStandIn listening on 127.0.0.1:" + port);
        System.out.flush();
    }

    /** A fresh self-signed key, made by the JDK's keytool into a temporary keystore. */
    static SSLContext sslContext() throws Exception {
        File ks = File.createTempFile("redfish-standin", ".p12");
        ks.delete();
        ks.deleteOnExit();
        String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
        Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "bmc", "-keyalg", "RSA", "-keysize", "2048",
                "-dname", "CN=127.0.0.1", "-validity", "3650", "-storetype", "PKCS12", "-keystore", ks.getPath(),
                "-storepass", "standin", "-keypass", "standin").redirectErrorStream(true).start();
        p.getInputStream().readAllBytes();
        if (p.waitFor() != 0) throw new IllegalStateException("keytool failed");
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(ks)) {
            keyStore.load(in, "standin".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, "standin".toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    static String normalize(String path) {
        int q = path.indexOf('?');
        if (q >= 0) path = path.substring(0, q);
        path = path.replaceAll("/+", "/");
        while (path.length() > 1 && path.endsWith("/")) path = path.substring(0, path.length() - 1);
        return path;
    }

    synchronized void handle(HttpExchange ex) {
        try {
            String method = ex.getRequestMethod();
            String path = normalize(ex.getRequestURI().getPath());
            byte[] body = ex.getRequestBody().readAllBytes();

            if ("POST".equals(method) && path.equals(SESSIONS)) {
                login(ex, body);
                return;
            }
            if (!(("GET".equals(method)) && (path.equals(ROOT) || path.equals("/redfish"))) && !authorized(ex)) {
                error(ex, 401, "Base.1.10.InsufficientPrivilege", "There are insufficient privileges for the account or credentials associated with the current session to perform the requested operation.");
                return;
            }
            if (!"GET".equals(method) && path.startsWith(LICENSE_SERVICE)) {
                // The licence service is never written: no key is taken and no licence is made.
                error(ex, 400, "Base.1.10.ActionParameterValueFormatError", "The license key is not valid.", "LicenseString");
                return;
            }
            switch (method) {
                case "GET": get(ex, path); break;
                case "PATCH": patch(ex, path, body); break;
                case "POST": post(ex, path, body); break;
                case "DELETE": delete(ex, path); break;
                default: error(ex, 405, "Base.1.10.OperationNotAllowed", "The HTTP method is not allowed on this resource.");
            }
        } catch (Exception e) {
            try {
                error(ex, 400, "Base.1.10.MalformedJSON", "The request body submitted was malformed JSON: " + e.getMessage());
            } catch (Exception ignored) {
            }
        } finally {
            ex.close();
        }
    }

    boolean authorized(HttpExchange ex) {
        String token = ex.getRequestHeaders().getFirst("X-Auth-Token");
        if (token != null && tokens.containsKey(token)) return true;
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth != null && auth.startsWith("Basic ")) {
            String pair = new String(Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8);
            return pair.equals(USER + ":" + PASSWORD);
        }
        return false;
    }

    void login(HttpExchange ex, byte[] body) throws Exception {
        JsonNode credentials = mapper.readTree(body);
        if (!USER.equals(credentials.path("UserName").asText()) || !PASSWORD.equals(credentials.path("Password").asText())) {
            error(ex, 401, "Base.1.10.NoValidSession", "There is no valid session established with the implementation.");
            return;
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        ObjectNode session = mapper.createObjectNode();
        session.put("@odata.type", "#Session.v1_3_0.Session");
        session.put("UserName", USER);
        String path = addMember(SESSIONS, session);
        tokens.put(token, path);
        ex.getResponseHeaders().add("X-Auth-Token", token);
        ex.getResponseHeaders().add("Location", path);
        send(ex, 201, session);
    }

    void get(HttpExchange ex, String path) throws Exception {
        ObjectNode resource = store.get(path);
        if (resource == null) {
            notFound(ex, path);
            return;
        }
        send(ex, 200, resource);
    }

    void patch(HttpExchange ex, String path, byte[] body) throws Exception {
        ObjectNode resource = store.get(path);
        if (resource == null) {
            notFound(ex, path);
            return;
        }
        JsonNode changes = mapper.readTree(body);
        if (!changes.isObject()) {
            error(ex, 400, "Base.1.10.MalformedJSON", "The request body submitted was malformed JSON.");
            return;
        }
        if (path.equals(BIOS)) {
            // BIOS settings go to the pending settings (SD) and take effect at the next boot.
            JsonNode attributes = changes.path("Attributes");
            for (Iterator<String> it = attributes.fieldNames(); it.hasNext();) {
                String name = it.next();
                if (!resource.path("Attributes").has(name)) {
                    error(ex, 400, "Base.1.10.PropertyUnknown", "The property " + name + " is not in the list of valid properties for the resource.", name);
                    return;
                }
            }
            merge(store.get(BIOS + "/SD"), changes);
            send(ex, 200, success());
            return;
        }
        merge(resource, changes);
        send(ex, 200, resource);
    }

    void post(HttpExchange ex, String path, byte[] body) throws Exception {
        if (path.equals(BIOS + "/Actions/Bios.ResetBios")) {
            ((ObjectNode) store.get(BIOS + "/SD")).putObject("Attributes");
            send(ex, 200, success());
            return;
        }
        if (path.equals(UPLOAD)) {
            // A firmware image (multipart): the update is done at once, as a completed task. The answer,
            // kept at its monitor (Location), links the task under Task.
            String taskPath = completedTask();
            ObjectNode accepted = mapper.createObjectNode();
            accepted.put("@odata.id", taskPath + "/Monitor");
            accepted.put("Task", taskPath);
            store.put(taskPath + "/Monitor", accepted);
            ex.getResponseHeaders().add("Location", taskPath + "/Monitor");
            send(ex, 202, accepted);
            return;
        }
        if (path.equals(DUMP_SERVICE + "/Actions/SmcDumpService.CreateDump")) {
            String taskPath = completedTask();
            ObjectNode dump = mapper.createObjectNode();
            dump.put("Id", "HostCrashDump");
            dump.put("DumpType", mapper.readTree(body).path("DumpType").asText("Host Dump"));
            dump.put("Task", taskPath);
            dump.put("@odata.id", HOST_DUMP);
            store.put(HOST_DUMP, dump);
            ex.getResponseHeaders().add("Location", HOST_DUMP);
            send(ex, 202, dump);
            return;
        }
        if (path.equals(HOST_DUMP + "/Actions/SmcDump.Download")) {
            if (!store.containsKey(HOST_DUMP)) {
                notFound(ex, path);
                return;
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (GZIPOutputStream gz = new GZIPOutputStream(bytes)) {
                gz.write(("crash dump of stand-in host, " + store.get(HOST_DUMP).path("DumpType").asText() + "\n").getBytes(StandardCharsets.UTF_8));
            }
            ex.getResponseHeaders().add("Content-Type", "application/octet-stream");
            byte[] out = bytes.toByteArray();
            ex.sendResponseHeaders(200, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
            return;
        }
        // Any other action on an existing resource answers success and changes nothing, whereas a
        // real service would carry out the action, such as a reset.
        if (path.contains("/Actions/")) {
            String target = path.substring(0, path.indexOf("/Actions/"));
            if (!store.containsKey(target)) {
                notFound(ex, path);
                return;
            }
            send(ex, 200, success());
            return;
        }
        ObjectNode collection = store.get(path);
        if (collection == null || !collection.has("Members")) {
            if (collection == null) notFound(ex, path);
            else error(ex, 405, "Base.1.10.OperationNotAllowed", "The HTTP method is not allowed on this resource.");
            return;
        }
        JsonNode member = mapper.readTree(body);
        if (!member.isObject()) {
            error(ex, 400, "Base.1.10.MalformedJSON", "The request body submitted was malformed JSON.");
            return;
        }
        String memberPath = addMember(path, (ObjectNode) member);
        ex.getResponseHeaders().add("Location", memberPath);
        send(ex, 201, member);
    }

    void delete(HttpExchange ex, String path) throws Exception {
        if (path.equals(BIOS + "/SD")) {
            ((ObjectNode) store.get(BIOS + "/SD")).putObject("Attributes");
            send(ex, 200, success());
            return;
        }
        ObjectNode resource = store.remove(path);
        if (resource == null) {
            notFound(ex, path);
            return;
        }
        tokens.values().remove(path);
        ObjectNode collection = store.get(path.substring(0, path.lastIndexOf('/')));
        if (collection != null && collection.has("Members")) {
            ArrayNode members = (ArrayNode) collection.get("Members");
            for (int i = members.size() - 1; i >= 0; i--) {
                if (path.equals(members.get(i).path("@odata.id").asText())) members.remove(i);
            }
            collection.put("Members@odata.count", members.size());
        }
        send(ex, 200, success());
    }

    /** A task that is already done, in the task collection; returns its path. */
    String completedTask() {
        ObjectNode task = mapper.createObjectNode();
        task.put("@odata.type", "#Task.v1_4_3.Task");
        task.put("TaskState", "Completed");
        task.put("PercentComplete", 100);
        String taskPath = addMember(ROOT + "/TaskService/Tasks", task);
        task.put("TaskMonitor", taskPath);
        return taskPath;
    }

    /** Adds a member under the next free numeric Id of the collection and returns its path. */
    String addMember(String collectionPath, ObjectNode member) {
        ObjectNode collection = store.get(collectionPath);
        int id = 1;
        while (store.containsKey(collectionPath + "/" + id)) id++;
        String path = collectionPath + "/" + id;
        member.put("Id", String.valueOf(id));
        member.put("@odata.id", path);
        store.put(path, member);
        ArrayNode members = (ArrayNode) collection.withArray("Members");
        members.addObject().put("@odata.id", path);
        collection.put("Members@odata.count", members.size());
        return path;
    }

    /**
     * Objects are merged member by member. Arrays follow Redfish PATCH rules element by element:
     * {} leaves an element as it is, null removes it, an object is merged into the element, and
     * elements past the end of the request's array are removed. Anything else replaces the old value.
     */
    static void merge(ObjectNode target, JsonNode changes) {
        for (Iterator<Map.Entry<String, JsonNode>> it = changes.fields(); it.hasNext();) {
            Map.Entry<String, JsonNode> e = it.next();
            JsonNode old = target.get(e.getKey());
            if (old != null && old.isObject() && e.getValue().isObject()) merge((ObjectNode) old, e.getValue());
            else if (old != null && old.isArray() && e.getValue().isArray()) target.set(e.getKey(), mergeArray((ArrayNode) old, e.getValue()));
            else target.set(e.getKey(), e.getValue().deepCopy());
        }
    }

    static ArrayNode mergeArray(ArrayNode old, JsonNode changes) {
        ArrayNode result = old.arrayNode();
        for (int i = 0; i < changes.size(); i++) {
            JsonNode change = changes.get(i);
            JsonNode before = i < old.size() ? old.get(i) : null;
            if (change.isNull()) continue;
            if (before != null && before.isObject() && change.isObject()) {
                ObjectNode element = (ObjectNode) before.deepCopy();
                merge(element, change);
                result.add(element);
            } else if (!(change.isObject() && change.size() == 0 && before == null)) {
                result.add(change.deepCopy());
            }
        }
        return result;
    }

    ObjectNode success() {
        ObjectNode node = mapper.createObjectNode();
        ObjectNode info = node.putArray("@Message.ExtendedInfo").addObject();
        info.put("MessageId", "Base.1.10.Success");
        info.put("Message", "Successfully Completed Request");
        return node;
    }

    void notFound(HttpExchange ex, String path) throws Exception {
        error(ex, 404, "Base.1.10.ResourceMissingAtURI", "The resource at the URI " + path + " was not found.", path);
    }

    void error(HttpExchange ex, int status, String messageId, String message, String... args) throws Exception {
        ObjectNode node = mapper.createObjectNode();
        ObjectNode error = node.putObject("error");
        error.put("code", messageId);
        error.put("message", message);
        ObjectNode info = error.putArray("@Message.ExtendedInfo").addObject();
        info.put("MessageId", messageId);
        info.put("Message", message);
        ArrayNode messageArgs = info.putArray("MessageArgs");
        for (String a : args) messageArgs.add(a);
        info.put("Severity", "Critical");
        send(ex, status, node);
    }

    void send(HttpExchange ex, int status, JsonNode node) throws Exception {
        byte[] out = mapper.writerWithDefaultPrettyPrinter().writeValueAsBytes(node);
        ex.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        ex.getResponseHeaders().add("OData-Version", "4.0");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }
}
