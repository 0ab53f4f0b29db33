/*
 * Programs an LCMC chip from a .jed file through PMBus commands sent to bus 7, slave address 0xC0.
 * runCommand measures link latency and converts the file's fuse rows into the hex text file
 * temp.bin. It then enters configuration mode, checks the device ID, erases and writes (up to
 * three attempts), verifies against temp.bin, marks programming done, leaves configuration mode
 * and refreshes the device. The order matters: both the write and the compare read temp.bin, and
 * each starts from a reset configuration address. Failures in the link test, file conversion,
 * write or verify give status 148; an unrecognised device gives 153.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.ACPIInfo;
import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMIGlobalCommand;
import com.velvera.ipmi.IPMII2CPMBusCommand;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class TPLCMCUpdateCommand extends SuperBladeCommand{
    @Override
    public boolean preValidate() {
        if (parameters == null) {
            MOut.G(this).println("LCMC FW filename (*.jed) is needed");
            return false;
        }
        return true;
    }

    @Override
    public void runCommand() throws Exception {
        IPMII2CPMBusCommand ipmiI2CPMBusCommand = new IPMII2CPMBusCommand(null);
        ipmiI2CPMBusCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());
        byte busID = 0x07;
        byte slaveAddr = (byte) 0xC0;

        // preValidate already requires parameters, so this branch only runs when runCommand is
        // called without it, and it sets no status.
        if(parameters == null){
            MOut.G(this).println("Please specify the jed file path.");
        }
        else{
            // An average of over 50 ms per ACPI round trip aborts before anything is written,
            // reporting a failure status.
            if (speedTest() > 50){
                MOut.G(this).println("Network connection between server and client are too slow, abort updating");
                statusCode = 148;
                return;
            }
            ipmiI2CPMBusCommand.setBusID(busID);
            ipmiI2CPMBusCommand.setSlaveAddr(slaveAddr);

            // temp.bin is created in the working directory and overwritten on each run. A missing
            // file, or a file without any 128-character rows, stops the update here, before
            // configuration mode is entered.
            if (!translateFileToHex(parameters[0])) {
                statusCode = 148;
                return;
            }
            ipmiI2CPMBusCommand.enableConfigurationMode();

            if (!ipmiI2CPMBusCommand.checkLCMCDeviceID()) {
                MOut.G(this).println("Not supported chipset");
                statusCode = 153;
                return;

            }
            boolean writeSuccess;
            int writeCount = 0;
            // Erase and write repeat until the write reports success, at most 3 times, as the PMBus
            // commands retry a busy device; a device that never accepts the data fails with 148.
            do {
                // Erase flash
                ipmiI2CPMBusCommand.CFGFlashErase();
                // A fixed 2 s pause follows the erase command before the busy flag is polled.
                Thread.sleep(2000);
                MOut.G(this).print("Erasing........");

                // Check erase status
                while (ipmiI2CPMBusCommand.checkLCMCBusy()){
                };
                // The address is reset after erasing so that the write which follows starts from
                // the reset address.
                ipmiI2CPMBusCommand.resetCFGAddress();

                MOut.G(this).print("Done\n");
                MOut.G(this).println("Writing data. It will take several minutes, please wait");

                //Write flash
                writeSuccess = ipmiI2CPMBusCommand.CFGFlashWrite("temp.bin");
            }while (!writeSuccess && ++writeCount < 3);
            // After three failed attempts writeCount is 3 and the loop exits with writeSuccess
            // still false.
            if (!writeSuccess){
                MOut.G(this).println("Writing failure, program fail flag set");
                statusCode = 148;
                return;
            }

            MOut.G(this).println("Done");

            // The address is reset again so the compare starts from the same address the write
            // started from.
            ipmiI2CPMBusCommand.resetCFGAddress();
            MOut.G(this).print("Verifying........");
            // Verify
            if (!ipmiI2CPMBusCommand.CFGFlashCompare("temp.bin")){
                MOut.G(this).println("Verifying failure, value mismatch");
                statusCode = 148;
                return;
            }
            MOut.G(this).print("Done\n");

            // Program done
            ipmiI2CPMBusCommand.programCFGDone();

            ipmiI2CPMBusCommand.disableConfigurationModeAndBypass();

            // Refresh
            ipmiI2CPMBusCommand.deviceRefresh();

            statusCode = 0;
            MOut.G(this).print("Update Complete");
        }

    }

    /**
     * Writes each 128-character binary row found between the "L0000000" marker and "END CONFIG
     * DATA" as 32 hex digits per line to temp.bin; false when there is no such row.
     */
    public boolean translateFileToHex(String fileName) throws IOException {
        FileReader fr;
        try {
            fr = new FileReader(fileName);
        } catch (FileNotFoundException e) {
            MOut.G(this).println("Open file fail.");
            return false;
        }
        // Read the file line by line
        BufferedReader br = new BufferedReader(fr);
        String s;
        // To check whether start to read
        boolean readingFlag = false;
        boolean rowWritten = false;
        FileWriter fw;
        try {
            fw = new FileWriter("temp.bin");
        } catch (IOException e) {
            MOut.G(this).println("Can not create tempory Hex file");
            br.close();
            fr.close();
            return false;
        }

        // The loop ends once br.ready() reports no buffered input, or earlier when END CONFIG DATA
        // is reached. Lines before the L0000000 marker are skipped.
        while (br.ready()) {
            s = br.readLine();
            if (s == null)
                continue;

            if (s.contains("L0000000")) {
                readingFlag = true;
                continue;
            }
            if (s.contains("END CONFIG DATA")) {
                readingFlag = false;
                break;
            }

            if (readingFlag == true) {
                // Lines of any other length inside the data block are skipped, not padded.
                if(s.length() != 128){
                    continue;
                }

                // Convert each group of 4 binary digits into one hex digit
                for (int i = 0; i < 128; i += 4) {
                    // Each 4-character slice becomes one hex digit: "1011" parses to 11 and is
                    // written as "B", so a 128-digit row yields 32 hex digits. A character other
                    // than 0 or 1 makes parseInt throw NumberFormatException out of this method.
                    String sub_s = s.substring(i, i+4);
                    int decimal = Integer.parseInt(sub_s, 2);
                    String hexStr = Integer.toString(decimal, 16).toUpperCase();
                    fw.write(hexStr);
                }
                fw.write("\n");
                rowWritten = true;
            }
        }
        br.close();
        fr.close();
        fw.close();

        // Returning false here makes runCommand stop with status 148 before any device command is
        // sent.
        if (!rowWritten) {
            MOut.G(this).println("No configuration data in file");
        }
        return rowWritten;
    }

    /**
     * Times ten getACPI round trips and returns the mean in whole milliseconds, truncated by
     * integer division. For example, 535 ms in total gives 53, which exceeds the 50 ms limit in
     * runCommand. A null reply throws IPMIException instead of returning a time.
     */
    public int speedTest() throws IPMIException {
        IPMIGlobalCommand ipmiGlobalCommand= new IPMIGlobalCommand(this.ipmiCMMOEMCommand.getIPMIInterface());
        long start = System.currentTimeMillis();
        for(int i = 0; i < 10; i++){
            ACPIInfo acpi = ipmiGlobalCommand.getACPI();
            if(acpi == null){
                throw new IPMIException("test speed failed");
            }
        }
        long end = System.currentTimeMillis();
        return (int)((end - start)/10);
    }
}
