/*
 * Chooses the BaseStunnel subclass from an OS name string and passes the CA mode on.
 */
package com.velvera.ipmi.stunnel;

import java.io.File;

public class StunnelFacotry {

	public static final String WINDOWS_DIRECTORY = "win";
	public static final String LINUX_DIRECTORY = "linux";
	public static final String MAC_DIRECTORY = "mac";
	public static final String STUNNEL4_56_DIRECTORY ="stunnel4.56";
	public static final String STUNNEL4_56_LINUX_DIRECTORY = STUNNEL4_56_DIRECTORY+File.separator +LINUX_DIRECTORY ;

	public static BaseStunnel createStunnel(String OS, int CAMode) throws Exception {

		// The checks run in order: "Windows" (case-sensitive) wins, then "mac" in any case throws,
		// then "64" picks the 64-bit Linux class (e.g. "Linux amd64"), and anything else gets the
		// 32-bit one.
		if (OS.indexOf("Windows") > -1) {
			return new WindowsStunnel(WINDOWS_DIRECTORY, CAMode);
		} else if (OS.toLowerCase().indexOf("mac") > -1) {
			throw new Exception("The function can't support on mac");
		} else {
			if (OS.indexOf("64") > -1) {
				return new Linux64Stunnel(LINUX_DIRECTORY, CAMode);
			}
			else{
				return new Linux32Stunnel(LINUX_DIRECTORY, CAMode);
			}
		}
	}
}
