/*
 * Parses an SMBIOS type 17 structure and renders width, size, locators, type, speed and part data
 * as rows. The constructor reads the required fields up to the type detail. It then reads the
 * speed, string and size extension fields through optional readers that may leave them null.
 * getMemorySize and getMemorySpeed check those nulls before falling back. The formatter uses
 * getMemorySize both for the size row and to decide whether a slot is empty.
 */
package com.velvera.ipmi.smbios;

/**
 * SMBIOS type 17, Memory Device.
 */
public class MemoryDevice extends SmbiosStruct {

    public MemoryDevice(byte[] dataByte) {
        super(dataByte);
        strFieldCount = countStrings();
        physicalMemoryArrayHandle = this.getTypeLength(WORD);
        memoryErrorInformationHandle = this.getTypeLength(WORD);
        totalWidth = this.getTypeLength(WORD);
        dataWidth = this.getTypeLength(WORD);
        size = this.getTypeLength(WORD);
        formFactor = this.getTypeLength(BYTE);
        deviceSet = this.getTypeLength(BYTE);
        deviceLocator = this.getTypeLength(BYTE);
        bankLocator = this.getTypeLength(BYTE);
        memoryType = this.getTypeLength(BYTE);
        typeDetail = this.getTypeLength(WORD);
        speed = optional(WORD);
        manufacturer = optionalString();
        serialNumber = optionalString();
        assetTag = optionalString();
        partNumber = optionalString();
        attributes = optional(BYTE);
        extendedSize = optional(DWORD);
        configuredSpeed = optional(WORD);
    }

    /**
     * Size in MB: 0 means no device installed, bit 15 set means the value counts KB, 0x7FFF means
     * the size is in the extended size field, 0xFFFF means unknown (reported as 0).
     */
    public int getMemorySize() {
        int value = (int) toLong(size);
        // 0xFFFF must be tested first because it also has bit 15 set and would otherwise be read
        // as a KB count.
        if (value == 0xFFFF) {
            return 0;
        }
        // When 0x7FFF comes with an extended field, that DWORD with bit 31 cleared is the size in
        // MB, for example 0x00010000 gives 65536 MB.
        if (value == 0x7FFF && extendedSize != null) {
            return (int) (toLong(extendedSize) & 0x7FFFFFFF);
        }
        if ((value & 0x8000) != 0) {
            // Bit 15 marks a KB count held in bits 14:0, for example 0x8400 is 1024 KB and gives 1
            // MB.
            return (value & 0x7FFF) / 1024;
        }
        return value;
    }

    public String getMemoryDeviceLocator() {
        return getString(deviceLocator);
    }

    public String getMemoryBankLocator() {
        return getString(bankLocator);
    }

    public String getMemoryManufacturer() {
        return getString(manufacturer);
    }

    public String getMemoryPartNumber() {
        return getString(partNumber);
    }

    /**
     * Speed in MT/s, or "Unknown" when the field is 0 or absent.
     */
    public String getMemorySpeed() {
        if (speed == null || toLong(speed) == 0) {
            return "Unknown";
        }
        return toLong(speed) + " MT/s";
    }

    public String getMemoryType() {
        // Only the listed type codes have names; any other code is shown in hex, for example 0x24
        // becomes "Other (0x24)".
        int value = memoryType[0] & 0xff;
        switch (value) {
            case 0x12: return "DDR";
            case 0x13: return "DDR2";
            case 0x18: return "DDR3";
            case 0x1A: return "DDR4";
            case 0x1B: return "LPDDR";
            case 0x1E: return "LPDDR4";
            case 0x1F: return "Logical non-volatile device";
            case 0x22: return "DDR5";
            case 0x23: return "LPDDR5";
            case 0x02: return "Unknown";
            default: return "Other (0x" + String.format("%02X", value) + ")";
        }
    }

    @Override
    public String toFormatedString() {
        StringBuffer fStr = headerRows();
        fStr.append(row("Total Width", toLong(totalWidth) + " bits"));
        fStr.append(row("Data Width", toLong(dataWidth) + " bits"));
        // A result of 0 covers both a slot with no device and the unknown value 0xFFFF, and both
        // print as "No Module Installed".
        fStr.append(row("Size", getMemorySize() == 0 ? "No Module Installed" : getMemorySize() + " MB"));
        fStr.append(row("Device Locator", getMemoryDeviceLocator()));
        fStr.append(row("Bank Locator", getMemoryBankLocator()));
        fStr.append(row("Memory Type", getMemoryType()));
        fStr.append(row("Speed", getMemorySpeed()));
        fStr.append(row("Manufacturer", getMemoryManufacturer()));
        fStr.append(row("Serial Number", getString(serialNumber)));
        fStr.append(row("Part Number", getMemoryPartNumber()));
        // The configured speed row appears only when the structure is long enough to hold that
        // field.
        if (configuredSpeed != null) {
            fStr.append(row("Configured Speed", toLong(configuredSpeed) + " MT/s"));
        }
        return fStr.toString();
    }

    byte[] physicalMemoryArrayHandle;
    byte[] memoryErrorInformationHandle;
    byte[] totalWidth;
    byte[] dataWidth;
    byte[] size;
    byte[] formFactor;
    byte[] deviceSet;
    byte[] deviceLocator;
    byte[] bankLocator;
    byte[] memoryType;
    byte[] typeDetail;
    byte[] speed;
    byte[] manufacturer;
    byte[] serialNumber;
    byte[] assetTag;
    byte[] partNumber;
    byte[] attributes;
    byte[] extendedSize;
    byte[] configuredSpeed;
}
