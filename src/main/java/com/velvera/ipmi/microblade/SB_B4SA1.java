/*
 * Decodes one flat byte array of sensor records for a board into named Sensor fields, then renders
 * those fields as a text table. fromRaw first hands the whole array to the parent's parser. It
 * then cuts consecutive fixed-length records from offset zero, one per field, in declaration
 * order. toFormatedString reads the fields back in nearly the same order and appends one
 * formatTemplate row per sensor, treating a zero reading as "no data". The two methods share
 * nothing but the Sensor fields, so fromRaw must run first for the table to reflect device data.
 */
package com.velvera.ipmi.microblade;

import com.velvera.ipmi.ByteUtility;

/**
 * formatTemplate and getWatchDogStatus are used below but not declared here, so they come from
 * AbstractSBEntity. The field initializers give every sensor a non-null object, so
 * toFormatedString can read .reading without a null check even if fromRaw was never called.
 */
public class SB_B4SA1 extends AbstractSBEntity{
	//temperature
	public Sensor cpuTemp = new Sensor();
	public Sensor pchTemp = new Sensor();
	public Sensor systemTemp = new Sensor();
	public Sensor peripheralTemp = new Sensor();
	public Sensor inletTemp = new Sensor();
	public Sensor cpuvrmTemp = new Sensor();
	public Sensor dimmA1Temp = new Sensor();
	public Sensor dimmA2Temp = new Sensor();
	public Sensor dimmB1Temp = new Sensor();
	public Sensor dimmB2Temp = new Sensor();
	public Sensor m2ssd1Temp = new Sensor();
	public Sensor m2ssd2Temp = new Sensor();
	public Sensor nicTemp = new Sensor();
	public Sensor hotSwapTemp = new Sensor();
	//voltage
	public Sensor v12sb = new Sensor();
	/**
	 * The voltage fields v12sb through p1v05PCH map to record slots 14 to 24 (zero-based) in
	 * fromRaw, right after the fourteen temperature slots 0 to 13.
	 */
	public Sensor v5 = new Sensor();
	public Sensor v3P3 = new Sensor();
	/**
	 * toFormatedString never prints this sensor's measured voltage; its row shows the word
	 * presence, with N/A thresholds.
	 */
	public Sensor vBAT = new Sensor();
	public Sensor vDDQ = new Sensor();
	public Sensor vCCIN = new Sensor();
	public Sensor v5aux = new Sensor();
	public Sensor v3P3aux = new Sensor();
	public Sensor p1v8PCH = new Sensor();
	public Sensor vnnPCH = new Sensor();
	public Sensor p1v05PCH = new Sensor();
	//Others
	public Sensor pwr = new Sensor();
	/**
	 * The watchdog reading is turned into text through getWatchDogStatus instead of being printed
	 * as a number.
	 */
	public Sensor watchdog = new Sensor();
	/**
	 * nvmeSSDATemp and the temperature fields after it are add-on sensors. toFormatedString writes
	 * a row for them only when their reading is nonzero, and never writes an N/A row for them.
	 */
	public Sensor nvmeSSDATemp = new Sensor();
	public Sensor nvmeSSDBTemp = new Sensor();
	public Sensor aomSASTemp = new Sensor();
	public Sensor hddTemp = new Sensor();
	public Sensor aocSSD1Status = new Sensor();
	public Sensor gpu1Temp = new Sensor();
	public Sensor aocM2SSD1Temp = new Sensor();
	public Sensor aocNIC1Temp = new Sensor();

	/**
	 * Convert raw value to object.
	 * @param raw
	 */
	public void fromRaw(byte[] raw){
		// The parent parses the same array first. The offsets below still start at zero, so the
		// sensor records are read from the beginning of raw, independent of how much the parent
		// reads.
		super.fromRaw(raw);
		// index is the running byte offset, and the k-th record (zero-based) starts at k ×
		// SENSOR_LENGTH. With a length of L, cpuTemp takes bytes 0 to L−1, pchTemp takes L to
		// 2L−1, and systemTemp takes 2L to 3L−1.
		int index = 0;

		//temperature
		this.cpuTemp= new Sensor();
		this.cpuTemp.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
		// Advancing right after each read keeps the slots back to back. Dropping, adding or
		// reordering a block moves every later sensor onto the wrong bytes.
		index = index  + Sensor.SENSOR_LENGTH;

		// Each block repeats the same three steps: new Sensor(), decode the slice, advance. The
		// fresh object replaces the field's previous Sensor, so no value from the initializer or
		// an earlier fromRaw call carries over.
		this.pchTemp= new Sensor();
		this.pchTemp.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
		index = index  + Sensor.SENSOR_LENGTH;

		this.systemTemp= new Sensor();
		this.systemTemp.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
		index = index  + Sensor.SENSOR_LENGTH;

		this.peripheralTemp= new Sensor();
		this.peripheralTemp.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
		index = index  + Sensor.SENSOR_LENGTH;

		this.inletTemp= new Sensor();
		this.inletTemp.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
		index = index  + Sensor.SENSOR_LENGTH;

		this.cpuvrmTemp= new Sensor();
		this.cpuvrmTemp.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
		index = index  + Sensor.SENSOR_LENGTH;
	
		// DIMM temperatures take slots 6 to 9, in the order A1, A2, B1, B2, matching the row order
		// in toFormatedString.
		this.dimmA1Temp= new Sensor();
		this.dimmA1Temp.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
		index = index  + Sensor.SENSOR_LENGTH;

		this.dimmA2Temp= new Sensor();
		this.dimmA2Temp.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
		index = index  + Sensor.SENSOR_LENGTH;

		this.dimmB1Temp= new Sensor();
		this.dimmB1Temp.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
		index = index  + Sensor.SENSOR_LENGTH;

		this.dimmB2Temp= new Sensor();
		this.dimmB2Temp.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
		index = index  + Sensor.SENSOR_LENGTH;

		this.m2ssd1Temp= new Sensor();
		this.m2ssd1Temp.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
		index = index  + Sensor.SENSOR_LENGTH;

		this.m2ssd2Temp= new Sensor();
		this.m2ssd2Temp.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
		index = index  + Sensor.SENSOR_LENGTH;

		this.nicTemp= new Sensor();
		this.nicTemp.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
		index = index  + Sensor.SENSOR_LENGTH;

		this.hotSwapTemp= new Sensor();
		this.hotSwapTemp.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
		// Once hotSwapTemp is read, index equals 14 × SENSOR_LENGTH, which is where the voltage
		// records begin.
		index = index  + Sensor.SENSOR_LENGTH;

		//voltage
		this.v12sb= new Sensor();
		// v12sb is slot 14. Its bytes are decoded the same way as a temperature; only
		// toFormatedString treats the rails differently.
		this.v12sb.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
		index = index  + Sensor.SENSOR_LENGTH;

		this.v5= new Sensor();
		this.v5.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
		index = index  + Sensor.SENSOR_LENGTH;

		this.v3P3= new Sensor();
		this.v3P3.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
		index = index  + Sensor.SENSOR_LENGTH;

		this.vBAT= new Sensor();
		this.vBAT.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
		index = index  + Sensor.SENSOR_LENGTH;

		this.vDDQ= new Sensor();
		this.vDDQ.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
		index = index  + Sensor.SENSOR_LENGTH;

		this.vCCIN= new Sensor();
		this.vCCIN.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
		index = index  + Sensor.SENSOR_LENGTH;

		this.v5aux= new Sensor();
		this.v5aux.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
		index = index  + Sensor.SENSOR_LENGTH;

		this.v3P3aux= new Sensor();
		this.v3P3aux.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
		index = index  + Sensor.SENSOR_LENGTH;

		this.p1v8PCH= new Sensor();
		this.p1v8PCH.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
		index = index  + Sensor.SENSOR_LENGTH;

		this.vnnPCH= new Sensor();
		this.vnnPCH.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
		index = index  + Sensor.SENSOR_LENGTH;

		this.p1v05PCH= new Sensor();
		this.p1v05PCH.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
		// Once p1v05PCH is read, index equals 25 × SENSOR_LENGTH, the start of the remaining
		// records.
		index = index  + Sensor.SENSOR_LENGTH;

		//others
		this.pwr= new Sensor();
		// pwr is slot 25 and watchdog is slot 26. The add-on records follow in slots 27 to 34.
		this.pwr.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
		index = index  + Sensor.SENSOR_LENGTH;

		this.watchdog= new Sensor();
		this.watchdog.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
		index = index  + Sensor.SENSOR_LENGTH;

		this.nvmeSSDATemp= new Sensor();
		this.nvmeSSDATemp.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
		index = index  + Sensor.SENSOR_LENGTH;

		this.nvmeSSDBTemp= new Sensor();
		this.nvmeSSDBTemp.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
		index = index  + Sensor.SENSOR_LENGTH;

		this.aomSASTemp= new Sensor();
		this.aomSASTemp.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
		index = index  + Sensor.SENSOR_LENGTH;

		this.hddTemp= new Sensor();
		this.hddTemp.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
		index = index  + Sensor.SENSOR_LENGTH;

		this.aocSSD1Status= new Sensor();
		// aocSSD1Status takes slot 31 like any other record. Reading it here is what puts gpu1Temp
		// at slot 32 and the last two sensors at 33 and 34.
		this.aocSSD1Status.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
		index = index  + Sensor.SENSOR_LENGTH;

		this.gpu1Temp= new Sensor();
		this.gpu1Temp.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
		index = index  + Sensor.SENSOR_LENGTH;

		this.aocM2SSD1Temp= new Sensor();
		this.aocM2SSD1Temp.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
		index = index  + Sensor.SENSOR_LENGTH;

		this.aocNIC1Temp= new Sensor();
		// aocNIC1Temp is slot 34, the last one, so the sensor records span 35 × SENSOR_LENGTH
		// bytes from offset zero.
		this.aocNIC1Temp.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
		index = index  + Sensor.SENSOR_LENGTH;		
	}

	/**
	 * Each row passes five strings to formatTemplate in this order: status, label, current value,
	 * lower threshold, upper threshold. Any column alignment therefore comes from that template.
	 */
	public String toFormatedString() {
		// Rows are appended one after another with no separator added here, so line breaks between
		// rows must come from formatTemplate itself.
		StringBuffer formatedString = new StringBuffer();
		
		// A reading of exactly zero is taken to mean the sensor gave no data. The row keeps its
		// label but shows N/A in the status and all three value columns, so a true reading of zero
		// also prints as N/A.
		if(cpuTemp.reading==0){
			formatedString.append(String.format(formatTemplate,
					"N/A",
					"CPU Temp",
					"N/A",
					"N/A",
					"N/A")
			);
		}else{
			// Temperature rows call getStatusString(true). The thresholds go through
			// getHumanReadingWithSign and the current value through getHumanReading, and each gets
			// °C appended.
			formatedString.append(String.format(formatTemplate,
					cpuTemp.getStatusString(true),
					"CPU Temp",
					cpuTemp.getHumanReading(cpuTemp.reading) + "°C",
					cpuTemp.getHumanReadingWithSign(cpuTemp.min) + "°C",
					cpuTemp.getHumanReadingWithSign(cpuTemp.max)  + "°C")
			);
		}

		if(pchTemp.reading==0){
			formatedString.append(String.format(formatTemplate,
					"N/A",
					"PCH Temp",
					"N/A",
					"N/A",
					"N/A")
			);
		}else{
			formatedString.append(String.format(formatTemplate,
					pchTemp.getStatusString(true),
					"PCH Temp",
					pchTemp.getHumanReading(pchTemp.reading) + "°C",
					pchTemp.getHumanReadingWithSign(pchTemp.min) + "°C",
					pchTemp.getHumanReadingWithSign(pchTemp.max)  + "°C")
			);
		}

		if(systemTemp.reading==0){
			formatedString.append(String.format(formatTemplate,
					"N/A",
					"System Temp",
					"N/A",
					"N/A",
					"N/A")
			);
		}else{
			formatedString.append(String.format(formatTemplate,
					systemTemp.getStatusString(true),
					"System Temp",
					systemTemp.getHumanReading(systemTemp.reading) + "°C",
					systemTemp.getHumanReadingWithSign(systemTemp.min) + "°C",
					systemTemp.getHumanReadingWithSign(systemTemp.max)  + "°C")
			);
		}

		if(peripheralTemp.reading==0){
			formatedString.append(String.format(formatTemplate,
					"N/A",
					"Peripheral Temp",
					"N/A",
					"N/A",
					"N/A")
			);
		}else{
			formatedString.append(String.format(formatTemplate,
					peripheralTemp.getStatusString(true),
					"Peripheral Temp",
					peripheralTemp.getHumanReading(peripheralTemp.reading) + "°C",
					peripheralTemp.getHumanReadingWithSign(peripheralTemp.min) + "°C",
					peripheralTemp.getHumanReadingWithSign(peripheralTemp.max)  + "°C")
			);
		}

		if(inletTemp.reading==0){
			formatedString.append(String.format(formatTemplate,
					"N/A",
					"Inlet Temp",
					"N/A",
					"N/A",
					"N/A")
			);
		}else{
			formatedString.append(String.format(formatTemplate,
					inletTemp.getStatusString(true),
					"Inlet Temp",
					inletTemp.getHumanReading(inletTemp.reading) + "°C",
					inletTemp.getHumanReadingWithSign(inletTemp.min) + "°C",
					inletTemp.getHumanReadingWithSign(inletTemp.max)  + "°C")
			);
		}

		// The CPU VRM sensor is labelled CPU_VRM Temp in both branches, so its row keeps the same
		// label whether or not it has data.
		if(cpuvrmTemp.reading==0){
			formatedString.append(String.format(formatTemplate,
					"N/A",
					"CPU_VRM Temp",
					"N/A",
					"N/A",
					"N/A")
			);
		}else{
			formatedString.append(String.format(formatTemplate,
					cpuvrmTemp.getStatusString(true),
					"CPU_VRM Temp",
					cpuvrmTemp.getHumanReading(cpuvrmTemp.reading) + "°C",
					cpuvrmTemp.getHumanReadingWithSign(cpuvrmTemp.min) + "°C",
					cpuvrmTemp.getHumanReadingWithSign(cpuvrmTemp.max)  + "°C")
			);
		}


		// The four DIMM rows repeat the temperature pattern unchanged, differing only in field and
		// label.
		if(dimmA1Temp.reading==0){
			formatedString.append(String.format(formatTemplate,
					"N/A",
					"DIMMA1 Temp",
					"N/A",
					"N/A",
					"N/A")
			);
		}else{
			formatedString.append(String.format(formatTemplate,
					dimmA1Temp.getStatusString(true),
					"DIMMA1 Temp",
					dimmA1Temp.getHumanReading(dimmA1Temp.reading) + "°C",
					dimmA1Temp.getHumanReadingWithSign(dimmA1Temp.min) + "°C",
					dimmA1Temp.getHumanReadingWithSign(dimmA1Temp.max)  + "°C")
			);
		}

		if(dimmA2Temp.reading==0){
			formatedString.append(String.format(formatTemplate,
					"N/A",
					"DIMMA2 Temp",
					"N/A",
					"N/A",
					"N/A")
			);
		}else{
			formatedString.append(String.format(formatTemplate,
					dimmA2Temp.getStatusString(true),
					"DIMMA2 Temp",
					dimmA2Temp.getHumanReading(dimmA2Temp.reading) + "°C",
					dimmA2Temp.getHumanReadingWithSign(dimmA2Temp.min) + "°C",
					dimmA2Temp.getHumanReadingWithSign(dimmA2Temp.max)  + "°C")
			);
		}

		if(dimmB1Temp.reading==0){
			formatedString.append(String.format(formatTemplate,
					"N/A",
					"DIMMB1 Temp",
					"N/A",
					"N/A",
					"N/A")
			);
		}else{
			formatedString.append(String.format(formatTemplate,
					dimmB1Temp.getStatusString(true),
					"DIMMB1 Temp",
					dimmB1Temp.getHumanReading(dimmB1Temp.reading) + "°C",
					dimmB1Temp.getHumanReadingWithSign(dimmB1Temp.min) + "°C",
					dimmB1Temp.getHumanReadingWithSign(dimmB1Temp.max)  + "°C")
			);
		}

		if(dimmB2Temp.reading==0){
			formatedString.append(String.format(formatTemplate,
					"N/A",
					"DIMMB2 Temp",
					"N/A",
					"N/A",
					"N/A")
			);
		}else{
			formatedString.append(String.format(formatTemplate,
					dimmB2Temp.getStatusString(true),
					"DIMMB2 Temp",
					dimmB2Temp.getHumanReading(dimmB2Temp.reading) + "°C",
					dimmB2Temp.getHumanReadingWithSign(dimmB2Temp.min) + "°C",
					dimmB2Temp.getHumanReadingWithSign(dimmB2Temp.max)  + "°C")
			);
		}


		if(m2ssd1Temp.reading==0){
			formatedString.append(String.format(formatTemplate,
					"N/A",
					"M2 SSD1 Temp",
					"N/A",
					"N/A",
					"N/A")
			);
		}else{
			formatedString.append(String.format(formatTemplate,
					m2ssd1Temp.getStatusString(true),
					"M.2 SSD1 Temp",
					m2ssd1Temp.getHumanReading(m2ssd1Temp.reading) + "°C",
					m2ssd1Temp.getHumanReadingWithSign(m2ssd1Temp.min) + "°C",
					m2ssd1Temp.getHumanReadingWithSign(m2ssd1Temp.max)  + "°C")
			);
		}

		if(m2ssd2Temp.reading==0){
			formatedString.append(String.format(formatTemplate,
					"N/A",
					"M2 SSD2 Temp",
					"N/A",
					"N/A",
					"N/A")
			);
		}else{
			formatedString.append(String.format(formatTemplate,
					m2ssd2Temp.getStatusString(true),
					"M.2 SSD2 Temp",
					m2ssd1Temp.getHumanReading(m2ssd2Temp.reading) + "°C",
					m2ssd2Temp.getHumanReadingWithSign(m2ssd2Temp.min) + "°C",
					m2ssd2Temp.getHumanReadingWithSign(m2ssd2Temp.max)  + "°C")
			);
		}

		if(nicTemp.reading==0){
			formatedString.append(String.format(formatTemplate,
					"N/A",
					"NIC Temp",
					"N/A",
					"N/A",
					"N/A")
			);
		}else{
			formatedString.append(String.format(formatTemplate,
					nicTemp.getStatusString(true),
					"NIC Temp",
					nicTemp.getHumanReading(nicTemp.reading) + "°C",
					nicTemp.getHumanReadingWithSign(nicTemp.min) + "°C",
					nicTemp.getHumanReadingWithSign(nicTemp.max)  + "°C")
			);
		}

		// Hotswap Temp is the last of the fourteen fixed temperature rows; every row before it is
		// emitted whether or not the sensor reads zero.
		if(hotSwapTemp.reading==0){
			formatedString.append(String.format(formatTemplate,
					"N/A",
					"Hotswap Temp",
					"N/A",
					"N/A",
					"N/A")
			);
		}else{
			formatedString.append(String.format(formatTemplate,
					hotSwapTemp.getStatusString(true),
					"Hotswap Temp",
					hotSwapTemp.getHumanReading(hotSwapTemp.reading) + "°C",
					hotSwapTemp.getHumanReadingWithSign(hotSwapTemp.min) + "°C",
					hotSwapTemp.getHumanReadingWithSign(hotSwapTemp.max)  + "°C")
			);
		}

		// Voltage rows call getStatusString(false) instead of true. Min and max are formatted with
		// the plain getHumanReading rather than the signed variant, and each value gets a " V"
		// suffix.
		if(v12sb.reading==0){
			formatedString.append(String.format(formatTemplate,
					"N/A",
					"12VSB",
					"N/A",
					"N/A",
					"N/A")
			);
		}else{
			formatedString.append(String.format(formatTemplate,
					v12sb.getStatusString(false),
					"12VSB",
					v12sb.getHumanReading(v12sb.reading)  + " V",
					v12sb.getHumanReading(v12sb.min)  + " V",
					v12sb.getHumanReading(v12sb.max)  + " V")
			);
		}

		if(v5.reading==0){
			formatedString.append(String.format(formatTemplate,
					"N/A",
					"5VCC",
					"N/A",
					"N/A",
					"N/A")
			);
		}else{
			formatedString.append(String.format(formatTemplate,
					v5.getStatusString(false),
					"5VCC",
					v5.getHumanReading(v5.reading)  + " V",
					v5.getHumanReading(v5.min)  + " V",
					v5.getHumanReading(v5.max)  + " V")
			);
		}

		if(v3P3.reading==0){
			formatedString.append(String.format(formatTemplate,
					"N/A",
					"3.3VCC",
					"N/A",
					"N/A",
					"N/A")
			);
		}else{
			formatedString.append(String.format(formatTemplate,
					v3P3.getStatusString(false),
					"3.3VCC",
					v3P3.getHumanReading(v3P3.reading)  + " V",
					v3P3.getHumanReading(v3P3.min)  + " V",
					v3P3.getHumanReading(v3P3.max)  + " V")
			);
		}

		if(vBAT.reading==0){
			formatedString.append(String.format(formatTemplate,
					"N/A",
					"VBAT",
					"N/A",
					"N/A",
					"N/A")
			);
		}else{
			// VBAT keeps its status text only when getStatusString(false) contains Lower, and any
			// other status text is replaced by Normal. The value column is the word presence and
			// both thresholds are N/A, so a nonzero reading is reported only as present.
			formatedString.append(String.format(formatTemplate,
					vBAT.getStatusString(false).contains("Lower")?vBAT.getStatusString(false):"Normal",
					"VBAT",
					"presence",
					"N/A",
					"N/A")
			);
		}

		// CPU_VDDQ and the rails after it follow the 12VSB pattern exactly, differing only in
		// field and label.
		if(vDDQ.reading==0){
			formatedString.append(String.format(formatTemplate,
					"N/A",
					"CPU_VDDQ",
					"N/A",
					"N/A",
					"N/A")
			);
		}else{
			formatedString.append(String.format(formatTemplate,
					vDDQ.getStatusString(false),
					"CPU_VDDQ",
					vDDQ.getHumanReading(vDDQ.reading)+ " V",
					vDDQ.getHumanReading(vDDQ.min)+ " V",
					vDDQ.getHumanReading(vDDQ.max)+ " V")
			);
		}

		if(vCCIN.reading==0){
			formatedString.append(String.format(formatTemplate,
					"N/A",
					"CPU_VCCIN",
					"N/A",
					"N/A",
					"N/A")
			);
		}else{
			formatedString.append(String.format(formatTemplate,
					vCCIN.getStatusString(false),
					"CPU_VCCIN",
					vCCIN.getHumanReading(vCCIN.reading)+ " V",
					vCCIN.getHumanReading(vCCIN.min)+ " V",
					vCCIN.getHumanReading(vCCIN.max)+ " V")
			);
		}

		if(v5aux.reading==0){
			formatedString.append(String.format(formatTemplate,
					"N/A",
					"5V_AUX",
					"N/A",
					"N/A",
					"N/A")
			);
		}else{
			formatedString.append(String.format(formatTemplate,
					v5aux.getStatusString(false),
					"5V_AUX",
					v5aux.getHumanReading(v5aux.reading)+ " V",
					v5aux.getHumanReading(v5aux.min)+ " V",
					v5aux.getHumanReading(v5aux.max)+ " V")
			);
		}

		if(v3P3aux.reading==0){
			formatedString.append(String.format(formatTemplate,
					"N/A",
					"3.3V_AUX",
					"N/A",
					"N/A",
					"N/A")
			);
		}else{
			formatedString.append(String.format(formatTemplate,
					v3P3aux.getStatusString(false),
					"3.3V_AUX",
					v3P3aux.getHumanReading(v3P3aux.reading)+ " V",
					v3P3aux.getHumanReading(v3P3aux.min)+ " V",
					v3P3aux.getHumanReading(v3P3aux.max)+ " V")
			);
		}

		// The three PCH rails (1.8V PCH, VNN PCH, 1.05V PCH) close the voltage group, as they
		// close it in fromRaw.
		if(p1v8PCH.reading==0){
			formatedString.append(String.format(formatTemplate,
					"N/A",
					"1.8V PCH",
					"N/A",
					"N/A",
					"N/A")
			);
		}else{
			formatedString.append(String.format(formatTemplate,
					p1v8PCH.getStatusString(false),
					"1.8V PCH",
					p1v8PCH.getHumanReading(p1v8PCH.reading)+ " V",
					p1v8PCH.getHumanReading(p1v8PCH.min)+ " V",
					p1v8PCH.getHumanReading(p1v8PCH.max)+ " V")
			);
		}

		if(vnnPCH.reading==0){
			formatedString.append(String.format(formatTemplate,
					"N/A",
					"VNN PCH",
					"N/A",
					"N/A",
					"N/A")
			);
		}else{
			formatedString.append(String.format(formatTemplate,
					vnnPCH.getStatusString(false),
					"VNN PCH",
					vnnPCH.getHumanReading(vnnPCH.reading)+ " V",
					vnnPCH.getHumanReading(vnnPCH.min)+ " V",
					vnnPCH.getHumanReading(vnnPCH.max)+ " V")
			);
		}

		if(p1v05PCH.reading==0){
			formatedString.append(String.format(formatTemplate,
					"N/A",
					"1.05V PCH",
					"N/A",
					"N/A",
					"N/A")
			);
		}else{
			formatedString.append(String.format(formatTemplate,
					p1v05PCH.getStatusString(false),
					"1.05V PCH",
					p1v05PCH.getHumanReading(p1v05PCH.reading)+ " V",
					p1v05PCH.getHumanReading(p1v05PCH.min)+ " V",
					p1v05PCH.getHumanReading(p1v05PCH.max)+ " V")
			);
		}

		// Power and watchdog get an N/A row on a zero reading, just like the temperatures and
		// voltages above.
		if(pwr.reading==0){
			formatedString.append(String.format(formatTemplate,
					"N/A",
					"PW Consumption",
					"N/A",
					"N/A",
					"N/A")
			);
		}else{
			// Power has no threshold columns, and its status is fixed to Normal whenever the
			// reading is nonzero. The value comes from getHumanReading with a W suffix, and
			// getStatusString is not consulted.
			formatedString.append(String.format(formatTemplate,
					"Normal",
					"PW Consumption",
					pwr.getHumanReading(pwr.reading) + " W",
					"N/A",
					"N/A")
			);
		}

		if(watchdog.reading==0){
			formatedString.append(String.format(formatTemplate,
					"N/A",
					"Watchdog",
					"N/A",
					"N/A",
					"N/A")
			);
		}else{
			// The watchdog status is fixed to Normal. The value column holds the text
			// getWatchDogStatus returns for the raw reading rather than a converted number.
			formatedString.append(String.format(formatTemplate,
					"Normal",
					"Watchdog",
					getWatchDogStatus(watchdog.reading),
					"N/A",
					"N/A")
			);
		}

		// From here on the test is inverted. An add-on sensor with a zero reading adds no row at
		// all, so the table grows by one line for each nonzero add-on sensor instead of showing
		// N/A.
		if(nvmeSSDATemp.reading!=0){
			formatedString.append(String.format(formatTemplate,
					nvmeSSDATemp.getStatusString(true),
					"NVME SSDA Temp",
					nvmeSSDATemp.getHumanReading(nvmeSSDATemp.reading) + "°C",
					nvmeSSDATemp.getHumanReadingWithSign(nvmeSSDATemp.min) + "°C",
					nvmeSSDATemp.getHumanReadingWithSign(nvmeSSDATemp.max)  + "°C")
			);
		}
		if(nvmeSSDBTemp.reading!=0){
			formatedString.append(String.format(formatTemplate,
					nvmeSSDBTemp.getStatusString(true),
					"NVME SSDB Temp",
					nvmeSSDBTemp.getHumanReading(nvmeSSDBTemp.reading) + "°C",
					nvmeSSDBTemp.getHumanReadingWithSign(nvmeSSDBTemp.min) + "°C",
					nvmeSSDBTemp.getHumanReadingWithSign(nvmeSSDBTemp.max)  + "°C")
			);
		}
		// Add-on rows use the full temperature format, with status from getStatusString(true),
		// signed thresholds and °C suffixes.
		if(aomSASTemp.reading!=0){
			formatedString.append(String.format(formatTemplate,
					aomSASTemp.getStatusString(true),
					"AOM-SAS Temp",
					aomSASTemp.getHumanReading(aomSASTemp.reading) + "°C",
					aomSASTemp.getHumanReadingWithSign(aomSASTemp.min) + "°C",
					aomSASTemp.getHumanReadingWithSign(aomSASTemp.max)  + "°C")
			);
		}
		if(hddTemp.reading!=0){
			formatedString.append(String.format(formatTemplate,
					hddTemp.getStatusString(true),
					"HDD Temp",
					hddTemp.getHumanReading(hddTemp.reading) + "°C",
					hddTemp.getHumanReadingWithSign(hddTemp.min) + "°C",
					hddTemp.getHumanReadingWithSign(hddTemp.max)  + "°C")
			);
		}
		// gpu1Temp is printed directly after hddTemp, matching its slot order in fromRaw.
		if(gpu1Temp.reading!=0){
			formatedString.append(String.format(formatTemplate,
					gpu1Temp.getStatusString(true),
					"GPU1 Temp",
					gpu1Temp.getHumanReading(gpu1Temp.reading) + "°C",
					gpu1Temp.getHumanReadingWithSign(gpu1Temp.min) + "°C",
					gpu1Temp.getHumanReadingWithSign(gpu1Temp.max)  + "°C")
			);
		}
		if(aocM2SSD1Temp.reading!=0){
			formatedString.append(String.format(formatTemplate,
					aocM2SSD1Temp.getStatusString(true),
					"AOC_M2SSD1 Temp",
					aocM2SSD1Temp.getHumanReading(aocM2SSD1Temp.reading) + "°C",
					aocM2SSD1Temp.getHumanReadingWithSign(aocM2SSD1Temp.min) + "°C",
					aocM2SSD1Temp.getHumanReadingWithSign(aocM2SSD1Temp.max)  + "°C")
			);
		}
		// aocNIC1Temp is the last row. Adding a sensor after it means adding both a slot in
		// fromRaw and a row here.
		if(aocNIC1Temp.reading!=0){
			formatedString.append(String.format(formatTemplate,
					aocNIC1Temp.getStatusString(true),
					"AOC_NIC1 Temp",
					aocNIC1Temp.getHumanReading(aocNIC1Temp.reading) + "°C",
					aocNIC1Temp.getHumanReadingWithSign(aocNIC1Temp.min) + "°C",
					aocNIC1Temp.getHumanReadingWithSign(aocNIC1Temp.max)  + "°C")
			);
		}
		// Twenty-seven rows are appended on every call: fourteen temperatures, eleven voltages,
		// power and watchdog. One more row is added for each of the seven add-on temperatures
		// whose reading is nonzero.
		return formatedString.toString();
	}

	/**
	 * 35 equals the number of Sensor fields this class declares and fromRaw decodes, one per
	 * record slot 0 to 34.
	 */
	public int getSensorDisplayNumber() {
		return 35;
	}
}
