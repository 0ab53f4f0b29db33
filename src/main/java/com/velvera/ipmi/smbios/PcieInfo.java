package com.velvera.ipmi.smbios;

/**
 * OEM structure (SmbiosEnum.PCIE_INFO) for one PCIe device. Layout after the header: slot
 * designation (string), vendor ID (WORD), device ID (WORD), subsystem vendor ID (WORD),
 * subsystem ID (WORD), segment (WORD), bus (BYTE), device/function (BYTE), link width (BYTE,
 * lanes), link speed (BYTE, PCIe generation).
 */
public class PcieInfo extends SmbiosStruct {

    public PcieInfo(byte[] dataByte) {
        super(dataByte);
        strFieldCount = countStrings();
        // Every field here is mandatory. A read that starts past the declared length returns zeros
        // rather than failing.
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
        return busAddress(segment, bus, deviceFunction);
    }

    public String getPcieLink() {
        // The raw byte values are printed unchanged. For example, speed 4 and width 16 give "Gen4
        // x16", and all-zero bytes give "Gen0 x0".
        return "Gen" + (linkSpeed[0] & 0xff) + " x" + (linkWidth[0] & 0xff);
    }

    @Override
    public String toFormatedString() {
        StringBuffer fStr = headerRows();
        fStr.append(row("Slot Designation", getPcieSlotDesignation()));
        // Each ID is printed as four lowercase hex digits; only the low 16 bits are kept.
        fStr.append(row("Vendor ID", intTo4Hex((int) toLong(vendorID))));
        fStr.append(row("Device ID", intTo4Hex((int) toLong(deviceID))));
        fStr.append(row("Subsystem Vendor ID", intTo4Hex((int) toLong(subVendorID))));
        fStr.append(row("Subsystem ID", intTo4Hex((int) toLong(subDeviceID))));
        fStr.append(row("Bus Address", getPcieBusAddress()));
        fStr.append(row("Link", getPcieLink()));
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
