/*
 * Prints the status of one blade. preValidate uses the system GUID to choose between the
 * MicroBlade and numeric paths and sets isMicroBlade, which runCommand reads. On MicroBlade, node
 * 0 must report initialized status and the remote info must report presence; its sensor data is
 * then printed as a header and a row. Otherwise, the master CMM loads blade and miscellaneous
 * blade data through BladeSystemEntity and prints the blade's formatted header and row. Status
 * codes are 0, 146 (login), 150 (slave) and 151 (absent).
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.IPMIMicroBladeOEMCommand;
import com.velvera.ipmi.blade.BladeEntity;
import com.velvera.ipmi.blade.BladeSystemEntity;
import com.velvera.ipmi.microblade.BladeRemoteInfo;
import com.velvera.ipmi.microblade.NodeSensorInfo;
import com.velvera.ipmi.microblade.NodeStatusInfo;

public class BladeStatusCommand extends SuperBladeCommand {

  /**
   * Set only by preValidate, and it decides which branch runCommand takes.
   */
  boolean isMicroBlade = false;

  public BladeStatusCommand() {
    super.setMasterCheckingRequired(true);
  }

  @Override
  public boolean preValidate() {
    byte[] guid = IPMIMessagingCommand.getSystemGUIDByIP(config.getIp());
    if (IPMIMessagingCommand.isMicroBladeCMMGUID(guid) || IPMIMessagingCommand.isMicroBladeCMM64MBGUID(guid) ||
       IPMIMessagingCommand.isMicroBladeCMMAST2600GUID(guid)) {
      isMicroBlade = true;
      // On this path the lettered index is not checked here; runCommand converts it with
      // NodeSensorInfo.getBladeIndex.
      getBladeMaxSize();
    } else {
      int maxBladeSize = getBladeMaxSize();
      // The numeric index must lie within 1 to maxBladeSize, so runCommand can subtract 1 for the
      // array slot.
      byte bladeIndex = Byte.parseByte(preParameters.get(1));
      if ((bladeIndex < 1) || (bladeIndex > maxBladeSize)) {
        MOut.G(this).println("blade Index out of range");
        return false;
      }
    }
    return true;
  }

  @Override
  public void runCommand() throws Exception {
    if (isMicroBlade) {
      // This command shares the CMM command's IPMI interface instead of holding its own.
      IPMIMicroBladeOEMCommand ipmiMicroBladeOEMCommand = new IPMIMicroBladeOEMCommand(null);
      ipmiMicroBladeOEMCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());

      String bladeIndex = preParameters.get(1);
      byte bIndex = (byte) NodeSensorInfo.getBladeIndex(bladeIndex);
      BladeRemoteInfo bladeRemoteInfo = ipmiMicroBladeOEMCommand.getBladeRemoteInfo(bIndex);
      NodeStatusInfo nodeStatusInfo = ipmiMicroBladeOEMCommand.getNodeStatus(bIndex, (byte) 0);

      // Presence needs both checks. Either an uninitialized node status or an absent remote info
      // gives status 151.
      if (!nodeStatusInfo.initialized() || !bladeRemoteInfo.isPresent()) {
        MOut.G(this).println("Blade " + bladeIndex + " is not presented");
        statusCode = 151;
        return;
      }

      // Only node 0's sensors are fetched and printed.
      NodeSensorInfo nodeSensorInfo = ipmiMicroBladeOEMCommand.getNodeSensor(bIndex, (byte) 0);
      MOut.G(this).print(nodeSensorInfo.to7UStatusFormatedHeader());
      MOut.G(this).print(nodeSensorInfo.to7UStatusFormatedString());

      statusCode = 0;
      return;
    }

    if (!isMaster) {
        printSlaveCMMUnavailableMessage();
        statusCode = 150;
        return;
    }

    BladeSystemEntity bladeSystem = new BladeSystemEntity(config);
    bladeSystem.setEnableAllQuery(false);
    bladeSystem.setIsQueryBladeEntity(true);
    // Miscellaneous blade data is requested in place of motherboard sensors, ahead of the
    // formatted output below.
    bladeSystem.setIsQueryBladeMiscEntity(true);
    bladeSystem.getData();
    if (!bladeSystem.isLoginSuccessful) {
      MOut.G(this).println("Login error!");
      statusCode = 146;
      return;
    }

    byte bladeIndex = Byte.parseByte(preParameters.get(1));

    // For example, blade 1 maps to getBlades()[0].
    BladeEntity blade = bladeSystem.getBlades()[bladeIndex - 1];
    if (blade.getPresent() == 0) {
      MOut.G(this).println("Blade " + bladeIndex + " is not presented");
      statusCode = 151;
      return;
    }
    MOut.G(this).print(blade.toFormatedHeader());
    MOut.G(this).print(blade.toFormatedString());
    statusCode = 0;
  }
}
