/*
 * Gates Node Manager 4.0 subcommands and then runs them. runCommand makes three checks in a fixed
 * order: the live system GUID, then the Node Manager SDR (which also picks the interface), then
 * the Node Manager version read over that interface. Only when all three pass does it call the
 * subclass's runNM40Command. A failed check prints a message and returns, with statusCode left at
 * 153 or unchanged. ipmiInterfaceForNM is the state shared between the setup and the subclass.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.DeviceInfo;
import com.velvera.ipmi.GlobalDefine;
import com.velvera.ipmi.IPMB;
import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMIInterface;
import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.IPMINM20Command;
import com.velvera.ipmi.IPMISDRCommand;
import com.velvera.ipmi.SDRRecordC0h_NMOEMSDR;

import java.io.IOException;

public abstract class NM40AbstractCommand extends SuperBladeCommand {
    /**
     * Stays null until setNMInterface succeeds; getNMInterface throws while it is null.
     */
    protected IPMIInterface ipmiInterfaceForNM = null;
    /**
     * Called only after every gate in runCommand has passed, so getNMInterface is already usable
     * inside it.
     */
    public abstract void runNM40Command() throws Exception;

    @Override
    public void runCommand() throws Exception {
        // The GUID check has to come first because it needs only the base interface, not the Node
        // Manager route.
        if (!isSupportedDevice()) {
            statusCode = 153;
            return;
        }

        // The flag stays true if either check below returns early; only the path that reaches
        // runNM40Command clears it.
        GlobalDefine.PAUSE_DEBUG = true;
        try {
            setNMInterface();
        } catch (Exception e) {
            // When the SDR is missing or not a Node Manager record, setNMInterface has already
            // printed a message and set status 153; this block only adds the exception text.
            MOut.G(this).println("Exception:" + e.getMessage());
            return;
        }

        // Must follow setNMInterface, because getNMVersion sends its request through
        // getNMInterface.
        if (getNMVersion() < 4) {
        	MOut.G(this).println("This device does not support Node Manager 4.0");
        	statusCode = 153;
            return;
        }
        GlobalDefine.PAUSE_DEBUG = false;

        runNM40Command();
    }

    public IPMIInterface getNMInterface() throws IPMIException {
        if (ipmiInterfaceForNM == null) {
            throw new IPMIException("NM IPMI Interface not is null");
        }
        return ipmiInterfaceForNM;
    }

    private boolean isSupportedDevice() {
        // Reads the GUID from the device over the base interface, whereas the other Node Manager
        // commands take it from config.
        IPMIMessagingCommand ipmiMessagingCommand = new IPMIMessagingCommand(ipmiCMMOEMCommand.getIPMIInterface());
        byte[] guid = ipmiMessagingCommand.getSystemGUID();
        // This rejection sets status 153; the family list below rejects without changing
        // statusCode.
        if (!IPMIMessagingCommand.isBeforeX14(guid)) {
            MOut.G(this).println("The managed hardware system is not supported. Please visit the SAA download page to download the latest compatible version.");
            MOut.G(this).println("https://downloads.example/en/solutions/management-software/superserver-automation-assistant");
            statusCode = 153;
            return false;
        } 
        
        if (IPMIMessagingCommand.isH11GUID(guid) 
            || IPMIMessagingCommand.isH12GUID(guid) 
            || IPMIMessagingCommand.isH12RoTGUID(guid)
            || IPMIMessagingCommand.isH13ROTMAC12GUID(guid)
            || IPMIMessagingCommand.isH13ROTMAC34GUID(guid)
            || IPMIMessagingCommand.isH12SSFFGUID(guid)
            || IPMIMessagingCommand.isH12SSFRGUID(guid)
            || IPMIMessagingCommand.isH12SSGGUID(guid)
            || IPMIMessagingCommand.isH12DSGGUID(guid)
            || IPMIMessagingCommand.isM12GUID(guid)
            || IPMIMessagingCommand.isH13GUID(guid)
            || IPMIMessagingCommand.isHGIMEZZGUID(guid)
            || IPMIMessagingCommand.isH13DeltaNextGUID(guid)
            || IPMIMessagingCommand.isH13DeltaNextHW1GUID(guid)
        	|| IPMIMessagingCommand.isH13AST2600HW1Rot20GUID(guid)
        	|| IPMIMessagingCommand.isH13AST2600NonRoTGUID(guid)
        	|| IPMIMessagingCommand.isH13OpenBMCHW2GUID(guid)
        	|| IPMIMessagingCommand.isH13OpenBMCROT20GUID(guid)
        	|| IPMIMessagingCommand.isH14AST2600ROT20HW2GUID(guid)
        	|| IPMIMessagingCommand.isH14OpenBMCROT20HW2DCSCMGUID(guid)
        	|| IPMIMessagingCommand.isH14AST2600ROT20MAC1GUID(guid)
        	|| IPMIMessagingCommand.isH14DeltaNextGUID(guid)
        	) 
        {
            MOut.G(this).println("This device is not supported");
            return false;
        };
        return true;
    }

    private void setNMInterface() throws IPMIException, IOException {

        IPMISDRCommand ipmiSDRCommand = new IPMISDRCommand(ipmiCMMOEMCommand.getIPMIInterface());

        SDRRecordC0h_NMOEMSDR nmOEMSDR = ipmiSDRCommand.getNMSDR();

        if (nmOEMSDR == null || nmOEMSDR.isNMOEMSDR() == false) {
            MOut.G(this).println("This device does not support Node Manager");
            statusCode = 153;
            throw new IPMIException("NM is not spported");
        }

        // An IPMB-routed record wraps the base interface so requests are bridged to the record's
        // slave address and channel; otherwise Node Manager answers on the base interface itself.
        if (nmOEMSDR.isIPMB()) {
            IPMB ipmb = new IPMB(ipmiCMMOEMCommand.getIPMIInterface());
            ipmb.setAddress(nmOEMSDR.getSlaveAddress());
            ipmb.setChannel(nmOEMSDR.getChannel());
            ipmb.setIpmbType(0);

            ipmiInterfaceForNM = ipmb;
        } else {
            ipmiInterfaceForNM = ipmiCMMOEMCommand.getIPMIInterface();
        }
    }


    // NM version is held in the low nibble of byte 11 of the device ID response
    private int getNMVersion() throws IPMIException {
        IPMINM20Command ipmiNM20Command = new IPMINM20Command(getNMInterface());
        DeviceInfo deviceID = ipmiNM20Command.getDeviceID();
        // For example, raw[11] = 0x54 gives 4, which passes the version check in runCommand.
        return (deviceID.raw[11] & 0xf);
    }

}
