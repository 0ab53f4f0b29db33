/*
 * Reads a properties-style settings file into connection settings and IPMI login lists, then picks
 * a per-host ADMIN password by mapping an IP to a MAC and that MAC to a password, taken either
 * from a comma-separated file or from an HTTP query. Callers must call load first, then
 * loadMappingTable, then setIPMIAccount for each IP. setIPMIAccount reads macTableMap and
 * pwdTableMap, which loadMappingTable fills, and queries pwdServerURL, which load chooses through
 * checkPasswordSource. ipmiAccounts is what is handed on: only the default accounts when no MAC
 * file is set, otherwise ADMIN with the unique password followed by the defaults.
 */
package com.velvera.ipmi.task.mbtauto;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.stream.Stream;

public class MBTConfig {
	public String ecoPath;
	public String macMappingFile;
	public String productKeyServer;
	public String productKeyUsername;
	public String productKeyPassword;
	public String productKeyId;
	/**
	 * ipmiDefaultAccounts holds the pairs parsed from ipmiAccount; ipmiAccounts is the working
	 * list, which setIPMIPassword rebuilds for each host.
	 */
	public ArrayList<IPMIAccount> ipmiDefaultAccounts = new ArrayList<>();
	public ArrayList<IPMIAccount> ipmiAccounts = new ArrayList<IPMIAccount>();
	
	/**
	 * True when a MAC file is configured; the second flag is true when the passwords come from a
	 * file instead of an HTTP query.
	 */
	private boolean isUniquePassword = false;
	private boolean isUniquePasswordFromFile = false;
	
	/**
	 * Keys are stored exactly as read after their prefix is stripped, so IP lookups must match the
	 * file text exactly.
	 */
	private Map<String, String> macTableMap = new HashMap<>(); // <ip, mac>
	private Map<String, String> pwdTableMap = new HashMap<>(); // <mac, pwd>

	private String pwdMappingFile;

	private String pwd3rdServer;

	private String pwdServerURL;
	
	public final static int MAPPING_TABLE_MAC = 0;
	
	public final static int MAPPING_TABLE_PWD = 1;
	
	private final String PASSWORD_TOKEN_NAME = "DefPasswd";
	
	private final String PASSWORD_QUERY_URL = "https://pwdquery.example:33330/prnstd006/IpmiMacVerif.svc/IpmiMacInfo/TrgtMac=";
	
	private final String REQUEST_SUCCESS = "The request has been successfully processed.";
	
	public class IPMIAccount {
		String username;
		String password;
		final static String DEFAULT_USERNAME = "ADMIN";
		
		public IPMIAccount(String username, String password) {
			this.username = username;
			this.password = password;			
		}

		public String toString() {
			return username + "/" + password + " ";
		}

		/**
		 * @return the username
		 */
		public String getUsername() {
			return username;
		}

		/**
		 * @return the password
		 */
		public String getPassword() {
			return password;
		}
	}
	
	/**
	 * Loads a fixed Windows path and prints the parsed settings.
	 */
	public static void main(String[] args) throws Exception {
		MBTConfig mbtConfig = new MBTConfig();
		mbtConfig.load("c:\\mbt.ini");
		
		System.out.println(mbtConfig.toString());
	}
	
	public MBTConfig() {
	}


	public void load(String filename) throws Exception {
		String propertyFileContents = "";
		String line = "";

		BufferedReader in = new BufferedReader(new FileReader(filename));
		while ((line = in.readLine()) != null)
			propertyFileContents += (line + "\n");

		Properties p = new Properties();
		// Backslashes are doubled because Properties.load treats a backslash as an escape, which
		// would otherwise mangle Windows paths such as c:\eco.
		StringReader stReader = new StringReader(propertyFileContents.replace("\\", "\\\\"));

		p.load(stReader);
		stReader.close();

		ecoPath = p.getProperty("ecoPath");
		macMappingFile = p.getProperty("macFile");
		productKeyServer = p.getProperty("productKeyServer");
		productKeyUsername = p.getProperty("productKeyUsername");
		productKeyPassword = p.getProperty("productKeyPassword");
		productKeyId = p.getProperty("productKeyId");
		
		pwdMappingFile = p.getProperty("uniquePasswordFile");
		pwd3rdServer = p.getProperty("uniquePasswordServer");
		// Expected as user/password pairs separated by ';', which loadDefaultPassword parses.
		String account = p.getProperty("ipmiAccount");
		
		if(null != macMappingFile && !macMappingFile.isEmpty()) {
			isUniquePassword = true;
			// This must run before the checks below, because it sets isUniquePasswordFromFile,
			// which decides whether the password file has to exist.
			checkPasswordSource();
			loadDefaultPassword(account, false);
		}else {
			isUniquePassword = false;
			loadDefaultPassword(account, true);

		}
		

		in.close();
		
		
		// These checks only confirm that the files exist; loadMappingTable reads them later.
		if (isUniquePassword && !checkFileExists(macMappingFile))
			throw new Exception(macMappingFile + " is not exist !");
		
		if (isUniquePasswordFromFile && !checkFileExists(pwdMappingFile))
			throw new Exception(pwdMappingFile + " is not exist !");
		
		// ecoPath must name an existing directory in every mode.
		File eFile = new File(ecoPath);
		if (!eFile.isDirectory())
			throw new Exception(ecoPath + " is not exist !");		
	}
	
	public boolean applyUniquePassword() {
		return isUniquePassword;
	}
	
	/**
	 * Set IPMI accounts by IP: ADMIN with the unique password, followed by the default accounts
	 * @param ip
	 * @return true if the unique password was found and applied
	 */
	public boolean setIPMIAccount(String ip) {
		try {
			String password = null;
			String mac = macTableMap.get(ip);

			if(mac == null) {
				System.out.println("[WARNING]: Cannot find the MAC which IP is " + ip);
				return false;
			}
			
			if(isUniquePasswordFromFile) {
				// The keys are scanned one by one so that the MAC comparison ignores case; for
				// example, a file key "AA:BB" matches "aa:bb".
				Set<String> keySet = pwdTableMap.keySet();
				for (String key : keySet) {
					if(mac.equalsIgnoreCase(key)) {
						password = pwdTableMap.get(key);
						break;
					}
				}			
			}else {
				// In HTTP mode the body must contain the success sentence before the password tag
				// is read.
				String xmlBody = queryXML(mac);
				
				if(xmlBody == null || !xmlBody.contains(REQUEST_SUCCESS)) {
					System.out.println("[ERROR]: The XML is invalid. XML: " + xmlBody + ", MAC: " + mac);
					return false;
				}
				
				password = getTokenValue(xmlBody, PASSWORD_TOKEN_NAME);
				
			}
			
			if(password == null || password.isEmpty()) {
				System.out.println("[ERROR]: The password is invalid. Password: " + password + ", MAC: " + mac);
				System.out.println("IP: " + ip);
				
				// Prints every MAC key in the password table, which helps spot a MAC that is
				// missing or formatted differently.
				if(pwdTableMap != null && pwdTableMap.size() > 0)
					pwdTableMap.forEach((k, v) -> System.out.println(k));
				else if(pwdTableMap == null)
					System.out.println("pwdTableMap == null");
				else
					System.out.println("pwdTableMap size: " + pwdTableMap.size());
				
				return false;
			}
			
			setIPMIPassword(password);
			
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		
	}
	
	/**
	 * Load MAC table and Password table
	 * @return false if a table could not be loaded
	 */
	public boolean loadMappingTable() {
		try {
			// HTTP mode needs only the MAC table; file mode needs both tables.
			if(isUniquePassword)
				loadMappingTable(MAPPING_TABLE_MAC);
			
			if(isUniquePasswordFromFile)
				loadMappingTable(MAPPING_TABLE_PWD);
				
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
		
	/**
	 * Load input IPMI account to ipmiDefaultAccounts
	 * 
	 * @param passwordSet (ex: user/password;ADMIN/Admin;......)
	 */
	private void loadDefaultPassword(String passwordSet, boolean onlyDefaultPwd) {
		// Each token is split at its first '/', so "ADMIN/pa/ss" gives the user ADMIN and the
		// password "pa/ss"; both parts are trimmed.
		StringTokenizer st = new StringTokenizer(passwordSet, ";");

		while (st.hasMoreTokens()) {
			String t = st.nextToken();
			String t1 = t.substring(0, t.indexOf("/"));
			String t2 = t.substring(t.indexOf("/") + 1, t.length());

			IPMIAccount ipmiAccount = new IPMIAccount(t1.trim(), t2.trim());
			ipmiDefaultAccounts.add(ipmiAccount);
		}
		
		// In unique-password mode the defaults are kept aside until setIPMIPassword puts ADMIN in
		// front of them.
		if(onlyDefaultPwd)
			ipmiAccounts.addAll(ipmiDefaultAccounts);
	}
	
	/**
	 * <IP=ip, mac=mac> to macTableMap<br>
	 * <mac=mac, PWD=pwd> to pwdTableMap
	 * 
	 * @param type
	 * @throws IOException
	 */
	private void loadMappingTable(int type) throws IOException {
		String file = null;
		Map<String, String> mTable = null;
		String keyPrefix = null;
		String keySuffix = null;
		
		// The type chooses the source file, the target map and the two field prefixes to strip.
		if(type ==  MAPPING_TABLE_MAC) {
			file = macMappingFile;
			mTable = macTableMap;
			keyPrefix = "IP=";
			keySuffix = "mac=";
		}else if(type ==  MAPPING_TABLE_PWD) {
			file = pwdMappingFile;
			mTable = pwdTableMap;
			keyPrefix = "mac=";
			keySuffix = "PWD=";
		}else {
			throw new IOException("[ERROR]: Not related mapping table: " + type + "\n");
		}
		
		if(null == file) {
			throw new IOException("[ERROR]: Not config the path of file.\n");
		}
		
		File mFile = new File(file);
		if(!mFile.exists()) {
			throw new IOException("[ERROR]: The following file does not exist.\n" + file + "\n");
		}
		
		// The map is cleared so that a reload replaces the old entries instead of merging with
		// them.
		mTable.clear();
		Path path = Paths.get(file);
		
		// These are copied into final locals because the lambda can only capture effectively final
		// variables.
		final String prefix = keyPrefix;
		final String suffix = keySuffix;
		final Map<String, String> table = mTable;
		try(Stream<String> lines = Files.lines(path))
		{
			lines.forEach(s -> {
				String regex = ",";
                String[] strSet = s.split(regex);
                if(strSet.length > 1){
                    String key = strSet[0].substring(prefix.length());
                    String value = strSet[1].substring(suffix.length()).trim();
                    table.put(key, value);
                }
            });
		}
	}
	
	/**
	 * Check URL or Unique password file. If both not found, set default.<br>
	 * Priority:<br>
	 * 1. URL<br>
	 * 2. Unique password file<br>
	 * 3. Default URL
	 */
	private void checkPasswordSource() {
		// Reset on every call, so only the chosen source is marked.
		isUniquePasswordFromFile = false;
		if(pwd3rdServer != null && !pwd3rdServer.isEmpty()) {
			pwdServerURL = pwd3rdServer;
		}else if(pwdMappingFile != null && !pwdMappingFile.isEmpty()) {
			isUniquePasswordFromFile = true;
			
		}else {
			pwdServerURL = PASSWORD_QUERY_URL;
			
		}
	}
	
	private String queryXML(String mac) throws IOException {
		// The MAC is appended directly to the base URL, so the configured server URL must end
		// where the MAC belongs.
		URL url = new URL(pwdServerURL + mac);
		HttpURLConnection httpClient = (HttpURLConnection) url.openConnection();
		httpClient.setRequestMethod("GET");
		httpClient.setRequestProperty("User-Agent", "Mozilla/5.0");
		// getResponseCode sends the request; any code other than 200 becomes an IOException.
		int responseCode = httpClient.getResponseCode();
		
		if(responseCode == HttpURLConnection.HTTP_OK) {
			try (BufferedReader in = new BufferedReader(new InputStreamReader(httpClient.getInputStream()));) {
			    StringBuilder response = new StringBuilder();
			    String line;
			    // The lines are joined without separators, which is enough for the tag search that
			    // follows.
			    while ((line = in.readLine()) != null)
			        response.append(line);
			    
			    return response.toString();
			}
		}else {
			throw new IOException("[ERROR]: Connection failed, response code: " + responseCode + "\n");
		}
	}
	
	private String getTokenValue(String xmlBody, String tokenName) {
		String tokenBegin = "<" + tokenName + ">";
		String tokenEnd = "</" + tokenName + ">";
		// Uses the last occurrence of each tag. For example, in "<DefPasswd>abc</DefPasswd>" the
		// value starts right after the 11-character opening tag and ends at the closing tag, which
		// gives "abc".
		int valueBeginIdx = xmlBody.lastIndexOf(tokenBegin) + tokenBegin.length();		
		int valueEndIdx = xmlBody.lastIndexOf(tokenEnd);
		
		return xmlBody.substring(valueBeginIdx, valueEndIdx);
	}
	
	private boolean checkFileExists(String filename) {
		File file = new File(filename);
		
		return file.exists();
	}
	
	private void setIPMIPassword(String password) {
		// Replaces the list contents, so each host starts from ADMIN and the unique password, then
		// the defaults.
		ipmiAccounts.clear();
		ipmiAccounts.add(new IPMIAccount("ADMIN", password));
		ipmiAccounts.addAll(ipmiDefaultAccounts);
	}

	public String toString() {
		String result = "";
		result += "ecoPath             = " + ecoPath + "\n";
		result += "macFile             = " + macMappingFile + "\n";
		result += "productKeyServer    = " + productKeyServer + "\n";
		result += "productKeyUsername  = " + productKeyUsername + "\n";
		result += "productKeyPassword  = " + productKeyPassword + "\n";
		// Shows only the working accounts, not the defaults or the password source.
		result += "ipmiAccount         = " + ipmiAccounts.toString() + "\n";
		return result;
	}
}
