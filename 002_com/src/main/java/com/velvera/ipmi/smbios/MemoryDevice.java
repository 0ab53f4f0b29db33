package com.velvera.ipmi.smbios;

/**
 * SMBIOS type 17, Memory Device.
 */
public class MemoryDevice extends TypeStruct {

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
        speed = (position + 2 <= length) ? this.getTypeLength(WORD) : null;
        manufacturer = (position < length) ? this.getTypeLength(BYTE) : new byte[0];
        serialNumber = (position < length) ? this.getTypeLength(BYTE) : new byte[0];
        assetTag = (position < length) ? this.getTypeLength(BYTE) : new byte[0];
        partNumber = (position < length) ? this.getTypeLength(BYTE) : new byte[0];
        attributes = (position < length) ? this.getTypeLength(BYTE) : null;
        extendedSize = (position + 4 <= length) ? this.getTypeLength(DWORD) : null;
        configuredSpeed = (position + 2 <= length) ? this.getTypeLength(WORD) : null;
    }

    /**
     * Size in MB: 0 means no device installed, bit 15 set means the value counts KB, 0x7FFF means
     * the size is in the extended size field, 0xFFFF means unknown (reported as 0).
     */
    public int getMemorySize() {
        int value = (int) toLong(size);
        if (value == 0xFFFF) {
            return 0;
        }
        if (value == 0x7FFF && extendedSize != null) {
            return (int) (toLong(extendedSize) & 0x7FFFFFFF);
        }
        if ((value & 0x8000) != 0) {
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
        String format = " %-30s | %30s \n";
        StringBuffer fStr = new StringBuffer();
        fStr.append(String.format(format, "Type", getType()));
        fStr.append(String.format(format, "Length", getLength()));
        fStr.append(String.format(format, "Handle", getHandle()));
        fStr.append(String.format(format, "Total Width", toLong(totalWidth) + " bits"));
        fStr.append(String.format(format, "Data Width", toLong(dataWidth) + " bits"));
        fStr.append(String.format(format, "Size", getMemorySize() == 0 ? "No Module Installed" : getMemorySize() + " MB"));
        fStr.append(String.format(format, "Device Locator", getMemoryDeviceLocator()));
        fStr.append(String.format(format, "Bank Locator", getMemoryBankLocator()));
        fStr.append(String.format(format, "Memory Type", getMemoryType()));
        fStr.append(String.format(format, "Speed", getMemorySpeed()));
        fStr.append(String.format(format, "Manufacturer", getMemoryManufacturer()));
        fStr.append(String.format(format, "Serial Number", getString(serialNumber)));
        fStr.append(String.format(format, "Part Number", getMemoryPartNumber()));
        if (configuredSpeed != null) {
            fStr.append(String.format(format, "Configured Speed", toLong(configuredSpeed) + " MT/s"));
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
