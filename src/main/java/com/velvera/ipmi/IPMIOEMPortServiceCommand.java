/*
 * Reads and sets the port that a BMC uses for a given service, through one request whose first
 * data byte is 0x67 and whose second byte picks get (0x00) or set (0x01). The two message builders
 * send that request and hand back the raw reply. getPort and setPort turn a non-zero completion
 * code into an exception. The three stunnel checks all query service 15, read the reply bytes
 * directly and return a fallback value instead of throwing on a non-zero code; only a null reply
 * makes them throw.
 */
package com.velvera.ipmi;

public class IPMIOEMPortServiceCommand extends IPMICommand
{
    //OEM_PORT_SERVICE_CMD_________
    public IPMIOEMPortServiceCommand(IPMIInterface ipmiInterface)
    {
        super(ipmiInterface);
    }
    
    private void OEM_PORT_SERVICE_CMD_________()
    {
        
    }
    
    /**
     * Returns the reply from ipmiInterface.send unchanged; the callers treat null as a failed
     * exchange and check completionCode themselves.
     */
    public IPMIMessage getPortServiceCommand(byte service)
    {
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[3];
        data[0] = (byte)0x67;
        data[1] = (byte)0x00;
        data[2] = service;
        ipmiMessage.setCommandAndData((byte) -64,
                (byte) 112,
                data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }
    
    public IPMIMessage setPortServiceCommand(byte service, int port)
    {
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[5];
        data[0] = (byte)0x67;
        data[1] = (byte)0x01;
        data[2] = service;
        // intTo2Bytes writes the port into data[3] and data[4], which is why this request is five
        // bytes long against three for the get.
        ByteUtility.intTo2Bytes(data, 3, port);
        ipmiMessage.setCommandAndData((byte) -64,
                (byte) 112,
                data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }
    
    //OEM_PORT_SERVICE_API_________
    private void OEM_PORT_SERVICE_API_________()
    {
        
    }
    /**
     * Decodes the port from the reply data with twoBytesToIntLSB. A non-zero completion code
     * becomes the exception built by ccode2Exception. A null reply falls through to the final
     * throw, whose exception carries that null message.
     */
    public int getPort(byte service) throws Exception
    {
        IPMIMessage resMessage = getPortServiceCommand(service);
        if(resMessage != null)
        {
            if(resMessage.completionCode == 0)
            {
                return ByteUtility.twoBytesToIntLSB(resMessage.data);
                
            }
            else
            {
                throw ccode2Exception(resMessage);
            }
            
        }
        throw new IPMIException(resMessage, "Call getPortService failed");
    }
    
    /**
     * Returns true or throws; no path returns false.
     */
    public boolean setPort(byte service, int port) throws IPMIException
    {
        IPMIMessage resMessage = setPortServiceCommand(service, port);
        if(resMessage != null)
        {
            if(resMessage.completionCode == 0)
            {
                return true;
            }
            else
            {
                throw ccode2Exception(resMessage);
            }

            
        }
        throw new IPMIException(resMessage, "Call setPortService failed");
    }
    
    
    /**
     * Stunnel is supported when the low nibble of the first response byte is not zero.
     */
    public boolean checkStunnelSupport() throws IPMIException
    {
        IPMIMessage resMessage = getPortServiceCommand((byte) 15);
        if(resMessage != null)
        {
            if(resMessage.completionCode == 0)
            {
                // The hex text is compared at index 1, the second digit of the first byte: data 03
                // 00 gives '3' and true, while data 10 00 gives '0' and false.
                return !"0".equals((ByteUtility.bytesToHex(resMessage.data).trim()).substring(1, 2));
                
            }            
            else
            {
                // A non-zero completion code is read as no support rather than as an error.
                return false;
            }
        }
        throw new IPMIException(resMessage, "Call getPortService to check stunnel failed");
    }
    public boolean isDynamicStunnelPort() throws IPMIException
    {
        IPMIMessage resMessage = getPortServiceCommand((byte) 15);
        if(resMessage != null)
        {
            if(resMessage.completionCode == 0)
            {
                // True only for a reply of exactly two bytes, 0x03 then 0x00; a longer reply or
                // any other value gives false.
                return "03 00".equals(ByteUtility.bytesToHex(resMessage.data).trim());     
                
            }            
            else
            {
                return false;
            }
        }
        throw new IPMIException(resMessage, "Call getPortService to check stunnel failed");
    }
    public int checkStunenelVer() throws IPMIException
    {
        IPMIMessage resMessage = getPortServiceCommand((byte) 15);
        if(resMessage != null)
        {
            if(resMessage.completionCode == 0)
            {
                // The byte is sign-extended, so a first byte of 0x80 or above comes back negative;
                // for example, 0x83 gives -125.
                int type = (int) resMessage.data[0];
                return type;
            }
            else
            {
                // 0 stands both for a non-zero completion code and for a first byte of 0, so
                // callers cannot tell the two apart.
                return 0;
            }
        }
        throw new IPMIException(resMessage, "Call getPortService to check stunnel ver failed");
    }
}
