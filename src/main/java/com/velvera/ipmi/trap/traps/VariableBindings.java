/*
 * Holds one variable binding of a trap as a length, an OID string and a value string. SNMPv3Trap
 * keeps a list of these, appended one at a time through setVariableBindingsList.
 */
package com.velvera.ipmi.trap.traps;

public class VariableBindings {

    private int varBindLength;
    private String varBindOID;
    private String varBindValue;

    public int getVarBindLength() {
        return varBindLength;
    }

    public String getVarBindOID() {
        return varBindOID;
    }

    public String getVarBindValue() {
        return varBindValue;
    }

    public void setVarBindLength(int varBindLength) {
        this.varBindLength = varBindLength;
    }

    public void setVarBindOID(String varBindOID) {
        this.varBindOID = varBindOID;
    }

    public void setVarBindValue(String varBindValue) {
        this.varBindValue = varBindValue;
    }
}
