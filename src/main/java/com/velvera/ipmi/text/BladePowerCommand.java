/*
 * Validates and then runs a power action (up, down, softshutdown or reset) on one blade, or shows
 * the blade's power state when no action word is given. preValidate reads the system GUID of the
 * configured IP to choose a path. MicroBlade controllers take a lettered index such as A3 and are
 * driven through IPMIMicroBladeOEMCommand node-status calls. Other controllers take a numeric
 * index, load blade data through BladeSystemEntity, and act through ipmiCMMOEMCommand. preValidate
 * must run before runCommand, because it sets isMicroBlade and subCommand, which runCommand reads.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.IPMIMicroBladeOEMCommand;
import com.velvera.ipmi.blade.BladeEntity;
import com.velvera.ipmi.blade.BladeSystemEntity;
import com.velvera.ipmi.microblade.BladeRemoteInfo;
import com.velvera.ipmi.microblade.NodeSensorInfo;
import com.velvera.ipmi.microblade.NodeStatusInfo;

public class BladePowerCommand extends SuperBladeCommand {

  /**
   * These are the values stored in subCommand. NO_COMMAND selects a power-state query instead of
   * an action.
   */
  public static final int ON = 0;
  public static final int OFF = 1;
  public static final int GRACEFULSHUTDOWN = 2;
  public static final int RESET = 3;
  public static final int NO_COMMAND = 99;

  /**
   * Stays -1 until preValidate matches an action word. If none matches, preValidate returns false,
   * so runCommand is not meant to see -1.
   */
  private int subCommand = -1;
  /**
   * Set only by preValidate. In runCommand it selects the MicroBlade branch, which returns before
   * the master check.
   */
  boolean isMicroBlade = false;

  public BladePowerCommand() {
    // Sets the inherited master-checking flag. The non-MicroBlade path of runCommand refuses to
    // act when isMaster is false and returns status 150.
    super.setMasterCheckingRequired(true);
  }

  @Override
  public String[] getSubCommandsForTabCompletion() {
    return new String[]{"up", "down", "softshutdown", "reset"};
  }

  @Override
  public boolean preValidate() {
    boolean passValidate = false;

    // The maximum is fetched on both paths but only compared on the numeric path.
    int maxBladeSize = getBladeMaxSize();
    byte[] guid = IPMIMessagingCommand.getSystemGUIDByIP(config.getIp());
    if (IPMIMessagingCommand.isMicroBladeCMMGUID(guid) || IPMIMessagingCommand.isMicroBladeCMM64MBGUID(guid) ||
       IPMIMessagingCommand.isMicroBladeCMMAST2600GUID(guid)) {
      isMicroBlade = true;
      // Entry 1 of preParameters holds the blade index exactly as the user typed it.
      String bladeIndexString = preParameters.get(1);

      // check index
      byte bIndex = (byte) NodeSensorInfo.getBladeIndex(bladeIndexString);
      // A negative result from getBladeIndex rejects the label. Labels outside A1 to A14 and B1 to
      // B14 are refused here.
      if (bIndex < 0) {
        MOut.G(this).println("The blade index must be A1-A14 or B1-B14");
        return false;
      }
    } else {
      // Byte.parseByte throws NumberFormatException on text that is not numeric or lies outside
      // -128 to 127. The range check then needs 1 to maxBladeSize; with a maximum of 14, both 0
      // and 15 are rejected.
      byte bladeIndex = Byte.parseByte(preParameters.get(1));
      if ((bladeIndex < 1) || (bladeIndex > maxBladeSize)) {
		MOut.G(this).println("blade Index out of range");
		return false;
      }
    }

    // A null parameter array means query mode. An unrecognized word leaves passValidate false, so
    // usage is printed and validation fails.
    if (parameters != null) {
      if (parameters[0].equalsIgnoreCase("up")) {
        subCommand = ON;
        passValidate = true;
      } else if (parameters[0].equalsIgnoreCase("down")) {
        subCommand = OFF;
        passValidate = true;
      } else if (parameters[0].equalsIgnoreCase("softshutdown")) {
        subCommand = GRACEFULSHUTDOWN;
        passValidate = true;
      } else if (parameters[0].equalsIgnoreCase("reset")) {
        subCommand = RESET;
        passValidate = true;
      }
    }else{
      subCommand = NO_COMMAND;
      passValidate = true;
    }
    if (!passValidate) {
      printUsage();
      return false;
    }

    return true;
  }

  public void printUsage() {
    MOut.G(this).println("Available commands: up, down, softshutdown, reset");
  }

  @Override
  public void runCommand() throws Exception {
    if (isMicroBlade) {
      // The command is created without an interface and then handed the CMM command's interface,
      // so it uses the same connection.
      IPMIMicroBladeOEMCommand ipmiMicroBladeOEMCommand = new IPMIMicroBladeOEMCommand(null);
      ipmiMicroBladeOEMCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());

      String bladeIndex = preParameters.get(1);
      byte bIndex = (byte) NodeSensorInfo.getBladeIndex(bladeIndex);
      BladeRemoteInfo bladeRemoteInfo = ipmiMicroBladeOEMCommand.getBladeRemoteInfo(bIndex);
      NodeStatusInfo nodeStatusInfo = ipmiMicroBladeOEMCommand.getNodeStatus(bIndex, (byte) 0);
      // The blade counts as present only when node 0's status is initialized and the remote info
      // reports presence. Otherwise the status is 151.
      if (!nodeStatusInfo.initialized() || !bladeRemoteInfo.isPresent()) {
        MOut.G(this).println("Blade " + bladeIndex + " is not presented");
        statusCode = 151;
        return;
      }

      switch (subCommand) {
        case ON:
          // The third argument is the action value sent to node 0: 1 for on, 0 for off, 5 for soft
          // shutdown and 3 for reset, as the cases below show.
          ipmiMicroBladeOEMCommand.setNodeStatus(bIndex, 0, 1);
          statusCode = 0;
          MOut.G(this).println("Done");
          break;
        case OFF:
          ipmiMicroBladeOEMCommand.setNodeStatus(bIndex, 0, 0);
          statusCode = 0;
          MOut.G(this).println("Done");
          break;
        case GRACEFULSHUTDOWN:
          ipmiMicroBladeOEMCommand.setNodeStatus(bIndex, 0, 5);
          statusCode = 0;
          MOut.G(this).println("Done");
          break;
        case RESET:
          ipmiMicroBladeOEMCommand.setNodeStatus(bIndex, 0, 3);
          statusCode = 0;
          MOut.G(this).println("Done");
          break;
        case NO_COMMAND:
          // This int overload's result is compared with 1; only 1 prints On and anything else
          // prints Off.
          String power = ipmiMicroBladeOEMCommand.getNodeStatus(bIndex, 0) == 1 ? "On" : "Off";
          MOut.G(this).println("Power: " + power);
          printUsage();
          statusCode = 0;
          break;
      }
      // Every case on this path ends with statusCode 0.
      statusCode = 0;
      return;
    }

    if (!isMaster) {
        printSlaveCMMUnavailableMessage();
        statusCode = 150;
        return;
    }

    // preValidate kept this index within 1 to maxBladeSize. Subtracting 1 gives the zero-based
    // array slot, so blade 3 reads getBlades()[2].
    byte bladeIndex = Byte.parseByte(preParameters.get(1));
    BladeSystemEntity bladeSystem = new BladeSystemEntity(config);
    // Only blade and motherboard-sensor data are requested before getData runs the query.
    bladeSystem.setEnableAllQuery(false);
    bladeSystem.setIsQueryBladeEntity(true);
    bladeSystem.setIsQueryMBSensorEntity(true);

    bladeSystem.getData();
    if (!bladeSystem.isLoginSuccessful) {
      MOut.G(this).println("Login error!");
      statusCode = 146;
      return;
    }

    BladeEntity bladeEntity = bladeSystem.getBlades()[bladeIndex - 1];
    if (bladeEntity.getPresent() == 0) {
      MOut.G(this).println("Blade " + bladeIndex + " is not presented");
      statusCode = 151;
      return;
    }

    int result;
    switch (subCommand) {
      case ON:

        // enableP12V returns 0 for done and 1 for not enough power (status 215); any other value
        // is a failure (status 149). The second argument is 1 to enable and 0 to disable, as in
        // the OFF case.
        result = ipmiCMMOEMCommand.enableP12V(bladeIndex, (byte) 1);
        if (result == 0) {
          MOut.G(this).println("Done");
          statusCode = 0;
        } else if (result == 1) {
          MOut.G(this).println("No enough power");
          statusCode = 215;
        } else {
          MOut.G(this).println("Failed");
          statusCode = 149;
        }
        break;
      case OFF:
        result = ipmiCMMOEMCommand.enableP12V(bladeIndex, (byte) 0);
        if (result == 0) {
          MOut.G(this).println("Done");
          statusCode = 0;
        } else if (result == 1) {
          MOut.G(this).println("No enough power");
          statusCode = 215;
        } else {
          MOut.G(this).println("Failed");
          statusCode = 149;
        }
        break;
      case GRACEFULSHUTDOWN:
        boolean boolResult = ipmiCMMOEMCommand.gracefulPowerDownBlade(bladeIndex);
        if (boolResult) {
          MOut.G(this).println("Done");
          statusCode = 0;
        } else {
          MOut.G(this).println("Failed");
          statusCode = 149;
        }
        break;
      case RESET:
        boolResult = ipmiCMMOEMCommand.resetBlade(bladeIndex);
        if (boolResult) {
          MOut.G(this).println("Done");
          statusCode = 0;
        } else {
          MOut.G(this).println("Failed");
          statusCode = 149;
        }
        break;
      case NO_COMMAND:
        // The blade is reported On only when both the 12V and 3.3V flags are true. If either is
        // false, it prints Off.
        String power = (bladeEntity.isV12vEnable() && bladeEntity.isV3_3v()) ? "On" : "Off";
        MOut.G(this).println("Power: " + power);
        printUsage();
        statusCode = 0;
        break;
    }
  }
}
