/*
 * Reads every sensor listed in Common.SENSOR_DEFINES over IPMI, sorts the results into threshold
 * and discrete lists, and prints them as text tables. execute is the entry point: it skips
 * event-only sensors and any sensor whose reading fails, and fetches thresholds only for threshold
 * sensors. It then calls print, which renders tsensors and dsensors in that order. Both lists are
 * created once in the constructor and only ever appended to, so a second execute call adds another
 * copy of every sensor.
 */
package com.velvera.ipmi.nm.sensor;

import com.velvera.ipmi.GlobalDefine;
import com.velvera.ipmi.IPMIMessage;
import com.velvera.ipmi.IPMINM20Command;
import com.velvera.ipmi.IPMISDRCommand;
import com.velvera.ipmi.nm.Common;
import com.velvera.ipmi.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class GetSensor {

    /**
     * Used only for sensor readings; threshold data comes through sdrCommand instead.
     */
    private IPMINM20Command ipmiCommand;
    private IPMISDRCommand sdrCommand;

    /**
     * Holds sensors whose event type byte is 1, including CUPSSensor instances, which this list
     * accepts as ThresholdSensor.
     */
    private List<ThresholdSensor> tsensors;
    private List<DiscreteSensor> dsensors;

    public GetSensor(IPMINM20Command command, IPMISDRCommand sdrCommand) {
        this.tsensors = new ArrayList<>();
        this.dsensors = new ArrayList<>();

        this.ipmiCommand = command;
        this.sdrCommand = sdrCommand;
    }

    public void execute() {
        // Progress count starts at 1 and rises before the skip checks, so skipped sensors still
        // advance it. The trailing \r lets each progress line overwrite the last one.
        int count = 1;
        for (SensorDefine s : Common.SENSOR_DEFINES.values()) {
            System.out.print("Get Sensors... (" + count + "/" + Common.SENSOR_DEFINES.size() + ")\r");
            count++;
            if (s.isEventOnly()) {
                continue; 
            }
            byte[] reading = getSensorReading(s.getId());
            // A failed read, meaning no response or a nonzero completion code, leaves the sensor
            // out of both tables.
            if (reading == null) {
                continue; 
            }
            // Masking with 0xff compares the event type as unsigned; only 1 takes the threshold
            // path, and every other value goes to DiscreteSensorFactory.
            if ((s.getEventType() & 0xff) == 1) {
                // Never null: a failed threshold query yields an empty SensorThreshold, and the
                // sensor is still listed.
                SensorThreshold th = getThreshold(s.getId());
                if (this.isCUPSSenor(s.getId())) {
                    this.tsensors.add(new CUPSSensor(s, reading, th));
                } else {
                    this.tsensors.add(new ThresholdSensor(s, reading, th));
                }
            } else {
                this.dsensors.add(DiscreteSensorFactory.getSensor(s, reading));
            }

            // The 50 ms pause runs only after sensors that were actually read. After an interrupt
            // the flag is set again, so each later sleep throws at once and the loop finishes
            // without pausing.
            try {
                Thread.sleep(50);
            } catch (InterruptedException ex) {
                Thread.currentThread().interrupt();
            }
        }

        this.print();
    }

    /**
     * Exactly ids 0xbe, 0xbf and 0xc0 (190 to 192) get the CUPSSensor type.
     */
    private boolean isCUPSSenor(int id) {
        return (id == 0xbe || id == 0xbf || id == 0xc0);
    }

    private byte[] getSensorReading(int id) {
        IPMIMessage resMessage = this.ipmiCommand.getSensorReadingCommand((byte) id);
        if (resMessage != null && resMessage.completionCode == 0) {
            return resMessage.data;
        }
        return null;
    }

    private SensorThreshold getThreshold(int id) {
        IPMIMessage resMessage = this.sdrCommand.getSensorThresholdCommand((byte) id);
        if (resMessage != null && resMessage.completionCode == 0) {
            return new SensorThreshold(resMessage.data);
        }
        return new SensorThreshold();  
    }

    private void print() {
        this.printThresholdSensor();
        this.printDiscreteSensor();
    }

    private void printThresholdSensor() {
        // Reading, low and high columns are 12, 10 and 10 wide; the discrete table aligns to these
        // widths.
        final String formatThreshold = "  %-6s | %-48s | %12s | %10s | %10s | \n";

        System.out.print(
                String.format(formatThreshold, "Id", "Sensor", "Reading", "Low Limit", "High Limit"));
        System.out.print(
                String.format(formatThreshold, "------", "---------", "-------", "---------", "----------"));

        for (ThresholdSensor ts : this.tsensors) {
            String reading = "N/A";
            String lowLimit = "N/A";
            String hiLimit = "N/A";
            // A sensor in any status other than NORMAL prints N/A in all three value columns.
            if (ts.getStatus() == Sensor.STATUS.NORMAL) {
                reading = this.getReadingUnitFormat(ts.getUnit(), ts.getReading());
                lowLimit = this.getReadingUnitFormat(ts.getUnit(), ts.getLowLimit());
                hiLimit = this.getReadingUnitFormat(ts.getUnit(), ts.getHighLimit());
            }
            System.out.print(
                    String.format(formatThreshold, ts.getId(), ts.getName(), reading, lowLimit, hiLimit));
        }
        System.out.print(
                String.format(formatThreshold, "------", "---------", "-------", "---------", "----------"));
    }

    private void printDiscreteSensor() {
        // 38 equals the width of the threshold table's three value columns plus two separators
        // (12+3+10+3+10), so the centered state text lines up under them.
        final String formatDiscrete = "  %-6s | %-48s | %38s | \n";

        for (DiscreteSensor ds : this.dsensors) {
            System.out.print(String.format(formatDiscrete, ds.getId(), ds.getName(),
                    StringUtil.center(ds.getSensorStateDesc(), 38)));
        }
    }

    private void printReadingRaw() {
        final String formatThreshold = "  %-6s | %-48s | %12s | %10s | %10s | %20s |\n";
        final String formatDiscrete = "  %-6s | %-48s | %38s | %20s |\n";

        System.out.print(String.format(formatThreshold, "Id", "Sensor", "Reading", "Low Limit", "High Limit",
                "Reading Raw"));
        System.out.print(String.format(formatThreshold, "------", "---------", "-------", "---------", "----------",
                "----------"));

        for (ThresholdSensor ts : this.tsensors) {
            String reading = "N/A";
            String lowLimit = "N/A";
            String hiLimit = "N/A";
            if (ts.getStatus() == Sensor.STATUS.NORMAL) {
                reading = this.getReadingUnitFormat(ts.getUnit(), ts.getReading());
                lowLimit = this.getReadingUnitFormat(ts.getUnit(), ts.getLowLimit());
                hiLimit = this.getReadingUnitFormat(ts.getUnit(), ts.getHighLimit());
            }
            System.out.print(String.format(formatThreshold, ts.getId(), ts.getName(), reading, lowLimit, hiLimit,
                    ts.getReadingDataString()));
        }
        System.out.print(String.format(formatThreshold, "------", "---------", "-------", "---------", "----------",
                "----------"));

        for (DiscreteSensor ds : this.dsensors) {
            System.out
                    .print(String.format(formatDiscrete, ds.getId(), ds.getName(), ds.getSensorStateDesc(),
                            ds.getReadingDataString()));
        }
    }

    /**
     * A unit of "C" goes straight to showCandF, so -1 is not turned into N/A there. For other
     * units, -1 means N/A; for example, reading 12 with unit "V" gives "12 V", and a null or empty
     * unit gives "12".
     */
    private String getReadingUnitFormat(String unit, int reading) {
        if ("C".equals(unit)) {
            return this.showCandF(reading);
        } else {
            if (reading == -1) {
                return "N/A";
            }
            if ((unit == null) || unit.isEmpty()) {
                return Integer.toString(reading);
            }
            return (reading + " " + unit);
        }
    }

    private String showCandF(int c) {
        // Example: c = 25 gives 1.8*25+32 = 77, shown as "25C/77F"; c = -1 gives 30.2, which
        // rounds to 30. When THERMAL_TEAM_SCRIPT is set, only the bare Celsius number is returned.
        long f = Math.round(((1.8 * (double) c) + 32));
        if (GlobalDefine.THERMAL_TEAM_SCRIPT) {
            return c + "";
        } else {
            return c + "C/" + f + "F";
        }
    }

}
