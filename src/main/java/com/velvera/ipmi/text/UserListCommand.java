/*
 * Lists user accounts on the current interface, or shows one account in detail, depending on
 * whether a parameter was given. preValidate parses an optional user ID into the userID field.
 * runCommand reads that field in the detail branch, so preValidate must run first. Both branches
 * hide accounts whose privilege is above the caller's own, except those at 15. Account types are
 * shown only when isBeforeX12 returns false for the system GUID.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIInterfaceConfig;
import com.velvera.ipmi.IPMIMessagingCommand;

import java.util.HashMap;
import java.util.List;

public class UserListCommand extends SuperBladeCommand {

    /**
     * Set only by preValidate and read by runCommand in the detail branch; remains 0 when no
     * parameter is given.
     */
    private int userID;

    /**
     * With no parameters the command is valid and lists all users. Otherwise only the first
     * parameter is read, and it must parse as an integer strictly above USER_ID_BEGIN and at most
     * USER_ID_END.
     */
    public boolean preValidate() {
        if (super.getParameters() != null) {
            try {
                // Non-numeric text such as "abc" throws NumberFormatException, which is caught
                // below as an invalid parameter.
                userID = Integer.valueOf(super.getParameters()[0]);

                if (userID > UserAccountHelper.USER_ID_BEGIN && userID <= UserAccountHelper.USER_ID_END) {
                    return true;
                } else {
                    MOut.G(this).println("user id is out of range");
                    return false;
                }
            } catch (NumberFormatException ex) {
                MOut.G(this).println("Invalid parameter");
                return false;
            }
        }

        return true;
    }

    public void runCommand() throws Exception {
        IPMIMessagingCommand ipmiMessagingCommand = new IPMIMessagingCommand(null);
        ipmiMessagingCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());

        // The same null test as in preValidate picks the mode, so any parameter leads to the
        // single-account view.
        if (super.getParameters() == null) {
            int numberOfAvailableUser = ipmiMessagingCommand.getNumberOfAvailableUser();
            int countOfCurrentEnabledUser = ipmiMessagingCommand.getCountOfCurrentEnabledUser();
            // Computed once so the header, the separator and every row agree on whether the fifth
            // column exists.
            boolean isAccountTypeSupported = !IPMIMessagingCommand.isBeforeX12(ipmiMessagingCommand.getSystemGUID());

            if (numberOfAvailableUser == -2 || countOfCurrentEnabledUser == -2) { // -2 means not sufficient privileges
                MOut.G(this).println("Can not execute command due to insufficient privilege level or other security based restriction");
                statusCode = 149;
                return;
            }

            MOut.G(this).println("Maximum number of Users          : " + numberOfAvailableUser);
            MOut.G(this).println("Count of currently enabled Users : " + countOfCurrentEnabledUser);

            // Without account-type support the template has only four specifiers, and Java's
            // Formatter ignores the extra empty-string argument passed to printf.
            String formatTemplate = "%8s | %-15s | %-18s | %-8s " + (isAccountTypeSupported ? "| %-18s " : "") + "\n";
            MOut.G(this).printf(formatTemplate, "User ID", "User Name", "Privilege Level", "Enable",
                    (isAccountTypeSupported ? "Account Types" : ""));
            MOut.G(this).printf(formatTemplate, "-------", "-----------", "---------------", "------",
                    (isAccountTypeSupported ? "------------" : ""));

            // IDs run from 2 up to and including the reported maximum; a maximum of 10 probes IDs
            // 2 through 10, one query per ID.
            for (int i = 2; i <= numberOfAvailableUser; i++) {
                String name = ipmiMessagingCommand.getUserNameByID((byte) i);

                // Slots with a null or empty name are not shown.
                if (name == null || name.length() == 0) {
                    continue;
                }

                byte privilege = ipmiMessagingCommand.getUserPrivilegeByID((byte) i);

                // 15 is "No Access"; such users are always listed
                if (config.getPrivilege() < privilege && privilege != 15) {
                    continue;
                }

                boolean isEnabled = ipmiMessagingCommand.isEnableUser((byte) i);
                // Account types are looked up for each row through a new UserAccountHelper.
                String accountTypeInfo = (isAccountTypeSupported ? getAccountTypes(super.getConfig(), i) : "");

                MOut.G(this).printf(formatTemplate, (i + ""), name, getPriviledgeString(privilege),
                        ((isEnabled) ? "Yes" : "No"), accountTypeInfo);
            }

            statusCode = 0;
        } else {
            printAccountInfo(ipmiMessagingCommand, userID);
        }
    }

    /**
     * Maps privilege codes 1 to 4 and 15 to names. Any other value, such as 0, yields an empty
     * string, so the column stays blank.
     */
    private String getPriviledgeString(int p) {
        switch (p) {
            case 1:
                return "Callback";
            case 2:
                return "User";
            case 3:
                return "Operator";
            case 4:
                return "Administrator";
            case 15:
                return "No Access";
            default:
                return "";
        }
    }

    /**
     * Joins the helper's list with commas and appends "/IPMI" after any entry equal to Redfish,
     * ignoring case. For example, ["SNMP","redfish"] becomes "SNMP,redfish/IPMI". A null list
     * gives an empty string.
     */
    private String getAccountTypes(IPMIInterfaceConfig config, int id) {
        StringBuilder strBuilder = new StringBuilder();

        UserAccountHelper helper = new UserAccountHelper();
        List<String> types = helper.getAccountTypes(config, id);
        if (types != null) {
            for (int index = 0; index < types.size(); index++) {
                strBuilder.append(((index > 0) ? ("," + types.get(index)) : types.get(index)));
                if (types.get(index).equalsIgnoreCase("Redfish")) {
                    strBuilder.append("/IPMI");
                }
            }

            return strBuilder.toString();
        }
        return "";
    }

    /**
     * Checks the ID against the live maximum, then that the user exists, then the caller's
     * privilege, all before printing any details. Each failed check prints one reason and returns
     * false.
     */
    private boolean printAccountInfo(IPMIMessagingCommand command, int id) {
        int numberOfAvailableUser = command.getNumberOfAvailableUser();
        if (id > numberOfAvailableUser) {
            MOut.G(this).println("User id is out of range");
            MOut.G(this).println("Maximum number of Users : " + numberOfAvailableUser);
            return false;
        }

        byte userPrivilege = command.getUserPrivilegeByID((byte) id);

        // Privilege 0 is taken to mean no user occupies this ID.
        if (userPrivilege == 0) {
            MOut.G(this).println("User id does not exist");
            return false;
        }

        // Same visibility rule as the list view: a higher privilege is refused unless it is 15.
        if (userPrivilege > super.getConfig().getPrivilege() && userPrivilege != 15) {
            MOut.G(this).println("Insufficient privilege");
            return false;
        }

        String formatTemplate = "%-25s : %-40s";
        MOut.G(this).println("User Information");
        MOut.G(this).println("-------------------------------------------");
        MOut.G(this).println(String.format(formatTemplate, "User ID", String.valueOf(id)));
        MOut.G(this).println(String.format(formatTemplate, "User Name", command.getUserNameByID((byte) id)));
        MOut.G(this).println(String.format(formatTemplate, "Privilege Level", getPriviledgeString(userPrivilege)));
        MOut.G(this).println(String.format(formatTemplate, "Enable", (command.isEnableUser((byte) id)) ? "Yes" : "No"));

        // Account types and SNMP details appear only under the same GUID test the list view uses
        // for its account-type column.
        if (!IPMIMessagingCommand.isBeforeX12(command.getSystemGUID())) {
            MOut.G(this).println(String.format(formatTemplate, "Account Types", getAccountTypes(super.getConfig(), id)));

            UserAccountHelper helper = new UserAccountHelper();
            HashMap<String, String> map = helper.getAccountInfo(super.getConfig(), id);

            if (map != null) {
                String types = map.get("AccountTypes");
                // This is a substring test, so any AccountTypes value containing SNMP qualifies. A
                // missing protocol key is formatted as the text null.
                if (types != null && types.contains("SNMP")) {
                    String authProtocol = map.get("SNMP/AuthenticationProtocol");
                    String privProtocol = map.get("SNMP/EncryptionProtocol");

                    MOut.G(this).println(String.format(formatTemplate, "Auth Protocol", authProtocol));
                    MOut.G(this).println(String.format(formatTemplate, "Private Protocol", privProtocol));
                }
            }
        }

        return true;
    }
}
