/*
 * Models one IPMI message frame as public byte fields and converts between those fields and the
 * wire byte layout. A caller sets the direction first (the constructor defaults to request), then
 * calls setCommand, then setData. The order matters because checkSum1 is computed inside
 * setCommand from direction, rsSA or rqSA and netFnLun, and checkSum2 is computed inside setData
 * from the header bytes already set plus the data; setCommandAndData runs them in that order.
 * raw() and size() lay out the frame according to direction, while fromRaw() parses only the
 * response layout and stores the received checksums without verifying them.
 */
package com.velvera.ipmi;

public class IPMIMessage implements IIPMIMessage {

    public static final byte REQUEST = 0x0;
    public static final byte RESPONSE = 0x1;
    public byte rsSA;
    public byte netFnLun;
    public byte checkSum1;
    public byte rqSA;
    public byte rqSeqLun;
    public byte cmd;
    public byte[] data;
    public byte checkSum2;
    public byte completionCode;


    /**
     * Selects the layout used by every checksum, size and serialisation method; a value other than
     * REQUEST or RESPONSE makes both checksums 0, size 0 and raw() an empty array.
     */
    public byte direction;

    /**
     * The defaults give a request with rsSA 0x20 and rqSA 0x41, so the two-argument setCommand
     * leaves rqSA at 0x41.
     */
    public IPMIMessage() {
        this.rsSA = (byte) 0x20;
        this.rqSA = (byte) 0x41;
        this.completionCode = 0x0;
        this.direction = REQUEST;
    }

    public void setRequest() {
        this.direction = REQUEST;
    }

    public void setResponse() {
        this.direction = RESPONSE;
    }

    public void setCommandAndData(byte netFn, byte cmd, byte[] data) {
        this.setCommand(netFn, cmd);
        this.setData(data);
    }

    public void setCommandAndData(byte netFn, byte cmd, byte rqSA, byte[] data) {
        this.setCommand(netFn, cmd, rqSA);
        this.setData(data);
    }


    /**
     * netFn is stored as given into netFnLun with no shift for LUN bits, and rqSeqLun is reset to
     * 0 on every call.
     */
    public void setCommand(byte netFn, byte cmd, byte rqSA) {
        this.netFnLun = netFn;
        this.checkSum1 = this.calcCheckSum1();
        this.rqSA = rqSA;
        this.rqSeqLun = (byte) 0x00;
        this.cmd = cmd;
    }

    public void setCommand(byte netFn, byte cmd) {
        this.netFnLun = netFn;
        this.checkSum1 = this.calcCheckSum1();
        this.rqSeqLun = (byte) 0x00;
        this.cmd = cmd;
    }

    /**
     * A null array becomes an empty one, so size(), raw() and the checksum loop never see null;
     * the caller's array is kept rather than copied, and checkSum2 is recomputed from the header
     * fields already set.
     */
    public void setData(byte[] data) {
        if (data == null)
            this.data = new byte[0];
        else
            this.data = data;

        this.checkSum2 = this.calcCheckSum2();
    }

    public byte calcCheckSum1() {
        byte checkSum1 = 0;

        if (direction == REQUEST) {
            // Two's complement of the byte sum: rsSA 0x20 plus netFnLun 0x18 is 0x38, and 0x100 -
            // 0x38 = 0xC8, so the three bytes sum to 0 mod 256; the sign of the promoted bytes
            // does not matter because the cast keeps only the low 8 bits.
            checkSum1 = (byte) (0x100 - (int) (this.rsSA + this.netFnLun));
        } else if (direction == RESPONSE) {
            checkSum1 = (byte) (0x100 - (int) (this.rqSA + this.netFnLun));
        }

        return checkSum1;
    }

    public byte calcCheckSum2() {
        byte checkSum2 = 0;

        if (direction == REQUEST) {
            checkSum2 = (byte) (this.rqSA + this.rqSeqLun + this.cmd);
        } else if (direction == RESPONSE) {
            checkSum2 = (byte) (this.rsSA + this.rqSeqLun + this.cmd + this.completionCode);
        }

        for (int i = 0; i < this.data.length; i++) {
            checkSum2 += this.data[i];
        }


        // Using main's sample response: rsSA 0x20 + rqSeqLun 0 + cmd 0x3B + completion 0 = 0x5B,
        // plus data 0x04 = 0x5F, which negates to 0xA1, the last byte received.
        return (byte) -checkSum2;
    }

    /**
     * A request is six header bytes plus the trailing checksum; a response is seven header bytes,
     * including completionCode, plus the checksum.
     */
    public int size() {
        int size = 0;
        if (direction == REQUEST) {
            size = 7 + data.length;
        } else if (direction == RESPONSE) {
            size = 8 + data.length;
        }
        return size;
    }

    public byte[] raw() {
        byte[] msgAry = new byte[size()];

        if (direction == REQUEST) {
            msgAry[0] = this.rsSA;
            msgAry[1] = this.netFnLun;
            msgAry[2] = this.checkSum1;
            msgAry[3] = this.rqSA;
            msgAry[4] = this.rqSeqLun;
            msgAry[5] = this.cmd;
            System.arraycopy(this.data, 0, msgAry, 6, this.data.length);
            msgAry[this.size() - 1] = this.checkSum2;
        } else if (direction == RESPONSE) {
            // The response layout swaps the address positions, with rqSA first and rsSA at index
            // 3, and puts completionCode right after cmd.
            msgAry[0] = this.rqSA;
            msgAry[1] = this.netFnLun;
            msgAry[2] = this.checkSum1;
            msgAry[3] = this.rsSA;
            msgAry[4] = this.rqSeqLun;
            msgAry[5] = this.cmd;
            msgAry[6] = this.completionCode;
            System.arraycopy(this.data, 0, msgAry, 7, this.data.length);
            msgAry[this.size() - 1] = this.checkSum2;
        }

        return msgAry;
    }

    /**
     * Gives netFn, cmd and data for a request, or completionCode and data for a response, leaving
     * out addresses, sequence and checksums.
     */
    public byte[] humanReadRaw() {
        byte[] raw = new byte[0];

        if (direction == REQUEST) {
            raw = new byte[2 + this.data.length];
            // Drops the two low LUN bits, so netFnLun 0x1C gives 0x07.
            raw[0] = (byte) ((netFnLun & 0x00FF) >> 2);
            raw[1] = this.cmd;

            System.arraycopy(this.data, 0, raw, 2, this.data.length);
        } else if (direction == RESPONSE) {
            raw = new byte[1 + this.data.length];
            raw[0] = this.completionCode;

            System.arraycopy(this.data, 0, raw, 1, this.data.length);
        }

        return raw;
    }

    /**
     * Expects the response layout, and an array shorter than 7 bytes throws
     * ArrayIndexOutOfBoundsException; main compares the stored checksums with calcCheckSum1/2 to
     * check them.
     */
    public static IPMIMessage fromRaw(byte[] raw) {
        IPMIMessage msg = new IPMIMessage();

        //we only receive response message
        msg.direction = RESPONSE;
        msg.rqSA = raw[0];
        msg.netFnLun = raw[1];
        msg.checkSum1 = raw[2];
        msg.rsSA = raw[3];
        msg.rqSeqLun = raw[4];
        msg.cmd = raw[5];
        msg.completionCode = raw[6];

        // raw.length - 8 leaves out the 7 header bytes and the trailing checksum, so main's 9-byte
        // sample yields data {0x04}; with exactly 7 bytes the data is empty.
        msg.data = new byte[(raw.length >= 8) ? raw.length - 8 : 0];
        System.arraycopy(raw, 7, msg.data, 0, msg.data.length);
        msg.checkSum2 = raw[raw.length - 1];

        return msg;
    }

    /**
     * Includes raw() in the output, so it shows the exact bytes the current fields would serialise
     * to.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();

        if (this.direction == REQUEST) {
            sb.append("===================\n");
            sb.append("Direction = Request\n");
            sb.append("rsSA      = " + ByteUtility.byteToHex(this.rsSA) + "\n");
            sb.append("netFnLun  = " + ByteUtility.byteToHex(this.netFnLun) + "\n");
            sb.append("checkSum1 = " + ByteUtility.byteToHex(this.checkSum1) + "\n");
            sb.append("rqSA      = " + ByteUtility.byteToHex(this.rqSA) + "\n");
            sb.append("rqSeqLun  = " + ByteUtility.byteToHex(this.rqSeqLun) + "\n");
            sb.append("cmd       = " + ByteUtility.byteToHex(this.cmd) + "\n");
            sb.append("data      = " + ByteUtility.bytesToHex(this.data) + "\n");
            sb.append("checkSum2 = " + ByteUtility.byteToHex(this.checkSum2) + "\n");
            sb.append("Msg Size  = " + this.size() + "(int)\n");
            sb.append("To Array  = " + ByteUtility.bytesToHex(this.raw()) + "\n");
            sb.append("===================\n");
        } else if (this.direction == RESPONSE) {
            sb.append("====================\n");
            sb.append("Direction = Response\n");
            sb.append("rqSA           = " + ByteUtility.byteToHex(this.rqSA) + "\n");
            sb.append("netFnLun       = " + ByteUtility.byteToHex(this.netFnLun) + "\n");
            sb.append("checkSum1      = " + ByteUtility.byteToHex(this.checkSum1) + "\n");
            sb.append("rsSA           = " + ByteUtility.byteToHex(this.rsSA) + "\n");
            sb.append("rqSeqLun       = " + ByteUtility.byteToHex(this.rqSeqLun) + "\n");
            sb.append("cmd            = " + ByteUtility.byteToHex(this.cmd) + "\n");
            sb.append("completionCode = " + ByteUtility.byteToHex(this.completionCode) + "\n");
            sb.append("data           = " + ByteUtility.bytesToHex(this.data) + "\n");
            sb.append("checkSum2      = " + ByteUtility.byteToHex(this.checkSum2) + "\n");
            sb.append("Msg Size       = " + this.size() + "(int)\n");
            sb.append("To Array       = " + ByteUtility.bytesToHex(this.raw()) + "\n");
            sb.append("===================\n");
        } else {
            sb.append("direction = none define\n");
        }

        return sb.toString();
    }

    public void printCompletionCode() {
        System.out.println("Completion code = " + ByteUtility.byteToHex(this.completionCode) + "h");
    }

    public void printData() {
        System.out.println("Data = " + ByteUtility.bytesToHex(this.data));
    }

    /**
     * Builds and prints a sample request, then parses a sample response and prints both its stored
     * and recomputed checksums for comparison.
     */
    public static void main(String[] args) {

        IPMIMessage msg = new IPMIMessage();

        msg.setRequest();

        byte[] data = new byte[]{(byte) 0x04};
        msg.setCommandAndData((byte) 0x18, (byte) 0x3b, (byte) 0x41, data);

        System.out.println(msg.toString());

        // 41h 1Ch A3h 20h 00h 3Bh 00h 04h  A1h


        byte[] raw = new byte[]{(byte) 0x41, (byte) 0x1c, (byte) 0xa3, (byte) 0x20, (byte) 0x00, (byte) 0x3b, (byte) 0x00, (byte) 0x04, (byte) 0xa1};//41 1c a3 20 00 3b 00 04 a1
        msg = IPMIMessage.fromRaw(raw);

        System.out.println("Raw Data =" + ByteUtility.bytesToHex(raw));

        System.out.println(msg.toString());

        System.out.println("calculate checksum1 and checksum2");

        System.out.println("msg.checkSum1 =" + ByteUtility.byteToHex(msg.calcCheckSum1()));
        System.out.println("msg.checkSum2 =" + ByteUtility.byteToHex(msg.calcCheckSum2()));


    }

}
