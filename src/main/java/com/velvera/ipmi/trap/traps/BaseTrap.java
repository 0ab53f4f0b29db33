/*
 * Common base for received traps, holding a type code, a source IP and a number. dumpFormatTrap
 * returns null and flushTrap does nothing unless a subclass overrides them.
 */
package com.velvera.ipmi.trap.traps;

public class BaseTrap {

    public static final int TRAP_SNMP_V1 = 0;
    public static final int TRAP_SNMP_V3 = 1;
    public static final int TRAP_REDFISH = 2;
    public static final int TRAP_SMTP = 3;

    /**
     * Set to one of the TRAP_ codes by subclass constructors; TrapFactory checks it before
     * casting.
     */
    protected int trapType;
    protected String trapSourceIP;
    protected int num;

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getTrapType() {
        return trapType;
    }

    public void setTrapType(int trapType) {
        this.trapType = trapType;
    }

    public String getTrapSourceIP() {
        return trapSourceIP;
    }

    public void setTrapSourceIP(String trapHostAddr) {
        this.trapSourceIP = trapHostAddr;
    }

    public String dumpFormatTrap() {
        return null;
    }

    public void flushTrap() {
    }

}
