/*
 * Scans PCIe slot and cable-port pairs over IPMI, reading 16 bytes of cable memory from each pair
 * and printing a row through MOut for every port that returns data. getPCIeCableData sends one
 * 7-byte request per pair. A good response is parsed into a fresh PCIeCableDataCommand used only
 * as a result holder, and hits are counted in the found field of the calling instance. When
 * nothing is found, a single "None" row is printed. main prints the toFormatedHeader column
 * heading before the scan.
 */
package com.velvera.ipmi;

import com.velvera.ipmi.stunnel.StunnelUtility;
import com.velvera.ipmi.text.MOut;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;

public class PCIeCableDataCommand extends IPMICommand {

    /**
     * With offset 0xC4 and length 0x10, each request asks for 16 bytes of cable memory starting at
     * 0xC4 on page 0.
     */
    final byte intelRSDSpec = 0x04;  //Intel RSD IPMI spec version
    final byte memPageSelect = 0x00; //No Memory Page Select
    final byte offset = (byte)0xC4;
    final byte lengthData = 0x10;

    /**
     * These are filled on the per-pair holder instance. isLength and isCableMemory record which
     * parts of the response could be parsed.
     */
    byte completionCode;
    byte length;
    byte[] cableMemory;
    boolean isLength = false;
    boolean isCableMemory = false;
    int count;
    int found;

    public PCIeCableDataCommand(IPMIInterface ipmiInterface) {
        super(ipmiInterface);
    }

    public String getLength(){
        return length + " (0x" + ByteUtility.byteToHex(length) + ")";
    }

    public String getCableMemory(){
        return ByteUtility.bytesToHex(cableMemory);
    }

    public String getCableMemoryString() {
        return new String(cableMemory);
    }

    /**
     * Loops slot ids from 0 to twoBytesToInt(slotID) - 1 and port indices from 0 to portIndex - 1,
     * with one request and response per pair.
     */
    public void getPCIeCableData(byte[] slotID, byte portIndex, boolean debug) {

        for (int id = 0; id < ByteUtility.twoBytesToInt(slotID); id++) {
            for (Byte index = 0x00; index < portIndex; index ++) {
               
                IPMIMessage ipmiMessage = new IPMIMessage();
    
                List<Byte> list = new ArrayList<>();
                //Intel RSD IPMI spec version
                list.add(intelRSDSpec);
    
                //Slot ID
                Byte[] slotByte = ArrayUtils.toObject(intTo2BytesLSB(id));
                // The slot id takes two request bytes, low byte first; slot 15 becomes 0x0F, 0x00.
                // Together with the other five bytes the request is 7 bytes long.
                List<Byte> arrayList = new ArrayList<>(Arrays.asList(slotByte));
                list.addAll(arrayList);
                
                //Cable Port Index
                list.add(index.byteValue());
    
                //Memory Page Select
                list.add(memPageSelect);
    
                //Offset
                list.add(offset);
    
                //Length of Cable Memory to be read
                list.add(lengthData);
    
                //Convert List<Byte> to byte[]
                byte[] data = ArrayUtils.toPrimitive(list.toArray(new Byte[7]));
               
                ipmiMessage.setCommandAndData((byte)0xB0, (byte)0x37, data);
    
                IPMIMessage resMessage = getIPMIInterface().send(ipmiMessage);
    
                // A new holder for every pair means length and both flags start at their defaults,
                // so one port's data never carries over to the next.
                PCIeCableDataCommand pcieCableData = new PCIeCableDataCommand(getIPMIInterface());
    
                if (resMessage != null) {
                    pcieCableData.completionCode = resMessage.completionCode;
    
                    // Known error codes are printed by name, and any other nonzero code passes
                    // silently. In both cases length stays 0, so the pair is neither printed nor
                    // counted.
                    switch (pcieCableData.completionCode) {
                        case (byte)0x80:
                            MOut.G().print("PCIe Slot ID specified is invalid (0x80)");
                        break;
                        case (byte)0x81:
                            MOut.G().print("Cable port index specified is invalid (0x81)");
                        break;
                        case (byte)0x82:
                            MOut.G().print("No Cable present for the specified Cable Port Index (0x82)");
                        break;
                        case (byte)0xC2:
                            MOut.G().print("No Cabled PCIe ports available in the platform (0xC2)");
                        break;
                        case (byte)0xC7:
                            MOut.G().print("Invalid Length (0xC7)");
                        break;
                        case (byte)0xD4:
                            MOut.G().print("Insufficient privilege level (0xD4)");
                        break;
                        // Each parse step has its own try, so a short reply fails only that step.
                        // cableMemory drops the reply's final byte, and isCableMemory is set only
                        // if the copy succeeds.
                        case 0:
                            //Length of Cable Memory Data
                            try {
                                pcieCableData.length = resMessage.data[2];
                                pcieCableData.isLength = true;
                            } catch (Exception e) {
                            }
                            //Cable Memory Data
                            try {
                                //Remove Checksum at the end
                                pcieCableData.cableMemory = Arrays.copyOfRange(resMessage.data, 2, resMessage.data.length-1);
                                pcieCableData.isCableMemory = true;
                            } catch (Exception e) {
                            }
                        break;
                    }
                }
                // A null response also leaves length at 0, so only a successful reply with a
                // positive length byte produces a row.
                if (pcieCableData.length > 0) {
                    MOut.G().print(pcieCableData.toFormatedString(id, index, debug));
                    found++;
                }
    
            }
        }

        // Prints one "None" row in the table layout when no pair produced output.
        if (found == 0) {
            String formatTemplate = " %-18s | %1s \n";
            StringBuffer header = new StringBuffer();
            header.append(String.format(formatTemplate, "None", "None"));
            MOut.G().print(header.toString());
        }
    }

    /**
     * Splits the low 16 bits low byte first, so 0x1234 gives {0x34, 0x12}; higher bits are
     * dropped.
     */
    public static byte[] intTo2BytesLSB(int value) {

        byte[] byteArray = new byte[2];
 
        byteArray[0] = (byte)(value & 0x00FF);
 
        byteArray[1] = (byte)((value >> 8) &0x00FF);
 
        return byteArray;
    }

    /**
     * The format pads the label to 18 characters, so rows from toFormatedString line up under this
     * heading.
     */
    public String toFormatedHeader() {
        String formatTemplate = " %-18s | %1s \n";
        StringBuffer header = new StringBuffer();

        header.append(String.format(formatTemplate, "Item", "Value"));

        header.append(String.format(formatTemplate, "----", "-----"));

        return header.toString();
    }

    /**
     * Gives the same rows as toFormatedString, but without the slot and port label.
     */
    public String toFormatedFString(boolean debug) {
        String format = " %-18s | %1s \n";
        String notFound = "N/A";
        StringBuffer fStr = new StringBuffer();

        if (debug) {
            fStr.append(String.format(format, "Length", (isLength? getLength():notFound)));
            fStr.append(String.format(format, "Cable raw data", (isCableMemory? getCableMemory():notFound)));
        }

        fStr.append(String.format(format, "Cable memory data", (isCableMemory? getCableMemoryString():notFound)));

        return fStr.toString();
    }

    /**
     * The label shows only the low byte of id. In debug mode, the length row and the raw hex row
     * come before the decoded text row.
     */
    public String toFormatedString(int id, byte index, boolean debug) {
        String format = " %-18s | %1s \n";
        String notFound = "N/A";
        StringBuffer fStr = new StringBuffer();

        if (debug) {
            fStr.append(String.format(format, "Length", (isLength? getLength():notFound)));
            fStr.append(String.format(format, "SlotID:" + ByteUtility.byteToHex((byte)id) + " PortIndex:" + ByteUtility.byteToHex(index), (isCableMemory? getCableMemory():notFound)));
        }

        fStr.append(String.format(format, "SlotID:" + ByteUtility.byteToHex((byte)id) + " PortIndex:" + ByteUtility.byteToHex(index), (isCableMemory? getCableMemoryString():notFound)));

        return fStr.toString();
    }

    /**
     * Opens a session at privilege level 4 (the IPMI administrator level) through the session
     * controller for the configured host, prints the header, then scans port indices 0 to 3 on the
     * slots given by slotID.
     */
    public static void main(String[] args) {
        IPMIInterfaceConfig config = new IPMIInterfaceConfig();
        config.setIp("203.0.113.31");
        config.setUserName(StunnelUtility.testADMIN());
        config.setPassword(StunnelUtility.testADMIN());
        config.setPrivilege((byte)4);

    
        ISessionController sessionController = IPMIVersion.getSessionController(config);
    
        IPMIInterface rmcp = sessionController.startup(config);

        PCIeCableDataCommand pcieCableData = new PCIeCableDataCommand(rmcp);

        byte[] slotID = intTo2BytesLSB(15);
        byte portIndex = 0x04;

        MOut.G().print(pcieCableData.toFormatedHeader());

        pcieCableData.getPCIeCableData(slotID, portIndex, false);
        
    }
}
