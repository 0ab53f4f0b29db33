/*
 * Decodes one board's block of sensor records from a byte array into named Sensor objects, then
 * renders them as a padded text table. fromRaw first passes the whole array to the parent's
 * fromRaw. It then walks the array from byte 0 in steps of Sensor.SENSOR_LENGTH, replacing each
 * public Sensor field with a fresh one built from its slice, so the order of those calls defines
 * the byte layout. toFormatedString only reads the fields and writes one row per sensor, in an
 * order of its own. Temperature, voltage, power, battery and watchdog rows are each formatted
 * differently, and a zero reading becomes an N/A row or no row at all. The table therefore shows
 * whatever the most recent fromRaw call produced; before any parse, it shows the default Sensor
 * objects from the field initializers.
 */
package com.velvera.ipmi.microblade;

import com.velvera.ipmi.ByteUtility;

/**
 * Every Sensor field is public and mutable, written by fromRaw and read by toFormatedString.
 * fromRaw assigns new Sensor objects rather than updating the existing ones, so a Sensor reference
 * a caller took before a parse keeps the old values and does not see the new ones.
 */
public class SB_B14DBT extends AbstractSBEntity {
    /**
     * Adds nothing beyond the parent constructor. The Sensor field initializers below run after
     * super() returns, so every field already holds a non-null default Sensor before fromRaw is
     * first called.
     */
    public SB_B14DBT(){
        super();
    }

    /**
     * These fields are all temperatures. In toFormatedString each is shown with a °C suffix, its
     * status comes from getStatusString(true), and its min and max go through
     * getHumanReadingWithSign. Declaration order matches neither the parse order in fromRaw nor
     * the display order, so moving a declaration changes no behaviour.
     */
    public Sensor cpu1Temp = new Sensor();
    public Sensor cpu2Temp = new Sensor();
    public Sensor systemTemp = new Sensor();
    public Sensor peripheralTemp = new Sensor();
    public Sensor inletTemp = new Sensor();
    public Sensor cpu1vrmINTemp = new Sensor();
    public Sensor cpu1vrmONTemp = new Sensor();
    public Sensor cpu1vrmHVTemp = new Sensor();
    public Sensor cpu2vrmINTemp = new Sensor();
    public Sensor cpu2vrmONTemp = new Sensor();
    public Sensor cpu2vrmHVTemp = new Sensor();
    public Sensor p1dimmADTemp = new Sensor();
    public Sensor p1dimmEHTemp = new Sensor();
    public Sensor p2dimmADTemp = new Sensor();
    public Sensor p2dimmEHTemp = new Sensor();
    public Sensor p1pmemADTemp = new Sensor();
    public Sensor p1pmemEHTemp = new Sensor();
    public Sensor p2pmemADTemp = new Sensor();
    public Sensor p2pmemEHTemp = new Sensor();
    public Sensor m2ssd1Temp = new Sensor();
    public Sensor nicTemp = new Sensor();
    public Sensor hotswapTemp = new Sensor();

    /**
     * This group mixes kinds. vCore, the ten CPU vcc fields, v12SB and v5 are printed as volts,
     * and the rest as °C. vCore is declared first here, but fromRaw reads it only after v1BMC, at
     * slot 48 counting from zero.
     */
    public Sensor vCore = new Sensor();
    public Sensor vCPU1vccIn = new Sensor();
    public Sensor AOM_SASTemp = new Sensor();
    public Sensor hddTemp = new Sensor();
    public Sensor u2ssdTemp = new Sensor();
    public Sensor gpu1Temp = new Sensor();
    public Sensor AOC_M2SSD1Temp = new Sensor();
    public Sensor AOC_nic1Temp = new Sensor();
    public Sensor vCPU1vccON = new Sensor();
    public Sensor vCPU1vccHV = new Sensor();
    public Sensor vCPU1vccFIV = new Sensor();
    public Sensor vCPU1vccEHV = new Sensor();
    public Sensor vCPU2vccIn = new Sensor();
    public Sensor vCPU2vccON = new Sensor();
    public Sensor vCPU2vccHV = new Sensor();
    public Sensor vCPU2vccFIV = new Sensor();
    public Sensor vCPU2vccEHV = new Sensor();
    public Sensor v12SB = new Sensor();
    public Sensor v5 = new Sensor();

    /**
     * These are board rail voltages printed with the standard voltage row. The exception is vBAT:
     * the table shows it only as present with a reduced status, never as a number.
     */
    public Sensor v3P3 = new Sensor();
    public Sensor vBAT = new Sensor();
    public Sensor v5SB = new Sensor();
    public Sensor v3P3SB = new Sensor();
    public Sensor v2p5BMC = new Sensor();
    public Sensor v1p8BMC = new Sensor();
    public Sensor v1p2BMC = new Sensor();
    public Sensor v1BMC = new Sensor();
    public Sensor v1P2LAN = new Sensor();
    public Sensor v1P8LAN = new Sensor();

    /**
     * pwr gets a fixed Normal status and a reading in watts. watchdog gets a fixed Normal status
     * and the text from getWatchDogStatus. gpu2Temp and AOC_nic2Temp get an N/A row when zero.
     * AOC_ssd1Temp appears, as SSD Temp, only when its reading is non-zero.
     */
    public Sensor pwr = new Sensor();
    public Sensor watchdog = new Sensor();
    public Sensor AOC_M2SSD2Temp = new Sensor();
    public Sensor AOC_AIOM1Temp = new Sensor();
    public Sensor AOC_nic2Temp = new Sensor();
    public Sensor gpu2Temp = new Sensor();
    public Sensor AOC_sas2Temp = new Sensor();
    public Sensor AOC_ssd1Temp = new Sensor();
    public Sensor AOC_ssd2Temp = new Sensor();
    public Sensor AOC_ssd1Status = new Sensor();
    public Sensor AOC_ssd2Status = new Sensor();

    /**
     * Rebuilds all sensor state from raw. The parent parses first, then 60 fixed-size sensor slots
     * are read end to end from offset 0. Slot k covers bytes k × SENSOR_LENGTH through (k + 1) ×
     * SENSOR_LENGTH − 1. Only the order of the blocks below defines the layout: inserting,
     * deleting or swapping a block moves every later sensor onto other bytes. The sequence must
     * therefore match how raw is produced, slot for slot.
     */
    @Override
    public void fromRaw(byte[] raw)
    {

        // The parent receives the entire array, and the slot walk below still begins at offset 0.
        // Both therefore read from the same leading bytes; the sensor slots do not start after
        // anything the parent consumed.
        super.fromRaw(raw);

        // for datasize > 12bytes, use position index to mark the processing bytes
        int index = 0;

        // Slot 0. Every block repeats three steps: allocate a new Sensor, decode it from its
        // slice, and advance index by one slot. Because the object is new, any Sensor member that
        // Sensor.fromRaw leaves unset starts from its default instead of keeping a value from the
        // previous parse.
        cpu1Temp = new Sensor();
        cpu1Temp.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
        // Advancing after each read keeps index on the next slot. Dropping one increment would
        // make the following sensor decode the same bytes again and shift every sensor after it.
        index += Sensor.SENSOR_LENGTH;

        // Slot 1, starting at 1 × SENSOR_LENGTH and ending just before 2 × SENSOR_LENGTH.
        cpu2Temp = new Sensor();
        cpu2Temp.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
        index += Sensor.SENSOR_LENGTH;

        // Slots 2, 3 and 4 are the system, peripheral and inlet temperatures, shown in the table
        // in the same order.
        systemTemp = new Sensor();
        systemTemp.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
        index += Sensor.SENSOR_LENGTH;

        peripheralTemp = new Sensor();
        peripheralTemp.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
        index += Sensor.SENSOR_LENGTH;
        
        inletTemp = new Sensor();
        inletTemp.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
        index += Sensor.SENSOR_LENGTH;
        
        // Slots 5 to 7 are the three CPU1 VRM temperatures and slots 8 to 10 the CPU2 ones, each
        // in IN, ON, HV order. The table lists them in the same order.
        cpu1vrmINTemp = new Sensor();
        cpu1vrmINTemp.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
        index += Sensor.SENSOR_LENGTH;

        cpu1vrmONTemp = new Sensor();
        cpu1vrmONTemp.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
        index += Sensor.SENSOR_LENGTH;
        
        cpu1vrmHVTemp = new Sensor();
        cpu1vrmHVTemp.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
        index += Sensor.SENSOR_LENGTH;
        
        cpu2vrmINTemp = new Sensor();
        cpu2vrmINTemp.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
        index += Sensor.SENSOR_LENGTH;
        
        cpu2vrmONTemp = new Sensor();
        cpu2vrmONTemp.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
        index += Sensor.SENSOR_LENGTH;
        
        cpu2vrmHVTemp = new Sensor();
        cpu2vrmHVTemp.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
        index += Sensor.SENSOR_LENGTH;
        
        // Slots 11 to 14 are the DIMM temperatures in the order P1 A~D, P1 E~H, P2 A~D, P2 E~H.
        // The PMEM temperatures repeat the same pattern in slots 15 to 18.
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
        
        // Slots 19 to 21 are M2 SSD, NIC and hotswap. In the table all three come after the
        // Watchdog row and in reverse order: Hotswap, then NIC, then M2_SSD1.
        m2ssd1Temp = new Sensor();
        m2ssd1Temp.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
        index += Sensor.SENSOR_LENGTH;
        
        nicTemp = new Sensor();
        nicTemp.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
        index += Sensor.SENSOR_LENGTH;
        
        hotswapTemp = new Sensor();
        hotswapTemp.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
        index += Sensor.SENSOR_LENGTH;
        
        // Slot 22. The CPU1 VCCIN voltage sits here between the hotswap and SAS temperatures,
        // while the other four CPU1 rails come only at slots 29 to 32. Voltages are therefore not
        // contiguous in raw.
        vCPU1vccIn = new Sensor();
        vCPU1vccIn.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
        index += Sensor.SENSOR_LENGTH;
        
        // Slots 23 and 24 (SAS and HDD) appear in the table only when non-zero. Slot 25,
        // u2ssdTemp, always gets a row, labelled NVMe_SSDA Temp.
        AOM_SASTemp = new Sensor();
        AOM_SASTemp.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
        index += Sensor.SENSOR_LENGTH;
        
        hddTemp = new Sensor();
        hddTemp.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
        index += Sensor.SENSOR_LENGTH;
        
        u2ssdTemp = new Sensor();
        u2ssdTemp.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
        index += Sensor.SENSOR_LENGTH;
        
        // Slot 26. gpu2Temp is not read next to it but at slot 53, among the add-on card values.
        gpu1Temp = new Sensor();
        gpu1Temp.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
        index += Sensor.SENSOR_LENGTH;
        
        // Slots 27 and 28 are the first add-on card temperatures. AOC_nic2Temp, shown directly
        // after AOC_nic1Temp in the table, is read much later, at slot 52.
        AOC_M2SSD1Temp = new Sensor();
        AOC_M2SSD1Temp.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
        index += Sensor.SENSOR_LENGTH;
        
        AOC_nic1Temp = new Sensor();
        AOC_nic1Temp.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
        index += Sensor.SENSOR_LENGTH;
        
        // Slots 29 to 32 are the remaining CPU1 rails (ON, HV, FIV, EHV). CPU2's five rails follow
        // in slots 33 to 37, with IN first.
        vCPU1vccON = new Sensor();
        vCPU1vccON.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
        index += Sensor.SENSOR_LENGTH;
        
        vCPU1vccHV = new Sensor();
        vCPU1vccHV.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
        index += Sensor.SENSOR_LENGTH;
        
        vCPU1vccFIV = new Sensor();
        vCPU1vccFIV.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
        index += Sensor.SENSOR_LENGTH;
        
        vCPU1vccEHV = new Sensor();
        vCPU1vccEHV.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
        index += Sensor.SENSOR_LENGTH;
        
        // Slot 33. CPU2's VCCIN starts at 33 × SENSOR_LENGTH, and its EHV rail at 37 ×
        // SENSOR_LENGTH ends just before 38 × SENSOR_LENGTH, where v12SB begins.
        vCPU2vccIn = new Sensor();
        vCPU2vccIn.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
        index += Sensor.SENSOR_LENGTH;
        
        vCPU2vccON = new Sensor();
        vCPU2vccON.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
        index += Sensor.SENSOR_LENGTH;
        
        vCPU2vccHV = new Sensor();
        vCPU2vccHV.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
        index += Sensor.SENSOR_LENGTH;
        
        vCPU2vccFIV = new Sensor();
        vCPU2vccFIV.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
        index += Sensor.SENSOR_LENGTH;
        
        vCPU2vccEHV = new Sensor();
        vCPU2vccEHV.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
        index += Sensor.SENSOR_LENGTH;
        
        // Slots 38 to 47 are the board rails, from v12SB through v1BMC. Here parse order and
        // display order match.
        v12SB = new Sensor();
        v12SB.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
        index += Sensor.SENSOR_LENGTH;
        
        v5 = new Sensor();
        v5.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
        index += Sensor.SENSOR_LENGTH;

        v3P3 = new Sensor();
        v3P3.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
        index += Sensor.SENSOR_LENGTH;

        // Slot 41. The battery record is decoded like any other voltage, but the table uses only
        // its zero test and its status text, never its value.
        vBAT = new Sensor();
        vBAT.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
        index += Sensor.SENSOR_LENGTH;
        
        v5SB = new Sensor();
        v5SB.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
        index += Sensor.SENSOR_LENGTH;

        v3P3SB = new Sensor();
        v3P3SB.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
        index += Sensor.SENSOR_LENGTH;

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

        // Slot 48, right after the BMC rails. The table prints it under the label LAN VCore.
        vCore = new Sensor();
        vCore.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
        index += Sensor.SENSOR_LENGTH;
        
        // Slot 49 holds power, which the table prints in watts with no limits.
        pwr = new Sensor();
        pwr.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
        index += Sensor.SENSOR_LENGTH;
        
        // Slots 50 to 58 hold add-on card values. For example, AOC_ssd1Temp at slot 55 starts at
        // 55 × SENSOR_LENGTH, and AOC_ssd2Status at slot 58 is followed only by watchdog.
        AOC_M2SSD2Temp = new Sensor();
        AOC_M2SSD2Temp.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
        index += Sensor.SENSOR_LENGTH;
        
        AOC_AIOM1Temp = new Sensor();
        AOC_AIOM1Temp.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
        index += Sensor.SENSOR_LENGTH;
        
        AOC_nic2Temp = new Sensor();
        AOC_nic2Temp.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
        index += Sensor.SENSOR_LENGTH;
        
        gpu2Temp = new Sensor();
        gpu2Temp.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
        index += Sensor.SENSOR_LENGTH;
        
        AOC_sas2Temp = new Sensor();
        AOC_sas2Temp.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
        index += Sensor.SENSOR_LENGTH;
        
        AOC_ssd1Temp = new Sensor();
        AOC_ssd1Temp.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
        index += Sensor.SENSOR_LENGTH;
        
        AOC_ssd2Temp = new Sensor();
        AOC_ssd2Temp.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
        index += Sensor.SENSOR_LENGTH;
        
        AOC_ssd1Status = new Sensor();
        AOC_ssd1Status.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
        index += Sensor.SENSOR_LENGTH;
        
        AOC_ssd2Status = new Sensor();
        AOC_ssd2Status.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
        index += Sensor.SENSOR_LENGTH;
        
        // Slot 59, the last. watchdog is read after all the add-on card slots, although its field
        // is declared between pwr and them. After this block, index equals 60 × SENSOR_LENGTH, the
        // span all slots cover from the start of raw.
        watchdog = new Sensor();
        watchdog.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
        index += Sensor.SENSOR_LENGTH;

    }

    /**
     * Builds the table from the fields last set by fromRaw. Each row is one String.format call on
     * the same template, in a fixed order that differs from the parse order. Most sensors always
     * produce a row, with N/A in every data column when the reading is zero. The last three checks
     * instead omit the row, so the result has between 53 and 56 lines. No header line is written
     * here.
     */
    @Override
    public String toFormatedString(){
        // Five left-justified columns: status (15), label (15), reading (12), min (7) and max (7),
        // then a newline. Widths are minimums only: a longer value is printed in full and pushes
        // the later columns right. Labels such as Peripheral Temp and AOC-M2SSD1 Temp fill their
        // 15 characters exactly.
        String formatTemplate = " %-15s | %-15s | %-12s | %-7s | %-7s \n";
        // All rows are appended to this one buffer in order and returned together at the end.
        StringBuffer formatedString = new StringBuffer();
        // A zero reading is treated as "no value". The row keeps its label so the table layout
        // stays fixed, and status, reading, min and max all become N/A. Example: cpu1Temp.reading
        // == 0 yields a row with status N/A, label CPU1 Temp, then three N/A columns.
        if (cpu1Temp.reading == 0x00){
            formatedString.append(String.format(formatTemplate, "N/A", "CPU1 Temp" , "N/A", "N/A", "N/A"));
        }else{
            // Temperature row shape: status from getStatusString(true), the current value through
            // getHumanReading, and min and max through getHumanReadingWithSign, each followed by
            // °C. Every later temperature row copies this shape with its own field and label.
            formatedString.append(String.format(formatTemplate, cpu1Temp.getStatusString(true),
            "CPU1 Temp" , cpu1Temp.getHumanReading(cpu1Temp.reading)+"°C",
            cpu1Temp.getHumanReadingWithSign(cpu1Temp.min)+"°C",
            cpu1Temp.getHumanReadingWithSign(cpu1Temp.max)+"°C"));
        }
        if (cpu2Temp.reading == 0x00){
            formatedString.append(String.format(formatTemplate, "N/A", "CPU2 Temp" , "N/A", "N/A", "N/A"));
        }else{
            formatedString.append(String.format(formatTemplate, cpu2Temp.getStatusString(true),
            "CPU2 Temp" , cpu2Temp.getHumanReading(cpu2Temp.reading)+"°C",
            cpu2Temp.getHumanReadingWithSign(cpu2Temp.min)+"°C",
            cpu2Temp.getHumanReadingWithSign(cpu2Temp.max)+"°C"));
        }
        if (systemTemp.reading == 0x00){
            formatedString.append(String.format(formatTemplate, "N/A", "System Temp" , "N/A", "N/A", "N/A"));
        }else{
            formatedString.append(String.format(formatTemplate, systemTemp.getStatusString(true),
            "System Temp" , systemTemp.getHumanReading(systemTemp.reading)+"°C",
            systemTemp.getHumanReadingWithSign(systemTemp.min)+"°C",
            systemTemp.getHumanReadingWithSign(systemTemp.max)+"°C"));
        }
        if (peripheralTemp.reading == 0x00){
            formatedString.append(String.format(formatTemplate, "N/A", "Peripheral Temp" , "N/A", "N/A", "N/A"));
        }else{
            formatedString.append(String.format(formatTemplate, peripheralTemp.getStatusString(true),
            "Peripheral Temp" , peripheralTemp.getHumanReading(peripheralTemp.reading)+"°C",
            peripheralTemp.getHumanReadingWithSign(peripheralTemp.min)+"°C",
            peripheralTemp.getHumanReadingWithSign(peripheralTemp.max)+"°C"));
        }
        if (inletTemp.reading == 0x00){
            formatedString.append(String.format(formatTemplate, "N/A", "Inlet Temp" , "N/A", "N/A", "N/A"));
        }else{
            formatedString.append(String.format(formatTemplate, inletTemp.getStatusString(true),
            "Inlet Temp" , inletTemp.getHumanReading(inletTemp.reading)+"°C",
            inletTemp.getHumanReadingWithSign(inletTemp.min)+"°C",
            inletTemp.getHumanReadingWithSign(inletTemp.max)+"°C"));
        }
        if (cpu1vrmINTemp.reading == 0x00){
            formatedString.append(String.format(formatTemplate, "N/A", "CPU1_VRMIN Temp" , "N/A", "N/A", "N/A"));
        }else{
            formatedString.append(String.format(formatTemplate, cpu1vrmINTemp.getStatusString(true),
            "CPU1_VRMIN Temp" , cpu1vrmINTemp.getHumanReading(cpu1vrmINTemp.reading)+"°C",
            cpu1vrmINTemp.getHumanReadingWithSign(cpu1vrmINTemp.min)+"°C",
            cpu1vrmINTemp.getHumanReadingWithSign(cpu1vrmINTemp.max)+"°C"));
        }
        if (cpu1vrmONTemp.reading == 0x00){
            formatedString.append(String.format(formatTemplate, "N/A", "CPU1_VRMON Temp" , "N/A", "N/A", "N/A"));
        }else{
            formatedString.append(String.format(formatTemplate, cpu1vrmONTemp.getStatusString(true),
            "CPU1_VRMON Temp" , cpu1vrmONTemp.getHumanReading(cpu1vrmONTemp.reading)+"°C",
            cpu1vrmONTemp.getHumanReadingWithSign(cpu1vrmONTemp.min)+"°C",
            cpu1vrmONTemp.getHumanReadingWithSign(cpu1vrmONTemp.max)+"°C"));
        }
        if (cpu1vrmHVTemp.reading == 0x00){
            formatedString.append(String.format(formatTemplate, "N/A", "CPU1_VRMHV Temp" , "N/A", "N/A", "N/A"));
        }else{
            formatedString.append(String.format(formatTemplate, cpu1vrmHVTemp.getStatusString(true),
            "CPU1_VRMHV Temp" , cpu1vrmHVTemp.getHumanReading(cpu1vrmHVTemp.reading)+"°C",
            cpu1vrmHVTemp.getHumanReadingWithSign(cpu1vrmHVTemp.min)+"°C",
            cpu1vrmHVTemp.getHumanReadingWithSign(cpu1vrmHVTemp.max)+"°C"));
        }
        if (cpu2vrmINTemp.reading == 0x00){
            formatedString.append(String.format(formatTemplate, "N/A", "CPU2_VRMIN Temp" , "N/A", "N/A", "N/A"));
        }else{
            formatedString.append(String.format(formatTemplate, cpu2vrmINTemp.getStatusString(true),
            "CPU2_VRMIN Temp" , cpu2vrmINTemp.getHumanReading(cpu2vrmINTemp.reading)+"°C",
            cpu2vrmINTemp.getHumanReadingWithSign(cpu2vrmINTemp.min)+"°C",
            cpu2vrmINTemp.getHumanReadingWithSign(cpu2vrmINTemp.max)+"°C"));
        }
        if (cpu2vrmONTemp.reading == 0x00){
            formatedString.append(String.format(formatTemplate, "N/A", "CPU2_VRMON Temp" , "N/A", "N/A", "N/A"));
        }else{
            formatedString.append(String.format(formatTemplate, cpu2vrmONTemp.getStatusString(true),
            "CPU2_VRMON Temp" , cpu2vrmONTemp.getHumanReading(cpu2vrmONTemp.reading)+"°C",
            cpu2vrmONTemp.getHumanReadingWithSign(cpu2vrmONTemp.min)+"°C",
            cpu2vrmONTemp.getHumanReadingWithSign(cpu2vrmONTemp.max)+"°C"));
        }
        if (cpu2vrmHVTemp.reading == 0x00){
            formatedString.append(String.format(formatTemplate, "N/A", "CPU2_VRMHV Temp" , "N/A", "N/A", "N/A"));
        }else{
            formatedString.append(String.format(formatTemplate, cpu2vrmHVTemp.getStatusString(true),
            "CPU2_VRMHV Temp" , cpu2vrmHVTemp.getHumanReading(cpu2vrmHVTemp.reading)+"°C",
            cpu2vrmHVTemp.getHumanReadingWithSign(cpu2vrmHVTemp.min)+"°C",
            cpu2vrmHVTemp.getHumanReadingWithSign(cpu2vrmHVTemp.max)+"°C"));
        }
        if (p1dimmADTemp.reading == 0x00){
            formatedString.append(String.format(formatTemplate, "N/A", "P1_DIMMA~D Temp" , "N/A", "N/A", "N/A"));
        }else{
            formatedString.append(String.format(formatTemplate, p1dimmADTemp.getStatusString(true),
            "P1_DIMMA~D Temp" , p1dimmADTemp.getHumanReading(p1dimmADTemp.reading)+"°C",
            p1dimmADTemp.getHumanReadingWithSign(p1dimmADTemp.min)+"°C",
            p1dimmADTemp.getHumanReadingWithSign(p1dimmADTemp.max)+"°C"));
        }
        if (p1dimmEHTemp.reading == 0x00){
            formatedString.append(String.format(formatTemplate, "N/A", "P1_DIMME~H Temp" , "N/A", "N/A", "N/A"));
        }else{
            formatedString.append(String.format(formatTemplate, p1dimmEHTemp.getStatusString(true),
            "P1_DIMME~H Temp" , p1dimmEHTemp.getHumanReading(p1dimmEHTemp.reading)+"°C",
            p1dimmEHTemp.getHumanReadingWithSign(p1dimmEHTemp.min)+"°C",
            p1dimmEHTemp.getHumanReadingWithSign(p1dimmEHTemp.max)+"°C"));
        }
        if (p2dimmADTemp.reading == 0x00){
            formatedString.append(String.format(formatTemplate, "N/A", "P2_DIMMA~D Temp" , "N/A", "N/A", "N/A"));
        }else{
            formatedString.append(String.format(formatTemplate, p2dimmADTemp.getStatusString(true),
            "P2_DIMMA~D Temp" , p2dimmADTemp.getHumanReading(p2dimmADTemp.reading)+"°C",
            p2dimmADTemp.getHumanReadingWithSign(p2dimmADTemp.min)+"°C",
            p2dimmADTemp.getHumanReadingWithSign(p2dimmADTemp.max)+"°C"));
        }
        if (p2dimmEHTemp.reading == 0x00){
            formatedString.append(String.format(formatTemplate, "N/A", "P2_DIMME~H Temp" , "N/A", "N/A", "N/A"));
        }else{
            formatedString.append(String.format(formatTemplate, p2dimmEHTemp.getStatusString(true),
            "P2_DIMME~H Temp" , p2dimmEHTemp.getHumanReading(p2dimmEHTemp.reading)+"°C",
            p2dimmEHTemp.getHumanReadingWithSign(p2dimmEHTemp.min)+"°C",
            p2dimmEHTemp.getHumanReadingWithSign(p2dimmEHTemp.max)+"°C"));
        }
        if (p1pmemADTemp.reading == 0x00){
            formatedString.append(String.format(formatTemplate, "N/A", "P1_PMEMA~D Temp" , "N/A", "N/A", "N/A"));
        }else{
            formatedString.append(String.format(formatTemplate, p1pmemADTemp.getStatusString(true),
            "P1_PMEMA~D Temp" , p1pmemADTemp.getHumanReading(p1pmemADTemp.reading)+"°C",
            p1pmemADTemp.getHumanReadingWithSign(p1pmemADTemp.min)+"°C",
            p1pmemADTemp.getHumanReadingWithSign(p1pmemADTemp.max)+"°C"));
        }
        if (p1pmemEHTemp.reading == 0x00){
            formatedString.append(String.format(formatTemplate, "N/A", "P1_PMEME~H Temp" , "N/A", "N/A", "N/A"));
        }else{
            formatedString.append(String.format(formatTemplate, p1pmemEHTemp.getStatusString(true),
            "P1_PMEME~H Temp" , p1pmemEHTemp.getHumanReading(p1pmemEHTemp.reading)+"°C",
            p1pmemEHTemp.getHumanReadingWithSign(p1pmemEHTemp.min)+"°C",
            p1pmemEHTemp.getHumanReadingWithSign(p1pmemEHTemp.max)+"°C"));
        }
        if (p2pmemADTemp.reading == 0x00){
            formatedString.append(String.format(formatTemplate, "N/A", "P2_PMEMA~D Temp" , "N/A", "N/A", "N/A"));
        }else{
            formatedString.append(String.format(formatTemplate, p2pmemADTemp.getStatusString(true),
            "P2_PMEMA~D Temp" , p2pmemADTemp.getHumanReading(p2pmemADTemp.reading)+"°C",
            p2pmemADTemp.getHumanReadingWithSign(p2pmemADTemp.min)+"°C",
            p2pmemADTemp.getHumanReadingWithSign(p2pmemADTemp.max)+"°C"));
        }
        if (p2pmemEHTemp.reading == 0x00){
            formatedString.append(String.format(formatTemplate, "N/A", "P2_PMEME~H Temp" , "N/A", "N/A", "N/A"));
        }else{
            formatedString.append(String.format(formatTemplate, p2pmemEHTemp.getStatusString(true),
            "P2_PMEME~H Temp" , p2pmemEHTemp.getHumanReading(p2pmemEHTemp.reading)+"°C",
            p2pmemEHTemp.getHumanReadingWithSign(p2pmemEHTemp.min)+"°C",
            p2pmemEHTemp.getHumanReadingWithSign(p2pmemEHTemp.max)+"°C"));
        }
        // Voltage rows differ from temperature rows in three ways. getStatusString receives false,
        // min and max use getHumanReading like the reading does, and the suffix is a space and V.
        // All ten CPU rails from here to CPU2_VCCEHV follow this shape.
        if (vCPU1vccIn.reading == 0x00){
            formatedString.append(String.format(formatTemplate, "N/A", "CPU1_VCCIN" , "N/A", "N/A", "N/A"));
        }else{
            formatedString.append(String.format(formatTemplate, vCPU1vccIn.getStatusString(false),
            "CPU1_VCCIN" , vCPU1vccIn.getHumanReading(vCPU1vccIn.reading)+" V",
            vCPU1vccIn.getHumanReading(vCPU1vccIn.min)+" V",
            vCPU1vccIn.getHumanReading(vCPU1vccIn.max)+" V"));
        }
        if (vCPU1vccON.reading == 0x00){
            formatedString.append(String.format(formatTemplate, "N/A", "CPU1_VCCON" , "N/A", "N/A", "N/A"));
        }else{
            formatedString.append(String.format(formatTemplate, vCPU1vccON.getStatusString(false),
            "CPU1_VCCON" , vCPU1vccON.getHumanReading(vCPU1vccON.reading)+" V",
            vCPU1vccON.getHumanReading(vCPU1vccON.min)+" V",
            vCPU1vccON.getHumanReading(vCPU1vccON.max)+" V"));
        }
        if (vCPU1vccHV.reading == 0x00){
            formatedString.append(String.format(formatTemplate, "N/A", "CPU1_VCCHV" , "N/A", "N/A", "N/A"));
        }else{
            formatedString.append(String.format(formatTemplate, vCPU1vccHV.getStatusString(false),
            "CPU1_VCCHV" , vCPU1vccHV.getHumanReading(vCPU1vccHV.reading)+" V",
            vCPU1vccHV.getHumanReading(vCPU1vccHV.min)+" V",
            vCPU1vccHV.getHumanReading(vCPU1vccHV.max)+" V"));
        }
        if (vCPU1vccFIV.reading == 0x00){
            formatedString.append(String.format(formatTemplate, "N/A", "CPU1_VCCFIV" , "N/A", "N/A", "N/A"));
        }else{
            formatedString.append(String.format(formatTemplate, vCPU1vccFIV.getStatusString(false),
            "CPU1_VCCFIV" , vCPU1vccFIV.getHumanReading(vCPU1vccFIV.reading)+" V",
            vCPU1vccFIV.getHumanReading(vCPU1vccFIV.min)+" V",
            vCPU1vccFIV.getHumanReading(vCPU1vccFIV.max)+" V"));
        }
        if (vCPU1vccEHV.reading == 0x00){
            formatedString.append(String.format(formatTemplate, "N/A", "CPU1_VCCEHV" , "N/A", "N/A", "N/A"));
        }else{
            formatedString.append(String.format(formatTemplate, vCPU1vccEHV.getStatusString(false),
            "CPU1_VCCEHV" , vCPU1vccEHV.getHumanReading(vCPU1vccEHV.reading)+" V",
            vCPU1vccEHV.getHumanReading(vCPU1vccEHV.min)+" V",
            vCPU1vccEHV.getHumanReading(vCPU1vccEHV.max)+" V"));
        }
        if (vCPU2vccIn.reading == 0x00){
            formatedString.append(String.format(formatTemplate, "N/A", "CPU2_VCCIN" , "N/A", "N/A", "N/A"));
        }else{
            formatedString.append(String.format(formatTemplate, vCPU2vccIn.getStatusString(false),
            "CPU2_VCCIN" , vCPU2vccIn.getHumanReading(vCPU2vccIn.reading)+" V",
            vCPU2vccIn.getHumanReading(vCPU2vccIn.min)+" V",
            vCPU2vccIn.getHumanReading(vCPU2vccIn.max)+" V"));
        }
        if (vCPU2vccON.reading == 0x00){
            formatedString.append(String.format(formatTemplate, "N/A", "CPU2_VCCON" , "N/A", "N/A", "N/A"));
        }else{
            formatedString.append(String.format(formatTemplate, vCPU2vccON.getStatusString(false),
            "CPU2_VCCON" , vCPU2vccON.getHumanReading(vCPU2vccON.reading)+" V",
            vCPU2vccON.getHumanReading(vCPU2vccON.min)+" V",
            vCPU2vccON.getHumanReading(vCPU2vccON.max)+" V"));
        }
        if (vCPU2vccHV.reading == 0x00){
            formatedString.append(String.format(formatTemplate, "N/A", "CPU2_VCCHV" , "N/A", "N/A", "N/A"));
        }else{
            formatedString.append(String.format(formatTemplate, vCPU2vccHV.getStatusString(false),
            "CPU2_VCCHV" , vCPU2vccHV.getHumanReading(vCPU2vccHV.reading)+" V",
            vCPU2vccHV.getHumanReading(vCPU2vccHV.min)+" V",
            vCPU2vccHV.getHumanReading(vCPU2vccHV.max)+" V"));
        }
        if (vCPU2vccFIV.reading == 0x00){
            formatedString.append(String.format(formatTemplate, "N/A", "CPU2_VCCFIV" , "N/A", "N/A", "N/A"));
        }else{
            formatedString.append(String.format(formatTemplate, vCPU2vccFIV.getStatusString(false),
            "CPU2_VCCFIV" , vCPU2vccFIV.getHumanReading(vCPU2vccFIV.reading)+" V",
            vCPU2vccFIV.getHumanReading(vCPU2vccFIV.min)+" V",
            vCPU2vccFIV.getHumanReading(vCPU2vccFIV.max)+" V"));
        }
        if (vCPU2vccEHV.reading == 0x00){
            formatedString.append(String.format(formatTemplate, "N/A", "CPU2_VCCEHV" , "N/A", "N/A", "N/A"));
        }else{
            formatedString.append(String.format(formatTemplate, vCPU2vccEHV.getStatusString(false),
            "CPU2_VCCEHV" , vCPU2vccEHV.getHumanReading(vCPU2vccEHV.reading)+" V",
            vCPU2vccEHV.getHumanReading(vCPU2vccEHV.min)+" V",
            vCPU2vccEHV.getHumanReading(vCPU2vccEHV.max)+" V"));
        }
        // Board rails use the voltage row shape. Their labels, such as MB 12VSB or MB 3.3VCC,
        // differ from the field names, so searching for a label will not find the field.
        if (v12SB.reading == 0x00){
            formatedString.append(String.format(formatTemplate, "N/A", "MB 12VSB" , "N/A", "N/A", "N/A"));
        }else{
            formatedString.append(String.format(formatTemplate, v12SB.getStatusString(false),
            "MB 12VSB" , v12SB.getHumanReading(v12SB.reading)+" V",
            v12SB.getHumanReading(v12SB.min)+" V",
            v12SB.getHumanReading(v12SB.max)+" V"));
        }
        if (v5.reading == 0x00){
            formatedString.append(String.format(formatTemplate, "N/A", "MB 5VCC" , "N/A", "N/A", "N/A"));
        }else{
            formatedString.append(String.format(formatTemplate, v5.getStatusString(false),
            "MB 5VCC" , v5.getHumanReading(v5.reading)+" V",
            v5.getHumanReading(v5.min)+" V",
            v5.getHumanReading(v5.max)+" V"));
        }
        if (v3P3.reading == 0x00){
            formatedString.append(String.format(formatTemplate, "N/A", "MB 3.3VCC" , "N/A", "N/A", "N/A"));
        }else{
            formatedString.append(String.format(formatTemplate, v3P3.getStatusString(false),
            "MB 3.3VCC" , v3P3.getHumanReading(v3P3.reading)+" V",
            v3P3.getHumanReading(v3P3.min)+" V",
            v3P3.getHumanReading(v3P3.max)+" V"));
        }
        // VBAT is the one voltage printed without a value. A non-zero reading only marks the
        // battery row as present.
        if (vBAT.reading == 0x00){
            formatedString.append(String.format(formatTemplate, "N/A", "VBAT" , "N/A", "N/A", "N/A"));
        }else{
            String status = vBAT.getStatusString(false);
            // The status is cut down to two outcomes: text containing Lower is kept as it is, and
            // any other status text prints as Normal. The reading column then holds the literal
            // word presence, and min and max are N/A.
            status = status.contains("Lower")?status:"Normal";
            formatedString.append(String.format(formatTemplate, status,
            "VBAT" , "presence", "N/A", "N/A"));
        }
        if (v5SB.reading == 0x00){
            formatedString.append(String.format(formatTemplate, "N/A", "MB 5VSB" , "N/A", "N/A", "N/A"));
        }else{
            formatedString.append(String.format(formatTemplate, v5SB.getStatusString(false),
            "MB 5VSB" , v5SB.getHumanReading(v5SB.reading)+" V",
            v5SB.getHumanReading(v5SB.min)+" V",
            v5SB.getHumanReading(v5SB.max)+" V"));
        }
        if (v3P3SB.reading == 0x00){
            formatedString.append(String.format(formatTemplate, "N/A", "MB 3.3VSB" , "N/A", "N/A", "N/A"));
        }else{
            formatedString.append(String.format(formatTemplate, v3P3SB.getStatusString(false),
            "MB 3.3VSB" , v3P3SB.getHumanReading(v3P3SB.reading)+" V",
            v3P3SB.getHumanReading(v3P3SB.min)+" V",
            v3P3SB.getHumanReading(v3P3SB.max)+" V"));
        }
        // The four BMC rails, 2.5 V down to 1.0 V, print in the same order in which fromRaw reads
        // them at slots 44 to 47.
        if (v2p5BMC.reading == 0x00){
            formatedString.append(String.format(formatTemplate, "N/A", "BMC 2.5V" , "N/A", "N/A", "N/A"));
        }else{
            formatedString.append(String.format(formatTemplate, v2p5BMC.getStatusString(false),
            "BMC 2.5V" , v2p5BMC.getHumanReading(v2p5BMC.reading)+" V",
            v2p5BMC.getHumanReading(v2p5BMC.min)+" V",
            v2p5BMC.getHumanReading(v2p5BMC.max)+" V"));
        }
        if (v1p8BMC.reading == 0x00){
            formatedString.append(String.format(formatTemplate, "N/A", "BMC 1.8V" , "N/A", "N/A", "N/A"));
        }else{
            formatedString.append(String.format(formatTemplate, v1p8BMC.getStatusString(false),
            "BMC 1.8V" , v1p8BMC.getHumanReading(v1p8BMC.reading)+" V",
            v1p8BMC.getHumanReading(v1p8BMC.min)+" V",
            v1p8BMC.getHumanReading(v1p8BMC.max)+" V"));
        }
        if (v1p2BMC.reading == 0x00){
            formatedString.append(String.format(formatTemplate, "N/A", "BMC 1.2V" , "N/A", "N/A", "N/A"));
        }else{
            formatedString.append(String.format(formatTemplate, v1p2BMC.getStatusString(false),
            "BMC 1.2V" , v1p2BMC.getHumanReading(v1p2BMC.reading)+" V",
            v1p2BMC.getHumanReading(v1p2BMC.min)+" V",
            v1p2BMC.getHumanReading(v1p2BMC.max)+" V"));
        }
        if (v1BMC.reading == 0x00){
            formatedString.append(String.format(formatTemplate, "N/A", "BMC 1.0V" , "N/A", "N/A", "N/A"));
        }else{
            formatedString.append(String.format(formatTemplate, v1BMC.getStatusString(false),
            "BMC 1.0V" , v1BMC.getHumanReading(v1BMC.reading)+" V",
            v1BMC.getHumanReading(v1BMC.min)+" V",
            v1BMC.getHumanReading(v1BMC.max)+" V"));
        }
        if (v1P2LAN.reading == 0x00){
            formatedString.append(String.format(formatTemplate, "N/A", "LAN 1.2V" , "N/A", "N/A", "N/A"));
        }else{
            formatedString.append(String.format(formatTemplate, v1P2LAN.getStatusString(false),
            "LAN 1.2V" , v1P2LAN.getHumanReading(v1P2LAN.reading)+" V",
            v1P2LAN.getHumanReading(v1P2LAN.min)+" V",
            v1P2LAN.getHumanReading(v1P2LAN.max)+" V"));
        }
        if (v1P8LAN.reading == 0x00){
            formatedString.append(String.format(formatTemplate, "N/A", "LAN 1.8V" , "N/A", "N/A", "N/A"));
        }else{
            formatedString.append(String.format(formatTemplate, v1P8LAN.getStatusString(false),
            "LAN 1.8V" , v1P8LAN.getHumanReading(v1P8LAN.reading)+" V",
            v1P8LAN.getHumanReading(v1P8LAN.min)+" V",
            v1P8LAN.getHumanReading(v1P8LAN.max)+" V"));
        }
        // vCore is printed under the LAN VCore label, after the two LAN rails, although it is read
        // at slot 48 right after v1BMC.
        if (vCore.reading == 0x00){
            formatedString.append(String.format(formatTemplate, "N/A", "LAN VCore" , "N/A", "N/A", "N/A"));
        }else{
            formatedString.append(String.format(formatTemplate, vCore.getStatusString(false),
            "LAN VCore" , vCore.getHumanReading(vCore.reading)+" V",
            vCore.getHumanReading(vCore.min)+" V",
            vCore.getHumanReading(vCore.max)+" V"));
        }
        // Power row. When non-zero, the status is the literal Normal because getStatusString is
        // never called, and the reading is suffixed with a space and W. No thresholds are printed.
        if (pwr.reading == 0x00){
            formatedString.append(String.format(formatTemplate, "N/A", "PW Consumption" , "N/A", "N/A", "N/A"));
        }else{
            formatedString.append(String.format(formatTemplate, "Normal",
            "PW Consumption" , pwr.getHumanReading(pwr.reading)+" W", "N/A", "N/A"));
        }
        // Watchdog row. It keeps the usual zero test for N/A; otherwise the status is fixed to
        // Normal and the reading column holds getWatchDogStatus text for the raw reading instead
        // of a number with a unit.
        if (watchdog.reading == 0x00){
            formatedString.append(String.format(formatTemplate, "N/A", "Watchdog" , "N/A", "N/A", "N/A"));
        }else{
            formatedString.append(String.format(formatTemplate,"Normal",
            "Watchdog" , getWatchDogStatus(watchdog.reading), "N/A", "N/A"));
        }
        // From here, temperature rows resume for sensors read early in fromRaw (hotswap at slot
        // 21, NIC at 20, M2 SSD at 19). Reordering these row blocks changes only the output, never
        // the parse.
        if (hotswapTemp.reading == 0x00){
            formatedString.append(String.format(formatTemplate, "N/A", "Hotswap Temp" , "N/A", "N/A", "N/A"));
        }else{
            formatedString.append(String.format(formatTemplate, hotswapTemp.getStatusString(true),
            "Hotswap Temp" , hotswapTemp.getHumanReading(hotswapTemp.reading)+"°C",
            hotswapTemp.getHumanReadingWithSign(hotswapTemp.min)+"°C",
            hotswapTemp.getHumanReadingWithSign(hotswapTemp.max)+"°C"));
        }
        if (nicTemp.reading == 0x00){
            formatedString.append(String.format(formatTemplate, "N/A", "NIC Temp" , "N/A", "N/A", "N/A"));
        }else{
            formatedString.append(String.format(formatTemplate, nicTemp.getStatusString(true),
            "NIC Temp" , nicTemp.getHumanReading(nicTemp.reading)+"°C",
            nicTemp.getHumanReadingWithSign(nicTemp.min)+"°C",
            nicTemp.getHumanReadingWithSign(nicTemp.max)+"°C"));
        }
        if (m2ssd1Temp.reading == 0x00){
            formatedString.append(String.format(formatTemplate, "N/A", "M2_SSD1 Temp" , "N/A", "N/A", "N/A"));
        }else{
            formatedString.append(String.format(formatTemplate, m2ssd1Temp.getStatusString(true),
            "M2_SSD1 Temp" , m2ssd1Temp.getHumanReading(m2ssd1Temp.reading)+"°C",
            m2ssd1Temp.getHumanReadingWithSign(m2ssd1Temp.min)+"°C",
            m2ssd1Temp.getHumanReadingWithSign(m2ssd1Temp.max)+"°C"));
        }
        // The add-on card and drive temperatures use labels that differ from their fields, such as
        // AOC-M2SSD1 Temp for AOC_M2SSD1Temp and NVMe_SSDA Temp for u2ssdTemp.
        if (AOC_M2SSD1Temp.reading == 0x00){
            formatedString.append(String.format(formatTemplate, "N/A", "AOC-M2SSD1 Temp" , "N/A", "N/A", "N/A"));
        }else{
            formatedString.append(String.format(formatTemplate, AOC_M2SSD1Temp.getStatusString(true),
            "AOC-M2SSD1 Temp" , AOC_M2SSD1Temp.getHumanReading(AOC_M2SSD1Temp.reading)+"°C",
            AOC_M2SSD1Temp.getHumanReadingWithSign(AOC_M2SSD1Temp.min)+"°C",
            AOC_M2SSD1Temp.getHumanReadingWithSign(AOC_M2SSD1Temp.max)+"°C"));
        }
        if (u2ssdTemp.reading == 0x00){
            formatedString.append(String.format(formatTemplate, "N/A", "NVMe_SSDA Temp" , "N/A", "N/A", "N/A"));
        }else{
            formatedString.append(String.format(formatTemplate, u2ssdTemp.getStatusString(true),
            "NVMe_SSDA Temp" , u2ssdTemp.getHumanReading(u2ssdTemp.reading)+"°C",
            u2ssdTemp.getHumanReadingWithSign(u2ssdTemp.min)+"°C",
            u2ssdTemp.getHumanReadingWithSign(u2ssdTemp.max)+"°C"));
        }
        if (AOC_nic1Temp.reading == 0x00){
            formatedString.append(String.format(formatTemplate, "N/A", "AOC-NIC1 Temp" , "N/A", "N/A", "N/A"));
        }else{
            formatedString.append(String.format(formatTemplate, AOC_nic1Temp.getStatusString(true),
            "AOC-NIC1 Temp" , AOC_nic1Temp.getHumanReading(AOC_nic1Temp.reading)+"°C",
            AOC_nic1Temp.getHumanReadingWithSign(AOC_nic1Temp.min)+"°C",
            AOC_nic1Temp.getHumanReadingWithSign(AOC_nic1Temp.max)+"°C"));
        }
        if (AOC_nic2Temp.reading == 0x00){
            formatedString.append(String.format(formatTemplate, "N/A", "AOC-NIC2 Temp" , "N/A", "N/A", "N/A"));
        }else{
            formatedString.append(String.format(formatTemplate, AOC_nic2Temp.getStatusString(true),
            "AOC-NIC2 Temp" , AOC_nic2Temp.getHumanReading(AOC_nic2Temp.reading)+"°C",
            AOC_nic2Temp.getHumanReadingWithSign(AOC_nic2Temp.min)+"°C",
            AOC_nic2Temp.getHumanReadingWithSign(AOC_nic2Temp.max)+"°C"));
        }
        if (gpu1Temp.reading == 0x00){
            formatedString.append(String.format(formatTemplate, "N/A", "GPU1 Temp" , "N/A", "N/A", "N/A"));
        }else{
            formatedString.append(String.format(formatTemplate, gpu1Temp.getStatusString(true),
            "GPU1 Temp" , gpu1Temp.getHumanReading(gpu1Temp.reading)+"°C",
            gpu1Temp.getHumanReadingWithSign(gpu1Temp.min)+"°C",
            gpu1Temp.getHumanReadingWithSign(gpu1Temp.max)+"°C"));
        }
        if (gpu2Temp.reading == 0x00){
            formatedString.append(String.format(formatTemplate, "N/A", "GPU2 Temp" , "N/A", "N/A", "N/A"));
        }else{
            formatedString.append(String.format(formatTemplate, gpu2Temp.getStatusString(true),
            "GPU2 Temp" , gpu2Temp.getHumanReading(gpu2Temp.reading)+"°C",
            gpu2Temp.getHumanReadingWithSign(gpu2Temp.min)+"°C",
            gpu2Temp.getHumanReadingWithSign(gpu2Temp.max)+"°C"));
        }
        // The last three checks invert the zero test: a zero reading omits the row instead of
        // writing N/A. Example: SAS and HDD non-zero with AOC_ssd1Temp zero gives 53 + 2 = 55
        // rows.
        if (AOM_SASTemp.reading != 0){
            formatedString.append(String.format(formatTemplate, AOM_SASTemp.getStatusString(true),
            "SAS Temp" , AOM_SASTemp.getHumanReading(AOM_SASTemp.reading)+"°C",
            AOM_SASTemp.getHumanReadingWithSign(AOM_SASTemp.min)+"°C",
            AOM_SASTemp.getHumanReadingWithSign(AOM_SASTemp.max)+"°C"));
        }
        if (hddTemp.reading != 0){
            formatedString.append(String.format(formatTemplate, hddTemp.getStatusString(true),
            "HDD Temp" , hddTemp.getHumanReading(hddTemp.reading)+"°C",
            hddTemp.getHumanReadingWithSign(hddTemp.min)+"°C",
            hddTemp.getHumanReadingWithSign(hddTemp.max)+"°C"));
        }
        // AOC_ssd1Temp is printed under the plain label SSD Temp.
        if (AOC_ssd1Temp.reading != 0){
            formatedString.append(String.format(formatTemplate, AOC_ssd1Temp.getStatusString(true),
            "SSD Temp" , AOC_ssd1Temp.getHumanReading(AOC_ssd1Temp.reading)+"°C",
            AOC_ssd1Temp.getHumanReadingWithSign(AOC_ssd1Temp.min)+"°C",
            AOC_ssd1Temp.getHumanReadingWithSign(AOC_ssd1Temp.max)+"°C"));
        }
        // Each row ends with the template's newline, so the returned string also ends with one.
        return formatedString.toString();
    }

    /**
     * Returns the constant 62 whatever was parsed. That equals the number of Sensor fields this
     * class declares, not the 60 slots fromRaw reads or the 53 to 56 rows toFormatedString writes.
     */
    @Override
    public int getSensorDisplayNumber() {
        return 62;
    }
}
