package tw.com.obterel.bean;

/**
 * Port of the virtual media (virtual USB) service.
 */
public class VirtualUsbInfo {
	/**
	 * Replaced by the vm port given to createInfoRepository.
	 */
	private int port = InfoRepository.DEFAULT_VM_PORT;

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}
}
