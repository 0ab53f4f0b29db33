/*
 * Adds a user entry with authentication and privacy settings to the trap user table stored in the
 * default property file. preValidate must run first: it clears the fields, checks for exactly five
 * parameters, maps the numeric protocol codes to names and stores the values. runCommand then
 * reads the existing table, refuses a new entry once 10 are present, appends the new one and
 * writes the whole list back.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.GlobalDefine;
import com.velvera.ipmi.trap.usm.AuthProtocol;
import com.velvera.ipmi.trap.usm.PrivProtocol;
import com.velvera.ipmi.trap.usm.UserTable;
import com.velvera.ipmi.trap.usm.UserTableUtils;

import java.util.List;

public class TrapUserTableAddCommand extends SuperBladeCommand {

    /**
     * These fields are set by preValidate and read by runCommand; a failed validation can leave
     * some of them set.
     */
    private String username;
    private String authProtocol;
    private String authPassword;
    private String privProtocol;
    private String privPassword;

    @Override
    public boolean preValidate() {
        boolean result = false;
        // Clearing first keeps values from an earlier validation of this instance out of this one.
        init();

        if (this.parameters != null && this.parameters.length == 5) {
            int authPtclEnum = -1;
            int privPtclEnum = -1;
            try {
                // Parameters 1 and 3 are the protocol codes; parameters 0, 2 and 4 are the
                // username and the two passwords, in the order given in the usage text.
                authPtclEnum = Integer.valueOf(this.parameters[1]);
                privPtclEnum = Integer.valueOf(this.parameters[3]);
            } catch (NumberFormatException e) {
                MOut.G(this).println("Protocol should be an integer.");
                MOut.G(this).println(usage());
                return result;
            }

            this.username = this.parameters[0];
            this.authPassword = this.parameters[2];
            this.privPassword = this.parameters[4];
            
            if (username == null || username.isEmpty()) {
                MOut.G(this).println("Username cannot be empty.");
            } else if (authPassword == null || authPassword.isEmpty()) {
                MOut.G(this).println("AuthPassword cannot be empty.");
            } else if (privPassword == null || privPassword.isEmpty()) {
                MOut.G(this).println("PrivPassword cannot be empty.");
            } else {
                // Code 0 selects MD5; code 1 selects SHA-1, or SHA96 when the GlobalDefine project
                // flag is set. So "user1 1 pw1 0 pw2" yields SHA-1 with DES.
                if (authPtclEnum == 0) {
                    this.authProtocol = "MD5";
                } else if (authPtclEnum == 1) {
                    if (GlobalDefine.THALES_PROJECT) {
                        this.authProtocol = "SHA96";
                    } else {
                        this.authProtocol = "SHA-1";
                    }
                } else {
                    // This branch and the parse failure print usage and return early, so usage
                    // appears once; the other failures reach the shared usage print below.
                    MOut.G(this).println("AuthProtocol enum is out of range.");
                    MOut.G(this).println(usage());
                    return result;
                }

                if (privPtclEnum == 0) {
                    this.privProtocol = "DES";
                    result = true;
                } else if (privPtclEnum == 1) {
                    this.privProtocol = "AES128";
                    result = true;
                } else {
                    MOut.G(this).println("PrivProtocol enum is out of range.");
                }
            }
        } else {
            // Any parameter count other than five, including six, ends up here.
            MOut.G(this).println("Not enough parameters.");
        }

        if (result) {
            return true;
        } else {
            MOut.G(this).println(usage());
            return false;
        }
    }

    @Override
    public void runCommand() throws Exception {
        // The limit of 10 counts the entries already in the file; at 10 or more, nothing is
        // written and status is 149. No check is made for an existing entry with the same
        // username, so adding the same user again creates a second entry.
        List<UserTable> listUserTable = UserTableUtils.readPropertyFile(UserTableUtils.DEFAULT_FILE_PATH);

        if (listUserTable.size() >= 10) {
            this.statusCode = 149;
            MOut.G(this).println("Cannot add new setting due to the maximum limitation. [" + 10 + "]");
            return;
        }

        UserTable userTable = new UserTable(this.username, new AuthProtocol(this.authProtocol), this.authPassword, new PrivProtocol(this.privProtocol), this.privPassword);
        listUserTable.add(userTable);
        // The whole list, old entries plus the new one, is written back to the same file.
        UserTableUtils.writePropertyFile(listUserTable, UserTableUtils.DEFAULT_FILE_PATH);

        this.statusCode = 0;
        MOut.G(this).println("Done");
    }
    
    private void init() {
        this.username = null;
        this.authProtocol = null;
        this.authPassword = null;
        this.privProtocol = null;
        this.privPassword = null;
    }

    /**
     * The label for code 1 follows the same project flag that preValidate uses, so the help text
     * matches the protocol name that gets stored.
     */
    private String usage() {
        String desc = new StringBuilder().append("\nUsage: trap userTable add <Username> <AuthProtocol> <AuthPassword> <PrivProtocol> <PrivPassword> \n")
                .append("AuthProtocol: \n")
                .append(" MD5   : 0\n")
                .append(" " + (GlobalDefine.THALES_PROJECT ? "SHA96" : "SHA-1") + " : 1\n")
                .append("PrivProtocol: \n")
                .append(" DES    : 0\n")
                .append(" AES128 : 1\n").toString();
        return desc;
    }
}
