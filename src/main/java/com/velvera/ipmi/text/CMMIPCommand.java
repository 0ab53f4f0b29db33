package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMILanCommand;
import com.velvera.ipmi.IPMIMessagingCommand;

public class CMMIPCommand extends SuperBladeCommand {

  @Override
  public boolean preValidate() {
    // Removing entry 0 moves the CMM index to entry 1. A repeated call would shift it again.
    preParameters.remove(0);
    byte cmmIndex = Byte.parseByte(preParameters.get(1));
    if ((cmmIndex < 1) || (cmmIndex > 2)) {
      MOut.G(this).println("CMM Index out of range");
      return false;
    }

    return true;
  }


  @Override
  public void runCommand() throws Exception {
    
    byte[] guid = IPMIMessagingCommand.getSystemGUIDByIP(config.getIp());
    if (!IPMIMessagingCommand.isMicroBladeCMMGUID(guid) && !IPMIMessagingCommand.isMicroBladeCMM64MBGUID(guid) &&
       !IPMIMessagingCommand.isMicroBladeCMMAST2600GUID(guid)) {
      byte cmmIndex = Byte.parseByte(preParameters.get(1));
      // The index is zero-based here; for example, CMM 1 is checked as 0.
      if (!isConnectToCMM(cmmIndex - 1)) {
        MOut.G(this).println("This function is only available for the CMM connected");
        statusCode = 152;
        return;
      }
    }

    IPMILanCommand ipmiLanCommand = new IPMILanCommand(null);
    ipmiLanCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());
    // Any parameter count other than one only reads and prints the IP.
    if (parameters != null && parameters.length == 1) {
      String newIP = parameters[0];

      if (!IPMILanCommand.isIPAddress(newIP)) {
        MOut.G(this).println("IP format error!");
        statusCode = 147;
        return;
      }

      if (newIP.equals("0.0.0.0")) {
        MOut.G(this).println("IP cannot be 0.0.0.0!");
        statusCode = 147;
        return;
      }

      // The old IP is captured before setIP so it can be reported after the change.
      String oldIP = ipmiLanCommand.getIP();

      boolean result = ipmiLanCommand.setIP(newIP);
      if (result) {
        MOut.G(this).println("old IP:" + oldIP);
        MOut.G(this).println("new IP:" + newIP);
        statusCode = 0;
      } else {
        // A failed update prints the old IP unlabeled and sets status 149.
        MOut.G(this).println(oldIP);
        MOut.G(this).println("Update IP failed");
        statusCode = 149;
      }
    } else {
      String ip = ipmiLanCommand.getIP();
      MOut.G(this).println(ip);
      statusCode = 0;
    }
  }
}
