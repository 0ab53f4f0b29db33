/*
 * Drives TAS, the agent in the host OS, through IPMI system info parameter requests: command 58h
 * sets and 59h gets, with every TAS request aimed at selector CBh. The older methods send one set
 * and only check its completion code. tasRequest pairs a set that posts an operation with a get
 * that reads its answer, and part cuts the payload out of that answer. Locate, stop-locate and
 * remove carry a key from getModifiedMacAsKey, and a caller can poll getCommandResponse and match
 * its bytes with compareKeyFromResponse. Every request goes through the interface given to the
 * constructor or to setIPMIInterface, so it must be set before any call.
 */
package com.velvera.ipmi;

import java.io.FileReader;
import java.io.IOException;
import java.util.Scanner;
import java.util.regex.Pattern;

public class IPMITASCommand extends IPMICommand{

	public IPMITASCommand(IPMIInterface ipmiInterface){
		super(ipmiInterface);
	}

	public void CMD_______________________() {}

	/**
	 * Sends command 59h with data 0, selector, 0, 0 and returns the reply as it comes, possibly
	 * null, without checking the completion code; callers do that.
	 */
	public IPMIMessage getSystemInfoParametersCommand(byte selector){
		IPMIMessage ipmiMessage = new IPMIMessage();
		byte[] data = new byte[4];
		data[0] = 0;
		data[1] = selector;
		data[2] = 0;
		data[3] = 0;
		ipmiMessage.setCommandAndData((byte)0x18, (byte)0x59, data);
		IPMIMessage resMessage =  ipmiInterface.send(ipmiMessage);
		return resMessage;
	}

	/**
	 * The selector is put in front of dataToWrite, so CBh with {0, 2, 0, 0} goes out as CB 00 02
	 * 00 00; the reply is returned unchecked.
	 */
	public IPMIMessage setSystemInfoParametersCommand(byte selector, byte[] dataToWrite){
		IPMIMessage ipmiMessage = new IPMIMessage();
		byte[] data= new byte[1 + dataToWrite.length];
		data[0] = selector;
		System.arraycopy(dataToWrite, 0, data, 1, dataToWrite.length);
		ipmiMessage.setCommandAndData((byte)0x18, (byte)0x58, data);
		IPMIMessage resMessage =  ipmiInterface.send(ipmiMessage);
		return resMessage;
	}

	public void API_______________________() {}

	/**
	 * Under the request layout described below this is count 2, operation 0, argument 0. A zero
	 * completion code gives true, while a nonzero code or a null reply throws, so false is never
	 * returned.
	 */
	public boolean setTasPause() throws IPMIException{
		byte[] data = new byte[4];
		data[0] = 0;
		data[1] = 0x2;
		data[2] = 0;
		data[3] = 0;
		IPMIMessage resMessage = setSystemInfoParametersCommand((byte)0xcb, data);
		if(resMessage != null){
			if(resMessage.completionCode == 0){
				return true;
			}else{
				throw new IPMIException(GlobalDefine.getCompletionCodeString(resMessage.completionCode));
			}	
		}else{
			throw new IPMIException("TAS Pause failed");
		}
	}

	/**
	 * Same request as pause except the argument byte is 1.
	 */
	public boolean setTasResume() throws IPMIException{
		byte[] data = new byte[4];
		data[0] = 0;
		data[1] = 0x2;
		data[2] = 0;
		data[3] = 1;
		IPMIMessage resMessage = setSystemInfoParametersCommand((byte)0xcb, data);
		if(resMessage != null){
			if(resMessage.completionCode == 0){
				return true;
			}else{
				throw new IPMIException(GlobalDefine.getCompletionCodeString(resMessage.completionCode));
			}	
		}else{
			throw new IPMIException("TAS Resume failed");
		}
	}

	/**
	 * Count 1 and operation 4, with no argument bytes.
	 */
	public boolean setTasRefresh() throws IPMIException{
		byte[] data = new byte[3];
		data[0] = 0;
		data[1] = 0x1;		
		data[2] = 0x4;		
		IPMIMessage resMessage = setSystemInfoParametersCommand((byte)0xcb, data);
		if(resMessage != null){
			if(resMessage.completionCode == 0){
				return true;
			}else{
				throw new IPMIException(GlobalDefine.getCompletionCodeString(resMessage.completionCode));
			}	
		}else{
			throw new IPMIException("TAS Refresh failed");
		}
	}

	/**
	 * Count 1 and operation 2, with no argument bytes.
	 */
	public boolean setTasClear() throws IPMIException{
		byte[] data = new byte[3];
		data[0] = 0;
		data[1] = 1;		
		data[2] = 2;		
		IPMIMessage resMessage = setSystemInfoParametersCommand((byte)0xcb, data);
		if(resMessage != null){
			if(resMessage.completionCode == 0){
				return true;
			}else{
				throw new IPMIException(GlobalDefine.getCompletionCodeString(resMessage.completionCode));
			}	
		}else{
			throw new IPMIException("TAS Clear failed");
		}
	}

	/**
	 * Count 2, operation 1, and the period as the argument byte; it passes through hex text and
	 * back, so 10 becomes "a" and then 0x0A.
	 */
	public boolean setTasPeriod(int period) throws IPMIException{
		byte[] data = new byte[4];
		data[0] = 0;
		data[1] = 2;
		data[2] = 1;
		String hex=Integer.toHexString(period);
		data[3] = Byte.parseByte(hex, 16);
		IPMIMessage resMessage = setSystemInfoParametersCommand((byte)0xcb, data);
		if(resMessage != null){
			if(resMessage.completionCode == 0){
				return true;
			}else{
				throw new IPMIException(GlobalDefine.getCompletionCodeString(resMessage.completionCode));
			}	
		}else{
			throw new IPMIException("TAS set period failed");
		}
	}

	/**
	 * Sends the bytes as operation 3 with a count of bytes.length + 1, because the count covers
	 * the operation byte; four bytes get the header 0, 5, 3.
	 */
	public boolean TasEXEC(byte[] bytes) throws IPMIException{
		int dataLength = bytes.length;
		
		byte[] data = new byte[dataLength+3];
		data[0] = 0;
		String hex=Integer.toHexString(dataLength+1);
		data[1] = Byte.parseByte(hex, 16);		
		data[2] = 3;
		System.arraycopy(bytes, 0, data, 3, bytes.length);
		IPMIMessage resMessage = setSystemInfoParametersCommand((byte)0xcb, data);
		if(resMessage != null){
			if(resMessage.completionCode == 0){
				return true;
			}else{
				throw new IPMIException(GlobalDefine.getCompletionCodeString(resMessage.completionCode));
			}	
		}else{
			throw new IPMIException("execute command failed");
		}
	}//TasEXEC

	/**
	 * Returns the raw data of a get of CBh with no check of its length, so it still includes the
	 * revision and header bytes.
	 */
	public byte[] getTasInfo()throws IPMIException{
		byte[] data = new byte[4];
		data[0] = 0;
		data[1] = 2;
		data[2] = 0;
		data[3] = 0;
		// This reads the parameter through the get command and returns the response data.
		IPMIMessage resMessage = getSystemInfoParametersCommand((byte)0xcb);
		if(resMessage != null){
			if(resMessage.completionCode == 0){
				return resMessage.data;
			}else{
				throw new IPMIException(GlobalDefine.getCompletionCodeString(resMessage.completionCode));
			}	
		}else{
			throw new IPMIException("Get TAS info failed");
		}		
	}

	/*
	 * In-band NVMe data reported by TAS (the agent in the host OS) through the same system info
	 * parameter CBh. A request is a set of CBh: 0, count of the bytes that follow, operation,
	 * arguments; its answer is read with a get of CBh. The answer data: [0] parameter revision,
	 * [1] operation, [2] device index, [3..4] offset (LS first), [5] status, [6] length of the
	 * part, [7..] the part.
	 * Operations: 05h TAS state (answer [7] = 1 when alive), 06h NVMe device count ([7]),
	 * 07h device name ([7..] text), 08h SMART text length ([7..8] LS first), 09h SMART text
	 * from offset (32 bytes a part), 0Ah command area state ([7] = 0 free), 0Bh locate, 0Ch stop
	 * locate, 0Dh remove (key, device number), 0Eh answer of the last command ([7..] the key
	 * of the request that was carried out, none while it runs).
	 */
	public static final byte TAS_SELECTOR = (byte) 0xcb;
	/**
	 * Size of one SMART text part per the layout above, the step for the offset passed to
	 * getSmartRetunInfo.
	 */
	public static final int SMART_PART = 32;

	/**
	 * Posts the operation with a set and then reads the answer with a get, in that order; each
	 * must return a non-null reply with completion code 0 or this throws. The count byte is
	 * args.length + 1, so one device index gives 0, 2, op, index. Answers shorter than 7 bytes are
	 * refused, which lets part always read byte 6.
	 */
	byte[] tasRequest(byte op, byte[] args, String what) throws IPMIException {
		byte[] data = new byte[3 + args.length];
		data[0] = 0;
		data[1] = (byte) (args.length + 1);
		data[2] = op;
		System.arraycopy(args, 0, data, 3, args.length);
		IPMIMessage resMessage = setSystemInfoParametersCommand(TAS_SELECTOR, data);
		if (resMessage == null)
			throw new IPMIException(what + " failed");
		if (resMessage.completionCode != 0)
			throw new IPMIException(GlobalDefine.getCompletionCodeString(resMessage.completionCode));
		resMessage = getSystemInfoParametersCommand(TAS_SELECTOR);
		if (resMessage == null)
			throw new IPMIException(what + " failed");
		if (resMessage.completionCode != 0)
			throw new IPMIException(GlobalDefine.getCompletionCodeString(resMessage.completionCode));
		byte[] res = resMessage.data == null ? new byte[0] : resMessage.data;
		if (res.length < 7)
			throw new IPMIException(what + ": short answer");
		return res;
	}

	static byte[] part(byte[] res) {
		// Clamps the length at byte 6 to what the array holds past byte 7, so a length of 40 in a
		// 20-byte answer yields 13 bytes.
		int len = Math.max(0, Math.min(res[6] & 0xFF, res.length - 7));
		byte[] out = new byte[len];
		System.arraycopy(res, 7, out, 0, len);
		return out;
	}

	/**
	 * Prints why when TAS does not answer or is not running.
	 */
	public boolean checkTASAlive() {
		// Any IPMIException becomes a printed message and false, so callers need not catch it;
		// alive means the first part byte is 1.
		try {
			byte[] p = part(tasRequest((byte) 0x05, new byte[0], "Get TAS state"));
			if (p.length > 0 && p[0] == 1)
				return true;
			com.velvera.ipmi.text.MOut.G().println("TAS is not running on the host");
		} catch (IPMIException ex) {
			com.velvera.ipmi.text.MOut.G().println("TAS is not available: " + ex.getMessage());
		}
		return false;
	}

	public int getNVMEDeviceCount() throws IPMIException {
		byte[] p = part(tasRequest((byte) 0x06, new byte[0], "Get NVMe device count"));
		// An empty part counts as zero devices.
		return p.length > 0 ? p[0] & 0xFF : 0;
	}

	public String getNvmeDeviceName(int index) throws IPMIException {
		// The index is cut to its low byte. The text is decoded with the platform default charset,
		// and trim strips padding such as spaces and NUL bytes.
		return new String(part(tasRequest((byte) 0x07, new byte[] {(byte) index}, "Get NVMe device name"))).trim();
	}

	public int getSmartTotalDataLength(int index) throws IPMIException {
		byte[] p = part(tasRequest((byte) 0x08, new byte[] {(byte) index}, "Get SMART length"));
		// Two bytes, low byte first: 0x34, 0x12 gives 0x1234 = 4660. Fewer than two bytes gives 0.
		return p.length > 1 ? (p[0] & 0xFF) | ((p[1] & 0xFF) << 8) : 0;
	}

	/**
	 * The whole answer; its byte 6 is the length of the SMART text part starting at byte 7.
	 */
	public byte[] getSmartRetunInfo(int index, int offset) throws IPMIException {
		// The offset goes low byte then high byte, so 300 is sent as 0x2C, 0x01; bits above 16 are
		// dropped.
		return tasRequest((byte) 0x09, new byte[] {(byte) index, (byte) offset, (byte) (offset >> 8)}, "Get SMART data");
	}

	public boolean isFlagAvailable() throws IPMIException {
		byte[] p = part(tasRequest((byte) 0x0A, new byte[0], "Get TAS command area"));
		// Free means the first part byte is 0; an empty part counts as not free.
		return p.length > 0 && p[0] == 0;
	}

	/**
	 * The arguments are the key followed by the low byte of number, so an 8-byte key makes 9
	 * argument bytes and a count of 10. The answer is read but dropped, because the outcome
	 * arrives later through getCommandResponse.
	 */
	void keyRequest(byte op, byte[] key, int number, String what) throws IPMIException {
		byte[] args = new byte[key.length + 1];
		System.arraycopy(key, 0, args, 0, key.length);
		args[key.length] = (byte) number;
		tasRequest(op, args, what);
	}

	public void setNvmeLocatebyKey(byte[] key, int number) throws IPMIException {
		keyRequest((byte) 0x0B, key, number, "Locate NVMe");
	}

	public void setNvmeStopLocatebyKey(byte[] key, int number) throws IPMIException {
		keyRequest((byte) 0x0C, key, number, "Stop locate NVMe");
	}

	public void setNvmeRemovebyKey(byte[] key, int number) throws IPMIException {
		keyRequest((byte) 0x0D, key, number, "Remove NVMe");
	}

	/**
	 * Null while TAS has not carried out the last request yet.
	 */
	public byte[] getCommandResponse() throws IPMIException {
		// The bytes start with the key of the request TAS finished, which is what
		// compareKeyFromResponse checks.
		byte[] p = part(tasRequest((byte) 0x0E, new byte[0], "Get TAS command answer"));
		return p.length == 0 ? null : p;
	}

	/**
	 * Identifies this tool to TAS: the MAC of the first network interface that has one (zeros
	 * when none), each byte inverted, followed by the process-local counter so that two requests
	 * differ.
	 */
	static int keyCounter = 0;

	/**
	 * Interfaces are taken in the order the platform lists them, and hardware addresses that are
	 * not 6 bytes long are skipped. For example, a MAC byte 0x00 becomes 0xFF, and a counter of
	 * 258 gives the last two bytes 0x02, 0x01.
	 */
	public static byte[] getModifiedMacAsKey() {
		byte[] mac = new byte[6];
		try {
			java.util.Enumeration<java.net.NetworkInterface> en = java.net.NetworkInterface.getNetworkInterfaces();
			while (en != null && en.hasMoreElements()) {
				byte[] hw = en.nextElement().getHardwareAddress();
				if (hw != null && hw.length == 6) {
					mac = hw;
					break;
				}
			}
		} catch (java.net.SocketException e) {
		}
		byte[] key = new byte[8];
		for (int i = 0; i < 6; i++)
			key[i] = (byte) ~mac[i];
		keyCounter++;
		key[6] = (byte) keyCounter;
		key[7] = (byte) (keyCounter >> 8);
		return key;
	}

	/**
	 * Matches when the response begins with every key byte. A longer response still matches, while
	 * a null or shorter one never does.
	 */
	public static boolean compareKeyFromResponse(byte[] key, byte[] response) {
		if (key == null || response == null || response.length < key.length)
			return false;
		for (int i = 0; i < key.length; i++)
			if (key[i] != response[i])
				return false;
		return true;
	}

	/**
	 * SMART text of one NVMe device: fields "number:value" separated by ';'. 1 device name,
	 * 2 model name, 3 serial number, 4 capacity in KB, 5 temperature; the list ends with
	 * field 18.
	 */
	public class SmartInfo implements Comparable<SmartInfo> {
		public String name = "";
		public String vendor = "";
		public String serialNumber = "";
		public long capacity = 0;
		public String temperature = "";
		/**
		 * Every parsed field keyed by its number text, in order of first appearance; a repeated
		 * number keeps its first position but takes the later value.
		 */
		public java.util.LinkedHashMap<String, String> fields = new java.util.LinkedHashMap<String, String>();
		/**
		 * Not filled by createSmartStructure.
		 */
		public IPMINVMECommand.VPD vpd = null;

		/**
		 * Reads the digits at the end of name: "nvme12" gives 12, and a name with no trailing
		 * digits gives -1.
		 */
		int number() {
			int i = name.length();
			while (i > 0 && Character.isDigit(name.charAt(i - 1)))
				i--;
			return i < name.length() ? Integer.parseInt(name.substring(i)) : -1;
		}

		@Override
		public int compareTo(SmartInfo o) {
			// Ordering by that number puts nvme2 before nvme10; ties fall back to plain string
			// order.
			int c = Integer.compare(number(), o.number());
			return c != 0 ? c : name.compareTo(o.name);
		}
	}

	/**
	 * Fields with no colon, or with the colon first, are skipped. The key is the trimmed text
	 * before the first colon, so "4: 1024" gives key 4 and value 1024. Missing fields become empty
	 * text, and a capacity that is missing or not a whole number becomes 0.
	 */
	public SmartInfo createSmartStructure(String text) {
		SmartInfo info = new SmartInfo();
		for (String field : text.split(";")) {
			int colon = field.indexOf(':');
			if (colon <= 0)
				continue;
			info.fields.put(field.substring(0, colon).trim(), field.substring(colon + 1).trim());
		}
		info.name = value(info, "1");
		info.vendor = value(info, "2");
		info.serialNumber = value(info, "3");
		try {
			info.capacity = Long.parseLong(value(info, "4"));
		} catch (NumberFormatException e) {
			info.capacity = 0;
		}
		info.temperature = value(info, "5");
		return info;
	}

	static String value(SmartInfo info, String key) {
		String v = info.fields.get(key);
		return v == null ? "" : v;
	}

	/**
	 * Opens a session with a fixed configuration and hands the resulting interface to a command
	 * object; a failed startup only posts a message.
	 */
	public static void main(String[] args) throws IPMIException, IOException {
		IPMIInterfaceConfig config = new IPMIInterfaceConfig();
		config.setIp("10.133.176.50");
		config.setUserName("ADMIN");
		config.setPassword("ADMIN");
		config.setPrivilege((byte)0x04);
		ISessionController sessionController =  IPMIVersion.getSessionController(config);
		
		// The command object starts with no interface and gets one only if startup succeeds,
		// through setIPMIInterface.
		IPMITASCommand ipmiTASCommand = new IPMITASCommand(null);
		
		IPMIInterface rmcp = sessionController.startup(config);
		if(rmcp!= null)
		{
			MessageCenter.getInstance().put("RMCP Login successfully");
			ipmiTASCommand.setIPMIInterface(rmcp);
		}else{
			MessageCenter.getInstance().put("Network error");
		}
	}//main
	
	/**
	 * Prints the file's whitespace-separated tokens while each one is one or two hex digits,
	 * stopping at the first that is not. Scanner matches the whole token, so "abc" ends the loop.
	 */
	public void testFile(String filename) throws IOException{

		FileReader fin = new FileReader(filename);
		Scanner scanner = new Scanner(fin);
		Pattern pattern = Pattern.compile("[a-fA-F0-9]{1,2}?");
		
        while (scanner.hasNext(pattern))
        {
        	
            System.out.println(scanner.next());
        }
        
        fin.close();
	}


}//class
