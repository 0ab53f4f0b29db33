package com.velvera.ipmi.smbios;

/**
 * OEM structure (SmbiosEnum.PCIE_INFO) for one PCIe device. Layout after the header: slot
 * designation (string), vendor ID (WORD), device ID (WORD), subsystem vendor ID (WORD),
 * subsystem ID (WORD), segment (WORD), bus (BYTE), device/function (BYTE), link width (BYTE,
 * lanes), link speed (BYTE, PCIe generation).
 */
public class PcieInfo extends TypeStruct {

    public PcieInfo(byte[] dataByte) {
        super(dataByte);
        strFieldCount = countStrings();
        slotDesignation = this.getTypeLength(BYTE);
        vendorID = this.getTypeLength(WORD);
        deviceID = this.getTypeLength(WORD);
        subVendorID = this.getTypeLength(WORD);
        subDeviceID = this.getTypeLength(WORD);
        segment = this.getTypeLength(WORD);
        bus = this.getTypeLength(BYTE);
        deviceFunction = this.getTypeLength(BYTE);
        linkWidth = this.getTypeLength(BYTE);
        linkSpeed = this.getTypeLength(BYTE);
    }

    public String getPcieSlotDesignation() {
        return getString(slotDesignation);
    }

    public String getPcieBusAddress() {
        int df = deviceFunction[0] & 0xff;
        return String.format("%04X:%02X:%02X.%X", toLong(segment), bus[0] & 0xff, df >> 3, df & 0x07);
    }

    public String getPcieLink() {
        return "Gen" + (linkSpeed[0] & 0xff) + " x" + (linkWidth[0] & 0xff);
    }

    @Override
    public String toFormatedString() {
        String format = " %-30s | %30s \n";
        StringBuffer fStr = new StringBuffer();
        fStr.append(String.format(format, "Type", getType()));
        fStr.append(String.format(format, "Length", getLength()));
        fStr.append(String.format(format, "Handle", getHandle()));
        fStr.append(String.format(format, "Slot Designation", getPcieSlotDesignation()));
        fStr.append(String.format(format, "Vendor ID", intTo4Hex((int) toLong(vendorID))));
        fStr.append(String.format(format, "Device ID", intTo4Hex((int) toLong(deviceID))));
        fStr.append(String.format(format, "Subsystem Vendor ID", intTo4Hex((int) toLong(subVendorID))));
        fStr.append(String.format(format, "Subsystem ID", intTo4Hex((int) toLong(subDeviceID))));
        fStr.append(String.format(format, "Bus Address", getPcieBusAddress()));
        fStr.append(String.format(format, "Link", getPcieLink()));
        return fStr.toString();
    }

    byte[] slotDesignation;
    byte[] vendorID;
    byte[] deviceID;
    byte[] subVendorID;
    byte[] subDeviceID;
    byte[] segment;
    byte[] bus;
    byte[] deviceFunction;
    byte[] linkWidth;
    byte[] linkSpeed;
}
