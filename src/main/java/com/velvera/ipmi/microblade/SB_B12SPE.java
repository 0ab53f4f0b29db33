/*
 * Holds one blade board's sensor records, fills them from a raw byte array and renders them as a
 * fixed table of text rows. The constructor gives every field an empty Sensor and records the
 * board type. fromRaw then replaces each field with a freshly parsed Sensor read from consecutive
 * SENSOR_LENGTH-byte slots. toFormatedString reads the reading, min and max values back out into
 * rows built from formatTemplate. The type field is shared by all three steps: for CPU_25G one
 * extra hotswap slot is parsed, one extra row is printed and getSensorDisplayNumber reports 42
 * instead of 41. Calling toFormatedString before fromRaw works on the constructor's empty sensors,
 * since no field is left null.
 */
package com.velvera.ipmi.microblade;

import com.velvera.ipmi.ByteUtility;

/**
 * Each Sensor field stands for one fixed-size slot in the raw buffer, and besides type the class
 * keeps no other state of its own.
 */
public class SB_B12SPE extends AbstractSBEntity {

    /**
     * Board-type codes compared against type. Any type value other than CPU_25G is handled exactly
     * like STANDARD, because every check in this class tests only for equality with CPU_25G.
     */
    public static int STANDARD = 0;
    /**
     * Selects the layout with one extra trailing slot, hotSwapTemp, which is parsed after gpu4Temp
     * and printed after the NIC row.
     */
    public static int CPU_25G = 1;

    /**
     * Fields are declared in exactly the order fromRaw reads their slots, so this list doubles as
     * a map of the byte layout: cpuTemp is slot 0 and vrmEFGHTemp is slot 8.
     */
    public Sensor cpuTemp; 
    public Sensor pchTemp;
    public Sensor systemTemp;
    public Sensor peripheralTemp;
    public Sensor inletTemp;
    public Sensor cpuvrmInTemp;
    public Sensor cpuvrmIOTemp;
    public Sensor vrmABCDTemp;
    public Sensor vrmEFGHTemp;
    
    /**
     * Memory-area temperatures, slots 9 to 12.
     */
    public Sensor dimmADTemp;
    public Sensor dimmEHTemp;
    public Sensor pmemADTemp;
    public Sensor pmemEHTemp;
        
    /**
     * Storage, add-on and GPU1 temperatures, slots 13 to 19. u2ssdTemp is slot 15 even though
     * toFormatedString prints it last.
     */
    public Sensor aomSASTemp;
    public Sensor hddTemp;
    public Sensor u2ssdTemp;
    public Sensor m2ssd1Temp;
    public Sensor gpu1Temp;
    public Sensor aocM2SSD1Temp;
    public Sensor aocNic1Temp;
    
    /**
     * Voltage and power readings, slots 20 to 35. The three reserve sensors take slots 26, 30 and
     * 31 and are parsed but never printed, so their only role is to keep the offsets of later
     * slots aligned.
     */
    public Sensor v12sb;        
    public Sensor v5;           
    public Sensor v3P3;         
    public Sensor vBAT;         
    public Sensor vCCP;         
    public Sensor vDIMMABCD;    
    public Sensor reserve1;    
    public Sensor vDIMMEFGH;    
    public Sensor v5aux;        
    public Sensor v3P3aux;      
    public Sensor reserve2;         
    public Sensor reserve3;          
    public Sensor p1v8;           
    public Sensor pvnn;           
    public Sensor p1v05;         
    public Sensor pwr;             
    
    /**
     * Slots 36 to 40, in order: watchdog, nicTemp, gpu2Temp, gpu3Temp, gpu4Temp.
     */
    public Sensor watchdog;     
    public Sensor nicTemp;
    public Sensor gpu2Temp;
    public Sensor gpu3Temp;
    public Sensor gpu4Temp;
    /**
     * Slot 41, read and printed only when type is CPU_25G. For other types it keeps whichever
     * Sensor it last held, which is the constructor's empty one unless type was changed after an
     * earlier parse.
     */
    public Sensor hotSwapTemp;
    
    /**
     * Public and mutable, and read on every fromRaw, toFormatedString and getSensorDisplayNumber
     * call. Changing it between parsing and printing therefore makes the hotswap row and the
     * reported count differ from what was actually parsed.
     */
    public int type = SB_B12SPE.STANDARD;
    
    /**
     * Creates an empty Sensor for every field, so that the formatting code, which dereferences
     * each field without a null check, can run before any data has been parsed. boardtype is
     * stored as given with no range check.
     */
    public SB_B12SPE(int boardtype){
    	cpuTemp = new Sensor();
    	pchTemp = new Sensor();
    	systemTemp  = new Sensor(); 
    	peripheralTemp = new Sensor();
    	inletTemp  = new Sensor(); 
    	cpuvrmInTemp  = new Sensor(); 
    	cpuvrmIOTemp  = new Sensor(); 
    	vrmABCDTemp  = new Sensor();
    	vrmEFGHTemp  = new Sensor();
    	
    	dimmADTemp  = new Sensor();
    	dimmEHTemp  = new Sensor();
    	pmemADTemp  = new Sensor();
    	pmemEHTemp  = new Sensor(); 
    	   
    	aomSASTemp  = new Sensor();
    	hddTemp  = new Sensor();
    	u2ssdTemp  = new Sensor();
    	m2ssd1Temp  = new Sensor();
    	gpu1Temp  = new Sensor();
    	aocM2SSD1Temp = new Sensor();
    	aocNic1Temp  = new Sensor();
    	
    	v12sb  = new Sensor(); 
    	v5  = new Sensor(); 
    	v3P3  = new Sensor(); 
    	vBAT  = new Sensor(); 
    	vCCP  = new Sensor(); 
    	vDIMMABCD  = new Sensor();
    	reserve1  = new Sensor(); 
    	vDIMMEFGH  = new Sensor();
    	v5aux  = new Sensor(); 
    	v3P3aux  = new Sensor(); 
    	reserve2  = new Sensor();    
    	reserve3  = new Sensor();     
    	p1v8  = new Sensor();
    	pvnn  = new Sensor();
    	p1v05  = new Sensor();
    	pwr  = new Sensor();
    	
    	watchdog  = new Sensor();
    	nicTemp  = new Sensor();
    	gpu2Temp  = new Sensor();
    	gpu3Temp  = new Sensor();
    	gpu4Temp  = new Sensor();    
    	hotSwapTemp  = new Sensor();    	
    	type = boardtype;
    }

    /**
     * Parses 41 fixed-size slots, or 42 for CPU_25G, from raw in the declaration order of the
     * fields. index starts at 0 after super.fromRaw, so the slots are read from the start of the
     * same array the superclass was given, whatever the superclass reads from it. Worked example:
     * slot n begins at n * SENSOR_LENGTH, so the p1v8 slot (n = 32) starts at 32 * SENSOR_LENGTH,
     * and a CPU_25G buffer must span at least 42 * SENSOR_LENGTH bytes.
     */
    @Override
    public void fromRaw(byte[] raw) {
        // The superclass parse runs before the slots here. The slot offsets below are unaffected
        // by it, because index is reset to 0 on the next line.
        super.fromRaw(raw);
        
        int index = 0;
        // Each field gets a new Sensor instead of reusing the existing one, so a caller still
        // holding a Sensor reference from before this call keeps the old values. Every slot
        // follows the same three steps: allocate, parse the SENSOR_LENGTH bytes at index, then
        // advance index by SENSOR_LENGTH.
        cpuTemp = new Sensor();
        cpuTemp.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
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
        cpuvrmInTemp = new Sensor();
        cpuvrmInTemp.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
        index += Sensor.SENSOR_LENGTH;
        cpuvrmIOTemp = new Sensor();
        cpuvrmIOTemp.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
        index += Sensor.SENSOR_LENGTH;
        vrmABCDTemp = new Sensor();
        vrmABCDTemp.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
        index += Sensor.SENSOR_LENGTH;
        vrmEFGHTemp = new Sensor();
        vrmEFGHTemp.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
        index += Sensor.SENSOR_LENGTH;


        // The memory block begins at index 9 * SENSOR_LENGTH, directly after the nine board
        // temperatures.
        dimmADTemp = new Sensor();
        dimmADTemp.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
        index += Sensor.SENSOR_LENGTH;
        dimmEHTemp = new Sensor();
        dimmEHTemp.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
        index += Sensor.SENSOR_LENGTH;
        pmemADTemp = new Sensor();
        pmemADTemp.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
        index += Sensor.SENSOR_LENGTH;
        pmemEHTemp = new Sensor();
        pmemEHTemp.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
        index += Sensor.SENSOR_LENGTH;
        aomSASTemp = new Sensor();
        aomSASTemp.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
        index += Sensor.SENSOR_LENGTH;
        hddTemp = new Sensor();
        hddTemp.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
        index += Sensor.SENSOR_LENGTH;
        u2ssdTemp = new Sensor();
        u2ssdTemp.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
        index += Sensor.SENSOR_LENGTH;
        m2ssd1Temp = new Sensor();
        m2ssd1Temp.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
        index += Sensor.SENSOR_LENGTH;
        gpu1Temp = new Sensor();
        gpu1Temp.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
        index += Sensor.SENSOR_LENGTH;
        aocM2SSD1Temp = new Sensor();
        aocM2SSD1Temp.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
        index += Sensor.SENSOR_LENGTH;
        aocNic1Temp = new Sensor();
        aocNic1Temp.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
        index += Sensor.SENSOR_LENGTH;


        // The voltage block begins at 20 * SENSOR_LENGTH.
        v12sb = new Sensor();
        v12sb.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
        index += Sensor.SENSOR_LENGTH;
        v5 = new Sensor();
        v5.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
        index += Sensor.SENSOR_LENGTH;
        v3P3 = new Sensor();
        v3P3.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
        index += Sensor.SENSOR_LENGTH;
        vBAT = new Sensor();
        vBAT.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
        index += Sensor.SENSOR_LENGTH;
        vCCP = new Sensor();
        vCCP.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
        index += Sensor.SENSOR_LENGTH;
        vDIMMABCD = new Sensor();
        vDIMMABCD.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
        index += Sensor.SENSOR_LENGTH;
        // reserve1 must stay in sequence even though it is never displayed. Removing it would
        // shift every later slot, starting with vDIMMEFGH, back by one SENSOR_LENGTH and misassign
        // all remaining readings.
        reserve1 = new Sensor();
        reserve1.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
        index += Sensor.SENSOR_LENGTH;
        vDIMMEFGH = new Sensor();
        vDIMMEFGH.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
        index += Sensor.SENSOR_LENGTH;
        v5aux = new Sensor();
        v5aux.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
        index += Sensor.SENSOR_LENGTH;
        v3P3aux = new Sensor();
        v3P3aux.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
        index += Sensor.SENSOR_LENGTH;
        // reserve2 and reserve3 fill slots 30 and 31 for the same reason, keeping p1v8 at slot 32.
        reserve2 = new Sensor();
        reserve2.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
        index += Sensor.SENSOR_LENGTH;        
        reserve3 = new Sensor();
        reserve3.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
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
        // pwr is the last voltage-block slot (35). toFormatedString shows its reading in watts
        // rather than volts.
        pwr = new Sensor();
        pwr.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
        index += Sensor.SENSOR_LENGTH;

        // watchdog is slot 36. After it is read, index stands at 37 * SENSOR_LENGTH, where nicTemp
        // begins.
        watchdog = new Sensor();
        watchdog.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
        index += Sensor.SENSOR_LENGTH;     
        nicTemp = new Sensor();
        nicTemp.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
        index += Sensor.SENSOR_LENGTH;
        gpu2Temp = new Sensor();
        gpu2Temp.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
        index += Sensor.SENSOR_LENGTH;
        gpu3Temp = new Sensor();
        gpu3Temp.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
        index += Sensor.SENSOR_LENGTH;
        gpu4Temp = new Sensor();
        gpu4Temp.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
        index += Sensor.SENSOR_LENGTH;

        // The hotswap slot is read only for CPU_25G and lies after gpu4Temp at 41 * SENSOR_LENGTH.
        // A STANDARD board therefore uses 41 slots and never reads bytes at or beyond 41 *
        // SENSOR_LENGTH.
        if( type == CPU_25G){
	        hotSwapTemp = new Sensor();
	        hotSwapTemp.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
	        index += Sensor.SENSOR_LENGTH;
        }        
    }

    /**
     * Builds one formatTemplate row per displayed sensor, each with five cells: status, label,
     * reading, min and max. A reading of exactly 0 is treated as an absent sensor and yields an
     * all-N/A row without calling any Sensor method. Row order is fixed here and differs from slot
     * order: u2ssdTemp (slot 15) prints last, and the NIC and GPU2 to GPU4 rows appear among the
     * temperatures rather than after the voltages.
     */
    @Override
    public String toFormatedString() {
        // Rows are appended back to back, so any line break between them must come from
        // formatTemplate itself.
        StringBuffer formatedString = new StringBuffer();
               
        // Temperature rows pass true to getStatusString and use getHumanReadingWithSign for min
        // and max, while the reading itself uses getHumanReading. Each value gets the
        // degree-Celsius suffix.
        if (cpuTemp.reading == 0) {
            formatedString.append(String.format(formatTemplate, "N/A", "CPU Temp", "N/A", "N/A", "N/A"));
        } else {
            formatedString.append(String.format(formatTemplate, cpuTemp.getStatusString(true), "CPU Temp", cpuTemp.getHumanReading(cpuTemp.reading) + "\u00B0C", cpuTemp.getHumanReadingWithSign(cpuTemp.min) + "\u00B0C", cpuTemp.getHumanReadingWithSign(cpuTemp.max) + "\u00B0C"));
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
        if (cpuvrmInTemp.reading == 0) {
            formatedString.append(String.format(formatTemplate, "N/A", "CPU_VRMIN Temp", "N/A", "N/A", "N/A"));
        } else {
            formatedString.append(String.format(formatTemplate, cpuvrmInTemp.getStatusString(true), "CPU_VRMIN Temp", cpuvrmInTemp.getHumanReading(cpuvrmInTemp.reading) + "\u00B0C", cpuvrmInTemp.getHumanReadingWithSign(cpuvrmInTemp.min) + "\u00B0C", cpuvrmInTemp.getHumanReadingWithSign(cpuvrmInTemp.max) + "\u00B0C"));
        }
        if (cpuvrmIOTemp.reading == 0) {
            formatedString.append(String.format(formatTemplate, "N/A", "CPU_VRMIO Temp", "N/A", "N/A", "N/A"));
        } else {
            formatedString.append(String.format(formatTemplate, cpuvrmIOTemp.getStatusString(true), "CPU_VRMIO Temp", cpuvrmIOTemp.getHumanReading(cpuvrmIOTemp.reading) + "\u00B0C", cpuvrmIOTemp.getHumanReadingWithSign(cpuvrmIOTemp.min) + "\u00B0C", cpuvrmIOTemp.getHumanReadingWithSign(cpuvrmIOTemp.max) + "\u00B0C"));
        }
        if (vrmABCDTemp.reading == 0) {
            formatedString.append(String.format(formatTemplate, "N/A", "VRMABCD Temp", "N/A", "N/A", "N/A"));
        } else {
            formatedString.append(String.format(formatTemplate, vrmABCDTemp.getStatusString(true), "VRMABCD Temp", vrmABCDTemp.getHumanReading(vrmABCDTemp.reading) + "\u00B0C", vrmABCDTemp.getHumanReadingWithSign(vrmABCDTemp.min) + "\u00B0C", vrmABCDTemp.getHumanReadingWithSign(vrmABCDTemp.max) + "\u00B0C"));
        }
        if (vrmEFGHTemp.reading == 0) {
            formatedString.append(String.format(formatTemplate, "N/A", "VRMEFGH Temp", "N/A", "N/A", "N/A"));
        } else {
            formatedString.append(String.format(formatTemplate, vrmEFGHTemp.getStatusString(true), "VRMEFGH Temp", vrmEFGHTemp.getHumanReading(vrmEFGHTemp.reading) + "\u00B0C", vrmEFGHTemp.getHumanReadingWithSign(vrmEFGHTemp.min) + "\u00B0C", vrmEFGHTemp.getHumanReadingWithSign(vrmEFGHTemp.max) + "\u00B0C"));
        }

        // The four memory temperature rows follow the same pattern as the board temperatures
        // above.
        if (dimmADTemp.reading == 0) {
            formatedString.append(String.format(formatTemplate, "N/A", "DIMMA~D Temp", "N/A", "N/A", "N/A"));
        } else {
            formatedString.append(String.format(formatTemplate, dimmADTemp.getStatusString(true), "DIMMA~D Temp", dimmADTemp.getHumanReading(dimmADTemp.reading) + "\u00B0C", dimmADTemp.getHumanReadingWithSign(dimmADTemp.min) + "\u00B0C", dimmADTemp.getHumanReadingWithSign(dimmADTemp.max) + "\u00B0C"));
        }
        
        if (dimmEHTemp.reading == 0) {
            formatedString.append(String.format(formatTemplate, "N/A", "DIMME~H Temp", "N/A", "N/A", "N/A"));
        } else {
            formatedString.append(String.format(formatTemplate, dimmEHTemp.getStatusString(true), "DIMME~H Temp", dimmEHTemp.getHumanReading(dimmEHTemp.reading) + "\u00B0C", dimmEHTemp.getHumanReadingWithSign(dimmEHTemp.min) + "\u00B0C", dimmEHTemp.getHumanReadingWithSign(dimmEHTemp.max) + "\u00B0C"));
        } 
        
        if (pmemADTemp.reading == 0) {
            formatedString.append(String.format(formatTemplate, "N/A", "PMEMA~D Temp", "N/A", "N/A", "N/A"));
        } else {
            formatedString.append(String.format(formatTemplate, pmemADTemp.getStatusString(true), "PMEMA~D Temp", pmemADTemp.getHumanReading(pmemADTemp.reading) + "\u00B0C", pmemADTemp.getHumanReadingWithSign(pmemADTemp.min) + "\u00B0C", pmemADTemp.getHumanReadingWithSign(pmemADTemp.max) + "\u00B0C"));
        }
        
        if (pmemEHTemp.reading == 0) {
            formatedString.append(String.format(formatTemplate, "N/A", "PMEME~H Temp", "N/A", "N/A", "N/A"));
        } else {
            formatedString.append(String.format(formatTemplate, pmemEHTemp.getStatusString(true), "PMEME~H Temp", pmemEHTemp.getHumanReading(pmemEHTemp.reading) + "\u00B0C", pmemEHTemp.getHumanReadingWithSign(pmemEHTemp.min) + "\u00B0C", pmemEHTemp.getHumanReadingWithSign(pmemEHTemp.max) + "\u00B0C"));
        } 
        
        // Storage and add-on rows follow. u2ssdTemp is skipped at this point, although its slot
        // sits between hddTemp and m2ssd1Temp, and is printed at the end instead.
        if (aomSASTemp.reading == 0) {
            formatedString.append(String.format(formatTemplate, "N/A", "AOM-SAS Temp", "N/A", "N/A", "N/A"));
        } else {
            formatedString.append(String.format(formatTemplate, aomSASTemp.getStatusString(true), "AOM-SAS Temp", aomSASTemp.getHumanReading(aomSASTemp.reading) + "\u00B0C", aomSASTemp.getHumanReadingWithSign(aomSASTemp.min) + "\u00B0C", aomSASTemp.getHumanReadingWithSign(aomSASTemp.max) + "\u00B0C"));
        }         
        if (hddTemp.reading == 0) {
            formatedString.append(String.format(formatTemplate, "N/A", "HDD Temp", "N/A", "N/A", "N/A"));
        } else {
            formatedString.append(String.format(formatTemplate, hddTemp.getStatusString(true), "HDD Temp", hddTemp.getHumanReading(hddTemp.reading) + "\u00B0C", hddTemp.getHumanReadingWithSign(hddTemp.min) + "\u00B0C", hddTemp.getHumanReadingWithSign(hddTemp.max) + "\u00B0C"));
        }
        if (m2ssd1Temp.reading == 0) {
            formatedString.append(String.format(formatTemplate, "N/A", "M2 SSD1 Temp", "N/A", "N/A", "N/A"));
        } else {
            formatedString.append(String.format(formatTemplate, m2ssd1Temp.getStatusString(true), "M.2 SSD1 Temp", m2ssd1Temp.getHumanReading(m2ssd1Temp.reading) + "\u00B0C", m2ssd1Temp.getHumanReadingWithSign(m2ssd1Temp.min) + "\u00B0C", m2ssd1Temp.getHumanReadingWithSign(m2ssd1Temp.max) + "\u00B0C"));
        }            
        if (gpu1Temp.reading == 0) {
            formatedString.append(String.format(formatTemplate, "N/A", "GPU1 Temp", "N/A", "N/A", "N/A"));
        } else {
            formatedString.append(String.format(formatTemplate, gpu1Temp.getStatusString(true), "GPU1 Temp", gpu1Temp.getHumanReading(gpu1Temp.reading) + "\u00B0C", gpu1Temp.getHumanReadingWithSign(gpu1Temp.min) + "\u00B0C", gpu1Temp.getHumanReadingWithSign(gpu1Temp.max) + "\u00B0C"));
        }
        // GPU2 to GPU4 come from the tail slots 38 to 40 but print here, next to GPU1.
        if (gpu2Temp.reading == 0) {
            formatedString.append(String.format(formatTemplate, "N/A", "GPU2 Temp", "N/A", "N/A", "N/A"));
        } else {
            formatedString.append(String.format(formatTemplate, gpu2Temp.getStatusString(true), "GPU2 Temp", gpu2Temp.getHumanReading(gpu2Temp.reading) + "\u00B0C", gpu2Temp.getHumanReadingWithSign(gpu2Temp.min) + "\u00B0C", gpu2Temp.getHumanReadingWithSign(gpu2Temp.max) + "\u00B0C"));
        }
         if (gpu3Temp.reading == 0) {
            formatedString.append(String.format(formatTemplate, "N/A", "GPU3 Temp", "N/A", "N/A", "N/A"));
        } else {
            formatedString.append(String.format(formatTemplate, gpu3Temp.getStatusString(true), "GPU3 Temp", gpu3Temp.getHumanReading(gpu3Temp.reading) + "\u00B0C", gpu3Temp.getHumanReadingWithSign(gpu3Temp.min) + "\u00B0C", gpu3Temp.getHumanReadingWithSign(gpu3Temp.max) + "\u00B0C"));
        }         
        if (gpu4Temp.reading == 0) {
            formatedString.append(String.format(formatTemplate, "N/A", "GPU4 Temp", "N/A", "N/A", "N/A"));
        } else {
            formatedString.append(String.format(formatTemplate, gpu4Temp.getStatusString(true), "GPU4 Temp", gpu4Temp.getHumanReading(gpu4Temp.reading) + "\u00B0C", gpu4Temp.getHumanReadingWithSign(gpu4Temp.min) + "\u00B0C", gpu4Temp.getHumanReadingWithSign(gpu4Temp.max) + "\u00B0C"));
        }  
        
        // The add-on card rows use the same zero check, so an add-on slot reporting 0 prints N/A
        // in all five cells.
        if (aocM2SSD1Temp.reading == 0) {
            formatedString.append(String.format(formatTemplate, "N/A", "AOC-M2SSD1 Temp", "N/A", "N/A", "N/A"));
        } else {
            formatedString.append(String.format(formatTemplate, aocM2SSD1Temp.getStatusString(true), "AOC-M2SSD1 Temp", aocM2SSD1Temp.getHumanReading(aocM2SSD1Temp.reading) + "\u00B0C", aocM2SSD1Temp.getHumanReadingWithSign(aocM2SSD1Temp.min) + "\u00B0C", aocM2SSD1Temp.getHumanReadingWithSign(aocM2SSD1Temp.max) + "\u00B0C"));
        }
        
        if (aocNic1Temp.reading == 0) {
            formatedString.append(String.format(formatTemplate, "N/A", "AOC-NIC1  Temp", "N/A", "N/A", "N/A"));
        } else {
            formatedString.append(String.format(formatTemplate, aocNic1Temp.getStatusString(true), "AOC-NIC1  Temp", aocNic1Temp.getHumanReading(aocNic1Temp.reading) + "\u00B0C", aocNic1Temp.getHumanReadingWithSign(aocNic1Temp.min) + "\u00B0C", aocNic1Temp.getHumanReadingWithSign(aocNic1Temp.max) + "\u00B0C"));
        }           
        
        // nicTemp, slot 37, prints after the add-on card rows.
        if (nicTemp.reading == 0) {
            formatedString.append(String.format(formatTemplate, "N/A", "NIC Temp", "N/A", "N/A", "N/A"));
        } else {
            formatedString.append(String.format(formatTemplate, nicTemp.getStatusString(true), "NIC Temp", nicTemp.getHumanReading(nicTemp.reading) + "\u00B0C", nicTemp.getHumanReadingWithSign(nicTemp.min) + "\u00B0C", nicTemp.getHumanReadingWithSign(nicTemp.max) + "\u00B0C"));
        }   
        
        // The hotswap row appears only for CPU_25G and closes the temperature section. For
        // STANDARD, hotSwapTemp is not touched here at all.
        if( type == CPU_25G){
	        if (hotSwapTemp.reading == 0) {
	            formatedString.append(String.format(formatTemplate, "N/A", "Hotswap Temp", "N/A", "N/A", "N/A"));
	        } else {
	            formatedString.append(String.format(formatTemplate, hotSwapTemp.getStatusString(true), "Hotswap Temp", hotSwapTemp.getHumanReading(hotSwapTemp.reading) + "\u00B0C", hotSwapTemp.getHumanReadingWithSign(hotSwapTemp.min) + "\u00B0C", hotSwapTemp.getHumanReadingWithSign(hotSwapTemp.max) + "\u00B0C"));
	        }
        }
        
        // voltage section
        if (v12sb.reading == 0) {
            formatedString.append(String.format(formatTemplate, "N/A", "12VSB", "N/A", "N/A", "N/A"));
        } else {
            // Voltage rows pass false to getStatusString and format min and max with plain
            // getHumanReading rather than the sign variant, suffixing each value with V.
            formatedString.append(String.format(formatTemplate, v12sb.getStatusString(false), "12VSB", v12sb.getHumanReading(v12sb.reading) + " V", v12sb.getHumanReading(v12sb.min) + " V", v12sb.getHumanReading(v12sb.max) + " V"));
        }
        if (v5.reading == 0) {
            formatedString.append(String.format(formatTemplate, "N/A", "5VCC", "N/A", "N/A", "N/A"));
        } else {
            formatedString.append(String.format(formatTemplate, v5.getStatusString(false), "5VCC", v5.getHumanReading(v5.reading) + " V", v5.getHumanReading(v5.min) + " V", v5.getHumanReading(v5.max) + " V"));
        }
        if (v3P3.reading == 0) {
            formatedString.append(String.format(formatTemplate, "N/A", "3.3VCC", "N/A", "N/A", "N/A"));
        } else {
            formatedString.append(String.format(formatTemplate, v3P3.getStatusString(false), "3.3VCC", v3P3.getHumanReading(v3P3.reading) + " V", v3P3.getHumanReading(v3P3.min) + " V", v3P3.getHumanReading(v3P3.max) + " V"));
        }
        if (vBAT.reading == 0) {
            formatedString.append(String.format(formatTemplate, "N/A", "VBAT", "N/A", "N/A", "N/A"));
        } else {
            // The battery row hides its numeric value: the reading cell is the word presence, and
            // min and max are N/A. The status is shown only when getStatusString(false) contains
            // Lower; any other status text prints as Normal.
            formatedString.append(String.format(formatTemplate, vBAT.getStatusString(false).contains("Lower") ? vBAT.getStatusString(false) : "Normal", "VBAT", "presence", "N/A", "N/A"));
        }
        if (vCCP.reading == 0) {
            formatedString.append(String.format(formatTemplate, "N/A", "VCCP", "N/A", "N/A", "N/A"));
        } else {
            formatedString.append(String.format(formatTemplate, vCCP.getStatusString(false), "VCCP", vCCP.getHumanReading(vCCP.reading) + " V", vCCP.getHumanReading(vCCP.min) + " V", vCCP.getHumanReading(vCCP.max) + " V"));
        }
        // The two DIMM voltage rows sit next to each other here, although reserve1 separates their
        // slots in the buffer.
        if (vDIMMABCD.reading == 0) {
            formatedString.append(String.format(formatTemplate, "N/A", "VDIMMABCD", "N/A", "N/A", "N/A"));
        } else {
            formatedString.append(String.format(formatTemplate, vDIMMABCD.getStatusString(false), "VDIMMABCD", vDIMMABCD.getHumanReading(vDIMMABCD.reading) + " V", vDIMMABCD.getHumanReading(vDIMMABCD.min) + " V", vDIMMABCD.getHumanReading(vDIMMABCD.max) + " V"));
        }
        if (vDIMMEFGH.reading == 0) {
            formatedString.append(String.format(formatTemplate, "N/A", "VDIMMEFGH", "N/A", "N/A", "N/A"));
        } else {
            formatedString.append(String.format(formatTemplate, vDIMMEFGH.getStatusString(false), "VDIMMEFGH", vDIMMEFGH.getHumanReading(vDIMMEFGH.reading) + " V", vDIMMEFGH.getHumanReading(vDIMMEFGH.min) + " V", vDIMMEFGH.getHumanReading(vDIMMEFGH.max) + " V"));
        }
        if (v5aux.reading == 0) {
            formatedString.append(String.format(formatTemplate, "N/A", "5V_AUX", "N/A", "N/A", "N/A"));
        } else {
            formatedString.append(String.format(formatTemplate, v5aux.getStatusString(false), "5V_AUX", v5aux.getHumanReading(v5aux.reading) + " V", v5aux.getHumanReading(v5aux.min) + " V", v5aux.getHumanReading(v5aux.max) + " V"));
        }
        if (v3P3aux.reading == 0) {
            formatedString.append(String.format(formatTemplate, "N/A", "3.3V_AUX", "N/A", "N/A", "N/A"));
        } else {
            formatedString.append(String.format(formatTemplate, v3P3aux.getStatusString(false), "3.3V_AUX", v3P3aux.getHumanReading(v3P3aux.reading) + " V", v3P3aux.getHumanReading(v3P3aux.min) + " V", v3P3aux.getHumanReading(v3P3aux.max) + " V"));
        }        
        // The last three voltage rows come from slots 32 to 34, which follow the reserve slots.
        if (p1v8.reading == 0) {
            formatedString.append(String.format(formatTemplate, "N/A", "1.8V PCH", "N/A", "N/A", "N/A"));
        } else {
            formatedString.append(String.format(formatTemplate, p1v8.getStatusString(false), "1.8V PCH", p1v8.getHumanReading(p1v8.reading) + " V", p1v8.getHumanReading(p1v8.min) + " V", p1v8.getHumanReading(p1v8.max) + " V"));
        }
        if (pvnn.reading == 0) {
            formatedString.append(String.format(formatTemplate, "N/A", "VNN PCH", "N/A", "N/A", "N/A"));
        } else {
            formatedString.append(String.format(formatTemplate, pvnn.getStatusString(false), "VNN PCH", pvnn.getHumanReading(pvnn.reading) + " V", pvnn.getHumanReading(pvnn.min) + " V", pvnn.getHumanReading(pvnn.max) + " V"));
        }
        if (p1v05.reading == 0) {
            formatedString.append(String.format(formatTemplate, "N/A", "1.05V PCH", "N/A", "N/A", "N/A"));
        } else {
            formatedString.append(String.format(formatTemplate, p1v05.getStatusString(false), "1.05V PCH", p1v05.getHumanReading(p1v05.reading) + " V", p1v05.getHumanReading(p1v05.min) + " V", p1v05.getHumanReading(p1v05.max) + " V"));
        }

        // power
        if (pwr.reading == 0) {
            formatedString.append(String.format(formatTemplate, "N/A", "PW Consumption", "N/A", "N/A", "N/A"));
        } else {
            // For a nonzero reading, power shows a fixed Normal status and the value in watts,
            // with no thresholds. pwr's min, max and status are never consulted.
            formatedString.append(String.format(formatTemplate, "Normal", "PW Consumption", pwr.getHumanReading(pwr.reading) + " W", "N/A", "N/A"));
        }
        // watchdog
        if (watchdog.reading == 0) {
            formatedString.append(String.format(formatTemplate, "N/A", "Watchdog", "N/A", "N/A", "N/A"));
        } else {
            // For a nonzero reading, the watchdog row shows a fixed Normal status, and its reading
            // is turned into text by getWatchDogStatus rather than by a numeric conversion.
            formatedString.append(String.format(formatTemplate, "Normal", "Watchdog", getWatchDogStatus(watchdog.reading), "N/A", "N/A"));
        }       
        
        // The U2 SSD row prints last, after power and watchdog, even though its slot (15) sits
        // among the storage temperatures.
        if (u2ssdTemp.reading == 0) {
            formatedString.append(String.format(formatTemplate, "N/A", "U2_SSD Temp", "N/A", "N/A", "N/A"));
        } else {
            formatedString.append(String.format(formatTemplate, u2ssdTemp.getStatusString(true), "U2_SSD Temp", u2ssdTemp.getHumanReading(u2ssdTemp.reading) + "\u00B0C", u2ssdTemp.getHumanReadingWithSign(u2ssdTemp.min) + "\u00B0C", u2ssdTemp.getHumanReadingWithSign(u2ssdTemp.max) + "\u00B0C"));
        }                            
        
        return formatedString.toString();
    }


	/**
	 * Returns the number of sensor slots fromRaw parses for the current type. That is 41 fixed
	 * slots (9 + 4 + 7 + 16 + 5), plus the hotswap slot for CPU_25G, giving 42.
	 */
	@Override
	public int getSensorDisplayNumber() {
		if( type == CPU_25G)
			return 42;
		return 41;
	}


}
