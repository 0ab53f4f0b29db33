/*
 * Prints power-supply FRU data through the I2C PMBus command, following the same two modes as the
 * PMBus info command but using the FRU slave addresses. Without parameters it detects the bus ID
 * and the FRU addresses, then points the shared command object at each address and prints
 * getAllFRU. With two hex parameters it reads that single bus and FRU address. Status 151 means
 * detection failed, 147 means bad arguments and 0 means success.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.IPMII2CPMBusCommand;

public class PSFRUInfoCommand extends SuperBladeCommand
{

    public void runCommand() throws Exception {
        IPMII2CPMBusCommand ipmiI2CPMBusCommand = new IPMII2CPMBusCommand(null);
        ipmiI2CPMBusCommand.setIPMIInterface(this.ipmiCMMOEMCommand.getIPMIInterface());
        byte busID = 0;
        byte slaveAddr = 0;
        // Detection must run before the checks below, because they read the bus ID and the FRU
        // address array that it fills on the same object.
        if (this.parameters == null) {
            ipmiI2CPMBusCommand.detectBusID();
            ipmiI2CPMBusCommand.detectSlaveAddressFRU();
             
            // A bus ID of 0 counts as detection failure; the hint points the user to the PMBus
            // info command.
            if (ipmiI2CPMBusCommand.getBusID() == 0) {
                MOut.G(this).println("Cannot detect BusID");
                MOut.G(this).println("Please try pminfo command to get PSU information");
                this.statusCode = 151;
                return;
            } 
            if (ipmiI2CPMBusCommand.getAvailableSlaveAddrsFRU() == null) {
                MOut.G(this).println("Cannot detect FRU slave address");
                MOut.G(this).println("Please try \"pminfo\" command to get PSU information");                
                this.statusCode = 151;
                return;
            } else {
                for (int i = 0; i < ipmiI2CPMBusCommand.getAvailableSlaveAddrsFRU().length; i++) {
                    String moduleLabel = "";
                    // getModuleByFRU returning 0 leaves the label empty, so only the slave address
                    // is printed.
                    int module = ipmiI2CPMBusCommand.getModuleByFRU(ipmiI2CPMBusCommand.getAvailableSlaveAddrsFRU()[i]);
                    if (module != 0) {
                        moduleLabel = "[Module " + module + "]";
                    }
                    
                    MOut.G(this).println(" [SlaveAddress = " + ByteUtility.byteToHex(ipmiI2CPMBusCommand.getAvailableSlaveAddrsFRU()[i]) + "h] " + moduleLabel);

                    // getAllFRU reads the address set last, so this must come before each call.
                    ipmiI2CPMBusCommand.setSlaveAddrFRU(ipmiI2CPMBusCommand.getAvailableSlaveAddrsFRU()[i]);
                    IPMII2CPMBusCommand.FRUHealth fruHealth = ipmiI2CPMBusCommand.getAllFRU();
                    MOut.G(this).println(fruHealth.toFormatedHeader() + fruHealth.toFormatedString());
                }
            }
        } else {
            if (this.parameters.length < 2) {
                MOut.G(this).println("[<busId> <SlaveAddr>] both parameters required");
                this.statusCode = 147;
                return;
            }
            try {
                // Hex input is narrowed to a byte, so "1A0" keeps only 0xA0; extra parameters are
                // ignored.
                busID = (byte)Integer.parseInt(this.parameters[0], 16);
                slaveAddr = (byte)Integer.parseInt(this.parameters[1], 16);
            } catch (NumberFormatException ex) {
                MOut.G(this).println(ex.getMessage());
                this.statusCode = 147;
                return;
            }
            ipmiI2CPMBusCommand.setBusID(busID);
            // In manual mode only the FRU address setter is used; the PMBus slave address stays
            // unset.
            ipmiI2CPMBusCommand.setSlaveAddrFRU(slaveAddr);
            IPMII2CPMBusCommand.FRUHealth fruHealth = ipmiI2CPMBusCommand.getAllFRU();
            MOut.G(this).println(fruHealth.toFormatedHeader() + fruHealth.toFormatedString());
        } 
        this.statusCode = 0;
    }
}
