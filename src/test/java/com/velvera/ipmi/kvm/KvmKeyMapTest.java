/*
 * Checks the KeyMap lookups from Java key codes and characters to USB HID usage codes. VKtoHID is
 * tested both with a key code alone and with a key location, alongside the isExtendedKey set and
 * ChartoHID for US keyboard characters.
 */
package com.velvera.ipmi.kvm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;

import org.junit.Test;

import tw.com.obterel.ikvm.util.KeyMap;

/** Java key codes and characters to the USB HID usages the viewer sends. */
public class KvmKeyMapTest {

	@Test
	public void keysByPlaceOnTheKeyboard() {
		// HID usages: letters start at 0x04, digits 1 to 9 run from 0x1E, and 0 follows 9 at 0x27.
		assertEquals(0x04, KeyMap.VKtoHID(KeyEvent.VK_A));
		assertEquals(0x27, KeyMap.VKtoHID(KeyEvent.VK_0));
		assertEquals(0x1E, KeyMap.VKtoHID(KeyEvent.VK_1));
		assertEquals(0x45, KeyMap.VKtoHID(KeyEvent.VK_F12));
		// A key code with no mapping gives -1.
		assertEquals(-1, KeyMap.VKtoHID(-5));
		// left and right modifiers
		assertEquals(0xE0, KeyMap.VKtoHID(KeyEvent.VK_CONTROL, KeyEvent.KEY_LOCATION_LEFT));
		// Each right-hand modifier is its left one plus 4: Control 0xE0 to 0xE4, Alt 0xE2 to 0xE6,
		// Windows 0xE3 to 0xE7.
		assertEquals(0xE4, KeyMap.VKtoHID(KeyEvent.VK_CONTROL, KeyEvent.KEY_LOCATION_RIGHT));
		assertEquals(0xE6, KeyMap.VKtoHID(KeyEvent.VK_ALT, KeyEvent.KEY_LOCATION_RIGHT));
		assertEquals(0xE3, KeyMap.VKtoHID(KeyEvent.VK_WINDOWS, KeyEvent.KEY_LOCATION_LEFT));
		assertEquals(0xE7, KeyMap.VKtoHID(KeyEvent.VK_WINDOWS, KeyEvent.KEY_LOCATION_RIGHT));
		// With no location known, the left-hand usage is chosen.
		assertEquals(0xE3, KeyMap.VKtoHID(KeyEvent.VK_WINDOWS, KeyEvent.KEY_LOCATION_UNKNOWN));
		// Enter of the number pad, other keys whatever their place
		assertEquals(0x58, KeyMap.VKtoHID(KeyEvent.VK_ENTER, KeyEvent.KEY_LOCATION_NUMPAD));
		assertEquals(0x28, KeyMap.VKtoHID(KeyEvent.VK_ENTER, KeyEvent.KEY_LOCATION_STANDARD));
		assertEquals(0x62, KeyMap.VKtoHID(KeyEvent.VK_NUMPAD0, KeyEvent.KEY_LOCATION_NUMPAD));
	}

	@Test
	public void extendedKeys() {
		assertTrue(KeyMap.isExtendedKey(KeyEvent.VK_DELETE));
		assertTrue(KeyMap.isExtendedKey(KeyEvent.VK_UP));
		assertTrue(KeyMap.isExtendedKey(KeyEvent.VK_WINDOWS));
		assertFalse(KeyMap.isExtendedKey(KeyEvent.VK_A));
		assertFalse(KeyMap.isExtendedKey(KeyEvent.VK_ENTER));
	}

	@Test
	public void charactersOfAUsKeyboard() {
		assertEquals(0x04, KeyMap.ChartoHID('a'));
		// Case does not change the usage: 'Z' gives 0x1D, the same key as 'z'.
		assertEquals(0x1D, KeyMap.ChartoHID('Z'));
		// shifted and unshifted symbols share the key
		assertEquals(0x1E, KeyMap.ChartoHID('!'));
		assertEquals(0x1E, KeyMap.ChartoHID('1'));
		assertEquals(0x34, KeyMap.ChartoHID('"'));
		assertEquals(0x38, KeyMap.ChartoHID('?'));
		assertEquals(0x35, KeyMap.ChartoHID('~'));
		// A newline maps to the Enter usage.
		assertEquals(0x28, KeyMap.ChartoHID('\n'));
		assertEquals(0x2C, KeyMap.ChartoHID(' '));
		// A character with no key on a US layout gives -1.
		assertEquals(-1, KeyMap.ChartoHID('\u00e9'));
	}
}
