/*
 * Removes one product license through LicenseManager. preValidate picks the DCMS single license
 * when the first parameter is "-dcms" and the OOB license otherwise. runCommand calls the matching
 * clear method and prints Done or Failed. deactivateType defaults to 0, which is the OOB id, so
 * without preValidate the OOB license is cleared.
 */
package com.velvera.ipmi.text;

public class MBTDeactivateKeyCommand extends SuperBladeCommand{
	
	private int deactivateType;
	public static final int LICENSE_ID_OOB                            = 0;
	public static final int LICENSE_ID_DCMS_SINGLE                    = 1;
	public static final int LICENSE_ID_SPM                            = 2;  
	public static final int LICENSE_ID_DCMS_SVC                       = 3;
	public static final String LICENSE_PARAMETER_OOB = "-oob";
	public static final String LICENSE_PARAMETER_DCMS_SINGLE = "-dcms";
	
	@Override
	public boolean preValidate() {
		deactivateType = LICENSE_ID_OOB;
		// Only "-dcms" is compared. Any other first parameter, or none, keeps OOB.
		if(parameters != null && parameters.length > 0){
			if(parameters[0].equals(LICENSE_PARAMETER_DCMS_SINGLE)){
				deactivateType = LICENSE_ID_DCMS_SINGLE;
			}
		}
		return true;
	}

	@Override
	public void runCommand() throws Exception {
		// The LicenseManager constructor runs outside the try, so an exception thrown there
		// propagates out of runCommand instead of printing Failed.
		LicenseManager manager = new LicenseManager(ipmiCMMOEMCommand.getIPMIInterface(), config);		
		try {
			if(deactivateType == LICENSE_ID_OOB){
				manager.clearOOBLicense();
			} else if(deactivateType == LICENSE_ID_DCMS_SINGLE){
				manager.clearDCMSLicense();
			}
			statusCode = 0;
			MOut.G(this).println("Deactivated " + (deactivateType == LICENSE_ID_OOB ? "SFT-OOB-LIC" : "SFT-DCMS-SINGLE") + " Product Key ... Done");
		} catch (Exception e) {
			statusCode = 149;
			MOut.G(this).println("Deactivated " + (deactivateType == LICENSE_ID_OOB ? "SFT-OOB-LIC" : "SFT-DCMS-SINGLE") + " Product Key ... Failed");
		}
	}

}
