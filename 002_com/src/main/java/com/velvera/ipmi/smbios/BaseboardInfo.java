package com.velvera.ipmi.smbios;

/**
 * SMBIOS type 2, Baseboard (or Module) Information.
 */
public class BaseboardInfo extends TypeStruct {

    public BaseboardInfo(byte[] dataByte) {
        super(dataByte);
        strFieldCount = countStrings();
        manufacturer = this.getTypeLength(BYTE);
        product = this.getTypeLength(BYTE);
        version = this.getTypeLength(BYTE);
        serialNumber = this.getTypeLength(BYTE);
        assetTag = (position < length) ? this.getTypeLength(BYTE) : new byte[0];
        featureFlags = (position < length) ? this.getTypeLength(BYTE) : null;
        locationInChassis = (position < length) ? this.getTypeLength(BYTE) : new byte[0];
        chassisHandle = (position + 2 <= length) ? this.getTypeLength(WORD) : null;
        boardType = (position < length) ? this.getTypeLength(BYTE) : null;
    }

    public String getBaseboardManufacturer() {
        return getString(manufacturer);
    }

    public String getBaseboardProduct() {
        return getString(product);
    }

    public String getBaseboardVersion() {
        return getString(version);
    }

    public String getBaseboardSerialNumber() {
        return getString(serialNumber);
    }

    public String getBoardType() {
        if (boardType == null) {
            return "";
        }
        String[] names = {"Reserved", "Unknown", "Other", "Server Blade", "Connectivity Switch", "System Management Module",
                "Processor Module", "I/O Module", "Memory Module", "Daughter board", "Motherboard", "Processor/Memory Module",
                "Processor/IO Module", "Interconnect board"};
        int value = boardType[0] & 0xff;
        return value < names.length ? names[value] : "Unknown";
    }

    @Override
    public String toFormatedString() {
        String format = " %-30s | %30s \n";
        StringBuffer fStr = new StringBuffer();
        fStr.append(String.format(format, "Type", getType()));
        fStr.append(String.format(format, "Length", getLength()));
        fStr.append(String.format(format, "Handle", getHandle()));
        fStr.append(String.format(format, "Manufacturer", getBaseboardManufacturer()));
        fStr.append(String.format(format, "Product", getBaseboardProduct()));
        fStr.append(String.format(format, "Version", getBaseboardVersion()));
        fStr.append(String.format(format, "Serial Number", getBaseboardSerialNumber()));
        fStr.append(String.format(format, "Asset Tag", getString(assetTag)));
        if (featureFlags != null) {
            fStr.append(String.format(format, "Hosting Board", (featureFlags[0] & 0x01) != 0 ? "Yes" : "No"));
            fStr.append(String.format(format, "Replaceable", (featureFlags[0] & 0x08) != 0 ? "Yes" : "No"));
        }
        fStr.append(String.format(format, "Location In Chassis", getString(locationInChassis)));
        if (chassisHandle != null) {
            fStr.append(String.format(format, "Chassis Handle", intTo4Hex((int) toLong(chassisHandle))));
        }
        fStr.append(String.format(format, "Board Type", getBoardType()));
        return fStr.toString();
    }

    byte[] manufacturer;
    byte[] product;
    byte[] version;
    byte[] serialNumber;
    byte[] assetTag;
    byte[] featureFlags;
    byte[] locationInChassis;
    byte[] chassisHandle;
    byte[] boardType;
}
