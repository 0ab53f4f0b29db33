/*
 * Drives a BMC's PFR and provisioning features: per-component status and actions, provisioning and
 * CPLD queries, image copy and erase, and a BIOS force-update switch. All requests pass (byte) -64
 * as the first argument to setCommandAndData. The PFR requests pass 104 as the second argument and
 * are told apart by their first data byte: 0x26 for status, 0x27 for actions, and 0x28 for the
 * subcommands built by runProvisionCommand and runFlashCommand. Private builders send one message
 * and return the raw reply. The public API methods turn that reply into a string, int, byte array
 * or boolean, and most report failure by return value rather than by exception.
 */
package com.velvera.ipmi;

public class IPMIOEMRoTCommand extends IPMICommand
{
    public IPMIOEMRoTCommand(IPMIInterface ipmiInterface)
    {
        super(ipmiInterface);
    }

    /**
     * Public builder returning the raw reply; getPFRStatus is the wrapper that checks it.
     */
    public IPMIMessage getPFRStatusCommand(byte component)
    {
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[2];
        data[0] = 0x26;
        data[1] = component;
        ipmiMessage.setCommandAndData((byte) -64,
                (byte) 104,
                data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    public IPMIMessage setPFRActionCommand(byte component, byte action)
    {
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[3];
        data[0] = 0x27;
        data[1] = component;
        data[2] = action;
        ipmiMessage.setCommandAndData((byte) -64,
                (byte) 104,
                data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }
    
    
    /**
     * These wrappers differ only in the action byte given to runProvisionCommand: 0x00 status,
     * 0x01 start, 0x02 state, 0x03 CPLD version and 0x0a key-signed status.
     */
    private IPMIMessage getProvisionStatusCommand()
    {
        return runProvisionCommand((byte)0x00);
    }
    private IPMIMessage setProvisionStartCommand()
    {
        return runProvisionCommand((byte)0x01);
    }
    private IPMIMessage getProvisionStateCommand()
    {
        return runProvisionCommand((byte)0x02);
    }
    
    private IPMIMessage getCPLDVersionCommand()
    {
        return runProvisionCommand((byte)0x03);
    }
    
    private IPMIMessage getCPLDKeySignedStatusCommand()
    {
        return runProvisionCommand((byte)0x0a);
    }
    
    /**
     * Copy requests send type 0x20 and erase requests send 0x21. The action byte picks the image
     * as these wrappers are named: 0x00 BMC backup, 0x01 BMC golden, 0x02 BIOS backup and 0x03
     * BIOS golden for copies. Erases reuse 0x00 and 0x02 and add 0x04 and 0x05 for the staging
     * images.
     */
    private IPMIMessage setBMCBackupCopyCommand()
    {
        return runFlashCommand((byte)0x20, (byte)0x00);
    }
    
    private IPMIMessage setBMCGoldenCopyCommand()
    {
        return runFlashCommand((byte)0x20, (byte)0x01);
    }
    
    private IPMIMessage setBIOSBackupCopyCommand()
    {
        return runFlashCommand((byte)0x20, (byte)0x02);
    }
    
    private IPMIMessage setBIOSGoldenCopyCommand()
    {
        return runFlashCommand((byte)0x20, (byte)0x03);
    }
    
    private IPMIMessage setBMCBackupEraseCommand()
    {
        return runFlashCommand((byte)0x21, (byte)0x00);
    }

    private IPMIMessage setBIOSBackupEraseCommand()
    {
        return runFlashCommand((byte)0x21, (byte)0x02);
    }

    private IPMIMessage setBMCStagingEraseCommand()
    {
        return runFlashCommand((byte)0x21, (byte)0x04);
    }
    
    private IPMIMessage setBIOSStagingEraseCommand()
    {
        return runFlashCommand((byte)0x21, (byte)0x05);
    }
    
    /**
     * Same first data byte 0x28 as runFlashCommand. Here data[1] carries the provision action,
     * where runFlashCommand puts its type byte and adds the action as a third byte.
     */
    private IPMIMessage runProvisionCommand(byte action)
    {
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[2];
        data[0] = 0x28;
        data[1] = action;
        ipmiMessage.setCommandAndData((byte) -64,
                (byte) 104,
                data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }
    
    private IPMIMessage runFlashCommand(byte type, byte action)
    {
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[3];
        data[0] = 0x28;
        data[1] = type;
        data[2] = action;
        ipmiMessage.setCommandAndData((byte) -64,
                (byte) 104,
                data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    /**
     * First encoding of the force-update flag: three bytes, 0xc7, 0x01, then the flag as 0x01 or
     * 0x00, sent with 112 as the second header argument.
     */
    private IPMIMessage runBIOSForceUpdateCommandMethod1(boolean isEnableForceUpdate)
    {
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[3];
        data[0] = (byte) 0xc7;
        data[1] = 0x01;
        data[2] = isEnableForceUpdate ? (byte) 0x01 : (byte) 0x00;
        ipmiMessage.setCommandAndData((byte) -64,
                (byte) 112,
                data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    /**
     * Second encoding, tried by setBIOSForceUpdate when the first fails: two bytes, 0x33 then the
     * flag, sent with -96 as the second header argument.
     */
    private IPMIMessage runBIOSForceUpdateCommandMethod2(boolean isEnableForceUpdate)
    {
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[2];
        data[0] = (byte)0x33;
        data[1] = isEnableForceUpdate ? (byte) 0x01 : (byte) 0x00;
        ipmiMessage.setCommandAndData((byte) -64,
                (byte) -96,
                data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }
    
//API
    public void API() { }
    
    /**
     * Returns false on a non-zero completion code and throws only when no reply came back.
     */
    public boolean setPFRAction(byte component, byte action)throws IPMIException
    {
        IPMIMessage resMessage = setPFRActionCommand(component, action);
        if(resMessage != null)
        {
            if(resMessage.completionCode == 0)
            {
                return true;
            }
            else
            {
                return false;            
            }
        }
        throw new IPMIException("Call getMultiNodeStatusCommand failed");
    }
    
    public String getPFRStatus(byte component)throws IPMIException
    {
        IPMIMessage resMessage = getPFRStatusCommand(component);
        if(resMessage != null)
        {
            if(resMessage.completionCode == 0)
            {
                String status;
                // data[0] is a signed byte and every case label lies between 0x00 and 0x61, so any
                // byte of 0x80 or above, like any unlisted value, lands in default. For example,
                // 0x50 maps to "Boot successfully with normal image".
                switch (resMessage.data[0])
                {
                    case 0x0:
                        status = "Unknown";
                        break;
                    case 0x10:
                        status = "Offline with normal image";
                        break;
                    case 0x11:
                        status = "Offline with recovery image";
                        break;
                    case 0x20:
                        status = "Boot up with normal image";
                        break;
                    case 0x21:
                        status = "Boot up with recovery image";
                        break;
                    case 0x30:
                        status = "Image verification failed";
                        break;
                    case 0x41:
                        status = "Recovering with recovery image";
                        break;
                    case 0x50:
                        status = "Boot successfully with normal image";
                        break;
                    case 0x51:
                        status = "Boot successfully with recovery image";
                        break;
                    case 0x60:
                        status = "Normal flashing";
                        break;
                    case 0x61:
                        status = "Manual flashing with recovery image";
                        break;
                    default:
                        status = "Unkown status";
                }
                return status;

            }
            else
            {
                // The message appends the text that GlobalDefine gives for the completion code.
                throw new IPMIException(resMessage, "Get PFR status failed: " + GlobalDefine.getCompletionCodeString(resMessage.completionCode));
            }
        }
        throw new IPMIException("Can't execute get PFR status");
    }

    /**
     * -1 stands for a missing reply and for a non-zero completion code. Because data[0] is
     * sign-extended, a status byte of 0xFF also comes back as -1.
     */
    public int getProvisionStatus()
    {
        IPMIMessage resMessage = getProvisionStatusCommand();
        if(resMessage != null)
        {
            if(resMessage.completionCode == 0)
            {
                return resMessage.data[0];
            }
        }
        return -1;
    }
    /**
     * On failure the completion code itself is returned in place of the state, so state values and
     * failure codes share one int; -1 means no reply.
     */
    public int getProvisionState()
    {
        IPMIMessage resMessage = getProvisionStateCommand();
        if(resMessage != null)
        {
            if(resMessage.completionCode == 0)
            {
                return resMessage.data[0];
            }
            else
            {
                return resMessage.completionCode;
            }
        }
        return -1;
    }
    /**
     * True only when a reply arrived with completion code 0.
     */
    public boolean setProvisionStart()
    {
        IPMIMessage resMessage = setProvisionStartCommand();
        if(resMessage != null)
        {
            return resMessage.completionCode == 0;
        }
        return false;
    }

    /**
     * Returns the reply's data array as received, or null when there is no reply or the completion
     * code is non-zero.
     */
    public byte[] getCPLDVersion()
    {
        IPMIMessage resMessage = getCPLDVersionCommand();
        if(resMessage != null)
        {
            if(resMessage.completionCode == 0)
            {
                return resMessage.data;
            }
        }
        return null;
    }

    /**
     * Sends the first encoding and falls back to the second when the reply is null or has a
     * non-zero code, so the result is false only when both fail. For example, a non-zero code from
     * the first and 0 from the second returns true after two requests.
     */
    public boolean setBIOSForceUpdate(boolean isEnableForceUpdate)
    {
        boolean result = true;
        IPMIMessage resMessage = null;
        resMessage = runBIOSForceUpdateCommandMethod1(isEnableForceUpdate);
        if(resMessage == null || (resMessage != null
                && resMessage.completionCode != 0))
        {
            // try another method
            resMessage = runBIOSForceUpdateCommandMethod2(isEnableForceUpdate);
            if(resMessage == null || (resMessage != null
                    && resMessage.completionCode != 0))
            {
                result = false;
            }
        }
        return result;
    }
    
    /**
     * Same return scheme as getProvisionState: the key status byte on success, the completion code
     * on failure, and -1 without a reply.
     */
    public int getCPLDKeyStatus()
    {
        IPMIMessage resMessage = getCPLDKeySignedStatusCommand();
        if(resMessage != null)
        {
            if(resMessage.completionCode == 0)
            {
                return resMessage.data[0];
            }
            else
            {
                return resMessage.completionCode;
            }
        }
        return -1;
    }
    
    /**
     * Each copy and erase method below sends its fixed flash request and returns true only for a
     * reply with completion code 0. A missing reply and any error code both give false, so callers
     * lose the code itself.
     */
    public boolean copyBMCBackupImage()
    {
        IPMIMessage resMessage = setBMCBackupCopyCommand();
        if(resMessage != null)
        {
            return resMessage.completionCode == 0;
        }
        return false;
    }

    public boolean copyBMCGoldenImage()
    {
        IPMIMessage resMessage = setBMCGoldenCopyCommand();
        if(resMessage != null)
        {
            return resMessage.completionCode == 0;
        }
        return false;
    }

    public boolean copyBIOSBackupImage()
    {
        IPMIMessage resMessage = setBIOSBackupCopyCommand();
        if(resMessage != null)
        {
            return resMessage.completionCode == 0;
        }
        return false;
    }
    
    public boolean copyBIOSGoldenImage()
    {
        IPMIMessage resMessage = setBIOSGoldenCopyCommand();
        if(resMessage != null)
        {
            return resMessage.completionCode == 0;
        }
        return false;
    }

    public boolean eraseBMCBackupImage()
    {
        IPMIMessage resMessage = setBMCBackupEraseCommand();
        if(resMessage != null)
        {
            return resMessage.completionCode == 0;
        }
        return false;
    }
    
    public boolean eraseBIOSBackupImage()
    {
        IPMIMessage resMessage = setBIOSBackupEraseCommand();
        if(resMessage != null)
        {
            return resMessage.completionCode == 0;
        }
        return false;
    }
    
    public boolean eraseBMCStagingImage()
    {
        IPMIMessage resMessage = setBMCStagingEraseCommand();
        if(resMessage != null)
        {
            return resMessage.completionCode == 0;
        }
        return false;
    }
    
    public boolean eraseBIOSStagingImage()
    {
        IPMIMessage resMessage = setBIOSStagingEraseCommand();
        if(resMessage != null)
        {
            return resMessage.completionCode == 0;
        }
        return false;
    }
}
