/*
 * Wraps vendor-specific IPMI requests for IPv6 network settings and DNS servers, built on the
 * ipmiInterface inherited from IPMICommand. Every request uses netFn byte 0xC0 and cmd 0x68 with
 * the default request addresses; the first data byte is 0x09 for IPv6 network requests and 0x0a
 * for DNS requests, and the second byte picks the operation. The message builders return whatever
 * send() returns, possibly null, while the higher-level methods turn a null reply or a non-zero
 * completion code into an IPMIException or a false result. Several setters first issue get
 * requests to read current values and send them back unchanged, so one call can take up to three
 * round trips.
 */
package com.velvera.ipmi;

public class IPMIOEMIpv6Command extends IPMICommand {

    public IPMIOEMIpv6Command(IPMIInterface ipmiInterface) {
        super(ipmiInterface);
    }

    /**
     * The parameter byte selects what is read: in this class 0 is read by getIPV6DHCPMode and
     * isIPV6ModeStateful, 1 by isAutoConfig, 2 by getIPV6AddressList and 3 by getDuid.
     */
    public IPMIMessage getIPv6NetworkCommand(byte parameter) {
        IPMIMessage ipmiMessage = new IPMIMessage();

        byte[] data = new byte[3];
        data[0] = 0x09;
        data[1] = 0x00;
        data[2] = parameter;

        ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x68, data);

        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);

        return resMessage;
    }

    /**
     * The data length is 5 + address.length, with the address bytes copied unchanged after the
     * action byte; callers here pass either a zero-filled 17-byte array (22 data bytes) or a
     * caller-supplied address, and a null address throws NullPointerException.
     */
    public IPMIMessage setIPv6NetworkCommand(byte state, byte autoconfig, byte action, byte[] address) {
        IPMIMessage ipmiMessage = new IPMIMessage();

        byte[] data = new byte[5 + address.length];
        data[0] = 0x09;
        data[1] = 0x01;
        data[2] = state;
        data[3] = autoconfig;
        data[4] = action;
        System.arraycopy(address, 0, data, 5, address.length);

        ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x68, data);

        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);

        return resMessage;
    }

    public IPMIMessage getDNSServerCommand(boolean isIPv6) {
        return getDNSServerCommand(isIPv6, 1);
    }

    public IPMIMessage getDNSServerCommand(boolean isIPv6, int index) {
        IPMIMessage ipmiMessage = new IPMIMessage();

        byte[] data = new byte[3];
        data[0] = 0x0a;
        // Index 1 maps to operation byte 0x00; any other index, including 0 or a negative value,
        // maps to 0x02.
        data[1] = ((index == 1) ? (byte) 0x0 : (byte) 0x02);
        data[2] = (isIPv6) ? (byte) 0x1 : (byte) 0x0;

        ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x68, data);

        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);

        return resMessage;
    }

    public IPMIMessage setDNSServerCommand(byte[] address, boolean isIPv6) {
        IPMIMessage ipmiMessage = new IPMIMessage();

        // The payload is a fixed 20 bytes: four header bytes, then the address at offset 4. IPv6
        // copies 16 bytes and IPv4 copies 8, and unused bytes stay zero. There is no index
        // parameter, and an address shorter than the copied length throws
        // IndexOutOfBoundsException.
        byte[] data = new byte[20];
        data[0] = 0x0a;
        data[1] = 0x1;
        data[2] = (isIPv6) ? (byte) 0x1 : (byte) 0x0;//ipv6 = 1 ipv4 = 0
        data[3] = 0x0;

        System.arraycopy(address, 0, data, 4, (isIPv6) ? 16 : 8);

        ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x68, data);

        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);

        return resMessage;
    }

    public IPMIMessage clearDNSServerCommand(boolean isIPv6) {
        return clearDNSServerCommand(isIPv6, 1);
    }


    public IPMIMessage clearDNSServerCommand(boolean isIPv6, int index) {
        IPMIMessage ipmiMessage = new IPMIMessage();

        byte[] data = new byte[4];
        data[0] = 0x0a;
        // Index 1 maps to 0x01 and any other index to 0x03; unlike the get variant, the payload
        // has a fourth byte fixed at 0x01.
        data[1] = ((index == 1) ? (byte) 0x1 : (byte) 0x03);
        data[2] = (isIPv6) ? (byte) 0x1 : (byte) 0x0;//ipv6 = 1 ipv4 = 0
        data[3] = 0x01;

        ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x68, data);

        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);

        return resMessage;
    }


    private void API____________() {

    }

    /**
     * Reads parameter 0 and reports whether its first data byte is non-zero. That is the same
     * reply getIPV6DHCPMode returns as a number, so any mode other than 0 counts as true, and
     * empty reply data throws ArrayIndexOutOfBoundsException.
     */
    public boolean isIPV6ModeStateful() throws IPMIException {
        boolean retVal = false;

        IPMIMessage resMessage = getIPv6NetworkCommand((byte) 0);

        if (resMessage != null) {
            if (resMessage.completionCode == 0x0) {
                if (resMessage.data[0] == 0) {
                    retVal = false;
                } else {
                    retVal = true;
                }
            } else {
                throw new IPMIException(GlobalDefine.getCompletionCodeString(resMessage.completionCode));
            }
        } else {
            throw new IPMIException("call getIPv6NetworkCommand failed");
        }

        return retVal;
    }

    /**
     * Works like isIPV6ModeStateful but reads parameter 1; a null reply and a failing completion
     * code both raise IPMIException rather than returning false.
     */
    public boolean isAutoConfig() throws IPMIException {
        boolean retVal = false;

        IPMIMessage resMessage = getIPv6NetworkCommand((byte) 1);

        if (resMessage != null) {
            if (resMessage.completionCode == 0x0) {
                if (resMessage.data[0] == 0) {
                    retVal = false;
                } else {
                    retVal = true;
                }
            } else {
                throw new IPMIException(GlobalDefine.getCompletionCodeString(resMessage.completionCode));
            }
        } else {
            throw new IPMIException("call getIPv6NetworkCommand failed");
        }

        return retVal;
    }


    /**
     * Reads the current DHCP mode first so the write changes only the autoconfig flag, sent with
     * action 0 and a 17-byte zero address. That read can throw, but a failed write only returns
     * false.
     */
    public boolean setAutoConfigMode(boolean enable) throws IPMIException {
        boolean retVal = false;

        byte dhcpMode = (byte) getIPV6DHCPMode();
        byte autoConfig = (enable) ? (byte) 0x01 : (byte) 0x0;
        byte[] address = new byte[16 + 1];

        IPMIMessage resMessage = this.setIPv6NetworkCommand(dhcpMode, autoConfig, (byte) 0x0, address);
        if (resMessage != null) {
            if (resMessage.completionCode == 0x0) {
                retVal = true;
            } else {
                retVal = false;
            }
        } else {
            retVal = false;
        }

        return retVal;
    }

    /**
     * Writes both values in one request without reading anything first and never throws; dhcpMode
     * is narrowed to a byte, so 256 is sent as 0.
     */
    public boolean setIPV6Network(int dhcpMode, boolean autoconfig) {
        boolean retVal = true;
        byte[] address = new byte[16 + 1];
        byte autoconfigByte;
        autoconfigByte = ((autoconfig) ? (byte) 0x01 : (byte) 0x0);
        IPMIMessage resMessage = this.setIPv6NetworkCommand((byte) dhcpMode, autoconfigByte, (byte) 0x0, address);
        if (resMessage != null) {
            if (resMessage.completionCode == 0x0) {
                retVal = true;
            } else {
                retVal = false;
            }
        } else {
            retVal = false;
        }
        return retVal;
    }

    /**
     * Returns the first data byte sign-extended, so a reply byte of 0xFF comes back as -1.
     */
    public int getIPV6DHCPMode() throws IPMIException {
        int retVal = 0;

        IPMIMessage resMessage = getIPv6NetworkCommand((byte) 0);

        if (resMessage != null) {
            if (resMessage.completionCode == 0x0) {
                retVal = resMessage.data[0];

            } else {
                throw new IPMIException(GlobalDefine.getCompletionCodeString(resMessage.completionCode));
            }
        } else {
            throw new IPMIException("call getIPv6NetworkCommand failed");
        }

        return retVal;
    }

    /**
     * Mode 0 sends autoconfig 1 and mode 1 sends 0; any other mode keeps the device's current
     * autoconfig flag, which takes an extra read that can throw. The write itself returns false on
     * a null reply or a non-zero completion code instead of throwing.
     */
    public boolean setIPV6DHCPMode(int mode) throws IPMIException {
        boolean retVal = false;
        byte autoConfigByte;

        if (mode == 0) {
            autoConfigByte = (byte) 0x01;
        } else if (mode == 1) {
            autoConfigByte = (byte) 0x00;
        } else {
            autoConfigByte = (byte) ((isAutoConfig()) ? (byte) 0x01 : (byte) 0x00);
        }

        byte[] address = new byte[16 + 1];

        IPMIMessage resMessage = setIPv6NetworkCommand((byte) mode, autoConfigByte, (byte) 0x0, address);

        if (resMessage != null) {
            if (resMessage.completionCode == 0x0) {
                retVal = true;
            }
        }

        return retVal;
    }


    /**
     * Reads autoconfig and DHCP mode first so they are written back unchanged with the address.
     * addAction true sends action 0x00 and false sends 0x01, and the address array becomes the
     * tail of the payload unchanged, so its length sets the request length.
     */
    public boolean setIPV6Address(byte[] address, boolean addAction) throws IPMIException {

        boolean retVal = true;
        byte isAutoConfig = (isAutoConfig()) ? (byte) 0x01 : (byte) 0x00;
        byte dhcpMode = (byte) getIPV6DHCPMode();

        byte action;
        action = (addAction) ? (byte) 0x00 : (byte) 0x01;

        IPMIMessage resMessage = setIPv6NetworkCommand(dhcpMode, isAutoConfig, action, address);

        if (resMessage != null) {
            if (resMessage.completionCode == 0x0) {
                retVal = true;

            } else {
                retVal = false;
            }
        } else {
            retVal = false;
        }

        return retVal;
    }


    /**
     * Returns the reply's data array itself, not a copy, without parsing the list.
     */
    public byte[] getIPV6AddressList() throws IPMIException {
        byte[] retVal = null;

        IPMIMessage resMessage = getIPv6NetworkCommand((byte) 2);

        if (resMessage != null) {
            if (resMessage.completionCode == 0x0) {
                retVal = resMessage.data;
            } else {
                throw new IPMIException(GlobalDefine.getCompletionCodeString(resMessage.completionCode));
            }
        } else {
            throw new IPMIException("call getIPv6NetworkCommand failed");
        }

        return retVal;
    }

    public byte[] getIPV4DNS() throws IPMIException {
        byte[] retVal = null;

        IPMIMessage resMessage = getDNSServerCommand(false);

        if (resMessage != null) {
            if (resMessage.completionCode == 0x0) {
                // A successful read with no data is reported as null rather than an empty array,
                // so callers must check for null even when no exception is thrown.
                if (resMessage.data.length == 0) {
                    return null;
                } else {
                    retVal = resMessage.data;
                }
            } else {
                throw new IPMIException(GlobalDefine.getCompletionCodeString(resMessage.completionCode));
            }
        } else {
            throw new IPMIException("call getDNSServerCommand failed");
        }

        return retVal;
    }

    /**
     * Unlike the IPv6 network setters, failures throw instead of returning false, so this either
     * returns true or throws; the address must hold at least 8 bytes.
     */
    public boolean setIPV4DNS(byte[] address) throws IPMIException {
        boolean retVal = true;

        IPMIMessage resMessage = setDNSServerCommand(address, false);

        if (resMessage != null) {
            if (resMessage.completionCode == 0x0) {
                retVal = true;

            } else {
                throw new IPMIException(GlobalDefine.getCompletionCodeString(resMessage.completionCode));

            }
        } else {
            throw new IPMIException("call setDNSServerCommand failed");

        }

        return retVal;
    }


    /**
     * Always clears the entry for index 1.
     */
    public boolean clearIPV4DNS() throws IPMIException {
        boolean retVal = true;

        IPMIMessage resMessage = clearDNSServerCommand(false);

        if (resMessage != null) {
            if (resMessage.completionCode == 0x0) {
                retVal = true;

            } else {
                throw new IPMIException(GlobalDefine.getCompletionCodeString(resMessage.completionCode));

            }
        } else {
            throw new IPMIException("call clearDNSServerCommand failed");

        }

        return retVal;
    }


    public byte[] getIPV6DNS() throws IPMIException {
        return getIPV6DNS(1);
    }

    /**
     * Passes index to getDNSServerCommand, where 1 selects one operation byte and every other
     * value the other; empty data gives null.
     */
    public byte[] getIPV6DNS(int index) throws IPMIException {
        byte[] retVal = null;

        IPMIMessage resMessage = getDNSServerCommand(true, index);

        if (resMessage != null) {
            if (resMessage.completionCode == 0x0) {
                if (resMessage.data.length == 0) {
                    return null;
                } else {
                    retVal = resMessage.data;
                }
            } else {
                throw new IPMIException(GlobalDefine.getCompletionCodeString(resMessage.completionCode));
            }
        } else {
            throw new IPMIException("call getIPv6DNSCommand failed");
        }

        return retVal;
    }

    /**
     * Colons are only removed, not expanded, so the text must spell out every group: a compressed
     * form with '::' leaves fewer hex digits, and setDNSServerCommand then needs at least 16
     * decoded bytes.
     */
    public boolean setIPV6DNS(String address) throws IPMIException {
        boolean retVal = true;
        String s = address.replaceAll(":", "");
        byte[] IP = ByteUtility.hexToBytes(s);
        IPMIMessage resMessage = setDNSServerCommand(IP, true);

        if (resMessage != null) {
            if (resMessage.completionCode == 0x0) {
                retVal = true;
            } else {
                throw new IPMIException(GlobalDefine.getCompletionCodeString(resMessage.completionCode));
            }
        } else {
            throw new IPMIException("call setIPv6DNSCommand failed");
        }

        return retVal;
    }


    public boolean clearIPV6DNS() throws IPMIException {
        return clearIPV6DNS(1);
    }

    /**
     * Clears the DNS entry chosen by index, as mapped in clearDNSServerCommand, and throws on a
     * null reply or failing completion code.
     */
    public boolean clearIPV6DNS(int index) throws IPMIException {
        boolean retVal = true;

        IPMIMessage resMessage = clearDNSServerCommand(true, index);

        if (resMessage != null) {
            if (resMessage.completionCode == 0x0) {
                retVal = true;
            } else {
                throw new IPMIException(GlobalDefine.getCompletionCodeString(resMessage.completionCode));
            }
        } else {
            throw new IPMIException("call setIPv6DNSCommand failed");
        }

        return retVal;
    }

    /**
     * Reads parameter 3 and returns the reply's data array unparsed.
     */
    public byte[] getDuid() throws IPMIException {
        byte[] retVal = null;

        IPMIMessage resMessage = getIPv6NetworkCommand((byte) 3);

        if (resMessage != null) {
            if (resMessage.completionCode == 0x0) {
                retVal = resMessage.data;
            } else {
                throw new IPMIException(GlobalDefine.getCompletionCodeString(resMessage.completionCode));
            }
        } else {
            throw new IPMIException("call getIPv6NetworkCommand failed");

        }

        return retVal;
    }


}
