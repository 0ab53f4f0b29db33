package com.velvera.ipmi.text.pmbusStatus;

import java.util.Map;
import java.util.TreeMap;

/**
 * One PMBus status register of a power supply (PMBus 1.2 part II, section 17): its command code,
 * the byte last read from it and the meaning of each of its bits, as a short name (simple) and a
 * sentence (complete). StatusFactory makes one for each register the tool reads.
 */
public class Status {

  /** The register value last read; bit i set means condition i is present. */
  public byte statusByte;

  /**
   * The PMBus command code of this register, not a result status.
   */
  private final byte statusCode;
  private final String statusMsgTittle;
  private final String[] simpleMessages;
  private final String[] messages;

  /**
   * @param simpleMessages short name of bit 0 to bit 7 (null or empty for reserved bits)
   * @param messages       description of bit 0 to bit 7
   */
  public Status(byte statusCode, String statusMsgTittle, String[] simpleMessages, String[] messages) {
    this.statusCode = statusCode;
    this.statusMsgTittle = statusMsgTittle;
    this.simpleMessages = simpleMessages;
    this.messages = messages;
  }

  /** The PMBus command code that reads this register. */
  public byte getStatusCode() {
    return statusCode;
  }

  public String getStatusMsgTittle() {
    return statusMsgTittle;
  }

  /** Bit 0 to bit 7 of value, each 0 or 1. */
  public int[] toStatusBinArr(byte value) {
    int[] bits = new int[8];
    for (int i = 0; i < 8; i++) {
      // Masking after the shift keeps only bit i, even for negative bytes; e.g. (byte) 0xC1 sets
      // bits 0, 6 and 7.
      bits[i] = (value >> i) & 0x01;
    }
    return bits;
  }

  /** Bit number to description, for every set bit that has one. */
  public Map<Integer, String> getStatusDescription() {
    return describe(messages);
  }

  /** Bit number to short name, for every set bit that has one. */
  public Map<Integer, String> getSimpleStatusDescription() {
    return describe(simpleMessages);
  }

  private Map<Integer, String> describe(String[] texts) {
    Map<Integer, String> map = new TreeMap<Integer, String>();
    int[] bits = toStatusBinArr(statusByte);
    for (int i = 0; i < 8; i++) {
      // Both arrays must have eight entries. Null or empty entries are never reported, even when
      // their bit is set.
      if (bits[i] == 1 && texts[i] != null && !texts[i].isEmpty()) {
        map.put(i, texts[i]);
      }
    }
    return map;
  }
}
