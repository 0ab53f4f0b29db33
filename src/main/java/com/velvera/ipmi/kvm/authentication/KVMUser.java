/*
 * Holds one KVM login's settings as mutable fields with plain getters and setters. Every field
 * starts as an empty string or false, so a getter returns null only after a setter was given null.
 * toString covers only the first four fields and leaves out the warning message and session flag.
 */
package com.velvera.ipmi.kvm.authentication;

public class KVMUser {
	@Override
	public String toString() {
	  return "KVMUser [" + "username=" + this.username
	      + ", password=" + this.password
	      + ", isBlowFish=" + this.isBlowFish
	      + ", serverCertificate=" + this.serverCertificate + "]";
	}
	
	String username = "";
	String password = "";
	boolean isBlowFish = false;
	String serverCertificate ="";
	
	/**
	 * Kept apart from the login fields and left out of toString; stays empty unless
	 * setWarningMessage is called.
	 */
	String warningMessage = "";
	boolean isKVMSessionConnected = false;

	/** True when the BMC's KVM is held by a web (HTML5) session, so the Java plug-in can't be used. */
	public boolean isKVMSessionConnected() {
		return isKVMSessionConnected;
	}
	public void setKVMSessionConnected(boolean isKVMSessionConnected) {
		this.isKVMSessionConnected = isKVMSessionConnected;
	}
	
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	
	public boolean isBlowFish() {
		return isBlowFish;
	}
	public void setBlowFish(boolean isBlowFish) {
		this.isBlowFish = isBlowFish;
	}
	public String getServerCertificate() {
		return serverCertificate;
	}
	public void setServerCertificate(String serverCertificate) {
		this.serverCertificate = serverCertificate;
	}
	public String getWarningMessage() {
		return warningMessage;
	}
	public void setWarningMessage(String warningMessage) {
		this.warningMessage = warningMessage;
	}
	
}
