/*
 * Decodes one fixed-layout block of 38 sensor records and renders it as a text table of status,
 * label, reading and thresholds. fromRaw cuts the byte array into consecutive Sensor.SENSOR_LENGTH
 * slices, in the same order the fields are declared, and gives each slice to a freshly created
 * Sensor. toFormatedString then reads each Sensor's reading, min, max and status and formats one
 * row per sensor through the inherited formatTemplate. A raw reading of zero always produces an
 * all-N/A row. Call fromRaw before toFormatedString; until then the fields hold the Sensor
 * instances created at construction. The four reserved slots are decoded but never printed.
 */
package com.velvera.ipmi.microblade;

import com.velvera.ipmi.ByteUtility;

/**
 * The order of the Sensor fields mirrors the slot order fromRaw walks, so the position of each
 * field in this class is also its slot number in the raw layout, counting from 0.
 */
public class SB_B3ST1 extends AbstractSBEntity {
  /**
   * Nineteen temperature slots run from cpuTemp (slot 0) through hotSwapTemp (slot 18). All of
   * them print in °C, as does m2ssd2Temp at the end of the layout.
   */
  public Sensor cpuTemp = new Sensor();//	CPU Temp

  public Sensor pchTemp = new Sensor();//	PCH Temp

  public Sensor systemTemp = new Sensor();//	System Temp

  public Sensor peripheralTemp = new Sensor();//	Peripheral Temp

  public Sensor inletTemp = new Sensor();//	Inlet Temp

  public Sensor cpuvccpTemp = new Sensor();//	CPU_VCCP Temp

  public Sensor cpuvccsaTemp = new Sensor();//	CPU_VCCSA Temp

  public Sensor vrmABCDTemp = new Sensor();//	VRMABCD Temp

  public Sensor vrmEFGHTemp = new Sensor();//	VRMEFGH Temp

  public Sensor dimmA1Temp = new Sensor();//	DIMMA1 Temp

  public Sensor dimmA2Temp = new Sensor();//	DIMMA2 Temp

  public Sensor dimmB1Temp = new Sensor();//	DIMMB1 Temp

  public Sensor dimmB2Temp = new Sensor();//	DIMMB2 Temp

  public Sensor aomSASTemp = new Sensor();//	AOM-SAS Temp

  public Sensor hddTemp = new Sensor();//	HDD Temp

  public Sensor u2ssdTemp = new Sensor();//	U2_SSD Temp

  public Sensor m2ssd1Temp = new Sensor();//	M.2 SSD1 Temp

  public Sensor nicTemp = new Sensor();//	NIC Temp

  public Sensor hotSwapTemp = new Sensor();//	Hotswap Temp

  /**
   * Voltage slots start here at slot 19. They print with a " V" suffix and take their status from
   * getStatusString(false).
   */
  public Sensor v12sb = new Sensor();//	12VSB

  public Sensor v5 = new Sensor();//	5VCC

  public Sensor v3P3 = new Sensor();//	3.3VCC

  /**
   * VBAT is slot 22. Unlike the other voltages, its row never shows a numeric value.
   */
  public Sensor vBAT = new Sensor();//	VBAT

  public Sensor vCCP = new Sensor();//	VCCP

  public Sensor vDDQ = new Sensor();//	VDDQ

  /**
   * Slot 25 is reserved. It is decoded only so that vCCSA and every later slot keep their offsets;
   * no output row uses it.
   */
  public Sensor reserve1 = new Sensor();//	Reserved

  public Sensor vCCSA = new Sensor();//	VCCSA

  public Sensor v5aux = new Sensor();//	5V_AUX

  public Sensor v3P3aux = new Sensor();//	3.3V_AUX

  public Sensor vCCIO = new Sensor();//	VCCIO

  /**
   * Slots 30 to 32 (reserve2, reserve3 and reserve4) are also decoded but never printed. They
   * separate vCCIO from pvnn in the raw layout.
   */
  public Sensor reserve2 = new Sensor();//	Reserved

  public Sensor reserve3 = new Sensor();//	Reserved

  public Sensor reserve4 = new Sensor();//	Reserved

  public Sensor pvnn = new Sensor();//	VNN PCH

  public Sensor p1v8AUX = new Sensor();//	1.8V AUX

  /**
   * Slot 35 holds power consumption. It prints in W with a fixed "Normal" status and no
   * thresholds.
   */
  public Sensor pwr = new Sensor();//	PW Consumption

  /**
   * Slot 36 holds the watchdog. Its raw reading is turned into text by getWatchDogStatus instead
   * of a numeric conversion.
   */
  public Sensor watchdog = new Sensor();//	Watchdog

  /**
   * Slot 37 is the last one, read from offset 37 × SENSOR_LENGTH. It is a temperature placed after
   * the watchdog in both decoding and output.
   */
  public Sensor m2ssd2Temp = new Sensor();//	M.2 SSD2 Temp

  @Override
  public void fromRaw(byte[] raw) {
    super.fromRaw(raw);

    // index is the running byte offset. Each block reads SENSOR_LENGTH bytes at index and then
    // advances by the same amount, so slot n starts at n × SENSOR_LENGTH and the full layout spans
    // 38 × SENSOR_LENGTH bytes. Reordering or removing any block shifts every later sensor onto
    // the wrong bytes.
    int index = 0;
    // A new Sensor replaces the existing one instead of being refilled, so a caller that kept a
    // reference to the previous cpuTemp still sees its old values after another decode.
    cpuTemp = new Sensor();
    cpuTemp.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));//	CPU Temp
    index += Sensor.SENSOR_LENGTH;

    // Slot 1 starts at offset SENSOR_LENGTH, right after the CPU temperature slice.
    pchTemp = new Sensor();
    pchTemp.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));//	PCH Temp
    index += Sensor.SENSOR_LENGTH;
    
    systemTemp = new Sensor();
    systemTemp.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));//	System Temp
    index += Sensor.SENSOR_LENGTH;

    peripheralTemp = new Sensor();
    peripheralTemp.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));//	Peripheral Temp
    index += Sensor.SENSOR_LENGTH;

    // Slot 4, offset 4 × SENSOR_LENGTH.
    inletTemp = new Sensor();
    inletTemp.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));//	Inlet Temp
    index += Sensor.SENSOR_LENGTH;

    cpuvccpTemp = new Sensor();
    cpuvccpTemp.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));//	CPU_VCCP Temp
    index += Sensor.SENSOR_LENGTH;

    cpuvccsaTemp = new Sensor();
    cpuvccsaTemp.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));//	CPU_VCCSA Temp
    index += Sensor.SENSOR_LENGTH;

    vrmABCDTemp = new Sensor();
    vrmABCDTemp.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));//	VRMABCD Temp
    index += Sensor.SENSOR_LENGTH;

    vrmEFGHTemp = new Sensor();
    vrmEFGHTemp.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));//	VRMEFGH Temp
    index += Sensor.SENSOR_LENGTH;

    // The four DIMM temperatures occupy slots 9 through 12, offsets 9 × to 12 × SENSOR_LENGTH.
    dimmA1Temp = new Sensor();
    dimmA1Temp.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));//	DIMMA1 Temp
    index += Sensor.SENSOR_LENGTH;

    dimmA2Temp = new Sensor();
    dimmA2Temp.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));//	DIMMA2 Temp
    index += Sensor.SENSOR_LENGTH;

    dimmB1Temp = new Sensor();
    dimmB1Temp.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));//	DIMMB1 Temp
    index += Sensor.SENSOR_LENGTH;

    dimmB2Temp = new Sensor();
    dimmB2Temp.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));//	DIMMB2 Temp
    index += Sensor.SENSOR_LENGTH;

    aomSASTemp = new Sensor();
    aomSASTemp.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));//	AOM-SAS Temp
    index += Sensor.SENSOR_LENGTH;

    hddTemp = new Sensor();
    hddTemp.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));//	HDD Temp
    index += Sensor.SENSOR_LENGTH;

    // Slots 15 and 16 are the U.2 and first M.2 drive temperatures. The second M.2 temperature is
    // not next to them; it sits at slot 37.
    u2ssdTemp = new Sensor();
    u2ssdTemp.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));//	U2_SSD Temp
    index += Sensor.SENSOR_LENGTH;

    m2ssd1Temp = new Sensor();
    m2ssd1Temp.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));//	M.2 SSD1 Temp
    index += Sensor.SENSOR_LENGTH;

    nicTemp = new Sensor();
    nicTemp.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));//	NIC Temp
    index += Sensor.SENSOR_LENGTH;

    // Slot 18 is the last of the contiguous temperature run. The next block starts the voltages at
    // offset 19 × SENSOR_LENGTH.
    hotSwapTemp = new Sensor();
    hotSwapTemp.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));//	Hotswap Temp
    index += Sensor.SENSOR_LENGTH;

    // First voltage slot, slot 19.
    v12sb = new Sensor();
    v12sb.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));//	12VSB
    index += Sensor.SENSOR_LENGTH;

    v5 = new Sensor();
    v5.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));//	5VCC
    index += Sensor.SENSOR_LENGTH;

    v3P3 = new Sensor();
    v3P3.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));//	3.3VCC
    index += Sensor.SENSOR_LENGTH;

    // Slot 22, offset 22 × SENSOR_LENGTH. It is decoded like any other sensor even though its
    // value is not printed.
    vBAT = new Sensor();
    vBAT.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));//	VBAT
    index += Sensor.SENSOR_LENGTH;

    vCCP = new Sensor();
    vCCP.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));//	VCCP
    index += Sensor.SENSOR_LENGTH;

    vDDQ = new Sensor();
    vDDQ.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));//	VDDQ
    index += Sensor.SENSOR_LENGTH;

    // Reserved slot 25 must stay. Dropping this block would make vCCSA read slot 25's bytes, and
    // every later sensor would be off by one slot in the same way.
    reserve1 = new Sensor();
    reserve1.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));//	Reserved
    index += Sensor.SENSOR_LENGTH;

    vCCSA = new Sensor();
    vCCSA.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));//	VCCSA
    index += Sensor.SENSOR_LENGTH;

    v5aux = new Sensor();
    v5aux.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));//	5V_AUX
    index += Sensor.SENSOR_LENGTH;

    v3P3aux = new Sensor();
    v3P3aux.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));//	3.3V_AUX
    index += Sensor.SENSOR_LENGTH;

    vCCIO = new Sensor();
    vCCIO.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));//	VCCIO
    index += Sensor.SENSOR_LENGTH;

    // Reserved slots 30, 31 and 32 are consumed back to back so that pvnn lands on slot 33.
    reserve2 = new Sensor();
    reserve2.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));//	Reserved
    index += Sensor.SENSOR_LENGTH;

    reserve3 = new Sensor();
    reserve3.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));//	Reserved
    index += Sensor.SENSOR_LENGTH;

    reserve4 = new Sensor();
    reserve4.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));//	Reserved
    index += Sensor.SENSOR_LENGTH;

    // Slot 33, offset 33 × SENSOR_LENGTH.
    pvnn = new Sensor();
    pvnn.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));//	VNN PCH
    index += Sensor.SENSOR_LENGTH;

    p1v8AUX = new Sensor();
    p1v8AUX.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));//	1.8V AUX
    index += Sensor.SENSOR_LENGTH;

    // Slot 35.
    pwr = new Sensor();
    pwr.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));//	PW Consumption
    index += Sensor.SENSOR_LENGTH;

    // Slot 36. Its reading is interpreted later by getWatchDogStatus.
    watchdog = new Sensor();
    watchdog.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));//	Watchdog
    index += Sensor.SENSOR_LENGTH;

    // Final slot 37, ending at byte 38 × SENSOR_LENGTH.
    m2ssd2Temp = new Sensor();
    m2ssd2Temp.fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));//	M.2 SSD2 Temp
    index += Sensor.SENSOR_LENGTH;

	}


  /**
   * Builds the table in a fixed order: the 19 temperatures, the voltages with the reserved slots
   * skipped, power, watchdog and finally the second M.2 temperature, giving 34 rows.
   */
  @Override
  public String toFormatedString() {
    // Each append adds one row. Every String.format call passes five strings to the inherited
    // formatTemplate: status, label, reading, min and max.
    StringBuffer formatedString = new StringBuffer();

    // A raw reading of exactly 0 is treated as no data. The row then prints N/A for status,
    // reading, min and max whatever the Sensor holds for them; only the label is real.
    if (cpuTemp.reading == 0) {
      formatedString.append(String.format(formatTemplate,
          "N/A",
          "CPU Temp",
          "N/A",
          "N/A",
          "N/A"
      ));
    }
    else {
      // Temperature rows call getStatusString(true). The current reading goes through
      // getHumanReading, while min and max go through getHumanReadingWithSign instead.
      formatedString.append(String.format(formatTemplate,
          cpuTemp.getStatusString(true),
          "CPU Temp",
          cpuTemp.getHumanReading(cpuTemp.reading) + "°C",
          cpuTemp.getHumanReadingWithSign(cpuTemp.min) + "°C",
          cpuTemp.getHumanReadingWithSign(cpuTemp.max) + "°C"
      ));
    }

    // The same zero check and temperature pattern repeats for each temperature below, with only
    // the field and label changing.
    if (pchTemp.reading == 0) {
      formatedString.append(String.format(formatTemplate,
          "N/A",
          "PCH Temp",
          "N/A",
          "N/A",
          "N/A"

      ));
    }
    else {
      formatedString.append(String.format(formatTemplate,
          pchTemp.getStatusString(true),
          "PCH Temp",
          pchTemp.getHumanReading(pchTemp.reading) + "°C",
          pchTemp.getHumanReadingWithSign(pchTemp.min) + "°C",
          pchTemp.getHumanReadingWithSign(pchTemp.max) + "°C"
      ));
    }

    if (systemTemp.reading == 0) {
      formatedString.append(String.format(formatTemplate,
          "N/A",
          "System Temp",
          "N/A",
          "N/A",
          "N/A"
      ));
    }
    else {
      formatedString.append(String.format(formatTemplate,
          systemTemp.getStatusString(true),
          "System Temp",
          systemTemp.getHumanReading(systemTemp.reading) + "°C",
          systemTemp.getHumanReadingWithSign(systemTemp.min) + "°C",
          systemTemp.getHumanReadingWithSign(systemTemp.max) + "°C"
      ));
    }

    if (peripheralTemp.reading == 0) {
      formatedString.append(String.format(formatTemplate,
          "N/A",
          "Peripheral Temp",
          "N/A",
          "N/A",
          "N/A"
      ));
    }
    else {
      formatedString.append(String.format(formatTemplate,
          peripheralTemp.getStatusString(true),
          "Peripheral Temp",
          peripheralTemp.getHumanReading(peripheralTemp.reading) + "°C",
          peripheralTemp.getHumanReadingWithSign(peripheralTemp.min) + "°C",
          peripheralTemp.getHumanReadingWithSign(peripheralTemp.max) + "°C"
      ));
    }

    // Like every row, this one is judged only on inletTemp's own reading, so one sensor reporting
    // zero does not affect any other row.
    if (inletTemp.reading == 0) {
      formatedString.append(String.format(formatTemplate,
          "N/A",
          "Inlet Temp",
          "N/A",
          "N/A",
          "N/A"
      ));
    }
    else {
      formatedString.append(String.format(formatTemplate,
          inletTemp.getStatusString(true),
          "Inlet Temp",
          inletTemp.getHumanReading(inletTemp.reading) + "°C",
          inletTemp.getHumanReadingWithSign(inletTemp.min) + "°C",
          inletTemp.getHumanReadingWithSign(inletTemp.max) + "°C"
      ));
    }

    if (cpuvccpTemp.reading == 0) {
      formatedString.append(String.format(formatTemplate,
          "N/A",
          "CPU_VCCP Temp",
          "N/A",
          "N/A",
          "N/A"
      ));
    }
    else {
      formatedString.append(String.format(formatTemplate,
          cpuvccpTemp.getStatusString(true),
          "CPU_VCCP Temp",
          cpuvccpTemp.getHumanReading(cpuvccpTemp.reading) + "°C",
          cpuvccpTemp.getHumanReadingWithSign(cpuvccpTemp.min) + "°C",
          cpuvccpTemp.getHumanReadingWithSign(cpuvccpTemp.max) + "°C"
      ));
    }

    if (cpuvccsaTemp.reading == 0) {
      formatedString.append(String.format(formatTemplate,
          "N/A",
          "CPU_VCCSA Temp",
          "N/A",
          "N/A",
          "N/A"
      ));
    }
    else {
      formatedString.append(String.format(formatTemplate,
          cpuvccsaTemp.getStatusString(true),
          "CPU_VCCSA Temp",
          cpuvccsaTemp.getHumanReading(cpuvccsaTemp.reading) + "°C",
          cpuvccsaTemp.getHumanReadingWithSign(cpuvccsaTemp.min) + "°C",
          cpuvccsaTemp.getHumanReadingWithSign(cpuvccsaTemp.max) + "°C"
      ));
    }

    if (vrmABCDTemp.reading == 0) {
      formatedString.append(String.format(formatTemplate,
          "N/A",
          "VRMABCD Temp",
          "N/A",
          "N/A",
          "N/A"
      ));
    }
    else {
      formatedString.append(String.format(formatTemplate,
          vrmABCDTemp.getStatusString(true),
          "VRMABCD Temp",
          vrmABCDTemp.getHumanReading(vrmABCDTemp.reading) + "°C",
          vrmABCDTemp.getHumanReadingWithSign(vrmABCDTemp.min) + "°C",
          vrmABCDTemp.getHumanReadingWithSign(vrmABCDTemp.max) + "°C"
      ));
    }

    if (vrmEFGHTemp.reading == 0) {
      formatedString.append(String.format(formatTemplate,
          "N/A",
          "VRMEFGH Temp",
          "N/A",
          "N/A",
          "N/A"
      ));
    }
    else {
      formatedString.append(String.format(formatTemplate,
          vrmEFGHTemp.getStatusString(true),
          "VRMEFGH Temp",
          vrmEFGHTemp.getHumanReading(vrmEFGHTemp.reading) + "°C",
          vrmEFGHTemp.getHumanReadingWithSign(vrmEFGHTemp.min) + "°C",
          vrmEFGHTemp.getHumanReadingWithSign(vrmEFGHTemp.max) + "°C"
      ));
    }

    // The DIMM rows follow the raw slot order 9 to 12.
    if (dimmA1Temp.reading == 0) {
      formatedString.append(String.format(formatTemplate,
          "N/A",
          "DIMMA1 Temp",
          "N/A",
          "N/A",
          "N/A"
      ));
    }
    else {
      formatedString.append(String.format(formatTemplate,
          dimmA1Temp.getStatusString(true),
          "DIMMA1 Temp",
          dimmA1Temp.getHumanReading(dimmA1Temp.reading) + "°C",
          dimmA1Temp.getHumanReadingWithSign(dimmA1Temp.min) + "°C",
          dimmA1Temp.getHumanReadingWithSign(dimmA1Temp.max) + "°C"
      ));
    }

    if (dimmA2Temp.reading == 0) {
      formatedString.append(String.format(formatTemplate,
          "N/A",
          "DIMMA2 Temp",
          "N/A",
          "N/A",
          "N/A"
      ));
    }
    else {
      formatedString.append(String.format(formatTemplate,
          dimmA2Temp.getStatusString(true),
          "DIMMA2 Temp",
          dimmA2Temp.getHumanReading(dimmA2Temp.reading) + "°C",
          dimmA2Temp.getHumanReadingWithSign(dimmA2Temp.min) + "°C",
          dimmA2Temp.getHumanReadingWithSign(dimmA2Temp.max) + "°C"
      ));
    }

    if (dimmB1Temp.reading == 0) {
      formatedString.append(String.format(formatTemplate,
          "N/A",
          "DIMMB1 Temp",
          "N/A",
          "N/A",
          "N/A"
      ));
    }
    else {
      formatedString.append(String.format(formatTemplate,
          dimmB1Temp.getStatusString(true),
          "DIMMB1 Temp",
          dimmB1Temp.getHumanReading(dimmB1Temp.reading) + "°C",
          dimmB1Temp.getHumanReadingWithSign(dimmB1Temp.min) + "°C",
          dimmB1Temp.getHumanReadingWithSign(dimmB1Temp.max) + "°C"
      ));
    }

    if (dimmB2Temp.reading == 0) {
      formatedString.append(String.format(formatTemplate,
          "N/A",
          "DIMMB2 Temp",
          "N/A",
          "N/A",
          "N/A"
      ));
    }
    else {
      formatedString.append(String.format(formatTemplate,
          dimmB2Temp.getStatusString(true),
          "DIMMB2 Temp",
          dimmB2Temp.getHumanReading(dimmB2Temp.reading) + "°C",
          dimmB2Temp.getHumanReadingWithSign(dimmB2Temp.min) + "°C",
          dimmB2Temp.getHumanReadingWithSign(dimmB2Temp.max) + "°C"
      ));
    }

    if (aomSASTemp.reading == 0) {
      formatedString.append(String.format(formatTemplate,
          "N/A",
          "AOM-SAS Temp",
          "N/A",
          "N/A",
          "N/A"
      ));
    }
    else {
      formatedString.append(String.format(formatTemplate,
          aomSASTemp.getStatusString(true),
          "AOM-SAS Temp",
          aomSASTemp.getHumanReading(aomSASTemp.reading) + "°C",
          aomSASTemp.getHumanReadingWithSign(aomSASTemp.min) + "°C",
          aomSASTemp.getHumanReadingWithSign(aomSASTemp.max) + "°C"
      ));
    }

    if (hddTemp.reading == 0) {
      formatedString.append(String.format(formatTemplate,
          "N/A",
          "HDD Temp",
          "N/A",
          "N/A",
          "N/A"
      ));
    }
    else {
      formatedString.append(String.format(formatTemplate,
          hddTemp.getStatusString(true),
          "HDD Temp",
          hddTemp.getHumanReading(hddTemp.reading) + "°C",
          hddTemp.getHumanReadingWithSign(hddTemp.min) + "°C",
          hddTemp.getHumanReadingWithSign(hddTemp.max) + "°C"
      ));
    }

    if (u2ssdTemp.reading == 0) {
      formatedString.append(String.format(formatTemplate,
          "N/A",
          "U2_SSD Temp",
          "N/A",
          "N/A",
          "N/A"
      ));
    }
    else {
      formatedString.append(String.format(formatTemplate,
          u2ssdTemp.getStatusString(true),
          "U2_SSD Temp",
          u2ssdTemp.getHumanReading(u2ssdTemp.reading) + "°C",
          u2ssdTemp.getHumanReadingWithSign(u2ssdTemp.min) + "°C",
          u2ssdTemp.getHumanReadingWithSign(u2ssdTemp.max) + "°C"
      ));
    }

    // The N/A branch of this row and the one below print a label without the dot ("M2"), while the
    // value branch prints "M.2".
    if (m2ssd1Temp.reading == 0) {
      formatedString.append(String.format(formatTemplate,
          "N/A",
          "M2 SSD1 Temp",
          "N/A",
          "N/A",
          "N/A"
      ));
    }
    else {
      formatedString.append(String.format(formatTemplate,
          m2ssd1Temp.getStatusString(true),
          "M.2 SSD1 Temp",
          m2ssd1Temp.getHumanReading(m2ssd1Temp.reading) + "°C",
          m2ssd1Temp.getHumanReadingWithSign(m2ssd1Temp.min) + "°C",
          m2ssd1Temp.getHumanReadingWithSign(m2ssd1Temp.max) + "°C"
      ));
    }

    if (nicTemp.reading == 0) {
      formatedString.append(String.format(formatTemplate,
          "N/A",
          "NIC Temp",
          "N/A",
          "N/A",
          "N/A"
      ));
    }
    else {
      formatedString.append(String.format(formatTemplate,
          nicTemp.getStatusString(true),
          "NIC Temp",
          nicTemp.getHumanReading(nicTemp.reading) + "°C",
          nicTemp.getHumanReadingWithSign(nicTemp.min) + "°C",
          nicTemp.getHumanReadingWithSign(nicTemp.max) + "°C"
      ));
    }

    if (hotSwapTemp.reading == 0) {
      formatedString.append(String.format(formatTemplate,
          "N/A",
          "Hotswap Temp",
          "N/A",
          "N/A",
          "N/A"
      ));
    }
    else {
      // Last temperature in the contiguous run. After it, the rows switch to voltage formatting.
      formatedString.append(String.format(formatTemplate,
          hotSwapTemp.getStatusString(true),
          "Hotswap Temp",
          hotSwapTemp.getHumanReading(hotSwapTemp.reading) + "°C",
          hotSwapTemp.getHumanReadingWithSign(hotSwapTemp.min) + "°C",
          hotSwapTemp.getHumanReadingWithSign(hotSwapTemp.max) + "°C"
      ));
    }

    if (v12sb.reading == 0) {
      formatedString.append(String.format(formatTemplate,
          "N/A",
          "12VSB",
          "N/A",
          "N/A",
          "N/A"
      ));
    }
    else {
      // Voltage rows call getStatusString(false) and use getHumanReading for reading, min and max
      // alike, each with a " V" suffix.
      formatedString.append(String.format(formatTemplate,
          v12sb.getStatusString(false),
          "12VSB",
          v12sb.getHumanReading(v12sb.reading) + " V",
          v12sb.getHumanReading(v12sb.min) + " V",
          v12sb.getHumanReading(v12sb.max) + " V"
      ));
    }

    if (v5.reading == 0) {
      formatedString.append(String.format(formatTemplate,
          "N/A",
          "5VCC",
          "N/A",
          "N/A",
          "N/A"
      ));
    }
    else {
      // Same voltage pattern, applied to the 5 V rail slot.
      formatedString.append(String.format(formatTemplate,
          v5.getStatusString(false),
          "5VCC",
          v5.getHumanReading(v5.reading) + " V",
          v5.getHumanReading(v5.min) + " V",
          v5.getHumanReading(v5.max) + " V"
      ));
    }

    if (v3P3.reading == 0) {
      formatedString.append(String.format(formatTemplate,
          "N/A",
          "3.3VCC",
          "N/A",
          "N/A",
          "N/A"
      ));
    }
    else {
      formatedString.append(String.format(formatTemplate,
          v3P3.getStatusString(false),
          "3.3VCC",
          v3P3.getHumanReading(v3P3.reading) + " V",
          v3P3.getHumanReading(v3P3.min) + " V",
          v3P3.getHumanReading(v3P3.max) + " V"
      ));
    }

    if (vBAT.reading == 0) {
      formatedString.append(String.format(formatTemplate,
          "N/A",
          "VBAT",
          "N/A",
          "N/A",
          "N/A"
      ));
    }
    else {
      // The VBAT status passes through only when getStatusString(false) contains "Lower". Any
      // other status, including an upper-threshold one, is shown as "Normal". The status is
      // computed twice: once for the test and once for the output.
      formatedString.append(String.format(formatTemplate,
          (vBAT.getStatusString(false).contains("Lower") ? vBAT.getStatusString(false) : "Normal"),
          "VBAT",
          "presence",
          "N/A",
          "N/A"
      ));
    }

    // From here the output order differs from the raw order: vCCP, vDDQ, then vCCSA, with reserved
    // slot 25 left out.
    if (vCCP.reading == 0) {
      formatedString.append(String.format(formatTemplate,
          "N/A",
          "VCCP",
          "N/A",
          "N/A",
          "N/A"
      ));
    }
    else {
      formatedString.append(String.format(formatTemplate,
          vCCP.getStatusString(false),
          "VCCP",
          vCCP.getHumanReading(vCCP.reading)+ " V",
          vCCP.getHumanReading(vCCP.min)+ " V",
          vCCP.getHumanReading(vCCP.max)+ " V"
      ));
    }

    if (vDDQ.reading == 0) {
      formatedString.append(String.format(formatTemplate,
          "N/A",
          "VDDQ",
          "N/A",
          "N/A",
          "N/A"
      ));
    }
    else {
      formatedString.append(String.format(formatTemplate,
          vDDQ.getStatusString(false),
          "VDDQ",
          vDDQ.getHumanReading(vDDQ.reading)+ " V",
          vDDQ.getHumanReading(vDDQ.min)+ " V",
          vDDQ.getHumanReading(vDDQ.max)+ " V"
      ));
    }

    // vCCSA comes directly after vDDQ in the table, even though reserved slot 25 lies between them
    // in the raw data.
    if (vCCSA.reading == 0) {
      formatedString.append(String.format(formatTemplate,
          "N/A",
          "VCCSA",
          "N/A",
          "N/A",
          "N/A"
      ));
    }
    else {
      formatedString.append(String.format(formatTemplate,
          vCCSA.getStatusString(false),
          "VCCSA",
          vCCSA.getHumanReading(vCCSA.reading)+ " V",
          vCCSA.getHumanReading(vCCSA.min)+ " V",
          vCCSA.getHumanReading(vCCSA.max)+ " V"
      ));
    }

    if (v5aux.reading == 0) {
      formatedString.append(String.format(formatTemplate,
          "N/A",
          "5V_AUX",
          "N/A",
          "N/A",
          "N/A"
      ));
    }
    else {
      formatedString.append(String.format(formatTemplate,
          v5aux.getStatusString(false),
          "5V_AUX",
          v5aux.getHumanReading(v5aux.reading)+ " V",
          v5aux.getHumanReading(v5aux.min)+ " V",
          v5aux.getHumanReading(v5aux.max)+ " V"
      ));
    }

    if (v3P3aux.reading == 0) {
      formatedString.append(String.format(formatTemplate,
          "N/A",
          "3.3V_AUX",
          "N/A",
          "N/A",
          "N/A"
      ));
    }
    else {
      formatedString.append(String.format(formatTemplate,
          v3P3aux.getStatusString(false),
          "3.3V_AUX",
          v3P3aux.getHumanReading(v3P3aux.reading)+ " V",
          v3P3aux.getHumanReading(v3P3aux.min)+ " V",
          v3P3aux.getHumanReading(v3P3aux.max)+ " V"
      ));
    }

    // vCCIO is slot 29. The next printed row, pvnn, skips the three reserved slots that follow it
    // in the raw layout.
    if (vCCIO.reading == 0) {
      formatedString.append(String.format(formatTemplate,
          "N/A",
          "VCCIO",
          "N/A",
          "N/A",
          "N/A"
      ));
    }
    else {
      formatedString.append(String.format(formatTemplate,
          vCCIO.getStatusString(false),
          "VCCIO",
          vCCIO.getHumanReading(vCCIO.reading)+ " V",
          vCCIO.getHumanReading(vCCIO.min)+ " V",
          vCCIO.getHumanReading(vCCIO.max)+ " V"
      ));
    }

    // pvnn (slot 33) follows vCCIO in the table. Reserved slots 30 to 32 have no rows.
    if (pvnn.reading == 0) {
      formatedString.append(String.format(formatTemplate,
          "N/A",
          "VNN PCH",
          "N/A",
          "N/A",
          "N/A"
      ));
    }
    else {
      formatedString.append(String.format(formatTemplate,
          pvnn.getStatusString(false),
          "VNN PCH",
          pvnn.getHumanReading(pvnn.reading)+ " V",
          pvnn.getHumanReading(pvnn.min)+ " V",
          pvnn.getHumanReading(pvnn.max)+ " V"
      ));
    }

    if (p1v8AUX.reading == 0) {
      formatedString.append(String.format(formatTemplate,
          "N/A",
          "1.8V AUX",
          "N/A",
          "N/A",
          "N/A"
      ));
    }
    else {
      formatedString.append(String.format(formatTemplate,
          p1v8AUX.getStatusString(false),
          "1.8V AUX",
          p1v8AUX.getHumanReading(p1v8AUX.reading)+ " V",
          p1v8AUX.getHumanReading(p1v8AUX.min)+ " V",
          p1v8AUX.getHumanReading(p1v8AUX.max)+ " V"
      ));
    }

    if (pwr.reading == 0) {
      formatedString.append(String.format(formatTemplate,
          "N/A",
          "PW Consumption",
          "N/A",
          "N/A",
          "N/A"
      ));
    }
    else {
      // The power row does not consult the Sensor's status. It always prints "Normal", shows the
      // converted reading with a " W" suffix, and prints N/A for both thresholds.
      formatedString.append(String.format(formatTemplate,
          "Normal",
          "PW Consumption",
          pwr.getHumanReading(pwr.reading)+ " W",
          "N/A",
          "N/A"
      ));
    }

    if (watchdog.reading == 0) {
      formatedString.append(String.format(formatTemplate,
          "N/A",
          "Watchdog",
          "N/A",
          "N/A",
          "N/A"
      ));
    }
    else {
      // The watchdog status is also fixed at "Normal". The reading column holds the text that the
      // inherited getWatchDogStatus derives from the raw reading, and min and max are N/A.
      formatedString.append(String.format(formatTemplate,
          "Normal",
          "Watchdog",
          getWatchDogStatus(watchdog.reading),
          "N/A",
          "N/A"
      ));
    }

    if (m2ssd2Temp.reading == 0) {
      formatedString.append(String.format(formatTemplate,
          "N/A",
          "M2 SSD2 Temp",
          "N/A",
          "N/A",
          "N/A"
      ));
    }
    else {
      // The second M.2 temperature uses the standard temperature pattern and is always the last
      // row, matching its last position in the raw layout.
      formatedString.append(String.format(formatTemplate,
          m2ssd2Temp.getStatusString(true),
          "M.2 SSD2 Temp",
          m2ssd2Temp.getHumanReading(m2ssd2Temp.reading) + "°C",
          m2ssd2Temp.getHumanReadingWithSign(m2ssd2Temp.min) + "°C",
          m2ssd2Temp.getHumanReadingWithSign(m2ssd2Temp.max) + "°C"
      ));
    }

    // Rows appear in this fixed order whatever their status. A sensor is never omitted; at worst
    // its row is all N/A.
    return formatedString.toString();
  }

  @Override
  public int getSensorDisplayNumber() {
    // Returns 38, the number of declared Sensor fields including the four reserved ones.
    // toFormatedString emits 34 rows.
    return 38;
  }


}
