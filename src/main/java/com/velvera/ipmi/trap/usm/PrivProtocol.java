/*
 * Holds a privacy protocol name as a mutable string; UserTableUtils reads it with getProtocol as a
 * row field and as part of the password key.
 */
package com.velvera.ipmi.trap.usm;

public class PrivProtocol {

    private String protocol;

    public PrivProtocol(String ptcl) {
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
