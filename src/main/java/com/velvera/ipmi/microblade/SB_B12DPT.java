/*
 * Holds a fixed set of 55 Sensor objects (temperatures, voltages, power, watchdog and pump values,
 * going by the units it prints) and turns them into a text table. fromRaw first passes the whole
 * byte array to the superclass. It then cuts the array from offset 0 into consecutive
 * Sensor.SENSOR_LENGTH-byte slots, one per field in declaration order, and each new Sensor decodes
 * its own slot. toFormatedString later reads those fields and prints one aligned row per displayed
 * sensor, so its output reflects whatever the last fromRaw call stored. The constructor fills
 * every field first, so toFormatedString can run before any fromRaw call without dereferencing a
 * null field.
 */
package com.velvera.ipmi.microblade;

import com.velvera.ipmi.ByteUtility;

/**
 * The statement order inside fromRaw fixes the byte layout, and the statement order inside
 * toFormatedString fixes the row order; the two orders differ. Inserting, removing or moving a
 * decode step in fromRaw shifts the slot of every sensor after it.
 */
public class SB_B12DPT extends AbstractSBEntity{

	//thermal sensors
	public Sensor cpu1Temp;
	 /**
	  * Slot 1, starting SENSOR_LENGTH bytes into the array; each later field sits one slot further
	  * on.
	  */
	 public Sensor cpu2Temp;
	 public Sensor pchTemp;
	 public Sensor systemTemp;
	 public Sensor peripheralTemp;
	 /**
	  * Slot 5: with a slot length of L it starts at byte 5*L.
	  */
	 public Sensor inletTemp;
	 public Sensor cpu1vrmINTemp;
	 public Sensor cpu1vrmIOTemp;
	 public Sensor cpu2vrmINTemp;
	 public Sensor cpu2vrmIOTemp;
	 /**
	  * Slot 10. It is printed under the label "P1_VRMABCD Temp", not under a label derived from
	  * the field name.
	  */
	 public Sensor p1dimmABCDvrmTemp;
	 public Sensor p1dimmEFGHvrmTemp;
	 public Sensor p2dimmABCDvrmTemp;
	 public Sensor p2dimmEFGHvrmTemp;
	 /**
	  * Slot 14, printed as "P1_DIMMA~D Temp"; the tilde is part of the label text.
	  */
	 public Sensor p1dimmADTemp;
	 public Sensor p1dimmEHTemp;
	 public Sensor p2dimmADTemp;
	 public Sensor p2dimmEHTemp;
	 /**
	  * Slot 18, the first of four slots printed with "DCPM" labels.
	  */
	 public Sensor p1dcpmADTemp;
	 public Sensor p1dcpmEHTemp;
	 public Sensor p2dcpmADTemp;
	 public Sensor p2dcpmEHTemp;
	 /**
	  * Slot 22. It is printed as "AOM-SAS Temp", with a hyphen where the field name has an
	  * underscore.
	  */
	 public Sensor AOM_SASTemp;
	 public Sensor hddTemp;
	 public Sensor u2ssdTemp;
	 public Sensor m2ssd1Temp;
	 public Sensor gpu1Temp;
	 /**
	  * Slot 27. It is decoded before AOC_nic1Temp (slot 28) but printed after it.
	  */
	 public Sensor AOC_M2SSD1Temp;
	 public Sensor AOC_nic1Temp;
	 public Sensor nicTemp;
	 public Sensor hotswapTemp;
	 /**
	  * Slot 31, printed under the shorter label "PWConn Temp".
	  */
	 public Sensor PWRConnectorTemp;
	 /**
	  * Slot 32, the last thermal slot. It is decoded like the others, and that keeps v12SB at slot
	  * 33; skipping it in fromRaw would move every voltage and later sensor back by one slot.
	  */
	 public Sensor reserved4;
	 
	 //voltage sensors
	 public Sensor v12SB;
	 public Sensor v5;
	 public Sensor v3P3;
	 /**
	  * Slot 36. Its row never shows a numeric value, only the word "presence" and a status derived
	  * from the sensor.
	  */
	 public Sensor vBAT;
	 public Sensor v5SB;
	 public Sensor v3P3SB;
	 public Sensor p1v8;
	 /**
	  * Slot 40, printed as "VNN PCH".
	  */
	 public Sensor pvnn;
	 public Sensor p1v05;
	 public Sensor v2p5BMC;
	 public Sensor v1p8BMC;
	 public Sensor v1p2BMC;
	 public Sensor v1BMC;
	 /**
	  * Slot 46. It is decoded near the end of the voltage group but printed right after VBAT.
	  */
	 public Sensor v1P2LAN;
	 public Sensor v1P8LAN;
	 /**
	  * Slot 48, the last voltage slot.
	  */
	 public Sensor vCore;
	 
	 /**
	  * Slot 49. It is printed in watts, and its status column is always the literal "Normal".
	  */
	 public Sensor pwr;
	 /**
	  * Slot 50. Its reading column is built by getWatchDogStatus from the raw reading, not from
	  * the Sensor's own helpers.
	  */
	 public Sensor watchdog;
	 /**
	  * Slot 51. It is decoded after the voltages but printed directly after the thermal rows.
	  */
	 public Sensor pump1Temp;
	 public Sensor pump2Temp;
	 /**
	  * Slot 53. Its reading and thresholds are printed through calSensorReading on their low eight
	  * bits, with no unit suffix.
	  */
	 public Sensor pump1RPM;
	 /**
	  * Slot 54, the last slot. fromRaw's cursor ends after it at 55 slot lengths.
	  */
	 public Sensor pump2RPM;

	/**
	 * Gives every field a non-null Sensor, because toFormatedString reads .reading on each field
	 * directly and would throw NullPointerException on a null one. fromRaw replaces all of these
	 * objects, so they only matter before the first decode.
	 */
	public SB_B12DPT() {
		//thermal sensors
		cpu1Temp = new Sensor();
		cpu2Temp = new Sensor();
		pchTemp = new Sensor();
		systemTemp = new Sensor();
		peripheralTemp = new Sensor();
		inletTemp = new Sensor();
		cpu1vrmINTemp = new Sensor();
		cpu1vrmIOTemp = new Sensor();
		cpu2vrmINTemp = new Sensor();
		cpu2vrmIOTemp = new Sensor();
		p1dimmABCDvrmTemp = new Sensor();
		p1dimmEFGHvrmTemp = new Sensor();
		p2dimmABCDvrmTemp = new Sensor();
		p2dimmEFGHvrmTemp = new Sensor();
		p1dimmADTemp = new Sensor();
		p1dimmEHTemp = new Sensor();
		p2dimmADTemp = new Sensor();
		p2dimmEHTemp = new Sensor();
		p1dcpmADTemp = new Sensor();
		p1dcpmEHTemp = new Sensor();
		p2dcpmADTemp = new Sensor();
		p2dcpmEHTemp = new Sensor();
		AOM_SASTemp = new Sensor();
		hddTemp = new Sensor();
		u2ssdTemp = new Sensor();
		m2ssd1Temp = new Sensor();
		gpu1Temp = new Sensor();
		AOC_M2SSD1Temp = new Sensor();
		AOC_nic1Temp = new Sensor();
		nicTemp = new Sensor();
		hotswapTemp = new Sensor();
		PWRConnectorTemp = new Sensor();
		reserved4 = new Sensor();

    	//voltage sensors
		v12SB = new Sensor();
		v5 = new Sensor();
		v3P3 = new Sensor();
		vBAT = new Sensor();
		v5SB = new Sensor();
		v3P3SB = new Sensor();
		p1v8 = new Sensor();
		pvnn = new Sensor();
		p1v05 = new Sensor();
		v2p5BMC = new Sensor();
		v1p8BMC = new Sensor();
		v1p2BMC = new Sensor();
		v1BMC = new Sensor();
		v1P2LAN = new Sensor();
		v1P8LAN = new Sensor();
		vCore = new Sensor();

		pwr = new Sensor();
		watchdog = new Sensor();
		pump1Temp = new Sensor();
		pump2Temp = new Sensor();
		pump1RPM = new Sensor();
		pump2RPM = new Sensor();
	}

	/**
	 * Decodes one full record. The superclass runs first, then 55 fixed-size slots are read in
	 * declaration order. Each step builds a fresh Sensor, hands it an exact copy-length request of
	 * SENSOR_LENGTH bytes at the current offset, and advances the offset. A maintainer changing
	 * the layout must keep this order and the per-step advance in step with the wire format.
	 */
	@Override
	public void fromRaw(byte[] raw) {
		// The superclass sees the whole array before any field here is replaced, so anything it
		// sets is in place by the time the sensor slots are decoded.
		super.fromRaw(raw);
		// The cursor starts at 0, not after any bytes the superclass may have consumed. Sensor
		// slots are therefore counted from the first byte of raw.
		int i=0;
    	  //thermal sensors
		  cpu1Temp = new Sensor();
		  // A new Sensor replaces the existing one, so a caller that held the previous object
		  // keeps its old values rather than seeing this decode.
		  cpu1Temp.fromRaw(ByteUtility.getBytes(raw, i, Sensor.SENSOR_LENGTH));
		  // Every step adds exactly one SENSOR_LENGTH. Slot k (counting from 0) therefore starts
		  // at k*SENSOR_LENGTH, and removing an advance would make two fields decode the same
		  // bytes.
		  i += Sensor.SENSOR_LENGTH;
		  
		  cpu2Temp = new Sensor();
		  cpu2Temp.fromRaw(ByteUtility.getBytes(raw, i, Sensor.SENSOR_LENGTH));
		  i += Sensor.SENSOR_LENGTH;
		  
		  pchTemp = new Sensor();
		  pchTemp.fromRaw(ByteUtility.getBytes(raw, i, Sensor.SENSOR_LENGTH));
		  i += Sensor.SENSOR_LENGTH;
		  
		  systemTemp = new Sensor();
		  systemTemp.fromRaw(ByteUtility.getBytes(raw, i, Sensor.SENSOR_LENGTH));
		  i += Sensor.SENSOR_LENGTH;
		  
		  peripheralTemp = new Sensor();
		  peripheralTemp.fromRaw(ByteUtility.getBytes(raw, i, Sensor.SENSOR_LENGTH));
		  i += Sensor.SENSOR_LENGTH;
		  
		  inletTemp = new Sensor();
		  // Worked example: inletTemp is the sixth step, so i enters this call at 5*SENSOR_LENGTH.
		  inletTemp.fromRaw(ByteUtility.getBytes(raw, i, Sensor.SENSOR_LENGTH));
		  i += Sensor.SENSOR_LENGTH;
		  
		  cpu1vrmINTemp = new Sensor();
		  cpu1vrmINTemp.fromRaw(ByteUtility.getBytes(raw, i, Sensor.SENSOR_LENGTH));
		  i += Sensor.SENSOR_LENGTH;
		  
		  cpu1vrmIOTemp = new Sensor();
		  cpu1vrmIOTemp.fromRaw(ByteUtility.getBytes(raw, i, Sensor.SENSOR_LENGTH));
		  i += Sensor.SENSOR_LENGTH;
		  
		  cpu2vrmINTemp = new Sensor();
		  cpu2vrmINTemp.fromRaw(ByteUtility.getBytes(raw, i, Sensor.SENSOR_LENGTH));
		  i += Sensor.SENSOR_LENGTH;
		  
		  cpu2vrmIOTemp = new Sensor();
		  cpu2vrmIOTemp.fromRaw(ByteUtility.getBytes(raw, i, Sensor.SENSOR_LENGTH));
		  i += Sensor.SENSOR_LENGTH;
		  
		  p1dimmABCDvrmTemp = new Sensor();
		  p1dimmABCDvrmTemp.fromRaw(ByteUtility.getBytes(raw, i, Sensor.SENSOR_LENGTH));
		  i += Sensor.SENSOR_LENGTH;
		  
		  p1dimmEFGHvrmTemp = new Sensor();
		  p1dimmEFGHvrmTemp.fromRaw(ByteUtility.getBytes(raw, i, Sensor.SENSOR_LENGTH));
		  i += Sensor.SENSOR_LENGTH;
		  
		  p2dimmABCDvrmTemp = new Sensor();
		  p2dimmABCDvrmTemp.fromRaw(ByteUtility.getBytes(raw, i, Sensor.SENSOR_LENGTH));
		  i += Sensor.SENSOR_LENGTH;
		
		  p2dimmEFGHvrmTemp = new Sensor();
		  p2dimmEFGHvrmTemp.fromRaw(ByteUtility.getBytes(raw, i, Sensor.SENSOR_LENGTH));
		  i += Sensor.SENSOR_LENGTH;
		  
		  p1dimmADTemp = new Sensor();
		  p1dimmADTemp.fromRaw(ByteUtility.getBytes(raw, i, Sensor.SENSOR_LENGTH));
		  i += Sensor.SENSOR_LENGTH;
		  
		  p1dimmEHTemp = new Sensor();
		  p1dimmEHTemp.fromRaw(ByteUtility.getBytes(raw, i, Sensor.SENSOR_LENGTH));
		  i += Sensor.SENSOR_LENGTH;
		  
		  p2dimmADTemp = new Sensor();
		  p2dimmADTemp.fromRaw(ByteUtility.getBytes(raw, i, Sensor.SENSOR_LENGTH));
		  i += Sensor.SENSOR_LENGTH;
		  
		  p2dimmEHTemp = new Sensor();
		  p2dimmEHTemp.fromRaw(ByteUtility.getBytes(raw, i, Sensor.SENSOR_LENGTH));
		  i += Sensor.SENSOR_LENGTH;
		  
		  p1dcpmADTemp = new Sensor();
		  p1dcpmADTemp.fromRaw(ByteUtility.getBytes(raw, i, Sensor.SENSOR_LENGTH));
		  i += Sensor.SENSOR_LENGTH;
		  
		  p1dcpmEHTemp = new Sensor();
		  p1dcpmEHTemp.fromRaw(ByteUtility.getBytes(raw, i, Sensor.SENSOR_LENGTH));
		  i += Sensor.SENSOR_LENGTH;
		  
		  p2dcpmADTemp = new Sensor();
		  p2dcpmADTemp.fromRaw(ByteUtility.getBytes(raw, i, Sensor.SENSOR_LENGTH));
		  i += Sensor.SENSOR_LENGTH;
		  
		  p2dcpmEHTemp = new Sensor();
		  p2dcpmEHTemp.fromRaw(ByteUtility.getBytes(raw, i, Sensor.SENSOR_LENGTH));
		  i += Sensor.SENSOR_LENGTH;
		
		  AOM_SASTemp = new Sensor();
		  AOM_SASTemp.fromRaw(ByteUtility.getBytes(raw, i, Sensor.SENSOR_LENGTH));
		  i += Sensor.SENSOR_LENGTH;
		  
		  hddTemp = new Sensor();
		  hddTemp.fromRaw(ByteUtility.getBytes(raw, i, Sensor.SENSOR_LENGTH));
		  i += Sensor.SENSOR_LENGTH;

		  u2ssdTemp = new Sensor();
		  u2ssdTemp.fromRaw(ByteUtility.getBytes(raw, i, Sensor.SENSOR_LENGTH));
		  i += Sensor.SENSOR_LENGTH;

		  m2ssd1Temp = new Sensor();
		  m2ssd1Temp.fromRaw(ByteUtility.getBytes(raw, i, Sensor.SENSOR_LENGTH));
		  i += Sensor.SENSOR_LENGTH;
		  
		  gpu1Temp = new Sensor();
		  gpu1Temp.fromRaw(ByteUtility.getBytes(raw, i, Sensor.SENSOR_LENGTH));
		  i += Sensor.SENSOR_LENGTH;
		  
		  AOC_M2SSD1Temp = new Sensor();
		  AOC_M2SSD1Temp.fromRaw(ByteUtility.getBytes(raw, i, Sensor.SENSOR_LENGTH));
		  i += Sensor.SENSOR_LENGTH;
		  
		  AOC_nic1Temp = new Sensor();
		  AOC_nic1Temp.fromRaw(ByteUtility.getBytes(raw, i, Sensor.SENSOR_LENGTH));
		  i += Sensor.SENSOR_LENGTH;
		  
		  nicTemp = new Sensor();
		  nicTemp.fromRaw(ByteUtility.getBytes(raw, i, Sensor.SENSOR_LENGTH));
		  i += Sensor.SENSOR_LENGTH;
		  
		  hotswapTemp = new Sensor();
		  hotswapTemp.fromRaw(ByteUtility.getBytes(raw, i, Sensor.SENSOR_LENGTH));
		  i += Sensor.SENSOR_LENGTH;
		  
		  PWRConnectorTemp = new Sensor();
		  PWRConnectorTemp.fromRaw(ByteUtility.getBytes(raw, i, Sensor.SENSOR_LENGTH));
		  i += Sensor.SENSOR_LENGTH;
		  
		  reserved4 = new Sensor();
		  // reserved4 is read only to consume its slot; its advance below is what puts v12SB at
		  // offset 33*SENSOR_LENGTH.
		  reserved4.fromRaw(ByteUtility.getBytes(raw, i, Sensor.SENSOR_LENGTH));
		  i += Sensor.SENSOR_LENGTH;
		  
	    	//voltage sensors
		  v12SB = new Sensor();
		  // The voltage group starts here with i at 33*SENSOR_LENGTH.
		  v12SB.fromRaw(ByteUtility.getBytes(raw, i, Sensor.SENSOR_LENGTH));
		  i += Sensor.SENSOR_LENGTH;
		  
		  v5 = new Sensor();
		  v5.fromRaw(ByteUtility.getBytes(raw, i, Sensor.SENSOR_LENGTH));
		  i += Sensor.SENSOR_LENGTH;
		  
		  v3P3 = new Sensor();
		  v3P3.fromRaw(ByteUtility.getBytes(raw, i, Sensor.SENSOR_LENGTH));
		  i += Sensor.SENSOR_LENGTH;
		  
		  vBAT = new Sensor();
		  vBAT.fromRaw(ByteUtility.getBytes(raw, i, Sensor.SENSOR_LENGTH));
		  i += Sensor.SENSOR_LENGTH;
		  
		  v5SB = new Sensor();
		  v5SB.fromRaw(ByteUtility.getBytes(raw, i, Sensor.SENSOR_LENGTH));
		  i += Sensor.SENSOR_LENGTH;
		  
		  v3P3SB = new Sensor();
		  v3P3SB.fromRaw(ByteUtility.getBytes(raw, i, Sensor.SENSOR_LENGTH));
		  i += Sensor.SENSOR_LENGTH;
		  
		  p1v8 = new Sensor();
		  p1v8.fromRaw(ByteUtility.getBytes(raw, i, Sensor.SENSOR_LENGTH));
		  i += Sensor.SENSOR_LENGTH;
		  
		  pvnn = new Sensor();
		  pvnn.fromRaw(ByteUtility.getBytes(raw, i, Sensor.SENSOR_LENGTH));
		  i += Sensor.SENSOR_LENGTH;
		  
		  p1v05 = new Sensor();
		  p1v05.fromRaw(ByteUtility.getBytes(raw, i, Sensor.SENSOR_LENGTH));
		  i += Sensor.SENSOR_LENGTH;
		  
		  v2p5BMC = new Sensor();
		  v2p5BMC.fromRaw(ByteUtility.getBytes(raw, i, Sensor.SENSOR_LENGTH));
		  i += Sensor.SENSOR_LENGTH;
		  
		  v1p8BMC = new Sensor();
		  v1p8BMC.fromRaw(ByteUtility.getBytes(raw, i, Sensor.SENSOR_LENGTH));
		  i += Sensor.SENSOR_LENGTH;
		  
		  v1p2BMC = new Sensor();
		  v1p2BMC.fromRaw(ByteUtility.getBytes(raw, i, Sensor.SENSOR_LENGTH));
		  i += Sensor.SENSOR_LENGTH;
		  
		  v1BMC = new Sensor();
		  v1BMC.fromRaw(ByteUtility.getBytes(raw, i, Sensor.SENSOR_LENGTH));
		  i += Sensor.SENSOR_LENGTH;
		  
		  v1P2LAN = new Sensor();
		  v1P2LAN.fromRaw(ByteUtility.getBytes(raw, i, Sensor.SENSOR_LENGTH));
		  i += Sensor.SENSOR_LENGTH;
		  
		  v1P8LAN = new Sensor();
		  v1P8LAN.fromRaw(ByteUtility.getBytes(raw, i, Sensor.SENSOR_LENGTH));
		  i += Sensor.SENSOR_LENGTH;
		  
		  vCore = new Sensor();
		  // vCore is step 49, so i enters this read at 48*SENSOR_LENGTH.
		  vCore.fromRaw(ByteUtility.getBytes(raw, i, Sensor.SENSOR_LENGTH));
		  i += Sensor.SENSOR_LENGTH;

		  pwr = new Sensor();
		  // pwr follows the voltages at slot 49. Its bytes are decoded the same way, even though
		  // it prints in watts.
		  pwr.fromRaw(ByteUtility.getBytes(raw, i, Sensor.SENSOR_LENGTH));
		  i += Sensor.SENSOR_LENGTH;

		  watchdog = new Sensor();
		  watchdog.fromRaw(ByteUtility.getBytes(raw, i, Sensor.SENSOR_LENGTH));
		  i += Sensor.SENSOR_LENGTH;
		  
		  pump1Temp = new Sensor();
		  pump1Temp.fromRaw(ByteUtility.getBytes(raw, i, Sensor.SENSOR_LENGTH));
		  i += Sensor.SENSOR_LENGTH;
		  
		  pump2Temp = new Sensor();
		  pump2Temp.fromRaw(ByteUtility.getBytes(raw, i, Sensor.SENSOR_LENGTH));
		  i += Sensor.SENSOR_LENGTH;
		
		  pump1RPM = new Sensor();
		  // pump1RPM is decoded like every other slot; only toFormatedString treats its value
		  // differently, by masking to eight bits.
		  pump1RPM.fromRaw(ByteUtility.getBytes(raw, i, Sensor.SENSOR_LENGTH));
		  i += Sensor.SENSOR_LENGTH;
		  
		  pump2RPM = new Sensor();
		  pump2RPM.fromRaw(ByteUtility.getBytes(raw, i, Sensor.SENSOR_LENGTH));
		  // The final advance leaves i at 55*SENSOR_LENGTH, the end of the last slot this method
		  // reads. Nothing past that offset is read here, and the value of i is not used
		  // afterwards.
		  i += Sensor.SENSOR_LENGTH;

	}

	/**
	 * Builds the table row by row in a fixed order, independent of the byte order in fromRaw. Each
	 * row is formatted with the same five-column template. A reading of exactly zero is taken to
	 * mean "no data", so the row becomes all N/A. Otherwise one of four styles applies: thermal
	 * (signed thresholds, degree suffix), RPM (masked value), voltage (unsigned, " V"), or a
	 * special case for VBAT, power and watchdog.
	 */
	@Override
	public String toFormatedString() {
		// The five columns are status (15), label (15), reading (12), min (7) and max (7). All are
		// left-justified minimum widths, so longer text is not cut and pushes later columns right.
		// For example, "Pump1 RPM" is 9 characters and gets 6 trailing spaces. Each row ends with
		// its own newline.
		String formatTemplate2 = " %-15s | %-15s | %-12s | %-7s | %-7s \n";
		// A new buffer is made on every call, so repeated calls never carry rows over; the result
		// depends only on the fields' current state.
		StringBuffer formatedString = new StringBuffer();
		// Zero is the sole test for absence. A sensor whose real value is 0 also prints as N/A,
		// and the status, min and max are not consulted in that case.
		if (cpu1Temp.reading == 0) {
			formatedString.append(String.format(formatTemplate2,  "N/A", "CPU1 Temp", "N/A", "N/A", "N/A"));
		}
		else {
			// Thermal rows pass true to getStatusString. The live reading goes through
			// getHumanReading, while min and max go through getHumanReadingWithSign. Each of the
			// three gets the degree sign (U+00B0) and "C" appended.
			formatedString.append(String.format(formatTemplate2,  cpu1Temp.getStatusString(true), "CPU1 Temp", 
					cpu1Temp.getHumanReading(cpu1Temp.reading) + "\u00B0C",
					cpu1Temp.getHumanReadingWithSign(cpu1Temp.min)  + "\u00B0C",
					cpu1Temp.getHumanReadingWithSign(cpu1Temp.max)  + "\u00B0C"));
		}
		
		if (cpu2Temp.reading == 0) {
			formatedString.append(String.format(formatTemplate2,  "N/A", "CPU2 Temp", "N/A", "N/A", "N/A"));
		}
		else {
			formatedString.append(String.format(formatTemplate2,  cpu2Temp.getStatusString(true), "CPU2 Temp", 
					cpu2Temp.getHumanReading(cpu2Temp.reading) + "\u00B0C",
					cpu2Temp.getHumanReadingWithSign(cpu2Temp.min)  + "\u00B0C",
					cpu2Temp.getHumanReadingWithSign(cpu2Temp.max)  + "\u00B0C"));
				
		}
		
		if (pchTemp.reading == 0) {
			formatedString.append(String.format(formatTemplate2,  "N/A", "PCH Temp", "N/A", "N/A", "N/A"));
		}
		else {
			formatedString.append(String.format(formatTemplate2,  pchTemp.getStatusString(true), "PCH Temp", 
					pchTemp.getHumanReading(pchTemp.reading) + "\u00B0C",
					pchTemp.getHumanReadingWithSign(pchTemp.min)  + "\u00B0C",
					pchTemp.getHumanReadingWithSign(pchTemp.max)  + "\u00B0C"));
				
		}
		
		if (systemTemp.reading == 0) {
			formatedString.append(String.format(formatTemplate2,  "N/A", "System Temp", "N/A", "N/A", "N/A"));
		}
		else {
			formatedString.append(String.format(formatTemplate2,  systemTemp.getStatusString(true), "System Temp", 
					systemTemp.getHumanReading(systemTemp.reading) + "\u00B0C",
					systemTemp.getHumanReadingWithSign(systemTemp.min)  + "\u00B0C",
					systemTemp.getHumanReadingWithSign(systemTemp.max)  + "\u00B0C"));
				
		}
		
		if (peripheralTemp.reading == 0) {
			// "Peripheral Temp" is exactly 15 characters, so it fills the label column with no
			// spare space.
			formatedString.append(String.format(formatTemplate2,  "N/A", "Peripheral Temp", "N/A", "N/A", "N/A"));
		}
		else {
			formatedString.append(String.format(formatTemplate2,  peripheralTemp.getStatusString(true), "Peripheral Temp", 
					peripheralTemp.getHumanReading(peripheralTemp.reading) + "\u00B0C",
					peripheralTemp.getHumanReadingWithSign(peripheralTemp.min)  + "\u00B0C",
					peripheralTemp.getHumanReadingWithSign(peripheralTemp.max)  + "\u00B0C"));
				
		}
		
		if (inletTemp.reading == 0) {
			formatedString.append(String.format(formatTemplate2,  "N/A", "Inlet Temp", "N/A", "N/A", "N/A"));
		}
		else {
			formatedString.append(String.format(formatTemplate2,  inletTemp.getStatusString(true), "Inlet Temp", 
					inletTemp.getHumanReading(inletTemp.reading) + "\u00B0C",
					inletTemp.getHumanReadingWithSign(inletTemp.min)  + "\u00B0C",
					inletTemp.getHumanReadingWithSign(inletTemp.max)  + "\u00B0C"));
				
		}
		
		if (cpu1vrmINTemp.reading == 0) {
			// "CPU1_VRMIN Temp" is also exactly 15 characters; a longer label would widen this row
			// and break the column alignment.
			formatedString.append(String.format(formatTemplate2,  "N/A", "CPU1_VRMIN Temp", "N/A", "N/A", "N/A"));
		}
		else {
			formatedString.append(String.format(formatTemplate2,  cpu1vrmINTemp.getStatusString(true), "CPU1_VRMIN Temp", 
					cpu1vrmINTemp.getHumanReading(cpu1vrmINTemp.reading) + "\u00B0C",
					cpu1vrmINTemp.getHumanReadingWithSign(cpu1vrmINTemp.min)  + "\u00B0C",
					cpu1vrmINTemp.getHumanReadingWithSign(cpu1vrmINTemp.max)  + "\u00B0C"));
				
		}
		
		if (cpu1vrmIOTemp.reading == 0) {
			formatedString.append(String.format(formatTemplate2,  "N/A", "CPU1_VRMIO Temp", "N/A", "N/A", "N/A"));
		}
		else {
			formatedString.append(String.format(formatTemplate2,  cpu1vrmIOTemp.getStatusString(true), "CPU1_VRMIO Temp", 
					cpu1vrmIOTemp.getHumanReading(cpu1vrmIOTemp.reading) + "\u00B0C",
					cpu1vrmIOTemp.getHumanReadingWithSign(cpu1vrmIOTemp.min)  + "\u00B0C",
					cpu1vrmIOTemp.getHumanReadingWithSign(cpu1vrmIOTemp.max)  + "\u00B0C"));
				
		}
		
		if (cpu2vrmINTemp.reading == 0) {
			formatedString.append(String.format(formatTemplate2,  "N/A", "CPU2_VRMIN Temp", "N/A", "N/A", "N/A"));
		}
		else {
			formatedString.append(String.format(formatTemplate2,  cpu2vrmINTemp.getStatusString(true), "CPU2_VRMIN Temp", 
					cpu2vrmINTemp.getHumanReading(cpu2vrmINTemp.reading) + "\u00B0C",
					cpu2vrmINTemp.getHumanReadingWithSign(cpu2vrmINTemp.min)  + "\u00B0C",
					cpu2vrmINTemp.getHumanReadingWithSign(cpu2vrmINTemp.max)  + "\u00B0C"));
				
		}
		
		if (cpu2vrmIOTemp.reading == 0) {
			formatedString.append(String.format(formatTemplate2,  "N/A", "CPU2_VRMIO Temp", "N/A", "N/A", "N/A"));
		}
		else {
			formatedString.append(String.format(formatTemplate2,  cpu2vrmIOTemp.getStatusString(true), "CPU2_VRMIO Temp", 
					cpu2vrmIOTemp.getHumanReading(cpu2vrmIOTemp.reading) + "\u00B0C",
					cpu2vrmIOTemp.getHumanReadingWithSign(cpu2vrmIOTemp.min)  + "\u00B0C",
					cpu2vrmIOTemp.getHumanReadingWithSign(cpu2vrmIOTemp.max)  + "\u00B0C"));
				
		}
		
		if (p1dimmABCDvrmTemp.reading == 0) {
			// The label here ("P1_VRMABCD") differs from the field name p1dimmABCDvrmTemp. Search
			// by field name, not by label, when tracing a row back to its slot.
			formatedString.append(String.format(formatTemplate2,  "N/A", "P1_VRMABCD Temp", "N/A", "N/A", "N/A"));
		}
		else {
			formatedString.append(String.format(formatTemplate2,  p1dimmABCDvrmTemp.getStatusString(true), "P1_VRMABCD Temp", 
					p1dimmABCDvrmTemp.getHumanReading(p1dimmABCDvrmTemp.reading) + "\u00B0C",
					p1dimmABCDvrmTemp.getHumanReadingWithSign(p1dimmABCDvrmTemp.min)  + "\u00B0C",
					p1dimmABCDvrmTemp.getHumanReadingWithSign(p1dimmABCDvrmTemp.max)  + "\u00B0C"));
				
		}		
		
		if (p1dimmEFGHvrmTemp.reading == 0) {
			formatedString.append(String.format(formatTemplate2,  "N/A", "P1_VRMEFGH Temp", "N/A", "N/A", "N/A"));
		}
		else {
			formatedString.append(String.format(formatTemplate2,  p1dimmEFGHvrmTemp.getStatusString(true), "P1_VRMEFGH Temp", 
					p1dimmEFGHvrmTemp.getHumanReading(p1dimmEFGHvrmTemp.reading) + "\u00B0C",
					p1dimmEFGHvrmTemp.getHumanReadingWithSign(p1dimmEFGHvrmTemp.min)  + "\u00B0C",
					p1dimmEFGHvrmTemp.getHumanReadingWithSign(p1dimmEFGHvrmTemp.max)  + "\u00B0C"));
				
		}		
		
		if (p2dimmABCDvrmTemp.reading == 0) {
			formatedString.append(String.format(formatTemplate2,  "N/A", "P2_VRMABCD Temp", "N/A", "N/A", "N/A"));
		}
		else {
			formatedString.append(String.format(formatTemplate2,  p2dimmABCDvrmTemp.getStatusString(true), "P2_VRMABCD Temp", 
					p2dimmABCDvrmTemp.getHumanReading(p2dimmABCDvrmTemp.reading) + "\u00B0C",
					p2dimmABCDvrmTemp.getHumanReadingWithSign(p2dimmABCDvrmTemp.min)  + "\u00B0C",
					p2dimmABCDvrmTemp.getHumanReadingWithSign(p2dimmABCDvrmTemp.max)  + "\u00B0C"));
				
		}		
		
		if (p2dimmEFGHvrmTemp.reading == 0) {
			formatedString.append(String.format(formatTemplate2,  "N/A", "P2_VRMEFGH Temp", "N/A", "N/A", "N/A"));
		}
		else {
			formatedString.append(String.format(formatTemplate2,  p2dimmEFGHvrmTemp.getStatusString(true), "P2_VRMEFGH Temp", 
					p2dimmEFGHvrmTemp.getHumanReading(p2dimmEFGHvrmTemp.reading) + "\u00B0C",
					p2dimmEFGHvrmTemp.getHumanReadingWithSign(p2dimmEFGHvrmTemp.min)  + "\u00B0C",
					p2dimmEFGHvrmTemp.getHumanReadingWithSign(p2dimmEFGHvrmTemp.max)  + "\u00B0C"));
				
		}	

		if (p1dimmADTemp.reading == 0) {
			// Labels in this group use "~" to mark a range of DIMMs, for example "A~D".
			formatedString.append(String.format(formatTemplate2,  "N/A", "P1_DIMMA~D Temp", "N/A", "N/A", "N/A"));
		}
		else {
			formatedString.append(String.format(formatTemplate2,  p1dimmADTemp.getStatusString(true), "P1_DIMMA~D Temp", 
					p1dimmADTemp.getHumanReading(p1dimmADTemp.reading) + "\u00B0C",
					p1dimmADTemp.getHumanReadingWithSign(p1dimmADTemp.min)  + "\u00B0C",
					p1dimmADTemp.getHumanReadingWithSign(p1dimmADTemp.max)  + "\u00B0C"));
				
		}		

		if (p1dimmEHTemp.reading == 0) {
			formatedString.append(String.format(formatTemplate2,  "N/A", "P1_DIMME~H Temp", "N/A", "N/A", "N/A"));
		}
		else {
			formatedString.append(String.format(formatTemplate2,  p1dimmEHTemp.getStatusString(true), "P1_DIMME~H Temp", 
					p1dimmEHTemp.getHumanReading(p1dimmEHTemp.reading) + "\u00B0C",
					p1dimmEHTemp.getHumanReadingWithSign(p1dimmEHTemp.min)  + "\u00B0C",
					p1dimmEHTemp.getHumanReadingWithSign(p1dimmEHTemp.max)  + "\u00B0C"));
				
		}

		if (p2dimmADTemp.reading == 0) {
			formatedString.append(String.format(formatTemplate2,  "N/A", "P2_DIMMA~D Temp", "N/A", "N/A", "N/A"));
		}
		else {
			formatedString.append(String.format(formatTemplate2,  p2dimmADTemp.getStatusString(true), "P2_DIMMA~D Temp", 
					p2dimmADTemp.getHumanReading(p2dimmADTemp.reading) + "\u00B0C",
					p2dimmADTemp.getHumanReadingWithSign(p2dimmADTemp.min)  + "\u00B0C",
					p2dimmADTemp.getHumanReadingWithSign(p2dimmADTemp.max)  + "\u00B0C"));
				
		}		

		if (p2dimmEHTemp.reading == 0) {
			formatedString.append(String.format(formatTemplate2,  "N/A", "P2_DIMME~H Temp", "N/A", "N/A", "N/A"));
		}
		else {
			formatedString.append(String.format(formatTemplate2,  p2dimmEHTemp.getStatusString(true), "P2_DIMME~H Temp", 
					p2dimmEHTemp.getHumanReading(p2dimmEHTemp.reading) + "\u00B0C",
					p2dimmEHTemp.getHumanReadingWithSign(p2dimmEHTemp.min)  + "\u00B0C",
					p2dimmEHTemp.getHumanReadingWithSign(p2dimmEHTemp.max)  + "\u00B0C"));
				
		}	

		if (p1dcpmADTemp.reading == 0) {
			// The DCPM rows follow the same thermal style as the DIMM rows above them.
			formatedString.append(String.format(formatTemplate2,  "N/A", "P1_DCPMA~D Temp", "N/A", "N/A", "N/A"));
		}
		else {
			formatedString.append(String.format(formatTemplate2,  p1dcpmADTemp.getStatusString(true), "P1_DCPMA~D Temp", 
					p1dcpmADTemp.getHumanReading(p1dcpmADTemp.reading) + "\u00B0C",
					p1dcpmADTemp.getHumanReadingWithSign(p1dcpmADTemp.min)  + "\u00B0C",
					p1dcpmADTemp.getHumanReadingWithSign(p1dcpmADTemp.max)  + "\u00B0C"));
				
		}		
		
		if (p1dcpmEHTemp.reading == 0) {
			formatedString.append(String.format(formatTemplate2,  "N/A", "P1_DCPME~H Temp", "N/A", "N/A", "N/A"));
		}
		else {
			formatedString.append(String.format(formatTemplate2,  p1dcpmEHTemp.getStatusString(true), "P1_DCPME~H Temp", 
					p1dcpmEHTemp.getHumanReading(p1dcpmEHTemp.reading) + "\u00B0C",
					p1dcpmEHTemp.getHumanReadingWithSign(p1dcpmEHTemp.min)  + "\u00B0C",
					p1dcpmEHTemp.getHumanReadingWithSign(p1dcpmEHTemp.max)  + "\u00B0C"));
				
		}	

		if (p2dcpmADTemp.reading == 0) {
			formatedString.append(String.format(formatTemplate2,  "N/A", "P2_DCPMA~D Temp", "N/A", "N/A", "N/A"));
		}
		else {
			formatedString.append(String.format(formatTemplate2,  p2dcpmADTemp.getStatusString(true), "P2_DCPMA~D Temp", 
					p2dcpmADTemp.getHumanReading(p2dcpmADTemp.reading) + "\u00B0C",
					p2dcpmADTemp.getHumanReadingWithSign(p2dcpmADTemp.min)  + "\u00B0C",
					p2dcpmADTemp.getHumanReadingWithSign(p2dcpmADTemp.max)  + "\u00B0C"));
				
		}		
		
		if (p2dcpmEHTemp.reading == 0) {
			formatedString.append(String.format(formatTemplate2,  "N/A", "P2_DCPME~H Temp", "N/A", "N/A", "N/A"));
		}
		else {
			formatedString.append(String.format(formatTemplate2,  p2dcpmEHTemp.getStatusString(true), "P2_DCPME~H Temp", 
					p2dcpmEHTemp.getHumanReading(p2dcpmEHTemp.reading) + "\u00B0C",
					p2dcpmEHTemp.getHumanReadingWithSign(p2dcpmEHTemp.min)  + "\u00B0C",
					p2dcpmEHTemp.getHumanReadingWithSign(p2dcpmEHTemp.max)  + "\u00B0C"));
				
		}	


		if (AOM_SASTemp.reading == 0) {
			// The label uses "AOM-SAS", with a hyphen, while the field is AOM_SASTemp.
			formatedString.append(String.format(formatTemplate2,  "N/A", "AOM-SAS Temp", "N/A", "N/A", "N/A"));
		}
		else {
			formatedString.append(String.format(formatTemplate2,  AOM_SASTemp.getStatusString(true), "AOM-SAS Temp", 
					AOM_SASTemp.getHumanReading(AOM_SASTemp.reading) + "\u00B0C",
					AOM_SASTemp.getHumanReadingWithSign(AOM_SASTemp.min)  + "\u00B0C",
					AOM_SASTemp.getHumanReadingWithSign(AOM_SASTemp.max)  + "\u00B0C"));
				
		}		

		if (hddTemp.reading == 0) {
			formatedString.append(String.format(formatTemplate2,  "N/A", "HDD Temp", "N/A", "N/A", "N/A"));
		}
		else {
			formatedString.append(String.format(formatTemplate2,  hddTemp.getStatusString(true), "HDD Temp", 
					hddTemp.getHumanReading(hddTemp.reading) + "\u00B0C",
					hddTemp.getHumanReadingWithSign(hddTemp.min)  + "\u00B0C",
					hddTemp.getHumanReadingWithSign(hddTemp.max)  + "\u00B0C"));
				
		}		

		// AOC-NIC1 is printed before AOC-M2SSD1 even though fromRaw decodes AOC_M2SSD1Temp first;
		// row order is set here alone.
		if (AOC_nic1Temp.reading == 0) {
			formatedString.append(String.format(formatTemplate2,  "N/A", "AOC-NIC1 Temp", "N/A", "N/A", "N/A"));
		}
		else {
			formatedString.append(String.format(formatTemplate2,  AOC_nic1Temp.getStatusString(true), "AOC-NIC1 Temp", 
					AOC_nic1Temp.getHumanReading(AOC_nic1Temp.reading) + "\u00B0C",
					AOC_nic1Temp.getHumanReadingWithSign(AOC_nic1Temp.min)  + "\u00B0C",
					AOC_nic1Temp.getHumanReadingWithSign(AOC_nic1Temp.max)  + "\u00B0C"));
				
		}		
		
		if (AOC_M2SSD1Temp.reading == 0) {
			formatedString.append(String.format(formatTemplate2,  "N/A", "AOC-M2SSD1 Temp", "N/A", "N/A", "N/A"));
		}
		else {
			formatedString.append(String.format(formatTemplate2,  AOC_M2SSD1Temp.getStatusString(true), "AOC-M2SSD1 Temp", 
					AOC_M2SSD1Temp.getHumanReading(AOC_M2SSD1Temp.reading) + "\u00B0C",
					AOC_M2SSD1Temp.getHumanReadingWithSign(AOC_M2SSD1Temp.min)  + "\u00B0C",
					AOC_M2SSD1Temp.getHumanReadingWithSign(AOC_M2SSD1Temp.max)  + "\u00B0C"));
				
		}	
		
		if (nicTemp.reading == 0) {
			formatedString.append(String.format(formatTemplate2,  "N/A", "NIC Temp", "N/A", "N/A", "N/A"));
		}
		else {
			formatedString.append(String.format(formatTemplate2,  nicTemp.getStatusString(true), "NIC Temp", 
					nicTemp.getHumanReading(nicTemp.reading) + "\u00B0C",
					nicTemp.getHumanReadingWithSign(nicTemp.min)  + "\u00B0C",
					nicTemp.getHumanReadingWithSign(nicTemp.max)  + "\u00B0C"));
				
		}	

		// The U.2 and M.2 SSD rows come after the NIC rows here, although their slots (24 and 25)
		// precede the NIC slots.
		if (u2ssdTemp.reading == 0) {
			formatedString.append(String.format(formatTemplate2,  "N/A", "U2_SSD Temp", "N/A", "N/A", "N/A"));
		}
		else {
			formatedString.append(String.format(formatTemplate2,  u2ssdTemp.getStatusString(true), "U2_SSD Temp", 
					u2ssdTemp.getHumanReading(u2ssdTemp.reading) + "\u00B0C",
					u2ssdTemp.getHumanReadingWithSign(u2ssdTemp.min)  + "\u00B0C",
					u2ssdTemp.getHumanReadingWithSign(u2ssdTemp.max)  + "\u00B0C"));
				
		}	

		if (m2ssd1Temp.reading == 0) {
			formatedString.append(String.format(formatTemplate2,  "N/A", "M2_SSD1 Temp", "N/A", "N/A", "N/A"));
		}
		else {
			formatedString.append(String.format(formatTemplate2,  m2ssd1Temp.getStatusString(true), "M2_SSD1 Temp", 
					m2ssd1Temp.getHumanReading(m2ssd1Temp.reading) + "\u00B0C",
					m2ssd1Temp.getHumanReadingWithSign(m2ssd1Temp.min)  + "\u00B0C",
					m2ssd1Temp.getHumanReadingWithSign(m2ssd1Temp.max)  + "\u00B0C"));
				
		}	
		
		if (hotswapTemp.reading == 0) {
			formatedString.append(String.format(formatTemplate2,  "N/A", "Hotswap Temp", "N/A", "N/A", "N/A"));
		}
		else {
			formatedString.append(String.format(formatTemplate2,  hotswapTemp.getStatusString(true), "Hotswap Temp", 
					hotswapTemp.getHumanReading(hotswapTemp.reading) + "\u00B0C",
					hotswapTemp.getHumanReadingWithSign(hotswapTemp.min)  + "\u00B0C",
					hotswapTemp.getHumanReadingWithSign(hotswapTemp.max)  + "\u00B0C"));
				
		}	

		if (PWRConnectorTemp.reading == 0) {
			// The label "PWConn Temp" is shorter than the field name PWRConnectorTemp.
			formatedString.append(String.format(formatTemplate2,  "N/A", "PWConn Temp", "N/A", "N/A", "N/A"));
		}
		else {
			formatedString.append(String.format(formatTemplate2,  PWRConnectorTemp.getStatusString(true), "PWConn Temp", 
					PWRConnectorTemp.getHumanReading(PWRConnectorTemp.reading) + "\u00B0C",
					PWRConnectorTemp.getHumanReadingWithSign(PWRConnectorTemp.min)  + "\u00B0C",
					PWRConnectorTemp.getHumanReadingWithSign(PWRConnectorTemp.max)  + "\u00B0C"));
				
		}	

		// The pump temperatures (slots 51 and 52) are printed here, between the other thermal rows
		// and the voltages, in thermal style.
		if (pump1Temp.reading == 0) {
			formatedString.append(String.format(formatTemplate2,  "N/A", "Pump1 Temp", "N/A", "N/A", "N/A"));
		}
		else {
			formatedString.append(String.format(formatTemplate2,  pump1Temp.getStatusString(true), "Pump1 Temp", 
					pump1Temp.getHumanReading(pump1Temp.reading) + "\u00B0C",
					pump1Temp.getHumanReadingWithSign(pump1Temp.min)  + "\u00B0C",
					pump1Temp.getHumanReadingWithSign(pump1Temp.max)  + "\u00B0C"));
				
		}		

		if (pump2Temp.reading == 0) {
			formatedString.append(String.format(formatTemplate2,  "N/A", "Pump2 Temp", "N/A", "N/A", "N/A"));
		}
		else {
			formatedString.append(String.format(formatTemplate2,  pump2Temp.getStatusString(true), "Pump2 Temp", 
					pump2Temp.getHumanReading(pump2Temp.reading) + "\u00B0C",
					pump2Temp.getHumanReadingWithSign(pump2Temp.min)  + "\u00B0C",
					pump2Temp.getHumanReadingWithSign(pump2Temp.max)  + "\u00B0C"));
				
		}		
		
		if (pump1RPM.reading == 0) {
			formatedString.append(String.format(formatTemplate2,  "N/A", "Pump1 RPM", "N/A", "N/A", "N/A"));
		}
		else {
			// RPM rows apply calSensorReading to the reading, min and max after masking each to
			// eight bits. No unit is appended, unlike the temperature and voltage rows.
			formatedString.append(String.format(formatTemplate2,  pump1RPM.getStatusString(true), "Pump1 RPM", 
					pump1RPM.calSensorReading(pump1RPM.reading & 0xFF), 
					pump1RPM.calSensorReading(pump1RPM.min & 0xFF),  
					pump1RPM.calSensorReading(pump1RPM.max & 0xFF)));
				
		}		
		
		if (pump2RPM.reading == 0) {
			formatedString.append(String.format(formatTemplate2,  "N/A", "Pump2 RPM", "N/A", "N/A", "N/A"));
		}
		else {
			formatedString.append(String.format(formatTemplate2,  pump2RPM.getStatusString(true), "Pump2 RPM", 
					pump2RPM.calSensorReading(pump2RPM.reading & 0xFF), 
					pump2RPM.calSensorReading(pump2RPM.min & 0xFF),  
					pump2RPM.calSensorReading(pump2RPM.max & 0xFF)));
				
		}		
		
		// Voltage rows pass false to getStatusString. They use getHumanReading for the reading and
		// both thresholds (never the signed variant) and append " V" to each.
		if (v12SB.reading == 0) {
			formatedString.append(String.format(formatTemplate2,  "N/A", "12VSB", "N/A", "N/A", "N/A"));
		}
		else {
			formatedString.append(String.format(formatTemplate2,  v12SB.getStatusString(false), "12VSB", 
					v12SB.getHumanReading(v12SB.reading) + " V",
					v12SB.getHumanReading(v12SB.min)  + " V",
					v12SB.getHumanReading(v12SB.max)  + " V"));
				
		}		
		if (v5.reading == 0) {
			formatedString.append(String.format(formatTemplate2,  "N/A", "5VCC", "N/A", "N/A", "N/A"));
		}
		else {
			formatedString.append(String.format(formatTemplate2,  v5.getStatusString(false), "5VCC", 
					v5.getHumanReading(v5.reading) + " V",
					v5.getHumanReading(v5.min)  + " V",
					v5.getHumanReading(v5.max)  + " V"));
				
		}	
		
		if (v3P3.reading == 0) {
			formatedString.append(String.format(formatTemplate2,  "N/A", "3.3VCC", "N/A", "N/A", "N/A"));
		}
		else {
			formatedString.append(String.format(formatTemplate2,  v3P3.getStatusString(false), "3.3VCC", 
					v3P3.getHumanReading(v3P3.reading) + " V",
					v3P3.getHumanReading(v3P3.min)  + " V",
					v3P3.getHumanReading(v3P3.max)  + " V"));
				
		}	
		
		if (vBAT.reading == 0) {
			formatedString.append(String.format(formatTemplate2,  "N/A", "VBAT", "N/A", "N/A", "N/A"));
		}
		else {
			// VBAT shows the sensor's own status only when that text contains "Lower" (a
			// case-sensitive match); any other status prints as "Normal". The reading column is
			// the fixed word "presence", and min and max are N/A.
			formatedString.append(String.format(formatTemplate2,  (vBAT.getStatusString(false).contains("Lower")) ? vBAT.getStatusString(false) : "Normal", "VBAT", 
					"presence",
					"N/A",
					"N/A"));
				
		}	
		
		// The voltage rows from here on follow display order, not slot order; the LAN rails (slots
		// 46 and 47) come before the BMC and standby rails.
		if (v1P2LAN.reading == 0) {
			formatedString.append(String.format(formatTemplate2,  "N/A", "1.2V_LAN", "N/A", "N/A", "N/A"));
		}
		else {
			formatedString.append(String.format(formatTemplate2,  v1P2LAN.getStatusString(false), "1.2V_LAN", 
					v1P2LAN.getHumanReading(v1P2LAN.reading) + " V",
					v1P2LAN.getHumanReading(v1P2LAN.min)  + " V",
					v1P2LAN.getHumanReading(v1P2LAN.max)  + " V"));
				
		}

		if (v1P8LAN.reading == 0) {
			formatedString.append(String.format(formatTemplate2,  "N/A", "1.8V_LAN", "N/A", "N/A", "N/A"));
		}
		else {
			formatedString.append(String.format(formatTemplate2,  v1P8LAN.getStatusString(false), "1.8V_LAN", 
					v1P8LAN.getHumanReading(v1P8LAN.reading) + " V",
					v1P8LAN.getHumanReading(v1P8LAN.min)  + " V",
					v1P8LAN.getHumanReading(v1P8LAN.max)  + " V"));
				
		}
		
		if (v1p8BMC.reading == 0) {
			formatedString.append(String.format(formatTemplate2,  "N/A", "1.8V BMC", "N/A", "N/A", "N/A"));
		}
		else {
			formatedString.append(String.format(formatTemplate2,  v1p8BMC.getStatusString(false), "1.8V BMC", 
					v1p8BMC.getHumanReading(v1p8BMC.reading) + " V",
					v1p8BMC.getHumanReading(v1p8BMC.min)  + " V",
					v1p8BMC.getHumanReading(v1p8BMC.max)  + " V"));
				
		}
		
		// The VCore row sits among the BMC rows here, though its slot (48) is the last of the
		// voltage group.
		if (vCore.reading == 0) {
			formatedString.append(String.format(formatTemplate2,  "N/A", "VCore", "N/A", "N/A", "N/A"));
		}
		else {
			formatedString.append(String.format(formatTemplate2,  vCore.getStatusString(false), "VCore", 
					vCore.getHumanReading(vCore.reading) + " V",
					vCore.getHumanReading(vCore.min)  + " V",
					vCore.getHumanReading(vCore.max)  + " V"));
				
		}
		
		if (v2p5BMC.reading == 0) {
			formatedString.append(String.format(formatTemplate2,  "N/A", "2.5V BMC", "N/A", "N/A", "N/A"));
		}
		else {
			formatedString.append(String.format(formatTemplate2,  v2p5BMC.getStatusString(false), "2.5V BMC", 
					v2p5BMC.getHumanReading(v2p5BMC.reading) + " V",
					v2p5BMC.getHumanReading(v2p5BMC.min)  + " V",
					v2p5BMC.getHumanReading(v2p5BMC.max)  + " V"));
				
		}
		
		if (v5SB.reading == 0) {
			formatedString.append(String.format(formatTemplate2,  "N/A", "5VSB", "N/A", "N/A", "N/A"));
		}
		else {
			formatedString.append(String.format(formatTemplate2,  v5SB.getStatusString(false), "5VSB", 
					v5SB.getHumanReading(v5SB.reading) + " V",
					v5SB.getHumanReading(v5SB.min)  + " V",
					v5SB.getHumanReading(v5SB.max)  + " V"));
				
		}
		
		if (v3P3SB.reading == 0) {
			formatedString.append(String.format(formatTemplate2,  "N/A", "3.3VSB", "N/A", "N/A", "N/A"));
		}
		else {
			formatedString.append(String.format(formatTemplate2,  v3P3SB.getStatusString(false), "3.3VSB", 
					v3P3SB.getHumanReading(v3P3SB.reading) + " V",
					v3P3SB.getHumanReading(v3P3SB.min)  + " V",
					v3P3SB.getHumanReading(v3P3SB.max)  + " V"));
				
		}
		
		if (v1p2BMC.reading == 0) {
			formatedString.append(String.format(formatTemplate2,  "N/A", "1.2V BMC", "N/A", "N/A", "N/A"));
		}
		else {
			formatedString.append(String.format(formatTemplate2,  v1p2BMC.getStatusString(false), "1.2V BMC", 
					v1p2BMC.getHumanReading(v1p2BMC.reading) + " V",
					v1p2BMC.getHumanReading(v1p2BMC.min)  + " V",
					v1p2BMC.getHumanReading(v1p2BMC.max)  + " V"));
				
		}
		
		if (v1BMC.reading == 0) {
			// The field v1BMC is labelled "1.0V BMC" in the output.
			formatedString.append(String.format(formatTemplate2,  "N/A", "1.0V BMC", "N/A", "N/A", "N/A"));
		}
		else {
			formatedString.append(String.format(formatTemplate2,  v1BMC.getStatusString(false), "1.0V BMC", 
					v1BMC.getHumanReading(v1BMC.reading) + " V",
					v1BMC.getHumanReading(v1BMC.min)  + " V",
					v1BMC.getHumanReading(v1BMC.max)  + " V"));
				
		}
		
		// p1v8 is labelled "1.8V PCH", and the next two rows label pvnn and p1v05 as PCH rails
		// too.
		if (p1v8.reading == 0) {
			formatedString.append(String.format(formatTemplate2,  "N/A", "1.8V PCH", "N/A", "N/A", "N/A"));
		}
		else {
			formatedString.append(String.format(formatTemplate2,  p1v8.getStatusString(false), "1.8V PCH", 
					p1v8.getHumanReading(p1v8.reading) + " V",
					p1v8.getHumanReading(p1v8.min)  + " V",
					p1v8.getHumanReading(p1v8.max)  + " V"));
				
		}
		
		if (pvnn.reading == 0) {
			formatedString.append(String.format(formatTemplate2,  "N/A", "VNN PCH", "N/A", "N/A", "N/A"));
		}
		else {
			formatedString.append(String.format(formatTemplate2,  pvnn.getStatusString(false), "VNN PCH", 
					pvnn.getHumanReading(pvnn.reading) + " V",
					pvnn.getHumanReading(pvnn.min)  + " V",
					pvnn.getHumanReading(pvnn.max)  + " V"));
				
		}
		
		if (p1v05.reading == 0) {
			formatedString.append(String.format(formatTemplate2,  "N/A", "1.05V PCH", "N/A", "N/A", "N/A"));
		}
		else {
			formatedString.append(String.format(formatTemplate2,  p1v05.getStatusString(false), "1.05V PCH", 
					p1v05.getHumanReading(p1v05.reading) + " V",
					p1v05.getHumanReading(p1v05.min)  + " V",
					p1v05.getHumanReading(p1v05.max)  + " V"));
				
		}
		// Power ignores the sensor's status. Any nonzero reading prints "Normal" with the value
		// from getHumanReading in watts, and min and max are always N/A.
		if (pwr.reading == 0) {
			formatedString.append(String.format(formatTemplate2,  "N/A", "PW Consumption", "N/A", "N/A", "N/A"));
		}
		else {
			formatedString.append(String.format(formatTemplate2,  "Normal", "PW Consumption", 
					pwr.getHumanReading(pwr.reading) + " W",
					"N/A",
					"N/A"));
				
		}
		
		// The watchdog row also has a fixed "Normal" status. Its reading column comes from
		// getWatchDogStatus, which is called only for a nonzero raw reading, since zero takes the
		// N/A branch above.
		if (watchdog.reading == 0) {
			formatedString.append(String.format(formatTemplate2,  "N/A", "Watchdog", "N/A", "N/A", "N/A"));
		}
		else {
			formatedString.append(String.format(formatTemplate2,  "Normal", "Watchdog", 
					getWatchDogStatus(watchdog.reading),
					"N/A",
					"N/A"));
				
		}
		// The result is the rows concatenated, each ending with the template's newline. No header
		// line is included.
		return formatedString.toString();
	}

	 /**
	  * Returns the fixed count 55, which equals the number of Sensor slots fromRaw decodes (33
	  * thermal, 16 voltage and 6 others).
	  */
	 @Override
	  public int getSensorDisplayNumber () {
	    return 55;
	  }
}
