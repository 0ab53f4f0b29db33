/*
 * Chooses the stunnel implementation and its directory from an OS description string, which must
 * not be null. The tests run in order: "Windows" (case-sensitive), then "mac" in any case, then
 * "64", otherwise 32-bit Linux. So "Windows 64" yields WindowsStunnel. A 64-bit string that also
 * contains stunnel4.56 gets the stunnel4.56 Linux subdirectory.
 */
package com.velvera.ipmi.stunnel;

import java.io.File;

public class StunnelFacotry {
	public static final String WINDOWS_DIRECTORY = "win";
	public static final String LINUX_DIRECTORY = "linux";
	public static final String MAC_DIRECTORY = "mac";
	
	//4.56 version
	public static final String STUNNEL4_56_DIRECTORY = "stunnel4.56";
	public static final String STUNNEL4_56_LINUX_DIRECTORY = STUNNEL4_56_DIRECTORY + File.separator + LINUX_DIRECTORY;
	
	public static BaseStunnel createStunnel(String OS, int CAMode) {
		if(OS.indexOf("Windows") > -1) {
			return new WindowsStunnel(WINDOWS_DIRECTORY, CAMode);
		}else if(OS.toLowerCase().indexOf("mac") > -1) {
			return new MACStunnel(MAC_DIRECTORY, CAMode);
		}else if(OS.indexOf("64") > -1) {
			if(OS.contains(STUNNEL4_56_DIRECTORY)) {
				return new Linux64Stunnel(STUNNEL4_56_LINUX_DIRECTORY, CAMode);
			}
			return new Linux64Stunnel(LINUX_DIRECTORY, CAMode);
		}
		
		return new Linux32Stunnel(LINUX_DIRECTORY, CAMode);
	}
}
