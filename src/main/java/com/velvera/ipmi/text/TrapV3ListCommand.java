/*
 * Decodes and prints every received SNMPv3 trap by trying user credentials against each one.
 * preValidate accepts no parameters or exactly five credential values. runCommand merges the
 * stored user table with that optional entry and, for each trap, tries entries in order until one
 * passes username match, authentication, decryption and PDU loading. Traps that no entry can load
 * get the parser's error message instead.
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

import java.util.List;

public class TrapV3ListCommand extends SuperBladeCommand{
    /**
     * These credential fields are filled only by a valid five-parameter call. They stay null or 0
     * without parameters, which tells getUsertableList not to add an extra entry.
     */
    private int authProtocolEnum = 0;
    private int privProtocolEnum = 0;
    private String username = null;
    private String authPassword = null;
    private String privPassword = null;

    @Override
    public boolean preValidate() {
        // Resets the fields first so values from an earlier validation of this object cannot carry
        // into a run without parameters.
        init();
        boolean isValid = false;

        // A null parameter array is the only accepted no-argument case. An empty array has length
        // below 5 and is reported as not enough parameters.
        if(parameters == null) {
            isValid = true;
        }else if (parameters != null && parameters.length < 5) {
            MOut.G(this).println("Not enough parameters.");
        } else if (parameters.length > 5) {
            MOut.G(this).println("Too many parameters.");
        }else if (!isInteger(parameters[1])) {
            MOut.G(this).println("Authentication Protocol Enum should be a integer.");
        } else if (!isInteger(parameters[3])) {
            MOut.G(this).println("Decryption Protocol Enum should be a integer.");
        } else {
            username = parameters[0];
            authProtocolEnum = Integer.valueOf(parameters[1]);
            authPassword = parameters[2];
            privProtocolEnum = Integer.valueOf(parameters[3]);
            privPassword = parameters[4];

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
            // The table is read only when at least one trap exists. An empty merged list ends the
            // command with status 149.
            List<UserTable> listUserTable = getUsertableList();
            if(listUserTable.isEmpty()) {
                MOut.G(this).println("There is no enough information to parse SNMPv3 Trap.");
                MOut.G(this).println("Please input parameters or add the configuration to user table.");
                statusCode = 149;
                return;
            }

            SNMPv3Parser parser = new SNMPv3Parser();

            for (int trapIndex = 0; trapIndex < sizeOfTrapV3; trapIndex++) {

                SNMPv3Trap trapV3 = (SNMPv3Trap)Receiver.getInstance().getTrapCollector().getSNMPv3Traps().get(trapIndex);

                MOut.G(this).println("\n-------------------------------------------------------------------------");
                MOut.G(this).print("Trap ("+ (trapIndex + 1) +")");

                // The parser object is shared across traps, and setup is called before each trap's
                // candidate loop.
                parser.setup();
                // Each entry must pass the checks in this order. A failed step moves on to the
                // next entry, and the first entry whose load leaves isLoadSuccessful true stops
                // the loop.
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

                    // A loaded PDU is printed and the trap flushed even if isLoadSuccessful then
                    // reports false; in that case the next entry is still tried.
                    if(parser.loadPDU(trapV3, decryptedPDU)) {
                        MOut.G(this).println(trapV3.dumpFormatTrap());

                        trapV3.flushTrap();

                        if(parser.isLoadSuccessful()) {
                            break;
                        }
                    }
                }

                // After all entries are tried, a trap that none of them loaded gets the parser's
                // error message under its header.
                if(false == parser.isLoadSuccessful()) {
                    MOut.G(this).println("\n" + parser.getErrorMessage());
                }
            }

        } else {
            MOut.G(this).println("No trap received");
        }
        statusCode = 0;
    }

    /**
     * Returns false for any string Integer.parseInt rejects, so preValidate can report a
     * non-numeric protocol before calling Integer.valueOf.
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

    private void init() {
        this.authProtocolEnum = 0;
        this.privProtocolEnum = 0;
        this.username = null;
        this.authPassword = null;
        this.privPassword = null;
    }

    private List<UserTable> getUsertableList() {

        // The command-line entry is appended after the stored entries, so it is tried last. With
        // two stored entries it becomes the third candidate.
        List<UserTable> listUserTable = UserTableUtils.readPropertyFile(UserTableUtils.DEFAULT_FILE_PATH);
        if(username != null && authPassword != null && privPassword != null) {
            listUserTable.add(new UserTable(username,
                    new AuthProtocol(AuthGeneric.getProtocolStr(authProtocolEnum)),
                    authPassword,
                    new PrivProtocol(PrivacyGeneric.getProtocolStr(privProtocolEnum)),
                    privPassword));
        }

        return listUserTable;
    }

    /**
     * Printed for every failed validation. A build flag in GlobalDefine picks the label shown for
     * authentication protocol 1.
     */
    private void usage() {
        MOut.G(this).println("");
        MOut.G(this).println("Usage: trap listV3 [<username> <authenticationProtocol> <authenticationPassword> <decryptionProtocol> <decryptionPassword>]" );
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
