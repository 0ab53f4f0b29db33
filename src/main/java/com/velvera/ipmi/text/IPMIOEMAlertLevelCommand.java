/*
 * Reads or sets the event severity level of one of 16 alert slots. Users give levels 1 to 5, and
 * runCommand stores them as the codes 0, 2, 8, 16 and 32 with setAlert operation 2. A read takes
 * byte 0 of getAlert selector 0, prints its name through levelString, and then prints the level
 * legend. Only a write checks for system lockdown.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIOEMWebSettingCommand;

public class IPMIOEMAlertLevelCommand extends IPMIX10OEMWebSettingAbstractCommand {
    @Override
    public boolean preValidate() {
        try{
            if(parameters.length == 1) {
                if(Integer.parseInt(parameters[0]) < 1 || Integer.parseInt(parameters[0]) > 16) {
                    MOut.G(this).println("Out of range! (1 - 16)");
                    return false;
                }
                return true;
            } else if(parameters.length == 2) {
                if(Integer.parseInt(parameters[0]) < 1 || Integer.parseInt(parameters[0]) > 16) {
                    MOut.G(this).println("Out of range! (1 - 16)");
                    return false;
                }
                // The level number is the user-facing choice, not the stored code; an out-of-range
                // value also shows the legend.
                if(Integer.parseInt(parameters[1]) < 1 || Integer.parseInt(parameters[1]) > 5) {
                    MOut.G(this).println("Parameter error!");
                    printLevel();
                    return false;
                }
                return true;
            } else {
                MOut.G(this).println("Parameter error!");
                return false;
            }
        }catch(Exception ex) {
            MOut.G(this).println("Parameter error!");
            return false;
        }
    }

    @Override
    public void runCommand() throws Exception {
        if(!isX10CFGSupported() || !isBeforeX12()) {
            MOut.G(this).println("This device is not supported");
            statusCode = 153;
            return;
        }
        
        if(checkIfSWProductKeyNotActivated()) {
            return;
        }

        IPMIOEMWebSettingCommand ipmiOEMWebSettingCommand = new IPMIOEMWebSettingCommand(ipmiCMMOEMCommand.getIPMIInterface());

        if(parameters.length == 1){
            // Only byte 0 of the selector 0 reply, the level code, is used here.
            byte type = ipmiOEMWebSettingCommand.getAlert((byte)(Integer.parseInt(parameters[0]) - 1), (byte) 0)[0];
            MOut.G(this).println(levelString(type));
            printLevel();
        }else{
            if(checkIfSystemLockdown()) {
                return;
            }
            
            byte[] type = new byte[1];

            // Maps the user choice to the stored code; for example, 3 is stored as 8 and reads
            // back as "Warning and Above". If no case matches, type stays 0, the Disable All code.
            switch(Integer.parseInt(parameters[1])) {
                case 1:
                    type[0] = (byte)0;
                    break;
                case 2:
                    type[0] = (byte)2;
                    break;
                case 3:
                    type[0] = (byte)8;
                    break;
                case 4:
                    type[0] = (byte)16;
                    break;
                case 5:
                    type[0] = (byte)32;
                    break;
            }

            ipmiOEMWebSettingCommand.setAlert((byte)(Integer.parseInt(parameters[0]) - 1), (byte)2, type);
            MOut.G(this).println("Done");
        }
        statusCode = 0;
    }

    private void printLevel(){
        MOut.G(this).println("\nFor Alert Level:");
        MOut.G(this).println("Disable All              : 1");
        MOut.G(this).println("Information and Above    : 2");
        MOut.G(this).println("Warning and Above        : 3");
        MOut.G(this).println("Critical And Above       : 4");
        MOut.G(this).println("Non-recoverable and Above: 5");
     }

     /**
      * Inverse of the mapping in runCommand; any other code, such as 4, prints N/A.
      */
     private String levelString(byte type){
        switch(type){
            case 0:
                return "Disable All";
            case 2:
                return "Information and Above";
            case 8:
                return "Warning and Above";
            case 16:
                return "Critical and Above";
            case 32:
                return "Non-recoverable and Above";
            default:
                return "N/A";
        }
    }
}
