package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIOEMWebSettingCommand;

public class IPMIOEMDDNSStateCommand
    extends IPMIX10OEMWebSettingAbstractCommand
{
    /**
     * These are the selectors for getDDNS: 0 for state, 1 for TSIG flag, 3 for host name.
     */
    public final static byte DDNSState = 0;

    public final static byte TSIGState = 1;

    public final static byte HostName = 3;

    private final static byte NTPSetting = 0x00;
    
    @Override
    public boolean preValidate()
    {
        if (parameters != null)
        {
            // The match ignores case, so "ENABLE" passes, and any other word is rejected.
            if (!parameters[0].equalsIgnoreCase( "enable" ) &&
                !parameters[0].equalsIgnoreCase( "disable" ))
            {
                MOut.G( this ).println( "Parameter error!" );
                return false;
            }
        }
        return true;
    }
    
    @Override
    public void runCommand()
        throws Exception
    {
        
        if (!isX10CFGSupported())
        {
            MOut.G( this ).println( "This device is not supported" );
            statusCode = 153;
            return;
        }
        
        if(checkIfSWProductKeyNotActivated())
        {
            return;
        }
        
        IPMIOEMWebSettingCommand ipmiOEMWebSettingCommand =
            new IPMIOEMWebSettingCommand( ipmiCMMOEMCommand.getIPMIInterface() );
        // The read path skips the lockdown and NTP checks.
        if (parameters == null)
        {
            byte[] ddnsData = ipmiOEMWebSettingCommand.getDDNS( DDNSState );
            MOut.G( this ).println( (ddnsData[0] == 0x00 ? "Disable" : "Enable") );
        }
        else
        {
            if(checkIfSystemLockdown())
            {
                return;
            }
            
            byte[] ntpData = ipmiOEMWebSettingCommand.getNTPDateTime( NTPSetting );
            if (ntpData[0] == 0)
            {
                // auto synchronize time with NTP
                MOut.G( this ).println( "You should synchronize system time with NTP first." );
                statusCode = 0;
                return;
            }
            
            byte[] tsigData = ipmiOEMWebSettingCommand.getDDNS( TSIGState );
            byte[] values = new byte[15];
            values[0] = tsigData[0];
            values[1] = 127;
            values[2] = 0;
            values[3] = 0;
            values[4] = 1;

            // Exactly 9 bytes are copied, which is the length of "localhost", so index 14 stays
            // zero.
            System.arraycopy( new String( "localhost" ).getBytes(), 0, values, 5, 9 );

            // "enable" sends 1 and "disable" sends 0, with case ignored.
            ipmiOEMWebSettingCommand.setDDNS( (byte)(parameters[0].equalsIgnoreCase( "enable" ) ? 1 : 0),
                    values );
            
            MOut.G( this ).println( "Done" );
        }
        
        statusCode = 0;
    }
    
}
