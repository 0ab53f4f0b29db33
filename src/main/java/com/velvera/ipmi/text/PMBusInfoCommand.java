/*
 * Reads and prints PMBus health data for power supplies through one shared IPMII2CPMBusCommand
 * object. With no parameters it detects the bus ID and then either PSU indexes or slave addresses,
 * depending on whether the OEM PSU-info command is supported. It then points the shared object at
 * each detected device in turn and prints the result of getAll. With two hex parameters it skips
 * detection and queries that bus and slave address directly. Status 151 means detection failed,
 * 147 means bad arguments and 0 means success.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.IPMII2CPMBusCommand;

public class PMBusInfoCommand extends SuperBladeCommand
{


    public void runCommand() throws Exception {
        IPMII2CPMBusCommand ipmiI2CPMBusCommand = new IPMII2CPMBusCommand(null);
        ipmiI2CPMBusCommand.setIPMIInterface(this.ipmiCMMOEMCommand.getIPMIInterface());
        byte busID = 0;
        byte slaveAddr = 0;

        // A null parameter array selects auto-detect mode; detection fills the bus ID and
        // address/index arrays that the code below reads back from the same object.
        if (this.parameters == null) {
            ipmiI2CPMBusCommand.detectBusID();
            //...with PsuIndex
            ipmiI2CPMBusCommand.isUseOEMPsuCmd = ipmiI2CPMBusCommand.checkOEMGetPSUInfoCommand();
            // The flag is stored on the command object rather than a local so that the label
            // branch inside the loop can read it again.
            if(ipmiI2CPMBusCommand.isUseOEMPsuCmd) {
                ipmiI2CPMBusCommand.detectSlaveAddressWithPsuIndex();
            } else {
                // ...with SlaveAddress
                ipmiI2CPMBusCommand.detectSlaveAddress();
            }            
            // Zero is taken as the not-detected bus ID, so auto mode cannot report a device on bus
            // 0.
            if (ipmiI2CPMBusCommand.getBusID() == 0) {
                MOut.G(this).println("Cannot detect BusID");
                this.statusCode = 151;
                return;
            } 
            if (ipmiI2CPMBusCommand.getAvailableSlaveAddrs() == null) {
                MOut.G(this).println("Cannot detect slave address");
                this.statusCode = 151;
                return;
            } else {
                // The slave-address and PSU-index arrays are read with the same i, so when indexes
                // exist they must line up one to one with the addresses.
                for (int i = 0; i < ipmiI2CPMBusCommand.getAvailableSlaveAddrs().length; i++) {
                    String moduleLabel = "";
                    int module = ipmiI2CPMBusCommand.getModule(ipmiI2CPMBusCommand.getAvailableSlaveAddrs()[i]);
                    if (module != 0) {
                        moduleLabel = "[Module " + module + "]";
                    }
                    
                    if(ipmiI2CPMBusCommand.getAvailablePsuIndexs() != null ) {
                        // The index byte's hex text is parsed in radix 10 and replaces the label
                        // from getModule, so a PSU index of 0x12 prints as "[Module 12]", not 18.
                        moduleLabel = "[Module " + Integer.parseInt(ByteUtility.byteToHex(ipmiI2CPMBusCommand.getAvailablePsuIndexs()[i]),10) + "]";                        
                        if(ipmiI2CPMBusCommand.isUseOEMPsuCmd) {
                            MOut.G(this).println(moduleLabel);  
                        } else {
                            MOut.G(this).println(" [SlaveAddress = " + ByteUtility.byteToHex(ipmiI2CPMBusCommand.getAvailableSlaveAddrs()[i]) + "h] " + moduleLabel);
                        } 
                    } else {
                        MOut.G(this).println(" [SlaveAddress = " + ByteUtility.byteToHex(ipmiI2CPMBusCommand.getAvailableSlaveAddrs()[i]) + "h] " + moduleLabel);  
                    }
                                        
                    // getAll reads whichever device was set last, so the address and, when
                    // present, the PSU index must be set before the call in every iteration.
                    ipmiI2CPMBusCommand.setSlaveAddr(ipmiI2CPMBusCommand.getAvailableSlaveAddrs()[i]);                    
                    if(ipmiI2CPMBusCommand.getAvailablePsuIndexs() != null ) {
                        ipmiI2CPMBusCommand.setPsuIndex(ipmiI2CPMBusCommand.getAvailablePsuIndexs()[i]);
                    }                    

                    IPMII2CPMBusCommand.PMBusHealth pmBusHealth = ipmiI2CPMBusCommand.getAll();
                    MOut.G(this).println(pmBusHealth.toFormatedHeader() + pmBusHealth.toFormatedString());
                }
            }
        } else {
            // Manual mode needs both values; parameters after the second are ignored.
            if (this.parameters.length < 2) {
                MOut.G(this).println("[<busId> <SlaveAddr>] both parameters required");
                this.statusCode = 147;
                return;
            }
            try {
                // Values are parsed as hex and narrowed to a byte, keeping only the low 8 bits:
                // "FF" becomes -1 and "1B0" becomes 0xB0.
                busID = (byte)Integer.parseInt(this.parameters[0], 16);
                slaveAddr = (byte)Integer.parseInt(this.parameters[1], 16);
            } catch (NumberFormatException ex) {
                MOut.G(this).println(ex.getMessage());
                this.statusCode = 147;
                return;
            }
            ipmiI2CPMBusCommand.setBusID(busID);
            ipmiI2CPMBusCommand.setSlaveAddr(slaveAddr);
            IPMII2CPMBusCommand.PMBusHealth pmBusHealth = ipmiI2CPMBusCommand.getAll();
            MOut.G(this).println(pmBusHealth.toFormatedHeader() + pmBusHealth.toFormatedString());
        } 
        // Success is set only after all output; an exception from getAll leaves runCommand before
        // this line.
        this.statusCode = 0;
    }
}
