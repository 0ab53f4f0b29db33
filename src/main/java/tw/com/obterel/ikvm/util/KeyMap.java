package tw.com.obterel.ikvm.util;

import java.awt.event.KeyEvent;

/**
 * Java key codes and characters to USB HID keyboard usages (HID Usage Tables, page 0x07), which
 * the viewer sends to the host; -1 for a key with no usage.
 */
public class KeyMap {

	/**
	 * There is one slot per possible key code, 0 to 0xFFFF. Every slot starts at -1, so an
	 * unlisted code maps to "no usage".
	 */
	private static final int[] VK = new int[0x10000];
	static {
		java.util.Arrays.fill(VK, -1);
		for (int i = 0; i < 26; i++)
			VK[KeyEvent.VK_A + i] = 0x04 + i;
		// Digits 1 to 9 become 0x1E to 0x26, and 0 comes after 9 at 0x27, following the key row:
		// VK_1 gives 0x1E.
		for (int i = 1; i <= 9; i++)
			VK[KeyEvent.VK_0 + i] = 0x1D + i;
		VK[KeyEvent.VK_0] = 0x27;
		VK[KeyEvent.VK_ENTER] = 0x28;
		VK[KeyEvent.VK_ESCAPE] = 0x29;
		VK[KeyEvent.VK_BACK_SPACE] = 0x2A;
		VK[KeyEvent.VK_TAB] = 0x2B;
		VK[KeyEvent.VK_SPACE] = 0x2C;
		VK[KeyEvent.VK_MINUS] = 0x2D;
		VK[KeyEvent.VK_EQUALS] = 0x2E;
		VK[KeyEvent.VK_OPEN_BRACKET] = 0x2F;
		VK[KeyEvent.VK_CLOSE_BRACKET] = 0x30;
		VK[KeyEvent.VK_BACK_SLASH] = 0x31;
		VK[KeyEvent.VK_SEMICOLON] = 0x33;
		VK[KeyEvent.VK_QUOTE] = 0x34;
		VK[KeyEvent.VK_BACK_QUOTE] = 0x35;
		VK[KeyEvent.VK_COMMA] = 0x36;
		VK[KeyEvent.VK_PERIOD] = 0x37;
		VK[KeyEvent.VK_SLASH] = 0x38;
		VK[KeyEvent.VK_CAPS_LOCK] = 0x39;
		// F1 to F12 become 0x3A to 0x45.
		for (int i = 0; i < 12; i++)
			VK[KeyEvent.VK_F1 + i] = 0x3A + i;
		VK[KeyEvent.VK_PRINTSCREEN] = 0x46;
		VK[KeyEvent.VK_SCROLL_LOCK] = 0x47;
		VK[KeyEvent.VK_PAUSE] = 0x48;
		VK[KeyEvent.VK_INSERT] = 0x49;
		VK[KeyEvent.VK_HOME] = 0x4A;
		VK[KeyEvent.VK_PAGE_UP] = 0x4B;
		VK[KeyEvent.VK_DELETE] = 0x4C;
		VK[KeyEvent.VK_END] = 0x4D;
		VK[KeyEvent.VK_PAGE_DOWN] = 0x4E;
		VK[KeyEvent.VK_RIGHT] = 0x4F;
		VK[KeyEvent.VK_LEFT] = 0x50;
		VK[KeyEvent.VK_DOWN] = 0x51;
		VK[KeyEvent.VK_UP] = 0x52;
		VK[KeyEvent.VK_NUM_LOCK] = 0x53;
		VK[KeyEvent.VK_DIVIDE] = 0x54;
		VK[KeyEvent.VK_MULTIPLY] = 0x55;
		VK[KeyEvent.VK_SUBTRACT] = 0x56;
		VK[KeyEvent.VK_ADD] = 0x57;
		// Keypad 1 to 9 become 0x59 to 0x61, and keypad 0 comes last at 0x62.
		for (int i = 1; i <= 9; i++)
			VK[KeyEvent.VK_NUMPAD0 + i] = 0x58 + i;
		VK[KeyEvent.VK_NUMPAD0] = 0x62;
		VK[KeyEvent.VK_DECIMAL] = 0x63;
		VK[KeyEvent.VK_LESS] = 0x64;
		VK[KeyEvent.VK_CONTEXT_MENU] = 0x65;
		for (int i = 0; i < 12; i++)
			VK[KeyEvent.VK_F13 + i] = 0x68 + i;
		VK[KeyEvent.VK_CONTROL] = 0xE0;
		VK[KeyEvent.VK_SHIFT] = 0xE1;
		VK[KeyEvent.VK_ALT] = 0xE2;
		VK[KeyEvent.VK_WINDOWS] = 0xE3;
		// Meta shares the left GUI usage with the Windows key.
		VK[KeyEvent.VK_META] = 0xE3;
		VK[KeyEvent.VK_ALT_GRAPH] = 0xE6;
	}

	/** The usage of a key, the left one of a modifier pair. */
	public static int VKtoHID(int keyCode) {
		// Codes outside the table return -1 instead of throwing.
		return keyCode >= 0 && keyCode < VK.length ? VK[keyCode] : -1;
	}

	/**
	 * The usage of a key at a place on the keyboard: right Ctrl, Shift, Alt for
	 * KEY_LOCATION_RIGHT; for the Windows key any location but UNKNOWN and LEFT names the right
	 * one; Enter on the number pad is the keypad Enter.
	 */
	public static int VKtoHID(int keyCode, int location) {
		int hid = VKtoHID(keyCode);
		switch (keyCode) {
		case KeyEvent.VK_CONTROL:
		case KeyEvent.VK_SHIFT:
		case KeyEvent.VK_ALT:
			// Each right modifier's usage is its left usage plus 4: left Ctrl 0xE0 gives right
			// Ctrl 0xE4.
			return location == KeyEvent.KEY_LOCATION_RIGHT ? hid + 4 : hid;
		case KeyEvent.VK_WINDOWS:
		case KeyEvent.VK_META:
			return (location == KeyEvent.KEY_LOCATION_STANDARD || location == KeyEvent.KEY_LOCATION_RIGHT) ? 0xE7 : 0xE3;
		case KeyEvent.VK_ENTER:
			return location == KeyEvent.KEY_LOCATION_NUMPAD ? 0x58 : hid;
		default:
			return hid;
		}
	}

	/** Keys that a PC keyboard sends with the 0xE0 prefix. */
	public static boolean isExtendedKey(int keyCode) {
		switch (keyCode) {
		case KeyEvent.VK_INSERT:
		case KeyEvent.VK_DELETE:
		case KeyEvent.VK_HOME:
		case KeyEvent.VK_END:
		case KeyEvent.VK_PAGE_UP:
		case KeyEvent.VK_PAGE_DOWN:
		case KeyEvent.VK_UP:
		case KeyEvent.VK_DOWN:
		case KeyEvent.VK_LEFT:
		case KeyEvent.VK_RIGHT:
		case KeyEvent.VK_WINDOWS:
		case KeyEvent.VK_CONTEXT_MENU:
		case KeyEvent.VK_DIVIDE:
		case KeyEvent.VK_PRINTSCREEN:
		case KeyEvent.VK_NUM_LOCK:
		case KeyEvent.VK_ALT_GRAPH:
			return true;
		default:
			return false;
		}
	}

	private static final String UNSHIFTED = "`1234567890-=[]\\;',./";
	/** The characters typed with Shift held, in the order of the keys that type UNSHIFTED. */
	public static final String SHIFTED = "~!@#$%^&*()_+{}|:\"<>?";
	/**
	 * Entry i is the key for both UNSHIFTED[i] and SHIFTED[i], so '2' and '@' both give 0x1F. All
	 * three must stay 21 long and in the same order.
	 */
	private static final int[] SYMBOL_HID = { 0x35, 0x1E, 0x1F, 0x20, 0x21, 0x22, 0x23, 0x24, 0x25, 0x26, 0x27,
			0x2D, 0x2E, 0x2F, 0x30, 0x31, 0x33, 0x34, 0x36, 0x37, 0x38 };

	/** The usage of the US keyboard key that types a character (shifted or not). */
	public static int ChartoHID(char c) {
		if (c >= 'a' && c <= 'z')
			return 0x04 + (c - 'a');
		// Upper case gives the same usage as lower case. Shift is not part of the result, so a
		// caller must send it separately.
		if (c >= 'A' && c <= 'Z')
			return 0x04 + (c - 'A');
		int i = UNSHIFTED.indexOf(c);
		if (i < 0)
			i = SHIFTED.indexOf(c);
		if (i >= 0)
			return SYMBOL_HID[i];
		switch (c) {
		case '\n':
		case '\r':
			return 0x28;
		// 0x1B is the Escape character.
		case 0x1B:
			return 0x29;
		case '\b':
			return 0x2A;
		case '\t':
			return 0x2B;
		case ' ':
			return 0x2C;
		default:
			return -1;
		}
	}
}
