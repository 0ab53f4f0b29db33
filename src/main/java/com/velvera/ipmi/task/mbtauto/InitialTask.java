/*
 * Prepares and starts the batch task for one BMC. It logs in by trying each configured IPMI
 * account in turn, reads the MAC, GUID, board ID and firmware version, finds the board's ECO entry
 * and loads its script. If the script sets a product key, the key comes from a socket key server
 * for pre-X12 GUIDs and from an HTTPS license URL for all others, and the session is then closed.
 * The GUID also picks the BMC and BIOS flash command names. All gathered values go into a
 * BTaskVariable bound to a new task flow that BTaskManager executes, and the flow's ID is written
 * back to the TaskTarget.
 */
package com.velvera.ipmi.task.mbtauto;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.DeviceInfo;
import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMIGlobalCommand;
import com.velvera.ipmi.IPMIInterfaceConfig;
import com.velvera.ipmi.IPMILanCommand;
import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.IPMIOEMCommand;
import com.velvera.ipmi.IPMIX9BIOSOEMCommand;
import com.velvera.ipmi.ISessionController;
import com.velvera.ipmi.SessionControllerFactory;
import com.velvera.ipmi.task.BTaskFactory;
import com.velvera.ipmi.task.BTaskFlow;
import com.velvera.ipmi.task.BTaskManager;
import com.velvera.ipmi.task.BTaskVariable;
import com.velvera.ipmi.task.flow.TaskTarget;
import com.velvera.ipmi.text.MOut;
import com.velvera.redfish.BasicAuthClient;

import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.Reader;
import java.net.Socket;
import java.util.StringTokenizer;

public class InitialTask
{
	/**
	 * Set from the GUID in doInitialTask; it chooses both the product-key source and the flash
	 * command names.
	 */
	boolean isDebug = false;
	boolean isBeforeX12 = false;
	TaskTarget    target;
	MBTConfig     mbtConfig;
	ECOInfoList   ecoInfoList;
	String        bmcMACAddress;
	byte[]        bmcGUID;
	String        bmcBoardID;   
	String        bmcVer;
	String        bmcProductKey;
	String        bmcIP;
	/**
	 * Null until login succeeds; logout dereferences it, so logout must follow a login that
	 * returned true.
	 */
	ISessionController sessionController = null;
	/**
	 * Reused for every login attempt, so after a successful login it holds the account that
	 * worked, which the general-credential task flow reads later.
	 */
	IPMIInterfaceConfig ipmiInterfaceConfig = new IPMIInterfaceConfig();
	IPMILanCommand    ipmiLanCommand;
	MOut out;
	
	public InitialTask(String ip, TaskTarget target, ECOInfoList ecoInfoList, MBTConfig mbtConfig)
	{
		bmcIP        = ip;
		this.target  = target;
		this.ecoInfoList = ecoInfoList;
		this.mbtConfig = mbtConfig;
	}
	
	/**
	 * Tries accounts in list order and stops at the first that opens a session, storing its
	 * credentials as $BMC_USERNAME and $BMC_PASSWORD. Only IPMIException moves on to the next
	 * account; any other exception propagates. An empty account list returns false at once.
	 */
	public boolean login(BTaskVariable bTaskVariable) throws Exception
	{
		int i = 0;

		while (i < mbtConfig.ipmiAccounts.size())
		{
			ipmiInterfaceConfig.setIp(bmcIP);
			ipmiInterfaceConfig.setUserName(mbtConfig.ipmiAccounts.get(i).username);
			ipmiInterfaceConfig.setPassword(mbtConfig.ipmiAccounts.get(i).password);
			ipmiInterfaceConfig.setRetry(0);
			ipmiInterfaceConfig.setTimeout(10);
			// A new command object is built for each attempt, and the one from the successful
			// attempt supplies the IPMI interface for everything after login.
			ipmiLanCommand = new IPMILanCommand(null);

			try
			{
				sessionController = SessionControllerFactory.createSessionControllerWithAutomaticllyCheckPrivilegeEx(ipmiInterfaceConfig, ipmiLanCommand);
				bTaskVariable.put("$BMC_USERNAME", mbtConfig.ipmiAccounts.get(i).username);
				bTaskVariable.put("$BMC_PASSWORD", mbtConfig.ipmiAccounts.get(i).password);
				return true;
			}
			catch (IPMIException e)
			{
				i ++;
			}
		}

		return false;
	}
	
	public void logout() throws Exception
	{
		sessionController.closeSession();
	}
	
	public void doInitialTask() throws Exception
	{
		BTaskVariable bTaskVariable = new BTaskVariable();
		boolean isConnect = login(bTaskVariable);
		if (isConnect == false)
			throw new Exception("IP = " + bmcIP + " login failed");
		
		// All three command objects share the logged-in session's interface, so they can only be
		// built after login.
		IPMIOEMCommand ipmiOEMCommand = new IPMIOEMCommand(ipmiLanCommand.getIPMIInterface());
		IPMIMessagingCommand ipmiMessagingCommand = new IPMIMessagingCommand(ipmiLanCommand.getIPMIInterface());
		IPMIGlobalCommand ipmiGlobalCommand = new IPMIGlobalCommand(ipmiLanCommand.getIPMIInterface());
		
		bmcMACAddress = ipmiLanCommand.getMAC2Ex();
		bmcGUID       = ipmiMessagingCommand.getSystemGUID();
		
		// get board id
		byte[] b      = ipmiOEMCommand.getBoardModelByte();
		// Each failure exit from here on calls logout before throwing, so no session is left open.
		if (b == null)
		{
			logout();
			throw new Exception("IP = " + bmcIP + " (" + bmcMACAddress + ") board ID can't be read");
		}
		// Joins the hex of the first two bytes into the key used for the ECO lookup below.
		bmcBoardID    = "" + ByteUtility.byteToHex(b[0]) + ByteUtility.byteToHex(b[1]);
				
		// check if the board id in the list
		ECOInfo ecoInfo = ecoInfoList.getECOInfo(bmcBoardID);
		if (ecoInfo == null)
		{
			logout();
			throw new Exception("IP = " + bmcIP + " (" + bmcMACAddress+ ") (" + bmcBoardID + ") is not in ECO list");
		}
		
		// get BMC version
		DeviceInfo deviceInfo = ipmiGlobalCommand.getDevice();
		// The version is firmwareRevision1 as a number, then firmwareRevision2 in hex, plus the
		// first auxiliary byte in hex when the device reports auxiliary info.
		if (deviceInfo.usingAuxiliaryFWVesion)
			bmcVer = "" + deviceInfo.firmwareRevision1 + "." + ByteUtility.byteToHex(deviceInfo.firmwareRevision2) + "." + ByteUtility.byteToHex(deviceInfo.auxiliaryFirmwareRevisionInfo[0]);
		else
			bmcVer = "" + deviceInfo.firmwareRevision1 + "." + ByteUtility.byteToHex(deviceInfo.firmwareRevision2);
		
		// load all command from script file
		BatchCommand batchCommand = new BatchCommand();
		try
		{
			// Any failure here, including a missing or null script path, is rethrown as one
			// generic message after logout.
			batchCommand.load(ecoInfo.script);
		}
		catch (Exception e)
		{
			logout();
			throw new Exception("IP = " + bmcIP + " (boardID = " + bmcBoardID + ") load command " + ecoInfo.script + " error");
		}
		
		// Computed after the script loads; it decides the key source here and the flash commands
		// after logout.
		isBeforeX12 = IPMIMessagingCommand.isBeforeX12(bmcGUID);
				
		if (batchCommand.isContainsActivateKey())
		{
			if (isBeforeX12) {
				// The legacy request sends product ID "1", request type 1, and "NA" as the invoice
				// when no key ID is configured; any non-zero code aborts.
				Result result = getProductKey(mbtConfig.productKeyServer, mbtConfig.productKeyUsername, mbtConfig.productKeyPassword, "1", bmcMACAddress, (mbtConfig.productKeyId == null ? "NA" : mbtConfig.productKeyId), 1, "MBT Auto");		
				if (result.code != 0)
				{
					logout();
					throw new Exception("Get Product Key error");
				}
				bmcProductKey = result.result;
			} else {
				Result result = getHSMProductKey(mbtConfig.productKeyServer, mbtConfig.productKeyUsername, mbtConfig.productKeyPassword, mbtConfig.productKeyId, bmcMACAddress, ecoInfo.getLicenseType());
				// Only status codes 200 to 210 are accepted; a request that threw inside
				// getHSMProductKey leaves code 0, which also fails here.
				if (result.code < 200 || result.code > 210) {
					logout();
					throw new Exception("Get Product Key error: " + result.code + ", " + result.result);
				}
				bmcProductKey = result.result;
			}
		}
				
		// The session closes before the task flow is built; bmcProductKey stays null when the
		// script has no key-setting command.
		logout();
		
		target.ip = bmcIP;
		target.mac = bmcMACAddress;
		
		String flashBMCCommand = "";
		String flashBIOSCommand = "";
		
		// Pre-X12 boards whose GUID is not the RoT HW1 type take the first vendor flash name that
		// matches, together with 'update'; a pre-X12 GUID that matches none of the tests leaves
		// the BMC command empty. All other boards use 'flashrf' and 'rfupdate'.
		if (isBeforeX12 == true && IPMIMessagingCommand.isB12RoTHW1GUID(bmcGUID) == false)
		{
			if (IPMIMessagingCommand.isAMIX9GUID(bmcGUID))
				flashBMCCommand = "flashr";
			else if (IPMIMessagingCommand.isATENGUID(bmcGUID))
				flashBMCCommand = "flashh";
			else if (IPMIMessagingCommand.isATENAspeedGUID(bmcGUID))
				flashBMCCommand = "flasha";
			else if (IPMIMessagingCommand.isMicroBladeCMMGUID(bmcGUID))
				flashBMCCommand = "flasha";
			else if (IPMIMessagingCommand.isMicroBladeCMM64MBGUID(bmcGUID))
				flashBMCCommand = "flasha";
			else if (IPMIMessagingCommand.isMicroBladeNodeGUID(bmcGUID))
				flashBMCCommand = "flasha";
			else if (IPMIMessagingCommand.isATENSuperBladeGUID(bmcGUID))
				flashBMCCommand = "flasha";
			else if (IPMIMessagingCommand.isSAS3_946E90GUID(bmcGUID))
				flashBMCCommand = "flasha";
			else if (IPMIMessagingCommand.isAST2400GUID(bmcGUID)) // AST2400 series
				flashBMCCommand = "flasha";
			else if (IPMIMessagingCommand.isAST2500GUID(bmcGUID)) // AST2500 series
				flashBMCCommand = "flasha";
			else if (IPMIMessagingCommand.isH11GUID(bmcGUID)) // H11 series
				flashBMCCommand = "flasha";
			else if (IPMIMessagingCommand.isP8DTUGUID(bmcGUID)) // P8DTU series
				flashBMCCommand = "flasha";
			else if (IPMIMessagingCommand.isPOWER9GUID(bmcGUID))
				flashBMCCommand = "flasha";
			else if (IPMIMessagingCommand.is8USuperBladeGUID(bmcGUID))  // 8U Super Blade
				flashBMCCommand = "flasha";
			else if (IPMIMessagingCommand.isAST2500HW1GUID(bmcGUID))
				flashBMCCommand = "flasha";
			else if (IPMIMessagingCommand.isH12GUID(bmcGUID))  // H12
				flashBMCCommand = "flasha";
			else if (IPMIMessagingCommand.isNuvotonGUID(bmcGUID))  // Nuvoton
				flashBMCCommand = "flasha";
			else if (IPMIMessagingCommand.isX11RotGUID(bmcGUID))
				flashBMCCommand = "flasha";
			else if (IPMIMessagingCommand.isJBOF2500GUID(bmcGUID))  // JBOF2500
				flashBMCCommand = "flasha";
			else if (IPMIMessagingCommand.isJBOD2500GUID(bmcGUID))  // JBOD2500
				flashBMCCommand = "flasha";
			flashBIOSCommand = "update";	
		} 
		else 
		{	
			flashBMCCommand = "flashrf";
			flashBIOSCommand = "rfupdate";	
		}
		
		// These names are the placeholders the script can refer to, such as $PRODUCT_KEY in the
		// key command that BatchCommand looks for.
		bTaskVariable.put("$IP_ADDRESS", bmcIP);
		bTaskVariable.put("$MAC_ADDRESS", bmcMACAddress);
		bTaskVariable.put("$BOARD_ID", bmcBoardID);
		bTaskVariable.put("$PRODUCT_KEY", bmcProductKey);
		bTaskVariable.put("$BIOS_FILE_NAME", ecoInfo.biosFile);
		bTaskVariable.put("$BMC_FILE_NAME", ecoInfo.bmcFile);
		bTaskVariable.put("$CPLD_FILE_NAME", ecoInfo.cpldFile);
		bTaskVariable.put("$BMC_VER_1", bmcVer);
		bTaskVariable.put("$BMC_FLASH_CMD", flashBMCCommand);
		bTaskVariable.put("$BIOS_FLASH_CMD", flashBIOSCommand);
		bTaskVariable.put("$BMC_ECO_NUMBER", ecoInfo.ecoNumber);
		bTaskVariable.put("$BMC_ECO_NOTE", ecoInfo.note);
		
		BTaskFlow taskflow = null;
		// Unique-password mode passes the whole account list to the flow; otherwise the flow gets
		// only the account that login succeeded with.
		if (mbtConfig.applyUniquePassword()) // Applied unique username and password mode
		{	
			taskflow = BTaskFactory.createMBTTaskFlow(bmcIP, batchCommand.toStringArray(), mbtConfig.ipmiAccounts);
		}
		else // Applied general username and password mode
		{
			taskflow = BTaskFactory.createMBTTaskFlow(bmcIP, ipmiInterfaceConfig.getUserName(), ipmiInterfaceConfig.getPassword(), batchCommand.toStringArray());
		}		
		// Variables are registered under the flow's ID before execute so the flow can find them
		// when it runs; the ID is then recorded on the target.
		BTaskManager.getInstance().putBTaskVariable(taskflow.taskID, bTaskVariable);
		BTaskManager.getInstance().execute(taskflow);
		target.setTaskID(taskflow.taskID);
	}

	/**
	 * Uses ipmiLanCommand, so it needs a prior successful login; an IPMIException counts as no
	 * support.
	 */
	public boolean checkIfSupportBIOSUpdate()
	{
		IPMIX9BIOSOEMCommand ipmiX9BIOSOEMCommand = new IPMIX9BIOSOEMCommand(ipmiLanCommand.getIPMIInterface());
		try
		{
			return ipmiX9BIOSOEMCommand.checkIfSupportBIOSUpdate();
		}
		catch (IPMIException ex)
		{
			return false;
		}
	}
	
	/**
	 * Holds a return code and text from either key source; fromRaw parses the socket reply format
	 * 'code~text'.
	 */
	class Result
	{
		// Return code
		public int code;
		
		// Result string
		public String result;
		
		public void fromRaw(String data) throws Exception
		{
			// E.g. "0~ABCD\n" gives code 0 and result "ABCD". trim also strips the unused '\0'
			// tail of the 1024-char buffer, and a reply with no second token makes nextToken
			// throw.
			StringTokenizer st = new StringTokenizer(data, "~");
			code =  Integer.parseInt(st.nextToken());
			result = st.nextToken().trim();
		}
	}
	
	public Result getProductKey(String host, String username, String password, String productID, String macAddr, String invoice, int requestType, String note) throws Exception
	{
		// Opens a socket on port 8801, sends one '~'-joined line that starts with request code
		// 100, and takes a single read() of at most 1024 chars as the whole reply.
		Socket s                   = new Socket(host, 8801);
		Reader from_server         = new InputStreamReader(s.getInputStream());
		PrintWriter to_server      = new PrintWriter(s.getOutputStream());
		char[] buffer              = new char[1024];
		String command             = "100~" + productID + "~" + username + "~" + password + "~" + macAddr + "~" + requestType + "~" + invoice + "~" + note + "~none";
		to_server.print(command + "\n");
		to_server.flush();
		int chars_read = from_server.read(buffer);
		// A failed read is only printed; parsing then runs on the unfilled buffer and throws.
		if (chars_read < 0)
			System.out.println("Server read fail.");
		Result r = new Result();
		r.fromRaw(new String(buffer));
		s.close();
		return r;
	}

	/**
	 * Errors are printed rather than thrown, so the caller sees code 0 and a null result.
	 */
	public Result getHSMProductKey(String url, String username, String password, String productKeyId, String macAddr, int licenseType) {
		IPMIInterfaceConfig config = new IPMIInterfaceConfig();
		config.setUserName(username);
		config.setPassword(password);
		config.setRetry(0);
		config.setTimeout(10);
		Result result = new Result();

		String newURL = getFullServerUrl(url, username, password, macAddr, productKeyId, licenseType);
		BasicAuthClient bc = new BasicAuthClient(config);

		try {
			result.code = bc.send_https_get(newURL);
			result.result = bc.getResponseString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	private String getFullServerUrl(String url, String username, String password, String macAddr, String productKeyId, int licenseType) {
		String newURL = url;
		if (!newURL.startsWith("https://")) {
			newURL = "https://" + newURL;
		}

		if (newURL.contains("/hsm/") || newURL.contains("/oob/")) { // Ignore licenseType
		} else {
			if (licenseType >= 0) {
				if (licenseType == 0)
					newURL = newURL + "/oob/";
				else if (licenseType == 1)
					newURL = newURL + "/dcms/6/";
				else if (licenseType == 2)
					newURL = newURL + "/hsm/1/";
				else if (licenseType == 3)
					newURL = newURL + "/hsm/2/";
			} else {
				newURL = newURL + "/hsm/1/"; // Default
			}
		}

		newURL = newURL + macAddr;
		// The invoice query is added only for username "1" with password "2"; any other
		// credentials send no key ID.
		if (username != null && username.equals("1") && password != null && password.equals("2")) {
			newURL = newURL + "?invoice=" + productKeyId;
		}
		return newURL;
	}
}
