/*
 * Decodes the OEM storage device structure. The constructor reads the three string numbers, the
 * connector and protocol codes, the capacity and the rotation speed in layout order. The getters
 * turn them into text or numbers through getString, the CONNECTORS and PROTOCOLS tables and
 * toLong, and toFormatedString lays them out as table rows.
 */
package com.velvera.ipmi.smbios;

/**
 * OEM structure (SmbiosEnum.STORAGE_DEVICE) for one drive. Layout after the header: model
 * (string), serial number (string), firmware revision (string), connector type (BYTE), protocol
 * (BYTE), capacity in GB (DWORD), rotation speed in RPM (WORD, 0 for solid state).
 */
public class StorageDevice extends SmbiosStruct {

    /**
     * name indexes these tables by the raw code byte, so each entry's position is its code; a code
     * past the end, e.g. 9 for connectors, shows as Unknown.
     */
    static final String[] CONNECTORS = {"Unknown", "SATA", "SAS", "M.2", "U.2", "PCIe AIC", "E1.S", "E3.S"};
    static final String[] PROTOCOLS = {"Unknown", "AHCI", "SCSI", "NVMe", "RAID"};

    public StorageDevice(byte[] dataByte) {
        super(dataByte);
        strFieldCount = countStrings();
        model = this.getTypeLength(BYTE);
        serialNumber = this.getTypeLength(BYTE);
        firmwareRevision = this.getTypeLength(BYTE);
        connectorType = this.getTypeLength(BYTE);
        protocol = this.getTypeLength(BYTE);
        capacity = this.getTypeLength(DWORD);
        rpm = this.getTypeLength(WORD);
    }

    public String getStorageDeviceModel() {
        return getString(model);
    }

    public String getStorageConnectorType() {
        return name(CONNECTORS, connectorType);
    }

    public String getStorageDeviceProtocol() {
        return name(PROTOCOLS, protocol);
    }

    public long getStorageDeviceCapacity() {
        return toLong(capacity);
    }

    public int getStorageDeviceRPM() {
        return (int) toLong(rpm);
    }

    @Override
    public String toFormatedString() {
        StringBuffer fStr = headerRows();
        fStr.append(row("Model", getStorageDeviceModel()));
        fStr.append(row("Serial Number", getString(serialNumber)));
        fStr.append(row("Firmware Revision", getString(firmwareRevision)));
        fStr.append(row("Connector Type", getStorageConnectorType()));
        fStr.append(row("Protocol", getStorageDeviceProtocol()));
        fStr.append(row("Capacity", getStorageDeviceCapacity() + " GB"));
        // A speed of 0 marks a solid-state drive, so 0 prints Solid State, while 7200 prints 7200
        // RPM.
        fStr.append(row("Rotation Speed", getStorageDeviceRPM() == 0 ? "Solid State" : getStorageDeviceRPM() + " RPM"));
        return fStr.toString();
    }

    byte[] model;
    byte[] serialNumber;
    byte[] firmwareRevision;
    byte[] connectorType;
    byte[] protocol;
    byte[] capacity;
    byte[] rpm;
}
