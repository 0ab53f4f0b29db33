package com.velvera.ipmi.smbios;

/**
 * OEM structure (SmbiosEnum.NIC_INFO) for one network controller port. Layout after the header:
 * device name (string), vendor ID (WORD), device ID (WORD), segment (WORD), bus (BYTE),
 * device/function (BYTE), MAC address (6 bytes), link speed in Mb/s (WORD).
 */
public class NicInfo extends TypeStruct {

    public NicInfo(byte[] dataByte) {
        super(dataByte);
        strFieldCount = countStrings();
        deviceName = this.getTypeLength(BYTE);
        vendorID = this.getTypeLength(WORD);
        deviceID = this.getTypeLength(WORD);
        segment = this.getTypeLength(WORD);
        bus = this.getTypeLength(BYTE);
        deviceFunction = this.getTypeLength(BYTE);
        macAddress = this.getTypeLength(6);
        linkSpeed = (position + 2 <= length) ? this.getTypeLength(WORD) : null;
    }

    public String getNicDeviceName() {
        return getString(deviceName);
    }

    public String getNicMacAddress() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < macAddress.length; i++) {
            sb.append(i == 0 ? "" : ":").append(String.format("%02X", macAddress[i] & 0xff));
        }
        return sb.toString();
    }

    public String getNicBusAddress() {
        int df = deviceFunction[0] & 0xff;
        return String.format("%04X:%02X:%02X.%X", toLong(segment), bus[0] & 0xff, df >> 3, df & 0x07);
    }

    @Override
    public String toFormatedString() {
        String format = " %-30s | %30s \n";
        StringBuffer fStr = new StringBuffer();
        fStr.append(String.format(format, "Type", getType()));
        fStr.append(String.format(format, "Length", getLength()));
        fStr.append(String.format(format, "Handle", getHandle()));
        fStr.append(String.format(format, "Device Name", getNicDeviceName()));
        fStr.append(String.format(format, "Vendor ID", intTo4Hex((int) toLong(vendorID))));
        fStr.append(String.format(format, "Device ID", intTo4Hex((int) toLong(deviceID))));
        fStr.append(String.format(format, "Bus Address", getNicBusAddress()));
        fStr.append(String.format(format, "MAC Address", getNicMacAddress()));
        if (linkSpeed != null) {
            fStr.append(String.format(format, "Link Speed", toLong(linkSpeed) + " Mb/s"));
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
