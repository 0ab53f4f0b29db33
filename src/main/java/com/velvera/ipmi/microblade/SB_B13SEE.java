/*
 * Decodes one fixed-layout block of 38 sensor records into named Sensor fields and renders them as
 * a text table with one row per sensor. fromRaw first hands the whole buffer to the superclass,
 * then cuts the same buffer, from offset zero, into consecutive records of Sensor.SENSOR_LENGTH
 * bytes, in the order the fields are declared. toFormatedString reads those fields back and passes
 * each to the inherited formatTemplate as status, label, reading, minimum and maximum, with
 * degree, volt or watt units chosen by group. getSensorDisplayNumber reports 38, the same count as
 * the slices and the rows, so all three must change together.
 */
package com.velvera.ipmi.microblade;

import com.velvera.ipmi.ByteUtility;

/**
 * The public Sensor fields are both what fromRaw fills and what toFormatedString reads, so they
 * are the only state the two methods share.
 */
public class SB_B13SEE extends AbstractSBEntity{

    /**
     * Each field starts as its own empty Sensor, so toFormatedString can run before fromRaw
     * without a null dereference. The 19 fields from here through aocNic1Temp map, in declaration
     * order, to buffer slices 0 through 18.
     */
    public Sensor cpuTemp =new Sensor();
    public Sensor pchTemp =new Sensor();
    public Sensor systemTemp =new Sensor();
    public Sensor peripheralTemp =new Sensor();
    public Sensor inletTemp =new Sensor();
    public Sensor cpuvrmInTemp =new Sensor();
    public Sensor cpuvrmIOTemp =new Sensor();
    public Sensor vrmVCCDTemp =new Sensor();
    public Sensor dimmADTemp =new Sensor();
    public Sensor dimmEHTemp =new Sensor();
    public Sensor pmemADTemp =new Sensor();
    public Sensor pmemEHTemp =new Sensor();
    public Sensor aomSASTemp =new Sensor();
    public Sensor hddTemp  =new Sensor();
    public Sensor u2ssdTemp=new Sensor();
    public Sensor m2ssd1Temp =new Sensor();
    public Sensor gpu1Temp =  new Sensor();
    public Sensor aocM2SSD1Temp =new Sensor();
    public Sensor aocNic1Temp =  new Sensor();

    /**
     * Slices 19 through 32 hold the voltage rails, then power and watchdog. These rows take the
     * volt, watt or watchdog paths in toFormatedString instead of the degree path used for
     * temperatures.
     */
    public Sensor vcpu1VCCIn =new Sensor();
    public Sensor vcpu1VCCFAON =new Sensor();
    public Sensor vcpu1VCCD =new Sensor();
    public Sensor v12 =new Sensor();
    public Sensor v5 =new Sensor();
    public Sensor v3P3 =new Sensor();
    public Sensor vBAT =new Sensor();
    public Sensor v5aux =new Sensor();
    public Sensor v3P3aux =new Sensor();
    public Sensor p1v8 =new Sensor();//1.8VPCH
    public Sensor pvnn =new Sensor();//VNN_PCH
    public Sensor p1v05 =new Sensor();//1.05VPCH
    public Sensor pwr =new Sensor();//PW Consumption
    public Sensor watchdog =new Sensor();//watchdog

    /**
     * These five temperatures sit in slices 33 through 37, after watchdog in the buffer. That is
     * why they are declared apart from the first temperature group, yet toFormatedString still
     * shows them with degree units among the other temperatures.
     */
    public Sensor nicTemp =new Sensor();
    public Sensor gpu2Temp =new Sensor();
    public Sensor gpu3Temp =new Sensor();
    public Sensor gpu4Temp =new Sensor();
    public Sensor hotSwapTemp =new Sensor();


    /**
     * Rebuilds every sensor from raw. The superclass receives the full buffer first, but index
     * then restarts at zero, so the sensor slices are read from the start of raw rather than after
     * anything the superclass parses. Covering the last slice needs at least 38 *
     * Sensor.SENSOR_LENGTH bytes.
     */
    public void fromRaw(byte[] raw) {
        super.fromRaw(raw);
        // Running byte offset. The field in slice k starts at k * Sensor.SENSOR_LENGTH; for
        // example watchdog, the 33rd slice, starts at 32 * SENSOR_LENGTH.
        int index=0;

        // A new Sensor is assigned rather than the old one being refilled, so a reference a caller
        // kept to an earlier Sensor object keeps its earlier values after this call.
        cpuTemp =new Sensor();
        cpuTemp.fromRaw(ByteUtility.getBytes(raw,index,Sensor.SENSOR_LENGTH));
        // The offset advances after every slice. Reordering, removing or inserting one of these
        // blocks shifts every later sensor onto another sensor's bytes, without any error.
        index+=Sensor.SENSOR_LENGTH;

        pchTemp =new Sensor();
        pchTemp.fromRaw(ByteUtility.getBytes(raw,index,Sensor.SENSOR_LENGTH));
        index+=Sensor.SENSOR_LENGTH;

        systemTemp =new Sensor();
        systemTemp.fromRaw(ByteUtility.getBytes(raw,index,Sensor.SENSOR_LENGTH));
        index+=Sensor.SENSOR_LENGTH;

        peripheralTemp =new Sensor();
        peripheralTemp.fromRaw(ByteUtility.getBytes(raw,index,Sensor.SENSOR_LENGTH));
        index+=Sensor.SENSOR_LENGTH;

        inletTemp =new Sensor();
        inletTemp.fromRaw(ByteUtility.getBytes(raw,index,Sensor.SENSOR_LENGTH));
        index+=Sensor.SENSOR_LENGTH;

        cpuvrmInTemp =new Sensor();
        cpuvrmInTemp.fromRaw(ByteUtility.getBytes(raw,index,Sensor.SENSOR_LENGTH));
        index+=Sensor.SENSOR_LENGTH;

        cpuvrmIOTemp =new Sensor();
        cpuvrmIOTemp.fromRaw(ByteUtility.getBytes(raw,index,Sensor.SENSOR_LENGTH));
        index+=Sensor.SENSOR_LENGTH;

        vrmVCCDTemp =new Sensor();
        vrmVCCDTemp.fromRaw(ByteUtility.getBytes(raw,index,Sensor.SENSOR_LENGTH));
        index+=Sensor.SENSOR_LENGTH;

        dimmADTemp =new Sensor();
        dimmADTemp.fromRaw(ByteUtility.getBytes(raw,index,Sensor.SENSOR_LENGTH));
        index+=Sensor.SENSOR_LENGTH;

        dimmEHTemp =new Sensor();
        dimmEHTemp.fromRaw(ByteUtility.getBytes(raw,index,Sensor.SENSOR_LENGTH));
        index+=Sensor.SENSOR_LENGTH;

        pmemADTemp =new Sensor();
        pmemADTemp.fromRaw(ByteUtility.getBytes(raw,index,Sensor.SENSOR_LENGTH));
        index+=Sensor.SENSOR_LENGTH;

        pmemEHTemp =new Sensor();
        pmemEHTemp.fromRaw(ByteUtility.getBytes(raw,index,Sensor.SENSOR_LENGTH));
        index+=Sensor.SENSOR_LENGTH;

        aomSASTemp=new Sensor();
        aomSASTemp.fromRaw(ByteUtility.getBytes(raw,index,Sensor.SENSOR_LENGTH));
        index+=Sensor.SENSOR_LENGTH;

        hddTemp =new Sensor();
        hddTemp.fromRaw(ByteUtility.getBytes(raw,index,Sensor.SENSOR_LENGTH));
        index+=Sensor.SENSOR_LENGTH;

        // u2ssdTemp is slice 14 here, although toFormatedString prints it as the last row. Decode
        // order and display order are independent of each other.
        u2ssdTemp =new Sensor();
        u2ssdTemp.fromRaw(ByteUtility.getBytes(raw,index,Sensor.SENSOR_LENGTH));
        index+=Sensor.SENSOR_LENGTH;

        m2ssd1Temp =new Sensor();
        m2ssd1Temp.fromRaw(ByteUtility.getBytes(raw,index,Sensor.SENSOR_LENGTH));
        index+=Sensor.SENSOR_LENGTH;

        gpu1Temp =new  Sensor();
        gpu1Temp.fromRaw(ByteUtility.getBytes(raw,index,Sensor.SENSOR_LENGTH));
        index+=Sensor.SENSOR_LENGTH;

        aocM2SSD1Temp =new Sensor();
        aocM2SSD1Temp.fromRaw(ByteUtility.getBytes(raw,index,Sensor.SENSOR_LENGTH));
        index+=Sensor.SENSOR_LENGTH;

        aocNic1Temp =new  Sensor();
        aocNic1Temp.fromRaw(ByteUtility.getBytes(raw,index,Sensor.SENSOR_LENGTH));
        index+=Sensor.SENSOR_LENGTH;

        // First voltage slice, at offset 19 * SENSOR_LENGTH, right after aocNic1Temp.
        vcpu1VCCIn =new Sensor();
        vcpu1VCCIn.fromRaw(ByteUtility.getBytes(raw,index,Sensor.SENSOR_LENGTH));
        index+=Sensor.SENSOR_LENGTH;

        vcpu1VCCFAON =new Sensor();
        vcpu1VCCFAON.fromRaw(ByteUtility.getBytes(raw,index,Sensor.SENSOR_LENGTH));
        index+=Sensor.SENSOR_LENGTH;

        vcpu1VCCD =new Sensor();
        vcpu1VCCD.fromRaw(ByteUtility.getBytes(raw,index,Sensor.SENSOR_LENGTH));
        index+=Sensor.SENSOR_LENGTH;

        v12 =new Sensor();
        v12.fromRaw(ByteUtility.getBytes(raw,index,Sensor.SENSOR_LENGTH));
        index+=Sensor.SENSOR_LENGTH;

        v5 =new Sensor();
        v5.fromRaw(ByteUtility.getBytes(raw,index,Sensor.SENSOR_LENGTH));
        index+=Sensor.SENSOR_LENGTH;

        v3P3 =new Sensor();
        v3P3.fromRaw(ByteUtility.getBytes(raw,index,Sensor.SENSOR_LENGTH));
         index+=Sensor.SENSOR_LENGTH;

        vBAT =new Sensor();
        vBAT.fromRaw(ByteUtility.getBytes(raw,index,Sensor.SENSOR_LENGTH));
        index+=Sensor.SENSOR_LENGTH;

        v5aux =new Sensor();
        v5aux.fromRaw(ByteUtility.getBytes(raw,index,Sensor.SENSOR_LENGTH));
       index+=Sensor.SENSOR_LENGTH;

        v3P3aux =new Sensor();
        v3P3aux.fromRaw(ByteUtility.getBytes(raw,index,Sensor.SENSOR_LENGTH));
        index+=Sensor.SENSOR_LENGTH;

        p1v8 =new Sensor();
        p1v8.fromRaw(ByteUtility.getBytes(raw,index,Sensor.SENSOR_LENGTH));
        index+=Sensor.SENSOR_LENGTH;

        pvnn =new Sensor();
        pvnn.fromRaw(ByteUtility.getBytes(raw,index,Sensor.SENSOR_LENGTH));
        index+=Sensor.SENSOR_LENGTH;

        p1v05 =new Sensor();
        p1v05.fromRaw(ByteUtility.getBytes(raw,index,Sensor.SENSOR_LENGTH));
        index+=Sensor.SENSOR_LENGTH;

        // pwr and watchdog use the same record size as the sensors; only toFormatedString treats
        // their readings differently.
        pwr =new Sensor();
        pwr.fromRaw(ByteUtility.getBytes(raw,index,Sensor.SENSOR_LENGTH));
        index+=Sensor.SENSOR_LENGTH;

        watchdog =new Sensor();
        watchdog.fromRaw(ByteUtility.getBytes(raw,index,Sensor.SENSOR_LENGTH));
        index+=Sensor.SENSOR_LENGTH;

        // nicTemp opens the trailing temperature group at slice 33, offset 33 * SENSOR_LENGTH.
        nicTemp =new Sensor();
        nicTemp.fromRaw(ByteUtility.getBytes(raw,index,Sensor.SENSOR_LENGTH));
        index+=Sensor.SENSOR_LENGTH;

        gpu2Temp =new Sensor();
        gpu2Temp.fromRaw(ByteUtility.getBytes(raw,index,Sensor.SENSOR_LENGTH));
        index+=Sensor.SENSOR_LENGTH;

        gpu3Temp =new Sensor();
        gpu3Temp.fromRaw(ByteUtility.getBytes(raw,index,Sensor.SENSOR_LENGTH));
        index+=Sensor.SENSOR_LENGTH;

        gpu4Temp =new Sensor();
        gpu4Temp.fromRaw(ByteUtility.getBytes(raw,index,Sensor.SENSOR_LENGTH));
        index+=Sensor.SENSOR_LENGTH;

        hotSwapTemp =new Sensor();
        hotSwapTemp.fromRaw(ByteUtility.getBytes(raw,index,Sensor.SENSOR_LENGTH));
        // This last advance leaves index at 38 * SENSOR_LENGTH, the total number of bytes the
        // sensor records span.
        index+=Sensor.SENSOR_LENGTH;

    }

    /**
     * Builds 38 rows, one for each field, each through the inherited formatTemplate with five
     * arguments in the order status, label, reading, minimum, maximum. A reading of exactly 0
     * counts as no data, and every column except the label becomes N/A, so a true zero reading
     * also shows as N/A. Rows come in a fixed display order: 23 temperatures, the twelve voltage
     * rows, power, watchdog, then U2_SSD last.
     */
    public String toFormatedString() {
        StringBuffer formatedString = new StringBuffer();

        // Temperature rows take their status from getStatusString(true), format the reading with
        // getHumanReading and both thresholds with getHumanReadingWithSign, and add the degree
        // Celsius sign to all three values.
        if(cpuTemp.reading==0){
            formatedString.append(String.format(formatTemplate, "N/A","CPU Temp" , "N/A" , "N/A" , "N/A" ));

        }else {

            formatedString.append(String.format(formatTemplate, cpuTemp.getStatusString(true), "CPU Temp", cpuTemp.getHumanReading(cpuTemp.reading) +"\u00B0C", cpuTemp.getHumanReadingWithSign(cpuTemp.min)+"\u00B0C", cpuTemp.getHumanReadingWithSign(cpuTemp.max)+"\u00B0C"));
        }
        if(pchTemp.reading==0){
            formatedString.append(String.format(formatTemplate, "N/A","PCH Temp" , "N/A" , "N/A" , "N/A" ));

        }else {

            formatedString.append(String.format(formatTemplate, pchTemp.getStatusString(true), "PCH Temp", pchTemp.getHumanReading(pchTemp.reading)+"\u00B0C", pchTemp.getHumanReadingWithSign(pchTemp.min)+"\u00B0C", pchTemp.getHumanReadingWithSign(pchTemp.max)+"\u00B0C"));
        }
        if(systemTemp.reading==0){
            formatedString.append(String.format(formatTemplate, "N/A","System Temp" , "N/A" , "N/A" , "N/A" ));

        }else {

            formatedString.append(String.format(formatTemplate, systemTemp.getStatusString(true), "System Temp", systemTemp.getHumanReading(systemTemp.reading)+"\u00B0C",systemTemp.getHumanReadingWithSign(systemTemp.min)+"\u00B0C", systemTemp.getHumanReadingWithSign(systemTemp.max)+"\u00B0C"));
        }
        if(peripheralTemp.reading==0){
            formatedString.append(String.format(formatTemplate, "N/A","Peripheral Temp" , "N/A" , "N/A" , "N/A" ));

        }else {

            formatedString.append(String.format(formatTemplate, peripheralTemp.getStatusString(true), "Peripheral Temp", peripheralTemp.getHumanReading(peripheralTemp.reading)+"\u00B0C", peripheralTemp.getHumanReadingWithSign(peripheralTemp.min)+"\u00B0C", peripheralTemp.getHumanReadingWithSign(peripheralTemp.max)+"\u00B0C"));
        }
        if(inletTemp.reading==0){
            formatedString.append(String.format(formatTemplate, "N/A","Inlet Temp" , "N/A" , "N/A" , "N/A" ));

        }else {

            formatedString.append(String.format(formatTemplate, inletTemp.getStatusString(true), "Inlet Temp", inletTemp.getHumanReading(inletTemp.reading)+"\u00B0C", inletTemp.getHumanReadingWithSign(inletTemp.min)+"\u00B0C", inletTemp.getHumanReadingWithSign(inletTemp.max)+"\u00B0C"));
        }
        // The VRM and DIMM labels below are fixed display strings and have no link to how the
        // fields are named or decoded.
        if(cpuvrmInTemp.reading==0){
            formatedString.append(String.format(formatTemplate, "N/A","CPU_VRMIN Temp" , "N/A" , "N/A" , "N/A" ));

        }else {

            formatedString.append(String.format(formatTemplate, cpuvrmInTemp.getStatusString(true), "CPU_VRMIN Temp" , cpuvrmInTemp.getHumanReading(cpuvrmInTemp.reading)+"\u00B0C", cpuvrmInTemp.getHumanReadingWithSign(cpuvrmInTemp.min)+"\u00B0C", cpuvrmInTemp.getHumanReadingWithSign(cpuvrmInTemp.max)+"\u00B0C"));
        }
        if(cpuvrmIOTemp.reading==0){
            formatedString.append(String.format(formatTemplate, "N/A","CPU_VRMIO Temp" , "N/A" , "N/A" , "N/A" ));

        }else {

            formatedString.append(String.format(formatTemplate, cpuvrmIOTemp.getStatusString(true), "CPU_VRMIO Temp", cpuvrmIOTemp.getHumanReading(cpuvrmIOTemp.reading)+"\u00B0C", cpuvrmIOTemp.getHumanReadingWithSign(cpuvrmIOTemp.min)+"\u00B0C", cpuvrmIOTemp.getHumanReadingWithSign(cpuvrmIOTemp.max)+"\u00B0C"));
        }
        if(vrmVCCDTemp.reading==0){
            formatedString.append(String.format(formatTemplate, "N/A","VRMVCCD Temp" , "N/A" , "N/A" , "N/A" ));

        }else {

            formatedString.append(String.format(formatTemplate, vrmVCCDTemp.getStatusString(true), "VRMVCCD Temp", vrmVCCDTemp.getHumanReading(vrmVCCDTemp.reading)+"\u00B0C", vrmVCCDTemp.getHumanReadingWithSign(vrmVCCDTemp.min)+"\u00B0C", vrmVCCDTemp.getHumanReadingWithSign(vrmVCCDTemp.max)+"\u00B0C"));
        }
        if(dimmADTemp.reading==0){
            formatedString.append(String.format(formatTemplate, "N/A","DIMMA~D Temp" , "N/A" , "N/A" , "N/A" ));

        }else {

            formatedString.append(String.format(formatTemplate, dimmADTemp.getStatusString(true), "DIMMA~D Temp", dimmADTemp.getHumanReading(dimmADTemp.reading)+"\u00B0C", dimmADTemp.getHumanReadingWithSign( dimmADTemp.min)+"\u00B0C", dimmADTemp.getHumanReadingWithSign( dimmADTemp.max)+"\u00B0C"));
        }
        if(dimmEHTemp.reading==0){
            formatedString.append(String.format(formatTemplate, "N/A","DIMME~H Temp" , "N/A" , "N/A" , "N/A" ));

        }else {

            formatedString.append(String.format(formatTemplate, dimmEHTemp.getStatusString(true), "DIMME~H Temp",dimmEHTemp.getHumanReading(dimmEHTemp.reading)+"\u00B0C", dimmEHTemp.getHumanReadingWithSign(dimmEHTemp.min)+"\u00B0C", dimmEHTemp.getHumanReadingWithSign(dimmEHTemp.max)+"\u00B0C"));
        }
        if(pmemADTemp.reading==0){
            formatedString.append(String.format(formatTemplate, "N/A","PMEMA~D Temp" , "N/A" , "N/A" , "N/A" ));

        }else {

            formatedString.append(String.format(formatTemplate, pmemADTemp.getStatusString(true), "PMEMA~D Temp", pmemADTemp.getHumanReading(pmemADTemp.reading)+"\u00B0C", pmemADTemp.getHumanReadingWithSign(pmemADTemp.min)+"\u00B0C", pmemADTemp.getHumanReadingWithSign(pmemADTemp.max)+"\u00B0C"));
        }
        if(pmemEHTemp.reading==0){
            formatedString.append(String.format(formatTemplate, "N/A","PMEME~H Temp" , "N/A" , "N/A" , "N/A" ));

        }else {

            formatedString.append(String.format(formatTemplate, pmemEHTemp.getStatusString(true), "PMEME~H Temp", pmemEHTemp.getHumanReading(pmemEHTemp.reading)+"\u00B0C", pmemEHTemp.getHumanReadingWithSign(pmemEHTemp.min)+"\u00B0C", pmemEHTemp.getHumanReadingWithSign(pmemEHTemp.max)+"\u00B0C"));
        }
        if(aomSASTemp.reading==0){
            formatedString.append(String.format(formatTemplate, "N/A","AOM-SAS Temp" , "N/A" , "N/A" , "N/A" ));

        }else {

            formatedString.append(String.format(formatTemplate, aomSASTemp.getStatusString(true), "AOM-SAS Temp", aomSASTemp.getHumanReading(aomSASTemp.reading)+"\u00B0C", aomSASTemp.getHumanReadingWithSign(aomSASTemp.min)+"\u00B0C", aomSASTemp.getHumanReadingWithSign(aomSASTemp.max)+"\u00B0C"));
        }
        if(hddTemp.reading==0){
            formatedString.append(String.format(formatTemplate, "N/A","HDD Temp" , "N/A" , "N/A" , "N/A" ));

        }else {

            formatedString.append(String.format(formatTemplate, hddTemp.getStatusString(true), "HDD Temp", hddTemp.getHumanReading(hddTemp.reading)+"\u00B0C", hddTemp.getHumanReadingWithSign(hddTemp.min)+"\u00B0C", hddTemp.getHumanReadingWithSign(hddTemp.max)+"\u00B0C"));
        }
        if(m2ssd1Temp.reading==0){
            formatedString.append(String.format(formatTemplate, "N/A","M2 SSD1 Temp" , "N/A" , "N/A" , "N/A" ));

        }else {

            formatedString.append(String.format(formatTemplate, m2ssd1Temp.getStatusString(true), "M.2 SSD1 Temp", m2ssd1Temp.getHumanReading(m2ssd1Temp.reading)+"\u00B0C", m2ssd1Temp.getHumanReadingWithSign(m2ssd1Temp.min)+"\u00B0C", m2ssd1Temp.getHumanReadingWithSign(m2ssd1Temp.max)+"\u00B0C"));
        }
        if(gpu1Temp.reading==0){
            formatedString.append(String.format(formatTemplate, "N/A","GPU1 Temp" , "N/A" , "N/A" , "N/A" ));

        }else {

            formatedString.append(String.format(formatTemplate, gpu1Temp.getStatusString(true), "GPU1 Temp",  gpu1Temp.getHumanReading(gpu1Temp.reading)+"\u00B0C", gpu1Temp.getHumanReadingWithSign(gpu1Temp.min)+"\u00B0C", gpu1Temp.getHumanReadingWithSign(gpu1Temp.max)+"\u00B0C"));
        }
        // gpu2Temp through gpu4Temp are decoded near the end of the buffer, but they are listed
        // here right after GPU1 so the GPUs stay together.
        if(gpu2Temp.reading==0){
            formatedString.append(String.format(formatTemplate, "N/A","GPU2 Temp" , "N/A" , "N/A" , "N/A" ));

        }else {

            formatedString.append(String.format(formatTemplate, gpu2Temp.getStatusString(true), "GPU2 Temp", gpu2Temp.getHumanReading(gpu2Temp.reading)+"\u00B0C", gpu2Temp.getHumanReadingWithSign(gpu2Temp.min)+"\u00B0C", gpu2Temp.getHumanReadingWithSign(gpu2Temp.max)+"\u00B0C"));
        }
        if(gpu3Temp.reading==0){
            formatedString.append(String.format(formatTemplate, "N/A","GPU3 Temp" , "N/A" , "N/A" , "N/A" ));

        }else {

            formatedString.append(String.format(formatTemplate, gpu3Temp.getStatusString(true), "GPU3 Temp", gpu3Temp.getHumanReading(gpu3Temp.reading)+"\u00B0C", gpu3Temp.getHumanReadingWithSign(gpu3Temp.min)+"\u00B0C", gpu3Temp.getHumanReadingWithSign(gpu3Temp.max)+"\u00B0C"));
        }
        if(gpu4Temp.reading==0){
            formatedString.append(String.format(formatTemplate, "N/A","GPU4 Temp" , "N/A" , "N/A" , "N/A" ));

        }else {

            formatedString.append(String.format(formatTemplate, gpu4Temp.getStatusString(true), "GPU4 Temp", gpu4Temp.getHumanReading(gpu4Temp.reading)+"\u00B0C", gpu4Temp.getHumanReadingWithSign(gpu4Temp.min)+"\u00B0C", gpu4Temp.getHumanReadingWithSign(gpu4Temp.max)+"\u00B0C"));
        }
        // The add-on card rows follow the GPUs in the table even though their slices, 17 and 18,
        // come before any of the trailing group.
        if(aocM2SSD1Temp.reading==0){
            formatedString.append(String.format(formatTemplate, "N/A","AOC-M2SSD1 Temp" , "N/A" , "N/A" , "N/A" ));

        }else {

            formatedString.append(String.format(formatTemplate, aocM2SSD1Temp.getStatusString(true), "AOC-M2SSD1 Temp", aocM2SSD1Temp.getHumanReading(aocM2SSD1Temp.reading)+"\u00B0C", aocM2SSD1Temp.getHumanReadingWithSign(aocM2SSD1Temp.min)+"\u00B0C", aocM2SSD1Temp.getHumanReadingWithSign(aocM2SSD1Temp.max)+"\u00B0C"));
        }
        if(aocNic1Temp.reading==0){
            formatedString.append(String.format(formatTemplate, "N/A","AOC-NIC1  Temp" , "N/A" , "N/A" , "N/A" ));

        }else {

            formatedString.append(String.format(formatTemplate, aocNic1Temp.getStatusString(true), "AOC-NIC1  Temp", aocNic1Temp.getHumanReading(aocNic1Temp.reading)+"\u00B0C", aocNic1Temp.getHumanReadingWithSign(aocNic1Temp.min)+"\u00B0C", aocNic1Temp.getHumanReadingWithSign(aocNic1Temp.max)+"\u00B0C"));
        }
        // nicTemp and hotSwapTemp close the temperature block of the table.
        if(nicTemp.reading==0){
            formatedString.append(String.format(formatTemplate, "N/A","NIC Temp" , "N/A" , "N/A" , "N/A" ));

        }else {

            formatedString.append(String.format(formatTemplate, nicTemp.getStatusString(true), "NIC Temp", nicTemp.getHumanReading(nicTemp.reading)+"\u00B0C", nicTemp.getHumanReadingWithSign(nicTemp.min)+"\u00B0C", nicTemp.getHumanReadingWithSign(nicTemp.max)+"\u00B0C"));
        }
        if(hotSwapTemp.reading==0){
            formatedString.append(String.format(formatTemplate, "N/A","Hotswap Temp" , "N/A" , "N/A" , "N/A" ));

        }else {

            formatedString.append(String.format(formatTemplate, hotSwapTemp.getStatusString(true), "Hotswap Temp", hotSwapTemp.getHumanReading(hotSwapTemp.reading)+"\u00B0C", hotSwapTemp.getHumanReadingWithSign(hotSwapTemp.min)+"\u00B0C",hotSwapTemp.getHumanReadingWithSign(hotSwapTemp.max)+"\u00B0C"));
        }
        // Voltage rows pass false to getStatusString and use plain getHumanReading for the
        // thresholds too, not the signed form used for temperatures, each followed by " V".
        if(vcpu1VCCIn.reading==0){
            formatedString.append(String.format(formatTemplate, "N/A","CPU_VCCIN" , "N/A" , "N/A" , "N/A"));

        }else {

            formatedString.append(String.format(formatTemplate, vcpu1VCCIn.getStatusString(false), "CPU_VCCIN", vcpu1VCCIn.getHumanReading(vcpu1VCCIn.reading)+" V", vcpu1VCCIn.getHumanReading(vcpu1VCCIn.min)+" V" , vcpu1VCCIn.getHumanReading(vcpu1VCCIn.max)+" V"));
        }
        if(vcpu1VCCFAON.reading==0){
            formatedString.append(String.format(formatTemplate, "N/A","CPU_VCCON" , "N/A" , "N/A" , "N/A"));

        }else {

            formatedString.append(String.format(formatTemplate, vcpu1VCCFAON.getStatusString(false),"CPU_VCCON", vcpu1VCCFAON.getHumanReading(vcpu1VCCFAON.reading)+" V", vcpu1VCCFAON.getHumanReading(vcpu1VCCFAON.min)+" V" , vcpu1VCCFAON.getHumanReading(vcpu1VCCFAON.max)+" V"));
        }
        if(vcpu1VCCD.reading==0){
            formatedString.append(String.format(formatTemplate, "N/A","CPU_VCCHV" , "N/A" , "N/A" , "N/A"));

        }else {

            formatedString.append(String.format(formatTemplate,vcpu1VCCD.getStatusString(false), "CPU_VCCHV",vcpu1VCCD.getHumanReading(vcpu1VCCD.reading)+" V", vcpu1VCCD.getHumanReading(vcpu1VCCD.min)+" V" , vcpu1VCCD.getHumanReading(vcpu1VCCD.max)+" V"));
        }
        if(v12.reading==0){
            formatedString.append(String.format(formatTemplate, "N/A" ,"12V" , "N/A" , "N/A" , "N/A"));

        }else {

            formatedString.append(String.format(formatTemplate,  v12.getStatusString(false),"12V", v12.getHumanReading(v12.reading)+" V",  v12.getHumanReading(v12.min)+" V" , v12.getHumanReading(v12.max)+" V"));
        }
        if(v5.reading==0){
            formatedString.append(String.format(formatTemplate, "N/A" ,"5VCC" , "N/A" , "N/A" , "N/A"));

        }else {

            formatedString.append(String.format(formatTemplate, v5.getStatusString(false), "5VCC", v5.getHumanReading(v5.reading)+" V",  v5.getHumanReading(v5.min)+" V" , v5.getHumanReading(v5.max)+" V"));
        }
        if(v3P3.reading==0){
            formatedString.append(String.format(formatTemplate, "N/A" ,"3.3VCC" , "N/A" , "N/A" , "N/A" ));

        }else {

            formatedString.append(String.format(formatTemplate, v3P3.getStatusString(false), "3.3VCC", v3P3.getHumanReading(v3P3.reading)+" V",  v3P3.getHumanReading(v3P3.min)+" V" , v3P3.getHumanReading(v3P3.max)+" V"));
        }
        // VBAT is handled unlike the other rails: when its reading is nonzero, the row shows no
        // voltage at all.
        if(vBAT.reading==0){
            formatedString.append(String.format(formatTemplate, "N/A" ,"VBAT" , "N/A" , "N/A" , "N/A"));

        }else {

            // The status is kept only when getStatusString(false) contains "Lower", and any other
            // status collapses to "Normal". The reading column shows the word "presence" and both
            // threshold columns show N/A.
            formatedString.append(String.format(formatTemplate, vBAT.getStatusString(false).contains("Lower")?vBAT.getStatusString(false):"Normal" , "VBAT", "presence" , "N/A" , "N/A"));
        }
        if(v5aux.reading==0){
            formatedString.append(String.format(formatTemplate, "N/A" ,"5V_AUX" , "N/A" , "N/A" , "N/A" ));

        }else {

            formatedString.append(String.format(formatTemplate,v5aux.getStatusString(false),  "5V_AUX", v5aux.getHumanReading(v5aux.reading)+" V", v5aux.getHumanReading(v5aux.min)+" V" ,  v5aux.getHumanReading(v5aux.max)+" V"));
        }
        if(v3P3aux.reading==0){
            formatedString.append(String.format(formatTemplate,"N/A" , "3.3V_AUX", "N/A", "N/A" , "N/A"));

        }else {

            formatedString.append(String.format(formatTemplate, v3P3aux.getStatusString(false),"3.3V_AUX", v3P3aux.getHumanReading(v3P3aux.reading)+" V", v3P3aux.getHumanReading(v3P3aux.min)+" V" , v3P3aux.getHumanReading(v3P3aux.max)+" V"));
        }
        if(p1v8.reading==0){
            formatedString.append(String.format(formatTemplate,"N/A" , "1.8V PCH", "N/A" , "N/A",  "N/A"));

        }else {

            formatedString.append(String.format(formatTemplate, p1v8.getStatusString(false),"1.8V PCH", p1v8.getHumanReading(p1v8.reading)+" V", p1v8.getHumanReading(p1v8.min)+" V" , p1v8.getHumanReading(p1v8.max)+" V"));
        }
        if(pvnn.reading==0){
            formatedString.append(String.format(formatTemplate, "N/A" ,"VNN PCH" ,"N/A" , "N/A" , "N/A"));

        }else {

            formatedString.append(String.format(formatTemplate, pvnn.getStatusString(false),"VNN PCH", pvnn.getHumanReading(pvnn.reading)+" V", pvnn.getHumanReading(pvnn.min)+" V" , pvnn.getHumanReading(pvnn.max)+" V"));
        }
        if(p1v05.reading==0){
            formatedString.append(String.format(formatTemplate, "N/A","1.05V PCH" , "N/A" , "N/A" , "N/A"));

        }else {

            formatedString.append(String.format(formatTemplate, p1v05.getStatusString(false), "1.05V PCH",p1v05.getHumanReading(p1v05.reading)+" V" , p1v05.getHumanReading(p1v05.min)+" V" , p1v05.getHumanReading(p1v05.max)+" V"));
        }
        // Power is reported only as a present or absent reading, with no threshold check.
        if(pwr.reading==0){
            formatedString.append(String.format(formatTemplate, "N/A" , "PW Consumption", "N/A" , "N/A" ,"N/A"));

        }else {

            // When the reading is nonzero the status column is fixed at "Normal" and
            // getStatusString is never called. The reading is shown in watts and both thresholds
            // are N/A.
            formatedString.append(String.format(formatTemplate, "Normal", "PW Consumption",  pwr.getHumanReading(pwr.reading)+" W", "N/A" , "N/A"));
        }
        if(watchdog.reading==0){
            formatedString.append(String.format(formatTemplate, "N/A","Watchdog" , "N/A" , "N/A" , "N/A"));

        }else {

            // The watchdog status is also fixed at "Normal". The reading column is the text that
            // the inherited getWatchDogStatus returns for the raw reading, not a scaled value with
            // units.
            formatedString.append(String.format(formatTemplate,"Normal", "Watchdog",getWatchDogStatus(watchdog.reading) , "N/A" , "N/A"));
        }
        // U2_SSD is the last row even though it is slice 14. Moving this block changes only the
        // table layout, not what is decoded.
        if(u2ssdTemp.reading==0){
            formatedString.append(String.format(formatTemplate, "N/A","U2_SSD Temp" , "N/A" , "N/A" , "N/A" ));

        }else {

            formatedString.append(String.format(formatTemplate, u2ssdTemp.getStatusString(true), "U2_SSD Temp", u2ssdTemp.getHumanReading(u2ssdTemp.reading)+"\u00B0C", u2ssdTemp.getHumanReadingWithSign(u2ssdTemp.min)+"\u00B0C", u2ssdTemp.getHumanReadingWithSign(u2ssdTemp.max)+"\u00B0C"));
        }



        // Rows are joined with nothing between them, so any line break between rows has to come
        // from formatTemplate itself.
        return formatedString.toString();
    }


    /**
     * Returns the fixed count 38, which equals the number of fields, buffer slices and table rows.
     * It is not computed, so adding or removing a sensor means updating this value, fromRaw and
     * toFormatedString together.
     */
    public int getSensorDisplayNumber(){
        return 38;
    }

}
