/*
 * Reads DCMI power status over the CMM's existing IPMI interface and prints it. It tries up to
 * five times with a one-second pause between failures. Status 0 means success, 153 means the BMC
 * returned completion code 0xC1, and 149 means every attempt failed.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.GlobalDefine;
import com.velvera.ipmi.IPMIDCMICommand;

public class DCMIPowerReadingCommand extends SuperBladeCommand {
    
    @Override
    public void runCommand() throws Exception {
        // Reuses the connection held by ipmiCMMOEMCommand instead of opening a new session.
        IPMIDCMICommand ipmiDCMICommand = new IPMIDCMICommand(null);
        ipmiDCMICommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());
        
        int maxRetries = 5;
        int currentRetry = 0;

        while(currentRetry < maxRetries){
            try{
                IPMIDCMICommand.DCMIPowerReading powerStatus = ipmiDCMICommand.getPowerStatus();
                MOut.G(this).println(powerStatus.toFormatedString());
                
                statusCode = 0;
                
                break;
            }catch(Exception e){
                // completion code 0xC1: invalid command
                if(e.getMessage().equals(GlobalDefine.getCompletionCodeString((byte) 0xC1))){
                    MOut.G(this).println("DCMI power reading is not supported.");
                    
                    statusCode = 153;
                    
                    break;
                }
                else if(e.getMessage().equals(GlobalDefine.getCompletionCodeString((byte) 0))){
                    // try again without counting a retry
                    continue;
                }
            }
            
            currentRetry++;
            
            Thread.sleep(1000);
        }

        // Reached only when every attempt threw some other exception; either break leaves
        // currentRetry below five.
        if(currentRetry == maxRetries){
            MOut.G(this).println("Get DCMI power reading failed.");

            statusCode = 149;
        }
    }
}
