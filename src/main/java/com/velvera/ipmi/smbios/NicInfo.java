/*
 * Parses the OEM network controller structure and renders its name, PCI IDs, bus address, MAC
 * address and link speed as rows. The constructor reads the fields in the layout order shown
 * below. Only the link speed is optional; it may be null, and then its row is left out.
 */
package com.velvera.ipmi.smbios;

/**
 * OEM structure (SmbiosEnum.NIC_INFO) for one network controller port. Layout after the header:
 * device name (string), vendor ID (WORD), device ID (WORD), segment (WORD), bus (BYTE),
 * device/function (BYTE), MAC address (6 bytes), link speed in Mb/s (WORD).
 */
public class NicInfo extends SmbiosStruct {

    public NicInfo(byte[] dataByte) {
        super(dataByte);
        strFieldCount = countStrings();
        deviceName = this.getTypeLength(BYTE);
        vendorID = this.getTypeLength(WORD);
        deviceID = this.getTypeLength(WORD);
        segment = this.getTypeLength(WORD);
        bus = this.getTypeLength(BYTE);
        deviceFunction = this.getTypeLength(BYTE);
        // The MAC address is six raw bytes read in place, not a string reference.
        macAddress = this.getTypeLength(6);
        linkSpeed = optional(WORD);
    }

    public String getNicDeviceName() {
        return getString(deviceName);
    }

    public String getNicMacAddress() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < macAddress.length; i++) {
            // Each byte becomes two upper-case hex digits, joined by colons, for example
            // 00:1B:21:0A:3C:5F.
            sb.append(i == 0 ? "" : ":").append(String.format("%02X", macAddress[i] & 0xff));
        }
        return sb.toString();
    }

    public String getNicBusAddress() {
        // busAddress combines the segment, bus and device/function bytes into one address string.
        return busAddress(segment, bus, deviceFunction);
    }

    @Override
    public String toFormatedString() {
        StringBuffer fStr = headerRows();
        fStr.append(row("Device Name", getNicDeviceName()));
        fStr.append(row("Vendor ID", intTo4Hex((int) toLong(vendorID))));
        fStr.append(row("Device ID", intTo4Hex((int) toLong(deviceID))));
        fStr.append(row("Bus Address", getNicBusAddress()));
        fStr.append(row("MAC Address", getNicMacAddress()));
        if (linkSpeed != null) {
            fStr.append(row("Link Speed", toLong(linkSpeed) + " Mb/s"));
        }
        return fStr.toString();
    }

    byte[] deviceName;
    byte[] vendorID;
    byte[] deviceID;
    byte[] segment;
    byte[] bus;
    byte[] deviceFunction;
    byte[] macAddress;
    byte[] linkSpeed;
}
