/*
 * Recognises an SMBIOS entry point at the start of a byte block, picks out its header fields and
 * splits off the structure table that follows. The constructor tests for the 64-bit anchor and
 * then the 32-bit one. If neither matches, the anchor is empty and the length is 0, so remainBytes
 * returns the whole block. The two formatters print a two-column table of the parsed fields.
 */
package com.velvera.ipmi.smbios;

import com.velvera.ipmi.ByteUtility;

import java.util.Arrays;

/**
 * SMBIOS entry point at the start of the MDR SMBIOS region: the 64-bit form (anchor "_SM3_") or
 * the 32-bit form (anchor "_SM_", with "_DMI_" inside it). Data without either anchor starts
 * straight with the structure table.
 */
public class EntryPoint {

    public EntryPoint(byte[] dataByte) {
        this.dataByte = dataByte;
        if (startsWith("_SM3_") && dataByte.length > 0x0B) {
            anchor = "_SM3_";
            checksum = dataByte[5];
            // This length is also the offset where remainBytes starts the structure table.
            length = dataByte[6] & 0xff;
            majorVersion = dataByte[7] & 0xff;
            minorVersion = dataByte[8] & 0xff;
            revision = dataByte[0x0A] & 0xff;
            // The 64-bit form keeps the table size as a DWORD at 0x0C and the table address as a
            // QWORD at 0x10. It has no structure count.
            tableLength = TypeStruct.toLong(Arrays.copyOfRange(dataByte, 0x0C, 0x10));
            tableAddress = TypeStruct.toLong(Arrays.copyOfRange(dataByte, 0x10, 0x18));
        } else if (startsWith("_SM_") && dataByte.length > 0x1E) {
            anchor = "_SM_";
            checksum = dataByte[4];
            length = dataByte[5] & 0xff;
            majorVersion = dataByte[6] & 0xff;
            minorVersion = dataByte[7] & 0xff;
            revision = dataByte[0x0A] & 0xff;
            // The 32-bit form keeps its table fields after the "_DMI_" part: the length is a WORD
            // at 0x16, the address a DWORD at 0x18 and the structure count a WORD at 0x1C.
            tableLength = TypeStruct.toLong(Arrays.copyOfRange(dataByte, 0x16, 0x18));
            tableAddress = TypeStruct.toLong(Arrays.copyOfRange(dataByte, 0x18, 0x1C));
            structureCount = (int) TypeStruct.toLong(Arrays.copyOfRange(dataByte, 0x1C, 0x1E));
        } else {
            anchor = "";
            // With no anchor, the data is taken to be the structure table itself, starting at
            // offset 0.
            length = 0;
        }
        // Without this clamp, a declared length larger than the data would make Arrays.copyOfRange
        // in remainBytes throw; with it, the table comes back empty.
        if (length > dataByte.length) {
            length = dataByte.length;
        }
    }

    private boolean startsWith(String text) {
        byte[] head = text.getBytes();
        // The anchor is compared byte for byte against the head of the data, and data shorter than
        // the anchor never matches.
        return dataByte.length >= head.length && Arrays.equals(Arrays.copyOfRange(dataByte, 0, head.length), head);
    }

    /**
     * The structure table that follows the entry point.
     */
    public byte[] remainBytes() {
        return Arrays.copyOfRange(dataByte, length, dataByte.length);
    }

    public String getAnchor() {
        return anchor;
    }

    public String getVersion() {
        return majorVersion + "." + minorVersion;
    }

    public int getLength() {
        return length;
    }

    public String toFormatedHeader() {
        final String formatTemplate = " %-30s | %30s \n";
        StringBuffer header = new StringBuffer();
        header.append(String.format("\n"));
        header.append(String.format(formatTemplate, "Entry Point", "Value"));
        header.append(String.format(formatTemplate, "-------------------------", "-------------------------"));
        return header.toString();
    }

    public String toFormatedString() {
        String format = " %-30s | %30s \n";
        StringBuffer fStr = new StringBuffer();
        // Without an anchor, only the anchor row is printed, since the other fields were never
        // set.
        if (anchor.isEmpty()) {
            fStr.append(String.format(format, "Anchor String", "None"));
            return fStr.toString();
        }
        fStr.append(String.format(format, "Anchor String", anchor));
        fStr.append(String.format(format, "Checksum", ByteUtility.byteToHex(checksum)));
        fStr.append(String.format(format, "Entry Point Length", length));
        fStr.append(String.format(format, "SMBIOS Version", getVersion()));
        fStr.append(String.format(format, "Entry Point Revision", revision));
        fStr.append(String.format(format, "Structure Table Length", tableLength));
        fStr.append(String.format(format, "Structure Table Address", "0x" + Long.toHexString(tableAddress).toUpperCase()));
        // Only the 32-bit form carries a structure count.
        if (anchor.equals("_SM_")) {
            fStr.append(String.format(format, "Number Of Structures", structureCount));
        }
        return fStr.toString();
    }

    byte[] dataByte;
    String anchor;
    byte checksum;
    int length;
    int majorVersion;
    int minorVersion;
    int revision;
    long tableLength;
    long tableAddress;
    int structureCount;
}
