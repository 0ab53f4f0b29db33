/*
 * Reads or sets the dynamic DNS host name on devices that pass the X10 configuration check, with
 * no before-X12 limit. The current DDNS state is read first, and when it is zero only a notice is
 * printed. With no argument, the host name is printed. With an argument, the NTP setting must be
 * nonzero; then a full DDNS record is rebuilt from the current TSIG flag, the current DNS server
 * address and the new name. It is written back with the unchanged state byte.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIOEMWebSettingCommand;

import java.util.StringTokenizer;

public class IPMIOEMDDNSHostNameCommand
    extends IPMIX10OEMWebSettingAbstractCommand
{
    /**
     * These are the selectors passed to getDDNS: 0 for state, 1 for TSIG flag, 2 for DNS server, 3
     * for host name.
     */
    public final static byte DDNSState = 0;

    public final static byte TSIGState = 1;

    public final static byte DNSServerIP = 2;

    public final static byte HostName = 3;

    /**
     * This is the selector passed to getNTPDateTime, and byte 0 of its reply is checked before any
     * write.
     */
    private final static byte NTPSetting = 0x00;
    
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
        // On a disabled state nothing is read or written beyond this, and statusCode still ends at
        // 0.
        if (ddnsData[0] == 0x00)
        {
            MOut.G( this ).println( "Dynamic Update State is Disable" );
        }
        else
        {
            if (parameters == null)
            {
                MOut.G( this ).println( new String( ipmiOEMWebSettingCommand.getDDNS( HostName ) ) );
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
                    // This leaves with status 0 even though nothing was written.
                    statusCode = 0;
                    return;
                }
                
                byte[] tsigData = ipmiOEMWebSettingCommand.getDDNS( TSIGState );
                String dnsServerIP = new String( ipmiOEMWebSettingCommand.getDDNS( DNSServerIP ) );
                // The record layout is byte 0 TSIG flag, bytes 1 to 4 IPv4 octets, then the name
                // and one zero byte. For example "bmc01" gives 5 + 5 + 1 = 11 bytes.
                byte[] values = new byte[5 + parameters[0].length() + 1];
                values[0] = tsigData[0];
                StringTokenizer st = new StringTokenizer(dnsServerIP, ".");
                for (int i = 0; i < 4; i++)
                {
                    values[i + 1] = (byte)Integer.parseInt( st.nextToken() );
                }

                System.arraycopy( parameters[0].getBytes(), 0, values, 5, parameters[0].length() );

                // The state read at the start is passed back, so only the host name changes.
                ipmiOEMWebSettingCommand.setDDNS(ddnsData[0], values );
                
                MOut.G( this ).println( "Done" );
                
            }
        }
        
        statusCode = 0;
    }
    
}
