/*
 * Lists the logical drives. It reads the logical drive map, then for each present index prints the
 * shared header once, followed by one row per index whose info can be read. It ends with a legend
 * for the RAID abbreviations. Status is 0 on success and 0x99 when the map is null or an
 * IPMIException occurs.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.HDDStatusLogical;
import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMIHDDOEMCommand;

public class HDDInfoLogicalCommand extends SuperBladeCommand{

    @Override
    public void runCommand() throws Exception {
        
        IPMIHDDOEMCommand rHDDOEMCommand = new IPMIHDDOEMCommand(null);
        rHDDOEMCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());
        
        try{
            IPMIHDDOEMCommand.HDDLogicalMap rHDDMap = rHDDOEMCommand.getLogicalHDDMap();
            if (null == rHDDMap) {
                MOut.G(this).println("This device does not support HDD interface");
                statusCode = 0x99;
                return;
            }
            boolean anyData = false;
            // There are 64 logical slots, or 256 when the map's raw length constant is 32.
            int slot = 64;
            if (IPMIHDDOEMCommand.HDD_LOGICAL_MAP_RAW_LENGTH == 32) {
                slot = 256;
            }
            for (int idx = 0; idx < slot; idx++) {
                if (rHDDMap.isExist(idx)) {
                    // The header is printed when the first present index is reached, so an empty
                    // map prints no header; it is still printed if that index's info turns out to
                    // be null.
                    if (!anyData) {
                        //Print the header
                        MOut.G(this).print(HDDStatusLogical.toTableFormatedHeader());
                        anyData = true;
                    }
                    HDDStatusLogical hddLogical = rHDDOEMCommand.getLogicalHDDInfoStructureNew((byte) idx);
                    if (hddLogical != null) {
                        hddLogical.setIndex(idx);
                        MOut.G(this).print(hddLogical.toTableFormatedString());
                    }
                }
            }
            // The legend is printed even when no drive was found, before "Empty HDD Info".
            MOut.G(this).println();
            MOut.G(this).println("PRL: Primary Raid Level");
            MOut.G(this).println("SRL: Secondary Raid Level");
            MOut.G(this).println("RLQ: Raid Level Qualifier");
            
            if(!anyData){
                MOut.G(this).println("Empty HDD Info");
            }
        }catch(IPMIException ex){
            MOut.G(this).println("This device does not support HDD interface");
            statusCode = 0x99;
            return;
        }
        statusCode = 0;
    }
    
    
}
