/*
 * Callback contract that takes parallel vectors of text items and integer type codes, and returns
 * a boolean.
 */
package com.velvera.ipmi.smbpbi.pattern;

import java.util.Vector;

public interface OnHandleDisplayEventListenser {
        boolean onDisplayHandleEvent(Vector<String> information, Vector<Integer> type);
    }
