/*
 * Writes the system event log to a CSV file, choosing between two sources. Older boards, or any
 * board when --ipmi is given, read SDR and SEL over the IPMI interface shared by ipmiCMMOEMCommand
 * and decode each record locally. Other boards get entries from the Redfish log service and write
 * their fields unchanged. preValidate must run first because it sets the output filename and the
 * --ipmi flag. The file is created only when at least one entry exists.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.GlobalDefine;
import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.IPMIOEMCommand;
import com.velvera.ipmi.IPMISDRCommand;
import com.velvera.ipmi.IPMISELCommand;
import com.velvera.ipmi.SDRInfo;
import com.velvera.ipmi.SDRRecord;
import com.velvera.ipmi.SELInfo;
import com.velvera.ipmi.SELRecord;
import com.velvera.redfish.RedfishHttpUtils;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class SELCSVCommand extends SuperBladeCommand {

    /**
     * Output path, always taken from the first parameter.
     */
    String filename;
    private boolean isIPMI;
    
    /**
     * With one parameter, --ipmi is not searched for, so that parameter is treated as the
     * filename. For example, "log.csv --ipmi" gives filename log.csv with isIPMI true, while
     * "--ipmi" alone gives filename "--ipmi" with isIPMI false.
     */
    public boolean preValidate() {
        isIPMI = false;

        if (parameters == null) {
            MOut.G(this).println("Please specify filename");
            return false;
        } else {
            for(int idx=0; parameters.length>1 &&idx < parameters.length; idx++) {
                if(parameters[idx].equals("--ipmi")) {
                    this.isIPMI = true;
                    break;
                }
            }

            filename = parameters[0];
        }
        return true;
    }

    public void runCommand() throws Exception {
        // The board GUID is read from the configured address and decides which path is taken.
        byte[] guid = IPMIMessagingCommand.getSystemGUIDByIP(config.getIp());
        // Boards before X12 (except HGI mezzanine) or an explicit --ipmi read the SEL over IPMI
        if ((IPMIMessagingCommand.isBeforeX12(guid) && !IPMIMessagingCommand.isHGIMEZZGUID(guid)) || isIPMI) {

            IPMISELCommand ipmiSELCommand =
                new IPMISELCommand(null);
            IPMISDRCommand ipmiSDRCommand  =
                new IPMISDRCommand(null);
            IPMIOEMCommand ipmiOEMCommand  =
                new IPMIOEMCommand(null);

            // All commands share the same IPMI interface for sending and receiving
            ipmiSELCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());
            ipmiSDRCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());
            ipmiOEMCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());
            // A null product ID is replaced by a two-byte zero array, so getEventType below always
            // receives a non-null array.
            byte productID[] = ipmiOEMCommand.getProductID();
            if (productID == null) {
                productID = new byte[2];
            }
            MOut.G(this).println("Getting SDR records ...");
            SDRInfo sdrInfo = ipmiSDRCommand.getSDRRepositoryInfoModal();
            // The returned list is not kept; the loop below looks sensors up only through
            // SDRRecord's static maps keyed by sensor number.
            ipmiSDRCommand.getSDRsEx(sdrInfo.getRecordCount());

            SELInfo selInfo = ipmiSELCommand.getSELInfoModal();
            MOut.G(this).println("Getting SEL records ...");
            // The entry count from the SEL info bounds how many records are requested.
            ArrayList selList = ipmiSELCommand.getSELEntries(selInfo.getLogEntries());
            SELRecord selRecord = null;
            int counter = 0;
            // With no entries, no file is created or truncated, and only "SEL empty" is printed.
            if (selList.size() != 0) {
            	FileWriter fw = new FileWriter(filename); 
            	BufferedWriter bw = new BufferedWriter(fw);
           
                    Iterator iter = selList.iterator();
                    while (iter.hasNext()) {
                        selRecord = (SELRecord) iter.next();
                        // Map keys are the unsigned sensor number as a decimal string, so sensor
                        // byte 0x8F becomes the key "143". record may be null and is checked
                        // before use.
                        SDRRecord record = (SDRRecord) SDRRecord.sensorNumberToSDRRecord.get("" + (selRecord.getSensorNumber() & 0xFF));

                        List bootRecordList = new ArrayList();

                        // Row numbers start at 1 and follow SEL order.
                        counter++;
                        bw.write("" + (counter));
                        bw.write("," + ByteUtility.fourByteToDateFormat2(selRecord.getTimeStamp()));
                        // Each row begins with row number, formatted timestamp and sensor type
                        // name, all separated by commas.
                        bw.write("," + GlobalDefine.getSensorType(selRecord.getSensorType() & 0xFF, selRecord.getEventData1()));

                        // -v prints the raw record as well
                        if ((parameters != null) && (parameters.length >= 1) && parameters[0].equals("-v")) {
                            System.out.println(selRecord.toString());
                        }

                        // OEM sensor types 0xC1 to 0xC5 print the type name and the sensor number
                        // as a signed byte, so number 0x90 appears as -112.
                        if (((selRecord.getSensorType() & 0xFF) >= 0xc1) && ((selRecord.getSensorType() & 0xFF) <= 0xc5)) {
                            bw.write(GlobalDefine.getSensorType(selRecord.getSensorType() & 0xFF, selRecord.getEventData1()) + " " + (byte) (selRecord.getSensorNumber() & 0xff));
                        } else {
                        	// Standard sensors get their SDR name, or an empty column when the
                        	// number has no SDR entry.
                        	Object objSensorName = SDRRecord.sensorNumberToSensorName.get("" + (selRecord.getSensorNumber() & 0xFF));
                            if (objSensorName != null) {
                            	bw.write("," + objSensorName.toString());
                            }
                            else {
                            	bw.write(",");
                            }
                        }

                        String strReading = "";
                        // Threshold events (event type 0x01) carry the raw reading in data 2 and
                        // the threshold in data 3. Both are converted with the record's formula as
                        // unsigned 0 to 255 values.
                        if(selRecord.getEventType()==0x01 && record != null) {
                            short threshold = selRecord.getEventData1();

                            byte reading = (byte) (selRecord.getEventData2() & 0xFF);

                            double reading_value = record.calSensorReading(reading & 0xFF);
                            double thredshold_value = record.calSensorReading(selRecord.getEventData3() & 0xFF);

                            // Only fan (0x04), voltage (0x02) and temperature (0x01) sensors add
                            // reading text. Fans are truncated to whole RPM, and the others use
                            // two decimals.
                            if (selRecord.getSensorType() == 0x04){
                                strReading=strReading+", Reading = " + (int)reading_value + " RPM, " + "Threshold = " + (int)thredshold_value + " RPM";
                            }
                            else if (selRecord.getSensorType() == 0x02){
                                strReading=strReading+", Reading = " + String.format("%3.2f", reading_value) + " V, " + "Threshold = " + String.format("%3.2f", thredshold_value) + " V";
                            }
                            else if (selRecord.getSensorType() == 0x01){
                                strReading=strReading+", Reading = " + String.format("%3.2f",reading_value) + " C, " + "Threshold = " + String.format("%3.2f", thredshold_value) +" C";
                            }

                        }
                        // Event direction and event type are OR-ed into one byte before decoding
                        // the description.
                        String strDescription = GlobalDefine.getEventType((byte) (selRecord.getEventDir() | selRecord.getEventType()), selRecord.getSensorType(), selRecord.getEventData1(), selRecord.getEventData2(), selRecord.getEventData3(), productID, (byte) (selRecord.getSensorNumber() & 0xff));
                        // The description and reading are wrapped in double quotes, so commas
                        // inside them stay in one CSV column.
                        bw.write(",\"" + strDescription + strReading + "\"");
                        bw.write("\n");
                    }//while
                    // Closing the BufferedWriter flushes its buffer into fw before fw itself is
                    // closed.
                    bw.close();
                	fw.close();                	

                MOut.G(this).println("file \"" + filename + "\" saved");
            }//if
            else {
                MOut.G(this).println("SEL empty");
            }
        } else { // X12 IPMI Interface -> redfish
            RedfishHttpUtils redfishUtils = new RedfishHttpUtils();
            
            String ip = RedfishHttpUtils.getUrlIP(super.getConfig().getIp());
            // All entries are read from the Log1 service of system 1.
            String totalUrl = "https://" + ip + "/redfish/v1/Systems/1/LogServices/Log1/Entries/";

            redfishUtils.sendRedfishGet(super.getConfig(), totalUrl);

            // Each entry is a map from Redfish property name to its string value.
            List<HashMap<String, String>> mylist = redfishUtils.getEntryList();

            if (mylist.size() != 0) {
            	FileWriter fw = new FileWriter(filename); 
            	BufferedWriter bw = new BufferedWriter(fw);
                for(int i = 0; i < mylist.size(); i++) {
                	bw.write("" + mylist.get(i).get("Id"));
                	// Created is converted to the tool's date format and quoted.
                	bw.write(",\"" + redfishUtils.convertDatetimeFormat(mylist.get(i).get("Created")) + "\"");
                    bw.write("," + mylist.get(i).get("Severity"));
                    // SensorType is written when the key is present, even with an empty value.
                    // OemSensorType is used only when that key is missing.
                    bw.write("," + (mylist.get(i).containsKey("SensorType") 
                    		? mylist.get(i).get("SensorType") : mylist.get(i).get("OemSensorType")));
                    // Message is quoted because it may contain commas.
                    bw.write(",\"" +  mylist.get(i).get("Message") + "\"");
                    bw.write("," + mylist.get(i).get("EntryCode"));
                    bw.write("\n");
                }
                bw.close();
            	fw.close();
                MOut.G(this).println("file \"" + filename + "\" saved");
            } else {
                MOut.G(this).println("SEL empty");
            }
        }
        // Zero is reported on both paths, including an empty SEL.
        statusCode = 0;
    }
}
