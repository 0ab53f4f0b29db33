package tw.com.obterel.bean;

/**
 * Port of the virtual media (virtual USB) service.
 */
public class VirtualUsbInfo {
	private int port = 623;

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}
}
