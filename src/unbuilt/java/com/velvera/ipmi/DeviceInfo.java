/*
 * Splits a device-identity response byte array into public fields and renders them as text in
 * several layouts. fromRaw is the only parser: it rejects arrays under 11 bytes, reads six
 * single-byte fields in order, then the manufacturer and product bytes. Only for an array of
 * exactly 15 bytes does it also read four auxiliary bytes and set usingAuxiliaryFWVesion. Most
 * formatters read the parsed fields. toNM20ReadableString also reads the kept raw array at fixed
 * offsets up to 14, so it needs the full 15 bytes. main prints the same firmware-version
 * expression for a fixed sample array.
 */
package com.velvera.ipmi;

public class DeviceInfo {

    public byte deviceID;
    public byte deviceRevision;
    public byte firmwareRevision1;
    public byte firmwareRevision2;
    public byte IPMIVersion;
    public byte additionalDeviceSupport;
    public byte[] manufacturerID;
    public byte[] productID;
    public byte[] auxiliaryFirmwareRevisionInfo;
    /**
     * This is the array given to fromRaw, kept by reference, so later changes to the caller's
     * array show up in toNM20ReadableString.
     */
    public byte[] raw;
    
    /**
     * Set only when fromRaw received exactly 15 bytes. Otherwise auxiliaryFirmwareRevisionInfo
     * stays the zero-filled array fromRaw allocated.
     */
    public boolean usingAuxiliaryFWVesion = false;

    /**
     * Offsets 0 to 5 fill the single-byte fields and offsets 6 to 8 fill manufacturerID. The index
     * then moves past offsets 9 and 10.
     */
    public static DeviceInfo fromRaw(byte[] raw) {
        

        // A short array gives null rather than an exception. A null array throws
        // NullPointerException at raw.length.
        if(raw.length<11) {
            return null;
        }

        DeviceInfo deviceInfo = new DeviceInfo();

        int index = 0;
        deviceInfo.deviceID = raw[index++];
        deviceInfo.deviceRevision = raw[index++];
        deviceInfo.firmwareRevision1 = raw[index++];
        deviceInfo.firmwareRevision2 = raw[index++];
        deviceInfo.IPMIVersion = raw[index++];
        deviceInfo.additionalDeviceSupport = raw[index++];

        deviceInfo.manufacturerID = new byte[3];
        deviceInfo.productID = new byte[3];
        deviceInfo.auxiliaryFirmwareRevisionInfo = new byte[4];
        
        System.arraycopy(raw, index, deviceInfo.manufacturerID, 0, 3);

        index += 3;
        System.arraycopy(raw, index, deviceInfo.productID, 0, 2);

        index += 2;

        // The auxiliary bytes come from offsets 11 to 14 only when the length is exactly 15.
        // Lengths 11 to 14, or over 15, skip them.
        if(raw.length==15) {
            System.arraycopy(raw, index, deviceInfo.auxiliaryFirmwareRevisionInfo, 0, 4);
            deviceInfo.usingAuxiliaryFWVesion = true;
        }
        deviceInfo.raw = raw;
        return deviceInfo;

    }

    /**
     * firmwareRevision1 is concatenated as a signed decimal byte, while firmwareRevision2 goes
     * through byteToHex. The IPMI line reads "2.0" only when IPMIVersion equals 2.
     */
    public String toReadableString() {
        StringBuffer sb = new StringBuffer();
        sb.append("Firmware Revision  = "+firmwareRevision1+"."+ByteUtility.byteToHex(firmwareRevision2)+"\n");
        sb.append("IPMI Version       = "+(IPMIVersion==2?"2.0":"Unknown")+"\n");
        sb.append("Manufacturer ID    = "+ByteUtility.bytesToHex(manufacturerID)+"\n");
        sb.append("product ID         = "+ByteUtility.bytesToHex(productID));
        return sb.toString();

    }
    
    /**
     * Adds the first auxiliary byte as a third component. That byte holds real data only if
     * fromRaw saw 15 bytes.
     */
    public String toReadableStringWith3rdVersionNumber() {
        StringBuffer sb = new StringBuffer();
        sb.append("Firmware Revision  = "+firmwareRevision1+"."+ByteUtility.byteToHex(firmwareRevision2)+"."+ByteUtility.byteToHex(auxiliaryFirmwareRevisionInfo[0])+"\n");
        sb.append("IPMI Version       = "+(IPMIVersion==2?"2.0":"Unknown")+"\n");
        sb.append("Manufacturer ID    = "+ByteUtility.bytesToHex(manufacturerID)+"\n");
        sb.append("product ID         = "+ByteUtility.bytesToHex(productID));
        return sb.toString();

    }
    

    /**
     * Unlike showFirmwareRevisionWith3rdVersionNumber, the second part is decoded with bcdToInt
     * and the third is a signed decimal byte rather than hex.
     */
    public String to3rdVersionNumber(){
        return firmwareRevision1+"."+ByteUtility.bcdToInt(firmwareRevision2)+"."+auxiliaryFirmwareRevisionInfo[0];
    }


    /**
     * Every field is printed through byteToHex or bytesToHex with an "h" suffix, including the
     * auxiliary array whether or not it was parsed.
     */
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("Device ID = "+ByteUtility.byteToHex(deviceID)+"h \n");
        sb.append("Device Revision = "+ByteUtility.byteToHex(deviceRevision)+"h \n");
        sb.append("Firmware Revision 1 = "+ByteUtility.byteToHex(firmwareRevision1)+"h \n");
        sb.append("Firmware Revision 2 = "+ByteUtility.byteToHex(firmwareRevision2)+"h \n");
        sb.append("IPMI Version = "+ByteUtility.byteToHex(IPMIVersion)+"h \n");
        sb.append("Additional Device Support = "+ByteUtility.byteToHex(additionalDeviceSupport)+"h \n");
        sb.append("Device Revision = "+ByteUtility.byteToHex(deviceRevision)+"h \n");
        sb.append("Manufacturer ID = "+ByteUtility.bytesToHex(manufacturerID)+"h \n");
        sb.append("product ID = "+ByteUtility.bytesToHex(productID)+"h \n");
        sb.append("Auxiliary Firmware Revision Info = "+ByteUtility.bytesToHex(auxiliaryFirmwareRevisionInfo)+"h \n");
        return sb.toString();
    }
    
    public String toNM20ReadableString() {
        StringBuffer sb = new StringBuffer();
        sb.append("Device ID         = "+ByteUtility.byteToHex(raw[0])+"h "+(raw[0]==0x50?"(Intel Management Engine)":"")+" \n");
        sb.append("Firmware Version  = "+(byte)(raw[2] & 0x7F)+"."+(byte)((raw[3] & 0xF0) >> 4)+"."+(byte)(raw[3] & 0xF)+"."+(((byte)((raw[12] & 0xFF) >> 4)==0)?"":(byte)((raw[12] & 0xFF) >> 4))+(byte)(raw[12] & 0x0F)+(byte)((raw[13] & 0xFF) >> 4)+"\n");
        sb.append("IPMI Version      = "+(raw[4]==0x2?"2.0":"Unknown")+"\n");
        sb.append("Manufacturer ID   = "+ByteUtility.bytesToHex(manufacturerID)+"\n");        
        // Only values 0x00 to 0x10 have names, and any other value prints "unknown platform".
        switch(raw[9]){                                                               //raw[9] Product ID Minor Version
            case 0x00: sb.append("product ID Minor Ver = Tylersburg platform \n"); break;
            case 0x01: sb.append("product ID Minor Ver = Bromolow platform \n"); break;
            case 0x02: sb.append("product ID Minor Ver = Romley platform \n"); break;
            case 0x03: sb.append("product ID Minor Ver = Denlow platform \n"); break;            
            case 0x04: sb.append("product ID Minor Ver = Brickland platform \n"); break;
            case 0x05: sb.append("product ID Minor Ver = Grantley platform \n"); break;
            case 0x06: sb.append("product ID Minor Ver = Grangeville platform \n"); break;
            case 0x07: sb.append("product ID Minor Ver = Groveport Self Boot platform \n"); break;
            case 0x08: sb.append("product ID Minor Ver = Groveport Leverage Boot platform \n"); break;
            case 0x09: sb.append("product ID Minor Ver = Greenlow platform \n"); break;
            case 0x0A: sb.append("product ID Minor Ver = Purley platform \n"); break;
            case 0x0B: sb.append("product ID Minor Ver = Harrisonville platform \n"); break;
            case 0x0C: sb.append("product ID Minor Ver = Purley-EPO platform \n"); break;
            case 0x0D: sb.append("product ID Minor Ver = Monte Vista platform \n"); break;
            case 0x0E: sb.append("product ID Minor Ver = Bakerville platform \n"); break;
            case 0x0F: sb.append("product ID Minor Ver = Whitley platform \n"); break;
            case 0x10: sb.append("product ID Minor Ver = Mehlow platform \n"); break;
            default : sb.append("product ID Minor Ver = unknown platform \n");
        }
        // The whole section is skipped when raw[11] is exactly 0x13. Otherwise the high nibble
        // picks the DCMI text and the low nibble picks the NM text. An unmatched nibble leaves the
        // label with nothing after it. main's raw[11]=0x02 gives "DCMI not implemented/enabled"
        // and "NM Revision v2.0".
        if (raw[11]!=0x13) {
            sb.append("Implemented DCMI version = "); 
            if((byte)(raw[11] & 0xF0)==0x0) sb.append(" DCMI not implemented/enabled");
            if((byte)(raw[11] & 0xF0)==0x10) sb.append(" DCMI Revision 1.0");
            if((byte)(raw[11] & 0xF0)==0x20) sb.append(" DCMI Revision 1.1");
            if((byte)(raw[11] & 0xF0)==0x30) sb.append(" DCMI Revision 1.5");
            sb.append("\n"); 
            sb.append("Implemented Intel NM IPMI interface version = "); 
            if((byte)(raw[11] & 0x0F)==0x0) sb.append(" Intel NM not implemented/enabled");
            if((byte)(raw[11] & 0x0F)==0x1) sb.append(" NM Revision v1.5");
            if((byte)(raw[11] & 0x0F)==0x2) sb.append(" NM Revision v2.0");
            if((byte)(raw[11] & 0x0F)==0x3) sb.append(" NM Revision v3.0");
            if((byte)(raw[11] & 0x0F)==0x4) sb.append(" NM Revision v4.0");
            sb.append("\n");
        }
        // Only the low two bits of raw[14] count. With main's sample, 0x01 gives "operational
        // image 1", and value 3 falls to "unspecified".
        switch(raw[14] & 0x03){
            case 0x00: sb.append("Image Flag = recovery image \n"); break;
            case 0x01: sb.append("Image Flag = operational image 1 \n"); break;
            case 0x02: sb.append("Image Flag = operational image 2 \n"); break;
            default: sb.append("Image Flag = unspecified \n");
        }
        
        sb.append("raw  = "+ByteUtility.bytesToHex(raw)+"\n");
        //if ME firmware is in the middle of boot-loader or self-initialization, there's no valid response from ME
        if((byte)(firmwareRevision1 & 0x80)==(byte)0x80){
            sb.append("\n");
            sb.append("!!! Firmware is in following status !!!\n");
            sb.append("1. Device firmware update or self-initialization in progress \n");
            sb.append("2. Firmware in the recovery boot-loader mode \n");
        }
        return sb.toString();
    }
   
    /**
     * Has the same format as the version part of toReadableStringWith3rdVersionNumber, without the
     * label.
     */
    public String showFirmwareRevisionWith3rdVersionNumber(){
        StringBuffer sb = new StringBuffer();
        sb.append(firmwareRevision1 + "." + ByteUtility.byteToHex(firmwareRevision2)+"."+ByteUtility.byteToHex(this.auxiliaryFirmwareRevisionInfo[0]));
        return sb.toString();
    }
    
    public String showFirmwareRevision(){
        StringBuffer sb = new StringBuffer();
        sb.append(firmwareRevision1 + "." + ByteUtility.byteToHex(firmwareRevision2));
        return sb.toString();
    }

    public void setDeviceID(byte deviceID) {
        this.deviceID = deviceID;
    }

    public void setDeviceRevision(byte deviceRevision) {
        this.deviceRevision = deviceRevision;
    }

    public void setFirmwareRevision1(byte firmwareRevision1) {
        this.firmwareRevision1 = firmwareRevision1;
    }

    public void setFirmwareRevision2(byte firmwareRevision2) {
        this.firmwareRevision2 = firmwareRevision2;
    }

    public void setAdditionalDeviceSupport(byte additionalDeviceSupport) {
        this.additionalDeviceSupport = additionalDeviceSupport;
    }

    public void setManufacturerID(byte[] manufacturerID) {
        this.manufacturerID = manufacturerID;
    }

    public void setProductID(byte[] productID) {
        this.productID = productID;
    }

    public void setAuxiliaryFirmwareRevisionInfo(byte[] auxiliaryFirmwareRevisionInfo) {
        this.auxiliaryFirmwareRevisionInfo = auxiliaryFirmwareRevisionInfo;
    }

    public void setIPMIVersion(byte IPMIVersion) {
        this.IPMIVersion = IPMIVersion;
    }

    public byte getDeviceID() {
        return this.deviceID;
    }

    public byte getDeviceRevision() {
        return this.deviceRevision;
    }

    public byte getFirmwareRevision1() {
        return this.firmwareRevision1;
    }

    public byte getFirmwareRevision2() {
        return this.firmwareRevision2;
    }

    public byte getAdditionalDeviceSupport() {
        return this.additionalDeviceSupport;
    }

    public byte[] getManufacturerID() {
        return this.manufacturerID;
    }

    public byte[] getProductID() {
        return this.productID;
    }

    public byte[] getAuxiliaryFirmwareRevisionInfo() {
        return this.auxiliaryFirmwareRevisionInfo;
    }

    public byte getIPMIVersion() {
        return this.IPMIVersion;
    }
    
          
    public static void main(String[] args) {
        byte[] raw = {0x50,0x01,0x03,0x04,0x02,0x21,0x57,0x01,0x00,0x03,0x0B,0x02,0x29,0x10,0x01};
        StringBuffer sb = new StringBuffer();
        sb.append("Firmware Version  = "+(byte)(raw[2] & 0x7F)+"."+(byte)((raw[3] & 0xF0) >> 4)+"."+(byte)(raw[3] & 0xF)+"."+(((byte)((raw[12] & 0xFF) >> 4)==0)?"":(byte)((raw[12] & 0xFF) >> 4))+(byte)(raw[12] & 0x0F)+(byte)((raw[13] & 0xFF) >> 4)+"\n");
        System.out.println(sb.toString());
    }
    
}
