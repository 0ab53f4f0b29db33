/*
 * Clears the chassis intrusion state over IPMI, unless the lockdown check stops it first. It
 * prints "Done" with statusCode 0, or "Failed" with 149. No arguments are read or validated.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIOEMCommand;

public class IPMIOEMClearChassisIntrusionCommand
    extends SuperBladeCommand
{
    
    @Override
    public void runCommand()
        throws Exception
    {
        // Lockdown is checked before the IPMI command object is built, so nothing is sent on a
        // locked system.
        if(checkIfSystemLockdown())
        {
            return;
        }
        
        IPMIOEMCommand ipmiOEMCommand = new IPMIOEMCommand( ipmiCMMOEMCommand.getIPMIInterface() );
        boolean result = ipmiOEMCommand.clearChassisIntrusion();

        if (result)
        {
            MOut.G( this ).println( "Done" );
            statusCode = 0;
        }
        else
        {
            MOut.G( this ).println( "Failed" );
            statusCode = 149;
        }
    }
    
}
