/*
 * Uploads a CPLD image file to the device and drives its update while showing progress.
 * preValidate only checks that the named file exists. runCommand requires a DCMS license, then
 * scans the file for a line containing "L000000" and uploads it. It then waits for the MCU update
 * status to reach a ready value, and finally polls the update percentage until it reaches 100,
 * times out or the device returns an error code.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.IPMIBMCFileCommand;
import com.velvera.ipmi.IPMIMessage;
import com.velvera.ipmi.IPMIOEMCommand;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;

public class IPMIOEMMBCPLDUpdateCommand extends SuperBladeCommand {

    @Override
    public boolean preValidate() {
        if (parameters == null) {
            MOut.G(this).println("Filename is needed");
            return false;
        }

        File file = new File(parameters[0]);
        if (file.isFile() == false) {
            MOut.G(this).println("File(" + parameters[0] + ") not found");
            return false;
        }

        return true;
    }

    @Override
    public void runCommand() throws Exception {
        /* license checking */
        LicenseManager lm = new LicenseManager(ipmiCMMOEMCommand.getIPMIInterface(), config);
        if (lm.checkIfDCMSLicenseExist() == false) {
            MOut.G(this).println("License DCMS-Single needs to be activated");
            statusCode = 0x9B;
            return;
        }

        String fileName = parameters[0];
        FileReader fr = null;

        try {
            fr = new FileReader(fileName);
        } catch (FileNotFoundException e) {
            MOut.G(this).println("Open file fail");
            statusCode = 0x93;
            return;
        }

        BufferedReader br = new BufferedReader(fr);

        boolean readingFlag = false;

        // The file is read line by line only until the first line that contains the marker; a file
        // without the marker is rejected before anything is sent.
        while (br.ready()) {
            String s = br.readLine();
            if (s != null && s.contains("L000000")) {
                readingFlag = true;
                break;
            } else if (s == null) {
                break;
            }
        }

        br.close();
        fr.close();

        if (readingFlag == false) {
            MOut.G(this).println("Invalid file");
            statusCode = 0x93;
            return;
        }

        MOut.G(this).println("================");
        MOut.G(this).println(" Uploading file");
        MOut.G(this).println("================");
        IPMIBMCFileCommand ipmiBMCFileCommand = new IPMIBMCFileCommand(ipmiCMMOEMCommand.getIPMIInterface());
        IPMIOEMCommand ipmiOEMCommand = new IPMIOEMCommand(ipmiCMMOEMCommand.getIPMIInterface());
        ipmiBMCFileCommand.generalFileUpload((byte) 0x0D, fileName);
        MOut.G(this).println();

        MOut.G(this).println("===============");
        MOut.G(this).println(" Updating file");
        MOut.G(this).println("===============");
        // need to check status 1st
        for (int i = 0; i < 10; i++) {
            IPMIMessage message = ipmiOEMCommand.calculateMCUUpdateStatus();
            if (message.completionCode != 0x00) {
                MOut.G(this).println("MCU update status: " + ByteUtility.byteToHex(message.completionCode));
                statusCode = 0x95;
                return;
            }

            if (message.data[0] == 0x40 || message.data[0] == 0x04) {
                break;
            }

            if (i == 9) {
                MOut.G(this).println("Update fail. CPLD file may be invalid.");
                statusCode = 0x95;
                return;
            }
            Thread.sleep(1000);
        }
        IPMIMessage percentageMessage;
        MOut.G(this).print("Progress:|");
        int percentage;
        int targetRate = 0;
        int curRate = 0;
        int updatingTimeout = 300;
        boolean flag = false;
        int j = 0;
        while (true) {
            // j runs from 0 to 600, so there are at most 601 polls 500 ms apart, roughly 300
            // seconds, before the update is declared failed.
            if (j > updatingTimeout * 2) {
                MOut.G(this).println("Timeout, update CPLD failed.");
                statusCode = 0x95;
                return;
            }

            percentageMessage = ipmiOEMCommand.getCPLDUpdatePercentage();

            // A non-zero completion code ends polling, and the switch after the loop explains it.
            if (percentageMessage.completionCode != 0x00) {
                break;
            }

            percentage = percentageMessage.data[0];

            // Each '>' stands for 3 percent, so the bar has up to 33 steps. curRate persists
            // between polls so only new steps are drawn, and flag suppresses the very first one.
            // Example: a first reading of 30 gives targetRate 10 and prints 9 marks.
            for (targetRate = percentage / 3; curRate < targetRate; curRate++) {
                if (flag) {
                    MOut.G(this).print(">");
                }

                flag = true;

            }

            if (percentage >= 100) {
                MOut.G(this).println("| 100%");
                MOut.G(this).println("Update success, need do AC to apply change.");
                statusCode = 0;
                return;
            }

            j++;
            Thread.sleep(500);
        }

        MOut.G(this).println();
        // Codes -3, -2 and -1 get a specific message; any other non-zero code prints only the
        // general failure line.
        switch (percentageMessage.completionCode) {
            case -3:
                MOut.G(this).println("CPLD update fail.");
                break;
            case -2:
                MOut.G(this).println("The uploaded file is invalid.");
                break;
            case -1:
                MOut.G(this).println("Firmware does not exists.");
                break;
            default:
                break;
        }
        MOut.G(this).println("Update fail.");
        statusCode = 0x95;
        return;
    }
}
