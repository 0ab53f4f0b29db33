/*
 * Deletes one numbered entry from the SNMP user table property file. preValidate parses and
 * range-checks the 1-based number; runCommand reads the whole list, removes that entry and writes
 * the list back to the same default path.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.trap.usm.UserTable;
import com.velvera.ipmi.trap.usm.UserTableUtils;

import java.util.List;

public class TrapUserTableDeleteCommand extends SuperBladeCommand{
    /**
     * 1-based entry number set by preValidate; runCommand relies on it already being within 1 to
     * 10.
     */
    private int deleteIndex;

    @Override
    public boolean preValidate() {
        if(null == parameters || parameters.length == 0) {
            MOut.G(this).println("Usage: trap userTable delete <number>");
            return false;
        }

        try {
            deleteIndex = Integer.valueOf(parameters[0]);
        } catch (NumberFormatException e) {
            MOut.G(this).println("The setting number should be integer");
            return false;
        }

        // The upper bound of 10 is enforced before the file is read, so a table with more entries
        // cannot have its later entries deleted here.
        if(deleteIndex < 1 || deleteIndex > 10) {
            MOut.G(this).println("The setting number is out of valid range. 1 - 10");
            return false;
        }

        return true;
    }

    @Override
    public void runCommand() throws Exception {
        List<UserTable> listUserTable = UserTableUtils.readPropertyFile(UserTableUtils.DEFAULT_FILE_PATH);
        if(listUserTable == null || listUserTable.size() == 0) {
            MOut.G(this).println("snmpUserTable.properties file does not exist or file is empty.");
            statusCode = 149;
            return;
        }

        // The number becomes a 0-based index. With 2 stored entries, number 3 gives index 2, and 2
        // <= 2 reports a missing setting with status 147.
        if(listUserTable.size() <= (deleteIndex - 1)) {
            MOut.G(this).println("Number " + deleteIndex + " setting does not exist.");
            statusCode = 147;
            return;
        }

        listUserTable.remove(deleteIndex-1);

        UserTableUtils.writePropertyFile(listUserTable, UserTableUtils.DEFAULT_FILE_PATH);

        statusCode = 0;
        MOut.G(this).println("Done");
    }
}
