package com.velvera.ipmi.smbios;

/**
 * SMBIOS type 9, System Slots.
 */
public class SystemSlots extends TypeStruct {

    public SystemSlots(byte[] dataByte) {
        super(dataByte);
        strFieldCount = countStrings();
        slotDesignation = this.getTypeLength(BYTE);
        slotType = this.getTypeLength(BYTE);
        slotDataBusWidth = this.getTypeLength(BYTE);
        currentUsage = this.getTypeLength(BYTE);
        slotLength = this.getTypeLength(BYTE);
        slotID = this.getTypeLength(WORD);
        slotCharacteristics1 = this.getTypeLength(BYTE);
        slotCharacteristics2 = (position < length) ? this.getTypeLength(BYTE) : null;
        segmentGroup = (position + 2 <= length) ? this.getTypeLength(WORD) : null;
        busNumber = (position < length) ? this.getTypeLength(BYTE) : null;
        deviceFunction = (position < length) ? this.getTypeLength(BYTE) : null;
    }

    public String getSlotDesignation() {
        return getString(slotDesignation);
    }

    public String getCurrentUsage() {
        String[] names = {"Reserved", "Other", "Unknown", "Available", "In use", "Unavailable"};
        int value = currentUsage[0] & 0xff;
        return value < names.length ? names[value] : "Unknown";
    }

    /**
     * Data bus width as lanes for the x1..x32 codes (0x08-0x0E), else the raw code.
     */
    public String getSlotDataBusWidth() {
        String[] lanes = {"x1", "x2", "x4", "x8", "x12", "x16", "x32"};
        int value = slotDataBusWidth[0] & 0xff;
        if (value >= 0x08 && value <= 0x0E) {
            return lanes[value - 0x08];
        }
        return value == 0x02 ? "Unknown" : "0x" + String.format("%02X", value);
    }

    /**
     * Bus/device.function of the slot, e.g. 0000:3B:00.0.
     */
    public String getBusAddress() {
        if (segmentGroup == null || busNumber == null || deviceFunction == null) {
            return "";
        }
        int df = deviceFunction[0] & 0xff;
        return String.format("%04X:%02X:%02X.%X", toLong(segmentGroup), busNumber[0] & 0xff, df >> 3, df & 0x07);
    }

    @Override
    public String toFormatedString() {
        String format = " %-30s | %30s \n";
        StringBuffer fStr = new StringBuffer();
        fStr.append(String.format(format, "Type", getType()));
        fStr.append(String.format(format, "Length", getLength()));
        fStr.append(String.format(format, "Handle", getHandle()));
        fStr.append(String.format(format, "Slot Designation", getSlotDesignation()));
        fStr.append(String.format(format, "Slot Type", "0x" + String.format("%02X", slotType[0] & 0xff)));
        fStr.append(String.format(format, "Slot Data Bus Width", getSlotDataBusWidth()));
        fStr.append(String.format(format, "Current Usage", getCurrentUsage()));
        fStr.append(String.format(format, "Slot ID", toLong(slotID)));
        fStr.append(String.format(format, "Bus Address", getBusAddress()));
        return fStr.toString();
    }

    byte[] slotDesignation;
    byte[] slotType;
    byte[] slotDataBusWidth;
    byte[] currentUsage;
    byte[] slotLength;
    byte[] slotID;
    byte[] slotCharacteristics1;
    byte[] slotCharacteristics2;
    byte[] segmentGroup;
    byte[] busNumber;
    byte[] deviceFunction;
}
