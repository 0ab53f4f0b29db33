/*
 * Builds a new Status for each power-supply status register. Each one pairs the register's command
 * code and title with two eight-entry arrays indexed by bit number: short names first, then
 * sentences. Status.describe reports entry i only when bit i of statusByte is set and the entry is
 * non-empty, so both arrays must stay in bit order. Every call returns a fresh instance whose
 * statusByte stays 0 until the caller stores a read value.
 */
package com.velvera.ipmi.text.pmbusStatus;

/**
 * Makes the PMBus status registers that StatusManager reads, with their bit meanings from the
 * PMBus 1.2 specification (part II, section 17). Names are given for bit 0 up to bit 7. The
 * STATUS_WORD instance holds the high byte of the word (bits 8 to 15).
 */
public class StatusFactory {

  /**
   * Index 0 names bit 0. For example, a read value of 0x84 sets bits 2 and 7, giving the short
   * names TEMPERATURE and BUSY.
   */
  public static Status createStatusByte() {
    return new Status((byte) 0x78, "Status Byte",
        new String[] { "NONE_OF_THE_ABOVE", "CML", "TEMPERATURE", "VIN_UV_FAULT", "IOUT_OC_FAULT", "VOUT_OV_FAULT", "OFF", "BUSY" },
        new String[] { "A fault or warning not listed in bits 1 to 7 has occurred", "A communications, memory or logic fault has occurred",
            "A temperature fault or warning has occurred", "An input undervoltage fault has occurred",
            "An output overcurrent fault has occurred", "An output overvoltage fault has occurred",
            "The unit is not providing power to the output", "The device was busy and unable to respond" });
  }

  /**
   * The instance holds only the high byte, so index i describes word bit i + 8. A high byte of
   * 0x08 sets bit 3, reported as POWER_GOOD#, which is word bit 11.
   */
  public static Status createStatusWord() {
    return new Status((byte) 0x79, "Status Word",
        new String[] { "UNKNOWN", "OTHER", "FANS", "POWER_GOOD#", "MFR_SPECIFIC", "INPUT", "IOUT/POUT", "VOUT" },
        new String[] { "A fault type not given in bits 15:1 of the STATUS_WORD has been detected",
            "A bit in STATUS_OTHER is set", "A fan or airflow fault or warning has occurred",
            "The POWER_GOOD signal is negated", "A bit in STATUS_MFR_SPECIFIC is set",
            "An input voltage, input current, or input power fault or warning has occurred",
            "An output current or output power fault or warning has occurred",
            "An output voltage fault or warning has occurred" });
  }

  /**
   * The bits run from the tracking error at bit 0 up to the overvoltage fault at bit 7, so 0x80
   * reports VOUT_OV_FAULT alone.
   */
  public static Status createStatusVout() {
    return new Status((byte) 0x7A, "Status Vout",
        new String[] { "VOUT_TRACKING_ERROR", "TOFF_MAX_WARNING", "TON_MAX_FAULT", "VOUT_MAX_MIN_WARNING", "VOUT_UV_FAULT",
            "VOUT_UV_WARNING", "VOUT_OV_WARNING", "VOUT_OV_FAULT" },
        new String[] { "Output voltage tracking error", "Power off time exceeded the maximum (TOFF_MAX warning)",
            "Power on time exceeded the maximum (TON_MAX fault)", "Output voltage set beyond VOUT_MAX or VOUT_MIN",
            "Output undervoltage fault", "Output undervoltage warning", "Output overvoltage warning", "Output overvoltage fault" });
  }

  /**
   * Every bit is named here, so each set bit appears in both description maps; 0x01 reports
   * POUT_OP_WARNING only.
   */
  public static Status createStatusIout() {
    return new Status((byte) 0x7B, "Status Iout",
        new String[] { "POUT_OP_WARNING", "POUT_OP_FAULT", "POWER_LIMITING", "CURRENT_SHARE_FAULT", "IOUT_UC_FAULT",
            "IOUT_OC_WARNING", "IOUT_OC_LV_FAULT", "IOUT_OC_FAULT" },
        new String[] { "Output overpower warning", "Output overpower fault", "Unit is in power limiting mode", "Current share fault",
            "Output undercurrent fault", "Output overcurrent warning", "Output overcurrent and low voltage fault",
            "Output overcurrent fault" });
  }

  /**
   * A read value of 0x18 sets bits 3 and 4, giving UNIT_OFF_LOW_VIN and VIN_UV_FAULT.
   */
  public static Status createStatusInput() {
    return new Status((byte) 0x7C, "Status Input",
        new String[] { "PIN_OP_WARNING", "IIN_OC_WARNING", "IIN_OC_FAULT", "UNIT_OFF_LOW_VIN", "VIN_UV_FAULT",
            "VIN_UV_WARNING", "VIN_OV_WARNING", "VIN_OV_FAULT" },
        new String[] { "Input overpower warning", "Input overcurrent warning", "Input overcurrent fault",
            "Unit is off for insufficient input voltage", "Input undervoltage fault", "Input undervoltage warning",
            "Input overvoltage warning", "Input overvoltage fault" });
  }

  /**
   * Bits 0 to 3 carry empty strings, so describe drops them even when they are set; 0x41 yields
   * only OT_WARNING for bit 6.
   */
  public static Status createStatusTemperture() {
    return new Status((byte) 0x7D, "Status Temperture",
        new String[] { "", "", "", "", "UT_FAULT", "UT_WARNING", "OT_WARNING", "OT_FAULT" },
        new String[] { "", "", "", "", "Undertemperature fault", "Undertemperature warning", "Overtemperature warning",
            "Overtemperature fault" });
  }

  /**
   * Bit 2 is empty in both arrays and is never reported, so 0x24 gives PEC_FAILED alone.
   */
  public static Status createStatusCML() {
    return new Status((byte) 0x7E, "Status CML",
        new String[] { "OTHER_MEMORY_LOGIC_FAULT", "OTHER_COMMUNICATION_FAULT", "", "PROCESSOR_FAULT", "MEMORY_FAULT",
            "PEC_FAILED", "INVALID_DATA", "INVALID_COMMAND" },
        new String[] { "Other memory or logic fault has occurred", "A communication fault other than the ones listed has occurred",
            "", "Processor fault detected", "Memory fault detected", "Packet error check failed",
            "Invalid or unsupported data received", "Invalid or unsupported command received" });
  }

  /**
   * The arrays list bit 0 first, so 0xC0 reports FAN2_FAULT for bit 6 and FAN1_FAULT for bit 7.
   */
  public static Status createStatusFan12() {
    return new Status((byte) 0x81, "Status FAN_1_2",
        new String[] { "AIRFLOW_WARNING", "AIRFLOW_FAULT", "FAN2_SPEED_OVERRIDDEN", "FAN1_SPEED_OVERRIDDEN", "FAN2_WARNING",
            "FAN1_WARNING", "FAN2_FAULT", "FAN1_FAULT" },
        new String[] { "Airflow warning", "Airflow fault", "Fan 2 speed overridden", "Fan 1 speed overridden", "Fan 2 warning",
            "Fan 1 warning", "Fan 2 fault", "Fan 1 fault" });
  }
}
