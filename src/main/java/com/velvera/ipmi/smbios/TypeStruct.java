package com.velvera.ipmi.smbios;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.text.MOut;

import java.util.Arrays;
import java.util.BitSet;

import org.apache.commons.lang3.ArrayUtils;

/**
 * Base for SMBIOS structures: a 4-byte header (type, length, handle) followed by formatted fields
 * and then a string set.
 */
public abstract class TypeStruct {

    /**
     * Structure constructor
     *
     * @param dataByte Byte array passed in at constructor
     */
    public TypeStruct(byte[] dataByte) {
        this.dataByte = dataByte;

        this.type = (int) (dataByte[0] & 0xff);
        this.length = (int) (dataByte[1] & 0xff);
        this.totalLength = (int) (dataByte[1] & 0xff);
        this.handle = Arrays.copyOfRange(dataByte, 2, 4);
        // The handle is stored little-endian, so it is reversed for display, e.g. bytes 34 12 show
        // as 1234.
        ArrayUtils.reverse(this.handle);
    }

    /**
     * Returns type
     *
     * @return Type
     */
    String getType() {
        return ByteUtility.byteToHex((byte) this.type);
    }

    /**
     * Returns length
     *
     * @return Length
     */
    String getLength() {
        return ByteUtility.byteToHex((byte) this.length);
    }

    /**
     * Returns handle
     *
     * @return Handle
     */
    String getHandle() {
        return ByteUtility.bytesToHexNoSpace(this.handle);
    }

    /**
     * Field parsing starts right after the 4-byte header.
     */
    int position = 4;
    byte[] byteArray = new byte[0];

    /**
     * Get type field length
     *
     * @param typeLength Type size
     * @return Type length
     */
    byte[] getTypeLength(int typeLength) {
        // Once position reaches the declared length, a zero-filled field (string number 0, value 0)
        // is returned without advancing.
        if (position < length) {
            switch (typeLength) {
                case 1:
                    byteArray = new byte[]{dataByte[position]};
                    position++;
                    break;
                default:
                    // Multi-byte reads check only the starting position, so a field may extend
                    // past the declared length.
                    byteArray = Arrays.copyOfRange(dataByte, this.position, this.position + typeLength);
                    this.position += typeLength;
            }
            return byteArray;
        } else {
            return new byte[typeLength];
        }
    }

    /**
     * Get remaining bytes
     *
     * @return Remaining bytes
     */
    public byte[] remainBytes() {
        // Bytes after the formatted area; totalLength is the formatted length until
        // stringFieldParser changes it.
        return Arrays.copyOfRange(dataByte, totalLength, dataByte.length);
    }

    /**
     * Parses string field
     */
    public void stringFieldParser() {
        // Keeps the full buffer for setDebug before dataByte is narrowed to the string area.
        this.rawData = this.dataByte; 
        this.debugLength = this.totalLength;
        if (this.strFieldCount == 0) {
            return;
        }
        this.dataByte = Arrays.copyOfRange(this.dataByte, this.totalLength, this.dataByte.length);
        this.strField = new String[this.strFieldCount];

        StringBuilder sb = new StringBuilder();
        int strCount = 0;
        int zeroCount = 0;
        // Afterwards totalLength counts only the string-set bytes, including both terminating
        // zeros.
        this.totalLength = 0;
        for (byte singleByte : dataByte) {
            if (singleByte == 0) {
                this.strField[strCount] = sb.toString().trim();
                sb.setLength(0);
                strCount++;
                zeroCount++;
            } else {
                sb.append(new String(new byte[]{singleByte}));
                zeroCount = 0;
            }
            this.totalLength++;
            this.debugLength++;

            // Two consecutive zeros end the string set; a single zero ends one string.
            if (zeroCount == 2) {
                break;
            }

        }
    }

    /**
     * Set debug
     *
     * @param debug Whether or not in debug mode
     */
    public void setDebug(boolean debug) {
        this.debug = debug;
        if (this.debug) {
            // Shows only the formatted area plus the parsed string bytes.
            rawData = Arrays.copyOfRange(rawData, 0, this.debugLength);
            MOut.G().print(" ");
            for (int i = 0; i < rawData.length; i++) {
                MOut.G().print(ByteUtility.byteToHex(rawData[i]) + " ");

                // Breaks after the first byte and then after every 20, since index 0 also matches.
                if (i % 20 == 0) {
                    MOut.G().print("\n ");
                }
            }
            MOut.G().print("\n");
        }
    }

    /**
     * Returns formatted header for output
     *
     * @return Formatted header for output
     */
    public String toFormatedHeader() {
        final String formatTemplate = " %-30s | %30s \n";
        StringBuffer header = new StringBuffer();
        header.append(String.format("\n"));
        header.append(String.format(formatTemplate, "Item", "Value"));
        header.append(String.format(formatTemplate, "-------------------------",
                "-------------------------"));
        return header.toString();
    }

    /**
     * Returns formatted string for output
     *
     * @return Formatted string for outout
     */
    abstract public String toFormatedString();

    static int bitsToInt(BitSet bits) {
        int value = 0;
        for (int i = 0; i < bits.length(); ++i) {
            // Bit i adds 2^i, e.g. bits 0 and 2 set give 5.
            value += bits.get(i) ? (1 << i) : 0;
        }
        return value;
    }

    /**
     * Number of entries stringFieldParser fills for this structure: every string of the set plus
     * the empty entry of its closing zero, and at least two for an empty set (00 00).
     */
    int countStrings() {
        int count = 0;
        for (int i = length; i < dataByte.length; i++) {
            if (dataByte[i] == 0) {
                count++;
                if (i > length && dataByte[i - 1] == 0) {
                    break;
                }
            }
        }
        return Math.max(count, 2);
    }

    /**
     * Returns the string that a 1-based string number refers to; 0 or a number past the set gives
     * an empty string.
     */
    String getString(byte[] ref) {
        int index = (ref.length == 0) ? 0 : (ref[0] & 0xff);
        if (index == 0 || strField == null || index > strField.length) {
            return "";
        }
        return strField[index - 1] == null ? "" : strField[index - 1];
    }

    /**
     * Little-endian value of a field, as SMBIOS stores them.
     */
    static long toLong(byte[] field) {
        long value = 0;
        for (int i = field.length - 1; i >= 0; i--) {
            value = (value << 8) | (field[i] & 0xff);
        }
        return value;
    }

    static String intTo4Hex(int digital) {
        // Setting the upper 16 bits forces an 8-digit hex string, so substring(4) leaves exactly 4
        // digits, e.g. 0x1A gives 001a.
        return Integer.toHexString(digital & 0xFFFF | 0xFFFF0000).substring(4);
    }
    /**
     * Type size definitions
     */
    int BYTE = 1, WORD = 2, DWORD = 4, QWORD = 8;
    /**
     * Data type
     */
    int type;
    /**
     * Data length
     */
    int length;
    /**
     * Data handle
     */
    byte[] handle;

    byte[] dataByte;
    /**
     * Total length
     */
    int totalLength;
    String[] strField;
    /**
     * Determines whether in debug mode
     */
    boolean debug;
    /**
     * Raw data
     */
    byte[] rawData;
    /**
     * Length of raw data debug
     */
    int debugLength;
    /**
     * Count of string field
     */
    int strFieldCount;
    /**
     * Total count
     */
    int totalCount;
    /**
     * Number of data available
     */
    int availableCount;

}
