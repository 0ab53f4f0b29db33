/*
 * Windows stunnel setup: the "win" directory plus the stunnel executable, config and DLL names.
 * Only the two-argument constructor creates a CA object.
 */
package com.velvera.ipmi.stunnel;

public class WindowsStunnel extends BaseStunnel {

	WindowsStunnel(String OSDircetory) {
		super();
		setOSDirectory(OSDircetory);
	}

	WindowsStunnel(String OSDircetory, int CAMode) {
		super();
		setOSDirectory(OSDircetory);
		createCASoruce(CAMode);
	}

	@Override
	String[] initialSource() {
		String[] source = { "stunnel.exe", "stunnel.conf",
				"libcrypto-3-x64.dll", "libssl-3-x64.dll", "libssp-0.dll" };
		return source;
	}

}
