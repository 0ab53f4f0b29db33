/*
 * Decodes an SMBIOS type 1 structure: four string numbers present in every version, then the UUID,
 * wake-up type, SKU and family, which are null or empty when the structure ends first. The getters
 * resolve the strings through getString, rebuild the UUID text and name the wake-up code, and
 * toFormatedString joins them into rows.
 */
package com.velvera.ipmi.smbios;

/**
 * SMBIOS type 1, System Information.
 */
public class SystemInfo extends SmbiosStruct {

    public SystemInfo(byte[] dataByte) {
        super(dataByte);
        strFieldCount = countStrings();
        manufacturer = this.getTypeLength(BYTE);
        productName = this.getTypeLength(BYTE);
        version = this.getTypeLength(BYTE);
        serialNumber = this.getTypeLength(BYTE);
        // The UUID is read only when all 16 bytes fit; otherwise it stays null and getSystemUUID
        // returns an empty string.
        uuid = optional(16);
        wakeUpType = optional(BYTE);
        skuNumber = optionalString();
        family = optionalString();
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
        // Indices into uuid, with -1 for a dash: bytes 0-3, 4-5 and 6-7 are each reversed and the
        // last eight are kept in order, giving 8-4-4-4-12 hex digits; stored bytes 00 11 22 33 44
        // 55 66 77 start the text as 33221100-5544-7766.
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
        // Codes 0 to 8 index names, and a larger code gives Unknown.
        return name(names, wakeUpType);
    }

    @Override
    public String toFormatedString() {
        StringBuffer fStr = headerRows();
        fStr.append(row("Manufacturer", getSystemManufacturer()));
        fStr.append(row("Product Name", getSystemProductName()));
        fStr.append(row("Version", getSystemVersion()));
        fStr.append(row("Serial Number", getSystemSerialNumber()));
        fStr.append(row("UUID", getSystemUUID()));
        fStr.append(row("Wake-up Type", getWakeUpType()));
        fStr.append(row("SKU Number", getString(skuNumber)));
        fStr.append(row("Family", getString(family)));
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
