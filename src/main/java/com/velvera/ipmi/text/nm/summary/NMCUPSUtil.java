/*
 * Reads three CUPS sensors by number through Get Sensor Reading and bundles the core, memory and
 * IO readings into a CUPS value. Each sensor is read on its own, so one failure leaves that field
 * at -1 while the others are still returned.
 */
package com.velvera.ipmi.text.nm.summary;

import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMIMessage;
import com.velvera.ipmi.IPMINM20Command;
import com.velvera.ipmi.nm.Common;
import com.velvera.ipmi.nm.sensor.CUPSSensor;
import com.velvera.ipmi.nm.sensor.SensorDefine;

public class NMCUPSUtil {
    private IPMINM20Command ipmiCommand;

    /**
     * Inner, non-static class, so each instance is tied to an NMCUPSUtil.
     */
    public class CUPS {
        public final int core, mem, io;

        public CUPS(int core, int mem, int io) {
            this.core = core;
            this.mem = mem;
            this.io = io;
        }
    }
    public NMCUPSUtil(final IPMINM20Command ipmiCommand) {
        this.ipmiCommand = ipmiCommand;
    }
    
    public CUPS getCUPS() throws IPMIException {

        // sensor numbers: 190 = CUPS core, 191 = CUPS IO, 192 = CUPS memory
        int core = -1, io = -1, mem = -1;
        try {
            core = getCUPSSensor(190);
        } catch (IPMIException e) {
            System.out.println("[Error] Get CUPS Core failed\n");
        }
        try {
            io = getCUPSSensor(191);
        } catch (IPMIException e) {
            System.out.println("[Error] Get CUPS IO failed\n");
        }
        try {
            mem = getCUPSSensor(192);
        } catch (IPMIException e) {
            System.out.println("[Error] Get CUPS Memory failed\n");
        }
        // Throws only when all three readings are negative; otherwise a partial result is
        // returned.
        if (core < 0 && io < 0 && mem < 0) {
            throw new IPMIException();
        }
        return new CUPS(core, mem, io);
    }

    /**
     * The sensor number is cast to byte, so 190 is sent as 0xBE. A null response or a non-zero
     * completion code throws, and CUPSSensor decodes the reading using the definition from
     * Common.SENSOR_DEFINES.
     */
    private int getCUPSSensor(int sensorId) throws IPMIException {
        SensorDefine s = Common.SENSOR_DEFINES.get(sensorId);
        IPMIMessage resMessage = ipmiCommand
                .getSensorReadingCommand((byte) sensorId);

        if (resMessage == null || resMessage.completionCode != 0) {
            throw new IPMIException();
        }
        return new CUPSSensor(s, resMessage.data, null).getReading();
    }

}
