/*
 * Decodes a flat byte array of fixed-size sensor records into 56 named Sensor objects and renders
 * them as a five-column text table. fromRaw first passes the whole array to the AbstractSBEntity
 * superclass. It then slices the array from offset 0 into consecutive Sensor.SENSOR_LENGTH chunks
 * and hands each chunk to a fresh Sensor, in the same order the fields are declared.
 * toFormatedString reads each Sensor's reading, min and max fields and its formatting helpers, so
 * it reflects decoded data only after fromRaw has run. Before that it formats the default Sensor
 * objects built by the field initializers. getSensorDisplayNumber reports 56, matching the number
 * of slots decoded in fromRaw.
 */
package com.velvera.ipmi.microblade;

import com.velvera.ipmi.ByteUtility;

/**
 * The field declaration order here matches both the decode order in fromRaw and the print order in
 * toFormatedString. Adding a sensor means adding it in all three places, plus updating
 * getSensorDisplayNumber.
 */
public class SB_B13DEE extends AbstractSBEntity {
	/**
	 * Temperature sensors occupy slots 0 through 19, so cpu1Temp starts at byte 0 and p2pmemEHTemp
	 * at 19*SENSOR_LENGTH. The initializers make sure no field is null, even if toFormatedString
	 * is called before any decode.
	 */
	public Sensor cpu1Temp = new Sensor();
	public Sensor cpu2Temp = new Sensor();
	public Sensor pchTemp = new Sensor();
	public Sensor systemTemp = new Sensor();
	public Sensor peripheralTemp = new Sensor();
	public Sensor inletTemp = new Sensor();
	/**
	 * The six VRM temperatures occupy slots 6 to 11, three per processor, in the order IN, ON, HV.
	 */
	public Sensor cpu1vrmINTemp = new Sensor();
	public Sensor cpu1vrmONTemp = new Sensor();
	public Sensor cpu1vrmHVTemp = new Sensor();
	public Sensor cpu2vrmINTemp = new Sensor();
	public Sensor cpu2vrmONTemp = new Sensor();
	public Sensor cpu2vrmHVTemp = new Sensor();
	/**
	 * The memory temperatures fill slots 12 to 19 in declaration order: p1dimmAD at 12, p1dimmEH
	 * at 13, p2dimmAD at 14, p2dimmEH at 15, then the four pmem sensors at 16 to 19.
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
	 * Voltage sensors occupy slots 20 through 41. In the table they get a " V" suffix, and
	 * reading, min and max all go through getHumanReading.
	 */
	public Sensor vCPU1vccIn = new Sensor();
	public Sensor vCPU1vccFAON = new Sensor();
	public Sensor vCPU1vccHV = new Sensor();
	public Sensor vCPU2vccIn = new Sensor();
	public Sensor vCPU2vccFAON = new Sensor();
	public Sensor vCPU2vccHV = new Sensor();
	public Sensor v12SB = new Sensor();
	public Sensor v5 = new Sensor();
	public Sensor v3P3 = new Sensor();
	/**
	 * vBAT takes a full slot like every other sensor. Its table row, however, never shows a
	 * numeric value, only a presence marker and a filtered status.
	 */
	public Sensor vBAT = new Sensor();
	public Sensor v5SB = new Sensor();
	public Sensor v3P3SB = new Sensor();
	public Sensor p1v8 = new Sensor();
	public Sensor pvnn = new Sensor();
	public Sensor p1v05 = new Sensor();
	public Sensor v2p5BMC = new Sensor();
	public Sensor v1p8BMC = new Sensor();
	public Sensor v1p2BMC = new Sensor();
	public Sensor v1BMC = new Sensor();
	public Sensor ov9MB = new Sensor();
	public Sensor v1P8LAN = new Sensor();
	public Sensor vCore = new Sensor();
	
	/**
	 * The remaining sensors take slots 42 through 55. pwr and watchdog get fixed-status rows
	 * without thresholds; the others are temperatures printed like the first group.
	 */
	public Sensor pwr = new Sensor();
	/**
	 * The watchdog reading is not formatted as a number. Its raw value is passed to the inherited
	 * getWatchDogStatus.
	 */
	public Sensor watchdog = new Sensor();
	public Sensor hotswapTemp = new Sensor();
	public Sensor nicTemp = new Sensor();
	public Sensor m2ssd1Temp = new Sensor();
	public Sensor AOC_M2SSD1Temp = new Sensor();
	public Sensor u2ssdTemp = new Sensor();
	public Sensor AOC_nic1Temp = new Sensor();
	public Sensor AOC_nic2Temp = new Sensor();
	public Sensor gpu1Temp = new Sensor();
	public Sensor gpu2Temp = new Sensor();
	/**
	 * sasTemp, hddTemp and ssdTemp are the only sensors whose row is left out entirely, instead of
	 * shown as N/A, when their reading is 0.
	 */
	public Sensor sasTemp = new Sensor();
	public Sensor hddTemp = new Sensor();
	public Sensor ssdTemp = new Sensor();
	
	/**
	 * The sequence of blocks below is the byte layout. Sensor k, counted from 0, is read from
	 * offset k*SENSOR_LENGTH. Inserting, removing or reordering a block shifts every later sensor
	 * onto a different slice. The 56 slots span 56*SENSOR_LENGTH bytes from the start of raw.
	 */
	@Override
	public void fromRaw(byte [] raw){
		// The superclass sees the same array first. The sensor slicing below still begins at
		// offset 0, regardless of how many bytes the superclass read.
		super.fromRaw(raw);

		// index is the running byte offset. Each block reads at index and then advances it by
		// exactly SENSOR_LENGTH, so before each block it points at the start of that block's slot.
		int index=0;
		// A new Sensor replaces the previous object on every call. A caller holding a reference to
		// the old cpu1Temp keeps the old values and does not see this decode.
		cpu1Temp = new Sensor();
		// getBytes takes SENSOR_LENGTH bytes starting at index. If SENSOR_LENGTH were L, this
		// first slice would cover bytes 0 to L-1 and the next block would start at L.
		cpu1Temp.fromRaw(ByteUtility.getBytes(raw, index,Sensor.SENSOR_LENGTH));
		index+=Sensor.SENSOR_LENGTH;
		cpu2Temp = new Sensor();
		cpu2Temp.fromRaw(ByteUtility.getBytes(raw, index,Sensor.SENSOR_LENGTH));
		index+=Sensor.SENSOR_LENGTH;
		pchTemp = new Sensor();
		pchTemp.fromRaw(ByteUtility.getBytes(raw, index,Sensor.SENSOR_LENGTH));
		index+=Sensor.SENSOR_LENGTH;
		systemTemp = new Sensor();
		systemTemp.fromRaw(ByteUtility.getBytes(raw, index,Sensor.SENSOR_LENGTH));
		index+=Sensor.SENSOR_LENGTH;
		peripheralTemp = new Sensor();
		peripheralTemp.fromRaw(ByteUtility.getBytes(raw, index,Sensor.SENSOR_LENGTH));
		index+=Sensor.SENSOR_LENGTH;
		inletTemp = new Sensor();
		inletTemp.fromRaw(ByteUtility.getBytes(raw, index,Sensor.SENSOR_LENGTH));
		index+=Sensor.SENSOR_LENGTH;
		cpu1vrmINTemp = new Sensor();
		cpu1vrmINTemp.fromRaw(ByteUtility.getBytes(raw, index,Sensor.SENSOR_LENGTH));
		index+=Sensor.SENSOR_LENGTH;
		cpu1vrmONTemp = new Sensor();
		cpu1vrmONTemp.fromRaw(ByteUtility.getBytes(raw, index,Sensor.SENSOR_LENGTH));
		index+=Sensor.SENSOR_LENGTH;
		cpu1vrmHVTemp = new Sensor();
		cpu1vrmHVTemp.fromRaw(ByteUtility.getBytes(raw, index,Sensor.SENSOR_LENGTH));
		index+=Sensor.SENSOR_LENGTH;
		cpu2vrmINTemp = new Sensor();
		cpu2vrmINTemp.fromRaw(ByteUtility.getBytes(raw, index,Sensor.SENSOR_LENGTH));
		index+=Sensor.SENSOR_LENGTH;
		cpu2vrmONTemp = new Sensor();
		cpu2vrmONTemp.fromRaw(ByteUtility.getBytes(raw, index,Sensor.SENSOR_LENGTH));
		index+=Sensor.SENSOR_LENGTH;
		cpu2vrmHVTemp = new Sensor();
		cpu2vrmHVTemp.fromRaw(ByteUtility.getBytes(raw, index,Sensor.SENSOR_LENGTH));
		index+=Sensor.SENSOR_LENGTH;
		// At this point index equals 12*SENSOR_LENGTH, the first memory-temperature slot.
		p1dimmADTemp = new Sensor();
		p1dimmADTemp.fromRaw(ByteUtility.getBytes(raw, index,Sensor.SENSOR_LENGTH));
		index+=Sensor.SENSOR_LENGTH;
		p1dimmEHTemp = new Sensor();
		p1dimmEHTemp.fromRaw(ByteUtility.getBytes(raw, index,Sensor.SENSOR_LENGTH));
		index+=Sensor.SENSOR_LENGTH;
		p2dimmADTemp = new Sensor();
		p2dimmADTemp.fromRaw(ByteUtility.getBytes(raw, index,Sensor.SENSOR_LENGTH));
		index+=Sensor.SENSOR_LENGTH;
		p2dimmEHTemp = new Sensor();
		p2dimmEHTemp.fromRaw(ByteUtility.getBytes(raw, index,Sensor.SENSOR_LENGTH));
		index+=Sensor.SENSOR_LENGTH;
		p1pmemADTemp = new Sensor();
		p1pmemADTemp.fromRaw(ByteUtility.getBytes(raw, index,Sensor.SENSOR_LENGTH));
		index+=Sensor.SENSOR_LENGTH;
		p1pmemEHTemp = new Sensor();
		p1pmemEHTemp.fromRaw(ByteUtility.getBytes(raw, index,Sensor.SENSOR_LENGTH));
		index+=Sensor.SENSOR_LENGTH;
		p2pmemADTemp = new Sensor();
		p2pmemADTemp.fromRaw(ByteUtility.getBytes(raw, index,Sensor.SENSOR_LENGTH));
		index+=Sensor.SENSOR_LENGTH;
		p2pmemEHTemp = new Sensor();
		p2pmemEHTemp.fromRaw(ByteUtility.getBytes(raw, index,Sensor.SENSOR_LENGTH));
		index+=Sensor.SENSOR_LENGTH;
		// This is the first voltage slot. After the 20 temperature blocks, index equals
		// 20*SENSOR_LENGTH here.
		vCPU1vccIn = new Sensor();
		vCPU1vccIn.fromRaw(ByteUtility.getBytes(raw, index,Sensor.SENSOR_LENGTH));
		index+=Sensor.SENSOR_LENGTH;
		vCPU1vccFAON = new Sensor();
		vCPU1vccFAON.fromRaw(ByteUtility.getBytes(raw, index,Sensor.SENSOR_LENGTH));
		index+=Sensor.SENSOR_LENGTH;
		vCPU1vccHV = new Sensor();
		vCPU1vccHV.fromRaw(ByteUtility.getBytes(raw, index,Sensor.SENSOR_LENGTH));
		index+=Sensor.SENSOR_LENGTH;
		vCPU2vccIn = new Sensor();
		vCPU2vccIn.fromRaw(ByteUtility.getBytes(raw, index,Sensor.SENSOR_LENGTH));
		index+=Sensor.SENSOR_LENGTH;
		vCPU2vccFAON = new Sensor();
		vCPU2vccFAON.fromRaw(ByteUtility.getBytes(raw, index,Sensor.SENSOR_LENGTH));
		index+=Sensor.SENSOR_LENGTH;
		vCPU2vccHV = new Sensor();
		vCPU2vccHV.fromRaw(ByteUtility.getBytes(raw, index,Sensor.SENSOR_LENGTH));
		index+=Sensor.SENSOR_LENGTH;
		v12SB = new Sensor();
		v12SB.fromRaw(ByteUtility.getBytes(raw, index,Sensor.SENSOR_LENGTH));
		index+=Sensor.SENSOR_LENGTH;
		v5 = new Sensor();
		v5.fromRaw(ByteUtility.getBytes(raw, index,Sensor.SENSOR_LENGTH));
		index+=Sensor.SENSOR_LENGTH;
		v3P3 = new Sensor();
		v3P3.fromRaw(ByteUtility.getBytes(raw, index,Sensor.SENSOR_LENGTH));
		index+=Sensor.SENSOR_LENGTH;
		vBAT = new Sensor();
		vBAT.fromRaw(ByteUtility.getBytes(raw, index,Sensor.SENSOR_LENGTH));
		index+=Sensor.SENSOR_LENGTH;
		v5SB = new Sensor();
		v5SB.fromRaw(ByteUtility.getBytes(raw, index,Sensor.SENSOR_LENGTH));
		index+=Sensor.SENSOR_LENGTH;
		v3P3SB = new Sensor();
		v3P3SB.fromRaw(ByteUtility.getBytes(raw, index,Sensor.SENSOR_LENGTH));
		index+=Sensor.SENSOR_LENGTH;
		p1v8 = new Sensor();
		p1v8.fromRaw(ByteUtility.getBytes(raw, index,Sensor.SENSOR_LENGTH));
		index+=Sensor.SENSOR_LENGTH;
		pvnn = new Sensor();
		pvnn.fromRaw(ByteUtility.getBytes(raw, index,Sensor.SENSOR_LENGTH));
		index+=Sensor.SENSOR_LENGTH;
		p1v05 = new Sensor();
		p1v05.fromRaw(ByteUtility.getBytes(raw, index,Sensor.SENSOR_LENGTH));
		index+=Sensor.SENSOR_LENGTH;
		v2p5BMC = new Sensor();
		v2p5BMC.fromRaw(ByteUtility.getBytes(raw, index,Sensor.SENSOR_LENGTH));
		index+=Sensor.SENSOR_LENGTH;
		v1p8BMC = new Sensor();
		v1p8BMC.fromRaw(ByteUtility.getBytes(raw, index,Sensor.SENSOR_LENGTH));
		index+=Sensor.SENSOR_LENGTH;
		v1p2BMC = new Sensor();
		v1p2BMC.fromRaw(ByteUtility.getBytes(raw, index,Sensor.SENSOR_LENGTH));
		index+=Sensor.SENSOR_LENGTH;
		v1BMC = new Sensor();
		v1BMC.fromRaw(ByteUtility.getBytes(raw, index,Sensor.SENSOR_LENGTH));
		index+=Sensor.SENSOR_LENGTH;
		ov9MB = new Sensor();
		ov9MB.fromRaw(ByteUtility.getBytes(raw, index,Sensor.SENSOR_LENGTH));
		index+=Sensor.SENSOR_LENGTH;
		v1P8LAN = new Sensor();
		v1P8LAN.fromRaw(ByteUtility.getBytes(raw, index,Sensor.SENSOR_LENGTH));
		index+=Sensor.SENSOR_LENGTH;
		vCore = new Sensor();
		vCore.fromRaw(ByteUtility.getBytes(raw, index,Sensor.SENSOR_LENGTH));
		index+=Sensor.SENSOR_LENGTH;
		
		// After the 22 voltage blocks, index is 42*SENSOR_LENGTH. pwr and watchdog take slots 42
		// and 43.
		pwr = new Sensor();
		pwr.fromRaw(ByteUtility.getBytes(raw, index,Sensor.SENSOR_LENGTH));
		index+=Sensor.SENSOR_LENGTH;
		watchdog = new Sensor();
		watchdog.fromRaw(ByteUtility.getBytes(raw, index,Sensor.SENSOR_LENGTH));
		index+=Sensor.SENSOR_LENGTH;
		// hotswapTemp through gpu2Temp fill slots 44 to 52, in declaration order.
		hotswapTemp = new Sensor();
		hotswapTemp.fromRaw(ByteUtility.getBytes(raw, index,Sensor.SENSOR_LENGTH));
		index+=Sensor.SENSOR_LENGTH;
		nicTemp = new Sensor();
		nicTemp.fromRaw(ByteUtility.getBytes(raw, index,Sensor.SENSOR_LENGTH));
		index+=Sensor.SENSOR_LENGTH;
		m2ssd1Temp = new Sensor();
		m2ssd1Temp.fromRaw(ByteUtility.getBytes(raw, index,Sensor.SENSOR_LENGTH));
		index+=Sensor.SENSOR_LENGTH;
		AOC_M2SSD1Temp = new Sensor();
		AOC_M2SSD1Temp.fromRaw(ByteUtility.getBytes(raw, index,Sensor.SENSOR_LENGTH));
		index+=Sensor.SENSOR_LENGTH;
		u2ssdTemp = new Sensor();
		u2ssdTemp.fromRaw(ByteUtility.getBytes(raw, index,Sensor.SENSOR_LENGTH));
		index+=Sensor.SENSOR_LENGTH;
		AOC_nic1Temp = new Sensor();
		AOC_nic1Temp.fromRaw(ByteUtility.getBytes(raw, index,Sensor.SENSOR_LENGTH));
		index+=Sensor.SENSOR_LENGTH;
		AOC_nic2Temp = new Sensor();
		AOC_nic2Temp.fromRaw(ByteUtility.getBytes(raw, index,Sensor.SENSOR_LENGTH));
		index+=Sensor.SENSOR_LENGTH;
		gpu1Temp = new Sensor();
		gpu1Temp.fromRaw(ByteUtility.getBytes(raw, index,Sensor.SENSOR_LENGTH));
		index+=Sensor.SENSOR_LENGTH;
		gpu2Temp = new Sensor();
		gpu2Temp.fromRaw(ByteUtility.getBytes(raw, index,Sensor.SENSOR_LENGTH));
		index+=Sensor.SENSOR_LENGTH;
		// The last three slots, 53 to 55, feed the sensors whose rows toFormatedString can omit.
		sasTemp = new Sensor();
		sasTemp.fromRaw(ByteUtility.getBytes(raw, index,Sensor.SENSOR_LENGTH));
		index+=Sensor.SENSOR_LENGTH;
		hddTemp = new Sensor();
		hddTemp.fromRaw(ByteUtility.getBytes(raw, index,Sensor.SENSOR_LENGTH));
		index+=Sensor.SENSOR_LENGTH;
		ssdTemp = new Sensor();
		ssdTemp.fromRaw(ByteUtility.getBytes(raw, index,Sensor.SENSOR_LENGTH));
		// After this advance, index equals 56*SENSOR_LENGTH, the total span of the sensor slots in
		// raw.
		index+=Sensor.SENSOR_LENGTH;
		
	}
	
	/**
	 * Builds one row per sensor, in declaration order, through formatTemplate. A sensor whose
	 * reading field is 0 is treated as absent and gets an N/A row, so a genuine zero reading is
	 * never printed as a value. Fifty-three rows always appear, and sasTemp, hddTemp and ssdTemp
	 * add one row each only when nonzero, for 53 to 56 lines in total.
	 */
	@Override
	public String toFormatedString(){
		// There are five left-aligned columns: status (15), label (15), reading (12), min (7) and
		// max (7), and each row ends in a newline. %-Ns pads but does not truncate, so a longer
		// value widens its column for that row only.
		String formatTemplate = " %-15s | %-15s | %-12s | %-7s | %-7s \n";
		// The buffer collects the rows in the order they are appended, and that order is the
		// display order.
		StringBuffer formatedString = new StringBuffer();
		// Despite its name, space holds the degree sign followed by C and is appended with no
		// blank, so a formatted value "45" becomes "45°C".
		String space = "\u00b0C";
		// Temperature rows pass true to getStatusString and format min and max with
		// getHumanReadingWithSign, while the current value uses getHumanReading. Voltage rows pass
		// false and use getHumanReading for all three values.
		if(cpu1Temp.reading==0) formatedString.append(String.format(formatTemplate, "N/A","CPU1 Temp","N/A","N/A","N/A"));
		else formatedString.append(String.format(formatTemplate, cpu1Temp.getStatusString(true), "CPU1 Temp", cpu1Temp.getHumanReading(cpu1Temp.reading)+space,cpu1Temp.getHumanReadingWithSign(cpu1Temp.min)+space,cpu1Temp.getHumanReadingWithSign(cpu1Temp.max)+space));
		
		if(cpu2Temp.reading==0) formatedString.append(String.format(formatTemplate, "N/A","CPU2 Temp","N/A","N/A","N/A"));
		else formatedString.append(String.format(formatTemplate, cpu2Temp.getStatusString(true), "CPU2 Temp", cpu2Temp.getHumanReading(cpu2Temp.reading)+space,cpu2Temp.getHumanReadingWithSign(cpu2Temp.min)+space,cpu2Temp.getHumanReadingWithSign(cpu2Temp.max)+space));
		
		if(pchTemp.reading==0) formatedString.append(String.format(formatTemplate, "N/A","PCH Temp","N/A","N/A","N/A"));
		else formatedString.append(String.format(formatTemplate, pchTemp.getStatusString(true), "PCH Temp", pchTemp.getHumanReading(pchTemp.reading)+space,pchTemp.getHumanReadingWithSign(pchTemp.min)+space,pchTemp.getHumanReadingWithSign(pchTemp.max)+space));
		
		if(systemTemp.reading==0) formatedString.append(String.format(formatTemplate, "N/A","System Temp","N/A","N/A","N/A"));
		else formatedString.append(String.format(formatTemplate, systemTemp.getStatusString(true), "System Temp", systemTemp.getHumanReading(systemTemp.reading)+space,systemTemp.getHumanReadingWithSign(systemTemp.min)+space,systemTemp.getHumanReadingWithSign(systemTemp.max)+space));
		
		// Labels are literal strings, not derived from field names, so renaming a field leaves the
		// printed label unchanged. "Peripheral Temp" is exactly 15 characters and fills the label
		// column.
		if(peripheralTemp.reading==0) formatedString.append(String.format(formatTemplate, "N/A","Peripheral Temp","N/A","N/A","N/A"));
		else formatedString.append(String.format(formatTemplate, peripheralTemp.getStatusString(true), "Peripheral Temp", peripheralTemp.getHumanReading(peripheralTemp.reading)+space,peripheralTemp.getHumanReadingWithSign(peripheralTemp.min)+space,peripheralTemp.getHumanReadingWithSign(peripheralTemp.max)+space));
		
		if(inletTemp.reading==0) formatedString.append(String.format(formatTemplate, "N/A","Inlet Temp","N/A","N/A","N/A"));
		else formatedString.append(String.format(formatTemplate, inletTemp.getStatusString(true), "Inlet Temp", inletTemp.getHumanReading(inletTemp.reading)+space,inletTemp.getHumanReadingWithSign(inletTemp.min)+space,inletTemp.getHumanReadingWithSign(inletTemp.max)+space));
		
		// The VRM rows print in the same IN, ON, HV order used when their slots are decoded.
		if(cpu1vrmINTemp.reading==0) formatedString.append(String.format(formatTemplate, "N/A","CPU1_VRMIN Temp","N/A","N/A","N/A"));
		else formatedString.append(String.format(formatTemplate, cpu1vrmINTemp.getStatusString(true), "CPU1_VRMIN Temp", cpu1vrmINTemp.getHumanReading(cpu1vrmINTemp.reading)+space,cpu1vrmINTemp.getHumanReadingWithSign(cpu1vrmINTemp.min)+space,cpu1vrmINTemp.getHumanReadingWithSign(cpu1vrmINTemp.max)+space));
		
		if(cpu1vrmONTemp.reading==0) formatedString.append(String.format(formatTemplate, "N/A","CPU1_VRMON Temp","N/A","N/A","N/A"));
		else formatedString.append(String.format(formatTemplate, cpu1vrmONTemp.getStatusString(true), "CPU1_VRMON Temp", cpu1vrmONTemp.getHumanReading(cpu1vrmONTemp.reading)+space,cpu1vrmONTemp.getHumanReadingWithSign(cpu1vrmONTemp.min)+space,cpu1vrmONTemp.getHumanReadingWithSign(cpu1vrmONTemp.max)+space));
		
		if(cpu1vrmHVTemp.reading==0) formatedString.append(String.format(formatTemplate, "N/A","CPU1_VRMHV Temp","N/A","N/A","N/A"));
		else formatedString.append(String.format(formatTemplate, cpu1vrmHVTemp.getStatusString(true), "CPU1_VRMHV Temp", cpu1vrmHVTemp.getHumanReading(cpu1vrmHVTemp.reading)+space,cpu1vrmHVTemp.getHumanReadingWithSign(cpu1vrmHVTemp.min)+space,cpu1vrmHVTemp.getHumanReadingWithSign(cpu1vrmHVTemp.max)+space));
		
		if(cpu2vrmINTemp.reading==0) formatedString.append(String.format(formatTemplate, "N/A","CPU2_VRMIN Temp","N/A","N/A","N/A"));
		else formatedString.append(String.format(formatTemplate, cpu2vrmINTemp.getStatusString(true), "CPU2_VRMIN Temp", cpu2vrmINTemp.getHumanReading(cpu2vrmINTemp.reading)+space,cpu2vrmINTemp.getHumanReadingWithSign(cpu2vrmINTemp.min)+space,cpu2vrmINTemp.getHumanReadingWithSign(cpu2vrmINTemp.max)+space));
		
		if(cpu2vrmONTemp.reading==0) formatedString.append(String.format(formatTemplate, "N/A","CPU2_VRMON Temp","N/A","N/A","N/A"));
		else formatedString.append(String.format(formatTemplate, cpu2vrmONTemp.getStatusString(true), "CPU2_VRMON Temp", cpu2vrmONTemp.getHumanReading(cpu2vrmONTemp.reading)+space,cpu2vrmONTemp.getHumanReadingWithSign(cpu2vrmONTemp.min)+space,cpu2vrmONTemp.getHumanReadingWithSign(cpu2vrmONTemp.max)+space));
		
		if(cpu2vrmHVTemp.reading==0) formatedString.append(String.format(formatTemplate, "N/A","CPU2_VRMHV Temp","N/A","N/A","N/A"));
		else formatedString.append(String.format(formatTemplate, cpu2vrmHVTemp.getStatusString(true), "CPU2_VRMHV Temp", cpu2vrmHVTemp.getHumanReading(cpu2vrmHVTemp.reading)+space,cpu2vrmHVTemp.getHumanReadingWithSign(cpu2vrmHVTemp.min)+space,cpu2vrmHVTemp.getHumanReadingWithSign(cpu2vrmHVTemp.max)+space));
		
		// The tilde in these memory labels is literal text. "P1_DIMMA~D Temp" is 15 characters,
		// the full label width.
		if(p1dimmADTemp.reading==0) formatedString.append(String.format(formatTemplate, "N/A","P1_DIMMA~D Temp","N/A","N/A","N/A"));
		else formatedString.append(String.format(formatTemplate, p1dimmADTemp.getStatusString(true), "P1_DIMMA~D Temp", p1dimmADTemp.getHumanReading(p1dimmADTemp.reading)+space,p1dimmADTemp.getHumanReadingWithSign(p1dimmADTemp.min)+space,p1dimmADTemp.getHumanReadingWithSign(p1dimmADTemp.max)+space));
		
		if(p1dimmEHTemp.reading==0) formatedString.append(String.format(formatTemplate, "N/A","P1_DIMME~H Temp","N/A","N/A","N/A"));
		else formatedString.append(String.format(formatTemplate, p1dimmEHTemp.getStatusString(true), "P1_DIMME~H Temp", p1dimmEHTemp.getHumanReading(p1dimmEHTemp.reading)+space,p1dimmEHTemp.getHumanReadingWithSign(p1dimmEHTemp.min)+space,p1dimmEHTemp.getHumanReadingWithSign(p1dimmEHTemp.max)+space));
		
		if(p2dimmADTemp.reading==0) formatedString.append(String.format(formatTemplate, "N/A","P2_DIMMA~D Temp","N/A","N/A","N/A"));
		else formatedString.append(String.format(formatTemplate, p2dimmADTemp.getStatusString(true), "P2_DIMMA~D Temp", p2dimmADTemp.getHumanReading(p2dimmADTemp.reading)+space,p2dimmADTemp.getHumanReadingWithSign(p2dimmADTemp.min)+space,p2dimmADTemp.getHumanReadingWithSign(p2dimmADTemp.max)+space));
		
		if(p2dimmEHTemp.reading==0) formatedString.append(String.format(formatTemplate, "N/A","P2_DIMME~H Temp","N/A","N/A","N/A"));
		else formatedString.append(String.format(formatTemplate, p2dimmEHTemp.getStatusString(true), "P2_DIMME~H Temp", p2dimmEHTemp.getHumanReading(p2dimmEHTemp.reading)+space,p2dimmEHTemp.getHumanReadingWithSign(p2dimmEHTemp.min)+space,p2dimmEHTemp.getHumanReadingWithSign(p2dimmEHTemp.max)+space));
		
		if(p1pmemADTemp.reading==0) formatedString.append(String.format(formatTemplate, "N/A","P1_PMEMA~D Temp","N/A","N/A","N/A"));
		else formatedString.append(String.format(formatTemplate, p1pmemADTemp.getStatusString(true), "P1_PMEMA~D Temp", p1pmemADTemp.getHumanReading(p1pmemADTemp.reading)+space,p1pmemADTemp.getHumanReadingWithSign(p1pmemADTemp.min)+space,p1pmemADTemp.getHumanReadingWithSign(p1pmemADTemp.max)+space));
		
		if(p1pmemEHTemp.reading==0) formatedString.append(String.format(formatTemplate, "N/A","P1_PMEME~H Temp","N/A","N/A","N/A"));
		else formatedString.append(String.format(formatTemplate, p1pmemEHTemp.getStatusString(true), "P1_PMEME~H Temp", p1pmemEHTemp.getHumanReading(p1pmemEHTemp.reading)+space,p1pmemEHTemp.getHumanReadingWithSign(p1pmemEHTemp.min)+space,p1pmemEHTemp.getHumanReadingWithSign(p1pmemEHTemp.max)+space));
		
		if(p2pmemADTemp.reading==0) formatedString.append(String.format(formatTemplate, "N/A","P2_PMEMA~D Temp","N/A","N/A","N/A"));
		else formatedString.append(String.format(formatTemplate, p2pmemADTemp.getStatusString(true), "P2_PMEMA~D Temp", p2pmemADTemp.getHumanReading(p2pmemADTemp.reading)+space,p2pmemADTemp.getHumanReadingWithSign(p2pmemADTemp.min)+space,p2pmemADTemp.getHumanReadingWithSign(p2pmemADTemp.max)+space));
		
		if(p2pmemEHTemp.reading==0) formatedString.append(String.format(formatTemplate, "N/A","P2_PMEME~H Temp","N/A","N/A","N/A"));
		else formatedString.append(String.format(formatTemplate, p2pmemEHTemp.getStatusString(true), "P2_PMEME~H Temp", p2pmemEHTemp.getHumanReading(p2pmemEHTemp.reading)+space,p2pmemEHTemp.getHumanReadingWithSign(p2pmemEHTemp.min)+space,p2pmemEHTemp.getHumanReadingWithSign(p2pmemEHTemp.max)+space));
		
		
		// units carries a leading space, unlike the degree suffix, so a voltage formatted as
		// "1.80" prints as "1.80 V". The same suffix is applied to min and max.
		String units =" V";
		if(vCPU1vccIn.reading==0) formatedString.append(String.format(formatTemplate, "N/A","CPU1_VCCIN","N/A","N/A","N/A"));
		else formatedString.append(String.format(formatTemplate, vCPU1vccIn.getStatusString(false), "CPU1_VCCIN", vCPU1vccIn.getHumanReading(vCPU1vccIn.reading)+units,vCPU1vccIn.getHumanReading(vCPU1vccIn.min)+units,vCPU1vccIn.getHumanReading(vCPU1vccIn.max)+units));
		
		// vCPU1vccFAON is printed under the label CPU1_VCCON.
		if(vCPU1vccFAON.reading==0) formatedString.append(String.format(formatTemplate, "N/A","CPU1_VCCON","N/A","N/A","N/A"));
		else formatedString.append(String.format(formatTemplate, vCPU1vccFAON.getStatusString(false), "CPU1_VCCON", vCPU1vccFAON.getHumanReading(vCPU1vccFAON.reading)+units,vCPU1vccFAON.getHumanReading(vCPU1vccFAON.min)+units,vCPU1vccFAON.getHumanReading(vCPU1vccFAON.max)+units));
		
		if(vCPU1vccHV.reading==0) formatedString.append(String.format(formatTemplate, "N/A","CPU1_VCCHV","N/A","N/A","N/A"));
		else formatedString.append(String.format(formatTemplate, vCPU1vccHV.getStatusString(false), "CPU1_VCCHV", vCPU1vccHV.getHumanReading(vCPU1vccHV.reading)+units,vCPU1vccHV.getHumanReading(vCPU1vccHV.min)+units,vCPU1vccHV.getHumanReading(vCPU1vccHV.max)+units));
		
		if(vCPU2vccIn.reading==0) formatedString.append(String.format(formatTemplate, "N/A","CPU2_VCCIN","N/A","N/A","N/A"));
		else formatedString.append(String.format(formatTemplate, vCPU2vccIn.getStatusString(false), "CPU2_VCCIN", vCPU2vccIn.getHumanReading(vCPU2vccIn.reading)+units,vCPU2vccIn.getHumanReading(vCPU2vccIn.min)+units,vCPU2vccIn.getHumanReading(vCPU2vccIn.max)+units));
		
		if(vCPU2vccFAON.reading==0) formatedString.append(String.format(formatTemplate, "N/A","CPU2_VCCON","N/A","N/A","N/A"));
		else formatedString.append(String.format(formatTemplate, vCPU2vccFAON.getStatusString(false), "CPU2_VCCON", vCPU2vccFAON.getHumanReading(vCPU2vccFAON.reading)+units,vCPU2vccFAON.getHumanReading(vCPU2vccFAON.min)+units,vCPU2vccFAON.getHumanReading(vCPU2vccFAON.max)+units));
		
		if(vCPU2vccHV.reading==0) formatedString.append(String.format(formatTemplate, "N/A","CPU2_VCCHV","N/A","N/A","N/A"));
		else formatedString.append(String.format(formatTemplate, vCPU2vccHV.getStatusString(false), "CPU2_VCCHV", vCPU2vccHV.getHumanReading(vCPU2vccHV.reading)+units,vCPU2vccHV.getHumanReading(vCPU2vccHV.min)+units,vCPU2vccHV.getHumanReading(vCPU2vccHV.max)+units));
		
		// Every row from here to vCore follows the same voltage pattern. vBAT is the only
		// exception.
		if(v12SB.reading==0) formatedString.append(String.format(formatTemplate, "N/A","MB 12VSB","N/A","N/A","N/A"));
		else formatedString.append(String.format(formatTemplate, v12SB.getStatusString(false), "MB 12VSB", v12SB.getHumanReading(v12SB.reading)+units,v12SB.getHumanReading(v12SB.min)+units,v12SB.getHumanReading(v12SB.max)+units));
		
		if(v5.reading==0) formatedString.append(String.format(formatTemplate, "N/A","MB 5VCC","N/A","N/A","N/A"));
		else formatedString.append(String.format(formatTemplate, v5.getStatusString(false), "MB 5VCC", v5.getHumanReading(v5.reading)+units,v5.getHumanReading(v5.min)+units,v5.getHumanReading(v5.max)+units));
		
		if(v3P3.reading==0) formatedString.append(String.format(formatTemplate, "N/A","MB 3.3VCC","N/A","N/A","N/A"));
		else formatedString.append(String.format(formatTemplate, v3P3.getStatusString(false), "MB 3.3VCC", v3P3.getHumanReading(v3P3.reading)+units,v3P3.getHumanReading(v3P3.min)+units,v3P3.getHumanReading(v3P3.max)+units));
		
		// When vBAT is nonzero, its status column shows getStatusString(false) only if that text
		// contains "Lower"; otherwise it shows the fixed word Normal. The reading column is the
		// literal "presence" instead of a voltage, and min and max are N/A. getStatusString is
		// called twice, once for the test and once for the value.
		if(vBAT.reading==0) formatedString.append(String.format(formatTemplate, "N/A","VBAT","N/A","N/A","N/A"));
		else formatedString.append(String.format(formatTemplate, vBAT.getStatusString(false).contains("Lower")?vBAT.getStatusString(false):"Normal", "VBAT", "presence","N/A","N/A"));
		
		if(v5SB.reading==0) formatedString.append(String.format(formatTemplate, "N/A","MB 5VSB","N/A","N/A","N/A"));
		else formatedString.append(String.format(formatTemplate, v5SB.getStatusString(false), "MB 5VSB", v5SB.getHumanReading(v5SB.reading)+units,v5SB.getHumanReading(v5SB.min)+units,v5SB.getHumanReading(v5SB.max)+units));
		
		if(v3P3SB.reading==0) formatedString.append(String.format(formatTemplate, "N/A","MB 3.3VSB","N/A","N/A","N/A"));
		else formatedString.append(String.format(formatTemplate, v3P3SB.getStatusString(false), "MB 3.3VSB", v3P3SB.getHumanReading(v3P3SB.reading)+units,v3P3SB.getHumanReading(v3P3SB.min)+units,v3P3SB.getHumanReading(v3P3SB.max)+units));
		
		if(p1v8.reading==0) formatedString.append(String.format(formatTemplate, "N/A","PCH 1.8V","N/A","N/A","N/A"));
		else formatedString.append(String.format(formatTemplate, p1v8.getStatusString(false), "PCH 1.8V", p1v8.getHumanReading(p1v8.reading)+units,p1v8.getHumanReading(p1v8.min)+units,p1v8.getHumanReading(p1v8.max)+units));
		
		if(pvnn.reading==0) formatedString.append(String.format(formatTemplate, "N/A","PCH VNN","N/A","N/A","N/A"));
		else formatedString.append(String.format(formatTemplate, pvnn.getStatusString(false), "PCH VNN", pvnn.getHumanReading(pvnn.reading)+units,pvnn.getHumanReading(pvnn.min)+units,pvnn.getHumanReading(pvnn.max)+units));
		
		if(p1v05.reading==0) formatedString.append(String.format(formatTemplate, "N/A","PCH 1.05V","N/A","N/A","N/A"));
		else formatedString.append(String.format(formatTemplate, p1v05.getStatusString(false), "PCH 1.05V", p1v05.getHumanReading(p1v05.reading)+units,p1v05.getHumanReading(p1v05.min)+units,p1v05.getHumanReading(p1v05.max)+units));
		
		if(v2p5BMC.reading==0) formatedString.append(String.format(formatTemplate, "N/A","BMC 2.5V","N/A","N/A","N/A"));
		else formatedString.append(String.format(formatTemplate, v2p5BMC.getStatusString(false), "BMC 2.5V", v2p5BMC.getHumanReading(v2p5BMC.reading)+units,v2p5BMC.getHumanReading(v2p5BMC.min)+units,v2p5BMC.getHumanReading(v2p5BMC.max)+units));
		
		if(v1p8BMC.reading==0) formatedString.append(String.format(formatTemplate, "N/A","BMC 1.8V","N/A","N/A","N/A"));
		else formatedString.append(String.format(formatTemplate, v1p8BMC.getStatusString(false), "BMC 1.8V", v1p8BMC.getHumanReading(v1p8BMC.reading)+units,v1p8BMC.getHumanReading(v1p8BMC.min)+units,v1p8BMC.getHumanReading(v1p8BMC.max)+units));
		
		if(v1p2BMC.reading==0) formatedString.append(String.format(formatTemplate, "N/A","BMC 1.2V","N/A","N/A","N/A"));
		else formatedString.append(String.format(formatTemplate, v1p2BMC.getStatusString(false), "BMC 1.2V", v1p2BMC.getHumanReading(v1p2BMC.reading)+units,v1p2BMC.getHumanReading(v1p2BMC.min)+units,v1p2BMC.getHumanReading(v1p2BMC.max)+units));
		
		if(v1BMC.reading==0) formatedString.append(String.format(formatTemplate, "N/A","BMC 1.0V","N/A","N/A","N/A"));
		else formatedString.append(String.format(formatTemplate, v1BMC.getStatusString(false), "BMC 1.0V", v1BMC.getHumanReading(v1BMC.reading)+units,v1BMC.getHumanReading(v1BMC.min)+units,v1BMC.getHumanReading(v1BMC.max)+units));
		
		if(ov9MB.reading==0) formatedString.append(String.format(formatTemplate, "N/A","MB 0.9V","N/A","N/A","N/A"));
		else formatedString.append(String.format(formatTemplate, ov9MB.getStatusString(false), "MB 0.9V", ov9MB.getHumanReading(ov9MB.reading)+units,ov9MB.getHumanReading(ov9MB.min)+units,ov9MB.getHumanReading(ov9MB.max)+units));
		
		if(v1P8LAN.reading==0) formatedString.append(String.format(formatTemplate, "N/A","LAN 1.8V","N/A","N/A","N/A"));
		else formatedString.append(String.format(formatTemplate, v1P8LAN.getStatusString(false), "LAN 1.8V", v1P8LAN.getHumanReading(v1P8LAN.reading)+units,v1P8LAN.getHumanReading(v1P8LAN.min)+units,v1P8LAN.getHumanReading(v1P8LAN.max)+units));
		
		// vCore is printed under the label "LAN VCore" and is the last voltage row.
		if(vCore.reading==0) formatedString.append(String.format(formatTemplate, "N/A","LAN VCore","N/A","N/A","N/A"));
		else formatedString.append(String.format(formatTemplate, vCore.getStatusString(false), "LAN VCore", vCore.getHumanReading(vCore.reading)+units,vCore.getHumanReading(vCore.min)+units,vCore.getHumanReading(vCore.max)+units));
		
		// In the power row, status is always Normal whatever the reading. The value gets a " W"
		// suffix, and no thresholds are shown.
		if(pwr.reading==0) formatedString.append(String.format(formatTemplate, "N/A","PW Consumption","N/A","N/A","N/A"));
		else formatedString.append(String.format(formatTemplate, "Normal", "PW Consumption", pwr.getHumanReading(pwr.reading)+" W","N/A","N/A"));
		
		// In the watchdog row, status is fixed at Normal, and the reading column is whatever
		// getWatchDogStatus returns for the raw reading. min and max are N/A.
		if(watchdog.reading==0) formatedString.append(String.format(formatTemplate, "N/A","Watchdog","N/A","N/A","N/A"));
		else formatedString.append(String.format(formatTemplate, "Normal", "Watchdog", getWatchDogStatus(watchdog.reading),"N/A","N/A"));
		
		// From here on, the rows return to the temperature format, with the degree suffix and
		// signed thresholds.
		if(hotswapTemp.reading==0) formatedString.append(String.format(formatTemplate, "N/A","Hotswap Temp","N/A","N/A","N/A"));
		else formatedString.append(String.format(formatTemplate, hotswapTemp.getStatusString(true), "Hotswap Temp", hotswapTemp.getHumanReading(hotswapTemp.reading)+space,hotswapTemp.getHumanReadingWithSign(hotswapTemp.min)+space,hotswapTemp.getHumanReadingWithSign(hotswapTemp.max)+space));
		
		if(nicTemp.reading==0) formatedString.append(String.format(formatTemplate, "N/A","NIC Temp","N/A","N/A","N/A"));
		else formatedString.append(String.format(formatTemplate, nicTemp.getStatusString(true), "NIC Temp", nicTemp.getHumanReading(nicTemp.reading)+space,nicTemp.getHumanReadingWithSign(nicTemp.min)+space,nicTemp.getHumanReadingWithSign(nicTemp.max)+space));
		
		if(m2ssd1Temp.reading==0) formatedString.append(String.format(formatTemplate, "N/A","M2_SSD1 Temp","N/A","N/A","N/A"));
		else formatedString.append(String.format(formatTemplate, m2ssd1Temp.getStatusString(true), "M2_SSD1 Temp", m2ssd1Temp.getHumanReading(m2ssd1Temp.reading)+space,m2ssd1Temp.getHumanReadingWithSign(m2ssd1Temp.min)+space,m2ssd1Temp.getHumanReadingWithSign(m2ssd1Temp.max)+space));
		
		if(AOC_M2SSD1Temp.reading==0) formatedString.append(String.format(formatTemplate, "N/A","AOC-M2SSD1 Temp","N/A","N/A","N/A"));
		else formatedString.append(String.format(formatTemplate, AOC_M2SSD1Temp.getStatusString(true), "AOC-M2SSD1 Temp", AOC_M2SSD1Temp.getHumanReading(AOC_M2SSD1Temp.reading)+space,AOC_M2SSD1Temp.getHumanReadingWithSign(AOC_M2SSD1Temp.min)+space,AOC_M2SSD1Temp.getHumanReadingWithSign(AOC_M2SSD1Temp.max)+space));
		
		// u2ssdTemp is printed under the label "NVMe_SSDA Temp".
		if(u2ssdTemp.reading==0) formatedString.append(String.format(formatTemplate, "N/A","NVMe_SSDA Temp","N/A","N/A","N/A"));
		else formatedString.append(String.format(formatTemplate, u2ssdTemp.getStatusString(true), "NVMe_SSDA Temp", u2ssdTemp.getHumanReading(u2ssdTemp.reading)+space,u2ssdTemp.getHumanReadingWithSign(u2ssdTemp.min)+space,u2ssdTemp.getHumanReadingWithSign(u2ssdTemp.max)+space));
		
		if(AOC_nic1Temp.reading==0) formatedString.append(String.format(formatTemplate, "N/A","AOC-NIC1 Temp","N/A","N/A","N/A"));
		else formatedString.append(String.format(formatTemplate, AOC_nic1Temp.getStatusString(true), "AOC-NIC1 Temp", AOC_nic1Temp.getHumanReading(AOC_nic1Temp.reading)+space,AOC_nic1Temp.getHumanReadingWithSign(AOC_nic1Temp.min)+space,AOC_nic1Temp.getHumanReadingWithSign(AOC_nic1Temp.max)+space));
		
		if(AOC_nic2Temp.reading==0) formatedString.append(String.format(formatTemplate, "N/A","AOC-NIC2 Temp","N/A","N/A","N/A"));
		else formatedString.append(String.format(formatTemplate, AOC_nic2Temp.getStatusString(true), "AOC-NIC2 Temp", AOC_nic2Temp.getHumanReading(AOC_nic2Temp.reading)+space,AOC_nic2Temp.getHumanReadingWithSign(AOC_nic2Temp.min)+space,AOC_nic2Temp.getHumanReadingWithSign(AOC_nic2Temp.max)+space));
		
		if(gpu1Temp.reading==0) formatedString.append(String.format(formatTemplate, "N/A","GPU1 Temp","N/A","N/A","N/A"));
		else formatedString.append(String.format(formatTemplate, gpu1Temp.getStatusString(true), "GPU1 Temp", gpu1Temp.getHumanReading(gpu1Temp.reading)+space,gpu1Temp.getHumanReadingWithSign(gpu1Temp.min)+space,gpu1Temp.getHumanReadingWithSign(gpu1Temp.max)+space));
		
		if(gpu2Temp.reading==0) formatedString.append(String.format(formatTemplate, "N/A","GPU2 Temp","N/A","N/A","N/A"));
		else formatedString.append(String.format(formatTemplate, gpu2Temp.getStatusString(true), "GPU2 Temp", gpu2Temp.getHumanReading(gpu2Temp.reading)+space,gpu2Temp.getHumanReadingWithSign(gpu2Temp.min)+space,gpu2Temp.getHumanReadingWithSign(gpu2Temp.max)+space));
		
		// Appending an empty string adds nothing, so a zero sasTemp produces no row at all. The
		// same holds for hddTemp and ssdTemp below, which is why the line count can fall below
		// getSensorDisplayNumber.
		if(sasTemp.reading==0) formatedString.append("");
		else formatedString.append(String.format(formatTemplate, sasTemp.getStatusString(true), "SAS Temp", sasTemp.getHumanReading(sasTemp.reading)+space,sasTemp.getHumanReadingWithSign(sasTemp.min)+space,sasTemp.getHumanReadingWithSign(sasTemp.max)+space));
		
		if(hddTemp.reading==0) formatedString.append("");
		else formatedString.append(String.format(formatTemplate, hddTemp.getStatusString(true), "HDD Temp", hddTemp.getHumanReading(hddTemp.reading)+space,hddTemp.getHumanReadingWithSign(hddTemp.min)+space,hddTemp.getHumanReadingWithSign(hddTemp.max)+space));
		
		if(ssdTemp.reading==0) formatedString.append("");
		else formatedString.append(String.format(formatTemplate, ssdTemp.getStatusString(true), "SSD Temp", ssdTemp.getHumanReading(ssdTemp.reading)+space,ssdTemp.getHumanReadingWithSign(ssdTemp.min)+space,ssdTemp.getHumanReadingWithSign(ssdTemp.max)+space));
		
		
		// The returned text always ends with a newline, because at least the 53 fixed rows are
		// emitted and each ends with one.
		return formatedString.toString();

	}
	
	/**
	 * Returns 56, the number of Sensor fields and of slots decoded in fromRaw. The value is
	 * constant, so it does not drop when toFormatedString leaves out the sasTemp, hddTemp or
	 * ssdTemp rows.
	 */
	@Override
	public int getSensorDisplayNumber(){
		return 56;
	}
}
