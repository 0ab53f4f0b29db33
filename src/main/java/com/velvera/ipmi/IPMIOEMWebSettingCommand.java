/*
 * Builds vendor-specific IPMI requests for BMC settings and sends them through the inherited
 * ipmiInterface, then interprets the replies. The settings covered are NTP/time, directory
 * services, DDNS, RADIUS, SMTP, IPv6, DNS, alerts, virtual media, IP control and KCS. The lower
 * group of *Command methods packs a byte array and returns the raw response. It starts with a type
 * byte, usually a get/set flag and a parameter selector, then any value bytes. The wrappers below
 * them check the completion code and either return data, throw, or post text to MessageCenter and
 * return null or false. The wrappers keep no state between calls, apart from the virtual-media
 * sequence, where host and path must be set before a mount. Static helpers provide NTP time-zone
 * tables, in a default and a corrected ordering, for naming the zone index in NTP replies.
 */
package com.velvera.ipmi;

import com.velvera.ipmi.stunnel.StunnelUtility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeMap;

/**
 * Holds no fields beyond constants; every request goes out through ipmiInterface from IPMICommand,
 * and nonzero completion codes are turned into exceptions by the inherited ccode2Exception.
 */
public class IPMIOEMWebSettingCommand extends IPMICommand
{    
    /**
     * Selectors for the first argument of setVMParameter: host, path, user name, password.
     * mountISOImageForTextMode sends the same values 0 to 3 as literals, so changing these
     * constants does not change that method.
     */
    public static byte VM_PARAM_HOST = 0;
    public static byte VM_PARAM_PATH = 1;
    public static byte VM_PARAM_USERNAME = 2;
    public static byte VM_PARAM_PASSWORD = 3;

    //Response length of the NTP settings on newer firmware
    public static final int LENGTH_RESPONSE_NTP_NEW = 4;

    //Response length of the NTP settings on legacy firmware
    public static final int LENGTH_RESPONSE_NTP_LEGACY = 7;

    /**
     * Values of byte 0 of an NTP settings reply as returned by getNewNTPTimeUpdateMode; only
     * TIME_UPDATE_MODE_NTP is compared against in this class, by isNewNTPTimeUpdateWithNTP.
     */
    public static final byte TIME_UPDATE_MODE_LOCAL = 0x00;
    public static final byte TIME_UPDATE_MODE_NTP = 0x01;
    public static final byte TIME_UPDATE_MODE_BLADE = 0x03;

    /**
     * Caller-facing selectors for getDNSMode and setDNSMode, which translate them into protocol
     * and mode bytes; any protocol other than DNS_IPV4 is treated as IPv6 and any mode other than
     * DNS_AUTO_MODE as manual.
     */
    public static final int DNS_IPV4 = 0;
    public static final int DNS_IPV6 = 1;
    public static final int DNS_AUTO_MODE = 0;
    public static final int DNS_MANUAL_MODE = 1;

    /**
     * The interface passed here is what every *Command method sends through; a null interface must
     * be replaced before any command is sent, as main relies on its session controller for.
     */
    public IPMIOEMWebSettingCommand(IPMIInterface ipmiInterface)
    {
        super(ipmiInterface);
    }

    private void CMD____________()
    {
    }

    //req      1B   type
    //req      1B   0:get 1:set
    //req      1B   param
    public IPMIMessage getNTPDateTimeCommand( byte param ) throws IPMIException
    {
        // Every typed get request in this group is three bytes: type, 0 for get, then the
        // parameter selector. It is sent with the same 0xC0 and 0x68 pair given to
        // setCommandAndData as the other typed requests, and the raw response goes back unchecked.
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[3];
        data[0] = (byte) 0x01;    //type
        data[1] = (byte) 0x00;    //0:get 1:set
        data[2] = param;
        ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x68, data);
        // send can yield null; the wrapper getNTPDateTime turns that into an IPMIException rather
        // than this method checking it.
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    //req      1B   type
    //req      1B   0:get 1:set
    //req      %B   param
    public IPMIMessage setNTPDateTimeCommand( byte param, byte[] value ) throws IPMIException
    {
        IPMIMessage ipmiMessage = new IPMIMessage();
        // The request is the three-byte header followed by value, so value must be non-null; an
        // empty array sends only the header, e.g. a 3-byte value makes a 6-byte request.
        byte[] data = new byte[3 + value.length];
        data[0] = (byte) 0x01;    //type
        data[1] = (byte) 0x01;    //0:get 1:set
        data[2] = param;
        // Value bytes start right after the header at offset 3; setNewNTPSettings supplies a
        // 3-byte value here under selector 0.
        System.arraycopy(value, 0, data, 3, value.length);
        ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x68, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    //req      1B   type
    //req      1B   0:get 1:set
    //req      1B   param
    public IPMIMessage getActiveDirectoryCommand( byte param ) throws IPMIException
    {

        IPMIMessage ipmiMessage = new IPMIMessage();
        //Get ADserverCommand and role group command construction of the message
        byte[] data = new byte[3];
        // Type 0x02 is shared by the server read, the role-group read and the set; server and
        // role-group reads differ only in the extra index byte.
        data[0] = (byte) 0x02;
        data[1] = (byte) 0x00;
        data[2] = (byte) param;
        ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x68, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    //req      1B   type
    //req      1B   0:get 1:set
    //req      1B   param
    //req      1B   index
    public IPMIMessage getActiveDirectoryRoleGroupCommand( byte param, byte index) throws IPMIException
    {
        //Get ADServerRoleGroup IPMI msg
        //------------------------------
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[4];
        data[0] = (byte) 0x02;
        data[1] = (byte) 0x00;
        data[2] = (byte) param;
        // The fourth byte picks which role-group entry to read; getADRoleGroup passes its index
        // through unchanged.
        data[3]= (byte) index;
        ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x68, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        //------------------------------
        return resMessage;
    }

    //req      1B   type
    //req      1B   0:get 1:set
    //req      %B   param
    public IPMIMessage setActiveDirectoryCommand( byte param, byte[] value ) throws IPMIException
    {
        //Set ADserverCommand and role group command construction of the message
        //-----------------------------------------------------------------------------
        IPMIMessage ipmiMessage = new IPMIMessage();
        // Same header-plus-value layout as the other set requests, under type 0x02 with flag 1;
        // setActiveDirectory passes param and value straight through.
        byte[] data = new byte[3 + value.length];
        data[0] = (byte) 0x02;
        data[1] = (byte) 0x01;
        data[2] = (byte) param;
        System.arraycopy( value, 0, data, 3, value.length);
        ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x68, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        //-----------------------------------------------------------------------------
        return resMessage;
    }

    //req      1B   type
    //req      1B   0:get 1:set
    //req      1B   param
    public IPMIMessage getDDNSCommand( byte param ) throws IPMIException
    {
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[3];
        // Type 0x04 is used by both DDNS requests; getDDNS and setDDNS are the only callers in
        // this class.
        data[0] = (byte) 0x04;    //type
        data[1] = (byte) 0x00;    //0:get 1:set
        data[2] = param;
        ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x68, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    //req      1B   type
    //req      1B   0:get 1:set
    //req      %B   param
    public IPMIMessage setDDNSCommand( byte param, byte[] value ) throws IPMIException
    {
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[3 + value.length];
        // Set flag 1 with the caller's value appended after the three-byte header, as in the NTP
        // set request.
        data[0] = (byte) 0x04;    //type
        data[1] = (byte) 0x01;    //0:get 1:set
        data[2] = param;
        System.arraycopy(value, 0, data, 3, value.length);
        ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x68, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    //req      1B   type
    //req      1B   0:get 1:set
    //req      1B   param
    public IPMIMessage getRADIUSCommand( byte param ) throws IPMIException
    {
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[3];
        // Type 0x05 is shared by getRADIUSCommand and setRADIUSCommand; getRadius passes its
        // selector through unchanged.
        data[0] = (byte) 0x05;    //type
        data[1] = (byte) 0x00;    //0:get 1:set
        data[2] = param;
        ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x68, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    //req      1B   type
    //req      1B   0:get 1:set
    //req      %B   param
    public IPMIMessage setRADIUSCommand( byte param, byte[] value ) throws IPMIException
    {
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[3 + value.length];
        // The RADIUS set request is the three-byte header followed by the caller's value bytes;
        // setRadius is its wrapper.
        data[0] = (byte) 0x05;    //type
        data[1] = (byte) 0x01;    //0:get 1:set
        data[2] = param;
        System.arraycopy(value, 0, data, 3, value.length);
        ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x68, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    //req      1B   type
    //req      1B   0:get 1:set
    //req      1B   param
    public IPMIMessage getSMTPCommand( byte param ) throws IPMIException
    {
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[3];
        // Type 0x06 is shared by getSMTPCommand and setSMTPCommand; getSMTP passes its selector
        // through unchanged.
        data[0] = (byte) 0x06;    //type
        data[1] = (byte) 0x00;    //0:get 1:set
        data[2] = param;
        ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x68, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    //req      1B   type
    //req      1B   0:get 1:set
    //req      %B   param
    public IPMIMessage setSMTPCommand( byte param, byte[] value ) throws IPMIException
    {
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[3 + value.length];
        // The SMTP set request is the three-byte header followed by the value bytes; setSMTP
        // throws on any nonzero completion code.
        data[0] = (byte) 0x06;    //type
        data[1] = (byte) 0x01;    //0:get 1:set
        data[2] = param;
        System.arraycopy(value, 0, data, 3, value.length);
        ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x68, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    //req      1B   type
    //req      1B   0:get 1:set
    //req      1B   param
    public IPMIMessage getLDAPCommand( byte param ) throws IPMIException
    {
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[3];
        // Type 0x08 is shared by getLDAPCommand and setLDAPCommand; getLdap reports a nonzero code
        // through MessageCenter instead of throwing.
        data[0] = (byte) 0x08;    //type
        data[1] = (byte) 0x00;    //0:get 1:set
        data[2] = param;
        ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x68, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    //req      1B   type
    //req      1B   0:get 1:set
    //req      %B   param
    public IPMIMessage setLDAPCommand( byte param, byte[] value ) throws IPMIException
    {
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[3 + value.length];
        // The LDAP set request is the three-byte header plus value; setLdap returns false on
        // failure.
        data[0] = (byte) 0x08;    //type
        data[1] = (byte) 0x01;    //0:get 1:set
        data[2] = param;
        System.arraycopy(value, 0, data, 3, value.length);
        ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x68, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    //req      1B   type
    //req      1B   0:get 1:set
    //req      1B   param
    public IPMIMessage getIPV6Command( byte param ) throws IPMIException
    {
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[3];
        // Type 0x09 with the usual get flag and selector; the raw response is returned to the
        // caller for parsing.
        data[0] = (byte) 0x09;    //type
        data[1] = (byte) 0x00;    //0:get 1:set
        data[2] = param;
        ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x68, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    //req      1B   type
    //req      1B   0:get 1:set
    //req      %B   param
    public IPMIMessage setIPV6Command( byte param, byte[] value ) throws IPMIException
    {
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[3 + value.length];
        // Same layout as the other typed sets: type 0x09, flag 1, selector, then value from offset
        // 3.
        data[0] = (byte) 0x09;    //type
        data[1] = (byte) 0x01;    //0:get 1:set
        data[2] = param;
        System.arraycopy( value, 0, data, 3,  value.length);
        ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x68, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    //req      1B   type
    //req      1B   0:get 1:set
    //req      1B   param
    public IPMIMessage getDNSServerCommand( byte param ) throws IPMIException
    {
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[3];
        // Type 0x0A carries every DNS request below. This single-argument form fixes byte 1 at 0
        // and puts the selector third; getDNS(byte) uses it.
        data[0] = (byte) 0x0A;  //type
        data[1] = (byte) 0x00;  //0:get
        data[2] = param;
        ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x68, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    /**
     * Unlike the single-argument form, byte 1 here is the caller's target opcode rather than a
     * fixed get flag; getDNS(byte, byte) passes 0 or 2 here and its protocol third.
     */
    public IPMIMessage getDNSServerCommand( byte target, byte protocol ) throws IPMIException
    {
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[3];
        data[0] = (byte) 0x0A;  //type
        data[1] = target;       //0,2:get 1,3:set
        data[2] = protocol;     //0:IPv4 DNS 1:IPv6 DNS
        ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x68, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    //req      1B   type
    //req      1B   0:get 1:set
    //req      1B   param
    //req      1B   operation
    //req      %B   value
    public IPMIMessage setDNSServerCommand( byte param, byte[] value, byte operation ) throws IPMIException
    {
        IPMIMessage ipmiMessage = new IPMIMessage();
        // This DNS set form has a four-byte header: type, 1, selector, then the operation byte.
        // The address bytes built by setDNS(byte, String, byte) follow it.
        byte[] data = new byte[4 + value.length];
        data[0] = (byte) 0x0A;  //type
        data[1] = (byte) 0x01;  //0:get 1:set
        data[2] = param;
        data[3] = operation;
        System.arraycopy( value, 0, data, 4,  value.length);
        ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x68, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    public IPMIMessage setDNSServerCommand( byte[] addr, byte target, byte protocol ) throws IPMIException
    {
        IPMIMessage ipmiMessage = new IPMIMessage();
        // The addr-first overload puts target opcode and protocol in the header and fixes the
        // operation at 0. setDNS(String, byte, byte) passes target 1 or 3 and a 4- or 16-byte
        // address, giving an 8- or 20-byte request.
        byte[] data = new byte[4 + addr.length];
        data[0] = (byte) 0x0A;  //type
        data[1] = target;       //0,2:get 1,3:set
        data[2] = protocol;     //0:IPv4 DNS 1:IPv6 DNS
        data[3] = 0;            //operation: 0-append, 1-delete
        System.arraycopy( addr, 0, data, 4,  addr.length);
        ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x68, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    public IPMIMessage clearDNSServerCommand( byte target, byte protocol ) throws IPMIException
    {
        IPMIMessage ipmiMessage = new IPMIMessage();
        // Same header as the append form but with operation 1 and no address bytes, so the request
        // is exactly four bytes; deleteDNS passes target 1 or 3.
        byte[] data = new byte[4];
        data[0] = (byte) 0x0A;  //type
        data[1] = target;       //0,2:get 1,3:set
        data[2] = protocol;     //0:IPv4 DNS 1:IPv6 DNS
        data[3] = 1;            //operation: 0-append, 1-delete
        ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x68, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    //req      1B   type -getDNSMode
    //req      1B   0x20 : IPv4 DNS mode, 0x10 : IPv6 DNS mode
    public IPMIMessage getDNSModeCommand( byte protocol )
    {
        IPMIMessage ipmiMessage = new IPMIMessage();
        // The mode query is just two bytes: type and the protocol code, which getDNSMode sets to
        // 0x20 for IPv4 and 0x10 otherwise.
        byte[] data = new byte[2];
        data[0] = (byte) 0x0A;  //type
        data[1] = protocol;     //0x20: IPv4 DNS, 0x10: IPv6
        ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x68, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    //req      1B   type -setDNSMode
    //req      1B   0x21 : IPv4 DNS mode, 0x11 : IPv6 DNS mode
    //req      1B   0x00 : Auto mode, 0x01 : Manual mode
    public IPMIMessage setDNSModeCommand( byte protocol, byte mode )
    {
        IPMIMessage ipmiMessage = new IPMIMessage();
        // The mode write adds one mode byte after the protocol code; setDNSMode supplies 0x21 or
        // 0x11 and 0x00 or 0x01.
        byte[] data = new byte[3];
        data[0] = (byte) 0x0A;  //type
        data[1] = protocol;     //DNS protocol 0x21:IPv4, 0x11:IPv6
        data[2] = mode;         //0x00:Auto, 0x01:Manual
        ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x68, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    //req      1B   type
    //req      1B   0:get 1:set
    //req      1B   alertNum
    //req      1B   param
    public IPMIMessage getAlertCommand( byte number, byte param ) throws IPMIException
    {
        IPMIMessage ipmiMessage = new IPMIMessage();
        // Alert reads place the alert number before the selector, so this get header is four bytes
        // rather than three.
        byte[] data = new byte[4];
        data[0] = (byte) 0x0B;  //type
        data[1] = 0x00;         //0:get 1:set
        data[2] = number;       //alert number
        data[3] = param;
        ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x68, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    public IPMIMessage setAlertCommand( byte number, byte type, byte[] param ) throws IPMIException
    {
        IPMIMessage ipmiMessage = new IPMIMessage();
        // The set form puts its type argument where the get form puts the selector, then appends
        // param from offset 4; setAlert passes all three arguments straight through.
        byte[] data = new byte[4+param.length];
        data[0] = (byte) 0x0B;
        data[1] = 0x01;
        data[2] = number;
        data[3] = type;
        System.arraycopy( param, 0, data, 4, param.length);
        ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x68, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    //get virtual media device status
    public IPMIMessage getVMDeviceStatusCommand() throws IPMIException
    {
        IPMIMessage ipmiMessage = new IPMIMessage();
        // The virtual-media status query is a single type byte 0x0C with no get/set flag or
        // selector.
        byte[] data = new byte[1];
        data[0] = (byte) 0x0C;
        ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x68, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    //set virtual media parameter
    public IPMIMessage setVMParameterCommand( byte param, byte[] value ) throws IPMIException
    {
        IPMIMessage ipmiMessage = new IPMIMessage();
        // Virtual-media parameters use type 0x0D followed directly by the selector and the value.
        // This two-byte header is one shorter than the typed settings above; e.g. a 5-byte host
        // string makes a 7-byte request.
        byte[] data = new byte[2 + value.length];
        data[0] = (byte) 0x0D;
        data[1] = param;
        System.arraycopy(value, 0, data, 2, value.length);
        ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x68, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    //get Ip control
    public IPMIMessage getIPCtrlCommand( byte param ) throws IPMIException
    {
        IPMIMessage ipmiMessage = new IPMIMessage();
        // IP control goes out with 0x71 instead of 0x68 as the second setCommandAndData argument
        // and has no type byte, so the get/set flag comes first; getIpCtrl always passes selector
        // 0.
        byte[] data = new byte[2];
        data[0] = (byte) 0x00;    //0:get 1:set
        data[1] = param;        //0:control mode. 1:control rule
        ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x71, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    //get Ip control rule
    public IPMIMessage getIPCtrlRuleCommand( byte param, byte index ) throws IPMIException
    {
        IPMIMessage ipmiMessage = new IPMIMessage();
        // Adds the rule index as a third byte; getIpCtrlRule sends selector 1 with it, so each
        // rule is read by its own request.
        byte[] data = new byte[3];
        data[0] = (byte) 0x00;    //0:get 1:set
        data[1] = param;          //0:control mode. 1:control rule
        data[2] = index;          //index
        ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x71, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    //set Ip control
    public IPMIMessage setIPCtrlCommand( byte param, byte[] value ) throws IPMIException
    {
        IPMIMessage ipmiMessage = new IPMIMessage();
        // Set flag 1, the caller's selector, then value from offset 2; setIpCtrl passes its
        // arguments unchanged.
        byte[] data = new byte[2 + value.length];
        data[0] = (byte) 0x01;    //0:get 1:set
        data[1] = param;
        System.arraycopy(value, 0, data, 2, value.length);
        ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x71, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    //mount iso image command
    public IPMIMessage mountISOCommand( byte type ) throws IPMIException
    {
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[2];
        // Type 0x0E followed by the device byte; mountISO and mountISOImageForTextMode pass their
        // argument through, after the VM parameters have been set.
        data[0] = (byte) 0x0E;
        data[1] = type;
        ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x68, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    //unmount iso image command
    public IPMIMessage umountISOCommand() throws IPMIException
    {
        IPMIMessage ipmiMessage = new IPMIMessage();
        // Unmount is a single type byte 0x0F with no arguments; umountISO wraps it.
        byte[] data = new byte[1];
        data[0] = (byte) 0x0F;
        ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x68, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    //umount floppy image command
    public IPMIMessage umountFloppyCommand() throws IPMIException
    {
        IPMIMessage ipmiMessage = new IPMIMessage();
        // Floppy unmount is a single type byte 0x10; umountFloppy wraps it.
        byte[] data = new byte[1];
        data[0] = (byte) 0x10;
        ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x68, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    public IPMIMessage getSMBStatusCommand() throws IPMIException
    {
        IPMIMessage ipmiMessage = new IPMIMessage();
        // A single type byte 0x17; getSMBStatus returns only the first byte of the reply.
        byte[] data = new byte[1];
        data[0] = (byte) 0x17;
        ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x68, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    // Get KCS Control Status
    public IPMIMessage getKCSStatusCommand() throws IPMIException
    {
        IPMIMessage ipmiMessage = new IPMIMessage();
        // KCS status is read with type 0x21, action byte 1 and selector 0; getKCSControl returns
        // the first reply byte.
        byte[] data = new byte[3];
        data[0] = (byte) 0x21;      // type
        data[1] = 1;                // action
        data[2] = 0;                // parameter selector
        ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x68, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    // Set KCS Control Status
    public IPMIMessage setKCSStatusCommand( byte isEnable ) throws IPMIException
    {
        IPMIMessage ipmiMessage = new IPMIMessage();
        // Same type and action as the read, but selector 1 followed by the value to write;
        // setKCSControl supplies 1 to enable and 0 to disable.
        byte[] data = new byte[4];
        data[0] = (byte) 0x21;      // type
        data[1] = (byte) 0x01;      // action
        data[2] = (byte) 0x01;      // parameter selector
        data[3] = isEnable;         // write value
        ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x68, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    private void API____________()
    {
    }

    // get virtual media device status
    public byte[] getVMDeviceStatus() throws IPMIException
    {
        // Returns reply data only on completion code 0. Any other code is thrown as built by
        // ccode2Exception, and a missing response as a generic IPMIException, so a failed call
        // never returns normally.
        IPMIMessage resMessage = getVMDeviceStatusCommand();
        if ( resMessage != null )
        {
            if ( resMessage.completionCode == 0x00 )
                return resMessage.data;

            throw ccode2Exception(resMessage);
        }
        else
        {
            throw new IPMIException("Call getVMDeviceStatusCommand failed");
        }
    }

    public void setVMParameter( byte param, String value ) throws IPMIException
    {
        // The string is converted with String.getBytes(), i.e. the platform default charset, and
        // sent with no terminator or length byte; a null value throws NullPointerException before
        // anything is sent.
        IPMIMessage resMessage = setVMParameterCommand(param, value.getBytes());
        if (resMessage != null)
        {
            if (resMessage.completionCode == 0x00)
                return;

            throw ccode2Exception(resMessage);
        }
        else
        {
            throw new IPMIException("Call setVMParameterCommand failed");
        }
    }

    public void checkVMParameter09( byte param, String value ) throws IPMIException
    {
        // Sends the same request as setVMParameter(byte, String), but success also needs exactly
        // two bytes of reply data. A zero completion code with any other data length still reaches
        // ccode2Exception, so such a reply is reported as an exception built from code 0.
        IPMIMessage resMessage = setVMParameterCommand(param, value.getBytes());
        if (resMessage != null)
        {
            if (resMessage.completionCode == 0x00 && resMessage.data.length == 2)
                return;

            throw ccode2Exception(resMessage);
        }
        else
        {
            throw new IPMIException("Call setVMParameterCommand failed");
        }
    }

    public void setVMParameter( byte param, byte value, byte value2 ) throws IPMIException
    {
        // Packs the two bytes in argument order, value then value2, as the parameter value.
        byte[] data = new byte[2];
        data[0] = value;
        data[1] = value2;
        IPMIMessage resMessage = setVMParameterCommand(param, data);
        if (resMessage != null)
        {
            if (resMessage.completionCode == 0x00)
                return;

            throw ccode2Exception(resMessage);
        }
        else
        {
            throw new IPMIException("Call setVMParameterCommand failed");
        }
    }

    // mount ISO Image
    public boolean mountISOImageForTextMode( byte deviceID, String host, String path, String username, String password ) throws IPMIException
    {
        // Parameters go out one request at a time: host, path, user name, password, then the
        // mount. The first failure stops the sequence and replaces the original exception with a
        // step-specific message, dropping its completion-code detail.
        try
        {
            // Selectors 0 and 1 equal VM_PARAM_HOST and VM_PARAM_PATH. A null host or path throws
            // NullPointerException from getBytes, which these catch blocks, catching only
            // IPMIException, let through.
            setVMParameter((byte) 0, host);
        }
        catch( IPMIException e )
        {
            throw new IPMIException("Set host IP failed");
        }
        try
        {
            setVMParameter((byte) 1, path);
        }
        catch( IPMIException e )
        {
            throw new IPMIException("Set path failed");
        }

        // User name and password are optional: null or empty strings skip their requests entirely
        // rather than sending an empty value.
        if ( username != null && username.length() > 0 )
        {
            try
            {
                setVMParameter((byte) 2, username);
            }
            catch( IPMIException e )
            {
                throw new IPMIException("Set username failed");
            }
        }
        if ( password != null && password.length() > 0 )
        {
            try
            {
                setVMParameter((byte) 3, password);
            }
            catch( IPMIException e )
            {
                throw new IPMIException("Set password failed");
            }
        }
        try
        {
            // The mount is sent only after every parameter request succeeded; true is returned
            // only on this path, since every failure throws.
            mountISO(deviceID);
        }
        catch( IPMIException e )
        {
            throw new IPMIException("mount ISO failed");
        }
        return true;
    }

    // Mount ISO Image
    public void mountISO( byte param ) throws IPMIException
    {
        // Same completion-code handling as the other throwing wrappers: code 0 returns, any other
        // code throws, and a null response throws a fixed message.
        IPMIMessage resMessage = mountISOCommand(param);
        if (resMessage != null)
        {
            if (resMessage.completionCode == 0x00)
                return;

            throw ccode2Exception(resMessage);
        }
        else
        {
            throw new IPMIException("Call mountISOCommand failed");
        }
    }

    // Umount ISO Image
    public void umountISO() throws IPMIException
    {
        // Throws on a nonzero completion code or a null response, so returning normally means the
        // unmount request was accepted.
        IPMIMessage resMessage = umountISOCommand();
        if (resMessage != null)
        {
            if (resMessage.completionCode == 0x00)
                return;

            throw ccode2Exception(resMessage);
        }
        else
        {
            throw new IPMIException("Call umountISOCommand failed");
        }
    }

    // Umount Floppy Image
    public void umountFloppy() throws IPMIException
    {
        // Same pattern as umountISO, for the floppy unmount request.
        IPMIMessage resMessage = umountFloppyCommand();
        if (resMessage != null)
        {
            if (resMessage.completionCode == 0x00)
                return;

            throw ccode2Exception(resMessage);
        }
        else
        {
            throw new IPMIException("Call umountFloppyCommand failed");
        }
    }

    public byte[] getADServer( byte param ) throws IPMIException
    {
        // Unlike the VM and NTP wrappers, a nonzero completion code does not throw. Its text from
        // GlobalDefine.getCompletionCodeString is posted to MessageCenter and null is returned, so
        // callers must check for null; only a missing response throws.
        IPMIMessage resMessage = getActiveDirectoryCommand(param);
        if ( resMessage != null )
        {
            if ( resMessage.completionCode == 0x00 )
                return resMessage.data;
            else
            {
                MessageCenter.getInstance().put(this, GlobalDefine.getCompletionCodeString(resMessage.completionCode));
                return null;
            }
        }
        else
            throw new IPMIException("Call getADServer failed");
    }

    public byte[] getADRoleGroup(byte param, byte index) throws IPMIException
    {
        // Same null-on-error contract as getADServer, with the index passed through to pick the
        // role-group entry.
        IPMIMessage resMessage = getActiveDirectoryRoleGroupCommand(param, index);
        if ( resMessage != null )
        {
            if ( resMessage.completionCode == 0x00 )
                return resMessage.data;
            else
            {
                MessageCenter.getInstance().put(this, GlobalDefine.getCompletionCodeString(resMessage.completionCode));
                return null;
            }
        }
        else
            throw new IPMIException("Call getADServerRoleGroup failed");
    }

    public boolean setActiveDirectory( byte param, byte[] value ) throws IPMIException
    {
        // Neither failure throws: a nonzero code posts its text, and a null response posts a fixed
        // message, both returning false. The get wrappers instead throw on a null response.
        IPMIMessage resMessage = setActiveDirectoryCommand(param, value);
        if ( resMessage != null )
        {
            if ( resMessage.completionCode == 0x00 )
                return true;
            else
            {
                MessageCenter.getInstance().put(this, GlobalDefine.getCompletionCodeString(resMessage.completionCode));
                return false;
            }
        }
        else
        {
            MessageCenter.getInstance().put(this, "Can't execute Set Active Directory");
            return false;
        }
    }

    public byte[] getLdap( byte param ) throws IPMIException
    {
        // Same contract as getADServer: data on code 0, null plus a posted message on a nonzero
        // code, an exception only when there is no response.
        IPMIMessage resMessage = getLDAPCommand(param);
        if ( resMessage != null )
        {
            if ( resMessage.completionCode == 0x00 )
                return resMessage.data;
            else
            {
                MessageCenter.getInstance().put(this, GlobalDefine.getCompletionCodeString(resMessage.completionCode));
                return null;
            }
        }
        else
            throw new IPMIException("Call getLdap failed");
    }

    public boolean setLdap( byte param, byte[] value ) throws IPMIException
    {
        // Same contract as setActiveDirectory: true on code 0, false with a posted message for
        // either failure kind.
        IPMIMessage resMessage = setLDAPCommand(param, value);
        if ( resMessage != null )
        {
            if ( resMessage.completionCode == 0x00 )
                return true;
            else
            {
                MessageCenter.getInstance().put(this, GlobalDefine.getCompletionCodeString(resMessage.completionCode));
                return false;
            }
        }
        else
        {
            MessageCenter.getInstance().put(this, "Can't execute Set LDAP");
            return false;
        }
    }

    public byte[] getRadius( byte param ) throws IPMIException
    {
        // Same null-on-error contract as getLdap, for the RADIUS reply.
        IPMIMessage resMessage = getRADIUSCommand(param);
        if ( resMessage != null )
        {
            if ( resMessage.completionCode == 0x00 )
                return resMessage.data;
            else
            {
                MessageCenter.getInstance().put(this, GlobalDefine.getCompletionCodeString(resMessage.completionCode));
                return null;
            }
        }
        else
            throw new IPMIException("Call getRadius failed");
    }

    public boolean setRadius( byte param, byte[] value ) throws IPMIException
    {
        // Same false-on-error contract as setLdap; a missing response is posted as a fixed message
        // rather than thrown.
        IPMIMessage resMessage = setRADIUSCommand(param, value);
        if ( resMessage != null )
        {
            if ( resMessage.completionCode == 0x00 )
                return true;
            else
            {
                MessageCenter.getInstance().put(this, GlobalDefine.getCompletionCodeString(resMessage.completionCode));
                return false;
            }
        }
        else
        {
            MessageCenter.getInstance().put(this, "Can't execute Set Radius");
            return false;
        }
    }

    public byte[] getIpCtrl() throws IPMIException
    {
        // Always requests selector 0 (control mode per the builder's comment); rules are read
        // separately, one index at a time, through getIpCtrlRule.
        IPMIMessage resMessage = getIPCtrlCommand((byte) 0x00);
        if ( resMessage != null )
        {
            if ( resMessage.completionCode == 0x00 )
                return resMessage.data;
            else
            {
                MessageCenter.getInstance().put(this, GlobalDefine.getCompletionCodeString(resMessage.completionCode));
                return null;
            }
        }
        else
            throw new IPMIException("Call getIpCtrl failed");
    }

    public byte[] getIpCtrlRule( byte index ) throws IPMIException
    {
        // Fixes the selector at 1 and passes the index, returning null with a posted message on a
        // nonzero code.
        IPMIMessage resMessage = getIPCtrlRuleCommand((byte) 0x01, index);
        if ( resMessage != null )
        {
            if ( resMessage.completionCode == 0x00 )
                return resMessage.data;
            else
            {
                MessageCenter.getInstance().put(this, GlobalDefine.getCompletionCodeString(resMessage.completionCode));
                return null;
            }
        }
        else
            throw new IPMIException("Call getIpCtrlRule failed");
    }

    public boolean setIpCtrl( byte param, byte[] value ) throws IPMIException
    {
        // Returns false with a posted message for a nonzero code or a missing response; true only
        // on code 0.
        IPMIMessage resMessage = setIPCtrlCommand(param, value);
        if ( resMessage != null )
        {
            if ( resMessage.completionCode == 0x00 )
                return true;
            else
            {
                MessageCenter.getInstance().put(this, GlobalDefine.getCompletionCodeString(resMessage.completionCode));
                return false;
            }
        }
        else
        {
            MessageCenter.getInstance().put(this, "Can't execute Set IP control rule");
            return false;
        }
    }

    public byte[] getNTPDateTime( byte param ) throws IPMIException
    {
        // Throws on any failure; the returned array can be classified with isNTPLegacyResponse,
        // which accepts only 4 or 7 bytes.
        IPMIMessage resMessage = getNTPDateTimeCommand(param);
        if ( resMessage != null )
        {
            if ( resMessage.completionCode == 0x00 )
                return resMessage.data;

            throw ccode2Exception(resMessage);
        }
        else
        {
            throw new IPMIException("Call getNTPDateTimeCommand failed");
        }
    }

    public void setNTPDateTime( byte param, byte[] value ) throws IPMIException
    {
        // Throws on any failure; setNewNTPSettings relies on this to report a rejected time
        // setting.
        IPMIMessage resMessage = setNTPDateTimeCommand(param, value);
        if ( resMessage != null )
        {
            if ( resMessage.completionCode == 0x00 )
                return;
            
            throw ccode2Exception(resMessage);
        }
        else
        {
            throw new IPMIException("Call setNTPDateTimeCommand failed");
        }
    }

    public byte[] getDDNS( byte param ) throws IPMIException
    {
        // Same throwing contract as getNTPDateTime, for the DDNS reply.
        IPMIMessage resMessage = getDDNSCommand(param);
        if ( resMessage != null )
        {
            if ( resMessage.completionCode == 0x00 )
                return resMessage.data;

            throw ccode2Exception(resMessage);
        }
        else
        {
            throw new IPMIException("Call getDDNSCommand failed");
        }
    }

    public void setDDNS( byte param, byte[] value ) throws IPMIException
    {
        // Throws on a nonzero completion code or a null response; returning normally means code 0.
        IPMIMessage resMessage = setDDNSCommand(param, value);
        if ( resMessage != null )
        {
            if ( resMessage.completionCode == 0x00 )
                return;

            throw ccode2Exception(resMessage);
        }
        else
        {
            throw new IPMIException("Call setDDNSCommand failed");
        }
    }

    public byte[] getAlert( byte number, byte param ) throws IPMIException
    {
        // Throws on any failure, so a returned array always comes from a reply with completion
        // code 0.
        IPMIMessage resMessage = getAlertCommand(number, param);
        if (resMessage != null)
        {
            if (resMessage.completionCode == 0x00)
                return resMessage.data;

            throw ccode2Exception(resMessage);
        }
        else
        {
            throw new IPMIException("Call getAlertCommand failed");
        }
    }

    public byte[] setAlert( byte number, byte type, byte[] param ) throws IPMIException
    {
        // Although a set, it returns the reply data on success, so callers can read whatever the
        // reply carries.
        IPMIMessage resMessage = setAlertCommand(number, type, param);
        if (resMessage != null)
        {
            if (resMessage.completionCode == 0x00)
                return resMessage.data;

            throw ccode2Exception(resMessage);
        }
        else
        {
            throw new IPMIException("Call getAlertCommand failed");
        }
    }

    public byte[] getSMTP( byte param ) throws IPMIException
    {
        // Same throwing contract as getDDNS, for the SMTP reply.
        IPMIMessage resMessage = getSMTPCommand(param);
        if ( resMessage != null )
        {
            if ( resMessage.completionCode == 0x00 )
                return resMessage.data;

            throw ccode2Exception(resMessage);
        }
        else
        {
            throw new IPMIException("Call getSMTPCommand failed");
        }
    }

    public void setSMTP( byte param, byte[] value ) throws IPMIException
    {
        // Throws on a nonzero completion code or a null response.
        IPMIMessage resMessage = setSMTPCommand(param, value);
        if ( resMessage != null )
        {
            if ( resMessage.completionCode == 0x00 )
                return;

            throw ccode2Exception(resMessage);
        }
        else
        {
            throw new IPMIException("Call setSMTPCommand failed");
        }
    }

    public byte getSMBStatus() throws IPMIException
    {
        // Returns only the first data byte; a successful reply with no data would throw
        // ArrayIndexOutOfBoundsException here.
        IPMIMessage resMessage = getSMBStatusCommand();
        if ( resMessage != null )
        {
            if ( resMessage.completionCode == 0x00 )
                return resMessage.data[0];

            throw ccode2Exception(resMessage);
        }
        else
        {
            throw new IPMIException("Call getSMBStatusCommand failed");
        }
    }

    // get dns server ip
    public String getDNS( byte param ) throws IPMIException
    {
        // The reply data becomes a String with the platform default charset; no parsing of address
        // bytes is done.
        IPMIMessage resMessage = getDNSServerCommand(param);
        if ( resMessage != null )
        {
            if ( resMessage.completionCode == 0x00 )
                return new String(resMessage.data);

            throw ccode2Exception(resMessage);
        }
        else
            throw new IPMIException("Call getDNSCommand failed");
    }

    public String getDNS( byte protocol, byte targetIndex ) throws IPMIException
    {
        // targetIndex 1 selects opcode 0 and every other value opcode 2; e.g. targetIndex 2 with
        // protocol 1 sends {0x0A, 0x02, 0x01}.
        byte targetOpCode = (byte) ((targetIndex == 1) ? 0 : 0x02);
        IPMIMessage resMessage = getDNSServerCommand(targetOpCode, protocol);
        // A null response returns null without posting anything, while a nonzero code posts the
        // exception's message instead of throwing, so both failures look the same to the caller.
        if ( resMessage != null ) {
            if (resMessage.completionCode == 0x00) {
                return new String(resMessage.data);
            } else {
                MessageCenter.getInstance().put(this, ccode2Exception(resMessage).getMessage());
            }
        }
        return null;
    }

    // set dns server ip
    public boolean setDNS( byte param, String ip, byte operation ) throws IPMIException
    {
        // param picks the encoding: 1 sends the address text character by character, any other
        // value packs a dotted IPv4 string into four bytes.
        byte[] data = null;
        int length = 4;
        if ( param == 1 )
        {
            // Each char is cut to its low 8 bits, so only single-byte characters survive intact;
            // e.g. "::1" becomes the three bytes 0x3A, 0x3A, 0x31.
            length = ip.length();
            data = new byte[length];
            for ( int i = 0; i < length; i++ )
            {
                char c = ip.charAt(i);
                data[i] = (byte) (c & 0xFF);
            }
        }
        else
        {
            data = new byte[length];
            // Exactly four tokens are consumed. Fewer posts "IP format error!" and returns false
            // before anything is sent, extra tokens are ignored, and a non-numeric token throws
            // NumberFormatException.
            StringTokenizer st = new StringTokenizer(ip, ".");
            for ( int i = 0; i < length; i++ )
            {
                if ( st.hasMoreTokens() == false )
                {
                    MessageCenter.getInstance().put(this, "IP format error!");
                    return false;
                }
                String s = st.nextToken();
                // The int is narrowed to a byte without a range check, so 200 becomes -56 and 256
                // becomes 0.
                data[i] = (byte) Integer.parseInt(s);
            }
        }

        // After a successful parse the request is sent and a nonzero completion code throws,
        // unlike the format error above, which returns false.
        IPMIMessage resMessage = setDNSServerCommand(param, data, operation);
        if ( resMessage != null )
        {
            if ( resMessage.completionCode == 0x00 )
                return true;

            throw ccode2Exception(resMessage);
        }
        else
        {
            throw new IPMIException("Call setDNSCommand failed");
        }
    }

    public boolean setDNS( String ip, byte protocol, byte targetIndex ) throws IPMIException
    {
        boolean result = false;
        // targetIndex 1 maps to opcode 1 and every other value to 3, the set counterparts of the 0
        // and 2 chosen by getDNS(byte, byte).
        byte targetOpCode = (byte) ((targetIndex == 1) ? 1 : 3);
        // getIPAddressBytes returns null for a null string, a protocol other than 0 or 1, or an
        // address it rejects, and those cases post "Invalid IP address" below.
        byte[] data = getIPAddressBytes(ip, protocol);

        if ( data == null ) {
            MessageCenter.getInstance().put(this, "Invalid IP address");
        } else {
            // A null response leaves result false with no message; only a nonzero completion code
            // posts text.
            IPMIMessage resMessage = setDNSServerCommand(data, targetOpCode, protocol);
            if (resMessage != null) {
                if (resMessage.completionCode == 0x00) {
                    result = true;
                } else {
                    MessageCenter.getInstance().put(this, ccode2Exception(resMessage).getMessage());
                }
            }
        }
        return result;
    }

    public boolean deleteDNS( byte protocol, byte targetIndex ) throws IPMIException
    {
        boolean result = false;
        // Uses the same 1-to-1, otherwise-3 mapping as setDNS(String, byte, byte); the clear
        // request carries operation 1 and no address.
        byte targetOpCode = (byte) ((targetIndex == 1) ? 1 : 3);

        IPMIMessage resMessage = clearDNSServerCommand(targetOpCode, protocol);
        if ( resMessage != null )
        {
            if ( resMessage.completionCode == 0x00 )
            {
                result = true;
            }
            else
            {
                MessageCenter.getInstance().put(this, ccode2Exception(resMessage).getMessage());
            }
        }
        return result;
    }

    public int getDNSMode( int protocolEnum ) throws IPMIException
    {
        // DNS_IPV4 selects 0x20 and any other value 0x10, so an unexpected enum value queries the
        // IPv6 mode.
        byte protocol = (byte)((protocolEnum == DNS_IPV4) ? 0x20 : 0x10);

        IPMIMessage resMessage = getDNSModeCommand(protocol);
        if ( resMessage != null )
        {
            // Returns the first data byte widened to int. Completion code 0xCC returns -1 instead
            // of throwing, while other nonzero codes throw; an empty data array on success throws
            // ArrayIndexOutOfBoundsException.
            if ( resMessage.completionCode == 0x00 && resMessage.data != null )
                return resMessage.data[0];
            else if ( resMessage.completionCode == (byte)0xCC )
                return -1;

            throw ccode2Exception(resMessage);
        }
        else
            throw new IPMIException("Call getDNSMode failed");
    }

    public int setDNSMode( int protocolEnum, int modeEnum ) throws IPMIException
    {
        // e.g. DNS_IPV6 with DNS_MANUAL_MODE sends {0x0A, 0x11, 0x01}; returns 0 on success, -1
        // for completion code 0xCC, and throws otherwise.
        byte protocol = (byte)((protocolEnum == DNS_IPV4) ? 0x21 : 0x11);
        byte mode = (byte)((modeEnum == DNS_AUTO_MODE) ? 0x00 : 0x01);
        IPMIMessage resMessage = setDNSModeCommand(protocol, mode);
        if ( resMessage != null )
        {
            if ( resMessage.completionCode == 0x00 )
                return 0;
            else if ( resMessage.completionCode == (byte)0xCC )
                return -1;

            throw ccode2Exception(resMessage);
        }
        else
            throw new IPMIException("Call setDNSMode failed");
    }

    public void setKCSControl( boolean isEnable ) throws IPMIException
    {
        // Maps true to 1 and false to 0 as the value byte written under selector 1.
        byte enable = isEnable ? (byte) 0x01 : (byte) 0x00;
        IPMIMessage resMessage = setKCSStatusCommand(enable);
        if ( resMessage != null )
        {
            if ( resMessage.completionCode == 0x00 )
                return;

            throw ccode2Exception(resMessage);
        }
        else
        {
            throw new IPMIException("Call setKCSCommand failed");
        }
    }

    public byte getKCSControl() throws IPMIException
    {
        // Returns only the first reply byte, so an empty successful reply throws
        // ArrayIndexOutOfBoundsException.
        IPMIMessage resMessage = getKCSStatusCommand();
        if ( resMessage != null )
        {
            if ( resMessage.completionCode == 0x00 )
                return resMessage.data[0];

            throw ccode2Exception(resMessage);
        }
        else
        {
            throw new IPMIException("Call getKCSCommand failed");
        }
    }

    /**
     * Classifies a getNTPDateTime reply purely by length: 4 bytes is the newer layout (false), 7
     * the legacy one (true). Null or any other length throws, e.g. a 5-byte reply raises "NTP
     * response has invalid length: 5".
     */
    public static boolean isNTPLegacyResponse(byte[] resp) throws IPMIException {

        if ((resp != null)) {
            if ((resp.length == LENGTH_RESPONSE_NTP_NEW)) {
                return false;
            } else if ((resp.length == LENGTH_RESPONSE_NTP_LEGACY)) {
                return true;
            }
        }
        throw new IPMIException(resp == null ? "NTP response is null" : "NTP response has invalid length: " + resp.length);
    }

    @Deprecated
    public boolean isNewNTPDSTEnable(byte[] resp) throws IPMIException {

        // Reads byte 2 of the newer layout; only the value 1 counts as enabled, any other value
        // returns false.
        if (resp == null) {
            throw new IPMIException("NTP response is null");
        }
        if (resp.length < LENGTH_RESPONSE_NTP_NEW) {
            throw new IPMIException("NTP response has invalid length: " + resp.length);
        }

        int DSTState = resp[2];
        return DSTState == 0x01;
    }

    @Deprecated
    public boolean isNewNTPAutoDSTEnable(byte[] resp) throws IPMIException {

        // Reads byte 3 of the newer layout, the same byte setNewNTPSettings sends as the auto-DST
        // state; only 1 means enabled.
        if (resp == null) {
            throw new IPMIException("NTP response is null");
        }
        if (resp.length < LENGTH_RESPONSE_NTP_NEW) {
            throw new IPMIException("NTP response has invalid length: " + resp.length);
        }

        int autoDSTState = resp[3];
        return autoDSTState == 0x01;
    }

    @Deprecated
    public boolean isNewNTPTimeUpdateWithNTP(byte[] resp) throws IPMIException {

        // True only when byte 0 equals TIME_UPDATE_MODE_NTP (0x01); validation and its exceptions
        // come from getNewNTPTimeUpdateMode.
        return getNewNTPTimeUpdateMode(resp) == TIME_UPDATE_MODE_NTP;
    }

    @Deprecated
    public int getNewNTPTimeUpdateMode(byte[] resp) throws IPMIException {

        // Checks only a minimum length of 4, so longer replies are accepted and read with the
        // newer layout; byte 0 is sign-extended when returned as int.
        if (resp == null) {
            throw new IPMIException("NTP response is null");
        }
        if (resp.length < LENGTH_RESPONSE_NTP_NEW) {
            throw new IPMIException("NTP response has invalid length: " + resp.length);
        }
        return resp[0];
    }

    @Deprecated
    public String getNewNTPTimeZone(byte[] resp) throws IPMIException {

        // The same null and minimum-length checks as the other new-layout readers, before the zone
        // index is taken from byte 1.
        if (resp == null) {
            throw new IPMIException("NTP response is null");
        }
        if (resp.length < LENGTH_RESPONSE_NTP_NEW) {
            throw new IPMIException("NTP response has invalid length: " + resp.length);
        }

        byte timeZontIndex = resp[1];
        // Byte.toUnsignedInt keeps indices above 127 positive, e.g. 0x8B gives 139 (Kiritimati
        // Island) instead of -117, which has no entry.
        return getNewNTPTimeZone(Byte.toUnsignedInt(timeZontIndex));
    }

    @Deprecated
    public String getNewNTPTimeZone(int index) {

        // Looks up the default, non-corrected table, so an index is named by that ordering; an
        // unknown index such as 0 or 140 returns "Undefined index: 0" style text.
        List<String> item = getNTPTimeZoneNameMap().get(index);
        if (item != null) {
            // Joins offset and name with a space and leaves out the auto-DST flag; e.g. index 47
            // yields "(UTC+00:00) Dublin, Edinburgh, Lisbon, London".
            return item.get(0) + " " + (item.size() > 1 ? item.get(1) : "");
        } else {
            return "Undefined index: " + index;
        }
    }

    public static String getNTPTimeZoneNameList(String formatTemplate) {
        // Uses the default ordering; pass true to the two-argument form for the corrected one.
        return getNTPTimeZoneNameList(formatTemplate, false);
    }

    public static String getNTPTimeZoneNameList(String formatTemplate, boolean correctedVersion) {
        StringBuilder builder = new StringBuilder();
        // The HashMap has no order, so copying into a TreeMap makes iteration follow ascending
        // keys 1 to 139.
        TreeMap<Integer, List<String>> sortedHashMap = new TreeMap<>();
        sortedHashMap.putAll(getNTPTimeZoneNameMap(correctedVersion));
        // The counter grows once per entry. Since keys run 1 to 139 without gaps it equals the
        // key, so the printed number is the index getNewNTPTimeZone accepts.
        int index = 1;
        //Use list values in order of their corresponding keys. Usually a List<String> with three elements:
        //1. time difference between timezone and UTC, for example (UTC+03:00) for Moscow;
        //2. name of the timezone, for example Moscow, St. Petersburg
        //3. Option "autoDST": info about auto daylight saving option, for example "true" if supported and "false" if unsupported.
        for (Map.Entry<Integer, List<String>> entry : sortedHashMap.entrySet()) {
            String offset = entry.getValue().get(0);
            String country = entry.getValue().size() > 1 ? entry.getValue().get(1) : null;
            String support = entry.getValue().size() > 2 ? entry.getValue().get(2) : null;
            // "true" in any case becomes "Supported"; any other flag text becomes an empty string.
            String autoDST = support.equalsIgnoreCase("true") ? "Supported" : "";

            if (formatTemplate != null) {
                // The template receives four arguments in order: index as int, offset, name, then
                // the auto-DST text; e.g. "%d %s %s %s%n" gives one line per zone.
                builder.append(String.format(formatTemplate, index, offset, country, autoDST));
            } else {
                // With no template each line is the four values separated by spaces and ended by
                // the platform line separator.
                builder.append(index + " " + offset + " " + country + " " + autoDST + System.lineSeparator());
            }
            index++;
        }
        return builder.toString();
    }

    public static ArrayList<String> getNTPTimeZoneNameArrayList() {
        // Uses the default ordering, matching getNewNTPTimeZone(int).
        return getNTPTimeZoneNameArrayList(false);
    }

    public static ArrayList<String> getNTPTimeZoneNameArrayList(boolean correctedVersion) {
        ArrayList<String> list = new ArrayList<>();
        Map<Integer, List<String>> map = getNTPTimeZoneNameMap(correctedVersion);
        // Walks keys 1 to map.size() directly, relying on the keys being contiguous from 1. List
        // position i holds key i+1, e.g. position 0 is "(UTC-12:00) International Date Line West".
        for (int idx = 1; idx <= map.size(); idx++) {
            String offset = map.get(idx).get(0);
            String value = map.get(idx).get(1);

            list.add(offset + " " + value);
        }
        return list;
    }

    public static ArrayList<Boolean> getNTPTimeZoneSupportAutoList() {
        // Uses the default ordering, so positions line up with getNTPTimeZoneNameArrayList().
        return getNTPTimeZoneSupportAutoList(false);
    }

    public static ArrayList<Boolean> getNTPTimeZoneSupportAutoList(boolean correctedVersion) {
        ArrayList<Boolean> list = new ArrayList<>();
        Map<Integer, List<String>> map = getNTPTimeZoneNameMap(correctedVersion);
        for (int idx = 1; idx <= map.size(); idx++) {
            // Boolean.valueOf is true only for "true" ignoring case; for the same flag, positions
            // line up with getNTPTimeZoneNameArrayList.
            String isSupported = map.get(idx).get(2);
            list.add(Boolean.valueOf(isSupported));
        }
        return list;
    }

    public static Map<Integer, List<String>> getNTPTimeZoneNameMap() {
        // Default ordering, the table getNewNTPTimeZone(int) uses to name zone indices.
        return getNTPTimeZoneNameMap(false);
    }

    public static Map<Integer, List<String>> getNTPTimeZoneNameMap(boolean correctedVersion) {

        // A new HashMap of 139 entries keyed 1 to 139 is built on every call, so callers may
        // change the result without affecting later calls. Each value is a mutable list of offset,
        // display name and "true"/"false" for auto-DST support.
        HashMap<Integer, List<String>> table = new HashMap<>();
        table.put(1, new ArrayList<String>(Arrays.asList("(UTC-12:00)", "International Date Line West", "false")));
        table.put(2, new ArrayList<String>(Arrays.asList("(UTC-11:00)", "Coordinated Universal Time-11", "false")));
        table.put(3, new ArrayList<String>(Arrays.asList("(UTC-10:00)", "Aleutian Islands", "true")));
        table.put(4, new ArrayList<String>(Arrays.asList("(UTC-10:00)", "Hawaii", "false")));
        table.put(5, new ArrayList<String>(Arrays.asList("(UTC-09:30)", "Marquesas Islands", "false")));
        table.put(6, new ArrayList<String>(Arrays.asList("(UTC-09:00)", "Alaska", "true")));
        table.put(7, new ArrayList<String>(Arrays.asList("(UTC-09:00)", "Coordinated Universal Time-09", "false")));
        table.put(8, new ArrayList<String>(Arrays.asList("(UTC-08:00)", "Baja California", "true")));
        table.put(9, new ArrayList<String>(Arrays.asList("(UTC-08:00)", "Coordinated Universal Time-08", "false")));
        table.put(10, new ArrayList<String>(Arrays.asList("(UTC-08:00)", "Pacific Time (US & Canada)", "true")));
        table.put(11, new ArrayList<String>(Arrays.asList("(UTC-07:00)", "Arizona", "false")));
        table.put(12, new ArrayList<String>(Arrays.asList("(UTC-07:00)", "Chihuahua, La Paz, Mazatlan", "false")));
        table.put(13, new ArrayList<String>(Arrays.asList("(UTC-07:00)", "Mountain Time (US & Canada)", "true")));
        table.put(14, new ArrayList<String>(Arrays.asList("(UTC-07:00)", "Yukon", "false")));
        table.put(15, new ArrayList<String>(Arrays.asList("(UTC-06:00)", "Central America", "false")));
        table.put(16, new ArrayList<String>(Arrays.asList("(UTC-06:00)", "Central Time (US & Canada)", "true")));
        table.put(17, new ArrayList<String>(Arrays.asList("(UTC-06:00)", "Easter Island", "true")));
        table.put(18, new ArrayList<String>(Arrays.asList("(UTC-06:00)", "Guadalajara, Mexico City, Monterrey", "false")));
        table.put(19, new ArrayList<String>(Arrays.asList("(UTC-06:00)", "Saskatchewan", "false")));
        table.put(20, new ArrayList<String>(Arrays.asList("(UTC-05:00)", "Bogota, Lima, Quito, Rio Branco", "false")));
        table.put(21, new ArrayList<String>(Arrays.asList("(UTC-05:00)", "Chetumal", "false")));
        table.put(22, new ArrayList<String>(Arrays.asList("(UTC-05:00)", "Eastern Time (US & Canada)", "true")));
        table.put(23, new ArrayList<String>(Arrays.asList("(UTC-05:00)", "Haiti", "true")));
        table.put(24, new ArrayList<String>(Arrays.asList("(UTC-05:00)", "Havana", "true")));
        table.put(25, new ArrayList<String>(Arrays.asList("(UTC-05:00)", "Indiana (East)", "true")));
        table.put(26, new ArrayList<String>(Arrays.asList("(UTC-05:00)", "Turks and Caicos", "true")));
        // The two orderings differ only at keys 27 to 34, 50 to 53 and 89 to 95, and both branches
        // fill the same keys, so the map holds 139 entries either way.
        if (correctedVersion) {
            //Asuncion moves to index 34 with its offset (UTC-03:00) and without auto DST support.
            table.put(27, new ArrayList<String>(Arrays.asList("(UTC-04:00)", "Atlantic Time (Canada)", "true")));
            table.put(28, new ArrayList<String>(Arrays.asList("(UTC-04:00)", "Caracas", "false")));
            table.put(29, new ArrayList<String>(Arrays.asList("(UTC-04:00)", "Cuiaba", "false")));
            table.put(30, new ArrayList<String>(Arrays.asList("(UTC-04:00)", "Georgetown, La Paz, Manaus, San Juan", "false")));
            table.put(31, new ArrayList<String>(Arrays.asList("(UTC-04:00)", "Santiago", "true")));
            table.put(32, new ArrayList<String>(Arrays.asList("(UTC-03:30)", "Newfoundland", "true")));
            table.put(33, new ArrayList<String>(Arrays.asList("(UTC-03:00)", "Araguaina", "false")));
            table.put(34, new ArrayList<String>(Arrays.asList("(UTC-03:00)", "Asuncion", "false")));
        } else {
            // In the default ordering key 27 is Asuncion at UTC-04:00 with auto-DST, so index 27
            // names Asuncion here but Atlantic Time (Canada) in the corrected table, and keys up
            // to 34 shift the same way.
            table.put(27, new ArrayList<String>(Arrays.asList("(UTC-04:00)", "Asuncion", "true")));
            table.put(28, new ArrayList<String>(Arrays.asList("(UTC-04:00)", "Atlantic Time (Canada)", "true")));
            table.put(29, new ArrayList<String>(Arrays.asList("(UTC-04:00)", "Caracas", "false")));
            table.put(30, new ArrayList<String>(Arrays.asList("(UTC-04:00)", "Cuiaba", "false")));
            table.put(31, new ArrayList<String>(Arrays.asList("(UTC-04:00)", "Georgetown, La Paz, Manaus, San Juan", "false")));
            table.put(32, new ArrayList<String>(Arrays.asList("(UTC-04:00)", "Santiago", "true")));
            table.put(33, new ArrayList<String>(Arrays.asList("(UTC-03:30)", "Newfoundland", "true")));
            table.put(34, new ArrayList<String>(Arrays.asList("(UTC-03:00)", "Araguaina", "false")));
        }
        table.put(35, new ArrayList<String>(Arrays.asList("(UTC-03:00)", "Brasilia", "false")));
        table.put(36, new ArrayList<String>(Arrays.asList("(UTC-03:00)", "Cayenne, Fortaleza", "false")));
        table.put(37, new ArrayList<String>(Arrays.asList("(UTC-03:00)", "City of Buenos Aires", "false")));
        table.put(38, new ArrayList<String>(Arrays.asList("(UTC-03:00)", "Greenland", "false")));
        table.put(39, new ArrayList<String>(Arrays.asList("(UTC-03:00)", "Montevideo", "false")));
        table.put(40, new ArrayList<String>(Arrays.asList("(UTC-03:00)", "Punta Arenas", "false")));
        table.put(41, new ArrayList<String>(Arrays.asList("(UTC-03:00)", "Saint Pierre and Miquelon", "true")));
        table.put(42, new ArrayList<String>(Arrays.asList("(UTC-03:00)", "Salvador", "false")));
        table.put(43, new ArrayList<String>(Arrays.asList("(UTC-02:00)", "Coordinated Universal Time-02", "false")));
        table.put(44, new ArrayList<String>(Arrays.asList("(UTC-01:00)", "Azores", "true")));
        table.put(45, new ArrayList<String>(Arrays.asList("(UTC-01:00)", "Cabo Verde Is.", "false")));
        table.put(46, new ArrayList<String>(Arrays.asList("(UTC+00:00)", "Coordinated Universal Time", "false")));
        table.put(47, new ArrayList<String>(Arrays.asList("(UTC+00:00)", "Dublin, Edinburgh, Lisbon, London", "true")));
        table.put(48, new ArrayList<String>(Arrays.asList("(UTC+00:00)", "Monrovia, Reykjavik", "false")));
        table.put(49, new ArrayList<String>(Arrays.asList("(UTC+00:00)", "Sao Tome", "false")));
        if (correctedVersion) {
            //Casablanca moves after the European entries.
            table.put(50, new ArrayList<String>(Arrays.asList("(UTC+01:00)", "Amsterdam, Berlin, Bern, Rome, Stockholm, Vienna", "true")));
            table.put(51, new ArrayList<String>(Arrays.asList("(UTC+01:00)", "Belgrade, Bratislava, Budapest, Ljubljana, Prague", "true")));
            table.put(52, new ArrayList<String>(Arrays.asList("(UTC+01:00)", "Brussels, Copenhagen, Madrid, Paris", "true")));
            table.put(53, new ArrayList<String>(Arrays.asList("(UTC+01:00)", "Casablanca", "true")));
        } else {
            // The default ordering puts Casablanca at 50 and the three European entries at 51 to
            // 53; the corrected one shifts those three to 50 to 52.
            table.put(50, new ArrayList<String>(Arrays.asList("(UTC+01:00)", "Casablanca", "true")));
            table.put(51, new ArrayList<String>(Arrays.asList("(UTC+01:00)", "Amsterdam, Berlin, Bern, Rome, Stockholm, Vienna", "true")));
            table.put(52, new ArrayList<String>(Arrays.asList("(UTC+01:00)", "Belgrade, Bratislava, Budapest, Ljubljana, Prague", "true")));
            table.put(53, new ArrayList<String>(Arrays.asList("(UTC+01:00)", "Brussels, Copenhagen, Madrid, Paris", "true")));
        }
        table.put(54, new ArrayList<String>(Arrays.asList("(UTC+01:00)", "Sarajevo, Skopje, Warsaw, Zagreb", "true")));
        table.put(55, new ArrayList<String>(Arrays.asList("(UTC+01:00)", "West Central Africa", "false")));
        table.put(56, new ArrayList<String>(Arrays.asList("(UTC+02:00)", "Amman", "false")));
        table.put(57, new ArrayList<String>(Arrays.asList("(UTC+02:00)", "Athens, Bucharest", "true")));
        table.put(58, new ArrayList<String>(Arrays.asList("(UTC+02:00)", "Beirut", "true")));
        table.put(59, new ArrayList<String>(Arrays.asList("(UTC+02:00)", "Cairo", "false")));
        table.put(60, new ArrayList<String>(Arrays.asList("(UTC+02:00)", "Chisinau", "true")));
        table.put(61, new ArrayList<String>(Arrays.asList("(UTC+02:00)", "Damascus", "false")));
        table.put(62, new ArrayList<String>(Arrays.asList("(UTC+02:00)", "Gaza, Hebron", "true")));
        table.put(63, new ArrayList<String>(Arrays.asList("(UTC+02:00)", "Harare, Pretoria", "false")));
        table.put(64, new ArrayList<String>(Arrays.asList("(UTC+02:00)", "Helsinki, Kyiv, Riga, Sofia, Tallinn, Vilnius", "true")));
        table.put(65, new ArrayList<String>(Arrays.asList("(UTC+02:00)", "Jerusalem", "true")));
        table.put(66, new ArrayList<String>(Arrays.asList("(UTC+02:00)", "Juba", "false")));
        table.put(67, new ArrayList<String>(Arrays.asList("(UTC+02:00)", "Kaliningrad", "false")));
        table.put(68, new ArrayList<String>(Arrays.asList("(UTC+02:00)", "Khartoum", "false")));
        table.put(69, new ArrayList<String>(Arrays.asList("(UTC+02:00)", "Tripoli", "false")));
        table.put(70, new ArrayList<String>(Arrays.asList("(UTC+02:00)", "Windhoek", "false")));
        table.put(71, new ArrayList<String>(Arrays.asList("(UTC+03:00)", "Baghdad", "false")));
        table.put(72, new ArrayList<String>(Arrays.asList("(UTC+03:00)", "Istanbul", "false")));
        table.put(73, new ArrayList<String>(Arrays.asList("(UTC+03:00)", "Kuwait, Riyadh", "false")));
        table.put(74, new ArrayList<String>(Arrays.asList("(UTC+03:00)", "Minsk", "false")));
        table.put(75, new ArrayList<String>(Arrays.asList("(UTC+03:00)", "Moscow, St. Petersburg", "false")));
        table.put(76, new ArrayList<String>(Arrays.asList("(UTC+03:00)", "Nairobi", "false")));
        table.put(77, new ArrayList<String>(Arrays.asList("(UTC+03:00)", "Volgograd", "false")));
        table.put(78, new ArrayList<String>(Arrays.asList("(UTC+03:30)", "Tehran", "false")));
        table.put(79, new ArrayList<String>(Arrays.asList("(UTC+04:00)", "Abu Dhabi, Muscat", "false")));
        table.put(80, new ArrayList<String>(Arrays.asList("(UTC+04:00)", "Astrakhan, Ulyanovsk", "false")));
        table.put(81, new ArrayList<String>(Arrays.asList("(UTC+04:00)", "Baku", "false")));
        table.put(82, new ArrayList<String>(Arrays.asList("(UTC+04:00)", "Izhevsk, Samara", "false")));
        table.put(83, new ArrayList<String>(Arrays.asList("(UTC+04:00)", "Port Louis", "false")));
        table.put(84, new ArrayList<String>(Arrays.asList("(UTC+04:00)", "Saratov", "false")));
        table.put(85, new ArrayList<String>(Arrays.asList("(UTC+04:00)", "Tbilisi", "false")));
        table.put(86, new ArrayList<String>(Arrays.asList("(UTC+04:00)", "Yerevan", "false")));
        table.put(87, new ArrayList<String>(Arrays.asList("(UTC+04:30)", "Kabul", "false")));
        table.put(88, new ArrayList<String>(Arrays.asList("(UTC+05:00)", "Ashgabat, Tashkent", "false")));
        if (correctedVersion) {
            //Astana moves before Ekaterinburg to keep the offsets in order.
            table.put(89, new ArrayList<String>(Arrays.asList("(UTC+05:00)", "Astana", "false")));
            table.put(90, new ArrayList<String>(Arrays.asList("(UTC+05:00)", "Ekaterinburg", "false")));
            table.put(91, new ArrayList<String>(Arrays.asList("(UTC+05:00)", "Islamabad, Karachi", "false")));
            table.put(92, new ArrayList<String>(Arrays.asList("(UTC+05:00)", "Qyzylorda", "false")));
            table.put(93, new ArrayList<String>(Arrays.asList("(UTC+05:30)", "Chennai, Kolkata, Mumbai, New Delhi", "false")));
            table.put(94, new ArrayList<String>(Arrays.asList("(UTC+05:30)", "Sri Jayawardenepura", "false")));
            table.put(95, new ArrayList<String>(Arrays.asList("(UTC+05:45)", "Kathmandu", "false")));
        } else {
            // The default ordering keeps Astana last at 95, after the UTC+05:45 entry, so a
            // key-ordered listing shows +05:00 after +05:45 and every key from 89 to 94 names a
            // different zone than in the corrected table.
            table.put(89, new ArrayList<String>(Arrays.asList("(UTC+05:00)", "Ekaterinburg", "false")));
            table.put(90, new ArrayList<String>(Arrays.asList("(UTC+05:00)", "Islamabad, Karachi", "false")));
            table.put(91, new ArrayList<String>(Arrays.asList("(UTC+05:00)", "Qyzylorda", "false")));
            table.put(92, new ArrayList<String>(Arrays.asList("(UTC+05:30)", "Chennai, Kolkata, Mumbai, New Delhi", "false")));
            table.put(93, new ArrayList<String>(Arrays.asList("(UTC+05:30)", "Sri Jayawardenepura", "false")));
            table.put(94, new ArrayList<String>(Arrays.asList("(UTC+05:45)", "Kathmandu", "false")));
            table.put(95, new ArrayList<String>(Arrays.asList("(UTC+05:00)", "Astana", "false")));
        }
        table.put(96, new ArrayList<String>(Arrays.asList("(UTC+06:00)", "Dhaka", "false")));
        table.put(97, new ArrayList<String>(Arrays.asList("(UTC+06:00)", "Omsk", "false")));
        table.put(98, new ArrayList<String>(Arrays.asList("(UTC+06:30)", "Yangon (Rangoon)", "false")));
        table.put(99, new ArrayList<String>(Arrays.asList("(UTC+07:00)", "Bangkok, Hanoi, Jakarta", "false")));
        table.put(100, new ArrayList<String>(Arrays.asList("(UTC+07:00)", "Barnaul, Gorno-Altaysk", "false")));
        table.put(101, new ArrayList<String>(Arrays.asList("(UTC+07:00)", "Hovd", "false")));
        table.put(102, new ArrayList<String>(Arrays.asList("(UTC+07:00)", "Krasnoyarsk", "false")));
        table.put(103, new ArrayList<String>(Arrays.asList("(UTC+07:00)", "Novosibirsk", "false")));
        table.put(104, new ArrayList<String>(Arrays.asList("(UTC+07:00)", "Tomsk", "false")));
        table.put(105, new ArrayList<String>(Arrays.asList("(UTC+08:00)", "Beijing, Chongqing, Hong Kong, Urumqi", "false")));
        table.put(106, new ArrayList<String>(Arrays.asList("(UTC+08:00)", "Irkutsk", "false")));
        table.put(107, new ArrayList<String>(Arrays.asList("(UTC+08:00)", "Kuala Lumpur, Singapore", "false")));
        table.put(108, new ArrayList<String>(Arrays.asList("(UTC+08:00)", "Perth", "false")));
        table.put(109, new ArrayList<String>(Arrays.asList("(UTC+08:00)", "Taipei", "false")));
        table.put(110, new ArrayList<String>(Arrays.asList("(UTC+08:00)", "Ulaanbaatar", "false")));
        table.put(111, new ArrayList<String>(Arrays.asList("(UTC+08:45)", "Eucla", "false")));
        table.put(112, new ArrayList<String>(Arrays.asList("(UTC+09:00)", "Chita", "false")));
        table.put(113, new ArrayList<String>(Arrays.asList("(UTC+09:00)", "Osaka, Sapporo, Tokyo", "false")));
        table.put(114, new ArrayList<String>(Arrays.asList("(UTC+09:00)", "Pyongyang", "false")));
        table.put(115, new ArrayList<String>(Arrays.asList("(UTC+09:00)", "Seoul", "false")));
        table.put(116, new ArrayList<String>(Arrays.asList("(UTC+09:00)", "Yakutsk", "false")));
        table.put(117, new ArrayList<String>(Arrays.asList("(UTC+09:30)", "Adelaide", "true")));
        table.put(118, new ArrayList<String>(Arrays.asList("(UTC+09:30)", "Darwin", "false")));
        table.put(119, new ArrayList<String>(Arrays.asList("(UTC+10:00)", "Brisbane", "false")));
        table.put(120, new ArrayList<String>(Arrays.asList("(UTC+10:00)", "Canberra, Melbourne, Sydney", "true")));
        table.put(121, new ArrayList<String>(Arrays.asList("(UTC+10:00)", "Guam, Port Moresby", "false")));
        table.put(122, new ArrayList<String>(Arrays.asList("(UTC+10:00)", "Hobart", "true")));
        table.put(123, new ArrayList<String>(Arrays.asList("(UTC+10:00)", "Vladivostok", "false")));
        table.put(124, new ArrayList<String>(Arrays.asList("(UTC+10:30)", "Lord Howe Island", "true")));
        table.put(125, new ArrayList<String>(Arrays.asList("(UTC+11:00)", "Bougainville Island", "false")));
        table.put(126, new ArrayList<String>(Arrays.asList("(UTC+11:00)", "Chokurdakh", "false")));
        table.put(127, new ArrayList<String>(Arrays.asList("(UTC+11:00)", "Magadan", "false")));
        table.put(128, new ArrayList<String>(Arrays.asList("(UTC+11:00)", "Norfolk Island", "true")));
        table.put(129, new ArrayList<String>(Arrays.asList("(UTC+11:00)", "Sakhalin", "false")));
        table.put(130, new ArrayList<String>(Arrays.asList("(UTC+11:00)", "Solomon Is., New Caledonia", "false")));
        table.put(131, new ArrayList<String>(Arrays.asList("(UTC+12:00)", "Anadyr, Petropavlovsk-Kamchatsky", "false")));
        table.put(132, new ArrayList<String>(Arrays.asList("(UTC+12:00)", "Auckland, Wellington", "true")));
        table.put(133, new ArrayList<String>(Arrays.asList("(UTC+12:00)", "Coordinated Universal Time+12", "false")));
        table.put(134, new ArrayList<String>(Arrays.asList("(UTC+12:00)", "Fiji", "false")));
        table.put(135, new ArrayList<String>(Arrays.asList("(UTC+12:45)", "Chatham Islands", "true")));
        table.put(136, new ArrayList<String>(Arrays.asList("(UTC+13:00)", "Coordinated Universal Time+13", "false")));
        table.put(137, new ArrayList<String>(Arrays.asList("(UTC+13:00)", "Nuku'alofa", "false")));
        table.put(138, new ArrayList<String>(Arrays.asList("(UTC+13:00)", "Samoa", "false")));
        table.put(139, new ArrayList<String>(Arrays.asList("(UTC+14:00)", "Kiritimati Island", "false")));
        return table;
    }

    public static ArrayList<String> getNTPTimeZoneList() {

        // Returns 39 offset strings, a sign then four digits of hours and minutes, in ascending
        // order. The list does not follow the named-zone map: it includes -0430 and +1130, which
        // the map lacks, and omits +0845 and +1245, which the map has.
        ArrayList<String> timezoneItems = new ArrayList<String>();
        timezoneItems.add("-1200");
        timezoneItems.add("-1100");
        timezoneItems.add("-1000");
        timezoneItems.add("-0930");
        timezoneItems.add("-0900");
        timezoneItems.add("-0800");
        timezoneItems.add("-0700");
        timezoneItems.add("-0600");
        timezoneItems.add("-0500");
        timezoneItems.add("-0430");
        timezoneItems.add("-0400");
        timezoneItems.add("-0330");
        timezoneItems.add("-0300");
        timezoneItems.add("-0230");
        timezoneItems.add("-0200");
        timezoneItems.add("-0100");
        timezoneItems.add("+0000");
        timezoneItems.add("+0100");
        timezoneItems.add("+0200");
        timezoneItems.add("+0300");
        timezoneItems.add("+0330");
        timezoneItems.add("+0400");
        timezoneItems.add("+0430");
        timezoneItems.add("+0500");
        timezoneItems.add("+0530");
        timezoneItems.add("+0545");
        timezoneItems.add("+0600");
        timezoneItems.add("+0630");
        timezoneItems.add("+0700");
        timezoneItems.add("+0800");
        timezoneItems.add("+0900");
        timezoneItems.add("+0930");
        timezoneItems.add("+1000");
        timezoneItems.add("+1030");
        timezoneItems.add("+1100");
        timezoneItems.add("+1130");
        timezoneItems.add("+1200");
        timezoneItems.add("+1300");
        timezoneItems.add("+1400");
        return timezoneItems;
    }

    public void setNewNTPSettings(byte[] config) throws IPMIException {
        // Keeps the auto-DST byte from config; only the two-argument form can force it to 0.
        setNewNTPSettings(config, false);
    }

    public void setNewNTPSettings(byte[] config, boolean isForceDisableAutoDST) throws IPMIException {

        // config follows the newer NTP reply layout, so at least four bytes are required even
        // though byte 2 (DST state) is never sent. A shorter or null array throws before any
        // request.
        if (config == null || config.length < 4) {
            throw new IPMIException("Unable to set NTP time update mode.");
        }
        // Builds the three-byte value mode, zone index, auto-DST and writes it under selector 0.
        // E.g. config {0x01, 0x2F, 0x00, 0x01} sends {0x01, 0x2F, 0x01}, giving the request {0x01,
        // 0x01, 0x00, 0x01, 0x2F, 0x01}, or {0x01, 0x2F, 0x00} when isForceDisableAutoDST is true.
        byte[] req = new byte[3];
        req[0] = config[0];
        req[1] = config[1];
        req[2] = isForceDisableAutoDST ? (byte) 0x00 : config[3]; //auto DST state
        setNTPDateTime((byte) 0x00, req);

    }

    // Converts an IPv4 (protocol 0) or IPv6 (protocol 1) address to its raw bytes, null if it can't be parsed
    private byte[] getIPAddressBytes( String ip, byte protocol )
    {
        int ipv4TokenCount = 4;
        int ipv6TokenCount = 8;
        byte[] data = null;
        if ( ip != null )
        {
            if ( protocol == 0 )
            {
                // split takes a regex, so the dot is escaped. Exactly four parts are required or
                // data stays null; a trailing dot still gives four parts because split drops
                // trailing empty strings, while "1..2.3" reaches Integer.valueOf with an empty
                // part and throws NumberFormatException.
                String[] token = ip.split("\\.");
                if ( token.length == 4 )
                {
                    data = new byte[4];
                    for ( int idx = 0; idx < 4; idx++ )
                    {
                        Integer val = Integer.valueOf(token[idx]);
                        // byteValue narrows like a cast, so 255 becomes -1 and 300 becomes 44,
                        // with no range check.
                        data[idx] = val.byteValue();
                    }
                }
            }
            else if ( protocol == 1 )
            {
                // A null return from IPMILanCommand.StandardIPv6Converter leaves data null. A
                // non-null result is stripped of colons and read as 16 pairs of hex digits, so it
                // must hold 32 hex digits; e.g. the pair "ff" parses to 255 and is stored as
                // (byte) -1.
                String standardIPAddr = IPMILanCommand.StandardIPv6Converter(ip);
                if ( standardIPAddr != null )
                {
                    data = new byte[16];
                    standardIPAddr = standardIPAddr.replace(":", "");
                    for ( int idx = 0; idx < data.length; idx++ )
                    {
                        int offset = idx * 2;
                        int value = Integer.parseInt(standardIPAddr.substring(offset, offset + 2), 16);
                        data[idx] = (byte) value;
                    }
                }
            }
        }
        // null here means the address was null, the protocol was neither 0 nor 1, or the text was
        // rejected; setDNS(String, byte, byte) reports that as "Invalid IP address".
        return data;
    }

    public static void main(String args[]) {
        // A fixed test configuration at privilege 4, with user name and password taken from
        // StunnelUtility.testADMIN().
        IPMIInterfaceConfig config = new IPMIInterfaceConfig();
        config.setIp("203.0.113.2");
        config.setUserName(StunnelUtility.testADMIN());
        config.setPassword(StunnelUtility.testADMIN());
        config.setPrivilege( (byte) 4 );
        // The command object starts with a null interface and is handed to createSessionController
        // with the config; main sends nothing if that returns null.
        IPMIOEMWebSettingCommand ipmiOEMWebSettingCommand = new IPMIOEMWebSettingCommand(null);
        ISessionController sessionController = SessionControllerFactory.createSessionController( config, ipmiOEMWebSettingCommand );
        if ( sessionController == null )
        {
            return;
        }
        try
        {
            GlobalDefine.SMCIPMITOOL_DEBUG_LEVEL = 1;
            // Runs the virtual-media sequence in the required order: host, then path, then mount
            // of device 0, then a status read printed as hex.
            ipmiOEMWebSettingCommand.setVMParameter(VM_PARAM_HOST, "203.0.113.217");
            ipmiOEMWebSettingCommand.setVMParameter(VM_PARAM_PATH, "\\test_vm\\a.iso");
            ipmiOEMWebSettingCommand.mountISO((byte) 0x00);
            byte[] vmStatus = ipmiOEMWebSettingCommand.getVMDeviceStatus();
            System.out.println( ByteUtility.bytesToHex(vmStatus) );
            System.out.println("Sleep");
            // Keeps the session open for 100 seconds before closing it; an interrupt just ends the
            // wait early.
            try { Thread.sleep(100000); }
            catch( InterruptedException e ) { }
        }
        catch( Exception ex )
        {
            ex.printStackTrace();
        }
        // Reached after success or after a printed exception, so the session opened above is
        // closed on both paths.
        sessionController.closeSession();
    }
}
