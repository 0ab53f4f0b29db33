/*
 * Decodes an SMBIOS type 9 structure. The constructor reads the fixed fields in layout order, then
 * the second characteristics byte and the segment, bus and device/function fields when the
 * structure is long enough. The getters name the usage code, turn the bus width code into lanes
 * and format the PCI address, and toFormatedString shows these with the raw slot type and ID as
 * rows.
 */
package com.velvera.ipmi.smbios;

/**
 * SMBIOS type 9, System Slots.
 */
public class SystemSlots extends SmbiosStruct {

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
        // The fields below stay null on structures too short to hold them, so getBusAddress checks
        // all three before formatting.
        slotCharacteristics2 = optional(BYTE);
        segmentGroup = optional(WORD);
        busNumber = optional(BYTE);
        deviceFunction = optional(BYTE);
    }

    public String getSlotDesignation() {
        return getString(slotDesignation);
    }

    public String getCurrentUsage() {
        String[] names = {"Reserved", "Other", "Unknown", "Available", "In use", "Unavailable"};
        return name(names, currentUsage);
    }

    /**
     * Data bus width as lanes for the x1..x32 codes (0x08-0x0E), else the raw code.
     */
    public String getSlotDataBusWidth() {
        String[] lanes = {"x1", "x2", "x4", "x8", "x12", "x16", "x32"};
        int value = slotDataBusWidth[0] & 0xff;
        if (value >= 0x08 && value <= 0x0E) {
            // E.g. code 0x0D is index 5, x16, and 0x08 gives x1.
            return lanes[value - 0x08];
        }
        // 0x02 is the Unknown code, and any other code, e.g. 0x05, prints as hex.
        return value == 0x02 ? "Unknown" : "0x" + String.format("%02X", value);
    }

    /**
     * Bus/device.function of the slot, e.g. 0000:3B:00.0.
     */
    public String getBusAddress() {
        if (segmentGroup == null || busNumber == null || deviceFunction == null) {
            return "";
        }
        // The device/function byte holds the device in its upper five bits and the function in the
        // lower three, so 0x1A gives device 03, function 2.
        return busAddress(segmentGroup, busNumber, deviceFunction);
    }

    @Override
    public String toFormatedString() {
        StringBuffer fStr = headerRows();
        fStr.append(row("Slot Designation", getSlotDesignation()));
        fStr.append(row("Slot Type", "0x" + String.format("%02X", slotType[0] & 0xff)));
        fStr.append(row("Slot Data Bus Width", getSlotDataBusWidth()));
        fStr.append(row("Current Usage", getCurrentUsage()));
        fStr.append(row("Slot ID", toLong(slotID)));
        fStr.append(row("Bus Address", getBusAddress()));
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
