package tw.com.obterel.ikvm;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

/**
 * The viewer's hotkeys: their preference names and default keys, in the order RemoteVideo.doHotKey
 * gives them meaning (sync mouse, exit, full screen, refresh, Ctrl+Alt+Del, show cursor, toolbar).
 */
public class KVMParam {

	/**
	 * Index i of all three arrays is the same hotkey. The names also serve as preference keys, as
	 * <name>_KeyCode and <name>_Modifier.
	 */
	public static final String[] HOT_KEY_STRING = { "SyncMouse", "Exit", "FullScreen", "Refresh",
			"CtrlAltDel", "ShowCursor", "ShowToolbar" };

	public static final int[] DEFAULT_HOST_KEY_KEY_CODE = { KeyEvent.VK_F1, KeyEvent.VK_F2, KeyEvent.VK_F3,
			KeyEvent.VK_F4, KeyEvent.VK_F5, KeyEvent.VK_F6, KeyEvent.VK_F7 };

	/**
	 * Each default is Alt plus one of F1 to F7.
	 */
	public static final int[] DEFAULT_HOST_KEY_MODIFIER = { InputEvent.ALT_DOWN_MASK, InputEvent.ALT_DOWN_MASK,
			InputEvent.ALT_DOWN_MASK, InputEvent.ALT_DOWN_MASK, InputEvent.ALT_DOWN_MASK, InputEvent.ALT_DOWN_MASK,
			InputEvent.ALT_DOWN_MASK };
}
