/*
 * Decodes an SMBIOS type 4 structure into byte-array fields and gives the socket, maker, version,
 * core and thread counts, speeds and socket state as text or numbers. The constructor reads the
 * fixed fields in layout order, then the later-version fields through optional and optionalString,
 * which leave a field null or empty when the structure ends first. The getters and
 * toFormatedString read only these stored arrays, through getString and toLong.
 */
package com.velvera.ipmi.smbios;

/**
 * SMBIOS type 4, Processor Information.
 */
public class ProcessorInfo extends SmbiosStruct {

    public ProcessorInfo(byte[] dataByte) {
        super(dataByte);
        // Set before any field is read; the calls below consume the structure in layout order, so
        // a field inserted or moved here shifts every later field.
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
        // From here on a field may be missing from a shorter structure; optional then leaves it
        // null, which count must allow for.
        l1CacheHandle = optional(WORD);
        l2CacheHandle = optional(WORD);
        l3CacheHandle = optional(WORD);
        serialNumber = optionalString();
        assetTag = optionalString();
        partNumber = optionalString();
        coreCount = optional(BYTE);
        coreEnabled = optional(BYTE);
        threadCount = optional(BYTE);
        characteristics = optional(WORD);
        // The 16-bit counts are read only when the structure is long enough, and count uses them
        // only when the matching byte count is 0xFF.
        processorFamily2 = optional(WORD);
        coreCount2 = optional(WORD);
        coreEnabled2 = optional(WORD);
        threadCount2 = optional(WORD);
    }

    /**
     * 0xFF in the byte field means the count is in the 16-bit field (SMBIOS 3.0).
     */
    private static int count(byte[] small, byte[] large) {
        // A structure too short for the byte count reports 0.
        if (small == null) {
            return 0;
        }
        int value = small[0] & 0xff;
        // E.g. small 0xFF with large holding 96 gives 96, small 0xFF with no large field gives
        // 255, and small 0x08 gives 8.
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
        // A field of 3500 gives 3.5.
        return toLong(maxSpeed) / 1000.0;
    }

    public double getProcessorCurrentSpeed() {
        return toLong(currentSpeed) / 1000.0;
    }

    public boolean isSocketPopulated() {
        // Bit 6 of the status byte is the socket-populated flag; the low bits, which hold the CPU
        // status, are ignored.
        return (status[0] & 0x40) != 0;
    }

    @Override
    public String toFormatedString() {
        StringBuffer fStr = headerRows();
        fStr.append(row("Socket Designation", getProcessorSocketDesign()));
        fStr.append(row("Processor Manufacturer", getProcessorManufacturer()));
        fStr.append(row("Processor Version", getProcessorVersion()));
        // The whole ID field is printed as one upper-case hex number built by toLong.
        fStr.append(row("Processor ID", Long.toHexString(toLong(processorID)).toUpperCase()));
        // The table prints speeds in raw MHz, while the speed getters return GHz.
        fStr.append(row("External Clock", toLong(externalClock) + " MHz"));
        fStr.append(row("Max Speed", toLong(maxSpeed) + " MHz"));
        fStr.append(row("Current Speed", toLong(currentSpeed) + " MHz"));
        fStr.append(row("Socket Populated", isSocketPopulated() ? "Yes" : "No"));
        fStr.append(row("Serial Number", getString(serialNumber)));
        fStr.append(row("Asset Tag", getString(assetTag)));
        fStr.append(row("Part Number", getString(partNumber)));
        fStr.append(row("Core Count", getProcessorCoreCount()));
        fStr.append(row("Core Enabled", getProcessorCoreEnabled()));
        fStr.append(row("Thread Count", getProcessorThreadCount()));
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
