/*
 * Reads or sets the IPv4 destination address of one of 16 alert slots. With one argument it reads
 * with getAlert selector 0 and prints bytes 1 to 4 as a dotted address. With two arguments it
 * checks for lockdown, converts the address to four bytes and writes them with setAlert operation
 * 3. Slot numbers are one-based on the command line and zero-based on the device.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMILanCommand;
import com.velvera.ipmi.IPMIOEMWebSettingCommand;

import java.util.StringTokenizer;

public class IPMIOEMAlertIPCommand extends IPMIX10OEMWebSettingAbstractCommand {
    @Override
    public boolean preValidate() {
        // A null parameter array or a non-numeric slot throws inside this block and is caught
        // below, giving the same "Parameter error!" message.
        try{
            if(parameters.length == 1) {
                if(Integer.parseInt(parameters[0]) < 1 || Integer.parseInt(parameters[0]) > 16) {
                    MOut.G(this).println("Out of range! (1 - 16)");
                    return false;
                }
                return true;
            } else if(parameters.length == 2) {
                if(Integer.parseInt(parameters[0]) < 1 || Integer.parseInt(parameters[0]) > 16) {
                    MOut.G(this).println("Out of range! (1 - 16)");
                    return false;
                }
                
                if(!IPMILanCommand.isIPAddress(parameters[1])) {
                    MOut.G(this).println("IP format error!");
                    return false;
                }
                return true;
            } else {
                MOut.G(this).println("Parameter error!");
                return false;
            }
        }catch(Exception ex) {
            MOut.G(this).println("Parameter error!");
            return false;
        }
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

        if(parameters.length == 1){
            byte[] bytes = ipmiOEMWebSettingCommand.getAlert((byte)(Integer.parseInt(parameters[0]) - 1), (byte) 0);
            String ip = bytes.length > 1 ? String.format("%s.%s.%s.%s",  bytes[1]&0xFF, bytes[2]&0xFF, bytes[3]&0xFF, bytes[4]&0xFF) : "";
            MOut.G(this).println(ip.length() != 0 ? ip : "N/A");
        }else{
            if(checkIfSystemLockdown()) {
                return;
            }
            
            byte[] ip = new byte[4];
            StringTokenizer st = new StringTokenizer(parameters[1], ".");
            for(int i=0; i<4; i++) {
                // Four dot-separated tokens are read in order; the cast keeps the low eight bits,
                // so 200 becomes byte 0xC8.
                ip[i] = (byte)Integer.parseInt(st.nextToken());
            }
            ipmiOEMWebSettingCommand.setAlert((byte)(Integer.parseInt(parameters[0]) - 1), (byte)3, ip);
            MOut.G(this).println("Done");
        }
        statusCode = 0;
    }
}
