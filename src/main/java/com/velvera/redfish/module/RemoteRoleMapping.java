package com.velvera.redfish.module;

/**
 * One entry of the RemoteRoleMapping array of an AccountService external account provider
 * (ActiveDirectory or LDAP): a remote group and user mapped to a local Redfish role.
 */
public class RemoteRoleMapping {
	public static final String ROLE_ADMINISTRATOR = "Administrator";
	public static final String ROLE_OPERATOR = "Operator";
	/**
	 * The role sent for ROLE_USER is the Redfish name "ReadOnly", not "User".
	 */
	public static final String ROLE_USER = "ReadOnly";

	private String group;
	private String user;
	/**
	 * Any string is accepted; nothing limits it to the ROLE_ constants.
	 */
	private String role;

	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}
}
