/*
 * Base class for commands that depend on hardware generation. Each helper fetches the system GUID
 * through getSystemGUIDbyConfig on every call and checks it against lists of GUID families. The
 * product-key check is overridden: one MicroBlade CMM type skips licensing, and every other system
 * is checked with LicenseManager.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIMessagingCommand;

public abstract class IPMIX10OEMWebSettingAbstractCommand extends SuperBladeCommand {

	public boolean isX10CFGSupported()
	{
		boolean result = true;
		byte[] guid = IPMIMessagingCommand.getSystemGUIDbyConfig(config);
		// Returns false when the GUID matches any of the listed earlier families, and true
		// otherwise.
		if(((guid != null) && 
			   (IPMIMessagingCommand.isCMMGUID(guid)) || (IPMIMessagingCommand.isSIMBL(guid))|| 
					(IPMIMessagingCommand.isPepperconGUID(guid))|| (IPMIMessagingCommand.isPepperconNoneKVMGUID(guid))||
					(IPMIMessagingCommand.isOSAGUID(guid))|| 
					(IPMIMessagingCommand.isAMIGUID(guid))|| (IPMIMessagingCommand.isAMISIMBLGUID(guid))||
					(IPMIMessagingCommand.isAMIX9GUID(guid))||(IPMIMessagingCommand.isAMIAspeedGUID(guid)) || 
					(IPMIMessagingCommand.isRenesasATENGUID(guid)) || (IPMIMessagingCommand.isATENGUID(guid)) || 
					(IPMIMessagingCommand.isSAS3_946E90GUID(guid))))
		{
			result = false;
		}
		return result;
	}
	
	public boolean isBeforeX12()
   {
   		boolean result = false;
   		byte[] guid = IPMIMessagingCommand.getSystemGUIDbyConfig(config);
   		// A null GUID fails this test, so a system whose GUID cannot be read is treated as not
   		// before X12.
   		if((guid != null) && 
   		   (IPMIMessagingCommand.isCMMGUID(guid) || IPMIMessagingCommand.isSIMBL(guid)
   		   || IPMIMessagingCommand.isPepperconGUID(guid) || IPMIMessagingCommand.isPepperconNoneKVMGUID(guid)
   		   || IPMIMessagingCommand.isOSAGUID(guid) || IPMIMessagingCommand.isAMIGUID(guid)
   		   || IPMIMessagingCommand.isAMISIMBLGUID(guid) || IPMIMessagingCommand.isAMIX9GUID(guid)
   		   || IPMIMessagingCommand.isAMIAspeedGUID(guid) || IPMIMessagingCommand.isMicroBladeCMMGUID(guid) 
   		   || (IPMIMessagingCommand.isRenesasATENGUID(guid)) || (IPMIMessagingCommand.isATENGUID(guid))
   		   || IPMIMessagingCommand.isSAS3_946E90GUID(guid) || IPMIMessagingCommand.isATENAspeedGUID(guid)
   		   || IPMIMessagingCommand.isCB3GUID(guid) || IPMIMessagingCommand.isMicroBladeNodeGUID(guid)
   		   || IPMIMessagingCommand.isATENSuperBladeGUID(guid) || IPMIMessagingCommand.isAST2400GUID(guid)
		   || IPMIMessagingCommand.isAST2500GUID(guid) || IPMIMessagingCommand.isP8DTUGUID(guid)
		   || IPMIMessagingCommand.isPOWER9GUID(guid) || IPMIMessagingCommand.is8USuperBladeGUID(guid) 
		   || IPMIMessagingCommand.isAST2500HW1GUID(guid) || IPMIMessagingCommand.isH11GUID(guid)
		   || IPMIMessagingCommand.isH12GUID(guid) || IPMIMessagingCommand.isNuvotonGUID(guid)
		   || IPMIMessagingCommand.isX11RotGUID(guid) || IPMIMessagingCommand.isJBOF2500GUID(guid)
		   || IPMIMessagingCommand.isMicroBladeCMM64MBGUID(guid)))
      	{
   			result = true;
   		}
   		return result;
   }

    @Override
    public boolean checkIfSWProductKeyNotActivated() 
	{                							
		byte[] guid = IPMIMessagingCommand.getSystemGUIDbyConfig(config);
		// MicroBlade CMM AST2600 systems count as activated without any license query.
		if(IPMIMessagingCommand.isMicroBladeCMMAST2600GUID(guid))	
			return false;
		LicenseManager lm = new LicenseManager(ipmiCMMOEMCommand.getIPMIInterface(), config);
		// When no license exists, the method prints a message, sets status 155 and returns true,
		// which tells the caller to stop.
		if(lm.checkIfLicenseExist() == false)
		{
			MOut.G(this).println("The node product key needs to be activated for this device");
			statusCode = 155;
			return true;
		}
		return false;
    }
}
