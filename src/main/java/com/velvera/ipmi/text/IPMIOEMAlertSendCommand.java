/*
 * Calls setAlert for one alert slot with selector 0 and an empty payload, after the X10 and
 * before-X12 device checks, the product-key check and the lockdown check. preValidate needs
 * exactly one argument, a slot from 1 to 16, and success prints "Done" with statusCode 0.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIOEMWebSettingCommand;

public class IPMIOEMAlertSendCommand
    extends IPMIX10OEMWebSettingAbstractCommand
{
    
    @Override
    public boolean preValidate()
    {
        // The null test comes first, so the length and parse calls are skipped when parameters is
        // null. There is no catch here, so a non-numeric argument lets NumberFormatException leave
        // preValidate.
        if (parameters != null &&
            parameters.length == 1 &&
            Integer.parseInt(parameters[0]) >= 1 &&
            Integer.parseInt( parameters[0] ) <= 16)
        {
            return true;
        }
        else
        {
            MOut.G( this ).println( "Parameter error!" );
            return false;
        }
    }
    
    @Override
    public void runCommand()
        throws Exception
    {
        
        if (isX10CFGSupported() && isBeforeX12())
        {
            if(checkIfSWProductKeyNotActivated())
            {
                return;
            }
            
            // Lockdown is checked every time, because this command only writes.
            if(checkIfSystemLockdown())
            {
                return;
            }
            
            IPMIOEMWebSettingCommand ipmiOEMWebSettingCommand =
                new IPMIOEMWebSettingCommand( ipmiCMMOEMCommand.getIPMIInterface() );
            // The slot is zero-based, so slot 1 is sent as 0.
            ipmiOEMWebSettingCommand.setAlert(
                    (byte)(Integer.parseInt( parameters[0] ) - 1),
                    (byte) 0,
                    new byte[0] );
            MOut.G( this ).println( "Done" );
            statusCode = 0;
        }
        else
        {
            MOut.G( this ).println( "This device is not supported" );
            statusCode = 153;
        }
    }
    
}
