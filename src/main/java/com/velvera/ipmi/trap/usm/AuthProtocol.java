/*
 * Holds an authentication protocol name as a mutable string; toString returns it unchanged, so a
 * null name gives null.
 */
package com.velvera.ipmi.trap.usm;

public class AuthProtocol {

    private String protocol;

    public AuthProtocol(String ptcl) {
        this.protocol = ptcl;
    }

    public String getProtocol() {
        return protocol;
    }

    public void setProtocol(String ptcl) {
        this.protocol = ptcl;
    }

    @Override
    public String toString() {
        return protocol;
    }
}
