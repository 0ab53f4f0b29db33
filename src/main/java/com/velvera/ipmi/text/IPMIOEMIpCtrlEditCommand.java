/*
 * Replaces an existing IPv4 access-control rule, chosen by its 1-based number, with a new address,
 * netmask and policy. preValidate parses the four arguments into fields. runCommand checks
 * support, generation, product key and lockdown, and confirms that the target slot holds a rule.
 * It then collects the other rules into ipMaskList and rejects the new pair if addIPMask finds a
 * matching subnet. Finally it writes the rule back to the same slot, using the same layout and
 * setIpCtrl subcommand 1 as the add command.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.IPMIOEMWebSettingCommand;

import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class IPMIOEMIpCtrlEditCommand extends IPMIX10OEMWebSettingAbstractCommand {

    private byte id;
    private byte[] ip;
    private byte[] netmask;
    private byte policy;
    private List<IPMask> ipMaskList = new ArrayList<IPMask>();

    @Override
    public boolean preValidate() {

        String usage = "Usage: ipmi oem x10cfg ipCtrl edit <rule no> <ip address> <netmask> <policy> \n"
                + "\n"
                + "For Policy:\n"
                + "Accept : 1\n"
                + "Drop   : 0\n";

        if (this.parameters == null || this.parameters.length != 4) {
            MOut.G(this).println(usage);
            return false;
        }

        try {
            this.id = Byte.parseByte(this.parameters[0]);
        } catch (NumberFormatException ex) {
            MOut.G(this).println("rule no should be number");
            MOut.G(this).println(usage);

            return false;
        }

        // Byte.parseByte limits the value to -128..127. Only 1-10, the numbers shown by the list
        // command, pass this check.
        if (this.id < 1 || this.id > 10) {
            MOut.G(this).println("rule no should be 1-10");
            MOut.G(this).println(usage);

            return false;
        }

        String IPV4_REGEX
                = "(([0-1]?[0-9]{1,2}\\.)|(2[0-4][0-9]\\.)|(25[0-5]\\.)){3}(([0-1]?[0-9]{1,2})|(2[0-4][0-9])|(25[0-5]))";

        try {
            if (!Pattern.compile(IPV4_REGEX).matcher(this.parameters[1]).matches()) {
                throw new NumberFormatException();
            }

            this.ip = ByteUtility.ipToBytes(this.parameters[1]);
        } catch (NumberFormatException ex) {
            MOut.G(this).println("ip address should be ###.###.###.###");
            MOut.G(this).println(usage);

            return false;
        }

        try {
            if (!Pattern.compile(IPV4_REGEX).matcher(this.parameters[2]).matches()) {
                throw new NumberFormatException();
            }

            this.netmask = ByteUtility.ipToBytes(this.parameters[2]);
        } catch (NumberFormatException ex) {
            MOut.G(this).println("netmask should be ###.###.###.###");
            MOut.G(this).println(usage);

            return false;
        }

        try {
            this.policy = Byte.parseByte(this.parameters[3]);
        } catch (NumberFormatException ex) {
            MOut.G(this).println("policy should be number");
            MOut.G(this).println(usage);

            return false;
        }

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

        // The pre-decrement turns the field into the 0-based slot before the read, so rule 3
        // becomes slot 2. Every later use relies on this, including the skip in the loop and the
        // payload.
        byte[] rule = ipmiOEMWebSettingCommand.getIpCtrlRule(--this.id);

        // Editing needs an existing 9-byte rule in the slot. An empty slot is reported rather than
        // filled.
        if (rule == null || rule.length != 9) {
            MOut.G(this).println("The ip access rule is empty");
            statusCode = 149;
            return;
        }

        // Scanning stops at the first slot that returns no 9-byte rule. Only rules before that
        // slot are collected for the duplicate check.
        for (int i = 0; i < 10; i++) {

            // the rule being edited is replaced, so it is not a duplicate
            if (i == this.id) {
                continue;
            }

            byte[] rules = ipmiOEMWebSettingCommand.getIpCtrlRule((byte) i);

            if (rules == null || rules.length != 9) {
                break;
            }
            addIPMask(rules);
        }

        // Built as ip then netmask, the same leading layout as a stored rule, so the subnet
        // comparison can use it.
        byte[] newRule = new byte[this.ip.length + this.netmask.length];
        System.arraycopy(this.ip, 0, newRule, 0, this.ip.length);
        System.arraycopy(this.netmask, 0, newRule, this.ip.length, this.netmask.length);
        if (!addIPMask(newRule)) {
            MOut.G(this).println("Duplicate data in the access control list.");
            statusCode = 149;
            return;
        }

        ByteBuffer target = ByteBuffer.allocate(10);
        target.put(this.id);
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
     * Returns false when IPMask.isSameSubnet matches the new entry with any collected one;
     * otherwise it appends the entry. The edited slot is never collected, so keeping the rule's
     * current subnet is allowed.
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
