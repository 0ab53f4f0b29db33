/*
 * Parses a block of sensor records for one blade and renders each sensor as a row of a text table.
 * fromRaw gives the whole array to the superclass, then cuts it into consecutive 12-byte pieces
 * and lets each Sensor field decode its own piece, so a field's position in the class decides
 * which bytes it gets. toFormatedString reads the decoded fields back and converts the raw bytes
 * through each Sensor's own factors. It picks temperature, voltage, power or watchdog formatting
 * per row. The rows follow their own fixed order, which differs from the field order, and the
 * three reserve fields are parsed but never shown.
 */
package com.velvera.ipmi.microblade;

import com.velvera.ipmi.ByteUtility;

import java.lang.reflect.Field;

/**
 * The public Sensor fields below are the record layout itself: fromRaw finds them by reflection,
 * so each of them must stay Sensor-typed and keep its place.
 */
public class SB_BH12SSI extends AbstractSBEntity {
	/**
	 * Slot 0 covers bytes 0 to 11, and each later field starts 12 bytes after the one above it;
	 * inletTemp, the fourth field, therefore covers bytes 36 to 47.
	 */
	public Sensor cpuTemp = new Sensor();
	public Sensor systemTemp = new Sensor();
	public Sensor peripheralTemp = new Sensor();
	public Sensor inletTemp = new Sensor();
	public Sensor cpuvrmInTemp = new Sensor();
	public Sensor cpuvrmIOTemp = new Sensor();
	public Sensor vrmABCDTemp = new Sensor();
	public Sensor vrmEFGHTemp = new Sensor();
	public Sensor dimmADTemp = new Sensor();
	public Sensor dimmEHTemp = new Sensor();
	public Sensor aomSASTemp = new Sensor();
	public Sensor hddTemp = new Sensor();
	public Sensor u2ssdTemp = new Sensor();
	public Sensor m2ssd1Temp = new Sensor();
	public Sensor gpu1Temp = new Sensor();
	public Sensor aocM2SSD1Temp = new Sensor();
	public Sensor nicTemp = new Sensor();
	public Sensor v12 = new Sensor();
	public Sensor v3P3 = new Sensor();
	public Sensor vBAT = new Sensor();
	public Sensor vddcrCPU = new Sensor();
	public Sensor vDIMMABCD = new Sensor();
	/**
	 * reserve1 holds slot 22, bytes 264 to 275, so the sensors after it stay aligned; no display
	 * row reads it, and the same holds for reserve2 and reserve3.
	 */
	public Sensor reserve1 = new Sensor();
	public Sensor vDIMMEFGH = new Sensor();
	public Sensor v5aux = new Sensor();
	public Sensor v3P3aux = new Sensor();
	public Sensor reserve2 = new Sensor();
	public Sensor reserve3 = new Sensor();
	public Sensor vddcrSOC = new Sensor();
	public Sensor v0P9 = new Sensor();
	public Sensor pwr = new Sensor();
	public Sensor watchdog = new Sensor();
	public Sensor m2ssd2Temp = new Sensor();
	public Sensor gpu2Temp = new Sensor();
	/**
	 * This is the last slot, field 35 at bytes 408 to 419, so the 35 slots together cover 420
	 * bytes of the array.
	 */
	public Sensor aocNic1Temp = new Sensor();

	/**
	 * Precondition: raw is not null and spans the 420 bytes the slots cover; what a shorter array
	 * yields depends on ByteUtility.getBytes.
	 */
	@Override
	public void fromRaw(byte[] raw) {
		// The superclass receives the whole array, and the sensor offsets below still count from
		// byte 0 of that same array.
		super.fromRaw(raw);
		int index = 0;
		// Each declared Sensor field takes the next fixed-size block of the raw data, in declaration order
		Field[] fields = this.getClass().getDeclaredFields();
		// getDeclaredFields excludes inherited fields, so fields of the superclass are not sliced.
		// Any field of another type declared here would fail the cast with a ClassCastException,
		// which the catch below does not handle. Any new Sensor field shifts every later offset by
		// 12 bytes.
		for (Field field : fields) {
			try {
				((Sensor) field.get(this)).fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
			} catch (IllegalAccessException e) {
				// A failed access only prints the trace; that sensor keeps its previous values and
				// the loop goes on.
				e.printStackTrace();
			}
			// The index advances outside the try, so slot n stays at byte 12·n even when an
			// earlier slot fails.
			index += Sensor.SENSOR_LENGTH;
		}
	}

	/**
	 * Reads fields that fromRaw has already filled. Called before fromRaw, every Sensor still
	 * holds a reading byte of 0, so every row shows N/A.
	 */
	@Override
	public String toFormatedString() {
		// Each row goes through formatTemplate with five values in this order: status, label,
		// reading, minimum, maximum.
		StringBuffer formatedString = new StringBuffer();
		// A raw reading byte of 0 marks the sensor as absent. The check is made on the stored byte
		// before m, b and the exponents are applied, and every column except the label becomes
		// N/A.
		if (cpuTemp.reading == 0) {
			formatedString.append(
					String.format(formatTemplate, "N/A", "CPU Temp", "N/A", "N/A", "N/A"));
		} else {
			// Temperature rows pass true to getStatusString and use getHumanReadingWithSign for
			// the thresholds, so min and max count as signed bytes while the reading stays
			// unsigned. With m=1, b=0 and both exponents 0, a min byte of 0xF6 prints as -10°C and
			// a reading byte of 0xC8 as 200°C.
			formatedString.append(
					String.format(formatTemplate, 
							cpuTemp.getStatusString(true), "CPU Temp", 
							cpuTemp.getHumanReading(cpuTemp.reading) + "°C", 
							cpuTemp.getHumanReadingWithSign(cpuTemp.min) + "°C", 
							cpuTemp.getHumanReadingWithSign(cpuTemp.max) + "°C"));
		}
		
		if (systemTemp.reading == 0) {
			formatedString.append(
					String.format(formatTemplate, "N/A", "System Temp", "N/A", "N/A", "N/A"));
		} else {
			formatedString.append(
					String.format(formatTemplate, 
							systemTemp.getStatusString(true), "System Temp", 
							systemTemp.getHumanReading(systemTemp.reading) + "°C", 
							systemTemp.getHumanReadingWithSign(systemTemp.min) + "°C", 
							systemTemp.getHumanReadingWithSign(systemTemp.max) + "°C"));
		}
		
		if (peripheralTemp.reading == 0) {
			formatedString.append(
					String.format(formatTemplate, "N/A", "Peripheral Temp", "N/A", "N/A", "N/A"));
		} else {
			formatedString.append(
					String.format(formatTemplate, 
							peripheralTemp.getStatusString(true), "Peripheral Temp", 
							peripheralTemp.getHumanReading(peripheralTemp.reading) + "°C", 
							peripheralTemp.getHumanReadingWithSign(peripheralTemp.min) + "°C", 
							peripheralTemp.getHumanReadingWithSign(peripheralTemp.max) + "°C"));
		}
		
		if (inletTemp.reading == 0) {
			formatedString.append(
					String.format(formatTemplate, "N/A", "Inlet Temp", "N/A", "N/A", "N/A"));
		} else {
			formatedString.append(
					String.format(formatTemplate, 
							inletTemp.getStatusString(true), "Inlet Temp", 
							inletTemp.getHumanReading(inletTemp.reading) + "°C", 
							inletTemp.getHumanReadingWithSign(inletTemp.min) + "°C", 
							inletTemp.getHumanReadingWithSign(inletTemp.max) + "°C"));
		}
		
		if (cpuvrmInTemp.reading == 0) {
			formatedString.append(
					String.format(formatTemplate, "N/A", "CPU_VRMIN Temp", "N/A", "N/A", "N/A"));
		} else {
			formatedString.append(
					String.format(formatTemplate, 
							cpuvrmInTemp.getStatusString(true), "CPU_VRMIN Temp", 
							cpuvrmInTemp.getHumanReading(cpuvrmInTemp.reading) + "°C", 
							cpuvrmInTemp.getHumanReadingWithSign(cpuvrmInTemp.min) + "°C", 
							cpuvrmInTemp.getHumanReadingWithSign(cpuvrmInTemp.max) + "°C"));
		}
		
		if (cpuvrmIOTemp.reading == 0) {
			formatedString.append(
					String.format(formatTemplate, "N/A", "CPU_VRMIO Temp", "N/A", "N/A", "N/A"));
		} else {
			formatedString.append(
					String.format(formatTemplate, 
							cpuvrmIOTemp.getStatusString(true), "CPU_VRMIO Temp", 
							cpuvrmIOTemp.getHumanReading(cpuvrmIOTemp.reading) + "°C", 
							cpuvrmIOTemp.getHumanReadingWithSign(cpuvrmIOTemp.min) + "°C", 
							cpuvrmIOTemp.getHumanReadingWithSign(cpuvrmIOTemp.max) + "°C"));
		}
		
		if (vrmABCDTemp.reading == 0) {
			formatedString.append(
					String.format(formatTemplate, "N/A", "VRMABCD Temp", "N/A", "N/A", "N/A"));
		} else {
			formatedString.append(
					String.format(formatTemplate, 
							vrmABCDTemp.getStatusString(true), "VRMABCD Temp", 
							vrmABCDTemp.getHumanReading(vrmABCDTemp.reading) + "°C", 
							vrmABCDTemp.getHumanReadingWithSign(vrmABCDTemp.min) + "°C", 
							vrmABCDTemp.getHumanReadingWithSign(vrmABCDTemp.max) + "°C"));
		}
		
		if (vrmEFGHTemp.reading == 0) {
			formatedString.append(
					String.format(formatTemplate, "N/A", "VRMEFGH Temp", "N/A", "N/A", "N/A"));
		} else {
			formatedString.append(
					String.format(formatTemplate, 
							vrmEFGHTemp.getStatusString(true), "VRMEFGH Temp", 
							vrmEFGHTemp.getHumanReading(vrmEFGHTemp.reading) + "°C", 
							vrmEFGHTemp.getHumanReadingWithSign(vrmEFGHTemp.min) + "°C", 
							vrmEFGHTemp.getHumanReadingWithSign(vrmEFGHTemp.max) + "°C"));
		}
		
		if (dimmADTemp.reading == 0) {
			formatedString.append(
					String.format(formatTemplate, "N/A", "DIMMA~D Temp", "N/A", "N/A", "N/A"));
		} else {
			formatedString.append(
					String.format(formatTemplate, 
							dimmADTemp.getStatusString(true), "DIMMA~D Temp", 
							dimmADTemp.getHumanReading(dimmADTemp.reading) + "°C", 
							dimmADTemp.getHumanReadingWithSign(dimmADTemp.min) + "°C", 
							dimmADTemp.getHumanReadingWithSign(dimmADTemp.max) + "°C"));
		}
		
		if (dimmEHTemp.reading == 0) {
			formatedString.append(
					String.format(formatTemplate, "N/A", "DIMME~H Temp", "N/A", "N/A", "N/A"));
		} else {
			formatedString.append(
					String.format(formatTemplate, 
							dimmEHTemp.getStatusString(true), "DIMME~H Temp", 
							dimmEHTemp.getHumanReading(dimmEHTemp.reading) + "°C", 
							dimmEHTemp.getHumanReadingWithSign(dimmEHTemp.min) + "°C", 
							dimmEHTemp.getHumanReadingWithSign(dimmEHTemp.max) + "°C"));
		}
		
		if (aomSASTemp.reading == 0) {
			formatedString.append(
					String.format(formatTemplate, "N/A", "AOM-SAS Temp", "N/A", "N/A", "N/A"));
		} else {
			formatedString.append(
					String.format(formatTemplate, 
							aomSASTemp.getStatusString(true), "AOM-SAS Temp", 
							aomSASTemp.getHumanReading(aomSASTemp.reading) + "°C", 
							aomSASTemp.getHumanReadingWithSign(aomSASTemp.min) + "°C", 
							aomSASTemp.getHumanReadingWithSign(aomSASTemp.max) + "°C"));
		}
		
		if (hddTemp.reading == 0) {
			formatedString.append(
					String.format(formatTemplate, "N/A", "HDD Temp", "N/A", "N/A", "N/A"));
		} else {
			formatedString.append(
					String.format(formatTemplate, 
							hddTemp.getStatusString(true), "HDD Temp", 
							hddTemp.getHumanReading(hddTemp.reading) + "°C", 
							hddTemp.getHumanReadingWithSign(hddTemp.min) + "°C", 
							hddTemp.getHumanReadingWithSign(hddTemp.max) + "°C"));
		}
		
		if (m2ssd1Temp.reading == 0) {
			formatedString.append(
					String.format(formatTemplate, "N/A", "M2 SSD1 Temp", "N/A", "N/A", "N/A"));
		} else {
			formatedString.append(
					String.format(formatTemplate, 
							m2ssd1Temp.getStatusString(true), "M.2 SSD1 Temp", 
							m2ssd1Temp.getHumanReading(m2ssd1Temp.reading) + "°C", 
							m2ssd1Temp.getHumanReadingWithSign(m2ssd1Temp.min) + "°C", 
							m2ssd1Temp.getHumanReadingWithSign(m2ssd1Temp.max) + "°C"));
		}
		
		// The display order is not the field order: m2ssd2Temp, declared near the end, is shown
		// right after m2ssd1Temp, and gpu2Temp and aocNic1Temp are likewise placed next to their
		// partners.
		if (m2ssd2Temp.reading == 0) {
			formatedString.append(
					String.format(formatTemplate, "N/A", "M2 SSD2 Temp", "N/A", "N/A", "N/A"));
		} else {
			formatedString.append(
					String.format(formatTemplate, 
							m2ssd2Temp.getStatusString(true), "M.2 SSD2 Temp", 
							m2ssd2Temp.getHumanReading(m2ssd2Temp.reading) + "°C", 
							m2ssd2Temp.getHumanReadingWithSign(m2ssd2Temp.min) + "°C", 
							m2ssd2Temp.getHumanReadingWithSign(m2ssd2Temp.max) + "°C"));
		}
		
		if (gpu1Temp.reading == 0) {
			formatedString.append(
					String.format(formatTemplate, "N/A", "GPU1 Temp", "N/A", "N/A", "N/A"));
		} else {
			formatedString.append(
					String.format(formatTemplate, 
							gpu1Temp.getStatusString(true), "GPU1 Temp", 
							gpu1Temp.getHumanReading(gpu1Temp.reading) + "°C", 
							gpu1Temp.getHumanReadingWithSign(gpu1Temp.min) + "°C", 
							gpu1Temp.getHumanReadingWithSign(gpu1Temp.max) + "°C"));
		}
		
		if (gpu2Temp.reading == 0) {
			formatedString.append(
					String.format(formatTemplate, "N/A", "GPU2 Temp", "N/A", "N/A", "N/A"));
		} else {
			formatedString.append(
					String.format(formatTemplate, 
							gpu2Temp.getStatusString(true), "GPU2 Temp", 
							gpu2Temp.getHumanReading(gpu2Temp.reading) + "°C", 
							gpu2Temp.getHumanReadingWithSign(gpu2Temp.min) + "°C", 
							gpu2Temp.getHumanReadingWithSign(gpu2Temp.max) + "°C"));
		}
		
		if (aocNic1Temp.reading == 0) {
			formatedString.append(
					String.format(formatTemplate, "N/A", "AOC-NIC1  Temp", "N/A", "N/A", "N/A"));
		} else {
			formatedString.append(
					String.format(formatTemplate, 
							aocNic1Temp.getStatusString(true), "AOC-NIC1  Temp", 
							aocNic1Temp.getHumanReading(aocNic1Temp.reading) + "°C", 
							aocNic1Temp.getHumanReadingWithSign(aocNic1Temp.min) + "°C", 
							aocNic1Temp.getHumanReadingWithSign(aocNic1Temp.max) + "°C"));
		}
		
		if (aocM2SSD1Temp.reading == 0) {
			formatedString.append(
					String.format(formatTemplate, "N/A", "AOC-M2SSD1 Temp", "N/A", "N/A", "N/A"));
		} else {
			formatedString.append(
					String.format(formatTemplate, 
							aocM2SSD1Temp.getStatusString(true), "AOC-M2SSD1 Temp", 
							aocM2SSD1Temp.getHumanReading(aocM2SSD1Temp.reading) + "°C", 
							aocM2SSD1Temp.getHumanReadingWithSign(aocM2SSD1Temp.min) + "°C", 
							aocM2SSD1Temp.getHumanReadingWithSign(aocM2SSD1Temp.max) + "°C"));
		}
		
		if (nicTemp.reading == 0) {
			formatedString.append(
					String.format(formatTemplate, "N/A", "NIC Temp", "N/A", "N/A", "N/A"));
		} else {
			formatedString.append(
					String.format(formatTemplate, 
							nicTemp.getStatusString(true), "NIC Temp", 
							nicTemp.getHumanReading(nicTemp.reading) + "°C", 
							nicTemp.getHumanReadingWithSign(nicTemp.min) + "°C", 
							nicTemp.getHumanReadingWithSign(nicTemp.max) + "°C"));
		}
		
		// Voltage rows pass false and use getHumanReading for the thresholds, so reading, min and
		// max are all unsigned bytes. For example, m=6, b=0 and k2=-2 with a reading byte of 200
		// give 6·200·0.01, shown as 12 V.
		if (v12.reading == 0) {
			formatedString.append(
					String.format(formatTemplate, "N/A", "12V", "N/A", "N/A", "N/A"));
		} else {
			formatedString.append(
					String.format(formatTemplate, 
							v12.getStatusString(false), "12V", 
							v12.getHumanReading(v12.reading) + " V", 
							v12.getHumanReading(v12.min) + " V", 
							v12.getHumanReading(v12.max) + " V"));
		}
		
		if (v3P3.reading == 0) {
			formatedString.append(
					String.format(formatTemplate, "N/A", "3.3VCC", "N/A", "N/A", "N/A"));
		} else {
			formatedString.append(
					String.format(formatTemplate, 
							v3P3.getStatusString(false), "3.3VCC", 
							v3P3.getHumanReading(v3P3.reading) + " V", 
							v3P3.getHumanReading(v3P3.min) + " V", 
							v3P3.getHumanReading(v3P3.max) + " V"));
		}
		
		if (vBAT.reading == 0) {
			formatedString.append(
					String.format(formatTemplate, "N/A", "VBAT", "N/A", "N/A", "N/A"));
		} else {
			// VBAT reports presence only and never a voltage. A status containing Lower is kept,
			// and any other status, including Higher High CT or N/A, is shown as Normal.
			formatedString.append(
					String.format(formatTemplate, 
							vBAT.getStatusString(false).contains("Lower") ? vBAT.getStatusString(false) : "Normal", "VBAT", 
							"presence", 
							"N/A", 
							"N/A"));
		}
		
		if (vddcrCPU.reading == 0) {
			formatedString.append(
					String.format(formatTemplate, "N/A", "VDDCR_CPU", "N/A", "N/A", "N/A"));
		} else {
			formatedString.append(
					String.format(formatTemplate, 
							vddcrCPU.getStatusString(false), "VDDCR_CPU", 
							vddcrCPU.getHumanReading(vddcrCPU.reading) + " V", 
							vddcrCPU.getHumanReading(vddcrCPU.min) + " V", 
							vddcrCPU.getHumanReading(vddcrCPU.max) + " V"));
		}
		
		if (vDIMMABCD.reading == 0) {
			formatedString.append(
					String.format(formatTemplate, "N/A", "VDIMMABCD", "N/A", "N/A", "N/A"));
		} else {
			formatedString.append(
					String.format(formatTemplate, 
							vDIMMABCD.getStatusString(false), "VDIMMABCD", 
							vDIMMABCD.getHumanReading(vDIMMABCD.reading) + " V", 
							vDIMMABCD.getHumanReading(vDIMMABCD.min) + " V", 
							vDIMMABCD.getHumanReading(vDIMMABCD.max) + " V"));
		}
		
		if (vDIMMEFGH.reading == 0) {
			formatedString.append(
					String.format(formatTemplate, "N/A", "VDIMMEFGH", "N/A", "N/A", "N/A"));
		} else {
			formatedString.append(
					String.format(formatTemplate, 
							vDIMMEFGH.getStatusString(false), "VDIMMEFGH", 
							vDIMMEFGH.getHumanReading(vDIMMEFGH.reading) + " V", 
							vDIMMEFGH.getHumanReading(vDIMMEFGH.min) + " V", 
							vDIMMEFGH.getHumanReading(vDIMMEFGH.max) + " V"));
		}
		
		if (v5aux.reading == 0) {
			formatedString.append(
					String.format(formatTemplate, "N/A", "5V_AUX", "N/A", "N/A", "N/A"));
		} else {
			formatedString.append(
					String.format(formatTemplate, 
							v5aux.getStatusString(false), "5V_AUX", 
							v5aux.getHumanReading(v5aux.reading) + " V", 
							v5aux.getHumanReading(v5aux.min) + " V", 
							v5aux.getHumanReading(v5aux.max) + " V"));
		}
		
		if (v3P3aux.reading == 0) {
			formatedString.append(
					String.format(formatTemplate, "N/A", "3.3V_AUX", "N/A", "N/A", "N/A"));
		} else {
			formatedString.append(
					String.format(formatTemplate, 
							v3P3aux.getStatusString(false), "3.3V_AUX", 
							v3P3aux.getHumanReading(v3P3aux.reading) + " V", 
							v3P3aux.getHumanReading(v3P3aux.min) + " V", 
							v3P3aux.getHumanReading(v3P3aux.max) + " V"));
		}
		
		if (vddcrSOC.reading == 0) {
			formatedString.append(
					String.format(formatTemplate, "N/A", "VDDCR_SOC", "N/A", "N/A", "N/A"));
		} else {
			formatedString.append(
					String.format(formatTemplate, 
							vddcrSOC.getStatusString(false), "VDDCR_SOC", 
							vddcrSOC.getHumanReading(vddcrSOC.reading) + " V", 
							vddcrSOC.getHumanReading(vddcrSOC.min) + " V", 
							vddcrSOC.getHumanReading(vddcrSOC.max) + " V"));
		}
		
		if (v0P9.reading == 0) {
			formatedString.append(
					String.format(formatTemplate, "N/A", "0.9V_AUX", "N/A", "N/A", "N/A"));
		} else {
			formatedString.append(
					String.format(formatTemplate, 
							v0P9.getStatusString(false), "0.9V_AUX", 
							v0P9.getHumanReading(v0P9.reading) + " V", 
							v0P9.getHumanReading(v0P9.min) + " V", 
							v0P9.getHumanReading(v0P9.max) + " V"));
		}
		
		if (pwr.reading == 0) {
			formatedString.append(
					String.format(formatTemplate, "N/A", "PW Consumption", "N/A", "N/A", "N/A"));
		} else {
			// Power has no thresholds in this table: the status is fixed at Normal, and only the
			// unsigned reading is converted and shown in watts.
			formatedString.append(
					String.format(formatTemplate, 
							"Normal", "PW Consumption", 
							pwr.getHumanReading(pwr.reading) + " W", 
							"N/A", 
							"N/A"));
		}
		
		if (watchdog.reading == 0) {
			formatedString.append(
					String.format(formatTemplate, "N/A", "Watchdog", "N/A", "N/A", "N/A"));
		} else {
			// The raw watchdog byte goes straight to getWatchDogStatus and skips the Sensor
			// conversion, and the status column is fixed at Normal.
			formatedString.append(
					String.format(formatTemplate, 
							"Normal", "Watchdog", 
							getWatchDogStatus(watchdog.reading), 
							"N/A", 
							"N/A"));
		}
		
		// U2_SSD Temp is the last row, although its field is the thirteenth slot at bytes 144 to
		// 155.
		if (u2ssdTemp.reading == 0) {
			formatedString.append(
					String.format(formatTemplate, "N/A", "U2_SSD Temp", "N/A", "N/A", "N/A"));
		} else {
			formatedString.append(
					String.format(formatTemplate, 
							u2ssdTemp.getStatusString(true), "U2_SSD Temp", 
							u2ssdTemp.getHumanReading(u2ssdTemp.reading) + "°C", 
							u2ssdTemp.getHumanReadingWithSign(u2ssdTemp.min) + "°C", 
							u2ssdTemp.getHumanReadingWithSign(u2ssdTemp.max) + "°C"));
		}
		
		// The table has 32 rows: 20 temperatures, 10 voltages, power and watchdog; the three
		// reserve slots get none.
		return formatedString.toString();
	}

	@Override
	public int getSensorDisplayNumber() {
		// This count equals the number of Sensor fields declared above, the reserve slots
		// included.
		return 35;
	}

}
