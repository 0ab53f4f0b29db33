/*
 * Reads and writes a byte-addressed midplane FRU area over IPMI through two request builders,
 * getMidFRUCommand and writeMidFRUCommand, which every other method calls. A 92-byte
 * system-information block lives at offsets 0x80 to 0xDB, and the typed readers fetch single
 * fields from it at the positions MidplaneSystemInfo lays out. A 0x180-byte chassis area starting
 * at 0x100 is read, zeroed or written in chunks of at most 0x80 bytes. Each method checks for a
 * null response and then for a nonzero completion code, posts a message to MessageCenter on
 * failure, and returns null, 0, "" or false.
 */
package com.velvera.ipmi;

public class MidplaneFRUCommand extends IPMICommand {

    public MidplaneFRUCommand (IPMIInterface ipmiInterface) {
        super(ipmiInterface);
    }
    
    //--------------------------------------------------------------------------
    // Command
    //--------------------------------------------------------------------------
    private void CMD____________(){}
    /**
     * Builds a 5-byte request: two fixed leading bytes, the two offset bytes as given, and the
     * number of bytes to read. As the callers use it, offset[0] is the high byte and offset[1] the
     * low byte, so {0x00, 0x80} addresses 0x80. The offset array needs at least two elements or
     * the copy throws. The response from ipmiInterface.send is returned as is and may be null,
     * which every caller checks.
     */
    public IPMIMessage getMidFRUCommand(byte[] offset, byte length){

        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[5];

        data[0] = (byte)0x90;
        data[1] = (byte)0x04;

        // offset
        System.arraycopy(offset, 0, data, 2, 2);

        //length
        data[4] = length;

        ipmiMessage.setCommandAndData((byte)0xC0, (byte)0x70, data);

        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    /**
     * Same layout as the read request, except that the second byte is 0x05 and the value bytes
     * follow the offset instead of a length. The request is therefore 4 + value.length bytes, and
     * an empty value sends only the 4-byte header. The whole value goes in one request, so
     * splitting it into 0x80-byte pieces is left to callers such as writeChassisInfo.
     */
    public IPMIMessage writeMidFRUCommand(byte[] offset, byte[] value){

        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[4 + value.length];

        data[0] = (byte)0x90;
        data[1] = (byte)0x05;

        // offset
        System.arraycopy(offset, 0, data, 2, 2);

        //value
        System.arraycopy(value, 0, data, 4, value.length);

        ipmiMessage.setCommandAndData((byte)0xC0, (byte)0x70, data);

        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }
    //--------------------------------------------------------------------------
    // Read System information
    //--------------------------------------------------------------------------
    public byte[] getSystemInfoStructure (){
        // Reads the whole 92-byte (0x5C) system block from 0x80, the array
        // MidplaneSystemInfo.fromRaw expects. The response data array is returned directly, and
        // null means the command could not run or returned an error code.
        byte[] Offset = new byte[2];

        Offset[1] = (byte)0x80;
        Offset[0] = (byte)0x00;

        IPMIMessage resMessage = getMidFRUCommand(Offset, (byte)0x5C);

        if (resMessage != null) {

            if (resMessage.completionCode == 0){

                return resMessage.data;
            }
            else {
                MessageCenter.getInstance().put(this, GlobalDefine.getCompletionCodeString(resMessage.completionCode));
                return null;
            }
        }
        else{
            MessageCenter.getInstance().put(this, "Can't execute command");
            return null;
        }
    }

    /**
     * Reads one byte at 0x80, the first byte of the system block, where MidplaneSystemInfo.toRaw
     * puts the signature.
     */
    public byte getSystemSignatureCode () {
        byte[] Offset = new byte[2];

        Offset[1] = (byte)0x80;
        Offset[0] = (byte)0x00;

        IPMIMessage resMessage = getMidFRUCommand(Offset, (byte)0x01);

        if (resMessage != null) {

            if (resMessage.completionCode == 0){

                return resMessage.data[0];
            }
            else {
                MessageCenter.getInstance().put(this, GlobalDefine.getCompletionCodeString(resMessage.completionCode));
                // A failed read gives 0, the value MidplaneSystemInfo keeps when its structure
                // could not be read.
                return 0;
            }
        }
        else{
            MessageCenter.getInstance().put(this, "Can't execute command");
            return 0;
        }
    }

    /**
     * Reads the 21-byte (0x15) model field at 0x85, which is 0x80 plus 1 signature byte and 4
     * length bytes. The bytes are decoded with the platform default charset, so zero padding
     * written by setSystemModelNumber comes back as NUL characters.
     */
    public String getSystemModelNumber () {
        byte[] Offset = new byte[2];

        Offset[1] = (byte)0x85;
        Offset[0] = (byte)0x00;

        IPMIMessage resMessage = getMidFRUCommand(Offset, (byte)0x15);

        if (resMessage != null) {

            if (resMessage.completionCode == 0){

                return new String(resMessage.data);
            }
            else {
                MessageCenter.getInstance().put(this, GlobalDefine.getCompletionCodeString(resMessage.completionCode));
                return "";
            }
        }
        else{
            MessageCenter.getInstance().put(this, "Can't execute command");
            return "";
        }
    }

    /**
     * Reads the 32-byte (0x20) serial field at 0x9A = 0x85 + 21, with the same default-charset
     * decoding and NUL padding as the model number.
     */
    public String getSystemSerialNumber () {
        byte[] Offset = new byte[2];

        Offset[1] = (byte)0x9A;
        Offset[0] = (byte)0x00;

        IPMIMessage resMessage = getMidFRUCommand(Offset, (byte)0x20);

        if (resMessage != null) {

            if (resMessage.completionCode == 0){

                return new String(resMessage.data);
            }
            else {
                MessageCenter.getInstance().put(this, GlobalDefine.getCompletionCodeString(resMessage.completionCode));
                return "";
            }
        }
        else{
            MessageCenter.getInstance().put(this, "Can't execute command");
            return "";
        }
    }

    /**
     * Reads the single byte at 0xBA = 0x9A + 32, the SGPIO position in the system block.
     */
    public byte getSGPIOMode () {
        byte[] Offset = new byte[2];

        Offset[1] = (byte)0xBA;
        Offset[0] = (byte)0x00;

        IPMIMessage resMessage = getMidFRUCommand(Offset, (byte)0x01);

        if (resMessage != null) {

            if (resMessage.completionCode == 0){

                return resMessage.data[0];
            }
            else {
                MessageCenter.getInstance().put(this, GlobalDefine.getCompletionCodeString(resMessage.completionCode));
                return 0;
            }
        }
        else{
            MessageCenter.getInstance().put(this, "Can't execute command");
            return 0;
        }
    }

    /**
     * Reads the byte right after the SGPIO byte, at 0xBB, the zone position.
     */
    public byte getZoneConfig() {

        byte[] Offset = new byte[2];

        Offset[1] = (byte)0xBB;
        Offset[0] = (byte)0x00;

        IPMIMessage resMessage = getMidFRUCommand(Offset, (byte)0x01);

        if (resMessage != null) {

            if (resMessage.completionCode == 0){

                return resMessage.data[0];
            }
            else {
                MessageCenter.getInstance().put(this, GlobalDefine.getCompletionCodeString(resMessage.completionCode));
                return 0;
            }
        }
        else{
            MessageCenter.getInstance().put(this, "Can't execute command");
            return 0;
        }
    }

    /**
     * Reads the 31 (0x1F) reserved bytes from 0xBC through 0xDA, ending just before the checksum.
     */
    public byte[] getReservedByte() {

        byte[] Offset = new byte[2];

        Offset[1] = (byte)0xBC;
        Offset[0] = (byte)0x00;

        IPMIMessage resMessage = getMidFRUCommand(Offset, (byte)0x1F);

        if (resMessage != null) {

            if (resMessage.completionCode == 0){

                return resMessage.data;
            }
            else {
                MessageCenter.getInstance().put(this, GlobalDefine.getCompletionCodeString(resMessage.completionCode));
                return null;
            }
        }
        else{
            MessageCenter.getInstance().put(this, "Can't execute command");
            return null;
        }
    }

    /**
     * Reads the last byte of the block, at 0xDB = 0x80 + 0x5C - 1, where toRaw stores the value
     * that makes all 92 bytes sum to zero modulo 256.
     */
    public byte getSystemChecksum() {
        byte[] Offset = new byte[2];

        Offset[1] = (byte)0xDB;
        Offset[0] = (byte)0x00;

        IPMIMessage resMessage = getMidFRUCommand(Offset, (byte)0x01);

        if (resMessage != null) {

            if (resMessage.completionCode == 0){

                return resMessage.data[0];
            }
            else {
                MessageCenter.getInstance().put(this, GlobalDefine.getCompletionCodeString(resMessage.completionCode));
                return 0;
            }
        }
        else{
            MessageCenter.getInstance().put(this, "Can't execute command");
            return 0;
        }
    }

    //--------------------------------------------------------------------------
    // Write  System information
    //--------------------------------------------------------------------------
    public boolean writeSystemInfo(byte[] input ) {
        // Sends input as one write starting at 0x80, whatever its length. A 92-byte array from
        // MidplaneSystemInfo.toRaw covers exactly 0x80 through 0xDB.
        byte[] Offset = new byte[2];

        Offset[1] = (byte)0x80;
        Offset[0] = (byte)0x00;

        IPMIMessage resMessage = writeMidFRUCommand(Offset, input);

        if (resMessage != null) {

            if (resMessage.completionCode == 0){

                return true;
            }
            else {
                MessageCenter.getInstance().put(this, GlobalDefine.getCompletionCodeString(resMessage.completionCode));
                return false;
            }
        }
        else{
            MessageCenter.getInstance().put(this, "Can't execute command");
            return false;
        }
    }

    //--------------------------------------------------------------------------
    // Read Chassis FRU information
    //--------------------------------------------------------------------------
    public FRUInfo getChassisFRU (){
        // Reads the 0x180-byte chassis area as three reads of 0x80 bytes, at 0x100, 0x180 and
        // 0x200. Each reply is copied to its matching slice of data before FRUInfo.fromRaw gets
        // the whole buffer. A reply shorter than 0x80 bytes leaves zeros in the rest of its slice.
        byte[] Offset = new byte[2];
        byte[] data = new byte[0x180];

        Offset[1] = (byte)0x00;
        Offset[0] = (byte)0x01;

        IPMIMessage resMessage = getMidFRUCommand(Offset, (byte)0x80);

        if (resMessage != null) {

            if (resMessage.completionCode == 0){
                // Each response is checked for null and completion code; the copy also
                // needs the reply to be at most 0x80 bytes.
                System.arraycopy(resMessage.data, 0, data, 0, resMessage.data.length);

                // Second chunk: offset 0x0180, copied into data from 0x80.
                Offset[1] = (byte)0x80;
                Offset[0] = (byte)0x01;

                IPMIMessage resMessage2 = getMidFRUCommand(Offset, (byte)0x80);
                // A null or failed second or third response ends the read with null.
                if (resMessage2 == null || resMessage2.completionCode != 0) {
                    MessageCenter.getInstance().put(this, resMessage2 == null ? "Can't execute command" : GlobalDefine.getCompletionCodeString(resMessage2.completionCode));
                    return null;
                }
                System.arraycopy(resMessage2.data, 0, data, 0x80, resMessage2.data.length);

                // Third chunk: offset 0x0200, copied into data from 0x100.
                Offset[1] = (byte)0x00;
                Offset[0] = (byte)0x02;

                IPMIMessage resMessage3 = getMidFRUCommand(Offset, (byte)0x80);
                if (resMessage3 == null || resMessage3.completionCode != 0) {
                    MessageCenter.getInstance().put(this, resMessage3 == null ? "Can't execute command" : GlobalDefine.getCompletionCodeString(resMessage3.completionCode));
                    return null;
                }
                System.arraycopy(resMessage3.data, 0, data, 0x100, resMessage3.data.length);


                FRUInfo fru = FRUInfo.fromRaw(data);
                return fru;
            }
            else {
                MessageCenter.getInstance().put(this, GlobalDefine.getCompletionCodeString(resMessage.completionCode));
                return null;
            }
        }
        else{
            MessageCenter.getInstance().put(this, "Can't execute command");
            return null;
        }
    }

    //--------------------------------------------------------------------------
    // Clean  Chassis FRU information
    //--------------------------------------------------------------------------

    public boolean cleanChassisInfo() {

        // Zeroes the chassis area with freshly allocated all-zero arrays, moving i from 0 to 0x180
        // in steps of 0x80. At i = 0 and i = 0x80 the first branch writes 0x80 bytes at 0x100 and
        // at 0x180. At i = 0x100 only 0x80 bytes remain, which is not more than 0x80, so the
        // second branch writes the last chunk at 0x200 and returns its result.
        byte[] Offset = new byte[2];
        Offset[1] = (byte)0x00;
        Offset[0] = (byte)0x01;

        for(int i = 0; i < 0x180; ){

            if( (0x180 - i) > 0x80){

                byte[] data = new byte[0x80];
                //set offset

                ByteUtility.intTo2Bytes(Offset, 0, 0x100 + i);
                // Exchanges the two bytes intTo2Bytes wrote at Offset[0] and Offset[1] before they
                // are copied into the request.
                byte temp = Offset[1];
                Offset[1] = Offset[0];
                Offset[0] = temp;

                IPMIMessage resMessage = writeMidFRUCommand(Offset, data);
                // i moves on before the response is checked. A failed chunk returns false at once,
                // so no later chunk is sent.
                i = i + 0x80;

                if (resMessage != null) {
                    if (resMessage.completionCode != 0){

                        MessageCenter.getInstance().put(this, GlobalDefine.getCompletionCodeString(resMessage.completionCode));
                        return false;
                    }
                }
                else {
                    return false;
                }
            }
            else{
                // The final chunk is sized to what remains, so the writes cover exactly 0x180
                // bytes. This branch always returns, and that is what ends the loop.
                byte[] data = new byte[0x180 - i];

                //set offset
                ByteUtility.intTo2Bytes(Offset, 0, 0x100 + i);
                byte temp = Offset[1];
                Offset[1] = Offset[0];
                Offset[0] = temp;

                IPMIMessage resMessage = writeMidFRUCommand(Offset, data);

                if (resMessage != null) {
                    if (resMessage.completionCode == 0){

                        return true;
                    }
                    else {
                        MessageCenter.getInstance().put(this, GlobalDefine.getCompletionCodeString(resMessage.completionCode));
                        return false;
                    }
                }
                else {
                    MessageCenter.getInstance().put(this, "Can't execute command");
                    return false;
                }
            }
        }
        return false;
    }

    //--------------------------------------------------------------------------
    // Write Chassis FRU information
    //--------------------------------------------------------------------------
    public boolean writeChassisInfo(byte[] input) {

        // Writes input into the chassis area from 0x100 in chunks of 0x80 bytes, with the last
        // chunk holding the remainder. For 300 bytes: JJ = 0 writes bytes 0..127 at 0x100, JJ =
        // 128 writes bytes 128..255 at 0x180, and the remaining 44 bytes go out at 0x200 with that
        // write's result returned. An empty input never enters the loop and returns false.
        byte[] Offset = new byte[2];
        Offset[1] = (byte)0x00;
        Offset[0] = (byte)0x01;

        for ( int JJ = 0; JJ < input.length;) {

            // The test is strictly greater than 0x80, so an input of exactly 0x80 bytes goes out
            // as a single final write.
            if ( (input.length - JJ) > 0x80){

                byte[] data = new byte[0x80];
                //set value
                System.arraycopy(input, JJ, data, 0 , data.length);

                //set offset
                ByteUtility.intTo2Bytes(Offset, 0, 0x100 + JJ);
                byte temp = Offset[1];
                Offset[1] = Offset[0];
                Offset[0] = temp;

                IPMIMessage resMessage = writeMidFRUCommand(Offset, data);
                JJ = JJ + 0x80;

                if (resMessage != null) {
                    if (resMessage.completionCode != 0){

                        MessageCenter.getInstance().put(this, GlobalDefine.getCompletionCodeString(resMessage.completionCode));
                        return false;
                    }
                }
                else {
                    return false;
                }
            }
            else{
                byte[] data = new byte[input.length - JJ];

                //set value
                System.arraycopy(input, JJ, data, 0 , data.length);

                //set offset
                ByteUtility.intTo2Bytes(Offset, 0, 0x100 + JJ);
                byte temp = Offset[1];
                Offset[1] = Offset[0];
                Offset[0] = temp;

                IPMIMessage resMessage = writeMidFRUCommand(Offset, data);

                if (resMessage != null) {
                    if (resMessage.completionCode == 0){

                        return true;
                    }
                    else {
                        MessageCenter.getInstance().put(this, GlobalDefine.getCompletionCodeString(resMessage.completionCode));
                        return false;
                    }
                }
                else {

                    MessageCenter.getInstance().put(this, "Can't execute command");
                    return false;
                }
            }
        }
        return false;
    }

    //--------------------------------------------------------------------------
    // Clear Chassis information
    //--------------------------------------------------------------------------
    public boolean clearChassisInfo() {

        // Writes 8 bytes at 0x100 (0x01, six zeros, then 0xFF) instead of zeroing the whole area
        // as cleanChassisInfo does. These 8 bytes sum to 0x100, which is zero modulo 256.
        byte[] Offset = new byte[2];
        Offset[1] = (byte)0x00;
        Offset[0] = (byte)0x01;

        byte[] data = new byte[8];
        data[0] = (byte)0x01;
        data[7] = (byte)0xFF;

        IPMIMessage resMessage = writeMidFRUCommand(Offset, data);

        if (resMessage != null){

            if (resMessage.completionCode == 0){

                return true;
            }
            else {

                MessageCenter.getInstance().put(this, GlobalDefine.getCompletionCodeString(resMessage.completionCode));
                return false;
            }
        }
        else {

            MessageCenter.getInstance().put(this, "Can't execute command");
            return false;
        }
    }
}
