/*
 * Holds how one Command went on one Host. toString leaves out a null host or command, so a bare
 * result prints only its description.
 */
package com.velvera.ipmi.group;

/**
 * Outcome of one group Command on one Host.
 */
public class Result {
	public Command command;
	public Host host;
	public boolean booleanResult = false;
	public String description = "";

	public Result(Command command, Host host) {
		this.command = command;
		this.host = host;
	}

	@Override
	public String toString() {
		return (host == null ? "" : host.getHostname() + " (" + host.getIp() + ") ") + (command == null ? "" : command + ": ")
				+ description;
	}
}
