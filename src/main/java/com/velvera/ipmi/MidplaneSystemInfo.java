/*
 * Holds the 92-byte system-information block and converts it to and from raw bytes. The layout is
 * 1 signature byte, 4 length bytes, 21 model bytes, 32 serial bytes, one SGPIO byte, one zone
 * byte, 31 reserved bytes and a checksum byte. fromRaw fills the fields from an array such as the
 * one MidplaneFRUCommand reads at 0x80. The setters change the fields, and toRaw builds the array
 * that writeSystemInfo sends back.
 */
package com.velvera.ipmi;

public class MidplaneSystemInfo {

    byte signatureCode;

    byte[] Systemlength = new byte[4];

    byte[] modelNumber = new byte[21];

    byte[] serialNumber = new byte[32];

    byte sgpio;

    byte zone;

    byte[] reserved = new byte[31];

    byte checkSum;


    public byte[] toRaw() {
        
        // toRaw always stores signature 0xA6 and puts 0x5C (92) in the last of the four length
        // bytes, replacing whatever fromRaw or setSystemSignatureCode stored.
        signatureCode = (byte)0xA6;
        Systemlength[0] = (byte)0x00;
        Systemlength[1] = (byte)0x00;
        Systemlength[2] = (byte)0x00;
        Systemlength[3] = (byte)0x5c;

        byte[] raw = new byte[92];

        int index = 0;

        //signaturecode
        raw[index] = signatureCode;
        index += 1;

        //lenth
        System.arraycopy(Systemlength, 0, raw, index, 4);
        index += 4;

        //model number
        System.arraycopy(modelNumber, 0, raw, index, 21);
        index += 21;

        //serial number
        System.arraycopy(serialNumber, 0, raw, index, 32);
        index += 32;

        //sgpio
        raw[index] = sgpio;
        index += 1;

        //zone
        raw[index] = zone;
        index += 1;

        //reserved
        System.arraycopy(reserved, 0, raw, index, 31);
        index += 31;

        // The checksum is the negated byte sum of the first 91 bytes, so all 92 bytes sum to zero
        // modulo 256. For example, a sum of 0x37 gives 0xC9, and 0x37 + 0xC9 = 0x100. The checkSum
        // field itself is not updated here.
        byte sum = 0;
        for(int i = 0; i < raw.length -1; i++){

            sum = (byte)(sum + raw[i]);
        }
        raw[raw.length - 1] = (byte)(sum * -1);

        return raw;
    }

    public void fromRaw(byte[] raw) {

        // A null array or one shorter than 92 bytes leaves every field as it was. The checksum
        // byte is copied but not verified.
        if( raw != null && raw.length > 91){

            int index = 0;

            // system signature
            signatureCode = raw[index];
            index += 1;

            // system lenth
            System.arraycopy(raw, index, Systemlength, 0, 4);
            index += 4;

            // model number
            System.arraycopy(raw, index, modelNumber, 0, 21);
            index += 21;

            //serial number
            System.arraycopy(raw, index, serialNumber, 0, 32);
            index += 32;

            //sgpio
            sgpio = raw[index];
            index += 1;

            //zone
            zone = raw[index];
            index += 1;

            //reserved
            System.arraycopy(raw, index, reserved, 0, 31);
            index += 31;

            //checksum
            checkSum = raw[index];

        }
    }
    /**
     * @return signatureCode
     */
    public byte getSystemSignatureCode() {
        return signatureCode;
    }

    /**
     * @return modelNumber
     */
    public String getSystemModelNumber() {
        // Decodes all 21 bytes with the default charset, so zero padding shows up as trailing NUL
        // characters.
        return new String(modelNumber);
    }

    /**
     * @return serialNumber
     */
    public String getSystemSerialNumber() {
        return new String(serialNumber);
    }

    /**
     * @return sgpio
     */
    public byte getSGPIOMode() {
        return sgpio;
    }

    /**
     * @return zone
     */
    public byte getZoneConfig() {
        return zone;
    }

    /**
     * @return reserved
     */
    public byte[] getReservedByte() {
        // Returns the internal array, so changes the caller makes to it change what toRaw writes.
        return reserved;
    }

    /**
     * @return checkSum
     */
    public byte getChecksum() {
        return checkSum;
    }

    /**
     * @param systemSignatureCode 要設定的 signatureCode
     */
    public void setSystemSignatureCode(byte systemSignatureCode) {

        signatureCode = systemSignatureCode;
    }

    /**
     * @param model 要設定的 modelNumber
     */
    public void setSystemModelNumber(String model) {
        // Clears the field before copying, so a shorter new value leaves none of the old bytes
        // behind. Encoded text longer than 21 bytes makes the copy throw.
        byte[] b = model.getBytes();

        for (int i = 0; i < modelNumber.length; i++){
            modelNumber[i] = 0;
        }

        System.arraycopy(b, 0, modelNumber, 0, b.length);
    }

    /**
     * @param serial 要設定的 serialNumber
     */
    public void setSystemSerialNumber(String serial) {
        // Same clearing and length rule as the model number, for a 32-byte field.
        byte[] b = serial.getBytes();

        for (int i = 0; i < serialNumber.length; i++){
            serialNumber[i] = 0;
        }

        System.arraycopy(b, 0, serialNumber, 0, b.length);
    }

    /**
     * @param input 要設定的 sgpio
     */
    public void setSGPIOMode(byte input) {
        sgpio = input;
    }

    /**
     * @param input 要設定的 zone
     */
    public void setZoneConfig(byte input) {
        zone = input;
    }

    /**
     * @param input 要設定的 Reserved
     */
    public void setReservedByte(byte[] input) {
        // Same clearing rule; input longer than 31 bytes makes the copy throw.
        for (int i = 0; i < reserved.length; i++){
            reserved[i] = 0;
        }
        System.arraycopy(input, 0, reserved, 0, input.length);
    }

}
