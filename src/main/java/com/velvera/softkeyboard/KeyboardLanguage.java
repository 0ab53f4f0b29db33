package com.velvera.softkeyboard;

/**
 * A keyboard layout of the on-screen keyboard: the keys in display order.
 */
public abstract class KeyboardLanguage {

	/**
	 * Each layout returns its keys in display order.
	 */
	public abstract KeyChar[] getKeyboardChar();
}
