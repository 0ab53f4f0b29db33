package com.velvera.ipmi.text;

import com.velvera.ipmi.HDDStatus;
import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMIHDDOEMCommand;

/**
 * The <code>HDDDiskCommand</code> class implements the
 * hdd disk command.
 *
 */
public class HDDDiskCommand extends SuperBladeCommand{
  /**
   * Reset in preValidate to -1 before parsing, so a stale value from an earlier run is never used.
   */
  int index;
  int devID = 0;
  /**
   * Check if parameters has correct index.
   * @return true if parameters has correct index.
   */
  public boolean preValidate() {
    index = -1;
    devID = 0;
    if(parameters != null){
      try{
		index = Integer.parseInt(parameters[0]);
		
		// The device id is optional and defaults to 0.
		if(parameters.length > 1)
			devID = Integer.parseInt(parameters[1]);
	  }catch(NumberFormatException ex){
		  MOut.G(this).println("Invalid Index");
		  return false;
	  }     
	}else{

		MOut.G(this).println("Usage: hdd disk <index> [device id]");
		return false;
    }

    return true;
  }
  /**
   * HDD information of the given disk is read and shown here.
   * @throws java.lang.Exception Cannot get result.
   */
  public void runCommand() throws Exception {

      IPMIHDDOEMCommand ipmiHDDOEMCommand = new IPMIHDDOEMCommand(null);
      ipmiHDDOEMCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());

      try{
	    // A null map or an IPMIException both mean the device has no HDD interface, giving status
	    // 153.
	    IPMIHDDOEMCommand.HDDMap map = ipmiHDDOEMCommand.getHDDMap(devID);
	    if(map == null){
		  MOut.G(this).println("This device does not support HDD interface");
          statusCode = 153;
          return;
        }
        // A missing disk returns without setting statusCode.
        if(!map.isExist(index)){
          MOut.G(this).println("This HDD is not present");
          return;
        }
		
		// Set in a static field before the query, so it is shared across all HDDStatus objects.
		HDDStatus.deviceId = devID;
		HDDStatus status = ipmiHDDOEMCommand.getHDDInfoStructure((byte)index, (byte) devID);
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
