package tw.com.obterel.ikvm.bean;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

/**
 * A key with its modifiers (the extended InputEvent *_DOWN_MASK bits, e.g. 0x200 for Alt) that
 * the viewer handles itself instead of sending it to the host.
 */
public class HotKey {

	/**
	 * Only these modifiers count in a match. Mouse-button and lock bits from getModifiersEx are
	 * dropped.
	 */
	private static final int MODIFIER_MASK = InputEvent.SHIFT_DOWN_MASK | InputEvent.CTRL_DOWN_MASK
			| InputEvent.META_DOWN_MASK | InputEvent.ALT_DOWN_MASK | InputEvent.ALT_GRAPH_DOWN_MASK;

	private int keyCode;
	private int modifier;

	public HotKey(int keyCode, int modifier) {
		this.keyCode = keyCode;
		this.modifier = modifier;
	}

	public int getKeyCode() {
		return keyCode;
	}

	public void setKeyCode(int keyCode) {
		this.keyCode = keyCode;
	}

	public int getModifier() {
		return modifier;
	}

	public void setModifier(int modifier) {
		this.modifier = modifier;
	}

	/** True for a key event of the same key with exactly these modifiers held. */
	public boolean equals(KeyEvent ke) {
		// Modifiers must match exactly, so Ctrl+Alt+F2 does not match a hotkey of Alt+F2.
		return ke.getKeyCode() == keyCode && (ke.getModifiersEx() & MODIFIER_MASK) == modifier;
	}

	@Override
	public boolean equals(Object o) {
		// A KeyEvent argument is matched as a key press. Any other object matches only a HotKey
		// with an equal key code and modifier.
		if (o instanceof KeyEvent)
			return equals((KeyEvent) o);
		return o instanceof HotKey && ((HotKey) o).keyCode == keyCode && ((HotKey) o).modifier == modifier;
	}

	@Override
	public int hashCode() {
		// Agrees with equals between HotKeys. For example, F2 (113) with Alt (512) gives
		// 113*31+512 = 4015.
		return keyCode * 31 + modifier;
	}

	/** The key as the hotkey dialog shows it, e.g. "Ctrl+Alt+F11". */
	@Override
	public String toString() {
		String mods = InputEvent.getModifiersExText(modifier);
		String key = KeyEvent.getKeyText(keyCode);
		return mods.length() == 0 ? key : mods + "+" + key;
	}
}
