/*
 * Base for platform-specific stunnel setups. The subclass supplies the native file list through
 * initialSource(), and the constructor stores it. The subclass constructor then sets the OS
 * directory and may create the CA mode object through CAFactory. The constants name the config
 * keys, file names and folder names used with those resources.
 */
package com.velvera.ipmi.stunnel;

import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class BaseStunnel {

	public static final String PRIVATE_KEY = "mail.pem";
	public static final String CONFIG = "stunnel.conf";
	public static final String LOCKKEY = "lockKey.txt";
	public static final String CLIENT = "client";
	public static final String ACCEPT = "accept";
	public static final String CONNECT = "connect";
	public static final String VERIFY = "verify";
	public static final String HOST = "HOST_";
	public static final String CERT = "cert";
	public static final String STUNNEL_Folder = "BMCSecurity";
	public static final String STUNNEL_CMM_Folder = "res";
	public static final String STUNNEL_Folder_ASCII = "066077067";

	public static final String CACERT = "cert";
	public static final String CACERT_FILE = "client.crt";

	public static final String CAEKY = "key";
	public static final String CAEKY_FILE = "client.key";

	public static final String CASERVER = "CAfile";
	public static final String CASERVER_FILE = "server.crt";

	public String OSDircetory = "";
	public String[] nativeSource = null;
	public String[] CASource = null;

	/**
	 * Null until createCASoruce runs, and stays null for a subclass constructor that never calls
	 * it.
	 */
	CAModeInterface caInterface = null;

	BaseStunnel() {
		// This runs before any subclass constructor body, so initialSource() implementations must
		// not read subclass instance fields.
		setNativeSource(initialSource());
	}

	public String[] getNativeSource() {
		return nativeSource;
	}

	final void setNativeSource(String[] nativeSource) {
		this.nativeSource = nativeSource;
	}

	final void setOSDirectory(String OSDircetory) {
		this.OSDircetory = OSDircetory;
	}

	final void createCASoruce(int CAMode) {
		// The CA object is created only once; a later call with another mode keeps the first
		// object.
		if (caInterface == null) {
			caInterface = CAFactory.createCA(CAMode);
		}
	}

	public CAModeInterface getCaInterface() {
		return caInterface;
	}

	abstract String[] initialSource();

	/**
	 * Current time as yyyyMMddhhmmss.
	 */
	public String timeFormat() {		
		return new SimpleDateFormat("yyyyMMddhhmmss").format(new Date());
	}

	public String toString() {
		String seperate = ", ";
		StringBuffer strbuffer = new StringBuffer();

		strbuffer.append("OS Directory => " + OSDircetory + "\r\n");
		strbuffer.append("Source => ");
		for (int i = 0; i < nativeSource.length; i++) {
			strbuffer.append(nativeSource[i] + seperate);
		}
		// Drops the trailing separator, so sources {"a","b"} print as "Source => a, b".
		strbuffer.delete(strbuffer.length() - seperate.length(),
				strbuffer.length());
		return strbuffer.toString();
	}

}
