/*
 * Resets a blade node's settings to defaults through the OEM resetToDefault call. preValidate
 * requires two parameters, a blade id A1..A14 or B1..B14 and a node id 1..4, and prints usage on
 * any error. runCommand turns the blade id into the hex blade index, sends reset option 3 and maps
 * the completion code to a message and statusCode.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.GlobalDefine;
import com.velvera.ipmi.IPMIOEMCommand;
import com.velvera.ipmi.microblade.NodeSensorInfo;

public class BladeFactoryResetCommand extends SuperBladeCommand {

    /**
     * Exercises preValidate on a fresh instance from the command line.
     */
    public static void main(String[] args) {
        BladeFactoryResetCommand cmd = new BladeFactoryResetCommand();
        cmd.preValidate();
    }

    private boolean isValidBladeId(String bladeId) {
        // The letter's case is ignored, and the number must be 1..14 without a leading zero. So
        // "a10" passes while "A0", "A01" and "A15" fail.
        return bladeId != null && bladeId.matches("^[AaBb](1[0-4]|[1-9])$");
    }

    private boolean isValidNodeId(String nodeId) {
        // Only the exact strings "1" to "4" pass; " 1" or "01" do not.
        return "1".equals(nodeId) || "2".equals(nodeId) || "3".equals(nodeId) || "4".equals(nodeId);
    }

    @Override
    public boolean preValidate() {

        if (this.parameters == null || this.parameters.length < 2) {
            MOut.G(this).println("Error: insufficient parameters" + "\n");
            printUsage();
            return false;
        }

        String bladeId = this.parameters[0];
        String nodeId = this.parameters[1];

        if (!isValidBladeId(bladeId)) {
            MOut.G(this).println("Error: Invalid <bladeID> '" + bladeId + "'" + "\n");
            printUsage();
            return false;
        }

        if (!isValidNodeId(nodeId)) {
            MOut.G(this).println("Error: Invalid <nodeID> '" + nodeId + "'" + "\n");
            printUsage();
            return false;
        }

        return true;
    }

    @Override
    public void runCommand() throws Exception {

        // Upper-casing lets a lower-case id such as "b3" resolve like "B3". The int index is then
        // mapped to the hex index that resetToDefault takes.
        int bladeIdInt = NodeSensorInfo.getBladeIndex(parameters[0].toUpperCase());
        Byte bladeIdByte = NodeSensorInfo.getBladeHexIndex(bladeIdInt);
        Byte nodeIdByte = Integer.valueOf(parameters[1]).byteValue();
        IPMIOEMCommand im = new IPMIOEMCommand(null);
        im.setIPMIInterface(this.ipmiCMMOEMCommand.getIPMIInterface());
        // The third argument is the reset option.
        byte completeCode = im.resetToDefault(bladeIdByte, nodeIdByte, 3);

        if (0 == completeCode) {
            MOut.G(this).println("Done");
            this.statusCode = 0;
        } else if (-63 == completeCode) {
            MOut.G(this).println("This BMC version may only supports option 2");
            this.statusCode = 153;
        } else {
            String completeCodeHex = ByteUtility.byteToHex(completeCode);
            // String.valueOf turns a missing map entry into the text "null", which the message
            // then omits, leaving only the hex code.
            String completeCodeString = String.valueOf(GlobalDefine.completionCodeString.get(completeCodeHex));
            MOut.G(this).println("Execute fail (completion code: 0x"
                    + completeCodeHex
                    + (completeCodeString.equals("null") ? "" : (", " + completeCodeString))
                    + ")");
            this.statusCode = 148;
        }
    }

    public void printUsage() {
        StringBuilder sb = new StringBuilder();
        sb.append("Usage: bladeFactoryReset <bladeID> <nodeID>").append("\n\n");
        sb.append("Description:").append("\n");
        sb.append("  Remove current settings and set user defaults to ADMIN/ADMIN").append("\n\n");
        sb.append("Arguments:").append("\n");
        sb.append("  <bladeID>    Blade slot identifier (A1-A14 or B1-B14)").append("\n");
        sb.append("  <nodeID>     Node identifier (1-4)").append("\n");

        MOut.G(this).println(sb.toString());
    }
}
