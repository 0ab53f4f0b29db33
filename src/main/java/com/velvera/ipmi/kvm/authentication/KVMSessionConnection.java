package com.velvera.ipmi.kvm.authentication;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.velvera.ipmi.IPMIInterfaceConfig;
import com.velvera.redfish.BasicAuthClient;
import com.velvera.redfish.RedfishHttpUtils;

/**
 * Signs in to the BMC's web service (Redfish) to learn which KVM interface the BMC serves, to
 * switch it, and to get the account that the Java KVM and virtual media use.
 */
public class KVMSessionConnection {

	/**
	 * The path is appended to root(), which supplies the scheme, host and port.
	 */
	static final String IKVM_PATH = "/redfish/v1/Managers/1/Oem/Velvera/IKVM";
	/**
	 * These are the JSON property name and values the BMC uses, and interfaceOf compares the
	 * values without regard to case.
	 */
	static final String CURRENT_INTERFACE = "Current interface";
	static final String JAVA_PLUGIN = "JAVA plug-in";
	static final String HTML5 = "HTML 5";

	private final String ip;
	private final String id;
	private final String password;
	private final String httpsPort;

	public KVMSessionConnection(String ip, String id, String password) {
		this(ip, id, password, "80", "443", null);
	}

	public KVMSessionConnection(String ip, String id, String password, byte[] guid) {
		this(ip, id, password, "80", "443", guid);
	}

	public KVMSessionConnection(String ip, String id, String password, String httpPort, String httpsPort, byte[] guid) {
		this.ip = ip;
		this.id = id;
		this.password = password;
		this.httpsPort = httpsPort;
	}

	private String root() {
		String host = RedfishHttpUtils.getUrlIP(ip);
		if (httpsPort != null && !"443".equals(httpsPort) && host.equals(ip))
			host = (ip.indexOf(':') >= 0 ? "[" + ip + "]" : ip) + ":" + httpsPort;
		return "https://" + host;
	}

	/**
	 * Each request gets a new client whose config holds only the address and credentials.
	 */
	private BasicAuthClient client() {
		IPMIInterfaceConfig config = new IPMIInterfaceConfig();
		config.setIp(ip);
		config.setUserName(id);
		config.setPassword(password);
		return new BasicAuthClient(config);
	}

	/** The IKVM resource, or null when the BMC does not give it. */
	private JsonNode readIKVM() {
		// Any exception, including a response that is not JSON, is turned into null, the same as a
		// bad status.
		try {
			BasicAuthClient bc = client();
			int result = bc.send_https_get(root() + IKVM_PATH, 30);
			// Any status outside 200 to 210 is treated as no resource.
			if (result < 200 || result > 210)
				return null;
			return new ObjectMapper().readTree(bc.getResponseString());
		} catch (Exception e) {
			return null;
		}
	}

	static int interfaceOf(JsonNode ikvm) {
		if (ikvm == null)
			return -1;
		// A missing property reads as "" and so maps to -1.
		String current = ikvm.path(CURRENT_INTERFACE).asText("");
		if (JAVA_PLUGIN.equalsIgnoreCase(current))
			return 0;
		if (HTML5.equalsIgnoreCase(current))
			return 1;
		return -1;
	}

	/** 0 Java plug-in, 1 HTML5, -1 when it can't be read. */
	public int getKVMInterface() {
		return interfaceOf(readIKVM());
	}

	public KVMRedfishState getKvmRedfishState() {
		JsonNode ikvm = readIKVM();
		if (ikvm == null)
			return null;
		// URI is taken only when the field is present and not JSON null.
		return new KVMRedfishState(interfaceOf(ikvm), ikvm.hasNonNull("URI") ? ikvm.get("URI").asText() : null);
	}

	/** Sets the KVM interface (0 Java plug-in, 1 HTML5); true when the BMC took it. */
	public boolean switchKVMInterface(int kvmInterface) {
		try {
			BasicAuthClient bc = client();
			// Any value other than 1 selects the Java plug-in, so passing -1 switches to Java.
			String body = "{\"" + CURRENT_INTERFACE + "\":\"" + (kvmInterface == 1 ? HTML5 : JAVA_PLUGIN) + "\"}";
			int result = bc.send_https_patch(root() + IKVM_PATH, body);
			return result >= 200 && result <= 210;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * The account for the Java KVM and virtual media, or null when the web service can't be
	 * signed in to. It is marked as held by a KVM session when the BMC serves the HTML5 console.
	 */
	public KVMUser getLoginUser() throws Exception {
		JsonNode ikvm = readIKVM();
		if (ikvm == null)
			return null;
		KVMUser user = new KVMUser();
		user.setUsername(id);
		user.setPassword(password);
		// The credentials are the ones given to the constructor, and the BMC reply only decides
		// the connected flag.
		user.setKVMSessionConnected(interfaceOf(ikvm) == 1);
		return user;
	}
}
