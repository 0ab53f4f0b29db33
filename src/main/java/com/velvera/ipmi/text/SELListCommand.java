/*
 * Prints the system event log to the console, one block per event, with an optional date-range
 * filter. preValidate resets and fills the shared EventListCommand range from -y, -m and -d, and
 * sets isIPMI. runCommand then reads over IPMI on older boards, or when --ipmi is given, and over
 * the Redfish log service otherwise. The IPMI path decodes raw SEL records using SDR data fetched
 * first. The Redfish path prints fields from entry maps. Both paths apply the same range check to
 * the formatted timestamp and report when no event falls in range.
 */
package com.velvera.ipmi.text;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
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
import com.velvera.redfish.text.EventListCommand;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;

public class SELListCommand extends SuperBladeCommand {

	/**
	 * Set by preValidate; runCommand reads it to pick the IPMI path even on newer boards.
	 */
	boolean isIPMI = false;
    // Optional -y/-m/-d date range filter
    EventListCommand eventListRange = new EventListCommand();

    /**
     * The range is reset on every call, so values from an earlier run do not carry over. --ipmi is
     * recognised at any position. A flag that takes a value is read only when something follows
     * it, so a trailing "-d" is ignored rather than rejected. For example, "-d 7 --ipmi" sets a
     * seven-day offset and the IPMI path. A value the setter rejects makes validation fail with a
     * message.
     */
    public boolean preValidate() {
        isIPMI = false;

        eventListRange.reset();
        
        if (parameters != null) {
            for (int idx = 0; idx < parameters.length; idx++) {
            	if(parameters[idx].equals("--ipmi")) {
            		this.isIPMI = true;
            	}
            	else if(idx != parameters.length -1) {
              	if( parameters[idx].equals("-y") ) {
                	if( eventListRange.setOffsetYear( parameters[idx+1] ) == false ) {
                    MOut.G(this).println("Parameter behind -y should be a positive integer.");
                    return false;
                } 
                }
                else if( parameters[idx].equals("-m") ) {
                	if( eventListRange.setOffsetMonth( parameters[idx+1] ) == false ) {
                    MOut.G(this).println("Parameter behind -m should be a positive integer.");
                    return false;
                }
                }
                else if( parameters[idx].equals("-d") ) {
                	if( eventListRange.setOffsetDay( parameters[idx+1] ) == false ) {
                    MOut.G(this).println("Parameter behind -d should be a positive integer.");
                    return false;
                }
              }
              }
            }
        }
        return true;
    }

    public void runCommand() throws Exception {

        // The board GUID decides between the IPMI and Redfish paths.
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
            // A null product ID becomes a two-byte zero array, so the decoder at the end of the
            // loop always receives one.
            byte productID[] = ipmiOEMCommand.getProductID();
            if (productID == null) {
                productID = new byte[2];
            }

            MOut.G(this).println("Getting SDR records ...");

            SDRInfo sdrInfo = ipmiSDRCommand.getSDRRepositoryInfoModal();
            // The SDR list is kept here, unlike in the CSV command, because it is scanned for the
            // CPU check below.
            ArrayList sensorList=ipmiSDRCommand.getSDRsEx(sdrInfo.getRecordCount());

            // A single "CPU Temp" sensor means a single-CPU system
            boolean isMultipleCPU=true;
            // Any sensor named exactly "CPU Temp", ignoring case, clears the flag. Names such as
            // "CPU1 Temp" leave it true.
            for(int i=0;i<sensorList.size();i++){
                SDRRecord sdr=(SDRRecord)sensorList.get(i);
                if(sdr.getSensorName().equalsIgnoreCase("CPU Temp")){
                    isMultipleCPU=false;
                }
            }

            SELInfo selInfo = ipmiSELCommand.getSELInfoModal();

            MOut.G(this).println("Getting SEL records ...");
            ArrayList selList = ipmiSELCommand.getSELEntries(selInfo.getLogEntries());
            SELRecord selRecord = null;
            int counter = 0;
            // counter numbers every SEL record, while shownCounter counts only printed ones. If
            // the filter skips the first two records, the first block shown is Event:3.
            int shownCounter = 0;

            String datetimeFormat = "yyyy-MM-dd HH:mm:ss";
            if (selList.size() != 0) {
                Iterator iter = selList.iterator();

                while (iter.hasNext()) {
                    selRecord = (SELRecord) iter.next();
                    ArrayList snsrElement = new ArrayList();

                    counter++;

                    // The timestamp is formatted once and used both for the range test and for
                    // display.
                    String strTS = ByteUtility.fourByteToDateFormatSpecific(selRecord.getTimeStamp(), datetimeFormat);

                    // The range test runs only when a -y, -m or -d filter was given, and "-" is
                    // the date separator in strTS.
                    if( eventListRange.isEventFilter() && eventListRange.isDateOutOfRange( strTS,"-" ) ) {
                        continue;
                    }
                    shownCounter++;

                    String strReading = "";

                    MOut.G(this).println( "--------------------------------------------------------------------" );
                    
                    MOut.G(this).print( "Event:" + counter );
                    MOut.G(this).print( " Time:" + strTS );
                    MOut.G(this).println( " SensorType:" + GlobalDefine.getSensorType(selRecord.getSensorType() & 0xFF, selRecord.getEventData1()) );

                    // -v prints the raw record as well
                    if((this.parameters != null)&&(this.parameters.length>=1)&&(this.parameters[0].equals("-v"))) {
                        System.out.println(selRecord.toString());
                    }

                        // OEM sensor types 0xC1 to 0xC5 use the type name instead of an SDR name,
                        // unless the event type is 0x70.
                        if(((selRecord.getSensorType() & 0xFF) >= 0xc1)
                                && ((selRecord.getSensorType() & 0xFF) <= 0xc5)
                                && ((selRecord.getEventType() & 0xFF) != 0x70)){
                            // Data 1 values -64 to -61 are the signed forms of 0xC0 to 0xC3. Only
                            // these add the sensor number, printed as a signed byte.
                            if (selRecord.getEventData1() == -64 || selRecord.getEventData1() == -63 || selRecord.getEventData1() == -62 || selRecord.getEventData1() == -61) {
                                MOut.G(this).print( GlobalDefine.getSensorType(selRecord.getSensorType() & 0xFF, selRecord.getEventData1()) + " " + (byte) (selRecord.getSensorNumber() & 0xff));
                            } else {
                                MOut.G(this).print( GlobalDefine.getSensorType(selRecord.getSensorType() & 0xFF, selRecord.getEventData1()));
                            }
                        } else {
                                    // A sensor number with no SDR name prints nothing here, so the
                                    // line goes straight to the message.
                                    Object objSensorName = SDRRecord.sensorNumberToSensorName.get("" + (selRecord.getSensorNumber() & 0xFF));
                                    if (objSensorName != null) {
                                        MOut.G(this).print(objSensorName.toString());
                                    }
                        }

                        String strDescription = null;

                        // Only threshold events (type 0x01) whose sensor has an SDR record get the
                        // reading and threshold text.
                        if(selRecord.getEventType()==0x01) {
                            short threshold = selRecord.getEventData1();
                            SDRRecord sdrRecord = (SDRRecord) SDRRecord.sensorNumberToSDRRecord.get("" + (selRecord.getSensorNumber() & 0xFF));

                            if (sdrRecord != null) {
                            byte reading = (byte) (selRecord.getEventData2() & 0xFF);

                            // Data 2 holds the raw reading and data 3 the raw threshold. Both are
                            // masked to 0 to 255 before conversion with the SDR formula.
                            double reading_value = sdrRecord.calSensorReading(reading & 0xFF);
                            double thredshold_value = sdrRecord.calSensorReading(selRecord.getEventData3() & 0xFF);

                            // Fans print whole RPM, and voltage and temperature print two
                            // decimals. Other sensor types add no reading text.
                            if (selRecord.getSensorType() == 0x04){  //add fan reading
                                strReading=strReading+"\nReading = " + (int)reading_value + " RPM, " + "Threshold = " + (int)thredshold_value + " RPM";
                            }
                            else if (selRecord.getSensorType() == 0x02){  //add Voltage reading
                                strReading=strReading+"\nReading = " + String.format("%3.2f", reading_value) + " V, " + "Threshold = " + String.format("%3.2f", thredshold_value) + " V";
                            }
                            else if (selRecord.getSensorType() == 0x01){  //add Temperature reading
                                strReading=strReading+"\nReading = " + String.format("%3.2f",reading_value) + " C, " + "Threshold = " + String.format("%3.2f", thredshold_value) +" C";
                            }
                            }
                        }

                                // Unlike the CSV command, this passes the unmasked sensor number
                                // and the single-CPU result into the decoder. Any reading text is
                                // appended after the description.
                                strDescription = GlobalDefine.getEventType((byte) (selRecord.getEventDir() | selRecord.getEventType()), selRecord.getSensorType(), selRecord.getEventData1(), selRecord.getEventData2(), selRecord.getEventData3(), productID, selRecord.getSensorNumber(),isMultipleCPU)+strReading;
                                MOut.G(this).println("| Msg = " + strDescription);
                }//while
               
                // This notice appears only when a filter was active and every record fell outside
                // it.
                if( eventListRange.isEventFilter() && shownCounter == 0 ) {
                    System.out.println( "There are no event in last " + eventListRange.getDateUnit() );
                    
                }
            }//if
            else {
                MOut.G(this).println("SEL empty");
            }
        } else { // X12 IPMI Interface -> redfish   	
        	RedfishHttpUtils redfishUtils = new RedfishHttpUtils();

        	String ip = RedfishHttpUtils.getUrlIP(super.getConfig().getIp());
            // The same Log1 entries collection as the CSV command is read here.
            String totalUrl = "https://" + ip + "/redfish/v1/Systems/1/LogServices/Log1/Entries/";

            redfishUtils.sendRedfishGet(super.getConfig(), totalUrl);

            List<HashMap<String, String>> mylist = redfishUtils.getEntryList();

        	if (mylist.size() == 0) {
        		MOut.G(this).println("SEL empty");
            } else {
            	StringBuilder msgLine = new StringBuilder();
            	for(int i = 0; i < mylist.size(); i++) {
            		String datetime = redfishUtils.convertDatetimeFormat(mylist.get(i).get("Created"));     		
            		// Redfish entries are filtered on their converted Created time, the same way
            		// as IPMI records.
            		if (eventListRange.isEventFilter() && (eventListRange.isDateOutOfRange(datetime, "-"))) {
            			continue;            		
            		}
            		
            		// prefer OemSensorType, fall back to SensorType when it is missing or empty
            		String sensorType = mylist.get(i).get("OemSensorType");
            		if (sensorType == null || sensorType.isEmpty()) {
            			sensorType = Optional.ofNullable(mylist.get(i).get("SensorType")).orElse("");
            		}
            		// The builder is cleared at the start of each printed entry, so after the loop
            		// it is empty only if every entry was skipped. The no-events check below
            		// relies on that.
            		msgLine.setLength(0);
            		msgLine.append("--------------------------------------------------------------------");
            		msgLine.append("\n").append("Event:").append(mylist.get(i).get("Id"));
            		msgLine.append(" Time:").append(datetime).append(" Severity:").append(mylist.get(i).get("Severity"));
            		msgLine.append(" SensorType:").append(sensorType).append("\n");
            		msgLine.append("| Msg = ").append(mylist.get(i).get("Message"));
            		// EntryCode is appended after the message, separated by " - ".
            		msgLine.append(" - " + mylist.get(i).get("EntryCode"));
            		System.out.println(msgLine.toString());
            	}
            	
            	// An empty builder, together with an active filter, means no entry was in range.
            	if (eventListRange.isEventFilter() && msgLine.length() <= 0) {
            		System.out.println("There are no event in last " + eventListRange.getDateUnit());
                }
            }
        }
        // Zero is reported on both paths, whether or not any event was printed.
        statusCode = 0;
    }

    /**
     * For 4xx statuses the body is parsed as a Redfish error, and every MessageArgs value in each
     * ExtendedInfo item is printed as an "Error:" line. Other statuses print only the numeric
     * code. A body that is not valid JSON prints a stack trace instead.
     */
    public void printFailMessage(int completion_code, String response) {
        if ((completion_code >= 400) && (completion_code < 500)) {
            ObjectMapper mapper = new ObjectMapper();
            try {
                JsonNode node = mapper.readTree(response);
                JsonNode error = node.path("error");
                JsonNode extendInfo = error.path("@Message.ExtendedInfo");
                if (extendInfo.isArray()) {
                    for (JsonNode l : extendInfo) {
                        JsonNode messageArgs = l.path("MessageArgs");
                        if (messageArgs.isArray()) {
                            for (JsonNode m : messageArgs) {
                                MOut.G(this).println("Error: " + m.asText());
                            }
                        }
                    }
                }
            } catch (JsonProcessingException e) {
                e.printStackTrace();
            }
        } else {
            MOut.G(this).println("...Failed upload file, completion code " + completion_code);
        }
    }
}
