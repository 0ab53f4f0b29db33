/*
 * Holds one user account's settings as plain fields and turns the stored privilege byte into a
 * display label. Callers fill the object through the setters. The getters return the values
 * unchanged, except for two: getUserID renders the byte as decimal text, and getNetworkPrivilege
 * runs the byte through the private switch. The byte privilege constants, their label constants
 * and the switch must stay in step. A byte with no matching case falls through to the no-access
 * label.
 */
package com.velvera.ipmi.text;

public class UserAccountProperty {
	public static final byte  USER_PRIVILEGE_BYTE_RESERVED         = 0x00;
	public static final byte  USER_PRIVILEGE_BYTE_CALLBACK         = 0x01;
	public static final byte  USER_PRIVILEGE_BYTE_USER             = 0x02;
	public static final byte  USER_PRIVILEGE_BYTE_OPERATOR         = 0x03;
	public static final byte  USER_PRIVILEGE_BYTE_ADMINISTRATOR    = 0x04;
	public static final byte  USER_PRIVILEGE_BYTE_OEM_PROPRIETARY  = 0x05;
	public static final byte  USER_PRIVILEGE_BYTE_NO_ACCESS        = 0x0F;
	
	/**
	 * Account-state codes are plain ints, not bytes. The value -1 marks a state that is not yet
	 * known, and a new object starts with it.
	 */
	public static final int	 USER_ACCOUNT_STATE_RESERVED = -1;
	public static final int	 USER_ACCOUNT_STATE_DISABLE  = 0;
	public static final int	 USER_ACCOUNT_STATE_ENABLE   = 1;
	
	public static final String   USER_PRIVILEGE_RESERVED         = "Reserved";
	public static final String   USER_PRIVILEGE_CALLBACK         = "Callback";
	public static final String   USER_PRIVILEGE_USER             = "User";
	public static final String   USER_PRIVILEGE_OPERATOR         = "Operator";
	public static final String   USER_PRIVILEGE_ADMINISTRATOR    = "Administrator";
	public static final String   USER_PRIVILEGE_OEM_PROPRIETARY  = "OEM Proprietary";
	public static final String   USER_PRIVILEGE_NO_ACCESS        = "NO ACCESS";

	public static final String   USER_NAME_ANONYMOUS = "Anonymous";
	public static final String   USER_NAME_ADMIN     = "ADMIN";
	
	private byte	userID;
	private byte	networkPrivilege;
	private boolean	isEnabledSOL;
	private int	accountState;
	private String	username;
	private String	password;
	private boolean	isUsernameValid;
	private boolean	isPasswordValid;
	
	
	/**
	 * A new object describes user ID 1 with the anonymous name, an empty password, SOL off and
	 * state reserved. Its privilege is 0, which getNetworkPrivilege reports as Reserved, and both
	 * validity flags start false.
	 */
	public UserAccountProperty() {
		userID = 1;
		username = USER_NAME_ANONYMOUS;
		password = "";
		isEnabledSOL = false;
		isUsernameValid = false;
		isPasswordValid = false;
		accountState = USER_ACCOUNT_STATE_RESERVED;
		networkPrivilege = 0;
	}
	
	public byte getUserIDByte() {
		return userID;
	}

	/**
	 * Java bytes are signed, so IDs above 127 print as negative numbers; for example, (byte)0x81
	 * gives "-127".
	 */
	public String getUserID() {
		return String.valueOf(userID);
	}

	public byte getNetworkPrivilegeByte() {
		return networkPrivilege;
	}
	
	public String getNetworkPrivilege() {
		return getNetworkPrivilege(this.networkPrivilege);
	}
	
	public boolean isEnabledSOL() {
		return isEnabledSOL;
	}

	/**
	 * Returns true only when both the name flag and the password flag are set; if either is false,
	 * the whole account counts as invalid.
	 */
	public boolean isUserAccountPropertyValid() {
		return (isUsernameValid && isPasswordValid);
	}
	
	public int getAccountState() {
		return accountState;
	}

	public String getUsername() {
		return username;
	}
	public String getPassword() {
		return password;
	}
	
	public void setUserID(byte userID) {
		this.userID = userID;
	}

	public void setNetworkPrivilege(byte networkPrivilege) {
		this.networkPrivilege = networkPrivilege;
	}

	public void setEnabledSOL(boolean isEnabledSOL) {
		this.isEnabledSOL = isEnabledSOL;
	}

	public void setAccountState(int state) {
		this.accountState = state;
	}

	public void setUsername(String username) {
		this.username = username;
	}
	
	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * Only the values 0 through 5 have their own labels. Every other value, whether 0x0F, 0x07 or
	 * a negative byte, returns the no-access label.
	 */
	private String getNetworkPrivilege(byte privilege) {		
		switch (privilege) {
		case USER_PRIVILEGE_BYTE_RESERVED:
			return USER_PRIVILEGE_RESERVED;
		case USER_PRIVILEGE_BYTE_CALLBACK:
			return USER_PRIVILEGE_CALLBACK;
		case USER_PRIVILEGE_BYTE_USER:
			return USER_PRIVILEGE_USER;
		case USER_PRIVILEGE_BYTE_OPERATOR:
			return USER_PRIVILEGE_OPERATOR;
		case USER_PRIVILEGE_BYTE_ADMINISTRATOR:
			return USER_PRIVILEGE_ADMINISTRATOR;
		case USER_PRIVILEGE_BYTE_OEM_PROPRIETARY:
			return USER_PRIVILEGE_OEM_PROPRIETARY;
		default:
			return USER_PRIVILEGE_NO_ACCESS;
		}
	}
	
}
