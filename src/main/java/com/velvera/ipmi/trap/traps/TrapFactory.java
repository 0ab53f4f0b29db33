/*
 * Narrows a BaseTrap to its SNMP subclass by checking the trap type code, and returns null when
 * the code does not match.
 */
package com.velvera.ipmi.trap.traps;

public class TrapFactory {

    public static SNMPv1Trap getSNMPv1Trap(BaseTrap baseTrap) {
        return baseTrap.getTrapType() == BaseTrap.TRAP_SNMP_V1 ? (SNMPv1Trap) baseTrap : null;
    }

    public static SNMPv3Trap getSNMPv3Trap(BaseTrap baseTrap) {
        return baseTrap.getTrapType() == BaseTrap.TRAP_SNMP_V3 ? (SNMPv3Trap) baseTrap : null;
    }
}
