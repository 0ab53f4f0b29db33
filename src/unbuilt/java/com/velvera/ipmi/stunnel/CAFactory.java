/*
 * Maps a CA mode to its handler: 1, 2 and 3 get their own classes, and any other value, including
 * 0, gets CAModeNone; each handler receives the mode it was created for.
 */
package com.velvera.ipmi.stunnel;

public class CAFactory {
	public static CAModeInterface createCA(int CAMode) {
		switch(CAMode) {
		case 1:
			return new CAModeOne(CAMode);
		case 2:
			return new CAModeTwo(CAMode);
		case 3:
			return new CAModeThree(CAMode);
		default:
			return new CAModeNone(CAMode);
		}
	}
}
