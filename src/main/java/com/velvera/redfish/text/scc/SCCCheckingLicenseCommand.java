/*
 * Lists the activated node product keys that the license manager reads over the IPMI interface,
 * then requires the license that checkIfDCMSLicenseExist reports. Status 0 means both checks
 * passed, 149 means there is no product key or no such license, and 148 means a query threw.
 */
package com.velvera.redfish.text.scc;

import com.velvera.ipmi.activation.CSWProductKey;
import com.velvera.ipmi.text.LicenseManager;
import com.velvera.ipmi.text.MOut;
import com.velvera.ipmi.text.SuperBladeCommand;

import java.util.ArrayList;

public class SCCCheckingLicenseCommand extends SuperBladeCommand {

	@Override
	public void runCommand() throws Exception {
		LicenseManager lm = new LicenseManager(ipmiCMMOEMCommand.getIPMIInterface(), config);
		// Each row holds the software name left-aligned in 20 columns, an empty 2-column spacer,
		// and "Activated" right-aligned in 15 columns.
		String formatTemplate = " %-20s %2s %15s\n";
		StringBuffer content = new StringBuffer();
		try {
			ArrayList<CSWProductKey> productkeylist = lm.getProductKeyList();
			// A null or empty list ends the command early with 149, before the license check runs.
			if (productkeylist == null || productkeylist.size() <= 0) {
				MOut.G(this).println("No Node product key activated");
				statusCode = 149;
				return;
			}
			for (int i = 0; i<productkeylist.size(); i++){
				content.append(String.format(formatTemplate, productkeylist.get(i).getSwName(), "", "Activated"));				
			}	
			// The key table is printed even when the license check below then fails.
			MOut.G(this).println(content.toString());
			if (!lm.checkIfDCMSLicenseExist()){
				MOut.G(this).println("No DCMS-Single key activated");
				statusCode = 149;
				return;
			}
			statusCode = 0;
			return;
		}
		catch(Exception e){
			MOut.G(this).println("Query productKey fail..   "+e.getMessage());
			statusCode = 148;	
			return;			
		}	

	}
	
	/**
	 * Maps software IDs 0 through 8 to fixed display strings; any other ID yields the unsupported
	 * prefix plus the number, e.g. 12 gives "Unsupported SWID:12".
	 */
	public String getKeyDisplayName(int aID){
		String mDisplayName;
		switch(aID) {
		case 0:
           mDisplayName = "Reserved";
           break;
       case 1:
            mDisplayName = "SFT-SSM-LIC";
            break;
        case 2:
            mDisplayName = "SFT-SD5-LIC";
            break;
        case 3:
            mDisplayName = "SFT-SUM-LIC";
            break;
        case 4:
            mDisplayName = "SFT-SPM-LIC";
            break;
        case 5:
            mDisplayName = "SFT-SCM-LIC";
            break;
        case 6:
            mDisplayName = "SFT-DCMS-Single";
            break;
        case 7:
            mDisplayName = "SFT-SITE-LIC";
            break;
        case 8:
            mDisplayName = "DCMS-CALL-HOME";
            break;
		default:
			mDisplayName = "Unsupported SWID:" + aID;
		}
		return mDisplayName;
	}
	
}
