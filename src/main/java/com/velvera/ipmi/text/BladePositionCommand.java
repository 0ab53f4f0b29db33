/*
 * Reads the blade position from the controller and prints it as a slot label plus node number. It
 * uses an OEM command that shares the IPMI interface of the inherited ipmiCMMOEMCommand. Slot
 * codes 1 to 14 become A1 to A14, codes 15 to 28 become B1 to B14, and any other code prints
 * Unknown. statusCode is 0 when a position was reported and 153 when none was.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIOEMCommand;

public class BladePositionCommand extends SuperBladeCommand {

  @Override
  public void runCommand() throws Exception {
    // The OEM command is built on the interface that ipmiCMMOEMCommand already holds, so the query
    // travels over that existing connection.
    IPMIOEMCommand ipmiOEMCommand = new IPMIOEMCommand(ipmiCMMOEMCommand.getIPMIInterface());
    byte[] position = ipmiOEMCommand.getBladePosition();
    // A null array and a pair of zero bytes both count as no position. position[0] is the slot
    // code and position[1] is the node number.
    if (position != null && ((position[0] != 0) || (position[1] != 0))) {
      String bladeIndex = "";
      // Example: position {16, 2} reaches case 16, giving "B2", and prints "Blade B2 Node 2". The
      // bytes are signed, so codes above 127 arrive negative and fall to default.
      switch (position[0]) {
        case 1:
          bladeIndex = "A1";
          break;
        case 2:
          bladeIndex = "A2";
          break;
        case 3:
          bladeIndex = "A3";
          break;
        case 4:
          bladeIndex = "A4";
          break;
        case 5:
          bladeIndex = "A5";
          break;
        case 6:
          bladeIndex = "A6";
          break;
        case 7:
          bladeIndex = "A7";
          break;
        case 8:
          bladeIndex = "A8";
          break;
        case 9:
          bladeIndex = "A9";
          break;
        case 10:
          bladeIndex = "A10";
          break;
        case 11:
          bladeIndex = "A11";
          break;
        case 12:
          bladeIndex = "A12";
          break;
        case 13:
          bladeIndex = "A13";
          break;
        case 14:
          bladeIndex = "A14";
          break;
        case 15:
          bladeIndex = "B1";
          break;
        case 16:
          bladeIndex = "B2";
          break;
        case 17:
          bladeIndex = "B3";
          break;
        case 18:
          bladeIndex = "B4";
          break;
        case 19:
          bladeIndex = "B5";
          break;
        case 20:
          bladeIndex = "B6";
          break;
        case 21:
          bladeIndex = "B7";
          break;
        case 22:
          bladeIndex = "B8";
          break;
        case 23:
          bladeIndex = "B9";
          break;
        case 24:
          bladeIndex = "B10";
          break;
        case 25:
          bladeIndex = "B11";
          break;
        case 26:
          bladeIndex = "B12";
          break;
        case 27:
          bladeIndex = "B13";
          break;
        case 28:
          bladeIndex = "B14";
          break;
        default:
          bladeIndex = "Unknown";
          break;
      }
      // The node is printed as the raw byte value, with no label mapping.
      MOut.G(this).println("Blade " + bladeIndex + " Node " + position[1]);
      statusCode = 0;
    }
    else {
      MOut.G(this).println("No Blade position info");
      // 153 is the status for "no position reported", distinct from the other commands' failure
      // codes.
      statusCode = 153;
    }
  }


}
