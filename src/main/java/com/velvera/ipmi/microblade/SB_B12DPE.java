/*
 * Decodes one blade's packed sensor block into 51 named Sensor objects and renders them as a
 * fixed-width text table. fromRaw first passes the whole array to the parent, then cuts
 * consecutive Sensor.SENSOR_LENGTH slices from offset 0 in field-declaration order, so each
 * field's position in the byte layout is set by where it is declared. toFormatedString later reads
 * those fields back, one row per field, in its own display order, which differs from the parse
 * order. getSensorDisplayNumber reports the row count that toFormatedString produces, so the two
 * must change together.
 */
package com.velvera.ipmi.microblade;

import com.velvera.ipmi.ByteUtility;

/**
 * Board-specific entity: the superclass supplies the shared parsing entry point and helpers such
 * as getWatchDogStatus, while this class fixes which sensors exist, their byte order and how each
 * is labelled and formatted.
 */
public class SB_B12DPE extends AbstractSBEntity {

	/**
	 * Fields from here to the watchdog are parsed strictly in declaration order; inserting,
	 * removing or moving one shifts the byte offset of every field after it. These initial
	 * instances only keep the fields non-null before fromRaw runs, and fromRaw replaces each of
	 * them.
	 */
	public Sensor cpu1Temp			= new Sensor();
	public Sensor cpu2Temp			= new Sensor();
	public Sensor pchTemp			= new Sensor();
	public Sensor systemTemp		= new Sensor();
	public Sensor peripheralTemp	= new Sensor();
	public Sensor inletTemp		= new Sensor();
	public Sensor cpu1vrmINTemp	= new Sensor();
	public Sensor cpu1vrmIOTemp	= new Sensor();
	public Sensor cpu2vrmINTemp	= new Sensor();
	public Sensor cpu2vrmIOTemp	= new Sensor();
	public Sensor p1dimmABCDvrmTemp = new Sensor();
	public Sensor p1dimmEFGHvrmTemp = new Sensor();
	public Sensor p2dimmABCDvrmTemp = new Sensor();
	public Sensor p2dimmEFGHvrmTemp = new Sensor();
	public Sensor p1dimmADTemp		= new Sensor();
	public Sensor p1dimmEHTemp		= new Sensor();
	public Sensor p2dimmADTemp		= new Sensor();
	public Sensor p2dimmEHTemp		= new Sensor();
	public Sensor p1dcpmADTemp		= new Sensor();
	public Sensor p1dcpmEHTemp		= new Sensor();
	public Sensor p2dcpmADTemp		= new Sensor();
	public Sensor p2dcpmEHTemp		= new Sensor();
	public Sensor AOM_SASTemp		= new Sensor();
	public Sensor hddTemp			= new Sensor();
	public Sensor u2ssdTemp		= new Sensor();
	public Sensor m2ssd1Temp		= new Sensor();
	public Sensor gpu1Temp			= new Sensor();
	public Sensor AOC_M2SSD1Temp	= new Sensor();
	public Sensor AOC_nic1Temp		= new Sensor();
	public Sensor nicTemp			= new Sensor();
	public Sensor hotswapTemp		= new Sensor();
	public Sensor PWRConnectorTemp	= new Sensor();
	public Sensor FrontIOTemp		= new Sensor();
	/**
	 * First non-temperature field: the 33 temperature sensors declared above occupy the first 33
	 * slices, so this one is read from offset 33 * Sensor.SENSOR_LENGTH.
	 */
	public Sensor v12SB			= new Sensor();
	public Sensor v5				= new Sensor();
	public Sensor v3P3				= new Sensor();
	/**
	 * Parsed like the other voltages, but its table row shows the literal "presence" instead of a
	 * value and only passes through a status that contains "Lower".
	 */
	public Sensor vBAT				= new Sensor();
	public Sensor v5SB				= new Sensor();
	public Sensor v3P3SB			= new Sensor();
	public Sensor p1v8				= new Sensor();
	public Sensor pvnn				= new Sensor();
	public Sensor p1v05			= new Sensor();
	public Sensor v2p5BMC			= new Sensor();
	public Sensor v1p8BMC			= new Sensor();
	public Sensor v1p2BMC			= new Sensor();
	public Sensor v1BMC			= new Sensor();
	public Sensor v1P2LAN			= new Sensor();
	public Sensor v1P8LAN			= new Sensor();
	public Sensor vCore			= new Sensor();
	/**
	 * Rendered with a " W" suffix and a fixed "Normal" status, with no min or max shown.
	 */
	public Sensor pwr				= new Sensor();
	/**
	 * Last slice of the block, at offset 50 * Sensor.SENSOR_LENGTH, so a full parse consumes 51 *
	 * Sensor.SENSOR_LENGTH bytes starting at offset 0.
	 */
	public Sensor watchdog			= new Sensor();
	
	/**
	 * Rebuilds every sensor field from one raw response; each step takes the next SENSOR_LENGTH
	 * bytes and advances the running offset by the same amount.
	 */
	@Override
	public void fromRaw(byte[] raw) {
		// The parent sees the complete array; the sensor slicing below also starts from offset 0
		// of that same array, not from past any bytes the parent might consume.
		super.fromRaw(raw);
		
		// Running byte offset into raw; after the k-th sensor it equals k * Sensor.SENSOR_LENGTH,
		// for example 2 * SENSOR_LENGTH once cpu1Temp and cpu2Temp are read.
		int index = 0;
		
		// A new Sensor is assigned instead of refilling the old one, so a caller still holding the
		// previous Sensor reference keeps the previous values while this object moves to the new
		// ones.
		cpu1Temp = new Sensor();
		// ByteUtility.getBytes is expected to return the SENSOR_LENGTH bytes starting at index;
		// Sensor.fromRaw then decodes reading, min, max and status from that slice alone.
		cpu1Temp.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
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
		
		// Sixth slice, offset 5 * SENSOR_LENGTH; the order here must stay identical to the field
		// declarations and to the layout the data source sends.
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
		
		p1dimmABCDvrmTemp = new Sensor();
		p1dimmABCDvrmTemp.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
		index += Sensor.SENSOR_LENGTH;
		
		p1dimmEFGHvrmTemp = new Sensor();
		p1dimmEFGHvrmTemp.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
		index += Sensor.SENSOR_LENGTH;
		
		p2dimmABCDvrmTemp = new Sensor();
		p2dimmABCDvrmTemp.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
		index += Sensor.SENSOR_LENGTH;
		
		p2dimmEFGHvrmTemp = new Sensor();
		p2dimmEFGHvrmTemp.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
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
		
		p1dcpmADTemp = new Sensor();
		p1dcpmADTemp.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
		index += Sensor.SENSOR_LENGTH;
		
		p1dcpmEHTemp = new Sensor();
		p1dcpmEHTemp.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
		index += Sensor.SENSOR_LENGTH;
		
		p2dcpmADTemp = new Sensor();
		p2dcpmADTemp.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
		index += Sensor.SENSOR_LENGTH;
		
		p2dcpmEHTemp = new Sensor();
		p2dcpmEHTemp.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
		index += Sensor.SENSOR_LENGTH;
		
		// From here the slices cover add-on and storage devices; their parse order differs from
		// the order toFormatedString prints them, so reordering one method does not require
		// reordering the other.
		AOM_SASTemp = new Sensor();
		AOM_SASTemp.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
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
		
		AOC_M2SSD1Temp = new Sensor();
		AOC_M2SSD1Temp.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
		index += Sensor.SENSOR_LENGTH;
		
		AOC_nic1Temp = new Sensor();
		AOC_nic1Temp.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
		index += Sensor.SENSOR_LENGTH;
		
		nicTemp = new Sensor();
		nicTemp.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
		index += Sensor.SENSOR_LENGTH;
		
		hotswapTemp = new Sensor();
		hotswapTemp.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
		index += Sensor.SENSOR_LENGTH;
		
		PWRConnectorTemp = new Sensor();
		PWRConnectorTemp.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
		index += Sensor.SENSOR_LENGTH;
		
		FrontIOTemp = new Sensor();
		FrontIOTemp.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
		index += Sensor.SENSOR_LENGTH;
		
		// Voltage sensors start at slice 34, right after the 33 temperature slices.
		v12SB = new Sensor();
		v12SB.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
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
		
		// Fiftieth slice, offset 49 * SENSOR_LENGTH; shown later in watts rather than volts.
		pwr = new Sensor();
		pwr.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
		index += Sensor.SENSOR_LENGTH;
		
		// Final slice; nothing in this class reads past offset 51 * SENSOR_LENGTH.
		watchdog = new Sensor();
		watchdog.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
		index += Sensor.SENSOR_LENGTH;
	}

	/**
	 * Builds one line per sensor, 51 lines in total, using the same five-column template for each.
	 * A sensor whose reading is zero is treated as not present and prints "N/A" in every column
	 * except the label. Temperatures, voltages, battery, power and watchdog each use a different
	 * formatting rule.
	 */
	@Override
	public String toFormatedString() {
		// Columns are status, label, reading, min and max. The %-Ns specifiers left-align and pad
		// to N characters but never truncate. Labels such as "Peripheral Temp" or "CPU1_VRMIN
		// Temp" are exactly 15 characters and fill their column, so any longer label or value
		// widens that row and shifts the columns after it.
		String formatTemplate = " %-15s | %-15s | %-12s | %-7s | %-7s \n";
		// Accumulates the lines in display order; each String.format call below already ends its
		// line with "\n".
		StringBuffer formatedString = new StringBuffer();
		
        if (cpu1Temp.reading == 0x0000)
            formatedString.append(String.format(formatTemplate, "N/A", "CPU1 Temp", "N/A", "N/A", "N/A"));
        else
        	formatedString.append(String.format(formatTemplate, cpu1Temp.getStatusString(true), "CPU1 Temp", cpu1Temp.getHumanReading(cpu1Temp.reading)	+ "\u00B0C", 	cpu1Temp.getHumanReadingWithSign(cpu1Temp.min)		+ "\u00B0C", 	cpu1Temp.getHumanReadingWithSign(cpu1Temp.max) 	+ "\u00B0C"));
        if (cpu2Temp.reading == 0x0000)
            formatedString.append(String.format(formatTemplate, "N/A", "CPU2 Temp", "N/A", "N/A", "N/A"));
        else
        	formatedString.append(String.format(formatTemplate, cpu2Temp.getStatusString(true), "CPU2 Temp", cpu2Temp.getHumanReading(cpu2Temp.reading)	+ "\u00B0C", 	cpu2Temp.getHumanReadingWithSign(cpu2Temp.min)		+ "\u00B0C", 	cpu2Temp.getHumanReadingWithSign(cpu2Temp.max) 	+ "\u00B0C"));
        if (pchTemp.reading == 0x0000)
            formatedString.append(String.format(formatTemplate, "N/A", "PCH Temp", "N/A", "N/A", "N/A"));
        else
        	formatedString.append(String.format(formatTemplate, pchTemp.getStatusString(true), "PCH Temp", pchTemp.getHumanReading(pchTemp.reading)	+ "\u00B0C", 	pchTemp.getHumanReadingWithSign(pchTemp.min)		+ "\u00B0C", 	pchTemp.getHumanReadingWithSign(pchTemp.max) 	+ "\u00B0C"));
        if (systemTemp.reading == 0x0000)
            formatedString.append(String.format(formatTemplate, "N/A", "System Temp", "N/A", "N/A", "N/A"));
        else
        	formatedString.append(String.format(formatTemplate, systemTemp.getStatusString(true), "System Temp", systemTemp.getHumanReading(systemTemp.reading)	+ "\u00B0C", 	systemTemp.getHumanReadingWithSign(systemTemp.min)		+ "\u00B0C", 	systemTemp.getHumanReadingWithSign(systemTemp.max) 	+ "\u00B0C"));
        if (peripheralTemp.reading == 0x0000)
            formatedString.append(String.format(formatTemplate, "N/A", "Peripheral Temp", "N/A", "N/A", "N/A"));
        else
        	formatedString.append(String.format(formatTemplate, peripheralTemp.getStatusString(true), "Peripheral Temp", peripheralTemp.getHumanReading(peripheralTemp.reading)	+ "\u00B0C", 	peripheralTemp.getHumanReadingWithSign(peripheralTemp.min)		+ "\u00B0C", 	peripheralTemp.getHumanReadingWithSign(peripheralTemp.max) 	+ "\u00B0C"));
        if (inletTemp.reading == 0x0000)
            formatedString.append(String.format(formatTemplate, "N/A", "Inlet Temp", "N/A", "N/A", "N/A"));
        else
        	formatedString.append(String.format(formatTemplate, inletTemp.getStatusString(true), "Inlet Temp", inletTemp.getHumanReading(inletTemp.reading)	+ "\u00B0C", 	inletTemp.getHumanReadingWithSign(inletTemp.min)		+ "\u00B0C", 	inletTemp.getHumanReadingWithSign(inletTemp.max) 	+ "\u00B0C"));
        // VRM temperatures use the same pattern as the CPU rows: status obtained with
        // getStatusString(true), reading without a sign and min/max with a sign.
        if (cpu1vrmINTemp.reading == 0x0000)
            formatedString.append(String.format(formatTemplate, "N/A", "CPU1_VRMIN Temp", "N/A", "N/A", "N/A"));
        else
        	formatedString.append(String.format(formatTemplate, cpu1vrmINTemp.getStatusString(true), "CPU1_VRMIN Temp", cpu1vrmINTemp.getHumanReading(cpu1vrmINTemp.reading)	+ "\u00B0C", 	cpu1vrmINTemp.getHumanReadingWithSign(cpu1vrmINTemp.min)		+ "\u00B0C", 	cpu1vrmINTemp.getHumanReadingWithSign(cpu1vrmINTemp.max) 	+ "\u00B0C"));
        if (cpu1vrmIOTemp.reading == 0x0000)
            formatedString.append(String.format(formatTemplate, "N/A", "CPU1_VRMIO Temp", "N/A", "N/A", "N/A"));
        else
        	formatedString.append(String.format(formatTemplate, cpu1vrmIOTemp.getStatusString(true), "CPU1_VRMIO Temp", cpu1vrmIOTemp.getHumanReading(cpu1vrmIOTemp.reading)	+ "\u00B0C", 	cpu1vrmIOTemp.getHumanReadingWithSign(cpu1vrmIOTemp.min)		+ "\u00B0C", 	cpu1vrmIOTemp.getHumanReadingWithSign(cpu1vrmIOTemp.max) 	+ "\u00B0C"));
        if (cpu2vrmINTemp.reading == 0x0000)
            formatedString.append(String.format(formatTemplate, "N/A", "CPU2_VRMIN Temp", "N/A", "N/A", "N/A"));
        else
        	formatedString.append(String.format(formatTemplate, cpu2vrmINTemp.getStatusString(true), "CPU2_VRMIN Temp", cpu2vrmINTemp.getHumanReading(cpu2vrmINTemp.reading)	+ "\u00B0C", 	cpu2vrmINTemp.getHumanReadingWithSign(cpu2vrmINTemp.min)		+ "\u00B0C", 	cpu2vrmINTemp.getHumanReadingWithSign(cpu2vrmINTemp.max) 	+ "\u00B0C"));
        if (cpu2vrmIOTemp.reading == 0x0000)
            formatedString.append(String.format(formatTemplate, "N/A", "CPU2_VRMIO Temp", "N/A", "N/A", "N/A"));
        else
        	formatedString.append(String.format(formatTemplate, cpu2vrmIOTemp.getStatusString(true), "CPU2_VRMIO Temp", cpu2vrmIOTemp.getHumanReading(cpu2vrmIOTemp.reading)	+ "\u00B0C", 	cpu2vrmIOTemp.getHumanReadingWithSign(cpu2vrmIOTemp.min)		+ "\u00B0C", 	cpu2vrmIOTemp.getHumanReadingWithSign(cpu2vrmIOTemp.max) 	+ "\u00B0C"));
        // Labels for the memory-VRM sensors, given as P1_VRMABCD and similar, are display strings
        // only; the field names do not affect output.
        if (p1dimmABCDvrmTemp.reading == 0x0000)
            formatedString.append(String.format(formatTemplate, "N/A", "P1_VRMABCD Temp", "N/A", "N/A", "N/A"));
        else
        	formatedString.append(String.format(formatTemplate, p1dimmABCDvrmTemp.getStatusString(true), "P1_VRMABCD Temp", p1dimmABCDvrmTemp.getHumanReading(p1dimmABCDvrmTemp.reading)	+ "\u00B0C", 	p1dimmABCDvrmTemp.getHumanReadingWithSign(p1dimmABCDvrmTemp.min)		+ "\u00B0C", 	p1dimmABCDvrmTemp.getHumanReadingWithSign(p1dimmABCDvrmTemp.max) 	+ "\u00B0C"));
        if (p1dimmEFGHvrmTemp.reading == 0x0000)
            formatedString.append(String.format(formatTemplate, "N/A", "P1_VRMEFGH Temp", "N/A", "N/A", "N/A"));
        else
        	formatedString.append(String.format(formatTemplate, p1dimmEFGHvrmTemp.getStatusString(true), "P1_VRMEFGH Temp", p1dimmEFGHvrmTemp.getHumanReading(p1dimmEFGHvrmTemp.reading)	+ "\u00B0C", 	p1dimmEFGHvrmTemp.getHumanReadingWithSign(p1dimmEFGHvrmTemp.min)		+ "\u00B0C", 	p1dimmEFGHvrmTemp.getHumanReadingWithSign(p1dimmEFGHvrmTemp.max) 	+ "\u00B0C"));
        if (p2dimmABCDvrmTemp.reading == 0x0000)
            formatedString.append(String.format(formatTemplate, "N/A", "P2_VRMABCD Temp", "N/A", "N/A", "N/A"));
        else
        	formatedString.append(String.format(formatTemplate, p2dimmABCDvrmTemp.getStatusString(true), "P2_VRMABCD Temp", p2dimmABCDvrmTemp.getHumanReading(p2dimmABCDvrmTemp.reading)	+ "\u00B0C", 	p2dimmABCDvrmTemp.getHumanReadingWithSign(p2dimmABCDvrmTemp.min)		+ "\u00B0C", 	p2dimmABCDvrmTemp.getHumanReadingWithSign(p2dimmABCDvrmTemp.max) 	+ "\u00B0C"));
        if (p2dimmEFGHvrmTemp.reading == 0x0000)
            formatedString.append(String.format(formatTemplate, "N/A", "P2_VRMEFGH Temp", "N/A", "N/A", "N/A"));
        else
        	formatedString.append(String.format(formatTemplate, p2dimmEFGHvrmTemp.getStatusString(true), "P2_VRMEFGH Temp", p2dimmEFGHvrmTemp.getHumanReading(p2dimmEFGHvrmTemp.reading)	+ "\u00B0C", 	p2dimmEFGHvrmTemp.getHumanReadingWithSign(p2dimmEFGHvrmTemp.min)		+ "\u00B0C", 	p2dimmEFGHvrmTemp.getHumanReadingWithSign(p2dimmEFGHvrmTemp.max) 	+ "\u00B0C"));
        // DIMM and DCPM group temperatures follow the same zero-means-absent rule, so a socket
        // reporting zero prints a full N/A row and never calls the Sensor formatting methods.
        if (p1dimmADTemp.reading == 0x0000)
            formatedString.append(String.format(formatTemplate, "N/A", "P1_DIMMA~D Temp", "N/A", "N/A", "N/A"));
        else
        	formatedString.append(String.format(formatTemplate, p1dimmADTemp.getStatusString(true), "P1_DIMMA~D Temp", p1dimmADTemp.getHumanReading(p1dimmADTemp.reading)	+ "\u00B0C", 	p1dimmADTemp.getHumanReadingWithSign(p1dimmADTemp.min)		+ "\u00B0C", 	p1dimmADTemp.getHumanReadingWithSign(p1dimmADTemp.max) 	+ "\u00B0C"));
        if (p1dimmEHTemp.reading == 0x0000)
            formatedString.append(String.format(formatTemplate, "N/A", "P1_DIMME~H Temp", "N/A", "N/A", "N/A"));
        else
        	formatedString.append(String.format(formatTemplate, p1dimmEHTemp.getStatusString(true), "P1_DIMME~H Temp", p1dimmEHTemp.getHumanReading(p1dimmEHTemp.reading)	+ "\u00B0C", 	p1dimmEHTemp.getHumanReadingWithSign(p1dimmEHTemp.min)		+ "\u00B0C", 	p1dimmEHTemp.getHumanReadingWithSign(p1dimmEHTemp.max) 	+ "\u00B0C"));
        if (p2dimmADTemp.reading == 0x0000)
            formatedString.append(String.format(formatTemplate, "N/A", "P2_DIMMA~D Temp", "N/A", "N/A", "N/A"));
        else
        	formatedString.append(String.format(formatTemplate, p2dimmADTemp.getStatusString(true), "P2_DIMMA~D Temp", p2dimmADTemp.getHumanReading(p2dimmADTemp.reading)	+ "\u00B0C", 	p2dimmADTemp.getHumanReadingWithSign(p2dimmADTemp.min)		+ "\u00B0C", 	p2dimmADTemp.getHumanReadingWithSign(p2dimmADTemp.max) 	+ "\u00B0C"));
        if (p2dimmEHTemp.reading == 0x0000)
            formatedString.append(String.format(formatTemplate, "N/A", "P2_DIMME~H Temp", "N/A", "N/A", "N/A"));
        else
        	formatedString.append(String.format(formatTemplate, p2dimmEHTemp.getStatusString(true), "P2_DIMME~H Temp", p2dimmEHTemp.getHumanReading(p2dimmEHTemp.reading)	+ "\u00B0C", 	p2dimmEHTemp.getHumanReadingWithSign(p2dimmEHTemp.min)		+ "\u00B0C", 	p2dimmEHTemp.getHumanReadingWithSign(p2dimmEHTemp.max) 	+ "\u00B0C"));
        if (p1dcpmADTemp.reading == 0x0000)
            formatedString.append(String.format(formatTemplate, "N/A", "P1_DCPMA~D Temp", "N/A", "N/A", "N/A"));
        else
        	formatedString.append(String.format(formatTemplate, p1dcpmADTemp.getStatusString(true), "P1_DCPMA~D Temp", p1dcpmADTemp.getHumanReading(p1dcpmADTemp.reading)	+ "\u00B0C", 	p1dcpmADTemp.getHumanReadingWithSign(p1dcpmADTemp.min)		+ "\u00B0C", 	p1dcpmADTemp.getHumanReadingWithSign(p1dcpmADTemp.max) 	+ "\u00B0C"));
        if (p1dcpmEHTemp.reading == 0x0000)
            formatedString.append(String.format(formatTemplate, "N/A", "P1_DCPME~H Temp", "N/A", "N/A", "N/A"));
        else
        	formatedString.append(String.format(formatTemplate, p1dcpmEHTemp.getStatusString(true), "P1_DCPME~H Temp", p1dcpmEHTemp.getHumanReading(p1dcpmEHTemp.reading)	+ "\u00B0C", 	p1dcpmEHTemp.getHumanReadingWithSign(p1dcpmEHTemp.min)		+ "\u00B0C", 	p1dcpmEHTemp.getHumanReadingWithSign(p1dcpmEHTemp.max) 	+ "\u00B0C"));
        if (p2dcpmADTemp.reading == 0x0000)
            formatedString.append(String.format(formatTemplate, "N/A", "P2_DCPMA~D Temp", "N/A", "N/A", "N/A"));
        else
        	formatedString.append(String.format(formatTemplate, p2dcpmADTemp.getStatusString(true), "P2_DCPMA~D Temp", p2dcpmADTemp.getHumanReading(p2dcpmADTemp.reading)	+ "\u00B0C", 	p2dcpmADTemp.getHumanReadingWithSign(p2dcpmADTemp.min)		+ "\u00B0C", 	p2dcpmADTemp.getHumanReadingWithSign(p2dcpmADTemp.max) 	+ "\u00B0C"));
        if (p2dcpmEHTemp.reading == 0x0000)
            formatedString.append(String.format(formatTemplate, "N/A", "P2_DCPME~H Temp", "N/A", "N/A", "N/A"));
        else
        	formatedString.append(String.format(formatTemplate, p2dcpmEHTemp.getStatusString(true), "P2_DCPME~H Temp", p2dcpmEHTemp.getHumanReading(p2dcpmEHTemp.reading)	+ "\u00B0C", 	p2dcpmEHTemp.getHumanReadingWithSign(p2dcpmEHTemp.min)		+ "\u00B0C", 	p2dcpmEHTemp.getHumanReadingWithSign(p2dcpmEHTemp.max) 	+ "\u00B0C"));
        // Add-on and storage temperature rows come next; this block prints AOC-NIC1 before
        // AOC-M2SSD1 and the NIC, U2, M2 and GPU rows after them, which is not the order fromRaw
        // parses them.
        if (AOM_SASTemp.reading == 0x0000)
            formatedString.append(String.format(formatTemplate, "N/A", "AOM-SAS Temp", "N/A", "N/A", "N/A"));
        else
        	formatedString.append(String.format(formatTemplate, AOM_SASTemp.getStatusString(true), "AOM-SAS Temp", AOM_SASTemp.getHumanReading(AOM_SASTemp.reading)	+ "\u00B0C", 	AOM_SASTemp.getHumanReadingWithSign(AOM_SASTemp.min)		+ "\u00B0C", 	AOM_SASTemp.getHumanReadingWithSign(AOM_SASTemp.max) 	+ "\u00B0C"));
        if (hddTemp.reading == 0x0000)
            formatedString.append(String.format(formatTemplate, "N/A", "HDD Temp", "N/A", "N/A", "N/A"));
        else
        	formatedString.append(String.format(formatTemplate, hddTemp.getStatusString(true), "HDD Temp", hddTemp.getHumanReading(hddTemp.reading)	+ "\u00B0C", 	hddTemp.getHumanReadingWithSign(hddTemp.min)		+ "\u00B0C", 	hddTemp.getHumanReadingWithSign(hddTemp.max) 	+ "\u00B0C"));
        if (AOC_nic1Temp.reading == 0x0000)
            formatedString.append(String.format(formatTemplate, "N/A", "AOC-NIC1 Temp", "N/A", "N/A", "N/A"));
        else
        	formatedString.append(String.format(formatTemplate, AOC_nic1Temp.getStatusString(true), "AOC-NIC1 Temp", AOC_nic1Temp.getHumanReading(AOC_nic1Temp.reading)	+ "\u00B0C", 	AOC_nic1Temp.getHumanReadingWithSign(AOC_nic1Temp.min)		+ "\u00B0C", 	AOC_nic1Temp.getHumanReadingWithSign(AOC_nic1Temp.max) 	+ "\u00B0C"));
        if (AOC_M2SSD1Temp.reading == 0x0000)
            formatedString.append(String.format(formatTemplate, "N/A", "AOC-M2SSD1 Temp", "N/A", "N/A", "N/A"));
        else
        	formatedString.append(String.format(formatTemplate, AOC_M2SSD1Temp.getStatusString(true), "AOC-M2SSD1 Temp", AOC_M2SSD1Temp.getHumanReading(AOC_M2SSD1Temp.reading)	+ "\u00B0C", 	AOC_M2SSD1Temp.getHumanReadingWithSign(AOC_M2SSD1Temp.min)		+ "\u00B0C", 	AOC_M2SSD1Temp.getHumanReadingWithSign(AOC_M2SSD1Temp.max) 	+ "\u00B0C"));
        if (nicTemp.reading == 0x0000)
            formatedString.append(String.format(formatTemplate, "N/A", "NIC Temp", "N/A", "N/A", "N/A"));
        else
        	formatedString.append(String.format(formatTemplate, nicTemp.getStatusString(true), "NIC Temp", nicTemp.getHumanReading(nicTemp.reading)	+ "\u00B0C", 	nicTemp.getHumanReadingWithSign(nicTemp.min)		+ "\u00B0C", 	nicTemp.getHumanReadingWithSign(nicTemp.max) 	+ "\u00B0C"));
        if (u2ssdTemp.reading == 0x0000)
            formatedString.append(String.format(formatTemplate, "N/A", "U2_SSD Temp", "N/A", "N/A", "N/A"));
        else
        	formatedString.append(String.format(formatTemplate, u2ssdTemp.getStatusString(true), "U2_SSD Temp", u2ssdTemp.getHumanReading(u2ssdTemp.reading)	+ "\u00B0C", 	u2ssdTemp.getHumanReadingWithSign(u2ssdTemp.min)		+ "\u00B0C", 	u2ssdTemp.getHumanReadingWithSign(u2ssdTemp.max) 	+ "\u00B0C"));
        if (m2ssd1Temp.reading == 0x0000)
            formatedString.append(String.format(formatTemplate, "N/A", "M2_SSD1 Temp", "N/A", "N/A", "N/A"));
        else
        	formatedString.append(String.format(formatTemplate, m2ssd1Temp.getStatusString(true), "M2_SSD1 Temp", m2ssd1Temp.getHumanReading(m2ssd1Temp.reading)	+ "\u00B0C", 	m2ssd1Temp.getHumanReadingWithSign(m2ssd1Temp.min)		+ "\u00B0C", 	m2ssd1Temp.getHumanReadingWithSign(m2ssd1Temp.max) 	+ "\u00B0C"));
        if (gpu1Temp.reading == 0x0000)
            formatedString.append(String.format(formatTemplate, "N/A", "GPU1 Temp", "N/A", "N/A", "N/A"));
        else
        	formatedString.append(String.format(formatTemplate, gpu1Temp.getStatusString(true), "GPU1 Temp", gpu1Temp.getHumanReading(gpu1Temp.reading)	+ "\u00B0C", 	gpu1Temp.getHumanReadingWithSign(gpu1Temp.min)		+ "\u00B0C", 	gpu1Temp.getHumanReadingWithSign(gpu1Temp.max) 	+ "\u00B0C"));
        if (hotswapTemp.reading == 0x0000)
            formatedString.append(String.format(formatTemplate, "N/A", "Hotswap Temp", "N/A", "N/A", "N/A"));
        else
        	formatedString.append(String.format(formatTemplate, hotswapTemp.getStatusString(true), "Hotswap Temp", hotswapTemp.getHumanReading(hotswapTemp.reading)	+ "\u00B0C", 	hotswapTemp.getHumanReadingWithSign(hotswapTemp.min)		+ "\u00B0C", 	hotswapTemp.getHumanReadingWithSign(hotswapTemp.max) 	+ "\u00B0C"));
        if (PWRConnectorTemp.reading == 0x0000)
            formatedString.append(String.format(formatTemplate, "N/A", "PWConn Temp", "N/A", "N/A", "N/A"));
        else
        	formatedString.append(String.format(formatTemplate, PWRConnectorTemp.getStatusString(true), "PWConn Temp", PWRConnectorTemp.getHumanReading(PWRConnectorTemp.reading)	+ "\u00B0C", 	PWRConnectorTemp.getHumanReadingWithSign(PWRConnectorTemp.min)		+ "\u00B0C", 	PWRConnectorTemp.getHumanReadingWithSign(PWRConnectorTemp.max) 	+ "\u00B0C"));
        if (FrontIOTemp.reading == 0x0000)
            formatedString.append(String.format(formatTemplate, "N/A", "FrontIO Temp", "N/A", "N/A", "N/A"));
        else
        	formatedString.append(String.format(formatTemplate, FrontIOTemp.getStatusString(true), "FrontIO Temp", FrontIOTemp.getHumanReading(FrontIOTemp.reading)	+ "\u00B0C", 	FrontIOTemp.getHumanReadingWithSign(FrontIOTemp.min)		+ "\u00B0C", 	FrontIOTemp.getHumanReadingWithSign(FrontIOTemp.max) 	+ "\u00B0C"));
        // Voltage rows differ from temperature rows in two ways: status comes from
        // getStatusString(false), and min and max go through getHumanReading (no sign) with a " V"
        // suffix.
        if (v12SB.reading == 0x0000)
            formatedString.append(String.format(formatTemplate, "N/A", "12VSB", "N/A", "N/A", "N/A"));
        else
        	formatedString.append(String.format(formatTemplate, v12SB.getStatusString(false), "12VSB", v12SB.getHumanReading(v12SB.reading)	+ " V", 	v12SB.getHumanReading(v12SB.min)		+ " V", 	v12SB.getHumanReading(v12SB.max) 	+ " V"));
        if (v5.reading == 0x0000)
            formatedString.append(String.format(formatTemplate, "N/A", "5VCC", "N/A", "N/A", "N/A"));
        else
        	formatedString.append(String.format(formatTemplate, v5.getStatusString(false), "5VCC", v5.getHumanReading(v5.reading)	+ " V", 	v5.getHumanReading(v5.min)		+ " V", 	v5.getHumanReading(v5.max) 	+ " V"));
        if (v3P3.reading == 0x0000)
            formatedString.append(String.format(formatTemplate, "N/A", "3.3VCC", "N/A", "N/A", "N/A"));
        else
        	formatedString.append(String.format(formatTemplate, v3P3.getStatusString(false), "3.3VCC", v3P3.getHumanReading(v3P3.reading)	+ " V", 	v3P3.getHumanReading(v3P3.min)		+ " V", 	v3P3.getHumanReading(v3P3.max) 	+ " V"));
        // Battery row: the reading and thresholds are never shown. The status string is kept only
        // when it contains "Lower". For example, a status containing "Lower Critical" is printed
        // unchanged, while any other non-zero-reading status prints "Normal", and the reading
        // column always says "presence".
        if (vBAT.reading == 0x0000)
            formatedString.append(String.format(formatTemplate, "N/A", "VBAT", "N/A", "N/A", "N/A"));
        else
        	formatedString.append(String.format(formatTemplate, vBAT.getStatusString(false).contains("Lower")?vBAT.getStatusString(false):"Normal" , "VBAT", "presence", 	"N/A", 	"N/A"));
        // Voltage rows continue in a display order that is unrelated to their parse order, for
        // example LAN rails before the 1.8V BMC and VCore rows.
        if (v1P2LAN.reading == 0x0000)
            formatedString.append(String.format(formatTemplate, "N/A", "1.2V_LAN", "N/A", "N/A", "N/A"));
        else
        	formatedString.append(String.format(formatTemplate, v1P2LAN.getStatusString(false), "1.2V_LAN", v1P2LAN.getHumanReading(v1P2LAN.reading)	+ " V", 	v1P2LAN.getHumanReading(v1P2LAN.min)		+ " V", 	v1P2LAN.getHumanReading(v1P2LAN.max) 	+ " V"));
        if (v1P8LAN.reading == 0x0000)
            formatedString.append(String.format(formatTemplate, "N/A", "1.8V_LAN", "N/A", "N/A", "N/A"));
        else
        	formatedString.append(String.format(formatTemplate, v1P8LAN.getStatusString(false), "1.8V_LAN", v1P8LAN.getHumanReading(v1P8LAN.reading)	+ " V", 	v1P8LAN.getHumanReading(v1P8LAN.min)		+ " V", 	v1P8LAN.getHumanReading(v1P8LAN.max) 	+ " V"));
        if (v1p8BMC.reading == 0x0000)
            formatedString.append(String.format(formatTemplate, "N/A", "1.8V BMC", "N/A", "N/A", "N/A"));
        else
        	formatedString.append(String.format(formatTemplate, v1p8BMC.getStatusString(false), "1.8V BMC", v1p8BMC.getHumanReading(v1p8BMC.reading)	+ " V", 	v1p8BMC.getHumanReading(v1p8BMC.min)		+ " V", 	v1p8BMC.getHumanReading(v1p8BMC.max) 	+ " V"));
        if (vCore.reading == 0x0000)
            formatedString.append(String.format(formatTemplate, "N/A", "VCore", "N/A", "N/A", "N/A"));
        else
        	formatedString.append(String.format(formatTemplate, vCore.getStatusString(false), "VCore", vCore.getHumanReading(vCore.reading)	+ " V", 	vCore.getHumanReading(vCore.min)		+ " V", 	vCore.getHumanReading(vCore.max) 	+ " V"));
        if (v2p5BMC.reading == 0x0000)
            formatedString.append(String.format(formatTemplate, "N/A", "2.5V BMC", "N/A", "N/A", "N/A"));
        else
        	formatedString.append(String.format(formatTemplate, v2p5BMC.getStatusString(false), "2.5V BMC", v2p5BMC.getHumanReading(v2p5BMC.reading)	+ " V", 	v2p5BMC.getHumanReading(v2p5BMC.min)		+ " V", 	v2p5BMC.getHumanReading(v2p5BMC.max) 	+ " V"));
        if (v5SB.reading == 0x0000)
            formatedString.append(String.format(formatTemplate, "N/A", "5VSB", "N/A", "N/A", "N/A"));
        else
        	formatedString.append(String.format(formatTemplate, v5SB.getStatusString(false), "5VSB", v5SB.getHumanReading(v5SB.reading)	+ " V", 	v5SB.getHumanReading(v5SB.min)		+ " V", 	v5SB.getHumanReading(v5SB.max) 	+ " V"));
        if (v3P3SB.reading == 0x0000)
            formatedString.append(String.format(formatTemplate, "N/A", "3.3VSB", "N/A", "N/A", "N/A"));
        else
        	formatedString.append(String.format(formatTemplate, v3P3SB.getStatusString(false), "3.3VSB", v3P3SB.getHumanReading(v3P3SB.reading)	+ " V", 	v3P3SB.getHumanReading(v3P3SB.min)		+ " V", 	v3P3SB.getHumanReading(v3P3SB.max) 	+ " V"));
        if (v1p2BMC.reading == 0x0000)
            formatedString.append(String.format(formatTemplate, "N/A", "1.2V BMC", "N/A", "N/A", "N/A"));
        else
        	formatedString.append(String.format(formatTemplate, v1p2BMC.getStatusString(false), "1.2V BMC", v1p2BMC.getHumanReading(v1p2BMC.reading)	+ " V", 	v1p2BMC.getHumanReading(v1p2BMC.min)		+ " V", 	v1p2BMC.getHumanReading(v1p2BMC.max) 	+ " V"));
        if (v1BMC.reading == 0x0000)
            formatedString.append(String.format(formatTemplate, "N/A", "1.0V BMC", "N/A", "N/A", "N/A"));
        else
        	formatedString.append(String.format(formatTemplate, v1BMC.getStatusString(false), "1.0V BMC", v1BMC.getHumanReading(v1BMC.reading)	+ " V", 	v1BMC.getHumanReading(v1BMC.min)		+ " V", 	v1BMC.getHumanReading(v1BMC.max) 	+ " V"));
        // PCH rail rows close the voltage section; changing their labels only changes the text,
        // not which field is read.
        if (p1v8.reading == 0x0000)
            formatedString.append(String.format(formatTemplate, "N/A", "1.8V PCH", "N/A", "N/A", "N/A"));
        else
        	formatedString.append(String.format(formatTemplate, p1v8.getStatusString(false), "1.8V PCH", p1v8.getHumanReading(p1v8.reading)	+ " V", 	p1v8.getHumanReading(p1v8.min)		+ " V", 	p1v8.getHumanReading(p1v8.max) 	+ " V"));
        if (pvnn.reading == 0x0000)
            formatedString.append(String.format(formatTemplate, "N/A", "VNN PCH", "N/A", "N/A", "N/A"));
        else
        	formatedString.append(String.format(formatTemplate, pvnn.getStatusString(false), "VNN PCH", pvnn.getHumanReading(pvnn.reading)	+ " V", 	pvnn.getHumanReading(pvnn.min)		+ " V", 	pvnn.getHumanReading(pvnn.max) 	+ " V"));
        if (p1v05.reading == 0x0000)
            formatedString.append(String.format(formatTemplate, "N/A", "1.05V PCH", "N/A", "N/A", "N/A"));
        else
        	formatedString.append(String.format(formatTemplate, p1v05.getStatusString(false), "1.05V PCH", p1v05.getHumanReading(p1v05.reading)	+ " V", 	p1v05.getHumanReading(p1v05.min)		+ " V", 	p1v05.getHumanReading(p1v05.max) 	+ " V"));
        // Power row: status is hard-coded to "Normal" whenever the reading is non-zero, since no
        // status method is called, and min and max are fixed "N/A"; only the reading is formatted,
        // with a " W" suffix.
        if (pwr.reading == 0x0000)
            formatedString.append(String.format(formatTemplate, "N/A", "PW Consumption", "N/A", "N/A", "N/A"));
        else
        	formatedString.append(String.format(formatTemplate, "Normal", "PW Consumption", pwr.getHumanReading(pwr.reading)	+ " W", 	"N/A", 	"N/A"));
        // Watchdog row: the reading column holds the text returned by the inherited
        // getWatchDogStatus for the raw reading value, not a numeric value. Status is fixed
        // "Normal", and a zero reading again gives the all-N/A row.
        if (watchdog.reading == 0x0000)
            formatedString.append(String.format(formatTemplate, "N/A", "Watchdog", "N/A", "N/A", "N/A"));
        else 
        	formatedString.append(String.format(formatTemplate, "Normal", "Watchdog", getWatchDogStatus(watchdog.reading), 	"N/A", 	"N/A"));
		// Returns 51 newline-terminated rows: 33 temperatures, 16 voltage and battery rows, power
		// and watchdog.
		return formatedString.toString();
	}
	
    /**
     * Row count that callers can use for layout or iteration; it must equal the number of rows
     * toFormatedString appends.
     */
    @Override
	public int getSensorDisplayNumber(){
    	// Matches the 51 sensor fields and the 51 rows built above; adding or removing a sensor
    	// requires updating this value, the field list, fromRaw and toFormatedString together.
    	return 51;
    }
}
