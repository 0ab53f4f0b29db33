/*
 * Prints the alert configuration: with no arguments it prints all 16 slots separated by dashed
 * lines, and with one slot number it prints only that slot. Each slot needs four getAlert reads.
 * Selector 0 gives the level byte followed by the IPv4 address, and selectors 1, 2 and 3 give the
 * mail address, subject and message as text in the default charset. Empty fields print as N/A, and
 * levels use the same codes as the alert level command.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIOEMWebSettingCommand;

public class IPMIOEMAlertListCommand extends IPMIX10OEMWebSettingAbstractCommand {
    @Override
    public boolean preValidate() {
        // A null array means list everything; extra arguments are not rejected here, and
        // runCommand then uses only the first.
        if(parameters != null && parameters.length == 1) {
            if(Integer.parseInt(parameters[0]) < 1 || Integer.parseInt(parameters[0]) > 16) {
                MOut.G(this).println("Parameter error!");
                return false;
            }
        }
        return true;
    }

    @Override
    public void runCommand() throws Exception {
        if(!isX10CFGSupported() || !isBeforeX12()) {
            MOut.G(this).println("This device is not supported");
            statusCode = 153;
            return;
        }
        
        if(checkIfSWProductKeyNotActivated()) {
            return;
        }

        IPMIOEMWebSettingCommand ipmiOEMWebSettingCommand = new IPMIOEMWebSettingCommand(ipmiCMMOEMCommand.getIPMIInterface());

        if(parameters == null) {
            MOut.G(this).println("--------------------------------------------------------------------------------");
            // Sends indexes 0 to 15 and prints i+1, so the numbering matches the 1 to 16 slot
            // argument.
            for(int i=0; i<16; i++) {
                byte[] bytes = ipmiOEMWebSettingCommand.getAlert((byte)(i), (byte) 0);
                byte level = bytes[0];
                // The address is formatted only when the reply is longer than the level byte; a
                // reply of just {0} shows N/A.
                String ip = bytes.length > 1 ? String.format("%s.%s.%s.%s",  bytes[1]&0xFF, bytes[2]&0xFF, bytes[3]&0xFF, bytes[4]&0xFF) : "";
                String mail = new String(ipmiOEMWebSettingCommand.getAlert((byte)(i), (byte) 1));
                String subject = new String(ipmiOEMWebSettingCommand.getAlert((byte)(i), (byte) 2));
                String message = new String(ipmiOEMWebSettingCommand.getAlert((byte)(i), (byte) 3));

                // %2d pads the number so " 1." lines up with "16.".
                MOut.G(this).println(String.format("%2d. Event Severity      : %s", i+1, levelString(level)));
                MOut.G(this).println("    Destination Address : " + (ip.length() != 0 ? ip : "N/A") + " & " + (mail.length() != 0 ? mail : "N/A"));
                MOut.G(this).println("    Subject             : " + (subject.length() != 0 ? subject : "N/A"));
                MOut.G(this).println("    Message             : " + (message.length() != 0 ? message : "N/A"));
                MOut.G(this).println("--------------------------------------------------------------------------------");
            }
        }else{
            // Converts the one-based slot to the device's zero-based index, so slot 1 reads index
            // 0.
            int index = Integer.parseInt(parameters[0]) - 1;
            byte[] bytes = ipmiOEMWebSettingCommand.getAlert((byte)(index), (byte) 0);
            byte level = bytes[0];
            String ip = bytes.length > 1 ? String.format("%s.%s.%s.%s",  bytes[1]&0xFF, bytes[2]&0xFF, bytes[3]&0xFF, bytes[4]&0xFF) : "";
            String mail = new String(ipmiOEMWebSettingCommand.getAlert((byte)(index), (byte) 1));
            String subject = new String(ipmiOEMWebSettingCommand.getAlert((byte)(index), (byte) 2));
            String message = new String(ipmiOEMWebSettingCommand.getAlert((byte)(index), (byte) 3));

            MOut.G(this).println(String.format("%2d. Event Severity      : %s", index+1, levelString(level)));
            MOut.G(this).println("    Destination Address : " + (ip.length() != 0 ? ip : "N/A") + " & " + (mail.length() != 0 ? mail : "N/A"));
            MOut.G(this).println("    Subject             : " + (subject.length() != 0 ? subject : "N/A"));
            MOut.G(this).println("    Message             : " + (message.length() != 0 ? message : "N/A"));
        }

        statusCode = 0;
    }

    /**
     * Turns a stored level code into its name; codes other than 0, 2, 8, 16 and 32 print N/A.
     */
    private String levelString(byte type){
        switch(type){
            case 0:
                return "Disable All";
            case 2:
                return "Information and Above";
            case 8:
                return "Warning and Above";
            case 16:
                return "Critical and Above";
            case 32:
                return "Non-recoverable and Above";
            default:
                return "N/A";
        }
    }
}
