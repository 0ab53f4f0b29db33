/*
 * Wraps one byte reading plus a flag, false by default, marking it as a system status reading;
 * both stay mutable after construction.
 */
package com.velvera.ipmi.microblade.cmmdiag;

public class Discrete {
	byte reading = 0;
	boolean isSystemStatus = false;
	
	public Discrete(byte reading) {
		this.reading = reading;
	}


	public byte getReading() {
		return reading;
	}


	public void setReading(byte reading) {
		this.reading = reading;
	}


	public boolean isSystemStatus() {
		return isSystemStatus;
	}


	public void setSystemStatus(boolean isSystemStatus) {
		this.isSystemStatus = isSystemStatus;
	}
	
	
}
