package com.velvera.ipmi.smbios;

/**
 * SMBIOS type 1, System Information.
 */
public class SystemInfo extends TypeStruct {

    public SystemInfo(byte[] dataByte) {
        super(dataByte);
        strFieldCount = countStrings();
        manufacturer = this.getTypeLength(BYTE);
        productName = this.getTypeLength(BYTE);
        version = this.getTypeLength(BYTE);
        serialNumber = this.getTypeLength(BYTE);
        uuid = (position + 16 <= length) ? this.getTypeLength(16) : null;
        wakeUpType = (position < length) ? this.getTypeLength(BYTE) : null;
        skuNumber = (position < length) ? this.getTypeLength(BYTE) : new byte[0];
        family = (position < length) ? this.getTypeLength(BYTE) : new byte[0];
    }

    public String getSystemManufacturer() {
        return getString(manufacturer);
    }

    public String getSystemProductName() {
        return getString(productName);
    }

    public String getSystemVersion() {
        return getString(version);
    }

    public String getSystemSerialNumber() {
        return getString(serialNumber);
    }

    /**
     * UUID in its text form; the first three fields are stored little-endian (SMBIOS 2.6 and
     * later).
     */
    public String getSystemUUID() {
        if (uuid == null) {
            return "";
        }
        int[] order = {3, 2, 1, 0, -1, 5, 4, -1, 7, 6, -1, 8, 9, -1, 10, 11, 12, 13, 14, 15};
        StringBuilder sb = new StringBuilder();
        for (int i : order) {
            sb.append(i < 0 ? "-" : String.format("%02X", uuid[i] & 0xff));
        }
        return sb.toString();
    }

    public String getWakeUpType() {
        if (wakeUpType == null) {
            return "";
        }
        String[] names = {"Reserved", "Other", "Unknown", "APM Timer", "Modem Ring", "LAN Remote", "Power Switch", "PCI PME#", "AC Power Restored"};
        int value = wakeUpType[0] & 0xff;
        return value < names.length ? names[value] : "Unknown";
    }

    @Override
    public String toFormatedString() {
        String format = " %-30s | %30s \n";
        StringBuffer fStr = new StringBuffer();
        fStr.append(String.format(format, "Type", getType()));
        fStr.append(String.format(format, "Length", getLength()));
        fStr.append(String.format(format, "Handle", getHandle()));
        fStr.append(String.format(format, "Manufacturer", getSystemManufacturer()));
        fStr.append(String.format(format, "Product Name", getSystemProductName()));
        fStr.append(String.format(format, "Version", getSystemVersion()));
        fStr.append(String.format(format, "Serial Number", getSystemSerialNumber()));
        fStr.append(String.format(format, "UUID", getSystemUUID()));
        fStr.append(String.format(format, "Wake-up Type", getWakeUpType()));
        fStr.append(String.format(format, "SKU Number", getString(skuNumber)));
        fStr.append(String.format(format, "Family", getString(family)));
        return fStr.toString();
    }

    byte[] manufacturer;
    byte[] productName;
    byte[] version;
    byte[] serialNumber;
    byte[] uuid;
    byte[] wakeUpType;
    byte[] skuNumber;
    byte[] family;
}
