/*
 * Switches the UID of a numbered blade on or off through the master CMM. preValidate checks that
 * the index lies within 1 to getBladeMaxSize and requires the action word on or off. Unlike the
 * power command, there is no query mode, so missing parameters fail validation. runCommand loads
 * blade data to confirm presence and then calls setBladeUID with 1 or 0. Status codes are 0
 * (done), 146 (login), 149 (failed), 150 (slave) and 151 (absent).
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.blade.BladeEntity;
import com.velvera.ipmi.blade.BladeSystemEntity;

public class BladeUIDCommand extends SuperBladeCommand {

  public static final int ON = 0;
  public static final int OFF = 1;

  /**
   * Stays -1 unless preValidate matched on or off, and preValidate fails in that case.
   */
  private int subCommand = -1;

  public BladeUIDCommand() {
    super.setMasterCheckingRequired(true);
  }

  @Override
  public String[] getSubCommandsForTabCompletion() {
    return new String[]{"on", "off"};
  }

  @Override
  public boolean preValidate() {
    boolean passValidate = false;
    int maxBladeSize = getBladeMaxSize();
    byte bladeIndex = Byte.parseByte(preParameters.get(1));
    if ((bladeIndex < 1) || (bladeIndex > maxBladeSize)) {
      MOut.G(this).println("blade Index out of range");
      return false;
    }
    // A null parameter array, or any word other than on or off, leaves passValidate false.
    if (parameters != null) {
      if (parameters[0].equalsIgnoreCase("on")) {
        subCommand = ON;
        passValidate = true;
      } else if (parameters[0].equalsIgnoreCase("off")) {
        subCommand = OFF;
        passValidate = true;
      }
    }
    if (!passValidate) {
      MOut.G(this).println("Available command: on,off");
      return false;
    }
    return true;
  }

  @Override
  public void runCommand() throws Exception {
      
    if (!isMaster) {
        printSlaveCMMUnavailableMessage();
        statusCode = 150;
        return;
    }

    byte bladeIndex = Byte.parseByte(preParameters.get(1));
    BladeSystemEntity bladeSystem = new BladeSystemEntity(config);
    bladeSystem.setEnableAllQuery(false);
    bladeSystem.setIsQueryBladeEntity(true);
    // Of the loaded data, only the blade's presence flag is read below.
    bladeSystem.setIsQueryMBSensorEntity(true);
    bladeSystem.getData();
    if (!bladeSystem.isLoginSuccessful) {
      MOut.G(this).println("Login error!");
      statusCode = 146;
      return;
    }

    // The index was range-checked in preValidate; blade 4 reads element 3.
    BladeEntity bladeEntity = bladeSystem.getBlades()[bladeIndex - 1];
    if (bladeEntity.getPresent() == 0) {
      MOut.G(this).println("Blade " + bladeIndex + " is not presented");
      statusCode = 151;
      return;
    }

    boolean boolResult;
    switch (subCommand) {
      case ON:
        // The second argument is the UID state, 1 for on and 0 for off. A false return gives
        // status 149.
        boolResult = ipmiCMMOEMCommand.setBladeUID(bladeIndex, (byte) 1);
        if (boolResult) {
          MOut.G(this).println("Done");
          statusCode = 0;
        }else {
          MOut.G(this).println("Failed");
          statusCode = 149;
        }
        break;
      case OFF:
        boolResult = ipmiCMMOEMCommand.setBladeUID(bladeIndex, (byte) 0);
        if (boolResult) {
          MOut.G(this).println("Done");
          statusCode = 0;
        }else {
          MOut.G(this).println("Failed");
          statusCode = 149;
        }
        break;
    }
  }
}
