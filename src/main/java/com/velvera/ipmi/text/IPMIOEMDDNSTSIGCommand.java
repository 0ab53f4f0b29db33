/*
 * Reads or sets the TSIG flag of the dynamic DNS record on devices that pass the X10 configuration
 * check. The DDNS state is read at the start but, unlike the other DDNS commands, a zero state
 * does not stop the command. With no argument it prints "Enable" or "Disable" from the TSIG byte.
 * With an argument, after the lockdown and NTP checks, it rebuilds the record from the current
 * server address and host name, puts the new flag in byte 0, and writes it with the state it read.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIOEMWebSettingCommand;

import java.util.StringTokenizer;

public class IPMIOEMDDNSTSIGCommand
    extends IPMIX10OEMWebSettingAbstractCommand
{
    public final static byte DDNSState = 0;

    public final static byte TSIGState = 1;

    public final static byte DNSServerIP = 2;

    public final static byte HostName = 3;

    private final static byte NTPSetting = 0x00;
    
    @Override
    public boolean preValidate()
    {
        // No argument means read mode, and otherwise the first word must be "enable" or "disable",
        // with case ignored.
        if (parameters != null)
        {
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
        // The state is fetched up front only so the write path can pass it back unchanged, and the
        // read path ignores it.
        byte ddnsData[] = ipmiOEMWebSettingCommand.getDDNS( DDNSState );
        if (parameters == null)
        {
            byte[] tsigData = ipmiOEMWebSettingCommand.getDDNS( TSIGState );
            MOut.G( this ).println( (tsigData[0] == 0 ? "Disable" : "Enable") );
        }
        else
        {
            if(checkIfSystemLockdown())
            {
                return;
            }
            
            // A zero NTP byte ends the command with status 0 and no write.
            byte[] ntpData = ipmiOEMWebSettingCommand.getNTPDateTime( NTPSetting );
            if (ntpData[0] == 0)
            {
                // auto synchronize time with NTP
                MOut.G( this ).println( "You should synchronize system time with NTP first." );
                statusCode = 0;
                return;
            }
            
            String dnsServerIP = new String( ipmiOEMWebSettingCommand.getDDNS( DNSServerIP ) );
            byte[] hostName = ipmiOEMWebSettingCommand.getDDNS( HostName );
            // The record is 1 flag byte, 4 address bytes, the current host name and a trailing
            // zero byte.
            byte[] values = new byte[5 + hostName.length + 1];
            // Only this byte differs from the stored record: 1 for "enable", 0 for "disable".
            values[0] = (byte)(parameters[0].equalsIgnoreCase( "enable" ) ? 1 : 0);
            StringTokenizer st = new StringTokenizer(dnsServerIP, ".");
            for (int i = 0; i < 4; i++)
            {
                values[i + 1] = (byte)Integer.parseInt( st.nextToken() );
            }
            
            System.arraycopy( hostName, 0, values, 5, hostName.length );
            
            // Passing the state read earlier keeps the enable state as it was.
            ipmiOEMWebSettingCommand.setDDNS(ddnsData[0], values );
            MOut.G( this ).println( "Done" );
        }
        
        statusCode = 0;
    }
    
}
