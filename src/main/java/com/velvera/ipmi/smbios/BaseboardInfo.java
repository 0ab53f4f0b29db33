/*
 * Parses an SMBIOS type 2 structure into raw field slices and renders them as labelled rows. The
 * constructor reads the fields in structure order. The four leading string references are
 * required. Each later field goes through an optional reader that may leave it null, so the
 * getters and the formatter check for null before use.
 */
package com.velvera.ipmi.smbios;

/**
 * SMBIOS type 2, Baseboard (or Module) Information.
 */
public class BaseboardInfo extends SmbiosStruct {

    public BaseboardInfo(byte[] dataByte) {
        super(dataByte);
        strFieldCount = countStrings();
        manufacturer = this.getTypeLength(BYTE);
        product = this.getTypeLength(BYTE);
        version = this.getTypeLength(BYTE);
        serialNumber = this.getTypeLength(BYTE);
        // From the asset tag on, a field may be null because the structure ends early, and each
        // later use tests for that.
        assetTag = optionalString();
        featureFlags = optional(BYTE);
        locationInChassis = optionalString();
        chassisHandle = optional(WORD);
        boardType = optional(BYTE);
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
        // An absent board type gives an empty value in the row instead of a name.
        if (boardType == null) {
            return "";
        }
        // Entries are listed by board type value starting at 0, so their order must not change;
        // for example 0x0A picks Motherboard.
        String[] names = {"Reserved", "Unknown", "Other", "Server Blade", "Connectivity Switch", "System Management Module",
                "Processor Module", "I/O Module", "Memory Module", "Daughter board", "Motherboard", "Processor/Memory Module",
                "Processor/IO Module", "Interconnect board"};
        return name(names, boardType);
    }

    @Override
    public String toFormatedString() {
        StringBuffer fStr = headerRows();
        fStr.append(row("Manufacturer", getBaseboardManufacturer()));
        fStr.append(row("Product", getBaseboardProduct()));
        fStr.append(row("Version", getBaseboardVersion()));
        fStr.append(row("Serial Number", getBaseboardSerialNumber()));
        fStr.append(row("Asset Tag", getString(assetTag)));
        if (featureFlags != null) {
            // Bit 0 of the feature flags marks a hosting board and bit 3 a replaceable one; no
            // other flag bit is shown.
            fStr.append(row("Hosting Board", (featureFlags[0] & 0x01) != 0 ? "Yes" : "No"));
            fStr.append(row("Replaceable", (featureFlags[0] & 0x08) != 0 ? "Yes" : "No"));
        }
        fStr.append(row("Location In Chassis", getString(locationInChassis)));
        if (chassisHandle != null) {
            // The chassis handle is printed as four hex digits.
            fStr.append(row("Chassis Handle", intTo4Hex((int) toLong(chassisHandle))));
        }
        fStr.append(row("Board Type", getBoardType()));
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
