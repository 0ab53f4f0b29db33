/*
 * Saves the BMC configuration to a local file through IPMIOEMCommand, encrypted by default, and
 * can print the file afterwards. preValidate stores the first argument as filename. runCommand
 * then reads the optional "noenc" flag in position two and "list" in position three. It checks
 * that backup and restore is supported, runs the backup, and reports the result. statusCode is 150
 * when unsupported, 149 when the backup fails, and 0 on success.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIOEMCommand;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class IPMIOEMBackupCommand
    extends SuperBladeCommand
{
    
    /**
     * This is set in preValidate, and both runCommand and printContent read it.
     */
    String filename;
    
    @Override
    public boolean preValidate()
    {
        if (parameters == null)
        {
            MOut.G( this ).println( "Please specify filename" );
            return false;
        }
        filename = parameters[0];
        return true;
    }
    
    @Override
    public void runCommand()
        throws Exception
    {
        // Encryption stays on unless the second argument is exactly "noenc", in any case.
        boolean isEnc = true;
        boolean isList = false;
        if (parameters.length >= 2)
        {
            if (parameters[1].equalsIgnoreCase( "noenc" ))
            {
                isEnc = false;
            }
        }
        if (parameters.length >= 3)
        {
            // "list" is recognised only in third position, so a second argument is needed first.
            // For example "cfg.bin enc list" keeps encryption, because only "noenc" turns it off.
            if (parameters[2].equalsIgnoreCase( "list" ))
            {
                isList = true;
            }
        }
        
        IPMIOEMCommand ipmiOEMCommand = new IPMIOEMCommand( null );
        ipmiOEMCommand.setIPMIInterface( ipmiCMMOEMCommand.getIPMIInterface() );
        
        // check command supported.
        boolean result = false;
        // Both a false reply and any exception from the support probe give status 150 before a
        // backup is tried.
        try
        {
            result = ipmiOEMCommand.isBackupAndRestoreFuncExist();
            if (!result)
            {
                MOut.G( this ).println( "Not a supported command" );
                statusCode = 150;
                return;
            }
        }
        catch (Exception ex)
        {
            MOut.G( this ).println( "Not a supported command" );
            statusCode = 150;
            return;
        }
        
        // Exceptions from the backup call are not caught here and leave runCommand.
        result = ipmiOEMCommand.backupConfiguration( new File( filename ), isEnc );
        if (result)
        {
            if (isList)
            {
                printContent();
            }
            else
            {
                if (isEnc)
                {
                    MOut.G( this ).println( "done" );
                }
                else
                {
                    MOut.G( this ).println( "done (non-encrypt)" );
                }
            }
        }
        else
        {
            MOut.G( this ).println( "failed" );
        }
        
        // The listing path also ends with status 0, because it runs only when result is true.
        statusCode = (result ? 0 : 149);
    }
    
    /**
     * Prints the saved file line by line with CRLF endings, and stops at end of file or at the
     * first empty line. I/O errors are printed as text, not thrown.
     */
    public void printContent()
    {
        FileReader fr;
        BufferedReader br;
        try
        {
            fr = new FileReader( filename );
            br = new BufferedReader( fr );
            String line;
            while ((line = br.readLine()) != null)
            {
                if (line.length() == 0)
                {
                    break;
                }
                MOut.G( this ).print(line + "\r\n");
            }
            br.close();
            fr.close();
        }
        catch (FileNotFoundException ex)
        {
            MOut.G( this ).println( ex.toString() );
        }
        catch (IOException ioe)
        {
            MOut.G( this ).println( ioe.toString() );
        }
    }
    
}
