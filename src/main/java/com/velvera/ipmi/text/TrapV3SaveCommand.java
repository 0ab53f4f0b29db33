/*
 * Decodes every received SNMPv3 trap like the list command, but writes the output to a named file.
 * preValidate takes a filename alone, or a filename followed by the five credential parameters.
 * runCommand merges the stored user table with any command-line entry, opens the file, and for
 * each trap writes either the decoded trap or the parser's error message. The file is closed and
 * reported as saved after all traps are written.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.GlobalDefine;
import com.velvera.ipmi.trap.Receiver;
import com.velvera.ipmi.trap.auth.AuthGeneric;
import com.velvera.ipmi.trap.parser.SNMPv3Parser;
import com.velvera.ipmi.trap.privacy.PrivacyGeneric;
import com.velvera.ipmi.trap.traps.SNMPv3Trap;
import com.velvera.ipmi.trap.usm.AuthProtocol;
import com.velvera.ipmi.trap.usm.PrivProtocol;
import com.velvera.ipmi.trap.usm.UserTable;
import com.velvera.ipmi.trap.usm.UserTableUtils;

import java.io.FileNotFoundException;
import java.io.PrintStream;
import java.util.List;

public class TrapV3SaveCommand extends SuperBladeCommand{
    private int authProtocolEnum = 0;
    private int privProtocolEnum = 0;
    private String filename = null;
    /**
     * These credential fields stay null unless all six parameters validate, which keeps
     * getUsertableList from adding an entry.
     */
    private String username = null;
    private String authPassword = null;
    private String privPassword = null;

    @Override
    public boolean preValidate() {
        init();

        boolean isValid = false;

        // Parameter counts map as follows: none gives the filename message, 2 to 5 give not
        // enough, more than 6 gives too many, 1 means filename only, and exactly 6 is the full
        // form. For example, 3 parameters fail as not enough.
        if(parameters == null || parameters.length == 0) {
            MOut.G(this).print("Filename required");
        } else if (parameters != null && parameters.length > 1 && parameters.length < 6) {
            MOut.G(this).println("Not enough parameters.");
        } else if (parameters.length > 6) {
            MOut.G(this).println("Too many parameters.");
        }else if (parameters != null && parameters.length == 1) {
            filename = parameters[0];
            isValid = true;
        }else if (!isInteger(parameters[2])) {
            MOut.G(this).println("Authentication Protocol Enum should be a integer.");
        } else if (!isInteger(parameters[4])) {
            MOut.G(this).println("Decryption Protocol Enum should be a integer.");
        } else {
            filename = parameters[0];
            username = parameters[1];
            authProtocolEnum = Integer.valueOf(parameters[2]);
            authPassword = parameters[3];
            privProtocolEnum = Integer.valueOf(parameters[4]);
            privPassword = parameters[5];

            if (authProtocolEnum < 0 || authProtocolEnum > 1) {
                MOut.G(this).println("Authentication Protocol Enum is out of range.");
            } else if (privProtocolEnum < 0 || privProtocolEnum > 1) {
                MOut.G(this).println("Decryption Protocol Enum is out of range.");
            } else {
                isValid = true;
            }
        }

        if (!isValid)
            usage();

        return isValid;
    }

    @Override
    public void runCommand() throws Exception {
        int sizeOfTrapV3 = Receiver.getInstance().getTrapCollector().getTrapV3Count();

        if (sizeOfTrapV3 != 0) {
            // The list and file are only touched when traps exist. An empty list returns status
            // 149 before any file is created.
            List<UserTable> listUserTable = getUsertableList();
            if(listUserTable.isEmpty()) {
                MOut.G(this).println("There is no enough information to parse SNMPv3 Trap.");
                MOut.G(this).println("Please input parameters or add the configuration to user table.");
                statusCode = 149;
                return;
            }

            PrintStream printStream = null;

            try {
                // PrintStream creates the file or truncates an existing one. If the file cannot be
                // opened, the command returns status 149 without printing a message.
                printStream = new PrintStream(filename);
            } catch (FileNotFoundException ex) {
                statusCode = 149;
                return;
            }

            SNMPv3Parser parser = new SNMPv3Parser();

            for (int trapIndex = 0; trapIndex < sizeOfTrapV3; trapIndex++) {

                SNMPv3Trap trapV3 = (SNMPv3Trap)Receiver.getInstance().getTrapCollector().getSNMPv3Traps().get(trapIndex);
                // The platform line separator is used throughout, so the file follows the host's
                // line-ending convention.
                printStream.println(System.getProperty("line.separator") + "-------------------------------------------------------------------------");
                printStream.print("Trap (" + (trapIndex + 1) + ")");

                parser.setup();
                // Entries are tried in list order through username match, authentication,
                // decryption and PDU load. Any failed step skips to the next entry, and a
                // successful load ends the search for this trap.
                for(UserTable userTable : listUserTable) {

                    if(false == parser.isUsernameMatch(trapV3, userTable.getName()))
                        continue;

                    int authPtclEnum = AuthGeneric.getProtocolEnum(userTable.getAuthProtocol().getProtocol());
                    int privPtclEnum = PrivacyGeneric.getProtocolEnum(userTable.getPrivProtocol().getProtocol());

                    if(false == parser.isAuthenticated(trapV3, userTable.getAuthPassword().getBytes(), authPtclEnum))
                        continue;

                    byte[] decryptedPDU = parser.decrypt(trapV3, userTable.getPrivPassword().getBytes(), privPtclEnum, authPtclEnum);

                    if(null == decryptedPDU)
                        continue;

                    if(parser.loadPDU(trapV3, decryptedPDU)) {
                        // The trap is written and flushed on every load that returns true, even
                        // when isLoadSuccessful stays false and further entries are tried.
                        printStream.print(trapV3.dumpFormatTrap() + System.getProperty("line.separator"));

                        trapV3.flushTrap();

                        if(parser.isLoadSuccessful()) {
                            break;
                        }
                    }
                }

                // A trap that no entry loads gets the parser's error message in the file under its
                // header.
                if(false == parser.isLoadSuccessful()) {
                    printStream.print( System.getProperty("line.separator") + parser.getErrorMessage() + System.getProperty("line.separator"));
                }
            }

            // The saved message is printed after every trap has been written, just before the
            // stream is closed.
            MOut.G(this).println("\"" + filename + "\" file saved");
            printStream.close();

        } else {
            MOut.G(this).println("No trap received");
        }

        statusCode = 0;
    }

    private List<UserTable> getUsertableList() {

        List<UserTable> listUserTable = UserTableUtils.readPropertyFile(UserTableUtils.DEFAULT_FILE_PATH);

        // A full command-line entry is appended after the stored entries, so stored credentials
        // are tried first.
        if(username != null && authPassword != null && privPassword != null ) {
            listUserTable.add(new UserTable(username,
                    new AuthProtocol(AuthGeneric.getProtocolStr(authProtocolEnum)),
                    authPassword,
                    new PrivProtocol(PrivacyGeneric.getProtocolStr(privProtocolEnum)),
                    privPassword));
        }

        return listUserTable;
    }

    /**
     * Returns false for any string Integer.parseInt rejects, letting preValidate report a
     * non-numeric protocol instead of throwing.
     */
    private boolean isInteger(String s) {
        try {
            Integer.parseInt(s);
            return true;
        } catch(NumberFormatException e) {
            return false;
        } catch(NullPointerException e) {
            return false;
        }
    }

    /**
     * Clears every parsed field so an earlier validation of this object cannot leave credentials
     * behind for the filename-only form.
     */
    private void init() {
        authProtocolEnum = 0;
        privProtocolEnum = 0;
        filename = null;
        username = null;
        authPassword = null;
        privPassword = null;
    }

    /**
     * Printed whenever validation fails. A build flag in GlobalDefine picks the label for
     * authentication protocol 1.
     */
    private void usage() {
        MOut.G(this).println("");
        MOut.G(this).println("Usage: trap saveV3 <filename> [<username> <authenticationProtocol> <authenticationPassword> <decryptionProtocol> <decryptionPassword>]" );
        MOut.G(this).println("authenticationProtocol: ");
        MOut.G(this).println(" MD5   : 0");
        MOut.G(this).println(" "+ (GlobalDefine.THALES_PROJECT ? "SHA96" : "SHA-1") + " : " + 1);
        MOut.G(this).println("decryptionProtocol: ");
        MOut.G(this).println(" DES    : 0");
        MOut.G(this).println(" AES128 : 1");
        MOut.G(this).println("authenticationPassword/decryptionPassword: ");
        MOut.G(this).println(" Need lowercase, uppercase and numbers. Should be in the range of 8-64 characters.");
    }
}
