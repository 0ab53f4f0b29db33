/*
 * Prints the drive slot presence map for one device id given as a parameter, or for ids 0 to 2,
 * and only id 0 when the system GUID is an ATEN GUID. A legend for the X, O and - marks follows.
 * drawAllMap prints each id's map and returns true only when an id above 0 has a blank map, so the
 * caller prints "Empty HDD Info" once and leaves out the legend. The catch block chooses between
 * the unsupported-interface message with status 0x99 and the legend with status 0.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMIHDDOEMCommand;
import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.util.StringUtil;

public class HDDMapCommand extends SuperBladeCommand{	    
	public HDDMapCommand(){
		super();
	}
        
        /**
         * Accepts no parameters or an int first parameter; anything else prints the usage line and
         * returns false.
         */
        public boolean preValidate(){
            if (parameters != null) {
                try {
                    Integer.parseInt(parameters[0]);
                    return true;
                } catch (Exception e) {
                    MOut.G(this).println("Usage: hdd map [device id]");
                    return false;
                }
            } else {
                return true;
            }
        }

	public void runCommand() throws Exception{            
            IPMIMessagingCommand rIPMIMessagingCommand = new IPMIMessagingCommand(ipmiCMMOEMCommand.getIPMIInterface());
            byte[] guid = rIPMIMessagingCommand.getSystemGUID();
                        
            boolean emptyHDD = false;
            try{
                int devID = 0;
                if (parameters != null) {
                    devID = Integer.parseInt(parameters[0]);
                    // Only the single-id path records drawAllMap's result; the loop ignores it, so
                    // emptyHDD stays false there and the legend is printed.
                    emptyHDD = this.drawAllMap(devID);
                    if(emptyHDD){
                        MOut.G(this).println("Empty HDD Info");
                    }
                } else {
                    int maxid = 3;
                    for (devID = 0; devID < maxid; devID++) {
                        //With an ATEN GUID only device id 0 is read
                        if (null != guid && IPMIMessagingCommand.isATENGUID(guid)) {
                            if (devID > 0) {
                                break;
                            }
                        }
                        this.drawAllMap(devID);
                    }
                }

                // The legend is left out only when a single requested id above 0 had a blank map.
                if (!emptyHDD) {
                    MOut.G(this).println("\nX: Error");
                    MOut.G(this).println("O: Present");
                    MOut.G(this).println("-: Not Present");
                }
                statusCode = 0;
            }catch(IPMIException e){
                // With a single id the exception means the device has no HDD interface. In the
                // loop an exception after earlier maps prints the legend with status 0.
                if(emptyHDD || parameters != null){
                    MOut.G(this).println("This device does not support HDD interface");
                    statusCode = 0x99;
                }else{
                    MOut.G(this).println("\nX: Error");
                    MOut.G(this).println("O: Present");
                    MOut.G(this).println("-: Not Present"); 
                    statusCode = 0;
                }
            }
	}

    /**
     * Throws IPMIException when no map is returned. Returns false after printing a map or the id 0
     * empty message, and true only for a blank map on an id other than 0.
     */
    private boolean drawAllMap(int devID) throws IPMIException{
        IPMIHDDOEMCommand rHDDOEMCommand = new IPMIHDDOEMCommand(null);
        rHDDOEMCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());
        
        IPMIHDDOEMCommand.HDDMap rHDDMap = rHDDOEMCommand.getHDDMap(devID);
        
        if(null == rHDDMap){
            throw new IPMIException();
        }
        
        String sMap = rHDDMap.drawAllMap(devID);
        // The map text is trimmed before the blank check, so a map of only whitespace counts as
        // empty.
        if(!StringUtil.isBlank(sMap.trim())){            
            MOut.G(this).println(sMap);    
            return false;
        }else{            
            // For id 0 the empty message is printed here and false is returned, so the caller does
            // not print it again and still prints the legend.
            if(devID == 0){                
                MOut.G(this).println("Empty HDD Info");
                return false;
            }
            return true;
        }        
    }
}
