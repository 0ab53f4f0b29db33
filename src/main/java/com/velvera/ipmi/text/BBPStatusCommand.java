/*
 * Prints BBP health read through an IPMII2CPMBusCommand that uses the interface of
 * ipmiCMMOEMCommand. With no parameters it detects the bus ID and the BBP FRU slave addresses,
 * then reports each address in turn. With parameters it reads one given bus and slave address.
 * statusCode is 151 when detection fails, 147 on bad parameters and 0 otherwise.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.IPMII2CPMBusCommand;

public class BBPStatusCommand extends SuperBladeCommand {
    @Override
    public void runCommand() throws Exception {
        IPMII2CPMBusCommand ipmiI2CPMBusCommand = new IPMII2CPMBusCommand(null);
        ipmiI2CPMBusCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());

        byte busID = 0;
        byte slaveAddr = 0;

        if (parameters == null) {

            ipmiI2CPMBusCommand.detectBusID();
            ipmiI2CPMBusCommand.detectSlaveAddressFRUBBP();

            // A bus ID of 0 after detection is treated as not found.
            if (ipmiI2CPMBusCommand.getBusID() == 0) {
                MOut.G(this).println("Cannot detect BusID");
                statusCode = 151;
                return;
            }

            if (ipmiI2CPMBusCommand.getAvailableSlaveAddrsFRUBBP() == null) {
                MOut.G(this).println("Cannot detect BBP FRU slave address");
                statusCode = 151;
                return;
            }

            // setSlaveAddrFRUBBP is called for each address before getAllBBP, so each health read
            // targets the address just printed. A module number of 0 prints no module label.
            for (int i = 0; i < ipmiI2CPMBusCommand.getAvailableSlaveAddrsFRUBBP().length; i++) {
                String moduleLabel = "";

                int module = ipmiI2CPMBusCommand.getModuleByFRUBBP(ipmiI2CPMBusCommand.getAvailableSlaveAddrsFRUBBP()[i]);

                if (module != 0)
                    moduleLabel = "[Module " + module + "]";

                MOut.G(this).println(" [SlaveAddress = " +
                        ByteUtility.byteToHex(ipmiI2CPMBusCommand.getAvailableSlaveAddrsFRUBBP()[i]) + "h] " + moduleLabel);

                ipmiI2CPMBusCommand.setSlaveAddrFRUBBP(ipmiI2CPMBusCommand.getAvailableSlaveAddrsFRUBBP()[i]);

                IPMII2CPMBusCommand.BBPHealth bbpHealth = ipmiI2CPMBusCommand.getAllBBP();

                MOut.G(this).println(bbpHealth.toFormatedHeader() + bbpHealth.toFormatedString());
            }


        } else {

            // A non-null array with fewer than two entries is rejected, and any entries beyond the
            // second are ignored.
            if (parameters.length < 2) {
                MOut.G(this).println("[<busId> <SlaveAddr>] both parameters required");
                statusCode = 147;
                return;
            }

            try {

                // Both values are parsed as hex and narrowed to byte. "1A" gives 26, and "FF"
                // gives 255, which becomes -1 as a byte. "1FF" also becomes -1, since only the low
                // eight bits are kept.
                busID = (byte) Integer.parseInt(parameters[0], 16);
                slaveAddr = (byte) Integer.parseInt(parameters[1], 16);

            } catch (NumberFormatException ex) {
                MOut.G(this).println(ex.getMessage());
                statusCode = 147;
                return;
            }

            ipmiI2CPMBusCommand.setBusID(busID);
            ipmiI2CPMBusCommand.setSlaveAddrFRUBBP(slaveAddr);

            IPMII2CPMBusCommand.BBPHealth bbpHealth = ipmiI2CPMBusCommand.getAllBBP();
            MOut.G(this).println(bbpHealth.toFormatedHeader() + bbpHealth.toFormatedString());

        }

        statusCode = 0;
    }
}
