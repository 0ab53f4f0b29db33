/*
 * Runnable that asks the BMC for BIOS information over the inherited interface, using the file
 * size set beforehand, and prints the reply. Any failure is only printed as a stack trace.
 */
package com.velvera.ipmi;

import com.velvera.ipmi.text.MOut;

class GetBiosInfoTask extends IPMICommand implements Runnable {
	public GetBiosInfoTask(IPMIInterface _session) {
    	super(_session);
    }
	
	MOut mout = MOut.G();
	
    IPMIX9BIOSOEMCommand.BIOSInfo biosInfo = null;
    int biosFileSize = 0;
	/**
	 * run overwrites this value with the BMC's answer.
	 */
	public void setBIOSInfo(IPMIX9BIOSOEMCommand.BIOSInfo _biosInfo) {
		biosInfo = _biosInfo;
	}
	
	public void setBiosFileSize(int _biosFileSize) {
		biosFileSize = _biosFileSize;
	}
	
	@Override
	public void run() {
		IPMIX9BIOSOEMCommand biosCmd = new IPMIX9BIOSOEMCommand(ipmiInterface);
		try {
			biosInfo = biosCmd.getBIOSInfo(biosFileSize);
			mout.println(biosInfo.toStringFromBMC());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
