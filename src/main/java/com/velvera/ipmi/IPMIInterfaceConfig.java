/*
 * Holds the connection settings for reaching one IPMI host (interface type, address, credentials,
 * privilege, timeouts, cipher suite, proxy), together with location and board data that a
 * background thread looks up later. Java serialization stores the user name and password as
 * AES-encrypted hex, with a key built from the host address, and turns them back into plain text
 * on read. getTagLocInBackGround fills the transient fwType, mbName and tagLocSDR fields, which
 * the compare methods then read. compareTo picks its key from the static sortType and isAscending
 * fields, so one setting applies to every instance.
 */
package com.velvera.ipmi;

import com.velvera.ipmi.algo.AES_CBC_128;
import com.velvera.ipmi.loc.TagLocSDR;
import com.velvera.ipmi.text.StatusPrompt;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * the meta data for different type of network to call ipmi
 * 
 **/
public class IPMIInterfaceConfig implements Serializable, Comparable , Cloneable{

	public static final int RMCP = 0;

	public static final int RMCPPlus = 1;

	public static final int KCS = 2;

	public static final int SMIC = 3;

	public static final byte PRIVILEGE_CALLBACK = 0x01;

	public static final byte PRIVILEGE_USER = 0x02;

	public static final byte PRIVILEGE_OPERATOR = 0x03;

	public static final byte PRIVILEGE_ADMINISTRATOR = 0x04;

	public static final byte PRIVILEGE_OEM = 0x05;

	/**
	 * One of the RMCP, RMCPPlus, KCS or SMIC constants above.
	 */
	private int type;

	private String userName;

	private String password;

	private byte privilege = PRIVILEGE_ADMINISTRATOR;

	private String ip;

	private int port = 623;

	private int timeout = 4;

	private int retry = 2;

	private boolean smcRAKP = false;

	private byte cipherSuiteID = 0x03;// sha1/sha1/aes-cbc-128

	private ProxyConfig proxyConfig = null;

	// OEM Kg key
	byte[] KG = { 0x00, 0x00, 0x00, 0x00, 0x00,
			0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
			0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
			0x00, 0x00, 0x00 };

	public byte[] getOEMKG() {
		return KG;
	}


	/**
	 * The next three fields are transient, so they are lost on serialization and stay null until
	 * getTagLocInBackGround fills them.
	 */
	public transient TagLocSDR tagLocSDR = null;

	public transient String mbName;

	public transient String fwType;

	/**
	 * Defaults are applied in layers: the field initializers, then larger values for the OOB
	 * project, then any global setting that is not -1. A global timeout of 6 therefore wins over
	 * the OOB value of 8.
	 */
	public IPMIInterfaceConfig() {
		if( GlobalDefine.OOB_PROJECT) {
			timeout = 8;
			retry = 5;
		}
	
		if(GlobalDefine.timeout != -1)
			timeout = GlobalDefine.timeout;
		if(GlobalDefine.retryCount != -1) 	
			retry = GlobalDefine.retryCount;
		if(GlobalDefine.RMCPPort != -1) 	
			port = GlobalDefine.RMCPPort;					
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public void setUserName(String username) {
		this.userName = username;
	}

	public void setPassword(String pw) {
		this.password = pw;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public void setRetry(int retry) {
		this.retry = retry;
	}

	public void setPrivilege(byte privilege) {
		this.privilege = privilege;
	}

	public void setCipherSuiteID(byte cipherSuiteID) {
		this.cipherSuiteID = cipherSuiteID;
	}

	public void setProxyConfig(ProxyConfig proxyConfig) {
		this.proxyConfig = proxyConfig;
	}

	public int getType() {
		return type;
	}

	public String getIp() {
		return ip;
	}

	public int getPort() {
		return port;
	}

	public String getUserName() {
		return userName;
	}

	public String getPassword() {
		return password;
	}

	public int getTimeout() {
		return timeout;

	}

	public int getRetry() {
		return retry;
	}

	public byte getPrivilege() {
		return privilege;
	}

	public byte getCipherSuiteID() {
		return cipherSuiteID;
	}

	public ProxyConfig getProxyConfig() {
		return proxyConfig;
	}

	public boolean isSmcRAKP() {
		return this.smcRAKP;
	}

	public void setSmcRAKP(boolean flag) {
		smcRAKP = flag;
	}

	/**
	 * The credentials are encrypted in place only while the default fields are written, then
	 * decrypted again so the live object still holds plain text.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		userName = encode(ip, this.userName);
		password = encode(ip, this.password);
		out.defaultWriteObject();
		userName = decode(ip, userName);
		password = decode(ip, password);
	}

	/**
	 * defaultReadObject restores ip before the decode calls run, and the key is built from that
	 * ip. An object written under one ip can therefore only be decoded with that same ip.
	 */
	private void readObject(ObjectInputStream in) throws IOException,
			ClassNotFoundException {
		in.defaultReadObject();
		userName = decode(ip, userName);
		password = decode(ip, password);
	}

	/**
	 * One cipher instance and one IV are shared by every config and every thread that encodes or
	 * decodes.
	 */
	private static transient AES_CBC_128 aes = new AES_CBC_128();

	private static byte[] iv = new byte[] { 0x08, 0x02, 0x02, 0x06, 0x03, 0x09,
			0x09, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00 };

	/**
	 * Anything up to the first comma is dropped; with no comma, indexOf gives -1 and the whole
	 * string is used. If the hex cannot be parsed or the cipher returns null, the input comes back
	 * unchanged. trim removes the padding that encode appended, but it also removes any trailing
	 * whitespace the original value had.
	 */
	public String decode(String hostname, String value) {
		if (value == null) {
			return null;
		}
		if (hostname == null) hostname = "";
		byte[] key = new byte[0x10];
		int hostNameLength = hostname.getBytes().length;
		System.arraycopy(hostname.getBytes(), 0, key, 0,
				hostNameLength > 0x10 ? 0x10 : hostNameLength);
		String encryptedStr = value.substring(value.indexOf(",") + 1,
				value.length());
		byte[] input = null;
		try {
			input = ByteUtility.toBinArray(encryptedStr);
		} catch (Exception ex) {
			ex.printStackTrace();
			return value;
		}
		byte[] decrypted = aes.decrypt(iv, key, input);
		if (decrypted == null) {
			return value;
		} else {
			return new String(decrypted).trim();
		}
	}

	public String encode(String hostname, String value) {
		if (value == null) {
			return null;
		}
		if (hostname == null) hostname = "";
		byte[] key = new byte[0x10];
		int hostNameLength = hostname.getBytes().length;
		System.arraycopy(hostname.getBytes(), 0, key, 0,
				hostNameLength > 0x10 ? 0x10 : hostNameLength);
		// The value is padded with zeros up to the next block boundary, and always by at least one
		// byte. A 5-byte value becomes 16 bytes; a 16-byte value becomes 32.
		byte[] input = new byte[0x10 - value.getBytes().length % 0x10
				+ value.getBytes().length];
		System.arraycopy(value.getBytes(), 0, input, 0, value.getBytes().length);
		byte[] encryptedBytes = aes.encrypt(iv, key, input);
		String encodeStr = ByteUtility.bytesToHexNoSpace(encryptedBytes);
		return encodeStr;
	}

	/**
	 * Returns at once. The worker thread sets fwType, mbName and tagLocSDR on this object later,
	 * or leaves them as they are if any step fails.
	 */
	public void getTagLocInBackGround() {
		Thread t = new Thread() {
			public void run() {
				// A separate config copies this one's address and credentials but always asks for
				// administrator privilege, so the privilege stored here has no effect on the
				// lookup.
				IPMIInterfaceConfig config = new IPMIInterfaceConfig();
				config.setIp(ip);
				config.setUserName(userName);
				config.setPassword(password);
				config.setPrivilege(PRIVILEGE_ADMINISTRATOR);
				try {
					fwType = StatusPrompt.getFWType(config);
				} catch (Exception ex) {
					return;
				}
				if( fwType.equals("UNKNOWN")) {
					fwType="";
				}
								
				// wait while another task is accessing this host
				for (int i = 0; i < 5; i++) {
					if (HostSyncAccess.getInsatnce().isHostAccessingNow(ip)) {
						if( i == 4) return;
						try {
							Thread.sleep(2000);
						} catch (InterruptedException ex1) {}
						continue;
					}
					break;
				}
				// The do-while tests retry++ != 5 after each failure, so the lookup runs up to six
				// times, with a 5 s pause after every IPMIException.
				int OEMMBNAME_RETRY = 5;
				IPMIOEMLocCommand lc = new IPMIOEMLocCommand(null);
				IPMIOEMCommand ic = new IPMIOEMCommand(null);
				ISessionController sc = null;
				try {
					sc = SessionControllerFactory
							.createSessionControllerWithAutomaticllyCheckPrivilege(
									config, lc);
					if (sc == null)
						return;
				} catch (Exception ex1) {
					return;
				}
				int retry = 0;
				do {
					try {
						// The OEM command reuses the interface that the session factory attached
						// to lc, so it must run after the session has been created.
						ic.setIPMIInterface(lc.getIPMIInterface());
						mbName = ic.getBoardModel();
						TagLocSDR a = lc.getTagLocSDR();
						tagLocSDR = a;
						break;
					} catch (IPMIException ex) {
						try {
							Thread.sleep(5000);
						} catch (InterruptedException ex1) {}
					}
				} while (retry++ != OEMMBNAME_RETRY);

				// release
				sc.closeSession();
				// Runs after the retry loop whether or not the lookup succeeded, and frees the
				// host for other tasks.
				HostSyncAccess.getInsatnce().release(ip);
			}

		};
		t.start();

	}

	/*
	 * compare func
	 */
	public enum SORT_TYPE {
		ORG, IP, BOARD, LOC, DC, ROOM, ROW, RACK, NUM,TYPE,BMC
	};
	/**
	 * Static fields, so changing them changes the order of every instance, including any sort
	 * already under way on another thread.
	 */
	public static SORT_TYPE sortType = SORT_TYPE.IP; 
	public static boolean isAscending = true;

	public int compareTo(Object o) {
		int value = 0;
		if( sortType==SORT_TYPE.IP ) {
			value=compareToIP(o);
		}
		else if(sortType==SORT_TYPE.BOARD) {
			value=compareToBoard(o);
		}
		else if( sortType==SORT_TYPE.LOC) {
			value = compareToLoc(o);
		}
		else if(sortType==SORT_TYPE.DC ) {
			value = compareToDC(o);
		}
		else if(sortType==SORT_TYPE.ROOM ) {
			value = compareToRoom(o);
		}		
		else if(sortType==SORT_TYPE.ROW ) {
			value = compareToRow(o);
		}
		else if(sortType==SORT_TYPE.NUM ) {
			value= compareToNum(o);	
		}
		else if(sortType==SORT_TYPE.TYPE ) {
			value= compareToType(o);	
		}
		else if(sortType==SORT_TYPE.BMC ) {
			value= compareToBMC(o);	
		}		
		else if(sortType==SORT_TYPE.ORG ) {
			value= compareToOrg(o);	
		}
		// For a descending order, results are flipped and reduced to -1 or 1. An ascending order
		// passes the raw value through, so compareToBoard may return values other than -1, 0 and
		// 1.
		if( isAscending == false) {
			if( value > 0) {
				value = -1;
			}
			else if( value < 0) {
				value =1;
			}
		}
		return value;
	}

	public int compareToOrg(Object o) {
		return 0;
	}
	public int compareToIP(Object o) {
		IPMIInterfaceConfig c = (IPMIInterfaceConfig) o;
		byte[] ip1= ByteUtility.ipToBytes(ip);
		byte[] ip2= ByteUtility.ipToBytes(c.getIp());
		int i;
		for( i=0;i<ip1.length;i++) {
			if(  (ip1[i] & 0xff) == (ip2[i]& 0xff) ) {
				continue;
			}
			else {
				if( (ip1[i]& 0xff) > (ip2[i] & 0xff)) {
					return 1;
				}
				else {
					return -1;
				}
			}
		}
		return 0;
	}

	public int compareToBoard(Object o) {
		IPMIInterfaceConfig c = (IPMIInterfaceConfig) o;
		// In this and every other field comparison, a missing value sorts before a present one,
		// and two missing values count as equal.
		if(this.mbName == null ) {
			return c.mbName == null ? 0 : -1;
		}
		if( c.mbName == null) {
			return 1;
		}
		else {
			return this.mbName.compareTo(c.mbName);
		}
		
	}
	
	/**
	 * Orders by location from coarse to fine: data center, then room, row, rack, and finally the
	 * major and minor number. The first field that differs decides the result.
	 */
	public int compareToLoc(Object o) {
		int value =0;
		value = compareToDC(o);
		if( value != 0) {
			return value;
		}
		else {
			value = compareToRoom(o);
			if( value !=0) return value;
			else {
				value = compareToRow(o);
				  if( value !=0) return value;
				  else {
					  value = compareToRack(o);
					  if( value !=0) return value;
					  else {
						  value = compareToNum(o);
						  if( value !=0) return value;  
						  else {
							  return value;
						  }
					  }
				  }
			}
		}

		
	}
	
	public int compareToDC(Object o) {
		IPMIInterfaceConfig c = (IPMIInterfaceConfig) o;

		
		if( this.tagLocSDR==null) {
			return c.tagLocSDR==null ? 0 : -1;
		}
		
		if( c.tagLocSDR==null) {
			return 1;
		}
		
		if(this.tagLocSDR.tagLoc.dataCenter == c.tagLocSDR.tagLoc.dataCenter) {
			return 0;
		}
		else if(this.tagLocSDR.tagLoc.dataCenter > c.tagLocSDR.tagLoc.dataCenter) {
			return 1;
		}
		else {
			return -1;
		}
	}
	
	public int compareToRoom(Object o) {
		IPMIInterfaceConfig c = (IPMIInterfaceConfig) o;		
		if( this.tagLocSDR==null) {
			return c.tagLocSDR==null ? 0 : -1;
		}
		
		if( c.tagLocSDR==null) {
			return 1;
		}
		
		if(this.tagLocSDR.tagLoc.room == c.tagLocSDR.tagLoc.room) {
			return 0;
		}
		else if(this.tagLocSDR.tagLoc.room > c.tagLocSDR.tagLoc.room) {
			return 1;
		}
		else {
			return -1;
		}
	}	
	
	public int compareToRow(Object o) {
		IPMIInterfaceConfig c = (IPMIInterfaceConfig) o;		
		if( this.tagLocSDR==null) {
			return c.tagLocSDR==null ? 0 : -1;
		}
		
		if( c.tagLocSDR==null) {
			return 1;
		}
		
		if(this.tagLocSDR.tagLoc.row == c.tagLocSDR.tagLoc.row) {
			return 0;
		}
		else if(this.tagLocSDR.tagLoc.row > c.tagLocSDR.tagLoc.row) {
			return 1;
		}
		else {
			return -1;
		}
	}		
	
	public int compareToRack(Object o) {
		IPMIInterfaceConfig c = (IPMIInterfaceConfig) o;		
		if( this.tagLocSDR==null) {
			return c.tagLocSDR==null ? 0 : -1;
		}
		
		if( c.tagLocSDR==null) {
			return 1;
		}
		
		if(this.tagLocSDR.tagLoc.rack == c.tagLocSDR.tagLoc.rack) {
			return 0;
		}
		else if(this.tagLocSDR.tagLoc.rack > c.tagLocSDR.tagLoc.rack) {
			return 1;
		}
		else {
			return -1;
		}		
	}
	
	/**
	 * Compares majorNumber first and uses minorNumber only to break a tie.
	 */
	public int compareToNum(Object o) {
		IPMIInterfaceConfig c = (IPMIInterfaceConfig) o;		
		if( this.tagLocSDR==null ) {
			return c.tagLocSDR==null ? 0 : -1;
		}		
		if( c.tagLocSDR==null) {
			return 1;
		}
		
		if( this.tagLocSDR.tagLoc.majorNumber == c.tagLocSDR.tagLoc.majorNumber) {
			if( this.tagLocSDR.tagLoc.minorNumber== c.tagLocSDR.tagLoc.minorNumber) {
      			return 0;
			}			
			else if( this.tagLocSDR.tagLoc.minorNumber > c.tagLocSDR.tagLoc.minorNumber) {
				return 1;
			}
			else return -1;
		}
		else if( this.tagLocSDR.tagLoc.majorNumber > c.tagLocSDR.tagLoc.majorNumber) {
			return 1;
		}
		else {
		   return -1;
		}	
		
	}

	public int compareToType(Object o) {
		IPMIInterfaceConfig c = (IPMIInterfaceConfig) o;		
		if( this.tagLocSDR==null ) {
			return c.tagLocSDR==null ? 0 : -1;
		}		
		if( c.tagLocSDR==null) {
			return 1;
		}
		
		if( this.tagLocSDR.tagLoc.mbType == c.tagLocSDR.tagLoc.mbType) {
			return 0;
		}
		else if( this.tagLocSDR.tagLoc.mbType > c.tagLocSDR.tagLoc.mbType) {
			return 1;
		}
		else {
			return -1;
		}
	}
	
	public int compareToBMC(Object o) {
		IPMIInterfaceConfig c = (IPMIInterfaceConfig) o;		
		if( this.fwType==null ) {
			return c.fwType==null ? 0 : -1;
		}		
		if( c.fwType==null) {
			return 1;
		}
		
		return this.fwType.compareTo(c.fwType);
		
	}	
	/**
	 * Object.clone makes a shallow copy, so the clone shares the KG array, proxyConfig and
	 * tagLocSDR with this object. Because the class implements Cloneable, the catch path that
	 * returns this should not be reached.
	 */
	public Object clone() {
		  Object o = this;
		    try {
		      o = super.clone();
		    } catch (CloneNotSupportedException e) {
		     
		    }
		    return o;
	}	

}
