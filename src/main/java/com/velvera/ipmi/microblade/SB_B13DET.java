/*
 * Decodes a flat byte array of fixed-size sensor records into named Sensor fields and renders them
 * as a fixed-width text table of status, name, reading and limits. fromRaw first hands the whole
 * array to the superclass, then walks it from offset 0 in steps of Sensor.SENSOR_LENGTH, so the
 * order of its statements defines a layout of 59 consecutive slots. toFormatedString reads the
 * Sensor objects fromRaw stored and prints temperatures in degrees Celsius, voltages in volts,
 * power in watts and the watchdog through an inherited decoder. Whenever a reading is 0 it writes
 * an all-N/A row instead. The table order is independent of the parse order and omits some parsed
 * slots, so each method has to be edited on its own terms.
 */
package com.velvera.ipmi.microblade;

import com.velvera.ipmi.ByteUtility;

/**
 * Every Sensor field is created at declaration, so toFormatedString can dereference any of them
 * even if fromRaw has never run. fromRaw later swaps each field for a new instance, so a reference
 * a caller kept to an earlier Sensor does not see newly parsed values.
 */
public class SB_B13DET extends AbstractSBEntity {
    /* Temp */
    public Sensor cpu1Temp = new Sensor();
    public Sensor cpu2Temp = new Sensor();
    public Sensor pchTemp = new Sensor();
    public Sensor systemTemp = new Sensor();
    public Sensor peripheralTemp = new Sensor();
    public Sensor inletTemp = new Sensor();
    /**
     * cpu1vrmIOTemp and cpu2vrmIOTemp appear in the table under the labels CPU1_VRMON Temp and
     * CPU2_VRMON Temp, so a search by table label will not find these field names.
     */
    public Sensor cpu1vrmINTemp = new Sensor();
    public Sensor cpu1vrmIOTemp = new Sensor();
    public Sensor cpu2vrmINTemp = new Sensor();
    public Sensor cpu2vrmIOTemp = new Sensor();
    /**
     * p1vrmVCCDTemp and p2vrmVCCDTemp are printed under the labels CPU1_VRMHV Temp and CPU2_VRMHV
     * Temp. They are slots 10 and 11 of the layout.
     */
    public Sensor p1vrmVCCDTemp = new Sensor();
    public Sensor p2vrmVCCDTemp = new Sensor();
    /**
     * The four DIMM fields and the four PMEM fields that follow occupy slots 12 through 19, in
     * this order.
     */
    public Sensor p1dimmADTemp = new Sensor();
    public Sensor p1dimmEHTemp = new Sensor();
    public Sensor p2dimmADTemp = new Sensor();
    public Sensor p2dimmEHTemp = new Sensor();
    public Sensor p1pmemADTemp = new Sensor();
    public Sensor p1pmemEHTemp = new Sensor();
    public Sensor p2pmemADTemp = new Sensor();
    public Sensor p2pmemEHTemp = new Sensor();
    /**
     * AOM_SASTemp (slot 20) and hddTemp (slot 21) are parsed but never printed by
     * toFormatedString. They still have to be read so that every later slot keeps its offset.
     */
    public Sensor AOM_SASTemp = new Sensor();
    public Sensor hddTemp = new Sensor();

    /**
     * u2ssdTemp starts slot 22. In the table it is printed after NIC Temp, although it comes
     * before nicTemp in the byte layout.
     */
    public Sensor u2ssdTemp = new Sensor();
    public Sensor m2ssd1Temp = new Sensor();
    /**
     * gpu1Temp is slot 24. It is parsed but has no row in the table.
     */
    public Sensor gpu1Temp = new Sensor();
    public Sensor AOC_M2SSD1Temp = new Sensor();
    public Sensor AOC_nic1Temp = new Sensor();
    public Sensor nicTemp = new Sensor();

    /**
     * hotswapTemp is slot 28 and is the last temperature row the table prints.
     */
    public Sensor hotswapTemp = new Sensor();

    /**
     * PWRConnectorTemp (slot 29) and reserved4 (slot 30) are read only to advance the cursor past
     * their bytes. Neither is printed, but removing either would shift every power slot that
     * follows.
     */
    public Sensor PWRConnectorTemp = new Sensor();
    public Sensor reserved4 = new Sensor();

    /* Power Supply */
    public Sensor vCPU1vccIn = new Sensor();
    public Sensor vCPU1vccFAON = new Sensor();
    public Sensor vCPU2vccIn = new Sensor();
    public Sensor vCPU2vccFAON = new Sensor();
    public Sensor vCPU1vccD = new Sensor();
    public Sensor vCPU2vccD = new Sensor();
    public Sensor v12SB = new Sensor();
    public Sensor v5 = new Sensor();
    public Sensor v3P3 = new Sensor();
    /**
     * vBAT is slot 40. Unlike the other voltages, its table row never shows a numeric value.
     */
    public Sensor vBAT = new Sensor();
    public Sensor v5SB = new Sensor();
    public Sensor v3P3SB = new Sensor();
    public Sensor p1v8 = new Sensor();
    /**
     * pvnn and p1v05, together with p1v8 above, are printed under PCH labels, at the end of the
     * voltage section.
     */
    public Sensor pvnn = new Sensor();
    public Sensor p1v05 = new Sensor();
    public Sensor v2p5BMC = new Sensor();
    public Sensor v1p8BMC = new Sensor();
    public Sensor v1p2BMC = new Sensor();
    public Sensor v1BMC = new Sensor();
    /**
     * The two LAN rails are slots 50 and 51. In the table they come before the BMC rails, while in
     * the byte layout they come after them.
     */
    public Sensor v1P2LAN = new Sensor();
    public Sensor v1P8LAN = new Sensor();
    public Sensor vCore = new Sensor();

    /**
     * pwr (slot 53) and watchdog (slot 54) are printed with a fixed Normal status rather than one
     * taken from the sensor.
     */
    public Sensor pwr = new Sensor();
    public Sensor watchdog = new Sensor();
    /**
     * The four pump fields are slots 55 through 58, the tail of the layout. None of them is
     * printed.
     */
    public Sensor pump1Temp = new Sensor();
    public Sensor pump2Temp = new Sensor();
    public Sensor pump1RPM = new Sensor();
    public Sensor pump2RPM = new Sensor();

    @Override
    public void fromRaw(byte[] raw) {
        // The superclass receives the same whole array first. The cursor below still starts at 0,
        // so the sensor slots are read from the start of raw rather than after anything the
        // superclass consumed.
        super.fromRaw(raw);
        // index is the byte offset of the next record. After k records it equals k *
        // SENSOR_LENGTH; for example, it is 3 * SENSOR_LENGTH when pchTemp's successor,
        // systemTemp, is read.
        int index = 0;
        // A new Sensor is allocated for each read, so values from an earlier parse cannot survive
        // in a field.
        cpu1Temp = new Sensor();
        // The slice passed to this Sensor's fromRaw starts at index and spans SENSOR_LENGTH bytes.
        // The Sensor decodes its own reading, min and max from that slice.
        cpu1Temp.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
        // Each record must be followed by this advance. If one advance were left out, every later
        // field would decode its neighbour's bytes.
        index += Sensor.SENSOR_LENGTH;
        cpu2Temp = new Sensor();
        cpu2Temp.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
        index += Sensor.SENSOR_LENGTH;
        pchTemp = new Sensor();
        pchTemp.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
        index += Sensor.SENSOR_LENGTH;
        systemTemp = new Sensor();
        systemTemp.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
        index += Sensor.SENSOR_LENGTH;
        peripheralTemp = new Sensor();
        peripheralTemp.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
        index += Sensor.SENSOR_LENGTH;
        inletTemp = new Sensor();
        inletTemp.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
        index += Sensor.SENSOR_LENGTH;
        cpu1vrmINTemp = new Sensor();
        cpu1vrmINTemp.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
        index += Sensor.SENSOR_LENGTH;
        cpu1vrmIOTemp = new Sensor();
        cpu1vrmIOTemp.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
        index += Sensor.SENSOR_LENGTH;
        cpu2vrmINTemp = new Sensor();
        cpu2vrmINTemp.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
        index += Sensor.SENSOR_LENGTH;
        cpu2vrmIOTemp = new Sensor();
        cpu2vrmIOTemp.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
        index += Sensor.SENSOR_LENGTH;
        p1vrmVCCDTemp = new Sensor();
        p1vrmVCCDTemp.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
        index += Sensor.SENSOR_LENGTH;
        p2vrmVCCDTemp = new Sensor();
        p2vrmVCCDTemp.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
        index += Sensor.SENSOR_LENGTH;
        p1dimmADTemp = new Sensor();
        p1dimmADTemp.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
        index += Sensor.SENSOR_LENGTH;
        p1dimmEHTemp = new Sensor();
        p1dimmEHTemp.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
        index += Sensor.SENSOR_LENGTH;
        p2dimmADTemp = new Sensor();
        p2dimmADTemp.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
        index += Sensor.SENSOR_LENGTH;
        p2dimmEHTemp = new Sensor();
        p2dimmEHTemp.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
        index += Sensor.SENSOR_LENGTH;
        p1pmemADTemp = new Sensor();
        p1pmemADTemp.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
        index += Sensor.SENSOR_LENGTH;
        p1pmemEHTemp = new Sensor();
        p1pmemEHTemp.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
        index += Sensor.SENSOR_LENGTH;
        p2pmemADTemp = new Sensor();
        p2pmemADTemp.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
        index += Sensor.SENSOR_LENGTH;
        p2pmemEHTemp = new Sensor();
        p2pmemEHTemp.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
        index += Sensor.SENSOR_LENGTH;
        AOM_SASTemp = new Sensor();
        AOM_SASTemp.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
        index += Sensor.SENSOR_LENGTH;
        // hddTemp (slot 21) ends the first block of temperature records. The blank line below
        // carries no gap in the bytes.
        hddTemp = new Sensor();
        hddTemp.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
        index += Sensor.SENSOR_LENGTH;

        // u2ssdTemp continues at offset 22 * SENSOR_LENGTH, directly after hddTemp's record.
        u2ssdTemp = new Sensor();
        u2ssdTemp.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
        index += Sensor.SENSOR_LENGTH;
        m2ssd1Temp = new Sensor();
        m2ssd1Temp.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
        index += Sensor.SENSOR_LENGTH;
        gpu1Temp = new Sensor();
        gpu1Temp.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
        index += Sensor.SENSOR_LENGTH;
        AOC_M2SSD1Temp = new Sensor();
        AOC_M2SSD1Temp.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
        index += Sensor.SENSOR_LENGTH;
        AOC_nic1Temp = new Sensor();
        AOC_nic1Temp.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
        index += Sensor.SENSOR_LENGTH;
        nicTemp = new Sensor();
        nicTemp.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
        index += Sensor.SENSOR_LENGTH;
        // hotswapTemp is slot 28, so it reads from 28 * SENSOR_LENGTH.
        hotswapTemp = new Sensor();
        hotswapTemp.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
        index += Sensor.SENSOR_LENGTH;

        PWRConnectorTemp = new Sensor();
        PWRConnectorTemp.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
        index += Sensor.SENSOR_LENGTH;
        // reserved4 is read into a Sensor like any other slot. This keeps vCPU1vccIn aligned at 31
        // * SENSOR_LENGTH.
        reserved4 = new Sensor();
        reserved4.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
        index += Sensor.SENSOR_LENGTH;

        // The power records start here at slot 31. They are still read with the same fixed-size
        // stride, since both groups share one record format.
        vCPU1vccIn = new Sensor();
        vCPU1vccIn.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
        index += Sensor.SENSOR_LENGTH;
        vCPU1vccFAON = new Sensor();
        vCPU1vccFAON.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
        index += Sensor.SENSOR_LENGTH;
        vCPU2vccIn = new Sensor();
        vCPU2vccIn.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
        index += Sensor.SENSOR_LENGTH;
        vCPU2vccFAON = new Sensor();
        vCPU2vccFAON.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
        index += Sensor.SENSOR_LENGTH;
        vCPU1vccD = new Sensor();
        vCPU1vccD.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
        index += Sensor.SENSOR_LENGTH;
        vCPU2vccD = new Sensor();
        vCPU2vccD.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
        index += Sensor.SENSOR_LENGTH;
        v12SB = new Sensor();
        v12SB.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
        index += Sensor.SENSOR_LENGTH;
        v5 = new Sensor();
        v5.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
        index += Sensor.SENSOR_LENGTH;
        v3P3 = new Sensor();
        v3P3.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
        index += Sensor.SENSOR_LENGTH;
        // vBAT is read as a normal Sensor here. Only the table treats it differently.
        vBAT = new Sensor();
        vBAT.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
        index += Sensor.SENSOR_LENGTH;

        // v5SB (slot 41) follows vBAT directly.
        v5SB = new Sensor();
        v5SB.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
        index += Sensor.SENSOR_LENGTH;
        v3P3SB = new Sensor();
        v3P3SB.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
        index += Sensor.SENSOR_LENGTH;
        p1v8 = new Sensor();
        p1v8.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
        index += Sensor.SENSOR_LENGTH;
        pvnn = new Sensor();
        pvnn.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
        index += Sensor.SENSOR_LENGTH;
        p1v05 = new Sensor();
        p1v05.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
        index += Sensor.SENSOR_LENGTH;
        // The four BMC rails are slots 46 through 49, read in the order 2.5 V, 1.8 V, 1.2 V, 1.0
        // V.
        v2p5BMC = new Sensor();
        v2p5BMC.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
        index += Sensor.SENSOR_LENGTH;
        v1p8BMC = new Sensor();
        v1p8BMC.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
        index += Sensor.SENSOR_LENGTH;
        v1p2BMC = new Sensor();
        v1p2BMC.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
        index += Sensor.SENSOR_LENGTH;
        v1BMC = new Sensor();
        v1BMC.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
        index += Sensor.SENSOR_LENGTH;
        v1P2LAN = new Sensor();
        v1P2LAN.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
        index += Sensor.SENSOR_LENGTH;
        v1P8LAN = new Sensor();
        v1P8LAN.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
        index += Sensor.SENSOR_LENGTH;
        vCore = new Sensor();
        vCore.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
        index += Sensor.SENSOR_LENGTH;

        // pwr and watchdog use the same record size as the voltages and temperatures. Only the way
        // the table interprets their reading differs.
        pwr = new Sensor();
        pwr.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
        index += Sensor.SENSOR_LENGTH;
        watchdog = new Sensor();
        watchdog.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
        index += Sensor.SENSOR_LENGTH;
        // The pump records are parsed last, so appending new records after pump2RPM leaves every
        // existing offset unchanged.
        pump1Temp = new Sensor();
        pump1Temp.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
        index += Sensor.SENSOR_LENGTH;
        pump2Temp = new Sensor();
        pump2Temp.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
        index += Sensor.SENSOR_LENGTH;
        pump1RPM = new Sensor();
        pump1RPM.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
        index += Sensor.SENSOR_LENGTH;
        // pump2RPM is slot 58, the last slot. Its record ends at 59 * SENSOR_LENGTH, the number of
        // bytes these reads need in total.
        pump2RPM = new Sensor();
        pump2RPM.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
        index += Sensor.SENSOR_LENGTH;
    }

    @Override
    public String toFormatedString() {
        // The five columns are status, label, reading, min and max. Each is left-justified and
        // padded to at least 15, 15, 12, 7 and 7 characters, and longer values widen their cell
        // instead of being cut. For example, "CPU1_VRMIN Temp" and "Peripheral Temp" are exactly
        // 15 characters and fill the label column, while "PW Consumption" gets one trailing space.
        // The line ends with a literal LF on every platform.
        String formatTemplate = " %-15s | %-15s | %-12s | %-7s | %-7s \n";
        // The rows are accumulated in a single buffer and converted once at the end.
        StringBuffer formatedString = new StringBuffer();

        // A reading of exactly 0 is treated as no data, and all four value columns become N/A. As
        // a result, a sensor that legitimately reports raw 0 is shown as unavailable as well.
        if (cpu1Temp.reading == 0) {
            formatedString.append(String.format(formatTemplate, "N/A", "CPU1 Temp", "N/A", "N/A", "N/A"));
        } else {
            // Temperature rows pass true to getStatusString and format min and max with
            // getHumanReadingWithSign, while the reading itself uses getHumanReading. Each of the
            // three values gets the degree-Celsius suffix.
            formatedString.append(String.format(formatTemplate, cpu1Temp.getStatusString(true), "CPU1 Temp", cpu1Temp.getHumanReading(cpu1Temp.reading) + "\u00B0C", cpu1Temp.getHumanReadingWithSign(cpu1Temp.min) + "\u00B0C", cpu1Temp.getHumanReadingWithSign(cpu1Temp.max) + "\u00B0C"));
        }

        if (cpu2Temp.reading == 0) {
            formatedString.append(String.format(formatTemplate, "N/A", "CPU2 Temp", "N/A", "N/A", "N/A"));
        } else {
            formatedString.append(String.format(formatTemplate, cpu2Temp.getStatusString(true), "CPU2 Temp", cpu2Temp.getHumanReading(cpu2Temp.reading) + "\u00B0C", cpu2Temp.getHumanReadingWithSign(cpu2Temp.min) + "\u00B0C", cpu2Temp.getHumanReadingWithSign(cpu2Temp.max) + "\u00B0C"));
        }

        if (pchTemp.reading == 0) {
            formatedString.append(String.format(formatTemplate, "N/A", "PCH Temp", "N/A", "N/A", "N/A"));
        } else {
            formatedString.append(String.format(formatTemplate, pchTemp.getStatusString(true), "PCH Temp", pchTemp.getHumanReading(pchTemp.reading) + "\u00B0C", pchTemp.getHumanReadingWithSign(pchTemp.min) + "\u00B0C", pchTemp.getHumanReadingWithSign(pchTemp.max) + "\u00B0C"));
        }

        if (systemTemp.reading == 0) {
            formatedString.append(String.format(formatTemplate, "N/A", "System Temp", "N/A", "N/A", "N/A"));
        } else {
            formatedString.append(String.format(formatTemplate, systemTemp.getStatusString(true), "System Temp", systemTemp.getHumanReading(systemTemp.reading) + "\u00B0C", systemTemp.getHumanReadingWithSign(systemTemp.min) + "\u00B0C", systemTemp.getHumanReadingWithSign(systemTemp.max) + "\u00B0C"));
        }

        if (peripheralTemp.reading == 0) {
            formatedString.append(String.format(formatTemplate, "N/A", "Peripheral Temp", "N/A", "N/A", "N/A"));
        } else {
            formatedString.append(String.format(formatTemplate, peripheralTemp.getStatusString(true), "Peripheral Temp", peripheralTemp.getHumanReading(peripheralTemp.reading) + "\u00B0C", peripheralTemp.getHumanReadingWithSign(peripheralTemp.min) + "\u00B0C", peripheralTemp.getHumanReadingWithSign(peripheralTemp.max) + "\u00B0C"));
        }

        if (inletTemp.reading == 0) {
            formatedString.append(String.format(formatTemplate, "N/A", "Inlet Temp", "N/A", "N/A", "N/A"));
        } else {
            formatedString.append(String.format(formatTemplate, inletTemp.getStatusString(true), "Inlet Temp", inletTemp.getHumanReading(inletTemp.reading) + "\u00B0C", inletTemp.getHumanReadingWithSign(inletTemp.min) + "\u00B0C", inletTemp.getHumanReadingWithSign(inletTemp.max) + "\u00B0C"));
        }

        if (cpu1vrmINTemp.reading == 0) {
            formatedString.append(String.format(formatTemplate, "N/A", "CPU1_VRMIN Temp", "N/A", "N/A", "N/A"));
        } else {
            formatedString.append(String.format(formatTemplate, cpu1vrmINTemp.getStatusString(true), "CPU1_VRMIN Temp", cpu1vrmINTemp.getHumanReading(cpu1vrmINTemp.reading) + "\u00B0C", cpu1vrmINTemp.getHumanReadingWithSign(cpu1vrmINTemp.min) + "\u00B0C", cpu1vrmINTemp.getHumanReadingWithSign(cpu1vrmINTemp.max) + "\u00B0C"));
        }

        // The label here says VRMON although the field is named cpu1vrmIOTemp.
        if (cpu1vrmIOTemp.reading == 0) {
            formatedString.append(String.format(formatTemplate, "N/A", "CPU1_VRMON Temp", "N/A", "N/A", "N/A"));
        } else {
            formatedString.append(String.format(formatTemplate, cpu1vrmIOTemp.getStatusString(true), "CPU1_VRMON Temp", cpu1vrmIOTemp.getHumanReading(cpu1vrmIOTemp.reading) + "\u00B0C", cpu1vrmIOTemp.getHumanReadingWithSign(cpu1vrmIOTemp.min) + "\u00B0C", cpu1vrmIOTemp.getHumanReadingWithSign(cpu1vrmIOTemp.max) + "\u00B0C"));
        }

        if (cpu2vrmINTemp.reading == 0) {
            formatedString.append(String.format(formatTemplate, "N/A", "CPU2_VRMIN Temp", "N/A", "N/A", "N/A"));
        } else {
            formatedString.append(String.format(formatTemplate, cpu2vrmINTemp.getStatusString(true), "CPU2_VRMIN Temp", cpu2vrmINTemp.getHumanReading(cpu2vrmINTemp.reading) + "\u00B0C", cpu2vrmINTemp.getHumanReadingWithSign(cpu2vrmINTemp.min) + "\u00B0C", cpu2vrmINTemp.getHumanReadingWithSign(cpu2vrmINTemp.max) + "\u00B0C"));
        }

        if (cpu2vrmIOTemp.reading == 0) {
            formatedString.append(String.format(formatTemplate, "N/A", "CPU2_VRMON Temp", "N/A", "N/A", "N/A"));
        } else {
            formatedString.append(String.format(formatTemplate, cpu2vrmIOTemp.getStatusString(true), "CPU2_VRMON Temp", cpu2vrmIOTemp.getHumanReading(cpu2vrmIOTemp.reading) + "\u00B0C", cpu2vrmIOTemp.getHumanReadingWithSign(cpu2vrmIOTemp.min) + "\u00B0C", cpu2vrmIOTemp.getHumanReadingWithSign(cpu2vrmIOTemp.max) + "\u00B0C"));
        }

        // This row is labelled VRMHV for the field p1vrmVCCDTemp.
        if (p1vrmVCCDTemp.reading == 0) {
            formatedString.append(String.format(formatTemplate, "N/A", "CPU1_VRMHV Temp", "N/A", "N/A", "N/A"));
        } else {
            formatedString.append(String.format(formatTemplate, p1vrmVCCDTemp.getStatusString(true), "CPU1_VRMHV Temp", p1vrmVCCDTemp.getHumanReading(p1vrmVCCDTemp.reading) + "\u00B0C", p1vrmVCCDTemp.getHumanReadingWithSign(p1vrmVCCDTemp.min) + "\u00B0C", p1vrmVCCDTemp.getHumanReadingWithSign(p1vrmVCCDTemp.max) + "\u00B0C"));
        }

        if (p2vrmVCCDTemp.reading == 0) {
            formatedString.append(String.format(formatTemplate, "N/A", "CPU2_VRMHV Temp", "N/A", "N/A", "N/A"));
        } else {
            formatedString.append(String.format(formatTemplate, p2vrmVCCDTemp.getStatusString(true), "CPU2_VRMHV Temp", p2vrmVCCDTemp.getHumanReading(p2vrmVCCDTemp.reading) + "\u00B0C", p2vrmVCCDTemp.getHumanReadingWithSign(p2vrmVCCDTemp.min) + "\u00B0C", p2vrmVCCDTemp.getHumanReadingWithSign(p2vrmVCCDTemp.max) + "\u00B0C"));
        }

        // Each DIMM and PMEM row follows the same temperature pattern. The tilde in the label
        // marks a range of slots covered by one sensor.
        if (p1dimmADTemp.reading == 0) {
            formatedString.append(String.format(formatTemplate, "N/A", "P1_DIMMA~D Temp", "N/A", "N/A", "N/A"));
        } else {
            formatedString.append(String.format(formatTemplate, p1dimmADTemp.getStatusString(true), "P1_DIMMA~D Temp", p1dimmADTemp.getHumanReading(p1dimmADTemp.reading) + "\u00B0C", p1dimmADTemp.getHumanReadingWithSign(p1dimmADTemp.min) + "\u00B0C", p1dimmADTemp.getHumanReadingWithSign(p1dimmADTemp.max) + "\u00B0C"));
        }

        if (p1dimmEHTemp.reading == 0) {
            formatedString.append(String.format(formatTemplate, "N/A", "P1_DIMME~H Temp", "N/A", "N/A", "N/A"));
        } else {
            formatedString.append(String.format(formatTemplate, p1dimmEHTemp.getStatusString(true), "P1_DIMME~H Temp", p1dimmEHTemp.getHumanReading(p1dimmEHTemp.reading) + "\u00B0C", p1dimmEHTemp.getHumanReadingWithSign(p1dimmEHTemp.min) + "\u00B0C", p1dimmEHTemp.getHumanReadingWithSign(p1dimmEHTemp.max) + "\u00B0C"));
        }

        if (p2dimmADTemp.reading == 0) {
            formatedString.append(String.format(formatTemplate, "N/A", "P2_DIMMA~D Temp", "N/A", "N/A", "N/A"));
        } else {
            formatedString.append(String.format(formatTemplate, p2dimmADTemp.getStatusString(true), "P2_DIMMA~D Temp", p2dimmADTemp.getHumanReading(p2dimmADTemp.reading) + "\u00B0C", p2dimmADTemp.getHumanReadingWithSign(p2dimmADTemp.min) + "\u00B0C", p2dimmADTemp.getHumanReadingWithSign(p2dimmADTemp.max) + "\u00B0C"));
        }

        if (p2dimmEHTemp.reading == 0) {
            formatedString.append(String.format(formatTemplate, "N/A", "P2_DIMME~H Temp", "N/A", "N/A", "N/A"));
        } else {
            formatedString.append(String.format(formatTemplate, p2dimmEHTemp.getStatusString(true), "P2_DIMME~H Temp", p2dimmEHTemp.getHumanReading(p2dimmEHTemp.reading) + "\u00B0C", p2dimmEHTemp.getHumanReadingWithSign(p2dimmEHTemp.min) + "\u00B0C", p2dimmEHTemp.getHumanReadingWithSign(p2dimmEHTemp.max) + "\u00B0C"));
        }

        if (p1pmemADTemp.reading == 0) {
            formatedString.append(String.format(formatTemplate, "N/A", "P1_PMEMA~D Temp", "N/A", "N/A", "N/A"));
        } else {
            formatedString.append(String.format(formatTemplate, p1pmemADTemp.getStatusString(true), "P1_PMEMA~D Temp", p1pmemADTemp.getHumanReading(p1pmemADTemp.reading) + "\u00B0C", p1pmemADTemp.getHumanReadingWithSign(p1pmemADTemp.min) + "\u00B0C", p1pmemADTemp.getHumanReadingWithSign(p1pmemADTemp.max) + "\u00B0C"));
        }

        if (p1pmemEHTemp.reading == 0) {
            formatedString.append(String.format(formatTemplate, "N/A", "P1_PMEME~H Temp", "N/A", "N/A", "N/A"));
        } else {
            formatedString.append(String.format(formatTemplate, p1pmemEHTemp.getStatusString(true), "P1_PMEME~H Temp", p1pmemEHTemp.getHumanReading(p1pmemEHTemp.reading) + "\u00B0C", p1pmemEHTemp.getHumanReadingWithSign(p1pmemEHTemp.min) + "\u00B0C", p1pmemEHTemp.getHumanReadingWithSign(p1pmemEHTemp.max) + "\u00B0C"));
        }

        if (p2pmemADTemp.reading == 0) {
            formatedString.append(String.format(formatTemplate, "N/A", "P2_PMEMA~D Temp", "N/A", "N/A", "N/A"));
        } else {
            formatedString.append(String.format(formatTemplate, p2pmemADTemp.getStatusString(true), "P2_PMEMA~D Temp", p2pmemADTemp.getHumanReading(p2pmemADTemp.reading) + "\u00B0C", p2pmemADTemp.getHumanReadingWithSign(p2pmemADTemp.min) + "\u00B0C", p2pmemADTemp.getHumanReadingWithSign(p2pmemADTemp.max) + "\u00B0C"));
        }

        if (p2pmemEHTemp.reading == 0) {
            formatedString.append(String.format(formatTemplate, "N/A", "P2_PMEME~H Temp", "N/A", "N/A", "N/A"));
        } else {
            formatedString.append(String.format(formatTemplate, p2pmemEHTemp.getStatusString(true), "P2_PMEME~H Temp", p2pmemEHTemp.getHumanReading(p2pmemEHTemp.reading) + "\u00B0C", p2pmemEHTemp.getHumanReadingWithSign(p2pmemEHTemp.min) + "\u00B0C", p2pmemEHTemp.getHumanReadingWithSign(p2pmemEHTemp.max) + "\u00B0C"));
        }

        // AOC-NIC1 is printed before AOC-M2SSD1, which is the reverse of their byte order (slots
        // 26 and 25). Moving rows here never affects parsing.
        if (AOC_nic1Temp.reading == 0) {
            formatedString.append(String.format(formatTemplate, "N/A", "AOC-NIC1 Temp", "N/A", "N/A", "N/A"));
        } else {
            formatedString.append(String.format(formatTemplate, AOC_nic1Temp.getStatusString(true), "AOC-NIC1 Temp", AOC_nic1Temp.getHumanReading(AOC_nic1Temp.reading) + "\u00B0C", AOC_nic1Temp.getHumanReadingWithSign(AOC_nic1Temp.min) + "\u00B0C", AOC_nic1Temp.getHumanReadingWithSign(AOC_nic1Temp.max) + "\u00B0C"));
        }

        if (AOC_M2SSD1Temp.reading == 0) {
            formatedString.append(String.format(formatTemplate, "N/A", "AOC-M2SSD1 Temp", "N/A", "N/A", "N/A"));
        } else {
            formatedString.append(String.format(formatTemplate, AOC_M2SSD1Temp.getStatusString(true), "AOC-M2SSD1 Temp", AOC_M2SSD1Temp.getHumanReading(AOC_M2SSD1Temp.reading) + "\u00B0C", AOC_M2SSD1Temp.getHumanReadingWithSign(AOC_M2SSD1Temp.min) + "\u00B0C", AOC_M2SSD1Temp.getHumanReadingWithSign(AOC_M2SSD1Temp.max) + "\u00B0C"));
        }

        // NIC Temp comes before U2_SSD and M2_SSD1 in the table, although in the byte layout it
        // comes after them.
        if (nicTemp.reading == 0) {
            formatedString.append(String.format(formatTemplate, "N/A", "NIC Temp", "N/A", "N/A", "N/A"));
        } else {
            formatedString.append(String.format(formatTemplate, nicTemp.getStatusString(true), "NIC Temp", nicTemp.getHumanReading(nicTemp.reading) + "\u00B0C", nicTemp.getHumanReadingWithSign(nicTemp.min) + "\u00B0C", nicTemp.getHumanReadingWithSign(nicTemp.max) + "\u00B0C"));
        }

        if (u2ssdTemp.reading == 0) {
            formatedString.append(String.format(formatTemplate, "N/A", "U2_SSD Temp", "N/A", "N/A", "N/A"));
        } else {
            formatedString.append(String.format(formatTemplate, u2ssdTemp.getStatusString(true), "U2_SSD Temp", u2ssdTemp.getHumanReading(u2ssdTemp.reading) + "\u00B0C", u2ssdTemp.getHumanReadingWithSign(u2ssdTemp.min) + "\u00B0C", u2ssdTemp.getHumanReadingWithSign(u2ssdTemp.max) + "\u00B0C"));
        }

        if (m2ssd1Temp.reading == 0) {
            formatedString.append(String.format(formatTemplate, "N/A", "M2_SSD1 Temp", "N/A", "N/A", "N/A"));
        } else {
            formatedString.append(String.format(formatTemplate, m2ssd1Temp.getStatusString(true), "M2_SSD1 Temp", m2ssd1Temp.getHumanReading(m2ssd1Temp.reading) + "\u00B0C", m2ssd1Temp.getHumanReadingWithSign(m2ssd1Temp.min) + "\u00B0C", m2ssd1Temp.getHumanReadingWithSign(m2ssd1Temp.max) + "\u00B0C"));
        }

        // Hotswap Temp is the last temperature row. AOM_SASTemp, hddTemp, gpu1Temp,
        // PWRConnectorTemp and reserved4 have no rows.
        if (hotswapTemp.reading == 0) {
            formatedString.append(String.format(formatTemplate, "N/A", "Hotswap Temp", "N/A", "N/A", "N/A"));
        } else {
            formatedString.append(String.format(formatTemplate, hotswapTemp.getStatusString(true), "Hotswap Temp", hotswapTemp.getHumanReading(hotswapTemp.reading) + "\u00B0C", hotswapTemp.getHumanReadingWithSign(hotswapTemp.min) + "\u00B0C", hotswapTemp.getHumanReadingWithSign(hotswapTemp.max) + "\u00B0C"));
        }

        // Voltage rows pass false to getStatusString and format min and max with getHumanReading,
        // without the signed variant, each followed by " V".
        if (vCPU1vccIn.reading == 0) {
            formatedString.append(String.format(formatTemplate, "N/A", "CPU1_VCCIN", "N/A", "N/A", "N/A"));
        } else {
            formatedString.append(String.format(formatTemplate, vCPU1vccIn.getStatusString(false), "CPU1_VCCIN", vCPU1vccIn.getHumanReading(vCPU1vccIn.reading) + " V", vCPU1vccIn.getHumanReading(vCPU1vccIn.min) + " V", vCPU1vccIn.getHumanReading(vCPU1vccIn.max) + " V"));
        }

        // CPU1_VCCON is the label for vCPU1vccFAON.
        if (vCPU1vccFAON.reading == 0) {
            formatedString.append(String.format(formatTemplate, "N/A", "CPU1_VCCON", "N/A", "N/A", "N/A"));
        } else {
            formatedString.append(String.format(formatTemplate, vCPU1vccFAON.getStatusString(false), "CPU1_VCCON", vCPU1vccFAON.getHumanReading(vCPU1vccFAON.reading) + " V", vCPU1vccFAON.getHumanReading(vCPU1vccFAON.min) + " V", vCPU1vccFAON.getHumanReading(vCPU1vccFAON.max) + " V"));
        }

        // CPU1_VCCHV, for vCPU1vccD, is printed directly after the other two CPU1 rails. In the
        // byte layout it sits after both CPU2 rails.
        if (vCPU1vccD.reading == 0) {
            formatedString.append(String.format(formatTemplate, "N/A", "CPU1_VCCHV", "N/A", "N/A", "N/A"));
        } else {
            formatedString.append(String.format(formatTemplate, vCPU1vccD.getStatusString(false), "CPU1_VCCHV", vCPU1vccD.getHumanReading(vCPU1vccD.reading) + " V", vCPU1vccD.getHumanReading(vCPU1vccD.min) + " V", vCPU1vccD.getHumanReading(vCPU1vccD.max) + " V"));
        }

        if (vCPU2vccIn.reading == 0) {
            formatedString.append(String.format(formatTemplate, "N/A", "CPU2_VCCIN", "N/A", "N/A", "N/A"));
        } else {
            formatedString.append(String.format(formatTemplate, vCPU2vccIn.getStatusString(false), "CPU2_VCCIN", vCPU2vccIn.getHumanReading(vCPU2vccIn.reading) + " V", vCPU2vccIn.getHumanReading(vCPU2vccIn.min) + " V", vCPU2vccIn.getHumanReading(vCPU2vccIn.max) + " V"));
        }

        if (vCPU2vccFAON.reading == 0) {
            formatedString.append(String.format(formatTemplate, "N/A", "CPU2_VCCON", "N/A", "N/A", "N/A"));
        } else {
            formatedString.append(String.format(formatTemplate, vCPU2vccFAON.getStatusString(false), "CPU2_VCCON", vCPU2vccFAON.getHumanReading(vCPU2vccFAON.reading) + " V", vCPU2vccFAON.getHumanReading(vCPU2vccFAON.min) + " V", vCPU2vccFAON.getHumanReading(vCPU2vccFAON.max) + " V"));
        }

        if (vCPU2vccD.reading == 0) {
            formatedString.append(String.format(formatTemplate, "N/A", "CPU2_VCCHV", "N/A", "N/A", "N/A"));
        } else {
            formatedString.append(String.format(formatTemplate, vCPU2vccD.getStatusString(false), "CPU2_VCCHV", vCPU2vccD.getHumanReading(vCPU2vccD.reading) + " V", vCPU2vccD.getHumanReading(vCPU2vccD.min) + " V", vCPU2vccD.getHumanReading(vCPU2vccD.max) + " V"));
        }

        // The motherboard rails are printed in the order 12VSB, 5VCC, 3.3VCC and then VBAT, before
        // the standby 5 V and 3.3 V rows.
        if (v12SB.reading == 0) {
            formatedString.append(String.format(formatTemplate, "N/A", "MB 12VSB", "N/A", "N/A", "N/A"));
        } else {
            formatedString.append(String.format(formatTemplate, v12SB.getStatusString(false), "MB 12VSB", v12SB.getHumanReading(v12SB.reading) + " V", v12SB.getHumanReading(v12SB.min) + " V", v12SB.getHumanReading(v12SB.max) + " V"));
        }

        if (v5.reading == 0) {
            formatedString.append(String.format(formatTemplate, "N/A", "MB 5VCC", "N/A", "N/A", "N/A"));
        } else {
            formatedString.append(String.format(formatTemplate, v5.getStatusString(false), "MB 5VCC", v5.getHumanReading(v5.reading) + " V", v5.getHumanReading(v5.min) + " V", v5.getHumanReading(v5.max) + " V"));
        }

        if (v3P3.reading == 0) {
            formatedString.append(String.format(formatTemplate, "N/A", "MB 3.3VCC", "N/A", "N/A", "N/A"));
        } else {
            formatedString.append(String.format(formatTemplate, v3P3.getStatusString(false), "MB 3.3VCC", v3P3.getHumanReading(v3P3.reading) + " V", v3P3.getHumanReading(v3P3.min) + " V", v3P3.getHumanReading(v3P3.max) + " V"));
        }

        // VBAT uses the same zero-means-N/A rule, but its non-zero branch prints no number at all.
        if (vBAT.reading == 0) {
            formatedString.append(String.format(formatTemplate, "N/A", "VBAT", "N/A", "N/A", "N/A"));
        } else {
            // The status column shows getStatusString(false) only when that text contains "Lower",
            // and shows "Normal" otherwise. The reading column is always the word "presence", and
            // min and max are N/A. getStatusString is called twice on the same sensor in this
            // line.
            formatedString.append(String.format(formatTemplate, vBAT.getStatusString(false).contains("Lower") ? vBAT.getStatusString(false) : "Normal", "VBAT", "presence", "N/A", "N/A"));
        }

        if (v5SB.reading == 0) {
            formatedString.append(String.format(formatTemplate, "N/A", "MB 5VSB", "N/A", "N/A", "N/A"));
        } else {
            formatedString.append(String.format(formatTemplate, v5SB.getStatusString(false), "MB 5VSB", v5SB.getHumanReading(v5SB.reading) + " V", v5SB.getHumanReading(v5SB.min) + " V", v5SB.getHumanReading(v5SB.max) + " V"));
        }

        if (v3P3SB.reading == 0) {
            formatedString.append(String.format(formatTemplate, "N/A", "MB 3.3VSB", "N/A", "N/A", "N/A"));
        } else {
            formatedString.append(String.format(formatTemplate, v3P3SB.getStatusString(false), "MB 3.3VSB", v3P3SB.getHumanReading(v3P3SB.reading) + " V", v3P3SB.getHumanReading(v3P3SB.min) + " V", v3P3SB.getHumanReading(v3P3SB.max) + " V"));
        }

        // The LAN rails and CPU VCore are printed before the BMC rails here, unlike in the byte
        // layout.
        if (v1P2LAN.reading == 0) {
            formatedString.append(String.format(formatTemplate, "N/A", "LAN 1.2V", "N/A", "N/A", "N/A"));
        } else {
            formatedString.append(String.format(formatTemplate, v1P2LAN.getStatusString(false), "LAN 1.2V", v1P2LAN.getHumanReading(v1P2LAN.reading) + " V", v1P2LAN.getHumanReading(v1P2LAN.min) + " V", v1P2LAN.getHumanReading(v1P2LAN.max) + " V"));
        }

        if (v1P8LAN.reading == 0) {
            formatedString.append(String.format(formatTemplate, "N/A", "LAN 1.8V", "N/A", "N/A", "N/A"));
        } else {
            formatedString.append(String.format(formatTemplate, v1P8LAN.getStatusString(false), "LAN 1.8V", v1P8LAN.getHumanReading(v1P8LAN.reading) + " V", v1P8LAN.getHumanReading(v1P8LAN.min) + " V", v1P8LAN.getHumanReading(v1P8LAN.max) + " V"));
        }

        if (vCore.reading == 0) {
            formatedString.append(String.format(formatTemplate, "N/A", "CPU VCore", "N/A", "N/A", "N/A"));
        } else {
            formatedString.append(String.format(formatTemplate, vCore.getStatusString(false), "CPU VCore", vCore.getHumanReading(vCore.reading) + " V", vCore.getHumanReading(vCore.min) + " V", vCore.getHumanReading(vCore.max) + " V"));
        }

        if (v2p5BMC.reading == 0) {
            formatedString.append(String.format(formatTemplate, "N/A", "BMC 2.5V", "N/A", "N/A", "N/A"));
        } else {
            formatedString.append(String.format(formatTemplate, v2p5BMC.getStatusString(false), "BMC 2.5V", v2p5BMC.getHumanReading(v2p5BMC.reading) + " V", v2p5BMC.getHumanReading(v2p5BMC.min) + " V", v2p5BMC.getHumanReading(v2p5BMC.max) + " V"));
        }

        if (v1p8BMC.reading == 0) {
            formatedString.append(String.format(formatTemplate, "N/A", "BMC 1.8V", "N/A", "N/A", "N/A"));
        } else {
            formatedString.append(String.format(formatTemplate, v1p8BMC.getStatusString(false), "BMC 1.8V", v1p8BMC.getHumanReading(v1p8BMC.reading) + " V", v1p8BMC.getHumanReading(v1p8BMC.min) + " V", v1p8BMC.getHumanReading(v1p8BMC.max) + " V"));
        }

        if (v1p2BMC.reading == 0) {
            formatedString.append(String.format(formatTemplate, "N/A", "BMC 1.2V", "N/A", "N/A", "N/A"));
        } else {
            formatedString.append(String.format(formatTemplate, v1p2BMC.getStatusString(false), "BMC 1.2V", v1p2BMC.getHumanReading(v1p2BMC.reading) + " V", v1p2BMC.getHumanReading(v1p2BMC.min) + " V", v1p2BMC.getHumanReading(v1p2BMC.max) + " V"));
        }

        if (v1BMC.reading == 0) {
            formatedString.append(String.format(formatTemplate, "N/A", "BMC 1.0V", "N/A", "N/A", "N/A"));
        } else {
            formatedString.append(String.format(formatTemplate, v1BMC.getStatusString(false), "BMC 1.0V", v1BMC.getHumanReading(v1BMC.reading) + " V", v1BMC.getHumanReading(v1BMC.min) + " V", v1BMC.getHumanReading(v1BMC.max) + " V"));
        }

        // The PCH rails come last among the voltages: p1v8, pvnn and p1v05, slots 43 to 45.
        if (p1v8.reading == 0) {
            formatedString.append(String.format(formatTemplate, "N/A", "PCH 1.8V", "N/A", "N/A", "N/A"));
        } else {
            formatedString.append(String.format(formatTemplate, p1v8.getStatusString(false), "PCH 1.8V", p1v8.getHumanReading(p1v8.reading) + " V", p1v8.getHumanReading(p1v8.min) + " V", p1v8.getHumanReading(p1v8.max) + " V"));
        }

        if (pvnn.reading == 0) {
            formatedString.append(String.format(formatTemplate, "N/A", "PCH VNN", "N/A", "N/A", "N/A"));
        } else {
            formatedString.append(String.format(formatTemplate, pvnn.getStatusString(false), "PCH VNN", pvnn.getHumanReading(pvnn.reading) + " V", pvnn.getHumanReading(pvnn.min) + " V", pvnn.getHumanReading(pvnn.max) + " V"));
        }

        if (p1v05.reading == 0) {
            formatedString.append(String.format(formatTemplate, "N/A", "PCH 1.05V", "N/A", "N/A", "N/A"));
        } else {
            formatedString.append(String.format(formatTemplate, p1v05.getStatusString(false), "PCH 1.05V", p1v05.getHumanReading(p1v05.reading) + " V", p1v05.getHumanReading(p1v05.min) + " V", p1v05.getHumanReading(p1v05.max) + " V"));
        }

        // A zero power reading prints the usual N/A row.
        if (pwr.reading == 0) {
            formatedString.append(String.format(formatTemplate, "N/A", "PW Consumption", "N/A", "N/A", "N/A"));
        } else {
            // The status is the fixed text "Normal" rather than a value derived from the sensor.
            // The reading is rendered by getHumanReading with a " W" suffix, and min and max are
            // always N/A.
            formatedString.append(String.format(formatTemplate, "Normal", "PW Consumption", pwr.getHumanReading(pwr.reading) + " W", "N/A", "N/A"));
        }

        // The watchdog row is the last row, and a reading of 0 still means N/A.
        if (watchdog.reading == 0) {
            formatedString.append(String.format(formatTemplate, "N/A", "Watchdog", "N/A", "N/A", "N/A"));
        } else {
            // The reading column is whatever text the inherited getWatchDogStatus returns for the
            // raw reading. The status column is fixed to "Normal".
            formatedString.append(String.format(formatTemplate, "Normal", "Watchdog", getWatchDogStatus(watchdog.reading), "N/A", "N/A"));
        }

        // The result holds one LF-terminated line per displayed sensor and no header line.
        return formatedString.toString();
    }

    @Override
    public int getSensorDisplayNumber() {
        // 59 equals the number of SENSOR_LENGTH slots fromRaw reads (slots 0 through 58), not the
        // 50 rows toFormatedString prints. Adding or removing a parsed slot means changing this
        // value by hand.
        return 59;
    }
}
