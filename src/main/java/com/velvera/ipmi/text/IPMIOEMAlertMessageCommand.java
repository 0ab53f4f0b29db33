/*
 * Reads or writes the message text of one of 16 alert slots, under the same X10 and before-X12
 * device checks as the other alert commands. preValidate checks only that the first argument is a
 * slot from 1 to 16 and accepts any argument count above zero. runCommand reads when there is
 * exactly one argument. Otherwise it writes the second argument, after a lockdown check and a scan
 * that rejects a fixed set of special characters. statusCode ends at 0 on success, 147 for a
 * rejected character, and 153 for an unsupported device.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIOEMWebSettingCommand;

public class IPMIOEMAlertMessageCommand
    extends IPMIX10OEMWebSettingAbstractCommand
{
    
    @Override
    public boolean preValidate()
    {
        try
        {
            // Extra arguments beyond the second pass this check and are ignored by runCommand.
            if (parameters.length > 0)
            {
                if (Integer.parseInt(parameters[0]) >= 1 && Integer.parseInt(parameters[0]) <= 16)
                {
                    return true;
                }
                else
                {
                    MOut.G( this ).println( "Out of range! (1 - 16)" );
                    return false;
                }
            }
            else
            {
                MOut.G( this ).println( "Parameter error!" );
                return false;
            }
        }
        catch (Exception ex)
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
            
            IPMIOEMWebSettingCommand ipmiOEMWebSettingCommand =
                new IPMIOEMWebSettingCommand( ipmiCMMOEMCommand.getIPMIInterface() );
            
            if (parameters.length == 1)
            {
                // Selector 3 reads the message, and the slot is shifted to zero-based, so user
                // slot 5 asks for index 4.
                byte[] serviceData =
                    ipmiOEMWebSettingCommand.getAlert( (byte)(Integer.parseInt( parameters[0] ) - 1),
                            (byte) 3 );
                String message = new String(serviceData);
                MOut.G( this ).println( (message.length() ==  0?"N/A":message) );
            }
            else
            {
                if(checkIfSystemLockdown())
                {
                    return;
                }
                
                // The extra final byte stays zero, so the message goes out zero-terminated.
                byte[] message = new byte[parameters[1].length() + 1];
                
                System.arraycopy( parameters[1].getBytes(), 0, message, 0, parameters[1].length() );
                
                // The string built here includes the trailing zero char, which does not affect the
                // contains checks.
                String messageString = new String(message);
                // Any one listed character rejects the whole message with status 147 before
                // anything is sent. For example "Disk, full" fails on the comma while "Disk full"
                // passes.
                if (messageString.contains(",") ||
                    messageString.contains(";") ||
                    messageString.contains("\"") ||
                    messageString.contains("<") ||
                    messageString.contains(">") ||
                    messageString.contains("\\") ||
                    messageString.contains("&") ||
                    messageString.contains("=") ||
                    messageString.contains("$") ||
                    messageString.contains("|") ||
                    messageString.contains("^") ||
                    messageString.contains("?") ||
                    messageString.contains("*") ||
                    messageString.contains("~") ||
                    messageString.contains("'") ||
                    messageString.contains("(") ||
                    messageString.contains(")") ||
                    messageString.contains("[") ||
                    messageString.contains("]") ||
                    messageString.contains("{") ||
                    messageString.contains("}") ||
                    messageString.contains("#") ||
                    messageString.contains("%"))
                {
                    MOut.G( this ).println( "The specail characters are not allowed" );
                    statusCode = 147;
                    return;
                }
                
                // Selector 6 writes the message field.
                ipmiOEMWebSettingCommand.setAlert(
                        (byte)(Integer.parseInt( parameters[0] ) - 1),
                        (byte) 6,
                        message );
                
                MOut.G( this ).println( "Done" );
            }
            
            // Reached after both a successful read and a successful write.
            statusCode = 0;
        }
        else
        {
            MOut.G( this ).println( "This device is not supported" );
            statusCode = 153;
        }
    }
    
}
