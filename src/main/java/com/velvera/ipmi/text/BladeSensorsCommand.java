/*
 * Prints the motherboard sensor readings of one numbered blade, using data from the master CMM.
 * preValidate accepts an index from 1 to getBladeMaxSize. runCommand loads blade and sensor data
 * through BladeSystemEntity. It stops with 150 on a slave CMM, 146 on a login failure and 151 for
 * an absent blade; otherwise it prints the readings or a notice and sets status 0.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.blade.AbstractMBSensorEntity;
import com.velvera.ipmi.blade.BladeEntity;
import com.velvera.ipmi.blade.BladeSystemEntity;

public class BladeSensorsCommand extends SuperBladeCommand {

  public BladeSensorsCommand() {
    super.setMasterCheckingRequired(true);
  }


  @Override
  public boolean preValidate() {
    int maxBladeSize = getBladeMaxSize();
    byte bladeIndex = Byte.parseByte(preParameters.get(1));
    if ((bladeIndex < 1) || (bladeIndex > maxBladeSize)) {
      MOut.G(this).println("blade Index out of range");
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

    BladeSystemEntity bladeSystem = new BladeSystemEntity(config);
    bladeSystem.setEnableAllQuery(false);
    bladeSystem.setIsQueryBladeEntity(true);
    bladeSystem.setIsQueryMBSensorEntity(true);

    bladeSystem.getData();
    if (!bladeSystem.isLoginSuccessful) {
      MOut.G(this).println("Login error!");
      statusCode = 146;
      return;
    }

    byte bladeIndex = Byte.parseByte(preParameters.get(1));
    // The sensor and blade arrays are indexed with the same zero-based position, so blade 2 reads
    // element 1 of each.
    AbstractMBSensorEntity sensor = bladeSystem.getMbSensors()[bladeIndex - 1];
    BladeEntity bladeEntity = bladeSystem.getBlades()[bladeIndex - 1];
    if (bladeEntity.getPresent() == 0) {
      MOut.G(this).println("Blade " + bladeIndex + " is not presented");
      statusCode = 151;
      return;
    }

    // Only bit 0 of the flag decides whether readings are printed. A flag of 0x3 prints them; a
    // flag of 0x2 prints the notice.
    if ((sensor.getFlag() & 0x1) == 1) {
      MOut.G(this).println(sensor.toFormatedString());
    } else {
      MOut.G(this).println("No sensor reading available");
    }

    statusCode = 0;

  }
}
