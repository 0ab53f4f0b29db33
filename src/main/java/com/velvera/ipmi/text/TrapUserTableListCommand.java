/*
 * Prints every SNMP user table entry from the default property file as a fixed-width table, with
 * three header rows and one numbered row per entry. If the list is null or empty, it prints a hint
 * to add entries instead.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.trap.usm.UserTable;
import com.velvera.ipmi.trap.usm.UserTableUtils;

import java.util.List;

public class TrapUserTableListCommand extends SuperBladeCommand {

    @Override
    public boolean preValidate() {
        return true;
    }

    @Override
    public void runCommand() throws Exception {
        listUserTable();
        statusCode = 0;
    }

    private void listUserTable() {
        // Both formats use the same six column widths so the header and rows line up. The header
        // uses %3s for the number column where rows use %3d.
        String formatHeader = "%3s | %-16s | %-19s | %-16s | %-16s | %-16s\n";
        String formatPayload = "%3d | %-16s | %-19s | %-16s | %-16s | %-16s\n";
        List<UserTable> userTableList = UserTableUtils.readPropertyFile(UserTableUtils.DEFAULT_FILE_PATH);
        if(null == userTableList || userTableList.size() <= 0) {
            System.out.println("snmpUserTable.properties file does not exist or file is empty.");
            System.out.println("You can create it by 'trap userTable add <..>' command.");
        } else {
            StringBuilder outputBuilder = new StringBuilder();

            outputBuilder.append(String.format(formatHeader,"---","----------------","-------------------","----------------","----------------","----------------"));
            // The cast passes the field-name array as the varargs array itself, so each name fills
            // one of the six header columns.
            outputBuilder.append(String.format(formatHeader,(Object[]) UserTableUtils.FIELD_NAMES));
            outputBuilder.append(String.format(formatHeader,"---","----------------","-------------------","----------------","----------------","----------------"));

            // Row numbers start at 1, which is the numbering the delete command accepts.
            for (int idx = 0; idx < userTableList.size(); idx++){
                UserTable userTable = userTableList.get(idx);
                outputBuilder.append(String.format(formatPayload,
                        (idx+1),
                        userTable.getName(),
                        userTable.getAuthProtocol().getProtocol(),
                        userTable.getAuthPassword(),
                        userTable.getPrivProtocol().getProtocol(),
                        userTable.getPrivPassword()));
            }

            // Output goes to System.out directly, not through MOut like the other messages in
            // these commands.
            System.out.println(outputBuilder.toString());
        }

        statusCode = 0;
    }
}
