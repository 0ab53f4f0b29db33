/*
 * Callback contract that turns one raw byte array into a single display string.
 */
package com.velvera.ipmi.smbpbi.pattern;

public interface OnHandleStringEventListenser {
        String onResultPostHandleEvent(byte[] data);
    }
