package com.velvera.ipmi.smbios;

/**
 * What the decoded SMBIOS structures share beyond TypeStruct: fields that later versions added
 * (absent when the structure is shorter), the rows of the formatted table, and the decoding of
 * name tables and PCI bus addresses.
 */
abstract class SmbiosStruct extends TypeStruct {

    SmbiosStruct(byte[] dataByte) {
        super(dataByte);
    }

    /**
     * The next field of size bytes, or null when the structure ends before it.
     */
    byte[] optional(int size) {
        // The whole field must fit inside the declared length. For example, with length 0x15 and
        // position 0x13, a WORD still fits but a DWORD does not.
        return (position + size <= length) ? this.getTypeLength(size) : null;
    }

    /**
     * The next string number, or none (an empty string) when the structure ends before it.
     */
    byte[] optionalString() {
        // The empty array makes getString return "" without indexing the string table.
        return (position < length) ? this.getTypeLength(BYTE) : new byte[0];
    }

    /**
     * One row of the table that toFormatedHeader heads.
     */
    static String row(String item, Object value) {
        // This uses the same template as toFormatedHeader, so the columns line up; change both
        // together.
        return String.format(" %-30s | %30s \n", item, value);
    }

    /**
     * The rows every structure starts with: type, length and handle.
     */
    StringBuffer headerRows() {
        StringBuffer fStr = new StringBuffer();
        fStr.append(row("Type", getType()));
        fStr.append(row("Length", getLength()));
        fStr.append(row("Handle", getHandle()));
        return fStr;
    }

    /**
     * The name a byte field's value indexes in names; a value past the table is "Unknown".
     */
    static String name(String[] names, byte[] field) {
        int value = field[0] & 0xff;
        // field must have at least one byte. Values at or beyond names.length give "Unknown".
        return value < names.length ? names[value] : "Unknown";
    }

    /**
     * Segment:bus:device.function, e.g. 0000:3B:00.0.
     */
    static String busAddress(byte[] segment, byte[] bus, byte[] deviceFunction) {
        int df = deviceFunction[0] & 0xff;
        // The device is in bits 7..3 and the function in bits 2..0. For example, 0x1A gives device
        // 03, function 2.
        return String.format("%04X:%02X:%02X.%X", toLong(segment), bus[0] & 0xff, df >> 3, df & 0x07);
    }
}
