/*
 * Decodes one blade's block of sensor data into 37 fixed sensor fields and renders them as a text
 * table. fromRaw first lets AbstractSBEntity parse the same array, then cuts consecutive blocks of
 * Sensor.SENSOR_LENGTH bytes from offset 0, one per field, in a fixed order. toFormatedString
 * walks the same fields in a different, display-oriented order and emits one formatTemplate row
 * per sensor. getSensorDisplayNumber reports 37, the count of rows toFormatedString appends. Parse
 * order, display rows and that count must all change together when a sensor is added or removed.
 */
package com.velvera.ipmi.microblade;

import com.velvera.ipmi.ByteUtility;

/**
 * Every public Sensor field is written by fromRaw and read by toFormatedString, and each field is
 * shown in exactly one row. The parse position of a field is its order in fromRaw, not necessarily
 * its declaration order, so the offsets below come from fromRaw.
 */
public class SB_B14SBE extends AbstractSBEntity {
	
	/**
	 * The eighteen temperature fields from cpuTemp to aocNic1Temp are parsed as blocks 0 to 17 in
	 * declaration order, so cpuTemp is always the block at offset 0.
	 */
	public Sensor cpuTemp;
	
	public Sensor systemTemp;
	public Sensor peripheralTemp;
	public Sensor inletTemp;
	public Sensor cpuvrmInTemp;
	public Sensor cpuvrmOnTemp;
	public Sensor cpuvrmHvTemp;
	public Sensor dimmADTemp;
	public Sensor dimmEHTemp;
	public Sensor pmemADTemp;
	public Sensor pmemEHTemp;
	public Sensor aomSASTemp;
	public Sensor hddTemp;
	public Sensor u2ssdTemp;
	public Sensor m2ssd1Temp;
	public Sensor gpu1Temp;
	public Sensor aocSSD1Temp;
	public Sensor aocNic1Temp;
	
	/**
	 * The five CPU rail fields are parsed as blocks 18 to 22. With the nine fields after them,
	 * from v12 to watchdog, they take blocks 23 to 31. They are rendered as voltages in " V", not
	 * in degrees.
	 */
	public Sensor vcpu1VCCIn; //VCCIN voltage
	public Sensor vcpu1VCCFAON; //VCCFAON voltage
	public Sensor vcpu1EHV; //EHV voltage
	public Sensor vcpu1FIVRA; //FIVRA voltage
	public Sensor vcpu1VCCD; //VCCD voltage
	public Sensor v12;
	public Sensor v5;
	public Sensor v3P3;
	public Sensor vBAT;	//VBAT
	public Sensor v5aux;
	public Sensor v3P3sb;
	public Sensor pvnn;
	/**
	 * pwr and watchdog are parsed as blocks 30 and 31. Their rows show a fixed "Normal" status and
	 * "N/A" limits, whatever thresholds the blocks carry.
	 */
	public Sensor pwr;	//PWR
	public Sensor watchdog;
	/**
	 * nicTemp and the four fields after it are parsed last, as blocks 32 to 36. In the display,
	 * nicTemp, gpu2Temp, gpu3Temp, gpu4Temp and hotSwapTemp are placed among the temperature rows,
	 * not after the watchdog.
	 */
	public Sensor nicTemp;
	public Sensor gpu2Temp;
	public Sensor gpu3Temp;
	public Sensor gpu4Temp;
	public Sensor hotSwapTemp;
	
	/**
	 * Gives every field a Sensor before any fromRaw call. Without this, toFormatedString would
	 * throw NullPointerException on the first .reading access for an entity that was never filled.
	 */
	public SB_B14SBE(){
		super();
		cpuTemp = new Sensor();
		systemTemp = new Sensor();
		peripheralTemp = new Sensor();
		inletTemp = new Sensor();
		cpuvrmInTemp = new Sensor();
		cpuvrmOnTemp = new Sensor();
		cpuvrmHvTemp = new Sensor();
		dimmADTemp = new Sensor();
		dimmEHTemp = new Sensor();
		pmemADTemp = new Sensor();
		pmemEHTemp = new Sensor();
		aomSASTemp = new Sensor();
		hddTemp = new Sensor();
		u2ssdTemp = new Sensor();
		m2ssd1Temp = new Sensor();
		gpu1Temp = new Sensor();
		aocSSD1Temp = new Sensor();
		aocNic1Temp = new Sensor();
		
		vcpu1VCCIn = new Sensor();
		vcpu1VCCFAON = new Sensor();
		vcpu1EHV = new Sensor();
		vcpu1FIVRA = new Sensor();
		vcpu1VCCD = new Sensor();
		v12 = new Sensor();
		v5 = new Sensor();
		v3P3 = new Sensor();
		vBAT = new Sensor();
		v5aux = new Sensor();
		v3P3sb = new Sensor();
		pvnn=new Sensor();
		pwr = new Sensor();
		watchdog = new Sensor();
		nicTemp = new Sensor();
		gpu2Temp = new Sensor();
		gpu3Temp = new Sensor();
		gpu4Temp = new Sensor();
		hotSwapTemp = new Sensor();
	}
	
	@Override
	public void fromRaw (byte[] raw)
	{
		// The parent parses raw first. This method then reads its own blocks from offset 0 of the
		// same array, so both views read the same bytes.
		super.fromRaw(raw);
		// index is the byte offset of the next sensor block. It only ever grows by
		// Sensor.SENSOR_LENGTH, so block n starts at n * SENSOR_LENGTH.
		int index = 0;

		// each sensor occupies 12 bytes
		cpuTemp = new Sensor();
		// Each field is replaced with a new Sensor rather than refilled. A caller that kept a
		// reference to the old cpuTemp object keeps stale values after a later fromRaw.
		cpuTemp.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
		// This advance must follow every block. Dropping or reordering one advance would shift
		// every later sensor onto its neighbour's bytes without any error.
		index += Sensor.SENSOR_LENGTH;
		
		systemTemp = new Sensor();
		// systemTemp is block 1, at offset 1 * SENSOR_LENGTH. With a 12-byte block that is bytes
		// 12 to 23.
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

		cpuvrmOnTemp = new Sensor();
		cpuvrmOnTemp.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
		index += Sensor.SENSOR_LENGTH;

		cpuvrmHvTemp = new Sensor();
		cpuvrmHvTemp.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
		index += Sensor.SENSOR_LENGTH;

		dimmADTemp = new Sensor();
		// dimmADTemp is block 7. The offset is 7 * SENSOR_LENGTH, which is 84 with 12-byte blocks.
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
		// u2ssdTemp is block 13, in the middle of the temperature run, although toFormatedString
		// prints it as the very last row.
		u2ssdTemp.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
		index += Sensor.SENSOR_LENGTH;

		m2ssd1Temp = new Sensor();
		m2ssd1Temp.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
		index += Sensor.SENSOR_LENGTH;

		gpu1Temp = new Sensor();
		gpu1Temp.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
		index += Sensor.SENSOR_LENGTH;

		aocSSD1Temp = new Sensor();
		aocSSD1Temp.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
		index += Sensor.SENSOR_LENGTH;

		aocNic1Temp = new Sensor();
		aocNic1Temp.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
		index += Sensor.SENSOR_LENGTH;

		vcpu1VCCIn = new Sensor();
		// vcpu1VCCIn is block 18, the first non-temperature block. Its offset is 18 *
		// SENSOR_LENGTH, for example 216 with 12-byte blocks.
		vcpu1VCCIn.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
		index += Sensor.SENSOR_LENGTH;
		
		vcpu1VCCFAON = new Sensor();
		vcpu1VCCFAON.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
		index += Sensor.SENSOR_LENGTH;

		vcpu1EHV = new Sensor();
		vcpu1EHV.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
		index += Sensor.SENSOR_LENGTH;

		vcpu1FIVRA = new Sensor();
		vcpu1FIVRA.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
		index += Sensor.SENSOR_LENGTH;
		
		vcpu1VCCD = new Sensor();
		vcpu1VCCD.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
		index += Sensor.SENSOR_LENGTH;
		
		v12 = new Sensor();
		v12.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
		index += Sensor.SENSOR_LENGTH;

		v5 = new Sensor();
		v5.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
		index += Sensor.SENSOR_LENGTH;

		v3P3=new Sensor();
		v3P3.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
		index += Sensor.SENSOR_LENGTH;

		vBAT = new Sensor();
		// vBAT is block 26. Its row never shows the decoded value, only a status and the word
		// "presence".
		vBAT.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
		index += Sensor.SENSOR_LENGTH;

		v5aux=new Sensor();
		v5aux.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
		index += Sensor.SENSOR_LENGTH;
		
		v3P3sb = new Sensor();
		v3P3sb.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
		index += Sensor.SENSOR_LENGTH;

		pvnn = new Sensor();
		pvnn.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
		index += Sensor.SENSOR_LENGTH;

		pwr = new Sensor();
		// pwr is block 30, offset 360 when SENSOR_LENGTH is 12.
		pwr.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
		index += Sensor.SENSOR_LENGTH;

		watchdog = new Sensor();
		// watchdog is block 31. Its reading is passed unconverted to getWatchDogStatus when
		// rendered.
		watchdog.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
		index += Sensor.SENSOR_LENGTH;

		nicTemp = new Sensor();
		// The last five blocks, 32 to 36, follow the watchdog in the byte layout even though they
		// are temperatures.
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

		hotSwapTemp = new Sensor();
		// hotSwapTemp is block 36, the last one. It ends at 37 * SENSOR_LENGTH, which is 444 bytes
		// with 12-byte blocks, the length raw needs for every slice to lie inside it.
		hotSwapTemp.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
		index += Sensor.SENSOR_LENGTH;
	}

	@Override
	public String toFormatedString() 
	{
		// Rows are appended in display order: 22 temperature rows, then 12 voltage rows, then
		// power and watchdog, then the U.2 SSD temperature. That is 37 rows in total, matching
		// getSensorDisplayNumber.
		StringBuffer formatedString = new StringBuffer();

		// A reading of exactly 0 marks the sensor as absent, so all five values become "N/A" even
		// when min and max are non-zero. A genuine reading of 0 is therefore also shown as N/A.
		// The five values passed to formatTemplate are always status, label, reading, min and max,
		// in that order. For temperatures, the limits go through getHumanReadingWithSign while the
		// reading uses getHumanReading.
		if( 0 == cpuTemp.reading )
			formatedString.append(String.format(formatTemplate, "N/A", "CPU Temp", "N/A", "N/A", "N/A"));
		else
			formatedString.append(String.format(formatTemplate, 
				cpuTemp.getStatusString(true), 
				"CPU Temp", 
				cpuTemp.getHumanReading(cpuTemp.reading) + "\u00B0C",
				cpuTemp.getHumanReadingWithSign(cpuTemp.min) + "\u00B0C", 
				cpuTemp.getHumanReadingWithSign(cpuTemp.max) + "\u00B0C")); 

		// Same pattern as the CPU row: a zero reading gives an all-N/A row, otherwise status from
		// getStatusString(true) and three values suffixed with the degree sign.
		if( 0 == systemTemp.reading )
			formatedString.append(String.format(formatTemplate, "N/A", "System Temp", "N/A", "N/A", "N/A"));
		else	
			formatedString.append(String.format(formatTemplate, 
				systemTemp.getStatusString(true), 
				"System Temp", 
				systemTemp.getHumanReading(systemTemp.reading) + "\u00B0C",
				systemTemp.getHumanReadingWithSign(systemTemp.min) + "\u00B0C", 
				systemTemp.getHumanReadingWithSign(systemTemp.max) + "\u00B0C")); 

		if( 0 == peripheralTemp.reading )
			formatedString.append(String.format(formatTemplate, "N/A", "Peripheral Temp", "N/A", "N/A", "N/A"));
		else	
			formatedString.append(String.format(formatTemplate, 
				peripheralTemp.getStatusString(true), 
				"Peripheral Temp", 
				peripheralTemp.getHumanReading(peripheralTemp.reading) + "\u00B0C",
				peripheralTemp.getHumanReadingWithSign(peripheralTemp.min) + "\u00B0C", 
				peripheralTemp.getHumanReadingWithSign(peripheralTemp.max) + "\u00B0C")); 

		if( 0 == inletTemp.reading )
			formatedString.append(String.format(formatTemplate, "N/A", "Inlet Temp", "N/A", "N/A", "N/A"));
		else	
			formatedString.append(String.format(formatTemplate, 
				inletTemp.getStatusString(true), 
				"Inlet Temp", 
				inletTemp.getHumanReading(inletTemp.reading) + "\u00B0C",
				inletTemp.getHumanReadingWithSign(inletTemp.min) + "\u00B0C", 
				inletTemp.getHumanReadingWithSign(inletTemp.max) + "\u00B0C")); 

		if( 0 == cpuvrmInTemp.reading )
			formatedString.append(String.format(formatTemplate, "N/A", "CPU_VRMIN Temp", "N/A", "N/A", "N/A"));
		else	
			formatedString.append(String.format(formatTemplate, 
				cpuvrmInTemp.getStatusString(true), 
				"CPU_VRMIN Temp", 
				cpuvrmInTemp.getHumanReading(cpuvrmInTemp.reading) + "\u00B0C",
				cpuvrmInTemp.getHumanReadingWithSign(cpuvrmInTemp.min) + "\u00B0C", 
				cpuvrmInTemp.getHumanReadingWithSign(cpuvrmInTemp.max) + "\u00B0C")); 

		if( 0 == cpuvrmOnTemp.reading )
			formatedString.append(String.format(formatTemplate, "N/A", "CPU_VRMON Temp", "N/A", "N/A", "N/A"));
		else	
			formatedString.append(String.format(formatTemplate, 
				cpuvrmOnTemp.getStatusString(true), 
				"CPU_VRMON Temp", 
				cpuvrmOnTemp.getHumanReading(cpuvrmOnTemp.reading) + "\u00B0C",
				cpuvrmOnTemp.getHumanReadingWithSign(cpuvrmOnTemp.min) + "\u00B0C", 
				cpuvrmOnTemp.getHumanReadingWithSign(cpuvrmOnTemp.max) + "\u00B0C")); 

		if( 0 == cpuvrmHvTemp.reading )
			formatedString.append(String.format(formatTemplate, "N/A", "CPU_VRMHV Temp", "N/A", "N/A", "N/A"));
		else	
			formatedString.append(String.format(formatTemplate, 
				cpuvrmHvTemp.getStatusString(true), 
				"CPU_VRMHV Temp", 
				cpuvrmHvTemp.getHumanReading(cpuvrmHvTemp.reading) + "\u00B0C",
				cpuvrmHvTemp.getHumanReadingWithSign(cpuvrmHvTemp.min) + "\u00B0C", 
				cpuvrmHvTemp.getHumanReadingWithSign(cpuvrmHvTemp.max) + "\u00B0C")); 

		// The two DIMM rows and the two PMEM rows that follow are each printed from one sensor
		// covering a bank, as their labels show.
		if( 0 == dimmADTemp.reading )
			formatedString.append(String.format(formatTemplate, "N/A", "DIMMA~D Temp", "N/A", "N/A", "N/A"));
		else	
			formatedString.append(String.format(formatTemplate, 
				dimmADTemp.getStatusString(true), 
				"DIMMA~D Temp", 
				dimmADTemp.getHumanReading(dimmADTemp.reading) + "\u00B0C",
				dimmADTemp.getHumanReadingWithSign(dimmADTemp.min) + "\u00B0C", 
				dimmADTemp.getHumanReadingWithSign(dimmADTemp.max) + "\u00B0C")); 

		if( 0 == dimmEHTemp.reading )
			formatedString.append(String.format(formatTemplate, "N/A", "DIMME~H Temp", "N/A", "N/A", "N/A"));
		else	
			formatedString.append(String.format(formatTemplate, 
				dimmEHTemp.getStatusString(true), 
				"DIMME~H Temp", 
				dimmEHTemp.getHumanReading(dimmEHTemp.reading) + "\u00B0C",
				dimmEHTemp.getHumanReadingWithSign(dimmEHTemp.min) + "\u00B0C", 
				dimmEHTemp.getHumanReadingWithSign(dimmEHTemp.max) + "\u00B0C")); 

		if( 0 == pmemADTemp.reading )
			formatedString.append(String.format(formatTemplate, "N/A", "PMEMA~D Temp", "N/A", "N/A", "N/A"));
		else	
			formatedString.append(String.format(formatTemplate, 
				pmemADTemp.getStatusString(true), 
				"PMEMA~D Temp", 
				pmemADTemp.getHumanReading(pmemADTemp.reading) + "\u00B0C",
				pmemADTemp.getHumanReadingWithSign(pmemADTemp.min) + "\u00B0C", 
				pmemADTemp.getHumanReadingWithSign(pmemADTemp.max) + "\u00B0C")); 

		if( 0 == pmemEHTemp.reading )
			formatedString.append(String.format(formatTemplate, "N/A", "PMEME~H Temp", "N/A", "N/A", "N/A"));
		else	
			formatedString.append(String.format(formatTemplate, 
				pmemEHTemp.getStatusString(true), 
				"PMEME~H Temp", 
				pmemEHTemp.getHumanReading(pmemEHTemp.reading) + "\u00B0C",
				pmemEHTemp.getHumanReadingWithSign(pmemEHTemp.min) + "\u00B0C", 
				pmemEHTemp.getHumanReadingWithSign(pmemEHTemp.max) + "\u00B0C")); 

		if( 0 == aomSASTemp.reading )
			formatedString.append(String.format(formatTemplate, "N/A", "AOM-SAS Temp", "N/A", "N/A", "N/A"));
		else	
			formatedString.append(String.format(formatTemplate, 
				aomSASTemp.getStatusString(true), 
				"AOM-SAS Temp", 
				aomSASTemp.getHumanReading(aomSASTemp.reading) + "\u00B0C",
				aomSASTemp.getHumanReadingWithSign(aomSASTemp.min) + "\u00B0C", 
				aomSASTemp.getHumanReadingWithSign(aomSASTemp.max) + "\u00B0C")); 

		if( 0 == hddTemp.reading )
			formatedString.append(String.format(formatTemplate, "N/A", "HDD Temp", "N/A", "N/A", "N/A"));
		else	
			formatedString.append(String.format(formatTemplate, 
				hddTemp.getStatusString(true), 
				"HDD Temp", 
				hddTemp.getHumanReading(hddTemp.reading) + "\u00B0C",
				hddTemp.getHumanReadingWithSign(hddTemp.min) + "\u00B0C", 
				hddTemp.getHumanReadingWithSign(hddTemp.max) + "\u00B0C")); 

		if( 0 == m2ssd1Temp.reading )
			formatedString.append(String.format(formatTemplate, "N/A", "M2 SSD1 Temp", "N/A", "N/A", "N/A"));
		else	
			formatedString.append(String.format(formatTemplate, 
				m2ssd1Temp.getStatusString(true), 
				"M.2 SSD1 Temp", 
				m2ssd1Temp.getHumanReading(m2ssd1Temp.reading) + "\u00B0C",
				m2ssd1Temp.getHumanReadingWithSign(m2ssd1Temp.min) + "\u00B0C", 
				m2ssd1Temp.getHumanReadingWithSign(m2ssd1Temp.max) + "\u00B0C")); 

		// GPU1 comes from block 15, while GPU2 to GPU4 come from blocks 33 to 35. They are grouped
		// here only for display.
		if( 0 == gpu1Temp.reading )
			formatedString.append(String.format(formatTemplate, "N/A", "GPU1 Temp", "N/A", "N/A", "N/A"));
		else	
			formatedString.append(String.format(formatTemplate, 
				gpu1Temp.getStatusString(true), 
				"GPU1 Temp", 
				gpu1Temp.getHumanReading(gpu1Temp.reading) + "\u00B0C",
				gpu1Temp.getHumanReadingWithSign(gpu1Temp.min) + "\u00B0C", 
				gpu1Temp.getHumanReadingWithSign(gpu1Temp.max) + "\u00B0C")); 

		if( 0 == gpu2Temp.reading )
			formatedString.append(String.format(formatTemplate, "N/A", "GPU2 Temp", "N/A", "N/A", "N/A"));
		else	
			formatedString.append(String.format(formatTemplate, 
				gpu2Temp.getStatusString(true), 
				"GPU2 Temp", 
				gpu2Temp.getHumanReading(gpu2Temp.reading) + "\u00B0C",
				gpu2Temp.getHumanReadingWithSign(gpu2Temp.min) + "\u00B0C", 
				gpu2Temp.getHumanReadingWithSign(gpu2Temp.max) + "\u00B0C")); 

		if( 0 == gpu3Temp.reading )
			formatedString.append(String.format(formatTemplate, "N/A", "GPU3 Temp", "N/A", "N/A", "N/A"));
		else	
			formatedString.append(String.format(formatTemplate, 
				gpu3Temp.getStatusString(true), 
				"GPU3 Temp", 
				gpu3Temp.getHumanReading(gpu3Temp.reading) + "\u00B0C",
				gpu3Temp.getHumanReadingWithSign(gpu3Temp.min) + "\u00B0C", 
				gpu3Temp.getHumanReadingWithSign(gpu3Temp.max) + "\u00B0C")); 

		if( 0 == gpu4Temp.reading )
			formatedString.append(String.format(formatTemplate, "N/A", "GPU4 Temp", "N/A", "N/A", "N/A"));
		else	
			formatedString.append(String.format(formatTemplate, 
				gpu4Temp.getStatusString(true), 
				"GPU4 Temp", 
				gpu4Temp.getHumanReading(gpu4Temp.reading) + "\u00B0C",
				gpu4Temp.getHumanReadingWithSign(gpu4Temp.min) + "\u00B0C", 
				gpu4Temp.getHumanReadingWithSign(gpu4Temp.max) + "\u00B0C")); 

		// The AOC NIC row uses block 17 and the NIC row block 32. These are two separate sensors
		// with separate rows.
		if( 0 == aocNic1Temp.reading )
			formatedString.append(String.format(formatTemplate, "N/A", "AOC-NIC1  Temp", "N/A", "N/A", "N/A"));
		else	
			formatedString.append(String.format(formatTemplate, 
				aocNic1Temp.getStatusString(true), 
				"AOC-NIC1  Temp", 
				aocNic1Temp.getHumanReading(aocNic1Temp.reading) + "\u00B0C",
				aocNic1Temp.getHumanReadingWithSign(aocNic1Temp.min) + "\u00B0C", 
				aocNic1Temp.getHumanReadingWithSign(aocNic1Temp.max) + "\u00B0C")); 

		if( 0 == nicTemp.reading )
			formatedString.append(String.format(formatTemplate, "N/A", "NIC Temp", "N/A", "N/A", "N/A"));
		else	
			formatedString.append(String.format(formatTemplate, 
				nicTemp.getStatusString(true), 
				"NIC Temp", 
				nicTemp.getHumanReading(nicTemp.reading) + "\u00B0C",
				nicTemp.getHumanReadingWithSign(nicTemp.min) + "\u00B0C", 
				nicTemp.getHumanReadingWithSign(nicTemp.max) + "\u00B0C")); 

		// aocSSD1Temp is printed under the label "NVME SSDA Temp", so the label in the output does
		// not match the field name.
		if( 0 == aocSSD1Temp.reading )
			formatedString.append(String.format(formatTemplate, "N/A", "NVME SSDA Temp", "N/A", "N/A", "N/A"));
		else	
			formatedString.append(String.format(formatTemplate, 
				aocSSD1Temp.getStatusString(true), 
				"NVME SSDA Temp", 
				aocSSD1Temp.getHumanReading(aocSSD1Temp.reading) + "\u00B0C",
				aocSSD1Temp.getHumanReadingWithSign(aocSSD1Temp.min) + "\u00B0C", 
				aocSSD1Temp.getHumanReadingWithSign(aocSSD1Temp.max) + "\u00B0C")); 

		if( 0 == hotSwapTemp.reading )
			formatedString.append(String.format(formatTemplate, "N/A", "Hotswap Temp", "N/A", "N/A", "N/A"));
		else	
			formatedString.append(String.format(formatTemplate, 
				hotSwapTemp.getStatusString(true), 
				"Hotswap Temp", 
				hotSwapTemp.getHumanReading(hotSwapTemp.reading) + "\u00B0C",
				hotSwapTemp.getHumanReadingWithSign(hotSwapTemp.min) + "\u00B0C", 
				hotSwapTemp.getHumanReadingWithSign(hotSwapTemp.max) + "\u00B0C")); 


		// The voltage rows switch to getStatusString(false) and to getHumanReading for min and
		// max, with a " V" suffix instead of degrees. The rows keep the same five-value order.
		if( 0 == vcpu1VCCIn.reading )
			formatedString.append(String.format(formatTemplate, "N/A", "CPU_VCCIN", "N/A", "N/A", "N/A"));
		else	
			formatedString.append(String.format(formatTemplate, 
				vcpu1VCCIn.getStatusString(false), 
				"CPU_VCCIN", 
				vcpu1VCCIn.getHumanReading(vcpu1VCCIn.reading) + " V",
				vcpu1VCCIn.getHumanReading(vcpu1VCCIn.min) + " V", 
				vcpu1VCCIn.getHumanReading(vcpu1VCCIn.max) + " V")); 

		// vcpu1VCCFAON is labelled "CPU_VCCON" in both branches.
		if( 0 == vcpu1VCCFAON.reading )
			formatedString.append(String.format(formatTemplate, "N/A", "CPU_VCCON", "N/A", "N/A", "N/A"));
		else	
			formatedString.append(String.format(formatTemplate, 
				vcpu1VCCFAON.getStatusString(false), 
				"CPU_VCCON", 
				vcpu1VCCFAON.getHumanReading(vcpu1VCCFAON.reading) + " V",
				vcpu1VCCFAON.getHumanReading(vcpu1VCCFAON.min) + " V", 
				vcpu1VCCFAON.getHumanReading(vcpu1VCCFAON.max) + " V")); 


		if( 0 == vcpu1EHV.reading )
			formatedString.append(String.format(formatTemplate, "N/A", "CPU_EHV", "N/A", "N/A", "N/A"));
		else	
			formatedString.append(String.format(formatTemplate, 
				vcpu1EHV.getStatusString(false), 
				"CPU_EHV", 
				vcpu1EHV.getHumanReading(vcpu1EHV.reading) + " V",
				vcpu1EHV.getHumanReading(vcpu1EHV.min) + " V", 
				vcpu1EHV.getHumanReading(vcpu1EHV.max) + " V")); 


		if( 0 == vcpu1FIVRA.reading )
			formatedString.append(String.format(formatTemplate, "N/A", "CPU_FIVRA", "N/A", "N/A", "N/A"));
		else	
			formatedString.append(String.format(formatTemplate, 
				vcpu1FIVRA.getStatusString(false), 
				"CPU_FIVRA", 
				vcpu1FIVRA.getHumanReading(vcpu1FIVRA.reading) + " V",
				vcpu1FIVRA.getHumanReading(vcpu1FIVRA.min) + " V", 
				vcpu1FIVRA.getHumanReading(vcpu1FIVRA.max) + " V")); 


		// vcpu1VCCD is labelled "CPU_VCCHV" in both branches.
		if( 0 == vcpu1VCCD.reading )
			formatedString.append(String.format(formatTemplate, "N/A", "CPU_VCCHV", "N/A", "N/A", "N/A"));
		else	
			formatedString.append(String.format(formatTemplate, 
				vcpu1VCCD.getStatusString(false), 
				"CPU_VCCHV", 
				vcpu1VCCD.getHumanReading(vcpu1VCCD.reading) + " V",
				vcpu1VCCD.getHumanReading(vcpu1VCCD.min) + " V", 
				vcpu1VCCD.getHumanReading(vcpu1VCCD.max) + " V")); 



		if( 0 == v12.reading )
			formatedString.append(String.format(formatTemplate, "N/A", "12V", "N/A", "N/A", "N/A"));
		else	
			formatedString.append(String.format(formatTemplate, 
				v12.getStatusString(false), 
				"12V", 
				v12.getHumanReading(v12.reading) + " V",
				v12.getHumanReading(v12.min) + " V", 
				v12.getHumanReading(v12.max) + " V")); 


		if( 0 == v5.reading )
			formatedString.append(String.format(formatTemplate, "N/A", "5VCC", "N/A", "N/A", "N/A"));
		else	
			formatedString.append(String.format(formatTemplate, 
				v5.getStatusString(false), 
				"5VCC", 
				v5.getHumanReading(v5.reading) + " V",
				v5.getHumanReading(v5.min) + " V", 
				v5.getHumanReading(v5.max) + " V")); 



		if( 0 == v3P3.reading )
			formatedString.append(String.format(formatTemplate, "N/A", "3.3VCC", "N/A", "N/A", "N/A"));
		else	
			formatedString.append(String.format(formatTemplate, 
				v3P3.getStatusString(false), 
				"3.3VCC", 
				v3P3.getHumanReading(v3P3.reading) + " V",
				v3P3.getHumanReading(v3P3.min) + " V", 
				v3P3.getHumanReading(v3P3.max) + " V")); 


		// The VBAT status is passed through only when it contains the substring "Lower". Any other
		// status string is replaced by "Normal". The reading column is the literal "presence", and
		// the limits are "N/A". For example, a status without "Lower" prints "Normal" and
		// "presence" whatever value was decoded.
		if( 0 == vBAT.reading )
			formatedString.append(String.format(formatTemplate, "N/A", "VBAT", "N/A", "N/A", "N/A"));
		else	
			formatedString.append(String.format(formatTemplate, 
				vBAT.getStatusString(false).contains("Lower") ? vBAT.getStatusString(false) : "Normal", 
				"VBAT", 
				"presence", 
				"N/A", 
				"N/A")); 


		if( 0 == v5aux.reading )
			formatedString.append(String.format(formatTemplate, "N/A", "5V_AUX", "N/A", "N/A", "N/A"));
		else	
			formatedString.append(String.format(formatTemplate, 
				v5aux.getStatusString(false), 
				"5V_AUX", 
				v5aux.getHumanReading(v5aux.reading) + " V",
				v5aux.getHumanReading(v5aux.min) + " V", 
				v5aux.getHumanReading(v5aux.max) + " V")); 


		if( 0 == v3P3sb.reading )
			formatedString.append(String.format(formatTemplate, "N/A", "3.3V_SB", "N/A", "N/A", "N/A"));
		else	
			formatedString.append(String.format(formatTemplate, 
				v3P3sb.getStatusString(false), 
				"3.3V_AUX", 
				v3P3sb.getHumanReading(v3P3sb.reading) + " V",
				v3P3sb.getHumanReading(v3P3sb.min) + " V", 
				v3P3sb.getHumanReading(v3P3sb.max) + " V")); 



		if( 0 == pvnn.reading )
			formatedString.append(String.format(formatTemplate, "N/A", "CPU VNN", "N/A", "N/A", "N/A"));
		else	
			formatedString.append(String.format(formatTemplate, 
				pvnn.getStatusString(false), 
				"CPU VNN", 
				pvnn.getHumanReading(pvnn.reading) + " V",
				pvnn.getHumanReading(pvnn.min) + " V", 
				pvnn.getHumanReading(pvnn.max) + " V")); 



		// The power row always reports "Normal" when the reading is non-zero. It shows the
		// converted reading in watts and no limits, so a power threshold event is never reflected
		// here.
		if( 0 == pwr.reading )
			formatedString.append(String.format(formatTemplate, "N/A", "PW Consumption", "N/A", "N/A", "N/A"));
		else	
			formatedString.append(String.format(formatTemplate, 
				"Normal", 
				"PW Consumption", 
				pwr.getHumanReading(pwr.reading) + " W",
				"N/A", 
				"N/A")); 


		// A non-zero watchdog reading goes through getWatchDogStatus to produce the reading
		// column. The status column is always "Normal".
		if( 0 == watchdog.reading )
			formatedString.append(String.format(formatTemplate, "N/A", "Watchdog", "N/A", "N/A", "N/A"));
		else	
			formatedString.append(String.format(formatTemplate, 
				"Normal", 
				"Watchdog", 
				getWatchDogStatus(watchdog.reading),
				"N/A", 
				"N/A")); 

		

		// U.2 SSD temperature is rendered last, after the watchdog, although it is parsed as block
		// 13. Moving it changes the table layout, not the parsing.
		if( 0 == u2ssdTemp.reading )
			formatedString.append(String.format(formatTemplate, "N/A", "U2_SSD Temp", "N/A", "N/A", "N/A"));
		else	
			formatedString.append(String.format(formatTemplate, 
				u2ssdTemp.getStatusString(true), 
				"U2_SSD Temp", 
				u2ssdTemp.getHumanReading(u2ssdTemp.reading) + "\u00B0C",
				u2ssdTemp.getHumanReadingWithSign(u2ssdTemp.min) + "\u00B0C", 
				u2ssdTemp.getHumanReadingWithSign(u2ssdTemp.max) + "\u00B0C")); 


		// The result is every row concatenated. Any line breaks between rows can only come from
		// formatTemplate itself.
		return formatedString.toString();		

	}
	/**
	 * 37 equals both the number of blocks fromRaw reads and the number of rows toFormatedString
	 * appends. Adding or removing a sensor means updating all three places together.
	 */
	@Override
	public int getSensorDisplayNumber(){
		return 37; //number of sensors to be displayed
	}
}
