/*
 * Prints a status table of the hard drives for one device id given as the first parameter, or else
 * for ids 0 to 2, and only id 0 when the system GUID is an ATEN GUID. runCommand reads the GUID
 * once, then calls drawAllInfo for each id. drawAllInfo reads the slot map, queries every slot
 * marked present and prints the rows. The shared field anyData tells runCommand whether rows were
 * printed, so it can choose between "Empty HDD Info" and the unsupported-interface message, which
 * sets status 0x99.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.HDDStatus;
import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMIHDDOEMCommand;
import com.velvera.ipmi.IPMIMessagingCommand;

import java.util.ArrayList;
import java.util.List;

public class HDDInfoCommand extends SuperBladeCommand{	
    /**
     * Set by drawAllInfo to true only after it prints at least one row; runCommand reads it after
     * the call and resets it.
     */
    boolean anyData = false;
    
    public HDDInfoCommand(){
        super();
    }
    
    /**
     * Accepts no parameters, or a first parameter that parses as an int; for example "abc" prints
     * the usage line and returns false, and extra parameters are ignored.
     */
    public boolean preValidate(){
        if (parameters != null) {
            try {
                Integer.parseInt(parameters[0]);
                return true;
            } catch (Exception e) {
                MOut.G(this).println("Usage: hdd info [device id]");
                return false;
            }
        } else {
            return true;
        }
    }
    
    public void runCommand() throws Exception{
        int devID;
        IPMIMessagingCommand rIPMIMessagingCommand = new IPMIMessagingCommand(ipmiCMMOEMCommand.getIPMIInterface());
        byte[] guid = rIPMIMessagingCommand.getSystemGUID();
        try{
            //Without a parameter, print device ids 0 to 2
            if(parameters != null){
                devID = Integer.parseInt(parameters[0]);                
                this.drawAllInfo(devID);
                
                // Id 0 already reports its own empty result inside drawAllInfo, so only ids above
                // 0 print it here and the message never appears twice.
                if (!anyData && devID > 0) {
                    MOut.G(this).println("Empty HDD Info");
                }
                anyData = false;
            } else {
                // Ids 0, 1 and 2 are tried; an exception on a later id ends the loop, and
                // runCommand prints nothing more if the last call had printed rows.
                int maxid = 3;
                for (devID = 0; devID < maxid; devID++) {
                    //With an ATEN GUID only device id 0 is read
                    if (null != guid && IPMIMessagingCommand.isATENGUID(guid)) {
                        if (devID > 0) {
                            break;
                        }
                    }
                    this.drawAllInfo(devID);
                }
                anyData = false;
            }
            statusCode = 0;
        }catch(IPMIException e){
            // The message and status 0x99 appear only when the last drawAllInfo call printed no
            // rows.
            if (!anyData) {
                MOut.G(this).println("This device does not support HDD interface");
                statusCode = 0x99;
            }
        }
    }
    
    /**
     * Builds a fresh OEM command on the shared IPMI interface for each id.
     */
    private void drawAllInfo(int devID) throws IPMIException{
        IPMIHDDOEMCommand rHDDOEMCommand = new IPMIHDDOEMCommand(null);
        rHDDOEMCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());
                
        IPMIHDDOEMCommand.HDDMap rHDDMap = rHDDOEMCommand.getHDDMap(devID);
        // A missing map is turned into an IPMIException so that runCommand's catch handles it like
        // a failed request.
        if (null == rHDDMap){
            throw new IPMIException();
        }
        
        anyData = false; 
        
        // The map is read as 120 slots when it reports a return length of 120, and as 240 slots
        // otherwise.
        int iTotalSlotCount = 120;
        if(!rHDDMap.isHddMapReturnLength120()){
            iTotalSlotCount = 240;
        }
        
        
        List<HDDStatus> listHDD = new ArrayList<HDDStatus>();
        for(int i=0; i < iTotalSlotCount; i++){
            if(rHDDMap.isExist(i)){
                // Slot indexes above 127 pass as negative bytes with the same bits; for example
                // slot 200 is sent as -56.
                HDDStatus hdds = rHDDOEMCommand.getHDDInfoStructure((byte)i,(byte)devID);
                // A present slot whose info comes back null is skipped without a row.
                if(hdds != null){
                    hdds.setIndex(i);
                    listHDD.add(hdds);
                }
            }
        }
        
        if (!listHDD.isEmpty()) {
            // The name column width is computed over all rows before printing, so every row lines
            // up with the header.
            final int nameWidth = HDDStatus.resolveNameColumnWidth(listHDD);
            MOut.G(this).println("\n Device ID: " + devID);
            MOut.G(this).print(HDDStatus.toTableFormatedHeader(nameWidth));
             for (HDDStatus hdds : listHDD) {
                MOut.G(this).print(hdds.toTableFormatedString(devID, nameWidth));
            }
            anyData = true;
        }
        
        // Only id 0 reports emptiness here; for other ids the caller decides.
        if (!anyData && devID == 0) {
            MOut.G(this).println("Empty HDD Info");
        }
        
        
    }
}
