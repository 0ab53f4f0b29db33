/*
 * Reads or writes the subject line of one of 16 alert slots, under the X10 and before-X12 device
 * checks. preValidate checks only the first argument's range. runCommand reads the subject with
 * one argument, or writes the second argument zero-terminated after a lockdown check. Unlike the
 * message command, the subject text is not scanned for special characters.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIOEMWebSettingCommand;

public class IPMIOEMAlertSubjectCommand
    extends IPMIX10OEMWebSettingAbstractCommand
{
    
    @Override
    public boolean preValidate()
    {
        try
        {
            // Any count above zero passes, and arguments after the second are ignored.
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
                // Selector 2 reads the subject, and an empty reply prints "N/A".
                byte[] serviceData =
                    ipmiOEMWebSettingCommand.getAlert( (byte)(Integer.parseInt( parameters[0] ) - 1),
                            (byte) 2 );
                String subject = new String(serviceData);
                MOut.G( this ).println( (subject.length() ==  0?"N/A":subject) );
            }
            else
            {
                if(checkIfSystemLockdown())
                {
                    return;
                }
                
                // The buffer is the text length plus one, with the last byte left zero. For
                // example "Fan alert" gives 10 bytes.
                byte[] subject = new byte[parameters[1].length() + 1];
                
                System.arraycopy( parameters[1].getBytes(), 0, subject, 0, parameters[1].length() );
                
                // Selector 5 writes the subject field.
                ipmiOEMWebSettingCommand.setAlert(
                        (byte)(Integer.parseInt( parameters[0] ) - 1),
                        (byte) 5,
                        subject );
                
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
    
}
