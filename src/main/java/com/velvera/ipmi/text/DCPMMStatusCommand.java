/*
 * Lists every DCPMM DIMM reported present, with its firmware version. The 8-byte presence bitmap
 * is decoded bit by bit into DIMM objects. Each DIMM's CPU, channel and slot are then used to
 * query its firmware version for a two-column table.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.DCPMMCommand;

import java.util.LinkedList;

public class DCPMMStatusCommand extends SuperBladeCommand {

    @Override
    public void runCommand() throws Exception {
        DCPMMCommand dcpmmCommand = new DCPMMCommand(ipmiCMMOEMCommand.getIPMIInterface());

        byte[] bitmap = dcpmmCommand.getDCMMPresentBitmap();

        LinkedList<DCPMMCommand.DIMM> presentDimm = new LinkedList<DCPMMCommand.DIMM>();
        for (int i = 0; i < 8; i++) {
            for (int j = 0; j < 8; j++) {
                // Bit j of byte i set means DIMM(i, j) is present; the bitmap must hold at least 8
                // bytes.
                if ((bitmap[i] & (0x01 << j)) == (0x01 << j)) {
                    DCPMMCommand.DIMM dimm = dcpmmCommand.new DIMM(i, j);
                    presentDimm.add(dimm);
                }
            }
        }

        String f = " %-30s | %30s \n";
        StringBuffer fStr = new StringBuffer();
        fStr.append(String.format(f, "DIMM Locate", "Firmware version"));
        fStr.append(String.format(f, "---------------", "-------------------------"));
        for (int i = 0; i < presentDimm.size(); i++) {
            DCPMMCommand.DIMM dimm = presentDimm.get(i);
            String fwVersion = dcpmmCommand.getDimmFWVersion((byte) dimm.getCpu(), (byte) dimm.getChannel(), (byte) dimm.getSlot());

            // A null version leaves the DIMM's version unset and prints an empty second column.
            if (fwVersion != null) {
                dimm.setVersion(fwVersion);
                fStr.append(String.format(f, presentDimm.get(i).getName(), presentDimm.get(i).getVersion()));
            } else {
                fStr.append(String.format(f, presentDimm.get(i).getName(), ""));
            }
        }

        MOut.G(this).println(fStr.toString());
        statusCode = 0;
    }
}
