package tw.com.obterel.bean;

import java.awt.image.BufferedImage;
import java.net.URL;

import javax.swing.ImageIcon;

/**
 * What the KVM viewer and the virtual media window know of one BMC: connection, account,
 * platform, virtual USB port, the UI language and the texts shown in that language.
 */
public class InfoRepository {

	/**
	 * These ports apply when the command line or a caller gives none. ConnInfo and VirtualUsbInfo
	 * also start from them.
	 */
	public static final int DEFAULT_KVM_PORT = 5900;
	public static final int DEFAULT_VM_PORT = 623;

	private ConnInfo connInfo = new ConnInfo();
	private UserInfo userInfo = new UserInfo();
	private PlatformInfo platformInfo = new PlatformInfo();
	private VirtualUsbInfo virtualUsbInfo = new VirtualUsbInfo();
	/**
	 * The text getters ignore this index, so any value yields the English texts.
	 */
	private int langIdx = 0;

	/** Texts of the viewer and the virtual media window, by index. */
	private static final String[] UI_STRING = new String[130];
	static {
		// Every slot is filled with an empty string first, so indexes without a text yield ""
		// rather than null and callers can call length() on any entry.
		java.util.Arrays.fill(UI_STRING, "");
		UI_STRING[0] = "Exit";
		UI_STRING[5] = "Record";
		UI_STRING[6] = "Playback";
		UI_STRING[7] = "Macros";
		UI_STRING[8] = "Options";
		UI_STRING[9] = "Zoom";
		UI_STRING[10] = "User List";
		UI_STRING[11] = "Hotkey Settings";
		UI_STRING[30] = "Move Toolbar";
		UI_STRING[31] = "Logical Drive Type";
		UI_STRING[32] = "Logical Drive Type";
		UI_STRING[33] = "Logical Drive Type";
		UI_STRING[35] = "Plug in";
		UI_STRING[37] = "Connection Status History";
		UI_STRING[38] = "Open Image";
		UI_STRING[39] = "Image File Name and Full Path";
		UI_STRING[41] = "Refresh";
		UI_STRING[42] = "OK";
		UI_STRING[45] = "Options";
		UI_STRING[46] = "Hot Plug";
		UI_STRING[47] = "User List";
		UI_STRING[52] = "Hold Right Windows Key";
		UI_STRING[53] = "Press Right Windows Key";
		UI_STRING[54] = "The session was logged out";
		UI_STRING[68] = "Virtual Media";
		UI_STRING[69] = "Virtual Media";
		UI_STRING[70] = "Device 1";
		UI_STRING[71] = "Device 2";
		UI_STRING[72] = "Plug Out";
		UI_STRING[81] = "Hold Right Alt Key";
		UI_STRING[82] = "Hold Left Alt Key";
		UI_STRING[83] = "Press Right Windows Key";
		UI_STRING[84] = "Press Left Windows Key";
		UI_STRING[85] = "Space";
		UI_STRING[86] = "Enter";
		UI_STRING[87] = "Hyphen";
		UI_STRING[88] = "Switch UI Style";
		UI_STRING[89] = "Switch UI Style";
		UI_STRING[91] = "Virtual Keyboard";
		UI_STRING[94] = "Connection Error";
		UI_STRING[96] = "Error";
		UI_STRING[97] = "The KVM session was closed by the server";
		UI_STRING[98] = "Playback finished";
		UI_STRING[100] = "Start Recording";
		UI_STRING[101] = "Stop Recording";
		UI_STRING[110] = " Capture ";
		UI_STRING[111] = "Full Screen";
		UI_STRING[113] = "Logical Drive Type";
		UI_STRING[114] = "Device 1";
		UI_STRING[115] = "Device 2";
		UI_STRING[116] = "Device 3";
		UI_STRING[118] = "Power Control";
		UI_STRING[119] = "Power On";
		UI_STRING[120] = "Power Off";
		UI_STRING[121] = "Reset";
		UI_STRING[122] = "Soft Power Off";
	}

	/**
	 * Status messages of the virtual media library, by the message id it reports (low 29 bits).
	 */
	private static final String[] VM_STATUS_STRING = {
		"Connect to the virtual media server OK",
		"Device Plug-In OK",
		"Device Plug-Out OK",
		"Can't connect to the virtual media server",
		"Device Plug-In failed",
		"Device Plug-Out failed",
		"Invalid user name or password",
		"The image file can't be opened",
		"The virtual media server closed the connection",
	};

	/**
	 * Uses the default KVM port and the default virtual media port.
	 */
	public static InfoRepository createInfoRepository(String ip, String userName, String password) {
		return createInfoRepository(ip, userName, password, DEFAULT_KVM_PORT, DEFAULT_VM_PORT);
	}

	/** port: the virtual media port. */
	public static InfoRepository createInfoRepository(String ip, String userName, String password, int port) {
		// The single port given here is the virtual media port; the KVM port stays at its default.
		return createInfoRepository(ip, userName, password, DEFAULT_KVM_PORT, port);
	}

	/**
	 * The host name starts as the ip. KVMMain then sets it to the --BMCIP value, which defaults to
	 * that same ip.
	 */
	public static InfoRepository createInfoRepository(String ip, String userName, String password, int kvmPort, int vmPort) {
		InfoRepository repository = new InfoRepository();
		repository.connInfo.setIp(ip);
		repository.connInfo.setHostName(ip);
		repository.connInfo.setPort(kvmPort);
		repository.userInfo.setUserName(userName);
		repository.userInfo.setPassword(password);
		repository.virtualUsbInfo.setPort(vmPort);
		return repository;
	}

	public ConnInfo getConnInfo() {
		return connInfo;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public PlatformInfo getPlatformInfo() {
		return platformInfo;
	}

	public VirtualUsbInfo getVirtualUsbInfo() {
		return virtualUsbInfo;
	}

	public int getLangIdx() {
		return langIdx;
	}

	public void setLangIdx(int langIdx) {
		this.langIdx = langIdx;
	}

	public String[] getUIString() {
		// Returns a copy, so a caller that changes an entry can't alter the texts that every
		// window shares.
		return UI_STRING.clone();
	}

	public String[] getVMStatusString() {
		return VM_STATUS_STRING.clone();
	}

	/** Only English texts are held; every language index gets them. */
	public String[] getUIString(int langIdx) {
		return getUIString();
	}

	/** Only English texts are held; every language index gets them. */
	public String[] getVMStatusString(int langIdx) {
		return getVMStatusString();
	}

	/** The icon from the class path, or a blank placeholder of the same use when it is missing. */
	public ImageIcon getImageIcon(String path) {
		// Resolved against this class: a path without a leading slash is taken relative to the
		// tw/com/obterel/bean package.
		URL url = InfoRepository.class.getResource(path);
		if (url != null)
			return new ImageIcon(url);
		// A new TYPE_INT_ARGB image is fully transparent, so a missing resource still gives
		// callers a usable 24x24 icon.
		return new ImageIcon(new BufferedImage(24, 24, BufferedImage.TYPE_INT_ARGB));
	}
}
