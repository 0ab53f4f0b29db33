/*
 * Wraps a single byte reading together with a system-status flag that stays false until the setter
 * changes it.
 */
package com.velvera.ipmi.microblade.cmmdiag;

public class Discrete {
    /**
     * The -1 default never survives construction, because the only constructor assigns reading.
     */
    byte reading = -1;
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
