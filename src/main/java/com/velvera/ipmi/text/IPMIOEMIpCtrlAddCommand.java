/*
 * Adds one IPv4 access-control rule (address, netmask and accept/drop policy) to the first free
 * slot of a ten-slot list. preValidate parses and range-checks the three arguments into fields.
 * runCommand then checks device support, generation, product key and lockdown. It reads the
 * existing rules to find the free slot and to reject a subnet that is already present, then writes
 * the new rule. ipMaskList is filled during that scan and consulted by addIPMask.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.IPMIOEMWebSettingCommand;

import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class IPMIOEMIpCtrlAddCommand extends IPMIX10OEMWebSettingAbstractCommand {

    private byte[] ip;
    private byte[] netmask;
    private byte policy;
    private List<IPMask> ipMaskList = new ArrayList<IPMask>();

    @Override
    public boolean preValidate() {

        String usage = "Usage: ipmi oem x10cfg ipCtrl add <ip address> <netmask> <policy> \n"
                + "\n"
                + "For Policy:\n"
                + "Accept : 1\n"
                + "Drop   : 0\n";

        if (this.parameters == null || this.parameters.length != 3) {
            MOut.G(this).println(usage);
            return false;
        }

        String IPV4_REGEX
                = "(([0-1]?[0-9]{1,2}\\.)|(2[0-4][0-9]\\.)|(25[0-5]\\.)){3}(([0-1]?[0-9]{1,2})|(2[0-4][0-9])|(25[0-5]))";

        try {
            if (!Pattern.compile(IPV4_REGEX).matcher(this.parameters[0]).matches()) {
                // Thrown so that a regex mismatch and a parse failure in ipToBytes share one error
                // message.
                throw new NumberFormatException();
            }

            this.ip = ByteUtility.ipToBytes(this.parameters[0]);
        } catch (NumberFormatException ex) {
            MOut.G(this).println("ip address should be ###.###.###.###");
            MOut.G(this).println(usage);

            return false;
        }

        try {
            if (!Pattern.compile(IPV4_REGEX).matcher(this.parameters[1]).matches()) {
                throw new NumberFormatException();
            }

            this.netmask = ByteUtility.ipToBytes(this.parameters[1]);
        } catch (NumberFormatException ex) {
            MOut.G(this).println("netmask should be ###.###.###.###");
            MOut.G(this).println(usage);

            return false;
        }

        try {
            this.policy = Byte.parseByte(this.parameters[2]);
        } catch (NumberFormatException ex) {
            MOut.G(this).println("policy should be number");
            MOut.G(this).println(usage);

            return false;
        }

        // Byte.parseByte already limits the value to -128..127. Only 0 (drop) and 1 (accept) pass
        // this check.
        if (this.policy < 0 || this.policy > 1) {
            MOut.G(this).println("Policy error");
            MOut.G(this).println("Accept : 1");
            MOut.G(this).println("Drop   : 0");

            return false;
        }

        return true;
    }

    @Override
    public void runCommand() throws Exception {

        if (!isX10CFGSupported()) {
            MOut.G(this).println("This device is not supported ");
            statusCode = 153;
            return;
        }

        if (!isBeforeX12()) {
            MOut.G(this).println("IPCtrl command is not supported on this device, you may try redfish ipctrl command instead.");
            statusCode = 153;
            return;
        }

        if (checkIfSWProductKeyNotActivated()) {
            return;
        }

        if (checkIfSystemLockdown()) {
            return;
        }

        IPMIOEMWebSettingCommand ipmiOEMWebSettingCommand = new IPMIOEMWebSettingCommand(null);
        ipmiOEMWebSettingCommand.setIPMIInterface(this.ipmiCMMOEMCommand.getIPMIInterface());

        int i = 0;
        // Slots are read from 0 upward, and the scan stops at the first one that does not return a
        // 9-byte rule. So i ends as the index of that free slot.
        for (i = 0; i < 10; i++) {
            byte[] rule = ipmiOEMWebSettingCommand.getIpCtrlRule((byte) i);

            if (rule == null || rule.length != 9) {
                break;
            }
            addIPMask(rule);
        }

        // i reaches 10 only when all ten slots returned a rule.
        if (i >= 10) {
            MOut.G(this).println("The ip access rule is full");
            statusCode = 149;
            return;
        }

        // The new rule is built as ip followed by netmask, the same leading layout as a stored
        // rule. This lets addIPMask compare it with the entries gathered in the scan.
        byte[] newRule = new byte[this.ip.length + this.netmask.length];
        System.arraycopy(this.ip, 0, newRule, 0, this.ip.length);
        System.arraycopy(this.netmask, 0, newRule, this.ip.length, this.netmask.length);
        if (!addIPMask(newRule)) {
            MOut.G(this).println("Duplicate data in the access control list.");
            statusCode = 149;
            return;
        }

        ByteBuffer target = ByteBuffer.allocate(10);
        target.put((byte) i);
        target.put(this.ip);
        target.put(this.netmask);
        target.put(this.policy);

        if (!ipmiOEMWebSettingCommand.setIpCtrl((byte) 1, target.array())) {
            MOut.G(this).println("Set ip access rule failed");
            statusCode = 149;
            return;
        }

        MOut.G(this).println("Done");
        statusCode = 0;
    }

    /**
     * Returns false without adding when IPMask.isSameSubnet matches the new entry against any
     * collected one. Otherwise it records the entry, so later calls also compare against it.
     */
    boolean addIPMask(byte[] address) throws UnknownHostException {
        IPMask newIPMask = new IPMask(address);

        for (IPMask existingIPMask : this.ipMaskList) {
            if (newIPMask.isSameSubnet(existingIPMask, newIPMask)) {
                return false;
            }
        }

        this.ipMaskList.add(newIPMask);
        return true;
    }
}
