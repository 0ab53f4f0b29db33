package tw.com.obterel.bean;

/**
 * The account that signs in to the KVM and virtual media services (the native layer reads these
 * fields).
 */
public class UserInfo {
	/**
	 * These start empty, not null, because the native layer reads the fields. Language stays
	 * "English" unless it is set.
	 */
	private String userName = "";
	private String password = "";
	private String language = "English";

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}
}
