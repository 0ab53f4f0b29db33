/*
 * Describes a CMM bay using the inherited switch record: bit 0 of flag marks the master and bit 1
 * a live connection. Rows and header share one column layout.
 */
package com.velvera.ipmi.blade;

/**
 * A CMM bay. flag bit0: master, bit1: this tool is connected to it.
 */
public class CMMModuleEntity extends AbstractSwitchEntity {
	public boolean isMaster() {
		return (flag & 0x01) != 0;
	}

	public boolean isConnected() {
		return (flag & 0x02) != 0;
	}

	@Override
	public String toFormatedString() {
		String f = " %-6s | %-6s | %-15s | %-17s | %-5s\n";
		// Role shows N/A when present is zero, so an empty bay is never reported as Slave.
		return String.format(f, "CMM " + moduleIndex, present == 0 ? "N/A" : (isMaster() ? "Master" : "Slave"), getIP(), getMAC(),
				getFirmware());
	}

	@Override
	public String toFormatedHeader() {
		String f = " %-6s | %-6s | %-15s | %-17s | %-5s\n";
		return String.format(f, "Module", "Role", "IP", "MAC", "F/W") + String.format(f, "------", "----", "--", "---", "---");
	}

	@Override
	protected String label() {
		return "CMM";
	}
}
