/*
 * Reads or sets the IPv4 address through a temporary IPMILanCommand bound to the inherited IPMI
 * interface. With any argument count other than one it prints the current address. With exactly
 * one argument it checks lockdown, address format, the all-zero address and the LAN setting type
 * before writing, then prints the old and new addresses. The outcome goes into statusCode: 0 for
 * success, 146 or 147 for refused input, 148 for a failed read and 149 for a failed write.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMILanCommand;
import com.velvera.ipmi.MessageCenter;

public class IPMILanIPCommand extends SuperBladeCommand {
    public void runCommand() throws Exception {
        IPMILanCommand tmpIPMILanCommand = new IPMILanCommand(null);
        tmpIPMILanCommand.setIPMIInterface(this.ipmiCMMOEMCommand.getIPMIInterface());
  
        // An argument count of two or more falls to the read path instead of printing usage, so
        // "ip a b" only shows the current address.
        if (parameters == null || parameters.length != 1) {
            String str = tmpIPMILanCommand.getIP();
            if (str != null) {
                MOut.G(this).println(str);
                this.statusCode = 0;
            } else {
                // A null address means the read failed, and the text printed is MessageCenter's
                // current message.
                MOut.G(this).println(MessageCenter.getInstance().getMessage());
                this.statusCode = 148;
            } 
        } else {
            // Lockdown is checked only before a change, so reads still work while the system is
            // locked down.
            if (checkIfSystemLockdown())
                return; 
            String str = parameters[0];
            if (!tmpIPMILanCommand.isIPAddress(str)){
            	MOut.G(this).println("IP format error!");
	            this.statusCode = 147;
                return; 
            }
            // The all-zero address is refused separately from the format check.
            if(str.equals("0.0.0.0")){
	            MOut.G(this).println("IP cannot be 0.0.0.0!");
                this.statusCode = 147;
                return;
            }
            if(isDHCPEnabled(tmpIPMILanCommand)){
                MOut.G(this).println("It is not allow to set IP when DHCP is enalbed");
                this.statusCode = 147;
                return ; 
            }
            // The setting type is read from the device a second time, and a value of 2 here
            // reports status 146.
            byte data = tmpIPMILanCommand.getLanSettingType();
            if(data == 2){
				 MOut.G(this).println("IP can not be changed because DHCP is enabled.");
                this.statusCode = 146; 
                return ;
            }
            // The old address is captured before setIP so both can be printed; on failure only the
            // old one is shown, with status 149.
            String oldIP = tmpIPMILanCommand.getIP();
            boolean result  = tmpIPMILanCommand.setIP(str);
            if(result){
                MOut.G(this).println("old IP:" + oldIP);
                MOut.G(this).println("new IP:" + str);
                this.statusCode = 0;
            }else{
                MOut.G(this).println(oldIP);
                MOut.G(this).println("Update IP failed");
                this.statusCode = 149;
            }
        } 
    }

    /**
     * Maps the LAN setting type to a DHCP flag: 1 gives false and 2 gives true. Any other value
     * prints a warning and counts as not DHCP, so the caller goes on to set the address.
     */
    boolean isDHCPEnabled(IPMILanCommand tmpIPMILanCommand){
        byte data = tmpIPMILanCommand.getLanSettingType();
        // 1 = static, 2 = DHCP
        switch(data){
            case 1:
                return false;
            case 2:
                return true;
            default:
                MOut.G(this).println("unknown LAN setting");
                break;
        }
        return false;
    }


}
