/*
 * Base for the query commands: each subclass drives the shared receiver and adds its output to the
 * caller's string vector, returning whether every step succeeded.
 */
package com.velvera.ipmi.smbpbi.pattern.command;

import com.velvera.ipmi.smbpbi.pattern.receiver.SMBPBIInfoReceiver;

import java.util.Vector;

public abstract class SMBPBIInfoCommand {

	protected SMBPBIInfoReceiver receiver;
	public abstract boolean execute(Vector<String> information);
}
