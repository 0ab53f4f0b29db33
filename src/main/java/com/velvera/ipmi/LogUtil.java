/*
 * Prefixes each message with the current local time, to the millisecond, then prints it.
 */
package com.velvera.ipmi;

import java.text.SimpleDateFormat;
import java.util.Date;

/* Time-stamped trace lines on standard output. */
public class LogUtil {

	public static void printLog(String message) {
		// A new formatter per call means concurrent callers never share one SimpleDateFormat,
		// which is not thread-safe.
		String time = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS").format(new Date());
		System.out.println(time + " " + message);
	}
}
