package com.velvera.ipmi.smbios;

import java.util.BitSet;

/**
 * SMBIOS type 0, BIOS Information.
 */
public class BiosInfo extends TypeStruct {

    public BiosInfo(byte[] dataByte) {
        super(dataByte);
        strFieldCount = countStrings();
        vendor = this.getTypeLength(BYTE);
        biosVersion = this.getTypeLength(BYTE);
        startingAddressSegment = this.getTypeLength(WORD);
        releaseDate = this.getTypeLength(BYTE);
        romSize = this.getTypeLength(BYTE);
        characteristics = this.getTypeLength(QWORD);
        extensionBytes = (position + 2 <= length) ? this.getTypeLength(WORD) : new byte[0];
        systemBiosMajorRelease = (position < length) ? this.getTypeLength(BYTE) : null;
        systemBiosMinorRelease = (position < length) ? this.getTypeLength(BYTE) : null;
        ecMajorRelease = (position < length) ? this.getTypeLength(BYTE) : null;
        ecMinorRelease = (position < length) ? this.getTypeLength(BYTE) : null;
        extendedRomSize = (position + 2 <= length) ? this.getTypeLength(WORD) : null;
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
            return (size + 1) * 64L;
        }
        long ext = toLong(extendedRomSize);
        long value = ext & 0x3FFF;
        return ((ext >> 14) & 0x3) == 1 ? value * 1024 * 1024 : value * 1024;
    }

    @Override
    public String toFormatedString() {
        String format = " %-30s | %30s \n";
        StringBuffer fStr = new StringBuffer();
        fStr.append(String.format(format, "Type", getType()));
        fStr.append(String.format(format, "Length", getLength()));
        fStr.append(String.format(format, "Handle", getHandle()));
        fStr.append(String.format(format, "Vendor", getBiosVendor()));
        fStr.append(String.format(format, "BIOS Version", getBIOSVersion()));
        fStr.append(String.format(format, "BIOS Starting Address Segment", intTo4Hex((int) toLong(startingAddressSegment))));
        fStr.append(String.format(format, "BIOS Release Date", getBiosReleaseDate()));
        fStr.append(String.format(format, "BIOS ROM Size", getBiosRomSize() + " KB"));
        BitSet bits = BitSet.valueOf(characteristics);
        fStr.append(String.format(format, "BIOS Characteristics", Long.toHexString(toLong(characteristics)).toUpperCase()));
        fStr.append(String.format(format, "  PCI Supported", bits.get(7) ? "Yes" : "No"));
        fStr.append(String.format(format, "  BIOS Upgradeable", bits.get(11) ? "Yes" : "No"));
        fStr.append(String.format(format, "  Boot From CD Supported", bits.get(15) ? "Yes" : "No"));
        if (extensionBytes.length == 2) {
            BitSet ext = BitSet.valueOf(extensionBytes);
            fStr.append(String.format(format, "  USB Legacy Supported", ext.get(1) ? "Yes" : "No"));
            fStr.append(String.format(format, "  UEFI Supported", ext.get(11) ? "Yes" : "No"));
        }
        if (systemBiosMajorRelease != null && systemBiosMinorRelease != null) {
            fStr.append(String.format(format, "System BIOS Release", (systemBiosMajorRelease[0] & 0xff) + "." + (systemBiosMinorRelease[0] & 0xff)));
        }
        if (ecMajorRelease != null && ecMinorRelease != null) {
            fStr.append(String.format(format, "Embedded Controller Release", (ecMajorRelease[0] & 0xff) + "." + (ecMinorRelease[0] & 0xff)));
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
