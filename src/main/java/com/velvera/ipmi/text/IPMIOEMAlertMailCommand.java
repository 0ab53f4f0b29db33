/*
 * Reads or writes the e-mail address of one of 16 alert slots over IPMI, on devices that pass both
 * the X10 configuration check and the before-X12 check. preValidate takes one argument, a slot
 * from 1 to 16, for a read. It takes two arguments, a slot plus an address, for a write, and the
 * address must match EMAIL_PATTERN or be empty. runCommand parses the slot again without guarding
 * it, so it expects preValidate to have passed first. It then calls getAlert or setAlert on an
 * IPMIOEMWebSettingCommand, and ends with statusCode 0, or 153 when the device checks fail.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIOEMWebSettingCommand;

import java.util.regex.Pattern;

public class IPMIOEMAlertMailCommand
    extends IPMIX10OEMWebSettingAbstractCommand
{
    
    @Override
    public boolean preValidate()
    {
        try
        {
            if (parameters.length == 1)
            {
                // A non-numeric slot makes parseInt throw NumberFormatException, which the catch
                // below turns into "Parameter error!".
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
            else if (parameters.length == 2)
            {
                if (Integer.parseInt(parameters[0]) >= 1 && Integer.parseInt(parameters[0]) <= 16)
                {
                    // An empty address is accepted, and runCommand then writes a buffer holding a
                    // single zero byte.
                    if (isValidEmail(parameters[1]) || parameters[1].length() == 0)
                    {
                        return true;
                    }
                    else
                    {
                        MOut.G( this ).println( "Email format error!" );
                        return false;
                    }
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
            // This leaves before any IPMI traffic when the product-key check reports true.
            if(checkIfSWProductKeyNotActivated())
            {
                return;
            }
            
            IPMIOEMWebSettingCommand ipmiOEMWebSettingCommand =
                new IPMIOEMWebSettingCommand( ipmiCMMOEMCommand.getIPMIInterface() );
            
            if (parameters.length == 1)
            {
                // The user slot becomes zero-based, so slot 1 is index 0 and slot 16 is index 15.
                // Across these alert commands, reads use selectors 1, 2 and 3 and writes use 4, 5
                // and 6 for mail, subject and message.
                byte[] serviceData =
                    ipmiOEMWebSettingCommand.getAlert( (byte)((Integer.parseInt( parameters[0] ) - 1)),
                            (byte) 1 );
                String mail = new String(serviceData);
                // The bytes are decoded with the platform default charset, and an empty reply
                // prints "N/A".
                MOut.G( this ).println( (mail.length() ==  0?"N/A":mail) );
            }
            else
            {
                // Lockdown is checked only on the write path, so reads still work on a locked
                // system.
                if(checkIfSystemLockdown())
                {
                    return;
                }
                
                byte[] mail = new byte[parameters[1].length() + 1];
                
                System.arraycopy( parameters[1].getBytes(), 0, mail, 0, parameters[1].length() );
                
                ipmiOEMWebSettingCommand.setAlert(
                        (byte)(Integer.parseInt( parameters[0] ) - 1),
                        (byte) 4,
                        mail );
                
                MOut.G( this ).println( "Done" );
            }
            
            statusCode = 0;
        }
        else
        {
            MOut.G( this ).println( "This device is not supported" );
            statusCode = 153;
        }
    }
    
    private Pattern EMAIL_PATTERN =
        Pattern.compile( "^[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,6}$", Pattern.CASE_INSENSITIVE );
    
    private boolean isValidEmail(String email)
    {
        boolean result = false;
        // matches() needs the whole string to fit the pattern, not just part of it.
        if (EMAIL_PATTERN.matcher( email ).matches())
        {
            result = true;
        }
        return result;
    }
    
}
