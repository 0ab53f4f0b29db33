package com.velvera.ipmi.text;

import com.velvera.ipmi.HDDStatusLogical;
import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMIHDDOEMCommand;

/**
 * The <code>HDDDiskLogicalCommand</code> class implements the
 * logical HDD information command.
 *
 * 
 */
public class HDDDiskLogicalCommand extends SuperBladeCommand{
  int index;
  /**
   * Check if parameters has correct index.
   * @return true if parameters has correct index.
   */
  public boolean preValidate() {
    // Reset to -1 before parsing, so a failed parse never leaves an old index.
    index = -1;
    if(parameters != null){
      try{
        index = Integer.parseInt(parameters[0]);
      }catch(NumberFormatException ex){
        MOut.G(this).println("Invalid Index");
        return false;
      }
    }else{
      MOut.G(this).println("Index required");
      return false;
    }

    return true;
  }
  /**
   * Logical HDD information of the given index is read and shown here.
   * @throws java.lang.Exception Cannot get result.
   */
  public void runCommand() throws Exception {
      IPMIHDDOEMCommand ipmiHDDOEMCommand = new IPMIHDDOEMCommand(null);
      ipmiHDDOEMCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());

      try{
        // A null map or an IPMIException both mean the device has no HDD interface, giving status
        // 153.
        IPMIHDDOEMCommand.HDDLogicalMap map = ipmiHDDOEMCommand.getLogicalHDDMap();
        if(map == null){
          MOut.G(this).println("This device does not support HDD interface");
          statusCode = 153;
          return;
        }
        // A missing logical disk returns without setting statusCode.
        if(!map.isExist(index)){
          MOut.G(this).println("This HDD is not present");
          return;
        }
        HDDStatusLogical status = ipmiHDDOEMCommand.getLogicalHDDInfoStructureNew((byte)index);
        if(status != null){
          MOut.G(this).print(status.toString());
        }else{
          // A null status prints a message but still ends with status 0.
          MOut.G(this).print("Call getHDDInfoStructure failed");
        }
      }catch(IPMIException ex){
        MOut.G(this).println("This device does not support HDD interface");
        statusCode = 153;
        return;
      }

      statusCode = 0;
  }
}
