package tw.com.obterel.bean;

/**
 * Where the KVM service of the BMC is reached (the native layer reads these fields).
 */
public class ConnInfo {
	private String ip = "";
	private String hostName = "";
	/**
	 * Starts at the default KVM port. createInfoRepository overwrites it with the port it is
	 * given.
	 */
	private int port = InfoRepository.DEFAULT_KVM_PORT;

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getHostName() {
		return hostName;
	}

	public void setHostName(String hostName) {
		this.hostName = hostName;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}
}
