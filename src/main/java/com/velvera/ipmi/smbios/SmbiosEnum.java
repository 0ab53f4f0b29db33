package com.velvera.ipmi.smbios;

/**
 * SMBIOS structure types that the mdr smbios commands show. The first six are the DMTF types; NIC,
 * PCIe, storage and speed select come from the BIOS as OEM types (128 and up). The constant name
 * is the selector SmbiosCommand receives.
 */
public enum SmbiosEnum {
    /**
     * Each value is compared with byte 0 of a structure header. Values from 0xC1 on are OEM types.
     */
    BIOS_INFO(0),
    SYSTEM_INFO(1),
    BASEBOARD_INFO(2),
    PROCESSOR_INFO(4),
    SYSTEM_SLOTS(9),
    MEMORY_DEVICE(17),
    NIC_INFO(0xC1),
    PCIE_INFO(0xC2),
    STORAGE_DEVICE(0xC3),
    SPEED_SELECT_CONFIG(0xC4);

    private final int type;

    SmbiosEnum(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
