/*
 * Holds one integer temperature and a high-temperature flag; the constructor sets both, and the
 * setters replace them.
 */
package com.velvera.ipmi.microblade.cmmdiag;

public class CMMDiagCpuTemp {

    /**
     * These fields have package access, so classes in this package can change them without the
     * setters.
     */
    boolean isHighCT;
    int temperature;

    public boolean isHighCT() {
        return isHighCT;
    }

    public void setHighCT(boolean isHighCT) {
        this.isHighCT = isHighCT;
    }

    public int getTemperature() {
        return temperature;
    }

    public void setTemperature(int temperature) {
        this.temperature = temperature;
    }

    public CMMDiagCpuTemp(boolean isHighCT, int temperature) {
        this.isHighCT = isHighCT;
        this.temperature = temperature;
    }
}
