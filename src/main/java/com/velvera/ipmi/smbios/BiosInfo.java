/*
 * Parses an SMBIOS type 0 structure and renders the vendor, version, ROM size, characteristic bits
 * and release numbers as rows. The constructor reads the fixed fields in order. It reads the
 * extension bytes only when two bytes remain, then the optional release and extended ROM size
 * fields, which may stay null. The formatter leaves out any row whose field is missing.
 */
package com.velvera.ipmi.smbios;

import java.util.BitSet;

/**
 * SMBIOS type 0, BIOS Information.
 */
public class BiosInfo extends SmbiosStruct {

    public BiosInfo(byte[] dataByte) {
        super(dataByte);
        strFieldCount = countStrings();
        vendor = this.getTypeLength(BYTE);
        biosVersion = this.getTypeLength(BYTE);
        startingAddressSegment = this.getTypeLength(WORD);
        releaseDate = this.getTypeLength(BYTE);
        romSize = this.getTypeLength(BYTE);
        characteristics = this.getTypeLength(QWORD);
        // A structure that ends before the extension bytes gets an empty array rather than null,
        // which is why the formatter tests this field's length and not null.
        extensionBytes = (position + 2 <= length) ? this.getTypeLength(WORD) : new byte[0];
        systemBiosMajorRelease = optional(BYTE);
        systemBiosMinorRelease = optional(BYTE);
        ecMajorRelease = optional(BYTE);
        ecMinorRelease = optional(BYTE);
        extendedRomSize = optional(WORD);
    }

    public String getBiosVendor() {
        return getString(vendor);
    }

    public String getBIOSVersion() {
        return getString(biosVersion);
    }

    public String getBiosReleaseDate() {
        return getString(releaseDate);
    }

    /**
     * ROM size in KB: (n + 1) * 64K; 0xFF points to the extended size, whose bits 15:14 give the
     * unit (00 MB, 01 GB).
     */
    public long getBiosRomSize() {
        int size = romSize[0] & 0xff;
        if (size != 0xFF || extendedRomSize == null) {
            // For example, a raw size of 0x0F gives (15 + 1) * 64 = 1024 KB; 0xFF with no extended
            // field also lands here and gives 256 * 64 = 16384 KB.
            return (size + 1) * 64L;
        }
        long ext = toLong(extendedRomSize);
        long value = ext & 0x3FFF;
        // Bits 13:0 hold the count. Unit 01 means GB, so 0x4002 gives 2 * 1024 * 1024 KB. Any
        // other unit is taken as MB.
        return ((ext >> 14) & 0x3) == 1 ? value * 1024 * 1024 : value * 1024;
    }

    @Override
    public String toFormatedString() {
        StringBuffer fStr = headerRows();
        fStr.append(row("Vendor", getBiosVendor()));
        fStr.append(row("BIOS Version", getBIOSVersion()));
        fStr.append(row("BIOS Starting Address Segment", intTo4Hex((int) toLong(startingAddressSegment))));
        fStr.append(row("BIOS Release Date", getBiosReleaseDate()));
        fStr.append(row("BIOS ROM Size", getBiosRomSize() + " KB"));
        // BitSet.valueOf reads the bytes least significant first, so bit n of this set is bit n of
        // the little-endian QWORD.
        BitSet bits = BitSet.valueOf(characteristics);
        fStr.append(row("BIOS Characteristics", Long.toHexString(toLong(characteristics)).toUpperCase()));
        fStr.append(row("  PCI Supported", bits.get(7) ? "Yes" : "No"));
        fStr.append(row("  BIOS Upgradeable", bits.get(11) ? "Yes" : "No"));
        fStr.append(row("  Boot From CD Supported", bits.get(15) ? "Yes" : "No"));
        if (extensionBytes.length == 2) {
            BitSet ext = BitSet.valueOf(extensionBytes);
            // Across the two extension bytes, bit 1 is bit 1 of the first byte and bit 11 is bit 3
            // of the second.
            fStr.append(row("  USB Legacy Supported", ext.get(1) ? "Yes" : "No"));
            fStr.append(row("  UEFI Supported", ext.get(11) ? "Yes" : "No"));
        }
        // Each release row needs both its major and minor byte; if either is missing, the row is
        // dropped.
        if (systemBiosMajorRelease != null && systemBiosMinorRelease != null) {
            fStr.append(row("System BIOS Release", (systemBiosMajorRelease[0] & 0xff) + "." + (systemBiosMinorRelease[0] & 0xff)));
        }
        if (ecMajorRelease != null && ecMinorRelease != null) {
            fStr.append(row("Embedded Controller Release", (ecMajorRelease[0] & 0xff) + "." + (ecMinorRelease[0] & 0xff)));
        }
        return fStr.toString();
    }

    byte[] vendor;
    byte[] biosVersion;
    byte[] startingAddressSegment;
    byte[] releaseDate;
    byte[] romSize;
    byte[] characteristics;
    byte[] extensionBytes;
    byte[] systemBiosMajorRelease;
    byte[] systemBiosMinorRelease;
    byte[] ecMajorRelease;
    byte[] ecMinorRelease;
    byte[] extendedRomSize;
}
