/*
 * Describes the German keyboard as a fixed table of KeyChar entries and hands that table out
 * through the overridden getKeyboardChar. Each entry pairs a numeric key code with a label string,
 * an optional second string and an optional third string. For letter and digit keys the second
 * string is the shifted character, such as "!" on "1". Only numeric keypad keys fill the third
 * string, with "0" to "9" or ".". The table is built once per instance when the object is created,
 * and callers read it in declared order.
 */
package com.velvera.softkeyboard;

/**
 * Adds no state beyond the keyChar field and overrides only getKeyboardChar, so the German layout
 * differs from the KeyboardLanguage base only in the array it returns.
 */
public class KeyboardLanguage_DE extends KeyboardLanguage {

  @Override
  public KeyChar[] getKeyboardChar() {

      // Returns the field itself rather than a copy, so every caller on this instance shares one
      // array, and any write into it is seen by all later calls.
      return keyChar;
  }

  KeyChar keyChar[] = {
      new KeyChar(110, "ESC", null, null),
      new KeyChar(112, "F1", null, null),
      new KeyChar(113, "F2", null, null),
      new KeyChar(114, "F3", null, null),
      new KeyChar(115, "F4", null, null),
      new KeyChar(116, "F5", null, null),
      new KeyChar(117, "F6", null, null),
      new KeyChar(118, "F7", null, null),
      new KeyChar(119, "F8", null, null),
      new KeyChar(120, "F9", null, null),
      new KeyChar(121, "F10", null, null),
      new KeyChar(122, "F11", null, null),
      new KeyChar(123, "F12", null, null),

      new KeyChar(1, "^", '\u00A2'+"X", null), // ^ ¢X
      new KeyChar(2, "1", "!", null),
      new KeyChar(3, "2 \u00B2", "\"", null), // 2 ^2
      new KeyChar(4, "3 \u00B3", '\u00A1'+"\u00B1", null), // 3 ^3,  ¡±
      new KeyChar(5, "4", "$", null),
      new KeyChar(6, "5", "%", null),
      new KeyChar(7, "6", "&", null),
      new KeyChar(8, "7 {", "/", null), // { 7,
      new KeyChar(9, "8 [", "(", null), // [ 8
      new KeyChar(10, "9 ]", ")", null), // ] 9
      new KeyChar(11, "0 }", "=", null), // 0 }
      new KeyChar(12, "\u00DF \\", "?", null), // ß \
      new KeyChar(13, "\u00B4", "`", null), // ´ `
      new KeyChar(14, "x", "x", null, false),
      new KeyChar(15, "BS", null, null),
      new KeyChar(16, "Tab", null, null),
      new KeyChar(17, "q @", "Q", null), // @
      new KeyChar(18, "w", "W", null),
      new KeyChar(19, "e \u00A3\u00E1", "E", null), // £á
      new KeyChar(20, "r", "R", null),
      new KeyChar(21, "t", "T", null),
      new KeyChar(22, "z", "z", null),
      new KeyChar(23, "u", "U", null),
      new KeyChar(24, "i", "I", null),
      new KeyChar(25, "o", "O", null),
      new KeyChar(26, "p", "P", null),
      new KeyChar(27, "\u00FC", "\u00DC", null), // ü
      new KeyChar(28, "+ ~", "*", null), // ~
      new KeyChar(29, "#", "'", null), // '
      new KeyChar(30, "Cap", null, null),
      new KeyChar(31, "a", "A", null),
      new KeyChar(32, "s", "S", null),
      new KeyChar(33, "d", "D", null),
      new KeyChar(34, "f", "F", null),
      new KeyChar(35, "g", "G", null),
      new KeyChar(36, "h", "H", null),
      new KeyChar(37, "j", "J", null),
      new KeyChar(38, "k", "K", null),
      new KeyChar(39, "l", "L", null),
      new KeyChar(40, "\u00F6", "\u00D6", null), // ö
      new KeyChar(41, "\u00E4", "\u00C4", null), // ä
      new KeyChar(42, "x", "x", null, false),
      new KeyChar(43, "\u21B5", null, null), // ↵
      new KeyChar(44, "Shift", null, null),
      new KeyChar(45, "< |", ">", null), // < | >
      new KeyChar(46, "y", "Y", null),
      new KeyChar(47, "x", "X", null),
      new KeyChar(48, "c", "C", null),
      new KeyChar(49, "v", "V", null),
      new KeyChar(50, "b", "B", null),
      new KeyChar(51, "n", "N", null),
      new KeyChar(52, "m \u00B5", "M", null), // µ
      new KeyChar(53, ",", ";", null),
      new KeyChar(54, ".", ":", null),
      new KeyChar(55, "-", '_'+"", null), // -, _
      new KeyChar(56, "x", "x", null, false),
      new KeyChar(57, "Shift", null, null),
      new KeyChar(58, "Ctrl", null, null),
      new KeyChar(127, "Win", null, null),
      new KeyChar(60, "Alt", null, null),
      new KeyChar(131, "NonC", null, null, false),
      new KeyChar(61, " ", null, null),
      new KeyChar(132, "Conv", null, null, false),
      new KeyChar(133, "Ka", null, null, false),
      new KeyChar(62, "Alt", null, null),
      new KeyChar(128, "Win", null, null),
      new KeyChar(129, "Apps", null, null),
      new KeyChar(64, "Ctrl", null, null),
      new KeyChar(75, "Ins", null, null),
      new KeyChar(80, "Home", null, null),
      new KeyChar(85, "PUp", null, null),
      new KeyChar(76, "Del", null, null),
      new KeyChar(81, "End", null, null),
      new KeyChar(86, "PDn", null, null),
      new KeyChar(83, "\u21E7", null, null),  // ⇧
      new KeyChar(79, "\u21E6", null, null), // ⇦
      new KeyChar(84, "\u21E9", null, null), // ⇩
      new KeyChar(89, "\u21E8", null, null), // ⇨
      new KeyChar(90, "Num", null, null),
      new KeyChar(95, "/", null, null),
      new KeyChar(100, "*", null, null),
      new KeyChar(105, "-", null, null),
      new KeyChar(91, "Home", null, "7"),
      new KeyChar(96, "\u21E7", null, "8"),
      new KeyChar(101, "PUp", null, "9"),
      new KeyChar(106, "+", null, null),
      new KeyChar(92, "\u21E6", null, "4"),
      new KeyChar(97, " ", null, "5"),
      new KeyChar(102, "\u21E8", null, "6"),
      new KeyChar(93, "End", null, "1"),
      new KeyChar(98, "\u21E9", null, "2"),
      new KeyChar(103, "PDn", null, "3"),
      new KeyChar(108, "\u21B5", null, null), // ↵
      new KeyChar(99, "Ins", null, "0"),
      new KeyChar(104, "Del", null, "."),
      new KeyChar(124, "Prn", null, null),
      new KeyChar(125, "ScrL", null, null),
      new KeyChar(126, "Pau", null, null)
  };

}
