/*
 * Decodes a fixed sequence of sensor records from one raw byte block into named Sensor fields,
 * then renders them as a text table. fromRaw must run first. It passes the whole array to the base
 * class, then walks the same array from offset 0, cutting one Sensor.SENSOR_LENGTH slice per field
 * in declaration order and replacing each field with a freshly parsed Sensor. toFormatedString
 * then reads those fields back in the same order and formats each as one entry through the
 * inherited formatTemplate, with status, label, reading, minimum and maximum columns. A raw
 * reading of zero marks a sensor as absent: core sensors then print N/A placeholders, and add-on
 * sensors are left out.
 */
package com.velvera.ipmi.microblade;

import com.velvera.ipmi.ByteUtility;

/**
 * Holds 54 public Sensor fields. Their declaration order matches both the record order fromRaw
 * reads and the entry order toFormatedString writes, so all three must change together.
 */
public class SB_B13SEG extends AbstractSBEntity {
	
	/**
	 * Temperature sensors come first. Each field starts as a non-null Sensor, so toFormatedString
	 * can dereference it even before fromRaw has run; what reading such a Sensor holds depends on
	 * Sensor itself.
	 */
	public Sensor   cpuTemp = new Sensor();
	public Sensor   pchTemp = new Sensor();
	public Sensor   systemTemp = new Sensor();
	public Sensor   peripheralTemp = new Sensor();
	public Sensor   inletTemp = new Sensor();
	public Sensor   cpuvrmInTemp = new Sensor();
	public Sensor   cpuvrmOnTemp = new Sensor();
	public Sensor   cpuvrmHVTemp = new Sensor();
	public Sensor   dimmADTemp = new Sensor();
	public Sensor   dimmEHTemp = new Sensor();
	public Sensor   pmemADTemp = new Sensor();
	public Sensor   pmemEHTemp = new Sensor();
	public Sensor   aomSASTemp = new Sensor();
	public Sensor   hddTemp = new Sensor();
	public Sensor   u2ssdTemp = new Sensor();
	public Sensor   m2ssd1Temp = new Sensor();
	public Sensor   m2ssd2Temp = new Sensor();
	public Sensor   gpu1Temp = new Sensor();
	public Sensor   gpu2Temp = new Sensor();
	public Sensor   aocM2SSD1Temp = new Sensor();
	public Sensor   aocNic1Temp = new Sensor();
	public Sensor   nicTemp = new Sensor();
	public Sensor   hotSwapTemp = new Sensor();
	/**
	 * Voltage rails start here. toFormatedString prints these with a " V" suffix and unsigned
	 * min/max, instead of the signed °C form used for temperatures.
	 */
	public Sensor   vcpu1VCCIn = new Sensor();
	public Sensor   vcpu1VCCON = new Sensor();
	public Sensor   vcpu1VCCHV = new Sensor();
	public Sensor   vcpu1VCCFIV = new Sensor();
	public Sensor   vcpu1VCCEHV = new Sensor();
	/**
	 * Board supply rails. Their printed labels are string literals in toFormatedString and do not
	 * follow the field names; for example, v3P3 prints as 3.3VCC.
	 */
	public Sensor   v12sb = new Sensor();
	public Sensor   v12 = new Sensor();
	public Sensor   v3P3 = new Sensor();
	public Sensor   vBAT = new Sensor();
	public Sensor   v5sb = new Sensor();
	public Sensor   v3P3sb = new Sensor();
	public Sensor   p1v8 = new Sensor();
	public Sensor   pvnn = new Sensor();
	public Sensor   p1v05 = new Sensor();
	public Sensor   v2p5BMC = new Sensor();
	public Sensor   v1p8BMC = new Sensor();
	public Sensor   v1p2BMC = new Sensor();
	public Sensor   v1BMC = new Sensor();
	public Sensor   v1p2LAN = new Sensor();
	public Sensor   v1p8LAN = new Sensor();
	public Sensor   vcore = new Sensor();
	/**
	 * Power and watchdog use the same record layout but are not rendered with thresholds. Power
	 * prints watts under a fixed Normal status, and the watchdog reading is translated by
	 * getWatchDogStatus.
	 */
	public Sensor   pwr = new Sensor();
	public Sensor   watchdog = new Sensor();
	/**
	 * Add-on temperatures declared after watchdog also sit after it in the byte layout. The first
	 * of them, aocM2SSD2Temp, is record index 46, so its slice starts at 46 ×
	 * Sensor.SENSOR_LENGTH.
	 */
	public Sensor	aocM2SSD2Temp = new Sensor();
	public Sensor	aocAIOM1Temp = new Sensor();
	public Sensor   aocNic2Temp = new Sensor();
	public Sensor   aocSas2Temp = new Sensor();
	public Sensor   aocSSD1Temp = new Sensor();
	public Sensor   aocSSD2Temp = new Sensor();
	/**
	 * SSD status records reuse the sensor layout, but toFormatedString treats their reading as a
	 * status code rather than a measurement.
	 */
	public Sensor   aocSSD1Status = new Sensor();
	public Sensor   aocSSD2Status = new Sensor();

	/**
	 * Parses raw after the base class has seen it. index is not advanced past anything the base
	 * class read, so the first sensor record starts at byte 0 of the same array. The record at
	 * index k (counting from 0) comes from bytes starting at k × Sensor.SENSOR_LENGTH, and the 54
	 * records together span 54 × Sensor.SENSOR_LENGTH bytes. Every field receives a new Sensor, so
	 * references a caller kept from an earlier parse still hold the old values.
	 */
	@Override
	public void fromRaw(byte[] raw) {
		// The base class receives the same full array. This call does not touch index, which is
		// why every offset below is measured from byte 0.
		super.fromRaw(raw);
		
		// each sensor occupies a 12-byte record, in field order
		int index = 0;
		
		// Fields are replaced one at a time. If a later slice or parse throws, the fields assigned
		// before it already hold new Sensors, while the rest still hold the previous objects.
		cpuTemp = new Sensor();
		cpuTemp.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
		// index moves by exactly one SENSOR_LENGTH per record, with no padding or length prefix in
		// between. Inserting, removing or reordering a block shifts the bytes of every record
		// after it.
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
		
		cpuvrmOnTemp = new Sensor();
		cpuvrmOnTemp.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
		index += Sensor.SENSOR_LENGTH;
		
		cpuvrmHVTemp = new Sensor();
		cpuvrmHVTemp.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
		index += Sensor.SENSOR_LENGTH;
		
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
		
		// aomSASTemp is the 13th record, so its slice starts at 12 × SENSOR_LENGTH. It is parsed
		// every time, even though toFormatedString hides it when its reading is zero.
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
		
		m2ssd2Temp = new Sensor();
		m2ssd2Temp.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
		index += Sensor.SENSOR_LENGTH;
		
		gpu1Temp = new Sensor();
		gpu1Temp.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
		index += Sensor.SENSOR_LENGTH;
		
		gpu2Temp = new Sensor();
		gpu2Temp.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
		index += Sensor.SENSOR_LENGTH;
		
		aocM2SSD1Temp = new Sensor();
		aocM2SSD1Temp.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
		index += Sensor.SENSOR_LENGTH;
		
		aocNic1Temp = new Sensor();
		aocNic1Temp.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
		index += Sensor.SENSOR_LENGTH;
		
		nicTemp = new Sensor();
		nicTemp.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
		index += Sensor.SENSOR_LENGTH;
		
		hotSwapTemp = new Sensor();
		hotSwapTemp.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
		index += Sensor.SENSOR_LENGTH;
		
		// The voltage records follow the 23 temperature records, so vcpu1VCCIn starts at 23 ×
		// SENSOR_LENGTH.
		vcpu1VCCIn = new Sensor();
		vcpu1VCCIn.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
		index += Sensor.SENSOR_LENGTH;

		vcpu1VCCON = new Sensor();
		vcpu1VCCON.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
		index += Sensor.SENSOR_LENGTH;
		
		vcpu1VCCHV = new Sensor();
		vcpu1VCCHV.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
		index += Sensor.SENSOR_LENGTH;

		vcpu1VCCFIV = new Sensor();
		vcpu1VCCFIV.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
		index += Sensor.SENSOR_LENGTH;

		vcpu1VCCEHV = new Sensor();
		vcpu1VCCEHV.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
		index += Sensor.SENSOR_LENGTH;

		v12sb = new Sensor();
		v12sb.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
		index += Sensor.SENSOR_LENGTH;

		v12 = new Sensor();
		v12.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
		index += Sensor.SENSOR_LENGTH;

		v3P3 = new Sensor();
		v3P3.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
		index += Sensor.SENSOR_LENGTH;

		// vBAT is parsed like any other voltage, but the display uses only its status string and
		// whether its reading is non-zero.
		vBAT = new Sensor();
		vBAT.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
		index += Sensor.SENSOR_LENGTH;

		v5sb = new Sensor();
		v5sb.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
		index += Sensor.SENSOR_LENGTH;

		v3P3sb = new Sensor();
		v3P3sb.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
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

		v1p2LAN = new Sensor();
		v1p2LAN.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
		index += Sensor.SENSOR_LENGTH;

		v1p8LAN = new Sensor();
		v1p8LAN.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
		index += Sensor.SENSOR_LENGTH;

		vcore = new Sensor();
		vcore.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
		index += Sensor.SENSOR_LENGTH;

		// pwr and watchdog are the 45th and 46th records, at 44 × and 45 × SENSOR_LENGTH
		// respectively.
		pwr = new Sensor();
		pwr.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
		index += Sensor.SENSOR_LENGTH;

		watchdog = new Sensor();
		watchdog.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
		index += Sensor.SENSOR_LENGTH;
		
		// These add-on records follow watchdog in the layout rather than sitting next to
		// aocNic1Temp. Moving them would change the offset of every record in between.
		aocM2SSD2Temp = new Sensor();
		aocM2SSD2Temp.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
		index += Sensor.SENSOR_LENGTH;
		
		aocAIOM1Temp = new Sensor();
		aocAIOM1Temp.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
		index += Sensor.SENSOR_LENGTH;

		aocNic2Temp = new Sensor();
		aocNic2Temp.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
		index += Sensor.SENSOR_LENGTH;		

		aocSas2Temp = new Sensor();
		aocSas2Temp.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
		index += Sensor.SENSOR_LENGTH;		

		aocSSD1Temp = new Sensor();
		aocSSD1Temp.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
		index += Sensor.SENSOR_LENGTH;		

		aocSSD2Temp = new Sensor();
		aocSSD2Temp.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
		index += Sensor.SENSOR_LENGTH;		
		
		// The two SSD status records come last, at 52 × and 53 × SENSOR_LENGTH.
		aocSSD1Status = new Sensor();
		aocSSD1Status.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
		index += Sensor.SENSOR_LENGTH;
		
		aocSSD2Status = new Sensor();
		aocSSD2Status.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
		// After this step index equals 54 × SENSOR_LENGTH, the full span of the layout.
		index += Sensor.SENSOR_LENGTH;
		
	}
	
	/**
	 * Builds one entry per sensor, in parse order. Each entry is String.format(formatTemplate,
	 * status, label, reading, min, max) with exactly five arguments. A reading of exactly 0 is the
	 * absence test. Core sensors then print an N/A entry, while the fourteen add-on sensors
	 * (AOM-SAS, HDD, GPUs, AOC devices and SSD statuses) print nothing. So between 40 and 54
	 * entries are appended.
	 */
	@Override
	public String toFormatedString() {
		// The buffer is local, so each call rebuilds the whole text from the current field values.
		StringBuffer formatedString = new StringBuffer();
		// Temperature entries pass true to getStatusString. They format min and max with
		// getHumanReadingWithSign, while the current reading uses plain getHumanReading.
		if(cpuTemp.reading == 0)
			formatedString.append(String.format(formatTemplate, "N/A", "CPU Temp", "N/A", "N/A", "N/A"));
		else
			formatedString.append(String.format(formatTemplate, cpuTemp.getStatusString(true), "CPU Temp", cpuTemp.getHumanReading(cpuTemp.reading) + "°C", cpuTemp.getHumanReadingWithSign(cpuTemp.min) + "°C", cpuTemp.getHumanReadingWithSign(cpuTemp.max) + "°C"));		

		// Each placeholder-style block tests reading before calling any formatter, so an absent
		// sensor never reaches getStatusString or getHumanReading.
		if(pchTemp.reading == 0)
			formatedString.append(String.format(formatTemplate, "N/A", "PCH Temp", "N/A", "N/A", "N/A"));
		else
			formatedString.append(String.format(formatTemplate, pchTemp.getStatusString(true), "PCH Temp", pchTemp.getHumanReading(pchTemp.reading) + "°C", pchTemp.getHumanReadingWithSign(pchTemp.min) + "°C", pchTemp.getHumanReadingWithSign(pchTemp.max) + "°C"));
		
		if(systemTemp.reading == 0)
			formatedString.append(String.format(formatTemplate, "N/A", "System Temp", "N/A", "N/A", "N/A"));
		else
			formatedString.append(String.format(formatTemplate, systemTemp.getStatusString(true), "System Temp", systemTemp.getHumanReading(systemTemp.reading) + "°C", systemTemp.getHumanReadingWithSign(systemTemp.min) + "°C", systemTemp.getHumanReadingWithSign(systemTemp.max) + "°C"));
		
		if(peripheralTemp.reading == 0)
			formatedString.append(String.format(formatTemplate, "N/A", "Peripheral Temp", "N/A", "N/A", "N/A"));
		else
			formatedString.append(String.format(formatTemplate, peripheralTemp.getStatusString(true), "Peripheral Temp", peripheralTemp.getHumanReading(peripheralTemp.reading) + "°C", peripheralTemp.getHumanReadingWithSign(peripheralTemp.min) + "°C", peripheralTemp.getHumanReadingWithSign(peripheralTemp.max) + "°C"));
		
		if(inletTemp.reading == 0)
			formatedString.append(String.format(formatTemplate, "N/A", "Inlet Temp", "N/A", "N/A", "N/A"));
		else
			formatedString.append(String.format(formatTemplate, inletTemp.getStatusString(true), "Inlet Temp", inletTemp.getHumanReading(inletTemp.reading) + "°C", inletTemp.getHumanReadingWithSign(inletTemp.min) + "°C", inletTemp.getHumanReadingWithSign(inletTemp.max) + "°C"));
		
		if(cpuvrmInTemp.reading == 0)
			formatedString.append(String.format(formatTemplate, "N/A", "CPU_VRMIN Temp", "N/A", "N/A", "N/A"));
		else
			formatedString.append(String.format(formatTemplate, cpuvrmInTemp.getStatusString(true), "CPU_VRMIN Temp", cpuvrmInTemp.getHumanReading(cpuvrmInTemp.reading) + "°C", cpuvrmInTemp.getHumanReadingWithSign(cpuvrmInTemp.min) + "°C", cpuvrmInTemp.getHumanReadingWithSign(cpuvrmInTemp.max) + "°C"));		

		if(cpuvrmOnTemp.reading == 0)
			formatedString.append(String.format(formatTemplate, "N/A", "CPU_VRMON Temp", "N/A", "N/A", "N/A"));
		else
			formatedString.append(String.format(formatTemplate, cpuvrmOnTemp.getStatusString(true), "CPU_VRMON Temp", cpuvrmOnTemp.getHumanReading(cpuvrmOnTemp.reading) + "°C", cpuvrmOnTemp.getHumanReadingWithSign(cpuvrmOnTemp.min) + "°C", cpuvrmOnTemp.getHumanReadingWithSign(cpuvrmOnTemp.max) + "°C"));
		
		if(cpuvrmHVTemp.reading == 0)
			formatedString.append(String.format(formatTemplate, "N/A", "CPU_VRMHV Temp", "N/A", "N/A", "N/A"));
		else
			formatedString.append(String.format(formatTemplate, cpuvrmHVTemp.getStatusString(true), "CPU_VRMHV Temp", cpuvrmHVTemp.getHumanReading(cpuvrmHVTemp.reading) + "°C", cpuvrmHVTemp.getHumanReadingWithSign(cpuvrmHVTemp.min) + "°C", cpuvrmHVTemp.getHumanReadingWithSign(cpuvrmHVTemp.max) + "°C"));
		
		if(dimmADTemp.reading == 0)
			formatedString.append(String.format(formatTemplate, "N/A", "DIMMA~D Temp", "N/A", "N/A", "N/A"));
		else
			formatedString.append(String.format(formatTemplate, dimmADTemp.getStatusString(true), "DIMMA~D Temp", dimmADTemp.getHumanReading(dimmADTemp.reading) + "°C", dimmADTemp.getHumanReadingWithSign(dimmADTemp.min) + "°C", dimmADTemp.getHumanReadingWithSign(dimmADTemp.max) + "°C"));
		
		if(dimmEHTemp.reading == 0)
			formatedString.append(String.format(formatTemplate, "N/A", "DIMME~H Temp", "N/A", "N/A", "N/A"));
		else
			formatedString.append(String.format(formatTemplate, dimmEHTemp.getStatusString(true), "DIMME~H Temp", dimmEHTemp.getHumanReading(dimmEHTemp.reading) + "°C", dimmEHTemp.getHumanReadingWithSign(dimmEHTemp.min) + "°C", dimmEHTemp.getHumanReadingWithSign(dimmEHTemp.max) + "°C"));
		
		if(pmemADTemp.reading == 0)
			formatedString.append(String.format(formatTemplate, "N/A", "PMEMA~D Temp", "N/A", "N/A", "N/A"));
		else
			formatedString.append(String.format(formatTemplate, pmemADTemp.getStatusString(true), "PMEMA~D Temp", pmemADTemp.getHumanReading(pmemADTemp.reading) + "°C", pmemADTemp.getHumanReadingWithSign(pmemADTemp.min) + "°C", pmemADTemp.getHumanReadingWithSign(pmemADTemp.max) + "°C"));
		
		if(pmemEHTemp.reading == 0)
			formatedString.append(String.format(formatTemplate, "N/A", "PMEME~H Temp", "N/A", "N/A", "N/A"));
		else
			formatedString.append(String.format(formatTemplate, pmemEHTemp.getStatusString(true), "PMEME~H Temp", pmemEHTemp.getHumanReading(pmemEHTemp.reading) + "°C", pmemEHTemp.getHumanReadingWithSign(pmemEHTemp.min) + "°C", pmemEHTemp.getHumanReadingWithSign(pmemEHTemp.max) + "°C"));
		
		// AOM-SAS and HDD use the optional style: a zero reading leaves the entry out entirely
		// instead of printing N/A, so later entries move up.
		if(aomSASTemp.reading != 0)	
			formatedString.append(String.format(formatTemplate, aomSASTemp.getStatusString(true), "AOM-SAS Temp", aomSASTemp.getHumanReading(aomSASTemp.reading) + "°C", aomSASTemp.getHumanReadingWithSign(aomSASTemp.min) + "°C", aomSASTemp.getHumanReadingWithSign(aomSASTemp.max) + "°C"));
		
		if(hddTemp.reading != 0)	
			formatedString.append(String.format(formatTemplate, hddTemp.getStatusString(true), "HDD Temp", hddTemp.getHumanReading(hddTemp.reading) + "°C", hddTemp.getHumanReadingWithSign(hddTemp.min) + "°C", hddTemp.getHumanReadingWithSign(hddTemp.max) + "°C"));
		
		// U2_SSD returns to the placeholder style: a zero reading still produces an N/A entry in
		// this position.
		if(u2ssdTemp.reading == 0)
			formatedString.append(String.format(formatTemplate, "N/A", "U2_SSD Temp", "N/A", "N/A", "N/A"));
		else
			formatedString.append(String.format(formatTemplate, u2ssdTemp.getStatusString(true), "U2_SSD Temp", u2ssdTemp.getHumanReading(u2ssdTemp.reading) + "°C", u2ssdTemp.getHumanReadingWithSign(u2ssdTemp.min) + "°C", u2ssdTemp.getHumanReadingWithSign(u2ssdTemp.max) + "°C"));
		
		if(m2ssd1Temp.reading == 0)
			formatedString.append(String.format(formatTemplate, "N/A", "M2 SSD1 Temp", "N/A", "N/A", "N/A"));
		else
			formatedString.append(String.format(formatTemplate, m2ssd1Temp.getStatusString(true), "M2 SSD1 Temp", m2ssd1Temp.getHumanReading(m2ssd1Temp.reading) + "°C", m2ssd1Temp.getHumanReadingWithSign(m2ssd1Temp.min) + "°C", m2ssd1Temp.getHumanReadingWithSign(m2ssd1Temp.max) + "°C"));
		
		if(m2ssd2Temp.reading == 0)
			formatedString.append(String.format(formatTemplate, "N/A", "M2 SSD2 Temp", "N/A", "N/A", "N/A"));
		else
			formatedString.append(String.format(formatTemplate, m2ssd2Temp.getStatusString(true), "M2 SSD2 Temp", m2ssd2Temp.getHumanReading(m2ssd2Temp.reading) + "°C", m2ssd2Temp.getHumanReadingWithSign(m2ssd2Temp.min) + "°C", m2ssd2Temp.getHumanReadingWithSign(m2ssd2Temp.max) + "°C"));
		
		// The GPU and first AOC temperature entries use the optional style and are left out when
		// the reading is zero.
		if(gpu1Temp.reading != 0)	
			formatedString.append(String.format(formatTemplate, gpu1Temp.getStatusString(true), "GPU1 Temp", gpu1Temp.getHumanReading(gpu1Temp.reading) + "°C", gpu1Temp.getHumanReadingWithSign(gpu1Temp.min) + "°C", gpu1Temp.getHumanReadingWithSign(gpu1Temp.max) + "°C"));
		
		if(gpu2Temp.reading != 0)	
			formatedString.append(String.format(formatTemplate, gpu2Temp.getStatusString(true), "GPU2 Temp", gpu2Temp.getHumanReading(gpu2Temp.reading) + "°C", gpu2Temp.getHumanReadingWithSign(gpu2Temp.min) + "°C", gpu2Temp.getHumanReadingWithSign(gpu2Temp.max) + "°C"));
		
		if(aocM2SSD1Temp.reading != 0)	
			formatedString.append(String.format(formatTemplate, aocM2SSD1Temp.getStatusString(true), "AOC-M2SSD1  Temp", aocM2SSD1Temp.getHumanReading(aocM2SSD1Temp.reading) + "°C", aocM2SSD1Temp.getHumanReadingWithSign(aocM2SSD1Temp.min) + "°C", aocM2SSD1Temp.getHumanReadingWithSign(aocM2SSD1Temp.max) + "°C"));
		
		if(aocNic1Temp.reading != 0)	
			formatedString.append(String.format(formatTemplate, aocNic1Temp.getStatusString(true), "AOC-NIC1  Temp", aocNic1Temp.getHumanReading(aocNic1Temp.reading) + "°C", aocNic1Temp.getHumanReadingWithSign(aocNic1Temp.min) + "°C", aocNic1Temp.getHumanReadingWithSign(aocNic1Temp.max) + "°C"));
		
		// NIC and Hotswap use the placeholder style, so they always take up an entry.
		if(nicTemp.reading == 0)
			formatedString.append(String.format(formatTemplate, "N/A", "NIC Temp", "N/A", "N/A", "N/A"));
		else
			formatedString.append(String.format(formatTemplate, nicTemp.getStatusString(true), "NIC Temp", nicTemp.getHumanReading(nicTemp.reading) + "°C", nicTemp.getHumanReadingWithSign(nicTemp.min) + "°C", nicTemp.getHumanReadingWithSign(nicTemp.max) + "°C"));
		
		if(hotSwapTemp.reading == 0)
			formatedString.append(String.format(formatTemplate, "N/A", "Hotswap Temp", "N/A", "N/A", "N/A"));
		else
			formatedString.append(String.format(formatTemplate, hotSwapTemp.getStatusString(true), "Hotswap Temp", hotSwapTemp.getHumanReading(hotSwapTemp.reading) + "°C", hotSwapTemp.getHumanReadingWithSign(hotSwapTemp.min) + "°C", hotSwapTemp.getHumanReadingWithSign(hotSwapTemp.max) + "°C"));		

		// Voltage entries pass false to getStatusString and show min and max through
		// getHumanReading with a " V" suffix. That boolean is the only difference shown here
		// between temperature and voltage status handling.
		if(vcpu1VCCIn.reading == 0)
			formatedString.append(String.format(formatTemplate, "N/A", "CPU_VCCIN", "N/A", "N/A", "N/A"));
		else
			formatedString.append(String.format(formatTemplate, vcpu1VCCIn.getStatusString(false), "CPU_VCCIN", vcpu1VCCIn.getHumanReading(vcpu1VCCIn.reading) + " V", vcpu1VCCIn.getHumanReading(vcpu1VCCIn.min) + " V", vcpu1VCCIn.getHumanReading(vcpu1VCCIn.max) + " V"));

		if(vcpu1VCCON.reading == 0)
			formatedString.append(String.format(formatTemplate, "N/A", "CPU_VCCON", "N/A", "N/A", "N/A"));
		else
			formatedString.append(String.format(formatTemplate, vcpu1VCCON.getStatusString(false), "CPU_VCCON", vcpu1VCCON.getHumanReading(vcpu1VCCON.reading) + " V", vcpu1VCCON.getHumanReading(vcpu1VCCON.min) + " V", vcpu1VCCON.getHumanReading(vcpu1VCCON.max) + " V"));

		if(vcpu1VCCHV.reading == 0)
			formatedString.append(String.format(formatTemplate, "N/A", "CPU_VCCHV", "N/A", "N/A", "N/A"));
		else
			formatedString.append(String.format(formatTemplate, vcpu1VCCHV.getStatusString(false), "CPU_VCCHV", vcpu1VCCHV.getHumanReading(vcpu1VCCHV.reading) + " V", vcpu1VCCHV.getHumanReading(vcpu1VCCHV.min) + " V", vcpu1VCCHV.getHumanReading(vcpu1VCCHV.max)  + " V"));

		if(vcpu1VCCFIV.reading == 0)
			formatedString.append(String.format(formatTemplate, "N/A", "CPU_VCCFIV", "N/A", "N/A", "N/A"));
		else
			formatedString.append(String.format(formatTemplate, vcpu1VCCFIV.getStatusString(false), "CPU_VCCFIV", vcpu1VCCFIV.getHumanReading(vcpu1VCCFIV.reading) + " V", vcpu1VCCFIV.getHumanReading(vcpu1VCCFIV.min) + " V", vcpu1VCCFIV.getHumanReading(vcpu1VCCFIV.max) + " V"));

		if(vcpu1VCCEHV.reading == 0)
			formatedString.append(String.format(formatTemplate, "N/A", "CPU_VCCEHV", "N/A", "N/A", "N/A"));
		else
			formatedString.append(String.format(formatTemplate, vcpu1VCCEHV.getStatusString(false), "CPU_VCCEHV", vcpu1VCCEHV.getHumanReading(vcpu1VCCEHV.reading) + " V", vcpu1VCCEHV.getHumanReading(vcpu1VCCEHV.min) + " V", vcpu1VCCEHV.getHumanReading(vcpu1VCCEHV.max) + " V"));

		// Standby and main rails follow the same voltage pattern. The label literal is what
		// appears in the output, not the field name.
		if(v12sb.reading == 0)
			formatedString.append(String.format(formatTemplate, "N/A", "12VSB", "N/A", "N/A", "N/A"));
		else
			formatedString.append(String.format(formatTemplate, v12sb.getStatusString(false), "12VSB", v12sb.getHumanReading(v12sb.reading) + " V", v12sb.getHumanReading(v12sb.min) + " V", v12sb.getHumanReading(v12sb.max) + " V"));

		if(v12.reading == 0)
			formatedString.append(String.format(formatTemplate, "N/A", "12V", "N/A", "N/A", "N/A"));
		else
			formatedString.append(String.format(formatTemplate, v12.getStatusString(false), "12V", v12.getHumanReading(v12.reading) + " V", v12.getHumanReading(v12.min) + " V", v12.getHumanReading(v12.max) + " V"));

		if(v3P3.reading == 0)
			formatedString.append(String.format(formatTemplate, "N/A", "3.3VCC", "N/A", "N/A", "N/A"));
		else
			formatedString.append(String.format(formatTemplate, v3P3.getStatusString(false), "3.3VCC", v3P3.getHumanReading(v3P3.reading) + " V", v3P3.getHumanReading(v3P3.min) + " V", v3P3.getHumanReading(v3P3.max) + " V"));

		// VBAT never prints its numeric value; the reading column is the word presence. The status
		// column keeps the sensor's own string only when it contains "Lower". Any other status
		// string, whatever it says, is replaced by Normal. When the string does contain "Lower",
		// getStatusString(false) is called twice.
		if(vBAT.reading == 0)
			formatedString.append(String.format(formatTemplate, "N/A", "VBAT", "N/A", "N/A", "N/A"));
		else	
			formatedString.append(String.format(formatTemplate, vBAT.getStatusString(false).contains("Lower") ? vBAT.getStatusString(false) : "Normal", "VBAT", "presence", "N/A", "N/A"));

		if(v5sb.reading == 0)
			formatedString.append(String.format(formatTemplate, "N/A", "5VSB", "N/A", "N/A", "N/A"));
		else
			formatedString.append(String.format(formatTemplate, v5sb.getStatusString(false), "5VSB", v5sb.getHumanReading(v5sb.reading) + " V", v5sb.getHumanReading(v5sb.min) + " V", v5sb.getHumanReading(v5sb.max) + " V"));

		if(v3P3sb.reading == 0)
			formatedString.append(String.format(formatTemplate, "N/A", "3.3V_SB", "N/A", "N/A", "N/A"));
		else
			formatedString.append(String.format(formatTemplate, v3P3sb.getStatusString(false), "3.3V_SB", v3P3sb.getHumanReading(v3P3sb.reading) + " V", v3P3sb.getHumanReading(v3P3sb.min) + " V", v3P3sb.getHumanReading(v3P3sb.max) + " V"));

		if(p1v8.reading == 0)
			formatedString.append(String.format(formatTemplate, "N/A", "1.8V PCH", "N/A", "N/A", "N/A"));
		else
			formatedString.append(String.format(formatTemplate, p1v8.getStatusString(false), "1.8V PCH", p1v8.getHumanReading(p1v8.reading) + " V", p1v8.getHumanReading(p1v8.min) + " V", p1v8.getHumanReading(p1v8.max) + " V"));

		if(pvnn.reading == 0)
			formatedString.append(String.format(formatTemplate, "N/A", "VNN PCH", "N/A", "N/A", "N/A"));
		else
			formatedString.append(String.format(formatTemplate, pvnn.getStatusString(false), "VNN PCH", pvnn.getHumanReading(pvnn.reading) + " V", pvnn.getHumanReading(pvnn.min) + " V", pvnn.getHumanReading(pvnn.max) + " V"));

		if(p1v05.reading == 0)
			formatedString.append(String.format(formatTemplate, "N/A", "1.05V PCH", "N/A", "N/A", "N/A"));
		else
			formatedString.append(String.format(formatTemplate, p1v05.getStatusString(false), "1.05V PCH", p1v05.getHumanReading(p1v05.reading) + " V", p1v05.getHumanReading(p1v05.min) + " V", p1v05.getHumanReading(p1v05.max) + " V"));

		if(v2p5BMC.reading == 0)
			formatedString.append(String.format(formatTemplate, "N/A", "BMC 2.5V", "N/A", "N/A", "N/A"));
		else
			formatedString.append(String.format(formatTemplate, v2p5BMC.getStatusString(false), "BMC 2.5V", v2p5BMC.getHumanReading(v2p5BMC.reading) + " V", v2p5BMC.getHumanReading(v2p5BMC.min) + " V", v2p5BMC.getHumanReading(v2p5BMC.max) + " V"));

		if(v1p8BMC.reading == 0)
			formatedString.append(String.format(formatTemplate, "N/A", "BMC 1.8V", "N/A", "N/A", "N/A"));
		else
			formatedString.append(String.format(formatTemplate, v1p8BMC.getStatusString(false), "BMC 1.8V", v1p8BMC.getHumanReading(v1p8BMC.reading) + " V", v1p8BMC.getHumanReading(v1p8BMC.min) + " V", v1p8BMC.getHumanReading(v1p8BMC.max) + " V"));

		if(v1p2BMC.reading == 0)
			formatedString.append(String.format(formatTemplate, "N/A", "BMC 1.2V", "N/A", "N/A", "N/A"));
		else
			formatedString.append(String.format(formatTemplate, v1p2BMC.getStatusString(false), "BMC 1.2V", v1p2BMC.getHumanReading(v1p2BMC.reading) + " V", v1p2BMC.getHumanReading(v1p2BMC.min) + " V", v1p2BMC.getHumanReading(v1p2BMC.max) + " V"));

		if(v1BMC.reading == 0)
			formatedString.append(String.format(formatTemplate, "N/A", "BMC 1.0V", "N/A", "N/A", "N/A"));
		else
			formatedString.append(String.format(formatTemplate, v1BMC.getStatusString(false), "BMC 1.0V", v1BMC.getHumanReading(v1BMC.reading) + " V", v1BMC.getHumanReading(v1BMC.min) + " V", v1BMC.getHumanReading(v1BMC.max) + " V"));

		if(v1p2LAN.reading == 0)
			formatedString.append(String.format(formatTemplate, "N/A", "LAN 1.2V", "N/A", "N/A", "N/A"));
		else
			formatedString.append(String.format(formatTemplate, v1p2LAN.getStatusString(false), "LAN 1.2V", v1p2LAN.getHumanReading(v1p2LAN.reading) + " V", v1p2LAN.getHumanReading(v1p2LAN.min) + " V", v1p2LAN.getHumanReading(v1p2LAN.max) + " V"));

		if(v1p8LAN.reading == 0)
			formatedString.append(String.format(formatTemplate, "N/A", "LAN 1.8V", "N/A", "N/A", "N/A"));
		else
			formatedString.append(String.format(formatTemplate, v1p8LAN.getStatusString(false), "LAN 1.8V", v1p8LAN.getHumanReading(v1p8LAN.reading) + " V", v1p8LAN.getHumanReading(v1p8LAN.min) + " V", v1p8LAN.getHumanReading(v1p8LAN.max) + " V"));

		// vcore is labelled LAN VCore, which groups it with the two LAN rails printed just before
		// it.
		if(vcore.reading == 0)
			formatedString.append(String.format(formatTemplate, "N/A", "LAN VCore", "N/A", "N/A", "N/A"));
		else
			formatedString.append(String.format(formatTemplate, vcore.getStatusString(false), "LAN VCore", vcore.getHumanReading(vcore.reading) + " V", vcore.getHumanReading(vcore.min) + " V", vcore.getHumanReading(vcore.max) + " V"));

		// The power status is always Normal and min/max are N/A. Only the reading, suffixed with
		// W, comes from the sensor.
		if(pwr.reading == 0)
			formatedString.append(String.format(formatTemplate, "N/A", "PW Consumption", "N/A", "N/A", "N/A"));
		else
			formatedString.append(String.format(formatTemplate, "Normal", "PW Consumption", pwr.getHumanReading(pwr.reading) + " W", "N/A", "N/A"));

		// The watchdog reading text comes from the inherited getWatchDogStatus, applied to the raw
		// reading. The status is fixed at Normal and min/max are N/A.
		if(watchdog.reading == 0)
			formatedString.append(String.format(formatTemplate, "N/A", "Watchdog", "N/A", "N/A", "N/A"));
		else
			formatedString.append(String.format(formatTemplate, "Normal", "Watchdog", getWatchDogStatus(watchdog.reading), "N/A", "N/A"));
		
		// The add-on entries parsed after watchdog are printed after it too, all in the optional
		// style.
		if(aocM2SSD2Temp.reading != 0)	
			formatedString.append(String.format(formatTemplate, aocM2SSD2Temp.getStatusString(true), "AOC-M2SSD2 Temp", aocM2SSD2Temp.getHumanReading(aocM2SSD2Temp.reading) + "°C", aocM2SSD2Temp.getHumanReadingWithSign(aocM2SSD2Temp.min) + "°C", aocM2SSD2Temp.getHumanReadingWithSign(aocM2SSD2Temp.max) + "°C"));

		if(aocAIOM1Temp.reading != 0)	
			formatedString.append(String.format(formatTemplate, aocAIOM1Temp.getStatusString(true), "AOC-AIOM1 Temp", aocAIOM1Temp.getHumanReading(aocAIOM1Temp.reading) + "°C", aocAIOM1Temp.getHumanReadingWithSign(aocAIOM1Temp.min) + "°C", aocAIOM1Temp.getHumanReadingWithSign(aocAIOM1Temp.max) + "°C"));

		if(aocNic2Temp.reading != 0)	
			formatedString.append(String.format(formatTemplate, aocNic2Temp.getStatusString(true), "AOC-NIC2  Temp", aocNic2Temp.getHumanReading(aocNic2Temp.reading) + "°C", aocNic2Temp.getHumanReadingWithSign(aocNic2Temp.min) + "°C", aocNic2Temp.getHumanReadingWithSign(aocNic2Temp.max) + "°C"));
		
		if(aocSas2Temp.reading != 0)	
			formatedString.append(String.format(formatTemplate, aocSas2Temp.getStatusString(true), "AOC-SAS2  Temp", aocSas2Temp.getHumanReading(aocSas2Temp.reading) + "°C", aocSas2Temp.getHumanReadingWithSign(aocSas2Temp.min) + "°C", aocSas2Temp.getHumanReadingWithSign(aocSas2Temp.max) + "°C"));
		
		if(aocSSD1Temp.reading != 0)
			formatedString.append(String.format(formatTemplate, aocSSD1Temp.getStatusString(true), "AOC-SSD1 Temp", aocSSD1Temp.getHumanReading(aocSSD1Temp.reading) + "°C", aocSSD1Temp.getHumanReadingWithSign(aocSSD1Temp.min) + "°C", aocSSD1Temp.getHumanReadingWithSign(aocSSD1Temp.max) + "°C"));
		
		if(aocSSD2Temp.reading != 0)
			formatedString.append(String.format(formatTemplate, aocSSD2Temp.getStatusString(true), "AOC-SSD2 Temp", aocSSD2Temp.getHumanReading(aocSSD2Temp.reading) + "°C", aocSSD2Temp.getHumanReadingWithSign(aocSSD2Temp.min) + "°C", aocSSD2Temp.getHumanReadingWithSign(aocSSD2Temp.max) + "°C"));
		
		// SSD status entries treat the reading as a code: 3 gives Error, and any other non-zero
		// code gives Normal, with the text from getSSDStatusString. For example, a reading of 1
		// shows Normal, and a reading of 0 produces no entry at all.
		if(aocSSD1Status.reading != 0)
			formatedString.append(String.format(formatTemplate, aocSSD1Status.reading == 3 ? "Error" : "Normal", "AOC_SSD1_status", aocSSD1Status.getSSDStatusString(aocSSD1Status.reading), "N/A", "N/A"));
		
		// Same code rule as the first SSD: status 3 shows Error, and a zero reading leaves the
		// entry out.
		if(aocSSD2Status.reading != 0)
			formatedString.append(String.format(formatTemplate, aocSSD2Status.reading == 3 ? "Error" : "Normal", "AOC_SSD2_status", aocSSD2Status.getSSDStatusString(aocSSD2Status.reading), "N/A", "N/A"));
		
		// Entries are joined with no separator added here, so any line break between entries has
		// to come from formatTemplate itself.
		return formatedString.toString();
	}
	
	
	/**
	 * Returns the constant 54, equal to the number of Sensor fields declared and parsed. The value
	 * does not depend on the current readings or on how many entries toFormatedString appended.
	 */
	@Override
	public int getSensorDisplayNumber() {
		return 54;
	}
}
