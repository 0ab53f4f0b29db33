/*
 * Collects the SEL of every blade in a chassis into one comma-separated text file, and runs only
 * on the master CMM. The blade count comes from byte 8 of the system GUID, and each blade's IP is
 * read over IPMB through the CMM one blade at a time. Each blade with an IP is then queried
 * directly with the same user name and password. Its SDRs are loaded so that sensor names and
 * readings can be resolved, and each SEL record becomes one line. The file is rewritten after
 * every blade with the text gathered so far, so a failing blade is skipped without losing earlier
 * ones.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.GlobalDefine;
import com.velvera.ipmi.IPMB;
import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMIInterfaceConfig;
import com.velvera.ipmi.IPMILanCommand;
import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.IPMIOEMCommand;
import com.velvera.ipmi.IPMISDRCommand;
import com.velvera.ipmi.IPMISELCommand;
import com.velvera.ipmi.ISessionController;
import com.velvera.ipmi.SDRInfo;
import com.velvera.ipmi.SDRRecord;
import com.velvera.ipmi.SELInfo;
import com.velvera.ipmi.SELRecord;
import com.velvera.ipmi.SessionControllerFactory;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Iterator;

public class OEMBladeAllSELCommand extends SuperBladeCommand {

    String filename;

    public OEMBladeAllSELCommand() {
        // Requests master checking; runCommand refuses with status 150 when isMaster is false.
        super.setMasterCheckingRequired(true);
    }

    @Override
    public boolean preValidate() {
        if (parameters == null) {
            MOut.G(this).println("Please specify filename");
            return false;
        } else {
            // The first argument is taken as the output file path.
            filename = parameters[0];
        }
        return true;
    }

    @Override
    public void runCommand() throws Exception {
        if (!isMaster) {
            printSlaveCMMUnavailableMessage();
            statusCode = 150;
            return;
        }
        byte[] guid = IPMIMessagingCommand.getSystemGUIDByIP(config.getIp());
        int bladeSize = guid[8];

        String ip = null;
        String[] bladeIPs = new String[bladeSize];

        MOut.G(this).println("Getting Blade IP ...");
        for (int i = 0; i < bladeSize; i++) {
            ip = null;
            try {
                // Blade indexes are 1-based on IPMB. A blade whose IP lookup throws keeps a null
                // entry and is skipped later.
                ip = showSIMBLIP((byte) (i + 1));
                bladeIPs[i] = ip;
            } catch (Exception e) {
            }
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
            }
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < bladeSize; i++) {
            if (bladeIPs[i] != null) {
                try {
                    String bladeSEL = getBladeSEL((byte) (i + 1), bladeIPs[i], config.getUserName(), config.getPassword());
                    sb.append(bladeSEL);
                    // The whole buffer is written each time, so the file always holds every blade
                    // collected so far.
                    saveSELtoFile(filename, sb.toString());
                } catch (Exception ex) {

                }
            }
        }
        statusCode = 0;

    }

    /**
     * FileWriter is opened without append, so each call replaces the file's previous contents.
     */
    public void saveSELtoFile(String filename, String sel) throws Exception{
        FileWriter fw = null;
        BufferedWriter bw = null;
        fw = new FileWriter(filename);
        bw = new BufferedWriter(fw);
        bw.write(sel);
        bw.close();
        fw.close();
    }

    public String getBladeSEL(byte bladeIndex, String bladeIP, String ID, String PW) throws Exception{
        StringBuffer sb = new StringBuffer();

        IPMIInterfaceConfig config = new IPMIInterfaceConfig();
        config.setIp(bladeIP);
        config.setUserName(ID);
        config.setPassword(PW);
        // Privilege level 4 is the IPMI administrator level.
        config.setPrivilege((byte) 4);

        IPMISELCommand ipmiSELCommand = new IPMISELCommand(null);
        IPMISDRCommand ipmiSDRCommand = new IPMISDRCommand(null);
        IPMIOEMCommand ipmiOEMCommand = new IPMIOEMCommand(null);
        // The session is bound to the SEL command's interface, which the SDR and OEM commands then
        // share.
        ISessionController sessionController = SessionControllerFactory.createSessionController(config, ipmiSELCommand);
        if (sessionController == null) {
            throw new IPMIException("Cannot create session");
        }
        ipmiSDRCommand.setIPMIInterface(ipmiSELCommand.getIPMIInterface());
        ipmiOEMCommand.setIPMIInterface(ipmiSELCommand.getIPMIInterface());
        try{
            byte[] productID = ipmiOEMCommand.getProductID();
            // A missing product ID becomes two zero bytes, so event formatting still receives an
            // array.
            if (productID == null) {
                productID = new byte[2];
            }

            MOut.G(this).println("Getting Blade " + bladeIndex + "(" + bladeIP + ") SDR/SEL ...");
            SDRInfo modal = ipmiSDRCommand.getSDRRepositoryInfoModal();
            // Reading the SDRs fills the static SDRRecord maps used below to resolve sensor names
            // and threshold readings.
            ipmiSDRCommand.getSDRs(modal.getRecordCount());

            SELInfo selInfo = ipmiSELCommand.getSELInfoModal();
            ArrayList list = ipmiSELCommand.getSELEntries(selInfo.getLogEntries());
            int count = 0;
            if (list.size() != 0) {
                Iterator iter = list.iterator();
                while (iter.hasNext()) {
                    SELRecord item = (SELRecord) iter.next();
                    new ArrayList<>();
                    // Each line starts "Blade n,index,timestamp,sensor type", where the index
                    // counts from 1 within this blade.
                    sb.append("Blade " + bladeIndex);
                    sb.append(","+(count+1));
                    sb.append("," + ByteUtility.fourByteToDateFormat2(item.getTimeStamp()));
                    sb.append("," + GlobalDefine.getSensorType((int) (item.getSensorType() & 0xFF)));
                    if (parameters != null && parameters.length >= 1) {
                        if (parameters[0].equals("-v")) {
                            System.out.println(item.toString());
                        }
                    }

                    // OEM sensor types 0xC1 to 0xC5 append the type name and sensor number
                    // directly, without a comma; other types get a comma followed by the SDR
                    // sensor name, or an empty column if it is unknown.
                    if ((item.getSensorType() & 0xFF) >= 0xC1 && (item.getSensorType() & 0xFF) <= 0xC5) {
                        sb.append(GlobalDefine.getSensorType((int) (item.getSensorType() & 0xFF)) + " " + (byte) (item.getSensorNumber() & 0xFF));

                    } else {
                        Object obj = SDRRecord.sensorNumberToSensorName.get("" + (item.getSensorNumber() & 0xFF));
                        if (obj != null) {
                            sb.append(","+obj.toString());
                        } else {
                            sb.append(",");
                        }

                    }

                    double sensorReading;
                    double sensorThreshold;
                    String sr = "";

                    SDRRecord sdrRecord = (SDRRecord) SDRRecord.sensorNumberToSDRRecord.get("" + (item.getSensorNumber() & 0xFF));
                    // For threshold events (event type 0x01) with a known SDR, event data 2 is the
                    // reading and data 3 the threshold, both converted by the SDR. Sensor type 4
                    // is shown as fan RPM, 2 as volts and 1 as degrees C.
                    if (item.getEventType() == 0x01 && sdrRecord != null) {
                        item.getEventData1();
                        sensorReading = sdrRecord.calSensorReading(item.getEventData2() & 0xFF);
                        sensorThreshold = sdrRecord.calSensorReading(item.getEventData3() & 0xFF);

                        if (item.getSensorType() == 4) {
                            sr += ","+"Reading = " + ((int) sensorReading) + " RPM (Threshold = " + ((int) sensorThreshold) + " RPM)";
                        } else if (item.getSensorType() == 2) {
                            sr += ","+"Reading = " + String.format("%3.2f", sensorReading) + " V (Threshold = " + String.format("%3.2f", sensorThreshold) + " V)";
                        } else if (item.getSensorType() == 1) {
                            sr += ","+"Reading = " + String.format("%3.2f", sensorReading) + " C (Threshold = " + String.format("%3.2f", sensorThreshold) + " C)";
                        }
                    }
                    // The direction bit and the event type are ORed into one code for the event
                    // description.
                    sb.append("," + GlobalDefine.getEventType((byte) (item.getEventDir() | item.getEventType()), item.getSensorType(), item.getEventData1(), item.getEventData2(), item
                            .getEventData3(), productID) + sr);           
                    sb.append("\n");
                    count++;
                }
                // The session is closed only when the SEL had entries.
                sessionController.closeSession();
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
        return sb.toString();
    }
 
    // Reads the IP of the given blade over IPMB
    public String showSIMBLIP(byte bladeIndex) throws Exception{
        String ip = null;
        IPMILanCommand ipmiLanCommand = new IPMILanCommand(null);
        ipmiLanCommand.setIPMIInterface(this.ipmiCMMOEMCommand.getIPMIInterface());

        // The IPMB wrapper carries the LAN command through the CMM to the blade selected by the
        // channel, which is the 1-based blade index.
        IPMB ipmb = new IPMB(ipmiLanCommand.getIPMIInterface());
        //set target type
        ipmb.setIpmbType(1);
        //set simb channel
        ipmiLanCommand.setIPMIInterface(ipmb);
        ipmb.setChannel(bladeIndex);

        // The lookup depends on the inherited sessionController being set; a missing session or a
        // null IP both throw.
        if (sessionController != null) {
            ip = ipmiLanCommand.getIP();
            if (ip != null) {
                return ip;
            }
        }
        throw new IPMIException("IPMB error");
    }


}
