/*
 * Reads or sets the dynamic DNS server address on devices that pass the X10 configuration check.
 * preValidate accepts no argument for a read, or a first argument that IPMILanCommand.isIPAddress
 * accepts. runCommand does nothing more than print a notice when the DDNS state byte is zero.
 * Otherwise it prints the server address, or, after the lockdown and NTP checks, it writes a new
 * DDNS record. That record keeps the current TSIG flag, host name and state and swaps in the new
 * IPv4 octets.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMILanCommand;
import com.velvera.ipmi.IPMIOEMWebSettingCommand;

import java.util.StringTokenizer;

public class IPMIOEMDDNSServerCommand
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
        // Only the first argument is checked, and a null array means read mode.
        if (parameters != null && !IPMILanCommand.isIPAddress( parameters[0] ))
        {
            MOut.G( this ).println( "IP format error!" );
            return false;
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
        byte ddnsData[] = ipmiOEMWebSettingCommand.getDDNS( DDNSState );
        if (ddnsData[0] == 0x00)
        {
            MOut.G( this ).println( "Dynamic DNS State is Disable" );
        }
        else
        {
            if (parameters == null)
            {
                MOut.G( this ).println( new String( ipmiOEMWebSettingCommand.getDDNS( DNSServerIP ) ) );
            }
            else
            {
                if(checkIfSystemLockdown())
                {
                    return;
                }
                
                // The NTP setting must be nonzero for the write to go ahead. Otherwise it leaves
                // with status 0 and no write.
                byte[] ntpData = ipmiOEMWebSettingCommand.getNTPDateTime( NTPSetting );
                if (ntpData[0] == 0)
                {
                    // auto synchronize time with NTP
                    MOut.G( this ).println( "You should synchronize system time with NTP first." );
                    statusCode = 0;
                    return;
                }
                
                byte[] tsigData = ipmiOEMWebSettingCommand.getDDNS( TSIGState );
                // The current host name is read so it can be copied back unchanged into the
                // rebuilt record.
                byte[] hostName = ipmiOEMWebSettingCommand.getDDNS( HostName );
                // The layout is 1 TSIG byte, 4 address bytes, the host name bytes and one trailing
                // zero. A 9-byte name gives 15 bytes.
                byte[] values = new byte[5 + hostName.length + 1];
                values[0] = tsigData[0];
                StringTokenizer st = new StringTokenizer(parameters[0], ".");
                for (int i = 0; i < 4; i++)
                {
                    values[i + 1] = (byte)Integer.parseInt( st.nextToken() );
                }
                
                System.arraycopy( hostName, 0, values, 5, hostName.length );
                
                // The existing state byte is written back, so only the server address changes.
                ipmiOEMWebSettingCommand.setDDNS(ddnsData[0], values );
                MOut.G( this ).println( "Done" );
            }
        }
        
        statusCode = 0;
    }
}
