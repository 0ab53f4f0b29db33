package com.velvera.ipmi.smbios;

/**
 * SMBIOS type 4, Processor Information.
 */
public class ProcessorInfo extends TypeStruct {

    public ProcessorInfo(byte[] dataByte) {
        super(dataByte);
        strFieldCount = countStrings();
        socketDesignation = this.getTypeLength(BYTE);
        processorType = this.getTypeLength(BYTE);
        processorFamily = this.getTypeLength(BYTE);
        manufacturer = this.getTypeLength(BYTE);
        processorID = this.getTypeLength(QWORD);
        version = this.getTypeLength(BYTE);
        voltage = this.getTypeLength(BYTE);
        externalClock = this.getTypeLength(WORD);
        maxSpeed = this.getTypeLength(WORD);
        currentSpeed = this.getTypeLength(WORD);
        status = this.getTypeLength(BYTE);
        upgrade = this.getTypeLength(BYTE);
        l1CacheHandle = (position + 2 <= length) ? this.getTypeLength(WORD) : null;
        l2CacheHandle = (position + 2 <= length) ? this.getTypeLength(WORD) : null;
        l3CacheHandle = (position + 2 <= length) ? this.getTypeLength(WORD) : null;
        serialNumber = (position < length) ? this.getTypeLength(BYTE) : new byte[0];
        assetTag = (position < length) ? this.getTypeLength(BYTE) : new byte[0];
        partNumber = (position < length) ? this.getTypeLength(BYTE) : new byte[0];
        coreCount = (position < length) ? this.getTypeLength(BYTE) : null;
        coreEnabled = (position < length) ? this.getTypeLength(BYTE) : null;
        threadCount = (position < length) ? this.getTypeLength(BYTE) : null;
        characteristics = (position + 2 <= length) ? this.getTypeLength(WORD) : null;
        processorFamily2 = (position + 2 <= length) ? this.getTypeLength(WORD) : null;
        coreCount2 = (position + 2 <= length) ? this.getTypeLength(WORD) : null;
        coreEnabled2 = (position + 2 <= length) ? this.getTypeLength(WORD) : null;
        threadCount2 = (position + 2 <= length) ? this.getTypeLength(WORD) : null;
    }

    /**
     * 0xFF in the byte field means the count is in the 16-bit field (SMBIOS 3.0).
     */
    private static int count(byte[] small, byte[] large) {
        if (small == null) {
            return 0;
        }
        int value = small[0] & 0xff;
        if (value == 0xFF && large != null) {
            return (int) toLong(large);
        }
        return value;
    }

    public String getProcessorSocketDesign() {
        return getString(socketDesignation);
    }

    public String getProcessorManufacturer() {
        return getString(manufacturer);
    }

    public String getProcessorVersion() {
        return getString(version);
    }

    public int getProcessorCoreCount() {
        return count(coreCount, coreCount2);
    }

    public int getProcessorCoreEnabled() {
        return count(coreEnabled, coreEnabled2);
    }

    public int getProcessorThreadCount() {
        return count(threadCount, threadCount2);
    }

    /**
     * Max speed in GHz (the field holds MHz).
     */
    public double getProcessorMaxSpeed() {
        return toLong(maxSpeed) / 1000.0;
    }

    public double getProcessorCurrentSpeed() {
        return toLong(currentSpeed) / 1000.0;
    }

    public boolean isSocketPopulated() {
        return (status[0] & 0x40) != 0;
    }

    @Override
    public String toFormatedString() {
        String format = " %-30s | %30s \n";
        StringBuffer fStr = new StringBuffer();
        fStr.append(String.format(format, "Type", getType()));
        fStr.append(String.format(format, "Length", getLength()));
        fStr.append(String.format(format, "Handle", getHandle()));
        fStr.append(String.format(format, "Socket Designation", getProcessorSocketDesign()));
        fStr.append(String.format(format, "Processor Manufacturer", getProcessorManufacturer()));
        fStr.append(String.format(format, "Processor Version", getProcessorVersion()));
        fStr.append(String.format(format, "Processor ID", Long.toHexString(toLong(processorID)).toUpperCase()));
        fStr.append(String.format(format, "External Clock", toLong(externalClock) + " MHz"));
        fStr.append(String.format(format, "Max Speed", toLong(maxSpeed) + " MHz"));
        fStr.append(String.format(format, "Current Speed", toLong(currentSpeed) + " MHz"));
        fStr.append(String.format(format, "Socket Populated", isSocketPopulated() ? "Yes" : "No"));
        fStr.append(String.format(format, "Serial Number", getString(serialNumber)));
        fStr.append(String.format(format, "Asset Tag", getString(assetTag)));
        fStr.append(String.format(format, "Part Number", getString(partNumber)));
        fStr.append(String.format(format, "Core Count", getProcessorCoreCount()));
        fStr.append(String.format(format, "Core Enabled", getProcessorCoreEnabled()));
        fStr.append(String.format(format, "Thread Count", getProcessorThreadCount()));
        return fStr.toString();
    }

    byte[] socketDesignation;
    byte[] processorType;
    byte[] processorFamily;
    byte[] manufacturer;
    byte[] processorID;
    byte[] version;
    byte[] voltage;
    byte[] externalClock;
    byte[] maxSpeed;
    byte[] currentSpeed;
    byte[] status;
    byte[] upgrade;
    byte[] l1CacheHandle;
    byte[] l2CacheHandle;
    byte[] l3CacheHandle;
    byte[] serialNumber;
    byte[] assetTag;
    byte[] partNumber;
    byte[] coreCount;
    byte[] coreEnabled;
    byte[] threadCount;
    byte[] characteristics;
    byte[] processorFamily2;
    byte[] coreCount2;
    byte[] coreEnabled2;
    byte[] threadCount2;
}
