package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMILanCommand;
import com.velvera.ipmi.IPMIMessagingCommand;

public class CMMGatewayCommand extends SuperBladeCommand {

  @Override
  public boolean preValidate() {
    // The removal shifts the CMM index into entry 1. Each call removes another entry, so this
    // method must run only once per command.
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
      // isConnectToCMM takes a zero-based index, so CMM 2 is checked as 1.
      if (!isConnectToCMM(cmmIndex - 1)) {
        MOut.G(this).println("This function is only available for the CMM connected");
        statusCode = 152;
        return;
      }
    }

    IPMILanCommand ipmiLanCommand = new IPMILanCommand(null);
    ipmiLanCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());
    // Two or more parameters also fall through to the read-only branch.
    if (parameters != null && parameters.length == 1) {
      String newGW = parameters[0];

      if (!IPMILanCommand.isIPAddress(newGW)) {
        MOut.G(this).println("Gateway format error!");
        statusCode = 147;
        return;
      }

      if (newGW.equals("0.0.0.0")) {
        MOut.G(this).println("Gateway cannot be 0.0.0.0!");
        statusCode = 147;
        return;
      }

      // The old gateway is read before the update so both values can be shown afterwards.
      String oldGW = ipmiLanCommand.getGatewayIP();

      boolean result = ipmiLanCommand.setGatewayIP(newGW);
      if (result) {
        MOut.G(this).println("old Gateway:" + oldGW);
        MOut.G(this).println("new Gateway:" + newGW);
        statusCode = 0;
      } else {
        // On failure, the unchanged old gateway is printed without a label, followed by the error
        // line.
        MOut.G(this).println(oldGW);
        MOut.G(this).println("Update Gateway failed");
        statusCode = 149;
      }
    } else {
      String gw = ipmiLanCommand.getGatewayIP();
      MOut.G(this).println(gw);
      statusCode = 0;
    }
  }
}
