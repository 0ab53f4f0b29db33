/*
 * Stores one user's name, authentication and privacy protocols, and both passwords in plain form.
 * UserTableUtils fills it when reading the file and encrypts the passwords only when writing rows.
 */
package com.velvera.ipmi.trap.usm;

public class UserTable {

    private String userName;
    private String authPassword;
    private String privPassword;
    private AuthProtocol authProtocol;
    private PrivProtocol privProtocol;

    /**
     * The argument order differs from the field order: each protocol comes just before its
     * password.
     */
    public UserTable(String name, AuthProtocol authProtocol, String authPassword, PrivProtocol privProtocol,
            String privPassword) {
        this.userName = name;
        this.authPassword = authPassword;
        this.privPassword = privPassword;
        this.authProtocol = authProtocol;
        this.privProtocol = privProtocol;
    }

    /**
     * Leaves every field null. Writing a list of these calls getProtocol on both protocols, so set
     * them before saving.
     */
    public UserTable() {

    }

    public String getName() {
        return userName;
    }

    public void setName(String name) {
        this.userName = name;
    }

    public AuthProtocol getAuthProtocol() {
        return authProtocol;
    }

    public void setAuthProtocol(AuthProtocol protocol) {
        authProtocol = protocol;
    }

    public PrivProtocol getPrivProtocol() {
        return privProtocol;
    }

    public void setPrivProtocol(PrivProtocol protocol) {
        privProtocol = protocol;
    }

    public String getAuthPassword() {
        return authPassword;
    }

    public void setAuthPassword(String authPassword) {
        this.authPassword = authPassword;
    }

    public String getPrivPassword() {
        return privPassword;
    }

    public void setPrivPassword(String privPassword) {
        this.privPassword = privPassword;
    }
}
