package com.velvera.ipmi.group;

/**
 * A job run on every host of a group (read SEL, read MEL, ...): execute works on one host and
 * tells how it went in a Result.
 */
public abstract class Command {

	public abstract Result execute(Host host);

	@Override
	public String toString() {
		// Default label is the simple class name; subclasses replace it with readable text.
		return getClass().getSimpleName();
	}
}
