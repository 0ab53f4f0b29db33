/*
 * Shows or writes the device's LDAP client settings through the OEM web-setting interface. With no
 * arguments, preValidate passes and runCommand reads LDAP items 0-6 and prints them as a table.
 * With seven arguments, preValidate checks and converts each one into a field, and runCommand
 * writes them back as the same seven items in order. Writing is refused while Active Directory or
 * Radius authentication is enabled. The command acts only on devices that pass the X10 config and
 * pre-X12 checks and whose system GUID isB3ST1GUID does not match.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.IPMIOEMWebSettingCommand;

import java.nio.ByteBuffer;
import java.util.regex.Pattern;

public class IPMIOEMLDAPCommand extends IPMIX10OEMWebSettingAbstractCommand {

    /**
     * preValidate fills these in the layout the write step sends: single-byte switches, a two-byte
     * port, the address bytes and raw string bytes.
     */
    private byte authentication;
    private byte ssl;
    private byte[] port;
    private byte[] ip;
    private byte[] bindPassword;
    private byte[] bindDN;
    private byte[] searchBase;

    private String usage = "Usage: ipmi oem x10cfg ldap "
            + "[<authentication> <SSL> <port> <ip address> <bind password> <bind DN> <search base>]\n"
            + "For authentication:\n" + "On  : 1\n" + "Off : 0\n"
            + "For SSL:\n" + "On  : 1\n" + "Off : 0\n"
            + "* When SLL is on, port number should be 636; Off, port number should be 389";

    @Override
    public boolean preValidate() {
        // No arguments means read mode; any count other than exactly seven is rejected.
        if (parameters == null) {
            return true;
        }

        if (parameters.length != 7) {
            MOut.G(this).println(usage);
            return false;
        }

        try {
            authentication = Byte.parseByte(parameters[0]);
        } catch (NumberFormatException ex) {
            MOut.G(this).println("authentication should be number");
            MOut.G(this).println(usage);
            return false;
        }

        if (authentication < 0 || authentication > 1) {
            MOut.G(this).println("authentication should be 0 or 1");
            MOut.G(this).println(usage);
            return false;
        }

        try {
            ssl = Byte.parseByte(parameters[1]);
        } catch (NumberFormatException ex) {
            MOut.G(this).println("ssl should be number");
            MOut.G(this).println(usage);
            return false;
        }

        if (ssl < 0 || ssl > 1) {
            MOut.G(this).println("ssl should be 0 or 1");
            MOut.G(this).println(usage);
            return false;
        }

        int tempPort;
        try {
            tempPort = Integer.parseInt(parameters[2]);
        } catch (NumberFormatException ex) {
            MOut.G(this).println("port should be number");
            MOut.G(this).println(usage);
            return false;
        }

        // The port is tied to the SSL switch: SSL on accepts only 636 and SSL off accepts only
        // 389, so any other port fails even if it is a valid number.
        if (ssl == 1) {
            if (tempPort != 636) {
                MOut.G(this).println("port should be 636");
                MOut.G(this).println(usage);
                return false;
            }
        } else {
            if (tempPort != 389) {
                MOut.G(this).println("port should be 389");
                MOut.G(this).println(usage);
                return false;
            }
        }

        port = new byte[2];
        // The read path decodes this item with twoBytesToIntLSB over its first two bytes.
        ByteUtility.intTo2Bytes(port, 0, tempPort);

        try {
            String IPV4_REGEX = "(([0-1]?[0-9]{1,2}\\.)|(2[0-4][0-9]\\.)|(25[0-5]\\.)){3}"
                    + "(([0-1]?[0-9]{1,2})|(2[0-4][0-9])|(25[0-5]))";
            if (!Pattern.compile(IPV4_REGEX).matcher(parameters[3]).matches()) {
                // Throwing NumberFormatException sends a regex mismatch to the same handler that
                // reports a bad address.
                throw new NumberFormatException();
            }

            ip = ByteUtility.ipToBytes(parameters[3]);
        } catch (NumberFormatException ex) {
            MOut.G(this).println("ip address should be ###.###.###.###");
            MOut.G(this).println(usage);
            return false;
        }

        // getBytes uses the platform default charset, so the 255 limit counts bytes, not
        // characters; 255 bytes are accepted and 256 are rejected.
        bindPassword = parameters[4].getBytes();
        if (bindPassword.length > 255) {
            MOut.G(this).println("Bind password should less then 255 characters");
            MOut.G(this).println(usage);
            return false;
        }

        bindDN = parameters[5].getBytes();
        if (bindDN.length > 255) {
            MOut.G(this).println("Bind DN should less then 255 characters");
            MOut.G(this).println(usage);
            return false;
        }

        searchBase = parameters[6].getBytes();
        if (searchBase.length > 255) {
            MOut.G(this).println("Search base should less then 255 characters");
            MOut.G(this).println(usage);
            return false;
        }

        return true;
    }

    @Override
    public void runCommand() throws Exception {
        if (!isX10CFGSupported()) {
            MOut.G(this).println("This device is not supported ");
            statusCode = 0x99;
            return;
        }

        // The GUID is fetched by the configured IP and, together with the pre-X12 check, decides
        // whether this OEM path is used at all; otherwise the command ends with code 153 and
        // points to the redfish command.
        byte[] guid = IPMIMessagingCommand.getSystemGUIDByIP(config.getIp());
        if (isBeforeX12() && !IPMIMessagingCommand.isB3ST1GUID(guid)) {

            // The product-key check guards both reading and writing, while the lockdown check
            // below applies only to writing.
            if (checkIfSWProductKeyNotActivated()) {
                return;
            }

            IPMIOEMWebSettingCommand ipmiOEMWebSettingCommand
                    = new IPMIOEMWebSettingCommand(null);
            ipmiOEMWebSettingCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());

            if (parameters == null) {
                // These locals shadow the fields of the same names within this branch; the fields
                // are not filled in read mode because preValidate returned early.
                byte[] auth = ipmiOEMWebSettingCommand.getLdap((byte) 0);
                byte[] ssl = ipmiOEMWebSettingCommand.getLdap((byte) 1);
                byte[] port = ipmiOEMWebSettingCommand.getLdap((byte) 2);
                byte[] ip = ipmiOEMWebSettingCommand.getLdap((byte) 3);
                byte[] pwd = ipmiOEMWebSettingCommand.getLdap((byte) 4);
                byte[] dn = ipmiOEMWebSettingCommand.getLdap((byte) 5);
                byte[] searchBase = ipmiOEMWebSettingCommand.getLdap((byte) 6);

                // Each row pads the item name to 50 columns, left-justified, and right-aligns the
                // value in 20 columns.
                String formatServer = " %-50s | %20s \n";
                StringBuffer header = new StringBuffer();
                header.append(String.format(formatServer, "Item", "Value"));
                header.append(String.format(formatServer, "----", "-----"));
                MOut.G(this).printf(formatServer, "LDAP Authentication", auth[0] == 0x1 ? "On" : "Off");
                MOut.G(this).printf(formatServer, "LDAP Authentication over SSL", ssl[0] == 0x1 ? "On" : "Off");
                MOut.G(this).printf(formatServer, "Port", ByteUtility.twoBytesToIntLSB(ByteUtility.getBytes(port, 0, 2)));
                // Each byte is masked with 0xFF so that octets above 127 print as 128-255 instead
                // of as negative numbers.
                MOut.G(this).printf(formatServer, "IP Address", (ip[0] & 0xFF) + "." + (ip[1] & 0xFF) + "." + (ip[2] & 0xFF) + "." + (ip[3] & 0xFF));
                MOut.G(this).printf(formatServer, "Bind Password", pwd == null ? "" : new String(pwd).trim());
                MOut.G(this).printf(formatServer, "Bind DN", dn == null ? "" : new String(dn).trim());
                MOut.G(this).printf(formatServer, "Bind Search Base", searchBase == null ? "" : new String(searchBase).trim());

                statusCode = 0;
                MOut.G(this).println("\n" + usage);
                return;
            }

            if (checkIfSystemLockdown()) {
                statusCode = 0x9C;
                return;
            }

            // Active Directory item 0 and Radius item 0 are read first. A failed read or a value
            // of 1 in either one stops the command before any LDAP item changes.
            byte[] adAuthBytes = ipmiOEMWebSettingCommand.getADServer((byte) 0);
            byte adAuth = (adAuthBytes != null) ? adAuthBytes[0] : 0;

            if (adAuthBytes == null) {
                MOut.G(this).println("Get Active Directory server fail");
                statusCode = 149;
                return;
            }
            if (adAuth == 1) {
                MOut.G(this).println("Active Directory has been enabled, "
                        + "please disable Active Directory before enabling LDAP");
                statusCode = 149;
                return;
            }

            byte[] authBytes = ipmiOEMWebSettingCommand.getRadius((byte) 0);
            byte auth = (authBytes != null) ? authBytes[0] : 0;

            if (authBytes == null) {
                MOut.G(this).println("Get Radius fail");
                statusCode = 149;
                return;
            }
            if (auth == 1) {
                MOut.G(this).println("Radius has been enabled, "
                        + "please disable Radius before enabling LDAP");
                statusCode = 149;
                return;
            }

            ByteBuffer target = ByteBuffer.allocate(1);
            target.put(authentication);

            // Items are written in order 0 to 6, and the first failure stops the sequence with
            // code 149; items already written are not restored here.
            if (!ipmiOEMWebSettingCommand.setLdap((byte) 0, target.array())) {
                MOut.G(this).println("Set LDAP authentication failed");
                statusCode = 149;
                return;
            }
            target = ByteBuffer.allocate(1);
            target.put(ssl);

            if (!ipmiOEMWebSettingCommand.setLdap((byte) 1, target.array())) {
                MOut.G(this).println("Set LDAP authentication over SSL failed");
                statusCode = 149;
                return;
            }

            if (!ipmiOEMWebSettingCommand.setLdap((byte) 2, port)) {
                MOut.G(this).println("Set LDAP port failed");
                statusCode = 149;
                return;
            }
            if (!ipmiOEMWebSettingCommand.setLdap((byte) 3, ip)) {
                MOut.G(this).println("Set LDAP ip failed");
                statusCode = 149;
                return;
            }

            if (!ipmiOEMWebSettingCommand.setLdap((byte) 4, bindPassword)) {
                MOut.G(this).println("Set bind password failed");
                statusCode = 149;
                return;
            }

            if (!ipmiOEMWebSettingCommand.setLdap((byte) 5, bindDN)) {
                MOut.G(this).println("Set bind DN failed");
                statusCode = 149;
                return;
            }

            if (!ipmiOEMWebSettingCommand.setLdap((byte) 6, searchBase)) {
                MOut.G(this).println("Set search base failed");
                statusCode = 149;
                return;
            }

            MOut.G(this).println("Done");
            statusCode = 0;
            return;
        }
        MOut.G(this).println("LDAP command is not supported on this device, "
                + "you may try redfish accountService ldap command instead.");
        statusCode = 153;
        return;
    }
}
